/*
 * Draws PlaceItem entries as a vertical timeline from item_reservation_place, where each row has a
 * connecting line above, a coloured dot and a title. The first row hides its top line so the
 * timeline begins at its dot. setListener stores a callback and returns the binder for chaining.
 */
package app.reservation2;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

public class PlaceTimelineAdapter extends ItemViewBinder<PlaceItem, PlaceTimelineAdapter.PlaceTimelineViewHolder> {
    public Callback<PlaceItem> listener;

    public PlaceTimelineAdapter() {
    }

    @Override
    @NonNull
    public PlaceTimelineViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_reservation_place, parent, false);
        return new PlaceTimelineViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull PlaceTimelineViewHolder holder, @NonNull PlaceItem item) {
        // The position is taken from the whole adapter, so only the item at index 0 hides its
        // line. The else branch brings the line back on a holder recycled from position 0.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.lineTop.setVisibility(View.GONE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
        }

        holder.title.setText(item.title);
        // item.color must be a string that Color.parseColor accepts, such as "#FF5722" or
        // "#80FF5722"; otherwise the call throws IllegalArgumentException.
        holder.dot.setCardBackgroundColor((Color.parseColor(item.color)));
    }

    // 表示itemView
    public static class PlaceTimelineViewHolder extends RecyclerView.ViewHolder {
        public View lineTop;
        public CardView dot;
        public TextView title;

        public PlaceTimelineViewHolder(@NonNull View itemView) {
            super(itemView);

            lineTop = itemView.findViewById(R.id.line_top);
            dot = itemView.findViewById(R.id.civ_dot);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public PlaceTimelineAdapter setListener(Callback<PlaceItem> listener) {
        this.listener = listener;
        return this;
    }

}
