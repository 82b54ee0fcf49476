/*
 * Shows a calendar of orders and, below it, the order list for the selected day. initView binds
 * the views, sets up the list adapters and wires the calendar, toggle and picker listeners;
 * loadData then starts the month request. Every network result comes back through onRequestSuccess
 * and is routed by its request tag. A month result is stored in monthData, and updateDayOrders
 * then rebuilds the date marks, the date title and the day list from it. The year and month text,
 * the static isOwner flag and the two day-item lists are shared state, read by the request
 * builders, the mark builder and the list callbacks.
 */
package home;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

import com.gyf.immersionbar.ImmersionBar;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchUserTabActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.RiskBean;
import com.peltebex.halozhuge.homepage.bean.RiskData;
import com.peltebex.halozhuge.homepage.bean.RiskItem;
import com.peltebex.halozhuge.homepage.dialog.CalendarIconDescDialog;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;
import com.peltebex.halozhuge.timepage.bean.OrderMonthBeanV2;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDataTypeV2;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.bean.UserSelectEvent;

import app.util.ResourceUtil;
import app.callback.DialogButtonListener;
import app.toast.ToastUtil;
import app.timepage.OrderMonthAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginSession;
import app.page.BaseStateFragment;
import multitype.MultiTypeAdapterBuilder;
import calendar.CalendarUtils;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import order.summary.MonthOrderMoreAdapter;
import ui.click.DebouncedClickListener;
import number.NumberParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class HomeCalendarFragment2 extends BaseStateFragment {
    /**
     * These tags route responses in the onRequestSuccess switch, so they must stay compile-time
     * constants to remain valid case labels.
     */
    public static final String PLANNER_REQUEST_TAG = "request_planner_data";
    public static final String RISK_REQUEST_TAG = "request_risk_data";
    /**
     * This is a final field set from a literal, which makes it a constant variable and lets it
     * serve as a case label like the static tags.
     */
    public final String monthRequestTag = "REQUEST_MONTH_DATA";
    public TextView yearView;
    public LinearLayout checkLayout;
    public ImageView checkIcon;
    public CalendarLayout calendarLayout;
    public CalendarView calendarView;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public LinearLayout taskLayout;
    public LinearLayout taskNullLayout;
    public MultiTypeAdapter adapter;
    public Items items;
    public View statusBarView;
    /**
     * The field is static, so every instance shares its value. initView resets it to false and
     * checkLayout flips it. It is sent as is_owner "1" or "0" and changes which color marks a
     * date.
     */
    public static boolean isOwner = false;
    /**
     * Stays null until the first successful month response. requestMonthData uses that to choose a
     * full loading state over a transparent dialog, and onHiddenChanged waits for it to be set.
     */
    public OrderMonthBeanV2 monthData;
    public OrderMonthAdapter dayAdapter;
    public TextView dateTitleView, subtitleView;
    public LinearLayout dateLayout;
    /**
     * Year and month hold calendar numbers as text, as the calendar view reports them, for example
     * "2024" and "3". They feed the month request and the mark builder. selectedDate holds the day
     * of the month as text.
     */
    public String year, month, selectedDate;
    public ImageView tagIcon;
    public LinearLayout planLayout;
    public TextView planNameView;
    public FilterBean filterData;
    /**
     * Filled by parseFilterData. Its first entry is a filter-by-person header with id 0, followed
     * by one entry per choice.
     */
    public List<CommonData> userFilterList = new ArrayList<CommonData>();
    public String userUuid;
    /**
     * Every item of the selected day, including ones whose day items are all closed. The footer
     * callback shows this list when it reports "1".
     */
    public List<OrderMonthItem> allOrderItems = new ArrayList<>();
    /**
     * Copies of the selected day's items that keep only day items not in status -1 or -2. Items
     * left with nothing are omitted.
     */
    public List<OrderMonthItem> dayOrderItems = new ArrayList<>();
    /**
     * Day of the week of the selected date. onWeekChange uses it to find the same weekday in the
     * newly shown week.
     */
    public int week;
    /**
     * Lets onHiddenChanged run its delayed refresh at most once per instance.
     */
    public boolean firstShow = true;
    public int pendingIndex;

    public static Fragment newInstance() {
        return new HomeCalendarFragment2();
    }


    /**
     * Requests the filter conditions. The result is handled in the planner case of
     * onRequestSuccess, which passes it to parseFilterData.
     */
    private void requestPlannerData() {
        final HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .addUrlPart("condition");
        HttpRequest.RequestBuilder2 options = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerOrderUrl)
                .setTag(PLANNER_REQUEST_TAG)
                .setResponseClass(FilterBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), options);
    }

    @Override
    public void loadData() {
        // The base class runs first, then the month request, so the order data depends only on
        // this call and not on the filter request.
        super.loadData();
        requestMonthData();
    }

    private void requestMonthData() {
        // The first load shows the full loading state. Later loads keep the current content
        // visible behind a transparent dialog, which the month response dismisses.
        if (monthData == null) {
            showInitialLoading();
        } else {
            showTransparentDialog();
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // The date fields are sent only once initView has bound the calendar, so a request made
        // earlier carries no year, month or query type.
        if (calendarView != null) {
            entity.add("year", "" + year);
            entity.add("month", "" + month);
            entity.add("query_type", "week");
        }
        // user_uuid is added only after a UserSelectEvent has set it.
        if (!TextUtils.isEmpty(userUuid)) {
            entity.add("user_uuid", userUuid);
        }
        entity.add("is_owner", isOwner ? "1" : "0");
        HttpRequest.RequestBuilder2 options = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.scheduleTravelAllOrderMonthV3Url)
                .setTag(monthRequestTag)
                .setResponseClass(OrderMonthBeanV2.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), options);
    }

    /**
     * Rebuilds the person list from the field named "user_uuid". Ids run 0 for the header, then
     * the choice's list index plus one. For choices [A, B] that gives header 0, A 1 and B 2.
     * indexOf returns the first equal element, so equal choices share an id. The list must be
     * non-null whenever that field is present.
     */
    private void parseFilterData(FilterBean filterDataBean) {
        userFilterList.clear();
        List<FilterTitleItem> data = filterDataBean.data;

        if (!CollectionUtils.isEmpty(data)) {
            for (FilterTitleItem filterTitleItem : data) {
                if ("user_uuid".equals(filterTitleItem.field)) {
                    CommonData bean = new CommonData(0L, ResourceUtil.getStringValue(R.string.Filter_by_person), "");
                    userFilterList.add(bean);
                    for (ProposalChoiceItem item : filterTitleItem.list) {
                        CommonData itemBean = new CommonData(filterTitleItem.list.indexOf(item) + 1, item.label, item.value);
                        // Marks the matching choice as selected on the response object itself. The
                        // CommonData entry carries only the id, label and value.
                        if (TextUtils.equals(item.value, userUuid)) {
                            item.is_selected = true;
                        }
                        userFilterList.add(itemBean);
                    }
                }
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private void updateDayOrders() {
        // Marks are refreshed before the list. Every step below reads
        // calendarView.getSelectedCalendar(), so a date must already be selected when this is
        // called.
        updateSchemeDates();
        week = calendarView.getSelectedCalendar().getWeek();
        updateDateTitle(calendarView.getSelectedCalendar());
        dayAdapter.setCalendar(calendarView.getSelectedCalendar());
        items.clear();
        allOrderItems.clear();
        dayOrderItems.clear();
        boolean closedOrder = false;
        int day = calendarView.getSelectedCalendar().getDay();
        // With no month data the loop runs over an empty list, so the day list ends up empty apart
        // from any footer.
        for (OrderMonthDataTypeV2 orderMonthBean : monthData == null ? new ArrayList<OrderMonthDataTypeV2>() : monthData.data.list) {
            Date date = DateUtils2.parseDate(orderMonthBean.date, DateUtils2.dateFormat);
            CalendarHelper.getDay(date);
            // Builds a zero-padded key from the selected date, for example 2024, 3, 7 gives
            // "2024-03-07", and compares it with the entry date. The break stops at the first
            // matching entry.
            if (TextUtils.equals(calendarView.getSelectedCalendar().getYear() + "-" + (calendarView.getSelectedCalendar().getMonth() < 10 ? "0" + calendarView.getSelectedCalendar().getMonth() : calendarView.getSelectedCalendar().getMonth()) + "-" + (day < 10 ? "0" + day : day), orderMonthBean.date)) {
                for (OrderMonthItem item : orderMonthBean.list) {
                    allOrderItems.add(item);
                    OrderMonthItem newItem = new OrderMonthItem();
                    List<OrderMonthDayItem> notClosedItems = new ArrayList<>();
                    for (OrderMonthDayItem dayItem : item.list) {
                        // Status "-1" or "-2" counts as closed. Closed day items are left out of
                        // the copy, but they set the flag that adds the footer row.
                        if ("-1".equals(dayItem.order_status) || "-2".equals(dayItem.order_status)) {
                            closedOrder = true;
                        } else {
                            notClosedItems.add(dayItem);
                        }
                    }
                    // The copy keeps every display field of the original item and replaces only
                    // its list, so allOrderItems still holds the full originals.
                    if (!CollectionUtils.isEmpty(notClosedItems)) {
                        newItem.date = item.date;
                        newItem.color = item.color;
                        newItem.week = item.week;
                        newItem.desc = item.desc;
                        newItem.type = item.type;
                        newItem.list = notClosedItems;
                        dayOrderItems.add(newItem);
                    }
                }
                break;
            }
        }

        // Rows go in this order: open items first, then a "0" String row when any closed order was
        // seen. MonthOrderMoreAdapter draws that row because it is registered for String.
        items.addAll(dayOrderItems);
        if (closedOrder) {
            items.add("0");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a calendar-view day whose scheme comes from two flag strings joined by
     * CalendarHelper.buildScheme. updateSchemeDates passes "0","1" for order dates, "1","0" for
     * saved days and "1","1" when a date is both.
     */
    private Calendar buildCalendar(int year, int month, int day, int color, String scheme1, String scheme2) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(CalendarHelper.buildScheme(scheme1, scheme2));
        return calendar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_calendar_v3;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initView() {
        super.initView();
        // Enabled here so onEvent can receive UserSelectEvent while the fragment exists.
        setEventBusEnabled(true);
        yearView = (TextView) getView().findViewById(R.id.tv_year);
        checkLayout = (LinearLayout) getView().findViewById(R.id.ll_check);
        checkIcon = (ImageView) getView().findViewById(R.id.iv_check);
        calendarLayout = (CalendarLayout) getView().findViewById(R.id.calendarLayout);
        calendarView = (CalendarView) getView().findViewById(R.id.custom_month);
        scrollView = (NestedScrollView) getView().findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_main);
        taskLayout = (LinearLayout) getView().findViewById(R.id.ll_task);
        taskNullLayout = (LinearLayout) getView().findViewById(R.id.ll_task_null);
        dateTitleView = (TextView) getView().findViewById(R.id.tv_date_1);
        subtitleView = (TextView) getView().findViewById(R.id.tv_date_2);
        dateLayout = (LinearLayout) getView().findViewById(R.id.ll_date);
        tagIcon = (ImageView) getView().findViewById(R.id.iv_tag);
        planLayout = (LinearLayout) getView().findViewById(R.id.ll_plan);
        planNameView = (TextView) getView().findViewById(R.id.tv_plan_name);
        // Tapping a day item asks for the risk remarks of its chance_id. The reply is shown in the
        // risk case of onRequestSuccess.
        dayAdapter = new OrderMonthAdapter().setDayClickListener(new Callback<OrderMonthDayItem>() {
            @Override
            public void onResult(OrderMonthDayItem data) {
                requestRiskData(data.chance_id);
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        // OrderMonthItem rows are drawn by dayAdapter. The String footer rows are bound to
        // MonthOrderMoreAdapter just below, on the same adapter and items list.
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLLinearLayoutManager(getActivity()))
                .register(OrderMonthItem.class, dayAdapter)
                .attach();
        // The footer reports a string. "1" switches the list to every item of the day, and any
        // other value switches it to the open items only. In both cases the footer row is then
        // re-added as "1", while updateDayOrders adds it as "0".
        MonthOrderMoreAdapter adapterMore = new MonthOrderMoreAdapter().setListener(new Callback<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(String data) {
                Logger.log("result", " ---" + data);
                items.clear();
                if ("1".equals(data)) {
                    items.addAll(allOrderItems);
                } else {
                    items.addAll(dayOrderItems);
                }
                items.add("1");
                adapter.notifyDataSetChanged();
            }
        });
        adapter.register(String.class, adapterMore);
        adapter.notifyDataSetChanged();
        //设置顶部状态栏高度（沉浸式虚的部分）
        statusBarView = getView().findViewById(R.id.view_status_bar);
        // Sizes the placeholder to the system status bar height so the content starts below it.
        // The layout params object is changed in place.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        // Reset here because the static value would otherwise carry over from an earlier instance.
        isOwner = false;
        // Department leaders get the person picker and no "mine" toggle. Everyone else gets the
        // toggle, with its icon matching isOwner.
        if (LoginSession.isDepartmentLeader()) {
            planLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
        } else {
            planLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            updateCheckIconState();

        }
        // Shows year and month without padding, for example "2024.3". The same values seed the
        // year and month text fields used by the first request.
        yearView.setText(String.valueOf(calendarView.getCurYear() + "." + calendarView.getCurMonth()));
        year = "" + calendarView.getCurYear();
        month = "" + calendarView.getCurMonth();
        selectedDate = "" + calendarView.getCurDay();
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // The qualified names are needed because the listener's parameters hide the fields
                // of the same name.
                HomeCalendarFragment2.this.year = "" + year;
                HomeCalendarFragment2.this.month = "" + month;
                yearView.setText(String.valueOf(HomeCalendarFragment2.this.year + "." + HomeCalendarFragment2.this.month));
                requestMonthData();
            }
        });

        // A clicked date rebuilds the day list. A selection that changes without a click hides the
        // date, task and empty layouts instead.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                week = calendar.getWeek();
                if (isClick) {
                    updateDayOrders();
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

        // The day with the stored weekday is taken as the new date and the list is rebuilt.
        // updateDayOrders still reads the calendar's own selection, so only selectedDate comes
        // from the matched day. A seven-day list holds each weekday once, so at most one day
        // matches.
        calendarView.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<Calendar> weekCalendars) {
                Logger.log("week", "--" + weekCalendars.size());
                for (int i = 0; i < weekCalendars.size(); i++) {
                    Logger.log("week", "--" + weekCalendars.get(i).getDay());
                    if (weekCalendars.get(i).getWeek() == week) {
                        selectedDate = "" + weekCalendars.get(i).getDay();
                        updateDayOrders();
                    }
                }
            }
        });
        // Flips the "mine" filter. The current data is re-rendered right away (only when a date is
        // selected, because updateDayOrders needs one), and then the month is fetched again with
        // the new is_owner value.
        checkLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                isOwner = !isOwner;
                updateCheckIconState();
                if (calendarView.getSelectedCalendar() != null) {
                    updateDayOrders();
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
                // Opens the user search with the name currently shown.
                SearchUserTabActivity.start(getActivity(), planNameView.getText().toString());
            }
        });

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRequestSuccess(String tag, int code, String error, BaseHaloBean response) {
        // In each case iRet "1" means success. Any other value shows the response's info text as a
        // toast.
        super.onRequestSuccess(tag, code, error, response);
        switch (tag) {
            case PLANNER_REQUEST_TAG:
                showLoadingState();
                if ("1".equals(response.iRet)) {
                    filterData = (FilterBean) response;
                    parseFilterData(filterData);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            case monthRequestTag:
                // Always dismisses the dialog opened by requestMonthData. On failure the state
                // layout is hidden and the previous monthData stays in place.
                showLoadingState();
                dismissTransparentDialog();
                if ("1".equals(response.iRet)) {
                    monthData = (OrderMonthBeanV2) response;
                    updateDayOrders();
                } else {
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            case RISK_REQUEST_TAG:
                dismissTransparentDialog();
                RiskBean riskData;
                if ("1".equals(response.iRet)) {
                    riskData = (RiskBean) response;
                    RiskData data = riskData.data;
                    if (data != null && !CollectionUtils.isEmpty(data.list)) {
                        // Joins every remark that is not empty as "source@alias: remark" plus a
                        // newline. For example, source "A", alias "Li" and remark "late" give
                        // "A@Li: late\n". Each such item must have a non-null user.
                        String allRisk = "";
                        for (int i = 0; i < riskData.data.list.size(); i++) {
                            RiskItem riskItem = riskData.data.list.get(i);
                            if (!TextUtils.isEmpty(riskItem.risk_remark)) {
                                allRisk = allRisk + riskItem.source + "@" + riskItem.user.alias_name + ": " + riskItem.risk_remark + "\n";
                            }
                        }
                        // Shows the joined remarks in a dialog whose heading is a risk notice, and
                        // both buttons only close it. When every remark is empty, a toast says
                        // there are no risk remarks. A null or empty list shows nothing.
                        if (!TextUtils.isEmpty(allRisk)) {
                            DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                                    "*风险注意信息",
                                    allRisk,
                                    ResourceUtil.getStringValue(R.string.Cancel),
                                    ResourceUtil.getStringValue(R.string.I_see),
                                    new DialogButtonListener() {
                                        @Override
                                        public void onConfirm(CommonTextDialog dialog) {
                                            dialog.dismissDialog();
                                        }

                                        @Override
                                        public void onCancel(CommonTextDialog dialog) {
                                            dialog.dismissDialog();
                                        }
                                    }, "1").showDialog();
                        } else {
                            ToastUtil.showToastWithoutContext("暂无风险备注");
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }

    }

    /**
     * Picks a weekday label from the resource array for index 0 to 6. Position 1 returns the same
     * index. Position 2 returns the next one, so 3 gives 4 and 6 wraps to 0. Any other position
     * returns the previous one, so 0 wraps to 6. Returns an empty string when there is no context.
     */
    public String getChineseWeek(int chineseAgreeWeek, int position) {
        if (getContext() == null || getContext().getResources() == null) {
            return "";
        }
        int chinesePosition = 0;
        String[] stringArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        chinesePosition = chineseAgreeWeek;
        if (position == 1) {
            return stringArray[chinesePosition];
        } else if (position == 2) {
            if (chinesePosition == 6) {
                chinesePosition = 0;
            } else {
                chinesePosition = chinesePosition + 1;
            }
            return stringArray[chinesePosition];
        } else {
            if (chinesePosition == 0) {
                chinesePosition = 6;
            } else {
                chinesePosition = chinesePosition - 1;
            }
            return stringArray[chinesePosition];
        }

    }

    @SuppressLint("SetTextI18n")
    public void updateDateTitle(Calendar calendar) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        if (calendar.isCurrentDay()) {
            dateTitleView.setText(R.string.Today);
        } else {
            Calendar todayCalendar = new Calendar();
            java.util.Calendar ca = java.util.Calendar.getInstance();
            todayCalendar.setDay(ca.get(java.util.Calendar.DAY_OF_MONTH)); // 获取当前日期
            // java.util.Calendar months start at 0, and the calendar view's start at 1, hence the
            // +1 before comparing.
            todayCalendar.setMonth(ca.get(java.util.Calendar.MONTH) + 1); // 获取当前月份
            todayCalendar.setYear(ca.get(java.util.Calendar.YEAR)); // 获取当前年份
            int diffDay = CalendarUtils.getDayDiff(calendar, todayCalendar);
            if (diffDay >= -1 && diffDay <= 1) {
                if (diffDay == -1) {
                    dateTitleView.setText(R.string.Yesterday);
                } else {
                    dateTitleView.setText(R.string.Tomorrow);
                }
            } else {
                dateTitleView.setText(getChineseWeek(calendar.getWeek(), 1) + " " + calendar.getMonth() + " / " + calendar.getDay());
            }
        }
        subtitleView.setText("");
        // With no month data only the empty layout and date row show. Otherwise the task layout
        // stays visible only if an entry dated on the selected day has items.
        if (monthData == null || CollectionUtils.isEmpty(monthData.data.list)) {
            taskLayout.setVisibility(View.GONE);
            taskNullLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            taskLayout.setVisibility(View.VISIBLE);
            taskNullLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            boolean closedOrder = false;
            for (OrderMonthDataTypeV2 orderMonthBean : monthData.data.list) {
                if (!CollectionUtils.isEmpty(orderMonthBean.list)) {
                    for (OrderMonthItem item : orderMonthBean.list) {
                        Date date = DateUtils2.parseDate(item.date, DateUtils2.dateFormat);
                        CalendarHelper.getDay(date);
                        // Compares the entry's date, not the item's, with the selected-day key.
                        // The break ends only the inner loop. Here the flag records a match, not a
                        // closed order.
                        if (TextUtils.equals(calendarView.getSelectedCalendar().getYear() + "-" + (calendarView.getSelectedCalendar().getMonth() < 10 ? "0" + calendarView.getSelectedCalendar().getMonth() : calendarView.getSelectedCalendar().getMonth()) + "-" + (day < 10 ? "0" + day : day), orderMonthBean.date)) {
                            closedOrder = true;
                            break;
                        }
                    }
                }
            }
            if (!closedOrder) {
                taskLayout.setVisibility(View.GONE);
                taskNullLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps 0 to 6 to short Chinese labels from Sunday to Saturday. Any other value gives an empty
     * string.
     */
    public String getWeekdayName(int day) {
        String value;
        switch (day) {
            case 0:
                value = "周日";
                break;
            case 1:
                value = "周一";
                break;
            case 2:
                value = "周二";
                break;
            case 3:
                value = "周三";
                break;
            case 4:
                value = "周四";
                break;
            case 5:
                value = "周五";
                break;
            case 6:
                value = "周六";
                break;
            default:
                value = "";
                break;
        }
        return value;

    }

    /**
     * Skips the work once the activity is gone, because it reads app resources and updates the
     * calendar view. Marks are collected in a map keyed by Calendar.toString() and applied in one
     * call.
     */
    public void updateSchemeDates() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        Map<String, Calendar> map = new HashMap<>();
        // 获取指定日期的月份和前后两个月的月份
        java.util.Calendar ca = java.util.Calendar.getInstance();
        // Day 1 is set first so that later month shifts cannot roll over from a long month into
        // the next one.
        ca.set(java.util.Calendar.DAY_OF_MONTH, 1);
        ca.set(java.util.Calendar.YEAR, NumberParser.parseInt(year));
        // The month text goes into the 0-based MONTH field. For month "3", the saved days
        // requested are for months 2, 3 and 4 of that year.
        ca.set(java.util.Calendar.MONTH, NumberParser.parseInt(month));
        int currentYear = ca.get(java.util.Calendar.YEAR);
        int currentMonth = ca.get(java.util.Calendar.MONTH) + 1; // 月份从0开始，所以需要加1

        ca.add(java.util.Calendar.MONTH, -2);
        int lastYear = ca.get(java.util.Calendar.YEAR);
        int lastMonth = ca.get(java.util.Calendar.MONTH) + 1; // 月份从0开始，所以需要加1

        ca.add(java.util.Calendar.MONTH, 1);
        int nextYear = ca.get(java.util.Calendar.YEAR);
        int nextMonth = ca.get(java.util.Calendar.MONTH) + 1; // 月份从0开始，所以需要加1
        Logger.log("calender", "last-" + lastMonth);
        Logger.log("calender", "last-" + nextMonth);
        Logger.log("calender", "last-" + currentMonth);
        List<String> userOrderDays = new ArrayList<>();
        // Saved days are looked up per "yyyy-MM" key and merged from all three months into one
        // list. Each lookup runs twice, once for the empty check and once to add.
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastYear < 10 ? "0" : "") + lastYear + "-" + (lastMonth < 10 ? "0" : "") + lastMonth))) {
            userOrderDays.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastYear < 10 ? "0" : "") + lastYear + "-" + (lastMonth < 10 ? "0" : "") + lastMonth));
        }
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (nextYear < 10 ? "0" : "") + nextYear + "-" + (nextMonth < 10 ? "0" : "") + nextMonth))) {
            userOrderDays.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (nextYear < 10 ? "0" : "") + nextYear + "-" + (nextMonth < 10 ? "0" : "") + nextMonth));
        }
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (currentYear < 10 ? "0" : "") + currentYear + "-" + (currentMonth < 10 ? "0" : "") + currentMonth))) {
            userOrderDays.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (currentYear < 10 ? "0" : "") + currentYear + "-" + (currentMonth < 10 ? "0" : "") + currentMonth));
        }
        // Each order item gets one mark. The item counts as the user's own if any of its day items
        // has is_owner "1".
        for (int j = 0; monthData != null && j < CollectionUtils.size(monthData.data.list); j++) {
            OrderMonthDataTypeV2 listBean = monthData.data.list.get(j);
            for (OrderMonthItem orderMonthBean : listBean.list) {
                Date date = DateUtils2.parseDate(orderMonthBean.date, DateUtils2.dateFormat);
                int mySelfOrder = 0;
                for (OrderMonthDayItem item : orderMonthBean.list) {
                    if ("1".equals(item.is_owner)) {
                        mySelfOrder = 1;
                        break;
                    }
                }
                // Year and month come from splitting the item date "yyyy-MM-dd". These locals hide
                // the String fields of the same name inside the loop.
                String[] s = orderMonthBean.date.split("-");
                int year = NumberParser.parseInt(s[0]);
                int month = NumberParser.parseInt(s[1]);
                Logger.log("calender", "--" + orderMonthBean.date + "--" + year + "--" + month + "--" + orderMonthBean.list.size());
                int color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF);
                // A color sent with the entry always wins, and Color.parseColor throws on text it
                // cannot read. Without one, "mine" mode gives own orders the second color and
                // leaves other orders, like normal mode, on the default color.
                if (TextUtils.isEmpty(listBean.color)) {
                    if (isOwner) {
                        color = mySelfOrder == 1 ? ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a1BBB99) : color;
                    } else {
                        color = ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF);
                    }
                } else {
                    color = Color.parseColor(listBean.color);
                }
                int day = CalendarHelper.getDay(date);

                Calendar calendar = buildCalendar(year, month, day, color, "0", "1");
                map.put(calendar.toString(), calendar);
            }
        }

        // Saved days are keyed like Calendar.toString(), i.e. the date without dashes
        for (int j = 0; j < userOrderDays.size(); j++) {
            Date date = DateUtils2.parseDate(userOrderDays.get(j), DateUtils2.dateFormat);
            // A saved day with no order mark gets a new mark with color 0 and scheme "1","0". The
            // month from CalendarHelper.getMonth gets +1 to match the calendar view's numbering.
            if (map.get(userOrderDays.get(j).replaceAll("-", "")) == null) {
                int day = CalendarHelper.getDay(date);
                Calendar calendar = buildCalendar(CalendarHelper.getYear(date), CalendarHelper.getMonth(date) + 1, day, 0, "1", "0");
                map.put(calendar.toString(), calendar);
                Logger.log("calender", "-put-" + userOrderDays.get(j));
            } else {
                // A day that is both saved and ordered keeps the order color and gets scheme
                // "1","1".
                map.get(userOrderDays.get(j).replaceAll("-", "")).setScheme(CalendarHelper.buildScheme("1", "1"));
                Logger.log("calender", "-get-" + userOrderDays.get(j));
            }
        }

        // Replaces the calendar's marks with this map, so dates not in it lose their marks.
        calendarView.setSchemeDate(map);
    }

    private void updateCheckIconState() {
        // Shows the selected icon while the "mine" filter is on.
        if (isOwner) {
            checkIcon.setImageResource(R.drawable.calendar_me_s);
        } else {
            checkIcon.setImageResource(R.drawable.calendar_me);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showDayItems(OrderMonthItem monthBean) {
        items.clear();
        if (monthBean != null) {
            List<OrderMonthDayItem> showItems = new ArrayList<>();
            for (OrderMonthDayItem dayItem : monthBean.list) {
                if (isOwner) {
                    if ("1".equals(dayItem.is_owner)) {
                        dayItem.date = monthBean.date;
                        showItems.add(dayItem);
                    }
                } else {
                    dayItem.date = monthBean.date;
                    showItems.add(dayItem);
                }
            }
            // INVISIBLE keeps the subtitle's space in the layout when there is no description.
            if (TextUtils.isEmpty(monthBean.desc)) {
                subtitleView.setVisibility(View.INVISIBLE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(monthBean.desc);
            }

            items.clear();
            items.addAll(showItems);
            adapter.notifyDataSetChanged();
            // When nothing passes the filter, the empty layout replaces the task layout.
            if (CollectionUtils.isEmpty(showItems)) {
                taskLayout.setVisibility(View.GONE);
                taskNullLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void requestRiskData(String id) {
        // The transparent dialog stays up until the risk response dismisses it.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", id);
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.scheduleOrderRiskUrl)
                .setTag(RISK_REQUEST_TAG)
                .setResponseClass(RiskBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null && "2".equals(event.type)) {
            userUuid = event.uuid;
            planNameView.setText(event.name);
            requestMonthData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log("HomeCalendarFragmentV2", "onHiddenChanged:" + hidden + "|" + monthData);
        // The first time the fragment becomes visible with data loaded, the day list is rebuilt.
        // If no data has arrived yet, firstShow stays true and a later show can still trigger it.
        if (!hidden && monthData != null && firstShow) {
            firstShow = false;
            if (calendarView.getSelectedCalendar() != null) {
                // The Handler is bound to the calling thread's looper, and the rebuild runs 100 ms
                // later instead of inside this callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDayOrders();
                    }
                }, 100L);
            }
        }
    }
}
