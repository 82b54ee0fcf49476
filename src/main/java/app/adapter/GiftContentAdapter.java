/*
 * Binds gift dialog rows, each with an optional title and a content text, and reports a tapped row
 * to one optional callback. onCreateViewHolder inflates the row, and the holder looks up its two
 * text views once. onBindViewHolder fills those views on every bind and attaches a new click
 * handler that captures the item being bound, so a recycled row always reports the item it
 * currently shows.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.GiftContentItem;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 赠品弹窗-内容
 */
public class GiftContentAdapter extends ItemViewBinder<GiftContentItem, GiftContentAdapter.GiftContentViewHolder> {
    /**
     * Optional receiver of tapped items. It is read when the tap arrives, not when the row is
     * bound, so a listener set after binding still gets taps; while it is null, taps do nothing.
     */
    private Callback<GiftContentItem> listener;

    @Override
    public void onBindViewHolder(@NonNull GiftContentViewHolder holder, @NonNull GiftContentItem contentItem) {
        // A null or empty title hides the title view. The other branch sets VISIBLE again because
        // a recycled row may still carry GONE from an earlier item.
        if (TextUtils.isEmpty(contentItem.title)) {
            holder.getTitleView().setVisibility(View.GONE);
        } else {
            holder.getTitleView().setVisibility(View.VISIBLE);
            holder.getTitleView().setText(contentItem.title);
        }
        holder.getContentView().setText(contentItem.content);
        // A new handler is set on every bind so that it captures the item now shown, not one bound
        // earlier to this recycled view.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(contentItem);
                }
            }
        });
    }

    @NonNull
    @Override
    public GiftContentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_common_text_dialog, parent, false);
        return new GiftContentAdapter.GiftContentViewHolder(root);
    }

    public static class GiftContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public GiftContentViewHolder(@NonNull View itemView) {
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
     * Returns this, so the binder can be created, configured and registered in a single
     * expression.
     */
    public GiftContentAdapter setListener(Callback<GiftContentItem> listener) {
        this.listener = listener;
        return this;
    }
}
