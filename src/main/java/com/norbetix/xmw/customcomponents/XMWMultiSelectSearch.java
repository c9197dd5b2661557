/*
 * A form field that searches a server-side list, lets the user pick several results, and then
 * shows the picks as labels in a horizontal strip. configure stores the form context and makes a
 * tap open a search dialog. runSearchQuery posts the search text along with the values of any
 * other form fields named in SEARCH_FILTER, and the reply comes back through searchResultHandler
 * to handleSearchResult. That method turns each result row into a display string and a value, then
 * opens a XMWMultiSelectPopup. On OK it stores the checked indices and calls
 * configureSelectedItems, which rebuilds the value list, the display list and the strip. Selected
 * indices are positions in the latest result list, so a selection only has meaning against those
 * results.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XMWMultiSelectSearch extends	XMWLinearLayout{

	String	title;
	String	masterValueMapping;
	HashMap	searchExtraProperty;
	/**
	 * Row indices as strings, e.g. "0", into displayItems and valueItems of the latest search
	 * result.
	 */
	String[]	selectedItemsIndices;
	ArrayList<String>	selectedValueItems = null;
	ArrayList<String>	selectedDisplayItems = null;
	/**
	 * Parallel to valueItems: entry i is "first field - second field" of result row i, and
	 * valueItems[i] is that row's first field.
	 */
	String[]	displayItems;
	String[]	valueItems;
	XMWActivity	xmwActivity;
	XMWLinearLayout	mainLayout;
	DotForm	dotForm;
	
	public	void	setTitle(String	inTitle){
		title	= inTitle;
	}
	
	public	String	getTitle(){
		return	title;
	}
	
	public	void	setSelectedItemsIndices(String[]	inputArray){
		selectedItemsIndices	= inputArray;
	}
	
	public	String[]	getSelectedItemsIndices(){
		return	selectedItemsIndices;
	}
	
	public	String[]	getSelectedValueItems(){
		String[]	items	= new String[selectedValueItems.size()];
		return	selectedValueItems.toArray(items);
	}
	
	public	String[]	getSelectedDisplayItems(){
		String[]	items	= new String[selectedDisplayItems.size()];
		return	selectedDisplayItems.toArray(items);
	}
	
	public XMWMultiSelectSearch(Context context) {
		super(context);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}
	
	public XMWMultiSelectSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedValueItems = new ArrayList<String>();
		selectedDisplayItems = new ArrayList<String>();
	}
	
	/**
	 * Must run before the view is tapped, since the click and search paths read the activity,
	 * layout, mapping and extra properties stored here. searchExtraProperty must be non-null,
	 * because runSearchQuery calls get on it. This view must already contain a LinearLayout child
	 * with id firstLine.
	 */
	public	void	configure(	final XMWActivity in_xmwActivity,
    		final	XMWLinearLayout	mainLayout,
    		String	inTitle, 
    		String[]	inSelectedItemsIndices,
    		final	String	searchBy,
    		final	String	inMasterValueMapping,
    		final	HashMap	inSearchExtraProperty,
    		boolean	optionalComponent){
		xmwActivity = in_xmwActivity;
		this.mainLayout	= mainLayout;
		title	= inTitle;
		masterValueMapping = inMasterValueMapping;
		searchExtraProperty = inSearchExtraProperty;
		selectedItemsIndices	= inSelectedItemsIndices;
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View	v) {
				XMWSearchDialog	searchDialog = new	XMWSearchDialog(getContext());
				searchDialog.setOnSearchClickListener(new XMWSearchDialog.OnSearchClickListener() {
					
					@Override
					public void onSearchClick(String searchBy, String searchValue) {
						runSearchQuery(searchBy, searchValue);
					}
				});
				searchDialog.showSearchDialog(searchBy);
			}
		});
		
		XMWLabel	label = new	XMWLabel(getContext());
		// A required field gets its title prefixed with "*", e.g. "*City"; an optional field shows
		// the title as is.
		if(false	==	optionalComponent){
			label.setText("*" + title);
		}else{
			label.setText(title);
		}
		label.setLayoutParams(new	LayoutParams(ClientConstants.COMPONENT_WIDTH,	LayoutParams.WRAP_CONTENT));
		((LinearLayout)findViewById(R.id.firstLine)).addView(label);
		
		HorizontalListView hListView = (HorizontalListView)findViewById(R.id.secondLine);
	}
	
	/**
	 * Rebuilds both selected lists from selectedItemsIndices and skips indices at or past the end
	 * of valueItems; e.g. {"1","5"} over three results keeps only row 1. Setting a new adapter on
	 * the strip is what refreshes it, since SelectedItemListAdapter ignores data set observers.
	 */
	void	configureSelectedItems(){
		if(null	==	selectedValueItems){
			selectedValueItems = new ArrayList<String>();
		}else{
			selectedValueItems.clear();
		}
		if(null	==	selectedDisplayItems){
			selectedDisplayItems = new ArrayList<String>();
		}else{
			selectedDisplayItems.clear();
		}
		for(String v : selectedItemsIndices){
			int	selectedIndex	= Integer.parseInt(v);
			if(selectedIndex < valueItems.length){
				selectedValueItems.add(valueItems[selectedIndex]);
				selectedDisplayItems.add(displayItems[selectedIndex]);
			}
		}
		HorizontalListView hListView = (HorizontalListView)findViewById(R.id.secondLine);
		hListView.setAdapter(new SelectedItemListAdapter());
	}
	
	/**
	 * Shows one bordered label for each selected display item; every item reports itself disabled,
	 * so the strip is for display only.
	 */
	class SelectedItemListAdapter implements ListAdapter{

		public SelectedItemListAdapter() {
			
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			return false;
		}

		@Override
		public int getCount() {
			int	count = 0;
			if(null	!=	selectedItemsIndices){
				count	=	selectedItemsIndices.length;
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return	selectedItemsIndices[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new label is created on every call, and convertView is not reused.
			XMWLabel	label = new XMWLabel(getContext());
			label.setText(selectedDisplayItems.get(arg0));
			RelativeLayout.LayoutParams	layoutParameter = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT);
			label.setPadding(5, 5, 5, 5);
			label.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.multi_select_item_border));
			label.setLayoutParams(layoutParameter);
			return	label;
		}

		@Override
		public int getViewTypeCount() {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver arg0) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver arg0) {
		}
	
	}

	void	runSearchQuery(String	searchBy, String	searchValue){
		DotFormPost	dotFormPost = new	DotFormPost();
		dotFormPost.getPostData().put("SEARCH_TEXT",	searchValue);
		dotFormPost.getPostData().put("SEARCH_BY",	searchBy);
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.setDocId(masterValueMapping);
		
		// SEARCH_FILTER lists other form fields whose current values are sent along; e.g.
		// "STATE,CITY" splits into STATE and CITY, and each is looked up by view tag in
		// mainLayout.
		String	searchFilterFields	= (String)searchExtraProperty.get("SEARCH_FILTER");
		if(null	!=	searchFilterFields){
			// field names are separated by any non-word character
			String[]	fieldsName	= searchFilterFields.split("\\W");
			for(String fieldName : fieldsName){
				View	field	= mainLayout.findViewWithTag(fieldName);
				// A multi-select field sends its selected values joined with commas, e.g. A and B
				// become "A,B"; an empty selection sends "".
				if(field	instanceof XMWMultiSelect){
					String[] multiSelectItems = ((XMWMultiSelect)field).getSelectedValueItems();
					StringBuilder	sb	= new StringBuilder();
					for(int i=0;i<multiSelectItems.length;i++){
						sb.append(multiSelectItems[i]);
						if(i < multiSelectItems.length - 1){
							sb.append(",");
						}
					}
					// If searchExtraProperty maps the field name to another key, that key is
					// posted, otherwise the field name itself is; dropdowns and text fields below
					// follow the same rule.
					String fName = (String)searchExtraProperty.get(fieldName);
					if(null	!=	fName){
						dotFormPost.getPostData().put(fName,	sb.toString());
					}else{
						dotFormPost.getPostData().put(fieldName, sb.toString());
					}
				}else	if(null	!=	dotForm){
					DotFormElement	dotFormElement	= dotForm.getFormElements().get(fieldName);
					if(null	!= dotFormElement){
						if(dotFormElement.getComponentType().equals("DROPDOWN")){
							Object[] arrayObj = null;
							String fName = (String)searchExtraProperty.get(fieldName);
							String data = null;
							// A XMWSpinner keeps its values in its attach data, indexed by the
							// selected position; any other dropdown view is treated as a
							// XMWDropdown and read from its value items.
							if(field instanceof XMWSpinner){
								XMWSpinner	spinner	= (XMWSpinner)field;
								int	selectedIndex	= spinner.getSelectedItemPosition();
								String[]	a	= (String[])spinner.getAttachData();
								data	=	a[selectedIndex];
							}else {
								XMWDropdown	spinner	= (XMWDropdown)field;
								int selectedIndex = spinner.getSelectedIndex();
								arrayObj = ((XMWDropdown)field).getValueItems();
								data = (String)arrayObj[selectedIndex];
							}
							if(null	!=	fName){
								dotFormPost.getPostData().put(fName,	data);
							}else{
								dotFormPost.getPostData().put(fieldName, data);
							}
						}else if(dotFormElement.getComponentType().equals("TEXTFIELD")){
							String fName = (String)searchExtraProperty.get(fieldName);
							if(null	!=	fName){
								dotFormPost.getPostData().put(fName,	((XMWEditText)field).getText().toString());
							}else{
								dotFormPost.getPostData().put(fieldName, ((XMWEditText)field).getText().toString());
							}
						}
					}
				}
			}
		}
		
		// The request is tagged FOR_SEARCH and handed searchResultHandler, whose handleMessage
		// passes msg.obj to handleSearchResult, where it is cast to NetworkHelperImpl.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH",
				dotFormPost, xmwActivity, XmwcsConstant.SERVICE_URL,
				searchResultHandler);
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that creates this view. Any exception
	 * while handling the result is printed and shown as a toast, and the field stays unchanged.
	 */
	Handler	searchResultHandler = new	Handler(){
		
		@Override
		public void handleMessage(Message	msg) {
			try{
				handleSearchResult(msg.obj);
			}catch(Exception	e){
				e.printStackTrace();
				ClientConstants.XMW_UTIL.showToast(xmwActivity, "Unable to show search result");
			}
		}
	
	};
	
	void	handleSearchResult(Object dataObj){ 
		NetworkHelperImpl networkImpl = (NetworkHelperImpl)dataObj;
		
		SearchResponse	searchResponse = (SearchResponse)networkImpl.getResponseData();
		ArrayList<ArrayList<String>> records = searchResponse.getSearchRecord();
		// A row with fewer than two fields leaves null at its index in both arrays, and that null
		// is still passed to the popup, so later indices keep lining up with the result rows.
		displayItems = new String[records.size()];
		valueItems = new String[records.size()];
		for ( int i = 0; i < records.size(); i++ )
		{
			ArrayList<String> fields = records.get( i );
			if(fields.size() >= 2){
				displayItems[i] = fields.get( 0 ) + " - " + fields.get( 1 );
				valueItems[i] = fields.get( 0 );
			}
		}
		
		List<String> dataArray = new ArrayList<String>();
		for(int i=0;i<displayItems.length;i++){
			dataArray.add(displayItems[i]);
		}
		// A new popup is made for each search, so its own carry-over of confirmed checks never
		// applies; pre-checks come only from selectedItemsIndices, which still hold positions from
		// the previous result list.
		XMWMultiSelectPopup	multiSelectPopup = new XMWMultiSelectPopup(getContext());
		multiSelectPopup.setOnOkChangeListener(new XMWMultiSelectPopup.OnOkCLickListener() {
			
			@Override
			public void onOkClick(String[] checkedValueArray) {
				setSelectedItemsIndices(checkedValueArray);
				configureSelectedItems();
			}
		});
		multiSelectPopup.showMultiSelectPopup(dataArray,selectedItemsIndices);
	}
	
	public	void	setDotForm(DotForm	inDotForm){
		dotForm = inDotForm;
	}
	
	public	DotForm	getDotForm(){
		return	dotForm;
	}
}
