/*
 * Binds date header rows for the order matching list, showing each header's date and showing the
 * top line only on the header at adapter position 0.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingHeadItem;

import multitype.ActionItemBinder;

/**
 * 智能工单匹配 - 日期头部
 */
public class IntelligentOrderHeadAdapter extends ActionItemBinder<IntelligentOrderMatchingHeadItem, IntelligentOrderHeadAdapter.HeadViewHolder> {


    @Override
    public void onBindViewHolder(@NonNull IntelligentOrderHeadAdapter.HeadViewHolder holder, @NonNull IntelligentOrderMatchingHeadItem item) {
        holder.getDateView().setText(item.date);
        // Position 0 shows the line and every other header hides it. The else branch is needed
        // because a recycled holder may have been the first header before.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopLineView().setVisibility(View.VISIBLE);
        } else {
            holder.getTopLineView().setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public IntelligentOrderHeadAdapter.HeadViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_intelligent_order_matching_head, parent, false);
        return new IntelligentOrderHeadAdapter.HeadViewHolder(root);
    }

    /**
     * Caches the date text view and the top line view from item_intelligent_order_matching_head.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public View topLineView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_main);
            topLineView = itemView.findViewById(R.id.view_top_line);
        }

        public TextView getDateView() {
            return dateView;
        }

        public View getTopLineView() {
            return topLineView;
        }
    }
}
