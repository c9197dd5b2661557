/*
 * Shows one report as a four-column comparison table: the first column names each field, and the
 * other three show the same report posted for three date periods taken from each post's FROM_DATE
 * and TO_DATE. onCreate decodes the form and the three column posts from the arguments, and
 * onCreateView sends all three requests without waiting and draws the header row. Each postSuccess
 * merges one column into the shared dataSet, keyed by the first cell of each row, then rebuilds
 * and re-sorts sortedList, which the list adapter reads. Tapping a column title opens a period
 * picker that re-posts only that column. When the report allows drill-down, tapping a row builds
 * three new posts and stacks a new instance of this fragment on top.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norbetix.xmw.calendarview.CalendarPeriodPick;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.XmwReportService;
import com.norbetix.xmw.jsonNetwork.XmwReportServiceListener;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesComparisonReport extends XMWFragment implements
		XmwReportServiceListener {

	public View rootView;
	public XMWActivity activity;
	ListView reportListView;
	XMWTableLayout tableLayout;
	XMWLinearLayout headerLayout;

	/**
	 * Values handed down from the parent screen. handleDrilldown swaps in copies of these maps
	 * while it builds the child screen, then puts these originals back.
	 */
	HashMap forwardedDataDisplay, forwardedDataPost;

	Toolbar toolbar;

	/**
	 * The three column strings must be JSON forms of DotFormPost, because onCreate turns each one
	 * back with JSONDataExchange under the same argument keys used here.
	 */
	public static SalesComparisonReport newInstance(String dotFormJson,
			HashMap<String, Object> forwardedDataDisplay,
			HashMap<String, Object> forwardedDataPost,String firstColumnPost,String secondColumnPost,String thirdColumnPost) {
		SalesComparisonReport fragment = new SalesComparisonReport();
		Bundle args = new Bundle();
		args.putString("DOT_FORM_STRING", dotFormJson);
		args.putSerializable("forwardedDataDisplay", forwardedDataDisplay);
		args.putSerializable("forwardedDataPost", forwardedDataPost);
		
		args.putString("firstFormPost", firstColumnPost);
		args.putString("secondFormPost", secondColumnPost);
		args.putString("thirdFormPost", thirdColumnPost);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Each post keeps FROM_DATE and TO_DATE in its post data as dd/MM/yyyy text. The column header
	 * text and the picker defaults are read from those entries.
	 */
	DotFormPost firstFormPost,secondFormPost,thirdFormPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an XMWActivity; its layout inflater, action bar and fragment manager
		// are used throughout.
		activity = (XMWActivity) getActivity();
		toolbar = (Toolbar) this.getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(true);
		if (getArguments() != null) {

			String dotFormJson = getArguments().getString("DOT_FORM_STRING");
			forwardedDataDisplay = (HashMap) getArguments().getSerializable(
					"forwardedDataDisplay");
			forwardedDataPost = (HashMap) getArguments().getSerializable(
					"forwardedDataPost");

			// The four parses run in order, so a JSONException leaves the field that failed and
			// every field after it null.
			try {
				dotForm = (DotForm) JSONDataExchange
						.convertFromJsonObject(new JSONObject(dotFormJson));
				
				firstFormPost = (DotFormPost) JSONDataExchange
						.convertFromJsonObject(new JSONObject(getArguments().getString("firstFormPost")));
				secondFormPost = (DotFormPost) JSONDataExchange
						.convertFromJsonObject(new JSONObject(getArguments().getString("secondFormPost")));
				thirdFormPost = (DotFormPost) JSONDataExchange
						.convertFromJsonObject(new JSONObject(getArguments().getString("thirdFormPost")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keyed by the context string, so re-fetching a column replaces that column's earlier service
	 * entry.
	 */
	HashMap<String, XmwReportService> serviceMap = new HashMap<String, XmwReportService>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(getLayoutResourceId(), container, false);
		// The same pattern parses the stored dates for picker defaults and formats the dates the
		// picker returns.
		simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		
		initGraphicsComponents();
		
		// Created before any request is sent, because postSuccess locks on this map and fills it.
		dataSet = new HashMap<String,XmwCompareTuple>();
		
		// post report data
		
		firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
		// Each call starts its request and returns the two-line date header at once, so the
		// headers show before any data arrives.
		secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
		thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
		
		// No response has arrived yet on first creation, so getDotReport finds the report through
		// the form's submit adapter id.
		ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout,
				getDotReport().getScreenHeader());
		
		// draw Table header and fill data.
		drawTableHeaderRow(tableLayout);
		
		activity.getSupportActionBar().setTitle("");

		return rootView;
	}

	/**
	 * Must run after rootView is inflated. The adapter is attached while sortedList is still null,
	 * so the list shows zero rows until the first response.
	 */
	void initGraphicsComponents() {
		reportListView = (ListView) rootView
				.findViewById(R.id.reportListView);
		tableLayout = (XMWTableLayout) rootView.findViewById(R.id.tableLayout);
		headerLayout = (XMWLinearLayout) rootView
				.findViewById(R.id.headerLayout);
		
		listAdapter = new ReportListViewAdapter();
		reportListView.setAdapter(listAdapter);
	}
	
	/**
	 * Header texts in the form FROM_DATE, CRLF, TO_DATE, as returned by fetchColumnData.
	 */
	String firstColumnText,secondColumnText,thirdColumnText;
	
	SimpleDateFormat simpleDateFormat;
	
	/**
	 * Latest response for each column. firstResponse also decides which report definition
	 * getDotReport looks up.
	 */
	ReportPostResponse firstResponse,secondResponse,thirdResponse;
	/**
	 * loaderCount counts requests still pending, and one shared progress dialog covers all of
	 * them. For example, the three calls from onCreateView raise the count to 3, and the dialog
	 * closes when the third result arrives, whether success or failure. The returned header joins
	 * the two date entries with CRLF; a missing entry shows as the text "null".
	 */
	String fetchColumnData(DotFormPost formPost,String context){
		
		// Only the first of several overlapping calls creates and shows the dialog.
		if(prog == null){
			prog = new XMWProgressDialog(activity);
			prog.show();
		}
		loaderCount++;
		System.out.println("Calling fetchColumnData for context = "+context);
		XmwReportService reportService = new XmwReportService(formPost,context, this);
		// request the server to report data
		reportService.execute(activity);
		
		serviceMap.put(context, reportService);
		
		
		String header = formPost.getPostData().get("FROM_DATE")+"\r\n"+formPost.getPostData().get("TO_DATE");
		
		System.out.println("column header = "+header);
		return header;
	}
	
	/**
	 * Kept in step with loaderCount: the dialog is created when the count leaves zero and
	 * dismissed when it returns to zero.
	 */
	XMWProgressDialog prog = null;
	int loaderCount = 0;
	/**
	 * The context string sent with the request routes the response to its column. Each branch
	 * clears and refills that column under the dataSet lock, rebuilds sortedList from every tuple
	 * and notifies the list. A context that matches none of the three only lowers the pending
	 * count.
	 */
	@Override
	public void postSuccess(DotFormPost dotFormPost, String context,
			final ReportPostResponse reportResponse) {
		if(loaderCount > 0){
			loaderCount--;
			if(loaderCount  == 0){
				prog.dismiss();
				prog = null;
			}
		}
		System.out.println("Received Server Response in postSuccess for context = "+context);
		if(context.equalsIgnoreCase("fetchFirstColumnData")){
			
			firstResponse = reportResponse;
			// The merge and the rebuild are done together under the lock. sortedList is replaced
			// with a new list rather than changed in place, so the adapter reads either the old
			// snapshot or the new one.
			synchronized (dataSet) {
				// update hash map
				addFirstSetData(firstResponse);
				// update sorted list
				sortedList = new ArrayList<SalesComparisonReport.XmwCompareTuple>(dataSet.values());
				// A new comparator is built each time so it reads the sort settings of the report
				// that getDotReport currently returns.
				Collections.sort(sortedList, new TupleComparator());
			}
			
			listAdapter.notifyDataSetChanged();
			
		}else if(context.equalsIgnoreCase("fetchSecondColumnData")){
			
			secondResponse = reportResponse;
			
			synchronized (dataSet) {
				
				addSecondSetData(secondResponse);
				
				sortedList = new ArrayList<SalesComparisonReport.XmwCompareTuple>(dataSet.values());
				Collections.sort(sortedList, new TupleComparator());
			}
			
			
			listAdapter.notifyDataSetChanged();
		}else if(context.equalsIgnoreCase("fetchThirdColumnData")){
			
			thirdResponse = reportResponse;
			
			synchronized (dataSet) {
				
				addThirdSetData(thirdResponse);
				
				sortedList = new ArrayList<SalesComparisonReport.XmwCompareTuple>(dataSet.values());
				Collections.sort(sortedList, new TupleComparator());
			}
			
			
			listAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void postFailed(DotFormPost dotFormPost, String context,
			String errorMsg) {
		if(loaderCount > 0){
			loaderCount--;
			if(loaderCount  == 0){
				prog.dismiss();
				prog = null;
			}
		}
	}
	
	/**
	 * Works in two passes. The first pass resets the first column of every known tuple to "0.0"
	 * with no raw row, so a field missing from the new response shows zero instead of an old
	 * value. The second pass keys each response row by cell 0, takes the value from cell 1 and the
	 * unit from cell 2 (or "" when the row is shorter). For example, with tuples A and B and rows
	 * [B, 5.0] and [C, 2.0]: A becomes "0.0", B becomes "5.0", and C is added with "0.0" in the
	 * other columns. Tuples are never removed.
	 */
	void addFirstSetData(ReportPostResponse response){
		// clear first field data and raw data
		Set<String> keys = dataSet.keySet();
		for (String key : keys) {
			XmwCompareTuple xmwCompareTuple = dataSet.get(key);
			if(xmwCompareTuple != null){
				xmwCompareTuple.firstValue = "0.0";
				xmwCompareTuple.firstRawData = null;
			}
		}
		
		ArrayList<ArrayList<String>> dataSet2 = response.getTableData();
		for (ArrayList<String> raw : dataSet2) {
			
			String fieldName = raw.get(0);
			
			XmwCompareTuple xmwCompareTuple = dataSet.get(fieldName);
			// A field first seen in this column starts with zeros in all three columns, so the
			// other columns read "0.0" until their own data includes it.
			if(xmwCompareTuple == null){
				xmwCompareTuple = new XmwCompareTuple();
				xmwCompareTuple.firstValue = "0.0";
				xmwCompareTuple.secondValue = "0.0";
				xmwCompareTuple.thirdValue = "0.0";
				xmwCompareTuple.firstRawData = null;
				xmwCompareTuple.secondRawData = null;
				xmwCompareTuple.thirdRawData = null;
				dataSet.put(fieldName, xmwCompareTuple);
			}
			
			xmwCompareTuple.firstValue = raw.get(1);
			if(raw.size() > 2){
				// uomValue is shared by all three columns, so the unit from the most recently
				// merged response wins.
				xmwCompareTuple.uomValue = raw.get(2);
			}else{
				xmwCompareTuple.uomValue = "";
			}
			xmwCompareTuple.fieldName = fieldName;
			
			// The whole response row is kept so that sorting and drill-down can read cells by
			// component position.
			xmwCompareTuple.firstRawData = raw;
			
		}
		
	}
	
	/**
	 * Same two-pass merge as addFirstSetData, but it touches only the second column's value and
	 * raw row.
	 */
	void addSecondSetData(ReportPostResponse response){
		// clean second set data
		Set<String> keys = dataSet.keySet();
		for (String key : keys) {
			XmwCompareTuple xmwCompareTuple = dataSet.get(key);
			if(xmwCompareTuple != null){
				xmwCompareTuple.secondValue = "0.0";
				xmwCompareTuple.secondRawData = null;
			}
		}
		
		ArrayList<ArrayList<String>> dataSet2 = response.getTableData();
		for (ArrayList<String> raw : dataSet2) {
			
			String fieldName = raw.get(0);
			
			XmwCompareTuple xmwCompareTuple = dataSet.get(fieldName);
			if(xmwCompareTuple == null){
				xmwCompareTuple = new XmwCompareTuple();
				xmwCompareTuple.firstValue = "0.0";
				xmwCompareTuple.secondValue = "0.0";
				xmwCompareTuple.thirdValue = "0.0";
				xmwCompareTuple.firstRawData = null;
				xmwCompareTuple.secondRawData = null;
				xmwCompareTuple.thirdRawData = null;
				dataSet.put(fieldName, xmwCompareTuple);
			}
			
			xmwCompareTuple.secondValue = raw.get(1);
			if(raw.size() > 2){
				xmwCompareTuple.uomValue = raw.get(2);
			}else{
				xmwCompareTuple.uomValue = "";
			}
			xmwCompareTuple.fieldName = fieldName;
			
			xmwCompareTuple.secondRawData = raw;
		}
		
	}
	
	/**
	 * Same two-pass merge as addFirstSetData, but it touches only the third column's value and raw
	 * row.
	 */
	void addThirdSetData(ReportPostResponse response){
		// clean third set data
		Set<String> keys = dataSet.keySet();
		for (String key : keys) {
			XmwCompareTuple xmwCompareTuple = dataSet.get(key);
			if(xmwCompareTuple != null){
				xmwCompareTuple.thirdValue = "0.0";
				xmwCompareTuple.thirdRawData = null;
			}
		}
		
		ArrayList<ArrayList<String>> dataSet2 = response.getTableData();
		for (ArrayList<String> raw : dataSet2) {
			
			String fieldName = raw.get(0);
			
			XmwCompareTuple xmwCompareTuple = dataSet.get(fieldName);
			if(xmwCompareTuple == null){
				xmwCompareTuple = new XmwCompareTuple();
				xmwCompareTuple.firstValue = "0.0";
				xmwCompareTuple.secondValue = "0.0";
				xmwCompareTuple.thirdValue = "0.0";
				xmwCompareTuple.firstRawData = null;
				xmwCompareTuple.secondRawData = null;
				xmwCompareTuple.thirdRawData = null;
				dataSet.put(fieldName, xmwCompareTuple);
			}
			
			xmwCompareTuple.thirdValue = raw.get(1);
			if(raw.size() > 2){
				xmwCompareTuple.uomValue = raw.get(2);
			}else{
				xmwCompareTuple.uomValue = "";
			}
			xmwCompareTuple.fieldName = fieldName;
			
			xmwCompareTuple.thirdRawData = raw;
		}
		
	}
	/**
	 * Reads the TOTAL_AMT entry from the response's header data, cast to String.
	 */
	String totalHeaderValue(ReportPostResponse response){
		return (String) response.getHeaderData().get("TOTAL_AMT");
	}

	/**
	 * The header layout is placed in a single-cell row with zero width and weight 1, so it
	 * stretches across the table, with a 2-pixel gap on the right and bottom. The cells are then
	 * filled by tag, so the layout must provide line0 and line1, each holding columnN containers
	 * with columnTitleN and totalAmountN views.
	 */
	protected void drawTableHeaderRow(XMWTableLayout tableLayout) {
		

		XMWTableRow tableRow = new XMWTableRow(activity);
		headerRowContainer = (LinearLayout) activity
				.getLayoutInflater().inflate(
						R.layout.xmw_custom_report_table_header, null);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.rightMargin = 2;
		layoutParams.bottomMargin = 2;
		tableRow.addView(headerRowContainer, layoutParams);
		tableLayout.addView(tableRow);
		
		setZeroColumnHeader();
		
		setColumnHeader(1, firstColumnText, "0.0");
		setColumnHeader(2, secondColumnText, "0.0");
		// The totals passed here are placeholders.
		setColumnHeader(3, thirdColumnText,"0.0");

	}

	/**
	 * Set by drawTableHeaderRow. Both header setters look up their views inside it, so it must be
	 * inflated before they run.
	 */
	LinearLayout headerRowContainer;

	// Zero column for label.
	void setZeroColumnHeader() {
		// Container is a linear layout to hold [ Heading and two lines of
		// column header]

		View headingContainer = headerRowContainer.findViewWithTag("line0");

		// line0 holds the column titles and line1 holds the totals. Column 0 shows the first table
		// component's label and a fixed summary caption.
		View headingL1 = this.headerRowContainer.findViewWithTag("line1");

		TextView headingT0 = (TextView) ((LinearLayout) headingContainer
				.findViewWithTag("column0")).findViewWithTag("columnTitle0");

		TextView headingT1 = (TextView) ((LinearLayout) headingL1
				.findViewWithTag("column0")).findViewWithTag("totalAmount0");
		
		headingT0.setText(this.zeroColumnHeading());
		
		headingT1.setText("Summary\r\n(In Lacs)");
		
	}
	
	/**
	 * Sets the title and the total of one header column. Tags are built from the column number;
	 * for example, column 2 uses "column2", "columnTitle2" and "totalAmount2". The "line1" row is
	 * hidden on every call, so the total text set here is not displayed. Tapping the title opens
	 * the period picker for that column.
	 */
	void setColumnHeader(int column,String value,String total){
			
		View headingContainer = this.headerRowContainer
				.findViewWithTag("line0");
				

		View headingL1 = this.headerRowContainer
				.findViewWithTag("line1");
		headingL1.setVisibility(View.GONE);

		TextView headingT0 = (TextView) ((LinearLayout) headingContainer
				.findViewWithTag("column" + column))
				.findViewWithTag("columnTitle" + column);

		TextView headingT1 = (TextView) ((LinearLayout) headingL1
				.findViewWithTag("column" + column))
				.findViewWithTag("totalAmount" + column);
		
		headingT0.setText(value);
		
		headingT1.setText(total);
		// The listener reads the tapped view's own tag, so the title TextView in the layout must
		// carry the tag "columnTitleN" for columnHeaderClickAction to find its column.
		headingT0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnHeaderClickAction(String.valueOf(v.getTag()));
			}
		});
		
		headingT0.invalidate();
		headingT1.invalidate();
	
	}
	
	
	
	/**
	 * Turns the tag into a column number, then sets up the picker limits. Both defaults come from
	 * that column's stored dates, or the current time if parsing fails. The latest allowed date
	 * for both ends is now. The earliest "from" date is the first day of the current month three
	 * years back, and the earliest "to" date is exactly three years back. For example, on the 15th
	 * of a month, the earliest "from" date is the 1st of that month three years earlier.
	 */
	void columnHeaderClickAction(String tag){
		
		int column;
		if(tag.equals("columnTitle1")){
			column = 1;
		}else if(tag.equals("columnTitle2")){
			column = 2;
		}else if(tag.equals("columnTitle3")){
			column = 3;
		}else{
			column = 0;
		}
		
		Calendar defaultFromValue = Calendar.getInstance();
		defaultFromValue.setTime(dafaultFromDateForColumn(column));
		
		Calendar maxFromDateValue = Calendar.getInstance();
		
		Calendar minFromDateValue = Calendar.getInstance();
		minFromDateValue.set(Calendar.DAY_OF_MONTH, 1);
		minFromDateValue.add(Calendar.YEAR, -3);
		
			Calendar defaultToValue = Calendar.getInstance();
			defaultToValue.setTime(dafaultToDateForColumn(column));
			
			Calendar maxToDateValue = Calendar.getInstance();
			
			Calendar minToDateValue = Calendar.getInstance();
			minToDateValue.add(Calendar.YEAR, -3);

	
			
			// The three branches differ only in which post is updated and which context is
			// re-fetched.
			if(tag.equals("columnTitle1")){
				CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(activity,new CalendarPeriodPick.OnDateSetListener() {
					
					@Override
					public void onDateSet(Calendar fromDate, Calendar toDate) {
						// If either end of the period is missing, nothing is changed and nothing
						// is fetched.
						if(fromDate == null || toDate == null)
							return;
						
						// Both post data and display data get the new dates, so the re-post and
						// any later drill-down use the chosen period.
						firstFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(fromDate.getTime()));
						firstFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(toDate.getTime()));
						
						firstFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(fromDate.getTime()));
						firstFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(toDate.getTime()));
						
						// The re-fetch raises the pending count and shows the dialog again. The
						// response then replaces only this column through postSuccess.
						firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
					}
				}, defaultFromValue, maxFromDateValue, minFromDateValue, defaultToValue, maxToDateValue, minToDateValue);
		
				// pop up calendar screen
				calendarPeriodPick.show();
			}else if(tag.equals("columnTitle2")){
				CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(activity,new CalendarPeriodPick.OnDateSetListener() {
					
					@Override
					public void onDateSet(Calendar fromDate, Calendar toDate) {
						if(fromDate == null || toDate == null)
							return;
						secondFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(fromDate.getTime()));
						secondFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(toDate.getTime()));
						
						secondFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(fromDate.getTime()));
						secondFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(toDate.getTime()));
						secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
						
					}
				}, defaultFromValue, maxFromDateValue, minFromDateValue, defaultToValue, maxToDateValue, minToDateValue);
		
				// pop up calendar screen
				calendarPeriodPick.show();
			}else if(tag.equals("columnTitle3")){
				CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(activity,new CalendarPeriodPick.OnDateSetListener() {
					
					@Override
					public void onDateSet(Calendar fromDate, Calendar toDate) {
						if(fromDate == null || toDate == null)
						{
							return;
						}
						
						thirdFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(fromDate.getTime()));
						thirdFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(toDate.getTime()));
						
						thirdFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(fromDate.getTime()));
						thirdFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(toDate.getTime()));
						
						thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
						
					}
				}, defaultFromValue, maxFromDateValue, minFromDateValue, defaultToValue, maxToDateValue, minToDateValue);
		
				// pop up calendar screen
				calendarPeriodPick.show();
			}
	}

	/**
	 * Reads FROM_DATE from the chosen column's post with the dd/MM/yyyy pattern, and falls back to
	 * the current time on a ParseException.
	 */
	Date dafaultFromDateForColumn(int col){
		
		DotFormPost formPost = null;
		
		if(col == 1){
			formPost = firstFormPost;
		}else if(col == 2){
			formPost = secondFormPost;
		}if(col == 3){
			formPost = thirdFormPost;
		}
		
		try {
			return simpleDateFormat.parse((String) formPost.getPostData().get("FROM_DATE"));
		} catch (ParseException e) {
			
		}
		
		return new Date();
	}
	
	/**
	 * Same as dafaultFromDateForColumn, but reads TO_DATE.
	 */
	Date dafaultToDateForColumn(int col){
		DotFormPost formPost = null;
		
		if(col == 1){
			formPost = firstFormPost;
		}else if(col == 2){
			formPost = secondFormPost;
		}if(col == 3){
			formPost = thirdFormPost;
		}
		
		try {
			return simpleDateFormat.parse((String) formPost.getPostData().get("TO_DATE"));
		} catch (ParseException e) {
			
		}
		
		return new Date();
	}
	
	/**
	 * idx is not used: every row is clickable exactly when the report definition allows
	 * drill-down.
	 */
	boolean clickable(int idx) {

		return getDotReport().isDrillDown();
	}

	/**
	 * Null forwarded maps become empty maps so they can be copied. The copies take the fields that
	 * ddColumnDotFormPost forwards and are passed to the child screen. This screen's own maps are
	 * put back on both the success path and the failure path, so the current screen's forwarded
	 * data never changes.
	 */
	void handleDrilldown(int idx) {

		if(forwardedDataDisplay == null){
			forwardedDataDisplay = new HashMap();
		}
		if(forwardedDataPost == null){
			forwardedDataPost = new HashMap();
		}
		
		
		HashMap ownDisplay = forwardedDataDisplay, ownPost = forwardedDataPost;
		forwardedDataDisplay = new HashMap(ownDisplay);
		forwardedDataPost = new HashMap(ownPost);
		
		// idx is a position in sortedList, which is the order the adapter shows.
		XmwCompareTuple tuple = sortedList.get(idx);
		
		try {
			// FirstColumnDotFormPost
			
			ArrayList filedData = pickGoodRawData(tuple.firstRawData,tuple.secondRawData,tuple.thirdRawData);
			// pickGoodRawData prefers this column's own row and falls back to another column's
			// row, so a field missing from one period still supplies its identifying cells.
			DotFormPost firstColumnDotFormPost = ddColumnDotFormPost(firstFormPost, idx, filedData);
			
			// secondColumnDotFormPost
			filedData = pickGoodRawData(tuple.secondRawData,tuple.firstRawData,tuple.thirdRawData);
			DotFormPost secondColumnDotFormPost = ddColumnDotFormPost(secondFormPost, idx,filedData );
			
			filedData = pickGoodRawData(tuple.thirdRawData,tuple.firstRawData,tuple.secondRawData);
			DotFormPost thirdColumnDotFormPost = ddColumnDotFormPost(thirdFormPost, idx,filedData);
			
			// The child receives the same form, the copied forwarded maps and the three drill-down
			// posts as JSON, in the order newInstance expects. Keys forwarded by later columns
			// overwrite the same keys from earlier columns.
			SalesComparisonReport reportScreen = SalesComparisonReport.newInstance(JSONDataExchange.convertDSToJSONObject(dotForm).toString(), forwardedDataDisplay,forwardedDataPost, 
				JSONDataExchange.convertDSToJSONObject(firstColumnDotFormPost).toString(), JSONDataExchange.convertDSToJSONObject(secondColumnDotFormPost).toString(),JSONDataExchange.convertDSToJSONObject(thirdColumnDotFormPost).toString());
			forwardedDataDisplay = ownDisplay;
			forwardedDataPost = ownPost;
			
			// The child is added over this fragment rather than replacing it. The back stack entry
			// is named with the current time, so each entry gets its own name.
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up).add(R.id.menu_detail_container,reportScreen).addToBackStack(""+System.currentTimeMillis()).commit();
		
		} catch (Exception e) {
			// On any failure, the original maps are restored before the message is shown, just as
			// on the success path.
			forwardedDataDisplay = ownDisplay;
			forwardedDataPost = ownPost;
			e.printStackTrace();
			Toast.makeText(activity, "Unable to open details", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	/**
	 * The parameter can be any column's post, not only the first. Adapter, type and document id
	 * come from the report's drill-down settings, and the forwarded post pairs are copied first.
	 * The column's dates then overwrite any FROM_DATE or TO_DATE among them. Cell i of fieldData
	 * is matched to the i-th TABLE component in sorted order, so the raw row must use the same
	 * order. For example, with components [REGION, AMOUNT] and row [North, 12.5], a forwarded
	 * REGION puts North into the forwarded maps and the post.
	 */
	DotFormPost ddColumnDotFormPost(DotFormPost firstFormPost,int idx,ArrayList fieldData){
		
		
		DotFormPost dotFormPost = new DotFormPost();
		
		dotFormPost.setAdapterId(this.getDotReport().getDdAdapterId());
		dotFormPost.setAdapterType(this.getDotReport().getDdAdapterType());
		dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		dotFormPost.setDocId(getDotReport().getDdAdapterType());
		
		Set<String> keys = forwardedDataPost.keySet();
		for (String key : keys) {
			dotFormPost.getPostData()
					.put(key, forwardedDataPost.get(key));
		}
		
		dotFormPost.getPostData().put("FROM_DATE", firstFormPost.getPostData().get("FROM_DATE"));
		dotFormPost.getPostData().put("TO_DATE", firstFormPost.getPostData().get("TO_DATE"));

		ArrayList<String> components = SimpleDotReportListView
				.sortReportComponents(getDotReport().getReportElements(),
						"TABLE");

		for (int i = 0; i < components.size(); i++) {
			String componentId = components.get(i);
			DotReportElement element = (DotReportElement) getDotReport().getReportElements().get(
					componentId);
			if (element.isUseForward()) {
				forwardedDataDisplay.put(element.getElementId(),
						fieldData.get(i));
				forwardedDataPost.put(element.getElementId(),
						fieldData.get(i));
				dotFormPost.getPostData().put(element.getElementId(), fieldData.get(i));
			}

			// Network fields are written into the drill-down post built here.
			if (this.getDotReport().getDdNetworkFieldOfTable()
					.indexOf(componentId) >= 0) {
				dotFormPost.getPostData().put(element.getElementId(),
						fieldData.get(i));
			}
		}

		return dotFormPost;
	}
	
	/**
	 * Uses the first TABLE component's display text as the label column title, or "NA" when there
	 * are no components or the element is missing.
	 */
	String zeroColumnHeading(){
		ArrayList<String> components = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElements(), "TABLE");
		if(components.size() > 0){
			String componentId = components.get(0);
			DotReportElement element = (DotReportElement) getDotReport().getReportElements().get(componentId);
			if(element != null){
				return element.getDisplayText();
			}
		}
		return "NA";
	}
	
	/**
	 * Looks up the report definition in the current module's DOT_REPORT_MAP. Once the first column
	 * has answered, the lookup uses that response's view report id; before that, it uses the
	 * form's submit adapter id. Responses for the second and third columns never change this
	 * lookup.
	 */
	DotReport getDotReport(){

		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		
		// pick any report and show header.
		DotReport report = null;
		if(firstResponse != null){
			report = (DotReport) clientVariable.getDOT_REPORT_MAP().get(firstResponse.getViewReportId());
		}else{
			report = (DotReport) clientVariable.getDOT_REPORT_MAP().get(dotForm.getSubmitAdapterId());
		}
		return report;
	}
	
	DotForm dotForm;
	
	/**
	 * Reads the sort setup from the report's sortedOnField through the extended property map.
	 * sortFieldIndex is the position of the sort field among the sorted TABLE components; if the
	 * field appears more than once, the last match wins. It stays -1 when there is no setup, no
	 * match or a parsing error, and then rows sort by field name only.
	 */
	class TupleComparator implements Comparator<XmwCompareTuple>{

		int sortFieldIndex = -1;
		String sortingField = "";
		String sortingFieldType = "";
		String sortingOrder = "";
		TupleComparator(){
			DotReport dotReport = getDotReport();
			
			
			String sortedOnField = dotReport.getSortedOnField();
			
			ArrayList<String> components = SimpleDotReportListView
					.sortReportComponents(dotReport.getReportElements(),
							"TABLE");
			
			if (sortedOnField != null && sortedOnField.length() > 0) {
				try {
					HashMap extProp = XmwUtils
							.getExtendedPropertyMap(sortedOnField);
					sortingField = (String) extProp
							.get("FIRST_FIELD_NAME");
					sortingFieldType = (String) extProp
							.get("FIRST_FIELD_TYPE");
					sortingOrder = (String) extProp
							.get("FIRST_FIELD_ORDER");
					
					for (int i = 0; i < components
							.size(); i++) {
						if (components.get(i)
								.equals(sortingField)) {
							sortFieldIndex = i;
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		
		/**
		 * Uses the same raw-row choice as drill-down. When a sort field is known, tuples with no
		 * raw row at all go last. Otherwise the cell at the sort index is compared as plain text,
		 * reversed for DESC, so in ascending order "10" sorts before "9". Without a sort field,
		 * tuples are ordered by fieldName.
		 */
		@Override
		public int compare(XmwCompareTuple object1, XmwCompareTuple object2) {
			
			ArrayList raw1 = pickGoodRawData(object1.firstRawData,object1.secondRawData,object1.thirdRawData);
			ArrayList raw2 = pickGoodRawData(object2.firstRawData,object2.secondRawData,object2.thirdRawData);
			
			if (sortFieldIndex > -1 && raw1 != raw2 && (raw1 == null || raw2 == null)) {
				return raw1 == null ? 1 : -1;
			}
			if (sortFieldIndex > -1 && raw1 != null && raw2 != null) {
				String str1 = (String) raw1.get(sortFieldIndex);
				String str2 = (String) raw2.get(sortFieldIndex);
				if (sortingOrder.equals("DESC")) {
					return str2.compareTo(str1);
				} else {
					return str1.compareTo(str2);
				}
			}
			return object1.fieldName.compareTo(object2.fieldName);
		}
		
		
	}
	
	/**
	 * Returns the first non-null of the three rows, in the order given, or null when all three are
	 * null.
	 */
	ArrayList pickGoodRawData(ArrayList goodRaw,ArrayList value2,ArrayList value3){
		if(goodRaw == null){
			if(value2 == null){
				return value3;
			}else{
				return value2;
			}
		}else{
			return goodRaw;
		}
	}
	
	/**
	 * One table row across the three periods. Values are display strings and read "0.0" when a
	 * column lacks the field. Each raw list is that column's full response row.
	 */
	class XmwCompareTuple {
		String fieldName, firstValue, secondValue,thirdValue;
		String uomValue;
		// Raw data.
		ArrayList firstRawData, secondRawData,thirdRawData;
	}
	
	/**
	 * dataSet holds every field seen so far, keyed by cell 0. sortedList is a sorted snapshot of
	 * its values, and it is the list the adapter and drill-down index into.
	 */
	HashMap<String, XmwCompareTuple> dataSet;
	ArrayList<XmwCompareTuple> sortedList = null;
	ReportListViewAdapter listAdapter;

	public int getLayoutResourceId() {
		return R.layout.xmw_simple_report_screen_listview;
	}

	/**
	 * A single row type backed by sortedList; getCount returns 0 until the first response sets the
	 * list.
	 */
	class ReportListViewAdapter extends BaseAdapter {
		public ReportListViewAdapter() {
		}

		@Override
		public int getCount() {
			if(sortedList != null){
				return sortedList.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return sortedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Reuses the recycled row when there is one. notifyDataSetChanged rebinds rows after every
		 * re-sort, so the position captured by the click listener matches the row shown.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View viewContainer = convertView;
			if (viewContainer == null) {
				viewContainer = activity.getLayoutInflater()
						.inflate(R.layout.xmw_custom_report_table_row, null);
			}
			try {

				XmwCompareTuple xmwCompareTuple = sortedList.get(position);

				LinearLayout viewC = (LinearLayout) viewContainer;

				setViewContent(viewC,xmwCompareTuple);
				viewC.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (clickable(position)) {
							handleDrilldown(position);
						}
					}
				});
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return viewContainer;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Fills the row layout's column0 to column3 title views with the field name and the three
		 * period values. The unit is not shown.
		 */
		void setViewContent(LinearLayout viewC,XmwCompareTuple xmwCompareTuple) {
			System.out.println(": "+xmwCompareTuple.fieldName+" : "+xmwCompareTuple.firstValue+" : "+xmwCompareTuple.secondValue
					+" : "+xmwCompareTuple.thirdValue);
			
			((TextView) viewC.findViewWithTag("column0").findViewWithTag(
					"columnTitle0")).setText(xmwCompareTuple.fieldName);
			((TextView) viewC.findViewWithTag("column1").findViewWithTag(
					"columnTitle1")).setText(xmwCompareTuple.firstValue);
			((TextView) viewC.findViewWithTag("column2").findViewWithTag(
					"columnTitle2")).setText(xmwCompareTuple.secondValue);
			((TextView) viewC.findViewWithTag("column3").findViewWithTag(
					"columnTitle3")).setText(xmwCompareTuple.thirdValue);
		}
	}
}
