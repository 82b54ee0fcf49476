/*
 * Binds a data-overview block (BlockData) into a fixed four-slot card, filled from the first four
 * entries of its list in order. onCreateViewHolder inflates the card, and BlockViewHolder looks up
 * the two tappable slot containers plus a label and a value view for each of the four slots.
 * onBindViewHolder writes each entry's title and value into its slot. Only the first two slots
 * open the statistics list screen when tapped; the third and fourth only show text. Holders are
 * recycled, so every bind rewrites or clears all four slots and both click listeners, and nothing
 * from a previous block is left behind.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.StatisticsDataListActivity;
import com.peltebex.halozhuge.homepage.bean.BlockData;
import com.peltebex.halozhuge.homepage.bean.BlockItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 数据总览子板块
 */
public class BlockDataAdapter extends ItemViewBinder<BlockData, BlockDataAdapter.BlockViewHolder> {


    @Override
    public void onBindViewHolder(@NonNull final BlockViewHolder holder, @NonNull BlockData data) {

        // Each slot is filled only when the list has that many entries. Slots past the list's end
        // are cleared.
        if (CollectionUtils.size(data.list) > 0) {
            // Captured as final because the click listener reads its filter later, at tap time, so
            // item.filter must be set on any entry in a tappable slot.
            final BlockItem item = data.list.get(0);

            holder.label1.setText(item.title);
            holder.value1.setText(item.value);

            holder.block1Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The second argument is "0" for the first slot and "1" for the second; the
                    // entry's filter field and value are passed through unchanged.
                    StatisticsDataListActivity.startWithFilter(holder.itemView.getContext(), "0", 0,
                            item.filter.field, item.filter.value);
                }
            });
        } else {
            holder.label1.setText(null);
            holder.value1.setText(null);
            // Removing the listener keeps a recycled card from opening the previous block's list
            // when this slot is empty.
            holder.block1Layout.setOnClickListener(null);
        }

        if (CollectionUtils.size(data.list) > 1) {
            final BlockItem item = data.list.get(1);

            holder.label2.setText(item.title);
            holder.value2.setText(item.value);

            holder.block2Layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    StatisticsDataListActivity.startWithFilter(holder.itemView.getContext(), "1", 0,
                            item.filter.field, item.filter.value);
                }
            });
        } else {
            holder.label2.setText(null);
            holder.value2.setText(null);
            holder.block2Layout.setOnClickListener(null);
        }


        // Slots three and four have no click handling. For example, a list of three entries fills
        // slots one to three, blanks slot four, and makes only slots one and two tappable.
        if (CollectionUtils.size(data.list) > 2) {
            BlockItem item = data.list.get(2);
            holder.label3.setText(item.title);
            holder.value3.setText(item.value);
        } else {
            holder.label3.setText(null);
            holder.value3.setText(null);
        }

        if (CollectionUtils.size(data.list) > 3) {
            BlockItem item = data.list.get(3);
            holder.label4.setText(item.title);
            holder.value4.setText(item.value);
        } else {
            holder.label4.setText(null);
            holder.value4.setText(null);
        }

    }

    @NonNull
    @Override
    public BlockViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View root = inflater.inflate(R.layout.item_sale_block_data, parent, false);
        return new BlockViewHolder(root);
    }

    /**
     * 用ViewHolder显示
     */
    public static class BlockViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tappable containers of the first two slots; slots three and four have no container field
         * because they are never clickable.
         */
        public LinearLayout block1Layout;
        public LinearLayout block2Layout;
        public TextView label1;
        public TextView label2;
        public TextView label3;
        public TextView label4;
        public TextView value1;
        public TextView value2;
        public TextView value3;
        public TextView value4;

        public BlockViewHolder(@NonNull View root) {
            super(root);

            block1Layout = root.findViewById(R.id.ll_block_1);
            block2Layout = root.findViewById(R.id.ll_block_2);
            label1 = root.findViewById(R.id.tv_block_label_1);
            label2 = root.findViewById(R.id.tv_block_label_2);
            label3 = root.findViewById(R.id.tv_block_label_3);
            label4 = root.findViewById(R.id.tv_block_label_4);

            value1 = root.findViewById(R.id.tv_block_value_1);
            value2 = root.findViewById(R.id.tv_block_value_2);
            value3 = root.findViewById(R.id.tv_block_value_3);
            value4 = root.findViewById(R.id.tv_block_value_4);
        }
    }
}
