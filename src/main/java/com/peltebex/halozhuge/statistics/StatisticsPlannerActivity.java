/*
 * Shows a deprecated two-column statistics page for one person, chosen by the StatisticsItem
 * passed in the launch intent. The item's type picks the page title, the detail and chart URLs and
 * a userType; loadData then requests the detail, whose reply is laid out as a title, label/value
 * cells, optional bar items, line charts and a ranking list. Tapping a line chart sends a second
 * request for that chart's points, which are copied into the matching chart item before the list
 * is redrawn. Both replies return through onNetworkError and are told apart by their request tag.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.bean.BarChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.BarChartAdapter;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;

import app.util2.CollectionUtils;

import app.toast.ToastUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import java.util.ArrayList;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 经理人的所有统计详情
 */
@Deprecated
public class StatisticsPlannerActivity extends HaloBaseRecyclerActivity {
    /**
     * Intent extra key under which start stores the StatisticsItem that setupContent reads back.
     */
    public static final String EXTRA_STATISTICS_DATA = "statistics_data";
    /**
     * Tags set on the two requests; onNetworkError switches on them to tell the detail reply from
     * a chart reply.
     */
    public static final String STATISTICS_DETAIL_REQUEST = "REQUEST_PLANNER_STATISTICS_DETAIL";
    public static final String CHART_DATA_REQUEST = "REQUEST_PLANNER_CHART_DATA";
    //统计主页传递来的参数
    public StatisticsItem statisticsItem;
    //统计列表数据
    public StatisticsLabelValueBean statisticsDetail;
    //具体图表数据
    public DatePointBean chartData;
    /**
     * Set only by the type switch in bindViews; a type outside that switch leaves chartUrl,
     * detailUrl and userType null.
     */
    public String chartUrl;
    public String detailUrl;
    public String userType;
    public String pageUrl;

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestStatisticsDetail();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // On a two-span grid each StatisticsLabelValueItem takes one span, so two cells share a
        // row; every other item type takes both spans and fills its own row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void bindViews() {
        // Pull-to-refresh and load-more are turned off, which is why onRefresh and onLoadMore
        // below do nothing.
        super.bindViews();

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);

        // Relies on statisticsItem having been read from the intent in setupContent. For "统筹统计"
        // and "管家统计" userType is the empty string, so the detail request sends an empty type.
        switch (statisticsItem.type) {
            case "司仪统计":
                setCenterTitle("司仪-分析");
                this.detailUrl = AppConfig.STATISTICS_SERVICE_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_CHART_URL;
                this.userType = "host";
                break;
            case "花艺统计":
                setCenterTitle("花艺-分析");
                this.detailUrl = AppConfig.STATISTICS_PERFORM_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_CHART_URL;
                this.userType = "flower_art";
                break;
            case "摄影统计":
                setCenterTitle("摄影-分析");
                this.detailUrl = AppConfig.STATISTICS_SERVICE_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_CHART_URL;
                this.userType = "photographer";
                break;
            case "摄像统计":
                setCenterTitle("摄像-分析");
                this.detailUrl = AppConfig.STATISTICS_SERVICE_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_CHART_URL;
                this.userType = "cameraman";
                break;
            case "彩妆统计":
                setCenterTitle("彩妆-分析");
                this.detailUrl = AppConfig.STATISTICS_SERVICE_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_CHART_URL;
                this.userType = "dresser";
                break;
            case "执行统计":
                setCenterTitle("执行-分析");
                this.detailUrl = AppConfig.STATISTICS_PERFORM_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_CHART_URL;
                this.userType = "perform";
                break;
            case "统筹统计":
                setCenterTitle("统筹-分析");
                this.detailUrl = AppConfig.STATISTICS_COORDINATOR_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_COORDINATOR_CHART_URL;
                this.userType = "";
                break;
            case "管家统计":
                setCenterTitle("管家-分析");
                this.detailUrl = AppConfig.STATISTICS_BUTLER_DETAIL_URL;
                this.chartUrl = AppConfig.STATISTICS_BUTLER_CHART_URL;
                this.userType = "";
                break;
        }

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(BarChartItem.class, new BarChartAdapter());

        // The line-chart binder reports the ChartItem that was acted on, and each report starts a
        // new chart request for that item.
        LineChartItemBinder chartProvider = new LineChartItemBinder().setItemListener(new Callback<ChartItem>() {
            @Override
            public void onResult(ChartItem item) {
                requestChartData(item);
            }
        });
        adapter.register(ChartItem.class, chartProvider);
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(PersonRankItem.class, new PersonRankBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
        // The page's type, title, subtitle and user id all come from this extra.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(EXTRA_STATISTICS_DATA);
    }

    public static void start(Context context, StatisticsItem item) {
        Intent intent = new Intent(context, StatisticsPlannerActivity.class);
        intent.putExtra(EXTRA_STATISTICS_DATA, item);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String url, int errorType, String errorMessage, BaseHaloBean originalData) {
        super.onNetworkError(url, errorType, errorMessage, originalData);
        // The url argument is compared with the tag values set on the request builders, not with
        // the request URLs.
        switch (url) {
            case STATISTICS_DETAIL_REQUEST:
                // An iRet of "1" is treated as a usable reply and the whole bean is kept; any
                // other value shows the server info and the empty layout.
                if ("1".equals(originalData.iRet)) {
                    this.statisticsDetail = (StatisticsLabelValueBean) originalData;
                    showStatistics();
                } else {
                    ToastUtil.showToastWithoutContext(originalData.info);
                    showEmptyLayout();
                }
                break;
            case CHART_DATA_REQUEST:
                // Closes the dialog opened in requestChartData, whether the reply is used or not.
                dismissTransparentDialog();
                if ("1".equals(originalData.iRet)) {
                    this.chartData = (DatePointBean) originalData;
                    // The reply is matched to a loaded chart by its title; only the first chart
                    // with an equal title is updated, and if none matches nothing is redrawn.
                    for (ChartItem chartItem : statisticsDetail.data.charts) {
                        if (chartItem.title.equals(chartData.data.title)) {
                            copyChartList(chartItem);
                            notifyAdapter();
                            break;
                        }
                    }
                } else {
                    // A failed chart reply keeps the loaded page and only shows the server info.
                    ToastUtil.showToastWithoutContext(originalData.info);
                }
                break;
        }
    }

    /**
     * Refills the chart's existing list in place, creating one only when it is null, so the
     * ChartItem already held in the adapter items shows the new points after notifyAdapter.
     */
    private void copyChartList(ChartItem chartItem) {
        if (chartItem.list == null) {
            chartItem.list = new ArrayList<>();
        }
        chartItem.list.clear();
        chartItem.list.addAll(chartData.data.list);
    }

    /**
     * 请求统计详情
     */
    private void requestStatisticsDetail() {
        // user_uuid comes from the launch item's value and type from the userType chosen in
        // bindViews.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("user_uuid", statisticsItem.value)
                .add("type", userType)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(detailUrl)
                .setTag(STATISTICS_DETAIL_REQUEST)
                .setResponseClass(StatisticsLabelValueBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void showStatistics() {
        // resetItems clears the list first, so building the page a second time does not duplicate
        // rows.
        showContent();
        resetItems();

        appendItem(new StatisticsTitleItem(statisticsItem.title, statisticsItem.subtitle));
        //两列显示：偶数位在左，最后一行不显示分割线
        for (int i = 0; i < statisticsDetail.data.overall.size(); i++) {
            // Even indexes go in the left column, odd in the right.
            StatisticsLabelValueItem left = statisticsDetail.data.overall.get(i);
            if (i % 2 == 0) {
                left.is_left = true;
            } else {
                left.is_left = false;
            }
            // i / 2 * 2 is the index of the row's first cell, so the test is true only for the
            // last row. With 5 cells, i = 4 gives 5 - 4 = 1 and has no line while i = 0 to 3 give
            // 5 or 3 and keep it; with 4 cells, i = 2 and 3 give 2 and lose the line.
            if (statisticsDetail.data.overall.size() - i / 2 * 2 <= 2) {
                left.has_line = false;
            } else {
                left.has_line = true;
            }
        }
        appendItems(statisticsDetail.data.overall);
        // The bar chart items are optional and are skipped when the list is null or empty.
        if (!CollectionUtils.isEmpty(statisticsDetail.data.histogram)) {
            appendItems(statisticsDetail.data.histogram);
        }

        for (ChartItem chartItem : statisticsDetail.data.charts) {
            // A chart with an empty point list is not added to the page at all.
            if (!CollectionUtils.isEmpty(chartItem.list)) {
                //选择时间
                chartItem.list_datetime = new ArrayList<>();
                // Offers five week ranges, 2, 4, 8, 12 and 24; the value string is what
                // requestChartData later sends as week.
                chartItem.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                chartItem.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                chartItem.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                chartItem.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                chartItem.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                // The first range, 2 weeks, starts selected, and chart.week is set to match it.
                chartItem.list_datetime.get(0).is_selected = true;
                chartItem.week = chartItem.list_datetime.get(0).value;
                appendItem(chartItem);
            }
        }
        //排行
        appendItems(statisticsDetail.data.list);
        // The ranking list goes after the charts, and the end marker is always the last row.
        appendItem(new ListEndItem());
        notifyAdapter();
    }

    /**
     * 刷新折线图
     */
    private void requestChartData(ChartItem item) {
        // The transparent dialog blocks the page until the CHART_DATA_REQUEST branch of
        // onNetworkError dismisses it.
        showTransparentDialog();
        // Sends the week currently stored on the chart item along with its field and score_type,
        // so the reply covers only that chart.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("week", item.week)
                .add("user_uuid", statisticsItem.value)
                .add("field", item.field)
                .add("score_type", item.score_type)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(chartUrl)
                .setTag(CHART_DATA_REQUEST)
                .setResponseClass(DatePointBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Left empty because bindViews disables load-more on the refresh layout.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Left empty because bindViews disables refresh on the refresh layout.
     */
    @Override
    public void onRefresh() {

    }

}
