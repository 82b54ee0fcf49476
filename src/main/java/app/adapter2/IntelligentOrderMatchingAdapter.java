/*
 * Binds rows of matching details, each with a title, content text, an edit area and a play/stop
 * toggle for an optional audio clip. User actions go through one listener interface with separate
 * calls for edit, play and stop. The listener is checked when a click happens, so it may be set
 * after binding. A click flips the toggle's visibility at once, while the next bind takes the
 * toggle state from is_show_pause, so the item data decides which button shows after a refresh.
 * Rows without audio_url show a disabled play button.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingDetailItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class IntelligentOrderMatchingAdapter extends ActionItemBinder<IntelligentOrderMatchingDetailItem, IntelligentOrderMatchingAdapter.IntelligentOrderMatchingViewHolder> {
    /**
     * May be null; each click handler checks it and does nothing when it is unset.
     */
    private OrderMatchingActionListener listener;

    @NonNull
    @Override
    public IntelligentOrderMatchingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_intelligent_order_matching_info, parent, false);
        return new IntelligentOrderMatchingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IntelligentOrderMatchingViewHolder holder, @NonNull IntelligentOrderMatchingDetailItem item) {
        // getAbsoluteAdapterPosition counts across the whole adapter, so only the very first row
        // shows the top line. A holder with no position gets NO_POSITION (-1), which hides the
        // line.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopLine().setVisibility(View.VISIBLE);
        } else {
            holder.getTopLine().setVisibility(View.GONE);
        }

        holder.getTitleView().setText(item.type_title);
        holder.getContentView().setText(item.content);

        // The edit area passes the whole item to onItemClick.
        holder.getEditLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        // Without audio, the play button is shown but disabled with its inactive background, and
        // the stop button is hidden.
        if (TextUtils.isEmpty(item.audio_url)) {
            holder.getPlayLayout().setVisibility(View.VISIBLE);
            holder.getPlayLayout().setEnabled(false);
            holder.getPlayLayout().setBackgroundResource(R.drawable.btn_c7ccd4_bg_c21);
            holder.getStopLayout().setVisibility(View.GONE);
        } else {
            // Enabled state and background are set again here because a recycled holder may come
            // from a row without audio.
            holder.getPlayLayout().setEnabled(true);
            holder.getPlayLayout().setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg_c21);
            holder.getPlayLayout().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Swaps to the stop button before notifying, so the row shows the playing
                    // state at once whatever the listener does.
                    holder.getPlayLayout().setVisibility(View.GONE);
                    holder.getStopLayout().setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onPlayClick(item);
                    }
                }
            });

            holder.getStopLayout().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Swaps back to the play button before notifying, mirroring the play handler.
                    holder.getPlayLayout().setVisibility(View.VISIBLE);
                    holder.getStopLayout().setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onStopClick(item);
                    }
                }
            });

            // When is_show_pause is "1", the stop button shows. Any other value, including null,
            // shows play, which overrides any swap a click made before this bind.
            if ("1".equals(item.is_show_pause)) {
                holder.getPlayLayout().setVisibility(View.GONE);
                holder.getStopLayout().setVisibility(View.VISIBLE);
            } else {
                holder.getPlayLayout().setVisibility(View.VISIBLE);
                holder.getStopLayout().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns this so the call can be chained.
     */
    public IntelligentOrderMatchingAdapter setListener(OrderMatchingActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks for the three row actions, each given the bound item.
     */
    public interface OrderMatchingActionListener {
        void onItemClick(IntelligentOrderMatchingDetailItem item);

        void onPlayClick(IntelligentOrderMatchingDetailItem item);

        void onStopClick(IntelligentOrderMatchingDetailItem item);
    }

    public static class IntelligentOrderMatchingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private LinearLayout editLayout;
        private LinearLayout playLayout;
        private LinearLayout stopLayout;
        private View topLine;

        public IntelligentOrderMatchingViewHolder(View view) {
            super(view);
            topLine = view.findViewById(R.id.view_top_line);
            titleView = view.findViewById(R.id.tv_title);
            // This id is looked up in a different R class from the other views in the row.
            contentView = view.findViewById(com.peltebex.app.R.id.tv_content);
            editLayout = view.findViewById(R.id.ll_edit);
            playLayout = view.findViewById(R.id.ll_play);
            stopLayout = view.findViewById(R.id.ll_stop);
        }

        public LinearLayout getEditLayout() {
            return editLayout;
        }

        public LinearLayout getPlayLayout() {
            return playLayout;
        }

        public LinearLayout getStopLayout() {
            return stopLayout;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getTitleView() {
            return titleView;
        }
        public View getTopLine() {
            return topLine;
        }
    }
}
