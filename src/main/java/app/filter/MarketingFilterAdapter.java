/*
 * Binds one FilterTypeItem as a single tab. Its name is shown bold and selected when is_selected
 * is set, only position 0 gets a left margin, and a sub-filter container is shown only when the
 * item has children. A click marks the item selected and passes it to MarketingSelectListener; no
 * adapter refresh is made here, so the new look appears on a later bind.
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

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 营销筛选项的Adapter
 */
public class MarketingFilterAdapter extends ItemViewBinder<FilterTypeItem, MarketingFilterAdapter.MarketingViewHolder> {

    /**
     * Set through setListener; when null, a click still sets is_selected but nothing else happens.
     */
    public MarketingSelectListener listener;

    public interface MarketingSelectListener {
        void onSelected(FilterTypeItem item);
    }

    @NonNull
    @Override
    public MarketingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_filter_marketing, parent, false);
        return new MarketingFilterAdapter.MarketingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketingViewHolder holder, @NonNull final FilterTypeItem item) {
        // 只有列的第一个元素设置margin
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) MarketingFilterAdapter.MarketingViewHolder.getTitleView(holder).getLayoutParams();
        // When getPosition(holder) is 0 the margin is dp_15; every other case resets it to 0 because a
        // reused holder may still carry a margin from an earlier bind.
        if (getPosition(holder) == 0) {
            // getDimension returns pixels as a float; the cast drops the fraction.
            layoutParams.leftMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        } else {
            layoutParams.leftMargin = 0;
        }

        MarketingFilterAdapter.MarketingViewHolder.getTitleView(holder).setText(item.name);
        // setSelected drives the title's selected state, while the typeface is set in both
        // branches on every bind so a reused holder does not keep BOLD.
        MarketingFilterAdapter.MarketingViewHolder.getTitleView(holder).setSelected(item.is_selected);
        if (item.is_selected) {
            MarketingFilterAdapter.MarketingViewHolder.getTitleView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            MarketingFilterAdapter.MarketingViewHolder.getTitleView(holder).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        MarketingFilterAdapter.MarketingViewHolder.getTitleView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only this item's flag changes here; other items' flags are not touched and no
                // notify call is made.
                item.is_selected = true;
                if (listener != null) {
                    listener.onSelected(item);
                }
            }
        });
        // Visibility is decided on every bind: visible for a non-empty children list, gone for
        // null or empty, which also resets a reused holder.
        if (!CollectionUtils.isEmpty(item.children)) {
            MarketingFilterAdapter.MarketingViewHolder.getContainerView(holder).setVisibility(View.VISIBLE);
        } else {
            MarketingFilterAdapter.MarketingViewHolder.getContainerView(holder).setVisibility(View.GONE);
        }
    }

    public static class MarketingViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public TextView titleView;
        public FrameLayout containerView;

        public MarketingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_type_title);
            containerView = (FrameLayout) itemView.findViewById(com.peltebex.halozhuge.R.id.fl_filter);
            recyclerView = (RecyclerView) itemView.findViewById(com.peltebex.halozhuge.R.id.rv_filter);
        }

        public static FrameLayout getContainerView(MarketingFilterAdapter.MarketingViewHolder marketingViewHolder) {

            return marketingViewHolder.containerView;
        }

        public static TextView getTitleView(MarketingFilterAdapter.MarketingViewHolder marketingViewHolder) {

            return marketingViewHolder.titleView;
        }
    }

    /**
     * Static accessor for the stored listener, which may be null.
     */
    public static MarketingFilterAdapter.MarketingSelectListener getListener(MarketingFilterAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returns this for chained setup.
     */
    public MarketingFilterAdapter setListener(MarketingFilterAdapter.MarketingSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
