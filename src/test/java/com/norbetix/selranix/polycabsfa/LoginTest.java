/*
 * Drives the login screen under Robolectric against a test server reached at serverBase, whose
 * stored state is read back from state.json in dataDir. Each test builds or logs into activities,
 * clicks real views and waits with idleUntil for network replies. It then checks what the user
 * would see: field errors, toasts, dialogs, the next started activity and the server's stored
 * state. Covered are right and wrong credentials, an unreachable server, the remembered password,
 * the server settings screen, password changes, and logout or session expiry leading back to
 * login. The helpers at the end wrap the repeated login, password form and dialog steps.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.firebase.XMWFirebaseInstanceIdService;
import com.norbetix.xmw.handler.NetworkUtilites;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.viewDraw.ChangePasswordFragmentActivity;
import com.norbetix.xmw.viewDraw.ServerSettings;
import com.selranix.mypolycab.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/**
 * Native graphics lets views draw real pixels, and the fixed 360 by 720 dp screen keeps layouts
 * and PNG snapshots alike from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LoginTest extends AppTestSupport {

    @Test
    public void rightPasswordReachesTheDashboardAndRegistersThePushToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The token is set before the service's onTokenRefresh runs, so the refresh has this value
        // to pass on. The test later waits for it under the dealer's devices in the server state.
        FirebaseInstanceId.setToken(app, "fcm-token-d1001");
        Robolectric.buildService(XMWFirebaseInstanceIdService.class).create().get().onTokenRefresh();

        // Threads alive before the login are recorded, so that only threads started by the login
        // and the dashboard are checked afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity dash = loginAs("D1001", "Dealer@1001");
        assertTrue(dash instanceof DashBoardActivity);
        assertEquals("Shree Ganesh Electricals", ((TextView) dash.findViewById(R.id.user_name)).getText().toString());
        // Registering the token finishes after the dashboard is up, so the state file is polled
        // for up to 10 s before its devices entry is checked.
        idleUntil(() -> serverState().contains("fcm-token-d1001"), 10000);
        assertTrue(new JSONObject(serverState()).getJSONObject("devices").getJSONObject("D1001").toString().contains("fcm-token-d1001"));
        // Closed, the loading dialogs of the login and the dashboard leave no timer thread behind.
        idleUntilLoaded();
        // Threads named Timer-N are the default names of java.util.Timer threads. Each new one
        // gets 2 s to end, and the test fails if it is still alive.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                t.join(2000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
        savePng(dash, "dashboard");
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText id = login.findViewById(R.id.et_registry_id);
        EditText pwd = login.findViewById(R.id.et_password);
        View button = login.findViewById(R.id.button_login);

        // With both fields empty, only the user ID error is checked. The password error is checked
        // once an ID is typed, so the ID is validated first.
        button.performClick();
        assertEquals("Please enter your user ID", String.valueOf(id.getError()));
        id.setText("D1001");
        button.performClick();
        assertEquals("Please enter your password", String.valueOf(pwd.getError()));

        // Both fields now pass the local checks, so the refusal can only come from the server.
        assertRefused(login, "D1001", "Dealer@9999");
    }

    /** An unreachable server is reported, not met with silence. */
    @Test
    public void unreachableServerShowsTheConnectionError() {
        // PREF_LIST points at port 1 on the local host, where the test expects nothing to listen,
        // so the connection attempt fails with ConnectException.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("PREF_LIST", "http://127.0.0.1:1/pcdealer").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_registry_id)).setText("D1001");
        ((EditText) login.findViewById(R.id.et_password)).setText("Dealer@1001");
        login.findViewById(R.id.button_login).performClick();
        String text = dialogText();
        assertTrue(text, text.contains("ConnectException"));
        // A failed connection must leave the user on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void rememberedPasswordLogsInAgainOnTheNextStart() throws Exception {
        loginAs("D1001", "Dealer@1001");
        // The remembered password is kept under LoginDetail/enc_pwd. It must exist and must differ
        // from the typed text.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetail", Context.MODE_PRIVATE)
                .getString("enc_pwd", "");
        assertTrue(stored.length() > 0);
        assertNotEquals("Dealer@1001", stored);

        // No credentials are typed here: the new login screen has to start the next screen by
        // itself from what the first login stored.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> shadowOf(next).peekNextStartedActivity() != null, 20000);
        assertTrue(follow(next) instanceof DashBoardActivity);
    }

    @Test
    public void settingsCodeOpensServerSettingsAndTheChosenServerIsUsed() throws Exception {
        // A server that cannot be reached is set first, so the later successful login proves that
        // the server chosen in the settings is the one used.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("PREF_LIST", "http://127.0.0.1:1/pcdealer").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_registry_id)).setText("<SERVER_SETTINGS_CODE>");
        login.findViewById(R.id.button_login).performClick();
        ServerSettings settings = follow(login);

        View root = settings.getWindow().getDecorView();
        ((RadioButton) find(root, RadioButton.class, "Other server")).setChecked(true);
        ((EditText) find(root, EditText.class, "")).setText(serverBase + "/");
        savePng(settings, "server-settings");
        find(root, Button.class, "Save").performClick();
        // Saving finishes the settings activity and returns to the same login screen, which is
        // reused below.
        assertTrue(settings.isFinishing());

        ((EditText) login.findViewById(R.id.et_registry_id)).setText("D1001");
        ((EditText) login.findViewById(R.id.et_password)).setText("Dealer@1001");
        login.findViewById(R.id.button_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        assertTrue(follow(login) instanceof DashBoardActivity);
        // The static service URLs are rebuilt from the chosen server, for example serverBase plus
        // /feed and serverBase plus /ldcrtcgenerate.
        assertEquals(serverBase + "/feed", XmwcsConstant.SERVICE_URL);
        assertEquals(serverBase + "/ldcrtcgenerate", XmwcsConstant.LDCRTC_GENERATE_URL);
    }

    @Test
    public void forcedChangeOfPasswordAtLogin() throws Exception {
        // This dealer's first password forces a change: login ends on
        // ChangePasswordFragmentActivity rather than on the dashboard.
        Activity change = loginAs("D1003", "Welcome@1003");
        assertTrue(change instanceof ChangePasswordFragmentActivity);
        savePng(change, "change-password");
        assertNewPasswordOnly(changePassword(change, "Welcome@1003", "Narmada#2026"), "D1003", "Welcome@1003", "Narmada#2026");
    }

    @Test
    public void changeOfPasswordFromTheMenu() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Change Password", null);
        assertNewPasswordOnly(changePassword(dash, "Dealer@1001", "Ganesh#2026"), "D1001", "Dealer@1001", "Ganesh#2026");
    }

    @Test
    public void changeOfPasswordRefusedShowsWhy() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Change Password", null);
        View form = dash.findViewById(R.id.menu_detail_container);
        // The latest dialog is taken before submitting. It is compared afterwards to show that a
        // mismatch opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        fillPasswordForm(form, "Dealer@1001", "Ganesh#2026", "Ganesh#2027");
        // New and confirm passwords differ, so the form stops locally with a toast and sends
        // nothing.
        assertEquals("The passwords do not match", toastText());
        assertTrue(before == ShadowDialog.getLatestDialog());

        // Matching new passwords with a wrong old one do reach the server, whose refusal comes
        // back as a message dialog.
        fillPasswordForm(form, "Wrong@1001", "Ganesh#2026", "Ganesh#2026");
        String text = dialogText();
        assertTrue(text, text.contains("old password is not correct"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(dash).peekNextStartedActivity());
        assertTrue(loginAs("D1001", "Dealer@1001") instanceof DashBoardActivity);
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        // The session ID is kept so the server can be asked directly, through feed, whether that
        // session still works before and after logout.
        String session = NetworkUtilites.norbetixSessionId;
        assertEquals("SUCCESS", feed("FOR_REPORT", "DOT_REPORT_MYDETAIL", session));

        dash.findViewById(R.id.footer_logout).performClick();
        // The footer logout asks for confirmation first; the positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(dash).peekNextStartedActivity() != null, 20000);
        assertEquals(LoginActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // After logout the same session is refused with the reply prefix the test expects for an
        // ended session.
        assertTrue(feed("FOR_REPORT", "DOT_REPORT_MYDETAIL", session).startsWith("FAIL ERROR_TYPE:3$"));
    }

    @Test
    public void sessionEndedOnTheServerLeadsBackToLogin() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        // The session is ended on the server behind the app's back, so the app only learns of it
        // from its next request.
        assertEquals("SUCCESS", feed("FOR_LOGOUT", "ADT_JDBC_LOGOUT", NetworkUtilites.norbetixSessionId));
        openMenu(dash, "My Details", null);
        // The progress dialog is excluded by type, so the wait ends only on the expiry message.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof XMWProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Session expired , Please Login Again!", String.valueOf(shadowOf(expired).getMessage()));
        // Accepting the expiry message sends the user back to LoginActivity.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheMenuStaysLoggedOut() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Logout", null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's handlers run on the main looper, so it is idled before the started
        // activity is followed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginActivity login = follow(dash);
        // Unlike the remembered password case, a menu logout leaves the password empty and the
        // login screen starts nothing by itself.
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    // ---- helpers ----

    /** Types the password and expects the server's refusal as a toast, with no screen opened. */
    private static void assertRefused(LoginActivity login, String id, String password) {
        // Earlier toasts are cleared so that the wait below ends only on a toast from this
        // attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_registry_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals("Invalid Registry ID or Password. Please try again.", toastText());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /** After a change, on the login screen: the old password is refused, the new one reaches the dashboard. */
    private static void assertNewPasswordOnly(LoginActivity login, String id, String oldPassword, String newPassword) throws Exception {
        // assertRefused leaves the ID typed in, so only the password is replaced for the second
        // try.
        assertRefused(login, id, oldPassword);
        ((EditText) login.findViewById(R.id.et_password)).setText(newPassword);
        login.findViewById(R.id.button_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        assertTrue(follow(login) instanceof DashBoardActivity);
    }

    /**
     * Fills DOT_FORM_1 on the screen, submits it, confirms the server's answer and returns the
     * login screen that opens, which asks for the password instead of logging in with the old one.
     */
    private static LoginActivity changePassword(Activity activity, String oldPassword, String newPassword) throws Exception {
        // The new password goes in twice, as new and as confirmation, so the local match check
        // passes.
        fillPasswordForm(activity.findViewById(R.id.menu_detail_container), oldPassword, newPassword, newPassword);
        String text = dialogText();
        assertTrue(text, text.contains("password has been changed"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginActivity login = follow(activity);
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        return login;
    }

    /**
     * Fields are found by tag. Idling runs only the click's queued main-thread work, so callers
     * wait for the server's reply themselves.
     */
    private static void fillPasswordForm(View form, String oldPassword, String newPassword, String confirm) {
        ((EditText) form.findViewWithTag("OLD_PASSWORD")).setText(oldPassword);
        ((EditText) form.findViewWithTag("NEW_PASSWORD")).setText(newPassword);
        ((EditText) form.findViewWithTag("CONFIRM_PASSWORD")).setText(confirm);
        form.findViewWithTag("SUBMIT_BTN").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    private static String toastText() {
        // The message is read from the TextView with id message inside the toast's own view,
        // because the app supplies that view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** Waits for a message dialog (not the progress one) and returns its text. */
    private static String dialogText() {
        // Waits up to 20 s for a showing XMWDialog, which is told apart from the progress dialog
        // by type.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof XMWDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        // String.valueOf turns a missing message into the text "null" rather than a
        // NullPointerException.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** The first view of the type whose text starts with the given text. */
    private static View find(View v, Class<?> type, String text) {
        // The view is cast to TextView, so type must be a TextView subclass such as RadioButton,
        // EditText or Button. Views are searched depth first, parent before children.
        if (type.isInstance(v) && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        // Null when no view under v matches.
        return null;
    }

    /**
     * Returns an empty string while the server has not yet written its state file, so contains
     * checks stay false during polling. A read error fails the test as an AssertionError.
     */
    private String serverState() {
        try {
            File state = new File(dataDir, "state.json");
            return state.exists() ? new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the call with a DotFormPost for the adapter under the given session, in the app's envelope; returns STATUS and MESSAGE. */
    private String feed(String call, String adapterId, String session) throws Exception {
        // The adapter ID also serves as the document ID of the posted form.
        DotFormPost post = new DotFormPost();
        post.setAdapterId(adapterId);
        post.setDocId(adapterId);
        NetworkHelperImpl request = new NetworkHelperImpl();
        request.setRequestData(post);
        // The call name and session are added into the request envelope that is serialised below.
        request.setNetworkRequestParameter(call, session);
        HttpURLConnection c = (HttpURLConnection) new URL(serverBase + "/feed").openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.getNetworkResponseObject().toString().getBytes(StandardCharsets.UTF_8));
        }
        NetworkHelperImpl reply = new NetworkHelperImpl();
        // The reply is parsed with the same helper class, which reads its status and message.
        reply.setJsonNetworkRequestDataFromJSON(new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
        // A reply without a message gives just the status, for example "SUCCESS". One with a
        // message gives status, a space and the message, as in the "FAIL ERROR_TYPE:3$" prefix
        // checked after logout.
        return reply.getStatus() + (reply.getMessage() == null ? "" : " " + reply.getMessage());
    }
}
