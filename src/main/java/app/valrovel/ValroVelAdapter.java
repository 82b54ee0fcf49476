/*
 * Binds one ValroVelItem as a card showing the cover of its first list entry, its title and a
 * count of list entries. A click passes the item to the Callback set through setListener, read
 * back through the static getListener accessor.
 */
package app.valrovel;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.valrovel.bean.ValroVelItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * ValroVelItem 列表项的适配器
 */
public class ValroVelAdapter extends ItemViewBinder<ValroVelItem, ValroVelAdapter.ClockItemViewHolder> {

    /**
     * Must be set before any item can be clicked, since the click handler calls onResult on it
     * directly.
     */
    public Callback<ValroVelItem> listener;

    @NonNull
    @Override
    public ClockItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_quality_clock, parent, false);
        return new ClockItemViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ClockItemViewHolder holder, @NonNull final ValroVelItem item) {
        // The cover is loaded at SMALL size, from the first element's cover, only when list has an
        // entry; otherwise no load is made for this bind.
        if (!CollectionUtils.isEmpty(item.list)) {
            ClockItemViewHolder.getCoverView(holder).loadImage(item.list.get(0).cover, HLLoadingImageView.Type.SMALL);
        }
        ClockItemViewHolder.getTitleView(holder).setText(item.title);
        // Count text uses CollectionUtils.size, e.g. three entries give 共3个内容.
        ClockItemViewHolder.getNumView(holder).setText("共" + CollectionUtils.size(item.list) + "个内容");
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // getListener returns a raw Callback, so onResult takes the item without a generic
                // type check.
                getListener(ValroVelAdapter.this).onResult(item);
            }
        });
    }

    public static class ClockItemViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverView;
        public TextView titleView;
        public TextView numView;

        public ClockItemViewHolder(View itemView) {
            super(itemView);
            coverView = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
        }

        public static HLLoadingImageView getCoverView(ClockItemViewHolder clockItemViewHolder) {

            return clockItemViewHolder.coverView;
        }

        public static TextView getNumView(ClockItemViewHolder clockItemViewHolder) {

            return clockItemViewHolder.numView;
        }

        public static TextView getTitleView(ClockItemViewHolder clockItemViewHolder) {
            return clockItemViewHolder.titleView;
        }
    }

    public ValroVelAdapter setListener(Callback<ValroVelItem> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the stored listener as a raw Callback type.
     */
    public static Callback getListener(ValroVelAdapter adapter) {
        return adapter.listener;
    }
}
