/*
 * Shows one month of a hall's schedule as a seven-column grid of day cells for a single time
 * period, with a horizontal tab strip to switch periods. loadData first tries the JSON passed as
 * "data" and calls requestSchedule only when that gives no time periods. Both paths end in
 * bindSchedule and then refreshTabs, which rebuilds the grid from scheduleBean for the period
 * matching tabId. Tapping a tab changes tabId and calls refreshTabs again without a request.
 * Confirming a marked day calls markDate, and a successful mark response triggers requestSchedule,
 * so the grid reloads from the server.
 */
package app.bookingui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.page.BaseListFragment;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.HotelScheduleDateBean;
import com.peltebex.halozhuge.execute.bean.HotelScheduleDateDetailItem;
import com.peltebex.halozhuge.execute.bean.HotelScheduleTimePeriodItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.helper.CalendarHelper;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.HotelScheduleDateAdapter;
import app.adapter2.HotelScheduleTimePeriodAdapter;
import app.bean.HeaderPriceEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import listend.ListEndAdapter;
import me.drakeet.multitype.Items;
import bus.EventBusHelper;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelScheduleFragment extends BaseListFragment {

    /**
     * Split at "-" in bindSchedule, where the second part is shown as the month label. It is also
     * prefixed to day numbers to build keys in refreshTabs.
     */
    public String month;
    public String hallId;
    /**
     * Matched against period ids by equality or by substring, so one tabId can select more than
     * one period.
     */
    public String tabId;
    public TextView dateText, packageNameText;
    public RecyclerView tabRecycler;
    public MultiTypeAdapter tabAdapter;
    public Items tabItems;
    /**
     * Set by refreshTabs to the selected period's id and sent by markDate, so marking relies on
     * refreshTabs having run.
     */
    public String timePeriodId;
    public String packageId;
    public int index;
    /**
     * Comes either from parsing dataArg or from the DATE_REQUEST response. refreshTabs and
     * markDate read it without a null check.
     */
    public HotelScheduleDateBean scheduleBean;
    /**
     * "1" selects the foreign-hall enquiry URL in requestSchedule; any other value, including
     * null, selects the plain hall URL.
     */
    public String isForeign;
    public String dataArg;

    public static final String DATE_MARK_REQUEST_TAG = "REQUEST_DATE_DATA_MARK";
    public static final String DATE_REQUEST_TAG = "REQUEST_DATE_DATA";

    @Override
    public void loadMoreData() {

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        if (getArguments() != null) {
            month = getArguments().getString("date");
            hallId = getArguments().getString("hall_id");
            tabId = getArguments().getString("tab_id");
            packageId = getArguments().getString("package_id");
            index = getArguments().getInt("index");
            isForeign = getArguments().getString("is_foreign");
            dataArg = getArguments().getString("data");
        }

        // Refresh and load-more are both off, so reloads come only from marking a date or from an
        // explicit onRefresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        dateText = getView().findViewById(com.peltebex.halozhuge.R.id.tv_date);
        packageNameText = getView().findViewById(com.peltebex.halozhuge.R.id.tv_time_filter);
        tabRecycler = getView().findViewById(com.peltebex.halozhuge.R.id.rv_tab);
        tabAdapter = new MultiTypeAdapter();
        tabItems = new Items();
        // A tab tap only swaps tabId and redraws from the already loaded scheduleBean; no request
        // is sent.
        tabAdapter.register(HotelScheduleTimePeriodItem.class, new HotelScheduleTimePeriodAdapter(new Callback<HotelScheduleTimePeriodItem>() {
            @Override
            public void onResult(HotelScheduleTimePeriodItem item) {
                tabId = item.id;
                refreshTabs();
            }
        }));
        tabAdapter.setItems(tabItems);
        tabRecycler.setLayoutManager(new HLLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The passed JSON is used only if it parses to a bean with at least one time period;
        // otherwise the schedule is fetched.
        scheduleBean = JsonUtils.fromJson(dataArg, HotelScheduleDateBean.class);
        if (scheduleBean == null || scheduleBean.data == null || CollectionUtils.isEmpty(scheduleBean.data.time_period)) {
            requestSchedule();
        } else {
            bindSchedule();
        }
    }

    @Override
    public void onRequestResult(String tag, int flag, String rs, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, flag, rs, baseHaloBean);
        switch (tag) {
            // A successful mark is followed by a fresh schedule request, and the transparent
            // dialog stays open until the DATE_REQUEST response dismisses it. A failed mark
            // dismisses it at once.
            case DATE_MARK_REQUEST_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    requestSchedule();
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case DATE_REQUEST_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    scheduleBean = (HotelScheduleDateBean) baseHaloBean;
                    // Assigning the response replaces any schedule parsed from the arguments, so
                    // later tab switches use server data.
                    bindSchedule();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestSchedule();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // A tap does nothing when the price contains the fixed marker string, or when the schedule
        // is missing or its status is not "1". Otherwise a confirmation dialog is built from the
        // month label and item.day, and its wording depends on whether the schedule name is empty.
        // Confirming sends markDate with the cell's full date.
        adapter.register(HotelScheduleDateDetailItem.class, new HotelScheduleDateAdapter(new Callback<HotelScheduleDateDetailItem>() {
            @Override
            public void onResult(HotelScheduleDateDetailItem item) {
                if (item.price.contains("\u7981\u552e")) {
                    return;
                }
                if (item.schedule != null && "1".equals(item.schedule.status)) {
                    String message = "";
                    if (!TextUtils.isEmpty(item.schedule.name)) {
                        message = "\u786e\u5b9a\u53d6\u6d88\u6807\u8bb0 " + dateText.getText() + item.day + "\u65e5 \u6863\u671f\u5417\uff1f";
                    } else {
                        message = "\u786e\u5b9a\u6807\u8bb0 " + dateText.getText() + item.day + "\u65e5 \u6863\u671f\u5417\uff1f";
                    }
                    MaterialDialog confirmDialog = new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
                    confirmDialog.message(null, message, null).
                            positiveButton(null, "\u786e\u5b9a", (dialog) -> {
                                markDate(item.date);
                                return null;
                            }).
                            negativeButton(null, "\u53d6\u6d88", (dialog) -> {
                                dialog.dismiss();
                                return null;
                            }).
                            show();
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Seven columns make each grid row one week of day cells, which the last-row line hiding
        // in refreshTabs relies on.
        return new HLGridLayoutManager(getContext(), 7);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_hotel_schedule_detail;
    }

    public static Fragment newInstance(String hallId, String month, int index, String tabId, String packageId, String isForeign, String data) {
        Fragment fragment = new HotelScheduleFragment();

        Bundle bundle = new Bundle();
        bundle.putString("hall_id", hallId);
        bundle.putString("tab_id", tabId);
        bundle.putString("date", month);
        bundle.putInt("index", index);
        bundle.putString("package_id", packageId);
        bundle.putString("is_foreign", isForeign);
        bundle.putString("data", data);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void requestSchedule() {
        // hallId goes into the URL path. packageId is sent twice, once under each package
        // parameter name, so the same request works for both URLs.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(hallId).add("month", month).add("package_id", packageId)
                .add("foreign_package_id", packageId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestCode(2001).setUrl("1".equals(isForeign) ? AppConfig.marketTravelOrderEnquiryForeignHallUrl : AppConfig.marketTravelOrderEnquiryHallUrl)
                .setTag(DATE_REQUEST_TAG)
                .setResponseClass(HotelScheduleDateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @SuppressLint("SetTextI18n")
    private void bindSchedule() {
        // The empty check repeats the one in loadData because a server response can also lack time
        // periods.
        showLoadingState();
        if (scheduleBean == null || scheduleBean.data == null || CollectionUtils.isEmpty(scheduleBean.data.time_period)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        // month must contain at least one "-", since index 1 is read without checking the array
        // length.
        String[] dates = month.split("-");
        dateText.setText(dates[1] + "\u6708");
        packageNameText.setText(scheduleBean.data.package_name);
        refreshTabs();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshTabs() {
        // Skips the rebuild after the activity is gone, because the calendar lookup below needs
        // getActivity().
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // The grid is cleared first so each tab switch or reload shows only the newly selected
        // period's days.
        clearItems();
        // Days whose is_order is "0" in any time period
        Map<String, String> mark = new HashMap<>();
        // bindSchedule guarantees at least one period. If tabId matches none, the first is shown
        // and timePeriodId is set to its id. If several match, the last one wins.
        HotelScheduleTimePeriodItem selectItem = scheduleBean.data.time_period.get(0);
        timePeriodId = selectItem.id;
        for (int i = 0; i < scheduleBean.data.time_period.size(); i++) {
            // Example: with period ids "1" then "12" and a tabId of "12", both periods match,
            // because "12" contains "1". Both get is_select "1", and selectItem ends on "12",
            // because later matches overwrite earlier ones.
            if (tabId.equals(scheduleBean.data.time_period.get(i).id) ||
                    tabId.contains(scheduleBean.data.time_period.get(i).id)) {
                selectItem = scheduleBean.data.time_period.get(i);
                scheduleBean.data.time_period.get(i).is_select = "1";
                timePeriodId = selectItem.id;
            } else {
                scheduleBean.data.time_period.get(i).is_select = "0";
            }
            // Keys are month + day, so the same day in different periods maps to a single entry.
            for (int j = 0; j < scheduleBean.data.time_period.get(i).list.size(); j++) {
                if ("0".equals(scheduleBean.data.time_period.get(i).list.get(j).is_order)) {
                    mark.put(month + scheduleBean.data.time_period.get(i).list.get(j).day, "0");
                }
            }
        }
        // Reports the selected period's header price and colour along with month to whoever
        // listens on the event bus.
        EventBusHelper.getDefault().post(new HeaderPriceEvent(selectItem.header_price, month, selectItem.header_color));

        // The tab strip appears only when the first period has a title, and it then lists every
        // period with its updated is_select flags.
        if (!CollectionUtils.isEmpty(scheduleBean.data.time_period) && !TextUtils.isEmpty(scheduleBean.data.time_period.get(0).title)) {
            tabRecycler.setVisibility(View.VISIBLE);
            tabItems.clear();
            tabItems.addAll(scheduleBean.data.time_period);
            tabAdapter.notifyDataSetChanged();
        } else {
            tabRecycler.setVisibility(View.GONE);
        }

        Logger.log("-date-" + month);
        // Cells whose date is in the list returned for this month get is_ji "1", and the rest get
        // "0". When that list is empty, this loop, including the discount marker, is skipped and
        // the flags keep their earlier values.
        List<String> jiris_month = CalendarHelper.getMonthDates(getActivity(), month);
        if (!CollectionUtils.isEmpty(jiris_month)) {
            Logger.log("-jiris_month-" + jiris_month);
            for (int i = 0; i < selectItem.list.size(); i++) {
                if ("1".equals(selectItem.has_discount)) {
                    if (CollectionUtils.isEmpty(selectItem.list.get(i).bottom_words)) {
                        selectItem.list.get(i).bottom_words = new ArrayList<>();
                    }
                    // The contains check keeps the fixed discount word from being prepended twice
                    // when refreshTabs runs again on the same items.
                    if (!selectItem.list.get(i).bottom_words.contains("\u7279")) {
                        selectItem.list.get(i).bottom_words.add(0, "\u7279");
                    }
                }
                if (jiris_month.contains(selectItem.list.get(i).date)) {
                    selectItem.list.get(i).is_ji = "1";
                } else {
                    selectItem.list.get(i).is_ji = "0";
                }
            }
        }
        // Hide the line on the cells of the last, incomplete week row
        int jian = selectItem.list.size() % 7;
        // Example: 31 cells give 31 % 7 = 3, so the last three cells are flagged. 28 cells give 0,
        // so none are flagged.
        for (int i = 1; i <= jian; i++) {
            selectItem.list.get(selectItem.list.size() - i).is_hide_line = true;
        }
        // A day marked "0" in any period takes the selected period's title; every other day gets
        // the fixed full-day label.
        for (int i = 0; i < selectItem.list.size(); i++) {
            String markStatus = mark.get(month + selectItem.list.get(i).day);
            if (!"0".equals(markStatus)) {
                selectItem.list.get(i).title = "\u5168\u5929";
            } else {
                selectItem.list.get(i).title = selectItem.title;
            }
        }
        addItems(selectItem.list);
        notifyDataChanged();
    }

    /**
     * Reads hotel and hall fields from scheduleBean, so it needs a loaded schedule. It shows the
     * transparent dialog, which onRequestResult dismisses.
     */
    public final void markDate(String date) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("date", date).add("hotel_id", scheduleBean.data.hotel_id)
                .add("hotel_name", scheduleBean.data.hotel_name)
                .add("hall_id", hallId)
                .add("hall_name", scheduleBean.data.hall_name)
                .add("time_period_id", timePeriodId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestCode(2002).setUrl(AppConfig.marketTravelOrderEnquiryMarkUrl)
                .setTag(DATE_MARK_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }
}
