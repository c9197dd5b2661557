/*
 * Builds a date-picking dialog in code: previous and next buttons around a month caption, above a
 * CalendarView limited to minDate..maxDate. The constructor clamps the requested day into that
 * range, selects it and shows its month. Arrow clicks and day taps both end in updateTitles, which
 * reads the view's state to refresh the caption, the arrows and the dialog title. OK hands the
 * selected day to the listener.
 */
package com.norbetix.xmw.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Dialog for picking one date on a CalendarView, with buttons for the month before and after.
 * Only days from minDate to maxDate (both included; null for no limit) can be picked. OK reports
 * the picked day to the listener.
 */
public class CalendarDatePickerDialog extends AlertDialog {

    /**
     * Called only from OK, and only when a callback was given and a day is selected.
     */
    public interface OnDateSetListener {

        /**
         * @param view        the calendar the date was picked on
         * @param year        the year
         * @param monthOfYear the month, 0-11 as in Calendar
         * @param dayOfMonth  the day of month
         */
        void onDateSet(CalendarView view, int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateSetListener mCallBack;
    private final CalendarView mCalendarView;
    private final TextView mMonthTitle;
    private final Button mPrevious;
    private final Button mNext;
    private final Calendar mMinDate;
    private final Calendar mMaxDate;
    /**
     * Formats the month caption in the default locale, e.g. "March 2024".
     */
    private final SimpleDateFormat mMonthFormat = new SimpleDateFormat("MMMM yyyy");
    private final DateFormat mTitleFormat = DateFormat.getDateInstance(DateFormat.FULL);

    /**
     * maxDate comes before minDate in the parameter list, and monthOfYear is 0-based.
     */
    public CalendarDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                    int dayOfMonth, Calendar maxDate, Calendar minDate) {
        super(context);
        mCallBack = callBack;
        mMinDate = minDate;
        mMaxDate = maxDate;

        // Midnight in the default time zone; out-of-range parts roll over, so day 31 with
        // monthOfYear 1 gives a day in early March.
        Calendar start = DateHelper.createCalendar(year, monthOfYear, dayOfMonth, TimeZone.getDefault().getID());
        // A start before minDate moves to minDate's day and one after maxDate to maxDate's day,
        // e.g. 3 Jan with minDate 10 Jan opens on 10 Jan.
        if (minDate != null && DateHelper.compareDays(start, minDate) < 0) {
            start = DateHelper.createCalendar(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH),
                    minDate.get(Calendar.DAY_OF_MONTH), TimeZone.getDefault().getID());
        } else if (maxDate != null && DateHelper.compareDays(start, maxDate) > 0) {
            start = DateHelper.createCalendar(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
                    maxDate.get(Calendar.DAY_OF_MONTH), TimeZone.getDefault().getID());
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        content.setPadding(pad, pad, pad, pad);

        LinearLayout navigation = new LinearLayout(context);
        navigation.setOrientation(LinearLayout.HORIZONTAL);
        navigation.setGravity(Gravity.CENTER_VERTICAL);
        mPrevious = new Button(context);
        mPrevious.setText("<");
        mMonthTitle = new TextView(context);
        mMonthTitle.setGravity(Gravity.CENTER);
        mMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNext = new Button(context);
        mNext.setText(">");
        navigation.addView(mPrevious, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        navigation.addView(mMonthTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        navigation.addView(mNext, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(navigation);

        mCalendarView = new CalendarView(context);
        // The range is set before the start day, so the grid drawn for the start month already
        // greys days outside it.
        mCalendarView.setRange(minDate, maxDate);
        mCalendarView.setCurrentDay(start);
        content.addView(mCalendarView);

        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        // Tapping a padding day makes the view switch months before observers run, so this also
        // refreshes the caption and arrows for the new month.
        mCalendarView.registerCalendarDatePickObserver(new CalendarDatePick() {
            @Override
            public void onDatePicked(CalendarAdapter.DayCell dayCell) {
                updateTitles();
            }
        });

        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar picked = mCalendarView.getSelectedDay();
                if (mCallBack != null && picked != null) {
                    mCallBack.onDateSet(mCalendarView, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                            picked.get(Calendar.DAY_OF_MONTH));
                }
            }
        });
        // Cancel has no listener; the dialog closes and the callback is not told.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
        // The title shows the start day here, as setCurrentDay already selected it.
        updateTitles();
    }

    /**
     * Moves by whole months from the first of the shown month, e.g. 15 Mar with -1 shows February;
     * the selection stays unchanged.
     */
    private void moveMonth(int amount) {
        Calendar month = mCalendarView.getShownMonth();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, amount);
        mCalendarView.setMonth(month);
        updateTitles();
    }

    private void updateTitles() {
        Calendar month = mCalendarView.getShownMonth();
        mMonthTitle.setText(mMonthFormat.format(month.getTime()));
        // Previous is enabled only while the shown month is after minDate's month, and next only
        // while it is before maxDate's month; with minDate in March and March shown, previous is
        // off.
        mPrevious.setEnabled(mMinDate == null || monthIndex(month) > monthIndex(mMinDate));
        mNext.setEnabled(mMaxDate == null || monthIndex(month) < monthIndex(mMaxDate));
        Calendar picked = mCalendarView.getSelectedDay();
        if (picked != null) {
            setTitle(mTitleFormat.format(picked.getTime()));
        }
    }

    /**
     * Month count for comparing across years: March 2024 gives 2024*12+2 = 24290, January 2025
     * gives 24300.
     */
    private static int monthIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }
}
