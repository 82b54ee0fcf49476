/*
 * Binds a row from an attached line item using a different layout than the three-pair row. Labels
 * and values for the first two pairs are set from the item, and the holder saves both value views'
 * layout colours when it is built. When the item's colour string is empty, binding restores that
 * saved colour. Unlike the three-pair row, the divider is hidden at absolute adapter position 1.
 */
package app.statistics.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsProgressChartItem;

public class PerformanceSecondLineAdapter extends ItemViewBinder<PerformanceStatisticsProgressChartItem.AttachLineItem, PerformanceSecondLineAdapter.PerformanceSecondLineHolder> {

    public static class PerformanceSecondLineHolder extends RecyclerView.ViewHolder {
        private View line;
        private TextView label1;
        private TextView label2;
        private TextView label3;
        private TextView value1;
        private TextView value2;
        private TextView value3;
        /**
         * Saved defaults exist only for the first two values, the only ones whose colour binding
         * sets.
         */
        private ColorStateList defaultValue1Color;
        private ColorStateList defaultValue2Color;

        public PerformanceSecondLineHolder(View itemView) {
            super(itemView);
            label1 = itemView.findViewById(R.id.tv_lable_1);
            value1 = itemView.findViewById(R.id.tv_value_1);
            label2 = itemView.findViewById(R.id.tv_lable_2);
            value2 = itemView.findViewById(R.id.tv_value_2);
            label3 = itemView.findViewById(R.id.tv_lable_3);
            value3 = itemView.findViewById(R.id.tv_value_3);
            line = itemView.findViewById(R.id.line);
            // Captured at construction, before any bind, so they reflect the layout's own colours.
            defaultValue1Color = value1.getTextColors();
            defaultValue2Color = value2.getTextColors();
        }
    }


    @NonNull
    @Override
    public PerformanceSecondLineHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_performance_statistics_progress_chart_child_second, parent, false);
        return new PerformanceSecondLineHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceSecondLineHolder holder, @NonNull PerformanceStatisticsProgressChartItem.AttachLineItem item) {
        // Only position 1 hides the divider. Position 0 and every later row show it, and each bind
        // sets visibility again for recycled holders.
        if (holder.getAbsoluteAdapterPosition() == 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.label1.setText(item.label1);
        holder.value1.setText(item.value1);
        // An empty or null color restores the layout's default text color. A non-empty one must parse with
        // Color.parseColor, or the call throws.
        if (!TextUtils.isEmpty(item.color1)) {
            holder.value1.setTextColor(Color.parseColor(item.color1));
        } else {
            holder.value1.setTextColor(holder.defaultValue1Color);
        }

        holder.label2.setText(item.label2);
        holder.value2.setText(item.value2);
        // The second value repeats the first value's rule, falling back to defaultValue2Color.
        if (!TextUtils.isEmpty(item.color2)) {
            holder.value2.setTextColor(Color.parseColor(item.color2));
        } else {
            holder.value2.setTextColor(holder.defaultValue2Color);
        }
    }


}
