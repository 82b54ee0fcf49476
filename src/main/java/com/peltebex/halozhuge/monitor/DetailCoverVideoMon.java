/*
 * Video player view built on HLVideo that adds a Glide-loaded cover image, an optional overlay
 * view and its own swipe handling for volume and brightness. Lifecycle callbacks from the player
 * base drive the overlay: it is hidden when playback starts or is prepared and shown again on
 * completion or release. The progress callback stores the latest position in lastPosition, which
 * the completion handlers log and reset, and which decides whether auto completion leaves
 * fullscreen. A userInteracting flag, set by taps and seek drags and cleared when the UI returns
 * to normal, keeps the playing states from hiding the controls. Fullscreen copies made by
 * startWindowFullscreen get the same cover through the stored coverUrl and placeholderRes.
 */
package com.peltebex.halozhuge.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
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
import com.peltebex.halozhuge.view.HLVideo;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 视频播放
 */

public class DetailCoverVideoMon extends HLVideo {

    /**
     * Looked up in init from the layout; loadCover draws into it, so loadCover only works after
     * init has run.
     */
    public ImageView thumbImage;
    /**
     * Optional overlay given through setTran; when null, every show or hide step for it is
     * skipped.
     */
    public View tranView;

    /**
     * Latest currentTime from setProgressAndTime; a nonzero value at completion triggers the
     * progress log, then it is set back to 0 so a second completion callback skips the log.
     */
    public long lastPosition = 0;
    /**
     * When false, auto completion while in fullscreen calls backFromFull; set through setCanSee.
     */
    public boolean canSee = false;

    /**
     * 封面地址
     */
    public String coverUrl;

    /**
     * Stored with coverUrl so startWindowFullscreen can load the same cover and placeholder into
     * the fullscreen copy.
     */
    public int placeholderRes;

    public String label;

    public boolean isLocked = false;

