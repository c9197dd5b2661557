/*
 * Shows a payment outstanding report as a scrolling list, where each record becomes one table row
 * of cells. drawTable takes the table data from the report response and shows the no-records
 * layout when it is empty. Otherwise it draws the header row and packs the forwarded display and
 * post maps, plus the header's element types, width percentages and element ids, into a five-entry
 * list for the adapter. The adapter's getView reads that list back by index and walks a record's
 * columns. By each column's element type it adds label or clickable cells, picks a row background
 * from master data, turns drill-down off, or stores expand text. The expand text is kept per row
 * position in expandValue, which the SPEC_CHAR_IND cell's click handler reads later.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;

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

/**
 * Relies on fields set up by SimpleDotReportListView, such as recordsInTable, reportPostResponse,
 * dotReport and activity, and replaces how the table body is drawn.
 */
public class PaymentOutstanding extends SimpleDotReportListView {

    /**
     * Adapter over recordsInTable; its list argument is the five-entry mainList built by
     * drawTable, not the records themselves.
     */
    public class ReportListViewSubClass extends ReportListView {

        public ReportListViewSubClass(ArrayList<Object> list) {
            super(list);
        }

        @Override
        public int getCount() {
            // Returns 0 when no table data has been assigned yet, so the list shows no rows.
            return recordsInTable != null ? recordsInTable.toArray().length : 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return recordsInTable.toArray()[position];
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // On a fresh view, a vertical container is placed inside the inflated table layout and
            // a table row inside the container, and the holder is stored as the view's tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.xmw_report_row_view, null);
                holder = new ViewHolder();
                holder.tableLayout = (XMWTableLayout) convertView.findViewById(R.id.tableLayout);

                holder.mainRowLinearLayout = new XMWLinearLayout(activity);
                holder.mainRowLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                holder.mainRowLinearLayout.setOrientation(LinearLayout.VERTICAL);
                holder.mainRowLinearLayout.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.tableLayout.addView(holder.mainRowLinearLayout);

                holder.row = new XMWTableRow(activity);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.mainRowLinearLayout.addView(holder.row);

                convertView.setTag(holder);
            } else {
                // On a recycled view, the container is cleared and a new row is added, so cells
                // from the previously shown record never remain.
                holder = (ViewHolder) convertView.getTag();
                holder.mainRowLinearLayout.removeAllViews();
                holder.row = new XMWTableRow(activity);
                holder.row.setMinimumHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                holder.mainRowLinearLayout.addView(holder.row);
            }

            ArrayList<String> elementType = null;
            HashMap<String, String> widthPercentage = null;
            ArrayList<String> elementId = null;

