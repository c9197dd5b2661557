/*
 * Loads and submits an SPA order, built on CreateOrderProductListFormSPA. When the view is created
 * it posts a get_warehouse request, passes the returned org code into a getcreateorderexcel_spa
 * inventory request built from the constructor's spaLines, and hands the result rows to
 * DotFormDrawPolySPAPlaceOrder to draw. On submit it reads order lines from shared preferences,
 * overwrites their quantities with the drawn rows' entries, and posts createSalesOrderV2. A
 * SUCCESS reply gives a tracker id, which the inherited ping loop polls through
 * networkCallPingAction until the order is confirmed, fails, or the seconds counter reaches 300.
 * finalOrderLines is shared by the submit click, the request body and the ping check, so the click
 * must set it before either of the others runs.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.componentdrawpoly.DotFormDrawPolySPAPlaceOrder;
import com.norbetix.selranix.polycabsfa.models.CreateOrderStatusResponse;
import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.models.InventoryDataResponse;
import com.norbetix.selranix.polycabsfa.models.OrderLinesSpaList;
import com.norbetix.selranix.polycabsfa.models.WareHouseDataResposne;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the SPA-specific flow is added here: the two-step load of the product rows, the submit body
 * and the handling of the ping result. Fields such as activity, layoutRows, buttonSubmit, seconds
 * and trackerId are inherited.
 */
public class SpaPlaceOrder extends CreateOrderProductListFormSPA{

    /**
     * Replaced by the constructor argument. Each entry's product string gives a sku_code from its
     * first comma-separated part.
     */
    ArrayList<DraftDataResponse.Spaline> spaLines = new ArrayList<>();
    /**
     * Maps an item number to its 20 display strings. A repeated item number overwrites the earlier
     * entry.
     */
    HashMap<String, ArrayList<String>> checkedList = new HashMap<>();
    DotFormDrawPolySPAPlaceOrder dotFormDrawPolySPAPlaceOrder;
    LinearLayout layoutButtonHeader;
    /**
     * Null until the submit button is clicked. Both the order body and the ping check read it
     * afterwards.
     */
    ArrayList<OrderLinesSpaList> finalOrderLines;


    public SpaPlaceOrder(DotFormPost dotFormPostObj, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
                         HashMap<String, Object> dataForBusinessVerticalPost, Boolean addItem, ArrayList<DraftDataResponse.Spaline> spaLines) {
        super(dotFormPostObj, dataForNextScreenDisplay, dataForNextScreenPost, dataForBusinessVerticalPost, addItem);
        // The list is stored as given and is read only when the inventory request body is built.
        this.spaLines=spaLines;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contextView = super.onCreateView(inflater, container, savedInstanceState);

        // Built after super.onCreateView, so the inherited layout fields it receives are read once
        // the parent's view has been created.
        dotFormDrawPolySPAPlaceOrder = new DotFormDrawPolySPAPlaceOrder(activity, SpaPlaceOrder.this, mainLayout, layoutRows, businessVertical,
                listEditText, textNoItemsAdded);

        // Only attaches the submit listener. Nothing is sent until the user clicks.
        handleButtonClick();

        // Starts the load chain: warehouse first, then inventory from that response. The rows are
        // drawn asynchronously after both replies arrive.
        networkCallToGetWarehosuedata();

        // Must be looked up before hideExtraViews, which would otherwise dereference a null field.
        layoutButtonHeader = (LinearLayout) contextView.findViewById(R.id.layout_buttons_header);

        hideExtraViews();

        return contextView;
    }



    @Override
    public void onDestroy() {
        // Clears the order lines kept in shared preferences, which the submit click reads under
        // the key "orderLines", before the fragment is destroyed.
        sharedPrefMedi.clearOrderLines(getActivity());
        super.onDestroy();
    }

    private void hideExtraViews() {

        iconFavourite.setVisibility(View.GONE);
        layoutButtonHeader.setVisibility(View.GONE);
    }

