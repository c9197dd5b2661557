/*
 * A TableLayout that fills its background from the bg_color resource in both constructors, so
 * tables built in code and tables inflated from XML match.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.selranix.mypolycab.R;

public class XMWTableLayout extends TableLayout {
	
	public XMWTableLayout(Context _context) {
		super(_context);
		setBackgroundResource(R.color.bg_color);
	}

	public XMWTableLayout(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setBackgroundResource(R.color.bg_color);
	}
}
