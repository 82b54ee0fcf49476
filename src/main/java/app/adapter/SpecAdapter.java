/*
 * Binds one selectable spec chip that shows the spec name and is styled by two flags, can_click
 * and is_checked. Clickable chips are enabled and use either a checked or an unchecked colour and
 * background. Chips that cannot be clicked are disabled and get a third style. Each bind attaches
 * a click handler that passes the spec to an optional callback; SpecTypeAdapter uses that callback
 * to update the selection and redraw.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecItem;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class SpecAdapter extends ItemViewBinder<SpecItem, SpecAdapter.SpecViewHolder> {
    private Callback<SpecItem> listener;

    @Override
    public void onBindViewHolder(@NonNull SpecViewHolder holder, @NonNull SpecItem spec) {
        holder.getNameView().setText(spec.name);
        // There are three styles: clickable and checked, clickable only, or neither. is_checked is
        // not read when can_click is false. Every branch sets enabled state, colour and
        // background, so a recycled chip keeps none of its earlier look.
        if (spec.can_click) {
            holder.getNameView().setEnabled(true);
            if (spec.is_checked) {
                holder.getNameView().setTextColor(Color.parseColor("#0C8EFF"));
                holder.getNameView().setBackgroundResource(R.drawable.btn_e9f5ff_bg_c3);
            } else {
                holder.getNameView().setTextColor(Color.parseColor("#697280"));
                holder.getNameView().setBackgroundResource(R.drawable.btn_f4f5f7_bg_c3);
            }

        } else {
            // A disabled view does not perform clicks, so the listener set below fires only for
            // specs with can_click set.
            holder.getNameView().setEnabled(false);
            holder.getNameView().setTextColor(Color.parseColor("#C7CCD4"));
            holder.getNameView().setBackgroundResource(R.drawable.shape_add_shopping_attribute);
        }

        // A new handler is set on every bind so that it captures the spec now shown.
        holder.getNameView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(spec);
                }
            }
        });

    }

    @NonNull
    @Override
    public SpecViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_add_shooping_clothes_attribute_info, parent, false);
        return new SpecAdapter.SpecViewHolder(root);
    }


    public static class SpecViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SpecViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_attribute_name);
        }

        public TextView getNameView() {
            return nameView;
        }
    }

    /**
     * Returns this so the binder can be created and registered in one expression.
     */
    public SpecAdapter setListener(Callback<SpecItem> listener) {
        this.listener = listener;
        return this;
    }
}
