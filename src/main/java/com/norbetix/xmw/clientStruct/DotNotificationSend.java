package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

/**
 * Notification message carried as JSON. Each field maps to one upper-case key, and toBean and
 * toJSON must use the same key for a value to survive a round trip.
 */
public class DotNotificationSend extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * Returned by getJsonStructureId only. toBean does not read it and toJSON does not write it,
	 * so it never travels in the JSON.
	 */
	private int jsonStructureId = 301;
	
	/**
	 * Flags and ids are boxed Integers, so an unset value stays null instead of becoming 0.
	 */
	private Integer notifyId = null;
	private String operation = null;
	private Integer isRequireLogin = null;
	private Integer respondtoback = null;
	private Integer appRestart = null;
	private Integer contentSendAsBytes = null;
	private String notifyContentType = null;
	private String notifyContentTitle = null;
	private String notifyContentMsg = null;
	private String notifyContentUrl = null;
	private Object notifyContentData = null;
	private Object notifyCallBackData = null;
	private String notifyExtraInfo = null;
	
	/**
	 * Method toBean - creates a new object from the json data.
	 * @param json to read from
	 */
	public Object toBean (JSONObject json){
		
		// Parses into a fresh instance and leaves the receiver's own fields untouched, so callers
		// must use the returned object.
		DotNotificationSend dotNotificationSend = new DotNotificationSend();
		
		// Each cast throws ClassCastException if the key holds a value of another type, for
		// example a String where an Integer is expected. A null result casts without error.
		dotNotificationSend.notifyId = (Integer)JSONDataExchange.toBeanObject(json,"NOTIFY_ID", true);
		dotNotificationSend.operation = (String)JSONDataExchange.toBeanObject(json,"OPERATION", true);
		dotNotificationSend.isRequireLogin = (Integer)JSONDataExchange.toBeanObject(json,"IS_REQUIRE_LOGIN", true);
		dotNotificationSend.respondtoback = (Integer)JSONDataExchange.toBeanObject(json,"IS_RESPOND_BACK", true);
		dotNotificationSend.appRestart = (Integer)JSONDataExchange.toBeanObject(json,"IS_APP_RESTART", true);
		dotNotificationSend.contentSendAsBytes = (Integer)JSONDataExchange.toBeanObject(json,"IS_CONTENT_SEND_AS_BYTES", true);
		dotNotificationSend.notifyContentType = (String)JSONDataExchange.toBeanObject(json,"NOTIFY_CONTENT_TYPE", true);
		dotNotificationSend.notifyContentTitle = (String)JSONDataExchange.toBeanObject(json,"NOTIFY_CONTENT_TITLE", true);
		dotNotificationSend.notifyContentMsg = (String)JSONDataExchange.toBeanObject(json,"NOTIFY_CONTENT_MSG", true);
		dotNotificationSend.notifyContentUrl = (String)JSONDataExchange.toBeanObject(json,"NOTIFY_CONTENT_URL", true);
		dotNotificationSend.notifyExtraInfo = (String)JSONDataExchange.toBeanObject(json,"NOTIFY_EXTRA_INFO", true);
		// NOTIFY_CONTENT_DATA is read with false as the last argument. The
		// call-back data on the next line uses false as well.
		dotNotificationSend.notifyContentData = JSONDataExchange.toBeanObject(json,"NOTIFY_CONTENT_DATA", false);
		dotNotificationSend.notifyCallBackData = JSONDataExchange.toBeanObject(json,"NOTIFY_CONTENT_CALL_BACK_DATA", false);
		return dotNotificationSend; 
	
	}
	
	/**
	 * Method toJSON - return the object in json format.
	 * @return JSONObject containing the data details.
	 */
	public JSONObject toJSON (){
		
		JSONObject json = new JSONObject();
		
		try{
			// The Integer fields go to put(String, Object), not the int overload, so a null value
			// is never unboxed and cannot throw. org.json removes the key for a null value, so
			// unset fields are left out of the output.
			json.put("NOTIFY_ID",this.notifyId);
			json.put("OPERATION",this.operation);
			json.put("IS_REQUIRE_LOGIN",this.isRequireLogin);
			json.put("IS_RESPOND_BACK",this.respondtoback);
			json.put("IS_APP_RESTART",this.appRestart);
			json.put("IS_CONTENT_SEND_AS_BYTES",this.contentSendAsBytes);
			json.put("NOTIFY_CONTENT_TYPE",this.notifyContentType);
			json.put("NOTIFY_CONTENT_TITLE",this.notifyContentTitle);
			json.put("NOTIFY_CONTENT_MSG",this.notifyContentMsg);
			json.put("NOTIFY_CONTENT_URL",this.notifyContentUrl);
			json.put("NOTIFY_EXTRA_INFO",this.notifyExtraInfo);
			// The two Object payloads are passed through convertDSToJSONObject instead of being
			// put directly.
			json.put("NOTIFY_CONTENT_DATA",JSONDataExchange.convertDSToJSONObject(this.notifyContentData));
			json.put("NOTIFY_CONTENT_CALL_BACK_DATA",JSONDataExchange.convertDSToJSONObject(this.notifyCallBackData));
			
		}catch (Exception e) {
			// The exception is only printed. Keys put before the failure stay in the returned
			// object, so a failure yields partial JSON rather than an error.
			e.printStackTrace();
		}
		return json;
		
	}

	/**
	 * @return the jsonStructureId
	 */
	public int getJsonStructureId() {
		return jsonStructureId;
	}
	
	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return the isRequireLogin
	 */
	public Integer getIsRequireLogin() {
		return isRequireLogin;
	}

	/**
	 * @param isRequireLogin the isRequireLogin to set
	 */
	public void setIsRequireLogin(Integer isRequireLogin) {
		this.isRequireLogin = isRequireLogin;
	}

	/**
	 * @return the respondtoback
	 */
	public Integer getRespondtoback() {
		return respondtoback;
	}

	/**
	 * @param respondtoback the respondtoback to set
	 */
	public void setRespondtoback(Integer respondtoback) {
		this.respondtoback = respondtoback;
	}

	/**
	 * @return the appRestart
	 */
	public Integer getAppRestart() {
		return appRestart;
	}

	/**
	 * @param appRestart the appRestart to set
	 */
	public void setAppRestart(Integer appRestart) {
		this.appRestart = appRestart;
	}

	/**
	 * @return the contentSendAsBytes
	 */
	public Integer getContentSendAsBytes() {
		return contentSendAsBytes;
	}

	/**
	 * @param contentSendAsBytes the contentSendAsBytes to set
	 */
	public void setContentSendAsBytes(Integer contentSendAsBytes) {
		this.contentSendAsBytes = contentSendAsBytes;
	}

	/**
	 * @return the notifyContentType
	 */
	public String getNotifyContentType() {
		return notifyContentType;
	}

	/**
	 * @param notifyContentType the notifyContentType to set
	 */
	public void setNotifyContentType(String notifyContentType) {
		this.notifyContentType = notifyContentType;
	}

	/**
	 * @return the notifyContentTitle
	 */
	public String getNotifyContentTitle() {
		return notifyContentTitle;
	}

	/**
	 * @param notifyContentTitle the notifyContentTitle to set
	 */
	public void setNotifyContentTitle(String notifyContentTitle) {
		this.notifyContentTitle = notifyContentTitle;
	}

	/**
	 * @return the notifyContentMsg
	 */
	public String getNotifyContentMsg() {
		return notifyContentMsg;
	}

	/**
	 * @param notifyContentMsg the notifyContentMsg to set
	 */
	public void setNotifyContentMsg(String notifyContentMsg) {
		this.notifyContentMsg = notifyContentMsg;
	}

	/**
	 * @return the notifyContentUrl
	 */
	public String getNotifyContentUrl() {
		return notifyContentUrl;
	}

	/**
	 * @return the notifyId
	 */
	public Integer getNotifyId() {
		return notifyId;
	}

	/**
	 * @param notifyId the notifyId to set
	 */
	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}

	/**
	 * @param notifyContentUrl the notifyContentUrl to set
	 */
	public void setNotifyContentUrl(String notifyContentUrl) {
		this.notifyContentUrl = notifyContentUrl;
	}
	/**
	 * @return the notifyContentData
	 */
	public Object getNotifyContentData() {
		return notifyContentData;
	}
	/**
	 * @param notifyContentData the notifyContentData to set
	 */
	public void setNotifyContentData(Object notifyContentData) {
		this.notifyContentData = notifyContentData;
	}
	/**
	 * @return the notifyCallBackData
	 */
	public Object getNotifyCallBackData() {
		return notifyCallBackData;
	}

	/**
	 * @param notifyCallBackData the notifyCallBackData to set
	 */
	public void setNotifyCallBackData(Object notifyCallBackData) {
		this.notifyCallBackData = notifyCallBackData;
	}

	public String getNotifyExtraInfo() {
		return notifyExtraInfo;
	}

	public void setNotifyExtraInfo(String notifyExtraInfo) {
		this.notifyExtraInfo = notifyExtraInfo;
	}


	
}
