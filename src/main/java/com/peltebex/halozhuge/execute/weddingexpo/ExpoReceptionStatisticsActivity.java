/*
 * Shows one expo's reception data as a line chart in a two-column list, loaded from the reception
 * chart endpoint for the current expoId and selectedDate. initContentView reads the title and expo
 * id from the launch intent, and loadData sends the first request. A response with iRet "1" comes
 * back through onNetworkError, which rebuilds the list in bindChartData. Tapping a date chip in
 * the chart, or choosing a group in the picker, changes selectedDate or expoId and calls
 * requestChartData again. One ChartItem is kept across responses so that each line's shown or
 * hidden state carries over to the new data.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.statistics.adapter.LineChartItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartLineItem;
import com.peltebex.halozhuge.statistics.bean.DatePointBean;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import timepicker.TimeSelector;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接待数据
 */
public class ExpoReceptionStatisticsActivity extends HaloBaseRecyclerActivity {

    public LinearLayout llGroup;
    public TextView tvGroup;
    public String title;
    /**
     * Replaced in initContentView by the "expo_id" extra, which getStringExtra returns as null
     * when the intent lacks it.
     */
    public String expoId = "0";
    /**
     * Null until the first response is bound; bindChartData then sets it to the chip that ended up
     * selected, and a chip tap in the chart sets it too.
     */
    public String selectedDate;
    public TimeSelector dataHelper;
    /**
     * Tag set on each chart request and matched in onNetworkError to route the response.
     */
    public static final String RECEPTION_CHART_TAG = "REQUEST_EXPO_RECEPTION_CHART";
    public DatePointBean datePoint;
    /**
     * Reused rather than recreated per response, so updateChartItems can copy each line's isShow
     * from the previous data onto the new lines.
     */
    public ChartItem chartItem = new ChartItem();
    /**
     * Options shown by the group picker; the label in tvGroup is matched against their names to
     * preselect a row.
     */
    public List<CommonData> groupList = new ArrayList<>();
    /**
     * Maps a group value to a field name; a value mapped to "group_id" leaves expoId unchanged
     * when picked.
     */
    public Map<String, String> groupFieldMap = new HashMap<>();

