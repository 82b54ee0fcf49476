/*
 * Binds a plan-content item to a row that shows an optional title above a nested RecyclerView of
 * OrderHandbookPreviewItem entries. The first bind of a holder builds a MultiTypeAdapter with its
 * own Items list, registers OrderHandbookPreviewAdapter for the entries and attaches both to the
 * nested list. Later binds of the same holder reuse them. Every bind replaces the holder's items
 * with item.list and refreshes the whole nested adapter. The binder reaches the holder's fields
 * through static accessors on the view holder.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewItem;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewPlanContentItem;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class OrderHandbookPlanContentAdapter2 extends ItemViewBinder<OrderHandbookPreviewPlanContentItem, OrderHandbookPlanContentAdapter2.OrderHandbookPlanContentViewHolder>{
    @Override
    public @NonNull
    OrderHandbookPlanContentAdapter2.OrderHandbookPlanContentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_handbook_preview_plan_content, parent, false);
        return new OrderHandbookPlanContentAdapter2.OrderHandbookPlanContentViewHolder(root);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull OrderHandbookPlanContentAdapter2.OrderHandbookPlanContentViewHolder holder, @NonNull OrderHandbookPreviewPlanContentItem item) {
        // This runs once per holder. A recycled holder keeps its adapter and Items, so later binds
        // only refresh the content below.
        if (OrderHandbookPlanContentViewHolder.getAdapter(holder) == null) {
            OrderHandbookPlanContentViewHolder.setAdapter(holder, new MultiTypeAdapter());
            OrderHandbookPlanContentViewHolder.setItems(holder, new Items());
            OrderHandbookPlanContentViewHolder.getAdapter(holder).register(OrderHandbookPreviewItem.class, new OrderHandbookPreviewAdapter());
            // The adapter is given the same Items instance that is stored in the holder, so
            // clearing and refilling that list later changes what the nested list shows.
            OrderHandbookPlanContentViewHolder.getAdapter(holder).setItems(OrderHandbookPlanContentViewHolder.getItems(holder));
            OrderHandbookPlanContentViewHolder.getList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            OrderHandbookPlanContentViewHolder.getList(holder).setAdapter(OrderHandbookPlanContentViewHolder.getAdapter(holder));
        }
        // Clear comes before addAll so no rows from the item this holder showed before remain.
        // item.list must be non-null, because addAll of null throws NullPointerException.
        OrderHandbookPlanContentViewHolder.getItems(holder).clear();
        OrderHandbookPlanContentViewHolder.getItems(holder).addAll(item.list);
        // A full refresh fits here because the whole list was just replaced. The lint warning
        // about this is suppressed on the method.
        OrderHandbookPlanContentViewHolder.getAdapter(holder).notifyDataSetChanged();
        //显示标题，没有则隐藏
        if (TextUtils.isEmpty(item.title)){
            // GONE frees the title's space, so the nested list moves up when there is no title.
            OrderHandbookPlanContentViewHolder.getTitle(holder).setVisibility(View.GONE);
        }else {
            OrderHandbookPlanContentViewHolder.getTitle(holder).setVisibility(View.VISIBLE);
            OrderHandbookPlanContentViewHolder.getTitle(holder).setText(item.title);
        }
    }

    /**
     * Holds the row's title and nested list, plus the adapter and Items that onBindViewHolder
     * creates on first use and reuses after.
     */
    public static class OrderHandbookPlanContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView list;
        public MultiTypeAdapter adapter;//列表数据适配器
        public Items items;


        /**
         * Only the title and list come from the layout. The adapter and items stay null until the
         * first bind creates them.
         */
        public OrderHandbookPlanContentViewHolder(View root) {
            super(root);
            title = root.findViewById(R.id.tv_title);
            list = root.findViewById(R.id.rv_plan_content);
        }

        public static MultiTypeAdapter getAdapter(OrderHandbookPlanContentViewHolder holder) {
            return holder.adapter;
        }

        public static void setAdapter(OrderHandbookPlanContentViewHolder holder, MultiTypeAdapter adapter) {
            holder.adapter = adapter;
        }

        public static void setItems(OrderHandbookPlanContentViewHolder holder, Items items) {
            holder.items = items;
        }

        public static Items getItems(OrderHandbookPlanContentViewHolder holder) {
            return holder.items;
        }

        public static RecyclerView getList(OrderHandbookPlanContentViewHolder holder) {
            return holder.list;
        }

        public static TextView getTitle(OrderHandbookPlanContentViewHolder holder) {
            return holder.title;
        }
    }
}
