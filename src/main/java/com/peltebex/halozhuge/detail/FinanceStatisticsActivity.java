/*
 * Shows one month's finance statistics as a list: the chosen month, formatted as text, is sent as
 * the "month" request parameter, and the response items fill the recycler. loadData and onRefresh
 * both send the request; picking a month in the year-and-month dialog updates the shared calendar
 * and month fields, refreshes the label and sends the request again. Responses come back through
 * onNetworkError keyed by REQUEST_DATA_KEY, and showStatistics either appends the items or shows
 * the empty state.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.OrderCollectAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.FinanceStatisticsBean;
import com.peltebex.halozhuge.detail.bean.OrderCollectItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.toast.ToastUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import ui.click.DebouncedClickListener;
import screen.ScreenUtils;
import http.HttpRequest;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import me.drakeet.multitype.MultiTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FinanceStatisticsActivity extends HaloBaseRecyclerActivity {

    /**
     * Built once in showMonthPicker; the month row's click listener and both dialog buttons use
     * it, so it must exist before any of them fire.
     */
    public TimePickerView timePicker;
    /**
     * Holds the last picked date; the picker is reset to it on each open, so it reopens on the
     * current choice.
     */
    public Calendar calendar = Calendar.getInstance();
    public LinearLayout monthLayout;
    /**
     * Formatted as "yyyy年MM月" (month 3 gives "03"), shown in monthText and sent as the request
     * parameter.
     */
    public String month;
    public TextView monthText;
    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * Sends the month as the only parameter and tags the call with REQUEST_DATA_KEY, so the
     * response is handled in onNetworkError's matching case.
     */
    private void requestStatistics(boolean showLoading) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("month", month)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderFinanceUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(FinanceStatisticsBean.class)
                .setParams(params);
        ApiRequestHelper.startRequest(getContext(), builder);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, FinanceStatisticsActivity.class);
        ActivityNavigator.start(context, intent, true);
    }

    /**
     * Successful responses also arrive here: an iRet of "1" carries the data and is passed to
     * showStatistics, while any other iRet shows the bean's info text as a toast. showContent runs
     * first in both cases, which clears the loading state set in loadData.
     */
    @Override
    public void onNetworkError(String key, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(key, errorType, error, baseHaloBean);
        switch (key) {
            case REQUEST_DATA_KEY:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    FinanceStatisticsBean bean = (FinanceStatisticsBean) baseHaloBean;
                    showStatistics(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows the loading state before the request, and onNetworkError leaves it.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestStatistics(false);
    }

    /**
     * Builds the picker and sets the first month label from today's date. The label uses the same
     * pattern as onTimeSelect, so both sources give month the same format. monthText must already
     * be bound here, or setText fails.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("财务统计");
        // the picker's selectable range starts in 2020
        Calendar endDate = Calendar.getInstance();
        // The earliest selectable day is 1 January
        // 2020.
        endDate.set(2020, Calendar.JANUARY, 1);
        // The Calendar passed in is the earliest selectable day, not the end of the range.
        showMonthPicker(endDate);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        month = DateUtils2.formatDate(new Date(), formatter);
        monthText.setText(month);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The statistics come back as a single list per month, so load-more is turned off and
        // onLoadMore does nothing.
        refreshLayout.setEnableLoadMore(false);
        monthLayout = (LinearLayout) findViewById(R.id.ll_month);
        monthText = (TextView) findViewById(R.id.tv_month);
    }

    /**
     * Pull-to-refresh and a month pick both come through here, and the request uses the current
     * value of month.
     */
    @Override
    public void onRefresh() {
        requestStatistics(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Only OrderCollectItem gets a binder, so the response list must contain only that type.
        adapter.register(OrderCollectItem.class, new OrderCollectAdapter());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The picker opens on calendar, so a dismissed or cancelled pick doesn't leave it on the
        // wrong wheel position.
        monthLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
    }

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_finance_statistics);
    }

    /**
     * The range runs from endDate to 31 December 2050; month index 11 is December. Only the year
     * and month wheels are enabled, so the day is fixed and a pick selects a whole month. The
     * custom layout's submit button calls returnData, which fires onTimeSelect, and then closes
     * the dialog. Cancel closes the dialog without a callback, so calendar and month stay as they
     * were.
     */
    public void showMonthPicker(Calendar endDate) {
        Calendar endDay = Calendar.getInstance();
        endDay.set(2050, 11, 31);
        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                calendar.setTime(date);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
                month = DateUtils2.formatDate(date, formatter);
                monthText.setText(month);
                onRefresh();
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).
                setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ibCancel = (Button) v.findViewById(R.id.btnCancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ibCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(calendar)
                .setRangDate(endDate, endDay)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee)).build();

        // The dialog exists only after build(), so the submit button's label is set here rather
        // than in customLayout.
        Dialog mDialog = timePicker.getDialog();
        View btnSubmit = mDialog.findViewById(R.id.btnSubmit);
        ((TextView) btnSubmit).setText("确定");

    }

    /**
     * The items are reset first, so a month with no data doesn't leave the previous month's rows
     * behind. Both branches call startRefresh, so the empty state still ends a pull-to-refresh.
     */
    public final void showStatistics(FinanceStatisticsBean bean) {
        resetItems();
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }


    }
}
