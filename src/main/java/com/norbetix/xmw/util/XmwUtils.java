/*
 * Static and instance helpers used across the app: parsers for "$"-separated "name:[value]" and
 * "name:value" strings, bubble sorts for map keys and position-keyed lists, dialog and toast
 * builders, colour and font helpers, date-string builders and a device identifier lookup. The date
 * methods read the current time through Calendar and mostly return dd/MM/yyyy strings, treating
 * April to March as the financial year. The dialog methods build on the Activity passed in, and
 * some of their button handlers write the "LoginDetail" SharedPreferences, reset SharedPrefMedi
 * state and start LoginActivity. The instance methods keep no state of their own, so any XmwUtils
 * object serves equally well.
 */
package com.norbetix.xmw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.selranix.polycabsfa.fragments.DashBoardSingleton;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.selranix.mypolycab.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

public class XmwUtils {
   /**
    * English month names indexed from zero, matching Calendar.MONTH, so getDefaultMonth can look a
    * name up directly.
    */
   static String[] months = { "January", "February", "March", "April", "May",
				"June", "July", "August", "September", "October",
				"November", "December" };
	public XmwUtils() {
		
	}
	

	/**
	 * Returns the map's keys bubble-sorted ascending: sortType 1 compares them as numbers (Integer
	 * keys directly, String keys through Integer.parseInt, which throws NumberFormatException on
	 * non-numeric text), and sortType 2 casts them to String and compares them, throwing
	 * ClassCastException for other key types. Any other sortType leaves swapped false, so the keys
	 * come back in the map's own iteration order.
	 */
	public ArrayList<?> sortHashtableKey(HashMap<?, ?> hashTable, int sortType){
		int sortTypeNumber = 1;
		int sortTypeAlphabetic = 2;
		System.out.println("XmwUtils: hashTable size: " + hashTable.size());
		ArrayList arrayList = getKeyList(hashTable);
		System.out.println("XmwUtils: arrayList size: " + arrayList.size());
		boolean swapped = false;
		// Each outer pass bubbles the largest remaining key to the end, so pass i only needs to
		// scan the first size - i - 1 pairs; for a key list 3, 1, 2 the first pass swaps twice and
		// gives 1, 2, 3.
		for (int i = 0; i < arrayList.size(); i++) {
			for (int j = 0; j < arrayList.size() - i - 1; j++) {

				if (sortType == sortTypeNumber) {
					if ((arrayList.get(j) instanceof Integer)
							&& (arrayList.get(j + 1) instanceof Integer)) {
						if (((Integer) arrayList.get(j)).intValue() > ((Integer) arrayList
								.get(j + 1)).intValue()) {
							swapped = true;
						} else {
							swapped = false;
						}
					} else if (arrayList.get(j) instanceof String) {
						if (Integer.parseInt((String) arrayList.get(j)) > Integer
								.parseInt((String) arrayList.get(j + 1))) {
							swapped = true;
						} else
							swapped = false;
					}

				} else if (sortType == sortTypeAlphabetic) {

					if (((String) arrayList.get(j)).compareTo((String) arrayList
							.get(j + 1)) > 0) {
						swapped = true;
					} else {
						swapped = false;
					}

				}

				if (swapped) {
					Object temp = arrayList.get(j);
					arrayList.set(j, arrayList.get(j + 1));
					arrayList.set(j + 1, temp);
				}
			}
		}
		return arrayList;
	}
	
	
	
	/**
	 * Splits tokens at each occurrence of listSeparator, keeping empty pieces, and always appends
	 * whatever follows the last separator; "a,b,,c" with "," gives a, b, "", c, and "a," gives a
	 * and "". An empty input returns an empty list rather than one empty token.
	 */
	public static ArrayList<Object> breakStringTokenAsArrayList(String tokens, String listSeparator){
		ArrayList<Object> list = new ArrayList<Object>();
		if (tokens.equals(""))
			return list;
		while (tokens.indexOf(listSeparator) != -1) {
			list.add(tokens.substring(0, tokens.indexOf(listSeparator)));

			// Drops the piece just added plus one separator character before searching the rest
			// again.
			tokens = tokens.substring(tokens.indexOf(listSeparator) + 1);

		}
		list.add(tokens);
		return list;
	}
	
