/*
 * Holds the descriptive record for one product: identifiers, invoice and short descriptions,
 * physical attributes such as color, core, size and voltage, unit data, list price, packing size
 * and three category names. All eighteen fields are String, and each has a getter and a setter
 * that read or write it directly, with no validation. Unlike the row types in the other models,
 * this is a top-level class, so instances can be created and serialized on their own.
 */
package com.norbetix.selranix.polycabsfa.models;

import java.io.Serializable;

public class ProductDescriptionData implements Serializable {

    private String color;
    private String core;
    private String customGroupCode;
    /**
     * Stored as a String rather than a boolean, so any favorite test depends on which text values
     * the caller treats as set.
     */
    private String favorite;
    private String inventoryItemId;
    /**
     * The underscore in invoice_Desc carries into the accessor names getInvoice_Desc and
     * setInvoice_Desc.
     */
    private String invoice_Desc;
    private String isCode;
    private String itemNo;
    /**
     * The price is text, so totals or comparisons need parsing first. A null or blank value makes
     * Double.parseDouble throw, and comparing price strings directly orders them by characters, so
     * "90" sorts after "100".
     */
    private String listPrice;
    private String packingSize;
    private String prySubItemCategory;
    private String secondItemCategory;
    private String secondSubItemCategory;
    private String shortDesc;
    private String squareMm;
    /**
     * Kept separate from uomDesc, and nothing here keeps the two consistent, so setting one leaves
     * the other as it was.
     */
    private String unit;
    private String uomDesc;
    private String voltage;

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getInventoryItemId() {
        return inventoryItemId;
    }

    public void setInventoryItemId(String inventoryItemId) {
        this.inventoryItemId = inventoryItemId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getSquareMm() {
        return squareMm;
    }

    public void setSquareMm(String squareMm) {
        this.squareMm = squareMm;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getUomDesc() {
        return uomDesc;
    }

    public void setUomDesc(String uomDesc) {
        this.uomDesc = uomDesc;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getInvoice_Desc() {
        return invoice_Desc;
    }

    public void setInvoice_Desc(String invoice_Desc) {
        this.invoice_Desc = invoice_Desc;
    }

    public String getIsCode() {
        return isCode;
    }

    public void setIsCode(String isCode) {
        this.isCode = isCode;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getPackingSize() {
        return packingSize;
    }

    public void setPackingSize(String packingSize) {
        this.packingSize = packingSize;
    }

    public String getCustomGroupCode() {
        return customGroupCode;
    }

    public void setCustomGroupCode(String customGroupCode) {
        this.customGroupCode = customGroupCode;
    }

    public String getPrySubItemCategory() {
        return prySubItemCategory;
    }

    public void setPrySubItemCategory(String prySubItemCategory) {
        this.prySubItemCategory = prySubItemCategory;
    }

    public String getSecondItemCategory() {
        return secondItemCategory;
    }

    public void setSecondItemCategory(String secondItemCategory) {
        this.secondItemCategory = secondItemCategory;
    }

    public String getSecondSubItemCategory() {
        return secondSubItemCategory;
    }

    public void setSecondSubItemCategory(String secondSubItemCategory) {
        this.secondSubItemCategory = secondSubItemCategory;
    }
}
