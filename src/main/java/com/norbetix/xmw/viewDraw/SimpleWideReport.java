/*
 * Shows a report as a wide table inside a horizontal scroll view: a header row built from the
 * report's element definitions, with a list below whose rows draw the same columns.
 * drawTableHeaderRow adds a header cell for each LABEL, CUSTOM_COLUMN and SPEC_CHAR_IND element
 * and records the ids of HIDDEN elements. computeWidth reads column types, lengths and ids from
 * entries 2 to 4 of mainList and adds up their pixel widths. The list and every row are set to
 * that width, so the scroll view can reach each column. WideAdapter builds a row's views when no
 * recycled view is given, and fills text and custom cells on every bind, finding each cell again
 * by its "column_" tag.
 */
package com.norbetix.xmw.viewDraw;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleWideReport extends SimpleDotReportListView {
	 public LinearLayout mainlayoutTableHeader;
 
     public ListView listView ;
     
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
    	 rootView = super.onCreateView(inflater, container, savedInstanceState);
         HorizontalScrollView h_scrollView = (HorizontalScrollView) rootView
                 .findViewById(R.id.hScroll);
         // When the columns are narrower than the screen, fill-viewport stretches the content to
         // the visible width instead of leaving a gap.
         h_scrollView.setFillViewport(true);
         h_scrollView.setSmoothScrollingEnabled(true);
         listView = (ListView) rootView.findViewById(R.id.reportListView);
         // The list is given a fixed width equal to the sum of the column widths, so it can be
         // wider than the screen inside the scroll view; computeWidth returns 0 while mainList
         // does not yet hold its five entries.
         listView.setLayoutParams(new FrameLayout.LayoutParams(computeWidth(),
                 FrameLayout.LayoutParams.MATCH_PARENT));
         listView.setAdapter(new WideAdapter());
         mainlayoutTableHeader  = (LinearLayout) rootView.findViewById(R.id.mainLayoutForTable);
         h_scrollView.requestLayout();
         	// Clears the action bar title for this screen.
         	activity.getSupportActionBar().setTitle("");
         return rootView;

     }
     
     @SuppressWarnings({ "unchecked", "rawtypes" })
     @Override
     protected ArrayList drawTableHeaderRow(ArrayList sortedElementNames, XMWTableLayout tableHeader, HashMap dotReportElements) {
    	 
    	 // Reset on every header draw, so the ids of hidden elements from an earlier draw do not
    	 // carry over.
    	 hiddenElements = new ArrayList();
         HashMap elementAttributeMap = new HashMap();
         ArrayList elementNames = new ArrayList();
         ArrayList elementDisplay = new ArrayList();
         ArrayList elementType = new ArrayList();
         
         ArrayList filteredElementType = new ArrayList();
         
         for (int i = 0; i < sortedElementNames.size(); i++) {

             DotReportElement dre = (DotReportElement) dotReportElements
                     .get(sortedElementNames.get(i));
             if(dre.getComponentType().equals("SPEC_CHAR_IND")){
            	 // special character indicator columns get an empty header
            	 filteredElementType.add("");										
            	 // Lengths are stored only when present; a column with no entry in
            	 // elementAttributeMap falls to the weighted header branch below.
            	 if (dre.getLength() != null) {
            		 elementAttributeMap.put(dre.getElementId(), dre.getLength());
            	 }
            	 elementDisplay.add(dre.getElementId());
             }else 
             if (dre.getComponentType().equals("HIDDEN") || dre.getComponentType().equals("COLOR") || dre.getComponentType().equals("COLOR_CLICK")) {
            	 if (dre.getComponentType().equals("HIDDEN")) {
            		 hiddenElements.add(dre.getElementId());
            	 }
            	 
             } else if (dre.getComponentType().equals("LABEL") || dre.getComponentType().equals("CUSTOM_COLUMN")) {
            	 // Only the column types that the rows draw get a header cell.
            	 filteredElementType.add(dre.getDisplayText());						
            	 if (dre.getLength() != null) {
            		 elementAttributeMap.put(dre.getElementId(), dre.getLength());
            	 }
            	 elementDisplay.add(dre.getElementId());
            	
            	 
             }
             // Type and id are recorded for every element, including hidden and colour ones, so
             // index i in these lists stays the element's position in sortedElementNames.
             elementType.add(dre.getComponentType());
             elementNames.add(dre.getElementId());   
         }

         DisplayMetrics metrics = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
         XMWTableRow tableTitleRow = new XMWTableRow(getActivity());
         tableTitleRow.setBackgroundResource(R.color.header_bg_color);
  

         for (int i = 0; i < filteredElementType.size(); i++) {
             XMWLabel tvHeader = new XMWLabel(getActivity());
             tvHeader.setGravity(Gravity.CENTER);
             tvHeader.setPadding(5, 10, 5, 10);
             tvHeader.setTypeface(XmwUtils.getFont(activity, 1));
             tvHeader.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
             tvHeader.setText((String)filteredElementType.get(i));
             Log.e("SimpleWideReport", "text = " + (String)filteredElementType.get(i));
             tvHeader.setTextColor(activity.getResources().getColor(R.color.header_body_color));
             TableRow.LayoutParams params;
             // elementDisplay and filteredElementType are always appended together, so index i in
             // both refers to the same header column.
             if (elementDisplay.get(i) != null && elementAttributeMap.get(elementDisplay.get(i)) != null) {
            	
                 String s = (String) elementAttributeMap.get(elementDisplay.get(i));
                
                 // Length is in dp and is scaled by screen density. For example, "120" at density
                 // 2.0 gives 240 px. A length below 80, or one that will not parse, gives the 80 dp
                 // that the row cells also use at least.
                 int w = (int) (80 * metrics.density);
                 try {
                	 w = (int) (Math.max(80f, Float.parseFloat(s)) * metrics.density);
                 } catch (Exception e) {
                 }
               
                 params = new TableRow.LayoutParams(w,TableRow.LayoutParams.WRAP_CONTENT);
             } else {
                    
                 // With no stored length, the header cell gets zero width and weight 1, so cells
                 // without a length share the space left over after the fixed-width cells.
                 params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
             }
             params.rightMargin = 2;
             params.bottomMargin = 2;
             tableTitleRow.addView(tvHeader, params);
         }
         tableHeader.addView(tableTitleRow);
         // The returned list holds the element types at index 0, the length map at index 1 and the
         // element ids at index 2.
         ArrayList temp = new ArrayList();
         temp.add(elementType);
         temp.add(elementAttributeMap);
         temp.add(elementNames);
         return temp;
     }

 	@SuppressWarnings("deprecation")
	public int computeColumnWidth(String length) {
         DisplayMetrics metrics = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                 metrics);
         int width = (int) (80 * metrics.density);
         try {
             if (Float.parseFloat(length) < 80) {
                 width = (int) (80 * metrics.density);
             } else {
                 width = (int) (Float.parseFloat(length) * metrics.density);
             }
         } catch (Exception e) {
             return width;
         }
         return width;

     }

    /**
     * Returns 0 unless mainList has its five entries. Only LABEL, CUSTOM_COLUMN, SPEC_CHAR_IND and
     * EXPAND columns count toward the total, using the same 80 dp minimum as computeColumnWidth.
     */
    @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	public int computeWidth() {
         DisplayMetrics metrics = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
         int rowWidth = 0;
         if (mainList != null && mainList.size() == 5) {

             ArrayList elementType = (ArrayList) mainList.get(2);
             HashMap elementAttributeMap = (HashMap) mainList.get(3);
             ArrayList elementNames = (ArrayList) mainList.get(4);

             for (int i = 0; i < elementNames.size(); i++) {
                 // EXPAND columns add to the width here, but neither the header nor the rows draw
                 // a view for them.
                 if (((String) elementType.get(i)).equals("LABEL") || ((String) elementType.get(i)).equals("CUSTOM_COLUMN") || ((String) elementType.get(i)).equals("SPEC_CHAR_IND") || ((String) elementType.get(i)).equals("EXPAND")) {

                     String length = (String) elementAttributeMap.get((String) elementNames.get(i));
                     int width = (int) (80 * metrics.density);
                     try {
                        
                         // The smaller-than-80 test uses Integer.parseInt, so a length such as
                         // "120.5" throws here and that column counts as the 80 dp default.
                         if (Integer.parseInt(length) < 80) {
                             width = (int) (80 * metrics.density);
                         } else {
                             width = (int) (Float.parseFloat(length) * metrics.density);
                         }

                     } catch (Exception e) {
                         
                     }
                     
                     rowWidth += width;

                 }
             }
             
             // For this one report the two RTC columns are taken off the total unless the
             // CUSTOMER_ACCOUNT value, lower-cased, contains the given text. Both lengths must be
             // present as whole numbers, and CUSTOMER_ACCOUNT must be present; otherwise the parse
             // or toString throws out of computeWidth.
             if(dotReport.getReportId().equals("DOT_REPORT_DISPATCH_DETAILS_DW_LDC_RTC")) {
            	 @SuppressWarnings("rawtypes")
				HashMap inputAttributes = forwardedDataDisplay;
            	 String customerName = inputAttributes.get("CUSTOMER_ACCOUNT").toString();					
            	 if (!customerName.toLowerCase().contains("pp & flexibles")) {
            		 rowWidth = rowWidth - (int) (metrics.density * (Integer.valueOf(String.valueOf(elementAttributeMap.get("GENERATE_RTC"))) + Integer.valueOf(String.valueOf(elementAttributeMap.get("DOWNLOAD_RTC")))));
            	 }
             }
             
         }
         
         
         System.out.println("Row Width = " + rowWidth);
         return rowWidth;
     }

    

     @Override
     public int getLayoutResourceId() {
         return R.layout.xmw_wide_report_screen_listview;
     }

     public class WideAdapter extends BaseAdapter {

    	 @Override
    	 public boolean areAllItemsEnabled() {
    		 return false;
    	 }

    	 @Override
    	 public int getCount() {
    		 // The row count is taken from the inherited table data each time the list asks.
    		 return getTableRowCount();
    	 }

    	 @Override
    	 public Object getItem(int position) {
    		 return getTableRowRecordForDisplay(position);
    	 }

    	 @Override
    	 public long getItemId(int position) {
    		 // The id is just the position, which matches hasStableIds returning false.
    		 return position;
    	 }

    	 @Override
    	 public int getItemViewType(int position) {
    		 return 1;
    	 }

    	 @Override
    	 public View getView(final int position, View convertView, ViewGroup parent) {
    		 LinearLayout layout = null;
    		 // A recycled row already holds the column views created by initializeRow, so only a
    		 // new row is built. Either way configureRow runs afterwards to put this position's
    		 // data into the cells.
    		 if (convertView == null) {
    			 layout = new LinearLayout(getActivity());
    			 layout.setOrientation(LinearLayout.HORIZONTAL);
    			 initializeRow(layout, position);
    		 } else {
    			 layout = (LinearLayout) convertView;
    		 }
    		 configureRow(layout,position);
    		 return layout;
    	 }

    	 void initializeRow(LinearLayout layout, final int position) {

    		 // These two maps are stored in fields here because the click listeners set in
    		 // configureRow pass them to handleDrillDown and noDrilldown.
    		 forwardedDataDisplay = (HashMap) mainList.get(0);
    		 forwardedDataPost = (HashMap) mainList.get(1);

    		 ArrayList elementType = (ArrayList) mainList.get(2);        // type of widget in the row

    		 HashMap elementAttributeMap = (HashMap) mainList.get(3);

    		 ArrayList elementNames = (ArrayList) mainList.get(4);       // element id for each widget

    		 // Each row gets the same total width as the list, so its columns line up with the
    		 // fixed-width header cells.
    		 layout.setLayoutParams(new AbsListView.LayoutParams(computeWidth(),
    				 AbsListView.LayoutParams.WRAP_CONTENT));


    		 for (int i = 0; i < elementNames.size(); i++) {
    			 // A special-character indicator column shows its value as a label does.
    			 if (((String) elementType.get(i)).equals("LABEL") || ((String) elementType.get(i)).equals("SPEC_CHAR_IND")) {


    				 LinearLayout column = new LinearLayout(getActivity());
    				 column.setOrientation(LinearLayout.VERTICAL);
    				 // Column and text widths both come from computeColumnWidth, so a missing or
    				 // small length still gives 80 dp.
    				 column.setLayoutParams(new LinearLayout.LayoutParams(
    						 computeColumnWidth((String) elementAttributeMap
    								 .get(elementNames.get(i))),
    								 LinearLayout.LayoutParams.WRAP_CONTENT));
    				 // The index tag is unique within the row, and configureRow uses it to find
    				 // this column when the view is recycled.
    				 column.setTag("column_" + i);
    				 XMWTextView text = new XMWTextView(activity);
    				
    				 text.setMaxLines(2);
    				 text.setTextSize(12);
    				 text.setTag("XMWTextView");
    				 text.setWidth(computeColumnWidth((String) elementAttributeMap
    						 .get(elementNames.get(i))));
    				 
    				 DotReportElement dre = (DotReportElement) getDotReport().getReportElements().get(
    						 elementNames.get(i));
    				 
    				 String dataType = dre.getDataType() == null ? "" : dre.getDataType();
    				 // Amount, numeric and float values are right-aligned. A null data type is
    				 // treated as an empty string, which leaves the default alignment.
    				 if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
    					 text.setGravity(Gravity.RIGHT);
    				 }	
    				 
    				 // The background is always white, and the text colour is picked by
    				 // getContrastYIQ from that background colour.
    				 String backgroundColor = "ffffff";
					
					 text.setBackgroundColor(Color.parseColor("#" + backgroundColor));
					 text.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastYIQ(backgroundColor)));
					 
		    		 
					 column.addView(text);
					 layout.addView(column);
				 } else if (((String) elementType.get(i))
						 .equals("CUSTOM_COLUMN")) {
					 // A custom column is a white vertical container holding a padded frame tagged
					 // "framelayout". customRenderElement draws into that frame on each bind, and
					 // a divider view is added after the column.
					 LinearLayout l = new LinearLayout(getActivity());
						 
					 l.setOrientation(LinearLayout.VERTICAL);
					 l.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
					 l.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String) elementAttributeMap.get(elementNames.get(i))), LinearLayout.LayoutParams.WRAP_CONTENT));
					 l.setTag("column_" + i);
					 FrameLayout fm = new FrameLayout(activity);
					 fm.setBackgroundColor(Color.TRANSPARENT);
					 fm.setPadding(5, 2, 5, 2);
					 fm.setTag("framelayout");
					 // TableRow.LayoutParams extends LinearLayout.LayoutParams, so its gravity and
					 // margins also apply inside this LinearLayout container.
					 TableRow.LayoutParams params = new TableRow.LayoutParams(computeColumnWidth((String) elementAttributeMap.get(elementNames.get(i))),TableRow.LayoutParams.WRAP_CONTENT);
					 params.gravity = Gravity.CENTER;
					 params.topMargin = rowTopBottomMargin;
					 params.bottomMargin = rowTopBottomMargin;
					 params.leftMargin = rowTopBottomMargin;
					 params.rightMargin = rowTopBottomMargin;
					
					 TableRow.LayoutParams params1 = new TableRow.LayoutParams(dividerWidth,
							 TableRow.LayoutParams.WRAP_CONTENT);
					 View divider = new View(activity);
					 divider.setLayoutParams(params1);
					 divider.setBackgroundResource(R.color.divider_line_color);
					 l.addView(fm, params);
					 layout.addView(l);
					 layout.addView(divider);
				 }
			 }
		 }

		 @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
		 void configureRow(LinearLayout layout,final int position) {

			 // Index i in this record lines up with index i in elementNames, so each cell reads
			 // its value by the element's position.
			 ArrayList tableRow = getTableRowRecordForDisplay(position);		
			 if (mainList != null && mainList.size() == 5) {
				 ArrayList elementType = (ArrayList) mainList.get(2);
				 HashMap elementAttributeMap = (HashMap) mainList.get(3);
				 ArrayList elementNames = (ArrayList) mainList.get(4);

				 for (int i = 0; i < elementNames.size(); i++) {
					 if (((String) elementType.get(i)).equals("LABEL") || ((String) elementType.get(i)).equals("SPEC_CHAR_IND")) {
						
						 LinearLayout column = (LinearLayout)layout.findViewWithTag("column_" + i);
						 XMWTextView xmwtv =	(XMWTextView) column.findViewWithTag("XMWTextView");
						 // The record value is cast to String, so each label cell expects text in
						 // the row data.
						 xmwtv.setText((String) tableRow.get(i));
						 
					 }else if (((String) elementType.get(i)).equals("CUSTOM_COLUMN")) {

						 LinearLayout l = (LinearLayout)layout.findViewWithTag("column_" + i);
						 FrameLayout fm =	(FrameLayout) l.findViewWithTag("framelayout");

						DotReportElement element = (DotReportElement) dotReport.getReportElements().get(elementNames.get(i)); 
						
						 
							// Gets the element definition, the row position, the column index and
							// the raw value, and renders into the frame that initializeRow
							// created.
							customRenderElement(element,position,i,(String)tableRow.get(i),fm);
						 
						 
					 }
				 }
			 }

			 // A new listener is set on every bind, so a recycled row captures its current
			 // position rather than the one it was first built for.
			 if (dotReport.isDrillDown()) {
				 layout.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 handleDrillDown(position,forwardedDataDisplay,forwardedDataPost);
					 }
				 });
			 } else {
				 // call noDrilldown
				 layout.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 noDrilldown(position,forwardedDataDisplay,forwardedDataPost);
					 }
				 });
			 }

		 }

		 @Override
		 public int getViewTypeCount() {
			 // Every row uses the same view structure, so any recycled row can be reused for any
			 // position.
			 return 1;
		 }

		 @Override
		 public boolean hasStableIds() {
			 return false;
		 }

		 @Override
		 public boolean isEmpty() {
			 // Always reports data, so the list never treats the adapter as empty, even when
			 // getCount returns 0.
			 return false;
		 }

		 @Override
		 public boolean isEnabled(int position) {
			 return false;
		 }

		 @Override
		 public void registerDataSetObserver(DataSetObserver observer) {

		 }

		 @Override
		 public void unregisterDataSetObserver(DataSetObserver observer) {

		 }

     }

 }
