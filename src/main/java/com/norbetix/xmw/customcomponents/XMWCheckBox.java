/*
 * Styles a checkbox for form pages the same way in both constructors. Each one sets the label text
 * size and colour, the themed check drawable and font 2. It also puts 30 pixels between the box
 * and its text. setError shakes the box, refocuses it and shows the message as a toast. Callers
 * can attach an arbitrary object to the checkbox.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

/**
 * Custom component to render checkbox full page title
 */
public class XMWCheckBox extends AppCompatCheckBox {

	Context context;
	Object attachData;
	public XMWCheckBox(Context context) {
		super(context);
		this.context = context;
		// The int cast drops the fraction of the pixel size, so 15.75 becomes 15.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources()
				.getDimension(R.dimen.label_text_size));
		this.setTextColor(this.getResources().getColor(R.color.label_text_color));
		this.setButtonDrawable(R.drawable.theme_checkbox);
		this.setTypeface(XmwUtils.getFont(context, 2));
		this.setCompoundDrawablePadding(30);

	}

	public XMWCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources()
				.getDimension(R.dimen.label_text_size));
		this.setTextColor(this.getResources().getColor(R.color.label_text_color));
		this.setButtonDrawable(R.drawable.theme_checkbox);
		this.setTypeface(XmwUtils.getFont(context, 2));
		this.setCompoundDrawablePadding(30);
	}

	public void setError(CharSequence error) {
		this.clearFocus();
		this.requestFocus();
		this.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.shake));
		// Unlike the barcode field, this always calls toString, so it expects a non-null error.
		new XmwUtils().showToast(context, error.toString());
	}

	public void setAttachData(Object obj) {
		this.attachData = obj;
	}

	public Object getAttachData() {
		return this.attachData;

	}
}
