/*
 * Binds risk-level description rows, setting a title and a score label from each item. Both values
 * are also written to the debug log on every bind, each prefixed with "---".
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskLevelDescItem;
import multitype.ActionItemBinder;
import log.Logger;
import library.util.Callback;

public class OrderRiskLevelDescAdapter2 extends ActionItemBinder<OrderRiskLevelDescItem, OrderRiskLevelDescAdapter2.RiskLevelDescHolder> {

    public Callback<OrderRiskLevelDescItem> listener;

    /**
     * Returns the adapter itself so the setter can be chained.
     */
    public OrderRiskLevelDescAdapter2 setListener(Callback<OrderRiskLevelDescItem> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public RiskLevelDescHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_risk_warning_desc_second, parent, false);
        return new RiskLevelDescHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull RiskLevelDescHolder holder, @NonNull OrderRiskLevelDescItem item) {
        // Both texts are set on every bind, so a reused holder always shows the current item's
        // values.
        holder.titleView.setText(item.title);
        holder.scoreView.setText(item.score_title);
        // Runs on every bind, so scrolling a row back into view logs its values again.
        Logger.debug("---" + item.title);
        Logger.debug("---" + item.score_title);
    }

    public static class RiskLevelDescHolder extends RecyclerView.ViewHolder {


        public TextView titleView;
        public TextView scoreView;
        public TextView lineView;

        public RiskLevelDescHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            lineView = itemView.findViewById(R.id.tv_line);
            scoreView = itemView.findViewById(R.id.tv_title_score);
        }
    }
}
