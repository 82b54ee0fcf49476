/*
 * Binds approval detail images into a grid cell that can also work as a picker. Tapping the whole
 * cell reports the item through the inherited actionListener. In select mode, a separate check
 * image toggles the item's is_selected flag and reports it through selectListener. setSelectable
 * and setSelectListener configure the binder and return it for chaining. The view holder only
 * caches the cell's views.
 */
package execute.approve.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;

import multitype.ActionItemBinder;
import screen.ScreenUtils;
import app.util2.ImageSizeUtils;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class SelectFilmAdapter extends ActionItemBinder<ExecuteApproveDetailImageItem, SelectFilmAdapter.SelectFilmViewHolder> {
    /**
     * Told about the item after each check toggle. It may be null, and then toggles are not
     * reported.
     */
    public Callback<ExecuteApproveDetailImageItem> selectListener;

    /**
     * When true, items whose is_select is not "1" show the check image.
     */
    public boolean selectMode;

    @Override
    public void onBindViewHolder(@NonNull SelectFilmViewHolder holder, @NonNull ExecuteApproveDetailImageItem item) {
        // A new listener is set on every bind, so a reused cell reports the item it shows now.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });

        // Image height follows the source aspect ratio at half the screen width
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mainImage.getLayoutParams();
        // The width passed is (screen width − dp_8) / 2, cut to an int. On a 1080 px screen where
        // dp_8 is 24 px, that is 528. The item's own width and height go in as the source size.
        layoutParams.height = ImageSizeUtils.getScaledHeight(item.executeApproveDetailItem.width, item.executeApproveDetailItem.height, (int) ((ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_8)) / 2));

        holder.mainImage.loadImage(item.executeApproveDetailItem.path, HLLoadingImageView.Type.MIDDLE);
        // Items with is_select "1" never get the check image, even in select mode; they show the
        // tag and top background instead.
        if (selectMode && !"1".equals(item.executeApproveDetailItem.is_select)) {
            holder.selectImage.setVisibility(View.VISIBLE);
            holder.selectImage.setSelected(item.executeApproveDetailItem.is_selected);
            holder.selectImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The flag is stored on the item, so the checked state survives scrolling and
                    // rebinding.
                    item.executeApproveDetailItem.is_selected = !item.executeApproveDetailItem.is_selected;
                    holder.selectImage.setSelected(item.executeApproveDetailItem.is_selected);
                    if (selectListener != null) selectListener.onResult(item);
                }
            });
        } else {
            // Each branch sets visibility in both directions, because cells are reused and may
            // still show the previous item's state.
            holder.selectImage.setVisibility(View.GONE);
        }
        if ("1".equals(item.executeApproveDetailItem.is_select)) {
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.topBgView.setVisibility(View.VISIBLE);
        } else {
            holder.tagImage.setVisibility(View.GONE);
            holder.topBgView.setVisibility(View.GONE);
        }
        // The user row with icon and name appears only when a user name is present.
        if (!TextUtils.isEmpty(item.executeApproveDetailItem.user_name)) {
            holder.userLayout.setVisibility(View.VISIBLE);
            holder.noImage.loadImage(item.executeApproveDetailItem.order_icon, HLLoadingImageView.Type.SMALL);
            holder.nameText.setText(item.executeApproveDetailItem.user_name);
        } else {
            holder.userLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public SelectFilmViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_select_film, parent, false);
        return new SelectFilmViewHolder(view);
    }

    /**
     * Fluent setter that takes effect on the next bind.
     */
    public SelectFilmAdapter setSelectable(boolean mode) {
        selectMode = mode;
        return this;
    }

    public SelectFilmAdapter setSelectListener(Callback<ExecuteApproveDetailImageItem> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public static class SelectFilmViewHolder extends RecyclerView.ViewHolder {
        public View topView;
        public HLLoadingImageView mainImage;
        public ImageView tagImage;
        public ImageView selectImage;
        public HLLoadingImageView noImage;
        public TextView nameText;
        public LinearLayout userLayout;
        public View topBgView;


        public SelectFilmViewHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top);
            mainImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_main);
            tagImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag);
            selectImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_select);
            noImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_no);
            nameText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            userLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_user);
            topBgView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top_bg);
        }
    }
}
