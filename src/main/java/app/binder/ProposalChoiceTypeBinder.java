/*
 * Binds a titled group of options whose choices appear in a nested two-column grid of
 * ProposalChoiceDestinationItem cells. Each bind registers a destination binder on the holder's
 * own adapter, refills the holder's item list from data.list and refreshes the grid. The
 * multi-choice callback updates is_selected across data.list so that three fixed values exclude
 * all other choices, redraws the grid, and then reports the tapped item to the outer listener.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.NestScrollRecyclerView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationData;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationItem;
import com.peltebex.halozhuge.view.LCGridLayoutManager;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class ProposalChoiceTypeBinder extends ItemViewBinder<ProposalChoiceDestinationData, ProposalChoiceTypeBinder.ChoiceTypeViewHolder> {

    /**
     * Optional; while it is null, selections still update data.list and the grid, but nothing is
     * reported.
     */
    private OnChoiceTypeSelectListener listener;

    public ProposalChoiceTypeBinder setListener(OnChoiceTypeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnChoiceTypeSelectListener {
        void onTypeSelected(ProposalChoiceDestinationItem item);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull ChoiceTypeViewHolder holder, @NonNull ProposalChoiceDestinationData data) {

        // The colour is reset in both branches because holders are reused across groups;
        // isCanChoice here affects only the title, not the nested cells.
        if (data.isCanChoice) {
            holder.titleText.setTextColor(Color.parseColor("#373C42"));
        } else {
            holder.titleText.setTextColor(Color.parseColor("#C7CCD4"));
        }

        holder.titleText.setText(data.title);

        // The nested binder stays in choice mode 0 and gets only a multi listener, so taps on
        // nested items whose type is non-empty and not "multi" are not reported beyond the cell.
        holder.adapter.register(ProposalChoiceDestinationItem.class, new ProposalChoiceDestinationBinder().setMultiListener(new ProposalChoiceDestinationBinder.OnMultiChoiceListener() {
            @Override
            public void onMultiChoiceSelected(int pos, ProposalChoiceDestinationItem item) {
                // 这三个值只能单选，与其他选项互斥
                if ("836200".equals(item.value)
                        || "850100".equals(item.value)
                        || "860100".equals(item.value)) {
                    // Acts only while the tapped exclusive item is now selected: entries with its
                    // value become selected and all others are cleared. For example, selecting
                    // "850100" in a list of four clears the other three. Deselecting it changes
                    // nothing else.
                    int size = data.list.size();
                    for (int i = 0; i < size; i++) {
                        ProposalChoiceDestinationItem itemData = data.list.get(i);
                        if (item.is_selected) {
                            if (TextUtils.equals(item.value, itemData.value)) {
                                itemData.is_selected = true;
                            } else {
                                itemData.is_selected = false;
                            }
                        }
                    }
                } else {
                    // For any other value, selecting it clears only the three exclusive entries
                    // and leaves other selections alone; a deselect leaves the list as the cell
                    // set it.
                    int size = data.list.size();
                    for (int i = 0; i < size; i++) {
                        ProposalChoiceDestinationItem itemData = data.list.get(i);
                        if (item.is_selected) {
                            if (TextUtils.equals(item.value, itemData.value)) {
                                itemData.is_selected = true;
                            } else if ("836200".equals(itemData.value)
                                    || "850100".equals(itemData.value)
                                    || "860100".equals(itemData.value)) {
                                itemData.is_selected = false;
                            }
                        }
                    }
                }
                // A full refresh is needed because the flags of cells other than the tapped one
                // may have changed.
                holder.adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onTypeSelected(item);
                }

            }
        }));
        // The adapter gets the holder's own Items list, which is then cleared and refilled in
        // place with the same objects from data.list, so flag changes made in the callback appear
        // on redraw.
        holder.adapter.setItems(holder.items);
        holder.choiceList.setLayoutManager(new LCGridLayoutManager(holder.itemView.getContext(), 2));
        holder.choiceList.setAdapter(holder.adapter);
        holder.items.clear();
        holder.items.addAll(data.list);
        holder.adapter.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ChoiceTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_proposal_choice_type, parent, false);
        return new ChoiceTypeViewHolder(view);
    }

    /**
     * ViewHolder for the choice type item
     */
    public static class ChoiceTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private NestScrollRecyclerView choiceList;

        private MultiTypeAdapter adapter;
        private Items items;

        public ChoiceTypeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            choiceList = itemView.findViewById(R.id.rv_choice);
            adapter = new MultiTypeAdapter();
            items = new Items();
        }
    }
}
