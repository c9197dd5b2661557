/*
 * Adjusts a form drawn by the shared form layer. It fills in and locks the distributor name, locks
 * the to-date field, preselects the first return type, gives the comment box a border and a fixed
 * height, and drops every business vertical whose label contains Cables. Every view is found by
 * tag in mainLayout, which inflateScreen must fill before any lookup; a missing tag yields null,
 * and the next call on that view throws.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

public class RMAFirstForm extends SimpleDotForm {

    XMWEditText editTextDistName,comment;
    XMWRadioGroup radioGroup;
    private SingleTon singleTon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);

        inflateScreen(view);

        ((DashBoardActivity) getActivity()).setFeedbaclHighlight();

        singleTon = SingleTon.getInstance();

        editTextDistName = (XMWEditText) mainLayout.findViewWithTag("Distributor_Name");
        // The dealer name comes from the shared singleton and passes through toCamelCase before it
        // is shown.
        editTextDistName.setText(UtilsSelranix.toCamelCase(singleTon.getDealerName()));
        // Removing the key listener blocks typing, so the field works as read-only.
        editTextDistName.setKeyListener(null);

        XMWDateField toDate = (XMWDateField) mainLayout.findViewWithTag("TO_DATE");
        toDate.setKeyListener(null);
        // The click listener is cleared as well, so tapping the date field cannot change it
        // either.
        toDate.setOnClickListener(null);

        XMWRadioGroup radioGroup=(XMWRadioGroup)mainLayout.findViewWithTag("RMA_RETURN_TYPE");

        // The group's first child is checked by default; this requires the group to hold at least
        // one child, and that child must be a radio button.
        XMWRadioButton leftSideReplacement = (XMWRadioButton) radioGroup.getChildAt(0);
        leftSideReplacement.setChecked(true);

        comment = (XMWEditText)mainLayout.findViewWithTag("COMMENT");
        setBackgroundBorder(comment);

        int width = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int positionY = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);
        int left_right_margin = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        // The height is a fixed 200 pixels, not a density-independent unit, while the margins come
        // from dimension resources.
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,200);
        layoutParams.setMargins(width,positionY,left_right_margin,0);
        comment.setLayoutParams(layoutParams);
        activity.getSupportActionBar().setTitle("");

        XMWDropdown businessVert = (XMWDropdown) mainLayout.findViewWithTag("BUSINESS_VERTICAL");

        if(businessVert != null) {
            String[] displayItem = businessVert.getDisplayItems();
            String[] valueItem = businessVert.getValueItems();
            ArrayList<String> displayList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();

            // Display and value entries are kept at the same index so they stay paired, and the
            // match is case-sensitive. Example: labels [X Cables, Y] with values [1, 2] leave
            // labels [Y] and values [2].
            for(int index = 0; index < displayItem.length; index++){
                if(displayItem[index].contains("Cables")){
                    continue;
                }
                displayList.add(displayItem[index]);
                valueList.add(valueItem[index]);
            }

            String[] displayItemArray = new String[displayList.size()];
            String[] valueItemArray = new String[valueList.size()];

            displayItem = displayList.toArray(displayItemArray);
            valueItem = valueList.toArray(valueItemArray);
            // Rebuilds the dropdown from the filtered arrays, so the removed entries can no longer
            // be chosen.
            businessVert.configureAgain(getXmwActivity(), displayItem, valueItem, false);
        }

        return view;
    }

    private void setBackgroundBorder(XMWEditText comment) {
        // setBackground exists only from API level 16, so older devices use setBackgroundDrawable
        // with the same border drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            comment.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.border));
        else
            comment.setBackground(ContextCompat.getDrawable(activity, R.drawable.border));
    }
}
