/*
 * Binds live image items to grid cells that load a thumbnail from the item's path and report
 * thumbnail taps to the binder's action listener. When the selection mode is "1", each cell also
 * shows a selector. A tap on it flips the item's is_select between "1" and "0" and passes the item
 * to the Callback set with setListener. Any other mode, including null, hides the selector.
 */
package app.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import multitype.ItemActionListener;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class LiveImageAdapter extends ActionItemBinder<CamLiveImageListItem, LiveImageAdapter.LiveImageViewHolder> {
    /**
     * Only the exact string "1" enables selection; a change takes effect on the next bind of each
     * cell.
     */
    private String selectionMode;
    private Callback<CamLiveImageListItem> listener;

    @Override
    public void onBindViewHolder(@NonNull LiveImageViewHolder holder, @NonNull final CamLiveImageListItem item) {
        // Hides the divider for positions 0, 4, 8 and so on; position 6 gives 6 % 4 = 2 and shows
        // it.
        if (getPosition(holder) % 4 == 0) {
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }
        holder.getThumbnail().loadImage(item.thumb_path, HLLoadingImageView.Type.MIDDLE);
        holder.getThumbnail().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // getOwner and getOwnerCopy both return the same actionListener field, so this
                // check covers the call below.
                if (getOwner() != null) {
                    getOwnerCopy().onAction(item);
                }
            }
        });
        // Calling equals on the literal keeps a null mode from throwing and treats it as selection
        // off.
        if ("1".equals(selectionMode)) {
            holder.getSelectView().setVisibility(View.VISIBLE);
            // Any is_select other than "1", including null, is shown unselected.
            holder.getSelectView().setSelected("1".equals(item.is_select));
            holder.getSelectView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // A null or "0" value becomes "1", and "1" becomes "0".
                    if ("1".equals(item.is_select)) {
                        item.is_select = "0";
                    } else {
                        item.is_select = "1";
                    }
                    holder.getSelectView().setSelected("1".equals(item.is_select));
                    // The callback is optional; without one the toggle only changes the item and
                    // the view.
                    if (getListener() != null) {
                        getListener().onResult(item);
                    }
                }
            });
        } else {
            holder.getSelectView().setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public LiveImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_cam_live_image_list, parent, false);
        return new LiveImageViewHolder(root);
    }

    public static class LiveImageViewHolder extends RecyclerView.ViewHolder {
        View lineView;

        HLLoadingImageView thumbnail;

        ImageView selectView;

        public LiveImageViewHolder(View root) {
            super(root);
            lineView = root.findViewById(R.id.line_left);
            thumbnail = (HLLoadingImageView) root.findViewById(R.id.iv_cover);
            selectView = (ImageView) root.findViewById(R.id.iv_select);
        }

        HLLoadingImageView getThumbnail() {
            return thumbnail;
        }

        ImageView getSelectView() {
            return selectView;
        }

        View getLineView() {
            return lineView;
        }
    }

    public void setSelectionMode(final String selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public LiveImageAdapter setListener(Callback<CamLiveImageListItem> listener) {
        this.listener = listener;
        return this;
    }

    public Callback<CamLiveImageListItem> getListener() {
        return listener;
    }

    public ItemActionListener getOwner() {
        return actionListener;
    }

    public ItemActionListener getOwnerCopy() {
        return actionListener;
    }
}
