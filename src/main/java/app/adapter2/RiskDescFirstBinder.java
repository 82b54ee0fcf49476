/*
 * Binds a risk-level description item whose optional child list appears in a nested RecyclerView.
 * Two layouts share one view holder: in "deduction" mode a plain title and separator line are
 * shown and the child list is visible whenever it has entries. In any other mode the title row
 * becomes an expand/collapse toggle driven by the item's is_more flag. In either mode a non-empty
 * child list gets a fresh inner adapter on every bind.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;
import com.peltebex.halozhuge.view.NoScrollLinearLayoutManager;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import app.util2.CollectionUtils;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

public class RiskDescFirstBinder extends ActionItemBinder<OrderRiskLevelDescItem, RiskDescFirstBinder.RiskDescViewHolder> {

    /**
     * Only the value "deduction" changes the layout; null or any other value gives the collapsible
     * style.
     */
    private String mode;

    @NonNull
    @Override
    public RiskDescViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.item_order_risk_warning_desc_first, viewGroup, false);
        return new RiskDescViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull RiskDescViewHolder holder, @NonNull OrderRiskLevelDescItem item) {


        // Comparing from the literal keeps a null mode on the default branch instead of throwing.
        if ("deduction".equals(mode)) {//扣费方式 单独样式
            holder.getTitleLayout().setVisibility(View.GONE);
            holder.getDividerLine().setVisibility(View.GONE);


            holder.getDeductionTitleView().setVisibility(View.VISIBLE);
            holder.getDeductionTitleView().setText(item.title);

            // Deduction rows have no toggle, so the child list's visibility follows only whether
            // it has entries.
            if (!CollectionUtils.isEmpty(item.list)) {
                holder.getDeductionLine().setVisibility(View.VISIBLE);
                holder.getListView().setVisibility(View.VISIBLE);
            } else {
                holder.getDeductionLine().setVisibility(View.GONE);
                holder.getListView().setVisibility(View.GONE);
            }

        } else {
            holder.getTitleLayout().setVisibility(View.VISIBLE);
            // A null or empty title clears the title view's text.
            holder.getTitleView().setText(item.title);
            holder.getDeductionTitleView().setVisibility(View.GONE);
            holder.getDeductionLine().setVisibility(View.GONE);

            //该条目含有list 有更多

            if (!CollectionUtils.isEmpty(item.list)) {
                // An is_more of "1" means expanded; any other value, including null, shows the
                // list collapsed with the divider and the down arrow.
                holder.getMoreIcon().setVisibility(View.VISIBLE);
                boolean expanded = "1".equals(item.is_more);
                holder.getListView().setVisibility(expanded ? View.VISIBLE : View.GONE);
                holder.getDividerLine().setVisibility(expanded ? View.GONE : View.VISIBLE);
                holder.getMoreIcon().setImageResource(expanded ? R.drawable.btn_more_up : R.drawable.btn_more_down);
                // The click flips is_more on the item itself and updates the views directly rather
                // than rebinding; since the next bind reads is_more back, the expanded state
                // survives recycling.
                holder.getTitleLayout().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        //更多点击事件
                        if ("1".equals(item.is_more)) {//点击收起
                            item.is_more = null;
                            holder.getListView().setVisibility(View.GONE);
                            holder.getDividerLine().setVisibility(View.VISIBLE);
                            holder.getMoreIcon().setImageResource(R.drawable.btn_more_down);

                        } else {//点击展开
                            item.is_more = "1";
                            holder.getListView().setVisibility(View.VISIBLE);
                            holder.getDividerLine().setVisibility(View.GONE);
                            holder.getMoreIcon().setImageResource(R.drawable.btn_more_up);
                        }

                    }
                });

            } else {//不含有list 隐藏更多图标
                holder.getMoreIcon().setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from keeping the toggle of an earlier
                // item that had children.
                holder.getTitleLayout().setOnClickListener(null);
                holder.getListView().setVisibility(View.GONE);
            }
        }

        // A new adapter and layout manager are made on every bind that has children; rows without
        // children leave whatever adapter the hidden list last had.
        if (!CollectionUtils.isEmpty(item.list)) {
            //创建嵌套列表
            MultiTypeAdapter innerAdapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.list);
            innerAdapter.register(OrderRiskLevelDescItem.class, new OrderRiskLevelDescAdapter2());
            innerAdapter.setItems(items);
            holder.getListView().setLayoutManager(new NoScrollLinearLayoutManager(holder.itemView.getContext()));
            holder.getListView().setAdapter(innerAdapter);
            innerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns this for chaining; mode is read on each bind, so it should be set before the list
     * binds.
     */
    public RiskDescFirstBinder setMode(String mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Caches the views of both layouts; per mode, the title row and divider are shown or hidden
     * against the deduction title and line.
     */
    public static class RiskDescViewHolder extends RecyclerView.ViewHolder {

        private NestedRecyclerView listView;
        private View dividerLine;
        private TextView titleView;
        private LinearLayout titleLayout;
        private ImageView moreIcon;

        private View deductionLine;
        private TextView deductionTitleView;


        public RiskDescViewHolder(@NonNull View view) {
            super(view);
            listView = (NestedRecyclerView) view.findViewById(R.id.rv_data);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            moreIcon = (ImageView) view.findViewById(R.id.iv_more);
            dividerLine = view.findViewById(R.id.view_line);

            deductionTitleView = (TextView) view.findViewById(R.id.tv_title_deduction);
            deductionLine = view.findViewById(R.id.view_deduction);

        }


        public NestedRecyclerView getListView() {
            return listView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getMoreIcon() {
            return moreIcon;
        }

        public LinearLayout getTitleLayout() {
            return titleLayout;
        }

        public View getDividerLine() {
            return dividerLine;
        }

        public TextView getDeductionTitleView() {
            return deductionTitleView;
        }

        public View getDeductionLine() {
            return deductionLine;
        }
    }
}
