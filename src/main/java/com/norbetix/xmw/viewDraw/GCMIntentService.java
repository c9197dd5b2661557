/*
 * Handles GCM callbacks. Registration ids are passed to ServerUtilities.register, and to
 * ServerUtilities.unregister when the device is registered on the server. Each pushed message has
 * its extras logged, then a toast is shown. After that, handlePushMessage parses the DATA extra as
 * JSON, stores it under a timestamp id, builds an Intent through NotificationHandlingUtils and
 * posts a system notification. Deleted-message and error callbacks only log.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Iterator;

import org.json.JSONObject;

import pl.polidea.treeview.R;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String TAG = "XMW";
    /**
     * Holds the Intent built for the most recent message, and it is replaced on every message.
     */
    Intent nextScreen = null;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered");
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // The server is told to unregister only if it recorded the registration, and otherwise the
        // callback is only logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");

        Bundle extras = intent.getExtras();
        Iterator<String> iter = extras.keySet().iterator();

        while (iter.hasNext()) {
            String key = iter.next();
            Log.v(TAG, "Message Recd:  key:  " + key + "   =   "+ intent.getExtras().get(key).toString());
        }

        // Shown for every message before parsing, even if handling later fails. Messages arrive
        // on a worker thread, so the toast is shown from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getBaseContext(), "NewNotification", Toast.LENGTH_LONG).show());
        handlePushMessage(context, intent.getExtras());

    }

    private void handlePushMessage(final Context context, Bundle extras) {

        String message = extras.getString("DATA");
        Log.v("Debug", "message:  " + message);
        // If DATA is missing or is not valid JSON, the exception is caught and nothing is stored
        // or notified.
        try {
            JSONObject jsonObject = new JSONObject(message);
            // The current time in milliseconds serves as the message id, and the same id is used
            // to store the message and to build its Intent.
            String message_id = System.currentTimeMillis()+"";

            NotificationHandlingUtils.storeNotification(context, extras.getString("DATA"), message_id);

            nextScreen = NotificationHandlingUtils.handleNotification(context, message_id);

            // The notification id is the current time cast to int, so successive messages normally
            // get different ids and each shows as its own notification.
            NotificationHandlingUtils.generateNotification(context, nextScreen, getResources().getString(R.string.app_name), jsonObject.getString("NOTIFY_CONTENT_TITLE"), (int)System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Whether to retry is left to the base class.
        return super.onRecoverableError(context, errorId);
    }

}
