/*
 * Holds the offline submission record for one form post: client and server submit status, record
 * status, submit date, tracker number, server response values and the DotFormPost itself. toJSON
 * writes the strings directly and the nested post through JSONDataExchange.convertDSToJSONObject.
 * toBean reads the strings with optString and rebuilds the nested post with
 * JSONDataExchange.convertFromJsonObject. Each key that toJSON writes is the same key that toBean
 * reads.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class DocFormPostOfflineProcessing extends JSONStructureConstant
		implements JSONStructure {
	/**
	 * Structure id 7, returned by getJsonStructureId.
	 */
	private int jsonStructureId = 7;
	private String statusClientSubmit = null;
	private String statusServerSubmit = null;
	private String recordStatus = null;
	private String docSubmitDate = null;
	private String trackerNumber = null;
	private String formPostedResponse = null;
	private String serverResponseIdOnFirstSink = null;

	private DotFormPost dotFormPostObj = null;

	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	/**
	 * Unlike the other structures, this reads with org.json optString, which gives null when a key
	 * is missing. Only the nested object read throws, which leaves dotFormPostObj null, and the
	 * record is still returned.
	 */
	public Object toBean(JSONObject jsonObject) {
		DocFormPostOfflineProcessing processing = new DocFormPostOfflineProcessing();
		try {
			processing.statusClientSubmit = jsonObject
					.optString("STATUS_CLIENT_SUBMIT", null);
			processing.statusServerSubmit = jsonObject
					.optString("STATUS_SERVER_SUBMIT", null);
			processing.recordStatus = jsonObject.optString("RECORD_STATUS", null);
			processing.docSubmitDate = jsonObject.optString("DOC_SUBMIT_DATE", null);
			// TRACKER_NO is the same key DocPostResponse uses for its tracker number.
			processing.trackerNumber = jsonObject.optString("TRACKER_NO", null);
			processing.formPostedResponse = jsonObject.optString("FORM_POST_RESPONSE", null);
			processing.serverResponseIdOnFirstSink = jsonObject
					.optString("SERVER_RESPONSE_ID_ON_FIRST_SINK", null);

			// Reading the nested object last keeps every string field set even when getJSONObject
			// throws for a missing or non-object DOT_FORM_POST_OBJ; moved earlier, such a failure
			// would skip the string reads after it. The result is cast to DotFormPost, so any
			// other returned type raises ClassCastException, which this catch does not take.
			processing.dotFormPostObj = ((DotFormPost) JSONDataExchange.convertFromJsonObject(jsonObject.getJSONObject("DOT_FORM_POST_OBJ")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return processing;
	}

	public JSONObject toJSON() {
		JSONObject object = new JSONObject();
		try {
			// org.json put with a null value stores no key. toBean reads such a missing string
			// field back as null.
			object.put("STATUS_CLIENT_SUBMIT", this.statusClientSubmit);
			object.put("STATUS_SERVER_SUBMIT", this.statusServerSubmit);
			object.put("RECORD_STATUS", this.recordStatus);
			object.put("DOC_SUBMIT_DATE", this.docSubmitDate);
			object.put("TRACKER_NO", this.trackerNumber);
			object.put("FORM_POST_RESPONSE", this.formPostedResponse);
			object.put("SERVER_RESPONSE_ID_ON_FIRST_SINK",
					this.serverResponseIdOnFirstSink);
			// If this conversion throws a JSONException, the string keys already put stay in the
			// returned object.
			object.put("DOT_FORM_POST_OBJ",
					JSONDataExchange.convertDSToJSONObject(this.dotFormPostObj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getStatusClientSubmit() {
		return this.statusClientSubmit;
	}

	public void setStatusClientSubmit(String statusClientSubmit) {
		this.statusClientSubmit = statusClientSubmit;
	}

	public String getStatusServerSubmit() {
		return this.statusServerSubmit;
	}

	public void setStatusServerSubmit(String statusServerSubmit) {
		this.statusServerSubmit = statusServerSubmit;
	}

	public String getRecordStatus() {
		return this.recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getDocSubmitDate() {
		return this.docSubmitDate;
	}

	public void setDocSubmitDate(String docSubmitDate) {
		this.docSubmitDate = docSubmitDate;
	}

	public String getTrackerNumber() {
		return this.trackerNumber;
	}

	public void setTrackerNumber(String trackerNumber) {
		this.trackerNumber = trackerNumber;
	}

	public String getFormPostedResponse() {
		return this.formPostedResponse;
	}

	public void setFormPostedResponse(String formPostedResponse) {
		this.formPostedResponse = formPostedResponse;
	}

	public String getServerResponseIdOnFirstSink() {
		return this.serverResponseIdOnFirstSink;
	}

	public void setServerResponseIdOnFirstSink(String serverResponseIdOnFirstSink) {
		this.serverResponseIdOnFirstSink = serverResponseIdOnFirstSink;
	}

	/**
	 * Returns the held DotFormPost itself, not a copy, so changes made through it appear in the
	 * next toJSON.
	 */
	public DotFormPost getFormPostObj() {
		return this.dotFormPostObj;
	}

	public void setFormPostObj(DotFormPost formPostObj) {
		this.dotFormPostObj = formPostObj;
	}
}
