/*
 * Carries a login request, made of user name, password, module id, language and two string maps,
 * and converts it to and from an org.json object keyed by upper-case names. toJSON writes each
 * string under its key and passes both maps through JSONDataExchange.convertDSToJSONObject. toBean
 * reads the same keys back through JSONDataExchange.toBeanObject into a new instance and leaves
 * the receiver unchanged, so any instance can serve as the decoder.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUserLogin extends JSONStructureConstant implements
		JSONStructure {
	/**
	 * Structure id 1, returned by getJsonStructureId; nothing in this class reassigns it.
	 */
	private int jsonStructureId = 1;
	private String userName = null;
	private String password = null;
	private String moduleId = null;
	private String language = null;
	private HashMap<String, String> deviceInfoMap = null;
	private HashMap<String, String> roleXmlCacheDate = null;

	public ClientUserLogin() {
		this.deviceInfoMap = new HashMap();
		this.roleXmlCacheDate = new HashMap();
		// Each map starts with one fixed entry, so a login built here and serialized without
		// calling the map setters sends non-empty maps.
		this.deviceInfoMap.put("Xy", "z");
		this.roleXmlCacheDate.put("w", "re");
	}

	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	public JSONObject toJSON() {
		JSONObject object = new JSONObject();
		try {
			object.put("USER_NAME", this.userName);
			object.put("PASSWORD", this.password);
			object.put("MODULE_ID", this.moduleId);
			object.put("LANGUAGE", this.language);
			object.put("ROLE_XML_CACHE_DATE",
					JSONDataExchange.convertDSToJSONObject(this.roleXmlCacheDate));
			object.put("DEVICE_INFO_MAP",
					JSONDataExchange.convertDSToJSONObject(this.deviceInfoMap));
		} catch (JSONException e) {
			// On a JSONException the partly filled object is still returned, holding every key put
			// before the failure.
			e.printStackTrace();
		}
		return object;
	}

	public Object toBean(JSONObject jsonObject) {
		// This constructor seeds both maps, but the map reads below replace both fields with
		// whatever toBeanObject returns. The third argument is true for each string field and
		// false for each map.
		ClientUserLogin login = new ClientUserLogin();
		login.userName = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"USER_NAME", true));
		login.password = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"PASSWORD", true));
		login.moduleId = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"MODULE_ID", true));
		login.language = ((String) JSONDataExchange.toBeanObject(jsonObject,
				"LANGUAGE", true));
		// The raw HashMap cast is unchecked, so key and value types are not verified here; a wrong
		// element type shows up only where entries are later read.
		login.roleXmlCacheDate = ((HashMap) JSONDataExchange.toBeanObject(
				jsonObject, "ROLE_XML_CACHE_DATE", false));
		login.deviceInfoMap = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"DEVICE_INFO_MAP", false));
		return login;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getPassword() {
		return this.password;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes to it appear in the next
	 * toJSON.
	 */
	public HashMap<String, String> getRoleXmlCacheDate() {
		return this.roleXmlCacheDate;
	}

	public void setRoleXmlCacheDate(HashMap<String, String> roleXmlCacheDate) {
		this.roleXmlCacheDate = roleXmlCacheDate;
	}

	public String getModuleId() {
		return this.moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public HashMap<String, String> getDeviceInfoMap() {
		return this.deviceInfoMap;
	}

	public void setDeviceInfoMap(HashMap<String, String> deviceInfoMap) {
		this.deviceInfoMap = deviceInfoMap;
	}
}
