/*
 * Draws an order-creation form on top of SimpleDotForm. The form definition is picked from the
 * module's form map by the FORM_ID in buttonAttachData, and its header and sorted elements are
 * drawn. Only BUTTON and DROPDOWN elements produce views. Dropdowns get a prompt entry at index 0
 * ahead of the master values. Drawing leaves the last processed element in a shared field. A
 * receiver registered for "skip action" broadcasts later submits the form using the shared form
 * fields as they are when the broadcast arrives, and onDestroyView unregisters it.
 */
package com.norbetix.xmw.viewDraw;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.DotFormDraw;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CreateOrderSimpleDotForm extends SimpleDotForm 
{	 
	/**
	 * Holds the data type of the most recent BUTTON element drawn.
	 */
	String dataType = null;
	/**
	 * Overwritten for each element drawn. After drawing it holds the last element in sorted order,
	 * which the receiver passes to submission.
	 */
	DotFormElement dotFormElement = null;
	/**
	 * Non-null from registration in inflateScreen until onDestroyView unregisters it.
	 */
	MyReceiver myReceiver = null;
	
	public CreateOrderSimpleDotForm(){
		
	}
	
	@Override
	public void inflateScreen(View rootView) 
	{
		
		try 
		{

			XMWLinearLayout headerLayout = (XMWLinearLayout) rootView.findViewById(R.id.headerLayout);
			mainLayout = (XMWLinearLayout)rootView.findViewById(R.id.mainLayout);
			
			for(String str : dataForNextScreenPost.keySet())
				Log.v("CreateOrderSimDotForm","dataForNextScreenPost:  key = "+str+"  value = "+dataForNextScreenPost.get(str));
			
			// Ensures a display-data map exists before drawing and any later submission use
			// dotFormPost.
			if(dotFormPost.getDisplayData() == null)
			{
				dotFormPost.setDisplayData(new HashMap<>());
			}
			
			 // The FORM_ID entry chooses which form definition is drawn; a missing id leaves
			 // dotForm null and the drawing below throws into the catch.
			 dotFormId = (String) buttonAttachData.get("FORM_ID");
			 Log.v("CreateOrderSimDotForm","dotFormId = "+dotFormId);
			 dotForm = (DotForm) ClientVariable
		       .getInstance(ClientVariable.currentModuleContext())
		       .getDOT_FORM_MAP()
		       .get(dotFormId);
					  
		// Must be created before drawDotForm, which relies on it for sorting elements and for
		// dropdown master values.
		dotFormDraw = new DotFormDraw(activity,this, mainLayout);

		drawDotForm(headerLayout,mainLayout,activity,dotForm,dotFormPost,dataForNextScreenDisplay,dataForNextScreenPost,0);
		
		myReceiver = new MyReceiver();
		// Matches only intents whose action is exactly "skip action".
		IntentFilter filter = new IntentFilter("skip action");
		// Not exported, so only this app's broadcasts reach it. Each inflateScreen call registers
		// a receiver, which is unregistered when the view is destroyed.
		ContextCompat.registerReceiver(activity, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);			
		}
		catch(Exception e)
		{
		  // A failure before the receiver is created leaves myReceiver null, so onDestroyView has
		  // nothing to unregister.
		  e.printStackTrace();
		}
	}
	@Override
	public void onDestroyView() {
		// Setting the field to null after unregistering prevents a second unregister if the view
		// is destroyed again without a new registration.
		if (myReceiver != null) {
			activity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Adds the form header, then draws each element in the order returned by sortFormComponents; i
	 * is passed unchanged to every button.
	 */
	public void drawDotForm(XMWLinearLayout headerLayout,
			XMWLinearLayout mainLayout,
			XMWActivity activity,
			DotForm dotForm,
			DotFormPost dotFormPost,
			HashMap dataForNextScreenDisplay,
			HashMap dataForNextScreenPost, int i) {
					 
			ClientConstants.COMPONET_DRAW.addHeader(activity,headerLayout,dotForm.getFormHeader());
			
			Object object;
			ArrayList arrayList;
			HashMap<String, DotFormElement> dotFormElements;
			
			/* getting dotForm elements */
			dotFormElements = dotForm.getFormElements();
			
			arrayList = dotFormDraw.sortFormComponents(dotFormElements);
			for (Iterator localIterator = arrayList.iterator(); localIterator.hasNext();) {
			object = localIterator.next();
					drawElementsLinearly(object, dotFormElements, activity,
							mainLayout, dotForm, dotFormPost,
							dataForNextScreenDisplay, dataForNextScreenPost,
							i);
			}

		}
		private void drawElementsLinearly(Object componentName,
				HashMap<String, DotFormElement> dotFormElements,
				XMWActivity activity, XMWLinearLayout mainLayout, DotForm dotForm,
				DotFormPost dotFormPost, HashMap dataForNextScreenDisplay,
				HashMap dataForNextScreenPost, int i) {
			String elemetId;
			String leftLabel;
			boolean optional;
			String componentType;
			// Assigns the shared field instead of a local variable, which is how the receiver
			// later sees the last element drawn.
			dotFormElement = dotFormElements.get(componentName);
			elemetId = dotFormElement.getElementId();
			leftLabel = dotFormElement.getDisplayText();
			optional = dotFormElement.isOptional();
			componentType = dotFormElement.getComponentType().toString();
			Log.v("CreateOrderSimDotForm", "componentType = "+componentType);
			// Component types other than BUTTON and DROPDOWN are skipped and add no view.
			if (componentType.equals("BUTTON")) {
				dataType = dotFormElement.getDataType();
				
			ClientConstants.COMPONET_DRAW.addButton(activity, 
					mainLayout,  
					elemetId,
					leftLabel, 
					dotFormElement.getDataType(), 
					dotForm,  
					dotFormPost, 
					dataForNextScreenDisplay,
					dataForNextScreenPost, 
					i, 
					dotFormElement);
				
			}
			else if(componentType.equals("DROPDOWN"))
			{
				addDropDownField(dotFormElement,activity,mainLayout,dotForm,elemetId,leftLabel,optional);
			}
			
		}
		
		/**
		 * Builds dropdown arrays one entry longer than the master data, with a "select one" prompt
		 * at index 0. For example, display [A, B] and values [1, 2] become [prompt, A, B] and
		 * [prompt, 1, 2]. When no master data is found, no spinner is drawn.
		 */
		public void addDropDownField(DotFormElement dotFormElement,
				final XMWActivity activity,XMWLinearLayout mainLayout,DotForm dotForm,String elementId,String leftLabel,boolean optional) 
		{
			String[] spinnerValues;
			ArrayList<Object> arrayList;
			HashMap hashMap;
			arrayList = dotFormDraw.getMasterValueForComponent(
					dotFormElement.getElementId(),
					dotFormElement.getMasterValueMapping());
			if (arrayList != null) {
				spinnerValues = (String[]) arrayList.get(1);
				final String[] valueValues = (String[]) arrayList.get(0);
				
				final String[] arrayTemp = new String[spinnerValues.length+1];
				final String[] keyValues = new String[valueValues.length+1];
				
				arrayTemp[0] = activity.getResources().getString(R.string.select_one)+" "+leftLabel;
				keyValues[0] = activity.getResources().getString(R.string.select_one)+" "+leftLabel;
				
				for (int i = 0; i < spinnerValues.length; i++) 
				{
					arrayTemp[i+1] = spinnerValues[i];
					keyValues[i+1] = valueValues[i];
				}
				
				// For the DIVISION mapping (case-insensitive), entries from index 1 are replaced
				// by the master map's keys in the order sortHashtableKey returns and by their
				// mapped display texts. This needs the map to have no more keys than the master
				// list had entries.
				if(dotFormElement.getMasterValueMapping()!=null && dotFormElement.getMasterValueMapping().equalsIgnoreCase("DIVISION"))
				{
					String masterName = dotFormElement.getMasterValueMapping();
					hashMap = (HashMap)ClientVariable
							  							.getInstance(ClientVariable
							  											.currentModuleContext())
							  											.getCLIENT_APP_MASTER_DATA()
							  											.get(masterName);

					ArrayList<?> keyArrayList = ClientConstants.XMW_UTIL.sortHashtableKey(hashMap,2);
					
					for (int i = 0; i < keyArrayList.size(); i++) 
					{
						 keyValues[i+1] = (String) keyArrayList.get(i);
						 arrayTemp[i+1] = (String) hashMap.get(keyValues[i+1]);
					}
				}
				// keyValues serves both as the spinner's attached data and as the lookup used on
				// selection; no preset selection or external listener is passed.
				addSpinner(activity,mainLayout, keyValues,elementId,leftLabel, arrayTemp, null,optional,null,keyValues);
			}

		}
			
		/**
		 * Adds a horizontal row with the label and the spinner, each at weight 1 and width 0, so
		 * they split the row equally. The spinner is tagged with the element id and shows
		 * spinnerArray through the contact_list_item layout. Its own listener handles selection.
		 */
		public void addSpinner(final XMWActivity activity,XMWLinearLayout mainLayout,final Object attachedData,String elementId, String labelText, final String[] spinnerArray, AdapterView.OnItemSelectedListener onItemClick,boolean optional,String userSelection,final String[] keyValues) 
        {
	        	    LinearLayout linearLayout = new LinearLayout(activity);
	                linearLayout.setPadding(5, 10, 5, 10);
	                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                                LinearLayout.LayoutParams.MATCH_PARENT,
	                                LinearLayout.LayoutParams.WRAP_CONTENT);
	                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
	                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	                ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<String>(
	                                activity, R.layout.contact_list_item,
	                                R.id.contact_list_item, spinnerArray);
	                XMWSpinner spin = new XMWSpinner(activity);
	                spin.setAdapter(dropDownAdapter);
	                spin.setTag(elementId);
	                spin.setAttachData(attachedData);
	                spin.setLayoutParams(params2);
	                spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	                        @Override
	                        public void onItemSelected(AdapterView<?> parentView,
	                                        View selectedItemView, int position, long id) {
	                                // Position 0 is the prompt entry and is ignored; for any other
	                                // position the key at the same index is only logged.
	                                if (position != 0) 
	                                {
	                                	Log.v("CreateOrderSimDotForm", "position = "+position);
	                                	String division = keyValues[position];
	                                	Log.v("CreateorderSimDotForm", "userLogin = "+ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName());
	                                	Log.v("CreateorderSimDotForm", "division = "+division);
	                                	
	                                }
	                        }

	                        @Override
	                        public void onNothingSelected(AdapterView<?> parentView) {
	                        }
	                });
	                XMWLabel label = new XMWLabel(activity);
	                // Required fields are marked with a leading asterisk.
	                if(!optional)
	                	label.setText("*" + labelText);
	                else
	                	label.setText(labelText);
	                label.setLayoutParams(params2);
	                linearLayout.addView(label);
	                linearLayout.addView(spin);
	                linearLayout.setLayoutParams(params);
	                mainLayout.addView(linearLayout);

        }
		
		/**
		 * Asks whether to open the special price store. "Yes" starts WebviewActivity with the url
		 * in the "url" extra, and "No" cancels the dialog. On API 21 and above the dialog uses the
		 * Material alert theme.
		 */
		public void showAlertToLaunchUrl(final String url)
		{
			AlertDialog.Builder builder;
			if (android.os.Build.VERSION.SDK_INT >= 21) 
			{
		        builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
		    }
			else
			{
				builder = new AlertDialog.Builder(activity);
			}
		   
			builder.setMessage("Do you want to check special price store?");
			builder.setCancelable(true);

			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(getActivity(),WebviewActivity.class);
					Log.v("CreateOrderSimDotForm", "url.........= "+url);
					i.putExtra("url", url);					
					startActivity(i);
				}
			});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		
			alertDialog.show();
		}
		
		/**
		 * Submits the form when a "skip action" broadcast arrives, passing false and the last
		 * element drawn. It reads the fragment's fields at receive time, so it uses the current
		 * form, layout and data maps.
		 */
		public class MyReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				
				Log.v("CreateOrderSimDotForm", "onReceive");
				ClientConstants.DOT_FORM_POST_UTIL
				.checkTypeOfFormAndSubmit(dotForm, activity,
						mainLayout, dotFormPost,
						dataForNextScreenDisplay, dataForNextScreenPost,
						false, dotFormElement);
				
			}

	}		
		
}
