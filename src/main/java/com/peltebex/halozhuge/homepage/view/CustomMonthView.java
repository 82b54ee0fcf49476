/*
 * Draws one day cell of a month grid for the calendar library's MonthView. onPreviewHook sets the
 * two radii and the paints before cells are drawn. onDrawSelected draws an outer ring with an
 * optional inner fill, onDrawScheme fills the inner circle in the day's scheme color, and
 * onDrawText draws the day number or the "Now" string, plus a small icon. CalendarHelper reads
 * each scheme to decide whether there is a mark and whether an icon appears. Default colors depend
 * on the static OrderCalendarFragment.isOwnerMode, read at each draw call.
 */
package com.peltebex.halozhuge.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import app.util.ResourceUtil;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;

import home.OrderCalendarFragment;

public class CustomMonthView extends MonthView {

    /**
     * Both radii are set in onPreviewHook and are 0 until it runs.
     */
    public float outerRadius;
    public float innerRadius;
    public Paint schemePaint = new Paint();             //日期有标签的圆点
    public Paint todayPaint = new Paint();      //今日日期圆点
    public Paint bitmapPaint = new Paint();

    public CustomMonthView(Context context) {
        super(context);
    }

    @Override
    public void onPreviewHook() {
        mCurMonthTextPaint.setFakeBoldText(false);
        float PointSize = getResources().getDimension(R.dimen.dp_2);
        // Example: a 48x48px cell with dp_1 = 3px and dp_2 = 6px gives an outer radius of 24 - 3 =
        // 21 and an inner radius of 21 - 9 = 12.
        outerRadius = Math.min(mItemWidth, mItemHeight) / 2f - getResources().getDimension(R.dimen.dp_1);
        // The ring's stroke of PointSize is centered on outerRadius, so its inner edge is at outer
        // - PointSize/2. Subtracting 1.5*PointSize leaves a gap of exactly one stroke width
        // between the ring and the inner fill.
        innerRadius = outerRadius - ((3 * PointSize) / 2);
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

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;

        boolean isSchemeExist = CalendarHelper.isSchemeExist(calendar.getScheme());
        boolean isHaveIcon = CalendarHelper.isHaveIcon(calendar.getScheme());

        if (isSchemeExist) {
            // The shared schemePaint is recolored for each cell, so every scheme fill takes the
            // color of the day being drawn.
            schemePaint.setColor(calendar.getSchemeColor());
            canvas.drawCircle(cx, cy, innerRadius, schemePaint);
        }
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        // A scheme color of 0 means the day has none, so both paints fall back to the mode's
        // default color.
        if (calendar.getSchemeColor() == 0) {
            schemePaint.setColor(ContextCompat.getColor(getContext(), OrderCalendarFragment.isOwnerMode ? R.color.a1BBB99 : R.color.a0C8EFF));
            mSchemePaint.setColor(ContextCompat.getColor(getContext(), OrderCalendarFragment.isOwnerMode ? R.color.a1BBB99 : R.color.a0C8EFF));
        } else {
            schemePaint.setColor(calendar.getSchemeColor());
            mSchemePaint.setColor(calendar.getSchemeColor());
        }
        // Both hasScheme and a scheme that CalendarHelper accepts are required, so a day with an
        // unrecognized scheme is drawn like a plain day.
        boolean isSchemeExist = hasScheme && CalendarHelper.isSchemeExist(calendar.getScheme());
        boolean isHaveIcon = hasScheme && CalendarHelper.isHaveIcon(calendar.getScheme());
        if (isSchemeExist) {
            canvas.drawCircle(cx, cy, outerRadius, mSchemePaint);
            canvas.drawCircle(cx, cy, innerRadius, schemePaint);
        } else {
            // A selected today without a mark gets a white fill under the ring, so its text sits
            // on white.
            if (calendar.isCurrentDay())
                canvas.drawCircle(cx, cy, innerRadius, todayPaint);
            canvas.drawCircle(cx, cy, outerRadius, mSchemePaint);

        }
        // Returning false tells the library not to call onDrawScheme for this selected cell, so
        // the fill drawn here is not painted over.
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is relative to a row, so the row's y is added to place text in the right
        // week of the month.
        final float baselineY = mTextBaseLine + y;
        final int cx = x + mItemWidth / 2;
        boolean isHaveIcon = hasScheme && CalendarHelper.isHaveIcon(calendar.getScheme());
        boolean isSchemeExist = hasScheme && CalendarHelper.isSchemeExist(calendar.getScheme());
        // A selected cell shows "Now" in place of the number when it is today. Scheme days use the
        // scheme text paint; otherwise today uses the highlight paint and other days the
        // current-month paint.
        if (isSelected) {
            if (isSchemeExist)
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx, baselineY,
                        mSchemeTextPaint);
            else
                canvas.drawText(calendar.isCurrentDay() ? ResourceUtil.getStringValue(R.string.Now) : String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        } else if (calendar.isCurrentDay()) {
            if (isSchemeExist) {
                canvas.drawText(ResourceUtil.getStringValue(R.string.Now), cx, baselineY,
                        calendar.isCurrentMonth() ? mSchemeTextPaint :
                                mOtherMonthTextPaint);
            } else {
                // An unselected today without a mark gets a white disc behind its "Now" label,
                // matching the look of the selected state.
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, innerRadius, todayPaint);
                canvas.drawText(ResourceUtil.getStringValue(R.string.Now), cx, baselineY,
                        calendar.isCurrentMonth() ? mCurDayTextPaint :
                                mOtherMonthTextPaint);
            }
        } else {
            if (isSchemeExist)
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentMonth() ? mSchemeTextPaint :
                                mOtherMonthTextPaint);
            else
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                        calendar.isCurrentMonth() ? mCurMonthTextPaint :
                                mOtherMonthTextPaint);
        }

        if (isHaveIcon) {
            // The icon is a dp_14 square whose top-left corner is dp_8 to the right of and dp_2
            // below the cell center, so it sits in the lower-right part of the cell.
            int daGouWidth = (int) getContext().getResources().getDimension(R.dimen.dp_14);
            int daGouMarginLeft = (int) getContext().getResources().getDimension(R.dimen.dp_8);
            int daGouMarginTop = (int) getContext().getResources().getDimension(R.dimen.dp_2);
            Rect rect = new Rect(
                    x + mItemWidth / 2 + daGouMarginLeft,
                    y + mItemHeight / 2 + daGouMarginTop,
                    x + mItemWidth / 2 + daGouMarginLeft + daGouWidth,
                    y + mItemHeight / 2 + daGouMarginTop + daGouWidth);
            // The drawable must be a bitmap, because it is cast to BitmapDrawable. Passing a null
            // source rect scales the whole bitmap into the destination rect.
            canvas.drawBitmap(((BitmapDrawable) getContext().getDrawable(R.drawable.calendar_jiri)).getBitmap(), null, rect, bitmapPaint);
        }
    }

    @Override
    public void onLoopStart(int year, int month) {

    }
}
