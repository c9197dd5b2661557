package com.norbetix.xmw.componentDraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.xmw.customcomponents.XMWButton;
import com.norbetix.xmw.customcomponents.XMWCheckBox;
import com.norbetix.xmw.customcomponents.XMWDateField;
import com.norbetix.xmw.customcomponents.XMWDropdown;
import com.norbetix.xmw.customcomponents.XMWEditText;
import com.norbetix.xmw.customcomponents.XMWFragment;
import com.norbetix.xmw.customcomponents.XMWLabel;
import com.norbetix.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.xmw.customcomponents.XMWPhoneNoField;
import com.norbetix.xmw.customcomponents.XMWRadioButton;
import com.norbetix.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.xmw.customcomponents.XMWSearchEdit;
import com.norbetix.xmw.customcomponents.XMWSearchField;
import com.norbetix.xmw.customcomponents.XMWSpinner;
import com.norbetix.xmw.customcomponents.XMWTextView;
import com.norbetix.xmw.customcomponents.XMWTimeField;
import com.norbetix.xmw.handler.XMWButtonClickHandler;
import com.norbetix.xmw.handler.XmwElementEventHandler;
import com.norbetix.xmw.util.SearchFieldUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Builds form controls in code and adds each one to the layout passed in. The class keeps no
 * state, so one instance can draw any number of rows on any screen. Most rows are a horizontal
 * LinearLayout: a label on the left and the control on the right, each taking half the width.
 */
