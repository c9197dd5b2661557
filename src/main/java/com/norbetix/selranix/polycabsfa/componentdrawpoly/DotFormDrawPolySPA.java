/*
 * Draws an order form on top of DotFormDraw and keeps the list of selected catalogue items beneath
 * it. Form elements outside the add-row list are drawn one after another, and add-row elements go
 * into a table with a heading row. Items chosen by the caller arrive through insertItems and
 * become inflated rows in layoutRows, each with a quantity field, an SPA price field and a remove
 * icon. In the non-SPA flow, parallel lists and name-keyed maps describe the rows, are saved
 * through SharedPrefMedi under storageKeyPrefix plus a suffix, and are reloaded by
 * drawDotAddRowSameForm. In the SPA flow, each item also becomes an OrderLinesSpaList in order,
 * saved under "orderLines". Removing a row deletes the same index from every list, clears all row
 * views and redraws them; typed prices are checked against the list price and a min/max discount,
 * and quantities are rounded to the pack size after a pause in typing.
 */
package com.norbetix.selranix.polycabsfa.componentdrawpoly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.models.OrderLinesSpaList;
import com.norbetix.selranix.polycabsfa.utilpolycab.DecimalDigitsInputFilter;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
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

/*
    Draws the SPA order form; the selected items are kept in shared preferences via SharedPrefMedi.
 */
public class DotFormDrawPolySPA extends DotFormDraw {
    int position;
    static String TAG = "DotFormDrawPolySPA";
    /**
     * Value list of the checkedList entry being processed; convertToJSON names indices 0 to 18,
     * and the SPA flow also reads index 18 as the quantity and index 19 as the SPA price.
     */
    ArrayList<String> returnList;
    /**
     * SPA-flow order lines, one per added item, kept at the same index as listDesc, listPrice,
     * listUnit, listPack and the rows in layoutRows, and saved under the key "orderLines".
     */
    ArrayList<OrderLinesSpaList> order = new ArrayList<>();
    JSONObject jsonObject = new JSONObject();
    ArrayList<String> orderLines = new ArrayList<>();
    /**
     * Container that holds one inflated row per selected item; rows are tagged "line_" plus the
     * value of addRowsCount at the time they were added.
     */
    LinearLayout layoutRows;
    TextView textNoItemsAdded;
    /**
     * Prefix of every SharedPrefMedi key used here, for example storageKeyPrefix + "-Name"; it
     * starts as businessVertical and becomes formId_businessVertical once drawDotAddRowSameForm
     * runs, so data saved before and after that call sits under different keys.
     */
    String businessVertical, storageKeyPrefix = "";
    /**
     * Quantity fields of the drawn rows, index-aligned with listName; the list object comes from
     * the caller, so clearing or filling it here changes the caller's list too.
     */
    ArrayList<EditText> listEditText;
    /**
     * Number of rows drawn so far, used for the "line_" view tags and the price field tag; it is
     * reset to 0 before every full redraw so the tags restart from 0.
     */
    int addRowsCount = 0;
    /**
     * Item names as shown in the rows; the name is also the key of SPAPriceMap and listItemQty, so
     * two items with the same name share those entries.
     */
    ArrayList<String> listName;
    /**
     * HTML descriptions passed to Html.fromHtml when rows are drawn or redrawn.
     */
    ArrayList<String> listDesc;
    /**
     * Descriptions joined with " next "; the second part is the item id that the duplicate check
     * in both insert flows compares against.
     */
    ArrayList<String> listDescRequestSend;
    ArrayList<String> listPrice;
    ArrayList<String> listUnit;
    /**
     * Remove icons of the drawn rows, index-aligned with listEditText; click listeners are rebound
     * by index after each insert or redraw.
     */
    ArrayList<ImageView> listIconCross;
    /**
     * Snapshot of the typed quantities taken just before a row is removed, so that refreshItemList
     * can put the remaining quantities back into the new fields.
     */
    ArrayList<String> listQuantity;
    /**
     * Pack size per row, or "" when the item has none, so it stays the same length as listName.
     */
    ArrayList<String> listPack;
    /**
     * JSON form of each added item from convertToJSON; the SPA price focus check reads
     * primaryCategory from it at the index stored in the price field's tag.
     */
    JSONArray listSelectedItems;
    /**
     * Item name to typed SPA price; new items start with "" and the map is saved again after each
     * accepted edit.
     */
    HashMap<String, String> SPAPriceMap;
    /**
     * Item name to quantity, filled when a quantity field loses focus; new items start with "".
     */
    HashMap<String, String> listItemQty;
    SharedPrefMedi sharedPrefMedi;
    int hintColor;

    /**
     * Stores the views and the shared EditText list and creates empty collections, so insertItems
     * can add items even before drawDotAddRowSameForm has reloaded anything.
     */
    public DotFormDrawPolySPA(XMWActivity activity,
                               XMWFragment xmwFragment,
                               XMWLinearLayout mainLayout,
                               LinearLayout layoutRows,
                               String businessVertical,
                               ArrayList<EditText> listEditText,
                               TextView textNoItemsAdded) {
        this.activity = activity;
        this.xmwFragment = xmwFragment;
        this.mainLayout = mainLayout;
        this.layoutRows = layoutRows;
        this.businessVertical = businessVertical;
        this.listEditText = listEditText;
        this.textNoItemsAdded = textNoItemsAdded;

        listName = new ArrayList<>();
        listDesc = new ArrayList<>();
        listDescRequestSend = new ArrayList<>();
        listPrice = new ArrayList<>();
        listUnit = new ArrayList<>();
        listQuantity = new ArrayList<>();
        listIconCross = new ArrayList<>();
        listPack = new ArrayList<>();
        listSelectedItems = new JSONArray();
        SPAPriceMap = new HashMap<>();
        listItemQty = new HashMap<>();
        sharedPrefMedi = SharedPrefMedi.getInstance();
        hintColor = activity.getResources().getColor(R.color.form_border_color);

        storageKeyPrefix = businessVertical;
    }


