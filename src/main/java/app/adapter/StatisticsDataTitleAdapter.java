/*
 * Binds a header row for a statistics list. The date view shows item.date, or item.month when date
 * is empty. The count view shows 本月共N个 built from item.total, or empty text when total is empty.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.StatisticsDataTitleItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header binder. The label passed to the constructor is stored on the binder.
 */
public class StatisticsDataTitleAdapter extends ItemViewBinder<StatisticsDataTitleItem, StatisticsDataTitleAdapter.StatisticsDataTitleViewHolder> {
    public String label;//标签

    public StatisticsDataTitleAdapter(String label){
        this.label = label;
    }

    @Override
    public @NonNull
    StatisticsDataTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_data_type, parent, false);
        return new StatisticsDataTitleViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final StatisticsDataTitleViewHolder holder, @NonNull final StatisticsDataTitleItem item) {
        if (!TextUtils.isEmpty(item.date)){
            StatisticsDataTitleViewHolder.getDate(holder).setText(item.date);
        }else {
            // This falls back to month. If month is null too, setText(null) leaves the view
            // showing empty text.
            StatisticsDataTitleViewHolder.getDate(holder).setText(item.month);
        }

        if(!TextUtils.isEmpty(item.total)){
            // total is joined in as text with no number check. For example, total "8" shows 本月共8个.
            StatisticsDataTitleViewHolder.getMonthTotal(holder).setText("本月共" + item.total + "个");
        }else {
            // Setting empty text clears the count a recycled holder may still show. The view stays
            // in the layout.
            StatisticsDataTitleViewHolder.getMonthTotal(holder).setText("");
        }
    }

    /**
     * The no-argument form leaves label null.
     */
    public StatisticsDataTitleAdapter() {}

    /**
     * Holds the date and monthly count views of one header row.
     */
    public static class StatisticsDataTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView date;//日期
        public TextView monthTotal;//本月总共多少个

        public StatisticsDataTitleViewHolder(View root) {
            super(root);
            date = root.findViewById(R.id.tv_date);
            monthTotal = root.findViewById(R.id.tv_month_total);
        }

        public static TextView getDate(StatisticsDataTitleViewHolder holder) {
            return holder.date;
        }

        public static TextView getMonthTotal(StatisticsDataTitleViewHolder holder) {
            return holder.monthTotal;
        }
    }
}
