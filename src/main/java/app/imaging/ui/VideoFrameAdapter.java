/*
 * Binds VideoFrameItem entries into small video-frame cells for a MultiType list. Each cell shows
 * a cover image, a highlight for the current frame, and a selected or unselected icon. The fluent
 * setters store listeners in public fields. The click handler set in onBindViewHolder reads
 * itemClickListener at the moment of the click, so a listener set after binding still takes
 * effect.
 */
package app.imaging.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.bean.VideoFrameItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class VideoFrameAdapter extends ItemViewBinder<VideoFrameItem, VideoFrameAdapter.VideoFrameViewHolder> {

    public Callback<VideoFrameItem> itemClickListener;
    public Callback<VideoFrameItem> selectListener;

    /**
     * Returns this so the setters can be chained when the binder is registered.
     */
    public VideoFrameAdapter setItemClickListener(Callback<VideoFrameItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public VideoFrameAdapter setSelectListener(Callback<VideoFrameItem> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @NonNull
    @Override
    public VideoFrameViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_video_frame_small, parent, false);
        return new VideoFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoFrameViewHolder holder, @NonNull final VideoFrameItem item) {
        // The cover is loaded with the MIDDLE type each time the view is bound.
        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);

        // 显示当前帧背景
        if ("1".equals(item.is_current)) {
            // is_current is a string, and only the exact text "1" shows the background. Null or
            // any other value hides it with GONE, so a recycled cell does not keep an earlier
            // highlight.
            holder.selectedBg.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBg.setVisibility(View.GONE);
        }

        // 显示选择图标
        if (item.is_selected) {
            // is_selected is a boolean. Both branches set an icon, so a reused cell always shows
            // the state of its current item.
            holder.selectIcon.setImageResource(R.drawable.ico_live_pic_select_s);
        } else {
            holder.selectIcon.setImageResource(R.drawable.ico_live_pic_select);
        }

        // A new debounced listener is set on every bind and captures this item. Because of that, a
        // recycled view reports the item it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The null check runs at click time, so clicks are ignored until a listener has
                // been set.
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
    }

    public static class VideoFrameViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverImage; // 封面图片
        public View selectedBg; // 选中状态背景
        public ImageView selectIcon; // 选择图标

        /**
         * Views are looked up once per holder. If an id is missing from item_video_frame_small,
         * the matching field stays null.
         */
        public VideoFrameViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            selectedBg = itemView.findViewById(R.id.view_selected_bg);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }
}
