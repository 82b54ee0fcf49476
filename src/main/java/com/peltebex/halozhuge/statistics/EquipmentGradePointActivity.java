/*
 * Shows a paged list of grade-point records for one id, opened by start with an id and a title in
 * the Intent. bindViews reads those extras. loadData, pull-to-refresh and load more all go through
 * requestPage, which sends a page number, the inherited pageSize and the id. Responses come back
 * in onNetworkError. It updates the inherited page counter from the echoed page parameter and
 * hands the bean to showPage, which appends rows and stops load more once the server's total is
 * reached.
 */
package com.peltebex.halozhuge.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.statistics.bean.GradePointListBean;
import com.peltebex.halozhuge.statistics.bean.GradePointListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.statistics.adapter.GradePointListBinder;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 设备绩点明细
 */
public class EquipmentGradePointActivity extends HaloBaseRecyclerActivity{
    public static final String REQUEST_DATA = "request_data"; // 加载绩点列表的请求标记
    public LinearLayout rootLayout;
    public TextView totalAmountView;
    /**
     * Read from the "id" extra in bindViews and sent as the "id" parameter, so it must be set
     * before requestPage runs.
     */
    public String gradeId;
    public String title;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Reuses the equipment list layout; its total-amount view is hidden in bindViews because
        // this screen has no total.
        setContentView(R.layout.activity_equipment_list);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);
        totalAmountView.setVisibility(View.GONE);
        // Keys "id" and "title" must match those written in start.
        gradeId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // 设置标题
        setCenterTitle(title);


    }

    @Override
    public void onRefresh() {
        // A refresh asks for page "0", which onNetworkError answers by clearing the list.
        requestPage(true);
    }

    @Override
    public void onLoadMore() {
        requestPage(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The first load goes out as a load-more request for page page + 1, so its response
        // appends instead of resetting.
        requestPage(false);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter mAdapter) {
        // Only GradePointListItem is registered, matching the data.list elements appended in
        // showPage.
        mAdapter.register(GradePointListItem.class, new GradePointListBinder());
    }

    /**
     * A refresh asks for page "0". A load more asks for the next page, for example "3" when
     * page is 2.
     */
    private void requestPage(boolean isRefresh) {
        // Besides the page, each request carries pageSize as per_page and the record id.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("id", gradeId)
                .build();

        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketEquipmentPerformanceRecordListUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(GradePointListBean.class)
                .setParams(entity));

    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseHaloBean) {
        // The echoed page parameter is always present because requestPage adds it. Trace: a
        // refresh response sets page to 1; a later load more sends "2" and on success raises page
        // to 2.
        super.onNetworkError(tag, errorType, message, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page number is read back from the echoed request params. "0" resets the
                    // list and sets page to 1, so the next load more asks for page "2".
                    if (baseHaloBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    GradePointListBean mBean = ((GradePointListBean) baseHaloBean);
                    showPage(mBean);
                } else {
                    // A failure toasts the server's info and switches to the empty layout.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * A page with rows is appended, and load more is stopped once the held item count reaches
     * data.total. E.g. with a total of 25 and a page size of 10, the third page brings the count
     * to 25 and ends paging. A null or empty page shows the empty state instead.
     */
    private void showPage(GradePointListBean baseHaloBean) {
        showContent();
        if (baseHaloBean != null && baseHaloBean.data != null && !CollectionUtils.isEmpty(baseHaloBean.data.list)) {
            startRefresh();
            appendItems(baseHaloBean.data.list);
            if (getItemCount() >= baseHaloBean.data.total) {
                finishLoadMoreImmediately();
            }
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    /**
     * 跳转
     *
     * @param mActivity
     * @param id
     * @param title
     */
    public static void start(Context mActivity, String id, String title) {
        // The two extras are read back in bindViews under the same keys.
        Intent intent = new Intent(mActivity, EquipmentGradePointActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(mActivity, intent, true);
    }

}
