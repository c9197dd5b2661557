/*
 * Plain mutable holder with one getter and setter per field and no logic: nothing is checked,
 * trimmed or converted, so whatever a caller sets is what later reads and what gets serialized.
 */
package com.norbetix.selranix.polycabsfa.models;

import java.io.Serializable;

/**
 * One line of an SPA order as the order screens keep it (saved as JSON in the shared preferences
 * under "orderLines"). Every value is the text shown or typed, quantities and prices included.
 */
public class OrderLinesSpaList implements Serializable {

    /**
     * Every field is a String, so the class serializes with Java's default mechanism and needs no
     * custom code; each field reads null until its setter runs.
     */
    private String inventoryItemId;
    private String itemCode;
    private String itemDesc;
    private String londDescShow;
    private String quantity;
    private String uom;
    private String uomDesc;
    private String userPrice;

    public String getInventoryItemId() {
        return inventoryItemId;
    }

    public void setInventoryItemId(String inventoryItemId) {
        this.inventoryItemId = inventoryItemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getLondDescShow() {
        return londDescShow;
    }

    public void setLondDescShow(String londDescShow) {
        this.londDescShow = londDescShow;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Stores the text as given, with no check that it is a number; empty text stays empty and null
     * stays null.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUomDesc() {
        return uomDesc;
    }

    public void setUomDesc(String uomDesc) {
        this.uomDesc = uomDesc;
    }

    public String getUserPrice() {
        return userPrice;
    }

    /**
     * Like quantity, the price is kept as text, so any caller that computes with it must parse it
     * and handle null or non-numeric values itself.
     */
    public void setUserPrice(String userPrice) {
        this.userPrice = userPrice;
    }
}
