/*
 * Binds a venue-type section: a title above a vertical nested list of ProposalWeddingPlaceItem
 * rows drawn by ProposalWeddingPlaceAdapter. A tap in the nested list comes back through a
 * Callback. The holder converts it into the item's index within the section's list and reports
 * both to PlaceItemClickListener. The listener is handed to each holder when the holder is
 * created, so it must be set before the list creates holders; holders made earlier keep whatever
 * listener was set at that time.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceType;

import java.util.List;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;

/**
 * 婚礼场地类型
 */
public class ProposalPlaceTypeBinder extends ItemViewBinder<ProposalWeddingPlaceType, ProposalPlaceTypeBinder.PlaceTypeViewHolder> {

    public interface PlaceItemClickListener {
        void onItemClick(int pos, ProposalWeddingPlaceItem item);
    }

    /**
     * Captured by each holder at creation; changing it later does not reach holders that already
     * exist.
     */
    public PlaceItemClickListener clickListener;

    @NonNull
    @Override
    public PlaceTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_place_type, parent, false);
        return new PlaceTypeViewHolder(root, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceTypeViewHolder holder, @NonNull ProposalWeddingPlaceType item) {
        holder.title.setText(item.title);

        // Cleared first so recycled holders drop the previous section's rows. choices is replaced
        // only for a non-empty list; with an empty list the nested list shows nothing, so no tap
        // can reach the older reference.
        holder.adapterItems.clear();
        if (!CollectionUtils.isEmpty(item.list)) {
            holder.choices = item.list;
            holder.adapterItems.addAll(item.list);
        }
        // A full refresh is used because the nested list was rebuilt.
        holder.adapter.notifyDataSetChanged();
    }

    public static class PlaceTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        public RecyclerView choice;

        private MultiTypeAdapter adapter;
        private Items adapterItems;
        /**
         * The list of the current section, used to turn a tapped item back into its position.
         */
        private List<ProposalWeddingPlaceItem> choices;

        public PlaceTypeViewHolder(@NonNull View itemView, final PlaceItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            choice = itemView.findViewById(R.id.rv_choice);

            adapter = new MultiTypeAdapter();
            adapterItems = new Items();
            adapter.register(ProposalWeddingPlaceItem.class, new ProposalWeddingPlaceAdapter().setClickListener(new Callback<ProposalWeddingPlaceItem>() {
                @Override
                public void onResult(ProposalWeddingPlaceItem result) {
                    // indexOf compares with equals and returns the first match; for example,
                    // tapping the third entry reports position 2, and an item not in the list
                    // reports -1.
                    if (!CollectionUtils.isEmpty(choices) && listener != null) {
                        listener.onItemClick(choices.indexOf(result), result);
                    }
                }
            }));
            adapter.setItems(adapterItems);
            // Vertical and not reversed, so entries appear in list order from top to bottom.
            choice.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            choice.setAdapter(adapter);
        }
    }


    /**
     * Returns this for chaining; it must be called before holders are created, because
     * onCreateViewHolder copies the listener.
     */
    public ProposalPlaceTypeBinder setOnItemClickListener(PlaceItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }


}
