/*
 * Binds NegativeItem rows for a multitype list. Each row shows the item's image at a height
 * derived from the screen width and the item's own width and height, and can also show a selection
 * icon. Tapping the row reports the item to actionListener from ActionItemBinder, and tapping the
 * icon flips item.is_selected and reports the item to selectListener. selectMode is read on every
 * bind.
 */
package app.jalveria;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ImageSizeUtils;

import multitype.ActionItemBinder;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.clockinen.bean.NegativeItem;

import screen.ScreenUtils;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class NegativeItemAdapter extends ActionItemBinder<NegativeItem, NegativeItemAdapter.NegativeViewHolder> {

    /**
     * Notified after each toggle of an item's selection; it may be null, in which case toggles are
     * not reported.
     */
    public Callback<NegativeItem> selectListener;
    public boolean selectMode = false;

    public NegativeItemAdapter setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
        return this;
    }

    public NegativeItemAdapter setOnSelectListener(Callback<NegativeItem> listener) {
        this.selectListener = listener;
        return this;
    }


    @NonNull
    @Override
    public NegativeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View root_view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_select_negative, root, false);
        return new NegativeViewHolder(root_view);
    }

    @Override
    public void onBindViewHolder(@NonNull NegativeViewHolder holder, @NonNull NegativeItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = holder.getImageView().getLayoutParams();
        // This cast requires the image view's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        Resources resources = holder.itemView.getContext().getResources();
        float paddings = resources.getDimension(R.dimen.dp_115);
        // The image width is half of the screen width minus the dp_115 dimension. For example, a
        // 1080-pixel screen with 345 pixels of padding gives 367.5, which is truncated to 367
        // before fitHeight.
        float width = ((float) ScreenUtils.getScreenWidth(holder.itemView.getContext()) - paddings) / 2;
        int imageHeight = ImageSizeUtils.fitHeight(item.width, item.height, (int) width);
        frameLayoutParams.height = imageHeight;
        holder.getImageView().loadImage(item.path, HLLoadingImageView.Type.MIDDLE);

        // An item whose is_select is "1" never shows the icon, even in select mode; is_selected is
        // the separate toggle state.
        if (selectMode && !"1".equals(item.is_select)) {
            holder.getSelectIcon().setVisibility(View.VISIBLE);
            holder.getSelectIcon().setSelected(item.is_selected);
            holder.getSelectIcon().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Flipping the flag on the item itself keeps the state across rebinds, since
                    // the icon's selected state is set from it on each bind.
                    item.is_selected = !item.is_selected;
                    holder.getSelectIcon().setSelected(item.is_selected);
                    if (selectListener != null) {
                        selectListener.onResult(item);
                    }
                }
            });
        } else {
            // Hiding is required because holders are recycled and may still be showing the icon
            // from an earlier item.
            holder.getSelectIcon().setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the row's views once so that later binds can reuse them.
     */
    public static class NegativeViewHolder extends RecyclerView.ViewHolder {
        public View topView;
        public HLLoadingImageView imageView;
        public ImageView selectIcon;

        public NegativeViewHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_top);
            imageView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_main);
            selectIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_select);
        }

        public HLLoadingImageView getImageView() {
            return imageView;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }
    }
}
