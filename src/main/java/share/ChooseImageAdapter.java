/*
 * Binds each image item into a four-column picker grid. On every bind it hides the left divider
 * for the first cell of each row, loads the image at the item's path, shows a checked or unchecked
 * marker taken from the item's is_checked flag, and hands taps to the action listener. The view
 * holder finds its child views once, when it is created, and the binder reads them through
 * getters.
 */
package share;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.dialog.ChooseImageListItem;

import ui.click.DebouncedClickListener;

public class ChooseImageAdapter extends ActionItemBinder<ChooseImageListItem, ChooseImageAdapter.ChooseImageViewHolder> {
    public final Handler handler = new Handler();

    @Override
    public void onBindViewHolder(@NonNull final ChooseImageViewHolder holder, final @NonNull ChooseImageListItem item) {
        // The first column of the 4-column grid has no left divider
        if (getPosition(holder) % 4 == 0) {
            // Holders are reused, so each branch sets visibility explicitly; without the else a
            // holder that once sat in column zero would keep its divider hidden. Position 8 gives
            // 8 % 4 = 0 (hidden), while position 5 gives 1 (shown).
            holder.getLineLeft().setVisibility(View.GONE);
        } else {
            holder.getLineLeft().setVisibility(View.VISIBLE);
        }
        holder.getCover().loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        // The over label is hidden on every bind, so no cell in this grid shows it.
        holder.getOverView().setVisibility(View.GONE);
        holder.getCheckView().setVisibility(View.VISIBLE);
        // The marker only mirrors the flag; when the listener flips is_checked and refreshes the
        // adapter, this line picks the new drawable on the rebind.
        holder.getCheckView().setBackgroundResource(item.is_checked ? R.drawable.live_pic_s : R.drawable.live_pic);
        // The click listener is replaced on every bind so that a reused holder reports the item it
        // now shows, not the one from an earlier bind.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The binder never changes is_checked itself; the listener decides what a tap
                // means.
                listener.onAction(item);
            }
        });
    }

    @NonNull
    @Override
    public ChooseImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_choose_image_list, parent, false);
        return new ChooseImageViewHolder(view);
    }


    public static class ChooseImageViewHolder extends RecyclerView.ViewHolder {
        public View lineLeft;
        public HLLoadingImageView cover;
        public View checkView;
        public TextView overView;

        public ChooseImageViewHolder(@NonNull View itemView) {
            super(itemView);
            lineLeft = itemView.findViewById(R.id.line_left);
            cover = itemView.findViewById(R.id.iv_cover);
            checkView = itemView.findViewById(R.id.view_check);
            overView = itemView.findViewById(R.id.tv_over);
        }

        public View getLineLeft() {
            return lineLeft;
        }

        public HLLoadingImageView getCover() {
            return cover;
        }

        public TextView getOverView() {
            return overView;
        }

        public View getCheckView() {
            return checkView;
        }
    }
}
