/*
 * Binds a customer home header item by putting its title into a single text view that the holder
 * finds once.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeHeadItem;

import multitype.ActionItemBinder;

/**
 * 客户首页头
 */
public class CustomerHomeHeadAdapter extends ActionItemBinder<CustomerHomeHeadItem, CustomerHomeHeadAdapter.CustomerHomeHeadViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull final CustomerHomeHeadViewHolder holder, @NonNull final CustomerHomeHeadItem item) {
        // Only the title changes per item; nothing else in the header row is touched on bind.
        holder.titleView.setText(item.title);
    }

    @NonNull
    @Override
    public CustomerHomeHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Not attached to the parent here, because RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.item_customer_home_head, parent, false);
        return new CustomerHomeHeadViewHolder(root);
    }

    /**
     * 用ViewHolder显示
     */
    public static class CustomerHomeHeadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CustomerHomeHeadViewHolder(@NonNull View root) {
            super(root);
            // Looked up once when the holder is created, so each bind only sets text.
            titleView = root.findViewById(R.id.tv_main);
        }
    }
}
