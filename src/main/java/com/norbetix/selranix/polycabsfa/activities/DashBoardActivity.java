/*
 * Runs the signed-in dealer's main screen. It has a toolbar, a navigation drawer built from the
 * server login menu, a four-tab bottom bar, and one container (menu_detail_container) into which
 * forms, reports, chat and notification fragments are swapped. Drawer groups, drawer children and
 * bottom-bar tabs all lead to handleButtonClick, which dispatches on the entry's form type to
 * getFormSubType for forms, to a network report fetch, to an external intent, or to logout.
 * onBackPressed looks at the back-stack depth and the fragment being left to pick the highlighted
 * tab, and enableViews switches the toolbar between hamburger and back arrow. Permission and
 * activity results are routed to fragments found by the tags given when they were added, so tags
 * and request codes must stay in step. Chat contacts and threads are fetched at start-up into
 * DBHelper and SingleTon, and they drive the unread-message indicator in the toolbar.
 */
package com.norbetix.selranix.polycabsfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.chat.ConversationsListFragment;
import com.norbetix.selranix.polycabsfa.chat.DBHelper;
import com.norbetix.selranix.polycabsfa.chat.ThreadListFragment;
import com.norbetix.selranix.polycabsfa.fragments.BalanceConfirmation;
import com.norbetix.selranix.polycabsfa.fragments.BalanceConfirmationForm;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderForm;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderFormSPA;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderProductListForm;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderStatus;
import com.norbetix.selranix.polycabsfa.fragments.CustomerFeedBack_Fragment;
import com.norbetix.selranix.polycabsfa.fragments.DashBoardSingleton;
import com.norbetix.selranix.polycabsfa.fragments.DashboardFragment;
import com.norbetix.selranix.polycabsfa.fragments.Feedback_V2;
import com.norbetix.selranix.polycabsfa.fragments.ManageSubUserEnterPassword;
import com.norbetix.selranix.polycabsfa.fragments.MyDetails;
import com.norbetix.selranix.polycabsfa.fragments.PODFragment;
import com.norbetix.selranix.polycabsfa.fragments.PoliciesFragment;
import com.norbetix.selranix.polycabsfa.fragments.RMAAddProductsForm;
import com.norbetix.selranix.polycabsfa.fragments.RMAFirstForm;
import com.norbetix.selranix.polycabsfa.fragments.SpaCreateRequest;
import com.norbetix.selranix.polycabsfa.fragments.TransparentFragment;
import com.norbetix.selranix.polycabsfa.fragments.TransparentFragmentForPOD;
import com.norbetix.selranix.polycabsfa.fragments.TransparentFragmentHamburgerMenu;
import com.norbetix.selranix.polycabsfa.fragments.TransparentFragmentMyDetails;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.dashBoard.SalesComparisionBarChart;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.AddRowDotForm;
import com.norbetix.xmw.viewDraw.ExpandableListAdapter;
import com.norbetix.xmw.viewDraw.NotificationListingScreen;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.selranix.mypolycab.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends XMWActivity implements NavigationView.OnNavigationItemSelectedListener {

    ImageView imageViewProfilePic;
    ActionBarDrawerToggle toggle;
    ImageView myDetailImg,dashboardImg,createOrderImg,requestForReturnImg;
    String registryId, authToken, uName, pWord;
    LinearLayout layout_tab;
    LinearLayout layout_home;
    LinearLayout layout_create_order;
    LinearLayout layout_my_details;
    LinearLayout layout_request_for_return;
    TextView tv_home;
    TextView tv_create_order;
    TextView tv_my_details;
    TextView tv_feed_backs;
    /**
     * Starts as true and is not changed anywhere in this class. So the LOCAL_NOTIFICATION branch
     * of handleButtonClick in effect depends only on ClientConstants.isNotificationsButtonShown.
     */
    boolean notify = true;
    /**
     * Name of the SharedPreferences file opened in onCreate. onBackPressed reads its Keep_Signin
     * entry to decide whether an empty back stack may close the activity.
     */
    String pref_Name = "LoginDetail";
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * Maps each server menu name to its index among the server menus only. The drawer list puts
     * the local Dashboard entry at index 0, so readers add 1 to get the matching index in
     * menuList.
     */
    HashMap<String, Integer> hashMapGroupPosition;
    /**
     * Drawer groups in display order, built by createMenuStructure. Index 0 is always the local
     * Dashboard entry, and the rest follow the sorted server keys.
     */
    ArrayList<MenuObject> menuList;
    JSONObject menuJsonObject;
    /**
     * Static, so this field keeps the last adapter built by addDrawerItems across instances of
     * this activity.
     */
    static ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Arrow icon of the drawer group clicked last. The group-click listener assigns it and
     * iconChangedOnListExpandCollapse reads it, so that method must only run after the listener
     * has set it.
     */
    ImageView imageView;
    ArrayList<ImageView> listIcons;
    XMWActivity activity;
    SharedPrefMedi sharedPrefMedi;
    /**
     * Lets enableViews(true) set the toolbar navigation click listener only once per back-arrow
     * phase. enableViews(false) clears both the listener and this flag.
     */
    private boolean mToolBarNavigationListenerIsRegistered = false;
    DashboardFragment dashboardFragment;
    /**
     * Screen size in pixels, filled by getDimensions with the width always the shorter side. Both
     * stay 0 until getDimensions runs, which happens only on a normal launch.
     */
    public static double scrHeight = 0;
    public static double scrWidth = 0;
    DrawerLayout mDrawerLayout;
    SingleTon singleTon;
    /**
     * Absolute path of the file the camera was told to write in cameraTask. Request code 8 reads
     * it back, and it is null when no file could be created.
     */
    String path;
    /**
     * Reset to false on every back press. Set to true only when back leaves an RMA product list, a
     * policies screen or the feedback form.
     */
    boolean requestReturnStatus=false;
    DBHelper mydb;
    private TextView pushCount;
    /**
     * Static flag: true from onCreate and from each onResume until onDestroy.
     */
    public static boolean flagIfActivityOpened;
    LinearLayout humberg_menu;
    TextView indicatorMessage;
    CustomReceiverForFirbase customReceiverForFirbase;
    /**
     * Static flag: true after onStop, false again after onResume.
     */
    public static boolean flagIfActivityStoppedState;
    /**
     * Notification action item of the toolbar menu, looked up again each time onCreateOptionsMenu
     * inflates the menu.
     */
    MenuItem item;
    /**
     * Set to 1 by enableViews(true) and to 0 by enableViews(false). onCreateOptionsMenu hides
     * every toolbar item while it is 1.
     */
    int mState=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        sharedPrefMedi = SharedPrefMedi.getInstance();
        singleTon = SingleTon.getInstance();
        // Filled by createMenuStructure. It must exist before the first bottom-bar or drawer click
        // reads it, which is why it is created before any view setup.
        hashMapGroupPosition = new HashMap<>();

        // get reference to the DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Binds the bottom-bar views before anything touches them. The changepassword branch below
        // and enableViews-related tab logic use layout_tab and the tab texts.
        bottomBarInflate(); //Inflating Bottom Bar

        //Code For DrawerLayout
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle's built-in hamburger is switched off and the drawer_menu drawable is set as
        // the home indicator. enableViews later turns the toggle's indicator on or off.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.drawer_menu);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        //End Code For DrawerLayout

        enableViews(false);
        // activity is this same instance, kept in a field typed as XMWActivity. It is also handed
        // to SingleTon so other classes can reach the running dashboard.
        activity = this;
        singleTon.setActivity(activity);
        mydb = new DBHelper(this);

        // Lets the main thread do disk and network work without StrictMode penalties. Every API
        // level above 9 takes this branch.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The contacts request is queued at once and the thread-list request two seconds later.
        // Both are independent Volley requests, so the delay does not wait for the contacts
        // response to arrive.
        networkCallGetEmpList();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                networkCallListChatThreads();
            }
        }, 2000);



        // Starts empty and is handed to the ExpandableListAdapter in addDrawerItems.
        listIcons = new ArrayList<>();

        prefs = getSharedPreferences(pref_Name, MODE_PRIVATE);
        edit = prefs.edit();
        // Runs only on a fresh start. After recreation the FragmentManager restores the container
        // on its own, so adding the first fragment again here would put a second copy on top.
        if (savedInstanceState == null) {
            // registryId is read here and shown in the drawer header, so this must run before
            // addDrawerItems.
            getLocalStorageCredentials(); //Getting Local Storage Credentials
            Intent intent = getIntent();
            // The launching intent picks the first screen. "changepassword" opens form DOT_FORM_1
            // with the bottom bar hidden and a back arrow. "normal" builds the drawer and shows
            // the dashboard, and any other value adds no fragment.
            String launchType = intent.getStringExtra("launchType");

            if (launchType.equals("changepassword")) {
                layout_tab.setVisibility(View.GONE);
                layout_tab.setBackgroundResource(0);
                enableViews(true);

                HashMap<String, Object> dataForNextScreenDisplay = new HashMap<>();
                dataForNextScreenDisplay.put("FORM_ID", "DOT_FORM_1");

                SimpleDotForm simpleForm = new SimpleDotForm(new DotFormPost(), new HashMap<String, Object>(), new HashMap<String, Object>(), dataForNextScreenDisplay);
                // The back-stack name is the current time in milliseconds, so each entry gets a
                // distinct name.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, simpleForm).addToBackStack("" + System.currentTimeMillis()).commit();
            } else if (launchType.equals("normal")){

                dashboardFragment = new DashboardFragment();

                // Normal launches are locked to portrait before the screen size is read, so
                // getDimensions measures the portrait layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getDimensions(activity);

                addDrawerItems(activity);                 // For setting data to expandable list view

                // The dashboard gets both the tag "dashboardfrag", which tab and drawer clicks
                // look up, and the first back-stack entry. So a back press on the dashboard sees a
                // count of 1 and shows the exit dialog instead of popping.
                getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, dashboardFragment, "dashboardfrag").addToBackStack("dashboardfrag").commit();

            }
        }

        flagIfActivityOpened=true;
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired. Each RECEIVER_PUSH_COUNT broadcast shows the chat indicator.
        customReceiverForFirbase = new CustomReceiverForFirbase();
        registerReceiver(customReceiverForFirbase, new IntentFilter(XmwcsConstant.RECEIVER_PUSH_COUNT));
        // Runs after the first fragment is placed, so a chat opened from a push replaces it and
        // keeps it reachable through Back.
        loadChatScreenOnPushClick();

    }

    @Override
    public void onRestart(){
        super.onRestart();
        Log.e("DashboardActivity","onRestart.............................");
        // Coming back to the activity clears every notification this app has posted.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public void onResume(){
        super.onResume();
        flagIfActivityOpened=true;
        flagIfActivityStoppedState=false;
        Log.e("DashboardActivity","onResume.............................");
    }

    /**
     * When SingleTon says a chat push was tapped, the thread list replaces the container with the
     * bottom bar hidden and a back arrow. The flag itself is not reset here.
     */
    private void loadChatScreenOnPushClick(){
        if (singleTon.getToOpenChatScreenStatus()){
            enableViews(true);
            hideBottomMenuBarLayout(); //Hide Bottom Bar
            ThreadListFragment fragment = ThreadListFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container,fragment,"ThreadListFragment").addToBackStack("" + System.currentTimeMillis()).commit();
        }
    }

    /**
     * Looks up the bar's views and paints the start state: Home in splash_background with its red
     * icon, and the other three tabs black with plain icons.
     */
    private void bottomBarInflate() {

        //       for bottom tab
        layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
        layout_home = (LinearLayout) findViewById(R.id.layout_home);
        tv_home = (TextView) findViewById(R.id.tv_home);

        layout_create_order = (LinearLayout) findViewById(R.id.layout_create_order);
        tv_create_order = (TextView) findViewById(R.id.tv_create_order);

        layout_my_details = (LinearLayout) findViewById(R.id.layout_my_details);
        tv_my_details = (TextView) findViewById(R.id.tv_my_details);

        layout_request_for_return = (LinearLayout) findViewById(R.id.layout_request_for_return);
        tv_feed_backs = (TextView) findViewById(R.id.tv_feed_backs);

        dashboardImg=(ImageView)findViewById(R.id.dashboardImg);
        createOrderImg=(ImageView)findViewById(R.id.createOrderImg);
        myDetailImg=(ImageView)findViewById(R.id.myDetailImg);
        requestForReturnImg=(ImageView)findViewById(R.id.feedbackImg);

        tv_home.setTextColor(getResources().getColor(R.color.splash_background));
        tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
        tv_create_order.setTextColor(getResources().getColor(R.color.black));
        tv_my_details.setTextColor(getResources().getColor(R.color.black));
        dashboardImg.setImageResource(R.drawable.dashboard_red);
        myDetailImg.setImageResource(R.drawable.my_details);
        createOrderImg.setImageResource(R.drawable.create_order);
        requestForReturnImg.setImageResource(R.drawable.request_for_return);
    }

    /**
     * This routine will be called when clicked on any of the 4 buttons
     *          Home
     *          Request for return
     *          My details
     *          Create order
     * @param view
     */
    public void onBottomBarClick(View view) {

        // menuObject stays null for Home; groupPosition 0 then selects the local Dashboard entry
        // in menuList.
        MenuObject menuObject = null;
        int groupPosition = 0;

        // Pops at most one back-stack entry before any tab logic runs. This happens even when the
        // tapped tab later turns out not to be assigned to the user.
        clearStack();

        switch (view.getId()) {
            case R.id.layout_home:
                groupPosition=0;
                tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
                tv_create_order.setTextColor(getResources().getColor(R.color.black));
                tv_home.setTextColor(getResources().getColor(R.color.splash_background));
                tv_my_details.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.layout_my_details:
                // A tab works only if its menu name came from the server. groupPosition becomes
                // the stored index plus one to skip the local Dashboard entry. Example: "My
                // Details" stored as 1 selects menuList.get(2).
                if (hashMapGroupPosition.containsKey("My Details")) {
                    groupPosition = hashMapGroupPosition.get("My Details");
                    groupPosition = groupPosition + 1;
                    tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
                    tv_my_details.setTextColor(getResources().getColor(R.color.splash_background));
                    tv_home.setTextColor(getResources().getColor(R.color.black));
                    tv_create_order.setTextColor(getResources().getColor(R.color.black));
                } else {
                    XMWToast.makeText(activity, "This role is not assigned to login user.", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.layout_create_order:
                if (hashMapGroupPosition.containsKey("Create Order")) {
                    groupPosition = hashMapGroupPosition.get("Create Order");
                    groupPosition = groupPosition + 1;
                    tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
                    tv_home.setTextColor(getResources().getColor(R.color.black));
                    tv_my_details.setTextColor(getResources().getColor(R.color.black));
                    tv_create_order.setTextColor(getResources().getColor(R.color.splash_background));
                } else {
                    XMWToast.makeText(activity, "This role is not assigned to login user.", Toast.LENGTH_LONG).show();
                    return;

                }
                break;
            case R.id.layout_request_for_return:
                if (hashMapGroupPosition.containsKey("Request for Return Material")) {
                    groupPosition = hashMapGroupPosition.get("Request for Return Material");
                    groupPosition = groupPosition + 1;
                    tv_feed_backs.setTextColor(getResources().getColor(R.color.splash_background));
                    tv_home.setTextColor(getResources().getColor(R.color.black));
                    tv_create_order.setTextColor(getResources().getColor(R.color.black));
                    tv_my_details.setTextColor(getResources().getColor(R.color.black));
                } else {
                    XMWToast.makeText(activity,"This role is not assigned to login user.",Toast.LENGTH_LONG).show();
                    return;

                }
                break;
        }

        // Needs menuList from addDrawerItems. groupPosition is 0 for Home, or an offset index from
        // hashMapGroupPosition for the other tabs.
        menuObject = menuList.get(groupPosition);

        // For Home, the dashboardFragment field is always the one put back. The tagged fragment is
        // looked up only to decide whether to recolour the tabs first.
        if (groupPosition == 0) {
            clearStack();
            DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag("dashboardfrag");
            if (fragment != null) {
                if (fragment instanceof DashboardFragment) {
                    Log.e("Dashboard", "" + dashboardFragment.getClass().getName());
                    changeTabColor(fragment);
                    getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, dashboardFragment, "dashboardfrag").commit();
                }

            } else {
                Log.e("Dashboard", "" + dashboardFragment.getClass().getName());
                getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, dashboardFragment, "dashboardfrag").commit();
            }
        } else {

            // Only leaf menus act. A tab whose server menu has children only changes colours.
            if (menuObject.getChildMenus().size() <= 0) {
                handleButtonClick(menuObject);
            }
        }
    }




    /**
     * Both methods do nothing while humberg_menu is null.
     */
    public void showMenu(){
        if (humberg_menu!=null){
            humberg_menu.setVisibility(View.VISIBLE);
        }
    }

    public void hideMenu(){
        if (humberg_menu!=null){
            humberg_menu.setVisibility(View.GONE);
        }
    }


    /**
     * Create the list view structure for drawer
     *
     * @return
     */
    ArrayList<MenuObject> createMenuStructure() {


        // The login response holds the server menu as a map from keys to menu-detail maps. Each
        // value becomes a MenuObject.
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        HashMap<Integer, HashMap> hashMap = clientVariable.getCLIENT_LOGIN_RESPONSE().getMenuDetail();

        ArrayList<MenuObject> alMenuObjects = new ArrayList<>();
        // Keys of the login menu map as ordered by XMW_UTIL.sortHashtableKey. That order becomes
        // the drawer order and the indexes stored in hashMapGroupPosition.
        ArrayList sortedList = ClientConstants.XMW_UTIL.sortHashtableKey(hashMap, 1);

        // A local Dashboard entry with no children always comes first. The drawer and bottom bar
        // treat position 0 as "show the dashboard" and never pass it to handleButtonClick.
        MenuObject menuObject = new MenuObject();
        menuObject.setMenuName("Dashboard");
        menuObject.setForm_Id("LOCAL_NOTIFICATION");
        menuObject.setFormType("LOCAL_NOTIFICATION");
        menuObject.setModule("xmwpcdealer");
        menuObject.setChildMenus(new ArrayList<MenuObject>());
        alMenuObjects.add(menuObject);

        // Master-data flag that decides whether the "My Points" menu is shown. If it is missing,
        // the menu is hidden.
        String loyaltyPointsFlag= (String) clientVariable.getCLIENT_APP_MASTER_DATA().get("LOYALTY_PROGRAM_MEMBERSHIP");

        int counter = 0;

        for (Object key : sortedList) {

            HashMap menuDetail = hashMap.get(key);
            MenuObject parentMenuObject = new MenuObject(menuDetail);

            Log.e("DashBoardActivity", "MenuName = " + parentMenuObject.getMenuName());
            Log.e("DashBoardActivity", "ChildMenus = " + parentMenuObject.getChildMenus().size());

            // "My Points" (any case) is added only when the flag equals "true" ignoring case. When
            // skipped it takes no counter value, so later menus keep contiguous indexes. Example:
            // menus A, My Points, B with the flag off give A→0 and B→1, at list positions 1 and 2.
            if (parentMenuObject.getMenuName().equalsIgnoreCase("My Points")){
                if (loyaltyPointsFlag!=null && loyaltyPointsFlag.equalsIgnoreCase("true")) {
                    hashMapGroupPosition.put(parentMenuObject.getMenuName(), counter);
                    counter = counter + 1;
                    alMenuObjects.add(parentMenuObject);
                }
                continue;
            }

            // A repeated menu name overwrites the earlier index in the map, while both entries
            // stay in the list.
            hashMapGroupPosition.put(parentMenuObject.getMenuName(), counter);
            counter = counter + 1;
            alMenuObjects.add(parentMenuObject);
        }

        return alMenuObjects;
    }

    /**
     * For screen dimensions
     *
     * @param activity
     */
    public void getDimensions(Context activity) {
        // Reads the current display metrics. The shorter side always becomes the width, whatever
        // the orientation.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        // Example: a landscape report of 1920×1080 gives scrWidth 1080 and scrHeight 1920, the
        // same as portrait.
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            scrWidth = (double) displayMetrics.widthPixels;
            scrHeight = (double) displayMetrics.heightPixels;
        } else {
            scrWidth = (double) displayMetrics.heightPixels;
            scrHeight = (double) displayMetrics.widthPixels;
        }
    }


    private void getFormSubType(MenuObject menuObject, DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost) {
        // Null arguments are replaced with new empty objects, so the fragment constructors below
        // never get null. handleButtonClick always passes nulls here.
        if (dataForNextScreenDisplay == null) {
            dataForNextScreenDisplay = new HashMap<String, Object>();
        }

        if (dataForNextScreenPost == null) {
            dataForNextScreenPost = new HashMap<String, Object>();
        }

        if (dotFormPost == null) {
            dotFormPost = new DotFormPost();
        }

        String dotFormId = menuObject.getForm_Id();
        Log.e("DashBoardActivity", "dotFormId = " + dotFormId);
        // The chairman-chat id does not need a DotForm. It opens the thread list directly and
        // hides the new-message indicator, since the user is now viewing the threads.
        if (dotFormId.equals("DOT_FORM_CHAIRMAN_CHAT")){
            enableViews(true);
            hideBottomMenuBarLayout();
            ThreadListFragment fragment = ThreadListFragment.newInstance();
            indicatorMessage.setVisibility(View.GONE);
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container,fragment,"ThreadListFragment").addToBackStack("" + System.currentTimeMillis()).commit();
            return;
        }

        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        // Forms are looked up in DOT_FORM_MAP by id. An id missing from the map leaves the screen
        // unchanged.
        DotForm dotForm = (DotForm) clientVariable.getDOT_FORM_MAP().get(dotFormId);

        if (dotForm != null) {
            String subFormType = dotForm.getFormSubType();

            // These four sub-types build the fragment chosen by
            // ClientConstants.getClassNameForForm. The branches below differ only in tag,
            // back-stack entry and whether the bottom bar stays visible.
            if (subFormType.equals("SIMPLE") || subFormType.equals("CHANGE_PASSWORD") || subFormType.equals("SIMPLEADDROW")  || subFormType.equals("SIMPLEADDROW_SAMEFORM")) {
                hideMenu();      // To hide the side menu bar for Form
                XMWFragment simpleDotForm = ClientConstants.getClassNameForForm(dotFormId, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, (HashMap) menuObject.getAttachedData(),activity);
                Log.e("Fragmentname Drawer","************************" + simpleDotForm.getClass().getName());

                // Tags given here are how onActivityResult and onRequestPermissionsResult find
                // these fragments later, so they must match the tags used there.
                if (simpleDotForm instanceof Feedback_V2){
                    enableViews(true);
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm,"Feedback_V2").addToBackStack(dotFormId + "_" + System.currentTimeMillis()).commit();
                }else if (simpleDotForm instanceof PODFragment){
                    enableViews(true);
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm, XmwcsConstant.tagPODFragment).addToBackStack(dotFormId + "_" + System.currentTimeMillis()).commit();
                }else if (simpleDotForm instanceof CreateOrderForm){
                    // Create Order is added on top instead of replacing the current fragment. The
                    // bottom bar stays with its tab highlighted, and the back-stack name is the
                    // fixed "CreateOrderForm".
                    changeTabColor(simpleDotForm);
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container,simpleDotForm).addToBackStack("CreateOrderForm").commit();
                }else if (simpleDotForm instanceof RMAFirstForm){
                    // enableViews(true) is undone at once by changeTabColor, which calls
                    // enableViews(false), so the drawer stays usable. This replace is not recorded
                    // on the back stack.
                    enableViews(true);

                    changeTabColor(simpleDotForm);
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm).commit();

                }else if (simpleDotForm instanceof BalanceConfirmationForm){
                    // Balance confirmation hides the bottom bar and gets a back-stack name made of
                    // the form id, an underscore and the current time.
                    enableViews(true);

                    layout_tab.setVisibility(View.GONE);
                    layout_tab.setBackgroundResource(0);
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container,simpleDotForm).addToBackStack(dotFormId + "_" + System.currentTimeMillis()).commit();
                }else if (simpleDotForm instanceof CreateOrderFormSPA){
                    // The SPA order, SPA request and sub-user password screens hide the bottom bar
                    // and carry the tags that onActivityResult uses for request codes 14, 15 and
                    // 17.
                    layout_tab.setVisibility(View.GONE);
                    layout_tab.setBackgroundResource(0);
                    enableViews(true);
                    Log.e("Fragment name", simpleDotForm.getClass().getSimpleName());
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm , XmwcsConstant.tagcreateOrderSPA).addToBackStack("" + System.currentTimeMillis()).commit();
                }else if (simpleDotForm instanceof SpaCreateRequest){
                    layout_tab.setVisibility(View.GONE);
                    layout_tab.setBackgroundResource(0);
                    enableViews(true);
                    Log.e("Fragment name", simpleDotForm.getClass().getSimpleName());
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm , XmwcsConstant.tagcreaterequestSPA).addToBackStack("" + System.currentTimeMillis()).commit();
                }else if (simpleDotForm instanceof ManageSubUserEnterPassword){
                    layout_tab.setVisibility(View.GONE);
                    layout_tab.setBackgroundResource(0);
                    enableViews(true);
                    Log.e("Fragment name", simpleDotForm.getClass().getSimpleName());
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm , XmwcsConstant.tagManageSubUserEnterPassword).addToBackStack("" + System.currentTimeMillis()).commit();
                }else {
                    // Any other simple form replaces the container with the bar hidden and a back
                    // arrow, named dotFormId + "_" + time on the back stack.
                    layout_tab.setVisibility(View.GONE);
                    layout_tab.setBackgroundResource(0);
                    enableViews(true);
                    Log.e("Fragment name", simpleDotForm.getClass().getSimpleName());
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, simpleDotForm).addToBackStack(dotFormId + "_" + System.currentTimeMillis()).commit();

                }

            } else if (subFormType.equals("ADD_ROW")) {
                // Add-row forms are built directly as AddRowDotForm and keep the current bar and
                // toolbar state.
                hideMenu();
                AddRowDotForm addRowDotForm = new AddRowDotForm(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, (HashMap) menuObject.getAttachedData());
                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, addRowDotForm).addToBackStack(dotFormId + "_" + System.currentTimeMillis()).commit();

            }
        }

    }


    @Override
    public void onBackPressed() {
        // Reset on every back press before the branches below may set it again.
        requestReturnStatus=false;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first, and nothing is popped.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            int fragmentCount = fragmentManager.getBackStackEntryCount();
            Log.e("DashBoardActivity", "fragmentCount...... = " + fragmentCount);
            // With more than one entry, one is popped. popBackStack is asynchronous, so
            // findFragmentById still returns the fragment being left, and the checks below pick
            // the tab highlight from that fragment.
            if (fragmentCount > 1) {
                fragmentManager.popBackStack();
                Fragment fragment = fragmentManager.findFragmentById(R.id.menu_detail_container);
                Fragment fragment_back = DashBoardSingleton.getInstance().getNotificationBackFragment();
                // Leaving the notification list restores the highlight for the fragment that was
                // shown when the list was opened, saved in DashBoardSingleton by the toolbar
                // action.
                if (fragment instanceof NotificationListingScreen){
                    if (fragment_back instanceof DashboardFragment || fragment_back instanceof CreateOrderForm || fragment_back instanceof MyDetails || fragment_back instanceof RMAFirstForm|| fragment_back instanceof ConversationsListFragment|| fragment_back instanceof ThreadListFragment){
                        changeTabColor(fragment_back);
                    }
                }else if (fragment instanceof RMAAddProductsForm || fragment instanceof PoliciesFragment || fragment instanceof Feedback_V2) {
                    requestReturnStatus=true;
                    changeTabColor(new RMAFirstForm());
                }else if ((fragment instanceof SalesComparisionBarChart ||  fragment instanceof NotificationListingScreen
                        || fragment instanceof SimpleDotForm || fragment instanceof ManageSubUserEnterPassword
                        || fragment instanceof PODFragment || fragment instanceof PoliciesFragment || fragment instanceof CustomerFeedBack_Fragment)) {

                    if (!(fragment instanceof BalanceConfirmation)) {
                        changeTabColor(new DashboardFragment());
                    }
                }
                // Leaving the product list or either chat fragment highlights Create Order. This
                // test runs after the chain above, so its colours win.
                if (fragment instanceof CreateOrderProductListForm  || fragment instanceof ConversationsListFragment || fragment instanceof ThreadListFragment) {
                    changeTabColor(new CreateOrderForm());
                }

                // After a finished order the stack is cut back to the dashboard. Example: with 5
                // entries, one pop is already pending and clearStackTillDashBoard still counts 5,
                // so it queues 3 more; 4 pops leave 1.
                if (fragment instanceof CreateOrderStatus){
                    clearStackTillDashBoard();
                    enableViews(false);
                }
            }else if (fragmentCount==1){
                // On the dashboard (one entry), a confirmation dialog from XMW_UTIL is shown with
                // the "onback" key instead of leaving.
                ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.on_back_from_dashboard), activity,"onback");
            }else {
                // With an empty stack the activity closes only when Keep_Signin is "YES".
                // Otherwise the back press does nothing.
                if (prefs.getString("Keep_Signin", "").equals("YES")){
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Pops only the top entry, at once. Example: [dashboardfrag, X, Y] becomes [dashboardfrag, X].
     * A single entry is never popped.
     */
    public void clearStack() {
        FragmentManager manager = getSupportFragmentManager();

        if (manager != null && manager.getBackStackEntryCount() > 1) {
            manager.popBackStackImmediate();
        }
    }

    public void clearStackTillDashBoard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Queues count−2 asynchronous pops. Example: 4 entries queue 2 pops and leave 2, and
            // with 2 or fewer entries nothing is popped.
            int index = fragmentManager.getBackStackEntryCount()-2;
            for (int i=0;i<index;i++){
                fragmentManager.popBackStack();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Shows a short toast naming the new orientation. Other orientation values show nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this,"landscape", Toast.LENGTH_SHORT).show();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this,"portrait",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("MainFragmentActivity", "onRequestPermissionsResult");

        // Each request code belongs to one helper fragment found by its tag. On a grant the result
        // is forwarded and the transparent helper is removed, while a denial is only logged.
        switch (requestCode) {
            // Code 3 is shared by Feedback_V2 and TransparentFragment. The fragment on screen
            // decides which one receives the result.
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSIONS", "Permissions Granted for CAMERA_PERMISSIONS_CODE");
                    // Feedback_V2 asks with code 3 itself, without a TransparentFragment.
                    if (getSupportFragmentManager().findFragmentById(R.id.menu_detail_container) instanceof Feedback_V2) {
                        ((Feedback_V2) getSupportFragmentManager().findFragmentByTag("Feedback_V2")).getIntentFromOnRequestPermissionsResult(requestCode);
                        return;
                    }
                    ((TransparentFragment)getSupportFragmentManager().findFragmentByTag("TransparentFragment")).getIntentFromOnRequestPermissionsResult(requestCode);
                    UtilsSelranix.removeFragments(activity, "TransparentFragment");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");
                }
                return;
            // Contacts, location and storage codes only log the outcome.
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS", "Permissions Granted for Contacts");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Contacts");
                }
                return;

            case 1002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS", "Permissions Granted for Location");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Location");
                }
                return;

            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PERMISSIONS", "Permissions Granted for Storage");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");
                }
                return;

            // Code 13 goes to the My Details photo helper.
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSIONS", "Permissions Granted for CAMERA_PERMISSIONS_CODE");
                    ((TransparentFragmentMyDetails)getSupportFragmentManager().findFragmentByTag("TransparentFragmentMyDetails")).getIntentFromOnRequestPermissionsResult(requestCode);
                    UtilsSelranix.removeFragments(activity, "TransparentFragmentMyDetails");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");
                }
                return;

            // Code 10 goes to the helper added when the drawer header's profile picture is tapped.
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSIONS", "Permissions Granted for CAMERA_PERMISSIONS_CODE");
                    ((TransparentFragmentHamburgerMenu)getSupportFragmentManager().findFragmentByTag("TransparentFragmentHamburgerMenu")).getIntentFromOnRequestPermissionsResult(requestCode);
                    UtilsSelranix.removeFragments(activity, "TransparentFragmentHamburgerMenu");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");
                }
                return;

            // Code 5 goes to the proof-of-delivery photo helper.
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSIONS", "Permissions Granted for CAMERA_PERMISSIONS_CODE");
                    ((TransparentFragmentForPOD)getSupportFragmentManager().findFragmentByTag("TransparentFragmentForPOD")).getIntentFromOnRequestPermissionsResult(requestCode);
                    UtilsSelranix.removeFragments(activity, "TransparentFragmentForPOD");
                } else {
                    Log.d("PERMISSIONS", "Permissions Not Given for Storage");
                }
                return;

        }

    }

    //Code For Fragment

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("DashboardActivity","onActivityResult................");
        Log.e("DashboardActivity","resultCode..............."+requestCode);
        // Only RESULT_OK results are routed. Each request code goes to the fragment that started
        // it, found by tag.
        if (resultCode == RESULT_OK) {
            // Codes 1, 2 and 4 go to Feedback_V2 while it is shown, otherwise 1 and 2 go to
            // BalanceConfirmation; 6 and 7 to PODFragment, 11 and 12 to MyDetails.
            if ((requestCode == 1 || requestCode == 2 || requestCode == 4) && getSupportFragmentManager().findFragmentById(R.id.menu_detail_container) instanceof Feedback_V2) {
                ((Feedback_V2) getSupportFragmentManager().findFragmentByTag("Feedback_V2")).getIntentFromOnActivityResult(requestCode, data);
            } else if (requestCode == 1 || requestCode == 2) {
                ((BalanceConfirmation)getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagBalanceConfirmation)).getIntentFromOnActivityResult(requestCode, data);
            } else if (requestCode == 6 || requestCode == 7) {
                ((PODFragment)getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagPODFragment)).getIntentFromOnActivityResult(requestCode, data);
            }else if (requestCode == 8 || requestCode == 9){
                // Codes 8 and 9 are the drawer profile photo (camera and gallery) and are handled
                // by this activity itself.
                getIntentFromOnActivityResult(requestCode,data);
            }else if (requestCode == 11 || requestCode == 12){
                ((MyDetails)getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagMyDetailsFragment)).getIntentFromOnActivityResult(requestCode,data);
            }else if (requestCode == 14 || requestCode == 15
                    || requestCode == 17){
                // Codes 14, 15 and 17 go to whichever of three fragments is on screen. If none of
                // them is showing, the result is dropped.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
                if (fragment instanceof CreateOrderFormSPA){
                    ((CreateOrderFormSPA) getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagcreateOrderSPA)).getIntentFromOnActivityResult(requestCode,data);
                }else if (fragment instanceof SpaCreateRequest){
                    ((SpaCreateRequest)getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagcreaterequestSPA)).getIntentFromOnActivityResult(requestCode,data);
                }else if (fragment instanceof BalanceConfirmation){
                    ((BalanceConfirmation) getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagBalanceConfirmation)).getIntentFromOnActivityResult(requestCode,data);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // This toast and the one below appear for every request code, not only for camera
            // captures.
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }else  {
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    //End Code For Fragment


    public void addDrawerItems(final XMWActivity activity) {

        // Builds the drawer: the menu list, the adapter, a header with the dealer's name and
        // photo, a footer with logout, and the click listeners.
        expListView = (ExpandableListView) activity.findViewById(R.id.expandableListView);

        // Also fills hashMapGroupPosition, which the bottom bar depends on.
        menuList = createMenuStructure();
        //Read menu JSON file
        try {
            // menu.txt from assets is parsed as one JSON object and handed to the adapter. On a
            // parse error the field keeps its previous value, which is null on the first run.
            menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Setting values to the expandable list adapter
        listAdapter = new ExpandableListAdapter(activity, menuList, menuJsonObject,listIcons);
        expListView.setAdapter(listAdapter);
        //  Inflating a header and footer view to expandable listview
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewHeader = inflater.inflate(R.layout.header_nav_drawer, null);
        View viewFooter = inflater.inflate(R.layout.nav_footer_dash_board, null);
        TextView footerLogout = (TextView) viewFooter.findViewById(R.id.footer_logout);
        TextView userName = (TextView) viewHeader.findViewById(R.id.user_name);
        TextView regCode = (TextView) viewHeader.findViewById(R.id.reg_code);
        imageViewProfilePic = (ImageView) viewHeader.findViewById(R.id.imageView);
        // A saved profile-photo path that is not empty is decoded straight into the header image.
        String filePath=sharedPrefMedi.getBitmapPath(activity);
        if (!filePath.equals("")){
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
            imageViewProfilePic.setImageBitmap(myBitmap);
        }
        imageViewProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper is added with the tag that request code 10 in
                // onRequestPermissionsResult looks up.
                TransparentFragmentHamburgerMenu fragment = new TransparentFragmentHamburgerMenu();
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container,fragment,"TransparentFragmentHamburgerMenu").addToBackStack("").commit();
            }
        });

        footerLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout is only sent after the user confirms in the dialog.
                showAlertDialogLogoutConfirmation();
            }
        });

        // The header shows the dealer name from SingleTon and the registryId read in onCreate.
        userName.setText(singleTon.getDealerName());
        regCode.setText(registryId);

        userName.setTypeface(XmwUtils.getFont(activity, 1));
        regCode.setTypeface(XmwUtils.getFont(activity, 2));
        footerLogout.setTypeface(XmwUtils.getFont(activity, 2));

        // Header and footer are added after setAdapter, and the list still counts group positions
        // from the first menu, so positions match menuList.
        expListView.addHeaderView(viewHeader);
        expListView.addFooterView(viewFooter);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, final int groupPosition, long parentId) {
                // Each group click first clears the stack through UtilsSelranix before deciding
                // what to show.
                UtilsSelranix.clearStack(activity);

                imageView = (ImageView) view.findViewById(R.id.icon_group_expand_collapse);
                MenuObject menuObject = menuList.get(groupPosition);
                // Group 0 puts the dashboard back. When the tagged dashboard exists, the replace
                // adds no back-stack entry; otherwise the replace is recorded as "MainMenu".
                if (groupPosition == 0) {
                    clearStack();
                    DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag("dashboardfrag");
                    if (fragment != null) {
                        if (fragment instanceof DashboardFragment) {
                            Log.e("Dashboard name", "" + dashboardFragment.getClass().getName());
                            changeTabColor(fragment);
                            getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, dashboardFragment, "dashboardfrag").commit();
                        }

                    } else {
                        Log.e("Dashboard", "" + dashboardFragment.getClass().getName());
                        getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, dashboardFragment, "dashboardfrag").addToBackStack("MainMenu").commit();
                    }
                    if (mDrawerLayout != null) {
                        mDrawerLayout.closeDrawers();
                    }
                    // Returning false lets the list expand or collapse after this listener
                    // returns. So isGroupExpanded shows the state before the toggle, and an
                    // expanded group that is about to collapse gets downarrow.
                    iconChangedOnListExpandCollapse(expandableListView,view,groupPosition);

                    return false;
                }

                // Groups with children only expand or collapse. Their actions are reached through
                // child clicks.
                if (menuObject.getChildMenus().size() > 0) {
                   iconChangedOnListExpandCollapse(expandableListView,view,groupPosition);
                    return false;
                }

                // A leaf group closes the drawer and runs its action like a bottom-bar tab.
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }

                handleButtonClick(menuObject);

                iconChangedOnListExpandCollapse(expandableListView,view,groupPosition);
                return false;
            }
        });

        // For oncollapse
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                MenuObject menuObject = menuList.get(groupPosition);
                MenuObject subMenuObj = menuObject.getChildMenus().get(childPosition);

                // Child picks are recorded as dashboard favourites before their action runs.
                addMenuNameFifthAndSixthTile(subMenuObj);

                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }

                handleButtonClick(subMenuObj);
                return false;
            }
        });


        // For onexpand: keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {


            // Starts at −1, so the first expand calls collapseGroup(−1). Example: expanding group
            // 2 and then group 5 collapses group 2.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {

                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;

            }
        });
    }

    /**
     * Keeps two recent-menu slots, pos_5 and pos_6, in the "Dashboard" preferences. Menus are
     * compared by their toJson string.
     */
    public void addMenuNameFifthAndSixthTile(MenuObject subMenuObj) {

        // Logout, Reports, My Details, Notifications and Create Order (any case) are never
        // recorded, and neither is a null name.
        if (subMenuObj.getMenuName() != null && !subMenuObj.getMenuName().equalsIgnoreCase("Logout")
                && !subMenuObj.getMenuName().equalsIgnoreCase("Reports")
                && !subMenuObj.getMenuName().equalsIgnoreCase("My Details")
                && !subMenuObj.getMenuName().equalsIgnoreCase("Notifications")
                && !subMenuObj.getMenuName().equalsIgnoreCase("Create Order")){

            SharedPreferences sharedPreferences = getSharedPreferences("Dashboard", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String favMenuObject_5 = sharedPreferences.getString("pos_5", "");
            String favMenuObject_6 = sharedPreferences.getString("pos_6", "");

            // Example: the slots fill as A then B. Picking C shifts B into pos_5 and stores C in
            // pos_6. Picking C again changes nothing, and picking B then gives C, B.
            if (favMenuObject_5.equals("")){
                editor.putString("pos_5",subMenuObj.toJson().toString());
            }else if (favMenuObject_6.equals("")){

                // While pos_6 is empty, picking the pos_5 menu again does not duplicate it.
                if (!subMenuObj.toJson().toString().equals(favMenuObject_5)){
                    editor.putString("pos_6",subMenuObj.toJson().toString());
                }

            }else if (!subMenuObj.toJson().toString().equals(favMenuObject_6)){
                editor.putString("pos_5",favMenuObject_6);
                editor.putString("pos_6",subMenuObj.toJson().toString());
            }
            // commit writes synchronously, so the slots are saved before AppController is told.
            editor.commit();
            // AppController is notified on every recorded pick, even when neither slot changed.
            AppController.getInstance().updateFavoriteMenu(subMenuObj);
        }
    }

    /**
     * A null menu is ignored. A non-null menu must have a non-null form type, which is compared
     * with equals.
     */
    public void handleButtonClick(MenuObject pMenuObject) {
        if (pMenuObject != null) {
            String formType = pMenuObject.getFormType();
            String formId = "";

            String adapterType="";

            // Forms go through getFormSubType, which builds the fragment from DOT_FORM_MAP.
            if (formType.equals("SUBMIT") || formType.equals("VIEW")) {
                getFormSubType(pMenuObject, null, null, null);
                hideMenu();  // To hide the side menu bar for Form
            } else if (formType.equals("VIEW_DIRECT")) {
                hideMenu(); // To hide the side menu bar for Reports
                String formIdAppend =  pMenuObject.getForm_Id();
                // A form id with "$" is split at its first "$". Example: "RPT$JDBC" gives adapter
                // id "RPT" and adapter type "JDBC".
                int dollarIndexStart = formIdAppend.indexOf("$");

                if (dollarIndexStart != -1) {
                    int dollarIndexEnd = formIdAppend.indexOf("$");
                    formId = formIdAppend.substring(0, dollarIndexEnd);
                    adapterType = formIdAppend.substring(dollarIndexEnd + 1);
                }else{
                    formId = formIdAppend;
                    adapterType=formIdAppend.substring(1);
                }
                DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId(formId);
                dotFormPost.setAdapterType(adapterType);
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(formId);

                // The handler is created on the main thread, so handleMessage runs there and can
                // touch fragments directly.
                Handler reportHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only message 1 builds the report. Any other message shows nothing.
                        if (msg.what == 1) {
                            NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                            ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                            String adapterId = dotFormPost.getAdapterId();
                            if (reportPostResponse!=null){
                                Log.e("Response","*************"+reportPostResponse.toString());
                            }

                            // ClientConstants.getClassNameForReport chooses the report fragment
                            // from the adapter id and the fetched data.
                            XMWFragment report = ClientConstants.getClassNameForReport(adapterId, dotFormPost, (new HashMap()), (new HashMap()), reportPostResponse,activity);
                            Log.e("My details frag","****************"+report);
                            changeTabColor(report);
                            // My Details is added with the tag that request codes 11, 12 and the
                            // profile-photo code path look up. Only PoliciesFragment is recorded
                            // on the back stack.
                            if (report instanceof MyDetails){
                                // commitAllowingStateLoss lets a response that arrives after the
                                // activity's state was saved still commit without throwing.
                                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, report,XmwcsConstant.tagMyDetailsFragment).commitAllowingStateLoss();
                            }else if (report instanceof PoliciesFragment){
                                enableViews(true);
                                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, report).addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                            }else {
                                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, report).commitAllowingStateLoss();
                            }
                        }

                    }
                };

                dotFormPost.setReportCacheRefresh("true");

                // The report request is sent with the "FOR_REPORT" key; its result comes back
                // through reportHandler.
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, reportHandler);

            } else if (formType.equals("VIEW_DIRECT_EDIT")) { //Action=VIEW_DIRECT_EDIT
                hideMenu(); // To hide the side menu bar for Reports

                String formIdAppend = pMenuObject.getForm_Id();
                // This form type expects a "$" in the form id. The part before it is the adapter
                // id and the part after it is the adapter type.
                int dollarIndexEnd = formIdAppend.indexOf("$");
                formId = formIdAppend.substring(0, dollarIndexEnd);
                adapterType = formIdAppend.substring(dollarIndexEnd + 1);

                DotFormPost dotFormPost = new DotFormPost();
                dotFormPost.setAdapterId(formId);
                dotFormPost.setAdapterType(adapterType);
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(formId);

                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                            ReportPostResponse reportPostResponse = (ReportPostResponse) networkHelper.getResponseData();
                            XMWFragment report = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(), dotFormPost, (new HashMap()), (new HashMap()), reportPostResponse,activity);


                            // Unlike VIEW_DIRECT, the editable report replaces the container and
                            // is always recorded on the back stack.
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, report).addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                        }

                    }
                };

                dotFormPost.setReportCacheRefresh("true");

                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);

            } else if (formType.equals("URL_LAUNCH")) {

                showMenu(); // To Show the side menu bar for Opening the url
                formId = pMenuObject.getForm_Id();
                Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);

                ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
                HashMap masterData = clientVariable.getCLIENT_MASTERDETAIL().getMasterData();

                // The URL is stored in master data under the menu's form id and opened with an
                // ACTION_VIEW intent.
                String urlToLaunch = (String) masterData.get(formId);

                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(urlToLaunch));
                activity.startActivity(myIntent);

            }else if (formType.equals("EMAIL_LAUNCH")) {
                showMenu();          // To show the side menu bar
                formId = pMenuObject.getForm_Id();
                Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);

                ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
                HashMap masterData = clientVariable.getCLIENT_MASTERDETAIL().getMasterData();

                // Master data under the form id holds the recipients, separated by commas. Two
                // comma-separated entries give two recipients.
                String data = (String) masterData.get(formId);
                String [] eMailId = data.split(",");

                final ClientVariable clientVariable1 = ClientVariable.getInstance(ClientVariable.currentModuleContext());
                final ReportPostResponse reportdata = (ReportPostResponse) clientVariable1.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
                final HashMap hashMap=clientVariable1.getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterData();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                // Subject and text prefix are both empty strings.
                final String subject = "",textData = "";

                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, eMailId);

                // The body gets "From:" and "User Id:" lines only when USER_ID, the "mydetail"
                // dashboard report and its E_CUSTOMER_NAME are all present.
                if (hashMap!=null){
                    String userId= (String) hashMap.get("USER_ID");
                    if (userId!=null) {
                        if (reportdata!=null){
                            String userName= (String) reportdata.getHeaderData().get("E_CUSTOMER_NAME");
                            if (userName!=null) {
                                emailIntent.putExtra(Intent.EXTRA_TEXT, textData +"\n\n" + "From:" + userName + "\n" + "User Id:" + userId);
                            }
                        }
                    }
                }

                // Prefer the Gmail app when it is installed
                ResolveInfo best = null;
                // Without a preferred match, the intent is started as is and the platform picks
                // the app.
                try {
                    final PackageManager pm = activity.getPackageManager();
                    final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                    for (final ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
                    if (best != null)
                        emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    // If no app can take the intent, the exception is caught and nothing is shown.
                    activity.startActivity(emailIntent);
                } catch (ActivityNotFoundException ex) {

                }

            } else if (formType.equals("CONTENT_FORM")) {
                hideMenu();      // To hide the side menu bar
            } else if (formType.equals("LOGOUT")) {
                // Logout from a menu goes through XMW_UTIL's dialog with the "logout" key, not
                // through showAlertDialogLogoutConfirmation.
                ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.logout_message), activity,"logout");
            } else if (formType.equals("LOCAL_NOTIFICATION")){
                // The notification list is added on top of the current fragment, not replacing it.
                if (ClientConstants.isNotificationsButtonShown) {
                    hideMenu();    //To hide the side menu bar for Notification

                    if (notify) {
                        SharedPreferences notifivationCountPref = activity.getSharedPreferences("XmwNotificationsCountPref", Context.MODE_PRIVATE);
                        NotificationListingScreen fragment = new NotificationListingScreen();
                        getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment).addToBackStack("" + System.currentTimeMillis()).commit();
                    }
                }
            }else if (formType.equals("LOCAL_MENU_POINTS")) {

                final ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());

                final String USER_ID = (String) clientVariable.getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterData().get("USER_ID");
            }else if (formType.equals("DASHBOARD_REFRESH")){
            }
        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separators. This suits one-object
     * JSON files like menu.txt.
     */
    public String readFileFromAssets(String pFileName) {
        BufferedReader bReader = null;
        StringBuffer sBuffer = new StringBuffer();
        try {
            bReader = new BufferedReader(new InputStreamReader(getAssets().open(pFileName)));
            String mLine;
            while ((mLine = bReader.readLine()) != null) {
                sBuffer.append(mLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sBuffer.toString();
    }

    //Code For NavigationView
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board, menu);
        // The notification item's action view comes from action_bar_notifitcation_icon. It holds
        // the chat bell and its indicator.
        item = menu.findItem(R.id.action_notification);
        MenuItemCompat.setActionView(item, R.layout.action_bar_notifitcation_icon);
        View view = MenuItemCompat.getActionView(item);

        RelativeLayout indicatorLayout = (RelativeLayout)view.findViewById(R.id.layout_chat_icon_indicator);
        // indicatorMessage is looked up again on each inflate. Every later indicator update goes
        // to the current menu's view.
        indicatorMessage =(TextView)indicatorLayout.findViewById(R.id.chat_indicator);
        ImageView chatBell = (ImageView)indicatorLayout.findViewById(R.id.chat_bell);

        // While a back arrow is shown (mState 1), every toolbar item is hidden. enableViews calls
        // invalidateOptionsMenu so this runs again.
        if (mState==1){
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }

        Log.e("DashboardActivity","singleTon.setChatRole....."+singleTon.getChatRole());
        // Users without the chat role never see the bell or the indicator.
        if (!singleTon.getChatRole()){
            indicatorMessage.setVisibility(View.GONE);
            chatBell.setVisibility(View.GONE);
        }

        // Cached thread data, if any, is applied to the newly inflated indicator.
        if (singleTon.getJSONArryGroupByUser()!=null){
            setNewMessageIndicator();
        }

        // The bell opens the thread list the same way as a chat push.
        chatBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableViews(true);
                hideBottomMenuBarLayout(); //Hide Bottom Bar
                ThreadListFragment fragment = ThreadListFragment.newInstance();
                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).replace(R.id.menu_detail_container,fragment,"ThreadListFragment").addToBackStack("" + System.currentTimeMillis()).commit();
            }
        });

        // Tapping the action view opens the notification list on top of the current fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                enableViews(true);
                layout_tab.setVisibility(View.GONE);
                layout_tab.setBackgroundResource(0);

                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
                Log.e("Noto fragment","*************"+fragment.getClass().getSimpleName());
                // The current fragment is saved so onBackPressed can restore its tab highlight
                // when the list is left.
                DashBoardSingleton.getInstance().setNotificationBackFragment(fragment);

                NotificationListingScreen fr = new NotificationListingScreen();
                getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fr, "Notification").addToBackStack("" + System.currentTimeMillis()).commit();
                // Opening the list resets the stored notification count to 0.
                sharedPrefMedi.saveNotificationCount(getApplicationContext(), 0);
            }
        });

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Drawer navigation items only close the drawer. Menu actions come from the expandable
        // list instead.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
