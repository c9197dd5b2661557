/*
 * Carries a report submission response, structure id 5, holding a report id, a message and four
 * nested header, table, sub-header and footer structures. toBean reads these from a JSONObject
 * into a new instance, and toJSON writes them back under the same keys. On the way out, each
 * nested structure is passed through JSONDataExchange.convertDSToJSONObject before being put.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPostResponse extends JSONStructureConstant implements JSONStructure,Serializable{

	/**
	 * Fixed at 5 for every instance, because no setter changes it.
	 */
	private int jsonStructureId = 5;
	private String viewReportId = null;
	private String submitMessage = null;
	private HashMap<Object,Object> headerData = null;
	private ArrayList<ArrayList<String>> tableData = null;
	private ArrayList<Object> subHeaderData = null;
	private HashMap<String,Object> footerData = null;
	
	public Object toBean (JSONObject json){
		// The result is a new object and the receiver is untouched, so toBean can be called on any
		// instance as a factory.
		ReportPostResponse reportPostResponse = new ReportPostResponse();
		
		reportPostResponse.viewReportId = (String)JSONDataExchange.toBeanObject(json,"VIEW_REPORT_ID", true);
		reportPostResponse.submitMessage = (String)JSONDataExchange.toBeanObject(json,"SUBMIT_MESSAGE", true);
		// The four nested structures are read with false as the last argument, unlike the two
		// strings, and the generic casts check only the outer class, so a wrong element type shows
		// up only when elements are used.
		reportPostResponse.headerData = (HashMap<Object,Object>)JSONDataExchange.toBeanObject(json,"HEADER_DATA", false);
		reportPostResponse.tableData = (ArrayList<ArrayList<String>>)JSONDataExchange.toBeanObject(json,"TABLE_DATA", false);
		reportPostResponse.subHeaderData = (ArrayList<Object>)JSONDataExchange.toBeanObject(json,"SUB_HEADER_DATA", false);
		reportPostResponse.footerData = (HashMap<String,Object>)JSONDataExchange.toBeanObject(json,"FOOTER_DATA", false);
						
		
		
		return reportPostResponse;
	}
	
	public JSONObject toJSON (){

		JSONObject json = new JSONObject();
		// A JSONException from any put is printed and swallowed, so the caller gets the object
		// with whatever keys were added before the failure.
		try{
			json.put("VIEW_REPORT_ID",this.viewReportId);
			json.put("SUBMIT_MESSAGE",this.submitMessage);
			json.put("HEADER_DATA",JSONDataExchange.convertDSToJSONObject(this.headerData));
			json.put("TABLE_DATA",JSONDataExchange.convertDSToJSONObject(this.tableData));
			json.put("SUB_HEADER_DATA",JSONDataExchange.convertDSToJSONObject(this.subHeaderData));
			json.put("FOOTER_DATA",JSONDataExchange.convertDSToJSONObject(this.footerData));

		}catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getViewReportId() {
		return viewReportId;
	}

	public void setViewReportId(String viewReportId) {
		this.viewReportId = viewReportId;
	}

	/**
	 * getMessage and setMessage read and write submitMessage, which travels under the
	 * SUBMIT_MESSAGE key.
	 */
	public String getMessage() {
		return submitMessage;
	}

	public void setMessage(String message) {
		this.submitMessage = message;
	}

	/**
	 * @return the headerData
	 */
	public HashMap<Object, Object> getHeaderData() {
		return headerData;
	}

	/**
	 * @param headerData the headerData to set
	 */
	public void setHeaderData(HashMap<Object, Object> headerData) {
		this.headerData = headerData;
	}

	/**
	 * @return the tableData
	 */
	public ArrayList<ArrayList<String>> getTableData() {
		return tableData;
	}

	/**
	 * @param tableData the tableData to set
	 */
	public void setTableData(ArrayList<ArrayList<String>> tableData) {
		this.tableData = tableData;
	}

	/**
	 * @return the subHeaderData
	 */
	public ArrayList<Object> getSubHeaderData() {
		return subHeaderData;
	}

	/**
	 * @param subHeaderData the subHeaderData to set
	 */
	public void setSubHeaderData(ArrayList<Object> subHeaderData) {
		this.subHeaderData = subHeaderData;
	}

	/**
	 * @return the footerData
	 */
	public HashMap<String, Object> getFooterData() {
		return footerData;
	}

	/**
	 * @param footerData the footerData to set
	 */
	public void setFooterData(HashMap<String, Object> footerData) {
		this.footerData = footerData;
	}

	
}
