/*
 * Shows a product search screen built around a parent search helper: a text field, a search-by
 * radio group, a search button handled by that helper, and a category tree fetched from the
 * product catalog service. The constructor must supply the helper and the form state before the
 * view is built. Once the view exists, the business vertical is sent to fetch the tree. Each
 * top-level category and its nested childList entries become tree nodes. Tapping a leaf sends that
 * node's category fields to fetch products, which the parent helper then displays.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.CategoryResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.CategoryTreeAdapter;
import com.norbetix.xmw.util.CategoryTreeEventListener;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

/**
 * Acts as the tree's event listener, so leaf taps reported by the CategoryTreeAdapter come back to
 * leafNodeClicked.
 */
public class ProductSearchFragmentPoly extends Fragment implements CategoryTreeEventListener{

    XMWActivity activity;

    /**
     * Business vertical sent with the category tree request; starts empty, is taken from the
     * dependent values in the constructor, and can be replaced through setProductDivision.
     */
    String businessVertical = "";

    public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";

    public final String SEARCH_BY = "SEARCH_BY";

    public static final String SEARCH_TEXT = "SEARCH_TEXT";

    public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be attached to a DashBoardActivity; any other host
        // throws ClassCastException here.
        activity = (DashBoardActivity) getActivity();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, the fragment has lost the parent screen's search helper and
        // post, which no Bundle can carry, so it closes and the parent screen shows again.
        if (searchFieldUtilsRowElements == null) {
            getParentFragmentManager().popBackStack();
            return null;
        }
        // With a null root, layout parameters declared on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.xmw_productsearchfragment, null);
        XMWLinearLayout mainLayout = (XMWLinearLayout) view.findViewById(R.id.main_linearss);

        ClientConstants.COMPONET_DRAW.addHeader(activity,mainLayout,activity.getResources().getString(R.string.search));
        ClientConstants.COMPONET_DRAW.addEditText(activity,mainLayout,null,SEARCH_TEXT_FIELD_ID,activity.getResources().getString(R.string.search),null,true,"","",0);

        SearchFieldUtilsRowElements searchUtil = new SearchFieldUtilsRowElements();

        // The helper returns a two-element array built from searchBy, with the keys at index 0 and
        // the display values at index 1, both as String arrays.
        Object[] searchByObjArr = searchUtil.getRadioGroup(searchBy);

        String[] searchByKeys = (String[]) searchByObjArr[0];
        String[] searchByValues = (String[]) searchByObjArr[1];

        ClientConstants.COMPONET_DRAW.addRadioGroup(this.activity,mainLayout,SEARCH_BY,"",searchByValues,searchByKeys,
                true,"");

        // The search button and its handling come from the parent helper, which receives the
        // master mapping, dependent values and post this fragment was constructed with; the
        // remaining arguments are null or empty.
        searchFieldUtilsRowElements.addAndHandleSearchButton(this.activity,mainLayout,masterValueMapping,dependentValueMap,dotFormPost,
                null,null,null,null,"","");

        activity.getSupportActionBar().setTitle("");

        return view;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; an
     * instance made this way has no search helper, so onCreateView closes it.
     */
    public ProductSearchFragmentPoly(){

    }

    SearchFieldUtilsRowElements searchFieldUtilsRowElements;

    DotFormDraw dotFormDraw;

    DotForm dotForm;

    ArrayList<String> dotFormData;

    DotFormElement dotFormElement;

    DotFormPost dotFormPost;

    String searchBy;

    String masterValueMapping;

    HashMap<String, String> dependentValueMap;

    /**
     * Stores the caller's objects by reference; none of them is copied, so this fragment and the
     * parent screen share the same post and maps.
     */
    public ProductSearchFragmentPoly(SearchFieldUtilsRowElements parentSearchFieldUtilsRowElements,String searchBy,
                                     String masterValueMapping,final ArrayList<DotFormElement> addRowDotFormElementArray,
                                     HashMap<String,String> dependentValueMap,DotFormDraw dotFormDraw,DotForm dotForm,
                                     ArrayList<String> dotFormData,DotFormElement dotFormElement,DotFormPost dotFormPost){

        searchFieldUtilsRowElements = parentSearchFieldUtilsRowElements;

        this.dotFormDraw = dotFormDraw;

        this.dotForm = dotForm;

        this.dotFormData = dotFormData;

        this.dotFormElement = dotFormElement;

        this.dotFormPost = dotFormPost;

        this.searchBy = searchBy;

        this.masterValueMapping = masterValueMapping;

        this.dependentValueMap = dependentValueMap;

        if(dependentValueMap != null) {
            // If the map exists but has no BUSINESS_VERTICAL key, get returns null and
            // businessVertical becomes null rather than staying empty.
            businessVertical = dependentValueMap.get("BUSINESS_VERTICAL");
        }
    }

