// Stand-in for haibin CalendarView (com.haibin.calendarview), not served: only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

/** The twelve months of one year in a 3-column grid; a tap on a month reports it. */
public class YearRecyclerView extends RecyclerView {

    public interface OnMonthSelectedListener {
        void onMonthSelected(int year, int month);
    }

    private CalendarViewDelegate delegate;
    private final MonthAdapter adapter;
    private int year;

    public YearRecyclerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new MonthAdapter(context);
        setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                if (delegate != null && delegate.monthSelectedListener != null && position >= 0) {
                    delegate.monthSelectedListener.onMonthSelected(year, position + 1);
                }
            }
        });
    }

    final void setup(CalendarViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Shows this year's months. */
    final void init(int year) {
        this.year = year;
        adapter.mItems.clear();
        for (int month = 1; month <= 12; month++) {
            adapter.mItems.add(month);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private final class MonthAdapter extends BaseRecyclerAdapter<Integer> {
        MonthAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            YearView view = null;
            Class<?> cls = delegate.getYearViewClass();
            if (cls != null) {
                try {
                    Constructor<?> constructor = cls.getConstructor(Context.class);
                    view = (YearView) constructor.newInstance(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (view == null) {
                view = new DefaultYearView(mContext);
            }
            view.setup(delegate);
            // Here the cell size comes from the grid's width: a third of it, at least 1, with a
            // height of 11/10 of that. The library's YearRecyclerView instead sizes each cell from
            // its own measured size, as width / 3 by height / 4, so that four rows fill it.
            int width = Math.max(1, YearRecyclerView.this.getWidth() / 3);
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, width * 11 / 10));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Integer month, int position) {
            YearView view = (YearView) holder.itemView;
            view.init(year, month);
            int width = Math.max(1, YearRecyclerView.this.getWidth() / 3);
            view.measureSize(width, width * 11 / 10);
        }
    }
}
