/*
 * Binds an approval-detail video item to a row that shows its cover image and file name. The
 * holder looks up the cover, title and bottom views once when the row is inflated. Each bind sets
 * a debounced click that forwards the item to the inherited actionListener, loads the item's cover
 * at the BIG size, and writes file_name as the title.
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
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailVideoItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

/**
 * 执行-审批
 */

public class ExecuteApproveVideoBinder extends ActionItemBinder<ExecuteApproveDetailVideoItem, ExecuteApproveVideoBinder.ExecuteApproveVideoHolder> {

    @NonNull
    @Override
    public ExecuteApproveVideoBinder.ExecuteApproveVideoHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ExecuteApproveVideoBinder.ExecuteApproveVideoHolder(layoutInflater.inflate(R.layout.item_execute_approve_detail_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExecuteApproveVideoBinder.ExecuteApproveVideoHolder holder, @NonNull ExecuteApproveDetailVideoItem item) {
        // The listener is set again on each bind because rows are recycled; the closure captures
        // the item of this bind.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When no listener is registered, the tap does nothing.
                if (actionListener == null) {
                    return;
                }
                actionListener.onAction(item);
            }
        });

        //封面
        holder.getCoverView().loadImage(item.executeApproveDetailItem.cover, HLLoadingImageView.Type.BIG);

        //title
        holder.getTitleView().setText(item.executeApproveDetailItem.file_name);
    }


    /**
     * Holds the inflated row's views so that each bind reaches them through getters instead of
     * searching the view tree again.
     */
    public static class ExecuteApproveVideoHolder extends RecyclerView.ViewHolder {
        private HLLoadingImageView coverView;
        private TextView titleView;
        private View bottomView;

        public ExecuteApproveVideoHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
