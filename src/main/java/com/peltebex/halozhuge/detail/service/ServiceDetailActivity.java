/*
 * Shows the detail screen for one service whose id arrives as an intent extra, fetching it with a
 * single network request and laying the result out as a recycler list: an info item, an optional
 * first introduction image, an optional video item, then the remaining images. Scrolling fades the
 * top bars in and switches the status bar font, and each time scrolling stops it decides whether
 * to play or pause the video from which positions are visible. A confirm button at the bottom runs
 * in one of two modes chosen from the extras. In one mode it confirms an item, and in the other it
 * cancels a selection; both send a request and post bus events. The call button opens an
 * appointment dialog whose submission sends a tracking request, and its reply, routed by tag
 * through onNetworkSuccess, opens a success dialog. bindViews and loadData rely on the extras
 * stored by initParams, and the scroll listener relies on the item order built in
 * showServiceDetail.
 */
package com.peltebex.halozhuge.detail.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogButtonListener;
import app.callback.TwoFieldListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.detail.dialog.AppointDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.service.bean.AdviseBean;
import com.peltebex.halozhuge.detail.service.bean.ImageFirstItem;
import com.peltebex.halozhuge.detail.service.bean.ImageItem;
import com.peltebex.halozhuge.detail.service.bean.ServiceDetailBean;
import com.peltebex.halozhuge.detail.service.bean.ServiceDetailVideoItem;
import com.peltebex.halozhuge.detail.service.bean.ServiceInfoItem;
import com.peltebex.halozhuge.detail.service.dialog.PointExchangeDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.manager.bean.CollectionData;
import com.peltebex.halozhuge.manager.UserPathManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import event.CollectionChangedEvent;
import event.DecorateChoiceCancelEvent;
import event.ProgressConfirmedEvent;

import request.CancelSelectionRequest;
import app.api.request.CollectRequest;
import request.ConfirmRequest;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import app.points.dialog.PointExchangeDialogFactory;

import app.servicedetail.ServiceImageBinder;
import app.servicedetail.ServiceImageFirstBinder;
import app.servicedetail.ServiceInfoAdapter;
import app.servicedetail.ServiceVideoBinder;

import app.toast.ToastUtil;

import screen.ScreenUtils;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import library.bean.BannerItem;

import http.HttpClient;

/**
 * 服务详情页
 */
public class ServiceDetailActivity extends HaloBaseRecyclerActivity {

    /**
     * Used only by submitAppointment to stamp the tracking text with month, day, hour, minute and
     * second, with no year, in the default locale and time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH时mm分ss秒");
    /**
     * Tags that route each network reply to its branch in onNetworkSuccess.
     */
    public static final String REQUEST_CASE_DETAIL_TAG = "request_case_detail_data";
    public static final String REQUEST_BANNER_TAG = "request_banner_data";
    public static final String REQUEST_APPOINT_TAG = "request_appoint_data";
    /**
     * Extra key written by start and read by initParams; the other three extras use literal keys
     * that must be spelled the same way in both places.
     */
    public static final String SERVICE_ID_KEY = "service_id";

    /**
     * When this is empty, loadData sends no request and the loading overlay is never shown.
     */
    public String serviceId;
    public LinearLayout callLayout;
    public LinearLayout consultLayout;
    public FrameLayout loadingLayout;
    public FrameLayout titleLayout;
    public View topView;
    public ImageView backButton;
    public ImageView backWhiteButton;
    public ImageView shareButton;
    public ImageView shareWhiteButton;
    public FrameLayout whiteTitleLayout;
    /**
     * Null until the first successful detail reply reaches showServiceDetail, and the share,
     * consult and appointment handlers all do nothing while it is null.
     */
    public ServiceInfoItem serviceInfo;
    /**
     * Taken from the first entry of the banner reply and attached to the info item each time
     * showServiceDetail runs.
     */
    public BannerItem bannerItem;
    /**
     * Scroll distance in pixels at which the top bars become fully opaque, set in bindViews to
     * 230dp plus the status bar height.
     */
    public int scrollThreshold;
    /**
     * Running sum of every vertical scroll delta reported to the listener, which stands in for the
     * list's absolute scroll position.
     */
    public int scrollOffset = 0;
    public int titleBarHeightDp = 44 + 32;
    /**
     * Remembers the last title state so the status bar is restyled only when progress crosses 0.5,
     * not on every scroll event.
     */
    public boolean titleVisible = false;



