/*
 * Fills one cell of reviewed, retouched images. Each cell gets a top spacer sized by its position,
 * the image at SMALL size, and a status label. A tap goes to the actionListener inherited from
 * ActionItemBinder.
 */
package app.check.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;

import multitype.ActionItemBinder;

import ui.click.DebouncedClickListener;

public class RefineImageViewBinder extends ActionItemBinder<ImageReviewItemFile, RefineImageViewBinder.RefineImageHolder> {

    /**
     * getPosition(holder) values 0, 1 and 2 get dp_10 and values from 3 on get dp_4. getDimension returns
     * pixels as a float and the cast truncates it. The dimen comes from com.peltebex.app.R, while
     * the layout and ids come from com.peltebex.halozhuge.R.
     */
    @Override
    public void onBindViewHolder(@NonNull RefineImageHolder holder, @NonNull ImageReviewItemFile item) {
        // the first row gets a larger top spacing
        holder.getTopView().getLayoutParams().height = (int) holder.itemView.getResources().getDimension(getPosition(holder) < 3 ? R.dimen.dp_10 : R.dimen.dp_4);
        // actionListener is inherited, and a null check guards it, so taps do nothing until one is
        // set. The listener is replaced on every bind and always carries the current item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
        holder.getImage().loadImage(item.path, HLLoadingImageView.Type.SMALL);
        // Visibility is forced on every bind, so the label shows whatever state the recycled view
        // was in before.
        holder.getRemark().setVisibility(View.VISIBLE);
        // Only the exact string "-1" shows the first label. Every other status, including null,
        // shows the second, because "-1".equals(null) is false.
        if ("-1".equals(item.status)) {
            holder.getRemark().setText("已驳回");
        } else {
            holder.getRemark().setText("已通过");
        }
    }

    @NonNull
    @Override
    public RefineImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_refine_image, parent, false);
        return new RefineImageHolder(root);
    }

    /**
     * Its ids are looked up in the other module's R class, while the spacer dimension in
     * onBindViewHolder comes from the app R class.
     */
    public static class RefineImageHolder extends RecyclerView.ViewHolder {
        private View topView;
        private HLLoadingImageView image;
        private TextView remark;

        public RefineImageHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top);
            image = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_main);
            remark = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_remark);
        }

        public View getTopView() {
            return topView;
        }

        public HLLoadingImageView getImage() {
            return image;
        }

        public TextView getRemark() {
            return remark;
        }
    }
}
