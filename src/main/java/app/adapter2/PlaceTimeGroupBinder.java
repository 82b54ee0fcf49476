/*
 * Renders one package time group inside a venue card: a divider above every group but the first,
 * and a two-column grid of time periods. Each holder wires its own inner MultiTypeAdapter on first
 * bind and keeps the adapter and its Items list. Later binds only replace the list contents with
 * the package's time_period entries and refresh the grid.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.PlaceDetailItem;
import com.peltebex.halozhuge.execute.bean.PlaceDetailTimeItem;
import com.peltebex.halozhuge.execute.binder.PlaceDetailTimeItemViewBinder;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

// 场地详情--时间分组
public class PlaceTimeGroupBinder extends ActionItemBinder<PlaceDetailItem.PackageItem, PlaceTimeGroupBinder.PlaceTimeGroupHolder> {

    /**
     * Chip sizes in pixels, read from the application's resources once per binder instance; the
     * int cast drops any fraction.
     */
    public int tagHeight = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_16);
    public int tagMarginLeft = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_5);
    public int tagPadding = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_3);
    public int tagTextSize = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_10);


    @Override
    @NonNull
    public PlaceTimeGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlaceTimeGroupHolder(inflater.inflate(com.peltebex.halozhuge.R.layout.item_place_detail_time_group, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull PlaceTimeGroupHolder holder, @NonNull PlaceDetailItem.PackageItem item) {
        // The first group in the nested list has no divider; every later group shows one above it.
        if (getPosition(holder) == 0) {
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }
        // The grid is wired only once per holder, so a recycled group reuses the same adapter and
        // list instead of creating new ones on every bind.
        if (holder.getGroupAdapter() == null) {
            RecyclerView timeList = holder.getTimeList();
            MultiTypeAdapter timeAdapter = new MultiTypeAdapter();
            holder.setGroupAdapter(timeAdapter);
            Items timeItems = new Items();
            holder.setGroupItems(timeItems);
            // Two columns, so time periods are laid out in pairs; PlaceDetailTimeItemViewBinder
            // renders each period cell.
            MultiTypeAdapterBuilder.create(timeList, timeAdapter, timeItems)
                    .setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2))
                    .register(PlaceDetailTimeItem.class, new PlaceDetailTimeItemViewBinder(holder.itemView.getContext()))
                    .attach();
        }
        // The shared list is emptied, refilled with this package's periods and fully refreshed, so
        // a recycled group never shows the previous package's times.
        holder.getGroupItems().clear();
        holder.getGroupItems().addAll(item.time_period);
        holder.getGroupAdapter().notifyDataSetChanged();
    }

    public static class PlaceTimeGroupHolder extends RecyclerView.ViewHolder {
        public RecyclerView timeList;
        public View lineView;
        public MultiTypeAdapter groupAdapter;
        public Items groupItems;

        /**
         * Only the views are looked up here; groupAdapter and groupItems stay null until the first
         * bind sets them.
         */
        public PlaceTimeGroupHolder(View itemView) {
            super(itemView);
            timeList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_time);
            lineView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line);
        }

        public RecyclerView getTimeList() {
            return timeList;
        }

        public View getLineView() {
            return lineView;
        }

        public MultiTypeAdapter getGroupAdapter() {
            return groupAdapter;
        }

        public void setGroupAdapter(MultiTypeAdapter groupAdapter) {
            this.groupAdapter = groupAdapter;
        }

        public Items getGroupItems() {
            return groupItems;
        }

        public void setGroupItems(Items groupItems) {
            this.groupItems = groupItems;
        }
    }
}
