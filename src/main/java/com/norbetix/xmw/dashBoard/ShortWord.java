/*
 * Orders ProId_Sale by productSale, largest first. Ties and NaN values return 0.
 */
package com.norbetix.xmw.dashBoard;

import java.util.Comparator;

class ShortWord implements Comparator<ProId_Sale> {
		public int compare(ProId_Sale lhs,ProId_Sale rhs) {
		
	       if (lhs.getProductSale() > rhs.getProductSale())
	           return -1; 
	       else if (lhs.getProductSale() < rhs.getProductSale())
	           return 1; 
	       else
	           return 0; 
	}
}
