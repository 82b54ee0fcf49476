/*
 * Shows one stay cost entry with a title, a subtitle and a payment area. A status of "1" shows a
 * paid label with the amount. An unpaid entry shows a pay button only when its user_uuid matches
 * the uuid given to the constructor, and otherwise an unpaid label. Taps on the pay button pass
 * the entry to the optional pay listener.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.StayDataListItem;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class StayCostBinder extends ItemViewBinder<StayDataListItem, StayCostBinder.StayCostViewHolder> {

    private Callback<StayDataListItem> payListener;

    /**
     * Compared with each unpaid entry's user_uuid to decide whether this user sees the pay button.
     */
    private String currentUserUuid;

    public StayCostBinder(String currentUserUuid) {
        this.currentUserUuid = currentUserUuid;
    }

    @NonNull
    @Override
    public StayCostBinder.StayCostViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.item_stay_data_cost, viewGroup, false);
        return new StayCostBinder.StayCostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StayCostBinder.StayCostViewHolder holder, @NonNull final StayDataListItem item) {

        // Only the row at adapter position 0 shows the top line, so the line appears once above
        // the whole list.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopLine().setVisibility(View.VISIBLE);
        } else {
            holder.getTopLine().setVisibility(View.GONE);
        }

        holder.getTitleView().setText(item.title);
        holder.getSubtitleView().setText(item.subtitle);

        // Example: status "1" with amount "30" renders "已支付30元" and hides the pay button.
        if ("1".equals(item.status)) {
            holder.getPayView().setVisibility(View.GONE);
            holder.getStatusView().setVisibility(View.VISIBLE);
            holder.getStatusView().setText("已支付" + item.amount + "元");
        } else {
            // equals is called on the stored uuid, so an entry whose user_uuid is null falls
            // through to the unpaid label.
            if (currentUserUuid.equals(item.user_uuid)) {
                holder.getPayView().setVisibility(View.VISIBLE);
                holder.getStatusView().setVisibility(View.GONE);
                // The listener is set only in this branch; in the other branches the pay view is
                // hidden, so a listener left over from a recycled row cannot be tapped.
                holder.getPayView().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (getPayListener() != null) {
                            getPayListener().onResult(item);
                        }

                    }
                });
            } else {
                holder.getPayView().setVisibility(View.GONE);
                holder.getStatusView().setVisibility(View.VISIBLE);
                holder.getStatusView().setText("未支付");
            }

        }


    }


    /**
     * Returns this for chaining; the listener is read at tap time, so it may be set after binding.
     */
    public StayCostBinder setPayListener(Callback<StayDataListItem> payListener) {
        this.payListener = payListener;
        return this;
    }

    public Callback<StayDataListItem> getPayListener() {
        return payListener;
    }

    public static class StayCostViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView statusView;
        private TextView payView;

        private View topLine;


        public StayCostViewHolder(@NonNull View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            topLine = view.findViewById(R.id.view_top_line);

            subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            payView = (TextView) view.findViewById(R.id.tv_pay);


        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getTopLine() {
            return topLine;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView getPayView() {
            return payView;
        }
    }
}
