/*
 * Renders a route info row as a label and a value, adjusting the label's indent and the value's
 * line limit per row. onBindViewHolder casts the label's layout params to LinearLayout params, so
 * the label must sit directly in a LinearLayout in the inflated layout.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;

import me.drakeet.multitype.ItemViewBinder;

public class CarRouteInfoBinder extends ItemViewBinder<CarRouteInfoItem, CarRouteInfoBinder.CarRouteInfoHolder> {

    @Override
    @NonNull
    public CarRouteInfoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CarRouteInfoHolder(inflater.inflate(com.peltebex.halozhuge.R.layout.item_car_route_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarRouteInfoHolder holder, @NonNull CarRouteInfoItem item) {
        // This params object belongs to the view and is changed in place; both branches set
        // leftMargin, so a recycled row never keeps the previous item's indent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getLabelView().getLayoutParams();
        if (item.is_left == 1) {
            layoutParams.leftMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15);
        } else {
            layoutParams.leftMargin = 0;
        }
        // Rows at adapter positions 0 to 3 show a single value line; from position 4 on, the value
        // may wrap to up to 10 lines.
        if (getPosition(holder) >= 4) {
            holder.getValueView().setMaxLines(10);
        } else {
            holder.getValueView().setMaxLines(1);
        }
        // The texts are set after the layout changes, so they are laid out with this bind's margin
        // and line limit.
        holder.getLabelView().setText(item.title);
        holder.getValueView().setText(item.value);
    }

    public static class CarRouteInfoHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView valueView;

        public CarRouteInfoHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_label);
            valueView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_value);
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getValueView() {
            return valueView;
        }
    }
}
