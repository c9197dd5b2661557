/*
 * Stand-in for Firebase Cloud Messaging (package com.google.firebase.messaging; not served by any
 * registry in a version with the API the app calls). Own code written from the app's callers: the
 * service that receives push messages. Nothing of Google's protocol: the push deliverer (a test
 * or the platform side) calls deliver() with the app's subclass and a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Receives push messages on a worker thread, one at a time, and hands each to onMessageReceived. */
public abstract class FirebaseMessagingService extends IntentService {

    public FirebaseMessagingService() {
        super("FirebaseMessagingService");
    }

    /** Delivers a message to the given service of the app by starting it. */
    public static void deliver(Context context, Class<? extends FirebaseMessagingService> service,
            RemoteMessage message) {
        Intent intent = new Intent(context, service);
        message.writeTo(intent);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessageReceived(RemoteMessage.readFrom(intent));
        }
    }

    /** Called on a worker thread for each message delivered. */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);
}
