package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the SPA_REQUEST_DETAIL opcode: one saved SPA request with its header in data and its
 * lines in data.spalines. The keys are those SAVE_SPA_REQUEST sends for the same request.
 */
public class DraftDataResponse implements Serializable {

    @SerializedName("spahrefid")
    @Expose
    private Integer spahrefid;
    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getSpahrefid() {
        return spahrefid;
    }

    public Data getData() {
        return data;
    }

    /**
     * The request header. Static, so a Data holds no reference to the response around it.
     */
    public static class Data implements Serializable {

        @SerializedName("vertical")
        @Expose
        private String vertical;
        @SerializedName("requirementType")
        @Expose
        private String requirementType;
        @SerializedName("payment_terms")
        @Expose
        private String paymentTerms;
        /**
         * The payment terms as approved for the SPA, which may differ from the requested
         * payment_terms.
         */
        @SerializedName("spa_payment_terms")
        @Expose
        private String spaPaymentTerms;
        @SerializedName("freight_terms")
        @Expose
        private String freightTerms;
        @SerializedName("no_of_shipment_lots")
        @Expose
        private Integer noOfShipmentLots;
        @SerializedName("opportunity")
        @Expose
        private String opportunity;
        @SerializedName("reference_no")
        @Expose
        private String referenceNo;
        @SerializedName("shipto")
        @Expose
        private String shipto;
        @SerializedName("orderBarginType")
        @Expose
        private String orderBarginType;
        @SerializedName("endCustomerDocumentRef")
        @Expose
        private String endCustomerDocumentRef;
        @SerializedName("spalines")
        @Expose
        private ArrayList<Spaline> spalines = null;

        public String getVertical() {
            return vertical;
        }

        public String getRequirementType() {
            return requirementType;
        }

        public String getPaymentTerms() {
            return paymentTerms;
        }

        public String getSpaPaymentTerms() {
            return spaPaymentTerms;
        }

        public String getFreightTerms() {
            return freightTerms;
        }

        public Integer getNoOfShipmentLots() {
            return noOfShipmentLots;
        }

        public String getOpportunity() {
            return opportunity;
        }

        public String getReferenceNo() {
            return referenceNo;
        }

        public String getShipto() {
            return shipto;
        }

        public String getOrderBarginType() {
            return orderBarginType;
        }

        public String getEndCustomerDocumentRef() {
            return endCustomerDocumentRef;
        }

        public ArrayList<Spaline> getSpalines() {
            return spalines;
        }
    }

    /**
     * One line of the request. Serializable and static, because the screens pass lists of lines
     * on in a Bundle with putSerializable.
     */
    public static class Spaline implements Serializable {

        /** "SKU,description": the SKU code is the part before the first comma. */
        @SerializedName("product")
        @Expose
        private String product;
        @SerializedName("primary_category")
        @Expose
        private String primaryCategory;
        @SerializedName("size")
        @Expose
        private String size;
        @SerializedName("core")
        @Expose
        private String core;
        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("unit_mtr")
        @Expose
        private String unitMtr;
        @SerializedName("qty_mtr")
        @Expose
        private String qtyMtr;
        @SerializedName("listprice")
        @Expose
        private Double listprice;
        @SerializedName("listpricemtr")
        @Expose
        private Double listpricemtr;
        /** The rate asked for. */
        @SerializedName("spavalue")
        @Expose
        private Double spavalue;
        /** The rate approved; it is the user price when the SPA is ordered. */
        @SerializedName("spaapproved")
        @Expose
        private Double spaapproved;
        @SerializedName("spalrefid")
        @Expose
        private Integer spalrefid;

        public String getProduct() {
            return product;
        }

        public String getPrimaryCategory() {
            return primaryCategory;
        }

        public String getSize() {
            return size;
        }

        public String getCore() {
            return core;
        }

        public String getColor() {
            return color;
        }

        public String getUnitMtr() {
            return unitMtr;
        }

        public String getQtyMtr() {
            return qtyMtr;
        }

        public Double getListprice() {
            return listprice;
        }

        public Double getListpricemtr() {
            return listpricemtr;
        }

        public Double getSpavalue() {
            return spavalue;
        }

        public Double getSpaapproved() {
            return spaapproved;
        }

        public Integer getSpalrefid() {
            return spalrefid;
        }
    }
}
