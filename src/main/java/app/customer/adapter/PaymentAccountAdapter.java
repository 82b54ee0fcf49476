/*
 * Shows one payment account entry as a row of a label and a value, with an optional copy button
 * that puts the value on the clipboard. onCreateViewHolder inflates the row and the holder looks
 * up its three text views once. onBindViewHolder then fills them for each item. The item's
 * has_copy flag decides both whether the copy button shows and whether the value is drawn bold.
 */
package app.customer.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.PayAccountArrItem;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

/**
 * 展示支付账号信息
 */
public class PaymentAccountAdapter extends ActionItemBinder<PayAccountArrItem.PaymentValue, PaymentAccountAdapter.PaymentViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, @NonNull final PayAccountArrItem.PaymentValue item) {
        holder.titleView.setText(item.label);
        holder.valueView.setText(item.value);
        // This Paint belongs to the value view, so changing fake bold on it changes that view's
        // text. Both branches set it so that a recycled row never keeps the bold style of an
        // earlier item.
        Paint paint = holder.valueView.getPaint();
        //1到位复制，0到位不得复制
        if ("1".equals(item.has_copy)) {
            // Only the exact string "1" reaches this branch. Null, "0" or any other value falls to
            // the else branch, and calling equals on the literal means a null has_copy is not
            // dereferenced.
            holder.copyView.setVisibility(View.VISIBLE);
            paint.setFakeBoldText(true); // 设置粗体
        } else {
            holder.copyView.setVisibility(View.GONE);
            paint.setFakeBoldText(false); // 取消粗体
        }

        // The listener is replaced on every bind, even while the button is hidden, and it captures
        // this item, so a recycled row copies the value it currently shows.
        holder.copyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip gets a null label and the raw value as plain text, and a toast then
                // confirms the copy.
                cmb.setPrimaryClip(ClipData.newPlainText(null, item.value));
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
            }
        });
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_customer_payment_value, parent, false);
        return new PaymentViewHolder(itemView);
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, valueView, copyView;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_payment_title);
            valueView = itemView.findViewById(R.id.tv_payment_title_value);
            copyView = itemView.findViewById(R.id.tv_copy);
        }

    }
}
