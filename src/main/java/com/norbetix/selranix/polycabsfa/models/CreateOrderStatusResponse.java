/*
 * Gson model of an order status reply: a message, a status and a list of OrderDetail. Each detail
 * holds one SoHeader, a list of SoLine, a status string and a header id. @SerializedName maps the
 * reply's keys, mostly upper-case such as LINE_NUMBER, onto camel-case fields. Every value is kept
 * as a String, so amounts, quantities and dates must be parsed by whoever reads them. The top
 * class and all three nested classes implement Serializable, so a whole reply can be written to a
 * Bundle or Intent as one object graph.
 */
package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The nested classes are inner (non-static), so each instance keeps a reference to its enclosing
 * object, and serializing a line or header also serializes that enclosing object.
 */
public class CreateOrderStatusResponse implements Serializable
{

    /**
     * Plain text from the reply; this class does not interpret it.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as the raw string; any check against a value such as SUCCESS happens in the caller.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Stays null when the reply has no order_details key, so readers must null-check the list
     * before iterating it.
     */
    @SerializedName("order_details")
    @Expose
    private ArrayList<OrderDetail> orderDetails = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(ArrayList<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One order in the reply, pairing a header with its lines under the so_header and so_lines
     * keys.
     */
    public class OrderDetail implements Serializable {

        @SerializedName("so_header")
        @Expose
        private SoHeader soHeader;
        /**
         * Null, not an empty list, when so_lines is absent.
         */
        @SerializedName("so_lines")
        @Expose
        private ArrayList<SoLine> soLines = null;
        @SerializedName("so_status")
        @Expose
        private String soStatus;
        /**
         * Read from header_id at this level; SoHeader has its own HEADER_ID field, and nothing
         * here keeps the two in step.
         */
        @SerializedName("header_id")
        @Expose
        private String headerId;

        public SoHeader getSoHeader() {
            return soHeader;
        }

        public void setSoHeader(SoHeader soHeader) {
            this.soHeader = soHeader;
        }

        public ArrayList<SoLine> getSoLines() {
            return soLines;
        }

        public void setSoLines(ArrayList<SoLine> soLines) {
            this.soLines = soLines;
        }

        public String getSoStatus() {
            return soStatus;
        }

        public void setSoStatus(String soStatus) {
            this.soStatus = soStatus;
        }

        public String getHeaderId() {
            return headerId;
        }

        public void setHeaderId(String headerId) {
            this.headerId = headerId;
        }
        public class SoLine implements Serializable {

            /**
             * Line numbers arrive as strings, so sorting them as text puts "10" before "2".
             */
            @SerializedName("LINE_NUMBER")
            @Expose
            private String lineNumber;

            /**
             * TRACKER_ID and CUSTOMER_PO also appear on SoHeader; each class reads its own copy
             * from its own JSON object.
             */
            @SerializedName("TRACKER_ID")
            @Expose
            private String trackerId;

            @SerializedName("CUSTOMER_PO")
            @Expose
            private String customerPo;

            public String getLineNumber() {
                return lineNumber;
            }

            public void setLineNumber(String lineNumber) {
                this.lineNumber = lineNumber;
            }

            public String getTrackerId() {
                return trackerId;
            }

            public void setTrackerId(String trackerId) {
                this.trackerId = trackerId;
            }

            public String getCustomerPo() {
                return customerPo;
            }

            public void setCustomerPo(String customerPo) {
                this.customerPo = customerPo;
            }

            public String getOrderedItem() {
                return orderedItem;
            }

            public void setOrderedItem(String orderedItem) {
                this.orderedItem = orderedItem;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public String getInventoryItemId() {
                return inventoryItemId;
            }

            public void setInventoryItemId(String inventoryItemId) {
                this.inventoryItemId = inventoryItemId;
            }

            public String getStatusFlag() {
                return statusFlag;
            }

            public void setStatusFlag(String statusFlag) {
                this.statusFlag = statusFlag;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            public void setErrorMessage(String errorMessage) {
                this.errorMessage = errorMessage;
            }

            @SerializedName("ORDERED_ITEM")
            @Expose
            private String orderedItem;
            @SerializedName("DESCRIPTION")
            @Expose
            private String description;
            /**
             * QUANTITY and ORDERED_QUANTITY are separate keys stored in separate fields; nothing
             * in this class derives one from the other.
             */
            @SerializedName("QUANTITY")
            @Expose
            private String quantity;
            @SerializedName("INVENTORY_ITEM_ID")
            @Expose
            private String inventoryItemId;
            /**
             * STATUS_FLAG and ERROR_MESSAGE exist per line as well as on the header, so one line
             * can carry a flag that differs from its order's.
             */
            @SerializedName("STATUS_FLAG")
            @Expose
            private String statusFlag;
            @SerializedName("ERROR_MESSAGE")
            @Expose
            private String errorMessage;

            /**
             * UOM and UOMDESC map to two independent fields, uom and uomdesc.
             */
            @SerializedName("UOM")
            @Expose
            private String uom;

            public String getUom() {
                return uom;
            }

            public void setUom(String uom) {
                this.uom = uom;
            }

            public String getUomdesc() {
                return uomdesc;
            }

            public void setUomdesc(String uomdesc) {
                this.uomdesc = uomdesc;
            }

            @SerializedName("UOMDESC")
            @Expose
            private String uomdesc;

            /**
             * Like every other price field in this class, the list price is a String and must be
             * parsed before any arithmetic.
             */
            @SerializedName("LIST_PRICE")
            @Expose
            private String listPrice;

            public String getListPrice() {
                return listPrice;
            }

            public void setListPrice(String listPrice) {
                this.listPrice = listPrice;
            }

            public String getUnitSellingPrice() {
                return unitSellingPrice;
            }

            public void setUnitSellingPrice(String unitSellingPrice) {
                this.unitSellingPrice = unitSellingPrice;
            }

            public String getPercentDiscount() {
                return percentDiscount;
            }

            public void setPercentDiscount(String percentDiscount) {
                this.percentDiscount = percentDiscount;
            }

            public String getTotLineAmount() {
                return totLineAmount;
            }

            public void setTotLineAmount(String totLineAmount) {
                this.totLineAmount = totLineAmount;
            }

            public String getLineAmount() {
                return lineAmount;
            }

            public void setLineAmount(String lineAmount) {
                this.lineAmount = lineAmount;
            }
            @SerializedName("ORDERED_QUANTITY")
            @Expose
            private String orderedQuantity;

            public String getOrderedQuantity() {
                return orderedQuantity;
            }

            public void setOrderedQuantity(String orderedQuantity) {
                this.orderedQuantity = orderedQuantity;
            }

            public String getLineTaxAmount() {
                return lineTaxAmount;
            }

            public void setLineTaxAmount(String lineTaxAmount) {
                this.lineTaxAmount = lineTaxAmount;
            }

            public String getIscode() {
                return iscode;
            }

            public void setIscode(String iscode) {
                this.iscode = iscode;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getSpaUnitPrice() {
                return spaUnitPrice;
            }

            public void setSpaUnitPrice(String spaUnitPrice) {
                this.spaUnitPrice = spaUnitPrice;
            }

            public String getDelCategory() {
                return delCategory;
            }

            public void setDelCategory(String delCategory) {
                this.delCategory = delCategory;
            }

            public String getDelDays() {
                return delDays;
            }

            public void setDelDays(String delDays) {
                this.delDays = delDays;
            }

            public String getExpectedDeliveryDate() {
                return expectedDeliveryDate;
            }

            public void setExpectedDeliveryDate(String expectedDeliveryDate) {
                this.expectedDeliveryDate = expectedDeliveryDate;
            }

            /**
             * TOT_LINE_AMOUNT, LINE_AMOUNT and LINE_TAX_AMOUNT are three separate keys; this class
             * computes none of them from the others or from the unit price and discount.
             */
            @SerializedName("UNIT_SELLING_PRICE")
            @Expose
            private String unitSellingPrice;
            @SerializedName("PERCENT_DISCOUNT")
            @Expose
            private String percentDiscount;
            @SerializedName("TOT_LINE_AMOUNT")
            @Expose
            private String totLineAmount;
            @SerializedName("LINE_AMOUNT")
            @Expose
            private String lineAmount;
            @SerializedName("LINE_TAX_AMOUNT")
            @Expose
            private String lineTaxAmount;
            /**
             * Stored under the key ISCODE and exposed through getIscode and setIscode.
             */
            @SerializedName("ISCODE")
            @Expose
            private String iscode;
            @SerializedName("COLOR")
            @Expose
            private String color;
            @SerializedName("SPA_UNIT_PRICE")
            @Expose
            private String spaUnitPrice;
            @SerializedName("DEL_CATEGORY")
            @Expose
            private String delCategory;
            /**
             * DEL_DAYS is a String here, so a count such as "5" must be converted before use.
             */
            @SerializedName("DEL_DAYS")
            @Expose
            private String delDays;
            /**
             * The date is stored exactly as received; no format is applied or checked.
             */
            @SerializedName("EXPECTED_DELIVERY_DATE")
            @Expose
            private String expectedDeliveryDate;


        }

        /**
         * Order-level fields: the order number and type, bill-to and ship-to parties, addresses
         * and sites, the credit hold, PO data and the tracker id.
         */
        public class SoHeader implements Serializable {
            @SerializedName("HEADER_ID")
            @Expose
            private String headerId;
            @SerializedName("ORDER_NUMBER")
            @Expose
            private String orderNumber;
            @SerializedName("ORDER_TYPE")
            @Expose
            private String orderType;
            @SerializedName("USERNAME")
            @Expose
            private String username;
            /**
             * BILL_TO, BILL_TO_ADDRESS and BILL_TO_SITE, and the matching SHIP_TO keys, fill six
             * distinct fields.
             */
            @SerializedName("BILL_TO")
            @Expose
            private String billTo;
            @SerializedName("SHIP_TO")
            @Expose
            private String shipTo;
            @SerializedName("BILL_TO_ADDRESS")
            @Expose
            private String billToAddress;
            @SerializedName("SHIP_TO_ADDRESS")
            @Expose
            private String shipToAddress;
            /**
             * Kept as the raw string; this class attaches no meaning to its value.
             */
            @SerializedName("CREDIT_HOLD")
            @Expose
            private String creditHold;
            @SerializedName("ERROR_MESSAGE")
            @Expose
            private String errorMessage;
            @SerializedName("STATUS_FLAG")
            @Expose
            private String statusFlag;
            /**
             * TRANS_DATE and PO_DATE stay unparsed strings in whatever format the reply uses.
             */
            @SerializedName("TRANS_DATE")
            @Expose
            private String transDate;
            @SerializedName("PRICE_LIST_ID")
            @Expose
            private String priceListId;
            @SerializedName("SHIP_TO_SITE")
            @Expose
            private String shipToSite;
            @SerializedName("BILL_TO_SITE")
            @Expose
            private String billToSite;
            @SerializedName("PO_DATE")
            @Expose
            private String poDate;
            @SerializedName("CUSTOMER_PO")
            @Expose
            private String customerPo;
            @SerializedName("ACCOUNT_NUMBER")
            @Expose
            private String accountNumber;
            @SerializedName("TRACKER_ID")
            @Expose
            private String trackerId;

            /**
             * The getter and setter names follow JavaBean rules for a boolean field called
             * setChecked, hence isSetChecked and setSetChecked.
             */
            public boolean isSetChecked() {
                return setChecked;
            }

            public void setSetChecked(boolean setChecked) {
                this.setChecked = setChecked;
            }

            private boolean setChecked = false;

            public String getLINE_TOTAL_SUM() {
                return LINE_TOTAL_SUM;
            }

            public void setLINE_TOTAL_SUM(String LINE_TOTAL_SUM) {
                this.LINE_TOTAL_SUM = LINE_TOTAL_SUM;
            }

            private String LINE_TOTAL_SUM;

            public String getGROUP_ID() {
                return GROUP_ID;
            }

            public void setGROUP_ID(String GROUP_ID) {
                this.GROUP_ID = GROUP_ID;
            }

            /**
             * Also unannotated: matched by the name GROUP_ID, and dropped when only exposed fields
             * are used.
             */
            private String GROUP_ID;

            public String getConformation_flag() {
                return conformation_flag;
            }

            public void setConformation_flag(String conformation_flag) {
                this.conformation_flag = conformation_flag;
            }
            /**
             * Unannotated, so its JSON key is the field name conformation_flag spelled as written;
             * a reply using any other spelling leaves it null.
             */
            private String conformation_flag;

            public String getTrackerId() {
                return trackerId;
            }

            public void setTrackerId(String trackerId) {
                this.trackerId = trackerId;
            }

            public String getAccountNumber() {
                return accountNumber;
            }

            public void setAccountNumber(String accountNumber) {
                this.accountNumber = accountNumber;
            }

            public String getCustomerPo() {
                return customerPo;
            }

            public void setCustomerPo(String customerPo) {
                this.customerPo = customerPo;
            }

            public String getPoDate() {
                return poDate;
            }

            public void setPoDate(String poDate) {
                this.poDate = poDate;
            }

            public String getBillToSite() {
                return billToSite;
            }

            public void setBillToSite(String billToSite) {
                this.billToSite = billToSite;
            }

            public String getShipToSite() {
                return shipToSite;
            }

            public void setShipToSite(String shipToSite) {
                this.shipToSite = shipToSite;
            }

            public String getPriceListId() {
                return priceListId;
            }

            public void setPriceListId(String priceListId) {
                this.priceListId = priceListId;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getTransDate() {
                return transDate;
            }

            public void setTransDate(String transDate) {
                this.transDate = transDate;
            }

            public String getStatusFlag() {
                return statusFlag;
            }

            public void setStatusFlag(String statusFlag) {
                this.statusFlag = statusFlag;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            public void setErrorMessage(String errorMessage) {
                this.errorMessage = errorMessage;
            }

            public String getCreditHold() {
                return creditHold;
            }

            public void setCreditHold(String creditHold) {
                this.creditHold = creditHold;
            }

            public String getShipToAddress() {
                return shipToAddress;
            }

            public void setShipToAddress(String shipToAddress) {
                this.shipToAddress = shipToAddress;
            }

            public String getBillToAddress() {
                return billToAddress;
            }

            public void setBillToAddress(String billToAddress) {
                this.billToAddress = billToAddress;
            }

            public String getBillTo() {
                return billTo;
            }

            public void setBillTo(String billTo) {
                this.billTo = billTo;
            }

            public String getShipTo() {
                return shipTo;
            }

            public void setShipTo(String shipTo) {
                this.shipTo = shipTo;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getHeaderId() {
                return headerId;
            }

            public void setHeaderId(String headerId) {
                this.headerId = headerId;
            }
        }

    }
}
