/*
 * Shows a scrollable statistics report for one channel, account or group, built from a chain of
 * network requests whose results are flattened into a two-column MultiType list. Launch extras set
 * the ids, the role and the entry point. loadData starts with either the GMV target request or the
 * detail request. Each response is routed by its tag in onNetworkError and then either fires the
 * next request or calls bindData, which clears and rebuilds the whole item list from whatever
 * beans have arrived so far. The trend charts, week choices and picker options live in fields that
 * outlive these rebuilds, and pickers or chart buttons send narrower requests that refresh only
 * one part of the list.
 */
package com.peltebex.halozhuge.statistics;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.DialogInterface;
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.statistics.bean.BarChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartLineItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.PieLableValueItem;
import com.peltebex.halozhuge.statistics.bean.PieRankBean;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.ProgressChartItem;
import com.peltebex.halozhuge.statistics.bean.ProgressFilterChartItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsChannelGmvBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsChannelGmvData;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueGroupItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.statistics.adapter.BarChartAdapter;
import app.statistics.adapter.ChannelGmvBinder;
import app.statistics.adapter.LabelValueGroupBinder;
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.PieChartBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.ProgressChartBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.toast.ToastUtil;
import screen.ScreenUtils;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Description 渠道统计 type为1时 record_id作为group_id使用，否则作为record_id使用
 */
public class ChannelStatisticsActivity extends HaloBaseRecyclerActivity {
    /**
     * Default role, kept when the launch type is empty or "1"; with this role
     * requestStatisticsDetail ends on the account statistics URL.
     */
    public static final String TYPE_CHANNEL = "channel";

    public static final String TYPE_MARKET_GROUP = "market_group";

    /**
     * Request tags that onNetworkError switches on to decide what each response feeds. The plain
     * trend tags belong to the chained first load, where each answer triggers the next request.
     * The _ONLY variants come from a chart's week buttons and update that single chart in place.
     */
    public static final String TAG_STATISTICS_GMV = "REQUEST_STATISTICS_GMV";
    public static final String TAG_STATISTICS_DETAIL = "REQUEST_STATISTICS_DETAIL";
    public static final String TAG_PIE_RANK_DETAIL = "REQUEST_PIE_RANK_STATISTICS_DETAIL";
    public static final String TAG_CHANCE_DAY_TREND = "REQUEST_CHANCE_DAY_TREND";
    public static final String TAG_CHANCE_DAY_TREND_ONLY = "REQUEST_CHANCE_DAY_TREND_ONLY";
    public static final String TAG_ORDER_DAY_TREND = "REQUEST_ORDER_DAY_TREND";
    public static final String TAG_ORDER_DAY_TREND_ONLY = "REQUEST_ORDER_DAY_TREND_ONLY";
    public static final String TAG_MARKET_DAY_TREND = "REQUEST_MARKET_DAY_TREND";
    public static final String TAG_MARKET_DAY_TREND_ONLY = "REQUEST_MARKET_DAY_TREND_ONLY";
    /**
     * Sent as record_id in every request. It stays "0" when the launch type is "1", and an empty
     * or "0" value stops the detail response from asking for the pie rank and trend data. In the
     * non-"1" case it becomes null when the intent has no record_id extra, since getStringExtra
     * returns null for a missing key.
     */
    private String recordId = "0";
    /**
     * Month text from the launch intent, used only as a prefix for titles; the month actually
     * queried is selectedMonth.
     */
    private String month;
    /**
     * Last successful detail response. bindData reads it without a null check, and every path into
     * bindData comes after this field has been set.
     */
    private StatisticsLabelValueBean statisticsDetail;
    private String subtitle;
    /**
     * Latest trend responses; bindData adds a chart only when the matching field is non-null.
     */
    private DatePointBean chanceTrend;
    private DatePointBean orderTrend;
    private DatePointBean marketTrend;
    /**
     * Each week field is overwritten in bindViews with the first option's value, and later with
     * whichever option the chart listener finds selected.
     */
    private String chanceWeek = "2";//线索数2、4、8、12、24周
    private String orderWeek = "2";//签单数2、4、8、12、24周
    private String marketWeek = "2";//内容分发数2、4、8、12、24周

