/*
 * Runs the app's dealer screens under Robolectric, one test per flow. Each test logs in as the
 * same dealer, opens a screen from the dashboard, fills tagged dropdowns and fields, then clicks
 * submit. It checks both what the user sees (toasts, dialogs, card texts) and what the app wrote
 * to state.json under dataDir. The private helpers do the shared work: choose sets dropdown
 * values, waitFor and waitUntil poll the main looper until a fragment or message shows, and
 * pickImage and writeJpeg answer gallery or camera requests with a generated photo. Results are
 * read back only after those waits, because they appear once the looper has run.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.fragments.BalanceConfirmation;
import com.norbetix.selranix.polycabsfa.fragments.CustomerFeedBack_Fragment;
import com.norbetix.selranix.polycabsfa.fragments.Feedback_V2;
import com.norbetix.selranix.polycabsfa.fragments.PODFragment;
import com.norbetix.selranix.polycabsfa.fragments.RMAAddProductsForm;
import com.norbetix.selranix.polycabsfa.fragments.RMAFirstForm;
import com.norbetix.selranix.polycabsfa.fragments.StockInventoryLineItems;
import com.norbetix.selranix.polycabsfa.fragments.StoreInventoryHeaderFrom;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.selranix.mypolycab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Return material, proof of delivery, feedback, customer survey, balance confirmation, store inventory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ReturnsTest extends AppTestSupport {

    /**
     * Covers both return routes for account 110045: by invoice, which is stored as RMA1001, and
     * without invoice, where the request is refused for exceeding what is still returnable.
     */
    @Test
    public void returnOfInvoicedMaterialIsStoredAndOneAboveTheInvoicedQuantityRefused() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        RMAFirstForm first = openReturnForm(dash);
        XMWDropdown vertical = (XMWDropdown) first.getView().findViewWithTag("BUSINESS_VERTICAL");
        // The vertical list is checked before any choice is made, and no entry may contain Cables.
        assertTrue("Cables is not offered", Arrays.stream(vertical.getDisplayItems()).noneMatch(s -> s.contains("Cables")));
        choose(first.getView(), "Sales_location", "PUNE");
        choose(first.getView(), "BUSINESS_VERTICAL", "110045");
        first.getView().findViewWithTag("NEXT").performClick();
        // The newest invoice of the account is chosen at once and its returnable lines become cards.
        RMAAddProductsForm add = waitFor(dash, "RMAAddProductsForm");
        // Waits up to 20 s for exactly one card, so an invoice with a different number of
        // returnable lines fails here rather than at the text checks.
        idleUntil(() -> ((ViewGroup) add.getView().findViewById(R.id.layout_cards)).getChildCount() == 1, 20000);
        View card = ((ViewGroup) add.getView().findViewById(R.id.layout_cards)).getChildAt(0);
        assertEquals("WFR25RD90", text(card, R.id.value_sku_code));
        // The card offers the full invoiced quantity of 15, and that full amount is returned and
        // later stored.
        assertEquals("15", text(card, R.id.value_qty));
        assertEquals("INV2612037", text(card, R.id.value_invoice_no));
        savePng(dash, "return-material-invoice-lines");
        ((Spinner) card.findViewById(R.id.value_spinner_reason)).setSelection(1);
        add.getView().findViewById(R.id.button_submit).performClick();
        // The confirmation must name RMA1001, which is the key this return is then looked up under
        // in state.json.
        waitUntil(() -> dialogText().contains("RMA1001"), "RMA1001");
        JsonObject stored = state().getAsJsonObject("returns").getAsJsonObject("RMA1001");
        assertEquals("110045", stored.get("account").getAsString());
        assertEquals(15, stored.getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsInt());
        // Dismissed so later dialogText calls do not still match this confirmation, since
        // dialogText reads only a dialog that is showing.
        ShadowDialog.getLatestDialog().dismiss();

        // Without invoice: the account was invoiced 75 of the item (20 + 10 + 30 + 15) and 15 are on their way back.
        first = openReturnForm(dash);
        choose(first.getView(), "Sales_location", "PUNE");
        choose(first.getView(), "BUSINESS_VERTICAL", "110045");
        ((XMWRadioGroup) first.getView().findViewWithTag("RMA_RETURN_TYPE")).getChildAt(1).performClick();
        first.getView().findViewWithTag("NEXT").performClick();
        RMAAddProductsForm manual = waitFor(dash, "RMAAddProductsForm");
        View blank = ((ViewGroup) manual.getView().findViewById(R.id.layout_cards)).getChildAt(0);
        manual.getView().findViewById(R.id.button_submit).performClick();
        // Submitting the untouched card is rejected with a toast that counts the empty cards.
        assertEquals("All fields of 1 card are empty", toastText());
        ((EditText) blank.findViewById(R.id.value_prod_category)).setText("WIRES");
        ((EditText) blank.findViewById(R.id.value_sku_code)).setText("WFR25RD90");
        ((EditText) blank.findViewById(R.id.value_qty)).setText("61");
        ((Spinner) blank.findViewById(R.id.value_spinner_reason)).setSelection(2);
        // 61 is one above the 60 still returnable (75 invoiced minus the 15 already returned as
        // RMA1001), so the refusal dialog must state 60.
        manual.getView().findViewById(R.id.button_submit).performClick();
        waitUntil(() -> dialogText().contains("only 60 can be returned"), "refusal");
        // Only RMA1001 remains, which shows that the refused request was never stored.
        assertEquals(1, state().getAsJsonObject("returns").size());
    }

    /**
     * Proof of delivery must point to the same upload key that state.json records for the attached
     * photo, and that upload must carry the proof-of-delivery form id.
     */
    @Test
    public void proofOfDeliveryCarriesTheUploadedPhotoOfTheChosenInvoice() throws Exception {
        // Permissions are granted up front, so the attachment choice goes straight to the gallery
        // pick that pickImage expects.
        grantStorage();
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Proof of Delivery", null);
        PODFragment pod = waitFor(dash, "PODFragment");
        choose(pod.getView(), "CUSTOMER_ACCOUNT", "110045");
        XMWDropdown invoices = (XMWDropdown) pod.getView().findViewWithTag("TAX_INVOICE_NUM");
        // The invoice list fills only after the account is chosen; three entries are the prompt
        // plus the account's two invoices.
        idleUntil(() -> invoices.getValueItems().length == 3, 20000);
        assertEquals(Arrays.asList("Select Tax Invoice Number", "INV2611204", "INV2612037"), Arrays.asList(invoices.getValueItems()));
        choose(pod.getView(), "TAX_INVOICE_NUM", "INV2611204");
        pod.getView().findViewById(R.id.button_submit).performClick();
        // Submitting without an attachment is refused before anything is stored.
        assertEquals("Please attach proof of delivery", toastText());

        pod.getView().findViewById(R.id.attachment).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // Item 1 of the attachment chooser starts the gallery pick, while the feedback test uses
        // item 0 for the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickImage(dash);
        // Waits until exactly one upload is recorded, so the submit that follows can only
        // reference that one.
        idleUntil(() -> state().has("uploads") && state().getAsJsonObject("uploads").size() == 1, 20000);
        waitUntil(() -> "File attached successfully".equals(toastText()), "attachment uploaded");
        pod.getView().findViewById(R.id.button_submit).performClick();
        waitUntil(() -> dialogText().contains("Doc Number : POD1001"), "Doc Number : POD1001");
        JsonObject proof = state().getAsJsonObject("proofs").getAsJsonObject("INV2611204");
        // With a single upload present, its key is the reference the stored proof must carry.
        String ref = state().getAsJsonObject("uploads").keySet().iterator().next();
        assertEquals(ref, proof.get("upload").getAsString());
        assertEquals("DOT_FORM_PROOF_OF_DELIVERY", state().getAsJsonObject("uploads").getAsJsonObject(ref).get("formId").getAsString());
    }

    /**
     * Here the camera asks for permission first, so the test grants it by hand before answering
     * the capture request.
     */
    @Test
    public void feedbackWithACameraPhotoSendsTheUploadReference() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Feedback", "Feedback");
        Feedback_V2 feedback = waitFor(dash, "Feedback_V2");
        View v = feedback.getView();
        // An empty submit is refused because no category is chosen yet.
        v.findViewById(R.id.submit).performClick();
        assertEquals("Select Category", toastText());
        choose(v, "FEEDBACK_CATEGORY", "DELIVERY");
        ((EditText) v.findViewById(R.id.edittext_feedback)).setText("Two coils arrived with torn wrapping.");

        v.findViewById(R.id.attachment).performClick();
        // The attachment dialog's image entry opens a chooser, and item 0 of that chooser selects
        // the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first time, the camera waits for the user to allow it.
        grantStorage();
        // Simulates the user allowing both permissions; each 0 is
        // PackageManager.PERMISSION_GRANTED, and 3 is the request code the screen is expected to
        // have used.
        dash.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new int[]{0, 0});
        ShadowActivity.IntentForResult camera = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the file the capture intent names as EXTRA_OUTPUT, where a
        // camera would save it, before the result is delivered.
        writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        // No data Intent is passed, so the image reaches the app only through that output file.
        shadowOf(dash).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "File attached successfully".equals(toastText()), "attachment uploaded");
        v.findViewById(R.id.submit).performClick();
        waitUntil(() -> dialogText().contains("Thank you for your feedback on delivery and its attachment."), "feedback stored");
        // FB1001 is the first feedback number, and its upload field must equal the only upload
        // key.
        JsonObject stored = state().getAsJsonObject("feedback").getAsJsonObject("FB1001");
        String ref = state().getAsJsonObject("uploads").keySet().iterator().next();
        assertEquals(ref, stored.get("upload").getAsString());
        assertEquals("DELIVERY", stored.get("category").getAsString());
    }

    /**
     * The survey stores the checked product lines as a JSON array, plus the typed enquiry, the
     * delivery answer and the location.
     */
    @Test
    public void customerSurveyStoresTheChosenCablesAnswersAndTypedOther() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Feedback", "Customer Feedback");
        idleUntil(() -> container(dash) instanceof CustomerFeedBack_Fragment, 10000);
        View v = container(dash).getView();
        v.findViewById(R.id.submit).performClick();
        // An empty submit is refused first, with a toast asking for delivery.
        assertEquals("Select Delivery", toastText());

        v.findViewById(R.id.layout_wires_cables).performClick();
        // The product picker is a dialog fragment found by tag, and its rows live in the dialog
        // window's decor view.
        idleUntil(() -> dash.getSupportFragmentManager().findFragmentByTag("MyDialogFragment") != null, 5000);
        View dialog = ((androidx.fragment.app.DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("MyDialogFragment")).getDialog().getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // A RecyclerView binds no rows until it is measured and laid out; a 1000 by 3000 box is
        // enough for the rows at positions 0 and 3.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).findViewById(R.id.cb_check).performClick();
        list.getChildAt(3).findViewById(R.id.cb_check).performClick();
        dialog.findViewById(R.id.bt_ok).performClick();
        // Checked rows 0 and 3 are shown joined by a comma in check order, and stored in the same
        // order below.
        assertEquals("Building Wires, Power Cables", text(v, R.id.value_wires_cables));
        ((EditText) v.findViewById(R.id.value_location)).setText("Hadapsar, Pune");
        ((Spinner) v.findViewById(R.id.enquiries_spinner2)).setSelection(3);
        // A spinner selection reaches its listener through the main looper, so the looper is idled
        // before the next field is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) v.findViewById(R.id.et_enquiries)).setText("Price list arrives late");
        ((Spinner) v.findViewById(R.id.delivery_spinner8)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        v.findViewById(R.id.submit).performClick();
        waitUntil(() -> dialogText().contains("CF1001"), "CF1001");
        JsonObject s = state().getAsJsonObject("surveys").getAsJsonObject("CF1001");
        assertEquals("[\"Building Wires\",\"Power Cables\"]", s.get("wire_cable").toString());
        assertEquals("Price list arrives late", s.get("enquiry").getAsString());
        // Index 1 of the delivery spinner is stored as its label, On Time.
        assertEquals("On Time", s.get("delivery").getAsString());
        assertEquals("Hadapsar, Pune", s.get("location").getAsString());
    }

    /**
     * The closing balance is computed as on a date 17 days back, and submission also needs a
     * signed statement attached.
     */
    @Test
    public void balanceConfirmationShowsTheBalanceAndNeedsTheSignedStatement() throws Exception {
        grantStorage();
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Balance Confirmation", null);
        // Polls until the balance form has built its date field, because the fragment and its view
        // appear before the tagged fields exist.
        idleUntil(() -> container(dash) != null && container(dash).getView() != null
                && container(dash).getView().findViewWithTag("AS_ON_DATE") != null, 10000);
        View form = container(dash).getView();
        choose(form, "BUSINESS_VERTICAL", "110045");
        ((TextView) form.findViewWithTag("AS_ON_DATE")).setText(java.time.LocalDate.now().minusDays(17).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        form.findViewWithTag("SUBMIT_BTN").performClick();
        BalanceConfirmation ack = waitFor(dash, "BalanceConfirmation");
        View v = ack.getView();
        // as on 17 days ago: opening 184500 + invoices 99, 64, 33 and 25 days old (127850 + 51900 + 68700 + 109510) - receipts 210000
        assertEquals("332460.00", text(v.findViewWithTag("CLOSING_BALANCE")));
        v.findViewById(R.id.button_submit).performClick();
        // The balance is shown, but submit stays refused until a document is attached.
        assertEquals("Please attach signed and stamped document", toastText());

        v.findViewById(R.id.attachment).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickImage(dash);
        waitUntil(() -> "File attached successfully".equals(toastText()), "attachment uploaded");
        ((EditText) v.findViewWithTag("REMARK_TEXT")).setText("Agreed");
        v.findViewById(R.id.button_submit).performClick();
        waitUntil(() -> dialogText().contains("Doc Number : BC1001"), "Doc Number : BC1001");
        JsonObject stored = state().getAsJsonObject("balanceConfirmations").getAsJsonObject("BC1001");
        // The stored balance is the same two-decimal string the screen displayed.
        assertEquals("332460.00", stored.get("balance").getAsString());
        // The only upload recorded is the one the confirmation must reference.
        assertEquals(state().getAsJsonObject("uploads").keySet().iterator().next(), stored.get("upload").getAsString());
    }

    /**
     * The stock check marks whether each chosen item is held at the default warehouse and, for an
     * item that is not, lists the other warehouses with their stock.
     */
    @Test
    public void storeInventoryTellsWhereTheSearchedItemsAreInStock() throws Exception {
        DashBoardActivity dash = loginAs("D1001", "Dealer@1001");
        openMenu(dash, "Store Inventory", null);
        idleUntil(() -> container(dash) instanceof StoreInventoryHeaderFrom && container(dash).getView() != null, 10000);
        View header = container(dash).getView();
        choose(header, "BUSINESS_VERTICAL", "110045");
        header.findViewById(R.id.button).performClick();
        idleUntil(() -> container(dash) instanceof StockInventoryLineItems && container(dash).getView() != null, 10000);
        View v = container(dash).getView();
        assertWhole(v.findViewById(R.id.btn_add_catalogue));
        v.findViewById(R.id.button_stock_check).performClick();
        // Checking stock with no items chosen is refused by a toast.
        assertEquals("Please Select Items", toastText());

        v.findViewById(R.id.btn_search_products).performClick();
        Fragment search = waitFor(dash, "searchProduct");
        ((EditText) search.getView().findViewWithTag("SEARCH_TEXT_FIELD_ID")).setText("WFR");
        // The search button is found by its localized label, since it is located by text rather
        // than by id.
        button(search.getView(), dash.getString(R.string.search)).performClick();
        // Waits until the latest dialog is the results list, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null, "search results");
        Dialog results = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView rows = results.findViewById(R.id.recyclerView);
        // Rows must be measured and laid out before getChildAt returns them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        ((TextView) rows.getChildAt(0).findViewById(R.id.check_box)).performClick();
        ((TextView) rows.getChildAt(2).findViewById(R.id.check_box)).performClick();
        // OK adds the checked rows 0 and 2 to the item list, where they appear as the two items
        // asserted below.
        results.findViewById(R.id.button_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        androidx.recyclerview.widget.RecyclerView items = v.findViewById(R.id.recyclerview);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        assertEquals("WFR15RD90", text(items.getChildAt(0), R.id.txt_item_code));
        assertEquals("WFR25RD90", text(items.getChildAt(1), R.id.txt_item_code));
        ((EditText) items.getChildAt(0).findViewById(R.id.edit_quantity)).setText("100");
        ((EditText) items.getChildAt(1).findViewById(R.id.edit_quantity)).setText("100");
        v.findViewById(R.id.button_stock_check).performClick();
        // Re-measures on each poll because the rows are bound again when stock arrives; the second
        // item's flag turning No marks that the check has finished.
        waitUntil(() -> {
            items.measure(0, 0);
            items.layout(0, 0, 1000, 3000);
            return "No".equals(text(items.getChildAt(1), R.id.txt_default_warehouse));
        }, "stock shown");
        // 400 at the default Pune warehouse; only 60 there of the second item, which others hold.
        assertEquals("Yes", text(items.getChildAt(0), R.id.txt_default_warehouse));
        items.getChildAt(1).findViewById(R.id.txt_view_details).performClick();
        // The second item's stock elsewhere, 150 plus 45, is listed one warehouse per line.
        assertEquals("Bhiwandi Warehouse: 150\nBengaluru Hoskote Warehouse: 45", text(ShadowDialog.getLatestDialog().findViewById(R.id.text_data)));
        savePng(dash, "store-inventory");
    }

    // ---- helpers ----

    private RMAFirstForm openReturnForm(DashBoardActivity dash) {
        // Opens the return flow from its dashboard tile and waits up to 10 s until the detail
        // container holds the first form with a created view.
        dash.findViewById(R.id.layout_request_for_return).performClick();
        idleUntil(() -> container(dash) instanceof RMAFirstForm && container(dash).getView() != null, 10000);
        return (RMAFirstForm) container(dash);
    }

    /**
     * Depth-first search that returns the first Button whose text equals label, or null; the
     * caller dereferences the result at once, so a missing label fails there.
     */
    private static View button(View root, String label) {
        if (root instanceof android.widget.Button && label.equals(text(root))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View b = button(((ViewGroup) root).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Returns the fragment currently in the dashboard's detail pane, or null while the pane is
     * empty.
     */
    private static Fragment container(DashBoardActivity dash) {
        return dash.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
    }

    /**
     * Waits until the tagged fragment has a view, then looks it up again; the unchecked cast means
     * a wrong expected type fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitFor(DashBoardActivity dash, String tag) {
        waitUntil(() -> {
            Fragment f = dash.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        }, tag + " shown");
        return (T) dash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks the dropdown entry with the given value, as its popup does. */
    private static void choose(View root, String tag, String value) {
        XMWDropdown d = (XMWDropdown) root.findViewWithTag(tag);
        int i = Arrays.asList(d.getValueItems()).indexOf(value);
        assertTrue(tag + " offers " + value, i > 0);
        d.setSelectedItemsIndex(i);
        d.configureSelectedItem();
        // Idled so the dropdown's listeners run, for example loading the invoices that depend on
        // the chosen account.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** idleUntil (20 s) that tells what the screen showed last when the condition is not reached. */
    private static void waitUntil(java.util.function.BooleanSupplier condition, String what) {
        // Uses a fixed 20 s limit and turns a timeout into a message that shows the last toast and
        // dialog text, which helps a failing run show what the screen said.
        try {
            idleUntil(condition, 20000);
        } catch (AssertionError e) {
            throw new AssertionError(what + ": not reached; last toast \"" + toastText() + "\", dialog \"" + dialogText().trim() + "\"");
        }
    }

    private static void grantStorage() {
        // Grants camera as well as both storage permissions to the whole application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Answers the gallery pick the screen started with a photo the test writes. */
    private static void pickImage(DashBoardActivity dash) throws IOException {
        // Idled so the pick started by the chooser click is recorded before it is read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(dash).getNextStartedActivityForResult();
        assertNotNull("a gallery pick was started", started);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // The photo is written to the app's cache directory, so it is a readable file that needs
        // no storage permission.
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(img);
        Uri uri = Uri.fromFile(img);
        // Any query on this uri returns a cursor whose every column is the file path, so a lookup
        // of the image path through the content resolver gives picked.jpg; close does nothing.
        shadowOf(dash.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return img.getAbsolutePath(); }
            @Override public void close() { }
        });
        shadowOf(dash).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void writeJpeg(File file) throws IOException {
        // A 64 by 48 solid blue bitmap saved as JPEG at quality 90 gives a small, valid image;
        // try-with-resources closes the stream even if compress fails.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private JsonObject state() {
        try {
            // state.json is read again on every call, so each poll sees the latest write. Before
            // the first write it yields an empty object, so has("uploads") is false, and a read
            // error fails the test.
            File f = new File(dataDir, "state.json");
            return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View v) {
        // Fails with ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Title and message of the dialog shown last ("" when none). */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog yields "", so a confirmation that is no longer shown cannot satisfy a
        // wait.
        if (d == null || !d.isShowing()) return "";
        return all(d.getWindow().getDecorView());
    }

    /** The text of the toast shown last, also for toasts with a custom view. */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        // A toast with a custom view has its texts gathered from the view, and a plain toast uses
        // Robolectric's recorded text.
        return t.getView() != null ? all(t.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * A TextView, including EditText and Button, gives its own text; a ViewGroup joins its
     * children's texts, each followed by a space; any other view gives "".
     */
    private static String all(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(all(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return b.toString();
    }
}
