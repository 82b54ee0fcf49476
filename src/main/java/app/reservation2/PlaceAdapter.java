/*
 * Binds each PlaceItem to an item_reservation_get_on_place row that shows its title, and marks the
 * selected entry with a visible card background and bold text. Each tap goes through
 * DebouncedClickListener and then to the callback stored by setListener, which returns the binder
 * for chaining.
 */
package app.reservation2;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.freeride.bean.PlaceItem;

import me.drakeet.multitype.ItemViewBinder;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class PlaceAdapter extends ItemViewBinder<PlaceItem, PlaceAdapter.PlaceViewHolder> {
    public Callback<PlaceItem> listener;

    public PlaceAdapter() {
    }

    @Override
    @NonNull
    public PlaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_reservation_get_on_place, parent, false);
        return new PlaceViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, @NonNull PlaceItem item) {
        holder.title.setText(item.title);

        // Only the exact string "1" counts as selected; null, "0" or any other value gets the
        // unselected style. Both branches set visibility and typeface because a recycled holder
        // keeps the previous row's styling.
        if ("1".equals(item.is_select)) {
            holder.background.setVisibility(View.VISIBLE);
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.background.setVisibility(View.GONE);
            holder.title.setTypeface(Typeface.DEFAULT);
        }

        // A new listener on every bind captures the item now shown, so a recycled view reports the
        // correct item. The listener field is read at click time, so a null listener ignores the
        // tap.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    // 表示itemView
    public static class PlaceViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CardView background;

        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_title);
            background = itemView.findViewById(R.id.cv_bg);
        }
    }

    public PlaceAdapter setListener(Callback<PlaceItem> listener) {
        this.listener = listener;
        return this;
    }

}
