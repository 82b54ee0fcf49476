/*
 * Binds one OrderMonthItem per row of a day list: a heading built from the adapter's calendar and
 * the item type, plus a nested list of the item's OrderMonthDayItem entries or an empty-state
 * panel. onBindViewHolder gives the holder a link to this adapter and the current calendar. Each
 * holder builds its own nested MultiTypeAdapter once, in its constructor, and refills it on every
 * bind. Taps on nested rows open the order progress screen or the icon legend dialog, and risk
 * taps go to the listener set on the adapter that last bound the holder. bindTasks reads the
 * static OrderCalendarFragment.isOwnerMode flag, so the owner filter depends on that shared state.
 */
package app.timepage;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.dialog.CalendarIconDescDialog;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import calendar.CalendarUtils;
import home.OrderCalendarFragment;
import library.util.Callback;
import order.summary.DayItemViewBinder;
import multitype.MultiTypeAdapterBuilder;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 月
 */
public class OrderMonthAdapter extends ItemViewBinder<OrderMonthItem, OrderMonthAdapter.MonthViewHolder> {

    public Callback<OrderMonthItem> monthClickListener;
    /**
     * Static, so it is shared by every instance. setDayClickListener keeps its listener per
     * adapter instance in itemDayClickListener instead.
     */
    public static Callback<OrderMonthDayItem> dayClickListener;
    /**
     * This is the per-instance target for risk taps on nested rows. Holders read it through their
     * owner link when the tap happens, so setting it after binding still takes effect.
     */
    private Callback<OrderMonthDayItem> itemDayClickListener;
    /**
     * This is the day whose rows are shown. It must be set through setCalendar before any bind,
     * because bind dereferences it for every row.
     */
    public Calendar calendar;

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_day_type, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, @NonNull final OrderMonthItem item) {
        // The link is set on every bind so that the risk-tap callback built in the holder
        // constructor can reach this adapter's listener. Before the first bind the link is null,
        // and risk taps are dropped.
        holder.owner = this;
        holder.bind(calendar, item);
    }

    /**
     * Returns the shared static listener. The holders use the listener of the adapter that bound
     * them.
     */
    public static Callback<OrderMonthDayItem> getDayClickListener() {
        return dayClickListener;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public OrderMonthAdapter setMonthClickListener(Callback<OrderMonthItem> monthClickListener) {
        this.monthClickListener = monthClickListener;
        return this;
    }

    /**
     * This sets the listener for this adapter instance only.
     */
    public OrderMonthAdapter setDayClickListener(Callback<OrderMonthDayItem> dayClickListener) {
        this.itemDayClickListener = dayClickListener;
        return this;
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout dateLayout;
        public TextView primaryDateText;
        public TextView secondaryDateText;
        public ImageView tagImage;

        public LinearLayout taskLayout;
        public RecyclerView taskRecyclerView;
        public LinearLayout emptyTaskLayout;

        public MultiTypeAdapter adapter;
        public Items items;
        private OrderMonthAdapter owner;

        public MonthViewHolder(View view) {
            super(view);
            dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
            primaryDateText = (TextView) view.findViewById(R.id.tv_date_1);
            secondaryDateText = (TextView) view.findViewById(R.id.tv_date_2);
            tagImage = (ImageView) view.findViewById(R.id.iv_tag);

            taskLayout = (LinearLayout) view.findViewById(R.id.ll_task);
            taskRecyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
            emptyTaskLayout = (LinearLayout) view.findViewById(R.id.ll_task_null);

            // Each holder owns its nested adapter and item list. bind and bindTasks refill the
            // items and call notifyDataSetChanged instead of creating a new adapter.
            adapter = new MultiTypeAdapter();
            items = new Items();
            MultiTypeAdapterBuilder.create(taskRecyclerView, adapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(view.getContext()))
                    .register(OrderMonthDayItem.class, new DayItemViewBinder()
                            .setItemClickListener(new Callback<OrderMonthDayItem>() {

                                @Override
                                public void onResult(OrderMonthDayItem item) {
                                    // The order id is turned into a string by appending an empty
                                    // string, so a numeric id such as 42 becomes "42".
                                    OrderProgressActivity.start(view.getContext(), item.travel_order_id + "", null, null);
                                }
                            })
                            .setTagClickListener(new Callback<OrderMonthDayItem>() {
                                @Override
                                public void onResult(OrderMonthDayItem item) {
                                    CalendarIconDescDialog.show(view.getContext());
                                }
                            }).setRiskClickListener(new Callback<OrderMonthDayItem>() {
                                @Override
                                public void onResult(OrderMonthDayItem item) {
                                    // owner is read when the tap happens, not when this callback
                                    // is created, so the tap goes to the adapter that most
                                    // recently bound this holder.
                                    Callback<OrderMonthDayItem> listener = owner != null ? owner.itemDayClickListener : null;
                                    if (listener != null) {
                                        listener.onResult(item);
                                    }
                                }
                            }))
                    .attach();

            adapter.notifyDataSetChanged();

            tagImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CalendarIconDescDialog.show(view.getContext());
                }
            });
        }

        /**
         * Returns a middle dot followed by a localized order-type label. "wedding" and "out" each
         * get their own label. Any other value, including null, falls back to the three-hour
         * label, because equals is called on the literal.
         */
        public final String getTypeSuffix(String type) {
            if ("wedding".equals(type)) {
                return "·" + ResourceUtil.getStringValue(R.string.Wedding_order);
            } else if ("out".equals(type)) {
                return "·" + ResourceUtil.getStringValue(R.string.Outside_order);
            } else {
                return "·" + ResourceUtil.getStringValue(R.string.Three_hour_order);
            }
        }

        /*
            一 - mon
  二 - tue
  三 - wed
  四 - thu
  五 - fri
  六 - sat
  日 - sun
         */
        public String getWeekdayName(int weekNumber) {
            // The numbers 0 to 6 each map to a fixed label; any other number leaves the empty
            // string.
            String weekdayName = "";
            switch (weekNumber) {
                case 0:
                    weekdayName = "周日";
                    break;
                case 1:
                    weekdayName = "周一";
                    break;
                case 2:
                    weekdayName = "周二";
                    break;
                case 3:
                    weekdayName = "周三";
                    break;
                case 4:
                    weekdayName = "周四";
                    break;
                case 5:
                    weekdayName = "周五";
                    break;
                case 6:
                    weekdayName = "周六";
                    break;
            }

            return weekdayName;
        }

        /**
         * 返回相对星期名字
         *
         * @param relative:1-本周 2-下周 3-上周
         */
        public String getRelativeWeekName(int weekNumber, int relative) {

            // 定义中文星期中英文比对字符串数组
            String[] chineseWeekString = itemView.getContext().getResources().getStringArray(R.array.chinese_week_string_array);

            // Case 1 reads the array at weekNumber. Case 2 steps one index forward, with 6
            // wrapping to 0. Any other relative value steps one back, with 0 wrapping to 6. For
            // example, weekNumber 6 with relative 2 reads index 0. weekNumber must be a valid
            // index into the resource array, or the access throws.
            switch (relative) {
                case 1:
                    // 本周
                    return chineseWeekString[weekNumber];
                case 2:
                    // 下周
                    int nextIndex = 0;
                    if (weekNumber != 6) {
                        nextIndex = weekNumber + 1;
                    }
                    return chineseWeekString[nextIndex];
                default:
                    // 上周
                    int preIndex = 6;
                    if (weekNumber != 0) {
                        preIndex = weekNumber - 1;
                    }
                    return chineseWeekString[preIndex];
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(Calendar calendar, OrderMonthItem item) {
            calendar.getYear();
            calendar.getMonth();
            // Only the day number is kept. It is compared later with the item's parsed date to
            // decide whether the entries are shown.
            int day = calendar.getDay();
            if (calendar.isCurrentDay()) {
                primaryDateText.setText(ResourceUtil.getStringValue(R.string.Today) + getTypeSuffix(item.type));
            } else {
                // 与今天比较
                Calendar compareCalendar = new Calendar();
                // A second calendar is filled from the device clock. MONTH is zero-based in
                // java.util.Calendar, so adding 1 turns, for example, 2 into 3, a one-based month.
                java.util.Calendar nowCalendar = java.util.Calendar.getInstance();
                compareCalendar.setDay(nowCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                compareCalendar.setMonth(nowCalendar.get(java.util.Calendar.MONTH) + 1);
                compareCalendar.setYear(nowCalendar.get(java.util.Calendar.YEAR));
                int result = CalendarUtils.getDayDiff(calendar, compareCalendar);
                // A difference of more than one day shows the weekday label, then month / day and
                // the type suffix; for example, month 5 and day 20 give "<label> 5 / 20 ·<type>".
                // Within -1 to 1, -1 picks Yesterday and every other value picks Tomorrow.
                if (result < -1 || result > 1) {
                    primaryDateText.setText(getRelativeWeekName(calendar.getWeek(), 1) + " " + calendar.getMonth() + " / " + calendar.getDay() + " " + getTypeSuffix(item.type));
                } else {
                    if (result == -1) {
                        // 昨天
                        primaryDateText.setText(ResourceUtil.getStringValue(R.string.Yesterday) + getTypeSuffix(item.type));
                    } else {
                        // 明天
                        primaryDateText.setText(ResourceUtil.getStringValue(R.string.Tomorrow) + getTypeSuffix(item.type));
                    }
                }
            }

            // This is cleared on each bind so that a recycled holder does not keep the previous
            // row's description; bindTasks may set it again.
            secondaryDateText.setText("");

            // Both panels are set in each branch, because a recycled holder may still be in either
            // state from its last row.
            if (CollectionUtils.isEmpty(item.list)) {
                taskLayout.setVisibility(View.GONE);
                emptyTaskLayout.setVisibility(View.VISIBLE);
            } else {
                taskLayout.setVisibility(View.VISIBLE);
                emptyTaskLayout.setVisibility(View.GONE);
                // list 有东西
                // 所选日期与该项日期是否为同一天
                int nowDay = CalendarHelper.getDay(DateUtils2.parseDate(item.date, DateUtils2.dateFormat));
                if (day == nowDay) {
                    bindTasks(item);
                } else {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    taskLayout.setVisibility(View.GONE);
                    emptyTaskLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        public void bindTasks(OrderMonthItem item) {
            items.clear();
            if (item != null) {
                List<OrderMonthDayItem> list = new ArrayList<>();
                // Entries are changed in place, and each one gets the parent item's date. In owner
                // mode only entries whose is_owner is "1" get it. Every entry is still added to
                // the list, whatever the flag.
                for (OrderMonthDayItem dayItem : item.list) {
                    if (OrderCalendarFragment.isOwnerMode) {
                        if ("1".equals(dayItem.is_owner)) {
                            dayItem.date = item.date;
                        }
                    } else {
                        dayItem.date = item.date;
                    }
                    list.add(dayItem);
                }
                // An empty desc hides the line with INVISIBLE, which keeps its space in the
                // layout; otherwise the line is shown with the desc.
                if (TextUtils.isEmpty(item.desc)) {
                    secondaryDateText.setVisibility(View.INVISIBLE);
                } else {
                    secondaryDateText.setVisibility(View.VISIBLE);
                    secondaryDateText.setText(item.desc);
                }

                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();


                // When called from bind this list is never empty, because bind only calls here
                // after its own emptiness check on the same entries.
                if (CollectionUtils.isEmpty(list)) {
                    taskLayout.setVisibility(View.GONE);
                    emptyTaskLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
