/*
 * Feeds CalendarDate items into a RecyclerView as year pages, each drawn by a YearView. setConfig
 * must run before the first view holder is created, and setSize before binding. Until setSize is
 * called the measured size is 0 by 0. Each new view receives the config once, in its holder. Each
 * bind re-initialises the view with the item's year and month, then measures it to the stored
 * size.
 */
package calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.DefaultYearView;
import com.haibin.calendarview.YearView;

import java.lang.reflect.Constructor;

public final class YearAdapter extends com.haibin.calendarview.BaseRecyclerAdapter<CalendarDate> {
    public int width, height;
    public com.haibin.calendarview.CalendarViewDelegate config;

    public YearAdapter(Context context) {
        super(context);
    }

    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public YearView yearView;

        public YearViewHolder(View itemView, com.haibin.calendarview.CalendarViewDelegate config) {
            super(itemView);
            // The item view is always the YearView built in onCreateDefaultViewHolder, so this
            // cast holds. setup runs once per created view, not on every bind.
            yearView = (YearView) itemView;
            yearView.setup(config);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        YearView view;
        // config must be set through setConfig before the first view is created, because it is
        // dereferenced here. An empty config.getYearViewClassPath() selects DefaultYearView; otherwise the class
        // from config.getYearViewClass() is built through its Context constructor.
        if (TextUtils.isEmpty(config.getYearViewClassPath())) {
            view = new DefaultYearView(mContext);
        } else {
            try {
                Constructor constructor = config.getYearViewClass().getConstructor(Context.class);
                view = (YearView) constructor.newInstance(mContext);
            } catch (Exception ex) {
                // If the Context constructor cannot be found or called, the stack trace is printed
                // and DefaultYearView is used, so a bad class path still produces a page.
                ex.printStackTrace();
                view = new DefaultYearView(mContext);
            }
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new YearViewHolder(view, config);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CalendarDate item, int position) {
        YearView yearView = ((YearViewHolder) holder).yearView;
        yearView.init(item.getYear(), item.getMonth());
        yearView.measureSize(width, height);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setConfig(com.haibin.calendarview.CalendarViewDelegate config) {
        this.config = config;
    }
}
