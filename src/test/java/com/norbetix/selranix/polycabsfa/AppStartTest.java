/*
 * Starts the app twice: once as the launcher does and once as a tapped chat push does. It checks
 * that the splash hands over to the login screen after its delay, and that a push-opened start
 * records which chat to open. Screenshots of the splash and login screens go to target/screens.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.selranix.polycabsfa.activities.SplashActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.selranix.mypolycab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The app's start: the launcher splash, then the login screen. Saves both as PNGs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherOpensLoginAfterTwoSeconds() throws Exception {
        // Uses the package manager's launch intent, so the splash receives the same intent a
        // launcher tap sends.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selranix.mypolycab");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        savePng(splash, "splash");
        // Before the clock moves, the splash has started nothing.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);

        // Advancing the main looper's clock by 2000 ms runs the splash's delayed step, which
        // finishes it and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        // The next screen must be the login screen, as the cast to LoginActivity requires.
        LoginActivity login = follow(splash);
        savePng(login, "login");

        assertEquals(View.VISIBLE, login.findViewById(R.id.et_registry_id).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.button_login).getVisibility());
        assertEquals("Forgot Password?", ((TextView) login.findViewById(R.id.forgot_password)).getText().toString());
        assertTrue(((TextView) login.findViewById(R.id.sign_up)).getText().length() > 0);
    }

    @Test
    public void pushOpenedStartRecordsTheChatThread() throws Exception {
        // These extras mark the start as coming from a chat push for thread 42.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("OPEN_FROM", "NotificationHandlingUtils")
                .putExtra("OPEN", "Chat Screen")
                .putExtra("CHAT_THREAD_ID", 42);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();

        // The chat flag and the thread id are already recorded by the end of setup, before any
        // delay runs.
        assertTrue(SingleTon.getInstance().getToOpenChatScreenStatus());
        assertEquals(42, SharedPrefMedi.getInstance().getChatThreadIdOnPushReceived(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Consumes the started activity so the start completes. Nothing further is checked.
        follow(splash);
    }
}
