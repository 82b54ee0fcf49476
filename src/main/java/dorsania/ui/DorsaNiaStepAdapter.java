/*
 * Binds one expandable step row that holds a nested checklist. onCreateViewHolder inflates the
 * row, and the holder looks up its views once. onBindViewHolder fills the title, a done-over-total
 * progress label, the arrow icon and the subtitle from the item. The item's is_selected flag sets
 * both the arrow image and whether the child container shows, and tapping the title row flips that
 * flag and refreshes the outer list. Each holder owns a nested RecyclerView whose adapter and
 * Items are built on the first bind and refilled from item.list on every bind, with
 * DorsaNiaStepChildAdapter drawing each entry.
 */
package dorsania.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepChildItem;
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepItem;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

import multitype.MultiTypeAdapterBuilder;

public class DorsaNiaStepAdapter extends ActionItemBinder<DorsaNiaStepItem, DorsaNiaStepAdapter.DorsaNiaStepViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull DorsaNiaStepViewHolder holder, @NonNull DorsaNiaStepItem item) {
        DorsaNiaStepViewHolder.getStepView(holder).setText(item.title);
        // Progress is the completed count over the list length, so progress_over 2 with a
        // five-entry list shows "2/5". item.list must be non-null here, because size() is called
        // on it directly and is used again below.
        DorsaNiaStepViewHolder.getProgressView(holder).setText(item.progress_over + "/" + item.list.size());
        // The arrow points up while the step is expanded and down while it is collapsed, matching
        // the child container visibility two lines below.
        DorsaNiaStepViewHolder.getMoreIcon(holder).setImageResource(item.is_selected ? R.drawable.btn_more_up2 : R.drawable
                .btn_more_down2);
        DorsaNiaStepViewHolder.getSubtitleView(holder).setText(item.subtitle);
        // GONE rather than INVISIBLE, so a collapsed step takes no height in the outer list.
        DorsaNiaStepViewHolder.getChildContainer(holder).setVisibility(item.is_selected ? View.VISIBLE : View.GONE);
        // A fresh listener replaces the old one on every bind and captures the item rather than a
        // position. A recycled holder therefore always toggles the step it currently shows.
        DorsaNiaStepViewHolder.getTitleContainer(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The flag lives on the item object itself, so the expanded state survives
                // recycling. The full refresh then rebinds this row, and the arrow and child
                // visibility follow the new value.
                item.is_selected = !item.is_selected;
                getAdapter().notifyDataSetChanged();

            }
        });
        // The child list is set up once per holder and reused afterwards
        if (DorsaNiaStepViewHolder.getAdapter(holder) == null) {
            RecyclerView recyclerView = DorsaNiaStepViewHolder.getChildList(holder);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The adapter and items are stored on the holder before the builder runs. Later binds
            // then find a non-null adapter and skip this block; the check depends on the
            // constructor leaving adapter null.
            DorsaNiaStepViewHolder.setAdapter(holder, adapter);
            Items items = new Items();
            DorsaNiaStepViewHolder.setItems(holder, items);
            // Only DorsaNiaStepChildItem is registered, so entries of any other type in item.list
            // have no binder in the nested list.
            MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                    .register(DorsaNiaStepChildItem.class, new DorsaNiaStepChildAdapter()).attach();
        }
        // The holder's own Items instance is refilled instead of being replaced, so the list
        // handed to the builder at setup stays in use. Clearing first drops the children of
        // whatever step this holder showed before it was recycled.
        DorsaNiaStepViewHolder.getItems(holder).clear();
        DorsaNiaStepViewHolder.getItems(holder).addAll(item.list);
        DorsaNiaStepViewHolder.getAdapter(holder).notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DorsaNiaStepViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = inflater.inflate(R.layout.item_pre_marriage_step, parent, false);
        return new DorsaNiaStepViewHolder(view);
    }

    /**
     * Caches the row's views, plus the nested list's adapter and items, which stay null until the
     * first bind creates them.
     */
    public static class DorsaNiaStepViewHolder extends RecyclerView.ViewHolder {
        public TextView stepView;
        public TextView progressView;
        public ImageView moreIcon;
        public TextView subtitleView;
        public LinearLayout titleContainer;
        public LinearLayout childContainer;
        public RecyclerView childList;
        public MultiTypeAdapter adapter;
        public Items items;

        public DorsaNiaStepViewHolder(View view) {
            super(view);
            stepView = view.findViewById(R.id.tv_step);
            progressView = view.findViewById(R.id.tv_progress);
            moreIcon = view.findViewById(R.id.view_more);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            childContainer = view.findViewById(R.id.ll_child);
            childList = view.findViewById(R.id.rv_child);
            titleContainer = view.findViewById(R.id.ll_title);
        }

        /**
         * A null result marks a holder whose nested list has not been set up yet, and
         * onBindViewHolder branches on it.
         */
        public static MultiTypeAdapter getAdapter(DorsaNiaStepViewHolder h) {
            return h.adapter;
        }

        public static Items getItems(DorsaNiaStepViewHolder h) {
            return h.items;
        }

        public static LinearLayout getChildContainer(DorsaNiaStepViewHolder h) {
            return h.childContainer;
        }

        public static LinearLayout getTitleContainer(DorsaNiaStepViewHolder h) {
            return h.titleContainer;
        }

        public static RecyclerView getChildList(DorsaNiaStepViewHolder h) {
            return h.childList;
        }

        public static TextView getProgressView(DorsaNiaStepViewHolder h) {
            return h.progressView;
        }

        public static TextView getStepView(DorsaNiaStepViewHolder h) {
            return h.stepView;
        }

        public static TextView getSubtitleView(DorsaNiaStepViewHolder h) {
            return h.subtitleView;
        }

        public static ImageView getMoreIcon(DorsaNiaStepViewHolder h) {
            return h.moreIcon;
        }

        /**
         * Called from the one-time setup in onBindViewHolder, together with setItems, before the
         * nested list is attached.
         */
        public static void setAdapter(DorsaNiaStepViewHolder h, MultiTypeAdapter adapter) {
            h.adapter = adapter;
        }

        public static void setItems(DorsaNiaStepViewHolder h, Items items) {
            h.items = items;
        }

    }
}
