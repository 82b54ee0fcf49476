/*
 * Binds one order item as a title that links to an equipment detail screen when the item carries
 * detail. Items with detail get an underlined title and a row click that starts
 * EquipmentDetailActivity with that detail. Items without it get the underline removed and the
 * click cleared, which undoes any state a recycled holder may carry. The separator line is hidden
 * in both cases.
 */
package clockin.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.statistics.EquipmentDetailActivity;
import ui.click.DebouncedClickListener;

public class OrderThingAdapter extends ActionItemBinder<OrderSelectItem.OrderThingItem, OrderThingAdapter.ThingViewHolder> {

    @NonNull
    @Override
    public ThingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clock_in_thing, parent, false);
        return new ThingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThingViewHolder holder, @NonNull final OrderSelectItem.OrderThingItem item) {
        // title must be non-null because trim is called on it; surrounding whitespace is dropped
        // before display.
        holder.getTitleView().setText(item.title.trim());
        if (item.detail != null) {
            // setFlags replaces the paint's whole flag set: underline, with anti-aliasing kept.
            holder.getTitleView().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.getLineView().setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Uses the item captured at bind time, so the click opens the detail of the
                    // item this holder was last bound to.
                    EquipmentDetailActivity.start(holder.itemView.getContext(), item.detail);
                }
            });
        } else {
            // Clears only the underline bit and keeps the other paint flags, such as the
            // anti-aliasing that an earlier bind set.
            holder.getTitleView().setPaintFlags(holder.getTitleView().getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.itemView.setOnClickListener(null);
            holder.getLineView().setVisibility(View.GONE);
        }
    }

    /**
     * Holds the title and separator views, looked up once at creation.
     */
    public static class ThingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View lineView;

        public ThingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getLineView() {
            return lineView;
        }
    }
}
