/*
 * Keeps one state holder per module id, holding login, master, form and report data plus custom
 * fragment class names. init registers an id once and moves it to the end of moduleContextStack,
 * whose last entry is the current module; getInstance(id) then finds its holder, and
 * ClientConstants uses the fragment maps to choose views. A separate default holder is set only
 * when init is asked to set it.
 */
package com.norbetix.xmw.constants;

import android.util.Log;

import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.ClientMasterDetail;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.componentDraw.DotFormDraw;

import java.util.ArrayList;
import java.util.HashMap;

public class ClientVariable {

	/**
	 * Module ids in activation order without duplicates, most recent last; final, so it is never
	 * null.
	 */
	public final static ArrayList<String> moduleContextStack = new ArrayList<String>();
	//MultiModule
	public static HashMap INSTANCE_MAP = null;
	/**
	 * Stays null until an init call passes true, and clear does not reset it.
	 */
	static  ClientVariable DEFAULT_INSTANCE = null;

	ClientLoginResponse CLIENT_LOGIN_RESPONSE = null;
	ClientMasterDetail CLIENT_MASTERDETAIL = null;
	HashMap CLIENT_APP_MASTER_DATA = null; //application_meta
	HashMap DOT_FORM_MAP = null; //Form meta data
	HashMap DOT_REPORT_MAP = null;
	DotFormDraw DOT_FORM_DRAW = null;
	int MAX_DOC_ID_CREATED = 0;
	ClientUserLogin CLIENT_USER_LOGIN = null;
	
	// custom fragment class names by form / report id
	HashMap<String, String> m_CustomFormFragmentMap = null;
	HashMap<String, String> m_CustomReportFragmentMap = null;

	/**
	 * Only the two fragment registries are created; every data field starts null or zero.
	 */
	public ClientVariable (){
		Log.e("ClientVariable", "ClientVariable");
		m_CustomFormFragmentMap = new HashMap<String, String>();
		m_CustomReportFragmentMap = new HashMap<String, String>();
	}

	/**
	 * Returns the last pushed id; an empty stack makes get(-1) throw IndexOutOfBoundsException,
	 * since the null check never fails. With stack [A, B], the result is B.
	 */
	public static String currentModuleContext() {
		String toret = "";
		if(ClientVariable.moduleContextStack != null) {
			for(int i = 0; i <   ClientVariable.moduleContextStack.size(); i++) {
				Log.v("Debug", "moduleContextStack i:"+i + "  =  " + ClientVariable.moduleContextStack.get(i));
			}
			toret = ClientVariable.moduleContextStack.get(ClientVariable.moduleContextStack.size() -1 );
		}
		return toret;
	}

	/**
	 * Returns null when no init has happened yet or the id was never registered, so callers must
	 * check the result or have called init first.
	 */
	public static ClientVariable getInstance(String cartID) {
		if(ClientVariable.INSTANCE_MAP != null && ClientVariable.INSTANCE_MAP.get(cartID) != null) {
			ClientVariable v = (ClientVariable) ClientVariable.INSTANCE_MAP.get(cartID);
			return v;
		}
		return null;
	}

	/**
	 * Empties the registry and the stack together, but only when the registry exists;
	 * DEFAULT_INSTANCE keeps its old holder.
	 */
	public static void clear() {
		if(ClientVariable.INSTANCE_MAP != null) { 
			try {
				ClientVariable.INSTANCE_MAP.clear();
				ClientVariable.moduleContextStack.clear();
			}catch(Exception e){ }
		}
	}

	public static ClientVariable getInstance() {
		return ClientVariable.DEFAULT_INSTANCE;
	}

	/**
	 * Re-initializing a known id keeps the stored instance, and that stored instance becomes
	 * DEFAULT_INSTANCE when requested.
	 */
	public static void init(String cartID, boolean setDefaultInstance) {

		// A new holder is always built, but it is kept only for an id not yet in the map.
		ClientVariable v = new ClientVariable();

		if(ClientVariable.INSTANCE_MAP == null){
			ClientVariable.INSTANCE_MAP = new HashMap();
		}

		if(ClientVariable.INSTANCE_MAP.containsKey(cartID) == false){
			ClientVariable.INSTANCE_MAP.put(cartID, v);
		}

		// Removing before adding moves the id to the end, so with stack [A, B], init(A) gives [B,
		// A] and A becomes current.
		if( ClientVariable.moduleContextStack.contains(cartID) ) {
			ClientVariable.moduleContextStack.remove(cartID);
		}
		ClientVariable.moduleContextStack.add(cartID);

		if(setDefaultInstance == true) {					
			ClientVariable.DEFAULT_INSTANCE = (ClientVariable) ClientVariable.INSTANCE_MAP.get(cartID);
		}

	}


