/*
 * Binds the trailing "add more" row of the proposal venue list. It shows an empty-state image only
 * when isShowEmpty is "1", and it forwards taps on the add-more text to an optional listener set
 * through a chained setter.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.binder.ProposalPlaceMoreItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 提案界面-场地-添加更多
 */
public class ProposalPlaceMoreBinder extends ItemViewBinder<ProposalPlaceMoreItem, ProposalPlaceMoreBinder.MoreViewHolder> {

    public interface OnAddMoreClickListener {
        void onAddMoreClick();
    }

    /**
     * Read when the tap happens, so it can be set after binding; null means taps are ignored.
     */
    private OnAddMoreClickListener clickListener;

    @NonNull
    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_place_more, parent, false);
        return new MoreViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, @NonNull ProposalPlaceMoreItem item) {
        // Both branches set visibility so a recycled holder does not keep the previous empty-state
        // image.
        if ("1".equals(item.isShowEmpty)) {
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
        // The debounced listener is replaced on every bind; it carries no item data, only the
        // signal to add more.
        holder.addMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onAddMoreClick();
                }
            }
        });
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView addMoreView;
        private ImageView emptyView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            addMoreView = itemView.findViewById(R.id.tv_add_more);
            emptyView = itemView.findViewById(R.id.iv_empty);
        }
    }


    /**
     * Returns this so the setter can be chained where the binder is registered.
     */
    public ProposalPlaceMoreBinder setClickListener(OnAddMoreClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
