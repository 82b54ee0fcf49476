/*
 * Plays a list of video URLs passed in the launch intent, starting at a given index and moving to
 * the next entry when one finishes. initParams reads the extras, bindViews finds the views and
 * wires fullscreen, back and auto-advance, and onBeforeInitViews picks the first URL and starts
 * it, so it needs both to have run first. The auto-advance callback, the select dialog and the
 * share button all share currentUrl and videoIndex. When has_download is "1", the share button
 * pauses playback, downloads the current URL behind a progress dialog, opens the file and then
 * launches another installed app by package name. The static start helpers build the intent with
 * the same extra keys that initParams reads.
 */
package com.peltebex.halozhuge.customer;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.dialog.VideoSelectDialog;
import com.peltebex.halozhuge.view.DetailCoverVideo;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import ui.click.DebouncedClickListener;
import download.DownloadTask;
import download.FileOpener;
import multitype.ItemActionListener;
import app.loading.LoadingDialog2;
import log.Logger;
import app.config4.ActivityNavigator;
import screen.ScreenUtils;
import app.toast.ToastUtil;

/**
 * 腾讯会议视频详细界面
 */
public class TencentMeetingVideoDetailActivity extends HaloBaseHttpAppActivity {

    /**
     * Log tag for the download start, progress and completion messages.
     */
    public static final String TAG = TencentMeetingVideoDetailActivity.class.getSimpleName();

    /**
     * Filled from the video_data extra; onBeforeInitViews and initListener read it without a null
     * check, and it must hold an entry at videoIndex.
     */
    public List<String> videoList;
    public String currentUrl;
    /**
     * Position in videoList of the entry now playing; it is 0 when the video_index extra is
     * absent.
     */
    public int videoIndex = 0;
    public String originalVideoUrl;
    public String type;
    public String mediaPath;
    public String savedPath;
    /**
     * Only the exact string "1" shows the share button; null, "0" or any other value hides it.
     */
    public String hasDownload;

    // 控件
    public DetailCoverVideo videoPlayer;
    public ImageView ivBack;
    public TextView tvTitle;
    public TextView tvShare;
    public TextView tvSelect;
    public View statusBarView;
    public OrientationUtils orientationUtils;
    public VideoSelectDialog videoSelectDialog;

    // 视频尺寸
    public int videoWidth, videoHeight;
    /**
     * A new instance replaces this on every share click; the progress setters below do nothing
     * while it is still null.
     */
    public LoadingDialog2 downloadDialog;

