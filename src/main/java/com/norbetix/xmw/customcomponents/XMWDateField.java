/*
 * Shows a date as read-only text in day/month/year form, with a 1-based month and no zero padding.
 * Tapping it opens a calendar dialog limited to the range minCal to maxCal. A required field
 * starts with defaultCal's date, and an optional one starts blank. On tap, the current text is
 * parsed back into day, month and year to seed the dialog. If the text is empty, defaultCal seeds
 * it instead. The dialog's callback writes the chosen date back in the same format.
 */
package com.norbetix.xmw.customcomponents;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.norbetix.xmw.calendarview.CalendarDatePickerDialog;
import com.norbetix.xmw.calendarview.CalendarView;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.Calendar;

/**
 * Date picker component to select valid date from calendar view
 *
 */
public class XMWDateField extends XMWEditText {

	Context context;

	public XMWDateField(final Context context, final Calendar maxCal, final Calendar minCal,
			final Calendar defaultCal, boolean optional) {
		super(context);
		this.context = context;
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ClientConstants.COMPONENT_TEXT_HEIGHT);
		// With no key listener and no focus, the keyboard never opens and a tap goes straight to
		// the click listener.
		this.setKeyListener(null);
		this.setCursorVisible(false);
		this.setFocusable(false);
		this.setTypeface(XmwUtils.getFont(context, 2));
		this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar,
				0);
		this.setTextColor(this.getResources().getColor(R.color.label_text_color));

		int year = defaultCal.get(Calendar.YEAR);
		int month = defaultCal.get(Calendar.MONTH);
		int day = defaultCal.get(Calendar.DAY_OF_MONTH);

		if (optional == false) {
			// Calendar.MONTH is 0-based, so day 5 with month index 2 shows as "5/3/" plus the
			// year.
			this.setText(day + "/" + (month + 1) + "/" + year);
		} else {
			this.setText("");
		}
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CalendarDatePickerDialog.OnDateSetListener callBack = new CalendarDatePickerDialog.OnDateSetListener() {
					public void onDateSet(CalendarView view, int year, int monthOfYear, int dayOfMonth) {
						XMWDateField.this.setText(dayOfMonth + "/"
								+ (monthOfYear + 1) + "/" + year);
					}
				};
				int year = 0;
				int month = 0;
				int day = 0;
				if (XMWDateField.this.getText()
						.toString().length() > 0) {
					// Parsing assumes the text is still in the d/m/y form that only this class
					// writes, since typing is disabled.
					final String[] dateParts = XMWDateField.this
							.getText().toString().split("/");
					day = Integer.parseInt(dateParts[0]);
					// Converts the shown 1-based month back to the 0-based index the dialog
					// expects.
					month = Integer.parseInt(dateParts[1]) - 1;
					year = Integer.parseInt(dateParts[2]);
				} else {
					year = defaultCal.get(Calendar.YEAR);
					month = defaultCal.get(Calendar.MONTH);
					day = defaultCal.get(Calendar.DAY_OF_MONTH);
				}
				final CalendarDatePickerDialog dial = new CalendarDatePickerDialog(context, callBack,
						year, month, day, maxCal, minCal);
				dial.show();
			}
		});
	}

	public void setError(CharSequence error) {
		this.clearFocus();
		this.requestFocus();
		this.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.shake));
		new XmwUtils().showToast(context, error.toString());
	}
}
