/*
 * A ScrollView, inflated from layout XML, that always uses the app's bg_color resource as its
 * background.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selranix.mypolycab.R;

public class XMWScrollView extends ScrollView {

	public XMWScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.setBackgroundResource(R.color.bg_color);
	}
}