    public void drawDotAddRowSameForm(XMWLinearLayout layoutButton, XMWLinearLayout headerLayout, XMWLinearLayout mainLayout,
                                    XMWActivity activity, DotForm dotForm, DotFormPost dotFormPost,
                                    HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo) {
        // Replaces the layout given to the constructor, so later drawing in this class targets the
        // layout of the current form.
        this.mainLayout = mainLayout;

        // The key becomes form id, "_" and business vertical; for form "F1" and vertical
        // "A-Cables" the names are saved under "F1_A-Cables-Name".
        storageKeyPrefix = dotForm.getFormId(); //dotForm.FormId specific to each dotform
        storageKeyPrefix = storageKeyPrefix + "_" + businessVertical;

        //Map of components in the form
        HashMap<String, DotFormElement> formElements = dotForm.getFormElements();

        //sort the components of the form based on the ids
        ArrayList arrayListElementId = sortFormComponents(formElements);

        // The add-row field is a "$"-separated list of element ids; these elements become the
        // table columns instead of being drawn one by one.
        ArrayList arrayListAddRowElements = XmwUtils.breakStringTokenAsArrayList(dotForm.getAddRowField(), "$");

        // Collected in the sorted id order so that the header cells and each later row follow the
        // same column order as arrayListAddRowElements.
        ArrayList<DotFormElement> arrayListAddRowDotFormElements = new ArrayList<>();
        for (Object key_rawobject : arrayListElementId) {
            DotFormElement dotFormElement = formElements.get(key_rawobject);
            if (arrayListAddRowElements.contains(dotFormElement.getElementId())) {
                arrayListAddRowDotFormElements.add(dotFormElement);
            }
        }

        // Walks the sorted elements once more: elements outside the add-row list are drawn one
        // below another, while the first add-row element met places the table at that point in the
        // layout.
        for (Object key_rawobject : arrayListElementId) {
            DotFormElement dotFormElement_temp = formElements.get(key_rawobject);
            String componentId = dotFormElement_temp.getElementId();
            if (!arrayListAddRowElements.contains(componentId)) {
                // The SUBMIT element is skipped, so no submit control is drawn by this method.
                if (componentId.equals("SUBMIT")) {
                    continue; //SUBMIT is not drawn here
                }
                drawElementsLinearly(key_rawobject, formElements, activity, mainLayout, dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowNo);

            } else {
                // isTableAdded lives on the instance, so the table and its heading row are created
                // at most once even if this method is called again.
                if (!isTableAdded) {
                    isTableAdded = true;
                    tableLayout = new XMWTableLayout(activity);
                    mainLayout.addView(tableLayout);
                    insertRow(activity, tableLayout, arrayListAddRowElements, arrayListAddRowDotFormElements, true,
                            dotForm, null, false, dotFormPost);/*insert the heading row*/
                }
            }
        }

        // Only the form "DOT_FORM_31_SPA" restores a stored order: the "CreatedOrder" preferences
        // give the current PRODUCT, and when that product's status is "pending" its saved order
        // JSON is redrawn into the table.
        if (dotForm.getFormId().equals("DOT_FORM_31_SPA")) {
            pref = activity.getSharedPreferences("CreatedOrder", Context.MODE_PRIVATE);
            String product;
            product = pref.getString("PRODUCT", "");
            String status;
            status = pref.getString(product + "_Status", "");
            if (status.equals("pending")) {
                try {
                    // The stored order is read from product + "_Order"; an empty or malformed
                    // value makes the JSONObject constructor throw, which is logged and leaves the
                    // table as drawn.
                    JSONObject jsonObjectPrev = (JSONObject) JSONDataExchange.convertFromJsonObject(new JSONObject(pref.getString(product + "_Order", "")));
                    darwTableFromPreviousOrder(jsonObjectPrev, activity, dotForm, dotFormPost, this.mainLayout, tableLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Reloads every list and map saved by the insert and remove paths; any of them can come
        // back null, which the checks further down handle.
        listName = sharedPrefMedi.getArrayListNameItem(activity, storageKeyPrefix + "-Name");
        listDesc = sharedPrefMedi.getArrayListDescItem(activity, storageKeyPrefix + "-Desc");
        listDescRequestSend = sharedPrefMedi.getArrayListDescRequestSendItem(activity, storageKeyPrefix + "-DescReq");
        listPrice = sharedPrefMedi.getArrayListPriceItem(activity, storageKeyPrefix + "-Price");
        listUnit = sharedPrefMedi.getArrayListUnitItem(activity, storageKeyPrefix + "-Unit");
        listPack = sharedPrefMedi.getArrayListPackItem(activity, storageKeyPrefix + "-Pack");
        listSelectedItems = sharedPrefMedi.getJSONArrayOfSelectedItems(activity, storageKeyPrefix + "-Item");
        SPAPriceMap = sharedPrefMedi.getArrayListSPAPriceItem(activity, storageKeyPrefix + "-SPAPrice");
        listItemQty = sharedPrefMedi.getQtyItem(activity, storageKeyPrefix + "-Qty");

        // Rows are redrawn only when names and descriptions are both present; the loop reads the
        // other lists and maps at the same index or name, so all of them are expected to hold one
        // entry per name.
        if ((listName != null && listDesc != null) && (listName.size() > 0 && listDesc.size() > 0)) {
            textNoItemsAdded.setVisibility(View.GONE);
            for (int i = 0; i < listName.size(); i++) {

                setPreviouslyAddedItemRows(listName.get(i), listDesc.get(i), listPrice.get(i),
                        listUnit.get(i), listPack.get(i), SPAPriceMap.get(listName.get(i)),listItemQty.get(listName.get(i)), i);
            }
        }

        // make sure none of the lists is null
        if (listName == null) {
            listName = new ArrayList<>();
        }
        if (listDesc == null) {
            listDesc = new ArrayList<>();
        }
        if (listDescRequestSend == null) {
            listDescRequestSend = new ArrayList<>();
        }
        if (listPrice == null) {
            listPrice = new ArrayList<>();
        }
        if (listUnit == null) {
            listUnit = new ArrayList<>();
        }
        if (listPack == null) {
            listPack = new ArrayList<>();
        }
        if (SPAPriceMap == null) {
            SPAPriceMap = new HashMap<>();
        }
        if (listQuantity == null) {
            listQuantity = new ArrayList<>();
        }
        if (listItemQty == null) {
            listItemQty = new HashMap<>();
        }
    }

    /**
     * Builds one table row. With incRowNo the shared row counter is raised and the row is recorded
     * in dotFormPost; with isHeader no cells and no delete button are added, so the heading row is
     * an empty row. The row is appended to tableLayout last.
     */
    @Override
    public void insertRow(final XMWActivity activity, final XMWTableLayout tableLayout,
                          final ArrayList<String> addRowFieldArray,
                          final ArrayList<DotFormElement> addRowDotFormElementArray,
                          boolean isHeader, final DotForm dotForm, final HashMap<String, String> keyValueMap,
                          boolean incRowNo, final DotFormPost dotFormPost) {

        XMWTableRow row = new XMWTableRow(activity);

        if (incRowNo) { //used when adding new row
            // addRowSameFormRowNo belongs to the instance, so row numbers keep growing across all
            // rows added to this form.
            addRowSameFormRowNo++;
        }

        // Captured here so the delete button of this row removes the data of this row number, even
        // after later rows have raised the counter.
        int rowNo = addRowSameFormRowNo;
        if (incRowNo) {
            // Records the row in both post and display data; for the third added row of table "T"
            // the maps hold "T:3" for the row and "T" mapped to 3, the latest row number.
            dotFormPost.getPostData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added");
            dotFormPost.getDisplayData().put(dotForm.getTableName() + ":" + addRowSameFormRowNo, "row added For Display");
            dotFormPost.getPostData().put(dotForm.getTableName(), new Integer(addRowSameFormRowNo));
            dotFormPost.getDisplayData().put(dotForm.getTableName(), new Integer(addRowSameFormRowNo));
            row.setTag("" + addRowSameFormRowNo);
        }

        // Width 0 with weights lets the row split its width by weight: each field cell takes 2 and
        // the delete button 1, so three cells and a button get 2/7, 2/7, 2/7 and 1/7.
        TableRow.LayoutParams mParam1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2);
        mParam1.bottomMargin = 1;

        TableRow.LayoutParams mParam2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
        mParam2.bottomMargin = 1;

        for (int i = 0; i < addRowFieldArray.size(); i++) {
            if (!isHeader) {
                String text = "";
                try {
                    // Values for a prefilled row come from keyValueMap by field id, except that a
                    // SEARCH_FIELD cell takes the text stored under SEARCH_TEXT_FIELD_KEY; lookup
                    // errors are logged and the cell is still drawn.
                    if (keyValueMap != null) {
                        text = keyValueMap.get(addRowFieldArray.get(i));
                        if (addRowDotFormElementArray.get(i).getComponentType().toString()
                                .equals("SEARCH_FIELD")) {
                            text = keyValueMap.get(SearchFieldUtilsRowElements.SEARCH_TEXT_FIELD_KEY);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each cell gets the key field id + ":" + row number, the same form used for the
                // row entry in dotFormPost.
                addRowElement(row, addRowDotFormElementArray.get(i), activity, mParam1, addRowDotFormElementArray, dotForm,
                        addRowFieldArray.get(i) + ":" + addRowSameFormRowNo, addRowFieldArray, text, dotFormPost);
            }
        }

        if (!isHeader) {
            Button btn_delete = new Button(activity);
            btn_delete.setBackgroundResource(R.drawable.button_minus);
            btn_delete.setLayoutParams(mParam2);
            row.addView(btn_delete);
            // The delete button removes the row view first and then the row's data; any exception
            // is logged so the click cannot escape.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tableLayout.removeView(row);
                        deleteDataFromDotFormPostOnRowDeletion(dotFormPost, keyValueMap, dotForm, rowNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        tableLayout.addView(row);
    }

    /**
     * Entry point for items picked by the caller, keyed in checkedList with one value list per
     * item. A false flag runs the non-SPA flow below; true hands over to flowInSpaListCase. The
     * flag is unboxed, so it must not be null.
     */
    public void insertItems(final HashMap<String, ArrayList<String>> checkedList, Boolean flagIsSpaPriceList) {
        if(flagIsSpaPriceList == false) {
            //
            // non-SPA price list flow
            //
            ArrayList<String> listDuplicateItems = new ArrayList<>();

            // The "no items" text is hidden when there are incoming items or rows already present.
            if (checkedList.size() > 0 || listName.size() > 0) {
                textNoItemsAdded.setVisibility(View.GONE);
            }
            for (String key : checkedList.keySet()) {
                Log.e(TAG, "insertItems(): checkedList:  key: " + key + "  value:  " + checkedList.get(key));
                returnList = checkedList.get(key);
                //duplicate items cannot be added
                boolean isDuplicate = false;
                // Duplicate check: each stored request string is split on " next " and its second
                // part, which was returnList index 2 when stored, is compared with the incoming
                // index 2; for "Wire next 1234 next …" the part is "1234".
                for (int k = 0; k < listDescRequestSend.size(); k++) {
                    String str3[] = listDescRequestSend.get(k).split(" next ");
                    if (returnList.get(2).equals(str3[1])) {
                        isDuplicate = true;
                        // A duplicate is collected once per matching stored row and the item is
                        // not drawn; all collected ids are shown in one dialog after the loop.
                        listDuplicateItems.add(returnList.get(2));
                    }
                }

                if (isDuplicate == false) {
                    LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent; the row is attached to layoutRows further down.
                    View addView = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
                    TextView name_item = (TextView) addView.findViewById(R.id.name_item);
                    TextView desc_item = (TextView) addView.findViewById(R.id.desc_item);
                    EditText quantity_items = (EditText) addView.findViewById(R.id.quantity_items);
                    EditText price_item = (EditText) addView.findViewById(R.id.price__items);
                    ImageView icon_cross = (ImageView) addView.findViewById(R.id.icon_cross);
                    TextView price_items = (TextView) addView.findViewById(R.id.price_item);
                    TextView unit_item = (TextView) addView.findViewById(R.id.unit_item);

                    quantity_items.setHint("Qty");
                    quantity_items.setHintTextColor(hintColor);
                    price_item.setVisibility(View.VISIBLE);

                    name_item.setTypeface(XmwUtils.getFont(activity, 1));
                    desc_item.setTypeface(XmwUtils.getFont(activity, 2));
                    price_items.setTypeface(XmwUtils.getFont(activity, 1));
                    unit_item.setTypeface(XmwUtils.getFont(activity, 2));

                    // The input type asks for a signed decimal keyboard, but the key listeners
                    // that follow accept digits only for quantity and digits and '.' for price.
                    quantity_items.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    quantity_items.setKeyListener(DigitsKeyListener.getInstance("0123456789")); // Digits only
                    price_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    price_item.setKeyListener(DigitsKeyListener.getInstance("0123456789."));  // Digits and . only

                    //Cables flow: name shows returnList.get(0) / returnList.get(11)
                    if (businessVertical.contains("Cables") == true) {
                        name_item.setText(returnList.get(0) + " / " + returnList.get(11));
                    } else {
                        name_item.setText(returnList.get(0));
                    }

                    String descText = "";

                    String descTextForRequestSend = "";
                    String price = "";

                    // Lists longer than three give a full description: index 1, a line break,
                    // indices 2 to 7 run together with no separator, another line break, then
                    // index 10; null parts are left out.
                    if (returnList.size() > 3) {
                        StringBuilder sb = new StringBuilder();

                        if (returnList.get(1) != null) {
                            sb.append(returnList.get(1));
                        }

                        sb.append("<br>");

                        if (returnList.get(2) != null) {
                            sb.append(returnList.get(2));
                        }

                        sb.append("");

                        if (returnList.get(3) != null) {
                            sb.append(returnList.get(3));
                        }

                        sb.append("");

                        if (returnList.get(4) != null) {
                            sb.append(returnList.get(4));
                        }

                        sb.append("");

                        if (returnList.get(5) != null) {
                            sb.append(returnList.get(5));
                        }

                        sb.append("");

                        if (returnList.get(6) != null) {
                            sb.append(returnList.get(6));
                        }

                        sb.append("");

                        if (returnList.get(7) != null) {
                            sb.append(returnList.get(7));
                        }

                        sb.append("<br>");

                        if (returnList.get(10) != null) {
                            sb.append(returnList.get(10));
                        }
                        descText = sb.toString();

                        // The request string joins indices 1 to 8 and 14 with " next ", and the
                        // price is taken from index 9.
                        descTextForRequestSend = returnList.get(1)
                                + " next " + returnList.get(2) + " next " + returnList.get(3) + " next " + returnList.get(4)
                                + " next " + returnList.get(5) + " next " + returnList.get(6) + " next " + returnList.get(7)
                                + " next " + returnList.get(8) + " next " + returnList.get(14);
                        price = returnList.get(9);
                    } else {
                        // A short list of up to three values gives description "index1 index2", a
                        // two-part request string and an empty price.
                        descText = returnList.get(1) + " " + returnList.get(2);

                        descTextForRequestSend = returnList.get(1)
                                + " next " + returnList.get(2);
                    }

                    desc_item.setText(Html.fromHtml(descText));
                    // Attaches the focus listener that stores the typed quantity under this row's
                    // name when the field loses focus.
                    setQuantityEntered(quantity_items, name_item.getText().toString());

                    // The vertical is the part of businessVertical after the first "-", so
                    // "A-Cables" gives "Cables"; without a "-" the pack-size feature is not
                    // checked and only the price is shown.
                    String verticalNames[] = businessVertical.split("\\-");
                    if (verticalNames.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(verticalNames[1].trim())) {
                        if (returnList.get(13) != null && returnList.get(13).length() > 0) {
                            price_items.setText("Price: " + price + "     |  Pack Size: " + returnList.get(13));
                        } else {
                            price_items.setText("Price: " + price);
                        }
                        // The pack size of this row is captured here, so the delayed check does
                        // not depend on list positions that can shift after a removal.
                        final String rowPackSize = returnList.get(13);
                        quantity_items.addTextChangedListener(new TextWatcher() {
                            private Timer timer;
                            private final long DELAY = 1500; // Milliseconds

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Cancelling here discards the check scheduled by the previous
                                // keystroke. No Timer exists before the first edit, and a fired
                                // one cancels itself.
                                if (timer != null)
                                    timer.cancel();
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(final Editable s) {
                                if (s.length() >= 1) {
                                    // Each edit that leaves text starts a new Timer that fires
                                    // once after 1.5 s. Typing "1" then "2" within that time
                                    // cancels the first in onTextChanged, so only "12" is checked.
                                    timer = new Timer();
                                    final Timer current = timer;
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            current.cancel();
                                            // Integer.parseInt runs on the Timer thread. The pack
                                            // size is this row's own; a missing or empty one is
                                            // skipped.
                                            if (rowPackSize != null && rowPackSize.length() > 0)
                                                checkPackSize(quantity_items, Integer.parseInt(rowPackSize));
                                        }
                                    }, DELAY);
                                }
                            }
                        });
                    } else
                        price_items.setText("Price: " + price);
                    // The tag holds this row's index, which the SPA price focus listener uses to
                    // read the item's category from listSelectedItems.
                    price_item.setTag(new Integer(addRowsCount));
                    addView.setTag("line_" + addRowsCount);

                    // The list price becomes the upper limit for the SPA price typed into this
                    // row.
                    checkPriceSPA(price_item, Float.parseFloat(price), name_item.getText().toString());

                    unit_item.setText(returnList.get(3));
                    layoutRows.addView(addView);
                    // All parallel lists receive their entry for this item in the same step, which
                    // keeps index i pointing at the same item in every list.
                    listName.add(name_item.getText().toString());
                    listDesc.add(descText);
                    listDescRequestSend.add(descTextForRequestSend);
                    listPrice.add(price);
                    listUnit.add(returnList.get(3));
                    if (returnList.get(13) != null && returnList.get(13).length() > 0) {
                        listPack.add(returnList.get(13));
                    } else {
                        listPack.add("");
                    }
                    // The SPA price and quantity start empty and are filled later by the price
                    // watcher and the quantity focus listener.
                    SPAPriceMap.put(name_item.getText().toString(), "");
                    listItemQty.put(name_item.getText().toString(), "");

                    listEditText.add(quantity_items);
                    listIconCross.add(icon_cross);
                    listSelectedItems.put(convertToJSON(returnList));

                    addRowsCount++;
                }
            }

            if (listDuplicateItems.size() > 0) {
                showAlertItemsAlreadyAdded(listDuplicateItems);
            }

            // All nine collections are saved after the batch, under the same suffixes that
            // drawDotAddRowSameForm reads back.
            sharedPrefMedi.saveArrayListNameItem(activity, listName, storageKeyPrefix + "-Name");
            sharedPrefMedi.saveArrayListDescItem(activity, listDesc, storageKeyPrefix + "-Desc");
            sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, storageKeyPrefix + "-DescReq");
            sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, storageKeyPrefix + "-Price");
            sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, storageKeyPrefix + "-Unit");
            sharedPrefMedi.saveArrayListPackItem(activity, listPack, storageKeyPrefix + "-Pack");
            sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems, storageKeyPrefix + "-Item");
            sharedPrefMedi.saveArrayListSPAPriceItem(activity, SPAPriceMap, storageKeyPrefix + "-SPAPrice");
            sharedPrefMedi.saveQtyItem(activity, listItemQty, storageKeyPrefix + "-Qty");

            setFocusQtyEditText();

            Log.e("DotFormDrawPoly", "insertItems - listEditText size = "+listEditText.size());

            // Every remove icon, including those of rows drawn earlier, is rebound with its
            // current index; setOnClickListener replaces any older listener.
            for (int i = 0; i < listIconCross.size(); i++) {
                final int finalI = i;
                listIconCross.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Typed quantities are copied out before the row views are discarded, so
                        // refreshItemList can restore them.
                        listQuantity.clear();
                        for (int j = 0; j < listEditText.size(); j++) {
                            EditText editText = listEditText.get(j);
                            listQuantity.add(editText.getText().toString());
                        }
                        Log.e("insertRow", "finalI................" + finalI);

                        // Name-keyed map entries are removed before the name itself, then the same
                        // index is removed from each list; removing index 1 of three rows moves
                        // the old index 2 to index 1.
                        String key_name = listName.get(finalI);
                        SPAPriceMap.remove(key_name);
                        listItemQty.remove(key_name);
                        listName.remove(finalI);
                        listDesc.remove(finalI);
                        listDescRequestSend.remove(finalI);
                        listPrice.remove(finalI);
                        listUnit.remove(finalI);
                        listPack.remove(finalI);
                        listQuantity.remove(finalI);
                        listSelectedItems.remove(finalI);

                        Log.e("DotFormDrawPoly", "insertItems - listName size = "+listName.size());
                        Log.e("DotFormDrawPoly", "insertItems - listDesc size = "+listDesc.size());
                        Log.e("DotFormDrawPoly", "insertItems - listDescRequestSend size = "+listDescRequestSend.size());
                        Log.e("DotFormDrawPoly", "insertItems - listPrice size = "+listPrice.size());
                        Log.e("DotFormDrawPoly", "insertItems - listUnit size = "+listUnit.size());
                        Log.e("DotFormDrawPoly", "insertItems - listPack size = "+listPack.size());
                        Log.e("DotFormDrawPoly", "insertItems - SPAPriceMap size = "+SPAPriceMap.size());
                        Log.e("DotFormDrawPoly", "insertItems - ListQty size = "+listItemQty.size());

                        // The shortened lists are saved at once, so a reload shows the same rows
                        // as the screen.
                        sharedPrefMedi.saveArrayListNameItem(activity, listName, storageKeyPrefix + "-Name");
                        sharedPrefMedi.saveArrayListDescItem(activity, listDesc, storageKeyPrefix + "-Desc");
                        sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, storageKeyPrefix + "-DescReq");
                        sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, storageKeyPrefix + "-Price");
                        sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, storageKeyPrefix + "-Unit");
                        sharedPrefMedi.saveArrayListPackItem(activity, listPack, storageKeyPrefix + "-Pack");
                        sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems, storageKeyPrefix + "-Item");
                        sharedPrefMedi.saveArrayListSPAPriceItem(activity, SPAPriceMap, storageKeyPrefix + "-SPAPrice");
                        sharedPrefMedi.saveQtyItem(activity, listItemQty, storageKeyPrefix + "-Qty");

