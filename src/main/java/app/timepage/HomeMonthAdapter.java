/*
 * Binds one month card in a multi-type list: the item's year and month label the header, limit the
 * calendar view to that month and mark each day that has entries in the item's list. Every bind
 * first clears the recycled holder's calendar state and task list, then installs a fresh select
 * listener that captures the current item. A tapped day shows a relative-date label and that day's
 * tasks, capped by how many rows fit the space left under the calendar. When tasks are cut off, a
 * more container appears, and tapping it passes the stored date to the DateClickListener. Tapping
 * a single task posts two events on the shared event bus.
 */
package app.timepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.peltebex.app.R;
import com.peltebex.halozhuge.timepage.bean.HomeMonthItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;

import app.bean.CaptionBean;
import app.bean.IndexBeanX;
import bus.EventBusHelper;
import calendar.CalendarUtils;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import screen.ScreenUtils;
import ui.calendar.CalendarRangeHelper;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

public class HomeMonthAdapter extends ItemViewBinder<HomeMonthItem, HomeMonthAdapter.HomeMonthViewHolder> {
    /**
     * Receives the selected day's date when the more container is tapped; if it is null, those
     * taps do nothing.
     */
    public DateClickListener listener;

    public interface DateClickListener {
        void onDateClick(String date);
    }

