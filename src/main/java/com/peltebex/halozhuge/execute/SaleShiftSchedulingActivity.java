/*
 * Shows a monthly calendar of sales shift rosters and lists the roster entries for the selected
 * day. bindViews wires the views, the list adapters and the calendar listeners, and seeds year and
 * month from the calendar's current date. requestShiftData fetches the roster for that year and
 * month, and onRequestSuccess stores the result in schedulingBean and calls refreshCalendar.
 * refreshCalendar first marks the calendar days through updateSchemeDates and then fills the list
 * through showDayInfo. Month changes, day clicks, week changes and any non-null NameBean event all
 * lead back to requestShiftData or refreshCalendar.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calendar.CalendarUtils;

import app.adapter2.ShiftSchedulingAdapter;
import app.bean.NameBean;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.ShiftSchedulingBean;
import com.peltebex.halozhuge.execute.bean.ShiftSchedulingDayItem;
import com.peltebex.halozhuge.execute.bean.ShiftSchedulingItem;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;
import com.peltebex.halozhuge.timepage.bean.OrderMonthItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import log.Logger;

import library.util.Callback;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import order.summary.MonthOrderMoreAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import number.NumberParser;

import multitype.MultiTypeAdapterBuilder;

/**
 * 销售排班
 */
public class SaleShiftSchedulingActivity extends HaloBaseHttpAppActivity {

    /**
     * Request tag; onRequestSuccess matches on it to tell the roster response apart.
     */
    private final String REQUEST_MONTH_DATA = "REQUEST_MONTH_DATA";

    /**
     * Request year as a string; it is seeded from the calendar's current year and replaced on
     * every month change.
     */
    String year;
    /**
     * Request month as a one-based string without zero padding, for example "5"; updateSchemeDates
     * parses it back to an int.
     */
    String month;
    /**
     * Day string, set from the current day and again when the week changes.
     */
    String day;


    TextView yearText;
    CalendarView calendarView;
    RecyclerView recyclerView;
    LinearLayout taskLayout;
    LinearLayout taskNullLayout;

    TextView dayLabel;
    TextView weekLabel;
    LinearLayout dateLayout;
    TextView createButton;
    String extraText;
    String extraValue;

    /**
     * Single adapter for the day list; it shows ShiftSchedulingDayItem rows and String rows.
     */
    private MultiTypeAdapter adapter;
    /**
     * Backing list for adapter; showDayInfo and the String-row callback both clear and refill it.
     */
    private Items items;

    ShiftSchedulingAdapter dayAdapter;
    private ShiftSchedulingBean schedulingBean;

    /**
     * Alternative row sets that the String-row callback swaps into items, all when the tapped
     * value is "1" and the other set otherwise.
     */
    List<OrderMonthItem> allOrderItems = new ArrayList<OrderMonthItem>();
    List<OrderMonthItem> otherOrderItems = new ArrayList<OrderMonthItem>();

