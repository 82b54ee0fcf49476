/*
 * Binds OrderDecorateSubListItem rows that show a cover image, a Selected badge for chosen goods,
 * and a top divider only on the first row. Taps are debounced and passed to itemClickListener,
 * which is assigned through the chaining setter. GoodsViewHolder finds the row's views once, when
 * the row is inflated, and onBindViewHolder fills them on every bind.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.OrderDecorateSubListItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class GoodsDecorateAdapter extends ItemViewBinder<OrderDecorateSubListItem, GoodsDecorateAdapter.GoodsViewHolder> {

    public Callback<OrderDecorateSubListItem> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, @NonNull OrderDecorateSubListItem item) {
        // Uses the position within the whole adapter, so only the first row of the list shows the
        // divider, and GONE removes its space on all other rows. Both branches are needed because
        // recycled holders keep their last visibility.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLine.setVisibility(View.VISIBLE);

        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        //1为选中
        if ("1".equals(item.is_choose)) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(R.string.Selected);
            holder.statusText.setBackgroundResource(R.drawable.btn_939ca8_bg_c14);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
        // Replaced on each bind, so the callback gets the item bound now. The listener field is
        // read when the tap happens, not at bind time.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                itemClickListener.onResult(item);
            }
        });
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(R.layout.item_order_detail_decorate_list_goods, viewGroup, false);
        return new GoodsViewHolder(item);
    }

    /**
     * Returns this, so the listener can be set in the same chain that registers the binder.
     */
    public GoodsDecorateAdapter setItemClickListener(Callback<OrderDecorateSubListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView cover;
        public TextView statusText;
        public FrameLayout tagLayout;
        public View topLine;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            statusText = itemView.findViewById(R.id.tv_status);
            tagLayout = itemView.findViewById(R.id.fl_tag);
            topLine = itemView.findViewById(R.id.view_top_line);
        }
    }
}
