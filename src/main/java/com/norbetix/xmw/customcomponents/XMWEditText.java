/*
 * Provides a text input styled from shared size constants, the label color and an app font. It
 * signals errors by shaking the field and showing a toast instead of using the platform's error
 * popup, and it holds an arbitrary object for callers.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWEditText extends EditText {
	
	Object attachData;
	Context context;
	
	/**
	 * Both constructors apply the same minimum height, dp text size, color and font, so a style
	 * change must be made in each one.
	 */
	public XMWEditText(Context context) {
		super(context);
		this.context = context;
		setMinHeight(ClientConstants.COMPONENT_HEIGHT_LARGE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		int textColor = getResources().getColor(R.color.label_text_color);
		setTextColor(textColor);
		Typeface typeface = XmwUtils.getFont(context, 2);
		setTypeface(typeface);
		
	}
	
	public XMWEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setMinHeight(ClientConstants.COMPONENT_HEIGHT_LARGE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		int textColor = getResources().getColor(R.color.label_text_color);
		setTextColor(textColor);
		Typeface typeface = XmwUtils.getFont(context, 2);
		setTypeface(typeface);
		
		
	}

	/**
	 * Replaces EditText's error display entirely; error must not be null, because toString is
	 * called on it.
	 */
	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}
	
	public void setAttachData(Object data) {
		this.attachData = data;
	}

	public Object getAttachData() {
		return this.attachData;
	}
	
	
}
