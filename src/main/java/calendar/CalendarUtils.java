package calendar;

import com.haibin.calendarview.Calendar;

/**
 * Day arithmetic on calendar-view days.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Whole days from {@code other} to {@code calendar}: -1 when calendar is the day before other,
     * 0 on the same day, 1 on the day after.
     */
    public static int getDayDiff(Calendar calendar, Calendar other) {
        return (int) (epochDay(calendar) - epochDay(other));
    }

    private static long epochDay(Calendar c) {
        java.util.Calendar utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.getYear(), c.getMonth() - 1, c.getDay());
        return Math.floorDiv(utc.getTimeInMillis(), 86400000L);
    }
}