	/**
	 * Finds the first "name:[" marker and returns the text up to the next "]"; for "a:[1]$b:[2]"
	 * and "b" it returns "2", and an absent name returns "". Matching is a plain substring search,
	 * so "b" also matches inside "ab:[". A marker with no "]" after it makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getPropertyValue(String combineProprtyStr, String searchPropertyName){
		String value="";
		if (combineProprtyStr.indexOf(searchPropertyName + ":[") >= 0) {
		
		// The + 2 skips the ":[" that follows the name, leaving the value at the start of the
		// string.
		combineProprtyStr = combineProprtyStr.
							substring(combineProprtyStr.indexOf(searchPropertyName + ":[")+ 
							searchPropertyName.length()+2);
		value = combineProprtyStr.substring(0, combineProprtyStr.indexOf("]"));
		}
		return value;
	}
	
	/**
	 * Copies the keys into a new list in the map's iteration order, which HashMap does not fix; an
	 * empty map gives an empty list.
	 */
	public static ArrayList<Object> getKeyList(HashMap<?, ?> mapForGettingKeyList){
		ArrayList<Object> returnList = new ArrayList<Object>();
		Set keys = mapForGettingKeyList.keySet();
		Iterator i = keys.iterator();
				while (i.hasNext()) {
			    returnList.add(i.next());
		    }
		return returnList;
	}
	/**
	 * Parses a whole "name:[value]$name:[value]" string into a map, consuming one pair per pass
	 * until nothing is left; "a:[1]$b:[2]" gives {a=1, b=2}, and a repeated name keeps its last
	 * value. An empty string returns an empty map, and text lacking ":[" or "]" makes the
	 * substring calls throw.
	 */
	public static HashMap getExtendedPropertyMap(String extendedPropertyReport){
		HashMap map = new HashMap();
		String name, value;
		while (extendedPropertyReport.length() > 0) {
			name = extendedPropertyReport.substring(0,extendedPropertyReport.indexOf(":["));
			value = extendedPropertyReport.substring(extendedPropertyReport.indexOf("[")+ 1, extendedPropertyReport.indexOf("]"));
			extendedPropertyReport = extendedPropertyReport.substring(extendedPropertyReport.indexOf("]") + 1);
			// Only one "$" is removed between pairs, so the next name starts right after it.
			if (extendedPropertyReport.startsWith("$"))
				extendedPropertyReport = extendedPropertyReport.substring(1);
			map.put(name, value);
		}
        return map;
	}
	/**
	 * Returns "" when the key is missing or mapped to null; a value that is not a String makes the
	 * cast throw ClassCastException.
	 */
	public static String getPropertyFromMap(HashMap extendedPropertyMap, String keyOfProperty){
		String keyValue="";
		if (extendedPropertyMap.get(keyOfProperty) != null)
			keyValue = (String) extendedPropertyMap.get(keyOfProperty);
		return keyValue;
	}
	
