/*
 * Binds ChartDatetimeItem entries as tappable chips. Spacing depends on position: the first chip
 * gets a wide left margin, the last gets a wide right margin, and the rest get narrow margins on
 * both sides. Selected chips take their text color and background from the item, and unselected
 * chips use fixed resources. A tap is only reported to the listener; this binder never changes
 * is_selected, so the highlight moves only when the items are changed and bound again.
 */
package app.statistics.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;

import ui.click.DebouncedClickListener;
import library.util.Callback;

public class ChartDatetimeAdapter extends ItemViewBinder<ChartDatetimeItem, ChartDatetimeAdapter.ChartDatetimeHolder> {

    @Override
    public void onBindViewHolder(@NonNull ChartDatetimeHolder holder, @NonNull ChartDatetimeItem item) {
        // getDimension returns pixels as a float; the int cast drops any fraction.
        int edgeMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_20);
        int innerMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_5);
        // The cast means the title view must sit in a LinearLayout. The params object is changed
        // in place.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        // With a single item, position 0 takes this branch, so that chip gets the edge margin on
        // the left and the inner margin on the right.
        if (getPosition(holder) == 0) {
            params.leftMargin = edgeMargin;
            params.rightMargin = innerMargin;
        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            params.leftMargin = innerMargin;
            params.rightMargin = edgeMargin;
        } else {
            params.leftMargin = innerMargin;
            params.rightMargin = innerMargin;
        }
        if (item.is_selected) {
            // select_color must be a string that Color.parseColor accepts, such as "#319FFF", or
            // this throws. select_shape is used as a drawable resource id.
            holder.titleView.setTextColor(Color.parseColor(item.select_color));
            holder.titleView.setBackgroundResource(item.select_shape);
        } else {
            holder.titleView
                    .setTextColor(
                            ContextCompat.getColor(
                                    holder.itemView.getContext(),
                                    com.peltebex.halozhuge.R.color.a373C42
                            ));
            holder.titleView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c16);
        }
        holder.titleView.setText(item.title);
        // A new listener is set on every bind, so a recycled chip always reports its current item.
        holder.titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    @Override
    @NonNull
    public ChartDatetimeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_chart_datetime, parent, false);
        return new ChartDatetimeHolder(view);
    }

    public Callback<ChartDatetimeItem> listener;

    public ChartDatetimeAdapter setListener(Callback<ChartDatetimeItem> listener) {
        this.listener = listener;
        return this;
    }

    public static class ChartDatetimeHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ChartDatetimeHolder(View v) {
            super(v);
            titleView = v.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }
}
