/*
 * Binds PassByItem rows of a waypoint list, numbering each row by its position and showing only
 * the item's address. Clicks go to actionListener as "delete" (only in mode "1") or "title", each
 * carrying the bound item.
 */
package route.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.reservation.bean.PassByItem;

import ui.click.DebouncedClickListener;

public class PassByAdapter extends ActionItemBinder<PassByItem, PassByAdapter.PassByViewHolder> {

    /**
     * Only "1" shows the delete button; any other value, including null from the no-argument
     * constructor, hides it for every row.
     */
    public String mode;


    public PassByAdapter() {
    }

    public PassByAdapter(String mode) {
        this.mode = mode;
    }

    @Override @NonNull public PassByViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_pass_by, parent, false);
        return new PassByViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PassByViewHolder holder, @NonNull PassByItem item) {
        // Position 0 from getPosition is shown as 途径点(1), since one is added.
        holder.titleView.setText("途径点(" + (getPosition(holder) + 1) + ")");

        // Visibility is set in both branches because recycled holders keep the last row's state.
        if ("1".equals(mode)) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(item, "delete");
                    }
                }
            });
        } else {
            // Outside mode "1" the compound drawables on the content text are removed too.
            holder.deleteView.setVisibility(View.GONE);
            holder.planContentView.setCompoundDrawables(null, null, null, null);
        }

        // Only the address is displayed. The text is cleared when it is empty.
        if (!TextUtils.isEmpty(item.address)) {
            holder.planContentView.setText(item.address);
        } else {
            holder.planContentView.setText("");
        }

        // Rebinding replaces this listener, so a recycled view reports the newly bound item;
        // delete uses a plain listener, while this one uses DebouncedClickListener.
        holder.planContentView.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item, "title");
                }
            }
        });


    }

    public static class PassByViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView planContentView;
        public TextView deleteView;



        /**
         * The ids tv_title, tv_plan_content and tv_delete must exist in item_pass_by, the layout
         * inflated by onCreateViewHolder.
         */
        public PassByViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            planContentView = itemView.findViewById(R.id.tv_plan_content);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }
}
