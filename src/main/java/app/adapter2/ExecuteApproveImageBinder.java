/*
 * Turns an approval-detail image item into a grid-style row. onCreateViewHolder inflates the image
 * layout, and the holder caches its views. onBindViewHolder sets a debounced click that hands the
 * item to the inherited actionListener. It then sets the image view's height from the item's own
 * width and height against a column width of half the screen minus a dp_8 gap, and loads the image
 * from the item's path at the MIDDLE size.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;

import multitype.ActionItemBinder;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;
import app.util2.ImageSizeUtils;

/**
 * 执行-审批
 */

public class ExecuteApproveImageBinder extends ActionItemBinder<ExecuteApproveDetailImageItem, ExecuteApproveImageBinder.ExecuteApproveImageHolder> {

    @NonNull
    @Override
    public ExecuteApproveImageBinder.ExecuteApproveImageHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ExecuteApproveImageBinder.ExecuteApproveImageHolder(layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_execute_approve_detail_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExecuteApproveImageBinder.ExecuteApproveImageHolder holder, @NonNull ExecuteApproveDetailImageItem item) {
        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener registered, the click is dropped instead of failing.
                if (actionListener == null) {
                    return;
                }
                actionListener.onAction(item);
            }
        });
        //图片
        FrameLayout.LayoutParams iParam = (FrameLayout.LayoutParams) holder.getImageView().getLayoutParams();
        // The column width is (screen width − dp_8) / 2, truncated to int. For a 1080 px screen
        // with dp_8 at 24 px that is 528, and it is passed to getScaledHeight along with the
        // item's width and height.
        iParam.height = ImageSizeUtils.getScaledHeight(item.executeApproveDetailItem.width, item.executeApproveDetailItem.height, (int) ((ScreenUtils.getScreenWidth(holder.itemView.getContext()) -
                holder.itemView.getContext().getResources().getDimension(R.dimen.dp_8))/2.0f));
        //加载图片
        holder.getImageView().loadImage(item.executeApproveDetailItem.path, HLLoadingImageView.Type.MIDDLE);
    }


    public static class ExecuteApproveImageHolder extends RecyclerView.ViewHolder {
        private View topView;
        private HLLoadingImageView imageView;

        public ExecuteApproveImageHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top);
            imageView = (HLLoadingImageView) itemView.findViewById(com.peltebex.halozhuge.R.id.iv_main);
        }

        public HLLoadingImageView getImageView() {
            return imageView;
        }
    }
}
