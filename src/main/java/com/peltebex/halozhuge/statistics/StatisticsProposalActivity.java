/*
 * Shows one statistics detail screen: a title, a two-column grid of overview figures, charts,
 * channel and rank blocks, and person lists, all loaded from a single request. The StatisticsItem
 * passed to start() picks both the endpoint and the page title. requestData() sends the query
 * tagged REQUEST_DATA_TAG, and its response comes back through onNetworkError, which passes a
 * successful bean to bindStatisticsData() to rebuild the item list. Picking a city from
 * cityOptions re-runs requestData() with a new cityCode. Tapping a rank row opens the year-month
 * picker, whose confirm and reset buttons re-query only that row and redraw it in place.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.manager.bean.RankQueryBean;
import com.peltebex.halozhuge.statistics.bean.ChannelOrderData;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsProposalBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.statistics.adapter.ChannelOrderBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.StatisticsTitleBinder;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import app.toast.ToastUtil;
import app.api.request.RankQueryRequest;
import multitype.ItemActionListener;
import http.HttpRequest;
import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import app.binder.ListEmptyBinder;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 统计详情：概览、图表、排行，支持按城市筛选和按月份查询排行
 */
public class StatisticsProposalActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag given to the main statistics request; onNetworkError matches on it to route that
     * response to bindStatisticsData().
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    /**
     * Intent extra key under which start() stores the StatisticsItem and onBeforeInitViews() reads
     * it back.
     */
    public static final String STATISTICS_DATA_EXTRA = "statistics_data";
    /**
     * Year-month picker built once in setupDatePicker() and reused for every rank row; the row it
     * applies to is held in selectedRank.
     */
    public TimePickerView pickerView;
    public StatisticsItem statisticsItem;//统计项
    /**
     * Value sent as the city filter; stays null unless initCityOptions() or a city pick sets it,
     * and requestData() leaves the filter out while it is empty.
     */
    public String cityCode;
    /**
     * Request parameter name for the city filter, taken from the server's select list; when empty,
     * requestData() falls back to "city_code".
     */
    public String cityField;
    public String pageTitle;
    public LinearLayout cityLayout;
    public List<CommonData> cityOptions = new ArrayList<>();
    /**
     * Index into cityOptions of the current city; it preselects the option picker and resolves the
     * chosen label and code.
     */
    public int selectedCityIndex = 0;
    public TextView cityTextView;
    /**
     * Rank row whose month picker is open; both picker callbacks read its rank_type and write the
     * re-queried result back into it.
     */
    public PlaceOrderData selectedRank;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_detail);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row, so narrow items can sit side by side.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Overview figures take one span, so two fit on a row; every other item type fills
                // the full width.
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                }
                return 2;
            }
        });
        return manager;
    }

    @Override
    public void onNetworkError(String type, int errorType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(type, errorType, errorMsg, bean);
        // The main statistics response is delivered here, so both success and failure for
        // REQUEST_DATA_TAG are handled in this branch.
        switch (type) {
            case REQUEST_DATA_TAG:
                // Loading state and the transparent dialog are cleared first, because either the
                // first load or a city change may have shown them.
                showContent();
                dismissTransparentDialog();
                // An iRet of "1" marks a usable body; any other value only shows the server's info
                // text and leaves the current list as it is.
                if ("1".equals(bean.iRet)) {
                    bindStatisticsData((StatisticsProposalBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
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
        // Shows the full-page loading state first; later reloads from a city change use the
        // transparent dialog instead.
        requestData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The StatisticsItem must be present in the intent, since its title, type and value are
        // read without a null check here and in every request.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(STATISTICS_DATA_EXTRA);
        pageTitle = statisticsItem.title;
        // Only these three titles are expanded into longer page titles and get the city selector
        // with its default options; any other title stays as given and keeps the selector hidden.
        switch (pageTitle) {
            case "中式":
                pageTitle = "中式秀禾";
                cityLayout.setVisibility(View.VISIBLE);
                initCityOptions();
                break;
            case "西装":
                pageTitle = "新郎西装";
                cityLayout.setVisibility(View.VISIBLE);
                initCityOptions();
                break;
            case "婚纱":
                pageTitle = "新娘婚纱";
                cityLayout.setVisibility(View.VISIBLE);
                initCityOptions();
                break;
        }
        setCenterTitle(pageTitle);
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the option picker on the current selectedCityIndex, so it always starts on
                // the last chosen city.
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", cityOptions, selectedCityIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Updates index, label and cityCode together before reloading, so
                        // requestData() sends the newly chosen code.
                        selectedCityIndex = options1;
                        cityTextView.setText((cityOptions.get(selectedCityIndex)).getName());
                        cityCode = (cityOptions.get(selectedCityIndex)).getValue();
                        showTransparentDialog();
                        requestData();
                    }
                }, null);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Pull-to-refresh and load-more are both off, which is why onRefresh() and onLoadMore()
        // are empty; new data comes only from loadData(), city changes and the rank picker.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);
        cityLayout = findViewById(R.id.ll_city);
        cityTextView = findViewById(R.id.tv_city);
        // The picker is built here, before any rank row can be tapped, because the row action
        // reads pickerView.
        setupDatePicker();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(ChartItem.class, new LineChartItemBinder());
        adapter.register(ChannelOrderData.class, new ChannelOrderBinder());
        // The row action does not query right away; it saves the tapped row and opens the picker,
        // and the query runs from the picker's buttons.
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder().setActionListener(new ItemActionListener<PlaceOrderData>() {
            @Override
            public void onAction(PlaceOrderData item, String... args) {
                selectedRank = item;
                Calendar selectedDate = Calendar.getInstance();
                // Presets the picker to the row's last chosen month; with an empty or unparsable
                // select_time it stays on the current date.
                if (!TextUtils.isEmpty(selectedRank.select_time)) {
                    try {
                        selectedDate.setTime(DateUtils2.yearMonthFormat.parse(selectedRank.select_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                pickerView.setDate(selectedDate);
                TimePickerHelper.show(StatisticsProposalActivity.this, pickerView, null);
            }
        }));
        adapter.register(PersonRankItem.class, new PersonRankBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    private void initCityOptions() {
        // Starts on the first option, whose value is "0"; the server's select list replaces these
        // defaults in bindStatisticsData() whenever it is not empty.
        cityCode = "0";
        cityOptions.clear();
        cityOptions.add(new CommonData(1, "总计", "0"));
        cityOptions.add(new CommonData(2, "三亚店", "460200"));
        cityOptions.add(new CommonData(3, "大理店", "532900"));
    }

    /**
     * 初始化日期选择
     */
    private void setupDatePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range runs from today's month and day in 2020 up to today, so no future month can be
        // picked.
        startDate.set(2020, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        pickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the picked date as year-month, and that string is sent as the month
                // parameter.
                String currentMonth = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
                showTransparentDialog();
                // Same filters as the main request, plus the month and the saved row's rank_type,
                // so only that one rank block is fetched again.
                HLRequestParamsEntity params = new HLRequestParamsEntity()
                        .add("type", statisticsItem.value)
                        .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                        .add("month", currentMonth)
                        .add("rank_type", selectedRank.rank_type);
                new RankQueryRequest().queryRank(StatisticsProposalActivity.this, params, new RankQueryRequest.RankQueryCallback() {
                    @Override
                    public void onError(String errMsg) {
                        dismissTransparentDialog();
                        ToastUtil.showToastWithoutContext(errMsg);
                    }

                    @Override
                    public void onRankLoaded(RankQueryBean bean) {
                        dismissTransparentDialog();
                        // An empty data_rank changes nothing: the row keeps its old content and
                        // old select_time.
                        if (selectedRank != null && !CollectionUtils.isEmpty(bean.data.data_rank)) {
                            // The first returned rank entry and the saved row are passed to
                            // copyContent, and the row then records the month so the next tap
                            // presets the picker to it.
                            bean.data.data_rank.get(0).copyContent(selectedRank);
                            selectedRank.select_time = currentMonth;
                            // Redraws the list in place; the other items are not rebuilt.
                            notifyAdapter();
                        }
                    }
                });
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button submitButton = v.findViewById(R.id.btnSubmit);
                        Button cancelButton = v.findViewById(R.id.btnCancel);
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() passes the wheel's date to onTimeSelect above,
                                // which starts the month query.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reset button queries with an empty month, and on success it
                                // clears select_time, so the next tap presets the picker to the
                                // current date.
                                showTransparentDialog();
                                HLRequestParamsEntity params = new HLRequestParamsEntity()
                                        .add("type", statisticsItem.value)
                                        .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                                        .add("month", "")
                                        .add("rank_type", selectedRank.rank_type);
                                new RankQueryRequest().queryRank(StatisticsProposalActivity.this, params, new RankQueryRequest.RankQueryCallback() {
                                    @Override
                                    public void onError(String errMsg) {
                                        dismissTransparentDialog();
                                        ToastUtil.showToastWithoutContext(errMsg);
                                    }

                                    @Override
                                    public void onRankLoaded(RankQueryBean bean) {
                                        dismissTransparentDialog();
                                        if (selectedRank != null && !CollectionUtils.isEmpty(bean.data.data_rank)) {
                                            bean.data.data_rank.get(0).copyContent(selectedRank);
                                            selectedRank.select_time = "";
                                            notifyAdapter();
                                        }
                                    }
                                });
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
        // 确认
        ((TextView) pickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
        // 重置
        ((TextView) pickerView.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText("重置");
    }

    private void requestData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        String url = "";
        // The StatisticsItem type picks the endpoint: the two named types send value as a "type"
        // parameter, and every other type adds value to the URL itself.
        if ("客户统计".equals(statisticsItem.type)) {
            params.add("type", statisticsItem.value);
            url = AppConfig.marketCustomerSignerUrl;
        } else if ("婚纱统计".equals(statisticsItem.type)) {
            params.add("type", statisticsItem.value);
            url = AppConfig.marketTravelWeddingDressStatisticTypeUrl;
        } else {
            params.addUrlPart(statisticsItem.value);
            url = AppConfig.marketTravelProposalStatisticUrl;
        }

        params.add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "");
        // Before the server has supplied cityField, the code goes out as "city_code"; after that
        // it uses the server's field name.
        if (!TextUtils.isEmpty(cityCode)) {
            params.add(TextUtils.isEmpty(cityField) ? "city_code" : cityField, cityCode);
        }
        params.build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_TAG)
                .setResponseClass(StatisticsProposalBean.class)
                .setParams(params);
        // Responses come back to this activity as the listener and are matched by REQUEST_DATA_TAG
        // in onNetworkError.
        ApiRequestHelper.sendAltRequest(getRequestContext(), builder);
    }

    /**
     * 绑定数据
     *
     * @param data 数据
     */
    private void bindStatisticsData(StatisticsProposalBean data) {
        showContent();
        // Rebuilds the city options from the server's list, using each index as the option id;
        // cityField is set from the first entry and then kept across reloads.
        if (!CollectionUtils.isEmpty(data.data.select)) {
            cityOptions.clear();
            for (int i = 0; i < data.data.select.size(); i++) {
                cityOptions.add(new CommonData(i, data.data.select.get(i).label, data.data.select.get(i).value));
                if (TextUtils.isEmpty(cityField)) {
                    cityField = data.data.select.get(i).field;
                }
            }
        }
        // Clears the old items first, so a city change replaces the whole page instead of adding
        // to it.
        resetItems();
        appendItem(new StatisticsTitleItem(pageTitle, statisticsItem.subtitle));
        for (int i = 0; i < data.data.overall.size(); i++) {
            StatisticsLabelValueItem item = data.data.overall.get(i);
            // Even indices go in the left column. has_line is false only on the last row: with 5
            // items, index 4 gives 5 - 4 = 1, so no line, and index 2 gives 5 - 2 = 3, so a line;
            // with 4 items, indices 2 and 3 give 4 - 2 = 2, so no line.
            if (i % 2 == 0) {
                item.is_left = true;
            } else {
                item.is_left = false;
            }
            if (data.data.overall.size() - i / 2 * 2 <= 2) {
                item.has_line = false;
            } else {
                item.has_line = true;
            }
        }
        appendItems(data.data.overall);
        if (!CollectionUtils.isEmpty(data.data.charts)) {
            appendItems(data.data.charts);
        }
        if (!CollectionUtils.isEmpty(data.data.open_data)) {
            for (ChannelOrderData item : data.data.open_data) {
                item.show_select = false;
            }
            appendItems(data.data.open_data);
        }
        if (!CollectionUtils.isEmpty(data.data.data_rank)) {
            // Every full load resets select_time on rows that have a rank_type, so a month picked
            // earlier does not carry over to freshly loaded data.
            for (PlaceOrderData item : data.data.data_rank) {
                if (!TextUtils.isEmpty(item.rank_type)) {
                    item.select_time = "";
                }
            }
            appendItems(data.data.data_rank);
        }
        if (!CollectionUtils.isEmpty(data.data.list)) {
            for (int i = 0; i < data.data.list.size(); i++) {
                // Marks the first sub-entry of each list as selected so every list starts with an
                // active choice.
                if (!CollectionUtils.isEmpty(data.data.list.get(i).list)) {
                    data.data.list.get(i).list.get(0).is_selected = true;
                }
            }
            appendItems(data.data.list);
        }
        // Adds a white spacer twenty dp tall above the list-end marker.
        appendItem(new ListEmptyItem("#ffffff", (int) getResources().getDimension(R.dimen.dp_20)));
        appendItem(new ListEndItem());
        startRefresh();
        notifyAdapter();
    }

    public static void start(Context context, StatisticsItem item) {
        Intent intent = new Intent(context, StatisticsProposalActivity.class);
        intent.putExtra(STATISTICS_DATA_EXTRA, item);
        // Opens the screen through the navigator's login-checked start and does not launch the
        // intent directly.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
