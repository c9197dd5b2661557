/*
 * A fragment that lets the user search for products, either by typed text or by browsing a
 * category tree. Its view shows a header, a text field, and a radio group of search modes built
 * from searchBy. It also shows a search button wired by the row helper that the parent screen
 * passes in. Once the view exists, it asks the catalog service for the category tree of the
 * current business vertical and builds a collapsible tree. The tree adapter reports leaf taps back
 * to this fragment, which then requests that category's products. The row helper displays them
 * against the same form post. The host activity must be a DashBoardActivity, and most fields come
 * only from the full constructor.
 */
package com.norbetix.xmw.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

public class ProductSearchFragment extends Fragment implements CategoryTreeEventListener {

	/**
	 * Assigned in onCreate by casting the host. Any other host type throws ClassCastException
	 * there.
	 */
	XMWActivity activity ;
	DotFormDraw dotFormDraw;
	DotForm dotForm;
	ArrayList<String> dotFormData;
	DotFormElement dotFormElement;
	SearchFieldUtilsRowElements searchFieldUtilsRowElements;
	DotFormPost dotFormPost;
	int rowNo;
	String tag;
	String searchBy;
	String masterValueMapping;
	HashMap<String,String> dependentValueMap;
	/**
	 * Starts empty. The constructor replaces it with the map's BUSINESS_VERTICAL entry, which is
	 * null if that key is absent, and setProductDivision can change it later.
	 */
	String	businessVertical = "";
	public final static String SEARCH_TEXT = "SEARCH_TEXT";
	public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";
	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
	public final String SEARCH_BY = "SEARCH_BY";
	/**
	 * The framework uses this constructor to recreate the fragment, and then every field the other
	 * constructor sets stays null; onCreateView then closes the fragment.
	 */
	public ProductSearchFragment() {
		
	}
	
