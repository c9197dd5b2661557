/*
 * Shows the outcome of an order submission and lets the user confirm or cancel the resulting
 * orders. onCreate unpacks the response passed through the arguments into a list of order headers,
 * a map from header id to that order's lines, and a summed order total. onCreateView then fills
 * the header views from the first order, attaches a list adapter to the same header list and map,
 * and wires the buttons and the select-all checkbox, which change the confirmation flag on every
 * header. Submitting posts a reConfirmationV2 request built from those flags and shows the
 * server's message in a dialog whose OK pops the back stack. onCreate must run before
 * onCreateView, because the view code reads the fields it fills.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.adapters.CreateOrderStatusAdapter;
import com.norbetix.selranix.polycabsfa.models.CreateOrderStatusResponse;
import com.norbetix.selranix.polycabsfa.models.PlacedOrderResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state is set in onCreate from the arguments, then read by the view setup, the
 * listeners and the request builder.
 */
public class CreateOrderStatus extends XMWFragment {
    XMWActivity activity;

    TextView value_order_no, value_tracker_id, value_order_total;
    TextView value_po, value_customer_po,
            value_po_date, value_order_type, value_order_status, value_status_message, value_bill_to, value_ship_to,
            value_bill_to_address, value_ship_to_address;
    TextView label_po, label_po_date,
            label_order_status, label_status_message, label_bill_to, label_ship_to, value_line_tax_amount,
            value_line_amount, label_line_amount, label_line_tax_amount,
            label_order_no, value_tot_line_amount, label_total, label_tot_line_amount;
    /**
     * billTo, shipTo and accountNo come from the first header only; registryId and authToken are
     * loaded from shared preferences in onCreateView.
     */
    String accountNo,trackerId, registryId, authToken, businessVertical, billTo, shipTo, jsonResponseString;
    /**
     * Maps each header id to its order's lines, keeping response order; a repeated header id
     * replaces the earlier lines, so the map can hold fewer entries than soHeaderList.
     */
    LinkedHashMap<String, ArrayList<CreateOrderStatusResponse.OrderDetail.SoLine>> map = new LinkedHashMap<>();

    RecyclerView recyclerView;
    LinearLayout layoutCards;
    XMWButton cancel, confirm;
    Button btn_cancel, btn_submit;
    TextView headline;
    XMWButton close;
    DotForm dotForm;
    DotFormPost dotFormPost;
    SharedPrefMedi sharedPrefMedi;
    JSONObject jsonResponse;
    CreateOrderStatusResponse responsePojo;
    CreateOrderStatusAdapter adapter;
    /**
     * One header per order detail, in response order. The adapter holds this same list, so flag
     * and checked changes made by the listeners show after notifyDataSetChanged.
     */
    ArrayList<CreateOrderStatusResponse.OrderDetail.SoHeader> soHeaderList  =new ArrayList<>();
    CheckBox checkBox;
    /**
     * Float running total that is only logged; the displayed total comes from totalSumDecimal,
     * which avoids float rounding.
     */
    float totalSum = 0;
    private BigDecimal totalSumDecimal = BigDecimal.ZERO;

