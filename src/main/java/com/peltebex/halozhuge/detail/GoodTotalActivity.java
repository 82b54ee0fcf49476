/*
 * Shows the full product category list. loadData and onRefresh send a request with no parameters,
 * and the response, tagged with REQUEST_SEARCH_KEY, comes back through onNetworkError. On success,
 * showResult fills the list and adds a ListEndItem footer; otherwise an empty layout is shown.
 * Tapping the search row opens SearchGoodActivity.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.HomeSearchBean;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.binder.HomeSearchCateAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import me.drakeet.multitype.MultiTypeAdapter;

public class GoodTotalActivity extends HaloBaseRecyclerActivity {
    public static final String TAG = "GoodTotalActivity";
    public static final String REQUEST_SEARCH_KEY = "REQUEST_SEARCH";
    public LinearLayout searchLayout;
    /**
     * Keeps the last successful response, which showResult reads.
     */
    public HomeSearchBean searchBean;

    public final void requestSearch() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSearchV3Url)
                .setTag(REQUEST_SEARCH_KEY)
                .setResponseClass(HomeSearchBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    /**
     * The list is rebuilt on each call, and a footer is added after the categories. That footer
     * needs the ListEndItem binder registered in onAdapterReady. A null bean, null data or empty
     * list shows the empty state instead.
     */
    private void showResult() {
        if (searchBean != null && searchBean.data != null && !CollectionUtils.isEmpty(searchBean.data.list)) {
            showContent();
            resetItems();
            appendItems(searchBean.data.list);
            appendItem(new ListEndItem());
            startRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        }

    }

    /**
     * The slide animation is applied only when the context is an Activity; any other context
     * starts the screen with no transition override.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoodTotalActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Successful responses also come here: an iRet of "1" stores the bean and renders it. Any
     * other iRet shows a toast and calls showEmptyLayout, and searchBean keeps its previous value.
     */
    @Override
    public void onNetworkError(String key, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(key, errorType, error, baseHaloBean);
        switch (key) {
            case REQUEST_SEARCH_KEY:
                if ("1".equals(baseHaloBean.iRet)) {
                    searchBean = (HomeSearchBean) baseHaloBean;
                    showResult();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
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
        requestSearch();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("全部产品");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchGoodActivity.start(v.getContext());
            }
        });
        // The category list comes in one response, so load-more is off and onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        requestSearch();
    }

    /**
     * Both item types that showResult appends need a binder here: the categories and the
     * end-of-list footer.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HomeSearchCateItem.class, new HomeSearchCateAdapter("all", 0));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_good_total_search);
    }
}
