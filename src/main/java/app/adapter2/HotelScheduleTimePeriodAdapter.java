/*
 * Binds one time-period tab. The item's title goes to both the plain filter text and the text
 * inside the selected card, and the card shows only when is_select is "1". Tapping the plain text
 * reports the item to the Callback passed to the constructor.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.HotelScheduleTimePeriodItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class HotelScheduleTimePeriodAdapter extends
        ItemViewBinder<HotelScheduleTimePeriodItem, HotelScheduleTimePeriodAdapter.TimePeriodViewHolder> {

    /**
     * This is read at tap time and may be null, in which case taps do nothing.
     */
    public Callback itemClickListener;

    public HotelScheduleTimePeriodAdapter(Callback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TimePeriodViewHolder holder, @NonNull HotelScheduleTimePeriodItem item) {
        holder.getFilterText().setText(item.title);
        holder.getSelectedText().setText(item.title);
        // Nothing in this adapter changes is_select, so the selected card moves only when the
        // caller updates the items and rebinds them.
        if ("1".equals(item.is_select)) {
            holder.getSelectedCard().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectedCard().setVisibility(View.GONE);
        }
        // Only the plain text takes taps, not the whole row. This is a plain OnClickListener with
        // no debounce, so two quick taps report the item twice.
        holder.getFilterText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public TimePeriodViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                  @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_schedule_detail_tab_sessions, parent, false);
        return new TimePeriodViewHolder(root);
    }

    public static class TimePeriodViewHolder extends RecyclerView.ViewHolder {

        public CardView selectedCard;
        public TextView selectedText;
        public TextView filterText;

        public CardView getSelectedCard() {
            return selectedCard;
        }

        public TextView getFilterText() {
            return filterText;
        }

        public TextView getSelectedText() {
            return selectedText;
        }

        public TimePeriodViewHolder(View itemView) {
            super(itemView);
            selectedCard = itemView.findViewById(R.id.cv_filter_s);
            selectedText = itemView.findViewById(R.id.tv_filter_s);
            filterText = itemView.findViewById(R.id.tv_filter);
        }
    }

}
