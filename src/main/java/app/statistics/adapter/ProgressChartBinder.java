/*
 * Binds one statistics chart card. It shows a title, an optional time filter, a filter selector
 * whose form depends on how many filters the item has, and a nested list of child rows drawn by
 * ProgressChartChildBinder. Each holder builds its nested MultiTypeAdapter and Items once, on its
 * first bind, and reuses them. Every bind clears and refills that shared Items list, then notifies
 * the adapter. Taps on the time filter, the two-option switch or the more-filters area pass the
 * whole item to the matching listener, and the two-option switch also flips the item's is_selected
 * flags.
 */
package app.statistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.ProgressChartChildItem;
import com.peltebex.halozhuge.statistics.bean.ProgressChartItem;
import com.peltebex.halozhuge.statistics.bean.ProgressFilterChartItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;
import library.util.Callback;

/**
 * 数据统计的图表
 */
public class ProgressChartBinder extends ItemViewBinder<ProgressChartItem, ProgressChartBinder.ProgressChartHolder> {

    /**
     * Called when the filter area is tapped while the item has three or more filters.
     */
    public Callback<ProgressChartItem> moreFilterListener;
    /**
     * Called after a tap on either option of the two-filter switch, once the item's flags have
     * been updated.
     */
    public Callback<ProgressChartItem> filterListener;
    /**
     * Called when the time filter is tapped; a handler is attached only when select_time is
     * non-empty.
     */
    public Callback<ProgressChartItem> timeListener;

