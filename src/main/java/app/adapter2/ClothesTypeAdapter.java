/*
 * Binds goods categories to text tabs: the selected tab gets a visible indicator, a white
 * background and bold text, while unselected tabs use plain text on a flat color or a shaped
 * drawable. Each item carries its own is_selected, is_pre and is_next flags, and the adapter only
 * reads them, so whoever builds the list must set them before binding. A debounced row tap is
 * passed to the optional callback set through the chainable setter.
 */
package app.adapter2;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class ClothesTypeAdapter extends ItemViewBinder<StoreHousePropListGoodsItem, ClothesTypeAdapter.ClothesTypeHolder> {

    public Callback<StoreHousePropListGoodsItem> listener;

    /**
     * Returns the adapter itself so the setter can be chained.
     */
    public ClothesTypeAdapter setListener(Callback<StoreHousePropListGoodsItem> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public ClothesTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_clothes_list_type, parent, false);
        return new ClothesTypeHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ClothesTypeHolder holder, @NonNull StoreHousePropListGoodsItem item) {
        holder.mainView.setText(item.name);
        // In the selected branch is_pre and is_next are ignored, so the selected tab always gets
        // the plain white background. Every branch sets the typeface, text color and background,
        // so a reused holder loses the previous item's styling.
        if (item.is_selected) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.mainView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.mainView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a373C42));

        } else {
            // INVISIBLE keeps the indicator's layout space, unlike GONE, so the text does not
            // shift when the selection moves.
            holder.selectedView.setVisibility(View.INVISIBLE);
            holder.mainView.setTypeface(Typeface.DEFAULT);
            holder.mainView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a939CA8));
            // Items next to the selected one get a rounded corner towards it
            if (item.is_pre) {
                holder.mainView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0010);
            } else if (item.is_next) {
                holder.mainView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0100);
            } else {
                holder.mainView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.F4F5F7));
            }
        }
        // Re-attached on each bind so the tap reports the item now shown; the callback is read at
        // tap time, and a null callback makes the tap a no-op.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    public static class ClothesTypeHolder extends RecyclerView.ViewHolder {

        public View selectedView;
        public TextView mainView;

        public ClothesTypeHolder(@NonNull View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_selected);
            mainView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }
}