            try {
                // Entries are read by the index order drawTable used: 0 display map, 1 post map, 2
                // element types, 3 width percentages, 4 element ids. With fewer entries these stay
                // null and the loop below throws, which the catch turns into an empty row.
                if (this.list.size() > 1) {
                    forwardedDataDisplay = (HashMap) this.list.get(0);
                    forwardedDataPost = (HashMap) this.list.get(1);
                    elementType = (ArrayList<String>) this.list.get(2);
                    widthPercentage = (HashMap<String, String>) this.list.get(3);
                    elementId = (ArrayList<String>) this.list.get(4);
                }

                ArrayList<String> rowValue = recordsInTable.get(position);
                Log.e("PaymentOutstanding","rowValue = " +rowValue.toString());
                // Black is used for SPEC_CHAR_IND text unless an earlier column set a row colour.
                String textColor = "#000000";
                // Starts from the report's drill-down setting; CLICK and COLOR_CLICK columns can
                // turn it off for this row only.
                boolean drillDownEvent = dotReport.isDrillDown();
                // Set by COLOR or COLOR_CLICK columns and applied at the top of the next column's
                // iteration, so a colour found in the last column never reaches the row
                // background.
                String color = "";

                // Columns are matched to cells by the same index j, so rowValue must list its
                // values in element id order.
                for (int j = 0; j < elementId.size(); j++) {

                    int wp;
                    float weight;

                    // Width weight is the percentage scaled so 25% equals the default weight: 25
                    // gives 25/100*4 = 1.0 and 50 gives 2.0. A missing id or width gives 1.0, and
                    // a non-numeric width throws and ends the row early through the catch.
                    if (elementId.get(j) != null && widthPercentage.get(elementId.get(j)) != null) {
                        wp = Integer.parseInt(widthPercentage.get(elementId.get(j)));
                        weight = (float) (wp / 100.0 * 4.0);
                    } else {
                        weight = (float) 1.0;
                    }

                    if (color != null && (color.length() > 0)) {
                        holder.row.setBackgroundDrawable(XmwUtils.getBackgroundDrawable(activity, color));
                    }
                    Log.e("PaymentOutstanding","elementType.get(j) = " +elementType.get(j));
                    Log.e("PaymentOutstanding","rowValue.get(j) = " +rowValue.get(j));
                    if (elementType.get(j).equals("LABEL")) {
                        XMWTextView textView = new XMWTextView(activity);
                        textView.setBackgroundColor(Color.TRANSPARENT);
                        textView.setText(rowValue.get(j));
                        textView.setMaxLines(4);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyText);
                        textView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        textView.setPadding(5, 2, 5, 2);
                        textView.setTextColor(activity.getResources().getColor(R.color.label_text_color));
                        textView.setTypeface(XmwUtils.getFont(activity, 2));

                        String dataType = "";
                        DotReportElement dotReportElement = (DotReportElement) dotReport.getReportElements()
                                .get(elementId.get(j));

                        // A null data type is treated as empty, so the cell is centred.
                        if (dotReportElement.getDataType() == null) {
                            dataType = "";
                        } else {
                            dataType = dotReportElement.getDataType();
                        }

                        // Number-like data types are right-aligned so their digits line up down
                        // the column.
                        if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT")) {
                            textView.setGravity(Gravity.RIGHT);
                        } else {
                            textView.setGravity(Gravity.CENTER);
                        }

                        //Adding to row
                        holder.params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                        // Each label gets equal margins on all four sides, using the row
                        // top/bottom margin value.
                        holder.params.gravity = Gravity.CENTER;
                        holder.params.topMargin = rowTopBottomMargin;
                        holder.params.bottomMargin = rowTopBottomMargin;
                        holder.params.leftMargin = rowTopBottomMargin;
                        holder.params.rightMargin = rowTopBottomMargin;

                        // A divider view of dividerWidth follows every label cell, so labels are
                        // visually separated.
                        TableRow.LayoutParams paramsDiv = new TableRow.LayoutParams(dividerWidth,
                                TableRow.LayoutParams.MATCH_PARENT);

                        View vwDiv = new View(activity);
                        vwDiv.setLayoutParams(paramsDiv);
                        vwDiv.setBackgroundResource(R.color.divider_line_color);

                        holder.row.addView(textView, holder.params);
                        holder.row.addView(vwDiv);
                    } else if (elementType.get(j).equals("COLOR")) {
                        // The cell value is the key into the master data map named by the report's
                        // legend colour setting; the result feeds the row background for later
                        // columns.
                        String lookUpValue = rowValue.get(j);
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> hashMapColors = (HashMap<String, String>) ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getLegendColorOn());
                        color = hashMapColors.get(lookUpValue);

                    } else if (elementType.get(j).equals("CLICK")) {
                        String lookUpClickValue = rowValue.get(j);
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> hashMapClicks = (HashMap<String, String>) ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getClickEventOn());

