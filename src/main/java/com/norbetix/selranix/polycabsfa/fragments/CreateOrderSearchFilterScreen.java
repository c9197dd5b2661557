/*
 * Shows a product search filter with four dropdowns (Core, Square MM, Color, UOM Description),
 * scoped by the category node, ship-to, bill-to and business vertical passed to the constructor.
 * Building the view fetches the Core list. Each selection that arrives through receiverAction
 * requests the next list, and handleResponse fills the matching dropdown when the reply comes
 * back. The Search button posts every choice that is not a placeholder. When flag is false, the
 * results open a checkbox dialog, and the checked rows go to the registered XmwSpaDataListener as
 * ProductDescriptionData. The dotFormPost field is shared state: each request replaces it, and
 * storeRecentRequest reads it and then clears it.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWDropdownPopup;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a DashBoardActivity, because onCreate casts getActivity() to that type before
 * any view is built.
 */
public class CreateOrderSearchFilterScreen extends XMWFragment {
    XMWActivity activity;
    /**
     * Holds the most recent request built by any network call. storeRecentRequest reads its max
     * doc id and then sets it to null.
     */
    DotFormPost dotFormPost;
    /**
     * Must contain primaryCategory, primarySubCategory, secondaryItemCategory and
     * secondaryItemSubCategory. Every request copies all four into its post data.
     */
    JSONObject selranixCatNode;
    String shipTo,billTo;
    String businessVertical;
    TextView headline;
    XMWLinearLayout linearLayout;
    Button buttonSearch;
    XMWDialog dialog = null;
    /**
     * When false, a successful search also opens the checkbox selection dialog from openDialog.
     */
    boolean flag;
    /**
     * Holds the last search reply. setDataInModel reads rows from it by the checked positions, so
     * it must be the same reply the open dialog was built from.
     */
    SearchResponse searchResponse;
    LinearLayout layoutRightSideDropDownCore, layoutRightSideDropDownColor, layoutRightSideDropDownSqMM, layoutRightSideDropDownUomDesc;
    TextView textViewCore, textViewColor, textViewSqMM, textViewUomDesc;
    /**
     * Row indexes checked in the selection dialog, as reported by the adapter. It is null from the
     * moment a dialog opens until the first check change.
     */
    ArrayList<Integer> positions;
    XMWDropdown dropDownCore, dropDownColor, dropDownSqMM, dropDownUomDesc;
    SingleTon singleTon;
    SharedPrefMedi sharedPrefMedi;
    SearchFieldUtilsRowElements searchFieldUtilsRowElements;
    DotForm dotForm;
    /**
     * Receives the checked products. While it is null, sendData passes nothing on.
     */
    XmwSpaDataListener spaDataListener = null;
    String jsonStringCatNodeObject;
    /**
     * Callback that receives the products picked in the selection dialog, one entry per checked
     * row.
     */
    public interface XmwSpaDataListener {
        void SpaDataHandler(ArrayList<ProductDescriptionData> data);

    }
    /**
     * Only stores its arguments; no request is made until onCreateView runs.
     */
    public CreateOrderSearchFilterScreen(JSONObject selranixCatNode, String businessVertical, DotForm dotForm, SearchFieldUtilsRowElements searchFieldUtilsRowElements,String shipTo,String billTo,boolean flag) {
        this.selranixCatNode=selranixCatNode;
        this.businessVertical = businessVertical;
        this.dotForm = dotForm;
        this.searchFieldUtilsRowElements=searchFieldUtilsRowElements;
        this.shipTo = shipTo;
        this.billTo = billTo;
        this.flag = flag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if any other activity hosts this fragment.
        this.activity = (DashBoardActivity) getActivity();
        singleTon = SingleTon.getInstance();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        singleTon.setSecondsReceiverFired(0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_order_search_filter_screen, container, false);
        // The order matters. addComponents uses the layout that inflateScreen finds, and the reply
        // to networkCallCore fills dropDownCore, which addComponents creates.
        inflateScreen(view);
        addComponents();
        setTypeFace();
        // Only the Core list is fetched up front. The other three lists are loaded as earlier
        // selections come in through receiverAction.
        networkCallCore();
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkCallSearchAction();
            }
        });
        return view;
    }

    private void inflateScreen(View view) {
        headline = view.findViewById(R.id.headline);
        linearLayout = view.findViewById(R.id.layout);
        buttonSearch = view.findViewById(R.id.button_search);
    }

    /**
     * Each dropdown starts with only its placeholder entry. The view tags given here must stay
     * equal to the strings receiverAction compares against fromBroadCast, or selections no longer
     * cascade.
     */
    private void addComponents() {
        String keyVal[] = UtilsSelranix.getArrayKeyReset("CORE", "Select Core");
        String valueVal[] = UtilsSelranix.getArrayValuesReset("CORE", "Select Core");
        String keyVal1[] = UtilsSelranix.getArrayKeyReset("COLOR", "Select Color");
        String valueVal1[] = UtilsSelranix.getArrayValuesReset("COLOR", "Select Color");
        String keyVal2[] = UtilsSelranix.getArrayKeyReset("SQAUREMM", "Select Square MM");
        String valueVal2[] = UtilsSelranix.getArrayValuesReset("SQAUREMM", "Select Square MM");
        String keyVal3[] = UtilsSelranix.getArrayKeyReset("UOMDESC", "Select UOM Description");
        String valueVal3[] = UtilsSelranix.getArrayValuesReset("UOMDESC", "Select UOM Description");
        // Added in cascade order, so the lists appear top to bottom as Core, Square MM, Color and
        // UOM Description.
        ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyVal, "CORE_ADD_PRODUCTS", "", valueVal, null, false, 0, false);
        ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyVal2, "SQ_MM_ADD_PRODUCTS", "", valueVal2, null, false, 0, false);
        ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyVal1, "COLOR_ADD_PRODUCTS", "", valueVal1, null, false, 0, false);
        ClientConstants.COMPONET_DRAW.addDropdownSearchProduct(activity, linearLayout, keyVal3, "UOM_DESC_ADD_PRODUCTS", "", valueVal3, null, false, 0, false);
        dropDownCore = (XMWDropdown) linearLayout.findViewWithTag("CORE_ADD_PRODUCTS");
        dropDownColor = (XMWDropdown) linearLayout.findViewWithTag("COLOR_ADD_PRODUCTS");
        dropDownSqMM = (XMWDropdown) linearLayout.findViewWithTag("SQ_MM_ADD_PRODUCTS");
        dropDownUomDesc = (XMWDropdown) linearLayout.findViewWithTag("UOM_DESC_ADD_PRODUCTS");
        // The right-side text view of each dropdown shows its current choice. Later requests and
        // the search read the selection from these text views, not from the dropdown itself.
        layoutRightSideDropDownCore = dropDownCore.findViewById(R.id.rightSide);
        textViewCore = layoutRightSideDropDownCore.findViewById(R.id.rightTextView);
        layoutRightSideDropDownColor = dropDownColor.findViewById(R.id.rightSide);
        textViewColor = layoutRightSideDropDownColor.findViewById(R.id.rightTextView);
        layoutRightSideDropDownSqMM = dropDownSqMM.findViewById(R.id.rightSide);
        textViewSqMM = layoutRightSideDropDownSqMM.findViewById(R.id.rightTextView);
        layoutRightSideDropDownUomDesc = dropDownUomDesc.findViewById(R.id.rightSide);
        textViewUomDesc = layoutRightSideDropDownUomDesc.findViewById(R.id.rightTextView);

    }

    private void setTypeFace() {
        headline.setTypeface(XmwUtils.getFont(activity, 1));
        buttonSearch.setTypeface(XmwUtils.getFont(activity, 2));
    }

    /**
     * Requests the cores for the category node. The reply reaches handleResponse tagged Core,
     * which fills dropDownCore.
     */
    private void networkCallCore() {
        // Created during onCreateView, so the Handler is bound to the main thread's looper and
        // handleResponse may update views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "Core");
            }
        };
        try {
            dotFormPost = new DotFormPost();
            dotFormPost.setDocId("CORES_BY_CAT_TREE");
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.getPostData().put("SEARCH_TEXT", "");
            dotFormPost.getPostData().put("SEARCH_BY", "SBN");
            // getString throws when a key is missing from selranixCatNode. The catch only logs, so
            // the request below is still sent with the fields put before the failing key.
            dotFormPost.getPostData().put("PRY_ITEMCATEGORY",selranixCatNode.getString("primaryCategory"));
            dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY",selranixCatNode.getString("primarySubCategory"));
            dotFormPost.getPostData().put("SECOND_ITEMCATEGORY",selranixCatNode.getString("secondaryItemCategory"));
            dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY",selranixCatNode.getString("secondaryItemSubCategory"));
            dotFormPost.getPostData().put("SHIP_TO", shipTo);
            dotFormPost.getPostData().put("BILL_TO", billTo);
            dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
            dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CreateOrderSearchFilterScreen", "networkCallCore request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * key is the chosen core. The reply reaches handleResponse tagged SQMM and fills the Square MM
     * dropdown.
     */
    private void networkCallSqMM(String key) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "SQMM");
            }
        };
        try {
            dotFormPost = new DotFormPost();
            dotFormPost.setDocId("SQAUREMM_BY_WNC_CORE");
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.getPostData().put("SEARCH_TEXT", "");
            dotFormPost.getPostData().put("SEARCH_BY", "SBN");
            dotFormPost.getPostData().put("CORE", key);
            dotFormPost.getPostData().put("PRY_ITEMCATEGORY",selranixCatNode.getString("primaryCategory"));
            dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY",selranixCatNode.getString("primarySubCategory"));
            dotFormPost.getPostData().put("SECOND_ITEMCATEGORY",selranixCatNode.getString("secondaryItemCategory"));
            dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY",selranixCatNode.getString("secondaryItemSubCategory"));
            dotFormPost.getPostData().put("SHIP_TO", shipTo);
            dotFormPost.getPostData().put("BILL_TO", billTo);
            dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
            dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CreateOrderSearchFilterScreen", "networkCallSqMM request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * key is the Square MM just picked, because receiverAction passes only the newest choice. The
     * core is therefore read back from its text view.
     */
    private void networkCallColor(String key) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "Color");
            }
        };
        try {
            dotFormPost = new DotFormPost();
            dotFormPost.setDocId("COLORS_BY_WNC_CORE_SQAUREMM");
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.getPostData().put("SEARCH_TEXT", "");
            dotFormPost.getPostData().put("SEARCH_BY", "SBN");
            dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
            dotFormPost.getPostData().put("SQAUREMM", key);
            dotFormPost.getPostData().put("PRY_ITEMCATEGORY",selranixCatNode.getString("primaryCategory"));
            dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY",selranixCatNode.getString("primarySubCategory"));
            dotFormPost.getPostData().put("SECOND_ITEMCATEGORY",selranixCatNode.getString("secondaryItemCategory"));
            dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY",selranixCatNode.getString("secondaryItemSubCategory"));
            dotFormPost.getPostData().put("SHIP_TO", shipTo);
            dotFormPost.getPostData().put("BILL_TO", billTo);
            dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
            dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CreateOrderSearchFilterScreen", "networkCallColor request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Sends all three earlier choices: core and Square MM from their text views, and the color
     * just picked as key. The reply fills the UOM Description dropdown.
     */
    private void networkCallUomDesc(String key) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg, "UomDesc");
            }
        };
        try {
            dotFormPost = new DotFormPost();
            dotFormPost.setDocId("UOMDESC_BY_WNC_CORE_SQAUREMM_COLOR");
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.getPostData().put("SEARCH_TEXT", "");
            dotFormPost.getPostData().put("SEARCH_BY", "SBN");
            dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
            dotFormPost.getPostData().put("SQAUREMM", textViewSqMM.getText().toString());
            dotFormPost.getPostData().put("COLOR", key);
            dotFormPost.getPostData().put("PRY_ITEMCATEGORY",selranixCatNode.getString("primaryCategory"));
            dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY",selranixCatNode.getString("primarySubCategory"));
            dotFormPost.getPostData().put("SECOND_ITEMCATEGORY",selranixCatNode.getString("secondaryItemCategory"));
            dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY",selranixCatNode.getString("secondaryItemSubCategory"));
            dotFormPost.getPostData().put("SHIP_TO", shipTo);
            dotFormPost.getPostData().put("BILL_TO", billTo);
            dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
            dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("CreateOrderSearchFilterScreen", "networkCallColor request = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Builds and sends the final search. searchPost is final so the Handler can pass that same
     * request on to the result list.
     */
    private void networkCallSearchAction() {
        final DotFormPost searchPost = new DotFormPost();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Only what == 1 is handled; any other value leaves the screen unchanged.
                    if (msg.what == 1) {
                        // Closes a no-records dialog left open by an earlier search before this
                        // result is shown.
                        if (dialog != null)
                            dialog.dismiss();

                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                        searchResponse = (SearchResponse) networkHelper.getResponseData();
                        // Gives one label per record in record order, so a label's index is also
                        // its row index in searchResponse.
                        List<String> listStrings = makeListViewDataForSearch(searchResponse.getSearchRecord());
                        // With flag false, the checkbox dialog opens before the empty check. The
                        // check below still runs afterwards either way.
                        if(!flag)
                        {
                            openDialog(listStrings);
                        }
                        if (listStrings == null || listStrings.size() == 0) {
                            // Kept in the field so the next successful search can dismiss it at
                            // the top of this handler.
                            dialog = new XMWDialog(activity);
                            dialog.setMessage(activity.getResources().getString(R.string.no_records));
                            DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    dialog.dismiss();
                                }
                            };
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), clickOk);
                            dialog.show();
                            return;
                        }
                        else
                        {
                            // The result list is given the search request built in
                            // networkCallSearchAction.
                            searchFieldUtilsRowElements.showSearchedItemListSearchProducts(activity, searchResponse, searchPost, listStrings);
                        }

                    }
                } catch (Exception e) {
                    // Any failure while reading or showing the result is only printed, and nothing
                    // is shown.
                    System.out.println("Error " + e.getMessage());
                }
            }
        };

        // The text shown in each dropdown is the selection. Placeholder text or an empty string
        // means nothing was chosen.
        String keyValCore = textViewCore.getText().toString();
        String keyValColor = textViewColor.getText().toString();
        String keyValSqMM = textViewSqMM.getText().toString();
        String keyValUomDesc = textViewUomDesc.getText().toString();

        // Points the shared dotFormPost at this search, so a later storeRecentRequest call would
        // record it.
        dotFormPost = searchPost;
        dotFormPost.setDocId("MATERIAL_LOB_TREE_JDBC");
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", "");
        dotFormPost.getPostData().put("SEARCH_BY", "SBN");
        dotFormPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL", businessVertical);
        dotFormPost.getPostData().put("SHIP_TO", shipTo);
        dotFormPost.getPostData().put("BILL_TO", billTo);

        try {
            dotFormPost.getPostData().put("PRY_ITEMCATEGORY",selranixCatNode.getString("primaryCategory"));
            dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY",selranixCatNode.getString("primarySubCategory"));
            dotFormPost.getPostData().put("SECOND_ITEMCATEGORY",selranixCatNode.getString("secondaryItemCategory"));
            dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY",selranixCatNode.getString("secondaryItemSubCategory"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A filter is sent only when its text is neither the placeholder nor empty. For example,
        // Core "3" with Color "Select Color" sends CORE=3 and no COLOR key.
        if (!keyValCore.equals("Select Core")) {
            if (!keyValCore.equals(""))
                dotFormPost.getPostData().put("CORE", textViewCore.getText().toString());
        }
        if (!keyValColor.equals("Select Color")) {
            if (!keyValColor.equals(""))
                dotFormPost.getPostData().put("COLOR", textViewColor.getText().toString());
        }
        if (!keyValSqMM.equals("Select Square MM")) {
            if (!keyValSqMM.equals(""))
                dotFormPost.getPostData().put("SQAUREMM", textViewSqMM.getText().toString());
        }
        if (!keyValUomDesc.equals("Select UOM Description")) {
            if (!keyValUomDesc.equals(""))
                dotFormPost.getPostData().put("UOMDESC", textViewUomDesc.getText().toString());
        }

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * Shows every result label with a checkbox inside an AlertDialog that uses the itemsspasearch
     * layout.
     */
    private void openDialog(List<String> listStrings) {
        // Cleared so that checks from an earlier dialog are not carried into this one.
        positions = null;
        View meInflater = LayoutInflater.from(getActivity()).inflate(R.layout.itemsspasearch,null);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(meInflater);
        Button button =  meInflater.findViewById(R.id.button_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // positions is cleared when the dialog opens and set by the adapter's check
                // callback. Without any check, OK
                // just closes the dialog.
                if(positions!=null){
                    alertDialog.dismiss();
                    setDataInModel();
                    // Runs after setDataInModel, so the listener already has the products when the
                    // fragments tagged createOrderSearchFilterScreen and safc are removed.
                    UtilsSelranix.removeFragments(activity, "createOrderSearchFilterScreen");
                    UtilsSelranix.removeFragments(activity,"safc");
                }
                else{
                    alertDialog.dismiss();
                }
                }
        });
        RecyclerView recyclerView = meInflater.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports the whole list of checked positions on each change, so the field
        // holds the latest set.
        recyclerView.setAdapter(new SpaSerachItems(getActivity(), listStrings, new SpaSerachItems.OnItemClickListener() {
            @Override
            public void onItemCheckChange(ArrayList<Integer> positions) {
                CreateOrderSearchFilterScreen.this.positions = positions;
            }
        }
        ));
        alertDialog.show();
        // Touching outside the dialog does not close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Copies each checked row by column position, from 0 (item number) to 17 (secondary
     * subcategory). Every checked record must have at least 18 columns, or get throws
     * IndexOutOfBoundsException and no products are sent.
     */
    private void setDataInModel() {
        ArrayList<ProductDescriptionData> products = new ArrayList<>();
        for(int i=0; i<positions.size(); i++)
        {
            ProductDescriptionData pvData = new ProductDescriptionData();
            // The position is both the label index in the dialog and the record index in
            // searchResponse, because labels are built one per record in order.
            int position = positions.get(i);
            pvData.setItemNo(searchResponse.getSearchRecord().get(position).get(0));
            pvData.setShortDesc(searchResponse.getSearchRecord().get(position).get(1));
            pvData.setInventoryItemId(searchResponse.getSearchRecord().get(position).get(2));
            pvData.setUnit(searchResponse.getSearchRecord().get(position).get(3));
            pvData.setColor(searchResponse.getSearchRecord().get(position).get(4));
            pvData.setCore(searchResponse.getSearchRecord().get(position).get(5));
            pvData.setSquareMm(searchResponse.getSearchRecord().get(position).get(6));
            pvData.setVoltage(searchResponse.getSearchRecord().get(position).get(7));
            pvData.setUomDesc(searchResponse.getSearchRecord().get(position).get(8));
            pvData.setListPrice(searchResponse.getSearchRecord().get(position).get(9));
            pvData.setInvoice_Desc(searchResponse.getSearchRecord().get(position).get(10));
            pvData.setIsCode(searchResponse.getSearchRecord().get(position).get(11));
            pvData.setFavorite(searchResponse.getSearchRecord().get(position).get(12));
            pvData.setPackingSize(searchResponse.getSearchRecord().get(position).get(13));
            pvData.setCustomGroupCode(searchResponse.getSearchRecord().get(position).get(14));
            pvData.setPrySubItemCategory(searchResponse.getSearchRecord().get(position).get(15));
            pvData.setSecondItemCategory(searchResponse.getSearchRecord().get(position).get(16));
            pvData.setSecondSubItemCategory(searchResponse.getSearchRecord().get(position).get(17));
            products.add(pvData);

        }
        // All checked rows go to the listener together, in the order the adapter listed them.
        sendData(products);
    }
    private void sendData(ArrayList<ProductDescriptionData> spaData){
        if(getSpaData()!=null)
        {
            getSpaData().SpaDataHandler(spaData);
        }
    }

    /**
     * what 0 stores the current request as a recent request with empty tracker fields. what 1
     * reads the search records and refills the dropdown named by isFrom. An unknown isFrom does
     * nothing, and any exception is only printed.
     */
    public void handleResponse(Message msg, String isFrom) {
        try {
            if (msg.what == 0) {
                // Passing null selects the branch that stores empty tracker number, status and
                // message. After storing, dotFormPost is null until the next request.
                storeRecentRequest(null, false);
            } else if (msg.what == 1) {
                ArrayList<ArrayList<String>> arraySearch = ((SearchResponse) ((NetworkHelperImpl) msg.obj).getResponseData()).getSearchRecord();
                if (isFrom.equals("Core")) {
                    setDropDownValues(arraySearch, "Select Core", dropDownCore, layoutRightSideDropDownCore);
                } else if (isFrom.equals("Color")) {
                    setDropDownValues(arraySearch, "Select Color", dropDownColor, layoutRightSideDropDownColor);
                } else if (isFrom.equals("SQMM")) {
                    setDropDownValues(arraySearch, "Select Square MM", dropDownSqMM, layoutRightSideDropDownSqMM);
                } else if (isFrom.equals("UomDesc")) {
                    setDropDownValues(arraySearch, "Select UOM Description", dropDownUomDesc, layoutRightSideDropDownUomDesc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records are keyed by the logged-in user name, module id and the request's max doc id. With
     * isDelete, the entry with that key is removed before the new one is written. This must run
     * while dotFormPost still holds the request in question, and any Throwable is caught and
     * printed.
     */
    public void storeRecentRequest(DocPostResponse textstring, boolean isDelete) {
        try {
            if (isDelete)
                RecentRequestDB.getInstance(activity).deleteData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId());
            if (textstring != null) {
                // When a post response is given, its tracker number, submit status and message are
                // stored with the form type, form id, request and screen header.
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(),textstring.getTrackerNumber(),textstring.getSubmitStatus(),textstring.getSubmittedMessage(),dotForm.getFormType(),dotForm.getFormId(),dotFormPost,dotForm.getScreenHeader());
            } else
                RecentRequestDB.getInstance(activity).putRecentRequestData(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getModuleId(), dotFormPost.getMaxDocId(),"","","", dotForm.getFormType(),dotForm.getFormId(),dotFormPost,dotForm.getScreenHeader());
            dotFormPost = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Puts selectValue first, then column 0 of each record. For example, 3 records become 4
     * entries with the placeholder at index 0. The same array serves as both keys and values.
     */
    private void setDropDownValues(final ArrayList<ArrayList<String>> listValues, String selectValue, final XMWDropdown dropDown, final LinearLayout layoutRightSideDropDown) {
        final String arrayKeyValueNew[] = new String[listValues.size() + 1];
        arrayKeyValueNew[0] = selectValue;

        for (int i = 0; i < listValues.size(); i++) {
            arrayKeyValueNew[i + 1] = listValues.get(i).get(0);
        }

        final XMWDropdownPopup popup = new XMWDropdownPopup(activity);
        // The old click listener is cleared before reconfiguring, and a new one is set at the end
        // of this method.
        layoutRightSideDropDown.setOnClickListener(null);
        dropDown.configureAgainSearchProducts(activity, arrayKeyValueNew, arrayKeyValueNew, false, popup);

        // Index 0 is the placeholder, so each refill shows the placeholder text, and the text view
        // reads as no choice until the user picks again.
        dropDown.setSelectedItemsIndex(0);
        dropDown.configureSelectedItemSearchProducts(activity);
        dropDown.setDisable(false);

        List<String> listStrings = new ArrayList<>();
        for (int i = 0; i < arrayKeyValueNew.length; i++) {
            // A null entry becomes a single space. receiverAction treats a Core choice of " " as
            // no choice.
            if (arrayKeyValueNew[i] == null) {
                listStrings.add(" ");
            } else if (arrayKeyValueNew[i] != null) {
                listStrings.add(arrayKeyValueNew[i]);
            }
        }
        // Maps each list index to its label. For example, 0 maps to the placeholder and 1 to the
        // first record's value.
        final HashMap<Integer, String> map = createHashmap(listStrings);
        layoutRightSideDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the same list from the captured array each time the right side is
                // tapped.
                List<String> listStrings = new ArrayList<>();
                for (int i = 0; i < arrayKeyValueNew.length; i++) {
                    if (arrayKeyValueNew[i] == null) {
                        listStrings.add(" ");
                    } else if (arrayKeyValueNew[i] != null) {
                        listStrings.add(arrayKeyValueNew[i]);
                    }
                }
                popup.showPopupListSearchProducts(listStrings, 0, map);
            }
        });
    }

    /**
     * Leaves the placeholder as the only entry and removes the right-side click listener that
     * setDropDownValues set, until a later reply refills the list.
     */
    private void resetDropdown(XMWDropdown dropDown, LinearLayout layoutRightSideDropDown, String valueToReset) {
        String arrayValueNew[] = {valueToReset};
        layoutRightSideDropDown.setOnClickListener(null);
        dropDown.configureAgain(activity, arrayValueNew, arrayValueNew, false);
        dropDown.setSelectedItemsIndex(0);
        dropDown.configureSelectedItem();
        dropDown.setDisable(false);
    }

    /**
     * Keys are the list indexes 0 to n-1, in list order. An empty list gives an empty map.
     */
    public HashMap<Integer, String> createHashmap(List<String> listAgents) {
        HashMap<Integer, String> map = new HashMap<>();
        for (int k = 0; k < listAgents.size(); k++) {
            map.put(k, listAgents.get(k));
        }
        return map;
    }

    /**
     * Builds one label per record by joining its columns: every column but the last is followed by
     * a space, and the last is wrapped in parentheses. For example ["1001", null, "PCS"] gives
     * "1001  (PCS)", because a null column becomes a single space. An empty record gives "". A
     * null record list gives an empty list, which shows the no-records dialog.
     */
    protected ArrayList makeListViewDataForSearch(ArrayList recordsVec) {
        ArrayList list = new ArrayList();
        int i;
        for (i = 0; recordsVec != null && i < recordsVec.size(); i++) {
            ArrayList str = (ArrayList) recordsVec.get(i);
            String label = "";
            for (int j = 0; j < str.size(); j++) {
                if (j != str.size() - 1) {
                    if (str.get(j) != null)
                        label += str.get(j) + " ";
                    else
                        label += " ";
                } else {
                    if (str.get(j) != null)
                        label += "(" + str.get(j) + ")";
                    else
                        label += " ";

                }
            }
            list.add(label);
        }
        return list;
    }

    /**
     * Selections cascade Core, then Square MM, then Color, then UOM Description. A real choice
     * fetches the next list and resets that list and every list after it to its placeholder. A
     * placeholder choice only resets the lists after it.
     */
    public void receiverAction(String getSelectedKey, String fromBroadCast) {
        if (fromBroadCast.equals("CORE_ADD_PRODUCTS")) {
            // An empty or null key from the Core dropdown resets the three lists below it without
            // a request.
            if (TextUtils.isEmpty(getSelectedKey)) {
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            } else if (getSelectedKey.equals("Select Core") || getSelectedKey.equals("Null") || getSelectedKey.equals(" ")) {
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            } else {
                // The response arrives later through the Handler, so the resets below run before
                // the Square MM list is refilled.
                networkCallSqMM(getSelectedKey);
                resetDropdown(dropDownSqMM, layoutRightSideDropDownSqMM, "Select Square MM");
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            }
        } else if (fromBroadCast.equals("SQ_MM_ADD_PRODUCTS")) {
            // Only the exact placeholder counts as no choice here. Any other text, including " ",
            // starts a Color request.
            if (getSelectedKey.equals("Select Square MM")) {
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            } else {
                networkCallColor(getSelectedKey);
                resetDropdown(dropDownColor, layoutRightSideDropDownColor, "Select Color");
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            }
        } else if (fromBroadCast.equals("COLOR_ADD_PRODUCTS")) {
            // Choosing a color can only change the UOM Description list, so that is the only list
            // reset.
            if (getSelectedKey.equals("Select Color")) {
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            } else {
                networkCallUomDesc(getSelectedKey);
                resetDropdown(dropDownUomDesc, layoutRightSideDropDownUomDesc, "Select UOM Description");
            }
        }
    }
    /**
     * Must be called before the user presses OK in the selection dialog; otherwise sendData has no
     * listener and the checked products go nowhere.
     */
    public void addSpaData(XmwSpaDataListener spaDataListener){
        this.spaDataListener = spaDataListener;
    }

    public XmwSpaDataListener getSpaData(){
        return this.spaDataListener;
    }
}
