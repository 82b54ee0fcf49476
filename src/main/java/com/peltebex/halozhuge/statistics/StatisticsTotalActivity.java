/*
 * Shows a monthly statistics overview for the StatisticsItem passed in the intent, as a list of
 * typed rows in a two-column grid. A request is built from the item's type, the cached brand
 * filter and the selected month, and its response comes back through onNetworkError under the
 * EXTRA_REQUEST_DATA tag. showTotalData then rebuilds the rows: title, label-value pairs, task
 * progress charts, channel sign rates, and optional hotel and city rankings. The time picker and
 * the option pickers opened from chart rows share the month field and the row objects. A new month
 * triggers a fresh request, while a new filter option only changes row flags and redraws.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.statistics.adapter.ChannelOrderBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.ProgressChartBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import screen.ScreenUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.statistics.bean.ChannelOrderData;
import com.peltebex.halozhuge.statistics.bean.ChannelOrderItem;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.ProgressChartItem;
import com.peltebex.halozhuge.statistics.bean.ProgressFilterChartItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTotalBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 数据总览
 */
public class StatisticsTotalActivity extends HaloBaseRecyclerActivity {
    /**
     * Doubles as the request tag, so onNetworkError can tell this screen's overview response apart
     * from other callbacks.
     */
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public static final String EXTRA_STATISTICS_DATA = "statistics_data";
    /**
     * Read from the intent in onBeforeInitViews; requestTotalData and showTotalData dereference
     * it, so it must be set before either runs.
     */
    public StatisticsItem statisticsItem;
    /**
     * Year-month string in DateUtils2.yearMonthFormat, sent as the "month" parameter; it starts as
     * the current month in bindViews and changes whenever the picker confirms.
     */
    public String month;
    /**
     * Built once in initTimePicker and reused by each progress chart's time listener, which only
     * moves its date before showing it.
     */
    public TimePickerView timePicker;

