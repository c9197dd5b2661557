/*
 * Holds one request envelope per helper and exposes its fields. A caller fills the call name,
 * service id and request data, then serialises the whole envelope with getNetworkResponseObject.
 * On the receiving side, a stream or JSONObject replaces the envelope with a decoded one. Decoding
 * casts the result of convertFromJsonObject to JSONNetworkRequestData, so the envelope class must
 * be registered under its id before any response is read; otherwise the raw JSONObject comes back
 * and the cast throws ClassCastException.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.XmwcsConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkHelper {

	private JSONNetworkRequestData jsonNetworkRequestData = null;

	public NetworkHelper() {
		super();
		jsonNetworkRequestData = new JSONNetworkRequestData();
	}

	abstract public void registerJSONStructures();

	abstract public void getNetworkResponse(InputStream inpNetworkStream);

	protected void getJSONNetworkRequestObject(InputStream inpNetworkStream) {
		// An IOException yields an empty string, which fails to parse below and so leaves an empty
		// envelope.
		String jsonString = getJSON_String(inpNetworkStream);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure resets to a fresh empty envelope rather than keeping the previous
			// call's data.
			jsonNetworkRequestData = new JSONNetworkRequestData();
			return;
		}
		jsonNetworkRequestData = (JSONNetworkRequestData) JSONDataExchange.convertFromJsonObject(jsonObject);
	}

	public void setJsonNetworkRequestDataFromJSON(JSONObject jsonObject) {
		jsonNetworkRequestData = (JSONNetworkRequestData) JSONDataExchange.convertFromJsonObject(jsonObject);
	}

	// retrive JSON String from InputStream.
	private String getJSON_String(InputStream inpNetworkStream) {
		// Reads 1024-character chunks until end of stream, using the reader's default charset. If
		// an IOException occurs, an empty string is returned.
		StringBuffer xmlString = new StringBuffer();
		char[] tempBuf = new char[1024];
		InputStreamReader inputStreamReader = new InputStreamReader(inpNetworkStream);
		try {
			int inpLength = -1;
			while ((inpLength = inputStreamReader.read(tempBuf, 0, 1024)) != -1) {
				xmlString.append(tempBuf, 0, inpLength);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return new String(xmlString);
	}

	public void initNetworkRequest() {
		jsonNetworkRequestData = new JSONNetworkRequestData();
	}

	public String getCallName() {
		return jsonNetworkRequestData.getCallName();
	}

	public void setCallName(String callName) {
		jsonNetworkRequestData.setCallName(callName);
	}

	public void setNorbetixClientId(String serviceId) {
		jsonNetworkRequestData.setdServiceId(serviceId);
	}

	public void setNetworkRequestParameter(String callName, String serviceid) {
		jsonNetworkRequestData.setCallName(callName);
		jsonNetworkRequestData.setdServiceId(serviceid);
        // Unlike setCallName and setNorbetixClientId, this also stamps the OS version into the
        // envelope.
        jsonNetworkRequestData.setOsVersion(XmwcsConstant.OSVERSION);
	}

	public String getNorbetixClientId() {
		return jsonNetworkRequestData.getdServiceId();
	}

	// set network request.
	public void setRequestData(Object objectRequest) {
		jsonNetworkRequestData.setRequestData(objectRequest);
	}

	// get network request.
	public Object getRequestData() {
		// An envelope that toBean decoded, or setRequestData filled, already holds the request
		// object; only one still held as a JSONObject is decoded here.
		Object requestObject = jsonNetworkRequestData.getRequestData();
		if (requestObject instanceof JSONObject) {
			requestObject = JSONDataExchange.convertFromJsonObject((JSONObject) requestObject);
		}
		return requestObject;
	}
	
        public JSONObject getRequestDataJson() {
            // Valid only while the request data is still a JSONObject; after toBean has decoded
            // it, or after setRequestData with another type, this cast throws ClassCastException.
            return  (JSONObject)jsonNetworkRequestData.getRequestData();
        }

	// set network response.
	public void setResponseData(Object objectResponse) {
		// Stored as an envelope, so getResponseData returns a JSONObject after this call but a
		// decoded object after a response has been read from the network.
		JSONObject responseObject = JSONDataExchange.convertDSToJSONObject(objectResponse);
		jsonNetworkRequestData.setResponseData(responseObject);
	}

	// get network response.
	public Object getResponseData() {
		return jsonNetworkRequestData.getResponseData();
	}

	public JSONObject getNetworkResponseObject() throws JSONException {
		// The envelope is wrapped as a structure envelope carrying its own structure id, which is
		// 0 unless it was set.
		JSONObject networkResponse = JSONDataExchange.convertDSToJSONObject(jsonNetworkRequestData);
		return networkResponse;
	}

	public String getStatus() {
		return jsonNetworkRequestData.getStatus();
	}

	public String getMessage() {
		return jsonNetworkRequestData.getMessage();
	}
	
	public static void registerJsonStructuresForNotification() {
        // These two ids are also registered by NetworkHelperImpl.registerJsonStructures, so
        // whichever call runs last supplies the instance used.
        JSONDataExchange.registerJsonStructures(300, new NotificationDeviceRegister());
        JSONDataExchange.registerJsonStructures(5, new ReportPostResponse());
    }
}
