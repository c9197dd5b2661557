/*
 * Edit form that draws a form and then pre-fills it from a report response. In onCreateView it
 * first reads that response from the arguments, trying a JSON string and then a Serializable, and
 * looks up the report definition before the parent builds the view. The overridden inflateScreen
 * lets the parent draw the form and then calls setFormValues. setFormValues writes each non-button
 * element's value from the response's header data into its view, looked up by element id, using
 * rules that depend on the widget type.
 */
package com.norbetix.xmw.viewDraw;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTextArea;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SimpleEditDotForm extends SimpleDotForm {

    /**
     * Report definition found through the response's view report id; it stays null when no
     * response came from the JSON path.
     */
    DotReport dotReport;
    /**
     * Holds the header data that setFormValues copies into the form.
     */
    ReportPostResponse reportPostResponse = null;

    public SimpleEditDotForm() {

    }

    public SimpleEditDotForm(DotFormPost dotFormPost, HashMap<String, Object> dataForNextScreenDisplay, HashMap<String, Object> dataForNextScreenPost,
                         HashMap<String, Object> buttonAttachData) {
        super(dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, buttonAttachData);
    }

    /**
     * The response must be read before super.onCreateView, because that call reaches inflateScreen
     * and setFormValues, which use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = null;
        try {
            bundle = getArguments();
        } catch (Exception ex) {
        }

        try {
            // A missing key, malformed JSON or null bundle throws here; the exception is swallowed
            // and the field stays null.
            reportPostResponse = (ReportPostResponse) JSONDataExchange.convertFromJsonObject(new JSONObject(bundle.getString("reportPostResponse")));
        } catch (Exception ex) {
        }

        try{
            // Throws, and is swallowed, when the JSON path produced no response, leaving dotReport
            // null.
            dotReport = (DotReport) ClientVariable.getInstance(ClientVariable.currentModuleContext()).
                    getDOT_REPORT_MAP().get(reportPostResponse.getViewReportId());
        } catch(Exception ex) {
        }

        try {
            // Fallback to a Serializable response. It runs after the report lookup, so a response
            // found only here does not set dotReport.
            if (reportPostResponse == null) {
                reportPostResponse = (ReportPostResponse) bundle.getSerializable("reportPostResponse");
            }
        } catch (Exception ex) {
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void inflateScreen(View rootView) {

        super.inflateScreen(rootView);
        // The local variable shadows the field but refers to the same mainLayout view the parent
        // just found.
        XMWLinearLayout mainLayout = mainLayout = (XMWLinearLayout)rootView.findViewById(R.id.mainLayout);

        // set data value
        setFormValues(getDotForm(), mainLayout);

    }

    /**
     * Visits elements in the order given by DotFormDraw.sortFormComponents and wraps each one in
     * its own try, so a failure skips only that element. A null reportPostResponse ends the whole
     * pass in the outer catch.
     */
    public void setFormValues(DotForm dotForm, XMWLinearLayout rootLayout) {

        try {
            HashMap<String, DotFormElement> dotFormElements = dotForm.getFormElements();
            ArrayList<Object> filteredDotFormElements = DotFormDraw.sortFormComponents(dotFormElements);
            HashMap<Object, Object> headerData = reportPostResponse.getHeaderData();
            for (Object elementId : filteredDotFormElements) {

                try {


                    DotFormElement dotFormElement = dotFormElements.get(elementId);
                    String elementUid = dotFormElement.getElementId();

                    // Buttons have no value to fill and are skipped.
                    if (dotFormElement.getComponentType().equals("BUTTON")) {

                    } else {

                        View view = rootLayout.findViewWithTag(elementUid);

                        // The margin dimension is applied as left padding only, to each text-like
                        // view below.
                        int padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
                        if (view instanceof XMWEditText) {

                            XMWEditText editText = (XMWEditText) view;
                            editText.setGravity(Gravity.CENTER_VERTICAL);
                            editText.setPadding(padding, 0, 0, 0);
                            String data = (String) headerData.get(elementUid);
                            // Empty values and the date placeholder "00/00/0000" are not written,
                            // so the field keeps the text it was drawn with.
                            if (data != null && data.length() > 0 && !data.equals("00/00/0000")) {
                                editText.setText(data);
                            }
                        } else if (view instanceof XMWLabel) {

                            XMWLabel label = (XMWLabel) view;
                            label.setGravity(Gravity.CENTER_VERTICAL);
                            label.setPadding(padding, 0, 0, 0);
                            String data = (String) headerData.get(elementUid);
                            if (data != null && data.length() > 0) {
                                label.setText(data);
                            }
                        } else if (view instanceof XMWTextView) {

                            XMWTextView textView = (XMWTextView) view;
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setPadding(padding, 0, 0, 0);
                            String data = (String) headerData.get(elementUid);
                            if (data != null && data.length() > 0) {
                                textView.setText(data);
                            }

                        } else if (view instanceof XMWTextArea) {

                            XMWTextArea xmwTextArea = (XMWTextArea) view;
                            xmwTextArea.setGravity(Gravity.CENTER_VERTICAL);
                            xmwTextArea.setPadding(padding, 0, 0, 0);
                            String data = (String) headerData.get(elementUid);
                            if (data != null && data.length() > 0) {
                                xmwTextArea.setText(data);
                            }
                        } else if (view instanceof XMWRadioGroup) {

                            XMWRadioGroup radioGroup = (XMWRadioGroup) view;
                            String data = (String) headerData.get(elementUid);

                            // Checks each radio button whose attach data matches the value,
                            // ignoring case, and unchecks the rest. A null value matches nothing,
                            // so every button ends up unchecked.
                            for (int childIndex = 0; childIndex < radioGroup.getChildCount(); childIndex++) {
                                View radioGroupView = radioGroup.getChildAt(childIndex);
                                if (radioGroupView instanceof XMWRadioButton) {
                                    XMWRadioButton radioButton = (XMWRadioButton)radioGroupView;
                                    if (((String)radioButton.getAttachData()).equalsIgnoreCase(data)) {
                                        radioButton.setChecked(true);
                                    } else {
                                        radioButton.setChecked(false);
                                    }
                                }
                            }

                        } else if (view instanceof XMWSpinner) {

                            XMWSpinner xmwSpinner = (XMWSpinner) view;
                            String data = (String) headerData.get(elementUid);

                            if (data != null && data.length() > 0 && xmwSpinner.getAttachData() != null) {
                                String[] attachDataArray = (String[])xmwSpinner.getAttachData();
                                if (attachDataArray != null && attachDataArray.length > 0) {
                                    // The loop does not stop at the first match, so the last match
                                    // wins. For attach data ["A","B","a"] and value "a", the
                                    // selection becomes index 2.
                                    for (int i = 0; i < attachDataArray.length; i++) {
                                        if (attachDataArray[i].equalsIgnoreCase(data)) {
                                            xmwSpinner.setSelection(i);
                                        }
                                    }
                                }
                            }

                        } else if (view instanceof XMWCheckBox) {
                            XMWCheckBox xmwCheckBox = (XMWCheckBox)view;
                            String data = (String) headerData.get(elementUid);

                            // "YES", "TRUE" or "1" in any case checks the box and any other value
                            // unchecks it. A null value throws into the per-element catch, leaving
                            // the box as drawn.
                            if (data.equalsIgnoreCase("YES") || data.equalsIgnoreCase("TRUE") || data.equalsIgnoreCase("1")) {
                                xmwCheckBox.setChecked(true);
                            } else {
                                xmwCheckBox.setChecked(false);
                            }
                        }
                    }

                } catch(Exception ex) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
