/*
 * Builds the search and product-picking screens used to add item rows to a form, and keeps the
 * state that links those screens to the form drawer. Entry points store the form, element and
 * drawer in fields, then either show a search dialog whose button posts a query over the network,
 * or add a fragment that calls back into this instance; favourite lists are fetched the same way.
 * Replies become a SearchResponse whose records are turned into display strings and shown in a
 * dialog with a filterable list of checkboxes, and each tick stores its whole record in
 * checkedList under the record's first column. The list's OK hands checkedList to the SPA or Poly
 * drawer, or broadcasts it, and then removes the top fragment. The dialog field is shared by every
 * screen, and the row adapter and favourite requests read activity, sharedPrefMedi,
 * valueBusinessVertical and dependentValueMap, so an entry point that sets them must run first.
 */
package com.norbetix.xmw.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.componentdrawpoly.DotFormDrawPoly;
import com.norbetix.selranix.polycabsfa.componentdrawpoly.DotFormDrawPolySPA;
import com.norbetix.selranix.polycabsfa.fragments.AddFromCatalogue;
import com.norbetix.selranix.polycabsfa.fragments.SearchProducts;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFieldUtilsRowElements {
    /**
     * Context for row inflation in CustomRowAdapter and for favourite requests. The catalogue,
     * search-products and favourite-list entry points set it; showSearchDialog and
     * showProductSearchDialog leave it as it was.
     */
    XMWActivity activity;
    /**
     * Set by handleSearchResult, and passed back into showSearchedItemListSearchProducts when a
     * successful unfavourite removes a row and the list is rebuilt.
     */
    DotFormPost dotFormPostUsedToResetListAfterUnfavourite;
    /**
     * Its "BUSINESS_VERTICAL" entry becomes ACCOUNT_NUMBER in the add and remove favourite
     * requests, so it must be set before a favourite icon is tapped.
     */
    HashMap<String, String> dependentValueMap;
    /**
     * Split on "-" wherever it is used, and element 1 is sent on: "A-B-C" sends "B". A value with
     * no "-" gives a one-element array, and reading index 1 throws.
     */
    String valueBusinessVertical;
    ArrayList<DotFormElement> addRowDotFormElementArray;
    XMWTableLayout tableLayout;
    String TAG = "SFUtilsRowElements";
    DotFormDraw dotFormDraw;
    DotFormDrawPoly dotFormDrawPoly;
    DotFormDrawPolySPA dotFormDrawPolySPA;
    DotForm dotForm;
    ArrayList<String> dotFormData;
    DotFormElement dotFormElement;
    int rowNo;
    View prevRow;
    SharedPrefMedi sharedPrefMedi;

    //Key for search field
    public static  String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";
    /**
     * Post-data key under which the search button stores the text typed in the search field.
     */
    public static final String SEARCH_TEXT="SEARCH_TEXT";
    /**
     * View tag of the search text field, so the button listener can find the field with
     * findViewWithTag.
     */
    public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
    /**
     * Serves both as the radio group's view tag and as the post-data key for the chosen search
     * option.
     */
    public final String SEARCH_BY = "SEARCH_BY";
    /**
     * The dialog this instance last created. Each search, list and no-records dialog is stored
     * here, and handleSearchResult, the category browse methods, the favourite handlers and the
     * unfavourite rebuild dismiss whatever it holds before showing another.
     */
    XMWDialog dialog = null;
    /**
     * Ticked records, keyed by column 0 of the record (ITEMNO for catalogue rows), with the whole
     * record as value. Nothing in this class clears it, so ticks survive filtering, row recycling
     * and later list dialogs on the same instance, and ticking a duplicate key replaces the stored
     * record.
     */
    HashMap<String, ArrayList<String>> checkedList = new HashMap<String, ArrayList<String>>();
    ArrayList<XMWCheckBox> listCheckBox = new ArrayList<XMWCheckBox>();
    /**
     * Set by networkCallGetFavouriteListAction. When true, a successful unfavourite removes the
     * record and rebuilds the list; when false, it only writes "0" into column 12.
     */
    boolean flagIfItemNeedsToBeRemovedFromListOnUnFavourite = false;
    /**
     * Set to true by the SPA entry points and not reset anywhere in this class; when true, the
     * list's OK inserts through dotFormDrawPolySPA instead of dotFormDrawPoly.
     */
    boolean isSPA = false;

    /**
     * Stores the form context in fields, then builds a dialog with a header, a search text field,
     * a radio group of search options and a search button. value is a "$"-separated list of
     * search-group codes; if the options can't be built, a toast is shown and no dialog opens. The
     * reply reaches handleSearchResult through the button's handler.
     */
    public void showSearchDialog(XMWActivity xmwActivity, View convertView, String docId, String value, final String searchResultKey, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> map, DotFormDraw dotFormDraw, DotForm dotForm, ArrayList<String> linesData, DotFormElement dotFormElement, int selectedIndex, DotFormPost receivedDotFormPost) {
        this.addRowDotFormElementArray = addRowDotFormElementArray;
        // The row's parent is cast to XMWTableLayout, so convertView must already sit in such a
        // table, or this throws ClassCastException.
        this.tableLayout = (XMWTableLayout) convertView.getParent();
        prevRow = convertView;
        this.dotFormDraw = dotFormDraw;
        // The list's OK inserts through the drawer of the form's own type.
        if (dotFormDraw instanceof DotFormDrawPoly) this.dotFormDrawPoly = (DotFormDrawPoly) dotFormDraw;
        if (dotFormDraw instanceof DotFormDrawPolySPA) { this.dotFormDrawPolySPA = (DotFormDrawPolySPA) dotFormDraw; isSPA = true; }
        this.dotForm = dotForm;
        this.dotFormData = linesData;
        this.dotFormElement = dotFormElement;
        this.rowNo = selectedIndex;
        XMWLinearLayout mainlayout = new XMWLinearLayout(xmwActivity);
        mainlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        String dialogHeading = xmwActivity.getResources().getString(R.string.search);
        ClientConstants.COMPONET_DRAW.addHeader(xmwActivity, mainlayout, dialogHeading);
        // The field is tagged with SEARCH_TEXT_FIELD_ID and the button listener finds it in
        // mainlayout by that tag, so both must live in the same layout.
        ClientConstants.COMPONET_DRAW.addEditText(xmwActivity, mainlayout, null, SEARCH_TEXT_FIELD_ID, xmwActivity.getResources().getString(R.string.search), null, true, "", "", 0);
        // objarr[0] holds the option codes and objarr[1] their captions, index for index.
        Object[] objarr = getRadioGroup(value);
        // getRadioGroup returns null only after catching an exception, for example when
        // SEARCH_GROUP master data is missing.
        if (objarr == null) {
            XMWToast.makeText(xmwActivity, "Search options are not available", Toast.LENGTH_LONG).show();
            return;
        }
        String[] valArr = (String[]) objarr[0];
        String[] captionArr = (String[]) objarr[1];
        // The group is tagged SEARCH_BY; on click, the listener reads each button's attached data
        // as the search-by code.
        ClientConstants.COMPONET_DRAW.addRadioGroup(xmwActivity, mainlayout, SEARCH_BY, "", captionArr, valArr, true, "");
        // No core, colour, square-mm or UOM views, and empty ship-to and bill-to, so this query
        // carries only the text, the search-by code, the user id and the entries of map.
        addAndHandleSearchButton(xmwActivity, mainlayout, searchResultKey, map, receivedDotFormPost, null, null, null, null, "", "");
        // Kept in the dialog field so handleSearchResult can dismiss this search dialog when the
        // reply arrives.
        dialog = new XMWDialog(xmwActivity);
        dialog.setView(mainlayout);
        dialog.show();
    }
    /**
     * Stores the same form context as showSearchDialog, then slides in a ProductSearchFragment
     * that receives this instance, so the fragment can show results through the list methods here.
     */
    public void showProductSearchDialog(XMWActivity xmwActivity, View convertView, String docId, String value, final String searchResultKey, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> map, DotFormDraw dotFormDraw, DotForm dotForm, ArrayList<String> linesData, DotFormElement dotFormElement, int selectedIndex, DotFormPost receivedDotFormPost) {
        this.addRowDotFormElementArray = addRowDotFormElementArray;
        this.tableLayout = (XMWTableLayout) convertView.getParent();
        prevRow = convertView;
        this.dotFormDraw = dotFormDraw;
        // The list's OK inserts through the drawer of the form's own type.
        if (dotFormDraw instanceof DotFormDrawPoly) this.dotFormDrawPoly = (DotFormDrawPoly) dotFormDraw;
        if (dotFormDraw instanceof DotFormDrawPolySPA) { this.dotFormDrawPolySPA = (DotFormDrawPolySPA) dotFormDraw; isSPA = true; }
        this.dotForm = dotForm;
        this.dotFormData = linesData;
        this.dotFormElement = dotFormElement;
        this.rowNo = selectedIndex;

        ProductSearchFragment fragment=new ProductSearchFragment(this,docId, value,searchResultKey,addRowDotFormElementArray,map,dotFormDraw,dotForm,linesData,dotFormElement,selectedIndex,receivedDotFormPost);
        String tag = "productsearch";
        FragmentTransaction transaction = xmwActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        // The fragment is added, not replaced, and pushed with the same string as its tag and its
        // back-stack name. The list's OK looks up the fragment by the top entry's name, so the two
        // must match.
        transaction.add(R.id.menu_detail_container, fragment, tag).addToBackStack(tag).commit();
    }
    /**
     * Poly-drawer variant for the catalogue screen. Besides the form context, it stores
     * sharedPrefMedi, dependentValueMap, valueBusinessVertical and activity, which the row adapter
     * and the favourite requests read later, then slides in an AddFromCatalogue fragment tagged
     * "productsearch".
     */
    public void showProductSearchDialogAddFromCatalogue(XMWActivity xmwActivity, XMWTableLayout xmwTableLayout, String value, String searchResultKey, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> map, DotFormDrawPoly dotFormDrawPoly, DotForm dotForm, ArrayList<String> linesData, DotFormElement dotFormElement,DotFormPost receivedDotFormPost,String valueBusinessVertical) {
        this.addRowDotFormElementArray = addRowDotFormElementArray;
        this.dotFormDrawPoly = dotFormDrawPoly;
        this.dotForm = dotForm;
        this.dotFormData = linesData;
        this.dotFormElement = dotFormElement;
        sharedPrefMedi = SharedPrefMedi.getInstance();
        this.dependentValueMap = map;
        this.valueBusinessVertical = valueBusinessVertical;
        activity = xmwActivity;

        AddFromCatalogue addFromCatalogue=new AddFromCatalogue(this, value,searchResultKey,addRowDotFormElementArray,map,dotFormDraw,dotForm,linesData,dotFormElement,receivedDotFormPost,valueBusinessVertical);
        String tag = "productsearch";
        FragmentTransaction transaction = xmwActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        transaction.add(R.id.menu_detail_container, addFromCatalogue, tag).addToBackStack(tag).commit();
    }
    /**
     * SPA-drawer variant of the catalogue entry point. It also sets isSPA, so a later OK in the
     * list inserts through the SPA drawer.
     */
    public void showProductSearchDialogAddFromCatalogue(XMWActivity xmwActivity, XMWTableLayout xmwTableLayout, String value, String searchResultKey, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> map, DotFormDrawPolySPA dotFormDrawPoly, DotForm dotForm, ArrayList<String> linesData, DotFormElement dotFormElement, DotFormPost receivedDotFormPost,String valueBusinessVertical) {
        this.addRowDotFormElementArray = addRowDotFormElementArray;
        this.dotFormDrawPolySPA = dotFormDrawPoly;
        isSPA = true;
        this.dotForm = dotForm;
        this.dotFormData = linesData;
        this.dotFormElement = dotFormElement;
        sharedPrefMedi = SharedPrefMedi.getInstance();
        this.dependentValueMap = map;
        this.valueBusinessVertical = valueBusinessVertical;
        activity = xmwActivity;

        AddFromCatalogue addFromCatalogue=new AddFromCatalogue(this, value,searchResultKey,addRowDotFormElementArray,map,dotFormDraw,dotForm,linesData,dotFormElement,receivedDotFormPost,valueBusinessVertical);
        String tag = "productsearch";
        FragmentTransaction transaction = xmwActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        transaction.add(R.id.menu_detail_container, addFromCatalogue, tag).addToBackStack(tag).commit();
    }
    /**
     * Poly-drawer entry point for the product search screen. It stores the same shared state as
     * the catalogue variant and adds a SearchProducts fragment under the tag "searchProduct".
     */
    public void showProductSearchDialogSearchProducts(XMWActivity xmwActivity, XMWTableLayout xmwTableLayout, String value, String searchResultKey, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> map, DotFormDrawPoly dotFormDrawPoly, DotForm dotForm, ArrayList<String> linesData, DotFormElement dotFormElement, DotFormPost receivedDotFormPost,String valueBusinessVertical) {
        this.addRowDotFormElementArray = addRowDotFormElementArray;
        this.dotFormDrawPoly = dotFormDrawPoly;
        this.dotForm = dotForm;
        this.dotFormData = linesData;
        this.dotFormElement = dotFormElement;
        sharedPrefMedi = SharedPrefMedi.getInstance();
        this.dependentValueMap = map;
        this.valueBusinessVertical = valueBusinessVertical;
        activity = xmwActivity;

        SearchProducts searchProducts=new SearchProducts(this, value,searchResultKey,addRowDotFormElementArray,map,dotFormDraw,dotForm,linesData,dotFormElement,receivedDotFormPost,valueBusinessVertical);
        String tag = "searchProduct";
        FragmentTransaction transaction = xmwActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        transaction.add(R.id.menu_detail_container, searchProducts, tag).addToBackStack(tag).commit();
    }
    /**
     * SPA-drawer variant of the product search entry point; it also sets isSPA before adding the
     * SearchProducts fragment.
     */
    public void showProductSearchDialogSearchProducts(XMWActivity xmwActivity, XMWTableLayout xmwTableLayout, String value, String searchResultKey, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> map, DotFormDrawPolySPA dotFormDrawPoly, DotForm dotForm, ArrayList<String> linesData, DotFormElement dotFormElement, DotFormPost receivedDotFormPost,String valueBusinessVertical) {
        this.addRowDotFormElementArray = addRowDotFormElementArray;
        this.dotFormDrawPolySPA = dotFormDrawPoly;
        isSPA = true;
        this.dotForm = dotForm;
        this.dotFormData = linesData;
        this.dotFormElement = dotFormElement;
        sharedPrefMedi = SharedPrefMedi.getInstance();
        this.dependentValueMap = map;
        this.valueBusinessVertical = valueBusinessVertical;
        activity = xmwActivity;

        SearchProducts searchProducts=new SearchProducts( this,value,searchResultKey,addRowDotFormElementArray,map,dotFormDraw,dotForm,linesData,dotFormElement,receivedDotFormPost,valueBusinessVertical);
        String tag = "searchProduct";
        FragmentTransaction transaction = xmwActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        transaction.add(R.id.menu_detail_container, searchProducts, tag).addToBackStack(tag).commit();
    }
    /**
     * Appends a full-width search button to mainlayout. On click, it builds a DotFormPost from the
     * field tagged SEARCH_TEXT_FIELD_ID, the radio group tagged SEARCH_BY, the user id, shipTo,
     * billTo, the extra map and the four optional filter views, then sends it; the reply is
     * handled by handleSearchResult. mainlayout must already contain the text field and the radio
     * group, or the lookups return null and the click throws.
     */
    public void addAndHandleSearchButton(final XMWActivity xmwActivity, final XMWLinearLayout mainlayout, final String searchResultKey, final HashMap<String, String> addRowDotFormKeyValueMap, final DotFormPost receivedDotFormPost, final TextView core, final TextView color, final TextView squareMM, final TextView uom, final String shipTo, final String billTo) {
        RelativeLayout btn = new RelativeLayout(xmwActivity);
        btn.setPadding(15,5,15,5);
        btn.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) xmwActivity.getResources().getDimension(R.dimen.button_height));

         android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                // A fresh post on each click, so values from an earlier search never carry into
                // the next one.
                DotFormPost dotFormPost = new DotFormPost();
                XMWEditText searchTxtFld = (XMWEditText) mainlayout.findViewWithTag(SEARCH_TEXT_FIELD_ID);
                dotFormPost.getPostData().put(SEARCH_TEXT, searchTxtFld.getText());
                XMWRadioGroup searchRadioGrp = (XMWRadioGroup) mainlayout.findViewWithTag(SEARCH_BY);
                // "SBC" is used when no button is checked. If more than one is checked, the loop
                // keeps the last.
                String searchByVal = "SBC";
                for (int i = 0; i < searchRadioGrp.getChildCount(); i++) {
                    XMWRadioButton rb = (XMWRadioButton) searchRadioGrp.getChildAt(i);
                    if (rb.isChecked()) {
                        searchByVal = (String) rb.getAttachData();
                    }
                }
                dotFormPost.getPostData().put(SEARCH_BY, searchByVal);
                dotFormPost.getPostData().put("USERNAME", SharedPrefMedi.getInstance().getRegistryId(xmwActivity));
                dotFormPost.getPostData().put("SHIP_TO", shipTo);
                dotFormPost.getPostData().put("BILL_TO", billTo);
                // Map entries are copied after the fixed keys, so an entry named "SHIP_TO" in the
                // map overwrites the shipTo argument.
                if (addRowDotFormKeyValueMap != null) {
                    Set set = addRowDotFormKeyValueMap.keySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String val = addRowDotFormKeyValueMap.get(key);
                        dotFormPost.getPostData().put(key, val);
                    }
                }
                // Module from the current client context; the doc id is the result key the caller
                // passed in.
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(searchResultKey);
                // Filters are added only when all four views are given. A view still showing its
                // placeholder, such as "Select Core", or an empty text adds nothing: with core "4"
                // and colour "Select Color", only CORE=4 is posted.
                if (core != null && color != null && squareMM != null && uom != null) {
                    String coreString = core.getText().toString();
                    String colorString = color.getText().toString();
                    String squareMMString = squareMM.getText().toString();
                    String uomString = uom.getText().toString();
                    if (!coreString.equals("Select Core") && !coreString.equals("")) {
                        dotFormPost.getPostData().put("CORE", core.getText().toString());
                    }
                    if (!colorString.equals("Select Color") && !colorString.equals("")) {
                        dotFormPost.getPostData().put("COLOR", color.getText().toString());
                    }
                    if (!squareMMString.equals("Select Square MM") && !squareMMString.equals("")) {
                        dotFormPost.getPostData().put("SQAUREMM", squareMM.getText().toString());
                    }
                    if (!uomString.equals("Select UOM Description") && !uomString.equals("")) {
                        dotFormPost.getPostData().put("UOMDESC", uom.getText().toString());
                    }
                }
                // A no-argument Handler binds to the Looper of the thread that creates it. Built
                // inside onClick, it delivers the search result on the UI thread, where the
                // dialogs can be touched. Exceptions from handleSearchResult are printed and shown
                // as a toast.
                Handler responseHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        try {
                            handleSearchResult(xmwActivity, msg.obj, searchResultKey, receivedDotFormPost);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ClientConstants.XMW_UTIL.showToast(xmwActivity, "Unable to show search result");
                        }
                    }
                };
                // The "FOR_SEARCH" request goes to SERVICE_URL, and the reply reaches
                // responseHandler as msg.obj.
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", dotFormPost, xmwActivity, XmwcsConstant.SERVICE_URL, responseHandler);
            }
        };

        String btnLabel = xmwActivity.getResources().getString(R.string.search);

        XMWButton button = new XMWButton(xmwActivity);
        button.setText(btnLabel);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(listener);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        // This second setLayoutParams replaces buttonParams, so the button takes wrap-content
        // height and is centred vertically in its RelativeLayout.
        button.setLayoutParams(params1);
        btn.addView(button);
        btn.setLayoutParams(params);
        mainlayout.addView(btn);
    }
    /**
     * Dismisses the search dialog, reads the SearchResponse from the network reply and turns its
     * records into display strings. An empty result shows a no-records dialog. Otherwise the post
     * is remembered for a later rebuild and the checkbox list is shown. A reply that isn't a
     * NetworkHelperImpl holding a SearchResponse throws ClassCastException, which the caller's
     * handler turns into a toast.
     */
    protected void handleSearchResult(final XMWActivity xmwActivity, final Object responseObject, final String searchResultKey, final DotFormPost receivedDotFormPost) {

        if (dialog != null) {
            dialog.dismiss();
        }
        NetworkHelperImpl networkresponse = (NetworkHelperImpl) responseObject;
        SearchResponse s = (SearchResponse) networkresponse.getResponseData();
        List msgString = makeListViewDataForSearch(s.getSearchRecord());
        if (msgString == null || msgString.size() == 0) {
            // The no-records dialog replaces the field so that its OK button dismisses it.
            dialog = new XMWDialog(xmwActivity);
            dialog.setMessage(xmwActivity.getResources().getString(R.string.no_records));
           DialogInterface.OnClickListener gotit = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface,
                                    int paramInt) {
                    dialog.dismiss();
                }
            };
            dialog.setButton(Dialog.BUTTON_POSITIVE, xmwActivity.getResources().getString(R.string.ok),gotit);
            dialog.show();
            return;
        }
        // Remembered so the unfavourite path can rebuild this list with the same post.
        dotFormPostUsedToResetListAfterUnfavourite=receivedDotFormPost;
        showSearchedItemListSearchProducts(xmwActivity, s, receivedDotFormPost,msgString);
    }

    //creating new for search products
    public void showSearchedItemListSearchProducts(final XMWActivity xmwActivity, final SearchResponse s, final DotFormPost receivedDotFormPost,List msgString) {
        CustomRowAdapter adapter= new CustomRowAdapter(xmwActivity,R.layout.custom_row_search_list_item_new,msgString,s);
        String ok = xmwActivity.getResources().getString(R.string.ok);
        XMWLinearLayout mainlayout = new XMWLinearLayout(xmwActivity);
        mainlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) xmwActivity.getResources().getDimension(R.dimen.left_right_margin);
        int inputBoxHeight = (int) xmwActivity.getResources().getDimension(R.dimen.input_box_height);
        int buttonHeight = (int) xmwActivity.getResources().getDimension(R.dimen.button_height);
        int buttonTextSize = (int) xmwActivity.getResources().getDimension(R.dimen.button_text_size);
        int dividerHeight = (int)xmwActivity.getResources().getDimension(R.dimen.divider_height);
        int buttonTopBottomMargin = (int) xmwActivity.getResources().getDimension(R.dimen.button_top_bottom_margin);
        mainlayout.setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputBoxHeight);
        parameter.setMargins(0, padding, 0, 0);

        LinearLayout.LayoutParams buttonParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        // A new dialog replaces the field, so the unfavourite rebuild and the next search dismiss
        // this one.
        dialog = new XMWDialog(xmwActivity);
        final XMWEditText searchEditText = new XMWEditText(xmwActivity);
        searchEditText.setBackgroundColor(ContextCompat.getColor(xmwActivity,R.color.background_add_from_catalogue));
        searchEditText.setHint("Search");
        searchEditText.setHintTextColor(ContextCompat.getColor(xmwActivity, R.color.back));
        searchEditText.setTextColor(ContextCompat.getColor(xmwActivity, R.color.back));
        searchEditText.setLayoutParams(parameter);
        UtilsSelranix.setEditTextCursor(searchEditText);
        mainlayout.addView(searchEditText);
        searchEditText.setSingleLine(true);
        final ListView listView=new ListView(xmwActivity);
        // A cache colour hint of 0 gives the list a transparent scrolling cache, so the dialog
        // background shows while scrolling.
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setDividerHeight(dividerHeight);
        mainlayout.addView(listView);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Each change trims the text and runs the adapter's filter, which matches rows by
                // case-insensitive substring: "  wire" keeps "123 Wire (MTR)". The adapter is set
                // on the list again after the filter starts.
                if(adapter!=null) {
                    adapter.getFilter().filter(cs.toString().trim());
                    listView.setAdapter(adapter);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ArrayList<Object> searchDataSrcVec = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueInSearchResult(), "$");
                ArrayList<Object> searchDataTargetVec = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueSetField(), "$");
                ArrayList<String> headerDetailArrayList=getFirstColumnValues(s.getSearchHeaderDetail());
                Set<String> keySet = checkedList.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {

                    String k = iterator.next();
                    Log.v("Debug", "checkedList:  key: " + k + "  value:  " + String.valueOf(checkedList.get(k)));
                    ArrayList<String> value = checkedList.get(k);
                    HashMap itemMap = new HashMap();
                    for (int i = 0; i < searchDataSrcVec.size(); i++) {
                        String valueToSet = (String) searchDataSrcVec.get(i);
                        String key = (String) searchDataTargetVec.get(i);
                        itemMap.put(key, value.get(headerDetailArrayList.indexOf(valueToSet)));
                    }

                    itemMap.put(SEARCH_TEXT_FIELD_KEY,value.get(0)); //searchKey
                }
                // With isSPA set, the SPA drawer's two-argument insertItems receives checkedList
                // and false; otherwise the Poly drawer's one-argument form is used. The chosen
                // drawer must have been stored by an entry point, or this call throws
                // NullPointerException.
                if(isSPA){
                    dotFormDrawPolySPA.insertItems(checkedList,false);
                }else {
                    dotFormDrawPoly.insertItems(checkedList);
                }
                // The top back-stack entry names the fragment to close, so the stack must hold at
                // least one entry here; with an empty stack, getBackStackEntryAt(-1) throws.
                FragmentManager fm = xmwActivity.getSupportFragmentManager();
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
                if(backEntry != null) {
                    Fragment custom = fm.findFragmentByTag(backEntry.getName());
                    if (custom != null) {
                        // The fragment found by the entry's name is removed and its entry popped,
                        // closing the screen that opened this list.
                        fm.beginTransaction().remove(custom).commit();
                        fm.popBackStack();
                    }
                }
            }
        };
        dialog.setView(mainlayout);
        dialog.setButton(Dialog.BUTTON_POSITIVE, ok,listener);
        dialog.show();
        // The positive button is fetched after show() and styled with the button background, white
        // text and the button text size in pixels.
        Button mAddButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        mAddButton.setBackgroundResource(R.drawable.background_button);
        mAddButton.setTextColor(xmwActivity.getResources().getColor(R.color.button_text_color_white));
        mAddButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    }

    /**
     * Shows the category-browse list: the same filterable checkbox list as the search-products
     * variant, but OK broadcasts checkedList instead of calling a drawer. It reuses the dialog
     * field without creating one, so the caller must create it first, as showCategoryBrowseItems
     * does.
     */
    protected void showSearchedItemList(final XMWActivity xmwActivity, final SearchResponse s, final DotFormPost receivedDotFormPost,List msgString) {
        CustomRowAdapter adapter= new CustomRowAdapter(xmwActivity,R.layout.custom_row_search_list_item_new,msgString,s);
        String ok = xmwActivity.getResources().getString(R.string.ok);
        XMWLinearLayout mainlayout = new XMWLinearLayout(xmwActivity);
        mainlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) xmwActivity.getResources().getDimension(R.dimen.left_right_margin);
        int inputBoxHeight = (int) xmwActivity.getResources().getDimension(R.dimen.input_box_height);
        int dividerHeight = (int)xmwActivity.getResources().getDimension(R.dimen.divider_height);

         mainlayout.setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputBoxHeight);
        parameter.setMargins(0, padding, 6, 0);

        final XMWEditText searchEditText = new XMWEditText(xmwActivity);
        searchEditText.setBackgroundColor(ContextCompat.getColor(xmwActivity,R.color.background_add_from_catalogue));
        searchEditText.setHint("Search");
        searchEditText.setHintTextColor(ContextCompat.getColor(xmwActivity, R.color.back));
        searchEditText.setTextColor(ContextCompat.getColor(xmwActivity, R.color.back));
        searchEditText.setLayoutParams(parameter);
        mainlayout.addView(searchEditText);
        searchEditText.setSingleLine(true);

        final ListView listView=new ListView(xmwActivity);
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setDividerHeight(dividerHeight);
        mainlayout.addView(listView);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if(adapter!=null) {
                    adapter.getFilter().filter(cs.toString().trim());
                    listView.setAdapter(adapter);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ArrayList<Object> searchDataSrcVec = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueInSearchResult(), "$");
                ArrayList<Object> searchDataTargetVec = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueSetField(), "$");
                ArrayList<String> headerDetailArrayList=getFirstColumnValues(s.getSearchHeaderDetail());
                Set<String> keySet = checkedList.keySet();
                Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {

                        String k = iterator.next();
                        Log.v("Debug", "checkedList:  key: " + k + "  value:  " + String.valueOf(checkedList.get(k)));
                        ArrayList<String> value = checkedList.get(k);
                        HashMap itemMap = new HashMap();
                        for (int i = 0; i < searchDataSrcVec.size(); i++) {
                            String valueToSet = (String) searchDataSrcVec.get(i);
                            String key = (String) searchDataTargetVec.get(i);
                            itemMap.put(key, value.get(headerDetailArrayList.indexOf(valueToSet)));
                        }

                        itemMap.put(SEARCH_TEXT_FIELD_KEY,value.get(0)); //searchKey

                    }
                // The selection leaves as an Intent with action "CustomReceiver" and extra "map".
                // checkedList is a HashMap of ArrayLists, both Serializable, so it travels as a
                // Serializable extra.
                Intent i = new Intent();
                i.setAction("CustomReceiver");
                i.putExtra("map", checkedList);
                xmwActivity.sendBroadcast(i);
                // Only the fragment named by the top entry is removed here; its back-stack entry
                // stays on the stack.
                FragmentManager fm = xmwActivity.getSupportFragmentManager();
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
                if(backEntry != null) {
                    Fragment custom = fm.findFragmentByTag(backEntry.getName());
                    if (custom != null)
                        fm.beginTransaction().remove(custom).commit();
                }
            }
        };
        dialog.setView(mainlayout);
        dialog.setButton(Dialog.BUTTON_POSITIVE, ok,listener);
        dialog.show();
    }


    /**
     * Category-browse variant for the catalogue screen. It adds a heading showing category and a
     * label showing value above the search box and the list; on OK it inserts checkedList through
     * the drawer chosen by isSPA and closes the top fragment. Like showSearchedItemList, it
     * expects the dialog field to exist already, as showCategoryBrowseItemsAddFromCatalogue
     * ensures.
     */
    protected void showSearchedItemListAddFromCatalogue(final XMWActivity xmwActivity, final SearchResponse s, final DotFormPost receivedDotFormPost,List msgString,String value,String category) {
        CustomRowAdapter adapter= new CustomRowAdapter(xmwActivity,R.layout.custom_row_search_list_item_new,msgString,s);
        String ok = xmwActivity.getResources().getString(R.string.ok);
        XMWLinearLayout mainlayout = new XMWLinearLayout(xmwActivity);
        mainlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) xmwActivity.getResources().getDimension(R.dimen.left_right_margin);
        int buttonTextSize=(int)xmwActivity.getResources().getDimension(R.dimen.button_text_size);
        mainlayout.setPadding(padding, 0, padding, 0);
        int headlineTextSize = (int) xmwActivity.getResources().getDimension(R.dimen.headline_text_size);

        int labelTextSize = (int) xmwActivity.getResources().getDimension(R.dimen.label_text_size);
        int inputBoxHeight = (int) xmwActivity.getResources().getDimension(R.dimen.input_box_height);
        int dividerHeight = (int)xmwActivity.getResources().getDimension(R.dimen.divider_height);
        // buttonHeight holds the headline margin dimension and is used as the gap above the
        // heading and below the label.
        int buttonHeight = (int)xmwActivity.getResources().getDimension(R.dimen.headline_top_bottom_margin);

        LinearLayout.LayoutParams headingTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        headingTextViewParam.setMargins(0, buttonHeight, 0, 0);
        headingTextViewParam.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams labelTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        labelTextViewParam.setMargins(0, 0, 0, buttonHeight);
        labelTextViewParam.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams editTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, inputBoxHeight);

        TextView headingTextView = new TextView(xmwActivity);
        headingTextView.setText(category);
        headingTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        headingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,headlineTextSize);
        headingTextView.setTextColor(ContextCompat.getColor(xmwActivity, R.color.black));
        headingTextView.setTypeface(XmwUtils.getFont(xmwActivity,1));
        headingTextView.setLayoutParams(headingTextViewParam);
        mainlayout.addView(headingTextView);

        TextView labelTextView = new TextView(xmwActivity);
        labelTextView.setText(value);
        labelTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,labelTextSize);
        labelTextView.setTextColor(ContextCompat.getColor(xmwActivity, R.color.label_text_color));
        labelTextView.setTypeface(XmwUtils.getFont(xmwActivity,2));
        labelTextView.setLayoutParams(labelTextViewParam);
        mainlayout.addView(labelTextView);

        final XMWEditText searchEditText = new XMWEditText(xmwActivity);
        searchEditText.setBackgroundColor(ContextCompat.getColor(xmwActivity,R.color.background_add_from_catalogue));
        searchEditText.setHint("Search");
        searchEditText.setHintTextColor(ContextCompat.getColor(xmwActivity, R.color.back));
        searchEditText.setTextColor(ContextCompat.getColor(xmwActivity, R.color.back));
        searchEditText.setLayoutParams(editTextParam);
        UtilsSelranix.setEditTextCursor(searchEditText);
        final ListView listView=new ListView(xmwActivity);
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setDividerHeight(dividerHeight);
        mainlayout.addView(searchEditText);
        searchEditText.setSingleLine(true);
        mainlayout.addView(listView);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if(adapter!=null) {
                    adapter.getFilter().filter(cs.toString().trim());
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ArrayList<Object> searchDataSrcVec = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueInSearchResult(), "$");
                ArrayList<Object> searchDataTargetVec = XmwUtils.breakStringTokenAsArrayList(dotFormElement.getExtendedSearchValueSetField(), "$");
                ArrayList<String> headerDetailArrayList=getFirstColumnValues(s.getSearchHeaderDetail());
                Set<String> keySet = checkedList.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {

                    String k = iterator.next();
                    Log.v("Debug", "checkedList:  key: " + k + "  value:  " + String.valueOf(checkedList.get(k)));
                    ArrayList<String> value = checkedList.get(k);
                    HashMap itemMap = new HashMap();
                    for (int i = 0; i < searchDataSrcVec.size(); i++) {
                        String valueToSet = (String) searchDataSrcVec.get(i);
                        String key = (String) searchDataTargetVec.get(i);
                        itemMap.put(key, value.get(headerDetailArrayList.indexOf(valueToSet)));
                    }

                    itemMap.put(SEARCH_TEXT_FIELD_KEY,value.get(0)); //searchKey

                }
                if(isSPA){
                    dotFormDrawPolySPA.insertItems(checkedList,false);
                }else {
                    dotFormDrawPoly.insertItems(checkedList);
                }
                FragmentManager fm = xmwActivity.getSupportFragmentManager();
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1);
                if(backEntry != null) {
                    Fragment custom = fm.findFragmentByTag(backEntry.getName());
                    if (custom != null) {
                        fm.beginTransaction().remove(custom).commit();
                        fm.popBackStack();
                    }
                }
            }
        };
        dialog.setView(mainlayout);
        dialog.setButton(Dialog.BUTTON_POSITIVE, ok,listener);
        dialog.show();

        Button mAddButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        mAddButton.setBackgroundResource(R.drawable.background_button);
        mAddButton.setTextColor(xmwActivity.getResources().getColor(R.color.button_text_color_white));
        mAddButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    }

    /**
     * Dismisses any open dialog and creates the new one that showSearchedItemList requires,
     * converting the product list with adaptorProductToSearch first.
     */
    public void showCategoryBrowseItems(final XMWActivity xmwActivity, ProductResponse productResponse, DotFormPost receivedDotFormPost) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new XMWDialog(xmwActivity);
        SearchResponse s=adaptorProductToSearch(productResponse);
        showSearchedItemList(xmwActivity,s,receivedDotFormPost,makeListViewDataForSearch(s.getSearchRecord()));
    }

    /**
     * Same sequence as showCategoryBrowseItems, but for the catalogue list, with value and
     * category passed through for the label and the heading.
     */
    public void showCategoryBrowseItemsAddFromCatalogue(final XMWActivity xmwActivity, ProductResponse productResponse, DotFormPost receivedDotFormPost,String value,String category) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new XMWDialog(xmwActivity);
        SearchResponse s=adaptorProductToSearch(productResponse);
        showSearchedItemListAddFromCatalogue(xmwActivity,s,receivedDotFormPost,makeListViewDataForSearch(s.getSearchRecord()),value,category);
    }

    /**
     * Converts a ProductResponse into the SearchResponse shape the list code reads: fixed
     * "KEY:Caption" headers, SHORTDESC and UOM as display columns, ITEMNO as the submit column,
     * and one record per product. Elements of getProductList() are cast to JSONObject, so any
     * other element type throws ClassCastException.
     */
    SearchResponse adaptorProductToSearch(ProductResponse productResponse){
        SearchResponse s=new SearchResponse();
        s.setSearchMessage("");
        // ITEMNO must match a header key, because getSearchDisplayValue looks it up among the
        // stripped headers; here it sits at index 0.
        s.setSearchDataForSubmit("ITEMNO");
        ArrayList<String> searchHeaderDetail=new ArrayList<>();
        searchHeaderDetail.add("ITEMNO:SKU Code");
        searchHeaderDetail.add("SHORTDESC:Desc");
        // The header order fixes the column indexes used elsewhere: the favourite calls send
        // column 0 as the item number and column 2 as the inventory id.
        searchHeaderDetail.add("INVENTORYITEMID: Inventory Id"); //INVENTORY_ITEM_ID
        searchHeaderDetail.add("UOM:Unit");
        searchHeaderDetail.add("COLOR:Color");
        searchHeaderDetail.add("CORE:Core");
        searchHeaderDetail.add("SQUAREMM:Square MM");
        searchHeaderDetail.add("VOLTAGE:Voltage");
        s.setSearchHeaderDetail(searchHeaderDetail);
        ArrayList<String> dataForDisplay=new ArrayList<>();
        // With these two display columns, getSearchDisplayValue turns a record
        // ["123","Wire","I9","MTR",...] into "Wire - MTR - ".
        dataForDisplay.add("SHORTDESC");
        dataForDisplay.add("UOM");
        s.setSearchDataForDisplay(dataForDisplay);
        ArrayList<ArrayList<String>> searchRecordArray=new ArrayList<>();
        ArrayList productList = productResponse.getProductList();
        for(int i = 0; i < productList.size(); i++){
            JSONObject jsonObject = (JSONObject) productList.get(i);
            ArrayList data = new ArrayList<>();
            // The first eight columns follow the header order, then uomdesc and price are
            // appended, giving 10 columns. A missing key throws, and the row is logged and
            // skipped.
            try {
                data.add(jsonObject.get("itemNo"));
                data.add(jsonObject.get("shortDesc"));
               //adding inventory_item_id
                data.add(jsonObject.get("inventoryItemId"));
                data.add(jsonObject.get("uom"));
                data.add(jsonObject.get("color"));
                data.add(jsonObject.get("core"));
                data.add(jsonObject.get("squaremm"));
                data.add(jsonObject.get("voltage"));
                data.add(jsonObject.get("uomdesc"));
                data.add(jsonObject.get("price"));
            }catch (JSONException e) {
                Log.e(TAG, "adaptorProductToSearch(): skipping product " + i, e);
                continue;
            }
            // Only complete rows are added.
            searchRecordArray.add(data);
        }
        s.setSearchRecord(searchRecordArray);
        return s;
    }

    /**
     * Builds the display text and the submit value of record indexSelected. Header keys come from
     * removeColonValues, each display key is found among them, and the submit key picks the submit
     * value. With headers "ITEMNO:SKU Code", "SHORTDESC:Desc", "INVENTORYITEMID: Inventory Id",
     * "UOM:Unit", display keys SHORTDESC and UOM, and record ["123","Wire","I9","MTR"], the result
     * is {"Wire - MTR - ", "123"}. A key missing from the headers gives index -1 and the get
     * throws, and the columns read must be Strings for the casts.
     */
    protected String[] getSearchDisplayValue(SearchResponse s, int indexSelected) {
        String display = null;
        String[] disVal = new String[2];
        ArrayList selRow =(ArrayList) s.getSearchRecord().get(indexSelected);
        ArrayList<String> headerDetailArrayList=removeColonValues(s.getSearchHeaderDetail());
        ArrayList<String> dataForDisplay=s.getSearchDataForDisplay();
        ArrayList dataForDisplayIndexArray=new ArrayList();
        for (int k=0; k<dataForDisplay.size(); k++){
            int index=headerDetailArrayList.indexOf(dataForDisplay.get(k).trim());
            dataForDisplayIndexArray.add(index);
        }
        String dataForSubmitIndex=(String)selRow.get(headerDetailArrayList.indexOf(s.getSearchDataForSubmit().trim()));
        // With two or more display columns, each value is followed by " - " and a null value
        // becomes " NA -". With exactly one, its value is used as it is, and an empty display list
        // makes get(0) throw.
        if (dataForDisplayIndexArray.size() > 1) {
            display = "";
            for (int i = 0; i < dataForDisplayIndexArray.size(); i++) {
                if (selRow.get((int) (dataForDisplayIndexArray.get(i))) != null) {
                    display = ( display + (String) selRow.get((int) (dataForDisplayIndexArray.get(i))) +" - ");
                } else {
                    display = (display + " NA -");
                }
            }
        }else {
            display =(String) selRow.get((int)(dataForDisplayIndexArray.get(0)));
        }
        disVal[0] = display;
        disVal[1] = dataForSubmitIndex;
        return disVal;

    }

    /**
     * Keeps the part before the first colon, trimmed: "INVENTORYITEMID: Inventory Id" becomes
     * "INVENTORYITEMID". An entry without a colon stays unchanged.
     */
    private ArrayList<String> removeColonValues(ArrayList<String> headerDetail){
        ArrayList<String> tempList=new ArrayList<>();
        for (int i=0; i< headerDetail.size(); i++){
            String s = headerDetail.get(i);
            if(s.indexOf(":") != -1)
                s = s.split(":")[0].trim();
            tempList.add(s);
        }
        return tempList;
    }
    /**
     * Like removeColonValues but without the trim: "KEY :Caption" gives "KEY ", which only matches
     * a name carrying the same trailing space.
     */
    private ArrayList<String> getFirstColumnValues(ArrayList<String> headerDetail){
        ArrayList<String> tempList=new ArrayList<>();
        for (int i=0; i< headerDetail.size(); i++){
            String s = headerDetail.get(i);
            if(s.indexOf(":") != -1)
                s = s.substring(0,s.indexOf(":"));
            tempList.add(s);
        }
        return tempList;
    }

    /**
     * Turns a "$"-separated list of codes into parallel arrays of codes and captions from the
     * module's SEARCH_GROUP master data. The arrays keep one slot per token, so a code missing
     * from SEARCH_GROUP leaves null in both arrays: "A$B" with only A known gives codes {"A",
     * null}. Any exception, such as missing master data, is printed and turns into a null return.
     */
    public Object[] getRadioGroup(String moreInfoVal) {
        Object[] radioVar = new Object[2];
        try {
            HashMap searchGrp = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
            ArrayList<Object> moreInfoValTemp = XmwUtils.breakStringTokenAsArrayList(moreInfoVal, "$");
            String[] valArr = new String[moreInfoValTemp.size()];
            String[] captionArr = new String[moreInfoValTemp.size()];
            for (int i = 0; i < moreInfoValTemp.size(); i++) {
                if (searchGrp.get(moreInfoValTemp.get(i).toString()) != null) {
                    valArr[i] = (String) moreInfoValTemp.get(i);
                    captionArr[i] = (String) searchGrp.get(moreInfoValTemp.get(i));
                }
            }
            radioVar[0] = valArr;
            radioVar[1] = captionArr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return radioVar;
    }

    /**
     * Joins each record's columns with spaces and wraps the last in parentheses; a null column
     * becomes a single space. E.g. ["123","Wire","MTR"] gives "123 Wire (MTR)". An empty record
     * gives "" and a null or empty input gives an empty list, which callers treat as no records.
     */
    protected ArrayList makeListViewDataForSearch(ArrayList input) {
        ArrayList data = new ArrayList();

        for (int i = 0; input != null && i < input.size(); i++) {
            ArrayList subInput = (ArrayList) input.get(i);
            String subData = "";
            // A record with one column is only wrapped: ["X"] gives "(X)". A null middle column
            // leaves two spaces, so ["1", null, "M"] gives "1  (M)". Each record must itself be
            // non-null, or size() throws.
            for (int j = 0; j < subInput.size(); j++) {

                if (j != (subInput.size() - 1)) {
                    if (subInput.get(j) != null)
                        subData = subData + subInput.get(j) + " ";
                    else
                        subData = subData + " ";
                } else {
                    if (subInput.get(j) != null)
                        subData = subData + "(" + subInput.get(j) + ")";
                    else
                        subData = subData + " ";
                }

            }
            // One string per record, in input order, so string i always describes record i; the
            // row adapter relies on this to map rows back to records.
            data.add(subData);
        }
        return data;
    }
    private class CustomArrayAdapter extends ArrayAdapter<String> {

        SearchResponse searchResponse;
        List<String> list;
        HashMap<Integer, String> map ;
        public CustomArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects, SearchResponse searchResponse) {
            super(context, textViewResourceId, objects);
            this.list=objects;
            this.searchResponse=searchResponse;
            Log.e("CustomArrayAdapter","searchResponse size = "+searchResponse.getSearchRecord().size());
            map=createHashmap(objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            final XMWCheckBox  cb = (XMWCheckBox )v;
            cb.setId(position);
            getSearchDisplayValue(searchResponse, position);
            int indexSelected = getKeyCorrespondingSelectedValueFromHashMap(map,cb.getText().toString());
            String submitValue =(String)((ArrayList)searchResponse.getSearchRecord().get(indexSelected)).get(0);
            Log.v("CustomArrayAdapter", "submitValue = " + submitValue);
            cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
            cb.setTextColor(Color.BLACK);
            if (checkedList.containsKey(submitValue)) {
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(true);
            } else {
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(false);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        Log.v("CustomArrayAdapter", "cb text = " + cb.getText().toString());
                        int indexSelected = getKeyCorrespondingSelectedValueFromHashMap(map,cb.getText().toString());
                        checkedList.put((String)((ArrayList)searchResponse.getSearchRecord().get(indexSelected)).get(0),searchResponse.getSearchRecord().get(indexSelected));
                    } else {
                        Log.v("CustomArrayAdapter", "cb text = " + cb.getText().toString());
                        int indexSelected = getKeyCorrespondingSelectedValueFromHashMap(map,cb.getText().toString());
                        checkedList.remove((String) ((ArrayList) searchResponse.getSearchRecord().get(indexSelected)).get(0));
                    }
                }
            });
            return v;
        }
        public HashMap<Integer, String> createHashmap(List<String> data){
            HashMap<Integer, String> map=new HashMap<Integer, String>();
            for(int i=0;i<data.size();i++){
                map.put(i,data.get(i));
            }
            return map;
        }
        public int getKeyCorrespondingSelectedValueFromHashMap(HashMap<Integer,String>myMap,String selectedValue) {
            for (Map.Entry<Integer,String> entry : myMap.entrySet()) {
                String value = entry.getValue();
                if (selectedValue.equals(value)) {
                    return entry.getKey();
                }
            }
            return 0;
        }
    }

    /**
     * Filterable adapter over the display strings. list holds every string and temporarylist the
     * strings now shown, while map links each position in list to its string, so a row finds its
     * record by looking up its own text. Each row shows a checkbox that adds or removes its record
     * in checkedList, and a favourite icon driven by column 12 of the record.
     */
    private class CustomRowAdapter extends BaseAdapter implements Filterable {

        SearchResponse searchResponse;
        List<String> list;
        /**
         * Replaced by publishResults after each filter. getCount and getView read it, so positions
         * in getView are positions in the filtered list, not record indexes.
         */
        public List<String> temporarylist;

        /**
         * Built once from the full list: key i maps to the display text of record i.
         */
        HashMap<Integer, String> map ;
        int res;
        public CustomRowAdapter(Context context, int textViewResourceId,
                                  List<String> objects, SearchResponse searchResponse) {
            res=textViewResourceId;
            this.list=objects;
            temporarylist=objects;
            this.searchResponse=searchResponse;
            Log.e("CustomArrayAdapter","searchResponse size = "+searchResponse.getSearchRecord().size());
            map=createHashmap(objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, res, null);
                new ViewHolder(convertView);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.cb.setText(temporarylist.get(position));
            // The checkbox's view id holds the record index found by its text, so the click
            // handlers reach the right record even after filtering has moved the row. Duplicate
            // texts resolve to whichever matching entry the scan meets first, and an unknown text
            // resolves to 0.
            holder.cb.setId(getKeyCorrespondingSelectedValueFromHashMap(map,temporarylist.get(position)));
            final ArrayList favRecord=(ArrayList)searchResponse.getSearchRecord().get(holder.cb.getId());
            // Column 12 is read only when the record has more than 12 columns. Catalogue records
            // from adaptorProductToSearch have 10, so their fav is "" and no icon is set.
            final String fav=favRecord.size() > 12 ? (String)favRecord.get(12) : "";
            Drawable fav_added = AppController.getContext()
                    .getResources().getDrawable(R.drawable.fav_already_added);
            Drawable fav_add = AppController.getContext()
                    .getResources().getDrawable(R.drawable.fav_needs_added);
            if(fav.equals("0")){

                holder.itemImage.setImageDrawable(fav_add);
            }else if(fav.equals("1")){

                holder.itemImage.setImageDrawable(fav_added);
            }
            getSearchDisplayValue(searchResponse, position);
            // The record is found again by its text, giving the same index as the checkbox id, and
            // its column 0 is the checkedList key used to restore the tick.
            int indexSelected = getKeyCorrespondingSelectedValueFromHashMap(map,holder.cb.getText().toString());
            String submitValue =(String)((ArrayList)searchResponse.getSearchRecord().get(indexSelected)).get(0);
            Log.v("CustomArrayAdapter", "submitValue = " + submitValue);
            holder.cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
            holder.cb.setTextColor(Color.BLACK);
            // Guard for the favourite flag: a record with fewer than 13 columns shows no flag;
            // otherwise column 12 must hold "0" (shows the add icon) or "1" (shows the added
            // icon). Any other value leaves a recycled view showing the previous row's icon.
            if (checkedList.containsKey(submitValue)) {
                // The old listener is cleared before setChecked, so restoring the tick on a
                // recycled view doesn't fire the previous row's listener and change checkedList.
                holder.cb.setOnCheckedChangeListener(null);
                holder.cb.setChecked(true);
            } else {
                holder.cb.setOnCheckedChangeListener(null);
                holder.cb.setChecked(false);
            }
            // The flag is read from the record at tap time, not from fav above, so a change
            // written by a network reply takes effect on the next tap. "0" sends an add and "1" a
            // remove, with column 0 as the item number and column 2 as the inventory id; any other
            // value does nothing.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("CustomArrayAdapter","setOnTouchListener................"+holder.cb.getId());
                    ArrayList<String> selItemRow = searchResponse
                            .getSearchRecord().get(holder.cb.getId());
                    String fav = selItemRow.size() > 12 ? selItemRow.get(12) : "";
                    if (fav.equals("0")) {
                        networkcallAddToFavouriteList(selItemRow.get(0), selItemRow.get(2),holder.cb.getId(),searchResponse,CustomRowAdapter.this);
                    } else if (fav.equals("1")) {
                        networkcallRemoveFromFavouriteList(selItemRow.get(0), selItemRow.get(2),holder.cb.getId(),searchResponse,CustomRowAdapter.this);
                    }
                }
            });
            // A tick stores the whole record under its column 0 and an untick removes that key,
            // with the record found through the checkbox text as above.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        Log.v("CustomArrayAdapter", "cb text = " + holder.cb.getText().toString());
                        int indexSelected = getKeyCorrespondingSelectedValueFromHashMap(map,holder.cb.getText().toString());
                    checkedList.put((String)((ArrayList)searchResponse.getSearchRecord().get(indexSelected)).get(0),searchResponse.getSearchRecord().get(indexSelected));
                        if(isSPA){
                            checkedList.put((String)((ArrayList)searchResponse.getSearchRecord().get(indexSelected)).get(0),searchResponse.getSearchRecord().get(indexSelected));
                        }
                    } else {
                        Log.v("CustomArrayAdapter", "cb text = " + holder.cb.getText().toString());
                        int indexSelected = getKeyCorrespondingSelectedValueFromHashMap(map,holder.cb.getText().toString());
                        checkedList.remove((String) ((ArrayList) searchResponse.getSearchRecord().get(indexSelected)).get(0));
                    }
                }
            });
            return convertView;
        }
        boolean productSelectionValidationForCart(int position) {

            ArrayList<String> selItemRow = searchResponse.getSearchRecord().get(position);

            boolean retVal = false;
                retVal = true;

            String selecteditemno = selItemRow.get(0);
            String selectedItemGroup=selItemRow.get(14);
            if(retVal){ //checking addedItemGroup==selectedItemGroup

                if(checkedList!=null){
                    for (String key : checkedList.keySet()){
                        String itemGroupFromShoppingCartMap=checkedList.get(key).get(14);
                        if(selectedItemGroup.equals(itemGroupFromShoppingCartMap)){
                            retVal= true;
                        }else {
                            retVal= false;
                            break;
                        }
                    }
                } else {
                    retVal= true;
                }
            }

            if (retVal) {
                sharedPrefMedi= SharedPrefMedi.getInstance();
                String businessVertical;
                if(isSPA){
                    businessVertical=dotForm.getFormId()+"_"+valueBusinessVertical;
                }else {
                    businessVertical=valueBusinessVertical;
                }
                JSONArray jsonArr = sharedPrefMedi.getJSONArrayOfSelectedItems(activity, businessVertical+"-Item");

                for(int i = 0; i < jsonArr.length(); i++){
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = jsonArr.getJSONObject(i);
                        if (!jsonObj.getString("group").equals(selectedItemGroup)) {
                            retVal=false;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return retVal;
        }

        public HashMap<Integer, String> createHashmap(List<String> data){
            HashMap<Integer, String> map=new HashMap<Integer, String>();
            for(int i=0;i<data.size();i++){
                map.put(i,data.get(i));
            }
            return map;
        }
        @Override
        public int getCount() {
            // The filtered size, so the list shows only matching rows.
            return  temporarylist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Scans map for an entry whose value equals selectedValue and returns its key. With no
         * match it returns 0, which points at the first record.
         */
        public int getKeyCorrespondingSelectedValueFromHashMap(HashMap<Integer,String>myMap,String selectedValue) {
            for (Map.Entry<Integer,String> entry : myMap.entrySet()) {
                String value = entry.getValue();
                if (selectedValue.equals(value)) {
                    return entry.getKey();
                }
            }
            return 0;
        }

        /**
         * A new Filter is built on each call. performFiltering matches by case-insensitive
         * substring against the full list, and publishResults swaps the shown list and refreshes.
         * For list ["123 Wire (MTR)", "9 Cable (NOS)"], the constraint "WIRE" leaves only the
         * first string.
         */
        @Override
        public Filter getFilter() {

            return new Filter()
            {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Only temporarylist changes; list is assigned just once, in the constructor,
                    // so the indexes in map stay valid as the shown rows change.
                    temporarylist = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {

                    FilterResults Results = new FilterResults();
                    ArrayList<String> FilteredArrayNames = new ArrayList<String>();
                    // A null or empty constraint returns the full list itself, so clearing the
                    // search box shows every row again.
                    if (constraint == null || constraint.length() == 0) {
                        Results.values = list;
                        Results.count = list.size();
                    }
                    else
                    {

                        for(int i=0;i<list.size();i++)
                        {
                            String dataNames = list.get(i);

                            if (dataNames.toLowerCase().contains(constraint.toString().toLowerCase()))
                            {
                                FilteredArrayNames.add(dataNames);
                            }
                        }
                        Results.values = FilteredArrayNames;
                        Results.count = FilteredArrayNames.size();

                    }
                    return Results;
                }
            };
        }

        /**
         * Holds the row's checkbox and favourite icon and stores itself as the view's tag, so
         * getView finds them on recycled views without searching again.
         */
        class ViewHolder {
            XMWCheckBox  cb;
            ImageView itemImage;
            public ViewHolder(View view) {
                cb = (XMWCheckBox) view.findViewById(R.id.contact_list_item);
                itemImage = (ImageView) view
                        .findViewById(R.id.icon_favourite);
                view.setTag(this);
            }
        }
    }

    /**
     * Sends an addFavoriteItem request for one record when the device has a connection, with a
     * progress dialog while it runs. On "SUCCESS" it shows the server's message, writes "1" into
     * column 12 of the record at position and refreshes the adapter so the icon changes; any other
     * status only shows the message. With no connection, nothing happens and nothing is shown.
     */
    private void networkcallAddToFavouriteList(String itemNo, String inventoryItemid, final int position, final SearchResponse searchResponse, final CustomRowAdapter adapter) {

        if (CheckNetworkConnection.NetworkConnection(activity)){

            JSONObject jsonObject=createAddJson(itemNo,inventoryItemid);

            final XMWProgressDialog loading=UtilsSelranix.showProgressDialogXMW(activity);

            Log.e(TAG , "networkcallAddToFavouriteList()-Request = "+jsonObject.optJSONObject("data"));

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The progress dialog is dismissed before parsing, so a reply missing
                            // "status" or "message" still closes it; the JSONException is only
                            // printed.
                            UtilsSelranix.dismissProgressDialogXMW(loading);
                            Log.e(TAG , "networkcallAddToFavouriteList(): onResponse = "+response.toString());
                            try {
                                String status = response.getString("status");
                                if(status.equals("SUCCESS")) {
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();

                                    Log.e(TAG , "networkcallAddToFavouriteList(): position... "+position);
                                    ArrayList arrayList=(ArrayList) searchResponse.getSearchRecord().get(position);
                                    // position is the record index taken from the checkbox id.
                                    // Column 12 exists because an add is sent only when that
                                    // column read "0".
                                    arrayList.set(12,"1");
                                    adapter.notifyDataSetChanged();

                                } else {
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the progress dialog; no message is
                    // shown.
                    UtilsSelranix.dismissProgressDialogXMW(loading);
                }
            });
            // A 60000 ms timeout, 0 retries and a backoff multiplier of 1.0, so each request is
            // tried once.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000,
                    0,
                    1.0f);
            jsonObjReq.setRetryPolicy(policy);
            jsonObjReq.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjReq);

        }
    }

    /**
     * Builds the request body: opcode "addFavoriteItem" and the stored auth token at the top
     * level, and under "data" the user id, ACCOUNT_NUMBER from dependentValueMap, VERTICAL as
     * element 1 of valueBusinessVertical split on "-", the inventory id and the trimmed item
     * number. sharedPrefMedi, dependentValueMap and valueBusinessVertical must be set by an entry
     * point first.
     */
    private JSONObject createAddJson(String itemNo, String inventoryItemid) {

        JSONObject loginObject = new JSONObject();
        String userName = sharedPrefMedi.getRegistryId(activity);
        String authToken = sharedPrefMedi.getAuthToken(activity);
        String value[]= valueBusinessVertical.split("-");

        try {
            loginObject.put("opcode", "addFavoriteItem");
            loginObject.put("authToken", authToken);
            JSONObject data = new JSONObject();
            data.put("USERNAME", userName);
            data.put("ACCOUNT_NUMBER", dependentValueMap.get("BUSINESS_VERTICAL"));
            data.put("VERTICAL", value[1]);
            data.put("INVENTORY_ITEM_ID", inventoryItemid);
            data.put("ITEM_NO", itemNo.trim());
            loginObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginObject;
    }
    /**
     * Fetches the user's favourite items for the Poly drawer and shows them in the search-products
     * list. It stores the form context and the remove flag, then posts a "FAVORITE_ITEMS" search
     * with request type "FOR_SEARCH_IGNORE_SESSION"; the handler shows either a no-records dialog
     * or the list. It must run on a thread with a Looper, such as the UI thread, because the
     * no-argument Handler binds to the current thread's Looper.
     */
    public void networkCallGetFavouriteListAction(final XMWActivity xmwActivity, String valueBusinessVertical, HashMap<String, Object> dataForNextScreenPost, DotFormPost finalDotFormPost, DotFormElement dotFormElement, DotFormDrawPoly dotFormDrawPoly, HashMap<String, String> hashMap, boolean isokFlagActive) {
        this.dotFormElement = dotFormElement;
        activity = xmwActivity;
        this.dotFormDrawPoly=dotFormDrawPoly;
        this.valueBusinessVertical=valueBusinessVertical;
        this.dependentValueMap=hashMap;
        flagIfItemNeedsToBeRemovedFromListOnUnFavourite=isokFlagActive;
        sharedPrefMedi= SharedPrefMedi.getInstance();
        Handler responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    // Only what == 1 is treated as a reply; any other message is dropped with no
                    // feedback.
                    if (msg.what == 1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        NetworkHelperImpl networkresponse = (NetworkHelperImpl) msg.obj;
                        SearchResponse s = (SearchResponse) networkresponse.getResponseData();
                        List msgString = makeListViewDataForSearch(s.getSearchRecord());
                        if (msgString == null || msgString.size() == 0) {
                            dialog = new XMWDialog(xmwActivity);
                            dialog.setMessage(xmwActivity.getResources().getString(R.string.no_records));
                            DialogInterface.OnClickListener gotit = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface,
                                                    int paramInt) {
                                    dialog.dismiss();
                                }
                            };
                            dialog.setButton(Dialog.BUTTON_POSITIVE, xmwActivity.getResources().getString(R.string.ok),gotit);
                            dialog.show();
                            return;
                        }
                        showSearchedItemListSearchProducts(xmwActivity, s, finalDotFormPost, msgString);
                    }
                } catch (Exception e) {

                    // Every exception from building the list ends here, and the user is told
                    // by a toast.
                    System.out.println("Error " + e.getMessage());
                    XMWToast.makeText(xmwActivity, "Unable to load favourite items", Toast.LENGTH_LONG).show();
                }
            }
        };

        // valueBusinessVertical needs a "-": element 1 is sent as BUSINESS_VERTICAL, while
        // CUSTOMER_NUMBER takes the "BUSINESS_VERTICAL" entry of dataForNextScreenPost, which is
        // cast to String.
        String[] valueBusinessVerticalTemp= valueBusinessVertical.split("-");
        DotFormPost dotFormPost = new DotFormPost();

        dotFormPost.setDocId("FAVORITE_ITEMS");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_BY", "SBC");
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", valueBusinessVerticalTemp[1]);
        dotFormPost.getPostData().put("CUSTOMER_NUMBER", (String)dataForNextScreenPost.get("BUSINESS_VERTICAL"));
        dotFormPost.getPostData().put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));
        dotFormPost.getPostData().put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
        Log.e(TAG, "networkCallSearchAction() request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
    }
    /**
     * SPA-drawer variant of the favourite fetch. It stores dotFormDrawPolySPA, then builds and
     * sends the same request and handles the reply the same way.
     */
    public void networkCallGetFavouriteListAction(final XMWActivity xmwActivity, String valueBusinessVertical, HashMap<String, Object> dataForNextScreenPost, DotFormPost finalDotFormPost, DotFormElement dotFormElement, DotFormDrawPolySPA dotFormDrawPoly, HashMap<String, String> hashMap, boolean isokFlagActive) {
        this.dotFormElement = dotFormElement;
        activity = xmwActivity;
        this.dotFormDrawPolySPA=dotFormDrawPoly;
        this.valueBusinessVertical=valueBusinessVertical;
        this.dependentValueMap=hashMap;
        flagIfItemNeedsToBeRemovedFromListOnUnFavourite=isokFlagActive;
        sharedPrefMedi= SharedPrefMedi.getInstance();
        Handler responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        NetworkHelperImpl networkresponse = (NetworkHelperImpl) msg.obj;
                        SearchResponse s = (SearchResponse) networkresponse.getResponseData();
                        List msgString = makeListViewDataForSearch(s.getSearchRecord());
                        if (msgString == null || msgString.size() == 0) {
                            dialog = new XMWDialog(xmwActivity);
                            dialog.setMessage(xmwActivity.getResources().getString(R.string.no_records));
                            DialogInterface.OnClickListener gotit = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface paramDialogInterface,
                                                    int paramInt) {
                                    dialog.dismiss();
                                }
                            };
                            dialog.setButton(Dialog.BUTTON_POSITIVE, xmwActivity.getResources().getString(R.string.ok),gotit);
                            dialog.show();
                            return;
                        }
                        showSearchedItemListSearchProducts(xmwActivity, s, finalDotFormPost, msgString);
                    }
                } catch (Exception e) {

                    System.out.println("Error " + e.getMessage());
                    XMWToast.makeText(xmwActivity, "Unable to load favourite items", Toast.LENGTH_LONG).show();
                }
            }
        };

        String[] valueBusinessVerticalTemp= valueBusinessVertical.split("-");
        DotFormPost dotFormPost = new DotFormPost();

        dotFormPost.setDocId("FAVORITE_ITEMS");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_BY", "SBC");
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", valueBusinessVerticalTemp[1]);
        dotFormPost.getPostData().put("CUSTOMER_NUMBER", (String)dataForNextScreenPost.get("BUSINESS_VERTICAL"));
        dotFormPost.getPostData().put("SHIP_TO", dataForNextScreenPost.get("SHIP_TO"));
        dotFormPost.getPostData().put("BILL_TO", dataForNextScreenPost.get("BILL_TO"));
        Log.e(TAG, "networkCallSearchAction request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
    }

    /**
     * Sends a removeFavoriteItem request for one record. On "SUCCESS" it shows the server's
     * message, then either rebuilds the list without the record, when
     * flagIfItemNeedsToBeRemovedFromListOnUnFavourite is set, or writes "0" into column 12 and
     * refreshes the icon. Other statuses only show the message, errors only close the progress
     * dialog, and with no connection nothing happens.
     */
    private void networkcallRemoveFromFavouriteList(final String itemNo, String inventoryItem, final int position, final SearchResponse searchResponse, final CustomRowAdapter adapter) {

        if (CheckNetworkConnection.NetworkConnection(activity)){

            JSONObject jsonObject=createRemoveJson(itemNo,inventoryItem);

            final XMWProgressDialog loading=UtilsSelranix.showProgressDialogXMW(activity);

            Log.e(TAG , "networkcallRemoveToFavouriteList-Request = "+jsonObject.optJSONObject("data"));
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST,XmwcsConstant.URL_OPCODE_API, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            UtilsSelranix.dismissProgressDialogXMW(loading);
                            Log.e(TAG , "onResponse = "+response.toString());
                            try {
                                String status = response.getString("status");
                                if(status.equals("SUCCESS")) {
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                    if(flagIfItemNeedsToBeRemovedFromListOnUnFavourite){
                                        // The current list dialog is dismissed because a rebuilt
                                        // one takes its place.
                                        dialog.dismiss();
                                        // Removing the record shifts every later record down by
                                        // one: from [A, B, C], removing index 1 leaves C at index
                                        // 1. The display strings and the adapter's text-to-index
                                        // map are therefore rebuilt from scratch rather than only
                                        // refreshed. If the last record goes, the rebuilt list is
                                        // shown empty.
                                        searchResponse.getSearchRecord().remove(position);
                                        List msgString = makeListViewDataForSearch(searchResponse.getSearchRecord());
                                        showSearchedItemListSearchProducts(activity, searchResponse, dotFormPostUsedToResetListAfterUnfavourite, msgString);

                                    }else {
                                        ArrayList arrayList = (ArrayList) searchResponse.getSearchRecord().get(position);
                                        // Only the flag changes and the record stays in place, so
                                        // the indexes held by other rows remain valid.
                                        arrayList.set(12, "0");
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    XMWToast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilsSelranix.dismissProgressDialogXMW(loading);
                }
            });
            DefaultRetryPolicy policy = new DefaultRetryPolicy(60000,
                    0,
                    1.0f);
            jsonObjReq.setRetryPolicy(policy);
            jsonObjReq.setTag(new Date());

            VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjReq);

        }
    }

    /**
     * Same body as createAddJson but with opcode "removeFavoriteItem", so it depends on the same
     * stored fields and on a "-" in valueBusinessVertical.
     */
    private JSONObject createRemoveJson(String itemNo, String inventoryItemId) {

        JSONObject loginObject = new JSONObject();
        String userName = sharedPrefMedi.getRegistryId(activity);
        String authToken = sharedPrefMedi.getAuthToken(activity);
        String value[]= valueBusinessVertical.split("-");

        try {
            loginObject.put("opcode", "removeFavoriteItem");
            loginObject.put("authToken", authToken);
            JSONObject data = new JSONObject();
            data.put("USERNAME", userName);
            data.put("ACCOUNT_NUMBER", dependentValueMap.get("BUSINESS_VERTICAL"));
            data.put("VERTICAL", value[1]);
            data.put("INVENTORY_ITEM_ID", inventoryItemId);
            data.put("ITEM_NO", itemNo.trim());
            loginObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginObject;
    }
}
