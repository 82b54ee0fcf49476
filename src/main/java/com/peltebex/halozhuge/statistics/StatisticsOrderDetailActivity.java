/*
 * Shows one finance order's detail as a single-row list. start passes an identifying string
 * through the intent, bindViews reads it back into statisticsData, and loadData then requestDetail
 * send it as a URL part to the finance order endpoint. Every reply arrives in onNetworkError under
 * the REQUEST_DATA_KEY tag: iRet "1" leads to populateData, and anything else leads to a toast and
 * the empty layout. populateData replaces the list with the detail record and a grey end marker,
 * so nothing more is paged in.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.StatisticsOrderDetailAdapter;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

public class StatisticsOrderDetailActivity extends HaloBaseRecyclerActivity {
    public static final String STATISTICS_DATA_KEY = "statistics_data";
    public View lineView;
    public String title;
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Opens the screen through the login-checked navigator, carrying as a plain String extra the
     * value that requestDetail later adds to the URL.
     */
    public static void start(Context context, String statisticsData) {
        Intent intent = new Intent(context, StatisticsOrderDetailActivity.class);
        intent.putExtra(STATISTICS_DATA_KEY, statisticsData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViews() {
        super.bindViews();
        if (getIntent() != null) {
            // Must run before loadData, since requestDetail builds its URL from this field; if the
            // extra is missing the field stays null.
            statisticsData = getIntent().getStringExtra(STATISTICS_DATA_KEY);
        }
        lineView = findViewById(R.id.line);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.f4f5f7);
        setCenterTitle("订单详情");
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    public String statisticsData;

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail(false);
    }

    /**
     * 网络
     */
    private void requestDetail(boolean isRefresh) {
        // The record is identified only by this URL part, and no query parameters are added, so
        // the first load and a refresh send the same request.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart(statisticsData).build();
        // onNetworkError switches on the tag set here, and it casts the parsed reply to
        // StatisticsOrderDetailBean.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl( AppConfig.marketFinanceOrderUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(StatisticsOrderDetailBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(requestCode, errorType, errorMsg, bean);
        switch (requestCode) {
            case REQUEST_DATA_KEY:
                showContent();
                // Success is decided by the server's iRet string "1", not by the callback's name,
                // and only then is the bean cast.
                if ("1".equals(bean.iRet)) {
                    StatisticsOrderDetailBean base = (StatisticsOrderDetailBean) bean;
                    populateData(base);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        requestDetail(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(StatisticsOrderDetailData.class, new StatisticsOrderDetailAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    public final void populateData(StatisticsOrderDetailBean bean) {
        // A successful reply with no data object shows the empty state with the default picture
        // instead of a row.
        if (bean == null || bean.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        // Clears earlier rows so that a refresh replaces the record rather than adding a second
        // copy.
        resetItems();
        appendItem(bean.data);
        ListEndItem endItem = new ListEndItem();
        endItem.color = Color.parseColor("#F4F5F7");
        setEndItemData(endItem);
        // The end marker follows the single record, and load-more is closed at once because the
        // detail is never paged.
        addEndItemAfterLayout(endItem);
        finishLoadMoreImmediately();
        notifyAdapter();
    }
}
