/*
 * Binds each HotelVideoItem to a row with a cover image, a title, an optional bottom view and an
 * optional share button. Row clicks go to this binder's own listener through onResult, while share
 * clicks go straight to HotelCardBinder.shareHotel. setItemClickListener sets that listener and
 * returns the binder for chaining.
 */
package app.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import app.binder.HotelCardBinder;

public class HotelVideoAdapter extends ItemViewBinder<HotelVideoItem, HotelVideoAdapter.VideoViewHolder> {

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public TextView titleText;
        public LinearLayout shareLayout;
        public View bottomView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_share);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull HotelVideoItem item) {

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener field is read when the click happens, not when binding, so a
                // listener set later still gets clicks on rows already shown.
                if (listener == null) {
                    return;
                }
                listener.onResult(item);
            }
        });


        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.BIG);
        holder.titleText.setText(item.name);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.titleText.getLayoutParams();
        // Both states are set on each bind so a recycled row does not show a previous item's
        // bottom view.
        if (item.has_bottom) {
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }
        // Share is offered only when share data exists and has a non-empty miniapp_path; share
        // data with an empty path hides the button.
        if (item.share != null && !TextUtils.isEmpty(item.share.miniapp_path)) {
            holder.shareLayout.setVisibility(View.VISIBLE);
            holder.shareLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The context comes from the row's own view at click time.
                    HotelCardBinder.shareHotel(holder.itemView.getContext(), item.share);
                }
            });
        } else {
            // The hidden layout keeps any click listener from an earlier bind, but it cannot be
            // tapped while GONE.
            holder.shareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_video, parent, false);
        return new VideoViewHolder(root);
    }

    /**
     * Callback for row clicks; while it is null, row clicks do nothing.
     */
    public Callback<HotelVideoItem> listener;

    public HotelVideoAdapter setItemClickListener(Callback<HotelVideoItem> listener) {
        this.listener = listener;
        return this;
    }
}
