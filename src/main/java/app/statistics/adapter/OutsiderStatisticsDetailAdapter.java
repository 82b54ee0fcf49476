/*
 * Binds one historical order row in a person's statistics detail list. It shows "chance_id -
 * hotel_name", the customer's average score, the order date and the total amount. A top divider is
 * hidden only for the row at adapter position 1. setListener and setSourceTitle store their values
 * and return the binder for chaining.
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
import com.peltebex.halozhuge.statistics.bean.OutsiderStatisticsDetailItem;

import multitype.ActionItemBinder;
import library.util.Callback;

public class OutsiderStatisticsDetailAdapter extends ActionItemBinder<OutsiderStatisticsDetailItem, OutsiderStatisticsDetailAdapter.OutsiderStatisticsDetailHolder> {

    private Callback<OutsiderStatisticsDetailItem> listener;
    private String sourceTitle;


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull OutsiderStatisticsDetailHolder holder, @NonNull OutsiderStatisticsDetailItem item) {

        // The absolute adapter position is used, so the result depends on what comes before these
        // rows in the shared list. Only position 1 loses its divider; position 0 and every later
        // position show it.
        if (holder.getAbsoluteAdapterPosition() != 1) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // For chance_id 1024 and hotel_name "X", the title reads "1024 - X". String concatenation
        // prints a null field as "null".
        holder.titleView.setText(item.chance_id + " - " + item.hotel_name);

        // The values are labelled "客户评分：" (customer score) and "订单日期：" (order date) and appended
        // without formatting.
        holder.scoreView.setText("客户评分：" + item.customer_avg_score);
        holder.dateView.setText("订单日期：" + item.date);
        // The amount string is shown exactly as delivered.
        holder.amountView.setText(item.total_amount);


    }

    @NonNull
    @Override
    public OutsiderStatisticsDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_outsider_statistics_detail, parent, false);
        return new OutsiderStatisticsDetailHolder(root);
    }


    public static class OutsiderStatisticsDetailHolder extends RecyclerView.ViewHolder {


        private View topLine;
        private TextView titleView;
        private TextView scoreView;
        private TextView dateView;
        private TextView amountView;


        public OutsiderStatisticsDetailHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.view_top_line);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            amountView = (TextView) itemView.findViewById(R.id.tv_total_amount);
        }


    }

    public OutsiderStatisticsDetailAdapter setListener(Callback<OutsiderStatisticsDetailItem> listener) {
        this.listener = listener;
        return this;
    }

    public OutsiderStatisticsDetailAdapter setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
        return this;
    }

}
