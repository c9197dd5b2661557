/*
 * Shows a policies report as a scrolling list in which each record becomes one table row of
 * weighted cells, with an optional colour, drill-down and expandable text. onCreateView sets up
 * the screen and reads the pixel sizes the adapter uses. drawTable then takes the table data from
 * the report response and builds a five-entry list for ReportListViewNew. getView unpacks that
 * list for each position and builds one cell per column according to its element type. Later
 * columns can change the row's background and click behaviour. Values that earlier columns store
 * for a row are read back when a cell is tapped.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.util.XmwUtils;
import com.norbetix.xmw.viewDraw.SimpleDotReportListView;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PoliciesFragment extends SimpleDotReportListView {

    /**
     * Inflates the layout and resolves the sizes later read by getView, then hides the dashboard's
     * bottom menu bar, the table header row and the action bar title.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        // Dimension resources come back as float pixels and are truncated to int; bodyText is
        // later applied with COMPLEX_UNIT_PX, so it is not scaled a second time.
        bodyText = (int) activity.getResources().getDimension(R.dimen.table_text_size);
        rowTopBottomMargin = (int) activity.getResources().getDimension(R.dimen.table_row_top_bottom_margin);
        dividerWidth = (int) activity.getResources().getDimension(R.dimen.table_divider_width);
        inflateScreen(rootView);
        setHasOptionsMenu(true);
        ((DashBoardActivity) getActivity()).hideBottomMenuBarLayout();

        // The header row is only hidden, not removed; drawTable still calls drawTableHeaderRow to
        // get the column metadata the rows depend on.
        XMWTableRow tableHeaderRow = (XMWTableRow) tableLayout.findViewWithTag("HeaderRow");

        if (tableHeaderRow != null) {
            tableHeaderRow.setVisibility(View.GONE);
        }
        activity.getSupportActionBar().setTitle("");
        return rootView;
    }

    /**
     * Called with the report's sorted element ids and element definitions; the adapter reads rows
     * from recordsInTable, not from these arguments.
     */
    @Override
    protected void drawTable(ArrayList sortedElementId,
                             HashMap<String, DotReportElement> dotReportElements,
                             HashMap forwardedDataPost, HashMap forwardedDataDisplay) {

        recordsInTable = reportPostResponse.getTableData();
        Log.e("PoliciesFragment", "recordsInTable = " + recordsInTable.toString());

        // With no records, the no-records layout is shown and no adapter is set, so the list keeps
        // whatever adapter it already had.
        if (recordsInTable.isEmpty()) {
            layoutNoRecords.setVisibility(View.VISIBLE);
            return;
        } else {
            // A leftover "NoRecords" label is removed from the table before rows are drawn.
            XMWLabel tv = (XMWLabel) tableLayout.findViewWithTag("NoRecords");

            if (tv != null) {
                tableLayout.removeView(tv);
            }
        }

        // getView reads this list by position: 0 display data, 1 post data, 2 element types, 3
        // column widths keyed by element id, 4 element ids. The three header values must therefore
        // stay in that order.
        ArrayList elementType = drawTableHeaderRow(sortedElementId, tableLayout, dotReportElements);
        mainList = new ArrayList<>();
        mainList.add(forwardedDataDisplay);
        mainList.add(forwardedDataPost);
        mainList.add(elementType.get(0));
        mainList.add(elementType.get(1));
        mainList.add(elementType.get(2));
        // The list's own divider is turned off because each row adds its own horizontal divider
        // view.
        reportListView.setDivider(null);
        reportListView.setDividerHeight(0);
        reportListView.setAdapter(new ReportListViewNew(mainList));
    }

    /**
     * Adapter that builds each record's cells in code from the metadata list passed to its
     * constructor.
     */
    public class ReportListViewNew extends ReportListView {

        public ReportListViewNew(ArrayList<Object> list) {
            super(list);

        }

        @SuppressLint({"InflateParams", "ResourceAsColor"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final View v;
            ArrayList tbInnerData = null;
            HashMap columnWidth = null;
            ArrayList elementType = null;
            ArrayList elementIds = null;

            // A fresh row view gets a holder whose vertical layout contains the cell row followed
            // by a divider line.
            if (convertView == null) {
                v = activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null);

                viewHolder = new ViewHolder();
                // creating the content table
                viewHolder.tableLayout = (XMWTableLayout) v
                        .findViewById(R.id.tableLayout);
                viewHolder.mainRowLinearLayout = new XMWLinearLayout(activity);
                viewHolder.mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                viewHolder.mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
                viewHolder.mainRowLinearLayout
                        .setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                viewHolder.tableLayout
                        .addView(viewHolder.mainRowLinearLayout);

                viewHolder.row = new XMWTableRow(activity);
                viewHolder.row
                        .setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                viewHolder.mainRowLinearLayout.addView(viewHolder.row);

                // Divider spans the full width and is dividerWidth pixels tall.
                View horizontalDivider = new View(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerWidth);
                horizontalDivider.setLayoutParams(params);
                horizontalDivider.setBackgroundResource(R.color.divider_line_color);
                viewHolder.mainRowLinearLayout.addView(horizontalDivider);

                // The holder is stored as the view tag so that a recycled convertView can be
                // rebuilt without searching its views again.
                v.setTag(viewHolder);

            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
                // A recycled view is cleared and given a new empty row and divider, so cells and
                // listeners from its previous position do not carry over.
                viewHolder.mainRowLinearLayout.removeAllViews();
                viewHolder.row = new XMWTableRow(activity);
                viewHolder.row
                        .setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                viewHolder.mainRowLinearLayout.addView(viewHolder.row);
                View horizontalDivider = new View(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerWidth);
                horizontalDivider.setLayoutParams(params);
                horizontalDivider.setBackgroundResource(R.color.divider_line_color);
                viewHolder.mainRowLinearLayout.addView(horizontalDivider);
            }

            try {

                // Unpacks the five entries stored by drawTable; these also replace the adapter's
                // forwardedDataDisplay and forwardedDataPost fields that the click handlers pass
                // on.
                if (list.size() > 1) {
                    forwardedDataDisplay = (HashMap) list.get(0);
                    forwardedDataPost = (HashMap) list.get(1);
                    elementType = (ArrayList) list.get(2);
                    columnWidth = (HashMap) list.get(3);
                    elementIds = (ArrayList) list.get(4);

                }

                // The record at this list position; its values are cast to String for every column
                // type used below.
                tbInnerData = recordsInTable.get(position);//row
                Log.e("SimpleDotRepListview", "rowValue = " + tbInnerData.toString());
                String textColor = "#000000";
                // Drill-down starts from the report setting, and a CLICK or COLOR_CLICK column can
                // then switch it off for this row.
                boolean clickEvent = dotReport.isDrillDown();
                String labelColor = "";

                int j;
                float relativeWidth;
                for (int i = 0; i < elementIds.size(); i++) {

                    j = i;

                    // A width is a whole-number percentage string turned into a layout weight of
                    // percent/100*4: "25" gives 1.0, the same as a column with no width, and "50"
                    // gives 2.0.
                    if (elementIds.get(j) != null && columnWidth.get(elementIds.get(j)) != null) {
                        double percentage = Integer.parseInt((String) columnWidth.get(elementIds.get(j)))
                                / 100.0;
                        relativeWidth = (float) (percentage * 4);

                    } else {
                        relativeWidth = 1;

                    }

                    // labelColor is set by a colour column and applied here at the start of each
                    // later column's step, so it colours the row only once a further column
                    // follows the colour column.
                    if (labelColor != null && labelColor.length() > 0) {
                        viewHolder.row.setBackgroundDrawable(XmwUtils
                                .getBackgroundDrawable(activity, labelColor));
                    }
                    Log.e("SimpleDotRepListview", "elementType.get(j) = " + elementType.get(j));
                    Log.e("SimpleDotRepListview", "rowValue.get(j) = " + (String) tbInnerData
                            .get(j));
                    // A plain text cell of up to four lines, in the table body size and label
                    // colour.
                    if (elementType.get(j).equals("LABEL")) {
                        XMWTextView labelView = new XMWTextView(activity);

                        labelView.setBackgroundColor(Color.TRANSPARENT);
                        labelView.setText((String) tbInnerData.get(j));
                        labelView.setMaxLines(4);

                        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText);
                        labelView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        labelView.setPadding(5, 2, 5, 2);

                        labelView.setTextColor(activity.getResources().getColor(R.color.label_text_color));

                        labelView.setTypeface(XmwUtils.getFont(activity, 2));
                        String calign;
                        DotReportElement drepelement = (DotReportElement) dotReport.getReportElements().get(elementIds.get(j));
                        calign = drepelement.getDataType();
                        if (calign == null) {
                            calign = "";
                        }
                        // Cells whose element data type is AMOUNT, NUMERIC or FLOAT are
                        // right-aligned so numbers line up; all other cells, including those with
                        // no data type, are centred.
                        if (calign.equals("AMOUNT")
                                || calign.equals("NUMERIC")
                                || calign.equals("FLOAT")) {
                            labelView.setGravity(Gravity.RIGHT);
                        } else {
                            labelView.setGravity(Gravity.CENTER);

                        }

                        // A width of 0 with a weight makes the TableRow share its width among
                        // cells by weight. The holder's params are replaced for each label cell.
                        viewHolder.params = new TableRow.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.MATCH_PARENT, relativeWidth);
                        viewHolder.params.gravity = Gravity.CENTER;
                        viewHolder.params.topMargin = rowTopBottomMargin;
                        viewHolder.params.bottomMargin = rowTopBottomMargin;
                        viewHolder.params.leftMargin = rowTopBottomMargin;
                        viewHolder.params.rightMargin = rowTopBottomMargin;

                        TableRow.LayoutParams params = new TableRow.LayoutParams(dividerWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT);

                        View divider = new View(activity);
                        divider.setLayoutParams(params);
                        divider.setBackgroundResource(R.color.divider_line_color);

                        viewHolder.row.addView(labelView, viewHolder.params);
                    } else if (elementType.get(j).equals("COLOR")) {
                        // Its a COLOR LEGEND
                        String tmpVal = (String) tbInnerData.get(j);
                        // A colour column adds no cell; its value is looked up in the master-data
                        // map named by the report's legend-colour key to get the row colour.
                        final HashMap legendColorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                                .getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());

                        labelColor = (String) legendColorMap.get(tmpVal);

                    } else if (elementType.get(j).equals("CLICK")) {
                        // Its a CLICK EVENT
                        String tmpVal = (String) tbInnerData.get(j);
                        final HashMap clickEventMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                                .getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());

                        // Drill-down is disabled only when the master-data map named by the
                        // click-event key maps this value to the string "0"; any other value, or
                        // no entry, leaves clickEvent unchanged.
                        if ("0".equals(clickEventMap.get(tmpVal)))
                            clickEvent = false;


                    } else if (elementType.get(j).equals("COLOR_CLICK")) {

                        // Applies both the click-event rule and the legend-colour lookup to the
                        // same cell value.
                        String tmpVal = (String) tbInnerData.get(j);
                        final HashMap clickEventMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                                .getCLIENT_APP_MASTER_DATA().get(dotReport.getClickEventOn());

                        if ("0".equals(clickEventMap.get(tmpVal)))
                            clickEvent = false;


                        String tmpValLegend = (String) tbInnerData.get(j);
                        final HashMap legendColorMap = (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                                .getCLIENT_APP_MASTER_DATA().get(dotReport.getLegendColorOn());

                        labelColor = (String) legendColorMap.get(tmpValLegend);

                    } else if (elementType.get(j).equals("SPEC_CHAR_IND")) {

                        // An indicator cell whose text colour contrasts with the row colour when
                        // one has been set, and stays black otherwise.
                        final XMWTextView child = new XMWTextView(activity);
                        child.setText((String) tbInnerData.get(j));
                        child.setBackgroundColor(Color.TRANSPARENT);
                        child.setMaxLines(3);
                        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        child.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);

                        if (labelColor != null && labelColor.length() > 0) {
                            textColor = ClientConstants.XMW_UTIL.getContrastYIQ(labelColor);
                        }

                        child.setTextColor(Color.parseColor(textColor));
                        final int pos = position;
                        child.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The expand text is read from expandValue when the cell is
                                // tapped, so an EXPAND column later in the same row is already
                                // stored; an empty or missing entry does nothing.
                                if (expandValue != null && expandValue.size() > pos && expandValue.get(pos).length() > 0)
                                    addExpandableView(child, expandValue.get(pos));
                            }
                        });

                        // The indicator cell uses the same weight as a label cell but only a
                        // 1-pixel bottom margin.
                        TableRow.LayoutParams params = new TableRow.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.MATCH_PARENT, relativeWidth);
                        params.bottomMargin = 1;
                        viewHolder.row.addView(child, params);

                    }
                    else if (elementType.get(j).equals("EXPAND")) {
                        // An EXPAND column adds no cell; its text is saved in expandValue at this
                        // row's position for the indicator cell's click handler.
                        String expandable = (String) tbInnerData.get(j);
                        // Pads with empty strings until the index exists: a size of 2 and position
                        // 4 add three entries, making the size 5, before set(4).
                        while (expandValue.size() <= position) {
                            expandValue.add("");
                        }
                        expandValue.set(position, expandable);
                    }

                }
                // The whole row gets a listener either way; rows with drill-down open it, and the
                // others go to noDrilldown with the same arguments.
                if (clickEvent) {
                    viewHolder.row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
                        }
                    });
                } else {
                    viewHolder.row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noDrilldown(position, forwardedDataDisplay, forwardedDataPost);
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception while building cells is printed, and the row built so far is still
                // returned.
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Per-row view references kept in the row view's tag.
     */
    static class ViewHolder {

        XMWTableLayout tableLayout;
        XMWLinearLayout mainRowLinearLayout;
        /**
         * Layout params of the most recently added label cell.
         */
        TableRow.LayoutParams params;
        XMWTableRow row;

    }
}
