/*
 * Holds an immutable year, 1-based month and day; today() builds one from the clock, and compareTo
 * orders dates so SimpleCalendarView can grey out past days and find the selection.
 */
package com.brareria.ppy.ui.widget.calendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picked on SimpleCalendarView (month 1-12). toString gives "yyyy年MM月dd日", the form the
 * publish form parses.
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    static CalendarDay today() {
        Calendar calendar = Calendar.getInstance();
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    int compareTo(CalendarDay other) {
        // Packs each date into one ordered number, with day under a factor of 32 and month under
        // 12, so 2024-03-05 against 2024-02-29 gives (24291*32+5) - (24290*32+29) = 8; callers use
        // only the sign or zero.
        return (year * 12 + month) * 32 + day - ((other.year * 12 + other.month) * 32 + other.day);
    }

    int getYear() {
        return year;
    }

    int getMonth() {
        return month;
    }

    int getDay() {
        return day;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d年%02d月%02d日", year, month, day);
    }
}
