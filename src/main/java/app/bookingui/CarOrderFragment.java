/*
 * Calendar-driven order list. Each date selection formats the chosen day into date and requests
 * that day's orders, and the response replaces the list. The request carries REQUEST_TAG and id
 * 2001, and onResponse acts only on that tag. A success code of "1" fills the list from
 * bean.data.list, and any other code shows the server's info text as a toast. Pull-to-refresh
 * re-sends the same request. An OptionalTextBean event on the main thread refreshes the list when
 * the user is logged in, and otherwise marks the page for a later reload.
 */
package app.bookingui;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.CarOrderBean;
import com.peltebex.halozhuge.execute.bean.CarOrderItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import log.Logger;
import app.bean.OptionalTextBean;
import me.drakeet.multitype.MultiTypeAdapter;
import app.adapter2.CarOrderAdapter;
import listend.ListEndAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarOrderFragment extends BaseCalendarFragment {

    public static final String REQUEST_TAG = "request_data";
    /**
     * This is the selected day formatted with DateUtils2.dateFormat. It stays null until the first
     * onDateSelected, and requests are skipped until then.
     */
    public String date;

    /**
     * Takes no arguments; the date comes from the calendar once the view is built.
     */
    public static Fragment newInstance() {
        return new CarOrderFragment();
    }


    /**
     * Order rows and the trailing ListEndItem that showOrders appends each need their own binder.
     */
    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CarOrderItem.class, new CarOrderAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        requestOrders();
    }

    /**
     * Adds an "order" URL part and sends date as a parameter; the response comes back through
     * onResponse under REQUEST_TAG.
     */
    private void requestOrders() {
        if (null == date) return;
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("order").add("date", date).build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setOwner(this)
                .setRequestId(2001).setUrl(AppConfig.marketTravelOrderTripV2Url)
                .setTag(REQUEST_TAG)
                .setResponseType(CarOrderBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // getInstance starts from the current moment, so only year, month and day are replaced.
        // The library's month is 1-based while Calendar.MONTH is 0-based, so month 3 is stored as
        // 2.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month - 1);
        instance.set(Calendar.DAY_OF_MONTH, day);
        // The pattern is whatever DateUtils2.dateFormat holds. The string is kept for later
        // refreshes and is also sent at once.
        date = DateUtils2.formatDate(instance.getTime(), DateUtils2.dateFormat);
        requestOrders();
    }

    @Override
    public void loadMoreData() {

    }

    /**
     * Refresh reuses the last formatted date, so it reloads the same day.
     */
    @Override
    public void onRefresh() {
        requestOrders();
    }

    @Override
    public void onResponse(String tag, int requestId, String iRet, BaseHaloBean data) {
        super.onResponse(tag, requestId, iRet, data);
        switch (tag) {
            case REQUEST_TAG:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    CarOrderBean bean = (CarOrderBean) data;
                    showOrders(bean.data.list);
                    Logger.info("year-" + selectedYear + "month-" + selectedMonth + "day-" + selectedDay);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }
    }

    /**
     * Clears first, so each response replaces the previous day's rows instead of appending to
     * them. An empty list shows the empty state and returns before any item is added.
     */
    private void showOrders(List<CarOrderItem> list) {
        clearItems();
        if (CollectionUtils.isEmpty(list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        showLoadingState();
        addItems(list);
        // The ListEndItem trailer goes after the orders, so it is the last row whenever there are
        // orders.
        addItem(new ListEndItem());
        autoRefresh();
        notifyDataChanged();

    }

    /**
     * Load-more is off because loadMoreData has no body. Refresh stays on and goes to onRefresh.
     */
    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean bean) {
        if (isLoggedIn()) {
            refreshData();
        } else {
            markReload();
        }
    }
}
