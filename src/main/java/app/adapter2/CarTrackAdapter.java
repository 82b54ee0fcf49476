/*
 * Binds schedule entries to single text rows whose text and background colors follow each item's
 * is_selected flag. A debounced tap on the row is passed to an optional callback, which is
 * supplied through a chainable setter and looked up only when the tap happens.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class CarTrackAdapter extends ItemViewBinder<CarScheduleItem, CarTrackAdapter.CarTrackHolder> {

    public Callback<CarScheduleItem> listener;

    /**
     * Returns the adapter itself so the call can be chained where the adapter is created or
     * registered.
     */
    public CarTrackAdapter setListener(Callback<CarScheduleItem> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public CarTrackHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_car_list_track, parent, false);
        return new CarTrackHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CarTrackHolder holder, @NonNull CarScheduleItem item) {
        holder.mainView.setText(item.name);
        // Both branches set the text and background colors together; because holders are reused,
        // leaving either unset in one branch would carry the previous item's colors over.
        if (item.is_selected) {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.mainView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a0C8EFF));
        } else {
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a373C42));
            holder.mainView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        }
        // Re-attached on each bind so the listener captures the item now shown; with no callback
        // set, a tap does nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    public static class CarTrackHolder extends RecyclerView.ViewHolder {

        public TextView mainView;

        public CarTrackHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }
}
