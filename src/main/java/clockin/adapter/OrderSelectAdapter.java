/*
 * Shows one choice from a set of options as a title with a tag icon, styled by the item's boolean
 * is_select. A tap on an unselected title goes to the optional Callback. This binder never changes
 * is_select itself, so the caller must update the items and rebind them to move the selection.
 */
package clockin.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

public class OrderSelectAdapter extends ActionItemBinder<OrderSelectItem.SelectItem, OrderSelectAdapter.SelectViewHolder> {

    public Callback<OrderSelectItem.SelectItem> listener;

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder holder, @NonNull OrderSelectItem.SelectItem item) {
        holder.getTitle(holder).setText(item.title);

        // Both branches set the tag visibility, the text color and the background, so a recycled
        // holder keeps none of the previous item's styling.
        if (item.is_select) {
            holder.getTag(holder).setVisibility(View.VISIBLE);
            holder.getTitle(holder).setTextColor(Color.parseColor("#0C8EFF"));
            holder.getTitle(holder).setBackgroundResource(R.drawable.btn_e7f4ff_bg_c5);
        } else {
            holder.getTag(holder).setVisibility(View.GONE);
            holder.getTitle(holder).setTextColor(Color.parseColor("#373C42"));
            holder.getTitle(holder).setBackgroundResource(R.drawable.btn_f1f2f4_bg_c5);
        }

        holder.getTitle(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Tapping an already selected item does nothing, so the listener is called only
                // for unselected items. is_select is read at tap time, so it reflects the bound
                // object's current flag even if that flag changed after binding.
                if (item.is_select) return;
                if (OrderSelectAdapter.this.listener != null) {
                    OrderSelectAdapter.this.listener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clockin_is_on_site, parent, false);
        return new SelectViewHolder(view);
    }

    /**
     * Returns this so the call can be chained where the binder is registered.
     */
    public OrderSelectAdapter setListener(Callback<OrderSelectItem.SelectItem> listener) {
        this.listener = listener;
        return this;
    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView tag;

        public SelectViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_title);
            this.tag = itemView.findViewById(R.id.iv_tag);
        }

        public static TextView getTitle(SelectViewHolder holder) {
            return holder.title;
        }

        public static ImageView getTag(SelectViewHolder holder) {
            return holder.tag;
        }
    }

}
