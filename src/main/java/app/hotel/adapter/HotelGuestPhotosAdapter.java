/*
 * Binds a hotel guest photo album row: a title, a count line of images and videos, a hall name, up
 * to three cover thumbnails with play badges on video covers, and a change label. Each bind first
 * hides all covers and badges, then shows one slot per cover, so a reused holder never keeps
 * another album's images. A tap on the row is passed to the callback set through
 * setOnItemClickListener.
 */
package app.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelCoverItem;
import com.peltebex.halozhuge.hotel.bean.HotelGuestPhotosItem;

import library.util.Callback;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;

public class HotelGuestPhotosAdapter extends ItemViewBinder<HotelGuestPhotosItem, HotelGuestPhotosAdapter.GuestPhotosViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    public Callback<HotelGuestPhotosItem> onItemClickListener;

    public static class GuestPhotosViewHolder extends RecyclerView.ViewHolder {

        public View topLine;
        public LinearLayout titleLayout;
        public TextView titleView;
        public TextView subtitleView;
        public HLLoadingImageView cover1Image;
        public HLLoadingImageView cover2Image;
        public HLLoadingImageView cover3Image;
        public ImageView play1Icon;
        public ImageView play2Icon;
        public ImageView play3Icon;
        public TextView changeView;
        public TextView siteNameView;

        public GuestPhotosViewHolder(@NonNull View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.view_top_line);
            titleLayout = itemView.findViewById(R.id.ll_title);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            cover1Image = itemView.findViewById(R.id.iv_cover_1);
            cover2Image = itemView.findViewById(R.id.iv_cover_2);
            cover3Image = itemView.findViewById(R.id.iv_cover_3);
            play1Icon = itemView.findViewById(R.id.iv_play_1);
            play2Icon = itemView.findViewById(R.id.iv_play_2);
            play3Icon = itemView.findViewById(R.id.iv_play_3);
            changeView = itemView.findViewById(R.id.tv_change);
            siteNameView = itemView.findViewById(R.id.tv_site_name);
        }
    }

    @NonNull
    @Override
    public GuestPhotosViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hotel_guest_photos_list, parent, false);
        return new GuestPhotosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuestPhotosViewHolder holder, @NonNull HotelGuestPhotosItem item) {
        // Holders are reused, so every cover and badge is hidden first and only the slots backed
        // by a cover are shown again.
        holder.cover1Image.setVisibility(View.GONE);
        holder.cover2Image.setVisibility(View.GONE);
        holder.cover3Image.setVisibility(View.GONE);
        holder.play1Icon.setVisibility(View.GONE);
        holder.play2Icon.setVisibility(View.GONE);
        holder.play3Icon.setVisibility(View.GONE);

        // The top divider appears only on the row at absolute position 0.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.title);
        // With image_num 12 and video_num 0 the text is "共12张图"; with video_num 3 it becomes
        // "共12张图 3个视频".
        if (item.video_num == 0) {
            holder.subtitleView.setText("共" + item.image_num + "张图");
        } else {
            holder.subtitleView.setText("共" + item.image_num + "张图 " + item.video_num + "个视频");
        }

        holder.siteNameView.setText(item.hall_name);

        // Cover indexes 0, 1 and 2 fill the three slots. With two covers the third slot stays
        // hidden, and covers beyond the third are not shown.
        if (!CollectionUtils.isEmpty(item.covers)) {
            int size = item.covers.size();
            for (int i = 0; i < size; i++) {
                HotelCoverItem coverItem = item.covers.get(i);
                if (i == 0) {
                    holder.cover1Image.setVisibility(View.VISIBLE);
                    holder.cover1Image.loadImage(coverItem.path, HLLoadingImageView.Type.MIDDLE);
                    // Only a cover whose type is exactly "video" shows its play badge.
                    if ("video".equals(coverItem.type)) {
                        holder.play1Icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.play1Icon.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    holder.cover2Image.setVisibility(View.VISIBLE);
                    holder.cover2Image.loadImage(coverItem.path, HLLoadingImageView.Type.MIDDLE);
                    if ("video".equals(coverItem.type)) {
                        holder.play2Icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.play2Icon.setVisibility(View.GONE);
                    }
                } else if (i == 2) {
                    holder.cover3Image.setVisibility(View.VISIBLE);
                    holder.cover3Image.loadImage(coverItem.path, HLLoadingImageView.Type.MIDDLE);
                    if ("video".equals(coverItem.type)) {
                        holder.play3Icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.play3Icon.setVisibility(View.GONE);
                    }
                }
            }
        }

        // A new listener is set on each bind so that it captures this row's item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onResult(item);
                }
            }
        });

        // Only a flower_is_change value of "1" shows the change label.
        if ("1".equals(item.flower_is_change)) {
            holder.changeView.setVisibility(View.VISIBLE);
        } else {
            holder.changeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置item点击事件
     */
    public HotelGuestPhotosAdapter setOnItemClickListener(Callback<HotelGuestPhotosItem> onItemClickListener) {
        // Returns this so the call can be chained while the binder is being registered.
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
