/*
 * Binds a PerformanceStatisticsCate to a section with a heading and a nested RecyclerView of its
 * PerformanceStatisticsItem entries. Each bind copies the category's list into a fresh Items and
 * registers a PerformanceStatisticsAdapter titled with itemType. It then installs that adapter on
 * the nested list with a NoScrollLinearLayoutManager. itemType is shared by every section and is
 * read during binding, so it needs to be set through setItemType before rows are bound.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsCate;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsItem;
import com.peltebex.halozhuge.view.NoScrollLinearLayoutManager;

import multitype.ActionItemBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;
import me.drakeet.multitype.Items;

public class PerformanceCategoryAdapter extends ActionItemBinder<PerformanceStatisticsCate, PerformanceCategoryAdapter.CategoryViewHolder>{

    /**
     * Passed to each nested PerformanceStatisticsAdapter through setPageTitle; a change reaches
     * only sections bound afterwards.
     */
    public String itemType;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @NonNull PerformanceStatisticsCate item) {
        holder.title.setText(item.title);
        // An empty or null list clears the nested RecyclerView's adapter. A new adapter and layout
        // manager are built on every bind.
        if (!CollectionUtils.isEmpty(item.list)) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            // addAll copies the list's entries into Items, so later additions to or removals from
            // item.list are not seen until the section is bound again.
            items.addAll(item.list);
            // Only PerformanceStatisticsItem is registered, so item.list is expected to hold
            // entries of that class alone.
            adapter.register(PerformanceStatisticsItem.class, new PerformanceStatisticsAdapter().setPageTitle(itemType));
            adapter.setItems(items);
            holder.list.setLayoutManager(new NoScrollLinearLayoutManager(holder.itemView.getContext()));
            holder.list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            holder.list.setAdapter(null);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_outsider_statistic_head, parent, false);
        return new CategoryViewHolder(view);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView list;

        public CategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_main);
            list = view.findViewById(R.id.rv_data);
        }
    }

    /**
     * Returns this so the setter can be chained where the binder is created and registered.
     */
    public PerformanceCategoryAdapter setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }
}
