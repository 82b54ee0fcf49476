/*
 * Shows a month heading row for a PlanCompleteOrderItem. onCreateViewHolder inflates
 * item_plan_schedule_date, the holder finds its tv_date TextView, and each bind writes the item's
 * month string into it.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderItem;

import me.drakeet.multitype.ItemViewBinder;

public class PlanCompleteOrderDateBinder extends ItemViewBinder<PlanCompleteOrderItem, PlanCompleteOrderDateBinder.PlanCompleteOrderDateHolder> {
    @Override
    public void onBindViewHolder(@NonNull PlanCompleteOrderDateHolder holder, @NonNull PlanCompleteOrderItem item) {
        // Only month is read from the item. The text is set on every bind, so a recycled holder
        // never keeps a previous row's month.
        PlanCompleteOrderDateHolder.getDateView(holder).setText(item.month);
    }

    @NonNull
    @Override
    public PlanCompleteOrderDateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params for the root.
        View root = inflater.inflate(R.layout.item_plan_schedule_date, parent, false);
        return new PlanCompleteOrderDateHolder(root);
    }

    public static class PlanCompleteOrderDateHolder extends RecyclerView.ViewHolder {
        public TextView dateView;

        public PlanCompleteOrderDateHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
        }

        public static TextView getDateView(PlanCompleteOrderDateHolder holder) {
            return holder.dateView;
        }
    }
}
