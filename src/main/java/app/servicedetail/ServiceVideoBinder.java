/*
 * Binds service-detail video entries into list rows that each hold an inline player with a cover,
 * lazy loading and landscape fullscreen. Each holder creates its own OrientationUtils, disabled at
 * first. It also writes its player into the binder's shared videoView field, so that field holds
 * the most recently created row's player. onBindViewHolder releases idle players and loads the
 * cover; when a url exists it configures the player and wires callbacks. These turn rotation on
 * once the video is prepared, off while the screen lock is engaged, and back to portrait on
 * leaving fullscreen; auto-completion releases every video.
 */
package app.servicedetail;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.service.bean.ServiceDetailVideoItem;
import com.peltebex.halozhuge.marketing.casevideo.view.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import library.util.Callback;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class ServiceVideoBinder extends ItemViewBinder<ServiceDetailVideoItem, ServiceVideoBinder.ServiceVideoViewHolder> {
    /**
     * The screen this binder was made for, the same as hostActivity.
     */
    public Activity activity;
    /**
     * Overwritten by each new holder; in this class it is read only by the auto-play log in
     * onBindViewHolder.
     */
    public SampleCoverVideo videoView;
    /**
     * One play tag given to every row's player; together with the play position it lets the player
     * library tell which row owns the active playback.
     */
    public String playTag = "ServiceDetailVideoItemViewBinder";

    public Callback<ServiceDetailVideoItem> callback;

    /**
     * Set to the same activity as the public field at construction; unlike that field it cannot be
     * reassigned, and each holder builds its OrientationUtils from it.
     */
    private final Activity hostActivity;

    public ServiceVideoBinder(Activity activity) {
        this.activity = activity;
        this.hostActivity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBindViewHolder(@NonNull final ServiceVideoViewHolder holder, @NonNull final ServiceDetailVideoItem item) {
        holder.getVideoView().setTag(item.tag);
        // Releases first unless playing, so a recycled view drops the previous item's player state
        // before the new cover loads.
        if (!holder.getVideoView().getCurrentPlayer().isInPlayingState()) {
            holder.getVideoView().release();
        }
        // The cover loads even without a url, so an entry with an empty url shows only a still
        // cover and skips all player setup below.
        holder.getVideoView().loadCoverImage(item.path, R.color.transparent);
        if (!TextUtils.isEmpty(item.url)) {
            holder.getVideoView().setShowPauseCover(false);
            if (!holder.getVideoView().getCurrentPlayer().isInPlayingState()) {
                // Setup is skipped while playing so a rebind does not restart the current stream;
                // setUpLazy stores the url with caching on and no cache path, headers or title,
                // leaving the real preparation until playback starts.
                holder.getVideoView().setUpLazy(item.url, true, null, null, "");
            }
            holder.getVideoView().getTitleTextView().setVisibility(View.GONE);
            //设置返回键
            holder.getVideoView().getBackButton().setVisibility(View.GONE);
            //设置全屏按键功能,这是使用的是横屏全屏
            holder.getVideoView().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotating through OrientationUtils first means the fullscreen window opens
                    // already in landscape.
                    holder.getOrientationUtils().resolveByClick();
                    //直接横屏
                    holder.getVideoView().startWindowFullscreen(holder.itemView.getContext(), false, true);
                }
            });
            //为滑动增加Tag
            holder.getVideoView().setPlayTag(playTag);
            //设置播放位置
            holder.getVideoView().setPlayPosition(holder.getAdapterPosition());
            //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
            holder.getVideoView().setAutoFullWithSize(false);
            //音频焦点冲突时是否释放
            holder.getVideoView().setReleaseWhenLossAudio(false);
            //全屏动画
            holder.getVideoView().setShowFullAnimation(true);
            //小屏时不触摸滑动
            holder.getVideoView().setIsTouchWiget(false);
            // Automatic rotation is off and fullscreen is locked to landscape, so rotation follows
            // only OrientationUtils and the fullscreen button.
            holder.getVideoView().setRotateViewAuto(false);
            holder.getVideoView().setLockLand(true);
            //播放器回调，处理全屏和退出全屏时的旋转
            holder.getVideoView().setVideoAllCallBack(new VideoAllCallBack() {

                @Override
                public void onStartPrepared(String url, Object... objects) {

                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {

                }

                @Override
                public void onClickStartError(String url, Object... objects) {

                }

                @Override
                public void onClickStop(String url, Object... objects) {

                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {

                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    if (holder.getOrientationUtils() != null) {
                        // Returns the screen to portrait when fullscreen ends, guarded the same
                        // way as the lock listener.
                        holder.getOrientationUtils().backToProtVideo();
                    }
                }

                @Override
                public void onClickResume(String url, Object... objects) {

                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {

                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    // Rotation tracking, disabled when the holder was built, is switched on only
                    // once the video is prepared.
                    holder.getOrientationUtils().setEnable(true);
                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {

                }

                @Override
                public void onClickSeekbarFullscreen(String url, Object... objects) {

                }

                @Override
                public void onComplete(String url, Object... objects) {

                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {

                }

                @Override
                public void onQuitSmallWidget(String url, Object... objects) {

                }

                @Override
                public void onEnterSmallWidget(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekVolume(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekPosition(String url, Object... objects) {

                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    // Releases every player the library manages, not just this row's, when a video
                    // finishes on its own.
                    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
                }

                @Override
                public void onClickBlank(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekLight(String url, Object... objects) {

                }

                @Override
                public void onClickStartThumb(String url, Object... objects) {

                }

                @Override
                public void onClickBlankFullscreen(String url, Object... objects) {

                }

                @Override
                public void onPlayError(String url, Object... objects) {

                }
            });
            //设置锁屏点击回调
            holder.getVideoView().setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (holder.getOrientationUtils() != null) {
                        // Locking the player disables rotation tracking and unlocking restores it.
                        holder.getOrientationUtils().setEnable(!lock);
                    }
                }
            });

            if (item.need_auto_play) {
                // Only logs; the state comes from the binder's videoView, which may belong to a
                // different row than this holder.
                Logger.debug("GSYVideoView", "-holder-status--" + videoView.getCurrentState());
            }

        }
    }

    @NonNull
    @Override
    public ServiceVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_service_detail_video, parent, false);
        return new ServiceVideoViewHolder(root, this);
    }

    public static class ServiceVideoViewHolder extends RecyclerView.ViewHolder {
        public SampleCoverVideo videoView;
        public OrientationUtils orientationUtils;

        /**
         * Needs the binder so it can publish its player into videoView and reach hostActivity for
         * the orientation helper.
         */
        public ServiceVideoViewHolder(View itemView, ServiceVideoBinder binder) {
            super(itemView);
            videoView = (SampleCoverVideo) itemView.findViewById(com.peltebex.halozhuge.R.id.cv_video);
            binder.videoView = videoView;
            // Uses the activity of the binder that creates this holder.
            orientationUtils = new OrientationUtils(binder.hostActivity, videoView);
            //初始化不打开外部的旋转
            orientationUtils.setEnable(false);
        }

        public SampleCoverVideo getVideoView() {
            return videoView;
        }

        public OrientationUtils getOrientationUtils() {
            return orientationUtils;
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public ServiceVideoBinder setCallback(Callback<ServiceDetailVideoItem> callback) {
        this.callback = callback;
        return this;
    }
}
