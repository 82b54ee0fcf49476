/*
 * Shows training videos as selectable rows and flags the one that is playing. onCreateViewHolder
 * inflates the row and the holder caches its views. onBindViewHolder hides the top spacer on the
 * first row, sets the title, wires the tap and picks colors and duration text from the item's
 * is_select flag. A tap flips that flag on the item and then calls the optional callback. The
 * row's look changes only when it is bound again.
 */
package app.imaging.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import library.util.Callback;

public class ImagingTrainingAdapter extends ItemViewBinder<ImagingTrainingItem, ImagingTrainingAdapter.ImagingTrainingViewHolder> {

    private Callback<ImagingTrainingItem> itemClickListener;
    private int largeSpacing;
    private int smallSpacing;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ImagingTrainingViewHolder holder, @NonNull ImagingTrainingItem item) {
        // Uses the absolute adapter position, so only the row at index 0 of the whole adapter
        // loses its top spacer.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topView.setVisibility(View.GONE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(item.title);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The flag is flipped on the shared data object before the callback runs, so the
                // callback sees the new state. Nothing here rebinds the row.
                item.is_select = !item.is_select;
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
        // A selected row shows blue title and duration with a playing suffix, so a time of "03:20"
        // shows "03:20｜正在播放". An unselected row shows dark and grey text with the time alone.
        if (item.is_select) {
            holder.titleView.setTextColor(Color.parseColor("#0C8EFF"));
            holder.durationView.setTextColor(Color.parseColor("#0C8EFF"));
            holder.durationView.setText(item.time + "｜正在播放");
        } else {
            holder.titleView.setTextColor(Color.parseColor("#373C42"));
            holder.durationView.setTextColor(Color.parseColor("#939CA8"));
            holder.durationView.setText(item.time);
        }
    }

    @NonNull
    @Override
    public ImagingTrainingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_dialog_select_video, parent, false);
        smallSpacing = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        largeSpacing = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
        return new ImagingTrainingViewHolder(itemView);
    }

    /**
     * Returns this for chaining. A null listener is allowed, and then taps only toggle the flag.
     */
    public ImagingTrainingAdapter setItemClickListener(Callback<ImagingTrainingItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Caches the row's views once per inflated row so binding does no further lookups.
     */
    public static class ImagingTrainingViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, durationView;
        private LinearLayout titleLayout;
        private View topView;

        public ImagingTrainingViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            titleLayout = itemView.findViewById(R.id.ll_title);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
        }

    }
}
