/*
 * Key names and type codes for the JSON envelope format. OBJECT_ID, JSON_STRUCTURE_ID and
 * OBJECT_DATA name the generic envelope fields, and the keys from DSERVICE_ID to OSVERSION name
 * the fields of the request envelope bean.
 */
package com.norbetix.xmw.jsonNetwork;

public interface NetworkConstant {

	// values for JSONDataExchange

	public String OBJECT_ID = "OBJECT_ID";
	public String JSON_STRUCTURE_ID = "JSON_STRUCTURE_ID";
	public String OBJECT_DATA = "OBJECT_DATA";
	/**
	 * Type codes 1 to 7 are written by convertDSToJSONObject and switched on in
	 * convertFromJsonObject; they are a separate number space from the structure ids kept in the
	 * registry.
	 */
	public int OBJECT_ID_STRING = 1;
	public int OBJECT_ID_INTEGER = 2;
	public int OBJECT_ID_HASH_MAP = 3;
	public int OBJECT_ID_ARRAY_LIST = 4;
	public int OBJECT_ID_FLOAT = 5;
	public int OBJECT_ID_BOOLEAN = 6;
	public int OBJECT_ID_JSONSTRUCTURE = 7;
	public String DS_STRING = "DS_STRING";
	public String DS_INTEGER = "DS_INTEGER";
	public String DS_HASH_MAP = "DS_HASH_MAP";
	public String DS_ARRAY_LIST = "DS_ARRAY_LIST";

	public String DSERVICE_ID = "DSERVICE_ID";
	public String CALL_NAME = "CALL_NAME";
	public String REQUEST_DATA = "REQUEST_DATA";
	public String RESPONSE_DATA = "RESPONSE_DATA";
	public String STATUS = "STATUS";
	public String MESSAGE = "MESSAGE";
	public String OSVERSION = "OSVERSION";
	
	public String STATUS_SUCCESS = "SUCCESS";
	public String STATUS_FAIL = "FAIL";
	
	public String DEVICE_ID = "DEVICE_ID";
	public String DEVICE_TYPE = "DEVICE_TYPE";
	public String VERSION= "VERSION";
	
}
