/*
 * Binds FilterTypeItem entries as text tabs. Each bind sets the text, the selected state and a
 * bold or normal typeface from item.is_selected, and indents only the item at position 0. Taps go
 * to the listener from setListener. The adapter does not change is_selected itself, so the caller
 * has to update the items and rebind to show a new selection.
 */
package app.filter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class FilterTypeAdapter extends ItemViewBinder<FilterTypeItem, FilterTypeAdapter.FilterTypeViewHolder> {
    public interface FilterTypeListener {
        void onFilterTypeClick(FilterTypeItem item);
    }

    @NonNull
    @Override
    public FilterTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                   @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_filter_type_marketing, viewGroup, false);
        return new FilterTypeViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterTypeViewHolder viewHolder, @NonNull FilterTypeItem item) {
        // The cast requires the title view's parent to be a FrameLayout; the params object is
        // changed in place and applies at the next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.getTitleView().getLayoutParams();
        // Other positions reset the margin to 0 because holders are recycled, and without the else
        // a holder moved away from position 0 would keep the dp_15 indent.
        if (getPosition(viewHolder) == 0) {
            params.leftMargin = (int) (viewHolder.itemView.getResources().getDimension(R.dimen.dp_15));
        } else {
            params.leftMargin = 0;
        }
        viewHolder.getTitleView().setText(item.name);
        // The selected state lets state-list colors or drawables on the title react, and the
        // typeface below adds bold for the same flag.
        viewHolder.getTitleView().setSelected(item.is_selected);
        if (item.is_selected) {
            viewHolder.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            viewHolder.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // The handler is replaced on each bind so it captures the current item, and a tap with no
        // listener set is ignored.
        viewHolder.getTitleView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onFilterTypeClick(item);
                }
            }
        });
    }

    public static class FilterTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public FilterTypeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(com.peltebex.halozhuge.R.id.tv_type_title);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    public FilterTypeListener listener;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FilterTypeAdapter setListener(FilterTypeListener listener) {
        this.listener = listener;
        return this;
    }
}
