/*
 * Binds StatisticsOrderItem rows, each showing a day and month, a hotel and hall line, a title
 * joined from the chance id and two names, and the ue_percent text. Tapping a row starts
 * StatisticsOrderDetailActivity with the item's id.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.StatisticsOrderDetailActivity;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.util3.TextHelper;

public class StatisticsOrderListAdapter extends ActionItemBinder<StatisticsOrderItem, StatisticsOrderListAdapter.StatisticsOrderListHolder> {

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull StatisticsOrderListHolder holder, @NonNull StatisticsOrderItem item) {
        holder.dayView.setText(item.day);
        holder.monthView.setText(item.month);
        // This is plain concatenation, for example "Hotel | Hall". A null name appears as "null".
        holder.subtitleView.setText(item.hotel_name + " | " + item.hall_name);
        // emptyToDash is applied only to the two names; chance_id is joined as it is.
        holder.titleView.setText(item.chance_id + " · " + TextHelper.emptyToDash(item.sale_name) + " · " + TextHelper.emptyToDash(item.planner_online_name));
        holder.percentView.setText(item.ue_percent);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only item.id is passed to the detail screen.
                StatisticsOrderDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });
    }

    @Override
    @NonNull
    public StatisticsOrderListAdapter.StatisticsOrderListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_statistics_order_list, parent, false);
        return new StatisticsOrderListHolder(view);
    }


    public static class StatisticsOrderListHolder extends RecyclerView.ViewHolder {
        public View topLine;
        public TextView dayView;
        public TextView monthView;
        public TextView subtitleView;
        public TextView titleView;
        public TextView percentView;

        public StatisticsOrderListHolder(View v) {
            super(v);
            topLine=v.findViewById(R.id.line_top);
            dayView = v.findViewById(R.id.tv_day);
            monthView = v.findViewById(R.id.tv_month);
            // The field names run crossed against the ids: subtitleView holds tv_title and
            // titleView holds tv_subtitle. The hotel and hall text therefore goes into tv_title.
            subtitleView = v.findViewById(R.id.tv_title);
            titleView = v.findViewById(R.id.tv_subtitle);
            percentView = v.findViewById(R.id.tv_percent);
        }
    }
}
