/*
 * Turns a map of picked items into editable order rows for an SPA order and keeps those rows, the
 * order model and the saved order lines in step. insertItems inflates one row per new item and
 * appends an OrderLinesSpaList to order. It also appends to the inherited parallel lists
 * (listDesc, listDescRequestSend, listPrice, listUnit, listPack, listEditText, listIconCross), so
 * that together with order one index describes one row. A row's cross calls deleteDataFormModel,
 * which saves the typed quantities, drops that index, persists order through sharedPrefMedi and
 * rebuilds every row from order in refreshOrderLines. Where the vertical enables pack size, each
 * quantity field is checked against its pack size after typing pauses.
 */
package com.norbetix.selranix.polycabsfa.componentdrawpoly;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.selranix.polycabsfa.models.OrderLinesSpaList;
import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SPA place-order variant of DotFormDrawPolySPA that locks each line's price to the value carried
 * in the item data.
 */
public class DotFormDrawPolySPAPlaceOrder extends DotFormDrawPolySPA {

    public DotFormDrawPolySPAPlaceOrder(XMWActivity activity, XMWFragment xmwFragment, XMWLinearLayout mainLayout, LinearLayout layoutRows, String businessVertical, ArrayList<EditText> listEditText, TextView textNoItemsAdded) {
        super(activity, xmwFragment, mainLayout, layoutRows, businessVertical, listEditText, textNoItemsAdded);
    }

