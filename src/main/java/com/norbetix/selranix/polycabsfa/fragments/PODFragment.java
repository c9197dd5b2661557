package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.AndroidMultiPartEntity;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proof of delivery (form DOT_FORM_PROOF_OF_DELIVERY): the dealer picks a customer account
 * (CUSTOMER_ACCOUNT) and one of its dispatched tax invoices (TAX_INVOICE_NUM, listed by the
 * TAX_INVOICE_SEARCH_POD search, or looked up by number through SUBMIT_BTN_SEARCH), attaches a
 * photo of the delivery document (camera or gallery through TransparentFragmentForPOD; uploaded
 * at once) and submits the form with the upload's id as FILE_ATTACHMENT. The fragment is added
 * under XmwcsConstant.tagPODFragment: DashBoardActivity hands it the photo results (6 camera, 7
 * gallery) and XMWDropdown each CUSTOMER_ACCOUNT choice (receiverAction).
 */
public class PODFragment extends SimpleDotForm {

    XMWDropdown taxInvoice;
    TextView progressAttachment;
    ImageView imageAttached;
    String customerNumber = "", path, ufmrefid = "";
    /**
     * Invoice numbers offered by the TAX_INVOICE_NUM dropdown after its placeholder.
     */
    ArrayList<String> invoiceNumbers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        taxInvoice = (XMWDropdown) mainLayout.findViewWithTag("TAX_INVOICE_NUM");
        setInvoices(null);
        mainLayout.findViewWithTag("SUBMIT_BTN_SEARCH").setOnClickListener(v -> showDialog());

