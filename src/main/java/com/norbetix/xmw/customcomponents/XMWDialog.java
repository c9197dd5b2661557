/*
 * Thin AlertDialog subclass. Its three constructors pass the context or activity, and an optional
 * theme, straight to AlertDialog.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Simple alert dialog
 */
public class XMWDialog extends AlertDialog {

	protected XMWDialog(Context context, int theme) {
		super(context, theme);
	}

	public XMWDialog(Context context) {
		super(context);
	}

	public XMWDialog(Activity activity, int theme) {
		super(activity, theme);
	}
}
