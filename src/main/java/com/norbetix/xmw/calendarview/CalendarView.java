/*
 * Lays out a month grid in code: a header of seven short weekday names starting on the locale's
 * first day of the week, then rows of day cells from a CalendarAdapter. The view keeps the shown
 * month and selected day, passes both to the adapter, and rebuilds every cell with drawWeeks after
 * each change. A tap on an enabled cell goes through pick, which selects the day, switches month
 * when needed and then tells each observer.
 */
package com.norbetix.xmw.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A month grid: a row of weekday names and the weeks of one month. Tapping a day selects it and
 * tells every registered CalendarDatePick observer.
 */
public class CalendarView extends LinearLayout {

    private final CalendarAdapter adapter;
    private final LinearLayout weeks;
    private final ArrayList<CalendarDatePick> observers = new ArrayList<CalendarDatePick>();
    /**
     * Any day of the month to show; its day of month need not be the first.
     */
    private Calendar shownMonth;
    private Calendar selectedDay;

    public CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        adapter = new CalendarAdapter(context);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        // names is indexed by the Calendar weekday constants with index 0 unused; with firstDay 2
        // (Monday), i 0 gives 2 and i 6 gives (1+6)%7+1 = 1, Sunday.
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setTextColor(Color.DKGRAY);
            // Calendar.SUNDAY is 1 .. SATURDAY 7
            name.setText(names[(firstDay - 1 + i) % 7 + 1]);
            header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setMonth(Calendar.getInstance());
    }

    /**
     * Shows the month of the given calendar; the selected day stays as it is.
     */
    public void setMonth(Calendar month) {
        // Copied, so later changes to the caller's calendar don't move the grid.
        shownMonth = (Calendar) month.clone();
        adapter.setMonth(shownMonth);
        drawWeeks();
    }

    /**
     * Selects the given day and shows its month.
     */
    public void setCurrentDay(Calendar day) {
        // Selection goes to the adapter before setMonth redraws, so the new grid shows it
        // highlighted.
        selectedDay = (Calendar) day.clone();
        adapter.setSelectedDay(selectedDay);
        setMonth(day);
    }

    public void registerCalendarDatePickObserver(CalendarDatePick observer) {
        // Null and an observer already listed (by equals) are skipped, so each is told once per
        // tap.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Days outside min..max (both included; null for no limit) are greyed and can't be picked.
     */
    void setRange(Calendar minDate, Calendar maxDate) {
        adapter.setRange(minDate, maxDate);
        drawWeeks();
    }

    Calendar getShownMonth() {
        return (Calendar) shownMonth.clone();
    }

    Calendar getSelectedDay() {
        return selectedDay == null ? null : (Calendar) selectedDay.clone();
    }

    private void drawWeeks() {
        weeks.removeAllViews();
        // Each cell is 40dp high; width 0 with weight 1 splits a row into seven equal columns.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int position = 0; position < adapter.getCount(); position++) {
            // The adapter's count is whole weeks, so rows start at positions 0, 7, 14 and each row
            // is full.
            if (position % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                weeks.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cellView = adapter.getView(position, null, row);
            final CalendarAdapter.DayCell cell = adapter.getItem(position);
            // Days outside the range get no click listener, so tapping them does nothing.
            if (adapter.isEnabled(position)) {
                cellView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(cell);
                    }
                });
            }
            row.addView(cellView, new LayoutParams(0, height, 1f));
        }
    }

    private void pick(CalendarAdapter.DayCell cell) {
        selectedDay = cell.getDate();
        adapter.setSelectedDay(selectedDay);
        // A padding day belongs to another month, so that month is shown (setMonth redraws);
        // otherwise a redraw just moves the highlight.
        if (cell.isInMonth()) {
            drawWeeks();
        } else {
            setMonth(selectedDay);
        }
        // Iterating a copy lets an observer register another during its callback; observers run
        // after the grid is redrawn.
        for (CalendarDatePick observer : new ArrayList<CalendarDatePick>(observers)) {
            observer.onDatePicked(cell);
        }
    }
}
