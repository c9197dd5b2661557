/*
 * Shows a report as a Fragment. It looks up the report definition in the per-module report map by
 * the response's view report id, then goes through the definition's places in list order. For each
 * place it collects that place's displayed elements, ordered by position. HEADER places get
 * caption and value rows, with values taken from the forwarded display data or the response's
 * header data. TABLE places bind the response's table rows to an expandable list, where each row
 * is a group with a single child listing every labelled column. The three data fields must be
 * supplied through the argument constructor before the view is created, and onCreate must run
 * first so that the activity is available when rows are built.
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

public class ComplexDotReport extends Fragment {
	
	/**
	 * Read when a header element names a valueDependOn key, and written back for use-forward
	 * elements, so values flow both into this screen and onward.
	 */
	HashMap<String,Object> forwardedDataDisplay;
	/**
	 * Receives the same use-forward values as the display map, keyed by element id.
	 */
	HashMap<String,Object> forwardedDataPost;
	/**
	 * Supplies the view report id used for the definition lookup, the header value map and the
	 * table rows.
	 */
	ReportPostResponse reportPostResponse;
	/**
	 * Set in onCreate and used as the context for every label, row layout and the list adapter.
	 */
	XMWActivity activity;
	public ComplexDotReport()
	{
		super();
	}
	public ComplexDotReport(HashMap<String,Object> forwardedDataDisplay,
							HashMap<String,Object> forwardedDataPost,
							ReportPostResponse reportPostResponse)
	{
		super();
		this.forwardedDataDisplay = forwardedDataDisplay;
		this.forwardedDataPost = forwardedDataPost;
		this.reportPostResponse = reportPostResponse;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be an XMWActivity; it runs before onCreateView, so drawing
		// code can rely on the field.
		this.activity = (XMWActivity)getActivity();
	}
	/**
	 * Kept so drawTable can find the main layout and the expandable list after inflation.
	 */
	View rootView;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
	rootView = inflater.inflate(
            R.layout.xmw_complex_report_screen, container, false);
	 
		// Rows are added to the inflated tree before it is returned, so the fragment shows them on
		// first display.
		inflateScreen(rootView);
		
        return rootView;
    }
	
	private void inflateScreen(View view) {
		// Any exception, such as a failed cast or a missing definition, is only printed, and the
		// screen keeps whatever rows were already added.
		try {
			XMWLinearLayout mainLayout = (XMWLinearLayout) view.findViewById(R.id.mainLayoutUp);
			
			DotReport dotReport = (DotReport)ClientVariable.getInstance(ClientVariable.currentModuleContext())
												.getDOT_REPORT_MAP()
							            			.get(reportPostResponse
							            					.getViewReportId());
			
			makeReportScreen(dotReport,reportPostResponse,forwardedDataDisplay,forwardedDataPost,mainLayout);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void makeReportScreen(DotReport dotReport, 
    		ReportPostResponse reportPostResponse,
            HashMap forwardedDataDisplay,
            HashMap forwardedDataPost, XMWLinearLayout mainLayoutUp) {
    
    	ArrayList<Object> reportPlacesArrayList;
    	ArrayList<Object> arrayList;
    	reportPlacesArrayList = XmwUtils
    			.breakStringTokenAsArrayList(
    					dotReport.getReportPlaces(), "$");
    	
    
    	// Each place name is compared by exact, case-sensitive match; FOOTER, SUBHEADER and any
    	// unknown name draw nothing.
    	for (int i = 0; i < reportPlacesArrayList.size(); i++) {
    		
						String reportPlace = (String) reportPlacesArrayList
								.get(i);
						
						System.out.println("component Place--->"+ reportPlace);
						
						// The element list is built for every place, including the ones that end
						// up drawing nothing.
						arrayList = sortReportComponents(
								dotReport.getReportElements(),
								reportPlace);
						
						if (reportPlace.equals("HEADER")) {
							drawHeader(arrayList, mainLayoutUp,
									forwardedDataDisplay,
									forwardedDataPost,dotReport.getReportElements()
									,reportPostResponse);
							
						}else if(reportPlace.equals("TABLE")){
							drawTable(arrayList,reportPostResponse,
									dotReport.getReportElements());
							
						}else if(reportPlace.equals("FOOTER")){
							
						}else if(reportPlace.equals("SUBHEADER")){

						}
					}
    	
    }
   
    
    /**
     * Returns the keys of elements that are displayed and whose place equals reportPlace. Each
     * kept key's position is appended to positionVector at the same index, so the sort can reorder
     * the keys by position. This matters because HashMap key order is unspecified. A map with no
     * matches yields an empty list.
     */
    public ArrayList sortReportComponents(
			HashMap dotReportElements,
			String reportPlace) {
		Iterator iterator;

		ArrayList arrayList;
		Object object;
		DotReportElement dotReportElement;
		
    	iterator = dotReportElements.keySet().iterator();
		arrayList = new ArrayList();
		ArrayList positionVector = new ArrayList();
		while (iterator.hasNext()) {
			object = iterator.next();
			dotReportElement = (DotReportElement) dotReportElements
					.get((String) object);
			if (dotReportElement.isComponentDisplay()
					&& dotReportElement.getPlace().equals(
							reportPlace)) {
				arrayList.add((String) object);
				positionVector.add(dotReportElement
						.getElementPosition());
			}
		}
		
		// Both lists are passed together, so their indices must stay aligned.
		XmwUtils.sortListOnPosition(arrayList,
				positionVector);
		System.out.println("Report Components Position Vector size "+positionVector.size());
		return arrayList;
	}
    
    private void drawTable(ArrayList tableElementsArrayList,
			ReportPostResponse reportPostResponse, 
			HashMap<String, DotReportElement> dotReportElements) {
		
		ArrayList<ArrayList<String>> tableData = reportPostResponse.getTableData();
		
		// With no rows, a no-records label is appended to the main layout and the list is left
		// without an adapter.
		if(tableData.isEmpty()){
			XMWLabel label= new XMWLabel(activity);
			label.setText(getResources().getString(R.string.no_records));
			XMWLinearLayout mainLayoutUp = (XMWLinearLayout) rootView.findViewById(R.id.mainLayoutUp);
			mainLayoutUp.addView(label);
			return;
		}
		
		// HIDDEN elements get no label. The k-th label is later shown next to column k of every
		// row, so row data must be ordered to match the non-hidden elements.
		ArrayList<String> labelsForExpandedList = new ArrayList<String>();
		for (int i = 0; i < tableElementsArrayList.size(); i++) {
			
			DotReportElement dotReportElement = dotReportElements.get((String) tableElementsArrayList.get(i));
			
			if (!dotReportElement.getComponentType().equals("HIDDEN")) {
				labelsForExpandedList.add(dotReportElement.getDisplayText());
			}
		}
		
		ExpandableListView reportList = (ExpandableListView) rootView.findViewById(R.id.expand_list);
		MyExpandableAdapter eAdapter = new MyExpandableAdapter(activity, tableData,labelsForExpandedList
				);
		reportList.setAdapter(eAdapter);
		
	}

     /**
      * Presents one group per table row, each with exactly one child. The group row shows the
      * first label and the first column; the child lists every label next to its column value.
      * Group and child ids are all 0 and not stable, and getGroup and getChild return null, so
      * views are built straight from list.
      */
     public class MyExpandableAdapter extends BaseExpandableListAdapter {
         public XMWActivity activity;
         public ArrayList<ArrayList<String>> list;
         public ArrayList<String> label;
         public LayoutInflater minflater;
         /**
          * A value of -1 means no group has been expanded yet, so the first expansion collapses
          * nothing.
          */
         int lastClicked=-1;
         public MyExpandableAdapter(XMWActivity act, 
        		 ArrayList<ArrayList<String>> list, ArrayList<String> label) {
        	 this.list = list;
             this.activity = act;
             this.label = label;
             this.minflater = activity.getLayoutInflater();
         }
         @Override
         public boolean isChildSelectable(int groupPosition, int childPosition) {
             return false;
         }

         @Override
         public boolean hasStableIds() {
             return false;
         }

         @Override
         public View getChildView(int groupPosition, final int childPosition,
                                  boolean isLastChild, View convertView, ViewGroup parent) {
           
             // A fresh child row is inflated on every call, ignoring convertView, so each child
             // starts with an empty layout before the value rows are added.
             convertView = minflater.inflate(R.layout.expand_child_row, null);
             XMWLinearLayout rl = (XMWLinearLayout) convertView.findViewById(R.id.mainLayout);;
             
             // Reads column i of the group's row for each label, so every row needs at least
             // label.size() columns.
             for (int i = 0; i < label.size(); i++) {
			
            	 ClientConstants.COMPONET_DRAW.addTextView(activity,  rl,
            			  null, "",  label.get(i), list.get(groupPosition).get(i),true);
			
			}
            return convertView;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // Every row expands to a single detail child.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
                return null;
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
        @Override
        public void onGroupCollapsed(int groupPosition) {
        	super.onGroupCollapsed(groupPosition);
        }
        @Override
        public void onGroupExpanded(int groupPosition) {
        	// keep only one group expanded at a time
        	ExpandableListView e = (ExpandableListView) activity.findViewById(R.id.expand_list);
        	// Collapses the previously expanded group only when a different one opens;
        	// re-expanding the same group collapses nothing.
        	if(lastClicked != -1 && lastClicked!=groupPosition){
        		e.collapseGroup(lastClicked);
        	}
        	// Recorded after the collapse, so the next expansion knows which group to close.
        	lastClicked = groupPosition;
        	super.onGroupExpanded(groupPosition);
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        	if(convertView == null)
        		convertView = minflater.inflate(R.layout.expand_group_row, null);
        	// The four highlight colour resources, indexed by the group position reduced below 4.
        	int[] color = {R.color.highlight1,R.color.highlight2,R.color.highlight3,R.color.highlight4};
        	
        		// cycle through the four highlight colours
        		int j;
        		// Subtracts 4 until j is at most 3. For example, groupPosition 9 goes 9, 5, 1 and
        		// picks highlight2; positions 0 to 3 are used as they are.
        		for(j = groupPosition;j>3;j = j-4);
        	String colorString = activity.getString(color[j]);
        	RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.highlight_color);
            // The colour resource is read as a string and parsed, so it must be in a format
            // Color.parseColor accepts, otherwise it throws.
            rl.setBackgroundColor(Color.parseColor(colorString));
        	CheckedTextView textView = ((CheckedTextView)convertView.findViewById(R.id.textView1));
       	 	// Joins the first label and the first column with " : ", so label must not be empty
       	 	// and every row needs a column 0.
       	 	textView.setText(label.get(0)+ " : " +list.get(groupPosition).get(0));
       	 	// The checked state mirrors expansion, so the row's check mark shows which group is
       	 	// open.
       	 	textView.setChecked(isExpanded);
        	return convertView;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
           return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }
    }

    /**
     * Draws a caption row for each header element in sorted order, then a value row for styled
     * elements. The value comes from forwardedDataDisplay when valueDependOn names a non-null
     * entry there, and otherwise from the response's header data by element id.
     */
    private void drawHeader(ArrayList headerElementsArrayList,
			XMWLinearLayout headerLayout, HashMap forwardedDataDisplay,
			HashMap forwardedDataPost,
			HashMap dotReportElements, ReportPostResponse reportPostResponse) {
		
		String headerValue;
		HashMap<Object, Object> formResponse;
		
		formResponse = reportPostResponse.getHeaderData();
		
		for (int i = 0; i < headerElementsArrayList.size(); i++) {
			
			DotReportElement dotFormElement = (DotReportElement) dotReportElements
					.get((String) headerElementsArrayList
							.get(i));
			// The caption row is drawn for every element, styled or not.
			XMWLabel label = addLabel(headerLayout,dotFormElement.getDisplayText());
		
			// Both the key and its forwarded value must be non-null; otherwise the value falls
			// back to the response's header data, which may also give null.
			if (dotFormElement.getValueDependOn() != null
					&& forwardedDataDisplay.get(dotFormElement
							.getValueDependOn()) != null) {
				headerValue = (String) forwardedDataDisplay
						.get(dotFormElement
								.getValueDependOn());
			} else {
				headerValue = (String) formResponse
						.get(dotFormElement.getElementId());
			}
			
			// the value label is only drawn for styled elements
			if(dotFormElement.getComponentStyle()!=null){
				// The value row is added right after its caption, so each caption/value pair stays
				// adjacent in the layout.
				label = addLabel(headerLayout, headerValue);
				styleOfLabel(dotFormElement.getComponentStyle(),label);
			}
			
			// Writing into forwardedDataDisplay inside the loop means a later element whose
			// valueDependOn names this element id reads this value instead of the header data.
			if (dotFormElement.isUseForward()) {
				forwardedDataDisplay.put(
						dotFormElement.getElementId(), headerValue);
				forwardedDataPost
						.put(dotFormElement
								.getElementId(),
								headerValue);

			}
		}

	}
 
    /**
     * Wraps a label in a full-width RelativeLayout row with 5px padding and appends the row to
     * subLayout. The label is COMPONENT_WIDTH wide, at most two lines, and aligned to the left
     * edge and the vertical centre. The label is returned so the caller can restyle its layout
     * params.
     */
    public XMWLabel addLabel(XMWLinearLayout subLayout, String labelValue) {
    	
        // Make label layout 
    	RelativeLayout totalRowLayout = new RelativeLayout(activity);
    	totalRowLayout.setPadding(5, 5,5, 5);

    	RelativeLayout.LayoutParams layoutParamsRow = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
    	
    	
    	RelativeLayout.LayoutParams layoutParamsMainLayout = new RelativeLayout.LayoutParams(
    			ClientConstants.COMPONENT_WIDTH,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    	
     	  // Make a label
    	XMWLabel label = new XMWLabel(activity);
    	label.setText(labelValue);
    	label.setMaxLines(2);
    	
    	
       	RelativeLayout.LayoutParams layoutLabel = new RelativeLayout.LayoutParams(
       			ClientConstants.COMPONENT_WIDTH,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
       	
       	// Setting ALIGN_PARENT_LEFT here is why styleOfLabel clears that rule before applying a
       	// right or centre alignment.
       	layoutLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       	layoutLabel.addRule(RelativeLayout.CENTER_VERTICAL); 
       	label.setLayoutParams(layoutLabel);
    	totalRowLayout.addView(label);
    	totalRowLayout.setLayoutParams(layoutParamsRow);
    	subLayout.addView(totalRowLayout);
        
        return label;
                
    }
    
    /**
     * Parses the style string into a property map and changes the label's existing RelativeLayout
     * params in place. It must therefore be called after addLabel has set those params, or the
     * cast or the later rule calls fail.
     */
    private RelativeLayout.LayoutParams styleOfLabel(String styleOfLabel, XMWLabel labelValueTV) {
    	
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) labelValueTV.getLayoutParams();
		HashMap styleHashMap = XmwUtils.getExtendedPropertyMap(styleOfLabel);
		
		if (styleHashMap.get("ALIGNMENT") != null) {
			String alignmentValue = (String) styleHashMap.get("ALIGNMENT");
			if (alignmentValue.equals("LEFT")) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
			} else if (alignmentValue.equals("RIGHT")) {
				// A subject of 0 removes the left-align rule that addLabel set, so only the
				// right-align rule stays in force.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
			} else if (alignmentValue.equals("HECNTER")) {
				// The left-align rule is cleared here too, so the horizontal centring is not
				// overridden.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				
			} else if (alignmentValue.equals("VCENTER")) {
				 layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
		}
		if (styleHashMap.get("LINE") != null) {
			String line = (String) styleHashMap.get("LINE");
			if (line.equals("MULTILINE")) {
				// MULTILINE sets a multi-line text input type on the label; the other LINE values
				// change nothing.
				labelValueTV.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else if (line.equals("TICKER")) {

			} else if (line.equals("NEWLINE")) {

			}
		}
			
        return layoutParams;
        
    }
    
    
}
