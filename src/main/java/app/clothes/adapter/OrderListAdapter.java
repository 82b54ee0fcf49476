/*
 * Binds order entries to cards. The order's action decides which one of the refund-deposit button,
 * the collect button and the finish icon is shown. The header text depends on whether the order
 * has a chance_id, and the dressmaker line appears only for viewer role "1". Goods are drawn in a
 * nested list driven by a per-holder MultiTypeAdapter using OrderGoodsAdapter. The footer shows
 * either the cash price or a remark, plus the total and the item count. Refund taps go to the
 * Callback and collect taps to the OrderClickListener; both are optional and set through the
 * chained setters.
 */
package app.clothes.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderListItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import number.NumberParser;
import ui.click.DebouncedClickListener;

public class OrderListAdapter extends ItemViewBinder<OrderListItem, OrderListAdapter.OrderHolder> {


    /**
     * Receives taps on the collect button; it may stay null.
     */
    public OrderClickListener clickListener;
    /**
     * Receives taps on the refund-deposit button; it may stay null.
     */
    public Callback<OrderListItem> listener;

    /**
     * Only "1" shows the dressmaker line. The no-argument constructor leaves this null, which
     * hides that line.
     */
    public String viewerRole;

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, @NonNull OrderListItem item) {

        // Exactly one of the three views is visible after this block. "back" shows refund deposit,
        // "pay" shows collect, and any other action, including null, shows the finish icon.
        if ("back".equals(item.action)) {
            holder.retreatDeposit.setVisibility(View.VISIBLE);
            holder.collection.setVisibility(View.GONE);
            holder.finishIcon.setVisibility(View.GONE);
        } else if ("pay".equals(item.action)) {
            holder.retreatDeposit.setVisibility(View.GONE);
            holder.collection.setVisibility(View.VISIBLE);
            holder.finishIcon.setVisibility(View.GONE);
        } else {
            holder.retreatDeposit.setVisibility(View.GONE);
            holder.collection.setVisibility(View.GONE);
            holder.finishIcon.setVisibility(View.VISIBLE);
        }

        // Both listeners are attached whatever the visibility, and they read the fields at click
        // time, so listeners set after binding still receive later clicks.
        holder.retreatDeposit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });

        holder.collection.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onOrderClick(item);
                }
            }
        });


        holder.orderDate.setText("订单婚期：" + item.wedding_date);

        // An empty chance_id marks an offline order. Its title is prefixed with "线下-", the hotel
        // line shows the phone number instead, and the order remark appears only when present. For
        // example, customer "Wang" gives "线下-Wang", while chance_id "123" gives "123-Wang" and
        // always hides the remark.
        if (TextUtils.isEmpty(item.chance_id)) {
            holder.title.setText("线下-" + item.customer_name);
            holder.hotel.setText("联系方式：" + item.phone);
            if (!TextUtils.isEmpty(item.order_remark)) {
                holder.remark.setVisibility(View.VISIBLE);
                holder.remark.setText("备注信息：" + item.order_remark);
            } else {
                holder.remark.setVisibility(View.GONE);
            }
        } else {
            holder.title.setText(item.chance_id + "-" + item.customer_name);
            holder.hotel.setText("订单酒店：" + item.hotel_name);
            holder.remark.setVisibility(View.GONE);
        }

        if ("1".equals(viewerRole)) {
            holder.dressmaker.setVisibility(View.VISIBLE);
            holder.dressmaker.setText("礼服师：" + item.dressmaker);
        } else {
            holder.dressmaker.setVisibility(View.GONE);
        }


        // The nested adapter is built once per holder, the first time that holder is bound. On
        // reuse, the same Items list is cleared and refilled, then notifyDataSetChanged redraws
        // it. The adapter keeps its reference to that list, so replacing the list contents is
        // enough to show the new order's goods.
        if (holder.goodsAdapter == null) {
            holder.goodsAdapter = new MultiTypeAdapter();
            holder.goodsItems = new Items();
            holder.goodsItems.addAll(item.list);
            holder.goodsAdapter.register(ShoppingCartItem.class, new OrderGoodsAdapter());
            holder.goodsAdapter.setItems(holder.goodsItems);
            holder.goodsList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.goodsList.setAdapter(holder.goodsAdapter);

        } else {

            holder.goodsItems.clear();
            holder.goodsItems.addAll(item.list);
            holder.goodsAdapter.notifyDataSetChanged();
        }



        // A non-empty remark hides both cash price views and shows the remark in their place.
        // Otherwise the cash amount is shown and the remark view is hidden.
        if (!TextUtils.isEmpty(item.remark)) {
            holder.cashPrice.setVisibility(View.GONE);
            holder.cashPriceBefore.setVisibility(View.GONE);
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.remark);
        } else {
            holder.cashPrice.setVisibility(View.VISIBLE);
            holder.cashPriceBefore.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.GONE);
            holder.cashPrice.setText(item.cash_amount);
        }

        holder.totalPrice.setText(item.amount);

        // Quantities are strings, so each one is parsed before summing. For example, nums "2" and
        // "3" give "共5件".
        int numTotal = 0;
        for (ShoppingCartItem cartItem : item.list) {
            numTotal += NumberParser.parseInt(cartItem.num);
        }

        holder.numTotal.setText("共" + numTotal + "件");

    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_list, parent, false);
        return new OrderHolder(view);
    }


    /**
     * goodsItems and goodsAdapter stay null until the first bind creates them, and they then live
     * with the holder across rebinds.
     */
    public static class OrderHolder extends RecyclerView.ViewHolder {

        public View topView;
        public TextView title, orderDate, hotel, collection, retreatDeposit, cashPrice, totalPrice
                , desc, cashPriceBefore, numTotal, dressmaker, remark;

        public RecyclerView goodsList;

        public ImageView finishIcon;

        public Items goodsItems;

        public MultiTypeAdapter goodsAdapter;


        public OrderHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            title = itemView.findViewById(R.id.tv_title);
            orderDate = itemView.findViewById(R.id.tv_order_date);
            hotel = itemView.findViewById(R.id.tv_order_hotel);
            goodsList = itemView.findViewById(R.id.rv_goods);
            collection = itemView.findViewById(R.id.tv_collection);
            retreatDeposit = itemView.findViewById(R.id.tv_retreat_deposit);
            finishIcon = itemView.findViewById(R.id.iv_finish);
            cashPrice = itemView.findViewById(R.id.tv_cash_price);
            totalPrice = itemView.findViewById(R.id.tv_total_price);
            desc = itemView.findViewById(R.id.tv_desc);
            cashPriceBefore = itemView.findViewById(R.id.tv_cash_price_before);
            numTotal = itemView.findViewById(R.id.tv_num_total);
            dressmaker = itemView.findViewById(R.id.tv_dressmaker);
            remark = itemView.findViewById(R.id.tv_remark);
        }
    }

    public interface OrderClickListener {
        void onOrderClick(OrderListItem item);
    }

    /**
     * Returns this so it can be chained with setListener.
     */
    public OrderListAdapter setClickListener(OrderClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OrderListAdapter setListener(Callback<OrderListItem> listener) {
        this.listener = listener;
        return this;
    }

    public OrderListAdapter() {
    }

    /**
     * viewerRole is kept for every later bind, where it controls the dressmaker line.
     */
    public OrderListAdapter(String viewerRole) {
        this.viewerRole = viewerRole;
    }

}
