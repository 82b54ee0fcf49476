/*
 * Binds a statistics row showing a title, a value and a card strip whose background is the item's
 * colour string. The holder only looks up the three views. Each bind writes all three, so recycled
 * rows are fully overwritten.
 */
package app.statistics.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;

public class StatisticsLabelValueAdapter extends ItemViewBinder<StatisticsLabelValueItem, StatisticsLabelValueAdapter.LabelValueHolder> {

    public static class LabelValueHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private TextView valueView;
        private CardView cardLine;

        public LabelValueHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_lable);
            valueView = itemView.findViewById(R.id.tv_value);
            cardLine = itemView.findViewById(R.id.cv_line);
        }
    }

    /**
     * Public and also settable through setText. It is a single value held on the binder and shared
     * by all rows.
     */
    public String text;

    @NonNull
    @Override
    public LabelValueHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_statistics_label_value_v2, parent, false);
        return new LabelValueHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelValueHolder holder, @NonNull StatisticsLabelValueItem item) {
        holder.labelView.setText(item.title);
        holder.valueView.setText(item.value);
        // There is no fallback here. item.color must always be a string Color.parseColor accepts,
        // or binding the row throws.
        holder.cardLine.setCardBackgroundColor(Color.parseColor(item.color));
    }

    public void setText(String text) {
        this.text = text;
    }
}
