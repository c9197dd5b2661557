/*
 * Shows the splash layout for 2000 ms, then opens LoginActivity and finishes itself. Before the
 * timer starts, a launch from a chat notification is recorded: the SingleTon flag is set and the
 * chat thread id is saved through SharedPrefMedi. The runnable must be built before
 * launchLoginScreen posts it. onDestroy removes that posted runnable, so closing the splash early
 * does not launch the login screen.
 */
package com.norbetix.selranix.polycabsfa.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selranix.mypolycab.R;

public class SplashActivity extends XMWActivity {
    XMWActivity activity;

    boolean flagAutoLogin;

    SharedPrefMedi sharedPrefMedi;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    String savedUname;
    String savedPass;

    Runnable runnable;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash_screen);

        activity = this;

        sharedPrefMedi = SharedPrefMedi.getInstance();

        flagAutoLogin = sharedPrefMedi.getAutoLoginFlag(activity);


        prefs = getSharedPreferences("LoginDetail", MODE_PRIVATE);
        edit = prefs.edit();

        savedUname = prefs.getString("uname", "");
        savedPass = prefs.getString("pwd", "");

        // Runs before the timer is scheduled, so the chat flag and thread id are stored before
        // LoginActivity can start.
        ifChatScreenOpensOnPushClick();

        // Kept in a field so onDestroy can remove this exact callback; it is assigned before
        // launchLoginScreen posts it.
        runnable = new Runnable() {
            @Override
            public void run() {
                Intent intnt;
                intnt = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intnt);
                // Finishing takes the splash off the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        };

        launchLoginScreen();

    }

    public void launchLoginScreen() {
        /******** Timer Starts Here ********/
        handler = new Handler();
        handler.postDelayed(runnable, 2000);

    }

    @Override
    protected void onDestroy() {
        // handler is null only if the activity is destroyed before launchLoginScreen ran;
        // otherwise the pending launch is cancelled.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    public void ifChatScreenOpensOnPushClick() {
        // Only a launch carrying OPEN_FROM is checked. CHAT_THREAD_ID reads as 0 when that extra
        // is absent.
        if (getIntent().hasExtra("OPEN_FROM")) {
            String OPEN_FROM = getIntent().getExtras().getString("OPEN_FROM");
            String OPEN = getIntent().getExtras().getString("OPEN");
            int CHAT_THREAD_ID = getIntent().getExtras().getInt("CHAT_THREAD_ID");

            // Both strings must match exactly ("NotificationHandlingUtils", then "Chat Screen");
            // for any other pair nothing is stored and only the log line runs.
            if (OPEN_FROM.equals("NotificationHandlingUtils")) {
                if (OPEN.equals("Chat Screen")) {
                    SingleTon.getInstance().setToOpenChatScreenStatus(true);
                    sharedPrefMedi.saveChatThreadIdOnPushReceived(AppController.getContext(), CHAT_THREAD_ID);
                }
            }
            Log.e("SplashActivity", "CHAT_THREAD_ID........................" + CHAT_THREAD_ID);

        }

    }

}
