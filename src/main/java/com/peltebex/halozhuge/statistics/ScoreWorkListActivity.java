/*
 * Shows one paged list of score or work rows for a uuid and month, choosing one of three endpoints
 * from the title passed in. initContentView reads the intent extras, then loadData, onRefresh and
 * onLoadMore all go through requestWorkList, which sends an asynchronous request tagged
 * REQUEST_DATA_KEY with this activity as callback. The reply comes back into onNetworkError, which
 * on iRet "1" updates the page counter and hands the bean to showWorkList to append rows and close
 * paging once the total is reached. launch starts the screen with the three extras.
 */
package com.peltebex.halozhuge.statistics;

import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.BrineTixData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;
import com.peltebex.halozhuge.statistics.bean.ScoreWorkBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.BrineTixAdapter2;

import app.util2.CollectionUtils;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import http.HttpRequest;

import listend.ListEndAdapter;

import app.binder.ListEmptyBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 人力统计方案部与摄影列表（后期低分数与后期分数）
 */
public class ScoreWorkListActivity extends HaloBaseRecyclerActivity {

    /**
     * Used both as the request tag and as the switch case in onNetworkError, so the two must stay
     * equal for replies to be handled.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * uuid and month are sent as request parameters; title only picks the endpoint and header, and
     * must be non-null before any request because requestWorkList calls contains on it.
     */
    public String uuid;
    public String title;
    public String month;

    /**
     * Every reply for this screen arrives here, success included; only the REQUEST_DATA_KEY tag is
     * handled, other tags reach just the superclass.
     */
    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_KEY://网络加载数据
                // The dialog and loading state are cleared before the result is checked, so they
                // close on failure too.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // A refresh sends page "0", so a first-page response restarts the count at 1
                    // and clears old rows before appending. Any other page advances page by
                    // one.
                    boolean isRefresh = isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"));
                    if (isRefresh) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showWorkList((ScoreWorkBean) baseHaloBean);

                } else {
                    // Any iRet other than "1" leaves the list untouched and shows the server's
                    // info text.
                    ToastUtil.showToast(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        requestWorkList(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The first load sends page + 1 from the base class counter rather than the refresh page
        // "0".
        requestWorkList(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
    }

    @Override
    public void onRefresh() {
        requestWorkList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each row type that showWorkList or the end row adds needs a binder registered here.
        adapter.register(BrineTixItem.class, new BrineTixAdapter2());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    private void requestWorkList(boolean isRefresh) {
        String url = AppConfig.marketStaffPerformanceWorkUrl;
        // The checks run in order, so a title containing both markers ends on the low-score
        // endpoint; a title with neither keeps the work endpoint and leaves the header as it is.
        if (title.contains("A部分")) {
            url = AppConfig.marketStaffPerformanceLaterScoreUrl;
            setCenterTitle("后期分数列表");
        }
        if (title.contains("B部分")) {
            url = AppConfig.marketStaffPerformanceLaterLowScoreUrl;
            setCenterTitle("后期低分列表");
        }

        // Refresh asks for page "0" and load-more asks for the next page, e.g. page 2 sends
        // "3". per_page 999 lets one page normally hold the whole list.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add(isRefresh ? "page" : "page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", "999")
                .add("uuid", uuid)
                .add("month", month)
                .build();

        // The tag routes the reply back to onNetworkError, and the response class is what makes
        // the ScoreWorkBean cast there valid.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(ScoreWorkBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getRequestOwner(), requestBuilder);
    }

    public final void showWorkList(ScoreWorkBean bean) {
        // An empty page shows the empty state and returns, which also happens when a load-more
        // page comes back empty.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        appendItems(bean.data.list);
        startRefresh();
        // Once the rows on screen reach the server total, load-more is stopped and one end row is
        // added; for example total 5 with 5 rows appended ends paging, with 3 it stays open.
        if (getItemCount() >= bean.data.total) {
            finishLoadMoreImmediately();
            ListEndItem endItem = new ListEndItem();
            setEndItemData(endItem);
            addEndItem(endItem);
        }
    }

    /**
     * 未完成的排在上面
     */
    private BrineTixData sortByCompleteStatus(BrineTixData brineTixData) {
        // Stable partition: rows whose complete_status is not "1", null included, move ahead of
        // completed ones while each group keeps its order, e.g. statuses 1,0,1,null become
        // 0,null,1,1; null data or an empty list is returned unchanged.
        if (brineTixData != null && !CollectionUtils.isEmpty(brineTixData.list)) {
            List<BrineTixItem> leftList = new ArrayList<>();
            List<BrineTixItem> rightList = new ArrayList<>();
            for (int i = 0; i < brineTixData.list.size(); i++) {
                //未完成
                if (!"1".equals(brineTixData.list.get(i).complete_status)) {
                    leftList.add(brineTixData.list.get(i));
                    //完成
                } else {
                    rightList.add(brineTixData.list.get(i));
                }
            }
            // The list field is replaced by a new list, and the same data object is returned.
            brineTixData.list = leftList;
            brineTixData.list.addAll(rightList);
        }
        return brineTixData;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh_nomarl);
        // With no intent the three fields stay null.
        if (getIntent() != null) {
            uuid = getIntent().getStringExtra("uuid");
            title = getIntent().getStringExtra("title");
            month = getIntent().getStringExtra("month");
        }
    }

    public static void launch(Context context, String uuid, String month, String title) {
        Intent intent = new Intent(context, ScoreWorkListActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("month", month);
        intent.putExtra("title", title);
        context.startActivity(intent);
        // The slide transition applies only when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
