/*
 * Renders follow-up records as timeline rows. The first position is drawn darker, with a top
 * margin on the timeline line and a different dot icon; all others use grey text and no margin.
 * Each row shows the time, a number label, the content and the first image as a thumbnail. Tapping
 * the thumbnail opens a photo viewer over all of the record's image paths, starting at the first.
 */
package execute.approve.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.execute.market.bean.MarketCustomerFollowRecordItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 跟进记录 Adapter
 */
public class FollowRecordAdapter extends ItemViewBinder<MarketCustomerFollowRecordItem, FollowRecordAdapter.FollowRecordHolder> {

    @Override
    @NonNull
    public FollowRecordAdapter.FollowRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_market_customer_follow_record, parent, false);
        return new FollowRecordHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowRecordAdapter.FollowRecordHolder holder,
                        @NonNull MarketCustomerFollowRecordItem item) {
        // The cast requires the line view's parent to be a FrameLayout; these params are changed
        // in place below.
        FrameLayout.LayoutParams lineLayoutParams = (FrameLayout.LayoutParams) holder.lineView.getLayoutParams();
        // Both branches set every color, margin and icon, because a holder first bound at position
        // 0 and reused at position 3 would otherwise keep the dark style.
        if (getPosition(holder) == 0) {
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42);
            holder.leftTitleView.setTextColor(color);
            holder.timeView.setTextColor(color);
            holder.proposalNoView.setTextColor(color);
            holder.descView.setTextColor(color);
            // The dimension is read in pixels as a float and truncated to int for the margin.
            lineLayoutParams.topMargin = (int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_6);
            holder.lineIndexView.setImageResource(R.drawable.case_ico_record_s);
        } else {
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8);
            holder.leftTitleView.setTextColor(color);
            holder.timeView.setTextColor(color);
            holder.proposalNoView.setTextColor(color);
            holder.descView.setTextColor(color);
            lineLayoutParams.topMargin = 0;
            holder.lineIndexView.setImageResource(R.drawable.case_ico_record);
        }
        holder.timeView.setText(item.created_at);
        // The left title is always hidden, even though its color is set above.
        holder.leftTitleView.setVisibility(View.GONE);
        holder.proposalNoView.setText("跟进编号：" + item.user_name);
        holder.descView.setText(item.content);
        // Only the first image is shown as the thumbnail; the viewer receives all of them.
        if (!CollectionUtils.isEmpty(item.images)) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.loadImage(item.images.get(0).path, HLLoadingImageView.Type.SMALL);
            holder.imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The path list is built when the user taps, from item.images at that moment,
                    // and the viewer opens at index 0.
                    List<String> pathList = new ArrayList<>();
                    for (ImageBean list : item.images) {
                        pathList.add(list.path);
                    }
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), pathList, 0, true);
                }
            });
        } else {
            holder.imageView.setVisibility(View.GONE);
            // The listener is removed so that a recycled holder without images keeps no viewer
            // click from an earlier record.
            holder.imageView.setOnClickListener(null);
        }
    }

    /**
     * Looks up the timeline views once per inflation; the line view's layout params are changed
     * during each bind.
     */
    public static class FollowRecordHolder extends RecyclerView.ViewHolder {

        public TextView leftTitleView;
        public TextView timeView;
        public TextView proposalNoView;
        public TextView descView;
        public HLLoadingImageView imageView;
        public TextView lineView;
        public ImageView lineIndexView;

        public FollowRecordHolder(@NonNull View itemView) {
            super(itemView);
            leftTitleView = itemView.findViewById(R.id.tv_left_title);
            timeView = itemView.findViewById(R.id.tv_time);
            proposalNoView = itemView.findViewById(R.id.tv_proposal_no);
            descView = itemView.findViewById(R.id.tv_desc);
            lineView = itemView.findViewById(R.id.tv_line);
            lineIndexView = itemView.findViewById(R.id.iv_line_index);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
