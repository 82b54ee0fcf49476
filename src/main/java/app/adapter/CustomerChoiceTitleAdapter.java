/*
 * Renders one filter group as a title above a three-column grid of choices, and updates the
 * selection when a choice is tapped. onBindViewHolder gives each holder its own MultiTypeAdapter
 * and Items list, creates them on the holder's first bind, and refills the Items from the group's
 * list on every bind. The nested ProposalChoiceAdapter reports taps to a callback. That callback
 * changes is_selected on the shared ProposalChoiceItem objects, passes the whole group to
 * itemClickListener and redraws the grid. Both setters return this for chaining.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.customer.adapter.ProposalChoiceAdapter;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;

/**
 * 获取客户选择标题
 */
public class CustomerChoiceTitleAdapter extends ItemViewBinder<FilterTitleItem, CustomerChoiceTitleAdapter.CustomerChoiceTitleViewHolder> {

    /**
     * Passed as the scene to the nested ProposalChoiceAdapter. It is read only when a holder is
     * first bound, so a later change does not reach holders that were already built.
     */
    public String choiceKey;
    /**
     * Receives the whole FilterTitleItem after any choice in it changes. When it is null, a tap
     * only updates the selection and redraws the grid.
     */
    public Callback<FilterTitleItem> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull CustomerChoiceTitleViewHolder holder, @NonNull FilterTitleItem filterItem) {
        CustomerChoiceTitleViewHolder.getTitleView(holder).setText(filterItem.title);
        holder.filterItem = filterItem;

        // The nested adapter, its items and the layout manager are built only on a holder's first
        // bind. Later binds of the same holder refill the grid and the callback acts on the
        // group of the latest bind.
        if (CustomerChoiceTitleViewHolder.getNestedAdapter(holder) == null) {
            CustomerChoiceTitleViewHolder.setNestedAdapter(holder, new MultiTypeAdapter());
            CustomerChoiceTitleViewHolder.setItems(holder, new Items());

            CustomerChoiceTitleViewHolder.getNestedAdapter(holder).register(ProposalChoiceItem.class, new ProposalChoiceAdapter().setClickListener(new Callback<ProposalChoiceItem>() {
                @Override
                public void onResult(ProposalChoiceItem choiceItem) {
                    // In single-choice mode, every entry whose title equals the tapped entry's
                    // title is selected and all other entries are cleared. For example, with A, B
                    // and C and B tapped, B ends true while A and C end false. Matching is by
                    // title, so entries that share a title are selected together.
                    if (choiceItem.is_single) { // 单选
                        choiceItem.is_selected = true;
                        for (ProposalChoiceItem listItem : holder.filterItem.list) {
                            if (choiceItem.title.equals(listItem.title)) {
                                listItem.is_selected = true;
                            } else {
                                listItem.is_selected = false;
                            }
                        }
                    } else {
                        // In multi-choice mode the tapped entry's flag is flipped, so tapping a
                        // selected entry clears it.
                        choiceItem.is_selected = !choiceItem.is_selected;
                    }

                    // The listener runs after the flags change, so it sees the updated selection.
                    // The grid is redrawn afterwards whether or not a listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onResult(holder.filterItem);
                    }
                    CustomerChoiceTitleViewHolder.getNestedAdapter(holder).notifyDataSetChanged();
                }
            }).setScene(choiceKey));

            CustomerChoiceTitleViewHolder.getListView(holder).setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 3));
            CustomerChoiceTitleViewHolder.getNestedAdapter(holder).setItems(CustomerChoiceTitleViewHolder.getItems(holder));
            CustomerChoiceTitleViewHolder.getListView(holder).setAdapter(CustomerChoiceTitleViewHolder.getNestedAdapter(holder));
        }

        // The Items list holds the same ProposalChoiceItem objects as filterItem.list. Selection
        // changes made by the callback are therefore visible in the group that the listener
        // receives.
        CustomerChoiceTitleViewHolder.getItems(holder).clear();
        CustomerChoiceTitleViewHolder.getItems(holder).addAll(filterItem.list);
        CustomerChoiceTitleViewHolder.getNestedAdapter(holder).notifyDataSetChanged();
    }

    @Override
    public @NonNull CustomerChoiceTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_customer_list_choose_title, parent, false);
        return new CustomerChoiceTitleViewHolder(itemView);
    }

    public CustomerChoiceTitleAdapter setChoiceKey(String choiceKey) {
        this.choiceKey = choiceKey;
        return this;
    }

    public CustomerChoiceTitleAdapter setItemClickListener(Callback<FilterTitleItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Keeps the nested adapter, its Items and the last bound group across binds. A null
     * nestedAdapter marks a holder that has not been bound yet.
     */
    public static class CustomerChoiceTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView listView;
        public MultiTypeAdapter nestedAdapter;
        public Items items;
        public FilterTitleItem filterItem;

        public CustomerChoiceTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            listView = itemView.findViewById(R.id.rv_list);
        }

        public static MultiTypeAdapter getNestedAdapter(CustomerChoiceTitleViewHolder holder) {
            return holder.nestedAdapter;
        }

        public static Items getItems(CustomerChoiceTitleViewHolder holder) {
            return holder.items;
        }

        public static RecyclerView getListView(CustomerChoiceTitleViewHolder holder) {
            return holder.listView;
        }

        public static TextView getTitleView(CustomerChoiceTitleViewHolder holder) {
            return holder.titleView;
        }

        public static void setNestedAdapter(CustomerChoiceTitleViewHolder holder, MultiTypeAdapter nestedAdapter) {
            holder.nestedAdapter = nestedAdapter;
        }

        public static void setItems(CustomerChoiceTitleViewHolder holder, Items items) {
            holder.items = items;
        }
    }
}
