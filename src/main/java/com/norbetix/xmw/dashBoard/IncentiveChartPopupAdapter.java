/*
 * A list adapter that turns each inner list of strings into a horizontal row of equal-width text
 * cells. The outer list is kept by reference, and a null list counts as empty.
 */
package com.norbetix.xmw.dashBoard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class IncentiveChartPopupAdapter extends BaseAdapter {
    Context context;
    ArrayList<ArrayList<String>> mLineData;

    public IncentiveChartPopupAdapter(Context inContext, ArrayList<ArrayList<String>> inLineData) {
        context = inContext;
        mLineData = inLineData;
    }

    @Override
    public int getCount() {
        if (mLineData != null)
            return mLineData.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mLineData != null)
            return mLineData.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call, and convertView is not reused.
        ArrayList<String> rowData = mLineData.get(position);
        // Row height is 40dp, or 60dp when a row has more than two cells. At density 2 that is 80
        // or 120 pixels.
        int height = (int) (context.getResources().getDisplayMetrics().density * 40);
        if(rowData.size() > 2){
            height = (int) (context.getResources().getDisplayMetrics().density * 60);
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        row.setWeightSum(10);
        row.setLayoutParams(layoutParams);

        for (String data : rowData) {
            TextView cellView = new TextView(context);
            cellView.setText(data);
            cellView.setGravity(Gravity.CENTER_VERTICAL);
            // Each cell gets the screen width divided by the number of cells. An empty row adds no
            // cells, so this division never runs with zero.
            LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels/rowData.size(), height);
            // This is integer division: 3 cells get weight 3 each, totalling 9 of the weight sum
            // of 10, and 4 cells get 2 each.
            cellLayoutParams.weight = 10/rowData.size();
            cellView.setLayoutParams(cellLayoutParams);
            row.addView(cellView);
        }
        return row;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
