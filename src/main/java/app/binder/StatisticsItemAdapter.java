/*
 * Binds one statistic as a row with a name, a value, an optional tag and an optional arrow, and
 * makes rows that have a type open a detail list. Parity of the adapter position decides both
 * whether the divider line shows and the last argument passed to `StatisticsDataListActivity`.
 * `StatisticsTypeAdapter` places these rows in a two-column grid.
 */
package app.binder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.StatisticsDataListActivity;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;

public class StatisticsItemAdapter extends ItemViewBinder<StatisticsItem, StatisticsItemAdapter.StatisticsItemHolder> {

    @Override
    public void onBindViewHolder(@NonNull StatisticsItemHolder holder, @NonNull StatisticsItem item) {
        // An even position shows the divider and an odd one hides it; for example, position 4
        // gives 4 % 2 = 0 and shows it, while position 3 gives 1 and hides it.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        holder.nameText.setText(item.title);
        holder.valueText.setText(item.value);
        // The colour is applied only when present, and `Color.parseColor` expects a form such as
        // "#RRGGBB".
        if (!TextUtils.isEmpty(item.color)) {
            holder.valueText.setTextColor(Color.parseColor(item.color));
        }
        if (TextUtils.isEmpty(item.tag)) {
            holder.tipText.setVisibility(View.GONE);
        } else {
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipText.setText(item.tag);
        }
        // The arrow shows exactly when `type` is non-empty, which matches the rows that can react
        // to a click.
        if (TextUtils.isEmpty(item.type)) {
            holder.moreIcon.setVisibility(View.GONE);
        } else {
            holder.moreIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The type is checked at click time; an empty type makes the row inert.
                if (TextUtils.isEmpty(item.type)) {
                    return;
                }
                // Each of the five known types maps to a fixed first argument; a non-empty type
                // that matches none of them does nothing. The second argument is the position
                // parity read at click time, for example 0 for position 2.
                if ("intention".equals(item.type)) {
                    StatisticsDataListActivity.startWithType(holder.itemView.getContext(), "0", holder.getAdapterPosition() % 2);
                }
                if ("contract".equals(item.type)) {
                    StatisticsDataListActivity.startWithType(holder.itemView.getContext(), "1", holder.getAdapterPosition() % 2);
                }
                if ("contract_amount".equals(item.type)) {
                    StatisticsDataListActivity.startWithType(holder.itemView.getContext(), "", holder.getAdapterPosition() % 2);
                }
                if ("second_amount".equals(item.type)) {
                    StatisticsDataListActivity.startWithType(holder.itemView.getContext(), "4", holder.getAdapterPosition() % 2);
                }
                if ("invalid_amount".equals(item.type)) {
                    StatisticsDataListActivity.startWithType(holder.itemView.getContext(), "6", holder.getAdapterPosition() % 2);
                }
            }
        });
    }

    @Override
    public @NonNull
    StatisticsItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_overview, parent, false);
        return new StatisticsItemHolder(root);
    }

    /**
     * Holds the row's views; the ids must exist in `item_statistics_overview`.
     */
    public static class StatisticsItemHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView valueText;
        public View lineView;

        public ImageView moreIcon;
        public TextView tipText;

        public StatisticsItemHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            valueText = itemView.findViewById(R.id.tv_value);
            lineView = itemView.findViewById(R.id.view_line);
            tipText = itemView.findViewById(R.id.tv_tip);
            moreIcon = itemView.findViewById(R.id.iv_more);
        }
    }

}
