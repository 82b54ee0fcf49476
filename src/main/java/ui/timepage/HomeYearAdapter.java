/*
 * Binds each year item to a year calendar view. It limits the calendar to that year, scrolls to
 * it, marks the item's scheme dates and shows the year as the title. Picking a month posts a
 * PointBean with the year and month on the default EventBus, so subscribers elsewhere react, not
 * the adapter itself.
 */
package ui.timepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.YearRecyclerView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.timepage.bean.HomeYearItem;

import app.bean.PointBean;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import ui.calendar.CalendarRangeHelper;

public class HomeYearAdapter extends ItemViewBinder<HomeYearItem, HomeYearAdapter.HomeYearViewHolder> {
    @NonNull
    @Override
    public HomeYearViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_year, parent, false);
        return new HomeYearViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeYearViewHolder holder, @NonNull HomeYearItem item) {
        // The calendar is limited to the item's year before scrolling to it; false makes the
        // scroll immediate, without animation.
        CalendarRangeHelper.setYearRange(holder.calendarView, item.year);
        holder.calendarView.scrollToYear(item.year, false);
        holder.calendarView.setOnMonthSelectedListener(new YearRecyclerView.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int year, int month) {
                EventBus.getDefault().post(new PointBean(year, month));
            }
        });
        // Concatenating with an empty string turns the int year into text, so setText does not
        // treat it as a resource id.
        holder.yearTitleView.setText(""+item.year);
        holder.calendarView.setSchemeDate(item.map);

    }

    public static class HomeYearViewHolder extends RecyclerView.ViewHolder {
        public CalendarView  calendarView;
        public TextView yearTitleView;

        public HomeYearViewHolder(@NonNull View itemView) {
            super(itemView);
            calendarView = itemView.findViewById(R.id.calendarView);
            yearTitleView=itemView.findViewById(R.id.tv_year);
        }

    }
}
