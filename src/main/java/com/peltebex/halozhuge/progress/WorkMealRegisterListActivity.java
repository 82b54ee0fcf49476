/*
 * Shows the meal registration records for one travel order as a list. It requests the records on
 * load and again on onRefresh, then renders them through a multi-type adapter. The response
 * arrives in onNetworkError. On success the order summary is copied onto the first form before the
 * list contents are replaced.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterBean;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import binder.WorkMealRegisterBinder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import listend.ListEndAdapter;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

public class WorkMealRegisterListActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag for the records request; it is the same string the register screen uses for its submit.
     */
    public static final String ORDER_REQUEST = "REQUEST_ORDER";

    public String orderId;
    public String nextTitle;
    public String nextSubtitle;
    public TextView titleDataView;
    public TextView titlePlaceView;
    public View lineView;

    /**
     * Uses the same extra keys as the register screen, but with no manager flag.
     */
    public static void launchRegisterList(Context context, String orderId, String nextTitle, String nextSubtitle) {
        Intent intent = new Intent(context, WorkMealRegisterListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_work_meal_register_list);
        orderId = getIntent().getStringExtra("order_id");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        nextTitle = getIntent().getStringExtra("next_title");
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadRecords();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleDataView = findViewById(R.id.tv_title_data);
        titlePlaceView = findViewById(R.id.tv_title_place);
        titleDataView.setText(nextTitle);
        titlePlaceView.setText(nextSubtitle);
        // Both gestures are turned off, so the list comes from the single request made in
        // loadData.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(false);
        lineView = findViewById(R.id.line);
    }

    @Override
    public void onRefresh() {
        loadRecords();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Form items and the closing list-end item each get their own binder.
        adapter.register(WorkMealRegisterItem.class, new WorkMealRegisterBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    private void loadRecords() {
        // The "record" URL part and the order id select the record list, whose reply is parsed as
        // WorkMealRegisterBean.
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .addUrlPart("record")
                .add("travel_order_id", orderId)
                .build();
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelMenuFormV2Url)
                .setTag(ORDER_REQUEST)
                .setBeanClass(WorkMealRegisterBean.class)
                .setParams(builder));
    }

    @Override
    public void onNetworkError(String requestKey, int resultCode, String resultMsg, BaseHaloBean iBaseBean) {
        super.onNetworkError(requestKey, resultCode, resultMsg, iBaseBean);
        switch (requestKey) {
            case ORDER_REQUEST:
                showContent();
                if ("1".equals(iBaseBean.iRet)) {
                    WorkMealRegisterBean bean = (WorkMealRegisterBean) iBaseBean;
                    // A missing data or order object shows the empty state and leaves the list
                    // untouched.
                    if (bean.data == null || bean.data.order == null) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }
                    // the first form carries the order summary shown as its header
                    if (!CollectionUtils.isEmpty(bean.data.forms)) {
                        // For example, order date "D" and hotel name "H" give the title "D-H". The
                        // customer name and both box counts are set on the same item.
                        WorkMealRegisterItem firstItem = bean.data.forms.get(0);
                        firstItem.title = bean.data.order.date + "-" + bean.data.order.hotel_name;
                        firstItem.sub_title = bean.data.order.customer_name;
                        firstItem.craftsman_box_num = bean.data.craftsman_box_num;
                        firstItem.supply_box_num = bean.data.supply_box_num;
                    }
                    // Old items are cleared before the new forms are appended, so a repeated load
                    // replaces the list instead of adding to it.
                    resetItems();
                    appendItems(bean.data.forms);
                    startRefresh();
                    notifyAdapter();

                } else {
                    // On failure the server message is shown and the empty layout replaces the
                    // list.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), iBaseBean.info);
                    this.showEmptyLayout();
                }
                break;
        }
    }
}
