/*
 * Binds clock-in image slots. A slot with no path shows a shoot placeholder drawable, and a slot
 * with a path shows that image plus a delete icon. Taps on the slot and on the delete icon are
 * debounced and forwarded to two optional Callback fields, which the fluent setters install. Each
 * setter returns the adapter so the calls can be chained. The handlers read the listener fields at
 * tap time, not at bind time, so a listener set after binding still receives taps.
 */
package clockin.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * Des:打卡图片
 */
public class ClockImageAdapter extends ItemViewBinder<ImageVideoItem, ClockImageAdapter.ImageViewHolder> {

    /**
     * Receives the bound item when the whole slot is tapped. When it is null, slot taps do
     * nothing.
     */
    public Callback<ImageVideoItem> listener;
    public String mediaPath;
    /**
     * Receives the bound item when the delete icon is tapped. When it is null, taps on the icon
     * are ignored.
     */
    public Callback<ImageVideoItem> deleteListener;


    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull ImageVideoItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }

                listener.onResult(item);
            }
        });

        holder.getDeleteIcon(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onResult(item);
                }
            }
        });

        // A null or empty path marks the add slot: the delete icon is hidden and the local shoot
        // drawable is loaded. The slot click still reports this item, so the item listener tells
        // the add slot apart from a photo only by its path.
        if (TextUtils.isEmpty(item.path)) {
            holder.getDeleteIcon(holder).setVisibility(View.GONE);
            holder.getImage(holder).loadResource(R.drawable.tool_clock_in_shoot, HLLoadingImageView.Type.MIDDLE);
        } else {
            holder.getDeleteIcon(holder).setVisibility(View.VISIBLE);
            holder.getImage(holder).loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_clock_in_mul_image, parent, false);
        return new ImageViewHolder(view);
    }


    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public CardView addCard;
        public HLLoadingImageView image;
        public ImageView deleteIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.addCard = (CardView) itemView.findViewById(R.id.cv_add);
            this.image = (HLLoadingImageView) itemView.findViewById(R.id.iv_image);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public static HLLoadingImageView getImage(ImageViewHolder holder) {
            return holder.image;
        }

        public static ImageView getDeleteIcon(ImageViewHolder holder) {
            return holder.deleteIcon;
        }
    }

    public ClockImageAdapter setItemListener(Callback<ImageVideoItem> listener) {
        this.listener = listener;
        return this;
    }

    public ClockImageAdapter setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    public ClockImageAdapter setDeleteListener(Callback<ImageVideoItem> listener) {
        this.deleteListener = listener;
        return this;
    }
}
