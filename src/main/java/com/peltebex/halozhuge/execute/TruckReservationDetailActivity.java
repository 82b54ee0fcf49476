/*
 * Shows one van reservation's details, lets the assigned driver clock in at each step with a
 * location-checked, watermarked photo, and lets the user who booked it cancel. The id and title
 * extras are read first, and the views are then bound and switched between a new-order layout and
 * a detail layout depending on whether the id is empty. loadDetail's response comes back through
 * onNetworkError by tag and is passed to fillDetail, which sets the shared reservation,
 * cancelFlag, pickerItems and checkinRecord fields. A clock-in runs as a chain: optional option
 * picker, requestLocation, checkLocationAndCapture, camera, handleCapturedMedia, addWatermark,
 * uploadBitmap, clockIn, then a fresh loadDetail. Each link reads state the earlier link stored,
 * so the order cannot be changed.
 */
package com.peltebex.halozhuge.execute;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.AppointCarDetailBean;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.progress.TeamMemberListActivityV2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.bean.CustomerHolder;
import bean.ReservationRefreshEvent;
import app.bean.UserHolder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.UserInfoStore;
import app.clothes.adapter.SearchCustomerAdapter;
import app.crash.CrashHandler;
import app.mapnav.MapNavigator;
import app.picture.engine.LubanCompressEngine;
import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;
import permission.AppPermissionInterceptor;
import library.util.JsonUtils;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.MultiTypeAdapterBuilder;
import http.HttpRequest;
import bus.EventBusHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request this class sends sets the activity itself as its callback, so all responses arrive
 * in the overridden network callback and are told apart by the tag constants declared below.
 */
@Deprecated
public class TruckReservationDetailActivity extends HaloBaseHttpAppActivity {
    /**
     * Each tag value is passed to setTag when a request is built and matched again in the switch
     * in onNetworkError, so the three tags must stay distinct.
     */
    public static final String VAN_RESERVE_DETAIL_REQUEST = "REQUEST_VAN_RESERVE_DETAIL";
    public static final String CANCEL_SCHEDULE_REQUEST = "REQUEST_CANCEL_SCHEDULE";
    public static final String CLOCK_IN_REQUEST = "REQUEST_CLOCK_IN";
    /**
     * Comes from the "id" extra and may be null. When it is empty the screen runs in new-order
     * mode: the new-order layout is shown, arrow icons are added, the adapter gets flag "1", and
     * no detail request is made.
     */
    public String reservationId;
    public TextView submitButton;
    public TextView arrivalText;
    public TextView departureText;
    public TextView carText;
    public TextView durationText;
    public TextView startTimeText;
    public TextView startDateText;
    public String pageTitle;
    public NestedRecyclerView orderRecycler;
    /**
     * This list backs the adapter. The CustomerHolder handler and fillDetail both refill it and
     * then call notifyDataSetChanged, so each of them overwrites what the other put there.
     */
    public Items items = new Items();
    public MultiTypeAdapter adapter;
    public LinearLayout newOrderLayout;
    public TextView lineTypeText;
    /**
     * Stays null until a detail response with data arrives. Click handlers check it for null.
     * confirmCancelReservation, clockIn and checkLocationAndCapture read it, and those are only
     * reached through UI that fillDetail sets up.
     */
    public TruckReservationItem reservation;
    public LinearLayout statusLayout;
    public TextView statusText;
    public TextView driverText;
    public LinearLayout driverLayout;
    public LinearLayout nameLayout;
    public TextView userNameText;
    /**
     * Set to "1" only by fillDetail, when the current user is the booker and the cancel condition
     * holds. It is reset to null on every fill, and the submit click uses it to choose between
     * cancelling and clocking in.
     */
    public String cancelFlag;
    public LinearLayout submitTimeLayout;
    public TextView submitTimeText;
    public LinearLayout clockInLayout;
    public TextView clockInStatusText;
    /**
     * Customers collected from CustomerHolder events. An entry is added only if it is not already
     * in the list, and a null event or null customer empties the list.
     */
    public List<SearchCustomerItem> customerItems = new ArrayList<>();
    /**
     * The element of reservation.checkin_record that matches the current step. It is the same
     * object that sits in that list, so the edits made during a clock-in (choice, image, location,
     * size, time) are carried in the JSON that clockIn serialises from the list.
     */
    public TruckReservationItem.CheckinRecordItem checkinRecord;
    public static final int LOCATION_CHECK_ARG = 1;
    /**
     * Set only by a successful location fix. The distance check, handleCapturedMedia and the
     * watermark text all read it, so it must be set before the camera flow starts.
     */
    public BDLocation currentLocation;
    /**
     * Options for the current step's choice, rebuilt by fillDetail. When it is empty, a submit
     * click goes straight to locating without showing a picker.
     */
    public List<CommonData> pickerItems = new ArrayList<CommonData>();
    /**
     * The last option the user confirmed. It is used to preselect the same entry when the picker
     * opens again.
     */
    public String selectedValue;
    public LinearLayout exitImgLayout;
    public HLLoadingImageView exitImageView;

