/*
 * Shows hotel statistics for a city, optionally narrowed by a server-supplied option filter. start
 * passes title, subtitle, value and hotel_id, and onCreateLayout stores them. loadData calls
 * requestStatistics, whose reply arrives in onNetworkError under STATISTICS_DETAIL_REQUEST. There
 * the task titles are prefixed, the filter options (selectItems and fieldMap) are rebuilt, and
 * showStatistics lays out the items on a two-column grid. Picking a filter option sets
 * selectedField and selectedValue and sends the request again; the year picker also re-requests
 * when a year is chosen.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.ProgressChartItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.statistics.adapter.PieChartBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.statistics.adapter.StatisticsLabelValueAdapter2;
import app.statistics.adapter.StatisticsTitleBinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import screen.ScreenUtils;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listend.ListEndAdapter;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import me.drakeet.multitype.MultiTypeAdapter;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.bigkoo.pickerview.view.TimePickerView;

public class HotelStatisticsActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag set on the request and matched in onNetworkError.
     */
    public static final String STATISTICS_DETAIL_REQUEST = "REQUEST_STATISTICS_DETAIL";
    /**
     * Sent as the "city" request parameter.
     */
    public String value;
    public String title;
    public String subtitle;
    /**
     * Latest successful reply; showStatistics reads it and changes its overall list in place.
     */
    public StatisticsLabelValueBean statisticsData;
    public String hotelId;
    public LinearLayout filterLayout;
    public TextView filterText;
    /**
     * Year picked in showYearPicker, in yearFormat text, or empty after Reset.
     */
    public String year = "2023";
    /**
     * Date the year picker opens on; updated on each selection, so reopening starts at the last
     * pick.
     */
    public Calendar calendar = Calendar.getInstance();
    public TimePickerView timePicker;
    /**
     * selectItems holds the options shown in the filter picker; fieldMap maps each option's value
     * to the request field name it is sent under.
     */
    public List<CommonData> selectItems = new ArrayList<>();
    public Map<String, String> fieldMap = new HashMap<>();
    /**
     * Both stay null until the user picks an option, then they are sent as one extra field=value
     * pair.
     */
    public String selectedField, selectedValue;

    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, msg, baseHaloBean);
        switch (tag) {
            case STATISTICS_DETAIL_REQUEST:
                showContent();
                // iRet "1" marks a successful reply; otherwise the server text is shown and the
                // empty layout replaces the content.
                if ("1".equals(baseHaloBean.iRet)) {
                    statisticsData = (StatisticsLabelValueBean) baseHaloBean;
                    if (!CollectionUtils.isEmpty(statisticsData.data.task)) {
                        for (ProgressChartItem progressChartItem : statisticsData.data.task) {
                            // Each task title gets the activity title as a prefix: title "Hotel"
                            // with item "Rate" becomes "HotelRate", and an empty item title gives
                            // just "Hotel".
                            progressChartItem.title = title + (TextUtils.isEmpty(progressChartItem.title) ? "" : progressChartItem.title);
                        }
                    }
                    // Cleared before refilling so that options from an earlier reply cannot
                    // linger; each option's id is its index in data.select.
                    selectItems.clear();
                    fieldMap.clear();
                    if (!CollectionUtils.isEmpty(statisticsData.data.select)) {
                        for (int i = 0; i < statisticsData.data.select.size(); i++) {
                            selectItems.add(new CommonData(i, statisticsData.data.select.get(i).label, statisticsData.data.select.get(i).value));
                            fieldMap.put(statisticsData.data.select.get(i).value, statisticsData.data.select.get(i).field);
                        }
                    }
                    showStatistics();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void showStatistics() {
        dismissTransparentDialog();
        showContent();
        // Only overall, chart_1 and data_rank decide emptiness; when all three are empty the
        // placeholder is shown and nothing is laid out.
        if (CollectionUtils.isEmpty(statisticsData.data.overall)
                && CollectionUtils.isEmpty(statisticsData.data.chart_1)
                && CollectionUtils.isEmpty(statisticsData.data.data_rank)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        // The list is rebuilt from scratch with the heading item first.
        resetItems();
        appendItem(new StatisticsTitleItem(title, subtitle));
        if (statisticsData.data.overall != null) {
            // Label-value items are laid out two per row, so an odd count is padded with a blank
            // item: 5 becomes 6.
            if (statisticsData.data.overall.size() % 2 != 0) {
                statisticsData.data.overall.add(new StatisticsLabelValueItem());
            }
            for (int i = 0; i < statisticsData.data.overall.size(); i++) {
                StatisticsLabelValueItem item = statisticsData.data.overall.get(i);
                // Even indices take the left column and odd indices the right.
                if (i % 2 == 0) {
                    item.is_left = true;
                } else {
                    item.is_left = false;
                }
                // i / 2 * 2 is the index of the row's first cell, so only the last row has no
                // divider. For 6 items, i = 4 and 5 give 6 - 4 = 2, so no line; i = 2 gives 4, so
                // the line is shown.
                if (statisticsData.data.overall.size() - i / 2 * 2 <= 2) {
                    item.has_line = false;
                } else {
                    item.has_line = true;
                }
            }
            // These items span one column each (see createLayoutManager), while chart and rank
            // items span the full width.
            appendItems(statisticsData.data.overall);
        }
        if (statisticsData != null && !CollectionUtils.isEmpty(statisticsData.data.chart_1)) {
            appendItems(statisticsData.data.chart_1);
        }
        if (statisticsData != null && !CollectionUtils.isEmpty(statisticsData.data.data_rank)) {
            appendItems(statisticsData.data.data_rank);
        }
        // A footer item closes the list before the adapter is notified.
        ListEndItem end = new ListEndItem();
        setEndItemData(end);
        addEndItemAfterLayout(end);
        notifyAdapter();
    }

    /**
     * The extra keys must match onCreateLayout; launching goes through a login-checked navigator.
     */
    public static void start(Context context, String title, String subTitle, String value, String hotel_id) {
        Intent intent = new Intent(context, HotelStatisticsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subTitle);
        intent.putExtra("value", value);
        intent.putExtra("hotel_id", hotel_id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestStatistics();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Refresh is disabled in bindViews, so this is never needed.
     */
    @Override
    public void onRefresh() {

    }

    private void requestStatistics() {
        // Sends city = value, the chosen filter as selectedField = selectedValue, and hotel_id;
        // the reply is handled in onNetworkError.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("city", value)
                .add(selectedField, selectedValue)
                .add("hotel_id", hotelId).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelStatisticHotelUrl)
                .setTag(STATISTICS_DETAIL_REQUEST)
                .setResponseClass(StatisticsLabelValueBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onCreateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_statistics);
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        value = getIntent().getStringExtra("value");
        hotelId = getIntent().getStringExtra("hotel_id");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        filterLayout = findViewById(R.id.ll_filter);
        filterText = findViewById(R.id.tv_filter);
        // Pull-to-refresh and load-more are both off, so the data only reloads on a filter change
        // or in loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle("酒店-分析");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @SuppressLint("SetTextI18n")
    public void showYearPicker() {
        Calendar startDate = Calendar.getInstance();//起始日期
        Calendar endDate = Calendar.getInstance();//终止日期
        // Calendar months are zero-based, so 11 is December, and the pickable range runs from the
        // end of 2020 to the end of 2050.
        startDate.set(2020, 11, 31);
        endDate.set(2050, 11, 31);
        // The label starts at the year of calendar, before any selection is made.
        year = String.valueOf(calendar.get(Calendar.YEAR));
        filterText.setText(year + "年");
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Storing the date keeps the next picker opening on this year; a transparent
                // dialog covers the screen while the request runs.
                calendar.setTime(date);
                year = DateUtils2.formatDate(date, DateUtils2.yearFormat);
                filterText.setText(DateUtils2.formatDate(date, DateUtils2.yearChineseFormat));
                showTransparentDialog();
                requestStatistics();
            }
        }).setType(new boolean[]{true, false, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = v.findViewById(R.id.btnSubmit);
                        Button btnCancel = v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the current wheel value to onTimeSelect
                                // above, which updates the label and re-requests.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reset clears the year and restores the placeholder label without
                                // sending a request.
                                year = "";
                                filterText.setText("年份");
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
        // The custom layout's buttons are relabeled after build, so they read Reset and OK.
        TextView cancelBtn = timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        cancelBtn.setText(R.string.Reset);
        TextView submitBtn = timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        submitBtn.setText(R.string.OK);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the option whose name matches the current label, and falls
                // back to the first option when none matches.
                int selected = 0;
                for (CommonData commonData : selectItems) {
                    if (commonData.getName().equals(filterText.getText().toString())) {
                        selected = selectItems.indexOf(commonData);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", selectItems, selected, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Label, value and field are all updated before the request, because
                        // requestStatistics reads selectedField and selectedValue.
                        filterText.setText(selectItems.get(options1).getName());
                        selectedValue = selectItems.get(options1).getValue();
                        selectedField = fieldMap.get(selectedValue);
                        requestStatistics();
                    }
                }, null);
            }
        });
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each item type appended in showStatistics needs a binder registered here; pie charts are
        // bound with the "hotel" variant.
        adapter.register(StatisticsTitleItem.class, new StatisticsTitleBinder());
        adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter2());
        adapter.register(PieChartItem.class, new PieChartBinder("hotel"));
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // The grid has two columns, and the span lookup below decides each row's split.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);//创建布局管理
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Label-value items take half the width so the overall values sit in pairs, which
                // is why showStatistics pads them to an even count.
                if (items.get(position) instanceof StatisticsLabelValueItem) {//只有这个item设置为1，其他item返回2
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        return layoutManager;
    }
}