    @Override
    public void initParams(Bundle bundle) {
        setContentView(R.layout.activity_tencent_meeting_video_detail);
        videoList = (List<String>) getIntent().getSerializableExtra("video_data");
        videoIndex = getIntent().getIntExtra("video_index", 0);
        type = getIntent().getStringExtra("type");
        hasDownload = getIntent().getStringExtra("has_download");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Uses the list from initParams and the views from bindViews; an index outside the list
        // throws here, e.g. index 3 with three entries.
        currentUrl = videoList.get(videoIndex);
        tvTitle.setText(type);
        // Fixed to the entry video. Later switches change only currentUrl, which sharing
        // downloads, so it follows the video being watched.
        originalVideoUrl = currentUrl;
        startPlay();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        setStatusBarColor(R.color.black);
        // statusBarDarkFont(false) keeps light status bar icons against the black color set just
        // above.
        statusBar.statusBarDarkFont(false).init();

        // 初始化控件
        videoPlayer = (DetailCoverVideo) findViewById(R.id.video_player);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // The rotation sensor listener is off, so the screen does not turn with the device;
        // resolveByClick in the fullscreen handler still rotates on demand.
        orientationUtils.setEnable(false);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        statusBarView = findViewById(R.id.view_status_bar);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // Sizes the placeholder view to the real status bar height so the header below it is not
        // drawn under the status bar.
        statusBarView.getLayoutParams().height = statusBarHeight;

        // The player's own title and back views are hidden because the activity's tvTitle and
        // ivBack take their place.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(true);
        // 全屏按钮
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates first, then opens the player fullscreen in a window over this activity.
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(getActivity(), true, true);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 播放完成后自动播放下一个视频
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // Advances from videoIndex, which this callback, the launch extra and the select
                // dialog change. A pick from the dialog moves it to that entry. After the last entry nothing
                // starts, and the index stays past the end.
                videoIndex++;
                if (videoIndex < videoList.size()) {
                    currentUrl = videoList.get(videoIndex);
                    startPlay();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

        });
    }

    @Override
    public void initListener() {
        super.initListener();
        // Calling equals on the literal keeps a null has_download from throwing; null simply hides
        // the button.
        if ("1".equals(hasDownload)) {
            // 分享按钮
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // 暂停视频
                    videoPlayer.onVideoPause();
                    // 显示下载进度弹窗并下载视频
                    showDownloadDialog();
                    showDownloadMessage("正在为您下载资源");
                    // The dialog's progress range is set to 100 before the download begins, so the
                    // values sent by onProgress have a fixed ceiling.
                    setDownloadMax(100);

                    Logger.log(TAG, "开始下载原始视频：" + "video_url:" + currentUrl);
                    // Downloads whatever URL is playing at the moment of the click. After
                    // auto-advance or a dialog pick, this can differ from the entry video.
                    new DownloadTask(TencentMeetingVideoDetailActivity.this, currentUrl, currentUrl, new DownloadTask.DownloadListener2() {
                        @Override
                        public void onCompleted(String pathDir, String filename) {
                            // 保存路径拼接
                            savedPath = pathDir + File.separator + filename;
                            Logger.log(TAG, "原始视频下载成功：原始保存路径:" + savedPath);
                            // The file is handed to FileOpener and the dialog is closed before the
                            // app launch below is tried.
                            FileOpener.open(TencentMeetingVideoDetailActivity.this, savedPath);
                            dismissDownloadDialog();
                            // 打开微信
                            PackageManager packageManager = getPackageManager();
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher activity; the method then ends after
                            // the file was opened.
                            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                            if (launchIntent == null) {
                                return;
                            }
                            // A fresh MAIN/LAUNCHER intent with only the component copied starts
                            // the app as if from the home screen, and FLAG_ACTIVITY_NEW_TASK gives
                            // it its own task.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(launchIntent.getComponent());
                            startActivity(intent);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            // Running out of disk space gets its own message, and every other
                            // failure shows the network hint; both branches close the dialog.
                            if (throwable instanceof FileDownloadOutOfSpaceException) {
                                ToastUtil.showToastMsg(TencentMeetingVideoDetailActivity.this, "视频下载失败，磁盘空间不足");
                                dismissDownloadDialog();
                            } else {
                                ToastUtil.showToastMsg(TencentMeetingVideoDetailActivity.this, "视频下载失败，请检查网络后重试");
                                dismissDownloadDialog();
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Progress values go to the dialog and the log unchanged, without
                            // scaling.
                            setDownloadProgress(progress);
                            Logger.log(TAG, "progress:" + progress);
                        }
                    }).start();
                }
            });
        } else {
            // 隐藏分享按钮
            tvShare.setVisibility(View.GONE);
        }

        // A list with a single video has nothing to pick, so the select button is only shown for
        // two or more entries.
        if (videoList.size() > 1) {
            // 显示多视频选择
            tvSelect.setVisibility(View.VISIBLE);
            // 视频选择按钮点击事件
            tvSelect.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // The builder chain's result is stored in the field so the item callback can
                    // dismiss this same dialog instance.
                    videoSelectDialog = (VideoSelectDialog) new VideoSelectDialog(getActivity(), videoList, new ItemActionListener<String>() {
                        @Override
                        public void onAction(String anything, String... args) {
                            videoSelectDialog.dismissDialog();
                            currentUrl = anything;
                            // indexOf returns the first match, so duplicates send the index to the
                            // earlier copy; e.g. picking the third entry of [a, b, a] sets index
                            // 0, and auto-advance then plays b.
                            videoIndex = videoList.indexOf(anything);
                            startPlay();
                        }

                    })
                            .setAnimationStyle(R.style.dialog_slide_in_from_right)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setCancelable(true)
                            .setGravity(Gravity.RIGHT)
                            .setCanceledOnTouchOutside(true)
                            .setDimBehind(true)
                            .showDialog();
                }
            });
        } else {
            // 视频数量不超过1个时，隐藏视频选择按钮
            tvSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Dropping the callback first means a completion during exit cannot start the next entry.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the base class has run its own teardown.
        videoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground; onResume resumes it.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        // A width below the height requests landscape, and anything else requests portrait, e.g. 0
        // and 0 are equal, so portrait. The current request is compared first so the same
        // orientation is not set again.
        if (videoWidth < videoHeight) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void startPlay() {
        // A null URL is skipped, so nothing new is set up and the player keeps its last source.
        if (currentUrl != null) {
            // type is passed as the player's title, the same text onBeforeInitViews puts in the
            // header.
            videoPlayer.setUp(currentUrl, true, type);
            videoPlayer.startPlayLogic();
        }
    }

    public void showDownloadMessage(String msg) {
        if (downloadDialog != null) {
            downloadDialog.setMessage(msg);
        }
    }

    /**
     * Builds a new dialog on each call rather than reusing the earlier one, so the dismiss and
     * progress helpers act only on the newest.
     */
    public void showDownloadDialog() {

        downloadDialog = new LoadingDialog2(this);
        downloadDialog.showDialog(300, true, true, R.style.DialogAnimation, false, Gravity.CENTER, true);
    }

    private void setDownloadMax(int max) {
        if (downloadDialog != null) {
            downloadDialog.showProgress(max);
        }
    }

    private void setDownloadProgress(int progress) {
        if (downloadDialog != null) {
            downloadDialog.setProgress(progress);
        }
    }

    public void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismissDialog();
        }
    }

    public static void start(Context context, List<String> videos, int position, String desc) {
        // The plain start passes "0", so the share button stays hidden.
        startWithDownload(context, videos, position, desc, "0");
    }

    public static void startWithDownload(Context context, List<String> videos, int position, String desc, String download) {
        Intent intent = new Intent(context, TencentMeetingVideoDetailActivity.class);
        // The list is cast to Serializable for the extra, so a caller passing a List type that is
        // not serializable gets a ClassCastException here.
        intent.putExtra("video_data", (Serializable) videos);
        intent.putExtra("video_index", position);
        intent.putExtra("type", desc);
        intent.putExtra("has_download", download);
        // The launch goes through ActivityNavigator's login-checked start rather than
        // context.startActivity.
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }
}
