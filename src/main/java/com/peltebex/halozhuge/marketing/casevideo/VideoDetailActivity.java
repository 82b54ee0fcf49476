/*
 * Shows a single marketing video and lets the user copy its description and save the video to the
 * album. launch passes the video and plan ids as extras, and onBeforeInitViews reads them.
 * loadData shows the loading state and requests the detail. onNetworkError then fills the title,
 * description and player from the reply, which is kept in detailBean. The save button runs the
 * overridden startEditVideo, which downloads through VideoDownloader and posts a save record after
 * success. When a plan id is present, it also sends a share record. Lifecycle calls are forwarded
 * to GSYVideoManager, so playback pauses, resumes and is released with the screen.
 */
package com.peltebex.halozhuge.marketing.casevideo;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.marketing.casevideo.bean.BaseCaseVideoItem;
import com.peltebex.halozhuge.marketing.casevideo.bean.SceneVideoDetailBean;
import com.peltebex.halozhuge.marketing.casevideo.bean.SceneVideoDetailData;
import com.peltebex.halozhuge.marketing.casevideo.view.SampleCoverVideo;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import app.stats.ResultCallback;
import ui.click.DebouncedClickListener;
import app.clipboard.ClipboardUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import log.Logger;
import pi.MediaUtils;
import app.api.request.ShareRecordRequest;
import app.toast.ToastUtil;

/**
 * Reuses the base class's dialogs and download plumbing but replaces startEditVideo, so saving
 * from this screen does not send the edit-data request.
 */
public class VideoDetailActivity extends BaseVideoActivity {

    /**
     * Extra keys written by launch and read back in onBeforeInitViews.
     */
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_PLAN_ID = "plan_id";

    /**
     * Tags that route replies in onNetworkError. The record reply is received but not acted on.
     */
    public static final String REQUEST_VIDEO_DETAIL = "REQUEST_VIDEO_DETAIL";
    public static final String REQUEST_VIDEO_DATA_RECORD = "REQUEST_VIDEO_DATA_RECORD";
    public String videoId;
    public String planId;

    public TextView descView;
    public SampleCoverVideo videoPlayer;
    public LinearLayout copyButton;
    public LinearLayout saveButton;
    public OrientationUtils orientationUtils;
    /**
     * Set by each detail reply whose iRet is "1", even when that reply has null data. The save
     * button checks both the bean and its data before use.
     */
    public SceneVideoDetailBean detailBean;

