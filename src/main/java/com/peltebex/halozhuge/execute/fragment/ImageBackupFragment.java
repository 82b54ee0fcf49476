/*
 * A list of backup completion orders grouped by month, built on the base filter fragment's state
 * for date, user and hotel. `loadData` and `onRefresh` call `requestData`, which posts the
 * non-empty filters. The response is routed by tag to `onRequestResult`, which hands a successful
 * bean to `showBackupData`. That method clears the list and rebuilds it: it adds a month header
 * item only while no date is chosen, flags the first and last rows of each month for the binders,
 * appends an end marker and scrolls to the top.
 */
package com.peltebex.halozhuge.execute.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapter2.PlanCompleteBackupAdapter;
import app.binder.PlanCompleteOrderDateBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.customer.list2.PlannerFilterV2Base;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthCompleteOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import log.Logger;

import java.util.Calendar;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

/**
 * 图片库-备份
 */
public class ImageBackupFragment extends PlannerFilterV2Base {

    /**
     * The same string serves as the request tag and as the switch key in `onRequestResult`, so the
     * two must stay equal.
     */
    public static final String REQUEST_BACKUP_DATA = "request_backup_data";
    /**
     * This is the position of the first row under the month matching `pickerMode`, counted while
     * the list is built. For example, with month A holding 2 rows and month B: A's header is at 0,
     * its rows at 1 and 2, B's header at 3, so a match on B stores 4.
     */
    public int currentPlanCompletePosition;

    public static Fragment newInstance() {
        Fragment fragment = new ImageBackupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_plan_schedule_child;
    }

    @Override public void onRequestResult(String url, int request_code, String msg, BaseHaloBean bean) {
        // The base class handles the response first, and then this fragment handles its own tag.
        super.onRequestResult(url, request_code, msg, bean);
        switch (url) {
            case REQUEST_BACKUP_DATA:
                showLoadingState();
                // An `iRet` of "1" means success, and the bean is cast to the class given by
                // `setBeanClass`. Any other code shows the server's info text as a toast and
                // leaves the list as it was.
                if ("1".equals(bean.iRet)) {
                    showBackupData((PlanCompleteOrderBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    @Override public void onRefresh() {
        requestData();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // There is one binder for each row type: month headers, the order rows inside a month, and
        // the end marker.
        adapter.register(PlanCompleteOrderItem.class, new PlanCompleteOrderDateBinder());
        adapter.register(PlanMonthCompleteOrderItem.class, new PlanCompleteBackupAdapter());
        adapter.register(ListEndItem.class,new ListEndAdapter());
    }

    @Override public boolean isItemLoaderEnabled() {
        return true;
    }

    /**
     * No further pages are requested; each fetch rebuilds the whole list in `showBackupData`.
     */
    @Override public void loadMoreData() {

    }

    @Override public void loadData() {
        super.loadData();
        // The content state is shown before the request goes out, and the response replaces the
        // rows.
        showContentState();
        requestData();

    }



    public final void requestData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        Logger.log("month","month---"+selectedDate);
        // Each filter is sent only when it is non-empty, so an unset month, user or hotel is left
        // off the request entirely.
        if (!TextUtils.isEmpty(selectedDate)) {
            entity.add("month", selectedDate);
        }

        if (!TextUtils.isEmpty(selectedValue)) {
            entity.add("user_uuid", selectedValue);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            entity.add("hotel_id", hotelId);
        }
        ApiRequestHelper.sendAltRequest(getContext(),
                new HttpRequest.RequestBuilder2()
                        .setCallback(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketPlannerCompleteOrderV2Url)
                        .setTag(REQUEST_BACKUP_DATA)
                        .setBeanClass(PlanCompleteOrderBean.class)
                        .setParams(entity));
    }

    public final void showBackupData(PlanCompleteOrderBean bean) {
        // The callback can arrive after the activity is gone, so nothing is touched unless it is
        // still alive.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                clearItems();
                int first_position=0;
                for (PlanCompleteOrderItem item : bean.data.list) {
                    // With no date chosen, each month gets a header row. With a date chosen, the
                    // header is dropped and the month's first row is flagged `isFirst` to stand in
                    // for it. Each month's list must hold at least one row, since index 0 and the
                    // last index are read.
                    if (dateUnset) {
                        addItem(item);
                        first_position++;
                        if (pickerMode.equals(item.month)) {
                            currentPlanCompletePosition = first_position;
                            Logger.log("current_position",currentPlanCompletePosition);
                        }
                    } else {
                        item.list.get(0).isFirst="1";
                    }
                    item.list.get(item.list.size()-1).isLast="1";
                    addItems(item.list);
                    // The count advances by the month's row count after the header, which keeps
                    // `first_position` equal to the next adapter index.
                    first_position=first_position+CollectionUtils.size(item.list);
                }
                autoRefresh();
                // The end marker is placed after all rows, before the layout pass, so the list
                // finishes with it.
                ListEndItem listEndItem=new ListEndItem();
                showEndItem(listEndItem);
                addEndItemBeforeLayout(listEndItem);
                notifyDataChanged();
                // The list scrolls back to position 0 after every rebuild.
                layoutManager.smoothScrollToPosition(recyclerView, null, 0);
            } else {
                // A null bean, null data or an empty list all lead to the same empty-state view.
                stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
                autoRefresh();
            }

        }
    }

    @Override public void initView() {
        super.initView();
        //设置背景颜色
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        Calendar calendar = Calendar.getInstance();
        // The picker starts from a fixed day. `Calendar` months count from 0, so month 0 is
        // January.
        calendar.set(2021, 0, 1);
        showDatePicker(calendar);
    }
}
