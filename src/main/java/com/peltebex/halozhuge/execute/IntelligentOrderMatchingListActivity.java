/*
 * Fetches a grouped order-matching list in a single request and shows it as a flat list: each
 * group header, then that group's entries, then an end marker. Load, refresh and load-more all
 * call loadList. The reply comes back through onNetworkError under REQUEST_DATA_KEY and is
 * rendered by showData. Tapping an entry opens the detail screen with the entry's chance_id and
 * the screen title. Any OrderMatchingChangeEvent reloads the whole list.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingBean;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingHeadItem;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.IntelligentOrderHeadAdapter;
import app.adapter2.IntelligentOrderMatchingAdapter2;
import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.OrderMatchingChangeEvent;
import http.HttpRequest;
import listend.ListEndAdapter;
import multitype.ItemActionListener;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only one request fills the list, so load-more is switched off and paging never happens.
 */
public class IntelligentOrderMatchingListActivity extends HaloBaseRecyclerActivity {
    public static final String TITLE_KEY = "title";
    public static final String REQUEST_DATA_KEY = "request_data";
    public String titleText;

    /**
     * setCenterTitle reads titleText, which is only assigned in onAdapterReady, so the title
     * appears only if that hook has already run by this point.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // Registers with the event bus so onChangeEvent can receive reload events.
        setEventBusEnabled(true);
        setCenterTitle(titleText);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onLoadMore() {
        loadList(false);
    }

    /**
     * Shows the loading state before the request. Any onChangeEvent also goes through here, so the
     * loader appears on those reloads too.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadList(false);
    }

    @Override
    public void onRefresh() {
        loadList(true);
    }

    /**
     * The title is read from the intent here because the item click listener below passes
     * titleText on to the detail screen.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            titleText = getIntent().getStringExtra(TITLE_KEY);
        }
        adapter.register(IntelligentOrderMatchingHeadItem.class, new IntelligentOrderHeadAdapter());
        adapter.register(IntelligentOrderMatchingItem.class, new IntelligentOrderMatchingAdapter2().setActionListener(new ItemActionListener<IntelligentOrderMatchingItem>() {
            @Override
            public void onAction(IntelligentOrderMatchingItem item, String... param) {
                IntelligentOrderMatchingDetailActivity.start(getHostActivity(), item.chance_id, titleText);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_train_list);
    }

    public static String getActivityTitle(IntelligentOrderMatchingListActivity activity) {
        return activity.titleText;
    }

    /**
     * Builds the request for the "information" path. The REQUEST_DATA_KEY tag is what routes the
     * reply into the matching case of onNetworkError.
     */
    private void loadList(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("information").build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.MARKET_TRAVEL_ORDER_URL)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(IntelligentOrderMatchingBean.class)
                .setParams(entity);
        ApiRequestHelper.requestList(getContext(), builder);
    }

    /**
     * Completed requests land here. Only REQUEST_DATA_KEY is handled; other tags get only the
     * superclass behaviour. An iRet of "1" counts as success, and anything else toasts the
     * server's info and shows the empty layout.
     */
    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, type, msg, bean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showContent();
                if ("1".equals(bean.iRet)) {
                    showData((IntelligentOrderMatchingBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * Returns before resetItems when there is no data, so the current items are replaced only when
     * groups arrive. Each header is followed by its own list. For example, groups H1{a,b} and H2{}
     * give the rows H1, a, b, H2 and then the end item.
     */
    public final void showData(IntelligentOrderMatchingBean detailBean) {
        if (detailBean == null || CollectionUtils.isEmpty(detailBean.data)) {
            stateLayout.showEmpty(
                    R.string.no_null,
                    R.drawable.detail_default_pic,
                    R.string.no_data_detail);
            startRefresh();
            return;
        }

        resetItems();

        for (int i = 0; i < detailBean.data.size(); i++) {
            IntelligentOrderMatchingHeadItem headItem =
                    detailBean.data.get(i);
            appendItem(headItem);
            if (!CollectionUtils.isEmpty(headItem.list)) {
                appendItems(headItem.list);
            }
        }

        startRefresh();

        // The end marker goes in after the real rows and before the adapter is notified, so the
        // footer is drawn in the same pass.
        ListEndItem endItem = new ListEndItem();
        setEndItemData(endItem);
        addEndItemAfterLayout(endItem);
        finishLoadMoreImmediately();
        notifyAdapter();
    }

    /**
     * The slide transition is applied only when the caller is an Activity, because
     * overridePendingTransition exists only on Activity.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, IntelligentOrderMatchingListActivity.class);
        intent.putExtra(IntelligentOrderMatchingListActivity.TITLE_KEY, title);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Runs on the main thread because loadData touches the UI. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderMatchingChangeEvent event) {
        if (event != null) {
            loadData();
        }
    }

}
