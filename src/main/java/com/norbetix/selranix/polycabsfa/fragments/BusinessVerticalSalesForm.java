/*
 * Lets the user submit a report form and then opens a sales report with three columns of dates.
 * onCreateView hides the date inputs and sends submit clicks to submitPressed. submitPressed
 * builds one post from the screen and derives three date ranges from it through the defaultColumn
 * methods: today only, the current month so far, and the period from 1 April to today. Each range
 * goes to BusinessVerticalSalesReport as JSON, and the report fragment is stacked on top of this
 * one.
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

import java.text.SimpleDateFormat;

public class BusinessVerticalSalesForm  extends SimpleDotForm {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        inflateScreen(rootView);
        activity.getSupportActionBar().setTitle("");
        Log.e("BusinessVerticalSalesForm", "onCreateView");

        // Looks up this screen's form definition in the module's form map by dotFormId and takes
        // its SUBMIT_BTN element; the button view is found by using that element's id as its view
        // tag.
        DotFormElement buttonElement = ((DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId)).getFormElements().get("SUBMIT_BTN");
        String btnTag = buttonElement.getElementId();
        XMWButton submitButton = (XMWButton) mainLayout.findViewWithTag(btnTag);

        // The FROM_DATE and TO_DATE views must exist in the layout once the button is found. Their
        // parent rows are hidden, so the user never picks dates here; the three defaultColumn
        // methods set them instead.
        if (submitButton != null && buttonElement.getComponentType().equalsIgnoreCase("BUTTON")) {
            XMWDateField fromDate = (XMWDateField) mainLayout.findViewWithTag("FROM_DATE");
            XMWDateField toDate = (XMWDateField) mainLayout.findViewWithTag("TO_DATE");
            ((View)fromDate.getParent()).setVisibility(View.GONE);
            ((View)toDate.getParent()).setVisibility(View.GONE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPressed();
                }
            });
        }
        return rootView;
    }

    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    void submitPressed() {
        Log.e("BusinessVerticalSalesForm", "Submit Pressed!");
        DotFormPostUtil dotFormPostUtil = new DotFormPostUtil();
        DotForm dotFormSubmit = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
        DotFormElement buttonFormElement = dotFormSubmit.getFormElements().get("SUBMIT_BTN");
        // This local post is built from the current screen values and passed-in state. It hides
        // the field this.dotFormPost, and only the local is given to the three column builders
        // below.
        DotFormPost dotFormPost = dotFormPostUtil.checkTypeOfFormAndSubmit(dotFormSubmit,activity, mainLayout,this.dotFormPost,
                dataForNextScreenDisplay,dataForNextScreenPost,  false, buttonFormElement);

        // The report takes the form definition plus three serialised posts, in the order today,
        // month to date, then period to date.
        BusinessVerticalSalesReport topBusinessVerticalSalesReport = BusinessVerticalSalesReport.newInstance(JSONDataExchange.convertDSToJSONObject(dotFormSubmit).toString(),
                dataForNextScreenDisplay, dataForNextScreenPost,
                JSONDataExchange.convertDSToJSONObject(defaultColumnFirst(dotFormPost)).toString(),
                JSONDataExchange.convertDSToJSONObject(defaultColumnSecond(dotFormPost)).toString(),
                JSONDataExchange.convertDSToJSONObject(defaultColumnThird(dotFormPost)).toString());
        // add() rather than replace() keeps this form beneath the report. The back stack entry is
        // named with the current time in milliseconds, so each submit gets a distinct name.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .add(R.id.menu_detail_container, topBusinessVerticalSalesReport)
                .addToBackStack(System.currentTimeMillis() + "")
                .commit();
    }

    DotFormPost defaultColumnFirst(DotFormPost dotFormPost) {
        // Each builder writes its dates into the object returned by cloneObject and never writes
        // to the argument, so the three columns start from the same submitted post.
        DotFormPost newCopyDotFormPost = (DotFormPost) dotFormPost.cloneObject();
        // The post map and the display map both get the same values; here start and end are both
        // the current date.
        newCopyDotFormPost.getPostData().put("FROM_DATE",UtilsSelranix.getCurrentDate());
        newCopyDotFormPost.getPostData().put("TO_DATE",UtilsSelranix.getCurrentDate());
        newCopyDotFormPost.getDisplayData().put("FROM_DATE",UtilsSelranix.getCurrentDate());
        newCopyDotFormPost.getDisplayData().put("TO_DATE",UtilsSelranix.getCurrentDate());
        Log.e("BusinessVertSalesForm","defaultColumnFirst FROM_DATE - " + UtilsSelranix.getCurrentDate());
        Log.e("BusinessVertSalesForm","defaultColumnFirst TO_DATE - " + UtilsSelranix.getCurrentDate());
        return newCopyDotFormPost;
    }

    DotFormPost defaultColumnSecond(DotFormPost dotFormPost) {
        DotFormPost newCopyDotFormPost = (DotFormPost) dotFormPost.cloneObject();
        // Start is the first day of the current month. For example, month "07" gives "01/07/"
        // followed by the year, and the end is the current date.
        newCopyDotFormPost.getPostData().put("FROM_DATE","01/" +  UtilsSelranix.getCurrentMonth() + "/" + UtilsSelranix.getYear());
        newCopyDotFormPost.getPostData().put("TO_DATE",UtilsSelranix.getCurrentDate());
        newCopyDotFormPost.getDisplayData().put("FROM_DATE","01/" + UtilsSelranix.getCurrentMonth() + "/" + UtilsSelranix.getYear());
        newCopyDotFormPost.getDisplayData().put("TO_DATE",UtilsSelranix.getCurrentDate());
        Log.e("BusinessVertSalesForm","defaultColumnSecond FROM_DATE - " + "01/" +  UtilsSelranix.getCurrentMonth() + "/" + UtilsSelranix.getYear());
        Log.e("BusinessVertSalesForm","defaultColumnSecond TO_DATE - " + UtilsSelranix.getCurrentDate());
        return newCopyDotFormPost;
    }

    DotFormPost defaultColumnThird(DotFormPost dotFormPost) {
        DotFormPost newCopyDotFormPost = (DotFormPost) dotFormPost.cloneObject();
        String fromDate;
        // The period starts on 1 April; in January to March that is April of the previous year
        if(UtilsSelranix.getCurrentMonth().equals("01") || UtilsSelranix.getCurrentMonth().equals("02") || UtilsSelranix.getCurrentMonth().equals("03") ) {
            // Integer.valueOf needs getYear to be numeric. A year N seen in month "02" gives
            // "01/04/" followed by N-1. The month test compares strings, so it only matches
            // zero-padded months such as "01".
            fromDate = "01/04/" + String.valueOf(Integer.valueOf(UtilsSelranix.getYear()) - 1);
        } else {
            fromDate = "01/04/" +  UtilsSelranix.getYear();
        }
        newCopyDotFormPost.getPostData().put("FROM_DATE",fromDate);
        newCopyDotFormPost.getPostData().put("TO_DATE",UtilsSelranix.getCurrentDate());
        newCopyDotFormPost.getDisplayData().put("FROM_DATE",fromDate);
        newCopyDotFormPost.getDisplayData().put("TO_DATE",UtilsSelranix.getCurrentDate());
        Log.e("BusinessVertSalesForm","defaultColumnThird FROM_DATE - " + fromDate);
        Log.e("BusinessVertSalesForm","defaultColumnThird TO_DATE - " + UtilsSelranix.getCurrentDate());

        return newCopyDotFormPost;
    }
}
