/*
 * Holds one calendar position in public serializable fields with getters and setters and no range
 * checks. YearAdapter reads only the year and month when binding a page.
 */
package calendar;

import java.io.Serializable;

public final class CalendarDate implements Serializable {
    public int year;
    public int month;
    public int day;
    public int weekday;

    public int getWeekday() {
        return weekday;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
