/*
 * Binds OriginalSampleImageItem tiles in an image grid. A tile with a path loads that image, and a
 * tile without one shows the add-picture drawable. Two optional callbacks are kept:
 * itemClickListener fires on a tap anywhere on the tile, and addClickListener fires on a tap of
 * the delete icon. Both are assigned through chaining setters and read only when a tap happens, so
 * they can be set before or after binding.
 */
package app.order.adapter;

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
import com.peltebex.halozhuge.execute.check.bean.OriginalSampleImageItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class RemarkImageAdapter extends ItemViewBinder<OriginalSampleImageItem, RemarkImageAdapter.ImageViewHolder> {

    public Callback<OriginalSampleImageItem> addClickListener;
    public Callback<OriginalSampleImageItem> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull OriginalSampleImageItem item) {
        // Listeners are attached on each bind, so they report the item now bound to this recycled
        // holder. A null itemClickListener makes the tap do nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener == null) {
                    return;
                }
                itemClickListener.onResult(item);
            }
        });
        // A tap on the delete icon goes to addClickListener. This binder never changes the icon's
        // visibility, so it stays as the layout defines it.
        holder.deleteIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (addClickListener != null) {
                    addClickListener.onResult(item);
                }
            }
        });
        // TextUtils.isEmpty treats both a null path and an empty one as no image, which picks the
        // local placeholder. Otherwise the path is loaded at MIDDLE size.
        if (TextUtils.isEmpty(item.path)) {
            holder.image.loadResource(R.drawable.customer_ico_addpic2, HLLoadingImageView.Type.MIDDLE);
        } else {
            holder.image.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        }

    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(R.layout.item_order_detail_remark_image, viewGroup, false);
        return new ImageViewHolder(item);
    }

    public RemarkImageAdapter setItemClickListener(Callback<OriginalSampleImageItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public RemarkImageAdapter setAddClickListener(Callback<OriginalSampleImageItem> addClickListener) {
        this.addClickListener = addClickListener;
        return this;
    }

    /**
     * Views are found once, when the row is inflated, and reused across binds.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public CardView addCard;
        public HLLoadingImageView image;
        public ImageView deleteIcon;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            addCard = itemView.findViewById(R.id.cv_add);
            image = itemView.findViewById(R.id.iv_image);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