    public TextView confirmText;
    public FrameLayout confirmLayout;
    /**
     * "1" means already confirmed or selected and "-1" hides the button; bindViews reads any other
     * value, or null, as not yet confirmed.
     */
    public String confirmStatus;
    public String confirmId;
    /**
     * When this is "1", the button confirms an item; otherwise the button offers to cancel a
     * selection.
     */
    public String isFromConfirm;

    public ServiceDetailVideoItem videoItem;
    /**
     * Playback position saved when the video is paused by scrolling out of view, then used as the
     * seek point when playback starts again from the default state.
     */
    public int seekPosition;
    /**
     * Created in onAdapterReady, passed to ServiceInfoAdapter, and cancelled in onDestroy.
     */
    public Timer timer;
    /**
     * Kept as a field so the scroll listener and the lifecycle methods can reach its videoView;
     * every use checks for null because that view exists only after the binder has bound a video
     * row.
     */
    public ServiceVideoBinder videoItemBinder;
    /**
     * Kept so that its own close button and onDestroy can dismiss it.
     */
    public PointExchangeDialog pointExchangeDialog;

    @Override
    public void initParams(Bundle savedInstanceState) {
        // The layout must be set here, before bindViews looks up its views.
        setContentView(R.layout.activity_service_detail);
        if (getIntent() != null) {
            serviceId = getIntent().getStringExtra(SERVICE_ID_KEY);
        }
        // Missing extras come back as null; with none at all, bindViews takes the not-from-confirm
        // path and hides the confirm button.
        confirmId = getIntent().getStringExtra("id");
        confirmStatus = getIntent().getStringExtra("status_comfirm");
        isFromConfirm = getIntent().getStringExtra("is_from_comfirm");
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // No placeholder is added; instead the top view, sized in bindViews, covers the status bar
        // area.
        return false;
    }

    /**
     * A new dialog is created on each call-button click; it is dismissed after a successful
     * appointment and in onDestroy.
     */
    public AppointDialog appointDialog;

