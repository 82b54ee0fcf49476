/*
 * Plays one progress video from a URL and controls a confirm button with the same status rules as
 * the photo viewer, but unlocks it on the countdown alone. bindViews reads the launch extras and
 * looks up the views, then calls initVideoPlayer, which needs those fields. It then configures the
 * confirm button and, when downloadEnabled is true, a download button. Confirmation goes through
 * bindConfirmAction and the confirm request. The download path pauses playback, drives a
 * LoadingDialog from DownloadTask callbacks, opens the saved file and may launch another installed
 * app. onDestroy cancels the timer.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import bus.EventBusHelper;
import app.callback.DialogButtonListener;
import ui.click.DebouncedClickListener;
import download.DownloadTask;
import download.FileOpener;
import event.ProgressConfirmedEvent;
import app.image2.ImageLoader2;
import loading.LoadingDialog;
import log.Logger;
import app.config4.ActivityNavigator;
import app.api.request.OrderProgressConfirmRequest2;
import app.util.ResourceUtil;
import app.progress.link.ProgressLinkRouter;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.view.DetailCoverVideo;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;

/**
 * OP 进度视频播放页面
 */
public class OPVideoViewActivity extends HaloBaseHttpAppActivity {

    public String videoCover;
    public ImageView backButton;
    public TextView confirmButton;
    public TextView countTextView;
    public ImageView downloadButton;
    public String videoUrl;
    public String videoTitle;
    /**
     * Set in onFinish; the timer's onTick also checks it and unlocks the button on that tick if it
     * is already true.
     */
    public boolean readyToConfirm = false;
    public CountDownTimer countDownTimer;
    public String statusConfirm;
    public long countdownMillis = 10 * 1000;
    public String itemId;
    public VideoView videoView;
    public ImageView playButton;
    public ImageView coverImage;
    /**
     * Replaced by each showProgressDialog call; the message, percent, progress and dismiss helpers
     * do nothing while it is null.
     */
    public LoadingDialog progressDialog;
    public DetailCoverVideo coverVideo;
    /**
     * Full path of the last completed download, built in onComplete from folder, separator and
     * file name.
     */
    public String downloadedPath;
    /**
     * Defaults to false and is read only in bindViews within this class; the download button is
     * shown and wired only when it is true.
     */
    public boolean downloadEnabled = false;
    public boolean countdownExpired = false;

