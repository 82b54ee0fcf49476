/*
 * Binds each AttrBean to a row showing its title and value, with a divider line above it. Only row
 * 0 hides the divider, so lines appear between rows but not above the first.
 */
package app.imaging.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import me.drakeet.multitype.ItemViewBinder;

public class VideoFrameInfoAdapter extends ItemViewBinder<AttrBean, VideoFrameInfoAdapter.VideoFrameInfoViewHolder> {

    /**
     * Set from the dp_5 and dp_10 dimensions whenever onCreateViewHolder inflates a row.
     */
    public int smallSpacing;
    public int largeSpacing;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull VideoFrameInfoViewHolder holder, @NonNull AttrBean attr) {
        // Visibility is set in both branches, so a recycled holder moved to or from position 0
        // gets the right state.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(attr.title);

        holder.valueText.setText(attr.value);
    }

    @NonNull
    @Override
    public VideoFrameInfoAdapter.VideoFrameInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_video_frame_info, parent, false);
        smallSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        largeSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);

        return new VideoFrameInfoAdapter.VideoFrameInfoViewHolder(view);
    }

    /**
     * Caches the divider and both text views once per inflated layout.
     */
    public static class VideoFrameInfoViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;
        public TextView titleText;
        public TextView valueText;

        public VideoFrameInfoViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.view_line);
            titleText = itemView.findViewById(R.id.tv_title);
            valueText = itemView.findViewById(R.id.tv_value);
        }
    }
}
