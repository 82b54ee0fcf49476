/*
 * Binds filter-type items in a multitype list to a single text view. A checked item gets bold
 * text, a darker color and the checked background; any other item gets normal text, a lighter
 * color and the unchecked background. Background resources and the click callback are set through
 * chainable setters before binding. Clicks are debounced and hand the bound item to the callback.
 */
package ui.timepage;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;

import me.drakeet.multitype.ItemViewBinder;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class FilterTypeAdapter extends ItemViewBinder<FilterTypeItem, FilterTypeAdapter.FilterTypeViewHolder> {
    /**
     * -1 means no background is set, so the view's current background is left untouched.
     */
    public int checkedBackgroundRes = -1;
    public int uncheckedBackgroundRes = -1;


    public Callback<FilterTypeItem> clickListener;

    @NonNull
    @Override
    public FilterTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_filter_type, parent, false);
        return new FilterTypeViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterTypeViewHolder holder, @NonNull FilterTypeItem item) {
        // Both branches set typeface and color, so a recycled holder never keeps the other state's
        // text styling.
        if (item.is_checked) {
            //选中
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
            if (checkedBackgroundRes != -1) {
                holder.titleView.setBackgroundResource(checkedBackgroundRes);
            }

        } else {
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a68676c));
            if (uncheckedBackgroundRes != -1) {
                holder.titleView.setBackgroundResource(uncheckedBackgroundRes);
            }
        }

        holder.titleView.setText(item.title);
        // A new listener is set on every bind so a click reports the item currently bound rather
        // than one from an earlier position; a null callback makes clicks do nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }





    /**
     * Returns this so configuration calls can be chained.
     */
    public FilterTypeAdapter setCheckedBackgroundRes(int checkedBackgroundRes) {
        this.checkedBackgroundRes = checkedBackgroundRes;
        return this;
    }

    public FilterTypeAdapter setUncheckedBackgroundRes(int uncheckedBackgroundRes) {
        this.uncheckedBackgroundRes = uncheckedBackgroundRes;
        return this;
    }


    public FilterTypeAdapter setClickListener(Callback<FilterTypeItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class FilterTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public FilterTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up tv_main once per holder so binding avoids repeated findViewById calls.
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }
    }
}