public class ComponentDraw {
	/**
	 * Add a button on the passed layout
	 * @param mainLayout layout
	 * @param attachData Object of type HashMap
	 * @param tag tag for the button
	 * @param isMainMenu boolean
	 */
	public void addButton(XMWActivity context, XMWLinearLayout mainLayout, 
		Object attachData, String tag, boolean isMainMenu) {
		
		CardView cardsView = new CardView(context);
		cardsView.setRadius(5);
		
		LinearLayout.LayoutParams cardMarginParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// setMargins takes raw pixels, so these margins are not scaled by screen density. The text
		// size below is given in dip.
		cardMarginParams.setMargins(16, 8, 16, 16);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
		XMWButton button = new XMWButton(context);
		button.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray_button_background));
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		button.setTypeface(Typeface.DEFAULT);
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_icons,0);
		button.setTextColor(context.getResources().getColor(R.color.black));

		if (attachData != null) {
			// When attachData is non-null it must be a HashMap, and its MENU_NAME value must be a
			// String. Without MENU_NAME the button is drawn with no text.
			HashMap buttonAttachData = (HashMap) attachData;
			if (buttonAttachData.get("MENU_NAME") != null) {
				button.setText((String)buttonAttachData.get("MENU_NAME"));
			}
		}
		
		// Each button gets its own handler carrying its attachData, so a click acts on that menu
		// entry alone.
		XmwElementEventHandler handler = new XmwElementEventHandler(context, attachData, isMainMenu);
		button.setOnClickListener(handler.clickListener);
		button.setLayoutParams(param);
		button.setTag(tag);
		
		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
		
		cardsView.addView(button);
		cardsView.addView(view);
		cardsView.setLayoutParams(cardMarginParams);
		mainLayout.addView(cardsView);
		
	}
	
	/**
	 * Same as the menu button, but on the splash background colour with white text and a white
	 * divider. It sits in a padded plain layout instead of a card.
	 */
	public void addButtonOnTop(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, boolean isMainMenu) {
		
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setPadding(12, 12, 12, 12);
		leftLayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams leftLayoutParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
		XMWButton button = new XMWButton(context);
		button.setBackgroundColor(ContextCompat.getColor(context, R.color.splash_background));
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		button.setTypeface(Typeface.DEFAULT);
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right,0);
		button.setTextColor(context.getResources().getColor(R.color.white));

		if (attachData != null) {
			HashMap buttonAttachData = (HashMap) attachData;
			if (buttonAttachData.get("MENU_NAME") != null) {
				button.setText((String)buttonAttachData.get("MENU_NAME"));
			}
		}

		XmwElementEventHandler handler = new XmwElementEventHandler(context, attachData, isMainMenu);
		button.setOnClickListener(handler.clickListener);
		button.setLayoutParams(param);
		button.setTag(tag);

		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

		leftLayout.addView(button);
		leftLayout.addView(view);
		leftLayout.setLayoutParams(leftLayoutParm);
		mainLayout.addView(leftLayout);
		
	}
	
	
	/**
	 * Menu-style button with the notification icon on the left, on a grey strip, with no divider.
	 */
	public void addNotificationButton(XMWActivity context, XMWLinearLayout mainLayout, 
			Object attachData, String tag, boolean isMainMenu) {
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setPadding(5, 0, 0, 0);
		leftLayout.setGravity(Gravity.CENTER);
		leftLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));

		LinearLayout.LayoutParams leftLayoutParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		XMWButton button = new XMWButton(context);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		button.setTypeface(Typeface.DEFAULT);
		button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification, 0, 0,0);
		button.setBackgroundColor(Color.parseColor("#e5e5e5"));
		button.setTextColor(Color.parseColor("#db3131"));
		
		if (attachData != null) {
			HashMap buttonAttachData = (HashMap) attachData;
			if (buttonAttachData.get("MENU_NAME") != null) {
				button.setText((String)buttonAttachData.get("MENU_NAME"));
			}
		}
		
		XmwElementEventHandler handler = new XmwElementEventHandler(context, attachData, isMainMenu);
		button.setOnClickListener(handler.clickListener);
		button.setLayoutParams(param);
		button.setTag(tag);
		leftLayout.addView(button);
		
		leftLayout.setLayoutParams(leftLayoutParm);
		mainLayout.addView(leftLayout);
		
	}
	
	/**
	 * Adds a form action button from a layout resource. The click handler receives the whole form
	 * context: the form, the previous post, the data for the next screen and for posting, and the
	 * screen index.
	 */
	public void addButton(XMWActivity context, XMWLinearLayout mainLayout, String tag,
						  String name, String dataType, DotForm dotForm, DotFormPost previousFormPost, HashMap dataForNextScreenDisplay, HashMap dataForPost, int currentScreen, DotFormElement dotFormElement) {
		
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent, so the root's layout_ attributes are not applied,
		// and mainLayout uses its default child parameters.
		View view = inflater.inflate(R.layout.form_button, null);
		
		Button button = (Button)view.findViewById(R.id.button);
		
		// A null or empty name keeps whatever text the layout resource gives the button.
		if (name != null && name.length() > 0)
			button.setText(name);
		
		XMWButtonClickHandler clickHandler = new XMWButtonClickHandler(context, mainLayout, dataType, dotForm, previousFormPost, dataForNextScreenDisplay, dataForPost, currentScreen, dotFormElement);
		button.setOnClickListener(clickHandler);
		button.setTag(tag);
		Log.e("Component Draw","button tag = "+tag);
		
		mainLayout.addView(view);
		
	}
	
	
	/**
	 * Add a single checkbox on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the check box
	 * @param labelText text for the checkbox
	 * @param optional boolean is optional
	 * @param defaultVal whether the checkbox is checked initially
	 * @param isReadOnly 1 if the checkbox is read only
	 */
	public void addSingleCheckBox(XMWActivity context, XMWLinearLayout mainLayout, 
			String tag, String labelText, boolean optional, boolean defaultVal, int isReadOnly) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    // Width 0 with weight 1 is shared by the label and the control, so each takes half the
	    // row.
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		XMWCheckBox checkBox = new XMWCheckBox(context);
		checkBox.setTag(tag);
		Log.e("ComponentDraw","tag checkbox = "+tag);
		checkBox.setLayoutParams(leftParam);
		if (defaultVal) {
			checkBox.setChecked(true);
		}
		
		// Only the exact value 1 makes the control read-only. Any other value leaves it enabled.
		if (isReadOnly == 1) {
			checkBox.setEnabled(false);
		}
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red colour from spreading to text appended at the
		    // span's end, so only the asterisk is red and the label text keeps its normal colour.
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(checkBox);
	    
		
		
		lt.setLayoutParams(param);
		
		mainLayout.addView(lt);
	}

	/**
	 * Sets the action bar title and does not add anything to a layout. The activity must have a
	 * support action bar.
	 */
	public void addHeader(XMWActivity context, XMWLinearLayout mainLayout, String labelText) {
		SpannableString s = new SpannableString(labelText);
		s.setSpan(new TypefaceSpan("RobotoCondensedBold.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		context.getSupportActionBar().setTitle(s);
	}
	/**
	 * Add a spinner on the passed layout
	 * @param mainLayout layout
	 * @param attachData String array of the keys of the options
	 * @param tag tag of the spinner
	 * @param name text for the label
	 * @param text array containing the options for the spinner 
	 * @param optional boolean is optional
	 * @param defaultValue key of the option selected by default
	 * @param isReadOnly 1 if the spinner is read only
	 */
	public void addSpinner(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag,
			String name, String[] text, AdapterView.OnItemSelectedListener itemClick, boolean optional, String defaultValue, int isReadOnly) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		//Spinner element
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.contact_list_item, R.id.contact_list_item, text);
		
		XMWSpinner spnSpinner = new XMWSpinner(context);
		spnSpinner.setAdapter(adapter);
		spnSpinner.setTag(tag);
		Log.e("Component Draw","spinner tag = "+tag);
		spnSpinner.setAttachData(attachData);
		spnSpinner.setLayoutParams(leftParam);
		
		if (itemClick != null) {
			// The listener is attached before the default selection is applied, so it may be told
			// about the default item as well as later user picks.
			spnSpinner.setOnItemSelectedListener(itemClick);
		}
		
		if (defaultValue != null) {
			int indexToBeSelected = -1;
			String[] keys = (String[]) attachData;
			// The default is matched against the keys in attachData, not the display strings in
			// text, so the two arrays must be index-aligned. The match ignores case and the first
			// hit wins. attachData must be a String[] whenever defaultValue is non-null, or the
			// cast fails.
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equalsIgnoreCase(defaultValue)) {
					indexToBeSelected = i;
					break;
				}
			}
			
			spnSpinner.setSelection(indexToBeSelected);
		}
		
		if (isReadOnly == 1) {
			spnSpinner.setBackgroundColor(context.getResources().getColor(R.color.disable_text_field));
			spnSpinner.setEnabled(false);
		}
		else {
			spnSpinner.setBackgroundColor(Color.parseColor("#ffffff"));
			spnSpinner.setEnabled(true);
		}
		spnSpinner.setBackground(ContextCompat.getDrawable(context, R.drawable.theme_spinner));
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(name);
		}else {
			label.setText(name);
		}
		label.setLayoutParams(leftParam);
		
		lt.addView(label);
		lt.addView(spnSpinner);
		
		lt.setLayoutParams(param);
		
		mainLayout.addView(lt);
	}
	
	/**
	 * Add a radiogroup on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the radio group
	 * @param labelText text for the radiogroup
	 * @param labelArray String array of the displayed values of the entities in radiogroup
	 * @param dataArray String array of the values of the entities in an radiogroup
	 * @param optional boolean is optional
	 * @param defaultVal displayed value of the radio button selected by default
	 */
	public void addRadioGroup(Context context, XMWLinearLayout mainLayout, String tag, String labelText, 
			String[] labelArray, String[] dataArray, boolean optional, String defaultVal) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    
	    XMWRadioGroup radioGroup = new XMWRadioGroup(context);
	    radioGroup.setGravity(Gravity.LEFT);
	    radioGroup.setTag(tag);
	    Log.e("ComponentDraw","tag radiogroup = "+tag);
	    radioGroup.setLayoutParams(leftParam);
	    radioGroup.setPadding(5, 5, 5, 5);
		XMWRadioButton radioBt;
		int selectedIndex=0;
		for (int i=0; i<dataArray.length; i++) {
			radioBt = new XMWRadioButton(context);
			radioBt.setText(labelArray[i]);
			
			// Labels are compared, not data values. The match is exact and case-sensitive. The
			// loop does not stop on a hit, so when labels repeat the last match wins. labelArray
			// must be at least as long as dataArray.
			if (defaultVal != null && labelArray[i].equals(defaultVal))
				selectedIndex = i;
			
			radioBt.setAttachData(dataArray[i]);
			// Each button's tag is "radiobutton:" plus its position, for example "radiobutton:2"
			// for the third option. Only the group carries the caller's tag.
			radioBt.setTag("radiobutton"+":"+i);
			radioGroup.addView(radioBt);
		}
		
		// If no label matches, or defaultVal is null, selectedIndex stays 0 and the first button
		// is checked. The group therefore always starts with one option selected.
		XMWRadioButton selectedBt = (XMWRadioButton) radioGroup.getChildAt(selectedIndex);
		selectedBt.setChecked(true);
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(radioGroup);
		
		lt.setLayoutParams(param);
		
		mainLayout.addView(lt);
	}
	
	
	/**
	 * Add a checkbox group on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the checkbox group
	 * @param labelText text for the checkbox group
	 * @param labelArray String array of the displayed values of the entities in checkbox group
	 * @param dataArray String array of the values of the entities in an checkbox group
	 * @param optional boolean is optional
	 * @param selectedValues displayed values of the checked entities in the checkbox group
	 */
	public void addCheckboxGroup(XMWActivity context, XMWLinearLayout mainLayout, String tag, 
			String labelText, String[] labelArray, String[] dataArray, boolean optional, ArrayList<String> selectedValues ) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
		
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    
	    // The checkboxes sit inside a radio group only for its vertical stacking. RadioGroup makes
	    // only RadioButton children exclusive, so any number of these boxes can be checked at
	    // once.
	    XMWRadioGroup radioGroup = new XMWRadioGroup(context);
	    radioGroup.setGravity(Gravity.LEFT);
	    radioGroup.setTag(tag);
	    radioGroup.setLayoutParams(leftParam);
	    radioGroup.setPadding(5, 5, 5, 5);
		XMWCheckBox checkBox;
		for (int i=0; i<dataArray.length; i++) {
			checkBox = new XMWCheckBox(context);
			checkBox.setText(labelArray[i]);
			
			// Pre-checked state is decided by the display label, not by the data value stored in
			// attachData.
			if (selectedValues != null && selectedValues.contains(labelArray[i])) {
				checkBox.setChecked(true);
			}
			
			checkBox.setAttachData(dataArray[i]);
			radioGroup.addView(checkBox);
		}
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(radioGroup);
		
		lt.setLayoutParams(param);
		
		mainLayout.addView(lt);
	}
	
	/**
	 * Add a date selection field on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the date selection field
	 * @param labelText text for the date selection field
	 * @param refrence Text watcher attached with the date selection field
	 * @param optional boolean is optional
	 * @param maxDate Calendar instance has maximum date value
	 * @param minDate Calendar instance has minimum date value
	 * @param defaultDate Calendar instance has default date value
	 * @param isAllowEmptyDate boolean is allow empty date
	 * @param defVal default value of the date
	 * @param isReadOnly 1 if the date field is read only
	 */
	public void addDateField(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, 
			TextWatcher refrence, boolean optional, Calendar maxDate, Calendar minDate, Calendar defaultDate, 
			boolean isAllowEmptyDate, String defVal, int isReadOnly) {
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.form_date_field, null);
		
		TextView label = (TextView) view.findViewById(R.id.label);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_datefield);
		
		
		
	    // FILL_PARENT is the same value as MATCH_PARENT.
	    RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
		
		XMWDateField dateField = new XMWDateField(context, maxDate, minDate, defaultDate, isAllowEmptyDate);
		dateField.setTag(tag);
		Log.e("ComponentDraw","Tag = "+tag);
		if (refrence != null) {
			dateField.addTextChangedListener(refrence);
		}
		
		if (isReadOnly == 1) {
			dateField.setEnabled(false);
		}
		
		dateField.setAttachData(attachData);
		dateField.setLayoutParams(rightParam);
		
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}

		layout.addView(dateField);
		mainLayout.addView(view);
	}
	
	
	/**
	 * Add a time selection field on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the time selection field
	 * @param labelText text for the time selection field
	 * @param refrence Text watcher attached with the time selection field
	 * @param optional boolean is optional
	 * @param defVal default value of the time
	 */
	public void addTimeField(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, 
			TextWatcher refrence, boolean optional, String defVal, int isReadOnly) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		XMWTimeField dateField = new XMWTimeField(context);
		dateField.setTag(tag);
		Log.e("ComponentDraw","Tag = "+tag);
		if (refrence != null) {
			dateField.addTextChangedListener(refrence);
		}
		
		// Here the watcher is attached before the default is written, so a non-empty defVal
		// reaches the watcher as a text change. Moving these two steps changes what the watcher
		// observes.
		if (defVal != null && defVal.length() > 0) {
			dateField.setText(defVal);
		}
		
		dateField.setAttachData(attachData);
		dateField.setLayoutParams(leftParam);
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(dateField);
		
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);
	}
	
	/**
	 * Add a EditText field on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the edit text 
	 * @param labelText text for the edit text
	 * @param reference TextWatcher is attached with the edit text 
	 * @param optional boolean is optional
	 * @param dataType type of the data that can be entered in the edit text 
	 * @param defaultVal default value for the edit text 
	 */
	public void addEditText(Context context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, 
			TextWatcher reference, boolean optional, String dataType, String defaultVal, int isReadOnly) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    
		XMWEditText editText = new XMWEditText(context);
		editText.setTag(tag);
		Log.e("Component Draw","edittext tag = "+tag);
		editText.setSingleLine(true);
		editText.setAttachData(attachData);
		
		// The default text is set before the TextWatcher is attached, so the watcher never sees
		// the initial value, only later edits.
		if (defaultVal != null) {
			editText.setText(defaultVal);
		}
		
		if (reference != null) {
			editText.addTextChangedListener(reference);
		}
		
		if (isReadOnly == 1) {
			editText.setBackgroundColor(context.getResources().getColor(R.color.disable_text_field));
			editText.setEnabled(false);
		} else {
			editText.setEnabled(true);
		}
		editText.setLayoutParams(leftParam);
		
		// dataType must not be null, because equals is called on it directly. Matching is
		// case-sensitive. Any value other than these four leaves the default text input type.
		if (dataType.equals("NUMERIC")) {
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}else if (dataType.equals("AMOUNT") || dataType.equals("FLOAT")) {
			// AMOUNT and FLOAT allow a decimal point. No sign flag is set, so the number keyboard
			// is not asked for a minus key.
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}else if (dataType.equals("PHONE")) {
			editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(editText);
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);
	}
	
	/**
	 * Add a EditText  area on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the text area 
	 * @param labelText text for the text area
	 * @param reference focus change listener attached with the text area 
	 * @param optional boolean is optional
	 * @param defaultVal default value for the text area 
	 * @param isReadOnly 1 if the text area is read only
	 */
	public void addTextArea(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, 
			View.OnFocusChangeListener reference, boolean optional, String defaultVal, int isReadOnly) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    
		XMWEditText editText = new XMWEditText(context);
		editText.setTag(tag);
		Log.e("Componenet Draw","TextArea tag = "+tag);
		editText.setMinLines(3);
		editText.setSingleLine(false);
		editText.setAttachData(attachData);		
		
		if (reference != null) {
			editText.setOnFocusChangeListener(reference);
		}
		
		if (defaultVal != null) {
			editText.setText(defaultVal);
		}
		editText.setLayoutParams(leftParam);
		
		if (isReadOnly == 1) {
			editText.setBackgroundColor(context.getResources().getColor(R.color.disable_text_field));
			editText.setEnabled(false);
		}
		else {
			
			editText.setBackgroundColor(Color.parseColor("#ffffff"));
			editText.setEnabled(true);
		}
		
		editText.setBackground(ContextCompat.getDrawable(context, R.drawable.theme_edittext));
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		// The text area's label is also tagged with its own text, so it can be looked up by label
		// text as well as by the field's tag.
		label.setTag(labelText);
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(editText);
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);		
	}
	
	/**
	 * Add a password field on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the password field 
	 * @param labelText text for the password field
	 * @param reference TextWatcher is attached with the password field 
	 * @param optional boolean is optional
	 * @param defaultValue default value for the password field 
	 */
	public void addPassword(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, 
			TextWatcher reference, boolean optional, String defaultValue) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    
		XMWEditText editText = new XMWEditText(context);
		editText.setTag(tag);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setAttachData(attachData);
		
		if (reference != null) {
			editText.addTextChangedListener(reference);
		}
		
		// The watcher is already attached at this point, so a non-null default is reported to it
		// as a text change.
		if (defaultValue != null) {
			editText.setText(defaultValue);
		}
		editText.setLayoutParams(leftParam);
		
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(editText);
	    
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);		
	}

	/**
	 * Add a text view on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the text view 
	 * @param labelText text for the label
	 * @param value text to be displayed in the text view
	 */
	public void addTextView(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, String value
	, boolean mandatory) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
	    XMWTextView textView = new XMWTextView(context);
	    textView.setTag(tag);
	    Log.e("ComponentDraw","component tag = "+tag);
		textView.setAttachData(attachData);		
		
		if (value != null) {
			textView.setText(value);
		}
		
		textView.setLayoutParams(leftParam);
		XMWLabel label = new XMWLabel(context);
		if (!mandatory) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
		label.setText(labelText);
		}
		
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(textView);
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);		
	}
	
	/**
	 * Add the phone number field on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the phone number edit text 
	 * @param labelText text for the phone number edit text
	 * @param optional boolean is optional
	 * @param dependentFields dependent fields from the master
	 * @param defaultVal default value of the phone number
	 */
	public void addPhoneNoField(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, 
			boolean optional, HashMap<String, String> dependentFields, String defaultVal) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    
	    // The phone field receives mainLayout and dependentFields directly rather than through
	    // attachData.
	    XMWPhoneNoField phoneNoField = new XMWPhoneNoField(context, mainLayout, dependentFields);
	    phoneNoField.setTag(tag);
	    phoneNoField.setAttachData(attachData);		
	    phoneNoField.setLayoutParams(leftParam);
	    phoneNoField.setText(defaultVal);
	    
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(phoneNoField);
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);		
		
	}
	
	/**
	 * Add the search field on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the search field 
	 * @param labelText text for the search field
	 * @param optional boolean is optional
	 * @param masterValueMapping String The master (if present) corresponding to this search field
	 */
	public void addSearchfield(final XMWActivity context, final XMWLinearLayout mainLayout, final String tag, String labelText, 
			boolean optional, final String searchBy, final String masterValueMapping) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		LinearLayout lt = new LinearLayout(context);
		lt.setPadding(5, 10, 5, 10);
		lt.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		final XMWSearchField component = new XMWSearchField(context);
	    component.setTag(tag);
	    Log.e("ComponentDraw","search field tag = "+tag);
	    // The helper returns a two-item list. Index 0 is the adapter shown by the field. Index 1
	    // is the list stored as attachData. The casts below depend on that order.
	    final ArrayList<Object> recordsSearchFieldObjects = new SearchFieldUtils().getExistingSearchRecordsAdapter(context, masterValueMapping);

		component.setAdapter((ArrayAdapter<String>) recordsSearchFieldObjects.get(0));
		component.setAttachData((ArrayList<String>) recordsSearchFieldObjects.get(1));

		final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e("ComponentDraw","onItemSelected = "+position);

				// the item at position 1 opens the search dialog
				if(position == 1) {
					new SearchFieldUtils().showSearchDialog(context, mainLayout, tag, searchBy, masterValueMapping);
					// Returning to position 0 keeps the dialog entry from staying selected. A
					// Spinner does not re-report a position that is already selected, so without
					// this reset, picking the dialog entry again would do nothing.
					component.setSelection(0);
				}else {
					// Every other position, including 0, broadcasts the selected text. The first
					// selection the Spinner reports after layout can therefore also send a
					// broadcast.
					component.setSelection(position);
					ArrayAdapter<String> adapter = (ArrayAdapter<String>) recordsSearchFieldObjects.get(0);
					String spinnerText = "";
					spinnerText = (String) component.getSelectedItem();
					Log.e("ComponentDraw","spinnerText = "+spinnerText);
					fireBroadCastReceiver(context,spinnerText);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		component.setOnItemSelectedListener(selectionListener);
	    component.setLayoutParams(leftParam);
	    component.setLayoutParams(leftParam);
		XMWLabel label = new XMWLabel(context);
		if (!optional) {
			Spannable span = new SpannableString("*");
		    span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    label.setText(span);	
			label.append(labelText);
		}else {
			label.setText(labelText);
		}
		label.setLayoutParams(leftParam);
		
	    lt.addView(label);
	    lt.addView(component);
	    lt.setLayoutParams(param);
		mainLayout.addView(lt);
	}
	
	
	public void addSubHeader(XMWActivity context, XMWLinearLayout mainLayout, 
			String tag, String leftLabel, boolean mandatory, DotFormElement dotFormElement) {
		String elementId = dotFormElement.getElementId();
		// A null or empty master mapping falls back to the element id as the key into the client
		// master data.
		String masterKey = dotFormElement.getMasterValueMapping() == null || dotFormElement.getMasterValueMapping().equals("") ? elementId : dotFormElement.getMasterValueMapping();
		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
 
		HashMap<String, String> subheaderMap = (HashMap<String, String>) clientVariable.getCLIENT_APP_MASTER_DATA().get(masterKey);
		
		if (subheaderMap != null) {
			Set<String> keyset = subheaderMap.keySet();
			
			// One read-only text row is added per map entry, all with the same tag. HashMap
			// iteration order is unspecified, so the rows are not guaranteed to follow insertion
			// order.
			for (String label: keyset) {
				// Passing true here gives each sub-header row a plain label with no red asterisk.
				addTextView(context, mainLayout, null, tag, label, subheaderMap.get(label), true);
			}			
		}
	}
	
	/**
	 * Add EditSearch with required Attributes
	 * @param mainLayout layout
	 * @param tag tag of the search edit 
	 * @param name text for the search edit
	 * @param optional boolean is optional
	 */
	public void addEditSearch(XMWActivity context, XMWLinearLayout mainLayout, Object attachData, String tag, String name, 
			TextWatcher reference, boolean optional, String dataType, Object defaultValue,String searchBy,String masterValueMapping ) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		XMWSearchEdit searchEdit = new XMWSearchEdit(context, tag, name, optional, mainLayout,searchBy,masterValueMapping);
		// The search edit is itself the row layout, so padding and orientation are set on it
		// directly rather than on a wrapper.
		searchEdit.setPadding(5, 10, 5, 10);
		searchEdit.setOrientation(LinearLayout.HORIZONTAL);
		
		searchEdit.setLayoutParams(param);
		mainLayout.addView(searchEdit);
	}
	
	/**
	 * Add BarcodeEditSearch with required Attributes
	 * @param fragment Current Fragment
	 * @param mainLayout layout
	 * @param tag tag of the barcode search edit 
	 * @param name text for the barcode search edit
	 * @param optional boolean is optional
	 */
	public void addBarcodeEditSearch(XMWActivity context, XMWFragment fragment, XMWLinearLayout mainLayout, Object attachData, String tag, String name, 
			TextWatcher reference, boolean optional, String dataType, Object defaultValue,String searchBy,String masterValueMapping ) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		XMWBarcodeEditText searchEdit = new XMWBarcodeEditText(context, fragment, tag, name, optional, mainLayout,searchBy,masterValueMapping);
		searchEdit.setPadding(5, 10, 5, 10);
		searchEdit.setOrientation(LinearLayout.HORIZONTAL);
		
		searchEdit.setLayoutParams(param);
		mainLayout.addView(searchEdit);
	}
	
	/**
	 * Add a dropdown on the passed layout
	 * @param mainLayout layout
	 * @param tag tag of the dropdown layout
	 * @param labelText text for the dropdown field box
	 * @param text array containing the options for the dropdown whose key ids are passed in dataArray
	 * @param dataArray array containing the key ids of the options in the text array
	 * @param optional boolean is optional
	 * @param defaultIndexSelected the default selected value from the data array
	 * @param isReadOnly boolean is disable
	 */
	public XMWDropdown addDropdown(final XMWActivity context, final XMWLinearLayout mainLayout, final String[] dataArray,
							 final String tag, final String labelText, final String[] text, XMWDropdown.OnItemSelectedListener itemClick, boolean optional,
							 final int defaultIndexSelected, boolean isReadOnly) {
		XMWDropdown dropdownLayout = (XMWDropdown) context.getLayoutInflater().inflate(R.layout.xmw_custom_dropdown_control, null);
		dropdownLayout.configure(context, labelText, text, dataArray, optional);
		// The selected index is stored on the dropdown before configureSelectedItem runs, and that
		// call comes after configure has supplied the option arrays.
		dropdownLayout.setSelectedItemsIndex(defaultIndexSelected);
		dropdownLayout.configureSelectedItem();
		dropdownLayout.setDisable(isReadOnly);
		LinearLayout leftLayoutOfDropdown = (LinearLayout) dropdownLayout.findViewById(R.id.leftSide);
		LinearLayout rightLayoutOfDropdown = (LinearLayout) dropdownLayout.findViewById(R.id.rightSide);

		// getDimension returns pixels as a float, and the cast drops the fraction. For example,
		// 12.75 px becomes 12.
		int leftMargin = (int) context.getResources().getDimension(R.dimen.left_right_margin);
		int rightMargin = (int) context.getResources().getDimension(R.dimen.left_right_margin);
		int inputBoxBottomMargin = (int) context.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int labelInputBoxDifference = (int) context.getResources().getDimension(R.dimen.label_input_box_difference);

		int inputBoxHeight = (int) context.getResources().getDimension(R.dimen.input_box_height);
		LinearLayout.LayoutParams layoutParamsLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The left side, the label, sits input_box_bottom_margin below the previous row. The right
		// side, the input box, sits label_input_box_difference below the label.
		layoutParamsLeft.setMargins(leftMargin, inputBoxBottomMargin, rightMargin, 0);
		LinearLayout.LayoutParams layoutParamsRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRight.setMargins(leftMargin, labelInputBoxDifference, rightMargin, 0);
		leftLayoutOfDropdown.setLayoutParams(layoutParamsLeft);
		rightLayoutOfDropdown.setLayoutParams(layoutParamsRight);
		rightLayoutOfDropdown.setMinimumHeight(inputBoxHeight);
		rightLayoutOfDropdown.setPadding(0, 2, 0, 2);


		if (isReadOnly) {
			dropdownLayout.setEnableDisableColor(context.getResources().getColor(R.color.disable_text_field));
			dropdownLayout.setEnabled(false);
		}else {
			dropdownLayout.setEnabled(true);
			dropdownLayout.setEnableDisableColor(Color.parseColor("#ffffff"));
		}

		Log.e("ComponentDraw","tag = "+tag);
		dropdownLayout.setTag(tag);
		mainLayout.addView(dropdownLayout);
		// The dropdown is returned so the caller can keep a direct reference instead of looking it
		// up by tag.
		dropdownLayout.setOnItemSelectedListener (itemClick);

		return dropdownLayout;
	}
	
	/**
	 * Change the right side view of the dropdown icon layout according to selection
	 * @param textView view showing the selected option
	 * @param text array containing the options
	 * @param index index of the selected option
	 */
	public void configureSelectedItem(TextView textView, String[] text, int index) {

		try {
			// An index outside text, or a null array, is caught and leaves the text view
			// unchanged.
			String value = text[index];
			textView.setText(value);
			textView.setTextColor(AppController.getContext().getResources().getColor(R.color.black));

		}catch (Exception e) {

		}
	}

	/**
	 * Sends the chosen search-field text as an app-wide broadcast rather than through a direct
	 * callback.
	 */
	private void fireBroadCastReceiver(XMWActivity context, String spinnerText) {
		Intent intent = new Intent();
		// Receivers only get this if they register for exactly this action string. The selected
		// text travels in the APPENDED_DISPLAY_NAME extra.
		intent.setAction("Fire on search result");
		intent.putExtra("APPENDED_DISPLAY_NAME",spinnerText);
		context.sendBroadcast(intent);
	}
	
}
