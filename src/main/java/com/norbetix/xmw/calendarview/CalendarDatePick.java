package com.norbetix.xmw.calendarview;

/**
 * Observer of a CalendarView: told about every day cell the user taps.
 */
public interface CalendarDatePick {

    void onDatePicked(CalendarAdapter.DayCell dayCell);
}
