/*
 * Shows a month calendar of orders and, for the selected day, a list of that day's orders grouped
 * by city under tabs. Loading a month sends the year, the month, an optional picked user and the
 * owner filter to the server. Each successful reply replaces monthData, repaints the day marks
 * through markSchemeDates and rebuilds the day list through updateOrderLists. Calendar callbacks,
 * the owner toggle and user-pick events all write the shared year, month, day, week, isOwner and
 * userUuid fields, then either send a new request or rebuild the list. onResponse tells month,
 * planner-filter and per-order risk replies apart by their request tag.
 */
package home;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.peltebex.halozhuge.detail.SearchUserTabActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.RiskBean;
import com.peltebex.halozhuge.homepage.bean.RiskItem;
import com.peltebex.halozhuge.homepage.dialog.CalendarIconDescDialog;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;
import com.peltebex.halozhuge.homepage.helper.TabIndicatorHelper;
import com.peltebex.halozhuge.timepage.bean.OrderMonthBeanV2;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDataTypeV2;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.util.ResourceUtil;
import app.callback.DialogButtonListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginSession;
import app.bean.UserSelectEvent;
import app.timepage.OrderMonthAdapterV2;
import app.toast.ToastUtil;
import app.page.BaseStateFragment;
import calendar.CalendarUtils;
import number.NumberParser;
import multitype.MultiTypeAdapterBuilder;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import order.summary.MonthOrderMoreAdapter;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页日历模式
 */
public class HomeCalendarFragment3 extends BaseStateFragment {

    /**
     * Tab strip above the day list; updateOrderLists gives it one title for the whole day and one
     * per city group.
     */
    private MagicIndicator magicIndicator;

    private NestedScrollView scrollView;
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private TextView yearText;
    private LinearLayout checkLayout;
    private ImageView checkIcon;

    private LinearLayout dateLayout, taskLayout, taskNullLayout;
    private TextView dateTitleText,descText;
    private RecyclerView recyclerView;
    /**
     * Owner filter: when true, the month request sends is_owner=1, markSchemeDates colours the
     * user's own dates and showOrderItems keeps only their orders. It is static, so every instance
     * of this fragment shares it; onInitView resets it to false.
     */
    private static boolean isOwner = false;

    /**
     * Rows the RecyclerView currently shows; every rebuild clears and refills it and then calls
     * notifyDataSetChanged on adapter.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private OrderMonthAdapterV2 dayAdapter;
    private LinearLayout planLayout;
    private ImageView tagIcon;
    private TextView planNameText;
    private View statusBarView;

    private static final String REQUEST_MONTH_DATA = "REQUEST_MONTH_DATA";
    public static final String REQUEST_PLANNER_DATA = "request_planner_data";

    private String userUuid;

    /**
     * City groups holding every order of the selected day, plus a leading "客样" group when any
     * order is a customer proof; refilled on each updateOrderLists.
     */
    private List<OrderMonthItem> allItems = new ArrayList<>();
    /**
     * City groups of the same day without orders in status "-1" or "-2"; shown only after the
     * more-row callback gets a value other than "1".
     */
    private List<OrderMonthItem> normalItems = new ArrayList<>();

    public static Fragment newInstance() {
        return new HomeCalendarFragment3();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_calendar_v3;
    }

