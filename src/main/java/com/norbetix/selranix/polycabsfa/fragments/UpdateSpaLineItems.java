/*
 * Edits the lines of an existing SPA request and sends them back to the server as a draft or a
 * submission. onCreateView reads the header fields and existing lines from the arguments, turns
 * those lines into SpaCreateRequestData rows held in list, and wires the two save buttons. The
 * adapter, setDataInList and deleteItems change list afterwards, and deleteItems also records
 * removed rows in deletedLines. Saving first sets status, then collects a remark, plus an approval
 * authority kept in data for submission, through a popup. makeNetworkCallForSubmitSpa posts the
 * header and every row, and status then decides which outcome popup handles the reply.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.adapters.UpdateSpaLineAdapter;
import com.norbetix.selranix.polycabsfa.models.ProductDescriptionData;
import com.norbetix.selranix.polycabsfa.models.SpaCreateRequestData;
import com.norbetix.selranix.polycabsfa.models.SpaCreateRequestResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSpaLineItems extends SpaRequestForm {

    /**
     * Rows shown and sent. The field outlives view re-creation, so onCreateView fills it from the
     * arguments only while it is empty.
     */
    public ArrayList <SpaCreateRequestData> list = new ArrayList<>();
    UpdateSpaLineAdapter adapter;
    /**
     * Comes from the arguments and is then overwritten with draft or submitted by the buttons; the
     * response handler compares it with submitted.
     */
    public String status;
    public String requirementType;
    public  String referenceNo;
    public  String code;
    public String opportunity;
    public String paymentTerms;
    public String shipTo;
    public String spaRefId;
    public String freightTterms;
    public  String businessVerticalCode;
    /**
     * The isEditable argument; it chooses header or label in showHideHeader and is passed to the
     * adapter.
     */
    public boolean flag;
    /**
     * catBusinessVertical must hold a customer number and a vertical separated by '-', because
     * makeNetworkCallForSubmitSpa splits it.
     */
    public  String catBillTo,catShipTo,catBusinessVertical;
    /**
     * Names shown on the two radio buttons of the submit popup.
     */
    public String chairman,salesHead;
    public  String orderBarginType,noOfShipmentLots,endCustomerrefId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first, because addItemsInList needs spalines and the later steps need
        // flag.
        getBundleData();
        // Prevents the same lines from being added again when the view is rebuilt while list still
        // holds them.
        if (list.isEmpty()) {
            addItemsInList();
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showHideHeader();
        handleButtonClicks();
        return view;
    }

    private void handleButtonClicks() {
        saveAsDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons refuse an empty list. Draft goes through the remark popup, while
                // submit goes through openPopUp, which also offers an authority.
                if(list != null && list.size() != 0) {
                    status ="draft";
                    openRemarkPopUp();
                } else {
                    Toast.makeText(getActivity(), "Please Select Items", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitSpaRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list != null && list.size() != 0) {
                    status = "submitted";
                    openPopUp();
                } else {
                    Toast.makeText(getActivity(), "Please Select Items", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /*
    popup for approval authority and remark
     */
    private void openPopUp(){
        // setCancelable(false) keeps back presses and outside touches from closing the dialog.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio);
        RadioButton radioButtonChairman = (RadioButton) dialog.findViewById(R.id.radio_button1);
        RadioButton radio_buttonSalesHead = (RadioButton) dialog.findViewById(R.id.radio_button2);
        TextView btn_submit =(TextView) dialog.findViewById(R.id.btn_submit);
        EditText edit_remark =(EditText) dialog.findViewById(R.id.edit_remark);

        // Each label is a prefix, a colon and a name; only the prefix is later sent.
        radioButtonChairman.setText("Chairman:"+chairman);
        radio_buttonSalesHead.setText("BU Head:"+salesHead);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the trimmed text, so a remark of only spaces is rejected.
                if(edit_remark.getText().toString().trim().equals("")){
                    edit_remark.requestFocus();
                    edit_remark.setError("Enter Customer Remark");
                } else{
                    remark = edit_remark.getText().toString().trim();
                    closeDialogAndMakeNetwrokCall(list);
                }
            }
        });

        // A selection stores the text before the first colon in data, so "BU Head:Name" gives "BU
        // Head", which is sent as authorization_authority. If no button is picked, data keeps its
        // earlier value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_button1:
                        RadioButton radioButton =   (RadioButton)dialog.findViewById(checkedId);
                        String []  arrOfStr = radioButton.getText().toString().split(":");
                        data = arrOfStr[0];
                        break;

                    case  R.id.radio_button2 :
                        RadioButton radioButton1 =   (RadioButton)dialog.findViewById(checkedId);
                        String []  arrOfStr1 = radioButton1.getText().toString().split(":");
                        data = arrOfStr1[0];
                        break;
                }
            }
        });

        dialog.show();

    }

    /*
    Show hide Item header
    */
    private void showHideHeader(){
        // Editable requests show the item header, and read-only ones show the items label instead.
        if(flag){
            layoutHeader.setVisibility(View.VISIBLE);
            txtSpaItems.setVisibility(View.GONE);
        }else {
            txtSpaItems.setVisibility(View.VISIBLE);
            layoutHeader.setVisibility(View.GONE);
        }
    }

    /*
    Handling getting data From Existing SPA
     */
    private void getBundleData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key leaves its field null; a null spaRefId is later sent as spahrefid 0.
            spalines = (ArrayList) bundle.getSerializable("spaLines");
            flag = bundle.getBoolean("isEditable");
            spaRefId = (String) bundle.get("spaRefId");
            freightTterms = (String) bundle.get("freight_terms");
            businessVerticalCode  = (String) bundle.get("businessVerticalCode");
            status = (String) bundle.get("status");
            opportunity  = (String) bundle.get("opportunity");
            referenceNo  = (String) bundle.get("reference_no");
            shipTo  = (String) bundle.get("shipto");
            paymentTerms  = (String) bundle.get("payment_terms");
            requirementType = (String) bundle.get("requirementType");
            chairman = (String)  bundle.get("chairman");
            salesHead  =(String) bundle.get("salesHead");
            orderBarginType = (String) bundle.get("orderBarginType");
            noOfShipmentLots = (String)bundle.get("no_of_shipment_lots");
            catBillTo = (String) bundle.get("catBillTo");
            endCustomerrefId =(String) bundle.get("endCustomerRefId");
            catShipTo = (String) bundle.get("catShipTo");
            catBusinessVertical= (String) bundle.get("catBusinessVertical");
        }
    }

    private void addItemsInList(){
        // Each existing line keeps its server id twice: in spalrefId for the payload and in
        // deletedLines, where a non-empty value tells deleteItems the row was already saved.
        for(int i = 0 ; i < spalines.size() ; i++){
            SpaCreateRequestData data = new SpaCreateRequestData();
            data.setProductDescription(spalines.get(i).getProduct());
            data.setLp(String.valueOf(spalines.get(i).getListprice()));
            data.setLpInMtr(String.valueOf(spalines.get(i).getListpricemtr()));
            data.setSize(spalines.get(i).getSize());
            data.setUnit(spalines.get(i).getUnitMtr());
            data.setCore(spalines.get(i).getCore());
            data.setPrimarySubcategory(spalines.get(i).getPrimaryCategory());
            data.setQty(spalines.get(i).getQtyMtr());
            data.setRequiredRate(String.valueOf(spalines.get(i).getSpavalue()));
            data.setDeletedLines(String.valueOf(spalines.get(i).getSpalrefid()));
            data.setSpaApproved(String.valueOf(spalines.get(i).getSpaapproved()));
            data.setSpalrefId(String.valueOf(spalines.get(i).getSpalrefid()));
            list.add(data);
        }
    }

    @Override
    public void handleRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this same list, so changes here show after notifyDataSetChanged;
        // its checkFlag callback goes to handleItems in the parent form.
        adapter = new UpdateSpaLineAdapter(getActivity(),list,flag,new  UpdateSpaLineAdapter.OnItemClickListener() {

            @Override
            public void checkFlag(boolean flag, int position) {
                handleItems(flag,position);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showHiderecyclerView() {
        if(list.isEmpty() || list == null || list.size() == 0) {
            noItemsAdded.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noItemsAdded.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDataInList(ArrayList<ProductDescriptionData> spaData) {
        // Only spalines, the argument lines, is cleared; new rows are appended to list, so
        // existing rows stay.
        spalines.clear();
        for (int i =0; i < spaData.size(); i++) {
            SpaCreateRequestData data = new SpaCreateRequestData();
            data.setProductDescription((spaData.get(i).getItemNo() + spaData.get(i).getShortDesc()));
            data.setPrimarySubcategory(spaData.get(i).getPrySubItemCategory());
            data.setSize(spaData.get(i).getPackingSize());
            data.setCore(spaData.get(i).getCore());
            // Per-meter price: a METER unit uses the list price as is. Otherwise the unit is split
            // at '-', the second part is split at 'M', and the list price is divided by the number
            // before 'M'. Example: list price 4500 with unit COIL-90M gives 90, and 4500 / 90 =
            // 50.0.
            if (spaData.get(i).getUomDesc().equalsIgnoreCase("METER")) {
                data.setLpInMtr(spaData.get(i).getListPrice());
            }else {
                String[] unit = spaData.get(i).getUomDesc().split("-");
                String[] meter = unit[1].split("M");
                float mtr = Float.parseFloat(spaData.get(i).getListPrice()) / Float.parseFloat(meter[0]);
                data.setLpInMtr(String.valueOf(mtr));
            }
            data.setUnit(spaData.get(i).getUomDesc());
            // This second setSize replaces the packing size, so size ends up as the square-mm
            // value.
            data.setSize(spaData.get(i).getSquareMm());
            // An empty deletedLines marks a new line that has not been saved; it has no approved rate.
            data.setDeletedLines("");
            data.setSpaApproved("0.0");
            data.setLp(spaData.get(i).getListPrice());
            list.add(data);
            // Called once for each added row, so the adapter refreshes after every row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteItems(int position) {
        if(list != null) {
            // An unsaved row adds an empty entry to deletedLines and a saved row adds its server
            // line id. Either way the row leaves list, and deletedLines is later sent as
            // deletedlines.
            if(list.get(position).getDeletedLines().equals("")) {
                deletedLines.add("");
                list.remove(position);
            } else {
                deletedLines.add(String.valueOf(list.get(position).getDeletedLines()));
                list.remove(position);
            }
        }
        Log.d("deletedlines",String.valueOf(deletedLines));
        // Only the empty-state text is shown here; the recycler view's visibility is not changed.
        if (list.isEmpty() || list == null) {
            noItemsAdded.setVisibility(View.VISIBLE);
        }
    }




    @Override
    public  void   makeNetworkCallForSubmitSpa(ArrayList <SpaCreateRequestData> list){
        SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        ClientVariable clientVariable = ClientVariable.getInstance( ClientVariable.currentModuleContext() );
        // For "1001-CABLES" the customer number is 1001 and the vertical is CABLES; without a '-',
        // reading index 1 throws before any request is built.
        String catCustomerNo = catBusinessVertical.split("-")[0];
        String catVertical = catBusinessVertical.split("-")[1];
        JSONObject jsonParams = new JSONObject();
        JSONObject dataObject= new JSONObject();
        JSONArray  jsonArray = new JSONArray();
        try {
            jsonParams.put("opcode" , "SAVE_SPA_REQUEST");
            jsonParams.put("authToken", sharedPrefMedi.getAuthToken(getActivity()) );

            // A request with no server id is sent as spahrefid 0.
            if(spaRefId == null) {
                dataObject.put("spahrefid", "0");
            } else {
                dataObject.put("spahrefid", spaRefId);
            }
            dataObject.put("registry_id", sharedPrefMedi.getRegistryId(getActivity()));
            dataObject.put("freight_terms", freightTterms);
            dataObject.put("customer_name", clientVariable.getCLIENT_USER_LOGIN().getUserName());
            dataObject.put("customer_number", catCustomerNo);
            dataObject.put("customer_remarks",remark);
            dataObject.put("opportunity",opportunity);
            dataObject.put("reference_no",referenceNo);
            dataObject.put("vertical",catVertical);
            dataObject.put("shipto",shipTo);
            dataObject.put("payment_terms",paymentTerms);
            dataObject.put("status",status);
            // data holds the authority prefix chosen in openPopUp.
            dataObject.put("authorization_authority",data);
            dataObject.put("requirementType",requirementType);
            dataObject.put("orderBarginType",orderBarginType);
            dataObject.put("no_of_shipment_lots",noOfShipmentLots);
            dataObject.put("endCustomerDocumentRef",endCustomerrefId);
            dataObject.put("deletedlines",deletedLines);

            // Rows are read from the field this.list, not from the parameter of the same name;
            // posnr is each row's 0-based index.
            for (int i = 0; i < this.list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("product", this.list.get(i).getProductDescription());
                jsonObject.put("primary_category",this.list.get(i).getPrimarySubcategory());
                jsonObject.put("size",this.list.get(i).getSize());
                jsonObject.put("core",this.list.get(i).getCore());
                jsonObject.put("unit_mtr",this.list.get(i).getUnit());
                jsonObject.put("qty_mtr",this.list.get(i).getQty());
                jsonObject.put("listprice",this.list.get(i).getLp());
                jsonObject.put("listpricemtr",this.list.get(i).getLpInMtr());
                jsonObject.put("spavalue",this.list.get(i).getRequiredRate());
                // The spalrefid key is left out for rows whose id is null.
                if(this.list.get(i).getSpalrefId() != null){
                    jsonObject.put("spalrefid",this.list.get(i).getSpalrefId());
                }
                jsonObject.put("posnr",i);
                jsonArray.put(jsonObject);
            }
            dataObject.put("spalines",jsonArray);
            jsonParams.put("data",dataObject);

        } catch (JSONException e) {}
        JsonObjectRequest stringRequest = new JsonObjectRequest( Request.Method.POST , XmwcsConstant.URL_OPCODE_API, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply whose status is SUCCESS empties the local lines before the outcome popup
                // is shown; a refusal keeps them. status picks which popup that is.
                if("SUCCESS".equalsIgnoreCase(response.optString("status"))){
                    UpdateSpaLineItems.this.list.clear();
                    adapter.notifyDataSetChanged();
                    noItemsAdded.setVisibility(View.VISIBLE);
                }
                String res = response.toString();
                Gson gson = new Gson();
                // The whole reply is parsed with Gson into SpaCreateRequestResponse, which either
                // outcome popup receives.
                SpaCreateRequestResponse spaCreateRequestResponse = gson.fromJson( res, SpaCreateRequestResponse.class);
                if(status.equals(("submitted"))){
                    handleResponse(spaCreateRequestResponse);
                } else {
                    openDraftSuccessPopUp(spaCreateRequestResponse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, list and status stay unchanged, so the same save
                // can be tried again.
                Toast.makeText(activity, "Unable to save SPA request, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // The request waits up to 60 s and is not retried, so a slow server receives this POST
        // only once.
        stringRequest.setRetryPolicy( new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is a Date object created when the request is queued.
        stringRequest.setTag(new Date());
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Only the argument lines in spalines are emptied here; list is left as it is.
        super.onDestroy();
        spalines.clear();
    }

}
