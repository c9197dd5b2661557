/*
 * Shows the user's chat threads in an expandable list, grouped by the other participant, with a
 * search box that filters by user id, contact name or thread subject. When the view is created it
 * either fetches the contact list first (when none is cached for this registry id) or goes
 * straight to the thread-list request; the contact request then chains into the thread request and
 * stores contact names in the local database used for name lookups. Each thread-list response is
 * saved twice in shared preferences: as the full array, and as a pruned array without deleted
 * threads or empty groups. The search, clear-button and click handlers read the pruned array back,
 * while a "RefreshThreadList" broadcast applies push data to the stored full array without a
 * network call.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListFragment extends XMWFragment{
    XMWProgressDialog progressDialog;
    EditText searchEditText;
    ThreadListAdapter threadListAdapter;
    ExpandableListView expandableListView;
    ImageView icon_plus;
    XMWActivity activity;
    /**
     * Unpruned groups, each holding a "userId" and a "threads" array, taken from the server
     * response or parsed back from preferences in refrsehList.
     */
    JSONArray arrayGroupByUser;
    View div_line;
    CustomReceiver customReceiverForFirbase;
    /**
     * Set true in onCreateView and onResume and false in onDestroyView. It is public and static,
     * so other classes can check whether this list currently has a view.
     */
    public static boolean flagIfFragmentOpened;
    /**
     * True between onStop and the next onResume.
     */
    public static boolean flagIfFragmentStoppedState;
    /**
     * Null while no search is active. Otherwise it holds the groups last shown by a search, and
     * the group and child click handlers index into it when it is non-empty, so that list
     * positions match the adapter on screen.
     */
    JSONArray arrayChatHistoryFiltered;
    TextView no_chat_threads;
    RelativeLayout layout_no_chat_threads;
    SharedPrefMedi sharedPrefMedi;
    SingleTon singleTon;
    /**
     * Local contact store, queried by userId for a "name" column and filled from the contact-list
     * response.
     */
    DBHelper mydb;

    public ThreadListFragment() {
    }

    public static ThreadListFragment newInstance() {
        ThreadListFragment fragment = new ThreadListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initialiseVariables must run first, because every later step here reads the view and
        // helper fields it assigns.
        View rootView = inflater.inflate(R.layout.threadlist_fragment, container, false);

        Log.e("ThreadListFragment", "onCreateView...............");

        initialiseVariables(rootView);

        // Hands these views to the shared singleton, which makes them reachable from outside this
        // fragment.
        singleTon.setLayoutNoChatsAvailable(layout_no_chat_threads);
        singleTon.setExpandableListViewThreadsChat(expandableListView);
        ((DashBoardActivity)getActivity()).hideBottomMenuBarLayout();
        no_chat_threads.setTypeface(XmwUtils.getFont(getActivity(), 2));

        // Registered against the activity here and unregistered in onDestroyView, so the two calls
        // must stay paired across view recreation.
        customReceiverForFirbase = new CustomReceiver();
        activity.registerReceiver(customReceiverForFirbase, new IntentFilter("RefreshThreadList"));

        // Opens the progress dialog and starts loading. Responses arrive later, on the main
        // thread, after the listeners below are set.
        networkCallLogic();

        flagIfFragmentOpened = true;

        // Only attaches the search TextWatcher. No filtering happens until the text changes.
        filterThreadList();

        hideKeypad();

        setClickListeners();

        setSearchRightDrawableTouchEvent();

        setExpListViewListeners();

        return rootView;
    }

    private void initialiseVariables(View rootView) {
        searchEditText = (EditText) rootView.findViewById(R.id.search);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        layout_no_chat_threads = (RelativeLayout) rootView.findViewById(R.id.layout_no_chat_threads);
        no_chat_threads = (TextView) rootView.findViewById(R.id.no_chat_threads);
        icon_plus = (ImageView) rootView.findViewById(R.id.icon_plus);

        // The cast assumes the host is always a DashBoardActivity, which onCreateView also relies
        // on when it hides the bottom menu.
        activity = (DashBoardActivity)getActivity();

        singleTon = SingleTon.getInstance();
        sharedPrefMedi = SharedPrefMedi.getInstance();

        // Created once for click handling. The search code opens its own helpers per lookup.
        mydb = new DBHelper(activity);
    }

    /**
     * Cached contacts are keyed as "<registryId>-Contacts", so switching users gives a different
     * key and forces a fresh fetch.
     */
    private void networkCallLogic() {
        String empList = sharedPrefMedi.getEmpList(activity, sharedPrefMedi.getRegistryId(activity)+"-Contacts");

        // An empty string means no contacts are cached, so they are fetched first and that
        // response starts the thread request. Either way the dialog opened here is dismissed by a
        // later response, by an error, or by the offline branch.
        if(empList.equals("")){
            progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            networkCallGetEmpList();
        }else{
            progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            networkCallListChatThreads();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("ThreadListFragment", "onStart..............");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ThreadListFragment", "onResume.................");
        // These flags are reset on every resume, not only on first creation, so returning from a
        // child screen marks the list as visible again.
        flagIfFragmentOpened = true;
        flagIfFragmentStoppedState = false;
    }

    /**
     * Opens the chat screen for one thread. arrayGroup must be the same array the visible adapter
     * was built from, so that groupPosition and childPosition point at the tapped row.
     */
    private void childClickHandling(JSONArray arrayGroup, int groupPosition, int childPosition) {
        try {
            String aliasName = "";
            String groupUserId = arrayGroup.getJSONObject(groupPosition).getString("userId");
            // The contact name is looked up by the group's userId. If there is no row, aliasName
            // stays "" and the chat screen gets an empty name.
            Cursor cursor = mydb.getData(groupUserId);
            Log.e("ThreadListAdapter", "cursor count from................"+cursor.getCount());
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                aliasName = cursor.getString(cursor.getColumnIndex("name"));
                if (!cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }else{
                cursor.close();
            }

            // Passes the group's whole threads array as a JSON string plus the child index, so the
            // chat screen picks the thread itself. The screen replaces the detail container and is
            // added to the back stack, so pressing back returns here.
            ChatScreen chatScreen = ChatScreen.newInstance(arrayGroup.getJSONObject(groupPosition).getJSONArray("threads").toString(), childPosition, aliasName);
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, chatScreen, "ChatScreen").addToBackStack("ChatScreen").commit();

            // Both the new-message flag and the push notification are keyed by the thread's
            // numeric "id", turned into a string for the flag.
            sharedPrefMedi.saveNewMessageFlag(activity, false, String.valueOf(arrayGroup.getJSONObject(groupPosition).getJSONArray("threads").getJSONObject(childPosition).getInt("id")));

            UtilsSelranix.removePushNotification(activity, arrayGroup.getJSONObject(groupPosition).getJSONArray("threads").getJSONObject(childPosition).getInt("id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the thread-list request. On success it stores the full group array in the singleton
     * and in preferences, then builds and stores the pruned array that the adapter and every other
     * handler here use.
     */
    public void networkCallListChatThreads() {
        if(CheckNetworkConnection.NetworkConnection(getActivity())) {
            JSONObject jsonObjectRequest = createJson();

            Log.e("ThreadListFragment", "networkCallListChatThreads-Request = " + jsonObjectRequest.toString());

            XMWJSONObjectRequest volleyJsonObjectRequest = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT_THREADS_LIST_GROUPWISE, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed before parsing, so a malformed response
                            // cannot leave it on screen.
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                            Log.e("ThreadListFragment", "onResponse = "+response.toString());
                            try {
                                boolean status = response.getBoolean("status");
                                if(status){
                                    arrayGroupByUser = response.getJSONObject("responseData").getJSONArray("groupByUser");

                                    singleTon.setJSONArryGroupByUser(arrayGroupByUser);

                                    sharedPrefMedi.saveJsonGroup(activity, arrayGroupByUser.toString());

                                    // Pruning example: group A has t1 (deleted) and t2, and group
                                    // B has only t3 (deleted). The result is [A with t2], and B is
                                    // dropped because no live threads remain.
                                    JSONArray arrayGroupByUserModified = new JSONArray();
                                    if(arrayGroupByUser.length()>0) {
                                        for (int groupIndex = 0; groupIndex < arrayGroupByUser.length(); groupIndex++) {
                                            JSONArray arrayThreatsTemp = new JSONArray();
                                            for (int threadIndex = 0; threadIndex < arrayGroupByUser.getJSONObject(groupIndex).getJSONArray("threads").length(); threadIndex++) {
                                                if(!arrayGroupByUser.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex).getBoolean("deleted")) {
                                                    arrayThreatsTemp.put(arrayGroupByUser.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex));
                                                }
                                            }

                                            if(arrayThreatsTemp.length()>0) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("userId", arrayGroupByUser.getJSONObject(groupIndex).getString("userId"));
                                                jsonObject.put("threads", arrayThreatsTemp);

                                                arrayGroupByUserModified.put(jsonObject);
                                            }
                                        }

                                        // Saved before the adapter is built, because the search
                                        // and click handlers re-read this stored copy rather than
                                        // the local variable.
                                        sharedPrefMedi.saveJsonGroupModified(activity, arrayGroupByUserModified.toString());

                                        if (arrayGroupByUserModified.length() > 0) {
                                            threadListAdapter = new ThreadListAdapter(activity, arrayGroupByUserModified);
                                            expandableListView.setAdapter(threadListAdapter);
                                            layout_no_chat_threads.setVisibility(View.GONE);

                                            // When the singleton says a chat should be opened from
                                            // a push, the group holding the thread id saved at
                                            // push time is expanded. The break only leaves the
                                            // inner thread loop, so later groups are still
                                            // scanned.
                                            if(singleTon.getToOpenChatScreenStatus()){
                                                for (int groupIndex = 0; groupIndex < arrayGroupByUserModified.length(); groupIndex++) {
                                                    for (int threadIndex = 0; threadIndex < arrayGroupByUserModified.getJSONObject(groupIndex).getJSONArray("threads").length(); threadIndex++) {
                                                        if (arrayGroupByUserModified.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex).getInt("id") == SharedPrefMedi.getInstance().getChatThreadIdOnPushReceived(activity)) {

                                                            expandableListView.expandGroup(groupIndex);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            // Re-applies any search text still in the box, so a
                                            // reload does not drop the user's filter.
                                            String searchText = searchEditText.getText().toString();

                                            Log.e("searchText", "searchText............. "+searchText);

                                            if(!searchText.equals("")){
                                                searchFilterOnBack(searchText);
                                            }
                                        }else{
                                            // Every thread was deleted. An empty adapter replaces
                                            // the old one so stale rows disappear, and the
                                            // empty-state layout is shown.
                                            expandableListView.setAdapter((BaseExpandableListAdapter) null);
                                            threadListAdapter = new ThreadListAdapter(activity, arrayGroupByUserModified);
                                            expandableListView.setAdapter(threadListAdapter);

                                            layout_no_chat_threads.setVisibility(View.VISIBLE);
                                        }

                                    }else{
                                        // The server returned no groups. An empty pruned array is
                                        // stored so later reads find valid JSON, but the adapter
                                        // is left unchanged.
                                        sharedPrefMedi.saveJsonGroupModified(activity, arrayGroupByUserModified.toString());
                                        layout_no_chat_threads.setVisibility(View.VISIBLE);
                                    }

                                }else{
                                    // On a false status the server's displayMessage is shown and
                                    // nothing is stored.
                                    XMWToast.makeText(activity, response.getJSONObject("errorData").getString("displayMessage"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });

            // A 60 000 ms timeout with zero retries, so the POST is sent at most once.
            int socketTimeout = 60000;//60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            volleyJsonObjectRequest.setRetryPolicy(policy);

            volleyJsonObjectRequest.setTag(new Date());

            VolleySingleton.getInstance(activity).addToRequestQueue(volleyJsonObjectRequest);
        }else{
            // Offline: no request is sent and only the dialog is closed.
            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
        }
    }

    public JSONObject createJson() {
        String userId = sharedPrefMedi.getRegistryId(activity);

        // If the package lookup fails this stays null, and org.json's put with a null value
        // removes the key, so "appVersion" is then left out of the body.
        String myVersionName = null;
        try {
            myVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject jsonParm = new JSONObject();
        try {
            // requestId 35 is also sent by createGetEmpListJson. The two requests differ only by
            // URL and by the userId suffix in requestData.
            jsonParm.put("requestId", 35);
            jsonParm.put("authToken", sharedPrefMedi.getAuthToken(activity));
            jsonParm.put("username", userId + "@dealer");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId + "@dealer");
            jsonObject.put("apiVersion", "1");
            jsonObject.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            jsonObject.put("osType", "Android");
            jsonObject.put("appVersion", myVersionName);

            jsonParm.put("requestData", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParm;
    }


    /**
     * Fetches the contact list. On success it caches the contacts, starts the thread-list request,
     * and writes hidden and visible contacts into the local database for name lookups.
     */
    public void networkCallGetEmpList() {
        if(CheckNetworkConnection.NetworkConnection(getActivity())){
            JSONObject jsonObjectRequest = createGetEmpListJson();

            Log.e("ThreadListFragment", "networkCallGetEmpList-Request sent");

            XMWJSONObjectRequest volleyJsonObjectRequest = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT, jsonObjectRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("ThreadListFragment", "onResponse = "+response.toString());
                            try {
                                boolean status = response.getBoolean("status");
                                if(status){
                                    JSONObject jsonObjectTemp = response.getJSONObject("responseData");
                                    JSONArray contacts = jsonObjectTemp.getJSONArray("contacts");
                                    JSONArray hiddenContacts = jsonObjectTemp.getJSONArray("hiddenContacts");

                                    // Cached under the same "<registryId>-Contacts" key that
                                    // networkCallLogic checks, so the next opening skips this
                                    // request.
                                    sharedPrefMedi.saveEmpList(activity, contacts.toString(), sharedPrefMedi.getRegistryId(activity)+"-Contacts");

                                    // The thread request starts before the database inserts. It
                                    // only needs the cached contacts, and it will dismiss the
                                    // progress dialog when it finishes.
                                    networkCallListChatThreads();

                                    // Each contact has its own try block, so one entry missing
                                    // "userId", "name" or "emailId" skips only that entry.
                                    for(int i =0; i< hiddenContacts.length(); i++){
                                        try {
                                            mydb.insertContact(hiddenContacts.getJSONObject(i).getString("userId"), hiddenContacts.getJSONObject(i).getString("name"), hiddenContacts.getJSONObject(i).getString("emailId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    for(int i =0; i< contacts.length(); i++){
                                        try {
                                            mydb.insertContact(contacts.getJSONObject(i).getString("userId"), contacts.getJSONObject(i).getString("name"), contacts.getJSONObject(i).getString("emailId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }else{
                                    XMWToast.makeText(activity, response.getJSONObject("errorData").getString("displayMessage"), Toast.LENGTH_LONG).show();
                                    // Threads are still loaded when the contact request reports
                                    // failure, which also lets that request close the dialog.
                                    networkCallListChatThreads();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure here means the thread request was never reached,
                                // so the dialog is closed in this handler.
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });

            int socketTimeout = 60000;//60 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            volleyJsonObjectRequest.setRetryPolicy(policy);

            volleyJsonObjectRequest.setTag(new Date());

            VolleySingleton.getInstance(activity).addToRequestQueue(volleyJsonObjectRequest);
        }else{
            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
        }
    }

    public JSONObject createGetEmpListJson() {
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();

        String registryId = sharedPrefMedi.getRegistryId(activity);

        String myVersionName = null;
        try {
            myVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject jsonParm = new JSONObject();
        try {
            jsonParm.put("requestId", 35);
            jsonParm.put("authToken", sharedPrefMedi.getAuthToken(activity));

            jsonParm.put("username", registryId+"@dealer");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", registryId+"@employee");
            jsonObject.put("apiVersion", "1");
            jsonObject.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            jsonObject.put("osType", "Android");
            jsonObject.put("appVersion", myVersionName);

            jsonParm.put("requestData", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParm;
    }

    /**
     * Applies one push payload to the stored full group array, saves it, rebuilds the pruned array
     * and adapter, and expands the group holding the affected thread. No network call is made.
     */
    public void refrsehList(JSONObject data) {
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();

        // Starts from the full array saved by the last thread-list response or refresh, not from
        // what the adapter currently shows.
        final String jsonForGroup = sharedPrefMedi.getJsonGroup(AppController.getContext());

        try {
            arrayGroupByUser = new JSONArray(jsonForGroup);
        } catch (JSONException e) {
            e.printStackTrace();
            arrayGroupByUser = null;
        }

        try {
            if(data.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                // a failure while updating message counts still lets the list be rebuilt
                try {
                    for(int i=0; i<arrayGroupByUser.length(); i++){
                        for(int j=0; j<arrayGroupByUser.getJSONObject(i).getJSONArray("threads").length(); j++){
                            // The thread is matched on NOTIFY_MESSAGE_KEY.chatThread. The match is
                            // marked live again, its lastMessageOn set to the device's current
                            // time, and its unread count raised by one (for example 2 becomes 3).
                            // The break leaves only the inner loop.
                            if(arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getInt("id") == data.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")){
                                arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).put("lastMessageOn", System.currentTimeMillis());
                                arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).put("deleted", false);

                                int tempPreviousCount = arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getInt("unreadMessageCount");
                                arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).put("unreadMessageCount", tempPreviousCount+1);

                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else  if(data.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
                for(int i=0; i<arrayGroupByUser.length(); i++){
                    for(int j=0; j<arrayGroupByUser.getJSONObject(i).getJSONArray("threads").length(); j++){
                        if(arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getInt("id") == data.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")){
                            arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).put("status", "Accept");
                            arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).put("deleted", "false");
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A payload without NOTIFY_CALLNAME, or a status update that fails to parse, leaves
            // the list and the stored data untouched.
            e.printStackTrace();
            return;
        }

        try {
            // Saved before pruning, so the stored full array still keeps deleted threads for later
            // refreshes.
            sharedPrefMedi.saveJsonGroup(activity, arrayGroupByUser.toString());

            // Drops deleted threads from arrayGroupByUser itself, so the singleton receives this
            // pruned form while preferences keep the full one.
            for(int i=0; i<arrayGroupByUser.length(); i++){
                JSONArray arrayThreatsTemp = new JSONArray();
                for(int j=0; j<arrayGroupByUser.getJSONObject(i).getJSONArray("threads").length(); j++){
                    if(!arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getBoolean("deleted")) {
                        arrayThreatsTemp.put(arrayGroupByUser.getJSONObject(i).getJSONArray("threads").getJSONObject(j));
                    }
                }
                arrayGroupByUser.getJSONObject(i).put("threads", arrayThreatsTemp);
            }

            // Because the pass above already removed deleted threads, this pass in effect only
            // drops groups left with no threads.
            JSONArray arrayGroupByUserModified = new JSONArray();
            for (int groupIndex = 0; groupIndex < arrayGroupByUser.length(); groupIndex++) {
                JSONArray arrayThreatsTemp = new JSONArray();
                for (int threadIndex = 0; threadIndex < arrayGroupByUser.getJSONObject(groupIndex).getJSONArray("threads").length(); threadIndex++) {
                    if(!arrayGroupByUser.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex).getBoolean("deleted")) {
                        arrayThreatsTemp.put(arrayGroupByUser.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex));
                    }
                }

                if(arrayThreatsTemp.length()>0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", arrayGroupByUser.getJSONObject(groupIndex).getString("userId"));
                    jsonObject.put("threads", arrayThreatsTemp);

                    arrayGroupByUserModified.put(jsonObject);
                }
            }

            singleTon.setJSONArryGroupByUser(arrayGroupByUser);

            sharedPrefMedi.saveJsonGroupModified(activity, arrayGroupByUserModified.toString());

            if (arrayGroupByUserModified.length() > 0) {
                expandableListView.setAdapter((BaseExpandableListAdapter) null);
                ThreadListAdapter adapter = new ThreadListAdapter(activity, arrayGroupByUserModified);
                expandableListView.setAdapter(adapter);
                layout_no_chat_threads.setVisibility(View.GONE);

                // Re-reads the pruned array just saved so that group indices match the adapter
                // just built, then expands the group holding the notified thread.
                String jsonForGroupModified = sharedPrefMedi.getJsonGroupModified(activity);
                JSONArray tempArrayMain = null;
                try {
                    tempArrayMain = new JSONArray(jsonForGroupModified);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(data.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                    for(int i=0; i<tempArrayMain.length(); i++){
                        for(int j=0; j<tempArrayMain.getJSONObject(i).getJSONArray("threads").length(); j++){
                            if(tempArrayMain.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getInt("id") == data.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")){
                                expandableListView.expandGroup(i);
                                break;
                            }
                        }
                    }
                }else  if(data.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
                    for(int i=0; i<tempArrayMain.length(); i++){
                        for(int j=0; j<tempArrayMain.getJSONObject(i).getJSONArray("threads").length(); j++){
                            if(tempArrayMain.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getInt("id") == data.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")){
                                expandableListView.expandGroup(i);
                                break;
                            }
                        }
                    }
                }
            }else{
                // No live threads remain. An empty adapter replaces the old rows and the
                // empty-state layout is shown.
                expandableListView.setAdapter((BaseExpandableListAdapter) null);
                ThreadListAdapter adapter = new ThreadListAdapter(activity, arrayGroupByUserModified);
                expandableListView.setAdapter(adapter);

                layout_no_chat_threads.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each keystroke rebuilds the adapter from the stored pruned array. filterThreadList and
     * searchFilterOnBack share the same matching rules.
     */
    private void filterThreadList() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                try {
                    String jsonForGroupModified = sharedPrefMedi.getJsonGroupModified(activity);

                    List<String> list = new ArrayList<String>();
                    JSONArray arrayMainThreadTemp = new JSONArray(jsonForGroupModified);

                    for (int groupIndex = 0; groupIndex < arrayMainThreadTemp.length(); groupIndex++) {

                        // A fresh DBHelper is made for each group's name lookup.
                        DBHelper mydb = new DBHelper(activity);
                        Cursor cursor = mydb.getData(arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId"));
                        Log.e("ThreadListFragment", "cursor count from................"+cursor.getCount());
                        if(cursor.getCount()>0){
                            cursor.moveToFirst();
                            String aliasName = cursor.getString(cursor.getColumnIndex("name"));

                            list.add(aliasName);

                            if (!cursor.isClosed()) {
                                cursor.close();
                                cursor = null;
                            }

                        }else{
                            // keep the names aligned with the groups
                            list.add("");
                            cursor.close();
                        }
                    }

                    // An empty query clears arrayChatHistoryFiltered, so the click handlers fall
                    // back to the stored pruned array that this adapter is built from.
                    if(s.toString().equals("")){
                        arrayChatHistoryFiltered = null;
                        expandableListView.setAdapter((BaseExpandableListAdapter) null);
                        threadListAdapter = new ThreadListAdapter(activity, arrayMainThreadTemp);
                        expandableListView.setAdapter(threadListAdapter);
                        layout_no_chat_threads.setVisibility(View.GONE);
                    }else {

                        // Matching uses the lowercased, trimmed query. A group whose userId or
                        // contact name contains it is kept whole; otherwise only threads whose
                        // subject contains it are kept. Example: for "Ram ", a group named
                        // "Ramesh" keeps every thread, while a group named "Sita" with subjects
                        // "Ram order" and "Invoice" keeps only "Ram order".
                        arrayChatHistoryFiltered = new JSONArray();
                        for (int groupIndex = 0; groupIndex < arrayMainThreadTemp.length(); groupIndex++) {

                            if(arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId").toLowerCase().contains(s.toString().toLowerCase().trim())
                                    ||  list.get(groupIndex).toLowerCase().contains(s.toString().toLowerCase().trim())){

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userId", arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId"));
                                jsonObject.put("threads", arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads"));

                                arrayChatHistoryFiltered.put(jsonObject);

                            }else{
                                JSONArray arrayTemp = new JSONArray();
                                for (int threadIndex = 0; threadIndex < arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads").length(); threadIndex++) {
                                    if (arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex).getString("subject").toLowerCase().trim().contains(s.toString().toLowerCase().trim())) {
                                        arrayTemp.put(arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex));
                                    }
                                }

                                if(arrayTemp.length()>0) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("userId", arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId"));
                                    jsonObject.put("threads", arrayTemp);

                                    arrayChatHistoryFiltered.put(jsonObject);
                                }
                            }
                        }

                        expandableListView.setAdapter((BaseExpandableListAdapter) null);
                        threadListAdapter = new ThreadListAdapter(activity, arrayChatHistoryFiltered);
                        expandableListView.setAdapter(threadListAdapter);
                        // The empty-state layout stays hidden even when nothing matches, so a
                        // search with no results shows an empty list.
                        layout_no_chat_threads.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs the same filter for a given keyword, without a TextWatcher. The thread-list response
     * calls it only when the box holds non-empty text, so there is no empty-keyword branch.
     */
    public void searchFilterOnBack(String keyWord) {
        try {
            String jsonForGroupModified = sharedPrefMedi.getJsonGroupModified(activity);

            List<String> list = new ArrayList<String>();
            JSONArray arrayMainThreadTemp = new JSONArray(jsonForGroupModified);

            arrayChatHistoryFiltered = new JSONArray();

            // Fills the name list in group order, so list.get(groupIndex) below belongs to the
            // same group.
            for (int groupIndex = 0; groupIndex < arrayMainThreadTemp.length(); groupIndex++) {

                DBHelper mydb = new DBHelper(activity);
                Cursor cursor = mydb.getData(arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId"));
                Log.e("ThreadListFragment", "cursor count from................"+cursor.getCount());
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    String aliasName = cursor.getString(cursor.getColumnIndex("name"));

                    list.add(aliasName);

                    if (!cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }

                }else{
                    // keep the names aligned with the groups
                    list.add("");
                    cursor.close();
                }
            }

            for (int groupIndex = 0; groupIndex < arrayMainThreadTemp.length(); groupIndex++) {

                if(arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId").toLowerCase().contains(keyWord.toString().toLowerCase().trim())
                        ||  list.get(groupIndex).toLowerCase().contains(keyWord.toString().toLowerCase().trim())){

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId"));
                    jsonObject.put("threads", arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads"));

                    arrayChatHistoryFiltered.put(jsonObject);

                }else{
                    JSONArray arrayTemp = new JSONArray();
                    for (int threadIndex = 0; threadIndex < arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads").length(); threadIndex++) {
                        if (arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex).getString("subject").toLowerCase().trim().contains(keyWord.toString().toLowerCase().trim())) {
                            arrayTemp.put(arrayMainThreadTemp.getJSONObject(groupIndex).getJSONArray("threads").getJSONObject(threadIndex));
                        }
                    }

                    if(arrayTemp.length()>0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", arrayMainThreadTemp.getJSONObject(groupIndex).getString("userId"));
                        jsonObject.put("threads", arrayTemp);

                        arrayChatHistoryFiltered.put(jsonObject);
                    }
                }
            }

            expandableListView.setAdapter((BaseExpandableListAdapter) null);
            threadListAdapter = new ThreadListAdapter(activity, arrayChatHistoryFiltered);
            expandableListView.setAdapter(threadListAdapter);
            layout_no_chat_threads.setVisibility(View.GONE);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The plus icon opens the employee list on the back stack, using the same container and
     * animations as the chat screen.
     */
    private void setClickListeners() {
        icon_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmployeeListScreen employeeListScreen = EmployeeListScreen.newInstance();
                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).replace(R.id.menu_detail_container, employeeListScreen, "EmployeeListScreen").addToBackStack("EmployeeListScreen").commit();
            }
        });
    }

    private void setSearchRightDrawableTouchEvent() {
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // drawable at the right end of the box.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap that ends within the right drawable's width from the box's right edge
                    // counts as the clear button.
                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Cleared before setText, which also fires the TextWatcher's empty-query
                        // branch. The adapter built below then replaces the one the watcher made.
                        arrayChatHistoryFiltered = null;
                        searchEditText.setText("");

                        expandableListView.setAdapter((BaseExpandableListAdapter) null);
                        // Built from the stored filtered list, the same data child clicks read.
                        try {
                            threadListAdapter = new ThreadListAdapter(activity, new JSONArray(sharedPrefMedi.getJsonGroupModified(activity)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        expandableListView.setAdapter(threadListAdapter);
                        layout_no_chat_threads.setVisibility(View.GONE);
                        // Returning true consumes the tap, so the EditText does not also handle it
                        // as a normal touch.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Group clicks clear a new-message flag, child clicks open the chat, and expansions record the
     * last expanded position.
     */
    private void setExpListViewListeners() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                // Keeps the tapped row's divider view in a field. Only the indicator below is
                // changed here.
                div_line = view.findViewById(R.id.div_line);

                TextView textViewIndicatior = (TextView) view.findViewById(R.id.indicator);

                // Hides the indicator in the tapped row right away, before the adapter redraws it.
                textViewIndicatior.setVisibility(View.GONE);

                try {
                    // Clears the new-message flag for the group's userId, found by position in
                    // the array behind the adapter. Returning false keeps the default expand and
                    // collapse.
                    JSONArray arrayGroup = (arrayChatHistoryFiltered != null && arrayChatHistoryFiltered.length() > 0)
                            ? arrayChatHistoryFiltered : new JSONArray(sharedPrefMedi.getJsonGroupModified(activity));
                    sharedPrefMedi.saveNewMessageFlagOnGroup(activity, false, arrayGroup.getJSONObject(groupPosition).getString("userId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });


        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Log.e("ThreadListFragment", "groupPosition............."+groupPosition);
                Log.e("ThreadListFragment", "childPosition............."+childPosition);

                // Uses the same array as the visible adapter: the filtered one while a search has
                // results, otherwise the stored pruned array.
                if(arrayChatHistoryFiltered!= null && arrayChatHistoryFiltered.length()>0){
                    childClickHandling(arrayChatHistoryFiltered, groupPosition, childPosition);
                }else{
                    String jsonForGroupModified = sharedPrefMedi.getJsonGroupModified(activity);
                    JSONArray arrayMainThreadTemp = null;
                    try {
                        arrayMainThreadTemp = new JSONArray(jsonForGroupModified);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    childClickHandling(arrayMainThreadTemp, groupPosition, childPosition);
                }


                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Holds the position of the most recently expanded group, or -1 before any expansion.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                previousGroup = groupPosition;
            }
        });

    }

    private void hideKeypad() {
        // Keeps the soft keyboard hidden when this screen opens, even though the search box can
        // take focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("ThreadListFragment", "onStop..............");
        // Only the flag changes here. The broadcast receiver stays registered until onDestroyView.
        flagIfFragmentStoppedState = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("ThreadListFragment", "onDestroyView.................");
        flagIfFragmentOpened = false;
        // Pairs with the registration in onCreateView. Since each new view registers a new
        // receiver, this unregistration is needed so the activity does not keep an old one.
        activity.unregisterReceiver(customReceiverForFirbase);
    }

    /**
     * Receives "RefreshThreadList" broadcasts whose "JSON" extra holds a push payload, and hands
     * it to refrsehList.
     */
    class CustomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ThreadListFragment", "onReceive...............................");
            Bundle extras = intent.getExtras();
            String notificationJson = extras.getString("JSON");

            try {
                JSONObject data = new JSONObject(notificationJson);
                // Clearing the search first runs the watcher's empty-query branch, which resets
                // arrayChatHistoryFiltered. After that, clicks index into the pruned array that
                // refrsehList saves and builds its adapter from.
                searchEditText.setText("");
                ThreadListFragment.this.refrsehList(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
