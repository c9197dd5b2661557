/*
 * Builds a search popup for a form field, sends the typed text and the chosen search column to the
 * server, and shows the returned rows in a filterable list. showSearchDialog (for an
 * XMWSearchField) and showDialogForSearchEdit (for an XMWEditText) draw the same popup and keep
 * the target view in a field. addAndHandleSearchButton posts the request, and its UI-thread
 * handler passes the response to handleSearchResult. Picking a row saves it in SearchRequestDB,
 * copies its columns into other form views, and reloads the search field's saved selections. The
 * single dialog field is reused: each stage dismisses the previous dialog before replacing it.
 */
package com.norbetix.xmw.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWTextArea;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.SearchRequestDB;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * One instance serves one popup flow: a show method sets activity, mainLayout and either
 * searchComponent or searchText, and the later click callbacks read those same fields.
 */
public class SearchFieldUtils {

    protected XMWActivity activity;
    protected XMWLinearLayout mainLayout;
    /**
     * Set only by showSearchDialog; after a pick it receives a new adapter of saved selections and
     * the picked entry.
     */
    protected XMWSearchField searchComponent;

    public static final String SEARCH_TEXT = "SEARCH_TEXT";
    /**
     * These two values double as view tags, and the search button's click handler looks up the
     * dialog's views by these same literal strings.
     */
    public final String SEARCH_TEXT_FIELD_ID = "SEARCH_TEXT_FIELD_ID";
    public final String SEARCH_BY = "SEARCH_BY";

    /**
     * Holds the search dialog first, then the result dialog; handleSearchResult dismisses the
     * first before assigning the second.
     */
    protected XMWDialog dialog = null;
    /**
     * Cap on saved selections loaded by getExistingSearchRecordsAdapter; passed to the database as
     * the string "10".
     */
    private int maxRecords = 10;
    /**
     * Set only by showDialogForSearchEdit; receives the picked row's display text in edit mode.
     */
    XMWEditText searchText;


    /**
     * Every entry is copied into the search request's post data, so callers use it to narrow the
     * search by other form values.
     */
    protected HashMap<String, String> dependentValueMap;

    /**
     * Needed by setOtherDependentFormComponents to map the target field's tag to its form element;
     * without it, no other fields are filled.
     */
    DotForm dotForm;
    DotFormElement dotFormElement;


    /**
     * Used for calls that need no form state, such as getExistingSearchRecordsAdapter after a row
     * is picked.
     */
    public SearchFieldUtils() {

    }

    public SearchFieldUtils(DotForm dotForm, DotFormElement dotFormElement, HashMap<String, String> dependentValueMap) {
        this.dotForm = dotForm;
        this.dotFormElement = dotFormElement;
        this.dependentValueMap = dependentValueMap;

    }


    /**
     * Draws header, text box, search-by radio group and button into a new layout, then shows it in
     * a fresh dialog. The search field must already sit in linearLayout under searchTextFieldId,
     * because it is found by tag and later given the saved selections.
     */
    public void showSearchDialog(XMWActivity activity, final XMWLinearLayout linearLayout, final String searchTextFieldId, final String searchGroup,
                                 final String masterValueMapping) {

        Log.e("SearchFieldUtils", "showSearchDialog....................");

        this.activity = activity;
        this.mainLayout = linearLayout;
        final XMWLinearLayout ll = new XMWLinearLayout(activity);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        ClientConstants.COMPONET_DRAW.addHeader(activity, ll, activity.getResources().getString(R.string.search));
        ClientConstants.COMPONET_DRAW.addEditTextSearch(activity, ll, null, SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "", 0);
        // Index 0 holds the group codes and index 1 their labels; the locals swap these names, so
        // "keys" are the labels passed to addRadioGroup.
        Object[] radioArray = getRadioGroup(searchGroup);
        String[] searchByValues = (String[]) radioArray[0];
        String[] searchByKeys = (String[]) radioArray[1];
        // With no labels the radio group gets an empty default.
        String defaultValue = (searchByKeys != null && searchByKeys.length > 0) ? searchByKeys[0] : "";
        ClientConstants.COMPONET_DRAW.addRadioGroup(activity, ll, SEARCH_BY, "", searchByKeys, searchByValues, true, defaultValue);

        // The found view is cast to XMWSearchField, so the tag must point at that type.
        searchComponent = (XMWSearchField) linearLayout.findViewWithTag(searchTextFieldId);

        // The button is appended after the text box and radio group, so it sits at the bottom and
        // its click can find both by tag.
        addAndHandleSearchButton(activity, ll, masterValueMapping, false);
        dialog = new XMWDialog(activity);
        dialog.setView(ll);
        dialog.show();
    }

