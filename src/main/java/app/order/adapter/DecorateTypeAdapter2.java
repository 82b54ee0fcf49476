/*
 * Binds OrderDecorateListItem rows in a multitype list. Each row shows the item's title, makes the
 * text smaller as the title gets longer, marks selected items, and reports debounced taps through
 * an optional callback. TypeViewHolder looks up its two views once, when the row is inflated, and
 * onBindViewHolder fills them again on every bind, including on recycled holders.
 */
package app.order.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.progress.bean.OrderDecorateListItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class DecorateTypeAdapter2 extends ItemViewBinder<OrderDecorateListItem, DecorateTypeAdapter2.TypeViewHolder> {

    /**
     * Read when a tap happens, not when the row is bound, so a listener set after binding still
     * gets taps. A null value means taps are ignored.
     */
    public Callback<OrderDecorateListItem> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, @NonNull OrderDecorateListItem item) {
        holder.mainText.setText(item.title);
        // The title must be non-null, since length() is called on it. The size steps down by
        // length: 7 or more characters get dp_14, exactly 6 get dp_15, and 5 or fewer get dp_16.
        // For a 6-character title the first test fails (6 > 6 is false) and the second holds.
        // getDimension returns pixels, hence COMPLEX_UNIT_PX.
        if (item.title.length() > 6) {
            holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_14));
        } else if (item.title.length() > 5) {
            holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15));
        } else {
            holder.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_16));
        }
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when the selection changes. Both branches are set because a recycled holder may still
        // carry the previous item's state.
        if (item.is_selected) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        // Attached again on every bind, so a tap reports the item bound now, not one from an
        // earlier use of this recycled holder.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_order_detyail_decorate_list_type, viewGroup, false);
        return new TypeViewHolder(item);
    }

    /**
     * Returns this, so the binder can be set up and registered in one chain.
     */
    public DecorateTypeAdapter2 setItemClickListener(Callback<OrderDecorateListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {

        public View selectedView;
        public TextView mainText;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(R.id.view_selected);
            mainText = itemView.findViewById(R.id.tv_main);
        }
    }
}
