/*
 * Stand-in for the Firebase instance id (package com.google.firebase.iid; not served by any
 * registry in a version with the API the app calls). Own code written from the app's callers: the
 * service told when the device's push token changes. The push deliverer (a test or the platform
 * side) calls FirebaseInstanceId.setToken and then starts the app's subclass.
 */
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

/** Calls onTokenRefresh on a worker thread each time the service is started. */
public abstract class FirebaseInstanceIdService extends IntentService {

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.attach(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onTokenRefresh();
    }

    /** The token of this device changed; FirebaseInstanceId.getInstance().getToken() has it. */
    public abstract void onTokenRefresh();
}