//End of NavigationView

    private void getLocalStorageCredentials() {

        // Reads both values from SharedPrefMedi; registryId is later shown in the drawer header.
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    /**
     * Sets the arrow on imageView, the icon of the group clicked last, from the group's expanded
     * state.
     */
    private void iconChangedOnListExpandCollapse(ExpandableListView parent,View view, int groupPosition) {

        if (parent.isGroupExpanded(groupPosition)) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.downarrow));
        }else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.upperarrow));
        }
    }

    /**
     * Always shows the bar and restores the hamburger through enableViews(false). Only MyDetails,
     * DashboardFragment, CreateOrderForm and Feedback_V2 change tab colours and icons.
     */
    private void changeTabColor(Fragment fragment) {
        layout_tab.setVisibility(View.VISIBLE);
        enableViews(false);
        if (fragment instanceof MyDetails) {
            tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
            tv_home.setTextColor(getResources().getColor(R.color.black));
            tv_my_details.setTextColor(getResources().getColor(R.color.splash_background));
            tv_create_order.setTextColor(getResources().getColor(R.color.black));

            dashboardImg.setImageResource(R.drawable.dashboard);
            myDetailImg.setImageResource(R.drawable.my_details_red);
            createOrderImg.setImageResource(R.drawable.create_order);
            requestForReturnImg.setImageResource(R.drawable.request_for_return);
        } else if (fragment instanceof DashboardFragment) {
            tv_home.setTextColor(getResources().getColor(R.color.splash_background));
            tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
            tv_create_order.setTextColor(getResources().getColor(R.color.black));
            tv_my_details.setTextColor(getResources().getColor(R.color.black));

            dashboardImg.setImageResource(R.drawable.dashboard_red);
            myDetailImg.setImageResource(R.drawable.my_details);
            createOrderImg.setImageResource(R.drawable.create_order);
            requestForReturnImg.setImageResource(R.drawable.request_for_return);
        } else if (fragment instanceof CreateOrderForm) {
            tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
            tv_create_order.setTextColor(getResources().getColor(R.color.splash_background));
            tv_home.setTextColor(getResources().getColor(R.color.black));
            tv_my_details.setTextColor(getResources().getColor(R.color.black));

            dashboardImg.setImageResource(R.drawable.dashboard);
            myDetailImg.setImageResource(R.drawable.my_details);
            createOrderImg.setImageResource(R.drawable.create_order_red);
            requestForReturnImg.setImageResource(R.drawable.request_for_return);
        } else if (fragment instanceof Feedback_V2) {
            tv_home.setTextColor(getResources().getColor(R.color.black));
            tv_create_order.setTextColor(getResources().getColor(R.color.black));
            tv_my_details.setTextColor(getResources().getColor(R.color.black));
            tv_feed_backs.setTextColor(getResources().getColor(R.color.splash_background));

            dashboardImg.setImageResource(R.drawable.dashboard);
            myDetailImg.setImageResource(R.drawable.my_details);
            createOrderImg.setImageResource(R.drawable.create_order);
            requestForReturnImg.setImageResource(R.drawable.request_for_return_red);
        }
    }

    /**
     * Yes sends the logout request and No only closes the dialog.
     */
    private void showAlertDialogLogoutConfirmation(){
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        networkCallLogout();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }



    /**
     * Same colours as changeTabColor uses for the dashboard, but it shows the bar without changing
     * drawer or toolbar state.
     */
    public void setBottomMenuBarVisibilityOnBackFromOtherFragment(){
        layout_tab.setVisibility(View.VISIBLE);
        tv_home.setTextColor(getResources().getColor(R.color.splash_background));
        tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
        tv_create_order.setTextColor(getResources().getColor(R.color.black));
        tv_my_details.setTextColor(getResources().getColor(R.color.black));

        dashboardImg.setImageResource(R.drawable.dashboard_red);
        myDetailImg.setImageResource(R.drawable.my_details);
        createOrderImg.setImageResource(R.drawable.create_order);
        requestForReturnImg.setImageResource(R.drawable.request_for_return);
    }

    /**
     * Create Order highlight without changing drawer or toolbar state.
     */
    public void setCreateOrderHighlight(){
        layout_tab.setVisibility(View.VISIBLE);
        tv_home.setTextColor(getResources().getColor(R.color.black));
        tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
        tv_create_order.setTextColor(getResources().getColor(R.color.splash_background));
        tv_my_details.setTextColor(getResources().getColor(R.color.black));

        dashboardImg.setImageResource(R.drawable.dashboard);
        myDetailImg.setImageResource(R.drawable.my_details);
        createOrderImg.setImageResource(R.drawable.create_order_red);
        requestForReturnImg.setImageResource(R.drawable.request_for_return);
    }

    /**
     * My Details highlight without changing drawer or toolbar state.
     */
    public void setMyDetailsHighlight(){
        layout_tab.setVisibility(View.VISIBLE);
        tv_home.setTextColor(getResources().getColor(R.color.black));
        tv_feed_backs.setTextColor(getResources().getColor(R.color.black));
        tv_create_order.setTextColor(getResources().getColor(R.color.black));
        tv_my_details.setTextColor(getResources().getColor(R.color.splash_background));

        dashboardImg.setImageResource(R.drawable.dashboard);
        myDetailImg.setImageResource(R.drawable.my_details_red);
        createOrderImg.setImageResource(R.drawable.create_order);
        requestForReturnImg.setImageResource(R.drawable.request_for_return);
    }

    /**
     * Feedback tab highlight without changing drawer or toolbar state.
     */
    public void setFeedbaclHighlight(){
        layout_tab.setVisibility(View.VISIBLE);
        tv_home.setTextColor(getResources().getColor(R.color.black));
        tv_feed_backs.setTextColor(getResources().getColor(R.color.splash_background));
        tv_create_order.setTextColor(getResources().getColor(R.color.black));
        tv_my_details.setTextColor(getResources().getColor(R.color.black));

        dashboardImg.setImageResource(R.drawable.dashboard);
        myDetailImg.setImageResource(R.drawable.my_details);
        createOrderImg.setImageResource(R.drawable.create_order);
        requestForReturnImg.setImageResource(R.drawable.request_for_return_red);
    }

    /**
     * Hides the bar only and keeps its tab colours.
     */
    public void hideBottomMenuBarLayout(){
        layout_tab.setVisibility(View.GONE);
    }

    @Override
    public void enableViews(boolean targetState) {
        // Back-arrow mode: toolbar items are hidden via mState and invalidateOptionsMenu, the
        // drawer is locked closed, and the home button calls onBackPressed.
        if (targetState) {
            mState=1;
            invalidateOptionsMenu();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The listener is set only once until enableViews(false) clears it and resets the
            // flag.
            if (!mToolBarNavigationListenerIsRegistered) {
                toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                mToolBarNavigationListenerIsRegistered = true;
            }
        } else {
            // Hamburger mode: the drawer is unlocked, the toggle's indicator comes back and the
            // toolbar click listener is removed.
            mState=0;
            invalidateOptionsMenu();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(true);
            toggle.setToolbarNavigationClickListener(null);
            mToolBarNavigationListenerIsRegistered = false;
        }
    }

    //----------  Drawer Menu (Camera Task) ----------//

    public void cameraTask() {
        Intent intentCameraCaptureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no file can be created, path is set to null.
        File fileCaptureImage = UtilsSelranix.getOutputMediaFile(1);
        // The path is kept in the field because the camera result for code 8 comes back to
        // getIntentFromOnActivityResult, which reads it.
        path = (fileCaptureImage != null) ? fileCaptureImage.getAbsolutePath() : null;
        // The output URI comes from UtilsSelranix for the same file; request code 8 marks this
        // capture.
        intentCameraCaptureImage.putExtra(MediaStore.EXTRA_OUTPUT, UtilsSelranix.getOutputMediaFileUri(activity, fileCaptureImage));

        // start the image capture Intent
        activity.startActivityForResult(intentCameraCaptureImage, 8);
    }

    //----------  Drawer Menu (Image File) ----------//

    public static File createImageFile(Activity ctx) {
        // Names the file "JPEG_" plus a yyyyMMdd_HHmmss timestamp in Locale.US, and createTempFile
        // adds its own random part before ".jpg".
        String state = Environment.getExternalStorageState();
        String timeStamps = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamps + "_";

        // Mounted external storage gets the root of external storage. Otherwise the app base path
        // from AppController is used, or the app files directory when that is null. Returns null
        // if creating the file fails.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // if external storage is available
            try {
                return File.createTempFile(imageFileName,  /* prefix */".jpg",   /* suffix */
                        Environment.getExternalStorageDirectory()      /* directory */);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                return AppController.extStorageAppBasePath != null ? File.createTempFile(imageFileName, ".jpg", AppController.extStorageAppBasePath) : File.createTempFile(imageFileName, ".jpg", ctx.getFilesDir());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Handles the drawer profile photo: 8 for the camera and 9 for the gallery.
     */
    public void getIntentFromOnActivityResult(int requestCode, Intent data) {
        Log.e("DashboardActivity","getIntentFromOnActivityResult");
        if (requestCode == 8) {
            Log.e("photo","enter");
            // The path is saved as the profile bitmap path. It updates the drawer header and, if
            // present, the My Details fragment.
            if (path != null) {
                Log.e("DashboardActivity","11filePathProfilePhoto = " + path);
                sharedPrefMedi.saveBitmapPath(activity,path);
                setCameraImage(path);

                MyDetails myDetails = (MyDetails) getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagMyDetailsFragment);
                if (myDetails != null) {
                    myDetails.setCameraImage(path);
                }
            } else {
                XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 9) {
            Log.e("gallery","enter");
            // PODFragment.galleryPath turns the gallery result into a file path. A null path stops
            // here with a toast.
            String imgDecodableString = PODFragment.galleryPath(activity, data);
            if (imgDecodableString == null) {
                XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
                return;
            }

            sharedPrefMedi.saveBitmapPath(activity,imgDecodableString);
            setGalleryImage(imgDecodableString);

            MyDetails myDetails = (MyDetails) getSupportFragmentManager().findFragmentByTag(XmwcsConstant.tagMyDetailsFragment);
            if (myDetails != null) {
                myDetails.setGalleryImage(imgDecodableString);
            }
        }
    }

    //----------  Drawer Menu (Image Store from Camera) ----------//

    public void setCameraImage(String filePath) {
        // Decode or display errors are caught and printed, so the header keeps its old image.
        if (filePath != null) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
                imageViewProfilePic.setImageBitmap(myBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    //----------  Drawer Menu (Image from Gallery) ----------//

    public void setGalleryImage(String filePath) {
        // Both branches show the decoded bitmap; the "Camera" check only splits the log line.
        if (filePath != null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
            if (filePath.contains("Camera")) {
                Log.e("image from gallery",""+filePath);
                imageViewProfilePic.setImageBitmap(myBitmap);
            } else {
                Log.e("image from gallery",""+filePath);
                imageViewProfilePic.setImageBitmap(myBitmap);
            }
        } else {
            XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }


    //Network call for Logout
    private void networkCallLogout() {
        // The response is handled on the main thread by handleResponse.
        Handler logoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg);
            }
        };

        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setDocId("DOT_FORM_LOGOUT");
        dotFormPost.setDocDesc("Logout");
        dotFormPost.setAdapterType("JDBC");
        dotFormPost.setAdapterId("ADT_JDBC_LOGOUT");
        dotFormPost.setReportCacheRefresh("false");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        // Besides the logout adapter ids, the post asks the server to deregister this device for
        // notifications, sending the package name as APP_ID.
        dotFormPost.getPostData().put("FOR_NOTIFY_DEVICE_DEREGISTER","1");
        dotFormPost.getPostData().put("APP_ID",AppController.getContext().getPackageName());

        Log.e("DashboardActivity","networkCallLogout request = "+dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGOUT", dotFormPost, activity, XmwcsConstant.SERVICE_URL, logoutHandler);
    }

    /**
     * Only message 1 is handled. Any exception while reading the response is caught and printed.
     */
    public void handleResponse(Message msg) {
        try {
            switch (msg.what) {
                case 1: {
                    NetworkHelperImpl netResponse = (NetworkHelperImpl) msg.obj;
                    // A SUCCESS status with submit status "S" logs the user out locally. Any other
                    // submit status, or a FAIL status, shows the server message in a dialog.
                    if (netResponse.getStatus().equals("SUCCESS")) {
                        DocPostResponse response = (DocPostResponse) netResponse.getResponseData();
                        if(response.getSubmitStatus().equals("S")) {

                            XMWToast.makeText(activity,response.getSubmittedMessage(),Toast.LENGTH_LONG).show();

                            // Auto-login is turned off and the stored login, order and chat data
                            // is wiped before the login screen starts.
                            sharedPrefMedi.saveAutoLoginFlag(activity,false);
                            // Auto-login is turned off before the stores are wiped.
                            sharedPrefMedi.clearPreferences(activity);
                            sharedPrefMedi.clearPreferencesCeateOrderAllData(activity);
                            DashBoardSingleton.getInstance().setDashboardJson(null);
                            DashBoardSingleton.getInstance().setDashboardCreditJson(null);
                            DashBoardSingleton.getInstance().setDashboardPendencyJson(null);

                            sharedPrefMedi.clearPreferencesChatData(activity);
                            DBHelper mydb = new DBHelper(activity);
                            mydb.clearDatabase();
                            mydb.clearDatabaseThreadsList();

                            // NEW_TASK with CLEAR_TASK removes this activity and the rest of the
                            // task, so Back from login cannot return here.
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }else {
                            showDialog(response.getSubmittedMessage());
                        }
                    }else if (netResponse.getStatus().equals("FAIL")) {
                        showDialog(netResponse.getMessage());
                    }
                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------  Dialog for Logout ----------//
    public void showDialog(String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.create();
        alertDialogBuilder.setMessage(message);
        // The dialog cannot be cancelled; it closes only through OK.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onStop(){
        super.onStop();
        flagIfActivityStoppedState=true;
        Log.e("DashboardActivity","onStop......................");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        flagIfActivityOpened=false;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(customReceiverForFirbase);
        Log.e("DashboardActivity","onDestroy...................");
    }

    private void updatePushCountUi(){
        // Shows the badge only when the stored count is above 0; a count of 0 leaves the badge as
        // it was.
        int count=sharedPrefMedi.getNotificationCount(activity);
        Log.e("DashboardActivity","count..................................."+count);
        if (count>0){
            pushCount.setVisibility(View.VISIBLE);
            pushCount.setText(String.valueOf(count));
        }
    }

    /**
     * Unlike setNewMessageIndicator, this shows the indicator without checking the chat role.
     */
    private void makeNewMessageIndicatorVisible(){
        indicatorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Inner, non-static receiver, so it can reach this activity's indicator. Any broadcast
     * matching the filter shows it.
     */
    class CustomReceiverForFirbase extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CustomReceiver","onReceive");
            makeNewMessageIndicatorVisible();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    //Network call For List Chat Threads
    public void networkCallListChatThreads(){
        // Sends nothing without a network connection.
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJson();
            Log.e("DashboardFragment", "networkCallListChatThreads-Request = " + jsonObject.optJSONObject("requestData"));


            XMWJSONObjectRequest jsonObjectRequest = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT_THREADS_LIST_GROUPWISE, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("DashboardFragment", "onResponse = " + response.toString());

                    try {
                        // On status true, the groupByUser array is cached in SingleTon and each
                        // thread is written to the local thread table.
                        if (response.getBoolean("status")) {

                            JSONObject jsonObjectResponseData=response.getJSONObject("responseData");
                            JSONArray jsonArrayGroupByUser=jsonObjectResponseData.getJSONArray("groupByUser");
                            singleTon.setJSONArryGroupByUser(jsonArrayGroupByUser);

                            // A thread missing any key is skipped and the loop goes on.
                            for (int x=0;x<jsonArrayGroupByUser.length();x++){
                                // Each user's "threads" array is read again on every pass through
                                // the inner loop.
                                for (int y=0;y<jsonArrayGroupByUser.getJSONObject(x).getJSONArray("threads").length();y++){
                                    JSONObject jsonObject1=jsonArrayGroupByUser.getJSONObject(x).getJSONArray("threads").getJSONObject(y);
                                    try {
                                        mydb.insertThreads(jsonObject1.getInt("id"),jsonObject1.getString("subject"),jsonObject1.getString("fromUserId"),jsonObject1.getString("toUserId"),
                                                jsonObject1.getString("status"),String.valueOf(jsonObject1.getLong("lastMessageOn")),
                                                jsonObject1.getString("spaNo"),jsonObject1.getString("spaExpiry"),jsonObject1.getString("lmeNote"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Recomputed only after the loop, so the indicator reflects the whole
                            // new array.
                            setNewMessageIndicator();

                        } else {
                            // On status false, the server's displayMessage is shown as a toast.
                            XMWToast.makeText(activity, response.getJSONObject("errorData").getString("displayMessage"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors for the thread list are ignored.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // A 60000 ms timeout with 0 retries means a slow request fails once rather than being
            // sent again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    //Method to create Json For Chat
    public JSONObject createJson() {
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        String registryId = sharedPrefMedi.getRegistryId(activity);

        String version = null;
        try {
            // If the package lookup fails, version stays null. JSONObject.put with a null value
            // removes the key, so appVersion is then left out.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject requestDataObject = null,requestObject = new JSONObject();
        try {
            // requestId 35 and the "@dealer" suffix are fixed. Example: registryId "1001" gives
            // username and userId "1001@dealer".
            requestObject.put("requestId",35);
            requestObject.put("authToken",sharedPrefMedi.getAuthToken(activity));
            requestObject.put("username", registryId +"@dealer");

            requestDataObject = new JSONObject();
            requestDataObject.put("userId", registryId +"@dealer");
            requestDataObject.put("apiVersion", "1");
            requestDataObject.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            requestDataObject.put("osType", "Android");
            requestDataObject.put("appVersion", version);

            requestObject.put("requestData",requestDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    // Shows the chat indicator when any non-deleted thread has unread messages
    private void setNewMessageIndicator(){
        // The cached array from SingleTon must be non-null here; callers set or check it first.
        JSONArray jsonArry=singleTon.getJSONArryGroupByUser();
        JSONArray jsonArrayUpdated = new JSONArray();

        JSONArray jsonArrayNew;
        JSONObject jsonObjectNew;
        try {


            // First pass: a copy that keeps only non-deleted threads and drops users left with
            // none. Example: user A with [deleted, 3 unread] and [live, 0 unread] keeps one thread
            // with 0 unread, so the indicator is hidden.
            if (jsonArry.length()>0) {
                for (int x = 0; x < jsonArry.length(); x++) {
                    jsonArrayNew=new JSONArray();
                    for (int y = 0; y < jsonArry.getJSONObject(x).getJSONArray("threads").length(); y++) {
                        if (!jsonArry.getJSONObject(x).getJSONArray("threads").getJSONObject(y).getBoolean("deleted")){
                            jsonArrayNew.put(jsonArry.getJSONObject(x).getJSONArray("threads")
                                    .getJSONObject(y));
                        }
                    }
                    if (jsonArrayNew.length()>0){
                        jsonObjectNew=new JSONObject();
                        jsonObjectNew.put("userId",jsonArry.getJSONObject(x).getString("userId"));
                        jsonObjectNew.put("threads",jsonArrayNew);
                        jsonArrayUpdated.put(jsonObjectNew);
                    }
                }
            }

            boolean countStatus=false;
            for (int x = 0; x < jsonArrayUpdated.length(); x++) {
                for (int y = 0; y < jsonArrayUpdated.getJSONObject(x).getJSONArray("threads").length(); y++) {
                    if (jsonArrayUpdated.getJSONObject(x).getJSONArray("threads")
                            .getJSONObject(y).getInt("unreadMessageCount")>0) {
                        countStatus=true;
                        // break leaves only the inner loop; the outer loop runs on but cannot
                        // clear countStatus.
                        break;
                    }
                }
            }

            // Unread messages show the indicator only for users with the chat role. No unread
            // messages hide it for everyone.
            if (countStatus) {
                if (singleTon.getChatRole()) {
                    indicatorMessage.setVisibility(View.VISIBLE);
                    Log.e("Visible","visible............................");
                }
            }else {
                indicatorMessage.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

        //Network call For Get Emp List

        public void networkCallGetEmpList() {
            // Sends nothing without a network connection.
            if (CheckNetworkConnection.NetworkConnection(activity)) {
                JSONObject jsonObject = createGetEmpListJson();
                Log.e("DashboardFragment", "networkCallGetEmpList-Request = " + jsonObject.optJSONObject("requestData"));
                Log.e("DashboardFragment", "XmwcsConstant.URL_CHAT.................. = " + XmwcsConstant.URL_CHAT);

                XMWJSONObjectRequest jsonObjectRequest = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("DashboardFragment", "onResponse = " + response.toString());

                        try {
                            if (response.getBoolean("status")) {

                                // The contact list is cached as a JSON string under the key
                                // registryId + "-Contacts" and also written row by row into
                                // DBHelper.
                                JSONArray jsonArray=response.getJSONObject("responseData").getJSONArray("contacts");
                                sharedPrefMedi.saveEmpList(activity,jsonArray.toString(),sharedPrefMedi.getRegistryId(activity)+"-"+"Contacts");
                                DBHelper myDb = new DBHelper(activity);
                                JSONObject jsonObject1;
                                // Every contact is written to the local DB. A contact missing a
                                // field is skipped and the loop goes on.
                                for (int x=0;x<jsonArray.length();x++){
                                    jsonObject1=jsonArray.getJSONObject(x);
                                    try {
                                        myDb.insertContact(jsonObject1.getString("userId"),jsonObject1.getString("name"),jsonObject1.getString("emailId"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Hidden contacts are stored too (as ThreadListFragment does), so their
                                // threads show their names; the cached list keeps that fragment from
                                // fetching them itself.
                                JSONArray hiddenContacts=response.getJSONObject("responseData").getJSONArray("hiddenContacts");
                                for (int x=0;x<hiddenContacts.length();x++){
                                    try {
                                        myDb.insertContact(hiddenContacts.getJSONObject(x).getString("userId"),hiddenContacts.getJSONObject(x).getString("name"),hiddenContacts.getJSONObject(x).getString("emailId"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                XMWToast.makeText(activity, response.getJSONObject("errorData").getString("displayMessage"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the thread-list call, a failed contacts request shows the Volley
                        // error message as a toast.
                        Toast.makeText(DashBoardActivity.this, "error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                // Same 60000 ms timeout with 0 retries as the thread-list request.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        }

    //Method to create Json For Get Emp List
    public JSONObject createGetEmpListJson() {
        // Builds the same request body as createJson: requestId 35, authToken, the "@dealer" user
        // id and device details. appVersion is again dropped when the package lookup fails.
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        String registryId = sharedPrefMedi.getRegistryId(activity);

        String version = null;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject requestDataObject = null,requestObject = new JSONObject();
        try {
            requestObject.put("requestId",35);
            requestObject.put("authToken",sharedPrefMedi.getAuthToken(activity));
            requestObject.put("username", registryId +"@dealer");

            requestDataObject = new JSONObject();
            requestDataObject.put("userId", registryId +"@dealer");
            requestDataObject.put("apiVersion", "1");
            requestDataObject.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            requestDataObject.put("osType", "Android");
            requestDataObject.put("appVersion", version);

            requestObject.put("requestData",requestDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

}
