/*
 * LinearLayout that claims every touch event it receives; only the first two constructors apply
 * the bg_color background.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.selranix.mypolycab.R;

public class XMWLinearLayout  extends LinearLayout {

	
	public XMWLinearLayout(Context context) {
		super(context);
		setBackgroundResource(R.color.bg_color);
	}

	public XMWLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.bg_color);
	}

	public XMWLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XMWLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
						   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // super still runs, so click handling such as XMWMultiSelect's listener keeps working, but
        // returning true marks each event as consumed, so this view receives the rest of each
        // gesture.
        super.onTouchEvent(event);
        return true;
	}
}
