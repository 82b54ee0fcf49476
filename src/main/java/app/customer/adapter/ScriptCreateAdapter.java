/*
 * Shows script-creation fields as title and value rows and reports taps on the value to an
 * optional callback. onCreateViewHolder inflates the row and looks up its two text views.
 * onBindViewHolder fills them and attaches the tap handler. The callback is kept in a field set
 * through a chained setter, so it can be set or replaced after the binder is registered.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.ScriptCreateListItem;
import library.util.Callback;

public class ScriptCreateAdapter extends ActionItemBinder<ScriptCreateListItem, ScriptCreateAdapter.ScriptCreateViewHolder> {

    /**
     * Optional; while it is null, taps on a value do nothing.
     */
    private Callback<ScriptCreateListItem> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull ScriptCreateViewHolder holder, @NonNull final ScriptCreateListItem item) {
        holder.titleView.setText(item.title);
        holder.valueView.setText(item.value);
        // The tap target is the value view only, not the whole row. The handler captures the bound
        // item, so a recycled row reports its current item.
        holder.valueView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // the tap.
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public ScriptCreateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_script_create, parent, false);
        return new ScriptCreateViewHolder(itemView);
    }

    public static class ScriptCreateViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, valueView;

        public ScriptCreateViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
        }

    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public ScriptCreateAdapter setItemClickListener(Callback<ScriptCreateListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
