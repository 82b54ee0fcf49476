/*
 * Shows a month calendar of orders: it asks the server for one month's data, marks the calendar's
 * days from it, and lists the selected day's entries in a RecyclerView. Month changes, the
 * self/team toggle and a planner picked through a UserSelectEvent each update year, month,
 * ownerMode or userUuid and then call requestMonthData. The reply comes back through
 * onRequestResult under MONTH_REQUEST_TAG, which stores orderMonthBean and then runs
 * setSchemeDates and updateDayItems in that order. Department leaders get the planner picker in
 * place of the self/team toggle. The static ownerMode flag is shared by every instance and reset
 * to false in initView.
 */
package home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.peltebex.halozhuge.timepage.bean.OrderMonthBeanV2;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDataTypeV2;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.timepage.OrderMonthAdapter;
import app.toast.ToastUtil;
import app.bean.UserSelectEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginSession;
import calendar.CalendarUtils;
import ui.click.DebouncedClickListener;
import log.Logger;
import http.HttpRequest;
import number.NumberParser;
import app.page.BaseStateFragment;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * v2
 * 日历界面fragment（有任务）
 */
@Deprecated
public class HomeCalendarFragment extends BaseStateFragment {

    public View statusBarView;

    public NestedScrollView scrollView;
    public CalendarView calendarView;

    public TextView yearTextView;
    //切换
    public LinearLayout checkLayout;
    public ImageView checkIcon;

    //自己/团队 模式
    public static boolean ownerMode = false;

    //任务
    public LinearLayout taskLayout;
    public LinearLayout emptyTaskLayout;
    public RecyclerView recyclerView;

    public LinearLayout dateLayout;
    public TextView descTextView;
    public TextView todayTextView;

    public ImageView tagIcon;

    //策划师选择器
    public LinearLayout planLayout;
    public TextView planNameTextView;
    public MultiTypeAdapter adapter;
    public Items items;

    public CalendarLayout calendarLayout;

    public OrderMonthAdapter orderMonthBinder;

    public int selectedIndex;

    /**
     * Rebuilt by buildPickerData: a header entry with id 0, then one entry per planner choice with
     * ids starting at 1.
     */
    public List<CommonData> pickerData = new ArrayList<>();

    public FilterBean filterBean;

    /**
     * Year and month of the displayed page as unpadded decimal strings, for example month "3"
     * rather than "03"; requestMonthData sends them and buildScheme parses them back to ints.
     */
    public String year;
    public String month;
    public String day;

    /**
     * Empty until a planner is picked through UserSelectEvent; while empty, requestMonthData sends
     * no user_uuid.
     */
    public String userUuid;
    /**
     * Last successful month reply; it stays null until the first one, and requestMonthData uses
     * that to choose between the full content state and a transparent dialog.
     */
    public OrderMonthBeanV2 orderMonthBean;
    public final String MONTH_REQUEST_TAG = "REQUEST_MONTH_DATA";
    public static final String PLANNER_REQUEST_TAG = "request_planner_data";
    /**
     * Cleared by onHiddenChanged after its one delayed refresh, so that refresh runs at most once
     * per instance.
     */
    public boolean firstShow = true;

    public static Fragment newInstance() {
        return new HomeCalendarFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_calendar_v2;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        yearTextView = (TextView) getView().findViewById(R.id.tv_year);
        checkLayout = (LinearLayout) getView().findViewById(R.id.ll_check);
        checkIcon = (ImageView) getView().findViewById(R.id.iv_check);
        calendarLayout = (CalendarLayout) getView().findViewById(R.id.calendarLayout);

        calendarView = (CalendarView) getView().findViewById(R.id.custom_month);
        scrollView = (NestedScrollView) getView().findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);
        taskLayout = (LinearLayout) getView().findViewById(R.id.ll_task);
        emptyTaskLayout = (LinearLayout) getView().findViewById(R.id.ll_task_null);
        todayTextView = (TextView) getView().findViewById(R.id.tv_date_1);
        descTextView = (TextView) getView().findViewById(R.id.tv_date_2);
        dateLayout = (LinearLayout) getView().findViewById(R.id.ll_date);
        tagIcon = (ImageView) getView().findViewById(R.id.iv_tag);

        planLayout = (LinearLayout) getView().findViewById(R.id.ll_plan);
        planNameTextView = (TextView) getView().findViewById(R.id.tv_plan_name);

