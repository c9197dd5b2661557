/*
 * Runs the order-creation screen: a business vertical dropdown filled from master data, plus Ship
 * To and Bill To dropdowns that start with only a placeholder. When the view is built it sends an
 * overdue check to the server and keeps the answer in a field. The vertical dropdown's listener
 * later reads that field to enable or disable Next. A broadcast receiver, active between onStart
 * and onStop, takes a KEY_LOB from "Create_Order" intents. With it, the receiver loads the
 * matching Ship To and Bill To lists and runs a credit limit check that can also disable Next.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.models.CheckOverDueBlockResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderForm extends SimpleDotForm {

    /**
     * One receiver instance is kept for the fragment's life, so onStop unregisters the same object
     * that onStart registered.
     */
    CustomReceiver customerReceiver = new CustomReceiver();

    XMWDropdown businessVertical;
    XMWDropdown shipTo;
    XMWDropdown billTo;
    XMWButton nextButton;
    String TAG = "CreateOrderForm";
    /**
     * Each checkOverdueBlock call replaces this dialog, dismissing any earlier one first.
     */
    XMWProgressDialog progressDialog = null;
    /**
     * Stays null until the overdue request succeeds. A vertical chosen before then, or after a
     * failed request, is never blocked by the overdue rule.
     */
    CheckOverDueBlockResponse checkOverDueBlockResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        Log.e("CreateOrderForm", "onCreateView");
        inflateScreen(rootView);
        ((DashBoardActivity) getActivity()).setCreateOrderHighlight();

        businessVertical = (XMWDropdown) mainLayout.findViewWithTag("BUSINESS_VERTICAL");
        shipTo = (XMWDropdown) mainLayout.findViewWithTag("SHIP_TO");
        billTo = (XMWDropdown) mainLayout.findViewWithTag("BILL_TO");
        nextButton = (XMWButton) mainLayout.findViewWithTag("NEXT");
        setBusinessVerticalInitially();
        initialStateShipTo();
        initialStateBillTo();
        activity.getSupportActionBar().setTitle("");

        // The overdue request is asynchronous, so the selection listener below is installed before
        // any response is stored.
        checkOverdueBlock();
        blockButton();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so broadcasts sent while it is stopped
        // are not received.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    private void setBusinessVerticalInitially() {

        DotFormElement dotFormElement = dotForm.getFormElements().get("BUSINESS_VERTICAL");
        String hint = dotFormElement.getDisplayText();

        // Index 0 of the result holds the keys and index 1 the display texts. The loop runs over
        // the display texts, so the key array must be at least as long.
        ArrayList<Object> mappedValues = DotFormDraw.getMasterValueForComponent(dotFormElement.getElementId(),
                dotFormElement.getMasterValueMapping());

        if(mappedValues != null) {
            String[] masterValues = (String[])mappedValues.get(1);
            String[] masterKeys = (String[])mappedValues.get(0);
            ArrayList<String> displayEntries = new ArrayList<>();
            ArrayList<String> valueEntries = new ArrayList<>();
            for (int i = 0; i < masterValues.length; i++) {
                valueEntries.add(masterKeys[i]);
                displayEntries.add(masterValues[i]);
            }

            // Slot 0 is a "select one" placeholder made from the element's display text, used as
            // both label and value. Real entries shift up by one, so three verticals give arrays
            // of length four.
            String entries[] = new String[displayEntries.size() + 1];
            String entryValues[] = new String[displayEntries.size() + 1];
            entries[0] = activity.getResources().getString(R.string.select_one) + " " + hint;
            entryValues[0] = activity.getResources().getString(R.string.select_one) + " " + hint;

            for (int i = 0; i < displayEntries.size(); i++) {

                entries[i + 1] = displayEntries.get(i);
                entryValues[i + 1] = valueEntries.get(i);

            }
            LinearLayout layout = (LinearLayout) businessVertical.findViewById(R.id.rightSide);
            layout.setOnClickListener(null);
            businessVertical.configureAgain(activity, entries, entryValues, false);
            // Index 0 starts the dropdown on the placeholder.
            businessVertical.setSelectedItemsIndex(0);
            businessVertical.configureSelectedItem();
            businessVertical.setDisable(false);
        }


    }

    private void blockButton() {
        businessVertical.setOnItemSelectedListener(new XMWDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                String selectedCategory = businessVertical.getSelectedCategory();
                // The part after the first hyphen is the vertical code, e.g. "A-B-C" gives "B"; a
                // selection with no hyphen is ignored.
                String[] separatedByHyphens = selectedCategory.split("-");
                if (separatedByHyphens.length < 2) {
                    return;
                }
                String oddTwo = separatedByHyphens[1];
                // Each vertical chosen starts with Next enabled again. It is blocked when the
                // overdue check said ERROR and lists this vertical, or by the credit limit check.
                if (nextButton != null){
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.background_button);}
                // Only an ERROR status can block. For that status the response must carry a
                // non-null list of verticals, and the code is matched against it with contains.
                if (checkOverDueBlockResponse != null && "ERROR".equalsIgnoreCase(checkOverDueBlockResponse.getStatus())) {
                    if (checkOverDueBlockResponse.getOdCheckEnableVerticals().contains(oddTwo)) {
                        if (nextButton != null){
                            nextButton.setEnabled(false);
                            nextButton.setBackgroundColor(Color.parseColor("#808080"));}
                        String errorMessage = checkOverDueBlockResponse.getMessage();
                        XmwUtils xmwUtils = new XmwUtils();
                        // The server's message is shown again each time a blocked vertical is
                        // chosen.
                        xmwUtils.showDialog(errorMessage, activity);
                    }
                }
            }
        });
    }

    private void initialStateShipTo() {

        // A single placeholder entry leaves nothing to pick until a business vertical key arrives
        // through the receiver.
        String entries[] = new String[1];
        String entryValues[] = new String[1];
        entries[0] = "Select Ship To";
        entryValues[0] = "Select Ship To";
        LinearLayout layout = (LinearLayout) shipTo.findViewById(R.id.rightSide);
        layout.setOnClickListener(null);
        shipTo.configureAgain(activity, entries, entryValues, false);
        shipTo.setSelectedItemsIndex(0);
        shipTo.configureSelectedItem();
        shipTo.setDisable(false);


    }

    private void initialStateBillTo() {

        String entries[] = new String[1];
        String entryValues[] = new String[1];
        entries[0] = "Select Bill To";
        entryValues[0] = "Select Bill To";
        LinearLayout layout = (LinearLayout) billTo.findViewById(R.id.rightSide);
        layout.setOnClickListener(null);
        billTo.configureAgain(activity, entries, entryValues, false);
        billTo.setSelectedItemsIndex(0);
        billTo.configureSelectedItem();
        billTo.setDisable(false);


    }

    private void setShipTo(String keyLob) {

        // Reads the master data list stored under "SHIP_TO_" plus the key; key "X" reads
        // "SHIP_TO_X". That entry must exist, or masterValues.size() fails on null. Each element
        // is a list holding the key at index 0 and the display text at index 1.
        ArrayList masterValues = (ArrayList) ClientVariable
                .getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE()
                .getClientMasterDetail()
                .getMasterDataRefresh()
                .get("SHIP_TO_" + keyLob);

        String displayValues[] = new String[masterValues.size() + 1];
        String masterKeysLocal[] = new String[masterValues.size() + 1];
        masterKeysLocal[0] = "Select Ship To";
        displayValues[0] = "Select Ship To";
        for (int i = 0; i < masterValues.size(); i++) {

            ArrayList<String> values = (ArrayList) masterValues.get(i);
            masterKeysLocal[i + 1] = values.get(0);
            displayValues[i + 1] = values.get(1);

        }
        LinearLayout layout = (LinearLayout) shipTo.findViewById(R.id.rightSide);
        layout.setOnClickListener(null);
        shipTo.configureAgain(activity, displayValues, masterKeysLocal, false);
        // Index 1 preselects the first address rather than the placeholder. With an empty list the
        // arrays hold only the placeholder at index 0.
        shipTo.setSelectedItemsIndex(1);
        shipTo.configureSelectedItem();
        shipTo.setDisable(false);

    }


    private void setBillTo(String keyLob) {

        // Same shape as setShipTo, read from the "BILL_TO_" plus key entry of the master data.
        ArrayList masterValues = (ArrayList) ClientVariable
                .getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE()
                .getClientMasterDetail()
                .getMasterDataRefresh()
                .get("BILL_TO_" + keyLob);

        String displayValues[] = new String[masterValues.size() + 1];
        String masterKeysLocal[] = new String[masterValues.size() + 1];
        masterKeysLocal[0] = "Select Bill To";
        displayValues[0] = "Select Bill To";
        for (int i = 0; i < masterValues.size(); i++) {

            ArrayList<String> values = (ArrayList) masterValues.get(i);
            masterKeysLocal[i + 1] = values.get(0);
            displayValues[i + 1] = values.get(1);

        }
        LinearLayout layout = (LinearLayout) billTo.findViewById(R.id.rightSide);
        layout.setOnClickListener(null);
        billTo.configureAgain(activity, displayValues, masterKeysLocal, false);
        // As in setShipTo, this preselects the first bill-to entry rather than the placeholder.
        billTo.setSelectedItemsIndex(1);
        billTo.configureSelectedItem();
        billTo.setDisable(false);

    }


    class CustomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CustomReceiver", "onReceive");
            // Intents without KEY_LOB are ignored. When the extra is present its value must be
            // non-null, because equals is called on it.
            if (intent.hasExtra("KEY_LOB")) {
                String keyLob = intent.getExtras().getString("KEY_LOB");
                Log.e("CreateOrderForm", "onReceive- keyLob = " + keyLob);
                // The literal "Select Business Vertical" means no vertical is chosen, so both
                // dropdowns go back to their single placeholder and no limit check is made.
                if(!keyLob.equals("Select Business Vertical")) {
                    setShipTo(keyLob);
                    setBillTo(keyLob);
                    // The same key that picks the address lists is sent to the server as
                    // ACCOUNT_NUMBER.
                    checkAvailableLimitBlock(context,keyLob);
                } else {
                    initialStateBillTo();
                    initialStateShipTo();
                }

            }

        }

    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("Create_Order");
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
        ContextCompat.registerReceiver(activity, customerReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterReceiver() {
        // Must follow registerReceiver from onStart; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        activity.unregisterReceiver(customerReceiver);
    }

    void checkOverdueBlock() {
        // The body is opcode, authToken and a data object holding user_id. A JSONException while
        // building it is swallowed, and the request is sent with whatever fields were set.
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", SharedPrefMedi.getInstance().getRegistryId(getContext()));
            jsonObject.put("opcode", "checkOverdueBlock");
            jsonObject.put("authToken", SharedPrefMedi.getInstance().getAuthToken(getContext()));
            jsonObject.put("data", params);
        } catch (JSONException jsonException) {

        }

        // Dismisses a dialog left over from an earlier call before making a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new XMWProgressDialog(getActivity());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Gson maps the whole response onto CheckOverDueBlockResponse, and the vertical
                // listener reads this field on its next selection.
                checkOverDueBlockResponse = new Gson().fromJson(response.toString(), CheckOverDueBlockResponse.class);
                Log.e(TAG, "onResponse = " + checkOverDueBlockResponse.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });

        // 60 second timeout with one retry and the default backoff multiplier; the limit check
        // below uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }

    void checkAvailableLimitBlock(Context context, String  accountNumber) {

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", SharedPrefMedi.getInstance().getRegistryId(context));
            params.put("ACCOUNT_NUMBER", accountNumber);
            jsonObject.put("opcode", "checkAvailableLimitBlock");
            jsonObject.put("authToken", SharedPrefMedi.getInstance().getAuthToken(context));
            // ACCOUNT_NUMBER is sent both at the top level and inside data.
            jsonObject.put("ACCOUNT_NUMBER", accountNumber);
            jsonObject.put("data", params);
        } catch (Exception e) {

        }



        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "onResponse = " + response.toString());
                String status = null;
                try {
                     status = response.getString("status");
                    // Any status other than SUCCESS disables Next and shows the server message. If
                    // status or message is missing, getString throws first and the catch below
                    // leaves the button unchanged.
                    if(!status.equals("SUCCESS")) {
                        String message = response.getString("message");
                        if (nextButton != null){
                            nextButton.setEnabled(false);
                            nextButton.setBackgroundColor(Color.parseColor("#808080"));}
                        XmwUtils xmwUtils = new XmwUtils();
                        xmwUtils.showDialog(message, activity);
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

        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }
}
