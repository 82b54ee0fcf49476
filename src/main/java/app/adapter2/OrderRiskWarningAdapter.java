/*
 * Binds risk warning cards, filling in the title, subtitle and score text, a card background color
 * taken from the item, and a badge chosen by the item's level. Levels "1" to "5" each pick a badge
 * drawable and a minimum width, and any other value, including null, hides the badge. Taps are
 * debounced and, only when the listener is set, forwarded through onAction of the actionListener
 * inherited from ActionItemBinder.
 */
package app.adapter2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningItem;

public class OrderRiskWarningAdapter extends ActionItemBinder<OrderRiskWarningItem, OrderRiskWarningAdapter.OrderRiskWarningHolder> {

    @NonNull
    @Override
    public OrderRiskWarningHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_order_risk_warning, parent, false);
        return new OrderRiskWarningHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderRiskWarningHolder holder, @NonNull OrderRiskWarningItem item) {
        holder.subtitleView.setText(item.subtitle);
        holder.titleView.setText(item.title);
        holder.scoreView.setText(item.score);
        // item.color is parsed on every bind; it must be a string that Color.parseColor accepts,
        // such as "#RRGGBB", or binding throws.
        holder.cardView.setCardBackgroundColor(Color.parseColor(item.color));

        // actionListener is declared in the base binder, not in this class, and is checked at tap
        // time, so it may be assigned after rows are bound.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });

        // The risk level picks the badge image and its minimum width
        if ("1".equals(item.level)) {
            holder.warningIcon.setVisibility(View.VISIBLE);
            // getDimension returns a float pixel size that the cast truncates, so a value of 33.6
            // becomes a minimum width of 33.
            holder.warningIcon.setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_12));
            holder.warningIcon.setImageResource(com.peltebex.halozhuge.R.drawable.ico_calendar_tag_warning);
        } else if ("2".equals(item.level)) {
            holder.warningIcon.setVisibility(View.VISIBLE);
            holder.warningIcon.setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_19));
            holder.warningIcon.setImageResource(com.peltebex.halozhuge.R.drawable.ico_calendar_tag_warning2);
        } else if ("3".equals(item.level)) {
            holder.warningIcon.setVisibility(View.VISIBLE);
            holder.warningIcon.setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_26));
            holder.warningIcon.setImageResource(com.peltebex.halozhuge.R.drawable.ico_calendar_tag_warning3);
        } else if ("4".equals(item.level)) {
            // Levels "3", "4" and "5" share the dp_26 minimum width and differ only in their
            // drawable.
            holder.warningIcon.setVisibility(View.VISIBLE);
            holder.warningIcon.setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_26));
            holder.warningIcon.setImageResource(com.peltebex.halozhuge.R.drawable.ico_calendar_tag_warning4);
        } else if ("5".equals(item.level)) {
            holder.warningIcon.setVisibility(View.VISIBLE);
            holder.warningIcon.setMinimumWidth((int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_26));
            holder.warningIcon.setImageResource(com.peltebex.halozhuge.R.drawable.ico_calendar_tag_warning5);
        } else {
            // Only the visibility changes here; the previous drawable and minimum width stay on
            // the hidden view until a later bind replaces them.
            holder.warningIcon.setVisibility(View.GONE);
        }
    }

    public static class OrderRiskWarningHolder extends RecyclerView.ViewHolder {

        public ImageView warningIcon;
        public TextView titleView;
        public TextView subtitleView;
        public CardView cardView;
        public TextView scoreView;

        public OrderRiskWarningHolder(@NonNull View itemView) {
            super(itemView);
            warningIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_warning);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subtitleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_bg);
            scoreView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_num);
        }
    }
}
