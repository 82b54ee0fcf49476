/*
 * Binds SearchCustomerItem rows in a customer search list. Each row shows the item's title and,
 * when active_status is "3", an overtime marker. A debounced tap passes the item to the
 * OnCustomerClickListener set through setListener. With no listener set, taps do nothing.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

//搜索选择客户
public class SearchCustomerAdapter extends ItemViewBinder<SearchCustomerItem,
        SearchCustomerAdapter.SearchCustomerHolder> {


    /**
     * A single listener is shared by all rows; it is read when a row is tapped, so one set after
     * binding still applies.
     */
    private OnCustomerClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull SearchCustomerHolder holder, @NonNull SearchCustomerItem item) {

        holder.getName().setText(item.title);

        // Only the exact string "3" shows the marker, and any other value, including null, hides
        // it. The else branch also resets visibility on recycled rows.
        if ("3".equals(item.active_status)) {
            holder.getOvertime().setVisibility(View.VISIBLE);
        } else {
            holder.getOvertime().setVisibility(View.GONE);
        }
        // Replaced on every bind so that the tap reports the item this holder currently shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onCustomerClick(item);
                }
            }
        });

    }

    @NonNull
    @Override
    public SearchCustomerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // This uses the same item_search_customer layout as HomeSearchCateAdapter, but this holder
        // also looks up tv_overtime in it.
        View view = inflater.inflate(R.layout.item_search_customer, parent, false);
        return new SearchCustomerHolder(view);
    }

    public static class SearchCustomerHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView overtime;

        public SearchCustomerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            overtime = itemView.findViewById(R.id.tv_overtime);
        }

        public TextView getOvertime() {
            return overtime;
        }

        public TextView getName() {
            return name;
        }
    }


    /**
     * Receives the tapped item exactly as it was bound.
     */
    public interface OnCustomerClickListener {
        void onCustomerClick(SearchCustomerItem item);
    }

    /**
     * Returns this so the binder can be configured and registered in one chained expression.
     */
    public SearchCustomerAdapter setListener(OnCustomerClickListener listener) {
        this.listener = listener;
        return this;
    }

}
