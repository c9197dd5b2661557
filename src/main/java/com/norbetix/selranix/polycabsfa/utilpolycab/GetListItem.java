/*
 * Callback that receives a list of strings from its caller.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import java.util.ArrayList;

public interface GetListItem {
	public void getItem(ArrayList<String> aList);
}
