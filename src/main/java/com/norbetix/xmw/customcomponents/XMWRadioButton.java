/*
 * A RadioButton that gets the app's text size, body color, themed button drawable and font when it
 * is built. Errors shake it and show a toast, and it can carry an opaque value, which
 * XMWSearchDialog reads as the search field of the checked button.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWRadioButton extends RadioButton {

	Context context;
	Object attachData;

	public XMWRadioButton(Context context) {
		super(context);
		this.context = context;
		setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTextColor(this.getResources().getColor(R.color.body_color));
		setButtonDrawable(R.drawable.theme_radiobutton);
		setTypeface(XmwUtils.getFont(context, 2));
	}

	/**
	 * error must be non-null; the shake and the toast replace the platform's error display.
	 */
	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	public Object getAttachData() {
		return attachData;
	}
}
