/*
 * A credit-note report list that adds a per-row control reflecting the state of that row's PDF.
 * pdfStatusList holds one map per table row with a status code, the download and generate URLs,
 * and a retry count. customRenderElement draws a spinner or an icon button from that status, and
 * on a row's first render it sends a "cn_checkStatus" request. Replies update the map, and
 * refreshRow redraws the visible rows on the UI thread. Generate buttons send "cn_regenerate"; a
 * queued reply schedules a delayed status check on the shared Timer, which onDestroy cancels.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditNotes extends SimpleDotReportListView {

    static String TAG = "CreditNotes";
    /**
     * One map per row of the report table, indexed directly by rowIndex. Keys are "status",
     * "downloadurl", "generateurl" and "retryCount".
     */
    ArrayList<HashMap<String, String>> pdfStatusList = null;
    /**
     * Runs delayed rechecks. onDestroy sets it to null, and every scheduling site checks for null,
     * so no new task is queued after destroy.
     */
    Timer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer = new Timer();

        pdfStatusList = new ArrayList<HashMap<String, String>>();
        // If no response or table data exists at onCreate, the list stays empty and later lookups
        // by row index find nothing.
        if(reportPostResponse!=null && reportPostResponse.getTableData() !=null) {
            for (int i = 0; i < reportPostResponse.getTableData().size(); i++) {
                pdfStatusList.add(new HashMap<String, String>());
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void customRenderElement(final DotReportElement dotReportElement, final int rowIndex,
                                    final int colIndex, String elementValue, FrameLayout frameLayout) {
        Log.d(TAG, "customRenderElement(): rowIndex = " + rowIndex + ", colIndex = " + colIndex);
        // A missing status is treated as "-1", meaning the row has not been checked yet.
        HashMap<String, String> obj = pdfStatusList.get(rowIndex);

        String status = obj.get("status");
        if (status == null)
            status = "-1";

        // First render of a row: swap in a spinner, send the status check, then mark the row "0"
        // so later renders do not send the check again. Until the reply arrives, a redraw shows
        // the generate button.
        if (status.equalsIgnoreCase("-1"))
        {
            // The row index as a string, e.g. row 3 gives "3", tags the control so the next render
            // finds and replaces this frame's previous spinner or button.
            String tag = "" + rowIndex;
            View button = frameLayout.findViewWithTag(tag);
            if (button != null)
            {
                frameLayout.removeView(button);
            }
            ProgressBar pBar = new ProgressBar(getActivity());
            pBar.setTag(tag);
            frameLayout.addView(pBar);
            checkDocumentStatus(rowIndex);
            obj.put("status", "0");
        }
        else if (status.equalsIgnoreCase("0"))
        {
            String tag = "" + rowIndex;
            View oldView = frameLayout.findViewWithTag(tag);
            if (oldView != null)
            {
                frameLayout.removeView(oldView);
            }
            Button button = new Button(activity);
            button.setTag(tag);
            button.setText("");

            // The icon goes in the left compound slot and the text is empty, so the button shows
            // only the icon.
            Drawable topDrawable = ContextCompat.getDrawable(activity, R.drawable.generate);
            button.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null,  null);

            frameLayout.addView(button);

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    generateCreditNotePDF(rowIndex);
                }
            });
        }
        else if (status.equalsIgnoreCase("1"))
        {
            String tag = "" + rowIndex;
            View button = frameLayout.findViewWithTag(tag);
            if (button != null)
            {
                frameLayout.removeView(button);
            }
            ProgressBar pBar = new ProgressBar(getActivity());
            pBar.setTag(tag);
            frameLayout.addView(pBar);
        }
        else if (status.equalsIgnoreCase("2"))
        {
            String tag = "" + rowIndex;
            View oldView = frameLayout.findViewWithTag(tag);
            if (oldView != null)
            {
                frameLayout.removeView(oldView);
            }
            Button button = new Button(activity);
            button.setTag(tag);
            button.setText("");

            Drawable topDrawable = ContextCompat.getDrawable(activity, R.drawable.download);
            button.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null,  null);

            frameLayout.addView(button);

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    downloadPdf(rowIndex);
                }
            });
        }
        else if (status.equalsIgnoreCase("3"))
        {
            String tag = "" + rowIndex;
            View oldView = frameLayout.findViewWithTag(tag);
            if (oldView != null)
            {
                frameLayout.removeView(oldView);
            }
            Button button = new Button(activity);
            button.setTag(tag);
            button.setText("");

            Drawable topDrawable = ContextCompat.getDrawable(activity, R.drawable.generate);
            button.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null,  null);

            frameLayout.addView(button);

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    generateCreditNotePDF(rowIndex);
                }
            });
        }
    }

    /**
     * Column 1 of the table row is the invoice number, column 2 the invoice date and column 7 the
     * document type. bugroup is the second hyphen-separated piece of the displayed customer number
     * (e.g. "C100-BU5" gives "BU5"), while customernumber is taken from the post data.
     */
    void checkDocumentStatus(final int rowIndex)
    {
        List<String> row = reportPostResponse.getTableData().get(rowIndex);
        String invoicenumber = row.get(1);
        String invoicedate = row.get(2);
        String docType = row.get(7);
        String authToken = SharedPrefMedi.getInstance().getAuthToken(activity);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authToken", authToken);
            jsonObject.put("opcode", "cn_checkStatus");
            String custNum = (String)this.forwardedDataDisplay.get("CUSTOMER_NUMBER");
            String custNumArray[] = custNum.split("\\-");
            JSONObject jsonData = new JSONObject();
            jsonData.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity) );
            jsonData.put("customernumber", (String)this.forwardedDataPost.get("CUSTOMER_NUMBER"));
            jsonData.put("invoicenumber", invoicenumber);
            jsonData.put("invoicedate", invoicedate);
            jsonData.put("bugroup", custNumArray[1]);
            jsonData.put("docType", docType);
            jsonObject.put("data", jsonData);
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(org.json.JSONObject response) {
                Log.e(TAG, "onResponse CN = "+response.toString());
                handleCheckStatusResponse(response, rowIndex);
            }

        }, new Response.ErrorListener() {

            // On a network error a processing row falls back to the generate button, and the
            // spinner of a first check is replaced by it.
            @Override
            public void onErrorResponse(VolleyError error) {
                HashMap<String, String> obj = pdfStatusList.get(rowIndex);
                if ("1".equals(obj.get("status"))) {
                    obj.put("status", "0");
                }
                refreshRow(rowIndex);
            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonRequest.setTag(new Date());
        com.norbetix.xmw.volley.VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);

    }


    /**
     * Each field is read on its own, and a missing key leaves "". A reply that is not SUCCESS, or
     * a SUCCESS reply with neither URL and a message other than "Processing", leaves the status
     * unchanged. The row is redrawn in every case.
     */
    void handleCheckStatusResponse(JSONObject jsonObject, final int rowIndex)
    {
        HashMap<String, String> obj = pdfStatusList.get(rowIndex);

        String status = "";
        try { status = jsonObject.getString("status");} catch (JSONException e) {}
        String message = "";
        try { message = jsonObject.getString("message");} catch (JSONException e) {}
        String downloadurl = "";
        try { downloadurl = jsonObject.getString("downloadurl");} catch (JSONException e) {}
        String generateurl = "";
        try { generateurl = jsonObject.getString("generateurl");} catch (JSONException e) {}

        if (status.equalsIgnoreCase("SUCCESS"))
        {
            if (message.equalsIgnoreCase("Processing"))
            {
                obj.put("status", "1");
                obj.put("downloadurl", "");
                obj.put("generateurl", "");
                // retryCount persists per row and nothing here resets it. A first "Processing"
                // reply makes it 1 and schedules a recheck; the reply that brings it to 10
                // schedules none, so at most nine timed rechecks follow.
                String retryCount = obj.get("retryCount");
                if (retryCount == null)
                    retryCount = "0";
                int rCount = Integer.parseInt(retryCount);
                rCount++;
                obj.put("retryCount", rCount + "");
                if (rCount < 10 && timer != null) {
                    // Fires after 10 seconds on the Timer's own thread and only queues a new
                    // request.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            checkDocumentStatus(rowIndex);
                        }
                    }, 10 * 1000);
                }
            }
            else
            {
                // A download URL takes precedence over a generate URL when both are present.
                if (downloadurl != null && downloadurl.length() > 0)
                {
                    obj.put("status", "2");
                    obj.put("downloadurl", downloadurl);
                    obj.put("generateurl", "");
                }
                else
                {
                    if (generateurl != null && generateurl.length() > 0)
                    {
                        obj.put("status", "3");
                        obj.put("downloadurl", "");
                        obj.put("generateurl", generateurl);
                    }
                }
            }
        }
        refreshRow(rowIndex);
    }
    private void downloadPdf(int rowIndex) {
        HashMap<String, String> obj = pdfStatusList.get(rowIndex);

        // The stored URL is relative and is joined to the base context with a slash, e.g.
        // "docs/cn1.pdf" becomes base + "/docs/cn1.pdf".
        String downloadUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/" + obj.get("downloadurl");

        try {
            Log.v("CreditNotes", "pdfurl = " + downloadUrl);
            // The PDF opens in whatever app handles ACTION_VIEW for the URL. If the launch fails,
            // the exception is logged and a message is shown.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Unable to open this document", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the same body as checkDocumentStatus but with opcode "cn_regenerate". Network errors
     * are ignored, so the row keeps its current button.
     */
    private void generateCreditNotePDF(final int rowIndex) {
        HashMap<String, String> obj = pdfStatusList.get(rowIndex);
        List<String> row = reportPostResponse.getTableData().get(rowIndex);
        String invoicenumber = row.get(1);
        String invoicedate = row.get(2);
        String docType = row.get(7);
        JSONObject jsonObject = new JSONObject();
        String authToken = SharedPrefMedi.getInstance().getAuthToken(activity);

        try {
            jsonObject.put("authToken", authToken);
            jsonObject.put("opcode", "cn_regenerate");
            String custNum = (String)this.forwardedDataDisplay.get("CUSTOMER_NUMBER");
            String custNumArray[] = custNum.split("\\-");
            JSONObject jsonData = new JSONObject();
            jsonData.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity) );
            jsonData.put("customernumber", (String)this.forwardedDataPost.get("CUSTOMER_NUMBER"));
            jsonData.put("invoicenumber", invoicenumber);
            jsonData.put("invoicedate", invoicedate);
            jsonData.put("bugroup", custNumArray[1]);
            jsonData.put("docType", docType);
            jsonObject.put("data", jsonData);
        }
        catch (JSONException je)
        {
            je.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(org.json.JSONObject response) {

                Log.e(TAG, "onResponse CN = "+response.toString());
                handleRegenerateStatusResponse(response, rowIndex);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonRequest.setTag(new Date());
        com.norbetix.xmw.volley.VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
    }
    /**
     * Only a SUCCESS reply whose message contains "Regenerate Request" changes anything: the row
     * becomes "1" and URLs are cleared. Any other reply leaves the row as it was and does not
     * redraw it.
     */
    void handleRegenerateStatusResponse(JSONObject jsonObject, final int rowIndex)
    {
        HashMap<String, String> obj = pdfStatusList.get(rowIndex);

        String status = "";
        try { status = jsonObject.getString("status");} catch (JSONException e) {}
        String message = "";
        try { message = jsonObject.getString("message");} catch (JSONException e) {}
        String downloadurl = "";
        try { downloadurl = jsonObject.getString("downloadurl");} catch (JSONException e) {}
        String generateurl = "";
        try { generateurl = jsonObject.getString("generateurl");} catch (JSONException e) {}
        if (status.equalsIgnoreCase("SUCCESS"))
        {
            if (message.contains("Regenerate Request"))
            {
                obj.put("status", "1");
                obj.put("downloadurl", "");
                obj.put("generateurl", "");

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                // The dialog cannot be cancelled, so the recheck and redraw happen only when OK is
                // pressed; until then the row's old control stays on screen.
                dialog.setCancelable(false);
                dialog.setTitle("Selranix");
                dialog.setMessage("Your document request is queued.");
                dialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface xdialog, int which) {
                                xdialog.dismiss();
                                if (timer != null)
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        checkDocumentStatus(rowIndex);
                                    }
                                }, 10 * 1000);
                                refreshRow(rowIndex);
                            }
                        });
                AlertDialog alert11 = dialog.create();
                alert11.show();
            }
        }
    }

    /**
     * Skips the redraw when the fragment is detached. The work is posted to the UI thread so views
     * are touched there whichever thread calls this.
     */
    void refreshRow(final int rowIndex) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() { //WILL RUN ON THE MAIN THREAD...
            @Override
            public void run() {
                //Call the getView method...with the correct position...
                int firstVisiblePosition = reportListView.getFirstVisiblePosition();
                int lastVisiblePosition = reportListView.getLastVisiblePosition();

                Log.d(TAG, "rowIndex = " + rowIndex + ", firstVisiblePosition = " + firstVisiblePosition);
                Log.d(TAG, "rowIndex - firstVisiblePosition = " + (rowIndex - firstVisiblePosition));
                int tLastVisiblePosition = reportListView.getLastVisiblePosition();
                // Every visible row is redrawn, not only rowIndex. Position i maps to child i −
                // first, e.g. first visible 4 and row 6 give child 2. Calling getView with the
                // existing child re-runs customRenderElement with the current status.
                for (int i = firstVisiblePosition; i <= tLastVisiblePosition; i++) {

                    View vi = reportListView.getChildAt(i - firstVisiblePosition);
                    reportListView.getAdapter().getView(i, vi, reportListView);
                }
            }
        });
    }
}
