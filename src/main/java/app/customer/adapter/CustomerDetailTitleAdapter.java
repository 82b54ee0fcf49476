/*
 * Binds CustomerDetailTitleItem section headings: the holder looks up the title view once when the
 * heading layout is inflated, and each bind only sets its text, with no click handling.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerDetailTitleItem;

import multitype.ActionItemBinder;

public class CustomerDetailTitleAdapter extends ActionItemBinder<CustomerDetailTitleItem, CustomerDetailTitleAdapter.CustomerDetailTitleViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CustomerDetailTitleAdapter.CustomerDetailTitleViewHolder holder, @NonNull CustomerDetailTitleItem item) {
        // The text is rewritten on each bind since the holder may last have shown another heading.
        holder.titleView.setText(item.title);
    }

    @NonNull
    @Override
    public CustomerDetailTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot false leaves adding the row to RecyclerView, while parent lets the layout
        // root's params apply.
        View view = inflater.inflate(R.layout.item_customer_detail_title, parent, false);
        return new CustomerDetailTitleViewHolder(view);
    }

    public static class CustomerDetailTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CustomerDetailTitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
