/*
 * Builds the navigation drawer as an expandable list and turns taps on its entries into form
 * screens, reports, intents or dialogs. onCreateView inflates the layout, then addDrawerItems
 * builds the MenuObject list from the login response, pairs it with JSON read from the "menu.txt"
 * asset, and attaches the adapter plus click and expand listeners. A tap on a leaf group or on a
 * child first records the item in the "pos_5"/"pos_6" slots of the "Dashboard" preferences, then
 * handleButtonClick dispatches on its form type. Several branches trim the fragment back stack and
 * hide the menu; new screens are added into menu_detail_container under a timestamp-named back
 * stack entry. onCreate must run first, because every later step uses the activity cast there.
 */
package com.norbetix.xmw.viewDraw;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.selranix.mypolycab.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListFragment extends Fragment{

    /**
     * Set in onCreate from a MainFragmentActivity cast; handleButtonClick casts it back to call
     * hideMenu, so the host has to be that class.
     */
    XMWActivity activity;

    /**
     * Static, so they are shared by every instance; each onCreateView replaces them, and the group
     * expand listener reads expListView through this field.
     */
    static ExpandableListAdapter listAdapter;
    static ExpandableListView expListView;
    /**
     * The click listeners index this list by group position, so it must be the same list that was
     * handed to the adapter in addDrawerItems.
     */
    ArrayList<MenuObject> menuList;
    JSONObject menuJsonObject;
    ImageView humberg_menu;
    public static double scrHeight;
    public static double scrWidth;
    JSONArray jsonArraymenu;

    /**
     * Together with ClientConstants.isNotificationsButtonShown this decides whether the
     * LOCAL_NOTIFICATION entry opens the listing; it starts true and this class never changes it.
     */
    boolean notify = true;
    boolean isMainMenu = false;
    String header = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a MainFragmentActivity.
        activity = (MainFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmw_view_menulistfragment, container, false);
        // expListView has to be assigned before addDrawerItems runs, because that method sets the
        // adapter and listeners on it.
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        addDrawerItems(activity);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /*
    This method creates the menu structure from the login response's menu details,
    with a local notifications entry first
     */
    ArrayList<MenuObject> createMenuStructure() {
        // Each value in this map is itself a HashMap describing one top-level menu entry.
        HashMap menuDetail = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
        ArrayList<MenuObject> menuList = new ArrayList<MenuObject>();
        // Keys come back in display order; values are then fetched by key, so the drawer follows
        // this sorted order rather than the map's own order.
        ArrayList sortedList = ClientConstants.XMW_UTIL.sortHashtableKey(menuDetail, 1);
        // This synthetic entry is always group 0; its empty child list makes the group click treat
        // it as a leaf and route it to the LOCAL_NOTIFICATION branch.
        MenuObject localNotification = new MenuObject();
        localNotification.setMenuName("Notifications");
        localNotification.setForm_Id("LOCAL_NOTIFICATION");
        localNotification.setFormType("LOCAL_NOTIFICATION");
        localNotification.setModule("xmwpcdealer");
        ArrayList <MenuObject>  child = new ArrayList();
        localNotification .setChildMenus(child);
        menuList.add(localNotification);
        for(Object obj :sortedList ){
            HashMap childMenuMap = (HashMap) menuDetail.get(obj);
            MenuObject menu = new MenuObject(childMenuMap);
            menuList.add(menu);
        }
        return menuList;
    }

    public void addDrawerItems(final XMWActivity activity) {

        menuList = createMenuStructure();

        // If the asset cannot be read, readFileFromAssets returns "" and the JSONObject
        // constructor throws, so menuJsonObject keeps its previous value, null on the first call.
        try{
            menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        listAdapter = new ExpandableListAdapter(activity, menuList,menuJsonObject,null);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Groups with children return false at once so the list view expands them itself;
                // leaf groups are recorded and dispatched, and still return false so default
                // handling goes on.
                MenuObject object = menuList.get(groupPosition);
                if(object.getChildMenus().size() > 0){
                    return false;
                }
                addMenuNameFifthAndSixthTile(object);
                handleButtonClick(object);

                return false;
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                MenuObject object = menuList.get(groupPosition).getChildMenus().get(childPosition);
                addMenuNameFifthAndSixthTile(object);
                handleButtonClick(object);
                return false;
            }
        });

        // Listview on group expand listener; keeps only one group open
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Kept inside the anonymous listener so it survives between expansions; -1 means no
            // group has been expanded yet.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: expanding group 2 and then group 4 collapses 2 and leaves previousGroup
                // at 4; expanding group 4 again skips the collapse.
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
    }

    /**
     * Dispatches on the item's form type; a null item is ignored and a type matching no branch
     * does nothing, while a null form type throws on the first equals call.
     */
    public void handleButtonClick(MenuObject menuItem){

        if(menuItem != null) {
            String formType = menuItem.getFormType();

            // The back stack is trimmed before the form is added, so the new form lands right
            // above the two base entries.
            if(formType.equals("SUBMIT") || formType.equals("VIEW")){
                removeFragmentonMenuClick();
                getFormSubType(menuItem, null,null,null);
                ((MainFragmentActivity)activity).hideMenu();
            }
            else if(formType.equals("VIEW_DIRECT")){
                String formId = menuItem.getForm_Id();
                // The form id is split at its first "$": "R12$GRID" gives docId "R12" and
                // adapterType "GRID"; an id with no "$" makes substring(0, -1) throw
                // StringIndexOutOfBoundsException.
                String docId = formId.substring(0, formId.indexOf("$"));
                String adapterType = formId.substring(formId.indexOf("$") + 1);

                final DotFormPost dotFormPost = new DotFormPost();
                // The document id serves as both the adapter id and the doc id of the request.
                dotFormPost.setAdapterId(docId);
                dotFormPost.setAdapterType(adapterType);
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(docId);

                // Created on the calling thread, so handleMessage runs there; only msg.what 1
                // produces a screen and any other code is ignored.
                @SuppressLint("HandlerLeak")
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        if(msg.what == 1){
                            NetworkHelperImpl respObj = (NetworkHelperImpl)msg.obj;
                            final ReportPostResponse reportPostResponse = (ReportPostResponse)respObj.getResponseData();

                            // The report fragment is chosen from the adapter id, with empty
                            // display and post maps because a direct view has no earlier screen.
                            XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, new HashMap<String, Object>(),new HashMap<String, Object>(), reportPostResponse, MenuListFragment.this.activity);

                            // commitAllowingStateLoss lets a response that arrives after the
                            // activity has saved its state add the fragment without an
                            // IllegalStateException.
                            MenuListFragment.this.activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                    .add(R.id.menu_detail_container, fragment)
                                    .addToBackStack("" + System.currentTimeMillis())
                                    .commitAllowingStateLoss();
                        }
                    }
                };

                // The request returns before the response arrives, so the stack is trimmed and the
                // menu hidden first, and the report is stacked on top later.
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                removeFragmentonMenuClick();
                ((MainFragmentActivity)activity).hideMenu();
            }
            else if(formType.equals("VIEW_DIRECT_EDIT")){
                // Same request and handling as VIEW_DIRECT.
                String formId = menuItem.getForm_Id();
                String docId = formId.substring(0, formId.indexOf("$"));
                String adapterType = formId.substring(formId.indexOf("$") + 1);

                final DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId(docId);
                dotFormPost.setAdapterType(adapterType);
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(docId);

                @SuppressLint("HandlerLeak")
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        if(msg.what == 1){
                            NetworkHelperImpl respObj = (NetworkHelperImpl)msg.obj;
                            final ReportPostResponse reportPostResponse = (ReportPostResponse)respObj.getResponseData();

                            XMWFragment fragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, new HashMap<String, Object>(),new HashMap<String, Object>(), reportPostResponse, MenuListFragment.this.activity);

                            MenuListFragment.this.activity.getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                    .add(R.id.menu_detail_container, fragment)
                                    .addToBackStack("" + System.currentTimeMillis())
                                    .commitAllowingStateLoss();
                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
                removeFragmentonMenuClick();
                ((MainFragmentActivity)activity).hideMenu();
            }
            else if(formType.equals("URL_LAUNCH")){
                String formId = menuItem.getForm_Id();
                Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
                // The form id is a key into the master data, whose value is the URL to open.
                String showUrl = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getMasterData().get( formId);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(showUrl));
                activity.startActivity(intent);
                removeFragmentonMenuClick();
                ((MainFragmentActivity)activity).hideMenu();
            }
            else if(formType.equals("EMAIL_LAUNCH")){
                String formId = menuItem.getForm_Id();
                Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);

                String emailsInCommaSeparate = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getMasterData().get(formId);
                String[] emailsArray = emailsInCommaSeparate.split(",");

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailsArray);
                // If no app can take the chooser's intent, the exception is swallowed and the menu
                // simply stays as it is.
                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                } catch (ActivityNotFoundException ex) {
                }

                removeFragmentonMenuClick();
            }
            else if(formType.equals("CONTENT_FORM")){

            }
            else if(formType.equals("LOGOUT")){

                // Only shows the confirmation dialog tagged "logout"; the back stack and the menu
                // are left alone.
                ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.logout_message), activity,
                        "logout");

            }
            else if(formType.equals("LOCAL_NOTIFICATION")){
                ((MainFragmentActivity)activity).hideMenu();
                // The menu is hidden even when the flags keep the listing from opening.
                if(ClientConstants.isNotificationsButtonShown && notify) {
                    String name = "XmwNotificationsCountPref";

                    activity.getSharedPreferences(name, Context.MODE_PRIVATE);

                    Fragment fragment = new NotificationListingScreen();
                    MenuListFragment.this.activity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                            .add(R.id.menu_detail_container, fragment)
                            .addToBackStack("" + System.currentTimeMillis())
                            .commit();
                }
            }
        }
    }
    /**
     * Null arguments are replaced with fresh empty objects before use. The DotForm is looked up by
     * the menu's form id, so an id missing from DOT_FORM_MAP gives a null form and a
     * NullPointerException; sub types SIMPLE, CHANGE_PASSWORD, SIMPLEADDROW and
     * SIMPLEADDROW_SAMEFORM open SimpleDotForm, ADD_ROW opens AddRowDotForm, and any other sub
     * type opens nothing.
     */
    private void getFormSubType(MenuObject menuItem,DotFormPost dotFormPost,HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost){
        if(dataForNextScreenDisplay == null){
            dataForNextScreenDisplay = new HashMap<String, Object>();
        }
        if(dataForNextScreenPost == null){
            dataForNextScreenPost = new HashMap<String, Object>();
        }
        if(dotFormPost == null){
            dotFormPost = new DotFormPost();
        }

        String formId = menuItem.getForm_Id();
        DotForm dotForm = ((DotForm)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId));

        if(dotForm.getFormSubType().equals("SIMPLE") || dotForm.getFormSubType().equals("CHANGE_PASSWORD") || dotForm.getFormSubType().equals("SIMPLEADDROW") || dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")){
            Fragment fragment = new SimpleDotForm(dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost, (HashMap) menuItem.getAttachedData());
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, fragment)
                    .addToBackStack("" + System.currentTimeMillis())
                    .commit();
        }

        else if(dotForm.getFormSubType().equals("ADD_ROW")){
            Fragment fragment = new AddRowDotForm(dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost, (HashMap) menuItem.getAttachedData());
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, fragment)
                    .addToBackStack("" + System.currentTimeMillis())
                    .commit();
        }
    }


    /**
     * Lines are joined without separators, so a three-line JSON file becomes one line, which JSON
     * parsing accepts. On an IOException the text read so far is returned, which is "" if the file
     * cannot be opened.
     */
    public String readFileFromAssets(String file) {

        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(file)));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the two most recently used menus in "pos_5" and "pos_6", skipping Logout, Reports, My
     * Details and Notifications in any case. Trace: A fills pos_5, B fills pos_6, then C shifts B
     * into pos_5 and puts C in pos_6; picking C again changes nothing, but picking B again gives
     * pos_5 C and pos_6 B. updateFavoriteMenu is called even when the slots stay unchanged.
     */
    public void addMenuNameFifthAndSixthTile(MenuObject menuObject){
        if(menuObject.getMenuName() != null){
            if(!menuObject.getMenuName().equalsIgnoreCase("Logout") && !menuObject.getMenuName().equalsIgnoreCase("Reports") && !menuObject.getMenuName().equalsIgnoreCase("My Details") && !menuObject.getMenuName().equalsIgnoreCase("Notifications")){

                //Save the menu in shared preferances
                SharedPreferences preferences = activity.getSharedPreferences("Dashboard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String position_5 = preferences.getString("pos_5", "");
                String position_6 = preferences.getString("pos_6", "");

                //If position 5 is empty fill 5 with selected menu
                if(position_5.equals("")){
                    editor.putString("pos_5", menuObject.toJson().toString());
                }
                else if(position_6.equals("")){
                    //Avoid duplicate menus
                    if(!menuObject.toJson().toString().equals(position_5)){
                        editor.putString("pos_6", menuObject.toJson().toString());
                    }
                }
                else{
                    //Avoid duplicate menus
                    if(!menuObject.toJson().toString().equals(position_6)){
                        editor.putString("pos_5", position_6);
                        editor.putString("pos_6", menuObject.toJson().toString());
                    }
                }
                // commit writes the change synchronously, so the new slots are saved before
                // updateFavoriteMenu runs.
                editor.commit();
                AppController.getInstance().updateFavoriteMenu(menuObject);
            }
        }
    }

    /**
     * Pops entries until two remain: with five entries the loop runs for i 2, 3 and 4, queuing
     * three pops; with two or fewer it does nothing. popBackStack is asynchronous, so the pops
     * take effect after this returns.
     */
    public void removeFragmentonMenuClick(){

        FragmentManager fm = activity.getSupportFragmentManager();
        int backstackCount = fm.getBackStackEntryCount();
        for(int i = 2; i < backstackCount; i++){
            fm.popBackStack();
        }
    }
}
