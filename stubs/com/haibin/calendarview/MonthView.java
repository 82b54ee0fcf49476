// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Draws one month as six rows of seven days; the app's subclass draws each day. */
public abstract class MonthView extends BaseView {
    private int year;
    private int month;

    public MonthView(Context context) {
        super(context);
    }

    /** Shows this month. */
    final void initMonthWithDate(int year, int month) {
        this.year = year;
        this.month = month;
        mItems = CalendarUtil.initCalendarForMonthView(year, month, mDelegate.currentDate, mDelegate.weekStart);
        invalidate();
    }

    final int getYear() {
        return year;
    }

    final int getMonth() {
        return month;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * 6, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            mDelegate.applyScheme(calendar);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean selected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !selected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (selected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    @Override
    final Calendar getCalendarAt(float x, float y) {
        if (mItemWidth == 0) {
            return null;
        }
        int index = (int) (y / mItemHeight) * 7 + (int) (x / mItemWidth);
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    /** Called before each day is drawn, with its cell's top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    /** Draws the selected background; returning true also draws the scheme over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
