/*
 * Carries a category list for JSON exchange under structure id 302. toJSON writes only
 * CATEGORY_LIST. toBean reads MODULE_ID and CATEGORY_LIST into a new instance, so moduleId is
 * dropped on the way out.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResponse extends JSONStructureConstant implements JSONStructure
{
    private int jsonStructureId = 302;
    private String moduleId = null;
    private String sessionDetail = null;
    private String userId = null;
    ArrayList categoryList = null;

    /**
     * Only categoryList is written; moduleId, which toBean reads, is not sent back out.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject attachmentJSONObject = new JSONObject();

        attachmentJSONObject.put("CATEGORY_LIST", JSONDataExchange.convertDSToJSONObject(categoryList));

        return attachmentJSONObject;
    }

    public int getJsonStructureId()
    {
        return this.jsonStructureId;
    }

    /**
     * Builds a new instance from the argument; exceptions are not caught here, and a non-list
     * value for CATEGORY_LIST fails the ArrayList cast.
     */
    public Object toBean(JSONObject JSONRequest) throws JSONException
    {
        CategoryResponse categoryResponse = new CategoryResponse();
        categoryResponse.moduleId = (String) JSONDataExchange.toBeanObject(JSONRequest, "MODULE_ID", true);
        categoryResponse.categoryList = (ArrayList) JSONDataExchange.toBeanObject(JSONRequest, "CATEGORY_LIST", false);
        return categoryResponse;
    }

    public ArrayList getCategoryList()
    {
        return categoryList;
    }
}
