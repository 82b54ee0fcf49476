/*
 * Binds ImagingTrainingItem search results to rows with a small cover, title, view count, time
 * text and an optional category label. A tap only forwards the item to the optional callback from
 * the chainable setClickListener, with no navigation here. Only the first row shows the top
 * spacer.
 */
package app.imaging.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class SearchAdapter extends ItemViewBinder<ImagingTrainingItem,SearchAdapter.SearchViewHolder> {

    /**
     * Filled from the dp_5 and dp_10 dimensions each time onCreateViewHolder inflates a row.
     */
    public int outerSpacing;
    public int innerSpacing;

    public Callback<ImagingTrainingItem> clickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, @NonNull ImagingTrainingItem item) {

        // Rebuilt on every bind so a recycled row reports the item it currently shows. With no
        // callback set, a tap does nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(clickListener != null){
                    clickListener.onResult(item);
                }
            }
        });

        holder.titleText.setText(item.title);

        // The numeric view count is followed by a fixed suffix.
        holder.countText.setText(item.view_count + "次播放");

        holder.durationText.setText(item.time);

        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.SMALL);

        // Hidden when cate or its title is null or empty, so a recycled row does not keep an
        // earlier label.
        if (item.cate != null && !TextUtils.isEmpty(item.cate.title)) {
            holder.courseTypeText.setVisibility(View.VISIBLE);
            holder.courseTypeText.setText(item.cate.title);
        } else {
            holder.courseTypeText.setVisibility(View.GONE);
        }

        // Only position 0 shows the spacer. Every other row sets it GONE, which also clears it on
        // recycled holders.
        if(holder.getAbsoluteAdapterPosition() == 0){
            holder.topView.setVisibility(View.VISIBLE);
        }else {
            holder.topView.setVisibility(View.GONE);
        }
    }

    public SearchAdapter setClickListener(Callback<ImagingTrainingItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @NonNull
    @Override
    public SearchAdapter.SearchViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_imaging_training_search, parent, false);
        outerSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        innerSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);

        return new SearchAdapter.SearchViewHolder(view);
    }

    /**
     * Caches the row's child views once per inflated layout.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTypeText;
        public HLLoadingImageView coverImage;
        public TextView durationText;
        public TextView titleText;
        public TextView countText;
        public View topView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            courseTypeText = itemView.findViewById(R.id.tv_course_type);
            coverImage = itemView.findViewById(R.id.iv_cover);
            durationText = itemView.findViewById(R.id.tv_duration);
            titleText = itemView.findViewById(R.id.tv_title);
            countText = itemView.findViewById(R.id.tv_count);
            topView = itemView.findViewById(R.id.view_top);
        }
    }
}
