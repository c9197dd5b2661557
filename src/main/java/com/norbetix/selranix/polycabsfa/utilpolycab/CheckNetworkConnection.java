/*
 * Reports whether Wi-Fi or mobile data is connected, through a static check that takes a Context
 * to reach the connectivity service.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkConnection {
	private Context _context;

	public CheckNetworkConnection(Context aContext) {
		_context = aContext;
	}

	/**
	 * A null context counts as connected, and a missing connectivity service counts as offline.
	 * Only the Wi-Fi and mobile network types are checked, and either one being connected is
	 * enough.
	 */
	public static Boolean NetworkConnection(Context aContext){
		if (aContext == null)
			return true;
		ConnectivityManager mConnectivity = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivity != null) {
			NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo info_mob = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Devices without a mobile or wifi radio report no info for that network type
			if ((info != null && info.getState() == NetworkInfo.State.CONNECTED)
					|| (info_mob != null && info_mob.getState() == NetworkInfo.State.CONNECTED)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}		
		
}
