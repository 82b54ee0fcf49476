/*
 * Binds AddressItem rows of a waypoint list, numbering each row by its position and showing the
 * item's name, falling back to its address. Clicks are reported through actionListener as "delete"
 * (only in mode "1") or "title", each with the bound item.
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
import com.peltebex.halozhuge.execute.bean.AddressItem;

import ui.click.DebouncedClickListener;

public class AddressAdapter extends ActionItemBinder<AddressItem, AddressAdapter.AddressViewHolder> {

    /**
     * Only the value "1" enables the delete button; any other value, including null from the
     * no-argument constructor, hides it.
     */
    public String mode;


    public AddressAdapter() {
    }

    public AddressAdapter(String mode) {
        this.mode = mode;
    }

    @Override @NonNull public AddressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_pass_by, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, @NonNull AddressItem item) {
        // Adds one to the position from getPosition, so position 0 reads 途径点(1).
        holder.titleView.setText("途径点(" + (getPosition(holder) + 1) + ")");

        // Both branches set visibility, because recycled holders keep the state of the row they
        // last showed.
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
            // Outside mode "1" the compound drawables on the content text are removed as well.
            holder.deleteView.setVisibility(View.GONE);
            holder.planContentView.setCompoundDrawables(null, null, null, null);
        }

        // The name takes priority; an empty or null name falls back to the address.
        if (!TextUtils.isEmpty(item.name)) {
            holder.planContentView.setText(item.name);
        } else if (!TextUtils.isEmpty(item.address)) {
            holder.planContentView.setText(item.address);
        } else {
            // Clearing is needed so a recycled view does not keep the previous row's text.
            holder.planContentView.setText("");
        }

        // Listeners are replaced on every bind, so each one reports the item currently bound, not
        // an earlier one.
        holder.planContentView.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item, "title");
                }
            }
        });


    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView planContentView;
        public TextView deleteView;



        public AddressViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            planContentView = itemView.findViewById(R.id.tv_plan_content);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }
}
