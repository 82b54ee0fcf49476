/*
 * Binds goods entries to rows showing a cover image, a name and a line with the unit price and
 * stock count. Only the cover image reacts to taps, which are debounced and passed to the callback
 * set through the chainable setter.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class StorePropGoodsAdapter extends ItemViewBinder<StoreHousePropListGoodsItem.PropBean, StorePropGoodsAdapter.StorePropGoodsHolder> {

    public Callback<StoreHousePropListGoodsItem.PropBean> listener;

    /**
     * Returns the adapter itself so the setter can be chained.
     */
    public StorePropGoodsAdapter setListener(Callback<StoreHousePropListGoodsItem.PropBean> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public StorePropGoodsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_storehouse_prop_list_goods, parent, false);
        return new StorePropGoodsHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull StorePropGoodsHolder holder, @NonNull StoreHousePropListGoodsItem.PropBean item) {
        holder.coverView.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.nameView.setText(item.name);
        // Built by string concatenation, so price 12 and stock_num 30 give "12元/个    库存：30"; the
        // run of spaces before the stock part comes from the literal.
        holder.subtitleView.setText(item.price + "元/个    库存：" + item.stock_num);
        // The listener sits on the cover view, not on the whole row, so taps on the name or
        // subtitle are not reported.
        holder.coverView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The field is read at tap time, so setListener must have been called before any
                // cover is tapped.
                listener.onResult(item);
            }
        });

    }

    public static class StorePropGoodsHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public HLLoadingImageView coverView;
        public TextView nameView;
        public TextView subtitleView;

        public StorePropGoodsHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_main);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            subtitleView = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
