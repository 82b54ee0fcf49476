// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

/** Date arithmetic for the month, week and year views. */
final class CalendarUtil {
    private CalendarUtil() {
    }

    static int getMonthDaysCount(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    static Calendar create(int year, int month, int day, Calendar today) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Calendar cal = new Calendar();
        cal.setYear(c.get(java.util.Calendar.YEAR));
        cal.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        cal.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        cal.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        cal.setCurrentDay(cal.equals(today));
        return cal;
    }

    /** Days before the 1st in the first row, for a week starting on weekStart (1 = Sunday, 2 = Monday, 7 = Saturday). */
    static int getMonthViewStartDiff(int year, int month, int weekStart) {
        int week = create(year, month, 1, null).getWeek() + 1;
        return (week - weekStart + 7) % 7;
    }

    /** The 6 x 7 days shown for a month, the leading and trailing days of the months around it included. */
    static List<Calendar> initCalendarForMonthView(int year, int month, Calendar today, int weekStart) {
        int diff = getMonthViewStartDiff(year, month, weekStart);
        List<Calendar> items = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            Calendar cal = create(year, month, 1 - diff + i, today);
            cal.setCurrentMonth(cal.getYear() == year && cal.getMonth() == month);
            items.add(cal);
        }
        return items;
    }

    /** The seven days of the week holding this day. */
    static List<Calendar> initCalendarForWeekView(Calendar day, Calendar today, int weekStart) {
        int diff = (day.getWeek() + 1 - weekStart + 7) % 7;
        List<Calendar> items = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            Calendar cal = create(day.getYear(), day.getMonth(), day.getDay() - diff + i, today);
            cal.setCurrentMonth(true);
            items.add(cal);
        }
        return items;
    }

    static float dipToPx(android.content.Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