    /**
     * 启动 OP 进度页的视频播放 Activity
     *
     * @param context             上下文
     * @param video_url           视频原始播放地址
     * @param video_title         视频标题
     * @param video_cover         视频封面
     * @param status_comfirm      当前进度状态（-1 不显示，1 已确认，其他显示确认按钮）
     * @param id                  当前进度条目 id，用于确认接口
     * @param millis              倒计时长度（毫秒）
     */
    public static void startVideoView(Context context, String video_url, String video_title, String video_cover, String status_comfirm, String id,
                                      long millis) {
        // millis is always put here, so bindViews' 10000 ms default only matters for intents built
        // elsewhere.
        Intent intent = new Intent(context, OPVideoViewActivity.class);
        intent.putExtra("video_url", video_url);
        intent.putExtra("video_title", video_title);
        intent.putExtra("video_cover", video_cover);
        intent.putExtra("has_download", true);
        intent.putExtra("is_long", true);
        intent.putExtra("status_comfirm", status_comfirm);
        intent.putExtra("id", id);
        intent.putExtra("millis", millis);
        ActivityNavigator.startActivityWithCustomAnimation(context, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_download_op);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        statusConfirm = getIntent().getStringExtra("status_comfirm");
        videoUrl = getIntent().getStringExtra("video_url");
        videoTitle = getIntent().getStringExtra("video_title");
        videoCover = getIntent().getStringExtra("video_cover");
        itemId = getIntent().getStringExtra("id");
        countdownMillis = getIntent().getLongExtra("millis", 10 * 1000);

        confirmButton = findViewById(R.id.tv_comfirm);
        countTextView = findViewById(R.id.tv_count);
        backButton = findViewById(R.id.iv_back);
        videoView = findViewById(R.id.video);
        playButton = findViewById(R.id.iv_play);
        downloadButton = findViewById(R.id.iv_download);
        coverImage = findViewById(R.id.iv_cover);

        // The title extra is shown in the tv_count view.
        countTextView.setText(videoTitle);

        // Must run after the extras and views above are assigned, because it reads videoUrl and
        // videoCover and uses videoView, coverImage and playButton.
        initVideoPlayer();

        // 硬件加速设置
        findViewById(R.id.iv_settting).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(
                        OPVideoViewActivity.this,
                        ResourceUtil.getStringValue(R.string.Tips),
                        ResourceUtil.getStringValue(R.string.Whether_to_try_to_turn_off_hardware_acceleration),
                        ResourceUtil.getStringValue(R.string.No), ResourceUtil.getStringValue(R.string.Yes),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        /**
         * 根据 statusConfirm 显示或隐藏按钮
         * -1 不显示按钮
         * 1 显示已确定
         * 其他 显示确认按钮（此时会带倒计时）
         */
        if ("-1".equals(statusConfirm)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            if ("1".equals(statusConfirm)) {
                confirmButton.setText(R.string.Confirmed);
                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
            } else {
                // 若开启直接确认模式（不倒计时）
                if (ProgressLinkRouter.loggingEnabled) {
                    confirmButton.setText(R.string.Confirm_I_know);
                    confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                    bindConfirmAction();
                    // Returning here ends bindViews early, so in direct-confirm mode the
                    // download-button block below is not run and that button keeps its layout
                    // visibility.
                    return;
                } else {
                    // With 10000 ms this reads "(10s)"; integer division drops any remainder, so
                    // 2500 ms reads "(2s)".
                    confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + countdownMillis / 1000 + "s)");
                    confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                    confirmButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_click_after_reading));
                        }
                    });
                    // The +300 ms keeps each tick above a whole second, so 10000 ms counts 10s
                    // down to 1s, and onFinish follows the last short 300 ms.
                    countDownTimer = new CountDownTimer(countdownMillis + 300, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (isFinishing()) {
                                return;
                            }
                            // Within this class readyToConfirm is set only in onFinish; if it is
                            // already true here, the button unlocks on this tick instead of
                            // waiting.
                            if (readyToConfirm) {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                                bindConfirmAction();
                            } else {
                                confirmButton.setText(ResourceUtil.getStringValue(R.string.Confirm_I_know) + "(" + millisUntilFinished / 1000 + "s)");
                                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing()) {
                                return;
                            }
                            // Set before the branch below so any later check of readyToConfirm
                            // sees the countdown as over.
                            countdownExpired = true;
                            readyToConfirm = true;
                            // After the countdown ends, readyToConfirm is set and confirm unlocks.
                            // A locked button keeps showing the "read first" hint when
                            // tapped.
                            if (readyToConfirm) {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c25);
                                bindConfirmAction();
                            } else {
                                confirmButton.setText(R.string.Confirm_I_know);
                                confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                                confirmButton.setOnClickListener(new DebouncedClickListener() {
                                    @Override
                                    public void onDebouncedClick(View v) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_click_after_reading));
                                    }
                                });
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        }

        /**
         * 是否开启视频下载功能
         */
        if (downloadEnabled) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Playback is paused for the download; none of the callbacks below resume it.
                    videoView.pause();
                    // A new LoadingDialog is created per tap, and the message and percent setters
                    // that follow act on that instance.
                    showProgressDialog();
                    setDialogMessage("正在为您下载资源");
                    setDialogPercent(100);
                    Logger.log("iv_download", "开始下载原始视频：video_url:" + videoUrl);
                    // Progress, completion and failure are reported through this listener, which
                    // drives the dialog created above.
                    DownloadTask downloadTask = new DownloadTask(OPVideoViewActivity.this, videoUrl, videoUrl, new DownloadTask.DownloadListener() {
                        @Override
                        public void onComplete(String folder, String fileName) {
                            // For example, folder "/data/dl" and file "v.mp4" give
                            // "/data/dl/v.mp4" with Android's "/" separator.
                            downloadedPath = folder + File.separator + fileName;
                            Logger.log("iv_download", "原始视频下载成功：原始保存路径:" + downloadedPath);
                            FileOpener.openFile(OPVideoViewActivity.this, downloadedPath);
                            dismissProgressDialog();

                            PackageManager pm= getPackageManager();
                            // The launch intent is null when the named package is not installed or
                            // has no launcher activity; in that case nothing more happens after
                            // the file is opened.
                            Intent mIntent = pm.getLaunchIntentForPackage("com.tencent.mm");

                            if (mIntent != null) {
                                Intent it = new Intent(Intent.ACTION_MAIN);
                                it.addCategory(Intent.CATEGORY_LAUNCHER);
                                // NEW_TASK starts that app's launcher activity in its own task
                                // rather than on top of this one.
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.setComponent(mIntent.getComponent());
                                startActivity(it);
                            }
                        }

                        @Override
                        public void onFailed(Throwable ex) {
                            // Out-of-space failures get their own toast, and every other failure
                            // is reported as a network problem; both paths dismiss the dialog.
                            if (ex instanceof FileDownloadOutOfSpaceException) {
                                ToastUtil.showToastMsg(OPVideoViewActivity.this, "视频下载失败，磁盘空间不足");
                                dismissProgressDialog();
                            } else {
                                ToastUtil.showToastMsg(OPVideoViewActivity.this, "视频下载失败，请检查网络后重试");
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Each update goes through setDialogProgress, which skips it if no
                            // dialog exists.
                            setDialogProgress(progress);
                            Logger.log("iv_download", "progress:" + progress);
                        }
                    });
                    downloadTask.start();
                }
            });
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视频播放器，加载封面并设置播放完成与播放按钮监听
     */
    public final void initVideoPlayer() {
        // With an empty or null URL nothing is set up: no cover, no player and no play-button
        // listener.
        if (!TextUtils.isEmpty(videoUrl)) {
            //封面
            ImageLoader2.withContext(getActivityContext()).setUrl(videoCover)
                    .setErrorResId(R.color.f4f5f7).setPlaceholderResId(R.color.f4f5f7).into(coverImage);
            // The false argument leaves out the fast-forward and rewind buttons of the standard
            // controller.
            MediaController mediaController = new MediaController(getActivityContext(), false);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(videoUrl);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Logger.log("MediaPlayer", mediaPlayer.isPlaying());
                    // When playback ends, the play button reappears so the user can start the
                    // video again.
                    playButton.setVisibility(View.VISIBLE);
                }
            });

            videoView.requestFocus();
            // Playback starts as soon as the screen opens; the cover and play button are hidden
            // only when the play button is tapped.
            videoView.start();

            playButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    playButton.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                    videoView.start();
                }
            });
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // backButton is assigned in bindViews, so this needs bindViews to have run first.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no countdown was started: hidden, already confirmed or direct-confirm mode.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setDialogMessage(String msg) {
        if (progressDialog != null)
            progressDialog.setMessage(msg);
    }

    public void showProgressDialog() {
        // Each call assigns a new dialog to the field, and the setters and dismissProgressDialog
        // then use that one.
        progressDialog = new LoadingDialog(this);
        progressDialog.configure(300, true, true, R.style.DialogAnimation, false, Gravity.CENTER, true);
    }

    /**
     * Called once with 100 before the download starts, while setDialogProgress forwards each
     * progress callback.
     */
    private void setDialogPercent(int percent) {
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    private void setDialogProgress(int percent) {
        if (progressDialog != null) {
            progressDialog.showProgress(percent);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 绑定最终确认按钮，调用确认接口通知外部
     */
    private void bindConfirmAction() {
        // Same confirm flow as the photo viewer, without any image-loader step; the transparent
        // dialog covers the request until a callback dismisses it.
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showTransparentDialog();
                OrderProgressConfirmRequest2 request = new OrderProgressConfirmRequest2();
                request.confirmComplete(OPVideoViewActivity.this, itemId, new OrderProgressConfirmRequest2.OrderProgressCallback() {
                    @Override
                    public void onSuccess() {
                        dismissTransparentDialog();
                        confirmButton.setText(R.string.Confirmed);
                        confirmButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c25);
                        // Clearing the listener stops further confirm requests once the item is
                        // confirmed.
                        confirmButton.setOnClickListener(null);
                        EventBusHelper.getDefault().post(new ProgressConfirmedEvent());
                    }

                    @Override
                    public void onError(String msg) {
                        dismissTransparentDialog();
                        // Failure keeps the click listener bound so the user can retry; an empty
                        // or null message falls back to the generic network-error string.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
                        } else {
                            ToastUtil.showToastWithoutContext(msg);
                        }
                    }
                });
            }
        });
    }
}
