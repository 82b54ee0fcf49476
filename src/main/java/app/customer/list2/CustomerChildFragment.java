/*
 * Shows one step's customer list for a chosen planner, grouped into month headers and day groups,
 * with filters for planner, month and date type. Loading first fetches the planner filter options,
 * and only a successful response starts the first customer list request. Both responses come back
 * through onRequestResult, which routes them by request tag. The planner, date-type and month
 * pickers each write their choice into shared fields (userUuid, dateType, month, showHeader) and
 * then call onRefresh, which requests page 0 with those fields as parameters. bindCustomerData
 * turns each page into header and day-group items in displayItems, and adds an end marker once the
 * grouped count reaches the reported total.
 */
package app.customer.list2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.binder.CustomerHomeDayAdapter;
import app.binder.CustomerHomeHeadAdapter;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.page.BaseListFragment;
import http.HttpRequest;
import listend.ListEndAdapter;
import number.NumberParser;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeBean;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeDayItem;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeHeadItem;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomerChildFragment extends BaseListFragment {
    LinearLayout filterLayout;
    TextView filterText;
    ImageView filterIcon;
    LinearLayout dateLayout;
    TextView dateText;
    LinearLayout dateTypeLayout;
    TextView dateTypeText;
    /**
     * Read from the "step" argument in initViews and sent with every list request; the value "2"
     * also fixes the date type to wedding_date.
     */
    private String step;//传参
    private FilterBean filterBean;
    List<CommonData> filterOptions = new ArrayList<>();
    /**
     * Index into filterOptions of the last picked planner; it reopens the picker on that row and
     * is kept only in memory.
     */
    int selectedFilterIndex;
    String userUuid;
    private TimePickerView timePicker;
    String dateLabel;//筛选时间条件展示文案
    /**
     * Month parameter in yyyy-MM form after a pick, null before any pick and empty after a reset.
     */
    String month;//筛选时间条件参数
    Calendar calendar = Calendar.getInstance();

    /**
     * When false, bindCustomerData adds no CustomerHomeHeadItem rows; picking a month sets it
     * false and the reset button sets it back to true.
     */
    boolean showHeader = true;//是否显示头部的时间

    List<CommonData> dateTypeOptions = new ArrayList<>();
    /**
     * Sent as the "type" parameter; initViews overwrites it, and the date-type picker changes it
     * later.
     */
    String dateType = "payment_date";//payment_date：收款日期；wedding_date：婚礼日期；
    int selectedDateTypeIndex;


    /**
     * The step travels in the arguments Bundle, which initViews reads back, so the value is not
     * held only in a field.
     */
    public static Fragment newInstance(String step) {
        CustomerChildFragment fragment = new CustomerChildFragment();
        Bundle args = new Bundle();
        args.putString("step", step);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tag that routes the planner filter response to its case in onRequestResult.
     */
    public static final String PLANNER_DATA_KEY = "request_planner_data";

    @Override
    public void loadData() {
        super.loadData();
        // Only the planner options are requested here; the customer list is requested from the
        // PLANNER_DATA_KEY branch after they arrive.
        showContentState();

        requestPlannerData();
    }

    private void requestPlannerData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketPlannerOrderUrl).setTag(PLANNER_DATA_KEY).setBeanClass(FilterBean.class).setParams(params);
        ApiRequestHelper.sendConditionRequest(getContext(), builder);
    }

    public static final String CUSTOMER_LIST_KEY = "REQUEST_CUSTOMER_LIST_DATA";

    /**
     * Refresh asks for page "0"; otherwise it asks for currentPage + 1, so with currentPage 2 the
     * request carries page "3".
     */
    private void requestCustomerList(boolean isRefresh) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("step", step)
                .add("user_uuid", userUuid)
                .add("page", isRefresh ? "0" : currentPage + 1 + "")
                .add("per_page", pageSize + "")
                .add("type", dateType)
                .build();
        // The month goes in whether or not one is picked, so a reset sends an empty month instead
        // of the last one.
        params.add("month", month);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelCustomerUrl)
                .setTag(CUSTOMER_LIST_KEY)
                .setBeanClass(CustomerHomeBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestResult(String requestCode, int ret, String resultJson, BaseHaloBean data) {
        super.onRequestResult(requestCode, ret, resultJson, data);
        switch (requestCode) {
            // Rebuilds filterOptions from the "user_uuid" field only: row 0 is "全部" with an empty
            // value, then each choice gets its list position + 1 as id, so the second choice gets
            // id 2.
            case PLANNER_DATA_KEY:
                if ("1".equals(data.iRet)) {
                    this.filterBean = (FilterBean) data;
                    filterOptions.clear();
                    List<FilterTitleItem> filters = this.filterBean.data;
                    if (!CollectionUtils.isEmpty(filters)) {
                        for (FilterTitleItem filter : filters) {
                            if ("user_uuid".equals(filter.field)) {
                                CommonData commonData = new CommonData(0L, "全部", "");
                                filterOptions.add(commonData);
                                List<ProposalChoiceItem> chooseList = filter.list;
                                for (ProposalChoiceItem choiceItem : chooseList) {
                                    CommonData plannerOption = new CommonData(filter.list.indexOf(choiceItem) + 1, choiceItem.label, choiceItem.value);
                                    // Marks the choice that matches the current userUuid, but
                                    // selectedFilterIndex is left unchanged.
                                    if (TextUtils.equals(choiceItem.value, userUuid)) {
                                        choiceItem.is_selected = true;
                                    }
                                    filterOptions.add(plannerOption);
                                }
                            }
                        }
                    }

                    // The first list request is sent only after a successful filter response; on
                    // failure just the toast is shown and no list request is made.
                    requestCustomerList(false);

                } else
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                break;


            case CUSTOMER_LIST_KEY:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    // The page value is read back from the parameters of the request that produced
                    // this response. A first page resets the counter to 1 and clears the shown
                    // items; any later page adds one to currentPage.
                    boolean first = isFirstPage(data.requestParamsEntity.paramsMap.get("page"));
                    if (first) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    bindCustomerData((CustomerHomeBean) data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);//直接提示错误提示
                    hideStateLayout();//隐藏状态布局
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_child_v2;
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // The list holds three row types: month headers, day groups holding customers, and the
        // end-of-list marker.
        adapter.register(CustomerHomeHeadItem.class, new CustomerHomeHeadAdapter());
        adapter.register(CustomerHomeDayItem.class, new CustomerHomeDayAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }


    @Override
    public void loadMoreData() {
        requestCustomerList(false);
    }

    @Override
    public void onRefresh() {
        requestCustomerList(true);
    }

    public final void bindCustomerData(CustomerHomeBean customerHomeBean) {
        // A response without list items shows the empty view on an empty screen, or adds the end
        // marker after loaded pages, and returns.
        if (customerHomeBean == null || customerHomeBean.data == null || CollectionUtils.isEmpty(customerHomeBean.data.list)) {
            // With nothing shown the empty view appears; after earlier pages an end marker is
            // added instead, so a short final page ends the list.
            if (getAllItemCount() == 0) {
                stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            } else {
                autoRefreshImmediately();
                ListEndItem item = new ListEndItem();
                showEndItem(item);
                addEndItemBeforeLayout(item);
                notifyDataChanged();
            }
            autoRefresh();
            return;
        }

        List<CustomerHomeItem> list = customerHomeBean.data.list;
        // On an empty list the first customer seeds the first day group and is removed from the
        // page list, so the loop below always has a previous item to compare with.
        if (getAllItemCount() == 0) {
            if (showHeader) {
                addItem(new CustomerHomeHeadItem(customerHomeBean.data.list.get(0).date));
            }
            CustomerHomeDayItem dayItem = new CustomerHomeDayItem(true);
            dayItem.list.add(list.get(0));
            list.remove(0);
            addItem(dayItem);
        }

        for (int i = 0; i < list.size(); i++) {
            CustomerHomeItem customerHomeItem = list.get(i);
            // The last display item is taken as a day group; each branch below adds a day group
            // after any header, which keeps this cast valid.
            CustomerHomeDayItem homeDayItem = (CustomerHomeDayItem) displayItems.get(displayItems.size() - 1);
            CustomerHomeItem preHomeItem = homeDayItem.list.get(homeDayItem.list.size() - 1);

            String[] preDate = preHomeItem.date.split("-");
            String[] nextDate = customerHomeItem.date.split("-");

            // Each date must split into exactly three parts on "-". Otherwise a toast shows and
            // the method returns, leaving rows added so far without the notify and end-marker
            // steps.
            if (preDate.length != 3 || nextDate.length != 3) {
                ToastUtil.showToastWithoutContext("日期格式异常");
                return;
            }

            // Status "-2" items are grouped by status and not by date: consecutive ones join one
            // group, and the first one after other items opens a "延期" header with a new group.
            if ("-2".equals(customerHomeItem.status)) {//延期跟定边界
                if (customerHomeItem.status.equals(preHomeItem.status)) {
                    homeDayItem.list.add(customerHomeItem);
                } else {
                    if (showHeader) {
                        addItem(new CustomerHomeHeadItem("延期"));
                    }
                    CustomerHomeDayItem dayItem = new CustomerHomeDayItem(true);
                    dayItem.list.add(customerHomeItem);
                    addItem(dayItem);
                }
            } else {//其他跟定边界
                // Example with previous item 2023-05-03: 2023-05-03 joins its group, 2023-05-07
                // opens a day group without a header (flag false), and 2023-06-01 or 2024-05-03
                // adds a month header and a group flagged true.
                if (customerHomeItem.date.equals(preHomeItem.date)) {//年月日相同，加到同一列表
                    homeDayItem.list.add(customerHomeItem);
                } else if (preDate[0].equals(nextDate[0]) && preDate[1].equals(nextDate[1]) && NumberParser.toInt(preDate[2]) != NumberParser.toInt(nextDate[2])) {
                    //年月相同而日不同，新建日列表
                    CustomerHomeDayItem dayItem = new CustomerHomeDayItem(false);
                    dayItem.list.add(customerHomeItem);
                    addItem(dayItem);
                } else if (NumberParser.toInt(preDate[0]) != NumberParser.toInt(nextDate[0]) || (NumberParser.toInt(preDate[0]) == NumberParser.toInt(nextDate[0]) && NumberParser.toInt(preDate[1]) != NumberParser.toInt(nextDate[1]))) {
                    if (showHeader) {
                        addItem(new CustomerHomeHeadItem(customerHomeItem.date));// 年月不相同新建头部分割；头部数据为当前遍历对象的年月
                    }
                    CustomerHomeDayItem dayItem = new CustomerHomeDayItem(true);
                    dayItem.list.add(customerHomeItem);
                    addItem(dayItem);
                }
            }
        }

        autoRefresh();

        // Counts customers inside all day groups, headers not included, and compares the sum with
        // the server total to decide whether more pages remain.
        int allCount = 0;
        for (Object item : displayItems) {
            if (item instanceof CustomerHomeDayItem) {
                allCount += ((CustomerHomeDayItem) item).list.size();
            }
        }
        // For example, with a total of 25 and 25 customers grouped, the end marker is added and no
        // further pages are expected.
        if (allCount >= customerHomeBean.data.total) {
            autoRefreshImmediately();
            ListEndItem item = new ListEndItem();
            showEndItem(item);
            addEndItemBeforeLayout(item);
        }
        notifyDataChanged();
        // The item loader is bound again after every page that is bound.
        itemLoader.bindRecyclerView(recyclerView);
    }

    @Override
    public void initViews() {
        super.initViews();
        step = getArguments().getString("step");
        filterLayout = getView().findViewById(R.id.ll_filter);
        filterText = getView().findViewById(R.id.tv_filter);
        filterIcon = getView().findViewById(R.id.iv_filter);
        dateLayout = getView().findViewById(R.id.ll_date);
        dateText = getView().findViewById(R.id.tv_date);

        dateTypeLayout = getView().findViewById(R.id.ll_date_type);
        dateTypeText = getView().findViewById(R.id.tv_date_type);
        // Step "2" is fixed to wedding_date and hides the type selector; INVISIBLE keeps its space
        // in the layout. Other steps default to payment_date and offer both types in that order.
        if ("2".equals(step)) {
            dateType = "wedding_date";
            dateTypeLayout.setVisibility(View.INVISIBLE);
        } else {
            dateType = "payment_date";
            dateTypeLayout.setVisibility(View.VISIBLE);
            dateTypeOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Collection_date), "payment_date"));
            dateTypeOptions.add(new CommonData(1L, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Wedding_date), "wedding_date"));

        }

        filterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker opens only after the planner filter response is stored; before that,
                // or with no filter data, a toast shows instead.
                if (filterBean != null && !CollectionUtils.isEmpty(filterBean.data)) {
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", filterOptions, selectedFilterIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            selectedFilterIndex = options1;
                            // Row 0 ("全部") gives an empty userUuid; any other row gives that
                            // planner's value, and the list reloads from page 0.
                            userUuid = filterOptions.get(options1).getValue();
                            filterText.setText(filterOptions.get(options1).getName());
                            onRefresh();

                        }
                    }, null);
                } else ToastUtil.showToastWithoutContext("暂无数据");
            }
        });


        dateTypeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!CollectionUtils.isEmpty(dateTypeOptions)) {
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", dateTypeOptions, selectedDateTypeIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            selectedDateTypeIndex = options1;
                            // The picked row's value is the parameter itself, "payment_date" or
                            // "wedding_date", used on the refresh that follows.
                            dateType = dateTypeOptions.get(options1).getValue();
                            dateTypeText.setText(dateTypeOptions.get(options1).getName());
                            onRefresh();

                        }
                    }, null);
                } else ToastUtil.showToastWithoutContext("暂无数据");
            }
        });

        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker opens on the month stored in calendar, which onTimeSelect updates, so
                // it reopens on the last picked month.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        // Builds the time picker once here; the date click listener above depends on timePicker
        // being set before any click.
        showDatePicker();
    }

    /**
     * Builds a year-and-month picker with a 2000-01-01 to 2030-12-31 range; it is shown as a
     * dialog and only shown when the date row is clicked.
     */
    public void showDatePicker() {
        //设置可选年限
        Calendar start = Calendar.getInstance();
        start.set(2000, 0, 1);
        Calendar end = Calendar.getInstance();
        end.set(2030, 11, 31);

        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A pick stores the date in calendar, then derives a label like "2023年05月" and a
                // parameter like "2023-05". Chinese locales show the label and others show the
                // parameter; headers are turned off and the list reloads.
                calendar.setTime(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                dateLabel = DateUtils2.formatDate(date, sdf);// 显示的是文字   yyyy年MM月
                month = DateUtils2.formatDate(date, monthFormat);//参数   yyyy-MM
                if (LocaleUtil.isChineseLocale()) {
                    dateText.setText(dateLabel);
                } else {
                    dateText.setText(month);
                }
                showHeader = false;
                onRefresh();
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The button with id btnSubmit, labelled OK, confirms the pick through
                        // returnData. The one with id btnCancel, labelled Reset, clears the month,
                        // brings headers back, shows the default Date text and reloads.
                        final Button cancel = (Button) v.findViewById(R.id.btnSubmit);
                        Button submit = (Button) v.findViewById(R.id.btnCancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHeader = true;
                                dateLabel = "";
                                month = "";
                                dateText.setText(R.string.Date);
                                onRefresh();
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(calendar).setRangDate(start, end)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }


}
