/*
 * Builds and sends an SPA request. The user collects request lines from a catalogue picker, a
 * product search or a line form, reviews them in a RecyclerView, and then saves them as a draft or
 * submits them to an approver. Every source turns its products into SpaCreateRequestData entries
 * in the shared list. The adapter displays that list, and the network call serializes it into the
 * SAVE_SPA_REQUEST payload together with header values read from the fragment arguments. The
 * status, remark and authority fields are filled by click handlers and popups before the request
 * is built. A second path, flowForDraftData, rebuilds the screen for an existing request from
 * spalines and swaps the button actions by the status stored in SharedPrefMedi.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.adapters.SpaCreateRequestAdapter;
import com.norbetix.selranix.polycabsfa.componentdrawpoly.DotFormDrawPoly;
import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.models.ProductDescriptionData;
import com.norbetix.selranix.polycabsfa.models.SpaCreateRequestData;
import com.norbetix.selranix.polycabsfa.models.SpaCreateRequestResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SimpleDotForm. inflateScreen and the fields dotFormPost, dataForNextScreenDisplay,
 * dataForNextScreenPost and activity used below are inherited from it rather than declared here.
 */
public class SpaRequestForm extends SimpleDotForm {
	public Button btnAddFromCatalouge;
	public Button btnAddFromSearch;
	public Button btnaddRow;
	public TextView textHeader;
	public TextView noItemsAdded;
	public TextView txtSpaItems;
	public RecyclerView recyclerView;
	public Button submitSpaRequest;
	public Button saveAsDraft;
	/**
	 * Recreated by handleRecyclerView or handlerecyclerview, each time over the same list object,
	 * so changes to list appear once notifyDataSetChanged is called.
	 */
	private SpaCreateRequestAdapter adapter;
	DotForm lineForm= null;
	/**
	 * Shared by every popup. Each open replaces it, and the click listeners dismiss whatever
	 * dialog the field holds at that moment, so only the most recent popup can be closed through
	 * it.
	 */
	public Dialog dialog;
	public LinearLayout layoutHeader;
	private RelativeLayout layoutRelative;
	public String freightTterms;
	public String opportunity;
	public String referenceNo;
	public String shipTo;
	public String paymentTerms;
	public String requirementType;
	public String chairman;
	public String salesHead;
	/**
	 * Authority taken from the checked radio label in openPopUp and sent as
	 * authorization_authority. It keeps its last value across requests.
	 */
	public String data;
	public String code;
	public String remark;
	/**
	 * Holds "draft" or "submitted" while a request is sent. It sets the request status and decides
	 * which success popup the reply opens.
	 */
	public String status;
	/**
	 * Sent as spahrefid. While it is null, the request goes out with "0" instead.
	 */
	public String spaRefId;
	public String orderBarginType;
	public String noOfShipmentLots;
	public String catBillTo;
	/**
	 * Shown when a request starts and dismissed in both the success and error listeners.
	 */
	XMWProgressDialog progressDialog;
	private boolean flag;
	public String catShipTo;
	public String catBusinessVertical;
	public String endCustomerrefId;
	DotFormDrawPoly dotFormDrawPoly;
	ArrayList<DotFormElement> addRowDotFormElementArray;
	XMWLinearLayout layoutButton;

	/**
	 * Request lines in display order. The adapter views this same list, and the payload numbers
	 * each line by its index here.
	 */
	private ArrayList<SpaCreateRequestData> list = new ArrayList<>();
	/**
	 * One entry per removed row: the server line reference for rows loaded from an existing
	 * request, or an empty string for rows added on this screen. The whole list is sent as
	 * deletedlines.
	 */
	ArrayList<String> deletedLines= new ArrayList<>();
	/**
	 * Lines of an existing request. addItemsInList copies them into list, and the edit-flow add
	 * listeners clear them.
	 */
	ArrayList<DraftDataResponse.Spaline> spalines= new ArrayList<>();

