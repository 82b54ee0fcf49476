/*
 * Binds rows of a drag-to-reorder project list. Each row shows item.project and starts a drag
 * through the shared ItemTouchHelper as soon as a finger touches it. The owner of the list creates
 * the helper and passes it in. For startDrag to work, the helper must also be attached to the same
 * RecyclerView.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;

import multitype.ActionItemBinder;

public class OrderHandbookProjectSortAdapter extends ActionItemBinder<OrderHandbookPlanContentItemV2, OrderHandbookProjectSortAdapter.OrderHandbookProjectSortViewHolder> {

    /**
     * Must be non-null, because onTouch calls startDrag on it without checking.
     */
    public ItemTouchHelper touchHelper;

    public OrderHandbookProjectSortAdapter(ItemTouchHelper touchHelper){
        this.touchHelper = touchHelper;
    }

    @Override
    public @NonNull
    OrderHandbookProjectSortViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Only inflates and wraps the row. Position-based styling happens at bind time, because
        // positions change as rows are dragged.
        View root = inflater.inflate(R.layout.item_order_handbook_project_sort, parent, false);
        return new OrderHandbookProjectSortViewHolder(root);
    }

    /**
     * When getPosition(holder) is 0 the upper line is INVISIBLE rather than GONE, so it keeps its space and
     * every row keeps the same height.
     */
    @Override
    public void onBindViewHolder(@NonNull final OrderHandbookProjectSortViewHolder holder, @NonNull OrderHandbookPlanContentItemV2 item) {
        //上方的横线
        OrderHandbookProjectSortViewHolder.getLine(holder).setVisibility(getPosition(holder) == 0 ? View.INVISIBLE : View.VISIBLE);
        OrderHandbookProjectSortViewHolder.getProjectName(holder).setText(item.project);
        // A new listener is set on every bind and replaces the one from the holder's previous
        // item.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on the press itself rather than a long-press, so the whole row
                // works as a drag handle.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    touchHelper.startDrag(holder);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Holds the divider line and the project name of one sortable row.
     */
    public static class OrderHandbookProjectSortViewHolder extends RecyclerView.ViewHolder {
        public View line;
        public TextView projectName;//环节名称


        /**
         * The line and projectName views come from the item layout by id.
         */
        public OrderHandbookProjectSortViewHolder(View root) {
            super(root);
            line = root.findViewById(R.id.line);
            projectName = root.findViewById(R.id.tv_project_name);
        }

        public static View getLine(OrderHandbookProjectSortViewHolder holder) {
            return holder.line;
        }

        public static TextView getProjectName(OrderHandbookProjectSortViewHolder holder) {
            return holder.projectName;
        }
    }
}
