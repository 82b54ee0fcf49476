/*
 * Binds the leading image or video entry of a service-detail list into a row built from the same
 * layout as other images. The entry's type decides whether the play icon and the click that opens
 * the player appear. Its width decides which image view shows and whether the row height follows
 * the media's aspect ratio. The holder's getters reach different views than their names:
 * getItemContainer returns the iv_cover_1 image and getCoverImage the iv_cover_video image.
 */
package app.servicedetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.detail.service.VideoActivity;
import com.peltebex.halozhuge.detail.service.bean.ImageFirstItem;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import screen.ScreenUtils;

public class ServiceImageFirstBinder extends ItemViewBinder<ImageFirstItem, ServiceImageFirstBinder.ServiceImageFirstViewHolder> {

    public Callback<ImageFirstItem> callback;

    @Override
    public void onBindViewHolder(@NonNull final ServiceImageFirstViewHolder holder, @NonNull final ImageFirstItem imageFirstItem) {
        if ("video".equals(imageFirstItem.type)) {
            holder.getPlayButton().setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Starts the player on a one-item list at index 0, with this entry's path as
                    // cover and its url as the stream.
                    List<VideoItem> items = new ArrayList<>();
                    VideoItem videoItem = new VideoItem("");
                    videoItem.cover = imageFirstItem.path;
                    videoItem.url = imageFirstItem.url;
                    items.add(videoItem);
                    VideoActivity.start(holder.itemView.getContext(), items, 0, "");
                }
            });
        } else {
            holder.getPlayButton().setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from opening an earlier video.
            holder.itemView.setOnClickListener(null);
        }

        // With a positive width, iv_cover_1 shows the scaled image and the row takes an
        // aspect-ratio height; otherwise iv_cover_video shows the image unscaled and the row
        // height is not touched.
        if (imageFirstItem.width > 0) {
            holder.getCoverImage().setVisibility(View.GONE);
            holder.getItemContainer().setVisibility(View.VISIBLE);

            // Multiplying before dividing keeps the ratio in int math, which truncates: 1080 * 500
            // / 700 gives 771.
            int height = ScreenUtils.getScreenWidth(holder.itemView.getContext()) * imageFirstItem.height / imageFirstItem.width;
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).height = height;
            holder.getItemContainer().loadScaledImage(imageFirstItem.path, HLLoadingImageView.Type.BIG);
        } else {
            holder.getCoverImage().setVisibility(View.VISIBLE);
            holder.getItemContainer().setVisibility(View.GONE);
            holder.getCoverImage().loadImage(imageFirstItem.path, HLLoadingImageView.Type.BIG);
        }


    }

    @NonNull
    @Override
    public ServiceImageFirstViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_service_detail_image, parent, false);
        return new ServiceImageFirstViewHolder(root);
    }

    public static class ServiceImageFirstViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemContainer;
        public HLLoadingImageView coverImage;
        public ImageView playButton;
        public HLLoadingImageView videoCoverImage;


        public ServiceImageFirstViewHolder(View itemView) {
            super(itemView);
            itemContainer = (FrameLayout) itemView.findViewById(R.id.fl_item);
            coverImage = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover_1);
            playButton = (ImageView) itemView.findViewById(R.id.iv_video_play);
            videoCoverImage = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover_video);
        }

        /**
         * Returns coverImage, the iv_cover_1 view, not the FrameLayout field.
         */
        public HLLoadingImageView getItemContainer() {
            return coverImage;
        }

        /**
         * Returns videoCoverImage, the iv_cover_video view.
         */
        public HLLoadingImageView getCoverImage() {
            return videoCoverImage;
        }

        public ImageView getPlayButton() {
            return playButton;
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public ServiceImageFirstBinder setCallback(Callback<ImageFirstItem> callback) {
        this.callback = callback;
        return this;
    }
}
