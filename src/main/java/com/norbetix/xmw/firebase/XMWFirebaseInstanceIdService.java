/*
 * Runs when Firebase refreshes this app instance's token, reading the new token and saving it
 * under PUSH_TOKEN in the private LoginDetail preferences.
 */
package com.norbetix.xmw.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norbetix.xmw.viewDraw.ServerUtilities;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Custom implementation of FirebaseInstanceIdService
 */
public class XMWFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "FBInstanceIdService";
    /**
     * Name of the preferences file that holds the saved token.
     */
    private static final String pref_Name = "LoginDetail";

    // OVERRIDE
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token: " + refreshedToken);
        try {
            SharedPreferences.Editor edit = getSharedPreferences(pref_Name, Context.MODE_PRIVATE).edit();
            edit.putString("PUSH_TOKEN", refreshedToken);
            // commit writes synchronously, so the token is stored before the method returns; any
            // exception here is only printed.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
        //for registering that token to own server
        ServerUtilities.register(getApplicationContext(), token);
    }

}
