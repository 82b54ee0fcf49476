/*
 * Binds each HotelMenuData to a row holding a nested horizontal RecyclerView of HotelMenuItem
 * cards drawn by HotelMenuChildAdapter. Each holder builds its child adapter, item list, layout
 * manager and PagerSnapHelper on its first bind only; later binds, including after recycling,
 * reuse them and just replace the list contents and refresh.
 */
package app.hotel.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelMenuData;
import com.peltebex.halozhuge.hotel.bean.HotelMenuItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.Items;

public class HotelMenuGroupAdapter extends ItemViewBinder<HotelMenuData, HotelMenuGroupAdapter.MenuGroupViewHolder> {

    public static class MenuGroupViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays null until the first bind, which is what marks the nested list as not yet set up.
         */
        public MultiTypeAdapter childAdapter;
        public Items items;
        public PagerSnapHelper snapHelper;

        public RecyclerView recyclerView;


        public MenuGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_main);
        }

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull MenuGroupViewHolder holder, @NonNull HotelMenuData item) {
        // The guard limits setup to once per holder; attaching a second PagerSnapHelper to the
        // same RecyclerView throws because a fling listener is already set.
        if (holder.childAdapter == null) {
            holder.childAdapter = new MultiTypeAdapter();
            holder.items = new Items();
            holder.recyclerView.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Each holder registers its own HotelMenuChildAdapter, so that binder's spacing and
            // totalSpacing fields belong to this row alone.
            holder.childAdapter.register(HotelMenuItem.class, new HotelMenuChildAdapter());
            holder.childAdapter.setItems(holder.items);
            holder.recyclerView.setAdapter(holder.childAdapter);
            holder.snapHelper = new PagerSnapHelper();
            holder.snapHelper.attachToRecyclerView(holder.recyclerView);
        }
        // The old contents are cleared first either way, so a null or empty list leaves the row
        // with no cards.
        holder.items.clear();
        if (!CollectionUtils.isEmpty(item.list)) {
            holder.items.addAll(item.list);
        }
        // A full refresh is used since the whole list is replaced on every bind.
        holder.childAdapter.notifyDataSetChanged();

    }

    @Override
    @NonNull
    public MenuGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_menu_select, parent, false);
        return new MenuGroupViewHolder(root);
    }
}
