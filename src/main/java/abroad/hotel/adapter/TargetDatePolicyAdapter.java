/*
 * Shows one row per date policy: the time period as the title and, when set, an increase amount
 * with a divider before it. Rows after the first show a top divider, so lines appear only between
 * rows. The Callback passed to the constructor is stored in listener, and no click handler is
 * attached.
 */
package abroad.hotel.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.TargetDatePolicyItem;

import me.drakeet.multitype.ItemViewBinder;

public class TargetDatePolicyAdapter extends ItemViewBinder<TargetDatePolicyItem, TargetDatePolicyAdapter.DatePolicyViewHolder> {

    public library.util.Callback listener;

    public TargetDatePolicyAdapter(library.util.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DatePolicyViewHolder holder, @NonNull TargetDatePolicyItem item) {
        // The first row (position 0) hides its top divider with GONE, so the divider takes no
        // space; the check only runs when the row binds.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            DatePolicyViewHolder.getTopLine(holder).setVisibility(View.GONE);
        } else {
            DatePolicyViewHolder.getTopLine(holder).setVisibility(View.VISIBLE);
        }
        DatePolicyViewHolder.getTitleView(holder).setText(item.time_period);
        // An empty amount or the exact string "0" hides the amount box and the middle divider
        // together. "0.00" does not equal "0", so it is shown. Visibility is set in both branches
        // because recycled rows keep the previous item's state.
        if (TextUtils.isEmpty(item.increase_amount) || "0".equals(item.increase_amount)) {
            DatePolicyViewHolder.getIncreaseAmountContainer(holder).setVisibility(View.GONE);
            DatePolicyViewHolder.getMiddleLine(holder).setVisibility(View.GONE);
        } else {
            DatePolicyViewHolder.getIncreaseAmountContainer(holder).setVisibility(View.VISIBLE);
            DatePolicyViewHolder.getMiddleLine(holder).setVisibility(View.VISIBLE);
            DatePolicyViewHolder.getIncreaseAmountView(holder).setText(item.increase_amount);
        }
    }

    @NonNull
    @Override
    public DatePolicyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_abroad_hotel_detail_hall_dates, parent, false);
        return new DatePolicyViewHolder(root);
    }

    /**
     * Caches the row's views, found once at creation; the static getters just return these fields.
     */
    public static class DatePolicyViewHolder extends RecyclerView.ViewHolder {
        public View topLine;
        public TextView titleView;
        public FrameLayout increaseAmountContainer;
        public View middleLine;
        public TextView increaseAmountView;

        public DatePolicyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            topLine = view.findViewById(R.id.view_line_top);
            increaseAmountView = view.findViewById(R.id.tv_increase_amount);
            middleLine = view.findViewById(R.id.view_line_middle);
            increaseAmountContainer = view.findViewById(R.id.ll_increase_amount);
        }

        public static FrameLayout getIncreaseAmountContainer(DatePolicyViewHolder holder) {
            return holder.increaseAmountContainer;
        }

        public static TextView getIncreaseAmountView(DatePolicyViewHolder holder) {
            return holder.increaseAmountView;
        }

        public static TextView getTitleView(DatePolicyViewHolder holder) {
            return holder.titleView;
        }

        public static View getMiddleLine(DatePolicyViewHolder holder) {
            return holder.middleLine;
        }

        public static View getTopLine(DatePolicyViewHolder holder) {
            return holder.topLine;
        }
    }

}
