/*
 * Turns user taps and network replies for a screen hosted by an XMWActivity into navigation. The
 * public Handler reads network replies for login and forgot-password calls; a successful login
 * stores session data and a token, registers for push messages, then opens the dashboard or the
 * change-password screen. The public click listener reads FORM_TYPE from the attached map to open
 * forms, reports, a browser, an email composer, a logout dialog or a recent-records table, most of
 * them as fragments stacked into menu_detail_container. The login path reads singleTon, which only
 * the two three-argument constructors assign.
 */
package com.norbetix.xmw.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.activities.TermsConditions;
import com.norbetix.selranix.polycabsfa.fragments.Feedback_V2;
import com.norbetix.selranix.polycabsfa.fragments.ManageSubUserEnterPassword;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.sql.RecentRequestDB;
import com.norbetix.xmw.viewDraw.AddRowDotForm;
import com.norbetix.xmw.viewDraw.ChangePasswordFragmentActivity;
import com.norbetix.xmw.viewDraw.MenuScreen;
import com.norbetix.xmw.viewDraw.RecentRecordsScreen;
import com.norbetix.xmw.viewDraw.ServerUtilities;
import com.norbetix.xmw.viewDraw.SimpleDotReport;
import com.google.android.gcm.GCMRegistrar;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XmwElementEventHandler {


	/**
	 * Process-wide holder that receives the chat role and dealer name during login; the
	 * one-argument constructor leaves this null.
	 */
	SingleTon singleTon;
	/**
	 * Read by handleButtonClick as a HashMap holding FORM_TYPE and FORM_ID.
	 */
	Object attachData;
	/**
	 * Passed to setClientVariables when a login reply succeeds.
	 */
	String userId = "";
	XMWActivity activity;
	boolean isMainMenu=false;
	public XmwElementEventHandler(XMWActivity activity) {
		this.activity = activity;
	}
	
	public XmwElementEventHandler(XMWActivity activity, Object attachData,
			String userId) {
		this.activity = activity;
		this.attachData = attachData;
		this.userId = userId;
		singleTon=SingleTon.getInstance();
	}

	public XmwElementEventHandler(XMWActivity activity, Object attachData,
			boolean isMainMenu) {
		this.activity = activity;
		this.attachData = attachData;
		this.isMainMenu = isMainMenu;
		singleTon=SingleTon.getInstance();
	}
	
	/**
	 * Returns the text after the first occurrence of key, up to the next '$', trimmed and with one
	 * leading ':' dropped. For "ERROR_TYPE:E$ERROR_MSG: Bad pwd$" and key "ERROR_MSG", the tail ":
	 * Bad pwd$" is cut to ": Bad pwd" and becomes " Bad pwd". The space stays because trimming
	 * runs before the colon is removed. A missing key gives "".
	 */
	private String getValueFromKeyInMsg(String message, String key){
		int startPos = message.indexOf(key);
		if(startPos != -1) {
			String valueStr  = message.substring(startPos+key.length());
			int endPos       = valueStr.indexOf("$");
			if(endPos != -1)
				valueStr = valueStr.substring(0, endPos);
			valueStr = valueStr.trim();
			if(valueStr.startsWith(":"))
				valueStr = valueStr.substring(1);
			return valueStr;
		}
		return "";
	}

	/**
	 * Receives network replies: what 0 (failure) is ignored, and what 1 carries a
	 * NetworkHelperImpl in obj. Any exception thrown inside, such as a cast or missing map entry,
	 * is printed and the reply is dropped.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

					case 0 : // Failure During Network Access

						break;

					case 1 : // Success During Network Access
						NetworkHelperImpl response = (NetworkHelperImpl) msg.obj;

						// A FAIL status stops here with a dialog, so neither call name below is
						// examined.
						if (response.getStatus().equalsIgnoreCase("FAIL")) {

							XMWDialog alert= new XMWDialog(activity);

							DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
								}
							};

							String errMsg=response.getMessage();
							// Only the message is shown, so the type fields are not read; a
							// reply without them still gets its dialog.
							errMsg=getValueFromKeyInMsg(errMsg, "ERROR_MSG");
							alert.setMessage(errMsg);
							alert.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
									negativeListener);
							alert.show();
							return;
						} else {
							// The call name chooses how getResponseData is cast; a reply under any
							// other name does nothing.
							if (response.getCallName().equals("FOR_LOGIN")) {
								ClientLoginResponse loginResponse;

								loginResponse = (ClientLoginResponse) response
										.getResponseData();
								// Runs before the status check, so the role is reset even for a
								// rejected login; it also empties the Get_Roles map it reads.
								setChatRole(loginResponse);
								// Status "0" means the login was rejected; the toast shows the
								// server's own message.
								if (loginResponse.getUserLoginStatus().equals("0")) {
									String invalidPwdMessage;
									invalidPwdMessage = activity.getResources().getString(
											R.string.login_failed_message);
									XMWToast.makeText(activity,
											loginResponse.getUserLoginMessage(),
											Toast.LENGTH_LONG).show();
								} else {
									// Only a true result lets the login continue; otherwise the
									// server message is shown as a toast.
									boolean status = ClientConstants.LOGIN_REQUEST_PROCESS_UTIL
											.setClientVariables(loginResponse, activity,
													userId);

									if (status) {
										// Runs before the ClientVariable instance is read further
										// down for the menu.
										ClientVariable
												.init("xmwpcdealer",
														false);
										// Password state "1" sends the user to the change-password
										// screen instead of the dashboard. The login activity is
										// finished so Back does not return to it.
										if (loginResponse.getPasswrdState().equals("1")){
											HashMap attachData = new HashMap();
											attachData.put("FORM_ID", "DOT_FORM_1");
											Intent mainIntent= new Intent(activity, ChangePasswordFragmentActivity.class);
											// intent for changing pwd screen
											mainIntent.putExtra("launchType", "changepassword");
											mainIntent.putExtra("attachData", attachData);
											activity.startActivity(mainIntent);
											
											clearLoginCredentials();
									    	activity.finish();
										}else {			 
											
											SharedPreferences prefs = activity
													.getSharedPreferences("LoginDetail",
															Context.MODE_PRIVATE);
											String restoredText = prefs.getString(
													"uname", "");
											String Keep_Signin = prefs.getString(
													"Keep_Signin", "");

											// Reads customer_name from the USER_PROFILE map in the
											// refreshed master data. If USER_PROFILE is missing,
											// the NullPointerException reaches the outer catch and
											// the dashboard is never started.
											String userName = (String) ((HashMap) loginResponse
													.getClientMasterDetail()
													.getMasterDataRefresh().get("USER_PROFILE"))
													.get("customer_name");
											Log.e("XmwElementEventHandler", "name................. = " + userName);
											singleTon.setDealerName(userName);
											String authToken = loginResponse.getAuthToken();

											SharedPrefMedi instance = SharedPrefMedi.getInstance();
											// The token is stored through the application context,
											// and the auto-login flag is set so later launches can
											// skip the login form.
											instance.saveAuthToken(AppController.getContext(),authToken);

											// now, we enable autologin
											instance.saveAutoLoginFlag(activity, true);

											// Finishes every activity in this task before the
											// dashboard starts, so Back cannot reach the login
											// screen; CLEAR_TOP is added to the dashboard intent
											// as well.
											activity.finishAffinity();
											// Main
											// Dashboard
											Intent mainIntent1 = new Intent(
													activity, DashBoardActivity.class);

											mainIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											if (ClientConstants.isNotificationsButtonShown)
												mainIntent1.putExtra("notify", "true");
											// DASHBOARD
											mainIntent1
													.putExtra("launchType", "normal");

											// Menu detail from the login response stored by
											// setClientVariables, handed to sortHashtableKey
											// before the dashboard opens.
											HashMap HASHMAP_MAIN_MENU=ClientVariable
													.getInstance(ClientVariable
															.currentModuleContext())
													.getCLIENT_LOGIN_RESPONSE().getMenuDetail();

											ClientConstants.XMW_UTIL.sortHashtableKey(HASHMAP_MAIN_MENU, 1);

											// Runs before startActivity, so an exception from the
											// registration checks skips the dashboard launch via
											// the outer catch.
											registrationProcess(activity);
											activity.startActivity(mainIntent1);
											activity.finish();
											
											// This should not be accessed
											// once user is authenticated and
											// main menu appears
											clearLoginCredentials();
										}
									} else {
										ClientConstants.XMW_UTIL.showToast(activity,
												loginResponse.getUserLoginMessage());
									}
								}
							} else if (response.getCallName().equals(
									"FOR_FORGOT_PASSWORD")) {
								// Shows the server's submitted message in a dialog.
								DocPostResponse forgotPwdResponse;
								forgotPwdResponse = (DocPostResponse) response
										.getResponseData();
								ClientConstants.XMW_UTIL.showDialog(activity,
										forgotPwdResponse.getSubmittedMessage(),
										false, false, null);
							}
						}

						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Wraps handleButtonClick so that a missing FORM_TYPE or bad FORM_ID only prints a stack trace
	 * instead of crashing the click.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try {
				handleButtonClick();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Holds the push-registration task while it runs; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask = null;

	/**
	 * Sets the chat role to true only if the Get_Roles map has a CHAIRMAN_CHAT key. A null master
	 * detail leaves the role false, and a missing Get_Roles map throws into the caller's catch.
	 * Each entry is removed as it is visited, so the map is empty afterwards and a second call
	 * would find no roles.
	 */
	private void setChatRole(ClientLoginResponse loginResponse)
	{
		singleTon.setChatRole(false);

		Log.e("XmwElementEventHandler", "singleTon.setChatRole1111....." + singleTon.getChatRole());

		if (loginResponse.getClientMasterDetail() != null) {
			Iterator myVeryOwnIterator = null;
			myVeryOwnIterator = ((HashMap) loginResponse.getClientMasterDetail()
					.getMasterDataRefresh().get("Get_Roles")).entrySet()
					.iterator();
			while (myVeryOwnIterator.hasNext()) {
				Map.Entry pairs = (Map.Entry) myVeryOwnIterator.next();

				if (pairs.getKey().equals("CHAIRMAN_CHAT")) {

					singleTon.setChatRole(true);

				}
				Log.e("XmwElementEventHandler", pairs.getKey() + " = "
						+ pairs.getValue());

				myVeryOwnIterator.remove(); // avoids a
				// ConcurrentModificationException
			}

			Log.e("XmwElementEventHandler", "singleTon.setChatRole2222....." + singleTon.getChatRole());
		}
	}

	/**
	 * 
	 * @param HM
	 *            hashmap obtained from the database, contains data for recent
	 *            reports
	 * @param keysInOrder
	 *            order of the keys to be displayed in RecentRecordScreen Table
	 * @return ArrayList containing data and key order for fetching data from
	 *         records
	 */
	private ArrayList getRecentReqTableData(HashMap HM, ArrayList keysInOrder) {
		// Index 0 of the result holds the rows and index 1 the document ids, in the same order.
		// For two stored entries and keysInOrder [A, B], this gives [[a1, b1], [a2, b2]] and [d1,
		// d2]. An empty map gives two empty lists, and a column missing from an entry becomes
		// null.
		ArrayList retLst = new ArrayList();
		ArrayList documentIds = new ArrayList();
		
		ArrayList records = new ArrayList(); // for holding data;

		// HashMap order is not sorted, so rows appear in hash order; the id list stays aligned
		// because both lists are filled in the same pass.
		Iterator entries = HM.keySet().iterator();
		while (entries.hasNext()) {
			String key = (String) entries.next();
			HashMap valueHM = (HashMap) HM.get(key);

			// Get DOCUMENT_ID from HashMap from Database
			documentIds.add((String) valueHM.get("MAX_DOC_ID"));

			// get other values from the hashMap from Database
			// set the values for the order received as second parameter
			ArrayList recRecords = new ArrayList();
			for (int count = 0; count < keysInOrder.size(); count++) {
				// get the Value and add in ArrayList of recRecords
				recRecords.add((String) valueHM.get(keysInOrder.get(count)));
			}
			// add all records in second record
			records.add(recRecords);
		}

		retLst.add(records);
		retLst.add(documentIds);
		return retLst;
	}

	/**
	 * Needs the activity's layout to contain et_password; it is called after finish() because
	 * finish does not tear down the views at once.
	 */
	protected void clearLoginCredentials() {
		((EditText) activity.findViewById(R.id.et_password)).setText("");
	}

	/**
	 * Does nothing when no map is attached. A map without FORM_TYPE throws a NullPointerException,
	 * which clickListener catches, and an unknown FORM_TYPE is ignored.
	 */
	public void handleButtonClick() {
		
		HashMap attachData = (HashMap) this.attachData;
		if (attachData != null) {
			String formType = (String) attachData.get("FORM_TYPE");
			
		// SUBMIT and VIEW take the same route; getFormSubType supplies fresh empty maps and an
		// empty DotFormPost for the nulls.
		if (formType.equals("SUBMIT")||formType.equals("VIEW")) {
				getFormSubType(attachData, null, null, null);
				
			} else if (formType.equals("VIEW_DIRECT")) {
				String viewFormId = (String) attachData.get("FORM_ID");
				// FORM_ID has the form "id$type": "R12$REPORT" gives target id "R12" and type
				// "REPORT". Without a '$', indexOf returns -1 and substring(0, -1) throws, which
				// ends the click.
				final String targetFormId = viewFormId.substring(0, viewFormId
						.indexOf("$"));
				String targetFormType = viewFormId.substring(viewFormId
						.indexOf("$") + 1);

				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(targetFormId);
				dotFormPost.setAdapterType(targetFormType);
				
				// The document id is set to the same value as the adapter id.
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
		        dotFormPost.setDocId(targetFormId);
		
		        // shows the report fragment once the report data arrives
		        Handler reportHandler=new Handler(){
		        	// Only what 1 is handled, so a failed request leaves the screen unchanged.
		        	// commitAllowingStateLoss lets a reply that arrives after the activity saved
		        	// its state still add the fragment.
		        	public void handleMessage(Message msg)
		        	{
		        		if(msg.what==1){
		        			
		        			NetworkHelperImpl response = (NetworkHelperImpl) msg.obj;
						 ReportPostResponse socResponse=(ReportPostResponse)response.getResponseData();
						 
						 XMWFragment fragment=ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(),dotFormPost,new HashMap(),new HashMap(),socResponse,activity);
			    			
								activity.getSupportFragmentManager().beginTransaction()
										.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
										.add(R.id.menu_detail_container, fragment).
										addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
		        			
		        		}
		        		
		        	}
		        	
		        };
		
       // The reply goes to reportHandler, not to the shared handler, so FOR_REPORT never reaches
       // the login branches.
       ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
	                "FOR_REPORT", dotFormPost, activity,XmwcsConstant.SERVICE_URL,reportHandler);

			} else if (formType.equals("VIEW_DIRECT_EDIT")) {
				// Same request and report display as VIEW_DIRECT, with the same "id$type" parsing.
				String viewFormId = (String) attachData.get("FORM_ID");
				String targetFormId = viewFormId.substring(0, viewFormId
						.indexOf("$"));
				String targetFormType = viewFormId.substring(viewFormId
						.indexOf("$") + 1);

				final DotFormPost dotFormPost = new DotFormPost();
				dotFormPost.setAdapterId(targetFormId);
				dotFormPost.setAdapterType(targetFormType);
				dotFormPost.setModuleId(ClientVariable.currentModuleContext());
				dotFormPost.setDocId(targetFormId);
				
				// shows the report fragment once the report data arrives
		        Handler reportHandler=new Handler(){
		        	public void handleMessage(Message msg)
		        	{
		        		if(msg.what==1){
		        			
		        			NetworkHelperImpl response = (NetworkHelperImpl) msg.obj;
						 ReportPostResponse socResponse=(ReportPostResponse)response.getResponseData();
						 
						 XMWFragment fragment=ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(),dotFormPost,new HashMap(),new HashMap(),socResponse,activity);
		                   
								activity.getSupportFragmentManager().beginTransaction()
										.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
										.add(R.id.menu_detail_container, fragment).
										addToBackStack("" + System.currentTimeMillis()).commitAllowingStateLoss();
		        			
		        		}
		        		
		        	}
		        	
		        };
        	  
        	  ClientConstants.NETWORK_UTIL.sendObjectOverNetwork(
                      "FOR_REPORT", dotFormPost, activity,XmwcsConstant.SERVICE_URL,reportHandler);

			} else if (formType.equals("URL_LAUNCH")) {
				// The target URL is the LINK extended property of the form; an unknown form id
				// throws a NullPointerException, caught by clickListener.
				String formId = (String) attachData.get("FORM_ID");
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
				DotForm formt = ((DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP()
						.get(formId));
				String linkUrl = (String) formt.getExtendedPropertyMap().get("LINK");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
				activity.startActivity(browserIntent);

			} else if (formType.equals("EMAIL_LAUNCH")) {
				
				String formId = (String) attachData.get("FORM_ID");
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);
				String emailString = (String)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getMasterData()
						.get(formId);
				
				final String[] emailArray=emailString.split(",");
				
			  // Let's send the email.
					   Intent gmailIntent = new Intent(Intent.ACTION_SEND);
					   gmailIntent.setType("text/plain");
					   gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					   gmailIntent.putExtra(Intent.EXTRA_EMAIL, emailArray);
					   gmailIntent.putExtra(Intent.EXTRA_TEXT, getComposerEmailBody());
					   	
					   try {
						   // A chooser is always shown; when no app can send, the
						   // ActivityNotFoundException is swallowed and nothing appears.
						   activity.startActivity(Intent.createChooser(gmailIntent, "Choose an Email client :"));
						} catch (ActivityNotFoundException ex) {
						}

			} else if (formType.equals("CONTENT_FORM")) {
				// content forms need no action here
			} else if (formType.equals("LOGOUT")) {
				// Alert Dialog
				ClientConstants.XMW_UTIL.showDialog( activity.getResources().getString(
				R.string.logout_message),activity,"logout");
			} else if (formType.equals("RECENT_REPORT")) {
				// Builds the recent-records table from the local database, without a network
				// request.
				String formId = (String) attachData.get("FORM_ID");
				ReportPostResponse socRespons = new ReportPostResponse();
				socRespons.setViewReportId(formId);
				ClientVariable cliVar=ClientVariable.getInstance(ClientVariable.currentModuleContext());
				DotReport dotReport = (DotReport) cliVar.getDOT_REPORT_MAP()
						.get(formId);
				
				HashMap reportElements = dotReport.getReportElements();
					
				// Gives the column keys of the report's TABLE elements, used as keysInOrder below.
				ArrayList displayData = SimpleDotReport.sortReportComponents(reportElements, "TABLE");
				HashMap recentReqHashMap = new HashMap();
				// On a database error the map stays empty, so the screen opens with no rows.
				try {
					recentReqHashMap = RecentRequestDB.getInstance(activity).getRecentRequestData(cliVar.getCLIENT_USER_LOGIN()
							.getUserName(),cliVar.getCLIENT_USER_LOGIN().getModuleId());
				} catch (Throwable e) {
					e.printStackTrace();
				}

				ArrayList retLst = getRecentReqTableData(recentReqHashMap,
						displayData);
				// The rows go into the response shown as table data, and the parallel document ids
				// go to the screen itself.
				socRespons.setTableData((ArrayList) retLst.get(0));
				RecentRecordsScreen recentRecordsScreen = new RecentRecordsScreen(
						(ArrayList) retLst.get(1), new HashMap(), new HashMap(), socRespons);
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
						.add(R.id.menu_detail_container, recentRecordsScreen).
						addToBackStack("" + System.currentTimeMillis()).commit();
			}

		}
	}

	/**
	 * Chooses a screen from the form's sub-type; null arguments are replaced with empty objects
	 * first. An unknown FORM_ID throws on the lookup, and a sub-type not listed here does nothing.
	 */
	private void getFormSubType(HashMap attachData,
			DotFormPost dotFormPost, HashMap displayData,HashMap postData) {
		
		if (displayData == null)
			displayData = new HashMap();

		if (postData == null)
			postData = new HashMap();

		if (attachData == null)
			attachData = new HashMap();

		if (dotFormPost == null)
			dotFormPost = new DotFormPost();

		String formId = (String) attachData.get("FORM_ID");
		DotForm dotForm = (DotForm)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(formId);
		if (dotForm.getFormSubType().equals("SIMPLE")||
				dotForm.getFormSubType().equals("CHANGE_PASSWORD")||
				dotForm.getFormSubType().equals("SIMPLEADDROW")||
				dotForm.getFormSubType().equals("SIMPLEADDROW_SAMEFORM")) {
			XMWFragment fragment=ClientConstants.getClassNameForForm(formId,dotFormPost,displayData,postData,attachData,activity);
			// Feedback_V2 and ManageSubUserEnterPassword are added under fixed tags so they can
			// later be found by tag; other forms have no tag.
			if(fragment instanceof Feedback_V2) {
				activity.getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
						.add(R.id.menu_detail_container, fragment,"Feedback_V2").
						addToBackStack("" + System.currentTimeMillis())
						.commit();
			}
			else if(fragment instanceof ManageSubUserEnterPassword)
			{
				activity.getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
						.add(R.id.menu_detail_container, fragment,XmwcsConstant.tagManageSubUserEnterPassword).
						addToBackStack("" + System.currentTimeMillis())
						.commit();
			}
			else
			{
				activity.getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
						.add(R.id.menu_detail_container, fragment).
						addToBackStack("" + System.currentTimeMillis())
						.commit();
			}

		} else if (dotForm.getFormSubType().equals("BUTTON")) {

			// Builds the menu entries for this form id and shows them under the form's header.
			HashMap hashMap=DotFormDraw.makeMenuForButtonScreen(formId);
			String headerString=dotForm.getFormHeader();
			
			MenuScreen menuScreen = new MenuScreen(hashMap,
					headerString, false,false);
			
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
					.add(R.id.menu_detail_container, menuScreen).
					addToBackStack("" + System.currentTimeMillis()).commit();
		} else if (dotForm.getFormSubType().equals("ADD_ROW")){
              // The same post, display, post-data and attach maps are passed on to the add-row
              // screen.
              AddRowDotForm addRowDotForm = new AddRowDotForm(dotFormPost,
              		displayData, postData, attachData);
              activity.getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
				.add(R.id.menu_detail_container, addRowDotForm).addToBackStack("" + System.currentTimeMillis()).commit();
		
		}

	}
	/**
	 * GCMRegistrar.checkDevice and checkManifest run before the stored PUSH_TOKEN is read; an
	 * exception from them is not caught here.
	 */
	private void registrationProcess(final Context context){
		String pushToken="";
		GCMRegistrar.checkDevice(context);

		GCMRegistrar.checkManifest(context);
		
		try{
		 SharedPreferences prefs = context.getSharedPreferences("LoginDetail",
                Context.MODE_PRIVATE);
		 pushToken = prefs.getString("PUSH_TOKEN", "");
		}catch(Exception e){
			e.printStackTrace();
		}

		
		// An empty or absent stored token skips server registration.
		if (pushToken != null&&pushToken.length()>0) {
			final String regId = pushToken;
			try{
		 mRegisterTask = new AsyncTask<Void, Void, Void>() {

			
			@Override
			protected Void doInBackground(Void... params) {
				
					// Runs off the main thread; if the server registration reports failure, the
					// device is unregistered from GCM.
					if (!ServerUtilities.register(context, regId)) {
						GCMRegistrar.unregister(context);
					}
			
					return null;
			}
			
			
			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}
			};
           
		
		// Starts the task; an exception while creating or starting it is only printed.
		mRegisterTask.execute(null,null,null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

/**
 * Builds the plain-text body for the email composer. When USER_NAME exists in master data, USER_ID
 * is what is appended; otherwise null is appended, and StringBuffer prints it as "null". An
 * exception partway leaves whatever was appended so far, down to "".
 */
String getComposerEmailBody() {
		
		StringBuffer sBuffer = new StringBuffer();
		ClientVariable clientVar = ClientVariable.getInstance(ClientVariable.currentModuleContext());

		String loginId = null;
		String customerName = "";
		try {
			loginId = (String) clientVar.getCLIENT_MASTERDETAIL().getMasterData()
					.get("USER_NAME");
			if(loginId!=null){
				loginId = (String) clientVar.getCLIENT_MASTERDETAIL().getMasterData()
						.get("USER_ID");
			}
			
			// The customer name comes from the header of the "mydetail" dashboard report; if that
			// report is absent, the name stays "".
			ReportPostResponse reportPostRes = (ReportPostResponse)clientVar.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
			if(reportPostRes != null)
				customerName = (String)reportPostRes.getHeaderData().get("E_CUSTOMER_NAME");

			sBuffer.append("Enter your query.");
			sBuffer.append("\r\n\r\n");
			sBuffer.append("Thanks, and regards,");
			sBuffer.append("\r\n");
			sBuffer.append("Customer Code: ");
			sBuffer.append(loginId);
			sBuffer.append("\r\n");
			sBuffer.append("Customer Name: ");
			sBuffer.append(customerName);
		} catch (Exception e) {
			
		}

		return sBuffer.toString();
	}


	/**
	 * Opens the terms-and-conditions screen on top of the handler's activity.
	 */
	private void openTermsConditions() {
		Intent terms = new Intent(activity, TermsConditions.class);
		activity.startActivity(terms);
	}
}
