/*
 * Shows a ranking overview for one staff category, chosen by the type of the StatisticsItem passed
 * to start. onBeforeInitViews reads that item and sets the title. requestData picks the endpoint
 * and extra parameters from the same type, and the reply arrives in onNetworkError under
 * REQUEST_DATA_KEY. On iRet "1", buildItems rebuilds the whole list: a header, one ranking block
 * per group with spacers between them, any chart items, and a closing spacer and end marker.
 * bindViews switches refresh and load-more off, so data is loaded once each time the screen opens.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem2;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsPersonTotalBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.PersonRankAdapter;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.PieChartBinder;
import app.statistics.adapter.StatisticsTitleBinder;

import app.binder.ListEmptyBinder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import com.peltebex.halozhuge.manager.BrandFilterCache;

public class StatisticsPersonTotalActivity extends HaloBaseRecyclerActivity {
    public static final String STATISTICS_DATA_KEY = "statistics_data";
    public StatisticsItem statisticsItem;
    public String subtitle;
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * The StatisticsItem goes in as a Serializable extra that onBeforeInitViews casts back. Its
     * type selects the title, endpoint and header, and for several categories its value is sent as
     * the "type" parameter.
     */
    public static void start(Context context, StatisticsItem statisticsItem) {
        Intent intent = new Intent(context, StatisticsPersonTotalActivity.class);
        intent.putExtra(STATISTICS_DATA_KEY, statisticsItem);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestData();
    }

    /**
     * 网络
     */
    private void requestData() {
        // Parameters start empty and only the cases below add to them. build runs after the switch
        // so that every branch's additions are included.
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        String urlNet = "";
        // statisticsItem is set in onBeforeInitViews, so this must run after it. A type matching
        // no case leaves urlNet as the empty string and adds no parameters.
        switch (statisticsItem.type){
            case "统筹统计":
                urlNet = AppConfig.marketTravelPlannerStatisticOverallUrl;
                break;
            case "管家统计":
                urlNet = AppConfig.marketTravelPlannerManagerStatisticOverallUrl;
                break;
            // These six labels share one endpoint and are told apart only by the "type" parameter
            // taken from statisticsItem.value.
            case "司仪统计":
            case "摄像统计":
            case "摄影统计":
            case "花艺统计":
            case "执行统计":
            case "彩妆统计":
                urlNet = AppConfig.marketTravelServiceStatisticOverallUrl;
                params.add("type", statisticsItem.value);
                break;
            // These two labels use a separate endpoint and are again distinguished by the "type"
            // parameter.
            case "剪辑统计":
            case "修图统计":
                urlNet = AppConfig.marketTravelServiceStatisticOverallLaterUrl;
                params.add("type", statisticsItem.value);
                break;
            case "BD统计":
                urlNet = AppConfig.marketBdStatisticUserUrl;
                params.add("type", statisticsItem.value);
                break;
            case "销售统计":
                urlNet = AppConfig.marketSaleOverviewRankV3Url;
                // The brand filter is read from the shared BrandFilterCache at request time. With
                // no filter chosen, brand_id is sent as an empty string.
                String brandId = BrandFilterCache.getBrandFilterItem() == null ? "" : BrandFilterCache.getBrandFilterItem().id;
                params.add("brand_id", brandId);
                break;
        }
        params.build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(urlNet)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(StatisticsPersonTotalBean.class)
                .setParams(params);

        // This sends through sendZhugeRequest, whereas the order screens use sendZhugeAltRequest.
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // The grid has two columns. StatisticsLabelValueItem cells take one span each, so two sit
        // side by side, while every other item takes both spans and fills its row. For example,
        // items [title, label, label, rank] lay out as three rows: the title, the two labels, then
        // the rank.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the inherited items list by adapter position, so that list must match what
                // the adapter shows.
                return (items.get(position) instanceof StatisticsLabelValueItem) ? 1 : 2;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(requestCode, errorType, errorMsg, bean);
        switch (requestCode) {
            case REQUEST_DATA_KEY:
                showContent();
                // Success is judged by iRet "1". On failure only the info text is toasted: the
                // current list stays as it was and no empty layout is shown.
                if ("1".equals(bean.iRet)){
                    StatisticsPersonTotalBean result = (StatisticsPersonTotalBean) bean;
                    buildItems(result);
                }else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Runs before the views are set up, so statisticsItem is ready for requestData and
        // buildItems. If the extra were missing, the switch on its type would throw a
        // NullPointerException.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(STATISTICS_DATA_KEY);
        // Titles join the role name, the Overview string, a "-" and the Analysis string. "销售统计"
        // has no dash, and a type matching no case leaves the title unset.
        switch (statisticsItem.type) {
            case "销售统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Salesperson) + ResourceUtil.getStringValue(R.string.Overview) + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "统筹统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Planner) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "管家统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Housekeeper) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "司仪统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Host) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "摄像统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Cameraman) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "摄影统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Photography) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "花艺统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Florist) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "执行统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Executor) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "彩妆统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Makeup) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "BD统计":
                setCenterTitle("BD" + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "剪辑统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Editor) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
            case "修图统计":
                setCenterTitle(ResourceUtil.getStringValue(R.string.Draughtsman) + ResourceUtil.getStringValue(R.string.Overview) + "-" + ResourceUtil.getStringValue(R.string.Analysis));
                break;
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Both gestures are turned off here, which matches the empty onRefresh and onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // PersonRankItem2 is drawn by PersonRankAdapter, while PersonRankItem uses
        // PersonRankBinder.
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(PersonRankItem.class, new PersonRankBinder());
        adapter.register(PersonRankItem2.class, new PersonRankAdapter());
        adapter.register(PieChartItem.class, new PieChartBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    public final void buildItems(StatisticsPersonTotalBean bean) {

        showContent();
        // The list is rebuilt from scratch for each reply, so the header and blocks are never
        // duplicated.
        resetItems();
        // The header uses the same role labels as the title but leaves out the Overview word and
        // passes "OVERVIEW" as its second argument. "BD统计" gets no header.
        switch (statisticsItem.type) {
            case "销售统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Salesperson) + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "统筹统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Planner) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "管家统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Housekeeper) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "司仪统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Host) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "摄像统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Cameraman) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "摄影统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Photography) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "花艺统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Florist) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "执行统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Executor) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "彩妆统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Makeup) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "剪辑统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Editor) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
            case "修图统计":
                appendItem(new StatisticsTitleItem(ResourceUtil.getStringValue(R.string.Draughtsman) + "-" + ResourceUtil.getStringValue(R.string.Analysis), "OVERVIEW"));
                break;
        }
        // Expects data and its list to be present, and each group's own list decides how that
        // group is shown.
        for (int i = 0; i < bean.data.list.size(); i++) {
            // Spacers go between groups, never before the first, and one is added even for a group
            // that appends nothing. For example, groups of sizes 2, 0 and 5 give: the first group,
            // a spacer, another spacer, then the third group wrapped in PersonRankItem2.
            if (i != 0) {
                appendItem(new ListEmptyItem("#F4F5F7", (int) getResources().getDimension(R.dimen.dp_10)));
            }
            // Groups with one or two entries are appended as the group object itself. In every
            // appended case the first entry is marked selected before the group is added.
            if (bean.data.list.get(i).list.size() == 1) {
                //只有一条直接add
                bean.data.list.get(i).list.get(0).is_selected = true;
                appendItem(bean.data.list.get(i));
            } else if (bean.data.list.get(i).list.size() == 2) {
                //只有两条直接add
                bean.data.list.get(i).list.get(0).is_selected = true;
                appendItem(bean.data.list.get(i));
            } else if (bean.data.list.get(i).list.size() > 2) {
                //只有多条add2
                bean.data.list.get(i).list.get(0).is_selected = true;
                // Groups with more than two entries are wrapped in PersonRankItem2. A group with
                // no entries matches none of these branches and is skipped.
                appendItem(new PersonRankItem2(bean.data.list.get(i)));
            }
        }
        // Chart items are appended after all the ranking blocks, and only when the server sent
        // some.
        if (!CollectionUtils.isEmpty(bean.data.chart_1)) {
            appendItems(bean.data.chart_1);
        }
        // The 20dp white spacer and the end marker are always added, even when there are no groups
        // or charts.
        appendItem(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_20)));
        appendItem(new ListEndItem());
        startRefresh();
        notifyAdapter();
    }
}