	public ClientLoginResponse getCLIENT_LOGIN_RESPONSE() {
		return CLIENT_LOGIN_RESPONSE;
	}

	public void setCLIENT_LOGIN_RESPONSE(ClientLoginResponse cLIENT_LOGIN_RESPONSE) {
		CLIENT_LOGIN_RESPONSE = cLIENT_LOGIN_RESPONSE;
	}

	public ClientMasterDetail getCLIENT_MASTERDETAIL() {
		return CLIENT_MASTERDETAIL;
	}

	public void setCLIENT_MASTERDETAIL(ClientMasterDetail cLIENT_MASTERDETAIL) {
		CLIENT_MASTERDETAIL = cLIENT_MASTERDETAIL;
	}

	public HashMap getCLIENT_APP_MASTER_DATA() {
		return CLIENT_APP_MASTER_DATA;
	}

	public void setCLIENT_APP_MASTER_DATA(HashMap cLIENT_APP_MASTER_DATA) {
		CLIENT_APP_MASTER_DATA = cLIENT_APP_MASTER_DATA;
	}

	public HashMap getDOT_FORM_MAP() {
		return DOT_FORM_MAP;
	}

	public void setDOT_FORM_MAP(HashMap dOT_FORM_MAP) {
		DOT_FORM_MAP = dOT_FORM_MAP;
	}

	public HashMap getDOT_REPORT_MAP() {
		return DOT_REPORT_MAP;
	}

	public void setDOT_REPORT_MAP(HashMap dOT_REPORT_MAP) {
		DOT_REPORT_MAP = dOT_REPORT_MAP;
	}

	public DotFormDraw getDOT_FORM_DRAW() {
		return DOT_FORM_DRAW;
	}

	public void setDOT_FORM_DRAW(DotFormDraw dOT_FORM_DRAW) {
		DOT_FORM_DRAW = dOT_FORM_DRAW;
	}

	public int getMAX_DOC_ID_CREATED() {
		return MAX_DOC_ID_CREATED;
	}

	public void setMAX_DOC_ID_CREATED(int mAX_DOC_ID_CREATED) {
		MAX_DOC_ID_CREATED = mAX_DOC_ID_CREATED;
	}

	public ClientUserLogin getCLIENT_USER_LOGIN() {
		return CLIENT_USER_LOGIN;
	}

	public void setCLIENT_USER_LOGIN(ClientUserLogin cLIENT_USER_LOGIN) {
		CLIENT_USER_LOGIN = cLIENT_USER_LOGIN;
	}
	
	//registration of custom form and report fragments
	public void registerFormFragment(String formId, String className){
		Log.e("ClientVariable", "before registerFormFragmeput in map");
		// A second registration for the same form id replaces the earlier class name.
		m_CustomFormFragmentMap.put(formId, className);
		Log.e("ClientVariable", "after registerFormFragmeput in map");
	}
	
	public void registerReportFragment(String formId, String className){
		Log.e("ClientVariable", "before registerReportFragmeput in map");
		m_CustomReportFragmentMap.put(formId, className);
		Log.e("ClientVariable", "after registerReportFragmeput in map");
	}
	
	/**
	 * Null means no custom class is registered, and ClientConstants then uses its default form
	 * view.
	 */
	public String fragmentStringForForm(String formId){
		String className = m_CustomFormFragmentMap.get(formId);
		Log.e("ClientVariable", "className = " + className);
		if(className != null)
			return className;
		return null;
	}
	public String fragmentStringForReport(String formId){
		String className = m_CustomReportFragmentMap.get(formId);
		Log.e("ClientVariable", "className = " + className);
		if(className != null)
			return className;
		return null;
	}
}
