/*
 * Shows one report for three date ranges side by side. Each of three form posts is sent through
 * its own XmwReportService, and the rows of every response are merged by their first cell into one
 * tuple per key, which holds a value for each column. postSuccess picks the column from the
 * context string given in fetchColumnData, merges that response, re-sorts all tuples into
 * sortedList, and refreshes both the header row (date range and TOTAL_AMT) and the list adapter
 * that reads sortedList. A shared counter keeps one progress dialog open while any request is
 * pending. Tapping a column title lets the user pick a new period and refetches only that column;
 * tapping a row opens SalesComparisonReport with one drill-down post per column, when the report
 * allows drill-down.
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
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs to be created through newInstance: onCreate reads the form and all three column posts from
 * the arguments, and onCreateView needs those posts to start the requests.
 */
public class CustomCompareReport extends XMWFragment implements XmwReportServiceListener {
	
	/**
	 * Holds the latest service started for each context string; a refetch for the same column
	 * replaces the earlier entry.
	 */
	HashMap<String, XmwReportService> serviceMap = new HashMap<String, XmwReportService>();
    /**
     * Uses the pattern dd/MM/yyyy and is set in onCreateView. It formats the dates chosen in the
     * picker and also parses the stored FROM_DATE and TO_DATE when the picker opens, so both uses
     * depend on this one pattern.
     */
    SimpleDateFormat simpleDateFormat;

	public View rootView;

	XMWLinearLayout headerLayout;
    XMWTableLayout tableLayout;
    ListView reportListView;
    Toolbar toolbar;
	DotForm dotForm;

    /**
     * Values forwarded from the previous screen, or null when none were passed. handleDrilldown
     * swaps in copies while it builds drill-down posts and restores these afterwards.
     */
    HashMap forwardedDataDisplay;
    HashMap forwardedDataPost;
    public XMWActivity activity;
    ReportListViewAdapter listAdapter;
    /**
     * One tuple per first-cell key across all three responses. Merges add tuples but never remove
     * them, so a key that drops out of every later response stays with "0.0" values and no raw
     * data.
     */
    HashMap<String, XmwCompareTuple> dataSet;

    /**
     * The latest response for each column. Once firstResponse is set, getDotReport looks the
     * report up by its view report id instead of by the form.
     */
    ReportPostResponse firstResponse;
    ReportPostResponse secondResponse;
    ReportPostResponse thirdResponse;

    DotFormPost firstFormPost;
    DotFormPost secondFormPost;
    DotFormPost thirdFormPost;

    /**
     * Header titles: the column's FROM_DATE and TO_DATE separated by a line break, as returned by
     * fetchColumnData.
     */
    String firstColumnText;
    String secondColumnText;
    String thirdColumnText;

