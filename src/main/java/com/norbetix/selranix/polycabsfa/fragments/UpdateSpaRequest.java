/*
 * Loads an existing SPA request and shows it, locked, on the create-request form inherited from
 * SpaCreateRequest, then lets the user unlock it and go on to the line-item screen. inflateScreen
 * adds a header and an Edit button, shows a progress dialog and posts a SPA_REQUEST_DETAIL
 * request. The response fills the text fields and starts the drop-down fillers: business vertical
 * is built from local master data and then chains the ship-to, approver and bill-to/ship-to
 * lookups, while payment terms, freight terms and order type each run their own search. Each
 * filler selects the stored value and locks its field unless isEditable is already true.
 * openNextFargment copies the form values, the looked-up approver and customer codes and the
 * accumulated spaLines into a bundle for UpdateSpaLineItems.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.jsonNetwork.XMWSearchService;
import com.norbetix.xmw.jsonNetwork.XMWSearchServiceListener;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form fields such as noOfShipment, shipTo, freightTerms and spaLines, and the strings catBillTo,
 * catShipTo, chairman and salesHead, are inherited; this subclass fills and locks them instead of
 * starting with a blank form.
 */
public class UpdateSpaRequest extends SpaCreateRequest {
    /**
     * Kept in a field so that the asynchronous callbacks below can dismiss it after inflateScreen
     * returns.
     */
    XMWProgressDialog progressDialog;
    /**
     * Set only by the Edit button. The lookup callbacks read it, and it is passed to the next
     * fragment, so a lookup that answers after Edit can tell the field must stay unlocked.
     */
    public boolean isEditable=false;
    /**
     * businessVericalCode is derived from the selected vertical in handleNetworkResponse and
     * passed on in the bundle. shipToData holds the stored ship-to value until setShipTo's lookup
     * answers and uses it to pick the row.
     */
    public String businessVericalCode, shipToData;

    @Override
    public void inflateScreen(View mainView) {
        // The header and Edit button are added to mainLayout before the superclass inflates the
        // rest of the screen.
        changeScreenHeaderText(mainView);
        super.inflateScreen(mainView, false);
        // This dialog is dismissed when setShipTo's lookup answers, or when the detail request
        // fails.
        progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
        // Called last, after the superclass has built the screen, because the response handler
        // writes into the inherited fields.
        networkCallSetDataOnViews();
    }

