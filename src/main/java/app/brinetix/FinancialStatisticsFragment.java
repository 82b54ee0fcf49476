/*
 * Fetches monthly financial statistics for one type and uuid, then shows a summary row with
 * selectable squares followed by the records of the selected category. requestData sends type,
 * uuid and month. A successful response is kept in statisticsBean, and populateData shows the
 * first record category. Tapping a square swaps in the matching category's records from
 * statisticsBean and recordTypes, without a new request. The detail callback opens a month picker
 * that changes month and fetches again; months is filled once, from the first non-empty response.
 */
package app.brinetix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsBean;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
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
import app.statistics.adapter.FinancialRecordBinder;
import app.statistics.adapter.FinancialTopAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinancialStatisticsFragment extends BaseListFragment {
    /**
     * The last successful response. Square taps rebuild the list from it, so it is always set
     * before a summary row exists to tap.
     */
    public FinancialStatisticsBean statisticsBean;
    public static final String ARG_STATISTICS_DATA = "statistics_data";  // 参数键
    public static final String ARG_REQUEST_DATA = "request_data";
    public StatisticsItem statisticsItem;
    public String uuid;
    public String month;

    public int pickedIndex;//当前的显示的那个月份的position
    public List<CommonData> months = new ArrayList<>();

    /**
     * The same list instance is cleared and refilled, never replaced.
     */
    public List<FinancialStatisticsData.RecordItem> records = new ArrayList<>();//当前显示的详情数据
    /**
     * Points at record_list of a response; it stays null until a response with a non-empty
     * record_list arrives.
     */
    public List<FinancialStatisticsData.RecordTypeItem> recordTypes;//所有的详情分类

    public static Fragment newInstance(StatisticsItem statisticsItem, String uuid) {
        Fragment mFragment = new FinancialStatisticsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_STATISTICS_DATA, statisticsItem);
        arguments.putString("uuid", uuid);
        mFragment.setArguments(arguments);
        return mFragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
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
        // requestData dereferences statisticsItem, so these must be read before loadData sends the
        // first request.
        statisticsItem = (StatisticsItem) getArguments().getSerializable("statistics_data");
        uuid = getArguments().getString("uuid");
        adapter.register(FinancialStatisticsData.class, new FinancialTopAdapter().setDetailClickListener(new Callback() {
            @Override
            public void onResult(Object o) {
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", months, pickedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only a non-null entry changes month and refetches; pickedIndex keeps the
                        // choice highlighted when the picker reopens.
                        if (months.get(options1) != null) {
                            pickedIndex = options1;
                            month = months.get(options1).getValue();
                            requestData();
                        }
                    }
                }, null);
            }
        }).setSquareClickListener(new FinancialTopAdapter.OnSquareClickListener() {
            @Override
            public void onSquareClick(FinancialStatisticsData.SquareItem item, int position) {
                // Joins the records of every category whose field equals the tapped square's
                // field. With no match, only the summary row and spacers remain. item.field must
                // be non-null because equals is called on it.
                records.clear();
                for (int i = 0; recordTypes != null && i < recordTypes.size(); i++) {
                    if (item.field.equals(recordTypes.get(i).field)) {
                        records.addAll(recordTypes.get(i).list);
                    }
                }
                clearItems();
                addItem(statisticsBean.data);
                addItems(records);
                addHeaderItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
                addFooterItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
                notifyDataChanged();
            }
        }));
        adapter.register(FinancialStatisticsData.RecordItem.class, new FinancialRecordBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void onRefresh() {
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
        // Only ARG_REQUEST_DATA is handled. On success the response is stored before populateData
        // reads it; on failure the toast shows response.info.
        super.onRequestResult(tag, flag, message, response);
        switch (tag) {
            case ARG_REQUEST_DATA:
                showLoadingState();
                if ("1".equals(response.iRet)) {
                    statisticsBean = (FinancialStatisticsBean) response;
                    populateData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    /**
     * Null data or an empty month list shows the empty state and returns, leaving the previous
     * items and statisticsBean.data in place.
     */
    private void populateData() {
        if (statisticsBean.data == null || CollectionUtils.isEmpty(statisticsBean.data.month)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        showLoadingState();
        // Built once, like the ranking screen, so the picker order and pickedIndex stay valid
        // across month changes.
        if (CollectionUtils.isEmpty(months)) {
            for (int i = 0; i < statisticsBean.data.month.size(); i++) {
                CommonData commonData = new CommonData(i, statisticsBean.data.month.get(i).title, statisticsBean.data.month.get(i).value);
                months.add(commonData);
            }
        }
        clearItems();
        // This empties the previous response's category list. If the new record_list is empty,
        // recordTypes still points at that emptied list, so square taps then find nothing.
        if (!CollectionUtils.isEmpty(recordTypes)) {
            recordTypes.clear();
        }
        records.clear();
        // Marks the first square selected to match the default records, which come from
        // record_list index 0. This needs square_list to be non-empty whenever the month list is.
        statisticsBean.data.square_list.get(0).is_select = "1";//配置默认显示
        addItem(statisticsBean.data);
        if (!CollectionUtils.isEmpty(statisticsBean.data.record_list)) {
            recordTypes = statisticsBean.data.record_list;
            // Example: a record_list with categories X and Y shows X's list until a square whose
            // field is Y is tapped.
            records.addAll(recordTypes.get(0).list);//添加默认显示的第一个类型的内容
        }
        addItems(records);
        addHeaderItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        addFooterItem(new ListEndItem().setBackgroundColor(Color.parseColor("#ffffff")));
        autoRefresh();
        notifyDataChanged();
    }
}
