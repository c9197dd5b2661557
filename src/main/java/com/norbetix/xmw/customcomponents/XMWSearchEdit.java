/*
 * A labelled row made of a text field and a search button. Pressing the button hands the activity,
 * mainLayout, the field's tag, searchBy and masterValueMapping to
 * SearchFieldUtils.showDialogForSearchEdit. The constructor stores every argument before it builds
 * the views, because drawComponent reads them. The context must be an XMWActivity, since the click
 * handler casts it.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.norbetix.xmw.util.SearchFieldUtils;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

/**
 * 
 * xmwsearch view
 * 
 */
public class XMWSearchEdit extends LinearLayout {

	/**
	 * Reference for the activity context.
	 */
	Context context;

	/**
	 * tag of the search text field.
	 */
	String tag;

	/**
	 * labelText represents the label for search fields.
	 */
	String labelText;

	/**
	 * optional represents whether the field can be left blank.
	 */
	boolean optional;

	/**
	 * mainLayout represents the main layout.
	 */
	XMWLinearLayout mainLayout;

	/**
	 * searchBy represents the search fields.
	 */
	String searchBy;

	/**
	 * masterValueMapping passed on to the search dialog.
	 */
	String masterValueMapping;

	/**
	 * attachData holds data attached to this view.
	 */
	Object attachData;

	public XMWSearchEdit(Context context, String tag, String labelText,
			boolean optional, XMWLinearLayout mainLayout, String searchBy,
			String masterValueMapping) {
		super(context);
		this.context = context;
		this.tag = tag;
		this.labelText = labelText;
		this.optional = optional;
		this.mainLayout = mainLayout;
		this.searchBy = searchBy;
		this.masterValueMapping = masterValueMapping;
		drawComponent();
	}

	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		// A null or empty error still shakes the view but shows no toast.
		if (error != null && error.length() > 0)
			new XmwUtils().showToast(context, error.toString());
	}

	public void setAttachData(Object attachData) {
		this.attachData = attachData;
	}

	public Object getAttachData() {
		return attachData;
	}

	/**
	 * This method draws the xmwsearch view.
	 */
	public void drawComponent() {

		try {

			XMWLabel label = new XMWLabel(context);
			if (!optional) {
				label.setText("*" + labelText);
			} else {
				label.setText(labelText);
			}
			label.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));

			LinearLayout horizontal = new LinearLayout(context);
			horizontal.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
			horizontal.setOrientation(LinearLayout.HORIZONTAL);

			horizontal.setGravity(Gravity.BOTTOM);

			XMWEditText editText = new XMWEditText(context);

			editText.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 5));
			// The same tag is passed to the search dialog helper when the button is clicked.
			editText.setTag(tag);

			XMWButton searchbutton = new XMWButton(context);
			searchbutton.setBackgroundResource(R.drawable.xmw_search1);
			TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, (getResources()
							.getDisplayMetrics()));

			searchbutton.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));

			searchbutton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			searchbutton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					new SearchFieldUtils().showDialogForSearchEdit(
							(XMWActivity) context,
							mainLayout, tag, searchBy, masterValueMapping);

				}
			});

			horizontal.addView(editText);
			horizontal.addView(searchbutton);

			addView(label);
			addView(horizontal);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
