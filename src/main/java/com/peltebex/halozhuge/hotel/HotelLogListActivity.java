/*
 * Shows a paged list of visit logs for one hotel, filtered by an optional day and an optional
 * person. The hotel id and name arrive as intent extras set by start. bindViews wires the create
 * button and both pickers, and loadData sends the filter-options request and the first page
 * request. Both responses come back through onNetworkError, keyed by tag: the filter response
 * fills filterOptions for the person picker, and the log response resets or advances page before
 * showHotelLogs appends rows. Date and person changes reload from the first page, while
 * HotelLogEvent and OptionalTextBean events either refresh now or mark a refresh for later.
 */
package com.peltebex.halozhuge.hotel;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.hotel.bean.HotelLogBean;
import com.peltebex.halozhuge.hotel.bean.HotelLogListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.OptionalTextBean;
import event.HotelLogEvent;

import app.toast.ToastUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.hotel.adapter.HotelLogAdapter;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import screen.ScreenUtils;

import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class HotelLogListActivity extends HaloBaseRecyclerActivity {

    public TextView createButton;
    private String hotelId;
    private String hotelName;
    public TextView bdNameText;
    public LinearLayout dateLayout;
    public LinearLayout planLayout;
    public TextView dateText;
    /**
     * Display form of the chosen day, "yyyy年MM月dd日"; it is emptied when the date is reset.
     */
    public String selectedDateText;
    /**
     * Request form of the chosen day, "yyyy-MM-dd", sent as "date" only while dateCleared is
     * false.
     */
    private String selectedDateValue;
    public TextView planNameText;
    private FilterBean filterBean;
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String PLANNER_DATA_KEY = "request_planner_data";

    private List<CommonData> filterOptions = new ArrayList<>();
    /**
     * Position in filterOptions, passed to the option picker as its initial selection; position 0
     * is the "全部" entry once options are built.
     */
    private int selectedFilterIndex;
    private String selectedUserUuid;
    private TimePickerView datePicker;
    /**
     * Last day chosen in the picker; it is pushed back into the picker before each show, so the
     * dialog reopens on that day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * True means no date filter is applied; bindViews sets it to false, so the first load filters
     * by today.
     */
    public boolean dateCleared = true;

    /**
     * The two extra keys must match the ones initContent reads back.
     */
    public static void start(Context context, String hotelId, String hotelName) {
        Intent intent = new Intent(context, HotelLogListActivity.class);
        intent.putExtra("hotel_id", hotelId);
        intent.putExtra("hotel_name", hotelName);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Override
    public void initContent(Bundle onSavedInstanceState) {
        setContentView(R.layout.activity_tencent_meeting_list);
        hotelId = getIntent().getStringExtra("hotel_id");
        hotelName = getIntent().getStringExtra("hotel_name");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("拜访记录");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setNeedRefresh(true);
        setEventBusEnabled(true);
        createButton = (TextView) findViewById(R.id.tv_create_new);
        bdNameText = (TextView) findViewById(R.id.tv_BD);
        createButton.setText("创建拜访记录");
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CreateHotelLogActivity.startCreateLog(getActivity(), hotelId, hotelName);
            }
        });

        // 处理时间选择、人员筛选等
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        planLayout = (LinearLayout) findViewById(R.id.ll_plan);
        dateText = (TextView) findViewById(R.id.tv_date);
        planNameText = (TextView) findViewById(R.id.tv_plan_name);

        // 选择日期
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // datePicker is built at the end of bindViews, so it exists before any click on
                // dateLayout can run.
                datePicker.setDate(calendar);
                TimePickerHelper.show(
                    v.getContext(),
                    datePicker,
                    null
                );
            }

        });

        // 选择人员
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // filterBean stays null until the PLANNER_DATA_KEY response succeeds, so the
                // picker cannot open before then.
                if (filterBean == null || CollectionUtils.isEmpty(filterBean.data)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                    return;
                }

                PickerDialogs.showOptionPicker(
                        getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        filterOptions,
                        selectedFilterIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int position, int op2, int op3, View v) {
                                if (filterOptions.get(position) == null) return;
                                selectedFilterIndex = position;
                                // Choosing "全部" stores its empty value, and loadLogs then leaves
                                // out the user_uuid parameter.
                                selectedUserUuid = filterOptions.get(position).getValue();
                                planNameText.setText(filterOptions.get(position).getName());
                                // A new person filter restarts the list at the first page.
                                onRefresh();
                            }
                        },
                        null
                );
            }

        });

        // Both forms are set to today, so the first request carries today's date before the user
        // picks one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        selectedDateText = DateUtils2.formatDate(Calendar.getInstance().getTime(), dateFormat);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDateValue = DateUtils2.formatDate(Calendar.getInstance().getTime(), dateFormat);

        dateText.setText(selectedDateText);
        dateCleared = false;
        initDatePicker();
    }

    public void initDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December; the range ends on 31
        // December of 2025 or of the current year, whichever is later, e.g. 2027-12-31 in 2027.
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 11, 31);

        datePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 更新日历选中的日期
                calendar.setTime(date);

                // 更新显示的日期
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                selectedDateText = DateUtils2.formatDate(date, dateFormat);
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                selectedDateValue = DateUtils2.formatDate(date, dateFormat);
                dateText.setText(selectedDateText);
                dateCleared = false;
                onRefresh();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the picked date to onTimeSelect above, which
                                // updates both date forms and reloads.
                                datePicker.returnData();
                                datePicker.dismiss();
                            }
                        });
                        // The cancel button acts as a reset: it turns off the date filter instead
                        // of just closing the dialog.
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 清除日期选择
                                dateCleared = true;
                                // selectedDateValue and calendar are left unchanged; dateCleared
                                // alone keeps the stale value out of the request.
                                selectedDateText = "";
                                // 重置显示为默认文本
                                dateText.setText("日期");
                                onRefresh();
                                datePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();

        // Relabels the two buttons after build: cancel becomes "重置" to match its reset behavior,
        // and submit becomes "确定".
        TextView btnCancel = (TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        btnCancel.setText("重置");
        TextView btnSubmit = (TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btnSubmit.setText("确定");
    }

    @Override
    public void onNetworkError(String requestName, int errorType, String message, BaseHaloBean baseBean) {
        super.onNetworkError(requestName, errorType, message, baseBean);

        // Responses for both requests are handled here by tag, and iRet "1" is treated as success.
        switch (requestName) {
            case PLANNER_DATA_KEY:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    filterBean = (FilterBean) baseBean;
                    buildFilterOptions(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;

            case REQUEST_DATA_KEY:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    // The "page" parameter the request carried decides the case: a first page
                    // resets the counter and clears old rows, and any other page advances the
                    // counter, e.g. page 1, load more asks for "2", and success sets page to 2.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }

                    showHotelLogs((HotelLogBean) baseBean);

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showHotelLogs(HotelLogBean baseBean) {
        // Drops a response that arrives after the activity is gone, so no views are touched.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // Any response with no rows switches to the empty view and stops the refresh spinner,
        // whichever page was asked for.
        if (baseBean == null || baseBean.data == null || CollectionUtils.isEmpty(baseBean.data.list)) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }

        // The BD line is shown only when the response names one, and hidden otherwise.
        if (!TextUtils.isEmpty(baseBean.data.bd_name)) {
            bdNameText.setVisibility(View.VISIBLE);
            bdNameText.setText("BD: " + baseBean.data.bd_name);
        } else {
            bdNameText.setVisibility(View.GONE);
        }
        appendItems(baseBean.data.list);
        startRefresh();

        // Once the shown count reaches the server total, an end marker is added and load-more
        // stops, e.g. total 25 with 25 items shown.
        if (getItemCount() >= baseBean.data.total) {
            final ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItem(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }

    @Override
    public void onLoadMore() {
        loadLogs(false);
    }

    @Override
    public void onRefresh() {
        loadLogs(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The two requests are sent independently, and each response is handled on its own tag.
        loadFilters();
        loadLogs(true);
    }

    private void loadFilters() {
        // Asks for the filter conditions, from which buildFilterOptions takes the person choices.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerOrderUrl)
                .setTag(PLANNER_DATA_KEY)
                .setResponseClass(FilterBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * reset restarts from page "0". Otherwise the request asks for the page after currentPage, in
     * pageSize rows. The chosen date and person go along unless reset or "全部".
     */
    private void loadLogs(boolean reset) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("visit")
                .addUrlPart("log")
                .build();
        params.add("page", reset ? "0" : String.valueOf(page + 1));
        params.add("per_page", String.valueOf(pageSize));
        params.add("hotel_id", hotelId);
        // The date goes along only while a day is chosen; a reset leaves it out.
        if (!dateCleared) {
            params.add("date", selectedDateValue);
        }
        if (!TextUtils.isEmpty(selectedUserUuid)) {
            params.add("user_uuid", selectedUserUuid);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketHotelV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(HotelLogBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(HotelLogEvent event) {
        // A refresh runs at once in the foreground; otherwise it is only marked as needed.
        if (isForeground()) {
            onRefreshData();
        } else {
            markNeedRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean event) {
        // Handled the same way as HotelLogEvent.
        if (isForeground()) {
            onRefreshData();
        } else {
            markNeedRefresh();
        }
    }

    private void buildFilterOptions(FilterBean filterBean) {
        // Clearing first keeps a repeated filter response from duplicating entries.
        filterOptions.clear();
        List<FilterTitleItem> filterList = filterBean.data;
        if (CollectionUtils.isEmpty(filterList)) return;
        for (FilterTitleItem titleItem : filterList) {
            // Only the "user_uuid" field feeds the person picker; each such field adds its own
            // "全部" entry first.
            if ("user_uuid".equals(titleItem.field)) {
                // "全部" takes id 0 and an empty value, and each choice takes id indexOf + 1, e.g.
                // the third choice gets 3.
                CommonData allClient = new CommonData(0L, "全部", "");
                filterOptions.add(allClient);
                for (ProposalChoiceItem choice : titleItem.list) {
                    CommonData clientItem = new CommonData(titleItem.list.indexOf(choice) + 1, choice.label, choice.value);
                    // Flags the response choice that matches the current person filter, so the
                    // last selection stays marked after a reload.
                    if (TextUtils.equals(choice.value, selectedUserUuid)) {
                        choice.is_selected = true;
                    }
                    filterOptions.add(clientItem);
                }
            }
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Pairs each row type the list can hold with its view adapter: log rows and the end marker
        // added in showHotelLogs.
        adapter.register(HotelLogListItem.class, new HotelLogAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

}
