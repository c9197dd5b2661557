/*
 * Builds a product-return request as a column of cards, each with category, SKU code, quantity, an
 * optional invoice number and a reason spinner, and posts them as one "submitRma" JSON request.
 * RMA_RETURN_TYPE in the incoming post data picks the mode: with an invoice, an invoice dropdown
 * is loaded and a chosen invoice's lines are fetched with "searchRma" as read-only cards; without
 * one, the user adds blank cards. listProductDetails mirrors the cards on screen in order, feeds
 * createJson, and is rebuilt from a snapshot after each removal. hashMapInvoiceNoRecords counts
 * shown cards per invoice and blocks refetching while the count is positive.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.RMAReturnProductsDetails;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWDropdownPopup;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the inherited fields activity, mainLayout, dotForm, dotFormPost and dataForNextScreenPost
 * from the form base class. It hides the base form's own layout and draws this fragment's card
 * layout in its place.
 */
public class RMAAddProductsForm extends SimpleDotForm{

    SharedPrefMedi sharedPrefMedi;
    LinearLayout layoutCards, layoutAddMore;
    TextView addMore;
    Button buttonSubmit,

    button_search ;

    String location, distName, date, businessVertical, comment;
    LinearLayout layout_dropdown;
    XMWDropdown dropdown;
    String registryId, authToken;
    /**
     * Maps an invoice number to how many cards loaded from that invoice are still on screen. It is
     * set to the fetched line count when an invoice loads, and each card removal in the invoice
     * paths lowers it by one, but never below zero. receiverAction refuses to fetch an invoice
     * again while its count is above zero.
     */
    HashMap<String, Integer> hashMapInvoiceNoRecords;
    /**
     * The "Initially" arrays are the raw RMA_REASON master keys and values, in master order. The
     * other two arrays hold "Select Reason" at index 0, followed by the entries sorted by key.
     * arraySpinnerMasterValues backs every reason spinner, so a spinner position indexes straight
     * into it.
     */
    String[] arraySpinnerMasterKeys, arraySpinnerMasterValues, arraySpinnerMasterKeysInitially, arraySpinnerMasterValuesInitially;
    /**
     * Holds the line records from the last successful invoice fetch. inflateCardInLoopInitially
     * reads BU_GROUP, ITEM_CODE and QUANTITY from the record at its index.
     */
    JSONArray arrayResponseData;
    /**
     * listProductDetails holds one entry per card in layoutCards, in the same order, and each
     * entry keeps the card's live views. listProductTemp is the snapshot that refreshCards takes
     * before it rebuilds, and inflateCardInLoop copies field text out of it.
     */
    ArrayList<RMAReturnProductsDetails> listProductDetails,listProductDetailsRefresh, listProductTemp;
    boolean withInvoice;

    /**
     * searchRecordList holds the rows behind the invoice dropdown, with the invoice number in
     * column 0. searchRecordListSearchResponse is the last result of the popup search;
     * setInvoiceNo preselects its first row.
     */
    ArrayList<ArrayList<String>> searchRecordList,
            searchRecordListSearchResponse;

    /**
     * The invoice number whose lines are currently shown. It is written into the invoice field of
     * each card that inflateCardInLoopInitially builds.
     */
    String invoiceNoString;

    private LinearLayout layout_tab;

