/*
 * Shows each share option as a row with its icon and title, and passes a debounced row tap to the
 * binder's action listener along with that row's item. Each holder looks up its icon and title
 * views once, so binding only sets data.
 */
package qanda.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.qanda.QandAShareItem;

import ui.click.DebouncedClickListener;

public class QandAShareAdapter extends ActionItemBinder<QandAShareItem, QandAShareAdapter.ShareViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, @NonNull QandAShareItem item) {
        holder.getIcon().loadImage(item.icon, HLLoadingImageView.Type.MIDDLE);
        holder.getTitle().setText(item.title);
        // A new listener is set on every bind, so a recycled row always reports its current item,
        // and each row's listener keeps its own 600 ms debounce.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // actionListener is inherited from the base binder and may be unset, in which case
                // taps are ignored.
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.item_qand_a_share, parent, false);
        return new ShareViewHolder(itemView);
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView icon;
        public TextView titleView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_type);
        }

        public HLLoadingImageView getIcon() {
            return icon;
        }

        public TextView getTitle() {
            return titleView;
        }
    }
}