    /**
     * Same popup as showSearchDialog, but it targets a plain XMWEditText and passes isEditResult
     * true, so the picked row's text is written into that box.
     */
    public void showDialogForSearchEdit(XMWActivity activity, final XMWLinearLayout linearLayout, final String searchTextFieldId, final String searchGroup,
                                        final String masterValueMapping) {
        this.activity = activity;
        final XMWLinearLayout ll = new XMWLinearLayout(activity);
        this.mainLayout = linearLayout;
        // Found in the caller's layout, not the popup, so the result can be written back to the
        // form.
        searchText = (XMWEditText) linearLayout.findViewWithTag(searchTextFieldId);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        ClientConstants.COMPONET_DRAW.addHeader(activity, ll, activity.getResources().getString(R.string.search));
        ClientConstants.COMPONET_DRAW.addEditText(activity, ll, null, SEARCH_TEXT_FIELD_ID, activity.getResources().getString(R.string.search), null, true, "", "", 0);
        Object[] radioArray = getRadioGroup(searchGroup);
        String[] searchByValues = (String[]) radioArray[0];
        String[] searchByKeys = (String[]) radioArray[1];

        String defaultValue = (searchByKeys != null && searchByKeys.length > 0) ? searchByKeys[0] : "";
        ClientConstants.COMPONET_DRAW.addRadioGroup(activity, ll, SEARCH_BY, "", searchByKeys, searchByValues, true, defaultValue);

        addAndHandleSearchButton(activity, ll, masterValueMapping, true);
        dialog = new XMWDialog(activity);
        dialog.setView(ll);
        dialog.show();

    }