        calendarView.setWeekViewScrollable(false);

        //绑定任务列表
        orderMonthBinder = new OrderMonthAdapter();
        // The adapter renders the shared items list; every later update clears items, refills it
        // and then calls notifyDataSetChanged on this adapter.
        MultiTypeAdapterBuilder.create(recyclerView, adapter = new MultiTypeAdapter(), items = new Items())
                .setLayoutManager(new HLLinearLayoutManager(getActivity()))
                .register(OrderMonthItem.class, orderMonthBinder)
                .attach();
        adapter.notifyDataSetChanged();

        statusBarView = getView().findViewById(R.id.view_status_bar);
        // The placeholder keeps its existing LayoutParams object and only its height is changed to
        // the status bar height.
        ViewGroup.LayoutParams para = statusBarView.getLayoutParams();
        // 状态栏占位高度
        para.height = com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(this);

        // ownerMode is static, so it is reset here so that a new view does not inherit the toggle
        // state of an earlier instance.
        ownerMode = false;

        //校验部门负责人，显示策划师选择器
        if (LoginSession.isDepartmentLeader()) {
            planLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        } else {
            planLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            updateOwnerIcon();
        }

        // Shows the unpadded year and month joined by a dot, so March is shown as the year
        // followed by ".3".
        yearTextView.setText(String.valueOf(calendarView.getCurYear() + "." + calendarView.getCurMonth()));
        year = calendarView.getCurYear() + "";
        month = calendarView.getCurMonth() + "";
        day = calendarView.getCurDay() + "";

        // Each month swipe stores the new year and month before requesting, because
        // requestMonthData and buildScheme read those fields rather than the listener arguments.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                HomeCalendarFragment.this.year = year + "";
                HomeCalendarFragment.this.month = month + "";

