/*
 * Calendar-driven route list. loadData and each date selection switch to the content state and
 * request the routes for the selected day. A successful response is kept in routeBean and rendered
 * as rows followed by a ListEndItem. Unlike the order list, no formatted date is stored: the
 * request parameter is built from the selected fields every time. Refresh and load-more gestures
 * are both disabled, and a logged-in OptionalTextBean event triggers refreshData.
 */
package app.bookingui;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.CarRouteBean;
import com.peltebex.halozhuge.execute.bean.CarRouteItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import http.HttpRequest;
import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.bean.OptionalTextBean;
import me.drakeet.multitype.MultiTypeAdapter;
import app.adapter2.CarRouteAdapter;
import listend.ListEndAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarRouteFragment extends BaseCalendarFragment {

    public static final String REQUEST_TAG = "REQUEST_CAR_ROUTE_LIST";
    /**
     * Holds the last successful response. showRoutes reads it, so onResponse must assign it before
     * calling showRoutes.
     */
    public CarRouteBean routeBean;

    public static Fragment newInstance() {
        return new CarRouteFragment();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CarRouteItem.class, new CarRouteAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestRoutes();
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        showContentState();
        requestRoutes();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {

    }

    private void requestRoutes() {

        // The parts are not zero-padded, so month 3 and day 5 give a date ending in -3-5. Unlike
        // the order request, no URL part is added.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("date", selectedYear + "-" + selectedMonth + "-" + selectedDay).build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setOwner(this)
                .setRequestId(2001).setUrl(AppConfig.marketTravelOrderTripRecordV2Url)
                .setTag(REQUEST_TAG)
                .setResponseType(CarRouteBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void showRoutes() {
        clearItems();
        // routeBean.data must be non-null here. An empty list shows the empty state and stops
        // before items are added.
        if (CollectionUtils.isEmpty(routeBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        showLoadingState();
        addItems(routeBean.data.list);
        addItem(new ListEndItem());
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public void onResponse(String tag, int requestId, String iRet, BaseHaloBean data) {
        super.onResponse(tag, requestId, iRet, data);
        switch (tag) {
            case REQUEST_TAG:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    routeBean = (CarRouteBean) data;
                    showRoutes();
                } else {
                    // On failure the toast shows the server's info text and the state layout is
                    // hidden. The list is not cleared, so earlier rows stay as they were.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
        }
    }

    /**
     * Only delegates, so the base class still resets the selection to today on each visit.
     */
    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // Both gestures are off, which matches the empty onRefresh and loadMoreData.
        refreshLayout.setEnableRefresh(false);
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
