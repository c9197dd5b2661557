/*
 * Asks the server whether the installed app needs an update and forwards the verdict to the
 * caller's handler. The constructor parses versionName into the static MAJOR_VERSION and
 * MINOR_VERSION and immediately posts app id, device type and version to the appControl URL. The
 * reply arrives on the inner handler, which compares the server's versions against those statics
 * before sending one message to myHandler.
 */
package com.norbetix.xmw.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.xmw.clientStruct.UpdateAppVersion;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;

import java.util.HashMap;

public class InitRequest {
	
	XMWActivity activity;
	
	String initUrl =  XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/appControl";
	
	String appVersion;
	
	/**
	 * These are static, so every new instance overwrites them; the defaults of 1 remain only if
	 * the package lookup fails.
	 */
	public static int MAJOR_VERSION = 1;
	public static int MINOR_VERSION = 1;
	
	Handler myHandler;
	
	/**
	 * The handler field is created with Handler() during field initialisation, so the instance
	 * must be constructed on a thread that has a Looper.
	 */
	public InitRequest(XMWActivity activity, Handler myHandler){
		this.activity = activity;
		this.myHandler = myHandler;
		try {
			appVersion  = activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
			// The first two dot-separated parts of versionName are the major and minor version:
			// "2.5" and "2.5.1" give 2 and 5, and "2" gives 2 and 0. Each part must be an integer,
			// or Integer.valueOf throws NumberFormatException, which this catch does not cover.
			String[] versionParts = appVersion.split("\\.");
			MAJOR_VERSION =  Integer.valueOf(versionParts[0]);
			MINOR_VERSION =  versionParts.length > 1 ? Integer.valueOf(versionParts[1]) : 0;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Constructing an instance is enough to start the network request.
		startInit();
		
	}
	
	private void startInit(){
				try {
					HashMap<String, String> DataMap = new HashMap<String, String>();
					DataMap.put("APP_ID", "1");
					DataMap.put("DEVICE_TYPE", "Android");
					DataMap.put("APP_VERSION", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
	
					// Field initialisers run before the constructor body, so the handler is
					// already non-null here.
					ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_UPDATE_APP_VERSION", DataMap, activity, initUrl, handler);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	}
	
	 // what: 0 = required update, 1 = optional update, 2 = no update
	 Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				UpdateAppVersion updateAppVersion = null;
				try {
					
					// msg.obj is cast to NetworkHelperImpl and its response data to
					// UpdateAppVersion; a cast failure or null falls to the catch and is reported
					// as no update.
					NetworkHelperImpl networkHelper = (NetworkHelperImpl) msg.obj;

					updateAppVersion = (UpdateAppVersion) networkHelper.getResponseData();
					
					
					Log.v("Debug", "Recieved Version: "+updateAppVersion.getDownloadUrl());
					
					Message msg1;
                    // A forced update is reported as required whatever the version numbers are.
                    if(updateAppVersion.getForceUpdate() == 1){
                    	msg1 = new Message();
                    	msg1.what = 0;
                    	msg1.obj = updateAppVersion;
                    	myHandler.sendMessage(msg1);
                    }else{
                    	// With 2.5 installed, a server version of 3.0 gives a required update, 2.6
                    	// gives an optional one, and 2.5 or 1.9 gives none.
                    	if(updateAppVersion.getMajorVersion() > MAJOR_VERSION){
                    		msg1 = new Message();
	                    	msg1.what = 0;
	                    	msg1.obj = updateAppVersion;
	                    	myHandler.sendMessage(msg1);
                    	}else if(updateAppVersion.getMajorVersion() == MAJOR_VERSION){
                    		if(updateAppVersion.getMinorVersion() > MINOR_VERSION){
                    			msg1 = new Message();
		                    	msg1.what = 1;
		                    	msg1.obj = updateAppVersion;
		                    	myHandler.sendMessage(msg1);
                    		}else{
                    			myHandler.sendEmptyMessage(2);
                    		}
                    	}else{
                    		myHandler.sendEmptyMessage(2);
                    	}
                    }
                    
                    
				}catch (Exception e) {
					// Any failure while reading the response sends 2, the same as no update.
					myHandler.sendEmptyMessage(2);
				}
			}
		};
}
