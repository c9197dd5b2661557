/*
 * Shows a report as a horizontally scrollable list whose rows are wider than the screen, building
 * on the shared wide-report base class. A header row is drawn from the report's element
 * definitions. Each list row is built once per position, with one column per label or custom
 * element, and is filled from that row's record every time the list binds it. For the
 * dispatch-details report, rows whose forwarded customer account contains "pp & flexibles" also
 * get generate and download icons. Binding such a row queries the server for its RTC status, and a
 * non-empty download URL in the reply reveals a download icon that checks storage permission
 * before fetching the file. Views are matched between building and filling by string tags such as
 * "column_" plus the element index.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.selranix.polycabsfa.utilpolycab.CheckNetworkConnection;
import com.norbetix.selranix.polycabsfa.utilpolycab.SelranixDownLoaderUtility;
import com.norbetix.selranix.polycabsfa.utilpolycab.RTCReportHandler;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleWideReport;
import com.norbetix.xmw.volley.JsonObjectRequest;
import com.norbetix.xmw.volley.VolleySingleton;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of the wide report that replaces the header layout, the label rows and the list
 * adapter, while reusing fields such as rootView, listView, mainList, activity and dotReport from
 * its parent.
 */
public class ReportHorizontalScroll extends SimpleWideReport {

    /**
     * Widens the list to computeWidth() inside the horizontal scroller so columns past the screen
     * edge can be scrolled into view, then attaches the adapter only when there are records to
     * show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        Log.e("ReportHorizontalScroll", "onCreateView..................");

        HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hScroll);
        // Fill-viewport stretches the list to at least the scroller's width when the computed
        // width is smaller than the screen.
        mHorizontalScrollView.setFillViewport(true);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);


        listView = (ListView) rootView.findViewById(R.id.reportListView);
        listView.setLayoutParams(new FrameLayout.LayoutParams(
                computeWidth(), FrameLayout.LayoutParams.MATCH_PARENT));


        // While this flag is true the status callbacks leave the download progress bar showing, so
        // clearing it here lets them hide that bar.
        RTCReportHandler.getInstance().setGenerateRTCCAlled(false);

        // With no records no adapter is set and a dialog says data is not available, so the list
        // stays empty.
        if (recordsInTable != null && recordsInTable.size() > 0) {
            listView.setAdapter(new WideAdapterSubClass());
        } else {
            ClientConstants.XMW_UTIL.showDialog("Data not available.", activity);
        }

        mHorizontalScrollView.requestLayout();

        activity.getSupportActionBar().setTitle("");

        return rootView;
    }

    /**
     * Draws one bold header cell per visible column into tab and returns component types, an
     * element id to length map and element ids for every element, hidden ones included, so callers
     * can index the two lists by the same element position.
     */
    @Override
    protected ArrayList drawTableHeaderRow(ArrayList elementsSorted, XMWTableLayout tab,
                                           HashMap h) {

        // Reset on every call so the hidden ids describe only the elements of this header.
        hiddenElements = new ArrayList();

        ArrayList dataLengthlist = new ArrayList();
        HashMap dataMap = new HashMap();
        ArrayList compontentTypeList = new ArrayList();
        ArrayList columnElement = new ArrayList();
        ArrayList elementIdList = new ArrayList();
        ArrayList dataLengthListFinal = new ArrayList();

        // Elements are looked up in h in the sorted id order. SPEC_CHAR_IND columns get a header
        // cell with blank text, HIDDEN, COLOR and COLOR_CLICK get no cell, and every other type
        // shows its display text. dataLengthlist and dataLengthListFinal are appended in the same
        // branches, so index i names the same column in both.
        for (int i = 0; i < elementsSorted.size(); i++) {
            DotReportElement element = (DotReportElement) h.get(
                    (String) elementsSorted.get(i));
            if (element.getComponentType().equals("SPEC_CHAR_IND")) {
                dataLengthListFinal.add("");
                if (element.getLength() != null) {
                    dataMap.put(element.getElementId(), element.getLength());
                }
                dataLengthlist.add(element.getElementId());
            } else if (element.getComponentType().equals("HIDDEN") ||
                    element.getComponentType().equals("COLOR") ||
                    element.getComponentType().equals("COLOR_CLICK")) {
                if (element.getComponentType().equals("HIDDEN")) {
                    hiddenElements.add(element.getElementId());
                }
            } else {
                dataLengthListFinal.add(element.getDisplayText());
                if (element.getLength() != null) {
                    dataMap.put(element.getElementId(), element.getLength());
                }
                dataLengthlist.add(element.getElementId());
            }

            // Recorded for every element, including those without a header cell, so these lists
            // can be longer than the header.
            compontentTypeList.add(element.getComponentType());
            elementIdList.add(element.getElementId());
        }

        // Screen density turns the element lengths, treated as dp, into pixel widths for the
        // cells.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        XMWTableRow tRow = new XMWTableRow(getActivity());
        tRow.setBackgroundResource(R.color.background_table_layout);
        for (int i = 0; i < dataLengthListFinal.size(); i++) {
            XMWLabel tCol = new XMWLabel(getActivity());
            tCol.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tCol.setPadding(5, 10, 5, 10);
            tCol.setTypeface(XmwUtils.getFont(activity,
                    Typeface.BOLD));
            tCol.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
            tCol.setText((String) dataLengthListFinal.get(i));
            Log.e("SimpleWideReport", "text = " + (String) dataLengthListFinal.get(i));
            tCol.setTextColor(activity.getResources().getColor(R.color.header_body_color));


            TableRow.LayoutParams p;

            // A column with a length is at least 80 dp wide: length "50" at density 2.0 gives 160
            // px, and length "120" gives 240 px. A column without a length gets zero width and
            // weight 1, so it shares the leftover space.
            if (dataLengthlist.get(i) != null &&
                    dataMap.get(dataLengthlist.get(i)) != null) {

                String str = (String) dataMap.get(
                        dataLengthlist.get(i));
                int a = (int) (80 * metrics.density);
                if (Integer.valueOf(str) < 80) {
                    p = new TableRow.LayoutParams(
                            (int) (80 * metrics.density), TableRow.LayoutParams.WRAP_CONTENT);
                } else {
                    // A length that does not parse as a float keeps the 80 dp value already stored
                    // in a.
                    try {
                        a = (int) (Float.parseFloat(str) * metrics.density);
                        p = new TableRow.LayoutParams(
                                a, TableRow.LayoutParams.WRAP_CONTENT);
                    } catch (Exception e) {
                        p = new TableRow.LayoutParams(
                                a, TableRow.LayoutParams.WRAP_CONTENT);
                    }
                }
            } else {
                p = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            }

            // Each header cell is followed by a white divider dividerWidth pixels wide that fills
            // the row height.
            TableRow.LayoutParams p2 = new TableRow.LayoutParams(
                    dividerWidth, TableRow.LayoutParams.MATCH_PARENT);

            View v = new View(activity);
            v.setLayoutParams(p2);
            v.setBackgroundResource(R.color.white);
            tRow.addView(tCol, p);
            tRow.addView(v);
        }

        tab.addView(tRow);

        // The order of this list matters to callers: component types, then the length map, then
        // element ids.
        ArrayList finalList = new ArrayList();
        finalList.add(compontentTypeList);
        finalList.add(dataMap);
        finalList.add(elementIdList);
        return finalList;
    }


