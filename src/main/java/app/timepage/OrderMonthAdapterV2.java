/*
 * Binds one OrderMonthItem per row, like the day-row binder but with a city mode and a banner on
 * the first row. When an item has a city_title, the heading shows the city and the entry count in
 * its own colors, and the description line is hidden. Otherwise the holder restores the
 * background, text colors and visibility captured from its layout at construction, then builds the
 * relative-day heading. Nested entries are refilled on every bind. Risk taps go to the listener
 * set on the adapter that last bound the holder, and the date stamping of entries follows the
 * static OrderCalendarFragment.isOwnerMode flag.
 */
package app.timepage;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
public class OrderMonthAdapterV2 extends ItemViewBinder<OrderMonthItem, OrderMonthAdapterV2.MonthV2ViewHolder> {

    public Callback<OrderMonthItem> monthClickListener;
    /**
     * Static, so it is shared by every instance. setDayClickListener keeps its listener per
     * adapter instance in itemDayClickListener instead.
     */
    public static Callback<OrderMonthDayItem> dayClickListener;
    /**
     * This is the per-instance target for risk taps on nested rows. It is read through the
     * holder's owner link when the tap happens, so setting it after binding still takes effect.
     */
    private Callback<OrderMonthDayItem> itemDayClickListener;
    /**
     * Must be set through setCalendar before any bind, because bind dereferences it for every row.
     */
    public Calendar calendar;
    /**
     * Passed to bind as its mode argument on every bind; set it with setViewMode before rows are
     * bound.
     */
    public int viewMode;

