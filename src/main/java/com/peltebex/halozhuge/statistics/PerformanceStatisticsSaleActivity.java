/*
 * Shows one month of staff performance statistics for the department passed in at launch, as
 * category headers followed by their items. The selected month is held in three linked fields: a
 * Calendar, a display label and the request parameter. The constructor sets them to the current
 * month, and the picker's select and reset handlers change all three together. Every load sends
 * the department and month parameter under one request tag. onNetworkError receives the response
 * by that tag and passes successful data to showStatistics, which rebuilds the list.
 * onAdapterReady registers the binders and routes item clicks to detail lists for the same month.
 */
package com.peltebex.halozhuge.statistics;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.statistics.adapter.CategoryHeadBinder;
import app.statistics.adapter.PerformanceStatisticsBinder;
import app.statistics.adapter.PlaceOrderBinder;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsCate;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsItem;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsSaleBean;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsSaleData;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import screen.ScreenUtils;

import http.HttpRequest;

import library.util.Callback;

import listend.ListEndAdapter;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PerformanceStatisticsSaleActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag put on the statistics request; onNetworkError matches the response against it, so the
     * two must stay equal.
     */
    public static final String REQUEST_DATA_KEY = "request_data";

    //统计数据
    public static final String STATISTICS_DATA_KEY = "statistics_data";
    /**
     * Shows the server's last-update time, and is hidden when the response has none.
     */
    public TextView updateTimeView;
    //标题与类型
    private String title;
    /**
     * Department value read from the "type" extra and sent as the "department" parameter.
     */
    public String type;

    /**
     * Month currently chosen; the picker is set from it before each opening, so it opens on the
     * last selection.
     */
    public Calendar calendar;

    //统计日期段
    public String monthParam;
    /**
     * Month formatted with the Chinese year-month pattern, shown only under a Chinese locale.
     */
    public String dateText;
    public View dividerLine;

    private TextView dateView;
    public LinearLayout dateLayout;
    public TimePickerView pickerView;

    private boolean loadPending;

    /**
     * Starts all three month fields at the current month, so the first load asks for this month.
     */
    public PerformanceStatisticsSaleActivity() {
        calendar = Calendar.getInstance();
        dateText = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthChineseFormat);
        monthParam = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthFormat);
    }

    /*
     * 加载统计数据
     * */
    private void loadStatistics(boolean isRefresh) {
        // The request sends only department and month, so any reload of this screen depends on
        // both fields.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("department", type)
                .add("month", monthParam)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketStaffPerformanceStatisticV2AltUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResultClass(PerformanceStatisticsSaleBean.class)
                .setParams(requestParamsEntity);

        // Sent asynchronously; the result comes back through onNetworkError with tag
        // REQUEST_DATA_KEY.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);

    }

    /**
     * Rebuilds the whole list from a response and shows the empty state when there is no category
     * list.
     */
    @SuppressLint("SetTextI18n")
    private void showStatistics(PerformanceStatisticsSaleBean data) {
        // A null bean, null data or empty category list all lead to the same empty state, and
        // refresh handling still runs before returning.
        if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        if (!TextUtils.isEmpty(data.data.updated_at)) {
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText("最后统计时间：" + data.data.updated_at);
        } else {
            updateTimeView.setVisibility(View.GONE);
        }
        // Clears earlier items so a month change replaces the list instead of adding to it.
        resetItems();
        // Each category adds its header item and then its own entries, so headers and entries stay
        // in order; null categories are skipped.
        for (int i = 0; i < data.data.list.size(); i++) {
            PerformanceStatisticsCate performanceStatisticsCate = data.data.list.get(i);
            if (performanceStatisticsCate != null) {
                appendItem(performanceStatisticsCate);
                appendItems(performanceStatisticsCate.list);
            }
        }
        // Ranking entries go after all categories and before the end marker.
        if (!CollectionUtils.isEmpty(data.data.data_rank)) {
            appendItems(data.data.data_rank);

        }

        // The closing marker gets the page background colour so it blends into the screen.
        ListEndItem listEndItem = new ListEndItem();
        listEndItem.color = Color.parseColor("#F4F5F7");
        setEndItemData(listEndItem);
        addEndItemAfterLayout(listEndItem);

        finishLoadMoreImmediately();
        startRefresh();
        notifyAdapter();

    }

    /**
     * Puts title and type into the extras that bindViews reads, and starts the screen through the
     * login-checked navigator.
     */
    public static void launch(Context context, String title, String type) {
        Intent intent = new Intent(context, PerformanceStatisticsSaleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Handles the statistics response by tag; an iRet of "1" counts as success and anything else
     * shows the server message and the empty layout.
     */
    @Override
    public void onNetworkError(String requestTag, int type, String status, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, type, status, baseHaloBean);
        switch (requestTag) {
            case REQUEST_DATA_KEY:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    showStatistics((PerformanceStatisticsSaleBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * First load shows the full loading state; later loads from the picker use the transparent
     * dialog instead.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadStatistics(false);
    }

    /**
     * Reads the launch extras, fills in the header views, and sets up the month picker and its
     * trigger.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateView = (TextView) findViewById(R.id.tv_date);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);

        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }

        // The label uses the Chinese-format text only under a Chinese locale and the plain month
        // parameter otherwise.
        dateView.setText(LocaleUtil.isChineseLocale() ? dateText : monthParam);
        dividerLine = findViewById(R.id.line);
        dividerLine.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.f4f5f7);
        setCenterTitle(title);
        //设置月份日期范围
        Calendar startDate = Calendar.getInstance();
        // Earliest selectable month; Calendar months count from zero, so 0 means January.
        startDate.set(2021, 0, 1);
        initDatePicker(startDate);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker is moved to the stored month on each click, so after a reset it opens on
                // the current month.
                pickerView.setDate(calendar);
                TimePickerHelper.show(v.getContext(), pickerView, null);
            }
        });

    }

    @Override
    public void onRefresh() {
        loadStatistics(true);
    }

    /**
     * Item clicks open a detail list chosen first by the item's chart title and then by this
     * screen's title; any other combination does nothing.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(PerformanceStatisticsCate.class, new CategoryHeadBinder());
        adapter.register(PerformanceStatisticsItem.class, new PerformanceStatisticsBinder().setListener(new Callback<PerformanceStatisticsItem>() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onResult(PerformanceStatisticsItem item) {
                // Every target gets the item's uuid, the current month parameter and its chart
                // title, so the detail list covers the month shown here.
                if (TextUtils.equals("本月关键成果超时工单", item.chart_title)) {
                    //具体某一条  关键成果超时工单
                    BrineTixListActivity.start(getContext(), item.uuid, monthParam, item.chart_title);
                } else if (TextUtils.equals("绩效统计 - 技术", title)) {
//                跳转至技术列表-详情页
                    DemandWorkListActivity.start(getContext(), item.uuid, monthParam, item.chart_title);
                } else if (TextUtils.equals("绩效统计 - 剪辑", title)
                        || TextUtils.equals("绩效统计 - 修图", title)) {

                    ScoreWorkListActivity.launch(getContext(), item.uuid, monthParam, item.chart_title);

                }
            }
        }));

        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_performance_statistics);
    }

    /**
     * The parameter is only the range start; the selected month is read from the calendar field
     * through this.calendar and the outer class reference.
     */
    @SuppressLint("SimpleDateFormat")
    public void initDatePicker(Calendar calendar) {
        // 时间选择器
        //可选范围的结束日期
        Calendar endCalendar = Calendar.getInstance();
        // Latest selectable date is 31 December of this year, 2025 at the earliest (month 11 = December).
        endCalendar.set(Math.max(2025, endCalendar.get(Calendar.YEAR)), 11, 31);
        // On selection, all three month fields and the label are updated before the reload, so the
        // request carries the new month.
        pickerView = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                PerformanceStatisticsSaleActivity.this.calendar.setTime(date);
                dateText = DateUtils2.formatDate(date, DateUtils2.yearMonthChineseFormat);
                monthParam = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
                if (LocaleUtil.isChineseLocale()) {
                    dateView.setText(dateText);
                } else {
                    dateView.setText(monthParam);
                }

                loadPending = false;
                showTransparentDialog();
                loadStatistics(true);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the picker's own buttons, so both actions are
                        // wired here.
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData triggers the onTimeSelect callback above, which is
                                // what reloads the data; dismiss only closes the dialog.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel acts as a reset: it returns to the current month, shows
                                // the generic Date label instead of a month, clears the Chinese
                                // text and reloads. The button captions set after build label it
                                // Reset and label the submit button OK.
                                loadPending = true;
                                dateText = "";
                                dateView.setText(R.string.Date);
                                // This local Calendar hides the field of the same name, so the
                                // field is set through the outer class reference.
                                Calendar calendar = Calendar.getInstance();
                                PerformanceStatisticsSaleActivity.this.calendar.setTime(calendar.getTime());
                                monthParam = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthFormat);
                                pickerView.setDate(calendar);
                                pickerView.dismiss();
                                showTransparentDialog();
                                loadStatistics(true);

                            }
                        });
                    }
                })

                .isCyclic(true)
                .setDate(this.calendar)
                .setRangDate(calendar, endCalendar)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        ((TextView) pickerView.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) pickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);

    }

}
