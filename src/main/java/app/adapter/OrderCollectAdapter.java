/*
 * Binds an OrderCollectItem as an order summary card. The card holds a title built from the date,
 * customer name and chance id, hotel and hall lines, three amount fields, and an expandable card
 * listing the item's sub-entries. Tapping the row opens PlanScheduleDetailActivity for item.id,
 * and tapping the toggle flips item.is_show to show or hide the card. The expanded state lives on
 * the item rather than the holder, so a recycled row redraws the correct state when bound.
 * Sub-entries are drawn by a nested MultiTypeAdapter using OrderCollectMoreAdapter.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.PlanScheduleDetailActivity;
import com.peltebex.halozhuge.detail.bean.OrderCollectItem;
import com.peltebex.halozhuge.detail.bean.OrderCollectMoreItem;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class OrderCollectAdapter extends ItemViewBinder<OrderCollectItem, OrderCollectAdapter.OrderCollectHolder> {


    @Override
    public void onBindViewHolder(@NonNull OrderCollectHolder holder, @NonNull OrderCollectItem item) {

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // item.id is captured at bind time, and this listener is replaced on every bind.
                PlanScheduleDetailActivity.start(v.getContext(), item.id);
            }
        });

        holder.getMore().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The toggle updates the views directly without a rebind. Its visibility, label
                // ("收起", collapse, or "明细", details) and icon must match what the bind path sets
                // for the same is_show value.
                Drawable drawable;
                item.is_show = !item.is_show;
                if (item.is_show) {
                    holder.getCardMore().setVisibility(View.VISIBLE);
                    holder.getMore().setText("收起");
                    drawable = holder.itemView.getResources().getDrawable(R.drawable.plan_screen_ico_packup);
                } else {
                    holder.getCardMore().setVisibility(View.GONE);
                    holder.getMore().setText("明细");
                    drawable = holder.itemView.getResources().getDrawable(R.drawable.plan_screen_ico);
                }
                // Bounds must be set because setCompoundDrawables uses the drawable's bounds as
                // they are, unlike the WithIntrinsicBounds variant. Without bounds the icon would
                // have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.getMore().setCompoundDrawables(null, null, drawable, null);
            }
        });

        // The title joins three fields with hyphens. A null field appears as the text null.
        holder.getTitle().setText(item.date + "-" + item.customer_name + "-" + item.chance_id);
        holder.getHotel().setText("订单酒店：" + item.hotel_name);
        holder.getPlace().setText("订单场地：" + item.hall_name);
        // The amounts are passed straight to setText with no formatting here.
        holder.getOrderTotal().setText(item.receivables_amount);
        holder.getOrderCollect().setText(item.receive_amount);
        holder.getOrderPaid().setText(item.payment_amount);

        // With no sub-entries, both the toggle and the card are hidden regardless of is_show, so a
        // recycled row cannot keep an open card from its previous item.
        if (CollectionUtils.isEmpty(item.item)) {
            holder.getMore().setVisibility(View.GONE);
            holder.getCardMore().setVisibility(View.GONE);
        } else {
            holder.getMore().setVisibility(View.VISIBLE);
            // Visibility, label and icon are rebuilt from is_show on every bind, because a
            // recycled holder may still show the other state.
            holder.getCardMore().setVisibility(item.is_show ? View.VISIBLE : View.GONE);
            holder.getMore().setText(item.is_show ? "收起" : "明细");
            Drawable icon = holder.itemView.getResources().getDrawable(item.is_show ? R.drawable.plan_screen_ico_packup : R.drawable.plan_screen_ico);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.getMore().setCompoundDrawables(null, null, icon, null);

            // A new adapter and Items list are created per bind, so the nested list shows exactly
            // this item's sub-entries. The layout manager was set once in the holder constructor.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.item);
            adapter.register(OrderCollectMoreItem.class, new OrderCollectMoreAdapter());
            adapter.setItems(items);
            holder.getRecyclerMore().setAdapter(adapter);


        }

    }

    @NonNull
    @Override
    public OrderCollectHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_collect, parent, false);
        return new OrderCollectHolder(view);
    }

    public static class OrderCollectHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView more;
        private TextView date;
        private TextView hotel;
        private TextView place;
        private TextView orderTotal;
        private TextView orderCollect;
        private TextView orderPaid;

        private CardView cardMore;

        private RecyclerView recyclerMore;

        public OrderCollectHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            more = itemView.findViewById(R.id.tv_more);
            date = itemView.findViewById(R.id.tv_date);
            hotel = itemView.findViewById(R.id.tv_hotel);
            place = itemView.findViewById(R.id.tv_place);
            orderTotal = itemView.findViewById(R.id.tv_order_total);
            orderCollect = itemView.findViewById(R.id.tv_order_collect);
            orderPaid = itemView.findViewById(R.id.tv_order_paid);

            cardMore = itemView.findViewById(R.id.card_more);

            recyclerMore = itemView.findViewById(R.id.recycler_more);
            // Set once here because the holder keeps the same RecyclerView for its whole life;
            // binding only swaps the adapter.
            recyclerMore.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

        }


        public TextView getOrderCollect() {
            return orderCollect;
        }

        public TextView getOrderPaid() {
            return orderPaid;
        }

        public CardView getCardMore() {
            return cardMore;
        }

        public TextView getOrderTotal() {
            return orderTotal;
        }

        public TextView getPlace() {
            return place;
        }

        public TextView getHotel() {
            return hotel;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getMore() {
            return more;
        }

        public RecyclerView getRecyclerMore() {
            return recyclerMore;
        }
    }

}
