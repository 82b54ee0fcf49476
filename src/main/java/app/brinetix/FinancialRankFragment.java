/*
 * Fetches a monthly financial ranking for one statistics type and uuid, then lists a summary row
 * followed by the rank rows. initViews sets month to the current year and month. loadData and
 * pull-to-refresh call requestData, and a successful response goes to showRankData. The summary
 * row's callback opens a month picker; its choice updates month and pickedIndex and sends a new
 * request. The months list is filled once, from the first non-empty response, and the picker
 * reuses it after that.
 */
package app.brinetix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsBean;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsTotalRankItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.binder.ListEmptyBinder;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.statistics.adapter.FinancialTotalBinder;
import app.statistics.adapter.TotalRankAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinancialRankFragment extends BaseListFragment {
    /**
     * setupAdapter reads this value with the literal "statistics_data", so the two must stay
     * equal.
     */
    public static final String ARG_STATISTICS_DATA = "statistics_data";  // 参数键
    /**
     * Tag that onRequestResult matches to route the ranking response.
     */
    public static final String ARG_REQUEST_DATA = "request_data";
    public StatisticsItem statisticsItem;
    public String uuid;
    /**
     * Sent as the month parameter on every request. It starts as the current month and is later
     * replaced by the value field of the picked CommonData.
     */
    public String month;
    public List<CommonData> months = new ArrayList<>();
    /**
     * Index into months that the picker highlights; it defaults to 0 until a month is picked.
     */
    public int pickedIndex;//当前的显示的那个月份的position

    public static Fragment newInstance(StatisticsItem statisticsItem, String uuid) {
        Fragment mFragment = new FinancialRankFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_STATISTICS_DATA, statisticsItem);
        arguments.putString("uuid", uuid);
        mFragment.setArguments(arguments);
        return mFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    @Override
    public void initViews() {
        super.initViews();
        refreshLayout.setEnableLoadMore(false);
        // 获取当前日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date currentDate = Calendar.getInstance().getTime();
        month = DateUtils2.formatDate(currentDate, format);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Arguments are read here, not in initViews. requestData dereferences statisticsItem, so
        // this must run before any request. getArguments() is non-null when the fragment is built
        // through newInstance.
        statisticsItem = (StatisticsItem) getArguments().getSerializable("statistics_data");
        uuid = getArguments().getString("uuid");
        adapter.register(FinancialStatisticsData.class, new FinancialTotalBinder().setListener(new Callback<FinancialStatisticsData>() {
            @Override
            public void onResult(FinancialStatisticsData data) {
                // months stays empty until the first successful response has been shown.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", months, pickedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only a non-null entry changes the month and reloads. pickedIndex keeps
                        // that choice highlighted the next time the picker opens.
                        if (months.get(options1) != null) {
                            pickedIndex = options1;
                            month = months.get(options1).getValue();
                            requestData();
                        }
                    }
                }, null);
            }
        }));
        adapter.register(FinancialStatisticsTotalRankItem.class, new TotalRankAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches the same month again.
        requestData();
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestData();
    }

    @Override
    public void loadMoreData() {

    }

    private void requestData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("type", statisticsItem.value).add("uuid", uuid).add("month", month);
        entity.build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestId(2001)
                .setUrl(AppConfig.marketFinanceUserOverallUrl).setTag(ARG_REQUEST_DATA)
                .setResultClass(FinancialStatisticsBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String tag, int flag, String message, BaseHaloBean response) {
        // Only ARG_REQUEST_DATA is handled. An iRet of "1" means success; anything else shows
        // response.info as a toast and leaves the list as it was.
        super.onRequestResult(tag, flag, message, response);
        switch (tag) {
            case ARG_REQUEST_DATA:
                showLoadingState();
                if ("1".equals(response.iRet)) {
                    FinancialStatisticsBean bean = (FinancialStatisticsBean) response;
                    showRankData(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    /**
     * Null data or an empty month list shows the empty state and returns, leaving the current
     * items in place. Otherwise it rebuilds the list: bean.data itself as the summary row, then
     * each rank_list entry, framed by white spacers.
     */
    public final void showRankData(FinancialStatisticsBean bean) {
        if (bean.data == null || CollectionUtils.isEmpty(bean.data.month)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }
        showLoadingState();
        // The month options are built only once, so later responses for other months keep the
        // picker order and pickedIndex valid. Each CommonData holds index i, the title as its
        // label and the value that is sent back as month.
        if (CollectionUtils.isEmpty(months)) {
            for (int i = 0; i < bean.data.month.size(); i++) {
                CommonData commonData = new CommonData(i, bean.data.month.get(i).title, bean.data.month.get(i).value);
                months.add(commonData);
            }
        }
        clearItems();
        addItem(bean.data);
        addItems(bean.data.rank_list);
        addHeaderItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addFooterItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        autoRefresh();
        notifyDataChanged();
    }

}
