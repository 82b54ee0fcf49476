/*
 * Plays one video chosen from a serialized list passed in the launch intent, can download it, and
 * reports viewing records to the server. initContentView reads the intent extras, bindViews wires
 * the player and controls, and onBeforeInitViews picks the current item, starts playback and opens
 * a play record. Records collect in playRecords and are uploaded by saveRecords when playback runs
 * to the end or the activity is destroyed. A failed upload is kept as JSON in shared preferences
 * under a key chosen from the item's file_type, and the next addPlayRecord for that key uploads it
 * again. The static start methods build the intent and launch it through a login check.
 */
package com.peltebex.halozhuge.hotel;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.manager.bean.OrderApproveImageVideoViewItem;
import com.peltebex.halozhuge.view.DetailCoverVideo;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import ui.click.DebouncedClickListener;
import screen.ScreenUtils;
import download.DownloadTask;
import download.FileOpener;
import library.util.JsonUtils;
import app.loading.LoadingDialog2;
import log.Logger;
import app.config4.ActivityNavigator;
import storage.SpUtil;
import app.api.request.UploadRecordsRequest;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends HaloBaseHttpAppActivity {
    /**
     * Read from the "video_data" extra; videoIndex picks the entry to play and defaults to 0.
     */
    public List<HotelVideoItem> videoList;
    public int videoIndex = 0;
    /**
     * Stays null when videoIndex is past the end of the list, and then setupPlayer and
     * addPlayRecord do nothing.
     */
    public HotelVideoItem currentItem;

    public ImageView backButton;
    public TextView titleView;
    public TextView shareView;
    public View statusBarView;

    public DetailCoverVideo videoPlayer;
    public OrientationUtils orientationUtils;

    public LoadingDialog2 downloadDialog;
    public String videoUrl;
    public String savedPath;

    /**
     * Shown as the page title; VideoListActivity passes "month - type" here.
     */
    public String type;
    /**
     * Only "1" shows the download button; start always passes "1".
     */
    public String hasDownload;
    /**
     * Only "0" hides the fullscreen button; any other value shows it, including null when the
     * extra was never set, as with start and startWithDownload.
     */
    public String isFull;

    /**
     * Pending play records, oldest first; the last entry is the one still playing, and saveRecords
     * sets its end_time.
     */
    public List<OrderApproveImageVideoViewItem> playRecords = new ArrayList<>();

    /**
     * Shared preferences key for records that failed to upload; addPlayRecord sets it from the
     * item's file_type.
     */
    public String cacheKey;
    public static final String YUGAO_CACHE_KEY = "image_video_yugao";
    public static final String THREE_MIN_CACHE_KEY = "image_video_3fenzhong";
    public static final String RECORD_CACHE_KEY = "image_video_jilupian";


    public static final String TAG = "VideoDetailActivity";

    public String extra;

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        if (videoList.size() > videoIndex) {
            currentItem = videoList.get(videoIndex);
        }
        titleView.setText(type);
        if (currentItem != null) {
            videoUrl = currentItem.video;
        }
        // Playback starts before the record is opened, so the record's start_time is taken just
        // after startPlayLogic.
        setupPlayer();
        addPlayRecord();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setStatusBarColor(R.color.black);
        statusBar.statusBarDarkFont(false).init();
        videoPlayer = findViewById(R.id.video_player);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        shareView = findViewById(R.id.tv_share);
        statusBarView = findViewById(R.id.view_status_bar);
        // The spacer view gets the real status bar height so the title bar sits just below the
        // status bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = statusBarHeight;
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Automatic rotation is off, so orientation changes only through resolveByClick on the
        // fullscreen button.
        orientationUtils.setEnable(false);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        if ("0".equals(isFull)) {
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        } else {
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        }
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates first, then moves the player into a fullscreen window that hides both
                // the action bar and the status bar.
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(getActivity(), true, true);

            }
        });

        //设置返回按键功能
        videoPlayer.setDrawingCacheEnabled(true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so a tap while in fullscreen leaves fullscreen
                // instead of closing the screen.
                onBackPressed();
            }
        });

        /**
         * 监听器，回调 视频状态
         */
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {
            }

            @Override
            @SuppressLint("SuspiciousIndentation")
            public void onAutoComplete(String url, Object... objects) {
                // Uploads the records once the video plays to its end; items without an id never
                // opened a record, so they are skipped.
                if (!TextUtils.isEmpty(currentItem.id)) {
                    saveRecords(true);
                }
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickStop(String url, Object... objects) {
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        if ("1".equals(hasDownload)) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Pauses playback and opens the progress dialog before the download starts;
                    // completion, failure and progress come back through the listener below.
                    videoPlayer.onVideoPause();
                    showDownloadDialog();
                    showDialogMessage("正在为您下载资源");
                    setDialogProgress(100);

                    Logger.log(TAG, "开始下载原始视频：video_url:" + videoUrl);
                    new DownloadTask(VideoDetailActivity.this, videoUrl, videoUrl, new DownloadTask.DownloadListener2() {
                        @Override
                        public void onCompleted(String dir, String fileName) {
                            // Joins the returned directory and file name into the local path,
                            // opens the file and closes the dialog. It then starts another
                            // installed app through its launcher component, and does nothing more
                            // when that package is not installed.
                            savedPath = dir + File.separator + fileName;
                            Logger.log(TAG, "原始视频下载成功：原始保存路径:" + savedPath);
                            FileOpener.open(VideoDetailActivity.this, savedPath);
                            dismissDownloadDialog();
                            PackageManager mPackageManager =
                                    (VideoDetailActivity.this).getPackageManager();
                            Intent mWeChatIntent = mPackageManager
                                    .getLaunchIntentForPackage("com.tencent.mm");
                            if (mWeChatIntent != null) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName cn = mWeChatIntent.getComponent();
                                intent.setComponent(cn);
                                startActivity(intent);
                            }

                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // A full disk gets its own message, and any other error is reported as
                            // a network problem; the dialog is closed in both cases.
                            if (e instanceof FileDownloadOutOfSpaceException) {
                                ToastUtil.show(VideoDetailActivity.this, "视频下载失败，磁盘空间不足");
                                dismissDownloadDialog();
                            } else {
                                ToastUtil.show(VideoDetailActivity.this, "视频下载失败，请检查网络后重试");
                                dismissDownloadDialog();
                            }

                        }

                        @Override
                        public void onProgress(int progress) {
                            // Each progress value goes to the dialog and the log; setDialogPercent
                            // ignores it if no dialog exists.
                            setDialogPercent(progress);
                            Logger.log(TAG, "progress:" + progress);

                        }
                    }).start();

                }
            });
        } else {
            shareView.setVisibility(View.GONE);
        }
    }


    private void setupPlayer() {
        if (currentItem != null) {
            // The second argument asks the player to cache the stream while it plays, and the item
            // name becomes the player title, which bindViews hides.
            videoPlayer.setUp(currentItem.video, true, currentItem.name);

            // 增加封面
            ImageView imageView = new ImageView(this);
            // An empty cover falls back to loading the video URL itself as the thumbnail. Using
            // the application context ties the image load to the app instead of this activity.
            Glide
                    .with(getContext().getApplicationContext())
                    .load(TextUtils.isEmpty(currentItem.cover) ? currentItem.video : currentItem.cover)
                    .into(imageView);
            videoPlayer.setThumbImageView(imageView);

            videoPlayer.startPlayLogic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared player manager pauses and resumes along with the activity.
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        // Records are sent before the players are released and the activity is torn down; items
        // without an id never added a record.
        if (currentItem != null && !TextUtils.isEmpty(currentItem.id)) {
            saveRecords(true);
        }
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it has just left a fullscreen window, and the back
        // press ends there.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sets the current time as end_time on the newest record, then uploads the whole list. On
     * success the list and its stored copy are cleared, so a later call, such as onDestroy after
     * onAutoComplete, finds an empty list and returns. On failure the list, with its new end_time,
     * is stored as JSON under cacheKey so the next addPlayRecord for the same type can send it
     * again.
     */
    private void saveRecords(boolean saveAll) {
        // An empty list means no record was opened because the item had no id, or an earlier
        // upload already succeeded.
        if (CollectionUtils.isEmpty(playRecords)) {
            return;
        }
        // 记录这一条的结束时间
        OrderApproveImageVideoViewItem lastItem = playRecords.get(playRecords.size() - 1);
        lastItem.end_time = DateUtils2.formatDefault(System.currentTimeMillis());

        if (saveAll || playRecords.size() > 0) {
            new UploadRecordsRequest().uploadRecords(getContext(), playRecords, new UploadRecordsRequest.UploadRecordsCallback() {
                @Override
                public void onSuccess(String data) {
                    playRecords.clear();
                    SpUtil.getInstance().putString(cacheKey, null);
                }

                @Override
                public void onFailure() {
                    //上传失败
                    SpUtil.getInstance().putString(cacheKey, JsonUtils.toJson(playRecords));
                }
            });
        }
    }


    /**
     * Opens one play record for currentItem and first tries again to send any records left from an
     * earlier failed upload of the same type.
     */
    private void addPlayRecord() {
        if (currentItem == null || TextUtils.isEmpty(currentItem.id)) {
            return;
        }

        // 判断视频类型
        cacheKey = YUGAO_CACHE_KEY;
        // Chooses the storage key from file_type: "video_3fenzhong" maps to THREE_MIN_CACHE_KEY
        // and "video_jilupian" to RECORD_CACHE_KEY. Any other value, including an empty one, keeps
        // YUGAO_CACHE_KEY.
        if (!TextUtils.isEmpty(currentItem.file_type)) {
            switch (currentItem.file_type) {
                case "video_3fenzhong":
                    cacheKey = THREE_MIN_CACHE_KEY;
                    break;
                case "video_jilupian":
                    cacheKey = RECORD_CACHE_KEY;
                    break;
                default:
                    break;
            }
        }
        // 如果有缓存的 则先还回去
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(cacheKey, ""))) {
            final List<OrderApproveImageVideoViewItem> cachedRecords = JsonUtils.fromJson(SpUtil.getInstance().getString(cacheKey, ""), new TypeToken<List<OrderApproveImageVideoViewItem>>() {
            }.getType());
            // When parsing gives null, playRecords starts empty and the stored text stays in
            // preferences.
            if (cachedRecords == null) {
                playRecords = new ArrayList<>();
            } else {
                // The cached batch is uploaded on its own. On success its stored copy is cleared.
                // On failure it goes to the front of playRecords, so the next saveRecords sends it
                // along with the current record, oldest first.
                new UploadRecordsRequest().uploadRecords(getContext(), cachedRecords, new UploadRecordsRequest.UploadRecordsCallback() {
                    @Override
                    public void onSuccess(String data) {
                        SpUtil.getInstance().putString(cacheKey, null);
                    }

                    @Override
                    public void onFailure() {
                        playRecords.addAll(0, cachedRecords);
                    }
                });
            }
        }

        // 从新添加
        OrderApproveImageVideoViewItem orderApproveImageVideoViewItem = new OrderApproveImageVideoViewItem();
        orderApproveImageVideoViewItem.id = currentItem.id;
        orderApproveImageVideoViewItem.type = currentItem.file_type;
        orderApproveImageVideoViewItem.chance_id = currentItem.chance_id;
        orderApproveImageVideoViewItem.duration = currentItem.duration;
        // Only start_time is set here; saveRecords fills in end_time later.
        orderApproveImageVideoViewItem.start_time = DateUtils2.formatDefault(System.currentTimeMillis());
        playRecords.add(orderApproveImageVideoViewItem);
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_detail);
        // The keys read here must match the ones written by the static start methods; the cast
        // assumes the extra holds a list of HotelVideoItem.
        videoList = (List<HotelVideoItem>) getIntent().getSerializableExtra("video_data");
        videoIndex = getIntent().getIntExtra("video_index", 0);
        type = getIntent().getStringExtra("type");
        hasDownload = getIntent().getStringExtra("has_download");
        isFull = getIntent().getStringExtra("is_full");
    }


    /**
     * Always allows download and leaves is_full unset, so the fullscreen button stays visible.
     */
    public static void start(Context context, List<HotelVideoItem> videoList, int index, String type) {
        startWithDownload(context, videoList, index, type, "1");
    }

    public static void startWithDownload(Context context, List<HotelVideoItem> list, int index, String type, String hasDownload) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("video_data", (Serializable) list);
        intent.putExtra("video_index", index);
        intent.putExtra("type", type);
        intent.putExtra("has_download", hasDownload);
        // The activity opens through ActivityNavigator's login-checked start, not a direct
        // startActivity call.
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    /**
     * Same as startWithDownload, but also passes is_full, which controls whether the fullscreen
     * button is shown.
     */
    public static void startFullscreen(Context context, List<HotelVideoItem> list, int index, String type, String hasDownload, String isFull) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("video_data", (Serializable) list);
        intent.putExtra("video_index", index);
        intent.putExtra("type", type);
        intent.putExtra("has_download", hasDownload);
        intent.putExtra("is_full", isFull);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    /**
     * The null checks in these dialog helpers are needed because downloadDialog exists only after
     * the first download tap.
     */
    private void setDialogProgress(int progress) {
        if (downloadDialog != null) {
            downloadDialog.showProgress(progress);
        }
    }

    private void setDialogPercent(int percent) {
        if (downloadDialog != null) {
            downloadDialog.setProgress(percent);
        }
    }

    public void showDialogMessage(String message) {
        if (downloadDialog != null) {
            downloadDialog.setMessage(message);
        }
    }

    public void showDownloadDialog() {
        // Each download tap builds a new dialog and replaces the reference, so the helpers always
        // act on the latest one.
        downloadDialog = new LoadingDialog2(this);
        downloadDialog.showDialog(300, true, true, R.style.DialogAnimation, false, 17, true);
    }

    public void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismissDialog();
        }
    }
}
