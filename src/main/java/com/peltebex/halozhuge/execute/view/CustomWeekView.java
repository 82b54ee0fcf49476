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
    public void h() {
        // Integer division runs before the multiply, so the result is rounded down in steps of
        // two: a minimum of 100 gives 40, and 12 gives 4, not 4.8.
        radius = Math.min(q, p) / 5 * 2;
        //修改画笔为描边模式
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void u(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + q / 2, p / 2, radius, h);
    }

    @Override
    public boolean v(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, p / 2, radius, i);
        // 返回false
        return false;
    }

    @Override
    public void w(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        float top = r;

        // A selected day always uses k, even when it is also the current day. l is used only for
        // an unselected current day.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    k);
        } else if (calendar.isCurrentDay()) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    l);
        } else if (calendar.isCurrentMonth()) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    b);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, top,
                    b);
        }
    }
}
