/*
 * Binds EquipmentItem cards. Each card shows the brand as title and the name as subtitle, a rent
 * tag, a cover image loaded through ImageLoader2, and an optional price. Tapping the cover opens
 * HLPhotoViewActivity with a list that holds only the cover URL.
 */
package app.statistics.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.statistics.bean.EquipmentItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;
import app.image2.ImageLoader2;

public class EquipmentAdapter extends ItemViewBinder<EquipmentItem, EquipmentAdapter.EquipmentHolder> {

    @Override
    public void onBindViewHolder(@NonNull EquipmentHolder holder, @NonNull EquipmentItem item) {
        // The tag shows only for the exact string "1"; null or any other value hides it.
        if ("1".equals(item.is_rent)) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.brand_name);
        holder.subtitleView.setText(item.name);
        // One placeholder drawable serves both while loading and on failure, and fitCenter scales
        // the whole image to fit inside the view.
        ImageLoader2
                .withContext(holder.itemView.getContext())
                .setUrl(item.cover)
                .noTransform()
                .setPlaceholderResId(R.drawable.img_placeholder_small)
                .setErrorResId(R.drawable.img_placeholder_small)
                .fitCenter()
                .into(holder.coverView);

        holder.coverView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The list holds only this item's cover, so the viewer gets just that one image.
                List<String> list = new ArrayList<String>();
                list.add(item.cover);
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, true);
            }
        });

        // The price is a string. It is hidden when null, empty or exactly "0"; a value such as
        // "0.00" still shows, as "¥0.00".
        if (TextUtils.isEmpty(item.price) || "0".equals(item.price)) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText("¥" + item.price);
        }
    }

    @Override
    @NonNull
    public EquipmentHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_equipment, parent, false);
        return new EquipmentHolder(view);
    }

    public static class EquipmentHolder extends RecyclerView.ViewHolder {

        public TextView titleView, subtitleView, tagView, priceView, adView;
        public ImageView coverView;

        public EquipmentHolder(View v) {
            super(v);
            titleView = v.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subtitleView = v.findViewById(com.peltebex.halozhuge.R.id.tv_subtitle);
            coverView = v.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            tagView = v.findViewById(com.peltebex.halozhuge.R.id.tv_tag);
            priceView = v.findViewById(com.peltebex.halozhuge.R.id.tv_price);
            adView = v.findViewById(com.peltebex.halozhuge.R.id.tv_ad);
        }
    }
}