    /**
     * The picker shows only year and month wheels, as set by the boolean array, and its range runs
     * from today's month and day in 2020 up to now.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance(); //系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2020, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Confirming a month stores it, shows a blocking dialog and re-requests; the
                // response rebuilds every row, and showTotalData stamps the new month onto the
                // first task chart.
                month = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
                showTransparentDialog();
                requestTotalData();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons, so the picker's confirm and
                        // cancel behaviour is wired here.
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel's current date to onTimeSelect
                                // above; dismissing without it, as cancel does, leaves month and
                                // the list untouched.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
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
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee)).build();

        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh);
    }


    private void requestTotalData() {
        // Missing values become empty strings, so an empty type or no cached brand filter still
        // sends every parameter.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .add("type", TextUtils.isEmpty(statisticsItem.type) ? "" : statisticsItem.type)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() == null ? "" : BrandFilterCache.getBrandFilterItem().id)
                .add("month", month)
                .build();

        HttpRequest.RequestBuilder2 builderEntity = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(TextUtils.isEmpty(statisticsItem.type) ? AppConfig.marketTravelStatisticDepartmentOverallUrl : AppConfig.marketTravelStatisticOverallV2Url)
                .setTag(EXTRA_REQUEST_DATA)
                .setBeanClass(StatisticsTotalBean.class)
                .setParams(paramsEntity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builderEntity);
    }

    /**
     * Entry point for this screen; the item travels as a Serializable extra and the launch goes
     * through a login check.
     */
    public static void start(Context _this, StatisticsItem item) {
        Intent intent = new Intent(_this, StatisticsTotalActivity.class);
        intent.putExtra(EXTRA_STATISTICS_DATA, item);
        ActivityNavigator.startLoginCheckedActivity(_this, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row: label-value items take one span each, so they pair up side by side,
        // and every other row type fills the full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                }
                return 2;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onLoadMore() {
        //do nothing
    }

    @Override
    public void onRefresh() {
        //do nothing
    }

    @Override
    public void onNetworkError(String tag, int type, String errInfo, BaseHaloBean baseBean) {
        super.onNetworkError(tag, type, errInfo, baseBean);
        // Only the overview tag is handled here; any other tag gets just the base class handling.
        switch (tag) {
            case EXTRA_REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // An iRet of "1" means the response carries data: the list is reset or the page
                // counter advanced, then the rows are rebuilt. Any other code toasts the server's
                // info text and shows the empty layout.
                if ("1".equals(baseBean.iRet)) {
                    // The page check reads the request's own "page" parameter, which
                    // requestTotalData never adds.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    // Safe only because iRet "1" responses on this tag were registered with
                    // StatisticsTotalBean as their bean class.
                    showTotalData((StatisticsTotalBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    this.showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first load uses the full loading view; later month changes use the transparent
        // dialog instead.
        showLoading();
        requestTotalData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(EXTRA_STATISTICS_DATA);
        setCenterTitle("数据总览-分析");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Must be set before any request, because requestTotalData sends it as the month
        // parameter.
        month = DateUtils2.yearMonthFormat.format(new Date());
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);
        initTimePicker();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(ProgressChartItem.class, new ProgressChartBinder().setMoreFilterListener(new Callback<ProgressChartItem>() {
            @Override
            public void onResult(ProgressChartItem item) {
                // Opens an option picker over the chart's filter list, preselecting the current
                // choice by its index in select_list.
                PickerDialogs.showOptionPicker(StatisticsTotalActivity.this, R.layout.pickerview_my_option, "请选择",
                        item.select_list, item.select_list.indexOf(item.select_data), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                item.select_data = item.select_list.get(option1);

                                // Exactly one filter entry ends up selected: the one whose title
                                // equals the chosen option's value. The chart redraws from local
                                // data with no new request.
                                for (ProgressFilterChartItem tempItem : item.list) {
                                    if (tempItem.title.equals(item.select_data.getValue())) {
                                        tempItem.is_selected = true;
                                    } else {
                                        tempItem.is_selected = false;
                                    }
                                }
                                notifyAdapter();
                            }
                        }, null);
            }
        }).setTimeListener(new Callback<ProgressChartItem>() {
            @Override
            public void onResult(ProgressChartItem item) {
                Calendar calendar = Calendar.getInstance();
                // Points the shared picker at this chart's month; if select_time cannot be parsed,
                // the stack trace is printed and the picker opens on the current date.
                try {
                    calendar.setTime(DateUtils2.yearMonthFormat.parse(item.select_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timePicker.setDate(calendar);
                TimePickerHelper.show(StatisticsTotalActivity.this, timePicker, null);
            }
        }));

        adapter.register(ChannelOrderData.class, new ChannelOrderBinder().setClickListener(new Callback<ChannelOrderData>() {
            @Override
            public void onResult(ChannelOrderData data) {
                PickerDialogs.showOptionPicker(StatisticsTotalActivity.this, R.layout.pickerview_my_option, "请选择",
                        data.select_list, data.select_list.indexOf(data.select_data), new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                data.select_data = data.select_list.get(option1);

                                // Option index 0 ("意向金", the first option built in showTotalData)
                                // turns show_intention on for every channel row; any other index
                                // turns it off.
                                for (ChannelOrderItem tempItem : data.list) {
                                    if (option1 == 0) {
                                        tempItem.show_intention = true;
                                    } else {
                                        tempItem.show_intention = false;
                                    }
                                }
                                notifyAdapter();
                            }
                        }, null);
            }
        }));

        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Rebuilds the whole list from scratch, so repeated responses replace the rows rather than
     * stacking them.
     */
    public final void showTotalData(StatisticsTotalBean baseBean) {
        showContent();
        resetItems();
        appendItem(new StatisticsTitleItem(statisticsItem.title, statisticsItem.subtitle));

        // two items per row; the last row has no divider line
        for (int i = 0; i < baseBean.data.overall.size(); i++) {
            StatisticsLabelValueItem labelValueItem = baseBean.data.overall.get(i);
            // Even indices sit in the left column, which matches the two-span grid where each
            // label-value item takes one span.
            if (i % 2 == 0) {
                labelValueItem.is_left = true;
            } else {
                labelValueItem.is_left = false;
            }
            // Rows that start at or after the last pair lose their divider. With 5 items, index 4
            // gives 5 - 4 = 1, so it has no line, while indices 0-3 keep theirs. With 4 items,
            // indices 2 and 3 give 4 - 2 = 2, so both lose it.
            if (baseBean.data.overall.size() - ((i / 2) * 2) <= 2) {
                labelValueItem.has_line = false;
            } else {
                labelValueItem.has_line = true;
            }
        }
        appendItems(baseBean.data.overall);


        if (!CollectionUtils.isEmpty(baseBean.data.task)) {
            for (int i = 0; i < baseBean.data.task.size(); i++) {
                ProgressChartItem tempItem = baseBean.data.task.get(i);
                // Only the first task chart carries a divider and the selected month, which is the
                // value its time listener parses when the picker opens.
                if (i == 0) {
                    tempItem.has_line = true;
                    tempItem.select_time = month;
                } else {
                    tempItem.has_line = false;
                }

                // Options are built only when there is more than one filter entry, and the first
                // entry starts out selected. A single-entry list just marks its entry as selected,
                // and an empty list is left as it is.
                if (tempItem.list.size() > 1) {
                    // A list the bean already holds is reused; otherwise an empty one is created
                    // before the options are appended.
                    if (tempItem.select_list == null) {
                        tempItem.select_list = new ArrayList<CommonData>();
                    }
                    for (int j = 0; j < tempItem.list.size(); j++) {
                        ProgressFilterChartItem tempFilterItem = tempItem.list.get(j);
                        if (j == 0) {
                            tempFilterItem.is_selected = true;
                            // Option ids are list positions and both text fields are the entry
                            // title, which lets the filter listener match entries by title.
                            tempItem.select_data = new CommonData(j, tempFilterItem.title, tempFilterItem.title);
                            tempItem.select_list.add(tempItem.select_data);
                        } else {
                            tempFilterItem.is_selected = false;
                            tempItem.select_list.add(new CommonData(j, tempFilterItem.title, tempFilterItem.title));
                        }
                    }
                } else if (tempItem.list.size() == 1) {
                    tempItem.list.get(0).is_selected = true;
                }
            }
            appendItems(baseBean.data.task);
        }

        //各渠道签单率统计
        ChannelOrderData channelOrderData = new ChannelOrderData();
        // An empty type gives the all-channels title; "flow" gives the traffic title, and any
        // other type falls to the content title.
        if (TextUtils.isEmpty(statisticsItem.type)) {
            channelOrderData.title = "各渠道签单率统计";
        } else {
            if (statisticsItem.type.equals("flow")) { //流量
                channelOrderData.title = "流量渠道签单率统计";
            } else { //内容
                channelOrderData.title = "内容渠道签单率统计";
            }
        }

        channelOrderData.list = baseBean.data.channel;
        // The object is new on every call, so this always runs: two fixed options, with the first
        // one preselected, which matches show_intention handling in the click listener.
        if (channelOrderData.select_list == null) {
            channelOrderData.select_list = new ArrayList<CommonData>();
            channelOrderData.select_data = new CommonData(1L, "意向金", "意向金");
            channelOrderData.select_list.add(channelOrderData.select_data);
            channelOrderData.select_list.add(new CommonData(2L, "大定金", "大定金"));
        }
        appendItem(channelOrderData);


        //酒店签单数排名
        if (!CollectionUtils.isEmpty(baseBean.data.order_rank_hotel)) {
            PlaceOrderData placeOrderData = new PlaceOrderData();
            placeOrderData.title = TextUtils.equals("flow", statisticsItem.type) ? "流量渠道酒店场地签单数排名" : "内容渠道酒店场地签单数排名";
            placeOrderData.subtitle = "场地名";
            placeOrderData.list = baseBean.data.order_rank_hotel;
            appendItem(placeOrderData);
        }


        //客户所在城市
        if (!CollectionUtils.isEmpty(baseBean.data.order_rank_city)) {
            PlaceOrderData placeOrderData = new PlaceOrderData();
            placeOrderData.title = TextUtils.equals("flow", statisticsItem.type) ? "流量渠道签单客户所在城市排名" : "内容渠道签单客户所在城市排名";
            placeOrderData.subtitle = "城市名";
            placeOrderData.list = baseBean.data.order_rank_city;
            appendItem(placeOrderData);
        }

        // The end marker always closes the list, even when the optional sections are absent.
        appendItem(new ListEndItem());

        // The rows were replaced wholesale, so the adapter is notified once after all appends
        // rather than per item.
        startRefresh();
        notifyAdapter();
    }
}
