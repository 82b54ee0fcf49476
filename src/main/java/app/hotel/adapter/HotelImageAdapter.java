/*
 * Binds one hotel image tile: it loads the picture, shows the selection mark only in edit mode and
 * passes taps to an optional callback.
 */
package app.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;

import library.util.Callback;
import ui.click.DebouncedClickListener;

public class HotelImageAdapter extends ItemViewBinder<HotelImageItem, HotelImageAdapter.HotelImageViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    public Callback<HotelImageItem> onItemClickListener;

    public static class HotelImageViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView mainImage;
        public ImageView selectImage;

        public HotelImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.iv_main);
            selectImage = itemView.findViewById(R.id.iv_select);
        }
    }

    @NonNull
    @Override
    public HotelImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hotel_image, parent, false);
        return new HotelImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotelImageViewHolder holder, @NonNull HotelImageItem item) {
        holder.mainImage.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        // The listener is set on each bind so that it captures this tile's item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onResult(item);
                }
            }
        });
        // The mark's selected state follows is_selected, but the mark is visible only while
        // is_edit is true and is gone otherwise.
        holder.selectImage.setSelected(item.is_selected);
        holder.selectImage.setVisibility(item.is_edit == true ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置item点击事件
     */
    public HotelImageAdapter setOnItemClickListener(Callback<HotelImageItem> onItemClickListener) {
        // Returns this so the call can be chained.
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
