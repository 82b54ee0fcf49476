/*
 * Shows one day of customer entries as a nested list inside an outer list row. On the first bind
 * of a holder it builds a MultiTypeAdapter with its own Items, registers CustomerHomeBinder for
 * CustomerHomeItem, and attaches both to the row's RecyclerView with a linear layout manager.
 * Later binds reuse them. Each bind replaces the nested items with the day's list and sets the
 * nested list's top margin by whether the day is the first of its month.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeDayItem;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeItem;

import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

/**
 * 客户日期列表
 */
public class CustomerHomeDayAdapter extends ActionItemBinder<CustomerHomeDayItem, CustomerHomeDayAdapter.CustomerHomeDayViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull final CustomerHomeDayViewHolder holder, @NonNull final CustomerHomeDayItem item) {
        // The nested adapter is created once per holder and kept on it, so a recycled row reuses
        // the same adapter and layout manager instead of rebuilding them.
        if (holder.adapter == null) {

            RecyclerView guideRecyclerView = holder.recyclerView;
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
            holder.adapter = multiTypeAdapter;

            Items items = new Items();
            holder.items = items;

            MultiTypeAdapterBuilder.create(guideRecyclerView, multiTypeAdapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                    .register(CustomerHomeItem.class, new CustomerHomeBinder())
                    .attach();
        }

        // Clearing first is needed because a recycled holder may still hold another day's entries.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();

        // The cast assumes the nested list sits directly inside a LinearLayout. The first day of a
        // month gets no top gap; every other day gets the dp_15 dimension, converted to pixels and
        // truncated to int.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.recyclerView.getLayoutParams();
        params.topMargin = item.is_month_first ? 0 : (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15);
        holder.recyclerView.setLayoutParams(params);
    }

    @NonNull
    @Override
    public CustomerHomeDayViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout and ids come from com.peltebex.halozhuge.R, while the imported R only
        // supplies the dimension.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_customer_home_day, parent, false);
        return new CustomerHomeDayViewHolder(root);
    }

    /**
     * 用ViewHolder显示
     */
    public static class CustomerHomeDayViewHolder extends RecyclerView.ViewHolder {
        public MultiTypeAdapter adapter;
        public Items items;

        public RecyclerView recyclerView;

        public CustomerHomeDayViewHolder(@NonNull View root) {
            super(root);
            recyclerView = root.findViewById(com.peltebex.halozhuge.R.id.rv_main);
        }
    }
}
