/*
 * Binds each filter item to a text label in a multitype list, styling it by its position and
 * selection state and reporting taps through a callback. onCreateViewHolder inflates the item
 * layout, and FilterViewHolder looks up the label once. onBindViewHolder then sets the margins,
 * the text and the selected or unselected styling every time a holder is bound or reused. The
 * callback sits in a field that setListener fills. The click handler reads that field only when a
 * tap arrives, so the listener may be set before or after items are bound.
 */
package app.clothes.adapter;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListFilterItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class ClothesListFilterAdapter extends ItemViewBinder<ClothesListFilterItem, ClothesListFilterAdapter.FilterViewHolder> {

    /**
     * Receives the tapped item. It may stay null, in which case taps are ignored.
     */
    public Callback<ClothesListFilterItem> listener;


    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_clothes_list_filter, parent, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder viewHolder, @NonNull ClothesListFilterItem item) {
        // The label's params are edited in place. Every branch below writes both horizontal
        // margins and the top margin, so a recycled holder never keeps the spacing of the position
        // it showed before.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.label.getLayoutParams();
        // the first item gets a wider left margin than the rest
        if (getPosition(viewHolder) == 0) {
            layoutParams.leftMargin = (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.dp_15);
            layoutParams.rightMargin = (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.dp_6);
        } else {
            layoutParams.leftMargin = (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.dp_6);
            layoutParams.rightMargin = (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.dp_6);
        }
        layoutParams.topMargin = (int) viewHolder.itemView.getContext().getResources().getDimension(R.dimen.dp_12);
        viewHolder.label.setText(item.name);
        // Both branches set background, typeface and text colour together, because a recycled
        // holder would otherwise carry the selected look over to an unselected item.
        if (item.is_selected) {
            viewHolder.label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_e9f5ff_bg_c12);
            viewHolder.label.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.label.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), com.peltebex.halozhuge.R.color.a0C8EFF));
        } else {
            viewHolder.label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c12);
            viewHolder.label.setTypeface(Typeface.DEFAULT);
            viewHolder.label.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), com.peltebex.halozhuge.R.color.a939CA8));
        }


        // A new listener is attached on every bind so that the closure captures this item rather
        // than the one the holder showed earlier.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Log.e("NoDoubleClickListener", v.toString());
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }

    /**
     * Returns this so that creating the binder and wiring its callback can be chained in one
     * expression.
     */
    public ClothesListFilterAdapter setListener(Callback<ClothesListFilterItem> listener) {
        this.listener = listener;
        return this;
    }

}
