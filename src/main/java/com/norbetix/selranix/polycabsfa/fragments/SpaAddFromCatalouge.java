/*
 * Shows a catalog category tree for one business vertical and turns a tapped leaf into either a
 * product filter screen or a direct product search. Arguments read in onCreate supply the
 * vertical, bill-to and ship-to, which onCreateView uses for the heading and onViewCreated uses to
 * request the category tree. The network handler builds the tree, and the tree adapter calls back
 * into leafNodeClicked with the chosen node. For cable, wire and flexible verticals the filter
 * screen opens, and its selected product lines are passed on to whatever listener was registered
 * through addSpaData. Other verticals run a search whose results or a no-records dialog are shown
 * from the search handler.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.models.ProductDescriptionData;
import com.norbetix.selranix.polycabsfa.utilpolycab.CategoryTreeAdapterPoly;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.CategoryResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.CategoryTreeEventListener;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

public class SpaAddFromCatalouge extends Fragment implements CategoryTreeEventListener {

    /**
     * Bill-to, ship-to and vertical come from the fragment arguments and are sent in both the tree
     * request and the search request.
     */
    String catShipTo;
    String catBillTo;
    String catBusinessVertical;
    /**
     * Holds the latest no-records dialog, so the next search response can dismiss it before
     * showing anything new.
     */
    XMWDialog dialog = null;
    String nameCategory;
    String nameSubCategory;
    /**
     * The part of catBusinessVertical before its first hyphen, set in fetchCatalogCategoryTree and
     * reused by leaf clicks and searches.
     */
    String businessVerticalCode;
    DotForm dotForm;
    /**
     * The last search request, kept so the search handler can pass it along with the results.
     */
    DotFormPost dotFormPost;
    boolean flag = false;
    ArrayList<String> mlist = new ArrayList();
    TextView spaHeadlineBusinessVertical,spaValueHeadlineBusinessVertical;
    String valueBusinessVertical;
    XMWActivity activity;
    SearchFieldUtilsRowElements searchFieldUtilsRowElements;
    SharedPrefMedi sharedPrefMedi;

    /**
     * Receives product lines chosen on the filter screen; it stays null until addSpaData is
     * called.
     */
    XmwSpaDataListener spaDataListener = null;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a DashBoardActivity, and every later activity call goes
        // through this field.
        activity = (DashBoardActivity) getActivity();
        // Arguments are read here so that catBusinessVertical is set before onCreateView writes
        // the heading.
        getBundleData();

    }
    public void getBundleData(){
        Bundle args = getArguments();
        if(args!=null) {
            catBillTo = (String) args.get("catBillTo");
            catShipTo = (String)  args.get("catShipTo");
            catBusinessVertical = (String)  args.get("catBusinessVertical");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_spa_add_from_catalouge, container, false);
        sharedPrefMedi = SharedPrefMedi.getInstance();
        spaHeadlineBusinessVertical = view.findViewById(R.id.spa_headline_businessVertical);
        spaValueHeadlineBusinessVertical = view.findViewById(R.id.spa_value_headline_businessVertical);
        // With no arguments the heading reads "FOR null", because Java concatenates a null string
        // as "null".
        spaValueHeadlineBusinessVertical.setText("FOR "+catBusinessVertical);
        activity.getSupportActionBar().setTitle("");
        spaHeadlineBusinessVertical.setTypeface(XmwUtils.getFont(activity, 1));
        spaValueHeadlineBusinessVertical.setTypeface(XmwUtils.getFont(activity, 2));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

       // The request only starts here; the tree fills later, when the response reaches the
       // handler.
       fetchCatalogCategoryTree();
        activity.getSupportActionBar().setTitle("");
    }

    public void fetchCatalogCategoryTree(){
        // Only the text before the first hyphen is kept, so "10-Cables" gives "10"; a null
        // vertical throws here.
        businessVerticalCode = catBusinessVertical.split("-")[0];

        HashMap<String,String> postMap = new HashMap<>();
        postMap.put("BUSINESS_VERTICAL",businessVerticalCode);
        postMap.put("USERNAME",sharedPrefMedi.getRegistryId(activity));
        // The customer number is sent as the same vertical code.
        postMap.put("CUSTOMER_NUMBER",businessVerticalCode);
        postMap.put("SHIP_TO",catShipTo);
        postMap.put("BILL_TO",catBillTo);

        Handler catHandler = new Handler(){
            public void handleMessage(Message msg) {

                try {
                    // Only what == 1 with a CategoryResponse rebuilds the tree; any other message,
                    // and any exception while handling, leaves the tree as it was.
                    if(msg.what == 1){
                        Object o = ((NetworkHelperImpl)msg.obj).getResponseData();
                        if(o instanceof CategoryResponse
                        ){
                            refreshCategoryTree((CategoryResponse)  o);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_CATEGORY_FROM_CATALOG", postMap, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, catHandler);




    }


    private void refreshCategoryTree(CategoryResponse responseData){

        ArrayList tempArrayList = responseData.getCategoryList();
        // An empty or null category list leaves the existing tree view untouched.
        if(tempArrayList != null && tempArrayList.size() > 0){

            InMemoryTreeStateManager treeStateManag = new InMemoryTreeStateManager<>();
            TreeBuilder treeBuild = new TreeBuilder<>(treeStateManag);

            // Nodes added after this start hidden, so children appear only once their parent is
            // expanded.
            treeStateManag.setVisibleByDefault(false);


            for(int i = 0, size = tempArrayList.size(); i < size; i++ ){

                JSONObject tempJson = (JSONObject) tempArrayList.get(i);
                // Each top-level category goes in at level 0, and its whole subtree is attached
                // before the next root is added, so depth-first order matches the list order.
                treeBuild.sequentiallyAddNextNode(tempJson,0);
                addChildCategories(treeBuild, tempJson);
            }

            // The tree view is looked up through the activity, so the fragment's layout must
            // already be attached when the response arrives.
            TreeViewList activationbarTreeView = (TreeViewList) getActivity().findViewById(R.id.spaMainTreeView);

            // This is the actual adapter which should display the tree.
            final CategoryTreeAdapterPoly adapterTree = new CategoryTreeAdapterPoly(activity, treeStateManag, 6, this);
            activationbarTreeView.setAdapter(adapterTree);

            activationbarTreeView.setCollapsible(true);
        }
    }

    private void addChildCategories(TreeBuilder<JSONObject> treeBuilderCategories, JSONObject objectCategory){

        try {
            // getJSONArray throws when "childList" is missing, so a node without one ends the
            // recursion through the catch below.
            JSONArray arrayChildCategories = objectCategory.getJSONArray("childList");
            for(int i = 0, size = arrayChildCategories.length(); i < size; i++){
                JSONObject tempChildCategory = (JSONObject) arrayChildCategories.get(i);
                // Each child is linked under its parent and then walked recursively, so nesting of
                // any depth is built.
                treeBuilderCategories.addRelation(objectCategory, tempChildCategory);
                addChildCategories(treeBuilderCategories, tempChildCategory);
            }
        }catch(JSONException ex){

        }
    }

    @Override
    public void leafNodeClicked(Object clickedNode) {
        JSONObject catNode = (JSONObject) clickedNode;
        // A substring match decides the branch, so any vertical whose name contains "Cables",
        // "Wires" or "PP & Flexibles" opens the filter screen.
        if(catBusinessVertical.contains("Cables")||catBusinessVertical.contains("Wires")||catBusinessVertical.contains("PP & Flexibles")){
            // Fragments tagged "productsearch" are removed before the filter screen is added.
            UtilsSelranix.removeFragments(activity, "productsearch");
            CreateOrderSearchFilterScreen createOrderSearchFilterScreen = new CreateOrderSearchFilterScreen(catNode,businessVerticalCode,dotForm,searchFieldUtilsRowElements,catBillTo,catShipTo,flag);

            createOrderSearchFilterScreen.addSpaData(new CreateOrderSearchFilterScreen.XmwSpaDataListener() {
                @Override
                public void SpaDataHandler(ArrayList<ProductDescriptionData> sapData) {

                    // Only non-null selections are forwarded, and addSpaData must have been called
                    // first or getSpaData returns null.
                    if(sapData!=null){
                        getSpaData().SpaDataHandler(sapData);
                    }

                }
            });

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up);
            // add keeps this fragment beneath the filter screen, and with the back-stack entry,
            // back removes only the filter screen.
            ft.add(R.id.menu_detail_container,createOrderSearchFilterScreen,"createOrderSearchFilterScreen").addToBackStack("createOrderSearchFilterScreen").commit();
        }else{
            networkCallSearchAction(catNode);
        }


    }
    private void networkCallSearchAction(JSONObject catObject) {
        Handler searchHandler = new Handler() {
            public void handleMessage(Message msg) {

                try {
                    if (msg.what == 1) {
                        // Dismisses the dialog left by an earlier empty search before handling the
                        // new response.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;
                        SearchResponse searchResponse = (SearchResponse) networkHelper.getResponseData();
                        // A null record list counts as no records and shows the no-records dialog.
                        final ArrayList listVew = searchResponse.getSearchRecord() == null ? null : makeListViewDataForSearch(searchResponse.getSearchRecord());

                        // Results go to the shared row helper together with the stored request, so
                        // dotFormPost must still describe this search.
                        if (listVew != null && listVew.size() != 0) {

                            searchFieldUtilsRowElements.showSearchedItemListSearchProducts(activity, searchResponse, dotFormPost, listVew);

                        } else {
                            // Kept in the field so the next response can dismiss it.
                            dialog = new XMWDialog(activity);
                            dialog.setMessage(activity.getResources().getString(R.string.no_records));

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            };
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), dialogClickListener);
                            dialog.show();
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("Error " + ex.getMessage());
                }
            }
        };

        // Search text is empty, so the request is narrowed only by the fields that follow.
        String searchText = "";
        String searchBy = "SBN";
        String docId = "MATERIAL_LOB_TREE_JDBC";

        // The request is rebuilt and stored on every leaf tap, so it replaces the previous
        // search's request.
        dotFormPost = new DotFormPost();

        dotFormPost.setDocId(docId);
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());
        dotFormPost.getPostData().put("SEARCH_TEXT", searchText);
        dotFormPost.getPostData().put("SEARCH_BY", searchBy);
        dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(activity));
        dotFormPost.getPostData().put("BUSINESS_VERTICAL",businessVerticalCode);
        dotFormPost.getPostData().put("SHIP_TO",catShipTo);
        dotFormPost.getPostData().put("BILL_TO",catBillTo);
        try {
            // getString throws when a key is missing, which skips the remaining category keys, but
            // the request is still sent without them.
            dotFormPost.getPostData().put("PRY_ITEMCATEGORY",catObject.getString("primaryCategory"));
            dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY",catObject.getString("primarySubCategory"));
            dotFormPost.getPostData().put("SECOND_ITEMCATEGORY",catObject.getString("secondaryItemCategory"));
            dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY",catObject.getString("secondaryItemSubCategory"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("AddFromCatalogue", "networkCallSearchAction request = " + dotFormPost.toJSON());

        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, searchHandler);

    }
    /**
     * Turns each record, a list of column values, into one display line: every value but the last
     * is followed by a space, and the last is wrapped in parentheses.
     */
    protected ArrayList makeListViewDataForSearch(ArrayList recordsVec) {

        ArrayList searchListArry = new ArrayList();
        for (int i = 0; i < recordsVec.size(); i++) {
            String dataStr = "";
            // For example ["A", null, "C"] gives "A" + " " + " " + "(C)" = "A  (C)", ["X"] gives
            // "(X)", and an empty record gives "".
            ArrayList temp = (ArrayList) recordsVec.get(i);
            for (int j = 0; j < temp.size(); j++) {
                if (j != (temp.size() - 1)) {
                    if (temp.get(j) != null) {
                        dataStr += temp.get(j) + " ";
                    } else {
                        dataStr += " ";
                    }
                } else {
                    if (temp.get(j) != null) {
                        dataStr += "(" + temp.get(j) + ")";
                    } else {
                        dataStr += " ";
                    }
                }
            }

            searchListArry.add(dataStr);

        }
        return searchListArry;
    }

    /**
     * Required by CategoryTreeEventListener; collapsing a node triggers nothing here.
     */
    @Override
    public void nodeCollapsing(Object clickedNode) {

    }

    /**
     * Required by CategoryTreeEventListener; expanding a node triggers nothing here.
     */
    @Override
    public void nodeExpanding(Object clickedNode) {

    }


    private void sendData(ArrayList<String> mlist) {
    }


    /**
     * Callback through which product lines chosen on the filter screen leave this fragment.
     */
    public interface XmwSpaDataListener{
        public void SpaDataHandler(ArrayList<ProductDescriptionData> sapData);
    }

    /**
     * Must be called before a leaf opens the filter screen, since the forwarding listener reads
     * this field when data comes back.
     */
    public void addSpaData(XmwSpaDataListener listener){
        spaDataListener = listener;
    }

    public XmwSpaDataListener getSpaData(){
        return spaDataListener;
    }
}