        // DotFormDraw puts the attachment block (layout balance_confirmation) above the form's
        // submit button. As in BalanceConfirmation, that button is hidden and the block's own
        // button submits, once a file is uploaded, through the hidden button's handler (form
        // validation, FOR_SUBMIT, reply dialog).
        final View submit = mainLayout.findViewWithTag("SUBMIT_BTN");
        submit.setVisibility(View.GONE);
        progressAttachment = (TextView) mainLayout.findViewById(R.id.progress);
        imageAttached = (ImageView) mainLayout.findViewById(R.id.image_attached);
        TextView attachment = (TextView) mainLayout.findViewById(R.id.attachment);
        SpannableString label = new SpannableString("Attach Proof of Delivery*");
        label.setSpan(new UnderlineSpan(), 0, label.length() - 1, 0);
        attachment.setText(label);
        attachment.setTextColor(ContextCompat.getColor(activity, R.color.all_red));
        attachment.setOnClickListener(v -> activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.menu_detail_container, new TransparentFragmentForPOD(), "TransparentFragmentForPOD")
                .addToBackStack("").commit());
        mainLayout.findViewById(R.id.button_submit).setOnClickListener(v -> {
            if (ufmrefid.equals("")) {
                XMWToast.makeText(activity, "Please attach proof of delivery", Toast.LENGTH_LONG).show();
            } else {
                submit.performClick();
            }
        });
        return view;
    }

    /**
     * Called through XMWActivity.getFragment with each CUSTOMER_ACCOUNT choice, also while the
     * form is still being drawn, when there is nothing to fill yet. An account loads its
     * dispatched invoices; the placeholder empties the invoice list.
     */
    public void receiverAction(String keyAccount, String tag) {
        if (taxInvoice == null) {
            return;
        }
        customerNumber = ((XMWDropdown) mainLayout.findViewWithTag(tag)).getSelectedIndex() > 0 ? keyAccount : "";
        invoiceNumbers.clear();
        setInvoices(null);
        if (!customerNumber.equals("")) {
            searchInvoices("");
        }
    }

    /**
     * Rebuilds the invoice dropdown and selects the given invoice, or the placeholder when it is
     * null or not listed.
     */
    private void setInvoices(String selected) {
        String[] items = new String[invoiceNumbers.size() + 1];
        items[0] = "Select Tax Invoice Number";
        for (int i = 0; i < invoiceNumbers.size(); i++) {
            items[i + 1] = invoiceNumbers.get(i);
        }
        ((LinearLayout) taxInvoice.findViewById(R.id.rightSide)).setOnClickListener(null);
        taxInvoice.configureAgain(activity, items, items, false);
        taxInvoice.setSelectedItemsIndex(invoiceNumbers.indexOf(selected) + 1);
        taxInvoice.configureSelectedItem();
        taxInvoice.setDisable(false);
    }

    /**
     * Popup (pod_tax_invoice_popup) to look up one tax invoice of the chosen account by number.
     */
    private void showDialog() {
        if (customerNumber.equals("")) {
            XMWToast.makeText(activity, "Select Customer Account", Toast.LENGTH_LONG).show();
            return;
        }
        View dialogLayout = getLayoutInflater().inflate(R.layout.pod_tax_invoice_popup, null);
        final EditText taxInvoiceNo = (EditText) dialogLayout.findViewById(R.id.tax_invoice_no);
        ((TextView) dialogLayout.findViewById(R.id.subject)).setTypeface(XmwUtils.getFont(activity, 1));
        taxInvoiceNo.setTypeface(XmwUtils.getFont(activity, 2));
        new AlertDialog.Builder(activity).setView(dialogLayout).setCancelable(true).setPositiveButton("Search", (dialog, which) -> {
            if (taxInvoiceNo.getText().toString().equals("")) {
                XMWToast.makeText(activity, "Empty Tax Invoice Number", Toast.LENGTH_LONG).show();
            } else {
                searchInvoices(taxInvoiceNo.getText().toString());
            }
        }).show();
    }

    /**
     * TAX_INVOICE_SEARCH_POD for the chosen account: an empty number lists its dispatched
     * invoices, a number looks up that one.
     */
    private void searchInvoices(final String taxInvoiceNum) {
        final String account = customerNumber;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (account.equals(customerNumber)) {
                    handleInvoices(msg, taxInvoiceNum);
                }
            }
        };
        DotFormPost search = new DotFormPost();
        search.setDocId("TAX_INVOICE_SEARCH_POD");
        search.setModuleId(ClientVariable.currentModuleContext());
        search.getPostData().put("SEARCH_TEXT", "");
        search.getPostData().put("TAX_INVOICE_NUM", taxInvoiceNum);
        search.getPostData().put("SEARCH_BY", "SBN");
        search.getPostData().put("CUSTOMER_NUMBER", customerNumber);
        search.setReportCacheRefresh("true");
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", search, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Column 0 of each row is the invoice number. New numbers are added to the dropdown; a lookup
     * by number also selects the invoice found.
     */
    private void handleInvoices(Message msg, String taxInvoiceNum) {
        if (msg.what != 1) {
            return;
        }
        ArrayList<ArrayList<String>> records = ((SearchResponse) ((NetworkHelperImpl) msg.obj).getResponseData()).getSearchRecord();
        if (records == null || records.isEmpty()) {
            XMWToast.makeText(activity, "No records found", Toast.LENGTH_LONG).show();
            return;
        }
        for (ArrayList<String> record : records) {
            if (!invoiceNumbers.contains(record.get(0))) {
                invoiceNumbers.add(record.get(0));
            }
        }
        setInvoices(taxInvoiceNum.equals("") ? null : records.get(0).get(0));
    }

    /**
     * Started by TransparentFragmentForPOD; the result (6) comes back through
     * getIntentFromOnActivityResult.
     */
    public void cameraTask() {
        path = startCamera(activity, 6);
    }

    /**
     * 6 is the photo taken in cameraTask, 7 a gallery pick. The picture is shown and uploaded; its
     * id goes into the form's post data, from which the submit copies it.
     */
    public void getIntentFromOnActivityResult(int requestCode, Intent data) {
        String filePath = requestCode == 6 ? path : galleryPath(activity, data);
        if (filePath == null) {
            XMWToast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            return;
        }
        imageAttached.setVisibility(View.VISIBLE);
        imageAttached.setImageBitmap(BitmapFactory.decodeFile(filePath));
        new UploadFileToServer(activity, filePath, dotForm.getFormId(), false, progressAttachment, id -> {
            ufmrefid = id;
            dotFormPost.getPostData().put("FILE_ATTACHMENT", id);
            dotFormPost.getDisplayData().put("FILE_ATTACHMENT", id);
            if (id.equals("")) {
                imageAttached.setImageBitmap(null);
                imageAttached.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * Starts the camera writing to a new image file; returns that file's path (null when none
     * could be made). Also used by CreateOrderFormSPA.
     */
    static String startCamera(XMWActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = UtilsSelranix.getOutputMediaFile(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UtilsSelranix.getOutputMediaFileUri(activity, file));
        activity.startActivityForResult(intent, requestCode);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The file path of a gallery pick, from the MediaStore DATA column, or null when the query
     * gives no row. Also used by the gallery picks of CreateOrderFormSPA, BalanceConfirmation,
     * Feedback, Feedback_V2, MyDetails, SpaCreateRequest and DashBoardActivity.
     */
    public static String galleryPath(XMWActivity activity, Intent data) {
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(data.getData(), column, null, null, null);
        if (cursor == null) return null;
        String picked = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column[0])) : null;
        cursor.close();
        return picked;
    }

    /**
     * Uploads one file to URL_UPLOAD_ATTACHMENT as BalanceConfirmation and Feedback_V2 do
     * (multipart image_file, formId, authToken), showing the percentage sent in progress, and
     * hands the returned ufmrefid to the listener, "" when the upload failed. Also used by
     * CreateOrderFormSPA.
     */
    static class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        interface Listener {
            void uploaded(String ufmrefid);
        }

        final XMWActivity activity;
        final String filePath, formId;
        final boolean isPdf;
        final TextView progress;
        final Listener listener;
        long totalSize = 0;

        UploadFileToServer(XMWActivity activity, String filePath, String formId, boolean isPdf, TextView progress, Listener listener) {
            this.activity = activity;
            this.filePath = filePath;
            this.formId = formId;
            this.isPdf = isPdf;
            this.progress = progress;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progress.setText(values[0] + "%");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(num -> publishProgress((int) ((num / (float) totalSize) * 100)));
                File file = new File(filePath);
                // As in BalanceConfirmation, a photo over 4 MB is sent at half size as JPEG
                // quality 80; a pdf is always sent as it is.
                if (!isPdf && file.length() / 1024 / 1024 > 4) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    BitmapFactory.decodeFile(filePath, options).compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                    entity.addPart("image_file", new ByteArrayBody(bytes.toByteArray(), "image/jpeg", "image.jpg"));
                } else {
                    entity.addPart("image_file", new FileBody(file, "image/jpeg", "image.jpg"));
                }
                entity.addPart("formId", new StringBody(formId));
                entity.addPart("authToken", new StringBody(SharedPrefMedi.getInstance().getAuthToken(activity)));
                totalSize = entity.getContentLength();
                HttpPost httppost = new HttpPost(XmwcsConstant.URL_UPLOAD_ATTACHMENT);
                httppost.setEntity(entity);
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpResponse response = client.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    return statusCode == 200 ? EntityUtils.toString(response.getEntity()) : "Error occurred! Http Status Code: " + statusCode;
                } finally {
                    client.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                return e.toString();
            }
        }

        /**
         * The reply is {status: "SUCCESS"|"failed", message, xmwuploadfilemaster: [{ufmrefid}]};
         * anything else counts as a failed upload.
         */
        @Override
        protected void onPostExecute(String result) {
            progress.setVisibility(View.GONE);
            String ufmrefid = "";
            String message = "Error occurred! File not attached";
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("status").equals("SUCCESS")) {
                    ufmrefid = json.getJSONArray("xmwuploadfilemaster").getJSONObject(0).getString("ufmrefid");
                    message = "File attached successfully";
                } else if (json.getString("status").equals("failed")) {
                    message = json.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XMWToast.makeText(activity, message, Toast.LENGTH_LONG).show();
            listener.uploaded(ufmrefid);
        }
    }
}
