/*
 * Binds a BrineTixItem row with a title, a rating date taken from its travel_order and a score
 * badge whose visibility and color come from the score and percent strings. The shared layout's
 * completion-date view is always hidden for these rows. setRecordListener stores a
 * RecordClickListener and returns the binder for chaining.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;

import me.drakeet.multitype.ItemViewBinder;

public class BrineTixAdapter2 extends ItemViewBinder<BrineTixItem, BrineTixAdapter2.BrineTixHolder> {

    /**
     * Callback shape for reporting a chosen FinancialStatisticsData.RecordItem.
     */
    public interface RecordClickListener {
        void onRecordSelected(FinancialStatisticsData.RecordItem recordItem);
    }
    private RecordClickListener recordListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BrineTixHolder holder, @NonNull BrineTixItem item) {

        holder.titleView.setText(item.title);
        // The layout holds a completion date, but this binder never shows it.
        holder.completeDateView.setVisibility(View.GONE);
        // The date text is filled only when travel_order is present; otherwise it is cleared.
        if (item.travel_order != null) {
            // The text is prefixed with "评分日期：" (rating date).
            holder.dateView.setText("评分日期：" + item.travel_order.date);
        } else {
            holder.dateView.setText("");
        }
        // The badge shows only when score is non-empty and percent contains a minus sign. The text
        // shown is score, not percent. When score is non-empty, percent is read, so it is expected
        // to be non-null.
        if (!TextUtils.isEmpty(item.score) && item.percent.contains("-")) {
            holder.percentView.setVisibility(View.VISIBLE);
            holder.percentView.setText(item.score);
        } else {
            holder.percentView.setVisibility(View.GONE);
        }

        // The color depends on score alone. A score such as "-2" gets the first color, and any
        // other value, null included, gets the second. Setting it on every bind keeps a recycled
        // view from keeping the last row's color.
        if(item.score != null && item.score.contains("-")){
            holder.percentView.setTextColor(Color.parseColor("#F75C6A"));
        }else{
            holder.percentView.setTextColor(Color.parseColor("#1BBB46"));
        }


    }

    @NonNull
    @Override
    public BrineTixHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_key_complate_work_list, parent, false);
        return new BrineTixHolder(root);
    }

    public static class BrineTixHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView percentView;
        private TextView completeDateView;


        public BrineTixHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            percentView = (TextView) itemView.findViewById(R.id.tv_percent);
            completeDateView = (TextView) itemView.findViewById(R.id.tv_complete_date);
        }


    }

    /**
     * Returns this so it can be chained at registration.
     */
    public BrineTixAdapter2 setRecordListener(RecordClickListener recordListener) {
        this.recordListener = recordListener;
        return this;
    }

}
