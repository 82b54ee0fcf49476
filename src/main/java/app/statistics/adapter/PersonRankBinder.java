/*
 * Binds a ranking card in a multi-type RecyclerView list, choosing its layout by how many groups
 * the item holds. onBindViewHolder passes the outer adapter, the holder, the item and the listener
 * to the static bindRankItem. bindRankItem shows or hides the time filter, tag and group
 * selectors, then fills a nested vertical list of place rows from the selected group. Each holder
 * creates its nested adapters lazily on its first bind and reuses them on later binds. Selection
 * taps change is_selected on the item's groups and refresh the outer adapter, which triggers a new
 * bind that redraws the card from that flag.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.statistics.bean.PersonRankChildItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankGroupItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;

import me.drakeet.multitype.Items;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

public class PersonRankBinder extends ItemViewBinder<PersonRankItem, PersonRankBinder.PersonRankViewHolder> {
    /**
     * Receives the whole rank item when the time filter is tapped; when it is null the filter
     * still shows but taps do nothing.
     */
    public ItemActionListener<PersonRankItem> itemListener;
    /**
     * Static, so a value set through setRankType on any binder applies to every instance; "1"
     * hides the time filter for all items.
     */
    public static String rankType;

    @SuppressLint("SetTextI18n")
    public static void bindRankItem(MultiTypeAdapter adapter, PersonRankViewHolder holder, PersonRankItem rankItem, ItemActionListener<PersonRankItem> listener) {
        // The time filter shows only when the item carries a rank_type and the shared rankType is
        // not "1".
        if (!TextUtils.isEmpty(rankItem.rank_type) && !"1".equals(rankType)) {
            holder.getTimeFilterLayout().setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(rankItem.select_time)) {
                holder.getTimeFilterText().setText("全部");
            } else {
                // Every hyphen becomes 年 and 月 is appended, so "A-B" displays as "A年B月"; the text
                // is shown as given, with no parsing.
                holder.getTimeFilterText().setText(rankItem.select_time.replace("-", "年") + "月");
            }
            // The listener is read when the tap happens, so it is the one passed to this bind
            // call; the click handler is replaced on each bind.
            holder.getTimeFilterLayout().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onAction(rankItem);
                    }
                }
            });
        } else {
            holder.getTimeFilterLayout().setVisibility(View.GONE);
        }
        if (holder.getPlaceAdapter() == null) {
            holder.setPlaceAdapter(new MultiTypeAdapter());
            holder.setPlaceItems(new Items());
            MultiTypeAdapterBuilder.create(holder.getPlaceRecycler(), holder.getPlaceAdapter(), holder.getPlaceItems())
                    .setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false))
                    .register(PersonRankChildItem.class, new PersonRankChildBinder())
                    .attach();
        }
        holder.getTitleView().setText(rankItem.title);
        // Two groups use the toggle card, one group shows directly, more groups use the horizontal filter list
        if (rankItem.list.size() == 2) {
            // In the two-group layout the tag shows as an icon that opens the dialog, and the tag
            // layout is hidden.
            holder.getTagLayout().setVisibility(View.GONE);
            if (rankItem.tag != null && !TextUtils.isEmpty(rankItem.tag.title)) {
                holder.getTagIcon().setVisibility(View.VISIBLE);
                holder.getTagIcon().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The cast requires the item view's context to be an Activity; any other
                        // context throws ClassCastException on tap.
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), rankItem.tag).show();
                    }
                });
            } else {
                holder.getTagIcon().setVisibility(View.GONE);
            }
            holder.getFilterCard().setVisibility(View.VISIBLE);
            holder.getFilterRecycler().setVisibility(View.GONE);
            PersonRankGroupItem groupSelectItem = null;
            // Picks the first group flagged is_selected; later flagged groups are ignored.
            for (PersonRankGroupItem item : rankItem.list) {
                if (item.is_selected) {
                    groupSelectItem = item;
                    break;
                }
            }
            // With no group flagged is_selected, the subtitles and place rows are cleared and the
            // method returns here.
            if (groupSelectItem == null) {
                clearSelectedGroup(holder);
                return;
            }
            holder.getFilter1Text().setText(rankItem.list.get(0).title);
            holder.getFilter2Text().setText(rankItem.list.get(1).title);
            holder.getFilter1SelectedText().setText(rankItem.list.get(0).title);
            holder.getFilter2SelectedText().setText(rankItem.list.get(1).title);
            // Only group 0's flag decides which highlight card shows, so the second card shows
            // whenever group 0 is unselected.
            if (rankItem.list.get(0).is_selected) {
                holder.getFilter1SelectedCard().setVisibility(View.VISIBLE);
                holder.getFilter2SelectedCard().setVisibility(View.GONE);
            } else {
                holder.getFilter1SelectedCard().setVisibility(View.GONE);
                holder.getFilter2SelectedCard().setVisibility(View.VISIBLE);
            }
            // field must hold at least three entries (previous, current and next subtitle),
            // otherwise get throws IndexOutOfBoundsException.
            holder.getSubtitlePrevText().setText(groupSelectItem.field.get(0));
            holder.getSubtitleText().setText(groupSelectItem.field.get(1));
            holder.getSubtitleNextText().setText(groupSelectItem.field.get(2));
            holder.getPlaceItems().clear();
            holder.getPlaceItems().addAll(groupSelectItem.list);
            // The tap flips both flags and refreshes the whole outer adapter rather than this row;
            // the rebind then reloads subtitles and place rows for the newly selected group.
            holder.getFilter1Text().setOnClickListener(new DebouncedClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onDebouncedClick(View v) {
                    holder.getFilter1SelectedCard().setVisibility(View.VISIBLE);
                    holder.getFilter2SelectedCard().setVisibility(View.GONE);
                    rankItem.list.get(0).is_selected = true;
                    rankItem.list.get(1).is_selected = false;
                    adapter.notifyDataSetChanged();
                }
            });
            holder.getFilter2Text().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    holder.getFilter1SelectedCard().setVisibility(View.GONE);
                    holder.getFilter2SelectedCard().setVisibility(View.VISIBLE);
                    rankItem.list.get(0).is_selected = false;
                    rankItem.list.get(1).is_selected = true;
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (rankItem.list.size() == 1) {
            // With one group, its tag shows as a text label and the icon is hidden.
            holder.getTagIcon().setVisibility(View.GONE);
            if (rankItem.tag != null && !TextUtils.isEmpty(rankItem.tag.title)) {
                holder.getTagLayout().setVisibility(View.VISIBLE);
                holder.getTagText().setText(rankItem.tag.title);
                holder.getTagLayout().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), rankItem.tag).show();
                    }
                });
            } else {
                holder.getTagLayout().setVisibility(View.GONE);
            }
            holder.getFilterCard().setVisibility(View.GONE);
            holder.getFilterRecycler().setVisibility(View.GONE);
            holder.getPlaceItems().clear();
            // is_selected is not consulted here: the only group's places and subtitles are always
            // shown.
            holder.getPlaceItems().addAll(rankItem.list.get(0).list);
            holder.getSubtitlePrevText().setText(rankItem.list.get(0).field.get(0));
            holder.getSubtitleText().setText(rankItem.list.get(0).field.get(1));
            holder.getSubtitleNextText().setText(rankItem.list.get(0).field.get(2));

        }
        if (rankItem.list.size() > 2) {
            holder.getTagIcon().setVisibility(View.GONE);
            if (rankItem.tag != null && !TextUtils.isEmpty(rankItem.tag.title)) {
                holder.getTagLayout().setVisibility(View.VISIBLE);
                holder.getTagText().setText(rankItem.tag.title);
                holder.getTagLayout().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), rankItem.tag).show();
                    }
                });
            } else {
                holder.getTagLayout().setVisibility(View.GONE);
            }
            holder.getFilterCard().setVisibility(View.GONE);
            holder.getFilterRecycler().setVisibility(View.VISIBLE);
            // The horizontal group list is built once per holder, and the binder instance is kept
            // so its listener can be replaced on every bind.
            if (holder.getGroupAdapter() == null) {
                holder.setGroupAdapter(new MultiTypeAdapter());
                holder.setGroupItems(new Items());
                MultiTypeAdapterBuilder.create(holder.getFilterRecycler(), holder.getGroupAdapter(), holder.getGroupItems())
                        .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false))
                        .register(PersonRankGroupItem.class, holder.setGroupBinder(new PersonRankGroupAdapter()))
                        .attach();
            }
            holder.getGroupItems().clear();
            holder.getGroupItems().addAll(rankItem.list);
            // Refreshes the group chips right away, before the selection lookup, so the chips show
            // even if no group turns out to be selected.
            holder.getGroupAdapter().notifyDataSetChanged();
            // The listener is replaced on each bind so it always refers to the current rankItem
            // and not to an item the holder showed earlier.
            holder.getGroupBinder().setActionListener(new ItemActionListener<PersonRankGroupItem>() {
                @Override
                public void onAction(PersonRankGroupItem item, String... args) {
                    // Clearing every flag before setting the tapped one leaves exactly one
                    // selected group, which the loop at 194 then finds on the rebind.
                    for (PersonRankGroupItem item1 : rankItem.list) {
                        item1.is_selected = false;
                    }
                    item.is_selected = true;
                    adapter.notifyDataSetChanged();
                }
            });
            PersonRankGroupItem groupSelectItem = null;
            for (PersonRankGroupItem item : rankItem.list) {
                if (item.is_selected) {

                    groupSelectItem = item;
                    break;
                }
            }
            if (groupSelectItem == null) {
                clearSelectedGroup(holder);
                return;
            }
            ((HLLinearLayoutManager) holder.getFilterRecycler().getLayoutManager()).scrollToPosition(rankItem.list.indexOf(groupSelectItem));
            holder.getSubtitlePrevText().setText(groupSelectItem.field.get(0));
            holder.getSubtitleText().setText(groupSelectItem.field.get(1));
            holder.getSubtitleNextText().setText(groupSelectItem.field.get(2));
            holder.getPlaceItems().clear();
            holder.getPlaceItems().addAll(groupSelectItem.list);
        }
        // Reached by the one-, two- and many-group paths with a selection, and also when the list
        // is empty; the early returns go through clearSelectedGroup, which makes the same call.
        holder.getPlaceAdapter().notifyDataSetChanged();
    }

    /**
     * Used when groups exist but none is flagged: it blanks the three subtitles and empties the
     * place list, and the tag and group selectors stay as already set. It needs the place adapter
     * and Items, which bindRankItem creates before any path reaches here.
     */
    private static void clearSelectedGroup(PersonRankViewHolder holder) {
        holder.getSubtitlePrevText().setText("");
        holder.getSubtitleText().setText("");
        holder.getSubtitleNextText().setText("");
        holder.getPlaceItems().clear();
        holder.getPlaceAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PersonRankViewHolder holder, @NonNull PersonRankItem item) {
        // getAdapter() is the outer adapter this binder is registered with; selection taps refresh
        // it so that the whole card is rebound.
        bindRankItem(getAdapter(), holder, item, itemListener);
    }

    @NonNull
    @Override
    public PersonRankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated against the parent for layout parameters but not attached, because
        // the RecyclerView attaches it.
        return new PersonRankViewHolder(inflater.inflate(R.layout.item_person_rank, parent, false));
    }

    /**
     * Caches the card's views once. The nested adapters, their Items and the group binder stay
     * null until bindRankItem first runs for this holder.
     */
    public static class PersonRankViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CardView filterCard;
        private RecyclerView placeRecycler;
        /**
         * Looked up in the constructor but never returned by a getter, so the bind code does not
         * use it; the same is true of filter2Layout.
         */
        private FrameLayout filter1Layout;
        private CardView filter1SelectedCard;
        private TextView filter1SelectedText;
        private TextView filter1Text;
        private FrameLayout filter2Layout;
        private CardView filter2SelectedCard;
        private TextView filter2SelectedText;
        private TextView filter2Text;
        private RecyclerView filterRecycler;
        private Items placeItems;
        private MultiTypeAdapter placeAdapter;
        private Items groupItems;
        private MultiTypeAdapter groupAdapter;
        private PersonRankGroupAdapter groupBinder;
        private TextView subtitlePrevText;
        private TextView subtitleText;
        private TextView subtitleNextText;
        private LinearLayout tagLayout;
        private ImageView tagIcon;
        private TextView tagText;
        private LinearLayout timeFilterLayout;
        private TextView timeFilterText;

        public PersonRankViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.filterCard = itemView.findViewById(R.id.cv_filter);
            this.filter1Layout = itemView.findViewById(R.id.fl_filter_1);
            this.filter1SelectedCard = itemView.findViewById(R.id.cv_filter_1_s);
            this.filter1SelectedText = itemView.findViewById(R.id.tv_filter_1_s);
            this.filter1Text = itemView.findViewById(R.id.tv_filter_1);
            this.filter2Layout = itemView.findViewById(R.id.fl_filter_2);
            this.filter2SelectedCard = itemView.findViewById(R.id.cv_filter_2_s);
            this.filter2SelectedText = itemView.findViewById(R.id.tv_filter_2_s);
            this.filter2Text = itemView.findViewById(R.id.tv_filter_2);
            this.subtitlePrevText = itemView.findViewById(R.id.tv_subtitle_pre);
            this.subtitleText = itemView.findViewById(R.id.tv_subtitle);
            this.subtitleNextText = itemView.findViewById(R.id.tv_subtitle_next);
            this.placeRecycler = itemView.findViewById(R.id.recycler_place);
            this.filterRecycler = itemView.findViewById(R.id.rv_filter);
            this.timeFilterLayout = itemView.findViewById(R.id.ll_time_filter);
            this.timeFilterText = itemView.findViewById(R.id.tv_time_filter);
            this.tagIcon = itemView.findViewById(R.id.iv_tag);
            this.tagLayout = itemView.findViewById(R.id.ll_tag);
            this.tagText = itemView.findViewById(R.id.tv_tag);
        }

        private TextView getTitleView() {
            return titleView;
        }

        private CardView getFilterCard() {
            return filterCard;
        }

        private CardView getFilter1SelectedCard() {
            return filter1SelectedCard;
        }

        private TextView getFilter1SelectedText() {
            return filter1SelectedText;
        }

        private TextView getFilter1Text() {
            return filter1Text;
        }

        private CardView getFilter2SelectedCard() {
            return filter2SelectedCard;
        }

        private TextView getFilter2SelectedText() {
            return filter2SelectedText;
        }

        private TextView getFilter2Text() {
            return filter2Text;
        }

        private RecyclerView getFilterRecycler() {
            return filterRecycler;
        }


        private Items getPlaceItems() {
            return placeItems;
        }

        private void setPlaceItems(Items items) {
            this.placeItems = items;
        }

        private Items getGroupItems() {
            return groupItems;
        }

        private void setGroupItems(Items items) {
            this.groupItems = items;
        }

        private MultiTypeAdapter getPlaceAdapter() {
            return placeAdapter;
        }

        private void setPlaceAdapter(MultiTypeAdapter adapter) {
            this.placeAdapter = adapter;
        }

        private MultiTypeAdapter getGroupAdapter() {
            return groupAdapter;
        }

        private void setGroupAdapter(MultiTypeAdapter adapter) {
            this.groupAdapter = adapter;
        }

        private RecyclerView getPlaceRecycler() {
            return placeRecycler;
        }

        private TextView getSubtitlePrevText() {
            return subtitlePrevText;
        }

        private TextView getSubtitleText() {
            return subtitleText;
        }

        private TextView getSubtitleNextText() {
            return subtitleNextText;
        }

        private PersonRankGroupAdapter getGroupBinder() {
            return groupBinder;
        }

        private PersonRankGroupAdapter setGroupBinder(PersonRankGroupAdapter binder) {
            this.groupBinder = binder;
            return groupBinder;
        }

        private LinearLayout getTagLayout() {
            return tagLayout;
        }

        private ImageView getTagIcon() {
            return tagIcon;
        }

        private TextView getTagText() {
            return tagText;
        }

        private LinearLayout getTimeFilterLayout() {
            return timeFilterLayout;
        }

        private TextView getTimeFilterText() {
            return timeFilterText;
        }
    }

    /**
     * Writes the static field, so it changes the time filter behaviour of every binder and not
     * only this one; it returns this for chaining.
     */
    public PersonRankBinder setRankType(String type) {
        rankType = type;
        return this;
    }

    /**
     * Returns this so it can be chained with setRankType when the binder is registered.
     */
    public PersonRankBinder setItemListener(ItemActionListener<PersonRankItem> listener) {
        itemListener = listener;
        return this;
    }
}
