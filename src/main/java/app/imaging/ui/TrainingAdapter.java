/*
 * Binds ImagingTrainingItem entries to cards whose margins follow position parity. The card
 * subtitle is shared by the whole binder rather than taken from each item. A tap only forwards the
 * item to the optional callback. TrainingTypeAdapter builds one instance per section through the
 * chainable setters, and its callback does the navigation.
 */
package app.imaging.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class TrainingAdapter extends ItemViewBinder<ImagingTrainingItem,TrainingAdapter.TrainingViewHolder> {

    /**
     * These fields hold the dp_5, dp_7 and dp_10 dimensions, read in onCreateViewHolder, and stay
     * zero before the first holder exists.
     */
    public int spacingSmall;
    public int spacingMedium;
    public int spacingLarge;

    /**
     * One label for every card, and a null or empty value hides it.
     */
    public String subtitle;
    public Callback<ImagingTrainingItem> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TrainingViewHolder holder, @NonNull ImagingTrainingItem item) {
        // The cast needs ll_bg to sit in a LinearLayout, or it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.backgroundLayout.getLayoutParams();
        // Position 2 gets left spacingLarge and right spacingMedium, and position 3 gets left 0
        // and right spacingLarge. Both sides are set each bind so recycled holders drop stale
        // values.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            layoutParams.rightMargin = spacingMedium;
            layoutParams.leftMargin = spacingLarge;
        } else {
            layoutParams.rightMargin = spacingLarge;
            layoutParams.leftMargin = 0;
        }
        // Rebuilt per bind so the closure holds the item now shown, and a tap does nothing without
        // a callback.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(clickListener != null){
                    clickListener.onResult(item);
                }
            }
        });


        holder.titleText.setText(item.title);

        holder.countText.setText(item.view_count + "次");

        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.BIG);

        // A count of 5 shows "5" plus a fixed suffix, while one or fewer shows the time text
        // instead.
        if(item.video_count > 1){
            holder.durationText.setText(item.video_count+"课时");
        }else {
            holder.durationText.setText(item.time);
        }


        if (!TextUtils.isEmpty(subtitle)) {
            holder.courseTypeText.setVisibility(View.VISIBLE);
            holder.courseTypeText.setText(subtitle);
        } else {
            holder.courseTypeText.setVisibility(View.GONE);
        }

    }

    public TrainingAdapter setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public TrainingAdapter setClickListener(Callback<ImagingTrainingItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @NonNull
    @Override
    public TrainingAdapter.TrainingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_imaging_training, parent, false);
        spacingSmall = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        spacingMedium = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_7);
        spacingLarge = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);

        return new TrainingAdapter.TrainingViewHolder(view);
    }

    /**
     * Caches the card's views once per inflated layout.
     */
    public static class TrainingViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTypeText;
        public HLLoadingImageView coverImage;
        public TextView durationText;
        public TextView titleText;
        public TextView countText;
        public LinearLayout backgroundLayout;

        public TrainingViewHolder(View itemView) {
            super(itemView);
            courseTypeText = itemView.findViewById(R.id.tv_course_type);
            coverImage = itemView.findViewById(R.id.iv_cover);
            durationText = itemView.findViewById(R.id.tv_duration);
            titleText = itemView.findViewById(R.id.tv_title);
            countText = itemView.findViewById(R.id.tv_count);
            backgroundLayout = itemView.findViewById(R.id.ll_bg);
        }

    }
}
