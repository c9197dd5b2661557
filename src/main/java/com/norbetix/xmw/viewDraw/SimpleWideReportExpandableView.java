/*
 * Shows a report as a list inside a horizontally scrollable container, where each row shows its
 * LABEL columns and expands on tap to show its HIDDEN columns as name and value pairs.
 * onCreateView sizes the list to the screen width and installs WideAdapter. The adapter builds a
 * row's column views once, when a new row view is inflated (initializeRow), and fills them on
 * every bind (configureRow). Column layout comes from the inherited mainList, whose entries 2, 3
 * and 4 hold column types, percentage widths keyed by element id, and element ids, all indexed
 * alike; row values come from getTableRowRecordForDisplay by position.
 */
package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleWideReportExpandableView extends SimpleDotReportListView {

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	public ImageView imageExpandableViewIndicator;
	public ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hScroll);
		horizontalScrollView.setFillViewport(true);
		horizontalScrollView.setSmoothScrollingEnabled(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		listView = (ListView) rootView.findViewById(R.id.reportListView);
		// The list gets the exact screen width in pixels, so rows laid out with weights share that
		// width instead of growing with their content.
		listView.setLayoutParams(new HorizontalScrollView.LayoutParams(metrics.widthPixels, HorizontalScrollView.LayoutParams.MATCH_PARENT));
		listView.setAdapter(new WideAdapter());
		horizontalScrollView.requestLayout();
		activity.getSupportActionBar().setTitle("");
		return rootView;

	}
	
	class WideAdapter extends BaseAdapter {

		/**
		 * Observer registration is discarded, so the ListView receives no change notifications
		 * through this adapter.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			ViewHolder holder;
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.simple_wide_row_expandable_view, parent, false);
				holder = new ViewHolder();
				holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.row_layout);
				holder.hiddenLayout = (LinearLayout) rowView.findViewById(R.id.hidden_layout);
				holder.name = (XMWTextView) rowView.findViewById(R.id.name);
				holder.value = (XMWTextView) rowView.findViewById(R.id.value);
				rowView.setTag(holder);
				// initializeRow replaces the imageExpandableViewIndicator field with a new
				// indicator, and the next line copies it into the holder, so each row keeps its
				// own arrow; reversing the two lines would bind the holder to the previous row's
				// arrow, or to null for the first row.
				initializeRow(holder.rowLayout);
				holder.accordianIndicator = imageExpandableViewIndicator;
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			
			configureRow(holder.rowLayout, holder.hiddenLayout, position);
			// Every bind collapses the row, so expanded state is not carried over when a recycled
			// view shows another position.
			holder.hiddenLayout.setVisibility(View.GONE);
			holder.accordianIndicator.setImageDrawable(null);
			holder.accordianIndicator.setBackground(ContextCompat.getDrawable(activity,R.drawable.down_arrow_grey));

			// The listener is replaced on each bind and toggles only between GONE and VISIBLE;
			// clearing the image drawable leaves only the background arrow showing.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (holder.hiddenLayout.getVisibility() == View.VISIBLE) {
						holder.hiddenLayout.setVisibility(View.GONE);
						holder.accordianIndicator.setImageDrawable(null);
						holder.accordianIndicator.setBackground(ContextCompat.getDrawable(activity,R.drawable.down_arrow_grey));
					} else if (holder.hiddenLayout.getVisibility() == View.GONE) {
						holder.hiddenLayout.setVisibility(View.VISIBLE);
						holder.accordianIndicator.setImageDrawable(null);
						holder.accordianIndicator.setBackground(ContextCompat.getDrawable(activity,R.drawable.upperward_arrow_grey));
					}
				}
			});
			
			return rowView;
		}
		
		/**
		 * Adds the arrow first and then one weighted vertical column per LABEL entry, tagged
		 * "column_" plus its index so configureRow can find it later; other column types get no
		 * view here.
		 */
		void initializeRow(LinearLayout rowLayout){
			forwardedDataDisplay = (HashMap) mainList.get(0);
			forwardedDataPost = (HashMap) mainList.get(1);
			ArrayList<String> columnTypes = (ArrayList<String>) mainList.get(2);
			@SuppressWarnings("unchecked")
			HashMap<String, String> columnWidths = (HashMap<String, String>) mainList.get(3);
			ArrayList<String> elementIds = (ArrayList<String>) mainList.get(4);
			// Fixing the row to the screen width makes the column weights divide that width.
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams (((int)getScreenWidth(activity)), ViewGroup.LayoutParams.WRAP_CONTENT));
			Log.v("SimpleWideRepExpanView", "elementIds size"+elementIds.size());
			
			imageExpandableViewIndicator = new ImageView(activity);
			LinearLayout.LayoutParams imgPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgPara.setMargins(4, 12, 0, 0);
			imageExpandableViewIndicator.setLayoutParams(imgPara);
			imageExpandableViewIndicator.setBackground(ContextCompat.getDrawable(activity,R.drawable.down_arrow_grey));
			rowLayout.addView(imageExpandableViewIndicator);
			
			// Index j must line up across elementIds, columnTypes and the row values, because all
			// three are read by the same position.
			for(int j=0;j<elementIds.size();j++){
				if(columnTypes.get(j).equals("LABEL")){
					LinearLayout layoutColumn = new LinearLayout(getActivity());
					layoutColumn.setOrientation(LinearLayout.VERTICAL);
					layoutColumn.setTag("column_"+j);
					if(columnWidths.get(elementIds.get(j))!=null){
						// The percentage is scaled to a total weight of 4: "25" gives 0.25 * 4 =
						// 1.0, the same as the default weight, and "50" gives 2.0; a value that is
						// not an integer throws NumberFormatException.
						int desiredProcentValue=Integer.parseInt(columnWidths.get(elementIds.get(j)));
						int totalWeightNameValue=4;
						layoutColumn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) ((desiredProcentValue/100.0)*totalWeightNameValue)));
					}else{
						layoutColumn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
					}
					
					XMWTextView xmwTextView = new XMWTextView(activity);
					xmwTextView.setMaxLines(2);
					xmwTextView.setTextSize(12);
					xmwTextView.setTag("XMWTextView");
					DotReportElement dotReportElement = null;
					// A null data type is treated as an empty string, so the element falls back to
					// the default left alignment.
					dotReportElement = (DotReportElement) getDotReport().getReportElements().get(elementIds.get(j));
					String elementDataType;
					if (dotReportElement.getDataType() == null) {
						elementDataType = "";
					} else {
						elementDataType = dotReportElement.getDataType();
					}
					if (elementDataType.equals("AMOUNT")
							|| elementDataType.equals("NUMERIC")
							|| elementDataType.equals("FLOAT")) {
						xmwTextView.setGravity(Gravity.RIGHT);
					}
					int item_background_color = Color.parseColor("#".concat("ffffff"));
					xmwTextView.setBackgroundColor(item_background_color);
					// The text colour comes from getContrastYIQ applied to the same white value
					// used for the background.
					int fontColor = Color.parseColor(ClientConstants.XMW_UTIL.getContrastYIQ("ffffff"));
					xmwTextView.setTextColor(fontColor);
					layoutColumn.addView(xmwTextView);
					rowLayout.addView(layoutColumn);
				}
			}
		}
		
		/**
		 * Fills the LABEL text views created by initializeRow with this position's values, then
		 * rebuilds the hidden section from the HIDDEN values in column order.
		 */
		void configureRow(LinearLayout rowLayout, LinearLayout hiddenLayout, int position){
			ArrayList<String> rowArray = getTableRowRecordForDisplay(position);
			// Nothing is filled unless mainList has exactly five entries; in that case the row
			// keeps whatever text and hidden views it had before.
			if (mainList != null && mainList.size() == 5) {
				ArrayList<LinearLayout> layouts=new ArrayList<LinearLayout>();
				ArrayList<String> columnTypes = (ArrayList<String>) mainList.get(2);
				@SuppressWarnings("unchecked")
				HashMap<String, String> columnWidths = (HashMap<String, String>) mainList.get(3);
				ArrayList<String> elementIds = (ArrayList<String>) mainList.get(4);
				ArrayList<String> valArr=new ArrayList<String>();
				
				for(int j=0;j<elementIds.size();j++){
					if(columnTypes.get(j).equals("LABEL")){
						// The lookup depends on initializeRow having tagged a column for every
						// LABEL index from the same mainList.
						View view = (LinearLayout) rowLayout.findViewWithTag("column_"+j);
						XMWTextView xmwTextView = (XMWTextView) view.findViewWithTag("XMWTextView");
						xmwTextView.setText(rowArray.get(j));
						xmwTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
						layouts.add((LinearLayout)view);
					}else if(columnTypes.get(j).equals("HIDDEN")){
						valArr.add(rowArray.get(j));
					}
				}
				// Clearing first removes the hidden pairs left from the position this view showed
				// last, so pairs never accumulate across binds.
				hiddenLayout.removeAllViews();
				LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(int k = 0; k < valArr.size(); k++){
					int item_background_color = Color.parseColor("#".concat("ffffff"));
					hiddenLayout.setBackgroundColor(item_background_color);
					LinearLayout linearLayoutItem = new LinearLayout(activity);
					linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Negative top and bottom margins pull consecutive name and value pairs closer
					// together.
					itemParam.setMargins(0, -12, 0, -12);
					linearLayoutItem.setLayoutParams(itemParam);
					View view = inflater.inflate(R.layout.row, null);
					TextView name = ((TextView) view.findViewById(R.id.name));
					TextView value = ((TextView) view.findViewById(R.id.value));
					name.setBackgroundColor(item_background_color);
					DotReportElement dotReportElement = null;
					// The k-th entry of the inherited hiddenElements supplies the label for the
					// k-th hidden value, so both must list hidden columns in the same order.
					dotReportElement = (DotReportElement) getDotReport().getReportElements().get(hiddenElements.get(k));
					name.setText(dotReportElement.getDisplayText());
					name.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					value.setBackgroundColor(item_background_color);
					value.setText(valArr.get(k));
					value.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
					linearLayoutItem.addView(view);
					hiddenLayout.addView(linearLayoutItem);
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return getTableRowRecordForDisplay(position);
		}

		@Override
		public int getCount() {
			return  getTableRowCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		private class ViewHolder {
			public ImageView accordianIndicator;
			public LinearLayout rowLayout;
			public LinearLayout hiddenLayout;
			public XMWTextView name ;
			public XMWTextView value ;  
		}
	}
	/**
	 * Reads the default display's metrics on each call and returns the width in pixels as a float.
	 */
	public float getScreenWidth(Activity activity) {
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.xmw_wide_report_screen_listview;
	}
	

}
