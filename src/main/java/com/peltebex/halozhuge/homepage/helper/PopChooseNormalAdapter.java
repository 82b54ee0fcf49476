/*
 * Binds each PopChooseNormalItem to a row that shows its title, styled by the item's is_checked
 * flag. Checked rows get bold text, a highlight color and a tinted background, and unchecked rows
 * get the default typeface, a neutral color and a light background. Tapping a row passes through a
 * debounced click handler, which hands the bound item to the listener callback. The two setters
 * return the adapter, so configuration calls can be chained before the binder is registered.
 */
package com.peltebex.halozhuge.homepage.helper;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class PopChooseNormalAdapter extends ItemViewBinder<PopChooseNormalItem, PopChooseNormalAdapter.ChooseItemViewHolder> {
    public Callback<PopChooseNormalItem> listener;

    /**
     * Passed straight to ContextCompat.getColor, so it holds a color resource id, not a color int;
     * -1 means no override and falls back to the F4375B resource.
     */
    public int selectedColor = -1;

    @NonNull
    @Override
    public ChooseItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_query_choose_list, parent, false);
        return new ChooseItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseItemViewHolder holder, @NonNull PopChooseNormalItem item) {
        // Each branch sets the color, typeface and background together, so a recycled holder never
        // keeps styling left over from another item.
        if (item.is_checked) {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), this.selectedColor == -1 ? R.color.F4375B : this.selectedColor));
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.titleView.setBackgroundResource(R.drawable.btn_1af4375b_bg_c2);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.titleView.setBackgroundResource(R.drawable.btn_f8f8fa_bg_c2);
        }
        holder.titleView.setText(item.title);
        // The listener field is read at click time, not at bind time, so a listener set after
        // binding still gets clicks; a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null)
                    listener.onResult(item);
            }
        });
    }

    public static class ChooseItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ChooseItemViewHolder(View root) {
            super(root);
            // The tv_title lookup runs once per holder, so every later bind reuses the cached
            // view.
            this.titleView = root.findViewById(R.id.tv_title);
        }
    }

    public PopChooseNormalAdapter setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public PopChooseNormalAdapter setListener(Callback<PopChooseNormalItem> listener) {
        this.listener = listener;
        return this;
    }
}
