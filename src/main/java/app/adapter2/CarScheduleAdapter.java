/*
 * Binds each CarScheduleItem as a single row showing its name. A debounced tap on the row is
 * passed to an optional callback set through setClickListener.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 车档期设置 - 选择车
 */
public class CarScheduleAdapter extends ItemViewBinder<CarScheduleItem, CarScheduleAdapter.CarScheduleViewHolder> {
    /**
     * May be null; taps are ignored until a callback is set.
     */
    public Callback<CarScheduleItem> clickListener;

    @Override
    public void onBindViewHolder(@NonNull CarScheduleAdapter.CarScheduleViewHolder holder, @NonNull CarScheduleItem item) {
        holder.getNameView().setText(item.name);
        // Rebinding replaces the row's listener, so the callback receives the item currently bound
        // to this holder rather than one shown earlier.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public CarScheduleViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_pop_choose_car, parent, false);
        return new CarScheduleViewHolder(root);
    }

    /**
     * Stores the callback and returns this adapter so the call can be chained.
     */
    public CarScheduleAdapter setClickListener(Callback<CarScheduleItem> l) {
        clickListener = l;
        return CarScheduleAdapter.this;
    }

    public static class CarScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CarScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_main);
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
