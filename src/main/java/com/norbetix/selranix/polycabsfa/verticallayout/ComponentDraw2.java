/*
 * Builds the widgets of a server-driven form and menu screen: each method creates one input, label
 * or button, wraps it in its own LinearLayout and appends that wrapper to the mainLayout it is
 * given, so rows appear in the order the methods are called. Each widget gets the caller's tag,
 * and most also carry attach data, so other code can look it up and read it later. Newer form
 * methods size their margins and heights from dimension resources, while the older ones use fixed
 * pixel margins of 25 and padding of 5 and 10. A mandatory field is marked by a red asterisk
 * appended to its label. The class has no fields and keeps no state between calls.
 */
package com.norbetix.selranix.polycabsfa.verticallayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbetix.selranix.polycabsfa.utilpolycab.UtilsSelranix;
import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.componentDraw.ComponentDraw;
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
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides drawing methods of ComponentDraw and adds a few more, all of which only build views
 * and hand events to the handler and utility classes they call.
 */
public class ComponentDraw2 extends ComponentDraw {

	/**
	 * Draws one menu entry as a full-width button whose text and click behaviour come from
	 * attachData.
	 */
	@Override
	public void addButton(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String Tag, boolean toLog){
		LinearLayout linLayout = new LinearLayout(activity);
		// These are raw pixel values, unlike the resource dimensions the form methods below read.
		linLayout.setPadding(10, 10, 10, 0);
		linLayout.setGravity(Gravity.CENTER);
		LayoutParams linParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		linParams.setMargins(25, 2, 25, 2);

		// The button fills its wrapper, so the wrapper's margins and padding set the gap around
		// each menu entry.
		LayoutParams layoutParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT
				);
		XMWButton xmwButton = new XMWButton(activity);
		xmwButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		xmwButton.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
		xmwButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT );
		xmwButton.setTypeface (Typeface.DEFAULT);
		xmwButton.setBackgroundResource(R.drawable.theme_menu_button);
		xmwButton.setTextColor(Color.parseColor("#000000"));

		// attachData must be a HashMap of strings, because the cast would fail for any other type;
		// without a MENU_NAME entry the button stays without text.
		if (attachData != null && ((HashMap<String, String>) attachData).get("MENU_NAME") != null ){
			String text = ((HashMap<String, String>) attachData).get("MENU_NAME");	
			xmwButton.setText(text);
		}
		// The handler receives the same attachData and toLog flag, so the click acts on the menu
		// entry this button shows.
		xmwButton.setOnClickListener(new XmwElementEventHandler(activity, attachData, toLog).clickListener);
		xmwButton.setLayoutParams(layoutParams);
		xmwButton.setTag(Tag);
		// Android drops touches on this button while another visible window covers it.
		xmwButton.setFilterTouchesWhenObscured(true);
		linLayout.addView(xmwButton);
		linLayout.setLayoutParams(linParams);
		mainLayout.addView(linLayout);
	}

	/**
	 * Same layout as the menu addButton, but the wrapper and button share a light grey background,
	 * the text is red and a notification icon is shown before the text.
	 */
	@Override
	public void addNotificationButton(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String Tag, boolean toLog){
		LinearLayout linLayout = new LinearLayout(activity);
		linLayout.setPadding(5, 0, 0, 0);
		linLayout.setGravity(Gravity.CENTER);
		linLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
		LayoutParams linParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		linParams.setMargins(25, 2, 25, 2);

		LayoutParams layoutParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT
				);
		XMWButton xmwButton = new XMWButton(activity);
		xmwButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		xmwButton.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
		xmwButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT );
		xmwButton.setTypeface (Typeface.DEFAULT);
		// Only the left slot gets a drawable; each 0 leaves that side of the button empty.
		xmwButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification,0,0,0);
		xmwButton.setBackgroundColor(Color.parseColor("#e5e5e5"));
		xmwButton.setTextColor(Color.parseColor("#db3131"));

		if (attachData != null && ((HashMap<String, String>) attachData).get("MENU_NAME") != null ){
			String text = ((HashMap<String, String>) attachData).get("MENU_NAME");
			xmwButton.setText(text);
		}
		xmwButton.setOnClickListener(new XmwElementEventHandler(activity, attachData, toLog).clickListener);
		xmwButton.setLayoutParams(layoutParams);
		xmwButton.setTag(Tag);
		xmwButton.setFilterTouchesWhenObscured(true);
		linLayout.addView(xmwButton);
		linLayout.setLayoutParams(linParams);
		mainLayout.addView(linLayout);
	}

	/**
	 * Draws a form action button whose click goes to XMWButtonClickHandler along with the form,
	 * the screen's post data, the maps for the next screen, the row number and the element.
	 */
	@Override
	public void addButton(XMWActivity activity, XMWLinearLayout mainLayout, String Tag, String text, String type, DotForm dotForm, DotFormPost dotFormPostScreen, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo, DotFormElement ele){
		LinearLayout linLayout = new LinearLayout(activity);
		linLayout.setGravity(Gravity.CENTER);
		// getDimension returns pixels as a float and the cast truncates, so a dimension of 16.75px
		// becomes 16. Both side margins read the same resource, which keeps the button centred.
		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int btn_top_bottom_margin = (int)activity.getResources().getDimension(R.dimen.button_top_bottom_margin);
		int inputBoxHeight = (int)activity.getResources().getDimension(R.dimen.input_box_height);

		// Here the wrapper has the fixed input-box height and the button fills it, so this button
		// matches the height of the text inputs.
		LayoutParams linParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						inputBoxHeight
				);
		linParams.setMargins(left_rightMargin, btn_top_bottom_margin, right_rightMargin, btn_top_bottom_margin);

		LayoutParams layoutParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT
				);

		XMWButton xmwButton = new XMWButton(activity);
		xmwButton.setFilterTouchesWhenObscured(true);
		// With null or empty text the button keeps whatever text it starts with.
		if (text !=null && text.length() > 0) {
			xmwButton.setText(text);
		}
		xmwButton.setOnClickListener(new XMWButtonClickHandler(activity, mainLayout, type, dotForm, dotFormPostScreen, dataForNextScreenDisplay, dataForNextScreenPost, rowNo, ele));
		xmwButton.setTag(Tag);
		// Logs the tag at error level so the tag given to each button shows up in the log.
		Log.e("Component Draw", "button tag = " + Tag);
		xmwButton.setLayoutParams(layoutParams);
		linLayout.addView(xmwButton);
		linLayout.setLayoutParams(linParams);
		mainLayout.addView(linLayout);
	}


	/**
	 * Draws the same form button as the method above, with an inflated balance_confirmation layout
	 * stacked above it in one vertical wrapper.
	 */
	public void addButtonWithAttachment(XMWActivity activity, XMWLinearLayout mainLayout, String Tag, String text, String type, DotForm dotForm, DotFormPost dotFormPostScreen, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo, DotFormElement ele){
		LinearLayout linLayout = new LinearLayout(activity);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setGravity(Gravity.CENTER);
		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int btn_top_bottom_margin = (int)activity.getResources().getDimension(R.dimen.button_top_bottom_margin);
		int inputBoxHeight = (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams linParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		linParams.setMargins(left_rightMargin, btn_top_bottom_margin, right_rightMargin, btn_top_bottom_margin);

		// The sizing is the reverse of addButton: here the button itself has the fixed input-box
		// height and the wrapper wraps both children.
		LayoutParams layoutParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						inputBoxHeight
				);

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root ignores the layout attributes on the XML root, so the view
		// takes the wrapper's default layout params once it is added.
		View itemCellView = inflater.inflate(R.layout.balance_confirmation, null);


		XMWButton xmwButton = new XMWButton(activity);
		xmwButton.setFilterTouchesWhenObscured(true);
		if (text !=null && text.length() > 0) {
			xmwButton.setText(text);
		}
		xmwButton.setOnClickListener(new XMWButtonClickHandler(activity, mainLayout, type, dotForm, dotFormPostScreen, dataForNextScreenDisplay, dataForNextScreenPost, rowNo, ele));
		xmwButton.setTag(Tag);
		Log.e("Component Draw", "button tag = " + Tag);
		xmwButton.setLayoutParams(layoutParams);
		// The add order puts the inflated view first, above the button.
		linLayout.addView(itemCellView);
		linLayout.addView(xmwButton);
		linLayout.setLayoutParams(linParams);
		mainLayout.addView(linLayout);
	}

	/**
	 * Adds only the inflated layout_multiple_attachment view. The form arguments and the computed
	 * heights are not used in this method.
	 */
	public void addAttachment(XMWActivity activity, XMWLinearLayout mainLayout, String Tag, String text, String type, DotForm dotForm, DotFormPost dotFormPostScreen, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo, DotFormElement ele){
		LinearLayout linLayout = new LinearLayout(activity);
		// The tag goes on the wrapper, not on a child, so code that finds this attachment block by
		// tag gets the whole container.
		linLayout.setTag(Tag);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setGravity(Gravity.CENTER);
		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int btn_top_bottom_margin = (int)activity.getResources().getDimension(R.dimen.button_top_bottom_margin);
		int inputBoxHeight = (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams linParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		linParams.setMargins(left_rightMargin, btn_top_bottom_margin, right_rightMargin, btn_top_bottom_margin);

		LayoutParams layoutParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						inputBoxHeight
				);

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemCellView = inflater.inflate(R.layout.layout_multiple_attachment, null);
		// Touches on the inflated block are dropped while another window covers it.
		itemCellView.setFilterTouchesWhenObscured(true);

		linLayout.addView(itemCellView);
		linLayout.setLayoutParams(linParams);
		mainLayout.addView(linLayout);
	}
	/**
	 * Places a label above a bordered checkbox in a vertical wrapper with fixed pixel margins.
	 */
	public void addSingleCheckBox(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String label, boolean optional, boolean checked) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setPadding(5,10,5,10);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		mParams.setMargins(25, 2, 25, 2);

		// A weight of 0 means neither child takes extra space, and each is only as tall as its
		// content.
		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT ,
						0.0f
				);

		XMWCheckBox checkbox = new XMWCheckBox(activity);
		checkbox.setBackgroundResource(R.drawable.border);
		checkbox.setPadding(2,2,2,2);
		checkbox.setTag(tag);
		checkbox.setLayoutParams(cParams);
		checkbox.setFilterTouchesWhenObscured(true);

		// Only a true flag changes the box, so false leaves the checkbox in its initial state.
		if (checked) {
			checkbox.setChecked(true);
		}

		XMWLabel xmwLabel = new XMWLabel(activity);
		// Html.fromHtml parses the label, so a label of "Name" shows as "Name*" with a red
		// asterisk, and markup inside the label is interpreted too.
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(checkbox);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}
	/**
	 * Draws a centred, upper-cased heading and changes the padding and gravity of mainLayout
	 * itself.
	 */
	@Override
	public void addHeader(XMWActivity activity, XMWLinearLayout mainLayout, String heading) {
		// heading must be non-null, and toUpperCase uses the device's default locale.
		String headingCaps = heading.toUpperCase();
		int textSize = (int) activity.getResources().getDimension(R.dimen.headline_text_size);
		int paddingLeft = (int) activity.getResources().getDimension(R.dimen.headline_top_bottom_margin);
		int paddingBottom = (int) activity.getResources().getDimension(R.dimen.headline_top_bottom_margin_form);

		TextView textView = new TextView(activity);
		textView.setText(headingCaps);
		textView.setTextColor(activity.getResources().getColor(R.color.black));
		// COMPLEX_UNIT_PX is used because getDimension has already converted the resource to
		// pixels, and a scaled unit would scale it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		textView.setTypeface(XmwUtils.getFont(activity, 1));

		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams
				(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT
				);
		// This padding and gravity apply to the whole mainLayout and to every child it holds, not
		// just to the heading.
		mainLayout.setPadding(0,paddingLeft,0,paddingBottom);

		textView.setLayoutParams(headerParams);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.addView(textView);
	}

	/**
	 * Draws a labelled dropdown of fixed string values with an optional selection listener and an
	 * optional preselected value.
	 */
	public void addSpinner(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, String[] values, OnItemSelectedListener selectListener, boolean optional, String defaultValue) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setPadding(5,10,5,10);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		mParams.setMargins(25, 2, 25, 2);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT ,
						0.0f
				);

		// Each row is drawn with the contact_list_item layout, and the values go into its text
		// view with the same id.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, values);
		XMWSpinner spinner = new XMWSpinner(activity);
		spinner.setBackgroundResource(R.drawable.border);
		spinner.setPadding(2,2,2,2);
		spinner.setAdapter(dataAdapter);
		spinner.setTag(tag);
		spinner.setFilterTouchesWhenObscured(true);
		Log.e("Component Draw", "spinner tag = " + tag);
		// The attach data stays on the spinner so later code can read it alongside the selected
		// value.
		spinner.setAttachData(attachData);
		spinner.setLayoutParams(cParams);
		// With no listener the spinner still works, but selections are only seen by code that
		// reads the spinner later.
		if (selectListener != null) {
			spinner.setOnItemSelectedListener(selectListener);
		}



		// defaultValue must be one of values, because ArrayAdapter.getPosition returns -1 for a
		// string it does not hold. The listener is attached first, so this preselection can reach
		// it.
		if (defaultValue != null) {
			spinner.setSelection(dataAdapter.getPosition(defaultValue));
		}

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(spinner);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled group of radio buttons that show values[i] and carry keys[i], and
	 * preselects the button whose text equals defaultValue.
	 */
	@Override
	public void addRadioGroup(Context activity, XMWLinearLayout mainLayout, String tag, String label, String[] values, String[] keys, boolean optional, String defaultValue) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		// Each margin is read in pixels from a dimension resource, so the spacing follows the
		// screen density.
		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int editText_Indentation =  (int)activity.getResources().getDimension(R.dimen.padding_left_edit_text);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);


		LayoutParams labelParamsE = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		// The label's top margin sets the gap between this field and the row above it.
		labelParamsE.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);


		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		// The group's top margin sets the gap between the label and the buttons.
		cParams.setMargins(left_rightMargin, label_Margin, right_rightMargin, 0);

		XMWRadioGroup radioGroup = new XMWRadioGroup(activity);
		radioGroup.setGravity(Gravity.LEFT);
		radioGroup.setTag(tag);
		radioGroup.setLayoutParams(cParams);
		radioGroup.setFilterTouchesWhenObscured(true);
		// The loop runs over keys, so values must have at least as many entries as keys.
		for	(int i = 0 ; i < keys.length ; i++) {
			XMWRadioButton radioButton = new XMWRadioButton(activity);
			radioButton.setText(values[i]);
			// the default option gets id 0 so that check(0) below selects it
			if(defaultValue != null && values[i].equals(defaultValue)) {
				radioButton.setId(0);
			}
			// The key, not the display text, travels with each button so the selected option can
			// be sent by its key.
			radioButton.setAttachData(keys[i]);
			radioGroup.addView(radioButton);
		}
		// This check selects a button only when the loop above gave one the id 0. With a null
		// defaultValue, or one that matches no value, no button is given that id.
		radioGroup.check(0);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(labelParamsE);

		mLayout.addView(xmwLabel);
		mLayout.addView(radioGroup);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled set of checkboxes, one for each key, stacked in a radio group container.
	 * Several boxes can start checked.
	 */
	@Override
	public void addCheckboxGroup(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String label, String[] values, String[] keys, boolean optional, ArrayList<String> defaultValue) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		mParams.setMargins(25, 2, 25, 2);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT ,
						0.0f
				);

		XMWRadioGroup radioGroup = new XMWRadioGroup(activity);
		radioGroup.setGravity(Gravity.LEFT);
		radioGroup.setTag(tag);
		radioGroup.setLayoutParams(cParams);
		radioGroup.setPadding(5,5,5,5);

		for	(int i = 0 ; i < keys.length ; i++) {
			XMWCheckBox checkBox = new XMWCheckBox(activity);
			checkBox.setText(values[i]);
			// Defaults are matched by display text, so with values {"Red","Blue"} and defaultValue
			// ["Blue"] only the second box starts checked.
			if(defaultValue != null && defaultValue.contains(values[i])) {
				checkBox.setChecked(true);
			}
			// Each box carries its key, so the checked options can be collected by key.
			checkBox.setAttachData(keys[i]);
			radioGroup.addView(checkBox);
		}
		radioGroup.setFilterTouchesWhenObscured(true);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(radioGroup);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled date input limited by max and min, starting from defaultDate, with an
	 * optional clear button, and optionally read-only.
	 */
	@Override
	public void addDateField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean optional, final Calendar max, final Calendar min, final Calendar defaultDate, boolean clearButtonFlag, String defValue, int isReadOnly) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int editText_Indentation =  (int)activity.getResources().getDimension(R.dimen.padding_left_edit_text);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams labelParamsE = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		labelParamsE.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						edt_Height
				);
		cParams.setMargins(left_rightMargin, label_Margin, right_rightMargin, 0);

		// The limits, default date and clear flag are given to XMWDateField at construction, so
		// they cannot be changed through this method later.
		XMWDateField xmwDateField = new XMWDateField(activity,max, min, defaultDate, clearButtonFlag);
		xmwDateField.setBackgroundResource(R.drawable.border);
		xmwDateField.setPadding(editText_Indentation,0,editText_Indentation,0);
		Log.e("ComponentDraw2", "addDateField tag = " + tag);
		xmwDateField.setTag(tag);
		// The watcher is told whenever the field's text changes, for example after a date is
		// picked.
		if (watcher != null) {
			xmwDateField.addTextChangedListener(watcher);
		}
		// Only the value 1 makes the field read-only. Any other number leaves it editable.
		if (isReadOnly == 1) {
			xmwDateField.setEnabled(false);
		}
		xmwDateField.setAttachData(attachData);
		xmwDateField.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		// Labels of the resource-sized form fields share this colour and the font that
		// XmwUtils.getFont returns for 2.
		xmwLabel.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));

		xmwLabel.setTypeface(XmwUtils.getFont(activity, 2));
		xmwLabel.setLayoutParams(labelParamsE);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwDateField);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled time input in the older fixed-margin style, with an optional watcher and
	 * optional starting text.
	 */
	public void addTimeField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean optional, String defaultDate) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setPadding(5,10,5,10);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		mParams.setMargins(25, 2, 25, 2);
		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT ,
						0.0f
				);

		XMWTimeField xmwDateField = new XMWTimeField(activity);
		xmwDateField.setBackgroundResource(R.drawable.border);
		xmwDateField.setPadding(2,2,2,2);

		xmwDateField.setTag(tag);
		if (watcher != null) {
			xmwDateField.addTextChangedListener(watcher);
		}


		// The watcher is attached before this text is set, so it is also called for the default
		// value.
		if (defaultDate != null && defaultDate.length() > 0) {
			xmwDateField.setText(defaultDate);
		}

		xmwDateField.setAttachData(attachData);

		xmwDateField.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwDateField);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled single-line text input whose keyboard depends on type, with an optional
	 * default, watcher and read-only mode.
	 */
	@Override
	public void addEditText(Context activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean optional, String type, String defaultValue, int isReadOnly) {

		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int editText_Indentation =  (int)activity.getResources().getDimension(R.dimen.padding_left_edit_text);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams labelParamsE = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		labelParamsE.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);


		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						edt_Height
				);
		cParams.setMargins(left_rightMargin, label_Margin, right_rightMargin, 0);


		XMWEditText xmwEditText = new XMWEditText(activity);
		xmwEditText.setBackgroundResource(R.drawable.border);
		xmwEditText.setTag(tag);
		// Only the left side is indented, so the text starts clear of the border.
		xmwEditText.setPadding(editText_Indentation,0,0,0);
		Log.e("Component Draw", "edittext tag = " + tag);
		xmwEditText.setSingleLine(true);
		xmwEditText.setAttachData(attachData);

		// The default is set before the watcher is attached, so the watcher only sees later edits.
		if (defaultValue != null) {
			xmwEditText.setText(defaultValue);
		}
		if (watcher != null) {
			xmwEditText.addTextChangedListener(watcher);
		}
		// A read-only field swaps the border drawable for a flat disabled colour and cannot be
		// edited.
		if (isReadOnly == 1) {
			xmwEditText.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
			xmwEditText.setEnabled(false);
		} else {
			xmwEditText.setEnabled(true);
		}

		xmwEditText.setLayoutParams(cParams);

		// type must be non-null. "NUMERIC" gives a digit keyboard, "AMOUNT" and "FLOAT" allow a
		// decimal point, "PHONE" gives a phone pad, and any other value keeps the normal text
		// keyboard. setRawInputType changes only the keyboard type and leaves the single-line
		// setting in place.
		if (type.equals("NUMERIC")) {
				xmwEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type.equals("AMOUNT") || type.equals("FLOAT")) {
			xmwEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (type.equals("PHONE")) {
			xmwEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		}

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}

		xmwLabel.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));

		xmwLabel.setTypeface(XmwUtils.getFont(activity, 2));
		// These params are replaced by labelParamsE below, so the label ends up with the label
		// margins and wrapped height.
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);

		mLayout.addView(xmwEditText);
		mLayout.setLayoutParams(mParams);
		xmwLabel.setLayoutParams(labelParamsE);

		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a search box with no label: a tinted single-line input with a "Search" hint, reached
	 * by its tag. The label and isMandatory arguments are not shown.
	 */
	public void addEditTextSearch(Context activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean isMandatory, String type, String defaultValue, int isReadOnly) {

		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.headline_top_bottom_margin);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						edt_Height
				);
		// There are no side margins, so the box spans the full width of mainLayout, with only a
		// top gap from the headline margin.
		cParams.setMargins(0, label_Margin, 0, 0);


		XMWEditText xmwEditText = new XMWEditText(activity);
		xmwEditText.setBackgroundColor(ContextCompat.getColor(activity,R.color.background_add_from_catalogue));
		xmwEditText.setHint("Search");
		xmwEditText.setTextColor(ContextCompat.getColor(activity, R.color.back));
		UtilsSelranix.setEditTextCursor(xmwEditText);
		xmwEditText.setTag(tag);
		Log.e("Component Draw", "edittext tag = " + tag);
		xmwEditText.setSingleLine(true);
		xmwEditText.setAttachData(attachData);

		// The default is set before the watcher is attached, so the watcher only sees typing done
		// by the user.
		if (defaultValue != null) {
			xmwEditText.setText(defaultValue);
		}
		if (watcher != null) {
			xmwEditText.addTextChangedListener(watcher);
		}
		if (isReadOnly == 1) {
			xmwEditText.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
			xmwEditText.setEnabled(false);
		} else {
			xmwEditText.setEnabled(true);
		}

		xmwEditText.setLayoutParams(cParams);

		// The keyboard rules are the same as in addEditText: numeric, decimal or phone by type,
		// and the normal keyboard otherwise.
		if (type.equals("NUMERIC")) {
			xmwEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type.equals("AMOUNT") || type.equals("FLOAT")) {
			xmwEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (type.equals("PHONE")) {
			xmwEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		}

		mLayout.addView(xmwEditText);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled multi-line text input of at least three lines with an optional focus
	 * listener, default text and read-only mode.
	 */
	@Override
	public void addTextArea(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, View.OnFocusChangeListener focusListener, boolean optional, String defaultValue, int isReadOnly) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int editText_Indentation =  (int)activity.getResources().getDimension(R.dimen.padding_left_edit_text);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams labelParamsE = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		labelParamsE.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);


		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						edt_Height
				);
		cParams.setMargins(left_rightMargin, label_Margin, right_rightMargin, 0);

		XMWEditText xmwEditText = new XMWEditText(activity);

		// Both branches below set a flat background colour, which takes the place of this border
		// drawable: white when editable and the disabled colour when read-only.
		xmwEditText.setBackground(ContextCompat.getDrawable(activity,R.drawable.border));
		xmwEditText.setTag(tag);
		xmwEditText.setPadding(editText_Indentation,0,0,0);
		Log.e("Componenet Draw2", "TextArea tag = " + tag);

		xmwEditText.setMinLines(3);
		xmwEditText.setSingleLine(false);
		xmwEditText.setAttachData(attachData);

		// A focus listener is used here instead of a text watcher, so the owner learns of a change
		// when focus leaves the field, not on each key.
		if (focusListener != null) {
			xmwEditText.setOnFocusChangeListener(focusListener);
		}

		if (defaultValue != null) {
			xmwEditText.setText(defaultValue);
		}
		if (isReadOnly == 1) {
			xmwEditText.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
			xmwEditText.setEnabled(false);
		} else {
			xmwEditText.setBackgroundColor(Color.parseColor("#ffffff"));
			xmwEditText.setEnabled(true);
		}

		xmwEditText.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}

		// The label is tagged with its own text, so it can be found by the label string as well as
		// the field by its tag.
		xmwLabel.setTag(label);

		xmwLabel.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));

		xmwLabel.setTypeface(XmwUtils.getFont(activity, 2));
		xmwLabel.setLayoutParams(labelParamsE);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwEditText);
		mLayout.setLayoutParams(mParams);


		mainLayout.addView(mLayout);
	}

	/**
	 * The older text area: fixed pixel margins, a bordered field that wraps its content and no
	 * read-only option.
	 */
	public void addTextArea(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, View.OnFocusChangeListener focusListener, boolean optional, String defaultValue) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setPadding(5,10,5,10);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		mParams.setMargins(25, 2, 25, 2);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						0.0f
				);
		XMWEditText xmwEditText = new XMWEditText(activity);
		xmwEditText.setBackgroundResource(R.drawable.border);
		xmwEditText.setTag(tag);
		Log.e("Componenet Draw", "TextArea tag = " + tag);
		// At least three lines are shown, and the field grows as text is added because its height
		// wraps the content.
		xmwEditText.setMinLines(3);
		xmwEditText.setSingleLine(false);
		xmwEditText.setAttachData(attachData);
		if (focusListener != null) {
			xmwEditText.setOnFocusChangeListener(focusListener);
		}

		if (defaultValue != null) {
			xmwEditText.setText(defaultValue);
		}
		xmwEditText.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}

		// As in the other text area, the label's own text is its tag.
		xmwLabel.setTag(label);
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwEditText);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled masked text input with an optional watcher and default value.
	 */
	@Override
	public void addPassword(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean optional, String defaultValue) {

		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int editText_Indentation =  (int)activity.getResources().getDimension(R.dimen.padding_left_edit_text);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams labelParamsE = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		labelParamsE.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						edt_Height
				);
		cParams.setMargins(left_rightMargin, label_Margin, right_rightMargin, 0);

		XMWEditText xmwEditText = new XMWEditText(activity);
		xmwEditText.setBackgroundResource(R.drawable.border);
		xmwEditText.setTag(tag);
		xmwEditText.setPadding(editText_Indentation,0,0,0);
		// The password variation hides the typed characters and keeps the text keyboard.
		xmwEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		xmwEditText.setAttachData(attachData);
		if (watcher != null) {
			xmwEditText.addTextChangedListener(watcher);
		}

		// The watcher is attached before the default is set, so it is also called for the default
		// value.
		if (defaultValue != null) {
			xmwEditText.setText(defaultValue);
		}
		xmwEditText.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(labelParamsE);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwEditText);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled, non-editable box that shows a value, in the same size and border as the
	 * text inputs.
	 */
	@Override
	public void addTextView(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, String value, boolean optional) {

		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int editText_Indentation =  (int)activity.getResources().getDimension(R.dimen.padding_left_edit_text);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		LayoutParams labelParamsE = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		labelParamsE.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);


		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						edt_Height
				);
		cParams.setMargins(left_rightMargin, label_Margin, right_rightMargin, 0);

		XMWTextView xmwTextView = new XMWTextView(activity);
		xmwTextView.setBackgroundResource(R.drawable.border);
		xmwTextView.setPadding(editText_Indentation,0,0,0);
		xmwTextView.setTag(tag);
		Log.e("ComponentDraw", "addTextView tag = " + tag);
		xmwTextView.setAttachData(attachData);
		// With a null value the box stays empty. Only a value is centred vertically in the
		// fixed-height box.
		if (value != null) {

			xmwTextView.setText(value);
			xmwTextView.setGravity(Gravity.CENTER_VERTICAL);
		}
		xmwTextView.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}

		xmwLabel.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));

		xmwLabel.setTypeface(XmwUtils.getFont(activity, 2));
		xmwLabel.setLayoutParams(labelParamsE);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwTextView);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled phone number input that is given mainLayout and the dependentFields map
	 * when it is built.
	 */
	@Override
	public void addPhoneNoField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, boolean optional, HashMap<String, String> dependentFields, String defaultValue) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setPadding(5, 10, 5, 10);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		mParams.setMargins(25, 2, 25, 2);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						0.0f
				);

		// The field receives mainLayout and dependentFields so it can reach other fields of the
		// same form.
		XMWPhoneNoField xmwPhoneNoField = new XMWPhoneNoField(activity, mainLayout, dependentFields);
		xmwPhoneNoField.setBackgroundResource(R.drawable.border);
		xmwPhoneNoField.setPadding(2, 2, 2, 2);
		xmwPhoneNoField.setTag(tag);
		xmwPhoneNoField.setAttachData(attachData);
		xmwPhoneNoField.setLayoutParams(cParams);
		// The default is set without a null check. TextView treats null text as empty.
		xmwPhoneNoField.setText(defaultValue);
		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwPhoneNoField);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Draws a labelled search dropdown filled from records stored for masterValueMapping, whose
	 * second entry opens a search dialog.
	 */
	@Override
	public void addSearchfield(final XMWActivity activity, final XMWLinearLayout mainLayout, final String tag, String label, boolean optional, final String searchBy, final String masterValueMapping) {
		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setPadding(5, 10, 5, 10);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);

		mParams.setMargins(25, 2, 25, 2);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						0.0f
				);

		final XMWSearchField searchField = new XMWSearchField(activity);
		searchField.setBackgroundResource(R.drawable.border);
		searchField.setPadding(2, 2, 2, 2);
		searchField.setTag(tag);
		Log.e("Component Draw", "search field tag = " + tag);

		SearchFieldUtils searchFieldUtils = new SearchFieldUtils();
		// index 0 holds the adapter, index 1 the attach data
		ArrayList<Object> adapterAndData = searchFieldUtils.getExistingSearchRecordsAdapter(activity, masterValueMapping);

		// Both casts rely on getExistingSearchRecordsAdapter returning the adapter first and the
		// record list second.
		searchField.setAdapter((ArrayAdapter<String>) adapterAndData.get(0));
		searchField.setAttachData((ArrayList<HashMap<String, String>>) adapterAndData.get(1));

		// The final fields and parameters captured here let the listener open the dialog for this
		// same field and form later.
		searchField.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view, int position, long id) {
				// the entry at position 1 opens the search dialog
				if (position == 1) {
					SearchFieldUtils searchFieldUtils = new SearchFieldUtils();
					searchFieldUtils.showSearchDialog(activity, mainLayout, tag, searchBy, masterValueMapping);
					// The selection goes back to position 0 so the dialog entry never stays
					// selected. A spinner gives no event when the current item is chosen again, so
					// leaving it at 1 would stop the dialog from opening a second time.
					searchField.setSelection(0);
				} else {
					// Any other entry keeps the position the user chose.
					searchField.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}
		});
		searchField.setLayoutParams(cParams);

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}
		xmwLabel.setLayoutParams(cParams);

		mLayout.addView(xmwLabel);
		mLayout.addView(searchField);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);

	}

	/**
	 * Adds no header widget of its own. It looks up master data for the element and draws one
	 * read-only text view for each entry, with the key as label and the value as text.
	 */
	@Override
	public void addSubHeader(final XMWActivity activity, final XMWLinearLayout mainLayout, final String tag, String label, boolean isMandatory, DotFormElement ele) {
		String elementId = ele.getElementId() ;
		// A non-empty master value mapping wins, and the element id is used otherwise. A null or
		// empty mapping therefore looks the data up under the element id.
		String elementMappingValue = ele.getMasterValueMapping() != null && !ele.getMasterValueMapping().equals("")?ele.getMasterValueMapping():elementId;
		// The cast requires the master data entry to be a string-to-string map. A missing entry
		// gives null and draws nothing.
		HashMap<String, String> map	= (HashMap<String, String>) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(elementMappingValue);
		if (map != null) {
			for (String aks : map.keySet()) {
				// Each row is drawn as optional, so no asterisk appears. All rows share the same
				// tag, and HashMap iteration sets their order.
				addTextView(activity, mainLayout, null, tag, aks, map.get(aks), true);
			}
		}
	}

	/**
	 * Draws a search input built by XMWSearchEdit, which receives the tag, label, mandatory flag,
	 * form layout, search key and master mapping. attachData, watcher, type and defaultValue are
	 * not passed on.
	 */
	@Override
	public void addEditSearch(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean optional, String type, Object defaultValue, String searchby, String masterValue) {

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		mParams.setMargins(25, 2, 25, 2);

		XMWSearchEdit xmwSearchEdit = new XMWSearchEdit(activity,tag,label,optional,mainLayout,searchby,masterValue);
		xmwSearchEdit.setPadding(5,10,5,10);
		xmwSearchEdit.setBackgroundResource(R.drawable.border);
		// The compound widget lays its parts out side by side.
		xmwSearchEdit.setOrientation(LinearLayout.HORIZONTAL);
		xmwSearchEdit.setLayoutParams(mParams);

		mainLayout.addView(xmwSearchEdit);

	}

	/**
	 * Same as addEditSearch, using XMWBarcodeEditText, which also receives the fragment.
	 */
	@Override
	public void addBarcodeEditSearch(XMWActivity activity, XMWFragment fragment, XMWLinearLayout mainLayout, Object attachData, String tag, String label, TextWatcher watcher, boolean optional, String type, Object defaultValue, String searchby, String masterValue) {

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		mParams.setMargins(25, 2, 25, 2);

		XMWBarcodeEditText xmwBarcodeEditText = new XMWBarcodeEditText(activity,fragment,tag,label,optional,mainLayout,searchby,masterValue);
		xmwBarcodeEditText.setPadding(5,10,5,10);
		xmwBarcodeEditText.setBackgroundResource(R.drawable.border);
		xmwBarcodeEditText.setOrientation(LinearLayout.HORIZONTAL);
		xmwBarcodeEditText.setLayoutParams(mParams);

		mainLayout.addView(xmwBarcodeEditText);

	}

	/**
	 * Draws a label and a checkbox on one row, with the checkbox at the right, and can disable it.
	 */
	@Override
	public void addSingleCheckBox(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String label, boolean optional, boolean checked, int isReadOnly) {

		LinearLayout mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);

		LayoutParams mParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		mParams.setMargins(left_rightMargin, bottom_rightMargin, right_rightMargin, 0);


		// With zero widths the row is split purely by weight: in a 400px row the label gets 360px
		// and the checkbox 40px.
		LayoutParams labelParams = new LayoutParams
				(
						0,
						LayoutParams.WRAP_CONTENT,
						0.9f
				);

		labelParams.gravity = Gravity.CENTER_VERTICAL;



		LayoutParams cParams = new LayoutParams
				(
						0,
						LayoutParams.WRAP_CONTENT ,
						0.1f
				);
		// The gravity and weight keep the checkbox at the right edge of its narrow slot.
		cParams.gravity = Gravity.RIGHT;


		XMWCheckBox xmwCheckBox = new XMWCheckBox(activity);
		xmwCheckBox.setTag(tag);
		xmwCheckBox.setGravity(Gravity.RIGHT);
		Log.e("ComponentDraw2", "tag checkbox = " + tag);
		xmwCheckBox.setLayoutParams(cParams);

		if (checked) {
			xmwCheckBox.setChecked(true);
		}
		// Only the value 1 disables the box. Its checked state still shows.
		if (isReadOnly == 1) {
			xmwCheckBox.setEnabled(false);
		}

		XMWLabel xmwLabel = new XMWLabel(activity);
		if (!optional) {
			xmwLabel.setText(Html.fromHtml(label + "<font color='#cc292c'>*</font>"));
		} else {
			xmwLabel.setText(label);
		}

		xmwLabel.setLayoutParams(labelParams);
		xmwLabel.setGravity(Gravity.CENTER_VERTICAL);

		mLayout.addView(xmwLabel);
		mLayout.addView(xmwCheckBox);
		mLayout.setLayoutParams(mParams);
		mainLayout.addView(mLayout);
	}

	/**
	 * Inflates a custom dropdown of items with their keys, hides its left part, styles the right
	 * part like an input box and returns it so the caller can keep a reference.
	 */
	public XMWDropdown addDropdownSearchProduct(final XMWActivity activity, final XMWLinearLayout mainLayout, final String[] arrayKeys, final String tag, final String labelText, final String[] items, XMWDropdown.OnItemSelectedListener listener, boolean isMandatory, final int defVal, boolean disableFlag) {

		XMWDropdown xdd = (XMWDropdown) activity.getLayoutInflater().inflate(R.layout.xmw_custom_dropdown_control, null);
		// The dropdown is built with an empty string for its second argument, and the index 0
		// selection is applied through configureSelectedItem.
		xdd.configure(activity, "", items, arrayKeys,false);
		xdd.setSelectedItemsIndex(0);
		xdd.configureSelectedItem();
		xdd.setDisable(false);

		int left_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int right_rightMargin = (int)activity.getResources().getDimension(R.dimen.left_right_margin);
		int bottom_rightMargin = (int)activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
		int label_Margin = (int)activity.getResources().getDimension(R.dimen.label_input_box_difference);
		int edt_Height =  (int)activity.getResources().getDimension(R.dimen.input_box_height);

		// Only the right part stays visible, and it gets the form's side margins and the input-box
		// minimum height.
		xdd.findViewById(R.id.leftSide).setVisibility(View.GONE);
		LinearLayout ll = xdd.findViewById(R.id.rightSide);

		LayoutParams cParams = new LayoutParams
				(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT
				);
		// The margin sits at the bottom, not the top, so the gap follows the dropdown.
		cParams.setMargins(left_rightMargin, 0, right_rightMargin, bottom_rightMargin);

		ll.setLayoutParams(cParams);
		ll.setMinimumHeight(edt_Height);
		ll.setPadding(0,2,0,2);

		List<String> list = new ArrayList<String>();
		for	(int j = 0 ; j < items.length ; j++) {
			list.add(items[j]);
		}

		HashMap results = createHashmap(list);

		// disableFlag sets both the enabled state and the colour, grey for disabled and white for
		// enabled.
		if (disableFlag) {
			xdd.setEnableDisableColor(activity.getResources().getColor(R.color.disable_text_field));
			xdd.setEnabled(false);
		} else {
			xdd.setEnabled(true);
			xdd.setEnableDisableColor(Color.parseColor("#ffffff"));
		}

		Log.e("ComponentDraw2", "tag = " + tag);
		xdd.setTag(tag);
		mainLayout.addView(xdd);
		// The listener is attached after the initial selection, so selecting index 0 during setup
		// does not reach it.
		xdd.setOnItemSelectedListener(listener);
		return xdd;
	}

	/**
	 * Maps each list index to its item, in list order.
	 */
	public HashMap<Integer, String> createHashmap(List<String> type) {
		HashMap<Integer, String> operatorIndex = new HashMap<>();
		// For ["A","B"] the result is {0="A", 1="B"}. An empty list gives an empty map.
		for (int ctr = 0; ctr < type.size(); ctr++) {
			operatorIndex.put(ctr, type.get(ctr));
		}

		return operatorIndex;
	}
}
