/*
 * Builds a dispatch detail drill-down screen on the ReportHorizontalScroll report base.
 * makeReportScreen draws the header, table and footer places from the report definition, turns the
 * upper and lower layouts into list header and footer views, and installs an empty adapter when
 * drawTable has not set one. Two buttons under the header offer invoice and RTC documents, and
 * their labels and click actions follow the last status JSON kept in responseINVStatus and
 * responseRtcStatus. These are fetched at once and then every 15 s until onDestroyView. A click
 * starts UrlCall to request generation, downloads the PDF, or asks the server to regenerate, while
 * tapping the "Vehicle No" header row opens a RouteMap fragment at the vehicle's tracked position.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides how header labels, the table header row and the whole screen are laid out, and relies
 * on inherited state such as dotReport, activity, reportListView, mainLayoutUp, forwardedDataPost,
 * forwardedDataDisplay and reportPostResponse.
 */
public class DispatchDetailsDrillDown extends ReportHorizontalScroll {

    /**
     * Created in addDownloadButtonsLayout, so they stay null until a HEADER place has been drawn;
     * the status callbacks, click handlers and changeStatusForProcessing all write to them.
     */
    Button buttonInvoice,buttonRtc;
    /**
     * Latest objects returned by inv_checkStatus and rtc_checkStatus, replaced on every reply,
     * including non-SUCCESS ones. Clicks read "message", "generateurl" and "downloadurl" from
     * them; before the first reply they are null, and the resulting exception is caught and
     * printed by the click handlers.
     */
    JSONObject responseINVStatus,responseRtcStatus;
    /**
     * Records which button was pressed last; changeStatusForProcessing, run after a successful
     * generation reply, reads the invoice flag to decide which button to mark. Each click sets one
     * flag true and the other false.
     */
    boolean flagButtonInvoiceClicked,flagButtonRtcClicked;
    /**
     * Holds the handler carrying the polling runnable so that onDestroyView can remove its pending
     * posts.
     */
    private Handler statusHandler;