	/**
	 * Inflates the create layout, wires the five buttons and then builds the list view.
	 * handleRecyclerView has to run before any picker or form can call back, because those
	 * callbacks notify the adapter. getBundleData fills the header fields that the pickers and the
	 * payload read later, at click time.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spa_request_form, container, false);
		Log.d("deeSpalines", String.valueOf(spalines));
		btnAddFromCatalouge = view.findViewById(R.id.btn_add_catalogue);
		btnAddFromSearch = view.findViewById(R.id.btn_search_products);
		btnaddRow = view.findViewById(R.id.btn_add_row);
		recyclerView = view.findViewById(R.id.recyclerview);
		noItemsAdded = view.findViewById(R.id.no_items_added);
		submitSpaRequest = view.findViewById(R.id.button_submit_spa_request);
		saveAsDraft = view.findViewById(R.id.button_save_as_draft);
		textHeader = view.findViewById(R.id.text_header);
		layoutHeader = view.findViewById(R.id.linear_header_draft);
		txtSpaItems= view.findViewById(R.id.txt_SpaItems);
		textHeader.setText("Add Request Lines");
		// A draft save needs only a remark. status is set before the popup opens so that the
		// response handler picks the draft success popup.
		saveAsDraft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(list!=null && list.size()!=0) {
					status= "draft";
					openRemarkPopUp();
				}else{
					Toast.makeText(getActivity(), "Please Select Items", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A submit needs both a remark and an authority, and openPopUp gathers them.
		submitSpaRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(list!=null && list.size()!=0) {
					status = "submitted";
					openPopUp();
				}else{
					Toast.makeText(getActivity(), "Please Select Items", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// In this flow the pickers are added on top of this fragment instead of replacing it, so
		// this view stays alive beneath them and setDataInList can update it directly.
		btnAddFromCatalouge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddFromCatalougeFragment();
			}
		});
		btnAddFromSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddFromSearchFragment();
			}
		});
		// The line form replaces this fragment. When the back stack returns here, onCreateView
		// runs again and rebuilds the adapter over the same list, so the added line is shown.
		btnaddRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 openNewForm();
			}
		});
		// handleRecyclerView creates the adapter before showHiderecyclerView decides whether the
		// list or the empty label is shown.
		inflateScreen(view);
		handleRecyclerView();
		getBundleData();
		showHiderecyclerView();
		return view;
	}
	/**
	 * Shows the empty label in place of the RecyclerView while list has no lines, and the reverse
	 * otherwise. setDataInList calls it after every batch it appends.
	 */
	public void  showHiderecyclerView(){
		if(list.isEmpty() || list==null || list.size()==0){
			noItemsAdded.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}else{
			noItemsAdded.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Opens the non-cancelable remark popup used for draft saves. A non-blank remark is stored
	 * trimmed and the request is sent. data is left as it was, because no authority is asked for
	 * here.
	 */
	public void openRemarkPopUp(){
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.remarkpopup);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		final EditText edit_remark= (EditText) dialog.findViewById(R.id.edit_remark_draft);
		TextView view=  (TextView)dialog.findViewById(R.id.btn_submit_draft);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check runs on the trimmed text, so a remark of only spaces is rejected.
				if(edit_remark.getText().toString().trim().equals("")){
					edit_remark.requestFocus();
					edit_remark.setError("Enter Customer Remark");
				}else{
					remark= edit_remark.getText().toString().trim();
					closeDialogAndMakeNetwrokCall(list);
				}
			}
		});
		dialog.show();
	}
	/**
	 * Opens product search with the bill-to, ship-to and business-vertical values from the
	 * arguments, under the tag "searchProduct" and on the back stack, so the back button returns
	 * to this form.
	 */
	public void openAddFromSearchFragment(){
		SpaAddFromSearch searchProduct= new SpaAddFromSearch();
		Bundle bundle= new Bundle();
		bundle.putString("catBillTo", catBillTo);
		bundle.putString("catShipTo", catShipTo);
		bundle.putString("catBusinessVertical", catBusinessVertical);
		searchProduct.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, searchProduct, "searchProduct").addToBackStack(null).commit();
		// The listener is set on the picker object after the transaction is committed, and the
		// picker hands its selected products back through it.
		searchProduct.addSpaData(new SpaAddFromSearch.XmwSpaDataListener() {
			@Override
			public void SpaDataHandler(ArrayList<ProductDescriptionData> spaData) {
				// setDataInList notifies the adapter (a subclass's own adapter when it overrides it).
				if(spaData!=null){
					setDataInList(spaData);
				}
			}
		});
	}
	/**
	 * Works like the search picker but for the catalogue, under the tag "safc". Both pickers feed
	 * setDataInList.
	 */
	public void openAddFromCatalougeFragment(){
		SpaAddFromCatalouge addFromCatalouge= new SpaAddFromCatalouge();
		Bundle bundle= new Bundle();
		bundle.putString("catBillTo", catBillTo);
		bundle.putString("catShipTo", catShipTo);
		bundle.putString("catBusinessVertical", catBusinessVertical);
		addFromCatalouge.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, addFromCatalouge, "safc").addToBackStack(null).commit();
		addFromCatalouge.addSpaData(new SpaAddFromCatalouge.XmwSpaDataListener() {
			@Override
			public void SpaDataHandler(ArrayList<ProductDescriptionData> spaData) {
				if(spaData!=null){
					setDataInList(spaData);
				}

			}
		});
	}
	/**
	 * Converts each picked product into a request line and appends it to list. The product text
	 * joins the item number and the short description with no separator. setSize is called twice,
	 * so the line keeps the square-mm value from the later call, not the packing size.
	 */
	public void setDataInList(ArrayList<ProductDescriptionData> spaData){
		for (int i=0; i<spaData.size(); i++){
			SpaCreateRequestData spaRequestData= new SpaCreateRequestData();
			spaRequestData.setProductDescription(spaData.get(i).getItemNo() + spaData.get(i).getShortDesc());
			spaRequestData.setPrimarySubcategory(spaData.get(i).getPrySubItemCategory());
			spaRequestData.setSize(spaData.get(i).getPackingSize());
			spaRequestData.setCore(spaData.get(i).getCore());
			// For a METER unit, the list price is used as the per-metre price unchanged.
			if(spaData.get(i).getUomDesc().equalsIgnoreCase("METER")){
				spaRequestData.setLpInMtr(spaData.get(i).getListPrice());
			}else{
				// Unit looks like "<name>-<n>M": list price per metre is price / n
				String[] getNumber= spaData.get(i).getUomDesc().split("-");
				// For a unit "COIL-90M", the first split gives "90M" and the second gives "90", so
				// a list price of 4500 yields 50.0. A unit with no '-' throws
				// ArrayIndexOutOfBoundsException, a non-numeric count throws
				// NumberFormatException, and a count of 0 gives Infinity.
				String[] numb= getNumber[1].split("M");
				float calcLp = (Float.parseFloat(spaData.get(i).getListPrice()))/Float.parseFloat(numb[0]);
				spaRequestData.setLpInMtr(String.valueOf(calcLp));
			}
			spaRequestData.setUnit(spaData.get(i).getUomDesc());
			spaRequestData.setSize(spaData.get(i).getSquareMm());
			// Lines added here carry an empty server reference, which deleteItems records as an
			// empty string.
			spaRequestData.setDeletedLines("");
			spaRequestData.setLp(spaData.get(i).getListPrice());
			list.add(spaRequestData);
			// The adapter is notified once for each product, not once for the whole batch.
			adapter.notifyDataSetChanged();
		}
		showHiderecyclerView();
	}
	/**
	 * Copies the header values chosen on the earlier screen from the fragment arguments. An absent
	 * key leaves its field null, and with no arguments at all every field stays null.
	 */
	private void getBundleData() {
		Bundle bundle= getArguments();
		if(bundle!=null){
			freightTterms= (String) bundle.get("freight_terms");
			opportunity= (String) bundle.get("opportunity");
			referenceNo= (String) bundle.get("reference_no");
			shipTo= (String) bundle.get("shipto");
			paymentTerms= (String) bundle.get("payment_terms");
			requirementType= (String) bundle.get("requirementType");
			chairman= (String) bundle.get("chairman");
			salesHead= (String) bundle.get("salesHead");
			orderBarginType= (String)  bundle.get("orderBarginType");
			noOfShipmentLots= (String) bundle.get("no_of_shipment_lots");
			catBillTo= (String) bundle.get("catBillTo");
			endCustomerrefId=(String) bundle.get("endCustomerRefId");
			catShipTo= (String) bundle.get("catShipTo");
			catBusinessVertical= (String) bundle.get("catBusinessVertical");

		}
	}
	/**
	 * Opens the submit popup. It labels the two radio buttons with the chairman and sales-head
	 * names and accepts only when a remark is entered and one button is checked. The remark check
	 * comes first, so an empty remark is reported even when no authority has been chosen.
	 */
	private void openPopUp(){
		dialog= new Dialog(getActivity());
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		RadioGroup rdoButton= (RadioGroup)dialog.findViewById(androidx.appcompat.R.id.radio);
		RadioButton btnOne= (RadioButton)dialog.findViewById(R.id.radio_button1);
		RadioButton btnTwo= (RadioButton)dialog.findViewById(R.id.radio_button2);
		TextView btnSubmit= (TextView)dialog.findViewById(R.id.btn_submit);
		EditText edit_remark= (EditText)dialog.findViewById(R.id.edit_remark);
		btnOne.setText("Chairman:" + chairman);
		btnTwo.setText("BU Head:" + salesHead);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(edit_remark.getText().toString().trim().equals("")){
					edit_remark.requestFocus();
					edit_remark.setError("Enter Customer Remark");
				}else if(rdoButton.getCheckedRadioButtonId()==-1){
					Toast.makeText(getActivity(), "Please Select Authorization Authority", Toast.LENGTH_SHORT).show();
				}else{
					remark= edit_remark.getText().toString().trim();
					closeDialogAndMakeNetwrokCall(list);
				}

			}
		});
		rdoButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// The authority is the label part before ':'
				switch (i){
					case  R.id.radio_button1:
						RadioButton btnone= (RadioButton) dialog.findViewById(i);
						// With the first button labelled "Chairman:" followed by a name, value[0]
						// is "Chairman", so data names the role and not the person.
						String getValue= btnone.getText().toString();
						String[] value= getValue.split(":");
						// `data` stays null until one of the two buttons is checked, and the
						// submit button requires that a selection was made.
						data = value[0];
						break;
					case R.id.radio_button2:
						RadioButton button= (RadioButton) dialog.findViewById(i);
						String getValues= button.getText().toString();
						String[] values= getValues.split(":");
						data= values[0];
				}
			}
		});
		dialog.show();
	}
	/**
	 * Sends this.list and ignores the argument, then dismisses whichever dialog the field holds.
	 * Volley queues the request asynchronously, so the popup closes before the reply arrives.
	 */
	public void closeDialogAndMakeNetwrokCall(ArrayList<SpaCreateRequestData> list){
		if(this.list!=null) {
			makeNetworkCallForSubmitSpa(this.list);
		}
		dialog.dismiss();
	}
	/**
	 * Builds the SAVE_SPA_REQUEST body. The opcode and auth token go at the top; the header
	 * values, remark, status and authority go under data, with one object per line in spalines.
	 * Both reply listeners dismiss the progress dialog first.
	 */
	public void makeNetworkCallForSubmitSpa(ArrayList<SpaCreateRequestData> list){
		progressDialog= UtilsSelranix.showProgressDialogXMW(activity);
		SharedPrefMedi sharedPrefMediInstance = SharedPrefMedi.getInstance();
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		// The customer number is the business-vertical text up to the first '-', so "1001-Cables"
		// gives "1001". Text with no '-' is used whole.
		String[] number= catBusinessVertical.split("-");
		String custmerNumber= number[0];
		JSONObject jsonData = new JSONObject();
		JSONObject jDataObj = new JSONObject();
		JSONArray jsonArray= new JSONArray();
		try {
			jsonData.put("opcode", "SAVE_SPA_REQUEST");
			jsonData.put("authToken", sharedPrefMediInstance.getAuthToken(getActivity()));
			// With no reference set, the request carries "0" as its id. Otherwise it carries the
			// stored reference.
			if(spaRefId==null){
				jDataObj.put("spahrefid", "0");
			}else {
				jDataObj.put("spahrefid", spaRefId);
			}
			jDataObj.put("registry_id", sharedPrefMediInstance.getRegistryId(getActivity()));
			jDataObj.put("freight_terms", freightTterms);
			jDataObj.put("customer_name", clientVar.getCLIENT_USER_LOGIN().getUserName());
			jDataObj.put("customer_number", custmerNumber);
			jDataObj.put("customer_remarks", remark);
			jDataObj.put("opportunity", opportunity);
			jDataObj.put("reference_no", referenceNo);
			jDataObj.put("vertical", sharedPrefMediInstance.getBusinessVerticalData(getActivity()));
			jDataObj.put("shipto", shipTo);
			jDataObj.put("payment_terms", paymentTerms);
			jDataObj.put("status", status);
			// JSONObject.put with a null value removes the key, so header fields that are still
			// null are left out rather than sent as null. An example is the authority on a draft
			// save when no submit popup ran earlier.
			jDataObj.put("authorization_authority", data);
			jDataObj.put("requirementType", requirementType);
			jDataObj.put("orderBarginType", orderBarginType);
			jDataObj.put("no_of_shipment_lots", noOfShipmentLots);
			jDataObj.put("endCustomerDocumentRef", endCustomerrefId);
			jDataObj.put("deletedlines", deletedLines);
			for (int i = 0; i < this.list.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("product", this.list.get(i).getProductDescription());
				jsonObject.put("primary_category", this.list.get(i).getPrimarySubcategory());
				jsonObject.put("size", this.list.get(i).getSize());
				jsonObject.put("core", this.list.get(i).getCore());
				jsonObject.put("unit_mtr", this.list.get(i).getUnit());
				jsonObject.put("qty_mtr", this.list.get(i).getQty());
				jsonObject.put("listprice", this.list.get(i).getLp());
				jsonObject.put("listpricemtr", this.list.get(i).getLpInMtr());
				jsonObject.put("spavalue", this.list.get(i).getRequiredRate());
				// posnr is the 0-based position in list, so line numbers follow the current
				// display order after any deletions.
				jsonObject.put("posnr", i);
				jsonArray.put(jsonObject);
			}
			jDataObj.put("spalines", jsonArray);
			jsonData.put("data", jDataObj);
		} catch (JSONException ex) {
		}
		String url= XmwcsConstant.URL_OPCODE_API;
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, jsonData,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject s) {
						UtilsSelranix.dismissProgressDialogXMW(progressDialog);
						// A reply whose status is SUCCESS empties the lines, whether the request was
						// a draft save or a submit. A refusal keeps them.
						if("SUCCESS".equalsIgnoreCase(s.optString("status"))){
							SpaRequestForm.this.list.clear();
							adapter.notifyDataSetChanged();
							noItemsAdded.setVisibility(View.VISIBLE);
						}
						// The whole reply is parsed with Gson whatever its status string. Submits
						// then show the server message and id, while drafts show only the id.
						Gson gson=  new Gson();
						SpaCreateRequestResponse responsePojo  = gson.fromJson(s.toString(), SpaCreateRequestResponse.class);
						if(status.equals("submitted")) {
							handleResponse(responsePojo);
						}else{
							openDraftSuccessPopUp(responsePojo);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsSelranix.dismissProgressDialogXMW(progressDialog);
						Toast.makeText(activity, "Unable to save request. Please try again.", Toast.LENGTH_SHORT).show();
					}
				}
		);

		// The request waits up to 60 s and is not retried, so a slow server receives this POST
		// only once.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request is tagged with the time it was created.
		jsonRequest.setTag(new Date());
		VolleySingleton.getInstance(activity).addToRequestQueue(jsonRequest);
	}
	/**
	 * Shows the request id from the reply's data block. OK only dismisses the popup.
	 */
	public void openDraftSuccessPopUp(SpaCreateRequestResponse responsePojo){
		dialog= new Dialog(getActivity());
		dialog.setContentView(R.layout.draftsuccessdialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		TextView txtOk= (TextView)dialog.findViewById(R.id.btn_submit_draft);
		TextView txtId= (TextView)dialog.findViewById(R.id.txt_id);
		txtId.setText(String.valueOf(responsePojo.getData().getSparefId()));
		txtOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * Shows the server's message and request id after a submit. The response listener has already
	 * cleared the lines if the status was SUCCESS.
	 */
	public void handleResponse(SpaCreateRequestResponse responsePojo){
		dialog= new Dialog(getActivity());
		dialog.setContentView(R.layout.spasuccessdialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		TextView txtMessage= (TextView)dialog.findViewById(R.id.txt_message);
		TextView txId= (TextView)dialog.findViewById(R.id.txt_id);
		TextView txt_OK= (TextView)dialog.findViewById(R.id.txt_Ok) ;
		txt_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		txtMessage.setText(responsePojo.getMessage());
		txId.setText(String.valueOf(responsePojo.getData().getSparefId()));
		dialog.show();

	}

	/**
	 * Opens the DF_SPA_REQUEST_CREATE_LINES dot form for one manually entered line. Its data
	 * listener turns a non-empty result map into a line, and an empty map adds nothing.
	 */
	private void openNewForm() {
		HashMap<String, Object> dataDictionary = new HashMap<>();
		dataDictionary.put("MODULE", "xmwwpcdealer");
		dataDictionary.put("MENU_ACTION", "");
		dataDictionary.put("MENU_FOR", "APPS_PORTAL");
		dataDictionary.put("MENU_NAME", "SPA Line Request");
		dataDictionary.put("FORM_TYPE", "SUBMIT");
		dataDictionary.put("FORM_ID", "DF_SPA_REQUEST_CREATE_LINES");
		XMWFragment fragment = ClientConstants.getClassNameForForm("DF_SPA_REQUEST_CREATE_LINES", new DotFormPost(),
				new HashMap(), new HashMap(), dataDictionary, (XMWActivity) getActivity());
		fragment.addDataListener(new XMWFragment.XmwDataListener() {
			@Override
			public void dataHandler(HashMap<String, Object> stringObjectHashMap) {
				if (!stringObjectHashMap.isEmpty()) {
					setData(stringObjectHashMap);
					adapter.notifyDataSetChanged();
				}
			}
		});
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();
	}

	/**
	 * Reads the form's field keys into a single line. The loop body does not depend on i, so
	 * exactly one line is appended however many entries the map holds. A missing key leaves its
	 * field null, and a value that is not a String throws ClassCastException.
	 */
	private void setData(HashMap<String, Object> stringObjectHashMap) {
		SpaCreateRequestData spaRequestData= new SpaCreateRequestData();
		for (int i=0; i<stringObjectHashMap.size(); i++){
			spaRequestData.setProductDescription((String) stringObjectHashMap.get("prod_desc"));
			spaRequestData.setPrimarySubcategory((String) stringObjectHashMap.get("primary_subcategory"));
			spaRequestData.setSize((String) stringObjectHashMap.get("size"));
			spaRequestData.setCore((String) stringObjectHashMap.get("core"));
			spaRequestData.setUnit((String) stringObjectHashMap.get("unit_in_mtr"));
			spaRequestData.setLp((String) stringObjectHashMap.get("lp"));
			spaRequestData.setLpInMtr((String) stringObjectHashMap.get("lp_mtr"));
			spaRequestData.setDeletedLines("");
		}
		list.add(spaRequestData);
	}


	/**
	 * Builds the create-mode adapter, with the false flag and global status "none". Its callback
	 * passes true for edit or false for delete, together with the row position.
	 */
	public void handleRecyclerView(){
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new SpaCreateRequestAdapter(getActivity(), list, false, new SpaCreateRequestAdapter.OnItemClickListener() {
			@Override
			public void checkFlag(boolean flag, int pos) {
				handleItems(flag, pos);
			}
		});
		recyclerView.setAdapter(adapter);
		adapter.globalStatus("none");

	}
	/**
	 * Routes the adapter's row callback: true edits the row and false deletes it.
	 */
	public void handleItems(boolean flag, int intPosition){
		if(flag == true){
			editItems(intPosition);
		}else{
			deleteItems(intPosition);
		}
	}
	/**
	 * Removes the row at pos and records its server reference in deletedLines, which is sent with
	 * the next save; rows added on this screen record an empty entry. pos must be a valid index.
	 * Only the empty label is updated here, and the RecyclerView's visibility is left as it is.
	 */
	public void deleteItems(int pos){
		if(list!=null){
			if(list.get(pos).getDeletedLines().equals("")){
				deletedLines.add("");
				list.remove(pos);
			}else{
				deletedLines.add(String.valueOf(list.get(pos).getDeletedLines()));
				list.remove(pos);
			}
		}
		Log.d("deletedlines", String.valueOf(deletedLines));
		if(list.isEmpty()||list==null){
			noItemsAdded.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Opens the line form with the chosen line passed as the serializable "editList" argument.
	 * Unlike openNewForm, it registers no data listener, and the line stays in list unchanged
	 * here.
	 */
	private void editItems(int pos) {
		HashMap<String, Object> dataDictionary = new HashMap<>();
		dataDictionary.put("MODULE", "xmwwpcdealer");
		dataDictionary.put("MENU_ACTION", "");
		dataDictionary.put("MENU_FOR", "APPS_PORTAL");
		dataDictionary.put("MENU_NAME", "SPA Line Request");
		dataDictionary.put("FORM_TYPE", "SUBMIT");
		dataDictionary.put("FORM_ID", "DF_SPA_REQUEST_CREATE_LINES");
		XMWFragment fragment = ClientConstants.getClassNameForForm("DF_SPA_REQUEST_CREATE_LINES", new DotFormPost(),
				new HashMap(), new HashMap(), dataDictionary, (XMWActivity) getActivity());
		Bundle bundle= new Bundle();
		bundle.putSerializable("editList",list.get(pos) );
		fragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();
	}
	// Flow for editing existing draft data
	private void flowForDraftData(View view) {
		// Lines are copied from spalines before the adapter is built, so the adapter starts with
		// them. hideViews runs after handlerecyclerview because it calls adapter.globalStatus,
		// which needs the adapter to exist.
		getViews(view);
		addItemsInList();
		handlerecyclerview();
		handleClicks();
		hideViews();
		if(list.isEmpty() || list==null || list.size()==0){
			noItemsAdded.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}else{
			noItemsAdded.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Rebinds the three add buttons for the edit flow, where the pickers replace this fragment
	 * instead of being added over it.
	 */
	private void handleClicks() {
		btnAddFromCatalouge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddFromCatalouge();
			}
		});
		btnAddFromSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddFromSearch();
			}
		});
		btnaddRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openForm();
			}
		});
	}
	/**
	 * Adapts the buttons to the stored status of the request being edited. The submitted branch
	 * clears the stored status at once; the other branches clear it only when their button is
	 * pressed. A status matching none of the five values leaves the labels and listeners
	 * unchanged.
	 */
	private void hideViews() {
		if(SharedPrefMedi.getInstance().getDraftStatus(getActivity()).equals("submitted")){
			layoutHeader.setVisibility(View.GONE);
			saveAsDraft.setVisibility(View.GONE);
			submitSpaRequest.setText("Re-Initiate");
			// Re-Initiate for a submitted request gets a listener that does nothing.
			handleReinitiateClick();
			adapter.globalStatus("submitted");
			SharedPrefMedi.getInstance().clearDraftStatus(getActivity());
		}else if(SharedPrefMedi.getInstance().getDraftStatus(getActivity()).equals("draft")){
			layoutHeader.setVisibility(View.GONE);
			saveAsDraft.setVisibility(View.GONE);
			submitSpaRequest.setText("Update");
			adapter.globalStatus("draft");
			// Update opens UpdateSpaRequest for the header. status is set to "submitted" only
			// after that transaction has been queued.
			submitSpaRequest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleClickForDraft();
					status = "submitted";
					SharedPrefMedi.getInstance().clearDraftStatus(getActivity());
				}
			});
		}else if(SharedPrefMedi.getInstance().getDraftStatus(getActivity()).equals("rejected")){
			submitSpaRequest.setText("Re-Initiate");
			saveAsDraft.setVisibility(View.GONE);
			// openPopUp only shows the dialog, so status is already "submitted" by the time its
			// submit button sends the request.
			submitSpaRequest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleClickRejectedCase();
					status= "submitted";
					SharedPrefMedi.getInstance().clearDraftStatus(getActivity());
				}
			});
		}else if(SharedPrefMedi.getInstance().getDraftStatus(getActivity()).equals("approved")){
			saveAsDraft.setVisibility(View.GONE);
			submitSpaRequest.setText("Place order");
			// Place order leaves status untouched and moves on to the order form.
			submitSpaRequest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleClickInApprovedCase();
					SharedPrefMedi.getInstance().clearDraftStatus(getActivity());
				}
			});

		}else if(SharedPrefMedi.getInstance().getDraftStatus(getActivity()).equals("expired")){
			saveAsDraft.setVisibility(View.GONE);
			submitSpaRequest.setText("Re-Initiate");
			submitSpaRequest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleClickForExpiredCase();
					status= "submitted";
					SharedPrefMedi.getInstance().clearDraftStatus(getActivity());
				}
			});
		}
	}
	/**
	 * Replaces the submit listener with one that takes no action.
	 */
	private void handleReinitiateClick(){
		submitSpaRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}
	/**
	 * Edit-flow version of openNewForm. It builds the line inline instead of through setData, with
	 * the same keys and the same single-line result.
	 */
	private void openForm() {
		HashMap<String, Object> dataDictionary = new HashMap<>();
		dataDictionary.put("MODULE", "xmwwpcdealer");
		dataDictionary.put("MENU_ACTION", "");
		dataDictionary.put("MENU_FOR", "APPS_PORTAL");
		dataDictionary.put("MENU_NAME", "SPA Line Request");
		dataDictionary.put("FORM_TYPE", "SUBMIT");
		dataDictionary.put("FORM_ID", "DF_SPA_REQUEST_CREATE_LINES");
		XMWFragment fragment = ClientConstants.getClassNameForForm("DF_SPA_REQUEST_CREATE_LINES", new DotFormPost(),
				new HashMap(), new HashMap(), dataDictionary, (XMWActivity) getActivity());
		fragment.addDataListener(new XMWFragment.XmwDataListener() {
			@Override
			public void dataHandler(HashMap<String, Object> stringObjectHashMap) {
				// spalines is emptied on every callback, even an empty one, so any later
				// addItemsInList call adds nothing more to list.
				spalines.clear();
				if (!stringObjectHashMap.isEmpty()) {
					SpaCreateRequestData spaRequestData= new SpaCreateRequestData();
					for (int i=0; i<stringObjectHashMap.size(); i++){
						spaRequestData.setProductDescription((String) stringObjectHashMap.get("prod_desc"));
						spaRequestData.setPrimarySubcategory((String) stringObjectHashMap.get("primary_subcategory"));
						spaRequestData.setSize((String) stringObjectHashMap.get("size"));
						spaRequestData.setCore((String) stringObjectHashMap.get("core"));
						spaRequestData.setUnit((String) stringObjectHashMap.get("unit_in_mtr"));
						spaRequestData.setLp((String) stringObjectHashMap.get("lp"));
						spaRequestData.setLpInMtr((String) stringObjectHashMap.get("lp_mtr"));
						spaRequestData.setDeletedLines("");
					}
					list.add(spaRequestData);
					adapter.notifyDataSetChanged();
				}
			}
		});
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();
	}
	/**
	 * Edit-flow search picker. Unlike the create flow, the product text is the item number alone,
	 * and the adapter is notified once after the batch rather than once per product.
	 */
	private void openAddFromSearch() {
		SpaAddFromSearch addFromSearch = new SpaAddFromSearch();
		Bundle bundle= new Bundle();
		bundle.putString("catBillTo", catBillTo);
		bundle.putString("catShipTo", catShipTo);
		bundle.putString("catBusinessVertical", catBusinessVertical);
		addFromSearch.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, addFromSearch, "searchProduct").addToBackStack(null).commit();
		addFromSearch.addSpaData(new SpaAddFromSearch.XmwSpaDataListener() {
			@Override
			public void SpaDataHandler(ArrayList<ProductDescriptionData> spaData) {
				spalines.clear();
				if(spaData!=null){
					for (int i=0; i<spaData.size(); i++){
						SpaCreateRequestData spaRequestData= new SpaCreateRequestData();
						spaRequestData.setProductDescription(spaData.get(i).getItemNo());
						spaRequestData.setPrimarySubcategory(spaData.get(i).getPrySubItemCategory());
						spaRequestData.setSize(spaData.get(i).getPackingSize());
						spaRequestData.setCore(spaData.get(i).getCore());
						if(spaData.get(i).getUomDesc().equalsIgnoreCase("METER")){
							spaRequestData.setLpInMtr(spaData.get(i).getListPrice());
						}else{
							String[] getNumber= spaData.get(i).getUomDesc().split("-");
							// Uses the same per-metre rule as setDataInList: the list price is
							// divided by the count between '-' and 'M' in the unit.
							String[] numb= getNumber[1].split("M");
							float calcLp = (Float.parseFloat(spaData.get(i).getListPrice()))/Float.parseFloat(numb[0]);
							spaRequestData.setLpInMtr(String.valueOf(calcLp));
						}
						spaRequestData.setUnit(spaData.get(i).getUomDesc());
						spaRequestData.setDeletedLines("");
						spaRequestData.setSize(spaData.get(i).getSquareMm());
						spaRequestData.setLp(spaData.get(i).getListPrice());
						list.add(spaRequestData);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * Edit-flow catalogue picker. As in create mode, the product text is the item number plus the
	 * short description. The adapter is notified even when the picker returns nothing.
	 */
	public void openAddFromCatalouge(){
		SpaAddFromCatalouge addFromCatalouge  = new SpaAddFromCatalouge();
		Bundle bundle= new Bundle();
		bundle.putString("catBillTo", catBillTo);
		bundle.putString("catShipTo", catShipTo);
		bundle.putString("catBusinessVertical", catBusinessVertical);
		addFromCatalouge.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container,addFromCatalouge, "safc").addToBackStack(null).commit();
		addFromCatalouge.addSpaData(new SpaAddFromCatalouge.XmwSpaDataListener() {
			@Override
			public void SpaDataHandler(ArrayList<ProductDescriptionData> spaData) {
				spalines.clear();
				if(spaData!=null){
					for (int i=0; i<spaData.size(); i++){
						SpaCreateRequestData spaRequestData= new SpaCreateRequestData();
						spaRequestData.setProductDescription(spaData.get(i).getItemNo() + spaData.get(i).getShortDesc());
						spaRequestData.setPrimarySubcategory(spaData.get(i).getPrySubItemCategory());
						spaRequestData.setSize(spaData.get(i).getPackingSize());
						spaRequestData.setCore(spaData.get(i).getCore());
						if(spaData.get(i).getUomDesc().equalsIgnoreCase("METER")){
							spaRequestData.setLpInMtr(spaData.get(i).getListPrice());
						}else{
							String[] getNumber= spaData.get(i).getUomDesc().split("-");
							String[] numb= getNumber[1].split("M");
							float calcLp = (Float.parseFloat(spaData.get(i).getListPrice()))/Float.parseFloat(numb[0]);
							spaRequestData.setLpInMtr(String.valueOf(calcLp));
						}
						spaRequestData.setUnit(spaData.get(i).getUomDesc());
						spaRequestData.setSize(spaData.get(i).getSquareMm());
						spaRequestData.setDeletedLines("");
						spaRequestData.setLp(spaData.get(i).getListPrice());
						list.add(spaRequestData);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Expired requests go through the same submit popup as a new request, carrying the current
	 * lines.
	 */
	private void handleClickForExpiredCase() {
		openPopUp();
	}
	/**
	 * Sets the draft-case flag in SharedPrefMedi and then opens the Create Order - SPA form
	 * (DOT_FORM_4), which replaces this fragment on the back stack.
	 */
	private void handleClickInApprovedCase() {
		SharedPrefMedi.getInstance().putBooleanDraftCase(getActivity(), true);
		HashMap<String, Object> dataDictionary = new HashMap<>();
		dataDictionary.put("CHILD_MENU_DETAIL", "0");
		dataDictionary.put("MODULE", "xmwpcdealer");
		dataDictionary.put("MENU_NAME", "Create Order - SPA");
		dataDictionary.put("FORM_TYPE", "SUBMIT");
		dataDictionary.put("FORM_ID", "DOT_FORM_4");
		XMWFragment fragment = ClientConstants.getClassNameForForm("DOT_FORM_4", new DotFormPost(),
				new HashMap(), new HashMap(), dataDictionary, (XMWActivity) getActivity());
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();
	}
	/**
	 * Rejected requests are resubmitted through the same popup as expired ones.
	 */
	private void handleClickRejectedCase() {
		openPopUp();
	}
	/**
	 * Passes the inherited form state (dotFormPost and both next-screen maps), plus the header
	 * form's dictionary as buttonAttachData, to UpdateSpaRequest. That fragment is created by
	 * class name through XMWFragment.instantiate.
	 */
	private void handleClickForDraft() {
		HashMap<String, Object> dataDictionary = new HashMap<>();
		dataDictionary.put("MODULE", "xmwwpcdealer");
		dataDictionary.put("MENU_ACTION", "");
		dataDictionary.put("MENU_FOR", "APPS_PORTAL");
		dataDictionary.put("MENU_NAME", "SPA Create Request");
		dataDictionary.put("FORM_TYPE", "SUBMIT");
		dataDictionary.put("FORM_ID", "DF_SPA_REQUEST_CREATE_HEADER");
		Bundle bundle = new Bundle();
		bundle.putSerializable("dotFormPost", dotFormPost);
		bundle.putSerializable("dataForNextScreenDisplay", dataForNextScreenDisplay);
		bundle.putSerializable("dataForNextScreenPost", dataForNextScreenPost);
		bundle.putSerializable("buttonAttachData", dataDictionary);


		String className = "com.norbetix.selranix.polycabsfa.fragments.UpdateSpaRequest";
		XMWFragment fragment = (XMWFragment) XMWFragment.instantiate(activity, className, bundle);
		fragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menu_detail_container, fragment).addToBackStack(null).commit();
	}
	/**
	 * Converts each stored line back into a request line and keeps its quantity, required rate and
	 * approval flag. The line's server reference goes into the deletedLines field, which
	 * deleteItems reports if the row is removed.
	 */
	private void addItemsInList(){

		for (int i= 0; i<spalines.size(); i++){
			SpaCreateRequestData spaRequestData= new SpaCreateRequestData();
			spaRequestData.setProductDescription(spalines.get(i).getProduct());
			spaRequestData.setLp(String.valueOf(spalines.get(i).getListprice()));
			spaRequestData.setLpInMtr(String.valueOf(spalines.get(i).getListpricemtr()));
			spaRequestData.setSize(spalines.get(i).getSize());
			spaRequestData.setUnit(spalines.get(i).getUnitMtr());
			spaRequestData.setCore(spalines.get(i).getCore());
			spaRequestData.setPrimarySubcategory(spalines.get(i).getPrimaryCategory());
			spaRequestData.setQty(spalines.get(i).getQtyMtr());
			spaRequestData.setRequiredRate(String.valueOf(spalines.get(i).getSpavalue()));
			spaRequestData.setDeletedLines(String.valueOf(spalines.get(i).getSpalrefid()));
			spaRequestData.setSpaApproved(String.valueOf(spalines.get(i).getSpaapproved()));
			list.add(spaRequestData);
		}
	}
	/**
	 * Builds the edit-mode adapter, with the true flag, over the same list. hideViews sets the
	 * global status afterwards.
	 */
	private void handlerecyclerview() {
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new SpaCreateRequestAdapter(getActivity(), list, true, new SpaCreateRequestAdapter.OnItemClickListener() {
			@Override
			public void checkFlag(boolean flag, int pos) {
				handleItems(flag, pos);
			}
		});
		recyclerView.setAdapter(adapter);

	}
	/**
	 * Performs the same lookups as onCreateView plus layoutRelative, and sets the header text for
	 * editing. txtSpaItems is not looked up here.
	 */
	private void getViews(View view) {
		btnAddFromCatalouge = view.findViewById(R.id.btn_add_catalogue);
		btnAddFromSearch = view.findViewById(R.id.btn_search_products);
		btnaddRow = view.findViewById(R.id.btn_add_row);
		recyclerView = view.findViewById(R.id.recyclerview);
		noItemsAdded = view.findViewById(R.id.no_items_added);
		submitSpaRequest = view.findViewById(R.id.button_submit_spa_request);
		saveAsDraft = view.findViewById(R.id.button_save_as_draft);
		textHeader = view.findViewById(R.id.text_header);
		layoutHeader = view.findViewById(R.id.linear_header_draft);
		layoutRelative= view.findViewById(R.id.layout_relative);
		textHeader.setText("Edit Request Lines");
	}

}