    /**
     * Chart items are created once and reused. Each refresh replaces their line lists but keeps
     * the same objects, so every line's isShow flag can be carried across responses and the
     * adapter keeps binding the same instance.
     */
    private ChartItem chanceChart = new ChartItem();
    private ChartItem orderChart = new ChartItem();
    private ChartItem marketChart = new ChartItem();

    /**
     * Pie and rank response, requested only when recordId is set; its chart, rank and list parts
     * each become list items in bindData.
     */
    private PieRankBean pieRank;
    /**
     * Month picker built once in showTimePicker and reused by every task card's time button.
     */
    private TimePickerView timePicker;
    /**
     * Month sent with the detail request, formatted with DateUtils2.yearMonthFormat; it starts as
     * the current month and changes only through the month picker.
     */
    private String selectedMonth;
    /**
     * When non-empty, loadData starts with the GMV request and this value is sent as that
     * request's type. initContentView replaces the "channel" default with the intent extra, which
     * may be null.
     */
    private String from = "channel";

    private String channelType;
    /**
     * Last successful GMV target response; bindData adds its data as a single card when its list
     * has entries.
     */
    private StatisticsChannelGmvBean channelGmv;
    /**
     * Option value chosen in the GMV card picker; requestStatisticsGmv sends it under the field
     * name that gmvFieldMap holds for it.
     */
    private String gmvValue;
    private LinearLayout groupLayout;
    private TextView groupText;
    /**
     * Options for the group selector at the top of the screen, rebuilt from each detail response.
     * selectFieldMap maps an option value to its field: "group_id" makes the picker replace
     * groupId, and any other field makes it replace recordId.
     */
    private List<CommonData> selectList = new ArrayList<>();
    private Map<String, String> selectFieldMap = new HashMap<>();
    /**
     * Raw launch type: "1" means record_id is a group id and selects the market group URL before
     * the role check.
     */
    private String type;
    /**
     * Sent as group_id; it only leaves "0" when the launch type is "1" or when the group picker
     * selects a group_id option.
     */
    private String groupId = "0";
    /**
     * Sent as role to the trend requests and as type to the detail and pie requests; it also picks
     * the screen title.
     */
    private String role = TYPE_CHANNEL;
    /**
     * Options and value-to-field map for the GMV card picker, rebuilt in bindData from the GMV
     * response's select list.
     */
    private List<CommonData> gmvSelectList = new ArrayList<>();
    private Map<String, String> gmvFieldMap = new HashMap<>();

