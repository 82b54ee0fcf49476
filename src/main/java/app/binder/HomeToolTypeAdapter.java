/*
 * Shows a titled group of home tools, with the group's tools laid out as a four-column grid in a
 * nested list. Each row holder builds its child `MultiTypeAdapter` on first bind, and
 * `HomeToolAdapter` renders each tool inside it. The constructor's callback is handed to every
 * child binder, so tool actions reach the owner of this adapter.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;
import com.peltebex.halozhuge.homepage.bean.HomeToolTypeItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import multitype.ActionItemBinder;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeToolTypeAdapter extends ActionItemBinder<HomeToolTypeItem, HomeToolTypeAdapter.HomeToolTypeHolder> {
    /**
     * Read only when a holder's child list is first built, so assigning a new value later does not
     * reach holders that already exist.
     */
    public ItemActionListener<HomeToolItem> callback;

    public HomeToolTypeAdapter(ItemActionListener<HomeToolItem> callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeToolTypeHolder holder, @NonNull HomeToolTypeItem item) {
        // the child list is set up once per holder
        if (holder.adapter == null) {
            RecyclerView childRecycler = holder.childRecycler;
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            holder.adapter = adapter;
            Items items = new Items();
            holder.items = items;
            // The grid uses four columns, and the child binder is given the callback current at
            // this moment.
            MultiTypeAdapterBuilder.create(childRecycler, adapter, items)
                    .setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 4))
                    .register(HomeToolItem.class, new HomeToolAdapter().setActionListener(callback))
                    .attach();
        }
        // The child list is cleared, refilled from `item.list` and fully redrawn, so a recycled
        // row shows only the new group's tools.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();
        holder.titleText.setText(item.title);
    }

    @Override
    public @NonNull
    HomeToolTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_tool_type, parent, false);
        return new HomeToolTypeHolder(root);
    }


    public static class HomeToolTypeHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView childRecycler;
        public MultiTypeAdapter adapter;
        public Items items;

        public HomeToolTypeHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            childRecycler = itemView.findViewById(R.id.rv_child);
        }
    }


}
