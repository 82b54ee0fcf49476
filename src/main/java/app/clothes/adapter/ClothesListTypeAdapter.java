/*
 * Binds type items to a label with a selection marker and forwards taps to a callback. The
 * selected entry is drawn on white, and its unselected neighbours get shaped backgrounds with a
 * rounded corner next to it. TypeViewHolder resolves the marker and the label once.
 * onBindViewHolder restyles them on each bind from the item's is_selected, is_pre and is_next
 * flags, which are read as given and never computed here. setListener stores the callback that the
 * click handler reads at tap time.
 */
package app.clothes.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListTypeItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class ClothesListTypeAdapter extends ItemViewBinder<ClothesListTypeItem, ClothesListTypeAdapter.TypeViewHolder> {

    public Callback<ClothesListTypeItem> listener;

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_clothes_list_type, parent, false);
        return new TypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder viewHolder, @NonNull ClothesListTypeItem item) {
        viewHolder.label.setText(item.name);
        if (item.is_selected) {
            // The marker is made INVISIBLE rather than GONE in the other branch, so it keeps its
            // space and the label does not shift when the selection moves.
            viewHolder.selectedView.setVisibility(View.VISIBLE);
            viewHolder.label.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.white));
            viewHolder.label.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.label.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), com.peltebex.halozhuge.R.color.a373C42));
        } else {
            // Every sub-case of the unselected branch sets a background, because a recycled holder
            // may still have the white background of a selected item.
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
            viewHolder.label.setTypeface(Typeface.DEFAULT);
            viewHolder.label.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), com.peltebex.halozhuge.R.color.a939CA8));
            // neighbours of the selected item get a rounded corner next to it
            if (item.is_pre) {
                viewHolder.label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0010);
            } else if (item.is_next) {
                viewHolder.label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0100);
            } else {
                // Items that neither are selected nor border the selection get a plain flat colour
                // with no rounded corners.
                viewHolder.label.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), com.peltebex.halozhuge.R.color.F4F5F7));
            }
        }

        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps are dropped while no listener is set.
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {
        public View selectedView;
        public TextView label;


        public TypeViewHolder(View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_selected);
            label = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }

    public ClothesListTypeAdapter setListener(Callback<ClothesListTypeItem> listener) {
        this.listener = listener;
        return this;
    }

}
