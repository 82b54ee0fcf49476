/*
 * GSY standard video player with two changes. On completion it shows the cleared UI instead of the
 * complete UI. Its progress update reports to the progress listener only while playing and fills
 * the secondary bar from the buffered percentage.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class HLVideo extends StandardGSYVideoPlayer {
    public HLVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public HLVideo(Context context) {
        super(context);
    }

    public HLVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void changeUiToCompleteShow() {
        // Shows the cleared UI in place of the normal complete-state controls when playback ends.
        changeUiToCompleteClear();
    }

    /**
     * 设置播放显示状态 进度
     *
     * @param progress 播放进度
     */
    @Override
    public void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        // The progress listener is told only in the playing state, so paused or buffering updates
        // are not forwarded.
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        if (mProgressBar != null && mTotalTimeTextView != null && mCurrentTimeTextView != null) {
            //防止和滑动时间重合
            if (mHadSeekTouch) {
                return;
            }
            // The main bar is left alone while the user drags it; a zero progress is applied only
            // when forceChange is set.
            if (!mTouchingProgressBar && mCurrentState == CURRENT_STATE_PLAYING) {
                if (progress != 0 || forceChange) mProgressBar.setProgress((int) progress);
            }


            // A positive buffered percentage from the manager replaces the value passed in;
            // anything above 94 shows as 100, for example 95 becomes 100.
            if (getGSYVideoManager().getBufferedPercentage() > 0) {
                secProgress = getGSYVideoManager().getBufferedPercentage();
            }
            if (secProgress > 94) secProgress = 100;
            setSecondaryProgress(secProgress);

            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));

            // Shows 00:00 when the bar is at zero and not playing; otherwise only a positive time
            // is written, so a zero time leaves the last text in place.
            if (mProgressBar.getProgress() == 0 && mCurrentState != CURRENT_STATE_PLAYING) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
            } else if (currentTime > 0) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
            }

            //底部的进度条
            if (mBottomProgressBar != null) {
                if (progress != 0 || forceChange) mBottomProgressBar.setProgress((int) progress);
                setSecondaryProgress(secProgress);
            }
        }
    }
}
