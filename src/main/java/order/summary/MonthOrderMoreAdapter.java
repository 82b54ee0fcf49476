/*
 * Binds a string flag to a row holding a selectable icon and a label, and reports toggles through
 * a Callback. Tapping either the label or the icon flips the icon's selected state. The listener
 * then receives "1" if the icon is now selected and "0" if not. The selected state lives on the
 * icon view itself, so the adapter keeps no record of it between binds.
 */
package order.summary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class MonthOrderMoreAdapter extends ItemViewBinder<String, MonthOrderMoreAdapter.OrderMoreViewHolder> {
    @NonNull
    @Override
    public OrderMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_month_order_more, parent, false);
        return new OrderMoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderMoreViewHolder holder, @NonNull final String value) {
        // Only "0" clears the selection; any other value leaves whatever state the recycled icon
        // already had, so "1" does not select it here.
        if ("0".equals(value)) {
            holder.icon.setSelected(false);
        }
        // The label and icon handlers are identical, so both tap targets toggle the same state;
        // both are replaced on every bind.
        holder.label.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                holder.icon.setSelected(!holder.icon.isSelected());
                // Read after the toggle, so the reported value is the new state: tapping an
                // unselected icon reports "1".
                String selected = holder.icon.isSelected() ? "1" : "0";
                if (listener != null) {
                    listener.onResult(selected);
                }
            }
        });
        holder.icon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                holder.icon.setSelected(!holder.icon.isSelected());
                String selected = holder.icon.isSelected() ? "1" : "0";
                if (listener != null) {
                    listener.onResult(selected);
                }
            }
        });
    }

    public static class OrderMoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public OrderMoreViewHolder(View containerView) {
            super(containerView);
            icon = containerView.findViewById(R.id.iv_other_order);
            label = containerView.findViewById(R.id.tv_other_order);
        }
    }

    public Callback<String> listener;

    /**
     * Returns this so the binder can be registered in one chained call.
     */
    public MonthOrderMoreAdapter setListener(Callback<String> listener) {
        this.listener = listener;
        return this;
    }
}
