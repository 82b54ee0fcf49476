/*
 * Lists the user's own reservations or, for any other page type, applications, loaded from one of
 * two server URLs and filtered by date, status and requesting user. Launch extras supply the page
 * type, starting date and title. requestData sends the filters with a page number, and the tagged
 * response is handled in onNetworkError, which replaces or extends reservationData before
 * bindListData rebuilds the adapter items. Date and status changes, refresh and a
 * ReservationRefreshEvent all trigger a new request, while picking a user only re-filters the
 * cached data on the client. bindListData also rebuilds the user picker's options from whatever
 * records are loaded.
 */
package com.peltebex.halozhuge.execute.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter2.ReservationAdapter;
import bean.ReservationRefreshEvent;
import app.binder.ListBottomLineBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.MyReservationBean;
import com.peltebex.halozhuge.execute.bean.MyReservationInfoItem;
import com.peltebex.halozhuge.execute.bean.MyReservationItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import http.HttpRequest;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

/**
 * 我的预约 / 申请列表
 */
public class MyReservationListActivity extends HaloBaseRecyclerActivity {
    public LinearLayout rootLayout;
    public LinearLayout dateLayout;
    public TextView dateText;
    public LinearLayout nameLayout;
    public TextView nameText;
    public LinearLayout statusLayout;
    public TextView statusText;
    public TimePickerView timePicker;


    /**
     * Set from the "page" extra in onAdapterReady; the value "guest_car_reserve" selects the
     * reservation page, and any other value, including null, selects the application page.
     */
    public String pageType;//区分两种页面：预约、申请
    public String dateArg;
    public String titleArg;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Sent as the "status" parameter; the default "0" matches the first entry of statusOptions, so
     * the status picker opens on it.
     */
    public String statusFilter = "0";//1"预约成功" -1"预约拒绝" -2"预约撤销" 0
    /**
     * Position in statusOptions of the current status, passed back to the picker so it reopens on
     * the last choice.
     */
    public int statusIndex;
    public List<CommonData> statusOptions = new ArrayList<>();

    /**
     * Position in userOptions of the current user, reused as the picker's initial selection.
     */
    public int userIndex;
    /**
     * Empty or null means every user; otherwise bindListData keeps only records whose user_uuid
     * equals this value.
     */
    public String userUuid;
    public List<CommonData> userOptions = new ArrayList<>();

    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Stays null until a launch title is given or a date is picked, and is sent as the "date"
     * parameter.
     */
    public String selectedDate;//选择的日期，格式 yyyy-MM-dd
    /**
     * Replaced with the application URL in bindViews when the page is not the reservation page.
     */
    public String requestUrl = AppConfig.marketGuestCarReserveUrl;
    /**
     * Holds the first page's response; later pages append their lists to it, so it accumulates
     * every loaded record.
     */
    public MyReservationBean reservationData;


