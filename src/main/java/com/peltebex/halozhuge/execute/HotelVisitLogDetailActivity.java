/*
 * Loads one visit's log entries from the hotel market service and shows them as a single list with
 * no paging. start packs the id, title and subtitle into the intent, initContent reads them back,
 * bindViews builds the title, and loadData sends the request whose reply comes back through
 * onNetworkError under REQUEST_DATA_KEY. A reply with iRet "1" fills the list and appends a grey
 * end marker; any other reply shows its info as a toast and then the empty layout.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.HotelVisitLogDetailBean;
import com.peltebex.halozhuge.execute.bean.HotelVisitLogDetailItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.HotelVisitLogDetailAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;

public class HotelVisitLogDetailActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_DATA_KEY = "request_data";
    public String visitId, title, subtitle;

    /**
     * The extra keys "id", "next_title" and "next_subtitle" must match the ones initContent reads
     * back.
     */
    public static void start(Context context, String id, String title, String subtitle) {
        Intent intent = new Intent(context, HotelVisitLogDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("next_title", title);
        intent.putExtra("next_subtitle", subtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent,true);
    }

    @Override
    public void onNetworkError(String type, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, errorType, message, baseHaloBean);
        switch (type) {
            case REQUEST_DATA_KEY:
                showContent();
                // iRet "1" marks a successful reply; the cast below holds because the request
                // named HotelVisitLogDetailBean as its bean class.
                if ("1".equals(baseHaloBean.iRet)) {
                    HotelVisitLogDetailBean data = (HotelVisitLogDetailBean) baseHaloBean;
                    // An empty list shows the empty state and returns before resetItems, so the
                    // earlier items and end marker are not touched.
                    if (CollectionUtils.isEmpty(data.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }
                    // Clearing first lets a pull-to-refresh replace the entries instead of
                    // appending a second copy of them.
                    resetItems();
                    appendItems(data.data.list);
                    ListEndItem listEndItem = new ListEndItem();
                    listEndItem.color = Color.parseColor("#f4f5f7");
                    setEndItemData(listEndItem);
                    addEndItem(listEndItem);
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadData(false);
    }

    private void loadData(boolean isRefresh) {
        // The request path is visit, log, then visitId, so the same request serves both the first
        // load and a refresh.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().addUrlPart("visit").addUrlPart("log").addUrlPart(visitId).build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketHotelV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(HotelVisitLogDetailBean.class)
                .setParams(requestParamsEntity);

        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        lineView = findViewById(R.id.line);
        lineView.setVisibility(View.VISIBLE);
        // Title and subtitle are joined with no separator, so "Hotel A" and "Visits" give "Hotel
        // AVisits"; a null extra would show as the text null.
        setCenterTitle(title + subtitle);
    }

    public View lineView;

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Every class added to the list in onNetworkError needs a binder here, so both the log
        // item and the end marker are registered.
        adapter.register(HotelVisitLogDetailItem.class, new HotelVisitLogDetailAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_visit_log_detail);
        visitId = getIntent().getStringExtra("id");
        subtitle = getIntent().getStringExtra("next_subtitle");
        title = getIntent().getStringExtra("next_title");
    }
}
