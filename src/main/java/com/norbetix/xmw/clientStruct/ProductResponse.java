/*
 * Holds a product list response with structure id 303 and maps it to and from JSON. toBean builds
 * a new instance from MODULE_ID and PRODUCT_LIST, and toJSON writes back only PRODUCT_LIST.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the product response.
 *
 */
public class ProductResponse extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * Returned by getJsonStructureId and never changed, since no setter exists.
	 */
	private int jsonStructureId = 303;
	private String moduleId = null;
	private String sessionDetail = null;
	private String userId = null;
	ArrayList productList = null;
	
	

	
	/**
	 * Converts the json object to the bean object 
	 *  
	 */
	public Object toBean (JSONObject json) throws JSONException {
		
		// toBean fills a fresh instance and leaves the receiver alone, so sessionDetail and userId
		// stay null in the result.
		ProductResponse productResponse = new ProductResponse();
		
		productResponse.moduleId = (String)JSONDataExchange.toBeanObject(json,"MODULE_ID", true);
		productResponse.productList = (ArrayList)JSONDataExchange.toBeanObject(json,"PRODUCT_LIST", false);
					
	
		return productResponse;
	}
	
	/**
	 * Converts the  bean object to json object.
	 * @return JSONObject.
	 */
	public JSONObject toJSON() throws JSONException {
			

			
			JSONObject json = new JSONObject();
			
			// A JSONException from put is not caught here but reaches the caller, as the throws
			// clause declares.
			json.put("PRODUCT_LIST",JSONDataExchange.convertDSToJSONObject(productList));
			
		
			return json;
	
	}

	public ArrayList getProductList() {
		return productList;
	}

	

	/**
	 * @return the jsonStructureId
	 */
	public int getJsonStructureId() {
		return jsonStructureId;
	}


	
	
		
}
