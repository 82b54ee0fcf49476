/*
 * Renders a supplier case as a video row, using the first entry of its video list for the
 * subtitle, name and cover, and reports taps to an optional OnVideoClickListener. A tap on the row
 * calls onItemClick with its position, and a tap on the share text view calls onPlayClick; with no
 * listener set, both taps do nothing. setListener returns the adapter so it can be chained
 * straight into a register call.
 */
package supplier.cases;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.supplier.bean.SupplierCaseItem;

import app.util2.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class SupplierVideoAdapter extends ItemViewBinder<SupplierCaseItem, SupplierVideoAdapter.VideoViewHolder> {
    public String title;

    public SupplierVideoAdapter(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_supplier_case_video, parent, false);
        return new VideoViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull SupplierCaseItem item) {
        // Only the first row shows the line; all others hide it with GONE so it takes no space.
        if (getPosition(holder) == 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        if ("1".equals(item.is_recommend)) {
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }
        // Only video.get(0) is shown; any further videos in the list do not appear in this row.
        if (!CollectionUtils.isEmpty(item.video)) {
            holder.seatView.setText(item.video.get(0).subtitle);
            holder.titleView.setText(item.video.get(0).name);
            holder.cover.loadImage(item.video.get(0).cover, HLLoadingImageView.Type.MIDDLE);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it reflects any moves since binding. It can be RecyclerView.NO_POSITION
                    // if the item was removed before the click ran.
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });

        holder.shareView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(item);
                }
            }
        });
    }

    /**
     * Callbacks for the two tappable parts of a row: the whole row, which reports its adapter
     * position, and the share view.
     */
    public interface OnVideoClickListener {
        void onItemClick(SupplierCaseItem item, int pos);
        void onPlayClick(SupplierCaseItem item);
    }

    public OnVideoClickListener listener;

    /**
     * Replaces any previous listener; passing null turns both taps into no-ops.
     */
    public SupplierVideoAdapter setListener(OnVideoClickListener listener) {
        this.listener = listener;
        return this;
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public View line;
        public TextView titleView;
        public HLLoadingImageView cover;
        public TextView seatView;
        public TextView shareView;
        public CardView videoCard;
        public ImageView tagIcon;

        public VideoViewHolder(View v) {
            super(v);
            line = v.findViewById(R.id.line);
            titleView = v.findViewById(R.id.tv_title);
            cover = v.findViewById(R.id.iv_cover);
            seatView = v.findViewById(R.id.tv_seat);
            shareView = v.findViewById(R.id.tv_share);
            tagIcon = v.findViewById(R.id.iv_tag);
            videoCard = v.findViewById(R.id.cv_video);
        }
    }
}
