/*
 * Form screen that creates a car-use application, or edits an existing one when an id extra is
 * passed. loadData requests the car list and the project (line type) list. The detail request is
 * sent only from the project response handler, and only in edit mode. Every response arrives in
 * onNetworkError and is routed by its request tag. Pickers, the address search and a
 * CustomerHolder event write into text views and address fields, then call
 * refreshSubmitButtonState, which enables submit once the required views are filled.
 * submitReservation reads those same views back into the request. A single TimePickerView and a
 * single Calendar serve all three time fields, and timeType tells the shared callbacks which field
 * is being edited.
 */
package com.peltebex.halozhuge.execute.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.LocaleUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.SearchAddressActivity;
import com.peltebex.halozhuge.execute.TruckReservationOrderListActivity;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.AppointCarBean;
import com.peltebex.halozhuge.execute.bean.AppointCarDetailBean;
import com.peltebex.halozhuge.execute.bean.BusReservationProjectBean;
import com.peltebex.halozhuge.execute.bean.BusReservationProjectItem;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.bean.CustomerHolder;
import bean.ReservationRefreshEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

import screen.ScreenUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.bigkoo.pickerview.view.TimePickerView;

import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增用车申请
 */
public class EditAddCarApplyActivity extends HaloBaseHttpAppActivity {

    /**
     * Car choices for the option picker, each holding the car id as its value. They are appended
     * in the same loop as driverOptions and cityList, so one index points to the same car in all
     * three lists.
     */
    public List<CommonData> carOptions = new ArrayList<>();
    public List<CommonData> driverOptions = new ArrayList<>();

    /**
     * City of each car, indexed like carOptions. The chosen car's city becomes cityName, which is
     * handed to the address search.
     */
    public List<String> cityList = new ArrayList<>();
    /**
     * Position of the selected car in carOptions, used as the picker's initial selection. It is
     * set by picking a car or by matchSelectedCar.
     */
    public int carIndex;
    /**
     * Shared time picker for departure, arrival and return times, built once in showTimePicker.
     */
    public TimePickerView timePicker;


    /**
     * Project choices rebuilt from projectItems: each entry uses the project label as its name and
     * the project value as its value.
     */
    public List<CommonData> lineTypeOptions = new ArrayList<>();
    public int lineTypeIndex;
    /**
     * Scratch calendar. Each time-field click loads that field's stored Date into it before
     * passing it to the picker, and onBeforeInitViews reads the creation time from it to seed all
     * three dates.
     */
    public Calendar calendar = Calendar.getInstance();
    public TextView startTimeText;
    public TextView carApplyText;

    /**
     * Request tags. onNetworkError switches on these to route each response to its handler.
     */
    public static final String VAN_RESERVE_REQUEST = "REQUEST_VAN_RESERVE";
    public static final String GUEST_CAR_PROJECT_REQUEST = "REQUEST_GUEST_CAR_RESERVE_PROJECT";
    public static final String VAN_RESERVE_DETAIL_REQUEST = "REQUEST_VAN_RESERVE_DETAIL";
    public static final String CREATE_SCHEDULE_REQUEST = "REQUEST_CREATE_SCHEDULE";
    /**
     * Id of the chosen car, sent as car_id. It stays empty until a car is picked or restored from
     * a loaded application.
     */
    public String carId = "";
    /**
     * City handed to the address search. It starts from a string resource and follows the selected
     * car afterwards.
     */
    public String cityName = ResourceUtil.getStringValue(R.string.Sanya);
    public TextView endTimeText;
    public TextView lineTypeText;
    public LinearLayout chanceIdLayout;
    public TextView chanceIdText;
    public LinearLayout carApplyLayout;
    public EditText carUsingEdit;
    public TextView submitView;
    /**
     * Application loaded in edit mode; it stays null when creating a new one.
     */
    public TruckReservationItem reservation;
    /**
     * Chance id sent with the form. It is cleared when a line type containing "其它" is chosen, when
     * the loaded chance id is empty or "0", or when the customer event carries no customer.
     */
    public String chanceId;
    public List<BusReservationProjectItem> projectItems = new ArrayList<>();
    public TextView returnTimeText;
    /**
     * Last accepted arrival, return and departure times; the picker reopens at these. The reset
     * button clears only the text, so these keep their old values.
     */
    public Date endDate;
    public Date returnDate;
    public Date departureDate;
    // 当前选择的时间：0 出发时间，1 到达时间，2 还车时间
    public String timeType;
    /**
     * User uuid sent as user_uuid. It is taken from the loaded application in edit mode, otherwise
     * from the stored user info at submit time.
     */
    public String userUuid;
    /**
     * Id of the application being edited. When it is empty, the screen is in create mode: no
     * detail request is made and no id is sent on submit.
     */
    public String requestId;
    public String title;
    public TextView arrivalPlaceView;
    public TextView departurePlaceView;
    /**
     * Chosen departure and arrival addresses, each with a name, a poi uid and coordinates. They
     * come from the address search result or are rebuilt from the loaded application.
     */
    public AddressItem departureAddress;
    public AddressItem arrivalAddress;