    public DetailCoverVideoMon(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DetailCoverVideoMon(Context context) {
        super(context);
    }

    public DetailCoverVideoMon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The application context ties the Glide request to the application lifecycle rather than to
     * an activity; the one placeholder is used both while loading and on error.
     */
    public void loadCover(String url, int placeholder) {
        this.coverUrl = url;
        this.placeholderRes = placeholder;
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .centerCrop()
                .error(placeholder)
                .placeholder(placeholder)
                .into(thumbImage);
    }

    /**
     * This layout must contain the thumbImage id, because init looks it up right after inflation.
     */
    @Override
    public int getLayoutId() {
        return R.layout.detail_video_layout_cover_mon;
    }

    /**
     * The enlarge and shrink states both return this drawable, so the button icon stays the same
     * in either state.
     */
    @Override
    public int getEnlargeImageRes() {
        return R.drawable.detail_btn_vedio_fullscren;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.detail_btn_vedio_fullscren;
    }

    public void setTran(View tranView) {
        this.tranView = tranView;
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout, so the findViewById calls below only work after it.
        super.init(context);
        thumbImage = findViewById(R.id.thumbImage);
        // The thumbnail layout is shown only before playback, when the state is -1, normal or
        // error.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }
        // The switchSize view may be absent from the layout, hence the null check before hiding
        // it.
        if (findViewById(R.id.switchSize) != null) {
            findViewById(R.id.switchSize).setVisibility(GONE);
        }
        setDialogProgressBar(ContextCompat.getDrawable(getContext(), R.drawable.dialog_progress));
        setDialogVolumeProgressBar(ContextCompat.getDrawable(getContext(), R.drawable.dialog_progress_vol));
        setDialogProgressColor(ContextCompat.getColor(getContext(), R.color.fe3e62), ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void backToNormal() {
        super.backToNormal();
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        //第一帧render回来后，设置为正常状态的铺面
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            // Calls setVisibility directly because this class's setViewShowState refuses to hide
            // the thumbnail layout.
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // Clearing the flag here makes the next playing or buffering state hide the controls
        // again.
        userInteracting = false;
    }

    @Override
    public void changeUiToPreparingShow() {
        // The preparing state always hides the bottom bar and start button, whatever the user has
        // touched.
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        // Controls stay as super left them while the user is interacting, so a tap or seek is not
        // undone.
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
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        // Recorded before super so the completion handlers see the last reported position.
        this.lastPosition = currentTime;
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (tranView != null) {
            tranView.setVisibility(GONE);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // A position of 0 means no progress was reported since the last reset, so neither the log
        // nor the fullscreen exit happens.
        if (lastPosition != 0) {
            Log.e("VideoProgress", "auto:" + mOriginUrl + ":" + lastPosition + "/" + getDuration());
            lastPosition = 0;
            if (!canSee && isIfCurrentIsFullscreen()) {
                backFromFull(getContext());
            }
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (lastPosition != 0) {
            Log.e("VideoProgress", mOriginUrl + ":" + lastPosition + "/" + getDuration());
            lastPosition = 0;
        }
        if (tranView != null) {
            tranView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();
        // Releasing the player brings the overlay back, matching onCompletion.
        if (tranView != null) tranView.setVisibility(VISIBLE);
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        // In locked fullscreen a tap only reveals the lock button; otherwise the tap counts as
        // user interaction before the normal toggle.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
        } else {
            userInteracting = true;
            super.onClickUiToggle(e);
        }
    }

    /**
     * True after a tap or seek drag and false again after changeUiToNormal; read by the playing
     * and buffering UI methods.
     */
    public boolean userInteracting;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userInteracting = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // The colors are reapplied on every call so the seek dialog always uses these two colors.
        setDialogProgressColor(ContextCompat.getColor(getContext(), R.color.fe3e62), ContextCompat.getColor(getContext(), R.color.white));
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast relies on super building the fullscreen player from this same class; the new
        // instance has its own thumbImage, so the cover is loaded into it again.
        DetailCoverVideoMon videoPlayer = (DetailCoverVideoMon) super.startWindowFullscreen(context, actionBar, statusBar);
        videoPlayer.loadCover(coverUrl, placeholderRes);
        videoPlayer.resetState();
        return videoPlayer;
    }

    public final void resetState() {
    }

    @Override
    public void onBackFullscreen() {
        super.onBackFullscreen();
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small-window copy gets its start button hidden and its reference cleared, so that
        // window shows no start control.
        DetailCoverVideoMon sampleCoverVideo = (DetailCoverVideoMon) super.showSmallVideo(size, actionBar, statusBar);
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    @Override
    public void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int curWidth = 0;
        // The span used to scale swipes is the screen width in landscape and the screen height
        // otherwise; without an activity context it stays 0.
        if (getActivityContext() != null) {
            boolean isLand = CommonUtil.getCurrentScreenLand((Activity) getActivityContext());

            if (CommonUtil.getCurrentScreenLand((Activity) getActivityContext())) {
                curWidth = mScreenWidth;
            } else {
                curWidth = mScreenHeight;
            }
        }
        // Position seeking goes to the base class; volume and brightness swipes are handled here
        // instead.
        if (mChangePosition) {
            super.touchSurfaceMove(deltaX, deltaY, y);
        } else if (!mChangePosition && mChangeVolume) {
            // The sign is flipped before scaling, and flipped back when passed to
            // showVolumeDialog.
            deltaY = -deltaY;
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: max 15, flipped deltaY 100, span 1080 gives 15*100*3/1080 = 4.16, so the
            // volume becomes the volume at gesture start plus 4.
            int deltaV = (int) (max * deltaY * 3 / curWidth);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            //dialog中显示百分比
            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / curWidth);
            showVolumeDialog(-deltaY, volumePercent);
        } else if (!mChangePosition && mBrightness) {
            // Only movements larger than mThreshold change the brightness.
            if (Math.abs(deltaY) > mThreshold) {
                float percent = (-deltaY / curWidth);
                onBrightnessSlide(percent);
                // Resetting mDownY makes the next delta count from this point, so brightness
                // changes step by step instead of from the first touch.
                this.mDownY = y;
            }
        }
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        if (tranView != null) {
            tranView.setVisibility(GONE);
        }
    }

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Any request to hide or remove the thumbnail layout through this method is ignored; only
        // a request to show it passes to super.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }
}
