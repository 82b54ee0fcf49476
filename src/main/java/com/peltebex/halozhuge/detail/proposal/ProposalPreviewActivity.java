/*
 * Loads one proposal by its chance id and shows its images as a list, with either a share button
 * or an activation card depending on whether the proposal is enabled. loadData sends the detail
 * request, and its reply arrives in onNetworkError under REQUEST_DATA_TAG, which passes it to
 * bindData to set detailData and fill the list. Tapping the activation text sends an activate
 * request for detailData.id. When that reply reports success, an event is posted and the detail is
 * requested again, so the screen rebinds with the new state. Sharing and activating both read
 * detailData, which only bindData sets.
 */
package com.peltebex.halozhuge.detail.proposal;

import app.adapter.ProposalPreviewAdapter;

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
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.bean.ProposalDetailBean;
import com.peltebex.halozhuge.detail.bean.ProposalDetailData;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.SpareBeanS2;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

public class ProposalPreviewActivity extends HaloBaseRecyclerActivity {
    /**
     * Tags that tell the two replies apart in onNetworkError; each request sets its own tag, and
     * the switch there routes on it.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String REQUEST_ACTIVE_DATA_TAG = "request_active_data";
    public View statusBarView;
    public ImageView backButton;
    public TextView shareButton;
    public TextView nameText;
    public CardView activeCard;
    public TextView activeText;
    public String chanceId;
    /**
     * Data part of the last detail reply that carried data; it stays null until bindData has bound
     * data once.
     */
    public ProposalDetailData detailData;

    /**
     * The "chance_id" extra key must match what bindViews reads.
     */
    public static void start(Context mContext, String chanceId) {
        Intent intent = new Intent(mContext, ProposalPreviewActivity.class);
        intent.putExtra("chance_id", chanceId);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(com.peltebex.halozhuge.R.anim.slide_in_from_right, com.peltebex.halozhuge.R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(com.peltebex.halozhuge.R.layout.activity_proposal_preview);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The list is filled only from the detail request, so pull-to-refresh and load-more are
        // switched off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(com.peltebex.halozhuge.R.id.iv_back);
        shareButton = findViewById(com.peltebex.halozhuge.R.id.tv_share);
        nameText = findViewById(com.peltebex.halozhuge.R.id.tv_name);
        statusBarView = findViewById(com.peltebex.halozhuge.R.id.view_status_bar);
        activeCard = findViewById(com.peltebex.halozhuge.R.id.cv_active);
        activeText = findViewById(com.peltebex.halozhuge.R.id.tv_active);
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // chanceId is read here and used by requestDetail when loadData runs.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra("chance_id");
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Maps ProposalPreviewItem, the type of the images appended in bindData, to its view
        // binder.
        adapter.register(ProposalPreviewItem.class, new ProposalPreviewAdapter());
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Skips sharing when the loaded detail carries no share data.
                if (detailData.share == null) return;
                shareProposal(getContext(), detailData.share);
            }
        });
        activeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestActiveData();
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Fetches the proposal detail, with the chance id added as the "id" part of the URL; the reply
     * is handled under REQUEST_DATA_TAG.
     */
    private void requestDetail() {
        // 填写参数
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", chanceId).build();
        HttpRequest.Builder request = new HttpRequest.Builder().context(this).requestCode(2001).baseUrl(AppConfig.marketHotelProposalUrl).tag(REQUEST_DATA_TAG).responseType(ProposalDetailBean.class).params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    /**
     * Activates the proposal using the id from the loaded detail plus an "active" URL part. The
     * transparent dialog shown here stays up until the follow-up detail reply or the failure
     * branch dismisses it.
     */
    public final void requestActiveData() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", detailData.id).addUrlPart("active").add("", "").build();
        HttpRequest.Builder request = new HttpRequest.Builder().context(this).requestCode(2002).baseUrl(AppConfig.marketHotelProposalUrl).tag(REQUEST_ACTIVE_DATA_TAG).responseType(BaseHaloBean.class).params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, code, msg, baseHaloBean);
        // Both requests reply here, and each branch treats an iRet of "1" as success. The bean is
        // cast to ProposalDetailBean only for the detail tag, whose response type was set to that
        // class.
        switch (tag) {
            case REQUEST_DATA_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    bindData((ProposalDetailBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                // Dismissed in both outcomes, which also closes the dialog left open by a
                // successful activation.
                dismissTransparentDialog();
                break;
            case REQUEST_ACTIVE_DATA_TAG:
                // On success the dialog stays open because the detail reply closes it; on failure
                // it is closed here.
                if ("1".equals(baseHaloBean.iRet)) {
                    //激活成功后重新请求详情
                    EventBusHelper.getInstance().post(new SpareBeanS2());
                    requestDetail();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    dismissTransparentDialog();
                }
                break;
        }
    }

    /**
     * 绑定数据
     *
     * @param data
     */
    public final void bindData(ProposalDetailBean data) {
        // With no reply or no data, this shows the empty state, hides the name and disables
        // sharing, and detailData keeps its previous value.
        if (data == null || data.data == null) {
            stateLayout.showEmpty(com.peltebex.halozhuge.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            nameText.setVisibility(View.GONE);
            shareButton.setEnabled(false);
            startRefresh();
            return;
        }
        detailData = data.data;
        // An is_enable of "1" shows the share button and hides the activation card; any other
        // value, null included, does the reverse.
        if ("1".equals(detailData.is_enable)) {
            shareButton.setVisibility(View.VISIBLE);
            activeCard.setVisibility(View.GONE);
            shareButton.setEnabled(true);
        } else {
            shareButton.setVisibility(View.GONE);
            activeCard.setVisibility(View.VISIBLE);
        }
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(data.data.title);
        // Clearing the list first keeps a rebind after activation from duplicating the images.
        resetItems();
        if (!CollectionUtils.isEmpty(detailData.images)) {
            // Flags only the final image with is_last "1" before the images are appended, e.g.
            // index 3 when there are four.
            detailData.images.get(detailData.images.size() - 1).is_last = "1";
            appendItems(detailData.images);
        }
        startRefresh();
        notifyAdapter();
    }

    private void shareProposal(Context context, ShareData shareData) {
        // Opens the share dialog for the proposal's share data with the fixed arguments 1 and 4.
        showShareDialogV2(shareData, 1, 4);
    }
}
