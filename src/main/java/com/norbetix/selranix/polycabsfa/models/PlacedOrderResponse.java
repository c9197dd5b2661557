package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the reConfirmationV2 opcode (confirm or cancel of the placed orders): a status and one
 * entry per answered order, the first of which carries the message shown to the user.
 */
public class PlacedOrderResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("responseData")
    @Expose
    private ArrayList<ResponseDatum> responseData = null;

    public String getStatus() {
        return status;
    }

    public ArrayList<ResponseDatum> getResponseData() {
        return responseData;
    }

    public static class ResponseDatum implements Serializable {

        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
