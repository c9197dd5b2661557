/*
 * Builds the order-entry screen for one business vertical, lets the user add products through
 * catalogue, search and favourites dialogs, and submits the order as a JSON request to the opcode
 * API. The form definition comes from the FORM_ID in the button data, and DotFormDrawPoly draws
 * its rows into layoutRows, sharing the quantity EditText list with this class. Submitting reads
 * the chosen items from SharedPrefMedi lists keyed by the vertical, checks pack sizes and
 * quantities, and posts createSalesOrderV2. The returned TRACKER_ID is then polled with
 * statusSalesOrderV2 on a 10-second Handler delay, alternating between two request methods, until
 * the order leaves the pending state, an error comes back or the seconds budget runs out. On
 * completion the stored item lists are cleared and a CreateOrderStatus fragment is added on top.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.componentdrawpoly.DotFormDrawPoly;
import com.norbetix.selranix.polycabsfa.models.CreateOrderStatusResponse;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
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
 * Fragment built on SimpleDotForm; the inherited dotForm, mainLayout and activity fields are
 * filled in or used by the methods below.
 */
public class CreateOrderProductListForm extends SimpleDotForm{

    private static final String TAG = "CreateOrderPLForm";
    private LinearLayout layout_tab;
    /**
     * businessVertical is both the screen headline and the prefix of every SharedPrefMedi key read
     * on submit and cleared after the order completes.
     */
    String businessVertical,authToken;
    XMWProgressDialog progressDialogPingRequest;
    SharedPrefMedi sharedPrefMedi;
    SingleTon singleTon;
    /**
     * registryId is sent as USERNAME in both the create and the status requests; trackerId is set
     * from the create response and read by createJsonPingAction.
     */
    String registryId,trackerId;
    ImageView iconFavourite;
    TextView textFavouriteList;
    Button buttonSubmit,buttonAddCatalaoge,buttonSearchProducts;
    TextView headline,labelOrderRefNo,valueOrderRefNo,labelDateDelivery,valueDateDelivery;
    LinearLayout layoutRows;
    TextView textNoItemsAdded;
    /**
     * Parallel lists loaded from preferences on each submit click; index i in every list and in
     * listEditText describes the same product row.
     */
    ArrayList<String> listName,listDesc,listPack,listDescRequestSend,listItemGroup;
    DotFormDrawPoly dotFormDrawPoly;
    /**
     * Form elements whose ids appear in the form's "$"-separated add-row field, in the form's sort
     * order; rebuilt before each product dialog opens.
     */
    ArrayList<DotFormElement> addRowDotFormElementArray;
    XMWLinearLayout layoutButton;
    XMWDialog dialog;
    /**
     * The same list object is handed to DotFormDrawPoly; submit reads entry i as the quantity for
     * listName entry i, so the two must stay in the same order.
     */
    ArrayList<EditText>listEditText;
    /**
     * Polling time in seconds, raised by 10 each time pingNetworkCallRepeatedly fires; at 300 the
     * next status response in networkCallPingAction ends polling as a timeout. Every terminal
     * outcome sets it back to 0 so a later submit starts with a full budget.
     */
    int seconds =0;
    /**
     * Display data supplies BUSINESS_VERTICAL, PURCH_NO and DELIVERY_DATE; post data supplies
     * BUSINESS_VERTICAL, BILL_TO and SHIP_TO; button data supplies FORM_ID.
     */
    public CreateOrderProductListForm(DotFormPost dotFormPost,HashMap<String, Object> dataForNextScreenDisplay,HashMap<String, Object> dataForNextScreenPost,HashMap<String, Object> buttonAttachData) {
        super(dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,buttonAttachData);
        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.buttonAttachData = buttonAttachData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       final View v = inflater.inflate(R.layout.create_order_prod_list, container, false);
        layoutButton =  v.findViewById(R.id.layout_button);
        Log.e(TAG, "onCreateView");
        layoutRows = v.findViewById(R.id.layout_rows);
        textNoItemsAdded =v.findViewById(R.id.no_items_added);
        listEditText = new ArrayList<EditText>();
        sharedPrefMedi =SharedPrefMedi.getInstance();
        singleTon = SingleTon.getInstance();
        // Read before DotFormDrawPoly is built, because the drawer and all the preference keys
        // depend on it.
        businessVertical= (String) dataForNextScreenDisplay.get("BUSINESS_VERTICAL");
        dotFormDrawPoly = new DotFormDrawPoly(activity,this,mainLayout,
                layoutRows,businessVertical,listEditText,textNoItemsAdded);
        // Click listeners are attached here but only read dotForm when clicked, after
        // inflateScreen has loaded it.
        getViewsExtraAdded(v);
        inflateScreen(v);
        // Must run after inflateScreen, since the tagged views it hides exist only once the form
        // has been drawn into mainLayout.
        getViews();
        setTextViewsExtraAdded();
        setTypeface();
        // Clears the action bar title and hides the activity's tab strip while this screen is
        // shown.
        activity.getSupportActionBar().setTitle("");
        activity.enableViews(true);
        layout_tab = (LinearLayout) activity.findViewById(R.id.layout_tab);
        layout_tab.setVisibility(View.GONE);
        // Loads registryId, which both request builders need, so it must be in place before any
        // submit.
        getLocalStorageCredentials();
        return v;
    }

