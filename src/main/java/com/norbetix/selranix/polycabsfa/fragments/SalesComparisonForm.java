/*
 * Runs a sales comparison form: pressing its submit button turns the entered dates into three
 * periods and opens a report with all three. submitPressed builds the post from the form and
 * derives three copies: one for the entered range with day and month padded to two digits, one
 * moved back a month, and one moved back a year. The form and the three posts are passed to the
 * report as JSON strings. The report is added on top of this screen with a back stack entry.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SalesComparisonForm extends SimpleDotForm{

    /**
     * Shared by the month and year methods for parsing and formatting; formatting always writes a
     * two-digit day and month, and parsing also accepts one-digit ones.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);

        inflateScreen(view);

        activity.getSupportActionBar().setTitle("");

        Log.e("SalesComparisonForm", "onCreateView");

        // The form definition is looked up by dotFormId in the current module's form map; a
        // missing entry leaves dotForm null, and the next line throws.
        DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);

        final DotFormElement submitBtnFormElement = dotForm.getFormElements().get("SUBMIT_BTN");

        String viewTag = submitBtnFormElement.getElementId();
        XMWButton btnSubmit = (XMWButton) mainLayout.findViewWithTag(viewTag);

        // The click handler is set only when a view is tagged with the submit element's id and
        // that element is a BUTTON; otherwise this screen attaches no handler to the button.
        if(btnSubmit != null && submitBtnFormElement.getComponentType().equalsIgnoreCase("BUTTON")){

            final XMWDateField fromDateField = (XMWDateField) mainLayout.findViewWithTag("FROM_DATE");
            final XMWDateField toDateField = (XMWDateField) mainLayout.findViewWithTag("TO_DATE");

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Multiple Column Report
                    submitPressed();
                }
            });
        }
        return view;
    }

    void submitPressed(){

        Log.e("SalesComparisonForm","Submit Pressed!");

        DotFormPostUtil dotFormPostUtil = new DotFormPostUtil();

        DotForm dotForm = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);

        final DotFormElement submitBtnFormElement = dotForm.getFormElements().get("SUBMIT_BTN");

        // Builds the post for the filled-in form, which becomes the base for all three period
        // copies.
        DotFormPost dotFormPost = dotFormPostUtil.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, this.dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, false, submitBtnFormElement);

        // Each derived post is serialized on its own, so the report receives three independent
        // JSON strings alongside the form's JSON.
        SalesComparisonReport comparisonFragment = SalesComparisonReport.newInstance(JSONDataExchange.convertDSToJSONObject(dotForm).toString(),
                dataForNextScreenDisplay, dataForNextScreenPost,
                JSONDataExchange.convertDSToJSONObject(defaultColumnFirst(dotFormPost)).toString(),
                JSONDataExchange.convertDSToJSONObject(defaultColumnSecond(dotFormPost)).toString(),
                JSONDataExchange.convertDSToJSONObject(defaultColumnThird(dotFormPost)).toString());

        // Using add keeps this form beneath the report, and the time-based back stack name gives
        // each entry its own name, so going back returns to the form.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .add(R.id.menu_detail_container, comparisonFragment)
                .addToBackStack("" + System.currentTimeMillis())
                .commit();

    }

    /**
     * Current Date
     */
    DotFormPost defaultColumnFirst(DotFormPost incomingPost){
        // Works on a clone so the incoming post keeps its original dates for the other two
        // columns.
        DotFormPost dotFormPost = (DotFormPost)incomingPost.cloneObject();

        String fromDate = (String) incomingPost.getPostData().get("FROM_DATE");
        String toDate = (String) incomingPost.getPostData().get("TO_DATE");

        // The date needs three slash-separated parts, or the index access throws. A one-digit day
        // or month gets a leading zero, so 7 becomes 07, and the year is left untouched.
        String[] fromDateArr = fromDate.split("/");

        if (fromDateArr[0].length() < 2)
            fromDateArr[0] = "0" + fromDateArr[0];
        if (fromDateArr[1].length() < 2)
            fromDateArr[1] = "0" + fromDateArr[1];

        fromDate = fromDateArr[0] + "/" + fromDateArr[1] + "/" + fromDateArr[2];
        // The same array is reused to hold the to-date parts.
        fromDateArr = toDate.split("/");

        if (fromDateArr[0].length() < 2)
            fromDateArr[0] = "0" + fromDateArr[0];
        if (fromDateArr[1].length() < 2)
            fromDateArr[1] = "0" + fromDateArr[1];
        toDate=fromDateArr[0]+"/"+fromDateArr[1]+"/"+fromDateArr[2];




        /**
         * Current Date
         */
        dotFormPost.getPostData().put("FROM_DATE", fromDate);
        // Post values and display values are both replaced, so the report shows the same padded
        // dates it sends.
        dotFormPost.getPostData().put("TO_DATE", toDate);
        dotFormPost.getDisplayData().put("FROM_DATE", fromDate);
        dotFormPost.getDisplayData().put("TO_DATE", toDate);

        Log.e("SalesCompreport", "FROM_DATE 11111" + fromDate);
        Log.e("SalesCompreport", "TO_DATE 111111" + toDate);
        return dotFormPost;
    }

    /**
     * Previous Month
     */
    DotFormPost defaultColumnSecond(DotFormPost incomingPost){

        // The clone first gets a FROM_DATE of day 01 of the current month and year. That value is
        // kept only if parsing below fails; in that case TO_DATE and the display values stay as
        // entered.
        DotFormPost dotFormPost = (DotFormPost)incomingPost.cloneObject();

        dotFormPost.getPostData().put("FROM_DATE", "01" + "/" + UtilsSelranix.getCurrentMonth() + "/" + UtilsSelranix.getYear());

        String fromDate = (String) incomingPost.getPostData().get("FROM_DATE");
        String toDate = (String) incomingPost.getPostData().get("TO_DATE");

        try{

            // Parses the original entries from the incoming post, not the padded dates of the
            // first column.
            Date date1 = dateFormatter.parse(fromDate);
            Date date2 = dateFormatter.parse(toDate);

            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);

            // Calendar keeps the day inside the target month, so day 31 moved back into a 30-day
            // month becomes day 30.
            calendar1.add(Calendar.MONTH, -1);
            calendar2.add(Calendar.MONTH, -1);

            /**
             * Previous month
             */
            dotFormPost.getPostData().put("FROM_DATE", dateFormatter.format(calendar1.getTime()));
            dotFormPost.getPostData().put("TO_DATE", dateFormatter.format(calendar2.getTime()));
            dotFormPost.getDisplayData().put("FROM_DATE", dateFormatter.format(calendar1.getTime()));
            dotFormPost.getDisplayData().put("TO_DATE", dateFormatter.format(calendar2.getTime()));

            Log.e("SalesCompreport", "FROM_DATE 2222" + dateFormatter.format(calendar1.getTime()));
            Log.e("SalesCompreport", "TO_DATE 22222" + dateFormatter.format(calendar2.getTime()));

        }catch(ParseException pE){

        }
        return dotFormPost;
    }

    /**
     * Previous Year
     */
    DotFormPost defaultColumnThird(DotFormPost incomingPost){

        // If either date fails to parse, this clone is returned with the dates as they were
        // entered.
        DotFormPost dotFormPost = (DotFormPost)incomingPost.cloneObject();

        String fromDate = (String) incomingPost.getPostData().get("FROM_DATE");
        String toDate = (String) incomingPost.getPostData().get("TO_DATE");

        try{
            Date date1 = dateFormatter.parse(fromDate);
            Date date2 = dateFormatter.parse(toDate);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            // Moving back one year turns day 29 of February into day 28 when the earlier year has
            // no such day.
            calendar1.add(Calendar.YEAR, -1);
            calendar2.add(Calendar.YEAR, -1);


            /**
             * Previous Year
             */
            dotFormPost.getPostData().put("FROM_DATE", dateFormatter.format(calendar1.getTime()));
            dotFormPost.getPostData().put("TO_DATE", dateFormatter.format(calendar2.getTime()));
            dotFormPost.getDisplayData().put("FROM_DATE", dateFormatter.format(calendar1.getTime()));
            dotFormPost.getDisplayData().put("TO_DATE", dateFormatter.format(calendar2.getTime()));

            Log.e("SalesCompreport", "FROM_DATE 3333" + dateFormatter.format(calendar1.getTime()));
            Log.e("SalesCompreport", "TO_DATE 33333" + dateFormatter.format(calendar2.getTime()));

        }catch(ParseException pE){

        }
        return dotFormPost;
    }

}
