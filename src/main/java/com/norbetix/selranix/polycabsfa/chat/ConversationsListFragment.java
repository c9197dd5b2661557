/*
 * Shows the dealer's chat threads in a list, reading them from the local SQLite cache when it can
 * and from the server when it must. onCreateView picks the path. With no saved contacts string, it
 * fetches contacts, stores them in preferences and the contacts table, then fetches the threads.
 * With contacts saved, it reads the threads through DBHelper and goes to the network only when
 * that table is empty. Both network methods share the progressDialog field, which the caller sets
 * before calling, and every path that ends the chain dismisses it. Threads fetched from the server
 * are written back through insertThreads so the next opening can be served from the cache.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.selranix.mypolycab.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationsListFragment extends XMWFragment {

    /**
     * Host activity, cast in onCreateView. createJson, both network methods and DBHelper use it as
     * their Context, so none of them works before onCreateView has set it.
     */
    XMWActivity activity;

    TextView heading, headline, no_chat_threads;

    TextView subHeading;

    SharedPrefMedi sharedPrefMedi;

    ListView listView;

    SingleTon singleTon;

    RelativeLayout layout_no_chat_threads;

    /**
     * Shared by both network calls. Whoever starts a call shows it first. When the contacts call
     * succeeds it leaves the dialog open for the thread-list call, which then dismisses it.
     */
    XMWProgressDialog  progressDialog;

    /**
     * Set in onStop and only logged in onResume within this class.
     */
    boolean flag;

    /**
     * Static, so one value is shared by every instance. It is true from onCreateView or onResume
     * until onStop.
     */
    public static boolean flagIfFragmentOpened;

    ImageView icon_plus;

    /**
     * Opened in onCreateView. It serves the cached thread read and receives the threads that
     * networkCallListChatThreads fetches.
     */
    DBHelper mydb;

    /**
     * Argument keys read in onCreate. newInstance attaches no bundle, so a fragment made that way
     * keeps mParam1 at 0 and mParam2 at null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private int mParam1;
    private String mParam2;

    public ConversationsListFragment() {
        // Required empty public constructor
    }

    public static ConversationsListFragment newInstance() {
        ConversationsListFragment fragment = new ConversationsListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("ConversationsListFragment","onStop..............");
        // Marks the fragment as no longer open, so flagIfFragmentOpened is false while it is
        // stopped.
        flag=true;
        flagIfFragmentOpened = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("ConversationsListFragment","onStart..............");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ConversationsListFragment","onResume.................");
        Log.e("ConversationsListFragment","flag................."+flag);

        flagIfFragmentOpened = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_conversationslist, container, false);
        Log.e("ConversationsListFragment","onCreateView...............");
        headline = (TextView) view.findViewById(R.id.headline);
        heading = (TextView) view.findViewById(R.id.heading);
        subHeading = (TextView) view.findViewById(R.id.sub_heading);
        layout_no_chat_threads = (RelativeLayout) view.findViewById(R.id.layout_no_chat_threads);
        no_chat_threads = (TextView) view.findViewById(R.id.no_chat_threads);
        listView = (ListView) view.findViewById(R.id.listView);
        icon_plus = (ImageView) view.findViewById(R.id.icon_plus);

        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (DashBoardActivity) getActivity();
        singleTon = SingleTon.getInstance();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        mydb = new DBHelper(activity);

        // Hands the placeholder layout and the list to the shared SingleTon, so other code can
        // reach these exact views.
        singleTon.setLayoutNoChatsAvailable(layout_no_chat_threads);
        singleTon.setListViewConversationList(listView);


        heading.setText(singleTon.getDealerName());

        headline.setTypeface(XmwUtils.getFont(getActivity(), 1));
        heading.setTypeface(XmwUtils.getFont(getActivity(), 1));
        subHeading.setTypeface(XmwUtils.getFont(getActivity(), 2));
        no_chat_threads.setTypeface(XmwUtils.getFont(getActivity(), 2));

        // No cached contacts yet: fetch them first, the thread list follows
        if(sharedPrefMedi.getEmpList(activity,sharedPrefMedi.getRegistryId(activity)+"-Contacts").equals(""))
        {
            // The thread-list call that networkCallGetEmpList chains on success dismisses it;
            // networkCallGetEmpList dismisses it itself when the contacts call fails.
            progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            // The saved value is the contacts array as JSON text. An empty server list is
            // therefore saved as "[]", which counts as cached. Only a stored value equal to ""
            // leads to this call.
            networkCallGetEmpList();
        }
        else {
            Cursor cursorThreads;
            // Rows come back ordered by lastMessageOn, descending. The cursor is read in the count
            // > 0 branch and closed after both branches.
            cursorThreads = mydb.getAllThreadsDesc();
            Log.e("ConversationsListFragment", "cursorThreads count ................" + cursorThreads.getCount());
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();



            if (cursorThreads.getCount() > 0) {

                // There are cached threads, so the "no chats" placeholder is hidden before the
                // list is filled.
                layout_no_chat_threads.setVisibility(View.GONE);

                cursorThreads.moveToFirst();

                while (!cursorThreads.isAfterLast()) {
                    jsonObject = new JSONObject();

                    int id = cursorThreads.getInt(cursorThreads.getColumnIndex(DBHelper.CONTACTS_COLUMN_CHAT_ID));
                    String subject = cursorThreads.getString(cursorThreads.getColumnIndex(DBHelper.CONTACTS_COLUMN_SUBJECT));
                    String fromUserId = cursorThreads.getString(cursorThreads.getColumnIndex(DBHelper.CONTACTS_COLUMN_FROM_USER_ID));
                    String toUserId = cursorThreads.getString(cursorThreads.getColumnIndex(DBHelper.CONTACTS_COLUMN_TO_USER_ID));
                    String status = cursorThreads.getString(cursorThreads.getColumnIndex(DBHelper.CONTACTS_COLUMN_STATUS));
                    // insertThreads stores this value as text (String.valueOf of a long), so it is
                    // parsed back into a long here. The spaNo, spaExpiry and lmeNote columns are
                    // stored alongside but are not copied into the object.
                    long lastMessageOn = Long.parseLong(cursorThreads.getString(cursorThreads.getColumnIndex(DBHelper.CONTACTS_COLUMN_TIME_LAST_MESSAGE)));


                    try {
                        jsonObject.put("id", id);
                        jsonObject.put("subject", subject);
                        jsonObject.put("fromUserId", fromUserId);
                        jsonObject.put("toUserId", toUserId);
                        jsonObject.put("status", status);
                        jsonObject.put("lastMessageOn", lastMessageOn);

                        jsonArray.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cursorThreads.moveToNext();
                }


                // The adapter receives the rows in cursor order, each as an object with the six
                // keys put above.
                ConversationsListAdapter conversationsListAdapter = new ConversationsListAdapter(activity, jsonArray);
                listView.setAdapter(conversationsListAdapter);

            }
            else {
                // Contacts are cached but the threads table is empty, so the list comes from the
                // server; that call dismisses this dialog.
                progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                networkCallListChatThreads();
            }
            cursorThreads.close();
        }

        // Set here as well as in onResume, so the flag is true as soon as the view exists.
        flagIfFragmentOpened = true;

        icon_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding the transaction to the back stack means Back returns to this list rather
                // than leaving the screen.
                EmployeeListScreen fragment = EmployeeListScreen.newInstance();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                        .replace(R.id.menu_detail_container, fragment, "EmployeeListScreen")
                        .addToBackStack("EmployeeListScreen")
                        .commit();
            }
        });

        return view;
    }


    /**
     * POSTs the createJson body to the thread-list URL and fills the list from responseData.list.
     * Each item is also cached via insertThreads. The caller must have set progressDialog, because
     * every outcome dismisses it: response, error, or no connection.
     */
    public void networkCallListChatThreads() {
        if(CheckNetworkConnection.NetworkConnection(getActivity())) {

            JSONObject jsonObject = createJson();
            Log.e("ConversationListFragment", "networkCallListChatThreads-Request = " + jsonObject.toString());
            XMWJSONObjectRequest request = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT_THREADS_LIST, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("ConversationListFragment", "onResponse = " + response.toString());
                            // The dialog is dismissed before parsing, so a JSONException further
                            // down cannot leave it on screen.
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            try {
                                if (response.getBoolean("status")) {

                                    int length = response.getJSONObject("responseData").getJSONArray("list").length();
                                    if (length > 0) {
                                        // The adapter gets the server array as it is. Its items
                                        // can carry more fields than the six-key objects built
                                        // from the cache.
                                        ConversationsListAdapter conversationsListAdapter = new ConversationsListAdapter(activity, response.getJSONObject("responseData").getJSONArray("list"));
                                        listView.setAdapter(conversationsListAdapter);
                                        JSONArray jsonArrayResponse= response.getJSONObject("responseData").getJSONArray("list");
                                        JSONObject jsonObject;

                                        // Cache the received threads locally
                                        for(int i=0;i<jsonArrayResponse.length();i++)
                                        {
                                            jsonObject =jsonArrayResponse.getJSONObject(i);
                                            // insertThreads updates rows whose chatId already
                                            // exists, so repeated fetches leave one row per
                                            // thread. A list item missing any of these keys is
                                            // skipped and the loop goes on.
                                            try {
                                                mydb.insertThreads( jsonObject.getInt("id"),jsonObject.getString("subject"),jsonObject.getString("fromUserId"),jsonObject.getString("toUserId"),jsonObject.getString("status"),String.valueOf(jsonArrayResponse.getJSONObject(i).getLong("lastMessageOn")),jsonObject.getString("spaNo"),jsonObject.getString("spaExpiry"),jsonObject.getString("lmeNote"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Hidden only after the caching loop; a list item that
                                        // fails to cache still appears in the adapter.
                                        layout_no_chat_threads.setVisibility(View.GONE);


                                    } else {
                                        // An empty server list shows the placeholder. Cached rows
                                        // are left as they are.
                                        layout_no_chat_threads.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A failed status shows the server's displayMessage. If
                                    // errorData or displayMessage is missing, the JSONException is
                                    // caught below and nothing is shown.
                                    String displayMessage = response.getJSONObject("errorData").getString("displayMessage");
                                    XMWToast.makeText(activity , "" + displayMessage, Toast.LENGTH_LONG).show();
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
            // 60000 ms timeout, zero retries, backoff multiplier 1. A request that gets no answer
            // fails once, after 60 s, into the error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            request.setTag(new Date());
            VolleySingleton.getInstance(activity)
                    .addToRequestQueue(request);
        } else {
            // With no connection, only the dialog is dismissed; the list and the placeholder are
            // not touched.
            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
        }
    }

    public JSONObject createJson() {
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        String userId = sharedPrefMedi.getRegistryId(activity);
        int requestId = 35;
        String versionName = null;
        try {
            // If the package lookup fails, versionName stays null.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("requestId", requestId);
            jsonObject.put("authToken", sharedPrefMedi.getAuthToken(activity));
            jsonObject.put("username", userId + "@dealer");

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("userId", userId + "@dealer");
            jsonObjectData.put("apiVersion", "1");
            jsonObjectData.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            jsonObjectData.put("osType", "Android");
            // Android's JSONObject.put with a null value removes the key, so when the lookup fails
            // the appVersion key is absent rather than null.
            jsonObjectData.put("appVersion", versionName);
            jsonObject.put("requestData", jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * POSTs the same kind of envelope to the chat URL to get the contacts. On success it saves
     * them to preferences and inserts them into the contacts table, then hands the shared dialog
     * on to networkCallListChatThreads. Every failure path dismisses the dialog itself.
     */
    public void networkCallGetEmpList() {
        if(CheckNetworkConnection.NetworkConnection(getActivity())) {


            JSONObject jsonObject = createGetEmpListJson();
            Log.e("ConversationLisetFragment", "networkCallGetEmpList-Request sent");
            XMWJSONObjectRequest request = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("EmployeeListScreen", "onResponse = " + response.toString());

                            try {
                                if (response.getBoolean("status")) {

                                    JSONArray jsonArray= response.getJSONObject("responseData").getJSONArray("contacts");
                                    // Saved under registry id plus "-Contacts". From now on
                                    // onCreateView finds the value non-empty and skips this call.
                                    sharedPrefMedi.saveEmpList(activity,jsonArray.toString(),sharedPrefMedi.getRegistryId(activity)+"-Contacts");
                                    // This only starts the thread-list request, which then owns
                                    // the dialog. The contacts below are written while that
                                    // request is pending.
                                    networkCallListChatThreads();

                                    DBHelper mydb = new DBHelper(activity);
                                    for(int i=0;i<jsonArray.length();i++){
                                        try {
                                            // The JSON keys are the column constants userId, name
                                            // and emailId. A contact missing any of them is
                                            // skipped. insertContact leaves an existing userId's
                                            // stored name and email unchanged.
                                            mydb.insertContact(jsonArray.getJSONObject(i).getString(DBHelper.CONTACTS_COLUMN_USER_ID),
                                                    jsonArray.getJSONObject(i).getString(DBHelper.CONTACTS_COLUMN_NAME),
                                                    jsonArray.getJSONObject(i).getString(DBHelper.CONTACTS_COLUMN_EMAIL));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    String displayMessage = response.getJSONObject("errorData").getString("displayMessage");
                                    XMWToast.makeText(activity, "" + displayMessage, Toast.LENGTH_LONG).show();
                                    // The thread-list call is never made on this branch, so this
                                    // is the only dismissal.
                                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Errors for individual contacts are caught inside the loop, so
                                // this catch is reached only before networkCallListChatThreads
                                // runs, and the dialog is still showing.
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            request.setTag(new Date());
            VolleySingleton.getInstance(activity)
                    .addToRequestQueue(request);
        } else {
            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
        }
    }


    /**
     * Builds the same envelope as createJson, including the same requestId. Only the URL it is
     * posted to differs.
     */
    public JSONObject createGetEmpListJson() {
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        String userId = sharedPrefMedi.getRegistryId(activity);
        int requestId = 35;
        String versionName = null;
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("requestId", requestId);
            jsonObject.put("authToken", sharedPrefMedi.getAuthToken(activity));
            jsonObject.put("username", userId + "@dealer");

            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("userId", userId + "@dealer");
            jsonObjectData.put("apiVersion", "1");
            jsonObjectData.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            jsonObjectData.put("osType", "Android");
            jsonObjectData.put("appVersion", versionName);
            jsonObject.put("requestData", jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