    @Override
    public void inflateScreen(View view) {
        // Any exception while loading or drawing the form is only printed, which leaves the screen
        // partly or wholly undrawn.
        try{
            XMWLinearLayout headerLayout = (XMWLinearLayout) view.findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayout);

            for (String key : dataForNextScreenPost.keySet()) {
                Log.v("Debug","dataForNextScreenPost:  key = "+key+"  value = "+(String)dataForNextScreenPost.get(key));
            }
            // Gives the post object an empty display map if it has none, so later code can write
            // into it.
            if(dotFormPost.getDisplayData() == null) {
                dotFormPost.setDisplayData(new HashMap<>());
            }
            dotFormId = (String) buttonAttachData.get("FORM_ID");
            Log.v("SimpledotForm","dotFormId = "+dotFormId);
            // The form definition is looked up by FORM_ID in the current module's form map and
            // cast to DotForm.
            dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
            // Draws the form's header, body and buttons, starting at row index 0.
            dotFormDrawPoly.drawDotAddRowSameForm(layoutButton,headerLayout,mainLayout, activity, dotForm, dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the rows of the three header fields drawn by the form, since the same values appear in
     * the custom headline, order reference and delivery date views.
     */
    private void getViews() {
       XMWTextView BUSINESS_VERTICAL = mainLayout.findViewWithTag("BUSINESS_VERTICAL");
       hideViews(BUSINESS_VERTICAL);
        XMWTextView PURCH_NO = mainLayout.findViewWithTag("PURCH_NO");
        hideViews(PURCH_NO);
        XMWTextView DELIVERY_DATE = mainLayout.findViewWithTag("DELIVERY_DATE");
        hideViews(DELIVERY_DATE);
    }
    /**
     * Hides the parent container so the label and value of the field vanish together.
     */
    private void hideViews(XMWTextView view) {
        View parent = (View) view.getParent();
        parent.setVisibility(View.GONE);
    }

    /**
     * Binds the custom header views and buttons and wires the four click handlers: two product
     * dialogs, submit and favourites.
     */
    private void getViewsExtraAdded(View view) {
        headline = (TextView) view.findViewById(R.id.headline);
        labelOrderRefNo = (TextView) view.findViewById(R.id.label_order_ref_no);
        valueOrderRefNo = (TextView) view.findViewById(R.id.value_order_ref_no);
        labelDateDelivery = (TextView) view.findViewById(R.id.label_date_delivery);
        valueDateDelivery = (TextView) view.findViewById(R.id.value_date_delivery);
        buttonAddCatalaoge = (Button) view.findViewById(R.id.button_add_catalogue);
        buttonSearchProducts = (Button) view.findViewById(R.id.button_search_products);
        iconFavourite = (ImageView) view.findViewById(R.id.icon_favourite);
        buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        setTypeface();
        // Each click appends a new empty table layout to mainLayout and passes it to the catalogue
        // dialog along with the add-row elements and any depended values.
        buttonAddCatalaoge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList advanceSearchField = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(),"$");
                DotFormElement dotElement = dotForm.getFormElements().get("PRODUCT");
                XMWTableLayout tableLayout = new XMWTableLayout(activity);
                mainLayout.addView(tableLayout);
                HashMap<String, String> dependentEntryValueTableColumn = null;
                // Only when the PRODUCT element names depended fields are their current values
                // read from the screen; otherwise the dialog gets null.
                if(dotElement.getDependedCompValue()!= null && !dotElement.getDependedCompValue().equals("")){
                    String dependedElement = dotElement.getDependedCompValue();
                    dependentEntryValueTableColumn = getItemValueInMainLayout(activity,dependedElement,dotForm);
                }
                // Refreshes addRowDotFormElementArray so the dialog sees the current form's
                // add-row elements.
                getAdRowDotFormElementArray();
               new SearchFieldUtilsRowElements().showProductSearchDialogAddFromCatalogue(activity, tableLayout,
                        dotElement.getDependedCompName(),dotElement.getMasterValueMapping(),addRowDotFormElementArray,dependentEntryValueTableColumn, dotFormDrawPoly,dotForm,advanceSearchField,dotElement,dotFormPost,businessVertical);
            }
        });
        // Same preparation as the catalogue button; only the dialog method called at the end
        // differs.
        buttonSearchProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList advanceSearchField = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField() , "$");
                DotFormElement dotElement = dotForm.getFormElements().get("PRODUCT");
                XMWTableLayout tableLayout = new XMWTableLayout(activity);
                mainLayout.addView(tableLayout);
                HashMap<String, String> dependentEntryValueTableColumn = null;
                if(dotElement.getDependedCompValue()!= null && !dotElement.getDependedCompValue().equals("")){
                    String dependedElement = dotElement.getDependedCompValue();
                    dependentEntryValueTableColumn = getItemValueInMainLayout(activity,dependedElement,dotForm);
                }
                getAdRowDotFormElementArray();
                new SearchFieldUtilsRowElements().showProductSearchDialogSearchProducts(activity, tableLayout,
                        dotElement.getDependedCompName(),dotElement.getMasterValueMapping(),addRowDotFormElementArray,dependentEntryValueTableColumn, dotFormDrawPoly,dotForm,advanceSearchField,dotElement,dotFormPost,businessVertical);
            }
        });
        // Submit reads the current item lists from preferences, checks pack sizes when the
        // vertical allows it, then calls networkCallSubmitaction, which does its own quantity
        // check.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listName = sharedPrefMedi.getArrayListNameItem(activity, businessVertical + "-Name");
                listDesc = sharedPrefMedi.getArrayListDescItem(activity, businessVertical + "-Desc");
                listPack= sharedPrefMedi.getArrayListNameItem(activity,businessVertical+"-Pack");
                listItemGroup = sharedPrefMedi.getArrayListItemGroup(activity,businessVertical+"ItemGroup");
                listDescRequestSend = sharedPrefMedi.getArrayListDescRequestSendItem(activity, businessVertical + "-DescReq");
                // Needs at least one stored name and one description plus a non-null pack list;
                // otherwise the "No items added" toast is shown and nothing is sent.
                if (listName != null && listName.size() > 0 && listDesc != null && listDesc.size() > 0 && listPack!=null ) {
                    // The vertical is split on "-" and its trimmed second part decides whether
                    // pack sizes are checked; a vertical with no "-" skips the check.
                    String[] verticalName = businessVertical.split("\\-");
                    if (verticalName.length > 1)
                        if (UtilsSelranix.isPackSizeFeatureEnableForVertical(verticalName[1].trim())) {
                            for (int listIndex = 0; listIndex < listName.size(); listIndex++) {
                                // Only pack values longer than one character are checked, so "5"
                                // is skipped and "10" is enforced.
                                if (listPack.get(listIndex) != null && listPack.get(listIndex).length() > 1) {
                                    // The first row whose quantity is not a multiple of its pack
                                    // size stops the submit here; no message is shown by this
                                    // code. For example, quantity 25 with pack 10 leaves remainder
                                    // 5 and returns.
                                    if (!validateCheckPackSize(listEditText.get(listIndex), Integer.parseInt(listPack.get(listIndex)))) {
                                        return;
                                    }
                                }
                            }
                        }
                    networkCallSubmitaction();
                } else {
                    XMWToast.makeText(activity, "No items added", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the favourites list for this vertical, passing the depended field values when the
        // PRODUCT element names any.
        iconFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
                DotFormElement dotElement = dotForm.getFormElements().get("PRODUCT");
                HashMap<String, String> dependentEntryValueTableColumn = null;
                if (dotElement.getDependedCompValue() != null && !dotElement.getDependedCompValue().equals("")) {
                    String dependedElement = dotElement.getDependedCompValue();
                    dependentEntryValueTableColumn = getItemValueInMainLayout(activity, dependedElement, dotForm);
                }
                new SearchFieldUtilsRowElements().networkCallGetFavouriteListAction(activity, businessVertical,
                        dataForNextScreenPost, dotFormPost, dotElement, dotFormDrawPoly, dependentEntryValueTableColumn, true);
            }
        });
    }
   /**
    * Fills the custom header from the display map; a missing key sets null text.
    */
   private void setTextViewsExtraAdded() {
       headline.setText((String) dataForNextScreenDisplay.get("BUSINESS_VERTICAL"));
       valueOrderRefNo.setText((String)dataForNextScreenDisplay.get("PURCH_NO"));
       valueDateDelivery.setText((String) dataForNextScreenDisplay.get("DELIVERY_DATE"));
   }
    private void setTypeface() {
        headline.setTypeface(XmwUtils.getFont(activity, 1));
        labelOrderRefNo.setTypeface(XmwUtils.getFont(activity,2));
        valueOrderRefNo.setTypeface(XmwUtils.getFont(activity,2));
        labelDateDelivery.setTypeface(XmwUtils.getFont(activity,2));
        valueDateDelivery.setTypeface(XmwUtils.getFont(activity,2));
        buttonAddCatalaoge.setTypeface(XmwUtils.getFont(activity, 1));
        buttonSearchProducts.setTypeface(XmwUtils.getFont(activity, 1));
        textNoItemsAdded.setTypeface(XmwUtils.getFont(activity,2));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity, 1));
    }

    /**
     * Splits the "$"-separated element ids and maps each id to the first value read from
     * mainLayout. For example "A$B" gives {A: value of A, B: value of B}; an id missing from the
     * form gives a null element passed to getDotFormElementData.
     */
    protected HashMap<String, String> getItemValueInMainLayout(XMWActivity activity, String dependentElement, DotForm dotForm) {
        ArrayList<Object> arrayList = XmwUtils.breakStringTokenAsArrayList(dependentElement, "$");
        HashMap<String, String> dependentEntryValueTableColumn = new HashMap<String, String>();
        for (String elementId : (ArrayList<String>)(ArrayList)arrayList) {
            DotFormElement dotElement = dotForm.getFormElements().get(elementId);
            String[] dependedValues = new DotFormPostUtil().getDotFormElementData(activity, dotElement, mainLayout, false);
            dependentEntryValueTableColumn.put(elementId, dependedValues[0]);
        }
        return dependentEntryValueTableColumn;
    }

    /**
     * Walks the form elements in the order given by sortFormComponents and keeps those whose id is
     * an add-row token, so the result follows the form's sort order rather than the token order.
     */
    private void getAdRowDotFormElementArray() {
        HashMap<String, DotFormElement> dotFormElementsMap = dotForm.getFormElements();
        ArrayList<Object> sortedElements = DotFormDraw.sortFormComponents(dotFormElementsMap);
        ArrayList<Object> advanceSearchField = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
        addRowDotFormElementArray = new ArrayList<>();
        for (Object obj : sortedElements) {
            DotFormElement dotElement = dotFormElementsMap.get(obj);
            if (advanceSearchField.contains(dotElement.getElementId())) {
                addRowDotFormElementArray.add(dotElement);
            }
        }
    }

    /**
     * With no network connection, or when createJson returns null after a quantity dialog, this
     * returns without sending anything.
     */
    public void networkCallSubmitaction() {
        if (CheckNetworkConnection.NetworkConnection(activity) == true) {
            JSONObject jsonRequest = createJson();
            if (jsonRequest != null) {
                final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                // The auth token is left out of the log
                Log.e(TAG, "Submitaction-Request = " + jsonRequest.optJSONObject("data"));
                // A SUCCESS status starts polling with the returned TRACKER_ID; any other status
                // shows the server message. A JSON error only prints the stack trace.
                JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonRequest,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                Log.e(TAG, "onResponse = " + response.toString());
                                try {
                                    String status = response.getString("status");
                                    // A response with no "status" or "TRACKER_ID" throws
                                    // JSONException, caught below after the progress dialog has
                                    // already closed.
                                    if (status.equals("SUCCESS")) {
                                        trackerId = response.getString("TRACKER_ID");
                                        // This second progress dialog stays up for the whole
                                        // polling run and is dismissed only by a terminal status,
                                        // a timeout or an error.
                                        progressDialogPingRequest = new XMWProgressDialog(activity);
                                        progressDialogPingRequest.show();
                                        pingNetworkCallRepeatedly(trackerId);
                                    } else {
                                        showDialog(response.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    // A network error only closes the progress dialog; no message is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    }
                });
                // 60-second timeout with zero retries, so Volley sends the create request once and
                // never resends it on timeout.
                request_json.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1.0f));
                request_json.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(request_json);
            }
        }
    }
    /**
     * Builds the createSalesOrderV2 request: opcode, auth token from preferences, and a data
     * object with one header and one line item per row. It returns null only when a quantity is
     * empty or zero; on a JSONException it returns the partly built object.
     */
    public org.json.JSONObject createJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("opcode", "createSalesOrderV2");
            // The token is read from preferences at call time, not from the authToken field.
            json.put("authToken", sharedPrefMedi.getAuthToken(activity));

            JSONObject data = new JSONObject();

            // The header sends the vertical as ACCOUNT_NUMBER and fills the SPA fields with "NO"
            // and empty strings.
            JSONObject pc_so_header = new JSONObject();
            pc_so_header.put("USERNAME", registryId);
            pc_so_header.put("CUSTOMER_NAME", singleTon.getDealerName());
            pc_so_header.put("ACCOUNT_NUMBER",(String) dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            pc_so_header.put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
            pc_so_header.put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));
            pc_so_header.put("REMARK", "");
            pc_so_header.put("DELIVERY_DATE",(String) dataForNextScreenDisplay.get("DELIVERY_DATE"));
            pc_so_header.put("PURCHASE_NUMBER",(String) dataForNextScreenDisplay.get("PURCH_NO"));
            pc_so_header.put("IS_SPA", "NO");
            pc_so_header.put("spa_attachment_id", "");
            pc_so_header.put("spa_payment_terms", "");
            pc_so_header.put("spa_freight_terms", "");
            pc_so_header.put("spa_request_id", "");
            pc_so_header.put("ORDER_SOURCE_NAME", "DEALER_PORTAL");

            JSONArray pc_so_line_items = new JSONArray();
            // The first row with a blank quantity, or one that parses to zero, records its item
            // name and stops the scan; listEditText must hold at least as many entries as
            // listName.
            int countZeroQty = 0;
            String itemCode = "";
            for(int i=0;i<listName.size();i++){
                if(listEditText.get(i).getText().toString().trim().equals("")||isEntereredQuantityZero(listEditText.get(i).getText().toString().trim())){
                    countZeroQty=1;
                    itemCode=listName.get(i);
                    break;
                }
            }
            // Shows the offending item name as the dialog title and returns null, which makes
            // networkCallSubmitaction send nothing.
            if(countZeroQty == 1 && itemCode.length()>0){
                showDialog(itemCode,"Quantity cannot be empty or zero.");
                return null;
            }
            // Rows with an empty quantity text are left out; after the check above, every
            // remaining row is sent.
            for (int i = 0; i < listName.size(); i ++) {
                if (!listEditText.get(i).getText().toString().equals("")) {
                    // Each request-description entry is split on " next " and must yield at least
                    // nine parts, because indexes 0, 1, 2, 7 and 8 are read.
                    String[] listDescRequestSend1 = listDescRequestSend.get(i).split(" next ");
                    // The item code is the text before the first " / " in the stored name, so "X /
                    // Y" gives "X".
                    String[] listName1 =  listName.get(i).split(" / ");
                    JSONObject data2 = new JSONObject();
                    data2.put("INVENTORY_ITEM_ID", listDescRequestSend1[1]);
                    data2.put("ITEM_CODE", listName1[0]);
                    data2.put("ITEM_DESC", listDescRequestSend1[0]);
                    data2.put("UOM", listDescRequestSend1[2]);
                    data2.put("UOMDESC", listDescRequestSend1[7]);
                    data2.put("QTY", listEditText.get(i).getText().toString());
                    data2.put("USER_PRICE", "");
                    data2.put("GROUP_ID",listDescRequestSend1[8]);
                    pc_so_line_items.put(data2);
                }
            }
            data.put("pc_so_line_items", pc_so_line_items);
            data.put("pc_so_header", pc_so_header);
            json.put("data", data);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Parses the text as a float and returns true only for a zero value, so "0" and "0.00" are
     * zero; text that does not parse returns false.
     */
    boolean isEntereredQuantityZero(String productQuant){
        try{
            if(Float.parseFloat(productQuant.trim()) == 0){
                return true;
            }
            return false;
        }catch (Exception e){
        }
        return false;
    }
    /**
     * Waits 10 seconds on a Handler bound to the calling thread, sends one status request, then
     * adds 10 to seconds. The request is only queued when seconds rises, so its response sees the
     * new value.
     */
    private void pingNetworkCallRepeatedly(final String trackerId) {
        Log.e(TAG, "pingNetworkCallRepeatedly.....................");
        final Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.e(TAG, "run.....................");
                networkCallPingAction(trackerId);
                seconds = seconds + 10;
            }
        }, 10000);
    }
    /**
     * Status poll that enforces the time budget: while seconds is below 300 it handles ERROR,
     * completion or pending; at 300 or more it ends with the timeout dialog. Pending hands over to
     * networkCallAgainIn10SecAction.
     */
    public void networkCallPingAction(final String  trackerId) {
        if (CheckNetworkConnection.NetworkConnection(activity) == true) {
            // The request body uses the trackerId field; the parameter is used only when opening
            // the status screen.
            JSONObject jsonRequest = createJsonPingAction();
            if (jsonRequest != null) {
                // The auth token is left out of the log
                Log.e(TAG, "networkCallPingAction-Request = " + jsonRequest.optJSONObject("data"));
                JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonRequest,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e(TAG, "onResponse = " + response.toString());
                                // The same response is read both as a Gson model for the status
                                // and order details and as a JSONObject for the presence of
                                // order_details.
                                CreateOrderStatusResponse responsePojo = new Gson().fromJson(response.toString(), CreateOrderStatusResponse.class);
                                try {
                                    JSONObject jsonResponse = new JSONObject(String.valueOf(response));
                                    // seconds rises only in pingNetworkCallRepeatedly, which runs
                                    // every second poll, so the 30th call of this method sees 300
                                    // and times out. That comes to about 60 polls, or at least 600
                                    // seconds of delays.
                                    if (seconds < 300) {
                                        if (response.getString("status").equals("ERROR")) {
                                            seconds = 0;
                                            progressDialogPingRequest.dismiss();
                                            showDialog(response.getString("message"));
                                        } else {
                                            // Completion needs an order_details array and a status
                                            // other than "pending" in any case; a missing
                                            // order_details array makes org.json throw, which ends
                                            // in the technical-issue dialog below.
                                            if (jsonResponse.getJSONArray("order_details") != null && !responsePojo.getStatus().equalsIgnoreCase("pending")) {
                                                seconds = 0;
                                                progressDialogPingRequest.dismiss();
                                               // validateHeaders is true when any order header has
                                               // status flag "E"; that case passes an extra
                                               // argument 1 to CreateOrderStatus.getInstance.
                                               if (validateHeaders(responsePojo)) {
                                                   // Before the status screen opens, the item lists
                                                   // stored under the vertical's six suffixes are
                                                   // removed, so the next order starts empty.
                                                   sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Name");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Desc");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-DescReq");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Price");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Pack");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Unit");
                                                    CreateOrderStatus prodListForm = CreateOrderStatus.getInstance(responsePojo, trackerId, businessVertical,1);
                                                    // The status fragment is added over this one and put
                                                    // on the back stack; commitAllowingStateLoss lets
                                                    // the commit go ahead even if the activity saved its
                                                    // state while the request was in flight.
                                                    activity.getSupportFragmentManager()
                                                            .beginTransaction()
                                                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                            .add(R.id.menu_detail_container, prodListForm, "createOrderStatus")
                                                            .addToBackStack("createOrderStatus")
                                                            .commitAllowingStateLoss();
                                                } else {
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Name");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Desc");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-DescReq");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Price");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Pack");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Unit");
                                                    CreateOrderStatus prodListForm = CreateOrderStatus.getInstance(responsePojo, trackerId, businessVertical);
                                                    activity.getSupportFragmentManager()
                                                            .beginTransaction()
                                                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                            .add(R.id.menu_detail_container, prodListForm, "createOrderStatus")
                                                            .addToBackStack("createOrderStatus")
                                                            .commitAllowingStateLoss();
                                                }
                                            } else {
                                                //pending
                                                pingNetworkCallAgainIn10SecRepeatedly();
                                            }
                                        }
                                    } else {
                                        // Time budget used up: polling stops and the order is
                                        // reported as not processed.
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        //timeout
                                        showDialog("Sorry, dut to some technical issue your order is not processed");
                                    }
                                } catch (JSONException e) {
                                    // A missing "status" or a parse failure also ends polling with
                                    // the same message.
                                    e.printStackTrace();
                                    seconds = 0;
                                    progressDialogPingRequest.dismiss();
                                    showDialog("Sorry, dut to some technical issue your order is not processed");
                                }
                            }
                        }, new Response.ErrorListener() {
                    // A network error ends polling and closes the dialog without a message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        seconds = 0;
                        progressDialogPingRequest.dismiss();
                    }
                });
                request_json.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1.0f));
                request_json.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(request_json);
            }
        }
    }
    /**
     * Builds the statusSalesOrderV2 request from the registry id, the trackerId field and the
     * vertical as ACCOUNT_NUMBER; it never returns null, and on a JSONException it returns what
     * was built so far.
     */
    public org.json.JSONObject createJsonPingAction() {
        JSONObject json = new JSONObject();
        try {
            json.put("opcode", "statusSalesOrderV2");
            json.put("authToken", sharedPrefMedi.getAuthToken(activity));

            JSONObject data = new JSONObject();
            data.put("USERNAME", registryId);
            data.put("TRACKER_ID", trackerId);
            data.put("ACCOUNT_NUMBER", (String) dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Waits 10 seconds and sends one status request without touching seconds, so time spent in
     * this half of the cycle is not counted.
     */
    private void pingNetworkCallAgainIn10SecRepeatedly() {
        Log.e(TAG, "pingNetworkCallAgainIn10SecRepeatedly.....................");
        final Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.e(TAG, "run.....................");
                networkCallAgainIn10SecAction();
            }
        }, 10000);
    }
    /**
     * Status poll that does not check the time budget; pending sends control back to
     * pingNetworkCallRepeatedly, where seconds rises again.
     */
    public void networkCallAgainIn10SecAction() {
        if (CheckNetworkConnection.NetworkConnection(activity) == true) {
            JSONObject jsonRequest = createJsonPingAction();
            if (jsonRequest != null) {
                // The auth token is left out of the log
                Log.e(TAG, "networkCallAgainIn10SecAction-Request = " + jsonRequest.optJSONObject("data"));
                JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonRequest,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e(TAG, "onResponse = " + response.toString());
                                CreateOrderStatusResponse responsePojo = new Gson().fromJson(response.toString(), CreateOrderStatusResponse.class);
                                try {
                                    if (response.getString("status").equals("ERROR")) {
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        showDialog(response.getString("message"));
                                    } else {
                                        // Only a status of "success" in any case counts as
                                        // complete here; any other status not equal to "ERROR" is
                                        // treated as pending and polled again.
                                        if (responsePojo.getStatus().equalsIgnoreCase("success")) {
                                            seconds = 0;
                                            progressDialogPingRequest.dismiss();
                                            if (validateHeaders(responsePojo)) {
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Name");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Desc");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-DescReq");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Price");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Pack");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Unit");
                                                // Besides the six keys cleared in
                                                // networkCallPingAction, this path also clears the
                                                // vertical's "-SPAPrice" list.
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-SPAPrice");
                                                CreateOrderStatus prodListForm = CreateOrderStatus.getInstance(responsePojo, trackerId, businessVertical,1);
                                                activity.getSupportFragmentManager()
                                                        .beginTransaction()
                                                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                        .add(R.id.menu_detail_container, prodListForm, "createOrderStatus")
                                                        .addToBackStack("createOrderStatus")
                                                        .commitAllowingStateLoss();
                                            } else {
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Name");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Desc");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-DescReq");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Price");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Pack");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-Unit");
                                                sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, businessVertical + "-SPAPrice");
                                                CreateOrderStatus prodListForm = CreateOrderStatus.getInstance(responsePojo, trackerId, businessVertical);
                                                activity.getSupportFragmentManager()
                                                        .beginTransaction()
                                                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                        .add(R.id.menu_detail_container, prodListForm, "createOrderStatus")
                                                        .addToBackStack("createOrderStatus")
                                                        .commitAllowingStateLoss();
                                            }
                                        } else {
                                            //pending
                                            pingNetworkCallRepeatedly(trackerId);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    seconds = 0;
                                    progressDialogPingRequest.dismiss();
                                    showDialog("Sorry, dut to some technical issue your order is not processed");
                                }
                            }
                        }, new Response.ErrorListener() {
                    // A network error ends polling and closes the dialog without a message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        seconds = 0;
                        progressDialogPingRequest.dismiss();
                    }
                });
                request_json.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        1.0f));
                request_json.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(request_json);
            }
        }
    }
    /**
     * Returns true as soon as one order header has status flag "E" in any case; it returns false
     * for an empty order list. A null order list, header or flag throws NullPointerException,
     * which the JSONException handlers do not catch.
     */
    private boolean validateHeaders(CreateOrderStatusResponse responsePojo) {
        for (int i =0;i<responsePojo.getOrderDetails().size();i++){
            if(responsePojo.getOrderDetails().get(i).getSoHeader().getStatusFlag().equalsIgnoreCase("E")){
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true only when every order header has status flag "S" in any case, including when
     * the list is empty.
     */
    private boolean validateHeader(CreateOrderStatusResponse responsePojo) {
        for (int i =0;i<responsePojo.getOrderDetails().size();i++){
            if(!responsePojo.getOrderDetails().get(i).getSoHeader().getStatusFlag().equalsIgnoreCase("S")){
                return false;
            }
        }
        return true;
    }
    /**
     * Reads the stored registry id and auth token once, when the view is created.
     */
    private void getLocalStorageCredentials() {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }
    /**
     * Quantity text that does not parse as an int leaves value at 0, and 0 is a multiple of any
     * pack size, so such text passes this check.
     */
    private boolean validateCheckPackSize(EditText editText, int packSize) {
        int value = 0;
        try {
            value = Integer.parseInt(String.valueOf(editText.getText()));
            Log.e("checkPackSize: ", editText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example 30 with pack 10 passes, and 35 with pack 10 fails.
        if (value % packSize == 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Non-cancelable message dialog closed only by its OK button; used for server messages and the
     * timeout message.
     */
    public void showDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Same as the one-argument dialog but with a title; the quantity check passes the item name as
     * the title.
     */
    public void showDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.create();
        alertDialog.setTitle(title.toString());
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Asks for confirmation and calls networkCallSubmitaction only when Yes is pressed; No just
     * closes the dialog.
     */
    private void showAlertDialogPlaceOrderConfirmation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("Are you sure you want to place an order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        networkCallSubmitaction();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }
}