    /**
     * Second step of the chain, started only from the warehouse response. The progress dialog is
     * dismissed in both listeners.
     */
    private void networkCallForInventoryData(String orgCode) {
        final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
        JSONObject jsonObject = createJsonForInventoryData(orgCode);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                // Gson maps the reply onto InventoryDataResponse. Its data list supplies one drawn
                // row per element.
                InventoryDataResponse responsePojo = new Gson().fromJson(response.toString(), InventoryDataResponse.class);
                insertItemsInLayout(responsePojo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
            }
        });

        // The first attempt gets a 60000 ms timeout. One retry is allowed, and with the default
        // backoff multiplier of 1 the retry's timeout becomes 60000 + 60000 × 1 = 120000 ms.
        int socketTimeOut = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        jsObjRequest.setTag(new java.util.Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);

    }

    /**
     * Builds the inventory request: opcode and auth token at the top level, with the customer
     * keys, the org code and one row per SPA line under "data".
     */
    private JSONObject createJsonForInventoryData(String orgCode) {

        SharedPrefMedi sharePrefMedi = SharedPrefMedi.getInstance();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonObject.put("opcode", "getcreateorderexcel_spa");
            jsonObject.put("authToken", sharePrefMedi.getAuthToken(getActivity()));
            // The cast requires the stored value to be a String or null; any other type throws
            // ClassCastException.
            jsonObjectData.put("BUSINESS_VERTICAL", (String) dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonObjectData.put("REGISTRY_ID", sharePrefMedi.getRegistryId(getActivity()));
            jsonObjectData.put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));
            jsonObjectData.put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
            jsonObjectData.put("org_code", orgCode);
            jsonObjectData.put("bu", dataForNextScreenPost.get("BUSINESS_VERTICAL_DATA"));

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObjectRows;
            String productSplitId[];
            for (int i = 0; i < spaLines.size(); i++) {
                // the SKU code is the first comma-separated part of the product
                productSplitId = spaLines.get(i).getProduct().split(",");
                jsonObjectRows = new JSONObject();
                // Row numbers are zero-based, so three SPA lines are sent as 0, 1 and 2.
                jsonObjectRows.put("S.no", i);
                // A product of "AB12,Copper cable" sends "AB12". A product with no comma sends the
                // whole string.
                jsonObjectRows.put("sku_code", productSplitId[0]);
                jsonObjectRows.put("quantity", spaLines.get(i).getQtyMtr());
                jsonObjectRows.put("user_price", spaLines.get(i).getSpaapproved());
                jsonArray.put(jsonObjectRows);
            }
            // The rows go in as a JSON text string, not as a nested JSON array.
            jsonObjectData.put("allrowdata", jsonArray.toString());
            jsonObject.put("data", jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * First call of the load chain. It shows no progress dialog; only the inventory step does.
     */
    private void networkCallToGetWarehosuedata() {

        JSONObject jsonObject = createJsonForWareHouseData();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WareHouseDataResposne responsePojo = new Gson().fromJson(response.toString(), WareHouseDataResposne.class);
                // The org code from this reply is the only value carried into the inventory
                // request.
                networkCallForInventoryData(responsePojo.getOrgCode());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        int socketTimeOut = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        jsObjRequest.setTag(new java.util.Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
    }
    private JSONObject createJsonForWareHouseData() {

        SharedPrefMedi sharePrefMedi = SharedPrefMedi.getInstance();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonObject.put("opcode", "get_warehouse");
            jsonObject.put("authToken", sharePrefMedi.getAuthToken(getActivity()));
            jsonObjectData.put("user_id", sharePrefMedi.getRegistryId(getActivity()));
            // ACCOUNT_NUMBER is filled from the BUSINESS_VERTICAL entry, the same value the
            // inventory body sends as BUSINESS_VERTICAL.
            jsonObjectData.put("ACCOUNT_NUMBER", (String) dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonObjectData.put("BILL_TO",  dataForNextScreenPost.get("BILL_TO"));
            jsonObjectData.put("SHIP_TO",  dataForNextScreenPost.get("SHIP_TO"));
            jsonObject.put("data", jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

/**
 * Turns each inventory row into a fixed 20-slot string list keyed by its item number, then draws
 * the whole map at once.
 */
private void insertItemsInLayout(InventoryDataResponse responsePojo) {
    for(int i=0; i<responsePojo.getData().size(); i++){
    ArrayList<String> itemDetails = new ArrayList<>();
    String itemNo = responsePojo.getData().get(i).getITEM_NO();
    // Adding at explicit indices into a fresh list works only because the indices run 0 to 19 in
    // order. Reordering these lines would throw IndexOutOfBoundsException.
    itemDetails.add(0,  responsePojo.getData().get(i).getITEM_NO());
    itemDetails.add(1, responsePojo.getData().get(i).getSHORTDESC());
    itemDetails.add(2, responsePojo.getData().get(i).getINVENTORY_ITEM_ID());
    itemDetails.add(3, responsePojo.getData().get(i).getUOM());
    itemDetails.add(4, responsePojo.getData().get(i).getCOLOR());
    itemDetails.add(5, responsePojo.getData().get(i).getCORE());
    itemDetails.add(6, responsePojo.getData().get(i).getSQUAREMM());
    itemDetails.add(7, responsePojo.getData().get(i).getVOLTAGE());
    itemDetails.add(8, responsePojo.getData().get(i).getUOMDESC());
    itemDetails.add(9, String.valueOf(responsePojo.getData().get(i).getLIST_PRICE()));
    itemDetails.add(10, responsePojo.getData().get(i).getINVOICE_DESC());
    itemDetails.add(11, responsePojo.getData().get(i).getSecondarySubCategory());
    // Slots 12, 13, 14 and 17 hold fixed values rather than values from the response.
    itemDetails.add(12,"0");
    itemDetails.add(13, "");
    itemDetails.add(14, "");
    itemDetails.add(15, responsePojo.getData().get(i).getPrimarySubCategory());
    itemDetails.add(16, responsePojo.getData().get(i).getSecondaryCategory());
    itemDetails.add(17, "FRHR");
    itemDetails.add(18, responsePojo.getData().get(i).getQuantity());
    itemDetails.add(19, String.valueOf(responsePojo.getData().get(i).getUserPrice()));
    // The map is a field, so entries from an earlier call stay in it alongside the new ones.
    checkedList.put(itemNo, itemDetails);
}
    // The full accumulated map is passed, not just the rows from this response.
    dotFormDrawPolySPAPlaceOrder.insertItems(checkedList, true);
}

    private void handleButtonClick() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<OrderLinesSpaList> orderLines = new ArrayList<>();
                // The stored lines, not the drawn rows, decide how many order lines are sent.
                // Quantities are the only values the screen can change.
                orderLines=sharedPrefMedi.getOrderLines(activity,"orderLines");
                Log.d("deeorderlines", String.valueOf(orderLines));
                finalOrderLines=orderLines;

                // take the quantities entered in the rows over into the order lines
                for(int i=0; i<finalOrderLines.size();i++)
                {
                    // Row i is matched by its "line_" + i tag. For example, the third stored line
                    // takes its quantity from the view tagged "line_2".
                    View layoutRows = SpaPlaceOrder.this.layoutRows.findViewWithTag("line_" + i);

                    // A stored line with no matching row keeps the quantity it already had.
                    if(layoutRows != null) {
                        EditText etQuantity = (EditText) layoutRows.findViewById(R.id.quantity_items);
                        // The raw text is copied unchecked, so an empty field is sent as an empty
                        // QTY.
                        finalOrderLines.get(i).setQuantity(etQuantity.getText().toString());
                    }
                }
                Log.d("orderlines", finalOrderLines.toString());
                // finalOrderLines has just been set, which is what createOrderLineJson and the
                // ping check read.
                networkCallSubmitaction();
            }
        });
    }

    @Override
    public void networkCallSubmitaction() {

        // Without a connection nothing is sent and no message is shown.
        if (CheckNetworkConnection.NetworkConnection(activity)) {

            JSONObject jsonObject = createOrderLineJson(finalOrderLines);
                if (jsonObject != null) {
                    // The dialog is created inside the check, so it appears only when a request is
                    // actually queued.
                    final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            try {
                                // A reply without "status" throws JSONException, which is printed.
                                // The first dialog is already dismissed by then.
                                if (response.getString("status").equals("SUCCESS")) {
                                    trackerId = response.getString("TRACKER_ID");
                                    progressDialogPingRequest=new XMWProgressDialog(activity);
                                    progressDialogPingRequest.show();
                                    // Keeps a separate dialog open for the whole polling phase.
                                    // networkCallPingAction dismisses it on every outcome that
                                    // ends the poll.
                                    pingNetworkCallRepeatedly(trackerId);
                                } else {
                                    showDialog(response.getString("message"));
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

                    int socketTimeOut = 60000;
                    // Zero retries, so Volley never sends the create-order request a second time
                    // after a timeout.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    jsObjRequest.setRetryPolicy(policy);
                    jsObjRequest.setTag(new java.util.Date());
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
                }
        }
    }

    /**
     * Builds the createSalesOrderV2 body: one header object plus one line object per entry of the
     * given list, both under "data".
     */
    private JSONObject createOrderLineJson(ArrayList<OrderLinesSpaList> finalOrderLines) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // The date field's d/M/yyyy text, parsed outside the try, so a missing or unparseable value
        // throws instead of being logged. The result is written as MM/dd/yyyy.
        String currentDate = sdf.format(new SimpleDateFormat("d/M/yyyy").parse((String) dataForNextScreenDisplay.get("DELIVERY_DATE"), new ParsePosition(0)));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "createSalesOrderV2");
            jsonObject.put("authToken", sharedPrefMedi.getAuthToken(activity));
            JSONObject jsonObjectData = new JSONObject();
            JSONObject jsonObjectHeader = new JSONObject();
            // registryId and singleTon are inherited fields, not values read from shared
            // preferences here.
            jsonObjectHeader.put("USERNAME", registryId);
            jsonObjectHeader.put("CUSTOMER_NAME", singleTon.getDealerName());
            jsonObjectHeader.put("ACCOUNT_NUMBER", (String) dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonObjectHeader.put("spa_payment_terms", dataForNextScreenPost.get("SPA_PAYMENT_TERMS"));
            jsonObjectHeader.put("spa_freight_terms", dataForNextScreenPost.get("SPA_FREIGHT_TERMS"));
            jsonObjectHeader.put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
            jsonObjectHeader.put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));
            jsonObjectHeader.put("REMARK", "");
            // The formatted date from above, despite its variable name.
            jsonObjectHeader.put("DELIVERY_DATE", currentDate);
            // The purchase number comes from the display map, while every other header value
            // except the date comes from the post map.
            jsonObjectHeader.put("PURCHASE_NUMBER", (String) dataForNextScreenDisplay.get("PURCH_NO"));
            jsonObjectHeader.put("IS_SPA", "YES");
            jsonObjectHeader.put("spa_request_id", dataForNextScreenPost.get("spa_request_id"));
            jsonObjectHeader.put("spa_attachment_id", dataForNextScreenPost.get("spa_attachment_id"));


            JSONArray jsonArrayLines = new JSONArray();
            JSONObject jsonObjectRows;
            for (int i = 0; i < finalOrderLines.size(); i++) {
                jsonObjectRows = new JSONObject();
                jsonObjectRows.put("INVENTORY_ITEM_ID", finalOrderLines.get(i).getInventoryItemId());
                jsonObjectRows.put("ITEM_CODE", finalOrderLines.get(i).getItemCode());
                jsonObjectRows.put("ITEM_DESC", finalOrderLines.get(i).getItemDesc());
                jsonObjectRows.put("UOM", finalOrderLines.get(i).getUom());
                jsonObjectRows.put("UOMDESC", finalOrderLines.get(i).getUomDesc());
                jsonObjectRows.put("QTY", finalOrderLines.get(i).getQuantity());
                jsonObjectRows.put("USER_PRICE", finalOrderLines.get(i).getUserPrice());
                jsonArrayLines.put(jsonObjectRows);
            }
            // Unlike the inventory request's rows, these lines go in as a real JSON array.
            jsonObjectData.put("pc_so_line_items", jsonArrayLines);
            jsonObjectData.put("pc_so_header", jsonObjectHeader);
            jsonObject.put("data", jsonObjectData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void networkCallPingAction() {

        // Each call sends one status request. Repeating the poll is left to the inherited ping
        // methods it calls back into.
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJsonPingAction();
            if(jsonObject != null) {

                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Parsed before the try, so a Gson failure is not caught by the
                        // JSONException handler below.
                        CreateOrderStatusResponse responsePojo = new Gson().fromJson(response.toString(), CreateOrderStatusResponse.class);

                        try {
                            // Once seconds reaches 300, any reply ends the poll with the generic
                            // failure message.
                            if(seconds < 300) {
                                if (response.getString("status").equals("ERROR")) {
                                    // Every branch that ends polling resets seconds to 0 and
                                    // dismisses the ping dialog, so a later submit starts a fresh
                                    // count.
                                    seconds = 0;
                                    progressDialogPingRequest.dismiss();
                                    showDialog(response.getString("message"));
                                } else {
                                    if (response.getJSONObject("so_header").getString("STATUS_FLAG").equals("S")) {

                                        // The order counts as complete only when so_lines has one
                                        // more entry than the submitted lines. For example, 3
                                        // submitted lines need 4 entries; any other count keeps
                                        // polling.
                                        if (response.getJSONArray("so_lines").length() == finalOrderLines.size() + 1) {

                                            seconds = 0;
                                            progressDialogPingRequest.dismiss();
                                            CreateOrderStatus fragCreateOrderStatus = CreateOrderStatus.getInstance(responsePojo, trackerId, businessVertical);
                                            // commitAllowingStateLoss lets the transaction run
                                            // even if the activity's state has already been saved
                                            // when the reply arrives.
                                            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container, fragCreateOrderStatus, "createOrderStatus").addToBackStack("createOrderStatus").commitAllowingStateLoss();
                                        } else {
                                            pingNetworkCallAgainIn10SecRepeatedly();//here we call ping request again recursively after every 10 seconds
                                        }
                                    } else if (response.getJSONObject("so_header").getString("STATUS_FLAG").equals("E") || response.getJSONObject("so_header").getString("STATUS_FLAG").equals("H")) {
                                        String errorMessage = response.getString("message");
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        List listError = UtilsSelranix.findNumbersInMessage(errorMessage);
                                        // If exactly four numbers are found in the message, it is
                                        // shown as a credit-limit message; any other count shows
                                        // the raw text.
                                        if (listError.size() == 4) {
                                            UtilsSelranix.showCreditLimitMessage(activity, listError);
                                        } else {
                                            showDialog(errorMessage);
                                        }
                                    } else {
                                        // Unlike the S case with too few lines, which waits 10
                                        // seconds, this branch uses the immediate ping method.
                                        pingNetworkCallRepeatedly(trackerId);
                                    }
                                }
                            }else {
                                // Reached only when the seconds limit has been passed.
                                seconds = 0;
                                progressDialogPingRequest.dismiss();
                                showDialog("Sorry, dut to some technical issue your order is not processed");
                            }
                        } catch (JSONException e) {
                            // A reply missing status, so_header, STATUS_FLAG or so_lines lands
                            // here and ends polling with the generic message.
                            e.printStackTrace();
                            seconds = 0;
                            progressDialogPingRequest.dismiss();
                            showDialog("Sorry, dut to some technical issue your order is not processed");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error stops polling silently: the counter is reset and the
                        // dialog closed, but no message is shown.
                        seconds = 0;
                        progressDialogPingRequest.dismiss();
                    }
                });

                int socketTimeOut = 60000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                jsObjRequest.setTag(new java.util.Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
            }

        }
    }




}
