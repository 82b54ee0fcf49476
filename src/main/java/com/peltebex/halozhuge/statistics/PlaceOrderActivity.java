/*
 * Shows the signing-count analysis for one scenario passed in as a StatisticsItem, in a two-column
 * grid. Loading runs in two chained requests. loadData asks for the scenario's overall figures.
 * Once these succeed, they are stored in detailBean and drawn alone, and only then does
 * loadPieRank request the chart and ranking data. Each response is handled by its tag in
 * onNetworkError. showContent rebuilds the entire list each time from detailBean plus whatever
 * chart data it is given, so detailBean must be set before it runs.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.PieChartBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.PieLableValueItem;
import com.peltebex.halozhuge.statistics.bean.PieRankBean;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

/**
 * 场景签单数分析
 */
public class PlaceOrderActivity extends HaloBaseRecyclerActivity {


    //统计数据
    public static final String STATISTICS_DATA_KEY = "statistics_data";
    /**
     * Scenario from the launch extras; its value is the id sent in both requests, and its title is
     * used in every heading.
     */
    public StatisticsItem statisticsItem;

    /**
     * Tag of the first request, for the scenario's overall label/value figures.
     */
    public static final String DETAIL_REQUEST_TAG = "REQUEST_STATISTICS_DETAIL";
    /**
     * Kept after the first response so that showContent can redraw the overall figures again when
     * the chart data arrives.
     */
    public StatisticsLabelValueBean detailBean;

    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * Second request in the chain; it sends the scenario id and the cached brand filter id, or an
     * empty id when no brand is chosen.
     */
    private void loadPieRank() {
        if (statisticsItem == null) {
            return;
        }
        showTransparentDialog();
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("type_id", statisticsItem.value)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelStatisticScenesOrderRankV4Url)
                .setTag(REQUEST_DATA_KEY)
                .setResultClass(PieRankBean.class)
                .setParams(requestParamsEntity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    /**
     * Passes the item as a serializable extra under STATISTICS_DATA_KEY, which onBeforeInitViews
     * reads back.
     */
    public static void launch(Context context, StatisticsItem item) {
        Intent intent = new Intent(context, PlaceOrderActivity.class);
        intent.putExtra(STATISTICS_DATA_KEY, item);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {


        // Two spans per row, so label/value cells sit in pairs and all other items take the full
        // width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only label/value items take one span; for example, five of them fill rows of
                // two, two and one.
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                }

                return 2;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onNetworkError(String requestTag, int type, String status, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, type, status, baseHaloBean);
        switch (requestTag) {
            // Chart and ranking response: the dialog is closed on both outcomes, and a failure
            // only shows a toast while keeping the figures already drawn.
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();


                if ("1".equals(baseHaloBean.iRet)) {
                    // The page counter is reset, along with the items, or advanced according to
                    // the page parameter of the original request.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showContent((PieRankBean) baseHaloBean);
                } else {

                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);

                }
                break;

            //每个场景的统计数据详情
            case DETAIL_REQUEST_TAG:
                // The chart request is sent only after the overall figures succeed, because
                // showContent reads detailBean on every call.
                if ("1".equals(baseHaloBean.iRet)) {
                    detailBean = (StatisticsLabelValueBean) baseHaloBean;
                    // Null draws only the title and figures, so something is visible while the
                    // chart request is running.
                    showContent(null);
                    loadPieRank();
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

    /**
     * Starts the chain with the overall-figures request; the full loading state stays up until its
     * response arrives.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadDetail();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The title is set from the scenario before the views are built; with no extra, the title
        // stays as it was and the load methods return early.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(STATISTICS_DATA_KEY);
        if (statisticsItem != null) {
            setCenterTitle(statisticsItem.title + "场景-分析");
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Refresh and load-more are both off, so the data loads only once, from loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(PieChartItem.class, new PieChartBinder());
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        // Ranking rows are bound with rank type "1".
        adapter.register(PersonRankItem.class, new PersonRankBinder().setRankType("1"));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Requests the overall figures as record id plus type "scenes" and the same brand filter used
     * for the chart request.
     */
    public final void loadDetail() {
        if (statisticsItem == null) {
            return;
        }
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("record_id", statisticsItem.value)
                .add("type", "scenes")
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelStatisticOverallTypeV3Url)
                .setTag(DETAIL_REQUEST_TAG)
                .setResultClass(StatisticsLabelValueBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }


    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    /**
     * Requires detailBean and statisticsItem to be set; it clears the list and adds the title, the
     * figures and then the optional chart sections.
     */
    public final void showContent(PieRankBean baseHaloBean) {
        showContent();
        resetItems();
        appendItem(new StatisticsTitleItem(statisticsItem.title, statisticsItem.subtitle));

        for (int i = 0; i < detailBean.data.overall.size(); i++) {
            StatisticsLabelValueItem item = detailBean.data.overall.get(i);
            // Even indexes take the left column, matching the two-span grid.
            if (i % 2 == 0) {
                item.is_left = true;
            } else {
                item.is_left = false;
            }
            // Counts how many items remain from the start of this item's row; 2 or fewer means the
            // last row. For example, with five items, index 4 gives 5-4=1 and gets no line, while
            // index 2 gives 5-2=3 and keeps its line. With four items, indexes 2 and 3 give 2, so
            // the whole last pair has no line.
            int temp = detailBean.data.overall.size() - i / 2 * 2;
            if (temp <= 2) {
                item.has_line = false;
            } else {
                item.has_line = true;
            }
        }

        appendItems(detailBean.data.overall);

        // When the bean is null, as in the call after the first response, no chart sections and no
        // end marker are added.
        if (baseHaloBean != null && baseHaloBean.data != null) {

            if (baseHaloBean.data.chart != null) {
                // 至少有一项占比不为 0 时才显示饼图
                boolean isShow = false;
                // The percentages are compared as text, so only the exact string "0" counts as
                // zero.
                for (PieLableValueItem pieLableValueItem : baseHaloBean.data.chart) {
                    if (!pieLableValueItem.percent.equals("0")) {
                        isShow = true;
                        break;
                    }

                }
                if (isShow) {
                    PieChartItem item = new PieChartItem();
                    item.title = statisticsItem.title + "场景签单数分布";
                    item.list = baseHaloBean.data.chart;
                    appendItem(item);
                }

            }

            // The hotel ranking section appears only when the rank list has entries, under a
            // heading built from the scenario title.
            if (baseHaloBean.data.rank != null && baseHaloBean.data.rank.size() > 0) {
                PlaceOrderData placeOrderData = new PlaceOrderData();
                placeOrderData.title = statisticsItem.title + "场景签单数酒店排名";
                placeOrderData.list = baseHaloBean.data.rank;
                appendItem(placeOrderData);
            }

            if (!CollectionUtils.isEmpty(baseHaloBean.data.data_rank)) {
                appendItems(baseHaloBean.data.data_rank);

            }

            if (!CollectionUtils.isEmpty(baseHaloBean.data.list)) {
                    // The first entry of each non-empty group is preselected, so each group starts
                    // with a choice shown.
                    for(int i=0;i<baseHaloBean.data.list.size();i++){
                         if(!CollectionUtils.isEmpty(baseHaloBean.data.list.get(i).list)){
                            baseHaloBean.data.list.get(i).list.get(0).is_selected =true;
                         }
                    }
                appendItems(baseHaloBean.data.list);
            }

            // The end marker is added only with chart data, so it always comes last in the list.
            appendItem(new ListEndItem());
        }
        // Called on both paths, after the items are complete and before the adapter is notified.
        startRefresh();
        notifyAdapter();
    }
}
