/*
 * Binds each String item as the time text of the truck reservation time row, and shows or hides
 * the row's divider based on one binder-wide flag. The flag is set through setHasPackage and read
 * on every bind, so all rows share it. A change takes effect on each row the next time that row is
 * bound.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;

public class TruckTimeVisibilityBinder extends ItemViewBinder<String, TruckTimeVisibilityBinder.TruckTimeVisibilityHolder> {

    @Override
    @NonNull
    public TruckTimeVisibilityHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TruckTimeVisibilityHolder(inflater.inflate(R.layout.item_truck_reservation_time, parent, false));
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull TruckTimeVisibilityHolder holder, @NonNull String item) {
        holder.getTimeView().setText(item);
        // Only the string "1" shows the divider; null or any other value hides it.
        if (TextUtils.equals("1", hasPackage)) {
            holder.getLineView().setVisibility(View.VISIBLE);
        } else {
            holder.getLineView().setVisibility(View.GONE);
        }
    }

    public static class TruckTimeVisibilityHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public View lineView;

        public TruckTimeVisibilityHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public TextView getTimeView() {
            return timeView;
        }

        public View getLineView() {
            return lineView;
        }
    }

    /**
     * Shared by every row this binder renders; while it is null, every divider is hidden.
     */
    public String hasPackage;

    /**
     * Returns the binder, so the flag can be set in the same expression that registers it.
     */
    public TruckTimeVisibilityBinder setHasPackage(String hasPackage) {
        this.hasPackage = hasPackage;
        return this;
    }
}
