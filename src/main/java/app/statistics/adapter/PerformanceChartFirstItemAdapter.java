/*
 * Shows an AttachFirstItem as a row with a label and a value, coloring the value from the item or
 * falling back to the layout's own color. The view holder looks its views up once and saves the
 * value view's original text colors at creation. onBindViewHolder needs those saved colors:
 * without them, a recycled row bound to an item with no color would keep the color of the item it
 * showed before.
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

public class PerformanceChartFirstItemAdapter extends ItemViewBinder<PerformanceStatisticsProgressChartItem.AttachFirstItem, PerformanceChartFirstItemAdapter.PerformanceChartFirstViewHolder> {
    @NonNull
    @Override
    public PerformanceChartFirstItemAdapter.PerformanceChartFirstViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the XML's layout params are resolved against it.
        View view = inflater.inflate(R.layout.item_performance_statistics_progress_chart_child_first, parent, false);
        return new PerformanceChartFirstViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceChartFirstViewHolder holder, @NonNull PerformanceStatisticsProgressChartItem.AttachFirstItem item) {
        holder.getLabelView().setText(item.label);
        holder.getValueView().setText(item.value);
        // A null or empty color restores the saved defaults. Any other string goes through
        // Color.parseColor, which throws IllegalArgumentException if it cannot parse it: "#FF0000"
        // gives red, while "red1" throws.
        if (!TextUtils.isEmpty(item.color)) {
            holder.getValueView().setTextColor(Color.parseColor(item.color));
        } else {
            holder.getValueView().setTextColor(holder.defaultValueColors);
        }
        // This is set on every bind, not once at creation, so the view's state does not depend on
        // what a recycled holder showed last.
        holder.getBottomView().setVisibility(View.VISIBLE);
    }

    public static class PerformanceChartFirstViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView, valueView;
        public View lineView, bottomView;
        /**
         * The value view's colors as inflated from XML, captured before any bind can change them.
         */
        private final ColorStateList defaultValueColors;

        public PerformanceChartFirstViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_lable);
            valueView = itemView.findViewById(R.id.tv_value);
            // This must run before any bind; read later, it would capture a color set for an
            // earlier item instead of the layout's default.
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
