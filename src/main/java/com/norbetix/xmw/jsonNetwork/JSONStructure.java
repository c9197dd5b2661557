package com.norbetix.xmw.jsonNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract of every bean that travels in the wire format. JSONDataExchange writes a bean with
 * toJSON under its structure id and rebuilds it with toBean on the instance registered for that id.
 */
public interface JSONStructure {

	public JSONObject toJSON() throws JSONException;

	public Object toBean(JSONObject jsonObject) throws JSONException;

	public int getJsonStructureId();
}
