/*
 * Renders a statistics section header: a title, an optional subtitle with a divider, a responsible
 * person, a tag list and two optional tap targets. Two binder-wide string flags, set through
 * chainable setters, decide whether the date filter and the history entry may appear. Both targets
 * pass the bound item to the same callback. Each optional view is set visible or gone on every
 * bind, so a recycled holder never keeps another item's state.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsTitleItem;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class StatisticsTitleBinder extends ItemViewBinder<StatisticsTitleItem, StatisticsTitleBinder.TitleHolder> {

    /**
     * Only the exact value "1" shows the date filter; null or any other value hides it for every
     * row this binder binds.
     */
    public String showDate;
    /**
     * Allows the history entry, but a row shows it only when that row's own is_auth_history is
     * also "1".
     */
    public String historyEnabled;

    /**
     * Read at tap time, so a callback set after rows are bound still takes effect; while it is
     * null, taps do nothing.
     */
    public Callback<StatisticsTitleItem> listener;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, @NonNull StatisticsTitleItem item) {
        if ("1".equals(showDate)) {
            TitleHolder.getFilterLayout(holder).setVisibility(View.VISIBLE);
            TitleHolder.getDateView(holder).setText(item.date);
            // The handler is rebuilt on each bind so that it reports this bind's item;
            // DebouncedClickListener filters repeated quick taps.
            TitleHolder.getFilterLayout(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (null != listener) {
                        listener.onResult(item);
                    }
                }
            });
        } else {
            TitleHolder.getFilterLayout(holder).setVisibility(View.GONE);
        }

        // Both flags must equal "1". The history tap calls the same callback with the same item as
        // the date filter, so the callback can't tell the two taps apart from its argument. This
        // handler is a plain OnClickListener and is not debounced.
        if ("1".equals(historyEnabled) && "1".equals(item.is_auth_history)) {
            TitleHolder.getHistoryLayout(holder).setVisibility(View.VISIBLE);
            TitleHolder.getHistoryLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onResult(item);
                    }
                }
            });
        } else {
            TitleHolder.getHistoryLayout(holder).setVisibility(View.GONE);
        }

        TitleHolder.getTitleView(holder).setText(item.title);

        // The subtitle and divider are shown or hidden together, so the divider never appears
        // without subtitle text.
        if (TextUtils.isEmpty(item.subtitle)) {
            TitleHolder.getSubtitleView(holder).setVisibility(View.GONE);
            TitleHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            TitleHolder.getSubtitleView(holder).setVisibility(View.VISIBLE);
            TitleHolder.getDivider(holder).setVisibility(View.VISIBLE);
            TitleHolder.getSubtitleView(holder).setText(item.subtitle);
        }

        if (TextUtils.isEmpty(item.duty_person)) {
            TitleHolder.getUserView(holder).setVisibility(View.GONE);
        } else {
            TitleHolder.getUserView(holder).setVisibility(View.VISIBLE);
            TitleHolder.getUserView(holder).setText(item.duty_person);
        }
        // For a non-empty tag list, a new adapter, a new Items list and a new horizontal layout
        // manager are made on every bind and replace the ones from the holder's previous bind. The
        // tags are added after setAdapter, so notifyDataSetChanged is what makes them appear.
        if (!CollectionUtils.isEmpty(item.tags)) {
            TitleHolder.getTagList(holder).setVisibility(View.VISIBLE);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            adapter.register(String.class, new StringTagBinder());
            adapter.setItems(items);
            TitleHolder.getTagList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            TitleHolder.getTagList(holder).setAdapter(adapter);
            items.addAll(item.tags);
            adapter.notifyDataSetChanged();
        } else {
            TitleHolder.getTagList(holder).setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_title, parent, false);
        return new TitleHolder(root);
    }

    /**
     * Each setter returns the binder so configuration can be chained before registration.
     */
    public StatisticsTitleBinder setShowDate(String showDate) {
        this.showDate = showDate;
        return this;
    }

    public StatisticsTitleBinder setHistoryEnabled(String historyEnabled) {
        this.historyEnabled = historyEnabled;
        return this;
    }

    public StatisticsTitleBinder setListener(Callback<StatisticsTitleItem> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Holds the header's views, found by id once per inflated row.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public RecyclerView tagList;
        public LinearLayout filterLayout;
        public LinearLayout historyLayout;
        public TextView dateView;
        public TextView userView;
        public View dividerView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            tagList = itemView.findViewById(R.id.rv_tags);
            filterLayout = itemView.findViewById(R.id.ll_filter);
            historyLayout = itemView.findViewById(R.id.ll_history);
            dateView = itemView.findViewById(R.id.tv_date);
            userView = itemView.findViewById(R.id.tv_user);
            dividerView = itemView.findViewById(R.id.ico_line);
        }

        public static View getDivider(TitleHolder holder) {
            return holder.dividerView;
        }

        public static LinearLayout getFilterLayout(TitleHolder holder) {
            return holder.filterLayout;
        }

        public static LinearLayout getHistoryLayout(TitleHolder holder) {
            return holder.historyLayout;
        }

        public static RecyclerView getTagList(TitleHolder holder) {
            return holder.tagList;
        }

        public static TextView getDateView(TitleHolder holder) {
            return holder.dateView;
        }

        public static TextView getSubtitleView(TitleHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getTitleView(TitleHolder holder) {
            return holder.titleView;
        }

        public static TextView getUserView(TitleHolder holder) {
            return holder.userView;
        }
    }
}
