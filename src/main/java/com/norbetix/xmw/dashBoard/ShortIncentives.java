/*
 * Orders SalesIncentivDataTuple by incentive, largest first. Equal incentives, or a NaN on either
 * side, compare as 0.
 */
package com.norbetix.xmw.dashBoard;

import java.util.Comparator;

class ShortIncentives implements Comparator<SalesIncentivDataTuple> {
	public int compare(SalesIncentivDataTuple lhs,SalesIncentivDataTuple rhs) {
		
	       if (lhs.getIncentive() > rhs.getIncentive())
	           return -1; 
	       else if (lhs.getIncentive() < rhs.getIncentive())
	           return 1; 
	       else
	           return 0; 
	}
}
