/*
 * Carries one inventory lookup result as plain mutable state: a message and a status string beside
 * a list of InventoryData rows. Each row holds item attributes, pricing text, category names,
 * delivery fields and two flags. Nothing here validates, converts or computes; every accessor
 * reads or writes one field directly, so callers decide how to interpret the text values. Both
 * classes implement Serializable, and because InventoryData is a non-static inner class, each row
 * keeps a hidden reference to the response that created it.
 */
package com.norbetix.selranix.polycabsfa.models;

import java.io.Serializable;
import java.util.ArrayList;

public class InventoryDataResponse implements Serializable {
    private String message;
    private String status;
    /**
     * Starts as null rather than an empty list, so getData returns null until setData runs, and
     * callers must check for null before iterating.
     */
    private ArrayList<InventoryData> data = null;

    public ArrayList<InventoryData> getData() {
        return data;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getData, and the reverse.
     */
    public void setData(ArrayList<InventoryData> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Non-static, so outside code must build a row through an existing response, as response.new
     * InventoryData(). Under Java serialization a row also writes out its enclosing response,
     * which works only because that outer class is Serializable too.
     */
    public class InventoryData implements Serializable {

        private String COLOR;
        private String CORE;
        /**
         * FAVORITE is held as text, not as a boolean, so any yes/no reading depends on the string
         * values the caller compares against.
         */
        private String FAVORITE;
        private String INVENTORY_ITEM_ID;
        private String INVOICE_DESC;
        private String ISCODE;
        private String ITEM_NO;
        /**
         * Prices, quantity and sizes in this class are kept as String, so any arithmetic needs
         * parsing first; Integer.parseInt or Double.parseDouble on a null or blank value throws
         * NumberFormatException.
         */
        private String LIST_PRICE;
        private String PACKINGSIZE;
        private String SHORTDESC;
        /**
         * Boxed Boolean, so it can be null as well as true or false. Writing if (row.getSPA())
         * unboxes it and throws NullPointerException when it is unset, whereas
         * Boolean.TRUE.equals(row.getSPA()) treats null as false.
         */
        private Boolean SPA;
        private String SQUAREMM;
        private String UOM;
        private String UOMDESC;
        private String VOLTAGE;
        private String deliveryCategory;
        private String deliveryDays;
        private String group;
        /**
         * This is the same three-state boxed Boolean as SPA, so compare it with
         * Boolean.TRUE.equals rather than unboxing it, which keeps a null value from throwing.
         */
        private Boolean itemFound;
        private String primarySubCategory;
        private String quantity;
        private String secondaryCategory;
        private String secondarySubCategory;
        private String userPrice;

        public String getCOLOR() {
            return COLOR;
        }

        public void setCOLOR(String COLOR) {
            this.COLOR = COLOR;
        }

        public String getCORE() {
            return CORE;
        }

        public void setCORE(String CORE) {
            this.CORE = CORE;
        }

        public String getFAVORITE() {
            return FAVORITE;
        }

        public void setFAVORITE(String FAVORITE) {
            this.FAVORITE = FAVORITE;
        }

        public String getINVENTORY_ITEM_ID() {
            return INVENTORY_ITEM_ID;
        }

        public void setINVENTORY_ITEM_ID(String INVENTORY_ITEM_ID) {
            this.INVENTORY_ITEM_ID = INVENTORY_ITEM_ID;
        }

        public String getINVOICE_DESC() {
            return INVOICE_DESC;
        }

        public void setINVOICE_DESC(String INVOICE_DESC) {
            this.INVOICE_DESC = INVOICE_DESC;
        }

        public String getISCODE() {
            return ISCODE;
        }

        public void setISCODE(String ISCODE) {
            this.ISCODE = ISCODE;
        }

        public String getITEM_NO() {
            return ITEM_NO;
        }

        public void setITEM_NO(String ITEM_NO) {
            this.ITEM_NO = ITEM_NO;
        }

        public String getLIST_PRICE() {
            return LIST_PRICE;
        }

        public void setLIST_PRICE(String LIST_PRICE) {
            this.LIST_PRICE = LIST_PRICE;
        }

        public String getPACKINGSIZE() {
            return PACKINGSIZE;
        }

        public void setPACKINGSIZE(String PACKINGSIZE) {
            this.PACKINGSIZE = PACKINGSIZE;
        }

        public String getSHORTDESC() {
            return SHORTDESC;
        }

        public void setSHORTDESC(String SHORTDESC) {
            this.SHORTDESC = SHORTDESC;
        }

        /**
         * Returns the wrapper object as stored, which may be null; see the field for how to test
         * it.
         */
        public Boolean getSPA() {
            return SPA;
        }

        public void setSPA(Boolean SPA) {
            this.SPA = SPA;
        }

        public String getSQUAREMM() {
            return SQUAREMM;
        }

        public void setSQUAREMM(String SQUAREMM) {
            this.SQUAREMM = SQUAREMM;
        }

        public String getUOM() {
            return UOM;
        }

        public void setUOM(String UOM) {
            this.UOM = UOM;
        }

        public String getUOMDESC() {
            return UOMDESC;
        }

        public void setUOMDESC(String UOMDESC) {
            this.UOMDESC = UOMDESC;
        }

        public String getVOLTAGE() {
            return VOLTAGE;
        }

        public void setVOLTAGE(String VOLTAGE) {
            this.VOLTAGE = VOLTAGE;
        }

        public String getDeliveryCategory() {
            return deliveryCategory;
        }

        public void setDeliveryCategory(String deliveryCategory) {
            this.deliveryCategory = deliveryCategory;
        }

        public String getDeliveryDays() {
            return deliveryDays;
        }

        public void setDeliveryDays(String deliveryDays) {
            this.deliveryDays = deliveryDays;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public Boolean getItemFound() {
            return itemFound;
        }

        public void setItemFound(Boolean itemFound) {
            this.itemFound = itemFound;
        }

        public String getPrimarySubCategory() {
            return primarySubCategory;
        }

        public void setPrimarySubCategory(String primarySubCategory) {
            this.primarySubCategory = primarySubCategory;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSecondaryCategory() {
            return secondaryCategory;
        }

        public void setSecondaryCategory(String secondaryCategory) {
            this.secondaryCategory = secondaryCategory;
        }

        public String getSecondarySubCategory() {
            return secondarySubCategory;
        }

        public void setSecondarySubCategory(String secondarySubCategory) {
            this.secondarySubCategory = secondarySubCategory;
        }

        public String getUserPrice() {
            return userPrice;
        }

        public void setUserPrice(String userPrice) {
            this.userPrice = userPrice;
        }


    }
}
