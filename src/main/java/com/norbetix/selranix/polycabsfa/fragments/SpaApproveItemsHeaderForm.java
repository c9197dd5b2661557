/*
 * Shows the SPA order header for an existing SPA request, reusing the inherited order header form
 * with its attachment views hidden. When the view is created, it posts a SPA_REQUEST_DETAIL
 * request for the request id held in dataForNextScreenDisplay. The response locks the business
 * vertical dropdown to the request's vertical, stores the freight and payment terms, and appends
 * the request's lines to spaLines. Tapping Next splits the selected header values into two maps
 * and opens SpaPlaceOrder over this screen with those maps and spaLines. The request is
 * asynchronous, so Next can run before the response arrives, while both terms are still null and
 * spaLines holds nothing from it.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaApproveItemsHeaderForm extends CreateOrderFormSPA {

    /**
     * Set only in handleResponsee from the SPA detail response and null until then; passed on as
     * SPA_FREIGHT_TERMS.
     */
    private String spaFreightTerms;
    private String spaPaymentTerms;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent builds the whole header form first, so the inherited views hidden, rewired
        // and filled below exist only after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideViews();
        // The call returns before the response arrives; the dropdown, terms and lines are filled
        // later in handleResponsee.
        networkCallToGetSpaData();
        handleClicks();
        Log.d("datadfjhdfl",String.valueOf(dataForNextScreenDisplay.get("requestId")));
        return view;
    }

    private void handleClicks() {
        // A view holds a single click listener, so this replaces whatever the parent form attached
        // to Next.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextScreen();
            }
        });
    }
    private void openNextScreen() {
        SimpleDotForm next = null;
        HashMap<String, Object> postData = new HashMap<>();
        HashMap<String, Object> spadata = new HashMap<>();
        HashMap<String, Object> spaId = new HashMap<>();
        // Each selected category is split on "-". s1[1] needs at least one "-" in the business
        // vertical text: "A-B" gives "A" and "B", while "A" alone stops here with a message.
        String s1[] = businessVertical.getSelectedCategory().split("-");
        if (s1.length < 2) {
            Toast.makeText(activity, "Please select a business vertical.", Toast.LENGTH_SHORT).show();
            return;
        }
        // String.split always returns at least one element, so index 0 below is present even when
        // bill-to or ship-to text has no "-".
        String s2[] = billTo.getSelectedCategory().split("-");
        String s3[] = shipTo.getSelectedCategory().split("-");
        spadata.put("BUSINESS_VERTICAL",s1[0]);
        // Only the part after the first "-" is sent: "10-Cables-HT" gives BUSINESS_VERTICAL "10"
        // and BUSINESS_VERTICAL_DATA "Cables", and "HT" is dropped.
        spadata.put("BUSINESS_VERTICAL_DATA",s1[1]);
        spadata.put("BILL_TO",s2[0]);
        spadata.put("SHIP_TO",s3[0]);
        spadata.put("SPA_PAYMENT_TERMS",spaPaymentTerms);
        spadata.put("SPA_FREIGHT_TERMS",spaFreightTerms);
        spadata.put("spa_attachment_id","");
        spadata.put("MANUAL_SPA_ID",manualSpaId.getText().toString());
        spadata.put("CHECKBOXVALUE",projectCheckboxValue);
        spadata.put("spa_request_id",dataForNextScreenDisplay.get("requestId"));
        // Unlike spadata, postData carries the full unsplit selected texts.
        postData.put("PURCH_NO",purchNo.getText().toString());
        postData.put("SHIP_TO",shipTo.getSelectedCategory());
        postData.put("BUSINESS_VERTICAL",businessVertical.getSelectedCategory());
        postData.put("BILL_TO",billTo.getSelectedCategory());
        postData.put("DELIVERY_DATE",deliveryDate.getText().toString());
        spaId.put("FORM_ID","DOT_FORM_31_SPA");
        next = new SpaPlaceOrder(dotFormPost,postData,spadata,spaId,true,spaLines);
        // Uses add rather than replace, so this header stays underneath the order screen, and back
        // returns to it through the "DOT_FORM_31_SPA" back-stack entry.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up,
                        R.anim.slide_out_up)
                .add(R.id.menu_detail_container, next, "CreateOrderProductListFormSPA")
                .addToBackStack("DOT_FORM_31_SPA")
                .commitAllowingStateLoss();

    }
    private void networkCallToGetSpaData() {
        SharedPrefMedi sharedPref = SharedPrefMedi.getInstance();
        JSONObject mainObj = new JSONObject();
        JSONObject innerObj = new JSONObject();
        try {
            // The request id is sent twice: at the top level and inside the data object.
            mainObj.put("opcode", "SPA_REQUEST_DETAIL");
            mainObj.put("authToken", sharedPref.getAuthToken(getActivity()));
            mainObj.put("SPAHREFID",dataForNextScreenDisplay.get("requestId"));
            innerObj.put("USERNAME",sharedPref.getRegistryId(getActivity()));
            innerObj.put("ACCOUNT_NUMBER","");
            innerObj.put("SPAHREFID",dataForNextScreenDisplay.get("requestId"));
            mainObj.put("data",innerObj);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                XmwcsConstant.URL_OPCODE_API, mainObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Gson maps the whole response body into DraftDataResponse before any field is
                // read.
                DraftDataResponse responsePojo = new Gson().fromJson(response.toString(),
                        DraftDataResponse.class);
                handleResponsee(responsePojo);
            }
        }, new Response.ErrorListener() {
            // On error the user is told and Next is disabled. The vertical stays unlocked and the
            // terms stay null.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Unable to load SPA details. Please try again.", Toast.LENGTH_LONG).show();
                nextButton.setEnabled(false);
            }
        });
        int socketTimeout = 60000;//60 seconds
        // Volley's DefaultRetryPolicy allows one retry after a timeout. With a multiplier of 1.0,
        // the timeout grows by its own size, so the retry waits 120 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjReq.setRetryPolicy(policy);
        jsonObjReq.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjReq);
    }

    private void handleResponsee(DraftDataResponse responsePojo) {
        // The vertical is set first; a failure in it stops the terms and lines from being stored.
        setBusinessVertical(responsePojo);
        spaFreightTerms = responsePojo.getData().getFreightTerms();
        spaPaymentTerms = responsePojo.getData().getSpaPaymentTerms();
        // Lines are appended in response order to the inherited spaLines without clearing it, so
        // spaLines keeps anything it already held.
        for(int i = 0;i< responsePojo.getData().getSpalines().size();i++) {
            spaLines.add(responsePojo.getData().getSpalines().get(i));
        }
    }

    /**
     * The master data arrives as keys at index 0 and display texts at index 1. A "select one"
     * prompt is put in front of them, and the dropdown is preselected at the first entry whose
     * text after its first "-" equals the response's vertical, then locked. For example, texts
     * {"10-Cables","20-Wires"} and vertical "Wires" give the options [prompt, "10-Cables",
     * "20-Wires"] and index 2. When no entry matches, index stays 0 and the prompt is shown. When
     * the master data is null, the dropdown is left unchanged.
     */
    private void setBusinessVertical(DraftDataResponse responsePojo) {
        DotFormElement businessVerticalFormElement = dotForm.getFormElements().get("BUSINESS_VERTICAL");
        String displayTitle = businessVerticalFormElement.getDisplayText();
        ArrayList<Object> data = dotFormDraw.getMasterValueForComponent(businessVerticalFormElement.getElementId(),
                businessVerticalFormElement.getMasterValueMapping());
        String keys[] = null;
        String values[] = null;

        if (data != null) {
            values = (String[]) data.get(1);
            keys = (String[]) data.get(0);

            ArrayList<String> valueList = new ArrayList<>();
            ArrayList<String> keyList = new ArrayList<>();

            // The loop runs over values.length, so keys must have at least as many entries as
            // values.
            for (int i = 0; i < values.length; i++) {
                keyList.add(keys[i]);
                valueList.add(values[i]);
            }

            String businessVerticalDisplayText[] = new String[valueList.size() + 1];
            String businessVerticalDisplayTextKey[] = new String[valueList.size() + 1];
            // Slot 0 of both the text and key arrays holds the same prompt, which shifts each real
            // entry up by one.
            businessVerticalDisplayText[0] = activity.getResources().getString(R.string.select_one) + " " + displayTitle;
            businessVerticalDisplayTextKey[0] = activity.getResources().getString(R.string.select_one) + " " + displayTitle;
            for (int i = 0, j = 1; i < valueList.size(); i++, j++) {
                businessVerticalDisplayText[j] = valueList.get(i);
                businessVerticalDisplayTextKey[j] = keyList.get(i);
            }
            int index=0;
            for(int i=1;i<businessVerticalDisplayText.length;i++){
                // Each display text must contain a "-"; value[1] is the part after the first one.
                String value[] = businessVerticalDisplayText[i].split("-");
                String key = value[0];
                if(value[1].equals(responsePojo.getData().getVertical())){
                    index=i;
                    break;
                }
            }
            //disabling the on click listener
            ((LinearLayout) businessVertical.findViewById(R.id.rightSide)).setOnClickListener(null);
            // The dropdown must be rebuilt with the new arrays before the index is set, because
            // the index refers to those arrays.
            businessVertical.configureAgain(activity, businessVerticalDisplayText, businessVerticalDisplayTextKey,
                    false);
            businessVertical.setSelectedItemsIndex(index);
            businessVertical.configureSelectedItem();
            // Disabling it after configureSelectedItem keeps the shown selection while blocking
            // any change.
            businessVertical.setDisable(true);
        }
    }
    private void hideViews() {
        attachment.setVisibility(View.GONE);
        image1.setVisibility(View.GONE);
        add1.setVisibility(View.GONE);
    }
}
