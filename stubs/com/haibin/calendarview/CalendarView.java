// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

/**
 * A calendar: the weekday bar over the current month (or, with calendar_show_mode only_week_view,
 * the current week). A tap selects a day, a horizontal swipe turns the month (or week). The month,
 * week, week-bar and year view classes come from the layout (see CalendarViewDelegate). A layout
 * that names a year_view and no month_view shows the twelve-month grid of one year instead.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private final CalendarViewDelegate delegate;
    private WeekBar weekBar;
    private MonthView monthView;
    private WeekView weekView;
    private YearRecyclerView yearView;
    private int shownYear;
    private int shownMonth;
    private Calendar minDate;
    private Calendar maxDate;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new CalendarViewDelegate(context, attrs);
        delegate.owner = this;
        shownYear = delegate.currentDate.getYear();
        shownMonth = delegate.currentDate.getMonth();
        if (delegate.getMonthViewClassPath() == null && delegate.getYearViewClassPath() != null) {
            yearView = new YearRecyclerView(context);
            yearView.setup(delegate);
            yearView.init(shownYear);
            addView(yearView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return;
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        weekBar = create(delegate.getWeekBarClassPath(), WeekBar.class);
        if (weekBar == null) {
            weekBar = new WeekBar(context);
        }
        weekBar.setup(delegate);
        weekBar.onWeekStartChange(delegate.weekStart);
        column.addView(weekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (delegate.showMode == CalendarViewDelegate.MODE_ONLY_WEEK_VIEW) {
            weekView = create(delegate.getWeekViewClassPath(), WeekView.class);
            if (weekView == null) {
                weekView = new PlainWeekView(context);
            }
            weekView.setup(delegate);
            weekView.setup(delegate.selectedCalendar);
            column.addView(weekView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            monthView = create(delegate.getMonthViewClassPath(), MonthView.class);
            if (monthView == null) {
                monthView = new PlainMonthView(context);
            }
            monthView.setup(delegate);
            monthView.initMonthWithDate(shownYear, shownMonth);
            column.addView(monthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekBar.onDateSelected(delegate.selectedCalendar, delegate.weekStart, false);
    }

    private <T> T create(String path, Class<T> type) {
        Class<?> cls = CalendarViewDelegate.load(path);
        if (cls == null || !type.isAssignableFrom(cls)) {
            return null;
        }
        try {
            return type.cast(cls.getConstructor(Context.class).newInstance(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCurDay() {
        return delegate.currentDate.getDay();
    }

    public int getCurMonth() {
        return delegate.currentDate.getMonth();
    }

    public int getCurYear() {
        return delegate.currentDate.getYear();
    }

    /** The selected day (today until another is chosen). */
    public Calendar getSelectedCalendar() {
        return delegate.selectedCalendar;
    }

    /** Sets the listener and reports the current selection to it at once (isClick false). */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        delegate.calendarSelectListener = listener;
        if (listener != null && delegate.selectedCalendar.isAvailable() && inRange(delegate.selectedCalendar)) {
            listener.onCalendarSelect(delegate.selectedCalendar, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        delegate.monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        delegate.weekChangeListener = listener;
    }

    public void setOnMonthSelectedListener(YearRecyclerView.OnMonthSelectedListener listener) {
        delegate.monthSelectedListener = listener;
    }

    /** Whether a swipe turns the week in week mode. */
    public void setWeekViewScrollable(boolean scrollable) {
        delegate.weekViewScrollable = scrollable;
    }

    /** Marks: day key (Calendar.toString(), yyyyMMdd) to a Calendar carrying scheme and color. Replaces all marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        delegate.schemeDatesMap = schemeDates;
        update();
    }

    public void clearSchemeDate() {
        delegate.schemeDatesMap = null;
        update();
    }

    /** Leaves no day selected (the selection becomes an empty Calendar). */
    public void clearSingleSelect() {
        delegate.selectedCalendar = new Calendar();
        update();
    }

    /** Multi selection is not part of this stand-in; nothing is multi-selected. */
    public void clearMultiSelect() {
        update();
    }

    /** Range selection is not part of this stand-in; nothing is range-selected. */
    public void clearSelectRange() {
        update();
    }

    /** Limits the days that can be shown and selected. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        // This stub only stores the bounds. Nothing is redrawn, and a selection outside the new
        // range stays selected, whereas the library refreshes its pages and moves such a selection
        // into range.
        minDate = CalendarUtil.create(minYear, minMonth, minDay, null);
        maxDate = CalendarUtil.create(maxYear, maxMonth, maxDay, null);
        delegate.minYear = minYear;
        delegate.maxYear = maxYear;
    }

    private boolean inRange(Calendar day) {
        return (minDate == null || day.compareTo(minDate) >= 0) && (maxDate == null || day.compareTo(maxDate) <= 0);
    }

    /** Shows this year in the year grid. */
    public void scrollToYear(int year, boolean smoothScroll) {
        // The smoothScroll argument is ignored here; the library uses it to animate the change of
        // year page.
        if (year < delegate.minYear || year > delegate.maxYear) {
            return;
        }
        if (yearView != null) {
            yearView.init(year);
        }
    }

    /** Selects this day and shows its month (or week). */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = CalendarUtil.create(year, month, day, delegate.currentDate);
        calendar.setCurrentMonth(true);
        // An out-of-range day reaches onCalendarOutOfRange through select here; the library's
        // scrollToCalendar returns on such a day without calling the listener.
        select(calendar, false);
    }

    /** Redraws with the current marks and selection. */
    public void update() {
        if (monthView != null) {
            monthView.invalidate();
        }
        if (weekView != null) {
            weekView.invalidate();
        }
        if (yearView != null && yearView.getAdapter() != null) {
            yearView.getAdapter().notifyDataSetChanged();
        }
    }

    final void onDayClicked(Calendar calendar) {
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        if (!inRange(calendar)) {
            if (delegate.calendarSelectListener != null) {
                delegate.calendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        delegate.selectedCalendar = calendar;
        if (monthView != null && (calendar.getYear() != shownYear || calendar.getMonth() != shownMonth)) {
            shownYear = calendar.getYear();
            shownMonth = calendar.getMonth();
            monthView.initMonthWithDate(shownYear, shownMonth);
            if (delegate.monthChangeListener != null) {
                delegate.monthChangeListener.onMonthChange(shownYear, shownMonth);
            }
            calendar.setCurrentMonth(true);
        }
        if (weekView != null) {
            boolean newWeek = !weekView.mItems.contains(calendar);
            weekView.setup(calendar);
            if (newWeek && delegate.weekChangeListener != null) {
                delegate.weekChangeListener.onWeekChange(weekView.mItems);
            }
        }
        weekBar.onDateSelected(calendar, delegate.weekStart, isClick);
        update();
        if (delegate.calendarSelectListener != null) {
            delegate.calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    /** A horizontal swipe: the next (or previous) month, or week when the week view may scroll. */
    final void onSwipe(boolean next) {
        Calendar target;
        if (monthView != null) {
            int month = shownMonth + (next ? 1 : -1);
            int year = shownYear + (month > 12 ? 1 : month < 1 ? -1 : 0);
            month = (month + 11) % 12 + 1;
            boolean current = year == delegate.currentDate.getYear() && month == delegate.currentDate.getMonth();
            target = CalendarUtil.create(year, month, current ? delegate.currentDate.getDay() : 1, delegate.currentDate);
        } else if (weekView != null && delegate.weekViewScrollable && delegate.selectedCalendar.isAvailable()) {
            Calendar s = delegate.selectedCalendar;
            target = CalendarUtil.create(s.getYear(), s.getMonth(), s.getDay() + (next ? 7 : -7), delegate.currentDate);
        } else {
            return;
        }
        target.setCurrentMonth(true);
        select(target, false);
    }

    /** Used when the layout names no month view: a circle for the selected day, a dot for marks. */
    private static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2.5f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /** Used when the layout names no week view. */
    private static final class PlainWeekView extends WeekView {
        PlainWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2.5f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight * 0.85f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