    /**
     * Runs before the views are bound, so both extras are already stored when bindViews and
     * loadData read them. Either extra may be null if the caller left it out.
     */
    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_truck_reservation);
        if (getIntent() != null) {
            reservationId = getIntent().getStringExtra("id");
            pageTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state ends either here in the else branch or, for a detail request, in the
        // response handler, which calls showContent before filling the views.
        showLoading();
        // A detail request is made only when an id exists; without one the content is shown
        // straight away.
        if (!TextUtils.isEmpty(reservationId)) {
            loadDetail();
        } else {
            showContent();
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Registers one row type for customer or order items. The adapter's second flag is "1" in
        // new-order mode and "0" in detail mode. A row tap opens the team member list with a key
        // made of chance_id, a dash and date; for example chance 42 with date D gives "42-D".
        MultiTypeAdapterBuilder.create(orderRecycler, adapter = new MultiTypeAdapter(), items).setLayoutManager(new HLLinearLayoutManager(getContext())).register(SearchCustomerItem.class, new SearchCustomerAdapter("1", TextUtils.isEmpty(reservationId) ? "1" : "0").setItemClickListener(new SearchCustomerAdapter.CustomerClickListener() {
            @Override
            public void onCustomerClick(SearchCustomerItem item) {
                TeamMemberListActivityV2.start(getContext(), item.travel_order_id, item.chance_id + "-" + item.date, item.hotel_name);
            }
        })).attach();
        DeviceTracker.trackEvent(getActivityContext(), "activity_edit_add_truck_reservation", null);
    }


    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this activity for events, so the two @Subscribe handlers below receive
        // UserHolder and CustomerHolder posts on the main thread.
        setEventBusEnabled(true);
        submitButton = findViewById(R.id.tv_submit);
        arrivalText = findViewById(R.id.tv_arrival_place);
        departureText = findViewById(R.id.tv_departure_place);
        carText = findViewById(R.id.tv_car);
        durationText = findViewById(R.id.tv_time_length);
        // Replaces the base top bar's back icon with a close icon.
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        startTimeText = findViewById(R.id.tv_start_time);
        startDateText = findViewById(R.id.tv_start_date);
        orderRecycler = findViewById(R.id.rv_order);
        newOrderLayout = findViewById(R.id.ll_new_order);
        lineTypeText = findViewById(R.id.tv_line_type);
        statusLayout = findViewById(R.id.ll_status);
        statusText = findViewById(R.id.tv_status);
        driverText = findViewById(R.id.tv_driver);
        driverLayout = findViewById(R.id.ll_driver);
        nameLayout = findViewById(R.id.ll_name);
        userNameText = findViewById(R.id.tv_name);
        driverLayout.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        submitTimeLayout = findViewById(R.id.ll_submit_time);
        submitTimeText = findViewById(R.id.tv_submit_time);
        submitTimeLayout.setVisibility(View.VISIBLE);
        clockInLayout = findViewById(R.id.ll_clock_in_status);
        clockInStatusText = findViewById(R.id.tv_clock_in_status);
        exitImgLayout = findViewById(R.id.ll_exit_img);
        exitImageView = findViewById(R.id.iv_upload_1);
        setCenterTitle(pageTitle);
        // An empty id means a new order, which shows the new-order section and hides the status
        // row. An existing id shows the status row instead.
        if (TextUtils.isEmpty(reservationId)) {
            newOrderLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        } else {
            newOrderLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
        }
        // Applied to every detail field so that all of them look the same in the current mode.
        setArrowDrawable(carText);
        setArrowDrawable(driverText);
        setArrowDrawable(startDateText);
        setArrowDrawable(startTimeText);
        setArrowDrawable(departureText);
        setArrowDrawable(arrivalText);
        setArrowDrawable(durationText);
        setArrowDrawable(lineTypeText);
        setArrowDrawable(statusText);
    }

    /**
     * Both branches leave the view enabled. Detail mode removes any compound drawable. New-order
     * mode adds a right-hand "more" icon, and setBounds is needed because setCompoundDrawables
     * draws with the bounds it is given; without them the icon would have zero size.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setArrowDrawable(TextView text) {
        if (!TextUtils.isEmpty(reservationId)) {
            text.setEnabled(true);
            text.setCompoundDrawables(null, null, null, null);
        } else {
            text.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.case_btn_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        }
    }


    @Override
    public void bindListeners() {
        super.bindListeners();
        // Opens the dialer with the driver's number. Nothing happens until a reservation with a
        // non-empty driver phone has been loaded.
        driverText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && !TextUtils.isEmpty(reservation.driver_phone)) {
                    dial(reservation.driver_phone);
                }
            }
        });
        userNameText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && !TextUtils.isEmpty(reservation.user_phone)) {
                    dial(reservation.user_phone);
                }
            }
        });
        // The departure and arrival fields open the same route, always from the start position to
        // the end position, whichever of the two is tapped.
        departureText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation == null) {
                    return;
                }
                MapNavigator.openAmapRoute(TruckReservationDetailActivity.this, reservation.start_position_lat, reservation.start_position_lng, reservation.start_position_name, reservation.end_position_lat, reservation.end_position_lng, reservation.end_position_name);
            }
        });
        arrivalText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation == null) {
                    return;
                }
                MapNavigator.openAmapRoute(TruckReservationDetailActivity.this, reservation.start_position_lat, reservation.start_position_lng, reservation.start_position_name, reservation.end_position_lat, reservation.end_position_lng, reservation.end_position_name);
            }
        });
        // One button with two roles. When cancelFlag is "1" it asks for confirmation and cancels;
        // otherwise it starts a clock-in, with a choice step first if the current step offers
        // options.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(cancelFlag)) {
                    new MaterialDialog(TruckReservationDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(null, "确认取消预约？")
                            .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {

                                // Runs only after the user confirms. The dialog is not dismissed
                                // here, and the request shows its own transparent progress dialog.
                                confirmCancelReservation();
                                return null;
                            })
                            .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), Unit -> {
                                Unit.dismiss();
                                return null;
                            }).show();
                } else {
                    // pickerItems is only filled from checkinRecord.select_item, so a non-empty
                    // list also means checkinRecord was set by the same fill. The code further
                    // down depends on that.
                    if (!CollectionUtils.isEmpty(pickerItems)) {
                        int index = 0;
                        // Finds where to preselect. The last entry whose value equals
                        // selectedValue wins, and if none matches, for example on the first open,
                        // the picker starts at index 0.
                        for (int i = 0; i < pickerItems.size(); i++) {
                            if (TextUtils.equals(selectedValue, pickerItems.get(i).getValue())) {
                                index = i;
                            }
                        }
                        PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", pickerItems, index, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int position, int options1, int option2, View v) {
                                // A second dialog confirms the picked option. Only after OK is the
                                // choice saved into both selectedValue and
                                // checkinRecord.select_value, so cancelling leaves the record
                                // unchanged.
                                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(R.string.Order_clocking))
                                        .message(null, "确定选择" + pickerItems.get(position).getName() + "?", null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), Unit -> {
                                            Unit.dismiss();
                                            selectedValue = pickerItems.get(position).getValue();
                                            // select_value may be missing from the server data, so
                                            // it is created before its title and id are written.
                                            if (checkinRecord.select_value == null) {
                                                checkinRecord.select_value = new TruckReservationItem.SelectValueItem();
                                            }
                                            checkinRecord.select_value.select_title = pickerItems.get(position).getName();
                                            checkinRecord.select_value.select_id = pickerItems.get(position).getValue();
                                            //打卡
                                            requestLocation("1");
                                            return null;
                                        })
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.cancel), Unit -> {
                                            Unit.dismiss();
                                            return null;
                                        }).show();
                            }
                        }, null);
                    } else {
                        // Steps that have no options skip the picker and go straight to locating.
                        // Argument "1" makes a successful fix continue into the distance check and
                        // camera.
                        requestLocation("1");
                    }
                }
            }
        });
    }

    /**
     * Reaches here only when cancelFlag is "1", which fillDetail sets only after assigning
     * reservation, so reservation.id can be read without a null check. The id is sent both as a
     * URL segment ahead of "cancel" and as a parameter.
     */
    private void confirmCancelReservation() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(reservation.id).addUrlPart("cancel");
        entity.add("id", reservation.id);
        entity.build();
        ApiRequestHelper.sendZhugeRequest(
            getContext(),
            new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(CANCEL_SCHEDULE_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity)
        );
    }

    /**
     * Called for the first load, after a UserHolder event, and after a successful clock-in. Each
     * response goes through fillDetail again, which rebuilds the button, picker options and
     * current record from the new data.
     */
    private void loadDetail() {
        ApiRequestHelper.sendZhugeRequest(
            getContext(),
            new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(VAN_RESERVE_DETAIL_REQUEST)
                .setResponseClass(AppointCarDetailBean.class)
                .setParams(new HLRequestParamsEntity()
                    .addUrlPart("id", reservationId)
                    .build())
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(UserHolder changeEvent) {
        // Any UserHolder post reloads the details. The event's contents are not read.
        loadDetail();
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerHolder changeEvent) {
        // A non-null customer is appended unless an equal one is already in the list; the isEmpty
        // branch and the contains branch both end in the same add. A null event or null customer
        // clears the list. The visible items are then replaced with the customer list and the
        // submit state is worked out again.
        if (changeEvent != null && changeEvent.customer != null) {
            if (CollectionUtils.isEmpty(customerItems)) {
                customerItems.add(changeEvent.customer);
            } else if (!customerItems.contains(changeEvent.customer)) {
                customerItems.add(changeEvent.customer);
            }
        } else {
            customerItems.clear();
        }
        items.clear();
        items.addAll(customerItems);
        adapter.notifyDataSetChanged();
        updateSubmitState();
    }

    /**
     * Starts disabled with the grey background and switches to enabled with the blue background
     * only when every field checked below is non-empty and at least one customer is selected. The
     * first empty field found returns early and leaves the button disabled.
     */
    private void updateSubmitState() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(carText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(startTimeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(departureText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(arrivalText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(durationText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(lineTypeText.getText().toString())) {
            return;
        }
        if (CollectionUtils.isEmpty(customerItems)) {
            return;
        }
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    /**
     * Passes the id and title as the extras that setupContent reads. The activity is opened
     * through the navigator's login-checked path.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, TruckReservationDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void fillDetail(AppointCarDetailBean bean) {
        if (bean != null && bean.data != null) {
            // Both are reset on every refresh so that options from an earlier step do not pile up
            // and a cancel state does not carry over to a newer response.
            pickerItems.clear();
            reservation = bean.data;
            cancelFlag = null;
            departureText.setText(reservation.start_position_name);
            arrivalText.setText(reservation.end_position_name);
            carText.setText(reservation.car_name + " " + reservation.car_number);
            lineTypeText.setText(reservation.line_type);
            driverText.setText(reservation.driver_name + "  " + reservation.driver_phone);
            userNameText.setText(reservation.user_name + "  " + reservation.user_phone);
            submitTimeText.setText("提交时间：" + reservation.created_at);
            // Only a transfer_auth of "1" shows the right-hand transfer action, which opens the
            // driver search for this reservation id with flag "0". Any other value hides it but
            // keeps its space.
            if ("1".equals(reservation.transfer_auth)) {
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setText("转交");
                topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
                topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
                setTopBarRightClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        SearchDriverActivity.startWithIdAndBus(getActivityContext(), reservation.id, "0");
                    }
                });
            } else {
                topBarRightTitle.setVisibility(View.INVISIBLE);
            }
            // A status of "0" hides both the submit button and the clock-in row. Every other
            // status shows the clock-in row and then gives the button a role based on who the
            // current user is.
            if ("0".equals(reservation.status)) {
                statusText.setText("审核中");
                submitButton.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.GONE);
            } else {
                clockInLayout.setVisibility(View.VISIBLE);
                // A checkin_step of "0" marks the clock-in row as done, and tapping it opens
                // checkin_image in the photo viewer. When there is no image a toast is shown
                // instead.
                if ("0".equals(reservation.checkin_step)) {
                    clockInStatusText.setText("已打卡");
                    clockInStatusText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (!TextUtils.isEmpty(reservation.checkin_image)) {
                                List<String> urls = new ArrayList<>();
                                urls.add(reservation.checkin_image);
                                HLPhotoViewActivity.startWithUrls(getActivityContext(), urls, 0, false);
                            } else {
                                ToastUtil.showToastWithoutContext("暂无数据哦～");
                            }
                        }
                    });
                } else {
                    clockInStatusText.setText("未打卡");
                }
                statusText.setText("已通过");

                UserBean user = UserInfoStore.getUserInfo(this);
                // The three roles are checked in order: the assigned driver, whose uuid matches
                // driver_uuid, then the booker, whose uuid matches user_uuid, and then everyone
                // else, who gets no button.
                if (user != null && TextUtils.equals(user.uuid, reservation.driver_uuid)) {
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    // For the driver, step "0" turns the button into a disabled, grey "done"
                    // label. Any other step uses the blue background and the title of the matching
                    // record.
                    if ("0".equals(reservation.checkin_step)) {
                        submitButton.setText("已完成");
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                    } else {
                        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                        if (!CollectionUtils.isEmpty(reservation.checkin_record)) {
                            int index = 0;
                            // Picks the record whose step equals checkin_step; the last match wins
                            // and no match falls back to index 0. For example, step "3" with
                            // record steps ["1","3"] selects index 1. If the record list is empty,
                            // checkinRecord keeps its earlier value and the button text is not
                            // changed.
                            for (int i = 0; i < reservation.checkin_record.size(); i++) {
                                if (TextUtils.equals(reservation.checkin_step, reservation.checkin_record.get(i).step)) {
                                    index = i;
                                }
                            }
                            checkinRecord = reservation.checkin_record.get(index);
                            if (!CollectionUtils.isEmpty(checkinRecord.select_item)) {
                                for (int i = 0; i < checkinRecord.select_item.size(); i++) {
                                    // Each option becomes a CommonData of its position, its title
                                    // as the name and its id as the value. The picker shows the
                                    // name, and getValue is what gets stored.
                                    pickerItems.add(new CommonData(i, checkinRecord.select_item.get(i).title, checkinRecord.select_item.get(i).id));
                                }
                            }
                            submitButton.setText(checkinRecord.title);
                        }
                    }
                } else if (user != null && TextUtils.equals(user.uuid, reservation.user_uuid) && (!TextUtils.equals("1", reservation.status) || (!TextUtils.equals("0", reservation.checkin_step) && !TextUtils.equals("0.00", reservation.checkin_step)))) {
                    cancelFlag = "1";
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    submitButton.setText("取消预约");
                    submitButton.setBackgroundResource(R.drawable.btn_f75c6a_bg_c6);
                } else {
                    submitButton.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(reservation.start_time)) {
                // Expects a date, a space, then a time of at least hours and minutes. For "D
                // 08:30:15" the date label gets "D" and the start time becomes "D 08:30". A value
                // without a space or colon leaves too few parts and the indexing throws.
                String[] split = reservation.start_time.split(" ");
                startDateText.setText(split[0]);
                String[] timeParts = split[1].split(":");
                startTimeText.setText(split[0] + " " + timeParts[0] + ":" + timeParts[1]);
            }
            durationText.setText(reservation.use_time_min + "分钟");
            // The order list is replaced only when records exist; otherwise the current items
            // stay. travel_order_id and line_type are copied from each record onto its order
            // object, because the adapter rows and their click handler read them from the order.
            if (!CollectionUtils.isEmpty(reservation.record)) {
                items.clear();
                for (TruckReservationItem.RecordItem item :
                    reservation.record) {
                    item.order.travel_order_id = item.travel_order_id;
                    item.order.line_type = item.line_type;
                    items.add(item.order);
                }
                adapter.notifyDataSetChanged();
            }

            // The exit note image and its tap-to-view handler are set up only when a URL is
            // present. Nothing here hides the section when the URL is empty.
            if (!TextUtils.isEmpty(reservation.exit_note_img)) {
                exitImgLayout.setVisibility(View.VISIBLE);
                exitImageView.loadImage(reservation.exit_note_img, HLLoadingImageView.Type.SMALL);
                exitImageView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        List<String> urls = new ArrayList<>();
                        urls.add(reservation.exit_note_img);
                        HLPhotoViewActivity.startWithUrls(TruckReservationDetailActivity.this, urls, 0, true);
                    }
                });
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     * When no app can handle the intent, a "not supported" toast is shown.
     */
    private void dial(String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + body);
            intent.setData(data);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    /**
     * Draws bitmapOver onto a same-size copy of bitmapDown, anchored at the bottom-right and
     * pushed 5 px past both edges. For a 100x100 base and a 20x20 overlay, it is drawn at (85,85)
     * and its last 5 px on each side fall outside. A null base returns null, and the overlay must
     * not be null.
     */
    public final Bitmap overlayBitmap(Bitmap bitmapDown, Bitmap bitmapOver) {
        if (bitmapDown == null) {
            return null;
        }
        int width = bitmapDown.getWidth();
        int height = bitmapDown.getHeight();
        int width_over = bitmapOver.getWidth();
        int height_over = bitmapOver.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);//创建画布
        canvas.drawBitmap(bitmapDown, 0, 0, null);//画上背景图
        canvas.drawBitmap(bitmapOver, width - width_over + 5, height - height_over + 5, null);//画前景图
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    @SuppressLint("SetTextI18n")
    private void handleCapturedMedia(LocalMedia media) {
        // Runs only after a fix, so currentLocation is set. The capture time, the local image path
        // (the compressed file when there is one) and the coordinates with their description are
        // all written into the current step's record. uploadBitmap later replaces the path with
        // the uploaded result.
        checkinRecord.submit_time = DateUtils.getYearDataFormat(media.getDateAddedTime());
        String path = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
        checkinRecord.image = path;
        LatLng location = new LatLng();
        location.lat = currentLocation.getLatitude();
        location.lng = currentLocation.getLongitude();
        location.address = currentLocation.getLocationDescribe();
        checkinRecord.location = location;
        // Wraps the single photo as a local, not-from-network item with its size and media.
        // addWatermark only reads the path of the first item.
        List<ImageVideoItem> imagePaths = new ArrayList<>();
        ImageVideoItem imageVideo = new ImageVideoItem();
        imageVideo.isFromNet = false;
        imageVideo.path = path;
        imageVideo.localMedia = media;
        imageVideo.width = media.getWidth();
        imageVideo.height = media.getHeight();
        imagePaths.add(imageVideo);
        addWatermark(imagePaths);
    }

    /**
     * Decodes the photo, stores its pixel size on checkinRecord, copies it 1:1 onto a new ARGB
     * canvas and writes the address in white near the bottom-left corner. It then shows the result
     * in the image_test view and uploads that bitmap, not the file, to continue the clock-in.
     */
    public final void addWatermark(List<ImageVideoItem> imagePaths) {
        ImageView iv = (ImageView) findViewById(R.id.image_test);
        Bitmap b = BitmapFactory.decodeFile(imagePaths.get(0).path);
        int width = b.getWidth();
        int height = b.getHeight();

        checkinRecord.width = width + "";
        checkinRecord.height = height + "";
        String address = "";
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
            address = currentLocation.getLocationDescribe();
        }
        // 创建一个和原图一样大小的位图
        Bitmap largeBitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas canvas = new Canvas(largeBitmap);
        Paint paint = new Paint();
        // 去除锯齿
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // The source and destination rectangles have the same size, so the photo is copied without
        // scaling.
        canvas.drawBitmap(
            b,
            new Rect(0, 0, b.getWidth(), b.getHeight()),
            new Rect(0, 0, width, height),
            paint);// 画原始图像

        // 准备画笔
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaint.setTextSize(getResources().getDimension(R.dimen.dp_17));
        mPaint.setTypeface(Typeface.DEFAULT);
        //设置画笔的颜色
        mPaint.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(address)) {
            if (address.length() <= 15) {
                canvas.drawText(address, getResources().getDimension(R.dimen.dp_15), b.getHeight() - getResources().getDimension(R.dimen.dp_20), mPaint);
            } else {
                String firstLine = address.substring(0, 14);
                String secondLine = address.substring(14);
                canvas.drawText(firstLine, getResources().getDimension(R.dimen.dp_15), b.getHeight() - getResources().getDimension(R.dimen.dp_45), mPaint);
                canvas.drawText(secondLine, getResources().getDimension(R.dimen.dp_15), b.getHeight() - getResources().getDimension(R.dimen.dp_20), mPaint);
            }
        }
        canvas.save();
        canvas.restore();

        iv.setImageBitmap(largeBitmap);
        uploadBitmap(largeBitmap);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into the app's private files directory under a
     * millisecond-timestamp name and returns that name. The name is returned even when the file
     * could not be opened, because that exception is swallowed.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        String keyName = System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(keyName, Context.MODE_PRIVATE);
            //压缩质量100表示不压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ex) {
                }
            }
        }
        return keyName;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String tag, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, error, baseHaloBean);
        // All three request tags are handled here, and an iRet of "1" is treated as success, so a
        // successful detail response is also filled from this callback. The tags must match the
        // constants given to setTag.
        switch (tag) {
            case VAN_RESERVE_DETAIL_REQUEST:
                // Leaves the loading state first, so the page is shown whether the body is filled
                // or only the info message is toasted.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    fillDetail(((AppointCarDetailBean) baseHaloBean));
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case CANCEL_SCHEDULE_REQUEST:
                dismissTransparentDialog();
                // A successful cancel posts a ReservationRefreshEvent for other screens and closes
                // this one. The server's info text is toasted in both cases.
                if ("1".equals(baseHaloBean.iRet)) {
                    EventBusHelper.getDefault().post(new ReservationRefreshEvent());
                    finish();
                }
                ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
            case CLOCK_IN_REQUEST:
                dismissTransparentDialog();
                // A successful clock-in reloads the details, so fillDetail moves the button and
                // checkinRecord on to the next step.
                if ("1".equals(baseHaloBean.iRet)) {
                    loadDetail();
                }
                ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
        }
    }

    /**
     * With arg "1" a successful fix continues into the distance check and camera. Any other value
     * only toasts the current address. A null location in the success callback is ignored, and a
     * null location in the error callback produces a timeout toast.
     */
    public final void requestLocation(String arg) {
        //定位
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    currentLocation = location;
                    if ("1".equals(arg)) {
                        checkLocationAndCapture(LOCATION_CHECK_ARG);
                    } else {
                        ToastUtil.showToastWithoutContext("当前位置：" + location.getLocationDescribe());
                    }
                    Logger.debug("onLocationSuccess:" + location.toString());
                }
            }

            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                } else {
                    Logger.debug("onLocationFailed:" + location.toString());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext("请开启定位权限");
            }
        });
    }

    private void checkLocationAndCapture(int what) {
        // Step "1" compares the fix with the start position and step "3" with the end position,
        // both against reservation.check_location in metres. For example, with a limit of 200 and
        // a distance of 350.7, "350" is toasted and the capture stops. Any other step skips the
        // distance check.
        if (reservation == null) return;
        if ("1".equals(reservation.checkin_step)) {
            double distance = DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new com.baidu.mapapi.model.LatLng(reservation.start_position_lat, reservation.start_position_lng));
            Logger.debug("distance:" + distance);
            if (distance > reservation.check_location) {
                ToastUtil.showToastWithoutContext("你尚未到达" + reservation.start_position_name + "\n距离:" + (int) distance + "米");
                return;
            }
        } else if ("3".equals(reservation.checkin_step)) {
            double distance = DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new com.baidu.mapapi.model.LatLng(reservation.end_position_lat, reservation.end_position_lng));
            Logger.debug("distance:" + distance);
            if (distance > reservation.check_location) {
                ToastUtil.showToastWithoutContext("你尚未到达" + reservation.end_position_name + "\n距离:" + (int) distance + "米");
                return;
            }
        }
        // Camera permission is requested through the app's interceptor. A denial is only logged,
        // so the clock-in quietly stops at this point.
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA)
            .interceptor(new AppPermissionInterceptor())
            .request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    Logger.info("permission", "camera:授权拍照权限");
                    PictureSelectorStyle selectorStyle = new PictureSelectorStyle();

                    selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));

                    // Opens the camera for a single image with compression and cropping. Only the
                    // first result is used, and cancelling the camera is only logged.
                    PictureSelector.create(getActivityContext())
                        .openCamera(SelectMimeType.ofImage())
                        .setCompressEngine(new LubanCompressEngine())
                        .setCropEngine(new ImageCropEngine())
                        .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                Logger.verbose("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                handleCapturedMedia(result.get(0));
                            }

                            @Override
                            public void onCancel() {
                                Logger.verbose("TAG", "PictureSelector Cancel");
                            }
                        });
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    Logger.info("permission", "camera:拒绝拍照权限");
                }
            });
    }

    /**
     * Shows a progress dialog, uploads the watermarked bitmap, and on success stores the first
     * result string as the record's image. clockIn runs even when the result list is empty, in
     * which case the image stays the local path. An error shows a toast and does not clock in.
     */
    public void uploadBitmap(Bitmap bitmap) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(this, null, bitmap, new QiniuUploader2.UploadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onSuccess(List<String> results) {
                dismissTransparentDialog();
                Logger.debug(results.size());
                //上传了一张或者多张图片返回
                if (results.size() > 0) {
                    String result = results.get(0);
                    Logger.debug("-result--" + result);
                    checkinRecord.image = result;
                }
                clockIn();
            }

            @Override
            public void onError(String msg) {
                dismissTransparentDialog();
                ToastUtil.showToast(PelteBexApplication.getAppContext(), TextUtils.isEmpty(msg) ? "网络异常，请检查网络后重新拍照上传" : msg);
            }
        });
    }

    /**
     * Each upload result is parsed as JSON, and the first one with a non-empty base_url sets the
     * image to base_url followed by path, plus its width and height, before the loop stops. For
     * example, base_url "A/" and path "b.jpg" give "A/b.jpg". Results without base_url or with
     * invalid JSON are skipped, and clockIn runs after the loop either way.
     */
    public void uploadImages(List<ImageVideoItem> pathList) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", pathList, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onSuccess(List<String> results) {
                dismissTransparentDialog();
                Logger.debug(results.size());

                //上传了一张或者多张图片返回
                for (int i = 0; i < results.size(); i++) {
                    String result = results.get(i);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                            checkinRecord.image = jsonObject.optString("base_url") + jsonObject.optString("path");
                            checkinRecord.width = jsonObject.optString("width");
                            checkinRecord.height = jsonObject.optString("height");
                            break;
                        } else {
                            Logger.debug(jsonObject.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                clockIn();
            }

            @Override
            public void onError(String msg) {
                dismissTransparentDialog();
                ToastUtil.showToast(PelteBexApplication.getAppContext(), TextUtils.isEmpty(msg) ? "网络异常，请检查网络后重新拍照上传" : msg);
                // On failure the message is sent as a crash report on a background thread, and the
                // same text is also tracked as an upload_picture_error event.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【打卡模块】\n" + msg);
                    }
                }).start();
                DataEventParams params = new DataEventParams();
                params.putParams("upload_picture_error", "【打卡模块】\n" + msg);
                DeviceTracker.trackEvent(getActivityContext(), "activity_edit_add_truck_reservation", params);
            }
        });
    }

    /**
     * Sends the id as a URL segment and as a parameter, and the whole checkin_record list as JSON
     * under "step". That list holds the same checkinRecord object that was edited during this
     * flow, so the new choice, image, location and size are included.
     */
    private void clockIn() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(reservation.id).addUrlPart("checkin");
        entity.add("id", reservation.id);
        entity.add("step", JsonUtils.toJson(reservation.checkin_record));
        entity.build();
        ApiRequestHelper.sendZhugeRequest(
            getContext(),
            new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(CLOCK_IN_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity)
        );
    }
}
