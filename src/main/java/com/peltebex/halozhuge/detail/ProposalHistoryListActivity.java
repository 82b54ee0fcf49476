/*
 * Lists the past proposals for one chance id, one page at a time, and lets the user reactivate a
 * proposal by tapping it. The list request and the activate request share this activity as their
 * callback. Responses come back through onNetworkError and are routed by request tag. A successful
 * activation, or any SpareBeanS2 event, reloads the list from the first page. The page counter
 * moves forward only when a list response succeeds, not when the request is sent.
 */
package com.peltebex.halozhuge.detail;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter.SearchCustomerAdapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.SpareBeanS2;

import app.toast.ToastUtil;

import http.HttpRequest;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 提案列表 (历史)
 */
public class ProposalHistoryListActivity extends HaloBaseRecyclerActivity {
    /**
     * These tags are set on each request and then checked in onNetworkError to decide how the
     * response is handled.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String REQUEST_ACTIVE_DATA_TAG = "request_active_data";
    /**
     * This one key serves as both the intent extra name and the request parameter name for the
     * chance id.
     */
    public static final String CHANCE_ID_KEY = "chance_id";
    public String chanceId;
    public View statusBarView;
    public TextView titleView;
    public ImageView backButton;


    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // 显示加载中
        showLoading();
        // 请求数据
        requestList(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // This must be on for onChangeEvent to receive SpareBeanS2 events.
        setEventBusEnabled(true);
        // 初始化 UI
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // 获取状态栏高度
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // 设置状态栏高度
        statusBarView.getLayoutParams().height = statusBarHeight;
        // 设置标题
        titleView.setText("历史提案");
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            // chanceId is read here, so any list request sent before this point would carry a null
            // chance_id.
            chanceId = getIntent().getStringExtra(CHANCE_ID_KEY);
        }
        // Tapping a row sends the activate request for that proposal's id.
        adapter.register(SearchCustomerItem.class, new SearchCustomerAdapter2().setListener(new SearchCustomerAdapter2.OnCustomerClickListener() {
            @Override
            public void onCustomerClick(SearchCustomerItem cp) {
                // 请求激活提案
                requestActiveDataInternal(cp.id);
            }
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh asks for the first page, while load-more asks for the page after the current
        // one.
        requestList(true);
    }

    @Override
    public void onLoadMore() {
        requestList(false);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_list);
    }

    private void requestList(boolean isFirst) {
        // The first page is requested as "0"; later pages use this.page + 1. For example, after
        // the first response sets page to 1, load-more sends "2" and its response raises page to
        // 2.
        String page = isFirst ? "0" : String.valueOf(this.page + 1);
        HLRequestParamsEntity bean = new HLRequestParamsEntity().add("page", page)
                .add("per_page", String.valueOf(pageSize))
                .add(CHANCE_ID_KEY, chanceId)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketMyHotelProposalUrl)
                .setTag(REQUEST_DATA_TAG)
                .setResponseClass(SearchCustomerBean.class)
                .setParams(bean);
        // The response is delivered to onNetworkError under REQUEST_DATA_TAG.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void onNetworkError(String method, int requestCode, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(method, requestCode, error, baseHaloBean);
        // Both success and failure arrive here; an iRet of "1" marks success.
        switch (method) {
            // 列表
            case REQUEST_DATA_TAG:
                dismissTransparentDialog();
                showContent();
                // The page parameter that was sent is read back from the response, so the
                // reset-or-advance choice follows what was actually requested.
                if ("1".equals(baseHaloBean.iRet)) {
                    String isCleanAll = baseHaloBean.requestParamsEntity.paramsMap.get("page");
                    // A first-page response clears the old rows before new ones are appended; any
                    // later page adds to them.
                    if (isFirstPage(isCleanAll)) {
                        this.page = 1;
                        resetItems();
                    } else {
                        this.page++;
                    }
                    // 显示列表
                    showList((SearchCustomerBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_ACTIVE_DATA_TAG:
                // On success, the transparent dialog stays up until the reloaded list comes back,
                // because the list branch dismisses it. On failure it is dismissed right away.
                if ("1".equals(baseHaloBean.iRet)) {
                    // 重新请求数据
                    requestList(true);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    dismissTransparentDialog();
                }
                break;
        }
    }

    /**
     * 显示列表
     */
    private void showList(SearchCustomerBean searchCustomerBean) {
        // A null bean, null data or empty list shows the empty state and adds no rows.
        if (searchCustomerBean == null || searchCustomerBean.data == null || CollectionUtils.isEmpty(searchCustomerBean.data.list)) {
            stateLayout.showEmpty(com.peltebex.halozhuge.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        // 添加 items
        appendItems(searchCustomerBean.data.list);
        startRefresh();
        // Once the shown row count reaches the server total, load-more stops. For example, with a
        // total of 25, it stops as soon as 25 rows are shown.
        if (getItemCount() >= searchCustomerBean.data.total) {
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }

    /**
     * 请求激活提案
     */
    private void requestActiveDataInternal(String id) {
        showTransparentDialog();
        // The id and "active" are added as URL parts after marketHotelProposalUrl, and the dialog
        // blocks input until a response arrives.
        HLRequestParamsEntity bean = new HLRequestParamsEntity().addUrlPart("id", id)
                .addUrlPart("active")
                .add("", "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_ACTIVE_DATA_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(bean);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    public static void start(Context context, String chanceId) {
        Intent intent = new Intent(context, ProposalHistoryListActivity.class);
        intent.putExtra(CHANCE_ID_KEY, chanceId);
        // Unlike the other screens, this one is started directly without a login check. The slide
        // animation is applied only when the context is an Activity, because
        // overridePendingTransition belongs to Activity.
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Runs on the main thread; any non-null SpareBeanS2 event reloads the list from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanS2 event) {
        if (event != null) {
            requestList(true);
        }
    }
}
