/*
 * Shows OrderDecorateListItem entries as selectable type rows. Each row shows the item name, picks
 * a text size from the name's length, and shows a marker view when the item's is_selected flag is
 * set. Taps go through a debounced listener to an optional callback that setOnSelectListener
 * stores; the setter returns the adapter so calls can be chained. The marker reflects is_selected
 * only at bind time, so a changed selection shows only after the row is bound again.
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
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class DecorateTypeAdapter extends ItemViewBinder<OrderDecorateListItem, DecorateTypeAdapter.TypeViewHolder> {

    /**
     * This field is read when a tap happens, not at bind time, so it can be set or replaced after
     * rows are bound. If it is null, taps do nothing.
     */
    public Callback<OrderDecorateListItem> onSelectListener;

    public DecorateTypeAdapter setOnSelectListener(Callback<OrderDecorateListItem> listener) {
        this.onSelectListener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, @NonNull OrderDecorateListItem item) {
        holder.typeText.setText(item.name);
        // The size depends on the character count. A six-character name binds at dp_15 and a
        // five-character name at dp_16. getDimension already returns pixels, so the size is
        // applied with COMPLEX_UNIT_PX.
        if (item.name.length() > 5) {
            holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15));
        } else if (item.name.length() > 6) {
            holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_14));
        } else {
            holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_16));
        }
        // INVISIBLE keeps the marker's space, so the row layout doesn't shift between states. Both
        // branches set the visibility because holders are recycled.
        if (item.is_selected) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }
        // The listener captures this bind's item. A recycled holder gets a new listener on every
        // bind, so taps always report the item currently shown.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if(onSelectListener!=null){
                    onSelectListener.onResult(item);
                }
            }
        });
    }


    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_order_detyail_decorate_list_type, parent, false);
        return new TypeViewHolder(view);
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {

        public View selectedView;
        public TextView typeText;

        public TypeViewHolder(View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_selected);
            typeText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }
}
