/*
 * Shows a titled block of statistics, each block holding its own two-column grid of
 * `StatisticsItem` rows drawn by `StatisticsItemAdapter`. Each holder builds its child adapter and
 * item list in its constructor, so binding only swaps the contents. Only the block at position 0
 * shows the divider line.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemOverview;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class StatisticsTypeAdapter extends ItemViewBinder<StatisticsItemOverview, StatisticsTypeAdapter.StatisticsTypeHolder> {

    @Override
    public void onBindViewHolder(@NonNull StatisticsTypeHolder holder, @NonNull StatisticsItemOverview item) {
        // Only the first block shows the line; for example, position 0 shows it and positions 1
        // and 2 hide it.
        if (holder.getAdapterPosition() == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        holder.typeNameText.setText(item.title);
        // The child rows are replaced in place and fully redrawn, so a recycled block never keeps
        // rows from the block it showed before.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.adapter.notifyDataSetChanged();

    }

    @Override
    public @NonNull
    StatisticsTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_type, parent, false);
        return new StatisticsTypeHolder(root);
    }

    public static class StatisticsTypeHolder extends RecyclerView.ViewHolder {
        public MultiTypeAdapter adapter;
        public Items items;
        public TextView typeNameText;
        public RecyclerView dataRecycler;
        public View lineView;

        /**
         * Unlike `HomeToolTypeAdapter`, the child adapter, item list and two-column grid are wired
         * here in the constructor, so `adapter` and `items` are never null at bind time.
         */
        public StatisticsTypeHolder(@NonNull View itemView) {
            super(itemView);
            typeNameText = itemView.findViewById(R.id.tv_type_name);
            dataRecycler = itemView.findViewById(R.id.rv_data);
            adapter = new MultiTypeAdapter();
            items = new Items();
            adapter.register(StatisticsItem.class, new StatisticsItemAdapter());
            adapter.setItems(items);
            HLGridLayoutManager layoutManager = new HLGridLayoutManager(itemView.getContext(), 2);
            dataRecycler.setLayoutManager(layoutManager);
            dataRecycler.setAdapter(adapter);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

}
