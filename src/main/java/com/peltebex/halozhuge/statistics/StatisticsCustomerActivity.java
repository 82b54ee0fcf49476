/*
 * Shows one statistics dashboard for a StatisticsItem passed in the intent: a title row, paired
 * label/value cells, charts, channel rows and rank groups. onBeforeInitViews reads the item,
 * renames three titles and enables a city selector for them; loadData then calls
 * requestStatistics, which picks the endpoint from the item's type and adds brand and city
 * parameters. The reply is handled in onNetworkError and showProposal rebuilds the whole list each
 * time. Choosing a city sends the request again, while tapping a rank row opens a month picker
 * whose rank query writes back into that row. Pull-to-refresh and load-more are turned off, so
 * requests only come from these paths.
 */
package com.peltebex.halozhuge.statistics;

import me.drakeet.multitype.MultiTypeAdapter;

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
import app.statistics.adapter.LineChartItemBinder;
import app.statistics.adapter.PersonRankBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.api.request.RankQueryRequest;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import app.binder.ListEmptyBinder;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import screen.ScreenUtils;

import multitype.ItemActionListener;

import http.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * 客户统计类管理 签纱，婚纱，摄影
 */
public class StatisticsCustomerActivity extends HaloBaseRecyclerActivity {
    /**
     * Key of the serializable StatisticsItem extra that launch writes and onBeforeInitViews reads.
     */
    public static final String STATISTICS_DATA_KEY = "statistics_data";
    /**
     * Tag shared by requestStatistics and the switch in onNetworkError.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Built once in initTimePicker and reused for every rank row.
     */
    public TimePickerView timePicker;
    /**
     * The rank row last tapped; the picker callbacks read its rank_type and write the query result
     * and month into it.
     */
    public PersonRankItem personRank;
    /**
     * Its value and type decide endpoint and parameters, and its subtitle feeds the title row.
     */
    public StatisticsItem statisticsItem;
    public PlaceOrderData placeOrderData;
    public String title;
    public LinearLayout cityLayout;
    public TextView cityText;
    /**
     * Name of the city parameter, taken from the first server option that carries a field; when
     * empty, requestStatistics falls back to city_code.
     */
    public String cityParamKey;
    /**
     * Sent only when non-empty; initCityOptions presets "0" for the three titles with a city row.
     */
    public String cityCode;
    /**
     * Option preselected when the city picker opens, updated on each choice.
     */
    public int cityIndex = 0;
    public List<CommonData> cityOptions = new ArrayList<>();

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns: label/value cells take one span so they sit in pairs, and every other row
        // takes the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object info = items.get(position);
                if (info instanceof StatisticsLabelValueItem) {
                    return 1;
                } else {
                    return 2;
                }
            }

        });
        return layoutManager;
    }

    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean baseHaloBean) {
        // Replies of every outcome come here; the dialog shown before a city change is dismissed
        // before the result is checked.
        super.onNetworkError(tag, type, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                showContent();
                dismissTransparentDialog();
                // iRet "1" counts as success and triggers a full rebuild; anything else only shows
                // the server info text.
                if ("1".equals(baseHaloBean.iRet)) {
                    showProposal((StatisticsProposalBean) baseHaloBean);
                } else {
                    ToastUtil.showToast(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Expects data and data.overall to be non-null, since neither is checked before use.
     */
    public final void showProposal(StatisticsProposalBean proposalBean) {
        showContent();

        // A non-empty server select list replaces the preset city options, with ids set to list
        // positions.
        if (!CollectionUtils.isEmpty(proposalBean.data.select)){
            cityOptions.clear();
            for (int i=0;i<proposalBean.data.select.size();i++){
                cityOptions.add(new CommonData(i,proposalBean.data.select.get(i).label,proposalBean.data.select.get(i).value));
                // Only the first option that carries a field sets the parameter name; once set,
                // later options and later replies never change it.
                if (TextUtils.isEmpty(cityParamKey)){
                    cityParamKey=proposalBean.data.select.get(i).field;
                }
            }
        }

        // The list is cleared first, so a repeated request replaces all rows instead of adding to
        // them.
        resetItems();
        appendItem(new StatisticsTitleItem(title, statisticsItem.subtitle));
        for(int i=0;i<proposalBean.data.overall.size();i++) {
            StatisticsLabelValueItem item=proposalBean.data.overall.get(i);
            // Even positions are the left cell of a pair, matching the two-column grid.
            if (i%2==0){
                item.is_left=true;
            } else {
                item.is_left=false;
            }
            // Only cells in the final grid row lose their divider: with 5 cells, i=4 gives 5-4=1
            // and has no line while i=2 gives 5-2=3 and keeps it; with 4 cells, both i=2 and i=3
            // give 2 and lose it.
            if (proposalBean.data.overall.size()-(i/2)*2<=2){
                item.has_line=false;
            } else {
                item.has_line=true;
            }


        }
        appendItems(proposalBean.data.overall);

        if (!CollectionUtils.isEmpty(proposalBean.data.charts)){
            appendItems(proposalBean.data.charts);
        }

        if (!CollectionUtils.isEmpty(proposalBean.data.open_data)){
            for (ChannelOrderData data:proposalBean.data.open_data){
                // Channel rows are shown with show_select off.
                data.show_select=false;
            }
            appendItems(proposalBean.data.open_data);
        }

        if (!CollectionUtils.isEmpty(proposalBean.data.list)){
            // Each rank group with entries starts with its first entry selected.
            for (int i=0;i<proposalBean.data.list.size();i++) {
                if (!CollectionUtils.isEmpty(proposalBean.data.list.get(i).list)){
                    proposalBean.data.list.get(i).list.get(0).is_selected=true;
                }
            }
            appendItems(proposalBean.data.list);
        }

        // A 20dp white spacer and an end row close every rebuild.
        appendItem(new ListEmptyItem("#ffffff", (int)
                getResources().getDimension(R.dimen.dp_20)));
        appendItem(new ListEndItem());

        startRefresh();
        notifyAdapter();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestStatistics();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Both gestures are disabled, matching the empty onRefresh and onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.F4F5F7);
        // These views must be assigned here before onBeforeInitViews uses cityLayout.
        cityLayout=findViewById(R.id.ll_city);
        cityText=findViewById(R.id.tv_city);

        // The picker is built now, but its callbacks read statisticsItem and personRank only when
        // they fire.
        initTimePicker();

    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Reads the item passed by launch; an intent without this extra would leave title null
        // before the switch.
        statisticsItem = (StatisticsItem) getIntent().getSerializableExtra(STATISTICS_DATA_KEY);
        title = statisticsItem.title;
        // Only these three titles are renamed and get the city row with the local preset options;
        // other titles keep their name and the layout's default city row state.
        switch (title) {
            case "中式":
                title = "中式秀禾";
                cityLayout.setVisibility(View.VISIBLE);
                initCityOptions();
                break;
            case "婚纱":
                title="新娘婚纱";
                cityLayout.setVisibility(View.VISIBLE);
                initCityOptions();

                break;
            case "西装":
                title="新郎西装";
                cityLayout.setVisibility(View.VISIBLE);
                initCityOptions();
                break;
        }

        setCenterTitle(title);

        // The listener is attached for every title, so this method needs cityLayout already bound
        // by bindViews.
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker opens on cityIndex and, on a choice, stores index, label and code
                // before sending the statistics request again under a transparent dialog.
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", cityOptions,cityIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        cityIndex=options1;
                        cityText.setText(cityOptions.get(options1).getName());
                        cityCode=cityOptions.get(options1).getValue();

                        showTransparentDialog();
                        requestStatistics();
                    }
                },null);
            }
        });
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
        adapter.register(PersonRankItem.class, new PersonRankBinder().setItemListener(new ItemActionListener<PersonRankItem>() {
            @Override
            public void onAction(PersonRankItem personRankItem, String... otherParams) {
                // Remembers which row the picker will update.
                personRank = personRankItem;

                Calendar selectedDate = Calendar.getInstance();
                // An empty select_time or a parse failure leaves the picker on the current date.
                if (!TextUtils.isEmpty(personRankItem.select_time)) {
                    try {
                        selectedDate.setTime(DateUtils2.yearMonthFormat.parse(personRankItem.select_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                timePicker.setDate(selectedDate);
                TimePickerHelper.show(StatisticsCustomerActivity.this, timePicker, null);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_detail);
    }

    private void initCityOptions() {
        cityCode="0";
        // "0" is the total option and is also the code initCityOptions presets.
        CommonData cityItem1=new CommonData(1L,"总计","0");
        CommonData cityItem2=new CommonData(2L,"三亚店","460200");
        CommonData cityItem3=new CommonData(3L,"大理店","532900");
        cityOptions.clear();
        cityOptions.add(cityItem1);
        cityOptions.add(cityItem2);
        cityOptions.add(cityItem3);
    }
    /**
     * 初始化时间选择控件
     */
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // The range starts at today's month and day in a fixed earlier year and ends now.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2020, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器 ，自定义布局
        timePicker = new TimePickerBuilder(getActivityContext(), (date, v) -> {//选中事件回调
            // On confirm, the chosen month is formatted with yearMonthFormat and the rank query is
            // sent for the current type, brand filter and the tapped row's rank_type.
            String selectedTime = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
            showTransparentDialog();
            //这边的逻辑是当选择完时间戳后，再次走排名接口来重置时间
            HLRequestParamsEntity params = new HLRequestParamsEntity()
                    .add("type", statisticsItem.value)
                    .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                    .add("month", selectedTime)
                    .add("rank_type", personRank.rank_type);
            new RankQueryRequest().queryRankAlternate(StatisticsCustomerActivity.this, params, new RankQueryRequest.RankQueryCallback() {
                @Override
                public void onRankLoaded(RankQueryBean bean) {
                    dismissTransparentDialog();
                    // Nothing changes when the query returns no rows; otherwise copyContent is
                    // called on the first result with personRank, the month is stored on the row
                    // and the list redraws.
                    if (personRank != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        bean.data.list.get(0).copyContent(personRank);
                        personRank.select_time = selectedTime;
                        notifyAdapter();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(error);
                }
            });
        }).setType(new boolean[]{true, true, false, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires the select callback above with the wheel values, then
                        // the dialog closes.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });

                // The cancel button is relabelled as reset: it repeats the rank query with an
                // empty month and clears the row's stored month.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTransparentDialog();
                        //这边的逻辑是当选择完时间戳后，再次走排名接口来重置时间
                        HLRequestParamsEntity params = new HLRequestParamsEntity()
                                .add("type", statisticsItem.value)
                                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                                .add("month", "")
                                .add("rank_type", personRank.rank_type);
                        new RankQueryRequest().queryRankAlternate(StatisticsCustomerActivity.this, params, new RankQueryRequest.RankQueryCallback() {
                            @Override
                            public void onRankLoaded(RankQueryBean bean) {
                                dismissTransparentDialog();
                                if (personRank != null && !CollectionUtils.isEmpty(bean.data.list)) {
                                    bean.data.list.get(0).copyContent(personRank);
                                    // 当不传日期时，将其重置
                                    personRank.select_time = "";
                                    notifyAdapter();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                dismissTransparentDialog();
                                ToastUtil.showToastWithoutContext(error);
                            }
                        });

                        timePicker.dismiss();
                    }

                });


            }
        })
                .isCyclic(true)//屏幕外点击返回原值
                .setDate(selectedDate)//滚轮选择的当前值
                .setRangDate(startDate, endDate)//时间范围
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))//时间选择器文字大小
                .setLabel("年", "月", "日", "时", "分", "秒")//时间字符串单位
                .isCenterLabel(false)//间隔标签是否仅在中间展示
                .isDialog(true)//添加分隔线
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))//滑轮背景颜色
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText("重置");
    }

    /**
     * 请求统计数据
     */
    private void requestStatistics() {
        // Customer and wedding-dress types send the value as a type parameter; any other type puts
        // the value into the URL path of the proposal endpoint.
        HLRequestParamsEntity params = new HLRequestParamsEntity();
        String url = "";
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
        // With no brand filter an empty brand_id is still sent.
        params.add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "");
        // Example: for the renamed wedding-dress title before any reply, cityCode is "0" and
        // cityParamKey is empty, so city_code=0 is sent; after a reply whose options carry a
        // field, that field name is used instead.
        if (!TextUtils.isEmpty(cityCode)){
            params.add(TextUtils.isEmpty(cityParamKey)?"city_code":cityParamKey,cityCode);
        }
        params.build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().
                setCallback(this).
                setMethod(2001).
                setUrl(url).
                setTag(REQUEST_DATA_KEY).
                setResponseClass(StatisticsProposalBean.class).
                setParams(params);
        ApiRequestHelper.request(getRequestOwner(), builder2);
    }

    /**
     * The StatisticsItem must be serializable, as it travels as an intent extra.
     */
    public static void launch(Context context, StatisticsItem statisticsItem) {
        Intent intent = new Intent(context, StatisticsCustomerActivity.class);
        intent.putExtra(STATISTICS_DATA_KEY, statisticsItem);
        ActivityNavigator.start(context, intent, true);
    }
}
