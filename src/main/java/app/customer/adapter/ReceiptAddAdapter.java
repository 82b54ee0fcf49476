/*
 * Binds ReceiptAddItem rows onto the item_contract layout: each bind builds a title from the
 * item's type and customer role and routes taps on the row to the actionListener inherited from
 * ActionItemBinder.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.ReceiptAddItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ReceiptAddAdapter extends ActionItemBinder<ReceiptAddItem, ReceiptAddAdapter.ReceiptViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull ReceiptViewHolder holder, @NonNull ReceiptAddItem item) {
        // Every tap passes the whole item, so the receiver decides what to do from its fields.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
        String typeTitle = item.type;
        // Only the exact role "groom" gets " - 新郎"; any other role, null included, gets "  - 新娘"
        // with two leading spaces. For example type "T" with role "groom" gives "T - 新郎", and a
        // null type gives "null - 新郎".
        if ("groom".equals(item.customer_role)) {
            typeTitle += " - 新郎";
        } else {
            typeTitle += "  - 新娘";
        }

        holder.titleView.setText(typeTitle);
    }

    @NonNull
    @Override
    public ReceiptViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_contract, parent, false);
        return new ReceiptViewHolder(view);
    }

    public static class ReceiptViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView valueView;
        public View lineView;


        public ReceiptViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);

            valueView = view.findViewById(R.id.tv_value);
            lineView = view.findViewById(R.id.line);

        }
    }
}