    /**
     * The tree request is sent only once the view exists, because refreshCategoryTree looks up the
     * tree list in the activity's view hierarchy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        fetchCatalogCategoryTree();
        activity.getSupportActionBar().setTitle("");
    }

    void fetchCatalogCategoryTree(){
        final HashMap<String,Object> parameterMap = new HashMap<String,Object>();
        parameterMap.put("BUSINESS_VERTICAL",businessVertical);

        // The handler is bound to the looper of the thread that creates it, here the main thread,
        // so the tree can be built inside its callback.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Only a message whose what equals 1 and whose payload is a CategoryResponse
                    // builds the tree. Any other message, or an exception thrown while building,
                    // is dropped and the tree stays as it was.
                    if (msg.what == 1) {
                        NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                        if(networkHelperImpl.getResponseData() instanceof CategoryResponse) {
                            final CategoryResponse catTreeResponse = (CategoryResponse) networkHelperImpl.getResponseData();
                            refreshCategoryTree(catTreeResponse);
                        }
                    }
                } catch (Exception e) {

                }

            }
        };

        // Sends GET_CATEGORY_FROM_CATALOG to the product catalog service; the reply comes back
        // through the handler above.
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_CATEGORY_FROM_CATALOG",parameterMap,(XMWActivity)this.getActivity(),
                        XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG,handler);
    }

    void refreshCategoryTree(final CategoryResponse catTreeResponse){
        ArrayList<JSONObject> categoryList = catTreeResponse.getCategoryList();

        // An absent or empty category list leaves the screen without a tree.
        if(categoryList != null && categoryList.size() > 0){

            InMemoryTreeStateManager<JSONObject> manager = new InMemoryTreeStateManager<JSONObject>();
            TreeBuilder<JSONObject> builder = new TreeBuilder<JSONObject>(manager);

            // Set before any node is added, so every node is created not visible by default.
            manager.setVisibleByDefault(false);

            for(int loop = 0; loop < categoryList.size(); loop++){
                JSONObject nextObj = categoryList.get(loop);
                // Each list entry is added at level 0 as a root, and its descendants are then
                // linked to it as relations.
                builder.sequentiallyAddNextNode(nextObj, 0);

                addChildCategories(builder,nextObj);
            }

            // Looked up through the activity; if no attached view has this id, treeView is null
            // and setAdapter throws.
            TreeViewList treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
            final CategoryTreeAdapter treeAdapter =
                    new CategoryTreeAdapter(activity, manager, 6, this);
            treeView.setAdapter(treeAdapter);
            treeView.setCollapsible(true);
        }
    }

    /**
     * Walks the childList arrays depth first, linking each child to its parent before descending
     * into it. A node without childList throws JSONException, which ends the walk at that node, so
     * such nodes become leaves. Example: a root with childList [A, B], where A has childList [C],
     * yields the relations root-A, A-C, root-B in that order.
     */
    void addChildCategories(TreeBuilder<JSONObject> treeBuilder,JSONObject parentNode){

        try {
            JSONArray childArr = parentNode.getJSONArray("childList");

            for (int loop = 0; loop < childArr.length(); loop++) {
                JSONObject nextObj = (JSONObject) childArr.get(loop);
                treeBuilder.addRelation(parentNode,nextObj);

                addChildCategories(treeBuilder,nextObj);
            }
        }
        catch (JSONException jE){

        }
    }

    /**
     * Builds the product request from the tapped node. Each of the five category fields is copied
     * into the map under its own request key, and a field missing from the node is left out of the
     * map without stopping the request.
     */
    void fetchCategoryProducts(JSONObject selranixCatNode){
        final HashMap<String,Object> parameterMap = new HashMap<String,Object>();
        try{
            parameterMap.put("BUSINESS_VERTICAL",selranixCatNode.getString("lobCode"));
        }
        catch (JSONException jE){

        }
        try{
            parameterMap.put("PRIMARY_CATEGORY",selranixCatNode.getString("primaryCategory"));
        }
        catch (JSONException jE){

        }
        try{
            parameterMap.put("PRIMARY_SUBCATEGORY",selranixCatNode.getString("primarySubCategory"));
        }
        catch (JSONException jE){

        }
        try{
            parameterMap.put("SECONDARY_CATEGORY",selranixCatNode.getString("secondaryItemCategory"));
        }
        catch (JSONException jE){

        }
        try{
            parameterMap.put("SECONDARY_SUBCATEGORY",selranixCatNode.getString("secondaryItemSubCategory"));
        }
        catch (JSONException jE){

        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        NetworkHelperImpl networkHelperImpl = (NetworkHelperImpl) msg.obj;
                        // The products are displayed by the parent helper against the form post it
                        // shares, not by this fragment.
                        if(networkHelperImpl.getResponseData() instanceof ProductResponse) {
                            final ProductResponse prodList = (ProductResponse) networkHelperImpl.getResponseData();
                            searchFieldUtilsRowElements.showCategoryBrowseItems(activity,prodList,dotFormPost);
                        }
                    }
                } catch (Exception e) {

                }

            }
        };

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_PRODUCTS",parameterMap,(XMWActivity)this.getActivity(),
                XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG,handler);
    }

    @Override
    public void nodeExpanding(Object leafNodeObj) {

    }

    @Override
    public void nodeCollapsing(Object leafNodeObj) {

    }

    @Override
    public void leafNodeClicked(Object leafNodeObj){
        // Every node in the tree is a JSONObject taken from the category response, so the cast
        // holds for any node the adapter passes back.
        fetchCategoryProducts((JSONObject) leafNodeObj);
    }

    /**
     * Affects only tree requests sent after this call, because fetchCatalogCategoryTree reads the
     * field when it builds its parameters.
     */
    public void setProductDivision(String businessVertical) {
        this.businessVertical = businessVertical;
    }

    public String getProductDivision() {
        return businessVertical;
    }
}
