/*
 * Carries the reply to a document post, made of tracker number, message, status string and a map
 * of data lists, and converts it to and from an org.json object. toJSON writes the fields under
 * fixed keys. toBean reads the same keys into a new instance through
 * JSONDataExchange.toBeanObject.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DocPostResponse extends JSONStructureConstant implements
		JSONStructure {
	/**
	 * Structure id 6, returned by getJsonStructureId.
	 */
	private int jsonStructureId = 6;
	private String trackerNumber = null;
	private String submittedMessage = null;
	/**
	 * A new response starts with status "1" and an empty data map. toBean overwrites both with
	 * what it reads, so these defaults reach JSON only for instances built and serialized
	 * directly.
	 */
	private String submitStatus = "1";
	private HashMap<String, ArrayList<Object>> submittedData = new HashMap();

	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	public Object toBean(JSONObject jsonObject) {
		DocPostResponse response = new DocPostResponse();

		response.trackerNumber = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"TRACKER_NO", true));
		response.submittedMessage = ((String) JSONDataExchange.toBeanObject(
				jsonObject, "SUBMIT_MESSAGE", true));
		response.submitStatus = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"SUBMIT_STATUS", true));
		response.submittedData = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"SUBMIT_RESPONSE_DATA", false));
		return response;
	}

	public JSONObject toJSON() {
		JSONObject jsonBignet = new JSONObject();
		try {
			jsonBignet.put("TRACKER_NO", this.trackerNumber);
			jsonBignet.put("SUBMIT_MESSAGE", this.submittedMessage);
			jsonBignet.put("SUBMIT_STATUS", this.submitStatus);
			jsonBignet.put("SUBMIT_RESPONSE_DATA", JSONDataExchange
					.convertDSToJSONObject(this.submittedData));
		} catch (JSONException e) {
			// On failure the object is returned with whichever keys were put before the exception.
			e.printStackTrace();
		}
		return jsonBignet;
	}

	public String getTrackerNumber() {
		return this.trackerNumber;
	}

	public void setTrackerNumber(String trackerNumber) {
		this.trackerNumber = trackerNumber;
	}

	public String getSubmittedMessage() {
		return this.submittedMessage;
	}

	public void setSubmittedMessage(String submittedMessage) {
		this.submittedMessage = submittedMessage;
	}

	public String getSubmitStatus() {
		return this.submitStatus;
	}

	public void setSubmitStatus(String submitStatus) {
		this.submitStatus = submitStatus;
	}

	/**
	 * No setter exists for this map; callers fill it through this getter, which returns the live
	 * map.
	 */
	public HashMap<String, ArrayList<Object>> getSubmittedData() {
		return this.submittedData;
	}
}
