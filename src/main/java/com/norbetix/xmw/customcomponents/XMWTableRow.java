/*
 * A TableRow with a row background whose setError shakes the row and shows a toast only when the
 * message is non-empty.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;

import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

public class XMWTableRow extends TableRow {
	Context context;
	Object attachData;
	public XMWTableRow(Context _context) {
		super(_context);
		context = _context;
		setBackgroundResource(R.drawable.custom_row_background);
	}

	public XMWTableRow(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		// Rows inflated from XML take their background from XmwUtils.getBackgroundDrawable rather
		// than custom_row_background, so rows from the two constructors can look different.
		setBackgroundDrawable(XmwUtils.getBackgroundDrawable(context, null));
	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		if (error != null && error.length() > 0)
			new XmwUtils().showToast(context, error.toString());
	}
}
