/*
 * Binds one venue card of a quotation: name, cover image, recommend tag, grade badge, order count
 * and risk tag. onBindViewHolder sets each of these from a QuotedPricePlaceItem and installs a
 * debounced row click that passes the item to clickListener. QuotedPricePlaceCateAdapter2
 * registers this binder for its venue grid. Every optional view is shown or hidden explicitly on
 * each bind, because holders are reused.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceItem;

import app.binder.HotelCardBinder;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 报价单场地列表
 */
public class QuotedPricePlaceAdapter2 extends ItemViewBinder<QuotedPricePlaceItem, QuotedPricePlaceAdapter2.QuotedPricePlaceViewHolder> {
    /**
     * Read when a click happens rather than when the row is bound. A listener set after binding
     * therefore still receives taps, and while it is null, taps are ignored.
     */
    public Callback<QuotedPricePlaceItem> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull QuotedPricePlaceViewHolder holder, @NonNull QuotedPricePlaceItem item) {
        // A new listener is set on every bind, so its closure refers to the item shown now rather
        // than to an item from an earlier use of this holder.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onResult(item);
            }
        });

        QuotedPricePlaceViewHolder.getTitleView(holder).setText(item.name);
        // The cover loads into HLLoadingImageView with its SMALL size type.
        QuotedPricePlaceViewHolder.getCoverView(holder).loadImage(item.cover, HLLoadingImageView.Type.SMALL);
        // Only the exact string "1" shows the recommend tag. "0", null or any other value hides
        // it.
        QuotedPricePlaceViewHolder.getRecommendTagView(holder).setVisibility(TextUtils.equals("1", item.is_recommend) ? View.VISIBLE : View.GONE);
        // The cooperation level and the tag view are both passed to HotelCardBinder.setGradeBadge,
        // which handles the badge.
        HotelCardBinder.setGradeBadge(item.cooperation_level, QuotedPricePlaceViewHolder.getTagView(holder));
        // An empty order_num hides the view. With year_order_num "3" and order_num "10" the view
        // reads "3 / 10", and with only order_num "10" it reads "已签10单".
        if (TextUtils.isEmpty(item.order_num)) {
            QuotedPricePlaceViewHolder.getOrderNumView(holder).setVisibility(View.GONE);
        } else {
            QuotedPricePlaceViewHolder.getOrderNumView(holder).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.year_order_num)) {
                QuotedPricePlaceViewHolder.getOrderNumView(holder).setText(item.year_order_num + " / " + item.order_num);
            } else {
                QuotedPricePlaceViewHolder.getOrderNumView(holder).setText("已签" + item.order_num + "单");
            }
        }
        // "红牌" shows sale_risk_high, "黄牌" shows sale_risk_low, and any other value hides the
        // warning tag. equals is called on the literal, so a null event falls through to the
        // hiding branch without an exception.
        if ("红牌".equals(item.event)) {
            QuotedPricePlaceViewHolder.getWarningTagView(holder).setVisibility(View.VISIBLE);
            QuotedPricePlaceViewHolder.getWarningTagView(holder).setImageResource(R.drawable.sale_risk_high);
        } else if ("黄牌".equals(item.event)) {
            QuotedPricePlaceViewHolder.getWarningTagView(holder).setVisibility(View.VISIBLE);
            QuotedPricePlaceViewHolder.getWarningTagView(holder).setImageResource(R.drawable.sale_risk_low);
        } else {
            QuotedPricePlaceViewHolder.getWarningTagView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public @NonNull QuotedPricePlaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_quoted_price_place, parent, false);
        return new QuotedPricePlaceViewHolder(itemView);
    }

    public QuotedPricePlaceAdapter2 setClickListener(Callback<QuotedPricePlaceItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Its views are found once in the constructor and reached only through the static getters
     * below.
     */
    public static class QuotedPricePlaceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View tagView;
        public HLLoadingImageView coverView;
        public ImageView recommendTagView;
        public TextView orderNumView;
        public ImageView warningTagView;

        public QuotedPricePlaceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            tagView = itemView.findViewById(R.id.iv_tag);
            coverView = itemView.findViewById(R.id.iv_cover);
            recommendTagView = itemView.findViewById(R.id.iv_tag_recommend);
            orderNumView = itemView.findViewById(R.id.tv_order_num);
            warningTagView = itemView.findViewById(R.id.iv_tag_warning);
        }

        public static ImageView getWarningTagView(QuotedPricePlaceViewHolder holder) {
            return holder.warningTagView;
        }

        public static HLLoadingImageView getCoverView(QuotedPricePlaceViewHolder holder) {
            return holder.coverView;
        }

        public static View getTagView(QuotedPricePlaceViewHolder holder) {
            return holder.tagView;
        }

        public static ImageView getRecommendTagView(QuotedPricePlaceViewHolder holder) {
            return holder.recommendTagView;
        }

        public static TextView getOrderNumView(QuotedPricePlaceViewHolder holder) {
            return holder.orderNumView;
        }

        public static TextView getTitleView(QuotedPricePlaceViewHolder holder) {
            return holder.titleView;
        }
    }
}
