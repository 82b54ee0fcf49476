/*
 * Shows one department's performance statistics for a chosen month, with a month picker above the
 * list. start() passes title and type, and bindViews reads them, labels the date row and builds
 * the picker. loadData sends the first request for the current month. Picking a month or pressing
 * Reset changes requestMonth and calls requestData again, so each request carries the department
 * and the month last chosen. Replies come back through onNetworkError, showData rebuilds the rows,
 * and tapping a row can open a work list for the same month.
 */
package com.peltebex.halozhuge.statistics;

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

import app.util.LocaleUtil;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsBean;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsItem;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;
import app.statistics.adapter.PerformanceStatisticsBinder;
import app.statistics.adapter.PlaceOrderBinder;
import http.HttpRequest;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.util.Calendar;
import java.util.Date;

public class PerformanceStatisticsActivity extends HaloBaseRecyclerActivity {

    public static final String REQUEST_DATA = "request_data";
    public static final String STATISTICS_DATA = "statistics_data";
    public String title;
    /**
     * The month the picker opens at. The select and reset handlers keep it in step with
     * requestMonth.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Month label used in Chinese locales; other locales show requestMonth as the label instead.
     */
    public String displayDate = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthChineseFormat);

    /**
     * The "month" request parameter. It starts at the current month and changes when a date
     * is picked or the picker is reset.
     */
    public String requestMonth = DateUtils2.formatDate(calendar.getTime(), DateUtils2.yearMonthFormat);
    public TimePickerView timePicker;
    public LinearLayout dateLayout;
    public TextView dateView;
    public boolean dateCleared;
    public TextView updateTimeView;
    public String type;
    public View divider;

    /**
     * Sends type as the department together with the current requestMonth. The reply is parsed
     * into PerformanceStatisticsBean and tagged REQUEST_DATA.
     */
    private void requestData(boolean refresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("department", type)
                .add("month", requestMonth)
                .build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001)
                .setUrl(AppConfig.marketStaffPerformanceStatisticV2Url).setTag(REQUEST_DATA)
                .setBeanClass(PerformanceStatisticsBean.class).setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }


    public static void start(Context context, String title, String type) {
        Intent intent = new Intent(context, PerformanceStatisticsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String requestTag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, errorType, message, baseHaloBean);
        switch (requestTag) {
            // Either outcome ends the loading view and the transparent dialog that a month change
            // puts up. An iRet of "1" is success and goes to showData; anything else toasts the
            // server's info and shows the empty layout.
            case REQUEST_DATA:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    showData((PerformanceStatisticsBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getAppContext(), baseHaloBean.info);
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
        requestData(false);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        dateLayout = findViewById(R.id.ll_date);
        dateView = findViewById(R.id.tv_date);
        updateTimeView = findViewById(R.id.tv_update_time);
        // The extras are read here, before setCenterTitle and before the row click handler
        // compares against title.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }
        // Before any pick this is the current month, in the locale-dependent form.
        dateView.setText(LocaleUtil.isChineseLocale() ? displayDate : requestMonth);
        divider = findViewById(R.id.line);
        divider.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.f4f5f7);
        setCenterTitle(title);

        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 January 2021, the earliest month the picker
        // allows.
        selectedDate.set(2021, 0, 1);
        showDatePicker(selectedDate);

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels are moved to calendar before showing, so the picker opens at the last
                // chosen month, or at today after a reset.
                PerformanceStatisticsActivity.this.timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(PerformanceStatisticsItem.class, new PerformanceStatisticsBinder().setListener(new Callback<PerformanceStatisticsItem>() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onResult(PerformanceStatisticsItem info) {
                // Rows are routed by text. A row whose chart_title equals the one fixed chart
                // title opens BrineTixListActivity whatever the screen. Otherwise the screen title
                // decides: one fixed title opens DemandWorkListActivity, two others open
                // ScoreWorkListActivity, and any other title ignores the tap. Each target gets the
                // row's uuid, the current requestMonth and the chart title.
                if (TextUtils.equals("本月关键成果超时工单", info.chart_title)) {
                    BrineTixListActivity.start(getContext(), info.uuid, requestMonth,info.chart_title);
                }else if (TextUtils.equals("绩效统计 - 技术", title)) {
                    DemandWorkListActivity.start(getContext(), info.uuid, requestMonth,info.chart_title);
                }
                else if (TextUtils.equals("绩效统计 - 剪辑", title)
                        || TextUtils.equals("绩效统计 - 修图", title)) {
                    ScoreWorkListActivity.launch(getContext(), info.uuid, requestMonth,info.chart_title);
                }
            }
        }));
        adapter.register(PlaceOrderData.class, new PlaceOrderBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_performance_statistics);
    }

    /**
     * Builds the month picker once and keeps it in timePicker, with selectedDate as the lower
     * bound of its range.
     */
    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(Calendar selectedDate) {
        Calendar endDate = Calendar.getInstance();
        //最大可选日期
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 11, 31);

        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A pick updates calendar and both month strings together, so the next opening,
                // the label and the request all agree. The transparent dialog stays up until
                // onNetworkError dismisses it.
                calendar.setTime(date);
                displayDate = DateUtils2.formatDate(date, DateUtils2.yearMonthChineseFormat);
                requestMonth = DateUtils2.formatDate(date, DateUtils2.yearMonthFormat);
                if (LocaleUtil.isChineseLocale()) {
                    dateView.setText(displayDate);
                } else {
                    dateView.setText(requestMonth);
                }
                dateCleared = false;
                showTransparentDialog();
                requestData(true);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final View btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        final View btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheels' date to the OnTimeSelectListener
                                // above, which then reloads; the dialog is closed afterwards.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset puts the label back to the placeholder and the picker and
                                // requestMonth back to today, then reloads.
                                dateCleared = true;
                                displayDate = "";
                                dateView.setText(R.string.Date);
                                Calendar selectedCalendar = Calendar.getInstance();
                                calendar.setTime(selectedCalendar.getTime());
                                requestMonth = DateUtils2.formatDate(selectedCalendar.getTime(), DateUtils2.yearMonthFormat);
                                timePicker.setDate(selectedCalendar);
                                timePicker.dismiss();
                                showTransparentDialog();
                                requestData(true);
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(calendar).setRangDate(selectedDate, endDate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();

        // The labels are set after build on the dialog's own views, turning the cancel button into
        // Reset to match what its handler does.
        TextView clearBtn = ((TextView) timePicker.getDialog().findViewById(R.id.btnCancel));
        clearBtn.setText(R.string.Reset);
        TextView submitBtn = ((TextView) timePicker.getDialog().findViewById(R.id.btnSubmit));
        submitBtn.setText(R.string.OK);
    }

    @SuppressLint("SetTextI18n")
    public final void showData(PerformanceStatisticsBean bean) {
        // A missing bean, data or list shows the empty state and stops the refresh animation,
        // leaving the rows already shown untouched.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        // The last-update line is shown only when updated_at is non-empty and is hidden otherwise,
        // so an older value cannot linger after a reload.
        if (!TextUtils.isEmpty(bean.data.updated_at)) {
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText("最后统计时间：" + bean.data.updated_at);
        } else {
            updateTimeView.setVisibility(View.GONE);
        }

        // Clearing first makes a refresh or month change replace the rows. The main list comes
        // first, then data_rank only when it has entries, then the footer.
        resetItems();
        appendItems(bean.data.list);
        if (!CollectionUtils.isEmpty(bean.data.data_rank)) {
            appendItems(bean.data.data_rank);
        }

        ListEndItem end = new ListEndItem();
        end.color = Color.parseColor("#F4F5F7");
        setEndItemData(end);
        addEndItemAfterLayout(end);
        finishLoadMoreImmediately();

        startRefresh();
        notifyAdapter();
    }
}
