/*
 * A RadioGroup with the catalogue background color, built either from code or from layout XML;
 * setError shakes the group and shows the message as a toast.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWRadioGroup extends RadioGroup {

	Context context;

	public XMWRadioGroup(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.color.background_add_from_catalogue);
	}

	public XMWRadioGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		setBackgroundResource(R.color.background_add_from_catalogue);
	}

	/**
	 * This version does not check for null: a null error throws at toString.
	 */
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}
}
