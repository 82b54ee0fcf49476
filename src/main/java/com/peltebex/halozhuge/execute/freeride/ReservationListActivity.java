/*
 * Lists the user's own reservations in a recycler screen whose refresh, load-more and paging come
 * from the base class. Each request asks the reserve endpoint with an extra "my" URL part for up
 * to 999 items per page. onNetworkError routes the response by tag, updates page, stores the bean
 * and calls showReservationList, which flattens the grouped items, appends a bottom line and, once
 * everything is loaded, an end marker. Any ChangeEvent on the event bus, enabled in bindViews,
 * triggers a refresh.
 */
package com.peltebex.halozhuge.execute.freeride;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import event.ChangeEvent;
import app.binder.ListBottomLineBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.adapter2.ReservationAdapter;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import listend.ListEndAdapter;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.MyReservationBean;
import com.peltebex.halozhuge.execute.bean.MyReservationInfoItem;
import com.peltebex.halozhuge.execute.bean.MyReservationItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReservationListActivity extends HaloBaseRecyclerActivity {

    public MyReservationBean reservationData;

    public static final String requestDataKey = "request_data";

    public String apiEndpoint = AppConfig.marketGuestCarReserveUrl;

    /**
     * The slide transition is applied only when the caller is an Activity, because
     * overridePendingTransition is an Activity method.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ReservationListActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        }
    }

    /**
     * A refresh asks for page "0", while load-more asks for page + 1, e.g. page 1 requests "2".
     */
    private void requestReservations(boolean isRefresh) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", "999")
                .addUrlPart("my")
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestType(2001)
                .setUrl(apiEndpoint)
                .setTag(requestDataKey)
                .setResponseClass(MyReservationBean.class)
                .setParams(params);
        ApiRequestHelper.sendAltRequest(getContext(), rb);
    }

    @Override
    public void onNetworkError(String tag, int code, String info, BaseHaloBean bean) {
        super.onNetworkError(tag, code, info, bean);
        switch (tag) {
            case requestDataKey:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(bean.iRet)) {
                    // The echoed page parameter decides the case: a first page sets page to 1 and
                    // clears the list, otherwise page advances by one.
                    if (isFirstPage(bean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    reservationData = (MyReservationBean) bean;
                    showReservationList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        requestReservations(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The first load goes through the load-more path, so it sends page + 1 using page's
        // current value.
        requestReservations(false);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
    }

    @Override
    public void onRefresh() {
        requestReservations(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // One binder is registered for each item type that showReservationList can append.
        adapter.register(MyReservationInfoItem.class, new ReservationAdapter());
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        if (event != null) {
            requestReservations(true);
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reservation_list);
    }

    private void showReservationList() {
        // With no items the empty state is shown and startRefresh runs before returning, without
        // adding a bottom line or end marker.
        if (reservationData == null || CollectionUtils.isEmpty(reservationData.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic,
                    R.string.no_data_detail);
            startRefresh();
            return;
        }

        // Clearing again on page 1 keeps a first-page response from stacking on items already
        // shown.
        if (page == 1) {
            resetItems();
        }
        // Each group's inner list is appended in order, flattening the groups into one list.
        for (MyReservationItem group : reservationData.data.list) {
            appendItems(group.list);
        }
        startRefresh();

        ListBottomLineItem bottomLineItem = new ListBottomLineItem();
        bottomLineItem.color = Color.parseColor("#f4f5f7");
        appendItem(bottomLineItem);

        // The end marker is added and load-more stops once the item count, without the bottom
        // line, reaches data.total.
        if (getItemCount() - 1 >= reservationData.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#f4f5f7");
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }
}
