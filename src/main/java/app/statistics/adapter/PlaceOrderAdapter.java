/*
 * Binds one row of a place ranking list: a rank badge, the place name, a count, an optional tag
 * and an optional photo link. The rank comes from the holder's adapter position, not from the
 * item, so the order of rows in the list sets the displayed rank. Each branch sets both visibility
 * states and the click listener, so a recycled row does not keep the previous item's state.
 */
package app.statistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class PlaceOrderAdapter extends ItemViewBinder<PlaceOrderItem, PlaceOrderAdapter.PlaceOrderHolder> {
    @NonNull
    @Override
    public PlaceOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_place_order, parent, false);
        return new PlaceOrderHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceOrderHolder holder, @NonNull PlaceOrderItem item) {
        // Positions 0 to 2 show a medal icon; later rows show the position plus one, so position 3
        // shows "4".
        int position = holder.getAdapterPosition();
        if (position < 3) {
            PlaceOrderHolder.getRankIcon(holder).setVisibility(View.VISIBLE);
            PlaceOrderHolder.getRankText(holder).setVisibility(View.GONE);
            switch (position) {
                case 0:
                    PlaceOrderHolder.getRankIcon(holder).setImageResource(R.drawable.index_ranking_ico1);
                    break;
                case 1:
                    PlaceOrderHolder.getRankIcon(holder).setImageResource(R.drawable.index_ranking_ico2);
                    break;
                case 2:
                    PlaceOrderHolder.getRankIcon(holder).setImageResource(R.drawable.index_ranking_ico3);
                    break;
            }
        } else {
            PlaceOrderHolder.getRankIcon(holder).setVisibility(View.GONE);
            PlaceOrderHolder.getRankText(holder).setVisibility(View.VISIBLE);
            PlaceOrderHolder.getRankText(holder).setText((position + 1) + "");
        }

        // hotel_name takes priority over name. The hall is added after " | " only when present, so
        // hotel "A" and hall "B" give "A | B".
        if (!TextUtils.isEmpty(item.hotel_name)) {
            PlaceOrderHolder.getPlaceNameText(holder).setText(item.hotel_name + (TextUtils.isEmpty(item.hall_name) ? "" : " | " + item.hall_name));
        } else {
            PlaceOrderHolder.getPlaceNameText(holder).setText(item.name);
        }

        PlaceOrderHolder.getPlaceNumText(holder).setText(item.num);

        if (!TextUtils.isEmpty(item.tag)) {
            PlaceOrderHolder.getPlaceMonthNumText(holder).setText(item.tag);
            PlaceOrderHolder.getPlaceMonthNumText(holder).setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden.
            PlaceOrderHolder.getPlaceMonthNumText(holder).setText("");
            PlaceOrderHolder.getPlaceMonthNumText(holder).setVisibility(View.GONE);
        }

        if (!CollectionUtils.isEmpty(item.cover)) {
            PlaceOrderHolder.getPicIcon(holder).setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Opens the cover URLs in the photo viewer, starting at the first one.
                    HLPhotoViewActivity.startWithUrls(v.getContext(), item.cover, 0, true);
                }
            });
        } else {
            PlaceOrderHolder.getPicIcon(holder).setVisibility(View.GONE);
            // Removing the listener keeps a recycled row from opening the previous item's photos.
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Holds the rank icon and text, name, count, tag and photo indicator views of one row.
     */
    public static class PlaceOrderHolder extends RecyclerView.ViewHolder {

        public ImageView rankIcon;
        public TextView rankText;
        public TextView placeNameText;
        public TextView placeNumText;
        public TextView placeMonthNumText;
        public ImageView picIcon;

        public PlaceOrderHolder(View view) {
            super(view);
            rankIcon = view.findViewById(R.id.iv_ranking);
            rankText = view.findViewById(R.id.tv_ranking);
            placeNameText = view.findViewById(R.id.tv_place_name);
            placeNumText = view.findViewById(R.id.tv_place_num);
            placeMonthNumText = view.findViewById(R.id.tv_place_month_num);
            picIcon = view.findViewById(R.id.iv_pic);
        }

        public static ImageView getPicIcon(PlaceOrderHolder holder) {
            return holder.picIcon;
        }

        public static ImageView getRankIcon(PlaceOrderHolder holder) {
            return holder.rankIcon;
        }

        public static TextView getPlaceMonthNumText(PlaceOrderHolder holder) {
            return holder.placeMonthNumText;
        }

        public static TextView getPlaceNameText(PlaceOrderHolder holder) {
            return holder.placeNameText;
        }

        public static TextView getPlaceNumText(PlaceOrderHolder holder) {
            return holder.placeNumText;
        }

        public static TextView getRankText(PlaceOrderHolder holder) {
            return holder.rankText;
        }
    }

}
