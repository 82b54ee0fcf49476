// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.Map;

/**
 * The settings and state shared by a CalendarView and its month, week and year views. Settings come
 * from the layout attributes (read by name): month_view, week_view, week_bar_view, year_view
 * (class names), calendar_show_mode, week_start_with, calendar_height, day_text_size and the
 * *_text_color / *_theme_color attributes.
 */
public final class CalendarViewDelegate {
    static final int MODE_ALL_MONTH = 0;
    static final int MODE_ONLY_WEEK_VIEW = 2;

    private final Context context;
    private final AttributeSet attrs;
    private String monthViewClassPath;
    private String weekViewClassPath;
    private String weekBarClassPath;
    private String yearViewClassPath;
    int showMode;
    int weekStart = 1;
    int calendarItemHeight;
    float dayTextSize;
    int curMonthTextColor;
    int otherMonthTextColor;
    int selectedTextColor;
    int schemeTextColor;
    int curDayTextColor;
    int selectedThemeColor;
    int schemeThemeColor;
    int minYear = 1971;
    int maxYear = 2055;
    final Calendar currentDate;
    Calendar selectedCalendar;
    Map<String, Calendar> schemeDatesMap;
    boolean weekViewScrollable = true;
    CalendarView.OnCalendarSelectListener calendarSelectListener;
    CalendarView.OnMonthChangeListener monthChangeListener;
    CalendarView.OnWeekChangeListener weekChangeListener;
    YearRecyclerView.OnMonthSelectedListener monthSelectedListener;
    CalendarView owner;

    CalendarViewDelegate(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        monthViewClassPath = value("month_view");
        weekViewClassPath = value("week_view");
        weekBarClassPath = value("week_bar_view");
        yearViewClassPath = value("year_view");
        String mode = value("calendar_show_mode");
        showMode = "only_week_view".equals(mode) || "2".equals(mode) ? MODE_ONLY_WEEK_VIEW : MODE_ALL_MONTH;
        String start = value("week_start_with");
        weekStart = "mon".equals(start) || "2".equals(start) ? 2 : "sat".equals(start) || "7".equals(start) ? 7 : 1;
        calendarItemHeight = (int) dimension("calendar_height", 56);
        dayTextSize = dimension("day_text_size", 16);
        curMonthTextColor = color("current_month_text_color", 0xFF333333);
        otherMonthTextColor = color("other_month_text_color", 0xFFE1E1E1);
        selectedTextColor = color("selected_text_color", 0xFF111111);
        schemeTextColor = color("scheme_text_color", Color.WHITE);
        curDayTextColor = color("current_day_text_color", Color.RED);
        selectedThemeColor = color("selected_theme_color", 0x50CFCFCF);
        schemeThemeColor = color("scheme_theme_color", 0x50CFCFCF);
        java.util.Calendar now = java.util.Calendar.getInstance();
        currentDate = CalendarUtil.create(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), null);
        currentDate.setCurrentDay(true);
        currentDate.setCurrentMonth(true);
        selectedCalendar = currentDate;
    }

    /**
     * Looks an attribute up by its local name only, whatever its namespace, and returns the raw
     * XML string, so values set through a style or the theme, which an AttributeSet does not
     * carry, are never seen here; the library reads its settings as styled attributes instead.
     */
    private String value(String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private int resource(String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    private int color(String name, int fallback) {
        int res = resource(name);
        if (res != 0) {
            return context.getResources().getColor(res);
        }
        String v = value(name);
        try {
            return v == null ? fallback : Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** A dimension attribute in pixels; the fallback is in dp. */
    private float dimension(String name, float fallbackDp) {
        int res = resource(name);
        if (res != 0) {
            return context.getResources().getDimension(res);
        }
        String v = value(name);
        if (v != null) {
            try {
                // Only the dip, dp, sp and px suffixes are parsed; any other unit such as pt, mm
                // or in, or a number that fails to parse, falls through to the fallback, whereas a
                // styled-attribute lookup converts every dimension unit.
                if (v.endsWith("dip")) {
                    return CalendarUtil.dipToPx(context, Float.parseFloat(v.substring(0, v.length() - 3)));
                } else if (v.endsWith("dp")) {
                    return CalendarUtil.dipToPx(context, Float.parseFloat(v.substring(0, v.length() - 2)));
                } else if (v.endsWith("sp")) {
                    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(v.substring(0, v.length() - 2)),
                            context.getResources().getDisplayMetrics());
                } else if (v.endsWith("px")) {
                    return Float.parseFloat(v.substring(0, v.length() - 2));
                }
            } catch (NumberFormatException ignored) {
                // fall back below
            }
        }
        return CalendarUtil.dipToPx(context, fallbackDp);
    }

    public String getMonthViewClassPath() {
        return monthViewClassPath;
    }

    public String getWeekViewClassPath() {
        return weekViewClassPath;
    }

    public String getWeekBarClassPath() {
        return weekBarClassPath;
    }

    public String getYearViewClassPath() {
        return yearViewClassPath;
    }

    /** The year view class named in the layout, or null. */
    public Class<?> getYearViewClass() {
        return load(yearViewClassPath);
    }

    static Class<?> load(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            return Class.forName(path);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public int getWeekStart() {
        return weekStart;
    }

    public Calendar getCurrentDay() {
        return currentDate;
    }

    /** The scheme set for this day, copied onto it, or the day without a scheme. */
    void applyScheme(Calendar day) {
        Calendar scheme = schemeDatesMap == null ? null : schemeDatesMap.get(day.toString());
        day.setScheme(scheme == null ? null : scheme.getScheme());
        day.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
    }
}
