/*
 * Shows one proposal as a list of image items fetched by id, and lets the user share it when it is
 * enabled or activate it when it is not. open() passes the id as the "chance_id" extra, initView
 * reads it into chanceId, and initData shows the loading view and calls loadProposalDetail. Both
 * network responses come back through onRequestResult, keyed by tag. A detail response feeds
 * showDetail, which stores proposalData. The share and activate click handlers read proposalData,
 * so they need a loaded detail first.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.bean.ProposalDetailBean;
import com.peltebex.halozhuge.detail.bean.ProposalDetailData;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter.ProposalPreviewAdapter;

import http.ApiUrls;
import http.HttpClient;

import event.ProposalChangedEvent;

import app.util2.CollectionUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import listener.OnViewClickListener;
import app.toast.ToastUtil;
import http.HttpRequest;

/**
 * @desc : 方案详情预览页面
 */
public class ProposalPreviewActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag that routes the detail response to showDetail in onRequestResult.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * Tag for the activation response; on success the detail is reloaded rather than patched
     * locally.
     */
    public static final String REQUEST_ACTIVE_DATA = "request_active_data";

    public ImageView ivBack;//返回

    public TextView tvShare;//分享

    public TextView tvName;//标题

    /**
     * Filled from the "chance_id" extra in initView and used as the URL id part in
     * loadProposalDetail.
     */
    public String chanceId;//id

    public View viewStatusBar;

    /**
     * Assigned only in showDetail when the response carries data; an empty response leaves the
     * previous value in place.
     */
    public ProposalDetailData proposalData;

    public CardView cvActive;

    public TextView tvActive;

    /**
     * The "chance_id" key must match the one read in initView; the slide transition is applied
     * only for an Activity, since overridePendingTransition exists only there.
     */
    public static void open(Context context, String id) {
        Intent intent = new Intent(context, ProposalPreviewActivity.class);
        intent.putExtra("chance_id", id);
        context.startActivity(intent);
        if ((context instanceof Activity)) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onRequestResult(String tag, int what, String json, BaseHaloBean bean) {
        super.onRequestResult(tag, what, json, bean);
        // Responses are told apart by tag, not by the what codes 2001 and 2002 set in the request
        // builders.
        switch (tag) {
            case REQUEST_DATA:
                hideLoadingView();
                // An iRet of "1" means success; any other value shows the server's info text as a
                // toast.
                if ("1".equals(bean.iRet)) {
                    showDetail((ProposalDetailBean) bean);
                } else {
                    ToastUtil.show(PelteBexApplication.getAppContext(), bean.info);
                }
                // Hiding the progress dialog here also closes the one opened by loadActiveStatus,
                // because a successful activation reloads the detail instead of hiding the dialog
                // itself.
                hideProgressDialog();
                break;
            case REQUEST_ACTIVE_DATA:
                if ("1".equals(bean.iRet)) {
                    // The event is posted before the reload so other listeners for
                    // ProposalChangedEvent can refresh too.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ProposalChangedEvent());
                    loadProposalDetail();
                } else {
                    ToastUtil.show(PelteBexApplication.getAppContext(), bean.info);
                    // No reload follows a failed activation, so the dialog must be hidden on this
                    // path.
                    hideProgressDialog();
                }
                break;
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proposal_preview);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        // Pull gestures are turned off because the whole list comes from a single detail request,
        // which is why onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ivBack = findViewById(R.id.iv_back);
        tvShare = findViewById(R.id.tv_share);
        tvName = findViewById(R.id.tv_name);
        viewStatusBar = findViewById(R.id.view_status_bar);
        cvActive = findViewById(R.id.cv_active);
        tvActive = findViewById(R.id.tv_active);
        // Sizes the placeholder view to the system status bar height, since
        // shouldAddStatusBarPlaceholder returns false.
        viewStatusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra("chance_id");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        tvShare.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // A tap is ignored when the loaded proposal carried no share data.
                if (proposalData.share == null) {
                    return;
                }
                doShare(getActivityContext(), proposalData.share);
            }
        });
        tvActive.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                loadActiveStatus();
            }
        });
    }

    @Override
    public void onLoadMore() {
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each ProposalPreviewItem in the list is rendered by ProposalPreviewAdapter.
        adapter.register(ProposalPreviewItem.class, new ProposalPreviewAdapter());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void initData() {
        super.initData();
        showLoadingView();
        loadProposalDetail();
    }

    /**
     * 获取方案详情
     */
    public final void loadProposalDetail() {
        // The proposal is addressed by its id as a URL path part of PROPOSAL_URL.
        HLRequestParamsEntity request = new HLRequestParamsEntity().addUrlPart("id", chanceId).build();
        HttpRequest.HttpRequestBuilder poster = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .what(2001)
                .url(ApiUrls.PROPOSAL_URL)
                .tag(REQUEST_DATA)
                .beanClass(ProposalDetailBean.class)
                .params(request);
        HttpClient.send(getActivityContext(), poster);
    }

    public final void loadActiveStatus() {
        showProgressDialog();
        // The path is the loaded proposal's id followed by an "active" segment, so this needs
        // proposalData from a previous successful load.
        HLRequestParamsEntity request = new HLRequestParamsEntity().addUrlPart("id", proposalData.id).addUrlPart("active").add("", "").build();
        HttpRequest.HttpRequestBuilder poster = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .what(2002)
                .url(ApiUrls.PROPOSAL_URL)
                .tag(REQUEST_ACTIVE_DATA)
                .beanClass(BaseHaloBean.class)
                .params(request);
        HttpClient.send(getActivityContext(), poster);
    }


    public final void doShare(Context context, ShareData data) {
        showShareDialogV2(data, 1, 4);
    }

    public final void showDetail(ProposalDetailBean bean) {
        if (bean != null && bean.data != null) {
            proposalData = bean.data;
            // An is_enable of "1" shows share and hides the activation card; any other value does
            // the reverse, so only a proposal that is not enabled offers activation.
            if ("1".equals(proposalData.is_enable)) {
                tvShare.setVisibility(View.VISIBLE);
                cvActive.setVisibility(View.GONE);
                tvShare.setEnabled(true);
            } else {
                tvShare.setVisibility(View.GONE);
                cvActive.setVisibility(View.VISIBLE);
            }
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(bean.data.title);
            // Items are cleared before appending, so the reload after activation replaces the
            // images instead of duplicating them.
            resetItems();
            if (!CollectionUtils.isEmpty(proposalData.images)) {
                // 标记最后一张图片
                proposalData.images.get(proposalData.images.size() - 1).is_last = "1";
                appendItems(proposalData.images);
            }
            notifyAdapter();
            finishRefresh();
        } else {
            // When the bean or its data is null, the empty state is shown, the title is hidden and
            // share is disabled.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            tvName.setVisibility(View.GONE);
            tvShare.setEnabled(false);
            notifyAdapter();
        }
    }

}
