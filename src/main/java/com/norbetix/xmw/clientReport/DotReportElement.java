/*
 * Holds one report element as strings and converts it to and from a JSONObject. toJSON writes the
 * sixteen fields under their wire keys, and toBean reads the same keys into a new instance, so the
 * receiver is only a factory and its own fields are left untouched. The getters hand back the text
 * as received. The three flag methods turn their text into booleans, where only "1" means true.
 */
package com.norbetix.xmw.clientReport;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single report element (a header, table or footer field of a DotReport) exchanged as JSON.
 * The keys follow DotFormElement: componentPosition travels as "elementPosition", defaultVal as
 * "default", the component fields as element keys. place says where the element is drawn
 * (one of the report's places, e.g. HEADER, TABLE, FOOTER) and valueDependOn names a forwarded
 * value that replaces the server value.
 */
public class DotReportElement extends JSONStructureConstant implements JSONStructure {

	/**
	 * toBean runs on the instance registered for this id, so changing the number changes which
	 * bean the wire data is read into.
	 */
	private int jsonStructureId = 106;

	/**
	 * Every field keeps the server's text unparsed and stays null when its key was absent or the
	 * bean was never filled.
	 */
	private String elementId = null;
	private String componentPosition = null;
	private String displayText = null;
	private String optional = null;
	private String dataType = null;
	private String length = null;
	private String defaultVal = null;
	private String isComponentDisplay = null;
	private String componentType = null;
	private String dependedCompName = null;
	private String dependedCompValue = null;
	private String componentStyle = null;
	private String extendedProperty = null;
	private String isUseForward = null;
	private String place = null;
	private String valueDependOn = null;

	//define JSON object and JavaBean object convert method
	public JSONObject toJSON() {
		// As in DotFormElement, a JSONException gives null instead of a partial object, and null
		// fields are left out.
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Several wire keys differ from the field names ("elementPosition", "default", the
			// element keys), and each must match its read in toBean or a round trip loses that
			// field.
			json.put("elementId", this.elementId);
			json.put("elementPosition", this.componentPosition);
			json.put("displayText", this.displayText);
			json.put("optional", this.optional);
			json.put("dataType", this.dataType);
			json.put("length", this.length);
			json.put("default", this.defaultVal);
			json.put("isElementDisplay", this.isComponentDisplay);
			json.put("elementType", this.componentType);
			json.put("dependedElementName", this.dependedCompName);
			json.put("dependedElementValue", this.dependedCompValue);
			json.put("elementStyle", this.componentStyle);
			json.put("extendedProperty", this.extendedProperty);
			json.put("isUseForward", this.isUseForward);
			json.put("place", this.place);
			json.put("valueDependOn", this.valueDependOn);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * A fresh bean is built each time, so one registered instance can decode any number of JSON
	 * objects.
	 */
	public Object toBean(JSONObject json) {
		DotReportElement reportElement = new DotReportElement();

		// The keys here mirror the toJSON keys one for one; a field written by toJSON under one
		// key and read here under another would come back null.
		reportElement.elementId = (String) JSONDataExchange.toBeanObject(json, "elementId", true);
		reportElement.componentPosition = (String) JSONDataExchange.toBeanObject(json, "elementPosition", true);
		reportElement.displayText = (String) JSONDataExchange.toBeanObject(json, "displayText", true);
		reportElement.optional = (String) JSONDataExchange.toBeanObject(json, "optional", true);
		reportElement.dataType = (String) JSONDataExchange.toBeanObject(json, "dataType", true);
		reportElement.length = (String) JSONDataExchange.toBeanObject(json, "length", true);
		reportElement.defaultVal = (String) JSONDataExchange.toBeanObject(json, "default", true);
		reportElement.isComponentDisplay = (String) JSONDataExchange.toBeanObject(json, "isElementDisplay", true);
		reportElement.componentType = (String) JSONDataExchange.toBeanObject(json, "elementType", true);
		reportElement.dependedCompName = (String) JSONDataExchange.toBeanObject(json, "dependedElementName", true);
		reportElement.dependedCompValue = (String) JSONDataExchange.toBeanObject(json, "dependedElementValue", true);
		reportElement.componentStyle = (String) JSONDataExchange.toBeanObject(json, "elementStyle", true);
		reportElement.extendedProperty = (String) JSONDataExchange.toBeanObject(json, "extendedProperty", true);
		reportElement.isUseForward = (String) JSONDataExchange.toBeanObject(json, "isUseForward", true);
		reportElement.place = (String) JSONDataExchange.toBeanObject(json, "place", true);
		reportElement.valueDependOn = (String) JSONDataExchange.toBeanObject(json, "valueDependOn", true);

		return reportElement;
	}

	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getElementId() {
		return elementId;
	}

	/**
	 * The position as sent, a number in text used as the sort key within a place.
	 */
	public String getElementPosition() {
		return componentPosition;
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getDataType() {
		return dataType;
	}

	public String getLength() {
		return length;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getDependedCompName() {
		return dependedCompName;
	}

	public String getDependedCompValue() {
		return dependedCompValue;
	}

	public String getComponentStyle() {
		return componentStyle;
	}

	public String getExtendedProperty() {
		return extendedProperty;
	}

	public String getPlace() {
		return place;
	}

	public String getValueDependOn() {
		return valueDependOn;
	}

	/**
	 * Only the exact text "1" counts as displayed; null, "0", "true" or " 1" all give false.
	 */
	public boolean isComponentDisplay() {
		if (this.isComponentDisplay == null) {
			return false;
		}
		if (this.isComponentDisplay.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * As with the display flag, an element is optional only when its text is exactly "1", so a
	 * missing key means required.
	 */
	public boolean isOptional() {
		if (this.optional == null) {
			return false;
		}
		if (this.optional.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * The method shares the field's name but returns the parsed flag, true only for "1" and false
	 * for null or any other text.
	 */
	public boolean isUseForward() {
		if (this.isUseForward == null) {
			return false;
		}
		if (this.isUseForward.equals("1")) {
			return true;
		}
		return false;
	}
}
