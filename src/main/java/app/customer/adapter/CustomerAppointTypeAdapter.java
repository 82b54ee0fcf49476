/*
 * Binds CustomerAppointItem rows for a multitype list: onCreateViewHolder inflates the row layout
 * and wraps it in the view holder, which looks up the title view once, and onBindViewHolder then
 * copies the item's title into it on every bind or rebind.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerAppointItem;

import multitype.ActionItemBinder;

public class CustomerAppointTypeAdapter extends ActionItemBinder<CustomerAppointItem, CustomerAppointTypeAdapter.CustomerAppointTypeViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull CustomerAppointTypeViewHolder holder, @NonNull CustomerAppointItem item) {
        holder.titleView.setText(item.title);
    }

    @NonNull
    @Override
    public CustomerAppointTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout root's params resolve.
        View view = inflater.inflate(R.layout.item_customer_appoint_type, parent, false);
        return new CustomerAppointTypeViewHolder(view);
    }

    public static class CustomerAppointTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;


        public CustomerAppointTypeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
