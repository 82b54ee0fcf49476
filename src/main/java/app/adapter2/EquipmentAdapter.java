/*
 * Shows one equipment record per list row. The row is inflated from item_equipment_management, and
 * EquipmentHolder looks up its child views once in its constructor. onBindViewHolder then fills
 * them from an EquipmentItem through the holder's static getters. It sets brand, model, owner and
 * bar-code text, and loads the cover and owner avatar through ImageLoader2. Tapping the cover
 * opens HLPhotoViewActivity on that single image. The price label is shown only when a non-zero
 * price string is present.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import app.util.ResourceUtil;
import me.drakeet.multitype.ItemViewBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.EquipmentItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Item binder for EquipmentItem rows in a multitype list. It keeps no state of its own, so one
 * instance can bind any number of rows.
 */
public class EquipmentAdapter extends ItemViewBinder<EquipmentItem, EquipmentAdapter.EquipmentHolder> {

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EquipmentHolder holder, @NonNull EquipmentItem item) {
        EquipmentHolder.getTitle(holder).setText(item.brand_name);
        EquipmentHolder.getSubtitle(holder).setText(item.name);

        // When an alias is present it follows the user name in ASCII parentheses, so user_name "X"
        // with alias "Y" shows "X(Y)". With an empty or null alias only the user name is shown.
        if (!TextUtils.isEmpty(item.user_alias_name)) {
            EquipmentHolder.getName(holder).setText(item.user_name + "(" + item.user_alias_name + ")");
        } else {
            EquipmentHolder.getName(holder).setText(item.user_name);
        }

        // The label comes from the Equipment_No string and is joined with a full-width colon,
        // giving "<label>：<bar_code>".
        EquipmentHolder.getNumber(holder).setText(ResourceUtil.getStringValue(R.string.Equipment_No) + "：" + item.bar_code);

        // The placeholder and error drawables come from com.peltebex.app.R, not from the R
        // imported above.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.cover)
                .noTransform()
                .setPlaceholderResId(com.peltebex.app.R.drawable.img_placeholder_small)
                .setErrorResId(com.peltebex.app.R.drawable.img_placeholder_small)
                .fitCenter()
                .into(EquipmentHolder.getCover(holder));

        // The avatar load sets no placeholder or error drawable, unlike the cover load above it.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.user_avatar)
                .centerCrop()
                .noTransform()
                .into(EquipmentHolder.getAvatar(holder));

        // A new listener is set on every bind, replacing the one from the holder's previous item.
        // A recycled row therefore always opens the cover of the item it currently shows.
        EquipmentHolder.getCover(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The viewer gets a one-element list, and start index 0 points at that cover URL.
                List<String> urls = new ArrayList<>();
                urls.add(item.cover);
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), urls, 0, true);
            }
        });

        // price
        if (TextUtils.isEmpty(item.price) || "0".equals(item.price)) {
            // The price is hidden for an empty or null string and for exactly "0". A value such as
            // "0.00" is not equal to "0", so it is still shown, as "¥0.00".
            EquipmentHolder.getPrice(holder).setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because a recycled holder may still be GONE from an
            // earlier item with no price.
            EquipmentHolder.getPrice(holder).setVisibility(View.VISIBLE);
            EquipmentHolder.getPrice(holder).setText("¥" + item.price);
        }
    }

    @NonNull
    @Override
    public EquipmentHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the returned view to the parent
        // itself.
        View root = inflater.inflate(R.layout.item_equipment_management, parent, false);
        return new EquipmentHolder(root);
    }

    /**
     * Caches the seven child views of item_equipment_management so binding does no findViewById
     * lookups. The ids must exist in that layout, or the fields stay null.
     */
    public static class EquipmentHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView subtitleView;

        public ImageView coverView;

        public TextView priceView;

        public TextView numberView;

        public CircleImageView avatarView;

        public TextView nameView;

        public EquipmentHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            coverView = itemView.findViewById(R.id.iv_cover);
            priceView = itemView.findViewById(R.id.tv_price);
            numberView = itemView.findViewById(R.id.tv_no);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        /**
         * The static getters just return the cached fields. onBindViewHolder reaches every view
         * through them.
         */
        public static CircleImageView getAvatar(EquipmentHolder holder) {
            return holder.avatarView;
        }

        public static ImageView getCover(EquipmentHolder holder) {
            return holder.coverView;
        }

        public static TextView getName(EquipmentHolder holder) {
            return holder.nameView;
        }

        public static TextView getNumber(EquipmentHolder holder) {
            return holder.numberView;
        }

        public static TextView getSubtitle(EquipmentHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getTitle(EquipmentHolder holder) {
            return holder.titleView;
        }

        public static TextView getPrice(EquipmentHolder holder) {
            return holder.priceView;
        }
    }
}
