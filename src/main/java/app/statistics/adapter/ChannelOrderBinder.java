/*
 * Binds a ChannelOrderData card: a title, up to four column headings, an optional two-option
 * filter and a nested vertical list of ChannelOrderItem rows. Each holder builds its nested
 * MultiTypeAdapter and Items once, and every bind refills that Items list in place and notifies
 * the adapter. The two filter buttons write the show_intention flag into every row of the bound
 * data and redraw the nested rows. The next bind reads the first row's flag to choose which filter
 * looks selected, so the choice is kept in the data rather than in the view.
 */
package app.statistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.ChannelOrderData;
import com.peltebex.halozhuge.statistics.bean.ChannelOrderItem;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class ChannelOrderBinder extends ItemViewBinder<ChannelOrderData, ChannelOrderBinder.ChannelOrderViewHolder> {

    public Callback<ChannelOrderData> clickListener;

    @NonNull
    @Override
    public ChannelOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_channel_order_data, parent, false);
        return new ChannelOrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelOrderViewHolder holder, @NonNull ChannelOrderData data) {

        holder.titleView.setText(data.title);
        // A heading is written only when it is non-empty; otherwise the view's current text is
        // left untouched.
        if (!TextUtils.isEmpty(data.column1_title)) {
            holder.column1TitleView.setText(data.column1_title);
        }
        if (!TextUtils.isEmpty(data.column2_title)) {
            holder.column2TitleView.setText(data.column2_title);
        }
        if (!TextUtils.isEmpty(data.column3_title)) {
            holder.column3TitleView.setText(data.column3_title);
        }
        if (!TextUtils.isEmpty(data.column4_title)) {
            holder.column4TitleView.setText(data.column4_title);
        }
        // show_select controls only the filter card; the selected-state cards below are still set
        // from the rows.
        holder.filterCard.setVisibility(data.show_select ? View.VISIBLE : View.GONE);
        // The first row's show_intention stands for the whole list, because the filter clicks
        // always set every row alike. True marks filter 1 as selected and false marks filter 2. An
        // empty list skips this step, and both cards keep their current visibility.
        if (!data.list.isEmpty()) {
            boolean intention = data.list.get(0).show_intention;
            holder.filter1SelectedCard.setVisibility(intention ? View.VISIBLE : View.GONE);
            holder.filter2SelectedCard.setVisibility(intention ? View.GONE : View.VISIBLE);
        }
        // Listeners are set again on every bind so they refer to this bind's data and holder
        // rather than to a card bound to this holder earlier.
        holder.filter1View.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                holder.filter1SelectedCard.setVisibility(View.VISIBLE);
                holder.filter2SelectedCard.setVisibility(View.GONE);
                // The flag is written into the data rows, not the holder, so it outlasts recycling
                // and is read back by the next bind.
                for (ChannelOrderItem item : data.list) {
                    item.show_intention = true;
                }
                // Redraws the nested rows so each one is bound again with the changed flag.
                holder.adapter.notifyDataSetChanged();
            }
        });
        holder.filter2View.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                holder.filter1SelectedCard.setVisibility(View.GONE);
                holder.filter2SelectedCard.setVisibility(View.VISIBLE);
                for (ChannelOrderItem item : data.list) {
                    item.show_intention = false;
                }
                holder.adapter.notifyDataSetChanged();
            }
        });
        // This Items instance was given to the adapter in the holder's constructor, so it is
        // cleared and refilled in place; a new list object would never reach the adapter.
        holder.items.clear();
        holder.items.addAll(data.list);
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Stores the callback and returns this binder so registration can be chained.
     */
    public ChannelOrderBinder setClickListener(Callback<ChannelOrderData> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Holds the card's views and a nested list whose adapter accepts only ChannelOrderItem rows,
     * drawn by ChannelOrderAdapter.
     */
    public static class ChannelOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RecyclerView channelRecycler;
        public CardView filterCard;
        public FrameLayout filter1Layout;
        public CardView filter1SelectedCard;
        public TextView filter1SelectedView;
        public TextView filter1View;
        public FrameLayout filter2Layout;
        public CardView filter2SelectedCard;
        public TextView filter2SelectedView;
        public TextView filter2View;
        public TextView column1TitleView;
        public TextView column2TitleView;
        public TextView column3TitleView;
        public TextView column4TitleView;
        public MultiTypeAdapter adapter;
        public Items items;


        public ChannelOrderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            filterCard = itemView.findViewById(R.id.cv_filter);
            filter1Layout = itemView.findViewById(R.id.fl_filter_1);
            filter1SelectedCard = itemView.findViewById(R.id.cv_filter_1_s);
            filter1SelectedView = itemView.findViewById(R.id.tv_filter_1_s);
            filter1View = itemView.findViewById(R.id.tv_filter_1);
            filter2Layout = itemView.findViewById(R.id.fl_filter_2);
            filter2SelectedCard = itemView.findViewById(R.id.cv_filter_2_s);
            filter2SelectedView = itemView.findViewById(R.id.tv_filter_2_s);
            filter2View = itemView.findViewById(R.id.tv_filter_2);
            column1TitleView = itemView.findViewById(R.id.tv_column1_title);
            column2TitleView = itemView.findViewById(R.id.tv_column2_title);
            column3TitleView = itemView.findViewById(R.id.tv_column3_title);
            column4TitleView = itemView.findViewById(R.id.tv_column4_title);
            channelRecycler = itemView.findViewById(R.id.recycler_channel);
            // The nested list is set up once per holder: a vertical linear layout, an adapter and
            // an Items list that later binds refill.
            channelRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            adapter = new MultiTypeAdapter();
            adapter.register(ChannelOrderItem.class, new ChannelOrderAdapter());
            items = new Items();
            adapter.setItems(items);
            channelRecycler.setAdapter(adapter);
        }
    }
}
