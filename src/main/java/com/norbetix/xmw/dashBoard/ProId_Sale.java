/*
 * A mutable holder for a product id and two sale figures, productSale and productSaleLast.
 * ShortWord orders instances by productSale, largest first.
 */
package com.norbetix.xmw.dashBoard;

class ProId_Sale {

	String productId;
	float productSale;
	float productSaleLast;
	public void setProductSaleLast(float sale){
		this.productSaleLast=sale;
	}
	public float getProductSaleLast(){
		return productSaleLast;
	}
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public float getProductSale() {
		return productSale;
	}

	public void setProductSale(float productSale) {
		this.productSale = productSale;
	}
	
}
