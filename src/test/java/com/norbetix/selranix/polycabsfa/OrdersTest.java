/*
 * Drives order entry under Robolectric from a logged-in dashboard. The path runs through the
 * create order form and a product search or the catalogue, then the product list with quantities,
 * to the order result screen. Tests check both what the screens show and the order the server
 * wrote to state.json in dataDir. The step helpers chain in that order: openCreateOrder,
 * openProductList, searchAndAdd, a submit click, then awaitStatus. The UI helpers walk the view
 * tree with views and work dialogs through ShadowDialog's latest dialog, so each step expects the
 * dialog it needs to be the most recent one. Also covered are account credit checks, filtered
 * search with favourites, and orders against an SPA.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderForm;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderProductListForm;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderStatus;
import com.norbetix.selranix.polycabsfa.fragments.MyDetails;
import com.norbetix.selranix.polycabsfa.fragments.ReportHorizontalScroll;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.selranix.mypolycab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics and a fixed 360 by 720 dp screen, as in the login tests, so layouts and PNG
 * snapshots come out the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class OrdersTest extends AppTestSupport {

    // ---- jobs ----

    /** Two wires are ordered, the server stores them with their total, the result shows it and the order is confirmed. */
    @Test
    public void orderOfTwoProductsIsStoredAndConfirmed() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        CreateOrderProductListForm list = openProductList(dash, "110045-Wires", "PO-7781");
        for (int id : new int[]{R.id.button_add_catalogue, R.id.button_search_products}) assertWhole(list.getView().findViewById(id));
        // The search text matches both wires, and both are ticked and added as order lines.
        searchAndAdd(dash, list.getView(), "FR PVC", "WFR15RD90", "WFR25RD90");
        // One quantity field per added line, so two lines give two fields, filled in the order the
        // lines are listed.
        List<EditText> qty = views(list.getView(), EditText.class, R.id.quantity_items);
        assertEquals(2, qty.size());
        qty.get(0).setText("20");
        qty.get(1).setText("10");
        list.getView().findViewById(R.id.button_submit).performClick();
        CreateOrderStatus status = awaitStatus(dash);
        // 20 x 1450 + 10 x 2290 = 51900, plus 18 % tax = 61242.00
        assertEquals("61242.00", ((TextView) status.getView().findViewById(R.id.value_order_total)).getText().toString());
        // The order is read back from the server's state file, not from the screen, to check what
        // was actually stored.
        JsonObject order = storedOrder();
        assertEquals("PO-7781", order.getAsJsonObject("request").get("PURCHASE_NUMBER").getAsString());
        assertEquals(2, order.getAsJsonArray("headers").get(0).getAsJsonObject().getAsJsonArray("lines").size());
        assertTrue(shown(status.getView(), "WFR25RD90"));
        // Placing the order removes the saved item names kept for the vertical under the key
        // "110045-Wires-Name", so the read returns null.
        assertEquals("the cart is cleared", null, com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi.getInstance().getArrayListNameItem(dash, "110045-Wires-Name"));
        savePng(dash, "orders-result");

        ((CheckBox) status.getView().findViewById(androidx.appcompat.R.id.checkbox)).setChecked(true);
        // The checkbox must be ticked before the submit button confirms the order; the wait then
        // looks for a dialog whose text contains "confirmed".
        status.getView().findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && text(ShadowDialog.getLatestDialog()).contains("confirmed"), 10000);
        // The server records the confirmation on the stored header as conformation_flag "Confirm".
        assertEquals("Confirm", storedOrder().getAsJsonArray("headers").get(0).getAsJsonObject().get("conformation_flag").getAsString());

        // My Orders lists the placed order under its booked number, with its PO and goods value 51900.00
        String no = storedOrder().getAsJsonArray("headers").get(0).getAsJsonObject().get("ORDER_NUMBER").getAsString();
        openMenu(dash, "My Orders", null);
        // The report is looked up again on each poll, because the fragment in the detail container
        // may still be replaced while it loads.
        idleUntil(() -> report(dash) != null && report(dash).getView() != null && shown(report(dash).getView(), no), 10000);
        assertTrue(shown(report(dash).getView(), "PO-7781") && shown(report(dash).getView(), "51900.00"));
    }

    /** An account over its credit limit or with overdue payments: choosing it disables NEXT and shows the server's message; a clear account enables NEXT again. */
    @Test
    public void accountOverItsLimitBlocksNext() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        CreateOrderForm form = openCreateOrder(dash);
        // Choosing an account triggers the server's credit check. For this account utilized
        // 304500.00 exceeds the limit of 300000.00, so a message appears and NEXT is turned off.
        choose(form.getView().findViewWithTag("BUSINESS_VERTICAL"), "110047-PP & Flexibles");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("exhausted"), 10000);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("limit Rs 300000.00, utilized Rs 304500.00"));
        assertFalse(form.getView().findViewWithTag("NEXT").isEnabled());
        // A clear account must turn NEXT back on before the next blocked account is tried, so each
        // block is shown to come from that account alone.
        chooseClearAccount(dash, form);
        choose(form.getView().findViewWithTag("BUSINESS_VERTICAL"), "110046-Cables");
        // The previous dialog is still the latest until the new reply arrives, so the wait is on
        // this account's overdue text rather than on any dialog.
        idleUntil(() -> text(ShadowDialog.getLatestDialog()).contains("Rs 42500.00 overdue"), 10000);
        assertFalse(form.getView().findViewWithTag("NEXT").isEnabled());
        chooseClearAccount(dash, form);
    }

    private void chooseClearAccount(DashBoardActivity dash, CreateOrderForm form) {
        // A clear account shows no message that could be awaited, so the helper gives the credit
        // check's reply a fixed time instead.
        choose(form.getView().findViewWithTag("BUSINESS_VERTICAL"), "110045-Wires");
        // the credit limit check's reply has time to come back
        long end = System.currentTimeMillis() + 1500;
        // idleUntil keeps running the looper until 1.5 s of wall time have passed, with 5 s as the
        // limit.
        idleUntil(() -> System.currentTimeMillis() > end, 5000);
        assertTrue(form.getView().findViewWithTag("NEXT").isEnabled());
    }

    /** An order worth more than the account's free credit comes back on credit hold: the result shows the four credit figures. */
    @Test
    public void orderOverTheFreeCreditIsShownOnHold() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        CreateOrderProductListForm list = openProductList(dash, "110045-Wires", "PO-7790");
        searchAndAdd(dash, list.getView(), "2.5 sq mm", "WFR25RD90");
        views(list.getView(), EditText.class, R.id.quantity_items).get(0).setText("300");
        list.getView().findViewById(R.id.button_submit).performClick();
        CreateOrderStatus status = awaitStatus(dash);
        // limit 800000, utilized 120000, free 680000; 300 x 2290 = 687000 + 18 % tax = 810660
        assertEquals("E", storedOrder().getAsJsonArray("headers").get(0).getAsJsonObject().get("STATUS_FLAG").getAsString());
        // The result shows amounts as "Rs" plus two decimals, for example 680000 free as "Rs
        // 680000.00".
        assertEquals("Rs 800000.00", ((TextView) status.getView().findViewById(R.id.value_total_credit_limit)).getText().toString());
        assertEquals("Rs 680000.00", ((TextView) status.getView().findViewById(R.id.value_balance_available_limit)).getText().toString());
        assertEquals("Rs 810660.00", ((TextView) status.getView().findViewById(R.id.value_order_value)).getText().toString());
    }

    /** The filter chain narrows the search to the chosen core, size and colour; an item starred in the typed-down list is listed as favourite. */
    @Test
    public void searchNarrowsByFiltersAndStarredItemIsListed() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        CreateOrderProductListForm list = openProductList(dash, "110045-Wires", "PO-7782");
        // Core, size and colour load one after another. Each dropdown is polled until it lists
        // more than one entry, and only after the choice above it has been made.
        list.getView().findViewById(R.id.button_search_products).performClick();
        View search = awaitView(dash, "searchProduct");
        idleUntil(() -> entries(search.findViewWithTag("CORE_SEARCH_PRODUCTS")) > 1, 10000);
        choose(search.findViewWithTag("CORE_SEARCH_PRODUCTS"), "1");
        idleUntil(() -> entries(search.findViewWithTag("SQ_MM_SEARCH_PRODUCTS")) > 1, 10000);
        choose(search.findViewWithTag("SQ_MM_SEARCH_PRODUCTS"), "2.5");
        idleUntil(() -> entries(search.findViewWithTag("COLOR_SEARCH_PRODUCTS")) > 1, 10000);
        choose(search.findViewWithTag("COLOR_SEARCH_PRODUCTS"), "Red");
        // The first XMWButton on the search screen runs the search.
        views(search, com.norbetix.xmw.customcomponents.XMWButton.class, View.NO_ID).get(0).performClick();
        Dialog result = awaitList();
        // The filters core 1, size 2.5 and colour Red leave exactly two items, in this order.
        assertEquals(List.of("WFR25RD90", "WLS25RD90"), itemsIn(result));
        // Typing in the result list's text field narrows it by the typed text: WLS leaves only
        // WLS25RD90.
        views(result.getWindow().getDecorView(), EditText.class, View.NO_ID).get(0).setText("WLS");
        idleUntil(() -> itemsIn(result).equals(List.of("WLS25RD90")), 5000);

        View row = rowOf(result, "WLS25RD90");
        // The first ImageView of the row is its star. The favourite is confirmed by a toast whose
        // view contains "added to your favourites".
        views(row, android.widget.ImageView.class, View.NO_ID).get(0).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && shown(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "added to your favourites"), 10000);
        ((android.app.AlertDialog) result).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The favourite icon opens a new list dialog. The wait checks that the latest list is a
        // different dialog from the closed result.
        list.getView().findViewById(R.id.icon_favourite).performClick();
        idleUntil(() -> awaitList() != result, 10000);
        assertEquals(List.of("WLS25RD90"), itemsIn(awaitList()));
    }

    /** Catalogue: the vertical's category tree down to a leaf; its filter screen lists that category's products, and a ticked one joins the order. */
    @Test
    public void catalogueLeafListsItsProductsForTheOrder() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        CreateOrderProductListForm list = openProductList(dash, "110045-Wires", "PO-7783");
        list.getView().findViewById(R.id.button_add_catalogue).performClick();
        awaitView(dash, "productsearch");
        ListView tree = dash.findViewById(R.id.mainTreeView);
        // The tree starts with two top nodes, and the wait makes sure the adapter holds them
        // before tapping.
        idleUntil(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 2, 10000);
        // Each tap opens the next level, and treeTap reads the adapter afresh for each node.
        for (String node : new String[]{"House Wires", "FR", "Single Core", "2.5 sq mm"}) treeTap(tree, node);
        View filters = awaitView(dash, "createOrderSearchFilterScreen");
        // The filter screen is ready when its core dropdown lists two entries.
        idleUntil(() -> entries(filters.findViewWithTag("CORE_ADD_PRODUCTS")) == 2, 10000);
        filters.findViewById(R.id.button_search).performClick();
        Dialog result = awaitList();
        assertEquals(List.of("WFR25RD90"), itemsIn(result));
        tick(result, "WFR25RD90");
        ((android.app.AlertDialog) result).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ticked product joins the order as a single line with its own quantity field.
        assertEquals(1, views(list.getView(), EditText.class, R.id.quantity_items).size());
        assertTrue(shown(list.getView(), "WFR25RD90"));
    }

    /** An order against an SPA carries the typed SPA price; the server prices the line with it and adds freight. */
    @Test
    public void spaOrderUsesTheSpaPrice() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Create Order SPA", null);
        // Both the SPA form type and its view are awaited, because fields are read from the view
        // right after.
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.CreateOrderFormSPA && current(dash).getView() != null, 10000);
        View v = current(dash).getView();
        choose(v.findViewWithTag("BUSINESS_VERTICAL"), "110045-Wires");
        ((EditText) v.findViewWithTag("PURCH_NO")).setText("PO-SPA-1");
        ((EditText) v.findViewWithTag("DELIVERY_DATE")).setText("24/12/2026");
        ((EditText) v.findViewWithTag("MANUAL_SPA_ID")).setText("SPA-1001");
        v.findViewWithTag("NEXT").performClick();
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.CreateOrderProductListFormSPA, 10000);
        Fragment list = current(dash);
        searchAndAdd(dash, list.getView(), "FR PVC", "WFR15RD90");
        // Lines carry tags line_0, line_1 and so on, and the first line is edited here.
        View line = list.getView().findViewWithTag("line_0");
        ((EditText) line.findViewById(R.id.quantity_items)).setText("20");
        ((EditText) line.findViewById(R.id.price__items)).setText("1300");
        list.getView().findViewById(R.id.button_submit).performClick();
        CreateOrderStatus status = awaitStatus(dash);
        JsonObject order = storedOrder();
        assertEquals("YES", order.getAsJsonObject("request").get("IS_SPA").getAsString());
        assertEquals("SPA-1001", order.getAsJsonObject("request").get("spa_request_id").getAsString());
        JsonObject stored = order.getAsJsonArray("headers").get(0).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals("1300.00", stored.get("UNIT_SELLING_PRICE").getAsString());
        // 20 x 1300 = 26000 + 18 % tax; freight 2 % = 520 + 18 % tax: 30680 + 613.60
        assertEquals("31293.60", ((TextView) status.getView().findViewById(R.id.value_order_total)).getText().toString());
        // The result lists the FRHR item that the server adds to the ordered line.
        assertTrue(shown(status.getView(), "FRHR"));

        // Back from the result leaves the SPA screens, and their cart is cleared: the login is kept, My Details still shows the dealer
        dash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the result must remove the SPA product list fragment from the manager.
        assertFalse(dash.getSupportFragmentManager().getFragments().contains(list));
        dash.findViewById(R.id.layout_my_details).performClick();
        idleUntil(() -> current(dash) instanceof MyDetails && current(dash).getView() != null, 20000);
        assertEquals("D1001", ((TextView) current(dash).getView().findViewById(R.id.reg_id)).getText().toString());
    }

    /** An order from an approved SPA: its lines come priced from the product data at the SPA rate, a quantity is changed, the order is stored with freight and the picked day/month/year delivery date as MM/dd/yyyy, and the result opens. */
    @Test
    public void approvedSpaIsPlacedAsAnOrder() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        // The second menu argument picks the entry inside the SPA menu.
        openMenu(dash, "SPA", "My SPA Requests");
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.SpaListReportDataFragment && current(dash).getView() != null, 10000);
        ListView rows = current(dash).getView().findViewById(R.id.reportListView);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        // A ListView with header or footer views wraps its adapter. The inner adapter is used, so
        // positions and items are the report's own rows.
        android.widget.ListAdapter a = rows.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() : rows.getAdapter();
        // Each report row is a List whose first column holds the SPA request number. The row for
        // 1002 is built with getView and clicked.
        for (int i = 0; i < a.getCount(); i++) if (((List<?>) a.getItem(i)).get(0).equals("1002")) a.getView(i, null, rows).performClick();
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.SpaApproveHeader && current(dash).getView() != null, 10000);
        EditText ref = current(dash).getView().findViewWithTag("REFERENCE_NO");
        // The header is ready once its reference field has loaded the request's reference.
        idleUntil(() -> "CAP-EXP-07".equals(ref.getText().toString()), 10000);
        // One more second of idling lets the remaining header data arrive before Next is pressed.
        long settle = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settle, 5000);
        button(current(dash).getView(), "Next").performClick();
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.SpaApproveItems && current(dash).getView() != null, 10000);
        // Advances the main looper's clock by half a second so that delayed posts on the items
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        button(current(dash).getView(), "Place order").performClick();
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.SpaApproveItemsHeaderForm && current(dash).getView() != null, 10000);
        View header = current(dash).getView();
        // The SPA's vertical is preselected; the wait is for its value 110046.
        idleUntil(() -> ((XMWDropdown) header.findViewWithTag("BUSINESS_VERTICAL")).getSelectedValue().equals("110046"), 10000);
        ((EditText) header.findViewWithTag("PURCH_NO")).setText("PO-CAP-1");
        // The 15th of next month is always a future date. It is typed without zero padding as
        // day/month/year: day 15 of month 3 is typed "15/3/yyyy" and expected back stored as
        // "03/15/yyyy".
        java.time.LocalDate due = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(15);
        ((EditText) header.findViewWithTag("DELIVERY_DATE")).setText(due.getDayOfMonth() + "/" + due.getMonthValue() + "/" + due.getYear());
        header.findViewWithTag("NEXT").performClick();
        idleUntil(() -> current(dash) instanceof com.norbetix.selranix.polycabsfa.fragments.SpaPlaceOrder && current(dash).getView() != null
                && current(dash).getView().findViewWithTag("line_0") != null, 10000);
        View order = current(dash).getView();
        EditText qty = order.findViewWithTag("line_0").findViewById(R.id.quantity_items);
        // The line comes prefilled with the SPA's quantity of 800, which is then lowered to 400.
        assertEquals("800", qty.getText().toString());
        qty.setText("400");
        order.findViewById(R.id.button_submit).performClick();
        CreateOrderStatus status = awaitStatus(dash);
        JsonObject stored = storedOrder();
        assertEquals("1002", stored.getAsJsonObject("request").get("spa_request_id").getAsString());
        assertEquals(due.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")), stored.getAsJsonObject("request").get("DELIVERY_DATE").getAsString());
        JsonArray lines = stored.getAsJsonArray("headers").get(0).getAsJsonObject().getAsJsonArray("lines");
        // The first stored line is the SPA item at its SPA rate of 1320.00 with the new quantity,
        // and FRHR follows as the second line.
        assertEquals("CB3C95CU", lines.get(0).getAsJsonObject().get("ORDERED_ITEM").getAsString());
        assertEquals("1320.00", lines.get(0).getAsJsonObject().get("UNIT_SELLING_PRICE").getAsString());
        assertEquals("400", lines.get(0).getAsJsonObject().get("QUANTITY").getAsString());
        assertEquals("FRHR", lines.get(1).getAsJsonObject().get("ORDERED_ITEM").getAsString());
        assertTrue(shown(status.getView(), "CB3C95CU"));
    }

    // ---- steps ----

    private CreateOrderForm openCreateOrder(DashBoardActivity dash) {
        // Opens Create Order from its dashboard tab.
        dash.findViewById(R.id.layout_create_order).performClick();
        idleUntil(() -> current(dash) instanceof CreateOrderForm, 10000);
        // Half a second of looper time plus idleUntilLoaded lets the form's data arrive before any
        // dropdown is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntilLoaded();
        return (CreateOrderForm) current(dash);
    }

    /** Create Order tab → account (ship-to and bill-to follow) → PO number and date → NEXT. */
    private CreateOrderProductListForm openProductList(DashBoardActivity dash, String account, String po) {
        CreateOrderForm form = openCreateOrder(dash);
        View v = form.getView();
        choose(v.findViewWithTag("BUSINESS_VERTICAL"), account);
        // Choosing the account fills SHIP_TO. The wait ends once its value no longer starts with
        // "Select".
        idleUntil(() -> !((XMWDropdown) v.findViewWithTag("SHIP_TO")).getSelectedValue().startsWith("Select"), 5000);
        ((EditText) v.findViewWithTag("PURCH_NO")).setText(po);
        ((EditText) v.findViewWithTag("DELIVERY_DATE")).setText("24/12/2026");
        v.findViewWithTag("NEXT").performClick();
        idleUntil(() -> current(dash) instanceof CreateOrderProductListForm, 10000);
        return (CreateOrderProductListForm) current(dash);
    }

    /** "Search Products" → search text → the ticked rows are added to the order. */
    private void searchAndAdd(DashBoardActivity dash, View list, String text, String... items) {
        list.findViewById(R.id.button_search_products).performClick();
        View search = awaitView(dash, "searchProduct");
        ((EditText) search.findViewWithTag("SEARCH_TEXT_FIELD_ID")).setText(text);
        // The search mode is set by position: the second radio button on the search screen.
        views(search, android.widget.RadioButton.class, View.NO_ID).get(1).setChecked(true);
        views(search, com.norbetix.xmw.customcomponents.XMWButton.class, View.NO_ID).get(0).performClick();
        // tick fails unless each item matches exactly one row, so a missing product stops the test
        // here.
        tick(awaitList(), items);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls as the app does (every 10 s) until the result screen is up. */
    private CreateOrderStatus awaitStatus(DashBoardActivity dash) {
        // The order is first awaited in the server's state file, which shows the submit reached
        // the server.
        idleUntil(() -> storedOrderOrNull() != null, 10000);
        // Up to five rounds: the clock jumps 10 s to fire the app's next poll, then the result
        // fragment gets 1.5 s to appear. That allows at most 50 s of looper time.
        for (int i = 0; i < 5 && dash.getSupportFragmentManager().findFragmentByTag("createOrderStatus") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            try {
                // idleUntil throws AssertionError on timeout; it is caught so the loop moves on to
                // the next poll.
                idleUntil(() -> dash.getSupportFragmentManager().findFragmentByTag("createOrderStatus") != null, 1500);
            } catch (AssertionError notYet) {
                // the next poll follows
            }
        }
        CreateOrderStatus s = (CreateOrderStatus) dash.getSupportFragmentManager().findFragmentByTag("createOrderStatus");
        assertNotNull("no order result screen", s);
        idleUntil(() -> s.getView() != null, 5000);
        return s;
    }

    // ---- UI helpers ----

    private static View awaitView(DashBoardActivity dash, String tag) {
        // Both the fragment and its view must exist, because the view is returned and used at
        // once.
        idleUntil(() -> dash.getSupportFragmentManager().findFragmentByTag(tag) != null
                && dash.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 10000);
        return dash.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The search result list dialog, once it is up. */
    private static Dialog awaitList() {
        // A showing dialog counts only if it contains a ListView, which is what tells a list apart
        // from a message or progress dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, View.NO_ID).isEmpty(), 10000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts a dropdown's entries the way a user sees them: opens its list dialog, reads the count
     * and dismisses the dialog again.
     */
    private static int entries(View dropdown) {
        View right = dropdown.findViewById(R.id.rightSide);
        // No right-side part, or one without a click listener yet, gives 0, so polling callers
        // keep waiting.
        if (right == null || shadowOf(right).getOnClickListener() == null) return 0;
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        int n = views(d.getWindow().getDecorView(), ListView.class, View.NO_ID).get(0).getAdapter().getCount();
        d.dismiss();
        return n;
    }

    /** Taps the tree row showing the given text. */
    private static void treeTap(ListView tree, String text) {
        // Builds each row with getView and compares each TextView's text exactly, then clicks the
        // row as the list would, with the adapter's item ID.
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if (views(row, TextView.class, View.NO_ID).stream().anyMatch(t -> t.getText().toString().equals(text))) {
                tree.performItemClick(row, i, tree.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tree row " + text);
    }

    /**
     * Exact match on the text, returning the first button found in tree order.
     */
    private static android.widget.Button button(View root, String text) {
        for (android.widget.Button b : views(root, android.widget.Button.class, View.NO_ID)) if (b.getText().toString().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }

    /** Item numbers of the rows of a search result list. */
    private static List<String> itemsIn(Dialog d) {
        // The row's first checkbox text is cut at the first space: a text of "WFR25RD90" followed
        // by a space and more words gives WFR25RD90.
        ListView lv = views(d.getWindow().getDecorView(), ListView.class, View.NO_ID).get(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(views(lv.getAdapter().getView(i, null, lv), CheckBox.class, View.NO_ID).get(0).getText().toString().split(" ")[0]);
        }
        return out;
    }

    private static View rowOf(Dialog d, String item) {
        ListView lv = views(d.getWindow().getDecorView(), ListView.class, View.NO_ID).get(0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // The space after the item stops a shorter number from matching a longer one: WFR25
            // does not match a row that starts "WFR25RD90 ".
            if (views(row, CheckBox.class, View.NO_ID).get(0).getText().toString().startsWith(item + " ")) return row;
        }
        throw new AssertionError("no row " + item);
    }

    private static ReportHorizontalScroll report(DashBoardActivity dash) {
        // Only the fragment in the detail container counts, and it is null while something other
        // than a report is there.
        Fragment f = dash.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
        return f instanceof ReportHorizontalScroll ? (ReportHorizontalScroll) f : null;
    }

    private static Fragment current(DashBoardActivity dash) {
        // The last fragment in the manager's list is treated as the screen on top, and null comes
        // back when there is none.
        List<Fragment> all = dash.getSupportFragmentManager().getFragments();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Opens a dropdown as the user taps it and taps the entry with the given text. */
    private static void choose(View dropdown, String entry) {
        // A dropdown whose right-side part has a click listener is opened through that part;
        // otherwise the dropdown itself is clicked.
        View right = dropdown.findViewById(R.id.rightSide);
        if (right != null && shadowOf(right).getOnClickListener() != null) right.performClick();
        else dropdown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, View.NO_ID).get(0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Entries are compared exactly by their string form, and the item is clicked with its
            // position as ID. The test fails if no entry matches.
            if (entry.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Ticks the rows of a search result list whose text starts with one of the item numbers. */
    private static void tick(Dialog dialog, String... items) {
        ListView lv = views(dialog.getWindow().getDecorView(), ListView.class, View.NO_ID).get(0);
        // Each tick is counted. With items A and B, a row list where A starts two rows gives 3
        // ticks against 2 items and fails, and so does a missing item.
        int ticked = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            CheckBox cb = views(row, CheckBox.class, View.NO_ID).get(0);
            for (String item : items) {
                if (cb.getText().toString().startsWith(item + " ")) {
                    cb.setChecked(true);
                    ticked++;
                }
            }
        }
        assertEquals(items.length, ticked);
    }

    private static String text(Dialog d) {
        StringBuilder b = new StringBuilder();
        // Every TextView in the dialog, buttons included, is joined with newlines, so contains
        // checks see the title, message and button labels together.
        for (TextView t : views(d.getWindow().getDecorView(), TextView.class, View.NO_ID)) b.append(t.getText()).append('\n');
        return b.toString();
    }

    private static boolean shown(View root, String s) {
        // Substring match on any TextView under root.
        for (TextView t : views(root, TextView.class, View.NO_ID)) if (t.getText().toString().contains(s)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type, int id) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && (id == View.NO_ID || root.getId() == id)) out.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type, id));
        }
        return out;
    }

    // ---- server data ----

    private JsonObject storedOrderOrNull() {
        try {
            JsonObject orders = JsonParser.parseString(Files.readString(new File(dataDir, "state.json").toPath())).getAsJsonObject().getAsJsonObject("orders");
            // Any failure, such as a missing file, bad JSON or no orders yet, yields null so
            // polling can continue. Otherwise the first entry of the orders object is returned.
            return orders == null || orders.size() == 0 ? null : orders.getAsJsonObject(orders.keySet().iterator().next());
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject storedOrder() {
        JsonObject o = storedOrderOrNull();
        // Fails the test with "no order stored" when the server has not written an order.
        assertNotNull("no order stored", o);
        return o;
    }
}
