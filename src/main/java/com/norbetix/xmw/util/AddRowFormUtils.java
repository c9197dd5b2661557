/*
 * Turns the current values of an add-row form into one numbered detail row. It finds the form by
 * id in the current module's form map and picks the drawn elements that belong to a row. It checks
 * every mandatory one before touching anything, then writes the values and row markers into the
 * caller's DotFormPost and appends a display row to the form's table. The caller chooses rowNo,
 * and reusing a number puts new values under the same keys. The table takes its header from the
 * first row's elements, so later rows are expected to have the same columns.
 */
package com.norbetix.xmw.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds the entries of an add-row form as one detail row of the document being built. The row's
 * values go into the post and display data as "elementId:rowNo", with the same row markers that
 * DotFormDraw.insertRow writes ("TABLE:rowNo" = "row added", "TABLE" = newest row number), and
 * the row is shown in the form's table.
 */
public class AddRowFormUtils {

    /**
     * Returns false, without adding anything, when the form is unknown or a mandatory field is
     * empty (the user is told which). On success the fields are cleared for the next row.
     */
    public boolean addDocDetailAsRow(String formId, int rowNo, DotFormPost dotFormPost, XMWActivity activity,
                                     XMWLinearLayout mainLayout) {
        // Looked up in the current module's form map; a miss returns false before any value is
        // read.
        DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getDOT_FORM_MAP().get(formId);
        if (dotForm == null) {
            return false;
        }
        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        ArrayList<Object> rowFields = null;
        // A non-empty addRowField limits the row to the listed element ids, e.g. "qty$rate" lets
        // only qty and rate through; without it every drawn element qualifies.
        if (dotForm.getAddRowField() != null && dotForm.getAddRowField().length() > 0) {
            rowFields = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");
        }

        ArrayList<DotFormElement> rowElements = new ArrayList<DotFormElement>();
        // Sorted order fixes the column order of header and cells, and which missing mandatory
        // field is reported first.
        for (Object elementId : DotFormDraw.sortFormComponents(formElements)) {
            DotFormElement element = formElements.get(elementId);
            String type = element.getComponentType();
            // Buttons, sub-headers, elements with no view tagged with their id in mainLayout, and
            // elements outside the add-row list are left out of the row.
            if ("BUTTON".equals(type) || "SUB_HEADER".equals(type)
                    || mainLayout.findViewWithTag(element.getElementId()) == null
                    || (rowFields != null && !rowFields.contains(element.getElementId()))) {
                continue;
            }
            rowElements.add(element);
        }

        // check first, so a rejected row leaves the fields as typed
        for (DotFormElement element : rowElements) {
            String[] data = ClientConstants.DOT_FORM_POST_UTIL.getDotFormElementData(activity, element, mainLayout, false);
            // data[0] is the posted value and data[1] the shown text; a mandatory field fails on a
            // null or empty data[0], and the first failure ends the method.
            if (!element.isOptional() && (data[0] == null || data[0].length() == 0)) {
                ClientConstants.XMW_UTIL.showToast(activity,
                        activity.getResources().getString(R.string.mandatory_error1) + " " + element.getDisplayText());
                return false;
            }
        }

        // Markers go under the form's table name, or the form id when it has none: form "ORD"
        // without a table name and rowNo 2 gives "ORD:2" = "row added" and "ORD" = 2.
        String tableName = (dotForm.getTableName() != null && dotForm.getTableName().length() > 0)
                ? dotForm.getTableName() : formId;
        ArrayList<String> displayValues = new ArrayList<String>();
        for (DotFormElement element : rowElements) {
            // Read again, this time with true, for the values that are kept; each key is the
            // element id plus ":" plus rowNo, e.g. "qty:2".
            String[] data = ClientConstants.DOT_FORM_POST_UTIL.getDotFormElementData(activity, element, mainLayout, true);
            if (data[0] != null) {
                dotFormPost.getPostData().put(element.getElementId() + ":" + rowNo, data[0]);
                dotFormPost.getDisplayData().put(element.getElementId() + ":" + rowNo, data[1]);
            }
            // A null value gets no post entry, yet its cell still gets text (empty if none), so
            // the cells line up with the headers.
            displayValues.add(data[1] == null ? "" : data[1]);
        }
        dotFormPost.getPostData().put(tableName + ":" + rowNo, "row added");
        dotFormPost.getDisplayData().put(tableName + ":" + rowNo, "row added For Display");
        // The bare table name holds the row number of the latest call as an Integer, replaced on
        // each add.
        dotFormPost.getPostData().put(tableName, Integer.valueOf(rowNo));
        dotFormPost.getDisplayData().put(tableName, Integer.valueOf(rowNo));

        // Without an XMWTableLayout under R.id.tableLayout the row is still posted and true is
        // returned; only the display is skipped.
        View table = mainLayout.findViewById(R.id.tableLayout);
        if (table instanceof XMWTableLayout) {
            XMWTableLayout tableLayout = (XMWTableLayout) table;
            // An empty table means this is the first row shown, so a header row of the elements'
            // display texts goes in first.
            if (tableLayout.getChildCount() == 0) {
                ArrayList<String> headers = new ArrayList<String>();
                for (DotFormElement element : rowElements) {
                    headers.add(element.getDisplayText());
                }
                tableLayout.addView(makeRow(activity, headers, true));
            }
            XMWTableRow row = makeRow(activity, displayValues, false);
            // Tagged with its number as a String so the row's view can be found by rowNo.
            row.setTag(rowNo + "");
            tableLayout.addView(row);
        }
        return true;
    }

    /**
     * Builds one table row with a label for each text, in order; a header row gets the header
     * background and text colour.
     */
    private XMWTableRow makeRow(XMWActivity activity, ArrayList<String> texts, boolean isHeader) {
        XMWTableRow row = new XMWTableRow(activity);
        if (isHeader) {
            row.setBackgroundResource(R.color.header_bg_color);
        }
        for (String text : texts) {
            XMWLabel cell = new XMWLabel(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setMaxLines(3);
            cell.setText(text);
            if (isHeader) {
                cell.setTextColor(activity.getResources().getColor(R.color.header_body_color));
            }
            // Zero width with weight 1 gives every column an equal share of the row width; cells
            // wrap to at most three lines.
            row.addView(cell, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }
}