    /**
     * Stores the form, the two forwarded maps and the three column posts, each given as a JSON
     * string, in the arguments; onCreate turns the posts back into DotFormPost objects.
     */
    public static CustomCompareReport newInstance(String dotFormString, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
                                                  String firstFormPost, String secondFormPost, String thirdFormPost) {
		// Instantiate a new fragment.
        CustomCompareReport xmwReportScreenListView = new CustomCompareReport();

		// Save the parameters.
		Bundle bundle = new Bundle();
		bundle.putString("DOT_FORM_STRING", dotFormString);
        bundle.putSerializable("forwardedDataDisplay", dataForNextScreenDisplay);
        bundle.putSerializable("forwardedDataPost", dataForNextScreenPost);
        bundle.putString("firstFormPost", firstFormPost);
        bundle.putString("secondFormPost", secondFormPost);
        bundle.putString("thirdFormPost", thirdFormPost);
		xmwReportScreenListView.setArguments(bundle);
		return xmwReportScreenListView;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The host activity is cast to XMWActivity, so only that type can host this fragment;
        // dialogs, inflation and fragment transactions later go through it.
        activity = (XMWActivity) getActivity();
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(true);
		// Without arguments, dotForm and the three posts stay null.
		if (getArguments() != null) {
			String dotFormString = getArguments().getString("DOT_FORM_STRING");
            forwardedDataDisplay = (HashMap) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap) getArguments().getSerializable("forwardedDataPost");
			// A JSON error is only printed; the field being parsed and every field parsed after it
			// stay null.
			try {
				this.dotForm = (DotForm) JSONDataExchange.convertFromJsonObject(new JSONObject(dotFormString));
                firstFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(new JSONObject(getArguments().getString("firstFormPost")));
                secondFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(new JSONObject(getArguments().getString("secondFormPost")));
                thirdFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(new JSONObject(getArguments().getString("thirdFormPost")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResourceId(), container, false);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // initGraphicsComponents has to run before the fetches, so that listAdapter exists when a
        // response arrives. dataSet is also created before any request is started.
        initGraphicsComponents();
        dataSet = new HashMap<String, XmwCompareTuple>();
        // Starts all three requests at once. Each call adds one to loaderCount, so the dialog
        // stays up until three answers, success or failure, have come back.
        firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
        secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
        thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
        // Until the first response is stored, getDotReport finds the report through dotForm's
        // submit adapter id.
        ClientConstants.COMPONET_DRAW.addHeader(activity, headerLayout, getDotReport().getScreenHeader());
        // Draws the header only after the three column texts are known, because it writes them in
        // at once with "0.0" totals.
        drawTableHeaderRow(tableLayout);
        activity.getSupportActionBar().setTitle("");
		return rootView;
	}

    /**
     * Looks up the list, table and header views in rootView and attaches the adapter; the list
     * reads sortedList through this adapter.
     */
    void initGraphicsComponents() {
        reportListView = (ListView) rootView.findViewById(R.id.reportListView);
        tableLayout = (XMWTableLayout) rootView.findViewById(R.id.tableLayout);
        headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
        listAdapter = new ReportListViewAdapter();
        reportListView.setAdapter(listAdapter);
    }

    /**
     * Starts an asynchronous report request for one column and returns that column's header text.
     * The context string is handed to XmwReportService and comes back in postSuccess or
     * postFailed, where it selects the column that the response fills. Only a call made when no
     * dialog is open creates one; later calls just raise loaderCount.
     */
    String fetchColumnData(DotFormPost fd, String context) {
        if (prog == null) {
            prog = new XMWProgressDialog(activity);
            prog.show();
        }
        loaderCount++;
        System.out.println("Calling fetchColumnData for context = " + context);
        String columnHeader = "";
        XmwReportService mReportService = new XmwReportService(fd, context, this);
        mReportService.execute(activity);
        serviceMap.put(context, mReportService);
        // Built from the post's current dates. For example, FROM_DATE and TO_DATE in dd/MM/yyyy
        // give two lines, with the start above the end. A date missing from the post shows as the
        // text "null".
        columnHeader = fd.getPostData().get("FROM_DATE") + "\r\n" +  fd.getPostData().get("TO_DATE");
        System.out.println("column header = " + columnHeader);
        return columnHeader;
    }

    /**
     * The tuples of dataSet in display order, rebuilt as a new list after every merge and null
     * until the first response. The adapter and handleDrilldown address rows by their position in
     * this list.
     */
    ArrayList<XmwCompareTuple> sortedList = null;

    @Override
    public void postSuccess(DotFormPost df, final String context, final ReportPostResponse reportResponse) {
        // Counts down the pending requests whatever the context. When the last one answers, the
        // dialog closes and is dropped, so the next fetchColumnData opens a new one.
        if (loaderCount > 0) {
            loaderCount--;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }

        System.out.println("Received Server Response in postSuccess for context = " + context);

        // Context strings are matched ignoring case; an unknown context changes nothing apart from
        // the loader count.
        if (context.equalsIgnoreCase("fetchFirstColumnData")) {
            firstResponse = reportResponse;
            // Merge and sort run under the dataSet lock. Each sort uses a new TupleComparator,
            // which rereads the sort field from the current report.
            synchronized (dataSet) {
                addFirstSetData(firstResponse);
                sortedList = new ArrayList<XmwCompareTuple> (dataSet.values());
                Collections.sort(sortedList, new TupleComparator());
            }
            // The header now shows the column's current text and its TOTAL_AMT, and
            // notifyDataSetChanged makes the list redraw from the new sortedList.
            setColumnHeader(1, firstColumnText, totalHeaderValue(firstResponse));
            listAdapter.notifyDataSetChanged();
        } else if (context.equalsIgnoreCase("fetchSecondColumnData")) {
            secondResponse = reportResponse;
            synchronized (dataSet) {
                addSecondSetData(secondResponse);
                sortedList = new ArrayList<XmwCompareTuple> (dataSet.values());
                Collections.sort(sortedList, new TupleComparator());
            }
            setColumnHeader(2, secondColumnText, totalHeaderValue(secondResponse));
            listAdapter.notifyDataSetChanged();
        } else if (context.equalsIgnoreCase("fetchThirdColumnData")) {
            thirdResponse = reportResponse;
            synchronized (dataSet) {
                addThirdSetData(thirdResponse);
                sortedList = new ArrayList<XmwCompareTuple> (dataSet.values());
                Collections.sort(sortedList, new TupleComparator());
            }
            setColumnHeader(3, thirdColumnText, totalHeaderValue(thirdResponse));
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postFailed(DotFormPost df, String context, String message) {
        if (loaderCount > 0){
            loaderCount--;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }
    }

    /**
     * The shared progress dialog and the number of requests still pending; only fetchColumnData,
     * postSuccess and postFailed change them.
     */
    XMWProgressDialog prog = null;
    int loaderCount = 0;

    /**
     * Merges the first column's response into dataSet. In each row, cell 0 is the key, cell 1 the
     * column value and an optional cell 2 the unit, so every row needs at least two cells. When
     * rows share a key, the last one wins.
     */
    void addFirstSetData(ReportPostResponse rpr) {

        // Clears the first column on every existing tuple first, so a key absent from this
        // response shows "0.0" instead of an older value. Example: dataSet holds A with firstValue
        // "5", and the response holds only [B, 7]. A is left at "0.0" with no first raw data, and
        // B is added with "7", "0.0", "0.0".
        Set<String> allKeys = dataSet.keySet();
        for(String compareTupleKey : allKeys) {
            XmwCompareTuple tuple = dataSet.get(compareTupleKey);
            if (tuple != null) {
                tuple.firstValue = "0.0";
                tuple.firstRawData = null;
            }
        }

        ArrayList<ArrayList<String>> tableData = rpr.getTableData();
        for(ArrayList<String> rawData : tableData) {
            String key = rawData.get(0);
            XmwCompareTuple tp = dataSet.get(key);
            // A new key starts with all three columns at "0.0" and no raw data, so the other
            // columns show zero until their own response lists it.
            if (tp == null) {
                tp = new XmwCompareTuple();
                tp.firstValue = "0.0";
                tp.secondValue = "0.0";
                tp.thirdValue = "0.0";

                tp.firstRawData = null;
                tp.secondRawData = null;
                tp.thirdRawData = null;

                dataSet.put(key, tp);
            }
            tp.firstValue = rawData.get(1);
            // uomValue is shared by all columns. The last merged response that lists the key sets
            // it, and a row with only two cells sets it to an empty string.
            if (rawData.size() > 2)
                tp.uomValue = rawData.get(2);
            else
                tp.uomValue = "";
            tp.fieldName = key;

            // The whole row is kept for sorting and drill-down, where its cells line up with the
            // report's table fields by position.
            tp.firstRawData = rawData;
        }
    }

    /**
     * Works like addFirstSetData, but writes only the second column's value and raw data.
     */
    void addSecondSetData(ReportPostResponse rpr) {

        Set<String> allKeys = dataSet.keySet();
        for(String compareTupleKey : allKeys) {
            XmwCompareTuple tuple = dataSet.get(compareTupleKey);
            if (tuple != null) {
                tuple.secondValue = "0.0";
                tuple.secondRawData = null;
            }
        }

        ArrayList<ArrayList<String>> tableData = rpr.getTableData();
        for(ArrayList<String> rawData : tableData) {
            String key = rawData.get(0);
            XmwCompareTuple tp = dataSet.get(key);
            if (tp == null) {
                tp = new XmwCompareTuple();
                tp.firstValue = "0.0";
                tp.secondValue = "0.0";
                tp.thirdValue = "0.0";

                tp.firstRawData = null;
                tp.secondRawData = null;
                tp.thirdRawData = null;

                dataSet.put(key, tp);
            }
            tp.secondValue = rawData.get(1);
            if (rawData.size() > 2)
                tp.uomValue = rawData.get(2);
            else
                tp.uomValue = "";
            tp.fieldName = key;

            tp.secondRawData = rawData;
        }
    }

    /**
     * Works like addFirstSetData, but writes only the third column's value and raw data.
     */
    void addThirdSetData(ReportPostResponse rpr) {

        Set<String> allKeys = dataSet.keySet();
        for(String compareTupleKey : allKeys) {
            XmwCompareTuple tuple = dataSet.get(compareTupleKey);
            if (tuple != null) {
                tuple.thirdValue = "0.0";
                tuple.thirdRawData = null;
            }
        }

        ArrayList<ArrayList<String>> tableData = rpr.getTableData();
        for(ArrayList<String> rawData : tableData) {
            String key = rawData.get(0);
            XmwCompareTuple tp = dataSet.get(key);
            if (tp == null) {
                tp = new XmwCompareTuple();
                tp.firstValue = "0.0";
                tp.secondValue = "0.0";
                tp.thirdValue = "0.0";

                tp.firstRawData = null;
                tp.secondRawData = null;
                tp.thirdRawData = null;

                dataSet.put(key, tp);
            }
            tp.thirdValue = rawData.get(1);
            if (rawData.size() > 2)
                tp.uomValue = rawData.get(2);
            else
                tp.uomValue = "";
            tp.fieldName = key;

            tp.thirdRawData = rawData;
        }
    }

    /**
     * Inflated by drawTableHeaderRow. setZeroColumnHeader and setColumnHeader look their views up
     * in it, so the header row has to be drawn before either of them runs.
     */
    LinearLayout headerRowContainer;

    /**
     * Reads TOTAL_AMT from the response's header data. Any exception, such as a missing header map
     * or a value that is not a String, gives "N/A"; a map without the key gives null.
     */
    String totalHeaderValue(ReportPostResponse rpr) {
        Map headerFields;
        try {
            headerFields = rpr.getHeaderData();
            return (String) headerFields.get("TOTAL_AMT");
        } catch(Exception e) {
            return "N/A";
        }
    }

    /**
     * Wraps the inflated header layout in one table row with zero width and weight 1, so it fills
     * the table. Column 0 is then filled, and columns 1 to 3 get their date texts with "0.0"
     * totals until each response arrives.
     */
    protected void drawTableHeaderRow(XMWTableLayout tab) {
        XMWTableRow tr = new XMWTableRow(activity);
        headerRowContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.xmw_custom_report_table_header, null);
        TableRow.LayoutParams trcp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                1f);
        trcp.rightMargin = 2;
        trcp.bottomMargin = 2;
        tr.addView(headerRowContainer, trcp);
        tab.addView(tr);

        setZeroColumnHeader();
        setColumnHeader(1, firstColumnText, "0.0");
        setColumnHeader(2, secondColumnText, "0.0");
        setColumnHeader(3, thirdColumnText, "0.0");
    }

    /**
     * The header layout has two lines tagged line0 and line1, each with containers tagged column0
     * to column3. The top line holds the columnTitleN texts and the bottom line the totalAmountN
     * texts. Column 0 shows the first table field's name over "Summary" and gets no click
     * listener.
     */
    void setZeroColumnHeader() {
        View line1 = headerRowContainer.findViewWithTag("line" + 0);
        View line2 = headerRowContainer.findViewWithTag("line" + 1);
        LinearLayout view1 = (LinearLayout) line1.findViewWithTag("column" + 0);
        TextView headerView1 = (TextView) view1.findViewWithTag("columnTitle" + 0);
        LinearLayout view2 = (LinearLayout) line2.findViewWithTag("column" + 0);
        TextView headerView2 = (TextView) view2.findViewWithTag("totalAmount" + 0);
        headerView1.setText(zeroColumnHeading());
        headerView2.setText("Summary");
    }

    /**
     * Writes one column's title and total into the header. The title view was found by the tag
     * columnTitleN, so a click passes that tag, such as "columnTitle2", to
     * columnHeaderClickAction. Each call replaces the previous listener.
     */
    void setColumnHeader(int index, String displayValue1, String displayValue2) {
        View line1 = headerRowContainer.findViewWithTag("line" + 0);
        View line2 = headerRowContainer.findViewWithTag("line" + 1);
        LinearLayout view1 = (LinearLayout) line1.findViewWithTag("column" + index);
        TextView headerView1 = (TextView) view1.findViewWithTag("columnTitle" + index);
        LinearLayout view2 = (LinearLayout) line2.findViewWithTag("column" + index);
        TextView headerView2 = (TextView) view2.findViewWithTag("totalAmount" + index);
        headerView1.setText(displayValue1);
        headerView2.setText(displayValue2);
        headerView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                columnHeaderClickAction(String.valueOf(v.getTag()));
            }
        });
        headerView1.invalidate();
        headerView2.invalidate();
    }

    /**
     * Opens a period picker for the tapped column, 1 to 3. Once both ends are chosen, it stores
     * them in that column's post and refetches only that column.
     */
    void columnHeaderClickAction( String tag) {

        int colIndex = 0;

        if(tag.equals("columnTitle1")){
            colIndex = 1;
        } else if(tag.equals("columnTitle2")){
            colIndex = 2;
        } else if(tag.equals("columnTitle3")){
            colIndex = 3;
        } else {
            colIndex = 0;
        }

        // Picker bounds: fromMinCal starts at the column's current FROM_DATE and toMaxCal at its
        // current TO_DATE. toMinCal is day 1 of the current month three years back,
        // toAbsoluteMaxCal is now minus three years, and fromMaxCal and toDefaultCal are now.
        java.util.Calendar fromMinCal = java.util.Calendar
                .getInstance();
        fromMinCal.setTime(dafaultFromDateForColumn(colIndex));
        java.util.Calendar fromMaxCal = java.util.Calendar
                .getInstance();
        java.util.Calendar toMinCal = java.util.Calendar
                .getInstance();
        toMinCal.set(Calendar.DAY_OF_MONTH, 1);
        toMinCal.add(java.util.Calendar.YEAR, -3);
        java.util.Calendar toMaxCal = java.util.Calendar
                .getInstance();
        toMaxCal.setTime(dafaultToDateForColumn(colIndex));
        java.util.Calendar toDefaultCal = java.util.Calendar
                .getInstance();
        java.util.Calendar toAbsoluteMaxCal = java.util.Calendar
                .getInstance();
        toAbsoluteMaxCal.add(java.util.Calendar.YEAR, -3);
        if(tag.equals("columnTitle1")){

            CalendarPeriodPick dateTimePicker = new CalendarPeriodPick(
                    getActivity(), new CalendarPeriodPick.OnDateSetListener() {

                public void onDateSet(java.util.Calendar fromTime,
                                      java.util.Calendar toTime) {
                    // Nothing changes unless both ends were picked. Post data and display data get
                    // the same dd/MM/yyyy strings. The new column text is stored at once but
                    // reaches the header only when postSuccess for this context calls
                    // setColumnHeader.
                    if (fromTime != null && toTime != null) {
                        firstFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(fromTime.getTime()));
                        firstFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(toTime.getTime()));

                        firstFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(fromTime.getTime()));
                        firstFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(toTime.getTime()));

                        firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
                    }
                }
            }, fromMinCal, fromMaxCal, toMinCal, toMaxCal,
                    toDefaultCal, toAbsoluteMaxCal);
            dateTimePicker.show();
        } else if(tag.equals("columnTitle2")){
            CalendarPeriodPick dateTimePicker = new CalendarPeriodPick(
                    getActivity(), new CalendarPeriodPick.OnDateSetListener() {

                public void onDateSet(java.util.Calendar fromTime,
                                      java.util.Calendar toTime) {
                    // Same steps as the first column, applied to secondFormPost and its own
                    // context.
                    if (fromTime != null && toTime != null) {
                        secondFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(fromTime.getTime()));
                        secondFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(toTime.getTime()));

                        secondFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(fromTime.getTime()));
                        secondFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(toTime.getTime()));

                        secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
                    }
                }
            }, fromMinCal, fromMaxCal, toMinCal, toMaxCal,
                    toDefaultCal, toAbsoluteMaxCal);
            dateTimePicker.show();

        } else if(tag.equals("columnTitle3")){
            CalendarPeriodPick dateTimePicker = new CalendarPeriodPick(
                    getActivity(), new CalendarPeriodPick.OnDateSetListener() {

                public void onDateSet(java.util.Calendar fromTime,
                                      java.util.Calendar toTime) {
                    // Same steps as the first column, applied to thirdFormPost and its own
                    // context.
                    if (fromTime != null && toTime != null) {
                        thirdFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(fromTime.getTime()));
                        thirdFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(toTime.getTime()));

                        thirdFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(fromTime.getTime()));
                        thirdFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(toTime.getTime()));

                        thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
                    }
                }
            }, fromMinCal, fromMaxCal, toMinCal, toMaxCal,
                    toDefaultCal, toAbsoluteMaxCal);
            dateTimePicker.show();
        }
    }

    /**
     * Returns the column's current FROM_DATE parsed with dd/MM/yyyy, or the current time when it
     * does not parse. Indexes 1, 2 and 3 select the first, second and third post.
     */
    Date dafaultFromDateForColumn(int index) {
        DotFormPost dfp = null;

        if (index == 1) {
            dfp = firstFormPost;
        } else if (index == 2) {
            dfp = secondFormPost;
        } else if (index == 3) {
            dfp = thirdFormPost;
        }

        try {
            return simpleDateFormat.parse((String) dfp.getPostData().get("FROM_DATE"));
        } catch (ParseException e){
            return new Date();
        }
    }

    /**
     * Does the same as dafaultFromDateForColumn for TO_DATE; the result becomes the picker's
     * toMaxCal.
     */
    Date dafaultToDateForColumn(int index) {
        DotFormPost dfp = null;

        if (index == 1) {
            dfp = firstFormPost;
        } else if (index == 2) {
            dfp = secondFormPost;
        } else if (index == 3) {
            dfp = thirdFormPost;
        }

        try {
            return simpleDateFormat.parse((String) dfp.getPostData().get("TO_DATE"));
        } catch (ParseException e){
            return new Date();
        }
    }

    /**
     * Every row is clickable exactly when the report allows drill-down; rowNum does not affect the
     * result.
     */
    boolean clickable(int rowNum) {
        if (getDotReport().isDrillDown()) {
            return true;
        }
        return false;
    }

    /**
     * Opens SalesComparisonReport with one drill-down post per column, each built from that
     * column's own date range. Any exception here ends the method with a message, without opening
     * the next screen.
     */
    void handleDrilldown(int rowNum) {
        if (forwardedDataDisplay == null) {
            forwardedDataDisplay = new HashMap();
        }
        if (forwardedDataPost == null) {
            forwardedDataPost = new HashMap();
        }

        // Keeps the originals and works on shallow copies, because ddColumnDotFormPost writes
        // forwarded values into these fields. Both paths below put the originals back, so every
        // drill-down starts from the same maps.
        HashMap ownDisplay = forwardedDataDisplay, ownPost = forwardedDataPost;
        forwardedDataDisplay = new HashMap(ownDisplay);
        forwardedDataPost = new HashMap(ownPost);

        // rowNum is a position in sortedList, the same order the adapter draws.
        XmwCompareTuple tp = sortedList.get(rowNum);
        DotFormPost firstSfp;
        DotFormPost secondSfp;
        DotFormPost thirdSfp;

        try {
            ArrayList columnTableData = null;
            // Each column prefers its own raw row and falls back to the other columns' rows, so a
            // key missing from one column still has field values. The dates still come from that
            // column's own post.
            columnTableData = pickGoodRawData(tp.firstRawData, tp.secondRawData, tp.thirdRawData);
            firstSfp = ddColumnDotFormPost(firstFormPost, rowNum, columnTableData);
            columnTableData = pickGoodRawData(tp.secondRawData, tp.firstRawData, tp.thirdRawData);
            secondSfp = ddColumnDotFormPost(secondFormPost, rowNum, columnTableData);
            columnTableData = pickGoodRawData(tp.thirdRawData, tp.firstRawData, tp.secondRawData);
            thirdSfp = ddColumnDotFormPost(thirdFormPost, rowNum, columnTableData);
            // The copies are passed on after all three calls, so for any useForward field they
            // hold the third column's value.
            SalesComparisonReport fc = SalesComparisonReport.newInstance(JSONDataExchange.convertDSToJSONObject(dotForm).toString(),
                    forwardedDataDisplay, forwardedDataPost, JSONDataExchange.convertDSToJSONObject(firstSfp).toString(),
                    JSONDataExchange.convertDSToJSONObject(secondSfp).toString(), JSONDataExchange.convertDSToJSONObject(thirdSfp).toString());
            forwardedDataDisplay = ownDisplay;
            forwardedDataPost = ownPost;
            // The new screen is added over this fragment rather than replacing it. The back stack
            // entry is named by the current time, so Back returns here.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, fc).addToBackStack("" + System.currentTimeMillis()).commit();
        } catch (Exception e){
            forwardedDataDisplay = ownDisplay;
            forwardedDataPost = ownPost;
            e.printStackTrace();
            Toast.makeText(activity, "Unable to open details", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the drill-down post for one column. This also writes into forwardedDataDisplay and
     * forwardedDataPost (handleDrilldown's copies), so the order of calls in handleDrilldown
     * affects what later columns see.
     */
    DotFormPost ddColumnDotFormPost(DotFormPost dotFormPost, int position, ArrayList data) {
        // Targets the report's drill-down adapter; the doc id is set to the drill-down adapter
        // type as well.
        DotFormPost drillDownDotFormPost = new DotFormPost();
        drillDownDotFormPost.setAdapterId(getDotReport().getDdAdapterId());
        drillDownDotFormPost.setAdapterType(getDotReport().getDdAdapterType());
        drillDownDotFormPost.setModuleId(ClientVariable.currentModuleContext());
        drillDownDotFormPost.setDocId(getDotReport().getDdAdapterType());

        // Forwarded entries go in first, so FROM_DATE, TO_DATE and the row's field values below
        // override any entry with the same key.
        Set<String> keys = forwardedDataPost.keySet();
        for (String key : keys) {
            drillDownDotFormPost.getPostData().put(key, forwardedDataPost.get(key));
        }

        drillDownDotFormPost.getPostData().put("FROM_DATE", dotFormPost.getPostData().get("FROM_DATE"));
        drillDownDotFormPost.getPostData().put("TO_DATE", dotFormPost.getPostData().get("TO_DATE"));

        // Table fields in display order; entry N of this list matches cell N of the raw row. data
        // therefore needs a cell for every table field, otherwise the resulting exception ends
        // handleDrilldown with its message.
        ArrayList reportFieldIndex = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElements(), "TABLE");
        for (int index = 0; index < reportFieldIndex.size(); index++) {
            String tableFieldName = (String) reportFieldIndex.get(index);
            DotReportElement reportElement = (DotReportElement) getDotReport().getReportElements().get(tableFieldName);
            if (reportElement.isUseForward()) {
                forwardedDataDisplay.put(reportElement.getElementId(),
                        data.get(index));
                forwardedDataPost.put(reportElement.getElementId(), data
                        .get(index));
                drillDownDotFormPost.getPostData().put(
                        reportElement.getElementId(), data.get(index));
            }
            // Network fields are written into the drill-down post built here.
            int ind = getDotReport().getDdNetworkFieldOfTable().indexOf(
                    tableFieldName);
            // Network fields go only into this post, not into the forwarded maps.
            if (ind >= 0) {
                drillDownDotFormPost.getPostData().put(reportElement.getElementId(),
                        data.get(index));
            }
        }
        return drillDownDotFormPost;
    }

    /**
     * Title of column 0: the display text of the first table field in display order, or "NA" when
     * there is no table field or no element for it.
     */
    String zeroColumnHeading() {
        String displayText = "NA";
        ArrayList reportFieldIndex = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElements(), "TABLE");
        if (reportFieldIndex.size() > 0) {
            String tableFieldName = (String) reportFieldIndex.get(0);
            DotReportElement ele = (DotReportElement) getDotReport().getReportElements().get(tableFieldName);
            if (ele != null)
                displayText = ele.getDisplayText();
        }
        return displayText;
    }

    /**
     * Gets the report definition from the current module's DOT_REPORT_MAP, keyed by the first
     * response's view report id once it has arrived and otherwise by the form's submit adapter id.
     * The header, the comparator and drill-down all depend on this, so they switch reports once
     * firstResponse is set if the two ids differ.
     */
    DotReport getDotReport() {
        ClientVariable cvr = ClientVariable.getInstance(ClientVariable
                .currentModuleContext());
        if (firstResponse != null) {
            return (DotReport) cvr.getDOT_REPORT_MAP().get(
                    firstResponse.getViewReportId());
        } else {
            return (DotReport) cvr.getDOT_REPORT_MAP().get(
                    dotForm.getSubmitAdapterId());
        }
    }

    public int getLayoutResourceId() {
        return R.layout.xmw_simple_report_screen_listview;
    }

    /**
     * Returns the first non-null of the three rows in argument order, or null when all three are
     * null; callers put the preferred column first.
     */
    ArrayList pickGoodRawData(ArrayList first, ArrayList second, ArrayList third) {
        if (first == null) {
            if (second == null) {
                return third;
            }
            return second;
        }
        return first;
    }

    /**
     * Orders tuples by one table field named in the report's sort setting and falls back to the
     * key.
     */
    class TupleComparator implements Comparator<XmwCompareTuple>{

        int sortFieldIndex = -1;
        String sortingField = "";
        String sortingFieldType = "";
        String sortingOrder = "";

        /**
         * The sort setting is parsed with XmwUtils.getExtendedPropertyMap for FIRST_FIELD_NAME and
         * FIRST_FIELD_ORDER. sortFieldIndex is that field's position among the table fields. If
         * the field is not found or parsing throws, sortFieldIndex stays -1 and only the keys
         * decide the order.
         */
        TupleComparator() {
            DotReport dotReport = getDotReport();
            String sortOnField = dotReport.getSortedOnField();
            ArrayList reportFieldIndex = SimpleDotReportListView.sortReportComponents(dotReport.getReportElements(), "TABLE");

            if(sortOnField!=null && sortOnField.length()>0){
                try {
                    HashMap fieldAttributes = XmwUtils.getExtendedPropertyMap(sortOnField);
                    sortingField = (String) fieldAttributes.get("FIRST_FIELD_NAME");
                    sortingFieldType = (String) fieldAttributes.get("FIRST_FIELD_TYPE");
                    sortingOrder = (String) fieldAttributes.get("FIRST_FIELD_ORDER");

                    for (int index= 0; index < reportFieldIndex.size(); index++) {
                        if (reportFieldIndex.get(index).equals(sortingField)) {
                            sortFieldIndex = index;
                        }
                    }
                } catch(Exception e){
                    // ignore
                }
            }
        }


        @Override
        public int compare(XmwCompareTuple lhsTuple, XmwCompareTuple rhsTuple) {
            // Each row uses the first column's raw data when present, then the second's, then the
            // third's, so the sort value can come from different columns for different rows.
            ArrayList lhsData = pickGoodRawData(lhsTuple.firstRawData, lhsTuple.secondRawData, lhsTuple.thirdRawData);
            ArrayList rhsData = pickGoodRawData(rhsTuple.firstRawData, rhsTuple.secondRawData, rhsTuple.thirdRawData);

            if (sortFieldIndex > -1) {
                // Rows held by no response sort after the others, ordered by key.
                if (lhsData == null || rhsData == null) {
                    if (lhsData != rhsData) {
                        return lhsData == null ? 1 : -1;
                    }
                } else {
                    // Cells are compared as text, so "10" sorts before "9", and equal cells return
                    // 0 without falling back to the key. DESC reverses the order; any other value
                    // sorts ascending.
                    String lhs = (String) lhsData.get(sortFieldIndex);
                    String rhs = (String) rhsData.get(sortFieldIndex);
                    if(sortingOrder.equals("DESC")){
                        return rhs.compareTo(lhs);
                    } else {
                        return lhs.compareTo(rhs);
                    }
                }
            }

            // Reached when there is no sort field or neither row has raw data; rows are then
            // ordered by key text.
            return lhsTuple.fieldName.compareTo(rhsTuple.fieldName);
        }
    }

    /**
     * One comparison row: its key, each column's shown value ("0.0" when that column's response
     * lacks the key), a unit, and each column's raw response row or null.
     */
    class XmwCompareTuple {
        String fieldName;
        String firstValue;
        String secondValue;
        String thirdValue;
        String uomValue;

        ArrayList firstRawData;
        ArrayList secondRawData;
        ArrayList thirdRawData;
    }

    /**
     * Draws the rows of sortedList with a single view type; getCount is 0 until the first merge.
     */
    class ReportListViewAdapter extends BaseAdapter {

        public ReportListViewAdapter() {
            super();
        }

        @Override
        public int getCount() {
            if (sortedList != null)
                return sortedList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int index) {
            return sortedList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given. The click listener captures this position and is
         * set again on every bind, so a recycled view drills into the row it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            if (newView == null) {
                newView = activity.getLayoutInflater().inflate(R.layout.xmw_custom_report_table_row, null);
            }
            try {
                XmwCompareTuple item = sortedList.get(position);
                setViewContent((LinearLayout)newView, item);
                ((LinearLayout)newView).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clickable(position)) {
                            handleDrilldown(position);
                        }
                    }
                });

            } catch (Exception e) {
                // A failed bind is only printed, and the view is returned as it was.
                e.printStackTrace();
            }
            return newView;
        }

        /**
         * Fills the cells tagged column0 to column3 of the row layout with the key and the three
         * column values; the unit is not shown.
         */
        void setViewContent(LinearLayout viewContainer, XmwCompareTuple tp) {

            System.out.println(": " + tp.fieldName + " : " + tp.firstValue + " : " + tp.secondValue + " : " + tp.thirdValue);
            String[] values = {tp.fieldName, tp.firstValue, tp.secondValue, tp.thirdValue};

            for (int index = 0; index < 4; index++) {
                View lineView = viewContainer;
                View dumpLlView = lineView.findViewWithTag("column" + index);
                TextView dumptv = (TextView) dumpLlView.findViewWithTag("columnTitle" + index);
                dumptv.setText(values[index]);
            }
        }
    }

}
