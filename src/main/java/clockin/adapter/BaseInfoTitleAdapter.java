/*
 * Shows a titled section of base info whose entries appear in a nested grid inside the row. Each
 * bind builds a fresh MultiTypeAdapter, registers BaseInfoAdapter for the entry type, and copies
 * the section's items into a new Items list. That adapter then goes on the holder's inner
 * RecyclerView together with a new HLGridLayoutManager.
 */
package clockin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.util2.CollectionUtils;
import multitype.ActionItemBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class BaseInfoTitleAdapter extends ActionItemBinder<OrderSelectItem.OrderBaseInfoBean, BaseInfoTitleAdapter.BaseInfoTitleViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull BaseInfoTitleViewHolder holder, @NonNull OrderSelectItem.OrderBaseInfoBean item) {
        holder.getTitle(holder).setText(item.title);

        // A section whose items are null or empty is left with no nested adapter.
        if (!CollectionUtils.isEmpty(item.items)) {
            // A new adapter and list are created on every bind, so a recycled holder never shows a
            // previous section's entries. Because item.items is copied with addAll, entries later
            // added to or removed from item.items do not appear until the row is bound again.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            adapter.register(OrderSelectItem.OrderBaseInfoItem.class, new BaseInfoAdapter());
            items.addAll(item.items);
            adapter.setItems(items);

            holder.getInfoList(holder).setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2));
            holder.getInfoList(holder).setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Clearing the adapter stops a recycled holder from still showing the grid of the
            // section it was last bound to.
            holder.getInfoList(holder).setAdapter(null);
        }
    }

    @NonNull
    @Override
    public BaseInfoTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clock_in_base_info_title, parent, false);
        return new BaseInfoTitleViewHolder(view);
    }

    public static class BaseInfoTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView infoList;

        public BaseInfoTitleViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_title);
            this.infoList = itemView.findViewById(R.id.rv_info);
        }

        public static RecyclerView getInfoList(BaseInfoTitleViewHolder holder) {
            return holder.infoList;
        }

        public static TextView getTitle(BaseInfoTitleViewHolder holder) {
            return holder.title;
        }
    }

}
