/*
 * Holds a warehouse stock reply: a status, a message and a list of per-item rows. Each row gives
 * an item code, a quantity, default and other warehouse identifiers and names, and the reservable
 * quantities at each. Gson annotations tie every field to an explicit JSON key, so the Java names
 * can change without changing the wire format. The row type is a non-static inner class that
 * shares its name with the list field, and the accessors only read and write fields.
 */
package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInventoryResponse implements Serializable {
    @Expose
    @SerializedName("responseData")
    private ArrayList<responseData> responseData = null;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;

    public ArrayList<responseData> getResponseData() {
        return responseData;
    }

    public void setResponseData(ArrayList<responseData> responseData) {
        this.responseData = responseData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The type name is written in lower case and is the same as the field name. In this file, a
     * bare responseData in a type position means this class; elsewhere it means the list field.
     */
    public class responseData implements Serializable {
        @Expose
        @SerializedName("ITEM_CODE")
        private String itemCode;
        /**
         * Quantities are boxed Integer, so a missing or JSON null value leaves them null, and
         * unboxing one into an int throws NullPointerException.
         */
        @Expose
        @SerializedName("QTY")
        private Integer qty;
        @Expose
        @SerializedName("DEFAULT_WAREHOUSE")
        private String defaultWarehouse;
        @Expose
        @SerializedName("OTHER_WAREHOUSE")
        private String otherWarehouse;
        @Expose
        @SerializedName("AVAILABLE_TO_RESERV_QTY_AT_OTHER_WAREHOUSE")
        private Integer availableToReservQtyAtOtherWarehouse;
        @Expose
        @SerializedName("DEFAULT_WAREHOUSE_NAME")
        private String defaultWarehouseName;
        @Expose
        @SerializedName("AVAILABLE_TO_RESERV_QTY_AT_DEFAULT_WAREHOUSE")
        private Integer availableToReservQtyAtDefaultWarehouse;
        /**
         * A single String rather than a list, so any split into separate warehouses is up to the
         * caller.
         */
        @Expose
        @SerializedName("AVAILABLE_OTHER_WAREHOUSES")
        private String availableOtherWarehouses;

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public Integer getQty() {
            return qty;
        }

        public void setQty(Integer qty) {
            this.qty = qty;
        }

        public String getDefaultWarehouse() {
            return defaultWarehouse;
        }

        public void setDefaultWarehouse(String defaultWarehouse) {
            this.defaultWarehouse = defaultWarehouse;
        }

        public String getOtherWarehouse() {
            return otherWarehouse;
        }

        public void setOtherWarehouse(String otherWarehouse) {
            this.otherWarehouse = otherWarehouse;
        }

        public Integer getAvailableToReservQtyAtOtherWarehouse() {
            return availableToReservQtyAtOtherWarehouse;
        }

        public void setAvailableToReservQtyAtOtherWarehouse(Integer availableToReservQtyAtOtherWarehouse) {
            this.availableToReservQtyAtOtherWarehouse = availableToReservQtyAtOtherWarehouse;
        }

        public String getDefaultWarehouseName() {
            return defaultWarehouseName;
        }

        public void setDefaultWarehouseName(String defaultWarehouseName) {
            this.defaultWarehouseName = defaultWarehouseName;
        }

        public Integer getAvailableToReservQtyAtDefaultWarehouse() {
            return availableToReservQtyAtDefaultWarehouse;
        }

        public void setAvailableToReservQtyAtDefaultWarehouse(Integer availableToReservQtyAtDefaultWarehouse) {
            this.availableToReservQtyAtDefaultWarehouse = availableToReservQtyAtDefaultWarehouse;
        }

        public String getAvailableOtherWarehouses() {
            return availableOtherWarehouses;
        }

        public void setAvailableOtherWarehouses(String availableOtherWarehouses) {
            this.availableOtherWarehouses = availableOtherWarehouses;
        }
    }
}
