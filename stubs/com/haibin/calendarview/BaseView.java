// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the month and week views: the paints the app's subclasses draw with, the days shown and
 * the size of one day cell. A tap selects the day under it.
 */
public abstract class BaseView extends View {
    protected CalendarViewDelegate mDelegate;
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
    }

    /** Takes the colors and sizes of the calendar. */
    final void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        initText(mCurMonthTextPaint, delegate.curMonthTextColor, false);
        initText(mOtherMonthTextPaint, delegate.otherMonthTextColor, false);
        initText(mSchemeTextPaint, delegate.schemeTextColor, true);
        initText(mSelectTextPaint, delegate.selectedTextColor, true);
        initText(mCurDayTextPaint, delegate.curDayTextColor, false);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(delegate.schemeThemeColor);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(delegate.selectedThemeColor);
        mItemHeight = delegate.calendarItemHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    private void initText(Paint paint, int color, boolean bold) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setFakeBoldText(bold);
        paint.setTextSize(mDelegate.dayTextSize);
    }

    /** Called before each draw, once the cell size is known; subclasses size their shapes here. */
    protected void onPreviewHook() {
    }

    /** The day under a point, or null. */
    abstract Calendar getCalendarAt(float x, float y);

    final boolean isSelected(Calendar calendar) {
        return mDelegate.selectedCalendar != null && mDelegate.selectedCalendar.equals(calendar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mDelegate.owner != null) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) < mItemHeight / 3f && Math.abs(dy) < mItemHeight / 3f) {
                Calendar calendar = getCalendarAt(event.getX(), event.getY());
                if (calendar != null) {
                    mDelegate.owner.onDayClicked(calendar);
                }
            } else if (Math.abs(dx) > mItemHeight && Math.abs(dx) > Math.abs(dy)) {
                mDelegate.owner.onSwipe(dx < 0);
            }
        }
        return true;
    }
}
