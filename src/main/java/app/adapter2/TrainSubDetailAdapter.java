/*
 * Binds the sub-entries of a training item. Each row shows a title and a cover image, and the top
 * spacer appears only at adapter position 0. Tapping a row opens the video detail screen with a
 * one-entry list holding the item's path, start index 0, and the item's title. onCreateViewHolder
 * inflates the row, and TrainSubDetailHolder keeps its three views for each bind.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.TencentMeetingVideoDetailActivity;
import com.peltebex.halozhuge.execute.bean.SubTrainDetailData;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The item type is the nested Src class, not SubTrainDetailData itself.
 */
public class TrainSubDetailAdapter extends ItemViewBinder<SubTrainDetailData.Src, TrainSubDetailAdapter.TrainSubDetailHolder> {
    @Override
    public void onBindViewHolder(@NonNull TrainSubDetailHolder holder, @NonNull SubTrainDetailData.Src item) {
        // The listener is replaced on every bind, so a recycled row opens the entry it currently
        // shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> list = new ArrayList<>();
                list.add(item.path);
                TencentMeetingVideoDetailActivity.start(holder.itemView.getContext(), list, 0, item.title);
            }
        });
        // Both branches set the visibility, so a recycled holder moved away from position 0 hides
        // its spacer again.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            TrainSubDetailHolder.getTop(holder).setVisibility(View.VISIBLE);
        } else {
            TrainSubDetailHolder.getTop(holder).setVisibility(View.GONE);
        }
        TrainSubDetailHolder.getName(holder).setText(item.title);
        // The cover is loaded with the BIG type, the same call HosterTrainAdapter uses for its
        // covers.
        TrainSubDetailHolder.getCover(holder).loadImage(item.cover, HLLoadingImageView.Type.BIG);
    }

    @NonNull
    @Override
    public TrainSubDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_train_sub_detail, parent, false);
        return new TrainSubDetailHolder(view);
    }

    /**
     * Looks up the title, cover and top spacer views once, when the holder is created.
     */
    public static class TrainSubDetailHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public HLLoadingImageView coverView;
        public View topView;

        public TrainSubDetailHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            coverView = itemView.findViewById(R.id.iv_cover);
            topView = itemView.findViewById(R.id.view_top);
        }

        public static HLLoadingImageView getCover(TrainSubDetailHolder holder) {
            return holder.coverView;
        }

        public static TextView getName(TrainSubDetailHolder holder) {
            return holder.nameView;
        }

        public static View getTop(TrainSubDetailHolder holder) {
            return holder.topView;
        }
    }
}
