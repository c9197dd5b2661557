/*
 * Lets a user search products by free text, a search-by choice and, for cable, wire and flexible
 * verticals, four chained filter dropdowns, then pick rows from the results and hand them to a
 * listener as ProductDescriptionData. onCreate reads bill-to, ship-to and business vertical from
 * the arguments, and onCreateView builds the form and starts the Core lookup. Each filter choice
 * reaches receiverAction, which requests the next level (Core, then Square MM, then Color, then
 * UOM Description) and resets the levels below it; each reply flows through handleResponse into
 * setDropDownValues. The Search button posts the text, search-by code and any chosen filters, and
 * handleSearchResult shows the records in a checklist dialog whose OK turns the checked rows into
 * models for the listener registered through addSpaData. The dotFormPost field is replaced by
 * every lookup request, while the search button keeps the reference it was given when built.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.adapters.SpaSerachItems;
import com.norbetix.selranix.polycabsfa.models.ProductDescriptionData;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWDropdownPopup;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SpaAddFromSearch extends XMWFragment {
    XMWActivity activity;
    /**
     * The rightSide containers inside each dropdown; their click listeners are cleared and re-set
     * whenever the dropdown's entries change.
     */
    LinearLayout layoutRightSideDropDownCore, layoutRightSideDropDownColor, layoutRightSideDropDownSqMM, layoutRightSideDropDownUomDesc;
    ArrayList<String> dotFormData;
    String catBillTo, catShipTo, catBusinessVertical, businessVerticalCode;
    /**
     * Holds only BUSINESS_VERTICAL mapped to the vertical code; every entry is copied into the
     * post data of each Search request.
     */
    HashMap<String, String> dependentValueMap;
    /**
     * dotFormPost is reassigned by each lookup and set to null by storeRecentRequest. The other
     * field is set to the request given to the search button, but only when a search returns at
     * least one record.
     */
    DotFormPost dotFormPost, dotFormPostUsedToResetListAfterUnfavourite;
    DotFormElement dotFormElement;
    DotFormDraw dotFormDraw;

    DotForm dotForm;
    XMWRadioGroup radioGroup;
    XMWLinearLayout linearLayout;
    SearchFieldUtilsRowElements searchFieldUtilsRowElements;
    /**
     * The rightTextView of each dropdown, showing its current selection; the lookups and the
     * Search button read these texts as filter values.
     */
    TextView textViewCore, textViewColor, textViewSqMM, textViewUomDesc;
    View prevRow;
    public final static String SEARCH_TEXT = "SEARCH_TEXT";
    public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";
    public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
    public final String SEARCH_BY = "SEARCH_BY";
    String masterValueMapping, shipTo, billTo;
    String businessVertical = "";
    /**
     * The no-records dialog from the latest search, dismissed when the next result arrives.
     */
    XMWDialog dialog = null;
    XMWDropdown dropDownCore, dropDownColor, dropDownSqMM, dropDownUomDesc;
    /**
     * While false, every search result opens the picker dialog.
     */
    boolean flag = false;
    /**
     * Receives the chosen rows; while null, sendData drops them.
     */
    XmwSpaDataListener spaDataListener = null;
    SharedPrefMedi sharedPrefMedi;
    String valueBusinessVertical, searchBy;
    SingleTon singleTon;
    /**
     * The latest search result; setDataInModel reads the checked rows from it by index.
     */
    SearchResponse searchResponse;
    /**
     * Indexes checked in the picker, set by the adapter callback; null until a row is checked, and
     * reset each time a picker opens.
     */
    ArrayList<Integer> positions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a DashBoardActivity; any other host fails here with a
        // ClassCastException.
        activity = (DashBoardActivity) getActivity();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        // Must run before onCreateView, which reads catBusinessVertical and the other argument
        // fields.
        getBundleData();
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.catBillTo = (String) bundle.get("catBillTo");
            this.catShipTo = (String) bundle.get("catShipTo");
            this.catBusinessVertical = (String) bundle.get("catBusinessVertical");
            // Keeps the text before the first hyphen, so "X-Y" gives "X"; a value with no hyphen
            // is kept whole.
            businessVerticalCode = catBusinessVertical.split("-")[0];
            dependentValueMap = new HashMap<String, String>();
            dependentValueMap.put("BUSINESS_VERTICAL", businessVerticalCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spa_add_from_search, container, false);
        // Describes the create-order form. Display data gets the full business vertical label,
        // post data only the code. This object reaches the search button as receivedDotFormPost.
        dotFormPost = new DotFormPost();
        dotFormPost.setAdapterId("DOT_FORM_3");
        dotFormPost.setAdapterType("JDBC");
        dotFormPost.getDisplayData().put("SHIP_TO", catShipTo);
        dotFormPost.getDisplayData().put("BUSINESS_VERTICAL", catBusinessVertical);
        dotFormPost.getDisplayData().put("BILL_TO", catBillTo);
        dotFormPost.setDocDesc("Create Order");
        dotFormPost.setDocId("DOT_FORM_3");
        dotFormPost.setModuleId("xmwpcdealer");
        dotFormPost.getPostData().put("SHIP_TO", catShipTo);
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVerticalCode);
        dotFormPost.getPostData().put("BILL_TO", catBillTo);

        linearLayout = (XMWLinearLayout) view.findViewById(R.id.main_linearss);
        ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout, activity.getResources().getString(R.string.search));
        // The SEARCH_TEXT_FIELD_ID tag is how the Search button finds this edit text again.
        ClientConstants.COMPONET_DRAW.addEditTextSearch(activity, linearLayout, null, SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "", 0);
        // Builds the search-by choices from the codes SBC and SBN. On Search, the checked button's
        // attach data becomes SEARCH_BY.
        Object[] radioGroupCont = new SearchFieldUtilsRowElements().getRadioGroup("SBC$SBN");
        ClientConstants.COMPONET_DRAW.addRadioGroup(activity, linearLayout, SEARCH_BY, "", (String[]) radioGroupCont[1],
                (String[]) radioGroupCont[0], true, "");

        this.radioGroup = (XMWRadioGroup) linearLayout.findViewWithTag(SEARCH_BY);
        // The four filter dropdowns exist only when the vertical label contains one of these three
        // words; other verticals get a plain text search.
        if (catBusinessVertical.contains("Cables") || catBusinessVertical.contains("Wires") || catBusinessVertical.contains("PP & Flexibles")) {
            String[] arrayKeyCore = getArrayKey("CORE", "Select Core");
            String[] arrayValuesCore = getArrayValues("CORE", "Select Core");
            String[] arrayKeyColor = getArrayKey("COLOR", "Select Color");
            String[] arrayValuesColor = getArrayValues("COLOR", "Select Color");
            String[] arrayKeySqMM = getArrayKey("SQAUREMM", "Select Square MM");
            String[] arrayValuesSqMM = getArrayValues("SQAUREMM", "Select Square MM");
            String[] arrayKeyUomDesc = getArrayKey("UOMDESC", "Select UOM Description");
            String[] arrayValuesUomDesc = getArrayValues("UOMDESC", "Select UOM Description");
            // Each dropdown starts with only its placeholder entry and is filled later from the
            // server; they are added in the order Core, Square MM, Color, UOM Description.
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, arrayKeyCore, "CORE_SEARCH_PRODUCTS", "", arrayValuesCore, null, false, 0, false);
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, arrayKeySqMM, "SQ_MM_SEARCH_PRODUCTS", "", arrayValuesSqMM, null, false, 0, false);
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, arrayKeyColor, "COLOR_SEARCH_PRODUCTS", "", arrayValuesColor, null, false, 0, false);
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, arrayKeyUomDesc, "UOM_DESC_SEARCH_PRODUCTS", "", arrayValuesUomDesc, null, false, 0, false);

            dropDownCore = (XMWDropdown) linearLayout.findViewWithTag("CORE_SEARCH_PRODUCTS");
            dropDownColor = (XMWDropdown) linearLayout.findViewWithTag("COLOR_SEARCH_PRODUCTS");
            dropDownSqMM = (XMWDropdown) linearLayout.findViewWithTag("SQ_MM_SEARCH_PRODUCTS");
            dropDownUomDesc = (XMWDropdown) linearLayout.findViewWithTag("UOM_DESC_SEARCH_PRODUCTS");
            // rightSide is the tappable part that opens the list, and rightTextView shows the
            // chosen value.
            layoutRightSideDropDownCore = (LinearLayout) dropDownCore.findViewById(R.id.rightSide);
            textViewCore = (TextView) layoutRightSideDropDownCore.findViewById(R.id.rightTextView);

            layoutRightSideDropDownColor = (LinearLayout) dropDownColor.findViewById(R.id.rightSide);
            textViewColor = (TextView) layoutRightSideDropDownColor.findViewById(R.id.rightTextView);

            layoutRightSideDropDownSqMM = (LinearLayout) dropDownSqMM.findViewById(R.id.rightSide);
            textViewSqMM = (TextView) layoutRightSideDropDownSqMM.findViewById(R.id.rightTextView);

            layoutRightSideDropDownUomDesc = (LinearLayout) dropDownUomDesc.findViewById(R.id.rightSide);
            textViewUomDesc = (TextView) layoutRightSideDropDownUomDesc.findViewById(R.id.rightTextView);
            // Called before networkCallCore, because that method reassigns dotFormPost; the button
            // therefore keeps the create-order request built above.
            addAndHandleSearchButton(activity, linearLayout, "MATERIAL_LOB_JDBC", dependentValueMap, dotFormPost, textViewCore, textViewColor, textViewSqMM, textViewUomDesc, catShipTo, catBillTo);
            networkCallCore();
        } else {
            // Null text views make the Search button skip its filter block, so only text,
            // search-by and dependent values are posted.
            addAndHandleSearchButton(activity, linearLayout, "MATERIAL_LOB_JDBC", dependentValueMap, dotFormPost, null, null, null, null, catShipTo, catBillTo);
        }
        activity.getSupportActionBar().setTitle("");
        return view;
    }

    private void networkCallCore() {
        // A no-argument Handler binds to the calling thread's Looper, here the UI thread, so the
        // reply can update views directly.
        Handler handlerCore = new Handler() {
            @Override
            public void handleMessage(Message m) {
                String getTag = "Core";
                handleResponse(m, getTag);
            }
        };
        // Core values depend only on ship-to, bill-to, user and vertical code; the search text is
        // empty and the search-by code is fixed to SBN.
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("CORES_BY_CAT_TREE");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("SHIP_TO", catShipTo);
        dotFormPost.getPostData().put("BILL_TO", catBillTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVerticalCode);
        Log.e("SearchProducts", "networkCallCore request = " + dotFormPost.toJSON());
        // The reply reaches handlerCore, which passes it on under the tag "Core".
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handlerCore);
    }

    private void handleResponse(Message m, String getTag) {
        ArrayList<ArrayList<String>> searchRecordList;
        try {
            // what 0 records the request in the recent-request store with empty tracker, status
            // and message; what 1 carries a SearchResponse; other codes do nothing.
            if (m.what == 0) {
                storeRecentRequest(null, false);
            } else {
                if (m.what == 1) {
                    SearchResponse searchResponse = (SearchResponse) ((NetworkHelperImpl) m.obj).getResponseData();
                    searchRecordList = searchResponse.getSearchRecord();
                    Log.e("@@@@@@@@", "searchRecordList size = " + searchRecordList.size());
                    // The tag chooses which dropdown and placeholder receive the records; an
                    // unknown tag leaves every dropdown unchanged.
                    if (getTag.equals("Core")) {
                        setDropDownValues(searchRecordList, "Select Core", dropDownCore, layoutRightSideDropDownCore);
                    } else if (getTag.equals("Color")) {
                        setDropDownValues(searchRecordList, "Select Color", dropDownColor, layoutRightSideDropDownColor);
                    } else if (getTag.equals("SQMM")) {
                        setDropDownValues(searchRecordList, "Select Square MM", dropDownSqMM, layoutRightSideDropDownSqMM);
                    } else if (getTag.equals("UomDesc")) {
                        setDropDownValues(searchRecordList, "Select UOM Description", dropDownUomDesc, layoutRightSideDropDownUomDesc);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves dotFormPost in RecentRequestDB under the logged-in user, module and the post's max doc
     * id, then sets the field to null. Any Throwable is printed and swallowed, and the field then
     * stays unchanged.
     */
    private void storeRecentRequest(DocPostResponse docPostResponse, boolean flag) {
        try {
            // When flag is true, the older entry for the same user, module and doc id is deleted
            // before the new one is written. This parameter hides the field of the same name.
            if (flag)
                RecentRequestDB.getInstance(activity).deleteData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            // With a response, its tracker number, status and message are stored; without one, all
            // three are empty strings.
            if (docPostResponse != null) {
                RecentRequestDB.getInstance(activity).putRecentRequestData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), docPostResponse.getTrackerNumber(),
                        docPostResponse.getSubmitStatus(), docPostResponse.getSubmittedMessage(), dotForm.getFormType(), dotForm.getFormId(), dotFormPost,
                        dotForm.getScreenHeader());
            } else
                RecentRequestDB.getInstance(activity).putRecentRequestData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), "", "",
                        "", dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            dotFormPost = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Only the placeholder entry is used; real values are loaded over the network.
    private String[] getArrayKey(String key, String select) {
        DotFormDraw.getMasterValueForComponent("", key);
        return new String[]{select};
    }

    /**
     * Returns the same one-element placeholder array as getArrayKey, so each dropdown starts with
     * matching key and value lists.
     */
    private String[] getArrayValues(String key, String select) {
        DotFormDraw.getMasterValueForComponent("", key);
        return new String[]{select};
    }

    private void setDropDownValues(ArrayList<ArrayList<String>> searchRecordList, String selectKeyValue, XMWDropdown dropDown,
                                   LinearLayout layoutRightSideDropDown) {
        // One slot larger than the record count, so the placeholder sits at index 0. For example,
        // records [["2",…],["3",…]] with "Select Core" give ["Select Core","2","3"].
        String arrayKeyValue[] = new String[searchRecordList.size() + 1];
        String arrayKeyValueNew[];
        arrayKeyValue[0] = selectKeyValue;
        // Both names refer to the same array, so the loop below fills the array that already holds
        // the placeholder.
        arrayKeyValueNew = arrayKeyValue;
        for (int i = 0; i < searchRecordList.size(); i++) {
            // Only the first column of each record is shown and posted as the value.
            arrayKeyValueNew[i + 1] = searchRecordList.get(i).get(0);
        }

        XMWDropdownPopup popup = new XMWDropdownPopup(activity);
        // The old listener is cleared so the popup from a previous fill cannot open while the
        // dropdown is rebuilt.
        layoutRightSideDropDown.setOnClickListener(null);
        // Keys and values are the same array, so the selected text is the value itself; index 0
        // then shows the placeholder.
        dropDown.configureAgainSearchProducts(activity, arrayKeyValueNew, arrayKeyValueNew, false, popup);
        dropDown.setSelectedItemsIndex(0);
        dropDown.configureSelectedItemSearchProducts(activity);
        dropDown.setDisable(false);
        layoutRightSideDropDown.setOnClickListener(null);

        List<String> list = new ArrayList<>();
        // Null entries become a single space so the popup list never holds null; receiverAction
        // treats " " like the placeholder.
        for (int i = 0; i < arrayKeyValueNew.length; i++) {
            if (arrayKeyValueNew[i] == null) {
                list.add(" ");
            } else if (arrayKeyValueNew[i] != null) {
                list.add(arrayKeyValueNew[i]);
            }
        }
        // Built once from this fill; it maps each list index to its text, e.g. {0:"Select Core",
        // 1:"2"}.
        HashMap<Integer, String> map = createHashmap(list);

        // The listener rebuilds the list on every tap from the same array, so it always matches
        // the map made above.
        layoutRightSideDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < arrayKeyValueNew.length; i++) {
                    if (arrayKeyValueNew[i] == null) {
                        list.add(" ");
                    } else if (arrayKeyValueNew[i] != null) {
                        list.add(arrayKeyValueNew[i]);
                    }
                }
                // Opens the popup with its first visible index at 0 and the index-to-text map from
                // this fill.
                popup.showPopupListSearchProducts(list, 0, map);
            }
        });

    }

    /**
     * Maps each position to its entry; duplicate texts keep separate keys, and an empty list gives
     * an empty map.
     */
    public HashMap<Integer, String> createHashmap(List<String> list) {
        HashMap<Integer, String> myHashMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String val = list.get(i);
            myHashMap.put(i, val);
        }
        return myHashMap;
    }

    /**
     * Receives a dropdown selection: keyLob is the chosen text, tag the dropdown's tag. Each level
     * resets every level below it so no filter survives a change above it.
     */
    public void receiverAction(String keyLob, String tag) {
        Log.e("SearchProducts", "onReceive- keyLob = " + keyLob);
        if (tag.equals("CORE_SEARCH_PRODUCTS")) {
            if (!TextUtils.isEmpty(keyLob)) {
                // The placeholder, the text "Null", a single space, or an empty or null keyLob
                // count as no core, so the lower levels are only reset.
                if (keyLob.equals("Select Core") || keyLob.equals("Null") || keyLob.equals(" ")) {
                    resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                    resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                    resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
                } else {
                    // Choosing a core refills Square MM from the server and clears Square MM, Color
                    // and UOM Description until then, so none of them shows a stale value.
                    networkCallSqMM(keyLob);
                    resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                    resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                    resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
                }
            } else {
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            }
        } else if (tag.equals("SQ_MM_SEARCH_PRODUCTS")) {
            // A real square-mm choice requests colors for the current core and that size; the
            // placeholder just resets Color and UOM Description.
            if (!keyLob.equals("Select Square MM")) {
                networkCallColor(keyLob);
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            } else {
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            }

        } else if (tag.equals("COLOR_SEARCH_PRODUCTS")) {
            // Choosing a color refills UOM Description from the server and clears it until then.
            // Any other choice leaves it at its placeholder.
            if (!keyLob.equals("Select Color")) {
                networkCallUomDesc(keyLob);
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            } else {
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            }
        }
    }

    /**
     * Leaves the dropdown with only the placeholder s selected. The rightSide listener is removed
     * and not re-set, so the list cannot open until setDropDownValues fills it again.
     */
    private void resetDropdown(XMWDropdown dropDown, LinearLayout layoutRightSideDropDown, String s) {
        String arrayKeyValueNew[] = new String[1];
        arrayKeyValueNew[0] = s;
        layoutRightSideDropDown.setOnClickListener(null);
        // Uses configureAgain and configureSelectedItem rather than the SearchProducts variants
        // used when filling from the server.
        dropDown.configureAgain(activity, arrayKeyValueNew, arrayKeyValueNew, false);
        dropDown.setSelectedItemsIndex(0);
        dropDown.configureSelectedItem();
        dropDown.setDisable(false);
    }

    /**
     * Requests UOM descriptions for the chosen core, square mm and color; the reply reaches
     * handleResponse under the tag "UomDesc".
     */
    private void networkCallUomDesc(String selectedColor) {
        Handler handlerUomDesc = new Handler() {
            @Override
            public void handleMessage(Message m) {
                String getTag = "UomDesc";
                handleResponse(m, getTag);
            }
        };
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("UOMDESC_BY_WNC_CORE_SQAUREMM_COLOR");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        // Core and square mm are read from the displayed selections, so those dropdowns must
        // already show the values chosen upstream.
        dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
        dotFormPost.getPostData().put("SQAUREMM", textViewSqMM.getText().toString());
        dotFormPost.getPostData().put("COLOR", selectedColor);
        dotFormPost.getPostData().put("SHIP_TO", catShipTo);
        dotFormPost.getPostData().put("BILL_TO", catBillTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVerticalCode);
        Log.e("SearchProduct", "networkCallColor request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handlerUomDesc);
    }

    /**
     * Requests the square-mm sizes for the chosen core; the reply fills the Square MM dropdown
     * under the tag "SQMM".
     */
    private void networkCallSqMM(String selectedCore) {
        Handler handlerSqMM = new Handler() {
            @Override
            public void handleMessage(Message m) {
                String getTag = "SQMM";
                handleResponse(m, getTag);
            }
        };
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("SQAUREMM_BY_WNC_CORE");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("CORE", selectedCore);
        dotFormPost.getPostData().put("SHIP_TO", catShipTo);
        dotFormPost.getPostData().put("BILL_TO", catBillTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVerticalCode);
        Log.e("SearchProduct", "networkCallSqMM request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handlerSqMM);
    }

    /**
     * Requests the colors for the displayed core and the chosen square mm; the reply fills the
     * Color dropdown under the tag "Color".
     */
    private void networkCallColor(String selectedSqMM) {
        Handler handlerColor = new Handler() {
            @Override
            public void handleMessage(Message m) {
                String getTag = "Color";
                handleResponse(m, getTag);
            }
        };
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("COLORS_BY_WNC_CORE_SQAUREMM");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
        dotFormPost.getPostData().put("SQAUREMM", selectedSqMM);
        dotFormPost.getPostData().put("SHIP_TO", catShipTo);
        dotFormPost.getPostData().put("BILL_TO", catBillTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVerticalCode);
        Log.e("SearchProduct", "networkCallColor request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handlerColor);
    }

    /**
     * Adds a full-width Search button below the form. masterValueMapping becomes the doc id of
     * each search post, and receivedDotFormPost is handed unchanged to handleSearchResult.
     */
    public void addAndHandleSearchButton(final XMWActivity activity, final XMWLinearLayout linearLayout, final String masterValueMapping,
                                         final HashMap<String, String> dependentValueMap, final DotFormPost receivedDotFormPost,
                                         final TextView textViewCore, final TextView textViewColor, final TextView textViewSqMM, final TextView textViewUomDesc,
                                         final String shipTo, final String billTo) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setPadding(15, 5, 15, 5);
        relativeLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int height = (int) activity.getResources().getDimension(R.dimen.button_height);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        XMWButton buttonDone = new XMWButton(activity);
        buttonDone.setText(activity.getResources().getString(R.string.search));
        buttonDone.setLayoutParams(buttonParams);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh request on every tap, so values from an earlier search never carry over.
                DotFormPost dotFormPost = new DotFormPost();
                XMWEditText editText = (XMWEditText) linearLayout.findViewWithTag(SEARCH_TEXT_FIELD_ID);
                dotFormPost.getPostData().put("SEARCH_TEXT", editText.getText());

                XMWRadioGroup radioGroup = (XMWRadioGroup) linearLayout.findViewWithTag(SEARCH_BY);
                // Starts as "SBC"; the loop overwrites it with the attach data of a checked
                // button, and if several were checked the last one wins.
                String searchBy = "SBC";
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    XMWRadioButton v = (XMWRadioButton) radioGroup.getChildAt(i);
                    if (v.isChecked()) {
                        searchBy = (String) v.getAttachData();
                    }
                }

                dotFormPost.getPostData().put("SEARCH_BY", searchBy);
                dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
                dotFormPost.getPostData().put("SHIP_TO", shipTo);
                dotFormPost.getPostData().put("BILL_TO", billTo);
                // Dependent values are added after ship-to and bill-to, so a matching key here
                // would replace those entries.
                if (dependentValueMap != null) {
                    Set<String> hashMap = dependentValueMap.keySet();
                    for (String s : hashMap) {
                        dotFormPost.getPostData().put(s, dependentValueMap.get(s));
                    }
                }
                dotFormPost.setModuleId(ClientVariable.currentModuleContext());
                dotFormPost.setDocId(masterValueMapping);
                // The filter block runs only when all four text views exist, i.e. for the
                // verticals that show the dropdowns.
                if (textViewCore != null && textViewColor != null && textViewSqMM != null && textViewUomDesc != null) {
                    String core = textViewCore.getText().toString();
                    String color = textViewColor.getText().toString();
                    String sqMM = textViewSqMM.getText().toString();
                    String uomDesc = textViewUomDesc.getText().toString();
                    // A filter is posted only when its text is neither empty nor its placeholder;
                    // e.g. core "3" with color "Select Color" posts CORE only.
                    if (!(core.equals("Select Core") || core.equals(""))) {
                        dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
                    }
                    if (!(color.equals("Select Color") || color.equals(""))) {
                        dotFormPost.getPostData().put("COLOR", textViewColor.getText().toString());
                    }
                    if (!(sqMM.equals("Select Square MM") || sqMM.equals(""))) {
                        dotFormPost.getPostData().put("SQAUREMM", textViewSqMM.getText().toString());
                    }
                    if (!(uomDesc.equals("Select UOM Description") || uomDesc.equals(""))) {
                        dotFormPost.getPostData().put("UOMDESC", textViewUomDesc.getText().toString());
                    }
                }
                // Runs on the UI thread; any failure while showing the result is printed and
                // reported to the user with a toast.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message m) {
                        try {
                            handleSearchResult(activity, m.obj, masterValueMapping, receivedDotFormPost);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ClientConstants.XMW_UTIL.showToast(activity, "Unable to show search result");
                        }
                    }
                };
                // The main search is sent as "FOR_SEARCH", while the dropdown lookups use
                // "FOR_SEARCH_IGNORE_SESSION".
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
            }
        });

        // These params replace the buttonParams set earlier and center the button vertically in
        // its row.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonDone.setLayoutParams(buttonLayoutParams);
        relativeLayout.addView(buttonDone);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.addView(relativeLayout);
    }

    /**
     * Turns the reply into display rows, opens the picker unless flag is set, and shows a
     * no-records message when there are no rows.
     */
    protected void handleSearchResult(final XMWActivity activity, final Object result, final String masterValueMapping,
                                      final DotFormPost dotFormPost) {
        // Closes the no-records dialog left by an earlier search before the new result is shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The response is stored in the field so setDataInModel can later map checked indexes back
        // to full records.
        this.searchResponse = (SearchResponse) ((NetworkHelperImpl) result).getResponseData();
        ArrayList<ArrayList<String>> searchRecordListData = this.searchResponse.getSearchRecord();
        // One display line per record, in record order, so a picker index is also a record index.
        ArrayList viewData = makeListViewDataForSearch(searchRecordListData);

        if (!flag) {
            openDialog(viewData);
        }
        if (viewData == null || viewData.size() == 0) {
            dialog = new XMWDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.no_records));
            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SpaAddFromSearch.this.dialog.dismiss();
                }
            };

            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    activity.getResources().getString(R.string.ok), buttonListener);
            dialog.show();
        } else {
            // Only a non-empty result records the request passed in with the button.
            dotFormPostUsedToResetListAfterUnfavourite = dotFormPost;
        }

    }

    /**
     * Shows the rows in a checklist dialog. OK sends the checked rows on and calls
     * UtilsSelranix.removeFragments with "searchProduct"; with nothing checked it only closes.
     */
    private void openDialog(List<String> list) {
        // Cleared so a selection from an earlier picker cannot be sent from this one.
        positions = null;
        LayoutInflater li = LayoutInflater.from(getActivity());
        View dialogView = li.inflate(R.layout.itemsspasearch, null);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();

        alertDialog.setView(dialogView);

        Button ok = dialogView.findViewById(R.id.button_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // positions stays null until the adapter reports a check change; after that it
                // holds whatever the adapter last sent.
                if (positions != null) {
                    alertDialog.dismiss();
                    setDataInModel();
                    UtilsSelranix.removeFragments(activity, "searchProduct");
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        RecyclerView recyclerView;
        recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports the checked indexes through this callback, which keeps them in the
        // positions field.
        SpaSerachItems adapter = new SpaSerachItems(getActivity(), list, new SpaSerachItems.OnItemClickListener() {
            @Override
            public void onItemCheckChange(ArrayList<Integer> positions) {
                SpaAddFromSearch.this.positions = positions;
            }
        });
        recyclerView.setAdapter(adapter);


        alertDialog.show();

        // Outside taps do not close the picker, so OK is the only button this code provides to
        // close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Implemented by whoever registers through addSpaData; it receives the rows chosen in the
     * picker.
     */
    public interface XmwSpaDataListener {
        void SpaDataHandler(ArrayList<ProductDescriptionData> SpaDataListener);
    }

    /**
     * Builds one model per checked index, in the order the adapter listed them. Each record must
     * have at least 18 columns, mapped by position: 0 item number, 1 short description, and so on
     * up to 17 second sub item category.
     */
    private void setDataInModel() {
        ArrayList<ProductDescriptionData> spaData = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            // j indexes searchResponse's records; this matches the picker because the display rows
            // keep record order.
            int j = positions.get(i);

            ProductDescriptionData productDescriptionData = new ProductDescriptionData();
            productDescriptionData.setItemNo(searchResponse.getSearchRecord().get(j).get(0));
            productDescriptionData.setShortDesc(searchResponse.getSearchRecord().get(j).get(1));
            productDescriptionData.setInventoryItemId(searchResponse.getSearchRecord().get(j).get(2));
            productDescriptionData.setUnit(searchResponse.getSearchRecord().get(j).get(3));
            productDescriptionData.setColor(searchResponse.getSearchRecord().get(j).get(4));
            productDescriptionData.setCore(searchResponse.getSearchRecord().get(j).get(5));
            productDescriptionData.setSquareMm(searchResponse.getSearchRecord().get(j).get(6));
            productDescriptionData.setVoltage(searchResponse.getSearchRecord().get(j).get(7));
            productDescriptionData.setUomDesc(searchResponse.getSearchRecord().get(j).get(8));
            productDescriptionData.setListPrice(searchResponse.getSearchRecord().get(j).get(9));
            productDescriptionData.setInvoice_Desc(searchResponse.getSearchRecord().get(j).get(10));
            productDescriptionData.setIsCode(searchResponse.getSearchRecord().get(j).get(11));
            productDescriptionData.setFavorite(searchResponse.getSearchRecord().get(j).get(12));
            productDescriptionData.setPackingSize(searchResponse.getSearchRecord().get(j).get(13));
            productDescriptionData.setCustomGroupCode(searchResponse.getSearchRecord().get(j).get(14));
            productDescriptionData.setPrySubItemCategory(searchResponse.getSearchRecord().get(j).get(15));
            productDescriptionData.setSecondItemCategory(searchResponse.getSearchRecord().get(j).get(16));
            productDescriptionData.setSecondSubItemCategory(searchResponse.getSearchRecord().get(j).get(17));
            spaData.add(productDescriptionData);

        }
        // The list is passed on even when it is empty, e.g. if the adapter reported an empty
        // selection.
        sendData(spaData);
    }

    /**
     * With no listener registered, the chosen rows are dropped without notice.
     */
    private void sendData(ArrayList<ProductDescriptionData> spData) {
        if (getSpaData() != null) {
            getSpaData().SpaDataHandler(spData);
        }
    }

    /**
     * Joins each record's columns with spaces and puts the last column in parentheses. For
     * example, ["A", "B", "C"] gives "A B (C)". A null column adds a single space instead. Output
     * order and size match the records; a null record list gives an empty list.
     */
    protected ArrayList makeListViewDataForSearch(ArrayList<ArrayList<String>> recordsVec) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; recordsVec != null && i < recordsVec.size(); i++) {
            ArrayList<String> recordData = (recordsVec.get(i));
            String recordRow = "";
            for (int j = 0; j < recordData.size(); j++) {
                if (j != recordData.size() - 1) {
                    if (recordData.get(j) != null) {
                        recordRow += recordData.get(j) + " ";
                    } else {
                        recordRow = recordRow + " ";
                    }
                } else {
                    if (recordData.get(j) != null) {
                        recordRow += "(" + recordData.get(j) + ")";
                    } else {
                        recordRow = recordRow + " ";
                    }
                }
            }
            result.add(recordRow);
        }
        return result;
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void addSpaData(XmwSpaDataListener spaDataListener) {
        this.spaDataListener = spaDataListener;
    }

    public XmwSpaDataListener getSpaData() {
        return spaDataListener;
    }
}
