/*
 * Binds one story image as a thumbnail cell in a three-column grid and reports taps to an optional
 * listener. The thumbnail URL is made to carry the "-300x300" marker. A divider shows on every
 * cell except the first of each grid row.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryImageItem;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class StoryImageBinder extends ItemViewBinder<PeltebexStoryImageItem, StoryImageBinder.StoryImageViewHolder> {

    private Callback<PeltebexStoryImageItem> imageListener;//图片点击

    public StoryImageBinder(Callback<PeltebexStoryImageItem> imageListener) {
        this.imageListener = imageListener;
    }

    public StoryImageBinder() {
    }

    @NonNull
    @Override
    public StoryImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_peltebex_story_image, parent, false);
        return new StoryImageViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull StoryImageViewHolder holder, @NonNull PeltebexStoryImageItem item) {
        holder.getCoverImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With the no-argument constructor the listener stays null and taps are ignored.
                if (getImageListener() == null) return;
                getImageListener().onResult(item);
            }
        });
        // An empty small_path skips loading. Example: "a.jpg" loads as "a.jpg-300x300", while a
        // path already containing the marker anywhere is used unchanged.
        if (!TextUtils.isEmpty(item.small_path)) {
            if (item.small_path.contains("-300x300")) {
                holder.getCoverImage().loadImage(item.small_path, HLLoadingImageView.Type.MIDDLE);
            } else {
                holder.getCoverImage().loadImage(item.small_path + "-300x300", HLLoadingImageView.Type.MIDDLE);
            }
        }

        // Example: positions 0, 3 and 6 start a grid row and hide the divider; positions 1, 2 and
        // 4 show it.
        if (holder.getAbsoluteAdapterPosition() % 3 == 0) {
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }
    }

    public Callback<PeltebexStoryImageItem> getImageListener() {
        return imageListener;
    }


    /**
     * Caches the cover image and divider found once per inflated cell.
     */
    public static class StoryImageViewHolder extends RecyclerView.ViewHolder {

        private View lineView;
        private HLLoadingImageView coverImage;


        public StoryImageViewHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            coverImage = itemView.findViewById(R.id.iv_cover);
        }

        public View getLineView() {
            return lineView;
        }

        public HLLoadingImageView getCoverImage() {
            return coverImage;
        }
    }
}
