/*
 * Binds image and video entries to thumbnail tiles that carry a delete button, a play icon and a
 * duration label. An entry with no path is drawn as the add-picture tile without a delete button,
 * and an entry with a positive duration gets the video overlay. Taps on the tile and taps on the
 * delete button go to two separate optional callbacks. Each callback is set through a chainable
 * setter and read when the tap happens.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import app.util3.DateUtils2;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class ImageVideoAdapter extends ItemViewBinder<ImageVideoItem, ImageVideoAdapter.ImageVideoHolder> {

    /**
     * Receives taps anywhere on the tile, including the add tile, so the caller tells the two
     * apart by the item's path.
     */
    public Callback<ImageVideoItem> itemListener;
    /**
     * Receives taps on the delete icon only; that icon is GONE for an entry without a path, so
     * this never fires for the add tile.
     */
    public Callback<ImageVideoItem> deleteListener;

    public ImageVideoAdapter setItemListener(Callback<ImageVideoItem> itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public ImageVideoAdapter setDeleteListener(Callback<ImageVideoItem> deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    @NonNull
    @Override
    public ImageVideoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_peltebex_story_publish_image_video, parent, false);
        return new ImageVideoHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageVideoHolder holder, @NonNull ImageVideoItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemListener == null) {
                    return;
                }
                itemListener.onResult(item);
            }
        });

        // The delete icon is a descendant of the tile and has its own click listener, so a tap on
        // it is handled here and not by the tile's listener.
        holder.deleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onResult(item);
                }
            }
        });

        // An item without a path is the "add" placeholder
        if (TextUtils.isEmpty(item.path)) {
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.loadResource(R.drawable.tool_story_addpic, HLLoadingImageView.Type.MIDDLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.imageView.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        }

        // This check is independent of the path check, so the overlay depends only on duration;
        // zero or a negative value hides both the icon and the label.
        if (item.duration > 0) {
            holder.playView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);
            // The duration is divided by 1000 before formatting, so a value of 65000 is passed to
            // formatHms as 65.
            holder.durationView.setText(DateUtils2.formatHms(item.duration / 1000));
        } else {
            holder.playView.setVisibility(View.GONE);
            holder.durationView.setVisibility(View.GONE);
        }
    }


    public static class ImageVideoHolder extends RecyclerView.ViewHolder {

        public CardView addCardView;
        public HLLoadingImageView imageView;
        public ImageView deleteView;
        public ImageView playView;
        public TextView durationView;

        public ImageVideoHolder(@NonNull View itemView) {
            super(itemView);
            addCardView = itemView.findViewById(R.id.cv_add);
            imageView = itemView.findViewById(R.id.iv_image);
            deleteView = itemView.findViewById(R.id.iv_delete);
            playView = itemView.findViewById(R.id.iv_play);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }
}
