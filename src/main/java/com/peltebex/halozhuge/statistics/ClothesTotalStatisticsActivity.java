/*
 * Builds a clothing statistics dashboard for a chosen city or store: a title row, label/value
 * cells in two columns, an optional histogram and weekly line charts. loadData, the city picker
 * and CityChangeEvent all send requestStatisticsDetail with cityCode under the field name held in
 * cityParamName. Its response is kept in statisticsData and rebuilt into the item list by
 * bindStatisticsDetail, which may also replace cityList and set cityParamName from the server's
 * select list. Tapping a chart sends requestChartData; the reply is kept in datePointData and
 * copied into the chart in statisticsData whose channel_id matches.
 */
package com.peltebex.halozhuge.statistics;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.CityChangeEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import storage.SpUtil;
import app.statistics.adapter.BarChartAdapter;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PieChartBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.BarChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 服装统计总数据
 * 0 总计  460200 三亚店  532900 大理店
 * 默认按总计查询
 */
public class ClothesTotalStatisticsActivity extends HaloBaseRecyclerActivity {
    /**
     * onNetworkError uses these tags to tell detail replies from chart replies.
     */
    public static final String STATISTICS_DETAIL_REQUEST_TAG = "REQUEST_CLOTHES_TOTAL_STATISTICS_DETAIL";
    public static final String CHART_DATA_REQUEST_TAG = "REQUEST_CLOTHES_CHART_DATA";
    /**
     * The picker writes the chosen code under this preference key, and onChangeEvent reads it
     * back.
     */
    public static final String SELECT_CITY_KEY = "select_city";
    public String title;
    public String subtitle;
    /**
     * The list starts with the three defaults from initDefaultCities and is replaced by the
     * server's select list after each successful detail response that has one.
     */
    public List<CommonData> cityList = new ArrayList<>();
    /**
     * This is the index into cityList that the picker opens on.
     */
    public int selectedCityIndex = 0;
    public LinearLayout cityLayout;
    public TextView cityTextView;
    public String cityCode;
    //统计详情请求中城市参数的字段名
    public String cityParamName;
    /**
     * This holds the last successful detail response. Chart replies search its charts, and those
     * are the same objects shown in the list.
     */
    public StatisticsLabelValueBean statisticsData;
    /**
     * fillChartData reads the chart reply from here rather than taking it as a parameter.
     */
    public DatePointBean datePointData;

