/*
 * Builds a per-person sales analysis page as a two-column list: a title row, paired overview
 * figures, up to six weekly trend line charts and a venue ranking list. Data arrives through a
 * fixed chain of network requests started by loadData. In that chain each success branch in
 * onNetworkError stores its bean and sends the next request, and only the last one, the venue
 * ranking, calls fillContent to build the items. Any failed step shows a toast and the empty
 * layout, and the chain stops there. Each chart also has an "Only" request, sent when the user
 * picks another week range, whose branch refills that one chart object in place and refreshes the
 * adapter.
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
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PieChartBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.PieRankBean;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import java.util.ArrayList;

/**
 * 人个数据统计 详情
 */
public class PersonStatisticsActivity extends HaloBaseRecyclerActivity {

    /**
     * Month text from the launch extras; it is prepended to every chart title and to the venue
     * ranking title.
     */
    public String month;
    public String subtitle;
    /**
     * Sent as record_id in the overview and trend requests, and under the key user_uuid in the
     * venue ranking request.
     */
    public String record_id;
    /**
     * Set by the first success branch in onNetworkError; fillContent reads data.overall from it
     * with no null check, so it must be set before fillContent runs.
     */
    public StatisticsLabelValueBean overview_data;
    public PieRankBean pie_rank_data; // 场地排名
    /**
     * Tag of the overview request; onNetworkError switches on these tag strings to route each
     * response to its branch.
     */
    public static final String STATISTICS_DETAIL_TAG = "REQUEST_STATISTICS_DETAIL";

    // 签单趋势
    public static final String DAY_TREND_TAG = "REQUEST_DAY_TREND";
    /**
     * Sent as the week parameter of both order trend requests; bindViews sets it from the first
     * range option and the chart callback replaces it with the selected option's value.
     */
    public String order_trend_week = "2";
    public DatePointBean order_trend_data;
    /**
     * One object serves as both list row and data holder: fillContent appends it, and
     * buildOrderTrendChart refills it, so a later range change needs only notifyAdapter to redraw.
     */
    public ChartItem order_trend_chart = new ChartItem();
    /**
     * Tag for the order trend request sent after a range change; its branch rebuilds only this
     * chart instead of going on to the next request in the chain.
     */
    public static final String DAY_TREND_ONLY_TAG = "REQUEST_DAY_TREND_ONLY";

    // 提案趋势
    public static final String DAY_TREND_PROPOSAL_TAG = "REQUEST_DAY_TREND_PROPOSAL";
    /**
     * Same role as order_trend_week, for the proposal chart.
     */
    public String proposal_trend_week = "2";
    public ChartItem proposal_trend_chart = new ChartItem();
    public DatePointBean proposal_trend_data;
    public static final String DAY_TREND_PROPOSAL_ONLY_TAG = "REQUEST_DAY_TREND_PROPOSAL_ONLY";

    // 加权微信通过趋势
    public static final String WECHAT_WEIGHTS_TAG = "REQUEST_WECHART_WEIGHTS";
    /**
     * Same role as order_trend_week, for the weighted WeChat pass rate chart.
     */
    public String wechat_weights_week = "2";
    public ChartItem wechat_weights_chart = new ChartItem();
    public DatePointBean wechat_weights_data;
    public static final String WECHAT_WEIGHTS_ONLY_TAG = "REQUEST_WECHART_WEIGHTS_ONLY";

    // 加权意向金率数据
    public static final String INTENTION_WEIGHTS_TAG = "REQUEST_INTENTION_WEIGHTS";
    /**
     * Same role as order_trend_week, for the weighted intention deposit rate chart.
     */
    public String intention_weights_week = "2";
    public ChartItem intention_weights_chart = new ChartItem();
    public DatePointBean intention_weights_data;
    public static final String INTENTION_WEIGHTS_ONLY_TAG = "REQUEST_INTENTION_WEIGHTS_ONLY";

