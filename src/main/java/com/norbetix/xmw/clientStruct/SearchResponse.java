package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the search response.
 *
 */
public class SearchResponse extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * Default id 9. setJsonStructureId can change it on one instance, but toBean always builds a
	 * new object that carries 9.
	 */
	private int jsonStructureId = 9;
	private String searchMessage = null;
	private String searchDataForSubmit = null;
	private ArrayList<String> searchHeaderDetail = null;
	private ArrayList<String> searchDataForDisplay = null;
	/**
	 * Rows of cells. toJSON passes the nested lists whole to convertDSToJSONObject.
	 */
	private ArrayList<ArrayList<String>>searchRecord = null;
	
	/**
	 * @return the jsonStructureId
	 */
	public int getJsonStructureId() {
		return jsonStructureId;
	}
	
	/**
	 * Converts the json object to the bean object 
	 *  
	 */
	public Object toBean (JSONObject json){
		
		SearchResponse searchResponseObject = new SearchResponse();
		
		// The keys read here must stay identical to those written in toJSON, or values are lost on
		// a round trip.
		searchResponseObject.searchMessage = (String)JSONDataExchange.toBeanObject(json,"SEARCH_MESSAGE", true); 
		// Raw ArrayList casts check only the list type. A list holding non-String elements passes
		// here and fails with ClassCastException when an element is read as a String.
		searchResponseObject.searchHeaderDetail = (ArrayList)JSONDataExchange.toBeanObject(json,"SEARCH_HEADER_DETAIL", false);
		searchResponseObject.searchDataForSubmit = (String)JSONDataExchange.toBeanObject(json,"SEARCH_DATA_FOR_SUBMIT", true); 
		searchResponseObject.searchDataForDisplay = (ArrayList)JSONDataExchange.toBeanObject(json,"SEARCH_DATA_FOR_DISPLAY", false);
		// SEARCH_RECORD is cast to a list of lists. An inner element that is not a list fails only
		// when it is read as ArrayList<String>.
		searchResponseObject.searchRecord = (ArrayList)JSONDataExchange.toBeanObject(json,"SEARCH_RECORD", false);
		
		return searchResponseObject;
	}
	
	/**
	 * Converts the  bean object to json object.
	 * @return JSONObject.
	 */
	public JSONObject toJSON (){
	
		JSONObject json = new JSONObject();
		// Only JSONException is caught and printed. The keys already put stay in the returned
		// object.
		try {
			// A null searchMessage or searchDataForSubmit makes org.json drop that key from the
			// output.
			json.put("SEARCH_MESSAGE",this.searchMessage);
			json.put("SEARCH_HEADER_DETAIL",JSONDataExchange.convertDSToJSONObject(this.searchHeaderDetail));
			json.put("SEARCH_DATA_FOR_SUBMIT",this.searchDataForSubmit);
			json.put("SEARCH_DATA_FOR_DISPLAY",JSONDataExchange.convertDSToJSONObject(this.searchDataForDisplay));
			json.put("SEARCH_RECORD",JSONDataExchange.convertDSToJSONObject(this.searchRecord));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @return the searchMessage
	 */
	public String getSearchMessage() {
		return searchMessage;
	}

	/**
	 * @param searchMessage the searchMessage to set
	 */
	public void setSearchMessage(String searchMessage) {
		this.searchMessage = searchMessage;
	}

	/**
	 * @return the searchHeaderDetail
	 */
	public ArrayList<String> getSearchHeaderDetail() {
		return searchHeaderDetail;
	}

	/**
	 * @param searchHeaderDetail the searchHeaderDetail to set
	 */
	public void setSearchHeaderDetail(ArrayList<String> searchHeaderDetail) {
		this.searchHeaderDetail = searchHeaderDetail;
	}

	/**
	 * @return the searchDataForSubmit
	 */
	public String getSearchDataForSubmit() {
		return searchDataForSubmit;
	}

	/**
	 * @param searchDataForSubmit the searchDataForSubmit to set
	 */
	public void setSearchDataForSubmit(String searchDataForSubmit) {
		this.searchDataForSubmit = searchDataForSubmit;
	}

	/**
	 * @return the searchDataForDisplay
	 */
	public ArrayList<String> getSearchDataForDisplay() {
		return searchDataForDisplay;
	}

	/**
	 * @param searchDataForDisplay the searchDataForDisplay to set
	 */
	public void setSearchDataForDisplay(ArrayList<String> searchDataForDisplay) {
		this.searchDataForDisplay = searchDataForDisplay;
	}

	/**
	 * @return the searchRecord
	 */
	public ArrayList<ArrayList<String>> getSearchRecord() {
		return searchRecord;
	}

	/**
	 * @param searchRecord the searchRecord to set
	 */
	public void setSearchRecord(ArrayList<ArrayList<String>> searchRecord) {
		this.searchRecord = searchRecord;
	}

	/**
	 * @param jsonStructureId the jsonStructureId to set
	 */
	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}	
	
	
}
