/*
 * Binds one car-route card with a title, a tap target that opens the route detail screen for the
 * item's id, and two nested lists: a vertical list of route map entries and a two-column grid of
 * info entries. The nested adapters, their Items lists and the grid layout manager are created on
 * a holder's first bind and kept on the holder. Later binds of a recycled holder only clear and
 * refill those same lists and call notifyDataSetChanged. Before the grid is filled, the bind marks
 * which info entries sit in a left-hand position.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.CarRouteDetailActivity;
import com.peltebex.halozhuge.execute.bean.CarRouteChildItem;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;
import com.peltebex.halozhuge.execute.bean.CarRouteMapItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class CarRouteChildAdapter extends ItemViewBinder<CarRouteChildItem, CarRouteChildAdapter.CarRouteViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CarRouteViewHolder holder, @NonNull CarRouteChildItem item) {
        // This is null only on a holder's first bind. The adapter is given the holder's own Items
        // list, so clearing and refilling that list below changes what it shows without building a
        // new adapter.
        if (holder.getRouteAdapter() == null) {
            //路线适配器
            holder.setRouteAdapter(new MultiTypeAdapter());
            holder.setRouteItems(new Items());
            holder.getMapList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.getRouteAdapter().register(CarRouteMapItem.class, new CarRouteMapAdapter());
            holder.getRouteAdapter().setItems(holder.getRouteItems());
            holder.getMapList().setAdapter(holder.getRouteAdapter());
        }
        holder.getRouteItems().clear();
        // item.router must be non-null, because addAll reads it directly.
        holder.getRouteItems().addAll(item.router);
        holder.getRouteAdapter().notifyDataSetChanged();

        if (holder.getInfoAdapter() == null) {
            //指标适配器
            holder.setInfoAdapter(new MultiTypeAdapter());
            holder.setInfoItems(new Items());
            // The layout manager is kept on the holder because every bind replaces its span lookup
            // below.
            holder.setInfoLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2));
            holder.getInfoList().setLayoutManager(holder.getInfoLayoutManager());
            holder.getInfoAdapter().register(CarRouteInfoItem.class, new CarRouteInfoBinder());
            holder.getInfoAdapter().setItems(holder.getInfoItems());
            holder.getInfoList().setAdapter(holder.getInfoAdapter());
        }
        holder.getInfoItems().clear();
        //设置是否左对齐
        holder.getInfoLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position <= 3) {
                    return 1;
                }
                return 2;
            }
        });
        // Sets is_left to 1 for indices 0 and 2, the left cell of each two-cell row, and for every
        // index from 4 on, which are the full-width rows. Indices 1 and 3 keep whatever value the
        // bean already had. With six entries, indices 0, 2, 4 and 5 are marked. The beans are
        // changed in place, so a repeated bind sets the same values again. item.item must be
        // non-null.
        for (int i = 0; i < item.item.size(); i++) {
            if (i >= 4) {
                item.item.get(i).setIs_left(1);
            } else if (i < 3 && i % 2 == 0) {
                item.item.get(i).setIs_left(1);
            }
        }
        holder.getInfoItems().addAll(item.item);
        holder.getInfoAdapter().notifyDataSetChanged();
        // The listener is replaced on every bind, so a tap opens the detail screen for the item
        // bound last, not for an earlier item this recycled holder showed.
        holder.getDetailLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CarRouteDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });
        holder.getTitleText().setText(item.title);
    }

    @NonNull
    @Override
    public CarRouteChildAdapter.CarRouteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. parent is passed
        // only so the row's layout params are resolved.
        View root = inflater.inflate(R.layout.item_car_route_child, parent, false);
        return new CarRouteViewHolder(root);
    }

    /**
     * Views are looked up once, in the constructor. The adapter, Items and layout manager fields
     * stay null until the first onBindViewHolder fills them.
     */
    public static class CarRouteViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public LinearLayout detailLayout;
        public RecyclerView mapList;
        public RecyclerView infoList;
        public MultiTypeAdapter routeAdapter;
        public MultiTypeAdapter infoAdapter;
        public Items routeItems;
        public Items infoItems;
        public HLGridLayoutManager infoLayoutManager;

        public MultiTypeAdapter getRouteAdapter() {
            return routeAdapter;
        }

        public void setRouteAdapter(MultiTypeAdapter routeAdapter) {
            this.routeAdapter = routeAdapter;
        }

        public MultiTypeAdapter getInfoAdapter() {
            return infoAdapter;
        }

        public void setInfoAdapter(MultiTypeAdapter infoAdapter) {
            this.infoAdapter = infoAdapter;
        }

        public Items getRouteItems() {
            return routeItems;
        }

        public void setRouteItems(Items routeItems) {
            this.routeItems = routeItems;
        }

        public Items getInfoItems() {
            return infoItems;
        }

        public void setInfoItems(Items infoItems) {
            this.infoItems = infoItems;
        }

        public HLGridLayoutManager getInfoLayoutManager() {
            return infoLayoutManager;
        }

        public void setInfoLayoutManager(HLGridLayoutManager infoLayoutManager) {
            this.infoLayoutManager = infoLayoutManager;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public LinearLayout getDetailLayout() {
            return detailLayout;
        }

        public RecyclerView getMapList() {
            return mapList;
        }

        public RecyclerView getInfoList() {
            return infoList;
        }

        public CarRouteViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            detailLayout = itemView.findViewById(R.id.ll_to_detail);
            mapList = itemView.findViewById(R.id.rv_map);
            infoList = itemView.findViewById(R.id.rv_info);
        }
    }

}
