/*
 * Draws each small month of a year grid for the calendarview YearView. Month titles and weekday
 * headers come from string arrays, scheme days get a filled circle, and today is labelled 今
 * instead of its number. onDrawSelected draws nothing. onDrawText picks colours by scheme and
 * today, lazily making white and black copies of library paints for today when it has no scheme.
 */
package com.peltebex.halozhuge.timepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;
import com.peltebex.halozhuge.R;

/**
 * 年视图
 */

public class CustomYearView extends YearView {
    /**
     * Adds 0.5 before truncating so the result rounds: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Both are created on first use in onDrawText as copies of library paints with only the colour
     * changed.
     */
    public Paint todayCirclePaint;
    public Paint todayTextPaint;

    public CustomYearView(Context context) {
        super(context);
    }

    public CustomYearView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        String[] monthStrings = getContext().getResources().getStringArray(R.array.month_string_array);
        // month is 1-based, so January (1) reads index 0 of the array.
        canvas.drawText(monthStrings[month - 1], x + mItemWidth / 2, y + mMonthTextBaseLine, mMonthTextPaint);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Integer division makes the radius a multiple of 4: a 45 px cell gives 45 / 8 = 5, times
        // 4 = 20, not 22.5.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 4, mSchemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float cy = y + mTextBaseLine;
        // A scheme day already has a circle from onDrawScheme, so only the text is drawn, with
        // today in the current-day paint.
        if (hasScheme) {
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()),
                    cx,
                    cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
        } else {
            // Today without a scheme gets a white disc the same size as the scheme circle, with
            // black text on it.
            if (calendar.isCurrentDay()) {
                if (todayCirclePaint == null) {
                    todayCirclePaint = new Paint(mSchemePaint);
                    todayCirclePaint.setColor(Color.WHITE);
                }
                canvas.drawCircle(cx, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 4, todayCirclePaint);
            }
            if (todayTextPaint == null) {
                todayTextPaint = new Paint(mCurDayTextPaint);
                todayTextPaint.setColor(Color.BLACK);
            }
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()),
                    cx,
                    cy,
                    calendar.isCurrentDay() ? todayTextPaint : mCurMonthTextPaint);
        }
    }

    @Override
    public void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        // week is used directly as the array index, unlike month above.
        canvas.drawText(getContext().getResources().getStringArray(R.array.year_view_week_string_array)[week], x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }
}
