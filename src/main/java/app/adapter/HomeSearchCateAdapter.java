/*
 * Binds HomeSearchCateItem rows for a MultiType list. Each row inflates item_search_customer,
 * shows the item's name, and on a debounced tap hands the bound item to the Callback set through
 * setListener. The listener is a single field shared by every row, so the one set last receives
 * all taps. With none set, taps are ignored.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class HomeSearchCateAdapter extends ItemViewBinder<HomeSearchCateItem, HomeSearchCateAdapter.HomeSearchCateHolder> {


    /**
     * Read when a row is tapped, not when it is bound, so a listener set after rows are bound
     * still receives their taps.
     */
    private Callback<HomeSearchCateItem> listener;

    @Override
    public void onBindViewHolder(@NonNull HomeSearchCateHolder holder, @NonNull HomeSearchCateItem item) {

        // A fresh click listener is set on every bind and replaces the one from the holder's
        // previous item, so a recycled row always reports the item it currently shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onResult(item);
            }
        });

        holder.getName().setText(item.name);
    }

    @NonNull
    @Override
    public HomeSearchCateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_customer, parent, false);
        return new HomeSearchCateHolder(view);
    }

    public static class HomeSearchCateHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public HomeSearchCateHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }


        public TextView getName() {
            return name;
        }
    }


    /**
     * Returns this so the binder can be configured and registered in one chained expression.
     */
    public HomeSearchCateAdapter setListener(Callback<HomeSearchCateItem> listener) {
        this.listener = listener;
        return this;
    }
}