    /**
     * Opens this screen through the login-checked navigator, so an entry point does not need its
     * own login check.
     */
    public static void launch(Context mContext) {
        ActivityNavigator.startLoginCheckedActivity(mContext, new Intent(mContext, SaleShiftSchedulingActivity.class), true);
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_shift_scheduling);
    }

    /**
     * The first roster fetch starts here; later fetches come from the listeners and the event
     * handler.
     */
    @Override
    public void loadData() {
        super.loadData();
        requestShiftData();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        yearText = findViewById(R.id.tv_year);
        calendarView = findViewById(R.id.custom_month);
        recyclerView = findViewById(R.id.rv_main);
        taskLayout = findViewById(R.id.ll_task);
        taskNullLayout = findViewById(R.id.ll_task_null);

        dayLabel = findViewById(R.id.tv_date_1);
        weekLabel = findViewById(R.id.tv_date_2);
        dateLayout = findViewById(R.id.ll_date);
        createButton = findViewById(R.id.tv_shift_scheduling);
        setCenterTitle("销售排班");


        // Tapping a roster row opens the create screen with that item and a null date, so the item
        // is edited rather than a new one being made for a day.
        dayAdapter = new ShiftSchedulingAdapter().setListener(new Callback<ShiftSchedulingDayItem>() {
            @Override
            public void onResult(ShiftSchedulingDayItem data) {
                CreateShiftSchedulingActivity.start(getActivity(), data, null);
            }
        });

        adapter = new MultiTypeAdapter();
        items = new Items();
        // Registers dayAdapter for roster rows and attaches the adapter and layout manager to the
        // RecyclerView.
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLLinearLayoutManager(getActivity()))
                .register(ShiftSchedulingDayItem.class, dayAdapter)
                .attach();
        // String rows act as a toggle. A tapped value of "1" shows allOrderItems and any other
        // value shows otherOrderItems. A "1" string is then appended so the toggle row stays last
        // in the list.
        adapter.register(String.class, new MonthOrderMoreAdapter().setListener(new Callback<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(String data) {
                Logger.log("result", " ---" + data);
                items.clear();
                if ("1".equals(data)) {
                    items.addAll(allOrderItems);
                } else {
                    items.addAll(otherOrderItems);
                }
                items.add("1");
                adapter.notifyDataSetChanged();
            }
        }));
        adapter.notifyDataSetChanged();


        // The header uses the unpadded month, so the fifth month shows as "<year>.5".
        yearText.setText(String.valueOf(this.calendarView.getCurYear() + "." + this.calendarView.getCurMonth()));
        year = this.calendarView.getCurYear() + "";
        month = this.calendarView.getCurMonth() + "";
        day = this.calendarView.getCurDay() + "";

        // Paging to another month updates the shared year and month strings before
        // requestShiftData reads them for the request.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                SaleShiftSchedulingActivity.this.year = "" + year;
                SaleShiftSchedulingActivity.this.month = "" + month;
                yearText.setText(String.valueOf(SaleShiftSchedulingActivity.this.year + "." + SaleShiftSchedulingActivity.this.month));
                requestShiftData();
            }
        });

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                selectedWeek = calendar.getWeek();
                // Only a user click redraws the day details. Any other selection hides both the
                // list and the empty view until a refresh happens.
                if (isClick) {
                    refreshCalendar();
                } else {
                    taskLayout.setVisibility(View.GONE);
                    taskNullLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }
        });

        calendarView.setOnWeekChangeListener(new CalendarView.OnWeekChangeListener() {
            @Override
            public void onWeekChange(List<Calendar> list) {
                Logger.log("week", "--" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    Logger.log("week", "--" + list.get(i).getDay());
                    if (list.get(i).getWeek() == selectedWeek) {
                        day = list.get(i).getDay() + "";
                        refreshCalendar();
                    }
                }
            }
        });

        // Debounced so that a fast double tap does not open two create screens. The screen opens
        // with no item and the selected date in yyyy-MM-dd form.
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CreateShiftSchedulingActivity.start(getActivity(), null, getSelectedDate());
            }
        });

    }

    /**
     * Runs on the main thread because requestShiftData touches the views. Any non-null NameBean
     * reloads the month shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NameBean data) {
        if (data != null) {
            requestShiftData();
        }
    }


    /**
     * Weekday of the selected day as returned by the calendar library's getWeek; refreshCalendar
     * and onCalendarSelect keep it current.
     */
    private int selectedWeek; // 当前选中日期的星期

    /**
     * Maps the weekday index i to an entry of the string array according to the mode in week. Mode
     * 1 uses i as it is. Mode 2 moves one place forward and wraps 6 to 0. Every other mode moves
     * one place back and wraps 0 to 6, so i=3 gives index 2. The array needs at least seven
     * entries. This screen only calls it with mode 1.
     */
    public String getChineseWeekName(int i, int week) {
        String weekStr;
        Resources resources = getContext().getResources();
        String[] chinese_week = resources.getStringArray(R.array.chinese_week_string_array);
        switch (week) {
            case 1:
                weekStr = chinese_week[i];
                break;
            case 2:
                if (i == 6) {
                    weekStr = chinese_week[0];
                } else {
                    weekStr = chinese_week[i + 1];
                }
                break;
            default:
                i = i == 0 ? 6 : i - 1;
                weekStr = chinese_week[i];
                break;
        }
        return weekStr;
    }


    /**
     * 拉取当月排班数据
     */
    private void requestShiftData() {
        // A full loading view is used only before the first successful load; later reloads use a
        // transparent dialog so the calendar stays visible.
        if (schedulingBean == null) {
            showLoading();
        } else {
            showTransparentDialog();
        }

        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        // Year and month are only sent once calendarView is bound, because before that they have
        // not been seeded.
        if (this.calendarView != null) {
            params.add("year", this.year + "");
            params.add("month", this.month + "");
        }

        // The response is parsed into ShiftSchedulingBean and sent back to onRequestSuccess with
        // the REQUEST_MONTH_DATA tag, because this activity is the callback.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketUserRosterUrl)
                .setTag(REQUEST_MONTH_DATA)
                .setBeanClass(ShiftSchedulingBean.class)
                .setParams(params));
    }


    @Override
    public void onRequestSuccess(String requestTag, int status, String message, BaseHaloBean bean) {
        super.onRequestSuccess(requestTag, status, message, bean);
        switch (requestTag) {
            case REQUEST_MONTH_DATA:
                showContent();
                dismissTransparentDialog();
                // An iRet of "1" means success. On failure the empty layout and the server's info
                // message are shown, and the earlier schedulingBean stays in place.
                if ("1".equals(bean.iRet)) {
                    schedulingBean = (ShiftSchedulingBean) bean;
                    if (schedulingBean.data != null) {
                        // An empty is_edit leaves the adapter mode and the create button as they
                        // were. An is_edit of "1" shows the button and any other value hides it.
                        if (!TextUtils.isEmpty(schedulingBean.data.is_edit)) {
                            dayAdapter.setSelectMode(schedulingBean.data.is_edit);
                            if ("1".equals(schedulingBean.data.is_edit)) {
                                ///编辑模式
                                createButton.setVisibility(View.VISIBLE);
                            } else {
                                createButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Runs even when data is null; showDayInfo then shows the empty view.
                    refreshCalendar();
                } else {
                    showEmptyLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void showDayInfo(Calendar calendar) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();


        if (calendar.isCurrentDay()) {
            dayLabel.setText(R.string.Today);
        } else {
            Calendar today = new Calendar();
            java.util.Calendar now = java.util.Calendar.getInstance();
            today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
            today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
            today.setYear(now.get(java.util.Calendar.YEAR));

            int diff = CalendarUtils.getDayDiff(calendar, today);
            if (-1 <= diff && diff <= 1) {
                if (diff == -1) {
                    dayLabel.setText(R.string.Yesterday);
                } else {
                    dayLabel.setText(R.string.Tomorrow);
                }
            } else {
                dayLabel.setText(getChineseWeekName(calendar.getWeek(), 1) + " " + calendar.getMonth() + " / " + calendar.getDay());
            }
        }


        // With no roster at all, only the empty view shows and items is left unchanged.
        if (schedulingBean == null || schedulingBean.data == null || CollectionUtils.isEmpty(schedulingBean.data.list)) {
            taskLayout.setVisibility(View.GONE);
            taskNullLayout.setVisibility(View.VISIBLE);
        } else {
            taskLayout.setVisibility(View.VISIBLE);
            taskNullLayout.setVisibility(View.GONE);
            items.clear();
            for (int i = 0; i < schedulingBean.data.list.size(); i++) {
                ShiftSchedulingItem itemBean = schedulingBean.data.list.get(i);
                // Entries are matched by their date string against getSelectedDate(), so item.date
                // has to use the same zero-padded yyyy-MM-dd form, and an entry with a null date
                // throws here.
                if (itemBean.date.equals(getSelectedDate())) {
                    items.addAll(itemBean.list);
                }
            }
            adapter.notifyDataSetChanged();
            // If no entry matched the selected day, the empty view replaces the list even though
            // the roster is not empty.
            if (CollectionUtils.isEmpty(items)) {
                taskLayout.setVisibility(View.GONE);
                taskNullLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds yyyy-MM-dd from the calendar's selected day with zero padding; month 3 and day 7 give
     * "<year>-03-07".
     */
    private String getSelectedDate() {
        int year = this.calendarView.getSelectedCalendar().getYear();
        int month = this.calendarView.getSelectedCalendar().getMonth();
        int day = this.calendarView.getSelectedCalendar().getDay();

        return year + "-" + ((month < 10) ? "0" + month : month) + "-" + ((day < 10) ? "0" + day : day);
    }


    /**
     * Builds the calendar markers for three months from roster entries and from CalendarHelper
     * month dates, then hands them to calendarView. The activity check stops work after the screen
     * is destroyed.
     */
    public void updateSchemeDates() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        Map<String, Calendar> calendarMap = new HashMap<>();
        java.util.Calendar instance = java.util.Calendar.getInstance();
        // The one-based month string is written into the zero-based MONTH field. For this.month=5,
        // "month" becomes 6, lastmonth 4 and nextmonth 5, so the months collected are 4, 5 and 6,
        // which are the shown month and its two neighbours.
        instance.set(java.util.Calendar.YEAR, NumberParser.parseInt(this.year));
        instance.set(java.util.Calendar.MONTH, NumberParser.parseInt(this.month));


        int year = instance.get(java.util.Calendar.YEAR);
        int month = instance.get(java.util.Calendar.MONTH) + 1;
        instance.add(java.util.Calendar.MONTH, -2);
        int lastyear = instance.get(java.util.Calendar.YEAR);
        int lastmonth = instance.get(java.util.Calendar.MONTH) + 1;

        instance.add(java.util.Calendar.MONTH, +1);
        int nextYear = instance.get(java.util.Calendar.YEAR);
        int nextmonth = instance.get(java.util.Calendar.MONTH) + 1;


        Logger.log("calender", "last-" + lastmonth);
        Logger.log("calender", "last-" + nextmonth);
        Logger.log("calender", "last-" + month);


        List<String> allList = new ArrayList<>();

        // Each month is passed as a "yyyy-MM" key, and the dates returned for it are added to
        // allList.
        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastyear < 10 ? "0" : "") + lastyear + "-" + (lastmonth < 10 ? "0" : "") + lastmonth))) {
            allList.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (lastyear < 10 ? "0" : "") + lastyear + "-" + (lastmonth < 10 ? "0" : "") + lastmonth));
        }

        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (nextYear < 10 ? "0" : "") + nextYear + "-" + (nextmonth < 10 ? "0" : "") + nextmonth))) {
            allList.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (nextYear < 10 ? "0" : "") + nextYear + "-" + (nextmonth < 10 ? "0" : "") + nextmonth));
        }

        if (!CollectionUtils.isEmpty(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (year < 10 ? "0" : "") + year + "-" + (month < 10 ? "0" : "") + month))) {
            allList.addAll(CalendarHelper.getMonthDates(PelteBexApplication.getApplicationInstance(), (year < 10 ? "0" : "") + year + "-" + (month < 10 ? "0" : "") + month));
        }

        // Each roster entry becomes a marker in its own color, or the default resource color when
        // color is empty, with the scheme ("0","1"). Year and month come from splitting the date
        // on "-" and the day from the parsed date.
        if (schedulingBean != null && schedulingBean.data != null) {
            for (int i = 0; i < CollectionUtils.size(schedulingBean.data.list); i++) {
                ShiftSchedulingItem item = schedulingBean.data.list.get(i);
                Date date = DateUtils2.parseDate(item.date, DateUtils2.dateFormat);
                String[] split = item.date.split("-");
                int itemYear = NumberParser.parseInt(split[0]);
                int itemMonth = NumberParser.parseInt(split[1]);
                int color = TextUtils.isEmpty(item.color) ? ContextCompat.getColor(PelteBexApplication.getApplicationInstance(), R.color.a0C8EFF) : Color.parseColor(item.color);
                Calendar calendar = createSchemeCalendar(itemYear, itemMonth, CalendarHelper.getDay(date), color, "0", "1");
                calendarMap.put(calendar.toString(), calendar);
            }
        }


        // Each collected date is looked up with its dashes removed so it can match keys made from
        // Calendar.toString(). A date with no roster entry gets color 0 and the scheme ("1","0").
        // A date that also has a roster entry keeps its color and gets the scheme ("1","1").
        for (String ymd : allList) {
            Date date = DateUtils2.parseDate(ymd, DateUtils2.dateFormat);
            if (calendarMap.get(ymd.replaceAll("-", "")) == null) {
                Calendar calendar = createSchemeCalendar(CalendarHelper.getYear(date), CalendarHelper.getMonth(date) + 1, CalendarHelper.getDay(date), 0, "1", "0");
                calendarMap.put(calendar.toString(), calendar);
                Logger.log("calender", "-put-" + ymd);
            } else {
                calendarMap.get(ymd.replaceAll("-", "")).setScheme(CalendarHelper.buildScheme("1", "1"));
                Logger.log("calender", "-get-" + ymd);
            }
        }


        // Replaces the calendar's markers with the map that has just been built.
        calendarView.setSchemeDate(calendarMap);
    }


    /**
     * Builds a marker day with the given color and a scheme string made by
     * CalendarHelper.buildScheme from the two flags.
     */
    public final Calendar createSchemeCalendar(int year, int month, int day, int schemeColor, String order_type, String order_count) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(schemeColor);
        calendar.setScheme(CalendarHelper.buildScheme(order_type, order_count));
        return calendar;
    }


    @SuppressLint("NotifyDataSetChanged")
    private void refreshCalendar() {
        updateSchemeDates();
        this.selectedWeek = this.calendarView.getSelectedCalendar().getWeek();
        showDayInfo(this.calendarView.getSelectedCalendar());
    }
}
