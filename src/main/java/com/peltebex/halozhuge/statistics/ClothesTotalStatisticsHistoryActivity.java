/*
 * Shows a two-column grid of overall label/value statistics for one city option and one month,
 * with a full-width title row on top and a list-end row at the bottom. loadData sends the first
 * request. The reply arrives in onNetworkError under REQUEST_TAG, where an iRet of "1" leads
 * bindStatistics to rebuild every row. A reply can replace the three built-in city options with
 * the server's select list and fix the city parameter name, and the first reply fills the month
 * options. Picking a city in the header picker or a month from the title row stores the choice in
 * fields and calls requestDetail again, so each request reads the current cityCode, cityParamName
 * and monthValue.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.statistics.adapter.StatisticsTitleBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;

import app.util2.CollectionUtils;

import event.CityChangeEvent;

import java.util.ArrayList;
import java.util.List;

import bus.EventBusHelper;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import http.HttpRequest;
import storage.SpUtil;
import app.toast.ToastUtil;

public class ClothesTotalStatisticsHistoryActivity extends HaloBaseRecyclerActivity {

    /**
     * Last successful reply; bindStatistics reads its select, month_list and overall lists.
     */
    public StatisticsLabelValueBean statisticsData;
    public String title;
    public String subtitle;
    public LinearLayout cityLayout;
    public TextView cityTextView;
    public ImageView cityIconView;

    /**
     * Options for the city picker: three built-in entries from initCityList, replaced by the
     * reply's select list whenever that list is non-empty. citySelectedIndex is the picker's
     * starting position in this list.
     */
    public List<CommonData> cities = new ArrayList<>();
    /**
     * Filled only while empty, that is from the first reply, so later replies never change the
     * month choices.
     */
    public List<CommonData> monthOptions = new ArrayList<>();
    public String cityCode;
    public int citySelectedIndex = 0;
    /**
     * Sent as the month parameter; null until the first reply sets it to the first month_list
     * entry or the month picker sets it.
     */
    public String monthValue;
    public int monthSelectedIndex = 0;
    public String monthTitle = "";

    public static final String REQUEST_TAG = "REQUEST_CLOTHES_TOTAL_STATISTICS_DETAIL";
    public DatePointBean datePoint;
    public StatisticsTitleItem titleItem;
    /**
     * Parameter key for the city code, taken from the reply's select entries; while it is empty,
     * requestDetail sends city_code instead.
     */
    public String cityParamName;


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row: label/value cells take one span each, so they sit in pairs, and any
        // other item, such as the title or the list end, takes both spans and fills its row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                }
                return 2;
            }
        });
        return layoutManager;
    }

    @Override
    public void onNetworkError(String requestTag, int type, String errorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestTag, type, errorMsg, baseBean);
        switch (requestTag) {
            case REQUEST_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    statisticsData = (StatisticsLabelValueBean) baseBean;
                    bindStatistics();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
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
        requestDetail();
    }

    @SuppressLint({"SimpleDateFormat", "Range"})
    @Override
    public void bindViews() {
        super.bindViews();
        // Refresh and load-more are both off and their callbacks are empty, so new data comes only
        // from loadData and the two pickers.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle(title);

        cityLayout = findViewById(R.id.ll_city);
        cityTextView = findViewById(R.id.tv_city);
        cityLayout.setVisibility(View.VISIBLE);
        cityIconView = findViewById(R.id.iv_city);
        cityTextView.setTextColor(Color.parseColor("#0C8EFF"));
        cityIconView.setImageResource(R.drawable.navbar_change);
        // initCityList sets cityCode to "0", but the next line overwrites it with the saved
        // selection.
        initCityList();
        cityCode = SpUtil.getInstance().getString("select_city", "");
        // A saved code that matches an option moves the picker's start index there and shows its
        // name. With no match the label stays unset and the index stays 0. The loop does not stop
        // at a match, so with repeated values the last one wins.
        if (!TextUtils.isEmpty(cityCode)) {
            for (int i = 0; i < cities.size(); i++) {
                if (cityCode.equals(cities.get(i).getValue())) {
                    citySelectedIndex = i;
                    cityTextView.setText(cities.get(i).getName());
                }
            }
        } else {
            // Same label as the first built-in option.
            cityTextView.setText("总计");
        }
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", cities, citySelectedIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View view) {
                                // Saves the code under select_city, the key read in bindViews, so
                                // the choice is restored on the next opening. CityChangeEvent
                                // informs other EventBus subscribers, and requestDetail reloads
                                // behind the transparent dialog that onNetworkError closes.
                                citySelectedIndex = option1;
                                cityTextView.setText(cities.get(option1).getName());
                                cityCode = cities.get(option1).getValue();
                                SpUtil.getInstance().putString("select_city", cityCode);
                                EventBusHelper.getDefault().post(new CityChangeEvent());
                                showTransparentDialog();
                                requestDetail();
                            }
                        }, null);
            }
        });
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The title binder gets setShowDate("1") and a callback that opens the month picker at the
        // last chosen index. A pick stores index, title and value, then reloads like a city pick
        // but without persisting anything.
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder().setShowDate("1").setListener(new Callback<StatisticsTitleItem>() {
            @Override
            public void onResult(StatisticsTitleItem statisticsTitleItem) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "",
                        monthOptions, monthSelectedIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View view) {
                                monthSelectedIndex = option1;
                                monthTitle = monthOptions.get(option1).getName();
                                monthValue = monthOptions.get(option1).getValue();
                                showTransparentDialog();
                                requestDetail();
                            }
                        }, null);
            }
        }));
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_nps_customer_list);
        // Read from the extras put by start; title heads the screen, and both go into the title
        // row built in bindStatistics.
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
    }

    public static void start(Context context, String title, String subtitle) {
        Intent intent = new Intent(context, ClothesTotalStatisticsHistoryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    private void initCityList() {
        // Resets cityCode to the total option's value before bindViews reads the saved one.
        cityCode = "0";
        CommonData city0 = new CommonData(1, "总计", "0");
        CommonData city1 = new CommonData(2, "三亚店", "460200");
        CommonData city2 = new CommonData(3, "大理店", "532900");
        cities.clear();
        cities.add(city0);
        cities.add(city1);
        cities.add(city2);
    }

    private void requestDetail() {
        // Params are the history URL part, the city code under cityParamName or city_code, and
        // monthValue, which is null on the first call. REQUEST_TAG is the tag onNetworkError
        // switches on, and the reply is parsed as StatisticsLabelValueBean.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("history")
                .add(TextUtils.isEmpty(cityParamName) ? "city_code" : cityParamName, cityCode)
                .add("month", monthValue)
                .build();
        HttpRequest.RequestBuilder2 header = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelWeddingDressStatisticOverallUrl).setTag(REQUEST_TAG).setBeanClass(StatisticsLabelValueBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), header);
    }

    private void bindStatistics() {
        showContent();
        // A non-empty select list replaces the city options with server labels and values, with
        // ids counting from 0. cityParamName takes the field of the first entry whose field is
        // non-empty, and after that it stays fixed. citySelectedIndex is not changed here.
        if (!CollectionUtils.isEmpty(statisticsData.data.select)) {
            cities.clear();
            for (int i = 0; i < statisticsData.data.select.size(); i++) {
                cities.add(new CommonData(i, statisticsData.data.select.get(i).label, statisticsData.data.select.get(i).value));
                if (TextUtils.isEmpty(cityParamName)) {
                    cityParamName = statisticsData.data.select.get(i).field;
                }
            }
        }
        resetItems();
        // On this first pass the first month entry becomes current, so the first request goes
        // without a month and every later one carries it.
        if (CollectionUtils.isEmpty(monthOptions)) {
            for (int i = 0; i < statisticsData.data.month_list.size(); i++) {
                StatisticsLabelValueItem statisticsMonthData = statisticsData.data.month_list.get(i);
                monthOptions.add(new CommonData(i, statisticsMonthData.title, statisticsMonthData.value));
                if (i == 0) {
                    monthValue = statisticsMonthData.value;
                    monthTitle = statisticsMonthData.title;
                }
            }
        }
        // Built fresh on each reply so it shows the current monthTitle.
        titleItem = new StatisticsTitleItem(title, subtitle, monthTitle);
        appendItem(titleItem);
        for (int i = 0; i < statisticsData.data.overall.size(); i++) {
            StatisticsLabelValueItem item = statisticsData.data.overall.get(i);
            // Even indexes are left cells and odd ones right cells, matching the pairs the
            // two-span grid makes.
            if (i % 2 == 0) {
                item.is_left = true;
            } else {
                item.is_left = false;
            }
            // (i / 2) * 2 is the index of the row's first cell, and size minus it is at most 2
            // only on the last row, which gets no divider. With 5 items: i=2 gives 5-2=3, so the
            // line is drawn; i=4 gives 5-4=1, so it is not. With 4 items, i=2 and i=3 both give 2,
            // so both last-row cells lose the line.
            if ((statisticsData.data.overall.size() - (i / 2) * 2) <= 2) {
                item.has_line = false;
            } else {
                item.has_line = true;
            }
        }

        // The flagged overall items follow the title row, then a list-end row that takes a full
        // row.
        appendItems(statisticsData.data.overall);
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItemAfterLayout(listEndItem);
        notifyAdapter();
    }
}
