/*
 * Binds one hotel entry per row of a multitype RecyclerView list. onCreateViewHolder inflates the
 * row layout, and the holder looks up its child views once. onBindViewHolder then fills those
 * views from an AbroadHotelItem each time the row is shown or recycled. A row tap hands the bound
 * item to the Callback given at construction, and each hall type becomes a small bordered tag view
 * built by createTag. Because holders are reused, each bind sets both the shown and the hidden
 * state of the views it changes rather than relying on layout defaults.
 */
package abroad.hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelItem;

import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class AbroadHotelAdapter extends ItemViewBinder<AbroadHotelItem, AbroadHotelAdapter.AbroadHotelViewHolder> {

    /**
     * Receives the bound item when a row is tapped. It may be null, in which case taps do nothing.
     * It is read when the tap happens, so replacing it also affects rows that are already bound.
     */
    public Callback listener;

    public AbroadHotelAdapter(Callback<AbroadHotelItem> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AbroadHotelViewHolder holder, @NonNull AbroadHotelItem item) {
        // A new listener is set on every bind, so a recycled row reports the item it shows now,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onResult(item);
            }
        });
        // The first row hides its top divider. INVISIBLE, unlike GONE, keeps the divider's space,
        // so the first row is laid out at the same height as the others. The position is only
        // checked when the row binds.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            AbroadHotelViewHolder.getTopLine(holder).setVisibility(View.INVISIBLE);
        } else {
            AbroadHotelViewHolder.getTopLine(holder).setVisibility(View.VISIBLE);
        }
        AbroadHotelViewHolder.getNameView(holder).setText(item.name);
        AbroadHotelViewHolder.getSubTitleView(holder).setText(item.english_name);
        // Chinese-locale example: an order_num of 12 gives "已签12单"; other locales get the English
        // sentence built on the next lines.
        String sign_order = "已签" + item.order_num + "单";
        if (!LocaleUtil.isChineseLocale()) {
            sign_order = item.order_num + "orders have been signed";
        }
        AbroadHotelViewHolder.getSignedOrderView(holder).setText(sign_order);
        AbroadHotelViewHolder.getPositionView(holder).setText(item.driving_time);
        // The empty string in the else branch clears a price that a recycled row may still show
        // from its previous item.
        if (!TextUtils.isEmpty(item.min_price)) {
            AbroadHotelViewHolder.getPriceView(holder).setText(item.min_price);
        } else {
            AbroadHotelViewHolder.getPriceView(holder).setText("");
        }
        if (!CollectionUtils.isEmpty(item.hall_types)) {
            AbroadHotelViewHolder.getTagContainer(holder).setVisibility(View.VISIBLE);
            // Old tags are removed first, because a recycled container still holds the previous
            // item's tags.
            AbroadHotelViewHolder.getTagContainer(holder).removeAllViews();
            for (int i = 0; i < item.hall_types.size(); i++) {
                // Only tags after the first get a start gap, so spacing appears between tags and
                // not before the first one: three tags get margins 0, dp_4, dp_4.
                int marginStart = 0;
                if (i == 0) {
                    marginStart = 0;
                } else {
                    marginStart = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_4);
                }
                AbroadHotelViewHolder.getTagContainer(holder).addView(createTag(holder.itemView.getContext(), item.hall_types.get(i), marginStart));
            }
        } else {
            // With no hall types the container is emptied and set to GONE, so it takes no space in
            // the row.
            AbroadHotelViewHolder.getTagContainer(holder).removeAllViews();
            AbroadHotelViewHolder.getTagContainer(holder).setVisibility(View.GONE);
        }
        AbroadHotelViewHolder.getCloverImage(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
    }

    @NonNull
    @Override
    public AbroadHotelViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel, parent, false);
        return new AbroadHotelViewHolder(root);
    }

    /**
     * Caches the row's child views so binding does not search the layout each time; the static
     * getters just return these fields.
     */
    public static class AbroadHotelViewHolder extends RecyclerView.ViewHolder {
        public View topLine;
        public TextView nameView;
        public TextView subTitleView;
        public TextView signedOrderView;
        public TextView positionView;
        public TextView priceView;
        public HLLoadingImageView cloverImage;
        public LinearLayout tagContainer;

        public AbroadHotelViewHolder(View view) {
            super(view);
            topLine = view.findViewById(com.peltebex.halozhuge.R.id.view_line_top);
            nameView = view.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            subTitleView = view.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            signedOrderView = view.findViewById(com.peltebex.halozhuge.R.id.tv_signed_oder);
            positionView = view.findViewById(com.peltebex.halozhuge.R.id.tv_position);
            priceView = view.findViewById(com.peltebex.halozhuge.R.id.tv_price);
            cloverImage = view.findViewById(com.peltebex.halozhuge.R.id.iv_clover);
            tagContainer = view.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
        }

        public static HLLoadingImageView getCloverImage(AbroadHotelViewHolder holder) {
            return holder.cloverImage;
        }

        public static LinearLayout getTagContainer(AbroadHotelViewHolder holder) {
            return holder.tagContainer;
        }

        public static TextView getNameView(AbroadHotelViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getPositionView(AbroadHotelViewHolder holder) {
            return holder.positionView;
        }

        public static TextView getPriceView(AbroadHotelViewHolder holder) {
            return holder.priceView;
        }

        public static TextView getSignedOrderView(AbroadHotelViewHolder holder) {
            return holder.signedOrderView;
        }

        public static TextView getSubTitleView(AbroadHotelViewHolder holder) {
            return holder.subTitleView;
        }

        public static View getTopLine(AbroadHotelViewHolder holder) {
            return holder.topLine;
        }
    }

    /**
     * Builds one tag label. The text size is given in px because getDimension already returns
     * pixels, so the value is not scaled a second time. The height is fixed at dp_16 while the
     * width wraps the text, with dp_3 padding on each side. The marginStart argument becomes the
     * left margin of LinearLayout params, so it only takes effect inside a LinearLayout such as
     * the tag container.
     */
    private View createTag(Context context, String tag, int marginStart) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#3665AA"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_10));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        int num = (int) context.getResources().getDimension(R.dimen.dp_3);
        textView.setPadding(num, 0, num, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) context.getResources().getDimension(R.dimen.dp_16));
        layoutParams.leftMargin = marginStart;
        textView.setLayoutParams(layoutParams);
        textView.setText(tag);
        textView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        return textView;
    }
}
