// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The row of weekday names above the days. Subclasses inflate their own seven children. */
public class WeekBar extends LinearLayout {
    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    protected CalendarViewDelegate mDelegate;

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        if (getClass() == WeekBar.class) {
            for (int i = 0; i < 7; i++) {
                TextView name = new TextView(context);
                name.setGravity(Gravity.CENTER);
                addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }

    final void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        if (getClass() == WeekBar.class) {
            onWeekStartChange(delegate.weekStart);
        }
    }

    /** A day was selected (isClick: by a tap). */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** The first day of the week changed (1 = Sunday, 2 = Monday, 7 = Saturday). */
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setText(NAMES[(i + weekStart - 1) % 7]);
            }
        }
    }

    /** The column of this day in the bar. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.getWeek() + 1 - weekStart + 7) % 7;
    }
}