    /**
     * Reads the id and title extras that start() puts in. The title is shown in bindViews.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_car_apply);
        if (getIntent() != null) {
            requestId = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("title");
        }
    }


    /**
     * Seeds the three dates with the calendar's creation time and builds the shared time picker
     * that the time-field clicks use.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        departureDate = calendar.getTime();
        endDate = calendar.getTime();
        returnDate = calendar.getTime();
        showTimePicker();
    }

    /**
     * Looks up the form views and sets the title. refreshSubmitButtonState runs once here, so
     * submit starts disabled and grey on the empty form. Event delivery is switched on for the
     * onChangeEvent subscriber.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        submitView = findViewById(R.id.tv_submit);
        arrivalPlaceView = findViewById(R.id.tv_arrival_place);
        departurePlaceView = findViewById(R.id.tv_departure_place);
        carApplyText = findViewById(R.id.tv_car_apply);
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        startTimeText = findViewById(R.id.tv_start_time);
        lineTypeText = findViewById(R.id.tv_line_type);
        endTimeText = findViewById(R.id.tv_end_time);
        chanceIdLayout = findViewById(R.id.ll_chance_id);
        chanceIdText = findViewById(R.id.tv_chance_id);
        carApplyLayout = findViewById(R.id.ll_car_apply);
        carUsingEdit = findViewById(R.id.edit_car_using);
        returnTimeText = findViewById(R.id.tv_return_time);
        setCenterTitle(title);
        refreshSubmitButtonState();
    }


    /**
     * Wires every input. Each picker, search or selection writes back into a text view and then
     * recomputes the submit state.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        carApplyText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Shows a toast instead of the picker while carOptions is empty, which is the case
                // until the car response has filled it.
                if (CollectionUtils.isEmpty(carOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(
                        getActivityContext(),
                        R.layout.pickerview_my_option,
                        "",
                        carOptions,
                        carIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // A chosen car sets its id, label and city together. The city is
                                // read from cityList at the same index as the car option.
                                if (carOptions.get(options1) != null) {
                                    carIndex = options1;
                                    carId = carOptions.get(options1).getValue();
                                    carApplyText.setText(carOptions.get(options1).getName());
                                    cityName = cityList.get(options1);
                                }
                                refreshSubmitButtonState();
                            }
                        }, null);
            }
        });
        // 出发时间
        startTimeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // timeType is set before showing the shared picker so that onTimeSelect and the
                // reset button act on this field. The picker opens at this field's last accepted
                // Date.
                timeType = "0";
                calendar.setTime(departureDate);
                timePicker.setDate(
                        calendar
                );
                TimePickerHelper.show(
                        v.getContext(),
                        timePicker,
                        null
                );
            }
        });
        // 到达时间
        endTimeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timeType = "1";
                calendar.setTime(endDate);
                timePicker.setDate(
                        calendar
                );
                TimePickerHelper.show(
                        v.getContext(),
                        timePicker,
                        null
                );
            }
        });
        // 还车时间
        returnTimeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timeType = "2";
                calendar.setTime(returnDate);
                timePicker.setDate(
                        calendar
                );
                TimePickerHelper.show(
                        v.getContext(),
                        timePicker,
                        null
                );
            }
        });
        lineTypeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(
                        getActivityContext(),
                        R.layout.pickerview_my_option,
                        "",
                        lineTypeOptions,
                        lineTypeIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Re-choosing the type already shown returns early, so the chance
                                // id is not cleared and the submit state is not recomputed.
                                if (TextUtils.equals(lineTypeOptions.get(options1).getName(), lineTypeText.getText().toString())) {
                                    return;
                                }
                                if (lineTypeOptions.get(options1) != null) {
                                    lineTypeIndex = options1;
                                    lineTypeText.setText(lineTypeOptions.get(options1).getName());
                                    // Shows or hides the chance id row for the new type; hiding it
                                    // also clears the chance id.
                                    toggleChanceIdVisibility(lineTypeOptions.get(options1).getName());
                                }
                                refreshSubmitButtonState();
                            }
                        }, null);
            }
        });
        departurePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The "start" and "arrive" tags come back in onActivityResult and select which
                // address is updated. The current cityName scopes the search.
                SearchAddressActivity.startWithCity(
                        v.getContext(),
                        "start",
                        cityName
                );
            }
        });
        arrivalPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithCity(
                        v.getContext(),
                        "arrive",
                        cityName
                );
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitReservation();
            }
        });
        chanceIdText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the order list. onChangeEvent handles the CustomerHolder events that set
                // the chance id.
                TruckReservationOrderListActivity.startForGuest(getActivityContext(), "1");
            }
        });
    }

    @Override
    public void onRequestFailed(String requestTag, int iErrNo, String errMsg, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(requestTag, iErrNo, errMsg, baseHaloBean);
    }

    /**
     * Every response handler in this screen is here, after the base class call. An iRet of "1"
     * counts as success; any other value shows the server's info text as a toast.
     */
    @Override
    public void onNetworkError(String requestTag, int iErrNo, String errMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, iErrNo, errMsg, baseHaloBean);
        switch (requestTag) {
            // showContent ends the loading state that loadData started.
            case VAN_RESERVE_REQUEST:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    AppointCarBean appointCarBean = (AppointCarBean) baseHaloBean;
                    if (appointCarBean.data != null && !CollectionUtils.isEmpty(appointCarBean.data.list)) {
                        // Builds the three parallel lists by index. The car label is name
                        // immediately followed by car_number. The driver label joins driver name
                        // and phone with two spaces.
                        for (int i = 0; i < appointCarBean.data.list.size(); i++) {
                            carOptions.add(
                                    new CommonData(
                                            i,
                                            ((AppointCarBean) baseHaloBean).data.list.get(i).name + ((AppointCarBean) baseHaloBean).data.list.get(i).car_number,
                                            ((AppointCarBean) baseHaloBean).data.list.get(i).id
                                    )
                            );

                            driverOptions.add(
                                    new CommonData(
                                            i,
                                            ((AppointCarBean) baseHaloBean).data.list.get(i).driver_name + "  " + ((AppointCarBean) baseHaloBean).data.list.get(i).driver_phone,
                                            ((AppointCarBean) baseHaloBean).data.list.get(i).driver_uuid
                                    )
                            );
                            cityList.add(((AppointCarBean) baseHaloBean).data.list.get(i).city);
                        }
                        // Matches carId against the new list, so a car already restored from the
                        // loaded application also gets its index and city.
                        matchSelectedCar();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case GUEST_CAR_PROJECT_REQUEST:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Edit mode only. The detail request leaves from here, so it is sent after the
                    // project response has come back.
                    if (!TextUtils.isEmpty(requestId)) {
                        requestReservationDetail();
                    }
                    BusReservationProjectBean projectBean = (BusReservationProjectBean) baseHaloBean;
                    if (projectBean.data != null && !CollectionUtils.isEmpty(projectBean.data.list)) {
                        // Options are appended to lineTypeOptions; each one uses 0 as its index
                        // argument.
                        projectItems = projectBean.data.list;
                        for (int i = 0; i < projectItems.size(); i++) {
                            lineTypeOptions.add(new CommonData(0, projectItems.get(i).label, projectItems.get(i).value));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case VAN_RESERVE_DETAIL_REQUEST:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    AppointCarDetailBean detailBean = (AppointCarDetailBean) baseHaloBean;
                    bindReservationDetail(detailBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case CREATE_SCHEDULE_REQUEST:
                // Hides the dialog that submitReservation showed, whether the save succeeded or
                // not.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The board reloads (its ReservationRefreshEvent) before the screen closes. On
                    // failure the screen stays open with its input intact.
                    EventBusHelper.getDefault().post(new ReservationRefreshEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }

    }

    /**
     * Shows the loading state and sends the car and project requests together. Only the car and
     * detail handlers call showContent.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestCarList();
        requestProjectList();

    }


    // 请求商务车用车申请列表
    private void requestCarList() {
        // Empty parameter set. The response parses as AppointCarBean and is routed by
        // VAN_RESERVE_REQUEST.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketGuestCarUrl)
                .tag(VAN_RESERVE_REQUEST)
                .beanClass(AppointCarBean.class)
                .params(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    private void requestReservationDetail() {
        // Sends the edited application's id as a url part. The response parses as
        // AppointCarDetailBean.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().addUrlPart("id", requestId).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .url(AppConfig.marketCompanyCarApplyUrl)
                .method(2001)
                .tag(VAN_RESERVE_DETAIL_REQUEST)
                .beanClass(AppointCarDetailBean.class)
                .params(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 请求用车项目列表
     */
    private void requestProjectList() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .url(AppConfig.marketCompanyCarApplyProjectUrl)
                .method(2001)
                .tag(GUEST_CAR_PROJECT_REQUEST)
                .beanClass(BusReservationProjectBean.class)
                .params(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Fills every form field from the loaded application. It also rebuilds both AddressItem
     * objects from the stored name, poi and coordinates, so a resubmit without a new search still
     * sends the saved positions. A null bean or null data leaves the form unchanged.
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void bindReservationDetail(AppointCarDetailBean detailBean) {
        if (detailBean == null || detailBean.data == null) {
            return;
        }
        reservation = detailBean.data;
        this.departurePlaceView.setText(reservation.start_position_name);
        this.arrivalPlaceView.setText(reservation.end_position_name);
        // The car's display text and carId are restored here; carIndex and cityName are matched
        // from the car list when it is available.
        carApplyText.setText(reservation.car_name + " " + reservation.car_number);
        if (!TextUtils.isEmpty(reservation.car_id)) {
            carId = reservation.car_id;
            matchSelectedCar();
        }
        lineTypeText.setText(reservation.line_type);
        carUsingEdit.setText(reservation.car_using);
        // 选择项目
        if (!CollectionUtils.isEmpty(projectItems)) {
            // Finds lineTypeIndex by matching the stored line_type against the project labels. If
            // nothing matches, or projectItems is empty, the previous index stays.
            for (int i = 0; i < projectItems.size(); i++) {
                if (TextUtils.equals(reservation.line_type, projectItems.get(i).label)) {
                    lineTypeIndex = i;
                    break;
                }
            }
        }
        // An empty chance id or "0" means none, and chanceId is then cleared. When an order is
        // attached, the label shows the chance id, date, hotel and hall, service and customer
        // name, joined by " - ".
        if (!TextUtils.isEmpty(reservation.chance_id)
                && !"0".equals(reservation.chance_id)) {
            chanceId = reservation.chance_id;
            chanceIdText.setText(chanceId);
            if (reservation.order != null) {
                chanceIdText.setText(reservation.chance_id + " - " + reservation.order.date + " - " + reservation.order.hotel_name + reservation.order.hall_name + " - " + reservation.order.service_name + " - " + reservation.order.customer_name);
            }
        } else {
            chanceId = "";
        }
        // Keeping the application's own user uuid means submitReservation does not replace it with
        // the current user.
        userUuid = reservation.user_uuid;
        arrivalAddress = new AddressItem();
        LatLng endLatLng = new LatLng();
        arrivalAddress.name = reservation.end_position_name;
        arrivalAddress.uid = reservation.end_position_poi;
        endLatLng.lat = reservation.end_position_lat;
        endLatLng.lng = reservation.end_position_lng;
        arrivalAddress.latLng = endLatLng;

        departureAddress = new AddressItem();
        LatLng startLatLng = new LatLng();
        departureAddress.name = reservation.start_position_name;
        departureAddress.uid = reservation.start_position_poi;
        startLatLng.lat = reservation.start_position_lat;
        startLatLng.lng = reservation.start_position_lng;
        departureAddress.latLng = startLatLng;

        // The start and end times are written only when present, and the return time as it is.
        // departureDate, endDate and returnDate are not updated here, so the picker still opens at
        // the screen's creation time.
        if (!TextUtils.isEmpty(reservation.start_time)) {
            startTimeText.setText(reservation.start_time);
        }
        if (!TextUtils.isEmpty(reservation.end_time)) {
            endTimeText.setText(reservation.end_time);
        }
        returnTimeText.setText(reservation.return_time);
        refreshSubmitButtonState();
    }


    /**
     * Builds the shared picker as a dialog with year through second wheels, cyclic scrolling and
     * its own button layout. Labels are Chinese units only under a Chinese locale, otherwise
     * spaces.
     */
    @SuppressLint("SimpleDateFormat")
    public void showTimePicker() {
        // The range starts at the moment the picker is built, so earlier times cannot be selected.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        timePicker = new TimePickerBuilder(
                getActivityContext(),
                new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {// 选中事件回调
                        // The selected time is formatted as yyyy-MM-dd HH:mm:ss. checkTimeRange
                        // compares this text, and submit sends it.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if ("0".equals(timeType)) {
                            // Departure is checked against the current arrival text. A rejected
                            // value shows a toast and keeps the previous text and Date.
                            boolean timeRange = checkTimeRange(DateUtils2.formatDate(date, sdf), "");
                            if (timeRange) {
                                EditAddCarApplyActivity.this.departureDate = date;
                                startTimeText.setText(DateUtils2.formatDate(date, sdf));
                            } else {
                                ToastUtil.showToastWithoutContext("出发时间不能大于到达时间～");
                            }
                        } else if ("2".equals(timeType)) {
                            boolean timeRange = checkTimeRange("", DateUtils2.formatDate(date, sdf));
                            if (timeRange) {
                                EditAddCarApplyActivity.this.returnDate = date;
                                returnTimeText.setText(DateUtils2.formatDate(date, sdf));
                            } else {
                                ToastUtil.showToastWithoutContext("还车时间不能小于到达时间～");
                            }
                        } else {
                            // This branch covers arrival and any timeType other than "0" or "2".
                            // It checks the value against the departure text.
                            boolean timeRange = checkTimeRange("", DateUtils2.formatDate(date, sdf));
                            if (timeRange) {
                                EditAddCarApplyActivity.this.endDate = date;
                                endTimeText.setText(DateUtils2.formatDate(date, sdf));
                            } else {
                                ToastUtil.showToastWithoutContext("到达时间不能小于出发时间～");
                            }
                        }
                        refreshSubmitButtonState();
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLayoutRes(
                        R.layout.pickerview_my_time,
                        new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                //自定义关闭弹窗
                                final Button sure = v.findViewById(R.id.btnSubmit);
                                Button cancel = v.findViewById(R.id.btnCancel);

                                // The confirm button calls returnData, which hands the wheel value
                                // to onTimeSelect, and then closes the dialog.
                                sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        timePicker.returnData();
                                        timePicker.dismiss();
                                    }
                                });

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel, relabelled Reset after build, clears the current
                                        // field's text and so disables submit. Any timeType other
                                        // than "0" or "1" clears the return time.
                                        if ("0".equals(timeType)) {
                                            startTimeText.setText("");
                                        } else if ("1".equals(timeType)) {
                                            endTimeText.setText("");
                                        } else {
                                            returnTimeText.setText("");
                                        }
                                        timePicker.dismiss();
                                        refreshSubmitButtonState();
                                    }
                                });

                            }
                        }
                ).isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(
                        LocaleUtil.isChineseLocale() ? "年" : " ",
                        LocaleUtil.isChineseLocale() ? "月" : " ",
                        LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ",
                        LocaleUtil.isChineseLocale() ? "分" : " ",
                        LocaleUtil.isChineseLocale() ? "秒" : " "
                )
                .isCenterLabel(false)
                .isDialog(true).setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    /**
     * One argument is the new value and the other is empty. With an empty start, the value is an
     * end: a return time is compared with the arrival text when that is set, otherwise with the
     * departure text, as an arrival is. With a start, the value is compared with the arrival text.
     * Any missing reference passes. For example, a return time picked while arrival is empty and
     * departure is set is checked only against departure.
     */
    private boolean checkTimeRange(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime)) {
            // 还车时间优先与到达时间比较，没有到达时间时与出发时间比较
            if ("2".equals(timeType) && !TextUtils.isEmpty(endTimeText.getText().toString())) {
                return DateUtils2.isNotAfterMinute(endTimeText.getText().toString(), endTime);
            }
            if (!TextUtils.isEmpty(startTimeText.getText().toString())) {
                return DateUtils2.isNotAfterMinute(startTimeText.getText().toString(), endTime);
            }
        } else if (!TextUtils.isEmpty(endTimeText.getText().toString())) {
            return DateUtils2.isNotAfterMinute(startTime, endTimeText.getText().toString());
        }
        return true;
    }

    /**
     * Builds the save request from the current view text and the stored address objects.
     */
    private void submitReservation() {
        // Falls back to the logged-in user's uuid when the application did not provide one.
        // Without stored user info it stays empty.
        if (TextUtils.isEmpty(userUuid)) {
            UserBean userBean = UserInfoStore.getUserInfo(EditAddCarApplyActivity.this);
            if (userBean != null) {
                userUuid = userBean.user_uuid;
            }
        }
        // The dialog stays up until the CREATE_SCHEDULE_REQUEST response hides it.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // id is added only in edit mode and chance_id only when set. Times, car, usage text, line
        // type and user are always added, and each address block only when that address exists.
        if (!TextUtils.isEmpty(requestId)) {
            entity.add("id", requestId);
        }
        if (!TextUtils.isEmpty(chanceId)) {
            entity.add("chance_id", chanceId);
        }
        entity.add("start_time", startTimeText.getText().toString());
        entity.add("end_time", endTimeText.getText().toString());
        entity.add("return_time", returnTimeText.getText().toString());
        entity.add("car_id", carId);
        entity.add("car_using", carUsingEdit.getText().toString());
        entity.add("line_type", lineTypeText.getText().toString());
        entity.add("user_uuid", userUuid);
        if (departureAddress != null) {
            entity.add("start_position_name", departureAddress.name);
            entity.add("start_position_poi", departureAddress.uid);
            entity.add("start_position_lng", String.valueOf(departureAddress.latLng.lng));
            entity.add("start_position_lat", String.valueOf(departureAddress.latLng.lat));
        }
        if (arrivalAddress != null) {
            entity.add("end_position_name", arrivalAddress.name);
            entity.add("end_position_poi", arrivalAddress.uid);
            entity.add("end_position_lng", String.valueOf(arrivalAddress.latLng.lng));
            entity.add("end_position_lat", String.valueOf(arrivalAddress.latLng.lat));
        }
        // build() runs after all add() calls. The response is parsed as a plain BaseHaloBean and
        // routed by CREATE_SCHEDULE_REQUEST.
        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .url(AppConfig.marketCompanyCarApplyUrl)
                .method(2002)
                .tag(CREATE_SCHEDULE_REQUEST)
                .beanClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Copies the index and city of the option whose value equals carId. Without a match, for
     * example before the car list arrives, carIndex and cityName keep their values. Both the car
     * response and the detail binding call it, since either can arrive first.
     */
    private void matchSelectedCar() {
        for (int i = 0; i < carOptions.size(); i++) {
            if (TextUtils.equals(carId, carOptions.get(i).getValue())) {
                carIndex = i;
                cityName = cityList.get(i);
                break;
            }
        }
    }

    /**
     * Any line type name containing "其它" hides the chance id row and clears the chance id and its
     * label. refreshSubmitButtonState uses the same test to drop the chance id requirement.
     */
    private void toggleChanceIdVisibility(String name) {
        if (name.contains("其它")) {
            chanceIdLayout.setVisibility(View.GONE);
            chanceId = "";
            chanceIdText.setText("");
        } else {
            chanceIdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles address search results for any request code. It returns early on null data, a result
     * other than RESULT_OK, or a missing tag; the tag decides whether departure or arrival is
     * replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String tag = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            switch (tag) {
                case "start":
                    AddressItem fromAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                    this.departureAddress = fromAddress;
                    departurePlaceView.setText(fromAddress.name);
                    refreshSubmitButtonState();
                    break;
                case "arrive":
                    AddressItem toAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                    this.arrivalAddress = toAddress;
                    arrivalPlaceView.setText(toAddress.name);
                    refreshSubmitButtonState();
                    break;
            }
        }
    }

    /**
     * Opens this screen through the login-checked navigator. A null or empty id opens it in create
     * mode.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, EditAddCarApplyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    /**
     * In edit mode the view is disabled and its drawables removed. Otherwise the view is enabled
     * and shows the more-arrow at its right, sized to the drawable's minimum width and height.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateArrowDrawable(TextView editText) {
        if (!TextUtils.isEmpty(requestId)) {
            editText.setEnabled(false);
            editText.setCompoundDrawables(null, null, null, null);
        } else {
            editText.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.case_btn_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Starts from the disabled grey style and returns at the first empty required view. Enabling
     * is reached only when car, line type, usage, departure time, arrival place, arrival time and
     * return time are all filled.
     */
    private void refreshSubmitButtonState() {

        // 禁用状态
        submitView.setEnabled(false);
        submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(carApplyText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(lineTypeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(carUsingEdit.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(startTimeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(arrivalPlaceView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(endTimeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(returnTimeText.getText().toString())) {
            return;
        }

        // The chance id is required unless the line type contains "其它", the same test that hides
        // its row.
        if (!lineTypeText.getText().toString().contains("其它") && TextUtils.isEmpty(chanceIdText.getText().toString())) {
            return;
        }

        // 启用状态
        submitView.setEnabled(true);
        submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    /**
     * Runs on the main thread. A null holder or customer clears the chance id. Otherwise it stores
     * the customer's chance id and shows date, hotel, hall and service joined by " - ", then the
     * groom and bride names joined by "&". The submit state is recomputed in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onChangeEvent(CustomerHolder customerHolder) {
        if (customerHolder == null || customerHolder.customer == null) {
            chanceId = "";
            chanceIdText.setText("");
            refreshSubmitButtonState();
            return;
        }
        SearchCustomerItem customer = customerHolder.customer;
        chanceId = customer.chance_id;
        chanceIdText.setText(customer.chance_id + " - " + customer.date + " - " + customer.hotel_name + " - " + customer.hall_name + " - " + customer.service_name + " - " + customer.groom_name + "&" + customer.bride_name);
        refreshSubmitButtonState();
    }
}
