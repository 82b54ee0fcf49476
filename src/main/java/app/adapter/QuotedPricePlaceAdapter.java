/*
 * Binds one price level description row, which holds an optional subtitle shown in the title view
 * and a content text. Binding writes only text and visibility. The holder finds its two views
 * once, when it is created. A callback can be stored with setListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceItem;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class QuotedPricePlaceAdapter extends ItemViewBinder<QuotedPricePlaceItem, QuotedPricePlaceAdapter.QuotedPricePlaceViewHolder> {
    public Callback<QuotedPricePlaceItem> listener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull QuotedPricePlaceViewHolder holder, @NonNull QuotedPricePlaceItem quotedPricePlaceItem) {
        // An empty or null subtitle hides the title view. Both branches set visibility because a
        // recycled row may have been hidden by an earlier item, for example an item with no
        // subtitle bound before one that has one.
        if (!TextUtils.isEmpty(quotedPricePlaceItem.subtitle)) {
            holder.getTitleView().setText(quotedPricePlaceItem.subtitle);
            holder.getTitleView().setVisibility(View.VISIBLE);
        } else {
            holder.getTitleView().setVisibility(View.GONE);
        }
        // The content is written on every bind, whatever the subtitle holds.
        holder.getContentView().setText(quotedPricePlaceItem.content);
    }

    @NonNull
    @Override
    public QuotedPricePlaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_quoted_price_level_desc, parent, false);
        return new QuotedPricePlaceAdapter.QuotedPricePlaceViewHolder(root);
    }

    public static class QuotedPricePlaceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public QuotedPricePlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(com.peltebex.app.R.id.tv_content);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }
    }

    /**
     * Stores the callback and returns this so the call can be chained.
     */
    public QuotedPricePlaceAdapter setListener(Callback<QuotedPricePlaceItem> listener) {
        this.listener = listener;
        return this;
    }


}