    /**
     * Looks up the views, wires both adapters and shows either the user picker or the owner
     * toggle, based on LoginSession.isDepartmentLeader. It then seeds year, month and day from the
     * calendar's current date and installs all listeners; loadData sends the first month request.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        setEventBusEnabled(true);
        yearText = getView().findViewById(R.id.tv_year);
        checkLayout = getView().findViewById(R.id.ll_check);
        checkIcon = getView().findViewById(R.id.iv_check);
        calendarLayout = getView().findViewById(R.id.calendarLayout);
        calendarView = getView().findViewById(R.id.custom_month);
        scrollView = getView().findViewById(R.id.nestedScrollView);
        recyclerView = getView().findViewById(R.id.rv_main);
        taskLayout = getView().findViewById(R.id.ll_task);
        taskNullLayout = getView().findViewById(R.id.ll_task_null);
        dateTitleText = getView().findViewById(R.id.tv_date_1);
        descText = getView().findViewById(R.id.tv_date_2);
        dateLayout = getView().findViewById(R.id.ll_date);
        tagIcon = getView().findViewById(R.id.iv_tag);
        planLayout = getView().findViewById(R.id.ll_plan);
        planNameText = getView().findViewById(R.id.tv_plan_name);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);

        // Tapping an order fetches its risk notes by chance_id; the answer is handled in
        // onResponse under REQUEST_RISK_DATA.
        dayAdapter = new OrderMonthAdapterV2().setDayClickListener(new Callback<OrderMonthDayItem>() {
            @Override
            public void onResult(OrderMonthDayItem orderMonthDayItem) {
                requestRiskData(orderMonthDayItem.chance_id);
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();

        // OrderMonthItem rows are drawn by dayAdapter; the String type registered below draws the
        // extra "more" row.
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLLinearLayoutManager(getActivity()))
                .register(OrderMonthItem.class, dayAdapter)
                .attach();

        // The more-row callback swaps the shown groups: "1" shows allItems and any other value
        // shows normalItems. A "1" string is appended again after the groups, so the toggle row
        // stays at the bottom.
        adapter.register(String.class, new MonthOrderMoreAdapter().setListener(new Callback<String>() {
            @Override
            public void onResult(String result) {
                Logger.log("result"," ---"+result);
                items.clear();
                if ("1".equals(result)){
                    items.addAll(allItems);
                }else {
                    items.addAll(normalItems);
                }
                items.add("1");
                adapter.notifyDataSetChanged();
            }
        }));
        adapter.notifyDataSetChanged();


        // 状态栏
        statusBarView = getView().findViewById(R.id.view_status_bar);
        // Sizes the placeholder view to the status bar height, so the content starts below the
        // status bar.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        // Each new view starts with the owner filter off. Department leaders get the user picker
        // and the toggle is GONE, so for them isOwner stays false.
        isOwner = false;
        if (LoginSession.isDepartmentLeader()) {
            planLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        } else {
            planLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            updateCheckIcon();
        }

        // year, month and day are kept as strings because they go straight into request params;
        // markSchemeDates parses them back with NumberParser.
        yearText.setText(String.valueOf(calendarView.getCurYear() + "." + calendarView.getCurMonth()));
        year = calendarView.getCurYear() + "";
        month = calendarView.getCurMonth() + "";
        day = calendarView.getCurDay() + "";
        // Paging to another month updates year and month and reloads the month; day keeps its old
        // value.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int newYear, int newMonth) {
                year = newYear + "";
                month = newMonth + "";
                yearText.setText(String.valueOf(year + "." + month));
                requestMonthData();
            }
        });


        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Remembers the weekday of the chosen cell, so onWeekChange can pick the same
                // weekday in a new week.
                week = calendar.getWeek();
                // Only a tap rebuilds the list. A selection the calendar makes by itself hides the
                // date, task and empty layouts instead.
                if (isClick) {
                    updateOrderLists();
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

        // When the shown week changes, the cell with the remembered weekday sets day and the list
        // is rebuilt. updateOrderLists itself reads the calendar's selected cell, not this day
        // field.
        calendarView.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<Calendar> weekCalendars) {
                Logger.log("week", "--" + weekCalendars.size());
                for (int i = 0; i < weekCalendars.size(); i++) {
                    Logger.log("week", "--" + weekCalendars.get(i).getDay());
                    if (weekCalendars.get(i).getWeek() == week) {
                        day = weekCalendars.get(i).getDay() + "";
                        updateOrderLists();
                    }
                }
            }
        });

        checkLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Flips the filter, then rebuilds the day list only when a date is selected and
                // month data has arrived, because updateOrderLists reads both. It then reloads the
                // month so the server gets the new is_owner value.
                isOwner = !isOwner;
                updateCheckIcon();
                if (calendarView.getSelectedCalendar() != null && monthData != null)
                    updateOrderLists();
                requestMonthData();
            }
        });
        // Opens the dialog that explains the calendar marks.
        tagIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                CalendarIconDescDialog.show(getContext());
            }
        });
        // Opens the user search, seeded with the name currently shown.
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                SearchUserTabActivity.start(getActivity(), planNameText.getText().toString());
            }
        });
    }

    /**
     * Shows the selected or the plain "me" icon to match isOwner; call it after every change to
     * the flag.
     */
    private void updateCheckIcon() {
        if (isOwner) {
            checkIcon.setImageResource(R.drawable.calendar_me_s);
        } else {
            checkIcon.setImageResource(R.drawable.calendar_me);
        }
    }

