/*
 * Lets the user open a new chat thread with one contact: the fragment takes a JSON array of
 * contacts and an index, shows that contact's name, and collects a subject and a first message.
 * Pressing send checks that both fields are non-empty and calls networkCallStartChat, which posts
 * the payload built by createJson. On a successful reply it saves the returned thread id in the
 * SingleTon and records the thread in the local DBHelper store. It then rebuilds the whole thread
 * list from the database as JSON and swaps in a ChatScreen for the last row. onCreateView must run
 * before the send path, because createJson and the response handler read its views, the registry
 * id and the parsed contacts.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ChatStartScreen extends XMWFragment {

    TextView heading;
    EditText text_subject, type_message;
    LinearLayout layout_send, layout_blank;
    SharedPrefMedi sharedPrefMedi;
    String registryId;
    ImageView icon_send_message;
    XMWActivity activity;
    String stringArray;
    JSONArray arrayContacts = null;
    int position;


    /**
     * Contacts JSON and selected index go into the argument bundle, which the framework keeps when
     * it recreates the fragment; onCreate reads them back.
     */
    public static ChatStartScreen newInstance(String stringJsonArray, int position) {

        ChatStartScreen chatScreen = new ChatStartScreen();
        Bundle args = new Bundle();
        args.putString("ARRAY_STRING", stringJsonArray);
        args.putInt("POSITION", position);
        chatScreen.setArguments(args);
        return chatScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stringArray = getArguments().getString("ARRAY_STRING");
            position = getArguments().getInt("POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_start_screen, container,
                false);
        Log.e("ChatScreen", "onCreateView...............");

        heading = (TextView) view.findViewById(R.id.heading);
        text_subject = (EditText) view.findViewById(R.id.text_subject);
        type_message = (EditText) view.findViewById(R.id.type_message);
        layout_send = (LinearLayout) view.findViewById(R.id.layout_send);
        layout_blank = (LinearLayout) view.findViewById(R.id.layout_blank);
        icon_send_message = (ImageView) view.findViewById(R.id.icon_send_message);
        sharedPrefMedi = SharedPrefMedi.getInstance();
        // The cast ties this fragment to DashBoardActivity. The same reference is used for toasts,
        // the database helper and fragment transactions.
        activity = (DashBoardActivity) getActivity();
        // The registry id is read once here. Every "from" sent and stored later is this id plus
        // "@dealer".
        registryId = sharedPrefMedi.getRegistryId(activity);
        heading.setTypeface(XmwUtils.getFont(getActivity(), 1));
        text_subject.setTypeface(XmwUtils.getFont(getActivity(), 2));
        type_message.setTypeface(XmwUtils.getFont(getActivity(), 2));
        text_subject.requestFocus();
        try {

            // On malformed contacts JSON or a missing "name", the heading keeps its layout text.
            arrayContacts = new JSONArray(stringArray);
            heading.setText(arrayContacts.getJSONObject(position).getString("name"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((DashBoardActivity) activity).hideBottomMenuBarLayout();


        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only exactly empty text is rejected; a subject made only of spaces passes and is
                // sent.
                if (text_subject.getText().toString().equals("")) {
                    XMWToast.makeText(activity, "Empty subject", Toast.LENGTH_LONG).show();
                } else if (type_message.getText().toString().equals("")) {
                    XMWToast.makeText(activity, "Empty message", Toast.LENGTH_LONG).show();
                } else {
                    networkCallStartChat();
                }

            }
        });

        // swallows clicks so they don't reach views underneath
        layout_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    //============================   method for network call start chat   =============================\\

    public void networkCallStartChat() {

        // Without a connection nothing is sent and this method shows no message.
        if (CheckNetworkConnection.NetworkConnection(getActivity())) {

            JSONObject jsonObject = createJson();

            // Shown before queuing and dismissed in both the response and the error listener, so
            // each reply path closes it.
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("ChatStartScreen", "networkCallStartChat-Request = " + jsonObject.toString());

            XMWJSONObjectRequest request = new XMWJSONObjectRequest(Request.Method.POST, XmwcsConstant.URL_CHAT_START, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ChatStartScreen", "onResponse = " + response.toString());
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    try {

                        // A false "status" means the server refused; its errorData.displayMessage
                        // is shown instead.
                        if (response.getBoolean("status")) {

                            XMWToast.makeText(activity, "Message sent", Toast.LENGTH_LONG).show();

                            //getting threadId from response
                            SingleTon.getInstance().setChatThreadIdOnChatStart(response.getJSONObject("responseData").getInt("chatThreadId"));

                            UtilsSelranix.hideKeyboard(activity);

                            // The local row repeats what was sent: the subject, the own id with
                            // "@dealer", the contact's userId, status "Open" and the current time
                            // in milliseconds stored as a string, with the last three columns left
                            // empty.
                            DBHelper dbHelper = new DBHelper(activity);
                            dbHelper.insertThreads(response.getJSONObject("responseData").getInt("chatThreadId"), text_subject.getText().toString(),
                                    registryId + "@dealer", arrayContacts.getJSONObject(position).getString("userId"),
                                    "Open",
                                    String.valueOf(System.currentTimeMillis()),
                                    "",
                                    "",
                                    "");


                            // The whole thread table is rebuilt into a JSON array because
                            // ChatScreen takes a thread list plus an index, the same shape
                            // ConversationsListAdapter passes to it.
                            Cursor cursorThreads = dbHelper.getAllThreads();
                            Log.e("ChatStartScreen", "cursorThreads count ................" + cursorThreads.getCount());


                            JSONArray jsonArray = new JSONArray();
                            if (cursorThreads.getCount() > 0) {

                                cursorThreads.moveToFirst();

                                while (!cursorThreads.isAfterLast()) {

                                    JSONObject objectThreads = new JSONObject();
                                    int chatId = cursorThreads.getInt(cursorThreads.getColumnIndex("chatId"));
                                    String subject = cursorThreads.getString(cursorThreads.getColumnIndex("subject"));
                                    String fromUserId = cursorThreads.getString(cursorThreads.getColumnIndex("fromUserId"));
                                    String toUserId = cursorThreads.getString(cursorThreads.getColumnIndex("toUserId"));
                                    String status = cursorThreads.getString(cursorThreads.getColumnIndex("status"));
                                    // Stored as text, so the column must hold digits, as the row
                                    // inserted above does through
                                    // String.valueOf(System.currentTimeMillis()). It is parsed to
                                    // a long and written back as text.
                                    long lastMessageOn = Long.parseLong(cursorThreads.getString(cursorThreads.getColumnIndex("lastMessageOn")));


                                    Log.e("ChatStartScreen", "chatId................" + chatId);

                                    try {

                                        // Column chatId is exported under "id", the key the
                                        // conversation list reads for thread ids.
                                        objectThreads.put("id", chatId);
                                        objectThreads.put("subject", subject);
                                        objectThreads.put("fromUserId", fromUserId);
                                        objectThreads.put("toUserId", toUserId);
                                        objectThreads.put("status", status);
                                        objectThreads.put("lastMessageOn", String.valueOf(lastMessageOn));

                                        jsonArray.put(objectThreads);

                                    } catch (JSONException e) {
                                        // A row that fails to serialize is left out, and the loop
                                        // moves to the next one.
                                        e.printStackTrace();
                                    }

                                    cursorThreads.moveToNext();
                                }

                            }
                            cursorThreads.close();


                            // Both earlier screens are removed, so going back from the chat does
                            // not return to the compose form or the contact picker.
                            UtilsSelranix.removeFragments(activity, "EmployeeListScreen");
                            UtilsSelranix.removeFragments(activity, "ChatStartScreen");
                            // length - 1 picks the last row returned by getAllThreads; with three
                            // stored threads it is 2. The heading's contact name is passed along
                            // with it.
                            ChatScreen chatFrag = ChatScreen.newInstance(jsonArray.toString(), jsonArray.length() - 1, heading.getText().toString());

                            // commitAllowingStateLoss lets the transaction go through even if the
                            // activity saved its state while the request was in flight.
                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                    .replace(R.id.menu_detail_container, chatFrag, "ChatScreen")
                                    .addToBackStack("ChatScreen")
                                    .commitAllowingStateLoss();

                        } else {

                            XMWToast.makeText(activity, "" + response.getJSONObject("errorData").getString("displayMessage"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    XMWToast.makeText(activity, "Unable to send message, please try again", Toast.LENGTH_LONG).show();
                }
            });
            // 60000 ms timeout with zero retries, so the start request is sent only once, even
            // after a slow reply.
            request.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            request.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(request);
        }
    }

    //================================   Method for JSON Object   ========================\\

    public JSONObject createJson() {
        // Stays null if the package lookup fails. org.json's put with a null value then leaves
        // "appVersion" out of the message.
        String version = null;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("requestId", 35);
            jsonObject.put("authToken", sharedPrefMedi.getAuthToken(activity));
            // The top level carries the auth token and the sender as username. requestData carries
            // the thread header and, nested inside it, the first message.
            jsonObject.put("username", registryId + "@dealer");

            JSONObject objectRequest = new JSONObject();
            objectRequest.put("from", registryId + "@dealer");
            objectRequest.put("fromUserAccount", registryId + "@dealer");
            objectRequest.put("to", arrayContacts.getJSONObject(position).getString("userId"));
            objectRequest.put("subject", text_subject.getText().toString());
            jsonObject.put("requestData", objectRequest);

            JSONObject messageObject = new JSONObject();
            // Zero because no thread id exists until the server returns chatThreadId.
            messageObject.put("chatThread", 0);
            messageObject.put("from", registryId + "@dealer");
            messageObject.put("to", arrayContacts.getJSONObject(position).getString("userId"));
            messageObject.put("message", type_message.getText().toString());
            messageObject.put("messageType", "Text");
            messageObject.put("hiddenMessage", "");
            messageObject.put("apiVersion", "1");
            messageObject.put("deviceId", XmwUtils.getSomeDeviceId(activity));
            messageObject.put("osType", "Android");
            messageObject.put("appVersion", version);

            // objectRequest already sits inside jsonObject, and put keeps that same object, so the
            // message added here still appears under requestData.
            objectRequest.put("message", messageObject);

        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            e.printStackTrace();
        }

        return jsonObject;

    }


}
