/*
 * Shows an AttachItem as a label and value row, built from the same layout resource that the
 * first-item binder inflates. The view holder saves the value view's inflated text colors when it
 * is created. Binding then either applies the item's color string or restores those saved colors,
 * so a row recycled from a colored item is reset for an uncolored one.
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsProgressChartItem;

import me.drakeet.multitype.ItemViewBinder;

public class PerformanceChartItemAdapter extends ItemViewBinder<PerformanceStatisticsProgressChartItem.AttachItem, PerformanceChartItemAdapter.PerformanceChartItemViewHolder> {

    @NonNull
    @Override
    public PerformanceChartItemAdapter.PerformanceChartItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This uses the same layout as the first-item binder, so both kinds of item share the view
        // ids looked up in the holder below.
        View view = inflater.inflate(R.layout.item_performance_statistics_progress_chart_child_first, parent, false);
        return new PerformanceChartItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceChartItemViewHolder holder, @NonNull PerformanceStatisticsProgressChartItem.AttachItem item) {
        holder.getLabelView().setText(item.label);
        holder.getValueView().setText(item.value);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the defaults. A
        // non-empty value must be in a form Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB", or the call throws IllegalArgumentException.
        if (!TextUtils.isEmpty(item.color)) {
            holder.getValueView().setTextColor(Color.parseColor(item.color));
        } else {
            holder.getValueView().setTextColor(holder.defaultValueColors);
        }
        // The bottom view is made visible on every bind so that visibility is reset on recycled
        // holders.
        holder.getBottomView().setVisibility(View.VISIBLE);
    }

    public static class PerformanceChartItemViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView, valueView;
        public View lineView, bottomView;
        /**
         * Captured once, straight after the value view is found, so it holds the XML colors rather
         * than any color applied by a bind.
         */
        private final ColorStateList defaultValueColors;

        public PerformanceChartItemViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_lable);
            valueView = itemView.findViewById(R.id.tv_value);
            defaultValueColors = valueView.getTextColors();
            lineView = itemView.findViewById(R.id.view_line);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getValueView() {
            return valueView;
        }

        public View getBottomView() {
            return bottomView;
        }
    }
}
