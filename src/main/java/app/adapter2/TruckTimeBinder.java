/*
 * Binds each String item as the text of the tv_time view in the truck reservation time row. The
 * binder keeps no state, so each bind only replaces the text.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;

public class TruckTimeBinder extends ItemViewBinder<String, TruckTimeBinder.TruckTimeHolder> {

    @Override
    @NonNull
    public TruckTimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TruckTimeHolder(inflater.inflate(R.layout.item_truck_reservation_time, parent, false));
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull TruckTimeHolder holder, @NonNull String item) {
        // The string is shown exactly as given, with no formatting.
        holder.getTimeView().setText(item);
    }

    public static class TruckTimeHolder extends RecyclerView.ViewHolder {
        public TextView timeView;

        /**
         * The time view is looked up once, when the holder is created, and reused on every bind.
         */
        public TruckTimeHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        public TextView getTimeView() {
            return timeView;
        }
    }
}
