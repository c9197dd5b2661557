package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the get_warehouse opcode: the organisation code of the warehouse serving the account,
 * sent on as org_code of getcreateorderexcel_spa.
 */
public class WareHouseDataResposne implements Serializable {

    @SerializedName("org_code")
    @Expose
    private String orgCode;

    public String getOrgCode() {
        return orgCode;
    }
}
