/*
 * Fragment screen that collects SPA order lines, checks them, posts a createSalesOrderV2 request
 * and then polls statusSalesOrderV2, waiting 10 seconds before each status request, until the
 * order ends in success, an error or a timeout after about 300 counted seconds. onCreateView picks
 * one of two flows from flag. The normal flow reads the added lines from SharedPrefMedi lists
 * keyed by form id and business vertical, checks pack sizes and discount bounds, and builds the
 * line items from those lists. The draft flow draws the given spaLines and submits the order lines
 * saved under "orderLines" with the quantities typed on screen. Both flows share trackerId, the
 * seconds counter and progressDialogPingRequest, and on success clear their cached lines and add a
 * CreateOrderStatus screen on top of this one.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.componentdrawpoly.DotFormDrawPolySPA;
import com.norbetix.selranix.polycabsfa.models.CreateOrderStatusResponse;
import com.norbetix.selranix.polycabsfa.models.DraftDataResponse;
import com.norbetix.selranix.polycabsfa.models.OrderLinesSpaList;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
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
import com.norbetix.xmw.jsonNetwork.XMWSearchService;
import com.norbetix.xmw.jsonNetwork.XMWSearchServiceListener;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.google.gson.Gson;
import com.selranix.mypolycab.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited activity, mainLayout, dotForm and dotFormPost; mainLayout and dotForm
 * are only set once onCreateView has run inflateScreen, so the click handlers, request builders
 * and onStop must run after that.
 */
public class CreateOrderProductListFormSPA extends SimpleDotForm {

    private static final String TAG = "CreateOrderPLFormSPA";
    /**
     * Holds the most recent fragment whose view was created in either flow; it is null until then
     * and, being private and never cleared here, it keeps pointing at that fragment after it is
     * gone.
     */
    private static CreateOrderProductListFormSPA instance;
    /**
     * Container of the drawn product lines; each line is found by the tag "line_" plus its
     * zero-based index, and that index must match the same entry in the cached lists and in
     * listEditText.
     */
    LinearLayout layoutRows;
    XMWLinearLayout layoutButton;
    XMWDialog dialog;

    DotFormDrawPolySPA dotFormDrawPolySPA;
    ImageView iconFavourite;
    TextView headline, labelOrderRefNo, valueOrderRefNo, labelDateDelivery, valueDateDelivery, textFavouriteList, textNoItemsAdded;
    Button buttonAddCatalaoge, buttonSearchProducts, buttonSubmit;
    LinearLayout buttonLayoutHeader;
    // Search product and add from catalogue
    ArrayList<DotFormElement> addRowDotFormElementArray;
    /**
     * Parallel lists loaded from SharedPrefMedi on each submit click; entry i of listName,
     * listDesc, listPack, listPrice and listDescRequestSend describes the same line as entry i of
     * listEditText, and createJson depends on that alignment.
     */
    ArrayList<String> listName, listDesc, listPack;
    /**
     * SPA price text per line, keyed by the full name string stored in listName rather than by
     * index.
     */
    HashMap<String, String> SPAPriceMap;
    private ArrayList<String> listPrice;
    /**
     * Display text of the chosen vertical; several methods split it on '-' and use the trimmed
     * second part as the vertical code, so "A - CAB" gives "CAB", while text without a '-' yields
     * no code.
     */
    String businessVertical;

    // Shared Prefrences
    SharedPrefMedi sharedPrefMedi;
    SingleTon singleTon;
    /**
     * Chooses the draft flow when true; onCreateView unboxes it, so it must not be null.
     */
    Boolean flag;
    // For Edit text
    ArrayList<EditText> listEditText;
    /**
     * Draft lines supplied by the six-argument constructor; the five-argument constructor leaves
     * this empty list, so insertItemsInLayout would draw nothing for it.
     */
    ArrayList<DraftDataResponse.Spaline> spaLines= new ArrayList<>();

    // Preferences variables
    String registryId, authToken;
    // createJson
    String trackerId;
    /**
     * Progress dialog kept open across all status polls of one submit; it is created when the
     * create request returns SUCCESS and dismissed by whichever poll reply ends the wait, so every
     * poll path assumes it is already set.
     */
    XMWProgressDialog progressDialogPingRequest;
    /**
     * Elapsed polling time in seconds, shared by both submit flows. It is reset to 0 on an ERROR
     * status, an E/H flag, success, the timeout, a network error or an unreadable reply, so a later
     * submit starts again from 0.
     */
    int seconds = 0;
    private LinearLayout layout_tab;
    /**
     * Per-line request strings that createJson splits on the literal text "next" to get the item
     * id, description, UOM, UOM description and group id.
     */
    ArrayList<String> listDescRequestSend;
    /**
     * Draft lines by product name, filled by insertItemsInLayout; a repeated product name replaces
     * the earlier entry, and the map does not keep the order of spaLines.
     */
    HashMap<String, ArrayList<String>> checkedList = new HashMap<>();