    /**
     * The ids are stored as given. overridePendingTransition must follow startActivity for the
     * slide animation to apply to this transition.
     */
    public static void launch(Activity from, String videoId, String plandId) {
        Intent intent = new Intent(from, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_PLAN_ID, plandId);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_detail_marketing);
    }

    @Override
    public void onRequestError(String tag, int status, String message, BaseHaloBean baseHaloBean) {
        // The base class acts only on the edit-data tag, while this toast is shown for every tag,
        // including the detail request.
        super.onRequestError(tag, status, message, baseHaloBean);
        showErrorToast(status, message);
    }

    @Override
    public void onNetworkError(String tag, int status, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, status, message, baseHaloBean);
        // Clears the loading state set by loadData, whatever the tag.
        showContent();
        // tag must not be null, since a switch on a null String throws NullPointerException.
        switch (tag) {
            case REQUEST_VIDEO_DETAIL:
                // iRet "1" marks a usable reply. Otherwise the server's info text is shown through
                // the application context.
                if ("1".equals(baseHaloBean.iRet)) {
                    detailBean = (SceneVideoDetailBean) baseHaloBean;
                    // A successful reply without data shows the empty state, and the player is
                    // never configured.
                    if (detailBean.data == null) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
                        return;
                    }
                    showVideoDetail(detailBean.data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            // The save-record reply is ignored.
            case REQUEST_VIDEO_DATA_RECORD:
                break;
        }
    }

    public final void copyDescriptionText() {
        // Copies the text currently in the description view, which showVideoDetail fills from
        // data.content.
        ClipboardUtil.copyText(PelteBexApplication.getApplicationInstance(), descView.getText().toString());
        ToastUtil.showToastMsg(this, "复制成功");
    }

    /**
     * Applies one detail reply to the title, description and player. It can run again on a later
     * reply, and each run sets fresh listeners on the player.
     */
    public final void showVideoDetail(SceneVideoDetailData data) {
        topBarCenterTitle.setText(data.title);
        // Empty or null content hides both the text and its copy button.
        if (TextUtils.isEmpty(data.content)) {
            descView.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            descView.setText(data.content);
        }
        videoPlayer.loadCoverImage(data.cover, R.drawable.none_vedio);
        videoPlayer.setShowPauseCover(true);
        // The source is set only when the player is not already playing, so a repeated reply does
        // not reset a running video.
        if (!videoPlayer.getCurrentPlayer().isInPlayingState()) {
            videoPlayer.setUpLazy(data.video_src, false, null, null, "");
        }
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回按键功能
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // orientationUtils switches orientation first, and then the fullscreen window opens.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(VideoDetailActivity.this.getActivity(), true, true);
            }
        });
        // Fullscreen does not choose its orientation from the video size, playback is not released
        // on audio focus loss, and fullscreen is locked to landscape.
        videoPlayer.setAutoFullWithSize(false);
        videoPlayer.setReleaseWhenLossAudio(false);
        videoPlayer.setShowFullAnimation(true);
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(false);
        //设置旋转
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(true);

        // Only onQuitFullscreen and onPrepared do any work. The other callbacks are left empty.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickSeekbar(String type, Object... objects) {

            }

            @Override
            public void onPlayError(String type, Object... objects) {

            }

            @Override
            public void onStartPrepared(String type, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String type, Object... objects) {

            }

            @Override
            public void onClickResume(String type, Object... objects) {

            }

            @Override
            public void onClickStop(String type, Object... objects) {

            }

            @Override
            public void onClickBlank(String type, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String type, Object... objects) {

            }

            @Override
            public void onAutoComplete(String type, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String type, Object... objects) {

            }

            @Override
            public void onClickStartError(String type, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String type, Object... objects) {
                //返回正常
                if (orientationUtils != null) {
                    // Returns the screen to portrait when fullscreen ends.
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onTouchScreenSeekLight(String type, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String type, Object... objects) {

            }

            @Override
            public void onPrepared(String type, Object... objects) {
                // Rotation handling was switched off in bindViews and is turned on only once the
                // video is prepared.
                orientationUtils.setEnable(true);
            }

            @Override
            public void onClickResumeFullscreen(String type, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String type, Object... objects) {

            }

            @Override
            public void onComplete(String type, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String type, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String type, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String type, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String type, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String type, Object... objects) {

            }
        });
        // Locking the player turns rotation handling off, and unlocking turns it back on.
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }


    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // getStringExtra returns null for a missing extra. In that case videoId is sent as null in
        // the detail and record requests.
        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        planId = getIntent().getStringExtra(EXTRA_PLAN_ID);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        descView = (TextView) findViewById(R.id.tv_desc);
        videoPlayer = (SampleCoverVideo) findViewById(R.id.gsy_video_player);
        copyButton = (LinearLayout) findViewById(R.id.ll_copy);
        saveButton = (LinearLayout) findViewById(R.id.ll_save);
        // orientationUtils needs the player view, so it is created after findViewById. It stays
        // disabled until onPrepared.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        copyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                copyDescriptionText();
            }
        });
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A tap before a detail reply with data does nothing.
                if (detailBean != null && detailBean.data != null) {
                    BaseCaseVideoItem baseCaseVideoItem = new BaseCaseVideoItem();
                    // Both cover fields take video_cover, but only id and video_src are passed on
                    // to startEditVideo.
                    baseCaseVideoItem.cover = detailBean.data.video_cover;
                    baseCaseVideoItem.cover_path = detailBean.data.video_cover;
                    baseCaseVideoItem.video_src = detailBean.data.video_src;
                    baseCaseVideoItem.id = detailBean.data.id;
                    // The download starts first, and the share record is sent straight after
                    // without waiting for the download to finish.
                    startEditVideo(baseCaseVideoItem.id, baseCaseVideoItem.video_src);
                    // Without a plan id, no share record is sent.
                    if (TextUtils.isEmpty(planId)) {
                        return;
                    }
                    ShareRecordRequest shareRecordRequest = new ShareRecordRequest();
                    // Records the save against the plan with type "video". Both result callbacks
                    // are empty, so the outcome is never shown.
                    shareRecordRequest.shareWithPlan(VideoDetailActivity.this,
                            videoId,
                            "video",
                            planId,
                            null,
                            new ResultCallback<ShareData>() {
                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onSuccess(ShareData result) {

                                }
                            });
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until onNetworkError calls showContent.
        showLoading();
        requestVideoDetail();
    }

    private void requestVideoDetail() {
        // The video id goes into the URL, and no other fields are sent.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", videoId)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.videoDetailUrl)
                .setTag(REQUEST_VIDEO_DETAIL)
                .setResponseClass(SceneVideoDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendBearPlatformRequest(getContext(), rb);
    }

    private void requestVideoDataRecord() {
        // Sent only after a successful save. The video id goes out as supplier_work_id, and the
        // reply is parsed as SceneVideoDetailBean but not used.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("supplier_work_id", videoId)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderSupplierWorkShareUrl)
                .setTag(REQUEST_VIDEO_DATA_RECORD)
                .setResponseClass(SceneVideoDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendBearPlatformRequest(getContext(), rb);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the shared player together with the activity.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (GSYVideoManager.backFromWindowFull(this)) {
            // A true result means fullscreen was closed, so this back press is consumed and the
            // activity stays open.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared manager after the base class has dismissed its
        // dialog.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * This replaces the base flow. There is no edit-data request, the transparent dialog is used
     * instead of progressDialog, and fromShare, originalPath and outputPath stay unchanged.
     */
    @Override
    public void startEditVideo(String id, String videoUrl) {
        // The transparent dialog covers the whole download, and each callback path dismisses it.
        showTransparentDialog();
        Logger.log("phone_path", "开始下载原始视频：video_url:" + videoUrl);
        VideoDownloader downloader = new VideoDownloader(this, videoUrl, videoUrl, new VideoDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String dir, String fileName) {
                String savePath = dir + fileName;
                Logger.log("phone_path", "原始视频下载成功：原始保存路径:" + savePath);
                // The file is passed to saveVideoToAlbum even when VideoDownloader found it
                // already on disk.
                MediaUtils.saveVideoToAlbum(VideoDetailActivity.this, savePath);
                ToastUtil.showToastMsg(VideoDetailActivity.this, "保存完成");
                dismissTransparentDialog();
                //记录视频保存数据
                requestVideoDataRecord();
            }

            @Override
            public void onFailed(Throwable e) {
                // Running out of space gets its own message. Every other failure is reported as a
                // network problem.
                if (e instanceof FileDownloadOutOfSpaceException) {
                    ToastUtil.showToastMsg(VideoDetailActivity.this, "视频下载失败，磁盘空间不足");
                    dismissTransparentDialog();
                } else {
                    ToastUtil.showToastMsg(VideoDetailActivity.this, "视频下载失败，请检查网络后重试");
                    dismissTransparentDialog();
                }
            }
        });
        downloader.download();
    }
}
