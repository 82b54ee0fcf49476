/*
 * Binds a PlanOrderItem as a date header row whose only content is the item's month text. The
 * holder resolves the single text view once when the row is inflated.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;

import me.drakeet.multitype.ItemViewBinder;

public class PlanDateHeaderAdapter extends ItemViewBinder<PlanOrderItem, PlanDateHeaderAdapter.DateViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, @NonNull PlanOrderItem item) {
        // The month string is shown as given, with no parsing or formatting.
        holder.getDateText().setText(item.month);
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_plan_schedule_date, viewGroup, false);
        return new DateViewHolder(view);

    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }

        public TextView getDateText() {
            return dateText;
        }
    }
}
