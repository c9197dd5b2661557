/*
 * Wraps a generic request, made of an id, a map of posted values, an arbitrary extra object and an
 * extra string, and converts it to and from an org.json object. toJSON passes the map and the
 * extra object through JSONDataExchange.convertDSToJSONObject. toBean reads the same four keys
 * into a new instance through JSONDataExchange.toBeanObject.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonRequestStruct extends JSONStructureConstant implements
		JSONStructure {
	/**
	 * Structure id 10, returned by getJsonStructureId.
	 */
	private int jsonStructureId = 10;
	private String requestId = null;
	private HashMap<String, Object> postData = null;
	private Object extraData = null;
	private String extraString = null;

	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	public Object toBean(JSONObject jsonObject) {
		CommonRequestStruct struct = new CommonRequestStruct();
		struct.requestId = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"REQUEST_ID", true));
		struct.postData = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"POST_DATA", false));
		// extraData is stored uncast, so its runtime type is whatever toBeanObject produces for
		// the EXTRA_DATA value.
		struct.extraData = JSONDataExchange.toBeanObject(jsonObject, "EXTRA_DATA",
				false);
		struct.extraString = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"EXTRA_STRING", true));
		return struct;
	}

	public JSONObject toJSON() {
		JSONObject object = new JSONObject();
		try {
			object.put("REQUEST_ID", this.requestId);
			object.put("POST_DATA",
					JSONDataExchange.convertDSToJSONObject(this.postData));
			object.put("EXTRA_DATA",
					JSONDataExchange.convertDSToJSONObject(this.extraData));
			object.put("EXTRA_STRING", this.extraString);
		} catch (Exception e) {
			// This catch takes any Exception, not only JSONException, so a failure inside either
			// conversion is also just printed, and the keys written before it are still returned.
			e.printStackTrace();
		}
		return object;
	}

	public String getRequestId() {
		return this.requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public HashMap<String, Object> getPostData() {
		return this.postData;
	}

	public void setPostData(HashMap<String, Object> postData) {
		this.postData = postData;
	}

	public Object getExtraData() {
		return this.extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public String getExtraString() {
		return this.extraString;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}
}