    public static void start(Context context, String title, String subtitle) {
        Intent intent = new Intent(context, ClothesTotalStatisticsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(com.peltebex.halozhuge.R.layout.activity_statistics_detail);
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // The grid has two spans. Label/value cells take one span, so two sit side by side, and
        // every other item type fills a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int itemPosition) {
                if (items.get(itemPosition) instanceof StatisticsLabelValueItem) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        return layoutManager;
    }

    /**
     * This is left empty because bindViews disables load-more on the refresh layout.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestStatisticsDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // This is needed so onChangeEvent receives CityChangeEvent.
        setEventBusEnabled(true);
        findViewById(com.peltebex.halozhuge.R.id.line).setVisibility(View.VISIBLE);
        findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundResource(com.peltebex.halozhuge.R.color.F4F5F7);
        // With both gestures off, reloads come from the city picker and CityChangeEvent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle(title);
        cityLayout = (LinearLayout) findViewById(com.peltebex.halozhuge.R.id.ll_city);
        cityTextView = (TextView) findViewById(com.peltebex.halozhuge.R.id.tv_city);
        cityLayout.setVisibility(View.VISIBLE);
        // This puts default entries into the picker and sets cityCode to "0".
        initDefaultCities();
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //城市单选框
                PickerDialogs.showOptionPicker(getActivityContext(), com.peltebex.halozhuge.R.layout.pickerview_my_option,
                        "", cityList, selectedCityIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Only the first wheel is used. Storing its index makes the picker
                                // reopen on the same entry.
                                selectedCityIndex = options1;
                                cityTextView.setText(cityList.get(options1).getName());
                                cityCode = cityList.get(options1).getValue();
                                // The choice is saved under the same key onChangeEvent reads, so
                                // other screens can trigger a reload with the same city.
                                SpUtil.getPrefs().putString(SELECT_CITY_KEY, cityCode);
                                // The transparent dialog is closed in the detail reply handler.
                                showTransparentDialog();
                                requestStatisticsDetail();
                            }
                        }, null);
            }
        });
    }

    /**
     * 初始化默认的城市列表
     */
    public final void initDefaultCities() {
        cityCode = "0";

        // getName gives the label shown, and getValue gives the code sent as the city parameter.
        CommonData cityItem1 = new CommonData(1L, "总计", "0");
        CommonData cityItem2 = new CommonData(2L, "三亚店", "460200");
        CommonData cityItem3 = new CommonData(3L, "大理店", "532900");

        // Clearing first keeps repeated calls from duplicating entries.
        cityList.clear();
        cityList.add(cityItem1);
        cityList.add(cityItem2);
        cityList.add(cityItem3);
    }

    @Override
    public void onRefresh() {
        requestStatisticsDetail();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(BarChartItem.class, new BarChartAdapter());

        // The binder passes back the tapped ChartItem, and requestChartData reads its week and
        // channel_id.
        adapter.register(ChartItem.class, new LineChartItemBinder().setItemListener(new Callback<ChartItem>() {
            @Override
            public void onResult(ChartItem data) {
                //请求该图表的数据
                requestChartData(data);
            }
        }));
        // Tapping the title row opens the history screen with a fixed title and this screen's
        // subtitle.
        adapter.register(StatisticsTitleItem.class,
                new StatisticsTitleBinder().setHistoryEnabled("1").
                        setListener(new Callback<StatisticsTitleItem>() {
                            @Override
                            public void onResult(StatisticsTitleItem data) {
                                ClothesTotalStatisticsHistoryActivity.start(getActivityContext(), "历史数据", subtitle);
                            }
                        }));
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(PieChartItem.class, new PieChartBinder());

    }

    /**
     * 城市切换事件，按保存的城市重新查询
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CityChangeEvent event) {
        // This runs on the main thread. The saved code is read back, and the matching entry's
        // index and label are shown. If no value matches, the index and label stay as they were,
        // but the request still uses the code just read.
        if (event != null) {
            cityCode = SpUtil.getPrefs().getString(SELECT_CITY_KEY, "");
            for (int i = 0; i < cityList.size(); i++) {
                if (cityCode.equals(cityList.get(i).getValue())) {
                    selectedCityIndex = i;
                    cityTextView.setText(cityList.get(i).getName());
                }
            }
            requestStatisticsDetail();
        }
    }

    /**
     * 请求统计详情接口
     */
    private void requestStatisticsDetail() {
        // The city parameter's field name comes from cityParamName, or "city_code" while that is
        // empty. For example, the first load sends city_code with "0".
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add(TextUtils.isEmpty(cityParamName) ? "city_code" : cityParamName, cityCode).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelWeddingDressStatisticOverallUrl)
                .setTag(STATISTICS_DETAIL_REQUEST_TAG)
                .setBeanClass(StatisticsLabelValueBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public final void requestChartData(ChartItem chartItem) {
        showTransparentDialog();
        // The fixed key city_code is used here whatever cityParamName holds.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("week", chartItem.week)
                .add("channel_id", chartItem.channel_id)
                .add("city_code", cityCode)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelWeddingDressStatisticChartUrl)
                .setTag(CHART_DATA_REQUEST_TAG)
                .setBeanClass(DatePointBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Both requests report here. iRet "1" is success, and anything else toasts the server's info
     * text.
     */
    @Override
    public void onNetworkError(String requestCode, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, message, baseHaloBean);
        switch (requestCode) {
            case STATISTICS_DETAIL_REQUEST_TAG:
                // The dialog from a picker change is closed before the result check, so it also
                // closes on failure.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    statisticsData = (StatisticsLabelValueBean) baseHaloBean;
                    bindStatisticsDetail();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    // On a failed detail request the empty layout replaces the content.
                    showEmptyLayout();
                }
                break;

            case CHART_DATA_REQUEST_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    datePointData = (DatePointBean) baseHaloBean;
                    // Charts are only appended from statisticsData, so a tap implies it is set.
                    // Only the first chart with a matching channel_id is filled; if none matches,
                    // nothing changes.
                    for (ChartItem item : statisticsData.data.charts) {
                        if (item.channel_id.equals(datePointData.data.channel_id)) {
                            //数据填充
                            fillChartData(item);
                            notifyAdapter();
                            break;
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;

        }
    }

    /**
     * The chart's list is refilled in place, and created if missing. Because the ChartItem is the
     * one held in the adapter's items, notifying the adapter redraws it.
     */
    public final void fillChartData(ChartItem item) {
        if (item.list == null) {
            item.list = new ArrayList<>();
        }
        item.list.clear();
        item.list.addAll(datePointData.data.list);
    }

    /**
     * 统计详情数据填充
     */
    private void bindStatisticsDetail() {
        showContent();
        // When the server sends a select list, it replaces cityList, and each entry's position
        // becomes its id.
        if (!CollectionUtils.isEmpty(statisticsData.data.select)) {
            cityList.clear();
            for (int i = 0; i < statisticsData.data.select.size(); i++) {
                cityList.add(new CommonData(i, statisticsData.data.select.get(i).label, statisticsData.data.select.get(i).value));
                // Only the first entry with a non-empty field sets the name. It is never cleared,
                // so later responses keep it.
                if (TextUtils.isEmpty(cityParamName)) {
                    cityParamName = statisticsData.data.select.get(i).field;//默认选第一个
                }
            }
        }
        // The whole list is rebuilt each time, so repeated responses do not stack up items.
        resetItems();
        StatisticsTitleItem titleItem = new StatisticsTitleItem(title, subtitle);
        titleItem.is_auth_history = statisticsData.data.is_auth_history;
        appendItem(titleItem);
        for (int i = 0; i < statisticsData.data.overall.size(); i++) {
            StatisticsLabelValueItem item = statisticsData.data.overall.get(i);
            // Even positions are the left column and odd the right. The title above takes a full
            // row, so the first cell starts a new row.
            if (i % 2 == 0) {
                item.is_left = true;
            } else {
                item.is_left = false;
            }
            // This drops the line for cells in the last row. With 5 cells, i=4 gives 5-4=1 and no
            // line, while i=2 and i=3 give 5-2=3 and a line. With 6 cells, i=4 and i=5 give 6-4=2
            // and no line.
            if (statisticsData.data.overall.size() - (i / 2) * 2 <= 2) {
                item.has_line = false;
            } else {
                item.has_line = true;
            }
        }
        appendItems(statisticsData.data.overall);
        // The histogram is optional and may be null or empty, while overall and charts are used
        // without that check.
        if (!CollectionUtils.isEmpty(statisticsData.data.histogram)) {
            appendItems(statisticsData.data.histogram);//柱状图部分
        }

        // Every chart gets the same five week ranges, replacing any list_datetime from the server,
        // and "近2周" is preselected. Its value "2" becomes the week that requestChartData sends.
        for (ChartItem item : statisticsData.data.charts) {
            item.list_datetime = new ArrayList<>();
            item.list_datetime.add(new ChartDatetimeItem("近2周", "2", com.peltebex.halozhuge.R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
            item.list_datetime.add(new ChartDatetimeItem("近4周", "4", com.peltebex.halozhuge.R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
            item.list_datetime.add(new ChartDatetimeItem("近8周", "8", com.peltebex.halozhuge.R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
            item.list_datetime.add(new ChartDatetimeItem("近12周", "12", com.peltebex.halozhuge.R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
            item.list_datetime.add(new ChartDatetimeItem("近24周", "24", com.peltebex.halozhuge.R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
            item.list_datetime.get(0).is_selected = true;
            item.week = item.list_datetime.get(0).value;
        }
        appendItems(statisticsData.data.charts);
        // The end marker closes the list and is drawn by the ListEndAdapter registered in
        // onAdapterReady.
        appendItem(new ListEndItem());
        notifyAdapter();
    }

}
