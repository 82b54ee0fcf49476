/*
 * Week row renderer for the calendar. The radius is sized once per preview pass. Days with a
 * scheme get outlined circles and the selected day a circle in the selected paint. Each day number
 * is then drawn with a paint picked by its state.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * des：自定义周视图
 */
public class CustomWeekView extends WeekView {
    public int radius;

    public CustomWeekView(Context context) {
        super(context);
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs before the doubling, so a 100 by 120 cell gives 100/5*2 = 40,
        // while a 12-pixel cell gives 2*2 = 4 rather than 4.8.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        //修改画笔为描边模式
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The circle is centered vertically and horizontally in the cell whose left edge is x.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSchemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSelectedPaint);
        // 返回false
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = mTextBaseLine;

        // Paint precedence is selected, then today, then current month, then other month. Every
        // number is drawn at the cell's horizontal middle on the shared baseline.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    mSelectTextPaint);
        } else if (calendar.isCurrentDay()) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    mCurDayTextPaint);
        } else if (calendar.isCurrentMonth()) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    mCurMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    mOtherMonthTextPaint);
        }
    }
}
