/*
 * Binds ImagingTrainingItem entries to a video selection list and styles the entry whose is_select
 * flag is set. Taps are only forwarded to the optional callback from setClickListener. This binder
 * never changes is_select itself, so moving the selection and rebinding happen outside it.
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class SelectVideoAdapter extends ItemViewBinder<ImagingTrainingItem,SelectVideoAdapter.SelectVideoViewHolder> {

    public int outerSpacing;
    public int innerSpacing;

    public Callback<ImagingTrainingItem> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SelectVideoViewHolder holder, @NonNull ImagingTrainingItem item) {

        holder.titleText.setText(item.title);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(clickListener != null){
                    clickListener.onResult(item);
                }
            }
        });
        // Both branches set the background, both text colours and the duration text, so a recycled
        // row never keeps the other state's look. The selected row also gets a fixed suffix after
        // its time.
        if(item.is_select){
            holder.titleLayout.setBackgroundResource(R.drawable.bg_c4_0c8eff_eff7ff_stroke_1);
            holder.titleText.setTextColor(Color.parseColor("#0C8EFF"));
            holder.durationText.setTextColor(Color.parseColor("#0C8EFF"));
            holder.durationText.setText(item.time+ "｜正在播放");
        }else {
            holder.titleLayout.setBackgroundResource(R.drawable.bg_c4_e8ecf2_stroke_1);
            holder.titleText.setTextColor(Color.parseColor("#373C42"));
            holder.durationText.setTextColor(Color.parseColor("#939CA8"));
            holder.durationText.setText(item.time);
        }
    }

    public SelectVideoAdapter setClickListener(Callback<ImagingTrainingItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @NonNull
    @Override
    public SelectVideoAdapter.SelectVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_imaging_training_select_video, parent, false);
        // Read from the dp_5 and dp_10 dimensions on each holder creation.
        outerSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        innerSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);

        return new SelectVideoAdapter.SelectVideoViewHolder(view);
    }

    /**
     * Holds the row's background container and its two text views, looked up once per inflated
     * layout.
     */
    public static class SelectVideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleLayout;
        public TextView durationText;
        public TextView titleText;

        public SelectVideoViewHolder(View itemView) {
            super(itemView);
            titleLayout  = itemView.findViewById(R.id.ll_title);
            titleText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }
}