	//this method to convert xmw name-value pair text into HashMap
	//name value pair should be separated by '$' sign, and in each name value pair it should be separated by ':' sign
	public static HashMap getXmwNameValuePair(String xmwNameValuePairs){
		HashMap returnMap = new HashMap();
		
		try {
			// split takes a regular expression, hence the escaped "$"; it also drops trailing
			// empty pieces, so "a:" splits on ":" into just "a" and maps a to itself.
			String[] pairs = xmwNameValuePairs.split("\\$");
			String pair = "";
			if (pairs != null && pairs.length > 0) {
			
				for (int i=0;i<pairs.length;i++) {
					pair = pairs[i];
					String[] pairSplit = pair.split(":");
					if (pairSplit != null) {
						
						// A lone name maps to itself and a name:value pair to its value, while a
						// piece with two or more ":" is skipped; "x:1$y$z:2:3" gives {x=1, y=y}.
						if (pairSplit.length == 1) {
							
							returnMap.put(pairSplit[0], pairSplit[0]);
							
						} else if (pairSplit.length == 2) {
							returnMap.put(pairSplit[0], pairSplit[1]);
						}
					} else {
						returnMap.put(pair, pair);
					}
					
				}
			}
		} catch (Exception e) {
			// Any exception, such as the NullPointerException from a null input, is printed and
			// the map built so far is returned.
			System.out.println("Got Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return returnMap;
	}
	/**
	 * Bubble-sorts componentPositionVec ascending by the integer value of each entry and mirrors
	 * every swap in componentIdVec, so each id stays paired with its position; ids A, B at
	 * positions "3", "1" become B, A at "1", "3". Both lists change in place, componentIdVec needs
	 * at least as many entries, and swapped entries of either list must be Strings because of the
	 * casts.
	 */
	public static void sortListOnPosition(ArrayList componentIdVec, ArrayList componentPositionVec){
		String tempstr;
		for (int i = 0; i < componentPositionVec.size(); i++) {
			for (int j = 0; j < componentPositionVec.size() - i - 1; j++) {
				if (Integer.parseInt(componentPositionVec.get(j).toString()) > Integer.parseInt(componentPositionVec.get(j + 1).toString())) {
					// swapping of Component Id Value in ArrayList
					tempstr = (String) componentIdVec.get(j);
					componentIdVec.set(j, componentIdVec.get(j + 1));
					componentIdVec.set(j + 1, tempstr);
					
					// swapping of position value in ArrayList
					tempstr = (String) componentPositionVec.get(j);
					componentPositionVec.set(j, componentPositionVec
							.get(j + 1));
					componentPositionVec.set(j + 1, tempstr);

				}

			}

		}
	}
	
/**
 * 
 * @param activity -> Context of that Activity from which it is called
 * @param message -> Message to be shown in Toast
 */
	public void showToast(Context activity, String message) {
		// Uses the short toast duration; the copy button of showDialog reuses this to echo the
		// copied text.
		XMWToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @param activity
	 *            -> Context of that Activity from which it is called
	 * @param messageToDisplay
	 *            -> Message to be shown in Dialog
	 * @param finishActivity
	 *            -> Whether activity is to be finished or not
	 * @param isCopy
	 *            -> Whether to show copy button or hide it.
	 * @param titleOfDialogBox
	 *            -> Title of the dialog, or null for none
	 */

	public void showDialog(final Activity activity, final String messageToDisplay,
			final boolean finishActivity, final boolean isCopy,
			String titleOfDialogBox) {
		XMWDialog builder = new XMWDialog(activity);
		if(titleOfDialogBox!=null){
			
			builder.setTitle(titleOfDialogBox);
		}
		// The OK handler acts only when finishActivity is true, going back through onBackPressed
		// rather than finish so the activity's own back handling runs.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(finishActivity){
					activity.onBackPressed();
				}
			}
		};
		DialogInterface.OnClickListener copyOnButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Puts the raw message on the clipboard through the older
				// android.text.ClipboardManager setText call, then toasts it before the optional
				// back step.
				ClipboardManager clipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(messageToDisplay);
				showToast(activity, messageToDisplay);
				if(finishActivity){
					activity.onBackPressed();
				}
			}
		};

		builder.setMessage(messageToDisplay);
		// -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so OK takes the
		// negative slot and Copy the positive one.
		builder.setButton(-2,activity.getResources().getString(R.string.ok), dialogClickListener);
		// setCancelable(false) is only called together with adding the copy button.
		if (isCopy) {                                                                   
		builder.setButton(-1, activity.getResources().getString(R.string.copy), copyOnButtonListener);
		builder.setCancelable(false);
		}
		builder.show();
	}

	/**
	 * 
	 * @param message
	 * @param activity
	 * @param callFrom
	 * @description Shows a pop up with Yes and No buttons. On Yes, "logout"
	 *              clears the login details and redirects to the login
	 *              activity, "onback" finishes the activity and clears the
	 *              dashboard data, anything else goes back. No dismisses the
	 *              pop up.
	 */

	public void showDialog(String message, final XMWActivity activity, final String callFrom) {
		// Yes dispatches on callFrom, which is compared with equals and so must not be null; No
		// only dismisses, and setCancelable(false) stops back presses or outside taps from closing
		// the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				activity);

		alertDialog.create();
		// Setting Dialog Message
		alertDialog.setMessage(message);

		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The LoginDetail editor is opened for every callFrom, but only the logout branch
				// writes and commits through it.
				SharedPreferences sp = activity.getSharedPreferences("LoginDetail", Context.MODE_PRIVATE);
				SharedPreferences.Editor loginDetailEditor = sp.edit();

				
				if(callFrom.equals("logout")){
					// Blanks the saved password, sets Last_Login to "00" and Keep_Signin to "NO",
					// the same three keys showChangePasswordConfirmationDialog resets.
					loginDetailEditor.putString("pwd", "");
					loginDetailEditor.putString("Last_Login", "00");
					loginDetailEditor.putString("Keep_Signin", "NO");
					loginDetailEditor.commit();
					
					// Clears the SharedPrefMedi login preferences and auto-login after the login
					// keys are written, so the login screen does not log straight back in.
					SharedPrefMedi.getInstance().clearPreferences(AppController.getContext()); // clear all the preferences from sharedprefs
					SharedPrefMedi.getInstance().saveAutoLoginFlag(activity, false);
					
					// Starts the login screen and then finishes the current activity, so back does
					// not return to it.
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else if(callFrom.equals("onback")){
					activity.finish();
					DashBoardSingleton.getInstance().setDashboardJson(null);
					DashBoardSingleton.getInstance().setDashboardCreditJson(null);
					DashBoardSingleton.getInstance().setDashboardPendencyJson(null);
				}	else{
					// Any other callFrom value falls through to onBackPressed.
					activity.onBackPressed();
				}
				}
		});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	/**
	 * OK dismisses and then goes back through onBackPressed; with no other button and no
	 * cancelling, closing the dialog normally takes the activity back too.
	 */
	public void showDialog(String message, final XMWActivity activity) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.onBackPressed();
			}
		});

		alertDialog.show();
	}
	/**
	 * Same single-OK, non-cancelable dialog as the two-argument showDialog, but OK only dismisses
	 * and the activity stays open.
	 */
	public void showDialogWithoutExit(String message, final XMWActivity activity) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.show();
	}
	/**
	 * Shows a non-cancelable dialog with a single OK button; when colseActivity is true OK resets
	 * the login keys, turns auto-login off and opens LoginActivity, otherwise its handler does
	 * nothing.
	 */
	public void showChangePasswordConfirmationDialog(final Activity activity,
			final String messageToDisplay, String titleOfDialogBox,
			final boolean colseActivity) {
		XMWDialog builder = new XMWDialog(activity);
		if(titleOfDialogBox!=null){
			
			builder.setTitle(titleOfDialogBox);
		}
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clears the same login keys as logout and turns auto-login off (the remembered
				// password is the old one), but leaves the other SharedPrefMedi preferences alone.
				if(colseActivity){
					SharedPreferences sp = activity.getSharedPreferences("LoginDetail", Context.MODE_PRIVATE);
					SharedPreferences.Editor loginDetailEditor = sp.edit();
					loginDetailEditor.putString("pwd", "");
					loginDetailEditor.putString("Last_Login", "00");
					loginDetailEditor.putString("Keep_Signin", "NO");
					loginDetailEditor.commit();
					SharedPrefMedi.getInstance().saveAutoLoginFlag(activity, false);

					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		};
		DialogInterface.OnClickListener copyOnButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		builder.setMessage(messageToDisplay);
		builder.setButton(-2,activity.getResources().getString(R.string.ok), dialogClickListener);
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Expects six hex digits without "#" and weights red, green and blue by 299, 587 and 114 per
	 * thousand to get brightness; "FFFF00" gives (76245 + 149685 + 0) / 1000 = 225, so black text,
	 * while "0000FF" gives 29, so white.
	 */
	public String getContrastYIQ(String hexcolor){
		
		int r = Integer.parseInt(hexcolor.substring(0,2),16);
		int g = Integer.parseInt(hexcolor.substring(2,4),16);
		int b = Integer.parseInt(hexcolor.substring(4,6),16);
		int yiq = ((r*299)+(g*587)+(b*114))/1000;
		return (yiq >= 128) ? "#000000" : "#FFFFFF";
	}
	public static StateListDrawable getBackgroundDrawable(Context activity, String rowColorValue){
		StateListDrawable states = new StateListDrawable();		
	    // The pressed state goes in before the empty state set because a StateListDrawable uses
	    // the first entry that matches, and an empty set matches every state.
	    states.addState(new int[] {android.R.attr.state_pressed},
	        new ColorDrawable(Color.BLACK));
	    if(rowColorValue == null){
	    	
	    	// The resource colour is expected to start with "#": "#336699" has length 7, so it
	    	// becomes "#ff336699".
	    	String BackgroundColor=activity.getResources().getString(R.string.lite_bg_color);//Default Background Color Will be Here.
			//if the hex code has no alpha value, prefix a fully opaque one (ff)
			if(BackgroundColor.length()<9)
				BackgroundColor="#ff"+BackgroundColor.substring(1);
	    	states.addState(new int[] {},
			        new ColorDrawable(Color.parseColor(BackgroundColor)));	
	    }else{
	    	//if the hex code has no alpha value, prefix a fully opaque one (ff)
	    	if(rowColorValue.length()<8)
	    		rowColorValue="#ff"+rowColorValue;
	    	  // rowColorValue is expected without "#": "336699" becomes "#ff336699" before
	    	  // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
	    	  states.addState(new int[] {},
				        new ColorDrawable(Color.parseColor(rowColorValue)));	
	    }	 		
		return states;
	}
	/**
	 * Loads a Typeface from the app's assets for codes 0 to 3 and returns null for any other code;
	 * each call reads the asset file again instead of reusing a loaded font.
	 */
	public static Typeface getFont(Context activity, int  typeOfFont){
		switch (typeOfFont) {
		case 0: //RobotoThin
			return Typeface.createFromAsset(activity.getAssets(), "RobotoThin.ttf");
			
		case 1://RobotoCondensedBold
			return Typeface.createFromAsset(activity.getAssets(), "RobotoCondensedBold.ttf");
			
		case 2://RobotoLight
			return Typeface.createFromAsset(activity.getAssets(), "RobotoLight.ttf");
			
		case 3://RobotoRegular
			return Typeface.createFromAsset(activity.getAssets(), "RobotoRegular.ttf");

		default:
			break;
		}
		return null;

	}
	/**
	 * Returns today's full date formatted as dd/MM/yyyy.
	 */
	public static String currentMonth(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
	    String currentDate = dateFormat.format(calendar.getTime());
	    return currentDate;
	}
	
	/**
	 * Returns the closing date of the April-to-March year that today falls in, as dd/MM/yyyy;
	 * yearlyIncentive builds the same string.
	 */
	public static String lastDayOfFinancialYear(){
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		 StringBuffer sbDate = new StringBuffer();
		// Month is one-based here. January to March give 31/03 of this year, and April onwards
		// gives 31/03 of next year.
		if(currentMonth>3){//show 31/03/next year 
			sbDate.append("31");
			sbDate.append("/");
			sbDate.append("03");
			sbDate.append("/");
			sbDate.append((currentYear+1));
			}else{
			//show 31/03/ current year
			sbDate.append("31");
			sbDate.append("/");
			sbDate.append("03");
			sbDate.append("/");
			sbDate.append(currentYear);
		}
		return sbDate.toString();
	}
	/*
	 * From date should be 01/04/year
	 */
	public static String fromMonthForYTD(){
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		String fromDate = "";
	
		// From January to March the financial year began the previous April, so the year comes
		// from getPreviousYear; in February of year Y this gives 01/04/(Y-1).
		if(currentMonth<4){//01/04/(currentYear -1)
			fromDate = new StringBuffer().append("01").append("/").append("04").append("/").append(getPreviousYear()).toString();
		}
		else{//01/04/currentYear
			fromDate = new StringBuffer().append("01").append("/").append("04").append("/").append(currentYear).toString();
		}
		
		return fromDate;
	}
		
	/**
	 * Returns the first day of the current month as dd/MM/yyyy, keeping the current month and
	 * year.
	 */
	public static String  fromMonthForMTD(){
		//							gets the current date
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		//							set the calendar to start of month
		calendar.set(calendar.DATE, 1);
		//							get date from calendar
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * Reads the clock again and steps back one year, so it yields the current year minus one.
	 */
	private static int getPreviousYear(){
		Calendar calendar = Calendar.getInstance();
		 calendar.add(Calendar.YEAR, -1);
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * Returns the start of the previous April-to-March year: in February of year Y the current one
	 * began 01/04/(Y-1), so this gives 01/04/(Y-2), and from April onwards it gives 01/04/(Y-1).
	 */
	public static String fromDateForLastYTD(){
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		String fromDate = "";
	
		if(currentMonth<4){//01/04/(currentYear - 2)
			fromDate = new StringBuffer().append("01").append("/").append("04").append("/").append(getPreviousYear() -1 ).toString();
		}
		else{//01/04/currentYear - 1
			fromDate = new StringBuffer().append("01").append("/").append("04").append("/").append(getPreviousYear()).toString();
		}
		
		return fromDate;
	}
	
	/**
	 * Returns today's date one year back as dd/MM/yyyy; Calendar.add moves 29 February to 28
	 * February when the earlier year has no such day.
	 */
	public static String toDateForLastYTD(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * Setting the day to 1 before subtracting the year gives the first day of the same month last
	 * year, such as 01/05/(Y-1) in May of year Y.
	 */
	public static String fromDateForLastMTD(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.DATE, 1);
		calendar.add(Calendar.YEAR, -1);
		return dateFormat.format(calendar.getTime());
	}
	
	
	/**
	 * Builds the same string as toDateForLastYTD: today's date one year earlier.
	 */
	public static String toDateForLastMDT(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * Returns the first day of the calendar quarter holding today. Each test comes down to its
	 * second comparison: months 1 to 3 give 01/01, 4 to 6 give 01/04, 7 to 9 give 01/07 and 10 to
	 * 12 give 01/10, all with the current year.
	 */
	public static String getQuarterDate(){
		//date to be set here
		//01/01/Year
		//01/04/Year
		//01/07/Year
		//01/10/Year
		
		StringBuffer sbQuarterEndDate = new StringBuffer();
		
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the + 1 before the comparisons.
		Integer currentMonth = calendar.get(Calendar.MONTH);
		currentMonth = currentMonth + 1;
		if(currentMonth > 1 && currentMonth > 3){
			if(currentMonth > 4 && currentMonth > 6){
				if(currentMonth > 7 && currentMonth > 9){
					if(currentMonth > 10 && currentMonth > 12){
						
					}else{//01/10/currentYear
						sbQuarterEndDate.append("01");
						sbQuarterEndDate.append("/");
						sbQuarterEndDate.append("10");
						sbQuarterEndDate.append("/");
						sbQuarterEndDate.append(currentYear);
					}
				}
				else{//01/07/currentYear
					sbQuarterEndDate.append("01");
					sbQuarterEndDate.append("/");
					sbQuarterEndDate.append("07");
					sbQuarterEndDate.append("/");
					sbQuarterEndDate.append(currentYear);
				}
			}
			else{//01/04/currentYear
				sbQuarterEndDate.append("01");
				sbQuarterEndDate.append("/");
				sbQuarterEndDate.append("04");
				sbQuarterEndDate.append("/");
				sbQuarterEndDate.append(currentYear);
			}
		}else{//01/01/currentYear 
				
			sbQuarterEndDate.append("01");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append("01");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append(currentYear);
		}
	    
		return sbQuarterEndDate.toString();
		
		
	}
	
	/**
	 * Returns the last day of the current month as dd/MM/yyyy by setting the day field: 31 for the
	 * seven long months, 30 for April, June, September and November, and for February 29 when the
	 * year divides by 4, else 28.
	 */
	public static String monthlyIncentives(){
		//							gets the current date
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
			//Jan, Mar, May, July, Aug, Oct, Dec
		if(currentMonth==1||currentMonth==3|| currentMonth==5||currentMonth==7||currentMonth==8||currentMonth==10||currentMonth==12){
			 	calendar.set(Calendar.DATE, 31);
		}else if(currentMonth==2&&currentYear % 4==0){
			//leap year
			 	calendar.set(Calendar.DATE, 29);
		}else if(currentMonth==2&&currentYear % 4!=0){
			//non-leap year
			 	calendar.set(Calendar.DATE, 28);
		}else{
				calendar.set(Calendar.DATE, 30);
		}
		
		 return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * Returns the last day of the calendar quarter holding today; the four branches cover months 1
	 * to 12, so the string is never empty.
	 */
	public static String quarterlyIncentive(){
		//
		//			31/03/currentYear
		//			30/06/currentYear
		//			30/09/currentYear
		//			31/12/currentYear	
		
		StringBuffer sbQuarterEndDate = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		if(currentMonth==1||currentMonth==2||currentMonth==3){
			sbQuarterEndDate.append("31");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append("03");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append(currentYear);
		}else if(currentMonth==4||currentMonth==5||currentMonth==6){
			sbQuarterEndDate.append("30");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append("06");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append(currentYear);
		}else if(currentMonth==7||currentMonth==8||currentMonth==9){
			sbQuarterEndDate.append("30");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append("09");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append(currentYear);
		}else if(currentMonth==10||currentMonth==11||currentMonth==12){
			sbQuarterEndDate.append("31");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append("12");
			sbQuarterEndDate.append("/");
			sbQuarterEndDate.append(currentYear);
		}
				
		return sbQuarterEndDate.toString();
			
			
	}

	/**
	 * Gives 31/03 of this year from January to March and 31/03 of next year from April, matching
	 * lastDayOfFinancialYear.
	 */
	public static String yearlyIncentive(){
		Calendar calendar = Calendar.getInstance();
		StringBuffer sbDate = new StringBuffer();
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		int nextYear = calendar.get(Calendar.YEAR)+1;
		if(currentMonth<4){//show 31/03/current year 
			sbDate.append("31");
			sbDate.append("/");
			sbDate.append("03");
			sbDate.append("/");
			sbDate.append(calendar.get(Calendar.YEAR));
		}else{
			//show 31/03/ next year
			sbDate.append("31");
			sbDate.append("/");
			sbDate.append("03");
			sbDate.append("/");
			sbDate.append(nextYear);
		}	
		return sbDate.toString();
	}
	
	/**
	 * Calendar.MONTH is zero-based here, so 0 to 2 are January to March; in February of year Y the
	 * result is "(Y-1)-Y", and from April it is "Y-(Y+1)", plain numbers joined by "-".
	 */
	public static String currentFinancialYear(){
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		 if(currentMonth >= 0 && currentMonth < 3){
			 return ( (currentYear-1 ) +""+"-"+ currentYear);
		}else{
			return (currentYear+""+"-"+ (currentYear+1) );
		}
	}
	
	/**
	 * A null or empty array gives an empty JSONArray; otherwise elements are appended in array
	 * order.
	 */
	public static JSONArray convertStringArrayToJSONArray(String[] arr){
		JSONArray jsonArray = new JSONArray();
		if(arr!=null && arr.length > 0){
			for(String temp: arr){
				jsonArray.put(temp);
			}
			
		}
	return jsonArray;
	}
	/**
	 * The replacements run in order: escaped backslashes collapse first, escaped quotes and
	 * apostrophes then lose their backslash, and the last step deletes every backslash still
	 * present, including one produced by the first step. The text say \"hi\" becomes say "hi", and
	 * a\\b becomes ab.
	 */
	public static String unescapeJsonString(String str )
	{
	    str = str.replace( "\\\\", "\\" );
	    str = str.replace( "\\\"", "\"" );
	    str = str.replace( "\\'", "'" );
	    str = str.replace( "\\", "" );
	    return str;
	}

	/**
	 * Looks up the English month name for today through the zero-based months array.
	 */
	public static String getDefaultMonth(){
		Calendar calendar = Calendar.getInstance();
		return months[calendar.get(Calendar.MONTH)];
	}
	
	/**
	 * Returns the current year as a decimal string.
	 */
	public static String getDefaultYear(){
		Calendar calendar = Calendar.getInstance();
		return ""+calendar.get(Calendar.YEAR);
	}
	
	/**
	 * Tries the telephony device id, then Settings.Secure.ANDROID_ID, then the Wi-Fi MAC address,
	 * moving on whenever the previous source gives null or "". Any exception from getDeviceId,
	 * such as a SecurityException without phone-state permission, counts as an empty id. The
	 * result can still be null or "" when no WifiManager is available and the earlier sources gave
	 * nothing.
	 */
	public static String getSomeDeviceId(Context context) {
        String deviceId = null;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm != null)
                deviceId = tm.getDeviceId();
        } catch (Exception e) {
            deviceId = "";
        }

        if (deviceId == null || deviceId.equals("")) {
            // Fall back to the Android ID, then to the Wi-Fi MAC address
            String android_id = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = android_id;
            if (android_id == null || android_id.equals("")) {
                WifiManager wm = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    WifiInfo wInfo = wm.getConnectionInfo();
                    deviceId = wInfo.getMacAddress();
                }
            }
        }
        return deviceId;
    }
}
