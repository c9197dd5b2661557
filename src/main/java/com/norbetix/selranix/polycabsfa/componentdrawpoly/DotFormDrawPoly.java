/*
 * Draws a server-described form with a repeatable add-row table, and keeps an order list of picked
 * items whose rows sit in layoutRows. Each picked item holds the same index in a set of parallel
 * lists: name, HTML description, request string, price, unit, pack size, group, raw JSON, quantity
 * field and cross icon. Every add or removal rewrites all of these lists to SharedPrefMedi under
 * keys built from businessVertical. drawDotAddRowSameForm reads those keys back to redraw rows,
 * and insertItems appends new picks. A cross click snapshots typed quantities, drops one index
 * from every list and rebuilds all rows through refreshItemList.
 */
package com.norbetix.selranix.polycabsfa.componentdrawpoly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWTableLayout;
import com.norbetix.xmw.customcomponents.XMWTableRow;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.util.SearchFieldUtilsRowElements;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the shared form drawer and uses its inherited state: activity, mainLayout, tableLayout,
 * isTableAdded, addRowSameFormRowNo and pref.
 */
public class DotFormDrawPoly extends DotFormDraw {

    /**
     * Log tag for this class; some log lines use the literal "insertRow" instead.
     */
    String TAG = "DotFormDrawPoly";
    /**
     * Container that gets one inflated row per selected item; it is emptied and refilled on every
     * removal.
     */
    LinearLayout layoutRows;
    /**
     * Parallel per-item lists: index i in each one refers to the same selected item.
     * listDescRequestSend holds fields joined by " next ", and its second token is the item code
     * used for duplicate checks. listQuantity is filled only just before a removal, to carry typed
     * quantities into the rebuilt rows.
     */
    ArrayList<String> listName, listDesc, listDescRequestSend, listPrice, listUnit, listQuantity,listPack,listItemGroup;
    /**
     * Cross icons of the rows on screen, in row order; cleared and refilled whenever the rows are
     * rebuilt.
     */
    ArrayList<ImageView> listIconCross;
    /**
     * Selected rows as JSON objects from convertToJSON, at the same indices as the string lists
     * and saved under the "-Item" key.
     */
    JSONArray listSelectedItems;
    /**
     * Quantity fields in row order. The list object comes from the caller, so the caller sees the
     * same fields that this class adds and clears.
     */
    ArrayList<EditText> listEditText;
    SharedPrefMedi sharedPrefMedi;
    /**
     * Color for the "Qty" hint, read once from form_border_color.
     */
    int hintColor;
    /**
     * Prefix of every saved key. Its second hyphen-separated part, trimmed, also decides whether
     * pack-size rounding is on.
     */
    String businessVertical;
    /**
     * Placeholder that is visible only while the item list is empty.
     */
    TextView textNoItemsAdded;

    /**
     * Stores the views and the vertical and starts with empty lists. drawDotAddRowSameForm later
     * replaces most of these instances with the lists loaded from storage.
     */
    public DotFormDrawPoly(XMWActivity activity,
                           XMWFragment xmwFragment,
                           XMWLinearLayout mainLayout,
                           LinearLayout layoutRows, String businessVertical,ArrayList<EditText> listEditText,TextView textNoItemsAdded) {
        this.activity = activity;
        this.xmwFragment = xmwFragment;
        this.mainLayout = mainLayout;
        this.layoutRows = layoutRows;
        this.businessVertical = businessVertical;
        this.textNoItemsAdded=textNoItemsAdded;
        listName = new ArrayList<>();
        listDesc = new ArrayList<>();
        listDescRequestSend = new ArrayList<>();
        listPrice = new ArrayList<>();
        listUnit = new ArrayList<>();
        listQuantity = new ArrayList<>();
        listIconCross = new ArrayList<>();
        listPack=new ArrayList<>();
        listItemGroup=new ArrayList<>();
        listSelectedItems = new JSONArray();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        hintColor = activity.getResources().getColor(R.color.form_border_color);
        this.listEditText=listEditText;

    }

    /**
     * Builds the form. Fields named in the form's addRowField string, split on "$", go into one
     * table, and the other elements are drawn one after another. Any saved item list for this
     * vertical is then restored into layoutRows. Finally, every list that failed to load becomes
     * an empty one, so later adds can append without null checks.
     */
    public void drawDotAddRowSameForm(XMWLinearLayout topLayout,
                                                   XMWLinearLayout headerLayout,
                                                   XMWLinearLayout mainLayout,
                                                   XMWActivity activity,
                                                   DotForm dotForm,
                                                   DotFormPost dotFormPost,
                                                   HashMap dataForNextScreenDisplay,
                                                   HashMap dataForNextScreenPost,
                                                   int rowNo) {
        this.mainLayout = mainLayout;
        HashMap<String, DotFormElement> dotFormElements = dotForm.getFormElements();
        // The sorted ids fix the drawing order; the add-row elements below are gathered in this
        // same order.
        ArrayList<Object> formElementIdsArrayList = sortFormComponents(dotFormElements);
        ArrayList addRowFieldArray = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(),"$");
        ArrayList<DotFormElement> addRowDotFormElementArray = new ArrayList<>();
        for (Object formElementId : formElementIdsArrayList) {
            DotFormElement dotFormElement = dotFormElements.get(formElementId);
            if (addRowFieldArray.contains(dotFormElement.getElementId())) {
                addRowDotFormElementArray.add(dotFormElement);
            }
        }

