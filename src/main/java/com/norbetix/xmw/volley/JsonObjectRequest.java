package com.norbetix.xmw.volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The JSON request of the opcode API (/jsonservice): the same request as XMWJSONObjectRequest
 * under the name those callers use.
 */
public class JsonObjectRequest extends XMWJSONObjectRequest {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
