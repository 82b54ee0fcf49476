/*
 * Shows a list of risk-level descriptions inside a single row, as a RecyclerView nested in the
 * outer list. RiskLevelHolder finds the inner RecyclerView and gives it an HLLinearLayoutManager
 * once, at creation. Each bind builds a fresh MultiTypeAdapter, registers OrderRiskFirstItemBinder
 * for OrderRiskLevelDescItem, and fills it with the entries of data.list.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescData;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;

import me.drakeet.multitype.Items;

public class OrderRiskLevelAdapter2 extends ItemViewBinder<OrderRiskLevelDescData, OrderRiskLevelAdapter2.RiskLevelHolder> {

    @SuppressLint({"NotifyDataSetChanged", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull RiskLevelHolder holder, @NonNull OrderRiskLevelDescData data) {
        // A new adapter and Items list are created on every bind, so nothing from a recycled row's
        // previous data is kept.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(OrderRiskLevelDescItem.class, new OrderRiskFirstItemBinder());
        Items items = new Items();
        adapter.setItems(items);
        RiskLevelHolder.getRiskList(holder).setAdapter(adapter);

        // The items are loaded after the adapter is attached, and notifyDataSetChanged makes the
        // inner list draw them. On this fresh list the clear() finds nothing to remove.
        items.clear();
        items.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RiskLevelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_risk_level_desc, parent, false);
        return new RiskLevelHolder(root);
    }

    public static class RiskLevelHolder extends RecyclerView.ViewHolder {

        public RecyclerView riskList;

        public RiskLevelHolder(View itemView) {
            super(itemView);
            riskList = itemView.findViewById(R.id.rv_risk);
            // The layout manager is set here, once per holder, so binds only swap the adapter.
            riskList.setLayoutManager(new HLLinearLayoutManager(itemView.getContext()));
        }

        public static RecyclerView getRiskList(RiskLevelHolder holder) {
            return holder.riskList;
        }
    }
}