        for (Object mapFormComponentId : formElementIdsArrayList) {
            DotFormElement dotFormElement = dotFormElements.get(mapFormComponentId);
            String elementIdOfComponent = dotFormElement.getElementId();
            if (!addRowFieldArray.contains(elementIdOfComponent)){
                // The SUBMIT element is left out of the linear drawing.
                if(elementIdOfComponent.equals("SUBMIT")){

                }else{
                    drawElementsLinearly ( mapFormComponentId
                            , dotFormElements, activity, mainLayout, dotForm, dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,rowNo);
                }

            } else {
                // The first add-row field met here creates the table and its header row, once.
                // Later add-row fields are skipped because insertRow draws all of them for each
                // row. The header call passes isHeader true, so insertRow adds no cells and no
                // minus button.
                if (!isTableAdded){
                    isTableAdded = true;
                    tableLayout = new XMWTableLayout(activity);
                    mainLayout.addView(tableLayout);
                    insertRow(activity, tableLayout, addRowFieldArray, addRowDotFormElementArray, true, dotForm, null, false, dotFormPost);
                }
            }

        }

        // For this form only, a pending order saved in the "CreatedOrder" preferences is redrawn
        // into the table. The name under "PRODUCT" selects the keys; for example "Wire" gives
        // "Wire_Status" and "Wire_Order". If the stored JSON fails to parse, the error is printed
        // and the form stays as drawn.
        if(dotForm.getFormId().equals("DOT_FORM_31")){
            pref=activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
            String productName=pref.getString("PRODUCT","");
            if(pref.getString(productName+"_Status","").equals("pending")){
                try {
                    darwTableFromPreviousOrder((JSONObject) JSONDataExchange.convertFromJsonObject(new JSONObject(pref.getString(productName+"_Order",""))),activity,dotForm,dotFormPost,mainLayout,tableLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Restores the saved list for this vertical. Keys are businessVertical plus a suffix, so
        // "X-Cables" reads "X-Cables-Name". The group list uses "ItemGroup" with no hyphen, which
        // matches the key that insertItems and the removal handlers save to.
        listName= sharedPrefMedi.getArrayListNameItem(activity, businessVertical+"-Name");
        listDesc=sharedPrefMedi.getArrayListDescItem(activity, businessVertical+"-Desc");
        listDescRequestSend=sharedPrefMedi.getArrayListDescRequestSendItem(activity, businessVertical+"-DescReq");
        listPrice=sharedPrefMedi.getArrayListPriceItem(activity, businessVertical+"-Price");
        listUnit=sharedPrefMedi.getArrayListUnitItem(activity, businessVertical+"-Unit");
        listPack=sharedPrefMedi.getArrayListPackItem(activity,businessVertical+"-Pack");
        listSelectedItems =sharedPrefMedi.getJSONArrayOfSelectedItems(activity, businessVertical+"-Item");
        listItemGroup=sharedPrefMedi.getArrayListItemGroup(activity,businessVertical+"ItemGroup");

        // Rows are redrawn only when both names and descriptions exist. The loop indexes the
        // price, unit and pack lists by the name index, so all saved lists must have the same
        // length. Restored rows get empty quantity fields, because quantities are not among the
        // saved lists.
        if(listName!=null && listDesc!=null  && listName.size()>0 && listDesc.size()>0){
            textNoItemsAdded.setVisibility(View.GONE);
            for (int i=0;i< listName.size();i++){
                setPreviouslyAddedItemRows(listName.get(i),listDesc.get(i),listPrice.get(i),listUnit.get(i),listPack.get(i),i);
            }
        }

        // A list that came back null is replaced by an empty one, so insertItems and the removal
        // handlers can add and remove without null checks.
        if(listName==null)
            listName=new ArrayList<>();
        if(listDesc==null)
            listDesc=new ArrayList<>();
        if(listDescRequestSend==null)
            listDescRequestSend=new ArrayList<>();
        if(listPrice==null)
            listPrice=new ArrayList<>();
        if(listUnit==null)
            listUnit=new ArrayList<>();
        if(listPack==null)
            listPack=new ArrayList<>();
        if(listQuantity==null)
            listQuantity=new ArrayList<>();
        if(listItemGroup==null)
            listItemGroup=new ArrayList<>();


    }

    /**
     * Adds one table row with a cell per add-row field and a minus button. With incRowNo the
     * shared counter addRowSameFormRowNo rises first. A "row added" marker is then put under
     * "<table>:<n>" in the post and display data, and the table name maps to the new count. For
     * example, table "T" at count 2 writes "T:3" and maps T to 3. Each cell's key is
     * "<field>:<n>", so data for different rows stays apart.
     */
    @Override
    public void insertRow ( final XMWActivity activity
            , final XMWTableLayout xmwTableLayout
            , final ArrayList<String> addRowFieldArray
            , final ArrayList<DotFormElement> addRowDotFormElementArray
            , boolean isHeader
            , final DotForm dotForm
            , final HashMap<String, String> rowDataOnEdit
            , boolean incRowNo
            , final DotFormPost dotFormPost) {
        final XMWTableRow xmwTableRow = new XMWTableRow(activity);
        if (incRowNo)
            addRowSameFormRowNo++;
        // Captured so the minus button deletes the data of its own row, even after the counter has
        // moved on.
        final int rowNo = addRowSameFormRowNo;
        if (incRowNo) {
            dotFormPost.getPostData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added");
            dotFormPost.getDisplayData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added For Display");
            dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(addRowSameFormRowNo));
            dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(addRowSameFormRowNo));
            xmwTableRow.setTag("" + addRowSameFormRowNo);
        }

        // Field cells get weight 2 and the minus button weight 1, so with three fields the button
        // takes 1/7 of the row width. The 1-pixel bottom margin leaves a line between rows.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0f);
        layoutParams.bottomMargin = 1;
        TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams2.bottomMargin = 1;

        for (int i = 0; i < addRowFieldArray.size(); i++) {
            String previousValue = "";
            // Header rows add no cells. When editing, each field takes its earlier value by field
            // id, but a SEARCH_FIELD takes the value under the shared search-text key instead. A
            // lookup error is printed and leaves the value as it was, which can be empty or null.
            if (!isHeader) {
                if (rowDataOnEdit != null) {
                    try {
                        previousValue = rowDataOnEdit.get(addRowFieldArray.get(i));
                        if (addRowDotFormElementArray.get(i).getComponentType().toString().equals("SEARCH_FIELD")) {
                            previousValue = rowDataOnEdit.get(SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Cells pair with elements by position, so addRowDotFormElementArray must list the
                // elements in the same order as addRowFieldArray.
                addRowElement(xmwTableRow, addRowDotFormElementArray.get(i), activity, layoutParams, addRowDotFormElementArray,
                        dotForm, addRowFieldArray.get(i) + ":" + addRowSameFormRowNo, addRowFieldArray, previousValue, dotFormPost);
            }
        }

        if (!isHeader) {
            Button minus = new Button(activity);
            minus.setBackgroundResource(R.drawable.button_minus);
            minus.setLayoutParams(layoutParams2);
            xmwTableRow.addView(minus);
            // Removes this row's view, then drops its entries from dotFormPost using the rowNo
            // captured when the row was built. Any failure is printed and swallowed.
            minus.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        xmwTableLayout.removeView(xmwTableRow);
                        deleteDataFromDotFormPostOnRowDeletion(dotFormPost, rowDataOnEdit, dotForm, rowNo);


                    } catch (Exception  e) {
                        e.printStackTrace();
                    }
                }

            });
        }
        // The row is attached only after its cells and button exist.
        xmwTableLayout.addView(xmwTableRow);
    }

    /**
     * Adds a row for each checked item whose code is not listed yet, then saves every list and
     * rebinds all cross icons. Each value in checkedList is one item's fields by position: 0
     * number, 1 short description, 2 code, 3 unit, 9 price, 10 invoice text, 11 isCode, 13 pack
     * size and 14 group. Codes that are already listed are collected and shown together in one
     * dialog instead of being added again.
     */
    public void insertItems(final HashMap<String,ArrayList<String>> checkedList)
    {
        ArrayList<String> alreadyAddedItemsCodeList = new ArrayList<>();
        // Hides the placeholder when something is being added or is already listed. Adding can't
        // empty the list, so this method never shows the placeholder again.
        if (checkedList.size() > 0 || listName.size() > 0) {
            textNoItemsAdded.setVisibility(View.GONE);
        }

        for (String key : checkedList.keySet()) {
            Log.e(TAG, "checkedList:  key: " + key + "  value:  " + checkedList.get(key));
            ArrayList<String> selectedItemRowData = checkedList.get(key);
            boolean alreadyAdded = false;
            // Duplicate check: the second " next "-separated token of each saved request string is
            // the item code, written from field 2 below. For example, "Cable next 4501 next ..."
            // yields "4501", which is compared with field 2 of the checked item. Both ways of
            // building the request string put at least one " next " in it, so str[1] exists.
            for (int i = 0; i < listDescRequestSend.size(); i++) {
                String[] str = listDescRequestSend.get(i).split(" next ");
                String itemCode = str[1];
                if (selectedItemRowData.get(2).equals(itemCode)) {
                    alreadyAddedItemsCodeList.add(selectedItemRowData.get(2));
                    alreadyAdded = true;
                }
            }
            if (!alreadyAdded) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View children = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
                TextView nameItem = (TextView) children.findViewById(R.id.name_item);
                TextView descItem = (TextView) children.findViewById(R.id.desc_item);
                EditText quantityItems = (EditText) children.findViewById(R.id.quantity_items);
                ImageView iconCross = (ImageView) children.findViewById(R.id.icon_cross);
                TextView priceItem = (TextView) children.findViewById(R.id.price_item);
                TextView unitItem = (TextView) children.findViewById(R.id.unit_item);
                quantityItems.setHint("Qty");
                quantityItems.setHintTextColor(hintColor);
                nameItem.setTypeface(XmwUtils.getFont(activity, 1));
                descItem.setTypeface(XmwUtils.getFont(activity, 2));
                priceItem.setTypeface(XmwUtils.getFont(activity, 1));
                unitItem.setTypeface(XmwUtils.getFont(activity, 2));

                int inputType = EditorInfo.TYPE_CLASS_NUMBER
                        | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                        | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
                quantityItems.setInputType(inputType);
                quantityItems.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

                // Cables verticals show field 11 after the name; valueAt gives "" when the row has
                // fewer than 12 fields.
                if (businessVertical.contains("Cables")) {
                    nameItem.setText(selectedItemRowData.get(0) + " / " + valueAt(selectedItemRowData, 11));
                } else {
                    nameItem.setText(selectedItemRowData.get(0));
                }
                String desc = "";
                String descRequestSend = "";
                String price = "";
                // Rows with more than four fields get an HTML description. It holds field 1, a
                // line break, fields 2 to 7 run together, another break, then field 10. Null
                // fields are skipped.
                if (selectedItemRowData.size() > 3) {

                    StringBuilder stringBuilder = new StringBuilder();
                    if (selectedItemRowData.get(1) != null)
                        stringBuilder.append(selectedItemRowData.get(1));
                    stringBuilder.append("<br>");
                    if (selectedItemRowData.get(2) != null)
                        stringBuilder.append(selectedItemRowData.get(2));
                    stringBuilder.append("");
                    if (selectedItemRowData.get(3) != null)
                        stringBuilder.append(selectedItemRowData.get(3));
                    stringBuilder.append("");
                    if (selectedItemRowData.get(4) != null)
                        stringBuilder.append(selectedItemRowData.get(4));
                    stringBuilder.append("");
                    if (selectedItemRowData.get(5) != null)
                        stringBuilder.append(selectedItemRowData.get(5));
                    stringBuilder.append("");
                    if (selectedItemRowData.get(6) != null)
                        stringBuilder.append(selectedItemRowData.get(6));
                    stringBuilder.append("");
                    if (selectedItemRowData.get(7) != null)
                        stringBuilder.append(selectedItemRowData.get(7));
                    stringBuilder.append("<br>");
                    if (selectedItemRowData.get(10) != null)
                        stringBuilder.append(selectedItemRowData.get(10));
                    desc = stringBuilder.toString();

                    // With a group in field 14, the request string ends with that group and the
                    // price is field 9. Without one, the string ends with "Others" and the price
                    // stays "", so the row shows "Price: " with no amount. Both forms join fields
                    // 1 to 8 with " next ", so the code is always the second token.
                    if (!selectedItemRowData.get(14).equals(""))
                    {
                        descRequestSend = selectedItemRowData.get(1) + " next " + selectedItemRowData.get(2) + " next " + selectedItemRowData.get(3) + " next " + selectedItemRowData.get(4) + " next " + selectedItemRowData.get(5) + " next " + selectedItemRowData.get(6) + " next " + selectedItemRowData.get(7) + " next " + selectedItemRowData.get(8) + " next " +selectedItemRowData.get(14);
                        price = selectedItemRowData.get(9);
                    }else {
                        descRequestSend = selectedItemRowData.get(1) + " next " + selectedItemRowData.get(2) + " next " + selectedItemRowData.get(3) + " next " + selectedItemRowData.get(4) + " next " + selectedItemRowData.get(5) + " next " + selectedItemRowData.get(6) + " next " + selectedItemRowData.get(7) + " next " + selectedItemRowData.get(8) + " next " + "Others";
                    }


                } else {
                    // Short rows display two fields and get a two-token request string, which
                    // still has the code second.
                    desc = selectedItemRowData.get(1) + " " + selectedItemRowData.get(2);
                    descRequestSend = selectedItemRowData.get(1) + " next " + selectedItemRowData.get(2);
                }

                // Html.fromHtml turns the <br> tags into line breaks.
                descItem.setText(Html.fromHtml(desc));


                // The second hyphen-separated part of the vertical, trimmed, decides whether pack
                // sizes apply; for example, "North - Cables" gives "Cables". With no hyphen the
                // array has length 1 and the feature is off.
                String[] businessVerticalName = businessVertical.split("\\-");
                if (businessVerticalName.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(businessVerticalName[1].trim())) {
                    // The pack size joins the price text only when field 13 is present and
                    // non-empty.
                    if (valueAt(selectedItemRowData, 13) != null && valueAt(selectedItemRowData, 13).length() > 0) {
                        priceItem.setText("Price: " + price + "     |  Pack Size: " + selectedItemRowData.get(13));
                    }else{
                        priceItem.setText("Price: " + price);
                    }

                    // Debounce: each edit cancels the pending timer in onTextChanged, and
                    // afterTextChanged starts a new one. As a result, checkPackSize runs once,
                    // 1500 ms after the last keystroke. Emptying the field schedules nothing.
                    quantityItems.addTextChangedListener(new TextWatcher() {
                        private Timer timer;
                        private final long DELAY = 1500; // milliseconds

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if(timer!=null){
                                timer.cancel();
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.length() >= 1) {
                                timer = new Timer();
                                final Timer current = timer;
                                timer.schedule(
                                        new TimerTask() {
                                            @Override
                                            public void run() {
                                                // The timer cancels itself so its background thread
                                                // ends. The check runs off the UI thread, which is
                                                // why showDialog posts through runOnUiThread. The
                                                // watcher is attached even when field 13 is empty;
                                                // this test then skips the check.
                                                current.cancel();
                                                if(valueAt(selectedItemRowData, 13)!=null && valueAt(selectedItemRowData, 13).length() > 0)
                                                checkPackSize(quantityItems, Integer.parseInt(selectedItemRowData.get(13)));
                                            }


                                        },
                                        DELAY
                                );
                            }
                        }
                    });
                } else {
                    priceItem.setText("Price: " + price);
                }

                // The unit is field 3, or "" for rows with fewer than four fields.
                unitItem.setText(valueAt(selectedItemRowData, 3));
                layoutRows.addView(children);
                // Appends to every parallel list at the same new index. The saved name is the
                // displayed text, including the Cables suffix. The pack size is stored as "" when
                // missing, so all lists keep the same length.
                listName.add(nameItem.getText().toString());
                listDesc.add(desc);
                listDescRequestSend.add(descRequestSend);
                listPrice.add(price);
                listUnit.add(valueAt(selectedItemRowData, 3));
                listItemGroup.add(valueAt(selectedItemRowData, 14));
                if ((valueAt(selectedItemRowData, 13) != null && valueAt(selectedItemRowData, 13).length() > 0)) {
                    listPack.add(selectedItemRowData.get(13));
                }else{
                    listPack.add("");
                }
                // The quantity field and cross icon join their lists at the same index, so the
                // views stay aligned with the data.
                listEditText.add(quantityItems);
                listIconCross.add(iconCross);
                // Keeps the full row as JSON; convertToJSON names each position.
                listSelectedItems.put(convertToJSON(selectedItemRowData));
            }
        }

