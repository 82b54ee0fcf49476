/*
 * Binds discount entries that show a cover image, a text and an unread red dot whose state is
 * saved through SpUtil. A bind builds a per-user key and shows the dot unless that key holds "1".
 * It then attaches a click handler that writes "1" under the same key, hides the dot and passes
 * the item to an optional callback. Because the mark is stored, later binds that build the same
 * key keep the dot hidden.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountItem;

import app.config4.UserInfoStore;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import storage.SpUtil;
import ui.click.DebouncedClickListener;

/**
 * 报价内容
 */
public class QuotedPriceDiscountAdapter extends ItemViewBinder<QuotedPriceDiscountItem, QuotedPriceDiscountAdapter.QuotedPriceDiscountViewHolder> {
    private Callback<QuotedPriceDiscountItem> listener;


    @Override
    public void onBindViewHolder(@NonNull QuotedPriceDiscountViewHolder holder, @NonNull QuotedPriceDiscountItem quotedPriceDiscountItem) {
        // The key starts as the bare item id. It stays that way when no user info exists, and in
        // that case this method does not set the dot's visibility.
        String key = quotedPriceDiscountItem.id;
        if (UserInfoStore.getUserInfo(holder.itemView.getContext()) != null) {
            // The key is the user id, the type and the item id joined as text. For example, user
            // id "u7", type "2" and id "15" give "u7215". A key with nothing stored reads as "0",
            // which counts as unread.
            key = UserInfoStore.getUserInfo(holder.itemView.getContext()).id + quotedPriceDiscountItem.type + quotedPriceDiscountItem.id;
            if (!"1".equals(SpUtil.getInstance().getString(key, "0"))) {
                holder.getRedDotView().setVisibility(View.VISIBLE);
            } else {
                holder.getRedDotView().setVisibility(View.GONE);
            }
        }
        // The key is copied into a final local so the anonymous listener can capture it.
        String finalKey = key;
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // "1" is written only when the stored value is not already "1", so repeated taps
                // do not rewrite the preference. The callback runs after this on every tap.
                if (!"1".equals(SpUtil.getInstance().getString(finalKey, "0"))) {
                    SpUtil.getInstance().putString(finalKey, "1");
                    holder.getRedDotView().setVisibility(View.GONE);
                }
                if (listener == null) {
                    return;
                }
                listener.onResult(quotedPriceDiscountItem);
            }
        });
        holder.getCoverView().loadResource(quotedPriceDiscountItem.src, HLLoadingImageView.Type.NOTHING);
        holder.getTitleView().setText(quotedPriceDiscountItem.content);
    }

    @NonNull
    @Override
    public QuotedPriceDiscountViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_quoted_price_discount, parent, false);
        return new QuotedPriceDiscountAdapter.QuotedPriceDiscountViewHolder(root);
    }

    public static class QuotedPriceDiscountViewHolder extends RecyclerView.ViewHolder {
        HLLoadingImageView coverView;
        TextView titleView;
        CardView redDotView;

        public QuotedPriceDiscountViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            coverView = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            redDotView = (CardView) itemView.findViewById(R.id.cv_red_dot);
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public CardView getRedDotView() {
            return redDotView;
        }
    }

    /**
     * Returns this so the call can be chained inside adapter.register, as QuotedPriceCateAdapter
     * does.
     */
    public QuotedPriceDiscountAdapter setListener(Callback<QuotedPriceDiscountItem> callback) {
        this.listener = callback;
        return this;
    }
}
