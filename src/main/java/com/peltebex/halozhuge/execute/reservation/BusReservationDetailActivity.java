/*
 * Shows one vehicle reservation fetched by id and lets the viewer cancel, resubmit, clock in as
 * driver, or edit addresses, times, status and clock-in step, depending on role and status.
 * loadData requests the detail, onNetworkError routes every reply by its tag, and bindReservation
 * fills the views and sets authMode, which picks what the submit button does. Driver clock-in runs
 * chooseCheckinStep, then location, camera, onPhotoSelected, stampPhoto and uploadWatermarkedImage
 * before requestClockIn. The steps share fields such as reservation, checkinRecord, carOptions,
 * carId and currentLocation, and carOptions is filled only after the first detail reply.
 */
package com.peltebex.halozhuge.execute.reservation;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LocaleUtil;
import app.util.ResourceUtil;

import app.callback.DialogButtonListener;

import app.api.request.CarScheduleRequest;
import bean.ReservationRefreshEvent;
import app.bean.UserHolder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.UserInfoStore;
import app.crash.CrashHandler;
import app.mapnav.MapNavigator;
import app.picture.engine.LubanCompressEngine;
import app.toast.ToastUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.util3.CameraInterceptFactory;
import permission.AppPermissionInterceptor;
import route.adapter.PassByAdapter;
import ui.click.DebouncedClickListener;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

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
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.SearchAddressActivity;
import com.peltebex.halozhuge.execute.SearchDriverActivity;
import com.peltebex.halozhuge.execute.TrackLocationActivity;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.AppointCarBean;
import com.peltebex.halozhuge.execute.bean.AppointCarDetailBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleBean;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.execute.reservation.bean.DriverClockInBean;
import com.peltebex.halozhuge.execute.reservation.bean.PassByItem;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.progress.TeamMemberListActivityV2;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import http.HttpRequest;

import screen.ScreenUtils;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.JsonUtils;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;

import com.bigkoo.pickerview.view.TimePickerView;

