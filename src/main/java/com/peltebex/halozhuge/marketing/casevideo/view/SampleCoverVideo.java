package com.peltebex.halozhuge.marketing.casevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * A video player that shows a cover before playing: a frame of the video (or an image url),
 * with a placeholder while it loads. The fullscreen copy gets the same cover.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    /** Position of the frame used as cover, in microseconds. */
    private static final long COVER_FRAME_US = 1000000L;

    private ImageView coverImage;
    private String coverUrl;
    private int coverPlaceholderRes;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    /** Loads the cover from the url (a video's frame or an image); res shows while loading and on failure. */
    public void loadCoverImage(String url, int res) {
        coverUrl = url;
        coverPlaceholderRes = res;
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions().frame(COVER_FRAME_US).centerCrop().error(res).placeholder(res))
                .load(url)
                .into(coverImage);
    }

    /** Whether the seek bar can be dragged (false: the video plays through without seeking). */
    public void setProgressBarEnable(boolean enable) {
        if (mProgressBar != null) {
            mProgressBar.setEnabled(enable);
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player instanceof SampleCoverVideo) {
            ((SampleCoverVideo) player).loadCoverImage(coverUrl, coverPlaceholderRes);
        }
        return player;
    }
}
