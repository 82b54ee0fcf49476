/*
 * Draws day cells for the calendarview MonthView using ring-style marks. onPreviewHook sizes two
 * radii and configures the paints that the draw hooks share. Scheme days get a stroked circle plus
 * a translucent fill, the selected day gets a larger outer ring, and today without a scheme gets a
 * white disc. onDrawText shows R.string.Now for today and picks paints by selection, scheme and
 * month.
 */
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
    /**
     * Set in onPreviewHook; innerRadius stays 10 px smaller so the selected ring surrounds the
     * scheme circle.
     */
    public int outerRadius;
    public int innerRadius;
    public Paint selectedFillPaint = new Paint();
    public Paint todayPaint = new Paint();

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    public void onPreviewHook() {
        // Integer division: a 100 px cell gives 100 / 5 * 2 = 40 outer and 30 inner; a 52 px cell
        // gives 20 and 10.
        outerRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        innerRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2 - 10;
        // A stroked scheme paint draws an outline; the fill comes separately from
        // selectedFillPaint.
        mSchemePaint.setStrokeWidth(4);
        mSchemePaint.setStyle(Paint.Style.STROKE);

        selectedFillPaint.setAntiAlias(true);
        selectedFillPaint.setStyle(Paint.Style.FILL);
        selectedFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.d55886));
        // An alpha of 76 out of 255 makes the fill about 30% opaque.
        selectedFillPaint.setAlpha(76);

        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(4);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(Color.WHITE);
    }

    @Override
    public void onLoopStart(int x, int y) {

    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Outline and fill share the inner radius, so the fill sits exactly inside the stroke.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, /*radius*/innerRadius, mSchemePaint);
        canvas.drawCircle(cx, cy, /*radius*/innerRadius, selectedFillPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The outer ring is drawn first, and the inner marks are redrawn inside it so a selected
        // scheme day or today keeps its look.
        canvas.drawCircle(cx, cy, /*radius*/outerRadius, mSelectedPaint);
        if (hasScheme) {
            canvas.drawCircle(cx, cy, /*radius*/innerRadius, mSchemePaint);
            canvas.drawCircle(cx, cy, /*radius*/innerRadius, selectedFillPaint);
        } else {
            if (calendar.isCurrentDay()) {
                canvas.drawCircle(cx, cy, /*radius*/innerRadius, todayPaint);
            }
        }
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float cy = y + mTextBaseLine;
        // Selected days keep their circles from onDrawSelected, so only text is drawn in this
        // branch.
        if (isSelected) {
            if (hasScheme) {
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx,
                        cy,
                        mCurMonthTextPaint);
            } else {
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx,
                        cy,
                        calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
            }
        } else {
            if (calendar.isCurrentDay()) {
                if (hasScheme) {
                    canvas.drawText(ResourceUtil.getStringValue(R.string.Now), cx,
                            cy,
                            mCurMonthTextPaint);
                } else {
                    // An unselected today without a scheme gets the same white disc that
                    // onDrawSelected draws when it is selected.
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, /*radius*/innerRadius, todayPaint);
                    canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx,
                            cy,
                            calendar.isCurrentDay() ? mCurDayTextPaint : mCurDayTextPaint);
                }
            } else {
                // Days spilling in from neighbouring months use the other-month paint.
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        cy,
                        calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }
    }
}
