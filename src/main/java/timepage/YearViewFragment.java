/*
 * Shows a fixed list of the years 2020 to 2029, one page per year, snapped by PagerSnapHelper.
 * When scrolling settles on a different year, it requests that year's schedule, adding a hall or
 * service id from FilterManager's static filters. Replies come back in onResponse, which drops any
 * reply whose params no longer match the current filter and turns the listed days into marked
 * Calendar entries on that year's HomeYearItem. A floating label shows an upcoming year while a
 * page scrolls off. A FilterChangedEvent clears all marks, updates the filter labels and reloads
 * the selected year. bindViews must run before loadData, because loadData uses snapHelper and
 * filterLayout.
 */
package timepage;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

import event.FilterChangedEvent;
import app.bean.OpenFilterEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import app.page.BaseListFragment;

import com.haibin.calendarview.Calendar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.manager.FilterManager;
import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;
import com.peltebex.halozhuge.timepage.bean.HomeYearItem;
import com.peltebex.halozhuge.timepage.bean.TimePageYearViewBean;
import com.peltebex.halozhuge.timepage.bean.TimePageYearViewMonthItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import bus.EventBusHelper;

import http.HttpRequest;

import ui.click.DebouncedClickListener;
import ui.timepage.HomeYearAdapter;

import number.NumberParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YearViewFragment extends BaseListFragment {

    /**
     * Set in bindViews and read by the idle listener in loadData to find the page the list settled
     * on.
     */
    public PagerSnapHelper snapHelper;
    private TextView filterTitle, filterSubtitle;
    private LinearLayout filterLayout;
    /**
     * Index in displayItems of the year whose data was last requested. It stays -1 until loadData
     * sets it, and onEvent and the label click index from it, so loadData must run first.
     */
    private int selectedPosition = -1;
    private TextView titleView;
    /**
     * Tag sent with every year request. onResponse switches on it to pick out these replies.
     */
    public static final String REQUEST_KEY = "REQUEST_YEAR_VIEW_DATA";

    /**
     * The dp_50 dimension in pixels. Once the first item's bottom is above it, the floating label
     * switches to the year after next.
     */
    private int headerHeight;
    /**
     * Cached list height, -1 until first measured. onScrolled does nothing while it is not
     * positive, since the height is zero before layout.
     */
    private int viewHeight = -1;
    /**
     * Latest scroll state. onResponse refreshes the adapter only when this is idle; otherwise the
     * idle listener's notifyDataChanged shows the new data once scrolling stops.
     */
    private int scrollState;
    private TextView yearFloatView;

    /**
     * 每次加载年视图数据
     */
    private void loadYearData(String year) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("year", year);

        // Filter id "2" sends savedFilter's id as hall_id, and "3" sends defaultFilter's id as
        // service_id. Any other id, or no filter, sends only the year. onResponse checks replies
        // against these same fields.
        if (FilterManager.currentFilter != null) {
            if (FilterManager.currentFilter.id.equals("2")) {
                entity.add("hall_id", FilterManager.savedFilter.id);
            } else if (FilterManager.currentFilter.id.equals("3")) {
                entity.add("service_id", FilterManager.defaultFilter.id);
            }
        }
        entity.build();
        // The callback is this fragment, so the reply arrives in onResponse under REQUEST_KEY. The
        // response bean carries the request params, which is how onResponse knows which year and
        // filter a reply was for.
        ApiRequestHelper.sendRequest(getContext(), new HttpRequest.RequestBuilder().setCallback(this).setRequestCode(2001).setUrl(AppConfig.scheduleTravelOrderYearUrl).setTag(REQUEST_KEY).setResponseClass(TimePageYearViewBean.class).setParams(entity));

    }

    public static Fragment newInstance() {
        return new YearViewFragment();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_year;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this fragment on the event bus so onEvent receives FilterChangedEvent.
        setEventBusEnabled(true);
        headerHeight = (int) getResources().getDimension(R.dimen.dp_50);
        filterLayout = (LinearLayout) getView().findViewById(com.peltebex.halozhuge.R.id.ll_filter);

        filterTitle = (TextView) getView().findViewById(com.peltebex.halozhuge.R.id.tv_filter_title);
        filterSubtitle = (TextView) getView().findViewById(com.peltebex.halozhuge.R.id.tv_filter_subtitle);
        yearFloatView = (TextView) getView().findViewById(com.peltebex.halozhuge.R.id.tv_year_float);
        // Pull-to-refresh and load-more are turned off because the list is a fixed ten years;
        // onRefresh and loadMoreData are empty to match.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableAutoLoadMore(false);
        }

        // 为 RecyclerView 添加 PagerSnapHelper，支持吸附功能
        snapHelper = new PagerSnapHelper();
        // Makes each fling settle on exactly one year page. The idle listener in loadData relies
        // on findSnapView to read which one.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(viewHeight <= 0)
                    viewHeight = recyclerView.getHeight();
                if(viewHeight <= 0)
                    return;
                int firVisItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firVisItemPosition);//获取第一条可见item
                Log.e("firstView",firVisItemPosition+"|"+firstView.getTop()+"|"+firstView.getBottom()+"|"+recyclerView.getHeight());
                // Case one: the first page is nearly gone, with its bottom above headerHeight. The
                // label shows that year plus two and is pushed up by the page's bottom. For
                // example, with 2023 first and bottom 30px, the label reads 2025 with bottomMargin
                // -30.
                if (firstView.getBottom() < headerHeight) {
                    // Plus two reaching 2030 means the first year is 2028 or later, and no such
                    // later page exists.
                    if(((HomeYearItem) displayItems.get(firVisItemPosition)).year + 1 + 1 >= 2030) {
                        yearFloatView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    yearFloatView.setText(((HomeYearItem) displayItems.get(firVisItemPosition)).year + 2 + "");
                    yearFloatView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) yearFloatView.getLayoutParams();
                    layoutParams.bottomMargin=firstView.getBottom()*-1;
                    yearFloatView.setLayoutParams(layoutParams);
                } else if (firstView.getTop() <= 0 && firstView.getTop() > getResources().getDimension(R.dimen.dp_80) * -1.0f) {
                    if(((HomeYearItem) displayItems.get(firVisItemPosition)).year + 1 >= 2030) {
                        yearFloatView. setVisibility(View.INVISIBLE);
                        return;
                    }
                    yearFloatView.setText(((HomeYearItem) displayItems.get(firVisItemPosition)).year + 1 + "");
                    yearFloatView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) yearFloatView.getLayoutParams();
                    layoutParams.bottomMargin=0;

                    yearFloatView.setLayoutParams(layoutParams);
                } else {
                    yearFloatView.setVisibility(View.INVISIBLE);
                }
            }



        });
        yearFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the page after the selected one. The bounds check makes a click do
                // nothing when 2029, the last index, is selected.
                if (selectedPosition + 1 >= 0 && selectedPosition + 1 < displayItems.size()){
                    recyclerView.smoothScrollToPosition(selectedPosition + 1);
                }
            }
        });
    }



    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(HomeYearItem.class, new HomeYearAdapter());
    }


    @Override
    public void loadData() {
        super.loadData();
        // Rebuilds the fixed years 2020 to 2029 on every call, replacing whatever was listed.
        clearItems();
        for (int i = 0; i < 10; i++) {
            HomeYearItem item = new HomeYearItem(2020 + i);
            addItem(item);
        }
        notifyDataChanged();
        // The current year comes from the device clock. If it is outside 2020 to 2029, the loop
        // finds no match, position stays 0, and 2020 is used.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String thisYear = formatter.format(curDate);
        int position = 0;
        for (int i = 0; i < displayItems.size(); i++) {
            if (thisYear.equals(((HomeYearItem) displayItems.get(i)).year + "")) {
                position = i;
                break;
            }
        }
        if (position != 0) {
            recyclerView.scrollToPosition(position);
        }
        // Set before the idle listener is added, so the first settle on this same page does not
        // request it again.
        selectedPosition = position;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // 处理滑动状态改变
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止
                    // 获取当前吸附的项目
                    View currentView = snapHelper.findSnapView(layoutManager);
                    // Only a change of page triggers a request. notifyDataChanged still runs on
                    // every idle state to show any reply that arrived mid-scroll.
                    int currentPosition = layoutManager.getPosition(currentView);
                    if (selectedPosition != currentPosition) {
                        selectedPosition = currentPosition;
                        loadYearData(((HomeYearItem) displayItems.get(selectedPosition)).year + "");
                    }
                    notifyDataChanged();

                }
            }
        });

        // Initial request for the starting year; later requests come from the idle listener and
        // onEvent.
        loadYearData(((HomeYearItem) displayItems.get(position)).year + "");

        filterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opening the filter is left to whoever subscribes to OpenFilterEvent; the
                // debounced listener stops repeated taps from posting it more than once.
                EventBusHelper.getInstance().post(new OpenFilterEvent());
            }
        });
    }

    @Override
    public void onResponse(String key, int requestCode, String result, BaseHaloBean bean) {
        super.onResponse(key, requestCode, result, bean);
        switch (key) {
            case REQUEST_KEY:
                // 处理年视图数据响应
                if ("1".equals(bean.iRet)) {
                    TimePageYearViewBean yearViewBean = (TimePageYearViewBean) bean;
                    // Drops stale replies. Under filter "2" the reply's hall_id must equal
                    // savedFilter's id, and under "3" its service_id must equal defaultFilter's
                    // id. Any other filter drops replies carrying either id. For example,
                    // switching from a hall to a service filter discards a late reply that carries
                    // hall_id.
                    if (FilterManager.currentFilter != null) {
                        // 检查返回数据是否对应当前筛选条件
                        if (FilterManager.currentFilter.id.equals("2")) {
                            String requestHallId = bean.requestParamsEntity.paramsMap.get("hall_id");
                            if (requestHallId == null) {
                                return;
                            }
                            if (FilterManager.savedFilter == null || !requestHallId.equals(FilterManager.savedFilter.id)) {

                                return;
                            }
                        } else if (FilterManager.currentFilter.id.equals("3")) {
                            String requestServiceId = bean.requestParamsEntity.paramsMap.get("service_id");
                            if (requestServiceId == null) {
                                return;
                            }
                            if (FilterManager.defaultFilter == null || !requestServiceId.equals(FilterManager.defaultFilter.id)) {
                                // 按服务筛选时，忽略不属于当前服务的返回
                                return;
                            }
                        } else if (bean.requestParamsEntity.paramsMap.get("hall_id") != null
                                || bean.requestParamsEntity.paramsMap.get("service_id") != null) {
                            return;
                        }
                    }
                    //找到选中item的年份
                    String selectYear = bean.requestParamsEntity.paramsMap.get("year");
                    for (int i = 0; i < displayItems.size(); i++) {
                        if (selectYear.equals(((HomeYearItem) displayItems.get(i)).year  + "")) {
                            //设置当前年的数据
                            HomeYearItem selectedYear = (HomeYearItem) displayItems.get(i);

                            // The map is replaced wholesale, so only the latest reply's days
                            // remain. Keys are Calendar.toString(), so a day listed twice is
                            // stored once.
                            selectedYear.map = new HashMap<>();
                            for(TimePageYearViewMonthItem monthItem : yearViewBean.data.list) {
                                for(String day : monthItem.list) {
                                    Calendar calendar = toCalendar(day);
                                    selectedYear.map.put(calendar.toString(), calendar);
                                }
                            }
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                notifyDataChanged();
                            }
                            break;
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Expects dash-separated "year-month-day" text. For example, "2024-03-05" gives year 2024,
     * month 3 and day 5. Scheme "1" is set on every day built here. Text with fewer than three
     * parts throws on the missing index.
     */
    private Calendar toCalendar(String dayTimeString) {
        String[] split = dayTimeString.split("-");
        Calendar mCalendar = new Calendar();
        mCalendar.setYear(NumberParser.parseInt(split[0]));
        mCalendar.setMonth(NumberParser.parseInt(split[1]));
        mCalendar.setDay(NumberParser.parseInt(split[2]));
        mCalendar.setScheme("1");
        return mCalendar;
    }

    /**
     * Runs on the main thread because it updates the filter labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterChangedEvent event) {
        // Clears every year's marks so days from the old filter disappear. Unselected years reload
        // only when scrolled to.
        for (int i = 0; i < displayItems.size(); i++) {
            ((HomeYearItem) displayItems.get(i)).map = null;
        }

        notifyDataChanged();

        if (FilterManager.currentFilter != null) {

            // Filter "2" shows pendingFilter's title over savedFilter's title. Filter "3" shows
            // defaultFilter's title alone, and any other filter shows its own title.
            if (FilterManager.currentFilter.id.equals("2")) {
                filterTitle.setText(FilterManager.pendingFilter.title);
                filterSubtitle.setText(FilterManager.savedFilter.title);
            } else if (FilterManager.currentFilter.id.equals("3")) {
                filterTitle.setText(FilterManager.defaultFilter.title);
                filterSubtitle.setText("");
            } else {
                filterTitle.setText(FilterManager.currentFilter.title);
                filterSubtitle.setText("");
            }
        }

        // Reloads only the selected year with the new filter params.
        loadYearData(((HomeYearItem) displayItems.get(selectedPosition)).year + "");
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void loadMoreData() {
    }

}
