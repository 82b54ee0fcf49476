/*
 * Binds one order choice row showing the item's position text. A debounced tap passes the bound
 * item to the listener inherited from ActionItemBinder.
 */
package clockin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.ClockInChooseOrderItem;

/**
 * 描述：打卡选择订单
 */
public class ClockInChooseOrderAdapter extends ActionItemBinder<ClockInChooseOrderItem, ClockInChooseOrderAdapter.ClockInOrderViewHolder> {

    @NonNull
    @Override
    public ClockInOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_clock_in_choose_order, parent, false);
        return new ClockInOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClockInOrderViewHolder holder, @NonNull final ClockInChooseOrderItem item) {
        holder.orderInfoView.setText(item.position);
        // A new listener is set on each bind, so a recycled row reports its current item. A null
        // listener means taps are ignored.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onAction(item);
                }
            }
        });
    }

    public static class ClockInOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView orderInfoView;

        public ClockInOrderViewHolder(View itemView) {
            super(itemView);
            orderInfoView = itemView.findViewById(R.id.tv_order_info);
        }
    }

}
