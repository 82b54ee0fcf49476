/*
 * Binds one cell of an image picker grid. An item with an empty path shows the add-picture
 * drawable and hides the delete icon; any other item loads its path and shows the icon. Taps on
 * the cell go to itemClickListener and taps on the delete icon go to addClickListener. Each
 * listener is set through a chaining setter and read at tap time, so it may be set after binding
 * or left null.
 */
package app.adapter2;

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

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class ImageVideoAdapter2 extends ItemViewBinder<ImageVideoItem, ImageVideoAdapter2.ImageViewHolder> {
    public Callback<ImageVideoItem> addClickListener;
    public Callback<ImageVideoItem> itemClickListener;


    @Override
    public void onBindViewHolder(@NonNull ImageVideoAdapter2.ImageViewHolder holder, @NonNull ImageVideoItem item) {
        // The whole cell reports to itemClickListener, including the empty add cell. The callback
        // can tell an add cell from an existing image by checking the item's path.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener == null) {
                    return;
                }
                itemClickListener.onResult(item);
            }
        });
        // addClickListener receives taps on this delete icon. The icon is visible only when path
        // is non-empty.
        holder.getDeleteIcon().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (addClickListener != null) {
                    addClickListener.onResult(item);
                }
            }
        });
        // Both branches pass MIDDLE, so the placeholder and the real images load with the same
        // size type.
        if (TextUtils.isEmpty(item.path)) {
            holder.getDeleteIcon().setVisibility(View.GONE);
            holder.getImageView().loadResource(R.drawable.customer_ico_addpic2, HLLoadingImageView.Type.MIDDLE);
        } else {
            holder.getDeleteIcon().setVisibility(View.VISIBLE);
            holder.getImageView().loadPath(item.path, HLLoadingImageView.Type.MIDDLE);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_original_sample_image, parent, false);
        return new ImageViewHolder(root);
    }


    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public CardView addCard;
        public HLLoadingImageView imageView;
        public ImageView deleteIcon;

        public HLLoadingImageView getImageView() {
            return imageView;
        }

        public ImageView getDeleteIcon() {
            return deleteIcon;
        }

        public ImageViewHolder(View itemView) {
            super(itemView);
            addCard = itemView.findViewById(R.id.cv_add);
            imageView = itemView.findViewById(R.id.iv_image);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }


    /**
     * Both setters return this so they can be chained when the adapter is created.
     */
    public ImageVideoAdapter2 setAddClickListener(Callback<ImageVideoItem> addClickListener) {
        this.addClickListener = addClickListener;
        return this;
    }

    public ImageVideoAdapter2 setItemClickListener(Callback<ImageVideoItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
