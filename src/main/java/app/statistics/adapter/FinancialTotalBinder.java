/*
 * Binds the summary card at the top of the financial statistics list. The first three entries of
 * the item's square_list fill three title/value pairs of text views. A tap on the first title
 * passes the whole item to the listener. Each holder looks up its six views once when it is
 * created, and each bind only rewrites their text and the click handler. The listener is read at
 * click time, so setting it after a row is bound still takes effect.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

/**
 * 财务统计的汇总
 */
public class FinancialTotalBinder extends ItemViewBinder<FinancialStatisticsData, FinancialTotalBinder.FinancialTotalHolder> {

    /**
     * Optional; while it is null, taps on the first title do nothing.
     */
    public Callback<FinancialStatisticsData> listener;

    @NonNull
    @Override
    public FinancialTotalHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_financial_statistics_total_top, parent, false);
        return new FinancialTotalHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull FinancialTotalHolder holder, @NonNull FinancialStatisticsData item) {

        // A new click handler replaces the old one on every bind, so a recycled holder reports the
        // item it now shows and not an earlier one.
        FinancialTotalHolder.getWagesDate(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null){
                    listener.onResult(item);
                }
            }
        });

        // square_list must hold at least three entries, because get(1) or get(2) throws
        // IndexOutOfBoundsException on a shorter list. Entries after the third are ignored.
        FinancialTotalHolder.getWagesDate(holder).setText(item.square_list.get(0).title);
        FinancialTotalHolder.getWagesValue(holder).setText(item.square_list.get(0).value);

        FinancialTotalHolder.getReturnDate(holder).setText(item.square_list.get(1).title);
        FinancialTotalHolder.getReturnValue(holder).setText(item.square_list.get(1).value);

        FinancialTotalHolder.getFineDate(holder).setText(item.square_list.get(2).title);
        FinancialTotalHolder.getFineValue(holder).setText(item.square_list.get(2).value);
    }

    /**
     * Caches the six text views from the row layout so that binds do not repeat findViewById
     * lookups.
     */
    public static class FinancialTotalHolder extends RecyclerView.ViewHolder {

        public TextView wagesDate;
        public TextView wagesValue;

        public TextView returnDate;
        public TextView returnValue;

        public TextView fineDate;
        public TextView fineValue;

        public FinancialTotalHolder(@NonNull View itemView) {
            super(itemView);
            wagesDate = itemView.findViewById(R.id.tv_date_wages);
            wagesValue = itemView.findViewById(R.id.tv_wages);
            returnDate = itemView.findViewById(R.id.tv_date_return);
            returnValue = itemView.findViewById(R.id.tv_return);
            fineDate = itemView.findViewById(R.id.tv_date_fine);
            fineValue = itemView.findViewById(R.id.tv_fine);
        }

        public static TextView getFineDate(FinancialTotalHolder holder) {
            return holder.fineDate;
        }

        public static TextView getReturnDate(FinancialTotalHolder holder) {
            return holder.returnDate;
        }

        public static TextView getWagesDate(FinancialTotalHolder holder) {
            return holder.wagesDate;
        }

        public static TextView getFineValue(FinancialTotalHolder holder) {
            return holder.fineValue;
        }

        public static TextView getReturnValue(FinancialTotalHolder holder) {
            return holder.returnValue;
        }

        public static TextView getWagesValue(FinancialTotalHolder holder) {
            return holder.wagesValue;
        }
    }

    /**
     * Returns this so the call can be chained where the binder is created.
     */
    public FinancialTotalBinder setListener(Callback<FinancialStatisticsData> listener) {
        this.listener = listener;
        return this;
    }
}
