/*
 * Plays one video chosen from a list handed over through the launching intent, on a screen with
 * its own title bar and a fullscreen button. The static start helpers pack the list, index, title
 * and an optional resume position into extras, and initLayout reads them back. bindViews then
 * wires the views, sizes the top spacer, sets up the player controls and finally calls setupPlayer
 * to load the chosen item. The lifecycle methods pause, resume and release the same player
 * instance. The fullscreen button first asks OrientationUtils to rotate, then opens the player's
 * window fullscreen.
 */
package com.peltebex.halozhuge.detail.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.view.DetailCoverVideo;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ActivityNavigator;
import app.util2.CollectionUtils;
import screen.ScreenUtils;

import java.io.Serializable;
import java.util.List;

import me.drakeet.multitype.Items;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class VideoActivity extends HaloBaseHttpAppActivity {
    public DetailCoverVideo videoPlayer;
    public OrientationUtils orientationUtils;


    /**
     * Comes from the "videoList" extra and may be null if the activity was started without it;
     * setupPlayer plays only when the list is longer than videoIndex.
     */
    public List<VideoItem> videoList;
    public int videoIndex = 0;
    /**
     * A value of -1 means start from the beginning; any other value is applied as the start
     * position in setupPlayer.
     */
    public int playPosition = -1;
    public String title;
    public TextView titleView;
    public ImageView backButton;
    public View topView;

    public Items items;
    public MultiTypeAdapter adapter;

    /**
     * The list is cast to Serializable, so callers must pass a serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException at runtime.
     */
    public static void start(Context mContext, List<VideoItem> videoList, int index, String title) {
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("video_index", index);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, false);
    }

    /**
     * Same as start, but adds the "PlayPosition" extra. The key must match the one read in
     * initLayout, or playback silently starts from the beginning.
     */
    public static void startAtPosition(Context mContext, List<VideoItem> videoList, int index, String title, int playPosition) {
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("video_index", index);
        intent.putExtra("title", title);
        intent.putExtra("PlayPosition", playPosition);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, false);
    }

    /**
     * bindViews uses title and setupPlayer uses the list, index and position, so these fields must
     * be filled before bindViews runs.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video);
        videoList = (List<VideoItem>) getIntent().getSerializableExtra("videoList");
        // The defaults apply when an extra is absent: index 0 picks the first video, and position
        // -1 means no seek.
        videoIndex = getIntent().getIntExtra("video_index", 0);
        playPosition = getIntent().getIntExtra("PlayPosition", -1);
        title = getIntent().getStringExtra("title");
    }

    /**
     * Example: with 3 videos and videoIndex 2 the third video plays; with videoIndex 3 nothing is
     * set up and the player stays empty.
     */
    private void setupPlayer() {
        if (CollectionUtils.size(videoList) > videoIndex) {
            VideoItem videoItem = videoList.get(videoIndex);
            String url = videoItem.url;

            videoPlayer.setUp(url, true, videoItem.title);
            videoPlayer.startPlayLogic();
            ImageView imageCover = new ImageView(this);

            // A missing or empty cover falls back to the video URL, so a thumbnail is always
            // requested.
            String coverUrl = !TextUtils.isEmpty(videoItem.cover) ? videoItem.cover : url;
            // The application context keeps the Glide request tied to the application rather than
            // to this activity's lifecycle.
            Glide.with(getContext().getApplicationContext()).load(coverUrl).into(imageCover);
            videoPlayer.setThumbImageView(imageCover);
            // Only a resume launch passes a position; the same value goes to the player's
            // position, an immediate seek and the seek-on-start setting.
            if (playPosition != -1) {
                videoPlayer.setPlayPosition(playPosition);
                videoPlayer.seekTo(playPosition);
                videoPlayer.setSeekOnStart(playPosition);
            }
        }


    }

    @Override
    public void bindViews() {
        super.bindViews();
        setStatusBarColor(R.color.black);
        // A black status bar needs light icons, hence dark font off.
        statusBar.statusBarDarkFont(false).init();

        videoPlayer = (DetailCoverVideo) findViewById(R.id.video_player);
        backButton = findViewById(R.id.iv_back);
        topView = findViewById(R.id.view_top);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // The top spacer is given the status bar's height so the custom title row sits just below
        // the status bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // The player's built-in title and back button are hidden because the activity shows its
        // own titleView and backButton.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(getActivity(), true, true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every handler is empty; onBackPressed later removes this callback.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onPrepared(String s, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {

            }

            @Override
            public void onClickStartError(String s, Object... objects) {

            }

            @Override
            public void onClickStop(String s, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickResume(String s, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {

            }

            @Override
            public void onAutoComplete(String s, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String s, Object... objects) {

            }

            @Override
            public void onPlayError(String s, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String s, Object... objects) {

            }

            @Override
            public void onClickBlank(String s, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String s, Object... objects) {

            }

            @Override
            public void onStartPrepared(String s, Object... objects) {

            }

            @Override
            public void onComplete(String s, Object... objects) {

            }
        });

        // Runs last because it needs videoPlayer already bound from the layout.
        setupPlayer();
    }

    @Override
    public void onBackPressed() {
        // The callback is cleared before the activity finishes so player events stop reaching this
        // activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the activity is destroyed.
        videoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the activity's visibility: it pauses here and resumes in onResume.
        videoPlayer.onVideoPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

}
