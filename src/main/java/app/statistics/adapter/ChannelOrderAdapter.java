/*
 * Binds ChannelOrderItem rows, each with a name, a progress bar, a count text and a percent text.
 * An item comes in one of two shapes. When column1_value is set, all four values are taken
 * ready-made from the column fields. Otherwise they are computed from either the intention counts
 * or the deposit counts, chosen by show_intention, against total_customer_num.
 */
package app.statistics.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.ChannelOrderItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ChannelOrderAdapter extends ItemViewBinder<ChannelOrderItem, ChannelOrderAdapter.ChannelOrderHolder> {

    @Override
    public void onBindViewHolder(@NonNull ChannelOrderHolder holder, @NonNull ChannelOrderItem item) {
        if (item.column1_value != null) {
            holder.nameView.setText(item.column1_value);
            // column2_value is parsed as a decimal string and truncated toward zero, so "57.9"
            // gives progress 57. A null or non-numeric string throws here.
            int percent = new BigDecimal(item.column2_value).setScale(0, BigDecimal.ROUND_DOWN).intValue();
            holder.progressBar.setProgress(percent);
            holder.rateView.setText(item.column3_value);
            holder.percentView.setText(item.column4_value);
        } else {
            holder.nameView.setText(item.channel_name);
            int percent = 0;
            int order_num = 0;
            if (item.show_intention) {
                percent = item.intention_rate;
                order_num = item.intention_order_num;
            } else {
                percent = item.deposit_rate;
                order_num = item.deposit_order_num;
            }
            holder.progressBar.setProgress(percent);
            // The count reads as picked orders over all customers, for example "3/12".
            holder.rateView.setText(order_num + "/" + item.total_customer_num);

            // A zero total would divide by zero, so the text is fixed at 0.00% instead.
            if (item.total_customer_num == 0) {
                holder.percentView.setText("0.00%");
            } else {
                DecimalFormat df = new DecimalFormat("#0.00");
                // The float cast keeps the fraction before formatting to two decimals: 3 of 12
                // gives "25.00%" and 1 of 3 gives "33.33%".
                holder.percentView.setText(df.format((float) order_num * 100 / item.total_customer_num) + "%");
            }
        }

    }

    @Override
    @NonNull
    public ChannelOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_channel_order, parent, false);
        return new ChannelOrderHolder(view);
    }

    public static class ChannelOrderHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ProgressBar progressBar;
        public TextView rateView;
        public TextView percentView;

        public ChannelOrderHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_channel_name);
            progressBar = v.findViewById(R.id.progress_channel);
            rateView = v.findViewById(R.id.tv_channel_rate_1);
            percentView = v.findViewById(R.id.tv_channel_rate_2);
        }
    }
}