        if(alreadyAddedItemsCodeList.size()>0){
            showAlertItemsAlreadyAdded(alreadyAddedItemsCodeList);

        }
        // Saves every list, so the next drawDotAddRowSameForm for this vertical restores the same
        // rows. Quantities are not saved.
        sharedPrefMedi.saveArrayListNameItem(activity, listName, businessVertical +"-Name");
        sharedPrefMedi.saveArrayListDescItem(activity, listDesc, businessVertical +"-Desc");
        sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, businessVertical +"-DescReq");
        sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, businessVertical +"-Price");
        sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, businessVertical +"-Unit");
        sharedPrefMedi.saveArrayListPackItem(activity, listPack, businessVertical +"-Pack");
        sharedPrefMedi.saveArrayListItemGroup(activity, listItemGroup, businessVertical +"ItemGroup");
        sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems, businessVertical +"-Item");

        // Focus goes to the first row's quantity field, not to the field just added.
        setFocusQtyEditText();

        Log.e(TAG, "insertItems - listEditText size = " + listEditText.size());


        // Binds each cross icon, old and new, to its index. A click copies every typed quantity
        // into listQuantity, removes the index from every list, saves the lists and rebuilds all
        // rows. For example, with three rows holding 10, 20 and 30, clicking row 1 leaves
        // listQuantity as [10, 30], and the rebuilt rows show 10 and 30.
        for (int i = 0; i < listIconCross.size(); i++) {
            final int finalI = i;
            listIconCross.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listQuantity.clear();
                    for (int i=0;i<listEditText.size();i++){
                        EditText editText=listEditText.get(i);
                        listQuantity.add(editText.getText().toString());
                    }
                    Log.e("insertRow", "finalI................" + finalI);
                    listName.remove(finalI);
                    listDesc.remove(finalI);
                    listDescRequestSend.remove(finalI);
                    listPrice.remove(finalI);
                    listUnit.remove(finalI);
                    listPack.remove(finalI);
                    listQuantity.remove(finalI);
                    listSelectedItems.remove(finalI);
                    listItemGroup.remove(finalI);

                    Log.e(TAG, "insertItems - listName size = " + listName.size());
                    Log.e(TAG, "insertItems - listDesc size = " + listDesc.size());
                    Log.e(TAG, "insertItems - listDescRequestSend size = " + listDescRequestSend.size());
                    Log.e(TAG, "insertItems - listPrice size = " + listPrice.size());
                    Log.e(TAG, "insertItems - listUnit size = " + listUnit.size());
                    Log.e(TAG, "insertItems - listPack size = " + listPack.size());

                    sharedPrefMedi.saveArrayListNameItem(activity, listName,  businessVertical +"-Name");
                    sharedPrefMedi.saveArrayListDescItem(activity, listDesc, businessVertical +"-Desc");
                    sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, businessVertical +"-DescReq");
                    sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, businessVertical +"-Price");
                    sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, businessVertical +"-Unit");
                    sharedPrefMedi.saveArrayListPackItem(activity, listPack, businessVertical +"-Pack");
                    sharedPrefMedi.saveArrayListItemGroup(activity, listItemGroup, businessVertical +"ItemGroup");
                    sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems,businessVertical +"-Item");
                    layoutRows.removeAllViews();
                    listEditText.clear();
                    listIconCross.clear();
                    refreshItemList();
                }
            });
        }

    }

    /**
     * Draws one restored row at the given position from saved values and binds its cross icon to
     * that position. Unlike insertItems, it doesn't append to the data lists, which
     * drawDotAddRowSameForm has already loaded. It adds only the quantity field and icon to the
     * view lists, at the same position.
     */
    public void setPreviouslyAddedItemRows(String name, String desc, String price, String unit,String packSize,
                                           final int position)
    {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View children = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
        TextView nameItem = (TextView) children.findViewById(R.id.name_item);
        TextView descItem = (TextView) children.findViewById(R.id.desc_item);
        EditText quantityItems = (EditText) children.findViewById(R.id.quantity_items);
        ImageView iconCross = (ImageView) children.findViewById(R.id.icon_cross);
        TextView priceItem = (TextView) children.findViewById(R.id.price_item);
        TextView unitItem = (TextView) children.findViewById(R.id.unit_item);
        quantityItems.setHint("Qty");
        quantityItems.setHintTextColor(hintColor);

        // Drops any focus the new field holds; setFocusQtyEditText gives focus to the first row
        // afterwards.
        quantityItems.clearFocus();
        listEditText.add(quantityItems);
        listIconCross.add(iconCross);
        nameItem.setTypeface(XmwUtils.getFont(activity, 1));
        descItem.setTypeface(XmwUtils.getFont(activity, 2));
        priceItem.setTypeface(XmwUtils.getFont(activity, 1));
        unitItem.setTypeface(XmwUtils.getFont(activity, 2));

        int inputType = EditorInfo.TYPE_CLASS_NUMBER
                | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
        quantityItems.setInputType(inputType);
        // The key listener accepts only the ten digit characters, so "." and "-" are filtered out
        // despite the decimal and signed flags.
        quantityItems.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        nameItem.setText(name);
        descItem.setText(Html.fromHtml(desc));

        String[] businessVerticalName = businessVertical.split("\\-");
        // Same vertical rule as insertItems, but here a watcher is attached only when a pack size
        // was saved for the row.
        if (businessVerticalName.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(businessVerticalName[1].trim())) {
            if (packSize != null && packSize.length() > 0) {
                priceItem.setText("Price: " + price + "     |  Pack Size: " + packSize);

                quantityItems.addTextChangedListener(new TextWatcher() {
                    private Timer timer;
                    private final long DELAY = 1500; // milliseconds

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (timer != null) {
                            timer.cancel();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() >= 1) {
                            timer = new Timer();
                            final Timer current = timer;
                            timer.schedule(
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            current.cancel();

                                            if (packSize != null && packSize.length() > 0) {
                                                checkPackSize(quantityItems, Integer.parseInt(packSize));
                                            }
                                        }


                                    },
                                    DELAY
                            );
                        }
                    }
                });
            } else {
                priceItem.setText("Price: " + price);
            }
        }else{
            priceItem.setText("Price: " + price);
        }
            unitItem.setText(unit);
            // Removal works like the handler in insertItems: snapshot quantities, remove the
            // position from every list, save, then rebuild through refreshItemList.
            iconCross.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listQuantity.clear();
                    for(int i=0;i<listEditText.size();i++){
                        EditText editText=listEditText.get(i);
                        listQuantity.add(editText.getText().toString());
                    }
                    Log.e(TAG, "setPreviouslyAddedItemRows(): position................" + position);
                    listName.remove(position);
                    listDesc.remove(position);
                    listDescRequestSend.remove(position);
                    listPrice.remove(position);
                    listUnit.remove(position);
                    listPack.remove(position);
                    listQuantity.remove(position);
                    listSelectedItems.remove(position);
                    listItemGroup.remove(position);

                    Log.e(TAG, "setPreviouslyAddedItemRows - listName size = " + listName.size());
                    Log.e(TAG, "setPreviouslyAddedItemRows - listDesc size = " + listDesc.size());
                    Log.e(TAG, "setPreviouslyAddedItemRows - listDescRequestsend size = " + listDescRequestSend.size());
                    Log.e(TAG, "setPreviouslyAddedItemRows - listPrice size = " + listPrice.size());
                    Log.e(TAG, "setPreviouslyAddedItemRows - listUnit size = " + listUnit.size());
                    Log.e(TAG, "setPreviouslyAddedItemRows - listPack size = " + listPack.size());

                    sharedPrefMedi.saveArrayListNameItem(activity,listName, businessVertical +"-Name");
                    sharedPrefMedi.saveArrayListDescItem(activity,listDesc, businessVertical +"-Desc");
                    sharedPrefMedi.saveArrayListDescRequestSendItem(activity,listDescRequestSend, businessVertical +"-DescReq");
                    sharedPrefMedi.saveArrayListPriceItem(activity,listPrice, businessVertical +"-Price");
                    sharedPrefMedi.saveArrayListUnitItem(activity,listUnit, businessVertical +"-Unit");
                    sharedPrefMedi.saveArrayListPackItem(activity, listPack, businessVertical +"-Pack");
                    sharedPrefMedi.saveArrayListItemGroup(activity, listItemGroup, businessVertical +"ItemGroup");
                    sharedPrefMedi.saveJSONArrayOfSelectedItems(activity,listSelectedItems,businessVertical +"-Item");

                    layoutRows.removeAllViews();
                    listEditText.clear();
                    listIconCross.clear();
                    refreshItemList();
                }
            });
           // The call below refocuses the first row each time, so restoring n rows moves focus n
           // times and ends on row 0.
           layoutRows.addView(children);
        setFocusQtyEditText();
    }
    /**
     * Rebuilds every row from the lists after a removal. Before the call, layoutRows, listEditText
     * and listIconCross must already be empty. Each quantity is restored from listQuantity, so
     * that list must hold one entry per remaining row, as the removal handlers arrange. The
     * placeholder shows again once the last item is gone.
     */
    private void refreshItemList(){
        if(listName.size()>0){
            textNoItemsAdded.setVisibility(View.GONE);
        }else{
            textNoItemsAdded.setVisibility(View.VISIBLE);
        }

        for (int i=0;i<listName.size();i++) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View children = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
            TextView nameItem = (TextView) children.findViewById(R.id.name_item);
            TextView descItem = (TextView) children.findViewById(R.id.desc_item);
            EditText quantityItems = (EditText) children.findViewById(R.id.quantity_items);
            ImageView iconCross = (ImageView) children.findViewById(R.id.icon_cross);
            TextView priceItem = (TextView) children.findViewById(R.id.price_item);
            TextView unitItem = (TextView) children.findViewById(R.id.unit_item);
            quantityItems.setHint("Qty");
            quantityItems.setHintTextColor(hintColor);

            quantityItems.clearFocus();
            listEditText.add(quantityItems);
            listIconCross.add(iconCross);
            nameItem.setTypeface(XmwUtils.getFont(activity, 1));
            descItem.setTypeface(XmwUtils.getFont(activity, 2));
            priceItem.setTypeface(XmwUtils.getFont(activity, 1));
            unitItem.setTypeface(XmwUtils.getFont(activity, 2));

            int inputType = EditorInfo.TYPE_CLASS_NUMBER
                    | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                    | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
            quantityItems.setInputType(inputType);
            quantityItems.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

            nameItem.setText(listName.get(i));
            descItem.setText(Html.fromHtml(listDesc.get(i)));

            // Same pack-size rule as insertItems, decided again for each rebuilt row.
            String[] businessVerticalName = businessVertical.split("\\-");
            if (businessVerticalName.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(businessVerticalName[1].trim())) {
                if (listPack.get(i) != null && listPack.get(i).length() > 0) {
                    priceItem.setText("Price: " + listPrice.get(i) + "     |  Pack Size: " + listPack.get(i));
                } else {
                    priceItem.setText("Price: " + listPrice.get(i));
                }

                // Kept for the watcher, which reads the pack size when it fires. It checks bounds
                // first because the lists may have shrunk in the 1500 ms since typing.
                final int pos = i;
                quantityItems.addTextChangedListener(new TextWatcher() {
                    private Timer timer;
                    private final long DELAY = 1500; // milliseconds

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (timer != null) {
                            timer.cancel();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() >= 1) {
                            timer = new Timer();
                            final Timer current = timer;
                            timer.schedule(
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            current.cancel();

                                            if (listPack != null && listPack.size() > pos
                                                    && listPack.get(pos) != null && listPack.get(pos).length()>0) {
                                                checkPackSize(quantityItems, Integer.parseInt(listPack.get(pos)));
                                            }
                                        }


                                    },
                                    DELAY
                            );
                        }
                    }
                });
            } else {
                priceItem.setText("Price: " + listPrice.get(i));
            }
            unitItem.setText(listUnit.get(i));
            Log.e(TAG, "refreshItemList - listEditText String = " + i + "  " + listEditText.get(i).getText().toString());
            // Puts back the snapshot quantity. In pack-size verticals the watcher is already
            // attached at this point, so a restored non-empty quantity is checked again 1500 ms
            // later.
            quantityItems.setText(listQuantity.get(i));
            layoutRows.addView(children);

            // On each pass, every icon gathered so far gets a fresh listener; after the last pass,
            // each icon holds the listener for its own index. The listener does the same snapshot,
            // remove, save and rebuild as the other cross handlers.
            for (int xx = 0; xx < listIconCross.size(); xx++) {
                final int finalI = xx;
                listIconCross.get(xx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listQuantity.clear();
                        for (int i = 0; i < listEditText.size(); i++) {
                            EditText editText = listEditText.get(i);
                            listQuantity.add(editText.getText().toString());
                        }
                        Log.e("insertRow", "finalI................" + finalI);
                        listName.remove(finalI);
                        listDesc.remove(finalI);
                        listDescRequestSend.remove(finalI);
                        listPrice.remove(finalI);
                        listUnit.remove(finalI);
                        listPack.remove(finalI);
                        listItemGroup.remove(finalI);
                        listQuantity.remove(finalI);
                        listSelectedItems.remove(finalI);
                        Log.e(TAG, "refreshItemList - listName size = " + listName.size());
                        Log.e(TAG, "refreshItemList - listDesc size = " + listDesc.size());
                        Log.e(TAG, "refreshItemList - listDescRequestSend size = " + listDescRequestSend.size());
                        Log.e(TAG, "refreshItemList - listPrice size = " + listPrice.size());
                        Log.e(TAG, "refreshItemList - listUnit size = " + listUnit.size());
                        Log.e(TAG, "refreshItemList - listPack size = " + listPack.size());
                        Log.e(TAG, "refreshItemList - listEditText size = " + listEditText.size());
                        Log.e("insertRow", "layoutRows.getChildCount()................" + layoutRows.getChildCount());

                        sharedPrefMedi.saveArrayListNameItem(activity, listName, businessVertical + "-Name");
                        sharedPrefMedi.saveArrayListDescItem(activity, listDesc, businessVertical + "-Desc");
                        sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, businessVertical + "-DescReq");
                        sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, businessVertical + "-Price");
                        sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, businessVertical + "-Unit");
                        sharedPrefMedi.saveArrayListPackItem(activity, listPack, businessVertical + "-Pack");
                        sharedPrefMedi.saveArrayListItemGroup(activity, listItemGroup, businessVertical + "ItemGroup");
                        sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems, businessVertical + "-Item");
                        layoutRows.removeAllViews();
                        listEditText.clear();
                        listIconCross.clear();
                        refreshItemList();
                    }
                });
            }

        }

        setFocusQtyEditText();
    }

    /**
     * Gives focus to the first quantity field; does nothing when there are no rows.
     */
    private void setFocusQtyEditText(){
        if(listEditText.size()>0){
            listEditText.get(0).requestFocus();
        }

    }
    /**
     * Shows a modal list of the item codes that were skipped as duplicates, in a scrolling column
     * under a fixed message. OK only closes the dialog.
     */
    public void showAlertItemsAlreadyAdded(ArrayList<String> alreadyAddedItemsCodeList){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        TextView message = new TextView(activity);
        message.setText("These items are already added:");
        message.setPadding(0,0,0,5);
        // The dimensions are read in pixels and the text sizes set with COMPLEX_UNIT_PX, so
        // density scaling is applied only once.
        int padding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int labelTextSize = (int) activity.getResources().getDimension(R.dimen.label_text_size);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        LinearLayout linearLayoutItemCode = new LinearLayout(activity);
        linearLayoutItemCode.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayoutItemCode);
        for (int i=0;i<alreadyAddedItemsCodeList.size();i++){
            TextView itemCode = new TextView(activity);
            itemCode.setTextColor(ContextCompat.getColor(activity, R.color.black));
            itemCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            itemCode.setTypeface(XmwUtils.getFont(activity, 2));
            itemCode.setText("Item Code: "+alreadyAddedItemsCodeList.get(i));
            linearLayoutItemCode.addView(itemCode);
        }
        message.setTextColor(ContextCompat.getColor(activity, R.color.black));
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        message.setTypeface(XmwUtils.getFont(activity, 2));
        LinearLayout linearLayoutMessage = new LinearLayout(activity);
        linearLayoutMessage.setOrientation(LinearLayout.VERTICAL);
        linearLayoutMessage.setPadding(padding, padding, padding, 20);
        linearLayoutMessage.addView(message);
        linearLayoutMessage.addView(scrollView);
        alertDialogBuilder.setView(linearLayoutMessage);
        alertDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Keeps the keyboard hidden while the dialog is open; touching outside doesn't close it.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Rounds the typed quantity to the nearest multiple of the pack size and asks the user to
     * accept it. With pack 100: 250 gives 2.5, which rounds to 3, so 300; 240 gives 200; 300 stays
     * and no dialog appears; anything below 100 becomes 100. Text that doesn't parse as an int,
     * including a value too large for an int, leaves 0, which counts as below the pack size.
     */
    public void checkPackSize(EditText editText, final int PackSize) {
        int intValue = 0;
        try {
            intValue = Integer.parseInt(String.valueOf(editText.getText()));
            Log.e("checkPackSize: ", editText.getText().toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (intValue >= PackSize) {
            // Math.round on a float rounds halves upward, so an exact half goes to the larger
            // multiple.
            Float floatValue = Float.valueOf(intValue) / PackSize;
            float r_f = floatValue; //Round to the nearest integer
            int i_r = Math.round(r_f); //converting it to integer
            i_r = i_r * PackSize;
            if (intValue != i_r) {
                final int finalQuantityValue = i_r;
                String message = "Your Order Quantity is rounded off according to pack size.";
                // The new value is written only when the user presses OK. Writing it fires the
                // watcher again, but the value is now a multiple, so no second dialog follows.
                showDialog(message, activity, finalQuantityValue, editText);
            }
        } else {
            final int finalQuantityValue = PackSize;
            String message = "Your Order Quantity is rounded off according to pack size.";
            showDialog(message, activity, finalQuantityValue, editText);
        }
    }

    /**
     * Returns "" past the end of the row, otherwise the stored value, which may be null. Callers
     * that test the length check for null first.
     */
    private String valueAt(ArrayList<String> row, int index) {
        return index < row.size() ? row.get(index) : "";
    }

    /**
     * Posts a non-cancelable dialog to the UI thread, because checkPackSize is reached from a
     * timer thread. OK writes the rounded quantity into the field that the check ran on.
     */
    private void showDialog(final String message, final XMWActivity activity, final int finalQuantityValue, final EditText editText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.create();
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.setText(String.valueOf(finalQuantityValue));
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();

            }
        });
    }

    /**
     * Maps row positions 0 to 14 to named keys. A position past the end of the list is caught and
     * logged in setPositionValueIntoJSON, so shorter rows give objects with fewer keys.
     */
    JSONObject convertToJSON(ArrayList<String> arrayList) {
        JSONObject jsonObject = new JSONObject();
        setPositionValueIntoJSON(0, arrayList, "itemNo", jsonObject);
        setPositionValueIntoJSON(1, arrayList, "shortDesc", jsonObject);
        setPositionValueIntoJSON(2, arrayList, "inventoryItemId", jsonObject);
        setPositionValueIntoJSON(3, arrayList, "uom", jsonObject);
        setPositionValueIntoJSON(4, arrayList, "color", jsonObject);
        setPositionValueIntoJSON(5, arrayList, "core", jsonObject);
        setPositionValueIntoJSON(6, arrayList, "squaremm", jsonObject);
        setPositionValueIntoJSON(7, arrayList, "voltage", jsonObject);
        setPositionValueIntoJSON(8, arrayList, "uomdesc", jsonObject);
        setPositionValueIntoJSON(9, arrayList, "price", jsonObject);
        setPositionValueIntoJSON(10, arrayList, "invoiceDesc", jsonObject);
        setPositionValueIntoJSON(11, arrayList, "isCode", jsonObject);
        setPositionValueIntoJSON(12, arrayList, "favourite", jsonObject);
        setPositionValueIntoJSON(13, arrayList, "packSize", jsonObject);
        setPositionValueIntoJSON(14, arrayList, "group", jsonObject);
        return jsonObject;
    }

    /**
     * A null field value passed to put removes the key instead of storing it. An index error is
     * logged along with the position, and the object keeps its other keys.
     */
    void setPositionValueIntoJSON(int position, ArrayList<String> arrayList, String key, JSONObject jsonObject) {
        try {
            jsonObject.put(key, arrayList.get(position));
        } catch (JSONException e) {
            Log.d(TAG, "setPositionValueIntoJSON(): Exception: " + e.getMessage() + ", for key = " + key);
        } catch (Exception e) {
            Log.d(TAG, "setPositionValueIntoJSON(): Exception: " + e.getMessage() + ", for index = " + position);
            e.printStackTrace();
        }
    }

}
