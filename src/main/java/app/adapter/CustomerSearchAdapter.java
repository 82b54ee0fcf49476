/*
 * Binds a search-result row for a PerformUserItem in a multitype list. The row shows the name,
 * with the alias in parentheses when one exists, and marks checked items with another text color
 * and a visible check icon. Taps go through a debounced listener to the optional itemClickListener
 * callback, which receives the bound item.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.PerformUserItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CustomerSearchAdapter extends ItemViewBinder<PerformUserItem, CustomerSearchAdapter.CustomerSearchViewHolder> {

    public static class CustomerSearchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkView;

        public CustomerSearchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CustomerSearchViewHolder holder, @NonNull final PerformUserItem item) {

        // The callback field is read when the tap arrives, not when the row is bound, so a
        // listener set after binding still gets clicks. With none set, the tap is ignored.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener == null) return;
                itemClickListener.onResult(item);
            }
        });
        holder.nameView.setText(item.name);
        // Replaces the plain name only when an alias is present, e.g. name "A" with alias "B"
        // shows "A(B)".
        if (!TextUtils.isEmpty(item.alias_name)) {
            holder.nameView.setText(item.name + "(" + item.alias_name + ")");
        }
        if (item.is_checked) {
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a2978ff));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.app.R.color.a323038));
            // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows lay
            // out the same width.
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public CustomerSearchViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_customer, parent, false);
        return new CustomerSearchViewHolder(view);
    }

    public Callback<PerformUserItem> itemClickListener;

    /**
     * Returns this so the binder can be configured and registered in one chained expression.
     */
    public CustomerSearchAdapter setItemClickListener(Callback<PerformUserItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
