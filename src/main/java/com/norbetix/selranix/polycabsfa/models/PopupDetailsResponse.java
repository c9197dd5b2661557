/*
 * Holds a list of popup records, each a flat bag of a title, content, two button labels, a launch
 * link, a reference number, an active flag and several loosely typed date and type values. Every
 * method is a direct getter or setter, with no checks or conversion. Data is a non-static inner
 * class, so each record is tied to the response object that created it and is serialized along
 * with it.
 */
package com.norbetix.selranix.polycabsfa.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PopupDetailsResponse implements Serializable {
    /**
     * Null until setData is called, so an absent list and an empty list look different to callers;
     * the setter keeps the given list by reference.
     */
    private ArrayList<Data> data = null;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Creating a record from outside needs an enclosing response, as response.new Data().
     */
    public class Data implements Serializable {
        private String createdby;
        /**
         * Declared as Object, so the stored value can be of any runtime type. Callers must check
         * it with instanceof before casting, and the same holds for pct_active_on, pct_type and
         * pct_valid_till.
         */
        private Object createddate;
        private String field1;
        private String field2;
        private String field3;
        /**
         * Kept as a boxed Integer rather than a boolean, so it may be null; unboxing a null here,
         * as in getIsactive() == 1, throws NullPointerException.
         */
        private Integer isactive;
        private Object pct_active_on;
        private String pct_business_rule;
        private String pct_button_negative;
        private String pct_button_positive;
        private String pct_content;
        private String pct_external_launch_link;
        /**
         * Boxed and possibly null, like isactive. Comparing two refids needs equals, because == on
         * Integer compares references for values outside the small cached range.
         */
        private Integer pct_refid;
        private String pct_title;
        private Object pct_type;
        private Object pct_valid_till;

        public String getCreatedby() {
            return createdby;
        }

        public void setCreatedby(String createdby) {
            this.createdby = createdby;
        }

        public Object getCreateddate() {
            return createddate;
        }

        public void setCreateddate(Object createddate) {
            this.createddate = createddate;
        }

        public String getField1() {
            return field1;
        }

        public void setField1(String field1) {
            this.field1 = field1;
        }

        public String getField2() {
            return field2;
        }

        public void setField2(String field2) {
            this.field2 = field2;
        }

        public String getField3() {
            return field3;
        }

        public void setField3(String field3) {
            this.field3 = field3;
        }

        public Integer getIsactive() {
            return isactive;
        }

        public void setIsactive(Integer isactive) {
            this.isactive = isactive;
        }

        public Object getPct_active_on() {
            return pct_active_on;
        }

        public void setPct_active_on(Object pct_active_on) {
            this.pct_active_on = pct_active_on;
        }

        public String getPct_business_rule() {
            return pct_business_rule;
        }

        public void setPct_business_rule(String pct_business_rule) {
            this.pct_business_rule = pct_business_rule;
        }

        public String getPct_button_negative() {
            return pct_button_negative;
        }

        public void setPct_button_negative(String pct_button_negative) {
            this.pct_button_negative = pct_button_negative;
        }

        public String getPct_button_positive() {
            return pct_button_positive;
        }

        public void setPct_button_positive(String pct_button_positive) {
            this.pct_button_positive = pct_button_positive;
        }

        public String getPct_content() {
            return pct_content;
        }

        public void setPct_content(String pct_content) {
            this.pct_content = pct_content;
        }

        public String getPct_external_launch_link() {
            return pct_external_launch_link;
        }

        public void setPct_external_launch_link(String pct_external_launch_link) {
            this.pct_external_launch_link = pct_external_launch_link;
        }

        public Integer getPct_refid() {
            return pct_refid;
        }

        public void setPct_refid(Integer pct_refid) {
            this.pct_refid = pct_refid;
        }

        public String getPct_title() {
            return pct_title;
        }

        public void setPct_title(String pct_title) {
            this.pct_title = pct_title;
        }

        public Object getPct_type() {
            return pct_type;
        }

        public void setPct_type(Object pct_type) {
            this.pct_type = pct_type;
        }

        public Object getPct_valid_till() {
            return pct_valid_till;
        }

        public void setPct_valid_till(Object pct_valid_till) {
            this.pct_valid_till = pct_valid_till;
        }

    }
}