    // 大合同率
    public static final String BIG_CONTRACT_TAG = "REQUEST_BIG_CONTRACT";
    /**
     * Same role as order_trend_week, for the big contract rate chart.
     */
    public String big_contract_week = "2";
    public ChartItem big_contract_chart = new ChartItem();
    public DatePointBean big_contract_data;
    public static final String BIG_CONTRACT_ONLY_TAG = "REQUEST_BIG_CONTRACT_ONLY";

    // 退单率
    public static final String CHARGEBACK_PERCENT_TAG = "REQUEST_CHARGEBACK_PERCENT";
    /**
     * Same role as order_trend_week, for the chargeback rate chart; this trend is the last one in
     * the chain before the venue ranking.
     */
    public String chargeback_week = "2";
    public ChartItem chargeback_chart = new ChartItem();
    public DatePointBean chargeback_data;
    public static final String CHARGEBACK_PERCENT_ONLY_TAG = "REQUEST_CHARGEBACK_PERCENT_ONLY";

    // 场地排名
    public static final String PIE_RANK_DATA_TAG = "REQUEST_PIE_RANK_DATA";

    /**
     * The extra keys must match the ones read in onCreateLayout. The page is opened through the
     * login-checked navigator.
     */
    public static void launch(Context act, String month, String subtitle, String record_id) {
        Intent intent = new Intent(act, PersonStatisticsActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("record_id", record_id);
        ActivityNavigator.startLoginCheckedActivity(act, intent, true);
    }

    /**
     * Reads the three extras written by launch. If month is missing it stays null, and the titles
     * built later by string concatenation would then begin with the text "null".
     */
    @Override
    public void onCreateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
        month = getIntent().getStringExtra("month");
        subtitle = getIntent().getStringExtra("subtitle");
        record_id = getIntent().getStringExtra("record_id");
    }

