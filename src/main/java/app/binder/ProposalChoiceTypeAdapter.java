/*
 * Binds one proposal choice category: a title whose text color shows whether the category can be
 * chosen, and a two-column grid of its options drawn by ProposalChoiceAdapter. Each bind registers
 * a new option binder whose listeners capture this bind's category. Those listeners keep the
 * category's is_selected and its options' flags in step, then pass the tapped option to
 * choiceListener. The holder's own MultiTypeAdapter and Items are wired to the grid and refilled
 * with the category's list.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.NestScrollRecyclerView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceType;
import com.peltebex.halozhuge.view.LCGridLayoutManager;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

/**
 * 策划案选择类型
 */
public class ProposalChoiceTypeAdapter extends ItemViewBinder<ProposalChoiceType, ProposalChoiceTypeAdapter.ProposalChoiceTypeViewHolder> {

    /**
     * Told about every option tap in any category, after the selection flags have been updated.
     */
    public ChoiceListener choiceListener;

    public ProposalChoiceTypeAdapter setChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
        return this;
    }

    public interface ChoiceListener {
        void onChoiceSelected(ProposalChoiceItem item);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull final ProposalChoiceTypeViewHolder holder, @NonNull final ProposalChoiceType choiceType) {
        if (choiceType.isCanChoice) {
            holder.titleView.setTextColor(Color.parseColor("#373C42"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#C7CCD4"));
        }
        holder.titleView.setText(choiceType.title);

        holder.adapter.register(ProposalChoiceItem.class, new ProposalChoiceAdapter().setSingleSelectListener(new ProposalChoiceAdapter.SingleSelectListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemSelected(int position, ProposalChoiceItem item) {
                // Single choice: the option whose index equals position becomes the only selected
                // one. Tapping index 1 of three options leaves false, true, false. Position is the
                // inner adapter position, which matches the list index because the items are
                // copied from choiceType.list in order.
                choiceType.is_selected = true;
                int len = choiceType.list.size();
                for (int i = 0; i < len; i++) {
                    ProposalChoiceItem item1 = choiceType.list.get(i);
                    if (position == i) {
                        item1.is_selected = true;
                    } else {
                        item1.is_selected = false;
                    }
                }
                // Redrawing the whole grid clears the frames of the options that were just
                // unselected.
                holder.adapter.notifyDataSetChanged();
                if (choiceListener != null) {
                    choiceListener.onChoiceSelected(item);
                }
            }
        }).setMultiSelectListener(new ProposalChoiceAdapter.MultiSelectListener() {
            @Override
            public void onItemSelected(int position, ProposalChoiceItem item) {
                // The category counts as selected while any of its options is selected. For
                // example, true, false stops at the first entry with true, and false, false ends
                // with false. With an empty list the loop does not run and the flag keeps its
                // earlier value.
                int len = choiceType.list.size();
                for (int i = 0; i < len; i++) {
                    ProposalChoiceItem item1 = choiceType.list.get(i);
                    if (item1.is_selected) {
                        choiceType.is_selected = true;
                        break;
                    } else {
                        choiceType.is_selected = false;
                    }
                }
                if (choiceListener != null) {
                    choiceListener.onChoiceSelected(item);
                }
            }
        }));
        // The wiring is repeated on every bind, with a fresh two-column layout manager each time,
        // before the items are refilled.
        holder.adapter.setItems(holder.items);
        holder.choiceList.setLayoutManager(new LCGridLayoutManager(holder.itemView.getContext(), 2));
        holder.choiceList.setAdapter(holder.adapter);

        // The items are copied so the grid shows this category and not the one from a recycled
        // row.
        holder.items.clear();
        holder.items.addAll(choiceType.list);
        holder.adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProposalChoiceTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_choice_type, parent, false);
        return new ProposalChoiceTypeViewHolder(root);
    }

    /**
     * 用ViewHolder显示
     */
    public static class ProposalChoiceTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public NestScrollRecyclerView choiceList;

        public MultiTypeAdapter adapter;
        public Items items;

        public ProposalChoiceTypeViewHolder(@NonNull View root) {
            super(root);
            titleView = root.findViewById(R.id.tv_title);
            choiceList = root.findViewById(R.id.rv_choice);
            // The adapter and item list are created once per holder and reused across binds.
            adapter = new MultiTypeAdapter();
            items = new Items();
        }
    }
}