    /*
     * **********************
     * Helper method starts
     ****************/
    private void addAndHandleSearchButton(final XMWActivity activity, final XMWLinearLayout linearLayout, final String masterValueMapping,
                                          final boolean isEditResult) {
        // Adds a centered Search button at the bottom of the popup layout. Each click builds a
        // fresh DotFormPost from the popup's current text and radio choice, then sends it; the
        // response comes back through a Handler.
        Log.e("SearchFieldUtils", "addAndHandleSearchButton....................");
        // Captured here and read on every click to put the registry id into the request.
        final SharedPrefMedi sharedPrefMedi = SharedPrefMedi.getInstance();
        RelativeLayout localLayout = new RelativeLayout(activity);
        localLayout.setPadding(15, 5, 15, 5);
        localLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        XMWButton localXABButton = new XMWButton(activity);

        localXABButton.setText(activity.getResources().getString(R.string.search));

        localXABButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // A new post per click, so earlier searches leave nothing behind.
                DotFormPost formPost = new DotFormPost();
                XMWEditText editText = ((XMWEditText) linearLayout.findViewWithTag("SEARCH_TEXT_FIELD_ID"));

                formPost.getPostData().put(SearchFieldUtils.SEARCH_TEXT, editText.getText());

                // The last checked button's attach data becomes the column; with none checked,
                // "SBC" is sent.
                XMWRadioGroup radioGrp = (XMWRadioGroup) linearLayout.findViewWithTag("SEARCH_BY");
                int radioGrpCount = radioGrp.getChildCount();
                // "SBC" is used when no radio button is checked
                String columnName = "SBC";
                for (int i = 0; i < radioGrpCount; i++) {
                    XMWRadioButton radioButton = (XMWRadioButton) radioGrp.getChildAt(i);
                    if (radioButton.isChecked()) {
                        columnName = (String) radioButton.getAttachData();
                    }
                }

                formPost.getPostData().put("SEARCH_BY", columnName);

                // These are put after SEARCH_TEXT and SEARCH_BY, so they sit beside the search
                // fields in the same post data.
                if (dependentValueMap != null) {
                    for (String s : dependentValueMap.keySet()) {
                        String value = dependentValueMap.get(s);
                        formPost.getPostData().put(s, value);
                    }
                }

                formPost.getPostData().put("USERNAME", sharedPrefMedi.getRegistryId(activity));
                formPost.setModuleId(ClientVariable.currentModuleContext());
                // The doc id carries masterValueMapping, the same key later used to store and read
                // saved selections.
                formPost.setDocId(masterValueMapping);

                // The no-argument Handler binds to the looper of the clicking thread, the UI
                // thread. So handleSearchResult may touch views. Its exceptions are printed and
                // shown as a toast, not rethrown.
                Handler hd = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        try {
                            handleSearchResult(activity, msg.obj, masterValueMapping, isEditResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ClientConstants.XMW_UTIL.showToast(activity, "Unable to show search result");
                        }

                    }
                };
                // send search request
                ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", formPost, activity, XmwcsConstant.SERVICE_URL, hd);

            }
        });

        // Centers the button vertically inside the padded RelativeLayout wrapper.
        ViewGroup.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) localLayoutParams2).addRule(RelativeLayout.CENTER_VERTICAL);
        localXABButton.setLayoutParams(localLayoutParams2);

        localLayout.addView(localXABButton);
        localLayout.setLayoutParams(localLayoutParams);
        linearLayout.addView(localLayout);
    }
    /*
     * *****************Helper method ends****************
     */

    protected void handleSearchResult(final Activity activity, Object obj, final String masterValueMapping, final boolean isEditSearch) {

        // Runs on the UI thread from the handler. The search dialog is closed first, and the
        // dialog field then points at the result dialog that the OK button and row clicks dismiss.
        dialog.dismiss();
        ArrayAdapter<String> adapter;
        final ListView listView;
        dialog = new XMWDialog(activity);

        // msg.obj must be a NetworkHelperImpl whose response data is a SearchResponse; another
        // type makes a cast fail, and the handler turns that into a toast.
        NetworkHelperImpl networkHelper = (NetworkHelperImpl) obj;
        SearchResponse searchResponse = (SearchResponse) networkHelper.getResponseData();

        // One display string per record, in record order, so list index i matches searchRecord
        // index i until the list is filtered.
        final ArrayList list = makeListViewDataForSearch(searchResponse.getSearchRecord());

        // An empty or missing record list shows a "no records" message with an OK button instead
        // of the list.
        if (list == null || list.size() == 0) {

            dialog.setMessage(activity.getResources().getString(R.string.no_records));

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }

            };
            dialog.setButton(activity.getResources().getString(R.string.ok), onClickListener);
            dialog.show();
        } else {
            // Each row uses the list_price_search_popup layout and fills its
            // list_price_search_popup_row text view.
            adapter = new ArrayAdapter<String>(activity,
                    R.layout.list_price_search_popup, R.id.list_price_search_popup_row, list);

            XMWLinearLayout ll = new XMWLinearLayout(activity);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            ll.setOrientation(LinearLayout.VERTICAL);

            int leftrightMargin = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
            int height = (int) activity.getResources().getDimension(R.dimen.input_box_height);

            ll.setPadding(leftrightMargin, 0, leftrightMargin, 0);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, leftrightMargin, 0, 0);

            XMWEditText et = new XMWEditText(activity);

            et.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_add_from_catalogue));
            et.setHint("Search");
            et.setHintTextColor(ContextCompat.getColor(activity, R.color.back));
            et.setTextColor(ContextCompat.getColor(activity, R.color.back));
            et.setLayoutParams(layoutParams);

            // A transparent cache hint keeps the list background from showing a solid color while
            // scrolling.
            listView = new ListView(activity);
            listView.setCacheColorHint(0x00000000);
            listView.setAdapter(adapter);
            ll.addView(et);

            et.setSingleLine(true);
            ll.addView(listView);

            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters the adapter by the trimmed text and sets it again on the list.
                    // Filtering changes row positions, which is why the click handler looks rows
                    // up by text.
                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString().trim());
                        listView.setAdapter(adapter);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    int offset = 0;
                    String selection = "";

                    try {
                        // The clicked text is looked up in the unfiltered list, so the index stays
                        // right after filtering. Identical row texts resolve to the first match.
                        offset = list.indexOf(((TextView) view).getText().toString());
                        // Element 0 is the display text and element 1 the submit value for this
                        // record.
                        String[] array = getSearchDisplayValue(searchResponse, offset);
                        selection = array[0];
                        final String searchValue = array[1];
                        // Saves the pick under the current module and masterValueMapping, so it
                        // appears in the search field's saved selections.
                        final SearchRequestDB searchRequestDB = SearchRequestDB.getInstance(activity);
                        searchRequestDB.putSearchData(ClientVariable.currentModuleContext(), masterValueMapping, selection,
                                searchValue);

                        // Any failure here is printed and skipped; selection then stays "" or the
                        // value already set, and the dialog still closes.
                        setOtherDependentFormComponents(searchResponse, offset);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Rebuilt after the save, so the new pick is among the entries; element 0 is
                    // the adapter and element 1 the matching key list.
                    SearchFieldUtils searchFieldUtils = new SearchFieldUtils();
                    final ArrayList<Object> existingSearchRecordsAdapter = searchFieldUtils.getExistingSearchRecordsAdapter(activity, masterValueMapping);
                    if (searchComponent != null) {
                        searchComponent.setAdapter((ArrayAdapter<String>) existingSearchRecordsAdapter.get(0));
                        searchComponent.setAttachData((ArrayList<String>) existingSearchRecordsAdapter.get(1));
                        // ArrayAdapter.getPosition returns -1 when the selection is not among the
                        // labels.
                        searchComponent.setSelection(((ArrayAdapter<String>) existingSearchRecordsAdapter.get(0)).getPosition(selection));
                    }

                    if (isEditSearch && searchText != null) {
                        // Shows the part after the first "-". Example: "C1 - Widget - " splits
                        // into "C1 ", " Widget ", " ", so " Widget " is written.
                        if (selection.contains("-")) { // split and show required part.
                            String[] arr = selection.split("-");
                            searchText.setText(arr[1]);
                        } else
                            searchText.setText(selection);
                    }

                    // Closes the result dialog, which the dialog field points at since
                    // handleSearchResult ran.
                    dialog.dismiss();
                }
            });

            dialog.setView(ll);
            dialog.show();


        }
    }

    /**
     * Returns the display text and the submit value for record offset. Display and submit column
     * names are matched against header names with any ":" suffix removed. Example: headers
     * "CODE:Code", "NAME:Name", "ID", display "CODE","NAME", submit "ID", row "C1","Widget","7"
     * gives {"C1 - Widget - ", "7"}.
     */
    protected String[] getSearchDisplayValue
            (SearchResponse searchResponse, int offset) {
        String[] array = new String[2];
        ArrayList searchElement = (ArrayList) searchResponse.getSearchRecord().get(offset);
        // Headers keep only the part before ":" so plain column names from the response can be
        // found with indexOf.
        ArrayList headerDetail = removeColonValues(searchResponse.getSearchHeaderDetail());
        ArrayList displayData = searchResponse.getSearchDataForDisplay();
        ArrayList displayIndex = new ArrayList();
        for (int i = 0; i < displayData.size(); i++) {
            displayIndex.add(headerDetail.indexOf(((String) displayData.get(i)).trim()));
        }
        String value = "";
        // With two or more display columns, each value is followed by " - "; a single column is
        // used as is.
        if (displayIndex.size() > 1) {
            for (int i = 0; i < displayIndex.size(); i++) {
                value = value + (String) searchElement.get((Integer) displayIndex.get(i)) + " - ";
            }
        } else {
            value = (String) searchElement.get((Integer) displayIndex.get(0));
        }

        // The submit column name is trimmed before lookup, like each display name.
        String submitData = (String) searchElement.get(headerDetail.indexOf(searchResponse.getSearchDataForSubmit().trim()));
        array[0] = value;
        array[1] = submitData;
        return array;
    }

    /**
     * Example: "NAME:Customer Name" becomes "NAME"; entries without ":" are kept unchanged.
     */
    private ArrayList<String> removeColonValues(ArrayList headerDetail) {
        ArrayList returnData = new ArrayList();
        for (int i = 0; i < headerDetail.size(); i++) {
            String s = (String) headerDetail.get(i);
            if (s.indexOf(":") != -1)
                s = s.split(":")[0].trim();
            returnData.add(s);
        }
        return returnData;
    }

    /**
     * Returns {codes, labels} for the "$"-separated group codes in radioStr, labels coming from
     * the module's SEARCH_GROUP master map.
     */
    public Object[] getRadioGroup(String radioStr) {
        try {
            HashMap<String, String> searchRadioMap = (HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get("SEARCH_GROUP");
            ArrayList radioGrpValues = XmwUtils.breakStringTokenAsArrayList(radioStr, "$");
            Object[] radioGrpArr = new Object[2];
            // Both arrays are sized to all tokens, so a code with no label in the map leaves null
            // at its index in both.
            String[] values = new String[radioGrpValues.size()];
            String[] displayValues = new String[radioGrpValues.size()];
            for (int i = 0; i < radioGrpValues.size(); i++) {
                if (searchRadioMap.get(radioGrpValues.get(i).toString()) != null) {

                    values[i] = (String) radioGrpValues.get(i);
                    displayValues[i] = searchRadioMap.get(radioGrpValues.get(i));
                }
            }
            radioGrpArr[0] = values;
            radioGrpArr[1] = displayValues;
            return radioGrpArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something above threw.
        return null;

    }

    /**
     * Joins each record's columns into one row text; the last column goes in parentheses. Example:
     * "C1","Widget","42" gives "C1 Widget (42)".
     */
    protected ArrayList makeListViewDataForSearch(ArrayList recordsVec) {
        ArrayList data = new ArrayList();

        // A null record list yields an empty list, which handleSearchResult shows as "no records".
        for (int i = 0; recordsVec != null && i < recordsVec.size(); i++) {
            ArrayList vecLine = (ArrayList) recordsVec.get(i);
            String searchStr = "";
            for (int j = 0; j < vecLine.size(); j++) {
                // A null column adds a single space wherever it falls, including the last column.
                if (j != vecLine.size() - 1) {
                    if (vecLine.get(j) != null) {
                        searchStr += vecLine.get(j) + " ";
                    } else
                        searchStr += " ";

                } else {
                    if (vecLine.get(j) != null) {
                        searchStr += "(" + vecLine.get(j) + ")";
                    } else
                        searchStr += " ";
                }
            }
            data.add(searchStr);
        }
        return data;
    }


    /**
     * Returns {adapter, keys}: two fixed entries ("none" and "search" strings) with empty keys,
     * then saved selections for this module and masterValueMapping. Label at position i belongs to
     * key i. Returns null if anything throws.
     */
    public ArrayList getExistingSearchRecordsAdapter(Activity activity, String masterValueMapping) {
        try {
            ArrayList<Object> searchSuggestionData = new ArrayList<Object>();
            SearchRequestDB searchRequestDB = SearchRequestDB.getInstance(activity);
            // At most maxRecords entries, keyed by submit value with the display text as value.
            HashMap<String, String> searchData = searchRequestDB.getSearchRecords(ClientVariable.currentModuleContext(), masterValueMapping, maxRecords + "");
            ArrayList pks = new ArrayList();

            Set<String> set = searchData.keySet();
            Iterator<String> i = set.iterator();

            // Two extra slots for the fixed entries at 0 and 1.
            String[] labelsArray = new String[searchData.size() + 2];
            labelsArray[0] = activity.getResources().getString(R.string.none);
            labelsArray[1] = activity.getResources().getString(R.string.search);
            // Empty keys keep the key list aligned with the labels.
            pks.add("");
            pks.add("");
            int x = 2;
            // Saved entries follow HashMap iteration order, not the order they were saved.
            while (i.hasNext()) {
                String key = i.next();
                String label = searchData.get(key);
                labelsArray[x++] = label;
                pks.add(key);
            }
            // Rows use the contact_list_item layout and text view.
            ArrayAdapter searchSuggestionAdapter = new ArrayAdapter(activity, com.selranix.mypolycab.R.layout.contact_list_item, com.selranix.mypolycab.R.id.contact_list_item, labelsArray);
            searchSuggestionData.add(searchSuggestionAdapter);
            searchSuggestionData.add(pks);

            return searchSuggestionData;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Copies columns of the picked record into other views of mainLayout. The target field's
     * extended property SEARCH_VALUE_SET_FIELD_ELEMENT maps header names to view tags; a column
     * fills the view whose tag it maps to.
     */
    private void setOtherDependentFormComponents(SearchResponse searchResponse, int offset) {


        // Without any of these, nothing is filled; dotForm is set only by the three-argument
        // constructor.
        if (searchResponse == null || mainLayout == null || activity == null || offset < 0 || dotForm == null)
            return;

        ArrayList searchElement = (ArrayList) searchResponse.getSearchRecord().get(offset);

        DotFormElement dotFormElement = null;

        // The search-field target takes precedence over the edit-text target when both fields are
        // set.
        if (searchComponent != null)
            dotFormElement = dotForm.getFormElements().get(searchComponent.getTag());
        else if (searchText != null)
            dotFormElement = dotForm.getFormElements().get(searchText.getTag());
        else
            return;

        if (dotFormElement == null)
            return;

        HashMap attachDataForThisField;
        // The mapping is read from the form element, not the response, so forms decide which views
        // receive which columns.
        attachDataForThisField = XmwUtils.getExtendedPropertyMap(dotFormElement.getExtendedProperty());
        HashMap fieldElements;
        String fieldElementData = (String) attachDataForThisField.get("SEARCH_VALUE_SET_FIELD_ELEMENT");
        fieldElements = XmwUtils.getXmwNameValuePair(fieldElementData);


        // Raw headers are used here; their positions match the record's column positions.
        ArrayList headerDetail = searchResponse.getSearchHeaderDetail();

        String fieldElementIds = "";
        // Example: header "$CITY:City" becomes "CITY"; if the map gives "F_CITY", the view tagged
        // "F_CITY" gets this record's column i.
        for (int i = 0; i < headerDetail.size(); i++) {
            String name = (String) headerDetail.get(i);

            //remove extra strings
            if (name.indexOf(":") != -1)
                name = name.split(":")[0].trim();

            // strip the leading '$' marker
            if (name.charAt(0) == '$') {
                name = name.substring(1);
            }


            // Headers without a mapping, or with an empty one, are skipped.
            fieldElementIds = (String) fieldElements.get(name);

            if (fieldElementIds == null || fieldElementIds.length() <= 0)
                continue;

            View view = mainLayout.findViewWithTag(fieldElementIds);

            // Only text views, edit texts and text areas are filled; other view types with a
            // matching tag are left unchanged.
            if (view != null && view instanceof XMWTextView)
                ((XMWTextView) view).setText((String) searchElement.get(i));
            else if (view != null && view instanceof XMWEditText) {

                ((XMWEditText) view).setText((String) searchElement.get(i));
            } else if (view != null && view instanceof XMWTextArea) {
                ((XMWTextArea) view).setText((String) searchElement.get(i));
            }

        }

    }

}
