/*
 * Shows a fixed, non-paging list of risk-level descriptions in "deduction" mode, taken from data
 * handed over in the launch intent. launch packs a title and an OrderRiskLevelDescData into
 * extras. onAdapterReady reads them back and registers the item binders, and loadData renders
 * riskData's remark_list. A server reply tagged REQUEST_DATA_KEY replaces riskData and renders
 * through the same showRiskData path. That request is sent from onRefresh and onLoadMore.
 */
package com.peltebex.halozhuge.execute;

import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescBean;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescData;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.RiskDescFirstBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import listend.ListEndAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

public class DeductionPathwayListActivity extends HaloBaseRecyclerActivity {

    public static final String TITLE_KEY = "title";

    /**
     * Tag for the reload request; onNetworkError switches on it.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    private String pageTitle;
    private OrderRiskLevelDescData riskData;

    /**
     * The slide transition is applied only when the context is an Activity, since
     * overridePendingTransition exists only there.
     */
    public static void launch(Context context, String title, OrderRiskLevelDescData data) {
        Intent intent = new Intent(context, DeductionPathwayListActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra("data", data);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Both pull gestures are turned off, so the list shows only what loadData or a reply
        // renders.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // pageTitle is the value read from the intent in onAdapterReady.
        setCenterTitle(pageTitle);
        findViewById(R.id.ll_root).setBackgroundColor(Color.parseColor("#F4F5F7"));
    }

    @Override
    public void onRefresh() {
        requestRiskData(true);
    }

    @Override
    public void onLoadMore() {
        requestRiskData(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showRiskData();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra(TITLE_KEY);
            // Null when the "data" extra is absent; showRiskData then shows the empty state.
            riskData = (OrderRiskLevelDescData) getIntent().getSerializableExtra("data");
        }
        // Description rows use the deduction mode of RiskDescFirstBinder; ListEndItem gets its own
        // binder.
        adapter.register(OrderRiskLevelDescItem.class, new RiskDescFirstBinder().setMode("deduction"));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    private void requestRiskData(boolean isRefresh) {
        // Sends no parameters and no page number; the reply comes back to onNetworkError under
        // REQUEST_DATA_KEY.
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().listener(this)
                .method(2001)
                .url(AppConfig.marketTravelOrderForewarningLevelInstructionsUrl)
                .tag(REQUEST_DATA_KEY)
                .beanClass(OrderRiskLevelDescBean.class)
                .params(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void showRiskData() {
        // Null data or an empty remark_list both show the empty state. startRefresh is still
        // called before returning.
        if (riskData == null || CollectionUtils.isEmpty(riskData.remark_list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic_black, R.string.no_data_detail);
            startRefresh();
            return;
        }

        // Existing items are dropped before the new list is appended, so a second render replaces
        // rather than duplicates.
        resetItems();
        appendItems(riskData.remark_list);
        startRefresh();
        notifyAdapter();
    }

    @Override
    public void onNetworkError(String url, int what, String e, BaseHaloBean o) {
        super.onNetworkError(url, what, e, o);
        switch (url) {
            case REQUEST_DATA_KEY:
                showContent();
                // On iRet "1" the reply's data becomes the new riskData. Any other code toasts the
                // server's info and shows the error state with that same text.
                if ("1".equals(o.iRet)) {
                    OrderRiskLevelDescBean bean = (OrderRiskLevelDescBean) o;
                    riskData = bean.data;
                    showRiskData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), o.info);
                    showError(0, o.info);
                }
                break;
        }
    }
}