    /**
     * Puts the title and id under "title" and "expo_id", the keys initContentView reads back, and
     * launches through the login-checked navigator.
     */
    public static void start(Context context, String title, String id) {
        Intent intent = new Intent(context, ExpoReceptionStatisticsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("expo_id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row: label/value cells take one span so two sit side by side, while the
        // chart and the end item take the full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions from the grid match indexes in items, the list the adapter renders.
                Object item = items.get(position);
                if (item instanceof StatisticsLabelValueItem) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);
        // Responses of both outcomes arrive here; iRet "1" is treated as success.
        switch (tag) {
            case RECEPTION_CHART_TAG:
                // Closes the dialog opened by requestChartData, whichever branch follows.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The cast holds because requestChartData sets DatePointBean as the bean
                    // class.
                    datePoint = (DatePointBean) baseHaloBean;
                    bindChartData();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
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
        // The loading state is cleared by showContent in bindChartData once a chart response
        // succeeds.
        showLoading();
        requestChartData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }


    @Override
    public void bindViews() {
        super.bindViews();
        llGroup = findViewById(R.id.ll_group);
        tvGroup = findViewById(R.id.tv_group);
        // Refresh and load-more are both off, so new data comes only from chip taps and the group
        // picker.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle(title);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The binder hands back the ChartItem after a chip tap; the first chip flagged is_selected
        // becomes the new date, and with none flagged selectedDate keeps its old value before the
        // request is sent again.
        adapter.register(ChartItem.class, new LineChartItemBinder().setItemListener(new Callback<ChartItem>() {
            @Override
            public void onResult(ChartItem chartItem) {
                for (int i = 0; i < chartItem.list_datetime.size(); i++) {
                    if (chartItem.list_datetime.get(i).is_selected) {
                        selectedDate = chartItem.list_datetime.get(i).value;
                        break;
                    }
                }
                requestChartData();
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        llGroup.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Falls back to row 0 when no option's name matches the current label, for example
                // before any group is chosen.
                int selectedIndex = 0;
                for (CommonData data : groupList) {
                    if (data.getName().equals(tvGroup.getText().toString())) {
                        selectedIndex = groupList.indexOf(data);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", groupList, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View view) {
                        tvGroup.setText(groupList.get(options1).getName());
                        String group = groupList.get(options1).getValue();
                        // Map.get returns null for a value not in the map, so such a group does
                        // update expoId; picking value "12" with an empty map sets expoId to "12".
                        if (!"group_id".equals(groupFieldMap.get(group))) {
                            expoId = group;
                        }
                        requestChartData();
                    }
                }, null);
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_statistics);
        title = getIntent().getStringExtra("title");
        expoId = getIntent().getStringExtra("expo_id");
    }

    private void bindChartData() {
        // Clears the dialog and loading state, and resetItems empties the list so nothing from the
        // previous response stays.
        dismissTransparentDialog();
        showContent();
        resetItems();
        if (datePoint != null) {
            // The chart is added only when the first line has at least two points; a single point
            // leaves the list holding just the end item.
            if (datePoint.data.list != null && !datePoint.data.list.isEmpty() && !CollectionUtils.isEmpty(datePoint.data.list.get(0).list) && datePoint.data.list.get(0).list.size() > 1) {
                chartItem.local_title = datePoint.data.title;
                chartItem.label = datePoint.data.label;
                // The chips are rebuilt on every response and the one matching selectedDate is
                // marked selected, or the first if none matches. For example, three select entries
                // with no matching date give three chips with index 0 selected.
                chartItem.list_datetime = new ArrayList<>();
                if (!CollectionUtils.isEmpty(datePoint.data.select)) {
                    int selectedIndex = 0;
                    for (int i = 0; i < datePoint.data.select.size(); i++) {
                        chartItem.list_datetime.add(new ChartDatetimeItem(datePoint.data.select.get(i).title, datePoint.data.select.get(i).value, R.drawable.btn_daeeff_bg_c16, "#0C8EFF"));
                        if (selectedDate != null && selectedDate.equals(datePoint.data.select.get(i).value)) {
                            selectedIndex = i;
                        }
                    }
                    // select is not empty here, so index 0 always exists as the fallback.
                    chartItem.list_datetime.get(selectedIndex).is_selected = true;
                    selectedDate = chartItem.list_datetime.get(selectedIndex).value;
                }
                appendItem(chartItem);
                //把新数据更新到已存在的chartItem上，保留原有折线的显示状态
                updateChartItems();
            }
        }


        // The end item is added whether or not a chart was built.
        ListEndItem endItem = new ListEndItem();
        setEndItemData(endItem);
        addEndItem(endItem);
        notifyAdapter();
    }

    /**
     * Requires datePoint with a non-null data.list. A new line whose title matches an old line
     * takes the old isShow, so line "A" hidden before stays hidden; lines with new titles keep
     * their own value.
     */
    public final void updateChartItems() {
        if (chartItem.list == null) {
            chartItem.list = new ArrayList<>();
        }
        for (ChartLineItem existItem : chartItem.list) {
            for (ChartLineItem newItem : datePoint.data.list) {
                if (existItem.title != null && existItem.title.equals(newItem.title)) {
                    newItem.isShow = existItem.isShow;
                }
            }
        }
        // Cleared only after the copy loop, which has to read the old lines first.
        chartItem.list.clear();
        // The chart heading is the page title followed by the title from the response.
        chartItem.title = title + datePoint.data.title;
        chartItem.list.addAll(datePoint.data.list);
    }

    /**
     * 图表数据
     */
    public final void requestChartData() {
        // The dialog is dismissed in onNetworkError when the tagged response arrives.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("expo_id", expoId).add("date", selectedDate).build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoReceptionChartUrl)
                .setTag(RECEPTION_CHART_TAG)
                .setBeanClass(DatePointBean.class)
                .setParams(entity);
        // The response is delivered to this activity's callback under RECEPTION_CHART_TAG.
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }


}
