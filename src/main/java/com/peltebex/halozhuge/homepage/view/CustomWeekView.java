/*
 * Draws the day cells of a single-row week strip for the calendar library's WeekView, mirroring
 * the month view's ring, fill and text rules. Cell centers use no row y, since there is one row.
 * The radii are integers taken from two fifths of the smaller cell side. Scheme marks come from
 * the library's hasScheme flag alone, without a CalendarHelper check, and other-month text gets
 * its own gray.
 */
package com.peltebex.halozhuge.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.util.ResourceUtil;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.peltebex.halozhuge.R;

import home.OrderCalendarFragment;

public class CustomWeekView extends WeekView {

    public int outerRadius;
    public int innerRadius;
    public Paint schemePaint = new Paint();             //日期有标签的圆点
    public Paint todayPaint = new Paint();      //今日日期圆点

    public CustomWeekView(Context context) {
        super(context);
    }

    @Override
    public void onPreviewHook() {
        mCurMonthTextPaint.setFakeBoldText(false);

        float PointSize = getResources().getDimension(R.dimen.dp_2);

        // Integer arithmetic: a smallest side of 47px gives 47/5 = 9, then 9*2 = 18. With
        // PointSize = 6px the inner radius is 18 - 9 = 9, truncated to int.
        outerRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        innerRadius = (int) (Math.min(mItemWidth, mItemHeight) / 5 * 2 - ((3 * PointSize) / 2));
        mSchemePaint.setStrokeWidth(PointSize);
        mSchemePaint.setStyle(Paint.Style.STROKE);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setColor(ContextCompat.getColor(getContext(), R.color.a1BBB99));

        mCurDayTextPaint.setColor(ContextCompat.getColor(getContext(), OrderCalendarFragment.isOwnerMode ? R.color.a1BBB99 : R.color.a0C8EFF));

        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(4f);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(Color.WHITE);

        mOtherMonthTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.c7ccd4));
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        final int cx = x + mItemWidth / 2;
        // There is a single row, so the vertical center comes from the item height alone, with no
        // row offset.
        final int cy = mItemHeight / 2;

        schemePaint.setColor(calendar.getSchemeColor());

        canvas.drawCircle(cx, cy, innerRadius, schemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        final int cx = x + mItemWidth / 2;
        final int cy = mItemHeight / 2;
        // A scheme color of 0 falls back to the mode's default color for both the ring and the
        // fill.
        if (calendar.getSchemeColor() == 0) {
            schemePaint.setColor(ContextCompat.getColor(getContext(), OrderCalendarFragment.isOwnerMode ? R.color.a1BBB99 : R.color.a0C8EFF));
            mSchemePaint.setColor(ContextCompat.getColor(getContext(), OrderCalendarFragment.isOwnerMode ? R.color.a1BBB99 : R.color.a0C8EFF));
        } else {
            schemePaint.setColor(calendar.getSchemeColor());
            mSchemePaint.setColor(calendar.getSchemeColor());
        }
        // Unlike the month view, any scheme the library reports gets the filled style;
        // CalendarHelper is not consulted.
        if (hasScheme) {
            canvas.drawCircle(cx, cy, outerRadius, mSchemePaint);
            canvas.drawCircle(cx, cy, innerRadius, schemePaint);
        } else {
            if (calendar.isCurrentDay())
                canvas.drawCircle(cx, cy, innerRadius, todayPaint);
            canvas.drawCircle(cx, cy, outerRadius, mSchemePaint);

        }
        // Returning false tells the library not to call onDrawScheme for this selected cell.
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // No row offset is added, because the week strip has only one row.
        final float baselineY = mTextBaseLine;
        final int cx = x + mItemWidth / 2;
        if (isSelected) {
            if (hasScheme)
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx, baselineY,
                        mSchemeTextPaint);
            else
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        } else if (calendar.isCurrentDay()) {
            if (hasScheme) {
                canvas.drawText(ResourceUtil.getStringValue(R.string.Now), cx, baselineY,
                        calendar.isCurrentMonth() ? mSchemeTextPaint :
                                mOtherMonthTextPaint);
            } else {
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, innerRadius, todayPaint);
                canvas.drawText(ResourceUtil.getStringValue(R.string.Now), cx, baselineY,
                        calendar.isCurrentMonth() ? mCurDayTextPaint :
                                mOtherMonthTextPaint);
            }
        } else {
            // Logs the current-month flag and the calendar for every unselected day other than
            // today, on each draw.
            Log.e("onDrawText", calendar.isCurrentMonth() + "|" + calendar.toString());
            if (hasScheme)
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentMonth() ? mSchemeTextPaint :
                                mOtherMonthTextPaint);
            else
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentMonth() ? mCurMonthTextPaint :
                                mOtherMonthTextPaint);
        }
    }
}
