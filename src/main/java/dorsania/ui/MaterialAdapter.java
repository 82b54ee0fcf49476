/*
 * Binds one expandable material group row that holds a nested checklist. onCreateViewHolder
 * inflates the row, and the holder finds its views once. onBindViewHolder writes the title, a
 * done-over-total progress label and the arrow, and shows the child container only while the
 * item's is_selected flag is set. Tapping the title flips that flag and refreshes the outer list.
 * The nested RecyclerView gets its adapter and Items on a holder's first bind, and they are
 * refilled from item.list on every bind, with MarriageMaterialChildAdapter drawing each entry.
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
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialChildItem;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialItem;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

import multitype.MultiTypeAdapterBuilder;

public class MaterialAdapter extends ActionItemBinder<MarriageMaterialItem, MaterialAdapter.MarriageMaterialViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull MarriageMaterialViewHolder holder, @NonNull MarriageMaterialItem item) {
        MarriageMaterialViewHolder.getStepView(holder).setText(item.title);
        // For example, progress_over 3 with a four-entry list shows "3/4". item.list must not be
        // null, since size() is called directly and the list is copied again below.
        MarriageMaterialViewHolder.getProgressView(holder).setText(item.progress_over + "/" + item.list.size());
        MarriageMaterialViewHolder.getMoreIcon(holder).setImageResource(item.is_selected ? R.drawable.btn_more_up2 : R.drawable.btn_more_down2);
        // GONE removes the collapsed child container from the layout, so the row shrinks to its
        // title.
        MarriageMaterialViewHolder.getChildContainer(holder).setVisibility(item.is_selected ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and closes over the item, not a position, so it
        // always toggles the group the holder currently shows.
        MarriageMaterialViewHolder.getTitleContainer(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Storing the state on the item keeps it across recycling. The refresh rebinds the
                // row, so the arrow and visibility follow the new value.
                item.is_selected = !item.is_selected;
                getAdapter().notifyDataSetChanged();
            }
        });
        // The child list is set up once per holder and reused afterwards
        if (MarriageMaterialViewHolder.getAdapter(holder) == null) {
            RecyclerView recyclerView = MarriageMaterialViewHolder.getChildList(holder);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The adapter is stored before the builder attaches it, so the next bind of this
            // holder sees it non-null and skips setup.
            MarriageMaterialViewHolder.setAdapter(holder,adapter);
            Items items = new Items();
            MarriageMaterialViewHolder.setItems(holder,items);
            // Only MarriageMaterialChildItem is registered with the nested adapter, so any other
            // type in item.list has no binder.
            MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                    .register(MarriageMaterialChildItem.class, new MarriageMaterialChildAdapter()).attach();
        }
        // The same Items instance given to the builder is cleared and refilled rather than
        // replaced, which also drops the entries left from the group this holder showed before.
        MarriageMaterialViewHolder.getItems(holder).clear();
        MarriageMaterialViewHolder.getItems(holder).addAll(item.list);
        MarriageMaterialViewHolder.getAdapter(holder).notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MarriageMaterialViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = inflater.inflate(R.layout.item_marriage_material, parent, false);
        return new MarriageMaterialViewHolder(view);
    }

    /**
     * Holds the row's views, plus the nested adapter and items, which are null until the first
     * bind fills them.
     */
    public static class MarriageMaterialViewHolder extends RecyclerView.ViewHolder {
        public TextView stepView;
        public TextView progressView;
        public ImageView moreIcon;
        public LinearLayout titleContainer;
        public LinearLayout childContainer;
        public RecyclerView childList;
        public MultiTypeAdapter adapter;
        public Items items;
        public MarriageMaterialViewHolder(View view) {
            super(view);
            stepView = view.findViewById(R.id.tv_step);
            progressView = view.findViewById(R.id.tv_progress);
            moreIcon = view.findViewById(R.id.view_more);
            childContainer = view.findViewById(R.id.ll_child);
            childList = view.findViewById(R.id.rv_child);
            titleContainer = view.findViewById(R.id.ll_title);
        }

        /**
         * A null return tells onBindViewHolder that this holder's nested list still needs its
         * one-time setup.
         */
        public static MultiTypeAdapter getAdapter(MarriageMaterialViewHolder h){
            return h.adapter;
        }
        public static Items getItems(MarriageMaterialViewHolder h) {
            return h.items;
        }
        public static LinearLayout getChildContainer(MarriageMaterialViewHolder h) {
            return h.childContainer;
        }

        public static LinearLayout getTitleContainer(MarriageMaterialViewHolder h) {
            return h.titleContainer;
        }

        public static RecyclerView getChildList(MarriageMaterialViewHolder h) {
            return h.childList;
        }

        public static TextView getProgressView(MarriageMaterialViewHolder h) {
            return h.progressView;
        }
        public static TextView getStepView(MarriageMaterialViewHolder h) {
            return h.stepView;
        }
        public static ImageView getMoreIcon(MarriageMaterialViewHolder h) {
            return h.moreIcon;
        }

        /**
         * Used by the one-time setup in onBindViewHolder, together with setItems, before the
         * builder attaches the nested list.
         */
        public static void setAdapter(MarriageMaterialViewHolder h, MultiTypeAdapter adapter) {
            h.adapter = adapter;
        }
        public static void setItems(MarriageMaterialViewHolder h, Items items) {
            h.items = items;
        }

    }
}
