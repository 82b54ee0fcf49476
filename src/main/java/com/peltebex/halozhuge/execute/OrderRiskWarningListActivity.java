/*
 * Shows a paged list of orders with risk warnings, and tapping a row opens
 * OrderRiskWarningDetailActivityV2 for that row's travel_order_id. loadData and onLoadMore request
 * page page+1, while onRefresh requests page "0". Responses arrive in onNetworkError, which either
 * resets the list or advances page, then passes the data to bindList to append rows and add an end
 * marker once everything is loaded. The two top-bar images open the level description screen and
 * the search screen, and a ChangeEvent reloads the list.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningBean;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.OrderRiskWarningAdapter;
import event.ChangeEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import multitype.ItemActionListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderRiskWarningListActivity extends HaloBaseRecyclerActivity {
    public String title;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public ImageView rightImage;
    public View topView;
    public int requestCount = 0;
    /**
     * Sent unchanged as the keyword parameter of every list request.
     */
    public String keyword;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_risk_warning);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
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
        statusBar.statusBarDarkFont(false).navigationBarWithKitkatEnable(false).init();
        // Needed so onChangeEvent receives ChangeEvent posts.
        setEventBusEnabled(true);
        setCenterTitle(title);
        topView = findViewById(R.id.view_top);
        // The second right image opens the level description, and the standard right image is
        // given the search icon.
        rightImage = findViewById(R.id.topBarRightImage2);
        rightImage.setImageResource(R.drawable.nav_btn_illustrate_white);
        topBarRightImage.setImageResource(R.drawable.nav_btn_search_white);
        final int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // The layout's top view is sized to the status bar height, since no placeholder is added
        // for it.
        topView.getLayoutParams().height = statusBarHeight;
    }

    /**
     * Refresh sends page "0"; otherwise the next page after the current one is sent, so with page
     * at 2 the request asks for "3". The page size is pageSize.
     */
    private void requestList(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("keyword", keyword)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderForewarningOrderUrl)
                .setTag(EXTRA_REQUEST_DATA)
                .setBeanClass(OrderRiskWarningBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        // Each row action opens the detail screen for that row's travel_order_id, with a fixed
        // title.
        adapter.register(OrderRiskWarningItem.class, new OrderRiskWarningAdapter().setActionListener(new ItemActionListener<OrderRiskWarningItem>() {
            @Override
            public void onAction(OrderRiskWarningItem item, String... moreItems) {
                OrderRiskWarningDetailActivityV2.start(getContext(), "风险时间轴", item.travel_order_id);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        rightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                OrderRiskLevelDescListActivityV2.start(getActivityContext(), "风险等级说明");
            }
        });
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderRiskWarningSearchListActivity.open(getActivityContext(),"");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent data) {
        if (data != null) {
            loadData();
        }
    }

    public static void start(Context context, String title) {
        Intent starter = new Intent(context, OrderRiskWarningListActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String requestCode, int requestType, String method, BaseHaloBean baseBean) {
        super.onNetworkError(requestCode, requestType, method, baseBean);
        switch (requestCode) {
            case EXTRA_REQUEST_DATA:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    // Which page a response belongs to is read back from the params of the request
                    // that produced it, not from the current page field. On the first page page
                    // becomes 1 and earlier rows are cleared; on any other page page is
                    // incremented.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    bindList((OrderRiskWarningBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * 绑定列表数据
     *
     * @param bean
     */
    public final void bindList(OrderRiskWarningBean bean) {
        // A missing or empty list shows the empty state on any page and stops the refresh
        // indicator without appending anything.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null,
                    R.drawable.detail_default_pic_black, R.string.no_data_detail);
            startRefresh();
            return;
        }
        appendItems(bean.data.list);
        startRefresh();
        // Once the adapter's item count reaches the server total, a dark list-end item is added
        // and load-more stops. For example, with a total of 25 and pages of 10 rows, the check
        // first passes after the third page.
        if (getItemCount() >= bean.data.total) {
            ListEndItem item = new ListEndItem();
            item.color = Color.parseColor("#040528");
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }
}
