/*
 * Volley JSON request that caches responses under a key made from the URL plus the top-level
 * fields of the request body. The constructors keep the request body for getCacheKey. Response
 * bodies are decoded with the header charset, and an empty body or one that is not a JSON object
 * becomes a ParseError. Error bodies are logged before the error is passed on unchanged.
 */
package com.norbetix.xmw.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

//Json Object Request Extended
public class XMWJSONObjectRequest extends JsonObjectRequest {

    /**
     * Set only by the constructor that takes a Context.
     */
    Context ctx;
    JSONObject mRequestObject;
    /**
     * Holds the status code of the last parsed response.
     */
    int responseCode;

    public XMWJSONObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        setShouldCache(true);
        mRequestObject = jsonRequest;

    }

    public XMWJSONObjectRequest(int method, String url, JSONObject jsonRequest, Context ctx, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        setShouldCache(true);
        mRequestObject = jsonRequest;
        this.ctx = ctx;

    }


    /**
     * Creates a new request.
     *
     * @param url      URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     */
    public XMWJSONObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws JSONException {

        // A null body selects GET and any other body selects POST.
        this((jsonRequest == null) ? Request.Method.GET : Request.Method.POST, url, jsonRequest, listener, errorListener);
        setShouldCache(true);


    }


    //Cache key built from the URL and the request parameters
    @Override
    public String getCacheKey() {


        StringBuilder builder = new StringBuilder();

        builder.append(getUrl());
        builder.append('?');

        if (mRequestObject != null) {

            // Keys follow JSONObject iteration order. For example, URL "u" with {a:1, b:"x"} gives
            // "u?a=1&b=x&", and a null body gives "u?". A key whose value getString rejects is
            // skipped entirely, because the append calls come after getString.
            Iterator<String> iterator = mRequestObject.keys();

            while (iterator.hasNext()) {

                String key = iterator.next();
                String value = "";

                try {

                    value = mRequestObject.getString(key);
                    builder.append(key);
                    builder.append('=');
                    builder.append(value);
                    builder.append('&');

                } catch (JSONException e) {

                }

            }
        }

        return builder.toString();

    }


    @Override
    //Parses the response body as a JSON object
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {


        // The status code is stored before parsing, so it is recorded even when parsing fails.
        responseCode = response.statusCode;

        String jsonString = "";

        try {

            // If the declared charset is unsupported, the platform default is used. Any other
            // exception leaves jsonString empty, which leads to a ParseError.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {

            jsonString = new String(response.data);
        } catch (Exception c) {

        }


        if (jsonString != null && jsonString.length() > 0) {

            JSONObject result = null;

            try {

                // A body that is valid JSON but not an object, such as "[1,2]", throws here and
                // leaves result null.
                result = new JSONObject(jsonString);
            } catch (JSONException e) {

            }

            if (result != null) {
                // The cache headers decide how long Volley keeps this entry.
                return Response.success(result,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new ParseError(response));
            }

        } else {
            return Response.error(new ParseError(response));
        }


    }

    @Override
    //Logs the error response body before passing the error on
    protected VolleyError parseNetworkError(VolleyError response) {

        // networkResponse can be null, for example when no response arrived. The dereference then
        // throws inside the try, the exception is swallowed and nothing is logged.
        NetworkResponse response1 = response.networkResponse;

        try {

            Log.v("Response: ", new String(response1.data,
                    HttpHeaderParser.parseCharset(response1.headers)));

        } catch (Exception ii) {

        }

        return super.parseNetworkError(response);
    }


    @Override
    public void deliverError(VolleyError error) {

        super.deliverError(error);
    }
}
