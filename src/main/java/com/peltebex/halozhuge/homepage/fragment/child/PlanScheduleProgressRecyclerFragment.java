/*
 * Shows a server-loaded list of plan orders, filtered by a year/month picker and by the planner
 * and hotel fields inherited from the base class. initView sets the current month and builds the
 * picker. loadData and onRefresh both call loadPlanOrders, whose response comes back through
 * onRequestResult to showPlanOrders, which rebuilds the rows. The dateUnset flag is shared between
 * the picker's buttons and showPlanOrders, and it decides whether group header rows appear and
 * whether each order shows its month.
 */
package com.peltebex.halozhuge.homepage.fragment.child;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.binder.PlanDateHeaderAdapter;
import app.binder.PlanOrderAdapter;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;


import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import listend.ListEndAdapter;

import page.ListPageView;
import scroll.ScrollableFragment;

import app.util.LocaleUtil;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import app.customer.list2.PlannerFilterV2Base;

import screen.ScreenUtils;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

/**
 * Month-grouped plan order list. Filters are the picked month (selectedDate), the chosen planner
 * (selectedValue) and the hotel (hotelId), and each change reloads it through loadPlanOrders().
 */
public class PlanScheduleProgressRecyclerFragment extends PlannerFilterV2Base implements ListPageView, ScrollableFragment {
    /**
     * Tag attached to the order request; onRequestResult switches on it to send that response to
     * showPlanOrders.
     */
    public static final String REQUEST_DATA_KEY = "request_data";


    public static Fragment newInstance() {
        return new PlanScheduleProgressRecyclerFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_schedule_child;
    }

    @Override
    public void initView() {
        super.initView();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        // selectedDate and pickerMode both start at the current month. For example, month 3 formats
        // as "03" followed by 月.
        selectedDate = pickerMode = DateUtils2.formatDate(Calendar.getInstance().getTime(), sdf);
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January. The picker's earliest selectable
        // month is January 2021.
        startDate.set(2021, 0, 1);
        // Only builds and stores timePicker with this range start; nothing here displays it.
        showDatePicker(startDate);
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The dialog is dismissed in onRequestResult when the REQUEST_DATA_KEY response arrives;
        // onRefresh reloads without it.
        showTransparentDialog();
        loadPlanOrders();
    }

    /**
     * loadPlanOrders sends no page parameter, so there is no further page to request.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {
        loadPlanOrders();
    }


    /**
     * Builds the request from the current filter fields and sends it asynchronously; the result
     * comes back to onRequestResult under REQUEST_DATA_KEY. For example, after picking March 2024
     * with no planner or hotel chosen, the only parameter is month "2024年03月".
     */
    private void loadPlanOrders() {

        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        Logger.log("month", "month---" + selectedDate);
        // Empty filters are left out of the request rather than sent as empty strings. selectedDate
        // is empty after Reset.
        if (!TextUtils.isEmpty(selectedDate)) {
            entity.add("month", selectedDate);
        }

        if (!TextUtils.isEmpty(selectedValue)) {
            entity.add("user_uuid", selectedValue);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            entity.add("hotel_id", hotelId);
        }
        // setListener(this) routes the response back to this fragment's onRequestResult.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerOrderV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(PlanOrderBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }


    @Override
    public void onRequestResult(String tag, int requestCode, String responseUrl, BaseHaloBean baseHaloBean) {
        // The base class sees every response first; this switch only handles the order list
        // request.
        super.onRequestResult(tag, requestCode, responseUrl, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showLoadingState();
                // An iRet of "1" marks success. Any other value shows the server's info text as a
                // toast and leaves the rows already on screen unchanged.
                if ("1".equals(baseHaloBean.iRet)) {
                    showPlanOrders((PlanOrderBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }


    @Override
    public void onDataChanged(Object data) {
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Group header rows, the order rows inside each group, and the closing footer row each get
        // their own binder.
        adapter.register(PlanOrderItem.class, new PlanDateHeaderAdapter());
        adapter.register(PlanMonthOrderItem.class, new PlanOrderAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    private void showPlanOrders(PlanOrderBean bean) {
        // The response can arrive after the activity is gone; returning early avoids touching its
        // views then.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A missing or empty list shows the empty state and returns before clearItems, so the old
        // rows are not cleared here.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            autoRefresh();
            return;
        }
        // Rows are rebuilt from scratch on every response, so repeated refreshes do not duplicate
        // them.
        clearItems();
        for (PlanOrderItem planOrderItem : bean.data.list) {
            // With no month picked, each group's header row is added and its orders get
            // is_show_month true. With a month picked, headers are skipped and the flag is false.
            // Example: two groups of three orders give 8 rows when unset and 6 when a month is
            // set, plus the end item in both cases.
            if (dateUnset) {
                addItem(planOrderItem);
            }
            for (PlanMonthOrderItem item : planOrderItem.list) {
                item.is_show_month = dateUnset;
                addItem(item);
            }
        }
        autoRefresh();
        // The end item is added after all order rows so it closes the list.
        ListEndItem endItem = new ListEndItem();
        showEndItem(endItem);
        addEndItemBeforeLayout(endItem);
        notifyDataChanged();
        // Scrolls back to the first row so a new filter result starts at the top.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }



    @Override
    public void showDatePicker(Calendar defaultDate) {
        Calendar endDate = Calendar.getInstance();
        // The range ends on December 31 (month index 11) of the later of 2025 and the current
        // year. For example, in 2027 it ends 2027-12-31.
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 11, 31);
        // Builds a dialog picker with only the year and month wheels enabled (the setType flags).
        // Confirming runs onTimeSelect, which sets the month filter and reloads; Reset clears the
        // filter and reloads.
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Keeping the picked date in calendar lets setDate(calendar) open the wheels on
                // the last choice.
                calendar.setTime(date);

                SimpleDateFormat sdfZh = new SimpleDateFormat("yyyy年MM月");
                SimpleDateFormat sdfEn = new SimpleDateFormat("yyyy-MM");

                // selectedDate always uses the Chinese pattern because it is sent as the month
                // parameter. dateEn only changes what non-Chinese locales see in dateView.
                selectedDate = DateUtils2.formatDate(date, sdfZh);
                String dateEn = DateUtils2.formatDate(date, sdfEn);

                if (LocaleUtil.isChineseLocale()) {
                    dateView.setText(selectedDate);
                } else {
                    dateView.setText(dateEn);
                }
                // Clearing dateUnset makes showPlanOrders drop the header rows and hide each
                // order's month.
                dateUnset = false;
                itemLoader.bindTo(recyclerView);
                onRefresh();
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View view) {
                Button btnSubmit = view.findViewById(R.id.btnSubmit);
                Button btnCancel = view.findViewById(R.id.btnCancel);
                // 确定
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the wheels' current date to onTimeSelect, which
                        // applies it before the dialog closes.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                // 重置
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset removes the month filter. dateUnset brings back the header rows,
                        // the empty selectedDate keeps month out of the request, and the wheels
                        // move back to today.
                        dateUnset = true;
                        itemLoader.reset();
                        selectedDate = "";
                        dateView.setText(R.string.Wedding_date);

                        Calendar today = Calendar.getInstance();
                        calendar.setTime(today.getTime());
                        timePicker.setDate(today);

                        // The reload is asynchronous, so dismissing right after it does not wait
                        // for the result.
                        onRefresh();
                        timePicker.dismiss();
                    }
                });
            }
        }).isCyclic(true).setDate(calendar).setRangDate(defaultDate, endDate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

}
