/*
 * Robolectric tests that log in as a dealer, wait for the dashboard's four cards to fill, and then
 * check the amounts shown, the drawer's menu, server-driven forms and reports, the My Details
 * screen and the profile picture. Each test starts from the activity returned by loginAs and
 * mostly looks at the fragment placed in the menu detail container, found again through top after
 * every navigation. Several expectations are computed from LocalDate.now, so the same test expects
 * different amounts depending on where today falls in the month or financial year. The tests read
 * what the server stored from state.json in dataDir. The dashboard caches are reset before each
 * test, and the static path in PickedImages decides which image the fake MediaStore returns.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.fragments.DashBoardSingleton;
import com.norbetix.selranix.polycabsfa.fragments.DashboardFragment;
import com.norbetix.selranix.polycabsfa.fragments.MyDetails;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.dashBoard.SalesComparisionBarChart;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.norbetix.xmw.viewDraw.SimpleEditDotForm;
import com.selranix.mypolycab.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Dashboard, server menu, generic server forms and reports, my details and profile photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class DashTest extends AppTestSupport {

    /**
     * Prefix expected on most amounts shown in the cards; the order pendency total is compared
     * without it.
     */
    private static final String RS = "Rs.";

    /** A fresh app process starts with empty dashboard caches; earlier tests in this JVM may have left them filled. */
    @Before
    public void emptyDashboardCaches() {
        // The singleton outlives a single test in the same JVM, so every cached reply is cleared;
        // otherwise a card could fill from a previous login's data without waiting for its own
        // reply.
        DashBoardSingleton cache = DashBoardSingleton.getInstance();
        cache.setDashboardJson(null);
        cache.setDashboardCreditJson(null);
        cache.setDashboardPendencyJson(null);
        cache.setYDTdata(null);
        cache.setObjectGrowthDegrowth(null);
    }

    /** Logs in as D1001 and waits until the sales, credit, pendency and growth cards are filled. */
    private DashBoardActivity dashboard() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        // Runs the main looper four seconds ahead before polling, which lets posted work that
        // fires after the login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Waits until each of the four pagers has a first page, so every test starting here can
        // read any card without its own wait.
        idleUntil(() -> page(dash, R.id.sales_aggregate_pager, 0) != null && page(dash, R.id.credit_details_pager, 0) != null
                && page(dash, R.id.order_pendency_pager, 0) != null && page(dash, R.id.gd_performance_pager, 0) != null, 20000);
        return dash;
    }

    /**
     * Returns null instead of throwing when the pager is missing, not visible or has no child at
     * i, so it can be polled inside a wait condition.
     */
    private static View page(Activity a, int pagerId, int i) {
        ViewPager pager = a.findViewById(pagerId);
        return pager != null && pager.getVisibility() == View.VISIBLE && pager.getChildCount() > i ? pager.getChildAt(i) : null;
    }

    private static String text(View root, int id) {
        // Fails with an exception if the id is not in root, or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Fragment top(DashBoardActivity a) {
        // Menu items and card clicks in these tests put their screens in this container, so the
        // fragment found here is the screen currently in use.
        return a.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
    }

    /** The sales card's page of a product, brought on screen. */
    private static View salesPage(Activity a, String product) {
        // A ViewPager holds only the current item and its neighbours as children, and their child
        // order need not match item order. Each item is therefore brought to the front and the
        // looper idled, then every child is searched by the header's ending.
        ViewPager pager = a.findViewById(R.id.sales_aggregate_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) if (text(pager.getChildAt(c), R.id.card_header).endsWith(product)) return pager.getChildAt(c);
        }
        // Reached only when no item of the adapter has a header ending in product.
        throw new AssertionError("no sales page for " + product);
    }

    @Test
    public void dashboardCardsShowTheDealersTotals() throws Exception {
        DashBoardActivity dash = dashboard();
        View sales = salesPage(dash, "Wires");
        // Today's sales read 0.34L, which fits 34350.00 divided by 100000 and shown with two
        // decimals.
        assertEquals(RS + "0.34L", text(sales, R.id.tv_ftd));
        // Last month to date runs from its first day to today's date in it: the Wires invoice of 68700.00 is 33 days old (sales.json).
        LocalDate today = LocalDate.now();
        // Example: on day 20 of a month whose previous month has 30 days, 33 days back is day 17
        // of that previous month, not before its first day, so 68700.00 is shown as 0.69L. On day
        // 2, 33 days back falls two months back, so the field shows 0.00.
        boolean lmtd = !today.minusDays(33).isBefore(today.minusMonths(1).withDayOfMonth(1));
        assertEquals(RS + (lmtd ? "0.69L" : "0.00"), text(sales, R.id.last_tv_mtd));
        View credit = page(dash, R.id.credit_details_pager, 0);
        // The credit and growth cards use the same compact format, with L for lakh and Cr for
        // crore.
        assertEquals("Credit Limit - " + RS + "8.00L", text(credit, R.id.tv_credit_limit));
        View order = page(dash, R.id.order_pendency_pager, 0);
        assertTrue(text(order, R.id.tv_order_header).endsWith("110047 - PP & Flexibles"));
        assertEquals("0.35L", text(order, R.id.tv_total_amount));
        View growth = page(dash, R.id.gd_performance_pager, 0);
        assertEquals(RS + "2.50Cr", text(growth, R.id.item2));
        boolean popup = false;
        // Goes over every dialog shown so far; only a dialog with a text_title view can match, and
        // the OR keeps the flag true once one dialog does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View title = d.getWindow().getDecorView().findViewById(R.id.text_title);
            popup |= title != null && ((TextView) title).getText().toString().equals("Monsoon scheme");
        }
        assertTrue(popup);
        savePng(dash, "dash-dashboard");
    }

    @Test
    public void salesCardFillsWhenSomePeriodsHaveNoSales() throws Exception {
        DashBoardActivity dash = loginAs("D1002", "Dealer@1002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // D1002's Fans invoices (106000.00 each) are 72 days and a month old: none today, yesterday or this month.
        LocalDate today = LocalDate.now(), fy = financialYearStart();
        // Each 106000.00 invoice counts toward the year only when its date is not before the
        // financial year start. Both counting gives 212000, shown as 2.12L; one gives 1.06L; none
        // gives 0.
        double ytd = (today.minusDays(72).isBefore(fy) ? 0 : 106000) + (today.minusMonths(1).isBefore(fy) ? 0 : 106000);
        // Waits for the sales progress view to go, since both outcomes below are checked only
        // after loading ends.
        idleUntil(() -> dash.findViewById(R.id.sales_progress).getVisibility() == View.GONE, 20000);
        if (ytd == 0) {
            // With no sales this year the card shows its no-data view instead of pages, so there
            // is no Fans page to look up.
            assertEquals(View.VISIBLE, dash.findViewById(R.id.tv_no_data).getVisibility());
            return;
        }
        View fans = salesPage(dash, "Fans");
        // Locale.US keeps the decimal point a dot whatever the default locale is, matching the
        // formatted text on screen.
        assertEquals(RS + String.format(java.util.Locale.US, "%.2fL", ytd / 100000), text(fans, R.id.tv_ytd));
        assertEquals(RS + "0.00", text(fans, R.id.tv_ftd));
    }

    @Test
    public void salesCardFillsWhenARangeSendsNoRows() throws Exception {
        DashBoardActivity dash = dashboard();
        // Found by tag, then fed replies directly so that no network reply is involved.
        DashboardFragment card = (DashboardFragment) dash.getSupportFragmentManager().findFragmentByTag("dashboardfrag");
        // The five sales replies as the network layer hands them on: yesterday, today and last month without rows.
        for (String range : new String[]{"fetchLFDTData", "fetchFDTData", "fetchLMTDData"}) card.postSuccess(null, range, salesReply());
        // Month-to-date has one Solar row of 900.00, while the year row carries 25000.00; the
        // checks below read the year and today's fields.
        card.postSuccess(null, "fetchMDTData", salesReply("Solar", "2", "900.00"));
        card.postSuccess(null, "fetchYDTData", salesReply("Solar", "5", "25000.00"));
        View solar = salesPage(dash, "Solar");
        // 25000.00 divided by 100000 gives 0.25L, and today's field reads 0.00 because the
        // fetchFDTData reply had no rows.
        assertEquals(RS + "0.25L", text(solar, R.id.tv_ytd));
        assertEquals(RS + "0.00", text(solar, R.id.tv_ftd));
    }

    /** A sales reply of the dashboard's report: no row, or one [product, quantity, amount]. */
    private static ReportPostResponse salesReply(String... row) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        // With no arguments the table stays empty, which is how a range without sales arrives;
        // List.of rejects null elements, so every value must be given.
        if (row.length > 0) rows.add(new ArrayList<>(List.of(row)));
        ReportPostResponse reply = new ReportPostResponse();
        reply.setTableData(rows);
        return reply;
    }

    @Test
    public void salesCardOpensTheComparisonChart() throws Exception {
        DashBoardActivity dash = dashboard();
        // Clicks the first sales page's card view, not the page itself, to open the chart.
        page(dash, R.id.sales_aggregate_pager, 0).findViewById(R.id.card_sales_aggregate).performClick();
        idleUntil(() -> top(dash) instanceof SalesComparisionBarChart && top(dash).getView() != null, 20000);
        ListView bars = top(dash).getView().findViewById(R.id.listView);
        // This month's verticals: Wires (today's invoice), and those of the invoices of yesterday and 19 days ago when they fall in this month.
        LocalDate today = LocalDate.now();
        // Example: on day 10 yesterday is still this month but 19 days ago is not, so 2 verticals;
        // from day 20 on all three count; on day 1 only Wires counts.
        int verticals = 1 + (today.minusDays(1).getMonth() == today.getMonth() ? 1 : 0) + (today.minusDays(19).getMonth() == today.getMonth() ? 1 : 0);
        // Waits for the chart's list to reach exactly the computed count before rows are read.
        idleUntil(() -> bars.getAdapter().getCount() == verticals, 20000);
        View wires = null;
        for (int i = 0; i < bars.getAdapter().getCount(); i++) {
            // Asks the adapter for a fresh row at each position, so rows not laid out on screen
            // are checked too.
            View row = bars.getAdapter().getView(i, null, bars);
            if (text(row, R.id.lob_name).equals("Wires")) wires = row;
        }
        assertNotNull(wires);
        // This month's Wires sales: today's invoice (34350.00), and the one of 109510.00 dated 25 days ago when that falls in this month (1.44 lakh in all).
        String mtd = today.minusDays(25).getMonth() == today.getMonth() ? "1.44L" : "34350.00";
        // Label and value text are joined so the amount matches whichever of the two views holds
        // it.
        String current = text(wires, R.id.currentBar) + text(wires, R.id.currentBarvalue);
        assertTrue(current, current.contains(mtd));
        assertTrue((text(wires, R.id.lastBar) + text(wires, R.id.lastBarvalue)).contains("49600.00"));
        // Last year's bar stays within the axis: the scale takes in last year's 49600.00 as well, which on days 1-19 of a month is above every vertical's sales this month.
        int axis = top(dash).getView().findViewById(R.id.salesChartAxis).getWidth();
        // Both widths must be positive, so a layout that has not been measured does not pass by
        // comparing zero with zero.
        int lastBar = ((TextView) wires.findViewById(R.id.lastBar)).getMaxWidth();
        assertTrue(lastBar + " > " + axis, axis > 0 && lastBar > 0 && lastBar <= axis);
        savePng(dash, "dash-sales-chart");
    }

    @Test
    public void drawerShowsTheServerMenuAndKeepsFavourites() throws Exception {
        DashBoardActivity dash = dashboard();
        ExpandableListView list = dash.findViewById(R.id.expandableListView);
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Group names come from the MenuObject items behind the adapter, in adapter order.
            groups.add(((MenuObject) list.getExpandableListAdapter().getGroup(g)).getMenuName());
        }
        assertEquals("Dashboard", groups.get(0));
        assertTrue(groups.containsAll(List.of("Create Order", "My Details", "Reports", "Help & Support", "My Points", "Logout")));
        openMenu(dash, "Help & Support", "Service Request");
        assertTrue(top(dash) instanceof SimpleDotForm);
        // Read after openMenu so the entry reflects the form just opened; the empty default makes
        // the check fail instead of throwing.
        String fav = dash.getSharedPreferences("Dashboard", 0).getString("pos_5", "");
        assertTrue(fav, fav.contains("DOT_FORM_SERVICE_REQUEST"));
        openMenu(dash, "Logout", null);
        StringBuilder dialogs = new StringBuilder();
        // All shown dialogs are joined with '|' and passed as the message, so a failure lists
        // every dialog's text.
        for (Dialog d : ShadowDialog.getShownDialogs()) dialogs.append(dialogText(d)).append('|');
        assertTrue(dialogs.toString(), dialogs.toString().contains("Are you sure you want to log out?"));
    }

    @Test
    public void urlItemOpensTheWebsiteFromMasterData() throws Exception {
        DashBoardActivity dash = dashboard();
        openMenu(dash, "Help & Support", "Dealer Website");
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The address comes from master data the app loaded at login, not from the menu item's
        // label.
        assertEquals("https://www.example.com/dealer-support", next.getDataString());
    }

    @Test
    public void emailItemAddressesSupportWithTheDealersName() throws Exception {
        DashBoardActivity dash = dashboard();
        openMenu(dash, "Help & Support", "E-mail Support");
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, next.getAction());
        // Both recipients are expected, in this order.
        assertArrayEquals(new String[]{"dealer.support@example.com", "orders.desk@example.com"}, next.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = next.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Shree Ganesh Electricals") && body.contains("D1001"));
    }

    @Test
    public void serverFormSubmitsAndTheServerKeepsTheDocument() throws Exception {
        DashBoardActivity dash = dashboard();
        openMenu(dash, "Help & Support", "Service Request");
        View form = top(dash).getView();
        XMWDropdown site = form.findViewWithTag("SHIP_TO_ADDRESS");
        // Index 2 is selected further down, so the ship-to list must first hold its five entries.
        idleUntil(() -> site.getDisplayItems() != null && site.getDisplayItems().length == 5, 20000);
        EditText contact = form.findViewWithTag("CONTACT_NO");
        assertTrue(contact.isEnabled());
        XMWDropdown type = form.findViewWithTag("REQUEST_TYPE");
        // The type is selected by its stored value rather than its label, and
        // configureSelectedItem then applies the chosen index.
        type.setSelectedItemsIndex(java.util.Arrays.asList(type.getValueItems()).indexOf("SERVICE"));
        type.configureSelectedItem();
        site.setSelectedItemsIndex(2);
        site.configureSelectedItem();
        ((EditText) form.findViewWithTag("VISIT_DATE")).setText("24/12/2026");
        XMWRadioGroup priority = form.findViewWithTag("PRIORITY");
        priority.check(priority.getChildAt(0).getId());
        contact.setText("9822000101");
        ((ViewGroup) form.findViewWithTag("INVOICE_NO").getParent()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.getWindow().getDecorView().findViewWithTag("SEARCH_TEXT_FIELD_ID")).setText("2611007");
        findButton(search.getWindow().getDecorView(), dash.getString(R.string.search)).performClick();
        // The results list appears in the latest dialog, so the wait looks for a ListView in it
        // rather than at the search dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null, 20000);
        ListView found = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(1, found.getAdapter().getCount());
        // Clicks the only result at position 0; its invoice number must then fill the form's
        // field.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals("INV2611007", ((EditText) form.findViewWithTag("INVOICE_NO")).getText().toString());

        // Details left empty: the form says so and nothing is sent.
        form.findViewWithTag("SUBMIT_BTN").performClick();
        // Idles so the toast posted by the submit click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder toast = new StringBuilder();
        // The toast's text is gathered from its view tree, not from a single TextView.
        collect(ShadowToast.getLatestToast().getView(), toast);
        assertEquals("Please fill in Details", toast.toString().trim());
        EditText details = form.findViewWithTag("DETAILS");
        // Either no state file yet, or one without a documents entry, proves nothing reached the
        // server.
        assertFalse(new File(dataDir, "state.json").exists() && state().has("documents"));

        details.setText("Fan regulator hums after installation");
        form.findViewWithTag("SUBMIT_BTN").performClick();
        // state() gives an empty object while the file is missing or cannot be parsed, so the wait
        // keeps polling until the documents entry exists.
        idleUntil(() -> new File(dataDir, "state.json").exists() && state().has("documents"), 20000);
        // The server keeps the document under the number it assigned, and the same number must
        // show in the confirmation dialog.
        JsonObject doc = state().getAsJsonObject("documents").getAsJsonObject("SR1001");
        assertEquals("D1001", doc.get("user").getAsString());
        assertEquals("SERVICE", doc.getAsJsonObject("data").get("REQUEST_TYPE").getAsString());
        // The ship-to field is stored as the selected entry's value code, not its display text.
        assertEquals("50452", doc.getAsJsonObject("data").get("SHIP_TO_ADDRESS").getAsString());
        assertEquals("Fan regulator hums after installation", doc.getAsJsonObject("data").get("DETAILS").getAsString());
        assertEquals("INV2611007", doc.getAsJsonObject("data").get("INVOICE_NO").getAsString());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains("SR1001"), 10000);
        savePng(dash, "dash-form-submitted");
    }

    private JsonObject state() {
        try {
            // Any read or parse failure becomes an empty object, so callers test has() instead of
            // catching errors.
            return JsonParser.parseString(Files.readString(new File(dataDir, "state.json").toPath())).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static View findButton(View v, String text) {
        // Depth-first, in child order; returns the first Button whose text equals text exactly, or
        // null.
        if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static ListView findList(View v) {
        // Returns the first ListView met in a depth-first walk, or null when the tree has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static String dialogText(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Pre-order walk adding each TextView's text and a newline; Buttons and EditTexts are
        // TextViews, so their text is collected too.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void reportRowDrillsDownAndLinkRowDownloadsItsFile() throws Exception {
        DashBoardActivity dash = dashboard();
        openMenu(dash, "Help & Support", "My Requests");
        // Waits for the report fragment and for at least one row drawn in its list before a row is
        // looked up.
        idleUntil(() -> top(dash) instanceof SimpleDotReportListView && rows(dash) != null && rows(dash).getChildCount() > 0, 20000);
        Fragment list = top(dash);
        clickRow(rowWith(rows(dash), "SR0907"));
        // The drill-down opens as a second report list fragment, so the wait checks that the top
        // fragment is no longer the first list.
        idleUntil(() -> top(dash) != list && top(dash) instanceof SimpleDotReportListView, 20000);
        StringBuilder detail = new StringBuilder();
        collect(top(dash).getView(), detail);
        assertTrue(detail.toString(), detail.toString().contains("SR0907") && detail.toString().contains("Wrong item supplied in invoice INV2611204"));
        savePng(dash, "dash-report-drilldown");

        // Write permission and a mounted external storage are set before the statement is opened,
        // so the download triggered by the row can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Fragment drill = top(dash);
        openMenu(dash, "Reports", "Account Statements");
        // The top fragment must be a new report list, neither the first list nor the drill-down,
        // with more than one row drawn.
        idleUntil(() -> top(dash) instanceof SimpleDotReportListView && top(dash) != list && top(dash) != drill && rows(dash) != null && rows(dash).getChildCount() > 1, 20000);
        clickRow(rowWith(rows(dash), "110045"));
        // Files are written under a folder named after the app in external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), dash.getString(R.string.app_name));
        // Waits for exactly one file there, and for it to be non-empty.
        idleUntil(() -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0, 20000);
        String csv = new String(Files.readAllBytes(folder.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        // The CSV must hold the invoice number followed by a comma, and the invoice's amount.
        assertTrue(csv, csv.contains("INV2612037,") && csv.contains("34350.00"));
    }

    @Test
    public void editFormOfADrillDownRefreshesTheReportAfterItsSubmit() throws Exception {
        DashBoardActivity dash = dashboard();
        openMenu(dash, "Help & Support", "Update Requests");
        idleUntil(() -> top(dash) instanceof SimpleDotReportListView && rows(dash) != null && rows(dash).getChildCount() > 1, 20000);
        Fragment report = top(dash);
        clickRow(rowWith(rows(dash), "SR0911"));
        idleUntil(() -> top(dash) instanceof SimpleEditDotForm && top(dash).getView() != null, 20000);
        View form = top(dash).getView();
        XMWDropdown status = form.findViewWithTag("STATUS");
        // Picks the Withdrawn status by its stored value, as the service request form does.
        status.setSelectedItemsIndex(java.util.Arrays.asList(status.getValueItems()).indexOf("Withdrawn"));
        status.configureSelectedItem();
        form.findViewWithTag("SUBMIT_BTN").performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains("SR0911 is now Withdrawn"), 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The same report instance must be on top and its SR0911 row must now read Withdrawn, so
        // the report was reloaded after the submit.
        idleUntil(() -> top(dash) == report && rows(dash).getChildCount() > 1 && rowText(rowWith(rows(dash), "SR0911")).contains("Withdrawn"), 20000);
        savePng(dash, "dash-report-refreshed");
    }

    private static String rowText(View row) {
        StringBuilder sb = new StringBuilder();
        collect(row, sb);
        return sb.toString();
    }

    private static ListView rows(DashBoardActivity dash) {
        View v = top(dash).getView();
        // Null while the top fragment has no view yet; wait conditions check top's type first, so
        // the && chain stops before this runs without a fragment.
        return v == null ? null : v.findViewById(R.id.reportListView);
    }

    private static View rowWith(ListView list, String text) {
        // Looks only at the ListView's current children, so only rows laid out on screen can
        // match.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            if (sb.toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void clickRow(View item) {
        // The row itself or a child may carry the click listener, so the first view with one is
        // used.
        View clickable = findClickable(item);
        assertNotNull(clickable);
        clickable.performClick();
        // Idles so whatever the click posted runs before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findClickable(View v) {
        // Pre-order: the view itself wins over its children, and null means no view in the tree
        // has a click listener.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = findClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Answers a MediaStore query for a picked image with the file's path in its DATA column. */
    public static class PickedImages extends ContentProvider {
        /**
         * Set by the test before each pick; every query, for any URI, returns this one path, so
         * changing it swaps the next picked image.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column is offered, whatever projection the caller asks for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void myDetailsTabShowsTheDealersProfile() throws Exception {
        DashBoardActivity dash = dashboard();
        // Opened from the dashboard's My Details layout rather than from the drawer menu.
        dash.findViewById(R.id.layout_my_details).performClick();
        idleUntil(() -> top(dash) instanceof MyDetails && top(dash).getView() != null, 20000);
        StringBuilder shown = new StringBuilder();
        collect(top(dash).getView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Shree Ganesh Electricals") && shown.toString().contains("27AABCS1001K1Z5")
                && shown.toString().contains("110046 (Cables)"));
    }

    @Test
    public void pickedPhotoBecomesTheProfilePicture() throws Exception {
        DashBoardActivity dash = dashboard();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An odd 37 by 23 size lets the assertions tell this picture apart from the second
            // one, which is 51 by 17.
            Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PickedImages.path = picture.getAbsolutePath();
        // Registered under the MediaStore authority, so the app's lookup of the picked URI reaches
        // this provider.
        Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ExpandableListView drawer = dash.findViewById(R.id.expandableListView);
        // The drawer's header image is found through the expandable list.
        ImageView header = drawer.findViewById(R.id.imageView);
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the chooser's second item, which leads to the ACTION_PICK request asserted next.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned content URI is only passed along; the provider answers any URI with the
        // current path.
        shadowOf(dash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());

        // My Details shows the same picture, and its own chooser replaces it.
        dash.findViewById(R.id.layout_my_details).performClick();
        idleUntil(() -> top(dash) instanceof MyDetails && top(dash).getView() != null, 20000);
        ImageView photo = top(dash).getView().findViewById(R.id.imageView);
        // Height 23 matches the first picture, so My Details shows the picture chosen from the
        // drawer.
        assertEquals(23, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.png");
        try (FileOutputStream out = new FileOutputStream(second)) {
            Bitmap.createBitmap(51, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PickedImages.path = second.getAbsolutePath();
        photo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick2 = shadowOf(dash).getNextStartedActivityForResult().intent;
        shadowOf(dash).receiveResult(pick2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        shadowOf(Looper.getMainLooper()).idle();
        // Both views now show the 51-pixel-wide second picture, so a change made in My Details
        // also reaches the drawer header.
        assertEquals(51, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(51, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        savePng(dash, "dash-my-details-photo");
    }

    @Test
    public void viewFormAnswersWithAReport() throws Exception {
        DashBoardActivity dash = dashboard();
        openMenu(dash, "Help & Support", "Request History");
        // The view form is the screen opened by the menu item; its dates are typed straight into
        // the fields.
        View form = top(dash).getView();
        ((EditText) form.findViewWithTag("FROM_DATE")).setText("01/11/2026");
        ((EditText) form.findViewWithTag("TO_DATE")).setText("15/12/2026");
        form.findViewWithTag("SUBMIT_BTN").performClick();
        // Submitting this form opens a report list instead of sending a document, and the test
        // waits until more than one row is drawn.
        idleUntil(() -> top(dash) instanceof SimpleDotReportListView && rows(dash) != null && rows(dash).getChildCount() > 1, 20000);
        assertNotNull(rowWith(rows(dash), "SR0907"));
    }
}
