/*
 * Binds one label/value row of a statistics order breakdown, with an optional attached sub-row
 * beneath it. Whether the attachment is present sets both the sub-row's visibility and the
 * background of the main label row. A bold flag switches both texts between the bold and the
 * normal typeface.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailedItem;

public class OrderDetailedBinder extends ActionItemBinder<StatisticsOrderDetailedItem, OrderDetailedBinder.OrderDetailedViewHolder> {

    @NonNull
    @Override
    public OrderDetailedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_statistics_order_detailed_list, parent, false);
        return new OrderDetailedViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrderDetailedViewHolder holder, @NonNull StatisticsOrderDetailedItem item) {
        // A non-null attach shows the sub-row and gives the main row a light grey fill. Without
        // it, the sub-row is hidden and the main row goes back to white. Both branches set the
        // background because holders are reused for other items.
        if (item.attach != null) {
            holder.attachLayout.setVisibility(View.VISIBLE);
            holder.labelLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            holder.attachLabelView.setText(item.attach.label);
            holder.attachValueView.setText(item.attach.value);
        } else {
            holder.attachLayout.setVisibility(View.GONE);
            holder.labelLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.labelView.setText(item.label);
        holder.valueView.setText(item.value);
        // Only the exact string "1" makes the row bold. Null or any other value gives the normal
        // typeface, which is set explicitly so that a reused bold holder is reset.
        if ("1".equals(item.bold)) {
            holder.labelView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.valueView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.labelView.setTypeface(Typeface.DEFAULT);
            holder.valueView.setTypeface(Typeface.DEFAULT);
        }

    }

    /**
     * Holds the row's views, looked up once when the layout is inflated.
     */
    public static class OrderDetailedViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout labelLayout;
        public TextView labelView;
        public TextView valueView;
        public LinearLayout attachLayout;
        public TextView attachValueView;
        public TextView attachLabelView;
        public View dividerLine;


        public OrderDetailedViewHolder(View itemView) {
            super(itemView);
            labelLayout = itemView.findViewById(R.id.ll_label);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
            attachLayout = itemView.findViewById(R.id.ll_attach);
            attachLabelView = itemView.findViewById(R.id.tv_label_attach);
            attachValueView = itemView.findViewById(R.id.tv_value_attach);
            dividerLine = itemView.findViewById(R.id.line);
        }
    }
}
