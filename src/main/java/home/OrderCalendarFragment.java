/*
 * Shows a month calendar of orders and, under it, the order list for the day the user taps.
 * initView binds the views and listeners and sets the year, month and day fields from the
 * calendar's current date. loadData and every month, mode or user change call requestMonthData,
 * which sends those fields. onRequestResult then stores the response in monthBean, marks days
 * through updateSchemeDates and, once firstShow has been cleared, refreshes the selected day
 * through showSelectedDate and showDayItems. The static isOwnerMode flag and the optional userUuid
 * decide both what is requested and which orders are marked and listed.
 */
package home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.dialog.CalendarIconDescDialog;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.timepage.bean.OrderMonthBean;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.DateUtils2;
import app.util2.CollectionUtils;
import app.bean.UserSelectEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserConfig;
import app.toast.ToastUtil;
import app.page.BaseStateFragment;
import calendar.CalendarUtils;
import http.HttpRequest;
import library.util.Callback;
import number.NumberParser;
import order.summary.DayItemViewBinder;
import multitype.MultiTypeAdapterBuilder;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class OrderCalendarFragment extends BaseStateFragment {

    /**
     * Tag of the month schedule request; onRequestResult uses it as a switch case to pick the
     * handler for that response.
     */
    public final String monthDataRequestTag = "REQUEST_MONTH_DATA";
    private ImageView tagIcon;
    private CalendarView calendarView;// 日历
    private LinearLayout dateLayout; // 日期布局
    private LinearLayout checkLayout; // 是否查看别人布局
    private CalendarLayout calendarLayout;
    private ImageView checkIcon; // 查看别人图标
    private TextView dateTextOne; // 日期一
    private TextView dateTextTwo; // 日期二
    private RecyclerView recyclerView;
    private LinearLayout taskLayout; // 当日任务布局
    private LinearLayout taskNullLayout; // 当前暂无任务
    private NestedScrollView scrollView;
    private TextView yearText;
    private LinearLayout planLayout; // 计划
    private TextView planNameText; // 计划人名
    private MultiTypeAdapter dayAdapter;
    private Items dayItems;
    /**
     * Year, month and day are held as decimal strings without padding, so July is "7".
     * requestMonthData sends them and createScheme parses them back to ints.
     */
    private String year; // 当前年份
    private String month; // 当前月份
    private String day; // 当天号数

    /**
     * Stays true until the fragment is first shown with month data loaded. While it is true, a
     * month response does not show the selected date, and onHiddenChanged does that once.
     */
    private boolean firstShow = true;

    private OrderMonthBean monthBean; // 日历数据
    /**
     * Static, so every instance shares it; initView resets it to false each time a view is built.
     */
    public static boolean isOwnerMode = false; // 我的订单-true/全部订单-false

    /**
     * Rebuilt by parsePlannerFilter from the planner filter response.
     */
    private List<CommonData> commonDataList = new ArrayList<>();
    public static final String plannerRequestTag = "request_planner_data";
    private FilterBean filterBean;
    private String userUuid;
    private int lastIndex;
    private View statusBarView;
    public static Fragment newInstance() {
        return new OrderCalendarFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_calendar;
    }

    /**
     * 请求计划师列表数据
     */
    private void requestPlannerData() {
        // The planner filter response comes back as a FilterBean and is routed by
        // plannerRequestTag.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.marketPlannerOrderUrl).setTag(plannerRequestTag).setResponseClass(FilterBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder);
    }

    /**
     * 获取日程数据
     */
    private void requestMonthData() {
        // With no month data yet the state layout call is used; on a refresh a transparent dialog
        // is shown so the calendar already drawn stays visible.
        if (monthBean == null)
            showContentState();
        else
            showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // Year and month are sent only once the calendar view exists, since initView sets both
        // fields at the same point.
        if (calendarView != null) {
            entity.add("year", year + "");
            entity.add("month", month + "");
        }

        if (!TextUtils.isEmpty(userUuid)) {
            entity.add("user_uuid", userUuid);
        }

        // "1" asks for the user's own orders and "0" for all orders, following the toggle.
        entity.add("is_owner", isOwnerMode ? "1" : "0");

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.scheduleTravelAllOrderMonthV2Url).setTag(monthDataRequestTag).setResponseClass(OrderMonthBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder);
    }

    /**
     *  解析计划师列表
     * @param data
     */
    private void parsePlannerFilter(FilterBean data) {

        // Cleared first, so a response with no data leaves an empty list rather than the previous
        // entries.
        commonDataList.clear();

        List<FilterTitleItem> yeah = data.data;
        if (CollectionUtils.isEmpty(yeah)) return;

        for (FilterTitleItem item : yeah) {
            // Only entries whose field is "user_uuid" contribute. Each adds a title entry with id
            // 0, then one entry per choice numbered from 1 by its list position; three choices
            // give ids 1, 2 and 3.
            if ("user_uuid".equals(item.field)) {
                CommonData titleCD = new CommonData(0L, "按人员筛选", "");
                commonDataList.add(titleCD);
                for (ProposalChoiceItem choiceItem : item.list) {
                    CommonData cd = new CommonData((long) (item.list.indexOf(choiceItem) + 1), choiceItem.label, choiceItem.value);
                    // The match with the current userUuid is marked on the response's choice item,
                    // not on the CommonData entry.
                    if (TextUtils.equals(choiceItem.value, userUuid)) {
                        choiceItem.is_selected = true;
                    }
                    commonDataList.add(cd);
                }
            }
        }
    }

    /**
     * 请求数据回调
     *
     * @param tag
     * @param code
     * @param msg
     * @param data
     */
    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean data) {
        super.onRequestResult(tag, code, msg, data);

        // Both cases call showLoadingState before checking the result. Only the month case also
        // dismisses the dialog that requestMonthData may have shown.
        switch (tag) {
            case monthDataRequestTag:
                showLoadingState();
                dismissTransparentDialog();
                // iRet "1" is treated as success; any other value shows the server's info text as
                // a toast.
                if ("1".equals(data.iRet)) {
                    monthBean = (OrderMonthBean) data;
                    updateSchemeDates();
                    // On the first load onHiddenChanged shows the selected date instead. After
                    // that, each response re-renders the selected day with the new data.
                    if (!firstShow) {
                        dateLayout.setVisibility(View.VISIBLE);
                        showSelectedDate(calendarView.getSelectedCalendar());
                    }
                } else {
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case plannerRequestTag:
                showLoadingState();

                if ("1".equals(data.iRet)) {
                    filterBean = (FilterBean) data;
                    parsePlannerFilter(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;

        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Every load refetches the month currently held in the year and month fields.
        requestMonthData();
    }

    @Override
    public void initView() {
        super.initView();
        // Enables the event bus so onEvent receives the UserSelectEvent sent back from the user
        // search screen.
        setEventBusEnabled(true);
        yearText = (TextView) getView().findViewById(R.id.tv_year);
        checkLayout = (LinearLayout) getView().findViewById(R.id.ll_check);
        checkIcon = (ImageView) getView().findViewById(R.id.iv_check);
        calendarLayout= (CalendarLayout) getView().findViewById(R.id.calendarLayout);
        calendarView = (CalendarView) getView().findViewById(R.id.custom_month);
        scrollView = (NestedScrollView) getView().findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);
        taskLayout = (LinearLayout) getView().findViewById(R.id.ll_task);
        taskNullLayout = (LinearLayout) getView().findViewById(R.id.ll_task_null);
        dateTextOne = (TextView) getView().findViewById(R.id.tv_date_1);
        dateTextTwo = (TextView) getView().findViewById(R.id.tv_date_2);
        dateLayout = (LinearLayout) getView().findViewById(R.id.ll_date);
        tagIcon = (ImageView) getView().findViewById(R.id.iv_tag);
        planLayout = (LinearLayout) getView().findViewById(R.id.ll_plan);
        planNameText = (TextView) getView().findViewById(R.id.tv_plan_name);
        calendarView.setWeekViewScrollable(false);
        // Tapping a day item opens the order progress screen with travel_order_id as text; tapping
        // its tag opens the same icon legend dialog as tagIcon.
        MultiTypeAdapterBuilder.create(recyclerView, dayAdapter = new MultiTypeAdapter(), dayItems = new Items()).setLayoutManager(new HLLinearLayoutManager(getActivity())).register(OrderMonthDayItem.class, new DayItemViewBinder().setItemClickListener(new Callback<OrderMonthDayItem>() {
            @Override
            public void onResult(OrderMonthDayItem data) {
                // 跳转至订单详情
                OrderProgressActivity.start(getActivity(), data.travel_order_id + "", null, null);
            }
        }).setTagClickListener(new Callback<OrderMonthDayItem>() {
            @Override
            public void onResult(OrderMonthDayItem data) {
                CalendarIconDescDialog.show(getContext());
            }
        })).attach();
        dayAdapter.notifyDataSetChanged();
        statusBarView = getView().findViewById(R.id.view_status_bar);
        // The status bar placeholder is resized to the real status bar height.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        isOwnerMode = false;

        // Department leaders get the person picker and no owner toggle; everyone else gets the
        // toggle, and its icon is set to match isOwnerMode.
        if (UserConfig.isDepartmentLeader()) {
            planLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        } else {
            planLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            updateCheckIcon();
        }
        // 默认选中此刻
        yearText.setText(String.valueOf(calendarView.getCurYear() + "." + calendarView.getCurMonth()));

        // These must be set before the first requestMonthData call, which reads them.
        year = calendarView.getCurYear() + "";
        month = calendarView.getCurMonth() + "";
        day = calendarView.getCurDay() + "";

        // 年月变化监听
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int y, int m) {
                year = y + "";
                month = m + "";
                yearText.setText(String.valueOf(year + "." + month));
                requestMonthData();
            }
        });

        // 日期选择
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only a tap shows the day's details. A selection the user did not make hides the
                // date, task and empty layouts.
                if (isClick) {
                    dateLayout.setVisibility(View.VISIBLE);
                    showSelectedDate(calendar);

                } else {
                    dateLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    taskNullLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }
        });

        // The mode is flipped and the selected day is redrawn at once from the data already held,
        // filtered by the new mode. The refetch then brings data for that mode.
        checkLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                isOwnerMode = !isOwnerMode;
                updateCheckIcon();
                if (calendarView.getSelectedCalendar() != null) {
                    dateLayout.setVisibility(View.VISIBLE);
                    showSelectedDate(calendarView.getSelectedCalendar());
                }
                requestMonthData();
            }
        });

        tagIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CalendarIconDescDialog.show(getContext());
            }
        });
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Type 2 matches the event type that onEvent handles, so the person chosen there
                // comes back as a UserSelectEvent.
                SearchPerformUserActivity.start(getActivity(), 2, planNameText.getText().toString());
            }
        });
    }

    /**
     * Only the day comes from the caller; year and month are always the displayed month's fields.
     */
    private Calendar createScheme(int day, int color, String is_owner, String status) {
        Calendar calendar = new Calendar();
        // NumberParser turns the string fields into the ints the library Calendar takes.
        calendar.setYear(NumberParser.toInt(year));
        calendar.setMonth(NumberParser.toInt(month));
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(CalendarHelper.buildScheme(is_owner, status));
        return calendar;
    }

    /**
     * The day overload fills in the displayed month, and this overload then overwrites year and
     * month with the date's own values. java.util.Calendar months start at 0, so January, read as
     * 0, is stored as 1.
     */
    private Calendar createScheme(Date date, int color, String is_owner, String status) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        Calendar calendar = createScheme(c.get(java.util.Calendar.DAY_OF_MONTH), color, is_owner, status);
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        return calendar;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event == null)
            return;
        // Only type "2", the type the planner search is started with, sets the user filter. It
        // updates the shown name and refetches for that user.
        if ("2".equals(event.type)) {
            userUuid = event.uuid;
            planNameText.setText(event.name);
            requestMonthData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs once, on the first time the fragment is shown with month data loaded. The selected
        // date is posted 100 ms later. If data has not arrived yet, firstShow stays true and the
        // next show tries again.
        if (!hidden) {
            if (monthBean != null && firstShow) {
                firstShow = false;
                if (calendarView.getSelectedCalendar() != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dateLayout.setVisibility(View.VISIBLE);
                            showSelectedDate(calendarView.getSelectedCalendar());
                        }
                    }, 100);

                }
            }
        }
    }

    /**
     * Maps 0 to Sunday through 6 to Saturday; any other value gives an empty string.
     */
    public String getWeekText(int week) {
        String text = "";
        switch (week) {
            case 0:
                text = "周日";
                break;
            case 1:
                text = "周一";
                break;
            case 2:
                text = "周二";
                break;
            case 3:
                text = "周三";
                break;
            case 4:
                text = "周四";
                break;
            case 5:
                text = "周五";
                break;
            case 6:
                text = "周六";
                break;
        }
        return text;
    }

    /**
     * 是否查看他人
     */
    private void updateCheckIcon() {
        // The highlighted icon marks owner mode and the plain icon marks all orders.
        if (isOwnerMode) {
            checkIcon.setImageResource(R.drawable.calendar_me_s);
        } else {
            checkIcon.setImageResource(R.drawable.calendar_me);
        }
    }

    /**
     * 选择日期后显示详情
     *
     * @param calendar
     */
    public void showSelectedDate(Calendar calendar) {
        // These locals hide the fields of the same names; day is used below to match the server's
        // day entries.
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();

        if (calendar.isCurrentDay()) {
            dateTextOne.setText("今天");
        } else {
            // Today is rebuilt as a library Calendar so it can be compared with the chosen day.
            Calendar basicCalendar = new Calendar();
            java.util.Calendar c = java.util.Calendar.getInstance();
            basicCalendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            basicCalendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            basicCalendar.setYear(c.get(java.util.Calendar.YEAR));

            int dis = CalendarUtils.getDayDiff(calendar, basicCalendar);
            // A difference of -1 is labelled yesterday, and any other value in -1..1 is labelled
            // tomorrow. Beyond that the label is weekday, month and day, so week 3, month 7, day 9
            // gives "周三 7月9日".
            boolean isInWeek = dis >= -1 && dis <= 1;
            if (isInWeek) {
                if (dis == -1) {
                    dateTextOne.setText("昨天");
                } else {
                    dateTextOne.setText("明天");
                }
            } else {
                int week = calendar.getWeek();
                dateTextOne.setText(getWeekText(week) + " " + calendar.getMonth() + "月" + calendar.getDay() + "日");
            }

        }
        // Cleared here; showDayItems fills it when the matched day has a description.
        dateTextTwo.setText("");

        // Days are matched on day number alone, because the list holds one month. Selecting day 9
        // shows the first entry whose date parses to day 9.
        if (monthBean != null && !CollectionUtils.isEmpty(monthBean.data.list)) {
            taskLayout.setVisibility(View.VISIBLE);
            taskNullLayout.setVisibility(View.GONE);
            boolean hasFound = false;
            for (OrderMonthItem dayItem : monthBean.data.list) {
                int day_num = CalendarHelper.getDay(DateUtils2.parseDate(dayItem.date, DateUtils2.dateFormat));
                if (day == day_num) {
                    showDayItems(dayItem);
                    hasFound = true;
                    break;
                }
            }
            // No entry for that day: the list is emptied and the empty-task layout is shown.
            if (!hasFound) {
                dayItems.clear();
                dayAdapter.notifyDataSetChanged();
                taskLayout.setVisibility(View.GONE);
                taskNullLayout.setVisibility(View.VISIBLE);
            }
        } else {
            taskLayout.setVisibility(View.GONE);
            taskNullLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新日历日期颜色
     */
    public void updateSchemeDates() {
        // Runs from a network callback and returns early if the activity is gone or destroyed.
        if(getActivity() == null || getActivity().isDestroyed()){
            return;
        }
        Map<String, Calendar> map = new HashMap<>();
        // Year and month below 10 are padded with a zero, so month "7" becomes "07" in the
        // year-month text passed to CalendarHelper.
        List<String> busyDayList = CalendarHelper.getMonthDates(getActivity(), (NumberParser.toInt(year) < 10 ? "0" : "") + year + "-" + (NumberParser.toInt(month) < 10 ? "0" : "") + month);

        // A day counts as the user's when any of its orders has is_owner "1". In owner mode only
        // those days are marked, in one color. In all-orders mode every returned day is marked in
        // another color.
        for (int i = 0; i < CollectionUtils.size(monthBean.data.list); i++) {
            OrderMonthItem dayItem = monthBean.data.list.get(i);
            Date date = DateUtils2.parseDate(dayItem.date, DateUtils2.dateFormat);

            boolean isYours = false;
            for (OrderMonthDayItem order : dayItem.list) {
                if ("1".equals(order.is_owner)) {
                    isYours = true;
                    break;
                }
            }
            if (isOwnerMode) {
                if (isYours) {
                    // 是我的订单
                    int color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a1BBB99);
                    Calendar scheme = createScheme(date, color, "0", "1");
                    // Entries are keyed by the scheme's toString(), and the busy-day loop below
                    // looks them up with that same key.
                    map.put(scheme.toString(), scheme);
                }
            } else {
                int color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF);
                Calendar scheme = createScheme(date, color, "0", "1");
                map.put(scheme.toString(), scheme);
            }
        }


        if (busyDayList != null) {
            for (String day : busyDayList) {
                Date date = DateUtils2.parseDate(day, DateUtils2.dateFormat);
                // The date string with hyphens removed is the lookup key; an entry is found only
                // when it equals a key made by scheme.toString().
                if (map.get(day.replaceAll("-", "")) == null) {
                    // Busy days with no order entry get a new scheme with color 0, placed in the
                    // displayed month through the int overload.
                    Calendar scheme = createScheme(CalendarHelper.getDay(date), 0, "1", "0");
                    map.put(scheme.toString(), scheme);
                } else {
                    // A busy day that also has orders keeps its color and gets its scheme rebuilt
                    // with both flags "1".
                    map.get(day.replaceAll("-", "")).setScheme(CalendarHelper.buildScheme("1", "1"));
                }
            }
        }

        // The whole map replaces the calendar's marks, so days missing from this response lose
        // their marks.
        calendarView.setSchemeDate(map);

    }

    /**
     * 显示日历详情
     *
     * @param dayItem
     */
    public void showDayItems(OrderMonthItem dayItem) {
        // Cleared up front, so a null day leaves the list empty.
        dayItems.clear();
        if (dayItem != null) {
            List<OrderMonthDayItem> showList = new ArrayList<>();
            // Owner mode keeps only orders with is_owner "1"; all-orders mode keeps every order.
            // Each order that is kept gets its day's date copied onto it.
            for (OrderMonthDayItem item : dayItem.list) {
                if (isOwnerMode) {
                    if ("1".equals(item.is_owner)) {
                        item.date = dayItem.date;
                        if ("wedding".equals(item.order_type)) {
                            if ("-1".equals(item.order_status) || "-2".equals(item.order_status)) {
                            } else if ("sanya".equals(item.city) || "dali".equals(item.city)) {
                            }
                        } else {
                            if ("-1".equals(item.order_status) || "-2".equals(item.order_status)) {
                            } else if ("sanya".equals(item.city) || "dali".equals(item.city)) {
                            }
                        }
                        showList.add(item);
                    } else {
                        // 不是我的订单不显示
                    }
                } else {
                    item.date = dayItem.date;
                    if ("wedding".equals(item.order_type)) {
                        if ("-1".equals(item.order_status) || "-2".equals(item.order_status)) {
                        } else if ("sanya".equals(item.city) || "dali".equals(item.city)) {
                        }
                    } else {
                        if ("-1".equals(item.order_status) || "-2".equals(item.order_status)) {
                        } else if ("sanya".equals(item.city) || "dali".equals(item.city)) {
                        }
                    }
                    showList.add(item);
                }

            }
            // INVISIBLE hides the description but keeps its space.
            if (TextUtils.isEmpty(dayItem.desc)) {
                dateTextTwo.setVisibility(View.INVISIBLE);
            } else {
                dateTextTwo.setVisibility(View.VISIBLE);
                dateTextTwo.setText(dayItem.desc);
            }
            dayItems.clear();
            dayItems.addAll(showList);
            dayAdapter.notifyDataSetChanged();
            // If filtering removed every order, the empty-task layout replaces the list; otherwise
            // the visibility showSelectedDate set is kept.
            if (CollectionUtils.isEmpty(showList)) {
                taskLayout.setVisibility(View.GONE);
                taskNullLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
