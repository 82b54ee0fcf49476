/*
 * Shows a paged list of finance orders. loadData and onLoadMore ask requestList for the next page,
 * and onRefresh asks for page "0". Every reply comes back through onNetworkError under
 * REQUEST_DATA_KEY. That callback updates the shared page counter from the page that was sent,
 * clears the items on a refresh and hands the parsed StatisticsOrderBean to populateList.
 * populateList appends the rows, and once the item count reaches the server's total it adds a
 * white end marker and closes load-more.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.StatisticsOrderListAdapter;

import app.util2.CollectionUtils;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

public class StatisticsOrderListActivity extends HaloBaseRecyclerActivity {
    public static final String STATISTICS_DATA_KEY = "statistics_data";
    public View lineView;
    public StatisticsItem statisticsItem;
    public String title;
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Launches through the login-checked navigator, with the StatisticsItem stored as an extra
     * under STATISTICS_DATA_KEY.
     */
    public static void start(Context context, StatisticsItem statisticsItem) {
        Intent intent = new Intent(context, StatisticsOrderListActivity.class);
        intent.putExtra(STATISTICS_DATA_KEY, statisticsItem);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        lineView = findViewById(R.id.line);
        lineView.setVisibility(View.VISIBLE);
        setCenterTitle("订单");
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first load goes through requestList(false), so it sends page + 1 from whatever page
        // holds at this point, and its reply does not clear the items.
        showLoading();
        requestList(false);
    }

    /**
     * 网络
     */
    private void requestList(boolean isRefresh) {
        // Refresh asks for page "0". Load-more asks for page + 1, so page 2 requests
        // page 3. per_page is always pageSize.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        // Refresh and load-more share this tag, so onNetworkError can tell them apart only by the
        // "page" value kept in the request params.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl( AppConfig.marketFinanceOrderUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(StatisticsOrderBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(requestCode, errorType, errorMsg, bean);
        switch (requestCode) {
            case REQUEST_DATA_KEY:
                showContent();
                // Only a reply with iRet "1" touches page. After a failed reply page is unchanged,
                // so the next load-more asks for the same page again.
                if ("1".equals(bean.iRet)) {
                    // The page that was sent is read back from the request params. A refresh reply
                    // sets page to 1 and clears the items. Any other reply moves
                    // page up by one. For example, refresh sends 0 and sets page to
                    // 1, and the next load-more sends 2. This relies on requestList always adding
                    // the "page" key.
                    if (bean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    StatisticsOrderBean base = (StatisticsOrderBean) bean;
                    populateList(base);
                } else {
                    // On failure the server's info text is toasted and the empty layout is shown,
                    // whichever page was asked for.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more sends page + 1, and its reply is appended because its page is never "0".
        requestList(false);
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(StatisticsOrderItem.class, new StatisticsOrderListAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    public final void populateList(StatisticsOrderBean bean) {
        // By the time a reply with no rows reaches this branch, onNetworkError has already moved
        // page on or reset it.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        startRefresh();
        appendItems(bean.data.list);
        // For example, with a total of 25 and pages of 10, 10 and 5 rows appended, the count
        // reaches 25 after the third reply and the end marker is added. Until then load-more stays
        // open.
        if (getItemCount() >= bean.data.total) {
            ListEndItem endItem = new ListEndItem();
            endItem.color = Color.parseColor("#ffffff");
            setEndItemData(endItem);
            addEndItemAfterLayout(endItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }
}