    /**
     * Receives user picks from the event bus on the main thread and acts only on type "2". The
     * uuid is kept and sent as user_uuid in later month requests, and the month reloads at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent userSelectEvent) {
        if (userSelectEvent!=null&&"2".equals(userSelectEvent.type)){
            userUuid = userSelectEvent.uuid;
            planNameText.setText(userSelectEvent.name);
            requestMonthData();
        }
    }

    /**
     * When the fragment becomes visible again, rebuilds the day list, provided month data exists
     * and a day is selected. needsRefresh starts true and is only set to false here, so this
     * happens at most once per instance.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log("HomeCalendarFragmentV2", "onHiddenChanged:" + hidden + "|" + monthData);
        if (!hidden && monthData != null && needsRefresh) {
            needsRefresh = false;
            if (calendarView.getSelectedCalendar() != null) {
                // The rebuild is posted 100 ms later on the current thread's looper instead of
                // running inline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateOrderLists();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        requestMonthData();
    }

    /**
     * Current calendar position as strings; month is the 1-based value CalendarView reports.
     */
    private String year, month, day;
    private int week;
    /**
     * Last successful month reply. It is null until the first reply arrives, which picks the
     * loading page over the dialog and guards the rebuilds in the toggle and onHiddenChanged.
     */
    private OrderMonthBeanV2 monthData;
    private FilterBean filterData;
    /**
     * Person filter entries, rebuilt from each successful planner reply.
     */
    private List<CommonData> filterOptions = new ArrayList<>();
    private int index;

