/*
 * Binds a price level category: a title above a nested list of QuotedPricePlaceItem rows, which
 * QuotedPricePlaceAdapter draws. The holder sets the inner list's HLLinearLayoutManager once. Each
 * bind creates a new MultiTypeAdapter and Items, attaches them, copies the category's entries in
 * and refreshes the list. Nothing carries over between binds, so a recycled row shows only the
 * category bound last.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceCateItem;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceItem;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class QuotedPricePlaceCateAdapter extends ItemViewBinder<QuotedPricePlaceCateItem, QuotedPricePlaceCateAdapter.QuotedPricePlaceCateViewHolder> {
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull QuotedPricePlaceCateViewHolder holder, @NonNull QuotedPricePlaceCateItem cate) {
        holder.getTitleView().setText(cate.title);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The inner binder is registered without a listener.
        adapter.register(QuotedPricePlaceItem.class, new QuotedPricePlaceAdapter());
        Items items = new Items();
        adapter.setItems(items);
        // The adapter is attached before the entries are added, and notifyDataSetChanged below
        // announces them.
        holder.getCateList().setAdapter(adapter);
        items.clear();
        // cate.list must not be null here, because ArrayList.addAll throws NullPointerException on
        // a null collection. An empty list just gives an empty inner list.
        items.addAll(cate.list);
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuotedPricePlaceCateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_qutoed_price_level_desc_cate, parent, false);
        return new QuotedPricePlaceCateAdapter.QuotedPricePlaceCateViewHolder(root);
    }

    public static class QuotedPricePlaceCateViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView cateList;

        public QuotedPricePlaceCateViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            cateList = itemView.findViewById(R.id.recycler_cate);
            // Set once per holder, so only the adapter is replaced on later binds.
            cateList.setLayoutManager(new HLLinearLayoutManager(itemView.getContext()));
        }

        public TextView getTitleView() {
            return titleView;
        }

        public RecyclerView getCateList() {
            return cateList;
        }
    }


}
