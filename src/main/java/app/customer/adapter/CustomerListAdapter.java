/*
 * Binds CustomerListItem entries as selectable chips: the holder caches one text view, each bind
 * sets its text and selected or unselected styling, and taps are forwarded to clickListener. The
 * binder never changes is_selected itself, so a selection change shows only after the item is
 * updated and rebound.
 */
package app.customer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerListItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class CustomerListAdapter extends ItemViewBinder<CustomerListItem, CustomerListAdapter.CustomerListViewHolder> {
    /**
     * Optional callback; while it is null, taps are ignored. It can be set directly or through
     * setClickListener.
     */
    public Callback<CustomerListItem> clickListener;

    @Override
    public void onBindViewHolder(@NonNull CustomerListViewHolder holder, @NonNull CustomerListItem item) {
        // A null or empty name shows "-" so the chip never renders blank.
        if (!TextUtils.isEmpty(item.name)) {
            holder.mainView.setText(item.name);
        } else {
            holder.mainView.setText("-");
        }
        // Both branches set color and background, since a recycled holder may still carry the
        // other state.
        if (item.is_selected) {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            holder.mainView.setBackgroundResource(R.drawable.btn_e9f5ff_bg_0c8eff_w1px_c3);
        } else {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            holder.mainView.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1px_c3);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public CustomerListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_customer_list_choose, parent, false);
        return new CustomerListViewHolder(view);
    }

    /**
     * Returns this so the listener can be set in a chain when registering the binder.
     */
    public CustomerListAdapter setClickListener(Callback<CustomerListItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class CustomerListViewHolder extends RecyclerView.ViewHolder {
        public TextView mainView;

        public CustomerListViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.tv_main);
        }
    }
}
