/*
 * Shows one chat thread inside the dashboard: the host passes the JSON text of all threads plus an
 * index, and the screen reads that entry's id, subject, status and user ids. History comes from a
 * JSON string saved locally under the thread id when one exists, otherwise from a POST request
 * whose result is saved and shown. Either path then reports unread incoming messages as read.
 * Sending posts the typed text, then adds a local copy to the singleton and saved lists and
 * redraws. A search box filters messages by text, and a note view shows price data taken from the
 * thread or from a report service that calls back into postSuccess.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.XmwReportService;
import com.norbetix.xmw.jsonNetwork.XmwReportServiceListener;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.selranix.mypolycab.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose onCreateView runs the whole setup in a fixed order; it is also the
 * XmwReportServiceListener for the note request started in getLME_Data.
 */
public class ChatScreen extends XMWFragment implements XmwReportServiceListener{
    /**
     * Hold the JSON text of the thread array and the employee name, both read from the arguments
     * in onCreate; position is the index of this screen's thread inside that array.
     */
    String stringArrayThread, empName;
    int position;

    /**
     * Parsed from stringArrayThread in setParameters. The request builders, callbacks and flag
     * updates all read this thread's id, status and user ids from the entry at position, so it
     * must be set before any of them runs.
     */
    JSONArray arrayThread=null;
    /**
     * This thread's messages, replaced by a saved or fetched list and appended to on send;
     * createReadJson and the read-receipt callback walk it by index.
     */
    JSONArray arrayChatHistory;

    XMWActivity activity;
    SingleTon singleTon;

    EditText searchEditText;
    TextView heading, subHeading;
    ListView listView;
    LinearLayout layout_type_message;
    EditText type_message;
    LinearLayout layout_send;
    ImageView icon_send_message;

    /**
     * Static lifecycle flags that code outside the fragment can read. Opened is set in
     * onCreateView and onResume and cleared in onDestroyView; stopped is set in onStop and cleared
     * wherever opened is set.
     */
    public static boolean flagIfFragmentOpened;
    public static boolean flagIfFragmentStoppedState;

    SharedPrefMedi sharedPrefMedi;

    /**
     * Thread status string; hideSendLayoutForClosedChats disables input only when it equals Close,
     * ignoring case.
     */
    String acceptedStatus;

    /**
     * Listens for CLEAR_SEARCH_TEXT broadcasts while the view exists; the reference is kept so
     * onDestroyView can unregister the same instance.
     */
    CustomReceiver customReceiver;