    /**
     * Prepares the six chart objects before any data arrives, so that fillContent can append them
     * as soon as the chain completes.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);
        // Pull-to-refresh and load-more are both turned off, which is why onRefresh and onLoadMore
        // are empty; data is loaded only through loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle("销售-分析");

        // 初始化签单趋势图表数据
        order_trend_chart.local_title = "签单数趋势";
        // The local_title set just above is also the key that the chart callback in onAdapterReady
        // compares to choose the week field and request, so both strings must stay identical. Five
        // range options follow, with values "2" to "24", and each value is sent as the week
        // parameter.
        order_trend_chart.list_datetime = new ArrayList<>();
        order_trend_chart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        order_trend_chart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        order_trend_chart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        order_trend_chart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        order_trend_chart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        // Marks the first option as selected and copies its value "2" into the week field, so the
        // first request matches the highlighted option. Changing the default range needs both
        // lines changed.
        order_trend_chart.list_datetime.get(0).is_selected = true;
        order_trend_week = order_trend_chart.list_datetime.get(0).value;
        order_trend_chart.label = "3";
        // 初始化提案趋势图表数据
        proposal_trend_chart.local_title = "提案数趋势";
        // Each chart gets its own option list, so a selection on one chart does not change the
        // others.
        proposal_trend_chart.list_datetime = new ArrayList<>();
        proposal_trend_chart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        proposal_trend_chart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        proposal_trend_chart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        proposal_trend_chart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        proposal_trend_chart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        proposal_trend_chart.list_datetime.get(0).is_selected = true;
        proposal_trend_week = proposal_trend_chart.list_datetime.get(0).value;
        proposal_trend_chart.label = "3";
        // 初始化加权微信通过率数据图表数据
        wechat_weights_chart.local_title = "加权微信通过率趋势";
        wechat_weights_chart.list_datetime = new ArrayList<>();
        wechat_weights_chart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        wechat_weights_chart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        wechat_weights_chart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        wechat_weights_chart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        wechat_weights_chart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        wechat_weights_chart.list_datetime.get(0).is_selected = true;
        wechat_weights_week = wechat_weights_chart.list_datetime.get(0).value;
        wechat_weights_chart.label = "3";
        // 初始化加权意向金率数据图表数据
        intention_weights_chart.local_title = "加权意向金率趋势";
        intention_weights_chart.list_datetime = new ArrayList<>();
        intention_weights_chart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        intention_weights_chart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        intention_weights_chart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        intention_weights_chart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        intention_weights_chart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        intention_weights_chart.list_datetime.get(0).is_selected = true;
        intention_weights_week = intention_weights_chart.list_datetime.get(0).value;
        intention_weights_chart.label = "3";
        // 初始化大合同率数据
        big_contract_chart.local_title = "大合同率趋势";
        big_contract_chart.list_datetime = new ArrayList<>();
        big_contract_chart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        big_contract_chart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        big_contract_chart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        big_contract_chart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        big_contract_chart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        big_contract_chart.list_datetime.get(0).is_selected = true;
        big_contract_week = big_contract_chart.list_datetime.get(0).value;
        big_contract_chart.label = "3";
        // 初始化退单率数据图表数据
        chargeback_chart.local_title = "退单率趋势";
        chargeback_chart.list_datetime = new ArrayList<>();
        chargeback_chart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chargeback_chart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chargeback_chart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chargeback_chart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chargeback_chart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chargeback_chart.list_datetime.get(0).is_selected = true;
        chargeback_week = chargeback_chart.list_datetime.get(0).value;
        chargeback_chart.label = "3";

    }


    /**
     * Shows the loading state and starts the request chain. showContent is called only in
     * fillContent, after all eight requests have succeeded.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestStatisticsDetail();
    }

    /**
     * Left empty; bindViews disables both refresh gestures on refreshLayout.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 获取销售分析数据
     */
    private void requestStatisticsDetail() {
        // The overview is requested by record_id with type "sales".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("type", "sales")
                .build();
        // The tag picks the branch in onNetworkError, and beanClass is the type that branch casts
        // the response to. Every request here uses request code 2001, so only the tag tells the
        // responses apart.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticOverallTypeV3Url)
                .tag(STATISTICS_DETAIL_TAG)
                .beanClass(StatisticsLabelValueBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 请求内容填充
     */
    private void fillContent() {
        // Rebuilds the whole item list in display order and refreshes the adapter once at the end.
        // It dereferences every trend bean, so it may only run after the full chain has stored all
        // of them.
        showContent();
        resetItems();
        // 顶部标题
        appendItem(new StatisticsTitleItem(month, subtitle));
        // Marks each overview item with its column and a divider flag. These flags match the
        // two-column grid, where createLayoutManager gives each overview item one span.
        for (int i = 0; i < overview_data.data.overall.size(); i++) {
            StatisticsLabelValueItem item = overview_data.data.overall.get(i);
            // 双列左右标识
            if (i % 2 == 0) {
                item.is_left = true;
            } else {
                item.is_left = false;
            }
            // 分隔线标识
            if (overview_data.data.overall.size() - (i / 2) * 2 <= 2) {
                item.has_line = false;
            } else {
                item.has_line = true;
            }
        }
        appendItems(overview_data.data.overall);
        // 签单
        if (!CollectionUtils.isEmpty(order_trend_data.data.list) && !CollectionUtils.isEmpty(order_trend_data.data.list.get(0).list) && order_trend_data.data.list.get(0).list.size() > 1) {
            // Appending before the build is fine because the build changes this same object, and
            // the adapter is notified only at the end.
            appendItem(order_trend_chart);
            // item-数据
            buildOrderTrendChart();
        }
        // 微信通过率
        if (!CollectionUtils.isEmpty(wechat_weights_data.data.list) && !CollectionUtils.isEmpty(wechat_weights_data.data.list.get(0).list) && wechat_weights_data.data.list.get(0).list.size() > 1) {
            appendItem(wechat_weights_chart);
            // item-数据
            buildWechatWeightsChart();
        }
        // 意向金率
        if (!CollectionUtils.isEmpty(intention_weights_data.data.list) && !CollectionUtils.isEmpty(intention_weights_data.data.list.get(0).list) && intention_weights_data.data.list.get(0).list.size() > 1) {
            appendItem(intention_weights_chart);
            // item-数据
            buildIntentionWeightsChart();
        }
        // 大合同率
        if (!CollectionUtils.isEmpty(big_contract_data.data.list) && !CollectionUtils.isEmpty(big_contract_data.data.list.get(0).list) && big_contract_data.data.list.get(0).list.size() > 1) {
            appendItem(big_contract_chart);
            // item-数据
            buildBigContractChart();
        }

        // 提案数
        if (!CollectionUtils.isEmpty(proposal_trend_data.data.list) && !CollectionUtils.isEmpty(proposal_trend_data.data.list.get(0).list) && proposal_trend_data.data.list.get(0).list.size() > 1) {
            appendItem(proposal_trend_chart);
            // item-数据
            buildProposalTrendChart();
        }
        // 退单
        if (!CollectionUtils.isEmpty(chargeback_data.data.list) && !CollectionUtils.isEmpty(chargeback_data.data.list.get(0).list) && chargeback_data.data.list.get(0).list.size() > 1) {
            appendItem(chargeback_chart);
            // item-数据
            buildChargebackChart();
        }
        // 场地排名
        if (pie_rank_data != null && !CollectionUtils.isEmpty(pie_rank_data.data.rank)) {
            // The ranking is wrapped in a full-width row whose list is the response's rank list
            // itself.
            PlaceOrderData venueRankData = new PlaceOrderData();
            venueRankData.title = month + "酒店场地签单数排名";
            venueRankData.subtitle = "场地名";
            venueRankData.list = pie_rank_data.data.rank;
            appendItem(venueRankData);
        }
        // A list-end footer always closes the page, and a single notifyAdapter then shows every
        // appended row.
        appendItem(new ListEndItem());
        notifyAdapter();
    }

    /**
     * Registers one binder per row class. The chart binder reports range changes back through a
     * callback, which chooses what to reload.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ChartItem.class, new LineChartItemBinder().setItemListener(new Callback<ChartItem>() {
            @Override
            public void onResult(ChartItem data) {
                // The tapped chart is recognized by comparing its local_title against the titles
                // set in bindViews; a title with no match does nothing.
                if (data.local_title.equals("签单数趋势")) {
                    // Takes the value of the first selected option. If none is selected, the week
                    // field keeps its previous value and the request is still sent with it.
                    for (ChartDatetimeItem item : data.list_datetime) {
                        if (item.is_selected) {
                            order_trend_week = item.value;
                            break;
                        }
                    }
                    // 重新请求签单趋势数据
                    requestOrderTrendOnly();
                } else if (data.local_title.equals("提案数趋势")) {
                    for (ChartDatetimeItem item : data.list_datetime) {
                        if (item.is_selected) {
                            proposal_trend_week = item.value;
                            break;
                        }
                    }
                    requestProposalTrendOnly();
                } else if (data.local_title.equals("加权微信通过率趋势")) {
                    for (ChartDatetimeItem item : data.list_datetime) {
                        if (item.is_selected) {
                            wechat_weights_week = item.value;
                            break;
                        }
                    }
                    requestWechatWeightsOnly();
                } else if (data.local_title.equals("加权意向金率趋势")) {
                    for (ChartDatetimeItem item : data.list_datetime) {
                        if (item.is_selected) {
                            intention_weights_week = item.value;
                            break;
                        }
                    }
                    requestIntentionWeightsOnly();

                } else if (data.local_title.equals("大合同率趋势")) {
                    for (ChartDatetimeItem item : data.list_datetime) {
                        if (item.is_selected) {
                            big_contract_week = item.value;
                            break;
                        }
                    }
                    requestBigContractOnly();

                } else if (data.local_title.equals("退单率趋势")) {
                    for (ChartDatetimeItem item : data.list_datetime) {
                        if (item.is_selected) {
                            chargeback_week = item.value;
                            break;
                        }
                    }
                    requestChargebackPercentOnly();
                }
            }
        }));
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(PieChartItem.class, new PieChartBinder());
    }

    /**
     * 获取签单趋势图表数据
     */
    public final void requestOrderTrend() {
        // The six trend requests share one URL and the role "sale"; they differ only in the trend
        // value, the week field and the tag.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("week", order_trend_week)
                .add("role", "sale")
                .add("trend", "order_trend")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(DAY_TREND_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        // Sent in the chain after the overview succeeds; its success branch goes on to
        // requestProposalTrend.
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取签单趋势图表数据
     */
    public final void requestOrderTrendOnly() {
        // The dialog is closed at the top of the DAY_TREND_ONLY_TAG branch, so it closes on
        // success and on failure alike.
        showTransparentDialog();
        // Sends the same parameters as requestOrderTrend; only the tag differs, and it sends the
        // response to the rebuild path instead of the chain.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("trend", "order_trend")
                .add("week", order_trend_week)
                .add("role", "sale")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(DAY_TREND_ONLY_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取加权微信通过率趋势图表数据
     */
    public final void requestWechatWeights() {
        // Trend "wechat_weights". Sent after the proposal trend succeeds, and its success goes on
        // to requestIntentionWeights.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("week", wechat_weights_week)
                .add("role", "sale")
                .add("trend", "wechat_weights")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(WECHAT_WEIGHTS_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }


    /**
     * 获取加权微信通过率趋势图表数据
     */
    public final void requestWechatWeightsOnly() {
        // Range-change variant: the dialog is closed in the WECHAT_WEIGHTS_ONLY_TAG branch.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("trend", "wechat_weights")
                .add("week", wechat_weights_week)
                .add("role", "sale")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(WECHAT_WEIGHTS_ONLY_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取加权意向金趋势图表数据
     */
    public final void requestIntentionWeights() {
        // Trend "intention_weights". Sent after the WeChat trend succeeds, and its success goes on
        // to requestBigContract.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("week", intention_weights_week)
                .add("role", "sale")
                .add("trend", "intention_weights")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(INTENTION_WEIGHTS_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取加权意向金趋势图表数据
     */
    public final void requestIntentionWeightsOnly() {
        // Range-change variant: the dialog is closed in the INTENTION_WEIGHTS_ONLY_TAG branch.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("trend", "intention_weights")
                .add("week", intention_weights_week)
                .add("role", "sale")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(INTENTION_WEIGHTS_ONLY_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取大合同趋势图表数据
     */
    public final void requestBigContract() {
        // The big contract chart uses the trend value "contract_rate". Its success in the chain
        // goes on to requestChargebackPercent.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("week", big_contract_week)
                .add("role", "sale")
                .add("trend", "contract_rate")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(BIG_CONTRACT_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取大合同趋势图表数据
     */
    public final void requestBigContractOnly() {
        // Range-change variant: the dialog is closed in the BIG_CONTRACT_ONLY_TAG branch.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("trend", "contract_rate")
                .add("week", big_contract_week)
                .add("role", "sale")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(BIG_CONTRACT_ONLY_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取提案数趋势图表数据
     */
    public final void requestProposalTrend() {
        // Trend "proposal_trend". Sent after the order trend succeeds, and its success goes on to
        // requestWechatWeights.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("week", proposal_trend_week)
                .add("role", "sale")
                .add("trend", "proposal_trend")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(DAY_TREND_PROPOSAL_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取提案数趋势图表数据
     */
    public final void requestProposalTrendOnly() {
        // Range-change variant: the dialog is closed in the DAY_TREND_PROPOSAL_ONLY_TAG branch.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("trend", "proposal_trend")
                .add("week", proposal_trend_week)
                .add("role", "sale")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(DAY_TREND_PROPOSAL_ONLY_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取退单率趋势图表数据
     */
    public final void requestChargebackPercent() {
        // Trend "chargeback_percent". This is the last trend in the chain, and its success sends
        // requestPieRank.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("week", chargeback_week)
                .add("role", "sale")
                .add("trend", "chargeback_percent")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(CHARGEBACK_PERCENT_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 获取退单率趋势图表数据
     */
    public final void requestChargebackPercentOnly() {
        // Range-change variant: the dialog is closed in the CHARGEBACK_PERCENT_ONLY_TAG branch.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", record_id)
                .add("trend", "chargeback_percent")
                .add("week", chargeback_week)
                .add("role", "sale")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticDayTrendV4Url)
                .tag(CHARGEBACK_PERCENT_ONLY_TAG)
                .beanClass(DatePointBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 场地排名
     */
    public final void requestPieRank() {
        // The ranking sends only the record id, under the key user_uuid, and takes no week range.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("user_uuid", record_id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelStatisticChannelUrl)
                .tag(PIE_RANK_DATA_TAG)
                .beanClass(PieRankBean.class)
                .params(entity);
        // Unlike the other requests, this one goes through sendZhugeAltRequest to a separate URL.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 构建签单趋势图表
     */
    private void buildOrderTrendChart() {
        // Creates the list on first use; it is cleared before each fill, so repeated range changes
        // replace the points instead of adding to them.
        if (order_trend_chart.list == null) {
            order_trend_chart.list = new ArrayList<>();
        }
        order_trend_chart.list.clear();

        // The chart title is the month text followed by the title the server returned.
        order_trend_chart.title = month + order_trend_data.data.title;
        // Copies the series references into the chart's own list, so the chart does not hold the
        // response's list object.
        order_trend_chart.list.addAll(order_trend_data.data.list);
    }

    /**
     * 构建提案数趋势图表
     */
    public final void buildProposalTrendChart() {
        // Same steps as buildOrderTrendChart: create the list if needed, clear it, set the title,
        // copy the series.
        if (proposal_trend_chart.list == null) {
            proposal_trend_chart.list = new ArrayList<>();
        }
        proposal_trend_chart.list.clear();

        proposal_trend_chart.title = month + proposal_trend_data.data.title;
        proposal_trend_chart.list.addAll(proposal_trend_data.data.list);
    }

    /**
     * 构建加权微信通过率图表
     */
    public final void buildWechatWeightsChart() {
        // Same steps as buildOrderTrendChart, applied to the WeChat chart.
        if (wechat_weights_chart.list == null) {
            wechat_weights_chart.list = new ArrayList<>();
        }
        wechat_weights_chart.list.clear();

        wechat_weights_chart.title = month + wechat_weights_data.data.title;
        wechat_weights_chart.list.addAll(wechat_weights_data.data.list);
    }

    /**
     * 构建加权意向金率图表
     */
    public final void buildIntentionWeightsChart() {
        // Same steps as buildOrderTrendChart, applied to the intention chart.
        if (intention_weights_chart.list == null) {
            intention_weights_chart.list = new ArrayList<>();
        }
        intention_weights_chart.list.clear();

        intention_weights_chart.title = month + intention_weights_data.data.title;
        intention_weights_chart.list.addAll(intention_weights_data.data.list);
    }

    /**
     * 构建大合同率图表
     */
    public final void buildBigContractChart() {
        // Same steps as buildOrderTrendChart, applied to the big contract chart.
        if (big_contract_chart.list == null) {
            big_contract_chart.list = new ArrayList<>();
        }
        big_contract_chart.list.clear();

        big_contract_chart.title = month + big_contract_data.data.title;
        big_contract_chart.list.addAll(big_contract_data.data.list);
    }

    /**
     * 构建退单率图表
     */
    public final void buildChargebackChart() {
        // Same steps as buildOrderTrendChart, applied to the chargeback chart.
        if (chargeback_chart.list == null) {
            chargeback_chart.list = new ArrayList<>();
        }
        chargeback_chart.list.clear();

        chargeback_chart.title = month + chargeback_data.data.title;
        chargeback_chart.list.addAll(chargeback_data.data.list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row: overview items fill half a row and all other rows fill the whole
        // width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Looks up the row in the shared items list by position. With 5 overview items,
                // they fill rows of 2, 2 and 1; the fifth sits alone on the left, and the next
                // chart starts a new full row.
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;//表示占一份
                } else {
                    return 2;//表示占两份
                }
            }
        });
        return gridLayoutManager;
    }

    /**
     * The parent handler runs first, then the response goes to a branch by tag. Every branch
     * treats iRet equal to "1" as success and casts to the beanClass set on that request.
     */
    @Override
    public void onNetworkError(String url, int stateCode, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, stateCode, msg, baseHaloBean);
        switch (url) {
            case STATISTICS_DETAIL_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    overview_data = (StatisticsLabelValueBean) baseHaloBean;
                    // Each chain branch stores its bean and sends the next request; nothing is
                    // drawn until the ranking branch calls fillContent.
                    requestOrderTrend();
                } else {
                    // A failure at any chain step shows the server's info text and the empty
                    // layout. The chain then stops, so the beans of later steps stay unset.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case DAY_TREND_TAG:
                // 签单趋势
                if ("1".equals(baseHaloBean.iRet)) {
                    order_trend_data = (DatePointBean) baseHaloBean;
                    requestProposalTrend();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case DAY_TREND_ONLY_TAG:
                // 签单趋势
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    order_trend_data = (DatePointBean) baseHaloBean;
                    // Only this chart object is refilled; the item list itself is not rebuilt.
                    buildOrderTrendChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    // A failed range change takes the same toast and empty-layout path as a failed
                    // first load.
                    showEmptyLayout();
                }
                break;
            case DAY_TREND_PROPOSAL_TAG:
                // 提案趋势
                if ("1".equals(baseHaloBean.iRet)) {
                    proposal_trend_data = (DatePointBean) baseHaloBean;
                    // Proposal success goes on to the WeChat trend, keeping the chain order.
                    requestWechatWeights();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case DAY_TREND_PROPOSAL_ONLY_TAG:
                // 提案趋势
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    proposal_trend_data = (DatePointBean) baseHaloBean;
                    buildProposalTrendChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case WECHAT_WEIGHTS_TAG:
                // 加权微信通过率
                if ("1".equals(baseHaloBean.iRet)) {
                    wechat_weights_data = (DatePointBean) baseHaloBean;
                    requestIntentionWeights();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case WECHAT_WEIGHTS_ONLY_TAG:
                // 加权微信通过率
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    wechat_weights_data = (DatePointBean) baseHaloBean;
                    buildWechatWeightsChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case INTENTION_WEIGHTS_TAG:
                // 加权意向金率数据
                if ("1".equals(baseHaloBean.iRet)) {
                    intention_weights_data = (DatePointBean) baseHaloBean;
                    // Intention success goes on to the big contract trend.
                    requestBigContract();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case INTENTION_WEIGHTS_ONLY_TAG:
                // 加权意向金率数据
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    intention_weights_data = (DatePointBean) baseHaloBean;
                    buildIntentionWeightsChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case BIG_CONTRACT_TAG:
                // 大合同率数据
                if ("1".equals(baseHaloBean.iRet)) {
                    big_contract_data = (DatePointBean) baseHaloBean;
                    // Big contract success goes on to the chargeback trend.
                    requestChargebackPercent();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case BIG_CONTRACT_ONLY_TAG:
                // 大合同率数据
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    big_contract_data = (DatePointBean) baseHaloBean;
                    buildBigContractChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case CHARGEBACK_PERCENT_TAG:
                // 退单率数据
                if ("1".equals(baseHaloBean.iRet)) {
                    chargeback_data = (DatePointBean) baseHaloBean;
                    // Chargeback success sends the venue ranking, the last request in the chain.
                    requestPieRank();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case CHARGEBACK_PERCENT_ONLY_TAG:
                // 退单率数据
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    chargeback_data = (DatePointBean) baseHaloBean;
                    buildChargebackChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case PIE_RANK_DATA_TAG:
                // 场地排名数据
                if ("1".equals(baseHaloBean.iRet)) {
                    pie_rank_data = (PieRankBean) baseHaloBean;
                    // This is the only call to fillContent, reached after all seven earlier beans
                    // have been stored.
                    fillContent();
                } else {
                    // A failed ranking response also ends at the empty layout, so the trend data
                    // already loaded are not shown.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }
}
