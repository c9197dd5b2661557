/*
 * Builds a product search screen with a header, a search text box, a search-by radio group and,
 * when the business vertical text contains Cables, Wires or PP & Flexibles, four cascading
 * dropdowns in the order Core, Square MM, Color and UOM Description. Core is filled by a server
 * request when the view is created, and each later level is fetched when receiverAction reports a
 * choice above it, with the choices above sent as filters. Each reply comes back through a Handler
 * into handleResponse, which sends the records to the matching dropdown through setDropDownValues.
 * A choice at any level resets every dropdown below it to its placeholder. The dotFormPost field
 * is shared state: each request replaces it, and storeRecentRequest records it and then clears it.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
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
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWDropdownPopup;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchProducts extends XMWFragment {

    public static final String SEARCH_TEXT = "SEARCH_TEXT";
    /**
     * Field id given to the search text box when it is drawn.
     */
    public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
    /**
     * Tag of the radio group; onCreateView finds the group by this tag right after adding it.
     */
    public final String SEARCH_BY = "SEARCH_BY";
    /**
     * Stays empty when no dependent value map is given, and is sent as BUSINESS_VERTICAL in every
     * dropdown request.
     */
    String businessVertical = "";
    /**
     * Copied once from the caller's post, so these values outlive the replacement of dotFormPost
     * by each request.
     */
    String shipTo;
    String billTo;

    XMWActivity activity;
    SharedPrefMedi sharedPrefMedi;

    View prevRow;

    XMWLinearLayout linearLayout;
    SearchFieldUtilsRowElements searchFieldUtilsRowElements;

    DotFormDraw dotFormDraw;

    DotForm dotForm;
    ArrayList<String> dotFormData;
    DotFormElement dotFormElement;
    /**
     * Starts as the caller's form post; each networkCall method overwrites it with its own
     * request, and storeRecentRequest reads it and then sets it to null.
     */
    DotFormPost dotFormPost;
    XMWRadioGroup radioGroup;
    String searchBy;
    String masterValueMapping;
    HashMap<String, String> dependentValueMap;
    /**
     * Checked for Cables, Wires or PP & Flexibles to decide whether the cascading dropdowns are
     * drawn, so it must not be null when the view is created.
     */
    String valueBusinessVertical;
    public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";


    /**
     * These dropdown, label and right-side layout fields are set only in the cascading branch of
     * onCreateView; handleResponse and receiverAction use them without null checks, so they work
     * only with that layout.
     */
    XMWDropdown dropDownCore, dropDownColor, dropDownSqMM, dropDownUomDesc;
    TextView textViewCore, textViewColor, textViewSqMM, textViewUomDesc;
    LinearLayout layoutRightSideDropDownCore, layoutRightSideDropDownColor, layoutRightSideDropDownSqMM, layoutRightSideDropDownUomDesc;
    SingleTon singleTon;

    /**
     * dotFormPost must be non-null with a post-data map, because SHIP_TO and BILL_TO are read from
     * it here; the casts expect each value to be a String or null.
     */
    public SearchProducts(SearchFieldUtilsRowElements searchFieldUtilsRowElements, String searchBy, String masterValueMapping, final ArrayList<DotFormElement> addRowDotFormElementArray, HashMap<String, String> dependentValueMap, DotFormDraw dotFormDraw, DotForm dotForm, ArrayList<String> dotFormData, DotFormElement dotFormElement, DotFormPost dotFormPost, String valueBusinessVertical) {
        this.searchFieldUtilsRowElements = searchFieldUtilsRowElements;
        this.dotFormDraw = dotFormDraw;
        this.dotForm = dotForm;
        this.dotFormData = dotFormData;
        this.dotFormElement = dotFormElement;
        this.dotFormPost = dotFormPost;
        this.searchBy = searchBy;
        this.masterValueMapping = masterValueMapping;
        this.dependentValueMap = dependentValueMap;
        this.valueBusinessVertical = valueBusinessVertical;
        if(dependentValueMap!=null)
        businessVertical = dependentValueMap.get("BUSINESS_VERTICAL");
        shipTo = (String) dotFormPost.getPostData().get("SHIP_TO");//Ship To populattion
        billTo = (String) dotFormPost.getPostData().get("BILL_TO");

        singleTon = SingleTon.getInstance();

    }

    /**
     * Builds an instance with no search settings; every field the other constructor sets stays
     * null, and businessVertical stays empty.
     */
    public SearchProducts() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DashBoardActivity or this cast throws ClassCastException; the
        // activity is then used for drawing, resources and network calls.
        activity = (DashBoardActivity) getActivity();
        // Must be set before any network call, because each request reads the registry id from it
        // as USERNAME.
        sharedPrefMedi = SharedPrefMedi.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.layout_search_products, null);

        linearLayout = (XMWLinearLayout) mView.findViewById(R.id.main_linearss);


        ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout, activity.getResources().getString(R.string.search));
        ClientConstants.COMPONET_DRAW.addEditTextSearch(activity, linearLayout, null, SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "", 0);
        // getRadioGroup returns keys at index 0 and display labels at index 1; note that
        // addRadioGroup takes the labels before the keys.
        Object[] callVolumeTypeDropParameter = new SearchFieldUtilsRowElements().getRadioGroup(searchBy);
        String[] callVolumeTypeKeyArray = (String[]) callVolumeTypeDropParameter[0];
        String[] callVolumeTypeArray = (String[]) callVolumeTypeDropParameter[1];
        ClientConstants.COMPONET_DRAW.addRadioGroup(activity, linearLayout, SEARCH_BY, "", callVolumeTypeArray, callVolumeTypeKeyArray, true, "");
        radioGroup = (XMWRadioGroup) linearLayout.findViewWithTag(SEARCH_BY);

        // contains is a substring match, so any vertical text that includes one of these words
        // takes this branch.
        if (valueBusinessVertical.contains("Cables") || valueBusinessVertical.contains("Wires") || valueBusinessVertical.contains("PP & Flexibles")) {
            // Each dropdown starts with only its placeholder as both key and value; the real
            // options arrive later through setDropDownValues.
            String[] keyCore = getArrayKey("CORE", "Select Core");
            String[] valueCore = getArrayValues("CORE", "Select Core");

            String[] keyColor = getArrayKey("COLOR", "Select Color");
            String[] valueColor = getArrayValues("COLOR", "Select Color");

            String[] keyWnc = getArrayKey("SQAUREMM", "Select Square MM");
            String[] valueWnc = getArrayValues("SQAUREMM", "Select Square MM");

            String[] keyUomDesc = getArrayKey("UOMDESC", "Select UOM Description");
            String[] valueUomDesc = getArrayValues("UOMDESC", "Select UOM Description");


            // Drawn in cascade order Core, Square MM, Color, UOM Description; these tags are the
            // same strings that receiverAction compares fieldId against.
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyCore, "CORE_SEARCH_PRODUCTS", "", valueCore, null, false, 0, false);
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyWnc, "SQ_MM_SEARCH_PRODUCTS", "", valueWnc, null, false, 0, false);
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyColor, "COLOR_SEARCH_PRODUCTS", "", valueColor, null, false , 0, false);
            ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyUomDesc, "UOM_DESC_SEARCH_PRODUCTS", "", valueUomDesc, null, false, 0, false);

            dropDownCore = (XMWDropdown) linearLayout.findViewWithTag("CORE_SEARCH_PRODUCTS");
            dropDownColor = (XMWDropdown) linearLayout.findViewWithTag("COLOR_SEARCH_PRODUCTS");
            dropDownSqMM = (XMWDropdown) linearLayout.findViewWithTag("SQ_MM_SEARCH_PRODUCTS");
            dropDownUomDesc = (XMWDropdown) linearLayout.findViewWithTag("UOM_DESC_SEARCH_PRODUCTS");

            // Each dropdown's right side holds the tappable area and the text view that shows the
            // current choice; networkCallColor and networkCallUomDesc read the choices above from
            // these text views.
            layoutRightSideDropDownCore = dropDownCore.findViewById(R.id.rightSide);
            textViewCore = layoutRightSideDropDownCore.findViewById(R.id.rightTextView);

            layoutRightSideDropDownColor = dropDownColor.findViewById(R.id.rightSide);
            textViewColor = layoutRightSideDropDownColor.findViewById(R.id.rightTextView);

            layoutRightSideDropDownSqMM = dropDownSqMM.findViewById(R.id.rightSide);
            textViewSqMM = layoutRightSideDropDownSqMM.findViewById(R.id.rightTextView);

            layoutRightSideDropDownUomDesc = dropDownUomDesc.findViewById(R.id.rightSide);
            textViewUomDesc = layoutRightSideDropDownUomDesc.findViewById(R.id.rightTextView);


            // The four text views are passed so the search button can read the current choices;
            // the else branch passes null for all four.
            searchFieldUtilsRowElements.addAndHandleSearchButton(activity, linearLayout, masterValueMapping, dependentValueMap, dotFormPost, textViewCore, textViewColor, textViewSqMM, textViewUomDesc, shipTo, billTo);

            // Only the Core list is fetched now; each lower list is fetched once a choice is made
            // above it.
            networkCallCore();


        } else {
            searchFieldUtilsRowElements.addAndHandleSearchButton(activity, linearLayout, masterValueMapping, dependentValueMap, dotFormPost, null, null, null, null, shipTo, billTo);
        }
        // The action bar title is cleared here and again in onViewCreated.
        activity.getSupportActionBar().setTitle("");
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.getSupportActionBar().setTitle("");
    }

    /**
     * Returns a one-element array holding selectKey, so ("CORE", "Select Core") gives {"Select
     * Core"}; getArrayValues builds the matching value array the same way.
     */
    private String[] getArrayKey(String callType, String selectKey) {
        DotFormDraw.getMasterValueForComponent("", callType);


        String[] callVolumeKeyArray = new String[1];

        callVolumeKeyArray[0] = selectKey;


        return callVolumeKeyArray;
    }

    private String[] getArrayValues(String callType, String selectValue) {
        DotFormDraw.getMasterValueForComponent("", callType);


        String[] callVolumeValuesArray = new String[1];

        callVolumeValuesArray[0] = selectValue;

        return callVolumeValuesArray;
    }


    /**
     * Fetches the Core options filtered only by ship-to, bill-to, user and business vertical. new
     * Handler() binds to the calling thread's looper, which is the UI thread when called from
     * onCreateView, so handleResponse runs there and may touch views.
     */
    private void networkCallCore() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "Core");

            }
        };


        // Replaces the shared dotFormPost, so a what-0 reply stores this request, not the caller's
        // post.
        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("CORES_BY_CAT_TREE");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        // SEARCH_TEXT is empty and SEARCH_BY is SBN in all four requests; only the document id and
        // the filter keys change.
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("SHIP_TO", shipTo);
        dotFormPost.getPostData().put("BILL_TO", billTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
        Log.e("SearchProducts", "networkCallCore request = " + dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Fetches the Square MM options for a chosen core; siteValue is the core choice that
     * receiverAction passes in.
     */
    private void networkCallSqMM(String siteValue) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "SQMM");
            }
        };


        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("SQAUREMM_BY_WNC_CORE");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("CORE", siteValue);
        dotFormPost.getPostData().put("SHIP_TO", shipTo);
        dotFormPost.getPostData().put("BILL_TO", billTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
        Log.e("SearchProduct", "networkCallSqMM request = " + dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }


    /**
     * Fetches colors for the chosen core and Square MM. CORE is read from textViewCore, so the
     * Core dropdown must still show the choice that led here.
     */
    private void networkCallColor(String siteValue) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "Color");

            }
        };


        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("COLORS_BY_WNC_CORE_SQAUREMM");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
        dotFormPost.getPostData().put("SQAUREMM", siteValue);
        dotFormPost.getPostData().put("SHIP_TO", shipTo);
        dotFormPost.getPostData().put("BILL_TO", billTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
        Log.e("SearchProduct", "networkCallColor request = " + dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }


    /**
     * Fetches UOM descriptions filtered by the core and Square MM read from their text views plus
     * the color passed in; for example, core 3, Square MM 2.5 and color Red give CORE=3,
     * SQAUREMM=2.5 and COLOR=Red.
     */
    private void networkCallUomDesc(String siteValue) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "UomDesc");

            }
        };


        dotFormPost = new DotFormPost();
        dotFormPost.setDocId("UOMDESC_BY_WNC_CORE_SQAUREMM_COLOR");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
        dotFormPost.getPostData().put("SQAUREMM", textViewSqMM.getText().toString());
        dotFormPost.getPostData().put("COLOR", siteValue);
        dotFormPost.getPostData().put("SHIP_TO", shipTo);
        dotFormPost.getPostData().put("BILL_TO", billTo);
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
        Log.e("SearchProduct", "networkCallColor request = " + dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * A what of 0 stores the current dotFormPost as a recent request with empty status fields, and
     * a what of 1 unpacks a SearchResponse and refills the dropdown named by uniqueDropDown. Any
     * other what is ignored, and exceptions, including a failed cast, are caught and printed.
     */
    public void handleResponse(Message msg, String uniqueDropDown) {
        try {
            if (msg.what == 0) {


                storeRecentRequest(null, false);


            } else if (msg.what == 1) {

                NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                SearchResponse responseData = (SearchResponse) networkHelper.getResponseData();

                ArrayList<ArrayList<String>> searchRecordList = responseData.getSearchRecord();

                Log.e("@@@@@@@@", "searchRecordList size = " + searchRecordList.size());

                // These names match the ones given by the handlers in the four networkCall
                // methods.
                if (uniqueDropDown.equals("Core")) {
                    setDropDownValues(searchRecordList, "Select Core", dropDownCore, layoutRightSideDropDownCore);

                } else if (uniqueDropDown.equals("Color")) {
                    setDropDownValues(searchRecordList, "Select Color", dropDownColor, layoutRightSideDropDownColor);

                } else if (uniqueDropDown.equals("SQMM")) {
                    setDropDownValues(searchRecordList, "Select Square MM", dropDownSqMM, layoutRightSideDropDownSqMM);

                } else if (uniqueDropDown.equals("UomDesc")) {
                    setDropDownValues(searchRecordList, "Select UOM Description", dropDownUomDesc, layoutRightSideDropDownUomDesc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a recent-request row keyed by the logged-in user name, module id and dotFormPost's
     * max doc id, and first deletes the existing row when deleteDotForm is true. With a body, the
     * row holds its tracker number, submit status and message; without one, those three are empty
     * strings. Form type, id and header come from the dotForm field.
     */
    public void storeRecentRequest(DocPostResponse body, boolean deleteDotForm/* will delete or not*/) {
        try {
            if (deleteDotForm) {
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            }
            if (body != null) {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), body.getTrackerNumber(), body.getSubmitStatus(), body.getSubmittedMessage(), dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            } else {
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(), "", "", "", dotForm.getFormType(), dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }
            // Cleared after saving; the next networkCall method assigns a new post. Any Throwable
            // above is printed and goes no further.
            dotFormPost = null;

        } catch (Throwable th) {
            th.printStackTrace();


        }
    }


    /**
     * Builds an array with the placeholder at index 0 and each record's first column after it, so
     * records [["2"],["4"]] give {"Select Core","2","4"}, and an empty list leaves only the
     * placeholder. The same array serves as keys and labels, and index 0 is selected so the
     * placeholder shows.
     */
    private void setDropDownValues(ArrayList<ArrayList<String>> searchRecordList, String chooseAtValue, XMWDropdown dropDown, LinearLayout layoutRightSideDropDown) {


        int totalRecord = searchRecordList.size() + 1;//1 added for Default Select

        String[] arrayKeyValueNew = new String[totalRecord];


        arrayKeyValueNew[0] = chooseAtValue;

        for (int i = 0; i < searchRecordList.size(); i++) {

            ArrayList<String> searchRecordfield = searchRecordList.get(i);

            arrayKeyValueNew[i + 1] = searchRecordfield.get(0);

        }
        final XMWDropdownPopup popup = new XMWDropdownPopup(activity);

        // The right side's click listener is removed before and after reconfiguring, and a new one
        // is attached at the end, so the popup opened by a tap uses this array.
        layoutRightSideDropDown.setOnClickListener(null);
        dropDown.configureAgainSearchProducts(activity, arrayKeyValueNew, arrayKeyValueNew, false, popup);

        dropDown.setSelectedItemsIndex(0);
        dropDown.configureSelectedItemSearchProducts(activity);
        dropDown.setDisable(false);
        layoutRightSideDropDown.setOnClickListener(null);


        List<String> siteInArray = new ArrayList<String>();

        // A null label from a record whose first column is null becomes a single space, and
        // receiverAction treats a Core choice of a single space like the placeholder.
        for (int i = 0; i < totalRecord; i++) {
            if (arrayKeyValueNew[i] == null) {
                siteInArray.add(" ");
            } else if (arrayKeyValueNew[i] != null) {
                siteInArray.add(arrayKeyValueNew[i]);
            }
        }

        // Maps each position to its label, for example {0:"Select Core", 1:"2", 2:"4"}, and the
        // popup receives it together with the list.
        HashMap<Integer, String> map = createHashmap(siteInArray);

        layoutRightSideDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is rebuilt on every tap from the captured array and holds the same
                // entries as siteInArray.
                List<String> siteInArray1 = new ArrayList<String>();

                for (int i = 0; i < arrayKeyValueNew.length; i++) {
                    if (arrayKeyValueNew[i] == null) {
                        siteInArray1.add(" ");
                    } else if (arrayKeyValueNew[i] != null) {

                        siteInArray1.add(arrayKeyValueNew[i]);

                    }
                }
                popup.showPopupListSearchProducts(siteInArray1, 0, map);
            }
        });
    }

    /**
     * Returns a dropdown to its single placeholder entry using configureAgain and
     * configureSelectedItem rather than the SearchProducts variants. The click listener is removed
     * and no new one is attached, so tapping the right side does nothing until setDropDownValues
     * fills the dropdown again.
     */
    private void resetDropdown(XMWDropdown dropDown, LinearLayout layoutRightSideDropDown, String chooseAtValue) {

        String[] arrayKeyValueNew = new String[1];
        arrayKeyValueNew[0] = chooseAtValue;
        layoutRightSideDropDown.setOnClickListener(null);
        dropDown.configureAgain(activity, arrayKeyValueNew, arrayKeyValueNew, false);
        dropDown.setSelectedItemsIndex(0);
        dropDown.configureSelectedItem();
        dropDown.setDisable(false);

    }


    /**
     * Keys are list positions, so duplicate labels keep separate entries, and an empty list gives
     * an empty map.
     */
    public HashMap<Integer, String> createHashmap(List<String> siteInArray) {
        HashMap<Integer, String> map = new HashMap<>();

        for (int i = 0; i < siteInArray.size(); i++)
            map.put(i, siteInArray.get(i));

        return map;

    }


    /**
     * Handles a choice in one cascading dropdown: fieldId names the dropdown and keyLOB is the
     * chosen value. Any change resets every dropdown below it, and a real value also fetches the
     * next level. A fieldId other than the Core, Square MM and Color tags does nothing, because
     * UOM Description has no level below it.
     */
    public void receiverAction(String keyLOB, String fieldId) {

        Log.e("SearchProducts", "receiverAction....................");

        Log.e("SearchProducts", "onReceive- keyLob = " + keyLOB);

        if (fieldId.equals("CORE_SEARCH_PRODUCTS")) {
            // TextUtils.isEmpty covers both null and empty, while the Square MM and Color branches
            // call equals on keyLOB directly, so they need it non-null.
            if (TextUtils.isEmpty(keyLOB)) {
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            } else if (keyLOB.equals("Select Core") || keyLOB.equals("Null") || keyLOB.equals(" ")) {
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            } else {
                // The fetch goes first, but the response arrives later through the Handler, so the
                // three resets below always run before the Square MM list is refilled.
                networkCallSqMM(keyLOB);
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            }
        } else if (fieldId.equals("SQ_MM_SEARCH_PRODUCTS")) {
            // Only the placeholder counts as no choice at this level.
            if (keyLOB.equals("Select Square MM")) {
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            } else {
                // Passes the Square MM choice, and networkCallColor reads the core from
                // textViewCore.
                networkCallColor(keyLOB);
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            }
        } else if (fieldId.equals("COLOR_SEARCH_PRODUCTS")) {
            if (keyLOB.equals("Select Color")) {
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            } else {
                // The color choice becomes COLOR in the UOM Description request.
                networkCallUomDesc(keyLOB);
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");

            }
        }

    }
}
