/*
 * Shows one truck reservation loaded by id, or an empty form when no id is given, and runs the
 * driver's clock-in steps and the passenger's cancel. loadData calls requestDetail, and the
 * response comes back through onNetworkError under its tag to bindDetail. bindDetail sets the
 * shared state the rest of the screen reads: detail, checkinRecord, options and cancelFlag. On the
 * clock-in path, the submit button leads to an optional option picker, then requestLocation, then
 * a distance check in checkArrivalAndCapture, then camera permission and PictureSelector. The
 * photo comes back through PictureResultCallback to handleCameraResult, then drawLocationOnImage,
 * uploadImage and clockIn, and a successful clock-in reloads the detail. EventBus subscribers
 * rebuild the selected customer list or reload the detail.
 */
package com.peltebex.halozhuge.execute;

import com.afollestad.materialdialogs.MaterialDialog;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.haloui.view.HLLinearLayoutManager;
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
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;
import app.picture.engine.LubanCompressEngine;
import app.toast.ToastUtil;
import app.bean.UserHolder;
import app.bean.CustomerHolder;
import bean.ReservationRefreshEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.UserInfoStore;
import app.clothes.adapter.SearchCustomerAdapter;
import app.order.adapter.RemarkImageSelectAdapter;
import app.grid3.GridSpacingItemDecoration;
import app.mapnav.MapNavigator;
import app.crash.CrashHandler;
import ui.click.DebouncedClickListener;
import permission.AppPermissionInterceptor;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import log.Logger;
import app.toast.ToastUtil;
import multitype.MultiTypeAdapterBuilder;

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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class TruckReservationDetailActivityV2 extends HaloBaseHttpAppActivity {

    /**
     * Tag of the detail request; onNetworkError switches on it to hand the response to bindDetail.
     */
    public static final String REQUEST_VAN_RESERVE_DETAIL = "REQUEST_VAN_RESERVE_DETAIL";
    public TextView submitButton, arrivalPlaceText, departurePlaceText, timeLengthText, startTimeText, startDateText, submitTimeText, clockInText;
    public TextView carText;
    public TextView driverText;
    public TextView statusText;
    public TextView lineTypeText;
    public LinearLayout statusLayout;
    public LinearLayout driverLayout;
    public NestedRecyclerView orderList;
    public LinearLayout newOrderLayout;
    public LinearLayout nameLayout;
    public LinearLayout submitTimeLayout;
    public MultiTypeAdapter adapter;
    /**
     * Rows of the order list. bindDetail fills them from the reservation's records, and
     * onChangeEvent(CustomerHolder) fills them from selectedCustomers.
     */
    public Items items = new Items();
    public TextView nameText;
    /**
     * Read from the "id" extra in initContentView. When it is empty the screen acts as a
     * new-reservation form: the status row is hidden, the picking row is shown, the fields get a
     * right arrow and loadData fetches nothing.
     */
    public String reservationId;
    public String title;
    /**
     * Last record bound by bindDetail; it is null until the first successful detail response,
     * which is why the click handlers check it first.
     */
    public TruckReservationItem detail;
    /**
     * Set to "1" by bindDetail only for a passenger who may cancel, and reset to null on every
     * bind. While it is not "1", the submit button runs the clock-in path instead.
     */
    public String cancelFlag;
    public static final String REQUEST_CANCEL_SCHEDULE = "REQUEST_CANCEL_SCHEDULE";
    public static final String REQUEST_CLOCK_IN = "REQUEST_CLOCK_IN";
    public static final int CLOCK_IN_TYPE = 1;
    public LinearLayout clockInLayout;
    /**
     * Value of the option last confirmed in the picker, used to preselect it next time; bindDetail
     * does not reset it.
     */
    public String selectedValue;
    /**
     * Entry of detail.checkin_record for the driver's current step, chosen in bindDetail. The
     * picker, handleCameraResult, drawLocationOnImage and the upload callbacks write into this
     * element. clockIn serializes the whole detail.checkin_record list, so these writes reach the
     * server through that list.
     */
    public TruckReservationItem.CheckinRecordItem checkinRecord;
    /**
     * Picker choices built from checkinRecord.select_item and cleared on every bind; when it is
     * empty, clock-in goes straight to the location request.
     */
    public List<CommonData> options = new ArrayList<>();
    /**
     * Fix from the last successful location request. The distance check, handleCameraResult and
     * drawLocationOnImage read it.
     */
    public BDLocation currentLocation;

    public LinearLayout exitImgLayout;
    public RecyclerView photoList;
    public MultiTypeAdapter photoAdapter;
    public Items photoItems;
    /**
     * Exit-note images in display order, which is the reverse of the server list. The image click
     * handler searches it for the tapped path.
     */
    public List<ImageVideoItem> imageItems = new ArrayList<>();//图片


    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The adapter's second flag is computed from reservationId at the moment this runs: "1"
        // when there is no id, "0" otherwise.
        MultiTypeAdapterBuilder.create(orderList, adapter = new MultiTypeAdapter(), items)
                .setLayoutManager(new HLLinearLayoutManager(getContext()))
                .register(SearchCustomerItem.class, new SearchCustomerAdapter("1", TextUtils.isEmpty(reservationId) ? "1" : "0").setItemClickListener(new SearchCustomerAdapter.CustomerClickListener() {
                    @Override
                    public void onCustomerClick(SearchCustomerItem searchCustomerItem) {
                        // The second argument joins chance_id and date with a dash; for example,
                        // chance_id 12 and date D give "12-D".
                        TeamMemberListActivityV2.start(getContext(), searchCustomerItem.travel_order_id, searchCustomerItem.chance_id + "-" + searchCustomerItem.date, searchCustomerItem.hotel_name);
                    }
                }))
                .attach();
        DeviceTracker.trackEvent(getActivity(), "activity_edit_add_truck_reservation", null);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state is ended either right away by showContent or later by the detail
        // response handler.
        showLoading();
        // Without an id there is nothing to fetch, so the content is shown straight away.
        if (!TextUtils.isEmpty(reservationId)) {
            requestDetail();
        } else {
            showContent();
        }
    }

    public List<SearchCustomerItem> selectedCustomers = new ArrayList<>();

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so that both onChangeEvent subscribers receive UserHolder and CustomerHolder
        // events.
        setEventBusEnabled(true);
        submitButton = findViewById(R.id.tv_submit);
        arrivalPlaceText = findViewById(R.id.tv_arrival_place);
        departurePlaceText = findViewById(R.id.tv_departure_place);
        carText = findViewById(R.id.tv_car);
        timeLengthText = findViewById(R.id.tv_time_length);
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        startTimeText = findViewById(R.id.tv_start_time);
        startDateText = findViewById(R.id.tv_start_date);
        orderList = findViewById(R.id.rv_order);
        newOrderLayout = findViewById(R.id.ll_new_order);
        lineTypeText = findViewById(R.id.tv_line_type);
        statusLayout = findViewById(R.id.ll_status);
        statusText = findViewById(R.id.tv_status);
        driverText = findViewById(R.id.tv_driver);
        driverLayout = findViewById(R.id.ll_driver);
        nameLayout = findViewById(R.id.ll_name);
        nameText = findViewById(R.id.tv_name);
        driverLayout.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        submitTimeLayout = findViewById(R.id.ll_submit_time);
        submitTimeText = findViewById(R.id.tv_submit_time);
        submitTimeLayout.setVisibility(View.VISIBLE);
        clockInLayout = findViewById(R.id.ll_clock_in_status);
        clockInText = findViewById(R.id.tv_clock_in_status);
        exitImgLayout = findViewById(R.id.ll_exit_img);
        photoList = findViewById(R.id.rv_photos);
        setCenterTitle(title);
        // A new reservation shows the order-picking row and hides the status row; an existing one
        // does the reverse.
        if (TextUtils.isEmpty(reservationId)) {
            newOrderLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        } else {
            newOrderLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
        }
        // setDrawableRight reads reservationId, so these calls give arrows only on the
        // new-reservation form.
        setDrawableRight(carText);
        setDrawableRight(driverText);
        setDrawableRight(startDateText);
        setDrawableRight(startTimeText);
        setDrawableRight(departurePlaceText);
        setDrawableRight(arrivalPlaceText);
        setDrawableRight(timeLengthText);
        setDrawableRight(lineTypeText);
        setDrawableRight(statusText);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        driverText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both dial handlers ignore taps until a bound detail has the relevant phone
                // number.
                if (detail == null || TextUtils.isEmpty(detail.driver_phone)) return;
                dialPhone(detail.driver_phone);
            }
        });
        nameText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (detail == null || TextUtils.isEmpty(detail.user_phone)) return;
                dialPhone(detail.user_phone);
            }
        });
        departurePlaceText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (detail == null) return;
                // The departure and arrival texts open the same start-to-end route, whichever one
                // was tapped.
                MapNavigator.openAmapRoute(TruckReservationDetailActivityV2.this, detail.start_position_lat, detail.start_position_lng, detail.start_position_name, detail.end_position_lat, detail.end_position_lng, detail.end_position_name);
            }
        });
        arrivalPlaceText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (detail == null) return;
                MapNavigator.openAmapRoute(TruckReservationDetailActivityV2.this, detail.start_position_lat, detail.start_position_lng, detail.start_position_name, detail.end_position_lat, detail.end_position_lng, detail.end_position_name);
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // cancelFlag "1" marks a passenger cancel, which asks for confirmation before
                // sending cancelReservation.
                if ("1".equals(cancelFlag)) {
                    new MaterialDialog(TruckReservationDetailActivityV2.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(null, "确认取消预约？")
                            .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                cancelReservation();
                                return null;
                            }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                dialog.dismiss();
                                return null;
                            }).show();
                } else {
                    // Driver clock-in path: when the current step has choices, the user picks one
                    // before the location request.
                    if (!CollectionUtils.isEmpty(options)) {
                        int initialValue = 0;
                        // The loop keeps the last index whose value matches selectedValue and
                        // falls back to 0. For example, values a, b, c with selectedValue "b" give
                        // initialValue 1.
                        for (int i = 0; i < options.size(); i++) {
                            if (TextUtils.equals(selectedValue, options.get(i).getValue())) {
                                initialValue = i;
                            }
                        }
                        PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", options, initialValue, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                                new MaterialDialog(TruckReservationDetailActivityV2.this.getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(R.string.Order_clocking))
                                        .message(null, "确定选择" + options.get(options1).getName() + "?", null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                            dialog.dismiss();
                                            // The choice is stored in selectedValue and on
                                            // checkinRecord.select_value, which is created if
                                            // missing. checkinRecord is set here because options
                                            // are only filled after bindDetail assigns it.
                                            selectedValue = options.get(options1).getValue();
                                            if (checkinRecord.select_value == null)
                                                checkinRecord.select_value = new TruckReservationItem.SelectValueItem();
                                            checkinRecord.select_value.select_title = options.get(options1).getName();
                                            checkinRecord.select_value.select_id = options.get(options1).getValue();
                                            // Type "1" makes the location callback go on to the
                                            // distance check and the camera.
                                            requestLocation("1");
                                            return null;
                                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.cancel), dialog -> {
                                            dialog.dismiss();
                                            return null;
                                        })
                                        .show();
                            }
                        }, null);
                    } else {
                        requestLocation("1");
                    }
                }
            }
        });
    }


    @Override
    public void onNetworkError(String responseTag, int errorCode, final String message, BaseHaloBean baseBean) {
        super.onNetworkError(responseTag, errorCode, message, baseBean);
        // Responses to all three requests arrive here keyed by tag, and iRet "1" counts as
        // success. Any other tag is left to the superclass alone.
        switch (responseTag) {
            case REQUEST_VAN_RESERVE_DETAIL://详情
                showContent();
                dismissTransparentDialog();
                // On success the response is cast to AppointCarDetailBean, which is the class
                // requestDetail set; otherwise the server's info text is shown.
                if ("1".equals(baseBean.iRet)) {
                    bindDetail((AppointCarDetailBean) baseBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case REQUEST_CANCEL_SCHEDULE:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ReservationRefreshEvent());
                    finish();
                }
                // The server's info text is shown whether or not the cancel succeeded. Only on
                // success is a ReservationRefreshEvent posted (the boards reload) and the screen closed.
                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
            case REQUEST_CLOCK_IN:
                // After a successful clock-in the detail is fetched again, so the step, button and
                // options show the next step. The transparent dialog stays up until that detail
                // response dismisses it.
                if ("1".equals(baseBean.iRet)) {
                    requestDetail();
                } else {
                    dismissTransparentDialog();
                }
                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void bindDetail(AppointCarDetailBean baseBean) {
        if (baseBean != null && baseBean.data != null) {
            options.clear();
            detail = baseBean.data;
            cancelFlag = null;
            departurePlaceText.setText(detail.start_position_name);
            arrivalPlaceText.setText(detail.end_position_name);
            carText.setText(detail.car_name + " " + detail.car_number);
            lineTypeText.setText(detail.line_type);
            driverText.setText(detail.driver_name + "  " + detail.driver_phone);
            nameText.setText(detail.user_name + "  " + detail.user_phone);
            submitTimeText.setText("提交时间：" + detail.created_at);
            // transfer_auth "1" shows a top-bar action that opens driver search; any other value
            // hides it but keeps its space.
            if ("1".equals(detail.transfer_auth)) {
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setText("转交");
                topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
                topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
                setTopBarRightClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        SearchDriverActivity.startWithDetails(getActivity(), "", "0", "show_van_driver", "选择司机");
                    }
                });
            } else {
                topBarRightTitle.setVisibility(View.INVISIBLE);
            }
            // Status "0" hides both the submit button and the clock-in row; any other status shows
            // the clock-in state and the approved text.
            if ("0".equals(detail.status)) {
                statusText.setText("审核中");
                submitButton.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.GONE);
            } else {
                clockInLayout.setVisibility(View.VISIBLE);
                // checkin_step "0" means every step is done, and the row then opens checkin_image
                // in the photo viewer.
                if ("0".equals(detail.checkin_step)) {
                    clockInText.setText("已打卡");
                    clockInText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (!TextUtils.isEmpty(detail.checkin_image)) {
                                List<String> stringList = new ArrayList<>();
                                stringList.add(detail.checkin_image);
                                HLPhotoViewActivity.startWithUrls(getActivity(), stringList, 0, false);
                            } else {
                                ToastUtil.showToastWithoutContext("暂无数据哦～");
                            }
                        }
                    });
                } else {
                    clockInText.setText("未打卡");
                }
                statusText.setText("已通过");
                UserBean userBean = UserInfoStore.getUserInfo(this);
                // The role comes from comparing the logged-in uuid with driver_uuid first and
                // user_uuid second, so a user who is both is treated as the driver.
                if (userBean != null && TextUtils.equals(userBean.uuid, detail.driver_uuid)) {
                    //司机
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    // Once all steps are done the driver sees a disabled grey button.
                    if ("0".equals(detail.checkin_step)) {
                        submitButton.setText("已完成");
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                    } else {
                        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                        if (!CollectionUtils.isEmpty(detail.checkin_record)) {
                            // The loop keeps the last record whose step equals checkin_step and
                            // falls back to the first record when none matches. For example,
                            // checkin_step "3" with record steps "1" and "3" gives j = 1.
                            int j = 0;
                            for (int i = 0; i < detail.checkin_record.size(); i++) {
                                if (TextUtils.equals(detail.checkin_step, detail.checkin_record.get(i).step)) {
                                    j = i;
                                }
                            }
                            checkinRecord = detail.checkin_record.get(j);
                            if (!CollectionUtils.isEmpty(checkinRecord.select_item)) {
                                for (int i = 0; i < checkinRecord.select_item.size(); i++) {
                                    // Each choice keeps its list position, title and id, and the
                                    // id becomes the value the picker compares with selectedValue.
                                    options.add(new CommonData(i, checkinRecord.select_item.get(i).title, checkinRecord.select_item.get(i).id));
                                }
                            }
                            // The button takes the step's title. When checkin_record is empty, the
                            // button keeps its old text and checkinRecord keeps its earlier value.
                            submitButton.setText(checkinRecord.title);
                        }
                    }
                } else if (userBean != null && TextUtils.equals(userBean.uuid, detail.user_uuid) && (!TextUtils.equals("1", detail.status) || (!TextUtils.equals("0", detail.checkin_step) && !TextUtils.equals("0.00", detail.checkin_step)))) {
                    //乘车人
                    cancelFlag = "1";
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    submitButton.setText("取消预约");
                    submitButton.setBackgroundResource(R.drawable.btn_f75c6a_bg_c6);
                } else {
                    submitButton.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(detail.start_time)) {
                // Expects a date and a time separated by a space. For example, "X 08:30:00" puts
                // "X" in the date text and "X 08:30" in the time text, dropping the seconds.
                String[] times = detail.start_time.split(" ");
                startDateText.setText(times[0]);
                String[] timeParts = times[1].split(":");
                startTimeText.setText(times[0] + " " + timeParts[0] + ":" + timeParts[1]);
            }
            timeLengthText.setText(detail.use_time_min + "分钟");
            // Rows are replaced only when there are records, and each order copies travel_order_id
            // and line_type from its record so the row click can open the team list.
            if (!CollectionUtils.isEmpty(detail.record)) {
                items.clear();
                for (TruckReservationItem.RecordItem recordItem : detail.record) {
                    SearchCustomerItem item = recordItem.order;
                    item.travel_order_id = recordItem.travel_order_id;
                    item.line_type = recordItem.line_type;
                    items.add(item);
                }
                adapter.notifyDataSetChanged();
            }
            //退场备注
            if (!CollectionUtils.isEmpty(detail.exit_note_imgs)) {
                exitImgLayout.setVisibility(View.VISIBLE);
                // Adapter and items are created again on every bind that has exit images, and the
                // list is reattached to them.
                photoAdapter = new MultiTypeAdapter();
                photoItems = new Items();
                MultiTypeAdapterBuilder.create(photoList, photoAdapter, photoItems)
                        .setLayoutManager(new GridLayoutManager(getContext(), 4))
                        .register(ImageVideoItem.class, new RemarkImageSelectAdapter()
                                .setItemClickListener(new Callback<ImageVideoItem>() {
                                    @Override
                                    public void onResult(ImageVideoItem result) {
                                        List<String> stringList = new ArrayList<>();
                                        int index = 0;
                                        // The viewer gets every non-empty path, and the start
                                        // index is the tapped item's position in imageItems.
                                        for (int i = 0; i < imageItems.size(); i++) {
                                            if (!TextUtils.isEmpty(imageItems.get(i).path)) {
                                                stringList.add(imageItems.get(i).path);
                                            }
                                            if (TextUtils.equals(imageItems.get(i).path, result.path)) {
                                                index = i;
                                            }
                                            Logger.print("-imageItemsLocal path-- " + imageItems.get(i).path);
                                        }
                                        HLPhotoViewActivity.startWithUrls(TruckReservationDetailActivityV2.this, stringList, index, false);
                                    }
                                })
                                .setSelectionFlag("1")).attach();

                // Grid of 4 columns with 5dp gaps, matching the span count given to the layout
                // manager.
                float spacing = getResources().getDimension(R.dimen.dp_5);
                // the detail may be bound again after a reload; add the spacing only once
                if (photoList.getItemDecorationCount() == 0) {
                    photoList.addItemDecoration(new GridSpacingItemDecoration(4, (int) spacing, false));
                }
                imageItems.clear();
                for (int i = 0; i < detail.exit_note_imgs.size(); i++) {
                    ImageVideoItem imageVideoItem = new ImageVideoItem();
                    imageVideoItem.isFromNet = false;
                    imageVideoItem.path = detail.exit_note_imgs.get(i);
                    // Inserting at index 0 reverses the order: server images a, b, c are shown as
                    // c, b, a.
                    imageItems.add(0, imageVideoItem);
                }
                photoItems.clear();
                photoItems.addAll(imageItems);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uploads the stamped photo. On success the first returned string replaces the local path in
     * checkinRecord.image, and clockIn runs even when the list is empty, keeping the local path.
     * On error only a toast is shown and no clock-in is sent.
     */
    public void uploadImage(Bitmap bitmap) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(this, null, bitmap, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String p) {

            }

            @Override
            public void onSuccess(List<String> r) {
                dismissTransparentDialog();
                Logger.print(r.size());
                if (r.size() > 0) {
                    String result = r.get(0);
                    Logger.print("-result--" + result);
                    getCheckinRecord(TruckReservationDetailActivityV2.this).image = result;
                }
                clockIn();
            }

            @Override
            public void onError(String error) {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重新拍照上传" : error);
            }
        });
    }

    /**
     * Uploads a list of images. Each returned string is parsed as JSON, and the first one with a
     * non-empty base_url sets image to base_url plus path, along with width and height, then the
     * loop stops. Strings that fail to parse are skipped, and clockIn runs afterwards in every
     * success case.
     */
    public void uploadImages(List<ImageVideoItem> imageVideoItems) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", imageVideoItems, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String p) {

            }

            @Override
            public void onSuccess(List<String> r) {
                dismissTransparentDialog();
                Logger.print(r.size());
                for (int i = 0; i < r.size(); i++) {
                    String result = r.get(i);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                            getCheckinRecord(TruckReservationDetailActivityV2.this).image = jsonObject.optString("base_url") + jsonObject.optString("path");
                            getCheckinRecord(TruckReservationDetailActivityV2.this).width = jsonObject.optString("width");
                            getCheckinRecord(TruckReservationDetailActivityV2.this).height = jsonObject.optString("height");
                            break;
                        } else {
                            Logger.print(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                clockIn();
            }

            @Override
            public void onError(String error) {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重新拍照上传" : error);
                // The crash report is sent on a new thread so that the callback is not held up by
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【打卡模块】" + "\n" + error);
                    }
                }).start();
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("upload_picture_error", "【打卡模块】" + "\n" + error);
                DeviceTracker.trackEvent(getActivity(), "activity_edit_add_truck_reservation", dataEventParams);
            }
        });
    }

    private void requestDetail() {
        // Uses the reservation id as a URL part with method code 2001; the response class lets
        // onNetworkError cast the result.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", reservationId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(REQUEST_VAN_RESERVE_DETAIL)
                .setResponseClass(AppointCarDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void cancelReservation() {
        showTransparentDialog();
        // Builds the path from detail.id and "cancel" and also sends the id as a parameter. detail
        // is non-null here because this is reached only after bindDetail has set cancelFlag.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(detail.id).addUrlPart("cancel");
        entity.add("id", detail.id);
        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(REQUEST_CANCEL_SCHEDULE)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void clockIn() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(detail.id).addUrlPart("checkin");
        entity.add("id", detail.id);
        // The whole checkin_record list goes as JSON under "step", carrying the choice, photo URL,
        // size, time and location written into checkinRecord.
        entity.add("step", JsonUtils.toJson(detail.checkin_record));
        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketVanReserveUrl)
                .setTag(REQUEST_CLOCK_IN)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestLocation(String type) {
        // Type "1" continues to the distance check and the camera, and any other type only shows
        // the place description. A null error result shows a timeout toast, a non-null one is only
        // logged, and neither continues.
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                    return;
                }
                Logger.print("onLocationFailed:" + location.toString());
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext("请开启定位权限");
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    currentLocation = location;
                    if ("1".equals(type)) {
                        checkArrivalAndCapture(1);
                    } else {
                        ToastUtil.showToastWithoutContext("当前位置：" + location.getLocationDescribe());
                    }
                    Logger.print("onLocationSuccess:" + location.toString());
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void checkArrivalAndCapture(int type) {
        if (detail == null) {
            return;
        }
        // step 1 must be near the start position, step 3 near the end position
        if (!"1".equals(detail.checkin_step) && !"1.00".equals(detail.checkin_step)) {
            if ("3".equals(detail.checkin_step) || "3.00".equals(detail.checkin_step)) {
                double distance = DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        new com.baidu.mapapi.model.LatLng(detail.end_position_lat, detail.end_position_lng));
                Logger.print("distance:" + distance);
                if (distance > detail.check_location) {
                    ToastUtil.showToastWithoutContext("你尚未到达" + detail.end_position_name + "\n距离:" + (int) distance
                            + "米\nlat:" + currentLocation.getLatitude() + "\nlng:" + currentLocation.getLongitude() + "\naddress:"
                            + currentLocation.getAddress().address);
                    return;
                }
            }
        } else {
            double distance = DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    new com.baidu.mapapi.model.LatLng(detail.start_position_lat, detail.start_position_lng));
            Logger.print("distance:" + distance);
            if (distance > detail.check_location) {
                ToastUtil.showToastWithoutContext("你尚未到达" + detail.start_position_name + "\n距离:" + (int) distance
                        + "米\nlat:" + currentLocation.getLatitude() + "\nlng:" + currentLocation.getLongitude() + "\naddress:"
                        + currentLocation.getAddress().address);
                return;
            }
        }
        // The camera opens only after the permission is granted; a refusal is only logged. The
        // result is compressed and cropped, then delivered to PictureResultCallback.
        XXPermissions.with(this).permission("android.permission.CAMERA").interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.printWithTag("permission", "camera:拒绝拍照权限");
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.printWithTag("permission", "camera:授权拍照权限");
                        new PictureSelectorStyle()
                                .setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show,
                                        R.anim.ps_anim_album_dismiss));
                        PictureSelector.create(getActivity()).openCamera(SelectMimeType.ofImage())
                                .setCompressEngine(new LubanCompressEngine()).setCropEngine(new ImageCropEngine())
                                .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                                .forResult(new PictureResultCallback(TruckReservationDetailActivityV2.this));
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void handleCameraResult(LocalMedia localMedia) {
        // The step's submit time comes from the photo's date. The image is the compressed file if
        // there is one, otherwise the real path, and the location is taken from currentLocation.
        checkinRecord.submit_time = DateUtils.getYearDataFormat(localMedia.getDateAddedTime());
        checkinRecord.image = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
        LatLng latLng = new LatLng();
        latLng.lat = currentLocation.getLatitude();
        latLng.lng = currentLocation.getLongitude();
        latLng.address = currentLocation.getLocationDescribe();
        checkinRecord.location = latLng;
        List<ImageVideoItem> list = new ArrayList<>();
        ImageVideoItem imageVideoItem = new ImageVideoItem();
        imageVideoItem.isFromNet = false;
        imageVideoItem.path = checkinRecord.image;
        imageVideoItem.localMedia = localMedia;
        imageVideoItem.width = localMedia.getWidth();
        imageVideoItem.height = localMedia.getHeight();
        list.add(imageVideoItem);
        // A one-item list is built so that drawLocationOnImage can read the path of its first
        // entry.
        drawLocationOnImage(list);
    }

    // writes the current address onto the photo, shows it and uploads it
    private void drawLocationOnImage(List<ImageVideoItem> list) {
        ImageView imageView = findViewById(R.id.image_test);
        // The output has the decoded photo's size, and that size is stored as strings on
        // checkinRecord before the upload.
        Bitmap bitmap = BitmapFactory.decodeFile(list.get(0).path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        String address = "";
        checkinRecord.width = "" + width;
        checkinRecord.height = "" + height;
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
            address = currentLocation.getLocationDescribe();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), paint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.dp_17));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(address)) {
            if (address.length() <= 15) {
                canvas.drawText(address, getResources().getDimension(R.dimen.dp_15),
                        bitmap.getHeight() - getResources().getDimension(R.dimen.dp_20), textPaint);
            } else {
                // long addresses are split over two lines
                String firstLine = address.substring(0, 14);
                String secondLine = address.substring(14);
                canvas.drawText(firstLine, getResources().getDimension(R.dimen.dp_15),
                        bitmap.getHeight() - getResources().getDimension(R.dimen.dp_45), textPaint);
                canvas.drawText(secondLine, getResources().getDimension(R.dimen.dp_15),
                        bitmap.getHeight() - getResources().getDimension(R.dimen.dp_20), textPaint);
            }
        }
        canvas.save();
        canvas.restore();
        // Shows the stamped bitmap on the screen, then uploads that same bitmap, which leads to
        // clockIn.
        imageView.setImageBitmap(result);
        uploadImage(result);
    }

    // draws the second bitmap at the bottom right corner of the first
    private Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        int width = background.getWidth();
        int height = background.getHeight();
        int foregroundWidth = foreground.getWidth();
        int foregroundHeight = foreground.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(foreground, width - foregroundWidth + 5, height - foregroundHeight + 5, null);
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Writes a JPEG at quality 100 into the app's private files, named by the current time in
     * milliseconds.
     */
    public String saveBitmap(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".jpg";
        FileOutputStream stream = null;
        try {
            stream = openFileOutput(fileName, MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (FileNotFoundException e) {
            // the file name is returned even if nothing was written
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return fileName;
    }

    private void dialPhone(String phone) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // with no dialer installed a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setDrawableRight(TextView textView) {
        // An existing reservation shows plain text, and a new one gets a right arrow.
        // setCompoundDrawables needs the bounds set first, so they are set to the drawable's
        // minimum size.
        if (!TextUtils.isEmpty(reservationId)) {
            textView.setEnabled(true);
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.case_btn_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(UserHolder userHolder) {
        requestDetail();
    }

    private void updateSubmitButton() {
        // The button starts disabled and grey, and turns on only when all six fields have text and
        // at least one customer is selected.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(carText.getText().toString())) return;
        if (TextUtils.isEmpty(startTimeText.getText().toString())) return;
        if (TextUtils.isEmpty(departurePlaceText.getText().toString())) return;
        if (TextUtils.isEmpty(arrivalPlaceText.getText().toString())) return;
        if (TextUtils.isEmpty(timeLengthText.getText().toString())) return;
        if (TextUtils.isEmpty(lineTypeText.getText().toString())) return;
        if (CollectionUtils.isEmpty(selectedCustomers)) return;
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    public static void start(Context context, String id, String title) {
        // initContentView reads the "id" and "title" extras, and the launch goes through the
        // login-checked navigator.
        Intent intent = new Intent(context, TruckReservationDetailActivityV2.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onChangeEvent(CustomerHolder customerHolder) {
        // A non-null customer is added unless the list already contains an equal one, and a null
        // customer or holder clears the list. The rows are then rebuilt from selectedCustomers and
        // the button is checked again.
        if (customerHolder != null && customerHolder.customer != null) {
            SearchCustomerItem searchCustomerItem = customerHolder.customer;
            if (CollectionUtils.isEmpty(selectedCustomers)) {
                selectedCustomers.add(searchCustomerItem);
            } else {
                if (!selectedCustomers.contains(searchCustomerItem))
                    selectedCustomers.add(searchCustomerItem);
            }
        } else {
            selectedCustomers.clear();
        }
        items.clear();
        items.addAll(selectedCustomers);
        adapter.notifyDataSetChanged();
        updateSubmitButton();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_truck_reservation_v2);
        // Both fields stay null when the extras are missing, and an empty id selects the
        // new-reservation form.
        if (getIntent() != null) {
            reservationId = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("title");
        }
    }

    public static void callPhone(TruckReservationDetailActivityV2 activity, String phone) {
        activity.dialPhone(phone);
    }

    /**
     * PictureResultCallback uses this to pass the picked photo into the private
     * handleCameraResult.
     */
    public static void onPhotoSelected(TruckReservationDetailActivityV2 activity, LocalMedia localMedia) {
        activity.handleCameraResult(localMedia);
    }

    public static void cancelReservationAction(TruckReservationDetailActivityV2 activity) {
        activity.cancelReservation();
    }

    public static void checkArrival(TruckReservationDetailActivityV2 activity, int type) {
        activity.checkArrivalAndCapture(type);
    }

    public static void clockInAfterUpload(TruckReservationDetailActivityV2 activity) {
        activity.clockIn();
    }

    public static void requestLocationAction(TruckReservationDetailActivityV2 activity, String type) {
        activity.requestLocation(type);
    }

    /**
     * Returns the activity's own checkinRecord field, so writes through it change the record that
     * clockIn sends.
     */
    public static TruckReservationItem.CheckinRecordItem getCheckinRecord(TruckReservationDetailActivityV2 activity) {
        return activity.checkinRecord;
    }

    /**
     * Returns the live options list, not a copy.
     */
    public static List getOptions(TruckReservationDetailActivityV2 activity) {
        return activity.options;
    }

    public static String getSelectedValue(TruckReservationDetailActivityV2 activity) {
        return activity.selectedValue;
    }

    /**
     * Returns the live imageItems list that the exit-image click handler searches.
     */
    public static List getImageItems(TruckReservationDetailActivityV2 activity) {
        return activity.imageItems;
    }

    public static String getCancelFlag(TruckReservationDetailActivityV2 activity) {
        return activity.cancelFlag;
    }

    public static TruckReservationItem getDetail(TruckReservationDetailActivityV2 activity) {
        return activity.detail;
    }

    public static void setSelectedValue(TruckReservationDetailActivityV2 activity, String value) {
        activity.selectedValue = value;
    }

    /**
     * Sets the fix that the distance check and the photo stamping read.
     */
    public static void setCurrentLocation(TruckReservationDetailActivityV2 activity, BDLocation bdLocation) {
        activity.currentLocation = bdLocation;
    }

}
