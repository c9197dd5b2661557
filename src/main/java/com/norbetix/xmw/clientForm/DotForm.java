/*
 * Holds one form's screen settings, adapter ids and a map of its elements, and converts it to and
 * from org.json objects for the JSON exchange layer. toJSON writes the stored settings plus the
 * element map under the key ELEMENTS. toBean reads the same keys into a new instance, then parses
 * the extended-property string into a map from which the table-name, add-row and sub-group values
 * are derived. Those derived values are never serialized, so they are rebuilt on every toBean and
 * are present only when the extended-property string is non-empty.
 */
package com.norbetix.xmw.clientForm;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotForm extends JSONStructureConstant implements JSONStructure {

	/**
	 * Reported by getJsonStructureId. It is 102 for forms unless setStructureId replaces it;
	 * DotFormElement starts at 103.
	 */
	private int jsonStructureId = 102;
	
	private String formId = null;
	private String screenDesc = null;
	private String screenName = null;
	private String screenHeader = null;
	private String screenMenuConfig = null;
	private String formType = null;
	private String formSubType = null;
	private String adapterType = null;
	private String submitAdapterId = null;
	private String viewAdapterId = null;
	/**
	 * Serialized under the JSON key extendedProperty, not under this field's name. toBean parses
	 * it to fill extendedPropertyMap and the table and add-row fields below.
	 */
	private String extendedPropertyForm = null; //store extended property of a form 
	
	/**
	 * These three start as empty strings and stay empty when the extended-property string is null
	 * or empty. Otherwise initTagOnRequest overwrites them with lookups from the property map.
	 * toJSON writes none of them.
	 */
	private String addRowColumn = ""; // tag to show Add Row character at the end of grid table
	private String tableName = ""; //store table name in database of a table
	private String subGroupInfo = ""; // group info of each sub form
	
	/**
	 * Set from TABLE_NAME_ADD_ROW only by toBean when an extended property is present; otherwise
	 * it keeps null or whatever setTableNameAddRow stored.
	 */
	private String tableNameAddRow = null;
	
	private String addRowField = null;
	
	/**
	 * Raw map built by XmwUtils.getExtendedPropertyMap. It stays null on instances whose
	 * extended-property string is null or empty, so callers of getExtendedPropertyMap must allow
	 * null.
	 */
	private HashMap extendedPropertyMap = null;
	/**
	 * Elements keyed by string. The map starts empty, but toBean replaces it with whatever
	 * JSONDataExchange returns for ELEMENTS through an unchecked cast, so a wrong value type shows
	 * up only when entries are read.
	 */
	private HashMap<String, DotFormElement> formElements = new HashMap<String, DotFormElement>();


public String getScreenHeader() {
		return screenHeader;
	}

	public String getAddRowColumn() {
		return addRowColumn;
	}

	public String getTableName() {
		return tableName;
	}

	public String getSubGroupInfo() {
		return subGroupInfo;
	}

	public HashMap getExtendedPropertyMap() {
		return extendedPropertyMap;
	}
	
	//define JSON object and JavaBean object convert method
	@SuppressWarnings("unchecked")
	public JSONObject toJSON(){
		JSONObject json = new JSONObject();
		
		try {
			// With org.json, put with a null value removes the key instead of storing it, so
			// fields that are still null are absent from the output rather than present as JSON
			// null.
			json.put("formId", this.formId);
			json.put("screenName", this.screenName);
			json.put("screenDesc", this.screenDesc);
			json.put("screenHeader", this.screenHeader);
			json.put("screenMenuConfig", this.screenMenuConfig);
			json.put("formType", this.formType);
			json.put("formSubType", this.formSubType);
			json.put("adapterType", this.adapterType);
			json.put("submitAdapterId", this.submitAdapterId);
			json.put("viewAdapterId", this.viewAdapterId);
			
			json.put("extendedProperty", this.extendedPropertyForm);
			
			// Derived fields such as tableName and addRowColumn are not written, because toBean
			// rebuilds them from extendedProperty.
			json.put("ELEMENTS", JSONDataExchange.convertDSToJSONObject(this.formElements));
			 
		} catch (JSONException e) {
			// A JSONException is only printed and the object built so far is still returned. A
			// failure can therefore yield a partial result, whereas DotFormElement.toJSON returns
			// null.
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Reads a new DotForm from JSON in toJSON's key layout and leaves this instance unchanged. The
	 * result keeps the default structure id of 102, not this instance's value.
	 */
	public Object toBean(JSONObject json){
		DotForm frm = new DotForm();
		
		frm.formId = (String) JSONDataExchange.toBeanObject(json, "formId", true);
		frm.screenName = (String) JSONDataExchange.toBeanObject(json, "screenName", true);
		frm.screenDesc = (String) JSONDataExchange.toBeanObject(json, "screenDesc", true);
		frm.screenHeader = (String) JSONDataExchange.toBeanObject(json, "screenHeader", true);
		frm.screenMenuConfig = (String) JSONDataExchange.toBeanObject(json, "screenMenuConfig", true);
		frm.formType = (String) JSONDataExchange.toBeanObject(json, "formType", true);
		frm.formSubType = (String) JSONDataExchange.toBeanObject(json, "formSubType", true);
		frm.adapterType = (String) JSONDataExchange.toBeanObject(json, "adapterType", true);
		frm.submitAdapterId = (String) JSONDataExchange.toBeanObject(json, "submitAdapterId", true);
		frm.viewAdapterId = (String) JSONDataExchange.toBeanObject(json, "viewAdapterId", true);
		frm.extendedPropertyForm = (String) JSONDataExchange.toBeanObject(json, "extendedProperty", true);
		frm.formElements = (HashMap<String, DotFormElement>) JSONDataExchange.toBeanObject(json, "ELEMENTS", false);
		
		//Init Map & Tag for table manipulation and others
		this.initTagOnRequest(frm);
		
		return frm;
	}
	
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getScreenDescription() {
		return screenDesc;
	}

	public void setScreenDescription(String screenDescription) {
		this.screenDesc = screenDescription;
	}

	/**
	 * Reads the same field as getScreenHeader, so the two getters always agree.
	 */
	public String getFormHeader() {
		return screenHeader;
	}

	public void setScreenHeader(String formHeader) {
		this.screenHeader = formHeader;
	}

	public String getScreenMenuConfig() {
		return screenMenuConfig;
	}

	public void setScreenMenuConfig(String screenMenuConfig) {
		this.screenMenuConfig = screenMenuConfig;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getFormSubType() {
		return formSubType;
	}

	public void setFormSubType(String formSubType) {
		this.formSubType = formSubType;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getSubmitAdapterId() {
		return submitAdapterId;
	}

	public String getTableNameAddRow() {
		return tableNameAddRow;
	}

	public void setTableNameAddRow(String tableNameAddRow) {
		this.tableNameAddRow = tableNameAddRow;
	}

	public String getAddRowField() {
		return addRowField;
	}

	public void setAddRowField(String addRowField) {
		this.addRowField = addRowField;
	}

	public void setSubmitAdapterId(String submitAdapterId) {
		this.submitAdapterId = submitAdapterId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getViewAdapterId() {
		return viewAdapterId;
	}

	public void setViewAdapterId(String viewAdapterId) {
		this.viewAdapterId = viewAdapterId;
	}

	public HashMap<String, DotFormElement> getFormElements() {
		return formElements;
	}

	public void setFormElements(HashMap<String, DotFormElement> formElements) {
		this.formElements = formElements;
	}

	public void setStructureId(int id) {
		this.jsonStructureId = id;
	}

	public String getExtendedPropertyForm() {
		return extendedPropertyForm;
	}

	public void setExtendedPropertyForm(String extendedPropertyForm) {
		this.extendedPropertyForm = extendedPropertyForm;
	}
	
	/**
	 * Method to handle tag on request such as AddRowColumn, tableName ...
	 */
	private void initTagOnRequest(DotForm dotFrm){
		String exProForm = dotFrm.extendedPropertyForm;
		
		// Null and empty strings are treated alike: nothing is parsed, so extendedPropertyMap
		// stays null and the derived fields keep their defaults.
		if(exProForm == null || exProForm.equals("")){
			//do nothing
		}else{
			String addRowColumn = null;
			String tableName = null;
			
			// The map is kept on the form so that other keys can be looked up later through
			// getExtendedPropertyMap. The five lookups below all read from it.
			dotFrm.extendedPropertyMap = XmwUtils.getExtendedPropertyMap(dotFrm.extendedPropertyForm);
			addRowColumn = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "ADD_ROW_COLUMN");
			tableName = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "TABLE_NAME");
			dotFrm.subGroupInfo = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "SUB_GROUP");
			dotFrm.addRowField = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "ADD_ROW_FIELD");
			dotFrm.tableNameAddRow = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "TABLE_NAME_ADD_ROW");
			
			dotFrm.addRowColumn = addRowColumn;
			dotFrm.tableName = tableName;
		}
	}

}
