/*
 * Binds the detail block of a training video. It fills the title and a play-count line, and may
 * add a horizontal picker for the lessons in a series and a two-column grid of related videos. The
 * displayed title, count and position come from the entry in video_list whose is_select is set.
 * When that list is empty they come from data.video. Each bind builds fresh inner MultiType
 * adapters for the two lists. Taps are forwarded to three optional callbacks, which are read at
 * tap time. A tap on the subtitle opens the more-videos screen for the group.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.ImagingTrainingMoreActivity;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDetailData;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import library.util.Callback;
import me.drakeet.multitype.Items;

/**
 * 影像训练
 */

public class ImagingTrainingDetailAdapter extends ItemViewBinder<ImagingTrainingDetailData, ImagingTrainingDetailAdapter.ImagingTrainingDetailViewHolder> {
    /**
     * 选择视频栏点击
     */
    private Callback<ImagingTrainingDetailData> detailClickListener;
    /**
     * 选择视频点击
     */
    private Callback<ImagingTrainingItem> selectVideoListener;
    /**
     * 相似视频点击
     */
    private Callback<ImagingTrainingItem> sameVideoListener;
    private int largeSpacing;
    private int smallSpacing;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull ImagingTrainingDetailViewHolder holder, @NonNull ImagingTrainingDetailData data) {
        // Defaults to 0, so when no entry is selected the counter reads 1 and the picker scrolls
        // to the start.
        int selectPosition = 0;
        // A single video with no series uses data.video directly. The current and total counters
        // are not written in this branch.
        if (CollectionUtils.isEmpty(data.video_list)) {
            holder.titleView.setText(data.video.title);
            holder.subTitleView.setText(data.video.view_count + "次播放｜" + data.video.group_name);
        } else {
            int videoCount = 0;
            // Every entry is scanned without stopping early. If several are marked selected, the
            // last one decides the title, play count and position. If none is, the play count
            // stays 0.
            for (int i = 0; i < data.video_list.size(); i++) {
                if (data.video_list.get(i).is_select) {
                    videoCount = data.video_list.get(i).video_count;
                    holder.titleView.setText(data.video_list.get(i).title);
                    selectPosition = i;
                }
            }
            // For example, a selected entry with video_count 120 in a list of 8 in group "G" reads
            // "120次播放·共8课时｜G".
            holder.subTitleView.setText(videoCount + "次播放·共" + data.video_list.size() + "课时｜" + data.video.group_name);
            // The counter is 1-based, so a selection at index 2 of 8 entries shows "3" and "/8".
            holder.currentView.setText("" + (selectPosition + 1));
            holder.totalView.setText("/" + data.video_list.size());
        }
        holder.subTitleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reads group id, group name and course author from data.video when the tap
                // happens, so data.video and its course must be present then.
                ImagingTrainingMoreActivity.startWithGroup(holder.itemView.getContext(), data.video.group_id, data.video.group_name, data.video.course.author_name);
            }
        });

        // Hands the whole detail object to detailClickListener, and does nothing while that
        // listener is null.
        holder.selectVideoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (detailClickListener != null) {
                    detailClickListener.onResult(data);
                }
            }
        });
        if (!CollectionUtils.isEmpty(data.video_list)) {
            holder.selectVideoLayout.setVisibility(View.VISIBLE);
            holder.videoListView.setVisibility(View.VISIBLE);
            // A new inner adapter and SelectVideoAdapter are built on every bind. Their callback
            // forwards to selectVideoListener at click time, so a listener set later still
            // applies.
            MultiTypeAdapter danceTypeAdapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(data.video_list);
            danceTypeAdapter.register(ImagingTrainingItem.class,
                    new SelectVideoAdapter().setClickListener(new Callback<ImagingTrainingItem>() {
                        @Override
                        public void onResult(ImagingTrainingItem result) {
                            if (selectVideoListener != null) {
                                selectVideoListener.onResult(result);
                            }
                        }
                    }));
            danceTypeAdapter.setItems(items);
            // A fresh horizontal layout manager is set together with the new adapter each time.
            holder.videoListView.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.videoListView.setAdapter(danceTypeAdapter);
            // Scrolls so that the selected lesson found by the loop above is in view.
            holder.videoListView.scrollToPosition(selectPosition);
            danceTypeAdapter.notifyDataSetChanged();
        } else {
            holder.selectVideoLayout.setVisibility(View.GONE);
            holder.videoListView.setVisibility(View.GONE);
        }

        // The divider, the heading and the grid of related videos appear together only when
        // same_video_list has entries, and are hidden together otherwise.
        if (!CollectionUtils.isEmpty(data.same_video_list)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.recommendView.setVisibility(View.VISIBLE);
            holder.recommendListView.setVisibility(View.VISIBLE);
            MultiTypeAdapter danceTypeAdapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(data.same_video_list);
            // The mode is "1" only when data.video.group exists and its cate_id equals "6". A
            // missing group or any other id gives "0".
            String mode = "0";
            if (data.video.group != null && TextUtils.equals("6", data.video.group.cate_id)) {
                mode = "1";
            }
            danceTypeAdapter.register(ImagingTrainingItem.class, new RecommendAdapter().setMode(mode).setClickListener(new Callback<ImagingTrainingItem>() {
                @Override
                public void onResult(ImagingTrainingItem result) {
                    if (sameVideoListener != null) {
                        sameVideoListener.onResult(result);
                    }
                }
            }));
            danceTypeAdapter.setItems(items);
            // Related videos are laid out two per row.
            holder.recommendListView.setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2));
            holder.recommendListView.setAdapter(danceTypeAdapter);

        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.recommendView.setVisibility(View.GONE);
            holder.recommendListView.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public ImagingTrainingDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_imaging_training_detail, parent, false);
        smallSpacing = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        largeSpacing = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
        return new ImagingTrainingDetailViewHolder(itemView);
    }

    /**
     * Each setter stores its callback and returns this, so the three can be chained after
     * construction.
     */
    public ImagingTrainingDetailAdapter setDetailClickListener(Callback detailClickListener) {
        this.detailClickListener = detailClickListener;
        return this;
    }

    /**
     * Receives a lesson picked in the horizontal series list.
     */
    public ImagingTrainingDetailAdapter setSelectVideoListener(Callback<ImagingTrainingItem> selectVideoListener) {
        this.selectVideoListener = selectVideoListener;
        return this;
    }

    /**
     * Receives a video tapped in the related grid.
     */
    public ImagingTrainingDetailAdapter setSameVideoListener(Callback<ImagingTrainingItem> sameVideoListener) {
        this.sameVideoListener = sameVideoListener;
        return this;
    }

    /**
     * Looks up every view of the detail block once. Both RecyclerViews are given their adapter and
     * layout manager during binding, not here.
     */
    public static class ImagingTrainingDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, subTitleView, recommendView, currentView, totalView;
        private RecyclerView recommendListView, videoListView;
        private LinearLayout selectVideoLayout;
        private View lineView;

        public ImagingTrainingDetailViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            videoListView = itemView.findViewById(R.id.rv_data);
            selectVideoLayout = itemView.findViewById(R.id.ll_select_video);
            recommendView = itemView.findViewById(R.id.tv_recommend);
            recommendListView = itemView.findViewById(R.id.rv_recommend);
            currentView = itemView.findViewById(R.id.tv_current);
            totalView = itemView.findViewById(R.id.tv_total);
        }

    }
}
