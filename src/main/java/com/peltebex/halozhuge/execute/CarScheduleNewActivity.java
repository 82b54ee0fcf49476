/*
 * Collects the parts of one car-trip arrangement (a customer order, a start time, a driver, and
 * start and arrival addresses) and posts them to the trip-order endpoint. The car comes from the
 * launching intent. The customer and driver arrive as event-bus holders, the addresses return
 * through onActivityResult, and the time comes from a wheel picker built once in bindViews. Each
 * of these inputs ends by calling updateSubmitButton. The server reply returns through
 * onNetworkError under REQUEST_TAG, and an iRet of "1" finishes the screen.
 */
package com.peltebex.halozhuge.execute;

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
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.CarScheduleCreateBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.shopping.clothes.OrderSearchCustomerActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.DateUtils2;

import app.bean.SpareBeanJ;
import app.bean.UserHolder;
import app.bean.CustomerHolder;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 新建用车-行程安排
 */
public class CarScheduleNewActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag attached to the submit request; onNetworkError switches on it to pick out that response.
     */
    public static final String REQUEST_TAG = "request_data";
    /**
     * Intent key under which start() stores the CarScheduleItem and onBeforeInitViews reads it
     * back.
     */
    public static String EXTRA_CAR_DATA = "car_data";

    public LinearLayout topTitleLayout;
    public TextView topTitleView;

    public LinearLayout orderInfoLayout;
    public TextView groomView;
    public TextView brideView;
    public TextView orderDateView;
    public TextView orderHotelView;
    public TextView orderHallView;
    public TextView orderPlanView;

    public LinearLayout timeEditLayout;
    public TextView scheduleTimeView;

    public LinearLayout driverEditLayout;
    public TextView driverView;

    public LinearLayout startEditLayout;
    public TextView startAddressView;

    public LinearLayout arriveEditLayout;
    public TextView arriveAddressView;

    public TextView submitView;

    /**
     * Holds the last confirmed time; the time row copies it into the reused picker before showing
     * it, so reopening starts at the previous choice.
     */
    public Calendar selectedDate = Calendar.getInstance();
    public TimePickerView pvTime;

    /**
     * Formatted pick text sent as start_time; it stays null until the user confirms a time in the
     * picker.
     */
    public String scheduleTime;

    // 选中的地址信息
    public AddressItem startAddress;
    /**
     * Both addresses are set only in onActivityResult; submitRequest reads name, uid and latLng
     * from them.
     */
    public AddressItem arriveAddress;

    // 选中的司机信息
    public UserBean driver;
    /**
     * Car passed in by start(); submitRequest returns without sending if it is null.
     */
    public CarScheduleItem carItem;
    /**
     * Set from the chosen customer; isFormComplete requires it non-empty, and it is sent as
     * chance_id.
     */
    public String chanceId;

    @Override
    public void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_new_car_schedule);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("新建行程安排");
        // Cast of the serializable extra; if the extra is absent, carItem stays null.
        carItem = (CarScheduleItem) getIntent().getSerializableExtra(EXTRA_CAR_DATA);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this screen with the event bus so the two @Subscribe handlers below receive
        // CustomerHolder and UserHolder posts.
        setEventBusEnabled(true);
        topTitleLayout = findViewById(R.id.ll_top_title);
        topTitleView = findViewById(R.id.tv_top_title);

        orderInfoLayout = findViewById(R.id.ll_order_info);
        groomView = findViewById(R.id.tv_groom);
        brideView = findViewById(R.id.tv_bride);
        orderDateView = findViewById(R.id.tv_order_date);
        orderHotelView = findViewById(R.id.tv_order_hotel);
        orderHallView = findViewById(R.id.tv_order_hall);
        orderPlanView = findViewById(R.id.tv_order_plan);

        timeEditLayout = findViewById(R.id.ll_time_edit);
        scheduleTimeView = findViewById(R.id.tv_schedule_time);

        driverEditLayout = findViewById(R.id.ll_driver_edit);
        driverView = findViewById(R.id.tv_driver);

        startEditLayout = findViewById(R.id.ll_start_edit);
        startAddressView = findViewById(R.id.tv_start_address);
        arriveEditLayout = findViewById(R.id.ll_arrive_edit);
        arriveAddressView = findViewById(R.id.tv_arrive_address);

        submitView = findViewById(R.id.tv_submit);

        // 时间选择器
        initTimePicker();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topTitleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Opens the customer search with "0"; this screen fills the order section only
                // when a CustomerHolder event arrives.
                OrderSearchCustomerActivity.startOrderSearch(view.getContext(), "0");
            }
        });
        timeEditLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Copies the last confirmed time into the picker, which is built once and reused
                // for every opening.
                pvTime.setDate(selectedDate);
                TimePickerHelper.show(view.getContext(), pvTime, null);
            }
        });
        driverEditLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // This screen takes the driver only from a UserHolder event, not from an activity
                // result.
                SearchDriverActivity.start(getContext());
            }
        });
        startEditLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The "start"/"arrive" tag is what onActivityResult switches on to decide which
                // address field to fill.
                SearchAddressActivity.startWithTag(view.getContext(), "start");
            }
        });
        arriveEditLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                SearchAddressActivity.startWithTag(view.getContext(), "arrive");
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String dateText = scheduleTimeView.getText().toString();
                // Submit checks the address, driver and car objects again; if any is null it
                // returns without a request or a message.
                submitRequest();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result Intent nothing is read, and the button state is not refreshed.
        if (data == null) {
            return;
        }
        // requestCode is not checked, so any OK result carrying the address tag is treated as an
        // address pick.
        if (resultCode == RESULT_OK) {
            String tag = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (!TextUtils.isEmpty(tag)) {
                // A tag other than "start" or "arrive" leaves both addresses unchanged but still
                // refreshes the button below.
                switch (tag) {
                    case "start":
                        // The label set next, not this object, is what isFormComplete checks.
                        startAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        startAddressView.setText(startAddress.name);
                        break;
                    case "arrive":
                        arriveAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        arriveAddressView.setText(arriveAddress.name);
                        break;
                }
            }
            // Runs for every OK result, so the button reflects the new address text.
            updateSubmitButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(final CustomerHolder holder) {
        // Empty events are ignored; otherwise the chance id is stored and the order summary is
        // filled and made visible.
        if (holder != null && holder.customer != null) {
            SearchCustomerItem item = holder.customer;
            this.chanceId = item.chance_id;

            topTitleView.setText(chanceId);
            chanceId = item.chance_id;

            orderInfoLayout.setVisibility(View.VISIBLE);
            groomView.setText("新郎信息：" + item.groom_name + "-" + item.groom_phone);
            brideView.setText("新娘信息：" + item.bride_name + "-" + item.bride_phone);
            // Turns a date such as "2023年5月20日" into "2023-5-20": the year and month markers
            // become dashes and the day marker is dropped.
            String dateStr = item.date.replace("年", "-").replace("月", "-").replace("日", "");
            orderDateView.setText("订单婚期：" + dateStr);
            orderHotelView.setText("订单酒店：" + item.hotel_name);
            orderHallView.setText("订单场地：" + item.hall_name);
            orderPlanView.setText("订单统筹：" + item.planner);
            updateSubmitButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(final UserHolder holder) {
        if (holder != null && holder.user != null) {
            UserBean item = holder.user;
            // Keeps the whole UserBean because submit sends its name, phone and uuid.
            this.driver = item;
            driverView.setText(driver.name);
            updateSubmitButton();
        }
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMsg, baseHaloBean);
        // Only the submit request's tag is handled here; other tags get only the superclass
        // handling above.
        switch (requestCode) {
            case REQUEST_TAG:
                // Clears the loading overlay before either outcome.
                dismissTransparentDialog();
                showContent();
                // iRet "1" is the success case. A SpareBeanJ is posted on the event bus, the
                // screen finishes, and the server message is toasted through the application
                // context, which outlives the finished activity.
                if ("1".equals(baseHaloBean.iRet)) {
                    CarScheduleCreateBean data = (CarScheduleCreateBean) baseHaloBean;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SpareBeanJ());
                    finish();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                } else {
                    // On any other code only the server message is shown; the screen stays open
                    // with its inputs kept for another try.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    private void initTimePicker() {
        // The picker starts at the field's date; the selection callback below updates the field.
        selectedDate = Calendar.getInstance();
        // Wheel range. Calendar months are zero-based, so (2022, 0, 1) is 1 January 2022 and
        // (2050, 11, 31) is 31 December 2050; the time of day is taken from now.
        final Calendar startDate = Calendar.getInstance();
        startDate.set(2022, 0, 1);
        final Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        //时间选择器
        pvTime = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Fires when returnData is called from the custom confirm button, and updates the
                // shared calendar, the text field and the button together.
                selectedDate.setTime(date);
                scheduleTime = DateUtils2.formatDate(date, DateUtils2.dateTimeMinutesFormat);
                scheduleTimeView.setText(scheduleTime);
                updateSubmitButton();
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    // setType shows year, month, day, hour and minute wheels and hides seconds, so
                    // the sixth label is never displayed. The custom layout supplies the confirm
                    // and cancel buttons wired below.
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel values to onTimeSelect before
                                // dismissing; cancel only dismisses, so no time is recorded.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        ((TextView) pvTime.getDialogContainerLayout().findViewById(R.id.btnSubmit))
                .setText("确定");
    }

    /**
     * Entry point; the car item is stored under EXTRA_CAR_DATA and the launch goes through the
     * login-checked navigator.
     */
    public static void start(Context context, CarScheduleItem item) {
        Intent intent = new Intent(context, CarScheduleNewActivity.class);
        intent.putExtra(EXTRA_CAR_DATA, item);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    private void updateSubmitButton() {
        // Called after each input change; isFormComplete decides both the background and whether
        // clicks are accepted.
        if (isFormComplete()) {
            // 输入框内容都不为空，设置为蓝色背景
            submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitView.setEnabled(true);
        } else {
            // 有输入框内容为空，设置为置灰
            submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitView.setEnabled(false);
        }
    }

    private boolean isFormComplete() {
        // Checks the visible texts rather than the stored objects. For example, a driver with an
        // empty name keeps the button disabled even though driver is set.
        String timeStr = scheduleTimeView.getText().toString();
        String driverStr = driverView.getText().toString();
        String startStr = startAddressView.getText().toString();
        String arriveStr = arriveAddressView.getText().toString();

        return !TextUtils.isEmpty(chanceId)
                && !TextUtils.isEmpty(timeStr)
                && !TextUtils.isEmpty(driverStr)
                && !TextUtils.isEmpty(startStr)
                && !TextUtils.isEmpty(arriveStr);
    }

    private void submitRequest() {
        // chance_id is added first; each later group is appended only once its backing object is
        // found non-null.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", this.chanceId)
                .build();
        // Each null check returns silently, so a missing start, arrival, driver or car sends
        // nothing.
        if (startAddress == null) {
            return;
        }
        // Coordinates become strings by concatenation with "", so a lng of 116.4 is sent as
        // "116.4".
        entity.add("start_position_name", startAddress.name)
                .add("start_position_poi", startAddress.uid)
                .add("start_position_lng", "" + startAddress.latLng.lng)
                .add("start_position_lat", "" + startAddress.latLng.lat);
        if (arriveAddress == null) {
            return;
        }
        entity.add("end_position_name", arriveAddress.name)
                .add("end_position_poi", arriveAddress.uid)
                .add("end_position_lng", "" + arriveAddress.latLng.lng)
                .add("end_position_lat", "" + arriveAddress.latLng.lat);
        if (driver == null) {
            return;
        }
        entity.add("driver_name", driver.name)
                .add("driver_phone", driver.phone)
                .add("driver_uuid", driver.uuid);
        if (carItem == null) {
            return;
        }
        entity.add("car_id", carItem.id)
                .add("car_name", carItem.name)
                .add("car_entity_name", carItem.entity_name);
        // Can still be null here, because the button check only requires the time text to be
        // non-empty.
        entity.add("start_time", scheduleTime);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2002)
                .setUrl(AppConfig.marketTravelOrderTripUrl)
                .setTag(REQUEST_TAG)
                .setResponseClass(CarScheduleCreateBean.class)
                .setParams(entity);
        // Sent with REQUEST_TAG so the reply reaches the matching case in onNetworkError.
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }
}
