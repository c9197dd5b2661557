package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the checkOverdueBlock opcode. Status "ERROR" means the dealer has overdue payments;
 * ordering is then blocked for the verticals named in odCheckEnableVerticals, with message as
 * the reason.
 */
public class CheckOverDueBlockResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("odCheckEnableVerticals")
    @Expose
    private ArrayList<String> odCheckEnableVerticals = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getOdCheckEnableVerticals() {
        return odCheckEnableVerticals;
    }
}
