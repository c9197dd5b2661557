/*
 * Holds shared app settings: mutable text and component sizes, utility objects created once when
 * the class loads, fixed keys and codes, and two factories that pick the fragment to show for a
 * form or report. Each factory asks the ClientVariable of the current module for a registered
 * class name, falls back to a default view class, and passes its inputs to the fragment in a
 * Bundle. Both therefore need ClientVariable.init to have run at least once before they are
 * called.
 */
package com.norbetix.xmw.constants;

import android.os.Bundle;
import android.util.Log;

import com.norbetix.selranix.polycabsfa.verticallayout.ComponentDraw2;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.handler.NetworkUtilites;
import com.norbetix.xmw.util.DotFormPostUtil;
import com.norbetix.xmw.util.LoginRequestProcessUtil;
import com.norbetix.xmw.util.XmwUtils;

import java.util.HashMap;

public class ClientConstants {
	
	/**
	 * Sizes are plain static fields, not final, so any code can change them at run time and every
	 * later reader sees the new value.
	 */
	public static int THEME = 1;
	public static int COMPONENT_HEIGHT = 1;
	public static int COMPONENT_WIDTH = 1;
	public static int COMPONENT_HEIGHT_SMALL = 1;
	public static int COMPONENT_HEIGHT_LARGE = 1;
	public static int COMPONENT_ROW_TEXT_HEIGHT = 13;
	public static int COMPONENT_TEXT_HEIGHT = 16;
	public static int COMPONENT_TEXT_HEIGHT_LARGE = 16;
	public static int COMPONENT_TEXT_HEIGHT_SMALL_ATTENDANCE_REPORT = 14;
	public static int COMPONENT_TEXT_HEIGHT_SMALL = 12;
	public static boolean isNotificationsButtonShown = true;
	
	//global object
	public static final XmwUtils XMW_UTIL = new XmwUtils();
	/**
	 * Like XMW_UTIL above, these are made once when the class first loads and are shared by every
	 * caller.
	 */
	public static final NetworkUtilites NETWORK_UTIL = new NetworkUtilites();
	public static final LoginRequestProcessUtil LOGIN_REQUEST_PROCESS_UTIL = new LoginRequestProcessUtil();
	public static final ComponentDraw2 COMPONET_DRAW = new ComponentDraw2();
	public static final DotFormPostUtil DOT_FORM_POST_UTIL = new DotFormPostUtil();
	
	
	//GENERAL SECTION
	public static final String MOBILET_ID_DEFAULT = "xmwpcdealer";
	public static final String LANGUAGE_DEFAULT = "en";
	public static final boolean IS_SUPPORT_MULTI_LANG = false;
	public static final boolean SHOW_TABULAR_ORDER_FEEDBACK=true;

	// sorting type
	public static final int SORT_AS_INTEGER = 1;
	public static final int SORT_AS_STRING = 2;


	
	//common time period
	public static final int YTD = 2;	// year to date
	public static final int MTD = 3;	// Month to date

	// Database
	public static final String DB_NAME = "xmwcs.db";
	
	//storage keys
	public static final String STORAGE_CLIENT_ID ="XmwClient";
	public static final String STORAGE_MAX_DOC_ID = "MAX_DOC_ID";
	public static final String STORAGE_KEY_XML = "XML_";
	public static final String STORAGE_KEY_MASTER = "MASTER_";
	public static final String STORAGE_DATA_MAP = "DATA_MAP";
	public static final String STORAGE_DATA_UPDATE_TRACKER_MAP = "DATA_UPDATE";
	
	//report submit button action parameter
	public static final int SAVE_TO_PDF = 0;
	public static final int E_MAIL = 1;

	
	// Dynamical Fragment
	static public XMWFragment getClassNameForReport(String _formID, DotFormPost _dotFormPost, final HashMap _forwardedDataDisplay,
			final HashMap _forwardedDataPost, ReportPostResponse  _reportPostResponse, XMWActivity activity) {
		XMWFragment fragmentInstance = null;
		
		String reportID = _formID;
		Log.e("ClientCon Report", "formId = " + reportID);
		// With no module initialised, currentModuleContext throws on the empty stack, so this call
		// fails before any fragment is made.
		String activityClass= ClientVariable.getInstance(ClientVariable.currentModuleContext()).
				fragmentStringForReport(reportID);
		Log.e("ClientCon-getNForReport", "activityClass = " + activityClass);
		// The created fragment receives its inputs as arguments under these four keys.
		Bundle bundle= new Bundle();
		bundle.putSerializable("dotFormPost", _dotFormPost);
		bundle.putSerializable("forwardedDataDisplay", _forwardedDataDisplay);
		bundle.putSerializable("forwardedDataPost", _forwardedDataPost);
		
		bundle.putSerializable("reportPostResponse", _reportPostResponse);
		
		// A report id with no registered class falls back to the generic report list view.
		if (activityClass == null) {
			Log.e("ClientConstant Report", "activity class null");
			activityClass = "com.norbetix.xmw.viewDraw.SimpleDotReportListView";
		}
		// The result is cast to XMWFragment, so the named class must extend it.
		fragmentInstance =(XMWFragment ) XMWFragment.instantiate(activity, activityClass, bundle);
		
		return fragmentInstance;
	}
	
	/**
	 * Same lookup as the report factory, but against the form registry, with the button data
	 * stored under buttonAttachData and a generic form view as the fallback.
	 */
	static public XMWFragment getClassNameForForm(String _formID, DotFormPost _dotFormPost, HashMap<String, Object> _dataForNextScreenDisplay,
			HashMap<String, Object> _dataForNextScreenPost, HashMap<String, Object> _valueDotFormDisplay, XMWActivity activity) {
		XMWFragment fragmentInstance = null;
		
		String formId = _formID;
		Log.e("ClientCon Form", "formId = " + formId);
		String activityClass= ClientVariable.getInstance(ClientVariable.currentModuleContext()).fragmentStringForForm(formId);
		Log.e("ClientConstants", "activityClass = " + activityClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dotFormPost",_dotFormPost);
		bundle.putSerializable("dataForNextScreenDisplay",_dataForNextScreenDisplay);
		bundle.putSerializable("dataForNextScreenPost", _dataForNextScreenPost);
		bundle.putSerializable("buttonAttachData", _valueDotFormDisplay);
		
		if (activityClass == null) {
			Log.e("ClientConstant Form", "activity class null");
			activityClass= "com.norbetix.xmw.viewDraw.SimpleDotForm";
		}
		fragmentInstance  = (XMWFragment ) XMWFragment.instantiate(activity, activityClass, bundle);
		return fragmentInstance;
	}
}