    /**
     * Returns this binder so the call can be chained where the binder is created or registered.
     */
    public HomeMonthAdapter setDateClickListener(DateClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMonthViewHolder holder, @NonNull HomeMonthItem item) {
        holder.monthView.setText(item.month + "月");
        holder.yearView.setText(item.year + "");

        // Restricts the calendar to the item's year and month before any marks are applied further
        // down.
        CalendarRangeHelper.setMonthRange(holder.calendarView, item.year, item.month);

        //清理 calendar 状态
        holder.resetCalendar();
        //清理列表
        holder.showDayTasks(null, 0);

        // A new listener is installed on every bind, so it captures this item and not the one the
        // recycled holder showed before.
        holder.calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only user taps open the day panel; a selection that is not a click hides it
                // again.
                if (isClick) {
                    holder.dateContainer.setVisibility(View.VISIBLE);
                    // 计算列表可用高度
                    float itemHeight = holder.itemView.getResources().getDimension(R.dimen.dp_250);
                    // Worked example: a 2000 px screen, a 900 px calendar and a dimension that
                    // resolves to 750 px give a height of 350; the int cast drops any fraction.
                    int height = (int) (ScreenUtils.getScreenHeight(holder.itemView.getContext()) - holder.calendarView.getHeight() - itemHeight);
                    holder.updateSelectedDay(calendar, item, height);
                } else {
                    holder.dateContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }
        });
        // Forwards holder.selectedDate, which showDayTasks sets in the same branch that makes this
        // container visible.
        holder.moreContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onDateClick(holder.selectedDate);
            }
        });
        // Marks are applied last, after resetCalendar has cleared those left from the previous
        // bind.
        holder.markSchemeDates(item.year, item.month, item);
    }

    @NonNull
    @Override
    public HomeMonthViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_home_month, parent, false);
        return new HomeMonthViewHolder(view);
    }

    /**
     * Task list, adapter and item list are created once per holder and reused across binds, so
     * showDayTasks always clears taskItems before refilling it.
     */
    public static class HomeMonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthView; // 月
        public TextView yearView; // 年
        public CalendarView calendarView; // 日历
        public RecyclerView taskList; // 任务列表
        public MultiTypeAdapter taskAdapter;
        public Items taskItems;
        // 日期容器
        public LinearLayout dateContainer;
        public TextView relativeDateView; //相对日期
        public TextView weekDateView;
        public LinearLayout moreContainer;
        /**
         * Date of the day whose task list was last truncated; read by the more click.
         */
        public String selectedDate;

        public HomeMonthViewHolder(View itemView) {
            super(itemView);
            this.monthView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_month);
            this.yearView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_year);
            this.calendarView = itemView.findViewById(com.peltebex.halozhuge.R.id.calendarView);
            this.taskList = itemView.findViewById(com.peltebex.halozhuge.R.id.recycler_task);
            this.taskList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            this.taskAdapter = new MultiTypeAdapter();
            // Tapping a task posts two events in this order: a caption carrying the task's date,
            // then an index bean with value 2. The date exists on the task only because
            // showDayTasks copies the day's date onto each task.
            taskAdapter.register(OrderMonthDayItem.class, new OrderMonthDayAdapter().setClickListener(new Callback<OrderMonthDayItem>() {
                @Override
                public void onResult(OrderMonthDayItem item) {
                    //列表选择具体日期操作
                    String date = item.date;
                    EventBusHelper.getInstance().post(new CaptionBean(date));
                    EventBusHelper.getInstance().post(new IndexBeanX(2));
                }
            }));
            taskItems = new Items();
            // Later code mutates this same taskItems instance and calls notifyDataSetChanged
            // instead of calling setItems again.
            taskAdapter.setItems(taskItems);
            this.taskList.setAdapter(taskAdapter);
            this.dateContainer = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_date);
            this.relativeDateView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date_1);
            this.weekDateView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date_2);
            this.moreContainer = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_more);
        }

        /**
         * Builds a library Calendar for one day with a scheme color and text; markSchemeDates
         * calls it twice per day, once for the map key and once for the value.
         */
        public final Calendar createCalendar(int year, int month, int day, int color, String text) {
            Calendar calendar = new Calendar();
            calendar.setYear(year);
            calendar.setMonth(month);
            calendar.setDay(day);
            calendar.setSchemeColor(color);
            calendar.setScheme(text);
            return calendar;
        }

        /**
         * Maps 0 through 6 to Sunday through Saturday labels; any other value yields an empty
         * string.
         */
        public String weekdayName(int week) {
            String weekText = "";
            switch (week) {
                // Sunday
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
         * Clears range, multi and single selection and all scheme marks, so a recycled holder
         * shows nothing from the month it displayed before.
         */
        public void resetCalendar() {
            calendarView.clearSelectRange();
            calendarView.clearMultiSelect();
            calendarView.clearSingleSelect();
            calendarView.clearSchemeDate();
        }

        /**
         * Sets the relative-date label for the tapped day, then shows that day's tasks. Entries
         * are matched only by day of month, and the first entry whose parsed date falls on that
         * day wins. So item.list is expected to hold dates of the bound month.
         */
        public void updateSelectedDay(Calendar calendar, HomeMonthItem item, int height) {
            Logger.log("calendar", calendar);
            calendar.getYear();
            calendar.getMonth();
            //第几天
            int day = calendar.getDay();
            //计算日期距离
            if (calendar.isCurrentDay()) {
                relativeDateView.setText("今天");
            } else {
                // 今天
                Calendar today = new Calendar();
                java.util.Calendar cal = java.util.Calendar.getInstance();
                today.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
                // java.util.Calendar months are zero-based, so 1 is added to match the one-based
                // month the calendar view uses.
                today.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
                today.setYear(cal.get(java.util.Calendar.YEAR));
                // A difference beyond one day shows the weekday label followed by month 月 and day
                // 日. A value of -1 shows 昨天; any other value shows 明天.
                int value = CalendarUtils.getDayDiff(calendar, today);
                if (value < -1 || value > 1) {
                    relativeDateView.setText(weekdayName(calendar.getWeek()) + " " + calendar.getMonth() + "月" + calendar.getDay() + "日");
                } else {
                    if (value == -1) {
                        relativeDateView.setText("昨天");
                    } else {
                        relativeDateView.setText("明天");
                    }
                }
            }

            //选择日期之后显示改日期中的任务
            showDayTasks(null, 0);
            // Returns with the list already cleared when there is no item or no day entries.
            if (item == null || CollectionUtils.isEmpty(item.list)) {
                return;
            }
            for (OrderMonthItem dayItem : item.list) {
                Date d = DateUtils2.parseDate(dayItem.date, DateUtils2.dateFormat);
                // Date.getDate gives the day of month, which is compared with the library
                // calendar's day.
                if (day == d.getDate()) {
                    //显示任务
                    showDayTasks(dayItem, height);
                    break;
                }
            }
        }

        // scheme 做标记
        public void markSchemeDates(int year, int month, HomeMonthItem item) {
            // Keys are the Calendar's string form, so several entries on the same day collapse
            // into one mark. Year and month come from the parameters, not from the parsed date, so
            // only the day of each entry is used.
            Map<String, Calendar> map = new HashMap<>();
            for (int i = 0; i < CollectionUtils.size(item.list); i++) {
                OrderMonthItem dayItem = item.list.get(i);
                Date d = DateUtils2.parseDate(dayItem.date, DateUtils2.dateFormat);
                // Every mark uses this one fixed color and empty scheme text.
                int color = -2795386;
                map.put(createCalendar(year, month, d.getDate(), color, "").toString(),
                        createCalendar(year, month, d.getDate(), color, ""));
            }
            calendarView.setSchemeDate(map);
        }

        /**
         * Rebuilds the task list for one day, showing only as many rows as fit in height.
         */
        public void showDayTasks(OrderMonthItem dayItem, int height) {
            taskItems.clear();
            // A null day or a non-positive height, which is what the clearing calls pass, empties
            // the list and hides the more container.
            if (dayItem == null || height <= 0) {
                moreContainer.setVisibility(View.GONE);
                taskAdapter.notifyDataSetChanged();
                return;
            }
            List<OrderMonthDayItem> list = new ArrayList<>();
            for (OrderMonthDayItem m : dayItem.list) {
                // Copies the day's date onto each task object so the click callback can post it;
                // this changes the objects held in dayItem.list itself.
                m.date = dayItem.date;
                list.add(m);
            }
            //根据高度上线取最大值数量
            int max = height / (int) itemView.getResources().getDimension(R.dimen.dp_51);
            if (CollectionUtils.size(list) > max) {
                List<OrderMonthDayItem> l = list.subList(0, max);
                taskItems.addAll(l);
                selectedDate = dayItem.date;
                moreContainer.setVisibility(View.VISIBLE);
            } else {
                taskItems.addAll(list);
                moreContainer.setVisibility(View.GONE);
            }
            taskAdapter.notifyDataSetChanged();
        }

    }

}
