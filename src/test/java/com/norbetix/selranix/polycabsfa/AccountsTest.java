/*
 * Drives the sign-up, terms, forgot-password and sub-user screens end to end with Robolectric,
 * against the server that AppTestSupport starts. Each test clicks through the screens as a user
 * would, then waits with idleUntil, because the screens change only after the app's server replies
 * arrive and the main looper is run. Assertions check two things: what the screens show (toasts,
 * dialogs, list rows, field errors) and what the server has written to state.json in the test's
 * data directory. state() rereads that file on every call. Fragments are looked up by tag and used
 * only once they are resumed and have a view.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.activities.ForgotPasswordActivity;
import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.selranix.polycabsfa.activities.SignUpActivity;
import com.norbetix.selranix.polycabsfa.activities.TermsConditions;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.selranix.mypolycab.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Sign up, terms, forgot password and sub-user management. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AccountsTest extends AppTestSupport {

    // ---- sign up and terms ----

    @Test
    public void newDealerSignsUpAcceptsTermsAndReachesTheDashboard() throws Exception {
        // openSignUp has already submitted D1004, but the OTP layout appears only after the server
        // answers that request, so the test waits up to 10 s.
        SignUpActivity signUp = openSignUp("D1004");
        idleUntil(() -> signUp.findViewById(R.id.otp_lay).getVisibility() == View.VISIBLE, 10000);
        // The correct code is the one the server generated and stored under otp.D1004.code, so the
        // test reads it from state instead of using a fixed value.
        type(signUp, R.id.enter_otp, state().getJSONObject("otp").getJSONObject("D1004").getString("code"));
        // The same submit button drives each step of sign-up: the registry id first, then the OTP
        // here, then the new password below.
        signUp.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> signUp.findViewById(R.id.layout_create_password).getVisibility() == View.VISIBLE, 10000);
        type(signUp, R.id.password, "Godavari@44");
        type(signUp, R.id.confirm_password, "Godavari@44");
        signUp.findViewById(R.id.button_submit).performClick();
        // peek leaves the started intent queued, so follow can still take it on the next line.
        idleUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null, 10000);

        TermsConditions terms = follow(signUp);
        // The password kept for the login after the terms is stored encrypted, not as typed.
        String kept = PreferenceManager.getDefaultSharedPreferences(signUp).getString("PASSWORD", "");
        // The stored value is also the assertion message, so a failure shows it. The check needs
        // it non-empty and not containing the typed password.
        assertTrue(kept, !kept.isEmpty() && !kept.contains("Godavari@44"));
        WebView web = terms.findViewById(R.id.webview);
        // The web view gets its URL only after the terms screen has loaded, so the test waits for
        // a URL before reading it.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        assertEquals("English", ((TextView) terms.findViewById(R.id.selected_language)).getText().toString());
        String page;
        // The test fetches the page from the recorded URL itself, to check the text the web view
        // was given.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Dealer Portal Terms and Conditions") && page.contains("Version 3"));

        terms.findViewById(R.id.button_accept).performClick();
        // This wait is longer (20 s) than the others. The check on state below runs only after the
        // dashboard has started, so the acceptance is already stored by then.
        idleUntil(() -> shadowOf(terms).peekNextStartedActivity() != null, 20000);
        DashBoardActivity dash = follow(terms);
        savePng(dash, "signed-up-dashboard");
        // The version is stored as the string "3", the same version the terms page showed.
        assertEquals("3", state().getJSONObject("termsAccepted").getJSONObject("D1004").getString("version"));
    }

    @Test
    public void signUpRefusesAnIdWithALoginAWrongCodeAndAnEmptyId() throws Exception {
        // With an empty id the refusal toast is asserted without any idling, so the click must
        // raise it directly, before any server call.
        SignUpActivity signUp = openSignUp("");
        assertEquals("Enter Registry Id", toast());

        // D1001 already has a password login (the other tests log in with it), so the server
        // refuses it and the OTP layout must stay hidden.
        type(signUp, R.id.reg_id, "D1001");
        signUp.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> toast().contains("already has a login"), 10000);
        assertEquals(View.GONE, signUp.findViewById(R.id.otp_lay).getVisibility());

        type(signUp, R.id.reg_id, "D1005");
        signUp.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> signUp.findViewById(R.id.otp_lay).getVisibility() == View.VISIBLE, 10000);
        String code = state().getJSONObject("otp").getJSONObject("D1005").getString("code");
        // Picks a code that is sure to differ from the stored one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(signUp, R.id.enter_otp, code.equals("000000") ? "111111" : "000000");
        signUp.findViewById(R.id.button_submit).performClick();
        // The try counter reaching 1 proves the wrong code reached the server. stateOtpTries gives
        // -1 until the entry exists, so the wait keeps polling until then.
        idleUntil(() -> stateOtpTries("D1005") == 1, 10000);
        idleUntil(() -> "The OTP is not correct.".equals(toast()), 10000);
        // A refused OTP must not reveal the password step.
        assertEquals(View.GONE, signUp.findViewById(R.id.layout_create_password).getVisibility());
    }

    // ---- forgot password ----

    @Test
    public void forgotPasswordRegistersAResetRequest() throws Exception {
        // Types the id on the login screen first, to check that forgot password carries it over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_registry_id, "D1001");
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = follow(login);
        assertEquals("D1001", ((EditText) forgot.findViewById(R.id.value_reg_id)).getText().toString());

        // Only the registry id is filled. One of the two fields is enough for a request.
        forgot.findViewById(R.id.button_submit).performClick();
        // alert() ignores the progress dialog, so this wait ends on the server's reply dialog, not
        // on the loading one.
        idleUntil(() -> alert() != null, 10000);
        AlertDialog dialog = alert();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("password reset request is registered"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's click handling, after which the screen is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(forgot.isFinishing());
        // The server keeps the request under key 1001 together with the registry id that was sent.
        assertEquals("D1001", state().getJSONObject("resetRequests").getJSONObject("1001").getString("registry_id"));
    }

    @Test
    public void forgotPasswordRefusesAnUnknownIdAndBothFieldsEmpty() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = follow(login);
        forgot.findViewById(R.id.button_submit).performClick();
        // Both fields empty is refused by a toast right on the click, with no server call.
        assertEquals("Both fields are empty!Please enter atleast one field.", toast());

        // A customer number no seeded dealer has; the server's reply names it in the dialog
        // message.
        type(forgot, R.id.value_customer_account, "999999");
        forgot.findViewById(R.id.button_submit).performClick();
        idleUntil(() -> alert() != null, 10000);
        AlertDialog dialog = alert();
        assertEquals("No dealer has the customer number 999999.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After an unknown-number error, confirming closes only the dialog: the screen stays open,
        // and state has no resetRequests entry at all.
        assertFalse(dialog.isShowing() || forgot.isFinishing());
        assertFalse(state().has("resetRequests"));
    }

    // ---- sub-users ----

    @Test
    public void subUserIsCreatedWithTwoRolesListedLosesARoleAndIsRemoved() throws Exception {
        // loginAs returns whatever the login starts, here the dashboard.
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        // Create Sub User first asks for the dealer's own password before showing the list.
        openMenu(dash, "Sub Users", "Create Sub User");
        Fragment enter = fragment(dash, "ManageSubUserEnterPassword");
        type(enter.getView(), R.id.password, "Dealer@1001");
        enter.getView().findViewById(R.id.button_submit).performClick();
        // listShown waits for exactly one row: the sub-user already in the seed data.
        RecyclerView list = listShown(dash, 1);
        assertEquals("Prakash Jadhav", rowText(list, 0, R.id.user_name));

        fragment(dash, "ManageSubUserAddNewUser_List").getView().findViewById(R.id.icon_add_plus).performClick();
        View create = fragment(dash, "CreatePasswordSubUser").getView();
        // The server proposes the next sub-user registry code. The test waits for the value it
        // expects, D1001S02.
        idleUntil(() -> "D1001S02".equals(((TextView) create.findViewById(R.id.generated_reg_code)).getText().toString()), 10000);
        type(create, R.id.name, "Anil Shinde");
        type(create, R.id.password, "Anil@2025");
        create.findViewById(R.id.button_submit).performClick();
        View roles = fragment(dash, "SubUserRoles").getView();
        RecyclerView roleList = roles.findViewById(R.id.recyclerView);
        // All six roles must be laid out before rows can be picked. Checking rows 0 and 3 is saved
        // on the server as roles [1,4].
        idleUntil(() -> roleList.getChildCount() == 6, 10000);
        ((CheckBox) roleList.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        ((CheckBox) roleList.getChildAt(3).findViewById(R.id.check_box)).setChecked(true);
        roles.findViewById(R.id.button_submit).performClick();
        list = listShown(dash, 2);
        assertEquals("D1001S02", rowText(list, 1, R.id.reg_code));
        // The new sub-user is stored under key 1002.
        JSONObject anil = state().getJSONObject("subUsers").getJSONObject("1002");
        assertEquals("[1,4]", anil.getJSONArray("roles").toString());

        // Tapping the new row (index 1) opens the update screen with that sub-user's details.
        list.getChildAt(1).performClick();
        View update = fragment(dash, "UpdateSubUser").getView();
        assertEquals("Anil Shinde", ((EditText) update.findViewById(R.id.name)).getText().toString());
        update.findViewById(R.id.button_view_roles).performClick();
        View updateRoles = fragment(dash, "UpdateSubUserRoles").getView();
        RecyclerView checks = updateRoles.findViewById(R.id.recyclerView);
        idleUntil(() -> checks.getChildCount() == 6, 10000);
        // The roles saved at creation come back checked, which shows the update screen reads them
        // from the server.
        CheckBox createOrder = checks.getChildAt(0).findViewById(R.id.check_box);
        assertTrue(createOrder.isChecked());
        assertTrue(((CheckBox) checks.getChildAt(3).findViewById(R.id.check_box)).isChecked());
        savePng(dash, "sub-user-roles");
        // Unchecking the first role and submitting leaves only role 4 on the server.
        createOrder.setChecked(false);
        updateRoles.findViewById(R.id.button_submit).performClick();
        list = listShown(dash, 2);
        assertEquals("[4]", state().getJSONObject("subUsers").getJSONObject("1002").getJSONArray("roles").toString());

        list.getChildAt(1).performClick();
        fragment(dash, "UpdateSubUser").getView().findViewById(R.id.button_remove).performClick();
        // Removal asks for confirmation. Its positive button deletes the sub-user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list goes back to its single seeded row.
        listShown(dash, 1);
        assertFalse(state().getJSONObject("subUsers").has("1002"));
        savePng(dash, "sub-users");
    }

    @Test
    public void subUserScreensRefuseAWrongDealerPasswordAndAnEmptyName() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Sub Users", "Create Sub User");
        Fragment enter = fragment(dash, "ManageSubUserEnterPassword");
        // A wrong dealer password is refused by a toast, and the sub-user list fragment is never
        // added.
        type(enter.getView(), R.id.password, "wrong");
        enter.getView().findViewById(R.id.button_submit).performClick();
        idleUntil(() -> "The password is not correct.".equals(toast()), 10000);
        assertNull(dash.getSupportFragmentManager().findFragmentByTag("ManageSubUserAddNewUser_List"));

        // My Sub Users opens the list without the password step. current() returns a blank
        // Fragment while the container is empty, so the wait never sees null.
        openMenu(dash, "Sub Users", "My Sub Users");
        idleUntil(() -> current(dash).getClass().getSimpleName().equals("ManageSubUserAddNewUser_List"), 10000);
        current(dash).getView().findViewById(R.id.icon_add_plus).performClick();
        View create = fragment(dash, "CreatePasswordSubUser").getView();
        // The generated code must be filled in before submitting, so the test waits until it has
        // any text.
        idleUntil(() -> ((TextView) create.findViewById(R.id.generated_reg_code)).getText().length() > 0, 10000);
        type(create, R.id.password, "Anil@2025");
        create.findViewById(R.id.button_submit).performClick();
        // A missing name is caught by a field error. subUsers still holds only the seeded entry,
        // so nothing reached the server.
        assertEquals("Enter name", ((EditText) create.findViewById(R.id.name)).getError().toString());
        assertEquals(1, state().getJSONObject("subUsers").length());
    }

    // ---- helpers ----

    private SignUpActivity openSignUp(String registryId) throws Exception {
        // Opens sign-up from the login screen, types the id and submits it. It returns without
        // waiting, so callers wait for the outcome they expect.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        SignUpActivity signUp = follow(login);
        type(signUp, R.id.reg_id, registryId);
        signUp.findViewById(R.id.button_submit).performClick();
        return signUp;
    }

    /**
     * Sets the text directly on the field found in the activity; no key events are sent.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Same as the activity version, but searches under a fragment's root view.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (the app's toasts carry a custom view). */
    private static String toast() {
        // Gives "" when no toast has been shown, so waits such as toast().contains(...) keep
        // polling instead of failing on null.
        if (ShadowToast.getLatestToast() == null) return "";
        // The app's toast view holds its text in a TextView whose id is reached through
        // androidx.mediarouter's R class.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(androidx.mediarouter.R.id.message)).getText().toString();
    }

    /** The latest dialog other than the progress dialog. */
    private static AlertDialog alert() {
        // The progress dialog counts as an alert dialog too, so it is filtered out. Waits on
        // alert() therefore end only on a real reply dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d instanceof XMWProgressDialog ? null : d;
    }

    /** What the stub server has stored so far. */
    private JSONObject state() throws Exception {
        // The file is missing until the server first stores something; an empty object then stands
        // for empty state.
        File f = new File(dataDir, "state.json");
        return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
    }

    /**
     * Any failure, such as no OTP entry yet for the id, gives -1, which lets idleUntil keep
     * polling.
     */
    private int stateOtpTries(String id) {
        try {
            return state().getJSONObject("otp").getJSONObject(id).getInt("tries");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Waits until the tagged fragment is resumed and has a view, then looks it up again to return
     * it.
     */
    private static Fragment fragment(DashBoardActivity dash, String tag) {
        idleUntil(() -> {
            Fragment f = dash.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.isResumed();
        }, 10000);
        return dash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The fragment in the dashboard's detail container, or a new empty Fragment when there is
     * none, so callers can read its class name safely.
     */
    private static Fragment current(DashBoardActivity dash) {
        Fragment f = dash.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
        return f == null ? new Fragment() : f;
    }

    /** Waits for the sub-user list to show the given number of rows. */
    private static RecyclerView listShown(DashBoardActivity dash, int rows) {
        // Requires the list to be visible with exactly the given number of laid-out children. A
        // stale list with a different count keeps the wait going.
        idleUntil(() -> {
            Fragment f = dash.getSupportFragmentManager().findFragmentByTag("ManageSubUserAddNewUser_List");
            if (f == null || f.getView() == null || !f.isResumed()) return false;
            RecyclerView r = f.getView().findViewById(R.id.recyclerView);
            return r.getVisibility() == View.VISIBLE && r.getChildCount() == rows;
        }, 10000);
        // Found again after the wait, so the list returned is the current one.
        return dash.getSupportFragmentManager().findFragmentByTag("ManageSubUserAddNewUser_List").getView().findViewById(R.id.recyclerView);
    }

    /**
     * Reads a row by child index, so only rows that are laid out can be read.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
