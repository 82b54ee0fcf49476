/*
 * Header row for the calendar's week view. It inflates its label layout and tracks which label is
 * highlighted. When the week start changes, it relabels each child from a string array, shifted
 * according to the week-start value.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.peltebex.halozhuge.R;

/**
 * des：自定义周栏
 */
public class CustomWeekBar extends WeekBar {
    /**
     * Index of the child currently marked selected; it starts at 0, so the first selection clears
     * child 0.
     */
    public int selectedPosition;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDateSelected(Calendar calendar, int weekStart, boolean isSingleWeek) {
        // The previous label is cleared first so the earlier highlight does not linger next to the
        // new one.
        getChildAt(selectedPosition).setSelected(false);
        int position = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(position).setSelected(true);
        selectedPosition = position;
    }

    @Override
    public void onWeekStartChange(int week) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekName(i, week));
        }
    }

    /**
     * Maps column i to an array index: week 1 uses i directly, week 2 shifts forward one (column 6
     * wraps to 0), and any other value shifts back one (column 0 wraps to 6). For example, week 2
     * and column 3 give index 4.
     */
    public final String getWeekName(int i, int week) {
        String[] weekArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (week == 1) {
            return weekArray[i];
        } else if (week == 2) {
            return weekArray[i == 6 ? 0 : i + 1];
        } else {
            return weekArray[i == 0 ? 6 : i - 1];
        }
    }
}
