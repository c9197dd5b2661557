/*
 * Shows the result of a report request as a header block and an expandable table of recent
 * records. The report definition is found in ClientVariable's report map by the response's view
 * report id. Its "$"-separated places list drives the drawing: HEADER elements become caption and
 * value labels, TABLE data becomes one expandable group per row, and FOOTER and SUBHEADER draw
 * nothing. For each place, sortReportComponents picks the elements and orders them by position.
 * Each group holds a single child listing every visible column, and tapping that child opens
 * DocumentViewScreen for the document id at the same index in maxDocIdList, so that list must line
 * up with the table rows.
 */
package com.norbetix.xmw.viewDraw;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RecentRecordsScreen extends Fragment {

	XMWActivity activity;
	View rootView;
	/**
	 * Values shown by earlier screens; drawHeader reads dependent values from it and adds the
	 * values of forwarded elements.
	 */
	HashMap<String, Object> forwardedDataDisplay;
	HashMap<String, Object> forwardedDataPost;
	/**
	 * Document ids indexed like the table rows; the child click handler picks the id by group
	 * position.
	 */
	ArrayList<String> maxDocIdList = new ArrayList<String>();
	ReportPostResponse reportPostResponse;
	
	
	/**
	 * Leaves every data field null except an empty maxDocIdList, so drawing fails inside
	 * inflateScreen's catch; the fragment framework calls this constructor when it re-creates a
	 * fragment.
	 */
	public RecentRecordsScreen()
	{
	}

	public RecentRecordsScreen(ArrayList<String> maxDocIdList,HashMap<String, Object> forwardedDataDisplay,
			HashMap<String, Object> forwardedDataPost,ReportPostResponse reportPostResponse)
	{
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = reportPostResponse;
		this.maxDocIdList = maxDocIdList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (XMWActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.rootView = inflater.inflate(R.layout.xmw_complex_report_screen,container, false);
		inflateScreen(this.rootView);
		return this.rootView;
	}

	private void inflateScreen(View rootView) {
		try {
			
			XMWLinearLayout mainLayoutUp = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
			// If the map has no definition for this report id, this gives null, and the exception
			// that follows is caught below, leaving only the inflated layout.
			DotReport dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
			ClientConstants.COMPONET_DRAW.addHeader(activity, mainLayoutUp, getResources().getString(R.string.recent_requests));
			makeReportScreen(dotReport,reportPostResponse, this.forwardedDataDisplay,this.forwardedDataPost, mainLayoutUp);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	
	
	
	private void makeReportScreen(DotReport dotReport,ReportPostResponse reportPostResposne, 
			HashMap forwardedDataDisplay,HashMap forwardedDataPost, XMWLinearLayout mainLayoutUp) {
		
		// For example, "HEADER$TABLE" draws the header first and then the table, because places
		// are handled in list order.
		ArrayList componentsPlaceType = XmwUtils.breakStringTokenAsArrayList(dotReport.getReportPlaces(), "$");

		for (int vi = 0; vi < componentsPlaceType.size(); vi++) {

			String componentPlace = (String) componentsPlaceType.get(vi);
			ArrayList placeReportElementId;
				
			System.out.println("component Place--->" + componentPlace);
			
			placeReportElementId = sortReportComponents(dotReport.getReportElements(), componentPlace);
			
			if (componentPlace.equals("HEADER")) {
				drawHeader(placeReportElementId, mainLayoutUp,forwardedDataDisplay,forwardedDataPost,dotReport.getReportElements(),reportPostResposne);
			} 
			else if (componentPlace.equals("TABLE")) {
				drawTable(placeReportElementId, reportPostResposne,dotReport.getReportElements());
			} 
			else if (componentPlace.equals("FOOTER")) {
				

			} 
			else if (componentPlace.equals("SUBHEADER")) {
				

			}
		}
	}

	
	
	private void drawTable(ArrayList sortedElementId,ReportPostResponse reportPostResponseValues,HashMap<String, DotReportElement> dotReportElements) 
	{
		
			
		ArrayList<ArrayList<String>> rowData =reportPostResponseValues.getTableData();
		
		// An empty result shows only a no-records label in the header area, and the expandable
		// list gets no adapter.
		if(rowData.isEmpty())
		{
			XMWLabel label = new XMWLabel(this.activity);
			label.setText(getResources().getString(R.string.no_records));
			XMWLinearLayout mainLayoutUp = (XMWLinearLayout) this.rootView.findViewById(R.id.mainLayoutUp);
			mainLayoutUp.addView(label);
		}
		else
		{
		
			ArrayList<String> title = new ArrayList<String>();
			
			// Titles keep the sorted order and skip HIDDEN elements, so column i of a row is shown
			// under title i; each row must therefore hold at least as many values as there are
			// visible titles.
			for(int vi=0;vi<sortedElementId.size();vi++)
			{
				DotReportElement dotReportElement = dotReportElements.get((String)sortedElementId.get(vi));
				if(!dotReportElement.getComponentType().equals("HIDDEN"))
				{
					title.add(dotReportElement.getDisplayText());
				}
			}
			
			ExpandableListView list = (ExpandableListView) rootView.findViewById(R.id.expand_list);
			list.setAdapter(new MyExpandableAdapter(this.activity, rowData, title));
		}
		
		
		
	}

	private void drawHeader(ArrayList sortedElementIds,
			XMWLinearLayout mainLayoutUp, HashMap forwardedDisplayHashMap,HashMap forwardedPostHashMap, HashMap dotReportElements,ReportPostResponse reportPostResponseValues) {
		
		HashMap<Object, Object> headerData = reportPostResponseValues.getHeaderData();
		DotReportElement dotReportElement;
		String headerValue;
		

		for (int vi = 0; vi < sortedElementIds.size(); vi++) {

			dotReportElement = (DotReportElement) dotReportElements.get((String) sortedElementIds.get(vi));
			addLabel(mainLayoutUp, dotReportElement.getDisplayText());
			
			// The forwarded display value is used when the element names a dependency present in
			// that map; otherwise the value comes from the response header by element id.
			if (dotReportElement.getValueDependOn() != null && forwardedDisplayHashMap.get(dotReportElement.getValueDependOn()) != null) {
				headerValue = (String) forwardedDisplayHashMap.get(dotReportElement.getValueDependOn());
			} else {
				headerValue = (String) headerData.get(dotReportElement.getElementId());
			}

			// The value label is added only for elements that carry a style, so an element without
			// one shows its caption alone.
			if (dotReportElement.getComponentStyle() != null) {
				styleOfLabel(dotReportElement.getComponentStyle(), addLabel(mainLayoutUp, headerValue));
			}

			// Storing the value in both maps lets later elements in this loop, and later screens
			// sharing these maps, read it; for example, element CUST forwarded with "A12" lets an
			// element whose valueDependOn is CUST show "A12".
			if (dotReportElement.isUseForward()) {
				forwardedDisplayHashMap.put(dotReportElement.getElementId(), headerValue);
				forwardedPostHashMap.put(dotReportElement.getElementId(), headerValue);  
			}
		}
	}

	public ArrayList sortReportComponents(HashMap dotReportElementHashMap, String componentsPlace) {
		
		Iterator dotElementsKeyIterator = dotReportElementHashMap.keySet().iterator();
		ArrayList positionVector = new ArrayList();
		ArrayList dotReportElements = new ArrayList();
		DotReportElement dotReportElement;
		String dotElementKey;
		
		while (dotElementsKeyIterator.hasNext()) {

			dotElementKey = (String) dotElementsKeyIterator.next();
			dotReportElement = (DotReportElement) dotReportElementHashMap.get(dotElementKey);

			// Keeps only displayed elements in the requested place, collecting each key and its
			// position into two lists that stay parallel by index for sortListOnPosition.
			if (dotReportElement.isComponentDisplay()
					&& dotReportElement.getPlace().equals(componentsPlace)) {

				dotReportElements.add(dotElementKey);
				positionVector.add(dotReportElement.getElementPosition());
			}
		}
		
		// The key list is returned after this call, which receives the keys and their positions
		// together.
		XmwUtils.sortListOnPosition(dotReportElements,positionVector);
		
		System.out.println("Report Components Position Vector size "+ positionVector.size());
		return dotReportElements;
	}

	
	
	
	/**
	 * The label is COMPONENT_WIDTH wide inside a full-width wrapper with 5 px padding,
	 * left-aligned, vertically centred and at most two lines tall; it is returned so styleOfLabel
	 * can change these rules.
	 */
	public XMWLabel addLabel(XMWLinearLayout mainLayoutUp, String value) {
		
		RelativeLayout relativeLayout = new RelativeLayout(this.activity);
		relativeLayout.setPadding(5, 5, 5, 5);

		RelativeLayout.LayoutParams main_layout_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams component_width = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);

		final XMWLabel label = new XMWLabel(activity);
		label.setText(value);
		label.setMaxLines(2);

		RelativeLayout.LayoutParams innerComponentParams = new RelativeLayout.LayoutParams(
				ClientConstants.COMPONENT_WIDTH,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		innerComponentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		innerComponentParams.addRule(RelativeLayout.CENTER_VERTICAL);

		label.setLayoutParams(innerComponentParams);

		relativeLayout.addView(label);
		relativeLayout.setLayoutParams(main_layout_params);
		mainLayoutUp.addView(relativeLayout);

		return label;
	}

	private RelativeLayout.LayoutParams styleOfLabel(String styleString,XMWLabel complabel) {

		RelativeLayout.LayoutParams Layparam = (RelativeLayout.LayoutParams) complabel.getLayoutParams();
		
		// The style string is turned into a property map, and only its ALIGNMENT and LINE keys are
		// read.
		HashMap stylemap = XmwUtils.getExtendedPropertyMap(styleString);
		
		if (stylemap.get("ALIGNMENT") != null) {
			String compalign = (String) stylemap.get("ALIGNMENT");
			if (compalign.equals("LEFT")) {
				Layparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} 
			
			else if (compalign.equals("RIGHT")) {
				// Passing 0 clears the left alignment set by addLabel, which would otherwise
				// conflict with the right alignment added next.
				Layparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				Layparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} 
			
			else if (compalign.equals("HECNTER")) {
				// The value "HECNTER" centres the label horizontally, again after clearing the
				// left alignment.
				Layparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				Layparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} 
			
			else if (compalign.equals("VCENTER")) {
				Layparam.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		}

		if (stylemap.get("LINE") != null) {
			String compline = (String) stylemap.get("LINE");
			if (compline.equals("MULTILINE")) {
				// MULTILINE lets the label wrap; TICKER and NEWLINE are accepted but change
				// nothing.
				complabel.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} 
			else if (compline.equals("TICKER")) {
				;
			} 
			else if (compline.equals("NEWLINE")) {
				;
			}
		}
		
		return Layparam;
	}
	
	
	/**
	 * Adapter over the table rows: each row is a group titled by its first column, with exactly
	 * one child that shows all visible columns.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter {

		public ArrayList<ArrayList<String>> list;
		public XMWActivity activity;
		public LayoutInflater minflater;
		public ArrayList<String>  label;
		/**
		 * Position of the last expanded group, or -1 before any has been expanded; it lets only
		 * one group stay open.
		 */
		int lastClicked = -1;
		
		public MyExpandableAdapter(XMWActivity activity,ArrayList<ArrayList<String>> data, ArrayList<String> title) {
			this.list = data;
			this.activity = activity;
			this.label = title;
			this.minflater = activity.getLayoutInflater();

		}

		public Object getChild(int groupPosition, int childPosition) {

			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView,ViewGroup parent) {

			// A fresh child view is inflated on every call, ignoring convertView, so label rows
			// are never added onto a reused view.
			View view = minflater.inflate(R.layout.expand_child_row, null);

			XMWLinearLayout ll = (XMWLinearLayout) view.findViewById(R.id.mainLayout);
			for (int i = 0; i < this.label.size(); i++) {
				ClientConstants.COMPONET_DRAW.addTextView(this.activity,ll,null, "",this.label.get(i),this.list.get(groupPosition).get(i),true);
			}
			
			ll.setOnClickListener(new View.OnClickListener() {                   //Code for viewing a particular document

				@Override
				public void onClick(View v) {
					
					// The group position indexes maxDocIdList, so a row without a matching id
					// throws here.
					String maxDocId = maxDocIdList.get(groupPosition);

					DocumentViewScreen docViewScreen = new DocumentViewScreen(maxDocId);
					
					// The document screen is added over the current content instead of replacing
					// it, and the timestamp gives each back-stack entry a distinct name so Back
					// removes that screen.
					activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
					.add(R.id.menu_detail_container, docViewScreen).addToBackStack("" + System.currentTimeMillis()).commit();
					
				}
			});
			
			return view;
		}

		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		public Object getGroup(int groupPosition) {

			return null;
		}

		public int getGroupCount() {
			return this.list.size();
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			ExpandableListView intView = (ExpandableListView) activity.findViewById(R.id.expand_list);
			
			// Expanding a different group collapses the previous one; for example, expanding group
			// 2 and then group 5 collapses group 2.
			if (lastClicked != -1 && lastClicked != groupPosition) {
				intView.collapseGroup(lastClicked);
			}
			lastClicked = groupPosition;
			super.onGroupExpanded(groupPosition);
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = minflater.inflate(R.layout.expand_group_row, null);
			} else {
				view = convertView;
			}

			int[] colors = { 
					R.color.highlight1, 
					R.color.highlight2,
					R.color.highlight3, 
					R.color.highlight4 
			};
			
			int id = groupPosition;
			// Reduces the position modulo 4 to cycle through four highlight colours; group 6
			// becomes 2 and uses highlight3.
			while (id > 3) {
				id -= 4;
			}
			// The colour resource is read as a string for parseColor, which throws if it cannot
			// parse that string as a colour.
			String color = activity.getString(colors[id]);
			 RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.highlight_color);
			 relativeLayout.setBackgroundColor(Color.parseColor(color));
			 
			((CheckedTextView) view.findViewById(R.id.textView1)).setText(this.label.get(0) + " : "+ this.list.get(groupPosition).get(0));
			((CheckedTextView) view.findViewById(R.id.textView1)).setChecked(isExpanded);

			return view;
		}

		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
