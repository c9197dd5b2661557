package com.norbetix.xmw.calendarview;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar helpers for the calendar views.
 */
public class DateHelper {

    /**
     * The given day at midnight in the given time zone. month is 0-based as in Calendar.
     */
    public static Calendar createCalendar(int year, int month, int day, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.clear();
        calendar.set(year, month, day);
        // reading a field makes the lenient calendar normalise now (e.g. 31 Feb to early March)
        calendar.get(Calendar.DAY_OF_MONTH);
        return calendar;
    }

    /**
     * Compares the calendar days of a and b, ignoring the time of day: negative, 0 or positive.
     */
    static int compareDays(Calendar a, Calendar b) {
        int diff = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (diff == 0) {
            diff = a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        }
        if (diff == 0) {
            diff = a.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
        }
        return diff;
    }
}
