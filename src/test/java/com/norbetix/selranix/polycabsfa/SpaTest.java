/*
 * Drives the dashboard's SPA screens under Robolectric as a logged-in dealer, then checks both
 * what the screens show and what the server wrote to state.json. Each test reaches its first
 * screen through openMenu, which logs into the shared dash activity once. It moves on with
 * screen(), which polls the detail container until a fragment of the wanted class has its view.
 * Dropdowns, buttons, list rows and dialogs are driven through the helpers at the end. These find
 * views by tag, text or id and idle between steps, so asynchronous replies land before the next
 * assertion.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.fragments.SpaApproveHeader;
import com.norbetix.selranix.polycabsfa.fragments.SpaConsumed;
import com.norbetix.selranix.polycabsfa.fragments.SpaCreateRequest;
import com.norbetix.selranix.polycabsfa.fragments.SpaExpired;
import com.norbetix.selranix.polycabsfa.fragments.SpaListReportDataFragment;
import com.norbetix.selranix.polycabsfa.fragments.SpaNew;
import com.norbetix.selranix.polycabsfa.fragments.SpaRequestForm;
import com.norbetix.selranix.polycabsfa.fragments.SpaSubmittedHeader;
import com.norbetix.selranix.polycabsfa.fragments.SpaSubmittedItems;
import com.norbetix.selranix.polycabsfa.fragments.UpdateSpaLineItems;
import com.norbetix.selranix.polycabsfa.fragments.UpdateSpaRequest;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.selranix.mypolycab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.Predicate;

/** SPA requests: list, create, edit and resubmit, status screens, manual line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class SpaTest extends AppTestSupport {

    /**
     * Activity shared by every helper of one test. It stays null until the first openMenu call
     * logs in, so each test must call openMenu before screen, tap or any other helper that reads
     * it; JUnit builds a new instance per test, so each test logs in once.
     */
    private DashBoardActivity dash;

    /** Header, a line from search and a manual line, saved as draft; the server keeps both lines. */
    @Test
    public void createRequestWithTwoLinesSavedAsDraft() throws Exception {
        SpaCreateRequest header = openMenu("SPA Request", SpaCreateRequest.class);
        fillHeader(header.getView());
        click(header.getView(), "Next");
        SpaRequestForm form = screen(SpaRequestForm.class);
        for (int id : new int[]{R.id.btn_add_catalogue, R.id.btn_search_products, R.id.btn_add_row}) assertWhole(form.getView().findViewById(id));

        // Adds the product the item-code search returns as the first line; addSearchResult fails
        // unless the search finds exactly one row.
        addSearchResult(form, "CB4C50AL");
        // the search screen closes over the form: the picked line shows at once
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.GONE, form.getView().findViewById(R.id.no_items_added).getVisibility());

        // Add Row replaces the form in the container with the manual line screen until OK is
        // pressed.
        form.getView().findViewById(R.id.btn_add_row).performClick();
        SpaNew line = screen(SpaNew.class);
        View lv = line.getView();
        ((EditText) lv.findViewWithTag("PRODUCT")).setText("4C x 35 sqmm Al Armoured special");
        XMWDropdown sub = lv.findViewWithTag("PRIMARY_CATEGORY");
        // The subcategory list is filled by a reply, so the test waits for its four entries;
        // picking earlier would miss the label and fail the position check in pick.
        idleUntil(() -> sub.getDisplayItems().length == 4, 10000);
        pick(sub, "LT Aluminium Armoured");
        pick(lv.findViewWithTag("SIZE"), "6.0 sq mm");
        pick(lv.findViewWithTag("CORE"), "4 Core");
        pick(lv.findViewWithTag("UNIT"), "Drum (500 m)");
        ((EditText) lv.findViewWithTag("LINE_PRICE")).setText("120000");
        ((EditText) lv.findViewWithTag("LINE_PIRCE_MTR")).setText("240");
        // The typed 240 equals 120000 over the drum's 500 m; the form's second row must show it as
        // typed.
        lv.findViewById(R.id.button_ok).performClick();
        // The form is looked up again, so the checks run on whatever fragment the container holds
        // after OK.
        form = screen(SpaRequestForm.class);
        RecyclerView lines = form.getView().findViewById(R.id.recyclerview);
        // Rows are laid out asynchronously, so the test waits for both child views before reading
        // them; index 0 is the searched line and index 1 the manual one.
        idleUntil(() -> lines.getChildCount() == 2, 5000);
        assertEquals("240", ((TextView) lines.getChildAt(1).findViewById(R.id.txt_lp_mtr)).getText().toString());
        // the first line's quantity is typed before its rate (an empty rate must not stop the row)
        type(lines.getChildAt(0), R.id.txt_qty, "1200");
        type(lines.getChildAt(0), R.id.txt_required_rate, "300");
        // The second line takes the opposite order, rate before quantity, so both typing orders
        // are exercised.
        type(lines.getChildAt(1), R.id.txt_required_rate, "225");
        type(lines.getChildAt(1), R.id.txt_qty, "800");
        savePng(dash, "spa_create_lines");

        // Save as draft first asks for a remark in a dialog; only that dialog's submit button
        // sends the request.
        form.getView().findViewById(R.id.button_save_as_draft).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit_remark_draft)).setText("Site tender");
        remark.findViewById(R.id.btn_submit_draft).performClick();
        // The confirmation is recognised by its txt_id view, which carries the new request's id
        // used below to read the stored record.
        Dialog done = waitDialog(d -> d.findViewById(R.id.txt_id) != null);
        String id = ((TextView) done.findViewById(R.id.txt_id)).getText().toString();

        // Reads the server's saved record, so the assertions check what was persisted rather than
        // what the screen shows.
        JsonObject r = stored(id);
        assertEquals("draft", r.get("status").getAsString());
        // The header picked 110046-Cables, but only Cables is stored.
        assertEquals("Cables", r.get("vertical").getAsString());
        assertEquals("Godown 3, Bhosari MIDC, Pune 411026", r.get("shipto").getAsString());
        assertEquals(2, r.getAsJsonArray("lines").size());
        JsonObject l1 = r.getAsJsonArray("lines").get(0).getAsJsonObject(), l2 = r.getAsJsonArray("lines").get(1).getAsJsonObject();
        // A searched line's product is stored as item code and description joined by a comma.
        assertEquals("CB4C50AL,4C x 50 sqmm Al Armoured LT Cable", l1.get("product").getAsString());
        assertEquals(300.0, l1.get("spavalue").getAsDouble(), 0.001);
        // qty_mtr comes back as a string, hence the parse; 1200 is the quantity typed into the
        // first row.
        assertEquals(1200.0, Double.parseDouble(l1.get("qty_mtr").getAsString()), 0.001);
        assertEquals(240.0, l2.get("listpricemtr").getAsDouble(), 0.001);
    }

    /** The list shows the dealer's requests with their computed status; a row opens the screen for its status. */
    @Test
    public void myRequestsOpenTheScreenOfTheirStatus() throws Exception {
        // Dealer D1001 sees five requests; rows() leaves header and footer views out of this
        // count.
        SpaListReportDataFragment list = openMenu("My SPA Requests", SpaListReportDataFragment.class);
        ListView rows = list.getView().findViewById(R.id.reportListView);
        assertEquals(5, rows(rows).getCount());
        // Columns are compared in display order, with status at index 3; the two dates are built
        // from today, so the expectation follows the run date.
        assertEquals(Arrays.asList("1002", "1", "Cables", "approved", "CAP-EXP-07", "Free on road (paid)", "Godown 3, Bhosari MIDC, Pune 411026",
                "45 days credit", "Competitive quote from rival", LocalDate.now().plusDays(68).toString(), "Suresh Iyer", LocalDate.now().minusDays(27).toString()),
                Arrays.asList(row(rows, "1002")));
        // The list shows 1003 as expired, yet its stored status is approved (checked at the end),
        // so the list status is computed, not read from storage.
        assertEquals("expired", row(rows, "1003")[3]);
        savePng(dash, "spa_list");

        // Each row opens a different fragment class chosen by its status; screen() waits for that
        // exact class.
        tap(rows, "1002");
        SpaApproveHeader approved = screen(SpaApproveHeader.class);
        EditText ref = approved.getView().findViewWithTag("REFERENCE_NO");
        // The reference field is filled by an asynchronous load, so its value signals that the
        // screen is ready; the extra idle lets remaining replies settle before popping back.
        idleUntil(() -> "CAP-EXP-07".equals(ref.getText().toString()), 10000);
        idle(500);
        // Pops straight back to the list; the list fragment is then looked up anew instead of
        // reusing the old reference.
        dash.getSupportFragmentManager().popBackStackImmediate();

        list = screen(SpaListReportDataFragment.class);
        tap(list.getView().findViewById(R.id.reportListView), "1004");
        EditText consumedRef = screen(SpaConsumed.class).getView().findViewWithTag("REFERENCE_NO");
        idleUntil(() -> "SCL-11".equals(consumedRef.getText().toString()), 10000);
        idle(500);
        dash.getSupportFragmentManager().popBackStackImmediate();

        list = screen(SpaListReportDataFragment.class);
        tap(list.getView().findViewById(R.id.reportListView), "1003");
        SpaExpired expired = screen(SpaExpired.class);
        EditText expiredRef = expired.getView().findViewWithTag("REFERENCE_NO");
        idleUntil(() -> "MS-2026".equals(expiredRef.getText().toString()), 10000);
        idle(500);
        // Re-Initiate is pressed before Next, which then leads to the editable lines screen.
        click(expired.getView(), "Re-Initiate");
        click(expired.getView(), "Next");
        UpdateSpaLineItems items = screen(UpdateSpaLineItems.class);
        // radio_button1 chooses the Chairman as approving authority, as the message below names.
        submit(items, R.id.radio_button1, "Monsoon stock again");
        // An expired SPA is re-initiated as a new request; the old one stays as it was.
        assertEquals("SPA request 1006 with 1 line(s) is submitted for approval to Chairman (Mr. Inder Jaisinghani).", dialogMessage());
        assertEquals("approved", stored("1003").get("status").getAsString());
        // The new request 1006 carries the expired request's reference number.
        assertEquals("MS-2026", stored("1006").get("reference_no").getAsString());
    }

    /** The seeded draft is opened from the list, edited (header and lines), submitted, and then shows as submitted. */
    @Test
    public void draftIsEditedAndSubmitted() throws Exception {
        SpaListReportDataFragment list = openMenu("My SPA Requests", SpaListReportDataFragment.class);
        // 1001 is the draft; drafts open in the editable header screen.
        tap(list.getView().findViewById(R.id.reportListView), "1001");
        UpdateSpaRequest header = screen(UpdateSpaRequest.class);
        View hv = header.getView();
        EditText ref = hv.findViewWithTag("REFERENCE_NO");
        XMWDropdown shipTo = hv.findViewWithTag("SHIP_TO");
        // Both the reference and the ship-to selection arrive asynchronously; the wait needs a
        // ship-to index above 0.
        idleUntil(() -> "HJ3-TB-22".equals(ref.getText().toString()) && shipTo.getSelectedIndex() > 0, 10000);
        idle(500);
        assertEquals("Godown 3, Bhosari MIDC, Pune 411026", shipTo.getSelectedCategory());
        savePng(dash, "spa_draft_header");
        // Edit is pressed before the reference is changed; the new value HJ3-TB-22A is checked in
        // storage after submit.
        click(hv, "Edit");
        ref.setText("HJ3-TB-22A");
        click(hv, "Next");

        UpdateSpaLineItems items = screen(UpdateSpaLineItems.class);
        RecyclerView lines = items.getView().findViewById(R.id.recyclerview);
        idleUntil(() -> lines.getChildCount() == 2, 5000);
        // Keeps the stored id of the first line to prove later that the edit kept that line rather
        // than recreating it.
        int kept = stored("1001").getAsJsonArray("lines").get(0).getAsJsonObject().get("spalrefid").getAsInt();
        // Deletes the second line; the search below adds another, bringing the count back to two.
        lines.getChildAt(1).findViewById(R.id.img_delete).performClick();
        idle(300);
        addSearchResult(items, "CB3C95CU");
        idleUntil(() -> lines.getChildCount() == 2, 5000);
        // the new line's quantity is typed before its rate
        type(lines.getChildAt(1), R.id.txt_qty, "400");
        type(lines.getChildAt(1), R.id.txt_required_rate, "1300");
        savePng(dash, "spa_draft_lines");
        // radio_button2 chooses the BU Head, as the message names.
        submit(items, R.id.radio_button2, "Revised quantity");
        assertEquals("SPA request 1001 with 2 line(s) is submitted for approval to BU Head (Suresh Iyer).", dialogMessage());
        JsonObject r = stored("1001");
        assertEquals("submitted", r.get("status").getAsString());
        assertEquals("HJ3-TB-22A", r.get("reference_no").getAsString());
        // The kept line still has its spalrefid after edit and submit.
        assertEquals(kept, r.getAsJsonArray("lines").get(0).getAsJsonObject().get("spalrefid").getAsInt());
        assertTrue(r.getAsJsonArray("lines").get(1).getAsJsonObject().get("product").getAsString().startsWith("CB3C95CU"));
        assertEquals(400.0, Double.parseDouble(r.getAsJsonArray("lines").get(1).getAsJsonObject().get("qty_mtr").getAsString()), 0.001);
        // Dismisses the confirmation dialog before going back to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_Ok).performClick();

        list = openMenu("My SPA Requests", SpaListReportDataFragment.class);
        ListView rows = list.getView().findViewById(R.id.reportListView);
        // The list now shows the status from the updated record.
        assertEquals("submitted", row(rows, "1001")[3]);
        tap(rows, "1001");
        SpaSubmittedHeader submitted = screen(SpaSubmittedHeader.class);
        EditText submittedRef = submitted.getView().findViewWithTag("REFERENCE_NO");
        idleUntil(() -> "HJ3-TB-22A".equals(submittedRef.getText().toString()), 10000);
        idle(500);
        click(submitted.getView(), "Next");
        SpaSubmittedItems shown = screen(SpaSubmittedItems.class);
        RecyclerView shownLines = shown.getView().findViewById(R.id.recyclerview);
        idleUntil(() -> shownLines.getChildCount() == 2, 5000);
        // A submitted request is read-only here: its submit button is hidden.
        assertEquals(View.GONE, shown.getView().findViewById(R.id.button_submit_spa_request).getVisibility());
    }

    /** Submitting without choosing the approving authority is refused by the server; the user sees why and the draft stays. */
    @Test
    public void submitWithoutAuthorityIsRefused() throws Exception {
        SpaListReportDataFragment list = openMenu("My SPA Requests", SpaListReportDataFragment.class);
        tap(list.getView().findViewById(R.id.reportListView), "1001");
        UpdateSpaRequest header = screen(UpdateSpaRequest.class);
        XMWDropdown shipTo = header.getView().findViewWithTag("SHIP_TO");
        idleUntil(() -> shipTo.getSelectedIndex() > 0, 10000);
        idle(500);
        click(header.getView(), "Next");
        UpdateSpaLineItems items = screen(UpdateSpaLineItems.class);
        RecyclerView lines = items.getView().findViewById(R.id.recyclerview);
        idleUntil(() -> lines.getChildCount() == 2, 5000);
        // Authority button 0 makes submit click no radio button, so the request goes out without
        // an authority.
        submit(items, 0, "Please approve");
        assertEquals("Choose the approving authority (Chairman or BU Head) to submit the request.", dialogMessage());
        // The refusal leaves the stored record as a draft.
        assertEquals("draft", stored("1001").get("status").getAsString());
        // the refused lines stay on the screen
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals(View.GONE, items.getView().findViewById(R.id.no_items_added).getVisibility());
    }

    /** The manual line screen from the menu loads its subcategories and checks its fields before it closes. */
    @Test
    public void manualLineChecksItsFields() throws Exception {
        SpaNew line = openMenu("SPA Line Item", SpaNew.class);
        View lv = line.getView();
        XMWDropdown sub = lv.findViewWithTag("PRIMARY_CATEGORY");
        // the form's own list shows first; the subcategory search's reply replaces it (and the choice)
        idleUntilLoaded();
        // The count of seven marks that the subcategory reply has replaced the form's own list.
        idleUntil(() -> sub.getDisplayItems().length == 7, 10000);
        ((EditText) lv.findViewWithTag("PRODUCT")).setText("3C x 1.5 Cu flexible grey");
        pick(sub, "Multicore Copper Flexible");
        pick(lv.findViewWithTag("SIZE"), "1.5 sq mm");
        pick(lv.findViewWithTag("CORE"), "3 Core");
        pick(lv.findViewWithTag("UNIT"), "Coil (90 m)");
        ((EditText) lv.findViewWithTag("LINE_PRICE")).setText("4800");
        // OK without a per-metre list price is refused with a toast, and the screen stays open.
        lv.findViewById(R.id.button_ok).performClick();
        EditText lpMtr = lv.findViewWithTag("LINE_PIRCE_MTR");
        assertEquals("Enter list price in Mtr", toastText());
        // 53.33 is 4800 over the coil's 90 m, rounded to two places; with it set, OK closes the
        // screen.
        lpMtr.setText("53.33");
        lv.findViewById(R.id.button_ok).performClick();
        idle(300);
        // Closing is checked as the container no longer holding SpaNew, whatever took its place.
        assertTrue(!(dash.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container) instanceof SpaNew));
    }

    /** The header screen does not go on while a mandatory field (here the reference number) is empty. */
    @Test
    public void headerNeedsItsReferenceNumber() throws Exception {
        SpaCreateRequest header = openMenu("SPA Request", SpaCreateRequest.class);
        fillHeader(header.getView());
        EditText ref = header.getView().findViewWithTag("REFERENCE_NO");
        // Every other header field stays filled, so the reference is the only missing mandatory
        // field.
        ref.setText("");
        click(header.getView(), "Next");
        idle(200);
        // The toast text is compared exactly as the app spells it.
        assertEquals("Enter Refernce no", toastText());
        // The same header instance is still in the container, so Next did not move on.
        assertTrue(screen(SpaCreateRequest.class) == header);
    }

    // ---- helpers ----

    /** "Search Products" on a lines screen: searches the item code and adds the product found. */
    private void addSearchResult(Fragment lines, String itemNo) {
        // The search fragment is looked up by its tag searchProduct after a short idle, not
        // through screen().
        lines.getView().findViewById(R.id.btn_search_products).performClick();
        idle(300);
        Fragment search = dash.getSupportFragmentManager().findFragmentByTag("searchProduct");
        ((EditText) search.getView().findViewWithTag("SEARCH_TEXT_FIELD_ID")).setText(itemNo);
        click(search.getView(), "Search");
        // Results arrive in a dialog recognised by its OK button; exactly one product must match,
        // and its check box is ticked before OK adds it to the lines screen.
        Dialog results = waitDialog(d -> d.findViewById(R.id.button_ok) != null);
        RecyclerView rows = results.findViewById(R.id.recyclerView);
        idle(100);
        assertEquals(1, rows.getAdapter().getItemCount());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.check_box)).performClick();
        results.findViewById(R.id.button_ok).performClick();
        idle(300);
    }

    /** Submit on a lines screen: picks the approving authority, types the remark and sends. */
    private static void submit(Fragment lines, int authorityButton, String remark) {
        // Submit opens a dialog that holds the authority radio buttons, the remark field and its
        // own submit button.
        lines.getView().findViewById(R.id.button_submit_spa_request).performClick();
        Dialog authority = ShadowDialog.getLatestDialog();
        // 0 means no choice: no radio button is clicked.
        if (authorityButton != 0) authority.findViewById(authorityButton).performClick();
        ((EditText) authority.findViewById(R.id.edit_remark)).setText(remark);
        authority.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Waits for a dialog that has a txt_message view and returns its text; it reads both
     * confirmations and refusals.
     */
    private static String dialogMessage() {
        Dialog done = waitDialog(d -> d.findViewById(R.id.txt_message) != null);
        return ((TextView) done.findViewById(R.id.txt_message)).getText().toString();
    }

    /**
     * Fills every header field. Ship-to entries load separately, so it waits for three of them and
     * idles 500 ms before picking.
     */
    private void fillHeader(View v) {
        pick(v.findViewWithTag("ORDER_TYPE"), "Project");
        ((EditText) v.findViewWithTag("OPPORTUNITY_NAME")).setText("Ring Road Metro Depot");
        ((EditText) v.findViewWithTag("REFERENCE_NO")).setText("RRM-D4");
        pick(v.findViewWithTag("BUSINESS_VERTICAL"), "110046-Cables");
        pick(v.findViewWithTag("PAYMENT_TERMS"), "30 days credit");
        pick(v.findViewWithTag("FREIGHT_TERMS"), "Free on road (paid)");
        ((EditText) v.findViewWithTag("NO_OF_SHIPMENT")).setText("2");
        XMWDropdown shipTo = v.findViewWithTag("SHIP_TO");
        idleUntil(() -> shipTo.getDisplayItems().length == 3, 10000);
        idle(500);
        pick(shipTo, "Godown 3, Bhosari MIDC, Pune 411026");
    }

    /** Logs in as D1001 and opens the SPA menu entry with the given name. */
    private <T extends Fragment> T openMenu(String name, Class<T> screen) throws Exception {
        // Logs in only on the first call of a test; later calls reuse dash and just open another
        // menu entry.
        if (dash == null) dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "SPA", name);
        return screen(screen);
    }

    /**
     * Polls until the detail container holds a fragment of exactly this class, not a subclass,
     * with its view created, then returns it. The one-element array lets the lambda hand out the
     * fragment it found, since a lambda cannot assign a local variable.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Class<T> type) {
        Fragment[] f = new Fragment[1];
        idleUntil(() -> {
            f[0] = dash.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
            return f[0] != null && f[0].getClass() == type && f[0].getView() != null;
        }, 10000);
        return (T) f[0];
    }

    /**
     * Keeps idleUntil running for at least ms of wall-clock time. The condition turns true only
     * after the deadline, and the extra 5000 ms keeps the timeout above the wait itself.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /** Opens the dropdown's list and taps the entry with the given text. */
    private static void pick(XMWDropdown d, String label) {
        // The position is the label's index among the display items. The assert demands it above
        // 0, so a missing label (-1) fails, and so does the entry at index 0.
        int pos = Arrays.asList(d.getDisplayItems()).indexOf(label);
        assertTrue(label + " not in " + Arrays.toString(d.getDisplayItems()), pos > 0);
        View right = d.findViewById(R.id.rightSide);
        (right != null && right.hasOnClickListeners() ? right : d).performClick();
        // The first ListView in the latest dialog is the option list, clicked at the same position
        // as in the display items, e.g. a label at index 2 is clicked at position 2.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        list.performItemClick(null, pos, pos);
        idle(50);
    }

    /**
     * Clicks the first Button under root whose text equals text exactly, failing if there is none.
     */
    private static void click(View root, String text) {
        Button b = find(root, Button.class, text);
        assertTrue("no button " + text, b != null);
        b.performClick();
    }

    /** Types into a row field the way a user does: focus first (the rows only react to the focused field). */
    private static void type(View row, int id, String text) {
        EditText e = row.findViewById(id);
        e.requestFocus();
        e.setText(text);
        idle(50);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> type, String text) {
        // Depth-first, parent before children: returns the first view of the type whose text
        // equals text; a null text matches any view of the type.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text of the app's last toast (its toasts carry their own view). */
    private static String toastText() {
        idle(100);
        // Takes the first TextView inside the toast's view; the 100 ms idle lets a toast posted by
        // the last click appear.
        TextView t = find(ShadowToast.getLatestToast().getView(), TextView.class, null);
        return t.getText().toString();
    }

    private static Dialog waitDialog(Predicate<Dialog> what) {
        // Waits up to 10 s for the latest dialog to be showing and pass the check, then returns
        // it; earlier dialogs are never looked at.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && what.test(ShadowDialog.getLatestDialog()), 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** The list's own rows, without its header and footer views. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Without unwrapping, positions and counts would include header and footer views.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Returns the row whose first column equals id as an array of column strings; an
     * AssertionError follows if no row matches.
     */
    private static String[] row(ListView rows, String id) {
        for (int i = 0; i < rows(rows).getCount(); i++) {
            String[] r = ((java.util.List<?>) rows(rows).getItem(i)).toArray(new String[0]);
            if (r[0].equals(id)) return r;
        }
        throw new AssertionError("no row " + id);
    }

    /** Taps the list row of the given request, as the user sees it. */
    private static void tap(ListView rows, String id) {
        for (int i = 0; i < rows(rows).getCount(); i++) {
            if (((java.util.List<?>) rows(rows).getItem(i)).get(0).equals(id)) {
                // The row view is built from the adapter and clicked itself. Only a click listener
                // the adapter sets on the row reacts; the ListView's item-click listener is not
                // called this way.
                rows(rows).getView(i, null, rows).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    private JsonObject stored(String id) throws Exception {
        // Reads the whole state.json from dataDir on every call, so each lookup sees what the
        // server has written so far, then takes the record by id from spaRequests.
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "state.json").toPath()))).getAsJsonObject();
        return state.getAsJsonObject("spaRequests").getAsJsonObject(id);
    }
}