    /**
     * Adds one summary line to xmwLayout, with the italic label on the left half and the bold
     * value right-aligned on the right half, both in black. A null value is shown as "--".
     */
    @Override
    protected void addLabel(XMWLinearLayout xmwLayout, String labelString,
                            final String stringVal, String stringColor) {
        LinearLayout rl;
        XMWLabel label;
        TextView input;
        int baseMargin = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        rl = new LinearLayout(activity);
        rl.setPadding(baseMargin, (int)activity.
                        getResources().getDimension(R.dimen.label_input_box_difference),
                baseMargin, 0);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // The line is sized to the full screen width in pixels, not to the wider scrolled table.
        RelativeLayout.LayoutParams layParams
                = new RelativeLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

        rl.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));


        // Both halves get zero width and weight 1, so the label and the value each take half of
        // the line.
        LinearLayout.LayoutParams params1
                = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params1.gravity = Gravity.LEFT;


        LinearLayout.LayoutParams params2
                = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params2.gravity = Gravity.RIGHT;

        label = new XMWLabel(activity);
        label.setTextColor(R.color.black);
        label.setText(labelString);
        label.setTextColor(Color.parseColor("#000000"));
        label.setId((int) System.currentTimeMillis());

        label.setLayoutParams(params1);
        label.setTypeface(XmwUtils.getFont(activity,
                Typeface.ITALIC));
        rl.addView(label);

        input = new TextView(activity);
        input.setGravity(Gravity.RIGHT);
        input.setTextColor(R.color.black);
        if (stringVal != null) {
            input.setText("" + stringVal);
        } else {
            input.setText("--");
        }

        input.setTextColor(Color.parseColor("#000000"));
        input.setTypeface(XmwUtils.getFont(activity,
                Typeface.BOLD));
        input.setLayoutParams(params2);

        rl.addView(input);

        rl.setLayoutParams(layParams);
        xmwLayout.addView(rl);
    }

    /**
     * Handles only the storage request that storagePermissions makes with code 1003; the parent
     * still sees every result first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1003) {
            return;
        }
        // A grant does not restart the pending download, so the user is told to tap the download
        // icon again. A denial is only logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("PERMISSIONS", "Permissions Granted for Storage");
            XMWToast.makeText(activity, "Just received permissions, please click to download.", Toast.LENGTH_LONG).show();
        } else {
            Log.d("PERMISSIONS", "Permissions Not Given for Storage");
        }
    }

    /**
     * Adapter that gives each list position its own view type. It builds a row's column views once
     * in initializeRow and refills them in configureRow on every bind.
     */
    class WideAdapterSubClass extends WideAdapter {

        /**
         * The count comes from the parent's table record count, and it also sets the number of
         * view types below.
         */
        @Override
        public int getCount() {
            return getTableRowCount();
        }

        /**
         * A new view is an outer vertical layout holding the horizontal row tagged "InnerLayout",
         * with a 2 px divider line under it. A recycled view is reused by finding that tag. Either
         * way, configureRow then refills the columns for this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

        LinearLayout outerLayout = null;
        LinearLayout rowLayout = null;

        if(convertView == null)
        {
                outerLayout = new LinearLayout(getActivity());
                outerLayout.setOrientation(LinearLayout.VERTICAL);

                rowLayout = new LinearLayout(getActivity());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setTag("InnerLayout");

                initializeRow(rowLayout, position);

                outerLayout.addView(rowLayout);

                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, 2);
                View lineSeparator = new View(activity);
                lineSeparator.setLayoutParams(params);
                lineSeparator.setBackgroundResource(R.color.divider_line_color);

                outerLayout.addView(lineSeparator);
            }
            else
            {
                // Because each position has its own view type, a recycled view was built for this
                // same position, so its columns already match this row.
                outerLayout = (LinearLayout) convertView;
                rowLayout = (LinearLayout) outerLayout.findViewWithTag("InnerLayout");
            }

        configureRow(rowLayout,position);
        return outerLayout;
    }

        /**
         * Returning the position, with a type count equal to getCount(), makes the list reuse a
         * row view only for the position it was built for. For example, 40 records give 40 view
         * types.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * Always reports non-empty; onCreateView sets this adapter only when records exist.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }


        /**
         * Builds the column views for one row without filling in their values. Each column is
         * tagged "column_" plus its index in the element id list. Elements of types other than
         * LABEL and CUSTOM_COLUMN get no view, so the index keeps counting across skipped elements
         * and still matches configureRow's lookups.
         */
        void initializeRow(LinearLayout rowLayout, final int initializeRowpos) {

            // These two maps are fields shared by every row. The click listeners below read the
            // fields at tap time, not the values present when the row was built.
            forwardedDataDisplay = (HashMap) mainList.get(0);
            forwardedDataPost = (HashMap) mainList.get(1);

            ArrayList compontentTypeList = (ArrayList) mainList.get(2);
            HashMap dataMap = (HashMap) mainList.get(3);
            ArrayList elementIdList = (ArrayList) mainList.get(4);

            // The row width matches the computeWidth() used for the list in onCreateView, so rows
            // line up with the scroller.
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(computeWidth(),
                    AbsListView.LayoutParams.WRAP_CONTENT));

            boolean drillDown = dotReport.isDrillDown();

            for (int j = 0; j < elementIdList.size(); j++) {

                String lenS = null;
                int len = 0;

                // lenS and len are filled only when the element has a length entry in dataMap.
                if (elementIdList.get(j) != null &&
                        dataMap.get(elementIdList.get(j)) != null) {
                    lenS = (String) dataMap.get(elementIdList.get(j));
                    len = Integer.parseInt(lenS);
                }

                // A LABEL column holds a text view tagged "XMWTextView", limited to two lines at
                // size 12 and sized by computeColumnWidth from the element's length, followed by a
                // divider.
                if (compontentTypeList.get(j).equals("LABEL")) {

                    LinearLayout column = new LinearLayout(getActivity());
                    column.setOrientation(LinearLayout.VERTICAL);
                    column.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String) dataMap.get(elementIdList.get(j))),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    column.setTag("column_"+j);

                    XMWTextView xmwTextView = new XMWTextView(activity);
                    xmwTextView.setMaxLines(2);
                    xmwTextView.setTextSize(12);
                    xmwTextView.setTag("XMWTextView");
                    xmwTextView.setWidth(computeColumnWidth((String) dataMap.get(elementIdList.get(j))));
                    DotReportElement element = (DotReportElement) getDotReport().getReportElements().get(elementIdList.get(j));
                    String dataType;
                    if (element.getDataType() == null) {
                        dataType = "";
                    } else {
                        dataType = element.getDataType();
                    }
                    // AMOUNT, NUMERIC and FLOAT values are right-aligned so their digits line up;
                    // any other or missing data type is centered.
                    if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") ||
                            dataType.equals("FLOAT")) {
                        xmwTextView.setGravity(Gravity.RIGHT);
                    } else {
                        xmwTextView.setGravity(Gravity.CENTER);
                    }
                    xmwTextView.setBackgroundColor(Color.parseColor("#" + "ffffff"));
                    // The text color comes from getContrastYIQ for the white background.
                    xmwTextView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastYIQ("ffffff")));

                    int heightOrig = (int) getActivity().getResources().getDimension(R.dimen.custom_column_height);
                    TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, heightOrig);
                    params1.leftMargin = rowTopBottomMargin;
                    params1.rightMargin = rowTopBottomMargin;

                    TableRow.LayoutParams lineParam = new TableRow.LayoutParams(dividerWidth,
                            TableRow.LayoutParams.MATCH_PARENT);
                    View lineSeparatorV = new View(activity);
                    lineSeparatorV.setLayoutParams(lineParam);
                    lineSeparatorV.setBackgroundResource(R.color.divider_line_color);

                    column.addView(xmwTextView, params1);
                    rowLayout.addView(column);
                    rowLayout.addView(lineSeparatorV);
                }else if(compontentTypeList.get(j).equals("CUSTOM_COLUMN")){
                    if(getDotReport().getReportId().equals("DOT_REPORT_DISPATCH_DETAILS")) {
                        // The match lowercases the forwarded CUSTOMER_ACCOUNT display text, so
                        // letter case does not matter. When it fails no column is added, and
                        // configureRow applies the same test before looking one up.
                        if (forwardedDataDisplay.get("CUSTOMER_ACCOUNT").toString().toLowerCase().contains("pp & flexibles")){
                            LinearLayout column = new LinearLayout(getActivity());
                            column.setOrientation(LinearLayout.VERTICAL);
                            column.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String) dataMap.get(elementIdList.get(j))),
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            column.setTag("column_" + j);
                            column.setGravity(Gravity.CENTER);

                            ImageView imageView = new ImageView(activity);
                            // The icon is tagged with the element id, such as GENERATE_RTC or
                            // DOWNLOAD_RTC, and starts hidden. configureRow and
                            // configureDownloadButton find it by that tag and reveal it.
                            imageView.setTag(elementIdList.get(j));
                            imageView.setVisibility(View.GONE);

                            ProgressBar preEditProgress = new ProgressBar(activity);
                            // The progress bar is tagged with the element id plus "_PROGRESS", for
                            // example "DOWNLOAD_RTC_PROGRESS", which the status callbacks look up
                            // to hide it.
                            preEditProgress.setTag((String) elementIdList.get(j) + "_PROGRESS");

                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay()
                                    .getMetrics(metrics);

                            int heightOrig = (int) getActivity().getResources().getDimension(R.dimen.custom_column_height);
                            TableRow.LayoutParams params = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT, heightOrig);
                            // The icon and the progress bar share a fixed 30 by 30 dp size, for
                            // example 60 by 60 px at density 2.0.
                            TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                                    (int) (30 * metrics.density), (int) (30 * metrics.density));
                            params1.leftMargin = rowTopBottomMargin;
                            params1.rightMargin = rowTopBottomMargin;

                            LinearLayout linearLayout = new LinearLayout(activity);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            linearLayout.addView(imageView, params1);
                            linearLayout.addView(preEditProgress, params1);

                            TableRow.LayoutParams lineParam = new TableRow.LayoutParams(dividerWidth,
                                    TableRow.LayoutParams.MATCH_PARENT);
                            View lineSeparatorV = new View(activity);
                            lineSeparatorV.setLayoutParams(lineParam);
                            lineSeparatorV.setBackgroundResource(R.color.divider_line_color);

                            column.addView(linearLayout, params);
                            rowLayout.addView(column);
                            rowLayout.addView(lineSeparatorV);
                        }
                    }else{
                        LinearLayout column = new LinearLayout(getActivity());
                        column.setOrientation(LinearLayout.VERTICAL);
                        column.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

                        column.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String) dataMap.get(elementIdList.get(j))),
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        column.setTag("column_" + j);

                        FrameLayout frameLayout = new FrameLayout(activity);
                        frameLayout.setBackgroundColor(Color.TRANSPARENT);
                        frameLayout.setPadding(5, 2, 5, 2);
                        // configureRow finds this frame by its "framelayout" tag inside the column
                        // and passes it to customRenderElement.
                        frameLayout.setTag("framelayout");

                        TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                                computeColumnWidth((String) dataMap.get(elementIdList.get(j))), TableRow.LayoutParams.WRAP_CONTENT);
                        params1.gravity = Gravity.CENTER;
                        params1.topMargin = rowTopBottomMargin;
                        params1.bottomMargin = rowTopBottomMargin;
                        params1.leftMargin = rowTopBottomMargin;
                        params1.rightMargin = rowTopBottomMargin;

                        TableRow.LayoutParams lineParam = new TableRow.LayoutParams(dividerWidth,
                                TableRow.LayoutParams.WRAP_CONTENT);
                        View lineSeparatorV = new View(activity);
                        lineSeparatorV.setLayoutParams(lineParam);
                        lineSeparatorV.setBackgroundResource(R.color.divider_line_color);

                        column.addView(frameLayout, params1);
                        rowLayout.addView(column);
                        rowLayout.addView(lineSeparatorV);
                    }
                }
            }

            // The whole row is clickable. Drill-down reports open the drill-down for this
            // position, and other reports call noDrilldown; both receive the shared forwarded
            // maps.
            if (drillDown) {
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDrillDown(initializeRowpos, forwardedDataDisplay, forwardedDataPost);
                    }
                });
            } else {
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noDrilldown(initializeRowpos, forwardedDataDisplay, forwardedDataPost);
                    }
                });
            }

            }

    /**
     * Fills one row's prebuilt columns from the record at position. rowValue is indexed by the
     * same j as the element id list. The method returns early unless mainList has exactly five
     * entries.
     */
    void configureRow(final LinearLayout rowLayout, final int position){

        final ArrayList rowValue = getTableRowRecordForDisplay(position);

        if (mainList == null || !(mainList.size() == 5)) {
            return;
        }

        ArrayList compontentTypeList = (ArrayList) mainList.get(2);
        HashMap dataMap = (HashMap) mainList.get(3);
        ArrayList elementIdList = (ArrayList) mainList.get(4);

        for (int j = 0; j < elementIdList.size(); j++) {

            // LABEL cells get the record value for column j as their text and the label text
            // color, so each bind rewrites what the cell showed before.
            if (compontentTypeList.get(j).equals("LABEL")) {
                LinearLayout column = (LinearLayout)rowLayout.findViewWithTag("column_"+j);
                XMWTextView xmwLinearLayout = (XMWTextView) column.findViewWithTag("XMWTextView");
                xmwLinearLayout.setText((String)rowValue.get(j));
                xmwLinearLayout.setTextColor(activity.getResources().getColor(R.color.label_text_color));
            }
        	if(compontentTypeList.get(j).equals("CUSTOM_COLUMN")){
            	if(getDotReport().getReportId().equals("DOT_REPORT_DISPATCH_DETAILS")) {
                    if (forwardedDataDisplay.get("CUSTOMER_ACCOUNT").toString().toLowerCase().contains("pp & flexibles")){
                        LinearLayout column = (LinearLayout)rowLayout.findViewWithTag("column_"+j);
                        // Only the GENERATE_RTC element is set up here. The DOWNLOAD_RTC icon is
                        // revealed later by configureDownloadButton, when the status reply
                        // arrives.
                        if(((String)elementIdList.get(j)).toString().equals("GENERATE_RTC")){
                            ImageView img = (ImageView) column.findViewWithTag("GENERATE_RTC");
                            ProgressBar prog = (ProgressBar) column.findViewWithTag((String)elementIdList.get(j) +"_PROGRESS");
                            prog.setVisibility(View.GONE);
                            img.setImageResource(R.drawable.generate);
                            img.setVisibility(View.VISIBLE);
                            // The third record value (index 2) is sent as the item code. The check
                            // runs on every bind, so a row that scrolls back into view sends
                            // another status request.
                            networkCallCheckRTCStatus((String)rowValue.get(2), rowLayout, position, activity, forwardedDataPost);
                            final int finalJ = j;
                            // finalJ is the column index handed to the RTC popup together with the
                            // row layout and the forwarded post map.
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RTCReportHandler.getInstance().showRTCPopup(activity, (String)rowValue.get(2),
                                            forwardedDataPost, rowLayout, SharedPrefMedi.getInstance().getRegistryId(activity), finalJ);
                                }
                            });
                        }
                    }
                }else{
                    // Other reports delegate the custom cell to customRenderElement, passing the
                    // element definition, row position, column index and raw value.
                    FrameLayout frameLayout = (FrameLayout) ((LinearLayout)rowLayout.findViewWithTag("column_"+j)).findViewWithTag("framelayout");
                    DotReportElement element = (DotReportElement) dotReport.getReportElements().get(elementIdList.get(j));
                    customRenderElement(element, position, j, (String) rowValue.get(j), frameLayout);
                }
        	}
        }
    }

    /**
     * Posts an RTC status query for one row's item code to the opcode API. A SUCCESS status passes
     * the reply to configureDownloadButton for that row; any other status shows the server message
     * in a dialog. Without a network connection it returns before sending anything, so the row's
     * download progress bar is left showing.
     */
    public void networkCallCheckRTCStatus(final String itemCode, final LinearLayout rowLayout, final int pos,
                                          final XMWActivity activity, HashMap<String, Object> forwardDataPost){
        if (!CheckNetworkConnection.NetworkConnection(activity)) {
            return;
        }

        // The opcode is added after the body is built, so it sits at the top level beside
        // authToken and data.
        final JSONObject jObj = createJsonRTCStatus(itemCode, activity, forwardDataPost);
        try {
            jObj.put("opcode", "ldc_rtc_checkStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jObj != null) {

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    XmwcsConstant.URL_OPCODE_API, jObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only the exact status "SUCCESS" counts. A reply missing status
                                // or message throws JSONException, which is only printed.
                                if (response.getString("status").
                                        equals("SUCCESS")) {

                                    configureDownloadButton(rowLayout, pos,  response);
                                } else {
                                    ClientConstants.XMW_UTIL.showDialogWithoutExit(response.getString("message"),
                                            activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error path hides the row's download progress bar unless an RTC generate
                    // call is marked as running, then shows a toast.
                    View prog = rowLayout.findViewWithTag("DOWNLOAD_RTC_PROGRESS");
                    if (prog != null && !RTCReportHandler.getInstance().isGenerateRTCCAlled) {
                        prog.setVisibility(View.GONE);
                    }
                    XMWToast.makeText(activity, "Unable to fetch download status.", Toast.LENGTH_LONG).show();
                }
            });
            // 60 second timeout with no retries. A failed check hides the download progress bar,
            // as a successful one does, and shows a short message.
            request.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag(new Date());
            VolleySingleton.getInstance(activity).addToRequestQueue(request);
        }
    }

    /**
     * Builds the status request body: an authToken field and a data object with the registry id,
     * the forwarded customer account and tax invoice number, and the item code. A JSONException
     * stops the filling, and whatever was added so far is returned, never null.
     */
    public JSONObject createJsonRTCStatus(String itemCode, XMWActivity activity, HashMap<String, Object> forwardedDataPost) {

        JSONObject jsonAll = new JSONObject();

        try {
            jsonAll.put("authToken", "");

            JSONObject jsonData = new JSONObject();
            jsonData.put("registryid", SharedPrefMedi.getInstance().getRegistryId(activity));
            jsonData.put("customernumber", (String) forwardedDataPost.get("CUSTOMER_ACCOUNT"));
            jsonData.put("taxinvoicenumber", forwardedDataPost.get("TAX_INVOICE_NUM"));
            jsonData.put("itemcode", itemCode);

            jsonAll.put("data", jsonData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAll;
    }

    /**
     * Shows the download icon for a row once the status reply arrives. It finds the DOWNLOAD_RTC
     * column and hides its progress bar unless a generate call is running. It reveals the icon
     * only when the reply's RTC array has a first entry with a non-empty downloadurl.
     */
    void configureDownloadButton(LinearLayout rowLayout, final int pos, final JSONObject data) {

        if (mainList == null || !(mainList.size() == 5)) {
            return;
        }

        ArrayList compontentTypeList = (ArrayList) mainList.get(2);
        HashMap dataMap = (HashMap) mainList.get(3);
        ArrayList elementIdList = (ArrayList) mainList.get(4);

        for (int j = 0; j < elementIdList.size(); j++) {
            if(compontentTypeList.get(j).equals("CUSTOM_COLUMN")){
                LinearLayout column = (LinearLayout)rowLayout.findViewWithTag("column_"+j);
                if(((String)elementIdList.get(j)).toString().equals("DOWNLOAD_RTC")){
                    ImageView img = (ImageView) column.findViewWithTag("DOWNLOAD_RTC");
                    ProgressBar prog = (ProgressBar) column.findViewWithTag((String)elementIdList.get(j) +"_PROGRESS");
                    if (!RTCReportHandler.getInstance().isGenerateRTCCAlled)
                        prog.setVisibility(View.GONE);
                    try {
                        // Any exception, such as a reply without an RTC array, is caught below and
                        // leaves the icon hidden, as initializeRow created it.
                        if (data.getJSONArray("RTC").length() > 0) {
                            if(!data.getJSONArray("RTC").getJSONObject(0).getString("downloadurl").equals("")) {
                                img.setImageResource(R.drawable.download);
                                img.setVisibility(View.VISIBLE);
                                // The URL is rebuilt from the reply at tap time by joining the
                                // service base context and downloadurl with a slash, so
                                // downloadurl "x/y.pdf" becomes the base context plus "/x/y.pdf".
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            storagePermissions(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/" + data.getJSONArray("RTC").getJSONObject(0).getString("downloadurl"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts a file download only when write-storage permission is already granted. Otherwise it
     * requests the permission with code 1003 and returns, leaving onRequestPermissionsResult to
     * ask the user to tap again.
     */
    public void storagePermissions(String url) {

        int PermissionCheckWriteStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both rationale outcomes make the same request, and no rationale text is shown.
        if (PermissionCheckWriteStorage != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1003);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1003);
            }
        }else {
            // The progress dialog is handed to the downloader, which is run with the activity, the
            // URL and false.
            final XMWProgressDialog dialog = new XMWProgressDialog(activity);
            dialog.show();

            SelranixDownLoaderUtility downloader = new SelranixDownLoaderUtility(dialog);
            downloader.execute(activity, url, false);
        }
    }

    }

}
