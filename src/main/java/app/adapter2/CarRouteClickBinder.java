/*
 * Renders a route info row as label and value text, with an optional phone icon that dials a
 * number taken from the value. The binder inflates the holder from its row layout. Each bind then
 * fills the texts, toggles the icon and attaches debounced click handlers. A row click goes to the
 * listener set through setListener, which must be set before rows are bound: the row handler is
 * only attached when the listener is non-null at bind time.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CarRouteInfoItem;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import util.PhoneUtils;

public class CarRouteClickBinder extends ItemViewBinder<CarRouteInfoItem, CarRouteClickBinder.CarRouteClickHolder> {

    @Override
    @NonNull
    public CarRouteClickHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CarRouteClickHolder(inflater.inflate(R.layout.item_car_route_info2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarRouteClickHolder holder, @NonNull CarRouteInfoItem item) {
        holder.getLabelView().setText(item.title);
        holder.getValueView().setText(item.value);
        // Only is_left equal to 1 shows the phone icon; every other value hides it with GONE, so
        // it takes no space.
        if (item.is_left == 1) {
            holder.getPhoneIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getPhoneIcon().setVisibility(View.GONE);
        }
        // The icon handler is attached on every bind, even when the icon is hidden, and captures
        // this bind's item.
        holder.getPhoneIcon().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialled number is the second hyphen-separated segment of the value, so a
                // value "a-b-c" dials "b".
                PhoneUtils.call(holder.itemView.getContext(), item.value.split("-")[1], null);
            }
        });
        // Rows bound while no listener is set get no row click handler, and setListener does not
        // go back to attach one.
        if (listener != null) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    listener.onResult(item);
                }
            });
        }
    }

    public static class CarRouteClickHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView valueView;
        public ImageView phoneIcon;

        public CarRouteClickHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
            phoneIcon = itemView.findViewById(R.id.iv_phone);
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getValueView() {
            return valueView;
        }

        public ImageView getPhoneIcon() {
            return phoneIcon;
        }
    }

    /**
     * Receives the clicked item; it can be assigned directly or through the chained setListener.
     */
    public Callback<CarRouteInfoItem> listener;

    public CarRouteClickBinder setListener(Callback<CarRouteInfoItem> listener) {
        this.listener = listener;
        return this;
    }
}
