/*
 * Gives every button the same look in both constructors. Each one sets a minimum height, a text
 * size from a dimension resource, the shared button background, white text and font 1. It also
 * clears the default all-caps transformation. Callers can attach an arbitrary object to the
 * button.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWButton extends Button {

	Object attachData;
	@SuppressWarnings("deprecation")
	public XMWButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		// getDimension already returns pixels, so the PX unit keeps the size from being scaled a
		// second time.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.button_text_size));
		this.setBackgroundResource(R.drawable.background_button);
		this.setTextColor(getResources().getColor(
				R.color.button_text_color_white));
		this.setTypeface(XmwUtils.getFont(context, 1));
		// A null transformation method shows the text exactly as set, instead of the button's
		// default upper-case form.
		this.setTransformationMethod(null);
	}

	@SuppressWarnings("deprecation")
	public XMWButton(Context context) {
		super(context);
		this.setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.button_text_size));
		this.setBackgroundResource(R.drawable.background_button);
		this.setTextColor(getResources().getColor(
				R.color.button_text_color_white));
		this.setTypeface(XmwUtils.getFont(context, 1));
		this.setTransformationMethod(null);
	}

	public void setAttachData(Object obj) {
		this.attachData = obj;
	}

	public Object getAttachData() {
		return this.attachData;

	}
}