    @NonNull
    @Override
    public ProgressChartHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_progress_chart, parent, false);
        return new ProgressChartHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressChartHolder holder, @NonNull ProgressChartItem item) {
        ProgressChartHolder.getLine(holder).setVisibility(item.has_line ? View.VISIBLE : View.GONE);

        ProgressChartHolder.getTitle(holder).setText(item.title);

        // With no select_time the time filter is plain text. The icon is hidden and the click
        // handler is removed, which matters for a recycled holder that was clickable for an
        // earlier item. The filter is then shown only when sub_title has text.
        if (TextUtils.isEmpty(item.select_time)) {

            ProgressChartHolder.getTimeIcon(holder).setVisibility(View.GONE);
            ProgressChartHolder.getTimeFilterLayout(holder).setOnClickListener(null);

            if (TextUtils.isEmpty(item.sub_title)) {
                ProgressChartHolder.getTimeFilterLayout(holder).setVisibility(View.GONE);
            } else {
                ProgressChartHolder.getTimeFilterLayout(holder).setVisibility(View.VISIBLE);
                ProgressChartHolder.getTimeFilterText(holder).setText(item.sub_title);
            }

        } else {
            // A non-empty select_time always shows the layout and its icon, and the new handler
            // replaces any earlier one.
            ProgressChartHolder.getTimeFilterLayout(holder).setVisibility(View.VISIBLE);
            ProgressChartHolder.getTimeIcon(holder).setVisibility(View.VISIBLE);

            ProgressChartHolder.getTimeFilterLayout(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (ProgressChartBinder.this.timeListener != null) {
                        ProgressChartBinder.this.timeListener.onResult(item);
                    }
                }
            });

            // Every hyphen becomes 年 and 月 is appended, so "A-B" shows as "A年B月".
            ProgressChartHolder.getTimeFilterText(holder).setText(item.select_time.replace("-", "年") + "月");
        }

        // The adapter, its Items and the layout manager are created only on a holder's first bind.
        // The same Items instance is handed to the adapter, so later clear and addAll calls on
        // holder.items change what the nested list shows.
        if (ProgressChartHolder.getAdapter(holder) == null) {
            ProgressChartHolder.setAdapter(holder, new MultiTypeAdapter());
            ProgressChartHolder.setItems(holder, new Items());
            ProgressChartHolder.getRecyclerView(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            ProgressChartHolder.getAdapter(holder).register(ProgressChartChildItem.class, new ProgressChartChildBinder());
            ProgressChartHolder.getAdapter(holder).setItems(ProgressChartHolder.getItems(holder));
            ProgressChartHolder.getRecyclerView(holder).setAdapter(ProgressChartHolder.getAdapter(holder));
        }

        // The filter count picks the selector. One filter or none hides both selectors, exactly
        // two shows the two-option card, and three or more shows the more-filters area.
        if (item.list.size() > 1) {
            if (item.list.size() == 2) {
                ProgressChartHolder.getFilterLayout(holder).setVisibility(View.GONE);
                // Each title goes into both the plain text view and the selected-card text view,
                // so whichever card is visible shows the right title.
                ProgressChartHolder.getFilterCard(holder).setVisibility(View.VISIBLE);

                ProgressChartHolder.getFilter1Text(holder).setText(item.list.get(0).title);
                ProgressChartHolder.getFilter2Text(holder).setText(item.list.get(1).title);

                ProgressChartHolder.getFilter1SelectedText(holder).setText(item.list.get(0).title);
                ProgressChartHolder.getFilter2SelectedText(holder).setText(item.list.get(1).title);

                // When the first filter is not selected the second option is highlighted, even if
                // neither flag is set.
                if (item.list.get(0).is_selected) {
                    ProgressChartHolder.getFilter1SelectedCard(holder).setVisibility(View.VISIBLE);
                    ProgressChartHolder.getFilter2SelectedCard(holder).setVisibility(View.GONE);
                } else {
                    ProgressChartHolder.getFilter1SelectedCard(holder).setVisibility(View.GONE);
                    ProgressChartHolder.getFilter2SelectedCard(holder).setVisibility(View.VISIBLE);
                }

                // The tap updates the highlight and the flags at once, without waiting for a
                // rebind. The nested Items are not refilled here, so the child rows follow the new
                // flag on the next bind.
                ProgressChartHolder.getFilter1Text(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ProgressChartHolder.getFilter1SelectedCard(holder).setVisibility(View.VISIBLE);
                        ProgressChartHolder.getFilter2SelectedCard(holder).setVisibility(View.GONE);

                        item.list.get(0).is_selected = true;
                        item.list.get(1).is_selected = false;
                        ProgressChartHolder.getAdapter(holder).notifyDataSetChanged();

                        if (ProgressChartBinder.this.filterListener != null) {
                            // The listener gets the item with its flags already flipped, so it can
                            // read which filter is now selected.
                            ProgressChartBinder.this.filterListener.onResult(item);
                        }
                    }
                });

                // Same as the first option's handler, with the flags reversed.
                ProgressChartHolder.getFilter2Text(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ProgressChartHolder.getFilter1SelectedCard(holder).setVisibility(View.GONE);
                        ProgressChartHolder.getFilter2SelectedCard(holder).setVisibility(View.VISIBLE);

                        item.list.get(0).is_selected = false;
                        item.list.get(1).is_selected = true;
                        ProgressChartHolder.getAdapter(holder).notifyDataSetChanged();

                        if (ProgressChartBinder.this.filterListener != null) {
                            ProgressChartBinder.this.filterListener.onResult(item);
                        }
                    }
                });

            } else {
                // With three or more filters the switch is hidden, and a tap on the whole filter
                // area goes to moreFilterListener. The selected filter's title is written to the
                // label further down.
                ProgressChartHolder.getFilterCard(holder).setVisibility(View.GONE);
                ProgressChartHolder.getFilterLayout(holder).setVisibility(View.VISIBLE);

                ProgressChartHolder.getFilterLayout(holder).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (ProgressChartBinder.this.moreFilterListener != null) {
                            ProgressChartBinder.this.moreFilterListener.onResult(item);
                        }
                    }
                });
            }
        } else {
            // With one filter or none, both selectors are hidden and no new click handlers are
            // attached.
            ProgressChartHolder.getFilterLayout(holder).setVisibility(View.GONE);
            ProgressChartHolder.getFilterCard(holder).setVisibility(View.GONE);
        }

        // Clearing first keeps an earlier item's child rows out of a recycled holder.
        ProgressChartHolder.getItems(holder).clear();

        // 只显示第一个选中的筛选项的数据
        for (ProgressFilterChartItem progressFilterChartItem : item.list) {
            // The break stops any later selected filter from being added as well. If no filter is
            // selected, the nested list stays empty and the label keeps its earlier text.
            if (progressFilterChartItem.is_selected) {
                // addAll copies the filter's child items into the shared Items list and leaves the
                // filter's own list as it was.
                ProgressChartHolder.getItems(holder).addAll(progressFilterChartItem.list);

                // Updated only when there are three or more filters, the case that shows the
                // more-filters area.
                if (item.list.size() > 2) {
                    ProgressChartHolder.getFilterLabel(holder).setText(progressFilterChartItem.title);
                }

                break;
            }
        }

        // Refreshes the nested list once Items has been rebuilt above.
        ProgressChartHolder.getAdapter(holder).notifyDataSetChanged();
    }

    /**
     * Holds the card's views plus the nested list's adapter and Items, which stay null until the
     * first bind creates them.
     */
    public static class ProgressChartHolder extends RecyclerView.ViewHolder {

        public View line;

        public TextView title;

        public LinearLayout filterLayout;
        public TextView filterLabel;

        public CardView filterCard;
        public FrameLayout filterFrame1;
        public CardView filter1SelectedCard;
        public TextView filter1SelectedText;
        public TextView filter1Text;

        public FrameLayout filterFrame2;
        public CardView filter2SelectedCard;
        public TextView filter2SelectedText;
        public TextView filter2Text;

        public RecyclerView recyclerView;
        public MultiTypeAdapter adapter;
        public Items items;

        public LinearLayout timeFilterLayout;
        public TextView timeFilterText;
        public View timeFilterIcon;


        /**
         * Looks up every view once. The nested adapter and items are set up later, in
         * onBindViewHolder.
         */
        public ProgressChartHolder(@NonNull View itemView) {
            super(itemView);

            line = itemView.findViewById(R.id.line);

            title = itemView.findViewById(R.id.tv_title);

            filterLayout = itemView.findViewById(R.id.ll_filter);
            filterLabel = itemView.findViewById(R.id.tv_filter);

            filterCard = itemView.findViewById(R.id.cv_filter);

            filterFrame1 = itemView.findViewById(R.id.fl_filter_1);
            filter1SelectedCard = itemView.findViewById(R.id.cv_filter_1_s);
            filter1SelectedText = itemView.findViewById(R.id.tv_filter_1_s);
            filter1Text = itemView.findViewById(R.id.tv_filter_1);

            filterFrame2 = itemView.findViewById(R.id.fl_filter_2);
            filter2SelectedCard = itemView.findViewById(R.id.cv_filter_2_s);
            filter2SelectedText = itemView.findViewById(R.id.tv_filter_2_s);
            filter2Text = itemView.findViewById(R.id.tv_filter_2);

            recyclerView = itemView.findViewById(R.id.rv_main);

            timeFilterLayout = itemView.findViewById(R.id.ll_time_filter);
            timeFilterText = itemView.findViewById(R.id.tv_time_filter);
            timeFilterIcon = itemView.findViewById(R.id.iv_time_filter);
        }

        public static LinearLayout getTimeFilterLayout(ProgressChartHolder holder) {
            return holder.timeFilterLayout;
        }

        public static TextView getTimeFilterText(ProgressChartHolder holder) {
            return holder.timeFilterText;
        }

        public static View getLine(ProgressChartHolder holder) {
            return holder.line;
        }

        public static LinearLayout getFilterLayout(ProgressChartHolder holder) {
            return holder.filterLayout;
        }

        public static RecyclerView getRecyclerView(ProgressChartHolder holder) {
            return holder.recyclerView;
        }

        public static TextView getFilterLabel(ProgressChartHolder holder) {
            return holder.filterLabel;
        }

        public static CardView getFilterCard(ProgressChartHolder holder) {
            return holder.filterCard;
        }

        public static TextView getFilter1Text(ProgressChartHolder holder) {
            return holder.filter1Text;
        }

        public static TextView getFilter1SelectedText(ProgressChartHolder holder) {
            return holder.filter1SelectedText;
        }

        public static TextView getFilter2Text(ProgressChartHolder holder) {
            return holder.filter2Text;
        }

        public static TextView getFilter2SelectedText(ProgressChartHolder holder) {
            return holder.filter2SelectedText;
        }

        public static TextView getTitle(ProgressChartHolder holder) {
            return holder.title;
        }

        public static CardView getFilter1SelectedCard(ProgressChartHolder holder) {
            return holder.filter1SelectedCard;
        }

        public static CardView getFilter2SelectedCard(ProgressChartHolder holder) {
            return holder.filter2SelectedCard;
        }

        public static Items getItems(ProgressChartHolder holder) {
            return holder.items;
        }

        public static MultiTypeAdapter getAdapter(ProgressChartHolder holder) {
            return holder.adapter;
        }

        /**
         * Called only by the first-bind setup in onBindViewHolder.
         */
        public static void setAdapter(ProgressChartHolder holder, MultiTypeAdapter adapter) {
            holder.adapter = adapter;
        }

        public static void setItems(ProgressChartHolder holder, Items items) {
            holder.items = items;
        }

        public static View getTimeIcon(ProgressChartHolder holder) {
            return holder.timeFilterIcon;
        }
    }


    /**
     * The three listener setters each return this so they can be chained.
     */
    public ProgressChartBinder setMoreFilterListener(Callback<ProgressChartItem> moreFilterListener) {
        this.moreFilterListener = moreFilterListener;
        return this;
    }

    public ProgressChartBinder setFilterListener(Callback<ProgressChartItem> filterListener) {
        this.filterListener = filterListener;
        return this;
    }

    public ProgressChartBinder setTimeListener(Callback<ProgressChartItem> timeListener) {
        this.timeListener = timeListener;
        return this;
    }
}
