/*
 * Binds each OrderHandbookPlanContentItem as an editable text row with the item's value, a divider
 * line and an edit icon. Tapping the icon starts OrderHandBookPlanContentItemEditActivity and
 * passes it the current text together with the row's position. ActionItemBinder's getPosition
 * supplies that position, and the same value also decides the divider.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.OrderHandBookPlanContentItemEditActivity;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;
import ui.click.DebouncedClickListener;

public class OrderHandbookPlanContentAdapter extends ActionItemBinder<OrderHandbookPlanContentItem, OrderHandbookPlanContentAdapter.OrderHandbookPlanContentHolder> {


    @Override
    public void onBindViewHolder(@NonNull OrderHandbookPlanContentHolder holder, @NonNull OrderHandbookPlanContentItem item) {
        // The displayed value is the same string that is passed to the edit screen, so the editor
        // opens with exactly what the row shows.
        holder.getContent().setText(item.value);
        // When getPosition(holder) is 0 the line is INVISIBLE rather than GONE, so it keeps its space and
        // every row stays the same height.
        holder.getLine().setVisibility(getPosition(holder) == 0 ? View.INVISIBLE : View.VISIBLE);
        // A new listener replaces the previous one on every bind. It captures the holder and the
        // item bound now.
        holder.getEdit().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // getPosition(holder) is evaluated when the edit icon is clicked, not captured at bind time.
                OrderHandBookPlanContentItemEditActivity
                        .start(holder.itemView.getContext(), item.value, OrderHandbookPlanContentAdapter.this.getPosition(holder));
            }
        });
    }


    @NonNull
    @Override
    public OrderHandbookPlanContentHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // The holder looks up line, tv_content and iv_edit in this layout.
        View view = inflater.inflate(R.layout.item_order_handbook_plan_content_ed
                , parent, false);
        return new OrderHandbookPlanContentHolder(view);
    }

    public static class OrderHandbookPlanContentHolder extends RecyclerView.ViewHolder {

        private View line;
        private TextView content;
        private ImageView edit;

        public OrderHandbookPlanContentHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            // tv_content is taken from com.peltebex.app's R, not this module's.
            content = itemView.findViewById(com.peltebex.app.R.id.tv_content);
            edit = itemView.findViewById(R.id.iv_edit);
        }

        public ImageView getEdit() {
            return edit;
        }

        public View getLine() {
            return line;
        }

        public TextView getContent() {
            return content;
        }
    }

}