    @NonNull
    @Override
    public MonthV2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_day_type_v2, parent, false);
        return new MonthV2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthV2ViewHolder holder, @NonNull final OrderMonthItem item) {
        // The link is set on every bind so that the risk-tap callback built in the holder
        // constructor can reach this adapter's listener. Before the first bind the link is null,
        // and risk taps are dropped.
        holder.owner = this;
        holder.bind(calendar, item, viewMode);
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

    public OrderMonthAdapterV2 setMonthClickListener(Callback<OrderMonthItem> monthClickListener) {
        this.monthClickListener = monthClickListener;
        return this;
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    /**
     * This sets the listener for this adapter instance only.
     */
    public OrderMonthAdapterV2 setDayClickListener(Callback<OrderMonthDayItem> dayClickListener) {
        this.itemDayClickListener = dayClickListener;
        return this;
    }

    public static class MonthV2ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout dateLayout;
        public TextView primaryDateText;
        public TextView secondaryDateText;
        public ImageView tagImage;

        public LinearLayout taskLayout;
        public RecyclerView taskRecyclerView;
        public LinearLayout emptyTaskLayout;
        public FrameLayout orderInfoLayout;
        public TextView orderInfoText;

        public MultiTypeAdapter adapter;
        public Items items;
        private OrderMonthAdapterV2 owner;

        /**
         * These hold the styling read from the inflated layout before any bind changes it. The
         * non-city branch of bind writes them back, so a recycled holder drops the city colors and
         * the hidden description.
         */
        private final Drawable defaultDateBackground;
        private final ColorStateList defaultPrimaryDateTextColors;
        private final int defaultSecondaryDateVisibility;

        public MonthV2ViewHolder(View view) {
            super(view);
            dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
            primaryDateText = (TextView) view.findViewById(R.id.tv_date_1);
            secondaryDateText = (TextView) view.findViewById(R.id.tv_date_2);
            tagImage = (ImageView) view.findViewById(R.id.iv_tag);

            taskLayout = (LinearLayout) view.findViewById(R.id.ll_task);
            taskRecyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
            emptyTaskLayout = (LinearLayout) view.findViewById(R.id.ll_task_null);
            orderInfoLayout = (FrameLayout) view.findViewById(R.id.fl_order_info);
            orderInfoText = (TextView) view.findViewById(R.id.tv_order_info);
            defaultDateBackground = dateLayout.getBackground();
            defaultPrimaryDateTextColors = primaryDateText.getTextColors();
            defaultSecondaryDateVisibility = secondaryDateText.getVisibility();


            // Each holder owns its nested adapter and item list, which are refilled and refreshed
            // in place rather than rebuilt.
            adapter = new MultiTypeAdapter();
            items = new Items();
            MultiTypeAdapterBuilder.create(taskRecyclerView, adapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(view.getContext()))
                    .register(OrderMonthDayItem.class, new DayItemViewBinder()
                            .setItemClickListener(new Callback<OrderMonthDayItem>() {

                                @Override
                                public void onResult(OrderMonthDayItem item) {
                                    // Appending an empty string turns the order id into the string
                                    // the progress screen is started with; a numeric 42 becomes
                                    // "42".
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
                                    // owner is read when the tap happens, so the tap reaches the
                                    // adapter that most recently bound this holder.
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
         * "wedding" and "out" get their own labels after the middle dot. Any other value, null
         * included, falls back to the three-hour label, because equals is called on the literal.
         */
        private String getTypeSuffix(String type) {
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
            // The numbers 0 to 6 each map to a fixed label; anything else returns the empty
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

            // Case 1 reads the array at weekNumber. Case 2 reads the next index, with 6 wrapping
            // to 0. Any other relative value reads the previous index, with 0 wrapping to 6; for
            // example, weekNumber 0 with relative 3 reads index 6. An out-of-range weekNumber
            // throws.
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
        public void bind(Calendar calendar, OrderMonthItem item, int mode) {
            calendar.getYear();
            calendar.getMonth();
            // Only the day number is kept, for the later comparison with the item's parsed date.
            int day = calendar.getDay();

            // A non-empty city_title switches to city mode. The heading becomes the city, a middle
            // dot and the entry count; for example, three entries give "<city>·共3单". The
            // description line is hidden. item.list must be non-null here, because its size is
            // read directly.
            if (!TextUtils.isEmpty(item.city_title)) {
                // 显示城市
                primaryDateText.setText(item.city_title + "·" + "共" + item.list.size() + "单");
                secondaryDateText.setVisibility(View.GONE);
                // 判断是否是客样
                if ("客样".equals(item.city_title)) {
                    dateLayout.setBackgroundResource(R.drawable.btn_f9e1b5_ffffff_bg_c8_a90);
                    primaryDateText.setTextColor(Color.parseColor("#986D35"));
                } else {
                    dateLayout.setBackgroundResource(com.peltebex.app.R.color.white);
                    primaryDateText.setTextColor(Color.parseColor("#373C42"));
                }

            } else {
                // The captured defaults are restored first, so a holder that last showed a city
                // row draws a normal date row correctly.
                secondaryDateText.setVisibility(defaultSecondaryDateVisibility);
                dateLayout.setBackground(defaultDateBackground);
                primaryDateText.setTextColor(defaultPrimaryDateTextColors);
                if (calendar.isCurrentDay()) {
                    primaryDateText.setText(ResourceUtil.getStringValue(R.string.Today) + getTypeSuffix(item.type));
                } else {
                    // 与今天比较
                    Calendar compareCalendar = new Calendar();
                    // The comparison calendar comes from the device clock, and the zero-based
                    // MONTH is shifted by 1, so 2 becomes 3.
                    java.util.Calendar nowCalendar = java.util.Calendar.getInstance();
                    compareCalendar.setDay(nowCalendar.get(java.util.Calendar.DAY_OF_MONTH));
                    compareCalendar.setMonth(nowCalendar.get(java.util.Calendar.MONTH) + 1);
                    compareCalendar.setYear(nowCalendar.get(java.util.Calendar.YEAR));
                    int result = CalendarUtils.getDayDiff(calendar, compareCalendar);
                    // A difference of more than one day shows the weekday label, month / day and
                    // the type suffix; for example, month 5 and day 20 give "<label> 5 / 20
                    // ·<type>". Within -1 to 1, -1 picks Yesterday and every other value picks
                    // Tomorrow.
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
            }

            // Only the row bound at absolute adapter position 0 shows the order-info banner. The
            // position is read at bind time, so the banner follows whichever row was last bound
            // there.
            if (getAbsoluteAdapterPosition() == 0) {
                // 第一个显示 订单信息
                orderInfoLayout.setVisibility(View.VISIBLE);
                // A date that splits into three parts on '-' is shown as its second part, 月, its
                // third part, 日, two spaces and the weekday label. Any other shape shows the raw
                // date, followed directly by the label.
                String[] strs = item.date.split("-");
                if (strs.length == 3) {
                    orderInfoText.setText(strs[1] + "月" + strs[2] + "日" + "  " + getRelativeWeekName(calendar.getWeek(), 1));
                } else {
                    orderInfoText.setText(item.date + "" + getRelativeWeekName(calendar.getWeek(), 1));
                }
            } else {
                orderInfoLayout.setVisibility(View.GONE);
            }
            // Both panels are set in each branch, because a recycled holder may still carry either
            // state.
            if (CollectionUtils.isEmpty(item.list)) {
                taskLayout.setVisibility(View.GONE);
                emptyTaskLayout.setVisibility(View.VISIBLE);
            } else {
                taskLayout.setVisibility(View.VISIBLE);
                emptyTaskLayout.setVisibility(View.GONE);
                // list 有东西
                // 所选日期与该项日期是否为同一天
                int nowDay = CalendarHelper.getDay(DateUtils2.parseDate(item.date, DateUtils2.dateFormat));
                // The item's date is parsed with DateUtils2.dateFormat and reduced by
                // CalendarHelper.getDay before this comparison. A mismatch clears the nested list
                // and shows the empty state, even though the item has entries.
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
                // mode only entries with is_owner "1" get it. Every entry is added to the list
                // either way.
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
                // Only a non-empty desc is written, and visibility is not touched here, so a
                // description hidden in city mode stays hidden. An empty desc leaves the text as
                // it was.
                if (!TextUtils.isEmpty(item.desc)) {
                    secondaryDateText.setText(item.desc);
                }

                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();

                if (CollectionUtils.isEmpty(list)) {
                    taskLayout.setVisibility(View.GONE);
                    emptyTaskLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
