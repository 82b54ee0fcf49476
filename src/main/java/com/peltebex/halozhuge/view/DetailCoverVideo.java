/*
 * Video player with a cover image, built on HLVideo and the GSYVideoPlayer state callbacks. It
 * keeps the bottom controls and start button hidden while preparing, playing and buffering, unless
 * the user has tapped the screen or started dragging the seek bar; userInteracting tracks this.
 * Only a surface update can hide the thumbnail cover. An optional overlay view set through setTran
 * is shown after completion or release and hidden when playback starts or is prepared. loadCover
 * stores the cover URL and placeholder so the fullscreen copy can load the same cover.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.peltebex.halozhuge.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class DetailCoverVideo extends HLVideo {
    public ImageView coverImage;
    public View completeView;

    /**
     * Latest playback time from setProgressAndTime. Zero means nothing has played since the last
     * completion, and the completion callbacks use this to log only once.
     */
    public long lastProgressPosition = 0;

    public String cachedText;

    /**
     * Set by a screen tap or a seek drag and cleared when the UI returns to normal. While it is
     * false, the playing and buffering states hide the controls.
     */
    public boolean userInteracting;

    public int coverPlaceholderRes;

    public String coverUrl;

    /**
     * When false, an automatic completion in fullscreen exits fullscreen.
     */
    public boolean canSee = false;

    public boolean stateFlag = false;

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
    }

    public DetailCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DetailCoverVideo(Context context) {
        super(context);
    }

    public DetailCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getEnlargeImageRes() {
        return R.drawable.detail_btn_vedio_fullscren;
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_video_layout_cover;
    }

    /**
     * Must run before startWindowFullscreen, which copies coverUrl and coverPlaceholderRes to the
     * fullscreen player. The same resource serves as the placeholder while loading and as the
     * image on error.
     */
    public void loadCover(String url, int localImg) {
        this.coverUrl = url;
        this.coverPlaceholderRes = localImg;
        Glide.with(this.getContext().getApplicationContext())
                .load(url).centerCrop()
                .error(localImg)
                .placeholder(localImg)
                .into(coverImage);
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.detail_btn_vedio_fullscren;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        coverImage = (ImageView) findViewById(R.id.thumbImage);
        // Shows the thumbnail only when the state at init time is -1, 0 or 7.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == 0
                        || mCurrentState == 7)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        if (findViewById(R.id.switchSize) != null) {
            findViewById(R.id.switchSize).setVisibility(GONE);
        }
        setDialogProgressBar(ContextCompat.getDrawable(getContext(), R.drawable.dialog_progress));
        setDialogVolumeProgressBar(ContextCompat.getDrawable(getContext(), R.drawable.dialog_progress_vol));
        setDialogProgressColor(ContextCompat.getColor(getContext(), R.color.fe3e62), ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        lastProgressPosition = currentTime;
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        userInteracting = false;
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        // After a tap, the controls are not hidden again as playback continues.
        if (!userInteracting) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!userInteracting) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // A nonzero position means progress has arrived since the last completion. Resetting it to
        // zero makes a repeated callback do nothing until progress updates again.
        if (lastProgressPosition != 0) {
            Log.e("VideoProgress", "auto:" + mOriginUrl + ":" + lastProgressPosition + "/" + getDuration());
            lastProgressPosition = 0;
            if (!canSee && isIfCurrentIsFullscreen()) {
                backFromFull(getContext());
            }
        }
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        // In locked fullscreen, a tap only reveals the lock button. It returns before
        // userInteracting is set or the usual toggle runs.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        userInteracting = true;
        super.onClickUiToggle(e);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // This is the only place the thumbnail is hidden, because setViewShowState below refuses
        // any non-VISIBLE state for it. The cover therefore stays until the surface reports an
        // update.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();
        if (completeView != null) {
            completeView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (lastProgressPosition != 0) {
            Log.e("VideoProgress", mOriginUrl + ":" + lastProgressPosition + "/" + getDuration());
            lastProgressPosition = 0;
        }
        // The overlay from setTran is shown after any completion, whether or not a position was
        // logged.
        if (completeView != null) {
            completeView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (completeView != null) {
            completeView.setVisibility(GONE);
        }
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        if (completeView != null) {
            completeView.setVisibility(GONE);
        }
    }

    @Override
    public void onBackFullscreen() {
        super.onBackFullscreen();
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small-window player is a separate instance; its start button is hidden and its
        // reference cleared.
        DetailCoverVideo sampleVideo = (DetailCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        sampleVideo.mStartButton.setVisibility(GONE);
        sampleVideo.mStartButton = null;
        return sampleVideo;
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // The colors are set again before each seek dialog is shown.
        setDialogProgressColor(ContextCompat.getColor(getContext(), R.color.fe3e62), ContextCompat.getColor(getContext(), R.color.white));
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }


    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library creates another instance for the fullscreen player, so the stored cover is
        // loaded into it again.
        DetailCoverVideo sampleCoverVideo = (DetailCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleCoverVideo.loadCover(coverUrl, coverPlaceholderRes);
        sampleCoverVideo.restoreCoverState();
        return sampleCoverVideo;
    }

    public void setTran(View scrim) {
        completeView = scrim;
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Every request from the base class to hide the thumbnail layout is ignored here; only
        // VISIBLE passes through.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        } else {
            super.setViewShowState(view, visibility);
        }
    }

    private void restoreCoverState() {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the seek bar counts as interaction, so playback state changes will not hide the
        // controls mid-drag.
        userInteracting = true;
        super.onStartTrackingTouch(seekBar);
    }
}
