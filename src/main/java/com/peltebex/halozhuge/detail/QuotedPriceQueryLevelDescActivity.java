/*
 * Fetches the hotel price-level descriptions and shows them as a read-only list. loadData shows
 * the loading state and sends one request tagged REQUEST_PLACE_KEY. The reply arrives in
 * onNetworkError: when iRet is "1" it keeps the bean and calls showLevelDesc, which appends the
 * level_remark rows plus a white end item. Any other iRet shows the server info as a toast and
 * then the empty layout. Pull-to-refresh is switched off in bindViews, and a ListRefreshEvent on
 * the main thread only redraws the rows already in the adapter.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.QuotedPricePlaceCateAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.ListRefreshEvent;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.QuotedPriceBean;
import com.peltebex.halozhuge.detail.bean.QuotedPriceData;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceCateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuotedPriceQueryLevelDescActivity extends HaloBaseRecyclerActivity {
    public static final String TAG = "QuotedPriceQueryLevelDescActivity";
    public static final String REQUEST_PLACE_KEY = "REQUEST_PLACE";
    /**
     * Last successful reply, set only in onNetworkError when iRet is "1" and read by
     * showLevelDesc.
     */
    public QuotedPriceBean quotedPriceBean;

    @Override
    public void onNetworkError(String type, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, errorType, errorMsg, baseHaloBean);
        // Replies are routed by the tag given to setTag in loadPriceLevels; both good and failed
        // replies reach this switch and are told apart by iRet.
        switch (type) {
            case REQUEST_PLACE_KEY:
                // Leaves the loading state before either branch, so the rows or the empty layout
                // become visible.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    quotedPriceBean = (QuotedPriceBean) baseHaloBean;
                    showLevelDesc();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void loadPriceLevels() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("only_hotel", "1")
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderEnquiryHotelUrl)
                .setTag(REQUEST_PLACE_KEY)
                .setResponseClass(QuotedPriceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadPriceLevels();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("等级说明");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers the activity with the event bus so that onEvent receives ListRefreshEvent.
        setEventBusEnabled(true);
        // The list is filled once and pull-to-refresh is disabled, though onRefresh would still
        // resend the same request.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onRefresh() {
        loadPriceLevels();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // appendItems receives level_remark, so its elements need one of these two registrations
        // to get a binder.
        adapter.register(QuotedPricePlaceCateItem.class, new QuotedPricePlaceCateAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quoted_price_query);
    }

    private void showLevelDesc() {
        // A reply with iRet "1" but no data goes to the empty state rather than to an empty list.
        if (quotedPriceBean != null && quotedPriceBean.data != null) {
            appendItems(quotedPriceBean.data.level_remark);
            ListEndItem listEndItem = new ListEndItem()
                    .setBackgroundColor(ContextCompat.getColor(QuotedPriceQueryLevelDescActivity.this, R.color.white));
            setEndItemData(listEndItem);
            addEndItem(listEndItem);
            startRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListRefreshEvent event) {
        notifyAdapter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QuotedPriceQueryLevelDescActivity.class);
        context.startActivity(intent);
        // The slide animation needs an Activity; any other context starts the screen with the
        // default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
