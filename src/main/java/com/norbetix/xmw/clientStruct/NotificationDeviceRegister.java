package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

/**
 * Class NotificationDeviceRegister - Stores the notification device registration details.
 *
 */
public class NotificationDeviceRegister extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * Returned by getJsonStructureId only. toBean and toJSON neither read nor write it.
	 */
	private int jsonStructureId = 300;
	/**
	 * All eight fields are Strings, so toBean casts the value of each key to String.
	 */
	private String deviceRegisterId = null;
	private String devicePort = null;
	private String appId = null;
	private String moduleId = null;
	private String sessionDetail = null;
	private String userId = null;
	private String imei = null;
	private String os = null;
	
	
	/**
	 * @return the jsonStructureId
	 */
	public int getJsonStructureId() {
		return jsonStructureId;
	}
	
	/**
	 * Method toBean - creates a new object from the json data.
	 * @param json to read from
	 */
	public Object toBean (JSONObject json){
	
		// Builds and returns a new instance and leaves this object's fields unchanged.
		NotificationDeviceRegister notificationDeviceRegister = new NotificationDeviceRegister();
		// A value of another type under any key makes the cast throw ClassCastException. A null
		// result is stored as null.
		notificationDeviceRegister.deviceRegisterId = (String)JSONDataExchange.toBeanObject(json,"DEVICE_REGISTER_ID", true); 
		notificationDeviceRegister.devicePort = (String)JSONDataExchange.toBeanObject(json,"DEVICE_PORT", true); 
		notificationDeviceRegister.appId = (String)JSONDataExchange.toBeanObject(json,"APP_ID", true); 
		notificationDeviceRegister.moduleId = (String)JSONDataExchange.toBeanObject(json,"MODULE_ID", true); 
		notificationDeviceRegister.sessionDetail = (String)JSONDataExchange.toBeanObject(json,"SESSION_DETAIL", true); 
		notificationDeviceRegister.userId = (String)JSONDataExchange.toBeanObject(json,"USER_ID", true); 
		notificationDeviceRegister.imei = (String)JSONDataExchange.toBeanObject(json,"IMEI", true); 
		notificationDeviceRegister.os = (String)JSONDataExchange.toBeanObject(json,"OS", true); 
		
		return notificationDeviceRegister; 
	}
	
	
	
	/**
	 * Method toJSON - return the object in json format.
	 * @return JSONObject containing the data details.
	 */
	public JSONObject toJSON (){

		JSONObject json = new JSONObject();
		
		try {
			// org.json removes a key whose value is null, so unset fields are left out instead of
			// being written as null.
			json.put("DEVICE_REGISTER_ID",this.deviceRegisterId); 
			json.put("DEVICE_PORT",this.devicePort); 
			json.put("APP_ID",this.appId); 
			json.put("MODULE_ID",this.moduleId); 
			json.put("SESSION_DETAIL",this.sessionDetail); 
			json.put("USER_ID",this.userId); 
			json.put("IMEI",this.imei); 
			json.put("OS",this.os);			
		} catch (Exception e) {
			// The exception is only printed. The keys put before the failure remain in the
			// returned object.
			e.printStackTrace();
		} 
		

		return json;
	
	}


	/**
	 * @return the deviceRegisterId
	 */
	public String getDeviceRegisterId() {
		return deviceRegisterId;
	}


	/**
	 * @param deviceRegisterId the deviceRegisterId to set
	 */
	public void setDeviceRegisterId(String deviceRegisterId) {
		this.deviceRegisterId = deviceRegisterId;
	}

	/**
	 * @return the devicePort
	 */
	public String getDevicePort() {
		return devicePort;
	}

	/**
	 * @param devicePort the devicePort to set
	 */
	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * @return the sessionDetail
	 */
	public String getSessionDetail() {
		return sessionDetail;
	}

	/**
	 * @param sessionDetail the sessionDetail to set
	 */
	public void setSessionDetail(String sessionDetail) {
		this.sessionDetail = sessionDetail;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}	
	
	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * @param imei the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @return the os
	 */
	public String getOs() {
		return os;
	}

	/**
	 * @param os the os to set
	 */
	public void setOs(String os) {
		this.os = os;
	}

}
