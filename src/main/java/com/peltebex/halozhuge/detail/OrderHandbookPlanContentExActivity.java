/*
 * Shows a list of text options that the user can select, and sends the selection back in a way
 * that depends on the "from_type" extra. The launch helpers put extras on the Intent, and
 * onCreateContent copies them into fields that loadData and bindViews rely on. For the video and
 * image types, loadData fetches reject options, and for the anniversary type it fetches forwarding
 * texts; both responses arrive in onNetworkError by tag and then go through bindItems. Any other
 * type binds the list passed in the Intent. The tap listener set in onAdapterReady keeps one
 * selection in anniversary mode and toggles items freely otherwise, and each submit button in
 * bindViews reads those "selected" flags.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import com.peltebex.halozhuge.eventbus.OrderHandbookPlanContentExEvent;
import com.peltebex.halozhuge.execute.bean.RejectOptionBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.api.request.HandOverSaleRequest;
import app.api.request.QualityReviewRequest;
import app.api.request.RecordDataRequest;
import app.adapter.HandbookPlanContentAdapter;
import app.bean.FlagBean;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案流程其他选择
 */
public class OrderHandbookPlanContentExActivity extends HaloBaseRecyclerActivity {

    /**
     * Option strings shown as items. They come from the "exlist" extra, which only startWithList
     * sets, and a non-empty server list replaces them.
     */
    public List<String> texts;

    public TextView actionView;

