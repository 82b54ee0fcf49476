/*
 * Shows one car's route plan items for the day picked on the calendar this fragment inherits.
 * loadData, pull-to-refresh and every ChangeEvent all end in loadRoutePlan, which drops the cached
 * month and requests the whole curYear/curMonth month for the car. onRequestResult caches that
 * month, flags each item from its start and end times against the current clock, and re-filters
 * when the selected day is in the loaded month. onDateSelected picks the cached items matching one
 * exact day and showRoutePlan rebuilds the list from them, or shows the empty page.
 */
package app.bookingui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.RoutePlanBean;
import com.peltebex.halozhuge.execute.bean.RoutePlanData;
import com.peltebex.halozhuge.execute.bean.RoutePlanItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import event.ChangeEvent;
import app.adapter2.RoutePlanAdapter;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 路线规划
 */

public class CarScheduleRoutePlanFragment extends BaseCalendarFragment {

    /**
     * Bundle key written by newInstance and read back in onAttach, so both sides must see the same
     * value.
     */
    public static String CAR_DATA = "car_data";
    public static final String REQUEST_DATA = "request_data";
    /**
     * Stays null when the fragment has no arguments, in which case the request is sent without
     * car_id.
     */
    public CarScheduleItem carItem;
    /**
     * Holds the month from the last successful response and is null while a request is pending, so
     * onDateSelected shows the empty page until the new month arrives.
     */
    public RoutePlanData routePlanData;

    public static Fragment newInstance(CarScheduleItem item) {
        Fragment fragment = new CarScheduleRoutePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CAR_DATA, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadRoutePlan() {
        // Cleared first so that a date picked while the request is in flight is not filtered
        // against the previous month's data.
        routePlanData = null;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        if (carItem != null) {
            entity.add("car_id", carItem.id);
        }

        // Day is forced to 1 so setting the month cannot overflow: on the 31st, moving to a 30-day
        // month would otherwise roll into the next month; curMonth is 1-based, so curMonth 2
        // becomes Calendar index 1 and formats as the year followed by -02.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, curYear);
        calendar.set(Calendar.MONTH, curMonth - 1);
        entity.add("month", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime()));
        // The tag REQUEST_DATA is the key onRequestResult switches on to recognise this reply.
        HttpRequest.Builder builder = new HttpRequest.Builder().listener(this)
                .method(2001)
                .url(AppConfig.marketTravelOrderTripUrl)
                .tag(REQUEST_DATA)
                .beanClass(RoutePlanBean.class)
                .params(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }


    /**
     * Rows are cleared before the empty check, so a day with no items also discards the rows of
     * the previously shown day; a null list, as onDateSelected passes before data arrives, takes
     * the empty branch.
     */
    private void showRoutePlan(List<RoutePlanItem> items) {
        clearItems();
        if (CollectionUtils.isEmpty(items)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }

        showContent();
        addItems(items);
        // The end marker is appended after the day's items and is drawn by the ListEndAdapter
        // registered in setupAdapter.
        addItem(new ListEndItem());
        autoRefresh();
        notifyDataChanged();


    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, code, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA:
                // Runs before the result check so the loading page from loadData is dismissed on
                // both success and failure.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    RoutePlanBean data = (RoutePlanBean) baseHaloBean;
                    routePlanData = data.data;
                    // is_runing is set when now is before end_time and can_click when start_time
                    // is at or before now; for an item from 09:00 to 11:00, at 10:00 both are set,
                    // at 12:00 only can_click. A ParseException on end_time skips the start_time
                    // check for that item as well.
                    for (RoutePlanItem item : routePlanData.list) {
                        try {
                            if (System.currentTimeMillis() < DateUtils2.dateTimeSecondsFormat.parse(item.end_time).getTime()) {
                                item.is_runing = true;
                            }
                            if (DateUtils2.dateTimeSecondsFormat.parse(item.start_time).getTime() <= System.currentTimeMillis()) {
                                item.can_click = true;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only re-filters when the selected month is the loaded month; otherwise the
                    // visible list is left unchanged.
                    if (selectedYear == curYear && selectedMonth == curMonth) {
                        onDateSelected(selectedYear, selectedMonth, selectedDay);
                    }
                    Logger.log("year-" + selectedYear + "month-" + selectedMonth + "day-" + selectedDay);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadRoutePlan();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(RoutePlanItem.class, new RoutePlanAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoadingPage();
        loadRoutePlan();
    }

    /**
     * Left empty because load-more is disabled in initView and the whole month comes in one
     * response.
     */
    @Override
    public void loadMoreData() {

    }

    /**
     * month is 1-based while Calendar.MONTH is 0-based, hence the minus one: year, month 3, day 5
     * match only items whose date parses to day 5 of March of that year.
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        if (routePlanData == null) {
            showRoutePlan(null);
        } else {
            List<RoutePlanItem> result = new ArrayList<>();
            for (RoutePlanItem item : routePlanData.list) {
                Date date = DateUtils2.parseDate(item.date, DateUtils2.dateFormat);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (calendar.get(Calendar.YEAR) == year &&
                        calendar.get(Calendar.MONTH) == month - 1 &&
                        calendar.get(Calendar.DAY_OF_MONTH) == day) {
                    result.add(item);
                }
            }
            showRoutePlan(result);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Required for onChangeEvent to receive ChangeEvent posts.
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * onAttach runs before the view is created, so carItem is set before loadData builds the
     * request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() == null) {
            return;
        }
        carItem = (CarScheduleItem) getArguments().getSerializable(CAR_DATA);
    }

    /**
     * Any ChangeEvent reloads the whole month, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        //刷新页面
        onRefresh();
    }
}
