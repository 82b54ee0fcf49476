/*
 * Binds share-target items into cells laid out side by side. Each cell's side margins depend on
 * its position, its icon is loaded from the item's url or otherwise taken from a bundled drawable,
 * and its name is set from the item. Taps go to the action listener when one is set. The view
 * holder finds its container, icon and name views once, when it is created.
 */
package share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import multitype.ActionItemBinder;

import com.peltebex.app.R;
import com.peltebex.halozhuge.baserooter.dialog.ShareDialogItem;

import app.image2.ImageLoader2;

import ui.click.DebouncedClickListener;

public class ShareDialogAdapter extends ActionItemBinder<ShareDialogItem, ShareDialogAdapter.ShareDialogViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull final ShareDialogViewHolder holder, final @NonNull ShareDialogItem item) {
        // getDimension returns a pixel value as a float, and it is truncated to int here.
        int margin10 = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_10);
        int margin20 = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_20);
        // The cast assumes the container's parent is a LinearLayout. The params object is changed
        // in place, not replaced.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getContainer().getLayoutParams();
        // The outer edges get 20 and the inner sides get 10, so two neighbouring cells are 20
        // apart, the same as the outer padding. With 5 items, position 0 gets left 20 and right
        // 10, position 4 gets left 10 and right 20, and positions 1 to 3 get 10 on each side. A
        // lone item takes this first branch, giving left 20 and right 10.
        if (getPosition(holder) == 0) {
            layoutParams.leftMargin = margin20;
            layoutParams.rightMargin = margin10;
        } else {
            if (getPosition(holder) == getAdapter().getItemCount() - 1) {
                layoutParams.leftMargin = margin10;
                layoutParams.rightMargin = margin20;
            } else {
                layoutParams.leftMargin = margin10;
                layoutParams.rightMargin = margin10;
            }
        }
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the image binder, this one checks the listener, so taps are ignored when
                // no listener is set.
                if (listener != null) {
                    listener.onAction(item);
                }
            }
        });
        // A non-empty url takes priority and is loaded with a circle crop. A null or empty url
        // falls back to res_icon, which is shown without cropping.
        if (!TextUtils.isEmpty(item.url)) {
            ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.url).setOptions(DiskCacheStrategy.AUTOMATIC).fitCenter().circleCrop().setErrorResId(0).into(holder.getIcon());
        } else {
            holder.getIcon().setImageResource(item.res_icon);
        }
        holder.getName().setText(item.name);
    }

    @NonNull
    @Override
    public ShareDialogViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout and view ids come from the halozhuge module, while the dimensions above come
        // from the app module's R.
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_share_dialog, parent, false);
        return new ShareDialogViewHolder(view);
    }


    public static class ShareDialogViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView nameView;

        public ShareDialogViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_btn);
            icon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_icon);
            nameView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
        }

        public LinearLayout getContainer() {
            return container;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return nameView;
        }
    }
}
