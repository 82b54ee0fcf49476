/*
 * Activity that plays one item from a list of monitor videos in a full-screen DetailCoverVideoMon.
 * startVideoMon packs the list, index and title into intent extras, and initLayout reads them back
 * and hides the status bar. bindViews then sets up the player, with the fullscreen button hidden,
 * touch gestures on and back routed to onBackPressed, installs the callbacks and starts the video
 * at the index. The pause, resume and destroy lifecycle methods pause, resume and release
 * playback, and onBackPressed removes the callbacks before leaving.
 */
package com.peltebex.halozhuge.monitor;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.VideoItem;

import app.config4.ActivityNavigator;

import java.io.Serializable;
import java.util.List;


public class VideoMonActivity extends HaloBaseHttpAppActivity {

    /**
     * Found in bindViews; onPause, onResume and onBackPressed dereference it, so they rely on
     * bindViews having run.
     */
    public DetailCoverVideoMon videoPlayer;
    public List<VideoItem> videoList;
    /**
     * Defaults to 0 when the extra is missing and must be below the list size for
     * playCurrentVideo.
     */
    public int videoIndex = 0;
    public String title;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_mon);
        // Unchecked cast; the extra keys here must match the ones written by startVideoMon.
        videoList = (List<VideoItem>) getIntent().getSerializableExtra("videoList");
        videoIndex = getIntent().getIntExtra("video_index", 0);
        title = getIntent().getStringExtra("title");
        ImmersionBar.hideStatusBar(getWindow());
    }

    @Override
    public void bindViews() {
        super.bindViews();
        videoPlayer = findViewById(R.id.video_player);
        // The fullscreen button is hidden because this activity already plays the video full
        // screen.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only onStartPrepared and onAutoComplete forward to activity methods; every other
        // callback is empty.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                onPlaybackComplete();
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                onPlaybackError();
            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }
        });
        playCurrentVideo();
    }

    @Override
    public void onViewsBound() {
        super.onViewsBound();
    }

    public final void onPlaybackComplete() {
    }

    public final void onPlaybackError() {
    }

    private void playCurrentVideo() {
        // A null or empty list leaves the player idle and shows no cover.
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        // An index outside 0 to size-1 makes get throw IndexOutOfBoundsException; with 3 items,
        // index 3 fails.
        VideoItem videoItem = videoList.get(videoIndex);
        String videoUrl = videoItem.url;
        videoPlayer.setUp(videoUrl, true, videoItem.title);
        // A transparent placeholder means nothing is shown behind the video until the cover loads.
        videoPlayer.loadCover(videoItem.cover, R.color.transparent);
        videoPlayer.startPlayLogic();
    }

    public static void startVideoMon(Context context, List<VideoItem> videoList, int videoIndex, String title) {
        Intent intent = new Intent(context, VideoMonActivity.class);
        // The cast needs a list whose runtime class is Serializable, such as ArrayList, or it
        // throws ClassCastException.
        intent.putExtra("videoList", (Serializable) videoList);
        intent.putExtra("video_index", videoIndex);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void onBackPressed() {
        // The callbacks are removed first, so none of them reaches this activity while it
        // finishes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player state kept globally by GSYVideoManager, not only this view's
        // playback.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses with the activity and continues in onResume.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }
}