    /**
     * Puts the response object itself under "JSON_STRING" as a Serializable; onCreate reads it
     * back under the same key.
     */
    public static CreateOrderStatus getInstance(CreateOrderStatusResponse res, String trackerId,
                                                String businessVertical) {
        CreateOrderStatus createOrderStatus = new CreateOrderStatus();
        Bundle bundle = new Bundle();
        bundle.putSerializable("JSON_STRING", res);
        bundle.putString("BUSINESS_VERTICAL", businessVertical);
        bundle.putString("TRACKER_ID",trackerId);

        createOrderStatus.setArguments(bundle);
        return createOrderStatus;
    }
    /**
     * Builds exactly the same arguments as the three-argument overload; the int is not stored.
     */
    public static CreateOrderStatus getInstance(CreateOrderStatusResponse res, String trackerId,
                                                String businessVertical,int i) {
        CreateOrderStatus createOrderStatus = new CreateOrderStatus();
        Bundle bundle = new Bundle();
        bundle.putSerializable("JSON_STRING", res);
        bundle.putString("BUSINESS_VERTICAL", businessVertical);
        bundle.putString("TRACKER_ID",trackerId);

        createOrderStatus.setArguments(bundle);
        return createOrderStatus;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a DashBoardActivity.
        activity = (DashBoardActivity) getActivity();
        UtilsSelranix.hideKeyboard(activity);
        // onCreateView dereferences responsePojo, so the fragment has to be created through
        // getInstance for this branch to run.
        if (getArguments() != null) {
            responsePojo = (CreateOrderStatusResponse) getArguments().getSerializable("JSON_STRING");
            for (int i = 0; i < responsePojo.getOrderDetails().size(); i++) {
                soHeaderList.add(responsePojo.getOrderDetails().get(i).getSoHeader());
            }
            // The first header supplies bill-to, ship-to and account number for the whole request;
            // an empty order list throws IndexOutOfBoundsException here.
            billTo = soHeaderList.get(0).getBillTo();
            shipTo = soHeaderList.get(0).getShipTo();
            accountNo = soHeaderList.get(0).getAccountNumber();
            trackerId= getArguments().getString("TRACKER_ID");
            // Null totals are skipped. Commas are stripped because Float.parseFloat and BigDecimal
            // both reject grouping separators: "1,234.50" and "100" add up to 1334.50. A value
            // that is still not numeric throws NumberFormatException.
            for(int i = 0;i<responsePojo.getOrderDetails().size();i++){
                if (responsePojo.getOrderDetails().get(i).getSoHeader().getLINE_TOTAL_SUM() != null) {
                   String val= getStringWithoutComma(responsePojo.getOrderDetails().get(i).getSoHeader().getLINE_TOTAL_SUM());
                   totalSum = totalSum + Float.parseFloat(val) ;
                   // trim is needed because Float.parseFloat ignores surrounding whitespace but
                   // the BigDecimal constructor rejects it.
                   totalSumDecimal = totalSumDecimal.add(new BigDecimal(val.trim()));
                    Log.d("totalSum", String.valueOf(totalSum));

                }
            }



            // Keys each order's lines by its header id so the adapter can look them up per header.
            for(int i = 0;i<responsePojo.getOrderDetails().size();i++){
                map.put(responsePojo.getOrderDetails().get(i).getSoHeader().getHeaderId(),responsePojo.getOrderDetails().get(i).getSoLines());
            }
            Log.d("res", String.valueOf(responsePojo));
            businessVertical = getArguments().getString("BUSINESS_VERTICAL");



        }
    }

    /**
     * Copies every character except ',', so "12,345.00" becomes "12345.00" and an empty string
     * stays empty. A null argument throws, which is why the caller checks for null first.
     */
    private String getStringWithoutComma(String total) {
        String temp="";
        for(int i = 0;i<total.length();i++){
            char ch = total.charAt(i);
            if(ch != ','){
                temp=temp+ch;
            }
        }
        return temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_order_result_screen, container, false);
        inflateScreen(view);
        // Reads totalSumDecimal and trackerId, so onCreate must already have run and the views
        // must be inflated.
        setHeaderdata();
        setTypefaceHeader();

        // createJson later puts registryId in the request as user_id, so these credentials must
        // load before any submit.
        sharedPrefMedi = SharedPrefMedi.getInstance();
        getLocalStorageCredentials();

