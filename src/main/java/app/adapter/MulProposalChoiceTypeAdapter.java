/*
 * Binds a MulProposalChoiceType group: a title whose color depends on isCanChoice, and a nested
 * two-column grid of its ProposalChoiceItem options drawn by ProposalChoiceAdapter. Each holder
 * owns one MultiTypeAdapter and one Items list. On each bind the group's options are copied into
 * that list and the grid is refreshed. Selection callbacks from the inner binder write is_selected
 * back onto the options and the group, then notify the single OnSelectionChangedListener.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binder.ProposalChoiceAdapter;
import com.peltebex.haloui.view.NestScrollRecyclerView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.MulProposalChoiceType;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.view.LCGridLayoutManager;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class MulProposalChoiceTypeAdapter extends ItemViewBinder<MulProposalChoiceType, MulProposalChoiceTypeAdapter.ChoiceTypeHolder> {


    private OnSelectionChangedListener listener;

    @Override
    public void onBindViewHolder(@NonNull ChoiceTypeHolder holder, @NonNull MulProposalChoiceType item) {

        // In this method isCanChoice only chooses between two title colors; nothing here disables
        // the options.
        if (item.isCanChoice) {
            holder.getTitle().setTextColor(Color.parseColor("#373C42"));
        } else {
            holder.getTitle().setTextColor(Color.parseColor("#C7CCD4"));
        }

        holder.getTitle().setText(item.title);
        // A new ProposalChoiceAdapter is registered on every bind, so its two listeners close over
        // the item and holder being bound now rather than a recycled holder's earlier item.
        holder.getAdapter().register(ProposalChoiceItem.class, new ProposalChoiceAdapter()
                .setSingleSelectListener(new ProposalChoiceAdapter.SingleSelectListener() {
                    @Override
                    public void onItemSelected(int position, ProposalChoiceItem item1) {
                        // In single-select mode, choosing position i marks the group selected and
                        // makes option i the only selected option. For example, picking index 1 of
                        // three options leaves is_selected as false, true, false.
                        item.is_selected = true;
                        int size = item.list.size();
                        for (int i = 0; i < size; i++) {
                            ProposalChoiceItem myProposalOtherItem = item.list.get(i);
                            if (position == i) {
                                myProposalOtherItem.is_selected = true;
                            } else {
                                myProposalOtherItem.is_selected = false;
                            }
                        }
                        // The whole inner list is refreshed so that the option losing its
                        // selection redraws too, and only then is the outer listener told.
                        holder.getAdapter().notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                }).setMultiSelectListener(new ProposalChoiceAdapter.MultiSelectListener() {
                    @Override
                    public void onItemSelected(int position, ProposalChoiceItem item1) {
                        // In multi-select mode the group flag is recomputed from the options: it
                        // becomes true at the first selected option and false if none is selected.
                        // For example, false, true, false stops the loop at index 1 with the group
                        // selected. With an empty list the loop never runs, and the group flag
                        // keeps its previous value.
                        int size = item.list.size();
                        for (int i = 0; i < size; i++) {
                            ProposalChoiceItem myProposalOtherItem = item.list.get(i);
                            if (myProposalOtherItem.is_selected) {
                                item.is_selected = true;
                                break;
                            } else {
                                item.is_selected = false;
                            }
                        }
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }

                    }
                })
        );


        // The same Items object is handed to the adapter before it is refilled below, so the
        // adapter shows the new contents once notifyDataSetChanged runs.
        holder.getAdapter().setItems(holder.getItems());

        // A new two-column grid layout manager is set on every bind.
        holder.getRecyclerView().setLayoutManager(new LCGridLayoutManager(holder.itemView.getContext(), 2));
        holder.getRecyclerView().setAdapter(holder.getAdapter());

        // The list is copied, but its elements are the same ProposalChoiceItem objects as in
        // item.list, so flags changed through the grid land on the group's own options.
        holder.getItems().clear();
        holder.getItems().addAll(item.list);

        holder.getAdapter().notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ChoiceTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_proposal_choice_type, parent, false);
        return new ChoiceTypeHolder(view);
    }

    public static class ChoiceTypeHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private NestScrollRecyclerView recyclerView;
        private MultiTypeAdapter adapter;
        private Items items;

        public ChoiceTypeHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.rv_choice);
            // Each holder gets its own MultiTypeAdapter and Items, reused across every bind of that holder.
            adapter = new MultiTypeAdapter();
            items = new Items();
        }

        public MultiTypeAdapter getAdapter() {
            return adapter;
        }

        public Items getItems() {
            return items;
        }

        public NestScrollRecyclerView getRecyclerView() {
            return recyclerView;
        }

        public TextView getTitle() {
            return title;
        }
    }

    public MulProposalChoiceTypeAdapter setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Called after either selection callback has updated the flags. It carries no arguments, so
     * the host reads the new state from the bound items.
     */
    public interface OnSelectionChangedListener {

        void onSelectionChanged();

    }

}
