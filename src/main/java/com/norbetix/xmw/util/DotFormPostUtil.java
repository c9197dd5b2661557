/*
 * Validates, collects and submits the values entered in a form screen drawn from a DotForm
 * definition, then records or forwards the result. A caller passes the form, activity, layout and
 * post to checkTypeOfFormAndSubmit, which stores them in fields and picks a path by form sub-type.
 * submitSimpleForm then runs the mandatory and date checks, raises the per-module document counter
 * and copies each component's value into the post's post and display maps. It then either sends
 * the post over the network or opens the next form as a fragment. Form views are looked up by tag:
 * the element id, or "id:row" for per-row fields. The static dotFormPost is shared by all
 * instances and by getJsonForDraft, and the popup helpers reuse the handler left by the last
 * network submit.
 */
package com.norbetix.xmw.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetix.selranix.polycabsfa.fragments.BalanceConfirmation;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderProductListForm;
import com.norbetix.selranix.polycabsfa.fragments.CreateOrderProductListFormSPA;
import com.norbetix.selranix.polycabsfa.fragments.RMAAddProductsForm;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.xmw.customcomponents.XMWMultiSelectSearch;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selranix.mypolycab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormPostUtil {
    /**
     * Shared by every instance because it is static. checkTypeOfFormAndSubmit overwrites it,
     * submitSimpleForm creates it when null, storeRecentRequest sets it back to null after
     * recording, and getJsonForDraft reads its row count. A second submit before a response
     * arrives replaces it, which is why the response handler keeps its own reference.
     */
    public static DotFormPost dotFormPost;
    /**
     * The form definition, activity and triggering element are set by checkTypeOfFormAndSubmit.
     * They must be in place before submitSimpleForm, storeRecentRequest or the popup helpers run,
     * since those read them from these fields rather than from parameters.
     */
    DotForm dotForm;
    XMWActivity activity;
    private DotFormElement dotFormElement;
    /**
     * Created in submitSimpleForm only when the post goes to the server; showPopup's order button
     * sends with whatever handler the last such submit left here.
     */
    private Handler responseHandler;
    /**
     * These three texts act as result codes. compareDates returns one of them (or ""), and
     * mandatoryCheckDateValidations compares against the same fields with equals, so the wording
     * itself never decides anything.
     */
    String dateToEqualDateFrom = "If dateTo and dateFrom are equal";
    String dateToAfterDateFrom = "If dateTo after than dateFrom";
    String dateToBeforeDateFrom = "If dateTo before dateFrom";


    /**
     * Returns false when one required component is empty, after marking it where the view supports
     * an error. The view is found by using the element id as its tag and is cast by component
     * type, so a view of a different class raises a ClassCastException to the caller. Types not
     * handled below, such as CHECKBOX or LABEL, pass. Some empty cases (search fields,
     * multi-selects, barcode) return false without setting any visible error.
     */
    private boolean mandatoryCheckOfDotFormElement(DotFormElement dotFormElement, XMWActivity activity, XMWLinearLayout mainLayout) {

        String componentType = dotFormElement.getComponentType();
        String formElementId = dotFormElement.getElementId();
        String displayText = dotFormElement.getDisplayText();
        String mandatoryErrorMsg = activity.getResources().getString(R.string.mandatory_error1);

        // One check serves single-line, password and multi-line text, since all three are read as
        // XMWEditText. Only the empty string fails, so a field holding just spaces passes.
        if (componentType.equals("TEXTFIELD") || componentType.equals("TEXTFIELD_PASSWORD") || componentType.equals("TEXTAREA")) {
            XMWEditText dotTextField = (XMWEditText) mainLayout.findViewWithTag(formElementId);
            if (dotTextField.getText().toString().equals("")) {
                dotTextField.setError(mandatoryErrorMsg + " " + displayText);
                return false;
            }

        } else if (componentType.equals("DATE_FIELD")) {
            XMWDateField dotDateField = (XMWDateField) mainLayout.findViewWithTag(formElementId);
            if (dotDateField.getText().toString().equals("")) {
                dotDateField.setError(mandatoryErrorMsg + " " + displayText);
                return false;
            }

        } else if (componentType.equals("TIME_FIELD")) {
            XMWTimeField dotTimeField = (XMWTimeField) mainLayout.findViewWithTag(formElementId);
            if (dotTimeField.getText().toString().equals("")) {
                dotTimeField.setError(mandatoryErrorMsg + " " + displayText);
                return false;
            }

        } else if (componentType.equals("SEARCH_FIELD")) {
            // A search field may be drawn as a spinner, an edit text or a search field, so the
            // check is chosen by the view's runtime class. A view of any other class, or no view,
            // passes.
            View tempView = mainLayout.findViewWithTag(formElementId);

            if (tempView instanceof XMWSpinner) {
                XMWSpinner spinnerComponent = (XMWSpinner) mainLayout.findViewWithTag(formElementId);
                // Positions 0 and 1 both count as no choice here; only a selection at position 2
                // or later passes.
                if (spinnerComponent.getSelectedItemPosition() == 0 || spinnerComponent.getSelectedItemPosition() == 1) {
                    spinnerComponent.setError(mandatoryErrorMsg + " " + displayText);
                    return false;
                }
            } else if (tempView instanceof XMWEditText) {
                XMWEditText editText = (XMWEditText) tempView;
                if (editText != null) {
                    String textValue = editText.getText().toString();
                    if (textValue.length() == 0) {
                        return false;
                    }
                }
            } else if (tempView instanceof XMWSearchField) {
                // The value checked is the entry at the selected position of the attached list. If
                // that lookup throws, the exception is printed and the selected display text is
                // checked instead, so a non-empty label still passes.
                XMWSearchField dotSearchField = (XMWSearchField) tempView;

                int selectedSearchItemIndex = dotSearchField.getSelectedItemPosition();
                String selectedSearchItem = dotSearchField.getSelectedItem().toString();
                // the attached value replaces the display text when it can be read
                String value = selectedSearchItem;
                ArrayList valuesArray = (ArrayList) dotSearchField.getAttachData();
                try {
                    value = (String) valuesArray.get(selectedSearchItemIndex);
                } catch (Exception se) {
                    se.printStackTrace();
                }

                // Fails without setting an error on the view, unlike the text branches.
                if (value.length() == 0) {
                    return false;
                }
            }
        } else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            XMWEditText editText = (XMWEditText) mainLayout.findViewWithTag(formElementId);
            String typedText = editText.getText().toString();
            if (typedText.equals("")) {
                editText.setError(mandatoryErrorMsg + " " + displayText);
                return false;
            }
        } else if (componentType.equals("DROPDOWN")) {
            // Dropdowns are checked by the view's class. XMWDropdown treats index 0 or below as
            // unselected, a spinner only position 0, and an edit text only an empty string.
            // getDotFormElementData treats only an index below 0 as unselected for XMWDropdown, so
            // index 0 is rejected here but would be read as a value there.
            View tempView = mainLayout.findViewWithTag(formElementId);
            if (tempView instanceof XMWDropdown) {
                XMWDropdown dotDropDown = (XMWDropdown) tempView;
                if (dotDropDown.getSelectedIndex() <= 0) {
                    dotDropDown.setError(mandatoryErrorMsg + " " + displayText);
                    return false;
                }
            } else if (tempView instanceof XMWSpinner) {
                XMWSpinner spinnerComponent = (XMWSpinner) tempView;
                if (spinnerComponent.getSelectedItemPosition() == 0) {
                    spinnerComponent.setError(mandatoryErrorMsg + " " + displayText);
                    return false;
                }
            } else if (tempView instanceof XMWEditText) {
                XMWEditText dotTextField = (XMWEditText) tempView;
                if (dotTextField.getText().toString().equals("")) {
                    dotTextField.setError(mandatoryErrorMsg + " " + displayText);
                    return false;
                }
            }

        } else if (componentType.equals("MULTI_SELECT")) {
            // A null or empty selection array fails; no error is set on the view.
            XMWMultiSelect dotMultiSelect = (XMWMultiSelect) mainLayout.findViewWithTag(formElementId);
            if (dotMultiSelect.getSelectedValueItems() == null || dotMultiSelect.getSelectedValueItems().length <= 0) {
                return false;
            }

        } else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            XMWMultiSelectSearch dotMultiSelectSearch = (XMWMultiSelectSearch) mainLayout.findViewWithTag(formElementId);
            if (dotMultiSelectSearch.getSelectedValueItems() == null || dotMultiSelectSearch.getSelectedValueItems().length <= 0) {
                return false;
            }

        } else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            // A missing barcode view passes, because the branch falls through to the final return
            // true. With a view, any non-empty scanned text passes.
            XMWBarcodeEditText barcodeText = (XMWBarcodeEditText) mainLayout.findViewWithTag(formElementId);
            if (barcodeText != null) {
                String textValue = barcodeText.getBarcodeText();
                if (textValue.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            }

        } else if (componentType.equals("FILE_ATTACHMENT")) {

            // Attachment state is read from the element's extended property, not from a view. Only
            // the exact string "File Attached" passes; a null or different value shows a toast
            // built from the display text.
            if (dotFormElement.getExtendedProperty() != null) {
                if (dotFormElement.getExtendedProperty().equals("File Attached")) {
                    return true;
                } else {
                    XmwUtils xmwUtilObj = new XmwUtils();
                    xmwUtilObj.showToast(activity, "Please " + displayText);
                    return false;
                }
            } else {
                XmwUtils xmwUtilObj = new XmwUtils();
                xmwUtilObj.showToast(activity, "Please " + displayText);
                return false;

            }
        }
        // Reached by passing branches and by component types this method does not check.
        return true;
    }


    /**
     * Compares the views tagged NEW_PASSWORD and CONFIRM_PASSWORD by exact string equality, so
     * case and spaces matter. On a mismatch the error is shown on the confirm field. Both views
     * must be in the layout, since their text is read without a null check.
     */
    private boolean checkForPasswordConfirm(DotForm dotForm, XMWActivity activity, XMWLinearLayout mainLayout) {
        XMWEditText etNewPasswordObj = (XMWEditText) mainLayout.findViewWithTag("NEW_PASSWORD");
        XMWEditText etConfirmPasswordObj = (XMWEditText) mainLayout.findViewWithTag("CONFIRM_PASSWORD");

        String newPassord = etNewPasswordObj.getText().toString();
        String confirmPassword = etConfirmPasswordObj.getText().toString();

        if (!newPassord.equals(confirmPassword)) {
            String mandatoryErrorMsg = activity.getResources().getString(R.string.mandatory_error2);
            etConfirmPasswordObj.setError(mandatoryErrorMsg);
            return false;
        }
        return true;
    }

    /**
     * Runs the per-element checks in the order given by sortFormComponents and stops at the first
     * failure, so only one field is marked per attempt. Optional elements are skipped. When the
     * form declares add-row fields those are skipped too, because their values live in per-row
     * entries rather than in the main views. After the elements it checks the table rows in the
     * shared post and, for CHANGE_PASSWORD forms, that the two passwords match.
     */
    public boolean mandatoryCheck(DotForm dotForm, XMWActivity activity, XMWLinearLayout mainLayout) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        String addRowFormElements = dotForm.getAddRowField();

        ArrayList addRowFormElementsArray = null;

        // The add-row string is broken on "$" into the list of ids that the loop tests with
        // contains.
        if (addRowFormElements != null) {
            addRowFormElementsArray = XmwUtils.breakStringTokenAsArrayList(addRowFormElements, "$");
        }

        ArrayList<Object> componentDisplayOrder = DotFormDraw.sortFormComponents(formElements);

        for (int i = 0; i < componentDisplayOrder.size(); ++i) {
            DotFormElement dotFormElement = formElements.get(componentDisplayOrder.get(i));

            String formElementId = dotFormElement.getElementId();

            if (addRowFormElements != null) {
                if (dotFormElement.isOptional() != true && !addRowFormElementsArray.contains(formElementId)) {
                    if (!mandatoryCheckOfDotFormElement(dotFormElement, activity, mainLayout)) {
                        return false;
                    }
                }
            } else if (dotFormElement.isOptional() != true) {
                if (!mandatoryCheckOfDotFormElement(dotFormElement, activity, mainLayout)) {
                    return false;
                }
            }


        }

        // Table checks use the shared static post, which must exist when the form has a table
        // name. That post holds the row count under the table name and one entry per row under
        // "table:index".
        if (dotForm.getTableName() != null && dotForm.getTableName().length() > 0) {
            // With no row count yet, only DOT_FORM_31 is rejected with a toast; any other form
            // returns true here at once.
            if (!dotFormPost.getPostData().containsKey(dotForm.getTableName())) {
                if (dotForm.getFormId().equals("DOT_FORM_31")) {   //If Table Row empty Then Toast
                    XmwUtils xmwUtilObj = new XmwUtils();
                    xmwUtilObj.showToast(activity, "Please add atleast one item");
                    return false;
                } else {
                    return true;
                }
            } else {
                // Rows are numbered from 1, but the scan starts at 0 and runs up to count
                // inclusive, setting the flag if any "table:i" key remains. For example, with
                // count 3 and only "table:2" still present, flag_i becomes 1 and the form passes.
                Integer count = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
                int flag_i=0;
                for (int i = 0; i <= count; i++) {
                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + i)) {
                        flag_i = 1;
                    }
                }

                // Only DOT_FORM_31 insists on at least one remaining row; other forms accept a
                // table whose rows are all gone.
                if (flag_i == 0 && dotForm.getFormId().equals("DOT_FORM_31")) {
                    XmwUtils xmwUtilObj = new XmwUtils();
                    xmwUtilObj.showToast(activity, "Please add atleast one item");
                    return false;
                }
            }
        }
        // Password matching is checked only for CHANGE_PASSWORD forms; the sub-type must not be
        // null here.
        if (dotForm.getFormSubType().equals("CHANGE_PASSWORD")) {
            if (!checkForPasswordConfirm(dotForm, activity, mainLayout)) {
                return false;
            }
        }
        return true;


    }


    /**
     * Entry point for a submit action. It stores the form, post, activity and triggering element
     * in fields so that submitSimpleForm and its handler can reach them, then picks how to submit
     * by sub-type. It returns the filled post, or null when validation failed or when an ADD_ROW
     * table already has rows.
     */
    public DotFormPost checkTypeOfFormAndSubmit(DotForm dotForm, XMWActivity activity, XMWLinearLayout mainLayout, DotFormPost dotFormPost,
                                                HashMap forwardedDataDisplay,
                                                HashMap forwardedDataPost, boolean isSubmitOnServer, DotFormElement dotFormElement) {
        this.dotForm = dotForm;
        // Assigning through this writes the static field, so the post passed here becomes the one
        // every other instance and getJsonForDraft see.
        this.dotFormPost = dotFormPost;
        this.activity = activity;
        this.dotFormElement = dotFormElement;

        Log.e("DotFormPostUtil", "checkTypeOfFormAndSubmit, dotForm.getFormSubType()= " + dotForm.getFormSubType());

        // For ADD_ROW forms, a table that already has rows is submitted without validation or
        // component reading, and null is returned even though submitSimpleForm ran. An empty table
        // goes through the full path with validation, and so does a table view that is missing or
        // of another class, because the exception leads to the same call.
        if (dotForm.getFormSubType().equals("ADD_ROW")) {
            try {
                XMWTableLayout tableLayout = (XMWTableLayout) mainLayout.findViewById(R.id.tableLayout);
                int tableCount = tableLayout.getChildCount();

                if (tableCount > 0) {
                    submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, false, isSubmitOnServer);
                    return null;
                } else {
                    return submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
                }
            } catch (Exception e) {
                return submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
            }
        } else if (dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
            getSameFormRowData(mainLayout);
            Log.v("Debug", "getSameFormRowData  dotFormPost.getDisplayData(): " + dotFormPost.getDisplayData());
            Log.v("Debug", "getSameFormRowData  dotFormPost.getPostData(): " + dotFormPost.getPostData());
            return submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
        } else {
            return submitSimpleForm(mainLayout, forwardedDataDisplay, forwardedDataPost, true, isSubmitOnServer);
        }
    }


    /**
     * Filled by getSameFormRowData from the row entries of the post, one entry per ordered row.
     */
    ArrayList<OrderDetails> createdOrder;

    /**
     * Plain holder of a product, quantity, SKU and unit for one row; its getters and setters do no
     * conversion or checks.
     */
    public class OrderDetails{
         String product;
         String quantity;
         String SKU;
        String Unit;

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSKU() {
            return SKU;
        }

        public void setSKU(String SKU) {
            this.SKU = SKU;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            Unit = unit;
        }
    }

    /**
     * Works in two passes. The first collects the add-row elements in display order and, for each
     * row index from 1 to count whose "table:i" entry still exists, reads the view tagged
     * "elementId:i" into the post under that key. The second rebuilds createdOrder from the post
     * keys UNIT:i, PRODUCT:i, QUANT:i and MTNR_DESC:i. Any exception, including unboxing a missing
     * row count, is printed and ends only that pass.
     */
    private void getSameFormRowData(XMWLinearLayout mainLayout) {
        try {
            HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
            ArrayList<Object> componentDisplayOrder = DotFormDraw.sortFormComponents(formElements);
            ArrayList<Object> addRowFormElementsArray = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(),
                    "$");
            ArrayList<DotFormElement> addRowDotFormElements = new ArrayList<DotFormElement>();

            // A fresh list on every call, so orders from an earlier call never carry over.
            createdOrder=new ArrayList<OrderDetails>();

            for (Object obj : componentDisplayOrder) {
                DotFormElement dotFormElement = formElements.get(obj);
                if (addRowFormElementsArray.contains(dotFormElement.getElementId())) {
                    addRowDotFormElements.add(dotFormElement);
                }
            }

            // Deleted rows leave gaps in the numbering. With count 3 and row 2 removed, only
            // indexes 1 and 3 are read, and their keys keep those numbers.
            Integer count = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
            for (int i = 1; i <= count; ++i) {
                for (DotFormElement tempDotFormElement : addRowDotFormElements) {
                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + i)) {
                        getSameFormElementData(tempDotFormElement, tempDotFormElement.getElementId() + ":" + i, mainLayout);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (createdOrder.size()>0)createdOrder=new ArrayList<OrderDetails>();

        try {
            Integer count = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());

            HashMap postData = dotFormPost.getPostData();
            // The list is built only when the count is above 1; with a single row it stays empty.
            // For example, count 2 with both rows present yields two OrderDetails.
            if (count>1){
                for (int i = 1; i <= count; ++i) {
                    if (dotFormPost.getPostData().containsKey(dotForm.getTableName() + ":" + i)) {
                        OrderDetails order=new OrderDetails();
                        order.setUnit((String) postData.get("UNIT"+":"+i));
                        order.setProduct((String) postData.get("PRODUCT"+":"+i));
                        order.setQuantity((String) postData.get("QUANT"+":"+i));
                        order.setSKU((String) postData.get("MTNR_DESC"+":"+i));
                        createdOrder.add(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads one per-row view found by the row key and writes its text to both the post map and the
     * display map under that same key. Only TEXTFIELD, LABEL and SEARCH_FIELD are read. Any other
     * type, or a missing search view, stores an empty string over what was there.
     */
    private void getSameFormElementData(DotFormElement dotFormElement, String key, XMWLinearLayout mainLayout) {
        String value = "";

        String componentType = dotFormElement.getComponentType().toString();

        Log.v("Debug", "getSameFormElementData componentType:  " + componentType);

        System.out.println(mainLayout.getTag());
        // TEXTFIELD and LABEL views are used without a null check, so a missing row view throws,
        // and the caller's catch ends the row copy.
        if (componentType.equals("TEXTFIELD")) {
            XMWEditText textFieldObj = (XMWEditText) mainLayout.findViewWithTag(key);
            value = textFieldObj.getText().toString();
        } else if (componentType.equals("LABEL")) {
            XMWLabel labelObj = (XMWLabel) mainLayout.findViewWithTag(key);
            value = labelObj.getText().toString();
        } else if (componentType.equals("SEARCH_FIELD")) {
            XMWTextView searchFieldObj = (XMWTextView) mainLayout.findViewWithTag(key);
            if (searchFieldObj != null) {
                value = searchFieldObj.getText().toString();
            }
        }

        Log.v("Debug", "getSameFormElementData key:  " + key);
        Log.v("Debug", "getSameFormElementData value:  " + value);

        dotFormPost.getPostData().put(key, value);
        dotFormPost.getDisplayData().put(key, value);

    }


    /**
     * Validates when isGetFormComponentData is true, then fills the post and either sends it
     * (isSubmitOnServer) or opens the form named by the triggering element. Returns the post on
     * success and null when a check failed. On success the document counter is raised first, even
     * for view-only forms that return early.
     */
    public DotFormPost submitSimpleForm(XMWLinearLayout mainLayout, final HashMap forwardedDataDisplay,
                                        final HashMap forwardedDataPost, boolean isGetFormComponentData,
                                        boolean isSubmitOnServer) {

        boolean submitToProceed = false;
        // Date checks run only after the mandatory checks pass, so at most one kind of message
        // appears per attempt.
        if (isGetFormComponentData) {
            submitToProceed = mandatoryCheck(dotForm, activity, mainLayout);
            if (submitToProceed) {
                submitToProceed = mandatoryCheckDateValidations(dotForm, activity, mainLayout);
            }

        } else {
            // Callers that skip component reading also skip all validation; ADD_ROW with existing
            // rows takes this route.
            submitToProceed = true;
        }

        if (submitToProceed) {
            // The counter is raised before it is copied into the post, so the post carries the new
            // value: a counter at 41 becomes 42, and the post's max doc id is 42.
            incrementMaxDocId();
            if (dotFormPost == null) {
                dotFormPost = new DotFormPost();
            }

            dotFormPost.setAdapterId(dotForm.getSubmitAdapterId());
            dotFormPost.setDocId(dotForm.getFormId());
            dotFormPost.setDocDesc(dotForm.getFormHeader());
            dotFormPost.setAdapterType(dotForm.getAdapterType());
            dotFormPost.setModuleId(ClientVariable.currentModuleContext());
            dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

            //If no tableRows are created, add 1 row by default if the form has a table
            if (dotForm.getTableName() != null && dotForm.getTableName().length() > 0) {
                // Both maps get "table:1" = "row added" and a count of 1, so later row-count reads
                // find index 1.
                if (dotFormPost.getPostData().get(dotForm.getTableName()) == null) {
                    dotFormPost.getPostData().put(dotForm.getTableName() + ":1", "row added");
                    dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(1));
                    dotFormPost.getDisplayData().put(dotForm.getTableName() + ":1", "row added");
                    dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(1));
                }
            }

            // View-direct sub-types return the post with its header fields set but without reading
            // any component or contacting the server.
            if (dotForm.getFormSubType().equals("VIEW_DIRECT")) {
                return dotFormPost;
            } else if (dotForm.getFormSubType().equals("VIEW_DIRECT_EDIT")) {
                return dotFormPost;
            }

            // An empty key means component values are stored under their plain element ids.
            if (isGetFormComponentData) {
                getFormComponentData("", dotForm, activity, mainLayout, dotFormPost, forwardedDataDisplay, forwardedDataPost, false);
            }

            if (isSubmitOnServer) {

                // The handler keeps its own reference because the static post may be replaced or
                // cleared by another submit before the response arrives.
                final DotFormPost sentPost = dotFormPost;
                responseHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        try {
                            // what 0 records the request with empty tracker, status and message.
                            // what 1 carries the network helper, and the type of its response data
                            // decides between the document dialog and a report fragment.
                            if (msg.what == 0) {
                                storeRecentRequestFor(sentPost, null);
                            } else if (msg.what == 1) {
                                NetworkHelperImpl responseHelper = (NetworkHelperImpl) msg.obj;
                                String dialogMessage = "";
                                if (responseHelper.getResponseData() instanceof DocPostResponse) {
                                    DocPostResponse postResponse = (DocPostResponse) responseHelper.getResponseData();

                                    Log.v("Debug", "postResponse:  " + postResponse.toJSON().toString());
                                    StringBuffer message = new StringBuffer();
                                    try {
                                        String msgRecd = postResponse.getSubmittedMessage();
                                        // A "$"-separated message becomes a numbered list,
                                        // skipping tokens equal to "null" in any case:
                                        // "Saved$null$Sent" becomes "1. Saved\n2. Sent\n". A
                                        // message without "$" is shown as it is.
                                        if (msgRecd.indexOf("$") != -1) {
                                            Log.v("Debug", "Message recd: " + msgRecd);
                                            StringTokenizer tokenizedMsg = new StringTokenizer(msgRecd, "$");
                                            int count = 1;
                                            while (tokenizedMsg.hasMoreTokens()) {
                                                String tempWord = tokenizedMsg.nextToken();
                                                if (!tempWord.equalsIgnoreCase("null")) {
                                                    message.append((count) + ". " + tempWord + "\n");
                                                    ++count;
                                                }
                                            }
                                        } else {
                                            message.append(msgRecd);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Status "1" or "s" in any case, with a tracker number, shows
                                    // "Doc Number : " plus that number. Success without a tracker
                                    // number leaves the text empty, and any other status sets it
                                    // to null.
                                    if (postResponse.getSubmitStatus().equalsIgnoreCase("1") || postResponse.getSubmitStatus().equalsIgnoreCase("s")) {
                                        if (postResponse.getTrackerNumber() != null) {
                                            dialogMessage = "Doc Number : " + postResponse.getTrackerNumber();

                                        }
                                    } else {
                                        dialogMessage = null;
                                    }
                                    storeRecentRequestFor(sentPost, postResponse);
                                    // DOT_FORM_1 uses the change-password dialog, whose success
                                    // flag is true only for status "1", so an "s" status is shown
                                    // with the flag false there.
                                    if (dotForm.getFormId().equals("DOT_FORM_1")) {
                                        if (postResponse.getSubmitStatus().equalsIgnoreCase("1") ) {
                                            ClientConstants.XMW_UTIL.showChangePasswordConfirmationDialog(activity, message.toString(), "Change Password", true);
                                        } else {
                                            ClientConstants.XMW_UTIL.showChangePasswordConfirmationDialog(
                                                    activity, message.toString(), "Change Password", false);
                                        }
                                    } else {
                                        ClientConstants.XMW_UTIL.showDialog(activity, message.toString(), true,true, dialogMessage);
                                    }
                                } else if (responseHelper.getResponseData() instanceof ReportPostResponse) {
                                    ReportPostResponse postResponse = (ReportPostResponse) responseHelper.getResponseData();
                                    // The fragment for a report is chosen by ClientConstants from
                                    // the sent post's adapter id and data. The back-stack name is
                                    // the current time in milliseconds, so each report screen is a
                                    // separate entry.
                                    XMWFragment blankFragment = ClientConstants.getClassNameForReport(
                                            sentPost.getAdapterId(), sentPost, forwardedDataDisplay, forwardedDataPost, postResponse, activity);
                                    // Only BalanceConfirmation is added with a tag, so it alone
                                    // can be found later by XmwcsConstant.tagBalanceConfirmation.
                                    if (blankFragment instanceof BalanceConfirmation) {
                                        activity.getSupportFragmentManager()
                                                .beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                .add(R.id.menu_detail_container, blankFragment,XmwcsConstant.tagBalanceConfirmation)
                                                // /add to back stack so user can
                                                // navigate
                                                .addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                                    } else {
                                        activity.getSupportFragmentManager()
                                                .beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                                .add(R.id.menu_detail_container, blankFragment)
                                                // /add to back stack so user can
                                                // navigate
                                                .addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // SUBMIT forms go out as FOR_CHANGE_PASSWORD or FOR_SUBMIT; every other form type
                // is sent as FOR_REPORT after the cache flag is set.
                if (dotForm.getFormType().equals("SUBMIT")) {
                    if (dotForm.getFormSubType().equals("CHANGE_PASSWORD")) {
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_CHANGE_PASSWORD", dotFormPost,
                                activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    } else {
                        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT",
                                dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    }
                } else {
                    addCachePolicy(dotFormPost, dotForm);
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost,
                            activity, XmwcsConstant.SERVICE_URL, responseHandler);
                }
            } else {
                // Without a server call, the triggering element's depended component value names
                // the next form and is passed on as FORM_ID. A null or empty value, or one of the
                // three listed ids, opens nothing. dotFormElement must be non-null on this path.
                HashMap<String,Object> map = new HashMap<String, Object>();

                Log.e("DotFormPostUtil","dotFormElement.getDependedCompValue() = "+dotFormElement.getDependedCompValue());

                if (dotFormElement.getDependedCompValue() != null && dotFormElement.getDependedCompValue().length() > 0
                        && !dotFormElement.getDependedCompValue().equals("DOT_FORM_2_FSE_ATT_CHECKOUT")
                        && !dotFormElement.getDependedCompValue().equals("DOT_FORM_2_FSE_ATT_WEEKLY_OFF")
                        && !dotFormElement.getDependedCompValue().equals("DOT_FORM_2_FSE_ATT_LEAVE")) {
                    map.put("FORM_ID",dotFormElement.getDependedCompValue());

                    // DOT_FORM_31, DOT_FORM_31_SPA and DOT_FORM_RMA get their own fragment
                    // classes; any other id opens a SimpleDotForm tagged with that id. Each
                    // receives the same post and forwarded maps.
                    if (dotFormElement.getDependedCompValue().equals("DOT_FORM_31")) {

                        CreateOrderProductListForm createOrderProductList = new CreateOrderProductListForm(dotFormPost, forwardedDataDisplay, forwardedDataPost, map);
                        activity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                .add(R.id.menu_detail_container, createOrderProductList,"CreateOrderProductListForm")
                                .addToBackStack(dotFormElement.getDependedCompValue()).commitAllowingStateLoss();

                    } else if (dotFormElement.getDependedCompValue().equals("DOT_FORM_31_SPA")) {
                        CreateOrderProductListFormSPA createOrderProductListSPA = new CreateOrderProductListFormSPA(dotFormPost, forwardedDataDisplay, forwardedDataPost, map,false);
                        activity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                .add(R.id.menu_detail_container, createOrderProductListSPA,"CreateOrderProductListFormSPA")
                                .addToBackStack(dotFormElement.getDependedCompValue()).commitAllowingStateLoss();

                    }else if (dotFormElement.getDependedCompValue().equals("DOT_FORM_RMA")) {
                        RMAAddProductsForm rmaAddProductsFormObj = new RMAAddProductsForm(dotFormPost, forwardedDataDisplay, forwardedDataPost, map);
                        activity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                .add(R.id.menu_detail_container, rmaAddProductsFormObj,"RMAAddProductsForm")
                                .addToBackStack("RMAAddProductsForm").commitAllowingStateLoss();

                    } else {
                        SimpleDotForm simpleDotFormObj = new SimpleDotForm(dotFormPost, forwardedDataDisplay, forwardedDataPost, map);
                        activity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                                .add(R.id.menu_detail_container , simpleDotFormObj,dotFormElement.getDependedCompValue())
                                .addToBackStack(dotFormElement.getDependedCompValue()).commitAllowingStateLoss();
                    }

                }
            }

            Log.e("DotFormPostUtil","dotFormPost = "+dotFormPost.toJSON());
            return dotFormPost;
        }

        // Reached only when a validation check failed.
        return null;
    }

    /**
     * Copies each component's value into the post under elementId + key, and into the forward maps
     * under the plain id. With add-row fields declared, those fields and buttons are skipped;
     * without them, buttons and file attachments are skipped. removeDataFromFields also clears the
     * views it reads, where getDotFormElementData supports that.
     */
    public void getFormComponentData(String key, DotForm dotForm, XMWActivity activity, XMWLinearLayout mainLayout, DotFormPost dotFormPost,
                                     HashMap forwardedDataDisplay, HashMap forwardedDataPost, boolean removeDataFromFields) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();

        ArrayList<Object> componentDisplayOrder = DotFormDraw.sortFormComponents(formElements);

        String addRowFormElements = dotForm.getAddRowField();

        ArrayList addRowFormElementsArray = null;

        if (addRowFormElements != null) {
            addRowFormElementsArray = XmwUtils.breakStringTokenAsArrayList(addRowFormElements, "$");
        }

        for (int i = 0; i < componentDisplayOrder.size(); ++i) {
            DotFormElement dotFormElement = formElements.get(componentDisplayOrder.get(i));
            String formElementId = dotFormElement.getElementId();

            if (addRowFormElements != null) {
                if (!addRowFormElementsArray.contains(formElementId)) {

                    if (dotFormElement.getComponentType().equals("BUTTON")) {
                        continue;
                    }

                    String[] dotFormElementData = getDotFormElementData(activity, dotFormElement, mainLayout, removeDataFromFields);
                    String componentValue = dotFormElementData[0];
                    String componentDisplayValue = dotFormElementData[1];

                    // A null value means nothing was selected, so no entry is written and any
                    // earlier value under that key stays in the post.
                    if (componentValue != null) {
                        try {
                            dotFormPost.getPostData().put(dotFormElement.getElementId() + key, componentValue);
                            dotFormPost.getDisplayData().put(dotFormElement.getElementId() + key, componentDisplayValue);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Forwarding needs both maps and always uses the plain element id, so
                        // calls with different keys write the same forwarded entry.
                        if (dotFormElement.isUseForward() && forwardedDataDisplay != null && forwardedDataPost != null) {
                            forwardedDataDisplay.put(dotFormElement.getElementId(), componentDisplayValue);
                            forwardedDataPost.put(dotFormElement.getElementId(), componentValue);
                        }
                    }
                }
            } else {
                if (dotFormElement.getComponentType().equals("BUTTON") || dotFormElement.getComponentType().equals("FILE_ATTACHMENT")) {
                    continue;
                }
                String[] dotFormElementData = getDotFormElementData(activity, dotFormElement, mainLayout, removeDataFromFields);
                String componentValue = dotFormElementData[0];
                String componentDisplayValue = dotFormElementData[1];

                if (componentValue != null) {
                    try {
                        dotFormPost.getPostData().put(dotFormElement.getElementId() + key, componentValue);
                        dotFormPost.getDisplayData().put(dotFormElement.getElementId() + key, componentDisplayValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (dotFormElement.isUseForward() && forwardedDataDisplay != null && forwardedDataPost != null) {
                        forwardedDataDisplay.put(dotFormElement.getElementId(), componentDisplayValue);
                        forwardedDataPost.put(dotFormElement.getElementId(), componentValue);
                    }
                }


            }
        }
    }

    /**
     * Returns a pair: index 0 is the value to post and index 1 the text to display. Both start as
     * "", so a type not handled here yields two empty strings, while a pair of nulls marks an
     * unselected dropdown or spinner. The view found by the element id is cast to the class
     * expected for the type.
     */
    public String[] getDotFormElementData(XMWActivity activity, DotFormElement dotFormElement, XMWLinearLayout mainLayout, boolean removeDataFromFields) {
        String componentType = dotFormElement.getComponentType();
        String formElementId = dotFormElement.getElementId();
        String[] returnValue = new String[2];
        // The extended property USE chooses what a dropdown or multi-select posts: the default
        // PARAMCODE posts the underlying values, and PARAMNAME posts the display text.
        String use = "PARAMCODE";
        if (dotFormElement.getExtendedPropertyMap() != null && dotFormElement.getExtendedPropertyMap().get("USE") != null) {
            use = (String) dotFormElement.getExtendedPropertyMap().get("USE");
        }
        String componentValue = "";
        String componentDisplayValue = "";

        if (componentType.equals("TEXTFIELD") || componentType.equals("TEXTFIELD_PASSWORD")) {
            XMWEditText dotTextField = (XMWEditText) mainLayout.findViewWithTag(formElementId);
            String tempVal = dotTextField.getText().toString();
            componentDisplayValue = tempVal;
            componentValue = tempVal;
            if (removeDataFromFields) {
                dotTextField.setText("");
            }

        } else if (componentType.equals("TEXTAREA")) {
            XMWEditText dotTextField = (XMWEditText) mainLayout.findViewWithTag(formElementId);
            // The text is HTML-encoded before posting and display, so "a<b" becomes "a&lt;b".
            componentValue = TextUtils.htmlEncode(dotTextField.getText().toString());
            componentDisplayValue = componentValue;
            if (removeDataFromFields) {
                dotTextField.setText("");
            }

        } else if (componentType.equals("DATE_FIELD")) {
            XMWDateField dotDateField = (XMWDateField) mainLayout.findViewWithTag(formElementId);
            componentValue = dotDateField.getText().toString();
            componentDisplayValue = dotDateField.getText().toString();
            if (removeDataFromFields) {
                dotDateField.setText("");
            }

        } else if (componentType.equals("TIME_FIELD")) {
            XMWTimeField dotTimeField = (XMWTimeField) mainLayout.findViewWithTag(formElementId);
            componentDisplayValue = dotTimeField.getText().toString();
            // Attached data, when present, is posted instead of the shown time, while the shown
            // text remains the display value.
            if (dotTimeField.getAttachData() != null) {
                componentValue = (String) dotTimeField.getAttachData();
            } else {
                componentValue = componentDisplayValue;
            }
            if (removeDataFromFields) {
                dotTimeField.setText("");
            }

        } else if (componentType.equals("DROPDOWN")) {
            View tempView = mainLayout.findViewWithTag(formElementId);

            if (tempView instanceof XMWDropdown) {
                XMWDropdown dotDropDown = (XMWDropdown) tempView;
                // Only an index below 0 counts as unselected here, so index 0 is read as a value.
                if (dotDropDown.getSelectedIndex() < 0) {
                    componentValue = null;
                    componentDisplayValue = null;
                } else {
                    if (use.equals("PARAMNAME")) {
                        componentValue = dotDropDown.getSelectedDisplayText().trim();
                        componentDisplayValue = dotDropDown.getSelectedDisplayText().trim();
                    } else {
                        componentValue = dotDropDown.getSelectedValue().trim();
                        componentDisplayValue = dotDropDown.getSelectedDisplayText().trim();
                    }
                }
                if (removeDataFromFields) {
                    dotDropDown.unsetSelectedItemsIndex();
                }
            } else if (tempView instanceof XMWSpinner) {
                XMWSpinner spinnerComponent = (XMWSpinner) tempView;
                int selectedSpinnerItemIndex = spinnerComponent.getSelectedItemPosition();

                // Position 0 is the unselected entry. For other positions the value comes from the
                // attached String array at the same index, so that array must line up with the
                // spinner's items: position 2 posts array element 2 and shows item 2's text.
                if (selectedSpinnerItemIndex == 0) {
                    componentValue = null;
                    componentDisplayValue = null;
                } else {

                    String selectedSpinnerItem = spinnerComponent.getSelectedItem().toString();
                    String value = ((String[]) spinnerComponent.getAttachData())[selectedSpinnerItemIndex];
                    componentDisplayValue = selectedSpinnerItem;
                    componentValue = value;

                    //store product in selected profile
                    if (dotForm != null && dotForm.getFormId().equals("DOT_FORM_3")) {
                        // On DOT_FORM_3 the chosen text is also stored through
                        // DotFormDraw.storeProduct each time the form is read.
                        DotFormDraw.storeProduct(activity, componentDisplayValue);
                    }
                }
                if (removeDataFromFields) {
                    spinnerComponent.setSelection(0);
                }
            } else if (tempView instanceof XMWEditText) {
                XMWEditText dotTextField = (XMWEditText) tempView;
                String tempVal = dotTextField.getText().toString();
                componentDisplayValue = tempVal;
                componentValue = tempVal;
                if (removeDataFromFields) {
                    dotTextField.setText("");
                }
            }
        } else if (componentType.equals("CHECKBOX")) {
            XMWCheckBox dotCheckBox = (XMWCheckBox) mainLayout.findViewWithTag(formElementId);
            // Posts "true" or "false" and displays the checkbox label rather than its state; the
            // box is not cleared by removeDataFromFields.
            componentValue = "" + dotCheckBox.isChecked();
            componentDisplayValue = dotCheckBox.getText().toString();
        } else if (componentType.equals("CHECKBOX_GROUP")) {

            // Param codes come from the first entry of the element's master values. Each box is
            // found by the tag "elementId_code" and its state is stored under the code, so codes A
            // and B give a JSON object mapping A and B to their booleans. An exception stops the
            // loop and keeps the entries already added.
            String[] paramCodeArray = (String[]) ((ArrayList) (DotFormDraw.getMasterValueForComponent(dotFormElement.getElementId(),
                    dotFormElement.getMasterValueMapping()))).get(0);
            JSONObject jsonForCheckboxGroup = new JSONObject();
            try {
                for (int i = 0; i < paramCodeArray.length; ++i) {
                    XMWCheckBox cbObj = (XMWCheckBox) mainLayout.findViewWithTag(formElementId + "_" + paramCodeArray[i]);
                    jsonForCheckboxGroup.put(paramCodeArray[i], cbObj.isChecked());
                }
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
            }
            componentValue = jsonForCheckboxGroup.toString();
            componentDisplayValue = componentValue;
        } else if (componentType.equals("LABEL")) {
            View tempView = mainLayout.findViewWithTag(formElementId);
            // The attached value is posted when set, else the shown text, for both text views and
            // edit texts; a view of another class leaves both values empty.
            if (tempView instanceof XMWTextView) {
                XMWTextView dotTextField = (XMWTextView) mainLayout.findViewWithTag(formElementId);
                componentDisplayValue = dotTextField.getText().toString();
                if (dotTextField.getAttachData() != null) {
                    componentValue = (String) dotTextField.getAttachData();
                } else {
                    componentValue = componentDisplayValue;
                }
            } else if (tempView instanceof XMWEditText) {
                XMWEditText dotTextField = (XMWEditText) mainLayout.findViewWithTag(formElementId);
                componentDisplayValue = dotTextField.getText().toString();
                if (dotTextField.getAttachData() != null) {
                    componentValue = (String) dotTextField.getAttachData();
                } else {
                    componentValue = componentDisplayValue;
                }
            }

        } else if (componentType.equals("RADIO_GROUP")) {
            XMWRadioGroup radioButtons = (XMWRadioGroup) mainLayout.findViewWithTag(formElementId);
            int selectedItemId = radioButtons.getCheckedRadioButtonId();
            // With no checked button, both values stay empty strings rather than null, so the
            // element is still written to the post.
            if (selectedItemId > -1) {
                XMWRadioButton checkedRadioButton = (XMWRadioButton) radioButtons.findViewById(selectedItemId);
                componentDisplayValue = checkedRadioButton.getText().toString();
                componentValue = (String) checkedRadioButton.getAttachData();
            }

        } else if (componentType.equals("SEARCH_FIELD")) {
            XMWSearchField dotSearchField = (XMWSearchField) mainLayout.findViewWithTag(formElementId);

            int selectedSearchItemIndex = dotSearchField.getSelectedItemPosition();
            String selectedSearchItem = dotSearchField.getSelectedItem().toString();
            String value = "";
            // The posted value is the attached list entry at the selected position. If it cannot
            // be read the value stays "", while the display text is still the selected item.
            ArrayList valuesArray = (ArrayList) dotSearchField.getAttachData();
            try {
                value = (String) valuesArray.get(selectedSearchItemIndex);
            } catch (Exception se) {
                se.printStackTrace();
            }

            componentDisplayValue = selectedSearchItem;
            componentValue = value;

            if (removeDataFromFields) {
                dotSearchField.setSelection(0);
            }

        } else if (componentType.equals("MULTI_SELECT")) {
            // Selections from both multi-select types are passed through
            // XmwUtils.convertStringArrayToJSONArray, and the result's toString text is what gets
            // posted and displayed.
            XMWMultiSelect dotMultiSelect = (XMWMultiSelect) mainLayout.findViewWithTag(formElementId);
            String[] displayText = dotMultiSelect.getSelectedDisplayItems();
            String[] valueText = dotMultiSelect.getSelectedValueItems();
            if (use.equals("PARAMNAME")) {
                componentDisplayValue = XmwUtils.convertStringArrayToJSONArray(displayText).toString();
                componentValue = XmwUtils.convertStringArrayToJSONArray(displayText).toString();
            } else {
                componentDisplayValue = XmwUtils.convertStringArrayToJSONArray(displayText).toString();
                componentValue = XmwUtils.convertStringArrayToJSONArray(valueText).toString();
            }

        } else if (componentType.equals("MULTI_SELECT_SEARCH")) {
            XMWMultiSelectSearch dotMultiSelectSearch = (XMWMultiSelectSearch) mainLayout.findViewWithTag(formElementId);
            String[] displayText = dotMultiSelectSearch.getSelectedDisplayItems();
            String[] valueText = dotMultiSelectSearch.getSelectedValueItems();

            if (use.equals("PARAMNAME")) {
                componentDisplayValue = XmwUtils.convertStringArrayToJSONArray(displayText).toString();
                componentValue = XmwUtils.convertStringArrayToJSONArray(displayText).toString();
            } else {
                componentDisplayValue = XmwUtils.convertStringArrayToJSONArray(displayText).toString();
                componentValue = XmwUtils.convertStringArrayToJSONArray(valueText).toString();
            }
        } else if (componentType.equals("EDIT_SEARCH_FIELD")) {
            XMWEditText dotTextField = (XMWEditText) mainLayout.findViewWithTag(formElementId);
            String tempVal = dotTextField.getText().toString();
            componentDisplayValue = tempVal;
            componentValue = tempVal;
            if (removeDataFromFields) {
                dotTextField.setText("");
            }
        } else if (componentType.equals("BARCODE_SCAN_FIELD")) {
            // A missing barcode view leaves both values as empty strings instead of failing.
            XMWBarcodeEditText barcodeText = (XMWBarcodeEditText) mainLayout.findViewWithTag(formElementId);
            if (barcodeText != null) {
                String textValue = barcodeText.getBarcodeText();
                componentDisplayValue = textValue;
                componentValue = textValue;
            }
        }


        returnValue[0] = componentValue;
        returnValue[1] = componentDisplayValue;

        return returnValue;
    }


    /**
     * Raises the current module's max doc id by one and saves the new number for the logged-in
     * user through MaxDocNoUtils. activity must be set, since it is passed to MaxDocNoUtils.
     */
    private void incrementMaxDocId() {
        ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext())
                        .getMAX_DOC_ID_CREATED() + 1);
        MaxDocNoUtils maxDocNoUtilsObj = new MaxDocNoUtils(activity);
        maxDocNoUtilsObj.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_USER_LOGIN().getUserName(), new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getMAX_DOC_ID_CREATED()));
    }

    /**
     * Stores the shared post as a recent request for the logged-in user and module, keyed by the
     * post's max doc id. replaceDocId first deletes the record with that id. With a response, its
     * tracker number, status and message are stored; without one, empty strings. The shared post
     * is then set to null; a Throwable is printed and leaves the post as it was.
     */
    public void storeRecentRequest(DocPostResponse postResponse, boolean replaceDocId) {
        try {
            if (replaceDocId) {
                RecentRequestDB.getInstance(activity).deleteData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN()
                                .getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN()
                                .getModuleId(), dotFormPost.getMaxDocId());
            }
            if (postResponse != null) {
                RecentRequestDB.getInstance(activity).putRecentRequestData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN()
                                .getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN()
                                .getModuleId(), dotFormPost.getMaxDocId(), postResponse.getTrackerNumber(),
                        postResponse.getSubmitStatus(), postResponse.getSubmittedMessage(), dotForm.getFormType(),
                        dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            } else {
                RecentRequestDB.getInstance(activity).putRecentRequestData(
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN()
                                .getUserName(),
                        ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN()
                                .getModuleId(), dotFormPost.getMaxDocId(), "", "", "", dotForm.getFormType(),
                        dotForm.getFormId(), dotFormPost, dotForm.getScreenHeader());
            }

            dotFormPost = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Records the given post, then puts back the shared post when it belonged to another form.
     */
    private void storeRecentRequestFor(DotFormPost sentPost, DocPostResponse postResponse) {
        // Swaps the request's own post into the shared field, because storeRecentRequest reads
        // from there. If another post had replaced the shared one meanwhile, it is put back
        // afterwards. If it was the same post, the field stays null as storeRecentRequest left it.
        DotFormPost current = dotFormPost;
        dotFormPost = sentPost;
        storeRecentRequest(postResponse, false);
        if (current != sentPost) {
            dotFormPost = current;
        }
    }


    /**
     * Shows a centred, focusable popup with a message, an optional stock table built from the
     * feedback's T_DISPLAY rows, and two buttons labelled by the caller. Each row is expected to
     * be a JSONObject; a row that is not one, or that fails to render, is skipped.
     */
    void showPopup(String Msg, final HashMap<String, ArrayList<Object>> orderCheckFeedback,String buttonText1,String buttonText2) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View pop = inflater.inflate(
                R.layout.xmw_product_avalibility_layout,
                (ViewGroup) activity.findViewById(R.id.parent_Layout));

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // The size in pixels leaves margins around the screen: on a 1080 by 1920 display the popup
        // is 980 by 1770.
        final PopupWindow popup=new PopupWindow(pop, width - 100, height - 150, true);
                popup.showAtLocation(pop,
                        Gravity.CENTER, 0, 0);

        LinearLayout stockAvability = (LinearLayout) pop.findViewById(R.id.stockAvability);

        // With null feedback, or none under T_DISPLAY, only the message and buttons are shown.
        if (orderCheckFeedback != null) {
            if (orderCheckFeedback.get("T_DISPLAY") != null) {
                ArrayList<Object> tDisplayArray = orderCheckFeedback.get("T_DISPLAY");

                // Offer columns appear only if at least one row has free goods. Header and rows
                // hide the same two columns, so they stay aligned.
                boolean isOfferAvablity = anyOffersAvailable(tDisplayArray);
                addPopupTableHeader(stockAvability, isOfferAvablity);

                for (int i = 0; i < tDisplayArray.size(); i++) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = (JSONObject) tDisplayArray.get(i);
                        addPopupTableRow(stockAvability, jsonObj, isOfferAvablity);
                    } catch (Exception e) {
                    }
                }
            }
        }

        TextView responseMsg = (TextView) pop.findViewById(R.id.responseMsg);
        responseMsg.setText(Msg);

        // The first button's label comes from the caller and also selects its action in the
        // listener below.
        final Button orderButton = (Button) pop.findViewById(R.id.order);
        orderButton.setText(buttonText1);
        orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only the label "Yes" triggers a send: it re-sends the shared post as FOR_SUBMIT
                // with a fixed adapter id, through the handler left by the last server submit. Any
                // other label just closes the popup.
                if (orderButton.getText().equals("Yes")) {

                    dotFormPost.setAdapterId("ADT_SAP_FORM_3");
                    ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT",
                            dotFormPost, activity, XmwcsConstant.SERVICE_URL, responseHandler);
                    popup.dismiss();
                } else
                    popup.dismiss();

            }
        });
        final Button closeButton = (Button) pop.findViewById(R.id.close);
        closeButton.setText(buttonText2);

        // Both branches only dismiss the popup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeButton.getText().equals("No")) {
                    popup.dismiss();

                } else
                    popup.dismiss();
            }
        });
    }

    /**
     * Returns true when any row's freeGoodQuantity parses to a number above zero. Rows that are
     * not JSON objects, lack the key or hold non-numeric text are ignored. For rows "0" and "2.5"
     * the result is true; for "0" and "abc" it is false.
     */
    boolean anyOffersAvailable(ArrayList<Object> tDisplayArray) {
        boolean isOfferAvablity = false;
        for (int i = 0; i < tDisplayArray.size(); i++) {
            JSONObject  jsonObj;
            try {
                jsonObj = (JSONObject) tDisplayArray.get(i);
                float freeQty = Float.valueOf(jsonObj.getString("freeGoodQuantity"));
                if(freeQty > 0) {
                    isOfferAvablity = true;
                }
            } catch (Exception e) {
            }
        }
        return isOfferAvablity;
    }

    /**
     * Inflates the same row layout used for data rows and fills it with fixed column titles in
     * black, so the header matches the data columns.
     */
    void addPopupTableHeader(LinearLayout stockAvability,boolean isOfferAvablity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View addView = inflater.inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout productTabel = (TableLayout) addView.findViewById(R.id.productTabel);
        TableRow productRow = (TableRow) addView.findViewById(R.id.productRow);
        productRow.setLayoutParams(new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView materialCode = (TextView) addView
                .findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) addView
                .findViewById(R.id.materialDesc);
        TextView stockQty = (TextView) addView.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) addView.findViewById(R.id.userQuantity);
        TextView remark = (TextView) addView.findViewById(R.id.offerMessage);
        TextView freeGoods = (TextView) addView.findViewById(R.id.freeGoodQuantity);
        materialCode.setText("Material Code");
        materialCode.setTextColor(Color.parseColor("#000000"));
        materialDesc.setText("Material Desc.");
        stockQty.setText("Stock Qty");
        userQuantity.setText("Order Qty");
        remark.setText("Remark");
        freeGoods.setText("Free Goods");

        materialDesc.setTextColor(Color.parseColor("#000000"));
        stockQty.setTextColor(Color.parseColor("#000000"));
        userQuantity.setTextColor(Color.parseColor("#000000"));
        remark.setTextColor(Color.parseColor("#000000"));
        freeGoods.setTextColor(Color.parseColor("#000000"));

        if(!isOfferAvablity) {
            remark.setVisibility(View.GONE);
            freeGoods.setVisibility(View.GONE);
        }

        stockAvability.addView(addView);
    }

    /**
     * Fills one inflated row from the JSON keys materialCode, materialDesc, stockAvailable,
     * userQuantity, offerMessage and freeGoodQuantity.
     */
    void addPopupTableRow(LinearLayout stockAvability, JSONObject jsonObj,boolean isOfferAvablity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View addView = inflater.inflate(R.layout.xmw_product_avilibility_row, null);
        TableLayout productTabel = (TableLayout) addView.findViewById(R.id.productTabel);
        TableRow productRow = (TableRow) addView.findViewById(R.id.productRow);
        productRow.setLayoutParams(new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView materialCode = (TextView) addView
                .findViewById(R.id.materialCode);
        TextView materialDesc = (TextView) addView
                .findViewById(R.id.materialDesc);
        TextView stockQty = (TextView) addView.findViewById(R.id.stockAvailable);
        TextView userQuantity = (TextView) addView.findViewById(R.id.userQuantity);
        TextView freeGoods = (TextView) addView.findViewById(R.id.freeGoodQuantity);
        TextView remark = (TextView) addView.findViewById(R.id.offerMessage);
        // A missing key stops the filling at that field and leaves the later fields as the layout
        // defines them.
        try {
            materialCode.setText(jsonObj.getString("materialCode"));
            materialDesc.setText(jsonObj.getString("materialDesc"));
            stockQty.setText(jsonObj.getString("stockAvailable"));
            userQuantity.setText(jsonObj.getString("userQuantity"));
            remark.setText(jsonObj.getString("offerMessage"));
            freeGoods.setText(jsonObj.getString("freeGoodQuantity"));
        } catch (JSONException e) {
        }

        if(!isOfferAvablity) {
            remark.setVisibility(View.GONE);
            freeGoods.setVisibility(View.GONE);
        }

        stockAvability.addView(addView);
    }

    /**
     * Marks the report request for cache refresh when the form is DOT_FORM_33 or its SERVER_CACHE
     * property is "false" in any case; otherwise the post's flag is left as it was.
     */
    void addCachePolicy(DotFormPost dotFormPost, DotForm dotForm) {
        if (dotForm.getFormId().equals("DOT_FORM_33")) {
            dotFormPost.setReportCacheRefresh("true");
        }
        if(dotForm.getExtendedPropertyMap() != null) {
            String serverCache = (String) dotForm.getExtendedPropertyMap().get("SERVER_CACHE");
            if(serverCache != null && serverCache.equalsIgnoreCase("false")) {
                dotFormPost.setReportCacheRefresh("true");
            }
        }

    }

    /**
     * Builds a JSON draft of the DOT_FORM_31 order rows from the per-row views, using the current
     * module's form definition and the row count in the shared static post. Keys take the form
     * "elementId:i" for i from 1 to count, plus "TotalOrder" holding the count. Only TEXTFIELD,
     * LABEL and SEARCH_FIELD are read; other types store "". Any exception inside the try is
     * printed, and the JSON built so far is returned.
     */
    public static JSONObject getJsonForDraft(XMWLinearLayout mainLayout){
        JSONObject json = new JSONObject();
        // The form is always DOT_FORM_31, whatever the layout shows; this lookup sits outside the
        // try, so a failure here propagates to the caller.
        DotForm dotForm =ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotForms().get("DOT_FORM_31");
        try {
                HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
                ArrayList<Object> componentDisplayOrder = DotFormDraw.sortFormComponents(formElements);
                ArrayList<Object> addRowFormElementsArray = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(),
                        "$");
                ArrayList<DotFormElement> addRowDotFormElements = new ArrayList<DotFormElement>();
                for (Object obj : componentDisplayOrder) {
                    DotFormElement dotFormElement = formElements.get(obj);
                    if (addRowFormElementsArray.contains(dotFormElement.getElementId())) {
                        addRowDotFormElements.add(dotFormElement);
                    }
                }
                // The shared static post must already hold the row count under the table name; a
                // null post or count throws, and the catch returns whatever was built so far.
                Integer count = (Integer) dotFormPost.getPostData().get(dotForm.getTableName());
                for (int i = 1; i <= count; ++i) {
                    for (DotFormElement tempDotFormElement : addRowDotFormElements) {
                        String key = tempDotFormElement.getElementId() + ":" + i;
                        String key1 = tempDotFormElement.getElementId() + ":" + (i + 1);

                        String value = "";

                        String componentType = tempDotFormElement.getComponentType().toString();

                        Log.v("Debug", "getSameFormElementData componentType:  " + componentType);

                        if (componentType.equals("TEXTFIELD")) {
                            XMWEditText textFieldObj = (XMWEditText) mainLayout.findViewWithTag(key1);
                            value = textFieldObj.getText().toString();
                        } else if (componentType.equals("LABEL")) {
                            XMWLabel labelObj = (XMWLabel) mainLayout.findViewWithTag(key1);
                            value = labelObj.getText().toString();
                        } else if (componentType.equals("SEARCH_FIELD")) {
                            XMWTextView searchFieldObj = (XMWTextView) mainLayout.findViewWithTag(key1);
                            value = searchFieldObj.getText().toString();
                        }
                        Log.v("Debug", "getSameFormElementData key:  " + key);
                        Log.v("Debug", "getSameFormElementData value:  " + value);
                        json.put(key,value);
                }
                json.put("TotalOrder",count);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return json;
    }



    /**
     * Finds the elements with ids FROM_DATE and TO_DATE and reads their date fields. It rejects
     * the form with a toast when both are filled and To Date is earlier. If either is empty or
     * absent from the form, the check passes. Unlike the mandatory check, optional and add-row
     * elements are included.
     */
    public boolean mandatoryCheckDateValidations(DotForm dotForm, XMWActivity activity, XMWLinearLayout mainLayout) {

        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();
        String addRowFormElements = dotForm.getAddRowField();

        ArrayList addRowFormElementsArray = null;

        if (addRowFormElements != null) {
            addRowFormElementsArray = XmwUtils.breakStringTokenAsArrayList(addRowFormElements, "$");
        }

        ArrayList<Object> componentDisplayOrder = DotFormDraw.sortFormComponents(formElements);

        String fromDateStr = "";
        String toDateStr = "";

        for (int i = 0; i < componentDisplayOrder.size(); ++i) {
            DotFormElement dotFormElement = formElements.get(componentDisplayOrder.get(i));
            String formElementId = dotFormElement.getElementId();
            String componentType = dotFormElement.getComponentType();
            String formElementLabelId = dotFormElement.getElementId();
            String displayText = dotFormElement.getDisplayText();
            String mandatoryErrorMsg = activity.getResources().getString(R.string.mandatory_error1);

            // The views must exist and be XMWDateField; a null or differently typed view throws
            // out of this method.
            if(formElementId.equals("FROM_DATE")){
                XMWDateField dotDateField;
                dotDateField = (XMWDateField) mainLayout.findViewWithTag(formElementLabelId);
                fromDateStr = dotDateField.getText().toString();
            }else if(formElementId.equals("TO_DATE")){
                XMWDateField dotDateField;
                dotDateField = (XMWDateField) mainLayout.findViewWithTag(formElementLabelId);
                toDateStr = dotDateField.getText().toString();
            }
        }

        // A date that cannot be parsed makes compareDates return "", which matches neither
        // accepted result, so the form is rejected with the same toast.
        if (!(fromDateStr.equals("") || toDateStr.equals(""))) {

            String dateCheckStatus = compareDates(fromDateStr,toDateStr);
            if (!(dateCheckStatus.equals(dateToEqualDateFrom) || dateCheckStatus.equals(dateToAfterDateFrom))) {

                Toast toastMsg = XMWToast.makeText(activity, "To Date " + toDateStr + " should be greater than or equal to From Date " + fromDateStr, Toast.LENGTH_LONG);

                toastMsg.show();
                return false;
            } else
                return true;

        } else
            return true;

    }

    /**
     * Parses both strings with the pattern "dd/M/yyyy" and returns one of the three result fields:
     * equal, To after From, or To before From. Returns "" if either string fails to parse.
     * SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over instead
     * of failing.
     */
    public String compareDates(String dateFromStr, String dateToStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy");

        try {
            Date dateFrom = dateFormat.parse(dateFromStr);
            Date dateTo = dateFormat.parse(dateToStr);

            if(dateTo.equals(dateFrom)) {
                Log.e("LeaveRequestForm", "equal dates");
                return dateToEqualDateFrom;
            }
            else if(dateTo.after(dateFrom)) {
                Log.e("LeaveRequestForm", "DateTo after than dateFrom");
                return dateToAfterDateFrom;
            }
            else {
                Log.e("LeaveRequestForm", "DateTo before than dateFrom");
                return dateToBeforeDateFrom;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


}
