// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One small month of the year grid: its name, the weekday row and its days; subclasses draw them. */
public abstract class YearView extends View {
    protected CalendarViewDelegate mDelegate;
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mMonthTextPaint = new Paint();
    protected Paint mWeekTextPaint = new Paint();
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;
    protected int mYear;
    protected int mMonth;
    private int monthTitleHeight;
    private int weekRowHeight;

    public YearView(Context context) {
        this(context, null);
    }

    public YearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        // Text sizes and the month-title and weekday-row heights are fixed here at 8, 12 and 20
        // dp, whereas the library takes them from its year_view_* layout attributes through the
        // delegate.
        float small = CalendarUtil.dipToPx(getContext(), 8);
        text(mCurMonthTextPaint, delegate.curMonthTextColor, small);
        text(mOtherMonthTextPaint, delegate.otherMonthTextColor, small);
        text(mSchemeTextPaint, delegate.schemeTextColor, small);
        text(mSelectTextPaint, delegate.selectedTextColor, small);
        text(mCurDayTextPaint, delegate.curDayTextColor, small);
        text(mMonthTextPaint, delegate.curMonthTextColor, CalendarUtil.dipToPx(getContext(), 12));
        mMonthTextPaint.setFakeBoldText(true);
        text(mWeekTextPaint, delegate.otherMonthTextColor, small);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(delegate.schemeThemeColor);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(delegate.selectedThemeColor);
        monthTitleHeight = (int) CalendarUtil.dipToPx(getContext(), 20);
        weekRowHeight = (int) CalendarUtil.dipToPx(getContext(), 12);
    }

    private static void text(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    /** Shows this month. */
    public final void init(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems = CalendarUtil.initCalendarForMonthView(year, month, mDelegate.currentDate, mDelegate.weekStart);
        invalidate();
    }

    /** Sizes the cells for a view of this width and height. */
    public final void measureSize(int width, int height) {
        mItemWidth = width / 7;
        mItemHeight = Math.max(1, (height - monthTitleHeight - weekRowHeight) / 6);
        mTextBaseLine = baseline(mCurMonthTextPaint, mItemHeight);
        mMonthTextBaseLine = baseline(mMonthTextPaint, monthTitleHeight);
        mWeekTextBaseLine = baseline(mWeekTextPaint, weekRowHeight);
        invalidate();
    }

    private static float baseline(Paint paint, int height) {
        Paint.FontMetrics m = paint.getFontMetrics();
        return height / 2f - m.descent + (m.bottom - m.top) / 2;
    }

    protected void onPreviewHook() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null || mItemWidth == 0) {
            return;
        }
        onPreviewHook();
        onDrawMonth(canvas, mYear, mMonth, 0, 0, getWidth(), monthTitleHeight);
        for (int i = 0; i < 7; i++) {
            onDrawWeek(canvas, (i + mDelegate.weekStart - 1) % 7, i * mItemWidth, monthTitleHeight, mItemWidth, weekRowHeight);
        }
        int top = monthTitleHeight + weekRowHeight;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!calendar.isCurrentMonth()) {
                continue;
            }
            mDelegate.applyScheme(calendar);
            int x = (i % 7) * mItemWidth;
            int y = top + (i / 7) * mItemHeight;
            boolean selected = mDelegate.selectedCalendar != null && mDelegate.selectedCalendar.equals(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                if (!selected || onDrawSelected(canvas, calendar, x, y, true)) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (selected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