	/**
	 * Only copies its arguments into fields. Nothing is drawn or fetched until the lifecycle
	 * callbacks run.
	 */
	public ProductSearchFragment(SearchFieldUtilsRowElements searchFieldUtilsRowElements,String tag,String searchBy,String masterValueMapping,
			final ArrayList<DotFormElement> addRowDotFormElementArray,HashMap<String,String> dependentValueMap,
			DotFormDraw dotFormDraw,DotForm dotForm, ArrayList<String> dotFormData,
			DotFormElement dotFormElement, int rowNo,DotFormPost dotFormPost) {
		this.searchFieldUtilsRowElements = searchFieldUtilsRowElements;
		this.dotFormDraw = dotFormDraw;
		this.dotForm = dotForm;
		this.dotFormData = dotFormData;
		this.dotFormElement = dotFormElement;
		this.dotFormPost = dotFormPost;
		this.rowNo = rowNo;
		this.tag = tag;
		this.searchBy = searchBy;
		this.masterValueMapping = masterValueMapping;
		this.dependentValueMap = dependentValueMap;
		if(dependentValueMap != null){
			businessVertical = dependentValueMap.get("BUSINESS_VERTICAL");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (DashBoardActivity)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Recreated by the system, the fragment has lost the parent screen's search helper and
		// post, which no Bundle can carry, so it closes and the parent screen shows again.
		if (searchFieldUtilsRowElements == null) {
			getParentFragmentManager().popBackStack();
			return null;
		}
		// The layout is inflated without a parent; the fragment manager attaches the returned view
		// itself.
		View rootView = inflater.inflate(R.layout.xmw_productsearchfragment, null);
		XMWLinearLayout linearLayout = (XMWLinearLayout)rootView.findViewById(R.id.main_linearss);
		ClientConstants.COMPONET_DRAW.addHeader(activity, linearLayout, activity.getResources().getString(R.string.search));
		ClientConstants.COMPONET_DRAW.addEditText(activity, linearLayout, null,
    			SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "",0);
		
		SearchFieldUtilsRowElements uitlRow = new SearchFieldUtilsRowElements();
		// getRadioGroup returns a pair: index 0 holds the button tags and index 1 the button
		// labels, as the casts below require. A fresh helper supplies only these options. The
		// passed-in helper wires the search button.
		Object[] search = uitlRow.getRadioGroup(searchBy);
		String[] radioButtonTag = (String[])search[0];
		String[] radioButtonTxt = (String[])search[1];
		ClientConstants.COMPONET_DRAW.addRadioGroup(activity,linearLayout,SEARCH_BY,"",radioButtonTxt,radioButtonTag,
				true, "");
		// The stored helper gets the mapping, dependent values and form post so the button's
		// search feeds back into the parent form.
		searchFieldUtilsRowElements.addAndHandleSearchButton(activity,linearLayout,masterValueMapping,dependentValueMap,
				dotFormPost,null,null,null,null,"","");
		activity.getSupportActionBar().setTitle("");
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fetch waits until the view exists because refreshCategoryTree finds the tree view
		// through the activity's view hierarchy.
		fetchCatalogCategoryTree();
		activity.getSupportActionBar().setTitle("");
	}
	
	void fetchCatalogCategoryTree(){
		final HashMap<String,String> appParammeters = new HashMap<String, String>();
		appParammeters.put("BUSINESS_VERTICAL", businessVertical);
		// Handler() binds to the calling thread's looper, the main thread here, so the tree is
		// built on the UI thread. Only what == 1 carrying a CategoryResponse is used. Other
		// replies are dropped and exceptions are logged, which leaves the tree empty.
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					if(msg.what == 1){
						NetworkHelperImpl  networkHelperImpl =(NetworkHelperImpl) msg.obj;
						if(networkHelperImpl.getResponseData() instanceof CategoryResponse){
							CategoryResponse categoryResponse = (CategoryResponse) networkHelperImpl.getResponseData();
							refreshCategoryTree(categoryResponse);
						}
					}
				}catch (Exception e) {
					Log.e("ProductSearchFragment", "Category reply could not be processed", e);
				}
			}
		};
	
		// The reply is delivered to the handler above on the main thread once the network call
		// completes.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_CATEGORY_FROM_CATALOG", appParammeters,(XMWActivity)getActivity(),
				XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, h);
	
	}
	
	void refreshCategoryTree(CategoryResponse catTreeResponse){
		ArrayList<JSONObject> treeArray = catTreeResponse.getCategoryList();
		// A null or empty category list leaves the tree view untouched.
		if(treeArray != null && treeArray.size() > 0){
			final InMemoryTreeStateManager<JSONObject> manager = new InMemoryTreeStateManager<JSONObject>();
			final TreeBuilder<JSONObject> treeBuilder = new TreeBuilder<JSONObject>(manager);
			// Nodes are added hidden, so the tree is meant to open collapsed until the user
			// expands it.
			manager.setVisibleByDefault(false);
			for(int i=0;i<treeArray.size();i++){
				JSONObject  catJSONObject = treeArray.get(i);
				// Each top-level category is added at level 0. Its descendants are then attached
				// by parent-child relations rather than by level.
				treeBuilder.sequentiallyAddNextNode(catJSONObject, 0);
				addChildCategories(treeBuilder,catJSONObject);
			}
			TreeViewList treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
			// Passing this fragment as the listener is what routes leaf taps to leafNodeClicked.
			treeView.setAdapter(new CategoryTreeAdapter(activity,manager,6,this));
			treeView.setCollapsible(true);
			
		}
	}
	
	/**
	 * Walks the childList arrays depth first. For example, A with children [B, C], where B has no
	 * childList, adds A–B, stops at B when getJSONArray throws, then adds A–C. A child entry that
	 * is not a JSON object throws ClassCastException, which is not caught here.
	 */
	void addChildCategories(TreeBuilder<JSONObject> treeBuilder,JSONObject catJSONObject) {
		try {
			JSONArray childArray = catJSONObject.getJSONArray("childList");
			for (int i = 0; i < childArray.length(); i++) {
				JSONObject childObject = (JSONObject) childArray.get(i);
				treeBuilder.addRelation(catJSONObject, childObject);
				addChildCategories(treeBuilder, childObject);
			}
		} catch (JSONException e) {
		}

	}
	
	/**
	 * Each filter is added only if the node has that key. A missing key throws before put, so the
	 * request simply omits that parameter.
	 */
	void fetchCategoryProducts(JSONObject selranixCatNode){
		final HashMap<String,String> appParammeters = new HashMap<String, String>();
		try{
			appParammeters.put("BUSINESS_VERTICAL", selranixCatNode.getString("lobCode"));
		}catch (JSONException e) {
		}
		try{
			appParammeters.put("PRIMARY_CATEGORY", selranixCatNode.getString("primaryCategory"));
		}catch (JSONException e) {
		}
		try{
			appParammeters.put("PRIMARY_SUBCATEGORY", selranixCatNode.getString("primarySubCategory"));
		}catch (JSONException e) {
		}
		try{
			appParammeters.put("SECONDARY_CATEGORY", selranixCatNode.getString("secondaryItemCategory"));
		}catch (JSONException e) {
		}
		try{
			appParammeters.put("SECONDARY_SUBCATEGORY", selranixCatNode.getString("secondaryItemSubCategory"));
		}catch (JSONException e) {
		}
		
		// Handles the reply the same way as the tree request, but only acts on a ProductResponse.
		Handler h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					if(msg.what == 1){
						NetworkHelperImpl  networkHelperImpl =(NetworkHelperImpl) msg.obj;
						if(networkHelperImpl.getResponseData() instanceof ProductResponse){
							ProductResponse productResponse = (ProductResponse)networkHelperImpl.getResponseData();
							// Display is handed to the row helper, which receives the same form
							// post given to the search button.
							searchFieldUtilsRowElements.showCategoryBrowseItems(activity,productResponse,dotFormPost);
						}
					}
				}catch (Exception e) {
					Log.e("ProductSearchFragment", "Product reply could not be processed", e);
				}
			}
		};
	
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_PRODUCTS", appParammeters,(XMWActivity)getActivity(),
				XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, h);
		
	}

	@Override
	public void nodeCollapsing(Object obj) {
	}

	@Override
	public void nodeExpanding(Object obj) {
	}

	@Override
	public void leafNodeClicked(Object obj) {		
		// Tree nodes are the category JSONObjects added in refreshCategoryTree, so the cast
		// matches what the adapter reports.
		fetchCategoryProducts((JSONObject) obj);
	}
	
	/**
	 * A change affects only later tree fetches. The fetch in onViewCreated uses whatever value is
	 * set at that moment.
	 */
	public void setProductDivision(String productDivision){
		businessVertical = productDivision;
	}

	public String getProductDivision(){
		return businessVertical;
	}
	
}
