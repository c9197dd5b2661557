/*
 * Runs the same submit-and-report flow as CustomCompareForm, but builds the three date ranges from
 * the current date rather than from user input. onCreateView hides the FROM_DATE and TO_DATE
 * fields and wires the submit button to this class's submitPressed. submitPressed opens
 * CustomerCompareReportQuantityValue with the form and three posts: today only, month start to
 * today, and 1 April to today. The defaultColumn methods override the parent's package-private
 * ones, so each call made through this object reaches these versions.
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
import com.selranix.mypolycab.R;

import java.text.SimpleDateFormat;

public class CustomerCompareFormQuantityValue extends CustomCompareForm {
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // super.onCreateView is not called, so the parent's lookup and wiring are repeated here in
        // full.
        View rootView = inflater.inflate(com.selranix.mypolycab.R.layout.xmw_simple_form_screen, container, false);
        inflateScreen(rootView);


        activity.getSupportActionBar().setTitle("");
        Log.e("CustomerCompareFormQuantityValue","onCreateView");
//        SubmitButton
        String elementId = "";
        DotForm dotForm = ( DotForm ) ( ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP()).get(dotFormId);
        DotFormElement dotFormmElementDateOld = dotForm.getFormElements().get("SUBMIT_BTN");
        elementId = dotFormmElementDateOld.getElementId();
        final XMWButton submitButton = (XMWButton)mainLayout.findViewWithTag(elementId);
        if(submitButton!=null && dotFormmElementDateOld.getComponentType().equalsIgnoreCase("BUTTON")) {

            // The date fields are found by the tags FROM_DATE and TO_DATE, and only when the
            // submit button branch is taken.
            XMWDateField dataFieldFrom = (XMWDateField) mainLayout.findViewWithTag("FROM_DATE");
            XMWDateField dataFieldTO = (XMWDateField) mainLayout.findViewWithTag("TO_DATE");

            // The parent views are set to GONE instead of the fields themselves, so each field's
            // whole container is hidden and takes no layout space.
            View parent1 = (View) dataFieldFrom.getParent();
            parent1.setVisibility(View.GONE);

            View parent2 = (View) dataFieldTO.getParent();
            parent2.setVisibility(View.GONE);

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
        DotFormPostUtil dotFormPostUtil=new DotFormPostUtil();
        DotForm dotForm=(DotForm)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
        DotFormElement button=dotForm.getFormElements().get("SUBMIT_BTN");
        // The submit helper still gathers and checks the form, but the three variants below
        // overwrite FROM_DATE and TO_DATE, so the hidden fields' values never reach the report.
        DotFormPost afterTransactionFormPost=dotFormPostUtil.checkTypeOfFormAndSubmit(dotForm,activity,mainLayout,dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,false,button);
        if (afterTransactionFormPost!=null) {
            // The report receives posts in the order today, month-to-date and period-to-date.
            CustomerCompareReportQuantityValue quantityValueFragment = CustomerCompareReportQuantityValue.newInstance(JSONDataExchange.convertDSToJSONObject(dotForm).toString(), dataForNextScreenDisplay, dataForNextScreenPost, JSONDataExchange.convertDSToJSONObject(defaultColumnFirst(afterTransactionFormPost)).toString() , JSONDataExchange.convertDSToJSONObject(defaultColumnSecond(afterTransactionFormPost)).toString() , JSONDataExchange.convertDSToJSONObject(defaultColumnThird(afterTransactionFormPost)).toString());
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                    .add(R.id.menu_detail_container, quantityValueFragment)
                    .addToBackStack("" + System.currentTimeMillis())
                    .commit();
        }
    }

    DotFormPost defaultColumnFirst(DotFormPost original) {
        // Each variant clones the submitted post, so all non-date values are kept and only the two
        // date keys change.
        DotFormPost dotFormPost = ( DotFormPost ) original.cloneObject();

        // FROM_DATE and TO_DATE are both set to the current date, giving a single-day range.
        dotFormPost.getPostData ( ).put ( "FROM_DATE" , UtilsSelranix.getCurrentDate() );
        dotFormPost.getPostData ( ).put ( "TO_DATE" , UtilsSelranix.getCurrentDate() );

        dotFormPost.getDisplayData ( ).put ( "FROM_DATE" , UtilsSelranix.getCurrentDate() );
        dotFormPost.getDisplayData ( ).put ( "TO_DATE" , UtilsSelranix.getCurrentDate() );

        Log.e("CustomerCompareFormQuantityValue","defaultColumnFirst FROM_DATE - "+ UtilsSelranix.getCurrentDate());
        Log.e("CustomerCompareFormQuantityValue","defaultColumnFirst TO_DATE - "+ UtilsSelranix.getCurrentDate());

        return dotFormPost;
    }

    DotFormPost defaultColumnSecond(DotFormPost original) {
        DotFormPost dotFormPost = ( DotFormPost ) original.cloneObject();
        // The start is built as day 01 of the current month, e.g. month "07" and year "2024" give
        // 01/07/2024, and the range ends today.
        dotFormPost.getPostData ( ).put ( "FROM_DATE" , "01"+"/"+ UtilsSelranix.getCurrentMonth()+"/"+UtilsSelranix.getYear() );
        dotFormPost.getPostData ( ).put ( "TO_DATE" , UtilsSelranix.getCurrentDate() );

        dotFormPost.getDisplayData ( ).put ( "FROM_DATE" , "01"+"/"+ UtilsSelranix.getCurrentMonth()+"/"+UtilsSelranix.getYear() );
        dotFormPost.getDisplayData ( ).put ( "TO_DATE" , UtilsSelranix.getCurrentDate() );
        Log.e("BusinessVertSalesForm","defaultColumnSecond FROM_DATE - "+ "01"+"/"+ UtilsSelranix.getCurrentMonth()+"/"+UtilsSelranix.getYear());
        Log.e("BusinessVertSalesForm","defaultColumnSecond TO_DATE - "+ UtilsSelranix.getCurrentDate());
        return dotFormPost;
    }

    DotFormPost defaultColumnThird(DotFormPost original) {
        DotFormPost dotFormPost = ( DotFormPost ) original.cloneObject();
        String fromDate = null;

        // period starts on 1 April; January to March belong to the previous year's period
        if(UtilsSelranix.getCurrentMonth().equals("01") || UtilsSelranix.getCurrentMonth().equals("02") || UtilsSelranix.getCurrentMonth().equals("03")){
            // For example, month "02" with year "2024" gives 01/04/2023.
            fromDate =   "01"+"/"+"04"+"/"+String.valueOf(Integer.valueOf(UtilsSelranix.getYear())-1);
        }else{
            // For example, month "05" with year "2024" gives 01/04/2024.
            fromDate =   "01"+"/"+"04"+"/"+UtilsSelranix.getYear();
        }

        dotFormPost.getPostData ( ).put ( "FROM_DATE" , fromDate );
        dotFormPost.getPostData ( ).put ( "TO_DATE" , UtilsSelranix.getCurrentDate() );

        dotFormPost.getDisplayData ( ).put ( "FROM_DATE" , fromDate );
        dotFormPost.getDisplayData ( ).put ( "TO_DATE" , UtilsSelranix.getCurrentDate() );
        Log.e("BusinessVertSalesForm","defaultColumnThird FROM_DATE - "+ fromDate);
        Log.e("BusinessVertSalesForm","defaultColumnThird TO_DATE - "+ UtilsSelranix.getCurrentDate());
        return dotFormPost;
    }
}
