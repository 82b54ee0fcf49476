/*
 * Shows one risk-level description row by writing an OrderRiskLevelDescItem's title and score
 * title into two text views, and logs both values at debug level.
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
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;

public class OrderRiskLevelDescAdapter extends ItemViewBinder<OrderRiskLevelDescItem, OrderRiskLevelDescAdapter.RiskDescHolder> {

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RiskDescHolder holder, @NonNull OrderRiskLevelDescItem item) {

        // The item's title goes to tv_title and score_title to tv_value, replacing any text left
        // on a recycled holder.
        RiskDescHolder.getTitleView(holder).setText(item.title);
        RiskDescHolder.getValueView(holder).setText(item.score_title);
        Logger.debug("--" + item.title);
        Logger.debug("--" + item.score_title);


    }

    @NonNull
    @Override
    public RiskDescHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_risk_level_desc_third_last_item, parent, false);
        return new RiskDescHolder(root);
    }

    /**
     * Caches the two text views found in the row layout so that binding needs no further lookups.
     */
    public static class RiskDescHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView valueView;

        public RiskDescHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
        }

        public static TextView getTitleView(RiskDescHolder holder) {
            return holder.titleView;
        }

        public static TextView getValueView(RiskDescHolder holder) {
            return holder.valueView;
        }
    }
}