    public RMAAddProductsForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> buttonAttachData) {
        super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachData);
    }

    /**
     * Order matters here. The reason arrays must exist before any card is built, because every
     * card's spinner uses arraySpinnerMasterValues. The views must be bound before the buttons get
     * their fonts. getDisplayParameters must read businessVertical before networkCallInvoiceNo,
     * which replaces dotFormPost with a new request object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rma_add_product_form, container, false);
        Log.e("RMAAddProductsForm", "onCreateView");
        hashMapInvoiceNoRecords = new HashMap<>();
        listProductDetails = new ArrayList<>();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        arraySpinnerMasterKeysInitially = getArrayKeys();
        arraySpinnerMasterValuesInitially = getArrayValues();
        getArrayKeysValuesSorted(getHashMap());
        // The incoming post data must hold RMA_RETURN_TYPE, because equals is called on that
        // value. Any value other than WITH_INVOICE selects the mode without an invoice.
        if(dotFormPost.getPostData().get("RMA_RETURN_TYPE").equals("WITH_INVOICE")){
            withInvoice = true;
        }
        else {
            withInvoice = false;
        }
        inflateScreen(view);
        getLocalStorageCredentials();
        getExtraAddedField(view);
        button_search.setTypeface(XmwUtils.getFont(activity,1));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity,1));
        // Hides the base form's mainLayout so that only this fragment's layout shows.
        hideAlreadyAddedViews();
        getDisplayParameters();
        //Clear the action bar title
        activity.getSupportActionBar().setTitle("");

        // In invoice mode, no blank cards can be added. The dropdown is created before
        // initialStateDropdown configures it and before the invoice list request, whose handler
        // reconfigures it. Without an invoice, one blank card is shown at once.
        if(withInvoice){
            addMore.setVisibility(View.GONE);
            addDropdown();
            button_search.setVisibility(View.VISIBLE);
            initialStateDropdown();
            networkCallInvoiceNo();
        }
        else {
            addMore.setVisibility(View.VISIBLE);
            button_search.setVisibility(View.GONE);
            inflateCard();
        }
        layoutAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inflateCard();
            }
        });
        // Submits only when at least one card exists. createJson can still refuse the request,
        // with a toast, if a card without a usable reason is entirely empty.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listProductDetails.size()>0){
                    networkCallSubmit();
                }
                else {
                    XMWToast.makeText(activity,"No items added", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the popup where a tax invoice number is typed and then searched.
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        activity.enableViews(true);
        // Hides the activity's tab bar while this form is shown.
        layout_tab = activity.findViewById(R.id.layout_tab);
        layout_tab.setVisibility(View.GONE);
        return view;
    }

    /**
     * Binds the fragment's own views to fields. It must run before anything sets fonts on, shows,
     * hides or adds views to these views.
     */
    private  void getExtraAddedField(View view)
    {
        layout_dropdown = view.findViewById(R.id.layout_dropdown);
        button_search = view.findViewById(R.id.button_search);
        layoutCards = (LinearLayout)view.findViewById(R.id.layout_cards);
        layoutAddMore = (LinearLayout)view.findViewById(R.id.layout_add_more);
        addMore = (TextView) view.findViewById(R.id.add_more);
        buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        addMore.setTypeface(XmwUtils.getFont(activity,2));
    }

    private void hideAlreadyAddedViews()
    {
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Copies the header values that the later requests need out of the incoming post data. A
     * missing key leaves its field null, and JSONObject.put then drops that key from the submit
     * body. It has to run while dotFormPost still holds the incoming form, that is, before
     * networkCallInvoiceNo replaces it.
     */
    private void getDisplayParameters()
    {
        HashMap<Object,Object> hashMap = dotFormPost.getPostData();
        location = (String) hashMap.get("Sales_location");
        distName = (String) hashMap.get("Distributor_Name");
        date = (String) hashMap.get("TO_DATE");
        businessVertical = (String) hashMap.get("BUSINESS_VERTICAL");
        comment = (String) hashMap.get("COMMENT");
    }

    /**
     * Appends one blank card to the bottom of layoutCards and records its views at the end of
     * listProductDetails, so the card's list index equals its position on screen.
     */
    private void inflateCard()
    {
        LayoutInflater inflater =
                (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =
                inflater.inflate(R.layout.rma_add_product_card_view, null);

        LinearLayout layout_cross = (LinearLayout) view.findViewById(R.id.layout_cross);
        TextView label_prod_category = (TextView) view.findViewById(R.id.label_prod_category);
        EditText value_prod_category = (EditText) view.findViewById(R.id.value_prod_category);
        TextView label_sku_code = (TextView) view.findViewById(R.id.label_sku_code);
        EditText value_sku_code = (EditText) view.findViewById(R.id.value_sku_code);
        TextView label_qty = (TextView) view.findViewById(R.id.label_qty);
        EditText value_qty = (EditText) view.findViewById(R.id.value_qty);
        TextView label_invoice_no = (TextView) view.findViewById(R.id.label_invoice_no);
        EditText value_invoice_no = (EditText) view.findViewById(R.id.value_invoice_no);
        TextView label_spinner_reason = view.findViewById(R.id.label_spinner_reason);
        Spinner value_spinner_reason = (Spinner) view.findViewById(R.id.value_spinner_reason);
        LinearLayout layout_reason_return = (LinearLayout) view.findViewById(R.id.layout_reason_return);
        TextView label_reason_return  = (TextView) view.findViewById(R.id.label_reason_return);
        EditText value_reason_return = (EditText) view.findViewById(R.id.value_reason_return);

        if(withInvoice)
        {
            label_invoice_no.setVisibility(View.VISIBLE);
            value_invoice_no.setVisibility(View.VISIBLE);
        }
        else {
            label_invoice_no.setVisibility(View.GONE);
            value_invoice_no.setVisibility(View.GONE);
        }
        // Both numeric fields accept digits only, so they cannot take a sign or a decimal point.
        setNumericKeypadOpen(value_qty);
        setNumericKeypadOpen(value_invoice_no);
        setSpinnerAdapters(value_spinner_reason, arraySpinnerMasterValues);
        setTextColor(value_prod_category, value_sku_code, value_qty, value_invoice_no, value_reason_return);
        setTypeFace(label_prod_category, label_sku_code, label_qty, label_invoice_no, label_spinner_reason, label_reason_return);
        // The card is registered before setFocusQtyEditText, so even the very first card can
        // receive focus.
        addElementsToList(layout_cross, value_prod_category, value_sku_code, value_qty, value_invoice_no, value_spinner_reason, layout_reason_return, value_reason_return);
        // Moves focus to the product category field of the first card in the list, not to this
        // card's field.
        setFocusQtyEditText();
        // Shows the free-text reason box only when "Others" is picked. Any other selection,
        // including the placeholder at position 0, empties that text and hides the box, so a
        // reason typed earlier is lost when the user switches away.
        value_spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Log.e("RMAAddProductsForm", "inflateCard - Spinner clicked -> pos: " + pos);
                if(arraySpinnerMasterValues[pos].equals("Others"))
                {
                    layout_reason_return.setVisibility(View.VISIBLE);
                    value_reason_return.requestFocus();
                }
                else {
                    value_reason_return.setText("");
                    layout_reason_return.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Re-attaches a remove handler to every card, each one capturing that card's current index
        // j. A click removes entry j and rebuilds all cards through refreshCards. These handlers
        // leave hashMapInvoiceNoRecords unchanged, unlike the handlers set in the invoice paths.
        for (int j=0; j < listProductDetails.size(); j++)
        {
            final int finalI = j;
            listProductDetails.get(j).getLayoutCross().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("RMAAddProductsForm", "inflateCard - finalI....... = " + finalI);
                    Log.e("RMAAddProductsForm", "inflateCard- listProductDetails size before................ = " + listProductDetails.size());
                    listProductDetails.remove(finalI);
                    Log.e("RMAAddProductsForm", "inflateCard- listProductDetails size after................ = " + listProductDetails.size());
                    layoutCards.removeAllViews();
                    refreshCards();
                }
            });
        }
        // Added last, so the card's position on screen matches the index it was given in
        // listProductDetails above.
        layoutCards.addView(view);
    }

    /**
     * Wraps one card's views in a details object and appends it. The object keeps the live views
     * themselves, so createJson later reads whatever text the user typed after the card was built.
     */
    private void addElementsToList(LinearLayout layout_cross, EditText value_prod_category, EditText value_sku_code,
                                   EditText value_qty, EditText value_invoice_no, Spinner value_spinner_reason, LinearLayout layout_reason_return, EditText value_reason_return)
    {
        RMAReturnProductsDetails rmaReturnProductsDetails = new RMAReturnProductsDetails();
        rmaReturnProductsDetails.setLayoutCross(layout_cross);
        rmaReturnProductsDetails.setProdCategory(value_prod_category);
        rmaReturnProductsDetails.setSkuCode(value_sku_code);
        rmaReturnProductsDetails.setQty(value_qty);
        rmaReturnProductsDetails.setInvoiceNo(value_invoice_no);
        rmaReturnProductsDetails.setSpinnerReason(value_spinner_reason);
        rmaReturnProductsDetails.setLayoutReasonReturn(layout_reason_return);
        rmaReturnProductsDetails.setReasonReturn(value_reason_return);
        listProductDetails.add(rmaReturnProductsDetails);
        Log.e("RMAAddProductsForm", "addElementsToList- listProductDetails size = " + listProductDetails.size());
    }

    /**
     * Same as addElementsToList. The rebuild and invoice paths use this one, and it also appends,
     * so cards built in index order land at matching indices.
     */
    private void addElementsToListRefresh(LinearLayout layout_cross, EditText value_prod_category, EditText value_sku_code,
                                          EditText value_qty, EditText value_invoice_no, Spinner value_spinner_reason,
                                          LinearLayout layout_reason_return, EditText value_reason_return)
    {
        RMAReturnProductsDetails rmaReturnProductsDetails = new RMAReturnProductsDetails();
        rmaReturnProductsDetails.setLayoutCross(layout_cross);
        rmaReturnProductsDetails.setProdCategory(value_prod_category);
        rmaReturnProductsDetails.setSkuCode(value_sku_code);
        rmaReturnProductsDetails.setQty(value_qty);
        rmaReturnProductsDetails.setInvoiceNo(value_invoice_no);
        rmaReturnProductsDetails.setSpinnerReason(value_spinner_reason);
        rmaReturnProductsDetails.setLayoutReasonReturn(layout_reason_return);
        rmaReturnProductsDetails.setReasonReturn(value_reason_return);
        listProductDetails.add(rmaReturnProductsDetails);
        Log.e("RMAAddProductsForm", "addElementsToListRefresh- listProductDetails size............... = " + listProductDetails.size());
    }

    /**
     * Rebuilds every card after a removal. The caller must already have removed the entry and
     * cleared layoutCards. The old list becomes the snapshot, a new empty list is started, and one
     * card is rebuilt per snapshot entry. Example: with cards 0, 1 and 2, removing 1 leaves a
     * snapshot holding the old cards 0 and 2, which become new cards 0 and 1 with their text and
     * reasons carried over.
     */
    private void refreshCards()
    {
        listProductTemp = listProductDetails;
        listProductDetails = new ArrayList<>();
        Log.e("RMAAddProductsForm", "refreshCards- listProductTemp size....................... = " + listProductTemp.size());

        for (int i = 0 ; i < listProductTemp.size(); i++)
        {
            inflateCardInLoop(i);
        }
    }

    /**
     * Builds the replacement card for snapshot index p. Cards are rebuilt in order into an empty
     * list, so p is also this card's new index in listProductDetails, which is why the remove
     * handler below can use p directly.
     */
    private void inflateCardInLoop(final  int p)
    {
        LayoutInflater inflater =
                (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =
                inflater.inflate(R.layout.rma_add_product_card_view, null);
        LinearLayout layout_cross = (LinearLayout) view.findViewById(R.id.layout_cross);
        TextView label_prod_category = (TextView) view.findViewById(R.id.label_prod_category);
        EditText value_prod_category = (EditText) view.findViewById(R.id.value_prod_category);
        TextView label_sku_code = (TextView) view.findViewById(R.id.label_sku_code);
        EditText value_sku_code = (EditText) view.findViewById(R.id.value_sku_code);
        TextView label_qty = (TextView) view.findViewById(R.id.label_qty);
        EditText value_qty = (EditText) view.findViewById(R.id.value_qty);
        TextView label_invoice_no = (TextView) view.findViewById(R.id.label_invoice_no);
        EditText value_invoice_no = (EditText) view.findViewById(R.id.value_invoice_no);
        TextView label_spinner_reason = view.findViewById(R.id.label_spinner_reason);
        Spinner value_spinner_reason = (Spinner) view.findViewById(R.id.value_spinner_reason);
        LinearLayout layout_reason_return = (LinearLayout) view.findViewById(R.id.layout_reason_return);
        TextView label_reason_return  = (TextView) view.findViewById(R.id.label_reason_return);
        EditText value_reason_return = (EditText) view.findViewById(R.id.value_reason_return);

        if(withInvoice)
        {
            label_invoice_no.setVisibility(View.VISIBLE);
            value_invoice_no.setVisibility(View.VISIBLE);
        }
        else {
            label_invoice_no.setVisibility(View.GONE);
            value_invoice_no.setVisibility(View.GONE);
        }
        setNumericKeypadOpen(value_qty);
        setNumericKeypadOpen(value_invoice_no);
        setTextColor(value_prod_category, value_sku_code, value_qty, value_invoice_no, value_reason_return);
        setTypeFace(label_prod_category, label_sku_code, label_qty, label_invoice_no, label_spinner_reason, label_reason_return);
        setSpinnerAdapters(value_spinner_reason, arraySpinnerMasterValues);

       // Copies the typed text out of the old card's views, which are still held by the snapshot
       // even though they are no longer on screen.
       value_prod_category.setText(listProductTemp.get(p).getProdCategory().getText().toString());
        value_sku_code.setText(listProductTemp.get(p).getSkuCode().getText().toString());
        value_qty.setText(listProductTemp.get(p).getQty().getText().toString());
        value_invoice_no.setText(listProductTemp.get(p).getInvoiceNo().getText().toString());
        value_reason_return.setText(listProductTemp.get(p).getReasonReturn().getText().toString());
        // Cards loaded from an invoice stay read-only after a rebuild. A null key listener blocks
        // typing and replaces the digits listener set above. The reason spinner and the free-text
        // reason stay editable.
        if(withInvoice)
        {
            value_prod_category.setKeyListener(null);
            value_sku_code.setKeyListener(null);
            value_qty.setKeyListener(null);
            value_invoice_no.setKeyListener(null);
        }
        // Restore the reason selected on the card being rebuilt
        if(!listProductTemp.get(p).getSpinnerReason().getSelectedItem().toString().equals("Select Reason"))
        {
            if(listProductTemp.get(p).getSpinnerReason().getSelectedItem().toString().equals("Others"))
            {
                // Finds the spinner position of "Others" by linear search, and also restores the
                // free text the user had typed for it.
                for (int j=0; j< arraySpinnerMasterValues.length; j++)
                {
                    if(arraySpinnerMasterValues[j].equals("Others"))
                    {
                        value_spinner_reason.setSelection(j);
                        value_reason_return.setVisibility(View.VISIBLE);
                        value_reason_return.setText(listProductTemp.get(p).getReasonReturn().getText().toString());
                    }
                }
            }
            else {
                // Finds the old card's reason text among the spinner values and selects that
                // position. If the text is not found, the spinner keeps its default first
                // position.
                for (int j=0; j< arraySpinnerMasterValues.length; j++)
                {
                    if(arraySpinnerMasterValues[j].equals(listProductTemp.get(p).getSpinnerReason().getSelectedItem().toString()))
                    {
                        value_spinner_reason.setSelection(j);
                    }
                }
            }
        }
        else {
            value_spinner_reason.setSelection(0);
        }

        // Registers the card at index p before focus is set, so setFocusQtyEditText sees a list
        // that is not empty.
        addElementsToListRefresh(layout_cross, value_prod_category, value_sku_code, value_qty, value_invoice_no, value_spinner_reason, layout_reason_return, value_reason_return);
        setFocusQtyEditText();

        // Lowers the count for this card's invoice number, never below zero, then removes the card
        // and rebuilds. Example: an invoice loaded with 3 lines has a count of 3. Removing one
        // card makes it 2, and receiverAction keeps refusing that invoice until all 3 cards are
        // gone and the count reaches 0. A card whose invoice number is not in the map only gets
        // removed.
        layout_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("RMAAddProductForm", "inflateCardInLoop - position..........= " + p);
                Log.e("RMAAddProductForm", "inflateCardInLoop - listProductDetails size..........= " + listProductDetails.size());
                String keyInvoiceNo = listProductDetails.get(p).getInvoiceNo().getText().toString();
                if(hashMapInvoiceNoRecords.containsKey(keyInvoiceNo)) {
                    int val =  (int) hashMapInvoiceNoRecords.get(keyInvoiceNo);
                    Log.e("inflateCardInLoop", "hashMapInvoiceNoRecords........." + "for " + keyInvoiceNo + "   " + val);
                    if(val >0){
                        val--;
                        hashMapInvoiceNoRecords.put(keyInvoiceNo,val);
                    }
                    Log.e("inflateCardInLoop", "hashMapInvoiceNoRecords........." + "for" + keyInvoiceNo + "   " + String.valueOf(hashMapInvoiceNoRecords.get(keyInvoiceNo)));
                }
                // The rebuild gives every card a fresh index and fresh handlers, so the index p
                // captured here stays valid only until this click runs.
                listProductDetails.remove(p);
                layoutCards.removeAllViews();
                refreshCards();
            }
        });

        // Same behaviour as the reason listener in inflateCard, here wired to the rebuilt card's
        // views.
        value_spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Log.e("RMAAddProductsForm", "inflateCardInLoop - Spinner clicked -> pos: " + pos);
                if(arraySpinnerMasterValues[pos].equals("Others"))
                {
                    layout_reason_return.setVisibility(View.VISIBLE);
                    value_reason_return.requestFocus();
                }
                else {
                    value_reason_return.setText("");
                    layout_reason_return.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        layoutCards.addView(view);
    }

    /**
     * Builds card p from invoice record p and invoiceNoString. networkCallGetInvoiceRecords calls
     * it for p = 0 up to the line count minus one, after clearing the list, so card p lands at
     * index p.
     */
    private void inflateCardInLoopInitially(final  int p)
    {
        LayoutInflater inflater =
                (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =
                inflater.inflate(R.layout.rma_add_product_card_view, null);
        LinearLayout layout_cross = (LinearLayout) view.findViewById(R.id.layout_cross);
        TextView label_prod_category = (TextView) view.findViewById(R.id.label_prod_category);
        EditText value_prod_category = (EditText) view.findViewById(R.id.value_prod_category);
        TextView label_sku_code = (TextView) view.findViewById(R.id.label_sku_code);
        EditText value_sku_code = (EditText) view.findViewById(R.id.value_sku_code);
        TextView label_qty = (TextView) view.findViewById(R.id.label_qty);
        EditText value_qty = (EditText) view.findViewById(R.id.value_qty);
        TextView label_invoice_no = (TextView) view.findViewById(R.id.label_invoice_no);
        EditText value_invoice_no = (EditText) view.findViewById(R.id.value_invoice_no);
        TextView label_spinner_reason = view.findViewById(R.id.label_spinner_reason);
        Spinner value_spinner_reason = (Spinner) view.findViewById(R.id.value_spinner_reason);
        LinearLayout layout_reason_return = (LinearLayout) view.findViewById(R.id.layout_reason_return);
        TextView label_reason_return  = (TextView) view.findViewById(R.id.label_reason_return);
        EditText value_reason_return = (EditText) view.findViewById(R.id.value_reason_return);

        if(withInvoice)
        {
            label_invoice_no.setVisibility(View.VISIBLE);
            value_invoice_no.setVisibility(View.VISIBLE);
        }
        else {
            label_invoice_no.setVisibility(View.GONE);
            value_invoice_no.setVisibility(View.GONE);
        }
        setNumericKeypadOpen(value_qty);
        setNumericKeypadOpen(value_invoice_no);
        setTextColor(value_prod_category, value_sku_code, value_qty, value_invoice_no, value_reason_return);
        setTypeFace(label_prod_category, label_sku_code, label_qty, label_invoice_no, label_spinner_reason, label_reason_return);

        // getString throws when a record lacks one of the keys. The exception is only logged: the
        // fields from that point on stay blank, and the card is still added to the list and to the
        // screen.
        try {
            value_prod_category.setText(arrayResponseData.getJSONObject(p).getString("BU_GROUP"));
            value_sku_code.setText(arrayResponseData.getJSONObject(p).getString("ITEM_CODE"));
            value_qty.setText(arrayResponseData.getJSONObject(p).getString("QUANTITY"));
            // The invoice number comes from the key that was fetched, not from the record, so
            // every card of one fetch shows the same number.
            value_invoice_no.setText(invoiceNoString);
            if(withInvoice)
            {
                value_prod_category.setKeyListener(null);
                value_sku_code.setKeyListener(null);
                value_qty.setKeyListener(null);
                value_invoice_no.setKeyListener(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addElementsToListRefresh(layout_cross, value_prod_category, value_sku_code, value_qty, value_invoice_no, value_spinner_reason, layout_reason_return, value_reason_return);
        setFocusQtyEditText();
        // Each call re-wires every card built so far, the new one included. With n records, card 0
        // is wired n times and the last wiring wins. These are the only places where an invoice
        // card's spinner gets its reason adapter, so the new card receives its list here.
        for (int j=0; j < listProductDetails.size(); j++)
        {
            final int finalI = j;
            listProductDetails.get(j).getLayoutCross().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("RMAAddProductsForm", "inflateCardInLoopInitially - finalI....... = " + finalI);
                    Log.e("RMAAddProductsForm", "inflateCardInLoopInitially- listProductDetails size before................ = " + listProductDetails.size());
                    // Lowers the invoice count for the clicked card, never below zero, just as the
                    // handler in inflateCardInLoop does, and then rebuilds through refreshCards.
                    String keyInvoiceNo = listProductDetails.get(finalI).getInvoiceNo().getText().toString();
                    if(hashMapInvoiceNoRecords.containsKey(keyInvoiceNo)) {
                        int myCount =  hashMapInvoiceNoRecords.get(keyInvoiceNo);
                        Log.e("inflateCardInLoopInitially", "hashMapInvoiceNoRecords........." + "for" + keyInvoiceNo + "   " + myCount);
                        if(myCount > 0)
                        {
                            --myCount;
                            hashMapInvoiceNoRecords.put(keyInvoiceNo,myCount);
                        }
                        Log.e("inflateCardInLoopInitially", "hashMapInvoiceNoRecords........." + "for" + keyInvoiceNo + "   " + String.valueOf(hashMapInvoiceNoRecords.get(keyInvoiceNo)));
                    }
                    listProductDetails.remove(finalI);
                    Log.e("RMAAddProductsForm", "inflateCardInLoopInitially- listProductDetails size after................ = " + listProductDetails.size());
                    layoutCards.removeAllViews();
                    refreshCards();
                }
            });
            setSpinnerAdapters(listProductDetails.get(j).getSpinnerReason(), arraySpinnerMasterValues);

            // Reads the views through listProductDetails at finalI rather than through local
            // variables. It shows the free-text reason box for "Others" and otherwise empties and
            // hides it.
            listProductDetails.get(j).getSpinnerReason().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    Log.e("RMAAddProductsForm", "inflateCardInitially - Spinner clicked -> pos: " + pos);
                    if(arraySpinnerMasterValues[pos].equals("Others"))
                    {
                        listProductDetails.get(finalI).getLayoutReasonReturn().setVisibility(View.VISIBLE);
                        listProductDetails.get(finalI).getReasonReturn().requestFocus();
                    }
                    else {
                        listProductDetails.get(finalI).getReasonReturn().setText("");
                        listProductDetails.get(finalI).getLayoutReasonReturn().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        layoutCards.addView(view);
    }

    /**
     * Puts fixed hint texts on the five label views that are passed in.
     */
    private void setHint(TextView label_prod_category, TextView label_sku_code, TextView label_qty, TextView label_invoice_no, TextView label_reason_return)
    {
        label_prod_category.setHint("Product Category");
        label_sku_code.setHint("SKU Code");
        label_qty.setHint("Quantity");
        label_invoice_no.setHint("Invoice No.");
        label_reason_return.setHint("Reason");
    }

    /**
     * Gives the five label views the label_text_color colour resource.
     */
    private void setHintColor(TextView label_prod_category, TextView label_sku_code, TextView label_qty, TextView label_invoice_no, TextView label_reason_return)
    {
        label_prod_category.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_sku_code.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_qty.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_invoice_no.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_reason_return.setTextColor(activity.getResources().getColor(R.color.label_text_color));

    }

    /**
     * Applies the label_text_color resource to the five views passed in. The callers pass the
     * input fields, not the labels.
     */
    private void setTextColor(TextView label_prod_category, TextView label_sku_code, TextView label_qty, TextView label_invoice_no, TextView label_reason_return)
    {
        label_prod_category.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_sku_code.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_qty.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_invoice_no.setTextColor(activity.getResources().getColor(R.color.label_text_color));
        label_reason_return.setTextColor(activity.getResources().getColor(R.color.label_text_color));
    }

    /**
     * Gives all six card labels the font that the shared utility returns for index 2.
     */
    private void setTypeFace(TextView label_prod_category, TextView label_sku_code, TextView label_qty, TextView label_invoice_no, TextView label_spinner_reason, TextView label_reason_return)
    {
        label_prod_category.setTypeface(XmwUtils.getFont(activity,2));
        label_sku_code.setTypeface(XmwUtils.getFont(activity,2));
        label_qty.setTypeface(XmwUtils.getFont(activity,2));
        label_invoice_no.setTypeface(XmwUtils.getFont(activity,2));
        label_spinner_reason.setTypeface(XmwUtils.getFont(activity,2));
        label_reason_return.setTypeface(XmwUtils.getFont(activity,2));
    }

    /**
     * Sends the submit request only when a network connection is found and createJson returns a
     * body. Otherwise nothing is sent, and a null body has already shown its own toast. Both a
     * success and a failure status show the server's message in showDialog, whose OK button leaves
     * the screen. A network error only dismisses the progress dialog, and a reply without status
     * or message is only logged.
     */
    public void networkCallSubmit() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJson();
            if(jsonObject != null)
            {
                final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                Log.e("RMAAddProductsForm", "networkCallSubmit-Request = " + jsonObject.toString());
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                Log.e("RMAAddProductsForm", "onResponse = " + response.toString());
                                try {
                                    if ((response.getString("status")).equals("SUCCESS")) {
                                        showDialog(response.getString("message"));
                                    }
                                    else {
                                        showDialog(response.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        });
                // Sets a 60000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow
                // server produces exactly one timeout error and no resend.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    /**
     * Builds the body {opcode "submitRma", authToken, data {sales_location, dealer_name,
     * department, comment, return_product [...]}}, with one array entry per card. A card whose
     * reason is real, meaning neither the placeholder nor "Others", is sent as it stands, even if
     * its fields are empty. Otherwise the card is sent with a reason of "" for the placeholder, or
     * "Other: " plus the typed text. Example: reason "Others" with text "bent" gives "Other:
     * bent". A JSONException is only logged, and the partly built object is still returned.
     */
    public JSONObject createJson()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "submitRma");
            jsonObject.put("authToken", authToken);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("sales_location", location);
            jsonObjectData.put("dealer_name", distName);
            jsonObjectData.put("department", businessVertical);
            jsonObjectData.put("comment", comment);
            JSONObject jsonObjectDetails = null;
            JSONArray jsonArrayDetails = new JSONArray();
            if(withInvoice)
            {
                for (int i = 0; i < listProductDetails.size(); i++)
                {
                    jsonObjectDetails = new JSONObject();
                    if(!listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Select Reason") && !listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Others"))
                    {
                        jsonObjectDetails.put("product_category", listProductDetails.get(i).getProdCategory().getText().toString());
                        jsonObjectDetails.put("sku_code", listProductDetails.get(i).getSkuCode().getText().toString());
                        jsonObjectDetails.put("quantity", listProductDetails.get(i).getQty().getText().toString());
                        jsonObjectDetails.put("selranix_invoice_ref", listProductDetails.get(i).getInvoiceNo().getText().toString());

                        // Copies the matching spinner value, which equals the selected text. If no
                        // value matches, the entry carries no reason_return key.
                        for (int j = 0; j <arraySpinnerMasterValues.length ; j++)
                        {
                            if(listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals(arraySpinnerMasterValues[j]))
                            {
                                jsonObjectDetails.put("reason_return", arraySpinnerMasterValues[j]);
                            }
                        }
                        jsonArrayDetails.put(jsonObjectDetails);
                    }
                    else {
                        // A card without a usable reason whose text fields are all empty aborts
                        // the whole submission, reported by its position counted from 1. Example:
                        // an empty second card gives "All fields of 2 card are empty". In this
                        // mode the invoice field is checked as well.
                        if(listProductDetails.get(i).getProdCategory().getText().toString().equals("")
                                && listProductDetails.get(i).getSkuCode().getText().toString().equals("")
                                && listProductDetails.get(i).getQty().getText().toString().equals("")
                                && listProductDetails.get(i).getInvoiceNo().getText().toString().equals("")
                                && listProductDetails.get(i).getReasonReturn().getText().toString().equals(""))
                        {
                            XMWToast.makeText(activity,"All fields of " + (i+1) + " card are empty",Toast.LENGTH_LONG).show();
                            return null;
                        }
                        else
                        {
                            jsonObjectDetails.put("product_category", listProductDetails.get(i).getProdCategory().getText().toString());
                            jsonObjectDetails.put("sku_code", listProductDetails.get(i).getSkuCode().getText().toString());
                            jsonObjectDetails.put("quantity", listProductDetails.get(i).getQty().getText().toString());
                            jsonObjectDetails.put("selranix_invoice_ref", listProductDetails.get(i).getInvoiceNo().getText().toString());
                            if(listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Select Reason"))
                            {
                                jsonObjectDetails.put("reason_return", "");
                            }
                            else if (listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Others"))
                            {
                                jsonObjectDetails.put("reason_return", "Other: " + listProductDetails.get(i).getReasonReturn().getText().toString());
                            }
                            jsonArrayDetails.put(jsonObjectDetails);
                        }
                    }
                }
            }
            else {
                // Without an invoice, cards carry no selranix_invoice_ref and the empty check
                // ignores the invoice field.
                for (int i = 0; i < listProductDetails.size(); i++)
                {
                    jsonObjectDetails = new JSONObject();
                    if(!listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Select Reason") && !listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Others"))
                    {
                        jsonObjectDetails.put("product_category", listProductDetails.get(i).getProdCategory().getText().toString());
                        jsonObjectDetails.put("sku_code", listProductDetails.get(i).getSkuCode().getText().toString());
                        jsonObjectDetails.put("quantity", listProductDetails.get(i).getQty().getText().toString());
                        for (int j = 0; j <arraySpinnerMasterValues.length ; j++)
                        {
                            if(listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals(arraySpinnerMasterValues[j]))
                            {
                                jsonObjectDetails.put("reason_return", arraySpinnerMasterValues[j]);
                            }
                        }
                        jsonArrayDetails.put(jsonObjectDetails);
                    }
                    else {
                        if(listProductDetails.get(i).getProdCategory().getText().toString().equals("")
                                && listProductDetails.get(i).getSkuCode().getText().toString().equals("")
                                && listProductDetails.get(i).getQty().getText().toString().equals("")
                                && listProductDetails.get(i).getReasonReturn().getText().toString().equals(""))
                        {
                            XMWToast.makeText(activity,"All fields of " + (i+1) + " card are empty",Toast.LENGTH_LONG).show();
                            return null;
                        }
                        else
                        {
                            jsonObjectDetails.put("product_category", listProductDetails.get(i).getProdCategory().getText().toString());
                            jsonObjectDetails.put("sku_code", listProductDetails.get(i).getSkuCode().getText().toString());
                            jsonObjectDetails.put("quantity", listProductDetails.get(i).getQty().getText().toString());
                            if(listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Select Reason"))
                            {
                                jsonObjectDetails.put("reason_return", "");
                            }
                            else if (listProductDetails.get(i).getSpinnerReason().getSelectedItem().toString().equals("Others"))
                            {
                                jsonObjectDetails.put("reason_return", "Other: " + listProductDetails.get(i).getReasonReturn().getText().toString());
                            }
                            jsonArrayDetails.put(jsonObjectDetails);
                        }
                    }
                }
            }
            jsonObjectData.put("return_product", jsonArrayDetails);
            jsonObject.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject;
    }

    /**
     * Requests focus on the product category field of the first card. It does nothing when there
     * are no cards.
     */
    private void setFocusQtyEditText()
    {
        if(listProductDetails.size() >0)
        {
            listProductDetails.get(0).getProdCategory().requestFocus();
        }
    }

    /**
     * Shows a message that cannot be cancelled. OK dismisses it and calls the activity's
     * onBackPressed, so both success and failure replies leave this form.
     */
    public void showDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.onBackPressed();
            }
        });
        alertDialog.show();
    }

    /**
     * The input type brings up a numeric keypad. The key listener then limits the accepted
     * characters to the ten digits, so no sign and no decimal point can be typed.
     */
    private void setNumericKeypadOpen(EditText mobile)
    {
        mobile.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mobile.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    /**
     * Fetches one invoice's lines with "searchRma". A success with rows replaces all current cards
     * with one read-only card per row and sets that invoice's count to the number of rows. A
     * success with no rows shows a toast and keeps the current cards. A status other than success
     * only hides the keyboard path and dismisses the progress dialog. Without a network
     * connection, nothing is sent.
     */
    public void networkCallGetInvoiceRecords(final String keyInvoice) {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJsonGetInvoiceRecords(keyInvoice);
            final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
            Log.e("RMAAddProductsForm", "networkCallGetInvoiceRecords-Request = " + jsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            Log.e("RMAAddProductsForm", "onResponse = " + response.toString());
                            try {
                                if ((response.getString("status")).equals("SUCCESS")) {
                                    arrayResponseData = response.getJSONArray("responseData");
                                    UtilsSelranix.hideKeyboard(activity);
                                    if (arrayResponseData.length() > 0) {
                                        // Only one invoice's cards are shown at a time. The count
                                        // map, the card views and the list are all cleared before
                                        // the new invoice's cards are built.
                                        hashMapInvoiceNoRecords.clear();
                                        layoutCards.removeAllViews();
                                        listProductDetails.clear();
                                        invoiceNoString = keyInvoice;
                                        // The count is stored before the cards are built, so it
                                        // already equals the number of rows when the first remove
                                        // handler can fire.
                                        hashMapInvoiceNoRecords.put(keyInvoice, arrayResponseData.length());
                                        for (int i = 0; i < arrayResponseData.length(); i++) {
                                            inflateCardInLoopInitially(i);
                                        }
                                        Log.e("networkCallGetInvoiceRecords", "hashMapInvoiceNoRecords........." + String.valueOf(hashMapInvoiceNoRecords.get(keyInvoice)));
                                    }
                                    else {
                                        XMWToast.makeText(activity,"No data available",Toast.LENGTH_LONG).show();
                                    }
                                    UtilsSelranix.hideKeypadFromFragment(activity,RMAAddProductsForm.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                        }
                    });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            jsonObjectRequest.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Builds the body {opcode "searchRma", authToken, data {invoice_number, registry_id,
     * customer_number}}. customer_number is read from dataForNextScreenPost's BUSINESS_VERTICAL
     * entry, not from the businessVertical field that was taken from dotFormPost.
     */
    public JSONObject createJsonGetInvoiceRecords(String invoiceNo)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opcode", "searchRma");
            jsonObject.put("authToken", authToken);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("invoice_number", invoiceNo);
            jsonObjectData.put("registry_id", registryId);
            jsonObjectData.put("customer_number", dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonObject.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject;
    }

    /**
     * Loads the registry id and auth token used by every JSON request. onCreateView runs it before
     * the first request is made.
     */
    private void getLocalStorageCredentials()
    {
        registryId = sharedPrefMedi.getRegistryId(activity);
        authToken = sharedPrefMedi.getAuthToken(activity);
    }

    /**
     * Each spinner row uses the spinner_reason_rma layout, with its text placed in the
     * contact_list_item view.
     */
    private void setSpinnerAdapters(Spinner spinner, String[] values)
    {
        spinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_reason_rma, R.id.contact_list_item,values));
    }

    /**
     * Element 0 of the RMA_REASON master list holds the keys and element 1 the values. getHashMap
     * pairs them by index, so both arrays are expected to have the same order and length.
     */
    private String[] getArrayKeys()
    {
        return (String[]) DotFormDraw.getMasterValueForComponent("", "RMA_REASON").get(0);
    }

    /**
     * Returns the master values array itself. The extra array built here is never returned.
     */
    private String[] getArrayValues()
    {
        String[] values = (String[]) DotFormDraw.getMasterValueForComponent("", "RMA_REASON").get(1);
        String[] array = new String[values.length];
        return values;
    }

    /**
     * Pairs each key with the value at the same index. A repeated key keeps its last value, which
     * leaves fewer spinner entries than master rows. The values array must be at least as long as
     * the keys array.
     */
    private HashMap<String, String> getHashMap()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        for (int i = 0; i < arraySpinnerMasterKeysInitially.length ; i++)
        {
            hashMap.put(arraySpinnerMasterKeysInitially[i], arraySpinnerMasterValuesInitially[i]);
        }
        return  hashMap;
    }

    /**
     * Orders the reasons by key, using the TreeMap's natural String order, which is
     * case-sensitive. Both sorted arrays get "Select Reason" at index 0. Example: the pairs {"B":
     * "Late", "A": "Others"} give keys [Select Reason, A, B] and values [Select Reason, Others,
     * Late].
     */
    private void getArrayKeysValuesSorted(HashMap<String, String> hashMap)
    {
        // Sort keys of HashMap alphabetically.
        Map<String, String> map = new TreeMap<String, String>(hashMap);
        // Get a set of the entries on the sorted map.
        Set<Map.Entry<String, String>> set = map.entrySet();
        System.out.println("HashMap after sorting by keys in ascending order ");
        // One slot larger than the map to make room for the placeholder at index 0. The sorted
        // entries fill index 1 onwards.
        arraySpinnerMasterKeys = new String[hashMap.size()+1];
        arraySpinnerMasterValues = new String[hashMap.size()+1];
        arraySpinnerMasterKeys[0] = "Select Reason";
        arraySpinnerMasterValues[0] = "Select Reason";
        List<String> key_value = new ArrayList<String>();
        List<String> values_array = new ArrayList<String>();
        for(Map.Entry<String, String> me : set){
            Log.e("RMAADD.......", "key.........." + me.getKey());
            Log.e("RMAADD.......", "value.........." + me.getValue());
            key_value.add(me.getKey());
            values_array.add(me.getValue());
        }
        for(int i = 0; i < key_value.size(); i++)
        {
            arraySpinnerMasterKeys[i+1] = key_value.get(i);
        }
        for(int i = 0; i < values_array.size(); i++)
        {
            arraySpinnerMasterValues[i+1] = values_array.get(i);
        }
    }

    /**
     * Creates the invoice dropdown and adds it to layout_dropdown. It has to run before
     * initialStateDropdown and setInvoiceNo, which both use the dropdown field.
     */
    private void addDropdown() {
        LayoutInflater inflater = activity.getLayoutInflater();
        dropdown = (XMWDropdown) inflater.inflate(R.layout.xmw_custom_dropdown_control, null);
        dropdown.setTag("RMA_ADD_PRODUCTS_FORM");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        dropdown.setLayoutParams(params);
        layout_dropdown.addView(dropdown);
    }
    /**
     * Resets the dropdown to a single placeholder entry at index 0. It removes the click handler
     * on its right side, so the dropdown opens no list until setInvoiceNo supplies real entries.
     */
    private void initialStateDropdown() {
        String[] displayLabels = new String[]{"Select Tax Invoice Number"};
        String[] submitData = new String[]{"elect Tax Invoice Number"};
        LinearLayout linearLayout = dropdown.findViewById(R.id.rightSide);
        linearLayout.setOnClickListener(null);
        dropdown.configureAgain(activity, displayLabels,submitData,false);
        dropdown.setSelectedItemsIndex(0);
        dropdown.configureSelectedItem();
        dropdown.setDisable(false);
    }
    /**
     * Requests the invoice list as an INVOICE_SEARCH_RMA search, with businessVertical as
     * CUSTOMER_NUMBER. It replaces the inherited dotFormPost with this new request, so the
     * incoming form data is no longer held there afterwards. The Handler is created on the thread
     * running onCreateView, so handleResponse runs on that thread as well.
     */
    private void networkCallInvoiceNo(){

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                handleResponse(msg);
            }
        };
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("INVOICE_SEARCH_RMA");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        HashMap<Object, Object> postData = dotFormPost.getPostData();
        postData.put("SEARCH_TEXT", "");
        postData.put("SEARCH_BY", "SBN");
        postData.put("CUSTOMER_NUMBER",businessVertical);
        dotFormPost.setReportCacheRefresh("true");
        Log.e("RMAAddProductsForm","networkCallInvoices request = "+dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION",
                dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }
    /**
     * A message with what set to 0 stores a recent-request record with empty tracker fields. A
     * message with what set to 1 carries search rows: rows rebuild the dropdown through
     * setInvoiceNo, and no rows reset it to the placeholder. Any exception, such as a response
     * that is not a search result, is only logged.
     */
    public void handleResponse(Message msg) {
        try {
            if (msg.what==0) {
                storeRecentRequest(null, false);
            }else if(msg.what==1){
                NetworkHelperImpl networkHelper = (NetworkHelperImpl)msg.obj;
                SearchResponse response = (SearchResponse)networkHelper.getResponseData();
                searchRecordList = response.getSearchRecord();
                Log.e("RMAAddProductsForm", "searchRecordList size = " + searchRecordList.size());
                if(searchRecordList.size()>0){
                    setInvoiceNo(searchRecordList);
                }
                else {
                    initialStateDropdown();

                }

            }
        }catch(Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Writes a recent-request record keyed by user name, module id and dotFormPost's max doc id,
     * with the form type, id and header taken from dotForm. When asked, it first deletes the older
     * record under the same keys. A null response stores empty tracker, status and message fields.
     * It then clears dotFormPost, so each later search builds a new one.
     */
    public void storeRecentRequest(DocPostResponse response, boolean removeOldData) {
        try {
            if (removeOldData) {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            }
            if(response!=null){
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), response.getTrackerNumber(), response.getSubmitStatus(), response.getSubmittedMessage(), dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }else{
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), "", "", "", dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }
            dotFormPost = null;
        }catch(Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the invoice dropdown from column 0 of each row, with "Select Tax Invoice Records"
     * at index 0. It selects the first row of the popup search when that row is present, and
     * otherwise index 1, the first real invoice. Example: with rows [A, B, C] and a popup result
     * of C, the keys become [placeholder, A, B, C] and index 3 is selected. Callers pass at least
     * one row, so index 1 always exists.
     */
    private void setInvoiceNo(ArrayList<ArrayList<String>> searchResults){
        String[] arrayValues = null;
        String[] arrayKeys = null;
        arrayValues = new String[searchResults.size()+1];
        arrayKeys = new String[searchResults.size()+1];
        arrayKeys[0] = "Select Tax Invoice Records";
        arrayValues[0] = "Select Tax Invoice Records";
        int loop = 0;
        for(loop = 0; loop<searchResults.size();loop++){
            ArrayList<String> recordList = searchResults.get(loop);
            arrayKeys[loop+1] = recordList.get(0);
            arrayValues[loop+1] = recordList.get(0);
        }
        int selectedIndex = 0;
        if(searchRecordListSearchResponse!=null && searchRecordListSearchResponse.size()>0){

            // When the same invoice number appears more than once, the last match wins.
            for(int i=0;i<arrayKeys.length;i++){
                if(arrayKeys[i].equals(searchRecordListSearchResponse.get(0).get(0))){
                    selectedIndex = i;
                }
            }
        }
        final String[] keysArray = arrayKeys;
        final String[] arrayValuesSearch = arrayValues;
        XMWDropdownPopup popup = new XMWDropdownPopup(activity);
        LinearLayout linearLayout = dropdown.findViewById(R.id.rightSide);
        linearLayout.setOnClickListener(null);
        dropdown.configureAgainSearchProducts(activity, arrayValuesSearch,keysArray,false,popup);
        if(selectedIndex == 0){
            dropdown.setSelectedItemsIndex(1);
        }else{
            dropdown.setSelectedItemsIndex(selectedIndex);
        }
        dropdown.configureSelectedItemSearchProducts(activity);
        dropdown.setDisable(false);
        // The popup lists every display value, the placeholder included, in the same order as the
        // keys.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> todoItems = new ArrayList<>();
                for (String s : arrayValuesSearch)
                    todoItems.add(s);
                popup.showPopupList(todoItems, 0);
            }
        });

    }
    /**
     * Handles an invoice number chosen from the dropdown.
     */
    public void receiverAction(String keyInvoice) {
        Log.e("RMAAddProductsForm","receiverAction....................");
        Log.e("SearchProducts", "onReceive- keyInvoice = " + keyInvoice);
        // Null or empty keys are ignored. The placeholder, "Null" and a single space clear all
        // cards, the list and hashMapInvoiceNoRecords.
        if (!TextUtils.isEmpty(keyInvoice)) {
            if(keyInvoice.equals("Select Tax Invoice Records") || keyInvoice.equals("Null") || keyInvoice.equals(" ")){
                hashMapInvoiceNoRecords.clear();
                layoutCards.removeAllViews();
                listProductDetails.clear();
            }
            else {
                // An invoice whose count is above zero still has cards on screen, so it only shows
                // a toast. Example: with a count of 2 the fetch is refused, and once both cards
                // are removed the count is 0 and choosing the invoice fetches it again. A count of
                // 0, or a key that is not in the map, fetches the invoice.
                if(hashMapInvoiceNoRecords.containsKey(keyInvoice)){
                    Log.e("receiverAction","hashMapInvoiceNoRecords........." + String.valueOf(hashMapInvoiceNoRecords.get(keyInvoice)));
                    if(hashMapInvoiceNoRecords.get(keyInvoice) > 0)
                    {
                        XMWToast.makeText(activity, "Details of this Tax Invoice No. has already been added", Toast.LENGTH_LONG).show();
                    }else {
                        networkCallGetInvoiceRecords(keyInvoice);
                    }
                }
                else {
                    networkCallGetInvoiceRecords(keyInvoice);
                }
            }
        }
    }

    /**
     * Asks for a tax invoice number in a cancellable popup. OK with an empty field shows a toast,
     * and any other text starts the popup search.
     */
    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.pod_tax_invoice_popup, null);
        alertDialog.setView(dialogLayout);
        TextView subject = dialogLayout.findViewById(R.id.subject);
        EditText tax_invoice_no = dialogLayout.findViewById(R.id.tax_invoice_no);
        subject.setTypeface(XmwUtils.getFont(getActivity(),1));
        tax_invoice_no.setTypeface(XmwUtils.getFont(getActivity(),2));
        alertDialog.create();
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(tax_invoice_no.getText().toString().equals("")){
                    XMWToast.makeText(activity,"Empty Tax Invoice Number", Toast.LENGTH_LONG).show();
                }
                else {
                    networkCallGetTaxInvoiceNoPopup(tax_invoice_no.getText().toString());
                }
            }
        });
        final AlertDialog alert = alertDialog.create();
        // The positive button only exists once the dialog is shown, so the customization has to
        // come after show.
        alert.show();
        // Customize POSITIVE "OK" Button
        alertDialogPositiveButtonCustomization(alert);
    }
    /**
     * Restyles the positive button: its height comes from the input_box_height dimension, its
     * margins are 20, 100, 25 and 0 pixels, and it is placed at the start with a red background
     * and white text. Its label becomes "Search", but it keeps the OK click handler set in
     * showDialog.
     */
    private void alertDialogPositiveButtonCustomization(AlertDialog alert) {
        Button buttonPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
        int buttonHeight = (int) (activity.getResources().getDimension(R.dimen.input_box_height));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
        params.setMargins(20,100,25,0);
        params.gravity = Gravity.START;
        buttonPositive.setLayoutParams(params);
        buttonPositive.setGravity(Gravity.START);
        buttonPositive.setAllCaps(false);
        buttonPositive.setBackgroundColor(Color.RED);
        buttonPositive.setTextColor(Color.WHITE);
        buttonPositive.setText("Search");
    }
    /**
     * Requests a single tax invoice as a TAX_INVOICE_SEARCH_POD search, with the typed number as
     * TAX_INVOICE_NUM and businessVertical as CUSTOMER_NUMBER. Like networkCallInvoiceNo, it
     * replaces dotFormPost with this request. The reply goes to handleResponseTaxInvoiceNoPopup on
     * the thread where the dialog's click ran.
     */
    private void networkCallGetTaxInvoiceNoPopup(String taxInvoiceValue){

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                handleResponseTaxInvoiceNoPopup(msg);
            }
        };
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("TAX_INVOICE_SEARCH_POD");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        HashMap<Object, Object> postData = dotFormPost.getPostData();
        postData.put("SEARCH_TEXT", "");
        postData.put("TAX_INVOICE_NUM", taxInvoiceValue);
        postData.put("SEARCH_BY", "SBN");
        postData.put("CUSTOMER_NUMBER", businessVertical);
        dotFormPost.setReportCacheRefresh("true");
        Log.e("PODFragment","networkCallGetTaxInvoiceNoPopup request = "+dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION",
                dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * The first row of the search result is added to searchRecordList if its invoice number
     * (column 0) is not there yet, and the dropdown is rebuilt. setInvoiceNo then selects that
     * row, because searchRecordListSearchResponse now holds it. This builds on searchRecordList
     * from the initial load, or on a new empty list if that load gave none; any exception is
     * logged and ignored. An empty result only shows a toast.
     */
    public void handleResponseTaxInvoiceNoPopup(Message msg) {
        try {
            // A message with what set to 0 stores a recent-request record with empty tracker
            // fields, as handleResponse does.
            if (msg.what==0) {
                storeRecentRequest(null, false);
            }else if(msg.what==1){
                NetworkHelperImpl networkHelper = (NetworkHelperImpl)msg.obj;
                SearchResponse response = (SearchResponse)networkHelper.getResponseData();
                // Kept in the field so that setInvoiceNo can find this result's first row and
                // preselect it.
                searchRecordListSearchResponse = response.getSearchRecord();
                if(searchRecordListSearchResponse.size()>0){
                    boolean isPresent = false;
                    if(searchRecordList == null){
                        searchRecordList = new ArrayList<>();
                    }
                    // Compares only the invoice number in column 0, so a row already in the
                    // dropdown is not added a second time.
                    for(int i=0;i<searchRecordList.size();i++){
                        if(searchRecordList.get(i).get(0).equals(searchRecordListSearchResponse.get(0).get(0))){
                            isPresent = true;
                            break;
                        }
                    }
                    if(!isPresent){
                        searchRecordList.add(searchRecordListSearchResponse.get(0));
                    }
                    Log.e("RMAAddProductsForm", "searchRecordList size = " + searchRecordList.size());
                    if(searchRecordList.size()>0){
                        setInvoiceNo(searchRecordList);
                    }
                    else {
                        hashMapInvoiceNoRecords.clear();
                        layoutCards.removeAllViews();
                        listProductDetails.clear();
                        initialStateDropdown();
                    }
                }else{
                    XMWToast.makeText(activity,"No records found", Toast.LENGTH_LONG).show();
                }

            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
