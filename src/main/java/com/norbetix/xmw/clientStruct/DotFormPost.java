/*
 * Describes one form submission, made of module, document, adapter, cache-refresh flag, posted and
 * display value maps and a maximum document number, and converts it to and from an org.json
 * object. toJSON and toBean use matching keys, including the lower-case adapterType and MAX_DOC_NO
 * for maxDocId. cloneObject chains the two, so a copy holds only what survives that conversion.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormPost extends JSONStructureConstant implements
		JSONStructure, Serializable {
	private int jsonStructureId = 4;

	/**
	 * Field initializers run before this body wherever they appear in the class, so the maps
	 * assigned here replace the null values declared below; reportCacheRefresh gets "true" from
	 * both places.
	 */
	public DotFormPost() {
		this.displayData = new HashMap();
		this.postData = new HashMap();
		this.reportCacheRefresh = "true";
	}

	private String moduleId = null;
	private String docId = null;
	private String docDesc = null;
	private String adapterType = null;
	private String adapterId = null;
	private String reportCacheRefresh = "true";
	private HashMap<Object, Object> postData = null;
	private HashMap<Object, Object> displayData = null;
	private int maxDocId = 0;

	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	public Object toBean(JSONObject jsonObject) {
		DotFormPost post = new DotFormPost();
		post.moduleId = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"MODULE_ID", true));
		post.docId = ((String) JSONDataExchange.toBeanObject(jsonObject, "DOC_ID",
				true));
		post.docDesc = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"DOC_DESC", true));
		post.adapterType = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"adapterType", true));
		post.adapterId = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"ADAPTER_ID", true));
		post.reportCacheRefresh = ((String) JSONDataExchange.toBeanObject(
				jsonObject, "REPORT_CACHE_REFRESH", true));

		post.postData = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"POST_DATA", false));
		post.displayData = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"DISPLAY_DATA", false));

		// The MAX_DOC_NO value is cast to Integer and unboxed, so a null result throws
		// NullPointerException and a non-Integer throws ClassCastException, and toBean then
		// returns nothing.
		post.maxDocId = ((Integer) JSONDataExchange.toBeanObject(jsonObject,
				"MAX_DOC_NO", true)).intValue();
		return post;
	}

	public JSONObject toJSON() {
		try {
			JSONObject object = new JSONObject();
			object.put("MODULE_ID", this.moduleId);
			object.put("DOC_ID", this.docId);
			object.put("DOC_DESC", this.docDesc);
			object.put("adapterType", this.adapterType);
			object.put("ADAPTER_ID", this.adapterId);
			object.put("REPORT_CACHE_REFRESH", this.reportCacheRefresh);
			object.put("POST_DATA",
					JSONDataExchange.convertDSToJSONObject(this.postData));
			object.put("DISPLAY_DATA",
					JSONDataExchange.convertDSToJSONObject(this.displayData));
			// maxDocId is written as a JSON number, not a string.
			object.put("MAX_DOC_NO", this.maxDocId);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the other structures, a JSONException yields null rather than a partly filled
		// object, and cloneObject then passes that null to toBean.
		return null;
	}

	public String getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getDocId() {
		return this.docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocDesc() {
		return this.docDesc;
	}

	public void setDocDesc(String docDesc) {
		this.docDesc = docDesc;
	}

	public String getAdapterType() {
		return this.adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getAdapterId() {
		return this.adapterId;
	}

	public void setAdapterId(String adapterId) {
		this.adapterId = adapterId;
	}

	public String getReportCacheRefresh() {
		return this.reportCacheRefresh;
	}

	public void setReportCacheRefresh(String reportCacheRefresh) {
		this.reportCacheRefresh = reportCacheRefresh;
	}

	/**
	 * Returns the live map, so a caller's edits change what toJSON writes.
	 */
	public HashMap<Object, Object> getPostData() {
		return this.postData;
	}

	public void setPostData(HashMap<Object, Object> postData) {
		this.postData = postData;
	}

	public int getMaxDocId() {
		return this.maxDocId;
	}

	public void setMaxDocId(int maxDocId) {
		this.maxDocId = maxDocId;
	}

	public HashMap<Object, Object> getDisplayData() {
		return this.displayData;
	}

	public void setDisplayData(HashMap<Object, Object> displayData) {
		this.displayData = displayData;
	}

	/**
	 * Copies by encoding and then decoding. Example: with moduleId "M" and maxDocId 5, the copy
	 * reads "M" back from MODULE_ID and 5 from MAX_DOC_NO.
	 */
	public Object cloneObject() {
		return toBean(toJSON());
	}
}
