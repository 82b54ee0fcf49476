/*
 * Limits a CalendarView so it can only be moved through a single month or a single year, from its
 * first day to its last.
 */
package ui.calendar;

import com.haibin.calendarview.CalendarView;

/**
 * 把日历的可选范围限定在一个月或一年内（列表里每项一个月/一年的日历）。
 */
public class CalendarRangeHelper {

    /** month 为 1～12 */
    public static void setMonthRange(CalendarView calendarView, int year, int month) {
        // clear resets the time of day and the other fields left over from getInstance, so only
        // the year, month and day set next count.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        // Calendar months start at 0, so a month given as 1 to 12 is shifted down. February of a
        // leap year then gives 29 as the last day.
        c.set(year, month - 1, 1);
        int lastDay = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        calendarView.setRange(year, month, 1, year, month, lastDay);
    }

    public static void setYearRange(CalendarView calendarView, int year) {
        calendarView.setRange(year, 1, 1, year, 12, 31);
    }
}