                        // All row views and field references are dropped and rebuilt by
                        // refreshItemList, which draws every remaining row again and rebinds the
                        // remove icons to the shifted indices.
                        addRowsCount = 0;
                        layoutRows.removeAllViews();
                        listEditText.clear();
                        listIconCross.clear();

                        refreshItemList();
                    }
                });
            }
        } else {
            //
            // SPA price list flow
            //
            flowInSpaListCase(checkedList);
            
        }
    }

    /**
     * SPA price list flow. It draws rows as the non-SPA flow does, but each new item also becomes
     * an order line whose quantity comes from index 18 and whose price comes from index 19, shown
     * in a locked field. Only order is saved here, under "orderLines"; the name-keyed lists and
     * maps grow in memory without being saved.
     */
    private void flowInSpaListCase(HashMap<String, ArrayList<String>> checkedList) {
        ArrayList<String> listDuplicateItems = new ArrayList<>();

        if (checkedList.size() > 0 || listName.size() > 0) {
            textNoItemsAdded.setVisibility(View.GONE);
        }

        int pos = -1;

        boolean flag = true;

        for (String key : checkedList.keySet()) {

            // pos counts the keys of checkedList from 0, duplicates included. setQuantity receives
            // it but writes to the newest order line.
            if(flag==true){
                pos = 0;
            } else {
                pos = pos + 1;
            }

            Log.e(TAG, "insertItems(): checkedList:  key: " + key + "  value:  " + checkedList.get(key));
            returnList = checkedList.get(key);
            //duplicate items cannot be added
            boolean isDuplicate = false;
            // Same duplicate test as the non-SPA flow: the incoming index 2 against the second "
            // next " part of each stored request string.
            for (int k = 0; k < listDescRequestSend.size(); k++) {
                String str3[] = listDescRequestSend.get(k).split(" next ");
                if (returnList.get(2).equals(str3[1])) {
                    isDuplicate = true;
                    listDuplicateItems.add(returnList.get(2));
                }
            }

            if (isDuplicate == false) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View addView = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
                TextView name_item = (TextView) addView.findViewById(R.id.name_item);
                TextView desc_item = (TextView) addView.findViewById(R.id.desc_item);
                EditText quantity_items = (EditText) addView.findViewById(R.id.quantity_items);
                EditText price_item = (EditText) addView.findViewById(R.id.price__items);
                ImageView icon_cross = (ImageView) addView.findViewById(R.id.icon_cross);
                TextView price_items = (TextView) addView.findViewById(R.id.price_item);
                TextView unit_item = (TextView) addView.findViewById(R.id.unit_item);

                quantity_items.setHint("Qty");
                quantity_items.setHintTextColor(hintColor);
                price_item.setVisibility(View.VISIBLE);

                name_item.setTypeface(XmwUtils.getFont(activity, 1));
                desc_item.setTypeface(XmwUtils.getFont(activity, 2));
                price_items.setTypeface(XmwUtils.getFont(activity, 1));
                unit_item.setTypeface(XmwUtils.getFont(activity, 2));

                quantity_items.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                quantity_items.setKeyListener(DigitsKeyListener.getInstance("0123456789")); // Digits only
                price_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                price_item.setKeyListener(DigitsKeyListener.getInstance("0123456789."));  // Digits and . only

                //Cables flow: name shows returnList.get(0) / returnList.get(11)
                if (businessVertical.contains("Cables") == true) {
                    name_item.setText(returnList.get(0) + " / " + returnList.get(11));
                } else {
                    name_item.setText(returnList.get(0));
                }

                String descText = "";

                String descTextForRequestSend = "";
                String price = "";

                if (returnList.size() > 3) {
                    StringBuilder sb = new StringBuilder();

                    if (returnList.get(1) != null) {
                        sb.append(returnList.get(1));
                    }

                    sb.append("<br>");

                    if (returnList.get(2) != null) {
                        sb.append(returnList.get(2));
                    }

                    sb.append("");

                    if (returnList.get(3) != null) {
                        sb.append(returnList.get(3));
                    }

                    sb.append("");

                    if (returnList.get(4) != null) {
                        sb.append(returnList.get(4));
                    }

                    sb.append("");

                    if (returnList.get(5) != null) {
                        sb.append(returnList.get(5));
                    }

                    sb.append("");

                    if (returnList.get(6) != null) {
                        sb.append(returnList.get(6));
                    }

                    sb.append("");

                    if (returnList.get(7) != null) {
                        sb.append(returnList.get(7));
                    }

                    sb.append("<br>");

                    if (returnList.get(10) != null) {
                        sb.append(returnList.get(10));
                    }
                    descText = sb.toString();

                    // Unlike the non-SPA flow, the request string ends at index 8 without index
                    // 14; the duplicate test only uses the second part, so it is not affected.
                    descTextForRequestSend = returnList.get(1)
                            + " next " + returnList.get(2) + " next " + returnList.get(3) + " next " + returnList.get(4)
                            + " next " + returnList.get(5) + " next " + returnList.get(6) + " next " + returnList.get(7)
                            + " next " + returnList.get(8);
                    price = returnList.get(9);
                } else {
                    descText = returnList.get(1) + " " + returnList.get(2);

                    descTextForRequestSend = returnList.get(1)
                            + " next " + returnList.get(2);
                }

                desc_item.setText(Html.fromHtml(descText));

                // The order line must be appended before setQuantity, because setQuantity writes
                // to the last line in order.
                setDataInModel(returnList);

                setQuantity(quantity_items,returnList, pos);

                // order is saved after each new item, so an interrupted batch still keeps the
                // lines added so far.
                sharedPrefMedi.saveOrderLines(activity, order, "orderLines");

                String verticalNames[] = businessVertical.split("\\-");
                if (verticalNames.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(verticalNames[1].trim())) {
                    if (returnList.get(13) != null && returnList.get(13).length() > 0) {
                        price_items.setText("Price: " + price + "     |  Pack Size: " + returnList.get(13));
                    } else {
                        price_items.setText("Price: " + price);
                    }
                    // Same delayed pack-size check as the non-SPA flow, using the pack size
                    // captured for this row.
                    final String rowPackSize = returnList.get(13);
                    quantity_items.addTextChangedListener(new TextWatcher() {
                        private Timer timer;
                        private final long DELAY = 1500; // Milliseconds

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (timer != null)
                                timer.cancel();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(final Editable s) {
                            if (s.length() >= 1) {
                                timer = new Timer();
                                final Timer current = timer;
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        current.cancel();
                                        if (rowPackSize != null && rowPackSize.length() > 0)
                                            checkPackSize(quantity_items, Integer.parseInt(rowPackSize));
                                    }
                                }, DELAY);
                            }
                        }
                    });
                } else
                    price_items.setText("Price: " + price);


                // fills in and locks the SPA price from the list
                setPriceSPA(returnList, price_item, name_item.getText().toString());

                unit_item.setText(returnList.get(3));
                // This flow raises addRowsCount together with the view tag and does not tag the
                // price field.
                addView.setTag("line_" + addRowsCount);
                addRowsCount++;
                layoutRows.addView(addView);
                listName.add(name_item.getText().toString());
                listDesc.add(descText);
                listDescRequestSend.add(descTextForRequestSend);
                listPrice.add(price);
                listUnit.add(returnList.get(3));
                if (returnList.get(13) != null && returnList.get(13).length() > 0) {
                    listPack.add(returnList.get(13));
                } else {
                    listPack.add("");
                }
                SPAPriceMap.put(name_item.getText().toString(), "");
                listItemQty.put(name_item.getText().toString(), "");

                listEditText.add(quantity_items);
                listIconCross.add(icon_cross);
                listSelectedItems.put(convertToJSON(returnList));
            }

            flag = false;

        }

        if (listDuplicateItems.size() > 0) {
            showAlertItemsAlreadyAdded(listDuplicateItems);
        }

        setFocusQtyEditText();

        Log.e("DotFormDrawPoly", "insertItems - listEditText size = "+listEditText.size());

        // Remove icons are rebound with their indices. A click removes that index from order and
        // the other lists through deleteDataFormModel, which redraws the rows; the quantities are
        // then read back from the new fields.
        for (int i = 0; i < listIconCross.size(); i++) {
            final int finalI = i;
            listIconCross.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deleteDataFormModel(finalI);

                    listQuantity.clear();
                    for (int j = 0; j < listEditText.size(); j++) {
                        EditText editText = listEditText.get(j);
                        listQuantity.add(editText.getText().toString());
                    }
                    Log.e("insertRow", "finalI................" + finalI);

                    Log.e("DotFormDrawPoly", "insertItems - listName size = " + listName.size());
                    Log.e("DotFormDrawPoly", "insertItems - listDesc size = " + listDesc.size());
                    Log.e("DotFormDrawPoly", "insertItems - listDescRequestSend size = " + listDescRequestSend.size());
                    Log.e("DotFormDrawPoly", "insertItems - listPrice size = " + listPrice.size());
                    Log.e("DotFormDrawPoly", "insertItems - listUnit size = " + listUnit.size());
                    Log.e("DotFormDrawPoly", "insertItems - listPack size = " + listPack.size());
                    Log.e("DotFormDrawPoly", "insertItems - SPAPriceMap size = " + SPAPriceMap.size());
                    Log.e("DotFormDrawPoly", "insertItems - ListQty size = " + listItemQty.size());

                    // The counter follows the number of rows now in layoutRows.
                    addRowsCount = layoutRows.getChildCount();


                }
            });
        }
    }

    /**
     * Stores the typed quantities in order, removes the order line and its description, request,
     * price, unit and pack entries at the same index, clears the quantity fields and icons, saves
     * order, and redraws from order.
     */
    private void deleteDataFormModel(int finalI) {

        // Typed quantities are written into the order lines first, so the redrawn rows keep them;
        // the loop stops at the shorter of the two lists.
        for (int k = 0; k < listEditText.size() && k < order.size(); k++) {
            order.get(k).setQuantity(listEditText.get(k).getText().toString());
        }
       order.remove(finalI);
        listDesc.remove(finalI);
        listDescRequestSend.remove(finalI);
        listPrice.remove(finalI);
        listUnit.remove(finalI);
        listPack.remove(finalI);
        // Views and field references are cleared before refreshOrderLines adds them again, so the
        // lists never hold fields of rows that are gone.
        layoutRows.removeAllViews();
        listEditText.clear();
        listIconCross.clear();
        sharedPrefMedi.saveOrderLines(activity, order, "orderLines");
        addRowsCount = 0;
        refreshOrderLines();
    }

    /**
     * Rebuilds every SPA row from order, reading price and pack size from listPrice and listPack
     * at the same index. The item code is shown as both name and description, the saved quantity
     * and user price are filled in, and the price field is locked.
     */
    private void refreshOrderLines() {
        if (order.size() > 0) {
            textNoItemsAdded.setVisibility(View.GONE);
        } else {
            textNoItemsAdded.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < order.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
            TextView name_item = (TextView) addView.findViewById(R.id.name_item);
            TextView desc_item = (TextView) addView.findViewById(R.id.desc_item);
            EditText quantity_items = (EditText) addView.findViewById(R.id.quantity_items);
            EditText price_item = (EditText) addView.findViewById(R.id.price__items);
            ImageView icon_cross = (ImageView) addView.findViewById(R.id.icon_cross);
            TextView price_items = (TextView) addView.findViewById(R.id.price_item);
            TextView unit_item = (TextView) addView.findViewById(R.id.unit_item);

            quantity_items.setHint("Qty");
            quantity_items.setHintTextColor(hintColor);
            quantity_items.clearFocus();
            price_item.setVisibility(View.VISIBLE);

            listEditText.add(quantity_items);
            listIconCross.add(icon_cross);

            name_item.setTypeface(XmwUtils.getFont(activity, 1));
            desc_item.setTypeface(XmwUtils.getFont(activity, 2));
            price_items.setTypeface(XmwUtils.getFont(activity, 1));
            unit_item.setTypeface(XmwUtils.getFont(activity, 2));


            quantity_items.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            quantity_items.setKeyListener(DigitsKeyListener.getInstance("0123456789")); // Digits only
            price_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            price_item.setKeyListener(DigitsKeyListener.getInstance("0123456789."));  // Digits and . only

            name_item.setText(order.get(i).getItemCode());
            desc_item.setText(Html.fromHtml(order.get(i).getItemCode()));

            // The quantity is set before the pack-size watcher is attached, so restoring a saved
            // value does not start a pack-size check.
            quantity_items.setText(order.get(i).getQuantity());

            String verticalNames[] = businessVertical.split("\\-");
            if (verticalNames.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(verticalNames[1].trim())) {
                if (listPack.get(i) != null && listPack.get(i).length() > 0) {
                    price_items.setText("Price: " + listPrice.get(i) + "     |  Pack Size: " + listPack.get(i));
                } else {
                    price_items.setText("Price: " + listPrice.get(i));
                }

                // The row index is kept so the delayed check can read the pack size from listPack;
                // the check is skipped when the index is out of range or the value is empty.
                final int pos = i;
                quantity_items.addTextChangedListener(new TextWatcher() {
                    private Timer timer;
                    private final long DELAY = 1500; // Milliseconds

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (timer != null)
                            timer.cancel();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        if (s.length() >= 1) {
                            timer = new Timer();
                            final Timer current = timer;
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    current.cancel();
                                    if (listPack != null && listPack.size() > pos && listPack.get(pos) != null
                                            && listPack.get(pos).length() > 0)
                                        checkPackSize(quantity_items, Integer.parseInt(listPack.get(pos)));
                                }
                            }, DELAY);
                        }
                    }
                });
            } else {
                price_items.setText("Price: " + listPrice.get(i));
            }

            // The user price is restored and the field locked, so SPA prices cannot be changed
            // after a redraw.
            price_item.setText(order.get(i).getUserPrice());
            price_item.setEnabled(false);


            Log.e("DotFormDrawPoly", "refreshItemList - listEditText String = " + i + "  " + listEditText.get(i).getText().toString());
            addView.setTag("line_" + addRowsCount);
            addRowsCount++;
            layoutRows.addView(addView);

            sharedPrefMedi.saveOrderLines(activity, order, "orderLines");




            // All icons drawn so far are rebound on each pass; after the last row every icon is
            // bound to its own index.
            for (int j = 0; j < listIconCross.size(); j++) {
                final int finalI = j;
                listIconCross.get(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteDataFormModel(finalI);

                        listQuantity.clear();
                        for (int k = 0; k < listEditText.size(); k++) {
                            EditText editText = listEditText.get(k);
                            listQuantity.add(editText.getText().toString());
                        }
                        Log.e("insertRow", "finalI................" + finalI);

                        String key_name = listName.get(finalI);
                        Log.e("DotFormDrawPoly", "refreshItemList - listName size = " + listName.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listDesc size = " + listDesc.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listDescRequestSend size = " + listDescRequestSend.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listPrice size = " + listPrice.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listUnit size = " + listUnit.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listPack size = " + listPack.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - SPAPriceMap size = " + SPAPriceMap.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - ListQty size = " + listItemQty.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listEditText size = " + listEditText.size());

                        Log.e("insertRow", "layoutRows.getChildCount()................"+layoutRows.getChildCount());

                        addRowsCount = layoutRows.getChildCount();
                    }
                });
            }

        }
        // order is saved once more after the loop, which also covers the case where order is
        // empty.
        sharedPrefMedi.saveOrderLines(activity, order, "orderLines");

        setFocusQtyEditText();
    }

    private void setrefreshDataInModel(ArrayList<OrderLinesSpaList> order) {

        for (int i = 0; i < order.size(); i++) {
            OrderLinesSpaList orderLinesSpaList = new OrderLinesSpaList();

            orderLinesSpaList.setInventoryItemId(order.get(i).getInventoryItemId());
            orderLinesSpaList.setQuantity(order.get(i).getQuantity());
            orderLinesSpaList.setItemCode(order.get(i).getItemCode());
            orderLinesSpaList.setUom(order.get(i).getUom());
            orderLinesSpaList.setUomDesc(order.get(i).getUomDesc());
            orderLinesSpaList.setUserPrice(order.get(i).getUserPrice());
            order.add(orderLinesSpaList);

        }
    }

    private void getChangedQuantity(final int i, EditText priceItemsEntered) {
        priceItemsEntered.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                float entered_quantity = Float.parseFloat(s.toString());
                order.get(position).setQuantity(String.valueOf(entered_quantity));
            }
        });
    }

    /**
     * Each pass overwrites the field, so it ends up showing the quantity of the last order line; a
     * null or empty list leaves the field unchanged.
     */
    private void setRefreshQuantity(EditText quantity_items, ArrayList<OrderLinesSpaList> order) {
        if (order != null) {
            for (int i = 0; i < order.size(); i++) {
                quantity_items.setText(order.get(i).getQuantity());
            }
        }
    }


    /**
     * Builds an order line from the item values: index 2 as inventory item id, 0 as item code, 3
     * as unit, 8 as unit description and 19 as user price. The quantity is left unset for
     * setQuantity to fill.
     */
    private void setDataInModel(ArrayList<String> returnList) {

        OrderLinesSpaList orderLinesSpaList = new OrderLinesSpaList();

        orderLinesSpaList.setInventoryItemId(returnList.get(2));
        orderLinesSpaList.setItemCode(returnList.get(0));
        orderLinesSpaList.setUom(returnList.get(3));
        orderLinesSpaList.setUomDesc(returnList.get(8));
        orderLinesSpaList.setUserPrice(returnList.get(19));
        order.add(orderLinesSpaList);

    }

    /**
     * With a price at index 19 the field shows it and cannot be edited; a null value leaves the
     * field empty and editable.
     */
    private void setPriceSPA(ArrayList<String> returnList, EditText price_item, String name) {

        if (returnList.get(19) != null) {
            price_item.setText(returnList.get(19));
            price_item.setEnabled(false);
        }
    }


    /**
     * The quantity from index 18 is shown and also written to the order line just added.
     */
    private void setQuantity(EditText quantity_items, ArrayList<String> returnList,int pos) {

        // A null quantity leaves both the field and the newest order line untouched.
        if (returnList.get(18) != null) {
            quantity_items.setText(returnList.get(18));
            order.get(order.size() - 1).setQuantity(returnList.get(18));
        }

    }

    /**
     * Draws one row from the saved values at index finalI, in the same layout as a newly inserted
     * row, and appends it to layoutRows. Its remove icon deletes that index from every list and
     * map, saves them, and redraws all rows.
     */
    public void setPreviouslyAddedItemRows(String name, String desc, String price, String unit, String packSize,
                                           String spaPrice, String qtyEnteredByUser, final int finalI) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
        TextView name_item = (TextView) addView.findViewById(R.id.name_item);
        TextView desc_item = (TextView) addView.findViewById(R.id.desc_item);
        EditText quantity_items = (EditText) addView.findViewById(R.id.quantity_items);
        EditText price_item = (EditText) addView.findViewById(R.id.price__items);
        ImageView icon_cross = (ImageView) addView.findViewById(R.id.icon_cross);
        TextView price_items = (TextView) addView.findViewById(R.id.price_item);
        TextView unit_item = (TextView) addView.findViewById(R.id.unit_item);

        quantity_items.setHint("Qty");
        quantity_items.setHintTextColor(hintColor);
        quantity_items.clearFocus();
        price_item.setVisibility(View.VISIBLE);

        listEditText.add(quantity_items);
        listIconCross.add(icon_cross);

        name_item.setTypeface(XmwUtils.getFont(activity, 1));
        desc_item.setTypeface(XmwUtils.getFont(activity, 2));
        price_items.setTypeface(XmwUtils.getFont(activity, 1));
        unit_item.setTypeface(XmwUtils.getFont(activity, 2));

        quantity_items.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        quantity_items.setKeyListener(DigitsKeyListener.getInstance("0123456789")); // Digits only
        price_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        price_item.setKeyListener(DigitsKeyListener.getInstance("0123456789."));  // Digits and . only

        name_item.setText(name);
        desc_item.setText(Html.fromHtml(desc));

        setQuantityEntered(quantity_items, name_item.getText().toString());

        String verticalNames[] = businessVertical.split("\\-");
        // Here the pack-size watcher and the pack label are used only when the feature is on for
        // the vertical and the row has a pack size; otherwise only the price is shown.
        if (verticalNames.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(verticalNames[1].trim())
                && packSize != null && packSize.length() > 0) {
            price_items.setText("Price: " + price + "     |  Pack Size: " + packSize);
            quantity_items.addTextChangedListener(new TextWatcher() {
                private Timer timer;
                private final long DELAY = 1500; // Milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (timer != null)
                        timer.cancel();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    if (s.length() >= 1) {
                        timer = new Timer();
                        final Timer current = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                current.cancel();
                                if (packSize != null && packSize.length() > 0)
                                    checkPackSize(quantity_items, Integer.parseInt(packSize));
                            }
                        }, DELAY);
                    }
                }
            });
        } else {
            price_items.setText("Price: " + price);
        }

        unit_item.setText(unit);
        // The saved quantity is set after the pack-size watcher is attached, so restoring a
        // non-empty value starts one delayed pack-size check.
        quantity_items.setText(qtyEnteredByUser);
        // The SPA price is set before checkPriceSPA adds its watcher, so restoring it does not go
        // through the price check or save it again.
        price_item.setText(spaPrice);
        checkPriceSPA(price_item, Float.parseFloat(price), name);

        icon_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quantities are copied out before the lists shrink, so refreshItemList can put
                // them back into the new fields.
                listQuantity.clear();
                for (int i = 0; i < listEditText.size(); i++) {
                    EditText editText = listEditText.get(i);
                    listQuantity.add(editText.getText().toString());
                }
                Log.e(TAG, "setPreviouslyAddedItemRows(): position................" + finalI);
                String name = listName.get(finalI);
                SPAPriceMap.remove(name);
                listItemQty.remove(name);
                listName.remove(finalI);
                listDesc.remove(finalI);
                listDescRequestSend.remove(finalI);
                listPrice.remove(finalI);
                listUnit.remove(finalI);
                listPack.remove(finalI);
                listQuantity.remove(finalI);
                listSelectedItems.remove(finalI);


                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - listName size = " + listName.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - listDesc size = " + listDesc.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - listDescRequestsend size = " + listDescRequestSend.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - listPrice size = " + listPrice.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - listUnit size = " + listUnit.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - listPack size = " + listPack.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - SPAPriceMap size = " + SPAPriceMap.size());
                Log.e("DotFormDrawPoly", "setPreviouslyAddedItemRows - ListQty size = " + listItemQty.size());


                // The shortened collections are saved under the same keys that
                // drawDotAddRowSameForm reads back.
                sharedPrefMedi.saveArrayListNameItem(activity, listName, storageKeyPrefix + "-Name");
                sharedPrefMedi.saveArrayListDescItem(activity, listDesc, storageKeyPrefix + "-Desc");
                sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, storageKeyPrefix + "-DescReq");
                sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, storageKeyPrefix + "-Price");
                sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, storageKeyPrefix + "-Unit");
                sharedPrefMedi.saveArrayListPackItem(activity, listPack, storageKeyPrefix + "-Pack");
                sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems, storageKeyPrefix + "-Item");
                sharedPrefMedi.saveArrayListSPAPriceItem(activity, SPAPriceMap, storageKeyPrefix + "-SPAPrice");
                sharedPrefMedi.saveQtyItem(activity, listItemQty, storageKeyPrefix + "-Qty");

                addRowsCount = 0;
                layoutRows.removeAllViews();
                listEditText.clear();
                listIconCross.clear();

                refreshItemList();
            }
        });

        addView.setTag("line_" + addRowsCount);
        addRowsCount++;
        layoutRows.addView(addView);

        setFocusQtyEditText();
    }

    /**
     * Rebuilds all non-SPA rows from the parallel lists and the SPA price map, restores quantities
     * from the listQuantity snapshot, and binds every remove icon to its index. The snapshot must
     * have one entry per name, as the remove handlers ensure before calling this.
     */
    private void refreshItemList() {
        if (listName.size() > 0) {
            textNoItemsAdded.setVisibility(View.GONE);
        } else {
            textNoItemsAdded.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < listName.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = layoutInflater.inflate(R.layout.row_create_order_selected_items, null);
            TextView name_item = (TextView) addView.findViewById(R.id.name_item);
            TextView desc_item = (TextView) addView.findViewById(R.id.desc_item);
            EditText quantity_items = (EditText) addView.findViewById(R.id.quantity_items);
            EditText price_item = (EditText) addView.findViewById(R.id.price__items);
            ImageView icon_cross = (ImageView) addView.findViewById(R.id.icon_cross);
            TextView price_items = (TextView) addView.findViewById(R.id.price_item);
            TextView unit_item = (TextView) addView.findViewById(R.id.unit_item);

            quantity_items.setHint("Qty");
            quantity_items.setHintTextColor(hintColor);
            quantity_items.clearFocus();
            price_item.setVisibility(View.VISIBLE);

            listEditText.add(quantity_items);
            listIconCross.add(icon_cross);

            name_item.setTypeface(XmwUtils.getFont(activity, 1));
            desc_item.setTypeface(XmwUtils.getFont(activity, 2));
            price_items.setTypeface(XmwUtils.getFont(activity, 1));
            unit_item.setTypeface(XmwUtils.getFont(activity, 2));

            quantity_items.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            quantity_items.setKeyListener(DigitsKeyListener.getInstance("0123456789")); // Digits only
            price_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            price_item.setKeyListener(DigitsKeyListener.getInstance("0123456789."));  // Digits and . only

            name_item.setText(listName.get(i));
            desc_item.setText(Html.fromHtml(listDesc.get(i)));

            // The focus listener keys the quantity by the row's name, so it keeps working after
            // indices shift.
            setQuantityEntered(quantity_items, name_item.getText().toString());

            String verticalNames[] = businessVertical.split("\\-");
            if (verticalNames.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(verticalNames[1].trim())) {
                if (listPack.get(i) != null && listPack.get(i).length() > 0) {
                    price_items.setText("Price: " + listPrice.get(i) + "     |  Pack Size: " + listPack.get(i));
                } else {
                    price_items.setText("Price: " + listPrice.get(i));
                }

                // The delayed check reads the pack size from listPack at this index and skips it
                // when the index is out of range or the value is empty.
                final int pos = i;
                quantity_items.addTextChangedListener(new TextWatcher() {
                    private Timer timer;
                    private final long DELAY = 1500; // Milliseconds

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (timer != null)
                            timer.cancel();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(final Editable s) {
                        if (s.length() >= 1) {
                            timer = new Timer();
                            final Timer current = timer;
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    current.cancel();
                                    if (listPack != null && listPack.size() > pos && listPack.get(pos) != null
                                            && listPack.get(pos).length() > 0)
                                        checkPackSize(quantity_items, Integer.parseInt(listPack.get(pos)));
                                }
                            }, DELAY);
                        }
                    }
                });
            } else {
                price_items.setText("Price: " + listPrice.get(i));
            }

            unit_item.setText(listUnit.get(i));
            // The stored SPA price is set before checkPriceSPA attaches its watcher, so restoring
            // it does not trigger the check and save.
            price_item.setText(SPAPriceMap.get(listName.get(i)));
            checkPriceSPA(price_item, Float.parseFloat(listPrice.get(i)), listName.get(i));
            Log.e("DotFormDrawPoly", "refreshItemList - listEditText String = " + i + "  " + listEditText.get(i).getText().toString());
            // The quantity is restored after the pack-size watcher is attached, so a non-empty
            // value starts one delayed pack-size check.
            quantity_items.setText(listQuantity.get(i));
            addView.setTag("line_" + addRowsCount);
            addRowsCount++;
            layoutRows.addView(addView);

            // The icons are rebound on each pass; after the last row every icon carries its own
            // index.
            for (int j = 0; j < listIconCross.size(); j++) {
                final int finalI = j;
                listIconCross.get(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listQuantity.clear();
                        for (int k = 0; k < listEditText.size(); k++) {
                            EditText editText = listEditText.get(k);
                            listQuantity.add(editText.getText().toString());
                        }
                        Log.e("insertRow", "finalI................" + finalI);

                        // The handler removes the same entries as the other remove handlers, then
                        // saves, clears and calls refreshItemList again, which redraws and
                        // rebinds.
                        String key_name = listName.get(finalI);
                        SPAPriceMap.remove(key_name);
                        listItemQty.remove(key_name);
                        listName.remove(finalI);
                        listDesc.remove(finalI);
                        listDescRequestSend.remove(finalI);
                        listPrice.remove(finalI);
                        listUnit.remove(finalI);
                        listPack.remove(finalI);
                        listQuantity.remove(finalI);
                        listSelectedItems.remove(finalI);

                        Log.e("DotFormDrawPoly", "refreshItemList - listName size = " + listName.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listDesc size = " + listDesc.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listDescRequestSend size = " + listDescRequestSend.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listPrice size = " + listPrice.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listUnit size = " + listUnit.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listPack size = " + listPack.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - SPAPriceMap size = " + SPAPriceMap.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - ListQty size = " + listItemQty.size());
                        Log.e("DotFormDrawPoly", "refreshItemList - listEditText size = " + listEditText.size());

                        Log.e("insertRow", "layoutRows.getChildCount()................" + layoutRows.getChildCount());


                        sharedPrefMedi.saveArrayListNameItem(activity, listName, storageKeyPrefix + "-Name");
                        sharedPrefMedi.saveArrayListDescItem(activity, listDesc, storageKeyPrefix + "-Desc");
                        sharedPrefMedi.saveArrayListDescRequestSendItem(activity, listDescRequestSend, storageKeyPrefix + "-DescReq");
                        sharedPrefMedi.saveArrayListPriceItem(activity, listPrice, storageKeyPrefix + "-Price");
                        sharedPrefMedi.saveArrayListUnitItem(activity, listUnit, storageKeyPrefix + "-Unit");
                        sharedPrefMedi.saveArrayListPackItem(activity, listPack, storageKeyPrefix + "-Pack");
                        sharedPrefMedi.saveJSONArrayOfSelectedItems(activity, listSelectedItems, storageKeyPrefix + "-Item");
                        sharedPrefMedi.saveArrayListSPAPriceItem(activity, SPAPriceMap, storageKeyPrefix + "-SPAPrice");
                        sharedPrefMedi.saveQtyItem(activity, listItemQty, storageKeyPrefix + "-Qty");

                        addRowsCount = 0;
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
     * Moves focus to the first quantity field; with no rows nothing happens.
     */
    private void setFocusQtyEditText() {
        if (listEditText.size() > 0) {
            listEditText.get(0).requestFocus();
        }
    }

    /**
     * Shows a dialog that lists each duplicate item id under a title, in a scroll view so that a
     * long list stays within the dialog.
     */
    public void showAlertItemsAlreadyAdded(ArrayList<String> listDuplicateItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView textTitle = new TextView(activity);
        textTitle.setText("These items are already added:");
        textTitle.setPadding(0, 0, 0, 5);

        // getDimension returns pixels, which is why the text sizes below are set with
        // COMPLEX_UNIT_PX.
        int totalPadding = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int UnitSize = (int) activity.getResources().getDimension(R.dimen.label_text_size);

        ScrollView sv = new ScrollView(activity);
        sv.setFillViewport(true);
        LinearLayout linearLayoutTexts = new LinearLayout(activity);
        linearLayoutTexts.setOrientation(LinearLayout.VERTICAL);
        sv.addView(linearLayoutTexts);

        for (int i = 0; i < listDuplicateItems.size(); i++) {
            TextView text = new TextView(activity);
            text.setTextColor(ContextCompat.getColor(activity, R.color.black));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitSize);
            text.setTypeface(XmwUtils.getFont(activity, 2));
            text.setText("Item Code: " + listDuplicateItems.get(i));
            linearLayoutTexts.addView(text);
        }

        textTitle.setTextColor(ContextCompat.getColor(activity, R.color.black));
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitSize);
        textTitle.setTypeface(XmwUtils.getFont(activity, 2));

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(totalPadding, totalPadding, totalPadding, 20);

        linearLayout.addView(textTitle);
        linearLayout.addView(sv);
        builder.setView(linearLayout);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // The soft keyboard is kept hidden while the dialog is open, and after showing, a touch
        // outside does not close it.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alert.show();
        alert.setCanceledOnTouchOutside(false);
    }



    /**
     * When the field loses focus, the text is parsed as a double and cut to an int, so "12.7" is
     * stored as "12" under key_name and the quantity map is saved. Empty text is ignored, and
     * parse errors are logged without storing anything.
     */
    public void setQuantityEntered(final EditText quantity_items,final String key_name) {

        quantity_items.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    if (!quantity_items.getText().toString().equals("")) {
                        try {
                            String str = quantity_items.getText().toString();

                            int enteredQty = Integer.valueOf(Double.valueOf(Double.parseDouble(str)).intValue());

                            listItemQty.put(key_name, Integer.toString(enteredQty));

                            sharedPrefMedi.saveQtyItem(activity, listItemQty, storageKeyPrefix + "-Qty");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Runs on the Timer thread. Text that cannot be parsed leaves the quantity at 0, which is
     * below any positive pack size, so the quantity is set to one pack.
     */
    public void checkPackSize(EditText quantity_items, int PackSize) {
        int check_quantity = 0;
        try {
            check_quantity = Integer.parseInt(String.valueOf(quantity_items.getText()));
            Log.e("checkPackSize: ", quantity_items.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (check_quantity >= PackSize) {
            int packSize = PackSize;

            // round to the nearest multiple of the pack size
            int roundedQuantity = packSize * (Math.round((float)check_quantity / packSize));
            if (check_quantity != roundedQuantity) {
                String msg = "Your Order Quantity is rounded off according to pack size.";
                // The dialog writes the rounded value into the field when OK is pressed; that edit
                // starts one more delayed check, which finds a multiple of the pack size and does
                // nothing.
                showDialog(msg, activity, quantity_items, String.valueOf(roundedQuantity));
            }
        } else {
            // Quantities below one pack, for example 30 with pack 50, are raised to the pack size,
            // and the dialog shows that value.
            check_quantity = PackSize;
            String msg = "Your Order Quantity is rounded off according to pack size.";
            showDialog(msg, activity, quantity_items, String.valueOf(check_quantity));
        }
    }

    /**
     * Attaches a watcher and a focus listener to the SPA price field. Typed prices up to the list
     * price are saved in SPAPriceMap under the item name, and higher ones are cleared through a
     * dialog. On focus loss the discount against the list price is checked against the permitted
     * min and max for the vertical and category.
     */
    public void checkPriceSPA(final EditText price_item, final float price, final String nameItem) {
        final String msg = "The SPA price can not be greater than " + price;
        price_item.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});//decimal limit
        price_item.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // A cleared field stores "" for the item and saves the map, which is also the path
                // taken when a dialog clears a rejected price.
                if (s.length() == 0) {
                    SPAPriceMap.put(nameItem, price_item.getText().toString());
                    sharedPrefMedi.saveArrayListSPAPriceItem(activity, SPAPriceMap, storageKeyPrefix + "-SPAPrice");
                }

                if (s.length() >= 1) {
                    String enteredPrice = price_item.getText().toString();
                    // if input is . put 0 in front of decimal
                    if (enteredPrice.equals(".")) {
                        enteredPrice = enteredPrice.replace(".", "0.");
                        price_item.setText(enteredPrice);
                        price_item.setSelection(enteredPrice.length());
                    }
                    float checkPrice = 0;
                    // Only prices not above the list price are saved; with list price 200, "150"
                    // is stored, while "250" is not stored and the dialog below clears the field.
                    if (Float.parseFloat(enteredPrice) <= price) {
                        //entered price should not be greater than max allowed price : price
                        SPAPriceMap.put(nameItem, price_item.getText().toString());
                        sharedPrefMedi.saveArrayListSPAPriceItem(activity, SPAPriceMap, storageKeyPrefix + "-SPAPrice");
                    }

                    try {
                        checkPrice = Float.parseFloat(enteredPrice);
                        Log.e("checkPrice: ", price_item.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A price above the limit opens a dialog whose OK clears the field and puts
                    // focus back on it.
                    if (checkPrice > price) {
                        showDialog(msg, activity, price_item, "");
                    }
                }

            }
        });

        price_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The tag holds the row index set when the row was inserted; it selects the
                    // item whose category decides the discount limits.
                    String enteredPrice = price_item.getText().toString();
                    Integer pos = (Integer) price_item.getTag();

                    // Calculate the discount for the entered price
                    if (enteredPrice.length() > 0) {
                        float checkPrice = 0;
                        try {
                            checkPrice = Float.parseFloat(enteredPrice);
                            Log.e("checkPrice: ", price_item.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Discount in percent of the list price: with list price 200 and entered
                        // 150, (200 - 150) * 100 / 200 = 25.
                        double discount = ((double) price - checkPrice) * 100 / price;

                        // the vertical is the part of the business vertical after "-"
                        String verticalNames[] = businessVertical.split("\\-");
                        if (verticalNames.length > 1) {
                            String vertical = verticalNames[1].trim();

                            String primaryCategory = "";
                            try {
                                // A missing item or key is ignored and leaves the category empty,
                                // in which case only a record for the vertical alone can apply.
                                JSONObject jsonObject = listSelectedItems.getJSONObject(pos);
                                primaryCategory = jsonObject.getString("primaryCategory");
                            } catch (Exception ex) {
                            }

                            // The limits are checked only when the discount master has a record
                            // for this vertical, either alone or together with the category.
                            boolean maxApplicable = isMinMaxDiscountApplicable(vertical, primaryCategory);
                            if (maxApplicable == true) {
                                double maxPermitDiscount = maxDiscountValue(vertical, primaryCategory);
                                Log.d("SPADiscount", "permitDiscount for vertical = " + vertical + ", is " + maxPermitDiscount);
                                Log.d("SPADiscount", "discount for vertical = " + vertical + ", is " + discount);
                                // Each limit that is broken opens its own dialog, which clears the
                                // price when OK is pressed.
                                if (discount > maxPermitDiscount) {
                                    String msg = "The discount is more than " + maxPermitDiscount + "% , please recheck.";
                                    showDialog(msg, activity, price_item, "");
                                }
                                double minPermitDiscount = minDiscountValue(vertical, primaryCategory);
                                Log.d("SPADiscount", "permitDiscount for vertical = " + vertical + ", is " + minPermitDiscount);
                                Log.d("SPADiscount", "discount for vertical = " + vertical + ", is " + discount);
                                if (discount < minPermitDiscount) {
                                    String msg = "The discount is less than " + minPermitDiscount + "% , please recheck.";
                                    showDialog(msg, activity, price_item, "");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks through the VERTICAL_WISE_MAX_DISCOUNT array of the SingleTon parameter data and
     * returns true at the first entry whose pvmparamcode matches the vertical, ignoring case. A
     * missing array or an entry that cannot be read counts as no match.
     */
    public boolean isMaxDiscountApplicable(String vertical) {
        boolean flagVertical = false;
        if (SingleTon.getInstance().getMptPvmData() != null) {
            JSONArray pvmparamvalueData = null;
            try {
                pvmparamvalueData = SingleTon.getInstance().getMptPvmData().getJSONArray("VERTICAL_WISE_MAX_DISCOUNT");
            } catch (JSONException e) {
            }
            if (pvmparamvalueData != null) {
                for (int i = 0; i < pvmparamvalueData.length(); i++) {
                    try {
                        JSONObject jsonObject = pvmparamvalueData.getJSONObject(i);
                        String verticalName = jsonObject.getString("pvmparamcode");
                        String permitDiscount = jsonObject.getString("pvmparamname");
                        if (verticalName != null && verticalName.equalsIgnoreCase(vertical)) {
                            flagVertical = true;
                            break;
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }
        return flagVertical;
    }

    /**
     * Returns pvmparamname of the first VERTICAL_WISE_MAX_DISCOUNT entry matching the vertical,
     * ignoring case, parsed as a double, or 0 when there is no match. A non-numeric value throws
     * NumberFormatException, which only the JSONException handlers do not catch.
     */
    public double maxDiscountValue(String vertical) {
        double maxDis = 0;
        if (SingleTon.getInstance().getMptPvmData() != null) {
            JSONArray pvmparamvalueData = null;
            try {
                pvmparamvalueData = SingleTon.getInstance().getMptPvmData().getJSONArray("VERTICAL_WISE_MAX_DISCOUNT");
            } catch (JSONException e) {
            }
            if (pvmparamvalueData != null) {
                for (int i = 0; i < pvmparamvalueData.length(); i++) {
                    try {
                        JSONObject jsonObject = pvmparamvalueData.getJSONObject(i);
                        String verticalName = jsonObject.getString("pvmparamcode");
                        String permitDiscount = jsonObject.getString("pvmparamname");
                        if (verticalName != null && verticalName.equalsIgnoreCase(vertical)) {
                            maxDis = Double.parseDouble(permitDiscount);
                            break;
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }
        return maxDis;
    }

    /**
     * Same scan as isMaxDiscountApplicable, but over VERTICAL_WISE_MIN_DISCOUNT in the minimum
     * discount data.
     */
    public boolean isMinDiscountApplicable(String vertical) {
        boolean flagVertical = false;
        if (SingleTon.getInstance().getMptPVMDataMin() != null) {
            JSONArray pvmparamvalueData = null;
            try {
                pvmparamvalueData = SingleTon.getInstance().getMptPVMDataMin().getJSONArray("VERTICAL_WISE_MIN_DISCOUNT");
            } catch (JSONException e) {
            }
            if (pvmparamvalueData != null) {
                for (int i = 0; i < pvmparamvalueData.length(); i++) {
                    try {
                        JSONObject jsonObject = pvmparamvalueData.getJSONObject(i);
                        String verticalName = jsonObject.getString("pvmparamcode");
                        String permitDiscount = jsonObject.getString("pvmparamname");
                        if (verticalName != null && verticalName.equalsIgnoreCase(vertical)) {
                            flagVertical = true;
                            break;
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }
        return flagVertical;
    }

    /* Returns if min and max discount should be applied or not */
    boolean isMinMaxDiscountApplicable(String vertical, String category) {
        boolean isMinMaxDiscountApplicable = false;
        boolean isEntryWithVerticalOnly = false;
        boolean isEntryWithVerticalAndCategoryPresent = false;

        ArrayList<ArrayList<String>> listMinMaxDiscountMaster = SingleTon.getInstance().getDiscountMaster();
        if (listMinMaxDiscountMaster != null && listMinMaxDiscountMaster.size() > 0) {
            for (int i = 0; i < listMinMaxDiscountMaster.size(); i++) {
                ArrayList<String> j = listMinMaxDiscountMaster.get(i);
                String verticalName = j.get(0);
                String categoryName = j.get(1);
                String permitMinDiscount = j.get(2);
                String permitMaxDiscount = j.get(3);

                if (verticalName != null && verticalName.equals(vertical)) {
                    if (categoryName != null && categoryName.equals(category)) {
                        isEntryWithVerticalAndCategoryPresent = true;
                    }
                    if (categoryName == null ) {
                        isEntryWithVerticalOnly = true;
                    }
                }
            }
        }
        //Applicable if there is a record for the vertical alone or for vertical+category
        if (isEntryWithVerticalOnly == true || isEntryWithVerticalAndCategoryPresent == true) {
                isMinMaxDiscountApplicable = true;
        }

        return isMinMaxDiscountApplicable;
    }

    /**
     * Returns the first VERTICAL_WISE_MIN_DISCOUNT value whose code matches the vertical, ignoring
     * case, or 0 when there is none; a non-numeric value throws NumberFormatException.
     */
    public double minDiscountValue(String vertical) {
        double minDis = 0;
        if (SingleTon.getInstance().getMptPVMDataMin() != null) {
            JSONArray pvmparamvalueData = null;
            try {
                pvmparamvalueData = SingleTon.getInstance().getMptPVMDataMin().getJSONArray("VERTICAL_WISE_MIN_DISCOUNT");
            } catch (JSONException e) {
            }
            if (pvmparamvalueData != null) {
                for (int i = 0; i < pvmparamvalueData.length(); i++) {
                    try {
                        JSONObject jsonObject = pvmparamvalueData.getJSONObject(i);
                        String verticalName = jsonObject.getString("pvmparamcode");
                        String permitDiscount = jsonObject.getString("pvmparamname");
                        if (verticalName != null && verticalName.equalsIgnoreCase(vertical)) {
                            minDis = Double.parseDouble(permitDiscount);
                            break;
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }
        return minDis;
    }

    /**
     * Scans all master rows of the vertical without stopping, so the last matching row of each
     * kind wins. A category value above 0 is used, otherwise the value for the vertical alone:
     * with rows (Cables, null, 5, 20) and (Cables, Wire, 10, 30), "Wire" gives 30 and "Flex" gives
     * 20.
     */
    double maxDiscountValue(String vertical, String category) {
        double maxPermitDiscountWithCategory = 0;
        double maxPermitDiscountWithoutCategory = 0;
        double maxDis = 0;

        ArrayList<ArrayList<String>> listMinMaxDiscountMaster = SingleTon.getInstance().getDiscountMaster();
        if (listMinMaxDiscountMaster != null && listMinMaxDiscountMaster.size() > 0) {
            for (int i = 0; i < listMinMaxDiscountMaster.size(); i++) {
                ArrayList<String> j = listMinMaxDiscountMaster.get(i);
                String verticalName = j.get(0);
                String categoryName = j.get(1);
                String permitMinDiscount = j.get(2);
                String permitMaxDiscount = j.get(3);

                if (verticalName != null && verticalName.equals(vertical)) { // only records of this vertical are considered
                    if (categoryName != null && categoryName.equals(category)) {
                        maxPermitDiscountWithCategory = Double.parseDouble(permitMaxDiscount);
                    }
                    if (categoryName == null ) {
                        maxPermitDiscountWithoutCategory = Double.parseDouble(permitMaxDiscount);
                    }
                }
            }
        }
        //If record is with vertical+category, we will use that record, else consider record with vertical only
        if (maxPermitDiscountWithCategory > 0) {
            maxDis = maxPermitDiscountWithCategory;
        } else {
            maxDis = maxPermitDiscountWithoutCategory;
        }

        return maxDis;
    }

    /**
     * Same selection as the two-argument maxDiscountValue, but on the minimum at index 2: with the
     * rows above, "Wire" gives 10 and "Flex" gives 5. A value that cannot be parsed throws
     * NumberFormatException.
     */
    double minDiscountValue(String vertical, String category) {
        double minPermitDiscountWithCategory = 0;
        double minPermitDiscountWithoutCategory = 0;
        double minDis = 0;

        ArrayList<ArrayList<String>> listMinMaxDiscountMaster = SingleTon.getInstance().getDiscountMaster();
        if (listMinMaxDiscountMaster != null && listMinMaxDiscountMaster.size() > 0) {
            for (int i = 0; i < listMinMaxDiscountMaster.size(); i++) {
                ArrayList<String> j = listMinMaxDiscountMaster.get(i);
                String verticalName = j.get(0);
                String categoryName = j.get(1);
                String permitMinDiscount = j.get(2);
                String permitMaxDiscount = j.get(3);

                if (verticalName != null && verticalName.equals(vertical)) { // only records of this vertical are considered
                    if (categoryName != null && categoryName.equals(category)) {
                        minPermitDiscountWithCategory = Double.parseDouble(permitMinDiscount);
                    }
                    if (categoryName == null ) {
                        minPermitDiscountWithoutCategory = Double.parseDouble(permitMinDiscount);
                    }
                }
            }
        }
        //If record is with vertical+category, we will use that record, else consider record with vertical only
        if (minPermitDiscountWithCategory > 0) {
            minDis = minPermitDiscountWithCategory;
        } else {
            minDis = minPermitDiscountWithoutCategory;
        }

        return minDis;
    }

    /**
     * Runs on the UI thread because checkPackSize calls it from a Timer thread. The dialog cannot
     * be dismissed without OK, which writes Qty into the field, with "" clearing it, and moves
     * focus back to the field.
     */
    public void showDialog(final String msg, final XMWActivity activity, final EditText
            price_item, final String Qty) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.create();
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Qty.length() == 0) {
                                    price_item.setText(Qty);
                                    price_item.requestFocus();
                                } else {
                                    price_item.setText(Qty);
                                    price_item.requestFocus();
                                }
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Builds the stored JSON of an item with one named key per index from 0 to 18. Index 18 is
     * stored as primaryCategory, which the SPA price focus check reads.
     */
    JSONObject convertToJSON(ArrayList<String> returnList) {
        JSONObject jsonObject = new JSONObject();
        setPositionValueIntoJSON(0, returnList, "itemNo", jsonObject);
        setPositionValueIntoJSON(1, returnList, "shortDesc", jsonObject);
        setPositionValueIntoJSON(2, returnList, "inventoryItemId", jsonObject);
        setPositionValueIntoJSON(3, returnList, "uom", jsonObject);
        setPositionValueIntoJSON(4, returnList, "color", jsonObject);
        setPositionValueIntoJSON(5, returnList, "core", jsonObject);
        setPositionValueIntoJSON(6, returnList, "squaremm", jsonObject);
        setPositionValueIntoJSON(7, returnList, "voltage", jsonObject);
        setPositionValueIntoJSON(8, returnList, "uomdesc", jsonObject);
        setPositionValueIntoJSON(9, returnList, "price", jsonObject);
        setPositionValueIntoJSON(10, returnList, "invoiceDesc", jsonObject);
        setPositionValueIntoJSON(11, returnList, "isCode", jsonObject);
        setPositionValueIntoJSON(12, returnList, "favourite", jsonObject);
        setPositionValueIntoJSON(13, returnList, "packSize", jsonObject);
        setPositionValueIntoJSON(14, returnList, "group", jsonObject);
        setPositionValueIntoJSON(15, returnList, "prySubItemCategory", jsonObject);
        setPositionValueIntoJSON(16, returnList, "secondItemCategory", jsonObject);
        setPositionValueIntoJSON(17, returnList, "secondSubItemCategory", jsonObject);
        setPositionValueIntoJSON(18, returnList, "primaryCategory", jsonObject);
        return jsonObject;
    }

    /**
     * An index past the end of a short list throws inside the try, is logged, and leaves the key
     * out. With org.json, putting a null value removes the key, so null entries are absent as
     * well.
     */
    void setPositionValueIntoJSON(int position, ArrayList<String> returnList, String objectKey, JSONObject jsonObject) {
        try {
            jsonObject.put(objectKey, returnList.get(position));
        } catch (JSONException ex) {
            Log.d(TAG, "setPositionValueIntoJSON(): Exception: " + ex.getMessage() + ", for key = " + objectKey);
        } catch (Exception ex) {
            Log.d(TAG, "setPositionValueIntoJSON(): Exception: " + ex.getMessage() + ", for index = " + position);
            ex.printStackTrace();
        }
    }
}
