/*
 * Receives Firebase Cloud Messaging pushes and turns chat events, sent as a JSON string under the
 * data key "DATA", into screen refreshes, unread flags, system notifications and local storage.
 * For operation "8", onMessageReceived reads static open and stopped flags on the dashboard
 * activity and the chat fragments to choose one path: refresh the visible screen in place, mark
 * the thread unread and broadcast a count update, or post a notification when auto-login is set.
 * It then stores the event in per-thread chat history in shared preferences and in thread rows of
 * the local database. Unread flags are kept per thread in shared preferences, setGroupIndicator
 * rolls them up to per-user groups, and UI work is posted to the activity held by SingleTon.
 */
package com.norbetix.xmw.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.selranix.polycabsfa.chat.ChatScreen;
import com.norbetix.selranix.polycabsfa.chat.ConversationsListAdapter;
import com.norbetix.selranix.polycabsfa.chat.ConversationsListFragment;
import com.norbetix.selranix.polycabsfa.chat.DBHelper;
import com.norbetix.selranix.polycabsfa.chat.ThreadListFragment;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.R;

/**
 * Firebase calls onMessageReceived on a background thread, so UI changes below go through
 * runOnUiThread on the activity kept in SingleTon, or through broadcasts, rather than being made
 * here directly.
 */