    /**
     * Starts the screen without a type, so record_id is used as the record id and the role stays
     * channel.
     */
    public static void launch(Context context, String month, String subtitle, String record_id, String channelType, String from) {
        Intent intent = new Intent(context, ChannelStatisticsActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("record_id", record_id);
        intent.putExtra("channel_type", channelType);
        intent.putExtra("from", from);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Same as launch but also passes type: "1" makes record_id a group id, and any other non-empty
     * value becomes the role.
     */
    public static void launchWithType(Context context, String month, String subtitle, String record_id, String channelType, String from, String type) {
        Intent intent = new Intent(context, ChannelStatisticsActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("record_id", record_id);
        intent.putExtra("channel_type", channelType);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    /**
     * Reads the launch extras. The type extra is used two ways: any non-empty value other than "1"
     * becomes the role, while "1" keeps the channel role and routes record_id into groupId instead
     * of recordId. Example: type "channel_alone" with record_id "42" gives role channel_alone,
     * recordId "42" and groupId "0". Type "1" with the same id gives role channel, groupId "42"
     * and recordId "0".
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_statistics);
        month = getIntent().getStringExtra("month");
        subtitle = getIntent().getStringExtra("subtitle");
        channelType = getIntent().getStringExtra("channel_type");
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && !TextUtils.equals("1", getIntent().getStringExtra("type"))) {
            role = getIntent().getStringExtra("type");
        }
        if ("1".equals(type)) {
            groupId = getIntent().getStringExtra("record_id");
        } else {
            recordId = getIntent().getStringExtra("record_id");
        }
        from = getIntent().getStringExtra("from");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    /**
     * Two-column grid in which only label/value cells take one column each, so the overall figures
     * pair up two per row; every other item spans both columns.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof StatisticsLabelValueItem) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        return manager;
    }

    /**
     * Finds the group selector views, sets the first query month, turns off pull to refresh and
     * load more (both handlers below are empty), picks the title by role and prepares the three
     * trend charts before any data arrives.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        groupText = (TextView) findViewById(R.id.tv_group);
        selectedMonth = DateUtils2.yearMonthFormat.format(new Date());
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        if (TYPE_CHANNEL.equals(role)) {
            setCenterTitle(month + "渠道-分析");
        } else if ("channel_alone".equals(role)) {
            setCenterTitle(month + "帐号-分析");
        } else {
            setCenterTitle(month + "-分析");
        }
        // Each trend chart gets the same five week ranges, with the first one selected and its
        // value copied into the week field, so the first trend request asks for two weeks.
        // local_title is also how the chart listener in onAdapterReady tells the charts apart, so
        // these strings must match the ones compared there.
        chanceChart.local_title = "线索数趋势";
        chanceChart.list_datetime = new ArrayList<>();
        chanceChart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chanceChart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chanceChart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chanceChart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chanceChart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        chanceChart.list_datetime.get(0).is_selected = true;
        chanceWeek = chanceChart.list_datetime.get(0).value;
        chanceChart.label = "3";

        orderChart.local_title = "签单数趋势";
        orderChart.list_datetime = new ArrayList<>();
        orderChart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        orderChart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        orderChart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        orderChart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        orderChart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        orderChart.list_datetime.get(0).is_selected = true;
        orderWeek = orderChart.list_datetime.get(0).value;
        orderChart.label = "3";

        marketChart.local_title = "内容分发数趋势";
        marketChart.list_datetime = new ArrayList<>();
        marketChart.list_datetime.add(new ChartDatetimeItem("近2周", "2", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        marketChart.list_datetime.add(new ChartDatetimeItem("近4周", "4", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        marketChart.list_datetime.add(new ChartDatetimeItem("近8周", "8", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        marketChart.list_datetime.add(new ChartDatetimeItem("近12周", "12", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        marketChart.list_datetime.add(new ChartDatetimeItem("近24周", "24", R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
        marketChart.list_datetime.get(0).is_selected = true;
        marketWeek = marketChart.list_datetime.get(0).value;
        marketChart.label = "3";

        // Builds the month picker here, so it already exists when a task card's time button calls
        // setDate on it.
        showTimePicker();
    }

    /**
     * With a from value, the GMV request goes first, and its success handler asks for the detail
     * when none is loaded yet; otherwise the detail request goes first.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        if (!TextUtils.isEmpty(from)) {
            requestStatisticsGmv();
        } else {
            requestStatisticsDetail();
        }

    }

    /**
     * Refresh and load more are disabled in bindViews, so these handlers are left empty.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Registers one binder per item class. Several binders get callbacks that open pickers or send
     * requests, which is how user actions inside the list reach this activity.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(StatisticsChannelGmvData.class, new ChannelGmvBinder().setListener(new Callback<StatisticsChannelGmvData>() {
            @Override
            public void onResult(StatisticsChannelGmvData item) {
                // Preselects the option whose name equals the card's current label; index stays 0
                // when none matches.
                int index = 0;
                for (CommonData data : gmvSelectList) {
                    if (data.getName().equals(item.current_select)) {
                        index = gmvSelectList.indexOf(data);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", gmvSelectList, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Stores the label on the item for display and the value for the request,
                        // then reloads only the GMV data. Because the detail is already loaded,
                        // the GMV handler goes straight to bindData.
                        item.current_select = gmvSelectList.get(options1).getName();
                        gmvValue = gmvSelectList.get(options1).getValue();
                        showTransparentDialog();
                        requestStatisticsGmv();
                    }
                }, null);
            }
        }));

        // The binder reports a chart after a week button changes its selection. The chart is
        // identified by local_title, and any title other than the first two is treated as the
        // market chart.
        adapter.register(ChartItem.class, new LineChartItemBinder().setItemListener(new Callback<ChartItem>() {
            @Override
            public void onResult(ChartItem item) {
                // Takes the first selected week option; if none is flagged, the week field keeps
                // its previous value.
                if (item.local_title.equals("线索数趋势")) {
                    for (ChartDatetimeItem datetimeItem : item.list_datetime) {
                        if (datetimeItem.is_selected) {
                            chanceWeek = datetimeItem.value;
                            break;
                        }
                    }
                    requestChanceTrendOnly();
                } else if (item.local_title.equals("签单数趋势")) {
                    for (ChartDatetimeItem datetimeItem : item.list_datetime) {
                        if (datetimeItem.is_selected) {
                            orderWeek = datetimeItem.value;
                            break;
                        }
                    }
                    requestOrderTrendOnly();
                } else {
                    for (ChartDatetimeItem datetimeItem : item.list_datetime) {
                        if (datetimeItem.is_selected) {
                            marketWeek = datetimeItem.value;
                            break;
                        }
                    }
                    requestMarketTrendOnly();
                }
            }
        }));
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        // The filter key is recordId's value at registration time; later changes from the group
        // picker do not reach this binder.
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2().setFilterKey(recordId));
        adapter.register(StatisticsLabelValueGroupItem.class, new LabelValueGroupBinder());
        adapter.register(BarChartItem.class, new BarChartAdapter());
        adapter.register(PieChartItem.class, new PieChartBinder());
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(PersonRankItem.class, new PersonRankBinder());
        // Filter picker for a task card; select_list and select_data come from bindData, which
        // builds them only for cards with more than one filter entry.
        adapter.register(ProgressChartItem.class, new ProgressChartBinder().setMoreFilterListener(new Callback<ProgressChartItem>() {
            @Override
            public void onResult(final ProgressChartItem item) {
                //筛选
                PickerDialogs.showOptionPicker(ChannelStatisticsActivity.this, R.layout.pickerview_my_option, ResourceUtil.getStringValue(R.string.Please_select),
                        item.select_list, item.select_list.indexOf(item.select_data), new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        // Every filter entry whose title equals the chosen value
                                        // is marked selected and the rest are cleared;
                                        // notifyAdapter then redraws the card without a new
                                        // request.
                                        item.select_data = item.select_list.get(options1);
                                        for (ProgressFilterChartItem progressFilterChartItem : item.list) {
                                            if (progressFilterChartItem.title.equals(item.select_data.getValue()))
                                                progressFilterChartItem.is_selected = true;
                                            else {
                                                progressFilterChartItem.is_selected = false;
                                            }
                                        }
                                        notifyAdapter();
                                    }
                                }, null);
            }
        }).setTimeListener(new Callback<ProgressChartItem>() {
            // Opens the shared month picker at the card's select_time. If parsing fails, the
            // calendar stays on the current date. Confirming runs the picker's own select
            // callback, which reloads the detail for the new month.
            @Override
            public void onResult(ProgressChartItem item) {
                //时间筛选
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(DateUtils2.yearMonthFormat.parse(item.select_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timePicker.setDate(calendar);
                TimePickerHelper.show(ChannelStatisticsActivity.this, timePicker, null);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }


    /**
     * Builds a picker with only year and month wheels, ranging from today's month and day in 2020
     * up to today and starting on today. Confirm calls returnData, which passes the wheel date to
     * onTimeSelect; that stores selectedMonth and requests the detail again. Cancel only
     * dismisses.
     */
    private void showTimePicker() {
        final Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Only the year is moved; month and day stay as today's.
        startDate.set(2020, startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the year and month of the picked date are kept, matching the format the
                // detail request sends.
                selectedMonth = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
                showTransparentDialog();
                requestStatisticsDetail();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                }).isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true).setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }

    /**
     * Copies each existing line's isShow onto the incoming line with the same title before
     * replacing the list, so lines a user hid stay hidden after a week change. Example: old lines
     * A (shown) and B (hidden) with new lines A, B and C give A shown, B hidden, and C keeps
     * whatever the response set. The copy must run before clear(), which empties the old list.
     */
    private void updateChanceChart() {
        if (null == chanceChart.list)
            chanceChart.list = new ArrayList<>();
        for (ChartLineItem olditem : chanceChart.list) {
            for (ChartLineItem newitem : chanceTrend.data.list) {
                if (olditem.title != null && olditem.title.equals(newitem.title)) {
                    newitem.isShow = olditem.isShow;
                }
            }
        }
        chanceChart.list.clear();
        chanceChart.title = month + chanceTrend.data.title;
        chanceChart.list.addAll(chanceTrend.data.list);
    }
    /**
     * Same parameters as requestChanceTrend, but it shows the blocking dialog and uses the _ONLY
     * tag, so the response only refreshes the chance chart instead of continuing the load chain.
     * brand_id is the cached brand filter id, or empty when no brand is cached.
     */
    private void requestChanceTrendOnly() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("group_id", groupId)
                .add("trend", "chance_trend")
                .add("week", chanceWeek)
                .add("role", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticDayTrendV4Url).setTag(TAG_CHANCE_DAY_TREND_ONLY).setBeanClass(DatePointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Every response tag lands here and is handled as data whenever bean.iRet is "1"; any other
     * iRet shows bean.info as a toast. In the first load, the detail leads to pie rank and chance
     * trend in parallel when recordId is set. The chance trend leads to the order trend, which
     * leads to the market trend only for channel_alone. bindData runs after the detail, after pie
     * rank and at the end of the trend chain, each time rebuilding the whole list from the beans
     * present.
     */
    @Override
    public void onNetworkError(String tag, int type, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(tag, type, errorMsg, bean);
        switch (tag) {
            case TAG_PIE_RANK_DETAIL:
                if ("1".equals(bean.iRet)) {
                    pieRank = (PieRankBean) bean;
                    bindData();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case TAG_CHANCE_DAY_TREND:

                if ("1".equals(bean.iRet)) {
                    chanceTrend = (DatePointBean) bean;
                    requestOrderTrend();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case TAG_CHANCE_DAY_TREND_ONLY:
                // _ONLY responses dismiss the dialog here because they never reach bindData, which
                // does it for the chained responses.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    chanceTrend = (DatePointBean) bean;
                    updateChanceChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;

            case TAG_ORDER_DAY_TREND:
                if ("1".equals(bean.iRet)) {
                    orderTrend = (DatePointBean) bean;
                    // Only the channel_alone role fetches the market trend; other roles finish the
                    // chain after the order trend.
                    if ("channel_alone".equals(role)) {
                        updateMarketTrendRequest();
                    } else {
                        bindData();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;

            case TAG_MARKET_DAY_TREND:
                if ("1".equals(bean.iRet)) {
                    marketTrend = (DatePointBean) bean;
                    bindData();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;

            case TAG_ORDER_DAY_TREND_ONLY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    orderTrend = (DatePointBean) bean;
                    updateOrderChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;

            case TAG_MARKET_DAY_TREND_ONLY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    marketTrend = (DatePointBean) bean;
                    updateMarketChart();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;


            case TAG_STATISTICS_DETAIL:
                if ("1".equals(bean.iRet)) {
                    statisticsDetail = (StatisticsLabelValueBean) bean;
                    // Prefixes each task title with the launch month once per response; bindData
                    // can run several times on the same bean, so doing this there would repeat the
                    // prefix.
                    if (!CollectionUtils.isEmpty(statisticsDetail.data.task)) {
                        for (ProgressChartItem item : statisticsDetail.data.task) {
                            item.title = month + (TextUtils.isEmpty(item.title) ? "" : item.title);
                        }
                    }
                    // Rebuilds the group selector options from the response; the selector row is
                    // hidden when there are none.
                    selectList.clear();
                    selectFieldMap.clear();
                    if (!CollectionUtils.isEmpty(statisticsDetail.data.select)) {
                        for (int i = 0; i < statisticsDetail.data.select.size(); i++) {
                            selectList.add(new CommonData(i, statisticsDetail.data.select.get(i).label, statisticsDetail.data.select.get(i).value));
                            selectFieldMap.put(statisticsDetail.data.select.get(i).value, statisticsDetail.data.select.get(i).field);
                        }
                    }
                    if (!CollectionUtils.isEmpty(selectList)) {
                        groupLayout.setVisibility(View.VISIBLE);
                    } else {
                        groupLayout.setVisibility(View.GONE);
                    }

                    // Pie rank and trends need a real record id. With an empty or "0" id, for
                    // example after a launch with type "1", only the detail content is shown.
                    if (!TextUtils.isEmpty(recordId) && !"0".equals(recordId)) {
                        requestPieRank();
                        requestChanceTrend();
                    }
                    bindData();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
            case TAG_STATISTICS_GMV:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    channelGmv = ((StatisticsChannelGmvBean) bean);
                    // On the first GMV answer the detail is still missing, so it is requested
                    // next; later GMV answers, which come from the card picker, only rebuild the
                    // list.
                    if (statisticsDetail == null) {
                        requestStatisticsDetail();
                    } else {
                        bindData();
                    }
                } else {
                    showContent();
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }


    /**
     * Rebuilds the full item list in display order: title, overall grid, channel overview, GMV
     * card, histogram, tasks, three trend charts, pie chart, rank, pie lists and the end marker.
     * It also changes the beans it reads (layout flags, selections, padding), so it has to give
     * the same result when run again on the same data.
     */
    private void bindData() {
        dismissTransparentDialog();
        showContent();
        resetItems();
        appendItem(new StatisticsTitleItem(month, subtitle, "", statisticsDetail.data.duty_person));
        if (!CollectionUtils.isEmpty(statisticsDetail.data.overall)) {
            for (int i = 0; i < statisticsDetail.data.overall.size(); i++) {
                StatisticsLabelValueItem item = statisticsDetail.data.overall.get(i);
                // Even indexes go in the left column. An item draws a divider unless it sits in
                // the last row, which is when the size minus the index rounded down to an even
                // number is 2 or less. Example with 5 items: index 2 gives 5-2=3 and keeps the
                // line, index 4 gives 5-4=1 and has none. With 4 items, indexes 2 and 3 both give
                // 2 and have none.
                if (i % 2 == 0) {
                    item.is_left = true;
                } else {
                    item.is_left = false;
                }
                if ((statisticsDetail.data.overall.size() - i / 2 * 2) <= 2) {//最后一行没有
                    item.has_line = false;
                } else {
                    item.has_line = true;
                }
            }
            // Pads an odd count with an empty cell so the last row fills both columns. The padding
            // is added to the bean itself, so a later bindData sees an even count and adds no
            // second blank.
            if (statisticsDetail.data.overall.size() % 2 != 0) {//如果是基数 就加一个空白的item
                statisticsDetail.data.overall.add(new StatisticsLabelValueItem());
            }
            appendItems(statisticsDetail.data.overall);
        }

        if (!CollectionUtils.isEmpty(statisticsDetail.data.channel_overall)) {
            appendItems(statisticsDetail.data.channel_overall);
        }

        // The GMV card appears only when its list has entries. Its picker options and field map
        // are rebuilt on every pass, and current_select takes the label of the last option flagged
        // is_select "1".
        if (channelGmv != null && channelGmv.data != null && !CollectionUtils.isEmpty(channelGmv.data.list)) {
            gmvSelectList.clear();
            gmvFieldMap.clear();
            if (!CollectionUtils.isEmpty(channelGmv.data.select)) {
                for (int i = 0; i < channelGmv.data.select.size(); i++) {
                    if ("1".equals(channelGmv.data.select.get(i).is_select)) {
                        channelGmv.data.current_select = channelGmv.data.select.get(i).label;
                    }
                    gmvValue = channelGmv.data.current_select;
                    gmvSelectList.add(new CommonData(i, channelGmv.data.select.get(i).label, channelGmv.data.select.get(i).value));
                    gmvFieldMap.put(channelGmv.data.select.get(i).value, channelGmv.data.select.get(i).field);
                }
            }
            appendItem(channelGmv.data);
        }

        if (!CollectionUtils.isEmpty(statisticsDetail.data.histogram))
            appendItems(statisticsDetail.data.histogram);

        // The first task card draws a line and shows the queried month. Cards with several filter
        // entries get a picker list built from the entries' titles, with the first entry selected;
        // a card with a single entry just has it selected. Any filter chosen earlier is reset each
        // time the list is rebuilt.
        if (!CollectionUtils.isEmpty(statisticsDetail.data.task)) {
            for (int i = 0; i < statisticsDetail.data.task.size(); i++) {
                ProgressChartItem item = statisticsDetail.data.task.get(i);
                if (i == 0) {
                    item.has_line = true;
                    item.select_time = selectedMonth;
                } else {
                    item.has_line = false;
                }
                if (item.list.size() > 1) {
                    if (null == item.select_list)
                        item.select_list = new ArrayList<>();
                    item.select_list.clear();
                    for (int j = 0; j < item.list.size(); j++) {
                        ProgressFilterChartItem progressFilterChartItem = item.list.get(j);
                        if (j == 0) {
                            progressFilterChartItem.is_selected = true;
                            item.select_data = new CommonData(j, progressFilterChartItem.title, progressFilterChartItem.title);
                            item.select_list.add(item.select_data);
                        } else {
                            progressFilterChartItem.is_selected = false;
                            item.select_list.add(new CommonData(j, progressFilterChartItem.title, progressFilterChartItem.title));
                        }
                    }
                } else if (item.list.size() == 1) item.list.get(0).is_selected = true;
            }
            appendItems(statisticsDetail.data.task);
        }
        // A trend chart is added only when its first line has at least two points. The chart is
        // appended before its lines are refreshed, which works because the adapter is notified
        // only at the end.
        if (chanceTrend != null && chanceTrend.data.list != null && !CollectionUtils.isEmpty(chanceTrend.data.list.get(0).list)) {
            if (chanceTrend.data.list.get(0).list.size() > 1) {
                appendItem(chanceChart);
                updateChanceChart();
            }
        }
        if (orderTrend != null && orderTrend.data.list != null && !CollectionUtils.isEmpty(orderTrend.data.list.get(0).list)) {
            if (orderTrend.data.list.get(0).list.size() > 1) {
                appendItem(orderChart);
                updateOrderChart();
            }
        }
        if (marketTrend != null && marketTrend.data.list != null && !CollectionUtils.isEmpty(marketTrend.data.list.get(0).list)) {
            if (marketTrend.data.list.get(0).list.size() > 1) {
                appendItem(marketChart);
                updateMarketChart();
            }
        }
        // The pie chart is skipped when the chart list is empty or every percent string is exactly
        // "0"; a value such as "0.0" counts as non-zero because the check compares strings.
        if (pieRank != null && pieRank.data.chart != null) {
            boolean isAllZeroPercent = true;
            for (PieLableValueItem item : pieRank.data.chart) {
                if (!item.percent.equals("0")) {
                    isAllZeroPercent = false;
                    break;
                }
            }
            if (!isAllZeroPercent) {
                PieChartItem item = new PieChartItem();
                item.list = pieRank.data.chart;
                item.title = month + "酒店场地签单数分布";
                appendItem(item);
            }
        }
        // The rank card is added whenever the rank list has at least one entry, independently of
        // the pie chart.
        if (pieRank != null && pieRank.data.rank != null && pieRank.data.rank.size() > 0) {
            PlaceOrderData placeOrderData = new PlaceOrderData();
            placeOrderData.title = month + "酒店场地签单数排名";
            placeOrderData.list = pieRank.data.rank;
            appendItem(placeOrderData);
        }
        // The first entry of each sub-list starts selected.
        if (pieRank != null && !CollectionUtils.isEmpty(pieRank.data.list)) {
            for (int i = 0; i < pieRank.data.list.size(); i++) {
                if (!CollectionUtils.isEmpty(pieRank.data.list.get(i).list))
                    pieRank.data.list.get(i).list.get(0).is_selected = true;
            }
            appendItems(pieRank.data.list);
        }
        // Closing marker item; notifyAdapter then redraws the whole rebuilt list.
        appendItem(new ListEndItem());
        notifyAdapter();
    }

    /**
     * Same isShow carry-over as updateChanceChart, applied to the market chart.
     */
    private void updateMarketChart() {
        if (null == marketChart.list)
            marketChart.list = new ArrayList<>();
        marketChart.title = month + marketTrend.data.title;
        for (ChartLineItem olditem : marketChart.list) {
            for (ChartLineItem newitem : marketTrend.data.list) {
                if (olditem.title != null && olditem.title.equals(newitem.title)) {
                    newitem.isShow = olditem.isShow;
                }
            }
        }
        marketChart.list.clear();
        marketChart.list.addAll(marketTrend.data.list);
    }

    /**
     * Same isShow carry-over as updateChanceChart, applied to the order chart.
     */
    private void updateOrderChart() {
        if (null == orderChart.list)
            orderChart.list = new ArrayList<>();
        orderChart.title = month + orderTrend.data.title;
        for (ChartLineItem olditem : orderChart.list) {
            for (ChartLineItem newitem : orderTrend.data.list) {
                if (olditem.title != null && olditem.title.equals(newitem.title)) {
                    newitem.isShow = olditem.isShow;
                }
            }
        }
        orderChart.list.clear();
        orderChart.list.addAll(orderTrend.data.list);
    }

    /**
     * Unlike the _ONLY variant, this shows no dialog, and its tag makes the answer go on to
     * request the order trend.
     */
    private void requestChanceTrend() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("group_id", groupId)
                .add("trend", "chance_trend")
                .add("week", chanceWeek)
                .add("role", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticDayTrendV4Url).setTag(TAG_CHANCE_DAY_TREND).setBeanClass(DatePointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Last step of the trend chain, reached only for the channel_alone role; its answer ends in
     * bindData.
     */
    private void updateMarketTrendRequest() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("group_id", groupId)
                .add("trend", "market_post_trend")
                .add("week", marketWeek)
                .add("role", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticDayTrendV4Url).setTag(TAG_MARKET_DAY_TREND).setBeanClass(DatePointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Market trend refresh for a week change; its _ONLY tag updates only the market chart.
     */
    private void requestMarketTrendOnly() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("group_id", groupId)
                .add("trend", "market_post_trend")
                .add("week", marketWeek)
                .add("role", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticDayTrendV4Url).setTag(TAG_MARKET_DAY_TREND_ONLY).setBeanClass(DatePointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Middle step of the trend chain; its answer either requests the market trend or calls
     * bindData.
     */
    private void requestOrderTrend() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("group_id", groupId)
                .add("trend", "order_trend")
                .add("week", orderWeek)
                .add("role", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticDayTrendV4Url).setTag(TAG_ORDER_DAY_TREND).setBeanClass(DatePointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Order trend refresh for a week change; its _ONLY tag updates only the order chart.
     */
    private void requestOrderTrendOnly() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("group_id", groupId)
                .add("trend", "order_trend")
                .add("week", orderWeek)
                .add("role", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticDayTrendV4Url).setTag(TAG_ORDER_DAY_TREND_ONLY).setBeanClass(DatePointBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Sends record_id, the role as type, brand, selectedMonth and group_id. Type "1" picks the
     * market group URL and leaves out channel_type; any other type sends channel_type with the
     * overall URL. The role check runs last, so the channel and channel_alone roles always use the
     * account URL. Example: type "1" keeps role channel, so that request ends on the account URL
     * with group_id set.
     */
    private void requestStatisticsDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", recordId)
                .add("type", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .add("month", selectedMonth)
                .build();
        entity.add("group_id", groupId);
        String url = AppConfig.marketTravelStatisticOverallTypeV3Url;
        if ("1".equals(type)) {//group_id
            url = AppConfig.marketTravelStatisticMarketGroupUrl;
        } else {
            entity.add("channel_type", channelType);
        }
        if (TYPE_CHANNEL.equals(role) || "channel_alone".equals(role))
            url = AppConfig.marketTravelStatisticMarketAccountV5Url;

        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(url).setTag(TAG_STATISTICS_DETAIL).setBeanClass(StatisticsLabelValueBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Asks for the GMV target of recordId, with from sent as type. Once gmvValue is set, it is
     * also sent under the field name that gmvFieldMap gives for it.
     */
    private void requestStatisticsGmv() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", recordId)
                .add("type", from)
                .build();
        if (!TextUtils.isEmpty(gmvValue)) {
            entity.add(gmvFieldMap.get(gmvValue), gmvValue);
        }

        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticMarketTargetUrl).setTag(TAG_STATISTICS_GMV).setBeanClass(StatisticsChannelGmvBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * id and "chart" go into the URL path, while type, brand and group_id are sent as parameters.
     */
    private void requestPieRank() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", recordId)
                .addUrlPart("chart")
                .add("type", role)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        entity.add("group_id", groupId);
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelStatisticChannelV3Url).setTag(TAG_PIE_RANK_DETAIL).setBeanClass(PieRankBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);

    }


    /**
     * The group selector opens a picker over selectList, starting on the option whose name matches
     * the current text, or on the first option. A choice whose field is group_id replaces groupId,
     * and any other field replaces recordId. The detail is then requested again, and that response
     * reloads pie rank and trends when recordId is set.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        groupLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View widget) {
                int index = 0;
                for (CommonData data : selectList) {
                    if (data.getName().equals(groupText.getText().toString())) {
                        index = selectList.indexOf(data);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", selectList, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        groupText.setText(selectList.get(options1).getName());
                        String selectValue = selectList.get(options1).getValue();
                        if ("group_id".equals(selectFieldMap.get(selectValue))) {
                            groupId = selectValue;
                        } else {
                            recordId = selectValue;
                        }
                        requestStatisticsDetail();
                    }
                }, null);
            }
        });

    }
}
