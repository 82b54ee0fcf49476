/*
 * Binds hall entries to rows that show a cover image and a name, with a selected look driven by
 * each item's is_selected flag. MultiType calls onCreateViewHolder to inflate a row and cache its
 * views in HallViewHolder, then calls onBindViewHolder to fill them for one item. A tap on the row
 * passes the item to whatever selectListener holds when the tap fires, so the listener can be set
 * before or after rows are bound.
 */
package abroad.hotel.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteItem;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class AbroadHotelHallAdapter extends ItemViewBinder<AbroadHotelSiteItem, AbroadHotelHallAdapter.HallViewHolder> {

    public Callback<AbroadHotelSiteItem> detailListener;
    /**
     * Receives the tapped item; while it is null, taps on rows do nothing.
     */
    public Callback<AbroadHotelSiteItem> selectListener;

    @Override
    public void onBindViewHolder(@NonNull HallViewHolder holder, @NonNull AbroadHotelSiteItem item) {
        HallViewHolder.getCoverImage(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        HallViewHolder.getTitleView(holder).setText(item.name);
        // Both branches set the title colour and the background visibility, because a recycled
        // holder keeps whatever the previous item left.
        if (item.is_selected) {
            HallViewHolder.getTitleView(holder).setTextColor(Color.parseColor("#FFFFFF"));
            HallViewHolder.getSelectedBgView(holder).setVisibility(View.VISIBLE);
        } else {
            // In the #AARRGGBB form the leading 99 gives white at alpha 153 of 255, about 60%
            // opaque, against the fully opaque white of the selected state.
            HallViewHolder.getTitleView(holder).setTextColor(Color.parseColor("#99ffffff"));
            HallViewHolder.getSelectedBgView(holder).setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (selectListener != null) {
                    selectListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public HallViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies the
        // layout params.
        View root = inflater.inflate(R.layout.item_abroad_hotel_hall_detail, parent, false);
        return new HallViewHolder(root);
    }

    /**
     * Holds the three row views, looked up once at inflation so that binding does no view search.
     */
    public static class HallViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverImage;
        public TextView titleView;
        public View selectedBgView;

        public HallViewHolder(View root) {
            super(root);
            coverImage = root.findViewById(R.id.iv_cover);
            titleView = root.findViewById(R.id.tv_title);
            selectedBgView = root.findViewById(R.id.view_selected_bg);
        }

        public static HLLoadingImageView getCoverImage(HallViewHolder holder) {
            return holder.coverImage;
        }

        public static TextView getTitleView(HallViewHolder holder) {
            return holder.titleView;
        }

        public static View getSelectedBgView(HallViewHolder holder) {
            return holder.selectedBgView;
        }
    }

    public AbroadHotelHallAdapter setDetailListener(Callback<AbroadHotelSiteItem> detailListener) {
        this.detailListener = detailListener;
        return this;
    }

    /**
     * Returns this so the setters can be chained right after construction.
     */
    public AbroadHotelHallAdapter setSelectListener(Callback<AbroadHotelSiteItem> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Static accessor for the current select listener, typed as a raw Callback.
     */
    public static Callback getSelectListener(AbroadHotelHallAdapter adapter) {
        return adapter.selectListener;
    }
}
