/*
 * Shows a three-column comparison of quantity and value per row key, where each column is filled
 * by its own report request and labelled FTD, MTD and YTD. onCreateView starts all three requests
 * through fetchColumnData, and each response arrives in postSuccess. There it is merged into
 * dataSet by its first cell, dataSet is copied into sortedList, the copy is sorted with
 * TupleComparator, and the list adapter is refreshed. The column 1 response also draws the screen
 * header and table header, and from then on getDotReport looks up the report definition through
 * that response. A shared counter keeps one progress dialog up while requests are outstanding.
 * Tapping a column title re-queries that column for a picked period, and tapping a row opens a new
 * instance of this fragment as a drill-down.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

/**
 * Listens to every XmwReportService it starts; the context id passed back with each callback tells
 * which column the response belongs to.
 */
public class CustomerCompareReportQuantityValue extends XMWFragment implements XmwReportServiceListener {

    /**
     * Inflated table header, set by drawTableHeaderRow and searched by tag in setZeroColumnHeader
     * and setColumnHeader, so those must run after it is assigned.
     */
    LinearLayout headerRowContainer;
    /**
     * Number of requests still waiting for a callback; the progress dialog is dismissed when it
     * drops back to 0.
     */
    int loaderCount = 0;
    /**
     * Shared progress dialog; null means none is showing, so overlapping fetches create only one.
     */
    XMWProgressDialog prog = null;
    /**
     * Values handed in by the calling screen; handleDrilldown works on copies of these maps and
     * passes the copies, with row values added, to the next level.
     */
    HashMap forwardedDataDisplay;
    HashMap forwardedDataPost;
    XMWTableLayout tableLayout;
    // FORM WHICH CALLED THIS CUSTOM VIEW
    DotForm dotForm;
    // COMPONENT RELATED VARIABLES
    public View rootView;
    public XMWActivity activity;

    //COMPONET FOR HEADER
    XMWLinearLayout headerLayout;


    // REPORT SPECIFIC VARIABLES
    DotFormPost firstFormPost;
    /**
     * Latest column 1 response; once set, getDotReport finds the report definition by its view
     * report id.
     */
    ReportPostResponse firstResponse;
    String firstColumnText;

    DotFormPost secondFormPost;
    ReportPostResponse secondResponse;
    String secondColumnText;

    DotFormPost thirdFormPost;
    ReportPostResponse thirdResponse;
    String thirdColumnText;
    // MAP OF XmwReportService OBJECT AGAINST ServiceContextId
    HashMap<String, XmwReportService> serviceMap = new HashMap<String, XmwReportService>();
    // MAP OF XmwCompareTuple OBJECT AGAINST TUPLE ID
    HashMap<String, XmwCompareTuple> dataSet;
    /**
     * Sorted copy of dataSet values, rebuilt on each response and read by position by the adapter
     * and by drill-down; null until the first response arrives.
     */
    ArrayList<XmwCompareTuple> sortedList = null;

    // UI COMPONENT RELATED VARIABLES
    ListView reportListView;
    ReportListViewAdapter listAdapter;
    Toolbar toolbar;
    /**
     * Day/month/year pattern used both to parse FROM_DATE and TO_DATE from the posts and to write
     * picked dates back into them.
     */
    SimpleDateFormat simpleDateFormat;

