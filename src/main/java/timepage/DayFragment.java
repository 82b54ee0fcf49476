/*
 * Shows a day-by-day schedule list that can grow in both directions. requestSchedule posts a date
 * and a direction to the day schedule endpoint, onDataResult recovers the direction from the
 * request tag, and bindSchedule either replaces the list, prepends earlier days or appends later
 * ones. Pull-to-refresh asks for days before the first shown row and load-more asks for days after
 * the last one. EventBus events reload from today after a filter change, or from a date picked in
 * another screen. The date and direction fields are shared between each request and the binding of
 * its response.
 */
package timepage;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.manager.FilterManager;
import com.peltebex.halozhuge.timepage.bean.ScheduleBean;
import com.peltebex.halozhuge.timepage.bean.ScheduleItem;
import com.peltebex.halozhuge.timepage.bean.ScheduleTitleItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import app.timepage.ScheduleTitleAdapter;
import app.timepage.ScheduleAdapter;

import app.bean.CaptionBean;
import event.FilterChangedEvent;

import app.page.BaseListFragment;

import app.toast.ToastUtil;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.manager.CenterLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

public class DayFragment extends BaseListFragment {
    public ImageView backTodayButton;
    public static final String REQUEST_DETAIL_TAG = "request_detail_data";
    public String date;
    /**
     * Also -1 when earlier days are prepended. bindSchedule switches on this value, so it must
     * match the request whose response is being bound.
     */
    public int direction;//0刷新 1加载
    public CenterLayoutManager centerLayoutManager;
    public String action;

    public static Fragment newInstance() {
        return new DayFragment();
    }

