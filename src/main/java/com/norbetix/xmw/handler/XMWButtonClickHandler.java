package com.norbetix.xmw.handler;

import android.view.View;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.AddRowFormUtils;

import java.util.HashMap;

/**
 * This class handles the click operations occurred on the form activity screen.
 */
public class XMWButtonClickHandler implements View.OnClickListener {

    /**
     * The row no to add to number of rows.
     */
    int rowNo = 1;

    /**
     * The activity.
     */
    XMWActivity activity;

    /**
     * The main layout.
     */
    XMWLinearLayout mainLayout;

    /**
     * The data type to check which type of button is clicked
     * Values of data type can be FORM_SUBMIT, ADD_ROW etc.
     */
    String dataType;

    /**
     * The dot form post.
     */
    DotFormPost dotFormPost;

    /**
     * Value of selected link, returned from lookUp Activity
     */
    HashMap<String, Object> dataForNextScreenDisplay;

    /**
     * Value of selected link, returned from lookUp Activity
     */
    HashMap<String, Object> dataForNextScreenPost;

    /**
     * The dot form.
     */
    DotForm dotForm;

    /**
     * The dot form element.
     */
    DotFormElement dotFormElement;

    /**
     * The constructor to initialize the instance variables.
     *
     * @param activity             the activity
     * @param mainLayout           the main layout
     * @param dataType             the data type
     * @param dotForm              the dot form
     * @param dotFormPost          the dot form post
     * @param dataForNextScreenDisplay    HashMap containing data from Lookup screen for display list
     * @param dataForNextScreenPost       HashMap containing data from Lookup screen for action post
     * @param rowNo                the row no #
     * @param dotFormElement       the dot form element
     */
    public XMWButtonClickHandler(XMWActivity activity, XMWLinearLayout mainLayout, String dataType, DotForm dotForm, DotFormPost dotFormPost, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo, DotFormElement dotFormElement) {
        // rowNo is the number of the next row to add. Each handler keeps its own count, starting
        // from the value passed in.
        this.activity = activity;
        this.mainLayout = mainLayout;
        this.dataType = dataType;
        this.dotFormPost = dotFormPost;
        this.dataForNextScreenDisplay = dataForNextScreenDisplay;
        this.dataForNextScreenPost = dataForNextScreenPost;
        this.dotForm = dotForm;
        this.rowNo = rowNo;
        this.dotFormElement = dotFormElement;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // dataType must not be null. Values other than the ones checked below are ignored.
        if (dataType.equals("ADD_ROW")) {
            AddRowFormUtils addRowFormUtils = new AddRowFormUtils();
            boolean checkAdded = addRowFormUtils.addDocDetailAsRow(dotForm.getFormId(), rowNo, dotFormPost, activity, mainLayout);
            // The count advances only when a row was actually added, so after a rejected row the
            // next attempt reuses the same number.
            if (checkAdded) {
                rowNo++;
            }
        } else if (dataType.equals("FORM_SUBMIT") || dataType.equals("VIEW_REPORT")) {
            // Submit and report send an object rebuilt from the JSON form of dotFormPost, not
            // dotFormPost itself, and pass true.
            DotFormPost dotFormPostCopy = (DotFormPost) JSONDataExchange.convertFromJsonObject(JSONDataExchange.convertDSToJSONObject(dotFormPost));
            ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, dotFormPostCopy, dataForNextScreenDisplay, dataForNextScreenPost, true, dotFormElement);
        } else if (dataType.equals("SEARCH")) {

        } else if (dataType.equals("SUBFORM")) {

        } else if (dataType.equals("NEXT")) {
            // NEXT passes this handler's own dotFormPost and false, unlike submit.
            ClientConstants.DOT_FORM_POST_UTIL.checkTypeOfFormAndSubmit(dotForm, activity, mainLayout, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, false, dotFormElement);
        }
    }

}