    /**
     * Packs the form and the three column posts as JSON strings and the forwarded maps as
     * serializables for onCreate to rebuild; handleDrilldown also uses it to open the next level.
     */
    public static CustomerCompareReportQuantityValue newInstance(String dotFormSting, HashMap<String, Object> forwardedDataDisplay, HashMap<String, Object> forwardedDataPost, String firstFormPost, String secondFormPost, String thirdFormPost) {
        CustomerCompareReportQuantityValue fragmentFirst = new CustomerCompareReportQuantityValue();
        Bundle args = new Bundle();
        args.putString("DOT_FORM_STRING", dotFormSting);
        args.putSerializable("forwardedDataDisplay", forwardedDataDisplay);
        args.putSerializable("forwardedDataPost", forwardedDataPost);
        args.putString("firstFormPost", firstFormPost);
        args.putString("secondFormPost", secondFormPost);
        args.putString("thirdFormPost", thirdFormPost);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Rebuilds the form and the three column posts from the JSON arguments; onCreateView needs all
     * three posts, so the arguments set by newInstance are required.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String dotFormSting = getArguments().getString("DOT_FORM_STRING");
            forwardedDataDisplay = (HashMap) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap) getArguments().getSerializable("forwardedDataPost");
            // A malformed JSON string stops parsing at that point, so that post and any later ones
            // stay null; the error is only printed.
            try {
                dotForm = (DotForm) JSONDataExchange.convertFromJsonObject(new JSONObject(dotFormSting));
                firstFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(new JSONObject(getArguments().getString("firstFormPost")));
                secondFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(new JSONObject(getArguments().getString("secondFormPost")));
                thirdFormPost = (DotFormPost) JSONDataExchange.convertFromJsonObject(new JSONObject(getArguments().getString("thirdFormPost")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, dataSet and the three requests are all set up here, so responses can only arrive
        // after the view exists.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The list adapter and the header and table views must exist before any request is sent,
        // because postSuccess draws into them.
        initGraphicsComponents();
        // Created before the fetches because every response merges into this map.
        dataSet = new HashMap<String, XmwCompareTuple>();
        // Each call starts one request and returns its from/to date text, but the three fixed
        // period labels below replace those texts.
        firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
        secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
        thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
        // These labels are what drawTableHeaderRow puts in the column titles once the first column
        // 1 response arrives.
        firstColumnText = "FTD";
        secondColumnText = "MTD";
        thirdColumnText = "YTD";
        activity.getSupportActionBar().setTitle("");
        return rootView;
    }

    /**
     * Finds the list, table and header views in rootView, which must already be inflated, and
     * attaches the adapter.
     */
    void initGraphicsComponents() {
        reportListView = (ListView) rootView.findViewById(R.id.reportListView);
        tableLayout = (XMWTableLayout) rootView.findViewById(R.id.tableLayout);
        headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
        listAdapter = new ReportListViewAdapter();
        reportListView.setAdapter(listAdapter);
    }

    /**
     * Starts one report request for formPost tagged with contextId, so postSuccess knows which
     * column to fill, and returns the post's FROM_DATE and TO_DATE on two lines joined by a
     * carriage return and line feed.
     */
    String fetchColumnData(DotFormPost formPost, String contextId) {
        // Only the first of several overlapping fetches creates the dialog; each fetch raises
        // loaderCount by one.
        if (prog == null) {
            prog = new XMWProgressDialog(activity);
            prog.show();
        }
        loaderCount++;
        System.out.println("Calling fetchColumnData for context = " + contextId);
        XmwReportService service = new XmwReportService(formPost, contextId, this);
        service.execute(activity);
        // The service is kept under its context id, so refetching a column replaces that column's
        // entry.
        serviceMap.put(contextId, service);
        String columnHeader = formPost.getPostData().get("FROM_DATE") + "\r\n" + formPost.getPostData().get("TO_DATE");
        System.out.println("column header = " + columnHeader);
        return columnHeader;
    }

    // METHOD OF XmwReportService LISTENER
    @Override
    public void postSuccess(DotFormPost dotFormPost, String contextId, final ReportPostResponse reportPostResponse) {
        // Only the callback that brings the count to 0 dismisses the dialog and clears prog, so a
        // later fetch opens a new one; for example three fetches raise the count to 3 and the
        // dialog closes on the third callback.
        if (loaderCount > 0) {
            loaderCount--;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }
        System.out.println("Received Server Response in postSuccess for context = " + contextId);
        // Context ids are matched ignoring case against the three ids used in fetchColumnData; for
        // any other id only the dialog count changes.
        if (contextId.equalsIgnoreCase("fetchFirstColumnData")) {
            this.firstResponse = reportPostResponse;
            // firstResponse is assigned first so that getDotReport resolves the definition from
            // this response's view report id.
            DotReport dotReport = getDotReport();
            // Headers are drawn only when a column 1 response arrives; rows from columns 2 and 3
            // that arrive earlier appear in the list before any header.
            ClientConstants.COMPONET_DRAW.addHeader(activity,headerLayout,dotReport.getScreenHeader());
            drawTableHeaderRow(tableLayout);
            // Merging and re-sorting run under the dataSet lock, and sortedList is swapped for a
            // fresh sorted list instead of being sorted in place.
            synchronized (dataSet) {
                addFirstSetData(this.firstResponse);
                this.sortedList = new ArrayList<XmwCompareTuple>(dataSet.values());
                Collections.sort(this.sortedList, new TupleComparator());
            }
            listAdapter.notifyDataSetChanged();
        } else if (contextId.equalsIgnoreCase("fetchSecondColumnData")) {
            this.secondResponse = reportPostResponse;
            // A column 2 response may arrive before column 1; TupleComparator then gets its
            // definition through the form's submit adapter id.
            synchronized (dataSet) {
                addSecondSetData(this.secondResponse);
                this.sortedList = new ArrayList<XmwCompareTuple>(dataSet.values());
                Collections.sort(this.sortedList, new TupleComparator());
            }
            listAdapter.notifyDataSetChanged();
        } else if (contextId.equalsIgnoreCase("fetchThirdColumnData")) {
            this.thirdResponse = reportPostResponse;
            synchronized (dataSet) {
                addThirdSetData(this.thirdResponse);
                this.sortedList = new ArrayList<XmwCompareTuple>(dataSet.values());
                Collections.sort(this.sortedList, new TupleComparator());
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    // METHOD OF XmwReportService LISTENER
    @Override
    public void postFailed(DotFormPost dotFormPost, String contextId, String responseMessage) {
        // A failure only gives back its share of the progress dialog; the column keeps its
        // previous values and no message is shown.
        if (loaderCount > 0) {
            loaderCount--;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }
    }

    /**
     * Merges a column 1 response in two passes. First it resets column 1 of every existing tuple
     * to "0.0" with no raw row, so keys missing from the new response show zero. Then it writes
     * each response row, with the key in cell 0, quantity in cell 1 and value in cell 2. For
     * example, existing keys A and B plus new rows B and C leave A at 0.0 in column 1, update B,
     * and add C with columns 2 and 3 at 0.0.
     */
    void addFirstSetData(ReportPostResponse reportPostResponse) {
        Set<String> keySet = dataSet.keySet();
        for (String key : keySet) {
            XmwCompareTuple compareTuple = dataSet.get(key);
            if (compareTuple != null) {
                compareTuple.firstQty = "0.0";
                compareTuple.firstValue = "0.0";
                compareTuple.firstRawData = null;
            }
        }
        // Rows are handled in response order, so a repeated key in the same response leaves the
        // later row's values.
        for (ArrayList<String> data : reportPostResponse.getTableData()) {
            String key = data.get(0);
            XmwCompareTuple compareTuple = dataSet.get(key);
            // A new key starts at "0.0" in all three columns, so it shows zero in columns that
            // have no row for it.
            if (compareTuple == null) {
                compareTuple = new XmwCompareTuple();
                compareTuple.firstQty = "0.0";
                compareTuple.secondQty = "0.0";
                compareTuple.thirdQty = "0.0";
                compareTuple.firstValue = "0.0";
                compareTuple.secondValue = "0.0";
                compareTuple.thirdValue = "0.0";
                compareTuple.firstRawData = null;
                compareTuple.secondRawData = null;
                compareTuple.thirdRawData = null;
                dataSet.put(key, compareTuple);
            }

            // The unit, when sent, is at index 3.
            compareTuple.firstQty = data.get(1);
            compareTuple.firstValue = data.get(2);
            // The unit is shared by all columns, so the last response to touch a key decides it; a
            // row with no fourth cell sets it to an empty string.
            if (data.size() > 3)
                compareTuple.uomValue = data.get(3);
            else
                compareTuple.uomValue = "";
            compareTuple.fieldName = key;
            // The whole row is kept because sorting and drill-down read its cells by table
            // component position.
            compareTuple.firstRawData = data;
        }
    }

    /**
     * Same two-pass merge as addFirstSetData, but into the column 2 fields: existing tuples are
     * zeroed for column 2, then the response rows are written.
     */
    void addSecondSetData(ReportPostResponse reportPostResponse) {
        Set<String> keySet = dataSet.keySet();
        for (String key : keySet) {
            XmwCompareTuple compareTuple = dataSet.get(key);
            if (compareTuple != null) {
                compareTuple.secondQty = "0.0";
                compareTuple.secondValue = "0.0";
                compareTuple.secondRawData = null;
            }
        }
        for (ArrayList<String> data : reportPostResponse.getTableData()) {
            String key = data.get(0);
            XmwCompareTuple compareTuple = dataSet.get(key);
            if (compareTuple == null) {
                compareTuple = new XmwCompareTuple();
                compareTuple.firstQty = "0.0";
                compareTuple.secondQty = "0.0";
                compareTuple.thirdQty = "0.0";
                compareTuple.firstValue = "0.0";
                compareTuple.secondValue = "0.0";
                compareTuple.thirdValue = "0.0";
                compareTuple.firstRawData = null;
                compareTuple.secondRawData = null;
                compareTuple.thirdRawData = null;
                dataSet.put(key, compareTuple);
            }
            // Cells 1 and 2 hold quantity and value here as well.
            compareTuple.secondQty = data.get(1);
            compareTuple.secondValue = data.get(2);
            if (data.size() > 3)
                compareTuple.uomValue = data.get(3);
            else
                compareTuple.uomValue = "";
            compareTuple.fieldName = key;
            compareTuple.secondRawData = data;
        }
    }

    /**
     * Same two-pass merge as addFirstSetData, but into the column 3 fields.
     */
    void addThirdSetData(ReportPostResponse reportPostResponse) {
        Set<String> keySet = dataSet.keySet();
        for (String key : keySet) {
            XmwCompareTuple compareTuple = dataSet.get(key);
            if (compareTuple != null) {
                compareTuple.thirdQty = "0.0";
                compareTuple.thirdValue = "0.0";
                compareTuple.thirdRawData = null;
            }
        }
        for (ArrayList<String> data : reportPostResponse.getTableData()) {
            String key = data.get(0);
            XmwCompareTuple compareTuple = dataSet.get(key);
            if (compareTuple == null) {
                compareTuple = new XmwCompareTuple();
                compareTuple.firstQty = "0.0";
                compareTuple.secondQty = "0.0";
                compareTuple.thirdQty = "0.0";
                compareTuple.firstValue = "0.0";
                compareTuple.secondValue = "0.0";
                compareTuple.thirdValue = "0.0";
                compareTuple.firstRawData = null;
                compareTuple.secondRawData = null;
                compareTuple.thirdRawData = null;
                dataSet.put(key, compareTuple);
            }
            // Cells 1 and 2 hold quantity and value here as well.
            compareTuple.thirdQty = data.get(1);
            compareTuple.thirdValue = data.get(2);
            if (data.size() > 3)
                compareTuple.uomValue = data.get(3);
            else
                compareTuple.uomValue = "";
            compareTuple.fieldName = key;
            compareTuple.thirdRawData = data;
        }
    }

    /**
     * Reads the TOTAL_AMT entry of the response header data; if that key is missing, the map
     * lookup gives null.
     */
    String totalHeaderValue(ReportPostResponse reportPostResponse) {
        HashMap headerData = reportPostResponse.getHeaderData();
        return (String) headerData.get("TOTAL_AMT");
    }

    /**
     * Reads the TOTAL_QUANTITY entry of the response header data; if that key is missing, the map
     * lookup gives null.
     */
    String totalHeaderQuantity(ReportPostResponse reportPostResponse) {
        HashMap headerData = reportPostResponse.getHeaderData();
        return (String) headerData.get("TOTAL_QUANTITY");
    }

    // TABLE LAYOUT RELATED METHODS
    protected void drawTableHeaderRow(XMWTableLayout tableLayout) {
        // Wraps the inflated header layout in one table row with width 0 and weight 1 so that it
        // fills the row, with 2 pixel right and bottom margins, and then fills the cells.
        XMWTableRow row = new XMWTableRow(activity);
        headerRowContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.xmw_custom_report_table_header_quantity_value, null);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.rightMargin = 2;
        params.bottomMargin = 2;
        row.addView(headerRowContainer, params);
        tableLayout.addView(row);
        // headerRowContainer is assigned above, before these calls search it.
        setZeroColumnHeader();
        // Totals start at "0.0", but setColumnHeader hides the totals line, so only the titles
        // show.
        setColumnHeader(1, firstColumnText, "0.0", "0.0");
        setColumnHeader(2, secondColumnText, "0.0", "0.0");
        setColumnHeader(3, thirdColumnText, "0.0", "0.0");
    }

    void setZeroColumnHeader() {
        // Cells are found by tag: line0 holds the titles and line1 the totals, and each is split
        // into column0 to column3. Column 0 gets the first table component's display text and a
        // fixed summary label on its totals line.
        View line0View = headerRowContainer.findViewWithTag("line0");
        View line1View = headerRowContainer.findViewWithTag("line1");
        LinearLayout columnTitleLayout = (LinearLayout) line0View.findViewWithTag("column" + 0);
        TextView columnTextView = (TextView) columnTitleLayout.findViewWithTag("columnTitle" + 0);
        columnTextView.setText(zeroColumnHeading());
        columnTitleLayout = (LinearLayout) line1View.findViewWithTag("column" + 0);
        columnTextView = (TextView) columnTitleLayout.findViewWithTag("totalAmount" + 0);
        columnTextView.setText("Summary\r\n(In Lacs)");

    }

    /**
     * Fills the title, amount and quantity cells of one column and hides the whole totals line.
     * The tags are built from columnIndex, so index 2 gives column2, columnTitle2, totalAmount2
     * and totalQty2. The title's click passes that view's own tag, so the layout tags decide which
     * column's picker opens.
     */
    void setColumnHeader(int columnIndex, String columnHeader, String amountValue, String quantityValue) {
        View line0View = headerRowContainer.findViewWithTag("line0");
        View line1View = headerRowContainer.findViewWithTag("line1");
        line1View.setVisibility(View.GONE);
        LinearLayout columnTitleLayout = (LinearLayout) line0View.findViewWithTag("column" + columnIndex);
        TextView columnTextView = (TextView) columnTitleLayout.findViewWithTag("columnTitle" + columnIndex);
        columnTitleLayout = (LinearLayout) line1View.findViewWithTag("column" + columnIndex);
        TextView columnTextView2 = (TextView) columnTitleLayout.findViewWithTag("totalAmount" + columnIndex);
        TextView columnTextView3 = (TextView) columnTitleLayout.findViewWithTag("totalQty" + columnIndex);

        columnTextView.setText(columnHeader);
        columnTextView2.setText(amountValue);
        columnTextView3.setText(quantityValue);
        columnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                columnHeaderClickAction(String.valueOf(v.getTag()));
            }
        });

        columnTextView.invalidate();
        columnTextView2.invalidate();
        columnTextView3.invalidate();
    }

    /**
     * Maps the clicked title tag to column 1, 2 or 3 and seeds a period picker with that column's
     * current FROM_DATE and TO_DATE. When both dates are picked, it writes them into the column's
     * post and display data in dd/MM/yyyy form and refetches only that column. Only the tags
     * columnTitle1 to columnTitle3 open a picker.
     */
    void columnHeaderClickAction(String tag) {
        int columnIndex = 0;
        if (tag.equals("columnTitle1")) {
            columnIndex = 1;
        } else if (tag.equals("columnTitle2")) {
            columnIndex = 2;
        } else if (tag.equals("columnTitle3")) {
            columnIndex = 3;
        }
        Calendar startMinCal = Calendar.getInstance();
        Date defFromDate = dafaultFromDateForColumn(columnIndex);
        startMinCal.setTime(defFromDate);
        Calendar startCur = Calendar.getInstance();
        // baseCal is the first day of the current month three years back, and endMaxCal is the
        // current time three years back. How each of the six calendars is used is up to
        // CalendarPeriodPick.
        Calendar baseCal = Calendar.getInstance();
        baseCal.set(Calendar.DAY_OF_MONTH, 1);
        baseCal.add(Calendar.YEAR, -3);
        Calendar endMinCal = Calendar.getInstance();
        Date defToDate = dafaultToDateForColumn(columnIndex);
        endMinCal.setTime(defToDate);
        Calendar endCur = Calendar.getInstance();
        Calendar endMaxCal = Calendar.getInstance();
        endMaxCal.add(Calendar.YEAR, -3);
        if (tag.equals("columnTitle1")) {
            CalendarPeriodPick pick = new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {
                public void onDateSet(Calendar startDate, Calendar endDate) {
                    // The post changes only when both dates are non-null; otherwise the column is
                    // left as it was.
                    if (startDate != null && endDate != null) {
                        firstFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(startDate.getTime()));
                        firstFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(endDate.getTime()));
                        firstFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(startDate.getTime()));
                        firstFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(endDate.getTime()));

                        // The returned from/to text replaces firstColumnText, which
                        // drawTableHeaderRow shows the next time a column 1 response arrives.
                        firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
                    }
                }
            }, startMinCal, startCur, baseCal, endMinCal, endCur, endMaxCal);
            pick.show();
        } else if (tag.equals("columnTitle2")) {
            CalendarPeriodPick pick = new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {
                public void onDateSet(Calendar startDate, Calendar endDate) {
                    if (startDate != null && endDate != null) {
                        secondFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(startDate.getTime()));
                        secondFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(endDate.getTime()));
                        secondFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(startDate.getTime()));
                        secondFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(endDate.getTime()));


                        // secondColumnText is read only by drawTableHeaderRow, which runs on
                        // column 1 responses, so the new text appears after the next column 1
                        // response.
                        secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
                    }
                }
            }, startMinCal, startCur, baseCal, endMinCal, endCur, endMaxCal);
            pick.show();
        } else if (tag.equals("columnTitle3")) {
            CalendarPeriodPick pick = new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {
                public void onDateSet(Calendar startDate, Calendar endDate) {
                    if (startDate != null && endDate != null) {
                        thirdFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(startDate.getTime()));
                        thirdFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(endDate.getTime()));
                        thirdFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(startDate.getTime()));
                        thirdFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(endDate.getTime()));
                        // Like column 2, the new thirdColumnText shows only when
                        // drawTableHeaderRow next runs.
                        thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
                    }
                }
            }, startMinCal, startCur, baseCal, endMinCal, endCur, endMaxCal);
            pick.show();
        }
    }

    /**
     * Parses the chosen column's FROM_DATE with simpleDateFormat; if the text cannot be parsed, it
     * falls back to the current time.
     */
    Date dafaultFromDateForColumn(int columnIndex) {
        DotFormPost formPost = null;
        if (columnIndex == 1)
            formPost = firstFormPost;
        else if (columnIndex == 2)
            formPost = secondFormPost;
        else if (columnIndex == 3)
            formPost = thirdFormPost;
        Date fDate = new Date();
        try {
            String fromDate = (String) formPost.getPostData().get("FROM_DATE");
            fDate = simpleDateFormat.parse(fromDate);
        } catch (ParseException e) {
            fDate = new Date();
        }
        return fDate;
    }

    /**
     * Parses the chosen column's TO_DATE with simpleDateFormat, with the same fallback to the
     * current time on a parse error.
     */
    Date dafaultToDateForColumn(int columnIndex) {
        DotFormPost formPost = null;
        if (columnIndex == 1)
            formPost = firstFormPost;
        else if (columnIndex == 2)
            formPost = secondFormPost;
        else if (columnIndex == 3)
            formPost = thirdFormPost;
        Date fDate = new Date();
        try {
            String fromDate = (String) formPost.getPostData().get("TO_DATE");
            fDate = simpleDateFormat.parse(fromDate);
        } catch (ParseException e) {
            fDate = new Date();
        }
        return fDate;
    }

    // DRILL DOWN RELATED METHODS
    boolean clickable(int position) {
        // All rows are clickable exactly when the report definition allows drill-down; position is
        // not consulted.
        return getDotReport().isDrillDown();
    }

    /**
     * Builds the next level's arguments from the tapped row. The forwarded maps are swapped for
     * copies so that ddColumnDotFormPost can add row values without changing this screen's maps,
     * and they are restored whether or not the build succeeds. Each column's post prefers that
     * column's own raw row and falls back to the others, so a key missing from one column still
     * gets cell values.
     */
    void handleDrilldown(int position) {
        if (forwardedDataDisplay == null)
            forwardedDataDisplay = new HashMap();
        if (forwardedDataPost == null)
            forwardedDataPost = new HashMap();

        HashMap ownDisplay = forwardedDataDisplay, ownPost = forwardedDataPost;
        forwardedDataDisplay = new HashMap(ownDisplay);
        forwardedDataPost = new HashMap(ownPost);

        XmwCompareTuple tuple = sortedList.get(position);
        try {

            // For example, a tuple with no column 1 row but with a column 2 row fills column 1's
            // post from column 2's cells, while the dates still come from firstFormPost.
            ArrayList rawData = pickGoodRawData(tuple.firstRawData, tuple.secondRawData, tuple.thirdRawData);
            DotFormPost firstCellFormPost = ddColumnDotFormPost(firstFormPost, position, rawData);

            rawData = pickGoodRawData(tuple.secondRawData, tuple.firstRawData, tuple.thirdRawData);
            DotFormPost secondCellFormPost = ddColumnDotFormPost(secondFormPost, position, rawData);

            rawData = pickGoodRawData(tuple.thirdRawData, tuple.firstRawData, tuple.secondRawData);
            DotFormPost thirdCellFormPost = ddColumnDotFormPost(thirdFormPost, position, rawData);

            // The new fragment is added on top of this one in the detail container and pushed on
            // the back stack under a time-based name, so pressing back returns to this screen.
            JSONObject json = JSONDataExchange.convertDSToJSONObject(this.dotForm);
            CustomerCompareReportQuantityValue fragmentSecond = newInstance(json.toString(), forwardedDataDisplay, forwardedDataPost, JSONDataExchange.convertDSToJSONObject(firstCellFormPost).toString(), JSONDataExchange.convertDSToJSONObject(secondCellFormPost).toString(), JSONDataExchange.convertDSToJSONObject(thirdCellFormPost).toString());
            // Restores this screen's maps; the copies that carry the row values have already been
            // passed to the new fragment's arguments.
            forwardedDataDisplay = ownDisplay;
            forwardedDataPost = ownPost;
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
            ft.add(R.id.menu_detail_container, fragmentSecond).addToBackStack("" + System.currentTimeMillis()).commit();
        } catch (Exception ex) {
            // On any exception the maps are restored and the error is only printed, so the tap has
            // no visible effect.
            forwardedDataDisplay = ownDisplay;
            forwardedDataPost = ownPost;
            ex.printStackTrace();
        }

    }

    /**
     * Creates one column's drill-down post. It sets the drill-down adapter id and type from the
     * report definition, the current module, every forwarded key, and this column's FROM_DATE and
     * TO_DATE. It then adds cells of rawData for table components marked for forwarding or listed
     * as drill-down network fields. The doc id is set from the drill-down adapter type.
     */
    DotFormPost ddColumnDotFormPost(DotFormPost formPost, int position, ArrayList rawData) {
        DotFormPost ddFormPost = new DotFormPost();
        ddFormPost.setAdapterId(getDotReport().getDdAdapterId());
        ddFormPost.setAdapterType(getDotReport().getDdAdapterType());
        ddFormPost.setModuleId(ClientVariable.currentModuleContext());
        ddFormPost.setDocId(getDotReport().getDdAdapterType());
        Set<String> forwardedKeys = forwardedDataPost.keySet();
        for (String localKey : forwardedKeys) {
            ddFormPost.getPostData().put(localKey, forwardedDataPost.get(localKey));
        }
        // Written after the forwarded keys, so they replace any FROM_DATE or TO_DATE from the
        // caller, though a table value below with the same element id can still replace them.
        ddFormPost.getPostData().put("FROM_DATE", formPost.getPostData().get("FROM_DATE"));
        ddFormPost.getPostData().put("TO_DATE", formPost.getPostData().get("TO_DATE"));

        ArrayList<String> tableComponents = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElements(), "TABLE");
        for (int i = 0; i < tableComponents.size(); i++) {
            String elementKey = tableComponents.get(i);
            DotReportElement elem = (DotReportElement) getDotReport().getReportElements().get(elementKey);
            if (elem.isUseForward()) {
                // rawData.get(i) assumes the raw row's cells follow the same order as the sorted
                // TABLE components. These puts write into the forwarded maps (handleDrilldown's
                // copies), so later calls and the next screen's arguments include them.
                forwardedDataDisplay.put(elem.getElementId(), rawData.get(i));
                forwardedDataPost.put(elem.getElementId(), rawData.get(i));
                ddFormPost.getPostData().put(elem.getElementId(), rawData.get(i));
            }
            // A component can be both forwarded and a network field; either way the post gets the
            // same cell value.
            int idx = getDotReport().getDdNetworkFieldOfTable().indexOf(elementKey);
            if (idx >= 0) {
                // Network fields are written into the drill-down post built here.
                ddFormPost.getPostData().put(elem.getElementId(), rawData.get(i));
            }
        }
        return ddFormPost;
    }

    /**
     * Uses the display text of the first sorted table component as the title of the key column, or
     * "NA" when there are no table components or that element is missing.
     */
    String zeroColumnHeading() {
        String label = "NA";
        ArrayList<String> tableComponents = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElements(), "TABLE");
        if (tableComponents.size() > 0) {
            String elementKey = tableComponents.get(0);
            DotReportElement elem = (DotReportElement) getDotReport().getReportElements().get(elementKey);
            if (elem != null)
                label = elem.getDisplayText();
        }
        return label;
    }

    // LIST VIEW ADAPTER
    class ReportListViewAdapter extends BaseAdapter {

        public ReportListViewAdapter() {
        }

        @Override
        public int getCount() {
            // sortedList is null until the first response, and that case shows as an empty list.
            if (sortedList != null) {
                return sortedList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Reads whichever sorted list is current; postSuccess may replace it between calls.
            return sortedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when one is given, fills it from the tuple at this position and
         * sets a tap handler. Any error while filling is only printed, and the partly filled view
         * is still returned.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.xmw_custom_report_table_quantity_value, null);
            }
            try {
                XmwCompareTuple cTuple = sortedList.get(position);
                LinearLayout rowContainer = (LinearLayout) view;
                setViewContent(rowContainer, cTuple);
                // The listener keeps only the position, so drill-down uses whatever tuple sits
                // there in sortedList at the time of the tap.
                rowContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickable(position))
                            handleDrilldown(position);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }

        /**
         * Writes the key into column0 and each column's quantity and value into the columnQtyN and
         * columnValueN cells of columnN; uomValue is not shown.
         */
        void setViewContent(LinearLayout rowContainer, XmwCompareTuple cTuple) {
            // Every bound row is logged at error level, once for quantities and once for values.
            Log.e("setViewContent-Qty",": "+cTuple.fieldName+" : "+cTuple.firstQty+" : "+cTuple.secondQty+" : "+cTuple.thirdQty);
            Log.e("setViewContent-value",": "+cTuple.fieldName+" : "+cTuple.firstValue+" : "+cTuple.secondValue+" : "+cTuple.thirdValue);

            View columnTitleLayout = rowContainer.findViewWithTag("column" + 0);
            TextView columnTextView = (TextView) columnTitleLayout.findViewWithTag("columnTitle" + 0);
            columnTextView.setText(cTuple.fieldName);

            columnTitleLayout = rowContainer.findViewWithTag("column" + 1);
            TextView columnTextView2 = (TextView) columnTitleLayout.findViewWithTag("columnQty" + 1);
            columnTextView2.setText(cTuple.firstQty);
            columnTextView2 = (TextView) columnTitleLayout.findViewWithTag("columnValue" + 1);
            columnTextView2.setText(cTuple.firstValue);


            columnTitleLayout = rowContainer.findViewWithTag("column" + 2);
            TextView columnTextView3 = (TextView) columnTitleLayout.findViewWithTag("columnQty" + 2);
            columnTextView3.setText(cTuple.secondQty);
            columnTextView3 = (TextView) columnTitleLayout.findViewWithTag("columnValue" + 2);
            columnTextView3.setText(cTuple.secondValue);


            columnTitleLayout = rowContainer.findViewWithTag("column" + 3);
            TextView columnTextView4 = (TextView) columnTitleLayout.findViewWithTag("columnQty" + 3);
            columnTextView4.setText(cTuple.thirdQty);
            columnTextView4 = (TextView) columnTitleLayout.findViewWithTag("columnValue" + 3);
            columnTextView4.setText(cTuple.thirdValue);


        }

        /**
         * A single row layout, so any recycled view fits any position.
         */
        public int getViewTypeCount() {
            return 1;
        }

        public int getItemViewType(int position) {
            return 0;
        }
    }

    // DATA SETS SORTING OPERATION RELATED METHODS

    class TupleComparator implements Comparator<XmwCompareTuple> {

        /**
         * -1 means no sort field was found, and compare then orders tuples by key.
         */
        int sortFieldIndex = -1;
        String sortingField = "", sortingFieldType = "", sortingOrder = "";

        /**
         * Reads the report's sort setting through XmwUtils.getExtendedPropertyMap, taking
         * FIRST_FIELD_NAME, FIRST_FIELD_TYPE and FIRST_FIELD_ORDER. It then records where that
         * field sits among the sorted table components, and if the field matches more than once
         * the last match wins. Exceptions are swallowed, and if one occurs before an index is
         * found, the comparator sorts by key.
         */
        TupleComparator() {
            DotReport dotReport = getDotReport();
            String sortedOnField = dotReport.getSortedOnField();
            ArrayList<String> tableComponents = SimpleDotReportListView.sortReportComponents(dotReport.getReportElements(), "TABLE");
            if (sortedOnField != null && sortedOnField.length() > 0) {
                try {
                    HashMap map = XmwUtils.getExtendedPropertyMap(sortedOnField);
                    this.sortingField = (String) map.get("FIRST_FIELD_NAME");
                    this.sortingFieldType = (String) map.get("FIRST_FIELD_TYPE");
                    this.sortingOrder = (String) map.get("FIRST_FIELD_ORDER");

                    for (int i = 0; i < tableComponents.size(); i++) {
                        Object obj = tableComponents.get(i);
                        if (obj.equals(this.sortingField)) {
                            this.sortFieldIndex = i;
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }

        @Override
        public int compare(XmwCompareTuple lObj, XmwCompareTuple rObj) {
            ArrayList leftRawData = pickGoodRawData(lObj.firstRawData, lObj.secondRawData, lObj.thirdRawData);
            ArrayList rightRawData = pickGoodRawData(rObj.firstRawData, rObj.secondRawData, rObj.thirdRawData);
            if (this.sortFieldIndex > -1 && leftRawData != rightRawData && (leftRawData == null || rightRawData == null)) {
                return leftRawData == null ? 1 : -1;
            }
            if (this.sortFieldIndex > -1 && leftRawData != null && rightRawData != null) {
                String lString = (String) leftRawData.get(this.sortFieldIndex);
                String rString = (String) rightRawData.get(this.sortFieldIndex);
                if (this.sortingOrder.equals("DESC")) {
                    return rString.compareTo(lString);
                } else {
                    return lString.compareTo(rString);
                }
            } else {
                return lObj.fieldName.compareTo(rObj.fieldName);
            }
        }
    }

    // MISC METHODS
    DotReport getDotReport() {
        // Looks up the report definition in the current module's DOT_REPORT_MAP. Once the column 1
        // response exists it uses that response's view report id, and before that the form's
        // submit adapter id, so earlier and later callers may get different entries.
        ClientVariable var = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        DotReport dotReport = null;
        if (this.firstResponse != null) {
            dotReport = (DotReport) var.getDOT_REPORT_MAP().get(this.firstResponse.getViewReportId());
        } else {
            dotReport = (DotReport) var.getDOT_REPORT_MAP().get(dotForm.getSubmitAdapterId());
        }
        return dotReport;
    }

    public int getLayoutResourceId() {
        return R.layout.xmw_simple_report_screen_listview;
    }

    // RETURNS THE FIRST NON-NULL RAW DATA ROW, IN ARGUMENT ORDER
    ArrayList pickGoodRawData(ArrayList firRaw, ArrayList secRaw, ArrayList thiRaw) {
        // Returns null only when all three arguments are null; callers reorder the arguments to
        // prefer a given column's row.
        if (firRaw == null) {
            if (secRaw == null) {
                return thiRaw;
            } else
                return secRaw;
        } else
            return firRaw;
    }


    // MINI DATA HOLDER CLASS
    class XmwCompareTuple {
        /**
         * The row key from cell 0 of the response rows; it is the dataSet key, the text of the
         * first column and the fallback sort key.
         */
        String fieldName;
        /**
         * Quantity and value per column are kept as the server's strings, or "0.0" when that
         * column's latest response has no row for this key.
         */
        String firstQty;
        String secondQty;
        String thirdQty;
        /**
         * The whole server row for each column, or null when that column's latest response has no
         * row for this key; sorting and drill-down index into it.
         */
        ArrayList firstRawData, secondRawData, thirdRawData;

        String firstValue;
        String secondValue;
        String thirdValue;
        /**
         * The unit from cell 3 of whichever response last updated this key; it is stored but not
         * drawn by setViewContent.
         */
        String uomValue;

    }
}
