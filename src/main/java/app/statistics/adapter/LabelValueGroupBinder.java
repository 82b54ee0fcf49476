/*
 * Shows a group of label/value cells in two nested lists held by one
 * StatisticsLabelValueGroupItem. list1 is laid out as a two-column grid using
 * StatisticsLabelValueV1Adapter, and list2 as a horizontal strip using
 * StatisticsLabelValueAdapter. Each bind builds new adapters and layout managers. A list that is
 * empty is hidden, and the other list is still shown.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueGroupItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.rvrlib.widget.NestedRecyclerView;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

/**
 * 文字组件组
 */
public class LabelValueGroupBinder extends ItemViewBinder<StatisticsLabelValueGroupItem, LabelValueGroupBinder.LabelValueGroupViewHolder> {

    @NonNull
    @Override
    public LabelValueGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_label_value_group, parent, false);
        return new LabelValueGroupViewHolder(root);
    }


    @Override
    public void onBindViewHolder(@NonNull LabelValueGroupViewHolder holder, @NonNull StatisticsLabelValueGroupItem item) {

        if (!CollectionUtils.isEmpty(item.list1)) {
            // Visibility is set explicitly in both branches because a recycled holder may have had
            // this list hidden.
            holder.getList1View().setVisibility(View.VISIBLE);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();

            // This clears has_line on every item of list1 in the caller's beans before display, so
            // grid cells are drawn without a separator line. The change stays on the beans after
            // the bind.
            for (int i = 0; i < item.list1.size(); i++) {
                item.list1.get(i).has_line = false;
            }

            items.addAll(item.list1);
            adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueV1Adapter());
            adapter.setItems(items);

            // Two columns, so five items fill three rows, with the last row holding a single cell.
            holder.getList1View().setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2));
            holder.getList1View().setAdapter(adapter);
        } else {
            // Only visibility is changed here. The adapter from an earlier bind stays attached but
            // hidden.
            holder.getList1View().setVisibility(View.GONE);
        }


        if (!CollectionUtils.isEmpty(item.list2)) {
            holder.getList2View().setVisibility(View.VISIBLE);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();

            items.addAll(item.list2);
            adapter.register(StatisticsLabelValueItem.class, new StatisticsLabelValueAdapter());
            adapter.setItems(items);

            // Horizontal and not reversed, so the items run left to right in list order.
            holder.getList2View().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            holder.getList2View().setAdapter(adapter);
        } else {
            holder.getList2View().setVisibility(View.GONE);
        }


    }


    public static class LabelValueGroupViewHolder extends RecyclerView.ViewHolder {

        private NestedRecyclerView list1View;// 列表1

        private NestedRecyclerView list2View;// 列表2


        public LabelValueGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            list1View = itemView.findViewById(R.id.rv_list1);
            list2View = itemView.findViewById(R.id.rv_list2);
        }

        public NestedRecyclerView getList1View() {
            return list1View;
        }

        public NestedRecyclerView getList2View() {
            return list2View;
        }
    }

}