    /**
     * Packs the three values under the keys that onCreate reads back; the keys must match there,
     * or the fields stay null and zero.
     */
    public static ChatScreen newInstance(String string_array_thread, int position, String empName){
        ChatScreen chatScreen=new ChatScreen();
        Bundle bundle=new Bundle();
        bundle.putString("ARRAY_STRING_THREAD", string_array_thread);
        bundle.putInt("POSITION", position);
        bundle.putString("EMP_NAME", empName);
        chatScreen.setArguments(bundle);
        return chatScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            stringArrayThread=getArguments().getString("ARRAY_STRING_THREAD");
            position=getArguments().getInt("POSITION");
            empName=getArguments().getString("EMP_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: views and the host reference come first, setParameters parses
        // arrayThread before networkCallLogic and the flag updates use it, and setTypeface needs
        // lmeNoteView from initialiseVariables.
        View view=inflater.inflate(R.layout.chat_screen, container, false);
        Log.e("ChatScreen", "onCreateView...............");
        initialiseVariables(view);

        customReceiver=new CustomReceiver();
        // Registered on the activity rather than the fragment, so onDestroyView must unregister it
        // there.
        activity.registerReceiver(customReceiver, new IntentFilter("CLEAR_SEARCH_TEXT"));

        singleTon.setListView(listView);
        singleTon.setLayoutTypeMessage(layout_type_message);

        hideKeypad();
        setParameters();
        setTypeface();
        networkCallLogic();

        flagIfFragmentOpened=true;
        flagIfFragmentStoppedState=false;

        ((DashBoardActivity) activity).hideBottomMenuBarLayout();

        filterChatList();

        try {
            // Clears the new-message flag for this thread and then for its group; a JSONException
            // skips both.
            sharedPrefMedi.saveNewMessageFlag(activity, false, String.valueOf(arrayThread.getJSONObject(position).getInt("id")));
            setGroupIndicator();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setClickListeners();
        setSearchRightDrawableTouchEvent();
        // Runs after setParameters, so acceptedStatus has already been read.
        hideSendLayoutForClosedChats();

        getLME_Data();

        return view;
    }

    private void initialiseVariables(View view) {
        searchEditText=(EditText)view.findViewById(R.id.search);
        heading=(TextView)view.findViewById(R.id.heading);
        subHeading=(TextView)view.findViewById(R.id.sub_heading);

        listView=(ListView)view.findViewById(R.id.listview);

        layout_type_message=(LinearLayout)view.findViewById(R.id.layout_type_message);
        type_message=(EditText)view.findViewById(R.id.type_message);
        layout_send=(LinearLayout)view.findViewById(R.id.layout_send);
        icon_send_message=(ImageView)view.findViewById(R.id.icon_send_message);

        // The host must be a DashBoardActivity; the cast throws ClassCastException for any other
        // host.
        activity=(DashBoardActivity)getActivity();
        singleTon=SingleTon.getInstance();
        sharedPrefMedi=SharedPrefMedi.getInstance();
        lmeNoteView = (TextView) view.findViewById(R.id.lme_note) ;
    }

    /**
     * An empty saved string means nothing is cached for this thread id, so the history is fetched.
     * Otherwise the saved text is parsed, shared through the singleton and shown, and read
     * receipts are sent at once. Any exception, including a parse failure of the saved text, is
     * only printed.
     */
    private void networkCallLogic() {
        // check if chat JSON is saved locally
        try {
            if (sharedPrefMedi.getChatJSON(activity, String.valueOf(arrayThread.getJSONObject(position).getString("id")))
                    .equals("")) {
                // if no -> fetch chat history
                networkCallGetChatHistory();
            } else {
                // else set adapter locally from saved JSON
                String string_chat_list=sharedPrefMedi.getChatJSON(activity, String.valueOf(arrayThread.getJSONObject(position).getString("id")));
                arrayChatHistory=new JSONArray(string_chat_list);
                // Publishing to the singleton lets the search watcher, the broadcast receiver and
                // the send path work on the same list.
                singleTon.setJSONArryChatHistory(arrayChatHistory);

                ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(activity,
                        arrayChatHistory.toString());
                listView.setAdapter(chatScreenAdapter);

                Log.e("ChatStartScreen", "arrayChatHistory-Local = "+arrayChatHistory.toString());

                // network call read message
                networkCallReadMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A bad array, a missing status or subject, or an index out of range throws JSONException; the
     * fields not yet set stay unset and the error is only printed.
     */
    private void setParameters() {
        try {
            arrayThread = new JSONArray(stringArrayThread);
            acceptedStatus = arrayThread.getJSONObject(position).getString("status");

            heading.setText(empName);
            subHeading.setText(arrayThread.getJSONObject(position).getString("subject"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Font index 1 is used for the heading and the note, 2 for the subheading and the input;
     * lmeNoteView must already be bound.
     */
    private void setTypeface() {
        heading.setTypeface(XmwUtils.getFont(getActivity(), 1));
        subHeading.setTypeface(XmwUtils.getFont(getActivity(), 2));
        type_message.setTypeface(XmwUtils.getFont(getActivity(), 2));
        lmeNoteView.setTypeface(XmwUtils.getFont(getActivity(),1));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("ChatScreen", "onStop.................");
        flagIfFragmentStoppedState=true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("ChatScreen", "onDestroyView.................");
        flagIfFragmentOpened=false;
        // Nulling the field after unregistering keeps a second call from unregistering the
        // receiver twice.
        if(customReceiver!=null){
            activity.unregisterReceiver(customReceiver);
            customReceiver=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ChatScreen", "onResume.................");
        try {
            // Dismisses the system notification whose id is this thread's numeric id, so returning
            // to the screen clears its alert.
            UtilsSelranix.removePushNotification(activity, Integer.parseInt(arrayThread.getJSONObject(position).getString("id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        flagIfFragmentOpened=true;
        flagIfFragmentStoppedState=false;
    }

    /**
     * Does nothing, not even a message, when CheckNetworkConnection reports no network. The
     * progress dialog is shown before the request is queued and is dismissed in both the success
     * and the error listener.
     */
    public void networkCallGetChatHistory(){
        if(CheckNetworkConnection.NetworkConnection(getActivity())){
            JSONObject jsonObjectRequest=createChatHistoryJson();
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("ChatStartScreen", "networkCallGetChatHistory-Request = "+jsonObjectRequest.toString());

            XMWJSONObjectRequest jsonRequest = new XMWJSONObjectRequest(Request.Method.POST,
                    XmwcsConstant.URL_CHAT_GET_CHAT_HISTORY, jsonObjectRequest, new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ChatStartScreen", "onResponse = "+response.toString());

                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                    try {
                        // On success the list is stored in the singleton, saved under the thread
                        // id and shown. The read call comes last because createReadJson walks
                        // arrayChatHistory, which is only filled at this point. A false status
                        // shows the server's display message instead.
                        if(response.getBoolean("status")){
                            arrayChatHistory=response.getJSONObject("responseData").getJSONArray("list");

                            // save in singleton and shared pref
                            singleTon.setJSONArryChatHistory(arrayChatHistory);

                            sharedPrefMedi.saveChatJSON(activity, arrayChatHistory.toString(),
                                    String.valueOf(arrayThread.getJSONObject(position).getString("id")));

                            ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(activity,
                                    response.getJSONObject("responseData").getJSONArray("list").toString());
                            listView.setAdapter(chatScreenAdapter);

                            // read message
                            networkCallReadMessage();
                        } else {
                            XMWToast.makeText(activity,
                                    response.getJSONObject("errorData")
                                            .getString("displayMessage"),
                                    Toast.LENGTH_LONG).show();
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
            // Volley policy of a 60,000 ms timeout, zero retries and a backoff multiplier of 1.0,
            // so each request is tried once and not repeated after a timeout.
            int socketTimeout=60000;
            RetryPolicy retryPolicy=new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            jsonRequest.setRetryPolicy(retryPolicy);
            jsonRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    public JSONObject createChatHistoryJson(){
        SharedPrefMedi sharedPrefMedi=SharedPrefMedi.getInstance();
        String retailerId=sharedPrefMedi.getRegistryId(activity);
        String versionName=null;
        try {
            PackageInfo packageInfo=activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonRequest=new JSONObject();
        try {
            jsonRequest.put("requestId", 35);
            jsonRequest.put("authToken", sharedPrefMedi.getAuthToken(activity));
            jsonRequest.put("username", retailerId+"@dealer");

            JSONObject requestData = new JSONObject();
            requestData.put("userId", retailerId+"@dealer");
            // The thread id is sent as a string taken from the entry at position.
            requestData.put("chatThreadId", arrayThread.getJSONObject(position).getString("id"));
            requestData.put("apiVersion", "1");
            requestData.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            requestData.put("osType", "Android");
            requestData.put("appVersion", versionName);

            jsonRequest.put("requestData", requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Sends the text now in type_message and returns silently when there is no network. Errors and
     * false statuses leave the typed text in place, so the user can send it again.
     */
    public void networkCallPushMessage(){
        if(CheckNetworkConnection.NetworkConnection(getActivity())){
            JSONObject jsonObjectRequest=createJson();
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("ChatStartScreen", "networkCallPushMessage-Request = "+jsonObjectRequest.toString());

            XMWJSONObjectRequest jsonRequest = new XMWJSONObjectRequest(Request.Method.POST,
                    XmwcsConstant.URL_CHAT_PUSH_MESSAGE, jsonObjectRequest, new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ChatStartScreen", "onResponse = "+response.toString());

                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                    try {
                        if(response.getBoolean("status")){
                            XMWToast.makeText(activity, "Message Sent", Toast.LENGTH_LONG).show();

                            // Clearing the search fires the TextWatcher, which resets the list to
                            // the full singleton history. The following insert call reads
                            // type_message, so it must run before that field is emptied.
                            searchEditText.setText("");

                            // update list view & shared pref
                            insertSentMessageToChatList();

                            // empty message type
                            type_message.setText("");

                            // hide keypad
                            UtilsSelranix.hideKeypadFromFragment(activity, ChatScreen.this);

                            // update chat list screen
                            DBHelper dbHelper = new DBHelper(AppController.getContext());
                            // Records the send time, as epoch milliseconds in text form, against
                            // this thread id in the local database.
                            dbHelper.updateThreadListDateTime(String.valueOf(arrayThread.getJSONObject(position).getString("id")), String.valueOf(System.currentTimeMillis()));
                        } else {
                            XMWToast.makeText(activity,
                                    response.getJSONObject("errorData")
                                            .getString("displayMessage"),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    XMWToast.makeText(activity, "Message not sent", Toast.LENGTH_LONG).show();
                }
            });
            int socketTimeout=60000;
            RetryPolicy retryPolicy=new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            jsonRequest.setRetryPolicy(retryPolicy);
            jsonRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Same envelope as createChatHistoryJson, with a body describing one outgoing text message.
     */
    public JSONObject createJson(){
        String retailerId=sharedPrefMedi.getRegistryId(activity);
        String versionName=null;
        try {
            PackageInfo packageInfo=activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonRequest=new JSONObject();
        try {
            jsonRequest.put("requestId", 35);
            jsonRequest.put("authToken", sharedPrefMedi.getAuthToken(activity));
            jsonRequest.put("username", retailerId+"@dealer");

            JSONObject requestData = new JSONObject();
            requestData.put("chatThread", arrayThread.getJSONObject(position).getString("id"));
            requestData.put("from", retailerId+"@dealer");
            // The recipient is the side of the thread that is not this user: if fromUserId is the
            // own id, to is toUserId; else if toUserId is, to is fromUserId; if neither matches,
            // no to key is sent.
            if(arrayThread.getJSONObject(position).getString("fromUserId").equals(retailerId+"@dealer")){
                requestData.put("to", arrayThread.getJSONObject(position).getString("toUserId"));
            } else if(arrayThread.getJSONObject(position).getString("toUserId").equals(retailerId+"@dealer")){
                requestData.put("to", arrayThread.getJSONObject(position).getString("fromUserId"));
            }
            requestData.put("message", type_message.getText().toString());
            // hiddenMessage is sent empty, and apiVersion is fixed at 1 as in the other request
            // bodies.
            requestData.put("messageType", "Text");
            requestData.put("hiddenMessage", "");
            requestData.put("apiVersion", "1");
            requestData.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            requestData.put("osType", "Android");
            requestData.put("appVersion", versionName);
            jsonRequest.put("requestData", requestData);
        } catch(JSONException e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Builds a local copy of the sent message and appends the same object to the singleton history
     * and to the saved list parsed from preferences, then saves that list and redraws. If no list
     * is saved, parsing the empty string throws, the catch skips the append and the save, and the
     * list is redrawn unchanged.
     */
    private void insertSentMessageToChatList(){
        String registryId=sharedPrefMedi.getRegistryId(activity);

        // fetch from singleton
        arrayChatHistory=SingleTon.getInstance().getJSONArryChatHistory();

        JSONObject jsonObject=new JSONObject();
        try{
            String stringChatList=sharedPrefMedi.getChatJSON(activity, arrayThread.getJSONObject(position).getString("id"));

            JSONArray arrayChatList=new JSONArray(stringChatList);

            // The local id is derived as the last message id plus one, e.g. last id 41 gives 42.
            // With an empty history the first local id is 1.
            int lastId=arrayChatHistory.length()>0 ? arrayChatHistory.getJSONObject(arrayChatHistory.length()-1)
                    .getInt("id") : 0;
            jsonObject.put("id", lastId+1);
            jsonObject.put("chatThreadId", arrayThread.getJSONObject(position).getInt("id"));
            jsonObject.put("from", registryId+"@dealer");
            if(arrayThread.getJSONObject(position).getString("fromUserId").equals(registryId+"@dealer")){
                jsonObject.put("to", arrayThread.getJSONObject(position).getString("toUserId"));
            } else if(arrayThread.getJSONObject(position).getString("toUserId").equals(registryId+"@dealer")){
                jsonObject.put("to", arrayThread.getJSONObject(position).getString("fromUserId"));
            }
            jsonObject.put("message", type_message.getText().toString());
            jsonObject.put("messageType", "Text");
            // messageDate is the device's epoch milliseconds at insert time, not a time from the
            // server.
            jsonObject.put("messageDate", System.currentTimeMillis());

            jsonObject.put("hiddenMessage", "");
            jsonObject.put("messageStatusForFrom", "");
            jsonObject.put("messageStatusForTo", "");

            // The same JSONObject goes into both arrays, so a later change to it shows in each.
            arrayChatHistory.put(jsonObject);
            arrayChatList.put(jsonObject);

            // The saved list is keyed by the chatThreadId of the entry just appended, which is
            // this thread's id.
            sharedPrefMedi.saveChatJSON(activity, arrayChatList.toString(),
                    String.valueOf(arrayChatHistory.getJSONObject(arrayChatHistory.length()-1).getInt("chatThreadId")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // set singleton
        singleTon.setJSONArryChatHistory(arrayChatHistory);

        // The adapter is replaced rather than updated, and is always given the whole history as
        // JSON text.
        listView.setAdapter(null);
        ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(activity,
                arrayChatHistory.toString());
        listView.setAdapter(chatScreenAdapter);
    }

    /**
     * Any status other than Close, compared ignoring case, leaves every input enabled; a closed
     * thread also gets a hint explaining why typing is blocked. A disabled send layout does not
     * pass its clicks to the listener from setClickListeners.
     */
    private void hideSendLayoutForClosedChats() {
        // accepted state -> Open, Close
        if(acceptedStatus.equalsIgnoreCase("Close")) {
            layout_type_message.setEnabled(false);
            type_message.setEnabled(false);
            icon_send_message.setEnabled(false);
            layout_send.setEnabled(false);

            type_message.setHint("This chat thread has been closed.");
        } else {
            layout_type_message.setEnabled(true);
            type_message.setEnabled(true);
            icon_send_message.setEnabled(true);
            layout_send.setEnabled(true);
        }
    }

    // setting indicator in Group Listing -> onclick make indicator off
    public void setGroupIndicator() {
        // Scans every group's threads for this thread's id and clears the group-level new-message
        // flag for that group's userId. The break only leaves the inner loop, so a thread id found
        // in several groups clears each of them.
        try{
            JSONArray jsonArray=singleTon.getJSONArryGroupByUser();
            for(int i=0; i<jsonArray.length(); i++){
                for(int j=0; j<jsonArray.getJSONObject(i).getJSONArray("threads").length(); j++){
                    if(jsonArray.getJSONObject(i).getJSONArray("threads")
                            .getJSONObject(j).getInt("id")==
                            (arrayThread.getJSONObject(position).getInt("id"))){
                        // update shared pref value
                        SharedPrefMedi.getInstance()
                                .saveNewMessageFlagOnGroup(
                                        AppController.getContext(), false, String.valueOf(
                                                jsonArray.getJSONObject(i).getString(
                                                        "userId")));

                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request and only hides the keypad when there are no unread incoming ids. Errors
     * are ignored, so unread entries keep messageRead false and are listed again the next time
     * this runs.
     */
    public void networkCallReadMessage(){
        if(CheckNetworkConnection.NetworkConnection(getActivity())){
            JSONObject jsonObjectRequest=createReadJson();
            try {
                // If reading the id list throws, the exception is printed and the request is still
                // sent.
                if(jsonObjectRequest.getJSONObject("requestData").getJSONArray("messageIds").length()==0){
                    UtilsSelranix.hideKeypadFromFragment(activity, this);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("ChatStartScreen", "networkCallReadMessage-Request = "+jsonObjectRequest.toString());

            XMWJSONObjectRequest jsonRequest = new XMWJSONObjectRequest(Request.Method.POST,
                    XmwcsConstant.URL_CHAT_READ_MESSAGE, jsonObjectRequest, new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ChatStartScreen", "onResponse = "+response.toString());

                    try {
                        if(response.getBoolean("status")){
                            JSONArray arrayUpdated=response.getJSONObject("responseData").getJSONArray("updated");

                            String registryId=sharedPrefMedi.getRegistryId(activity);
                            for(int i=0; i<arrayChatHistory.length(); i++){
                                // Splitting at @ turns, for example, 12@dealer into 12, which is
                                // compared with the bare registry id; only messages from the other
                                // side are marked.
                                if(!arrayChatHistory.getJSONObject(i).getString("from").split("@")[0].equals(registryId)){
                                    for(int j=0; j<arrayUpdated.length(); j++){
                                        if(arrayChatHistory.getJSONObject(i).getInt("id")==arrayUpdated.getInt(j)){
                                            // Each entry matches at most one returned id before
                                            // the inner loop stops; afterwards the whole list is
                                            // saved back under the thread id.
                                            arrayChatHistory.getJSONObject(i).put("messageRead", true);
                                            break;
                                        }
                                    }
                                }
                            }

                            sharedPrefMedi.saveChatJSON(activity, arrayChatHistory.toString(),
                                    String.valueOf(arrayThread.getJSONObject(position).getString("id")));
                        }

                        // hide keypad
                        UtilsSelranix.hideKeypadFromFragment(activity, ChatScreen.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            int socketTimeout=60000;
            RetryPolicy retryPolicy=new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            jsonRequest.setRetryPolicy(retryPolicy);
            jsonRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Collects the ids of messages whose sender prefix before @ differs from the own registry id
     * and whose messageRead is false. Example: with registry id 12, a message from 12@dealer is
     * skipped, an unread one from 5@dealer is listed, and a read one from 5@dealer is skipped.
     */
    public JSONObject createReadJson(){
        String retailerId=sharedPrefMedi.getRegistryId(activity);
        JSONObject jsonRequest=new JSONObject();
        try {
            jsonRequest.put("requestId", 35);
            jsonRequest.put("authToken", sharedPrefMedi.getAuthToken(activity));
            jsonRequest.put("username", retailerId+"@dealer");

            JSONObject requestData = new JSONObject();
            JSONArray arrayMessageIds=new JSONArray();
            for(int i=0; i<arrayChatHistory.length(); i++){
                if(!arrayChatHistory.getJSONObject(i).getString("from").split("@")[0].equals(retailerId)){
                    if(!arrayChatHistory.getJSONObject(i).getBoolean("messageRead")){
                        arrayMessageIds.put(arrayChatHistory.getJSONObject(i).getInt("id"));
                    }
                }
            }
            requestData.put("chatThreadId", arrayThread.getJSONObject(position).getString("id"));
            requestData.put("userId", retailerId+"@dealer");
            requestData.put("messageIds", arrayMessageIds);

            jsonRequest.put("requestData", requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Each text change rebuilds the adapter from the singleton history. An empty field shows all
     * messages; otherwise the query is lowercased and trimmed and matched as a substring of each
     * lowercased message. Example: typing Hi followed by a space gives hi, which matches Oh hi
     * there; a field of only spaces trims to an empty query, which every message contains.
     */
    private void filterChatList() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // fetch from singleton
                JSONArray arrayChatList=SingleTon.getInstance().getJSONArryChatHistory();

                if(s.toString().equals("")){
                    listView.setAdapter(null);
                    ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(activity,
                            arrayChatList.toString());
                    listView.setAdapter(chatScreenAdapter);
                } else{
                    // filter to get result
                    JSONArray arrayFiltered = new JSONArray();
                    for (int i = 0; i < arrayChatList.length(); i++) {
                        try {
                            // An entry without a message field throws; the catch skips it and the
                            // loop goes on.
                            if (arrayChatList.getJSONObject(i).getString("message").toLowerCase().contains(s.toString().toLowerCase().trim())) {
                                arrayFiltered.put(arrayChatList.getJSONObject(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    listView.setAdapter(null);
                    ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(activity,
                            arrayFiltered.toString());
                    listView.setAdapter(chatScreenAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Resets the search field and shows the full singleton history; the setText call also fires
     * the TextWatcher, which does the same rebuild once more. The adapter gets the application
     * context here, not the activity.
     */
    class CustomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("ChatScreen", "onReceive...............................");
            searchEditText.setText("");
            // fetch from singleton
            JSONArray arrayChatList=SingleTon.getInstance().getJSONArryChatHistory();

            listView.setAdapter(null);
            ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(AppController.getContext(),
                    arrayChatList.toString());
            listView.setAdapter(chatScreenAdapter);
        }
    }

    /**
     * Only an exactly empty field is rejected; text made only of spaces is still sent.
     */
    private void setClickListeners() {
        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type_message.getText().toString().equals("")){
                    XMWToast.makeText(activity, "Empty message", Toast.LENGTH_LONG).show();
                } else{
                    networkCallPushMessage();
                }
            }
        });
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable. Example: a 600 px field with a
     * 48 px icon treats a release at x 552 or more as a tap on the icon, consumes the event and
     * resets the list to arrayChatHistory; other touches fall through to normal editing.
     */
    private void setSearchRightDrawableTouchEvent() {
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right compound drawable clears the search
                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                        searchEditText.setText("");

                        listView.setAdapter(null);
                        ChatScreenAdapter chatScreenAdapter=new ChatScreenAdapter(activity,
                                arrayChatHistory.toString());
                        listView.setAdapter(chatScreenAdapter);

                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Keeps the soft keyboard hidden when the window takes focus, so it does not cover the chat on
     * entry.
     */
    private void hideKeypad() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // LME data shown in chat screen
    TextView lmeNoteView ;


    /**
     * A missing lmeNote key is swallowed and leaves the empty string. An empty value or the
     * literal text null starts the DR_LME_DETAILS report request with this fragment as listener,
     * and its answer arrives in postSuccess; any other value is shown directly.
     */
    void getLME_Data(){
        // use the note stored on the thread if present

        String lmeData = "";
        try {
            lmeData  = arrayThread.getJSONObject(position).getString("lmeNote");
        }catch (Exception ex){
        }
        if(lmeData == null || lmeData.length() == 0 || lmeData.equalsIgnoreCase("null")){
            //get data from server
            DotFormPost dotFormPost = new DotFormPost();
            dotFormPost.setAdapterType("CLASSLOADER");
            dotFormPost.setAdapterId("DR_LME_DETAILS");
            dotFormPost.setModuleId("xmwpcdealer");
            dotFormPost.setDocId("DR_LME_DETAILS");
            dotFormPost.setDocDesc("LME Details");
            XmwReportService xmwReportService = new XmwReportService(dotFormPost,"DR_LME_DETAILS",ChatScreen.this);
            xmwReportService.withProgressDialogExecute(activity);
        }else if(lmeNoteView != null) {
            //use stored the data
            lmeNoteView.setText(lmeData);
        }
    }


    /**
     * Only DR_LME_DETAILS answers that carry header data are used. Each header value is
     * concatenated as it is, so a missing one appears as the word null. Example: copper 9000,
     * aluminium 2500, rate 83 and validity 7 give Price based on Copper 9000 $/ton, a line break,
     * then Alluminium 2500 $/ton, $ Rate  83 Rs. Valid for 7 days.
     */
    @Override
    public void postSuccess(DotFormPost dotFormPost, String serviceKey, ReportPostResponse reportPostResponse) {
        // assemble the data
        if(serviceKey.equals("DR_LME_DETAILS") && reportPostResponse !=null && reportPostResponse.getHeaderData() != null) {
            String lmeCopper = (String) reportPostResponse.getHeaderData().get("LME_COPPER");
            String lme_ALUMINIUM = (String) reportPostResponse.getHeaderData().get("LME_ALUMINIUM");
            String lme_DollerRate = (String) reportPostResponse.getHeaderData().get("LME_DOLLAR_RATE");
            String lastUpdateDate = (String) reportPostResponse.getHeaderData().get("LAST_UPDATE_DATE");
            String spaValidity = (String) reportPostResponse.getHeaderData().get("SPA_VALIDITY");
            StringBuilder builder = new StringBuilder();
            builder.append("Price based on Copper " + lmeCopper);
            builder.append(" $/ton");
            builder.append(",\r\nAlluminium " + lme_ALUMINIUM);
            builder.append(" $/ton");
            builder.append(", $ Rate  " + lme_DollerRate);
            builder.append(" Rs. Valid for " + spaValidity + " days.");
            if (lmeNoteView != null) {
                lmeNoteView.setText(builder.toString());
            }

        }
    }

    /**
     * A failed report leaves the note view as it was.
     */
    @Override
    public void postFailed(DotFormPost dotFormPost, String s, String s1) {

    }
}
