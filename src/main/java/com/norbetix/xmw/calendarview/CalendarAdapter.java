package com.norbetix.xmw.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The day cells of one month, in rows of seven starting on the locale's first day of the week.
 * The first row is padded with the last days of the month before and the last row with the first
 * days of the month after.
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * One cell of the grid: a day, and whether it belongs to the month shown.
     */
    public static class DayCell {
        private final Calendar date;
        private final boolean inMonth;

        DayCell(Calendar date, boolean inMonth) {
            this.date = date;
            this.inMonth = inMonth;
        }

        /**
         * The cell's day at midnight, a copy the caller may keep.
         */
        public Calendar getDate() {
            return (Calendar) date.clone();
        }

        boolean isInMonth() {
            return inMonth;
        }
    }

    private final Context context;
    private final ArrayList<DayCell> cells = new ArrayList<DayCell>();
    private Calendar selectedDay;
    private Calendar minDate;
    private Calendar maxDate;

    CalendarAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the cells for the month of the given calendar.
     */
    void setMonth(Calendar month) {
        cells.clear();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.set(Calendar.DAY_OF_MONTH, 1);
        int shownMonth = day.get(Calendar.MONTH);
        int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -lead);
        do {
            for (int i = 0; i < 7; i++) {
                cells.add(new DayCell((Calendar) day.clone(), day.get(Calendar.MONTH) == shownMonth));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(Calendar.MONTH) == shownMonth);
        notifyDataSetChanged();
    }

    void setSelectedDay(Calendar selectedDay) {
        this.selectedDay = selectedDay;
        notifyDataSetChanged();
    }

    /**
     * Days outside min..max (both included, either may be null) are shown greyed and can't be
     * picked.
     */
    void setRange(Calendar minDate, Calendar maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        notifyDataSetChanged();
    }

    boolean isEnabled(DayCell cell) {
        return (minDate == null || DateHelper.compareDays(cell.date, minDate) >= 0)
                && (maxDate == null || DateHelper.compareDays(cell.date, maxDate) <= 0);
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public DayCell getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return isEnabled(cells.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
        DayCell cell = cells.get(position);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(String.valueOf(cell.date.get(Calendar.DAY_OF_MONTH)));

        boolean selected = selectedDay != null && DateHelper.compareDays(cell.date, selectedDay) == 0;
        boolean today = DateHelper.compareDays(cell.date, Calendar.getInstance()) == 0;
        if (selected) {
            view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            view.setTextColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            if (!isEnabled(cell)) {
                view.setTextColor(Color.rgb(0xCC, 0xCC, 0xCC));
            } else if (!cell.inMonth) {
                view.setTextColor(Color.GRAY);
            } else {
                view.setTextColor(Color.BLACK);
            }
        }
        view.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
