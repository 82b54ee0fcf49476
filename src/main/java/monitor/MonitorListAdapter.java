/*
 * Binds monitor-list items into RecyclerView card rows. Each card shows a cover, the subtitle and
 * title, and the status text, with a dot icon chosen by whether the status equals "在线". Only cards
 * in that state are clickable, and a click opens the video screen with this item as its single
 * video.
 */
package monitor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.VideoItem;
import com.peltebex.halozhuge.monitor.VideoMonActivity;
import com.peltebex.halozhuge.monitor.bean.MonitorListItem;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MonitorListAdapter extends ItemViewBinder<MonitorListItem, MonitorListAdapter.MonitorViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull MonitorViewHolder holder, @NonNull MonitorListItem item) {
        MonitorViewHolder.getCover(holder).loadImage(item.cover, HLLoadingImageView.Type.BIG);
        // The floor view shows the subtitle and the name view shows the title.
        MonitorViewHolder.getFloor(holder).setText(item.subtitle);
        MonitorViewHolder.getName(holder).setText(item.title);
        // The raw status string is shown as the label and also chooses the icon and click behavior
        // below.
        MonitorViewHolder.getLiveText(holder).setText(item.status);

        // Exact string match on status; any other value, including null, takes the else branch.
        if ("在线".equals(item.status)) {
            MonitorViewHolder.getLiveIcon(holder).setImageResource(R.drawable.oval_00bf2a);
            MonitorViewHolder.getCardView(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Builds a one-element list, so the player starts at index 0. The video title
                    // is the title and subtitle joined by a hyphen, e.g. "Hall" and "2F" give
                    // "Hall-2F".
                    List<VideoItem> items = new ArrayList<>();
                    VideoItem videoItem=new VideoItem( item.title + "-" + item.subtitle);
                    videoItem.url=item.url;
                    videoItem.cover=item.cover;
                    items.add(videoItem);
                    VideoMonActivity.startVideoMon(holder.itemView.getContext(), items, 0, items.get(0).title);
                }
            });
        } else {
            MonitorViewHolder.getLiveIcon(holder).setImageResource(R.drawable.oval_f75c6a);
            // Clearing the listener matters because holders are recycled: without it, a card bound
            // earlier to an item in the matching state would keep opening that item's video.
            MonitorViewHolder.getCardView(holder).setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public MonitorViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_monitor_list, parent, false);
        return new MonitorViewHolder(root);
    }

    /**
     * Looks up all child views once in the constructor; the static getters hand them to
     * onBindViewHolder.
     */
    public static class MonitorViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public HLLoadingImageView cover;
        public TextView floor, name;
        public LinearLayout liveLayout;
        public ImageView liveIcon;
        public TextView liveText;

        public MonitorViewHolder(@NonNull View v) {
            super(v);
            cardView = v.findViewById(R.id.cv_main);
            cover = v.findViewById(R.id.iv_cover);
            floor = v.findViewById(R.id.tv_floor);
            name = v.findViewById(R.id.tv_name);
            liveLayout = v.findViewById(R.id.ll_live);
            liveIcon = v.findViewById(R.id.iv_live);
            liveText = v.findViewById(R.id.tv_live);
        }

        public static HLLoadingImageView getCover(MonitorViewHolder holder) {
            return holder.cover;
        }

        public static TextView getName(MonitorViewHolder holder) {
            return holder.name;
        }

        public static TextView getLiveText(MonitorViewHolder holder) {
            return holder.liveText;
        }

        public static CardView getCardView(MonitorViewHolder holder) {
            return holder.cardView;
        }

        public static ImageView getLiveIcon(MonitorViewHolder holder) {
            return holder.liveIcon;
        }

        public static TextView getFloor(MonitorViewHolder holder) {
            return holder.floor;
        }
    }
}
