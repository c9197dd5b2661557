/*
 * Describes one element of a form, including its display text, type, optional flag, data type,
 * length, dependencies, style and event settings, all held as strings, and converts it to and from
 * org.json objects. toJSON and toBean share a fixed set of keys, several of them named differently
 * from the fields, and toBean returns a fresh element. After reading, toBean parses the
 * extended-property string to derive two search-related values that toJSON never writes. The
 * boolean accessors treat only the string "1" as true.
 */
package com.norbetix.xmw.clientForm;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormElement extends JSONStructureConstant implements JSONStructure  {

	/**
	 * Reported by getJsonStructureId. It is 103 for elements, against 102 for DotForm, and can be
	 * changed through setJsonStructureId.
	 */
	private int jsonStructureId = 103;
	
	private String elementId = null;
	private String componentPosition = null;
	private String description = null;
	private String displayText = null;
	private String optional = null;
	private String dataType = null;
	private String length = null;
	private String defaultVal = null;
	private String isComponentDisplay = null;
	private String componentType = null;
	private String isHistoryCache = null;
	private String isCompDependOnOther = null;
	private String dependedCompName = null;
	private String dependedCompValue = null;
	private String valueSetCompName = null;
	private String format = null;
	private String componentStyle = null;
	private String masterValueMapping = null;
	private String columnConfig = null;
	private String extendedProperty = null;
	private String isUseForward = null;
	private String eventDetail = null;
	/**
	 * readonly and enableAll start at "0" rather than null. toBean keeps the readonly default when
	 * the JSON lacks that key, but it reassigns enableAll from the lookup on every call.
	 */
	private String readonly = "0";
	private String enableAll = "0";
	
	/**
	 * Filled only by initTagOnRequest from the extended property map, or by their setters. toJSON
	 * does not write them, so values set through the setters are lost across a toJSON/toBean round
	 * trip unless extendedProperty carries the matching keys.
	 */
	private String extendedSearchValueSetField = null;
	private String extendedSearchValueInSearchResult = null;
	
	/**
	 * Parsed form of extendedProperty; it is null when that string is null or empty.
	 */
	private HashMap extendedPropertyMap = null;

	/**
	 * Returns the readonly field exactly as stored, including its "0" default; setIsEditable
	 * writes the same field.
	 */
	public String getIsEditable() {
		return readonly;
	}
	public void setIsEditable(String isEdit) {
		this.readonly = isEdit;
	}
	

	//define JSON object and JavaBean object convert method
	@SuppressWarnings("unchecked")
	public JSONObject toJSON(){
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Several keys differ from the field names: componentPosition is written as
			// elementPosition, defaultVal as default, componentType as elementType, and the
			// depended and value-set fields use Element in place of Comp. toBean reads the same
			// keys, so renaming one must change both methods.
			json.put("elementId", this.elementId);
			json.put("elementPosition", this.componentPosition);
			json.put("description", this.description);
			json.put("displayText", this.displayText);
			json.put("optional", this.optional);
			json.put("dataType", this.dataType);
			json.put("length", this.length);
			json.put("default", this.defaultVal);
			json.put("isElementDisplay", this.isComponentDisplay);
			json.put("elementType", this.componentType);
			json.put("isHistoryCache", this.isHistoryCache);
			json.put("isElementDependOnOther", this.isCompDependOnOther);
			json.put("dependedElementName", this.dependedCompName);
			json.put("dependedElementValue", this.dependedCompValue);
			json.put("valueSetElementName", this.valueSetCompName);
			json.put("format", this.format);
			json.put("elementStyle", this.componentStyle);
			json.put("masterValueMapping", this.masterValueMapping);
			json.put("columnConfig", this.columnConfig);
			json.put("extendedProperty", this.extendedProperty);
			json.put("isUseForward", this.isUseForward);
			// eventDetail is written from the field, not through getEventDetail, so a null value
			// drops the key instead of becoming an empty string.
			json.put("eventDetail", this.eventDetail);
			json.put("readonly", this.readonly);
			json.put("enableAll", this.enableAll);
			
		} catch (JSONException e) {
			// This returns null on a JSONException, whereas DotForm.toJSON returns the partial
			// object, so callers that embed elements must handle a null result.
			e.printStackTrace();
			return null;
		}
		
		return json;
	}

	/**
	 * Builds a new element from JSON in toJSON's key layout and leaves this instance unchanged.
	 * The derived search fields are then set on the new element by initTagOnRequest.
	 */
	@SuppressWarnings("unused")
	public Object toBean(JSONObject json){
		DotFormElement frmElement = new DotFormElement();
		
		frmElement.elementId = (String) JSONDataExchange.toBeanObject(json, "elementId", true);
		frmElement.componentPosition = (String) JSONDataExchange.toBeanObject(json, "elementPosition", true);
		frmElement.description = (String) JSONDataExchange.toBeanObject(json, "description", true);
		frmElement.displayText = (String) JSONDataExchange.toBeanObject(json, "displayText", true);
		frmElement.optional = (String) JSONDataExchange.toBeanObject(json, "optional", true);
		frmElement.dataType = (String) JSONDataExchange.toBeanObject(json, "dataType", true);
		frmElement.length = (String) JSONDataExchange.toBeanObject(json, "length", true);
		frmElement.defaultVal = (String) JSONDataExchange.toBeanObject(json, "default", true);
		frmElement.isComponentDisplay = (String) JSONDataExchange.toBeanObject(json, "isElementDisplay", true);
		frmElement.componentType = (String) JSONDataExchange.toBeanObject(json, "elementType", true);
		frmElement.isHistoryCache = (String) JSONDataExchange.toBeanObject(json, "isHistoryCache", true);
		frmElement.isCompDependOnOther = (String) JSONDataExchange.toBeanObject(json, "isElementDependOnOther", true);
		frmElement.dependedCompName = (String) JSONDataExchange.toBeanObject(json, "dependedElementName", true);
		frmElement.dependedCompValue = (String) JSONDataExchange.toBeanObject(json, "dependedElementValue", true);
		frmElement.valueSetCompName = (String) JSONDataExchange.toBeanObject(json, "valueSetElementName", true);
		frmElement.format = (String) JSONDataExchange.toBeanObject(json, "format", true);
		frmElement.componentStyle = (String) JSONDataExchange.toBeanObject(json, "elementStyle", true);
		frmElement.masterValueMapping = (String) JSONDataExchange.toBeanObject(json, "masterValueMapping", true);
		frmElement.columnConfig = (String) JSONDataExchange.toBeanObject(json, "columnConfig", true);
		frmElement.extendedProperty = (String) JSONDataExchange.toBeanObject(json, "extendedProperty", true);
		frmElement.isUseForward = (String) JSONDataExchange.toBeanObject(json, "isUseForward", true);
		frmElement.eventDetail = (String) JSONDataExchange.toBeanObject(json, "eventDetail", true);
		// enableAll is assigned from the lookup whether or not the key exists, so its "0" default
		// does not survive toBean.
		frmElement.enableAll = (String) JSONDataExchange.toBeanObject(json, "enableAll", true);
		// readonly keeps its default unless the JSON carries it
		String tmpReadOnly = null;
		try{
		// org.json's get throws JSONException for a missing key, and the empty catch leaves
		// tmpReadOnly null in that case. For example, JSON with no readonly key keeps "0", while
		// readonly "1" is copied through toBeanObject.
		tmpReadOnly = (String) json.get("readonly");
		}catch(JSONException e){
			
		}
		if(tmpReadOnly != null){
			frmElement.readonly = (String) JSONDataExchange.toBeanObject(json, "readonly", true);
		}
		
		//Init Map & Tag for handling data
		this.initTagOnRequest(frmElement);
		return frmElement;
	}

	public HashMap getExtendedPropertyMap() {
		return extendedPropertyMap;
	}

	public String getExtendedSearchValueSetField() {
		return extendedSearchValueSetField;
	}

	public void setExtendedSearchValueSetField(String extendedSearchValueSetField) {
		this.extendedSearchValueSetField = extendedSearchValueSetField;
	}

	public String getExtendedSearchValueInSearchResult() {
		return extendedSearchValueInSearchResult;
	}

	public void setExtendedSearchValueInSearchResult(
			String extendedSearchValueInSearchResult) {
		this.extendedSearchValueInSearchResult = extendedSearchValueInSearchResult;
	}

	public int getJsonStructureId() {
		return jsonStructureId;
	}


	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}


	public String getElementId() {
		return elementId;
	}


	public void setElementId(String elementId) {
		this.elementId = elementId;
	}


	public String getComponentPosition() {
		return componentPosition;
	}


	public void setComponentPosition(String componentPosition) {
		this.componentPosition = componentPosition;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getDisplayText() {
		return displayText;
	}


	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}


	public String getOptional() {
		return optional;
	}


	public void setOptional(String optional) {
		this.optional = optional;
	}


	public String getDataType() {
		return dataType;
	}


	public void setDataType(String dataType) {
		this.dataType = dataType;
	}


	public String getLength() {
		return length;
	}


	public void setLength(String length) {
		this.length = length;
	}


	public String getDefaultVal() {
		return defaultVal;
	}


	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}


	public String getIsComponentDisplay() {
		return isComponentDisplay;
	}


	public void setIsComponentDisplay(String isComponentDisplay) {
		this.isComponentDisplay = isComponentDisplay;
	}


	public String getComponentType() {
		return componentType;
	}


	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}


	public String getIsHistoryCache() {
		return isHistoryCache;
	}


	public void setIsHistoryCache(String isHistoryCache) {
		this.isHistoryCache = isHistoryCache;
	}


	public String getIsCompDependOnOther() {
		return isCompDependOnOther;
	}


	public void setIsCompDependOnOther(String isCompDependOnOther) {
		this.isCompDependOnOther = isCompDependOnOther;
	}


	public String getDependedCompName() {
		return dependedCompName;
	}


	public void setDependedCompName(String dependedCompName) {
		this.dependedCompName = dependedCompName;
	}


	public String getDependedCompValue() {
		return dependedCompValue;
	}


	public void setDependedCompValue(String dependedCompValue) {
		this.dependedCompValue = dependedCompValue;
	}


	public String getValueSetCompName() {
		return valueSetCompName;
	}


	public void setValueSetCompName(String valueSetCompName) {
		this.valueSetCompName = valueSetCompName;
	}


	public String getFormat() {
		return format;
	}


	public void setFormat(String format) {
		this.format = format;
	}


	public String getComponentStyle() {
		return componentStyle;
	}


	public void setComponentStyle(String componentStyle) {
		this.componentStyle = componentStyle;
	}


	public String getMasterValueMapping() {
		return masterValueMapping;
	}


	public void setMasterValueMapping(String masterValueMapping) {
		this.masterValueMapping = masterValueMapping;
	}


	public String getColumnConfig() {
		return columnConfig;
	}


	public void setColumnConfig(String columnConfig) {
		this.columnConfig = columnConfig;
	}


	public String getExtendedProperty() {
		return extendedProperty;
	}


	public void setExtendedProperty(String extendedProperty) {
		this.extendedProperty = extendedProperty;
	}


	public String getIsUseForward() {
		return isUseForward;
	}


	public void setIsUseForward(String isUseForward) {
		this.isUseForward = isUseForward;
	}


	/**
	 * Only the exact string "1" counts as true, so null, "0", "true" and " 1" all give false. The
	 * isOptional, isUseForward, isCompDependOnOther and isHistoryCache methods below use the same
	 * rule on their own fields.
	 */
	public boolean isComponentDisplay() {
		if(this.isComponentDisplay == null){
			return false;
		}
		if(this.isComponentDisplay.equals("1")){
			return true;
		}
		
		return false;
	}
	public boolean isOptional(){
		if(this.optional == null){
			return false;
		}
		if(this.optional.equals("1")){
			return true;
		}
		return false;
	}
	public boolean isUseForward(){
		if(this.isUseForward == null){
			return false;
		}
		if(this.isUseForward.equals("1")){
			return true;
		}
		return false;
	}
	
	public boolean isCompDependOnOther(){
		if(this.isCompDependOnOther == null){
			return false;
		}
		if(this.isCompDependOnOther.equals("1")){
			return true;
		}
		return false;
	}
	
	public boolean isHistoryCache(){
		if(this.isHistoryCache == null){
			return false;
		}
		if(this.isHistoryCache.equals("1")){
			return true;
		}
		return false;
	}
	/**
	 * Substitutes an empty string for null so callers can use the value directly, although the
	 * stored field itself may still be null.
	 */
	public String getEventDetail() {
		if(this.eventDetail != null){
			return eventDetail;
		}else{
			return "";
		}
	}
	public void setEventDetail(String eventDetail) {
		this.eventDetail = eventDetail;
	}

	/**
	 * Method to handle tag on request such as the search value fields ...
	 */
	private void initTagOnRequest(DotFormElement dotFormElement){
		String exProEle = dotFormElement.extendedProperty;
		
		// As in DotForm, a null or empty extendedProperty means no parsing is done, so
		// extendedPropertyMap and both search fields keep their values on the new element.
		if(exProEle == null || exProEle.equals("")){
			//Do nothing
		}else{
			String searchValueField = null;
			String searchValueSetFieldElement = null;
			
			// The two keys below are the only ones this class reads from the map; any other key
			// remains reachable through getExtendedPropertyMap.
			dotFormElement.extendedPropertyMap = XmwUtils.getExtendedPropertyMap(dotFormElement.extendedProperty);
			
			searchValueField = XmwUtils.getPropertyFromMap(dotFormElement.extendedPropertyMap, "SEARCH_VALUE_FIELD_IN_SEARCH_RESULT");
			searchValueSetFieldElement = XmwUtils.getPropertyFromMap(dotFormElement.extendedPropertyMap, "SEARCH_VALUE_SET_FIELD_ELEMENT");
			
			dotFormElement.extendedSearchValueInSearchResult = searchValueField;
			dotFormElement.extendedSearchValueSetField = searchValueSetFieldElement;
		}
	}
}
