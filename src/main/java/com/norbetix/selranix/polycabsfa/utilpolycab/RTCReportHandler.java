/*
 * Lets the user request an LDC-RTC document for one item row, then fetch it once the server has
 * produced it. showRTCPopup builds a full-screen dialog and fills its month, year and
 * manufacturing-code pickers from three search requests. On submit it builds a GET URL for
 * generateRtc. When the server answers with a tracker, a Handler calls networkCallCheckRTCStatus
 * every 15 seconds. Meanwhile the row's status icon switches between progress bar, plain icon and
 * download icon through configureLoader, checkLoader, disableLoader and configureDownloadButton.
 * The shared singleton keeps one flag that is true from a submit until that generation or its
 * polling ends.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWDropdownPopup;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.norbetix.xmw.volley.XMWJSONObjectRequest;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the generation flag it holds no state; the row's views and the poll handler are
 * passed through each call rather than stored.
 */
public class RTCReportHandler {

    public static RTCReportHandler instance = null;
    /**
     * Shared by every popup through the singleton, and set true only after a submit passes
     * validation.
     */
    public boolean isGenerateRTCCAlled = false;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RTCReportHandler getInstance() {
        if (instance == null) {
            instance = new RTCReportHandler();
        }
        return instance;
    }

    /**
     * Builds the dialog but does not show it: networkCallMFG shows it once the manufacturing list
     * arrives, so a failed list request leaves the popup unseen. itemCode labels the dialog and
     * goes into the URL, forwardedDataPost supplies the account and invoice number, and rowLayout
     * and pos identify the row whose icon tracks progress.
     */
    public void showRTCPopup(final XMWActivity activity, final String itemCode,
                             final HashMap<String, Object> forwardedDataPost, final LinearLayout rowLayout, final String regId, final int pos) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside touches do not close it, so it closes only through a valid submit
            // or the cancel button.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.ldc_rtc_info_popup);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int devicewidth = displayMetrics.widthPixels;
            int deviceheight = displayMetrics.heightPixels;

            // Sizes the window to the full display in pixels, e.g. a 1080×2340 screen gives a
            // 1080×2340 dialog.
            dialog.getWindow().setLayout(devicewidth, deviceheight);

            TextView itemcode_rtc = dialog.findViewById(R.id.itemCode);
            itemcode_rtc.setText(itemCode);

            final Spinner monthSpinner = dialog.findViewById(R.id.month_spinnerRTC);
            final Spinner yearSpinner = dialog.findViewById(R.id.year_spinnerRTC);
            final Spinner itemCodeSpinner = dialog.findViewById(R.id.itemCode_spinner);
            final XMWDropdown itemcodeDropdown = dialog.findViewById(R.id.itemcodeDropdown);

            // The three requests run side by side and their handlers may return in any order; each
            // one fills only its own picker.
            networkCallMonth(regId, activity, monthSpinner);
            networkCallYear(regId, activity, yearSpinner);
            networkCallMFG(regId, activity, itemCodeSpinner, dialog, itemcodeDropdown);

