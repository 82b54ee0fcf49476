/*
 * Renders the top level of an order risk-level description table. Each row alternates between two
 * background colors by adapter position parity, shows the way text and, when present, the risk
 * dimension title. It then fills an inner RecyclerView with the row's child items. The inner list
 * gets a fresh MultiTypeAdapter on every bind. The child binder depends on the title:
 * OrderRiskNoTitleBinder when the title is empty, OrderRiskTitledBinder otherwise.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;
import app.util2.CollectionUtils;

public class OrderRiskFirstItemBinder extends ItemViewBinder<OrderRiskLevelDescItem, OrderRiskFirstItemBinder.OrderRiskFirstHolder> {
    private String levelTag;

    @NonNull
    @Override
    public OrderRiskFirstHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new OrderRiskFirstHolder(layoutInflater.inflate(R.layout.item_order_risk_level_desc_first_item, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull OrderRiskFirstHolder holder, @NonNull OrderRiskLevelDescItem item) {
        //背景颜色
        if (getPosition(holder) % 2 == 0) holder.getRiskLayout().setBackgroundColor(Color.parseColor("#040528"));
        else holder.getRiskLayout().setBackgroundColor(Color.parseColor("#0E0F32"));

        //方式
        if (!TextUtils.isEmpty(item.way)) {
            // An empty or null way is written as "" so a recycled row does not keep the previous
            // row's text.
            holder.getWayView().setText(item.way);
        } else {
            holder.getWayView().setText("");
        }

        //风险维度
        if (TextUtils.isEmpty(item.title)) {
            // Without a title, the dimension label is removed from the layout (GONE) rather than
            // just left blank.
            holder.getDimensionView().setVisibility(View.GONE);
        } else {
            holder.getDimensionView().setVisibility(View.VISIBLE);
            holder.getDimensionView().setText(item.title);
        }

        //子风险等级
        if (!CollectionUtils.isEmpty(item.list)) {
            // Shown again explicitly, since a recycled row may have had the list hidden by an
            // earlier item with no children.
            holder.getRiskList().setVisibility(View.VISIBLE);

            // A new adapter per bind means every rebind rebuilds the inner list; nothing from the
            // previous item's adapter is kept.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            if (TextUtils.isEmpty(item.title)) {
                // The level tag is "1" only when the row has exactly one child; with two or more
                // children it is "0".
                adapter.register(OrderRiskLevelDescItem.class, new OrderRiskNoTitleBinder().setLevelTag(item.list.size() == 1 ? "1" : "0"));
            } else {
                adapter.register(OrderRiskLevelDescItem.class, new OrderRiskTitledBinder().setLevelTag(item.list.size() == 1 ? "1" : "0"));
            }
            // The empty Items list is attached first and filled afterwards. The adapter holds this
            // same list object, so after addAll, notifyDataSetChanged makes it read the children.
            Items items = new Items();
            adapter.setItems(items);
            holder.getRiskList().setAdapter(adapter);

            items.clear();
            items.addAll(item.list);
            adapter.notifyDataSetChanged();
        } else {
            // When CollectionUtils reports the child list as empty, the inner list is hidden.
            holder.getRiskList().setVisibility(View.GONE);
        }
    }

    //递归设置明细风险项的高度
    @SuppressLint("NotifyDataSetChanged")
    private void applyLastHeight(int last_height, List<OrderRiskLevelDescItem> list, MultiTypeAdapter adapter) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Entries without a score_title are grouping nodes and are descended into; entries with
        // one are detail rows. A detail row that is not last in its list gets last_height, and the
        // last one gets it only when it has children of its own. For example, with [A(score),
        // B(score, children)] both A and B get it, while with [A(score), B(score, no children)]
        // only A does.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).score_title)) {
                //非明细风险，递归子项
                applyLastHeight(last_height, list.get(i).list, adapter);
            } else {
                //明细风险
                if (i == list.size() - 1) {
                    //最后明细风险
                    if (CollectionUtils.isEmpty(list.get(i).list)) {
                        applyLastHeight(last_height, list.get(i).list, adapter);
                    } else {
                        list.get(i).last_height = last_height;
                    }
                } else {
                    //非最后一条
                    list.get(i).last_height = last_height;
                }
            }
        }

        // This runs once for each recursion level that has a non-empty list, so a nested tree
        // refreshes the same adapter several times.
        adapter.notifyDataSetChanged();
    }

    public static class OrderRiskFirstHolder extends RecyclerView.ViewHolder {
        private LinearLayout riskLayout;
        private TextView  dimensionView;
        private TextView  wayView;
        private RecyclerView  riskList;

        public OrderRiskFirstHolder(View itemView) {
            super(itemView);
            riskLayout = itemView.findViewById(R.id.ll_item);
            dimensionView = itemView.findViewById(R.id.tv_risk_dimension);
            wayView = itemView.findViewById(R.id.tv_way);
            riskList = itemView.findViewById(R.id.rv_risk);
            // Each inflated holder gets one layout manager in its constructor; later binds only
            // swap the adapter.
            riskList.setLayoutManager(new HLLinearLayoutManager(itemView.getContext()));
        }

        public LinearLayout getRiskLayout() {
            return riskLayout;
        }

        public RecyclerView getRiskList() {
            return riskList;
        }

        public TextView getDimensionView() {
            return dimensionView;
        }

        public TextView getWayView() {
            return wayView;
        }
    }

    public void setLevelTag(String tag) {
        this.levelTag = tag;
    }

    private int measureHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();

    }
}