                        // A master data value of "0" for this cell disables drill-down for the
                        // whole row.
                        if ("0".equals(hashMapClicks.get(lookUpClickValue))) {
                            drillDownEvent = false;
                        }
                    } else if (elementType.get(j).equals("COLOR_CLICK")) {
                        // The same cell value drives both the click lookup and the colour lookup
                        // below.
                        final String lookUpClickValue = rowValue.get(j);
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> hashMapClicks = (HashMap<String, String>) ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getClickEventOn());

                        if ("0".equals(hashMapClicks.get(lookUpClickValue))) {
                            drillDownEvent = false;
                        }

                        final String lookUpColorValue = rowValue.get(j);
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> hashMapColors = (HashMap<String, String>) ClientVariable.getInstance(
                                ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA()
                                .get(dotReport.getLegendColorOn());
                        color = hashMapColors.get(lookUpColorValue);
                    } else if (elementType.get(j).equals("SPEC_CHAR_IND")) {
                        final XMWTextView lnkTextView = new XMWTextView(activity);
                        lnkTextView.setText(rowValue.get(j));
                        lnkTextView.setBackgroundColor(Color.TRANSPARENT);
                        lnkTextView.setMaxLines(3);
                        lnkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
                        lnkTextView.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL / 2);
                        // Text colour is derived from the row colour with getContrastYIQ so the
                        // text stays readable against the background.
                        if (color != null && (color.length() > 0)) {
                            textColor = ClientConstants.XMW_UTIL.getContrastYIQ(color);
                        }
                        lnkTextView.setTextColor(Color.parseColor (textColor));
                        // expandValue is read when the cell is clicked, not when it is built, so
                        // an EXPAND column placed after this one is already stored by then.
                        lnkTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expand text is read by row position, where the EXPAND column
                                // stored it.
                                if (expandValue != null && expandValue.size() > position
                                        && expandValue.get(position).length() > 0) {
                                    addExpandableView(lnkTextView, expandValue.get(position));
                                }
                            }
                        });

                        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,
                                weight);
                        params.bottomMargin = 1;
                        holder.row.addView(lnkTextView, params);
                    } else if (elementType.get(j).equals("EXPAND")) {
                        // Pads with empty strings so set() at this position is valid; for example,
                        // size 2 and position 4 adds three entries to reach size 5. Positions
                        // without an EXPAND value stay empty and are ignored on click.
                        while (expandValue.size() <= position) {
                            expandValue.add("");
                        }
                        expandValue.set(position, rowValue.get(j));
                    }

                }

                // Exactly one row click listener is set, chosen by whether any column turned
                // drill-down off.
                if (drillDownEvent) {
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows whose first value in the response table data is "RECPT" are not
                            // drilled into. This is the list drawTable assigned to recordsInTable.
                            if (!(((ArrayList) reportPostResponse.getTableData().get(position)).get(0).equals("RECPT"))) {
                                handleDrillDown(position, forwardedDataDisplay,
                                        forwardedDataPost);
                            }
                        }
                    });
                } else {
                    holder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows with drill-down turned off still report the click, through
                            // noDrilldown instead of handleDrillDown.
                            noDrilldown(position, forwardedDataDisplay,
                                    forwardedDataPost);
                        }
                    });
                }

                // Both branches above already attach the row and the container, so these calls
                // only act if either was detached.
                if (holder.row.getParent() == null) {
                    holder.mainRowLinearLayout.addView(holder.row);
                }
                if (holder.mainRowLinearLayout.getParent() == null) {
                    holder.tableLayout.addView(holder.mainRowLinearLayout);
                }
            } catch (Exception e) {
                // Any failure while building cells is printed and the partly filled view is still
                // returned, so one bad record does not stop the list.
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Kept as the tag of each inflated row view so recycled views reuse the same table layout and
     * container.
     */
    static class ViewHolder {
        XMWTableRow row;
        XMWTableLayout tableLayout;
        XMWLinearLayout mainRowLinearLayout, divider;
        TableRow.LayoutParams params;
    }

    @Override
    protected void drawTable(ArrayList rowHeaders,
                             HashMap<String, DotReportElement> rpElements, final HashMap forwardedDataPost,
                             final HashMap forwardedDataDisplay) {
        // The adapter created below reads this same list for its count and row values.
        recordsInTable = reportPostResponse.getTableData();
        Log.e("PaymentOutstanding","recordsInTable = " +recordsInTable.toString());
        Log.v("Debug", "nmber of records:  " + recordsInTable.size());

        // With no records the no-records layout is shown and the list's adapter is left as it was.
        if (recordsInTable.isEmpty()) {
            layoutNoRecords.setVisibility(View.VISIBLE);

        } else {
            // Removes a leftover "NoRecords" label from the table layout before real rows are
            // shown.
            XMWLabel noRecordsTxt = (XMWLabel) tableLayout.findViewWithTag("NoRecords");

            if (noRecordsTxt != null) {
                tableLayout.removeView(noRecordsTxt);
            }
            // The returned list holds element types, width percentages and element ids in its
            // first three entries, each in column order.
            ArrayList headerElements = drawTableHeaderRow(rowHeaders, tableLayout,
                    rpElements);

            // Entry order here must match the indexes getView reads: display map, post map, types,
            // widths, ids.
            mainList = new ArrayList<Object>();
            mainList.add(forwardedDataDisplay);
            mainList.add(forwardedDataPost);
            mainList.add(headerElements.get(0)); // Element type
            mainList.add(headerElements.get(1)); // Width Percent
            mainList.add(headerElements.get(2)); // Element Id
            reportListView.setAdapter(new ReportListViewSubClass(mainList));

        }
    }
}
