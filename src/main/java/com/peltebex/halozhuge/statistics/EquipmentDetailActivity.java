/*
 * Shows the equipment rows of one GradeItem passed in the Intent, optionally topped by a
 * grade-point summary row fetched from the server. start and startWithUser pack the item, and for
 * startWithUser also a user uuid, into the Intent; initContentView reads them back. userUuid can
 * also be overwritten in bindViews by the item's own uuid, and loadData requests the summary only
 * if userUuid is non-empty when it runs. Both the server response and the no-uuid path end in
 * showGradePoints, which rebuilds the adapter list in one pass. Refresh and load more are switched
 * off, so the list is only built by that call.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;
import com.peltebex.halozhuge.statistics.bean.GradeItem;
import com.peltebex.halozhuge.statistics.bean.GradePointDetailData;
import com.peltebex.halozhuge.statistics.bean.GradePointListBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.EquipmentTypeViewBinder;
import app.statistics.adapter.GradePointDetailBinder;
import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.binder.ListEmptyBinder;
import http.HttpRequest;
import log.Logger;
import library.util.Callback;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

/**
 * 设备明细
 */
public class EquipmentDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * Intent key under which the serialized GradeItem travels; initContentView reads it with the
     * same key.
     */
    public static final String STATISTICS_DATA = "statistics_data"; // 传递的数据
    public LinearLayout rootLayout;
    /**
     * Tag given to the summary request so onNetworkError can pick out its response.
     */
    public static final String REQUEST_DATA = "request_data"; // 列表数据
    /**
     * Supplies the title, total amount, contract file and equipment rows; the anonymous listeners
     * read it through getItem.
     */
    public GradeItem gradeItem;
    public TextView totalAmountView;
    /**
     * Sent as the "user_uuid" request parameter; empty means no summary is requested.
     */
    public String userUuid;

    // 打开设备明细
    public static void start(Context mContext, GradeItem statisticsItem) {
        Intent intent = new Intent(mContext, EquipmentDetailActivity.class);
        intent.putExtra(STATISTICS_DATA, statisticsItem);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    // 打开设备明细 携带用户uuid
    public static void startWithUser(Context mContext, GradeItem statisticsItem, String user_uuid) {
        Intent intent = new Intent(mContext, EquipmentDetailActivity.class);
        intent.putExtra(STATISTICS_DATA, statisticsItem);
        // The "user_uuid" key must match the one read in initContentView.
        intent.putExtra("user_uuid", user_uuid);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_equipment_list);
        gradeItem = (GradeItem) getIntent().getSerializableExtra(STATISTICS_DATA);
        // Null when launched through start, so the summary then depends on gradeItem.uuid set in
        // bindViews.
        userUuid = getIntent().getStringExtra("user_uuid");
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // With a uuid the summary is fetched and shown from onNetworkError; without one the local
        // equipment rows are shown straight away with a null summary.
        if (!TextUtils.isEmpty(userUuid)) {
            showLoading();
            loadGradePoints();
        } else {
            showGradePoints(null);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        // Both gestures are off, so the empty onRefresh and onLoadMore overrides are not relied
        // on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        rootLayout.setBackgroundResource(R.color.f4f5f7);
        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);

        if (gradeItem != null) {
            // A non-empty uuid on the item takes precedence over the one from the Intent.
            if (!TextUtils.isEmpty(gradeItem.uuid)) {
                userUuid = gradeItem.uuid;
            }
            // 设置标题
            setCenterTitle(gradeItem.tech_grade_list_title);
            //加载总金额
            if (TextUtils.isEmpty(gradeItem.equipment_total_price) || "0".equals(gradeItem.equipment_total_price)
                    || CollectionUtils.isEmpty(gradeItem.equipment_detail)) {
                totalAmountView.setVisibility(View.GONE);
            } else {
                totalAmountView.setVisibility(View.VISIBLE);
                totalAmountView.setText(ResourceUtil.getStringValue(R.string.Total_amount) + "：¥" + gradeItem.equipment_total_price);
                if (!TextUtils.isEmpty(gradeItem.equipment_total_price_remark)) {
                    // This replaces the text set just above, appending the remark; e.g. price
                    // "1200" and remark " incl. tax" give "<Total_amount>：¥1200 incl. tax".
                    totalAmountView.setText(ResourceUtil.getStringValue(R.string.Total_amount) + "：¥" + gradeItem.equipment_total_price + gradeItem.equipment_total_price_remark);
                }
            }

            //查看合同
            if (!TextUtils.isEmpty(gradeItem.contract_file)) {
                // The right-hand top bar action appears only when the item carries a contract
                // file.
                setTopBarRightTitle(ResourceUtil.getStringValue(R.string.Contract));
                topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Opens the contract as a remote PDF, reading contract_file from the
                        // activity's gradeItem at click time.
                        RemotePDFActivity.openPdf(EquipmentDetailActivity.this, ResourceUtil.getStringValue(R.string.Contract), getItem(EquipmentDetailActivity.this).contract_file, "", "");
                    }
                });

            }

        }

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter mAdapter) {
        // Tapping a summary row opens EquipmentGradePointActivity for that row's id, titled with
        // the item's user_name followed by "的绩点明细".
        mAdapter.register(GradePointDetailData.class, new GradePointDetailBinder().setListener(new Callback<GradePointDetailData>() {
            @Override
            public void onResult(GradePointDetailData result) {
                EquipmentGradePointActivity.start(EquipmentDetailActivity.this.getContext(), result.id, getItem(EquipmentDetailActivity.this).user_name + "的绩点明细");
            }
        }));
        // Each class appended in showGradePoints needs a binder here: the summary data, the
        // equipment type rows, the end marker and the empty row.
        mAdapter.register(EquipmentTypeItem.class, new EquipmentTypeViewBinder());
        mAdapter.register(ListEndItem.class, new ListEndAdapter());
        mAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }


    /**
     * Sends only user_uuid; the parsed GradePointListBean comes back tagged REQUEST_DATA in
     * onNetworkError.
     */
    private void loadGradePoints() {
        Logger.debug("--user_uuid--" + userUuid);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("user_uuid", userUuid)
                .build();
        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketEquipmentPerformanceUserDetailUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(GradePointListBean.class)
                .setParams(entity));
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, message, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA:
                showContent();
                // An iRet of "1" shows the parsed summary; the cast matches the bean class set in
                // loadGradePoints. Any other value toasts the server's info and still shows the
                // local equipment rows.
                if ("1".equals(baseHaloBean.iRet)) {
                    showGradePoints((GradePointListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showGradePoints(null);
                }
                break;
        }
    }

    /**
     * The empty state is shown only when the item has no equipment rows and the summary is null or
     * lacks data.detail. Otherwise the list is filled in order: summary row if present, equipment
     * rows, then the end marker. E.g. a summary plus three equipment rows gives five items
     * counting the end marker.
     */
    public final void showGradePoints(GradePointListBean gradePointListBean) {
        showContent();

        if (CollectionUtils.isEmpty(gradeItem.equipment_detail)) {
            if (gradePointListBean == null) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                return;
            }

            if (gradePointListBean.data == null || gradePointListBean.data.detail == null) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                return;
            }
        }


        // Clears earlier rows so a repeated call does not duplicate them.
        resetItems();
        if (gradePointListBean != null && gradePointListBean.data != null && gradePointListBean.data.detail != null) {
            appendItem(gradePointListBean.data.detail);
        }
        appendItems(gradeItem.equipment_detail);

        // 列表结束
        ListEndItem mEndData = new ListEndItem();
        setEndItemData(mEndData);
        addEndItem(mEndData);
        startRefresh();
        notifyAdapter();
    }

    /**
     * Static accessor used by the anonymous click listeners to reach gradeItem.
     */
    public static GradeItem getItem(EquipmentDetailActivity activity) {
        return activity.gradeItem;
    }
}
