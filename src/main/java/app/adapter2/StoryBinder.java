/*
 * Binds one timeline story entry: a date, a text line, an optional three-column image grid and an
 * optional video card, plus connector lines whose visibility depends on the row's position and the
 * item's is_last flag. Tapping an image opens a photo viewer on large versions of all the entry's
 * images, starting at the tapped one. Tapping the video card opens a video screen with a
 * single-entry list. The grid gets a new adapter and layout manager on every bind.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryImageItem;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryItem;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import app.util2.CollectionUtils;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class StoryBinder extends ItemViewBinder<PeltebexStoryItem, StoryBinder.StoryViewHolder> {

    private Callback itemListener;

    public StoryBinder(Callback itemListener) {
        this.itemListener = itemListener;
    }

    public StoryBinder() {
    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_peltebex_story, parent, false);
        return new StoryViewHolder(root);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, @NonNull final PeltebexStoryItem item) {

        holder.getDateView().setText(item.M_start_time);

        // desc takes precedence when non-empty and title is the fallback, so an item with both
        // shows only desc.
        if (!TextUtils.isEmpty(item.desc)) {
            holder.getTitleView().setText(item.desc);
        } else {
            holder.getTitleView().setText(item.title);
        }


        if (!CollectionUtils.isEmpty(item.images)) {
            holder.getImageList().setVisibility(View.VISIBLE);//创建嵌套列表
            MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
            // The callback captures this bind's item, so the viewer always opens the images of the
            // story currently shown in this row.
            multiTypeAdapter.register(PeltebexStoryImageItem.class, new StoryImageBinder(new Callback<PeltebexStoryImageItem>() {
                @Override
                public void onResult(PeltebexStoryImageItem value) {
                    List<String> imgArray = new ArrayList<>();
                    int position = 0;

                    // One pass both builds the full URL list and finds the tapped index; if two
                    // images share a path the last match wins, and an unmatched path leaves
                    // position at 0.
                    for (int i = 0; i < item.images.size(); i++) {
                        if (TextUtils.equals(value.path, item.images.get(i).path)) {
                            position = i;
                        }
                        // Example: ".../a-300x300.jpg" becomes ".../a.jpg?imageView2/2/w/2000",
                        // while a path without the marker only gets the suffix appended.
                        if (item.images.get(i).path.contains("-300x300")) {
                            imgArray.add(item.images.get(i).path.replace("-300x300", "") + "?imageView2/2/w/2000");
                        } else {
                            imgArray.add(item.images.get(i).path + "?imageView2/2/w/2000");
                        }

                    }
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), imgArray, position, true);
                }
            }));

            Items items = new Items();
            items.addAll(item.images);
            multiTypeAdapter.setItems(items);
            // Three columns match StoryImageBinder, which hides its divider at positions divisible
            // by 3.
            holder.getImageList().setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 3));
            holder.getImageList().setAdapter(multiTypeAdapter);
            multiTypeAdapter.notifyDataSetChanged();
        } else {
            holder.getImageList().setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.video)) {
            holder.getVideoCard().setVisibility(View.VISIBLE);

            holder.getVideoCover().loadImage(item.video_cover, HLLoadingImageView.Type.MIDDLE);

            // The video screen receives a one-entry list built from this item's cover and video,
            // opened at index 0.
            holder.getVideoCard().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<HotelVideoItem> videoItems = new ArrayList<>();
                    HotelVideoItem videoItem = new HotelVideoItem();
                    videoItem.cover = item.video_cover;
                    videoItem.video = item.video;
                    videoItems.add(videoItem);
                    VideoDetailActivity.startWithDownload(holder.itemView.getContext(), videoItems, 0, "星禾故事", "0");
                }
            });


        } else {
            holder.getVideoCard().setVisibility(View.GONE);

        }

        // The first row hides both upper connector lines so the timeline starts at this entry;
        // every later row shows them.
        if (holder.getAbsoluteAdapterPosition() == 0) {

            holder.getTopLine().setVisibility(View.GONE);
            holder.getLine().setVisibility(View.GONE);

        } else {

            holder.getTopLine().setVisibility(View.VISIBLE);
            holder.getLine().setVisibility(View.VISIBLE);

        }

        // The bottom line depends on the item's is_last flag rather than on the position, so the
        // caller must mark the final entry.
        if (item.is_last) {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        } else {
            holder.getBottomLine().setVisibility(View.GONE);
        }

    }


    /**
     * Caches the row's views once per inflated layout so each bind only updates them.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {


        private RecyclerView imageList;
        private TextView dateView;
        private TextView timeView;
        private TextView titleView;

        private CardView videoCard;
        private HLLoadingImageView videoCover;

        private View topLine;
        private View line;
        private View bottomLine;

        public StoryViewHolder(@NonNull View itemView) {
            super(itemView);

            topLine = itemView.findViewById(R.id.view_line_top);
            line = itemView.findViewById(R.id.view_line);
            bottomLine = itemView.findViewById(R.id.view_line_bottom);

            dateView = itemView.findViewById(R.id.tv_date);
            timeView = itemView.findViewById(R.id.tv_time);
            titleView = itemView.findViewById(R.id.tv_title);

            imageList = itemView.findViewById(R.id.rv_image);

            videoCard = itemView.findViewById(R.id.cv_video);
            videoCover = itemView.findViewById(R.id.iv_cover);



        }

        public RecyclerView getImageList() {
            return imageList;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public CardView getVideoCard() {
            return videoCard;
        }

        public HLLoadingImageView getVideoCover() {
            return videoCover;
        }

        public View getTopLine() {
            return topLine;
        }

        public View getLine() {
            return line;
        }

        public View getBottomLine() {
            return bottomLine;
        }
    }

}
