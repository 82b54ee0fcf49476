/*
 * Renders each CardPageAddContentItem as a row that holds its own three-column grid of
 * CardPageItem cells. Every AddGridHolder builds a nested RecyclerView with a private
 * MultiTypeAdapter and a fresh CardPageAdapter. That adapter's clicks are forwarded to the
 * OnPageAddListener held when the holder was created. onBindViewHolder swaps the nested list's
 * contents for the bound item's list.
 */
package cardpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageAddContentItem;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

public class CardPageAddAdapter extends ItemViewBinder<CardPageAddContentItem, CardPageAddAdapter.AddGridHolder> {

    public interface OnPageAddListener {
        void onPageAdd(CardPageItem item);
    }

    public OnPageAddListener listener;

    public void setListener(OnPageAddListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public AddGridHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_page_add_grid, parent, false);
        // The listener is captured here, so setListener must be called before holders are created;
        // later calls do not reach existing holders.
        return new AddGridHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(@NonNull AddGridHolder holder, @NonNull CardPageAddContentItem item) {
        // Clearing first matters because holders are recycled: without it a row would show its
        // previous item's pages ahead of the new ones.
        holder.items.clear();
        holder.items.addAll(item.list);
        holder.getAdapter().notifyDataSetChanged();
    }

    public static class AddGridHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public MultiTypeAdapter adapter;
        public Items items;

        public AddGridHolder(View itemView, OnPageAddListener listener) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_grid);
            // A span count of 3 matches the position % 3 column logic in CardPageAdapter.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            adapter = new MultiTypeAdapter();
            items = new Items();
            adapter.setItems(items);
            // Each holder gets its own CardPageAdapter instance, so the size and margin fields are
            // kept per nested grid.
            CardPageAdapter cardPageAdapter = new CardPageAdapter();
            cardPageAdapter.setListener(new CardPageAdapter.OnPageClickListener() {
                @Override
                public void onPageClick(CardPageItem item) {
                    // A tap on a cell is reported upward as an add request carrying the same
                    // CardPageItem.
                    listener.onPageAdd(item);
                }
            });
            adapter.register(CardPageItem.class, cardPageAdapter);

            recyclerView.setAdapter(adapter);
        }

        public MultiTypeAdapter getAdapter() {
            return adapter;
        }
    }
}