    /**
     * Draws each place in the order given by the report, then reparents the layouts into the list
     * view. Polling starts last, after the HEADER pass has created the buttons that the status
     * replies update.
     */
    @Override
    public void makeReportScreen(HashMap forwardedDataDisplay, HashMap forwardedDataPost, final XMWLinearLayout mainLayoutUp,
                                 final XMWLinearLayout mainLayoutDown, final XMWTableLayout tableLayout) {
        // The places string is split on "$"; for example "HEADER$TABLE$FOOTER" gives three passes
        // drawn in that order, and a name matching none of the branches below is skipped.
        String reportPlaces = dotReport.getReportPlaces();
        ArrayList<Object> places = XmwUtils.breakStringTokenAsArrayList(reportPlaces, "$");
        int numPlaces = places.size();

        for (int i = 0; i < numPlaces; i++) {

            String tempPlaceId = (String) places.get(i);
            ArrayList sortedReportComponents = sortReportComponents(dotReport.getReportElements(), tempPlaceId);

            if (tempPlaceId.equals("HEADER")) {
                Log.e("SimpleDotReportListView", "makeReportScreen");
                drawHeader(sortedReportComponents, mainLayoutUp, forwardedDataDisplay, forwardedDataPost, dotReport.getReportElements());
                // The button row is appended to mainLayoutUp right after the header labels, so it
                // sits above the table layout that is moved into mainLayoutUp further down.
                addDownloadButtonsLayout();

            } else if (tempPlaceId.equals("TABLE")) {
                Log.e("SimpleDotReportListView", "1111");

                // For LEGEND reports the legends go into the lower layout before the table is
                // drawn.
                if (dotReport.getReportType().equals("LEGEND")) {
                    Log.e("SimpleDotReportListView", "2222");
                    makeLegends(mainLayoutDown);
                    Log.e("SimpleDotReportListView", "33333");
                }
                // The drawTable override below sets WideAdapterSubClass on the list only when the
                // report has rows.
                drawTable(sortedReportComponents, dotReport.getReportElements(), forwardedDataPost, forwardedDataDisplay); //draw table header and other rows
            } else if (tempPlaceId.equals("FOOTER")) {
                drawFooter(sortedReportComponents, mainLayoutDown, dotReport.getReportElements(), forwardedDataPost);
            } else if (tempPlaceId.equals("SUBHEADER")) {
                // The sub-header is drawn into the inherited headerLayout, not into either of the
                // layouts passed in.
                drawSubHeader(headerLayout);
            }
        }




        // Adding a view that still has a parent throws IllegalStateException, so mainLayoutUp is
        // detached before it becomes a list header.
        ViewGroup tempParentUp = (ViewGroup) mainLayoutUp.getParent();
        if (tempParentUp != null)
            tempParentUp.removeView(mainLayoutUp);

        // The table is moved into mainLayoutUp only when it currently has a parent; without one it
        // is not added here at all.
        ViewGroup tempParent = (ViewGroup) tableLayout.getParent();

        if (tempParent != null) {
            tempParent.removeView(tableLayout);
            mainLayoutUp.addView(tableLayout);
        }

        // These metrics are used only for the footer width; the header width comes from
        // computeWidth instead.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // ListView expects AbsListView.LayoutParams on its header and footer views, which is why
        // this type is used rather than the LinearLayout params used elsewhere.
        mainLayoutUp.setLayoutParams(new AbsListView.LayoutParams(computeWidth(), AbsListView.LayoutParams.WRAP_CONTENT));

        // Header and footer are the only visible content when the placeholder adapter below is
        // used, since it reports no items.
        reportListView.addHeaderView(mainLayoutUp);


        // removeViewInLayout detaches the footer without asking the old parent for a new layout
        // pass.
        ViewGroup tempParentDown = (ViewGroup) mainLayoutDown.getParent();
        if (tempParentDown != null)
            tempParentDown.removeViewInLayout(mainLayoutDown);

        // The footer is fixed to the screen width in pixels, unlike the header.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(dm.widthPixels,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mainLayoutDown.setLayoutParams(layoutParams);

        reportListView.addFooterView(mainLayoutDown);

        // Reached with no adapter only when drawTable found no rows. The list still needs an
        // adapter before it shows its header and footer views, so this one supplies zero rows,
        // none of them enabled.
        if (reportListView.getAdapter() == null) {
            reportListView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return false;
                }

                // The data never changes, so observers are not kept.
                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    // Zero rows means getView is never asked for an item and only the header and
                    // footer appear.
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    // ListView rejects a view type count below 1, so 1 is returned even though
                    // there are no rows.
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    // Answering false keeps the list from being treated as empty, so an empty view
                    // does not replace the header and footer.
                    return false;
                }
            });

        }

        // Both status requests go out at once so the buttons get their labels before the first
        // timed poll 15 s later.
        networkCallGetRtcStatus();
        networkCallGetInvoiceStatus();
        getStatusAfterRegularInterval();

    }

    /**
     * Builds a horizontal row at screen width holding the invoice and RTC buttons and appends it
     * to mainLayoutUp. The buttons start without text; their labels arrive later through
     * setInvoiceButtonStatus and setRtcButtonStatus.
     */
    private void addDownloadButtonsLayout() {
        LinearLayout linearLayoutAllButtons = new LinearLayout(activity);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);


        //****************** DOWNLOAD INVOICE BUTTON **************
        buttonInvoice = new Button(activity);
        buttonRtc = new Button(activity);

        // The outer margins come from the left_right_margin resource, the two inner 5 px margins
        // leave a 10 px gap between the buttons, and endpadding sets the top gap.
        int marginLeft = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int marginRight = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int endpadding = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);

        // Both buttons use weight 1.0 with WRAP_CONTENT width, so the space left after each
        // button's own text width is split equally between them.
        LinearLayout.LayoutParams paramsInvoice = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        paramsInvoice.setMargins(marginLeft, endpadding, 5, 0);

        LinearLayout.LayoutParams paramsRtc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        paramsRtc.setMargins(5, endpadding, marginRight, 0);

        buttonInvoice.setLayoutParams(paramsInvoice);
        buttonRtc.setLayoutParams(paramsRtc);

        // setBackground exists only from API 16 (JELLY_BEAN), so older versions fall back to
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            buttonInvoice.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.background_button));
            buttonRtc.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.background_button));
        } else {
            buttonInvoice.setBackground(ContextCompat.getDrawable(activity, R.drawable.background_button));
            buttonRtc.setBackground(ContextCompat.getDrawable(activity, R.drawable.background_button));
        }

        buttonInvoice.setTextColor(ContextCompat.getColor(activity, R.color.white));
        buttonRtc.setTextColor(ContextCompat.getColor(activity, R.color.white));

        // The invoice action is chosen from the button's current text, unlike RTC, which reads the
        // stored message. "Generate INV" starts UrlCall with the server's relative generate URL,
        // and "Download INV" downloads the PDF. Any other label, such as "Processing" or a timeout
        // text, does nothing.
        buttonInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The flags are set before the branch, so they reflect this click even when no
                    // request starts.
                    flagButtonInvoiceClicked = true;
                    flagButtonRtcClicked = false;
                    if (buttonInvoice.getText().toString().equals("Generate INV")) {
                        XMWProgressDialog progressDialog=new XMWProgressDialog(activity);
                        progressDialog.show();
                        // The dialog is handed to UrlCall, which dismisses it when the request
                        // finishes or fails.
                        new UrlCall(progressDialog)
                                .execute(responseINVStatus.getString("generateurl"));
                    } else if (buttonInvoice.getText().toString().equals("Download INV")) {
                        downloadPdf(XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/"+responseINVStatus.getString("downloadurl"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // RTC clicks follow the "message" of the last RTC reply. A timeout message (TIME_OUT or
        // TIMEOUT) asks the server to regenerate, whereas invoice timeouts are regenerated
        // automatically by setInvoiceButtonStatus.
        buttonRtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagButtonInvoiceClicked = false;
                flagButtonRtcClicked = true;
                try {
                    if (responseRtcStatus.getString("message").equals("Generate RTC")) {
                        XMWProgressDialog progressDialog=new XMWProgressDialog(activity);
                        progressDialog.show();
                        new UrlCall(progressDialog)
                                .execute(responseRtcStatus.getString("generateurl"));

                    } else if (responseRtcStatus.getString("message").equals("Download RTC")) {
                        // The download URL is built the same way as for the invoice: the base
                        // context, "/", then the relative downloadurl from the reply.
                        downloadPdf(XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/"+responseRtcStatus.getString("downloadurl"));
                    } else if (responseRtcStatus.getString("message").equals("TIME_OUT") || responseRtcStatus.getString("message").equals("TIMEOUT")) {
                        networkCallRegenerateRtc();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        linearLayoutAllButtons.addView(buttonInvoice);
        linearLayoutAllButtons.addView(buttonRtc);

        // The row is given screen-width params when it is added, so it spans the screen even when
        // mainLayoutUp is wider.
        mainLayoutUp.addView(linearLayoutAllButtons, paramsLinearLayout);

    }

    /**
     * Draws one header row: the text passed as elementDisplayText goes into the left view named
     * captionText, and elementCaptionText goes into the right view named displayText. A null value
     * shows "--". Only the row whose left text is exactly "Vehicle No" becomes clickable, and it
     * looks up the location of the vehicle whose number is shown on the right.
     */
    @Override
    protected void addLabel(XMWLinearLayout mainLayout, String elementDisplayText, final String elementCaptionText, String property) {
        int marginLeft = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int marginRight = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int endpadding = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setPadding(marginLeft, endpadding, marginRight, 0);
        RelativeLayout.LayoutParams paramsLinearLayout = new RelativeLayout.LayoutParams(dm.widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));


        // Both columns use zero width with weight 1, so after the padding each takes exactly half
        // of the row.
        LinearLayout.LayoutParams paramsCaptionText = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        paramsCaptionText.gravity = Gravity.LEFT;

        LinearLayout.LayoutParams paramsDisplayText = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        paramsDisplayText.gravity=Gravity.RIGHT;

        XMWLabel captionText = new XMWLabel(activity);
        captionText.setTextColor(R.color.black);
        captionText.setText(elementDisplayText);
        captionText.setTextColor(Color.parseColor("#000000"));
        // The long millisecond clock is narrowed to int, so only its low 32 bits become the id,
        // and labels created within the same millisecond share it.
        captionText.setId((int) System.currentTimeMillis());
        captionText.setLayoutParams(paramsCaptionText);
        captionText.setTypeface(XmwUtils.getFont(activity, 2));
        linearLayout.addView(captionText);

        TextView displayText = new TextView(activity);
        displayText.setGravity(Gravity.RIGHT);
        displayText.setTextColor(R.color.black);
        if (elementCaptionText != null) {
            displayText.setText(elementCaptionText);

        } else
            displayText.setText("--");

        displayText.setTextColor(Color.parseColor("#000000"));
        displayText.setTypeface(XmwUtils.getFont(activity, 1));
        displayText.setLayoutParams(paramsDisplayText);
        linearLayout.addView(displayText);

        linearLayout.setLayoutParams(paramsLinearLayout);

        // The listener captures elementCaptionText, which is why the parameter is final; the shown
        // value is sent as the vehicle number.
        if(elementDisplayText.equals("Vehicle No")) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkCallGetVehicleLocation(elementCaptionText);
                }
            });
        }
        mainLayout.addView(linearLayout);
    }

    /**
     * Does nothing when there is no connection and shows no message in that case. Otherwise it
     * posts a vehicleTracker request behind a progress dialog. On SUCCESS it opens a RouteMap
     * fragment from the five fields in responseData; any other status shows the server message as
     * a toast. A network error only dismisses the dialog.
     */
    public void networkCallGetVehicleLocation(String vehicleNo){

        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject=createJson(vehicleNo);
            final XMWProgressDialog progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("DispatchDetailsDrillDown","networkCallGetVehicleLocation-Request = "+jsonObject.optJSONObject("data"));
            JsonObjectRequest jsonObjectReguestGetCommaData = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("DispatchDetailsDrillDown","onResponse = "+response.toString());
                            try {
                                if(response.getString("status").equals("SUCCESS")){
                                    // If any of the five keys is missing, getString throws
                                    // JSONException, which is caught below, so no fragment opens
                                    // and no message appears.
                                    XMWFragment add = RouteMap.getInstance(response.getJSONObject("responseData").getString("Latitude"),
                                            response.getJSONObject("responseData").getString("Longitude"),
                                            response.getJSONObject("responseData").getString("Location"),
                                            response.getJSONObject("responseData").getString("Date"),
                                            response.getJSONObject("responseData").getString("Vehicle_No"));

                                    // The fragment is added on top of this report rather than
                                    // replacing it. The time-based back stack name keeps each
                                    // entry distinct, and commitAllowingStateLoss lets the commit
                                    // go through even if the reply arrives after the activity
                                    // state was saved, where commit would throw.
                                    activity.getSupportFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                            .add(R.id.menu_detail_container, add)
                                            .addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                                }
                                else{
                                    XMWToast.makeText(activity,response.getString("message"),Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                }
            });

            // A 60 s timeout with zero retries gives the request a single attempt that is never
            // re-sent, so the backoff multiplier has no effect.
            jsonObjectReguestGetCommaData.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonObjectReguestGetCommaData.setTag(new Date());    //Set Tag for particular request

            //Add to RequestQueue
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectReguestGetCommaData);
        }



    }


    /**
     * Builds {"opcode":"vehicleTracker","authToken":...,"data":{"vehiclenumber":...}}, the only
     * request body here that reads the stored auth token. If vehicleNo is null, JSONObject.put
     * removes the key, leaving data empty. The catch only prints the error and returns whatever
     * was put so far.
     */
    public JSONObject createJson(String vehicleNo){
        SharedPrefMedi sharedPrefMedi=SharedPrefMedi.getInstance();
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("opcode","vehicleTracker");
            jsonObject.put("authToken", sharedPrefMedi.getAuthToken(activity));
            JSONObject data=new JSONObject();
            data.put("vehiclenumber", vehicleNo);
            jsonObject.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Shows a toast, then passes the absolute URL to the inherited storagePermissions method.
     */
    private void downloadPdf(String url) {
        XmwUtils xmwUtils=new XmwUtils();
        xmwUtils.showToast(activity,"Downloading started. Please wait..");

        storagePermissions(url);
    }

    /**
     * Called by UrlCall after a SUCCESS generation reply to mark the last clicked button as busy.
     * When the invoice flag is false, the RTC branch runs. The invoice branch records "Processing"
     * in forwardedDataDisplay under DOWNLOAD_DISPLAY_STATUS. The RTC branch overwrites the stored
     * message, so RTC clicks match no action until the next status reply replaces
     * responseRtcStatus. The label lasts until a status reply carrying a known message sets it
     * again.
     */
    private void changeStatusForProcessing(){
        try {
            if(flagButtonInvoiceClicked){
                buttonInvoice.setText("Processing");
                buttonInvoice.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_disable));
                forwardedDataDisplay.put("DOWNLOAD_DISPLAY_STATUS","Processing");

            }else{
                buttonRtc.setText("Processing RTC");
                buttonRtc.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_disable));
                responseRtcStatus.put("message","Processing");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The runnable posts itself again every 15000 ms, so polling continues until the fragment's
     * view is destroyed. The first repeat comes 15 s after the direct calls in
     * makeReportScreen. Each tick sends both status requests, even when the previous ones have not
     * answered.
     */
    private void getStatusAfterRegularInterval(){
        Log.e("DispatchDetailsDrillDown","getStatusAfterRegularInterval.....................");
        // new Handler() binds to the looper of the calling thread, so the polling runnable runs on
        // the same thread as makeReportScreen, where the button views can be changed.
        final Handler handler = new Handler();
        statusHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("DispatchDetailsDrillDown","run.....................");
                networkCallGetRtcStatus();
                networkCallGetInvoiceStatus();
                // Reposting this same runnable is what keeps the loop going. onDestroyView
                // removes it from the handler.
                handler.postDelayed(this,15000);
            }
        },15000);
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending post on this handler. Because the
     * runnable reposts itself only while running, this stops the loop, and it happens before the
     * base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (statusHandler != null)
            statusHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Sends createRtcJson's body with the rtc_checkStatus opcode added, since that builder sets no
     * opcode. Offline, nothing is sent and the button keeps its label. Network errors are ignored.
     * Every reply is stored, but only a SUCCESS reply updates the button.
     */
    public void networkCallGetRtcStatus(){

        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject=createRtcJson();
            try {
                jsonObject.put("opcode", "rtc_checkStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // createRtcJson always returns a new object, so this check always passes.
            if(jsonObject!=null){
                Log.e("DispatchDetailsDrillDown","networkCallGetStatus-Request-Rtc= "+jsonObject.toString());
                JsonObjectRequest jsonObjectReguestGetCommaData = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("DispatchDetailsDrillDown","onResponse RTC = "+response.toString());
                                try {
                                    // The reply is stored before its status is checked, so a
                                    // non-SUCCESS reply still decides what the next RTC click does
                                    // through its "message", even though the button label stays
                                    // unchanged.
                                    responseRtcStatus=response;
                                    if(response.getString("status").equals("SUCCESS")) {
                                        setRtcButtonStatus();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                jsonObjectReguestGetCommaData.setRetryPolicy(new DefaultRetryPolicy(
                        60 * 1000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                jsonObjectReguestGetCommaData.setTag(new Date());    //Set Tag for particular request

                //Add to RequestQueue
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectReguestGetCommaData);
            }
        }

    }

    /**
     * Sends createInvJson's body unchanged, since that builder already sets inv_checkStatus. A
     * SUCCESS reply updates the invoice button, and a timeout message there also triggers
     * regeneration. A server that keeps answering with a timeout therefore gets an inv_regenerate
     * request on every poll.
     */
    public void networkCallGetInvoiceStatus(){

        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject=createInvJson();

            if(jsonObject!=null){
                Log.e("DispatchDetailsDrillDown","networkCallGetStatus-Request-Rtc= "+jsonObject.toString());
                JsonObjectRequest jsonObjectReguestGetCommaData = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("DispatchDetailsDrillDown","onResponse RTC = "+response.toString());
                                try {
                                    // Stored before the status check; the invoice click picks its
                                    // action from the button text, but generateurl and downloadurl
                                    // are read from this latest object even when it was not a
                                    // SUCCESS reply.
                                    responseINVStatus=response;

                                    if(response.getString("status").equals("SUCCESS")) {
                                        setInvoiceButtonStatus();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                jsonObjectReguestGetCommaData.setRetryPolicy(new DefaultRetryPolicy(
                        60 * 1000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                jsonObjectReguestGetCommaData.setTag(new Date());    //Set Tag for particular request

                //Add to RequestQueue
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectReguestGetCommaData);
            }
        }

    }

    /**
     * Builds the shared status body without an opcode, which the caller adds. data carries the
     * registry id from shared preferences, CUSTOMER_ACCOUNT from forwardedDataPost, and
     * TAX_INVOICE_NUM, INVOICE_DATE and BU_GROUP from the report's header data. A null value drops
     * its key. A CUSTOMER_ACCOUNT that is not a String throws ClassCastException, which the
     * JSONException catch does not handle.
     */
    public JSONObject createRtcJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("authToken", "");
            JSONObject data=new JSONObject();
            data.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity));
            data.put("customernumber", (String)forwardedDataPost.get("CUSTOMER_ACCOUNT"));
            data.put("taxinvoicenumber", reportPostResponse.getHeaderData().get("TAX_INVOICE_NUM"));
            data.put("invoicedate", reportPostResponse.getHeaderData().get("INVOICE_DATE"));
            data.put("bugroup", reportPostResponse.getHeaderData().get("BU_GROUP"));
            jsonObject.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same data fields as createRtcJson, but it also writes the inv_checkStatus opcode, so
     * networkCallGetInvoiceStatus sends it as returned.
     */
    public JSONObject createInvJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("authToken", "");
            jsonObject.put("opcode", "inv_checkStatus");
            JSONObject data=new JSONObject();
            data.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity));
            data.put("customernumber", (String)forwardedDataPost.get("CUSTOMER_ACCOUNT"));
            data.put("taxinvoicenumber", reportPostResponse.getHeaderData().get("TAX_INVOICE_NUM"));
            data.put("invoicedate", reportPostResponse.getHeaderData().get("INVOICE_DATE"));
            data.put("bugroup", reportPostResponse.getHeaderData().get("BU_GROUP"));
            jsonObject.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Called only from an RTC click while the stored message is a timeout. On SUCCESS it asks for
     * the RTC status again right away, so the button leaves the timeout label without waiting for
     * the next poll. Any other status shows the server message in a dialog. Network errors and
     * being offline give no feedback.
     */
    public void networkCallRegenerateRtc(){

        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject=createRegenerateRtcJson();
            try {
                jsonObject.put("opcode", "rtc_regenerate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject!=null){
                Log.e("DispatchDetailsDrillDown","networkCallGetStatus-Request-RegenerateRtc= "+jsonObject.toString());
                JsonObjectRequest jsonObjectReguestGetCommaData = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("DispatchDetailsDrillDown","onResponse RegenerateRtc = "+response.toString());
                                try {
                                    if(response.getString("status").equals("SUCCESS")) {
                                        networkCallGetRtcStatus();

                                    }else{
                                        ClientConstants.XMW_UTIL.showDialogWithoutExit(response.getString("message"),activity);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                jsonObjectReguestGetCommaData.setRetryPolicy(new DefaultRetryPolicy(
                        60 * 1000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                jsonObjectReguestGetCommaData.setTag(new Date());    //Set Tag for particular request

                //Add to RequestQueue
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectReguestGetCommaData);
            }
        }

    }

    /**
     * Called from setInvoiceButtonStatus whenever a SUCCESS invoice status reports a timeout. On
     * SUCCESS it requests the invoice status again, and if that still reports a timeout the cycle
     * repeats. Any other status shows the server message in a dialog.
     */
    public void networkCallRegenerateINV(){

        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject=createRegenerateINVJson();
            try {
                jsonObject.put("opcode", "inv_regenerate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject!=null){
                Log.e("DispatchDetailsDrillDown","networkCallGetStatus-Request-RegenerateRtc= "+jsonObject.toString());
                JsonObjectRequest jsonObjectReguestGetCommaData = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("DispatchDetailsDrillDown","onResponse RegenerateRtc = "+response.toString());
                                try {
                                    if(response.getString("status").equals("SUCCESS")) {
                                        networkCallGetInvoiceStatus();

                                    }else{
                                        ClientConstants.XMW_UTIL.showDialogWithoutExit(response.getString("message"),activity);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                jsonObjectReguestGetCommaData.setRetryPolicy(new DefaultRetryPolicy(
                        60 * 1000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                jsonObjectReguestGetCommaData.setTag(new Date());    //Set Tag for particular request

                //Add to RequestQueue
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectReguestGetCommaData);
            }
        }

    }

    /**
     * Same body as createRtcJson; networkCallRegenerateRtc adds the rtc_regenerate opcode
     * afterwards.
     */
    public JSONObject createRegenerateRtcJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("authToken", "");
            JSONObject data=new JSONObject();
            data.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity));
            data.put("customernumber", (String)forwardedDataPost.get("CUSTOMER_ACCOUNT"));
            data.put("taxinvoicenumber", reportPostResponse.getHeaderData().get("TAX_INVOICE_NUM"));
            data.put("invoicedate", reportPostResponse.getHeaderData().get("INVOICE_DATE"));
            data.put("bugroup", reportPostResponse.getHeaderData().get("BU_GROUP"));
            jsonObject.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same body as createRtcJson; networkCallRegenerateINV adds the inv_regenerate opcode
     * afterwards.
     */
    public JSONObject createRegenerateINVJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("authToken", "");
            JSONObject data=new JSONObject();
            data.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity));
            data.put("customernumber", (String)forwardedDataPost.get("CUSTOMER_ACCOUNT"));
            data.put("taxinvoicenumber", reportPostResponse.getHeaderData().get("TAX_INVOICE_NUM"));
            data.put("invoicedate", reportPostResponse.getHeaderData().get("INVOICE_DATE"));
            data.put("bugroup", reportPostResponse.getHeaderData().get("BU_GROUP"));
            jsonObject.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The label is set to the message itself, so the click handler's comparisons on "message" line
     * up with what the user sees. Generate, Download and timeout messages get the active
     * background, and Processing gets the disabled-looking one, though the button stays clickable.
     * NOT_POSSIBLE hides the button, and with weights the invoice button takes the row; nothing
     * here shows it again. Any other message leaves the button unchanged.
     */
    private void setRtcButtonStatus(){
        try{
            if (responseRtcStatus.getString("message").equals("Generate RTC")) {
                buttonRtc.setText(responseRtcStatus.getString("message"));
                buttonRtc.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_button));

            }else if(responseRtcStatus.getString("message").equals("Download RTC")) {
                buttonRtc.setText(responseRtcStatus.getString("message"));
                buttonRtc.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_button));

            }else if(responseRtcStatus.getString("message").equals("Processing")){
                buttonRtc.setText(responseRtcStatus.getString("message"));
                buttonRtc.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_disable));
            }else if(responseRtcStatus.getString("message").equals("TIME_OUT") || responseRtcStatus.getString("message").equals("TIMEOUT")){
                buttonRtc.setText(responseRtcStatus.getString("message"));
                buttonRtc.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_button));

            }else if(responseRtcStatus.getString("message").equals("NOT_POSSIBLE")){
                buttonRtc.setVisibility(View.GONE);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Uses the same message-to-label mapping as setRtcButtonStatus, so the invoice click's
     * comparisons on the button text match these same strings. It has no NOT_POSSIBLE branch, so
     * the invoice button is never hidden. A timeout message also sends a regeneration request.
     */
    private void setInvoiceButtonStatus(){
        try{
            if (responseINVStatus.getString("message").equals("Generate INV")) {
                buttonInvoice.setText(responseINVStatus.getString("message"));
                buttonInvoice.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_button));

            }else if(responseINVStatus.getString("message").equals("Download INV")) {
                buttonInvoice.setText(responseINVStatus.getString("message"));
                buttonInvoice.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_button));

            }else if(responseINVStatus.getString("message").equals("Processing")){
                buttonInvoice.setText(responseINVStatus.getString("message"));
                buttonInvoice.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_disable));
            }else if(responseINVStatus.getString("message").equals("TIME_OUT") || responseINVStatus.getString("message").equals("TIMEOUT")){
                buttonInvoice.setText(responseINVStatus.getString("message"));
                buttonInvoice.setBackground(ContextCompat.getDrawable(activity,R.drawable.background_button));
                //make a call for regenerate
                networkCallRegenerateINV();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * If there are rows, removes any "NoRecords" label, draws the header row and fills mainList
     * with five entries in a fixed order: forwardedDataDisplay, forwardedDataPost, componentTypes,
     * columnLengths and elementIds. These are read by WideAdapterSubClass, which is then set. With
     * no rows it only shows layoutNoRecords, leaving the adapter for makeReportScreen to install.
     */
    @Override
    protected void drawTable(ArrayList sortedReportComponents, HashMap<String, DotReportElement> dotReportElements, final HashMap forwardedDataPost, final HashMap forwardedDataDisplay) {
        recordsInTable = reportPostResponse.getTableData();

        Log.e("SimpleDotRepListView", "recordsInTable = " + recordsInTable.toString());
        int numberRecords = recordsInTable.size();
        Log.v("Debug", "nmber of records:  " + numberRecords);
        if (numberRecords != 0) {
            XMWLabel tempTextView = (XMWLabel) tableLayout.findViewWithTag("NoRecords");
            if (tempTextView != null)
                tableLayout.removeView(tempTextView);
            ArrayList elementDetails = drawTableHeaderRowDispatch(sortedReportComponents, tableLayout, dotReportElements);
            mainList = new ArrayList();

            mainList.add(forwardedDataDisplay);
            mainList.add(forwardedDataPost);
            mainList.add(elementDetails.get(0));
            mainList.add(elementDetails.get(1));
            mainList.add(elementDetails.get(2));
            reportListView.setAdapter(new WideAdapterSubClass());
        } else
            layoutNoRecords.setVisibility(View.VISIBLE);

    }

    /**
     * Sorts components by type. SPEC_CHAR_IND gets a blank heading, HIDDEN ids go to
     * hiddenElements, and COLOR and COLOR_CLICK get no column; every other type gets its display
     * text. componentTypes and elementIds record every component, keeping the full component
     * order, while headerDisplayTexts and tempElementIds hold only visible columns. Returns
     * componentTypes, columnLengths and elementIds in that order.
     */
    protected ArrayList drawTableHeaderRowDispatch(ArrayList sortedReportComponents, XMWTableLayout tableLayout, HashMap dotReportElements) {
        hiddenElements = new ArrayList();
        HashMap<String, String> columnLengths = new HashMap<>();
        ArrayList<String> elementIds = new ArrayList<>();
        ArrayList<String> componentTypes = new ArrayList<>();
        ArrayList<String> headerDisplayTexts = new ArrayList<>();
        ArrayList<String> tempElementIds = new ArrayList<String>();
        for (int k = 0; k < sortedReportComponents.size(); k++) {
            DotReportElement tempDRE = (DotReportElement) (dotReportElements.get((String) sortedReportComponents.get(k)));

            if (tempDRE.getComponentType().equals("SPEC_CHAR_IND")) {
                headerDisplayTexts.add("");
                if (tempDRE.getLength() != null)
                    columnLengths.put(tempDRE.getElementId(), tempDRE.getLength());
                tempElementIds.add(tempDRE.getElementId());
            } else if (!tempDRE.getComponentType().equals("HIDDEN") && !tempDRE.getComponentType().equals("COLOR") &&
                    !tempDRE.getComponentType().equals("COLOR_CLICK")) {
                headerDisplayTexts.add(tempDRE.getDisplayText());
                if (tempDRE.getLength() != null)
                    columnLengths.put(tempDRE.getElementId(), tempDRE.getLength());
                tempElementIds.add(tempDRE.getElementId());
            } else if (tempDRE.getComponentType().equals("HIDDEN")) {
                hiddenElements.add(tempDRE.getElementId());
            }
            componentTypes.add(tempDRE.getComponentType());
            elementIds.add(tempDRE.getElementId());
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        XMWTableRow tableRow = new XMWTableRow(getActivity());


        // the first two columns are shown only for this customer account
        if(!forwardedDataDisplay.get("CUSTOMER_ACCOUNT").toString().toLowerCase().contains("pp & flexibles")){
            // Removing index 0 twice drops the first two visible columns, because the second call
            // removes what was index 1. Only the heading lists are trimmed; the returned lists
            // keep all columns. Fewer than two visible columns throws IndexOutOfBoundsException.
            // The account test is a case-insensitive substring match, and a null CUSTOMER_ACCOUNT
            // throws NullPointerException.
            headerDisplayTexts.remove(0);
            headerDisplayTexts.remove(0);
            tempElementIds.remove(0);
            tempElementIds.remove(0);
        }
        tableRow.setBackgroundResource(R.color.background_table_layout);
        // Each column adds a label followed by a divider, so the row holds two children per
        // column.
        for (int k = 0; k < headerDisplayTexts.size(); k++) {
            XMWLabel tempTextViewTH = new XMWLabel(getActivity());
            tempTextViewTH.setGravity(Gravity.CENTER);
            tempTextViewTH.setPadding(5, 10, 5, 10);
            tempTextViewTH.setTypeface(XmwUtils.getFont(activity, 1));
            tempTextViewTH.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            tempTextViewTH.setText(headerDisplayTexts.get(k));
            Log.e("SimpleWideReport", "text = " + headerDisplayTexts.get(k));
            tempTextViewTH.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            LinearLayout.LayoutParams layoutParams;

            if (tempElementIds.get(k) != null) {
                if (columnLengths.get(tempElementIds.get(k)) != null) {
                    String tempLength = columnLengths.get(tempElementIds.get(k));
                    // A length below 80 gives 80 dp, and any other length gives length times
                    // density. At density 2.0, "60" becomes 160 px and "120" becomes 240 px. A
                    // length that is not a whole number, such as "95.5", makes Integer.valueOf
                    // throw outside the try, which guards only parseFloat.
                    int minWidth=(int)(80*dm.density);
                    int width=minWidth;
                    if (Integer.valueOf(tempLength) < 80) {
                        width = (int) (80 * dm.density);
                    } else {
                        try{
                            width = (int) (Float.parseFloat(tempLength) * dm.density);
                        }catch (Exception e){}
                    }
                    layoutParams = new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT);
                } else {
                    // Columns without a stored length share the leftover width equally through
                    // zero width and weight 1.
                    layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                }
            } else {
                layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            }
            // The 2 px right and bottom margins let the row background show as thin lines between
            // the cells.
            layoutParams.rightMargin = 2;
            layoutParams.bottomMargin = 2;


            // dividerWidth is inherited, and the white divider fills the row height next to each
            // heading.
            TableRow.LayoutParams dividerLayoutParam = new TableRow.LayoutParams(dividerWidth, TableRow.LayoutParams.MATCH_PARENT);
            View dividerView = new View(activity);
            dividerView.setLayoutParams(dividerLayoutParam);
            dividerView.setBackgroundResource(R.color.white);

            tableRow.addView(tempTextViewTH, layoutParams);
            tableRow.addView(dividerView);
        }
        // The heading row goes into tableLayout, which makeReportScreen later moves into
        // mainLayoutUp.
        tableLayout.addView(tableRow);
        ArrayList elementDetails = new ArrayList();
        elementDetails.add(componentTypes);
        elementDetails.add(columnLengths);
        elementDetails.add(elementIds);
        return elementDetails;
    }

    /**
     * Requests document generation off the main thread with a GET to the base context plus "/"
     * plus the relative path. The body text is returned only for HTTP 200; otherwise null is
     * returned. onPostExecute dismisses the dialog. On a SUCCESS reply it shows the tracker number
     * with the server message and marks the clicked button as processing. A null or non-SUCCESS
     * result ends with no message.
     */
    class UrlCall extends AsyncTask<String, Void, String> {


        XMWProgressDialog progressDialog;

        public UrlCall(XMWProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("DispatchDetailsDrillDown","UrlCall - doInBackground..................");
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            String response = null;
            StringBuilder sb = null;

            try {
                // params[0] is the relative generateurl taken from the stored status reply.
                URL url = new URL(XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/"+params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Only the connect timeout is set to 5 s; no read timeout is set, so
                // HttpURLConnection's default of 0 applies and reading can wait indefinitely.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");

                connection.connect();
                int status = connection.getResponseCode();

                // A non-200 status skips reading, leaving sb null so the result is null.
                if (status == HttpURLConnection.HTTP_OK) {
                    sb = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so each line gets "\n" back, and the body
                        // ends with an extra newline that JSON parsing ignores.
                        sb.append(line + "\n");
                    }
                }

                connection.disconnect();
                if (sb != null)
                    response = sb.toString();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (connection != null)
                    connection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            Log.e("DispatchDetailsDrillDown","UrlCall - onPostExecute.................."+s);
            // A null result means a non-200 status or an exception; the dialog is already gone and
            // nothing else is shown.
            if (s == null)
                return;
            String message="";
            try {
                JSONObject jsonObject=new JSONObject(s);
                if(jsonObject.getString("status").equals("SUCCESS")){
                    // The "<br>" becomes a line break when Html.fromHtml is converted back to
                    // plain text, and any other markup in the server message is reduced to its
                    // text.
                    message="Your tracker number: "+jsonObject.getString("tracker")+"<br>"+jsonObject.getString("message");
                    ClientConstants.XMW_UTIL.showDialogWithoutExit(Html.fromHtml(message).toString(),activity);
                    // Runs after the dialog is shown and uses the click flags to pick which button
                    // to mark. A missing tracker or message key throws before both steps, so
                    // neither happens.
                    changeStatusForProcessing();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }




        }
    }

}
