/*
 * Hosts the app's main screen. On a normal launch it locks portrait, records the screen size,
 * builds menu objects from the login response and adds the menu fragment to menu_detail_container.
 * Menu taps from the drawer's expandable list go through handleButtonClick, which switches on the
 * menu's form type to open form fragments, request reports over the network, show notifications,
 * or hand off to a browser or mail app. onResume logs in again in the background when the user
 * chose to stay signed in and more than an hour has passed since the last automatic login. State
 * is shared through SharedPreferences files and the ClientVariable object of the current module,
 * and permission and activity results are passed to a Feedback_V2 fragment looked up by tag.
 */
package com.norbetix.xmw.viewDraw;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norbetix.selranix.polycabsfa.fragments.Feedback_V2;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.handler.NetworkUtilites;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.Crypto;
import com.norbetix.xmw.util.NotificationHandlingUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends XMWActivity {
	/**
	 * These two fields are static, so every instance of this activity shares them; addDrawerItems
	 * assigns the list view and binds it to listAdapter.
	 */
	static ExpandableListAdapter listAdapter;
	static ExpandableListView expListView;
	/**
	 * Built by createMenuStructure in onCreate and again in addDrawerItems. The drawer click
	 * listeners index it by group and child position, so its order must match the list's groups.
	 */
	ArrayList<MenuObject> menuList;
	LinearLayout humberg_menu;
	JSONObject menuJsonObject;
	XMWActivity activity;
	/**
	 * Starts true; handleButtonClick opens the notification list only while this is true.
	 */
	boolean notify=true;
	DrawerLayout mDrawerLayout;
	/**
	 * Static, and written only by getDimensions, which always stores the shorter side as the
	 * width.
	 */
	public   static  double scrWidth,scrHeight;
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	/**
	 * Name of the preferences file whose Keep_Signin, Last_Auto_Login, uname and enc_pwd values
	 * drive the auto-login in onResume and the back handling in onBackPressed.
	 */
	String pref_Name = "LoginDetail";
	TextView tv;
	/**
	 * uName and pWord are reloaded from prefs on every onResume that runs the stay-signed-in
	 * check.
	 */
	String uName;
	String pWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		activity = this;

		// Allowing everything on the UI thread keeps a network call made there from throwing
		// NetworkOnMainThreadException.
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

		// Must come after activity is assigned, because addFirstTimeWelcomeMessage reads its
		// preferences through that field.
		addFirstTimeWelcomeMessage(this);
		// onCreate always runs before onResume and onBackPressed, so prefs is set by the time they
		// read it.
		prefs = getSharedPreferences(pref_Name, Context.MODE_PRIVATE);
		edit = prefs.edit();
		// The bundle is non-null only when the activity is re-created, and the fragment manager
		// then restores its fragments itself; adding the menu again would put a second copy on
		// screen.
		if (savedInstanceState == null) {

			String notificationContent="";
			try{
              Intent notifyIntent=getIntent();
              notificationContent=notifyIntent.getStringExtra("notify");
			}catch(Exception e){e.printStackTrace();}
			if(notificationContent!=null && notificationContent.length()>0)
			{
			}
		  // There is no null check, so a launch intent without this extra makes equals throw. Any
		  // value other than "normal" leaves the container empty.
		  String launchType=	getIntent().getStringExtra("launchType");

		     if(launchType.equals("normal"))
		     {
		    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    	 // getDimensions gives the same result in either orientation, so it does not
		    	 // depend on the portrait request above taking effect first.
		    	 getDimensions(activity);

		    	 menuList =createMenuStructure();
		    	 MenuScreen fragment  = new MenuScreen();

		    	 ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
		    	 // The menu is the first back-stack entry. That is why onBackPressed treats a
		    	 // count of exactly 1 as being on the menu.
		    	 getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, fragment,"MainMenu").addToBackStack("MenuScreen").commit();
		     }
		     

}
		
	}

	/**
	 * The flag defaults to true when absent, so the welcome message is stored only on the first
	 * run. commit writes false at once, and later launches skip the store.
	 */
	void addFirstTimeWelcomeMessage(Context context)
	{
		SharedPreferences preferences=activity.getSharedPreferences("XmwNotificationsPref", MODE_PRIVATE);
		String welcomeFlag="welcomeFlag";
		if(preferences.getBoolean(welcomeFlag,true))
		{
			NotificationHandlingUtils.storeWelcomeMessgae(context);
			SharedPreferences.Editor editoruprade=preferences.edit();
			editoruprade.putBoolean(welcomeFlag, false);
			editoruprade.commit();
		}

	}




	
	@Override
	public void onResume() {
		super.onResume();

		try {
			// The default "" keeps a missing key from matching, so no auto-login is attempted.
			if(prefs.getString("Keep_Signin", "").equals("YES"))
			{
				Calendar currentCalendar = Calendar.getInstance();
				// The same formatter writes Last_Auto_Login below, so parse always gets the
				// pattern it expects. An empty stored value makes parse throw, and the outer catch
				// skips the auto-login.
				SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm");
				Calendar lastLoginCalendar = Calendar.getInstance();
				String lastLoginTime = prefs.getString("Last_Auto_Login", "");
				uName = prefs.getString("uname", "");
				// The login screen keeps the password only encrypted, under "enc_pwd". Without one
				// decrypt throws, and the outer catch skips the auto-login.
				pWord = Crypto.decrypt(prefs.getString("enc_pwd", ""), Crypto.checkSecretKeyExists());

				lastLoginCalendar.setTime(formatter.parse(lastLoginTime));
				long milisecondsDiffrence = currentCalendar.getTimeInMillis() - lastLoginCalendar.getTimeInMillis();
				// Example: last auto-login 10:00, now 11:30, gives 5,400,000 ms, which is over
				// 3,600,000, so the login runs. At 10:45 the difference is 2,700,000 and nothing
				// happens.
				if ((milisecondsDiffrence > 3600000) && (currentCalendar.getTimeInMillis() > lastLoginCalendar.getTimeInMillis()))// 1 hour diffrence
				{
					TelephonyManager telephonyManager;
					// The timestamp is saved before the request is sent, so even a failed login
					// waits another hour before the next attempt.
					edit.putString("Last_Auto_Login", formatter.format(currentCalendar.getTime()));
					edit.commit();

					telephonyManager = (TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE);

					ClientUserLogin loginUserObject = new ClientUserLogin();

					// The comparison ignores case. Both branches rebuild SERVICE_URL and
					// SERVICE_URL_PRODUCT_CATALOG from the chosen base context, and these static
					// values are used by this request and by later report requests in
					// handleButtonClick. The demo branch sends a fixed user name instead of the
					// stored one.
					if (uName.equalsIgnoreCase("demouser")) {
						XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT;
						XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
						XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/productsearch";
						loginUserObject.setUserName("CTA0017");
						Log.v("Debug", "demouser");
					} else {
						XmwcsConstant.SERVICE_URL_BASE_CONTEXT = XmwcsConstant.PRODUSER_URL_BASE_CONTEXT;
						XmwcsConstant.SERVICE_URL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/feed";
						XmwcsConstant.SERVICE_URL_PRODUCT_CATALOG = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+"/productsearch";
						loginUserObject.setUserName(uName);
					}
					loginUserObject.setPassword(pWord);

					loginUserObject.setModuleId("xmwpcdealer");
					loginUserObject.setLanguage("en");


					// Raw HashMap of device details attached to the login. The IMEI key takes
					// whatever XmwUtils.getSomeDeviceId returns.
					HashMap deviceValues = new HashMap();
					deviceValues.put("DEVICE_MODEL", "Android");
					deviceValues.put("IMEI", XmwUtils.getSomeDeviceId(activity));
					deviceValues.put("DEVICE_DETAIL", Build.PRODUCT);
					loginUserObject.setDeviceInfoMap(deviceValues);

					
					// The login is stored in ClientVariable and then read back for the send, so
					// the request carries the same object that the rest of the app sees. The
					// session id is reset to "" before the request goes out.
					ClientVariable.getInstance(ClientVariable.currentModuleContext()).setCLIENT_USER_LOGIN(loginUserObject);
					NetworkUtilites.resetNorbetixSessionId("");
					ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_LOGIN",
							ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN(),
							activity, XmwcsConstant.SERVICE_URL, handler);
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reply handler for the auto-login request in onResume. Its handleMessage has no statements,
	 * so the reply does not change this screen.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
		};
	};
	/**
	 * showMenu and hideMenu do nothing while humberg_menu is null.
	 */
	public void showMenu()
	{
	if(humberg_menu!=null)
		humberg_menu.setVisibility(View.VISIBLE);
		
	}
	public void hideMenu()
	{
		if(humberg_menu!=null)
		humberg_menu.setVisibility(View.GONE);
		
		
	}
	
	
	
	/**
	 * Keys are ordered by XMW_UTIL.sortHashtableKey with argument 1, and each entry becomes one
	 * MenuObject in that order. An empty menu detail map yields an empty list.
	 */
	ArrayList<MenuObject> createMenuStructure()
	{
		HashMap<Integer,HashMap>menudetail = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getMenuDetail();
		ArrayList<MenuObject>menuList = new ArrayList<MenuObject>();
		
		ArrayList  menuIdKeyList = ClientConstants.XMW_UTIL.sortHashtableKey(menudetail, 1);
		Iterator it = menuIdKeyList.iterator();
		while(it.hasNext())
		{
			Object key = it.next();
			HashMap menu = menudetail.get(key);
			MenuObject menuobject = new MenuObject(menu);
				
			menuList.add(menuobject);
		}

		return menuList;
	}

	/**
	 * Example: 1080x1920 and 1920x1080 both give scrWidth 1080 and scrHeight 1920. A square
	 * display takes the else branch, which gives the same values.
	 */
	public void getDimensions(Context activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();

		if (dm.widthPixels < dm.heightPixels)
		{
			scrWidth = dm.widthPixels;
			scrHeight = dm.heightPixels;
		}
		else {
			scrWidth = dm.heightPixels;
			scrHeight = dm.widthPixels;
		}

	}


	/**
	 * Null arguments are replaced with empty maps or a new DotFormPost, which lets
	 * handleButtonClick pass nulls. The DotForm is looked up by the menu's form id, and an id
	 * missing from DOT_FORM_MAP makes getFormSubType throw. Subtypes other than the five handled
	 * here add no fragment.
	 */
	private void getFormSubType(MenuObject menuobj, DotFormPost dotFormPost,
			HashMap<String,Object>dataForNextScreenDisplay,
			HashMap<String,Object>dataForNextScreenPost){

		if(dataForNextScreenDisplay == null)
			dataForNextScreenDisplay = new HashMap<String,Object> ();

		if(dataForNextScreenPost == null)
			dataForNextScreenPost = new HashMap<String,Object>();



		if(dotFormPost == null)
			dotFormPost = new DotFormPost(); 

		String  dotFormId = menuobj.getForm_Id();
		
		Log.e("MainFragmentActivity", "dotFormId = " + dotFormId);
		
		DotForm o = (DotForm) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get(dotFormId);
        
		String formSubType = o.getFormSubType(); 
		
		if (formSubType.equals("SIMPLE") ||
				formSubType.equals("CHANGE_PASSWORD") ||
				formSubType.equals("SIMPLEADDROW") ||
				formSubType.equals("SIMPLEADDROW_SAMEFORM") )
		{
			hideMenu();
			// For these four subtypes ClientConstants.getClassNameForForm chooses the fragment.
			// Each transaction gets a back-stack name from the current time in milliseconds.
			XMWFragment fragment = ClientConstants.getClassNameForForm(dotFormId,dotFormPost,dataForNextScreenDisplay,
					dataForNextScreenPost,(HashMap)menuobj.getAttachedData(),activity);
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).add(R.id.menu_detail_container, fragment).addToBackStack(""+System.currentTimeMillis()).commit();
		}
		else if (formSubType.equals("ADD_ROW") )
		{
			hideMenu();
			AddRowDotForm fragment = new AddRowDotForm(dotFormPost, dataForNextScreenDisplay,
					dataForNextScreenPost, (HashMap)menuobj.getAttachedData());
			activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_up).add(R.id.menu_detail_container, fragment).addToBackStack(""+System.currentTimeMillis()).commit();
		}

	}

	   /**
	    * Acts only when the back stack holds exactly one entry, the menu screen. With more
	    * entries, or with prefs null, the press is ignored, so open forms are not popped here.
	    * Stay-signed-in users get the default back handling; everyone else gets a confirmation
	    * dialog tagged "onback".
	    */
	   @Override
	   public void onBackPressed() {

		   if (getSupportFragmentManager().getBackStackEntryCount() == 1)
		   {
			   if (prefs != null)
			   {
				   if(prefs.getString("Keep_Signin", "").equals("YES"))
				   {
					   super.onBackPressed();
				   }
				   else {
					   ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.on_back_from_dashboard),activity,"onback");
				   }
			   }
		   }
	   }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Toasts the new orientation. Android calls this only for configuration changes the
		// activity handles itself instead of being re-created.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			Toast.makeText(this,"landscape", Toast.LENGTH_SHORT).show();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this,"portrait", Toast.LENGTH_SHORT).show();
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.e("MainFragmentActivity", "onRequestPermissionsResult");

		// Only the first entry of grantResults is checked, and an empty array, which a cancelled
		// request gives, counts as denied. Codes 1001, 1002 and 1003 only log. Any other code is
		// ignored.
		switch (requestCode) {
			case 1001:{

				// If request is cancelled, the result arrays are empty.

				if (grantResults.length > 0

						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Log.d("PERMISSIONS", "Permissions Granted for Contacts");

				} else {
					Log.d("PERMISSIONS", "Permissions Not Given for Contacts");
				}

				return;

			}

			case 1002:{

				// If request is cancelled, the result arrays are empty.

				if (grantResults.length > 0

						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Log.d("PERMISSIONS", "Permissions Granted for Location");

				} else {
					Log.d("PERMISSIONS", "Permissions Not Given for Location");
				}

				return;

			}
			case 1003:
			{
				if (grantResults.length > 0

						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Log.d("PERMISSIONS", "Permissions Granted for Storage");

				} else {
					Log.d("PERMISSIONS", "Permissions Not Given for Storage");
				}
				break;
			}
			// When no fragment has the tag "Feedback_V2", findFragmentByTag returns null and the
			// call below throws.
			case 3:
			{
				if (grantResults.length > 0

						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Log.d("PERMISSIONS", "Permissions Granted for Storage");

					// Hands the result on to the hosted Feedback_V2 fragment
					Feedback_V2 feedback_v2 = (Feedback_V2) getSupportFragmentManager().findFragmentByTag("Feedback_V2");
					feedback_v2.getIntentFromOnRequestPermissionsResult(requestCode);

				} else {
					Log.d("PERMISSIONS", "Permissions Not Given for Storage");
				}
				break;
			}

		}

	}

	/**
	 * The dialog is shown before the image download starts, so the text appears at once and the
	 * image fills in when the worker thread finishes. The close icon only dismisses the dialog.
	 */
	public void showAlertDialog(final String data, String mImageUrl){

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_alert_dialog, null);
		dialogBuilder.setView(view);
		final ImageView popupImage = (ImageView) view.findViewById(R.id.image);
		ImageView mImageViewCancel = (ImageView) view.findViewById(R.id.close);
		TextView textView = (TextView)view.findViewById(R.id.text);
		textView.setText(data);
		textView.setTypeface(XmwUtils.getFont(this,2));
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

		loadImageUrl(popupImage,mImageUrl);

		mImageViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}});


	}

	/**
	 * Downloads on a worker thread and sets the image on the UI thread. If the URL is malformed
	 * or decoding fails, the bitmap is null and the image view is cleared.
	 */
	public void loadImageUrl(final ImageView mImageView, final String mImageUrl)
	{
		new Thread(new Runnable() {
			public void run() {
				URL url = null;
				try {
					url = new URL(mImageUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				Bitmap bmp = null;
				try {
					if (url != null) bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}

				final Bitmap image = bmp;
				// Views may only be changed on the UI thread. The bitmap is copied into a final
				// local so that the inner Runnable can capture it.
				runOnUiThread(new Runnable() {
					public void run() {
						mImageView.setImageBitmap(image);
					}
				});
			}
		}).start();

	}

	/**
	 * Every RESULT_OK is passed to the Feedback_V2 fragment whatever the request code, and this
	 * throws if that fragment is not in the manager. Cancelled and other results only show a toast
	 * about image capture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("MainFragmentactivity", "onActivityResult");
		if (resultCode == RESULT_OK)
		{
			//below called methos will dispatch request from onActivityResult() of host activity(above code) to onActivityResult of fragment hosted.
			Feedback_V2 feedback_v2 = null;
			feedback_v2 = (Feedback_V2) getSupportFragmentManager().findFragmentByTag("Feedback_V2");
			feedback_v2.getIntentFromOnActivityResult(requestCode, data);

		}
		else if (resultCode == RESULT_CANCELED)
		{
			Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

		}
		else
		{
			Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
		}
	}


	//Navigation Drawer using a DrawerLayout


	public void addDrawerItems(XMWActivity activity) {
		expListView = (ExpandableListView) activity.findViewById(R.id.lvExp);
		menuList =createMenuStructure();
		
		
		
		try {
			menuJsonObject = new JSONObject(readFileFromAssets("menu.txt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	    // Setting list adapter
	    expListView.setAdapter(listAdapter);

	    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
	
				// A group with children returns false straight away so the list expands it. A leaf
				// group is recorded as a favourite tile, closes the drawer and is dispatched. Both
				// paths return false, so the list's default handling also runs.
				MenuObject clickedObject = menuList.get(groupPosition);
				if(clickedObject.getChildMenus().size()>0)
					return false;
				addMenuNameFifthAndSixthTile(clickedObject);
				if(mDrawerLayout!=null)
					mDrawerLayout.closeDrawers();
				handleButtonClick(clickedObject);
			 	return false;
			}
		});
	    
	    
		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		
		
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Child lookup uses the same group order as menuList, so the group's MenuObject
				// must hold its children in list order.
				MenuObject clickedObject=menuList.get(groupPosition).getChildMenus().get(childPosition);
				addMenuNameFifthAndSixthTile(clickedObject);
				if (mDrawerLayout != null)
					mDrawerLayout.closeDrawers();
				handleButtonClick(clickedObject);
				
				return false;
			}
		});
		
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// previousGroup lives in this listener instance and survives between calls. Expanding
			// group 2 and then group 4 collapses group 2, so only one group stays open.
			int previousGroup = -1;
			   @Override
			   public void onGroupExpand(int groupPosition) {
			       if(groupPosition != previousGroup)
			           expListView.collapseGroup(previousGroup);
			       previousGroup = groupPosition;

			   
		}
		});
	}


	/**
	 * Logout, Reports, My Details, Notifications and Create Order (ignoring case) are never
	 * recorded. For other menus, pos_5 and pos_6 in the Dashboard prefs hold the JSON of the two
	 * most recent distinct taps. Trace from empty: tap A sets pos_5=A; tap A again changes
	 * nothing; tap B sets pos_6=B; tap C shifts to pos_5=B and pos_6=C; tap B then gives pos_5=C
	 * and pos_6=B.
	 */
	public void addMenuNameFifthAndSixthTile(MenuObject clickedObject)
	{

		if(clickedObject.getMenuName()!=null && !clickedObject.getMenuName().equalsIgnoreCase("Logout")&& !clickedObject.getMenuName().equalsIgnoreCase("Reports")) {

			if (!clickedObject.getMenuName().equalsIgnoreCase("My Details")
            && !clickedObject.getMenuName().equalsIgnoreCase("Notifications")
            && !clickedObject.getMenuName().equalsIgnoreCase("Create Order"))
		{


					SharedPreferences pref = getSharedPreferences("Dashboard", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					String pos_5 = pref.getString("pos_5", "");
					String pos_6 = pref.getString("pos_6", "");
					if (pos_5.equals("")) {
						editor.putString("pos_5", clickedObject.toJson().toString());
					} else if (pos_6.equals("")) {
						if (!clickedObject.toJson().toString().equals(pos_5)) {
							editor.putString("pos_6", clickedObject.toJson().toString());
						}
					} else {
						if (!clickedObject.toJson().toString().equals(pos_6)) {
							editor.putString("pos_5", pos_6);
							editor.putString("pos_6", clickedObject.toJson().toString());
						}
					}
					editor.commit();
					// Called for every recorded menu, even when neither tile value changed.
					AppController.getInstance().updateFavoriteMenu(clickedObject);
				}
		}
	}
	/**
	 * A null menu is ignored. A non-null menu must have a non-null form type, or the first equals
	 * throws.
	 */
	public void handleButtonClick(MenuObject pressedMenu) {

			if (pressedMenu != null) {

				String buttonFormType=pressedMenu.getFormType();
		
				if(buttonFormType.equals("SUBMIT")|| buttonFormType.equals("VIEW"))
				{
					getFormSubType(pressedMenu, null, null, null);
					hideMenu();
				}
				else  if(buttonFormType.equals("VIEW_DIRECT"))
				{
					
					hideMenu();
					String formId  = pressedMenu.getForm_Id();
					
					// The form id is split at its first '$'. For "ABC$XYZ" the adapter id is "ABC"
					// and the type is "XYZ". An id with no '$' gives substring(0, -1), which
					// throws StringIndexOutOfBoundsException.
					String adapterId = formId.substring(0, formId.indexOf("$"));
					String adapterType = formId.substring(formId.indexOf("$")+1);
					
					final DotFormPost dotFormPost = new DotFormPost();
					dotFormPost.setAdapterId(adapterId);
					dotFormPost.setAdapterType(adapterType);
					dotFormPost.setModuleId(ClientVariable.currentModuleContext());
					dotFormPost.setDocId(adapterId);
					
					// Only a message with what == 1 opens a fragment. getClassNameForReport picks
					// it by adapter id and passes it the ReportPostResponse.
					// commitAllowingStateLoss is used because the reply can arrive after the
					// activity has saved its state, when commit would throw.
					Handler handlerforeport = new Handler()
			        {
						public void handleMessage(android.os.Message msg)
						{
							if(msg.what == 1)
							{
								NetworkHelperImpl result = (NetworkHelperImpl)msg.obj;
								
								ReportPostResponse response = (ReportPostResponse) result.getResponseData();
								
								XMWFragment questionaryFormFragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(),
										dotFormPost, new HashMap(),new HashMap(), response, activity);
								
								activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, questionaryFormFragment).addToBackStack(""+System.currentTimeMillis()).commitAllowingStateLoss();
							}
						};
			        };

			        // Set on every direct report request, before it is sent.
			        dotFormPost.setReportCacheRefresh("true");
			        

					ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost,activity, XmwcsConstant.SERVICE_URL, handlerforeport);
			
				}
				else if(buttonFormType.equals("VIEW_DIRECT_EDIT"))
				{
					
					hideMenu();
					String formId  = pressedMenu.getForm_Id();
					
					String adapterId = formId.substring(0, formId.indexOf("$"));
					String adapterType = formId.substring(formId.indexOf("$")+1);
					
						final DotFormPost dotFormPost = new DotFormPost();
					dotFormPost.setAdapterId(adapterId);
					dotFormPost.setAdapterType(adapterType);
					dotFormPost.setModuleId(ClientVariable.currentModuleContext());
					dotFormPost.setDocId(adapterId);
					
					Handler handlerforeport = new Handler()
			        {
						public void handleMessage(android.os.Message msg)
						{
							if(msg.what == 1)
							{
								NetworkHelperImpl result = (NetworkHelperImpl)msg.obj;
								
								ReportPostResponse response = (ReportPostResponse) result.getResponseData();
								
								XMWFragment questionaryFormFragment = ClientConstants.getClassNameForReport(dotFormPost.getAdapterId(),
										dotFormPost, new HashMap(),new HashMap(), response, activity);
								
								activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, questionaryFormFragment).addToBackStack(""+System.currentTimeMillis()).commitAllowingStateLoss();
							}
						};
			        };

			        dotFormPost.setReportCacheRefresh("true");
			        

					ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", dotFormPost,activity, XmwcsConstant.SERVICE_URL, handlerforeport);
			
				}
				else  if(buttonFormType.equals("CONTENT_FORM"))
				{
					
					hideMenu();
					
				}
				else if(buttonFormType.equals("LOGOUT")) {
					// Logout only opens a confirmation dialog tagged "logout".
					ClientConstants.XMW_UTIL.showDialog(getResources().getString(R.string.logout_message),activity,"logout");

				}

             else if(buttonFormType.equals("LOCAL_NOTIFICATION")) {

				 // The notification list opens only when
				 // ClientConstants.isNotificationsButtonShown and notify are both true.
				 if(ClientConstants.isNotificationsButtonShown)
				 {
					 hideMenu();
					 if(notify)
					 {
						 SharedPreferences preferences=activity.getSharedPreferences("XmwNotificationsCountPref", MODE_PRIVATE);
                         NotificationListingScreen notificationListingScreen = new NotificationListingScreen();
						 getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, notificationListingScreen).addToBackStack(""+System.currentTimeMillis()).commit();
					 }
				 }

			 }



			 else if(buttonFormType.equals("LOCAL_MENU_POINTS"))
			 {
				 String   userId = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext())
						 .getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterData().get("USER_ID");
			 }


			 else if(buttonFormType.equals("DASHBOARD_REFRESH"))
			 {
			 }




				else  if(buttonFormType.equals("URL_LAUNCH"))
				{
					// The form id is a key into the master data map, and the value stored there is
					// opened with ACTION_VIEW. This branch and EMAIL_LAUNCH call showMenu because
					// they add no fragment.
					showMenu();
					String formId  = pressedMenu.getForm_Id();
					Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " +formId);
					String url = (String) (ClientVariable.getInstance(ClientVariable.currentModuleContext())
							.getCLIENT_MASTERDETAIL().getMasterData()).get(formId);
			
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					activity.startActivity(i);
				}


			else  if(buttonFormType.equals("EMAIL_LAUNCH"))
			{
				showMenu();
				String formId  = pressedMenu.getForm_Id();
				Log.v("Debug", "DOC_TYPE_URL_LAUNCH formId: " + formId);


				String emailString = (String) (ClientVariable.getInstance(ClientVariable.currentModuleContext())
						.getCLIENT_MASTERDETAIL().getMasterData()).get(formId);

				// The master data value is a comma-separated list of recipients. "one,two" gives
				// two entries, and spaces around commas are kept.
				String[] emailArray = emailString.split(",");


				ClientVariable cv = ClientVariable.getInstance(ClientVariable.currentModuleContext());

				// The sign-off text is added only when master data, its USER_ID, the "mydetail"
				// dashboard report and its E_CUSTOMER_NAME are all present. Otherwise the body is
				// left empty.
				ReportPostResponse clinetDetail =(ReportPostResponse) cv.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail");
				HashMap masterData = cv.getCLIENT_LOGIN_RESPONSE().getClientMasterDetail().getMasterData();


				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");

				intent.putExtra(Intent.EXTRA_EMAIL, emailArray);
				if(masterData!=null)
				{

					String user_id = (String) masterData.get("USER_ID");
					if(user_id!=null)
					{


						if(clinetDetail!=null)
						{


							String client_name = (String) clinetDetail.getHeaderData().get("E_CUSTOMER_NAME");

							if(client_name!=null)
							{
								intent.putExtra(Intent.EXTRA_TEXT, "\n\nFrom:"+client_name+"\nUser Id:"+user_id);
							}
						}
					}
				}


				try {

					PackageManager pm =activity.getPackageManager();
					List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);

					ResolveInfo gmailResolveInfo = null;


					// Prefer the Gmail client when it is installed
					for (ResolveInfo info : activityList)
					{
						// There is no break, so when several activities match, the last one in the
						// list is chosen.
						if (info.activityInfo.packageName.endsWith(".gm") ||
								info.activityInfo.name.toLowerCase().contains("gmail"))
						{
							gmailResolveInfo = info;

						}
					}

					if (gmailResolveInfo != null)
					{
						intent.setClassName(
								gmailResolveInfo.activityInfo.packageName,
								gmailResolveInfo.activityInfo.name);
					}

					activity.startActivity(intent);
				}
				catch (android.content.ActivityNotFoundException ex) {
				}
			}






				return;


			}

		}
		
		
		/**
		 * Lines are joined without separators, so "a" and "b" on two lines become "ab"; JSON
		 * content is unaffected. An IOException returns whatever was read so far, possibly "". The
		 * reader is closed in finally on every path.
		 */
		public String readFileFromAssets(String filename)
		{
			StringBuffer contents = new StringBuffer();
			BufferedReader reader = null;
			try {
				 reader = new BufferedReader(new InputStreamReader(getAssets().open(filename)));
	 
				String text;
				// repeat until all lines is read
				while ((text = reader.readLine()) != null) {
					contents.append(text);
				}
				
	 
				
			} catch (IOException e) {
				e.printStackTrace();
			}
	 
			finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return contents.toString();
		}

	/**
	 * Returns a fixed string that does not depend on the current date.
	 */
	public String  getFinancialYear()
	{
	    return "2018";
	}


}
