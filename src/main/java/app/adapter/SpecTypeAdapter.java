/*
 * Binds one spec type, showing its name and a grid of SpecAdapter chips for its specs. Each holder
 * keeps its own inner MultiTypeAdapter, Items list and current SpecTypeItem. The first bind
 * creates and wires these, and later binds refill the same list. A chip tap calls setChecked on
 * the bound type, reports the whole type to an optional listener, then redraws every chip.
 * boundItem is reassigned on every bind, so the chip callback, created once per holder, acts on
 * the type the row now shows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecItem;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecTypeItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import library.util.Callback;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class SpecTypeAdapter extends ItemViewBinder<SpecTypeItem, SpecTypeAdapter.SpecTypeViewHolder> {
    private Callback<SpecTypeItem> listener;

    @Override
    public void onBindViewHolder(@NonNull SpecTypeViewHolder holder, @NonNull SpecTypeItem item) {
        holder.getTitleView().setText(item.name);
        // This must happen before the branch below. The chip callback created on the first bind
        // captures the holder, not the item, and reads boundItem at tap time.
        holder.boundItem = item;
        // A null adapter marks a holder that has never been bound, so this branch runs once per
        // holder.
        if (holder.getAdapter() == null) {
            holder.setAdapter(new MultiTypeAdapter());
            holder.setItems(new Items());
            holder.getItems().addAll(item.list);
            holder.getAdapter().register(SpecItem.class, new SpecAdapter().setListener(new Callback<SpecItem>() {
                @Override
                public void onResult(SpecItem specItem) {
                    // The type item receives the tapped spec and applies the selection itself.
                    // After that, the outer listener gets the whole type rather than the single
                    // spec.
                    holder.boundItem.setChecked(specItem);
                    if (listener != null) {
                        listener.onResult(holder.boundItem);
                    }
                    // This redraws all chips, not just the tapped one, after the listener returns,
                    // so any state changed by setChecked or by the listener shows at once.
                    holder.getAdapter().notifyDataSetChanged();
                }
            }));
            holder.getAdapter().setItems(holder.getItems());
            // Type names containing that literal get a one-column grid and all others get three
            // columns. This is chosen again on every bind.
            if (item.name.contains("便装")) {
                holder.getSpecList().setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 1));
            } else {
                holder.getSpecList().setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 3));

            }
            holder.getSpecList().setAdapter(holder.getAdapter());
            holder.getAdapter().notifyDataSetChanged();
        } else {
            // Refills in place and redraws. The column count follows the current type, and the chip
            // callback reads the type bound last.
            holder.getSpecList().setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), item.name.contains("便装") ? 1 : 3));
            // The reused list is cleared before the new specs are added, so the previous type's
            // specs do not remain in it.
            holder.getItems().clear();
            holder.getItems().addAll(item.list);
            holder.getAdapter().notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public SpecTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_add_shooping_clothes_attribute, parent, false);
        return new SpecTypeAdapter.SpecTypeViewHolder(root);
    }

    public static class SpecTypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView specList;
        /**
         * The inner list and adapter stay null until the first bind creates them, and then they
         * last as long as the holder.
         */
        Items items;
        MultiTypeAdapter adapter;
        /**
         * The type this row currently shows. It is replaced on every bind and read by the chip
         * callback when a chip is tapped.
         */
        SpecTypeItem boundItem;

        public SpecTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_attribute_type_name);
            specList = (RecyclerView) itemView.findViewById(R.id.rv_attribute_info);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public RecyclerView getSpecList() {
            return specList;
        }

        public Items getItems() {
            return items;
        }

        public void setItems(Items items) {
            this.items = items;
        }


        public MultiTypeAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(MultiTypeAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Stores the listener, which is read at tap time, and returns this so the call can be chained.
     */
    public SpecTypeAdapter setListener(Callback<SpecTypeItem> listener) {
        this.listener = listener;
        return this;
    }


}
