/*
 * Binds one clock-in order row. The row shows customer and hotel text, a date and weekday, a
 * clock-in button whose label and clickability follow is_complete, and four icons driven by the
 * order's flags. In selectable mode the button is hidden and tapping the whole row reports the
 * item through actionListener. Otherwise the button is shown, and while the order is not complete
 * it reports the item when tapped. Text, button and icon state are set on every bind in both
 * branches, so a recycled holder does not keep another row's values.
 */
package clockin.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import ui.click.DebouncedClickListener;
import app.config4.LocaleStrings;

public class OrderSelectAdapter2 extends ActionItemBinder<OrderSelectItem, OrderSelectAdapter2.SelectViewHolder> {

    /**
     * Fixed at construction. The no-argument constructor leaves it false, which keeps the clock-in
     * button visible.
     */
    public boolean selectable;

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clock_in_select, parent, false);
        return new SelectViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final SelectViewHolder holder, @NonNull final OrderSelectItem item) {
        // Only the first row shows the top divider line.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopLineView().setVisibility(View.VISIBLE);
        } else {
            holder.getTopLineView().setVisibility(View.GONE);
        }
        // The clock-in button is hidden here, but its text, background and listener are still set
        // further down.
        if (selectable) {
            holder.getClockInView().setVisibility(View.GONE);
            // The whole row becomes the click target, and clicks do nothing while no
            // actionListener is set.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(item);
                    }
                }
            });
        } else {
            holder.getClockInView().setVisibility(View.VISIBLE);
        }
        // Starts from the chance id alone and an empty hotel line, then overwrites both when an
        // order is attached; for example, chance_id "C1" with customer "X" shows "C1 - X".
        holder.getCustomerView().setText(item.chance_id);
        holder.getHotelView().setText("");
        if (item.order != null) {
            holder.getCustomerView().setText(item.chance_id + " - " + item.order.customer_name);
            holder.getHotelView().setText(item.order.hotel_name + "\n" + item.order.hall_name);
            // A non-empty service name adds a third part: the hotel, a newline, then the hall and
            // the service joined by a dash.
            if (!TextUtils.isEmpty(item.order.service_name))
                holder.getHotelView().setText(item.order.hotel_name + "\n" + item.order.hall_name + " - " + item.order.service_name);
        }

        holder.getMonthView().setText(item.date);
        holder.getWeekView().setText(item.week);

        // Only "1" counts as complete. A complete row gets the completed label, a different
        // background and no click listener, while any other value, null included, keeps the button
        // active.
        if ("1".equals(item.is_complete)) {
            holder.getClockInView().setText(LocaleStrings.getCompletedLabel() + " - " + item.type_title);
            holder.getClockInView().setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
            holder.getClockInView().setOnClickListener(null);
        } else {
            holder.getClockInView().setText(LocaleStrings.getStartCheckInLabel() + " - " + item.type_title);
            holder.getClockInView().setBackgroundResource(R.drawable.btn_0c8eff_bg_c4);
            holder.getClockInView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(item);
                    }
                }
            });
        }
        // The risk, live, dress and band icons all depend on the order, so all of them are hidden
        // when it is null.
        if (item.order == null) {
            holder.getWarningIcon().setVisibility(View.GONE);
            holder.getLiveIcon().setVisibility(View.GONE);
            holder.getDressIcon().setVisibility(View.GONE);
            holder.getBandIcon().setVisibility(View.GONE);
            return;
        }
        // The is_risk values "1", "2" and "3" each pick a different warning drawable; any other
        // value, including null, hides the icon.
        if ("1".equals(item.order.is_risk)) {
            holder.getWarningIcon().setVisibility(View.VISIBLE);
            holder.getWarningIcon().setImageResource(R.drawable.calendar_tag_warning);
        } else if ("2".equals(item.order.is_risk)) {
            holder.getWarningIcon().setVisibility(View.VISIBLE);
            holder.getWarningIcon().setImageResource(R.drawable.calendar_tag_warning2);
        } else if ("3".equals(item.order.is_risk)) {
            holder.getWarningIcon().setVisibility(View.VISIBLE);
            holder.getWarningIcon().setImageResource(R.drawable.calendar_tag_warning3);
        } else {
            holder.getWarningIcon().setVisibility(View.GONE);
        }
        // The live, dress and band icons each appear only for "1" and are hidden for any other
        // value.
        if ("1".equals(item.order.is_live)) {
            holder.getLiveIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getLiveIcon().setVisibility(View.GONE);
        }

        if ("1".equals(item.order.is_wedding_dress_second)) {
            holder.getDressIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getDressIcon().setVisibility(View.GONE);
        }

        if ("1".equals(item.order.is_band)) {
            holder.getBandIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getBandIcon().setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only goes through the
     * getters.
     */
    public static class SelectViewHolder extends RecyclerView.ViewHolder {

        public View topLineView;
        public TextView chanceIdView;
        public TextView customerView;
        public LinearLayout dateLayout;
        public TextView monthView;
        public TextView weekView;
        public TextView hotelView;
        public TextView clockInView;
        public ImageView warningIcon;
        public ImageView liveIcon;
        public ImageView dressIcon;
        public ImageView bandIcon;

        public SelectViewHolder(View itemView) {
            super(itemView);
            topLineView = itemView.findViewById(R.id.view_top_line);
            chanceIdView = itemView.findViewById(R.id.tv_chance_id);
            customerView = itemView.findViewById(R.id.tv_customer);
            dateLayout = itemView.findViewById(R.id.ll_date);
            monthView = itemView.findViewById(R.id.tv_month);
            weekView = itemView.findViewById(R.id.tv_week);
            hotelView = itemView.findViewById(R.id.tv_hotel);
            clockInView = itemView.findViewById(R.id.tv_clock_in);
            warningIcon = itemView.findViewById(R.id.iv_warning);
            liveIcon = itemView.findViewById(R.id.iv_live);
            dressIcon = itemView.findViewById(R.id.iv_dress);
            bandIcon = itemView.findViewById(R.id.iv_band);
        }

        public TextView getCustomerView() {
            return customerView;
        }

        public TextView getMonthView() {
            return monthView;
        }

        public TextView getWeekView() {
            return weekView;
        }

        public TextView getHotelView() {
            return hotelView;
        }

        public TextView getClockInView() {
            return clockInView;
        }

        public View getTopLineView() {
            return topLineView;
        }

        public ImageView getWarningIcon() {
            return warningIcon;
        }

        public ImageView getLiveIcon() {
            return liveIcon;
        }

        public ImageView getDressIcon() {
            return dressIcon;
        }

        public ImageView getBandIcon() {
            return bandIcon;
        }
    }

    public OrderSelectAdapter2() {
    }

    public OrderSelectAdapter2(boolean selectable) {
        this.selectable = selectable;
    }
}
