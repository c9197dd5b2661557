/*
 * Collects a filled-in form and opens a comparison report built from three date-range copies of
 * the submitted data. onCreateView inflates the shared form layout, looks up the form definition
 * by dotFormId and wires the SUBMIT_BTN view to submitPressed. submitPressed submits through
 * DotFormPostUtil and, on a non-null result, derives three posts: the entered range, the same
 * range one month earlier, and one year earlier. It passes the form and those posts as JSON
 * strings to CustomCompareReport. dateFormatter (dd/MM/yyyy) is shared by the parsing and
 * formatting steps.
 */
package com.norbetix.selranix.polycabsfa.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CustomCompareForm extends SimpleDotForm {
    /**
     * Both shifting methods parse the entered dates and format the shifted ones with this pattern,
     * so values stay in the same shape, e.g. 15/03/2024.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(com.selranix.mypolycab.R.layout.xmw_simple_form_screen, container, false);
        // inflateScreen runs before mainLayout is searched for the submit button below.
        inflateScreen(rootView);



        activity.getSupportActionBar().setTitle("");
        Log.e("CustomCompareForm","onCreateView");
//        SubmitButton
        String elementId = "";
        // The form definition comes from the per-module form map under this fragment's dotFormId,
        // and the submit element is keyed SUBMIT_BTN inside it.
        DotForm dotForm = ( DotForm ) ( ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP()).get(dotFormId);
        DotFormElement dotFormmElementDateOld = dotForm.getFormElements().get("SUBMIT_BTN");
        elementId = dotFormmElementDateOld.getElementId();
        // The button view is located by a tag equal to the element id, not by a resource id.
        final XMWButton submitButton = (XMWButton)mainLayout.findViewWithTag(elementId);
        // The listener is attached only when the view exists and the element's type is BUTTON, in
        // any letter case; otherwise pressing it does nothing here.
        if(submitButton!=null && dotFormmElementDateOld.getComponentType().equalsIgnoreCase("BUTTON")) {

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPressed();
                }
            });
        }
        return rootView;
    }
   void submitPressed(){
        Log.e("CustomCompareReport" , "Submit Pressed!" );
        DotFormPostUtil dotFormPostUtil=new DotFormPostUtil();
        DotForm dotForm=(DotForm)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
        DotFormElement button=dotForm.getFormElements().get("SUBMIT_BTN");
        // A null result from the submit helper means no report is opened.
        DotFormPost afterTransactionFormPost=dotFormPostUtil.checkTypeOfFormAndSubmit(dotForm,activity,mainLayout,dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,false,button);
        if (afterTransactionFormPost!=null) {
            // The report gets its three posts in a fixed order: entered range, one month back, one
            // year back.
            CustomCompareReport quantityValueFragment = CustomCompareReport.newInstance(JSONDataExchange.convertDSToJSONObject(dotForm).toString(), dataForNextScreenDisplay, dataForNextScreenPost,JSONDataExchange.convertDSToJSONObject(defaultColumnFirst(afterTransactionFormPost)).toString() , JSONDataExchange.convertDSToJSONObject(defaultColumnSecond(afterTransactionFormPost)).toString() ,JSONDataExchange.convertDSToJSONObject(defaultColumnThird(afterTransactionFormPost)).toString());
            // The report is added over the container rather than replacing it, and the time-based
            // back stack name gives each entry its own name.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, quantityValueFragment)
                    .addToBackStack("" + System.currentTimeMillis())
                    .commit();
        }
    }
    DotFormPost defaultColumnFirst(DotFormPost original) {
        // Each variant clones the submitted post, so the original and the other two variants are
        // left unchanged.
        DotFormPost dotFormPost = ( DotFormPost ) original.cloneObject();
        String fromDate = ( String ) original.getPostData ( ).get ( "FROM_DATE" );
        String toDate = ( String ) original.getPostData ( ).get ( "TO_DATE" );
        dotFormPost.getPostData ( ).put ( "FROM_DATE" , fromDate );
        dotFormPost.getPostData ( ).put ( "TO_DATE" , toDate );
        // Display data gets the same dates as post data, so the report shows what was sent.
        dotFormPost.getDisplayData ( ).put ( "FROM_DATE" , fromDate );
        dotFormPost.getDisplayData ( ).put ( "TO_DATE" , toDate );
        return dotFormPost;
    }

    DotFormPost defaultColumnSecond(DotFormPost original) {
        DotFormPost dotFormPost = ( DotFormPost ) original.cloneObject();
        String fromDate = ( String ) original.getPostData ( ).get ( "FROM_DATE" );
        String toDate = ( String ) original.getPostData ( ).get ( "TO_DATE" );
        Date dateFirst = null;
        Date dateSecond = null;
        try {
            // The formatter is lenient by default, so an out-of-range day such as 31/02/2024 rolls
            // over to 02/03/2024 before shifting.
            dateFirst = dateFormatter.parse(fromDate);
            dateSecond = dateFormatter.parse(toDate);

            Calendar firstDateCalendar = Calendar.getInstance();
            firstDateCalendar.setTime(dateFirst);

            Calendar secondDateCalendar = Calendar.getInstance();
            secondDateCalendar.setTime(dateSecond);

            // Calendar clamps the day to the target month's length, e.g. 15/03/2024 becomes
            // 15/02/2024 and 31/03/2024 becomes 29/02/2024.
            firstDateCalendar.add(Calendar.MONTH, -1);
            secondDateCalendar.add(Calendar.MONTH, -1);

            dotFormPost.getPostData().put("FROM_DATE", dateFormatter.format(firstDateCalendar.getTime()));
            dotFormPost.getPostData().put("TO_DATE", dateFormatter.format(secondDateCalendar.getTime()));

            dotFormPost.getDisplayData().put("FROM_DATE", dateFormatter.format(firstDateCalendar.getTime()));
            dotFormPost.getDisplayData().put("TO_DATE", dateFormatter.format(secondDateCalendar.getTime()));

        } catch (ParseException e) {
            // unparsable dates keep the copied values
        }
        return dotFormPost;
    }

    DotFormPost defaultColumnThird(DotFormPost original) {
        DotFormPost dotFormPost = ( DotFormPost ) original.cloneObject();
        String fromDate = ( String ) original.getPostData ( ).get ( "FROM_DATE" );
        String toDate = ( String ) original.getPostData ( ).get ( "TO_DATE" );

        Date dateFirst = null;
        Date dateSecond = null;
        try {
            dateFirst = dateFormatter.parse(fromDate);
            dateSecond = dateFormatter.parse(toDate);

            Calendar firstDateCalendar = Calendar.getInstance();
            firstDateCalendar.setTime(dateFirst);

            Calendar secondDateCalendar = Calendar.getInstance();
            secondDateCalendar.setTime(dateSecond);

            // The same clamping applies a year back, e.g. 29/02/2024 becomes 28/02/2023, while
            // 10/06/2024 simply becomes 10/06/2023.
            firstDateCalendar.add(Calendar.YEAR, -1);
            secondDateCalendar.add(Calendar.YEAR, -1);

            dotFormPost.getPostData().put("FROM_DATE", dateFormatter.format(firstDateCalendar.getTime()));
            dotFormPost.getPostData().put("TO_DATE", dateFormatter.format(secondDateCalendar.getTime()));

            dotFormPost.getDisplayData().put("FROM_DATE", dateFormatter.format(firstDateCalendar.getTime()));
            dotFormPost.getDisplayData().put("TO_DATE", dateFormatter.format(secondDateCalendar.getTime()));

        } catch (ParseException e) {
            // unparsable dates keep the copied values
        }
        return dotFormPost;
    }
}
