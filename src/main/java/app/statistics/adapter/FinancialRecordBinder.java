/*
 * Renders one financial record row in a multitype list. onCreateViewHolder inflates the row
 * layout, and the holder finds its four text views once. onBindViewHolder then copies the item's
 * title, subtitle and value into them and picks the amount color and status visibility from the
 * item. A RecordClickListener can be stored through a chainable setter.
 */
package app.statistics.adapter;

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

import me.drakeet.multitype.ItemViewBinder;

public class FinancialRecordBinder extends ItemViewBinder<FinancialStatisticsData.RecordItem, FinancialRecordBinder.FinancialRecordHolder> {

    /**
     * Assigned through setListener; binding reads nothing else from the binder.
     */
    public RecordClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull FinancialRecordHolder holder, @NonNull FinancialStatisticsData.RecordItem item) {
        // The item's subtitle is shown in the date view.
        FinancialRecordHolder.getTitleView(holder).setText(item.title);
        FinancialRecordHolder.getDateView(holder).setText(item.subtitle);
        FinancialRecordHolder.getAmountView(holder).setText(item.value);
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // text not in #RRGGBB or #AARRGGBB form, so a malformed color in the data fails the whole
        // bind.
        if (!TextUtils.isEmpty(item.color)) {
            FinancialRecordHolder.getAmountView(holder).setTextColor(Color.parseColor(item.color));
        } else {
            // Both branches set a color because holders are recycled; without this branch, a row
            // with no color would keep the previous row's amount color.
            FinancialRecordHolder.getAmountView(holder).setTextColor(Color.parseColor("#697280"));
        }
        // The status text appears only when non-empty; otherwise it is GONE and takes no space in
        // the row.
        if (!TextUtils.isEmpty(item.status_str)) {
            FinancialRecordHolder.getStatusView(holder).setVisibility(View.VISIBLE);
            FinancialRecordHolder.getStatusView(holder).setText(item.status_str);
        } else {
            FinancialRecordHolder.getStatusView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public FinancialRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_financial_statistics_person, parent, false);
        return new FinancialRecordHolder(root);
    }

    /**
     * Returns the binder so the call can be chained where the binder is created and registered.
     */
    public FinancialRecordBinder setListener(RecordClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Holds the row's text views, found by id once per inflated view, so each bind only sets
     * values on them.
     */
    public static class FinancialRecordHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView amountView;
        public TextView dateView;
        public TextView statusView;

        public FinancialRecordHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            amountView = itemView.findViewById(R.id.tv_amount);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
        }

        public static TextView getAmountView(FinancialRecordHolder holder) {
            return holder.amountView;
        }

        public static TextView getDateView(FinancialRecordHolder holder) {
            return holder.dateView;
        }

        public static TextView getStatusView(FinancialRecordHolder holder) {
            return holder.statusView;
        }

        public static TextView getTitleView(FinancialRecordHolder holder) {
            return holder.titleView;
        }
    }

    /**
     * Callback type that receives a record as its argument.
     */
    public interface RecordClickListener {
        void onRecordClick(FinancialStatisticsData.RecordItem record);
    }
}
