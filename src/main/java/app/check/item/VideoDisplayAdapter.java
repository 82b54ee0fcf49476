/*
 * Binds each VideoDisplayItem to a video card in a multitype RecyclerView list. onCreateViewHolder
 * inflates the card and caches a margin read from resources. onBindViewHolder applies that margin,
 * fills the title and time texts, sizes the cover from the item's width and height, and sends
 * cover taps to the listener. itemMargin is written on creation and read on every bind, which
 * works because RecyclerView creates a holder before binding it. The listener is read when the
 * click happens, so setting it after binding still takes effect.
 */
package app.check.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import app.util2.ImageSizeUtils;
import screen.ScreenUtils;

public class VideoDisplayAdapter extends ItemViewBinder<VideoDisplayItem, VideoDisplayAdapter.VideoViewHolder> {
    public int itemMargin;

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_video_display, parent, false);
        // Overwritten with the same value on every inflation; the int cast drops any fraction of
        // the pixel size.
        itemMargin = (int) itemView.getResources().getDimension(R.dimen.dp_4_5);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull final VideoDisplayItem item) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        params.leftMargin = params.rightMargin = params.bottomMargin = params.topMargin = itemMargin;
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.publish_time);
        // The date label shows only the part of publish_time before the first space, so "A B"
        // shows "A"; with no space, split returns the whole string as split[0].
        String[] split = item.publish_time.split(" ");
        holder.dateView.setText(split[0]);

        //根据宽高比显示图片
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.coverImage.getLayoutParams();
        // Each cover gets half of the screen width left after subtracting the 30dp resource; if
        // that resource resolves to 90px on a 1080px screen, width = (1080 - 90) / 2 = 495.
        int width = (int) ((ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_30)) / 2f);
        // Only the height is changed; it comes from the item's own width and height together with
        // the computed width, so covers of different proportions get different heights.
        layoutParams.height = ImageSizeUtils.calculateHeight(item.width, item.height, width);

        holder.coverImage.loadImage(item.image, HLLoadingImageView.Type.MIDDLE);
        // A new listener is set on every bind, so a recycled holder always reports the item it
        // currently shows.
        holder.coverImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(item);
                }
            }
        });
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView coverImage;
        public TextView titleView;
        public TextView subtitleView;
        public TextView dateView;
        public CardView cardView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subtitleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_subtitle);
            dateView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_main);
        }
    }

    public VideoClickListener listener;

    /**
     * Returns this so registration can be chained.
     */
    public VideoDisplayAdapter setListener(VideoClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface VideoClickListener {
        void onVideoClick(VideoDisplayItem item);
    }
}
