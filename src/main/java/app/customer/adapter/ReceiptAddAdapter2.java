/*
 * Binds one entry of a receipt list: the title, subtitle, amount in yuan, a creator line and a
 * coloured status chip, with a divider above every row but the first. The whole row is the tap
 * target and reports its item to the action listener. The status value is turned into a string and
 * matched against three codes, each with its own text, outlined background and text colour.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.ReceiptAddItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.util.ResourceUtil;

public class ReceiptAddAdapter2 extends ActionItemBinder<ReceiptAddItem, ReceiptAddAdapter2.ReceiptAddViewHolder> {

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param item       Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull ReceiptAddViewHolder viewHolder, @NonNull final ReceiptAddItem item) {
        viewHolder.line.setVisibility(getPosition(viewHolder) == 0 ? View.GONE : View.VISIBLE);
        // A new listener is attached on each bind and captures this item, so a recycled row
        // reports the entry it currently shows.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
        // A null status is treated like any other value outside "0", "1" and "2":
        // the chip is hidden so it never shows what a previous bind set.
        viewHolder.status.setVisibility(View.VISIBLE);
        // Visibility was reset to VISIBLE just before, because the default branch may have hidden
        // this recycled chip. String.valueOf gives the switch the text of status; for example,
        // status 2 becomes "2" and selects the red Canceled chip.
        switch (String.valueOf(item.status)) {
            case "1":
                viewHolder.status.setText(R.string.Completed);
                viewHolder.status.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c3);
                viewHolder.status.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.a0C8EFF));
                break;
            case "2":
                viewHolder.status.setText(R.string.Canceled);
                viewHolder.status.setBackgroundResource(R.drawable.btn_f75c6a_w1px_c3);
                viewHolder.status.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.f75c6a));
                break;
            case "0":
                viewHolder.status.setText(R.string.Have_in_hand);
                viewHolder.status.setBackgroundResource(R.drawable.btn_1bbb99_w1px_c3);
                viewHolder.status.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.a1BBB99));
                break;
            default:
                viewHolder.status.setText(null);
                viewHolder.status.setVisibility(View.INVISIBLE);
                break;
        }
        viewHolder.title.setText(item.title);
        viewHolder.subtitle.setText(item.subtitle);
        // Plain concatenation: an amount of 300 shows as "300元", with no number formatting.
        viewHolder.value.setText(item.amount + "元");
        // The creator line joins the localized label and the user name with a full-width colon "："
        // between them.
        viewHolder.username.setText(ResourceUtil.getStringValue(R.string.Creater) + "：" + item.user);
    }

    @NonNull
    @Override
    public ReceiptAddViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_receipt_add, parent, false);
        return new ReceiptAddViewHolder(itemView);
    }

    public static class ReceiptAddViewHolder extends RecyclerView.ViewHolder {

        public TextView status;
        public TextView title;
        public TextView subtitle;
        public TextView value;
        public TextView username;
        public View line;

        public ReceiptAddViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.tv_status);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            value = itemView.findViewById(R.id.tv_value);
            username = itemView.findViewById(R.id.tv_username);
            line = itemView.findViewById(R.id.line);
        }
    }
}
