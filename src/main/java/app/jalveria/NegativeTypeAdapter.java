/*
 * Binds NegativeTypeItem category entries: the title from cate_name, a style chosen by is_selected
 * and then by is_pre or is_next, a count badge, and a click that reports the item to
 * clickListener. Each bind sets the indicator, typeface, text colour and background in both
 * branches, because holders are recycled and would otherwise keep the previous item's look.
 */
package app.jalveria;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;

import com.peltebex.app.R;
import com.peltebex.halozhuge.clockinen.bean.NegativeTypeItem;

import me.drakeet.multitype.ItemViewBinder;

import ui.click.DebouncedClickListener;

public class NegativeTypeAdapter extends ItemViewBinder<NegativeTypeItem, NegativeTypeAdapter.NegativeTypeViewHolder> {
    /**
     * Receives the tapped item; it may be null, in which case clicks do nothing.
     */
    public library.util.Callback<NegativeTypeItem> clickListener;


    public NegativeTypeAdapter setClickListener(library.util.Callback<NegativeTypeItem> listener) {
        this.clickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public NegativeTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View root_view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_select_negative_type, root, false);
        return new NegativeTypeViewHolder(root_view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NegativeTypeViewHolder holder, @NonNull NegativeTypeItem item) {
        holder.getTitleView().setText(item.cate_name);
        if (item.is_selected) {
            holder.getSelectedView().setVisibility(View.VISIBLE);
            holder.getTitleView().setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
            holder.getTitleView().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a373C42));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the title does not shift
            // between the two states.
            holder.getSelectedView().setVisibility(View.INVISIBLE);
            holder.getTitleView().setTypeface(Typeface.DEFAULT);
            holder.getTitleView().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a939CA8));
            // is_pre is checked first, so an item with both flags gets the is_pre background; with
            // neither flag a flat colour is used.
            if (item.is_pre) {
                holder.getTitleView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0010);
            } else if (item.is_next) {
                holder.getTitleView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0100);
            } else {
                holder.getTitleView().setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.F4F5F7));
            }
        }
        // The listener is replaced on each bind so that it always reports the item currently
        // bound.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
        // The badge shows the number of entries in item.list, so an item with 3 entries shows 3,
        // and an empty list hides the badge.
        if (!CollectionUtils.isEmpty(item.list)) {
            holder.getNumBadge().setVisibility(View.VISIBLE);
            // Appending an empty string turns the count into a String, so setText does not treat
            // the number as a string resource id.
            holder.getNumView().setText(item.list.size() + "");
        } else {
            holder.getNumBadge().setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four views that the bind touches, found once per row.
     */
    public static class NegativeTypeViewHolder extends RecyclerView.ViewHolder {
        public View selectedView;
        public TextView titleView;
        public CardView numBadge;
        public TextView numView;

        public NegativeTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_selected);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_main);
            numBadge = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_num);
            numView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_num);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getNumView() {
            return numView;
        }

        public View getSelectedView() {
            return selectedView;
        }

        public CardView getNumBadge() {
            return numBadge;
        }
    }
}
