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

    @Override
    public void h() {
        // 圆圈半径取格子宽高较小值的2/5，标记画笔改为描边
        circleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void u(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        // The circle is centered in the cell whose top-left corner is (x, y).
        canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, h);
    }

    @Override
    public boolean v(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, i);
        return false;
    }

    @Override
    public void w(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseLine = r + y;
        int cx = x + q / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, k);
        } else {
            // Unselected days use one of three paints: today first, then current month, then other
            // months.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentDay() ? l :
                    calendar.isCurrentMonth() ? b : c);
        }
    }
}
