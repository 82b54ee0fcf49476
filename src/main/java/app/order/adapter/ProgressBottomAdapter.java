/*
 * Binds OrderProgressBottomItem entries as icon-and-label buttons in a row, giving the first and
 * last items a wider margin on their outer side than the gaps between items. The icon and label
 * come from resource ids on the item, and debounced taps go to the actionListener inherited from
 * ActionItemBinder. onBindViewHolder relies on getPosition and getAdapter from that base class to
 * find where the holder sits.
 */
package app.order.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.progress.bean.OrderProgressBottomItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ProgressBottomAdapter extends ActionItemBinder<OrderProgressBottomItem, ProgressBottomAdapter.BottomViewHolder> {


    @Override
    public void onBindViewHolder(@NonNull BottomViewHolder holder, @NonNull OrderProgressBottomItem item) {
        Resources resources = holder.itemView.getResources();
        // getDimension gives pixels as a float, and the cast drops any fraction.
        int margin15 = (int) resources.getDimension(R.dimen.dp_15);
        int margin5 = (int) resources.getDimension(R.dimen.dp_5);

        // The cast needs the container's parent to be a FrameLayout. The params object is changed
        // in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.container.getLayoutParams();
        // Only the outer side of an edge item is wide: the first item gets 15 left and 5 right,
        // the last gets 5 left and 15 right, and the others get 5 on both sides. With a single
        // item, position 0 is also the last, but the first branch wins, giving 15 left and 5
        // right. Every branch sets both margins, so a recycled holder loses its old ones.
        if (getPosition(holder) == 0) {
            params.leftMargin = margin15;
            params.rightMargin = margin5;
        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            params.leftMargin = margin5;
            params.rightMargin = margin15;
        } else {
            params.leftMargin = margin5;
            params.rightMargin = margin5;
        }

        // res_icon and title_res_id are resource ids, not text or URLs.
        holder.icon.setImageResource(item.res_icon);
        holder.text.setText(item.title_res_id);

        // Attached on every bind so the action carries the item bound now. With no actionListener,
        // the tap does nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }


    @NonNull
    @Override
    public BottomViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_order_progress_bottom, viewGroup, false);
        return new BottomViewHolder(item);
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView text;

        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_main);
            icon = itemView.findViewById(R.id.iv_icon);
            text = itemView.findViewById(R.id.tv_text);

        }
    }
}
