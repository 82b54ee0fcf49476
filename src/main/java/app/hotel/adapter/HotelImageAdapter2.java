/*
 * Binds each HotelImageItem to a row holding a single loading image view inflated from
 * item_hotel_plan_image. onCreateViewHolder inflates the row and the holder caches the image view;
 * onBindViewHolder loads the item's path at the MIDDLE size type and reports image clicks through
 * the inherited listener's onAction.
 */
package app.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class HotelImageAdapter2 extends ActionItemBinder<HotelImageItem, HotelImageAdapter2.ImageViewHolder> {

    public static class ImageViewHolder extends RecyclerView.ViewHolder {


        public HLLoadingImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so later binds reuse the reference instead of searching
            // the view tree again.
            image = (HLLoadingImageView) itemView.findViewById(R.id.iv_main);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull HotelImageItem item) {
        holder.image.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        // A new click listener replaces the old one on every bind, so the item it captures is the
        // one currently shown, even after the holder is recycled.
        holder.image.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onAction(item);
                }
            }

        });
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_plan_image, parent, false);
        return new ImageViewHolder(root);
    }
}
