/*
 * Stand-in for the Firebase instance id (package com.google.firebase.iid; not served by any
 * registry in a version with the API the app calls). Own code written from the app's callers:
 * the device's push token. No Google service is contacted: the token is the one stored on this
 * device by setToken (none until then).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push token of this device, kept in the stand-in's own preferences. The context comes from
 * setToken or from a running FirebaseInstanceIdService.
 */
public final class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * The instance of this app.
     *
     * @throws IllegalStateException before setToken was called or a FirebaseInstanceIdService
     *         was created in this process
     */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseInstanceId has no context yet");
        }
        return instance;
    }

    static synchronized void attach(Context context) {
        if (instance == null) {
            instance = new FirebaseInstanceId(context.getApplicationContext());
        }
    }

    /**
     * Stores the token of this device (null removes it). Used by the push deliverer; to tell the
     * app, it then starts the app's FirebaseInstanceIdService, which calls onTokenRefresh.
     */
    public static void setToken(Context context, String token) {
        attach(context);
        SharedPreferences.Editor editor = getInstance().preferences().edit();
        if (token == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, token);
        }
        editor.commit();
    }

    /** The stored token, or null when none was set. */
    public String getToken() {
        return preferences().getString(KEY_TOKEN, null);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
