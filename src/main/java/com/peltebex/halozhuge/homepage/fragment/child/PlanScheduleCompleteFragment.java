/*
 * Shows a planner's completed orders grouped by month, fetched with the filters held by
 * PlannerFilterV2Base. The is_complete_bak flag travels in the fragment arguments and is read back
 * in onAttach, and no request is sent while it is empty. Both refreshList and loadData call
 * requestCompleteOrders. The tagged response returns through onRequestResult, which on success
 * rebuilds the list from the month groups and appends an end marker. loadMoreData does nothing, so
 * the whole list arrives in one response.
 */
package com.peltebex.halozhuge.homepage.fragment.child;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderData;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthCompleteOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import log.Logger;

import java.util.Calendar;

import me.drakeet.multitype.MultiTypeAdapter;

import app.binder.PlanCompleteOrderDateBinder;
import app.binder.PlanCompleteScheduleAdapter;

import listend.ListEndAdapter;

import app.customer.list2.PlannerFilterV2Base;

import app.toast.ToastUtil;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

public class PlanScheduleCompleteFragment extends PlannerFilterV2Base {

    /**
     * Value sent as is_complete_bak; while it is null or empty, requestCompleteOrders sends
     * nothing.
     */
    public String completeBak;

    /**
     * Stores the flag in the arguments, which survive fragment re-creation and are read back in
     * onAttach.
     */
    public static Fragment newInstance(String isCompleteBak) {
        Fragment fragment = new PlanScheduleCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("is_complete_bak", isCompleteBak);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Missing arguments leave completeBak unchanged, possibly holding a value set earlier by
        // setCompleteBak.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            completeBak = arguments.getString("is_complete_bak");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_schedule_child;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        Calendar instance = Calendar.getInstance();
        // Keeps the current month and day but fixes the year to 2020 before the calendar is handed
        // to the date picker.
        instance.set(2020, instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        showDatePicker(instance);
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Month groups and their orders use separate binders; every class added in
        // showCompleteData must be registered here, or the adapter has no binder for it.
        adapter.register(PlanCompleteOrderItem.class, new PlanCompleteOrderDateBinder());
        adapter.register(PlanMonthCompleteOrderItem.class, new PlanCompleteScheduleAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void refreshList() {
        requestCompleteOrders();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Switches to the content state before requesting; showLoadingState is called later, when
        // the response arrives.
        showContentState();
        requestCompleteOrders();
    }

    /**
     * Updates the field and replaces the arguments so a later onAttach reads the same value; it
     * does not send a new request by itself.
     */
    public void setCompleteBak(String isCompleteBak) {
        this.completeBak = isCompleteBak;
        Bundle bundle = new Bundle();
        bundle.putString("is_complete_bak", isCompleteBak);
        setArguments(bundle);
    }

    /**
     * Tag that routes the requestCompleteOrders response to its case in onRequestResult.
     */
    public static final String REQUEST_COMPLETE_DATA = "request_complete_data";


    public final void requestCompleteOrders() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        Logger.log("month", "month---" + selectedDate);
        // Month, user and hotel are added only when non-empty, so an unset filter is left out
        // instead of being sent blank.
        if (!TextUtils.isEmpty(selectedDate)) {
            params.add("month", selectedDate);
        }
        if (!TextUtils.isEmpty(selectedValue)) {
            params.add("user_uuid", selectedValue);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            params.add("hotel_id", hotelId);
        }
        // Returns before any request when the flag is empty, leaving the current list as it was.
        if (TextUtils.isEmpty(completeBak)) {
            return;
        }
        params.add("is_complete_bak", completeBak);
        // Method code 2001 is passed to the builder as it stands; the response is parsed into
        // PlanCompleteOrderBean and delivered to this fragment as the listener.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPlannerCompleteOrderV2Url)
                .setTag(REQUEST_COMPLETE_DATA)
                .setBeanClass(PlanCompleteOrderBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRequestResult(String requestTag, int httpCode, String iMsg, BaseHaloBean baseHaloBean) {
        // Base handling runs first for every tag.
        super.onRequestResult(requestTag, httpCode, iMsg, baseHaloBean);
        switch (requestTag) {
            case REQUEST_COMPLETE_DATA://列表数据
                showLoadingState();
                // Only an iRet of exactly "1" counts as success, and any other value shows the
                // server's info text as a toast. The response must be non-null here, because iRet
                // is read directly.
                if ("1".equals(baseHaloBean.iRet)) {
                    showCompleteData((PlanCompleteOrderBean) baseHaloBean);
                } else {
                    // The application context lets the toast show without depending on this
                    // fragment's activity.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    private void showCompleteData(PlanCompleteOrderBean baseHaloBean) {
        // Skips rendering once the activity is gone or destroyed.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Null data shows the empty state and finishes the refresh. clearItems has not run yet, so
        // the old items are kept.
        if (baseHaloBean == null || baseHaloBean.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            finishRefresh();
            return;
        }
        PlanCompleteOrderData data = baseHaloBean.data;
        if (CollectionUtils.isEmpty(data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            finishRefresh();
            return;
        }
        clearItems();
        // index counts rows added so far. With three orders in the first month, its date row sits
        // at 0 and index becomes 1, its orders fill 1 to 3, and the next month's date row gets
        // index 5.
        int index = 0;
        for (PlanCompleteOrderItem item : data.list) {
            // With dateUnset, every month gets its own date row, and a month equal to pickerMode
            // records the position after its row. Otherwise date rows are skipped and only each
            // month's first order is flagged isFirst.
            if (dateUnset) {
                addItem(item);
                ++index;
                if (pickerMode.equals(item.month)) {
                    unusedIndex = index;
                    Logger.log("current_position", index);
                }
            } else {
                item.list.get(0).isFirst = "1";
            }
            // Flags each month's last order as isLast, which requires every month's list to be
            // non-empty because index size - 1 is read.
            item.list.get(item.list.size() - 1).isLast = "1";
            addItems(item.list);
            index += CollectionUtils.size(item.list);
        }
        // The end marker is shown and added before layout, then a single notifyDataChanged covers
        // every row added above.
        finishRefresh();
        ListEndItem lei = new ListEndItem();
        showEndItem(lei);
        addEndItemBeforeLayout(lei);
        notifyDataChanged();
        // Scrolls back to the first row after each successful load.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }
}
