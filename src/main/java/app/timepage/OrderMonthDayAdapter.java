/*
 * Binds one OrderMonthDayItem to a row with a title and two description lines, and forwards a
 * debounced tap on the row to clickListener along with that item.
 */
package app.timepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 单项
 */
public class OrderMonthDayAdapter extends ItemViewBinder<OrderMonthDayItem, OrderMonthDayAdapter.DayViewHolder> {

    public Callback<OrderMonthDayItem> clickListener;

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_timepage_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, @NonNull final OrderMonthDayItem item) {
        // A new listener is attached on every bind, so it holds the item now shown. The field is
        // read at tap time, so a listener set later still applies, and a null one makes taps do
        // nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener == null) return;
                clickListener.onResult(item);
            }
        });
        // All three texts are set on every bind, so a recycled row never keeps the values of its
        // previous item.
        holder.titleView.setText(item.desc);
        holder.descView1.setText(item.append_desc_1);
        holder.descView2.setText(item.append_desc_2);
    }

    /**
     * Returns this, so the setter can be chained when the binder is registered.
     */
    public OrderMonthDayAdapter setClickListener(Callback<OrderMonthDayItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView1;
        public TextView descView2;

        public DayViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            descView1 = (TextView) view.findViewById(R.id.tv_desc1);
            descView2 = (TextView) view.findViewById(R.id.tv_desc2);
        }
    }
}
