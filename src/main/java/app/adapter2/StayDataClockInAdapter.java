/*
 * Shows one day of a clock-in list: the date and weekday as the title, and the check-in time as a
 * status, coloured by whether the day was checked in and whether it ran over time. The top line is
 * shown only on the first row, so how a row looks depends on its adapter position as well as on
 * its item. Every view is set in both branches, so recycled holders carry no stale state.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.StayDataListItem;
import me.drakeet.multitype.ItemViewBinder;

public class StayDataClockInAdapter extends ItemViewBinder<StayDataListItem, StayDataClockInAdapter.ClockInHolder> {

    @Override
    public void onBindViewHolder(@NonNull ClockInHolder holder, @NonNull StayDataListItem item) {
        // Only the row at absolute position 0 shows the top line; every other position hides it
        // with GONE, so it takes no space.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            ClockInHolder.getTopLineView(holder).setVisibility(View.VISIBLE);
        } else {
            ClockInHolder.getTopLineView(holder).setVisibility(View.GONE);
        }
        ClockInHolder.getTitleView(holder).setText(item.date + " " + item.week);

        // With is_checkin "1", is_over_time "1" shows the tag and the f75c6a colour, and any other
        // value hides the tag and uses a0C8EFF.
        if ("1".equals(item.is_checkin)) {
            ClockInHolder.getStatusView(holder).setText(item.checkin_time);

            if ("1".equals(item.is_over_time)) {
                ClockInHolder.getTagView(holder).setVisibility(View.VISIBLE);
                ClockInHolder.getStatusView(holder).setTextColor(holder.itemView.getContext().getResources().getColor(R.color.f75c6a));
            } else {
                ClockInHolder.getTagView(holder).setVisibility(View.GONE);
                ClockInHolder.getStatusView(holder).setTextColor(holder.itemView.getContext().getResources().getColor(R.color.a0C8EFF));
            }
        } else {
            // When is_checkin is not "1", checkin_time is still displayed, always in the f75c6a
            // colour and with the tag hidden.
            ClockInHolder.getTagView(holder).setVisibility(View.GONE);
            ClockInHolder.getStatusView(holder).setText(item.checkin_time);
            ClockInHolder.getStatusView(holder).setTextColor(holder.itemView.getContext().getResources().getColor(R.color.f75c6a));
        }

    }

    @NonNull
    @Override
    public ClockInHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_stay_data_clock_in, parent, false);
        return new ClockInHolder(root);
    }

    /**
     * Caches the title, tag and status text views and the top line view, which onBindViewHolder
     * reads through the static accessors.
     */
    public static class ClockInHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView tagView;
        public TextView statusView;
        public View topLineView;

        public ClockInHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            tagView = itemView.findViewById(R.id.tv_tag);
            statusView = itemView.findViewById(R.id.tv_status);
            topLineView = itemView.findViewById(R.id.view_top_line);
        }

        public static View getTopLineView(ClockInHolder holder) {
            return holder.topLineView;
        }

        public static TextView getStatusView(ClockInHolder holder) {
            return holder.statusView;
        }

        public static TextView getTagView(ClockInHolder holder) {
            return holder.tagView;
        }

        public static TextView getTitleView(ClockInHolder holder) {
            return holder.titleView;
        }
    }
}