    /**
     * Each map value is a positional field list; indexes 0 to 13 and 18 and 19 are read for every
     * added item, so a value needs at least 20 entries. Items whose inventory id (index 2) is
     * already on a sent line are skipped and reported together in one alert after the loop.
     */
    @Override
    public void insertItems(HashMap<String, ArrayList<String>> getListHashMap, Boolean listfiltered) {

        LayoutInflater rowInflater = null;
        TextView nameItem;
        TextView descItem;
        EditText priceItems;
        ImageView iconCross;
        TextView priceItem;
        TextView unitItem;

        ArrayList<String> listOfAlreadyAdded =new ArrayList<>();

        boolean addedAlready;

        // Only hides the empty-list message; nothing in this method shows it again.
        if (getListHashMap.size() > 0 || listName.size() > 0) {
            textNoItemsAdded.setVisibility(View.GONE);
        }
        // index is the key's position in this call's iteration. It starts at 0 and also advances
        // for keys skipped as already added. setQuantity receives it but writes to the last line in
        // order.
        int index = -1;
        boolean first = true;
        // HashMap key order is unspecified, so rows appear in the map's iteration order rather
        // than the order the items were picked.
        for (Iterator<String> iterator = getListHashMap.keySet().iterator(); iterator.hasNext(); ) {
            if (first) {
                index = 0;
            } else {
                index++;
            }
            String key = iterator.next();
            addedAlready = false;
            Log.e(TAG, "insertItems(): checkedList:  key: " + key + "  value:  " + getListHashMap.get(key));
            // returnList is an inherited field, not a local, so after the call it still holds the
            // list of the last key visited.
            returnList = getListHashMap.get(key);
            // an item is already in the order when its inventory item id matches a line already sent
            for( int g=0; g<listDescRequestSend.size(); g++) {

                String[] spaOrderedItem = listDescRequestSend.get(g).split(" next ");
                if (returnList.get(2).equals(spaOrderedItem[1])) {
                    // There is no break, so an id matching several sent lines is added to the
                    // alert list once per match.
                    listOfAlreadyAdded.add(returnList.get(2));
                    addedAlready = true;
                }
            }

            if (!addedAlready) {
                rowInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedLayout = rowInflater.inflate(R.layout.row_create_order_selected_items, null);
                nameItem = (TextView) inflatedLayout.findViewById(R.id.name_item);
                descItem = (TextView) inflatedLayout.findViewById(R.id.desc_item);
                final EditText quantityItems = (EditText) inflatedLayout.findViewById(R.id.quantity_items);
                priceItems = (EditText) inflatedLayout.findViewById(R.id.price__items);
                iconCross = (ImageView) inflatedLayout.findViewById(R.id.icon_cross);
                priceItem = (TextView) inflatedLayout.findViewById(R.id.price_item);
                unitItem = (TextView) inflatedLayout.findViewById(R.id.unit_item);

                quantityItems.setHint("Qty");
                quantityItems.setHintTextColor(hintColor);
                priceItems.setVisibility(View.VISIBLE);
                nameItem.setTypeface(XmwUtils.getFont(activity, Typeface.BOLD));
                descItem.setTypeface(XmwUtils.getFont(activity, Typeface.ITALIC));
                priceItem.setTypeface(XmwUtils.getFont(activity, Typeface.BOLD));
                unitItem.setTypeface(XmwUtils.getFont(activity, Typeface.ITALIC));

                // The digits-only key listener limits what can be typed, so despite the signed and
                // decimal flags the quantity takes no minus sign or point; the price field allows
                // a point but no sign.
                quantityItems.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                quantityItems.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                priceItems.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                priceItems.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                // For a vertical containing "Cables", index 11 is appended to the code, for
                // example "X1 / Y". This combined text is the row's key in listName, SPAPriceMap
                // and listItemQty.
                if (businessVertical.contains("Cables")) {
                    nameItem.setText(returnList.get(0) + " / " + returnList.get(11));
                } else {
                    nameItem.setText(returnList.get(0));
                }

                String description = "";
                String requestServer = "";
                String price = "";
                // With fields 1 to 7 as a..g and field 10 as k, the description is
                // "a<br>bcdefg<br>k". The empty appends add nothing, so fields 2 to 7 run together
                // on the middle line. A null field is skipped here.
                if (returnList.size() > 3) {
                    StringBuilder descItemStringBuilder = new StringBuilder();
                    if (returnList.get(1) != null) {
                        descItemStringBuilder.append(returnList.get(1));
                    }

                    descItemStringBuilder.append("<br>");

                    if (returnList.get(2) != null) {
                        descItemStringBuilder.append(returnList.get(2));
                    }
                    descItemStringBuilder.append("");
                    if (returnList.get(3) != null) {
                        descItemStringBuilder.append(returnList.get(3));
                    }
                    descItemStringBuilder.append("");
                    if (returnList.get(4) != null) {
                        descItemStringBuilder.append(returnList.get(4));
                    }
                    descItemStringBuilder.append("");
                    if (returnList.get(5) != null) {
                        descItemStringBuilder.append(returnList.get(5));
                    }
                    descItemStringBuilder.append("");
                    if (returnList.get(6) != null) {
                        descItemStringBuilder.append(returnList.get(6));
                    }
                    descItemStringBuilder.append("");
                    if (returnList.get(7) != null) {
                        descItemStringBuilder.append(returnList.get(7));
                    }
                    descItemStringBuilder.append("<br>");
                    if (returnList.get(10) != null) {
                        descItemStringBuilder.append(returnList.get(10));
                    }
                    description = descItemStringBuilder.toString();
                    // Same fields joined with " next " plus field 8, for example "a next b next c
                    // next d next e next f next g next h". String concatenation writes a null
                    // field as "null".
                    requestServer = returnList.get(1) + " next " + returnList.get(2) + " next " + returnList.get(3) + " next " + returnList.get(4) + " next " + returnList.get(5) + " next " + returnList.get(6) + " next " + returnList.get(7) + " next " + returnList.get(8);
                    price = returnList.get(9);
                } else {
                    // Short lists give only "a b" as description and "a next b" as the sent line,
                    // and price stays empty.
                    description = returnList.get(1) + " " + returnList.get(2);
                    requestServer = returnList.get(1) + " next " + returnList.get(2);
                }

                descItem.setText(Html.fromHtml(description));

                // Must run before setQuantity, which writes the quantity into the last element of
                // order, the line just added here.
                setDataInModel(returnList, description);

                setQuantity(quantityItems, returnList, index);

                // Order is persisted after every added row, not once per call.
                sharedPrefMedi.saveOrderLines(activity, order, "orderLines");

                // A vertical such as "A - B" splits to ["A ", " B"] and "B" is tested. Without a
                // hyphen the array has one element and the pack-size branch is never taken.
                String[] temp = businessVertical.split("\\-");
                if (temp.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(temp[1].trim())) {
                    if (returnList.get(13) != null && returnList.get(13).length() > 0) {
                        priceItem.setText("Price: " + price + "     |  Pack Size: " + returnList.get(13));
                    } else {
                        priceItem.setText("Price: " + price);
                    }

                    final String packSize = returnList.get(13);
                    quantityItems.addTextChangedListener(new TextWatcher() {

                        final long DELAY = 1500;
                        Timer timer = null;

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Each keystroke cancels the pending check, so only the last edit of a
                            // burst schedules one.
                            if (timer != null) {
                                timer.cancel();
                            }
                        }

                        @Override
                        public void afterTextChanged(final Editable editable) {
                            // Clearing the field cancels any pending check and schedules none.
                            if (editable.length() >= 1) {
                                // check the pack size once typing has paused
                                timer = new Timer();
                                final Timer current = timer;
                                // Typing "12" quickly schedules a check on "1", cancels it on "2"
                                // and checks 1500 ms after "2". The task runs on the Timer's own
                                // background thread, and cancelling current inside run ends that
                                // one-shot Timer.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        current.cancel();
                                        if (packSize != null && packSize.length() > 0) {
                                            // Integer.parseInt throws for a pack size that is not
                                            // whole-number text.
                                            checkPackSize(quantityItems, Integer.parseInt(packSize));
                                        }
                                    }
                                }, DELAY);
                            }
                        }
                    });
                } else {
                    priceItem.setText("Price: " + price);
                }

                // The nameItem text argument is not read by setPriceSPA.
                setPriceSPA(returnList, priceItems, nameItem.getText().toString());
                unitItem.setText(returnList.get(3));

                // Tags count up across calls ("line_0", "line_1", ...) until a delete resets
                // addRowsCount.
                inflatedLayout.setTag("line_" + addRowsCount);
                addRowsCount++;

                layoutRows.addView(inflatedLayout);
                // These appends keep index i of every list and of order on the same row, which
                // deleteDataFormModel and refreshOrderLines rely on.
                listName.add(nameItem.getText().toString());
                listDesc.add(description);
                listDescRequestSend.add(requestServer);
                listPrice.add(price);
                listUnit.add(returnList.get(3));
                if (returnList.get(13) != null && returnList.get(13).length() > 0)
                    listPack.add(returnList.get(13));
                else
                    listPack.add("");
                // Price and quantity entries start empty, keyed by the displayed name; a repeated
                // name keeps one map entry.
                SPAPriceMap.put(nameItem.getText().toString(), "");
                listItemQty.put(nameItem.getText().toString(), "");
                listEditText.add(quantityItems);
                listIconCross.add(iconCross);
                listSelectedItems.put(convertToJSON(returnList));
            }
            first = false;
        }

        // Items already on the order are not added again; their ids are listed to the user
        // instead.
        if(listOfAlreadyAdded.size() >0){
            showAlertItemsAlreadyAdded(listOfAlreadyAdded);
        }

        setFocusQtyEditText();
        Log.e("DotFormDrawPoly", "insertItems - listEditText size = " + listEditText.size());

        // Every cross, including those from earlier calls, is rewired with its current list index,
        // so a cross deletes the order line at its own position.
        for (int i = 0; i < listIconCross.size(); i++) {
            final int finalI = i;
            (listIconCross.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the rebuild, listQuantity is refilled from the new quantity fields,
                    // which refreshOrderLines filled from order.
                    deleteDataFormModel(finalI);
                    listQuantity.clear();

                    for (int j = 0; j < listEditText.size(); j++) {
                        EditText quantityitemedittext = listEditText.get(j);
                        listQuantity.add(quantityitemedittext.getText().toString());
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
                    // Brings the tag counter in line with the rows that exist after the rebuild.
                    addRowsCount = layoutRows.getChildCount();
                }
            });
        }
    }

    /**
     * Does nothing when no quantity fields exist.
     */
    private void setFocusQtyEditText(){
        if(listEditText.size()>0){
            listEditText.get(0).requestFocus();
        }
    }

    /**
     * Field mapping: 0 item code, 1 description, 2 inventory id, 3 unit, 8 unit description, 19
     * user price. The HTML description is stored so refreshOrderLines can redraw it without the
     * source list.
     */
    private void setDataInModel(ArrayList<String> returnList, String description) {
        OrderLinesSpaList orderLinesSpaList = new OrderLinesSpaList();
        orderLinesSpaList.setLondDescShow(description);
        orderLinesSpaList.setInventoryItemId(returnList.get(2));
        orderLinesSpaList.setItemDesc(returnList.get(1));
        orderLinesSpaList.setItemCode(returnList.get(0));
        orderLinesSpaList.setUom(returnList.get(3));
        orderLinesSpaList.setUomDesc(returnList.get(8));
        orderLinesSpaList.setUserPrice(returnList.get(19));
        order.add(orderLinesSpaList);
    }

    /**
     * Index 18 carries a preset quantity; when it is null the field stays empty and the line gets
     * no quantity here. The index parameter is not read.
     */
    private void setQuantity(EditText quantityitemedittext, ArrayList<String> returnList, int index) {
        if(returnList.get(18)!=null) {
            quantityitemedittext.setText(returnList.get(18));
            order.get(order.size() - 1).setQuantity(returnList.get(18));
        }
    }

    /**
     * A non-null index 19 fills the price and disables the field, so the user cannot change it; a
     * null leaves the field empty and editable.
     */
    private void setPriceSPA(ArrayList<String> returnList, EditText priceitemedittext, String nameItems) {

        if (returnList.get(19)!=null){
            priceitemedittext.setText(returnList.get(19));
            priceitemedittext.setEnabled(false);
        }
    }

    /**
     * Stores the typed quantities in order, removes one line from order and from the description,
     * request, price, unit and pack lists, and persists it. All rows, quantity fields and crosses
     * are cleared because refreshOrderLines recreates them from order. addRowsCount restarts so
     * the row tags begin again at "line_0".
     */
    private void deleteDataFormModel(int position) {
        Log.d("listposition", String.valueOf(position));
        for (int k = 0; k < listEditText.size() && k < order.size(); k++) {
            order.get(k).setQuantity(listEditText.get(k).getText().toString());
        }
        order.remove(position);
        listDesc.remove(position);
        listDescRequestSend.remove(position);
        listPrice.remove(position);
        listUnit.remove(position);
        listPack.remove(position);
        Log.d("ordersize", String.valueOf(order.size()));
        layoutRows.removeAllViews();
        listEditText.clear();
        listIconCross.clear();
        sharedPrefMedi.saveOrderLines(activity, order, "orderLines");
        addRowsCount = 0;
        refreshOrderLines();
    }

    /**
     * Rebuilds all rows from order, reading price, pack and unit from the parallel lists at the
     * same index. The callers empty layoutRows, listEditText and listIconCross first, since this
     * method only appends.
     */
    private void refreshOrderLines() {
        LayoutInflater rowInflater;
        TextView nameItem;
        TextView descItem;
        TextView priceItem;
        TextView unitItem;
        EditText priceItems;
        ImageView iconCross;

        // Unlike insertItems, this shows the empty message again when the last line is removed.
        if (order.size() > 0) {
            textNoItemsAdded.setVisibility(View.GONE);
        } else {
            textNoItemsAdded.setVisibility(View.VISIBLE);
        }
        // Each rebuilt row shows only the item code, without the " / " suffix insertItems adds for
        // cables, and its price field is always disabled.
        for (int i = 0; i < order.size(); i++) {

            rowInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflatedLayout = rowInflater.inflate(R.layout.row_create_order_selected_items, null);

            nameItem = (TextView) inflatedLayout.findViewById(R.id.name_item);
            descItem = (TextView) inflatedLayout.findViewById(R.id.desc_item);
            final EditText quantityItems = (EditText) inflatedLayout.findViewById(R.id.quantity_items);
            priceItems = (EditText) inflatedLayout.findViewById(R.id.price__items);
            iconCross = (ImageView) inflatedLayout.findViewById(R.id.icon_cross);
            priceItem = (TextView) inflatedLayout.findViewById(R.id.price_item);
            unitItem = (TextView) inflatedLayout.findViewById(R.id.unit_item);

            quantityItems.setHint("Qty");
            quantityItems.setHintTextColor(hintColor);
            quantityItems.clearFocus();
            priceItems.setVisibility(View.VISIBLE);
            listEditText.add(quantityItems);
            listIconCross.add(iconCross);

            nameItem.setTypeface(XmwUtils.getFont(activity, Typeface.BOLD));
            descItem.setTypeface(XmwUtils.getFont(activity, Typeface.ITALIC));
            priceItem.setTypeface(XmwUtils.getFont(activity, Typeface.BOLD));
            unitItem.setTypeface(XmwUtils.getFont(activity, Typeface.ITALIC));

            quantityItems.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            quantityItems.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            priceItems.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            priceItems.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

            nameItem.setText(order.get(i).getItemCode());
            descItem.setText(Html.fromHtml(order.get(i).getLondDescShow()));
            // Quantity is restored before the watcher is attached, so restoring it does not
            // trigger a pack-size check.
            quantityItems.setText(order.get(i).getQuantity());

            String[] temp = businessVertical.split("\\-");

            if (temp.length > 1 && UtilsSelranix.isPackSizeFeatureEnableForVertical(temp[1].trim())) {
                if (listPack.get(i) != null && listPack.get(i).length() > 0) {
                    priceItem.setText("Price: " + listPrice.get(i) + "     |  Pack Size: " + listPack.get(i));
                } else {
                    priceItem.setText("Price: " + listPrice.get(i));
                }

                // The watcher keeps the row index rather than the pack value and looks the value
                // up when the timer fires.
                int finalI = i;
                quantityItems.addTextChangedListener(new TextWatcher() {

                    final long DELAY = 1500;
                    Timer timer = null;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (timer != null) {
                            timer.cancel();
                        }
                    }

                    @Override
                    public void afterTextChanged(final Editable editable) {
                        if (editable.length() >= 1) {
                            timer = new Timer();
                            final Timer current = timer;
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    current.cancel();
                                    // The bound check covers listPack shrinking after a delete
                                    // that happens while a check is still pending.
                                    if (listPack != null && listPack.size() > finalI) {
                                        if (listPack.get(finalI) != null && listPack.get(finalI).length() > 0) {
                                            checkPackSize(quantityItems, Integer.parseInt(listPack.get(finalI)));
                                        }
                                    }
                                }
                            }, DELAY);
                        }
                    }
                });
            } else {
                priceItem.setText("Price: " + listPrice.get(i));
            }

            unitItem.setText(listUnit.get(i));
            // Price comes from the saved userPrice on the line, not from listPrice, which only
            // feeds the label.
            priceItems.setText(order.get(i).getUserPrice());
            priceItems.setEnabled(false);
            Log.e("DotFormDrawPoly", "refreshItemList - listEditText String = " + i + "  " + listEditText.get(i).getText().toString());
            inflatedLayout.setTag("line_" + addRowsCount);
            addRowsCount++;

            layoutRows.addView(inflatedLayout);

            // Order is saved once per rebuilt row and again after the loop.
            sharedPrefMedi.saveOrderLines(activity, order, "orderLines");
            Log.d("listcross", String.valueOf(listIconCross.size()));
            // The crosses added so far are rewired on every pass of the outer loop; after the last
            // pass each cross j deletes line j.
            for (int j = 0; j < listIconCross.size(); j++) {
                final int finalI = j;
                (listIconCross.get(j)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("finalcount", String.valueOf(finalI));
                        deleteDataFormModel(finalI);
                        listQuantity.clear();
                        for (int k = 0; k < listEditText.size(); k++) {
                            EditText quantityitemedittext = listEditText.get(k);
                            listQuantity.add(quantityitemedittext.getText().toString());
                        }

                        Log.e("insertRow", "finalI................" + finalI);
                        String name = listName.get(finalI);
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
                    }
                });
            }
        }
        // Saving after the loop also persists an empty order when every line was removed and the
        // loop did not run.
        sharedPrefMedi.saveOrderLines(activity, order, "orderLines");
        setFocusQtyEditText();

    }

    /**
     * Removes the order line and the quantity field at position, drops all crosses and row views,
     * persists order and rebuilds the rows. Unlike deleteDataFormModel, it neither saves typed
     * quantities nor touches the description, price, unit or pack lists.
     */
    private void deleteDataFormModelAgain(int position) {
        Log.d("listposition", String.valueOf(position));
        order.remove(position);
        Log.d("ordersize", String.valueOf(order.size()));
        layoutRows.removeAllViews();
        listEditText.remove(position);
        listIconCross.clear();
        sharedPrefMedi.saveOrderLines(activity, order, "orderLines");
        addRowsCount = 0;
        refreshOrderLines();
    }

    /**
     * Copies seven fields of line finali into a new line appended to the same list; the quantity
     * is not copied.
     */
    private void setDataInModelAgain(ArrayList<OrderLinesSpaList> order, int finali) {
        OrderLinesSpaList orderLinesSpaList = new OrderLinesSpaList();
        orderLinesSpaList.setLondDescShow(order.get(finali).getLondDescShow());
        orderLinesSpaList.setInventoryItemId(order.get(finali).getInventoryItemId());
        orderLinesSpaList.setItemDesc(order.get(finali).getItemDesc());
        orderLinesSpaList.setItemCode(order.get(finali).getItemCode());
        orderLinesSpaList.setUom(order.get(finali).getUom());
        orderLinesSpaList.setUomDesc(order.get(finali).getUomDesc());
        orderLinesSpaList.setUserPrice(order.get(finali).getUserPrice());
        order.add(orderLinesSpaList);
    }
}
