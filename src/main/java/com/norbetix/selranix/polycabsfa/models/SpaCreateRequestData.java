/*
 * Holds one line of a create request: product description, category, size, core and unit,
 * quantity, list price in two forms, the requested rate, discount and total, plus a reference id,
 * deleted-lines text and an approval value. All fourteen fields are String with direct accessors.
 * Nothing derives the required total or discount from the other fields, so callers must set each
 * one and keep them consistent.
 */
package com.norbetix.selranix.polycabsfa.models;

import java.io.Serializable;

public class SpaCreateRequestData implements Serializable {
    private String core;
    private String deletedLines;
    private String lp;
    private String lpInMtr;
    private String primarySubcategory;
    private String productDescription;
    /**
     * Quantity and all price fields here are text. Any check, such as qty times requiredRate
     * against requiredTotalValue, must parse them first, and parsing null or blank text throws
     * NumberFormatException.
     */
    private String qty;
    private String requiredDiscount;
    private String requiredRate;
    private String requiredTotalValue;
    private String size;
    /**
     * Approval is text rather than a boolean, so its meaning rests on the string values the caller
     * compares against, and a null here is distinct from any stored value.
     */
    private String spaApproved;
    private String spalrefId;
    private String unit;

    public String getSpalrefId() {
        return spalrefId;
    }

    public void setSpalrefId(String spalrefId) {
        this.spalrefId = spalrefId;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getPrimarySubcategory() {
        return primarySubcategory;
    }

    public void setPrimarySubcategory(String primarySubcategory) {
        this.primarySubcategory = primarySubcategory;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getLp() {
        return lp;
    }

    public void setLp(String lp) {
        this.lp = lp;
    }

    public String getLpInMtr() {
        return lpInMtr;
    }

    public void setLpInMtr(String lpInMtr) {
        this.lpInMtr = lpInMtr;
    }

    public String getRequiredRate() {
        return requiredRate;
    }

    public void setRequiredRate(String requiredRate) {
        this.requiredRate = requiredRate;
    }

    public String getRequiredDiscount() {
        return requiredDiscount;
    }

    public void setRequiredDiscount(String requiredDiscount) {
        this.requiredDiscount = requiredDiscount;
    }

    public String getRequiredTotalValue() {
        return requiredTotalValue;
    }

    public void setRequiredTotalValue(String requiredTotalValue) {
        this.requiredTotalValue = requiredTotalValue;
    }

    public String getDeletedLines() {
        return deletedLines;
    }

    public void setDeletedLines(String deletedLines) {
        this.deletedLines = deletedLines;
    }

    public String getSpaApproved() {
        return spaApproved;
    }

    public void setSpaApproved(String spaApproved) {
        this.spaApproved = spaApproved;
    }
}
