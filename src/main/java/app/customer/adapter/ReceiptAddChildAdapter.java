/*
 * Binds one title and subtitle pair of a receipt entry as a row, with a divider above every row
 * but the first.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.ReceiptAddChildItem;

import multitype.ActionItemBinder;

public class ReceiptAddChildAdapter extends ActionItemBinder<ReceiptAddChildItem, ReceiptAddChildAdapter.ReceiptAddChildViewHolder> {

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param bean       Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull ReceiptAddChildViewHolder viewHolder, @NonNull final ReceiptAddChildItem bean) {
        // getPosition comes from ActionItemBinder; hiding the line at position 0 keeps a divider
        // from appearing above the first pair.
        viewHolder.line.setVisibility(getPosition(viewHolder) == 0 ? View.GONE : View.VISIBLE);
        // No listener is set here, so this binder never calls the inherited action listener.
        viewHolder.title.setText(bean.title);
        viewHolder.subtitle.setText(bean.subtitle);
    }

    @NonNull
    @Override
    public ReceiptAddChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_receipt_add_value, parent, false);
        return new ReceiptAddChildViewHolder(itemView);
    }

    public static class ReceiptAddChildViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;
        public View line;

        public ReceiptAddChildViewHolder(View itemView) {
            super(itemView);
            // The ids are looked up once per holder, so each bind only sets text and visibility.
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            line = itemView.findViewById(R.id.line);
        }
    }
}
