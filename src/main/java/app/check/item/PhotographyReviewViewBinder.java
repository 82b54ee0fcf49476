/*
 * Shows one image per row at full screen width. Each row has a select toggle whose state is
 * written back into the item. Two listeners, both optional and set through chained setters, hear
 * about changes: itemSelectListener gets the changed item, and imageClickListener gets the tapped
 * row's adapter position.
 */
package app.check.item;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ImageSizeUtils;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;

import screen.ScreenUtils;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class PhotographyReviewViewBinder extends ItemViewBinder<ImageReviewItemFile, PhotographyReviewViewBinder.PhotographyHolder> {
    private Callback<ImageReviewItemFile> itemSelectListener;
    private OnImageClickListener imageClickListener;

    /**
     * The image height comes from ImageSizeUtils.getScaledHeight, given the item's width, height
     * and the screen width, and it is set before the load. The cast assumes the image sits in a
     * FrameLayout. Any other parent throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull PhotographyHolder holder, @NonNull ImageReviewItemFile item) {
        // keep the image's aspect ratio at the screen width
        ((FrameLayout.LayoutParams) holder.getImage().getLayoutParams()).height = ImageSizeUtils.getScaledHeight(item.width, item.height, ScreenUtils.getScreenWidth(holder.itemView.getContext()));
        holder.getImage().loadScaledImage(item.path, HLLoadingImageView.Type.MIDDLE);
        // select
        holder.getSelectIcon().setSelected(item.is_selected);
        holder.getSelectIcon().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The view is toggled first and then copied into item.is_selected. Because the
                // model holds the state, a later rebind shows the same selection, and the listener
                // receives the item already updated.
                holder.getSelectIcon().setSelected(!holder.getSelectIcon().isSelected());
                item.is_selected = holder.getSelectIcon().isSelected();
                if (itemSelectListener != null) {
                    itemSelectListener.onResult(item);
                }
            }
        });
        holder.getImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (imageClickListener != null) {
                    // The position is read at tap time. RecyclerView returns NO_POSITION (-1) when
                    // the holder is no longer in the adapter, and that value is passed on as it
                    // is.
                    imageClickListener.onPositionClick(holder.getAbsoluteAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public PhotographyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_photography_review, parent, false);
        return new PhotographyHolder(root);
    }

    public PhotographyReviewViewBinder setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
        return this;
    }

    public PhotographyReviewViewBinder setItemSelectListener(Callback<ImageReviewItemFile> itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        return this;
    }

    public static class PhotographyHolder extends RecyclerView.ViewHolder {
        private HLLoadingImageView image;
        private ImageView selectIcon;

        public PhotographyHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }

        public HLLoadingImageView getImage() {
            return image;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }
    }

    /**
     * Receives the adapter position of the tapped image.
     */
    public interface OnImageClickListener {
        void onPositionClick(int position);
    }
}