    /**
     * Chooses the mode for loadData and bindViews. It is null when started by startWithList, so
     * both methods fall through to their default branch.
     */
    public String fromType;
    public static final String TYPE_VIDEO = "type_video";
    public static final String TYPE_IMAGE = "type_image";
    public static final String TYPE_ANNIVERSARY_OVER_SALE = "type_anniversary_over_sale";
    /**
     * Request tags that onNetworkError switches on to tell the two fetches apart.
     */
    public static final String REQUEST_DATA_TAG = "REQUEST_DATA";
    /**
     * handbookId is sent with every request. url is set only by startWithTypeAndUrl and is used
     * only by the anniversary submit.
     */
    public String handbookId, url;
    public static final String REQUEST_DATA_TEXT_TAG = "REQUEST_DATA_TEXT";

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_handbook_plancontent_ex);
        // Unchecked cast. If the extra is absent, texts stays null until a server response fills
        // it.
        texts = (List<String>) getIntent().getSerializableExtra("exlist");
        fromType = getIntent().getStringExtra("from_type");
        handbookId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
    }

    /**
     * Serves both TYPE_VIDEO and TYPE_IMAGE by posting the handbook id to the reject-option URL.
     * The result comes back to this activity under REQUEST_DATA_TAG.
     */
    private void loadVideoData() {
        showLoading();
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("id", handbookId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWorkReviewRejectOptionUrl)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(RejectOptionBean.class)
                .setParams(p);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void bindItems() {
        // On a null or empty list, the empty view is shown and the method returns before
        // resetItems, so the current items stay as they were.
        if (CollectionUtils.isEmpty(texts)) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        resetItems();

        // Each string becomes a new unselected item ("0"), so any earlier selection is lost on
        // rebind.
        for (String item : texts) {
            appendItem(new OrderHandbookPlanContentItem(item, "0"));
        }
        notifyAdapter();
    }

    /**
     * No "exlist" is added here, so texts stays null until a fetch returns a non-empty list.
     */
    public static void startWithType(Context context, String type, String id) {
        Intent intent = new Intent(context, OrderHandbookPlanContentExActivity.class);
        intent.putExtra("from_type", type);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public static void startWithTypeAndUrl(Context context, String type, String id, String url) {
        Intent intent = new Intent(context, OrderHandbookPlanContentExActivity.class);
        intent.putExtra("from_type", type);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * The cast throws ClassCastException if the list implementation is not Serializable, for
     * example ArrayList works.
     */
    public static void startWithList(Context context, List<String> list) {
        Intent intent = new Intent(context, OrderHandbookPlanContentExActivity.class);
        intent.putExtra("exlist", (Serializable) list);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    @Override
    public void onNetworkError(String requestTag, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, errorType, error, baseHaloBean);
        switch (requestTag) {
            case REQUEST_DATA_TAG://视频
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    RejectOptionBean reasonRequest = (RejectOptionBean) baseHaloBean;
                    // An empty server list keeps the previous texts, which is null for
                    // type-started screens, so bindItems then shows the empty view.
                    if (!CollectionUtils.isEmpty(reasonRequest.data.list)) {
                        texts = reasonRequest.data.list;
                    }
                    bindItems();
                } else {
                    // For any other iRet, the server's info message is toasted and the empty
                    // layout is shown.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_DATA_TEXT_TAG://文案
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    RejectOptionBean reasonRequest = (RejectOptionBean) baseHaloBean;
                    // The text endpoint's options are read from data.texts, not from data.list as
                    // in the video branch.
                    if (!CollectionUtils.isEmpty(reasonRequest.data.texts)) {
                        texts = reasonRequest.data.texts;
                    }
                    bindItems();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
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
        // Only the reject list types and the anniversary type fetch options. Every other type binds
        // the list it was started with.
        if (TextUtils.equals(TYPE_VIDEO, fromType) || TextUtils.equals(TYPE_IMAGE, fromType)) {
            loadVideoData();
        } else if (TextUtils.equals(TYPE_ANNIVERSARY_OVER_SALE, fromType)) {
            loadTextData();
        } else {
            bindItems();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The whole list arrives in one response, so pull-to-refresh and load-more are turned off,
        // and onRefresh and onLoadMore stay empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        actionView = findViewById(R.id.tv_add);

        if (TextUtils.equals(fromType, TYPE_VIDEO) || TextUtils.equals(fromType, TYPE_IMAGE)) {
            setCenterTitle("质量不合格清单");
            actionView.setText(ResourceUtil.getStringValue(R.string.Submit));
            actionView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Gathers the value of every selected item in list order, so the request can
                    // carry several reasons.
                    List<String> listN = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if ("1".equals(((OrderHandbookPlanContentItem) items.get(i)).selected)) {
                            listN.add(((OrderHandbookPlanContentItem) items.get(i)).value);
                        }
                    }
                    if (CollectionUtils.isEmpty(listN)) {
                        ToastUtil.showToastWithoutContext("请至少选择一项内容");
                        return;
                    }
                    showTransparentDialog();
                    // On success, a FlagBean(false) is posted and the screen closes. On failure,
                    // only the dialog is dismissed, so the user can submit again.
                    new QualityReviewRequest().sendRequestDefault(getHostActivity(), handbookId, listN, new QualityReviewRequest.Callback() {
                        @Override
                        public void onSuccess(String code) {
                            dismissTransparentDialog();
                            EventBusHelper.getInstance().post(new FlagBean(false));
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            dismissTransparentDialog();
                        }
                    });
                }
            });
        } else if (TYPE_ANNIVERSARY_OVER_SALE.equals(fromType)) {
            setCenterTitle("转发文案");
            actionView.setText(ResourceUtil.getStringValue(R.string.Submit));
            actionView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Keeps the last selected value. In this mode the listener in onAdapterReady
                    // leaves at most one value selected.
                    String choiced = "";
                    for (int i = 0; i < items.size(); i++) {
                        if ("1".equals(((OrderHandbookPlanContentItem) items.get(i)).selected)) {
                            choiced = ((OrderHandbookPlanContentItem) items.get(i)).value;
                        }
                    }
                    if (TextUtils.isEmpty(choiced)) {
                        ToastUtil.showToastWithoutContext("请选择一项内容");
                        return;
                    }
                    showTransparentDialog();
                    // Two requests run in a chain: RecordDataRequest with "anniversary" runs only
                    // after the hand-over succeeds. The dialog stays up and the screen closes only
                    // when both succeed.
                    new HandOverSaleRequest().requestHandOverSale(getContext(), handbookId, url, choiced, new HandOverSaleRequest.HandOverSaleCallback() {
                        @Override
                        public void onFailure() {
                            dismissTransparentDialog();
                        }

                        @Override
                        public void onSuccess(String text) {
                            new RecordDataRequest().requestData(getContext(), handbookId, "anniversary", new RecordDataRequest.RecordDataCallback() {
                                @Override
                                public void onSuccess(String text) {
                                    dismissTransparentDialog();
                                    finish();
                                }

                                @Override
                                public void onFailure() {
                                    dismissTransparentDialog();
                                }
                            });
                        }
                    });
                }
            });

        } else {
            // The default mode uses two buttons. The top-right title returns the chosen items, and
            // actionView opens the custom-entry editor.
            setCenterTitle("添加流程内容");
            topBarRightTitle.setText("添加");
            topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
            topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
            topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Collects the item objects themselves, not just their values, so subscribers
                    // receive them with "selected" set to "1".
                    List<OrderHandbookPlanContentItem> listN = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if ("1".equals(((OrderHandbookPlanContentItem) items.get(i)).selected)) {
                            listN.add((OrderHandbookPlanContentItem) items.get(i));
                        }
                    }
                    if (CollectionUtils.isEmpty(listN)) {
                        ToastUtil.showToastWithoutContext("请至少选择一项或自定义内容");
                        return;
                    }
                    EventBusHelper.getInstance().post(new OrderHandbookPlanContentExEvent(listN));
                    finish();
                }
            });

            actionView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Opens the editor with empty text and position -1, then closes this screen,
                    // which discards the current selections.
                    OrderHandBookPlanContentItemEditActivity.start(OrderHandbookPlanContentExActivity.this, "", -1);
                    finish();
                }
            });
        }
    }

    /**
     * 文案详情
     */
    private void loadTextData() {
        // Builds the request from the handbook id plus fixed path segments on the anniversary URL.
        // The response returns under REQUEST_DATA_TEXT_TAG.
        showLoading();
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .addUrlPart("id", handbookId)
                .addUrlPart("hand")
                .addUrlPart("over")
                .addUrlPart("sale")
                .addUrlPart("text")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketScrmOrderAnniversaryUrl)
                .setTag(REQUEST_DATA_TEXT_TAG)
                .setBeanClass(RejectOptionBean.class)
                .setParams(p);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        HandbookPlanContentAdapter contentAdapter = new HandbookPlanContentAdapter();
        contentAdapter.setActionListener((OrderHandbookPlanContentItem item, String... params) -> {
            // Single choice is decided by equal value, so duplicate strings are selected together.
            // For example, tapping "A" in [A, B, A] gives selected flags 1, 0, 1, and the submit
            // loop still picks "A".
            if (TYPE_ANNIVERSARY_OVER_SALE.equals(fromType)) {
                //周年庆转单只能选一个
                for (int i = 0; i < items.size(); i++) {
                    if (TextUtils.equals(((OrderHandbookPlanContentItem) items.get(i)).value, item.value)) {
                        ((OrderHandbookPlanContentItem) items.get(i)).selected = "1";
                    } else {
                        ((OrderHandbookPlanContentItem) items.get(i)).selected = "0";
                    }
                }
            } else {
                // Outside the anniversary mode, a tap flips only the tapped item between "0" and
                // "1".
                item.selected = "1".equals(item.selected) ? "0" : "1";
            }
            // Refreshes the whole list, because in single-choice mode several rows may have
            // changed.
            notifyAdapter();
        });
        adapter.register(OrderHandbookPlanContentItem.class, contentAdapter);
    }
}
