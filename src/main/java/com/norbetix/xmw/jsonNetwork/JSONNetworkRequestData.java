/*
 * A bean that serves as the envelope for a network call, holding call name, service id, status,
 * message, OS version and two arbitrary payloads. toJSON writes each field under its
 * NetworkConstant key and turns the payloads into tagged envelopes with convertDSToJSONObject.
 * toBean reads the same keys back and decodes the payloads through toBeanObject, so the two
 * methods must keep the same key set.
 */
package com.norbetix.xmw.jsonNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONNetworkRequestData implements JSONStructure {

	/**
	 * Defaults to 0, the id NetworkHelperImpl registers this class under; toJSON does not write
	 * it, and toBean leaves it at 0 on the new instance.
	 */
	private int jsonStructureId = 0;
	// Calling service name.
	private String callName = null;
	// Service Id.
	private String dServiceId = null;
	// Data sending object.
	private Object requestData = null;
	// Data receiving object.
	private Object responseData = null;
	private String status = null;
	private String message = null;
	private String osVersion = null;

	public JSONNetworkRequestData() {
		super();
	}

	public JSONNetworkRequestData(String serviceName, String serviceId) {
		super();
		this.callName = serviceName;
		this.dServiceId = serviceId;
	}

	public void setJsonStructureId(int jsonstructureId) {
		this.jsonStructureId = jsonstructureId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public JSONObject toJSON() {
		try {
			JSONObject masterObject = new JSONObject();
			masterObject.put(NetworkConstant.DSERVICE_ID, dServiceId);
			masterObject.put(NetworkConstant.CALL_NAME, callName);
			// A payload of an unsupported type, or a null payload, converts to null here.
			masterObject.put(NetworkConstant.REQUEST_DATA, JSONDataExchange.convertDSToJSONObject(requestData));
			masterObject.put(NetworkConstant.RESPONSE_DATA, JSONDataExchange.convertDSToJSONObject(responseData));
			masterObject.put(NetworkConstant.STATUS, status);
			masterObject.put(NetworkConstant.MESSAGE, message);
			masterObject.put(NetworkConstant.OSVERSION, osVersion);
			return masterObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		// A fresh object is built each time, so the registered instance only acts as a factory and
		// keeps no decoded state.
		JSONNetworkRequestData networkRequestData = new JSONNetworkRequestData();
		// The direct reads are cast to String, so these keys must hold JSON strings; a missing key
		// yields null.
		networkRequestData.dServiceId = (String) (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.DSERVICE_ID, true));
		networkRequestData.callName = (String) (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.CALL_NAME, true));
		// Payloads are decoded from their envelopes. requestData then holds a HashMap, ArrayList,
		// bean or scalar, or the envelope JSONObject itself if its structure id was not
		// registered.
		networkRequestData.requestData = (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.REQUEST_DATA, false));
		networkRequestData.responseData = (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.RESPONSE_DATA, false));
		networkRequestData.status = (String) (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.STATUS, true));
		networkRequestData.message = (String) (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.MESSAGE, true));
		networkRequestData.osVersion = (String) (JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.OSVERSION, true));
		return networkRequestData;
	}

	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String serviceName) {
		this.callName = serviceName;
	}

	public String getdServiceId() {
		return dServiceId;
	}

	public void setdServiceId(String serviceId) {
		this.dServiceId = serviceId;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public Object getResponseData() {
		return responseData;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

        /**
         * @return the osVersion
         */
        public String getOsVersion() {
            return osVersion;
        }

        /**
         * @param osVersion the osVersion to set
         */
        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
}
