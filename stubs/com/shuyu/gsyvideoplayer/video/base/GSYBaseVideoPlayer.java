// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: a plain MediaPlayer-based player with the members the app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * A video player view: plays a url with MediaPlayer on a TextureView, shows a start button, a
 * thumbnail, a bottom bar with progress and times, and reports its events to a VideoAllCallBack.
 * The layout of getLayoutId() is used when a subclass gives one (views found by the GSY ids:
 * start, thumb, layout_bottom, progress, current, total, fullscreen, back, title, lock_screen,
 * bottom_progressbar, surface_container); otherwise a plain layout is built. Fullscreen opens a
 * second player of the same class over the activity.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    /**
     * This stub never enters this state, since it sets no info listener on its MediaPlayer;
     * GSYVideoPlayer switches to it when buffering starts during playback and back to playing when
     * it ends.
     */
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected long mSeekOnStart = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mHadSeekTouch;
    protected boolean mTouchingProgressBar;
    protected boolean mIsTouchWiget = true;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected float mDownX;
    protected float mDownY;
    protected int mGestureDownVolume;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mThreshold = 80;
    protected AudioManager mAudioManager;
    protected View mStartButton;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mLockScreen;
    protected ViewGroup mTextureViewContainer;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer normalPlayer;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                long progress = duration > 0 ? position * 100 / duration : 0;
                setProgressAndTime(progress, GSYVideoManager.instance().getBufferedPercentage(), position, duration, false);
            }
            postDelayed(this, 300);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the player; 0 builds a plain one. */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Both icon getters give 0 in this stub, so the fullscreen button gets no icon unless a
     * subclass overrides them; GSYVideoPlayer returns its own enlarge and shrink drawables by
     * default.
     */
    public int getEnlargeImageRes() {
        return 0;
    }

    public int getShrinkImageRes() {
        return 0;
    }

    private View find(View root, String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** Builds the player's views; subclasses find their own views after calling it. */
    public void init(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        removeAllViews();
        if (getLayoutId() != 0) {
            View root = LayoutInflater.from(context).inflate(getLayoutId(), this);
            mStartButton = find(root, "start");
            View thumb = find(root, "thumb");
            mThumbImageViewLayout = thumb instanceof ViewGroup ? (ViewGroup) thumb : null;
            View bottom = find(root, "layout_bottom");
            mBottomContainer = bottom instanceof ViewGroup ? (ViewGroup) bottom : null;
            View progress = find(root, "progress");
            mProgressBar = progress instanceof SeekBar ? (SeekBar) progress : null;
            View current = find(root, "current");
            mCurrentTimeTextView = current instanceof TextView ? (TextView) current : null;
            View total = find(root, "total");
            mTotalTimeTextView = total instanceof TextView ? (TextView) total : null;
            View full = find(root, "fullscreen");
            mFullscreenButton = full instanceof ImageView ? (ImageView) full : null;
            View back = find(root, "back");
            mBackButton = back instanceof ImageView ? (ImageView) back : null;
            View title = find(root, "title");
            mTitleTextView = title instanceof TextView ? (TextView) title : null;
            View lock = find(root, "lock_screen");
            mLockScreen = lock instanceof ImageView ? (ImageView) lock : null;
            View bottomProgress = find(root, "bottom_progressbar");
            mBottomProgressBar = bottomProgress instanceof ProgressBar ? (ProgressBar) bottomProgress : null;
            View container = find(root, "surface_container");
            mTextureViewContainer = container instanceof ViewGroup ? (ViewGroup) container : null;
        }
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mStartButton == null) {
            TextView start = new TextView(context);
            start.setText("▶");
            start.setTextSize(36);
            start.setTextColor(Color.WHITE);
            mStartButton = start;
            addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (mBottomContainer == null) {
            mBottomContainer = new FrameLayout(context);
            mProgressBar = new SeekBar(context);
            mBottomContainer.addView(mProgressBar);
            addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
        }
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
        }
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
        }
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mLockScreen != null) {
            // The lock button stays hidden in this stub, even in fullscreen with
            // setNeedLockFull(true); GSYVideoPlayer shows it there, and a locked screen also hides
            // the other controls.
            mLockScreen.setVisibility(GONE);
            mLockScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLockCurScreen = !mLockCurScreen;
                    if (mLockClickListener != null) {
                        mLockClickListener.onClick(v, mLockCurScreen);
                    }
                }
            });
        }
        if (mFullscreenButton != null && getEnlargeImageRes() != 0) {
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        }
        mBackButton.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        if (mIfCurrentIsFullscreen) {
            mBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    backFromFull(getContext());
                }
            });
        }
    }

    /** The activity the player lives in. */
    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Sets the video; cacheWithPlay is kept (no cache here). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (mTitleTextView != null && title != null) {
            mTitleTextView.setText(title);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /** Sets the video; the cache path and request headers are not used here. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** Whether drags on the video change position, volume and brightness. */
    public void setIsTouchWiget(boolean touch) {
        mIsTouchWiget = touch;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /** Display options kept as set; this plain player has no pause cover, full-screen animation or rotation. */
    protected boolean mShowPauseCover, mAutoFullWithSize, mReleaseWhenLossAudio = true, mShowFullAnimation, mRotateViewAuto, mLockLand;

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    /** The list (tag) and item position this player belongs to, for telling list players apart. */
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /** A view (usually an ImageView with the cover) shown until the video plays. */
    public void setThumbImageView(View view) {
        mThumbImageView = view;
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The fullscreen copy while fullscreen, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                && mCurrentState != CURRENT_STATE_ERROR;
    }

    public long getCurrentPositionWhenPlaying() {
        try {
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        try {
            return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }

    private void clickStartIcon() {
        if (mOriginUrl == null || mOriginUrl.length() == 0) {
            callBack(1);
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            callBack(0);
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            callBack(mIfCurrentIsFullscreen ? 3 : 2);
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            callBack(mIfCurrentIsFullscreen ? 5 : 4);
            onVideoResume();
        }
    }

    /** 0 start icon, 1 start error, 2 stop, 3 stop fullscreen, 4 resume, 5 resume fullscreen. */
    private void callBack(int which) {
        VideoAllCallBack cb = mVideoAllCallBack;
        if (cb == null) {
            return;
        }
        Object[] extra = {mTitle, this};
        switch (which) {
            case 0: cb.onClickStartIcon(mOriginUrl, extra); break;
            case 1: cb.onClickStartError(mOriginUrl, extra); break;
            case 2: cb.onClickStop(mOriginUrl, extra); break;
            case 3: cb.onClickStopFullscreen(mOriginUrl, extra); break;
            case 4: cb.onClickResume(mOriginUrl, extra); break;
            default: cb.onClickResumeFullscreen(mOriginUrl, extra); break;
        }
    }

    /** Prepares the video and plays it when ready. */
    public void startPlayLogic() {
        releaseMediaPlayer();
        GSYVideoManager.instance().addPlayer(this);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        final TextureView textureView = new TextureView(getContext());
        mTextureViewContainer.removeAllViews();
        mTextureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                onSurfaceUpdated(surface);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                GSYBaseVideoPlayer.this.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onAutoCompletion();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                GSYVideoManager.instance().setBufferedPercentage(percent);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setStateAndUi(CURRENT_STATE_ERROR);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, GSYBaseVideoPlayer.this);
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), android.net.Uri.parse(mUrl));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
            }
        }
    }

    /** The video is ready: it starts (at the seek-on-start position if one was set). */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING || mediaPlayer == null) {
            return;
        }
        if (mSeekOnStart > 0) {
            mediaPlayer.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        startAfterPrepared();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void startAfterPrepared() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            removeCallbacks(progressTask);
            post(progressTask);
        }
    }

    /** The first frame is on the surface: the cover is hidden. */
    public void onSurfaceUpdated(Surface surface) {
        if (mCurrentState == CURRENT_STATE_PLAYING && mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        removeCallbacks(progressTask);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** The video was stopped before its end (released). */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    private void releaseMediaPlayer() {
        removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Stops and frees the video. */
    public void release() {
        boolean wasPlaying = isInPlayingState();
        releaseMediaPlayer();
        GSYVideoManager.instance().removePlayer(this);
        if (wasPlaying) {
            onCompletion();
        } else {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            default:
                changeUiToError();
                break;
        }
        updateStartImage();
    }

    /** A text start button shows pause while playing and play otherwise. */
    protected void updateStartImage() {
        if (mStartButton instanceof TextView) {
            ((TextView) mStartButton).setText(mCurrentState == CURRENT_STATE_PLAYING ? "❚❚" : "▶");
        }
    }

    public void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void changeUiToNormal() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    public void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    /**
     * The controls stay visible in this stub until the video is tapped; GSYVideoPlayer hides them
     * on a timer while the video plays.
     */
    public void changeUiToPlayingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    public void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    public void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    public void changeUiToCompleteShow() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    public void changeUiToCompleteClear() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    public void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    /** A tap on the video shows or hides the controls. */
    public void onClickUiToggle(MotionEvent e) {
        if (mBottomContainer != null) {
            int visibility = mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
            setViewShowState(mBottomContainer, visibility);
            setViewShowState(mStartButton, visibility);
        }
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
        }
    }

    /** Shows progress (0-100), buffered part and times. */
    public void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        if (mProgressBar != null && !mTouchingProgressBar && (progress != 0 || forceChange)) {
            mProgressBar.setProgress((int) progress);
        }
        setSecondaryProgress(secProgress);
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
        if (mCurrentTimeTextView != null && currentTime > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mBottomProgressBar != null && (progress != 0 || forceChange)) {
            mBottomProgressBar.setProgress((int) progress);
        }
    }

    protected void setSecondaryProgress(long secProgress) {
        if (mProgressBar != null && secProgress > 0) {
            mProgressBar.setSecondaryProgress((int) secProgress);
        }
        if (mBottomProgressBar != null && secProgress > 0) {
            mBottomProgressBar.setSecondaryProgress((int) secProgress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mGestureDownVolume = mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouchWiget || (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull)) {
                    return true;
                }
                float deltaX = event.getX() - mDownX;
                float deltaY = event.getY() - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness
                        && (Math.abs(deltaX) > mThreshold || Math.abs(deltaY) > mThreshold)) {
                    if (Math.abs(deltaX) >= mThreshold) {
                        mChangePosition = mCurrentState != CURRENT_STATE_ERROR;
                    } else if (mDownX < getWidth() / 2f) {
                        mBrightness = true;
                    } else {
                        mChangeVolume = true;
                    }
                }
                touchSurfaceMove(deltaX, deltaY, event.getY());
                return true;
            // Ending a horizontal drag does not seek in this stub, so the target shown during the
            // drag is dropped; GSYVideoPlayer seeks to the dragged position when the finger lifts.
            case MotionEvent.ACTION_UP:
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    onClickUiToggle(event);
                }
                return true;
            default:
                return true;
        }
    }

    /** A drag across the video: position (horizontal), volume or brightness (vertical). */
    public void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = getWidth() == 0 ? mScreenWidth : getWidth();
        if (mChangePosition) {
            long duration = getDuration();
            long target = Math.max(0, Math.min(duration, getCurrentPositionWhenPlaying() + (long) (deltaX * duration / width)));
            showProgressDialog(deltaX, CommonUtil.stringForTime(target), target, CommonUtil.stringForTime(duration), duration);
        } else if (mChangeVolume && mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int deltaV = (int) (max * -deltaY * 3 / (getHeight() == 0 ? mScreenHeight : getHeight()));
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            showVolumeDialog(-deltaY, (mGestureDownVolume + deltaV) * 100 / Math.max(1, max));
        } else if (mBrightness && Math.abs(deltaY) > mThreshold) {
            onBrightnessSlide(-deltaY / (getHeight() == 0 ? mScreenHeight : getHeight()));
            mDownY = y;
        }
    }

    /** Shows where a drag would seek to; the plain player shows it in the time text. */
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(seekTime);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
        }
    }

    /**
     * No dialog appears in this stub, and StandardGSYVideoPlayer here does not override this
     * either; in GSYVideoPlayer the standard player shows a volume dialog while the drag lasts.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
        }
    }

    /** Changes the window brightness by percent (-1 to 1). */
    protected void onBrightnessSlide(float percent) {
        Context context = getActivityContext();
        if (context instanceof Activity) {
            android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            float current = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
            lp.screenBrightness = Math.max(0.01f, Math.min(1f, current + percent));
            ((Activity) context).getWindow().setAttributes(lp);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = true;
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = false;
        mTouchingProgressBar = false;
        seekTo(getDuration() * seekBar.getProgress() / 100);
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
    }

    private GSYBaseVideoPlayer copyOf(Context context) {
        try {
            Constructor<? extends GSYBaseVideoPlayer> constructor = getClass().getConstructor(Context.class, Boolean.class);
            GSYBaseVideoPlayer copy = constructor.newInstance(context, Boolean.TRUE);
            copy.mOriginUrl = mOriginUrl;
            copy.mUrl = mUrl;
            copy.mTitle = mTitle;
            copy.mVideoAllCallBack = mVideoAllCallBack;
            copy.mLockClickListener = mLockClickListener;
            copy.mNeedLockFull = mNeedLockFull;
            copy.mIsTouchWiget = mIsTouchWiget;
            copy.normalPlayer = this;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor for fullscreen", e);
        }
    }

    /** Opens a fullscreen copy of this player over the activity, going on from the same position. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Context activity = getActivityContext();
        if (!(activity instanceof Activity)) {
            return null;
        }
        ViewGroup content = ((Activity) activity).findViewById(android.R.id.content);
        GSYBaseVideoPlayer full = copyOf(activity);
        full.setBackgroundColor(Color.BLACK);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        GSYVideoManager.instance().addPlayer(full);
        // The stub prepares a new MediaPlayer in the copy and seeks to the saved position, so the
        // video loads again; GSYVideoPlayer moves the one shared player to the fullscreen view,
        // and playback goes on without preparing again.
        long position = getCurrentPositionWhenPlaying();
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        onVideoPause();
        if (playing) {
            full.setSeekOnStart(position);
            full.startPlayLogic();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** Leaves fullscreen: the copy is removed and this player goes on from its position. */
    public void backFromFull(Context context) {
        GSYBaseVideoPlayer normal = normalPlayer != null ? normalPlayer : this;
        GSYBaseVideoPlayer full = normal.fullPlayer;
        if (full == null) {
            return;
        }
        long position = full.getCurrentPositionWhenPlaying();
        boolean playing = full.mCurrentState == CURRENT_STATE_PLAYING;
        full.release();
        if (full.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) full.getParent();
            parent.removeView(full);
            normal.resolveNormalVideoShow(full, parent, null);
        }
        normal.fullPlayer = null;
        if (playing) {
            normal.setSeekOnStart(position);
            normal.startPlayLogic();
        }
        normal.onBackFullscreen();
        if (normal.mVideoAllCallBack != null) {
            normal.mVideoAllCallBack.onQuitFullscreen(normal.mOriginUrl, normal.mTitle, normal);
        }
    }

    /** Called on the normal player after the fullscreen copy was removed. */
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        setVisibility(VISIBLE);
    }

    public void onBackFullscreen() {
    }

    /** Puts the player back in its normal state (controls and cover). */
    public void backToNormal() {
        setStateAndUi(mCurrentState < 0 ? CURRENT_STATE_NORMAL : mCurrentState);
    }

    /** Shows a small copy of the player (size in px) at the bottom right of the activity. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Context activity = getActivityContext();
        if (!(activity instanceof Activity)) {
            return null;
        }
        ViewGroup content = ((Activity) activity).findViewById(android.R.id.content);
        // The small copy gets the url but is never started here, so it shows its start button
        // rather than the running video; GSYVideoPlayer keeps the same playback going in the small
        // window.
        GSYBaseVideoPlayer small = copyOf(activity);
        small.mIfCurrentIsFullscreen = false;
        content.addView(small, new LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }
}
