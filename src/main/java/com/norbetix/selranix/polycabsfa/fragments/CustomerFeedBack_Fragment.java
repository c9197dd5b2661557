/*
 * Builds a customer feedback form that sends the dealer's answers to the opcode API as one JSON
 * POST. onCreateView inflates the layout, binds the views, shows the dealer name from SingleTon,
 * loads the registry id and auth token, and fills seven spinners from string arrays. Each spinner
 * listener writes its choice into spinner_list, or shows a free-text box when position 3 is
 * picked. The wires-and-cables dialog returns its selection through onFinishEditDialog into list.
 * On submit, createJson merges both collections with the location and other text, and
 * networkCallSubmitAction posts the result and reports the outcome.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for checkbox changes, clicks and the wires-and-cables dialog result, so the form state
 * lives in this fragment's fields rather than in the views.
 */
public class CustomerFeedBack_Fragment extends XMWFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, MyDilogaFragment.EditNameDialogListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from SharedPrefMedi in getLocalStorageCredentials during onCreateView, so they are
     * empty strings until the view has been created.
     */
    private String registryId = "";
    private String authToken = "";
    private String TAG = CustomerFeedBack_Fragment.class.getName();
    CheckBox bw_checkBox, htc_checkBox, frlsw_checkBox, abc_checkBox, fsc_checkBox, lc_checkBox, cc_checkBox, fw_checkBox, ic_checkBox, fc_checkBox, sc_checkBox, pc_checkBox;
    /**
     * Selected wire and cable names, kept without duplicates. createJson sends them as the JSON
     * array under "wire_cable".
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Maps each JSON key (enquiry, complaint, technical, ca_request, product, packaging, delivery)
     * to the text to send. Nothing clears it, so entries persist across repeated submits and a
     * later selection overwrites an earlier one.
     */
    HashMap<String, String> spinner_list = new HashMap<>();
    private String mParam1;
    private String mParam2;

    TextView deceleration, header, subHeader, dearSir, thankYou, withRegards, selranixTeam, textCustomer, valueCustomer, textLocation, textWiresCables, textResponseQueries,
            enquiries, complaints, texhnical, ca_requested, anyOther, headingQualityt, product, packaging, headingDelivery, delivery, bottomText, value_wires_cables;
    EditText valueLocation;
    RelativeLayout layout_wires_cables;
    Spinner enquiries_spinner2,complaints_spinner3,technical_spinner4,carequested_spinner5,product_spinner,packaging_spinner,delivery_spinner;
    private String spinner_Selected;
    private String spinner_value;
    Button submit;
    XMWActivity activity;
    SharedPrefMedi sharedPrefMedi;
    JSONArray arrayResponseData;
    private EditText et_enquiries;
    EditText et_complaints,et_technical,et_carequested,resp_spinner5,et_product,et_packaging,et_delivery;



    public CustomerFeedBack_Fragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the arguments Bundle so onCreate can read them back after the
     * fragment is recreated.
     */
    public static CustomerFeedBack_Fragment newInstance(String param1, String param2) {
        CustomerFeedBack_Fragment fragment = new CustomerFeedBack_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-argument constructor instead
        // of newInstance, so both params stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customerfeedback, container, false);
        // The cast means the hosting activity must be a DashBoardActivity. It has to run before
        // setViewId, which passes activity to every font lookup.
        activity = (DashBoardActivity) getActivity();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        // Must precede setCustomerName and the adapter calls, because those use the view fields
        // that setViewId assigns.
        setViewId(view);
        setCustomerName();
        getLocalStorageCredentials();

        // listDelivery holds the enquiries array, not the delivery one; each array is paired with
        // its spinner in the calls below.
        String listDelivery[] = activity.getResources().getStringArray(R.array.enquiries_spinner);
        String listComplaints[] = activity.getResources().getStringArray(R.array.complaints_spinner);
        String listTechnical[] = activity.getResources().getStringArray(R.array.technical_spinner);
        String listCarequested[] = activity.getResources().getStringArray(R.array.ca_requested_spinner);
        String listProduct[] = activity.getResources().getStringArray(R.array.product_spinner);
        String listPAckaging[] = activity.getResources().getStringArray(R.array.packaging_spinner);

        String listDelivery_spinner8[] = activity.getResources().getStringArray(R.array.delivery_spinner);

        // Setting an adapter lets the spinner report its initial selection to the listeners
        // registered in setViewId, which is how spinner_list can get entries before the user
        // touches anything.
        setSpinnerAdapters(enquiries_spinner2, listDelivery);
        setSpinnerAdapters(complaints_spinner3, listComplaints);
        setSpinnerAdapters(technical_spinner4, listTechnical);
        setSpinnerAdapters(carequested_spinner5, listCarequested);
        setSpinnerAdapters(product_spinner, listProduct);
        setSpinnerAdapters(packaging_spinner, listPAckaging);

        setSpinnerAdapters(delivery_spinner, listDelivery_spinner8);

        return view;
    }

    private void setViewId(View view) {
        deceleration = (TextView)view.findViewById(R.id.dec);
        // The string resource is parsed as HTML so its markup shows as formatting rather than
        // literal tags.
        deceleration.setText(Html.fromHtml(getString(R.string.dec)));

        header = (TextView) view.findViewById(R.id.tv_header);
        subHeader = (TextView) view.findViewById(R.id.tv_subheader);
        dearSir = (TextView) view.findViewById(R.id.dear_sir);
        thankYou = (TextView) view.findViewById(R.id.thank_you);
        withRegards = (TextView) view.findViewById(R.id.with_regards);
        selranixTeam = (TextView) view.findViewById(R.id.selranix_team);
        textCustomer = (TextView) view.findViewById(R.id.tv_customer);
        valueCustomer = (TextView) view.findViewById(R.id.value_customer);
        textLocation = (TextView) view.findViewById(R.id.tv_location);
        valueLocation = (EditText) view.findViewById(R.id.value_location);
        textWiresCables = (TextView) view.findViewById(R.id.tv_type_wires);
        textResponseQueries = (TextView) view.findViewById(R.id.tv_response_queries);
        enquiries = (TextView) view.findViewById(R.id.tv_enquiries);
        complaints = (TextView) view.findViewById(R.id.tv_complaints);
        texhnical = (TextView) view.findViewById(R.id.tv_technical);
        ca_requested = (TextView) view.findViewById(R.id.tv_ca_requested);
        anyOther = (TextView) view.findViewById(R.id.tv_any_other);
        headingQualityt = (TextView) view.findViewById(R.id.header_quality);
        product = (TextView) view.findViewById(R.id.tv_product);
        packaging = (TextView) view.findViewById(R.id.tv_packaging);
        headingDelivery = (TextView) view.findViewById(R.id.header_delivery);
        delivery = (TextView) view.findViewById(R.id.tv_delivery);
        bottomText = (TextView) view.findViewById(R.id.bottom_text);

        header.setTypeface(XmwUtils.getFont(activity, 1));
        subHeader.setTypeface(XmwUtils.getFont(activity, 2));
        dearSir.setTypeface(XmwUtils.getFont(activity, 2));
        deceleration.setTypeface(XmwUtils.getFont(activity, 2));
        thankYou.setTypeface(XmwUtils.getFont(activity, 2));
        withRegards.setTypeface(XmwUtils.getFont(activity, 2));
        selranixTeam.setTypeface(XmwUtils.getFont(activity, 2));
        textWiresCables.setTypeface(XmwUtils.getFont(activity, 2));
        textWiresCables.setTypeface(XmwUtils.getFont(activity, 2));
        textCustomer.setTypeface(XmwUtils.getFont(activity, 2));
        valueCustomer.setTypeface(XmwUtils.getFont(activity, 2));
        textLocation.setTypeface(XmwUtils.getFont(activity, 2));
        valueLocation.setTypeface(XmwUtils.getFont(activity, 2));
        textResponseQueries.setTypeface(XmwUtils.getFont(activity, 1));
        enquiries.setTypeface(XmwUtils.getFont(activity, 2));
        complaints.setTypeface(XmwUtils.getFont(activity, 2));
        texhnical.setTypeface(XmwUtils.getFont(activity, 2));
        ca_requested.setTypeface(XmwUtils.getFont(activity, 2));
        anyOther.setTypeface(XmwUtils.getFont(activity, 2));
        headingQualityt.setTypeface(XmwUtils.getFont(activity, 1));
        product.setTypeface(XmwUtils.getFont(activity, 2));
        packaging.setTypeface(XmwUtils.getFont(activity, 2));
        headingDelivery.setTypeface(XmwUtils.getFont(activity, 1));
        delivery.setTypeface(XmwUtils.getFont(activity, 2));
        bottomText.setTypeface(XmwUtils.getFont(activity, 2));

        layout_wires_cables =(RelativeLayout)view.findViewById(R.id.layout_wires_cables);
        value_wires_cables = (TextView) view.findViewById(R.id.value_wires_cables);
        value_wires_cables.setTypeface(XmwUtils.getFont(activity, 2));

        // The spinners and their matching free-text boxes are paired by position: each EditText
        // becomes visible only when its spinner is at position 3.
        enquiries_spinner2 = (Spinner) view.findViewById(R.id.enquiries_spinner2);
        complaints_spinner3= (Spinner) view.findViewById(R.id.complaints_spinner3);
        technical_spinner4 = (Spinner) view.findViewById(R.id.technical_spinner4);
        carequested_spinner5 = (Spinner) view.findViewById(R.id.carequested_spinner5);
        product_spinner = (Spinner) view.findViewById(R.id.product_spinner6);
        packaging_spinner = (Spinner) view.findViewById(R.id.packaging_spinner7);
        delivery_spinner = (Spinner) view.findViewById(R.id.delivery_spinner8);
        et_enquiries = (EditText)view.findViewById(R.id.et_enquiries);
        et_complaints = (EditText)view.findViewById(R.id.et_complaints);
        et_technical = (EditText)view.findViewById(R.id.et_technical);
        et_carequested=(EditText)view.findViewById(R.id.et_carequested);
        resp_spinner5=(EditText)view.findViewById(R.id.response5);
        et_product = (EditText)view.findViewById(R.id.et_product);
        et_packaging = (EditText)view.findViewById(R.id.et_packaging);
        et_delivery = (EditText)view.findViewById(R.id.et_delivery);
        et_enquiries.setTypeface(XmwUtils.getFont(activity, 2));
        et_complaints.setTypeface(XmwUtils.getFont(activity, 2));
        et_technical.setTypeface(XmwUtils.getFont(activity, 2));
        et_carequested.setTypeface(XmwUtils.getFont(activity, 2));
        resp_spinner5.setTypeface(XmwUtils.getFont(activity, 2));
        et_product.setTypeface(XmwUtils.getFont(activity, 2));
        et_packaging.setTypeface(XmwUtils.getFont(activity, 2));
        et_delivery.setTypeface(XmwUtils.getFont(activity, 2));

        submit = (Button) view.findViewById(R.id.submit);
        submit.setTypeface(XmwUtils.getFont(activity, 1));
        // Submit only triggers networkCallSubmitAction; validation and JSON building happen in
        // createJson.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               networkCallSubmitAction();

            }
        });
       addListeners();
    }

    private void setCustomerName() {
        SingleTon mSingleTon = SingleTon.getInstance();
        // Reads the dealer name held by the SingleTon. createJson later sends this TextView's text
        // as customer_name.
        valueCustomer.setText(mSingleTon.getDealerName());
    }

    /**
     * Returns the full request body, or null when the delivery answer is still its prompt text. On
     * a JSONException it logs the error and returns the partly filled object. It also writes into
     * spinner_list as a side effect.
     */
    public JSONObject createJson(){

        // Position 3 stores no value in the listeners, so the typed text is copied into the map
        // here, just before sending. For example, if the enquiry spinner is at 3 and the box holds
        // " late ", the value sent is "late".
        if(enquiries_spinner2.getSelectedItemPosition()==3){
            spinner_list.put("enquiry",et_enquiries.getText().toString().trim());
        }
        if(complaints_spinner3.getSelectedItemPosition()==3){
            // Unlike the other six boxes, the complaint text is stored without trim, so
            // surrounding spaces are sent as typed.
            spinner_list.put("complaint",et_complaints.getText().toString());
        }
        if(technical_spinner4.getSelectedItemPosition()==3){
            spinner_list.put("technical",et_technical.getText().toString().trim());
        }
        if(carequested_spinner5.getSelectedItemPosition()==3){
            spinner_list.put("ca_request",et_carequested.getText().toString().trim());
        }
        if(product_spinner.getSelectedItemPosition()==3){
            spinner_list.put("product",et_product.getText().toString().trim());
        }
        if(packaging_spinner.getSelectedItemPosition()==3){
            spinner_list.put("packaging",et_packaging.getText().toString().trim());
        }
        if(delivery_spinner.getSelectedItemPosition()==3){
            spinner_list.put("delivery",et_delivery.getText().toString().trim());
        }

        final JSONObject jsonObject = new JSONObject();
        // The array is built from the current contents of list, so checkbox or dialog changes made
        // after this call do not reach this request.
        JSONArray jsonArray = new JSONArray(list);

        try {
            jsonObject.put("opcode", "customer_feedback");
            jsonObject.put("authToken", authToken);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("registry_id", registryId);
            jsonObject1.put("customer_name", valueCustomer.getText().toString());

            // The literal "Location" and an empty box both map to an empty location string; any
            // other text is sent unchanged.
            if (valueLocation.getText().toString().equals("Location") || valueLocation.getText().toString().equals("")) {
                jsonObject1.put("location", "");
            } else {
                jsonObject1.put("location", valueLocation.getText().toString());
            }
            // The "other" field is always sent, as an empty string when the box is blank.
            jsonObject1.put("other",resp_spinner5.getText().toString());
            jsonObject1.put("wire_cable", jsonArray);

            // Copies every stored answer into the data object under its own key. Only keys that
            // have been put into spinner_list appear in the JSON.
            for (Map.Entry<String, String> entry : spinner_list.entrySet()) {
                System.out.println(entry.getKey() + " = " + entry.getValue());

                // A value equal to one of the seven "Select ..." prompts is sent as an empty
                // string, so an untouched spinner posts "" instead of the prompt text.
                if(entry.getValue().equals("Select Enquiries") || entry.getValue().equals("Select Complaints")|| entry.getValue().equals("Select Technical")
                        || entry.getValue().equals("Select C/A Requested") || entry.getValue().equals("Select Product") || entry.getValue().equals("Select Packaging")
                        || entry.getValue().equals("Select Delivery")){
                    jsonObject1.put("" + entry.getKey(), "");
                }else {
                    jsonObject1.put("" + entry.getKey(), entry.getValue());
                }
            }
            // Delivery is the only required answer. For example, if delivery still reads "Select
            // Delivery", the user sees a toast and null stops the submit before any progress
            // dialog or request. This lookup needs a "delivery" entry in spinner_list.
            if(spinner_list.get("delivery").equals("Select Delivery")) {
                XMWToast.makeText(activity, "Select Delivery", Toast.LENGTH_LONG).show();
                return null;
            }

            Log.e("Final json", ""+jsonObject1.toString());

            // The answers are nested under "data", while opcode and authToken sit at the top level
            // of the request.
            jsonObject.put("data", jsonObject1);

            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both on success and after a caught JSONException; only the delivery check
        // returns null.
        return jsonObject;
    }

    private void addListeners() {
        //multiple selected wires
        layout_wires_cables.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog receives the currently displayed text under "WiresCables". Target
                // request code 300 ties it to this fragment.
                FragmentManager fm = getFragmentManager();
                Bundle args = new Bundle();
                args.putString("WiresCables", value_wires_cables.getText().toString());
                MyDilogaFragment editNameDialogFragment = MyDilogaFragment.newInstance();
                editNameDialogFragment.setArguments(args);
                // Setting this fragment as the target is what lets the dialog's result reach
                // onFinishEditDialog through the EditNameDialogListener interface.
                editNameDialogFragment.setTargetFragment(CustomerFeedBack_Fragment.this, 300);
                editNameDialogFragment.show(fm, "MyDialogFragment");
           }
        });

        // All seven spinner listeners follow one pattern: position 3 shows the free-text box and
        // leaves the map entry untouched for createJson to fill, while any other position hides
        // the box and stores the item text under that spinner's key.
        enquiries_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d(TAG, "Spinner clicked -> pos: " + i );

                // At position 3 the previous map entry stays as it was until createJson replaces
                // it with the typed text.
                if(i==3){
                    et_enquiries.setVisibility(View.VISIBLE);
                    Log.d(TAG, "Spinner clicked -> pos: " + i );
                }else{
                    et_enquiries.setVisibility(View.GONE);
                    // Stores the visible item text, which may be the "Select Enquiries" prompt
                    // that createJson later turns into "".
                    spinner_list.put("enquiry",enquiries_spinner2.getSelectedItem().toString());
                }
                Log.d(TAG, "enquiries_spinner2 , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same pattern as the enquiries spinner, under the key "complaint".
        complaints_spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "Spinner clicked -> pos: " + i );
                String complaints_str = complaints_spinner3.getSelectedItem().toString();
                if(i==3){
                    et_complaints.setVisibility(View.VISIBLE);
                }else{
                    et_complaints.setVisibility(View.GONE);
                    spinner_list.put("complaint",complaints_spinner3.getSelectedItem().toString());
                }
                Log.d(TAG, "complaints_spinner3 , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern, under the key "technical".
        technical_spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "Spinner clicked -> pos: " + i );
                if(i==3){
                    et_technical.setVisibility(View.VISIBLE);
                }else{
                    et_technical.setVisibility(View.GONE);
                    spinner_list.put("technical",technical_spinner4.getSelectedItem().toString());
                }
                Log.d(TAG, "technical_spinner4 , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern, under the key "ca_request".
        carequested_spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "Spinner clicked -> pos: " + i );
                if(i==3){
                    et_carequested.setVisibility(View.VISIBLE);


                }else{
                    et_carequested.setVisibility(View.GONE);
                    spinner_list.put("ca_request",carequested_spinner5.getSelectedItem().toString());
                }
                Log.d(TAG, "carequested_spinner5 , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern, under the key "product".
        product_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "Spinner clicked -> pos: " + i );
                if(i==3){
                    et_product.setVisibility(View.VISIBLE);

                }else{
                    et_product.setVisibility(View.GONE);
                    spinner_list.put("product",product_spinner.getSelectedItem().toString());
                }
                Log.d(TAG, "product_spinner , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern, under the key "packaging".
        packaging_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d(TAG, "Spinner clicked -> pos: " + i );
                if(i==3){
                    et_packaging.setVisibility(View.VISIBLE);
                }else{
                    et_packaging.setVisibility(View.GONE);
                    spinner_list.put("packaging",packaging_spinner.getSelectedItem().toString());
                }
                Log.d(TAG, "packaging_spinner , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This entry is what the required-delivery check in createJson reads, so it must be set
        // for a submit to go through.
        delivery_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "Spinner clicked -> pos: " + i );
                if(i==3){
                    et_delivery.setVisibility(View.VISIBLE);
                }else{
                    et_delivery.setVisibility(View.GONE);
                    spinner_list.put("delivery",delivery_spinner.getSelectedItem().toString());
                }
                Log.d(TAG, "delivery_spinner , Spinner list ->   "+spinner_list.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Runs the whole submit: checks connectivity, builds and validates the body, shows a progress
     * dialog, then queues a POST. Without a connection the method returns without any message.
     */
    public void networkCallSubmitAction() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            final JSONObject jsonObject = createJson();
            // A null body means validation already showed its toast, so no dialog is opened and
            // nothing is sent.
            if(jsonObject != null) {
                // Both the success and error listeners dismiss this dialog, so it closes however
                // the request ends.
                final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                Log.e("CustomerFeedback", "networkCallGetSubUsersList-Request = " + jsonObject.toString());
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        XmwcsConstant.URL_OPCODE_API,
                        jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);

                                Log.e("CustomerFeedback", "onResponse = " + response.toString());
                                try {
                                    // A "SUCCESS" status shows the server message in a dialog; any
                                    // other status shows it as a long toast.
                                    if (response.getString("status").equals("SUCCESS")) {
                                        ClientConstants.XMW_UTIL.showDialog(activity, response.getString("message"), true, true, "");
                                    } else {
                                        XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // Thrown when the response lacks "status" or "message". The
                                    // progress dialog has already been dismissed above, so the
                                    // screen is not left blocked.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors close the progress dialog and show a
                                // message. The user can tap submit again.
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                XMWToast.makeText(activity, "Feedback could not be submitted. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                );
                // Volley's policy takes a timeout in milliseconds, a retry count and a backoff
                // multiplier: one attempt, waiting up to 60 seconds, with no automatic resend.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, (float) 1.0));
                // The tag is the creation time of the request, so each submit carries a distinct
                // tag object.
                jsonObjectRequest.setTag(new Date());    // Setting a tag to request
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }

        }

    }

    /**
     * Reads both values through the activity context, so it has to run after activity is assigned
     * in onCreateView.
     */
    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    private void setSpinnerAdapters(Spinner spinner, String[] list) {
        // Every spinner uses the same row layout, with the item text placed in the
        // contact_list_item TextView.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, list);
        spinner.setAdapter(arrayAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Log.d(TAG, "checkbox name ->" + compoundButton.getText().toString());
        if (compoundButton.isChecked()) {
            if (!list.contains(compoundButton.getText().toString())) {
                list.add(compoundButton.getText().toString());
            }
        } else {
            if (list.contains(compoundButton.getText().toString())) {
                list.remove(compoundButton.getText().toString());
            }
        }

        Log.d(TAG, "checkbox list ->" + list);

    }

    @Override
    public void onClick(View view) {
        // The id is read but not acted on. Submit clicks go to the anonymous listener set in
        // setViewId.
        view.getId();
    }
    StringBuffer stringBuffer;


    /**
     * Shows the given names joined with no separator, so ["A", "B"] displays as "AB". It does not
     * change the field list.
     */
    public void setList(ArrayList<String> list) {
        stringBuffer = new StringBuffer();
        Log.e("Selected list","*****************"+list.toString());
        for (int i = 0; i <list.size(); i++) {
            stringBuffer.append(list.get(i));

        }
        value_wires_cables.setText(stringBuffer);
    }

    @Override
    public void onFinishEditDialog(ArrayList<String> list) {

        // Clearing first means a deselection in the dialog also removes the name from what
        // createJson sends.
        this.list.clear();
        if (list.size()>0)
        {
            stringBuffer = new StringBuffer();
            Log.e("Selected list","*****************"+list.toString());
            for (int i = 0; i <list.size(); i++) {
                // A separator is added after every name but the last, so the text never ends with
                // ", ".
                if (i<list.size()-1)
                {
                    stringBuffer.append(list.get(i)+", ");
                }else {
                    stringBuffer.append(list.get(i));
                }
                // The field list was cleared above, so it holds exactly the returned selection.
                this.list.add(list.get(i));
            }
            value_wires_cables.setText(stringBuffer);

        }
        else{
            // An empty selection restores the prompt text and leaves list empty, so "wire_cable"
            // is sent as an empty array.
            value_wires_cables.setText("Select Wires and Cables Supplied");
        }
    }
}
