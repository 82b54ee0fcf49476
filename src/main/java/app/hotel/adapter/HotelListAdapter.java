/*
 * Binds a hotel card with cover, tag, title, subtitle and signed-order count, and opens the
 * hotel's page through WebLocalManager on tap. The page source given to the constructor is passed
 * with every open. The card's side margins alternate by position, using a spacing read when
 * holders are created.
 */
package app.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import com.peltebex.halozhuge.hotel.bean.HotelListItem;
import com.peltebex.halozhuge.manager.WebLocalManager;

import ui.click.DebouncedClickListener;

public class HotelListAdapter extends ItemViewBinder<HotelListItem, HotelListAdapter.HotelListViewHolder> {

    /**
     * Read from a dimension resource in onCreateViewHolder; a holder is always created before it
     * is bound, so the value is set before onBindViewHolder uses it.
     */
    public int itemSpacing;
    public String pageSource;

    public static class HotelListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mainLayout;
        public HLLoadingImageView coverImage;
        public ImageView icon360;
        public ImageView tagIcon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView orderNumView;

        public HotelListViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            coverImage = itemView.findViewById(R.id.iv_cover);
            icon360 = itemView.findViewById(R.id.iv_360);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            orderNumView = itemView.findViewById(R.id.tv_order_num);
        }
    }

    /**
     * pageSource is forwarded unchanged to WebLocalManager.openIndexPage on each tap.
     */
    public HotelListAdapter(String pageSource) {
        this.pageSource=pageSource;
    }

    @NonNull
    @Override
    public HotelListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hotel_list, parent, false);
        itemSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_3);
        return new HotelListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HotelListViewHolder holder, @NonNull HotelListItem item) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams();
        // Even values of getPosition(holder) get itemSpacing as the right margin and odd values as the left
        // margin. The other side is zeroed because holders are reused.
        if (getPosition(holder) % 2 == 0) {
            params.leftMargin = 0;
            params.rightMargin = itemSpacing;
        } else {
            params.leftMargin = itemSpacing;
            params.rightMargin = 0;
        }

        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.SMALL);
        // INVISIBLE rather than GONE keeps the tag's space, so cards with and without the tag lay
        // out alike; only an is_has_ex of "1" shows it.
        holder.tagIcon.setVisibility("1".equals(item.is_has_ex) ? View.VISIBLE : View.INVISIBLE);
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(item.subtitle);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A null name is passed as an empty string, and item.id fills two of the
                // arguments.
                WebLocalManager.openIndexPage(holder.itemView.getContext(), pageSource, item.id, item.hotel_id, item.id, item.name == null ? "" : item.name, "1", item.pano_id, item.is_has_ex,item.share);
            }
        });

        // The count shows only for a non-empty value other than "0". An order_num of "5" gives
        // "已签5单", while null, empty or "0" hides the view.
        if (!TextUtils.isEmpty(item.order_num) && !"0".equals(item.order_num)) {
            holder.orderNumView.setVisibility(View.VISIBLE);
            holder.orderNumView.setText("已签" + item.order_num + "单");
        } else {
            holder.orderNumView.setVisibility(View.GONE);
        }
    }
}
