/*
 * Binds CustomerRemoveItem entries as chips with the same pattern as CustomerListAdapter but a
 * different layout and unselected colors: each bind sets the title, picks the styling from
 * is_selected, and routes taps to clickListener. Selection state is only read here, never changed.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class CustomerRemoveAdapter extends ItemViewBinder<CustomerRemoveItem, CustomerRemoveAdapter.CustomerRemoveViewHolder> {
    /**
     * Taps do nothing while this is null.
     */
    public Callback<CustomerRemoveItem> clickListener;

    @Override
    public void onBindViewHolder(@NonNull CustomerRemoveAdapter.CustomerRemoveViewHolder holder, @NonNull CustomerRemoveItem item) {
        holder.mainView.setText(item.title);
        // Selected rows use a0C8EFF text on the e9f5ff background drawable, unselected ones
        // a697280 on the f4f5f7 drawable; both are reapplied each bind for recycled holders.
        if (item.is_selected) {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            holder.mainView.setBackgroundResource(R.drawable.btn_e9f5ff_bg_0c8eff_w1px_c3);
        } else {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a697280));
            holder.mainView.setBackgroundResource(R.drawable.btn_f4f5f7_bg_d0d5dd_w1px_c3);
        }

        // The listener is replaced per bind so it reports the item now shown, not one previously
        // bound to the holder.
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
    public CustomerRemoveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Same layout as ProposalSelectAdapter rows.
        View view = inflater.inflate(R.layout.item_customer_remove, parent, false);
        return new CustomerRemoveViewHolder(view);
    }

    public CustomerRemoveAdapter setClickListener(Callback<CustomerRemoveItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class CustomerRemoveViewHolder extends RecyclerView.ViewHolder {
        public TextView mainView;

        public CustomerRemoveViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.tv_main);
        }
    }
}