    /**
     * Draft-flow constructor that also keeps the saved SPA lines; the inherited fields are
     * assigned again after super, so they hold these arguments whatever the parent constructor
     * does with them.
     */
    public CreateOrderProductListFormSPA(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> buttonAttachData, Boolean flag, ArrayList<DraftDataResponse.Spaline> spaLines) {
        super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachData);
        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.buttonAttachData = buttonAttachData;
        this.flag = flag;
        this.spaLines=spaLines;

    }

    /**
     * Normal-flow constructor; spaLines stays empty because the lines come from the SharedPrefMedi
     * lists instead.
     */
    public CreateOrderProductListFormSPA(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost, HashMap<String, Object> buttonAttachData, Boolean flag) {
        super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachData);
        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.buttonAttachData = buttonAttachData;
        this.flag = flag;

    }

    /**
     * Returns the fragment registered by the last onCreateView, or null before any view has been
     * created.
     */
    public static CreateOrderProductListFormSPA getInstance() {
        return instance;
    }

    /**
     * Inflates the shared layout and runs one of two set-ups that differ in three ways: the normal
     * branch also binds buttonLayoutHeader and requests discount bounds, while the draft branch
     * draws the saved lines and replaces the submit action. In both, getViewsExtraAdded runs
     * before inflateScreen, which is safe because its listeners read dotForm only when clicked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_order_prod_list, container, false);
        if(flag) {
            flowForPlaceOrderInDraftCase(rootView);
        } else {
            layoutButton = (XMWLinearLayout) rootView.findViewById(R.id.layout_button);
            Log.e(TAG, "onCreateView");
            instance = this;
            layoutRows = (LinearLayout) rootView.findViewById(R.id.layout_rows);
            textNoItemsAdded = (TextView) rootView.findViewById(R.id.no_items_added);
            buttonLayoutHeader = (LinearLayout) rootView.findViewById(R.id.layout_buttons_header);
            listEditText = new ArrayList<>();
            sharedPrefMedi = SharedPrefMedi.getInstance();
            singleTon = SingleTon.getInstance();

            businessVertical = (String) dataForNextScreenDisplay.get("BUSINESS_VERTICAL");
            dotFormDrawPolySPA = new DotFormDrawPolySPA(activity, this, mainLayout, layoutRows, businessVertical, listEditText, textNoItemsAdded);
            getViewsExtraAdded(rootView);
            inflateScreen(rootView);
            // getViews looks up tags inside mainLayout, which inflateScreen assigns, so it must
            // follow it.
            getViews();
            setTextViewsExtraAdded();
            setTypeface();
            activity.getSupportActionBar().setTitle("");
            activity.enableViews(true);
            layout_tab = (LinearLayout) activity.findViewById(R.id.layout_tab);
            // layout_tab belongs to the activity rather than to this fragment, so hiding it
            // affects the whole screen.
            layout_tab.setVisibility(View.GONE);
            // registryId becomes the USERNAME field of every request body built here.
            getLocalStorageCredentials();
            // The search runs asynchronously, so its result may arrive after the screen is shown
            // or even after a submit.
            fetchDiscountBounds();
        }


        return rootView;
    }

    /**
     * Resolves the form definition from the FORM_ID in buttonAttachData and draws its add-row form
     * into mainLayout. Any exception, including a ClassCastException from a non-string value in
     * the logging loop, is printed and swallowed, so the later steps run with whatever dotForm
     * then holds.
     */
    @Override
    public void inflateScreen(View rootView) {
        try {
            XMWLinearLayout headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
            mainLayout = (XMWLinearLayout) rootView.findViewById(R.id.mainLayout);
            for (String key : dataForNextScreenPost.keySet()) {
                Log.v("Debug", "dataForNextScreenPost:  key = " + key + "  value = " + ((String) dataForNextScreenPost.get(key)));
            }

            // Ensures the form-drawing code gets a non-null display map.
            if (dotFormPost.getDisplayData() == null) {
                dotFormPost.setDisplayData(new HashMap<>());
            }

            dotFormId = (String) buttonAttachData.get("FORM_ID");
            Log.v("SimpledotForm", "dotFormId = " + dotFormId);
            // Form definitions are looked up in the map of the current module context; an id
            // missing from that map yields null.
            dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);

            dotFormDrawPolySPA.drawDotAddRowSameForm(layoutButton, headerLayout, mainLayout, activity, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the rows of the three header fields that the form itself draws, because
     * setTextViewsExtraAdded shows the same values in the custom header. Each tag must exist in
     * mainLayout, since hideViews dereferences the view it is given.
     */
    private void getViews() {
        XMWTextView businessVerticalTV, purchaseNoTV, deliveryDateTV;
        businessVerticalTV = (XMWTextView) mainLayout.findViewWithTag("BUSINESS_VERTICAL");
        hideViews(businessVerticalTV);
        purchaseNoTV = (XMWTextView) mainLayout.findViewWithTag("PURCH_NO");
        hideViews(purchaseNoTV);
        deliveryDateTV = (XMWTextView) mainLayout.findViewWithTag("DELIVERY_DATE");
        hideViews(deliveryDateTV);
    }

    /**
     * Hides the whole parent container, not only the text view, so nothing of that row stays
     * visible.
     */
    private void hideViews(XMWTextView view) {
        View parentView = (View) view.getParent();
        parentView.setVisibility(View.GONE);
    }

    /**
     * Binds the custom header and button views and wires four click handlers. The catalogue and
     * search handlers differ only in which dialog they open; both add a new table to mainLayout on
     * each click and rebuild addRowDotFormElementArray before opening it.
     */
    private void getViewsExtraAdded(View rootView) {
        headline = (TextView) rootView.findViewById(R.id.headline);
        labelOrderRefNo = (TextView) rootView.findViewById(R.id.label_order_ref_no);
        valueOrderRefNo = (TextView) rootView.findViewById(R.id.value_order_ref_no);
        labelDateDelivery = (TextView) rootView.findViewById(R.id.label_date_delivery);
        valueDateDelivery = (TextView) rootView.findViewById(R.id.value_date_delivery);
        buttonAddCatalaoge = (Button) rootView.findViewById(R.id.button_add_catalogue);
        buttonSearchProducts = (Button) rootView.findViewById(R.id.button_search_products);
        iconFavourite = (ImageView) rootView.findViewById(R.id.icon_favourite);
        buttonSubmit = (Button) rootView.findViewById(R.id.button_submit);
        // textNoItemsAdded must already be bound, because setTypeface styles it too.
        setTypeface();
        buttonAddCatalaoge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addRowField is a '$'-separated list of element ids, so "PRODUCT$QTY" gives two
                // ids.
                ArrayList addItemFromCatalogue = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
                DotFormElement productElement = dotForm.getFormElements().get("PRODUCT");
                XMWTableLayout searchRowTable = new XMWTableLayout(activity);
                // Each click adds a fresh table, so repeated clicks leave one more table in
                // mainLayout each time.
                mainLayout.addView(searchRowTable);
                HashMap<String, String> dependedCompValue = null;
                // Dependent field values are read only when the product element names fields it
                // depends on; otherwise the dialog receives null.
                if (productElement.getDependedCompValue() != null && !productElement.getDependedCompValue().equals("")) {
                    dependedCompValue = getItemValueInMainLayout(activity, productElement.getDependedCompValue(), dotForm);
                }
                // Refreshes the add-row element list the dialog receives, since dotForm is only
                // known after inflateScreen.
                getAdRowDotFormElementArray();
                SearchFieldUtilsRowElements searchFieldUtilsRowElements = new SearchFieldUtilsRowElements();
                searchFieldUtilsRowElements.showProductSearchDialogAddFromCatalogue(activity, searchRowTable, productElement.getDependedCompName(), productElement.getMasterValueMapping(), addRowDotFormElementArray, dependedCompValue, dotFormDrawPolySPA, dotForm, addItemFromCatalogue, productElement, dotFormPost,businessVertical);
            }
        });

        // Same preparation as the catalogue button; only the dialog opened at the end differs.
        buttonSearchProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList addItemFromCatalogue = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
                DotFormElement productElement = dotForm.getFormElements().get("PRODUCT");
                XMWTableLayout searchRowTable = new XMWTableLayout(activity);
                mainLayout.addView(searchRowTable);
                HashMap<String, String> dependedCompValue = null;
                if (productElement.getDependedCompValue() != null && !productElement.getDependedCompValue().equals("")) {
                    dependedCompValue = getItemValueInMainLayout(activity, productElement.getDependedCompValue(), dotForm);
                }
                getAdRowDotFormElementArray();
                SearchFieldUtilsRowElements searchFieldUtilsRowElements = new SearchFieldUtilsRowElements();
                searchFieldUtilsRowElements.showProductSearchDialogSearchProducts(activity, searchRowTable, productElement.getDependedCompName(), productElement.getMasterValueMapping(), addRowDotFormElementArray, dependedCompValue, dotFormDrawPolySPA, dotForm, addItemFromCatalogue, productElement, dotFormPost,businessVertical);
            }
        });

        // Reloads the cached lines, then checks in order that lines exist, that quantities fit
        // pack sizes and that each price stays within the discount bounds; the first failure stops
        // the submit before any request is built.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String formIdAtPosition = dotForm.getFormId();
                // Cache keys are the form id, an underscore, the vertical text and a suffix; the
                // success handlers clear the same keys.
                String addCacheKey = formIdAtPosition + '_' + businessVertical;
                listName = sharedPrefMedi.getArrayListNameItem(activity, addCacheKey + "-Name");
                listDesc = sharedPrefMedi.getArrayListDescItem(activity, addCacheKey + "-Desc");
                listPack = sharedPrefMedi.getArrayListNameItem(activity, addCacheKey + "-Pack");
                SPAPriceMap = sharedPrefMedi.getArrayListSPAPriceItem(activity, addCacheKey + "-SPAPrice");
                listPrice = sharedPrefMedi.getArrayListPriceItem(activity, addCacheKey + "-Price");
                listDescRequestSend = sharedPrefMedi.getArrayListDescRequestSendItem(activity, addCacheKey + "-DescReq");

                // listName and listDesc must each hold at least one entry, while listPack only has
                // to be non-null.
                if (listName == null || !(listName.size() > 0) || listDesc == null || !(listDesc.size() > 0) || listPack == null) {
                    XMWToast.makeText(activity, "No items added", Toast.LENGTH_LONG).show();
                } else {
                    // Without a '-' in the vertical the split gives one part, every check below is
                    // skipped and the order goes straight to networkCallSubmitaction.
                    String[] getBusinessVertical = businessVertical.split("\\-");
                    if (getBusinessVertical.length > 1) {
                        boolean isEnablePackSize = UtilsSelranix.isPackSizeFeatureEnableForVertical(getBusinessVertical[1].trim());
                        if (isEnablePackSize) {
                            for (int k = 0; k < listName.size(); k++) {
                                // Only pack strings of two or more characters are checked, so a
                                // pack of "5" is skipped while "25" requires a multiple of 25.
                                if (listPack.get(k) != null && listPack.get(k).length() > 1) {
                                    // A quantity that fails the pack check ends the submit without
                                    // any message from this screen.
                                    if (!validateCheckPackSize(listEditText.get(k), Integer.parseInt(listPack.get(k)))) {
                                        return;
                                    }
                                }
                            }
                        }
                        for (int j = 0; j < listName.size(); j++) {
                            // listPrice must hold an entry for every name, since entry j is read
                            // as the list price of line j.
                            String  priceDflt=  listPrice.get(j);
                            Log.d("LISTED_PRICE",priceDflt.toString());
                            // Rows not drawn under tag line_j, and rows whose price field is
                            // empty, are not checked against the discount bounds.
                            View tableLayoutRow = layoutRows.findViewWithTag("line_" + j);
                            if (tableLayoutRow != null) {
                                EditText editTextPrice = (EditText) tableLayoutRow.findViewById(R.id.price__items);
                                if (editTextPrice != null) {
                                    String editTextValue = editTextPrice.getText().toString();
                                    if (editTextValue.length() > 0) {
                                        float editTextPriceValue = 0;
                                        try {
                                            // An unparsable entry leaves the price at 0, which
                                            // counts as a 100% discount below.
                                            editTextPriceValue = Float.parseFloat(editTextPrice.getText().toString());
                                            Log.e("checkPrice: ", editTextPrice.getText().toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        double dflt=Double.parseDouble(priceDflt);
                                        // Discount is the percentage below list price: a list
                                        // price of 200 and an entered 170 give (30 * 100) / 200 =
                                        // 15.
                                        double discount=((dflt-editTextPriceValue)*100)/dflt;

                                        if (getBusinessVertical.length > 1) {
                                            // This local vertical code shadows the field of the
                                            // same name for the rest of the block.
                                            String businessVertical = getBusinessVertical[1].trim();


                                            boolean isMaxDiscountApplicable = dotFormDrawPolySPA.isMaxDiscountApplicable(businessVertical);
                                            if (isMaxDiscountApplicable) {
                                                double maxDisc = dotFormDrawPolySPA.maxDiscountValue(businessVertical);
                                                Log.d("SPADiscount", "permitDiscount for vertical = " + businessVertical + ", is " + maxDisc);
                                                Log.d("SPADiscount", "discount for vertical = " + businessVertical + ", is " + discount);
                                                // Only strictly greater values fail: with a maximum
                                                // of 15, a discount of exactly 15 passes and 15.5
                                                // stops the submit with a dialog tied to the price
                                                // field.
                                                if (discount>maxDisc) {
                                                    String message = "The discount is more than " + maxDisc + "% , " + "please recheck.";
                                                    Log.d("LISTED_PRICE",message);
                                                    dotFormDrawPolySPA.showDialog(message, activity, editTextPrice, "");
                                                    return;
                                                }
                                            }


                                            boolean isMinDiscountApplicable = dotFormDrawPolySPA.isMinDiscountApplicable(businessVertical);
                                            if (isMinDiscountApplicable) {
                                                double minDisc = dotFormDrawPolySPA.minDiscountValue(businessVertical);
                                                Log.d("SPADiscount", "permitDiscount for vertical = " + businessVertical + ", is " + minDisc);
                                                Log.d("SPADiscount", "discount for vertical = " + businessVertical + ", is " + discount);
                                                // With a minimum of 5, a discount of 4.9 is refused
                                                // and 5 passes.
                                                if(discount<minDisc)  {
                                                    String message = "The discount is less than " + minDisc + "% , " + "please recheck.";
                                                    Log.d("LISTED_PRICE",message);
                                                    dotFormDrawPolySPA.showDialog(message, activity, editTextPrice, "");
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached once all lines pass or when the vertical has no code; createJson
                    // still applies its own price and quantity checks.
                    networkCallSubmitaction();
                }
            }
        });
        // Opens the favourite list for this vertical; unlike the two add buttons it adds no table
        // and does not rebuild addRowDotFormElementArray.
        iconFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList addItemFromCatalogue = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
                DotFormElement productElement = dotForm.getFormElements().get("PRODUCT");
                HashMap<String, String> dependedCompValue = null;
                if (productElement.getDependedCompValue() != null && !productElement.getDependedCompValue().equals("")) {
                    dependedCompValue = getItemValueInMainLayout(activity, productElement.getDependedCompValue(), dotForm);
                }
                SearchFieldUtilsRowElements searchFieldUtilsRowElements = new SearchFieldUtilsRowElements();
                searchFieldUtilsRowElements.networkCallGetFavouriteListAction(activity, businessVertical, dataForNextScreenPost, dotFormPost, productElement, dotFormDrawPolySPA, dependedCompValue, true);
            }
        });

    }

    /**
     * Copies the vertical, purchase number and delivery date from the display map into the custom
     * header views.
     */
    private void setTextViewsExtraAdded()
    {
        headline.setText((String) dataForNextScreenDisplay.get("BUSINESS_VERTICAL"));
        valueOrderRefNo.setText((String) dataForNextScreenDisplay.get("PURCH_NO"));
        valueDateDelivery.setText((String) dataForNextScreenDisplay.get("DELIVERY_DATE"));

    }

    /**
     * Font 1 goes to the headline and buttons, font 2 to labels, values and the empty-list text.
     */
    private void setTypeface()
    {
        headline.setTypeface(XmwUtils.getFont(activity, 1));
        labelOrderRefNo.setTypeface(XmwUtils.getFont(activity, 2));
        valueOrderRefNo.setTypeface(XmwUtils.getFont(activity, 2));
        labelDateDelivery.setTypeface(XmwUtils.getFont(activity, 2));
        valueDateDelivery.setTypeface(XmwUtils.getFont(activity, 2));
        buttonAddCatalaoge.setTypeface(XmwUtils.getFont(activity, 1));
        buttonSearchProducts.setTypeface(XmwUtils.getFont(activity, 1));
        textNoItemsAdded.setTypeface(XmwUtils.getFont(activity, 2));
        buttonSubmit.setTypeface(XmwUtils.getFont(activity, 1));
    }

    /**
     * Maps each '$'-separated element id to the first value DotFormPostUtil reads for it from
     * mainLayout. A repeated id keeps the last value read, and each id must name an element of the
     * form because the looked-up element is passed on unchecked.
     */
    protected HashMap<String, String> getItemValueInMainLayout(XMWActivity activity, String dependedCompValue, DotForm dotForm) {
        ArrayList dependedElementTags = XmwUtils.breakStringTokenAsArrayList(dependedCompValue, "$");
        HashMap<String, String> dependedValue = new HashMap<String, String>();
        for (Object tag : dependedElementTags) {
            String key = (String) tag;
            DotFormElement element = dotForm.getFormElements().get(key);
            String data[] = new DotFormPostUtil().getDotFormElementData(activity, element, mainLayout, false);
            dependedValue.put(key, data[0]);
        }
        return dependedValue;
    }
    /**
     * Collects, in DotFormDraw sort order, the form elements whose id appears in the add-row list;
     * ids in that list that the form lacks are ignored, since the loop walks the form's elements.
     */
    private void getAdRowDotFormElementArray() {
        HashMap<String, DotFormElement> formComponentsHashMap = dotForm.getFormElements();
        ArrayList formComponentstagsArray = DotFormDraw.sortFormComponents(formComponentsHashMap);
        ArrayList addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
        addRowDotFormElementArray = new ArrayList<>();
        for (Object formFieldKeySet : formComponentstagsArray) {
            DotFormElement formField = formComponentsHashMap.get(formFieldKeySet);
            if (addRowFieldArray.contains(formField.getElementId())) {
                addRowDotFormElementArray.add(formField);
            }
        }
    }

    /**
     * Posts the createSalesOrderV2 body and, on a SUCCESS reply, keeps its TRACKER_ID and starts
     * the counted status polls. Without a network connection, or when createJson returns null
     * after a failed check, nothing is sent and no message is shown here.
     */
    public void networkCallSubmitaction() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJson();
            if (jsonObject != null) {
                // This dialog covers only the create request; the polls use
                // progressDialogPingRequest instead.
                final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                Log.e(TAG, "Submitaction-Request = " + jsonObject.optJSONObject("data"));
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                Log.e(TAG, "onResponse = " + response.toString());
                                try {
                                    // A reply without status or TRACKER_ID throws JSONException,
                                    // which is only printed, so no polling starts and no message
                                    // appears.
                                    if (response.getString("status").equals("SUCCESS")) {
                                        trackerId = response.getString("TRACKER_ID");
                                        progressDialogPingRequest = new XMWProgressDialog(activity);
                                        // Opened after the create dialog is dismissed and left
                                        // open until a poll reply ends the wait.
                                        progressDialogPingRequest.show();
                                        pingNetworkCallRepeatedly(trackerId);
                                    } else
                                        showDialog(response.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed create request only closes the dialog; the user gets no
                        // message.
                        UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                    }
                });
                    // 60-second timeout with no retries, so Volley never resends this POST on a
                    // slow reply.
                    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, 1.0f);
                    jsonObjectRequest.setRetryPolicy(retryPolicy);
                    jsonObjectRequest.setTag(new Date());
                    VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

            }
        }
    }
    /**
     * Builds the create body from the header maps and the lists loaded by the submit click, so it
     * must run after that click filled listName, SPAPriceMap, listEditText and
     * listDescRequestSend. It returns null after a dialog naming the first bad line when a SPA
     * price is empty or zero or a quantity is empty or zero; an unparsable SPA price returns null
     * without a dialog.
     */
    public JSONObject createJson() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("opcode", "createSalesOrderV2");
            jsonRequest.put("authToken", sharedPrefMedi.getAuthToken(activity));
            JSONObject jsonOBjectData = new JSONObject();

            JSONObject jsonObjectHeaderData = new JSONObject();
            jsonObjectHeaderData.put("USERNAME", registryId);
            jsonObjectHeaderData.put("CUSTOMER_NAME", singleTon.getDealerName());
            // The account number is taken from the post map under BUSINESS_VERTICAL, while the
            // header shows the display map's value under the same key.
            jsonObjectHeaderData.put("ACCOUNT_NUMBER", dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonObjectHeaderData.put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
            jsonObjectHeaderData.put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));
            jsonObjectHeaderData.put("spa_request_id", dataForNextScreenPost.get("MANUAL_SPA_ID"));

            // CHECKBOXVALUE must be exactly the string "true" for Y; any other value, including a
            // missing one, gives N.
            if("true".equals(dataForNextScreenPost.get("CHECKBOXVALUE"))){
                jsonObjectHeaderData.put("project","Y");
            }else{
                jsonObjectHeaderData.put("project","N");
            }
            jsonObjectHeaderData.put("REMARK", "");
            jsonObjectHeaderData.put("DELIVERY_DATE", dataForNextScreenDisplay.get("DELIVERY_DATE"));
            jsonObjectHeaderData.put("PURCHASE_NUMBER", dataForNextScreenDisplay.get("PURCH_NO"));
            jsonObjectHeaderData.put("IS_SPA", "YES");
            jsonObjectHeaderData.put("spa_attachment_id", dataForNextScreenPost.get("spa_attachment_id"));

            JSONArray jsonArrayLinesData = new JSONArray();

            // Check if Price incorrectly written or not
            for (int k = 0; k < listName.size(); k++) {
                try {
                    // Every name in listName must be a key of SPAPriceMap for this check to run.
                    if (SPAPriceMap.get(listName.get(k)).equals("")) {
                        showDialog(listName.get(k), "Please enter SPA price");
                        return null;
                    }
                    else if(Float.parseFloat(SPAPriceMap.get(listName.get(k)))==0)
                    {
                        showDialog(listName.get(k), "SPA price can not be zero");
                        return null;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // check if Quantity incorrectly entered or not
            boolean condition = false;
            String fieldName = "";
            // Stops at the first line whose trimmed quantity is empty or parses to 0, such as "0"
            // or "0.0".
            for (int i = 0; i < listName.size(); i++) {
                String quantity = listEditText.get(i).getText().toString().trim();
                if (quantity.equals("")|| isEntereredQuantityZero(quantity)) {
                    condition = true;
                    fieldName = listName.get(i);
                    break;
                }
            }
            // The dialog title names the first failing line.
            if (condition == true && fieldName.length() > 0) {
                showDialog(fieldName, "Quantity cannot be empty or zero.");
                return null;
            }

            // create line items json
            for (int i = 0; i < listName.size(); i++) {
                // Empty or blank quantities were already refused above, so by now each cached line
                // yields one line item.
                if (!listEditText.get(i).getText().toString().equals("")) {
                    // The request string must split on "next" into at least nine parts: 0
                    // description, 1 inventory item id, 2 UOM, 7 UOM description and 8 group id;
                    // fewer parts throw ArrayIndexOutOfBoundsException, which the JSONException
                    // catch does not handle.
                    String[] breakDesc = listDescRequestSend.get(i).split("next");
                    // The item code is the text before the first " / " in the name, so "A1 /
                    // Cable" gives "A1"; a name without that separator is used whole.
                    String[] breakName = listName.get(i).split(" / ");
                    JSONObject jsonObjectLineData = new JSONObject();
                    jsonObjectLineData.put("INVENTORY_ITEM_ID", breakDesc[1]);
                    jsonObjectLineData.put("ITEM_CODE", breakName[0]);
                    jsonObjectLineData.put("ITEM_DESC", breakDesc[0]);
                    jsonObjectLineData.put("UOM", breakDesc[2]);
                    jsonObjectLineData.put("UOMDESC", breakDesc[7]);
                    // QTY is sent as typed, without the trimming used in the zero check.
                    jsonObjectLineData.put("QTY", listEditText.get(i).getText().toString());
                    jsonObjectLineData.put("USER_PRICE", SPAPriceMap.get(listName.get(i)));
                    jsonObjectLineData.put("GROUP_ID", breakDesc[8]);
                    jsonArrayLinesData.put(jsonObjectLineData);
                }
            }
            jsonOBjectData.put("pc_so_line_items", jsonArrayLinesData);
            jsonOBjectData.put("pc_so_header", jsonObjectHeaderData);
            jsonRequest.put("data", jsonOBjectData);
        } catch (JSONException e) {
            // On JSONException the partly filled body is returned instead of null, so the caller
            // still sends it.
            e.printStackTrace();
            return jsonRequest;
        }
        return jsonRequest;
    }

    /**
     * True only when the text parses as a float equal to 0; text that fails to parse counts as
     * non-zero, so "abc" is not refused by this check.
     */
    boolean isEntereredQuantityZero(String quantity) {
        boolean isZero = false;
        try {
            if (Float.parseFloat(quantity) == 0) {
                isZero = true;
            }
        } catch (Exception e) {
        }
        return isZero;

    }
    /**
     * Schedules one status request 10 seconds later on the calling thread's Looper and adds 10 to
     * seconds right after sending it, before the reply arrives. The first reply therefore sees 10,
     * and the reply to the 30th counted poll sees 300 and ends the wait, so 29 replies are judged
     * before the timeout message.
     */
    public void pingNetworkCallRepeatedly(final String trackerId) {
        Log.e(TAG, "pingNetworkCallRepeatedly.....................");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run.....................");
                networkCallPingAction();
                seconds = seconds + 10;
            }
        }, 10000);
    }
    /**
     * Sends one statusSalesOrderV2 request and chooses the next step from the reply: stop with the
     * server error, finish with the status screen, time out, or schedule another counted poll.
     */
    public void networkCallPingAction() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJsonPingAction();
            if (jsonObject != null) {
                Log.e(TAG, "networkCallPingAction-Request = " + jsonObject.optJSONObject("data"));
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    InputStream is = activity.getAssets().open("sample.json");
                                    int size = is.available();
                                    byte[] buffer = new byte[size];
                                    is.read(buffer);
                                    is.close();
                                    new String(buffer, "UTF-8");
                                } catch (IOException ex) {
                                    ex.printStackTrace();

                                }

                                Gson gson = new Gson();
                                // Gson maps the same reply onto CreateOrderStatusResponse for the
                                // success check and for the next screen.
                                CreateOrderStatusResponse createOrderStatusResponse = gson.fromJson(response.toString(), CreateOrderStatusResponse.class);
                                Log.e(TAG, "onResponse = " + response.toString());
                                try {
                                    // seconds was already raised for this poll before the reply,
                                    // so the reply to the 30th counted poll lands in the timeout
                                    // branch.
                                    if (seconds < 300) {
                                        // The ERROR match is case-sensitive, while the success
                                        // match below ignores case.
                                        if (response.getString("status").equals("ERROR")) {
                                            seconds = 0;
                                            progressDialogPingRequest.dismiss();
                                            showDialog(response.getString("message"));
                                        } else if ((createOrderStatusResponse.getOrderDetails() != null) && ((createOrderStatusResponse.getStatus()).equalsIgnoreCase("success"))) {
                                            if (createOrderStatusResponse.getOrderDetails() != null && createOrderStatusResponse.getStatus().equalsIgnoreCase("success")) {
                                                seconds = 0;
                                                progressDialogPingRequest.dismiss();
                                                // validateHeaders is true when some order detail
                                                // carries flag E; only that case passes 1 as the
                                                // extra argument to CreateOrderStatus.getInstance.
                                                if (validateHeaders(createOrderStatusResponse)) {
                                                    // Clears all seven cached lists of this form and
                                                    // vertical, including -Unit, so a new order starts
                                                    // with no lines.
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Name");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Desc");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-DescReq");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Price");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Pack");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Unit");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-SPAPrice");

                                                    CreateOrderStatus createOrderStatus = CreateOrderStatus.getInstance(createOrderStatusResponse, trackerId, businessVertical, 1);
                                                    // The status screen is added over this one and put
                                                    // on the back stack, so Back returns here;
                                                    // commitAllowingStateLoss lets the commit go through
                                                    // even after the activity has saved its state.
                                                    activity.getSupportFragmentManager().beginTransaction()
                                                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                            .add(R.id.menu_detail_container, createOrderStatus, "createOrderStatus")
                                                            .addToBackStack("createOrderStatus")
                                                            .commitAllowingStateLoss();
                                                } else {
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Name");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Desc");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-DescReq");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Price");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Pack");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Unit");
                                                    sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-SPAPrice");

                                                    CreateOrderStatus createOrderStatus = CreateOrderStatus.getInstance(createOrderStatusResponse, trackerId, businessVertical);
                                                    activity.getSupportFragmentManager().beginTransaction()
                                                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                            .add(R.id.menu_detail_container, createOrderStatus, "createOrderStatus")
                                                            .addToBackStack("createOrderStatus")
                                                            .commitAllowingStateLoss();
                                                }
                                            } else
                                                pingNetworkCallAgainIn10SecRepeatedly();
                                        } else if ((createOrderStatusResponse.getStatus()).equalsIgnoreCase("pending")) {
                                            // A pending status schedules another counted poll.
                                            pingNetworkCallRepeatedly(trackerId);
                                        } else {
                                            // Any other status also polls again, so unknown values
                                            // simply wait for the timeout.
                                            pingNetworkCallRepeatedly(trackerId);
                                        }
                                    } else {
                                        // Timeout branch, reached when a reply arrives with
                                        // seconds at 300 or more.
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        showDialog("Sorry, dut to some technical issue your order is not processed");
                                    }

                                } catch (JSONException e) {
                                    // A reply without a status field lands here and ends the wait
                                    // with the same generic message as the timeout.
                                    e.printStackTrace();
                                    seconds = 0;
                                    progressDialogPingRequest.dismiss();
                                    showDialog("Sorry, dut to some technical issue your order is not processed");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed status request ends the wait without any message.
                        seconds = 0;
                        progressDialogPingRequest.dismiss();
                    }
                });
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, 1.0f);
                jsonObjectRequest.setRetryPolicy(retryPolicy);
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        }
    }
    /**
     * Builds the status body from registryId, the trackerId field and the account number; it
     * always returns an object, and a JSONException only leaves later fields out.
     */
    public JSONObject createJsonPingAction() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("opcode","statusSalesOrderV2");
            jsonRequest.put("authToken",sharedPrefMedi.getAuthToken(activity));
            JSONObject jsonOBjectData = new JSONObject();
            jsonOBjectData.put("USERNAME",registryId);
            jsonOBjectData.put("TRACKER_ID",trackerId);
            jsonOBjectData.put("ACCOUNT_NUMBER",dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonRequest.put("data",jsonOBjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }
    /**
     * Uncounted poll: it does not add to seconds, and its reply handler never compares seconds
     * with 300.
     */
    public void pingNetworkCallAgainIn10SecRepeatedly(){
        Log.e(TAG, "pingNetworkCallAgainIn10SecRepeatedly.....................");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run.....................");
                networkCallAgainIn10SecAction();
            }
        }, 10000);

    }
    /**
     * Status poll with the same ERROR handling as networkCallPingAction, a success test on status
     * alone, and an extra branch for the E and H header flags; any other reply returns to the
     * counted path.
     */
    public void networkCallAgainIn10SecAction(){
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJsonPingAction();
            if (jsonObject != null) {
                Log.e(TAG, "networkCallAgainIn10SecAction-Request = " + jsonObject.optJSONObject("data"));
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    InputStream is = activity.getAssets().open("sample.json");
                                    int size = is.available();
                                    byte[] buffer = new byte[size];
                                    is.read(buffer);
                                    is.close();
                                    new String(buffer, "UTF-8");
                                } catch (IOException ex) {
                                    ex.printStackTrace();

                                }

                                Gson gson = new Gson();
                                CreateOrderStatusResponse createOrderStatusResponse = gson.fromJson(response.toString(), CreateOrderStatusResponse.class);
                                Log.e(TAG, "onResponse = " + response.toString());
                                try {
                                    if (response.getString("status").equals("ERROR")) {
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        showDialog(response.getString("message"));
                                    } else if (createOrderStatusResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                                        // Success here depends only on the status text, without
                                        // the orderDetails check of the counted poll.
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        if (validateHeaders(createOrderStatusResponse)) {
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Name");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Desc");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-DescReq");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Price");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Pack");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Unit");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-SPAPrice");

                                            CreateOrderStatus createOrderStatus = CreateOrderStatus.getInstance(createOrderStatusResponse, trackerId, businessVertical, 1);
                                            activity.getSupportFragmentManager().beginTransaction()
                                                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                    .add(R.id.menu_detail_container, createOrderStatus, "createOrderStatus")
                                                    .addToBackStack("createOrderStatus")
                                                    .commitAllowingStateLoss();
                                        } else {
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Name");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Desc");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-DescReq");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Price");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Pack");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-Unit");
                                            sharedPrefMedi.clearPreferencesCeateOrderParticularKey(activity, dotForm.getFormId() + '_' + businessVertical + "-SPAPrice");

                                            CreateOrderStatus createOrderStatus = CreateOrderStatus.getInstance(createOrderStatusResponse, trackerId, businessVertical);
                                            activity.getSupportFragmentManager().beginTransaction()
                                                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                    .add(R.id.menu_detail_container, createOrderStatus, "createOrderStatus")
                                                    .addToBackStack("createOrderStatus")
                                                    .commitAllowingStateLoss();
                                        }
                                    } else if ((response.getJSONObject("so_header").getString("STATUS_FLAG").equals("E")) || (response.getJSONObject("so_header").getString("STATUS_FLAG").equals("H"))) {
                                        // so_header must be present for this check; if it is
                                        // missing, getJSONObject throws and the catch ends the
                                        // wait with the generic message.
                                        String message = response.getString("message");
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        // A message holding exactly four numbers is shown as a
                                        // credit-limit message; any other count shows the raw
                                        // text.
                                        List creditLimitPercentAsList = UtilsSelranix.findNumbersInMessage(message);
                                        if (creditLimitPercentAsList.size() == 4)
                                            UtilsSelranix.showCreditLimitMessage(activity, creditLimitPercentAsList);
                                        else
                                            showDialog(message);
                                    } else {
                                        // Other flags go back to the counted poll, so seconds
                                        // starts rising again from where it stood.
                                        pingNetworkCallRepeatedly(trackerId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    seconds = 0;
                                    progressDialogPingRequest.dismiss();
                                    showDialog("Sorry, dut to some technical issue your order is not processed");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        seconds = 0;
                        progressDialogPingRequest.dismiss();
                    }
                });
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, 1.0f);
                jsonObjectRequest.setRetryPolicy(retryPolicy);
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        }
    }

    /**
     * Returns true as soon as any order detail's header flag equals E, ignoring case; it returns
     * false when none does or the list is empty.
     */
    private boolean validateHeaders(CreateOrderStatusResponse createOrderStatusResponse){
        boolean validateHeader=false;
        for (int i = 0; i < createOrderStatusResponse.getOrderDetails().size(); i++) {
            if ((createOrderStatusResponse.getOrderDetails().get(i).getSoHeader().getStatusFlag()).equalsIgnoreCase("E")) {
                validateHeader = true;
                break;
            } else{
                validateHeader = false;
            }
        }
        return validateHeader;
    }

    /**
     * Reads the registry id used as USERNAME; the request builders fetch the auth token from
     * SharedPrefMedi again each time.
     */
    private void getLocalStorageCredentials() {
        registryId =  sharedPrefMedi.getRegistryId(activity);
        authToken =  sharedPrefMedi.getAuthToken(activity);
    }

    /**
     * True when the quantity is a whole multiple of pack_size: 50 with pack 25 passes, 60 fails.
     * Text that is not an integer, such as "12.5" or empty, leaves 0, which passes because 0 % n
     * is 0; a pack_size of 0 makes the modulo throw ArithmeticException.
     */
    private boolean validateCheckPackSize(EditText tableLayoutRow, int pack_size) {
        int quantityValue = 0;
        try {
            quantityValue = Integer.parseInt(String.valueOf(tableLayoutRow.getText()));
            Log.e("checkPackSize: ", tableLayoutRow.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((quantityValue % pack_size) == 0)
            return true;
        else {
            return false;
        }
    }

    /**
     * Modal message with one OK button; setCancelable(false) means only OK closes it.
     */
    public void showDialog(String details) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.create();
        builder1.setMessage(details);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder1.show();
    }

    /**
     * Same as the one-argument dialog plus a title, which the checks in createJson use to name the
     * failing line.
     */
    public void showDialog(String title,String details) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.create();
        builder1.setTitle(title.toString());
        builder1.setMessage(details);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder1.show();
    }


    /**
     * Asks for confirmation and calls networkCallSubmitaction on Yes; No only closes the dialog.
     */
    private void showAlertDialogPlaceOrderConfirmation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("Are you sure you want to place an order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        networkCallSubmitaction();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
    /**
     * Detaches the focus listener from each price field, one per cached price entry, found by its
     * line tag, so no focus-change callback runs for these fields once the screen is stopped. It
     * reads the price cache again, replacing listPrice, and needs dotForm to be set.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        String formIdAtPosition =dotForm.getFormId();
        String addCacheKey = formIdAtPosition + '_' + businessVertical;
        listPrice = sharedPrefMedi.getArrayListPriceItem(activity, addCacheKey + "-Price");
        if(listPrice!=null) {
            for (int i = 0; i < listPrice.size(); i++) {
                View tableLayoutRow = layoutRows.findViewWithTag("line_" + i);
                if (tableLayoutRow != null) {
                    EditText editTextPrice = (EditText) tableLayoutRow.findViewById(R.id.price__items);
                    if (editTextPrice != null) {
                        editTextPrice.setOnFocusChangeListener(null);
                    }
                }
            }
        }
        super.onStop();
    }
    //For draft case
    private void flowForPlaceOrderInDraftCase(View rootView) {
        // Draft set-up mirrors the normal branch but skips buttonLayoutHeader and
        // fetchDiscountBounds, then draws the saved lines and replaces the submit action.
        layoutButton = (XMWLinearLayout) rootView.findViewById(R.id.layout_button);
        Log.e(TAG, "onCreateView");
        instance = this;
        layoutRows = (LinearLayout) rootView.findViewById(R.id.layout_rows);
        textNoItemsAdded = (TextView) rootView.findViewById(R.id.no_items_added);
        listEditText = new ArrayList<>();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        singleTon = SingleTon.getInstance();

        businessVertical = (String) dataForNextScreenDisplay.get("BUSINESS_VERTICAL");
        dotFormDrawPolySPA = new DotFormDrawPolySPA(activity, this, mainLayout, layoutRows, businessVertical, listEditText, textNoItemsAdded);
        getViewsExtraAdded(rootView);
        inflateScreen(rootView);
        getViews();
        setTextViewsExtraAdded();
        setTypeface();
        activity.getSupportActionBar().setTitle("");
        activity.enableViews(true);
        layout_tab = (LinearLayout) activity.findViewById(R.id.layout_tab);
        layout_tab.setVisibility(View.GONE);
        getLocalStorageCredentials();
        // Draws spaLines through dotFormDrawPolySPA, which was given layoutRows and listEditText
        // above.
        insertItemsInLayout();

        // Runs after getViewsExtraAdded, so its submit listener replaces the cached-list one and
        // the pack-size and discount checks do not apply in this flow.
        handleClicks();
    }

    /**
     * On submit, reads the order lines saved under "orderLines" and overwrites each one's quantity
     * with the text in the quantity field of the row tagged with the same index; lines whose row
     * is not found keep their saved quantity. No check runs before posting.
     */
    private void handleClicks() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<OrderLinesSpaList> orderLines =
                        sharedPrefMedi.getOrderLines(activity, "orderLines");
                Log.d("deeorderlines", String.valueOf(orderLines));
                for (int i = 0; i < orderLines.size(); i++) {
                    View tableLayoutRow = layoutRows.findViewWithTag("line_" + i);
                    if (tableLayoutRow != null) {
                        EditText editTextLineNumber = (EditText) tableLayoutRow.findViewById(R.id.quantity_items);
                        orderLines.get(i).setQuantity(editTextLineNumber.getText().toString());
                    }
                }
                Log.d("orderlines", orderLines.toString());
                networkCallToSubmitOrderLines(orderLines);
            }
        });
    }

    /**
     * Same create request as networkCallSubmitaction, built from the given order lines, but a
     * SUCCESS reply starts the draft polling loop instead.
     */
    private void networkCallToSubmitOrderLines(ArrayList<OrderLinesSpaList> listOrder) {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createOrderLineJson(listOrder);
            if (jsonObject != null) {
                final XMWProgressDialog progressDialog = UtilsSelranix.showProgressDialogXMW(activity);
                Log.e(TAG, "Submitaction-Request = " + jsonObject.optJSONObject("data"));
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                UtilsSelranix.dismissProgressDialogXMW(progressDialog);
                                Log.e(TAG, "onResponse = " + response.toString());
                                try {
                                    if (response.getString("status").equals("SUCCESS")) {
                                        trackerId = response.getString("TRACKER_ID");
                                        progressDialogPingRequest = new XMWProgressDialog(activity);
                                        progressDialogPingRequest.show();
                                        // trackerId is stored in the field above because
                                        // createJsonPingAction reads it from there for every poll.
                                        pingNetworkCallRepeatedlySpaOrder();
                                    } else
                                        showDialog(response.getString("message"));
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
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, 1.0f);
                jsonObjectRequest.setRetryPolicy(retryPolicy);
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

            }
        }
    }
    /**
     * Counted draft poll with the same timing as pingNetworkCallRepeatedly: seconds rises by 10
     * right after each send.
     */
    private void pingNetworkCallRepeatedlySpaOrder() {
        Log.e(TAG, "pingNetworkCallRepeatedly.....................");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run.....................");
                networkCallPingActionSpaOrder();
                seconds = seconds + 10;
            }
        }, 10000);
    }
    /**
     * Judges the draft order by the so_header STATUS_FLAG: S with the expected so_lines count
     * finishes, E or H stops with a message, and any other flag polls again; the 300-second limit
     * applies as in the normal flow.
     */
    private void networkCallPingActionSpaOrder() {
        if (CheckNetworkConnection.NetworkConnection(activity)) {
            JSONObject jsonObject = createJsonPingAction();
            if (jsonObject != null) {
                Log.e(TAG, "networkCallPingAction-Request = " + jsonObject.optJSONObject("data"));
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, XmwcsConstant.URL_OPCODE_API, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e(TAG, "onResponse = " + response.toString());
                                Gson gson = new Gson();
                                CreateOrderStatusResponse createOrderStatusResponse = gson.fromJson(response.toString(), CreateOrderStatusResponse.class);
                                try {
                                    if (seconds < 300) {
                                        // A literal ERROR status ends the wait with the server
                                        // message before any header is read.
                                        if (response.getString("status").equals("ERROR")) {
                                            seconds = 0;
                                            progressDialogPingRequest.dismiss();
                                            showDialog(response.getString("message"));
                                        } else if (response.getJSONObject("so_header").getString("STATUS_FLAG").equals("S")) {
                                            // The saved lines are still present here, since they
                                            // are cleared only on success or in onDestroy.
                                            int noOfItemAdded = sharedPrefMedi.getOrderLines(activity, "orderLines").size();
                                            int totalSOLineResponse = response.getJSONArray("so_lines").length();
                                            // The order counts as complete only when so_lines
                                            // holds exactly one entry more than the saved order lines, so four
                                            // added items need five lines. Any other count polls
                                            // again through the 10-second path, which does not add
                                            // to seconds.
                                            if (totalSOLineResponse == (noOfItemAdded + 1)) {
                                                seconds = 0;
                                                progressDialogPingRequest.dismiss();
                                                // The saved order lines are cleared only once the
                                                // line count matches.
                                                sharedPrefMedi.clearOrderLines(activity);
                                                CreateOrderStatus createOrderStatus = CreateOrderStatus.getInstance(createOrderStatusResponse, trackerId, businessVertical);
                                                activity.getSupportFragmentManager().beginTransaction()
                                                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                        .add(R.id.menu_detail_container, createOrderStatus, "createOrderStatus")
                                                        .addToBackStack("createOrderStatus")
                                                        .commitAllowingStateLoss();
                                            } else
                                                pingNetworkCallAgainIn10SecRepeatedlySpaOrder();
                                        } else if ((response.getJSONObject("so_header").getString("STATUS_FLAG").equals("E")) || (response.getJSONObject("so_header").getString("STATUS_FLAG").equals("H"))) {
                                            // Same message handling as the uncounted normal poll:
                                            // four numbers give the credit-limit message, any
                                            // other count the raw text.
                                            String message = response.getString("message");
                                            seconds = 0;
                                            progressDialogPingRequest.dismiss();
                                            List creditLimitPercentAsList = UtilsSelranix.findNumbersInMessage(message);
                                            if (creditLimitPercentAsList.size() == 4)
                                                UtilsSelranix.showCreditLimitMessage(activity, creditLimitPercentAsList);
                                            else
                                                showDialog(message);

                                        } else {
                                            // Any other flag schedules another counted poll, so
                                            // these replies move toward the timeout.
                                            pingNetworkCallRepeatedlySpaOrder();
                                        }
                                    } else {
                                        // Timeout branch, reached when a reply arrives with
                                        // seconds at 300 or more.
                                        seconds = 0;
                                        progressDialogPingRequest.dismiss();
                                        showDialog("Sorry, dut to some technical issue your order is not processed");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    seconds = 0;
                                    progressDialogPingRequest.dismiss();
                                    showDialog("Sorry, dut to some technical issue your order is not processed");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        seconds = 0;
                        progressDialogPingRequest.dismiss();
                    }
                });
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, 1.0f);
                jsonObjectRequest.setRetryPolicy(retryPolicy);
                jsonObjectRequest.setTag(new Date());
                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
            }
        }
    }
    /**
     * Uncounted draft poll used while the so_lines count is short; it reuses the same handler,
     * whose other outcomes resume counted polling.
     */
    private void pingNetworkCallAgainIn10SecRepeatedlySpaOrder() {
        Log.e(TAG, "pingNetworkCallAgainIn10SecRepeatedly.....................");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run.....................");
                networkCallPingActionSpaOrder();
            }
        }, 10000);
    }

    /**
     * Builds the draft create body: the header matches createJson without spa_request_id and
     * project, and each order line becomes one item without GROUP_ID. It always returns an object
     * and checks neither price nor quantity.
     */
    private JSONObject createOrderLineJson(ArrayList<OrderLinesSpaList> listOrder) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("opcode", "createSalesOrderV2");
            jsonRequest.put("authToken", sharedPrefMedi.getAuthToken(activity));
            JSONObject jsonOBjectData = new JSONObject();

            JSONObject jsonObjectHeaderData = new JSONObject();
            jsonObjectHeaderData.put("USERNAME", registryId);
            jsonObjectHeaderData.put("CUSTOMER_NAME", singleTon.getDealerName());
            jsonObjectHeaderData.put("ACCOUNT_NUMBER", dataForNextScreenPost.get("BUSINESS_VERTICAL"));
            jsonObjectHeaderData.put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
            jsonObjectHeaderData.put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));

            jsonObjectHeaderData.put("REMARK", "");
            jsonObjectHeaderData.put("DELIVERY_DATE", dataForNextScreenDisplay.get("DELIVERY_DATE"));
            jsonObjectHeaderData.put("PURCHASE_NUMBER", dataForNextScreenDisplay.get("PURCH_NO"));
            jsonObjectHeaderData.put("IS_SPA", "YES");
            jsonObjectHeaderData.put("spa_attachment_id", dataForNextScreenPost.get("spa_attachment_id"));

            JSONArray jsonArrayLinesData = new JSONArray();
            // One line item per saved order line, in list order, using the quantity handleClicks
            // copied from the screen.
            for (int i = 0; i < listOrder.size(); i++) {
                JSONObject jsonObjectLineData = new JSONObject();
                jsonObjectLineData.put("INVENTORY_ITEM_ID", listOrder.get(i).getInventoryItemId());
                jsonObjectLineData.put("ITEM_CODE", listOrder.get(i).getItemCode());
                jsonObjectLineData.put("ITEM_DESC", "hjadgkadhaf");
                jsonObjectLineData.put("UOM", listOrder.get(i).getUom());
                jsonObjectLineData.put("UOMDESC", listOrder.get(i).getUomDesc());
                jsonObjectLineData.put("QTY", listOrder.get(i).getQuantity());
                jsonObjectLineData.put("USER_PRICE", listOrder.get(i).getUserPrice());
                jsonArrayLinesData.put(jsonObjectLineData);
            }
            jsonOBjectData.put("pc_so_line_items", jsonArrayLinesData);
            jsonOBjectData.put("pc_so_header", jsonObjectHeaderData);
            jsonRequest.put("data", jsonOBjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Turns each draft line into a 20-slot list, in the slot order passed to
     * dotFormDrawPolySPA.insertItems, keyed by product name, then draws them all in one call.
     * Slots 0 and 2 hold the product, 4 to 6 the color, core and size, 9 the SPA value, 15 the
     * primary category, 18 the metre quantity and 19 the approval value; the remaining slots hold
     * fixed text.
     */
    private void insertItemsInLayout() {
        for (int i = 0; i < spaLines.size(); i++) {
            ArrayList<String> dataList = new ArrayList<>();
            String product =    spaLines.get(i).getProduct();
            dataList.add(0, spaLines.get(i).getProduct());
            dataList.add(1, "hdhgadfhdkfhdfgdkfhf");
            if (i == 1) {
                dataList.add(2, spaLines.get(i).getProduct());
            } else {
                dataList.add(2, spaLines.get(i).getProduct());
            }
            dataList.add(3, "drtg");
            dataList.add(4, spaLines.get(i).getColor());
            dataList.add(5, spaLines.get(i).getCore());
            dataList.add(6, spaLines.get(i).getSize());
            dataList.add(7, "1100V");
            dataList.add(8, "METER");
            dataList.add(9,String.valueOf(spaLines.get(i).getSpavalue()));
            dataList.add(10, "yeytyeopuruhdjskldsdkd");
            dataList.add(11, "AYFY");
            dataList.add(12,"0");
            dataList.add(13,"");

            dataList.add(14, "");

            dataList.add(15,  spaLines.get(i).getPrimaryCategory());
            dataList.add(16,  "jadksadhsaj");
            dataList.add(17, "FRHR");
            dataList.add(18, spaLines.get(i).getQtyMtr());
            dataList.add(19, String.valueOf(spaLines.get(i).getSpaapproved()));

            // A repeated product name replaces the earlier line here, so two draft lines for one
            // product draw once.
            checkedList.put(product, dataList);

        }
        // true is passed with the whole map, so all draft lines are drawn in a single call.
        dotFormDrawPolySPA.insertItems(checkedList, true);
    }

    /**
     * Clears the saved draft order lines whenever this fragment is destroyed, in either flow.
     */
    @Override
    public void onDestroy() {
        sharedPrefMedi.clearOrderLines(activity);
        super.onDestroy();
    }

    /**
     * Runs a DISCOUNT_MASTER search for the vertical code and stores the returned records in
     * SingleTon; without a '-' in the vertical nothing is requested.
     */
    void fetchDiscountBounds(){
        String[] getBusinessVertical = businessVertical.split("\\-");
        if (getBusinessVertical.length>1) {
            String businessVertical = getBusinessVertical[1].trim();
            DotFormPost dotFormPost = new DotFormPost();
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.setAdapterId("DISCOUNT_MASTER");
            dotFormPost.setDocId("DISCOUNT_MASTER");
            dotFormPost.setDocDesc("Discount Master");
            dotFormPost.setAdapterType("SEARCH_JDBC");
            dotFormPost.getPostData().put("SEARCH_BY", "SBC");
            dotFormPost.getPostData().put("SEARCH_TEXT", "");
            dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
            // Asks the search to refresh its report cache rather than return earlier results.
            dotFormPost.setReportCacheRefresh("true");


            XMWSearchServiceListener xmwSearchServiceListener = new XMWSearchServiceListener() {
                @Override
                public void postSuccess(DotFormPost dotFormPost, String adapterId, SearchResponse searchResponse) {
                    // Cleared first, so an empty or missing result leaves no bounds from an
                    // earlier vertical.
                    SingleTon.getInstance().setDiscountMaster(null);

                    if( searchResponse!=null && searchResponse.getSearchRecord()!=null && searchResponse.getSearchRecord().size()>0 )
                        SingleTon.getInstance().setDiscountMaster(searchResponse.getSearchRecord());

                }

                // A failed search leaves whatever SingleTon already held.
                @Override
                public void postFailed(DotFormPost dotFormPost, String adapterId, String message) {

                }
            };
            XMWSearchService xmwSearchService = new XMWSearchService(dotFormPost, "DISCOUNT_MASTER", xmwSearchServiceListener);
            // Runs the search through the hosting XMW activity; the listener above receives the
            // outcome.
            xmwSearchService.execute(getXmwActivity());
        }
    }
}
