/*
 * Binds image or video entries of a service-detail list into recycled rows sized to the screen
 * width. onCreateViewHolder records the screen width in itemWidth and builds a holder that caches
 * the row's views. onBindViewHolder sets the row height from that width and toggles which cover
 * and play icon show. It also attaches or removes the click that opens the video player. Rows are
 * recycled, so both branches reset every visibility and the click listener on each bind.
 */
package app.servicedetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.detail.service.VideoActivity;
import com.peltebex.halozhuge.detail.service.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import screen.ScreenUtils;

public class ServiceImageBinder extends ItemViewBinder<ImageItem, ServiceImageBinder.ServiceImageViewHolder> {

    public Callback<ImageItem> callback;
    /**
     * Screen width in pixels, written on each onCreateViewHolder and shared by every row this
     * binder binds.
     */
    public float itemWidth;

    @Override
    public void onBindViewHolder(@NonNull final ServiceImageViewHolder holder, @NonNull final ImageItem imageItem) {
        // The container's params are changed in place; the width is the screen width truncated to
        // int.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getItemContainer().getLayoutParams();
        layoutParams.width=(int) itemWidth;

        if ("video".equals(imageItem.type)) {
            holder.getCoverImage().setVisibility(View.GONE);
            holder.getVideoCoverImage().setVisibility(View.VISIBLE);

            // Video rows use a fixed height from the dp_210 dimension instead of the media's own
            // size.
            layoutParams.height=(int) holder.itemView.getResources().getDimension(R.dimen.dp_210);

            holder.getVideoCoverImage().loadImage(imageItem.path, HLLoadingImageView.Type.BIG);
            holder.getPlayButton().setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Starts the player on a one-item list at index 0, using the entry's path as
                    // cover and its url as the stream.
                    List<VideoItem> items = new ArrayList<>();
                    VideoItem videoItem = new VideoItem("");
                    videoItem.cover = imageItem.path;
                    videoItem.url = imageItem.url;
                    items.add(videoItem);
                    VideoActivity.start(holder.itemView.getContext(), items, 0, "");
                }
            });
        } else {
            // Height keeps the image's aspect ratio in float math: on a 1080 px screen an 800x600
            // image gives 1080 * 600 / 800 = 810. A zero or negative width gives height 0 and
            // avoids dividing by it.
            layoutParams.height=imageItem.width>0 ? (int) (itemWidth * imageItem.height*1.0f/imageItem.width) : 0;

            // If the height or width is not positive, the cover stays hidden while the container
            // still takes the computed height.
            if (imageItem.height>0 && imageItem.width>0){
                holder.getCoverImage().setVisibility(View.VISIBLE);
                holder.getCoverImage().loadScaledImage(imageItem.path, HLLoadingImageView.Type.BIG);
                Logger.debug("image_parent","title "+imageItem.title+"cover"+holder.getCoverImage().getLayoutParams().height);
            }else {
                holder.getCoverImage().setVisibility(View.GONE);
            }
            Logger.debug("image_parent","title "+imageItem.title+"width_org "+imageItem.width+" width" + layoutParams.width);
            Logger.debug("image_parent","title "+imageItem.title+"height_org "+imageItem.height+" height" + layoutParams.height);

            holder.getVideoCoverImage().setVisibility(View.GONE);
            holder.getPlayButton().setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row that once showed a video from still
            // opening it.
            holder.itemView.setOnClickListener(null);
        }


    }

    @NonNull
    @Override
    public ServiceImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_service_detail_image, parent, false);
        itemWidth = ScreenUtils.getScreenWidth(parent.getContext());
        return new ServiceImageViewHolder(root);
    }

    /**
     * Looks up the four views of the row layout once, so binding does no view lookups.
     */
    public static class ServiceImageViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemContainer;
        public HLLoadingImageView coverImage;
        public ImageView playButton;
        public HLLoadingImageView videoCoverImage;


        public ServiceImageViewHolder(View itemView) {
            super(itemView);
            itemContainer = (FrameLayout) itemView.findViewById(com.peltebex.halozhuge.R.id.fl_item);
            coverImage = (HLLoadingImageView) itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover_1);
            playButton = (ImageView) itemView.findViewById(com.peltebex.halozhuge.R.id.iv_video_play);
            videoCoverImage = (HLLoadingImageView) itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover_video);
        }

        public FrameLayout getItemContainer() {
            return itemContainer;
        }

        public HLLoadingImageView getCoverImage() {
            return coverImage;
        }

        public HLLoadingImageView getVideoCoverImage() {
            return videoCoverImage;
        }

        public ImageView getPlayButton() {
            return playButton;
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public ServiceImageBinder setCallback(Callback<ImageItem> callback) {
        this.callback = callback;
        return this;
    }
}
