package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the SAVE_SPA_REQUEST opcode (draft save or submit): the server's message and the id
 * under which the request was stored.
 */
public class SpaCreateRequestResponse implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /** The SPA request id (spahrefid) the request was saved under. */
        @SerializedName("sparefId")
        @Expose
        private Integer sparefId;

        public Integer getSparefId() {
            return sparefId;
        }
    }
}
