/*
 * Binds each ImagingTrainingItem to a recommendation card. The card's adapter position decides its
 * margins and whether a top spacer shows. onCreateViewHolder reads the two spacing dimensions into
 * fields that onBindViewHolder uses, so both stay zero until the first holder exists. A tap first
 * reports the item to the optional callback and then opens ImagingTrainingDetailActivity itself.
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

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.imagingtraining.ImagingTrainingDetailActivity;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class RecommendAdapter extends ItemViewBinder<ImagingTrainingItem,RecommendAdapter.RecommendViewHolder> {

    /**
     * Rewritten from the dp_9 and dp_15 dimensions on every holder creation. outerSpacing is the
     * right margin of even positions. innerSpacing is the left margin of even positions and the
     * right margin of odd ones.
     */
    public int outerSpacing;
    public int innerSpacing;

    /**
     * Any value other than "1", null included, gives titles a fixed height from the dp_32
     * dimension.
     */
    public String mode;
    public Callback<ImagingTrainingItem> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecommendAdapter.RecommendViewHolder holder, @NonNull ImagingTrainingItem item) {
        // The cast needs ll_bg to sit in a LinearLayout, or it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.backgroundLayout.getLayoutParams();
        // Position 4 gets left innerSpacing and right outerSpacing, and position 5 gets left 0 and
        // right innerSpacing. Both margins are written on each bind, so a recycled holder drops
        // the other parity's values.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            layoutParams.rightMargin = outerSpacing;
            layoutParams.leftMargin = innerSpacing;
        } else {
            layoutParams.rightMargin = innerSpacing;
            layoutParams.leftMargin = 0;
        }
        // Replaced on every bind so the closure holds the item this holder now shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(clickListener != null){
                    clickListener.onResult(item);
                }
                // With a first_video, the detail screen gets an empty course id and that video's
                // group_id. Otherwise it gets the item's course_id and an empty group id.
                if(item.first_video != null){
                    ImagingTrainingDetailActivity.launch(holder.itemView.getContext(), item.id,"",  item.first_video.group_id);
                }else {
                    ImagingTrainingDetailActivity.launch(holder.itemView.getContext(), item.id, item.course_id, "");
                }
            }
        });

        // Only positions 0 and 1, the first pair, show the spacer, and GONE removes it from layout
        // elsewhere.
        if (holder.getAbsoluteAdapterPosition() == 0 || holder.getAbsoluteAdapterPosition() == 1) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        holder.titleText.setText(item.title);
        // Null mode also lands here, because the constant is the receiver of equals.
        if(!"1".equals(mode)){
            ViewGroup.LayoutParams param = holder.titleText.getLayoutParams();
            param.height = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_32);
            holder.titleText.setLayoutParams(param);
        }
        holder.countText.setText(item.view_count + "次");

        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.BIG);

        // A count of 3 shows "3" plus a fixed suffix, while zero or one falls back to the item's
        // time text.
        if(item.video_count > 1){
            holder.durationText.setText(item.video_count+"课时");
        }else {
            holder.durationText.setText(item.time);
        }

        // Hidden when cate is null or its title is null or empty, which also clears a recycled
        // card's old label.
        if (item.cate != null && !TextUtils.isEmpty(item.cate.title)) {
            holder.courseTypeText.setVisibility(View.VISIBLE);
            holder.courseTypeText.setText(item.cate.title);
        } else {
            holder.courseTypeText.setVisibility(View.GONE);
        }
    }

    public RecommendAdapter setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public RecommendAdapter setClickListener(Callback<ImagingTrainingItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @NonNull
    @Override
    public RecommendAdapter.RecommendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_imaging_training_recommend, parent, false);
        outerSpacing = (int) view.getResources().getDimension(R.dimen.dp_9);
        innerSpacing = (int) view.getResources().getDimension(R.dimen.dp_15);

        return new RecommendViewHolder(view);
    }

    /**
     * Caches the card's child views once per inflated layout.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTypeText;
        public HLLoadingImageView coverImage;
        public View topView;
        public TextView durationText;
        public TextView titleText;
        public TextView countText;
        public LinearLayout backgroundLayout;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            courseTypeText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_course_type);
            coverImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            topView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top);
            durationText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_duration);
            titleText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            countText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_count);
            backgroundLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_bg);
        }
    }
}
