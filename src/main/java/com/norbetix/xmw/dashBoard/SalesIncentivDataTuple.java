/*
 * A mutable holder for one row of sales and incentive figures: four float amounts, three strings,
 * a targetSet flag and a JSON object of product-wise data. ShortIncentives sorts instances by
 * incentive, largest first.
 */
package com.norbetix.xmw.dashBoard;

import org.json.JSONObject;

class SalesIncentivDataTuple {
	float incentive,sale,target,possibleIncentives;
	public float getPossibleIncentives() {
		return possibleIncentives;
	}
	public void setPossibleIncentives(float possibleIncentives) {
		this.possibleIncentives = possibleIncentives;
	}
	String div_Name,rebaitNo,totalUnits;
	/**
	 * targetSet is false, and each float is 0, until its setter is called.
	 */
	boolean targetSet;
	public String getRebaitNo() {
		return rebaitNo;
	}
	public void setRebaitNo(String string) {
		this.rebaitNo = string;
	}
	public float getTarget() {
		return target;
	}
	public void setTarget(float target) {
		this.target = target;
	}
	public float getIncentive() {
		return incentive;
	}
	public void setIncentive(float incentive) {
		this.incentive = incentive;
	}
	public float getSale() {
		return sale;
	}
	public void setSale(float sale) {
		this.sale = sale;
	}
	public String getDiv_Name() {
		return div_Name;
	}
	public void setDiv_Name(String div_Name) {
		this.div_Name = div_Name;
	}
	public boolean getTargetSet() {
		return targetSet;
	}
	public void setTargetSet(boolean targetSet) {
		this.targetSet = targetSet;
	}
	JSONObject productWiseData;

	public JSONObject getProductWiseData() {
		return productWiseData;
	}
	/**
	 * Stores the given JSONObject itself, so later changes to it show through getProductWiseData.
	 */
	public void setProductWiseData(JSONObject productWiseJson) {
		this.productWiseData = productWiseJson;
	}
	public void setTotalUnits(String totalUnits) {
		this.totalUnits = totalUnits;
	}
	public String getTotalUnits(){
		return totalUnits;
	}
	
}