    private void changeScreenHeaderText(View mainView) {
        XMWLinearLayout mainlayout = (XMWLinearLayout) mainView.findViewById(R.id.mainLayout);
        // The header text is fixed here rather than taken from a resource.
        ClientConstants.COMPONET_DRAW.addHeader(activity, mainlayout,"SPA DETAILS");
        addEditButton(mainlayout);

    }
    public void addEditButton(XMWLinearLayout mainlayout) {
        RelativeLayout relativeLayoutform = new RelativeLayout(getActivity());
        // Wrap-content size plus ALIGN_PARENT_END puts the button at the end edge of its row. The
        // margins are in pixels, so this is a 15 px gap on the right only.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        linearParams.setMargins(0, 0, 15, 0);

        Button button_edit = new Button(getActivity());
        button_edit.setText("Edit");
        button_edit.setAllCaps(false);
        // Reuses the resource id R.id.button for this button.
        button_edit.setId(R.id.button);
        button_edit.setTextColor(getResources().getColor(R.color.white));
        button_edit.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.background_button));

        relativeLayoutform.addView(button_edit);
        button_edit.setLayoutParams(linearParams);


        mainlayout.addView(relativeLayoutform);
        // The click listener is attached only after the button is in the layout.
        handleEditButtonClick(button_edit);

    }

    public void handleEditButtonClick(Button button_edit) {
        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the views are unlocked, so any lookup answering from here on sees
                // true. Nothing in this class sets it back to false.
                isEditable=true;
                setEditableViews();
            }
        });
    }

    /**
     * Undoes the locking done in handleNetworkResponse and in the lookup callbacks. Lookups that
     * answer after this call check isEditable and leave their field unlocked.
     */
    private void setEditableViews() {
        // Only the eight fields locked by the loaders are unlocked here.
        noOfShipment.setEnabled(true);
        opportunityName.setEnabled(true);
        referenceNo.setEnabled(true);
        businessVertical.setDisable(false);
        paymentTerms.setDisable(false);
        freightTerms.setDisable(false);
        shipTo.setDisable(false);
        orderType.setDisable(false);


    }

    private void networkCallSetDataOnViews() {
        // The request body carries the request id taken from dataForNextScreenDisplay; see
        // createJson.
        JSONObject jsonObject=createJson();
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson maps the whole JSON reply onto DraftDataResponse. Field names must match
                // the reply keys for getData() to be filled.
                DraftDataResponse draftDataResponse = new Gson().fromJson(response.toString(), DraftDataResponse.class);
                handleNetworkResponse( draftDataResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure handleNetworkResponse is never called, so no field is filled or
                // locked and no lookup is started.
                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                Toast.makeText(activity, "Unable to load SPA details", Toast.LENGTH_LONG).show();
            }
        });
        // 60000 ms socket timeout with Volley's default retry count and backoff multiplier, since
        // the detail call may be slow.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each request is tagged with its own new Date object, so a tag-based cancel can match
        // only this request.
        jsonObjectRequest.setTag(new Date());
        // Added to the app-wide Volley queue; the listeners above run when it completes.
        VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

    }

    private void handleNetworkResponse(DraftDataResponse responsePojo) {

        // setBusinessVertical runs without a network call and fires the ship-to, approver and
        // bill-to lookups. The other three setters each start their own search, so their answers
        // can arrive in any order.
        setBusinessVertical(responsePojo.getData().getVertical());
        setOrderType(responsePojo.getData().getRequirementType());
        setPaymentTerms(responsePojo.getData().getPaymentTerms());
        setFreightTerms(responsePojo.getData().getFreightTerms());
        noOfShipment.setText(String.valueOf(responsePojo.getData().getNoOfShipmentLots()));
        // Each text field is filled and then disabled until Edit is pressed.
        noOfShipment.setEnabled(false);
        opportunityName.setText(responsePojo.getData().getOpportunity());
        opportunityName.setEnabled(false);
        referenceNo.setText(responsePojo.getData().getReferenceNo());
        referenceNo.setEnabled(false);
        // Stored after setBusinessVertical has already started the ship-to lookup; that lookup
        // reads the field only when it answers.
        shipToData=responsePojo.getData().getShipto();
        // Takes the text before the first dash of the vertical already selected by
        // setBusinessVertical above. For example "AB-Cables" gives "AB"; text with no dash is kept
        // whole.
        businessVericalCode = businessVertical.getSelectedCategory().split("-")[0];
        // Lines are appended to the inherited spaLines list, not replacing it, and the list is
        // later passed whole to the next fragment.
        for(int i=0;i<responsePojo.getData().getSpalines().size();i++){

            spaLines.add(responsePojo.getData().getSpalines().get(i));
        }

       }

    private void setFreightTerms(String freightTermsData) {

        // Search post for the FREIGHT_TERMS adapter with an empty search text, asking for every
        // row.
        DotFormPost threadPost = new DotFormPost();
        threadPost.setModuleId(ClientVariable.currentModuleContext());
        threadPost.setAdapterId("FREIGHT_TERMS");
        threadPost.setDocId("FREIGHT_TERMS");
        threadPost.setAdapterType("SEARCH_JDBC");
        threadPost.getPostData().put("SEARCH_BY", "SBC");
        threadPost.getPostData().put("SEARCH_TEXT", "");

        // The element id string is passed in but the callback below does not read it.
        XMWSearchService xmwSPaDistLocationService = new XMWSearchService(threadPost, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dotFormPost, String elementId, SearchResponse searchResponse) {
                // A null or empty answer changes nothing, so the field keeps what the superclass
                // set.
                if (searchResponse != null && searchResponse.getSearchRecord() != null && searchResponse.getSearchRecord().size() > 0) {
                    ArrayList<String> categoryDisplay = new ArrayList<>();
                    ArrayList<String> categoryValue = new ArrayList<>();
                    for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                        ArrayList<String> searchRecord = searchResponse.getSearchRecord().get(i);
                        // A record with two or more columns gives value then display text; a
                        // single-column record uses the same string for both.
                        if (searchRecord.size() > 1) {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(1));
                        } else {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(0));

                        }
                    }
                    // One extra slot for the "select one" prompt at index 0, so n records give
                    // arrays of length n + 1.
                    String[] categoryDisplaySet = new String[categoryDisplay.size() + 1];
                    String[] categorySet = new String[categoryDisplay.size() + 1];

                    categoryDisplaySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Freight Terms");
                    categorySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Freight Terms");

                    // Shifted by one so the records follow the prompt. For records
                    // [["F1","Paid"],["F2"]] this gives values [prompt, "F1", "F2"] and display
                    // [prompt, "Paid", "F2"].
                    for (int i = 0; i < categoryDisplay.size(); i++) {
                        categoryDisplaySet[i + 1] = categoryDisplay.get(i);
                        categorySet[i + 1] = categoryValue.get(i);
                    }

                    // Clears the tap handler on the field's right-hand part before it is
                    // reconfigured; the null check skips views without that child.
                    LinearLayout rightSideLayout = (LinearLayout) freightTerms.findViewById(R.id.rightSide);
                    if (rightSideLayout != null)
                        rightSideLayout.setOnClickListener(null);

                    // Stays 0, the prompt, when the stored terms match no value.
                    int position = 0;
                    for (int i = 0; i < categorySet.length; i++) {
                        // Matches against the values, not the display texts; with the example
                        // above "F2" gives position 2.
                        if (categorySet[i].equals(freightTermsData)) {

                            position = i;
                            break;
                        }
                    }
                    // The field is rebuilt with the new arrays, the stored entry is selected, and
                    // the field is locked.
                    freightTerms.configureAgain(activity, categoryDisplaySet, categorySet, false);
                    freightTerms.setSelectedItemsIndex(position);
                    freightTerms.configureSelectedItem();
                    freightTerms.setDisable(true);
