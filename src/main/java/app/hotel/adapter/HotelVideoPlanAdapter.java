/*
 * Binds each HotelVideoItem to a cover image with a share button. Cover clicks go to the inherited
 * listener's onAction. Share clicks are not handled here: they post a ShareEntry event on the
 * default EventBusHelper bus, for whichever subscriber handles sharing.
 */
package app.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.bean.ShareEntry;
import bus.EventBusHelper;

public class HotelVideoPlanAdapter extends ActionItemBinder<HotelVideoItem, HotelVideoPlanAdapter.VideoPlanViewHolder> {

    public static class VideoPlanViewHolder extends RecyclerView.ViewHolder {


        public HLLoadingImageView cover;
        public LinearLayout shareLayout;

        public VideoPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_share);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoPlanViewHolder holder, @NonNull HotelVideoItem item) {

        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.BIG);
        holder.shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The position is read when the click happens, so it follows insertions and
                // removals made after binding; it is RecyclerView.NO_POSITION (-1) if the holder
                // is no longer bound.
                EventBusHelper.getDefault().post(new ShareEntry(holder.getAbsoluteAdapterPosition(), item.share));
            }
        });
        // Set again on every bind so the captured item matches the holder's current binding.
        holder.cover.setOnClickListener(new DebouncedClickListener() {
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
    public VideoPlanViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_plan_video, parent, false);
        return new VideoPlanViewHolder(root);
    }
}
