/*
 * Shows a product category tree for one business vertical and reacts when the user picks a leaf.
 * After the view exists, fetchCatalogCategoryTree requests the tree, and its Handler passes the
 * response to refreshCategoryTree. That method builds the tree recursively from each node's
 * "childList" and binds an adapter that calls back into the listener methods here. A leaf click
 * either sends a search request and shows the results or a no-records dialog, or opens a filter
 * screen for cable and wire verticals. businessVertical, shipTo and billTo are set by the argument
 * constructor and reused by every request.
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

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.CategoryTreeAdapterPoly;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.CategoryResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeViewList;

public class AddFromCatalogue extends Fragment implements CategoryTreeEventListener {

	public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
	public final String SEARCH_BY = "SEARCH_BY";
	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	public static String SEARCH_TEXT_FIELD_KEY = "SEARCH_TEXT_FIELD_KEY";

	SearchFieldUtilsRowElements searchFieldUtilsRowElements;
	DotFormDraw dotFormDraw;
	DotForm dotForm;
	ArrayList<String> dotFormData;
	DotFormElement dotFormElement;
	DotFormPost dotFormPost;
	String searchBy;
	String masterValueMapping;
	HashMap<String, String> dependentValueMap;
	String valueBusinessVertical;
	TextView valueHaedlineBusinessVertical;

	 /**
	  * Starts empty and is overwritten from the dependent value map (null if the map lacks the
	  * key) or by setProductDivision; the tree request sends it as both BUSINESS_VERTICAL and
	  * CUSTOMER_NUMBER.
	  */
	 String businessVertical = "";
	 String nameCategory;
	String nameSubCategory;
	View prevRow;
	SharedPrefMedi sharedPrefMedi;
	/**
	 * Passed unchanged to CreateOrderSearchFilterScreen on a leaf click.
	 */
	boolean flag = true;
	String shipTo;
	String billTo;

	XMWActivity activity;

	/**
	 * Created on the first empty search result and reused; it is dismissed before each later
	 * search result is handled.
	 */
	XMWDialog dialog = null;

	/**
	 * Leaves sharedPrefMedi and every request field null; the view and network code depend on the
	 * argument constructor having run.
	 */
	public AddFromCatalogue() {
		super();
	}

	public AddFromCatalogue(SearchFieldUtilsRowElements searchFieldUtilsRowElements,
							String searchBy, String masterValueMapping, final ArrayList<DotFormElement> dotFormElementArray,
							HashMap<String, String> dependentValueMap, DotFormDraw dotFormDraw,
							DotForm dotForm, ArrayList<String> dotFormData, DotFormElement dotFormElement, DotFormPost dotFormPost, String valueBusinessVertical) {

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

		sharedPrefMedi=SharedPrefMedi.getInstance();

		if(dependentValueMap != null){
			businessVertical = dependentValueMap.get("BUSINESS_VERTICAL");
		}
		// dotFormPost must be non-null here, and its SHIP_TO and BILL_TO entries must be Strings
		// or null, or the cast throws.
		shipTo=(String) dotFormPost.getPostData().get("SHIP_TO");
		billTo=(String) dotFormPost.getPostData().get("BILL_TO");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to DashBoardActivity as host; any other activity throws
		// ClassCastException here.
		activity = (DashBoardActivity) getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are ignored and the
		// fragment manager attaches the view.
		View view = inflater.inflate(R.layout.layout_add_from_catalogue, null);
		TextView headline_businessVertical = (TextView) view.findViewById(R.id.headline_businessVertical);
		valueHaedlineBusinessVertical =(TextView)view.findViewById(R.id.value_headline_businessVertical);
		valueHaedlineBusinessVertical.setText("FOR "+valueBusinessVertical);

		activity.getSupportActionBar().setTitle("");
		headline_businessVertical.setTypeface(XmwUtils.getFont(activity, 1));
		valueHaedlineBusinessVertical.setTypeface(XmwUtils.getFont(activity, 2));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fetchCatalogCategoryTree();
		activity.getSupportActionBar().setTitle("");
	}

	void fetchCatalogCategoryTree() {
		// The tree request carries the vertical under two keys, plus the registry user and the
		// addresses captured at construction.
		HashMap<String,String> requestMap = new HashMap<>();
		requestMap.put("BUSINESS_VERTICAL", businessVertical);
		requestMap.put("USERNAME",sharedPrefMedi.getRegistryId(activity));
		requestMap.put("CUSTOMER_NUMBER",businessVertical);
		requestMap.put("SHIP_TO",shipTo);
		requestMap.put("BILL_TO",billTo);
		// A Handler created without a Looper binds to the calling thread, which is the UI thread
		// here, so tree updates run on it. Only what == 1 is handled, and exceptions are logged.
		Handler getCatalogCategoryHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try 
				{
					if(msg.what == 1) 
					{
						NetworkHelperImpl v = (NetworkHelperImpl)msg.obj;
						if(v.getResponseData() instanceof CategoryResponse){
							CategoryResponse catTreeResponse = (CategoryResponse) v.getResponseData();
							refreshCategoryTree(catTreeResponse);
						}
					}
				}
				catch(Exception e) 
				{
					Log.e("AddFromCatalogue", "Failed to build category tree", e);
				}
			}
		};
		// The reply reaches the Handler as a Message whose obj is the NetworkHelperImpl holding
		// the response, and refreshCategoryTree then finds the tree view through the activity.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_CATEGORY_FROM_CATALOG", requestMap, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, getCatalogCategoryHandler);
	}

	void refreshCategoryTree(CategoryResponse catTreeResponse){
		// A null or empty list leaves the tree view as it is.
		ArrayList categoryListJson = catTreeResponse.getCategoryList();
		if (categoryListJson != null && categoryListJson.size() > 0){
			InMemoryTreeStateManager<JSONObject> treeManager = new InMemoryTreeStateManager<JSONObject>();
			TreeBuilder<JSONObject> treeBuilder = new TreeBuilder<JSONObject>(treeManager);
			// Nodes are added collapsed, so the tree first shows only the top-level categories.
			treeManager.setVisibleByDefault(false);
			for(int i = 0; i < categoryListJson.size(); i++) {
				JSONObject catO = (JSONObject) categoryListJson.get(i);
				// Each top-level category goes in at level 0, and its whole subtree is added
				// before the next sibling, which keeps the builder's sequential order.
				treeBuilder.sequentiallyAddNextNode(catO, 0);
				addChildCategories(treeBuilder, catO);
			}
			TreeViewList treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
			// Passing this as the listener routes leaf clicks and expand or collapse events back
			// to the methods below.
			final CategoryTreeAdapterPoly treeViewAdapter = new CategoryTreeAdapterPoly(activity, treeManager, 6, this);
			treeView.setAdapter(treeViewAdapter);
			treeView.setCollapsible(true);
		}

	}
	void addChildCategories(TreeBuilder<JSONObject> treeBuilder, JSONObject jsonO) {
		try {
			// A node without "childList" throws JSONException, which marks it as a leaf. Children
			// are added depth-first, each with its own subtree before the next child.
			JSONArray childArray = jsonO.getJSONArray("childList");
			for(int i = 0; i < childArray.length(); i++) {
				JSONObject childJSON = (JSONObject) childArray.get(i);
				treeBuilder.addRelation(jsonO, childJSON);
				addChildCategories(treeBuilder, childJSON);
			}
		} catch(JSONException e) {
			//NO CHILDREN FOR THIS CATEGORY
		}
	}

	/**
	 * Builds a product request from the clicked node. Each key group has its own try, so a missing
	 * key omits only its group; a missing "lobCode" also drops CUSTOMER_NUMBER, USERNAME, SHIP_TO
	 * and BILL_TO, which share that block.
	 */
	void fetchCategoryProducts(JSONObject selranixCatNode) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		try {requestMap.put("BUSINESS_VERTICAL", selranixCatNode.getString("lobCode"));
			requestMap.put("CUSTOMER_NUMBER", businessVertical);
			requestMap.put("USERNAME",sharedPrefMedi.getRegistryId(activity));
			requestMap.put("SHIP_TO",shipTo);
			requestMap.put("BILL_TO",billTo);
		} catch(JSONException e) {
		}

		try {requestMap.put("PRIMARY_CATEGORY", selranixCatNode.getString("primaryCategory"));
			// Stored in fields for the response handler; if a node lacks the key, the value from
			// an earlier node stays.
			nameCategory= selranixCatNode.getString("primaryCategory");
		} catch(JSONException e) {
		}

		try {requestMap.put("PRIMARY_SUBCATEGORY", selranixCatNode.getString("primarySubCategory"));
			nameSubCategory=selranixCatNode.getString("primarySubCategory");
		} catch(JSONException e) {
		}

		try {
			requestMap.put("SECONDARY_CATEGORY", selranixCatNode.getString("secondaryItemCategory"));
		} catch(JSONException e) {
		}

		try {
			requestMap.put("SECONDARY_SUBCATEGORY", selranixCatNode.getString("secondaryItemSubCategory"));
		} catch(JSONException e) {
		}

		Handler getCatalogHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					if(msg.what == 1) {
						NetworkHelperImpl nh = (NetworkHelperImpl) msg.obj;
						if(nh.getResponseData() instanceof ProductResponse){
							ProductResponse productResponse =(ProductResponse)nh.getResponseData();
							// Passes the category names read from the node when the request was
							// built.
							searchFieldUtilsRowElements.showCategoryBrowseItemsAddFromCatalogue(activity, productResponse, dotFormPost, nameSubCategory,nameCategory);
						}
					}
				} catch(Exception e) {
					System.out.println("Error "+ e.getMessage());
				}
			}
		};

		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("GET_PRODUCTS",requestMap, (XMWActivity) getActivity(), XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG, getCatalogHandler);
	}

	@Override
	public void leafNodeClicked(Object obj) {
		JSONObject currentNode = (JSONObject) obj;
		// Labels are matched by substring, so any vertical whose label contains "Cables", "Wires",
		// "PP & Flexibles" or "CnW" opens the filter screen, and every other one runs a direct
		// search. valueBusinessVertical must be non-null.
		if(!valueBusinessVertical.contains("Cables") && !valueBusinessVertical.contains("Wires") && !valueBusinessVertical.contains("PP & Flexibles") && !valueBusinessVertical.contains("CnW")){
			networkCallSearchAction(currentNode);
		}else {
			// Removes earlier "productsearch" fragments, then adds the filter screen on top rather
			// than replacing this one, and pushes it on the back stack so Back returns to the
			// tree.
			UtilsSelranix.removeFragments(activity, "productsearch");
			CreateOrderSearchFilterScreen search = new CreateOrderSearchFilterScreen(currentNode, businessVertical,dotForm,searchFieldUtilsRowElements,shipTo,billTo,flag);
			activity
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(
							R.anim.slide_in_up,
							R.anim.slide_out_up)
					.add(R.id.menu_detail_container, search, "createOrderSearchFilterScreen")
					.addToBackStack("createOrderSearchFilterScreen")
					.commit();
		}
	}
	public void setProductDivision(String productDivisionName) {
		// Changes the vertical sent by later requests; the headline label keeps showing
		// valueBusinessVertical.
		businessVertical = productDivisionName;
	}
	public String getProductDivision() {
		return businessVertical;
	}
	private void networkCallSearchAction(JSONObject currentNode) {
		Handler SearchActionHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {

					if(msg.what == 1) {
						if(dialog != null){
							// Any dialog left from an earlier empty search is closed first.
							dialog.dismiss();
						}
						NetworkHelperImpl v = (NetworkHelperImpl)msg.obj;
						// Assumes a SearchResponse; any other type throws ClassCastException,
						// which the catch below only prints.
						SearchResponse searchResponseOutput = (SearchResponse)v.getResponseData();
						List itemList = makeListViewDataForSearch(searchResponseOutput.getSearchRecord());

						if(itemList == null || itemList.size() == 0) {
							//DIALOG BOX NO RECORD IS AVAILABLE
							dialog = new XMWDialog(activity);
							dialog.setMessage(activity.getResources().getString(R.string.no_records));
							DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									dialog.dismiss();
								}
							};
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), okListener);
							dialog.show();
						} else {
							searchFieldUtilsRowElements.showSearchedItemListSearchProducts(activity , searchResponseOutput, dotFormPost, itemList);
						}
					}
				} catch(Exception e) {
					System.out.println("Error "+ e.getMessage());
				}

			}
		};

		// Replaces the field, so later calls that pass dotFormPost, such as showing the results,
		// use this search post; SHIP_TO and BILL_TO still come from the values captured at
		// construction.
		dotFormPost = new DotFormPost();
		dotFormPost.setDocId("MATERIAL_LOB_TREE_JDBC");
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.getPostData().put("SEARCH_TEXT", "");
		dotFormPost.getPostData().put("SEARCH_BY", "SBN");
		dotFormPost.getPostData().put("USERNAME",sharedPrefMedi.getRegistryId(activity));
		dotFormPost.getPostData().put("BUSINESS_VERTICAL",businessVertical);
		dotFormPost.getPostData().put("SHIP_TO",shipTo);
		dotFormPost.getPostData().put("BILL_TO",billTo);


		// One try covers all four keys: if "primaryCategory" is missing, none of them is added,
		// yet the request is still sent.
		try {
			dotFormPost.getPostData().put("PRY_ITEMCATEGORY", currentNode.getString("primaryCategory") );
			dotFormPost.getPostData().put("PRY_SUBITEMCATEGORY", currentNode.getString("primarySubCategory") );
			dotFormPost.getPostData().put("SECOND_ITEMCATEGORY", currentNode.getString("secondaryItemCategory") );
			dotFormPost.getPostData().put("SECOND_SUBITEMCATEGORY", currentNode.getString("secondaryItemSubCategory") );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("AddFromCatalogue", "networkCallSearchAction request = " + dotFormPost.toJSON());
		// Sent to the general service URL, not the product catalogue URL used for the tree and
		// product requests.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH_IGNORE_SESSION", dotFormPost, activity, XmwcsConstant.SERVICE_URL, SearchActionHandler);
	}

	/**
	 * Each record becomes one line: every field except the last is followed by a space, and the
	 * last is wrapped in parentheses. For example, ["A","B","C"] gives "A B (C)". A null field
	 * becomes a single space. An empty record gives "". A null or empty record list gives an empty
	 * list, which triggers the no-records dialog.
	 */
	protected ArrayList makeListViewDataForSearch(ArrayList recordsVec) {
		ArrayList itemList = new ArrayList();
		String temp = "";
		for (int i = 0; recordsVec != null && i < recordsVec.size(); i++) {
			// Each record must itself be an ArrayList, or the cast throws.
			ArrayList record = (ArrayList) recordsVec.get(i);
			for (int j = 0; j < record.size(); j++) {
				if(j != (record.size()-1)) {
					if(record.get(j) != null) {
						temp = temp +  record.get(j) + " "; 
					} else {
						temp = temp + " ";
					}
				} else {
					if(record.get(j) != null) {
						temp = temp +  "(" + record.get(j) + ")"; 
					} else {
						temp = temp + " ";
					}

				}

			}
			itemList.add(temp);
			// Cleared so the next record starts from an empty line.
			temp = "";
		}
		return itemList;
	}

	@Override
	public void nodeExpanding(Object obj) {
		//ON NODE EXPAND WE DON'T HAVE TO DO ANYTHING
	}

	@Override
	public void nodeCollapsing(Object obj) {
		//ON NODE COLLAPSING WE DON'T HAVE TO DO ANYTHING
	}

}
