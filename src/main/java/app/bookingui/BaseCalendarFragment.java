/*
 * Shared base for list screens that sit under a month calendar. It keeps the selected year, month
 * and day in public fields, mirrors them into a date label and a back-to-today button, and hands
 * each selection to the subclass through onDateSelected. initView must run before initListener and
 * resetToToday, because both dereference the calendar and text views that initView looks up. Each
 * time the fragment becomes visible, onVisible resets the selection to today. Tapping
 * back-to-today does the same and then calls loadData.
 */
package app.bookingui;

import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.YearRecyclerView;
import com.peltebex.halozhuge.R;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;
import log.Logger;
import app.page.BaseListFragment;

public abstract class BaseCalendarFragment extends BaseListFragment {
    /**
     * These view references are null until initView looks them up in rootView.
     */
    public CalendarView calendarView;
    public TextView dateView;
    public TextView backTodayView;
    /**
     * 今年的年份
     */
    public int curYear;
    /**
     * 今年的月份
     */
    public int curMonth;


    /**
     * Holds the current selection, with the month 1-based as the calendar delivers it;
     * CarOrderFragment subtracts one before using java.util.Calendar. resetToToday updates it, and
     * so does every select callback, clicked or not.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    /**
     * Maps a week index from Calendar.getWeek to a Chinese weekday label, with 0 as Sunday and 6
     * as Saturday; for example, 3 gives 周三. Any value outside 0..6 returns the empty string, so
     * the date label then ends in a bare space.
     */
    public String getWeekdayText(int week) {
        String weekText = "";
        switch (week) {
            case 0:
                weekText = "周日";
                break;
            case 1:
                weekText = "周一";
                break;
            case 2:
                weekText = "周二";
                break;
            case 3:
                weekText = "周三";
                break;
            case 4:
                weekText = "周四";
                break;
            case 5:
                weekText = "周五";
                break;
            case 6:
                weekText = "周六";
                break;
        }
        return weekText;
    }


    /**
     * Subclasses that don't override this share one layout, which must contain calendarView,
     * tv_date and tv_back_today.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_car_schedule;
    }


    @Override
    public void onVisible() {
        super.onVisible();
        resetToToday();
    }

    /**
     * 重置日历到今天的日期
     */
    public final void resetToToday() {
        // Today comes from the calendar widget, not the system clock, and becomes both the current
        // year and month and the selection; curYear and curMonth are written nowhere else.
        curYear = calendarView.getCurYear();
        curMonth = calendarView.getCurMonth();
        selectedYear = curYear;
        selectedMonth = curMonth;
        selectedDay = calendarView.getCurDay();
        // With month 5 and day 9 the label reads 5月9日 今天. The back-to-today button is hidden
        // because the selection is already today.
        dateView.setText(selectedMonth + "月" + selectedDay + "日 今天");
        backTodayView.setVisibility(View.GONE);
        // The Calendar object only carries the three fields into scrollToCalendar, and update then
        // redraws the widget.
        Calendar calendar = new Calendar();
        calendar.setYear(selectedYear);
        calendar.setMonth(selectedMonth);
        calendar.setDay(selectedDay);
        calendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        calendarView.update();
    }

    @Override
    public void initView() {
        super.initView();
        // 初始化日历视图
        calendarView = (CalendarView) rootView.findViewById(R.id.calendarView);
        // A month change only shows a toast of the new year and month; it neither changes the
        // selection nor reloads data.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                ToastUtil.showToastWithoutContext(year + "年" + month + "月");
            }
        });
        // The body is empty, so picking a month in the year view triggers nothing here.
        calendarView.setOnMonthSelectedListener(new YearRecyclerView.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int year, int month) {

            }
        });
        // 初始化日期显示
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        backTodayView = (TextView) rootView.findViewById(R.id.tv_back_today);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Hides the button, resets the selection to today and then reloads through loadData, so
        // the list follows the reset selection.
        backTodayView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                backTodayView.setVisibility(View.GONE);
                resetToToday();
                loadData();
            }
        });
        // Clicked and programmatic selections both update the selected fields and reach
        // onDateSelected. Only clicks rewrite the label and the button, so a non-click selection
        // leaves the label showing the earlier date.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                selectedYear = calendar.getYear();
                selectedMonth = calendar.getMonth();
                selectedDay = calendar.getDay();
                if (isClick) {
                    // Clicking today hides the back button. Any other day shows it along with a
                    // weekday label; for example, week 1 gives 周一.
                    if (calendar.isCurrentDay()) {
                        backTodayView.setVisibility(View.GONE);
                        dateView.setText(selectedMonth + "月" + selectedDay + "日 今天");
                    } else {
                        backTodayView.setVisibility(View.VISIBLE);
                        dateView.setText(selectedMonth + "月" + selectedDay + "日 " + getWeekdayText(calendar.getWeek()));
                    }
                } else {
                    Logger.info("没有点击");
                }
                onDateSelected(selectedYear, selectedMonth, selectedDay);
            }

            // Out-of-range dates are ignored, and the selection fields keep their last values.
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
        });
    }

    /**
     * 日期选中回调（加载数据等）
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public abstract void onDateSelected(int year, int month, int day);
}
