/*
 * Shows a four-column comparison list: a label column plus three value columns, each filled from
 * its own report request built from a serialized form post. newInstance packs the form and three
 * posts into arguments, onCreate rebuilds them, and onCreateView starts all three requests through
 * fetchColumnData. Each postSuccess callback merges its table rows into dataSet, keyed by the
 * first cell of each row, re-sorts a snapshot into sortedList with TupleComparator, and refreshes
 * the adapter. When the report allows drill-down, tapping a row builds three new posts from that
 * row and pushes another instance of this fragment. A shared loaderCount keeps one progress dialog
 * up until every outstanding request has answered.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own XmwReportService requests; the context string given to each request comes
 * back in postSuccess or postFailed and decides which column the response fills.
 */
public class BusinessVerticalSalesReport
        extends XMWFragment
        implements XmwReportServiceListener {
    public View rootView;
    public XMWActivity activity;
    Toolbar toolbar;
    /**
     * Holds the service started for each context string; a later fetch for the same context
     * replaces the earlier entry.
     */
    HashMap<String, XmwReportService> serviceMap = new HashMap<String, XmwReportService>();
    /**
     * Created in onCreateView with the dd/MM/yyyy pattern; picker defaults are parsed and picked
     * dates are formatted through it, so those paths need the view to exist first.
     */
    SimpleDateFormat simpleDateFormat;

    /*
     * Form Data.
     * */
    DotForm dotForm;
    /**
     * One post per value column; their FROM_DATE and TO_DATE seed the date pickers and are copied
     * into drill-down posts.
     */
    DotFormPost firstFormPost,
    secondFormPost,
    thirdFormPost;

    /**
     * Last successful response per column; once firstResponse is set, it also changes which report
     * getDotReport resolves.
     */
    ReportPostResponse firstResponse,
    secondResponse,
    thirdResponse;

    /**
     * Merged rows keyed by the first cell of each table row, so a label seen in several column
     * responses shares one tuple.
     */
    HashMap<String, XmwCompareTuple> dataSet;
    /**
     * Sorted snapshot read by the adapter and by handleDrilldown; it stays null until the first
     * response arrives, and until then getCount returns 0.
     */
    ArrayList<XmwCompareTuple> sortedList = null;

    /*
     * Report Cusomization Data.
     * */

    String firstColumnText,
    secondColumnText,
    thirdColumnText;

    // Data from previous screen context.
    HashMap forwardedDataDisplay, forwardedDataPost;

    ListView reportListView;
    XMWTableLayout tableLayout;
    XMWLinearLayout headerLayout;

    ReportListViewAdapter listAdapter;

    LinearLayout headerRowContainer;

    /**
     * One progress dialog shared by all concurrent fetches; null means none is showing.
     */
    XMWProgressDialog prog = null;

    /**
     * Count of requests started but not yet answered by postSuccess or postFailed.
     */
    int loaderCount = 0;

    /**
     * Posts travel as JSON strings and the forwarded maps as Serializable values, so everything
     * passed here must fit in a Bundle; onCreate reads back the same six keys.
     */
    public static BusinessVerticalSalesReport newInstance(String formString,
                                                          HashMap<String, Object> _enterDisplayData,
                                                          HashMap<String, Object> _enterPostData,
                                                          String form1,
                                                          String form2,
                                                          String form3) {
        BusinessVerticalSalesReport fragment = new BusinessVerticalSalesReport();
        Bundle args = new Bundle();
        args.putString("DOT_FORM_STRING", formString);
        args.putSerializable("forwardedDataDisplay", _enterDisplayData);
        args.putSerializable("forwardedDataPost", _enterPostData);

        args.putString("firstFormPost", form1);
        args.putString("secondFormPost", form2);
        args.putString("thirdFormPost", form3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (XMWActivity) getActivity();
        // The toolbar is looked up in the host activity's layout, not in this fragment's view.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String formString = getArguments().getString("DOT_FORM_STRING");
            forwardedDataDisplay = (HashMap) getArguments().getSerializable("forwardedDataDisplay");
            forwardedDataPost = (HashMap) getArguments().getSerializable("forwardedDataPost");
            // If any JSON parse throws, the exception is only printed and the remaining fields
            // stay null; the parses run in order, so a bad form string also leaves all three posts
            // unset.
            try {
                dotForm = (DotForm) JSONDataExchange.convertFromJsonObject(new JSONObject(formString));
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
        // Must be set before any picker callback formats dates or any default date is parsed.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        initGraphicsComponents();

        /* Fetch column data for all the three columns */
        dataSet = new HashMap<String, XmwCompareTuple>();

        // Requests start in first, second, third order, but responses can arrive in any order;
        // postSuccess routes each one by its context string.
        firstColumnText = fetchColumnData(firstFormPost, "fetchFirstColumnData");
        secondColumnText = fetchColumnData(secondFormPost, "fetchSecondColumnData");
        thirdColumnText = fetchColumnData(thirdFormPost, "fetchThirdColumnData");
        // Fixed column titles replace the date-range headers.
        firstColumnText = "FTD";
        secondColumnText = "MTD";
        thirdColumnText = "YTD";

        // Clears the action bar title; the report header is drawn inside the layout instead.
        activity.getSupportActionBar().setTitle("");
        return rootView;
    }

    public int getLayoutResourceId() {
        return R.layout.xmw_simple_report_screen_listview;
    }

    void initGraphicsComponents() {
        reportListView = (ListView) rootView.findViewById(R.id.reportListView);
        tableLayout = (XMWTableLayout) rootView.findViewById(R.id.tableLayout);
        headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
        // The adapter is attached while sortedList is still null, so the list starts empty.
        listAdapter = new ReportListViewAdapter();
        reportListView.setAdapter(listAdapter);
    }

    /**
     * Starts one report request and returns a header made of the post's FROM_DATE and TO_DATE
     * joined by CRLF. For example, the three calls in onCreateView raise loaderCount to 3; the
     * dialog is shown once, on the first call, and is dismissed only when the third callback
     * brings the count back to 0.
     */
    String fetchColumnData(DotFormPost dotFormPost, String context) {
        if (prog == null) {
            prog = new XMWProgressDialog(activity);
            prog.show();
        }
        loaderCount = loaderCount + 1;
        System.out.println("Calling fetchColumnData for context = " + context);
        Log.e("CustomerCompareReport", "fetchColumnData = " + context + "    " + dotFormPost.toJSON().toString());
        XmwReportService service = new XmwReportService(dotFormPost, context, this);
        service.execute(activity);
        serviceMap.put(context, service);
        String columnHeader = dotFormPost.getPostData().get("FROM_DATE") + "\r\n" +
                dotFormPost.getPostData().get("TO_DATE");
        System.out.println("column header = " + columnHeader);
        Log.e("CustomerCompareReport", "columnHeader = " + columnHeader + "    " + context);

        return columnHeader;
    }

    @Override
    public void postSuccess(DotFormPost dotFormPost, String context, final ReportPostResponse reportResponse) {

        // Releases this request's loader slot before handling the data; the guard keeps the count
        // from dropping below zero.
        if (loaderCount > 0) {
            loaderCount = loaderCount - 1;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }

        System.out.println("Received Server Response in postSuccess for context = " + context);
        // Context strings are matched without regard to case; a context that matches none of the
        // three is counted down but otherwise ignored.
        if (context.equalsIgnoreCase("fetchFirstColumnData")) {
            firstResponse = reportResponse;
            // Only a first-column response draws the screen header and the table header row; the
            // second and third branches only merge and re-sort.
            ClientConstants.COMPONET_DRAW.addHeader(this.activity, this.headerLayout, getDotReport().getScreenHeader());
            drawTableHeaderRow(tableLayout);
            synchronized (dataSet) {
                addFirstSetData(firstResponse);
                // A new list is built and sorted inside the lock on every response, so the adapter
                // always gets a complete, re-ordered snapshot, never a half-merged one.
                sortedList = new ArrayList<XmwCompareTuple>(dataSet.values());
                Collections.sort(sortedList, new TupleComparator());
            }
            listAdapter.notifyDataSetChanged();

        } else if (context.equalsIgnoreCase("fetchSecondColumnData")) {
            secondResponse = reportResponse;
            synchronized (dataSet) {
                addSecondSetData(secondResponse);
                sortedList = new ArrayList<XmwCompareTuple>(dataSet.values());
                Collections.sort(sortedList, new TupleComparator());
            }
            listAdapter.notifyDataSetChanged();
        } else if (context.equalsIgnoreCase("fetchThirdColumnData")) {
            thirdResponse = reportResponse;
            synchronized (dataSet) {
                addThirdSetData(thirdResponse);
                sortedList = new ArrayList<XmwCompareTuple>(dataSet.values());
                Collections.sort(sortedList, new TupleComparator());

            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void postFailed(DotFormPost dotFormPost, String context,
                           String messageStr) {
        // Only releases the loader slot; the column keeps its previous values and nothing is shown
        // to the user.
        if (loaderCount > 0) {
            loaderCount = loaderCount - 1;
            if (loaderCount == 0) {
                prog.dismiss();
                prog = null;
            }
        }
    }

    /**
     * First resets the first value of every existing tuple to "0.0" and clears its raw row, so
     * labels missing from the new response show zero instead of stale figures. Then each response
     * row updates its tuple or creates one; a new tuple starts with "0.0" in all three columns.
     */
    void addFirstSetData(ReportPostResponse reportResponse) {
        for (String keyStr : dataSet.keySet())
            if (dataSet.get(keyStr) != null) {
                dataSet.get(keyStr).firstValue = "0.0";
                dataSet.get(keyStr).firstRawData = null;
            }
        for (ArrayList<String> row : reportResponse.getTableData()) {
            // The first cell is the row label and the key into dataSet.
            String head = row.get(0);
            XmwCompareTuple tuple = dataSet.get(head);
            if (tuple == null) {
                tuple = new XmwCompareTuple();
                tuple.firstValue = "0.0";
                tuple.secondValue = "0.0";
                tuple.thirdValue = "0.0";

                tuple.firstRawData = null;
                tuple.secondRawData = null;
                tuple.thirdRawData = null;
                dataSet.put(head, tuple);
            }

            // The second cell is the value, so each response row needs at least two cells.
            tuple.firstValue = row.get(1);

            // The unit comes from the third cell when it exists; whichever column response last
            // touched the tuple decides its unit.
            if (row.size() > 2) {
                tuple.uomValue = row.get(2);
            } else
                tuple.uomValue = "";

            tuple.fieldName = head;

            // The whole row is kept so that sorting and drill-down can read other cells by index.
            tuple.firstRawData = row;
        }
    }

    /**
     * Same merge as the first column, applied to the second. Example: after a first response
     * [A,5],[B,3] and a second response [B,7,KG],[C,2], A holds 5/0.0/0.0, B holds 3/7/0.0 with
     * unit KG, and C holds 0.0/2/0.0.
     */
    void addSecondSetData(ReportPostResponse reportResponse) {
        for (String keyStr : dataSet.keySet()) {
            if (dataSet.get(keyStr) != null) {
                dataSet.get(keyStr).secondValue = "0.0";
                dataSet.get(keyStr).secondRawData = null;
            }
        }
        for (ArrayList<String> row : reportResponse.getTableData()) {
            String head = row.get(0);
            XmwCompareTuple tuple = dataSet.get(head);
            if (tuple == null) {
                tuple = new XmwCompareTuple();
                tuple.firstValue = "0.0";
                tuple.secondValue = "0.0";
                tuple.thirdValue = "0.0";

                tuple.firstRawData = null;
                tuple.secondRawData = null;
                tuple.thirdRawData = null;

                dataSet.put(head, tuple);
            }

            tuple.secondValue = row.get(1);

            if (row.size() > 2) {
                tuple.uomValue = row.get(2);
            } else
                tuple.uomValue = "";

            tuple.fieldName = head;

            tuple.secondRawData = row;
        }
    }

    /**
     * Same merge for the third column; only thirdValue and thirdRawData are reset and replaced.
     */
    void addThirdSetData(ReportPostResponse reportResponse) {
        for (String keyStr : dataSet.keySet()) {
            if (dataSet.get(keyStr) != null) {
                dataSet.get(keyStr).thirdValue = "0.0";
                dataSet.get(keyStr).thirdRawData = null;
            }
        }
        for (ArrayList<String> row : reportResponse.getTableData()) {
            String head = row.get(0);
            XmwCompareTuple tuple = dataSet.get(head);
            if (tuple == null) {
                tuple = new XmwCompareTuple();
                tuple.firstValue = "0.0";
                tuple.secondValue = "0.0";
                tuple.thirdValue = "0.0";

                tuple.firstRawData = null;
                tuple.secondRawData = null;
                tuple.thirdRawData = null;

                dataSet.put(head, tuple);
            }

            tuple.thirdValue = row.get(1);

            if (row.size() > 2) {
                tuple.uomValue = row.get(2);
            } else
                tuple.uomValue = "";

            tuple.fieldName = head;

            tuple.thirdRawData = row;
        }
    }

    /**
     * Reads the second cell of the first table row, so the response needs at least one row with
     * two cells.
     */
    String totalHeaderValue(ReportPostResponse reportResponse) {
        return reportResponse.getTableData().get(0).get(1);
    }

    /**
     * Inflates the header layout, wraps it in a new row appended to the table, then fills column 0
     * and the three titles. The zero column is filled first; each setColumnHeader call then hides
     * the second line, which also holds the zero column's summary text.
     */
    protected void drawTableHeaderRow(XMWTableLayout tableLayout) {
        XMWTableRow row = new XMWTableRow(activity);

        headerRowContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.xmw_custom_report_table_header, null);

        // Zero width with weight 1 lets the header container take all the row's spare width, with
        // 2-pixel right and bottom margins.
        TableRow.LayoutParams spp = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);
        spp.rightMargin = 2;

        spp.bottomMargin = 2;

        row.addView(headerRowContainer, spp);


        tableLayout.addView(row);

        setZeroColumnHeader();
        setColumnHeader(1, firstColumnText, "0.0");
        setColumnHeader(2, secondColumnText, "0.0");
        setColumnHeader(3, thirdColumnText, "0.0");
    }

    /**
     * The column 0 title is the first table element's display text; its second-line cell gets a
     * fixed summary label.
     */
    void setZeroColumnHeader() {
        View lineZero = headerRowContainer.findViewWithTag("line0");
        View lineFirst = headerRowContainer.findViewWithTag("line1");
        LinearLayout columnOneLayout = (LinearLayout) lineZero.findViewWithTag("column" + 0);
        TextView headingFieldOne = (TextView) columnOneLayout.findViewWithTag("columnTitle" + 0);
        headingFieldOne.setTypeface(XmwUtils.getFont(activity, 1));
        LinearLayout amountColumnOneLayout = (LinearLayout) lineFirst.findViewWithTag("column" + 0);
        TextView headingFieldForValueOne = (TextView) amountColumnOneLayout.findViewWithTag("totalAmount" + 0);

        headingFieldOne.setText(zeroColumnHeading());
        headingFieldForValueOne.setText("Summary\r\n(In Lacs)");
    }

    /**
     * Finds views by tag with the column number appended, so column 2 uses "column2",
     * "columnTitle2" and "totalAmount2"; the header layout must define these tags on both lines,
     * since the lookups are used without null checks.
     */
    void setColumnHeader(int columnNumber, String text, String totalAmountString) {
        View lineZero = headerRowContainer.findViewWithTag("line0");
        View lineFirst = headerRowContainer.findViewWithTag("line1");
        // Hides the totals line on every call, so only the titles stay visible.
        lineFirst.setVisibility(View.GONE);
        LinearLayout columnOneLayout = (LinearLayout) lineZero.findViewWithTag("column" + columnNumber);
        TextView headingFieldOne = (TextView) columnOneLayout.findViewWithTag("columnTitle" + columnNumber);
        headingFieldOne.setTypeface(XmwUtils.getFont(activity, 1));
        LinearLayout amountColumnOneLayout = (LinearLayout) lineFirst.findViewWithTag("column" + columnNumber);
        TextView headingFieldForValueOne = (TextView) amountColumnOneLayout.findViewWithTag("totalAmount" + columnNumber);
        headingFieldOne.setText(text);
        headingFieldForValueOne.setText(totalAmountString);

        headingFieldOne.invalidate();
        headingFieldForValueOne.invalidate();
    }


    /**
     * Binds sortedList to the list view; every row uses the same layout, so there is a single view
     * type.
     */
    class ReportListViewAdapter
            extends BaseAdapter {

        public ReportListViewAdapter() {
            super();
        }

        /**
         * Writes the label into column 0 and the three values into columns 1 to 3, finding each
         * text view by the same column and title tags as the header.
         */
        void setViewContent(LinearLayout convertView, XmwCompareTuple object) {
            System.out.println(": " + object.fieldName + " : " +
                object.firstValue + " : " +
                object.secondValue + " : " +
                object.thirdValue);

            View columnOneLayout = convertView.findViewWithTag("column" + 0);
            TextView headingFieldOne = (TextView) columnOneLayout.findViewWithTag("columnTitle" + 0);
            headingFieldOne.setText(object.fieldName);
            headingFieldOne.setTypeface(XmwUtils.getFont(activity, 2));

            View amountColumnOneLayout = convertView.findViewWithTag("column" + 1);
            TextView amountColumnOne = (TextView) amountColumnOneLayout.findViewWithTag("columnTitle" + 1);
            // Values appear as the text received from the response, or "0.0" when that column's
            // response had no row for this label.
            amountColumnOne.setText(object.firstValue);
            amountColumnOne.setTypeface(XmwUtils.getFont(activity, 2));

            View amountColumnTwoLayout = convertView.findViewWithTag("column" + 2);
            TextView amountColumnTwo = (TextView) amountColumnTwoLayout.findViewWithTag("columnTitle" + 2);
            amountColumnTwo.setText(object.secondValue);
            amountColumnTwo.setTypeface(XmwUtils.getFont(activity, 2));

            View amountColumnThreeLayout = convertView.findViewWithTag("column" + 3);
            TextView amountColumnThree = (TextView) amountColumnThreeLayout.findViewWithTag("columnTitle" + 3);
            amountColumnThree.setText(object.thirdValue);
            amountColumnThree.setTypeface(XmwUtils.getFont(activity, 2));
        }

        @Override
        public int getCount() {
            if (sortedList != null)
                return sortedList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return (sortedList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Reuses convertView when one is given; the click listener is set again on every bind, so
         * it always refers to the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.xmw_custom_report_table_row, null);
            }
            // Any exception while binding is printed, and the row view is returned as it stands.
            try {
                final XmwCompareTuple object = sortedList.get(position);
                LinearLayout localConView = (LinearLayout) convertView;

                setViewContent(localConView, object);

                localConView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drill-down is allowed or denied for the whole report; the row index
                        // itself is not checked.
                        if (clickable(position)) {
                            handleDrilldown(position);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

    }

    /**
     * One label's values across the three columns; each raw field holds that column's full
     * response row, or null when the label was absent from that response.
     */
    class XmwCompareTuple {
        String
        fieldName,
        firstValue,
        secondValue,
        thirdValue,
        uomValue;
        ArrayList
        firstRawData,
        secondRawData,
        thirdRawData;
    }

    /**
     * A new comparator is built for every sort, so it reads the report's current sort settings
     * each time.
     */
    class TupleComparator
            implements Comparator<XmwCompareTuple> {

        int sortFieldIndex = -1;
        String sortingField = "";
        String sortingFieldType = "";
        String sortingOrder = "";

        /**
         * Parses the report's sorted-on property into field name, type and order, then finds that
         * field's position among the table-ordered element ids. sortFieldIndex stays -1 when there
         * is no sort property, parsing throws, or the field is not a table element; if the field
         * appears more than once, the last match wins.
         */
        TupleComparator() {
            DotReport dotReport = getDotReport();

            String sortField = dotReport.getSortedOnField();


            ArrayList sortedList = SimpleDotReportListView.sortReportComponents(dotReport.getReportElements(), "TABLE");

            // SORT CRITERION.
            if (sortField != null &&
                sortField.length() > 0) {
                try {
                    final HashMap sortCriterion = XmwUtils.getExtendedPropertyMap(sortField);

                    sortingField = (String) sortCriterion.get("FIRST_FIELD_NAME");
                    sortingFieldType = (String) sortCriterion.get("FIRST_FIELD_TYPE");
                    sortingOrder = (String) sortCriterion.get("FIRST_FIELD_ORDER");

                    for (int i = 0; i < sortedList.size(); i++) {
                        if (sortedList.get(i).equals(sortingField))
                            sortFieldIndex = i;
                    }

                } catch (Exception e) {
                }
            }

        }

        @Override
        public int compare(XmwCompareTuple object0,
                           XmwCompareTuple object1) {

            // Each side uses its first non-null raw row, trying the first, then the second, then
            // the third column.
            ArrayList rawObject0 = pickGoodRawData(object0.firstRawData, object0.secondRawData,
                object0.thirdRawData),
            rawObject1 = pickGoodRawData(object1.firstRawData, object1.secondRawData,
                object1.thirdRawData);

            // When sorting by a field and exactly one tuple has no raw row, that tuple goes after
            // the other.
            if (sortFieldIndex > -1 && rawObject0 != rawObject1 && (rawObject0 == null || rawObject1 == null))
                return rawObject0 == null ? 1 : -1;
            // Without a sort field, or when both raw rows are null, tuples are ordered by label
            // instead.
            if (sortFieldIndex > -1 && rawObject0 != null && rawObject1 != null) {
                // Cells are compared as strings, so in ascending order "10" sorts before "9".
                String sortingFieldVal0 = (String) rawObject0.get(sortFieldIndex);

                String sortingFieldVal1 = (String) rawObject1.get(sortFieldIndex);

                // Only the exact text DESC reverses the order; any other value, empty included,
                // sorts ascending.
                if (sortingOrder.equals("DESC"))
                    return sortingFieldVal1.compareTo(sortingFieldVal0);
                else
                    return sortingFieldVal0.compareTo(sortingFieldVal1);
            } else
                return object0.fieldName.compareTo(object1.fieldName);

        }

    }

    boolean clickable(int rowIndex) {
        return getDotReport().isDrillDown();
    }

    /**
     * Builds one drill-down post per column from the tapped row and opens a new instance of this
     * fragment on top. The forwarded maps are swapped for copies while the posts are built,
     * because ddColumnDotFormPost writes row values into them; the copies go to the new fragment,
     * and the originals are restored on both success and failure.
     */
    void handleDrilldown(int rowIndex) {

        // Null maps become empty so that the copies and the later writes work.
        if (forwardedDataDisplay == null)
            forwardedDataDisplay = new HashMap<String, Object>();
        if (forwardedDataPost == null)
            forwardedDataPost = new HashMap<String, Object>();

        HashMap ownDisplay = forwardedDataDisplay, ownPost = forwardedDataPost;
        forwardedDataDisplay = new HashMap(ownDisplay);
        forwardedDataPost = new HashMap(ownPost);

        XmwCompareTuple compareTuple = sortedList.get(rowIndex);


        try {
            // Each column tries its own raw row first and then falls back to the others in order,
            // so a label missing from one column still gives a full row for that column's post.
            ArrayList colRowData = pickGoodRawData(compareTuple.firstRawData,
                compareTuple.secondRawData,
                compareTuple.thirdRawData);
            // All three calls write into the same copied maps, so for element ids they share, the
            // third column's row values are the ones left forwarded.
            DotFormPost dotFormPostFirst = ddColumnDotFormPost(firstFormPost,
                rowIndex,
                colRowData);

            colRowData = pickGoodRawData(compareTuple.secondRawData,
                compareTuple.firstRawData,
                compareTuple.thirdRawData);
            DotFormPost secondDotFormPostFirst = ddColumnDotFormPost(secondFormPost,
                rowIndex,
                colRowData);

            colRowData = pickGoodRawData(compareTuple.thirdRawData,
                compareTuple.firstRawData,
                compareTuple.secondRawData);
            DotFormPost thirdDotFormPostFirst = ddColumnDotFormPost(thirdFormPost,
                rowIndex,
                colRowData);

            // The form and the posts are turned back into JSON because newInstance carries them as
            // strings.
            BusinessVerticalSalesReport _fragment = newInstance(JSONDataExchange.convertDSToJSONObject(dotForm)
                    .toString(),
                forwardedDataDisplay,
                forwardedDataPost,
                JSONDataExchange.convertDSToJSONObject(dotFormPostFirst).toString(),
                JSONDataExchange.convertDSToJSONObject(secondDotFormPostFirst).toString(),
                JSONDataExchange.convertDSToJSONObject(thirdDotFormPostFirst).toString());
            forwardedDataDisplay = ownDisplay;
            forwardedDataPost = ownPost;
            // The new fragment is added rather than swapped in, with a back-stack entry named by
            // the current time in milliseconds, so Back returns to this screen.
            activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up,
                    R.anim.slide_out_up)
                .add(R.id.menu_detail_container,
                    _fragment)
                .addToBackStack("" + System.currentTimeMillis())
                .commit();
        } catch (Exception e) {
            forwardedDataDisplay = ownDisplay;
            forwardedDataPost = ownPost;
            e.printStackTrace();
            Toast.makeText(activity, "Unable to open details", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first non-null argument in order, or null when all three are null.
     */
    ArrayList pickGoodRawData(ArrayList firstRawData,
                              ArrayList secondRawData,
                              ArrayList thirdRawData) {
        if (firstRawData == null) {
            if (secondRawData == null)
                return thirdRawData;
            else
                return secondRawData;
        } else
            return firstRawData;
    }


    /*
     * Dot Form creation through mapping method.
     * */

    DotFormPost ddColumnDotFormPost(DotFormPost columnDotFormPost,
                                    int rowIndex,
                                    ArrayList colRowData) {
        // Builds a post for the drill-down adapter, in this order: ids taken from the report's
        // drill-down settings, all forwarded post data, this column's own date range, then row
        // cells for the chosen elements.
        DotFormPost dotFormPost = new DotFormPost();

        dotFormPost.setAdapterId(getDotReport().getDdAdapterId());

        dotFormPost.setAdapterType(getDotReport().getDdAdapterType());

        dotFormPost.setModuleId(ClientVariable.currentModuleContext());

        dotFormPost.setDocId(getDotReport().getDdAdapterType());

        // Forwarded keys go in first, so the dates and row values written below override any
        // forwarded entry with the same name.
        for (Object _obj : forwardedDataPost.keySet()) {
            String _key = (String) _obj;

            dotFormPost.getPostData().put(_key, forwardedDataPost.get(_key));
        }

        dotFormPost.getPostData().put("FROM_DATE",
            columnDotFormPost.getPostData().get("FROM_DATE"));

        dotFormPost.getPostData().put("TO_DATE",
            columnDotFormPost.getPostData().get("TO_DATE"));

        // Row cell i is paired with the i-th element in table order, so response rows must follow
        // that column order.
        ArrayList fieldIdSequence = SimpleDotReportListView.sortReportComponents
                (getDotReport().getReportElements(),
                    "TABLE");

        for (int i = 0; i < fieldIdSequence.size(); i++) {
            String elementId = (String) fieldIdSequence.get(i);
            DotReportElement reportElement = (DotReportElement)
                getDotReport().getReportElements().get(elementId);
            // Elements marked for forwarding are also stored in both forwarded maps, which carry
            // them into deeper drill-downs.
            if (reportElement.isUseForward()) {
                forwardedDataDisplay.put(reportElement.getElementId(), colRowData.get(i));
                forwardedDataPost.put(reportElement.getElementId(), colRowData.get(i));
                dotFormPost.getPostData().put(reportElement.getElementId(), colRowData.get(i));
            }

            // Elements listed as network fields of the table are written into the post even when
            // they are not forwarded.
            if (getDotReport().getDdNetworkFieldOfTable().indexOf(elementId) >= 0) {
                // Network fields are written into the drill-down post built here.
                dotFormPost.getPostData().put(reportElement.getElementId(), colRowData.get(i));
            }
        }

        return dotFormPost;

    }

    /**
     * Returns the display text of the first table element, or "NA" when there are no elements or
     * the first id has no element.
     */
    String zeroColumnHeading() {
        ArrayList list = SimpleDotReportListView.sortReportComponents(getDotReport().getReportElements(),
            "TABLE");
        if (list.size() > 0) {
            String elementId = (String) list.get(0);
            DotReportElement reportElement = (DotReportElement) getDotReport().getReportElements().get(elementId);
            if (reportElement != null) {
                return reportElement.getDisplayText();
            }
        }
        return "NA";
    }

    /**
     * Looks the report up in the current module's report map: by the first response's view report
     * id once that response has arrived, otherwise by the form's submit adapter id. A second or
     * third column response that arrives before the first therefore still uses the form's id.
     */
    DotReport getDotReport() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        if (firstResponse != null)
            return (DotReport) clientVariable.getDOT_REPORT_MAP().get(firstResponse.getViewReportId());
        else
            return (DotReport) clientVariable.getDOT_REPORT_MAP().get(dotForm.getSubmitAdapterId());
    }

    /**
     * Maps a title tag such as "columnTitle2" to its column and opens a period picker seeded with
     * that column's dates. When both dates are picked, it writes them into the column's post and
     * display data and then fetches only that column again. Tags other than the three titles give
     * index 0, which has no post and no picker branch.
     */
    void columnHeaderClickAction(String columnTitleId) {
        int columnIndex = 0;


        if (columnTitleId.equals("columnTitle" + 1))
            columnIndex = 1;
        else if (columnTitleId.equals("columnTitle" + 2))
            columnIndex = 2;
        else if (columnTitleId.equals("columnTitle" + 3))
            columnIndex = 3;


        Calendar from = Calendar.getInstance();
        from.setTime(dafaultFromDateForColumn(columnIndex));

        // Both upper bounds are the current moment.
        Calendar fromMax = Calendar.getInstance();

        Calendar fromMin = Calendar.getInstance();
        // The earliest start date is three years back, on the first of the current month; the
        // earliest end date is three years back, on the same day of the month.
        fromMin.set(Calendar.DAY_OF_MONTH, 1);
        fromMin.add(Calendar.YEAR, -3);


        Calendar to = Calendar.getInstance();
        to.setTime(dafaultToDateForColumn(columnIndex));

        Calendar toMax = Calendar.getInstance();

        Calendar toMin = Calendar.getInstance();
        toMin.add(Calendar.YEAR, -3);

        if (columnTitleId.equals("columnTitle" + 1)) {

            CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(activity,
                new CalendarPeriodPick.OnDateSetListener() {

                    @Override
                    public void onDateSet(Calendar from, Calendar to) {
                        if (from != null && to != null) {
                            // Dates are stored as dd/MM/yyyy text, the same pattern the picker
                            // defaults are parsed with, so a later open of the picker starts from
                            // the chosen dates.
                            firstFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(from.getTime()));
                            firstFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(to.getTime()));
                            firstFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(from.getTime()));
                            firstFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(to.getTime()));
                            // The new fetch raises loaderCount again, and its response replaces
                            // only the first column's values.
                            firstColumnText = fetchColumnData(firstFormPost,
                                "fetchFirstColumnData");
                        }
                    }
                },
                from, fromMax, fromMin, to, toMax, toMin);
            calendarPeriodPick.show();

        } else if (columnTitleId.equals("columnTitle" + 2)) {

            CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {

                @Override
                public void onDateSet(Calendar from, Calendar to) {
                    if (from != null && to != null) {
                        secondFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(from.getTime()));
                        secondFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(to.getTime()));
                        secondFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(from.getTime()));
                        secondFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(to.getTime()));
                        secondColumnText = fetchColumnData(secondFormPost,
                            "fetchSecondColumnData");
                    }
                }
            },
                from, fromMax, fromMin, to, toMax, toMin);
            calendarPeriodPick.show();

        } else if (columnTitleId.equals("columnTitle" + 3)) {
            CalendarPeriodPick calendarPeriodPick = new CalendarPeriodPick(activity, new CalendarPeriodPick.OnDateSetListener() {

                @Override
                public void onDateSet(Calendar from, Calendar to) {
                    if (from != null && to != null) {
                        thirdFormPost.getPostData().put("FROM_DATE", simpleDateFormat.format(from.getTime()));
                        thirdFormPost.getPostData().put("TO_DATE", simpleDateFormat.format(to.getTime()));
                        thirdFormPost.getDisplayData().put("FROM_DATE", simpleDateFormat.format(from.getTime()));
                        thirdFormPost.getDisplayData().put("TO_DATE", simpleDateFormat.format(to.getTime()));
                        thirdColumnText = fetchColumnData(thirdFormPost,
                            "fetchThirdColumnData");
                    }
                }
            },

                from, fromMax, fromMin, to, toMax, toMin);
            calendarPeriodPick.show();
        }
    }

    /**
     * Parses the chosen column's FROM_DATE with the dd/MM/yyyy pattern; a value that cannot be
     * parsed falls back to the current date.
     */
    Date dafaultFromDateForColumn(int columnIndex) {

        DotFormPost dotFormPost = null;
        if (columnIndex == 1) {
            dotFormPost = firstFormPost;
        } else if (columnIndex == 2) {
            dotFormPost = secondFormPost;
        } else if (columnIndex == 3) {
            dotFormPost = thirdFormPost;
        }
        try {
            return simpleDateFormat.parse((String) dotFormPost.getPostData().get("FROM_DATE"));
        } catch (ParseException e) {
        }

        return new Date();
    }

    /**
     * Same lookup as the from-date default, but for TO_DATE, with the same fallback to the current
     * date.
     */
    Date dafaultToDateForColumn(int columnIndex) {

        DotFormPost dotFormPost = null;
        if (columnIndex == 1) {
            dotFormPost = firstFormPost;
        } else if (columnIndex == 2) {
            dotFormPost = secondFormPost;
        } else if (columnIndex == 3) {
            dotFormPost = thirdFormPost;
        }
        try {
            return simpleDateFormat.parse((String) dotFormPost.getPostData().get("TO_DATE"));
        } catch (ParseException e) {
        }

        return new Date();
    }

}
