/*
 * Renders a footer row in a multitype list that can show an empty-state image and passes taps on
 * its add-more text to one optional callback; because the callback field is read only at click
 * time, setListener works whether it is called before or after the binder is registered.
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
import com.peltebex.halozhuge.homepage.binder.ProposalCaseMoreItem;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class ProposalCaseMoreBinder extends ItemViewBinder<ProposalCaseMoreItem, ProposalCaseMoreBinder.CaseMoreViewHolder> {

    /**
     * Null until setListener is called; while it is null, taps on the add-more text are ignored.
     */
    private OnMoreClickListener moreListener;

    public interface OnMoreClickListener {
        void onMoreClick();
    }


    @Override
    public void onBindViewHolder(@NonNull CaseMoreViewHolder holder, @NonNull ProposalCaseMoreItem item) {
        // Only the exact string "1" shows the image; null, "0" or any other value hides it, and
        // the explicit GONE branch resets holders recycled from a row that showed it.
        if ("1".equals(item.isShowEmpty)) {
            holder.emptyImage.setVisibility(View.VISIBLE);
        } else {
            holder.emptyImage.setVisibility(View.GONE);
        }
        // Each bind replaces the previous listener with a fresh debounced one, so a recycled
        // holder never keeps an old one.
        holder.addMoreText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            }
        });
    }

    @NonNull
    @Override
    public CaseMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_proposal_case_more, parent, false);
        return new CaseMoreViewHolder(view);
    }

    /**
     * Returns this so the call can be chained where the binder is created and registered.
     */
    public ProposalCaseMoreBinder setListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
        return this;
    }

    /**
     * ViewHolder for the case more item
     */
    public static class CaseMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView addMoreText;
        private ImageView emptyImage;

        public CaseMoreViewHolder(View itemView) {
            super(itemView);
            addMoreText = itemView.findViewById(R.id.tv_add_more);
            emptyImage = itemView.findViewById(R.id.iv_empty);
        }
    }
}
