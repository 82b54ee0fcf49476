// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** Draws the seven days of one week in a row; the app's subclass draws each day. */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Shows the week holding this day. */
    final void setup(Calendar day) {
        mItems = CalendarUtil.initCalendarForWeekView(day, mDelegate.currentDate, mDelegate.weekStart);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            mDelegate.applyScheme(calendar);
            int x = i * mItemWidth;
            boolean selected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !selected || onDrawSelected(canvas, calendar, x, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (selected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, selected);
        }
    }

    @Override
    final Calendar getCalendarAt(float x, float y) {
        if (mItemWidth == 0) {
            return null;
        }
        int index = (int) (x / mItemWidth);
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    /** Draws the selected background; returning true also draws the scheme over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