                yearTextView.setText(String.valueOf(HomeCalendarFragment.this.year + "." + HomeCalendarFragment.this.month));
                requestMonthData();
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only a real tap loads that day's list; a selection that is not a click hides the
                // title, task list and empty layouts until the user taps a day.
                if (isClick) {
                    updateDayItems();
                } else {
                    dateLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    emptyTaskLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
        });

        checkLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Toggling refreshes the selected day's list at once from the data already loaded,
                // then asks for the month again with the new is_owner value.
                ownerMode = !ownerMode;
                //更新切换自己/团队 图标
                updateOwnerIcon();

                if (calendarView.getSelectedCalendar() != null) {
                    updateDayItems();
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
                // Opens the planner search with type 2 and the current name; onEvent only accepts
                // replies whose type is "2", matching this launch.
                SearchPerformUserActivity.start(getActivity(), 2, planNameTextView.getText().toString());
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        // A matching event stores the picked planner's uuid and name and reloads the month so the
        // request carries user_uuid.
        if (event != null && "2".equals(event.type)) {
            userUuid = event.userUuid;
            planNameTextView.setText(event.name);
            requestMonthData();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        requestMonthData();
    }


    @Override
    public void onRequestResult(String tag, int requestCode, String responseInfo, BaseHaloBean bean) {
        super.onRequestResult(tag, requestCode, responseInfo, bean);
        switch (tag) {
            // Both branches end the loading state and close the transparent dialog that
            // requestMonthData may have opened.
            case MONTH_REQUEST_TAG: {
                loadingFinished();
                dismissTransparentDialog();
                // On success the month is stored first, because setSchemeDates and updateDayItems
                // both read orderMonthBean.
                if ("1".equals(bean.iRet)) {
                    orderMonthBean = (OrderMonthBeanV2) bean;
                    setSchemeDates();
                    updateDayItems();
                } else {
                    // On failure orderMonthBean keeps its previous value, so the calendar marks
                    // and list stay as they were.
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
            }
            break;
            case PLANNER_REQUEST_TAG: {
                loadingFinished();
                if ("1".equals(bean.iRet)) {
                    filterBean = (FilterBean) bean;
                    buildPickerData(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
            }
            break;
        }
    }

    /**
     * Switches between the selected and unselected icon according to ownerMode.
     */
    private void updateOwnerIcon() {
        if (ownerMode) {
            checkIcon.setImageResource(R.drawable.calendar_me_s);
        } else {
            checkIcon.setImageResource(R.drawable.calendar_me);
        }
    }

    /**
     * The mark always uses the displayed year and month fields; only the day comes from the
     * caller, so callers must pass days of the displayed month.
     */
    private Calendar buildScheme(int day, int color, String text, String other) {
        Calendar calendar = new Calendar();
        calendar.setYear(NumberParser.parseInt(year));
        calendar.setMonth(NumberParser.parseInt(month));
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(CalendarHelper.buildScheme(text, other));
        return calendar;
    }

    /**
     * 请求策划师列表
     */
    private void requestPlannerData() {
        // Sends a request with the condition url part to the planner order url; its reply is
        // handled under PLANNER_REQUEST_TAG.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("condition");

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setOwner(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketPlannerOrderUrl)
                .setTag(PLANNER_REQUEST_TAG)
                .setResponseClass(FilterBean.class)
                .setParams(entity);

        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    /**
     * 订单日历列表（新），依据传入的年月
     * 如果选择了策划师，传入策划师uuid
     */
    private void requestMonthData() {
        // Before the first successful reply the full content state is shown; after that a
        // transparent dialog keeps the old calendar visible while reloading.
        if (orderMonthBean == null) {
            showContentState();
        } else {
            showTransparentDialog();
        }

        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // year and month go into the request only once the calendar view exists.
        if (calendarView != null) {
            entity.add("year", year + "");
            entity.add("month", month + "");
        }

        // user_uuid is added only after a planner has been picked.
        if (!TextUtils.isEmpty(userUuid)) {
            entity.add("user_uuid", userUuid);
        }

        // is_owner is "1" in self mode and "0" in team mode.
        entity.add("is_owner", ownerMode ? "1" : "0");

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setOwner(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.scheduleTravelAllOrderMonthV3Url)
                .setTag(MONTH_REQUEST_TAG)
                .setResponseClass(OrderMonthBeanV2.class)
                .setParams(entity);

        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    private void buildPickerData(FilterBean bean) {
        // Cleared first, so a reply without a user_uuid field leaves the picker empty.
        pickerData.clear();

        List<FilterTitleItem> data = bean.data;
        if (!CollectionUtils.isEmpty(data)) {
            for (FilterTitleItem item : data) {
                // Only the filter whose field is "user_uuid" feeds the picker; other filters are
                // ignored.
                if ("user_uuid".equals(item.field)) {
                    //筛选选项只有人员
                    CommonData common = new CommonData(0L, "按人员筛选", "");
                    pickerData.add(common);

                    for (ProposalChoiceItem choice : item.list) {
                        // ids follow the list position plus one, so the first choice gets 1 and
                        // does not clash with the header's 0.
                        CommonData commonData = new CommonData(item.list.indexOf(choice) + 1, choice.label, choice.value);
                        // The choice matching the current userUuid is flagged as selected on the
                        // bean itself.
                        if (TextUtils.equals(choice.value, userUuid)) {
                            choice.is_selected = true;
                        }
                        pickerData.add(commonData);
                    }
                }
            }
        }
    }

    /**
     * 展示某个具体日期（月份中）的数据，调用位置为：
     * 1、刷新结果返回，当前选中了某一天，进行更新接口数据
     * 2、选中某一天，选中日期变化
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateDayItems() {
        // Assumes a selected calendar exists; callers check getSelectedCalendar where it may be
        // null.
        updateDateTitle(calendarView.getSelectedCalendar());

        orderMonthBinder.setCalendar(calendarView.getSelectedCalendar());
        items.clear();

        // Only the day of month is compared below, which is enough because the reply covers the
        // displayed month.
        int selectedDay = calendarView.getSelectedCalendar().getDay();

        // Without data the list is still cleared and redrawn so stale items from an earlier month
        // do not remain.
        if (orderMonthBean == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Takes the list of the first entry whose date has the selected day, then stops; if none
        // match, the list stays empty.
        out:
        for (OrderMonthDataTypeV2 data : orderMonthBean.data.list) {
            Date date = DateUtils2.parseDate(data.date, DateUtils2.dateFormat);
            if (selectedDay == CalendarHelper.getDay(date)) {
                items.addAll(data.list);
                break out;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    public void updateDateTitle(Calendar calendar) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();

        // The title is "今天" for today, "昨天" or "明天" next to today, and otherwise the weekday name
        // followed by month and day.
        if (calendar.isCurrentDay()) {
            todayTextView.setText("今天");
        } else {
            Calendar old = new Calendar();
            java.util.Calendar calendarO = java.util.Calendar.getInstance();
            old.setDay(calendarO.get(java.util.Calendar.DAY_OF_MONTH));
            old.setMonth(calendarO.get(java.util.Calendar.MONTH) + 1);
            old.setYear(calendarO.get(java.util.Calendar.YEAR));
            // Builds a library Calendar for the device's current date, with the month shifted from
            // 0-based to 1-based, to measure the distance in days.
            int distance = CalendarUtils.getDayDiff(calendar, old);
            // Within one day of today, -1 gives "昨天" and any other value gives "明天".
            if (distance >= -1 && distance <= 1) {
                if (distance == -1) {
                    todayTextView.setText("昨天");
                } else {
                    todayTextView.setText("明天");
                }
            } else {
                todayTextView.setText(getWeekName(calendar.getWeek()) + " " + calendar.getMonth() + "月" + calendar.getDay() + "日");
            }
        }

        // The note text is cleared here; showDayItems is what fills it from a day's desc.
        descTextView.setText("");

        // With month data, the task list is shown first and only swapped for the empty layout if
        // no item falls on the selected day.
        if (orderMonthBean != null && !CollectionUtils.isEmpty(orderMonthBean.data.list)) {
            taskLayout.setVisibility(View.VISIBLE);
            emptyTaskLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);

            boolean isEmpty = true;
            // Scans every item of every entry and stops at the first whose day of month equals the
            // selected day.
            out:
            for (OrderMonthDataTypeV2 week : orderMonthBean.data.list) {
                if (!CollectionUtils.isEmpty(week.list)) {
                    for (OrderMonthItem dayItem : week.list) {
                        Date date = DateUtils2.parseDate(dayItem.date, DateUtils2.dateFormat);
                        if (day == CalendarHelper.getDay(date)) {
                            isEmpty = false;
                            break out;
                        }
                    }
                }
            }

            // No match shows the empty layout together with the date title instead of the task
            // list.
            if (isEmpty) {
                taskLayout.setVisibility(View.GONE);
                emptyTaskLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // With no month data at all the empty layout and date title are always shown.
            taskLayout.setVisibility(View.GONE);
            emptyTaskLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标识
     */
    public void setSchemeDates() {
        // Skips work when the hosting activity is gone, since the colors and month dates below
        // need it.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        Map<String, Calendar> map = new HashMap<>();
        // Builds a yyyy-MM month key with a zero added below 10, so month "3" becomes "03" and
        // month "11" stays "11".
        List<String> emptyDates = CalendarHelper.getMonthDates(getActivity(), ((NumberParser.parseInt(year) < 10) ? "0" : "") + year + "-" + ((NumberParser.parseInt(month) < 10) ? "0" : "") + month);

        //所有日历数据
        for (int m = 0; m < CollectionUtils.size(orderMonthBean.data.list); ++m) {
            for (OrderMonthItem dayItem : orderMonthBean.data.list.get(m).list) {
                Date date = DateUtils2.parseDate(dayItem.date, DateUtils2.dateFormat);

                boolean hasOwner = false;
                // Checks whether any entry of this day has is_owner "1".
                for (OrderMonthDayItem taskItem : dayItem.list) {
                    if ("1".equals(taskItem.is_owner)) {
                        hasOwner = true;
                        break;
                    }
                }

                /**
                 * 1、团队   蓝色（不管什么状态，有任务就是蓝色）
                 * 2、自己   绿色（不管什么状态，有这个人的任务就是绿色）
                 */
                if (ownerMode) {
                    // In self mode only days with such an entry get a green mark; days without one
                    // get no task mark.
                    if (hasOwner) {
                        int color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a1BBB99);
                        Calendar calendar = buildScheme(CalendarHelper.getDay(date), color, "0", "1");
                        map.put(calendar.toString(), calendar);
                    }
                } else {
                    // In team mode every day present in the reply gets a blue mark.
                    int color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF);
                    Calendar calendar = buildScheme(CalendarHelper.getDay(date), color, "0", "1");
                    map.put(calendar.toString(), calendar);
                }
            }
        }

        //当月空标识
        if (emptyDates != null) {
            for (String emptyDate : emptyDates) {
                Date date = DateUtils2.parseDate(emptyDate, DateUtils2.dateFormat);

                // The lookup strips the dashes from the date string and relies on that matching
                // the calendar.toString() keys put in above.
                if (map.get(emptyDate.replaceAll("-", "")) == null) {
                    // A listed date with no task mark gets a mark with color 0 and the scheme
                    // built from "1" and "0".
                    Calendar calendar = buildScheme(CalendarHelper.getDay(date), 0, "1", "0");
                    map.put(calendar.toString(), calendar);
                } else {
                    //有待办同时为空日 处理，只需要更新标识
                    map.get(emptyDate.replaceAll("-", "")).setScheme(CalendarHelper.buildScheme("1", "1"));
                }
            }
        }

        // Replaces the calendar's whole set of marks with this map.
        calendarView.setSchemeDate(map);
    }


    /**
     * 显示某一天的更多数据
     *
     * @param data
     */
    public void showDayItems(OrderMonthItem data) {
        // The list is cleared even when data is null, leaving it empty in that case.
        items.clear();

        if (data != null) {
            List<Object> tmp = new ArrayList<>();

            for (OrderMonthDayItem item : data.list) {
                // In self mode only entries with is_owner "1" are kept; in team mode every entry
                // is kept.
                if (ownerMode) {
                    if ("1".equals(item.is_owner)) {
                        // Each kept entry is given its day's date before being listed.
                        item.date = data.date;
                        if ("wedding".equals(item.order_type)) {
                            //婚礼: 已取消 | 已退款 | 三亚 | 大理
                            if (!"-1".equals(item.order_status) && !"-2".equals(item.order_status) && !"sanya".equals(item.city) && !"dali".equals(item.city)) {
                            }
                        } else {
                            //公司: 已退款 | 三亚 | 大理
                            if (!"-1".equals(item.order_status) && !"-2".equals(item.order_status) && !"sanya".equals(item.city) && !"dali".equals(item.city)) {
                            }
                        }
                        tmp.add(item);
                    }
                } else {
                    item.date = data.date;
                    if ("wedding".equals(item.order_type)) {
                        //婚礼: 已取消 | 已退款 | 三亚 | 大理
                        if (!"-1".equals(item.order_status) && !"-2".equals(item.order_status) && !"sanya".equals(item.city) && !"dali".equals(item.city)) {
                        }
                    } else {
                        //公司: 已退款 | 三亚 | 大理
                        if (!"-1".equals(item.order_status) && !"-2".equals(item.order_status) && !"sanya".equals(item.city) && !"dali".equals(item.city)) {
                        }
                    }
                    tmp.add(item);
                }
            }

            //备注内容
            if (TextUtils.isEmpty(data.desc)) {
                // INVISIBLE keeps the note's space in the layout while hiding it.
                descTextView.setVisibility(View.INVISIBLE);
            } else {
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText(data.desc);
            }

            // The list is built in tmp first and then swapped into items in one step before a
            // single redraw.
            items.clear();
            items.addAll(tmp);
            adapter.notifyDataSetChanged();

            // An empty result hides the task list and shows the empty layout.
            if (CollectionUtils.isEmpty(tmp)) {
                taskLayout.setVisibility(View.GONE);
                emptyTaskLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Maps 0 to "周日" and 1 to 6 to "周一" through "周六"; any other value returns an empty string.
     */
    public String getWeekName(int day) {
        String weekday = "";

        switch (day) {
            case 1:
                weekday = "周一";
                break;
            case 2:
                weekday = "周二";
                break;
            case 3:
                weekday = "周三";
                break;
            case 4:
                weekday = "周四";
                break;
            case 5:
                weekday = "周五";
                break;
            case 6:
                weekday = "周六";
                break;
            case 0:
                weekday = "周日";
                break;
        }
        return weekday;
    }

    //首次显示时，刷新选中日期的任务
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info("HomeCalendarFragmentV2", "onHiddenChanged:" + hidden + "|" + orderMonthBean);
        // Runs only the first time the fragment becomes visible after month data has arrived.
        if (!hidden && orderMonthBean != null && firstShow) {
            firstShow = false;
            if (calendarView.getSelectedCalendar() != null) {
                // Waits 100 ms before refreshing the selected day's list on the main thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDayItems();
                    }
                }, 100);
            }
        }
    }
}
