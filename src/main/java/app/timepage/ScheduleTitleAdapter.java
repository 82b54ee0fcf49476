/*
 * Binds a ScheduleTitleItem into a date header: the date string is split into year, month and day,
 * which fill a full title with the week text, plus separate month and day labels.
 */
package app.timepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.timepage.bean.ScheduleTitleItem;

import me.drakeet.multitype.ItemViewBinder;

public class ScheduleTitleAdapter extends ItemViewBinder<ScheduleTitleItem, ScheduleTitleAdapter.ScheduleTitleViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull ScheduleTitleViewHolder holder, @NonNull ScheduleTitleItem item) {
        // Splits on a hyphen first and falls back to a slash only when no hyphen is present; a
        // date with neither keeps the empty array.
        String[] split = new String[0];
        if (item.date.contains("-")) {
            split = item.date.split("-");
        } else if (item.date.contains("/")) {
            split = item.date.split("/");
        }
        // Anything other than exactly three parts returns early and leaves the views as last
        // bound, which on a recycled holder may be another date.
        if (split == null || split.length != 3) {
            return;
        }
        // Parts are used verbatim, so leading zeros stay; for parts Y, M and D the title reads
        // Y年M月D日, a space, then the week.
        String str = split[0] + "年" + split[1] + "月" + split[2] + "日 ";
        holder.getTitleView().setText(str + item.week);
        holder.getMonthView().setText(split[1] + "月");
        holder.getDayView().setText(split[2]);

    }

    @NonNull
    @Override
    public ScheduleTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_schedule_title, parent, false);
        return new ScheduleTitleViewHolder(view);
    }

    public static class ScheduleTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView monthView;
        public TextView dayView;
        public TextView titleView;

        public ScheduleTitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.monthView = itemView.findViewById(R.id.tv_month);
            this.dayView = itemView.findViewById(R.id.tv_day);
        }

        public TextView getDayView() {
            return dayView;
        }

        public TextView getMonthView() {
            return monthView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
