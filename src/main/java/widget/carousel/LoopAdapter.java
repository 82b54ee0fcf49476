/*
 * Adapter for a carousel RecyclerView. In infinite mode it reports three times the real item count
 * and maps each adapter position back to the data by modulo, so the list can scroll past either
 * end of the data. ItemSpacing sets each item's width when it is created and its padding and
 * margins when it is bound. Clicks report the real data index to an IndicatorListener.
 */
package widget.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import indicator.IndicatorListener;

import java.util.List;

import ui.holder.BaseViewHolder;
import ui.holder.ViewHolderFactory;

public class LoopAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * items
     */
    private List<T> items;
    /**
     * When true, getItemCount triples the data size.
     */
    private boolean infinite;
    private ViewHolderFactory viewFactory;

    /**
     * 边距、间隔控制对象
     */
    private ItemSpacing spacing;
    private IndicatorListener clickListener;

    public LoopAdapter(ViewHolderFactory viewHolderFactory, List<T> items, boolean infinite) {
        this.viewFactory = viewHolderFactory;
        this.items = items;
        this.infinite = infinite;
        spacing = new ItemSpacing();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory supplies the layout resource for every row, so viewType is ignored.
        int layout = this.viewFactory.getViewType();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        spacing.setItemWidth(parent, itemView);
        return viewFactory.createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Spacing uses the adapter position and total count. In infinite mode only position 0 and
        // the final position get outer margins, not the first and last item of each repeated copy.
        spacing.applySpacing(holder.itemView, position, getItemCount());
        // 绑定数据
        final int cursor = position % items.size();
        holder.bindData(this.items.get(cursor));
        // 点击
        if (clickListener != null) {
            // The listener gets the real index, not the adapter position. It is attached only if a
            // listener exists at bind time.
            holder.itemView.setOnClickListener(new PositionClickListener(cursor));
        }
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    @Override
    public int getItemCount() {
        if (items.size() == 0) {
            return 0;
        }
        // Rows exist only when there is data, so an empty list shows nothing in either mode.
        return infinite ? items.size() * 3 : items.size();
    }

    public void setClickListener(IndicatorListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Size of the data itself, not the tripled adapter count, and 0 when items is null.
     */
    public int getRealItemCount() {
        return items != null ? items.size() : 0;
    }

    public boolean isInfinite() {
        return infinite;
    }

    private class PositionClickListener implements View.OnClickListener {
        int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Checked again at click time because a holder can keep its listener after
            // clickListener is set to null.
            if (clickListener != null) {
                clickListener.onIndicatorSelected(position);
            }
        }
    }
}
