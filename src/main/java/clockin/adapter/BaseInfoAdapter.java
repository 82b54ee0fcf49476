/*
 * Shows one base-info entry as a single line of text. BaseInfoTitleAdapter registers this binder
 * for each section's items. onCreateViewHolder inflates the row and keeps its title view, and
 * onBindViewHolder fills that view from the item's label and value.
 */
package clockin.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import multitype.ActionItemBinder;

public class BaseInfoAdapter extends ActionItemBinder<OrderSelectItem.OrderBaseInfoItem, BaseInfoAdapter.BaseInfoViewHolder> {

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BaseInfoViewHolder holder, @NonNull OrderSelectItem.OrderBaseInfoItem item) {
        // A null or empty value shows the label alone. Otherwise label and value are joined with
        // no separator, so label "Area:" and value "12" display as "Area:12".
        if (!TextUtils.isEmpty(item.value)) {
            holder.getTitle(holder).setText(item.label + item.value);
        } else {
            holder.getTitle(holder).setText(item.label);
        }
    }

    @NonNull
    @Override
    public BaseInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clock_in_base_info, parent, false);
        return new BaseInfoViewHolder(view);
    }

    public static class BaseInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public BaseInfoViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_title);
        }

        public static TextView getTitle(BaseInfoViewHolder holder) {
            return holder.title;
        }
    }

}
