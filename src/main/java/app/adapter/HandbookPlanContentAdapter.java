/*
 * Binds one selectable option row of an order handbook plan. The check image and text color show
 * whether the item is selected, and a debounced tap on the row reports the item to the binder's
 * actionListener. Selection state is not changed here: the listener decides what a tap means, and
 * the row must be rebound to show any new state.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class HandbookPlanContentAdapter extends ActionItemBinder<OrderHandbookPlanContentItem, HandbookPlanContentAdapter.HandbookPlanContentViewHolder> {

    public static class HandbookPlanContentViewHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public ImageView checkView;
        public TextView contentView;

        public HandbookPlanContentViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            checkView = itemView.findViewById(R.id.iv_check);
            contentView = itemView.findViewById(com.peltebex.app.R.id.tv_content);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HandbookPlanContentViewHolder holder, @NonNull final OrderHandbookPlanContentItem item) {
        // Selection is the string "1". Any other value, including null, renders as unselected
        // because equals is called on the literal.
        if ("1".equals(item.selected)) {
            holder.checkView.setImageResource(R.drawable.plan_ceremony_btn_s);
            holder.contentView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
        } else {
            holder.checkView.setImageResource(R.drawable.plan_ceremony_btn);
            holder.contentView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
        }
        holder.contentView.setText(item.value);
        // Hides the separator above the first row only. INVISIBLE keeps its height, so the first
        // row is the same size as the rest.
        holder.lineView.setVisibility(getPosition(holder) == 0 ? View.INVISIBLE : View.VISIBLE);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a listener, taps are dropped.
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public HandbookPlanContentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_handbook_plan_content, parent, false);
        return new HandbookPlanContentViewHolder(view);
    }
}
