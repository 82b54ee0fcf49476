/*
 * Binds a route card with a title, two nested vertical lists and an edit icon. Each holder builds
 * its nested MultiTypeAdapters once, on its first bind, and keeps them in its own fields. Every
 * later bind only refills the two Items lists from the item and asks the adapters to redraw. When
 * clickable is set, a tap on the card, a map row or an info row opens the detail screen for
 * item.org.id. The edit icon appears only for items whose org marks the viewer as owner.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.CarRouteDetailActivity;
import com.peltebex.halozhuge.execute.EditAddScheduleActivity;
import com.peltebex.halozhuge.execute.bean.CarRouteChildItem;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;
import com.peltebex.halozhuge.execute.bean.CarRouteMapItem;

import me.drakeet.multitype.Items;

public class CarRouteBinder extends ItemViewBinder<CarRouteChildItem, CarRouteBinder.CarRouteViewHolder> {

    /**
     * Read on every bind, so set it through setClickable before the list binds items. When it is
     * false, no click listeners are attached here.
     */
    public boolean clickable = false;

    @Override
    public void onBindViewHolder(@NonNull CarRouteViewHolder holder, @NonNull CarRouteChildItem item) {
        // A null map adapter marks a holder that has never been bound. All map-list state is
        // created together in this block, so checking this one field is enough; recycled holders
        // skip the block and reuse the adapter, binder and list.
        if (holder.getMapAdapter() == null) {
            holder.setMapAdapter(new MultiTypeAdapter());
            holder.setRouterItems(new Items());
            holder.getMapList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.setMapBinder(new CarRouteMapAdapter());
            // The map binder is kept in the holder so later binds can replace its click callback
            // without rebuilding the adapter.
            holder.getMapAdapter().register(CarRouteMapItem.class, holder.getMapBinder());
            holder.getMapAdapter().setItems(holder.getRouterItems());
            holder.getMapList().setAdapter(holder.getMapAdapter());
        }
        if (clickable) {
            // The callback ignores the tapped row and opens the detail screen for the card's org
            // id, captured from this bind's item.
            holder.getMapBinder().setOnItemClickListener(new Callback<CarRouteMapItem>() {
                @Override
                public void onResult(CarRouteMapItem v) {
                    CarRouteDetailActivity.start(holder.itemView.getContext(), item.org.id);
                }
            });
        }
        // routerItems is the list handed to setItems above, so it is refilled in place before the
        // redraw. A card whose router holds three entries ends with exactly three rows, whatever
        // the holder showed before.
        holder.getRouterItems().clear();
        holder.getRouterItems().addAll(item.router);
        holder.getMapAdapter().notifyDataSetChanged();

        // Same one-time setup as the map list, guarded by the info adapter alone.
        if (holder.getInfoAdapter() == null) {
            holder.setInfoAdapter(new MultiTypeAdapter());
            holder.setInfoItems(new Items());
            holder.getInfoList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.setInfoBinder(new CarRouteClickBinder());
            holder.getInfoAdapter().register(CarRouteInfoItem.class, holder.getInfoBinder());
            holder.getInfoAdapter().setItems(holder.getInfoItems());
            holder.getInfoList().setAdapter(holder.getInfoAdapter());
        }
        if (clickable) {
            holder.getInfoBinder().setListener(new Callback<CarRouteInfoItem>() {
                @Override
                public void onResult(CarRouteInfoItem v) {
                    CarRouteDetailActivity.start(holder.itemView.getContext(), item.org.id);
                }
            });
        }
        // Refilled in place like routerItems, but from item.item.
        holder.getInfoItems().clear();
        holder.getInfoItems().addAll(item.item);
        holder.getInfoAdapter().notifyDataSetChanged();

        holder.getTitle().setText(item.title);

        // Comparing against the literal keeps a null is_owner from throwing. Any value other than
        // "1" hides the icon with GONE, so it takes no space.
        if ("1".equals(item.org.is_owner)) {
            holder.getEditIcon().setVisibility(View.VISIBLE);
            holder.getEditIcon().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Opens the schedule editor for this item's org, with the other three
                    // arguments passed as null.
                    EditAddScheduleActivity.startEditSchedule(holder.itemView.getContext(), null, item.org, null);
                }
            });
        } else {
            holder.getEditIcon().setVisibility(View.GONE);
        }
        if (clickable) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CarRouteDetailActivity.start(holder.itemView.getContext(), item.org.id);
                }
            });
        }
    }

    @NonNull
    @Override
    public CarRouteViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_car_route_child2, viewGroup, false);
        return new CarRouteViewHolder(view);
    }

    /**
     * Returns this so the call can be chained onto the constructor when the binder is registered.
     */
    public CarRouteBinder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * Holds the looked-up views plus the nested adapters, binders and Items lists. These stay null
     * until the first onBindViewHolder creates them.
     */
    public static class CarRouteViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public RecyclerView mapList;

        public MultiTypeAdapter mapAdapter;

        public Items routerItems;

        public Items infoItems;

        public CarRouteMapAdapter mapBinder;

        public CarRouteClickBinder infoBinder;

        public MultiTypeAdapter infoAdapter;

        public RecyclerView infoList;

        public ImageView editIcon;

        public CarRouteViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_title);
            editIcon = (ImageView) v.findViewById(R.id.iv_edit);
            mapList = (RecyclerView) v.findViewById(R.id.rv_map);
            infoList = (RecyclerView) v.findViewById(R.id.rv_info);
        }

        public TextView getTitle() {
            return title;
        }

        public RecyclerView getMapList() {
            return mapList;
        }

        public MultiTypeAdapter getMapAdapter() {
            return mapAdapter;
        }

        public Items getRouterItems() {
            return routerItems;
        }

        public Items getInfoItems() {
            return infoItems;
        }

        public CarRouteMapAdapter getMapBinder() {
            return mapBinder;
        }

        public CarRouteClickBinder getInfoBinder() {
            return infoBinder;
        }

        public MultiTypeAdapter getInfoAdapter() {
            return infoAdapter;
        }

        public RecyclerView getInfoList() {
            return infoList;
        }

        public ImageView getEditIcon() {
            return editIcon;
        }

        public void setMapAdapter(MultiTypeAdapter mapAdapter) {
            this.mapAdapter = mapAdapter;
        }

        public void setRouterItems(Items items) {
            this.routerItems = items;
        }

        public void setInfoItems(Items items) {
            this.infoItems = items;
        }

        public void setMapBinder(CarRouteMapAdapter mapBinder) {
            this.mapBinder = mapBinder;
        }

        public void setInfoBinder(CarRouteClickBinder infoBinder) {
            this.infoBinder = infoBinder;
        }

        public void setInfoAdapter(MultiTypeAdapter infoAdapter) {
            this.infoAdapter = infoAdapter;
        }
    }
}