        // Creates the adapter, which the error loop below calls, so it must come first.
        handleRecyclerView();
        for(int k = 0;k<responsePojo.getOrderDetails().size();k++){


            // For each order flagged "E", every line's error message is scanned for numbers, the
            // header's error message is appended, and a new list is passed to the adapter once per
            // line. A null status flag throws here.
            if(responsePojo.getOrderDetails().get(k).getSoHeader().getStatusFlag().equalsIgnoreCase("E")) {
                for (int j = 0; j < responsePojo.getOrderDetails().get(k).getSoLines().size(); j++){
                    ArrayList<String> list=UtilsSelranix.findNumbersInMessage(responsePojo.getOrderDetails().get(k).getSoLines().get(j).getErrorMessage());
                    list.add(responsePojo.getOrderDetails().get(k).getSoHeader().getErrorMessage());
                    adapter.setNumberList(list);
                }

            }

        }
        // Submit goes ahead only when validation finds at least one header with a confirmation
        // flag; otherwise a toast asks the user to select items.
        btn_submit.setOnClickListener(v -> {
            if (validation()) {
                networkCallToSubmitOrders();
            }
            else {
                XMWToast.makeText(activity, "Please Select Items", Toast.LENGTH_LONG).show();
            }
        });
        // Marks every header "Cancel" and submits at once, skipping validation.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0;i<soHeaderList.size();i++) {
                    soHeaderList.get(i).setConformation_flag("Cancel");
                }
                networkCallToSubmitOrders();
            }
        });

     // Select-all: checking sets every header to "Confirm" and checked, unchecking sets every
     // header to "Cancel" and unchecked; the adapter then redraws all rows.
     checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
             if(checked){
                 for(int i = 0;i<soHeaderList.size();i++) {
                     soHeaderList.get(i).setConformation_flag("Confirm");
                 }
                 for(int i = 0;i<soHeaderList.size();i++) {
                     soHeaderList.get(i).setSetChecked(true);
                 }
                 adapter.notifyDataSetChanged();
             }else{
                 for(int i = 0;i<soHeaderList.size();i++) {
                     soHeaderList.get(i).setConformation_flag("Cancel");
                 }
                 for(int i = 0;i<soHeaderList.size();i++) {
                     soHeaderList.get(i).setSetChecked(false);

                 }
                 adapter.notifyDataSetChanged();

             }
         }
     });



        return view;
    }
    /**
     * Returns true at the first header with a non-null flag; an empty list, or one where no flag
     * is set, gives false.
     */
    private boolean validation() {
        for (CreateOrderStatusResponse.OrderDetail.SoHeader soHeader : soHeaderList) {
            if (soHeader.getConformation_flag()!= null) {
               return true;
            }
        }
        return false;
    }

    /**
     * Does nothing without a network connection, and shows no message in that case.
     */
    private void networkCallToSubmitOrders() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObjectRequest = createJson();
            if (jsonObjectRequest != null) {
                XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                // The auth token stays out of the log
                Log.e("CreateOrderProductListFormSPA", "Submitaction-Request = " + jsonObjectRequest.optJSONObject("data"));
                // POSTs to the shared opcode endpoint; the progress dialog is dismissed in both
                // the success and the error listener.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObjectRequest,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                PlacedOrderResponse orderResult = new Gson().fromJson(response.toString(), PlacedOrderResponse.class);
                                Log.e("CreateOrderProductListFormSPA", "onResponse = " + response.toString());
                                // Success and failure both lead to the same dialog, which shows
                                // the server's first message.
                                if (orderResult.getStatus().equalsIgnoreCase("Success")) {
                                    showDialog(orderResult);
                                } else {
                                    showDialog(orderResult);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request closes the progress dialog and shows a message; the
                        // screen stays as it was.
                        UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                        XMWToast.makeText(activity, "Unable to submit orders, please try again", Toast.LENGTH_LONG).show();
                    }
                });

                // A 60 second timeout with zero retries, so the POST is sent at most once per tap.
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(new Date());
                // The request runs asynchronously; the listeners above fire later on the main
                // thread.
                VolleySingleton.getInstance(activity).addToRequestQueue(request);
            }


        }


    }

    /**
     * Uses the first responseData entry as the message, so an empty list throws. The dialog cannot
     * be dismissed except with OK, and OK always clears the back stack.
     */
    private void showDialog(PlacedOrderResponse orderResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.create();
        builder.setMessage(orderResult.getResponseData().get(0).getMessage());
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearStack();


            }

        });

        builder.show();


    }

    private void handleRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same list and map objects this fragment changes, not copies
        // made here.
        adapter = new CreateOrderStatusAdapter(getActivity(), soHeaderList,map);
        recyclerView.setAdapter(adapter);
    }

    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        // authToken is stored here, but createJson reads the token from preferences again.
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    /**
     * Only the views used later are looked up; the other TextView fields stay null. The checkbox
     * uses the appcompat framework id, not an app layout id.
     */
    private void inflateScreen(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        value_tracker_id =  view.findViewById(R.id.value_tracker_id);
        value_order_total =  view.findViewById(R.id.value_order_total);
        value_customer_po = view.findViewById(R.id.value_customer_po);
        value_po_date = view.findViewById(R.id.value_po_date);
        value_order_type =  view.findViewById(R.id.value_order_type);
        value_bill_to_address = view.findViewById(R.id.value_bill_to_address);
        value_ship_to_address = view.findViewById(R.id.value_ship_to_address);
        // The checkbox is looked up by the appcompat library id rather than an app layout id.
        checkBox = view.findViewById(androidx.appcompat.R.id.checkbox);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_submit = view.findViewById(R.id.btn_submit);






    }

    /**
     * Shows header fields from the first order only. The total is formatted to two decimals, so
     * 1334.5 is shown as "1334.50"; String.format uses the default locale, so the decimal
     * separator follows that locale.
     */
    public void setHeaderdata() {
        value_tracker_id.setText(trackerId);
        value_customer_po.setText(responsePojo.getOrderDetails().get(0).getSoHeader().getCustomerPo());
        value_po_date.setText(responsePojo.getOrderDetails().get(0).getSoHeader().getPoDate());
        value_order_type.setText(responsePojo.getOrderDetails().get(0).getSoHeader().getOrderType());
        value_bill_to_address.setText(responsePojo.getOrderDetails().get(0).getSoHeader().getBillToAddress());
        value_ship_to_address.setText(responsePojo.getOrderDetails().get(0).getSoHeader().getShipToAddress());
        String val = (String.format("%.02f", totalSumDecimal));
        value_order_total.setText(String.valueOf(val));
    }

    public void setTypefaceHeader() {

    }

    /**
     * Builds {opcode, authToken, data:{user_id, tracker_id, account_number, bill_to, ship_to,
     * confirmation_detail:[{confirmation_flag, header_id}]}}.
     */
    public JSONObject createJson() {
        JSONObject requestObj = new JSONObject();
        JSONObject jsonObject = null;
        JSONArray jsonArray= new JSONArray();

        try {
            requestObj.put("opcode", "reConfirmationV2");
            requestObj.put("authToken", SharedPrefMedi.getInstance().getAuthToken(activity));

            jsonObject = new JSONObject();
            jsonObject.put("user_id", registryId);
            jsonObject.put("tracker_id",trackerId);
            jsonObject.put("account_number", accountNo);
            jsonObject.put("bill_to", billTo);
            jsonObject.put("ship_to", shipTo);

            for(int i =0;i<soHeaderList.size();i++){

                // Orders with status "E" are left out of confirmation_detail. A null confirmation
                // flag makes JSONObject.put drop the key, so that entry carries only header_id.
                if(!soHeaderList.get(i).getStatusFlag().equalsIgnoreCase("E")){
                    JSONObject json=new JSONObject();
                    json.put("confirmation_flag", soHeaderList.get(i).getConformation_flag());
                    json.put("header_id", soHeaderList.get(i).getHeaderId());
                    jsonArray.put(json);
                }
            }

            jsonObject.put("confirmation_detail", jsonArray);
            requestObj.put("data", jsonObject);

        } catch (JSONException e) {
            // On a JSONException the partly built object is still returned.
            e.printStackTrace();
        }
        return requestObj;
    }

    /**
     * OK on a "cancel" flag clears the back stack; any other flag goes back one step. A null flag
     * throws when OK is pressed.
     */
    public void showDialog(String text,String setConfirmFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.create();
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(setConfirmFlag.equalsIgnoreCase("cancel")){
                    clearStack();
                }else{
                    activity.onBackPressed();
                }

            }

        });

        builder.show();
    }

    public void clearStack() {
        // Pops all back stack entries except the bottom two
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            // The count is read once because popBackStack is asynchronous and the count does not
            // change until the pops run.
            int backStackEntryCount = fm.getBackStackEntryCount();

            // With 5 entries this pops 3; with 2 or fewer the loop does not run.
            for (int i = 0; i < backStackEntryCount - 2; i++) {
                fm.popBackStack();
            }
        }
    }

}