    /**
     * Asks for the planner filter conditions; onResponse turns the reply into filterOptions.
     */
    private void requestPlannerData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this).method(2001)
                .url(AppConfig.marketPlannerOrderUrl)
                .tag(REQUEST_PLANNER_DATA)
                .responseClass(FilterBean.class)
                .params(entity);
        ApiRequestHelper.request(this.getContext(), builder2);
    }

    /**
     * Sends the month query. The full loading page appears only before the first successful reply;
     * later reloads use a transparent dialog so the calendar stays visible. onResponse dismisses
     * both.
     */
    private void requestMonthData() {

        if (monthData == null)
            showLoadingPage();
        else
            showTransparentDialog();

        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // calendarView and year/month are both set in onInitView, so the date params are left out
        // only when this runs before the view is set up.
        if (calendarView != null) {
            entity.add("year", year + "");
            entity.add("month", month + "");
            entity.add("query_type", "week");
        }

        if (!TextUtils.isEmpty(userUuid)) {
            entity.add("user_uuid", userUuid);
        }

        // is_owner is always sent, as "1" or "0", so toggling the filter changes what the server
        // returns.
        entity.add("is_owner", isOwner ? "1" : "0");
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this).method(2001)
                .url(AppConfig.scheduleTravelAllOrderMonthV3Url)
                .tag(REQUEST_MONTH_DATA)
                .responseClass(OrderMonthBeanV2.class)
                .params(entity);
        ApiRequestHelper.request(this.getContext(), builder2);
    }

    /**
     * Rebuilds filterOptions from the planner reply; only titles whose field is "user_uuid"
     * contribute. Each such title adds a header option with id 0 and the "filter by person" label,
     * then one option per choice whose id is its list position plus one. For example, three
     * choices give ids 0, 1, 2 and 3. A choice whose value equals userUuid gets is_selected set on
     * the choice item, not on the CommonData. Empty data leaves filterOptions empty.
     */
    private void buildFilterOptions(FilterBean filterData) {
        filterOptions.clear();
        List<FilterTitleItem> titleItems = filterData.data;
        if (CollectionUtils.isEmpty(titleItems)) {
            return;
        }
        for (FilterTitleItem titleItem : titleItems) {
            if ("user_uuid".equals(titleItem.field)) {

                CommonData item = new CommonData(0, ResourceUtil.getStringValue(R.string.Filter_by_person), "");
                filterOptions.add(item);

                for (ProposalChoiceItem choiceItem : titleItem.list) {
                    CommonData data = new CommonData(titleItem.list.indexOf(choiceItem) + 1, choiceItem.label, choiceItem.value);
                    if (TextUtils.equals(choiceItem.value, userUuid)) {
                        choiceItem.is_selected = true;
                    }
                    filterOptions.add(data);
                }
            }
        }
    }

    /**
     * The transparent dialog shown here is dismissed by onResponse under REQUEST_RISK_DATA.
     */
    private void requestRiskData(String chance_id) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", chance_id);
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .listener(this).method(2001)
                .url(AppConfig.scheduleOrderRiskUrl)
                .tag(REQUEST_RISK_DATA)
                .responseClass(RiskBean.class)
                .params(entity);
        ApiRequestHelper.request(this.getContext(), builder2);
    }

    public static final String REQUEST_RISK_DATA = "request_risk_data";

    /**
     * Rebuilds the day list for the selected date from monthData. It repaints the marks and
     * updates the title, splits that day's orders into city groups for allItems and normalItems,
     * builds the tab titles and shows allItems. monthData and the selected calendar must both be
     * non-null.
     */
    @SuppressLint({"NotifyDataSetChanged", "NewApi"})
    private void updateOrderLists() {
        markSchemeDates();
        week = calendarView.getSelectedCalendar().getWeek();
        updateDateTitle(calendarView.getSelectedCalendar());
        dayAdapter.setCalendar(calendarView.getSelectedCalendar());
        // All three lists are cleared first, so a rebuild never keeps groups from the previous
        // day.
        items.clear();
        allItems.clear();
        normalItems.clear();
        int currentDay = calendarView.getSelectedCalendar().getDay();
        int allSize = 0;
        for (OrderMonthDataTypeV2 dataTypeItem : monthData.data.list) {
            CalendarHelper.getDay(DateUtils2.parseDate(dataTypeItem.date, DateUtils2.dateFormat));

            // Builds "year-MM-dd" from the selected cell, padding month and day to two digits, and
            // compares it with the entry's date. For example, month 3 and day 7 end the string in
            // "-03-07". Entries for other dates are skipped.
            boolean isCurrentDate = TextUtils.equals(calendarView.getSelectedCalendar().getYear() + "-" + (calendarView.getSelectedCalendar().getMonth() < 10 ? "0" + calendarView.getSelectedCalendar().getMonth() : calendarView.getSelectedCalendar().getMonth()) + "-" + (currentDay < 10 ? "0" + currentDay : currentDay), dataTypeItem.date);
            if (!isCurrentDate) {
                continue;
            }
            Logger.print("--MonthDataType--" + dataTypeItem.list.size());

            // Each date item forms its own groups, so two date items with the same city give two
            // separate groups.
            for (OrderMonthItem dateItem : dataTypeItem.list) {
                List<OrderMonthDayItem> normalList = new ArrayList<>();
                List<OrderMonthDayItem> slist = new ArrayList<>();
                for (OrderMonthDayItem coupleItem : dateItem.list) {
                    slist.add(coupleItem);
                    // Orders in status "-1" or "-2" still count towards allSize and allItems, but
                    // they are left out of normalList.
                    if (!"-1".equals(coupleItem.order_status) && !"-2".equals(coupleItem.order_status))
                        normalList.add(coupleItem);
                    Logger.print("--city--" + dateItem.list.indexOf(coupleItem) + coupleItem.city + "-" + coupleItem.chance_id + "-" + coupleItem.date);
                }
                // This value is added to for each date item, so it ends up as the total order
                // count of the day. It feeds the "全部" tab title and setViewMode.
                allSize += slist.size();

                if (!CollectionUtils.isEmpty(normalList)) {

                    // LinkedHashMap keeps the groups in the order their city first appears, which
                    // is the order the rows are shown in.
                    Map<String, List<OrderMonthDayItem>> map = new LinkedHashMap<>();
                    for (int i = 0; i < normalList.size(); i++) {
                        if (CollectionUtils.isEmpty(map.get(normalList.get(i).city_title))) {
                            List<OrderMonthDayItem> groupList = new ArrayList<>();
                            groupList.add(normalList.get(i));
                            map.put(normalList.get(i).city_title, groupList);
                        } else {
                            List<OrderMonthDayItem> groupList = map.get(normalList.get(i).city_title);
                            groupList.add(normalList.get(i));
                            map.put(normalList.get(i).city_title, groupList);
                        }
                    }
                    map.forEach((k, v) -> {
                        addNormalGroup(dateItem, k, v);
                    });

                }

                List<OrderMonthDayItem> clist = new ArrayList<>();
                if (!CollectionUtils.isEmpty(slist)) {

                    Map<String, List<OrderMonthDayItem>> map = new LinkedHashMap<>();
                    for (int i = 0; i < slist.size(); i++) {
                        // Customer-proof orders stay in their city group and are also collected
                        // into clist, so they appear twice in allItems.
                        if ("1".equals(slist.get(i).is_customer_proof)) {
                            clist.add(slist.get(i));
                        }
                        if (CollectionUtils.isEmpty(map.get(slist.get(i).city_title))) {
                            List<OrderMonthDayItem> groupList = new ArrayList<>();
                            groupList.add(slist.get(i));
                            map.put(slist.get(i).city_title, groupList);
                        } else {
                            List<OrderMonthDayItem> groupList = map.get(slist.get(i).city_title);
                            groupList.add(slist.get(i));
                            map.put(slist.get(i).city_title, groupList);
                        }
                    }
                    map.forEach((k, v) -> {
                        addAllGroup(dateItem, k, v);
                    });

                    if (!CollectionUtils.isEmpty(clist)) {
                        OrderMonthItem item = new OrderMonthItem();
                        item.date = dateItem.date;
                        item.color = dateItem.color;
                        item.week = dateItem.week;
                        item.desc = dateItem.desc;
                        item.type = dateItem.type;
                        item.city_title = "客样";
                        item.list = clist;
                        // The "客样" group is inserted at index 0, so it comes first. With several
                        // date items, the one added last ends up in front.
                        allItems.add(0, item);
                    }


                }

            }
            // Only the first entry matching the selected date is processed.
            break;
        }
        Logger.print("--all--" + allItems.size());
        Logger.print("--normal--" + normalItems.size());

        // The first title counts the day's orders once each, while group titles count their own
        // lists. For example, five orders with one customer proof give "全部(5)", "客样(1)" and city
        // titles whose counts add up to 5.
        List<String> titles = new ArrayList<>();
        titles.add("全部" + "(" + allSize + ")");

        for (int i = 0; i < allItems.size(); i++) {
            titles.add(allItems.get(i).city_title + "(" + allItems.get(i).list.size() + ")");
        }
        TabIndicatorHelper.setupTabs(recyclerView, magicIndicator, titles, ContextCompat.getColor(getContext(), R.color.a4A975E), new Callback<String>() {
            @Override
            public void onResult(String result) {
                items.clear();
                List<OrderMonthItem> filterItems = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    // A tab pick keeps each group whose city_title is a substring of the string
                    // handed back; a null city_title is compared as "null". If no group matches,
                    // all groups are shown.
                    if (result.contains(String.valueOf(allItems.get(i).city_title))) {
                        filterItems.add(allItems.get(i));
                    }
                }
                if (!CollectionUtils.isEmpty(filterItems)) {
                    items.addAll(filterItems);
                } else {
                    items.addAll(allItems);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The list starts on all groups, and setViewMode gets the day's total order count.
        items.addAll(allItems);
        dayAdapter.setViewMode(allSize);
        adapter.notifyDataSetChanged();

    }

    /**
     * Wraps one city group of normal orders as a row, copying date, color, week, desc and type
     * from the date item. The list v is stored as it is, not copied.
     */
    public final void addNormalGroup(OrderMonthItem dateItem, String k, List<OrderMonthDayItem> v) {
        Logger.print("Key: " + k + ", Value: " + v);
        OrderMonthItem item = new OrderMonthItem();
        item.date = dateItem.date;
        item.color = dateItem.color;
        item.week = dateItem.week;
        item.desc = dateItem.desc;
        item.type = dateItem.type;
        item.city_title = k;
        item.list = v;
        normalItems.add(item);
    }

    /**
     * Same as addNormalGroup but appends to allItems; the "客样" group is put at the front
     * separately.
     */
    public final void addAllGroup(OrderMonthItem dateItem, String k, List<OrderMonthDayItem> v) {
        Logger.print("Key: " + k + ", Value: " + v);
        OrderMonthItem item = new OrderMonthItem();
        item.date = dateItem.date;
        item.color = dateItem.color;
        item.week = dateItem.week;
        item.desc = dateItem.desc;
        item.type = dateItem.type;
        item.city_title = k;
        item.list = v;
        allItems.add(item);
    }

    boolean needsRefresh = true;

    /**
     * Routes each reply by the tag its request set.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResponse(String taskId, int requestCode, String url, BaseHaloBean response) {
        super.onResponse(taskId, requestCode, url, response);
        switch (taskId) {
            case REQUEST_MONTH_DATA:
                showLoadingState();
                dismissTransparentDialog();
                // iRet "1" marks success, and only then is the reply stored and the list rebuilt.
                // On failure the previous monthData stays, the state layout is hidden and the
                // server's info text is shown as a toast.
                if ("1".equals(response.iRet)) {
                    monthData = (OrderMonthBeanV2) response;
                    updateOrderLists();
                } else {
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            // A planner reply rebuilds filterOptions on success; otherwise it only shows a toast.
            case REQUEST_PLANNER_DATA:
                showLoadingState();
                if ("1".equals(response.iRet)) {
                    filterData = (FilterBean) response;
                    buildFilterOptions(filterData);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            case REQUEST_RISK_DATA:
                dismissTransparentDialog();
                if ("1".equals(response.iRet)) {
                    RiskBean riskBean = (RiskBean) response;
                    // A reply without risk items ends here with neither a dialog nor a toast.
                    if (riskBean.data == null || CollectionUtils.isEmpty(riskBean.data.list)) {
                        return;
                    }

                    // 拼接带风险备注的条目
                    String source = "";
                    for (int i = 0; i < riskBean.data.list.size(); i++) {
                        RiskItem dataItem = riskBean.data.list.get(i);
                        if (!TextUtils.isEmpty(dataItem.risk_remark)) {
                            // Each item with a non-empty remark adds one line "source@alias:
                            // remark"; items without a remark are skipped. If none has a remark, a
                            // toast is shown instead of the dialog.
                            source += dataItem.source + "@" + dataItem.user.alias_name + ": " + dataItem.risk_remark + "\n";
                        }

                    }
                    if (!TextUtils.isEmpty(source)) {
                        // Both dialog buttons only dismiss it.
                        DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), "*风险注意信息", source, ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.I_see), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog commonTextDialog) {
                                commonTextDialog.dismissDialog();
                            }

                            @Override
                            public void onCancel(CommonTextDialog commonTextDialog) {
                                commonTextDialog.dismissDialog();
                            }
                        }, "1").showDialog();
                    } else {
                        ToastUtil.showToastWithoutContext("暂无风险备注");
                    }

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    /**
     * Sets the date header and chooses between the task layout and the empty layouts. The title is
     * "Today" for the current day, "Yesterday" when getDayDiff gives -1, and "Tomorrow" for 0 or
     * 1. Otherwise it is the weekday name plus "month / day"; for example, month 4 and day 9 give
     * "<weekday> 4 / 9".
     */
    @SuppressLint("SetTextI18n")
    public void updateDateTitle(Calendar selectedCalendar) {
        int year = selectedCalendar.getYear();
        int month = selectedCalendar.getMonth();
        int day = selectedCalendar.getDay();
        String price;

        if (selectedCalendar.isCurrentDay()) {
            dateTitleText.setText(R.string.Today);
        } else {
            Calendar calendarToday = new Calendar();
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendarToday.setDay(calendar.get(java.util.Calendar.DATE));
            calendarToday.setMonth((calendar.get(java.util.Calendar.MONTH) + 1));
            calendarToday.setYear(calendar.get(java.util.Calendar.YEAR));
            int position = CalendarUtils.getDayDiff(selectedCalendar, calendarToday);
            if (position >= -1 && position <= 1) {
                if (position == -1) {
                    dateTitleText.setText(R.string.Yesterday);

                } else {
                    dateTitleText.setText(R.string.Tomorrow);
                }
            } else {
                price = getChineseWeek(selectedCalendar.getWeek(), 1) + " " + selectedCalendar.getMonth() + " / " + selectedCalendar.getDay();
                dateTitleText.setText(price);
            }

        }
        descText.setText("");
        // With no month data, or a month without entries, the empty state is shown.
        if (monthData == null || CollectionUtils.isEmpty(monthData.data.list)) {
            taskLayout.setVisibility(View.GONE);
            taskNullLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            return;
        }
        taskLayout.setVisibility(View.VISIBLE);
        taskNullLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        // The selected day has tasks only if some entry with a non-empty list carries its date.
        // Here day is the local int of the selected cell, which shadows the string field. The
        // break leaves only the inner loop, so the scan goes on through the remaining entries.
        boolean isCurrentDay = false;
        for (OrderMonthDataTypeV2 dataTypeItem : monthData.data.list) {
            if (!CollectionUtils.isEmpty(dataTypeItem.list)) {
                for (OrderMonthItem dateItem : dataTypeItem.list) {
                    CalendarHelper.getDay(DateUtils2.parseDate(dateItem.date, DateUtils2.dateFormat));
                    boolean isCurrentDate = TextUtils.equals(calendarView.getSelectedCalendar().getYear() + "-" + (calendarView.getSelectedCalendar().getMonth() < 10 ? "0" + calendarView.getSelectedCalendar().getMonth() : calendarView.getSelectedCalendar().getMonth()) + "-" + (day < 10 ? "0" + day : day), dataTypeItem.date);
                    if (isCurrentDate) {
                        isCurrentDay = true;
                        break;
                    }
                }
            }
        }
        if (!isCurrentDay) {
            taskLayout.setVisibility(View.GONE);
            taskNullLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Maps 0 to 6 onto Chinese weekday names, starting with Sunday at 0; any other value gives "".
     */
    public String getWeekName(int week) {
        String weekName = "";
        switch (week) {
            case 0:
                weekName = "周日";
                break;
            case 1:
                weekName = "周一";
                break;
            case 2:
                weekName = "周二";
                break;
            case 3:
                weekName = "周三";
                break;
            case 4:
                weekName = "周四";
                break;
            case 5:
                weekName = "周五";
                break;
            case 6:
                weekName = "周六";
                break;
        }

        return weekName;
    }

    /**
     * Reads a weekday name from the string array resource and returns "" when there is no context.
     * Type 1 indexes with week directly. Type 2 shifts one forward with 6 wrapping to 0, and any
     * other type shifts one back with 0 wrapping to 6. For example, week 6 with type 2 reads index
     * 0, and week 0 with type 3 reads index 6.
     */
    public String getChineseWeek(int week, int type) {
        if (getContext() == null || getContext().getResources() == null) {
            return "";
        }
        String[] weekName = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (type == 1) {
            return weekName[week];
        } else if (type == 2) {
            return weekName[week == 6 ? 0 : week + 1];
        } else {
            return weekName[week != 0 ? week - 1 : 6];
        }
    }

    /**
     * Shows the orders of one date item directly. With isOwner set, only orders whose is_owner is
     * "1" are kept; otherwise all are kept. Each kept order gets the item's date written into it.
     * A null item only clears items, and an empty result swaps the task layout for the empty
     * layout.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void showOrderItems(OrderMonthItem item) {
        items.clear();
        if (item == null) {
            return;
        }
        List<OrderMonthDayItem> list = new ArrayList<>();
        for (OrderMonthDayItem coupleItem : item.list) {

            if (isOwner) {
                if ("1".equals(coupleItem.is_owner)) {
                    coupleItem.date = item.date;
                    if ("wedding".equals(coupleItem.order_type)) {
                        if (!"-1".equals(coupleItem.order_status) && !"-2".equals(coupleItem.order_status) && !"sanya".equals(coupleItem.city) && !"dali".equals(coupleItem.city)) {
                        }
                    } else {
                        if (!"-1".equals(coupleItem.order_status) && !"-2".equals(coupleItem.order_status) && !"sanya".equals(coupleItem.city) && !"dali".equals(coupleItem.city)) {
                        }
                    }
                    list.add(coupleItem);
                }
            } else {
                coupleItem.date = item.date;
                if ("wedding".equals(coupleItem.order_type)) {
                    if (!"-1".equals(coupleItem.order_status) && !"-2".equals(coupleItem.order_status) && !"sanya".equals(coupleItem.city) && !"dali".equals(coupleItem.city)) {
                    }
                } else {
                    if (!"-1".equals(coupleItem.order_status) && !"-2".equals(coupleItem.order_status) && !"sanya".equals(coupleItem.city) && !"dali".equals(coupleItem.city)) {
                    }
                }
                list.add(coupleItem);
            }
        }

        // INVISIBLE keeps the text's space in the layout even when desc is empty.
        if (TextUtils.isEmpty(item.desc)) {
            descText.setVisibility(View.INVISIBLE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(item.desc);
        }
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(list)) {
            taskLayout.setVisibility(View.GONE);
            taskNullLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds every calendar mark from monthData plus the dates CalendarHelper returns for three
     * consecutive months, then hands the whole map to setSchemeDate. It does nothing once the
     * activity is gone.
     */
    public void markSchemeDates() {
        if (getActivity() == null || getActivity().isDestroyed())
            return;
        Map<String, Calendar> map = new HashMap<>();
        java.util.Calendar calData = java.util.Calendar.getInstance();
        // Setting the day to 1 first keeps the month changes below from spilling into another
        // month from a late day of the month.
        calData.set(java.util.Calendar.DAY_OF_MONTH, 1);
        calData.set(java.util.Calendar.YEAR, NumberParser.parseInt(year));
        // java.util.Calendar counts MONTH from 0, while month holds CalendarView's 1-based value,
        // so the anchor lands one month later. For example, month "3" gives currentMonth 4,
        // lastMonth 3 and lastLastMonth 2. Month "12" rolls over into January of the next year,
        // giving currentYear as year plus 1 and currentMonth 1.
        calData.set(java.util.Calendar.MONTH, NumberParser.parseInt(month));
        int currentYear, currentMonth;
        currentYear = calData.get(java.util.Calendar.YEAR);
        currentMonth = calData.get(java.util.Calendar.MONTH) + 1;
        calData.add(java.util.Calendar.MONTH, -2);
        int lastLastYear = calData.get(java.util.Calendar.YEAR);
        int lastLastMonth = calData.get(java.util.Calendar.MONTH) + 1;
        calData.add(java.util.Calendar.MONTH, 1);
        int lastYear = calData.get(java.util.Calendar.YEAR);
        int lastMonth = calData.get(java.util.Calendar.MONTH) + 1;

        Logger.log("calender", "last-" + lastLastMonth);
        Logger.log("calender", "last-" + lastMonth);
        Logger.log("calender", "last-" + currentMonth);
        List<String> leftList = new ArrayList<>();

        // Each month key is "year-MM"; the helper is called twice per month, once for the empty
        // check and once to add the dates.
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastLastYear < 10 ? "0" : "") + lastLastYear + "-" + (lastLastMonth < 10 ? "0" : "") + lastLastMonth)))
            leftList.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastLastYear < 10 ? "0" : "") + lastLastYear + "-" + (lastLastMonth < 10 ? "0" : "") + lastLastMonth));
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastYear < 10 ? "0" : "") + lastYear + "-" + (lastMonth < 10 ? "0" : "") + lastMonth)))
            leftList.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastYear < 10 ? "0" : "") + lastYear + "-" + (lastMonth < 10 ? "0" : "") + lastMonth));
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (currentYear < 10 ? "0" : "") + currentYear + "-" + (currentMonth < 10 ? "0" : "") + currentMonth)))
            leftList.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (currentYear < 10 ? "0" : "") + currentYear + "-" + (currentMonth < 10 ? "0" : "") + currentMonth));
        for (int i = 0; i < CollectionUtils.size(monthData.data.list); i++) {
            OrderMonthDataTypeV2 dataTypeItem = monthData.data.list.get(i);
            for (OrderMonthItem dateItem : dataTypeItem.list) {
                Date date = DateUtils2.parseDate(dateItem.date, DateUtils2.dateFormat);
                boolean isOwnerDate = false;
                // A date counts as the user's own if any of its orders has is_owner "1".
                for (OrderMonthDayItem coupleItem : dateItem.list) {
                    if ("1".equals(coupleItem.is_owner)) {
                        isOwnerDate = true;
                        break;
                    }
                }
                // dateItem.date must have dash-separated year and month parts; the day comes from
                // CalendarHelper.getDay on the parsed date.
                String[] dateParts = dateItem.date.split("-");
                int calendarYear = NumberParser.parseInt(dateParts[0]);
                int calendarMonth = NumberParser.parseInt(dateParts[1]);
                Logger.log("calender", "--" + dateItem.date + "--" + calendarYear + "--" + calendarMonth + "--" + dateItem.list.size());
                int color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF);
                // A colour string from the server wins; Color.parseColor throws
                // IllegalArgumentException if it can't parse it. Without one, the owner filter
                // colours own dates a1BBB99 and leaves others a0C8EFF; with the filter off every
                // date gets a0C8EFF.
                if (TextUtils.isEmpty(dataTypeItem.color)) {
                    if (isOwner) {
                        if (isOwnerDate)
                            color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a1BBB99);
                    } else {
                        color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF);
                    }
                } else {
                    color = Color.parseColor(dataTypeItem.color);
                }
                // Order dates get scheme ("0","1") and are keyed by Calendar.toString; a later
                // entry for the same date replaces the earlier one.
                Calendar calendar = createCalendar(calendarYear, calendarMonth, CalendarHelper.getDay(date), color, "0", "1");
                map.put(calendar.toString(), calendar);
            }

        }
        // Helper dates are looked up with their dashes removed to match the map keys. A date not
        // yet marked gets a new mark with colour 0 and scheme ("1","0"). A date already marked
        // keeps its order colour and gets scheme ("1","1"). One is added to
        // CalendarHelper.getMonth to get the calendar month.
        for (String date : leftList) {
            Date parsedDate = DateUtils2.parseDate(date, DateUtils2.dateFormat);
            if (map.get(date.replaceAll("-", "")) == null) {
                Calendar calendar = createCalendar(CalendarHelper.getYear(parsedDate), CalendarHelper.getMonth(parsedDate) + 1, CalendarHelper.getDay(parsedDate), 0, "1", "0");
                map.put(calendar.toString(), calendar);
                Logger.log("calender", "-put-" + date);
            } else {
                Calendar calendar = map.get(date.replaceAll("-", ""));
                calendar.setScheme(CalendarHelper.buildScheme("1", "1"));
                Logger.log("calender", "-get-" + date);
            }


        }
        // The map replaces every mark on the calendar, so dates missing from it lose their marks.
        calendarView.setSchemeDate(map);

    }


    /**
     * Builds one mark for CalendarView, storing the colour and the scheme string from
     * CalendarHelper.buildScheme(hasPlanner, isOriginal).
     */
    private Calendar createCalendar(int year, int month, int day, int dataColor, String hasPlanner, String isOriginal) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(dataColor);
        calendar.setScheme(CalendarHelper.buildScheme(hasPlanner, isOriginal));
        return calendar;
    }
}
