package com.peltebex.halozhuge.timepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import app.util.ResourceUtil;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.peltebex.halozhuge.R;

/**
 * 简洁版的月视图
 */

public class SimpleMonthView extends MonthView {
    public int outerRadius;
    public int innerRadius;
    public Paint selectedFillPaint = new Paint();
    public Paint todayPaint = new Paint();

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    public void h() {
        // Integer arithmetic: a smaller value of 60 gives an outer radius of 60 / 5 * 2 = 24 and
        // an inner radius of 14. The inner radius stays positive only when the smaller value is at
        // least 30.
        outerRadius = Math.min(q, p) / 5 * 2;
        innerRadius = Math.min(q, p) / 5 * 2 - 10;
        // Restyles the inherited paints h and i as 4 px strokes, changing them for every later
        // draw.
        h.setStrokeWidth(4);
        h.setStyle(Paint.Style.STROKE);

        selectedFillPaint.setAntiAlias(true);
        selectedFillPaint.setStyle(Paint.Style.FILL);
        selectedFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.d55886));
        // 76 of 255 is about 30 % opacity.
        selectedFillPaint.setAlpha(76);

        i.setAntiAlias(true);
        i.setStyle(Paint.Style.STROKE);
        i.setStrokeWidth(4);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(Color.WHITE);
    }

    @Override
    public void q(int w, int h) {

    }

    @Override
    public void u(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        // The fill is drawn second, so it covers the inner half of the 4 px ring.
        canvas.drawCircle(cx, cy, /*radius*/innerRadius, h);
        canvas.drawCircle(cx, cy, /*radius*/innerRadius, selectedFillPaint);
    }

    @Override
    public boolean v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        // Every day gets the outer ring. Days with a scheme also get the inner ring and tinted
        // fill, and today without a scheme gets a white disc.
        canvas.drawCircle(cx, cy, /*radius*/outerRadius, i);
        if (hasScheme) {
            canvas.drawCircle(cx, cy, /*radius*/innerRadius, h);
            canvas.drawCircle(cx, cy, /*radius*/innerRadius, selectedFillPaint);
        } else {
            if (calendar.isCurrentDay()) {
                canvas.drawCircle(cx, cy, /*radius*/innerRadius, todayPaint);
            }
        }
        return false;
    }

    @Override
    public void w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        float cy = y + r;
        if (isSelected) {
            if (hasScheme) {
                // The current day shows the Now string instead of its number.
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx,
                        cy,
                        b);
            } else {
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx,
                        cy,
                        calendar.isCurrentDay() ? l : b);
            }
        } else {
            if (calendar.isCurrentDay()) {
                if (hasScheme) {
                    canvas.drawText(ResourceUtil.getStringValue(R.string.Now), cx,
                            cy,
                            b);
                } else {
                    canvas.drawCircle(x + q / 2, y + p / 2, /*radius*/innerRadius, todayPaint);
                    canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx,
                            cy,
                            calendar.isCurrentDay() ? l : l);
                }
            } else {
                // Days outside the current month use c instead of b.
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        cy,
                        calendar.isCurrentMonth() ? b : c);
            }
        }
    }
}
