/*
 * Renders a card with a title, an optional time filter, a three-part subtitle and a nested list of
 * PlaceOrderItem rows. The holder builds the nested list once in its constructor, and each bind
 * refills the list's Items and notifies the adapter. A tap on the time filter passes the bound
 * data as an action to the listener inherited from ActionItemBinder.
 */
package app.statistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderData;
import com.peltebex.halozhuge.statistics.bean.PlaceOrderItem;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class PlaceOrderBinder extends ActionItemBinder<PlaceOrderData, PlaceOrderBinder.PlaceOrderHolder> {

    /**
     * This accessor and getItemCallback return the same inherited actionListener; the click
     * handler uses one for the null check and the other for the call.
     */
    public static ItemActionListener getItemListener(PlaceOrderBinder binder) {
        return binder.actionListener;
    }

    public static ItemActionListener getItemCallback(PlaceOrderBinder binder) {
        return binder.actionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceOrderHolder holder, @NonNull PlaceOrderData data) {
        PlaceOrderHolder.getTitleView(holder).setText(data.title);
        // An empty rank_type hides the time filter, and no handler is attached in that case; the
        // hidden layout can't receive taps.
        if (TextUtils.isEmpty(data.rank_type)) {
            PlaceOrderHolder.getTimeFilterLayout(holder).setVisibility(View.GONE);
        } else {
            PlaceOrderHolder.getTimeFilterLayout(holder).setVisibility(View.VISIBLE);
            // An empty select_time shows the "全部" (all) label. Otherwise each hyphen becomes 年 and
            // 月 is appended, so a value shaped "YYYY-MM" shows as YYYY年MM月.
            if (TextUtils.isEmpty(data.select_time)) {
                PlaceOrderHolder.getTimeFilterView(holder).setText("全部");
            } else {
                PlaceOrderHolder.getTimeFilterView(holder).setText(data.select_time.replace("-", "年") + "月");
            }
            // A new debounced handler replaces the old one on every bind so that it captures this
            // bind's data. The listener is looked up at tap time, so a listener set after binding
            // is still reached.
            PlaceOrderHolder.getTimeFilterLayout(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (PlaceOrderBinder.getItemListener(PlaceOrderBinder.this) != null) {
                        PlaceOrderBinder.getItemCallback(PlaceOrderBinder.this).onAction(data);
                    }
                }
            });
        }
        // When field is present it must hold at least three entries, shown as prefix, subtitle and
        // suffix. Fewer entries make get throw IndexOutOfBoundsException. Without field, the prefix
        // and suffix get back the layout's texts and the subtitle is set.
        if (data.field != null) {
            PlaceOrderHolder.getPrefixView(holder).setText(data.field.get(0));
            PlaceOrderHolder.getSubtitleView(holder).setText(data.field.get(1));
            PlaceOrderHolder.getSuffixView(holder).setText(data.field.get(2));
        } else {
            // Restores the texts captured from the layout in the constructor, because a recycled
            // holder may still show another item's field entries.
            PlaceOrderHolder.getPrefixView(holder).setText(holder.defaultPrefix);
            PlaceOrderHolder.getSuffixView(holder).setText(holder.defaultSuffix);
            PlaceOrderHolder.getSubtitleView(holder).setText(data.subtitle);
        }
        // Clearing before addAll replaces the previous card's rows instead of appending to them.
        PlaceOrderHolder.getItems(holder).clear();
        PlaceOrderHolder.getItems(holder).addAll(data.list);
        PlaceOrderHolder.getAdapter(holder).notifyDataSetChanged();
    }

    @Override
    @NonNull
    public PlaceOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_place_order_data, parent, false);
        return new PlaceOrderHolder(root);
    }

    public static class PlaceOrderHolder extends RecyclerView.ViewHolder {

        public TextView prefixView;
        public TextView suffixView;
        public TextView titleView;
        public TextView subtitleView;
        public RecyclerView placeList;
        public LinearLayout timeFilterLayout;
        public TextView timeFilterView;
        /**
         * The layout's own prefix and suffix texts, read once before any bind changes them, for
         * restoring when an item has no field.
         */
        private final CharSequence defaultPrefix, defaultSuffix;

        public MultiTypeAdapter adapter;
        public Items items;

        public PlaceOrderHolder(View itemView) {
            super(itemView);
            prefixView = itemView.findViewById(R.id.tv_subtitle_pre);
            suffixView = itemView.findViewById(R.id.tv_subtitle_next);
            defaultPrefix = prefixView.getText();
            defaultSuffix = suffixView.getText();
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            placeList = itemView.findViewById(R.id.recycler_place);
            timeFilterLayout = itemView.findViewById(R.id.ll_time_filter);
            timeFilterView = itemView.findViewById(R.id.tv_time_filter);

            // The nested adapter, its Items and a vertical LinearLayoutManager are wired once per
            // holder. MultiTypeAdapterBuilder registers PlaceOrderAdapter for PlaceOrderItem and
            // attaches it to placeList, so binds only swap the contents of items.
            adapter = new MultiTypeAdapter();
            items = new Items();
            MultiTypeAdapterBuilder.create(placeList, adapter, items)
                    .setLayoutManager(new LinearLayoutManager(itemView.getContext()))
                    .register(PlaceOrderItem.class, new PlaceOrderAdapter())
                    .attach();
        }

        public static MultiTypeAdapter getAdapter(PlaceOrderHolder holder) {
            return holder.adapter;
        }

        public static Items getItems(PlaceOrderHolder holder) {
            return holder.items;
        }

        public static LinearLayout getTimeFilterLayout(PlaceOrderHolder holder) {
            return holder.timeFilterLayout;
        }

        public static TextView getSubtitleView(PlaceOrderHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getSuffixView(PlaceOrderHolder holder) {
            return holder.suffixView;
        }

        public static TextView getPrefixView(PlaceOrderHolder holder) {
            return holder.prefixView;
        }

        public static TextView getTimeFilterView(PlaceOrderHolder holder) {
            return holder.timeFilterView;
        }

        public static TextView getTitleView(PlaceOrderHolder holder) {
            return holder.titleView;
        }
    }
}