    /**
     * Packs the four values under the keys initParams reads. The slide animation is applied only
     * when the context is an Activity, because overridePendingTransition exists only on Activity.
     */
    public static void start(Context context, String serviceId, String confirmstatus, String confirmId, String isFromConfirm) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra(SERVICE_ID_KEY, serviceId);
        intent.putExtra("status_comfirm", confirmstatus);
        intent.putExtra("is_from_comfirm", isFromConfirm);
        intent.putExtra("id", confirmId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void loadData() {
        // Runs the base loading first; after that, an empty id leaves the screen as it is, with no
        // request sent.
        super.loadData();
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        showLoading();
        requestServiceDetail();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sends the id as a URL part. The reply comes back through onNetworkSuccess under
     * REQUEST_CASE_DETAIL_TAG, and this request is re-sent after a collect action and after every
     * banner reply.
     */
    private void requestServiceDetail() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", serviceId)
                .build();
        HttpClient.with(getHttpContext()).request(2001, 4002, 3002, 5004, REQUEST_CASE_DETAIL_TAG, params, AppConfig.marketTravelDestinationServiceUrl, ServiceDetailBean.class, this);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void showContent() {
        // Each of these state methods pairs the base state with this screen's own full-screen
        // loading overlay, shown only while loading.
        super.showContent();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyLayout() {
        super.showEmptyLayout();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The page comes from one fetch, so both pull-to-refresh and load-more are turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        titleText = findViewById(R.id.tv_title);
        callLayout = findViewById(R.id.ll_call);
        consultLayout = findViewById(R.id.ll_consult);
        titleLayout = findViewById(R.id.fl_title);
        topView = findViewById(R.id.view_top);
        backButton = findViewById(R.id.iv_back);
        loadingLayout = findViewById(R.id.fl_loading);
        backWhiteButton = findViewById(R.id.iv_back_white);
        whiteTitleLayout = findViewById(R.id.fl_white);
        shareWhiteButton = findViewById(R.id.iv_share_white);
        shareButton = findViewById(R.id.iv_share);
        confirmText = findViewById(R.id.tv_comfirm);
        confirmLayout = findViewById(R.id.fl_comfirm);
        // Button modes: from confirm, status "-1" hides it, "1" shows a grey, inert "已确认" button,
        // and anything else shows an active confirm button. Not from confirm, "1" shows a
        // cancel-selection button and every other status hides it.
        if ("1".equals(isFromConfirm)) {
            if ("-1".equals(confirmStatus)) {
                confirmText.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
            } else {
                confirmText.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.VISIBLE);
                if ("1".equals(confirmStatus)) {
                    confirmText.setText("已确认");
                    confirmText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                } else {
                    confirmText.setText("确认，我已知晓");
                    confirmText.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                    confirmText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // A transparent dialog blocks input while the request runs; each
                            // callback dismisses it before doing anything else.
                            showTransparentDialog();
                            ConfirmRequest request = new ConfirmRequest();
                            request.confirm(ServiceDetailActivity.this, confirmId, new ConfirmRequest.Callback() {
                                @Override
                                public void onFailure(String message) {
                                    dismissTransparentDialog();
                                    // An empty server message falls back to a generic text asking
                                    // the user to check the network.
                                    if (TextUtils.isEmpty(message)) {
                                        ToastUtil.showToast("失败，请检查网络后重试");
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    dismissTransparentDialog();
                                    // Switches to the confirmed look and removes the listener so
                                    // it cannot confirm twice, then posts ProgressConfirmedEvent
                                    // so that listening screens can update.
                                    confirmText.setText("已确认");
                                    confirmText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                                    confirmText.setOnClickListener(null);
                                    EventBusHelper.getDefault().post(new ProgressConfirmedEvent());
                                }
                            });
                        }
                    });
                }
            }
        } else if ("-1".equals(confirmStatus)) {
            confirmText.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
        } else {
            confirmText.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            if ("1".equals(confirmStatus)) {
                confirmText.setText("取消选择");
                confirmText.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                confirmText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Asks for confirmation in a two-button dialog before any request is sent;
                        // the cancel button only closes the dialog.
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(ServiceDetailActivity.this,
                                "确认取消选择改布置套系？", "",
                                "取消", "确定", new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                showTransparentDialog();
                                CancelSelectionRequest request = new CancelSelectionRequest();
                                request.cancel(ServiceDetailActivity.this, confirmId, new CancelSelectionRequest.Callback() {
                                    @Override
                                    public void onFailure(String message) {
                                        dismissTransparentDialog();
                                        if (TextUtils.isEmpty(message)) {
                                            ToastUtil.showToast("失败，请检查网络后重试");
                                        } else {
                                            ToastUtil.showToast(message);
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        dismissTransparentDialog();
                                        // On success the whole button area is hidden, and both a
                                        // choice-cancel event and a progress event are posted.
                                        confirmText.setVisibility(View.GONE);
                                        confirmLayout.setVisibility(View.GONE);
                                        EventBusHelper.getDefault().post(new DecorateChoiceCancelEvent());
                                        EventBusHelper.getDefault().post(new ProgressConfirmedEvent());
                                    }
                                });
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }).showDialog();
                    }
                });
            } else {
                confirmText.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
            }
        }
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        backWhiteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // One listener is shared by the dark and the white share buttons; it does nothing until
        // the detail has loaded.
        DebouncedClickListener debouncedClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (serviceInfo != null) {
                    showShareDialogV2(serviceInfo.share, 1, 4);
                }
            }
        };
        shareButton.setOnClickListener(debouncedClickListener);
        shareWhiteButton.setOnClickListener(debouncedClickListener);
        // The top view and the white title layout are both sized to the status bar plus 44dp, so
        // they cover the status bar. For example, a 72 px status bar and 44dp at density 3, which
        // is 132 px, give 204 px.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getHttpContext());
        ViewGroup.LayoutParams topParams = topView.getLayoutParams();
        topParams.height = (int) (statusBarHeight + getResources().getDimension(R.dimen.dp_44));

        ViewGroup.LayoutParams titleParams = whiteTitleLayout.getLayoutParams();
        titleParams.height = (int) (statusBarHeight + getResources().getDimension(R.dimen.dp_44));

        // For example, 230dp at density 3 is 690 px, and a 72 px status bar brings the threshold
        // to 762 px.
        scrollThreshold = (int) getResources().getDimension(R.dimen.dp_230) + statusBarHeight;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                // Progress is the total scroll distance over the threshold, clamped to 0..1 below.
                // For example, with a threshold of 690 px and an accumulated offset of 345 px, progress
                // is 0.5: the bars are half opaque and the title bar is still hidden. It is shown
                // only once progress goes above 0.5.
                float progress = scrollOffset * 1.0f / scrollThreshold;

                Logger.log("onScroll", "dy " + dy + " scrollTotal " + scrollThreshold + " alpha " + progress);

                if (progress > 1.0f) {
                    progress = 1.0f;
                } else if (progress < 0.0f) {
                    progress = 0.0f;
                }
                // The title state changes only when progress crosses 0.5 in either direction,
                // which is what keeps titleVisible in step with the status bar.
                if (progress > 0.5 && !titleVisible) {
                    showTitleBar();
                } else if (progress <= 0.5 && titleVisible) {
                    hideTitleBar();
                }
                // Both layers fade together, from fully transparent at the top of the list to
                // opaque at the threshold.
                topView.setAlpha(progress);
                titleLayout.setAlpha(progress);

            }


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is decided only for services that have a video, and only once scrolling
                // has stopped.
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.video)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        // Position 2 holds the video only when an introduction picture exists,
                        // giving the order info 0, first image 1, video 2. Without such a picture
                        // the video sits at 1, this check fails and nothing is played or paused.
                        if (layoutManager instanceof LinearLayoutManager && items.get(2) instanceof ServiceDetailVideoItem) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int end = linearLayoutManager.findLastVisibleItemPosition();
                            int start = linearLayoutManager.findFirstVisibleItemPosition();
                            int complete = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int completeEnd = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            Logger.log("Position----", "first-" + start);
                            Logger.log("Position----", "complete-" + complete);
                            Logger.log("Position----", "last-" + end);
                            Logger.log("Position----", "lastcomplete-" + completeEnd);
                            ServiceDetailVideoItem videoItem = ((ServiceDetailVideoItem) items.get(2));
                            // The video counts as in view only when the last visible position is
                            // exactly 3 and the last fully visible one is not 1. For example, with
                            // rows 0 to 3 visible and row 2 fully visible it plays, and once row 4
                            // or beyond becomes the last visible row it pauses.
                            if (end == 3 && completeEnd != 1) {
                                // Marks the item for autoplay so the binder can recognise it by
                                // tag; the flag and tag are set only once.
                                if (!videoItem.need_auto_play) {
                                    videoItem.tag = "tag_video_view";
                                    videoItem.need_auto_play = true;
                                }
                                if (videoItemBinder != null && videoItemBinder.videoView != null) {
                                    int currentState = videoItemBinder.videoView.getCurrentState();
                                    Logger.log("GSYVideoView", "getCurrentState--" + currentState);
                                    // 1: preparing, 2: playing, 5: paused
                                    switch (currentState) {
                                        case 1:
                                            videoItemBinder.videoView.startAfterPrepared();
                                            break;
                                        case 2:
                                            break;
                                        case 5:
                                            videoItemBinder.videoView.onVideoResume();
                                            break;
                                        default:
                                            // From any other state, playback starts fresh at the
                                            // position saved when it was last scrolled away.
                                            videoItemBinder.videoView.setSeekOnStart(seekPosition);
                                            videoItemBinder.videoView.startPlayLogic();
                                            break;
                                    }
                                }
                            } else {
                                // Clears the autoplay mark set above so the item is no longer
                                // flagged.
                                if (videoItem.need_auto_play) {
                                    videoItem.tag = "";
                                    videoItem.need_auto_play = false;
                                }
                                if (videoItemBinder != null && videoItemBinder.videoView != null) {
                                    if (videoItemBinder.videoView.isInPlayingState()) {
                                        // The position is saved before pausing so that the default
                                        // branch above can resume from the same point.
                                        seekPosition = (int) videoItemBinder.videoView.getCurrentPositionWhenPlaying();
                                        videoItemBinder.videoView.onVideoPause();
                                    }
                                }
                            }
                        }
                    }
                }
            }


        });
        // Starts with the title hidden, which also sets the light status bar font to match the
        // transparent top.
        hideTitleBar();
    }


    /**
     * Both title helpers update only the flag and the status bar font; the fade itself comes from
     * the alpha values set in the scroll listener. statusBar comes from the base class and may be
     * null.
     */
    private void hideTitleBar() {
        titleVisible = false;
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
    }

    private void showTitleBar() {
        titleVisible = true;
        if (statusBar != null) {
            statusBar.statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The timer must exist before ServiceInfoAdapter is registered, since the adapter receives
        // it here.
        timer = new Timer();
        adapter.register(ServiceInfoItem.class, new ServiceInfoAdapter().setTimer(timer).setListener(new ServiceInfoAdapter.OnServiceInfoListener() {
            @Override
            public void onCollectClick(ServiceInfoItem item) {
                DataEventParams params = new DataEventParams();
                params.putParams("service_ID", item.id);


                // The collect request uses the item's id; on data it posts CollectionChangedEvent
                // and re-requests the detail so the list shows the new state, and the blocking
                // dialog is dismissed on both outcomes.
                showTransparentDialog();
                CollectRequest request = new CollectRequest();
                request.sendRequestWithoutModule(ServiceDetailActivity.this, item.id, new CollectRequest.Callback() {
                    @Override
                    public void onFailure() {
                        dismissTransparentDialog();
                    }

                    @Override
                    public void onData(CollectionData data) {
                        EventBusHelper.getDefault().post(new CollectionChangedEvent());
                        requestServiceDetail();
                        dismissTransparentDialog();
                    }
                });
            }

            @Override
            public void onBackClick(ServiceInfoItem item) {
                // The info item has its own back control, which closes the screen the same way as
                // the title bar's back buttons.
                finish();
            }
        }));
        adapter.register(ImageFirstItem.class, new ServiceImageFirstBinder());
        // The binder is kept in a field as well as registered, because the scroll listener and the
        // lifecycle methods drive its player.
        videoItemBinder = new ServiceVideoBinder(this);
        adapter.register(ServiceDetailVideoItem.class, videoItemBinder);
        adapter.register(ImageItem.class, new ServiceImageBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void setListeners() {
        super.setListeners();
        callLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clicks are not gated on the detail having loaded; submitAppointment performs
                // that check instead.
                appointDialog = DetailDialogFactory.createAppointDialog(ServiceDetailActivity.this, new TwoFieldListener() {
                    @Override
                    public void onPairSelected(String name, String mobile) {
                        submitAppointment(name, mobile);
                    }
                });
                appointDialog.showDialog();
            }
        });
        consultLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In this code the consult button only records a tracking event with the service
                // id.
                if (serviceInfo == null) {
                    return;
                }
                DataEventParams params = new DataEventParams();
                params.putParams("service_ID", serviceInfo.id);
                DeviceTracker.trackEvent(ServiceDetailActivity.this, "servicedetail_advisory_click", params);
            }
        });
    }

    @Override
    public void onNetworkSuccess(String requestCode, int status, String msg, BaseHaloBean result) {
        // The base handling runs first. In each branch, iRet "1" means success, and any other
        // value shows the server's info text as a toast.
        super.onNetworkSuccess(requestCode, status, msg, result);
        switch (requestCode) {
            case REQUEST_CASE_DETAIL_TAG:
                if ("1".equals(result.iRet)) {
                    ServiceDetailBean serviceDetailBean = (ServiceDetailBean) result;
                    showServiceDetail(serviceDetailBean.data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            case REQUEST_BANNER_TAG:
                // The detail is requested again whatever the banner result is, so
                // showServiceDetail runs again and attaches bannerItem; only the first banner in
                // the list is kept.
                requestServiceDetail();
                if ("1".equals(result.iRet)) {
                    AdviseBean adviseBean = (AdviseBean) result;
                    if (adviseBean.data != null && !CollectionUtils.isEmpty(adviseBean.data.list)) {
                        bannerItem = adviseBean.data.list.get(0);
                    }
                }
                break;
            case REQUEST_APPOINT_TAG:
                if ("1".equals(result.iRet)) {
                    // The appointment dialog is dismissed only on success, so after a failure the
                    // user can still edit and resend.
                    appointDialog.dismissDialog();
                    pointExchangeDialog = PointExchangeDialogFactory.createSuccessDialog(ServiceDetailActivity.this, "操作成功", "请保持电话畅通，婚礼顾问将尽快联系您！", "关闭", new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            pointExchangeDialog.dismissDialog();
                        }
                    });
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            default:
                break;
        }
    }

    public final void requestBanner() {
        // The module value picks which advertisement set the server returns; the reply is handled
        // under REQUEST_BANNER_TAG.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("module", "licheng_travel_appservice_advertisement").build();
        HttpClient.with(getHttpContext()).request(2001, 4002, 3002, 5004, REQUEST_BANNER_TAG, params, AppConfig.travelBannerUrl, AdviseBean.class, this);
    }

    public final void submitAppointment(String name, String mobile) {
        // Ignored until the detail has loaded, like the consult button; the dialog stays open.
        if (serviceInfo == null) {
            return;
        }
        String timeText = dateFormat.format(new Date());
        // The tracking text joins the timestamp, the service name and the user's name into one
        // sentence sent as track_desc.
        String content = timeText + "，访问示例应用-Android版，预定" + serviceInfo.name + "，用户姓名" + name;

        HLRequestParamsEntity params = new HLRequestParamsEntity().add("track_desc", content).add("username", name).add("phone", mobile).build();
        // Sent with request code 2002 and tagged with REQUEST_APPOINT_TAG, the tag whose branch in
        // onNetworkSuccess dismisses the appointment dialog.
        HttpRequest.Builder baseRequest = new HttpRequest.Builder().setActivity(this).setRequestCode(2002).setUrl(AppConfig.travelCrmCommonTrackUrl).setTag(REQUEST_APPOINT_TAG).setResponseClass(BaseHaloBean.class).setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), baseRequest);
    }


    public final void showServiceDetail(ServiceInfoItem item) {
        // A null detail returns before showContent, so the loading overlay stays visible.
        if (item == null) {
            return;
        }
        showContent();
        // The list is rebuilt from scratch on each call, so the repeat requests after a collect or
        // a banner reply do not add duplicate rows.
        resetItems();
        item.bannerItem = bannerItem;
        serviceInfo = item;

        UserPathManager.recordPlanVisit(this, item.tag, item.name);
        DataEventParams params = new DataEventParams();
        params.putParams("service_ID", item.id);
        DeviceTracker.trackEvent(ServiceDetailActivity.this, "servicedetail_show", params);

        titleText.setText(serviceInfo.name);
        // The append order fixes the positions that the scroll listener reads, with info first,
        // then the first image, then the video.
        appendItem(item);
        if (!CollectionUtils.isEmpty(item.introduction_picture)) {

            // The first introduction picture is copied into an ImageFirstItem so it gets its own
            // binder; the loop below skips index 0 so that picture is not shown twice.
            ImageFirstItem first = new ImageFirstItem();
            ImageItem imageItem = item.introduction_picture.get(0);
            first.path = imageItem.path;
            first.width = imageItem.width;
            first.height = imageItem.height;
            appendItem(first);
        }
        if (!TextUtils.isEmpty(item.video)) {
            // Stored in a field; its width and height are set to 0.
            videoItem = new ServiceDetailVideoItem();
            videoItem.path = item.video_cover;
            videoItem.type = "video";
            videoItem.url = item.video;
            videoItem.width = 0;
            videoItem.height = 0;
            appendItem(videoItem);
        }

        // For example, 3 introduction pictures and 2 service images give pictures 1 and 2 followed
        // by both service images, 4 image rows in all.
        List<ImageItem> list = new ArrayList<>();
        int size = item.introduction_picture == null ? 0 : item.introduction_picture.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                list.add(item.introduction_picture.get(i));
            }
        }
        if (item.service_img_arr != null) {
            list.addAll(item.service_img_arr);
        }
        appendItems(list);
        startRefresh();
        notifyAdapter();
    }

    public TextView titleText;

    @Override
    public void onBackPressed() {
        // When the video is full screen, back first leaves full screen instead of closing the
        // screen.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, cancels the timer shared with ServiceInfoAdapter, and dismisses
        // either dialog still held.
        if (videoItemBinder != null && videoItemBinder.videoView != null) {
            videoItemBinder.videoView.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (pointExchangeDialog != null) {
            pointExchangeDialog.dismissDialog();
        }
        if (appointDialog != null) {
            appointDialog.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback follows the screen's lifecycle, pausing here and resuming in onResume,
        // both only once a video row has been bound.
        if (videoItemBinder != null && videoItemBinder.videoView != null) {
            videoItemBinder.videoView.onVideoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoItemBinder != null && videoItemBinder.videoView != null) {
            videoItemBinder.videoView.onVideoResume();
        }
    }
}
