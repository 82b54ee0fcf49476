/*
 * Shows a paged list of score records for one user, filtered by the type, user, grade type and
 * optional score type that a start method puts in the intent. The extras are read in
 * initContentView, and the title and subtitle are shown in bindViews. loadData, onRefresh and
 * onLoadMore all go through requestRecordList. Responses to both requests come back to
 * onNetworkError and are split by tag; list pages go on to bindRecordList. Tapping a row stores it
 * in selectedItem and asks for confirmation, and requestPayShowScore then fetches that row's
 * score, which the response writes back into the same row.
 */
package com.peltebex.halozhuge.statistics;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.callback.DialogButtonListener;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.statistics.adapter.CamAbilityRecordAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;

import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.CamAbilityRecordItem;
import com.peltebex.halozhuge.statistics.bean.CamAbilityRecordListBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

/**
 * 评分查询列表
 */
public class CamAbilityRecordListActivity extends HaloBaseRecyclerActivity {

    /**
     * These tags are what onNetworkError switches on to tell a list page from a pay-to-show reply,
     * so the two values must stay distinct.
     */
    public static final String RECORD_LIST_REQUEST_TAG = "REQUEST_CAM_ABLILITY_RECORD_LIST_DATA";
    public static final String PAY_SHOW_SCORE_REQUEST_TAG = "REQUEST_CAM_ABLILITY_PAY_SHOW_SCORE";
    public TextView titleView;
    public TextView subtitleView;

    public String title;
    public String subtitle;
    public String userUuid;
    public String gradeType;
    public String scoreType;
    /**
     * This is set by the row click before the dialog opens. requestPayShowScore reads its
     * chance_id, and the pay response writes into whatever item is held here when that response
     * arrives.
     */
    public CamAbilityRecordItem selectedItem; //当前选中的item
    public String type;

