/*
 * Binds one step of a proposal choice: a title and a nested grid of ProposalChoiceItem options.
 * Each holder owns one MultiTypeAdapter and one Items list, reused across binds. Each bind
 * registers a new ProposalChoiceAdapter whose select listeners close over the current step. They
 * update the selected flags on the step and its options, then report the chosen option to the
 * listener set by setListener. A step whose value is "hotel_id" is shown as a one-column list in
 * mode 1 and reported through onHotelSelected; any other step uses two columns, mode 2 and
 * onItemSelected.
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
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceType;
import com.peltebex.halozhuge.view.LCGridLayoutManager;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;
import app.util2.CollectionUtils;

/**
 * 方案选择类型条目
 */
public class ProposalChoiceTypeAdapter2 extends ItemViewBinder<SpecialProposalChoiceType, ProposalChoiceTypeAdapter2.ProposalChoiceTypeViewHolder> {

    /**
     * Receives the chosen option after its pre_step_type has been set to the step's value. Hotel
     * steps go to onHotelSelected, and all other steps go to onItemSelected.
     */
    public interface ProposalChoiceListener {
        void onItemSelected(ProposalChoiceItem item);

        void onHotelSelected(ProposalChoiceItem item);

    }

    public ProposalChoiceListener listener;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ProposalChoiceTypeViewHolder holder, @NonNull SpecialProposalChoiceType item) {
        // The title takes one of two colors, depending on whether the step can be chosen.
        if (item.isCanChoice) {
            holder.getTitleView().setTextColor(Color.parseColor("#373C42"));
        } else {
            holder.getTitleView().setTextColor(Color.parseColor("#C7CCD4"));
        }

        holder.getTitleView().setText(item.title);
        if (!CollectionUtils.isEmpty(item.list)) {
            holder.getChoiceList().setVisibility(View.VISIBLE);
            holder.getAdapter().register(ProposalChoiceItem.class, new ProposalChoiceAdapter()
                    .setMode("hotel_id".equals(item.value) ? 1 : 2)
                    .setSingleSelectListener(new ProposalChoiceAdapter.SingleSelectListener() {
                        @Override
                        public void onItemSelected(int index, ProposalChoiceItem choiceItem) {

                            // Single select marks the step selected and leaves only the option at
                            // index selected: with three options and index 1, the flags become
                            // false, true, false. The nested adapter is then redrawn so the
                            // previous choice is shown as unselected.
                            item.is_selected = true;
                            for (int i = 0; i < item.list.size(); i++) {
                                ProposalChoiceItem proposalChoiceItem = item.list.get(i);
                                if (index == i) {
                                    proposalChoiceItem.is_selected = true;
                                } else {
                                    proposalChoiceItem.is_selected = false;
                                }
                            }
                            holder.getAdapter().notifyDataSetChanged();

                            choiceItem.pre_step_type = item.value;
                            if (listener != null) {
                                if ("hotel_id".equals(item.value)) {
                                    listener.onHotelSelected(choiceItem);
                                } else {
                                    listener.onItemSelected(choiceItem);
                                }
                            }
                        }
                    }).setMultiSelectListener(new ProposalChoiceAdapter.MultiSelectListener() {
                        @Override
                        public void onItemSelected(int index, ProposalChoiceItem choiceItem) {
                            // Multi select marks the step selected when any option is selected,
                            // reading the flags as they stand when it is called. For false, true,
                            // false the loop stops at index 1 with true; if all flags are false it
                            // ends with false.
                            for (int i = 0; i < item.list.size(); i++) {
                                if (item.list.get(i).is_selected) {
                                    item.is_selected = true;
                                    break;
                                } else {
                                    item.is_selected = false;
                                }
                            }
                            // pre_step_type tags the option with the step it came from before it
                            // is handed to the listener.
                            choiceItem.pre_step_type = item.value;
                            if (listener != null) {
                                if ("hotel_id".equals(item.value)) {
                                    listener.onHotelSelected(choiceItem);
                                } else {
                                    listener.onItemSelected(choiceItem);
                                }
                            }
                        }
                    }));

            // The holder's Items list is refilled in place and the adapter notified, so the same
            // adapter and list serve every bind. A step with no options only hides the list and
            // leaves the old items in it.
            holder.getAdapter().setItems(holder.getItems());
            holder.getChoiceList().setLayoutManager(new LCGridLayoutManager(holder.itemView.getContext(), "hotel_id".equals(item.value) ? 1 : 2));

            holder.getChoiceList().setAdapter(holder.getAdapter());
            holder.getItems().clear();
            holder.getItems().addAll(item.list);
            holder.getAdapter().notifyDataSetChanged();
        } else {
            holder.getChoiceList().setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ProposalChoiceTypeAdapter2.ProposalChoiceTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_proposal_choice_type, parent, false);
        return new ProposalChoiceTypeViewHolder(view);
    }

    public ProposalChoiceTypeAdapter2 setListener(ProposalChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public static class ProposalChoiceTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public NestScrollRecyclerView choiceList;
        public MultiTypeAdapter adapter;
        public Items items;

        public ProposalChoiceTypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            choiceList = itemView.findViewById(R.id.rv_choice);
            // Both are made once per holder, and onBindViewHolder reuses them rather than building
            // new ones.
            adapter = new MultiTypeAdapter();
            items = new Items();

        }

        private MultiTypeAdapter getAdapter() {
            return adapter;
        }

        private Items getItems() {
            return items;
        }

        private NestScrollRecyclerView getChoiceList() {
            return choiceList;
        }

        private TextView getTitleView() {
            return titleView;
        }
    }

}
