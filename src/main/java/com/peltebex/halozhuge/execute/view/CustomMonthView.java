/*
 * A haibin MonthView that draws marked days as outlined circles, the selected day as a circle in
 * the selected paint, and each cell's day number. onPreviewHook sets circleRadius and the stroke
 * style that the draw callbacks read.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 月视图：标记日期和选中日期都绘制为圆圈
 */
public class CustomMonthView extends MonthView {

    public int circleRadius; //圆圈半径

    public CustomMonthView(Context context) {
        super(context);
    }

    /**
     * Integer division runs first: cells 100 by 82 give 82 / 5 = 16, times 2 = 32.
     */
    @Override
    public void onPreviewHook() {
        // 圆圈半径取格子宽高较小值的2/5，标记画笔改为描边
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        // x and y are the cell's top-left corner, so adding half the cell size centres the circle.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseLine = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        // The selected paint wins; otherwise today's paint is used, then the current-month or
        // other-month paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