    /**
     * Handles the response tagged REQUEST_DATA_KEY. Only iRet "1" is treated as data; any other
     * value shows the server's info text as a toast and leaves the list as it was.
     */
    @Override
    public void onNetworkError(String tag, int type, String errorMsg, BaseHaloBean response) {
        super.onNetworkError(tag, type, errorMsg, response);
        switch (tag) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(response.iRet)) {
                    // The page parameter that was sent decides the merge: a first page resets the
                    // counter to 1 and clears the items, and any later page advances the counter
                    // by one.
                    if (isFirstPage(response.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    MyReservationBean pageData = (MyReservationBean) response;
                    // Replacing rather than appending when page is 1 or no earlier data exists
                    // keeps a refresh from duplicating records.
                    if (page > 1 && reservationData != null) {
                        if (!CollectionUtils.isEmpty(pageData.data.list)) {
                            reservationData.data.list.addAll(pageData.data.list);
                        }
                    } else {
                        reservationData = pageData;
                    }
                    bindListData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    /**
     * A refresh asks for page "0"; loading more asks for page + 1, so page 2 has already arrived
     * once the counter reads 2. The user filter is sent as reserve_uuid together with date and
     * status.
     */
    private void requestData(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : (page + 1) + "")
                .add("per_page", "999")
                .addUrlPart("my").add("date", selectedDate)
                .add("status", statusFilter).add("reserve_uuid", userUuid)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder().context(this).requestCode(2001).url(requestUrl).tag(REQUEST_DATA_KEY).beanClass(MyReservationBean.class).params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivity(), builder);
    }

    private void bindListData() {
        // With no records, the empty state is shown and userOptions keeps its previous entries,
        // because the rebuild below is skipped.
        if (reservationData == null || CollectionUtils.isEmpty(reservationData.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        resetItems();
        userOptions.clear();
        // The leading "all" option has an empty value, so choosing it clears userUuid and the loop
        // below then shows every record.
        userOptions.add(new CommonData(0, "全部", ""));

        // Each group's inner list is flattened into single rows; the user-matching pass runs on
        // this cached data, which is why choosing a user needs no new request.
        for (MyReservationItem myReservationItem : reservationData.data.list) {
            for (int i = 0; i < myReservationItem.list.size(); i++) {
                MyReservationInfoItem listItem = myReservationItem.list.get(i);

                // Linear search over the options collected so far, so each user_uuid is added once
                // however many records it owns.
                boolean isExist = false;
                for (CommonData commonData : userOptions) {
                    if (TextUtils.equals(commonData.getValue(), listItem.user_uuid)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    userOptions.add(new CommonData(i + 1, listItem.user_name, listItem.user_uuid));
                }


                if (!TextUtils.isEmpty(userUuid)) {
                    if (TextUtils.equals(userUuid, listItem.user_uuid)) {
                        appendItem(listItem);
                    }
                } else {
                    appendItem(listItem);
                }
            }
        }
        startRefresh();
        ListBottomLineItem listBottomLineItem = new ListBottomLineItem();
        listBottomLineItem.color = Color.parseColor("#f4f5f7");
        appendItem(listBottomLineItem);
        // The minus one skips the bottom line item just appended. Example: total 5, five rows plus
        // the line give 6 items, 6 - 1 = 5 >= 5, so the end marker is added and load-more stops.
        if (getItemCount() - 1 >= reservationData.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#f4f5f7");
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }


    /**
     * @param page    区分两种页面，申请或者预约
     */
    public static void launch(Context context, String page, String date, String title) {
        Intent intent = new Intent(context, MyReservationListActivity.class);
        // These keys match the getStringExtra calls in onAdapterReady.
        intent.putExtra("page", page);
        intent.putExtra("date", date);
        intent.putExtra("title", title);
        context.startActivity(intent);
        // The slide transition is only applied when the caller is an Activity, since
        // overridePendingTransition belongs to Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Shows the loading state before the first request; the result is drawn by onNetworkError.
        requestData(false);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        //状态选择器
        statusOptions.add(new CommonData(0, "预约中", "0"));
        statusOptions.add(new CommonData(1, "预约成功", "1"));
        statusOptions.add(new CommonData(2, "预约拒绝 ", "-1"));
        statusOptions.add(new CommonData(3, "预约撤销", "-2"));

        //时间选择器
        showTimePicker();
    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_reservation_list);
    }


    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateText = (TextView) findViewById(R.id.tv_date);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        statusText = (TextView) findViewById(R.id.tv_status);

        //预约/申请
        if ("guest_car_reserve".equals(pageType)) {
            setCenterTitle("我的预约列表");
        } else {
            nameLayout.setVisibility(View.GONE);
            setCenterTitle("我的申请列表");
            requestUrl = AppConfig.marketCompanyCarApplyUrl;
        }

        // With a launch title, the launch date becomes the initial filter; without one,
        // selectedDate stays null and the date text keeps its layout default.
        if (!TextUtils.isEmpty(titleArg)) {
            selectedDate = dateArg;
            if (titleArg.contains("今天") || titleArg.contains("昨天") || titleArg.contains("明天")) {
                // For titles containing today, yesterday or tomorrow, yyyy-MM-dd turns into
                // yyyy年MM月dd日 followed by two spaces and the title; any other title is shown
                // alone.
                dateText.setText(dateArg.replaceFirst("-", "年").replaceFirst("-", "月") + "日  " + titleArg);
            } else {
                dateText.setText(titleArg);
            }
        }
    }


    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Reads the launch extras; bindViews and the picker callbacks depend on these values.
        if (getIntent() != null) {
            pageType = getIntent().getStringExtra("page");
            dateArg = getIntent().getStringExtra("date");
            titleArg = getIntent().getStringExtra("title");
        }

        // Tapping a row opens the reservation detail or the application detail, depending on the
        // same pageType check used for the title.
        adapter.register(MyReservationInfoItem.class, new ReservationAdapter().setListener(new Callback<MyReservationInfoItem>() {
            @Override
            public void onResult(MyReservationInfoItem bean) {
                if ("guest_car_reserve".equals(pageType)) {//预约
                    BusReservationDetailActivity.launch(getContext(), bean.id, bean.title);
                } else {
                    CarApplyDetailActivity.start(getContext(), bean.id, bean.title);
                }

            }
        }));
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }


    @Override
    public void initListeners() {
        super.initListeners();

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // calendar is updated on every confirmed date, so the picker reopens on the last
                // chosen day.
                timePicker.setDate(calendar);
                TimePickerHelper.show(getActivity(), timePicker, null);
            }
        });

        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getContext(),
                        R.layout.pickerview_my_option, "",
                        statusOptions, statusIndex,
                        new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // A non-null option updates the index, label and status value; the
                                // list is then reloaded from the server with the new status.
                                if (statusOptions.get(options1) != null) {
                                    statusIndex = options1;
                                    statusText.setText(statusOptions.get(options1).getName());
                                    statusFilter = statusOptions.get(options1).getValue();
                                }
                                //刷新列表数据
                                requestData(true);
                            }
                        }, null);
            }
        });





        nameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // userOptions is filled only by bindListData, so it stays empty until some data
                // has loaded.
                if (CollectionUtils.isEmpty(userOptions)) {
                    ToastUtil.showToastWithoutContext("暂无数据～");
                    return;
                }

                PickerDialogs.showOptionPicker(getContext(),
                        R.layout.pickerview_my_option, "用车需求人选择",
                        userOptions, userIndex,
                        new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Unlike the status picker, this only re-runs bindListData,
                                // filtering the records already held without a new request.
                                if (userOptions.get(options1) != null) {
                                    userIndex = options1;
                                    nameText.setText(userOptions.get(options1).getName());
                                    userUuid = userOptions.get(options1).getValue();
                                }
                                //刷新列表数据
                                bindListData();
                            }
                        }, null);
            }
        });

    }


    //收到事件后刷新列表数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ReservationRefreshEvent event) {
        // Any posted refresh event reloads the list from the first page with the current filters.
        if (event != null) {
            requestData(true);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void showTimePicker() {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December; these bound the
        // selectable range.
        startDate.set(2023, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        //时间选择器
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The yyyy-MM-dd form is sent to the server, and the Chinese year-month-day form
                // is shown in the date text.
                selectedDate = DateUtils2.formatDate(date, new SimpleDateFormat("yyyy-MM-dd"));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                calendar.setTime(date);
                dateText.setText(DateUtils2.formatDate(date, sdf));
                requestData(true);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button submit = v.findViewById(R.id.btnSubmit);
                        Button cancel = v.findViewById(R.id.btnCancel);

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel date to onTimeSelect
                                // above, which stores it and refreshes the list.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onClick(View v) {
                                // This button is relabelled Reset: when a launch date exists, the
                                // launch title and date are restored before the reload.
                                if (!TextUtils.isEmpty(dateArg)) {
                                    if (titleArg.contains("今天") || titleArg.contains("昨天") || titleArg.contains("明天")) {
                                        dateText.setText(dateArg.replaceFirst("-", "年").replaceFirst("-", "月") + "日  " + titleArg);
                                    } else {
                                        dateText.setText(titleArg);
                                    }
                                    // A dateArg already in yyyy-MM-dd form has none of these
                                    // characters, so selectedDate simply returns to the launch
                                    // date.
                                    selectedDate = dateArg.replace("年", "-").replace("月", "-").replace("日", "-");
                                }
                                timePicker.dismiss();

                                requestData(true);
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);

    }


}
