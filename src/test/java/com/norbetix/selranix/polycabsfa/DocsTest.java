/*
 * Robolectric tests that log in as a dealer, open report and document screens from the dashboard
 * drawer, and check their rows, totals, drill-downs and generated files against a stub server.
 * Each screen change goes through open, then await, then top, which polls the fragment in the
 * detail container until it has the expected type and a view. Screen contents are checked through
 * texts, which collects the visible TextViews in tree order. Document requests are checked in two
 * places: the server's state.json, read through stateOf, and the VIEW intent that the activity
 * starts, whose URL is then fetched from serverBase.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.fragments.CreditNotes;
import com.norbetix.selranix.polycabsfa.fragments.CustomCompareForm;
import com.norbetix.selranix.polycabsfa.fragments.CustomCompareReport;
import com.norbetix.selranix.polycabsfa.fragments.CustomerCompareFormQuantityValue;
import com.norbetix.selranix.polycabsfa.fragments.CustomerCompareReportQuantityValue;
import com.norbetix.selranix.polycabsfa.fragments.DispatchDetails;
import com.norbetix.selranix.polycabsfa.fragments.DispatchDetailsDrillDown;
import com.norbetix.selranix.polycabsfa.fragments.GenerateTestCertificateReport;
import com.norbetix.selranix.polycabsfa.fragments.ItemWiseSalesReport;
import com.norbetix.selranix.polycabsfa.fragments.ListPriceReport;
import com.norbetix.selranix.polycabsfa.fragments.PaymentOutstanding;
import com.norbetix.selranix.polycabsfa.fragments.PoliciesFragment;
import com.norbetix.selranix.polycabsfa.fragments.ReportHorizontalScroll;
import com.norbetix.selranix.polycabsfa.fragments.RouteMap;
import com.norbetix.selranix.polycabsfa.fragments.SchemeDocuments;
import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/** Reports and documents through the dashboard menu, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class DocsTest extends AppTestSupport {

    // ---- helpers ----

    /** Opens a drawer menu entry (a child of group, or the group itself when child is null) and waits for screen T. */
    private static <T extends Fragment> T open(DashBoardActivity dash, String group, String child, Class<T> screen) {
        // The menu call does not return the screen, so the result comes only from await's polling,
        // which also covers a screen that appears after queued work has run.
        openMenu(dash, group, child);
        return await(dash, screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T await(DashBoardActivity dash, Class<T> screen) {
        // Both conditions must hold, so callers can use getView() at once. The 20000 limit is
        // longer than the 5000 and 10000 waits that the tests use for content.
        idleUntil(() -> screen.isInstance(top(dash)) && top(dash).getView() != null, 20000);
        // The cast matches the isInstance check that ended the wait.
        return (T) top(dash);
    }

    private static Fragment top(DashBoardActivity dash) {
        // Whatever fragment the dashboard currently shows in its detail container. This is null
        // while the container is empty, which keeps await polling.
        return dash.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
    }

    /**
     * Pre-order depth-first walk: a matching root comes before its children, and children are
     * visited in index order, so get(0) of the result is the first match in on-screen tree order.
     */
    private static List<View> views(View root, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        if (p.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), p));
        }
        return out;
    }

    private static String texts(View root) {
        StringBuilder b = new StringBuilder();
        // Only a view's own visibility is checked. Each text is followed by '|', so a check such
        // as "Credit Policy|date" asserts that two texts sit next to each other in tree order.
        for (View v : views(root, v -> v instanceof TextView && v.getVisibility() == View.VISIBLE)) b.append(((TextView) v).getText()).append('|');
        return b.toString();
    }

    private static View withText(View root, String text) {
        // This match is exact on the whole text and ignores visibility, unlike texts.
        List<View> l = views(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        // The failure message lists every visible text, so a mismatch in a label or number can be
        // seen from the error alone.
        if (l.isEmpty()) throw new AssertionError("no view shows " + text + " in " + texts(root));
        return l.get(0);
    }

    /** Taps the first clickable view that holds the text (the table row). */
    private static void tapRow(View root, String text) {
        // A table cell's TextView usually has no listener of its own, so the loop climbs through
        // parents until it reaches the row that handles the tap.
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertNotNull("no clickable row with " + text, v);
        v.performClick();
    }

    private static void settle() {
        // Runs the tasks due now on the paused main looper without moving its clock. Timed work
        // such as the 15-second polling needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] fetch(String url) throws Exception {
        // URLs that the app builds on its fixed default base are rewritten to serverBase so the
        // fetch reaches the running stub. URLs that already start with serverBase pass through
        // unchanged.
        try (InputStream in = new URL(url.replace("http://127.0.0.1:8085/pcdealer", serverBase)).openStream()) {
            return in.readAllBytes();
        }
    }

    private String opened(DashBoardActivity dash) {
        // getNextStartedActivity removes the intent it returns, so each call checks one new open.
        // A second tap that starts nothing fails here.
        Intent i = shadowOf(dash).getNextStartedActivity();
        assertNotNull("nothing was opened", i);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    private static boolean isPdf(byte[] b) {
        // ISO-8859-1 maps each byte to one char, so the first five bytes are compared exactly. An
        // array shorter than five bytes throws rather than returning false.
        return new String(b, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-");
    }

    // ---- my orders -> dispatch details -> LDC-RTC ----

    @Test
    public void myOrdersDrillToDispatchAndGenerateLdcRtc() throws Exception {
        // The LDC-RTC download writes into external storage, so the test grants the permission and
        // reports the storage as mounted before logging in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        // With a null child, the top-level My Orders entry opens the order table directly.
        ReportHorizontalScroll orders = open(dash, "My Orders", null, ReportHorizontalScroll.class);
        idleUntil(() -> texts(orders.getView()).contains("SO-24003"), 5000);
        assertEquals(6, orders.recordsInTable.size());
        assertTrue(texts(orders.getView()).contains("97500.00"));
        // ORDER_AMOUNT is an AMOUNT column (reports-docs.json): its cells are right-aligned.
        assertEquals(Gravity.RIGHT, ((TextView) withText(orders.getView(), "97500.00")).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Tapping an order row drills into its dispatch lines, which replace the table in the
        // detail container.
        tapRow(orders.getView(), "SO-24003");
        DispatchDetails dispatch = await(dash, DispatchDetails.class);
        View root = dispatch.getView();
        idleUntil(() -> texts(root).contains("PPF20MM"), 5000);
        assertTrue(texts(root).contains("INV2611007"));
        savePng(dash, "docs_dispatch");

        // Generate: the pop-up fills plant, month and year from the server's searches.
        View row = (View) withText(root, "PPF20MM").getParent().getParent();
        // The row is taken as the grandparent of the item-code cell, and the generate and download
        // icons are found by tag within that row only.
        ImageView generate = row.findViewWithTag("GENERATE_RTC");
        idleUntil(() -> generate.getVisibility() == View.VISIBLE, 5000);
        generate.performClick();
        idleUntil(() -> rtcPopup() != null, 10000);
        Dialog popup = rtcPopup();
        Spinner month = popup.findViewById(R.id.month_spinnerRTC), year = popup.findViewById(R.id.year_spinnerRTC);
        XMWDropdown plant = popup.findViewById(R.id.itemcodeDropdown);
        idleUntil(() -> year.getAdapter() != null && year.getAdapter().getCount() > 1 && month.getAdapter() != null
                && plant.getValueItems() != null, 10000);
        // INV2611007 is 39 days old (sales.json): a month after its own is refused, its own month is taken.
        LocalDate invoiced = LocalDate.now().minusDays(39), after = invoiced.plusMonths(1);
        // The spinner position is set equal to the month number, for example 3 for March. Because
        // no plant has been chosen, the submit that follows has to fail on validation.
        month.setSelection(invoiced.getMonthValue());
        popup.findViewById(R.id.submitRtc).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please Select Manufacturing Code."));

        // A manufacturing month after the invoice date is refused by the server.
        for (int i = 0; i < year.getAdapter().getCount(); i++) if (String.valueOf(after.getYear()).equals(year.getAdapter().getItem(i))) year.setSelection(i);
        // The year is matched by its text in the adapter, and the matching item is selected.
        // Setting it matters when the following month falls in the next year; for example, an
        // invoice in December makes the next month January of the following year.
        month.setSelection(after.getMonthValue());
        // Choosing a plant gets past the local check, so the refusal that follows comes from the
        // server's date rule.
        plant.setSelectedItemsIndex(2);
        popup.findViewById(R.id.submitRtc).performClick();
        idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("cannot be after the invoice date"), 10000);

        // A second tap opens a new pop-up. The wait excludes the first dialog because it can still
        // be listed among the shown dialogs.
        generate.performClick();
        idleUntil(() -> rtcPopup() != null && rtcPopup() != popup, 10000);
        Dialog popup2 = rtcPopup();
        Spinner month2 = popup2.findViewById(R.id.month_spinnerRTC), year2 = popup2.findViewById(R.id.year_spinnerRTC);
        XMWDropdown plant2 = popup2.findViewById(R.id.itemcodeDropdown);
        idleUntil(() -> year2.getAdapter() != null && year2.getAdapter().getCount() > 1 && month2.getAdapter() != null
                && plant2.getValueItems() != null, 10000);
        for (int i = 0; i < year2.getAdapter().getCount(); i++) if (String.valueOf(invoiced.getYear()).equals(year2.getAdapter().getItem(i))) year2.setSelection(i);
        month2.setSelection(invoiced.getMonthValue());
        // Same plant as before, with the invoice's own year and month, which the server accepts
        // and stores as PROCESSING. The stored state also records the chosen plant's code.
        plant2.setSelectedItemsIndex(2);
        popup2.findViewById(R.id.submitRtc).performClick();
        idleUntil(() -> stateOf("LDCRTC|INV2611007|PPF20MM").contains("PROCESSING"), 10000);
        assertTrue(stateOf("LDCRTC|INV2611007|PPF20MM").contains("\"mfgorg\":\"DMN\""));

        // The handler polls every 15 s; once the server has generated it, the download icon appears.
        Thread.sleep(3100);
        // The real sleep gives the server time to finish. Each poll below then advances the
        // looper's fake clock by 15 seconds so the screen's status check actually fires.
        ImageView download = row.findViewWithTag("DOWNLOAD_RTC");
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return download.getVisibility() == View.VISIBLE;
        }, 10000);
        download.performClick();
        // The PDF is saved in a folder named after the app. The 100-byte floor makes the wait hold
        // off until the file has real content before its header is read.
        File dir = new File(Environment.getExternalStorageDirectory(), dash.getString(R.string.app_name));
        idleUntil(() -> dir.listFiles() != null && dir.listFiles().length > 0 && dir.listFiles()[0].length() > 100, 10000);
        assertTrue(isPdf(Files.readAllBytes(dir.listFiles()[0].toPath())));
    }

    /** The LDC-RTC pop-up on screen, if any. */
    private static Dialog rtcPopup() {
        // If several matching dialogs are showing, the last one in the shown list wins.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.submitRtc) != null) found = d;
        return found;
    }

    /** What the server stored about one of D1001's documents ("" if nothing). */
    private String stateOf(String key) {
        try {
            // The file is re-read on every call, so polling sees updates from the server. Entries
            // are keyed by "D1001|" plus the document key, and the JSON text of an entry is
            // returned so callers can search it for words such as PROCESSING.
            com.google.gson.JsonObject docs = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "state.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("docStates");
            return docs != null && docs.has("D1001|" + key) ? docs.get("D1001|" + key).toString() : "";
        } catch (Exception e) {
            // A missing or half-written file, or any parse error, gives "", which keeps idleUntil
            // polling instead of failing the test.
            return "";
        }
    }

    // ---- invoice drill-down: vehicle on the map, INV generate -> processing -> download, RTC regenerate ----

    @Test
    public void invoiceDrillDownTracksVehicleAndGeneratesDocuments() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        ReportHorizontalScroll orders = open(dash, "My Orders", null, ReportHorizontalScroll.class);
        idleUntil(() -> texts(orders.getView()).contains("SO-24002"), 5000);
        tapRow(orders.getView(), "SO-24002");
        DispatchDetails dispatch = await(dash, DispatchDetails.class);
        idleUntil(() -> texts(dispatch.getView()).contains("CLT4X25A"), 5000);
        tapRow(dispatch.getView(), "CLT4X25A");
        DispatchDetailsDrillDown invoice = await(dash, DispatchDetailsDrillDown.class);
        View root = invoice.getView();
        // The invoice screen is ready once both labels are present, as the INV and RTC buttons
        // show their states as text.
        idleUntil(() -> texts(root).contains("Generate INV") && texts(root).contains("TIME_OUT"), 10000);
        assertTrue(texts(root).contains("151000.00"));
        savePng(dash, "docs_invoice");

        // The vehicle-number row opens the route map. Popping the back stack returns to the same
        // invoice fragment, so root and the buttons taken from it stay usable.
        tapRow(root, "GJ06BX9035");
        RouteMap map = await(dash, RouteMap.class);
        idleUntil(() -> texts(map.getView()).contains("Daman plant"), 5000);
        dash.getSupportFragmentManager().popBackStackImmediate();

        Button inv = (Button) withText(root, "Generate INV");
        inv.performClick();
        idleUntil(() -> stateOf("INV|INV2610014").contains("PROCESSING"), 10000);
        // The button can switch to Processing only after a status poll, which is why the looper
        // clock is pushed forward by 15 seconds inside the wait.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return inv.getText().toString().equals("Processing");
        }, 2500);
        Thread.sleep(3100);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return inv.getText().toString().equals("Download INV");
        }, 10000);

        // The RTC button is found by its label. Tapping it asks for the document again, and the
        // stored state confirms that the request reached the server.
        Button rtc = (Button) withText(root, "TIME_OUT");
        rtc.performClick();
        idleUntil(() -> rtc.getText().toString().equals("Processing"), 10000);
        assertTrue(stateOf("RTC|INV2610014").contains("PROCESSING"));
    }

    // ---- payment outstanding ----

    @Test
    public void paymentOutstandingTotalsAndDrillsIntoInvoicesOnly() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        PaymentOutstanding po = open(dash, "Reports", "Payment Outstanding", PaymentOutstanding.class);
        idleUntil(() -> texts(po.getView()).contains("RC-2611002"), 5000);
        assertEquals(9, po.recordsInTable.size());
        assertTrue(texts(po.getView()).contains("676410.00"));
        savePng(dash, "docs_outstanding");
        // A receipt row does not drill down, so the same fragment stays on top; the invoice row
        // below does open the invoice screen.
        tapRow(po.getView(), "RC-2611002");
        settle();
        assertTrue(top(dash) == po);
        tapRow(po.getView(), "INV2611015");
        DispatchDetailsDrillDown invoice = await(dash, DispatchDetailsDrillDown.class);
        idleUntil(() -> texts(invoice.getView()).contains("WFR25RD90"), 5000);
        assertTrue(texts(invoice.getView()).contains("68700.00"));
    }

    // ---- credit notes ----

    @Test
    public void creditNotesShowDocumentStatesAndRegenerate() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        CreditNotes cn = open(dash, "Reports", "Credit Notes", CreditNotes.class);
        // Each document button carries a tag. The test waits for exactly one "0" button and one
        // "1" button: tapping "0" opens the file, and tapping "1" requests generation.
        idleUntil(() -> views(cn.getView(), v -> v instanceof Button && "1".equals(v.getTag())).size() == 1
                && views(cn.getView(), v -> v instanceof Button && "0".equals(v.getTag())).size() == 1, 10000);
        assertEquals(3, cn.recordsInTable.size());
        assertTrue(texts(cn.getView()).contains("5950.00"));
        savePng(dash, "docs_credit_notes");

        views(cn.getView(), v -> v instanceof Button && "0".equals(v.getTag())).get(0).performClick();
        String url = opened(dash);
        // The URL already starts with serverBase, so fetch uses it unchanged, and the body must
        // name that credit note.
        assertTrue(url, url.startsWith(serverBase + "/docdownload?kind=CN"));
        assertTrue(new String(fetch(url), StandardCharsets.ISO_8859_1).contains("Credit Note CN-2610003"));

        views(cn.getView(), v -> v instanceof Button && "1".equals(v.getTag())).get(0).performClick();
        idleUntil(() -> stateOf("CN|CN-2611011").contains("PROCESSING"), 10000);
        // After a generation request, the screen confirms with a dialog once the server has stored
        // the request.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your document request is queued."), 5000);
    }

    // ---- list price and item-wise sales ----

    @Test
    public void listPriceAndItemWiseSalesOpenTheirPdfs() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        ListPriceReport lp = open(dash, "Reports", "List Price", ListPriceReport.class);
        idleUntil(() -> texts(lp.getView()).contains("2290.00"), 5000);
        assertEquals(17, lp.recordsInTable.size());
        // The first icon tagged "0" opens the price-list PDF for its vertical as a VIEW intent.
        views(lp.getView(), v -> v instanceof ImageView && "0".equals(v.getTag())).get(0).performClick();
        String url = opened(dash);
        assertEquals(serverBase + "/pricelist?vertical=Wires", url);
        assertTrue(new String(fetch(url), StandardCharsets.ISO_8859_1).contains("WFR25RD90"));

        // Popping returns to the screen before the list price report, so the next menu entry opens
        // from a settled state.
        dash.getSupportFragmentManager().popBackStackImmediate();
        ItemWiseSalesReport iw = open(dash, "Reports", "Item Wise Sales", ItemWiseSalesReport.class);
        idleUntil(() -> texts(iw.getView()).contains("203000.00"), 5000);
        assertEquals(9, iw.recordsInTable.size());
        savePng(dash, "docs_item_wise");
        // Column 7 of the first record holds a server path, so it is joined to serverBase directly
        // and the file it names must be a PDF.
        assertTrue(isPdf(fetch(serverBase + iw.recordsInTable.get(0).get(7))));
    }

    // ---- schemes, policies ----

    @Test
    public void schemesListValidOnesAndPoliciesOpenTheirClauses() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        SchemeDocuments sc = open(dash, "Reports", "Schemes", SchemeDocuments.class);
        idleUntil(() -> texts(sc.getView()).contains("Cables Annual Target Scheme"), 5000);
        assertEquals(2, sc.recordsInTable.size());
        // The first scheme's icon opens that scheme's document, and the fetched body must contain
        // the scheme's name.
        views(sc.getView(), v -> v instanceof ImageView && "0".equals(v.getTag())).get(0).performClick();
        assertTrue(new String(fetch(opened(dash)), StandardCharsets.ISO_8859_1).contains("Wires Festive Volume Scheme"));

        PoliciesFragment pol = open(dash, "Policies", null, PoliciesFragment.class);
        idleUntil(() -> texts(pol.getView()).contains("Warranty Policy"), 5000);
        // the hidden id comes first; the names and dates still stand under their headers
        assertTrue(texts(pol.getView()).contains("Credit Policy|" + LocalDate.now().minusDays(260).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        // Tapping a policy opens its clauses in a new list screen.
        tapRow(pol.getView(), "Credit Policy");
        // The clauses appear in a generic list fragment, so the test checks that the screen
        // differs from pol and waits for the first clause text.
        idleUntil(() -> top(dash) != pol && top(dash) instanceof SimpleDotReportListView && top(dash).getView() != null
                && texts(top(dash).getView()).contains("Credit period is 30 days from the invoice date."), 5000);
    }

    // ---- test certificates ----

    @Test
    public void testCertificatesBrowseSearchAndOpen() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        GenerateTestCertificateReport tc = open(dash, "Reports", "Test Certificates", GenerateTestCertificateReport.class);
        View root = tc.getView();
        idleUntil(() -> texts(root).contains("PP & Flexibles"), 5000);
        // Browsing goes vertical, then year, then file name, and each tap loads the next level
        // before the next text can be found.
        withText(root, "Wires").performClick();
        idleUntil(() -> texts(root).contains("2025"), 5000);
        withText(root, "2026").performClick();
        idleUntil(() -> texts(root).contains("WFR25RD90_Lot2611B.pdf"), 5000);
        withText(root, "WFR25RD90_Lot2611B.pdf").performClick();
        String url = opened(dash);
        // Slashes in fpath are percent-encoded as %2F, so the whole relative path travels as one
        // query value.
        assertTrue(url, url.endsWith("/ttcdownload?fpath=Wires%2F2026%2FWFR25RD90_Lot2611B.pdf"));
        assertTrue(isPdf(fetch(url)));

        ((EditText) root.findViewById(R.id.edit_search)).setText("lot2610");
        // The lowercase query matches "Lot2610" names, so the search ignores case. It also hides
        // the Wires files, which proves that filtering happened and not just appending.
        idleUntil(() -> texts(root).contains("CLT4X50A_Lot2610B.pdf") && !texts(root).contains("WFR25RD90"), 5000);
        assertTrue(texts(root).contains("CLT4X25A_Lot2610A.pdf"));
    }

    // ---- sales comparison and business-vertical quantity/value ----

    @Test
    public void salesComparisonComputesThreePeriods() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        Fragment form = open(dash, "Reports", "Sales Comparison", CustomCompareForm.class);
        // The invoices of sales.json are dated in days before today: 46 to 17 days back holds four, a month earlier two, a year earlier one.
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        ((EditText) form.getView().findViewWithTag("FROM_DATE")).setText(LocalDate.now().minusDays(46).format(dmy));
        ((EditText) form.getView().findViewWithTag("TO_DATE")).setText(LocalDate.now().minusDays(17).format(dmy));
        // The dates are typed straight into the fields found by tag, so no picker is involved
        // before submitting.
        form.getView().findViewWithTag("SUBMIT_BTN").performClick();
        CustomCompareReport report = await(dash, CustomCompareReport.class);
        // Waiting for two values confirms that at least two of the compared periods have filled
        // in, before the totals and the vertical name are checked.
        idleUntil(() -> texts(report.getView()).contains("151000.00") && texts(report.getView()).contains("103800.00"), 10000);
        String shown = texts(report.getView());
        assertTrue(shown, shown.contains("480710.00") && shown.contains("178210.00") && shown.contains("Pipes"));
        savePng(dash, "docs_sales_comparison");
        // The first period's header opens the period picker.
        report.getView().findViewWithTag("line0").findViewWithTag("columnTitle1").performClick();
        // The tap's handler opens the picker through the looper, so it is idled before the latest
        // dialog is inspected.
        settle();
        assertTrue("no period picker", ShadowDialog.getLatestDialog() instanceof CalendarPeriodPick && ShadowDialog.getLatestDialog().isShowing());

        Fragment qv = open(dash, "Reports", "Business Vertical Sales", CustomerCompareFormQuantityValue.class);
        // The form is submitted with its default period, which the year-to-date computation below
        // assumes.
        qv.getView().findViewWithTag("SUBMIT_BTN").performClick();
        CustomerCompareReportQuantityValue q = await(dash, CustomerCompareReportQuantityValue.class);
        // This financial year's Cables sales: the invoices of 151000.00 and 205000.00 dated 62 and 19 days ago, each if it falls on or after 1 April.
        LocalDate today = LocalDate.now(), fy = financialYearStart();
        // Each invoice counts only if its date is not before the year start. For example, if today
        // is 20 days after the start, the 62-day-old invoice is left out and the 19-day-old one is
        // kept, giving 205000.00.
        double cables = (today.minusDays(62).isBefore(fy) ? 0 : 151000) + (today.minusDays(19).isBefore(fy) ? 0 : 205000);
        // When neither invoice falls in the year, the table has no Cables row, and the test waits
        // for the total 34350.00 instead.
        String ytd = cables > 0 ? String.format(Locale.US, "%.2f", cables) : "34350.00";
        idleUntil(() -> texts(q.getView()).contains(ytd), 10000);
        // A Cables row must appear exactly when some Cables sales fall in the year, so its
        // presence and absence are both checked.
        assertEquals(cables > 0, texts(q.getView()).contains("Cables|"));
        savePng(dash, "docs_vertical_sales");
    }
}