            TextView generateRtc = (TextView) dialog.findViewById(R.id.submitRtc);
            generateRtc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Position 0 in each picker is the placeholder row added by its init method,
                    // so 0 means nothing has been chosen.
                    if (monthSpinner.getSelectedItemPosition() == 0) {
                        ClientConstants.XMW_UTIL.showDialogWithoutExit("Please Select Manufacturing Month.", activity);
                    } else if (yearSpinner.getSelectedItemPosition() == 0) {
                        ClientConstants.XMW_UTIL.showDialogWithoutExit("Please Select Manufacturing Year.", activity);
                    } else if (Integer.valueOf(yearSpinner.getSelectedItem().toString()) < 2019 || (Integer.valueOf(yearSpinner.getSelectedItem().toString()) == 2019 && monthSpinner.getSelectedItemPosition() < 8)) {
                        ClientConstants.XMW_UTIL.showDialogWithoutExit("LDC-RTC is available only from August 2019. So Please select a relevant month.", activity);
                    }else if (itemcodeDropdown.getSelectedIndex() == 0) {
                        ClientConstants.XMW_UTIL.showDialogWithoutExit("Please Select Manufacturing Code.", activity);
                    } else {

                        // The day is fixed at 01 and the month is the picker position without zero
                        // padding, e.g. position 8 and year 2019 give "01-8-2019".
                        String mgfDate = "01" + "-" + monthSpinner.getSelectedItemPosition() + "-" + yearSpinner.getSelectedItem();

                        // Values are joined in as they are; only the account, shown as
                        // "number-vertical" (spaces, "&"), is URL-encoded. A missing map entry
                        // becomes the text "null".
                        String url = XmwcsConstant.LDCRTC_GENERATE_URL +
                                "?registryid=" + regId +
                                "&customernumber=" + android.net.Uri.encode(String.valueOf(forwardedDataPost.get("CUSTOMER_ACCOUNT"))) +
                                "&taxinvoicenumber=" + forwardedDataPost.get("TAX_INVOICE_NUM") +
                                "&mfgorg=" + itemcodeDropdown.getSelectedValue() +
                                "&mfgdate=" + mgfDate +
                                "&itemcode=" + itemCode;
                        // Volley queues the request and delivers its callbacks later on the UI
                        // thread. The dialog therefore closes and the flag is set true before any
                        // response arrives, and the callbacks that clear the flag run after this
                        // set.
                        generateRtc(url, activity, itemCode, rowLayout, pos, forwardedDataPost);
                        dialog.dismiss();
                        setGenerateRTCCAlled(true);
                    }
                }
            });
            final TextView closeButton = (TextView) dialog.findViewById(R.id.cancelRTC);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches only dismiss, whatever the button text; no request is made and
                    // the flag is left as it was.
                    if (closeButton.getText().equals("No")) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a "Select Month" placeholder at index 0, then column 1 of each row, so row k lands at
     * index k+1. Outside 2019 it preselects index Calendar.MONTH, which counts from zero. In March
     * (MONTH 2) that is index 2, the second row, and in January the placeholder stays selected. In
     * 2019 index 8 is forced. Any exception, such as a row shorter than two cells, is dropped
     * silently.
     */
    public void initMonthSpinner(Spinner spinner, Context context, ArrayList<ArrayList<String>> responseSet) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
            adapter.add("Select Month");
            for (int i = 0; i < responseSet.size(); i++) {
                ArrayList<String> responseRow = responseSet.get(i);
                adapter.add(responseRow.get(1));
            }
            spinner.setAdapter(adapter);
            Calendar c = Calendar.getInstance();
            if (c.get(Calendar.YEAR) == 2019) {
                spinner.setSelection(8);
            } else {
                spinner.setSelection(c.get(Calendar.MONTH));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds the placeholder, then column 1 of each row, and preselects the row equal to the current
     * calendar year, offset by one for the placeholder. For example, rows 2018, 2019 and 2020 in
     * the year 2020 give index 3. If no row matches, the index stays 0. A non-numeric year text
     * throws before setAdapter, so the catch leaves the spinner without this adapter.
     */
    public void initYearSpinner(Spinner spinner, Context context, ArrayList<ArrayList<String>> responseSet) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
            int indexOfCurrentYear = 0;
            Calendar c = Calendar.getInstance();
            adapter.add("Select Year");
            for (int i = 0; i < responseSet.size(); i++) {
                ArrayList<String> responseRow = responseSet.get(i);
                adapter.add(responseRow.get(1));
                if (Integer.valueOf(responseRow.get(1)) == c.get(Calendar.YEAR)) {
                    indexOfCurrentYear = i + 1;
                }
            }
            spinner.setAdapter(adapter);
            spinner.setSelection(indexOfCurrentYear);
        } catch (Exception e) {

        }
    }

    /**
     * Fills a plain spinner with column 0 of each row behind a "Select MFG" placeholder; submit
     * validates the XMWDropdown, not this spinner.
     */
    public void initItemCodeSpinner(Spinner spinner, Context context, ArrayList<ArrayList<String>> searchRecord) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
            adapter.add("Select MFG");
            for (int i = 0; i < searchRecord.size(); i++) {
                ArrayList<String> responseRow = searchRecord.get(i);
                adapter.add(responseRow.get(0));
            }
            spinner.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    /*
      fills the manufacturing code dropdown and its search popup
    */
    private void setDropdownData(ArrayList<ArrayList<String>> responseSet, final XMWActivity XMWActivity, final XMWDropdown itemcodeDropdown) {
        // Builds two parallel arrays, each one longer than the result set. arrayItems holds column
        // 0 and arrayValues holds column 1, with the placeholder at index 0 in both, so dropdown
        // index k matches result row k-1.
        final String[] arrayValues = new String[responseSet.size() + 1];
        String[] arrayItems = new String[responseSet.size() + 1];

        int i = 0;

        arrayItems[i] = "Select Item";
        arrayValues[i++] = "Select Item";

        // i starts at 1 after the placeholder and advances with j, which keeps that offset; null
        // cells become empty strings so the dropdown never receives null.
        for (int j = 0; j < responseSet.size(); i++, j++) {
            ArrayList<String> responseRow = responseSet.get(j);

            if (responseRow.get(0) != null) {
                arrayItems[i] = responseRow.get(0);
            } else {
                arrayItems[i] = "";
            }

            if (responseRow.get(1) != null) {
                arrayValues[i] = responseRow.get(1);
            } else {
                arrayValues[i] = "";
            }

        }
        final XMWDropdownPopup popup = new XMWDropdownPopup(XMWActivity);

        LinearLayout layout = itemcodeDropdown.findViewById(R.id.rightSide);
        // Clears any listener left from an earlier call before reconfiguring; a fresh one is
        // attached below.
        layout.setOnClickListener(null);
        itemcodeDropdown.configureAgainSearchProducts(XMWActivity, arrayValues, arrayItems, false, popup);
        // Resets the selection to the placeholder so a choice from a previous load does not carry
        // over.
        itemcodeDropdown.setSelectedItemsIndex(0);
        itemcodeDropdown.configureSelectedItem();
        itemcodeDropdown.setDisable(false);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<Integer, String> itemsMap;
                List<String> searchItems = new ArrayList<>();
                // On every tap the popup list is rebuilt from arrayValues, the column 1 values.
                // The map is keyed by the same positions, so a popup choice maps back to a
                // dropdown index.
                for (int i = 0; i < arrayValues.length; i++) {
                    searchItems.add(arrayValues[i]);
                }
                itemsMap = createHashmap(searchItems);
                popup.showPopupListSearchProducts(searchItems, 0, itemsMap);

            }
        });
    }

    /**
     * Maps each list position to its string; duplicate strings stay under separate keys, and an
     * empty list gives an empty map.
     */
    public HashMap<Integer, String> createHashmap(List<String> searchItems) {

        HashMap<Integer, String> hashMap = new HashMap<>();

        for (int i = 0; i < searchItems.size(); i++) {

            hashMap.put(i, searchItems.get(i));
        }
        return hashMap;
    }

    /**
     * Shows the row's progress bar before sending, then sends a GET to the prepared URL with an
     * empty JSON body. A SUCCESS with an empty tracker, or any other status, shows the server
     * message, restores the icon and clears the flag. A SUCCESS with a non-empty tracker starts
     * the status poll.
     */
    public void generateRtc(String url, final XMWActivity activity, final String itemcode, final LinearLayout rowLayout, final int pos, final HashMap<String, Object> forwardDataPost) {
        try {
            configureLoader(rowLayout, pos, new JSONObject(), activity);
            JSONObject dataJsonObject = new JSONObject();
            XMWJSONObjectRequest objectRequest = new XMWJSONObjectRequest(Request.Method.GET, url, dataJsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("status").equals("SUCCESS")) {
                            if (response.getString("tracker").equals("")) {
                                ClientConstants.XMW_UTIL.showDialogWithoutExit(response.getString("message"), activity);
                                disableLoader(rowLayout, pos, new JSONObject(), activity, false);
                                setGenerateRTCCAlled(false);
                            } else {
                                // Keeps the progress bar visible while waiting; the first status
                                // check runs 15 seconds after this response, not at once.
                                checkLoader(rowLayout, pos, new JSONObject(), activity);
                                // A new Handler is created for each generation and bound to the
                                // looper of the thread running this response. Calling
                                // removeCallbacksAndMessages(null) on it therefore stops only this
                                // generation's runnable.
                                final Handler handler = new Handler();
                                // poll the generation status every 15 seconds until it finishes or times out
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Returning without reposting ends the chain once the
                                        // activity is closing, so no status request is sent for a
                                        // finishing activity's views.
                                        if (activity.isFinishing()) {
                                            setGenerateRTCCAlled(false);
                                            return;
                                        }
                                        networkCallCheckRTCStatus(itemcode, rowLayout, pos, activity, forwardDataPost, handler);
                                        checkLoader(rowLayout, pos, new JSONObject(), activity);
                                        // The runnable reposts itself, so a status request goes
                                        // out every 15 seconds until removeCallbacksAndMessages
                                        // runs on this handler or the activity is finishing. Each tick fires without waiting
                                        // for the previous response, which may take up to the 60 s
                                        // timeout.
                                        handler.postDelayed(this, 15000);
                                    }
                                }, 15000);
                            }
                        } else {

                            ClientConstants.XMW_UTIL.showDialogWithoutExit(response.getString("message"), activity);
                            disableLoader(rowLayout, pos, new JSONObject(), activity, false);
                            setGenerateRTCCAlled(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error or request timeout restores the icon without a toast; no
                    // poll is running yet, since polling starts only from a successful response.
                    disableLoader(rowLayout, pos, new JSONObject(), activity, false);
                    setGenerateRTCCAlled(false);
                }
            });


            // Sets a 60-second timeout with zero retries, so a slow server produces one error
            // callback instead of a repeated GET.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            objectRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(objectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one status check as an opcode POST. Without a network connection it sends nothing and
     * returns, while the caller's runnable keeps rescheduling, so checks resume once connectivity
     * returns.
     */
    public void networkCallCheckRTCStatus(final String itemCode, final LinearLayout rowLayout, final int pos, final XMWActivity activity, HashMap<String, Object> forwardDataPost, final Handler handler) {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonRTCStatus = createJsonRTCStatus(itemCode, activity, forwardDataPost);
            try {
                // The opcode sits at the top level beside data and authToken, not inside data.
                jsonRTCStatus.put("opcode", "ldc_rtc_checkStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonRTCStatus != null) {
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonRTCStatus, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("SUCCESS")) {
                                // Only the first RTC entry is read. An empty array, or an entry
                                // with neither a URL nor a timeout message, leaves the poll
                                // running for the next tick.
                                if (response.getJSONArray("RTC").length() > 0) {
                                    // A non-empty downloadurl means the document is ready: the
                                    // icon becomes a download button and polling stops.
                                    if (!response.getJSONArray("RTC").getJSONObject(0).getString("downloadurl").equals("")) {
                                        configureDownloadButton(rowLayout, pos, response, activity);
                                        handler.removeCallbacksAndMessages(null);
                                        setGenerateRTCCAlled(false);
                                    }
                                    // Checked separately from the URL case, and matches TIME_OUT
                                    // or TIMEOUT in any letter case, e.g. "timeout". A match
                                    // restores the icon with the retry toast and stops polling.
                                    if (response.getJSONArray("RTC").getJSONObject(0).getString("message").toUpperCase().equals("TIME_OUT") || response.getJSONArray("RTC").getJSONObject(0).getString("message").toUpperCase().equals("TIMEOUT")) {
                                        disableLoader(rowLayout, pos, new JSONObject(), activity, true);
                                        handler.removeCallbacksAndMessages(null);
                                        setGenerateRTCCAlled(false);
                                    }
                                }
                            } else {
                                // A refused check ends the poll, as a refused generation does.
                                handler.removeCallbacksAndMessages(null);
                                ClientConstants.XMW_UTIL.showDialogWithoutExit(response.getString("message"), activity);
                                disableLoader(rowLayout, pos, new JSONObject(), activity, false);
                                setGenerateRTCCAlled(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failed check request stops polling at once, unlike a missing
                        // connection, which only skips a tick.
                        handler.removeCallbacksAndMessages(null);
                        disableLoader(rowLayout, pos, new JSONObject(), activity, false);
                        setGenerateRTCCAlled(false);
                    }
                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        }

    }

    /**
     * Builds {authToken, data:{registryid, customernumber, taxinvoicenumber, itemcode}}. The
     * registry id comes from SharedPrefMedi, not from the regId used for generation. A
     * JSONException is only printed, and the object built so far is still returned.
     */
    public JSONObject createJsonRTCStatus(String itemcode, XMWActivity activity, HashMap<String, Object> forwardDataPost) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authToken", "");
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity));
            jsonObjectData.put("customernumber", (String) forwardDataPost.get("CUSTOMER_ACCOUNT"));
            jsonObjectData.put("taxinvoicenumber", forwardDataPost.get("TAX_INVOICE_NUM"));
            jsonObjectData.put("itemcode", itemcode);
            jsonObject.put("data", jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Finds the row's status views by tag inside its column_1 child, hides the progress bar and
     * shows the image. Only when the first RTC entry has a URL does the image become a download
     * button. Its click joins the service base context, a slash and that relative downloadurl.
     */
    void configureDownloadButton(LinearLayout rowLayout, int position, final JSONObject data, final XMWActivity activity) {
        LinearLayout linLay = (LinearLayout) rowLayout.findViewWithTag("column_1");
        ImageView statusImage = (ImageView) linLay.findViewWithTag("DOWNLOAD_RTC");
        ProgressBar progressBar = (ProgressBar) linLay.findViewWithTag("DOWNLOAD_RTC_PROGRESS");
        progressBar.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        try {
            if (data.getJSONArray("RTC").length() > 0) {
                if (!data.getJSONArray("RTC").getJSONObject(0).getString("downloadurl").equals("")) {
                    statusImage.setImageResource(R.drawable.download);
                    statusImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The URL is read again from the captured response at click time,
                                // so every tap rebuilds the same link.
                                storagePermissions(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/" + data.getJSONArray("RTC").getJSONObject(0).getString("downloadurl"), activity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the same tagged views as configureDownloadButton and swaps the status image for the
     * progress bar in that row.
     */
    void configureLoader(LinearLayout rowLayout, int position, final JSONObject data, final XMWActivity activity) {
        LinearLayout linLay = (LinearLayout) rowLayout.findViewWithTag("column_1");
        ImageView statusImage = (ImageView) linLay.findViewWithTag("DOWNLOAD_RTC");
        ProgressBar progressBar = (ProgressBar) linLay.findViewWithTag("DOWNLOAD_RTC_PROGRESS");
        statusImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses configureLoader. setToast true adds the timeout toast, which only the poll's
     * timeout branch passes.
     */
    void disableLoader(LinearLayout rowLayout, int position, final JSONObject data, final XMWActivity activity, boolean setToast) {
        LinearLayout linLay = (LinearLayout) rowLayout.findViewWithTag("column_1");
        ImageView statusImage = (ImageView) linLay.findViewWithTag("DOWNLOAD_RTC");
        ProgressBar progressBar = (ProgressBar) linLay.findViewWithTag("DOWNLOAD_RTC_PROGRESS");
        statusImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (setToast){
            ClientConstants.XMW_UTIL.showToast(activity, "Time out, please generate RTC again.");
        }

    }

    /**
     * Whatever the prior state, the net effect is a visible progress bar. The status image is not
     * touched, so it stays as configureLoader left it.
     */
    void checkLoader(LinearLayout rowLayout, int position, final JSONObject data, final XMWActivity activity) {
        LinearLayout linLay = (LinearLayout) rowLayout.findViewWithTag("column_1");

        ProgressBar progressBar = (ProgressBar) linLay.findViewWithTag("DOWNLOAD_RTC_PROGRESS");
        progressBar.setVisibility(View.GONE);
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * If write access to external storage is not granted, both branches request it with code 1003
     * and no download starts in this call, so the user must tap again once access is granted. With
     * permission, a progress dialog is shown and handed to the downloader, which receives the
     * activity, the full URL and false.
     */
    public void storagePermissions(String textUrl, XMWActivity activity) {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
            }

        } else {


            XMWProgressDialog mDialog;
            mDialog = new XMWProgressDialog(activity);
            mDialog.show();

            SelranixDownLoaderUtility selranixDownLoaderUtility = new SelranixDownLoaderUtility(mDialog);
            selranixDownLoaderUtility.execute(activity, textUrl, false);


        }

    }

    /**
     * Requests the manufacturing list. On msg.what 1 it shows the selection dialog, then fills
     * both the spinner and the searchable dropdown from the same records. Code 0 and other codes
     * do nothing, so on failure the dialog is never shown.
     */
    private void networkCallMFG(String regID, final XMWActivity activity, final Spinner itemCodeSpinner, final Dialog selectionDlg, final XMWDropdown itemcodeDropdown) {
        // A Handler built with no arguments binds to the calling thread's looper, here the UI
        // thread running showRTCPopup, so the view updates in handleMessage run there.
        Handler myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        selectionDlg.show();
                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                        SearchResponse searchResponse = (SearchResponse) networkHelper.getResponseData();
                        ArrayList<ArrayList<String>> searchRecord = searchResponse.getSearchRecord();
                        initItemCodeSpinner(itemCodeSpinner, activity, searchRecord);
                        setDropdownData(searchRecord, activity, itemcodeDropdown);
                        break;
                    default:
                        break;
                }
            }
        };

        DotFormPost X_post = new DotFormPost();
        X_post.setDocId("MANUFACTURING_ORG");
        X_post.setModuleId(ClientVariable.currentModuleContext());
        X_post.getPostData().put("SEARCH_TEXT", "");
        X_post.getPostData().put("SEARCH_BY", "SBN");
        X_post.getPostData().put("USERNAME", regID);
        // Logs the request JSON, including the registry id passed as USERNAME, at error level
        // under another screen's tag.
        Log.e("CreateOrderSearchFilterScreen", "networkCallCore request = " + X_post.toJSON());
        // Unlike the month and year calls, this uses sendObjectOverNetwork; it is the only one of
        // the three whose result opens the dialog.
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                "FOR_SEARCH_IGNORE_SESSION", X_post, activity, XmwcsConstant.SERVICE_URL,
                myHandler);

    }

    /**
     * Same request shape with document id MONTHS; on success it fills the month spinner, whether
     * or not the dialog is showing yet.
     */
    private void networkCallMonth(String regID, final XMWActivity activity, final Spinner monthSpinner) {
        Handler myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                        SearchResponse searchResponse = (SearchResponse) networkHelper.getResponseData();
                        ArrayList<ArrayList<String>> searchRecord = searchResponse.getSearchRecord();
                        initMonthSpinner(monthSpinner, activity, searchRecord);
                        break;
                    default:
                        break;
                }
            }
        };

        DotFormPost X_post = new DotFormPost();
        X_post.setDocId("MONTHS");
        X_post.setModuleId(ClientVariable.currentModuleContext());
        X_post.getPostData().put("SEARCH_TEXT", "");
        X_post.getPostData().put("SEARCH_BY", "SBN");
        X_post.getPostData().put("USERNAME", regID);
        Log.e("CreateOrderSearchFilterScreen", "networkCallCore request = " + X_post.toJSON());
        ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar(
                "FOR_SEARCH_IGNORE_SESSION", X_post, activity, XmwcsConstant.SERVICE_URL,
                myHandler);

    }

    /**
     * Same shape with document id YEARS; the rows' column 1 must be numeric text, because
     * initYearSpinner and the submit check both parse it as an integer.
     */
    private void networkCallYear(String regID, final XMWActivity activity, final Spinner yearSpinner) {
        Handler myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                        SearchResponse searchResponse = (SearchResponse) networkHelper.getResponseData();
                        ArrayList<ArrayList<String>> searchRecord = searchResponse.getSearchRecord();
                        initYearSpinner(yearSpinner, activity, searchRecord);
                        break;
                    default:
                        break;
                }
            }
        };

        DotFormPost X_post = new DotFormPost();
        X_post.setDocId("YEARS");
        X_post.setModuleId(ClientVariable.currentModuleContext());
        X_post.getPostData().put("SEARCH_TEXT", "");
        X_post.getPostData().put("SEARCH_BY", "SBN");
        X_post.getPostData().put("USERNAME", regID);
        Log.e("CreateOrderSearchFilterScreen", "networkCallCore request = " + X_post.toJSON());
        ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar(
                "FOR_SEARCH_IGNORE_SESSION", X_post, activity, XmwcsConstant.SERVICE_URL,
                myHandler);

    }

    /**
     * True from a submit until that generation or its poll ends by success, timeout, refusal,
     * request error or the activity finishing.
     */
    public boolean isGenerateRTCCAlled() {
        return isGenerateRTCCAlled;
    }

    public void setGenerateRTCCAlled(boolean generateRTCCAlled) {
        isGenerateRTCCAlled = generateRTCCAlled;
    }
}
