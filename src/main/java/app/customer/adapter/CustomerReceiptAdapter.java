/*
 * Binds one paid-receipt row from a ReceiptData.PaidListBean.ListBean: the title, the amount with
 * a yuan sign, the subtitle as the date text, and a divider above every row but the first. The
 * amount's text colour is taken from the bean's own color string, so each row can carry its own
 * colour.
 */
package app.customer.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.ReceiptData;

import multitype.ActionItemBinder;

public class CustomerReceiptAdapter extends ActionItemBinder<ReceiptData.PaidListBean.ListBean, CustomerReceiptAdapter.CustomerReceiptViewHolder> {

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param bean       Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull CustomerReceiptViewHolder viewHolder, @NonNull final ReceiptData.PaidListBean.ListBean bean) {
        // Hiding the divider at position 0 leaves lines only between rows.
        viewHolder.line.setVisibility(getPosition(viewHolder) == 0 ? View.GONE : View.VISIBLE);
        viewHolder.title.setText(bean.title);
        // Plain concatenation: an amount printed as 120.5 shows as "¥120.5", with no formatting or
        // rounding.
        viewHolder.amount.setText("¥" + bean.amount);
        // bean.color must be a string Color.parseColor accepts, such as "#FF0000"; an unrecognised
        // format makes it throw IllegalArgumentException and the bind fails.
        viewHolder.amount.setTextColor(Color.parseColor(bean.color));
        viewHolder.date.setText(bean.subtitle);
    }

    @NonNull
    @Override
    public CustomerReceiptViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_customer_receipt, parent, false);
        return new CustomerReceiptViewHolder(itemView);
    }

    public static class CustomerReceiptViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView amount;
        public TextView date;
        public View line;

        public CustomerReceiptViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_receipt_title);
            amount = itemView.findViewById(R.id.tv_amount);
            date = itemView.findViewById(R.id.tv_date);
            line = itemView.findViewById(R.id.line);
        }
    }
}
