/*
 * Binds an order detail card with two parts. The header text comes from item.order: each labelled
 * field is passed through TextHelper.emptyToDash, and the title joins chance_id and customer_name
 * with "-". Below it, a nested RecyclerView lists item.list through a freshly built
 * MultiTypeAdapter that registers StatisticsOrderDetailAdapter2 for StatisticsOrderDetailItem.
 * Before handing the list over, binding marks the last entry with is_last "1". Both parts are
 * cleared when their data is absent, so a recycled holder shows nothing from its previous order.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;
import app.util3.TextHelper;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailData;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailOrder;

import me.drakeet.multitype.Items;

public class StatisticsOrderDetailAdapter extends ActionItemBinder<StatisticsOrderDetailData, StatisticsOrderDetailAdapter.OrderDetailHolder> {

    public static class OrderDetailHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView hotelView;
        private TextView saleView;
        private TextView planView;
        private TextView bdView;
        private RecyclerView dataList;

        public OrderDetailHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_top_title);
            dateView = itemView.findViewById(R.id.tv_order_date);
            hotelView = itemView.findViewById(R.id.tv_order_hotel);
            saleView = itemView.findViewById(R.id.tv_sale);
            planView = itemView.findViewById(R.id.tv_plan);
            bdView = itemView.findViewById(R.id.tv_bd);
            dataList = itemView.findViewById(R.id.rv_data);
        }
    }

    @NonNull
    @Override
    public OrderDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_statistics_order_detail, parent, false);
        return new OrderDetailHolder(view);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull OrderDetailHolder holder, @NonNull StatisticsOrderDetailData item) {
        StatisticsOrderDetailOrder order = item.order;
        // A null order clears all six text views instead of leaving the previous order's text in a
        // recycled holder.
        if (order != null) {
            holder.titleView.setText(order.chance_id + "-" + order.customer_name);
            holder.dateView.setText("订单婚期：" + TextHelper.emptyToDash(order.date));
            holder.hotelView.setText("订单酒店：" + TextHelper.emptyToDash(order.hotel_name));
            holder.saleView.setText("销售：" + TextHelper.emptyToDash(order.sale_name));
            // This label text has a space after its colon, unlike the other labelled fields.
            holder.planView.setText("统筹： " + TextHelper.emptyToDash(order.planner_online_name));
            holder.bdView.setText("BD：" + TextHelper.emptyToDash(order.bd_name));
        } else {
            holder.titleView.setText("");
            holder.dateView.setText("");
            holder.hotelView.setText("");
            holder.saleView.setText("");
            holder.planView.setText("");
            holder.bdView.setText("");
        }

        if (!CollectionUtils.isEmpty(item.list)) {
            // This writes into the item's own list objects. Example: a list of three entries sets
            // is_last "1" on the entry at index 2 only, and earlier entries keep whatever value
            // they already had.
            item.list.get(item.list.size() - 1).is_last = "1";

            // A new adapter and layout manager are built on every bind, so the nested list is
            // rebuilt from scratch each time.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.list);
            adapter.register(StatisticsOrderDetailItem.class, new StatisticsOrderDetailAdapter2());
            adapter.setItems(items);

            holder.dataList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.dataList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // When the list is empty, removing the adapter clears any rows a recycled holder still
            // showed.
            holder.dataList.setAdapter(null);
        }


    }


}
