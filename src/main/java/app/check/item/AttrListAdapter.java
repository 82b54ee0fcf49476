/*
 * Binds one attribute row: a label with a full-width colon appended, and its value. The row is
 * optionally tinted with a color string from the bean, and it reports taps through a settable
 * callback. Each view holder captures the layout's text colors once when it is created. A later
 * bind can therefore undo a tint left on a recycled row.
 */
package app.check.item;

import me.drakeet.multitype.ItemViewBinder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import library.util.Callback;

public class AttrListAdapter extends ItemViewBinder<AttrBean, AttrListAdapter.AttrViewHolder> {

    @NonNull
    @Override
    public AttrViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.item_check_goods_attr, parent, false);
        return new AttrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttrViewHolder holder, @NonNull final AttrBean item) {
        // The label gets the full-width colon "：", so a label "Size" shows as "Size：".
        holder.labelView.setText(item.label+"：");
        holder.valueView.setText(item.value);
        // A given color is applied to label and value alike, else the layout's colors are restored.
        // Color.parseColor throws on a malformed value.
        if (!TextUtils.isEmpty(item.color)) {
            holder.labelView.setTextColor(Color.parseColor(item.color));
            holder.valueView.setTextColor(Color.parseColor(item.color));
        } else {
            holder.labelView.setTextColor(holder.defaultLabelColors);
            holder.valueView.setTextColor(holder.defaultValueColors);
        }
        // A new debounced listener is set on every bind, so the tap reports the item currently
        // bound to this recycled row. clickListener is read at tap time, so a callback set after
        // binding still applies.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }

    public static class AttrViewHolder extends RecyclerView.ViewHolder {

        public TextView labelView;
        public TextView valueView;
        /**
         * Captured in the constructor, before any bind can tint the views. Reading them later
         * could pick up a color left by a previous item.
         */
        private final ColorStateList defaultLabelColors;
        private final ColorStateList defaultValueColors;

        public AttrViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
            defaultLabelColors = labelView.getTextColors();
            defaultValueColors = valueView.getTextColors();
        }
    }

    /**
     * When null, row taps are ignored. The setter returns the adapter so it can be chained at
     * registration.
     */
    public Callback<AttrBean> clickListener;

    public AttrListAdapter setClickListener(Callback<AttrBean> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
