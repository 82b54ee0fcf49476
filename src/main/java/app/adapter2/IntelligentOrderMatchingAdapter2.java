/*
 * Binds one IntelligentOrderMatchingItem to a row: title and subtitle text, a tap handler that
 * reports the item through the inherited actionListener, and three optional icons. The risk tag
 * takes one of three drawables and minimum widths from is_risk. The live and dress icons show only
 * when their flags equal "1".
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.IntelligentOrderMatchingItem;

public class IntelligentOrderMatchingAdapter2 extends ActionItemBinder<IntelligentOrderMatchingItem, IntelligentOrderMatchingAdapter2.IntelligentOrderMatchingViewHolder> {
    @NonNull
    @Override
    public IntelligentOrderMatchingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_intelligent_order_matching, parent, false);
        return new IntelligentOrderMatchingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IntelligentOrderMatchingViewHolder holder, @NonNull IntelligentOrderMatchingItem item) {
        // Both texts are set straight from the item on each bind, replacing whatever a reused row
        // showed.
        holder.getSubTitleView().setText(item.subtitle);
        holder.getTitleView().setText(item.title);

        // A new listener is set on every bind so a reused row reports its current item. While
        // actionListener is null, the tap does nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
        // is_risk values "1", "2" and "3" select minimum widths of 12dp, 19dp and 26dp with
        // matching drawables. Any other value, including null, hides the tag. Every branch sets
        // visibility because rows are reused and would otherwise keep the previous item's tag.
        if ("1".equals(item.is_risk)) {
            holder.getWarningIcon().setVisibility(View.VISIBLE);
            holder.getWarningIcon().setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_12));
            holder.getWarningIcon().setImageResource(com.peltebex.halozhuge.R.drawable.calendar_tag_warning);
        } else if ("2".equals(item.is_risk)) {
            holder.getWarningIcon().setVisibility(View.VISIBLE);
            holder.getWarningIcon().setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_19));
            holder.getWarningIcon().setImageResource(com.peltebex.halozhuge.R.drawable.calendar_tag_warning2);
        } else if ("3".equals(item.is_risk)) {
            holder.getWarningIcon().setVisibility(View.VISIBLE);
            holder.getWarningIcon().setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_26));
            holder.getWarningIcon().setImageResource(com.peltebex.halozhuge.R.drawable.calendar_tag_warning3);
        } else {
            holder.getWarningIcon().setVisibility(View.GONE);
        }

        // Flags are compared as strings, so only exactly "1" shows the icon; null or any other
        // value hides it.
        if ("1".equals(item.is_live)) {
            holder.getLiveIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getLiveIcon().setVisibility(View.GONE);
        }
        if ("1".equals(item.is_wedding_dress_second)) {
            holder.getDressIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getDressIcon().setVisibility(View.GONE);
        }
    }

    /**
     * Looks up all five views once at creation, so binding does no view searches.
     */
    public static class IntelligentOrderMatchingViewHolder extends RecyclerView.ViewHolder {

        private ImageView warningIcon;
        private ImageView liveIcon;
        private ImageView dressIcon;
        private TextView titleView;
        private TextView subTitleView;

        ImageView getWarningIcon() {
            return warningIcon;
        }

        ImageView getLiveIcon() {
            return liveIcon;
        }

        ImageView getDressIcon() {
            return dressIcon;
        }

        TextView getTitleView() {
            return titleView;
        }

        TextView getSubTitleView() {
            return subTitleView;
        }

        public IntelligentOrderMatchingViewHolder(View itemView) {
            super(itemView);
            warningIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_warning);
            liveIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_live);
            dressIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_dress);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subTitleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
        }
    }
}