// If Edit was pressed before this answer arrived, the field is rebuilt the same way and unlocked
// again, so the lock above does not stick.
if(isEditable) {
    freightTerms.configureAgain(activity, categoryDisplaySet, categorySet, false);
    freightTerms.setSelectedItemsIndex(position);
    freightTerms.configureSelectedItem();
    freightTerms.setDisable(false);
}
                }
            }

            // A failed lookup is ignored; the field is neither filled nor locked.
            @Override
            public void postFailed(DotFormPost dotFormPost, String elementId, String failMessage) {
            }
        });
        // Runs the search with the hosting activity; the answer arrives in postSuccess or
        // postFailed.
        xmwSPaDistLocationService.execute(this.getXmwActivity());
    }

    /**
     * Same pattern as setFreightTerms for payment terms. An answer arriving after Edit leaves the
     * field enabled, as isEditable is checked.
     */
    private void setPaymentTerms(String payment_terms) {

        DotFormPost threadPost = new DotFormPost();
        threadPost.setModuleId(ClientVariable.currentModuleContext());
        threadPost.setAdapterId("PAYMENT_TERMS");
        threadPost.setDocId("PAYMENT_TERMS");
        threadPost.setAdapterType("SEARCH_JDBC");
        threadPost.getPostData().put("SEARCH_BY", "SBC");
        threadPost.getPostData().put("SEARCH_TEXT", "");

        XMWSearchService xmwSPaDistLocationService = new XMWSearchService(threadPost, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dotFormPost, String elementId, SearchResponse searchResponse) {
                // Same guard as for freight terms: no rows means no change.
                if (searchResponse != null && searchResponse.getSearchRecord() != null && searchResponse.getSearchRecord().size() > 0) {
                    ArrayList<String> categoryDisplay = new ArrayList<>();
                    ArrayList<String> categoryValue = new ArrayList<>();
                    for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                        ArrayList<String> searchRecord = searchResponse.getSearchRecord().get(i);
                        if (searchRecord.size() > 1) {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(1));
                        } else {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(0));

                        }
                    }
                    // Index 0 again holds the prompt, here for payment terms.
                    String[] categoryDisplaySet = new String[categoryDisplay.size() + 1];
                    String[] categorySet = new String[categoryDisplay.size() + 1];

                    categoryDisplaySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Payment Terms");
                    categorySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Payment Terms");

                    for (int i = 0; i < categoryDisplay.size(); i++) {
                        categoryDisplaySet[i + 1] = categoryDisplay.get(i);
                        categorySet[i + 1] = categoryValue.get(i);
                    }

                    LinearLayout rightSideLayout = (LinearLayout) paymentTerms.findViewById(R.id.rightSide);
                    if (rightSideLayout != null)
                        rightSideLayout.setOnClickListener(null);

                    int position = 0;
                    for (int i = 0; i < categorySet.length; i++) {
                        // Matches the stored payment terms against the values; no match leaves the
                        // prompt selected.
                        if (categorySet[i].equals(payment_terms)) {

                            position = i;
                            break;
                        }
                    }

                    paymentTerms.configureAgain(activity, categoryDisplaySet, categorySet, false);
                    paymentTerms.setSelectedItemsIndex(position);
                    paymentTerms.configureSelectedItem();
                    // Locked unless Edit has already been pressed, in a single call.
                    paymentTerms.setDisable(!isEditable);

                }
            }

            @Override
            public void postFailed(DotFormPost dotFormPost, String elementId, String failMessage) {
            }
        });
        xmwSPaDistLocationService.execute(this.getXmwActivity());
    }

    /**
     * Same pattern for the order type. A late answer leaves it enabled after Edit.
     */
    private void setOrderType(String requirementType) {


        DotFormPost threadPost = new DotFormPost();
        threadPost.setModuleId(ClientVariable.currentModuleContext());
        // Order-type rows come from the SPA_ORDER_REQUIREMENT adapter.
        threadPost.setAdapterId("SPA_ORDER_REQUIREMENT");
        threadPost.setDocId("SPA_ORDER_REQUIREMENT");
        threadPost.setAdapterType("SEARCH_JDBC");
        threadPost.getPostData().put("SEARCH_BY", "SBC");
        threadPost.getPostData().put("SEARCH_TEXT", "");

        XMWSearchService xmwSPaDistLocationService = new XMWSearchService(threadPost, "elementId:SPA_SHIP_TO_CITY", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dotFormPost, String elementId, SearchResponse searchResponse) {
                if (searchResponse != null && searchResponse.getSearchRecord() != null && searchResponse.getSearchRecord().size() > 0) {
                    ArrayList<String> categoryDisplay = new ArrayList<>();
                    ArrayList<String> categoryValue = new ArrayList<>();
                    for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                        ArrayList<String> searchRecord = searchResponse.getSearchRecord().get(i);
                        if (searchRecord.size() > 1) {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(1));
                        } else {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(0));

                        }
                    }
                    String[] categoryDisplaySet = new String[categoryDisplay.size() + 1];
                    String[] categorySet = new String[categoryDisplay.size() + 1];

                    categoryDisplaySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Order Type");
                    categorySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Order Type");

                    for (int i = 0; i < categoryDisplay.size(); i++) {
                        categoryDisplaySet[i + 1] = categoryDisplay.get(i);
                        categorySet[i + 1] = categoryValue.get(i);
                    }

                    LinearLayout rightSideLayout = (LinearLayout) orderType.findViewById(R.id.rightSide);
                    if (rightSideLayout != null)
                        rightSideLayout.setOnClickListener(null);

                    int position = 0;
                    for (int i = 0; i < categorySet.length; i++) {
                        // Compared with the stored requirement type; openNextFargment later reads
                        // the selected category and value of this field.
                        if (categorySet[i].equals(requirementType)) {
                            position = i;
                            break;
                        }
                    }


                    orderType.configureAgain(activity, categoryDisplaySet, categorySet, false);
                    orderType.setSelectedItemsIndex(position);
                    orderType.configureSelectedItem();
                    // As with payment terms, the field stays unlocked when the answer comes after
                    // Edit.
                    orderType.setDisable(!isEditable);

                }
            }

            @Override
            public void postFailed(DotFormPost dotFormPost, String elementId, String failMessage) {
            }
        });
        xmwSPaDistLocationService.execute(this.getXmwActivity());
    }



    /**
     * Built from the form's local master data instead of a search, so it completes before
     * handleNetworkResponse goes on and then starts the three lookups that depend on the vertical.
     */
    private void setBusinessVertical(String vertical) {

        DotFormElement ele;
        // Assumes the form defines a BUSINESS_VERTICAL element; its display text becomes part of
        // the prompt.
        ele = dotForm.getFormElements().get("BUSINESS_VERTICAL");
        String labelName = ele.getDisplayText();
        ArrayList<Object> spaData = DotFormDraw.getMasterValueForComponent(ele.getElementId(), ele.getMasterValueMapping());
        // The master list holds values at index 0 and display texts at index 1. When it is null
        // nothing is shown and none of the dependent lookups are started.
        if (spaData != null) {
            String[] categoryDisplay = (String[]) spaData.get(1);
            String[] categoryValue = (String[]) spaData.get(0);
            ArrayList<String> spaCategoryDisplay = new ArrayList<>();
            ArrayList<String> spaCategoryValue = new ArrayList<>();
            // Both arrays are walked by the display length, so they are expected to be the same
            // size.
            for (int i = 0; i < categoryDisplay.length; i++) {
                spaCategoryValue.add(categoryValue[i]);
                spaCategoryDisplay.add(categoryDisplay[i]);
            }
            String[] categoryDisplaySet = new String[spaCategoryDisplay.size() + 1];
            String[] categorySet = new String[spaCategoryDisplay.size() + 1];

            categoryDisplaySet[0] = (activity.getResources().getString(R.string.select_one) + " " + labelName);
            categorySet[0] = (activity.getResources().getString(R.string.select_one) + " " + labelName);

            for (int i = 0; i < spaCategoryDisplay.size(); i++) {
                categoryDisplaySet[i + 1] = spaCategoryDisplay.get(i);
                categorySet[i + 1] = spaCategoryValue.get(i);
            }
            // Both stay null, and position stays 0, when no entry matches the vertical.
            String spaSelectedCategory = null;
            String spaSelectedBusiness = null;
            int position = 0;
            // display entries have the form "<code>-<vertical>"
            for (int i = 1; i < categoryDisplaySet.length; i++) {
                // Starts at 1 to skip the prompt. For an entry "AB-Cables" with vertical "Cables",
                // the code "AB" and the name "Cables" are kept and position becomes that index.
                String[] parts = categoryDisplaySet[i].split("-");
                if (parts[1].equals(vertical)) {
                    spaSelectedCategory = parts[0];
                    spaSelectedBusiness = parts[1];
                    position = i;
                    break;
                }
            }

            LinearLayout rightSideLayout = (LinearLayout) businessVertical.findViewById(R.id.rightSide);
            rightSideLayout.setOnClickListener(null);

            businessVertical.configureAgain(activity, categoryDisplaySet, categorySet, false);
            businessVertical.setSelectedItemsIndex(position);
            businessVertical.configureSelectedItem();
            // Locked here regardless of isEditable; only the Edit button unlocks it.
            businessVertical.setDisable(true);
            // Ship-to and bill-to lookups get the code part while the approver lookup gets the
            // vertical name; both are null when nothing matched.
            setShipTo(spaSelectedCategory);
            networkCallforSpaApprover(spaSelectedBusiness);
            networkCallForBillToShipToCode(spaSelectedCategory);
        }
    }
    /**
     * Fills the inherited catBillTo and catShipTo for the selected vertical code and the signed-in
     * user.
     */
    private void networkCallForBillToShipToCode(String businessVertical1) {
        SharedPrefMedi instance = SharedPrefMedi.getInstance();
        DotFormPost dotFormPost = new DotFormPost();
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.setDocId("CUSTOMER_BILL_TO_SHIP_TO");
        dotFormPost.setAdapterType("SEARCH_JDBC");
        dotFormPost.getPostData().put("SEARCH_BY", "SBC");
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical1);
        // The user name is the registry id kept by SharedPrefMedi.
        dotFormPost.getPostData().put("USERNAME", instance.getRegistryId(getContext()));


        XMWSearchService xmwSPaDistLocationService = new XMWSearchService(dotFormPost, "elementId" + "CUSTOMER_BILL_TO_SHIP_TO",
                new XMWSearchServiceListener() {
                    @Override
                    public void postSuccess(DotFormPost dotFormPost, String elementId, SearchResponse searchResponse) {
                        // Every record overwrites both fields, so the last record's first column
                        // becomes catBillTo and its second becomes catShipTo.
                        for(int i=0;i<searchResponse.getSearchRecord().size();i++) {
                            ArrayList<String>dta = searchResponse.getSearchRecord().get(i);
                            catBillTo=dta.get(0);
                            catShipTo=dta.get(1);
                            Log.d("dDta", String.valueOf(dta));
                        }

                    }

                    @Override
                    public void postFailed(DotFormPost dotFormPost, String elementId, String failMessage) {

                    }
                });
        xmwSPaDistLocationService.execute(this.getXmwActivity());
    }

    /**
     * Finds the chairman and the sales head for the given vertical name among the approver rows
     * for the current user.
     */
    private void networkCallforSpaApprover(String businessVertical1) {
         DotFormPost dotFormPost = new DotFormPost();

         dotFormPost.setModuleId(ClientVariable.currentModuleContext());
         dotFormPost.setDocId("SPA_APPROVER");
         dotFormPost.getPostData().put("SEARCH_BY", "SBC");
         dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("USERNAME",  SharedPrefMedi.getInstance().getRegistryId(activity));

         XMWSearchService xmwSPaDistLocationService = new XMWSearchService(dotFormPost, "elementId:CUSTOMER_LOCATIONS_SHIP_TO",
                new XMWSearchServiceListener() {
                    @Override
                    public void postSuccess(DotFormPost dotFormPost, String elementId, SearchResponse searchResponse) {

                        // No rows leaves chairman and salesHead as they were.
                        if (searchResponse != null && searchResponse.getSearchRecord() != null && searchResponse.getSearchRecord().size() > 0) {
                            for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                                ArrayList<String> searchRecordval = searchResponse.getSearchRecord().get(i);
                                String salesHeadKey = searchRecordval.get(0);
                                String salesHeadValue = searchRecordval.get(1);
                                // Values are comma separated and the part after the first comma is
                                // kept: a row ["CHAIRMAN", "X,Y"] sets chairman to "Y".
                                if (salesHeadKey.equals("CHAIRMAN")) {
                                     String[] chairman1 = salesHeadValue.split(",");
                                    chairman=chairman1[1];
                                    Log.d("chairman",String.valueOf(chairman));

                                } else if((salesHeadKey.equals(businessVertical1))){
                                     String[] salesHead_final = salesHeadValue.split(",");
                                    salesHead=salesHead_final[1];
                                    Log.d("salesHead",salesHead);

                                }
                            }
                        }
                    }
                    @Override
                    public void postFailed(DotFormPost dotFormPost, String elementId, String failMessage) {

                    }
                });
        xmwSPaDistLocationService.execute(this.getXmwActivity());

    }



    /**
     * Fills the ship-to drop-down for the vertical code. It is the only lookup that dismisses the
     * progress dialog from inflateScreen.
     */
    private void setShipTo(String spaSelectedCategory) {
        DotFormPost threadPost = new DotFormPost();

        threadPost.setModuleId(ClientVariable.currentModuleContext());
        threadPost.setAdapterId("CUSTOMER_LOCATIONS_SHIP_TO");
        threadPost.setDocId("CUSTOMER_LOCATIONS_SHIP_TO");
        threadPost.setAdapterType("SEARCH_JDBC");
        threadPost.getPostData().put("SEARCH_BY", "SBC");
        threadPost.getPostData().put("SEARCH_TEXT", "");
        // The vertical code narrows the locations; it is null when no vertical matched.
        threadPost.getPostData().put("BUSINESS_VERTICAL",spaSelectedCategory);

        XMWSearchService xmwSPaDistLocationService = new XMWSearchService(threadPost, "elementId:CUSTOMER_LOCATIONS_SHIP_TO", new XMWSearchServiceListener() {
            @Override
            public void postSuccess(DotFormPost dotFormPost, String elementId, SearchResponse searchResponse) {
                if (searchResponse != null && searchResponse.getSearchRecord() != null && searchResponse.getSearchRecord().size() > 0) {
                    ArrayList<String> categoryDisplay = new ArrayList<>();
                    ArrayList<String> categoryValue = new ArrayList<>();
                    for (int i = 0; i < searchResponse.getSearchRecord().size(); i++) {
                        ArrayList<String> searchRecord = searchResponse.getSearchRecord().get(i);
                        if (searchRecord.size() > 1) {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(1));
                        } else {
                            categoryValue.add(searchRecord.get(0));
                            categoryDisplay.add(searchRecord.get(0));

                        }
                    }
                    // As in the other lookups, prompt at index 0 and records from index 1.
                    String[] categoryDisplaySet = new String[categoryDisplay.size() + 1];
                    String[] categorySet = new String[categoryDisplay.size() + 1];

                    categoryDisplaySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Ship To");
                    categorySet[0] = (activity.getResources().getString(R.string.select_one) + " " + "Ship To");

                    for (int i = 0; i < categoryDisplay.size(); i++) {
                        categoryDisplaySet[i + 1] = categoryDisplay.get(i);
                        categorySet[i + 1] = categoryValue.get(i);
                    }
                    int position = 0;
                    // shipToData is read when the answer arrives; it is set in
                    // handleNetworkResponse after this lookup was started.
                    for (int i = 0; i < categorySet.length; i++) {
                        if (categorySet[i].equals(shipToData)) {
                            position = i;
                            break;
                        }
                    }

                    LinearLayout rightSideLayout = (LinearLayout) shipTo.findViewById(R.id.rightSide);
                    if (rightSideLayout != null)
                        rightSideLayout.setOnClickListener(null);
                    shipTo.configureAgain(activity, categoryDisplaySet, categorySet, false);
                    shipTo.setSelectedItemsIndex(position);
                    shipTo.configureSelectedItem();
                    // Locked unless Edit was pressed before the answer arrived.
                    shipTo.setDisable(!isEditable);
                }
                // Dismisses the dialog shown in inflateScreen, whatever the result.
                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
            }

            @Override
            public void postFailed(DotFormPost dotFormPost, String elementId, String failMessage) {
                // On failure the field is left unfilled but the dialog is still closed.
                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
            }
        });
        xmwSPaDistLocationService.execute(this.getXmwActivity());
    }

    /**
     * Builds the SPA_REQUEST_DETAIL body: auth token and request id at the top level, and user
     * name, an empty account number and the same request id inside "data".
     */
    private JSONObject createJson() {
        SharedPrefMedi instance = SharedPrefMedi.getInstance();
        JSONObject jsonObject=new JSONObject();
        JSONObject data=new JSONObject();
        try {
            jsonObject.put("opcode","SPA_REQUEST_DETAIL");
            jsonObject.put("authToken",instance.getAuthToken(getActivity()));
            // The id comes from the map the previous screen passed in under "requestId".
            jsonObject.put("SPAHREFID", dataForNextScreenDisplay.get("requestId"));


            data.put("USERNAME",instance.getRegistryId(getActivity()));
            data.put("ACCOUNT_NUMBER","");
            data.put("SPAHREFID", dataForNextScreenDisplay.get("requestId"));

            jsonObject.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void openNextFargment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        UpdateSpaLineItems spaLineItems = new UpdateSpaLineItems();
        Bundle bundle = new Bundle();
        String pincodeShipTo;
        String orderTypes, endcustid;
        // "Other", compared ignoring case, means a typed address: pincode, city and state joined
        // by commas, for example "123456,CityA,StateA". Otherwise the selected ship-to is sent as
        // is.
        if (shipTo.getSelectedCategory().equalsIgnoreCase("Other")) {
            pincodeShipTo = pincode.getText().toString() + "," + city.getSelectedCategory() + "," + state.getSelectedCategory();
        } else {
            pincodeShipTo = shipTo.getSelectedCategory();
        }
        // Both branches take the selected value as the order type; they differ only in the end
        // customer id, a single space for "Stock" and the inherited ufmrefid otherwise.
        if (orderType.getSelectedCategory().equals("Stock")) {
            orderTypes = orderType.getSelectedValue();
            endcustid = " ";
        } else {
            orderTypes = orderType.getSelectedValue();
            endcustid = ufmrefid;
        }
        // The request id is passed on unless the status is "expired" or "rejected", in which case
        // spaRefId is null.
        if(!(dataForNextScreenDisplay.get("status").equals("expired") || dataForNextScreenDisplay.get("status").equals("rejected")))
            spaRefId=(String) dataForNextScreenDisplay.get("requestId");
        else
            spaRefId=null;

        bundle.putString("spaRefId",spaRefId);
        // Tells the next screen whether Edit was pressed here.
        bundle.putBoolean("isEditable",isEditable);
        bundle.putString("freight_terms", freightTerms.getSelectedValue());
        bundle.putString("opportunity", opportunityName.getText().toString().trim());
        bundle.putString("reference_no", referenceNo.getText().toString().trim());
        bundle.putString("shipto", pincodeShipTo);
        bundle.putString("status",(String) dataForNextScreenDisplay.get("status") );
        // The code derived in handleNetworkResponse, not the full selected category, which is sent
        // separately as catBusinessVertical.
        bundle.putString("businessVerticalCode",businessVericalCode);
        bundle.putString("payment_terms", paymentTerms.getSelectedValue());
        bundle.putString("requirementType", orderTypes);
        bundle.putString("endCustomerRefId", endcustid);
        bundle.putString("orderBarginType", "Rate");
        bundle.putString("no_of_shipment_lots", noOfShipment.getText().toString());
        // These four come from the asynchronous lookups; if a lookup has not answered or failed,
        // the bundle gets whatever the inherited field already held.
        bundle.putString("catShipTo", catShipTo);
        bundle.putString("catBillTo", catBillTo);
        bundle.putString("chairman", chairman);
        bundle.putString("salesHead", salesHead);
        bundle.putString("catBusinessVertical", businessVertical.getSelectedCategory());
        // Sent as a Serializable, so every line in spaLines must itself be serializable.
        bundle.putSerializable("spaLines", spaLines);
        spaLineItems.setArguments(bundle);
        // Added to the back stack, so Back returns to this screen.
        fragmentTransaction.replace(R.id.menu_detail_container, spaLineItems).addToBackStack(null).commit();
    }
}