    @Override
    public void onDataResult(String url, int code, String msg, BaseHaloBean data) {
        super.onDataResult(url, code, msg, data);
        switch (url) {
            case REQUEST_DETAIL_TAG + "-1":
            case REQUEST_DETAIL_TAG + "0":
            case REQUEST_DETAIL_TAG + "1":
                // The tag carries the request's direction as a suffix, so request_detail_data-1
                // yields -1. Restoring it here makes the response bind in the direction it was
                // requested, even if a later request changed the field. The tagged cases then fall
                // through into the plain tag's handling.
                direction = Integer.parseInt(url.substring(REQUEST_DETAIL_TAG.length()));
            case REQUEST_DETAIL_TAG:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    ScheduleBean scheduleBean = (ScheduleBean) data;
                    bindSchedule(scheduleBean);

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts from the date of the first displayed row, read as a day title, and asks
        // for the days before it.
        requestSchedule(-1, date = ((ScheduleTitleItem) displayItems.get(0)).date);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ScheduleTitleItem.class, new ScheduleTitleAdapter());
        adapter.register(ScheduleItem.class, new ScheduleAdapter());
    }


    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }


    @Override
    public void loadData() {
        super.loadData();
        requestSchedule(0, date);
    }

    /**
     * Maps the direction to the action parameter: -1 sends front, while 0 and 1 send back. For 1
     * the date moves one day forward (86,400,000 ms), so loading more starts after the last shown
     * day instead of repeating it. An unparsable date is logged and sent unchanged. The tag ends
     * with the direction so that onDataResult can recover it.
     */
    public final void requestSchedule(int myDirection, String myDate) {
        direction = myDirection;
        switch (direction) {
            case -1:
                action = "front";
                break;
            case 0:
                action = "back";
                break;
            case 1:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    myDate = sdf.format(new Date(sdf.parse(myDate).getTime() + 24 * 60 * 60 * 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                action = "back";
                break;
        }
        Logger.log("intention_date", "intention_date---" + myDate);
        HLRequestParamsEntity requestEntity = new HLRequestParamsEntity()
                .add("intention_date", myDate)
                .add("action", action)
                .build();
        // Filter id 2 adds hall_id from the saved filter and id 3 adds service_id from the default
        // filter. Any other filter, or none, sends only the date and the action.
        if (FilterManager.currentFilter != null) {
            if (FilterManager.currentFilter.id.equals("2")) {
                requestEntity.add("hall_id", FilterManager.savedFilter.id);
            } else if (FilterManager.currentFilter.id.equals("3")) {
                requestEntity.add("service_id", FilterManager.defaultFilter.id);
            }
        }
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.DAY_SCHEDULE_URL)
                .setTag(REQUEST_DETAIL_TAG + myDirection)
                .setBeanClass(ScheduleBean.class)
                .setParams(requestEntity);
        ApiRequestHelper.sendRequest(getContext(), builder2);
    }


    public final void bindSchedule(ScheduleBean scheduleBean) {
        // A missing or empty list shows the empty state only when nothing is displayed yet, so a
        // fruitless refresh or load-more keeps the existing rows.
        if (scheduleBean == null || scheduleBean.data == null || CollectionUtils.isEmpty(scheduleBean.data.list)) {
            if (CollectionUtils.isEmpty(displayItems))
                stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_blank, com.peltebex.halozhuge.R.string.no_data_boe);
            autoRefresh();
            return;
        }
        int position;
        switch (direction) {
            case -1:
                position = 0;
                // Days are walked from last to first, with each title inserted at 0 and its items
                // at 1, so the prepended block stays in date order ahead of the old rows. position
                // counts every inserted title and item. With two days of three items each it
                // reaches 8, the index of the row that was first before the insert, so scrolling
                // there keeps the view on that row.
                for (int i = scheduleBean.data.list.size() - 1; i >= 0; i--) {
                    position++;
                    //添加整体
                    ScheduleTitleItem scheduleTitleItem = scheduleBean.data.list.get(i);
                    insertItem(0, scheduleTitleItem);
                    for (ScheduleItem item : scheduleTitleItem.list) {
                        // Each item copies its day's date so that loadMoreData can read a date
                        // from the last row. The last item of each day is flagged with isLast set
                        // to "1".
                        item.date = scheduleTitleItem.date;
                        position++;
                    }
                    List<ScheduleItem> list = scheduleTitleItem.list;
                    scheduleTitleItem.list.get(list.size() - 1).isLast = "1";
                    insertItems(1, scheduleTitleItem.list);
                    Logger.log("Title", "Title--intention_date---" + scheduleTitleItem.date + "position--" + position);
                }
                notifyDataChanged();
                layoutManager.scrollToPositionWithOffset(position, 0);
                layoutManager.setStackFromEnd(true);
                if (itemLoader != null)
                    itemLoader.refresh();
                break;
            case 0:
                // Direction 0 replaces the whole list and returns to the top, as after a filter
                // change or a picked date.
                clearItems();
                Logger.log("Title", "---0---");
                for (ScheduleTitleItem scheduleTitleItem : scheduleBean.data.list) {
                    addItem(scheduleTitleItem);
                    for (ScheduleItem item : scheduleTitleItem.list) {
                        item.date = scheduleTitleItem.date;
                    }
                    List<ScheduleItem> list = scheduleTitleItem.list;
                    scheduleTitleItem.list.get(list.size() - 1).isLast = "1";
                    addItems(scheduleTitleItem.list);
                }
                recyclerView.scrollToPosition(0);
                break;
            case 1:
                // Direction 1 appends the new days after the existing rows without scrolling.
                for (ScheduleTitleItem scheduleTitleItem : scheduleBean.data.list) {
                    addItem(scheduleTitleItem);
                    for (ScheduleItem item : scheduleTitleItem.list) {
                        item.date = scheduleTitleItem.date;
                    }
                    List<ScheduleItem> list = scheduleTitleItem.list;
                    scheduleTitleItem.list.get(list.size() - 1).isLast = "1";
                    addItems(scheduleTitleItem.list);
                }
                Logger.log("Title", "---1---");
                break;
        }
        autoRefresh();
        notifyDataChanged();
    }


    @Override
    public void loadMoreData() {
        // The last displayed row is read as an item whose date was copied from its title in
        // bindSchedule; requestSchedule then moves that date one day forward.
        requestSchedule(1, date = ((ScheduleItem) displayItems.get(displayItems.size() - 1)).date);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        backTodayButton = rootView.findViewById(com.peltebex.halozhuge.R.id.iv_back_today);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The start date defaults to today in yyyy-MM-dd form, the same format that
        // requestSchedule parses.
        date = sdf.format(new Date());
    }


    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_day;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterChangedEvent msg) {
        if (msg != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(new Date());
            requestSchedule(0, date);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CaptionBean msg) {
        if (msg != null) {
            // The caption is used as the date string, as posted by MonthFragment when a calendar
            // date is tapped, and the list reloads from that day.
            date = msg.caption;
            requestSchedule(0, date);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backTodayButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });
    }
}
