/*
 * Loads the risk level configuration in one parameterless request and shows the reply's data
 * object as a single row rendered by OrderRiskLevelAdapter2. Replies tagged EXTRA_REQUEST_DATA
 * arrive in onNetworkError. Success replaces the row through showList, and failure shows a toast
 * and the empty layout. Load-more is disabled, and both refresh and the first load send the same
 * request.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescBean;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescData;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.adapter2.OrderRiskLevelAdapter2;

import listend.ListEndAdapter;

import me.drakeet.multitype.MultiTypeAdapter;

import app.toast.ToastUtil;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

/**
 * 风险等级配置列表
 */
@Deprecated
public class OrderRiskLevelDescListActivity extends HaloBaseRecyclerActivity {

    public static final String EXTRA_TITLE = "title";
    /**
     * Tag that routes the reply to the EXTRA_REQUEST_DATA case in onNetworkError.
     */
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public String title;
    public View topView;
    public int pageIndex = 0;


    // 网络请求
    private void requestList(boolean isRefresh) {
        // No parameters are added, so isRefresh does not change what is sent.
        HLRequestParamsEntity requestMap = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.orderRiskLevelDescUrl)
                .setTag(EXTRA_REQUEST_DATA)
                .setResponseClass(OrderRiskLevelDescBean.class)
                .setParams(requestMap);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    public static void start(Context mContext, String title) {
        Intent i = new Intent(mContext, OrderRiskLevelDescListActivity.class);
        i.putExtra(EXTRA_TITLE, title);
        mContext.startActivity(i);
        // The slide animation is applied only when the caller is an Activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String type, int flag, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, flag, error, baseHaloBean);
        switch (type) {
            case EXTRA_REQUEST_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showList((OrderRiskLevelDescBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // A failed reply shows the toast and switches to the empty layout.
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // No base placeholder is added, because bindViews sizes view_top to the status bar height
        // itself.
        return false;
    }

    @Override
    public void onLoadMore() {
        requestList(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestList(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // All data comes in one reply, so load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        // Sets light status bar icons and leaves the navigation bar untouched on KitKat.
        statusBar.statusBarDarkFont(false).navigationBarWithKitkatEnable(false).init();
        // title is read from the intent in onAdapterReady.
        setCenterTitle(title);
        topView = findViewById(R.id.view_top);
        // 设置状态栏间隔高度
        int barHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.LayoutParams param = topView.getLayoutParams();
        param.height = barHeight;
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        //取出传递过来的
        if (getIntent() != null) {
            // The title is read here, alongside adapter setup.
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        adapter.register(OrderRiskLevelDescData.class, new OrderRiskLevelAdapter2());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_risk_warning);
    }

    /**
     * A null bean or missing data shows the empty view. Otherwise the old row is cleared and the
     * single data object becomes the only row.
     */
    public final void showList(OrderRiskLevelDescBean listData) {
        if (listData == null || listData.data == null) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic_black, R.string.no_data_detail);
            startRefresh();
            return;
        }
        resetItems();
        appendItem(listData.data);
        startRefresh();
        notifyAdapter();
    }
}
