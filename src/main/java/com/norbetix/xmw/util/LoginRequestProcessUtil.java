/*
 * Copies a login response into the ClientVariable singleton of the current module. That covers the
 * response, its master detail, the form and report maps and a merged master data map, followed by
 * the maximum document number. setClientVariables calls makeMasterMap and setMaxDocNumber, and
 * both read values it has stored, so it must set the response first.
 * setClientMasterDetailFromStorage only prints two lines.
 */
package com.norbetix.xmw.util;

import android.app.Activity;

import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.utils.MaxDocNoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LoginRequestProcessUtil {


	/**
	 * Always returns true; exceptions from the calls inside propagate to the caller.
	 */
	public boolean setClientVariables(ClientLoginResponse clientLoginResponse,Activity activity,String userId){
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		if (clientVariable != null) {
			clientVariable.setCLIENT_LOGIN_RESPONSE(clientLoginResponse);
			clientVariable.setCLIENT_MASTERDETAIL(clientLoginResponse.getClientMasterDetail());
			if (clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlMeta() != null) {
				clientVariable.setDOT_FORM_MAP(clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotForms());
				clientVariable.setDOT_REPORT_MAP(clientVariable.getCLIENT_MASTERDETAIL().getDotClientXmlMeta().getDotReports());
			}
			if (clientVariable.getCLIENT_MASTERDETAIL().getMasterData() != null) {
				// makeMasterMap reads the master detail back from the singleton, so it has to be
				// stored first.
				clientVariable.setCLIENT_APP_MASTER_DATA(makeMasterMap(userId));
			}
		}
		
		// Set the Maximum doc Number
		setMaxDocNumber(activity);
		
		setClientMasterDetailFromStorage();
		return true;
	}

	
	/**
	 * Puts USER_ID into the master data map, then copies every refresh entry over it. A refresh
	 * entry with the same key, including USER_ID, therefore wins.
	 */
	public static HashMap makeMasterMap(String userId) {
		ClientVariable clientVriable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		HashMap mastermap = clientVriable.getCLIENT_MASTERDETAIL().getMasterData();
		HashMap mastermapRefresh = clientVriable.getCLIENT_MASTERDETAIL().getMasterDataRefresh();
		
		mastermap.put("USER_ID", userId);

		final Set key = mastermapRefresh.keySet();
		Iterator itr = key.iterator();
		String mkey = null;
		while (itr.hasNext()) {
			mkey = (String) itr.next();
			mastermap.put(mkey,mastermapRefresh.get(mkey));
		}
		
		return mastermap;
	}
	
	/**
	 * The larger of the server and local numbers is used, and the server number is incremented
	 * only when MaxDocNoUtils returns -1. With a server value of 40: local 55 gives 55, local 30
	 * keeps 40, and -1 gives 41.
	 */
	public void setMaxDocNumber( Activity activity) {
		int maxDocLocal = -1;
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		clientVariable.setMAX_DOC_ID_CREATED(clientVariable.getCLIENT_LOGIN_RESPONSE().getMaxUserDocNumber());
		maxDocLocal = new MaxDocNoUtils(activity).getMaxDocNo(clientVariable.getCLIENT_USER_LOGIN().getUserName());
		System.out.println("maxDocLocal:===> "+maxDocLocal);
		if(maxDocLocal != -1){
			if(maxDocLocal > clientVariable.getMAX_DOC_ID_CREATED()){
				clientVariable.setMAX_DOC_ID_CREATED(maxDocLocal);
			}
		}else{
			clientVariable.setMAX_DOC_ID_CREATED(clientVariable.getMAX_DOC_ID_CREATED()+1);
		}
		System.out.println("maxDocLocal Number:===> "+clientVariable.getMAX_DOC_ID_CREATED());
		
	}
	
	/**
	 * Sets nothing; it only prints a fixed name suffix.
	 */
	public static void setClientMasterDetailFromStorage() {
		String namePostFix = "xmwpcdealer_en";
		System.out.println("In the client Login Respose for getting Module Storage Data 0000000000: ===> "+ "xmwpcdealer");
		System.out.println("namePostFix  for getting Storage Data"+namePostFix);
	}
	
}
