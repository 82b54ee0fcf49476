/*
 * Shows one month per page in a snapping list covering 2020 through 2029, and loads the schedule
 * of the selected month. loadData builds the 120 month items, selects the current month and
 * requests its data. Scrolling, the back-to-today button and PointBean events change selectedMonth
 * and request again. onDataResult drops any response whose year and month no longer match the
 * selection before bindMonthData fills that month. Tapping a date posts CaptionBean and IndexBeanX
 * events, and a filter change retitles the header and reloads.
 */
package timepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.FilterManager;
import com.peltebex.halozhuge.timepage.bean.HomeMonthItem;
import com.peltebex.halozhuge.timepage.bean.OrderMonthBean;
import com.peltebex.halozhuge.timepage.bean.OrderMonthData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import app.timepage.HomeMonthAdapter;

import app.bean.CaptionBean;
import app.bean.IndexBeanX;
import app.bean.PointBean;
import event.TitleClickEvent;
import event.FilterChangedEvent;

import app.page.BaseListFragment;

import app.toast.ToastUtil;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthFragment extends BaseListFragment {
    public static final String TAG = "b";
    public static final String REQUEST_MONTH_TAG = "request_month_data";
    public PagerSnapHelper snapHelper;
    public LinearLayout monthTitleLayout;
    public TextView yearText;
    public TextView monthText;
    /**
     * Index into monthList of the shown page, computed by toPosition. It is compared with the
     * snapped position to skip repeated requests.
     */
    public int selectedPosition;
    public List<HomeMonthItem> monthList = new ArrayList<>();
    public Calendar calendar = Calendar.getInstance();
    public HomeMonthItem selectedMonth;
    /**
     * Index of the current month, fixed in initCurrentMonth. When selectedPosition equals it, the
     * back-to-today button is hidden.
     */
    public int todayPosition;
    public ImageView todayButton;

    public static Fragment newInstance() {
        return new MonthFragment();
    }

    @Override
    public void onDataResult(String url, int code, String msg, BaseHaloBean data) {
        super.onDataResult(url, code, msg, data);
        switch (url) {
            case REQUEST_MONTH_TAG:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    // Responses can arrive after the user has moved to another month. A response
                    // whose year and month parameters differ from selectedMonth is ignored so it
                    // cannot overwrite the visible page.
                    if (!isForSelectedMonth(data)) break;
                    OrderMonthBean bean = (OrderMonthBean) data;
                    // A response to a first-page request resets currentPage to 1 and clears the
                    // list items; any other page advances currentPage.
                    if (isFirstPage(data.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    bindMonthData(bean.data);
                } else {
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(HomeMonthItem.class, new HomeMonthAdapter().setDateClickListener(new HomeMonthAdapter.DateClickListener() {
            @Override
            public void onDateClick(String date) {
                // DayFragment listens for CaptionBean and reloads its list from the tapped date.
                EventBusHelper.getDefault().post(new CaptionBean(date));
                EventBusHelper.getDefault().post(new IndexBeanX(2));
            }
        }));
    }

    @Override
    public void loadData() {
        super.loadData();
        // Builds 120 items, twelve per year with 1-based month numbers, so each list index equals
        // toPosition of the year and the zero-based month. The item for the current calendar month
        // becomes the selection.
        for (int year = 2020; year < 2030; year++) {
            for (int month = 0; month <= 11; month++) {
                HomeMonthItem HomeMonthItem = new HomeMonthItem();
                HomeMonthItem.year = year;
                HomeMonthItem.month = month + 1;
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
                    selectedPosition = toPosition(year, month);
                }
                monthList.add(HomeMonthItem);
            }
        }
        addItems(monthList);
        notifyDataChanged();
        // selectedMonth must be set before requestMonthData, which reads its year and month as
        // request parameters.
        selectedMonth = monthList.get(selectedPosition);
        recyclerView.scrollToPosition(selectedPosition);
        requestMonthData();
    }

    @Override
    public void initCurrentMonth() {
        super.initCurrentMonth();
        // Calendar.MONTH is zero-based, which matches toPosition.
        selectedPosition = toPosition(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        todayPosition = selectedPosition;
    }

    private void requestMonthData() {
        // With no selected month, the request goes out without year and month. Filter id 2 adds
        // hall_id from the saved filter and id 3 adds service_id from the default filter.
        HLRequestParamsEntity requestEntity = new HLRequestParamsEntity().build();
        if (selectedMonth != null) {
            requestEntity.add("year", "" + selectedMonth.year);
            requestEntity.add("month", "" + selectedMonth.month);
        }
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
                .setUrl(AppConfig.MONTH_SCHEDULE_URL)
                .setTag(REQUEST_MONTH_TAG)
                .setBeanClass(OrderMonthBean.class)
                .setParams(requestEntity);
        ApiRequestHelper.sendRequest(getContext(), builder2);
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        monthTitleLayout = rootView.findViewById(R.id.ll_title);
        yearText = rootView.findViewById(R.id.tv_title_1);
        monthText = rootView.findViewById(R.id.tv_title_2);
        monthTitleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventBusHelper.getDefault().post(new TitleClickEvent());
            }
        });
        // Pull-to-refresh and load-more are disabled here; the snap helper pages through months,
        // and onRefresh and loadMoreData are empty.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableOverScrollDrag(false);
        }
        //setup snapHelper
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on each scroll state change. Only when the snapped page differs from the
                // selection does it move selectedMonth, toggle the back-to-today button and
                // request that month.
                int position = getCurrentPosition();
                Logger.log(TAG, "position" + position);
                if (selectedPosition == position) return;
                selectedPosition = position;
                if (selectedPosition == todayPosition) {
                    todayButton.setVisibility(View.GONE);
                } else {
                    todayButton.setVisibility(View.VISIBLE);
                }
                selectedMonth = monthList.get(position);
                requestMonthData();
            }
        });
        todayButton = rootView.findViewById(R.id.iv_back_today);
        todayButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Jumps straight to the current month's page and reloads it, hiding the button
                // because that page is now selected.
                todayButton.setVisibility(View.GONE);
                selectedPosition = todayPosition;
                selectedMonth = monthList.get(selectedPosition);
                recyclerView.scrollToPosition(selectedPosition);
                requestMonthData();
            }
        });
    }

    public int getCurrentPosition() {
        // 获得被选中的位置
        View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
        // With no snap view, for example before layout, position 0 is returned.
        return view == null ? 0 : recyclerView.getLayoutManager().getPosition(view);
    }

    public final int toPosition(int year, int month) {
        // Month is zero-based: 2021 with month 0 gives 12, and 2029 with month 11 gives 119, the
        // last index.
        return (year - 2020) * 12 + month;
    }

    private boolean isForSelectedMonth(BaseHaloBean data) {
        // Compares the request's parameters, as strings, with the selected item's numbers. A
        // response without year and month parameters therefore never matches a selected month.
        return selectedMonth != null
                && String.valueOf(data.requestParamsEntity.paramsMap.get("year")).equals("" + selectedMonth.year)
                && String.valueOf(data.requestParamsEntity.paramsMap.get("month")).equals("" + selectedMonth.month);
    }

    public final void bindMonthData(OrderMonthData data) {
        // The response, which onDataResult has matched to the selected month, replaces that
        // month's list, and only that page is redrawn.
        int position = monthList.indexOf(selectedMonth);
        // A month seen for the first time gets a new list. A revisited month has its list cleared
        // first, so reloading does not duplicate entries.
        if (CollectionUtils.isEmpty(selectedMonth.list)) {
            selectedMonth.list = new ArrayList<>();
        } else {
            selectedMonth.list.clear();
        }
        selectedMonth.list.addAll(data.list);
        adapter.notifyItemChanged(position);
        notifyDataChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_month;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterChangedEvent msg) {
        // Filter id 2 shows the pending and saved filter titles, id 3 shows the default filter
        // title, and any other filter shows its own title. The month is reloaded even when no
        // filter is set.
        if (FilterManager.currentFilter != null) {
            if (FilterManager.currentFilter.id.equals("2")) {
                yearText.setText(FilterManager.pendingFilter.title);
                monthText.setText(FilterManager.savedFilter.title);
            } else if (FilterManager.currentFilter.id.equals("3")) {
                yearText.setText(FilterManager.defaultFilter.title);
                monthText.setText("");
            } else {
                yearText.setText(FilterManager.currentFilter.title);
                monthText.setText("");
            }
        }
        requestMonthData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(PointBean msg) {
        if (msg != null) {
            // positionX is used as the year and positionY as a 1-based month, so positionY is
            // lowered by one before toPosition.
            selectedPosition = toPosition(msg.positionX, msg.positionY - 1);
            if (selectedPosition == todayPosition) {
                todayButton.setVisibility(View.GONE);
            } else {
                todayButton.setVisibility(View.VISIBLE);
            }
            selectedMonth = monthList.get(selectedPosition);
            recyclerView.scrollToPosition(selectedPosition);
            requestMonthData();
        }
    }
}
