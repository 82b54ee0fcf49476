/*
 * Plays one training video chosen by id and lets the user switch episodes, favorite the video,
 * open a frame view, or go full screen. loadData calls requestDetail, and the reply reaches
 * onNetworkError under REQUEST_DATA_TAG. From there showDetail picks the current episode, fills
 * the list with one detail item and an end item, and starts playback. A start/pause timer counts
 * time while the video plays. onDestroy sends that total, with the visit's start and end times,
 * through CheckWatchRequest. onStop saves the playback position under the play URL, and onPrepared
 * seeks back to it.
 */
package com.peltebex.halozhuge.execute.imagingtraining;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDetailBean;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDetailData;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import com.peltebex.halozhuge.execute.imagingtraining.dialog.SelectVideoDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.marketing.casevideo.view.SampleCoverVideo;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import app.imaging.ui.ImagingTrainingDetailAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import log.Logger;
import app.api.request.CheckWatchRequest;
import storage.SpUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

public class ImagingTrainingDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * onNetworkError switches on these tags to route each reply; requestDetail and requestCollect
     * set them on their builders.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String REQUEST_DATA_COLLECT_TAG = "request_data_collect";


    ///////////////////////////////////////////////////////////////////////////
    // view
    ///////////////////////////////////////////////////////////////////////////
    private SampleCoverVideo videoPlayer;
    private FrameLayout videoFrameLayout;

    private ImageView backView; //返回键
    private ImageView collectView; //收藏
    private TextView frameTextView; //选帧
    ///////////////////////////////////////////////////////////////////////////
    // data
    ///////////////////////////////////////////////////////////////////////////
    String videoId; //详情id
    /**
     * Created disabled in bindViews and enabled only once onPrepared fires, so rotation follows
     * the player only after a video is ready.
     */
    private OrientationUtils orientationUtils;
    private String courseId;
    private String groupId;
    /**
     * Only selectItem sets this, to the list position of the chosen episode; it stays 0 after the
     * first load.
     */
    private int currentIndex = 0;
    private SelectVideoDialog selectVideoDialog;
    private String currentTitle;//当前播放视频标题
    public ImagingTrainingDetailData detailData;
    /**
     * Holds the first source entry of the current episode. playCurrentVideo reads play_url from it
     * and does nothing while it is null.
     */
    public ImagingTrainingDetailData.SrcBean currentSrc; //存放每一集对象数据

    //---------------------------------统计 当前页面停留时长 -------------------------------start
    private Handler timerHandler = new Handler();
    /**
     * startMillis is meaningful only while timerRunning is true, and accumulatedMillis holds
     * closed intervals only. For example, playing 30 s, pausing, then playing 20 s gives
     * accumulated 30000 plus an open interval of 20000, which onDestroy adds to reach 50000.
     */
    private long startMillis = 0;          // 本次计时开始时间
    private long accumulatedMillis = 0;     // 已累计时长
    private long totalMillis = 0;          // 传递的总时长
    private boolean timerRunning = false;   // 计时器状态
    /**
     * startDate is set in bindViews and endDate in onDestroy; both go out with the watch report.
     */
    private String startDate;
    private String endDate;

    /**
     * Also the SharedPreferences key under which onStop saves the position and onPrepared reads it
     * back.
     */
    private String playUrl;//当前播放地址

    ///////////////////////////////////////////////////////////////////////////
    // logic
    ///////////////////////////////////////////////////////////////////////////

    public static void launch(Context context, String id, String courseId, String groupId) {
        // bindViews reads back the id, course_id and group_id extras. The slide animation is
        // applied only when the caller is an Activity, because only an Activity has
        // overridePendingTransition.
        Intent intent = new Intent(context, ImagingTrainingDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("course_id", courseId);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onSetLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imaging_trianing_detail);
    }

    @Override
    public void onApplyStatusBarDark() {
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }


    /**
     * Left empty because bindViews turns off both pull-to-refresh and load-more.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
                // The detail binder gets three callbacks. The detail click builds a
                // SelectVideoDialog over video_list whose pick goes to selectItem. The select
                // listener switches episode directly. The same-video listener closes this screen.
                adapter.register(ImagingTrainingDetailData.class, new ImagingTrainingDetailAdapter()
                .setDetailClickListener(new Callback() {
                    @Override
                    public void onResult(Object object) {
                        selectVideoDialog = SelectVideoDialog.newInstance(getActivity(), "选集", detailData.video_list, new SelectVideoDialog.VideoSelectListener() {
                            @Override
                            public void onItemSelected(ImagingTrainingItem item) {
                                selectItem(item);
                            }
                        });
                    }
                })
                .setSelectVideoListener(new Callback<ImagingTrainingItem>() {
                    @Override
                    public void onResult(ImagingTrainingItem imagingTrainingItem) {
                        selectItem(imagingTrainingItem);
                    }
                })
                .setSameVideoListener(new Callback<ImagingTrainingItem>() {
                    @Override
                    public void onResult(ImagingTrainingItem imagingTrainingItem) {
                        finish();
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the loading state before the request; onNetworkError calls showContent when the
        // detail reply arrives.
        showLoading();
        requestDetail();
    }


    ///////////////////////////////////////////////////////////////////////////
    // click listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void bindListeners() {
        super.bindListeners();

        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        frameTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Pausing both the video and the timer means time spent in the frame screen is not
                // counted; onResume restarts both on return.
                videoPlayer.onVideoPause();
                pauseTimer();
                VideoFrameActivity.launch(getActivity(), videoId);
            }
        });

        collectView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //收藏
                requestCollect();
            }
        });

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Taken when views are bound, so it marks the start of the visit reported in onDestroy.
        startDate = DateUtils2.formatEpoch(System.currentTimeMillis(), DateUtils2.dateTimeSecondsFormat);
        // 关闭下拉刷新 | 关闭上拉加载
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        courseId = getIntent().getStringExtra("course_id");
        groupId = getIntent().getStringExtra("group_id");
        // videoId keys the detail request, the favorite request, the frame screen and the watch
        // report.
        videoId = getIntent().getStringExtra("id");

        videoPlayer = (SampleCoverVideo) findViewById(R.id.video_player);
        backView = findViewById(R.id.iv_back);

        frameTextView = findViewById(R.id.tv_video_frame);
        videoFrameLayout = (FrameLayout) findViewById(R.id.fl_video_frame);

        collectView = findViewById(R.id.iv_collect);

        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);
        // Off until the video is prepared; see onPrepared.
        orientationUtils.setEnable(false);

        //隐藏标题和返回键
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        videoPlayer.setShowFullAnimation(true);
        //显示全屏按键
        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);

        // Resizes the start button to a dp_50 square.
        ViewGroup.LayoutParams layoutParams = videoPlayer.getStartButton().getLayoutParams();
        float dimension = getResources().getDimension(R.dimen.dp_50);
        layoutParams.width = (int) dimension;
        layoutParams.height = (int) dimension;
        videoPlayer.getStartButton().setLayoutParams(layoutParams);

        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setProgressBarEnable(false);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets OrientationUtils handle the click, then enters landscape full screen
                // directly.
                orientationUtils.resolveByClick();
                //直接横屏
                videoPlayer.startWindowFullscreen(getContext(), false, true);
            }
        });
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // On a play error, every player held by GSYVideoManager is released.
                com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                Logger.log("onStartPrepared");
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {
                Logger.log("onClickResume");
                //视频播放后才有时间加起
                resumeTimer();
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                Logger.log("onClickStop");
            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                Logger.log("onAutoComplete");
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                Logger.log("onClickStartError");
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Returns the screen to portrait when full screen ends.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String s, Object... objects) {
                Logger.log("onPrepared");
                // Turns rotation on, starts counting, and seeks to any position saved for playUrl.
                // A stored 0, or no stored value, starts from the beginning.
                orientationUtils.setEnable(true);
                resumeTimer();

                long currentPlayTime = SpUtil.getPrefs().getLong(playUrl, 0);
                if (currentPlayTime > 0) {
                    videoPlayer.seekTo(currentPlayTime);
                }
            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {

            }

            @Override
            public void onComplete(String s, Object... objects) {
                Logger.log("onComplete");
            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {
                Logger.log("onClickStartIcon");
            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {

            }
        });

    }

    /**
     * 启动计时器
     */
    private void resumeTimer() {
        // Starts a new interval only when stopped, so repeated calls from onResume, onPrepared and
        // onClickResume count time once. The runnable is posted with no delay.
        if (!timerRunning) {
            startMillis = System.currentTimeMillis();
            timerHandler.postDelayed(timerRunnable, 0);
            timerRunning = true;
        }
    }

    /**
     * 计时任务
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long currentMillis = System.currentTimeMillis();
            // Total time is the open interval plus the closed ones. Each run splits it into h:m:s,
            // for example 3725000 ms gives 1:02:05, then reposts itself after 1000 ms until
            // removeCallbacks stops it.
            long elapsed = currentMillis - startMillis + accumulatedMillis;

            int seconds = (int) (elapsed / 1000);
            int minutes = seconds / 60;
            int hours = minutes / 60;

            seconds %= 60;
            minutes %= 60;
            hours %= 24;
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 暂停计时 累计时间
     */
    private void pauseTimer() {
        // Adds the open interval to the total and stops the tick. The timerRunning guard keeps a
        // second pause from counting the same interval twice.
        if (timerRunning) {
            timerHandler.removeCallbacks(timerRunnable);
            accumulatedMillis += System.currentTimeMillis() - startMillis;
            timerRunning = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Detaches the player callback before leaving, so no further player events reach this
        // screen during exit.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.release();

        // 停止计时
        timerHandler.removeCallbacks(timerRunnable);
        // 输出总时长
        totalMillis = accumulatedMillis;
        endDate = DateUtils2.formatEpoch(System.currentTimeMillis(), DateUtils2.dateTimeSecondsFormat);

        // If playback was still being counted, the open interval is added to the total.
        if (timerRunning) {
            totalMillis += System.currentTimeMillis() - startMillis;
        }

        // Turns ms into clock fields, e.g. 3725000 → 3725 s → 62 min → 1 h, then 05 s, 02 min, 01
        // h after the remainders; hours wrap past 24.
        int seconds = (int) (totalMillis / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;

        seconds %= 60;
        minutes %= 60;
        hours %= 24;


        Logger.logTag("TimerActivity",
                "总计时时长: " + String.format("%02d:%02d:%02d", hours, minutes, seconds));
        // Reports videoId, the visit's start and end times, and whole seconds watched as a string,
        // e.g. "50".
        new CheckWatchRequest().sendRequest(getContext(), videoId, startDate, endDate, (totalMillis / 1000) + "", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        // Paired with onResume, so time in the background is not counted.
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        resumeTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the current position under playUrl, so onPrepared can resume from it next time
        // this URL is played.
        if (videoPlayer != null)
            SpUtil.getPrefs().putLong(playUrl, videoPlayer.getCurrentPositionWhenPlaying());
    }

    @Override
    public void onNetworkError(String url, int tag, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, tag, msg, baseHaloBean);
        // Replies for both tags arrive here; an iRet of "1" is treated as success and anything
        // else shows the server's info text.
        switch (url) {
            case REQUEST_DATA_TAG:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ImagingTrainingDetailBean bean = (ImagingTrainingDetailBean) baseHaloBean;
                    showDetail(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_DATA_COLLECT_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    //收藏按键请求
                    ImagingTrainingDetailBean collectBean = (ImagingTrainingDetailBean) baseHaloBean;
                    // If the reply carries a title, it is shown as a toast and the button state is
                    // taken from is_favorite; otherwise the current selected state is flipped
                    // locally.
                    if (collectBean.data != null && !TextUtils.isEmpty(collectBean.data.title)) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), collectBean.data.title);
                        //设置按键
                        collectView.setSelected("1".equals(collectBean.data.is_favorite));
                    } else {
                        //切换置
                        collectView.setSelected(!collectView.isSelected());
                    }

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // requst
    ///////////////////////////////////////////////////////////////////////////


    private void requestDetail() {
        // The detail URL is the base plus videoId as a path part; it is sent with request code
        // 2001.
        String url = AppConfig.marketInsideCollegeVideoUrl;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build()
                .addUrlPart(videoId);

        HttpRequest.RequestBuilder2 build = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(ImagingTrainingDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), build);

    }

    private void requestCollect() {
        // A transparent dialog blocks input until the favorite reply is handled in onNetworkError.
        showTransparentDialog();
        String url = AppConfig.marketInsideCollegeVideoUrl;
        // Adds videoId and "favorite" as path parts, and also sends videoId as the id parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build()
                .addUrlPart(videoId)
                .addUrlPart("favorite")
                .add("id", videoId);

        HttpRequest.RequestBuilder2 build = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(url)
                .setTag(REQUEST_DATA_COLLECT_TAG)
                .setBeanClass(ImagingTrainingDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), build);

    }

    /**
     * 填数据
     */
    private void showDetail(ImagingTrainingDetailBean bean) {
        // Sets the favorite state and frame-button visibility, then picks the current episode.
        // That is the video_list entry whose id equals videoId, or video's first source when the
        // list is empty.
        if (bean != null && bean.data != null ) {
            detailData = bean.data;
            //收藏按键
            if (detailData.video != null) {
                collectView.setSelected("1".equals(detailData.video.is_favorite));
            }

            videoFrameLayout.setVisibility("1".equals(detailData.is_show_frame) ? View.VISIBLE : View.GONE);

            //设置选中的默认项 和初始值
            if (!CollectionUtils.isEmpty(detailData.video_list)) {
                for (int i = 0; i < detailData.video_list.size(); i++) {
                    // Only a matching entry sets currentSrc; if none matches, it stays null and
                    // playCurrentVideo skips playback.
                    if (TextUtils.equals(videoId, detailData.video_list.get(i).id)) {
                        detailData.video_list.get(i).is_select = true;
                        currentSrc = detailData.video_list.get(i).src.get(0);
                        currentTitle = detailData.video_list.get(i).title;
                    }
                }
            } else {
                currentSrc = detailData.video.src.get(0);
                currentTitle = detailData.video.title;
            }
            // Rebuilds the list as the detail item followed by the end marker, then refreshes the
            // adapter and starts the chosen video.
            resetItems();
            appendItem(detailData);
            startRefresh();

            ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
            notifyAdapter();
            playCurrentVideo();

        } else {
            // Without data, the empty state is shown instead of the list.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    /**
     * 选置   选中 对象
     */
    private void selectItem(ImagingTrainingItem item) {
        // Marks only the entry whose id matches as selected and clears every other one, so exactly
        // one episode is highlighted when a match exists.
        for (int i = 0; i < detailData.video_list.size(); i++) {
            if (TextUtils.equals(detailData.video_list.get(i).id, item.id)) {
                detailData.video_list.get(i).is_select = true;
                currentIndex = i;
                currentTitle = detailData.video_list.get(i).title;
            } else {
                detailData.video_list.get(i).is_select = false;
            }
        }
        // The clicked item's first source becomes current, and the adapter is refreshed to redraw
        // the selection.
        currentSrc = item.src.get(0);
        playCurrentVideo();
        notifyAdapter();
    }


    /**
     * 播放当前视频
     */
    private void playCurrentVideo() {
        if (currentSrc != null) {
            // playUrl is updated before setUp, so onPrepared and onStop use the key of the new
            // episode.
            playUrl = currentSrc.play_url;
            // GSYVideoPlayer setUp takes the URL, a cache-while-playing flag (true here) and the
            // title shown by the player.
            videoPlayer.setUp(playUrl, true, currentTitle);
            videoPlayer.loadCoverImage(currentSrc.play_url, R.color.transparent);
            videoPlayer.startPlayLogic();
        }
    }


}
