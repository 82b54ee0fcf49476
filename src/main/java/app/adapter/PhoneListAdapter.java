/*
 * Lists phone numbers as plain strings, one per row, and reports the tapped number to an optional
 * callback. Each bind sets the row text, shows or hides the divider by the row's position, and
 * attaches a new click handler that captures that number. Because of this, a recycled row never
 * reports the number it showed before.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class PhoneListAdapter extends ItemViewBinder<String, PhoneListAdapter.PhoneViewHolder> {
    private Callback<String> listener;

    @Override
    public void onBindViewHolder(@NonNull PhoneViewHolder holder, @NonNull String phone) {
        // Only the row at adapter position 0 hides its divider, and every later row shows it. Both
        // branches are set because a recycled view keeps its last visibility. For example, a view
        // that moves from position 0 to position 4 must turn its divider back on.
        if (holder.getAdapterPosition() == 0) {
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
        holder.getTitleView().setText(phone);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a listener the tap is dropped and nothing else happens.
                if (listener == null) {
                    return;
                }
                listener.onResult(phone);
            }
        });
    }

    @NonNull
    @Override
    public PhoneViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_chance_detal_phone_list, parent, false);
        return new PhoneListAdapter.PhoneViewHolder(root);
    }

    public static class PhoneViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View divider;

        public PhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view_line);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getDivider() {
            return divider;
        }
    }

    /**
     * Returns this so the binder can be set up in a chain when it is registered.
     */
    public PhoneListAdapter setListener(Callback<String> listener) {
        this.listener = listener;
        return this;
    }
}
