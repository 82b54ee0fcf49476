/*
 * Builds the header of a video-display detail screen. It sets the title and publish time, shows
 * the cover in one of two image views chosen by orientation, and fills an optional nested list of
 * related items. The nested list gets a new MultiTypeAdapter and a two-column staggered grid on
 * every bind. Tapping a related item opens VideoDisplayDetailActivity for that item's id. Tapping
 * either cover view opens HLPhotoViewActivity with only this cover's URL.
 */
package app.check.item;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util2.CollectionUtils;
import app.util2.ImageSizeUtils;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.VideoDisplayDetailActivity;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayDetailData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import screen.ScreenUtils;

import me.drakeet.multitype.Items;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;

public class VideoDisplayDetailViewBinder extends ItemViewBinder<VideoDisplayDetailData, VideoDisplayDetailViewBinder.VideoDisplayDetailHolder> {
    private OnSameItemClickListener itemClickListener;

    /**
     * Recycling matters here: every branch sets both image views and the related section, so
     * nothing from a previous item stays visible.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoDisplayDetailHolder holder, @NonNull VideoDisplayDetailData data) {
        holder.getTitle().setText(data.title);
        holder.getSubtitle().setText(data.publish_time);
        // landscape and portrait images use separate views
        if (data.width >= data.height) {
            holder.getImageH().setVisibility(View.VISIBLE);
            holder.getImageV().setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) holder.getImageH().getLayoutParams()).height = ImageSizeUtils.getScaledHeight(data.width, data.height, ScreenUtils.getScreenWidth(holder.itemView.getContext()));
            holder.getImageH().loadScaledImage(data.image, HLLoadingImageView.Type.MIDDLE);
        } else {
            holder.getImageH().setVisibility(View.GONE);
            holder.getImageV().setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) holder.getImageV().getLayoutParams()).height = ImageSizeUtils.getScaledHeight(data.width, data.height, ScreenUtils.getScreenWidth(holder.itemView.getContext()));
            holder.getImageV().loadScaledImage(data.image, HLLoadingImageView.Type.MIDDLE);
        }
        // The related section is shown only when CollectionUtils reports entries. Otherwise the
        // whole section is hidden.
        if (!CollectionUtils.isEmpty(data.same_list)) {
            holder.getSameLayout().setVisibility(View.VISIBLE);
            // Turning off nested scrolling lets the outer scroll container handle drags over the
            // inner grid.
            holder.getSameList().setNestedScrollingEnabled(false);
            // A new adapter and item list are built on every bind and replace whatever the
            // recycled RecyclerView held before.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            if (data.same_list.size() > 20) {
                items.add(data.same_list.get(0));
                items.add(data.same_list.get(1));
                items.add(data.same_list.get(2));
                items.add(data.same_list.get(3));
                items.add(data.same_list.get(4));
                items.add(data.same_list.get(5));
                items.add(data.same_list.get(6));
                items.add(data.same_list.get(7));
                items.add(data.same_list.get(8));
                items.add(data.same_list.get(9));
            } else {
                items.addAll(data.same_list);
            }
            // Each related item opens a new detail screen for its id, started from the row's
            // context.
            adapter.register(VideoDisplayItem.class, new VideoDisplayAdapter().setListener(new VideoDisplayAdapter.VideoClickListener() {
                @Override
                public void onVideoClick(VideoDisplayItem videoDisplayItem) {
                    VideoDisplayDetailActivity.open(holder.itemView.getContext(), videoDisplayItem.id);
                }
            }));
            adapter.setItems(items);
            // A vertical staggered grid with two columns, so cells of different heights pack into
            // columns and do not line up in rows.
            holder.getSameList().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            holder.getSameList().setAdapter(adapter);
            holder.getSameList().setNestedScrollingEnabled(false);
        } else {
            holder.getSameLayout().setVisibility(View.GONE);
        }
        // Both cover views get the same handler, because the bind shows only one of them. The
        // photo viewer receives a one-element list and starts at index 0.
        holder.getImageH().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> iList = new ArrayList<>();
                iList.add(data.image);
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), iList, 0, false);
            }
        });
        holder.getImageV().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> iList = new ArrayList<>();
                iList.add(data.image);
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), iList, 0, false);
            }
        });
    }

    @NonNull
    @Override
    public VideoDisplayDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_video_display_detail, parent, false);
        return new VideoDisplayDetailHolder(root);
    }

    /**
     * Stores the listener and returns this for chaining.
     */
    public VideoDisplayDetailViewBinder setItemClickListener(OnSameItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public static class VideoDisplayDetailHolder extends RecyclerView.ViewHolder {
        private HLLoadingImageView imageH;
        private HLLoadingImageView imageV;
        private TextView title;
        private TextView subtitle;
        private LinearLayout sameLayout;
        private RecyclerView sameList;

        /**
         * Looks up both cover views once. onBindViewHolder decides which of the two is visible for
         * each item.
         */
        public VideoDisplayDetailHolder(@NonNull View itemView) {
            super(itemView);
            imageH = itemView.findViewById(R.id.iv_image_h);
            imageV = itemView.findViewById(R.id.iv_image_v);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            sameLayout = itemView.findViewById(R.id.ll_same);
            sameList = itemView.findViewById(R.id.rv_data);
        }

        public HLLoadingImageView getImageH() {
            return imageH;
        }

        public HLLoadingImageView getImageV() {
            return imageV;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getSubtitle() {
            return subtitle;
        }

        public LinearLayout getSameLayout() {
            return sameLayout;
        }

        public RecyclerView getSameList() {
            return sameList;
        }
    }

    /**
     * Callback shape for a tap on one related item. It receives the tapped VideoDisplayItem.
     */
    public interface OnSameItemClickListener {
        void onItemClick(VideoDisplayItem item);
    }
}
