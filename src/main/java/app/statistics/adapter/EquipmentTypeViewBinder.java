/*
 * Binds one equipment category row: it sets the category name and fills a nested vertical
 * RecyclerView with that category's EquipmentItem rows. The type string picks which row binder
 * draws each EquipmentItem. Set it with the chained setType before binding. "1" selects
 * app.adapter2.EquipmentAdapter, and any other value, null included, selects the EquipmentAdapter
 * of this package. The holder looks up its two views once, and onBindViewHolder reaches them
 * through static getters.
 */
package app.statistics.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.EquipmentItem;
import com.peltebex.halozhuge.statistics.bean.EquipmentTypeItem;

import me.drakeet.multitype.Items;

public class EquipmentTypeViewBinder extends ItemViewBinder<EquipmentTypeItem, EquipmentTypeViewBinder.EquipmentTypeViewHolder> {
    /**
     * Read on every bind, so changing it only affects rows bound afterwards.
     */
    public String type;

    @NonNull
    @Override
    public EquipmentTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_equipment_title, viewGroup, false);
        return new EquipmentTypeViewHolder(root);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull EquipmentTypeViewHolder holder, @NonNull EquipmentTypeItem data) {
        EquipmentTypeViewHolder.getNameView(holder).setText(data.cate_name);
        MultiTypeAdapter mAdapter = new MultiTypeAdapter();
        Items items = new Items();
        // "1".equals(type) cannot throw on a null type, so an unset type takes the else branch.
        if ("1".equals(type)) {
            mAdapter.register(EquipmentItem.class, new app.adapter2.EquipmentAdapter());
        } else {
            mAdapter.register(EquipmentItem.class, new EquipmentAdapter());
        }
        // The adapter keeps this same list, so the rows added below are still picked up by the
        // notifyDataSetChanged call at the end.
        mAdapter.setItems(items);
        EquipmentTypeViewHolder.getDataList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
        EquipmentTypeViewHolder.getDataList(holder).setAdapter(mAdapter);
        // A null data.list shows no rows. A new adapter on each bind replaces a recycled holder's
        // rows.
        if (data.list != null) {
            items.addAll(data.list);
        }
        // Runs after the rows are added so the nested list draws the filled list and not the empty
        // one it was attached with.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns this so construction and setType can be chained in one expression.
     */
    public EquipmentTypeViewBinder setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Caches the title view and the nested row list once per inflated layout.
     */
    public static class EquipmentTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RecyclerView dataList;

        public EquipmentTypeViewHolder(@NonNull View root) {
            super(root);
            nameView = root.findViewById(R.id.tv_type_name);
            dataList = root.findViewById(R.id.rv_data);
        }

        public static RecyclerView getDataList(EquipmentTypeViewHolder holder) {
            return holder.dataList;
        }

        public static TextView getNameView(EquipmentTypeViewHolder holder) {
            return holder.nameView;
        }
    }
}