    /**
     * The extra keys must match the ones initContentView reads. No score_type is put here, so
     * scoreType reads back as null and is passed to the list request as such.
     */
    public static void start(Context c, String title, String subtitle, String type, String userId, String gradeType) {
        Intent intent = new Intent(c, CamAbilityRecordListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("type", type);
        intent.putExtra("user_uuid", userId);
        intent.putExtra("grade_type", gradeType);
        ActivityNavigator.startLoginCheckedActivity(c, intent, true);
    }

    /**
     * This is the same as start but also carries score_type, which requestRecordList sends with
     * every list page as an extra filter.
     */
    public static void startWithScoreType(Context c, String title, String subtitle, String type, String userId, String gradeType, String scoreType) {
        Intent intent = new Intent(c, CamAbilityRecordListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("type", type);
        intent.putExtra("user_uuid", userId);
        intent.putExtra("grade_type", gradeType);
        intent.putExtra("score_type", scoreType);
        ActivityNavigator.startLoginCheckedActivity(c, intent, true);
    }

    /**
     * Successes and failures of both requests arrive here. iRet "1" counts as success; any other
     * value toasts the server's info text and leaves the list as it was.
     */
    @Override
    public void onNetworkError(String requestCode, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, message, baseHaloBean);
        switch (requestCode) {
            case RECORD_LIST_REQUEST_TAG:
                // The loading state is cleared before the result is checked, so it also goes away
                // when the server reports a failure.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Refresh sends page "0". When isFirstPage accepts the page that was sent, the
                    // list is cleared and page is reset to 1 before binding.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        // page only advances after a successful response, so a failed
                        // load-more asks for the same page again.
                        page++;
                    }
                    // The cast holds because requestRecordList sets CamAbilityRecordListBean as
                    // the bean class for this tag.
                    bindRecordList((CamAbilityRecordListBean) baseHaloBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case PAY_SHOW_SCORE_REQUEST_TAG:
                // This closes the transparent dialog opened in requestPayShowScore, before the
                // result check, so a failed payment does not leave it on screen.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    CamAbilityRecordListBean dataBean = (CamAbilityRecordListBean) baseHaloBean;
                    // A reply with no data or an empty score leaves the row unchanged and shows no
                    // message.
                    if (dataBean.data != null && !TextUtils.isEmpty(dataBean.data.score)) {
                        // The score replaces info on the item object already held by the adapter,
                        // so notifying the adapter redraws that row without reloading the page.
                        selectedItem.info = dataBean.data.score;
                        notifyAdapter();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        requestRecordList(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view stays up until showContent runs in the list response handler.
        showLoading();
        // The initial load uses reset=false, so it asks for page page + 1 rather than "0".
        requestRecordList(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundResource(com.peltebex.halozhuge.R.color.white);
        titleView = (TextView) findViewById(com.peltebex.halozhuge.R.id.tv_title_top);
        subtitleView = (TextView) findViewById(com.peltebex.halozhuge.R.id.tv_subtitle_top);
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    @Override
    public void onRefresh() {
        requestRecordList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The adapter hands back the tapped row. Every row opens the same confirmation, whatever
        // its content.
        adapter.register(CamAbilityRecordItem.class, new CamAbilityRecordAdapter().setClickListener(new Callback<CamAbilityRecordItem>() {
            @Override
            public void onResult(CamAbilityRecordItem data) {
                selectedItem = data;
                // 提示确认弹框
                DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(), "", "查询分数明细需支付 300 DKP\n确定要查询吗？", "取消", "确定", new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                        requestPayShowScore();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                    }
                }).showDialog();
            }
        }));
        // This binder is needed because bindRecordList appends a ListEndItem once all rows are
        // loaded.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initContentView(Bundle bundle) {
        // The layout must contain ll_root, tv_title_top and tv_subtitle_top, which bindViews looks
        // up. The fields set below must be filled before bindViews reads title and subtitle.
        setContentView(com.peltebex.halozhuge.R.layout.activity_smart_refresh_new_title);
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        type = getIntent().getStringExtra("type");
        userUuid = getIntent().getStringExtra("user_uuid");
        gradeType = getIntent().getStringExtra("grade_type");
        scoreType = getIntent().getStringExtra("score_type");
    }

    private void requestRecordList(boolean reset) {
        // The page is "0" on refresh, otherwise page + 1. For example, page 2
        // requests "3", with pageSize rows per page.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", reset ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("type", type)
                .add("user_uuid", userUuid)
                .add("grade_type", gradeType)
                .add("score_type", scoreType)
                .build();
        // The tag routes the reply in onNetworkError, and the bean class decides what type the
        // reply is parsed into there.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketCraftsmanGradeRecordUrl)
                .setTag(RECORD_LIST_REQUEST_TAG)
                .setBeanClass(CamAbilityRecordListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * This requires selectedItem to be non-null, since its chance_id is read. score_type is built
     * from gradeType rather than scoreType; for example, gradeType "a" sends "show_a_score".
     */
    public final void requestPayShowScore() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type", type)
                .add("score_type", "show_" + gradeType + "_score")
                .add("user_uuid", userUuid)
                .add("chance_id", selectedItem.chance_id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketCraftsmanPayShowScoreUrl)
                .setTag(PAY_SHOW_SCORE_REQUEST_TAG)
                .setBeanClass(CamAbilityRecordListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Each non-empty page is appended. Once getItemCount reaches the server's total, load-more is
     * stopped and an end marker is added. For example, with total 25 and 20 rows already shown, a
     * page of 5 makes the count 25, which is at least 25, so the list ends.
     */
    public final void bindRecordList(CamAbilityRecordListBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            appendItems(bean.data.list);
            startRefresh();
            if (getItemCount() >= bean.data.total) {
                finishLoadMoreImmediately();
                ListEndItem endItem = new ListEndItem();
                setEndItemData(endItem);
                addEndItem(endItem);
            }
            notifyAdapter();
        } else {
            // A null bean, null data or an empty list all land here, including on a later page,
            // and show the empty state.
            stateLayout.showEmpty(com.peltebex.halozhuge.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            startRefresh();
        }
    }
}