public class XMWFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "XMWFBMessagingService";

    /**
     * Steps run in a fixed order: choose a UI path from the static flags, then persist the event,
     * then handle any notification block. A JSONException at any point skips the rest of the data
     * handling but not the notification block, and work already done, such as a sent broadcast, is
     * not undone.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG,"before saving count..............................");
        Log.e(TAG,"From: " + remoteMessage.getFrom());
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        sharedPrefMedi.getNotificationCount(getApplicationContext());

        Log.e("XMWFirebase.............","DashBoardActivity.flagIfActivityOpened"+DashBoardActivity.flagIfActivityOpened);
        Log.e("XMWFirebase.............","ChatScreen.flagIfFragmentOpened"+ChatScreen.flagIfFragmentOpened);
        /*
         * If current DashBoardActivity Activity is open means
         * ConversationsListFragment | ThreadListFragment | ChatScreen
         * will be opened at that time..
         * So refreshing the ConversationsListFragment | ThreadListFragment | ChatScreen
         * based on
         * DashBoardActivity.flagIfActivityOpened
         *
         * If Activity Closed then no need to refresh the fragments.
         * */

        if (remoteMessage.getData().size() > 0) {
            // Only data messages carry chat events; with an empty data map the method goes
            // straight to the notification-block check at the end.
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();
            // The chat event is a JSON string nested inside the data map; if it does not parse,
            // the JSONException is caught at the end of the try and the whole event is dropped.
            String jsonString = remoteMessage.getData().get("DATA");
            try {
                JSONObject json = new JSONObject(jsonString);
                // Events with any other OPERATION value are neither shown nor stored here, and a
                // payload with no OPERATION makes getString throw, which is caught below.
                if(json.getString("OPERATION").equals("8")){

                    // The flag is static state owned by DashBoardActivity; this service only reads
                    // it.
                    if (DashBoardActivity.flagIfActivityOpened) {

                        Log.e("XMWFirebaseMessagingService", "Activity Open.................................");

                        // Stopped means the dashboard exists but is in the background: a fragment
                        // is refreshed only if it is both opened and stopped, otherwise the thread
                        // is marked unread, and in either case a notification may follow.
                        if (DashBoardActivity.flagIfActivityStoppedState) {

                            Log.e("XMWFirebaseMessagingService", "Activity Stoppped.................................");

                            // The thread list is tested before the chat screen, so if both report
                            // opened and stopped only the thread list is refreshed.
                            if(ThreadListFragment.flagIfFragmentStoppedState && ThreadListFragment.flagIfFragmentOpened){
                                refreshThreadListFragment(params.get("DATA"));
                            } else if(com.norbetix.selranix.polycabsfa.chat.ChatScreen.flagIfFragmentStoppedState && com.norbetix.selranix.polycabsfa.chat.ChatScreen.flagIfFragmentOpened){
                                refreshChatHistoryScreen(params.get("DATA"));
                            } else{

                                // The thread id key differs by event: NEW_MESSAGE carries it as
                                // "chatThread", NEW_THREAD as "chatThreadId". A status update
                                // changes no flag but still triggers the count broadcast below.
                                if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                                    SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                                    // setGroupIndicator has to run after the per-thread flag is
                                    // saved, since it derives the per-user group flags from those
                                    // saved thread flags.
                                    setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());

                                }else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){

                                }else if(json.getString("NOTIFY_CALLNAME").equals("NEW_THREAD")){
                                    SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                                    setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());

                                }
                                // The broadcast carries no extras; whatever receiver is registered
                                // for RECEIVER_PUSH_COUNT has to re-read the counts itself.
                                Intent pushCountIntent = new Intent(XmwcsConstant.RECEIVER_PUSH_COUNT);
                                sendBroadcast(pushCountIntent);

                            }

                            // In the stopped state the notification is posted whichever branch ran
                            // above, but only when the auto-login flag is set; without it no
                            // notification appears.
                            if (sharedPrefMedi.getAutoLoginFlag(AppController.getContext())){
                                sendNotification(params.get("DATA"));
                            }

                        }else{

                            // In the foreground only the first opened screen in the order
                            // conversation list, thread list, chat screen is refreshed, and no
                            // system notification is posted. If none is open, the thread is
                            // flagged unread and the count broadcast is sent as in the stopped
                            // case.
                            if (ConversationsListFragment.flagIfFragmentOpened) {
                                refreshConversationListFragment(params.get("DATA"));
                            } else {
                                if (ThreadListFragment.flagIfFragmentOpened) {
                                    refreshThreadListFragment(params.get("DATA"));
                                } else {
                                    if (ChatScreen.flagIfFragmentOpened){
                                        refreshChatHistoryScreen(params.get("DATA"));
                                    }else{

                                        if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                                            SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                                            setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());

                                        }else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){

                                        }else if(json.getString("NOTIFY_CALLNAME").equals("NEW_THREAD")){
                                            SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                                            setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());

                                        }
                                        Intent pushCountIntent = new Intent(XmwcsConstant.RECEIVER_PUSH_COUNT);
                                        sendBroadcast(pushCountIntent);
                                    }

                                }
                            }
                        }

                    } else {

                        // With the dashboard closed no screen is refreshed and no unread flag is
                        // set here; only the notification path runs, and it sets the flags itself
                        // when it shows a message or new-thread notification.
                        Log.e("XMWFirebaseMessagingService", "Activity Close.................................");

                        if (sharedPrefMedi.getAutoLoginFlag(AppController.getContext())){
                            sendNotification(params.get("DATA"));
                        }
                    }
                    // Persistence runs after the UI path for every operation "8" event, whichever
                    // branch ran, including when the screen was already refreshed in place.
                    DBHelper mydb = new DBHelper(AppController.getContext());
                    if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                        // Chat history per thread is a JSON array string in shared preferences,
                        // keyed by the thread id. Each incoming message is appended to it. With no
                        // stored history nothing is saved, so opening the thread fetches it all.
                        String chatJson = sharedPrefMedi.getChatJSON(AppController.getContext(), String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                        // getChatJSON is expected to return an empty string, not null, when no
                        // history is stored; the empty check picks an empty array so the append
                        // below needs no special case.
                        JSONArray jsonArrayChatThread = chatJson.equals("") ? new JSONArray() : new JSONArray(chatJson);
                        JSONObject jsonObjSendMessage = new JSONObject();

                        jsonObjSendMessage.put("id", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("messageId"));
                        jsonObjSendMessage.put("chatThreadId", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread"));
                        jsonObjSendMessage.put("from", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("from"));
                        jsonObjSendMessage.put("to", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("to"));
                        jsonObjSendMessage.put("message", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("message"));
                        jsonObjSendMessage.put("messageType", "Text");
                        // messageDate is the time of receipt on this device, not the time the
                        // server sent the message.
                        jsonObjSendMessage.put("messageDate", System.currentTimeMillis());
                        jsonObjSendMessage.put("hiddenMessage", "");
                        jsonObjSendMessage.put("messageStatusForFrom", "");
                        jsonObjSendMessage.put("messageStatusForTo", "");

                        if(DashBoardActivity.flagIfActivityOpened){

                            if(ThreadListFragment.flagIfFragmentOpened){
                                jsonObjSendMessage.put("messageRead", false);
                            }else{
                                jsonObjSendMessage.put("messageRead", false);
                            }
                        }else{
                            jsonObjSendMessage.put("messageRead", false);
                        }

                        jsonArrayChatThread.put(jsonObjSendMessage);

                        if(!chatJson.equals("")) sharedPrefMedi.saveChatJSON(AppController.getContext(), jsonArrayChatThread.toString(), String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                        // The thread's last-message time is set to receipt time whether or not
                        // history was saved above, so the thread row reflects the new activity
                        // even with no stored history.
                        mydb.updateThreadListDateTime(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")), String.valueOf(System.currentTimeMillis()));

                    } else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
                        // The local status becomes "Accept" whatever value the payload's "status"
                        // field holds.
                        mydb.updateThreadListStatus(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")), "Accept");
                    }else{

                        // Any call name other than the two above is handled as a new thread. Its
                        // first message sits in a nested "message" object, while subject and
                        // thread metadata are at the top of NOTIFY_MESSAGE_KEY.
                        String chatJson = sharedPrefMedi.getChatJSON(AppController.getContext(), String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getInt("chatThread")));
                        // Unlike a new message, a new thread's first message is stored even with
                        // no earlier history: the else branch starts a one-element array.
                        if(!chatJson.equals("")){
                            JSONArray jsonArrayChatThread = new JSONArray(chatJson);
                            JSONObject jsonObjChatThread = new JSONObject();

                            // The message id comes from the top level of NOTIFY_MESSAGE_KEY, not
                            // from the nested "message" object.
                            jsonObjChatThread.put("id", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("messageId"));
                            jsonObjChatThread.put("chatThreadId", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getInt("chatThread"));
                            jsonObjChatThread.put("from", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("from"));
                            jsonObjChatThread.put("to", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("to"));
                            jsonObjChatThread.put("message", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("message"));
                            jsonObjChatThread.put("messageType", "Text");
                            jsonObjChatThread.put("messageDate", System.currentTimeMillis());
                            jsonObjChatThread.put("hiddenMessage", "");
                            jsonObjChatThread.put("messageStatusForFrom", "");
                            jsonObjChatThread.put("messageStatusForTo", "");
                            jsonObjChatThread.put("messageRead", false);

                            jsonArrayChatThread.put(jsonObjChatThread);

                            sharedPrefMedi.saveChatJSON(AppController.getContext(), jsonArrayChatThread.toString(), String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                        }else{
                            JSONArray jsonArrayChatThread = new JSONArray();
                            JSONObject jsonObjChatThread = new JSONObject();

                            jsonObjChatThread.put("id", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("messageId"));
                            jsonObjChatThread.put("chatThreadId", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getInt("chatThread"));
                            jsonObjChatThread.put("from", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("from"));
                            jsonObjChatThread.put("to", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("to"));
                            jsonObjChatThread.put("message", json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("message"));
                            jsonObjChatThread.put("messageType", "Text");
                            jsonObjChatThread.put("messageDate", System.currentTimeMillis());
                            jsonObjChatThread.put("hiddenMessage", "");
                            jsonObjChatThread.put("messageStatusForFrom", "");
                            jsonObjChatThread.put("messageStatusForTo", "");
                            jsonObjChatThread.put("messageRead", false);

                            jsonArrayChatThread.put(jsonObjChatThread);

                            sharedPrefMedi.saveChatJSON(AppController.getContext(), jsonArrayChatThread.toString(), String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                        }

                        JSONObject jsonObjNotifyMessageKey = json.getJSONObject("NOTIFY_MESSAGE_KEY");

                        // The thread row starts with status "Open" and the receipt time as its
                        // last-message time. spaNo, spaExpiry and lmeNote are copied from the
                        // payload as strings, and a missing key throws before the insert.
                        mydb.insertThreads(jsonObjNotifyMessageKey.getInt("chatThreadId"), jsonObjNotifyMessageKey.getString("subject"), jsonObjNotifyMessageKey.getString("from"), jsonObjNotifyMessageKey.getString("to"), "Open", String.valueOf(System.currentTimeMillis()), jsonObjNotifyMessageKey.getString("spaNo"), jsonObjNotifyMessageKey.getString("spaExpiry"), jsonObjNotifyMessageKey.getString("lmeNote"));

                    }
                }
            } catch (JSONException e) {
                // Reached for malformed or incomplete payloads; whatever ran before the failing
                // read, including broadcasts and saved flags, stays in effect.
                e.printStackTrace();
            }
        }

        // A push can carry both a data payload and a notification block. Both are handled, so such
        // a push can produce two notifications.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // The title and body are used as given, with no chat logic.
            sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a notification for the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {

        // Posts a chat notification for a JSON event payload, or a plain notification if the
        // payload is not JSON. In the JSON path nothing is shown if NotificationHandlingUtils
        // returns no intent, and any exception is caught and logged so the service keeps running.
        Log.v("Debug", "message:  " + messageBody);
        JSONObject json = null;
        try {
            // A parse failure leaves json null, which selects the plain fallback notification
            // below with the raw text as its body.
            json = new JSONObject(messageBody);
        } catch (JSONException e1) {
        }

        if (json != null) {
            try {

                // The current time in milliseconds, as a string, keys both the stored payload and
                // the intent built from it, so the two refer to the same entry.
                String key = System.currentTimeMillis()+"";

                NotificationHandlingUtils.storeNotification(getApplicationContext(), messageBody, key);

                // A null intent means no notification, and since the flag updates sit inside this
                // branch, no unread flags either.
                Intent mIntent = NotificationHandlingUtils.handleNotificationForChat(getApplicationContext(), key, json);

                if(mIntent != null ){
                    // FLAG_ACTIVITY_CLEAR_TOP makes a tap return to an existing instance of the
                    // target activity, closing activities above it, instead of stacking a new
                    // copy.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String threadSubject = "";

                    SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
                    // For a new message the subject comes from the local thread row and stays
                    // empty if no row is found. Example: subject "Rates" and message "Ok" give the
                    // text "Rates - Ok", while a missing row gives " - Ok".
                    if (json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")) {
                        DBHelper mydb = new DBHelper(AppController.getContext());
                        Cursor cursorSubject = mydb.getSubjectForChatId(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                        if(cursorSubject.getCount() > 0) {
                            cursorSubject.moveToFirst();
                            threadSubject = cursorSubject.getString(cursorSubject.getColumnIndex("subject"));
                        }
                        // The cursor is closed before the notification is built, so it is released
                        // once the first row has been read.
                        if (!cursorSubject.isClosed()) {
                            cursorSubject.close();
                        }

                    // The sender's display name is the title, and the thread id is passed as the
                    // last argument, as in the other two branches.
                    NotificationHandlingUtils.generateNotification(getApplicationContext(), mIntent,
                                json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("fromDisplayName"),
                                threadSubject + " - " + json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("message"),
                                        json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread"));
                        // The unread flag is set only after the notification call returns; an
                        // exception from it skips the flag.
                        sharedPrefMedi.saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                        setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());
                    } else if (json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")) {
                        DBHelper mydb = new DBHelper(AppController.getContext());
                        Cursor cursorSubject = mydb.getSubjectForChatId(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                        if(cursorSubject.getCount() > 0) {
                            cursorSubject.moveToFirst();
                            threadSubject = cursorSubject.getString(cursorSubject.getColumnIndex("subject"));
                        }
                        if (!cursorSubject.isClosed()) {
                            cursorSubject.close();
                        }
                        // A status of "Accept-Talk" shows nothing. Any other status is shown as a
                        // closed chat, titled with the app name and using the payload's
                        // "closingMessage".
                        if (!json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("status").equals("Accept-Talk")){
                            NotificationHandlingUtils.generateNotification(getApplicationContext(), mIntent,
                                    getResources().getString(R.string.app_name),
                                    "Chat Closed - " + threadSubject + " - " + json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("closingMessage"),
                                    json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId"));
                        }
                    } else {
                        // On the path from onMessageReceived, the new thread row is inserted only
                        // after this method runs, so the subject is taken from the payload instead
                        // of the database.
                        String subjectForFiveChar = json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("subject");
                        NotificationHandlingUtils.generateNotification(getApplicationContext(), mIntent, json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("fromDisplayName"),
                                subjectForFiveChar + " - " + json.getJSONObject("NOTIFY_MESSAGE_KEY").getJSONObject("message").getString("message"),
                                json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId"));
                        sharedPrefMedi.saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                        setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());
                    }

                }
            } catch (Exception e) {

                // Any exception, including a missing payload key, ends the method here; a
                // notification already posted stays.
                e.printStackTrace();
            }
        } else {
            // Fallback for non-JSON payloads: a plain notification whose tap opens LoginActivity.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent be sent only once; request code 0 is shared
            // with the other fallback notification method.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(com.selranix.mypolycab.R.drawable.app_icon)
                    .setContentTitle("Selranix")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification id 0 is reused, so each fallback notification replaces the previous one
            // rather than adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }


    /**
     * Shows a push's notification block as is: title and body are stored as a small JSON record,
     * then shown in a notification that opens LoginActivity.
     */
    private void sendNotification(String title, String messageBody) {

        String key = System.currentTimeMillis()+"";

        JSONObject json = new JSONObject();
        try {
            // The stored record uses NOTIFY_CONTENT_TITLE and NOTIFY_CONTENT_MSG keys, which
            // differ from chat payloads. If building it fails, storage is skipped but the
            // notification is still shown.
            json.put("NOTIFY_CONTENT_TITLE", title);
            json.put("NOTIFY_CONTENT_MSG", messageBody);
            NotificationHandlingUtils.storeNotification(getApplicationContext(), json.toString(), key);
        } catch (JSONException e) {
        }

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(com.selranix.mypolycab.R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same notification id 0 as the non-JSON fallback, so these notifications replace
        // one another.
        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Appends an incoming message to the in-memory chat history held by SingleTon when it belongs
     * to the thread on screen, marks it read and reports the read to the server. The open thread
     * is identified by the chatThreadId of the history's first element, so an empty history throws
     * JSONException, which is caught and logged.
     */
    public void refreshChatHistoryScreen(final String messageBody){
        Log.v("Debug", "message:  " + messageBody);
        JSONObject json = null;

        try {
            json = new JSONObject(messageBody);
        } catch (JSONException e1) {
        }

        JSONArray jsonArrayChatHistory = SingleTon.getInstance().getJSONArryChatHistory();
        try {
            if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                if(jsonArrayChatHistory.getJSONObject(0).getInt("chatThreadId") == json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")){
                    JSONObject jsonObjSendMessage = new JSONObject();
                    jsonObjSendMessage.put("id", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("messageId"));
                    jsonObjSendMessage.put("chatThreadId", json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread"));
                    jsonObjSendMessage.put("from", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("from"));
                    jsonObjSendMessage.put("to", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("to"));
                    jsonObjSendMessage.put("message", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("message"));
                    // The message type comes from the payload here, while the copy stored by
                    // onMessageReceived is always saved as "Text".
                    jsonObjSendMessage.put("messageType", json.getJSONObject("NOTIFY_MESSAGE_KEY").getString("messageType"));
                    jsonObjSendMessage.put("messageDate", System.currentTimeMillis());
                    jsonObjSendMessage.put("hiddenMessage", "");
                    jsonObjSendMessage.put("messageStatusForFrom", "");
                    jsonObjSendMessage.put("messageStatusForTo", "");
                    // Stored as read because this thread is the one on screen.
                    jsonObjSendMessage.put("messageRead", true);
                    // The read receipt is sent before the message is appended. The request is
                    // asynchronous and its outcome does not affect the append.
                    networkCallReadMessage(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread"), json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("messageId"));
                    jsonArrayChatHistory.put(jsonObjSendMessage);
                    // The array is written back to SingleTon so later readers of the chat history
                    // see the appended message.
                    SingleTon.getInstance().setJSONArryChatHistory(jsonArrayChatHistory);

                    SingleTon.getInstance().getListView();
                    SingleTon.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("runonUi", "runOnUi");
                            // The screen is signalled by a broadcast sent from the UI thread; the
                            // list view itself is not changed here.
                            Intent intent = new Intent("CLEAR_SEARCH_TEXT");
                            sendBroadcast(intent);
                        }
                    });
                }else if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                    // A new message for a thread other than the one on screen is flagged unread
                    // instead of appended.
                    SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                    setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());

                }else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){

                }else if(json.getString("NOTIFY_CALLNAME").equals("NEW_THREAD")){
                    SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                    setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());
                }
            }else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
                if(jsonArrayChatHistory.getJSONObject(0).getInt("chatThreadId") == json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")) {
                    // The anonymous Runnable can only capture effectively final locals, and json
                    // is reassigned after its declaration, so it is copied into a final variable.
                    final JSONObject finalJson = json;
                    SingleTon.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("runonUi", "runOnUi");
                            try {

                                // Only a status of "Accept" produces the toast; other statuses for
                                // the open thread show nothing.
                                if (finalJson.getJSONObject("NOTIFY_MESSAGE_KEY").getString("status").equals("Accept")) {
                                    //Thread Close From Employee Side
                                    Toast toast = XMWToast.makeText(AppController.getContext(), "Chat closed from Employee side", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }else if(json.getString("NOTIFY_CALLNAME").equals("NEW_THREAD")){
                // A new thread never changes the chat screen; it is only flagged unread.
                SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")));
                setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a simple notification on channel "channel-01", creating the channel first on Android
     * 8.0 and later, where channels are required. Creating a channel whose id already exists does
     * not add a second one, and the fixed id 1 makes each call replace the previous notification.
     */
    public void showNotification(Context context, String title, String body) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationChannelId = "channel-01";

        // to check the SDK version on user's device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // logic to create notification channel

            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(com.selranix.mypolycab.R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(body);

        int notificationId = 1;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Updates the thread row for the event, then rebuilds the conversation list on the UI thread
     * from all threads in the database. The update runs on the calling thread before the UI task
     * is posted, so the rebuilt list includes it. A parse failure skips the update, but the list
     * is still rebuilt.
     */
    public void refreshConversationListFragment(final String messageBody){
        Log.v("Debug", "message:  " + messageBody);
        final DBHelper mydb = new DBHelper(AppController.getContext());

        try {
            JSONObject json = new JSONObject(messageBody);


        if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
            mydb.updateThreadListDateTime(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")), String.valueOf(System.currentTimeMillis()));
            SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
            setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());
        }else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
            mydb.updateThreadListStatus(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")), "Accept");
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The views are fetched from SingleTon here and captured as finals for the UI-thread task,
        // and they are only changed inside it.
        final RelativeLayout layout_no_chat_threads = SingleTon.getInstance().getLayoutNoChatsAvailable();
        final ListView listViewConversationList = SingleTon.getInstance().getListViewConversationList();

        SingleTon.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.e("runonUi", "runOnUi");

                // The query runs on the UI thread, inside the posted task.
                Cursor cursorThreads = mydb.getAllThreadsDesc();

                Log.e("ConversationsListFragment", "cursorThreads count ................" + cursorThreads.getCount());

                JSONArray groupArray = new JSONArray();
                // With no rows, the list and the no-chats layout are left as they were.
                if (cursorThreads.getCount() > 0) {
                    cursorThreads.moveToFirst();
                    while(!cursorThreads.isAfterLast()) {
                        JSONObject jsonObjGroup = new JSONObject();
                        int intChatId=cursorThreads.getInt(cursorThreads.getColumnIndex("chatId"));
                        String strSubject=cursorThreads.getString(cursorThreads.getColumnIndex("subject"));
                        String strFromUserId=cursorThreads.getString(cursorThreads.getColumnIndex("fromUserId"));
                        String strToUserId=cursorThreads.getString(cursorThreads.getColumnIndex("toUserId"));
                        String strStatus=cursorThreads.getString(cursorThreads.getColumnIndex("status"));
                        // lastMessageOn is stored as text, written with String.valueOf of a
                        // millisecond time, and parsed back, so the column has to hold a whole
                        // decimal number for Long.parseLong.
                        long lLastMessageOn=Long.parseLong(cursorThreads.getString(cursorThreads.getColumnIndex("lastMessageOn")));
                        try {
                            jsonObjGroup.put("id", intChatId);
                            jsonObjGroup.put("subject", strSubject);
                            jsonObjGroup.put("fromUserId", strFromUserId);
                            jsonObjGroup.put("toUserId", strToUserId);
                            jsonObjGroup.put("status", strStatus);
                            jsonObjGroup.put("lastMessageOn", lLastMessageOn);
                            groupArray.put(jsonObjGroup);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        cursorThreads.moveToNext();
                    }

                    layout_no_chat_threads.setVisibility(View.GONE);

                    // Clearing the adapter first drops the old one before the new adapter, built
                    // from a fresh array, is attached.
                    listViewConversationList.setAdapter(null);
                    ConversationsListAdapter conversationsListAdapter = new ConversationsListAdapter (SingleTon.getInstance().getActivity(), groupArray);
                    listViewConversationList.setAdapter(conversationsListAdapter);

                }
                // The cursor is closed whether or not it had rows.
                cursorThreads.close();
            }
        });

    }

    /**
     * Applies the event to the local thread row and unread flags, then broadcasts
     * "RefreshThreadList" with the event JSON as the "JSON" extra so the thread list screen can
     * redraw.
     */
    public void refreshThreadListFragment(String messageBody){
        SingleTon singleTon = SingleTon.getInstance();
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        String jsonGroupString = sharedPrefMedi.getJsonGroup(AppController.getContext());
        try {
            new JSONArray(jsonGroupString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        singleTon.getExpandableListViewThreadsChat();

        DBHelper mydb = new DBHelper(AppController.getContext());
        Log.v("Debug", "message:  " + messageBody);
        JSONObject json = null;
        try {
            json = new JSONObject(messageBody);

            // Same updates as refreshConversationListFragment: new messages bump the last-message
            // time and set unread flags, and status updates set the status to "Accept".
            if(json.getString("NOTIFY_CALLNAME").equals("NEW_MESSAGE")){
                mydb.updateThreadListDateTime(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")), String.valueOf(System.currentTimeMillis()));
                SharedPrefMedi.getInstance().saveNewMessageFlag(AppController.getContext(), true, String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThread")));
                setGroupIndicator(SingleTon.getInstance().getJSONArryGroupByUser());
            }else if(json.getString("NOTIFY_CALLNAME").equals("CHAT_THREAD_STATUS_UPDATE")){
                mydb.updateThreadListStatus(String.valueOf(json.getJSONObject("NOTIFY_MESSAGE_KEY").getInt("chatThreadId")), "Accept");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The broadcast is sent after the database update, so a receiver that reads the database
        // sees the new values.
        Intent pushIntent = new Intent("RefreshThreadList");
        pushIntent.putExtra("JSON", json.toString());
        sendBroadcast(pushIntent);

    }

    /**
     * Rolls per-thread unread flags up to groups. Each group object has a "userId" and a "threads"
     * array, and if any thread id has its new-message flag set, the group's flag is saved as true.
     * Example: group "U1" with threads 5 and 9, only 9 flagged: j=0 finds nothing, j=1 saves the
     * flag for "U1", then the inner loop ends. Flags are only set here, never cleared, and a
     * malformed group stops the scan at that point.
     */
    public void setGroupIndicator(JSONArray jSONArrayGroup) {
        try {
            for(int i=0; i<jSONArrayGroup.length(); i++){
                for(int j=0; j<jSONArrayGroup.getJSONObject(i).getJSONArray("threads").length(); j++){
                    if(SharedPrefMedi.getInstance().getNewMessageFlag(AppController.getContext(), String.valueOf(jSONArrayGroup.getJSONObject(i).getJSONArray("threads").getJSONObject(j).getInt("id")))){
                        SharedPrefMedi.getInstance().saveNewMessageFlagOnGroup(AppController.getContext(), true, String.valueOf(jSONArrayGroup.getJSONObject(i).getString("userId")));
                        // Setting j to the array length ends the inner loop, like a break, since
                        // one flagged thread is enough for the group.
                        j=jSONArrayGroup.getJSONObject(i).getJSONArray("threads").length();
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Tells the server that one message in a thread was read, as a POST to URL_CHAT_READ_MESSAGE.
     * Without a network connection nothing is sent and nothing is queued for later.
     */
    public void networkCallReadMessage(int intChatThreadId, int intMessageId) {

        if(CheckNetworkConnection.NetworkConnection(AppController.getContext())) {
            SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
            String strRegistryId = sharedPrefMedi.getRegistryId(AppController.getContext());

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestId", 35);
                jsonObject.put("authToken", sharedPrefMedi.getAuthToken(AppController.getContext()));
                // Both the top-level username and the requestData userId are the registry id with
                // "@dealer" appended; messageIds is an array even though it holds one id here.
                jsonObject.put("username", strRegistryId+"@dealer");
                JSONObject jsonRequestData = new JSONObject();
                JSONArray jsonArrayMessages = new JSONArray();
                jsonArrayMessages.put(intMessageId);
                jsonRequestData.put("chatThreadId", intChatThreadId);
                jsonRequestData.put("userId", strRegistryId+"@dealer");
                jsonRequestData.put("messageIds", jsonArrayMessages);
                jsonObject.put("requestData", jsonRequestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Log only the request data, never the auth token
            Log.e("XMWFirebaseMessagingService", "networkCallReadMessage-Request = "+String.valueOf(jsonObject.optJSONObject("requestData")));
            XMWJSONObjectRequest XMWJSONObjectRequest = new XMWJSONObjectRequest(Request.Method.POST,
                    XmwcsConstant.URL_CHAT_READ_MESSAGE,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("XMWFirebaseMessagingService", "onResponse = "+response.toString());
                            boolean status = false;
                            try {
                                status = response.getBoolean("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Errors are ignored, so a failed read receipt is neither retried nor
                        // reported.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

            // DefaultRetryPolicy takes a 60,000 ms timeout, 0 retries and the default backoff
            // multiplier, so each read receipt is tried once.
            XMWJSONObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            XMWJSONObjectRequest.setTag(new Date());
            // The request goes onto the shared Volley queue and runs asynchronously; this method
            // returns at once.
            VolleySingleton.getInstance(AppController.getContext()).addToRequestQueue(XMWJSONObjectRequest);
        }
    }
}