import kotlin.Unit;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BusReservationDetailActivity extends HaloBaseHttpAppActivity {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    /**
     * bindReservation resets this to null on every bind, and updateOperationButton or
     * updateResubmitButton then sets it. If the button ends up hidden it stays null. The submit
     * click treats any value other than "1" and "0", null included, as the clock-in branch.
     */
    public String authMode; //1:取消预约 0:重新预约 2:打卡
    public TextView carView, arrivalView, departureView, submitView, startTimeView, lineTypeView, statusView, driverView, submitTimeView, clockInStatusView, transferView;
    public LinearLayout dresserLayout, driverLayout, statusLayout, chanceLayout, clockInStatusLayout, remarkLayout, imageLayout, flightNoLayout, riskLayout, groomPhoneLayout, bridePhoneLayout, flightCompanyLayout, submitTimeLayout;
    public TextView userView, endTimeView, rideNumView, chanceIdView, carUsingView, submitTipView, groomPhoneView, bridePhoneView, dresserNameView, riskLevelView;
    public EditText flightNoEdit, remarkEdit, flightCompanyEdit, riskRemarkEdit;
    public HLLoadingImageView remarkImageView;
    /**
     * Holds the latest detail payload. It stays null until the first successful detail reply,
     * which is why the click listeners bound in bindListeners check it before use.
     */
    public TruckReservationItem reservation;
    /**
     * reservationId comes from the "id" extra and is the URL part for the detail and update
     * requests. Its emptiness also decides whether the status row shows and how styleEditableView
     * styles the fields.
     */
    public String reservationId, pageTitle;
    /**
     * giveupReason is the value of the cancel reason picked from actionOptions and is sent by
     * requestCancel. targetStatus is set by the status picker and is not cleared afterwards, so
     * every later submitReservationUpdate sends it again.
     */
    public String giveupReason, targetStatus;
    public RecyclerView planRecycler;
    public Items planItems;
    public MultiTypeAdapter planAdapter;
    /**
     * Becomes false once the notice dialog is dismissed by either button, so refreshes after a
     * clock-in or an edit do not show the same notice again.
     */
    public boolean showNotice = true;
    /**
     * Filled by the carTag reply with one entry per car. The picker index is the list position and
     * getValue() is the car id. Entries are appended without clearing the list first.
     */
    public List<CommonData> carOptions = new ArrayList<>();
    /**
     * carId and selectedCarIndex start from the reservation's car in bindReservation and change
     * when the driver picks another car in chooseCheckinStep. requestClockIn sends carId when it
     * is non-empty.
     */
    public String carId;
    public int selectedCarIndex;
    /**
     * Copied from the first detail reply and used only for requestCarList. While it stays empty,
     * each detail reply requests the car list again.
     */
    public String driverUuid;
    /**
     * Set only in onLocationSuccess. checkInWithPhoto, onPhotoSelected and stampPhoto read it to
     * gate the distance, tag the record and pick the watermark, so the location step must come
     * first.
     */
    public BDLocation currentLocation;
    public ImageView clockInEditView, statusEditView, startAddressEditView, endAddressEditView, startTimeEditView, endTimeEditView;
    /**
     * The element of reservation.checkin_record whose step matches reservation.checkin_step,
     * picked in updateOperationButton. The clock-in flow writes its select value, submit time,
     * image, size and location. Because it is the same object held in that list, requestClockIn's
     * serialisation of the list carries these changes.
     */
    public TruckReservationItem.CheckinRecordItem checkinRecord;
    public AddressItem startAddress, endAddress;
    public List<CommonData> actionOptions = new ArrayList<>();
    /**
     * Cleared at the start of every bind and refilled from checkinRecord.select_item. When it is
     * non-empty, the submit click first asks the driver to pick one of these options.
     */
    public List<CommonData> checkinSelectItems = new ArrayList<>();
    /**
     * Filled only when is_auth_edit is "1", with the four status values "0", "1", "-1" and "-2"
     * that the status branch in bindReservation recognises.
     */
    public List<CommonData> statusOptions = new ArrayList<>();
    /**
     * Built once in bindListeners with the single value "0". The clock-in edit picker can
     * therefore only move the step to the done state.
     */
    public List<CommonData> clockInOptions = new ArrayList<>();
    /**
     * City passed to SearchAddressActivity for both address searches; it is read from a string
     * resource when the activity object is created.
     */
    public String defaultCity = ResourceUtil.getStringValue(R.string.Sanya);//默认城市
    /**
     * Remembers the option last confirmed in the clock-in picker, so the next picker opens on that
     * entry.
     */
    public String selectValueId;
    /**
     * These tags are attached to each request and switched on in onNetworkError to route each
     * reply to its handler.
     */
    public static final String reserveDetailTag = "REQUEST_VAN_RESERVE_DETAIL";
    public static final String reserveUpdateTag = "REQUEST_VAN_RESERVE_UPDATE";
    public static final String cancelScheduleTag = "REQUEST_CANCEL_SCHEDULE";
    public static final String clockInTag = "REQUEST_CLOCK_IN";
    public static final String clockInUpdateTag = "REQUEST_CLOCK_IN_UPDATE";
    public static final String carTag = "REQUEST_CAR";
    /**
     * Set by the clock-in edit picker and not cleared, so every later submitReservationUpdate also
     * sends checkin_step.
     */
    public String checkinStep;
    public TimePickerView timePicker;
    /**
     * One Calendar is shared by both time fields. Each click loads startDate or endDate into it
     * before the picker is shown, so the picker opens on that field's last accepted value.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * "0" marks the start time and "1" the end time. It selects which date and view onTimeSelect
     * updates and which time submitReservationUpdate sends. Before any time pick it is null and no
     * time is sent.
     */
    public String timeField;
    /**
     * Both start at the moment bindViews runs and change only when a picked time passes
     * isTimeOrderValid.
     */
    public Date startDate, endDate;


    /**
     * Puts the "id" and "title" extras that setupContent reads back, and starts the screen through
     * ActivityNavigator.startLoginCheckedActivity.
     */
    public static void launch(Context context, String id, String title) {
        Intent intent = new Intent(context, BusReservationDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // bindViews and styleEditableView read pageTitle and reservationId, so these extras must
        // be read before those methods run.
        this.setContentView(R.layout.activity_bus_reservation_detail);
        if (getIntent() != null) {
            reservationId = getIntent().getStringExtra("id");
            pageTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void onNetworkError(String tag, int flag, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, flag, msg, bean);

        // Every reply arrives here and is routed by its tag. "1" in iRet counts as success. The
        // update, cancel and clock-in branches show bean.info whatever the result, while the
        // detail and car branches show it only on failure.
        switch (tag) {
            case reserveDetailTag:
                showContent();
                // showContent has already cleared the loading state, so a failed detail reply
                // leaves the content area visible and only shows a toast.
                if ("1".equals(bean.iRet)) {
                    AppointCarDetailBean appointCarDetailBean = (AppointCarDetailBean) bean;
                    bindReservation(appointCarDetailBean);
                    // On the first successful reply driverUuid is empty, so the car list is
                    // requested once. bindReservation has already run by then with an empty
                    // carOptions, so the car index is matched only on a later bind, such as the
                    // refresh after a clock-in.
                    if (TextUtils.isEmpty(driverUuid)) {
                        driverUuid = appointCarDetailBean.data.driver_uuid;
                        requestCarList();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            // A successful edit or clock-in update posts ReservationRefreshEvent for other screens
            // and reloads the detail, which rebinds every view and recomputes authMode.
            case reserveUpdateTag:
            case clockInUpdateTag:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new ReservationRefreshEvent());
                    requestReservationDetail();
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
            // A successful cancel closes the screen after posting the refresh event, so no rebind
            // follows.
            case cancelScheduleTag:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new ReservationRefreshEvent());
                    finish();
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
            // A successful clock-in reloads the detail. When the reply names a dressmaker, a
            // dialog shows name, alias and phone, and both of its buttons only close it.
            case clockInTag:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    requestReservationDetail();
                    DriverClockInBean driverClockInBean = (DriverClockInBean) bean;
                    if (driverClockInBean.data != null && driverClockInBean.data.dressmaker != null && !TextUtils.isEmpty(driverClockInBean.data.dressmaker.name)) {
                        String dressmakerInfo = "礼服师信息:" + "\n" + "姓名: " + driverClockInBean.data.dressmaker.name + "(" + driverClockInBean.data.dressmaker.alias_name + ") " + "\n" + "手机号: " + driverClockInBean.data.dressmaker.phone;
                        DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                                ResourceUtil.getStringValue(R.string.Tips),
                                dressmakerInfo,
                                ResourceUtil.getStringValue(R.string.Cancel),
                                ResourceUtil.getStringValue(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                }, "1").showDialog();
                    }
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
            // Each car becomes one option whose label is name and car_number joined with no
            // separator and whose value is the car id. For example, name "Van" with car_number
            // "A12" and id "9" at position 0 gives label "VanA12", value "9".
            case carTag:
                if ("1".equals(bean.iRet)) {
                    AppointCarBean appointCarBean = (AppointCarBean) bean;
                    if (appointCarBean.data != null && !CollectionUtils.isEmpty(appointCarBean.data.list)) {
                        for (int i = 0; i < appointCarBean.data.list.size(); i++) {
                            carOptions.add(new CommonData(i, appointCarBean.data.list.get(i).name + appointCarBean.data.list.get(i).car_number, appointCarBean.data.list.get(i).id));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Only a non-empty id from the launching intent triggers the detail request. Without one,
        // the loading state set here stays in place.
        showLoading();
        if (!TextUtils.isEmpty(reservationId)) {
            requestReservationDetail();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * involved. A device with no dialer gets a toast instead of a crash.
     */
    private void dialPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    /**
     * The reservation id goes into the URL. The reply comes back through onNetworkError under
     * reserveDetailTag and is parsed as AppointCarDetailBean.
     */
    private void requestReservationDetail() {
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .addUrlPart("id", reservationId)
                .build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketGuestCarReserveV3Url)
                .setTag(reserveDetailTag)
                .setResponseClass(AppointCarDetailBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void bindReservation(AppointCarDetailBean detailBean) {
        // A reply without data leaves every view as it was, including authMode and the submit
        // button.
        if (detailBean == null || detailBean.data == null) {
            return;
        }
        // Cleared before updateOperationButton refills it, so repeated binds do not pile up
        // duplicate select options.
        checkinSelectItems.clear();
        reservation = detailBean.data;
        authMode = null;
        // Editors get the status edit icon with four choices. The picker's getValue() is compared
        // against reservation.status to preselect the current one.
        if ("1".equals(reservation.is_auth_edit)) {
            statusEditView.setVisibility(View.VISIBLE);
            statusOptions.clear();
            statusOptions.add(new CommonData(0, "预约中", "0"));
            statusOptions.add(new CommonData(0, "预约成功", "1"));
            statusOptions.add(new CommonData(0, "预约拒绝", "-1"));
            statusOptions.add(new CommonData(0, "预约撤销", "-2"));
        } else {
            statusEditView.setVisibility(View.GONE);
        }
        // The waypoint list is replaced on every bind. An empty or missing pass_by leaves the list
        // empty.
        planItems.clear();
        if (!CollectionUtils.isEmpty(reservation.pass_by)) {
            planItems.addAll(reservation.pass_by);
        }
        planAdapter.notifyDataSetChanged();
        departureView.setText(reservation.start_position_name);
        arrivalView.setText(reservation.end_position_name);
        // A reservation with no car name, or one still pending (status "0"), shows "未选择" and gets
        // no car click.
        if (TextUtils.isEmpty(reservation.car_name) || "0".equals(reservation.status)) {
            carView.setText("未选择");
        } else {
            // Finds the reservation's car in carOptions; the last match wins, and with no match
            // the earlier index and id stay. For example, with options [id "7", id "9"] and car_id
            // "9", selectedCarIndex becomes 1 and carId "9".
            for (int i = 0; i < carOptions.size(); i++) {
                if (TextUtils.equals(reservation.car_id, carOptions.get(i).getValue())) {
                    selectedCarIndex = i;
                    carId = reservation.car_id;
                }
            }
            carView.setText(reservation.car_name + " " + reservation.car_number);
            // Tapping the car fetches the car schedule. Items with an empty entity_name are
            // dropped, the reservation's car is marked selected (or the first item if it is
            // absent), and the filtered list is handed to TrackLocationActivity.
            carView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showTransparentDialog();
                    new CarScheduleRequest().sendRequest(getActivityContext(), new CarScheduleRequest.Callback() {
                        @Override
                        public void onFailure() {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                            dismissTransparentDialog();
                        }

                        @Override
                        public void onData(CarScheduleBean carScheduleBean) {
                            dismissTransparentDialog();
                            if (carScheduleBean == null || carScheduleBean.data == null || carScheduleBean.data.list == null || carScheduleBean.data.list.size() == 0) {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                return;
                            }
                            List<CarScheduleItem> carResult = new ArrayList<>();
                            for (CarScheduleItem item : carScheduleBean.data.list) {
                                if (!TextUtils.isEmpty(item.entity_name)) {
                                    carResult.add(item);
                                }
                            }
                            if (CollectionUtils.isEmpty(carResult)) {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_vehicle_information));
                                return;
                            }
                            boolean isFind = false;
                            for (CarScheduleItem item : carResult) {
                                item.is_selected = false;
                                if (TextUtils.equals(item.id, reservation.car_id)) {
                                    item.is_selected = true;
                                    isFind = true;
                                }
                            }
                            // If no schedule item matches the reservation's car, the first item is
                            // marked instead, so the track screen opens with exactly one
                            // selection.
                            if (!isFind) {
                                carResult.get(0).is_selected = true;
                            }
                            carScheduleBean.data.list = carResult;
                            TrackLocationActivity.start(getActivityContext(), carScheduleBean.data);
                        }
                    });
                }
            });


        }

        lineTypeView.setText(reservation.line_type);


        // Label format is name, full-width bracket, alias, bracket, two spaces, phone; for example
        // "Li（Xiao)  138..." appears only when an alias exists, otherwise name and phone alone.
        if (!TextUtils.isEmpty(reservation.driver_user_alias_name)) {
            driverView.setText(reservation.driver_name + "（" + reservation.driver_user_alias_name + ")  " + reservation.driver_phone);
        } else {
            driverView.setText(reservation.driver_name + "  " + reservation.driver_phone);
        }

        if (!TextUtils.isEmpty(reservation.user_alisa_name)) {
            userView.setText(reservation.user_name + "（" + reservation.user_alisa_name + ")  " + reservation.user_phone);
        } else {
            userView.setText(reservation.user_name + "  " + reservation.user_phone);
        }

        if (reservation.dressmaker != null && !TextUtils.isEmpty(reservation.dressmaker.name)) {
            dresserLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(reservation.dressmaker.alias_name)) {
                dresserNameView.setText(reservation.dressmaker.name + "（" + reservation.dressmaker.alias_name + ")  " + reservation.dressmaker.phone);
            } else {
                dresserNameView.setText(reservation.dressmaker.name + "  " + reservation.dressmaker.phone);
            }
        } else {
            dresserLayout.setVisibility(View.GONE);
        }
        // One line joins creation time, creator name and creator phone. Tapping it dials
        // create_user_phone through the listener set in bindListeners.
        submitTimeView.setText("提交时间:" + reservation.created_at + " ｜ " + reservation.create_user_name + " " + reservation.create_user_phone);
        if (!TextUtils.isEmpty(reservation.tips)) {
            submitTipView.setVisibility(View.VISIBLE);
            submitTipView.setText(reservation.tips);
        } else {
            submitTipView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reservation.remark_img)) {
            remarkImageView.loadImage(reservation.remark_img, HLLoadingImageView.Type.SMALL);
        }
        // transfer_auth "1" shows a blue "转交" action in the top bar. It opens driver search for
        // this reservation id; otherwise the action is hidden but keeps its space.
        if ("1".equals(reservation.transfer_auth)) {
            topBarRightTitle.setVisibility(View.VISIBLE);
            topBarRightTitle.setText("转交");
            topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
            topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
            setTopBarRightClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    SearchDriverActivity.startWithDetails(getActivityContext(), reservation.id, "1", "show_driver", "选择司机");
                }
            });
        } else {
            topBarRightTitle.setVisibility(View.INVISIBLE);
        }


        // Puts the button and edit icons into a base state: button visible, every edit icon
        // hidden. The status branch below shows only what fits the current status and step.
        submitView.setVisibility(View.VISIBLE);
        startAddressEditView.setVisibility(View.GONE);
        endAddressEditView.setVisibility(View.GONE);
        clockInEditView.setVisibility(View.GONE);
        startTimeEditView.setVisibility(View.GONE);
        endTimeEditView.setVisibility(View.GONE);
        // Status "0" is pending, "-1" rejected and "-2" revoked; any other value, "1" included, is
        // treated as confirmed. Pending and confirmed go through updateOperationButton, while
        // rejected and revoked go through updateResubmitButton.
        if ("0".equals(reservation.status)) {//预约中
            statusView.setText("预约中");
            updateOperationButton();
            clockInStatusLayout.setVisibility(View.GONE);
        } else if ("-1".equals(reservation.status)) {//预约失败
            statusView.setText("预约拒绝");
            updateResubmitButton();
            clockInStatusLayout.setVisibility(View.GONE);
        } else if ("-2".equals(reservation.status)) {//预约撤销
            statusView.setText("预约撤销");
            updateResubmitButton();
            clockInStatusLayout.setVisibility(View.GONE);
        } else {
            clockInStatusLayout.setVisibility(View.VISIBLE);
            // Steps are compared as both "0" and "0.00", and likewise for 3, 1 and 4 below, so
            // either numeric text form from the server matches. Step 0 means clocking in is done,
            // and tapping the status shows checkin_image.
            if ("0".equals(reservation.checkin_step) || "0.00".equals(reservation.checkin_step)) {
                clockInStatusView.setText("已打卡");
                clockInStatusView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (!TextUtils.isEmpty(reservation.checkin_image)) {
                            List<String> photoLink = new ArrayList<>();
                            photoLink.add(reservation.checkin_image);
                            HLPhotoViewActivity.startWithUrls(getActivityContext(), photoLink, 0, false);
                        } else {
                            ToastUtil.showToastWithoutContext("暂无数据哦～");
                        }
                    }
                });
                startAddressEditView.setVisibility(View.GONE);
                endAddressEditView.setVisibility(View.GONE);
                endTimeEditView.setVisibility(View.GONE);
                startTimeEditView.setVisibility(View.GONE);
            } else if ("3".equals(reservation.checkin_step) || "3.00".equals(reservation.checkin_step)) {
                clockInStatusView.setText("未打卡");
                if ("1".equals(reservation.is_auth_edit)) {
                    startAddressEditView.setVisibility(View.VISIBLE);
                    endAddressEditView.setVisibility(View.VISIBLE);
                    clockInEditView.setVisibility(View.VISIBLE);
                    startTimeEditView.setVisibility(View.VISIBLE);
                    endTimeEditView.setVisibility(View.VISIBLE);
                }
            } else {
                if ("1".equals(reservation.checkin_step) || "1.00".equals(reservation.checkin_step)) {
                    clockInStatusView.setText("已前往出发地");
                } else if ("4".equals(reservation.checkin_step) || "4.00".equals(reservation.checkin_step)) {
                    clockInStatusView.setText("已打出发卡");
                } else {
                    clockInStatusView.setText("已前往目的地");
                }
                if ("1".equals(reservation.is_auth_edit)) {
                    endAddressEditView.setVisibility(View.VISIBLE);
                    clockInEditView.setVisibility(View.VISIBLE);
                    endTimeEditView.setVisibility(View.VISIBLE);
                }
            }
            // Set after the step branch so every status other than 0, -1 and -2 shows as a
            // successful booking.
            statusView.setText("预约成功");
            updateOperationButton();
        }
        if (!TextUtils.isEmpty(reservation.start_time)) {
            startTimeView.setText(reservation.start_time);
        }
        if (!TextUtils.isEmpty(reservation.end_time)) {
            endTimeView.setText(reservation.end_time);
        }

        carUsingView.setText(reservation.car_using);
        // A car_using that contains "送午餐" turns red; the contains test also covers the exact-match
        // case.
        if ("送午餐".equals(reservation.car_using) || (reservation.car_using != null && reservation.car_using.contains("送午餐"))) {
            carUsingView.setTextColor(Color.parseColor("#F75C6A"));
        }

        rideNumView.setText(reservation.ride_num);


        if (!TextUtils.isEmpty(reservation.remark)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkEdit.setText(reservation.remark);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(reservation.airline_company)) {
            flightCompanyLayout.setVisibility(View.VISIBLE);
            flightCompanyEdit.setText(reservation.airline_company);
        } else {
            flightCompanyLayout.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(reservation.line_code)) {
            flightNoLayout.setVisibility(View.VISIBLE);
            flightNoEdit.setText(reservation.line_code);
        } else {
            flightNoLayout.setVisibility(View.GONE);
        }


        if (reservation.order != null && !TextUtils.isEmpty(reservation.order.groom_phone)) {
            groomPhoneLayout.setVisibility(View.VISIBLE);
            groomPhoneView.setText(reservation.order.groom_phone);
            if (!TextUtils.isEmpty(reservation.order.groom_name)) {
                groomPhoneView.setText(reservation.order.groom_name + " " + reservation.order.groom_phone);
            }
        } else {
            groomPhoneLayout.setVisibility(View.GONE);
        }


        if (reservation.order != null && !TextUtils.isEmpty(reservation.order.bride_phone)) {
            bridePhoneLayout.setVisibility(View.VISIBLE);
            bridePhoneView.setText(reservation.order.bride_phone);
            if (!TextUtils.isEmpty(reservation.order.bride_name)) {
                bridePhoneView.setText(reservation.order.bride_name + " " + reservation.order.bride_phone);
            }
        } else {
            bridePhoneLayout.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(reservation.remark_img)) {
            imageLayout.setVisibility(View.VISIBLE);
            remarkImageView.loadImage(reservation.remark_img, HLLoadingImageView.Type.SMALL);
            remarkImageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<String> photoLink = new ArrayList<>();
                    photoLink.add(reservation.remark_img);
                    HLPhotoViewActivity.startWithUrls(BusReservationDetailActivity.this, photoLink, 0, true);
                }
            });
        } else {
            imageLayout.setVisibility(View.GONE);
        }


        // chance_id "0" counts as no chance. With an order present, the label joins id, date,
        // hotel plus hall, service and customer with " - ", and tapping it opens the team member
        // list for that order.
        if (!TextUtils.isEmpty(reservation.chance_id) && !TextUtils.equals("0", reservation.chance_id)) {
            chanceLayout.setVisibility(View.VISIBLE);
            chanceIdView.setText(reservation.chance_id);
            if (reservation.order != null) {
                chanceIdView.setText(reservation.chance_id + " - " + reservation.order.date + " - " + reservation.order.hotel_name + reservation.order.hall_name + " - " + reservation.order.service_name + " - " + reservation.order.customer_name);
                chanceIdView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        TeamMemberListActivityV2.start(getContext(), reservation.order.id, reservation.chance_id + "-" + reservation.order.date, reservation.order.hotel_name);
                    }
                });
                // is_risk empty or "0" hides the risk row. Other values show the risk remark and
                // the label from riskLevelText.
                if (!TextUtils.isEmpty(reservation.order.is_risk) && !"0".equals(reservation.order.is_risk)) {
                    riskLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(reservation.risk_remark)) {
                        riskRemarkEdit.setText(reservation.risk_remark);
                    }
                    riskLevelView.setText(riskLevelText(reservation.order.is_risk));
                } else {
                    riskLayout.setVisibility(View.GONE);
                }
            }
        } else {
            chanceLayout.setVisibility(View.GONE);
        }

        // The notice dialog appears on each bind that has notice_text until the user dismisses it
        // once; after that showNotice stays false for this screen.
        if (!TextUtils.isEmpty(reservation.notice_text) && showNotice) {
            DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                    ResourceUtil.getStringValue(R.string.Tips),
                    reservation.notice_text,
                    ResourceUtil.getStringValue(R.string.Cancel),
                    ResourceUtil.getStringValue(R.string.OK),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                            showNotice = false;
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                            showNotice = false;
                        }
                    }, "1").showDialog();
        }
    }

    /**
     * Maps the risk codes "1", "2" and "3" to their labels. Any other code, such as "4", gives an
     * empty label.
     */
    public final String riskLevelText(String code) {
        if ("1".equals(code)) {
            return "一级风险";
        } else if ("2".equals(code)) {
            return "二级风险";
        } else if ("3".equals(code)) {
            return "三级风险";
        }
        return "";
    }


    public final void updateResubmitButton() {
        // Marks the submit click as resubmit. The button stays if the viewer is the reservation's
        // user or its creator, or if is_auth_edit is "1" for anyone; the && binds tighter than ||,
        // so the last case does not need user info.
        authMode = "0";
        UserBean userInfo = UserInfoStore.getUserInfo(this);
        if (userInfo != null && (TextUtils.equals(userInfo.uuid, reservation.user_uuid) || TextUtils.equals(userInfo.uuid, reservation.create_user_uuid))
                ||
                "1".equals(reservation.is_auth_edit)) {
            submitView.setEnabled(true);
            submitView.setText("再次预约");
            submitView.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c6);
        } else {
            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one argument is non-empty and is checked against the time already shown for the
     * other field. A new end of 10:00 against a shown start of 11:00 on the same day fails. When
     * the other field is still empty, the pick is accepted.
     */
    private boolean isTimeOrderValid(String newStartTime, String newEndTime) {
        if (TextUtils.isEmpty(newStartTime)) {
            if (!TextUtils.isEmpty(startTimeView.getText().toString())) {
                return DateUtils2.isNotAfterMinute(startTimeView.getText().toString(), newEndTime);
            }
        } else {
            if (!TextUtils.isEmpty(endTimeView.getText().toString())) {
                return DateUtils2.isNotAfterMinute(newStartTime, endTimeView.getText().toString());
            }
        }
        return true;
    }

    private void updateOperationButton() {
        // The first branch matches only the assigned driver on a confirmed reservation. The
        // second, read with && before ||, matches the user, the creator or one fixed uuid on an
        // unconfirmed reservation, any viewer on a confirmed one not yet at step 0, or an editor.
        // Everyone else loses the button.
        UserBean userInfo = UserInfoStore.getUserInfo(this);
        if (userInfo != null && TextUtils.equals(userInfo.uuid, reservation.driver_uuid) && "1".equals(reservation.status)) {
            authMode = "2";
            submitView.setEnabled(true);
            // Any step other than 0 leaves a clock-in action. Step 0 turns the button into a
            // disabled grey "已完成".
            if (!"0".equals(reservation.checkin_step) && !"0.00".equals(reservation.checkin_step)) {
                submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                // With an empty checkin_record, checkinRecord and the button text are left as they
                // were before this bind.
                if (!CollectionUtils.isEmpty(reservation.checkin_record)) {
                    // Picks the last record whose step equals the current step, falling back to
                    // index 0. For example, steps ["1","4","2"] with checkin_step "4" give
                    // position 1, and the button shows that record's title.
                    int postion = 0;
                    for (int i = 0; i < reservation.checkin_record.size(); i++) {
                        if (TextUtils.equals(reservation.checkin_step, reservation.checkin_record.get(i).step)) {
                            postion = i;
                        }
                    }
                    checkinRecord = reservation.checkin_record.get(postion);
                    if (!CollectionUtils.isEmpty(checkinRecord.select_item)) {
                        for (int i = 0; i < checkinRecord.select_item.size(); i++) {
                            checkinSelectItems.add(new CommonData(i, checkinRecord.select_item.get(i).title, checkinRecord.select_item.get(i).id));
                        }
                    }
                    submitView.setText(checkinRecord.title);
                }
            } else {
                submitView.setText("已完成");
                submitView.setEnabled(false);
                submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            }
        } else if (userInfo != null && (TextUtils.equals(userInfo.uuid, reservation.user_uuid) || TextUtils.equals(userInfo.uuid, reservation.create_user_uuid) || TextUtils.equals("01603717332410", userInfo.uuid)) && !TextUtils.equals("1", reservation.status)
                || TextUtils.equals("1", reservation.status)
                && (!TextUtils.equals("0", reservation.checkin_step)
                && !TextUtils.equals("0.00", reservation.checkin_step))
                || ("1".equals(reservation.is_auth_edit))) {
            // Cancel reasons use the same text as label and value, so giveupReason sends the shown
            // text.
            authMode = "1";
            submitView.setEnabled(true);
            submitView.setText("取消预约");
            submitView.setBackgroundResource(R.drawable.btn_f75c6a_bg_c5);
            actionOptions.clear();
            actionOptions.add(new CommonData(0, "司机未按约定时间到达出发地", "司机未按约定时间到达出发地"));
            actionOptions.add(new CommonData(1, "行程变更", "行程变更"));
            actionOptions.add(new CommonData(2, "其它原因", "其它原因"));
        } else {
            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * 把第二张图绘制在第一张图的右下角
     */
    private Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        // The foreground is placed 5 px past the bottom-right corner. A 100×100 background with a
        // 20×20 foreground draws it at (85, 85), so its last 5 columns and rows fall outside and
        // are cut off.
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, bgWidth - fgWidth + 5, bgHeight - fgHeight + 5, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    /**
     * The URL is the reservation id followed by "cancel", and giveup_reason goes in the body. The
     * reply under cancelScheduleTag closes the screen on success.
     */
    private void requestCancel() {
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .addUrlPart(reservation.id)
                .addUrlPart("cancel");
        builder.add("giveup_reason", giveupReason);
        builder.build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketGuestCarReserveUrl)
                .setTag(cancelScheduleTag)
                .setResponseClass(BaseHaloBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * "step" carries the whole checkin_record list as JSON, including the current record with the
     * photo, location, time and selection filled in by the flow. car_id is added only once a car
     * has been set.
     */
    private void requestClockIn() {
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .addUrlPart(reservation.id)
                .addUrlPart("checkin");
        builder.add("id", reservation.id);
        builder.add("step", JsonUtils.toJson(reservation.checkin_record));
        if (!TextUtils.isEmpty(carId)) {
            builder.add("car_id", carId);
        }
        builder.build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketGuestCarV3Url)
                .setTag(clockInTag)
                .setResponseClass(DriverClockInBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Sends only the id to the checkin path on the other base URL. Its reply shares the update
     * branch in onNetworkError, which reloads on success.
     */
    public final void requestClockInUpdate() {
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .addUrlPart(reservation.id)
                .addUrlPart("checkin");
        builder.add("id", reservation.id);
        builder.build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketGuestCarUrl)
                .setTag(clockInUpdateTag)
                .setResponseClass(BaseHaloBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Adds only the fields that have been set. Those fields are not cleared, so choices persist:
     * after a new start address and then a status pick, the second request carries both the
     * start_position_* values and status.
     */
    public final void submitReservationUpdate() {
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .addUrlPart("id", reservationId)
                .build();
        if (!TextUtils.isEmpty(checkinStep)) {
            builder.add("checkin_step", checkinStep);
        }
        if (startAddress != null) {
            builder.add("start_position_name", startAddress.name);
            builder.add("start_position_poi", startAddress.uid);
            // Longitude and latitude are sent as decimal strings made by String.valueOf.
            builder.add("start_position_lng", String.valueOf(startAddress.latLng.lng));
            builder.add("start_position_lat", String.valueOf(startAddress.latLng.lat));
        }
        if (endAddress != null) {
            builder.add("end_position_name", endAddress.name);
            builder.add("end_position_poi", endAddress.uid);
            builder.add("end_position_lng", String.valueOf(endAddress.latLng.lng));
            builder.add("end_position_lat", String.valueOf(endAddress.latLng.lat));
        }
        // Sends the text shown in the view, not startDate or endDate, so a rejected pick sends the
        // time that is still displayed.
        if ("0".equals(timeField)) {//开始时间
            builder.add("start_time", startTimeView.getText().toString());
        }
        if ("1".equals(timeField)) {//到达时间
            builder.add("end_time", endTimeView.getText().toString());
        }
        if (!TextUtils.isEmpty(targetStatus)) {
            builder.add("status", targetStatus);
        }
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketGuestCarReserveUrl)
                .setTag(reserveUpdateTag)
                .setResponseClass(BaseHaloBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * Asks for the cars of driverUuid. The reply fills carOptions through the carTag branch.
     */
    public final void requestCarList() {
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .add("driver_uuid", driverUuid)
                .build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketGuestCarUrl)
                .setTag(carTag)
                .setResponseClass(AppointCarBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    /**
     * The cameraType argument is not read here. The distance check runs only when the record has
     * both check coordinates, and it needs currentLocation, which chooseCheckinStep sets before
     * calling this.
     */
    private void checkInWithPhoto(int cameraType) {
        if (reservation == null) {
            return;
        }
        if (!TextUtils.isEmpty(checkinRecord.check_lat) && !TextUtils.isEmpty(checkinRecord.check_lng)) {
            com.baidu.mapapi.model.LatLng currentLatLng = new com.baidu.mapapi.model.LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            com.baidu.mapapi.model.LatLng targetLatLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(checkinRecord.check_lat), Double.parseDouble(checkinRecord.check_lng));
            // Straight-line distance in metres from Baidu's DistanceUtil, compared with
            // reservation.check_location. With a limit of 500 and a distance of 812.4, the toast
            // shows "距离:812米" plus the coordinates and address, and no photo is taken.
            double distance = DistanceUtil.getDistance(currentLatLng, targetLatLng);
            Logger.log("distance:" + distance);
            Logger.log("distance:" + currentLocation.getLatitude());
            Logger.log("distance:" + currentLocation.getLongitude());
            if (distance > reservation.check_location) {
                ToastUtil.showToastWithoutContext("你尚未到达" + checkinRecord.pass_name + "\n距离:" + (int) distance + "米\nlat:" + currentLocation.getLatitude() + "\nlng:" + currentLocation.getLongitude() + "\naddress:" + currentLocation.getAddress().address);
                return;
            }
        }
        // The camera permission must be granted before the picture selector opens. A denial is
        // only logged, so the clock-in stops there.
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.info("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));
                        PictureSelector.create(getActivityContext())
                                .openCamera(SelectMimeType.ofImage())
                                .setCompressEngine(new LubanCompressEngine())
                                .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first captured item is used; the camera flow
                                        // returns one photo.
                                        Logger.debug("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                        onPhotoSelected(result.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                        Logger.debug("TAG", "PictureSelector Cancel");
                                    }
                                });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.info("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void onPhotoSelected(LocalMedia localMedia) {
        // Submit time comes from the photo's added time. The image path is the compressed file
        // when Luban compression ran, otherwise the original path.
        checkinRecord.submit_time = DateUtils.getYearDataFormat(localMedia.getDateAddedTime());
        checkinRecord.image = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
        // The record keeps where the photo was taken, from the same location fix used for the
        // distance check.
        LatLng latLng = new LatLng();
        latLng.lat = currentLocation.getLatitude();
        latLng.lng = currentLocation.getLongitude();
        latLng.address = currentLocation.getLocationDescribe();
        checkinRecord.location = latLng;
        List<ImageVideoItem> imageVideoItems = new ArrayList<>();
        ImageVideoItem imageVideoItem = new ImageVideoItem();
        imageVideoItem.isFromNet = false;
        imageVideoItem.path = checkinRecord.image;
        imageVideoItem.localMedia = localMedia;
        imageVideoItem.width = localMedia.getWidth();
        imageVideoItem.height = localMedia.getHeight();
        imageVideoItems.add(imageVideoItem);
        stampPhoto(imageVideoItems);
    }

    /**
     * Decodes the photo, records its pixel size, then redraws it into a new ARGB_8888 bitmap of
     * the same size with a white location watermark near the bottom-left. The result is shown in
     * image_test and passed on for upload.
     */
    private void stampPhoto(List<ImageVideoItem> mDatas) {
        ImageView imageView = (ImageView) findViewById(R.id.image_test);
        String fileName = mDatas.get(0).path;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();

        // Width and height go to the record as decimal strings, for example "3000" and "4000".
        checkinRecord.width = "" + picWidth;
        checkinRecord.height = "" + picHeight;

        //水印文字
        String watermarkText = "";
        // Watermark text falls back from location description to full address to city. With no
        // location or all three empty, the photo is drawn without text.
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
            watermarkText = currentLocation.getLocationDescribe();
        } else if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getAddrStr())) {
            watermarkText = currentLocation.getAddrStr();
        } else if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getCity())) {
            watermarkText = currentLocation.getCity();
        }

        //创建与原图相同的空图
        Bitmap newBitmap = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        //创建画笔
        Paint paint = new Paint();
        paint.setDither(true);//防抖动
        paint.setFilterBitmap(true);
        // Source and destination rectangles are the same size, so the photo is copied at 1:1 with
        // no scaling.
        Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rectDst = new Rect(0, 0, picWidth, picHeight);
        canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);

        //创建画笔
        Paint paintText = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(this.getResources().getDimension(R.dimen.dp_17));
        paintText.setTypeface(Typeface.DEFAULT);//字体格式
        paintText.setColor(Color.WHITE);//字体颜色

        //绘制文字
        if (!TextUtils.isEmpty(watermarkText)) {
            // Up to 15 characters fit on one line placed dp_20 above the bottom. Longer text is
            // split after 14: a 20-character text gives 14 characters at dp_45 above the bottom
            // and the other 6 at dp_20.
            if (watermarkText.length() <= 15) {
                canvas.drawText(watermarkText, this.getResources().getDimension(R.dimen.dp_15), bitmap.getHeight() - this.getResources().getDimension(R.dimen.dp_20), paintText);//写入文字
            } else {
                String firstLine = watermarkText.substring(0, 14);
                String secondLine = watermarkText.substring(14);
                canvas.drawText(firstLine, this.getResources().getDimension(R.dimen.dp_15), bitmap.getHeight() - this.getResources().getDimension(R.dimen.dp_45), paintText);//写入文字
                canvas.drawText(secondLine, this.getResources().getDimension(R.dimen.dp_15), bitmap.getHeight() - this.getResources().getDimension(R.dimen.dp_20), paintText);//写入文字
            }
        }

        canvas.save();
        canvas.restore();
        imageView.setImageBitmap(newBitmap);
        uploadWatermarkedImage(newBitmap);
    }

    @Override
    public void bindViews() {
        // Binds views, enables event bus delivery for onChangeEvent, and makes the flight, remark
        // and risk fields read-only. initPlanList must run here because bindReservation writes to
        // planItems and planAdapter.
        super.bindViews();
        setEventBusEnabled(true);
        submitView = findViewById(R.id.tv_submit);
        arrivalView = findViewById(R.id.tv_arrival_place);
        departureView = findViewById(R.id.tv_departure_place);
        carView = findViewById(R.id.tv_car);
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        startTimeView = findViewById(R.id.tv_start_time);
        lineTypeView = findViewById(R.id.tv_line_type);
        statusLayout = findViewById(R.id.ll_status);
        statusView = findViewById(R.id.tv_status);
        driverView = findViewById(R.id.tv_driver);
        driverLayout = findViewById(R.id.ll_driver);
        submitTimeLayout = findViewById(R.id.ll_submit_time);
        submitTimeView = findViewById(R.id.tv_submit_time);
        submitTimeLayout.setVisibility(View.VISIBLE);
        clockInStatusLayout = findViewById(R.id.ll_clock_in_status);
        clockInStatusView = findViewById(R.id.tv_clock_in_status);
        transferView = findViewById(R.id.tv_transfer);
        carUsingView = findViewById(R.id.tv_car_using);
        userView = findViewById(R.id.tv_user_name);
        endTimeView = findViewById(R.id.tv_end_time);
        rideNumView = findViewById(R.id.tv_ride_num);
        flightNoEdit = findViewById(R.id.edit_flight_no);
        remarkEdit = findViewById(R.id.edit_remark);
        remarkImageView = findViewById(R.id.iv_upload_1);
        chanceLayout = findViewById(R.id.ll_chance_id);
        chanceIdView = findViewById(R.id.tv_chance_id);
        flightNoLayout = findViewById(R.id.ll_flight_no);
        remarkLayout = findViewById(R.id.ll_remark);
        imageLayout = findViewById(R.id.ll_image);
        groomPhoneLayout = findViewById(R.id.ll_groom_phone);
        groomPhoneView = findViewById(R.id.tv_groom_phone);
        bridePhoneLayout = findViewById(R.id.ll_bride_phone);
        bridePhoneView = findViewById(R.id.tv_bride_phone);
        clockInEditView = findViewById(R.id.iv_clock_in_edit);
        startAddressEditView = findViewById(R.id.iv_start_address_edit);
        endAddressEditView = findViewById(R.id.iv_end_address_edit);
        startTimeEditView = findViewById(R.id.iv_start_time);
        endTimeEditView = findViewById(R.id.iv_end_time);
        planRecycler = findViewById(R.id.rv_plan_content);
        flightCompanyLayout = findViewById(R.id.ll_flight_company);
        flightCompanyEdit = findViewById(R.id.edit_flight_company);
        riskLayout = findViewById(R.id.ll_risk);
        riskLevelView = findViewById(R.id.tv_risk_level);
        riskRemarkEdit = findViewById(R.id.edit_risk_remark);
        dresserLayout = findViewById(R.id.ll_dresser);
        dresserNameView = findViewById(R.id.tv_dresser_name);
        submitTipView = findViewById(R.id.tv_submit_tip);
        statusEditView = findViewById(R.id.iv_status_edit);
        setCenterTitle(pageTitle);
        // The status row shows only when an existing reservation id was passed in.
        if (TextUtils.isEmpty(reservationId)) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
        }
        flightCompanyEdit.setEnabled(false);
        flightNoEdit.setEnabled(false);
        remarkEdit.setEnabled(false);
        riskRemarkEdit.setEnabled(false);
        styleEditableView(carView);
        styleEditableView(startTimeView);
        styleEditableView(lineTypeView);
        styleEditableView(statusView);
        styleEditableView(carUsingView);
        styleEditableView(chanceIdView);
        styleEditableView(endTimeView);
        styleEditableView(rideNumView);

        // Both dates start at the present moment; initTimePicker also uses that moment as the
        // earliest selectable time.
        startDate = calendar.getTime();
        endDate = calendar.getTime();
        initTimePicker();
        initPlanList();
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private void styleEditableView(TextView tv) {
        // Both branches keep the view enabled. With an id the trailing arrow is removed; without
        // one, the case_btn_more drawable is set at its own minimum size on the right.
        if (!TextUtils.isEmpty(reservationId)) {
            tv.setEnabled(true);
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            tv.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.case_btn_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 必填项都有内容时才可提交
     */
    private void updateSubmitButtonState() {
        // Starts disabled with the grey background. Each empty required field returns early, and
        // only when start time, departure, arrival and line type all have text does the button
        // turn enabled and blue.
        submitView.setEnabled(false);
        submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(startTimeView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(departureView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(arrivalView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(lineTypeView.getText().toString())) {
            return;
        }
        submitView.setEnabled(true);
        submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    /**
     * Waypoints come from reservation.pass_by and are shown through PassByAdapter. Tapping one
     * opens a route from it to the next waypoint, or to the reservation's end point if it is last;
     * with [A, B, C], tapping B routes B to C and tapping C routes C to the end.
     */
    private void initPlanList() {
        planAdapter = new MultiTypeAdapter();
        planItems = new Items();
        MultiTypeAdapterBuilder.create(planRecycler, planAdapter, planItems)
                .setLayoutManager(new HLLinearLayoutManager(getActivityContext()))
                .register(PassByItem.class, new PassByAdapter().setActionListener(new ItemActionListener<PassByItem>() {
                    @Override
                    public void onAction(PassByItem item, String... args) {
                        double preLatitude = item.lat;
                        double preLongitude = item.lng;
                        String preAddress = item.address;
                        int index = reservation.pass_by.indexOf(item);
                        if (index < reservation.pass_by.size() - 1) {
                            PassByItem nextItem = reservation.pass_by.get(index + 1);
                            MapNavigator.openAmapRoute(BusReservationDetailActivity.this,
                                    preLatitude,
                                    preLongitude,
                                    preAddress,
                                    nextItem.lat,
                                    nextItem.lng,
                                    nextItem.address);
                        } else {
                            MapNavigator.openAmapRoute(BusReservationDetailActivity.this,
                                    preLatitude,
                                    preLongitude,
                                    preAddress,
                                    reservation.end_position_lat,
                                    reservation.end_position_lng,
                                    reservation.end_position_name);
                        }
                    }
                }))
                .attach();
    }

    @Override
    public void bindListeners() {
        // Contact rows dial their number only when the reservation and that number exist. Taps
        // before the first detail reply do nothing.
        super.bindListeners();

        submitTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && !TextUtils.isEmpty(reservation.create_user_phone)) {
                    dialPhone(reservation.create_user_phone);
                }
            }
        });

        driverView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && !TextUtils.isEmpty(reservation.driver_phone)) {
                    dialPhone(reservation.driver_phone);
                }
            }
        });

        groomPhoneView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && reservation.order != null && !TextUtils.isEmpty(reservation.order.groom_phone)) {
                    dialPhone(reservation.order.groom_phone);
                }
            }
        });

        bridePhoneView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && reservation.order != null && !TextUtils.isEmpty(reservation.order.bride_phone)) {
                    dialPhone(reservation.order.bride_phone);
                }
            }
        });

        userView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && !TextUtils.isEmpty(reservation.user_phone)) {
                    dialPhone(reservation.user_phone);
                }
            }
        });

        dresserNameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation != null && reservation.dressmaker != null && !TextUtils.isEmpty(reservation.dressmaker.phone)) {
                    dialPhone(reservation.dressmaker.phone);
                }
            }
        });

        // Routes from the start point to the first waypoint, or straight to the end point when
        // there are no waypoints. Route drawing is handled by MapNavigator.openAmapRoute.
        departureView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation == null) {
                    return;
                }
                double endLatitude = reservation.end_position_lat;
                double endLongitude = reservation.end_position_lng;
                String endName = reservation.end_position_name;
                if (!CollectionUtils.isEmpty(reservation.pass_by)) {
                    PassByItem firstItem = reservation.pass_by.get(0);
                    endLatitude = firstItem.lat;
                    endLongitude = firstItem.lng;
                    endName = firstItem.address;
                }
                MapNavigator.openAmapRoute(BusReservationDetailActivity.this,
                        reservation.start_position_lat,
                        reservation.start_position_lng,
                        reservation.start_position_name,
                        endLatitude,
                        endLongitude,
                        endName);
            }
        });

        // Routes from the last waypoint to the end point, or from the start point when there are
        // no waypoints, so departure and arrival taps cover the two outer legs.
        arrivalView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (reservation == null) {
                    return;
                }
                double startLatitude = reservation.start_position_lat;
                double startLongitude = reservation.start_position_lng;
                String startName = reservation.start_position_name;
                if (!CollectionUtils.isEmpty(reservation.pass_by)) {
                    PassByItem lastItem = reservation.pass_by.get(reservation.pass_by.size() - 1);
                    startLatitude = lastItem.lat;
                    startLongitude = lastItem.lng;
                    startName = lastItem.address;
                }
                MapNavigator.openAmapRoute(BusReservationDetailActivity.this,
                        startLatitude,
                        startLongitude,
                        startName,
                        reservation.end_position_lat,
                        reservation.end_position_lng,
                        reservation.end_position_name);
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Action depends on authMode: "1" picks a cancel reason, confirms and cancels; "0"
                // opens the edit screen for this id and closes this one; anything else runs the
                // clock-in flow.
                if ("1".equals(authMode)) {
                    PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", actionOptions, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (actionOptions.get(options1) != null) {
                                giveupReason = actionOptions.get(options1).getValue();
                                new MaterialDialog(BusReservationDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, "确认取消预约？")
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> confirmCancel(dialog))
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                            dialog.dismiss();
                                            return null;
                                        }
                                        ).show();
                            }
                        }

                        // The dialog callbacks are Kotlin functions returning Unit, so returning
                        // null from Java is enough.
                        private Unit confirmCancel(MaterialDialog dialog) {
                            requestCancel();
                            return null;
                        }
                    }, null);
                } else if ("0".equals(authMode)) {
                    EditAddBusReservationActivity.launch(getActivityContext(), reservation.id, "编辑添加行程信息");
                    finish();
                } else {
                    // When the current record offers select items, the driver first picks one. The
                    // picker opens on the last confirmed value, or index 0 when none matches.
                    if (!CollectionUtils.isEmpty(checkinSelectItems)) {
                        int select_position = 0;
                        for (int i = 0; i < checkinSelectItems.size(); i++) {
                            if (TextUtils.equals(selectValueId, checkinSelectItems.get(i).getValue())) {
                                select_position = i;
                            }
                        }
                        PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", checkinSelectItems, select_position, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(R.string.Order_clocking))
                                        .message(null, "确定选择" + checkinSelectItems.get(options1).getName() + "?", null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> confirmCarUsing(options1, dialog))
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.cancel), dialog -> {
                                            dialog.dismiss();
                                            return null;
                                        }
                                        ).show();
                            }

                            private Unit confirmCarUsing(int options1, MaterialDialog dialog) {
                                dialog.dismiss();
                                // Confirming writes the choice into the record's select_value,
                                // creating it if missing. requestClockIn then sends it inside the
                                // serialised checkin_record list.
                                selectValueId = checkinSelectItems.get(options1).getValue();
                                if (checkinRecord.select_value == null) {
                                    checkinRecord.select_value = new TruckReservationItem.SelectValueItem();
                                }
                                checkinRecord.select_value.select_title = checkinSelectItems.get(options1).getName();
                                checkinRecord.select_value.select_id = checkinSelectItems.get(options1).getValue();
                                chooseCheckinStep("1");
                                return null;
                            }
                        }, null);
                    } else {
                        chooseCheckinStep("1");
                    }

                }
            }
        });

        startAddressEditView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The "start" and "arrive" tags come back in onActivityResult, which stores the
                // address and sends an update.
                SearchAddressActivity.startWithCity(v.getContext(), "start", defaultCity);
            }
        });

        endAddressEditView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithCity(v.getContext(), "arrive", defaultCity);
            }
        });

        // Filled here, not in bindReservation, so it stays the same single option across
        // refreshes.
        clockInOptions.clear();
        clockInOptions.add(new CommonData(0, "已打卡", "0"));

        clockInEditView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the option matching the last chosen checkinStep, defaulting to index
                // 0.
                int select_position = 0;
                for (int i = 0; i < clockInOptions.size(); i++) {
                    if (TextUtils.equals(checkinStep, clockInOptions.get(i).getValue())) {
                        select_position = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", clockInOptions, select_position, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // A pick sends the update straight away, with no confirmation step.
                        checkinStep = clockInOptions.get(options1).getValue();
                        submitReservationUpdate();
                    }
                }, null);
            }
        });

        statusEditView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the reservation's current status. The picked value is kept in
                // targetStatus for this and later updates.
                int select_position = 0;
                for (int i = 0; i < statusOptions.size(); i++) {
                    if (TextUtils.equals(reservation.status, statusOptions.get(i).getValue())) {
                        select_position = i;
                    }
                }

                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", statusOptions, select_position, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        targetStatus = statusOptions.get(options1).getValue();
                        submitReservationUpdate();
                    }
                }, null);
            }
        });


        startTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // timeField must be set before showing the picker, since onTimeSelect and
                // submitReservationUpdate both branch on it.
                timeField = "0";
                calendar.setTime(startDate);
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        endTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timeField = "1";
                calendar.setTime(endDate);
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public void initTimePicker() {
        // Range runs from the current moment to 31 December 2050; Calendar months count from 0, so
        // 11 is December.
        Calendar selectOldDate = Calendar.getInstance();
        Calendar selectNewDate = Calendar.getInstance();
        selectNewDate.set(2050, 11, 31);

        TimePickerBuilder pickerBuilder = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Times are formatted as "yyyy-MM-dd HH:mm", the same form isTimeOrderValid reads
                // back from the views.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if ("0".equals(timeField)) {
                    if (isTimeOrderValid(DateUtils2.formatDate(date, simpleDateFormat), "")) {
                        startDate = date;
                        startTimeView.setText(DateUtils2.formatDate(date, simpleDateFormat));
                    } else {
                        ToastUtil.showToastWithoutContext("出发时间不能大于到达时间～");
                    }
                } else {
                    if (isTimeOrderValid("", DateUtils2.formatDate(date, simpleDateFormat))) {
                        endDate = date;
                        endTimeView.setText(DateUtils2.formatDate(date, simpleDateFormat));
                    } else {
                        ToastUtil.showToastWithoutContext("到达时间不能小于出发时间～");
                    }
                }
                // Runs after either branch, so a rejected pick still sends an update carrying the
                // previously shown time.
                submitReservationUpdate();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout has its own buttons: submit calls returnData, which
                        // delivers the chosen time to onTimeSelect, then dismisses; cancel only
                        // dismisses.
                        final Button tvSubmit = v.findViewById(R.id.btnSubmit);
                        final Button ivCancel = v.findViewById(R.id.btnCancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(selectOldDate, selectNewDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ", LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)//是否循环滚动
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee));
        // After building, the cancel button is relabelled with the Reset string and submit with
        // OK; the handlers set in customLayout stay as they were.
        timePicker = pickerBuilder.build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }


    /**
     * Step 3 needs a car choice before clocking in, step 4 clocks in straight away with the
     * current time, and every other step takes a location fix first. type "1" continues into the
     * photo flow; any other type only shows the location.
     */
    private void chooseCheckinStep(String type) {
        if ("3".equals(reservation.checkin_step) || "3.00".equals(reservation.checkin_step)) {
            // An empty carOptions, for example before the car list reply has arrived, stops the
            // clock-in with a toast.
            if (CollectionUtils.isEmpty(carOptions)) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                return;
            }
            PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", carOptions, selectedCarIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (carOptions.get(options1) != null) {
                                // Keeping the current car clocks in at once. Picking another
                                // updates carId and selectedCarIndex before asking, so cancelling
                                // the dialog keeps the new choice. For example, with carId "7",
                                // picking index 1 with id "9" sets carId "9".
                                if (TextUtils.equals(carId, carOptions.get(options1).getValue())) {
                                    checkinRecord.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
                                    requestClockIn();
                                } else {
                                    selectedCarIndex = options1;
                                    carId = carOptions.get(options1).getValue();
                                    new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                            .title(null, ResourceUtil.getStringValue(R.string.Order_clocking))
                                            .message(null, "确定选择车辆: " + carOptions.get(options1).getName() + " ?", null)
                                            .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> confirmClockIn(dialog))
                                            .negativeButton(null, ResourceUtil.getStringValue(R.string.cancel), dialog -> {
                                                dialog.dismiss();
                                                return null;
                                            }
                                            ).show();
                                }
                            }
                        }

                        private Unit confirmClockIn(MaterialDialog dialog) {
                            dialog.dismiss();
                            checkinRecord.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
                            requestClockIn();
                            return null;
                        }
                    }
                    , null);
        } else {
            if ("4".equals(reservation.checkin_step) || "4.00".equals(reservation.checkin_step)) {
                checkinRecord.submit_time = DateUtils.getYearDataFormat(System.currentTimeMillis());
                requestClockIn();
            } else {
                // A failed fix shows its type and description, or a timeout message when no
                // location came back. A cancel asks the user to enable location permission.
                BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLocationError(BDLocation bdLocation) {
                        if (bdLocation == null) {
                            ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                        } else {
                            ToastUtil.showToastWithoutContext(bdLocation.getLocType() + " : " + bdLocation.getLocTypeDescription());
                            Logger.log("onLocationFailed:" + bdLocation.toString());
                        }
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
                                checkInWithPhoto(1);
                            } else {
                                ToastUtil.showToastWithoutContext("当前位置：" + location.getLocationDescribe());
                            }
                            Logger.log("onLocationSuccess:" + location.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * On success the first uploaded result replaces the local image path, and the clock-in is
     * sent. With no results, the clock-in goes out with the local path. On error only a toast
     * appears and no clock-in is sent.
     */
    public void uploadWatermarkedImage(Bitmap bitmap) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(this, null, bitmap, new QiniuUploader2.UploadCallback() {
            @Override
            public void onSuccess(List<String> results) {
                dismissTransparentDialog();
                Logger.log(results.size());
                if (results.size() > 0) {
                    String result = results.get(0);
                    Logger.log("-result--" + result);
                    checkinRecord.image = result;
                }
                requestClockIn();
            }

            @Override
            public void onError(String message) {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                        TextUtils.isEmpty(message) ? "网络异常，请检查网络后重新拍照上传" : message);
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Each result is parsed as JSON. The first one with a non-empty base_url sets the image to
     * base_url plus path (for example "B/" and "p.jpg" give "B/p.jpg") and copies width and
     * height; unparsable results are skipped. The clock-in is sent after the loop either way.
     */
    public void uploadCheckinPhotos(List<ImageVideoItem> data) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", data, new QiniuUploader2.UploadCallback() {
            @Override
            public void onSuccess(List<String> results) {
                dismissTransparentDialog();
                Logger.log(results.size());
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
                            Logger.log(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                requestClockIn();
            }

            @Override
            public void onError(String message) {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                        TextUtils.isEmpty(message) ? "网络异常，请检查网络后重新拍照上传" : message);

                // The crash report is sent from a separate thread so this callback does not wait
                // for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【打卡模块】" + "\n" + message);
                    }
                }).start();

                /**
                 * 上报上传图片异常
                 */
                DataEventParams dataEventParams = new DataEventParams();
                // Records the failure as an analytics event under this screen's layout name, with
                // the same prefixed message as the report.
                dataEventParams.putParams("upload_picture_error", "【打卡模块】" + "\n" + message);
                DeviceTracker.trackEvent(getActivityContext(), "activity_bus_reservation_detail", dataEventParams);
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 传入Bitmap对象，保存Bitmap图片到应用私有目录，返回文件名
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        // Named by the current millisecond, for example "1700000000000.jpg", in the app's private
        // files and written as JPEG at quality 100. The name is returned even when opening the
        // file failed.
        String fileName = System.currentTimeMillis() + ".jpg";
        FileOutputStream fout = null;
        try {
            fout = openFileOutput(fileName, MODE_PRIVATE);
            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
        } catch (FileNotFoundException e) {
        } finally {
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                }
            }
        }
        return fileName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(UserHolder dataSync) {
        // Each UserHolder event reloads the detail on the main thread, which rebinds all views.
        requestReservationDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies that carry an address tag are handled. "start" and "arrive" store
        // the address, update the label and send an update; any other tag is ignored.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String type = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "start":
                        // The stored address is kept, so every later submitReservationUpdate sends
                        // this start position again.
                        startAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        departureView.setText(startAddress.name);
                        submitReservationUpdate();
                        break;
                    case "arrive":
                        endAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        arrivalView.setText(endAddress.name);
                        submitReservationUpdate();
                        break;
                }
            }
        }
    }
}
