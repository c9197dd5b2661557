/*
 * Bundles two maps, one for DotForm entries and one for DotReport entries, and converts them to
 * and from an org.json object under DOT_FORMS and DOT_REPORTS. The fields are raw HashMaps, so the
 * typed getters and setters do not check element types. Each getter creates an empty map when its
 * field is null, so callers still get a map after toBean or a setter stored null.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotClientXmlMeta extends JSONStructureConstant implements
		JSONStructure {
	/**
	 * Structure id 8, returned by getJsonStructureId.
	 */
	private int jsonStructureId = 8;
	private HashMap dotForms = null;
	private HashMap dotReports = null;

	public DotClientXmlMeta() {
		this.dotForms = new HashMap();
		this.dotReports = new HashMap();
	}

	public JSONObject toJSON() {
		JSONObject object = new JSONObject();
		try {
			object.put("DOT_FORMS",
					JSONDataExchange.convertDSToJSONObject(this.dotForms));
			object.put("DOT_REPORTS",
					JSONDataExchange.convertDSToJSONObject(this.dotReports));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	public Object toBean(JSONObject jsonObject) {
		DotClientXmlMeta meta = new DotClientXmlMeta();

		// Whatever toBeanObject returns is stored directly; a null here is replaced by an empty
		// map on the first getter call.
		meta.dotForms = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"DOT_FORMS", false));
		meta.dotReports = ((HashMap) JSONDataExchange.toBeanObject(jsonObject,
				"DOT_REPORTS", false));

		return meta;
	}

	public HashMap<String, DotForm> getDotForms() {
		if (this.dotForms == null) {
			this.dotForms = new HashMap();
		}
		return this.dotForms;
	}

	public void setDotForms(HashMap<String, DotForm> dotForms) {
		this.dotForms = dotForms;
	}

	public HashMap<String, DotReport> getDotReports() {
		if (this.dotReports == null) {
			this.dotReports = new HashMap();
		}
		return this.dotReports;
	}

	public void setDotReports(HashMap<String, DotReport> dotReports) {
		this.dotReports = dotReports;
	}
}
