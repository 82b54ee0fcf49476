/*
 * Drives one screen that either creates a van reservation or shows an existing one read-only,
 * depending on whether the "id" intent extra is empty. In create mode, loadData requests the car
 * list. The user then fills car, start time, duration, addresses and customers through pickers,
 * other screens and event-bus events, optionally uploads exit-note photos, and submitReservation
 * posts it all. In detail mode a single detail request fills the same views, and setArrowDrawable
 * disables them. Every network reply arrives in onNetworkError and is routed by its request tag,
 * with iRet "1" treated as success, while updateSubmitState is re-run after each input change to
 * gate the submit button.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.bean.CustomerHolder;
import bean.ReservationRefreshEvent;
import app.bean.UserHolder;
import app.clothes.adapter.SearchCustomerAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.crash.CrashHandler;
import app.grid3.GridSpacingItemDecoration;
import app.order.adapter.RemarkImageSelectAdapter;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import permission.AppPermissionInterceptor;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.AppointCarBean;
import com.peltebex.halozhuge.execute.bean.AppointCarDetailBean;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.execute.check.bean.TruckOrderBean;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import multitype.MultiTypeAdapterBuilder;
import storage.SpUtil;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import bus.EventBusHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in public fields shared by the view callbacks, request replies and bus handlers.
 * reservationId, read in initContentView, sets the mode that bindViews, setArrowDrawable, loadData
 * and the customer adapter all consult.
 */
public class EditAddTruckReservationActivityV2 extends HaloBaseHttpAppActivity {

    /**
     * Request tags; onNetworkError switches on these to tell the car-list, detail and create
     * replies apart.
     */
    public static final String VAN_RESERVE_TAG = "REQUEST_VAN_RESERVE";
    public static final String VAN_RESERVE_DETAIL_TAG = "REQUEST_VAN_RESERVE_DETAIL";
    public static final String CREATE_SCHEDULE_TAG = "REQUEST_CREATE_SCHEDULE";
    /**
     * City handed to SearchAddressActivity for both address searches; it starts as the Sanya
     * string resource and is replaced by the chosen car's city.
     */
    public String defaultCity = ResourceUtil.getStringValue(R.string.Sanya);
    public TextView carView, startTimeView, startDateView, departurePlaceView, arrivalPlaceView, timeLengthView;
    public TextView submitButton;
    /**
     * Empty or null means create mode; any other value makes the screen show that reservation, and
     * it is sent as the "id" URL part of the detail request.
     */
    public String reservationId;
    public String title;
    public AddressItem startAddress, endAddress;
    public TruckReservationItem reservationItem;
    public NestedRecyclerView orderRecycler;
    /**
     * Backing list of the customer recycler; rebuilt from selectedCustomers after each change, or
     * from the detail's record orders.
     */
    public Items orderItems = new Items();
    public MultiTypeAdapter customerAdapter;
    public LinearLayout newOrderLayout;
    public NestedScrollView scrollView;
    /**
     * Customers picked for the new reservation; each one's chance_id and line_type go into
     * chance_data on submit.
     */
    public List<SearchCustomerItem> selectedCustomers = new ArrayList<>();
    /**
     * Filled in parallel from the car-list reply: index i of carOptions, driverOptions and
     * cityOptions describes the same car, so one picker index selects all three.
     */
    public List<CommonData> carOptions = new ArrayList<>();
    public List<CommonData> driverOptions = new ArrayList<>();
    public List<String> cityOptions = new ArrayList<>();
    public List<CommonData> startTimeOptions = new ArrayList<>();
    public List<CommonData> dayOptions = new ArrayList<>();
    public List<CommonData> durationOptions = new ArrayList<>();
    public List<CommonData> lineTypeOptions = new ArrayList<>();
    /**
     * Three-level data for the start-time picker: 5 day labels, then for each day the 24 hour
     * strings, then for each day and hour the 6 ten-minute strings.
     */
    public ArrayList<String> dayTexts = new ArrayList<>();
    public ArrayList<ArrayList<String>> hourTexts = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> minuteTexts = new ArrayList<>();
    /**
     * Counts the trailing empty add slot too, so at most 9 real photos are kept; 9 photos plus the
     * slot would make 10 entries, and at that point the slot is dropped.
     */
    public int maxPhotoCount = 10;
    /**
     * Full URLs of uploaded exit-note images, sent as exit_note_imgs. photoList mirrors them for
     * display and, in create mode, also holds one empty-path add slot at the end.
     */
    public List<String> uploadedPaths = new ArrayList<>();
    public List<ImageVideoItem> photoList = new ArrayList<>();
    /**
     * Last choice of the start-time picker, reused to preset it. pickerHourIndex holds the first
     * (day) column, pickerMinuteIndex the second (hour) column and pickerDayIndex the third
     * (minute) column.
     */
    public int pickerHourIndex, pickerMinuteIndex, pickerDayIndex;
    /**
     * Last picked positions of the car, line-type and duration pickers, reused as each picker's
     * initial selection.
     */
    public int carIndex, lineTypeIndex, durationIndex;
    /**
     * Values sent on submit; carId and useTimeMinutes start empty, and startTime stays null until
     * the time picker is used.
     */
    public String carId = "", startTime, useTimeMinutes = "";
    public TextView lineTypeView, statusView;
    public LinearLayout statusLayout, driverLayout, exitImagesLayout;
    public TextView driverView;
    public String driverUuid;
    /**
     * "1" when some selected customer needs exit-note photos; updateSubmitState then requires at
     * least one uploaded image.
     */
    public String hasExitNote;
    public RecyclerView photoRecycler;
    public MultiTypeAdapter photoAdapter;
    public Items photoItems;

    /**
     * 选择开始时间
     */
    private void showStartTimePicker() {
        // Builds a new three-column day/hour/minute picker on each call, preset to the stored
        // indexes; both the start-date and the start-time views open it.
        OptionsPickerView pickerDialog = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickerHourIndex = options1;
                pickerMinuteIndex = options2;
                pickerDayIndex = options3;
                // Display text, e.g. day 明天, hour 09 and minute 30 give "明天 09:30".
                String dateStr = dayTexts.get(options1) + " " + hourTexts.get(options1).get(options2) + ":" + minuteTexts.get(options1).get(options2).get(options3);
                startTimeView.setText(dateStr);
                // The two relative labels are turned into real dates through a day offset of 0 or
                // 1. The other three labels already are the dates from
                // DateUtils2.getDateDaysOffset, so the display text is used as is; 明天 09:30
                // becomes getDateDaysOffset(1) + " 09:30".
                if ("今天".equals(dayTexts.get(options1))) {
                    startTime = DateUtils2.getDateDaysOffset(0) + " " + hourTexts.get(options1).get(options2) + ":" + minuteTexts.get(options1).get(options2).get(options3);
                } else if ("明天".equals(dayTexts.get(options1))) {
                    startTime = DateUtils2.getDateDaysOffset(1) + " " + hourTexts.get(options1).get(options2) + ":" + minuteTexts.get(options1).get(options2).get(options3);
                } else {
                    startTime = dateStr;
                }
                Logger.log("start_time  =  " + startTime);
                // startTimeView now has text, which is one of the fields the submit check
                // requires.
                updateSubmitState();
            }
        }).setTitleText("").setSelectOptions(pickerHourIndex, pickerMinuteIndex, pickerDayIndex).setContentTextSize(20).build();
        pickerDialog.setPicker(dayTexts, hourTexts, minuteTexts);
        pickerDialog.show();
    }

    /**
     * Fills the picker data in step: five day labels, plus one shared hour list and one shared
     * minute table added once per day, so every day offers the same 24 × 6 slots.
     */
    private void initTimeData() {
        dayTexts.add("今天");
        dayTexts.add("明天");
        // Days 2 to 4 are labelled by their dates, which is why showStartTimePicker can use their
        // text directly as startTime.
        dayTexts.add(DateUtils2.getDateDaysOffset(2));
        dayTexts.add(DateUtils2.getDateDaysOffset(3));
        dayTexts.add(DateUtils2.getDateDaysOffset(4));

        ArrayList<String> stringList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Zero-pads single-digit hours, so 7 becomes "07" and the times read HH:mm.
            if (i < 10) {
                stringList.add("0" + i);
            } else {
                stringList.add("" + i);
            }
        }
        hourTexts.add(stringList);
        hourTexts.add(stringList);
        hourTexts.add(stringList);
        hourTexts.add(stringList);
        hourTexts.add(stringList);

        ArrayList<ArrayList<String>> minuteList = new ArrayList<>();
        ArrayList<String> minutes = new ArrayList<>();
        minutes.add("00");
        minutes.add("10");
        minutes.add("20");
        minutes.add("30");
        minutes.add("40");
        minutes.add("50");
        // One minute list per hour, so any hour index picked in the second column finds the same
        // six values.
        for (int j = 0; j < 24; j++) {
            minuteList.add(minutes);
        }
        minuteTexts.add(minuteList);
        minuteTexts.add(minuteList);
        minuteTexts.add(minuteList);
        minuteTexts.add(minuteList);
        minuteTexts.add(minuteList);
    }

    /**
     * Copies a fetched reservation into the views; a null reply or null data leaves the screen as
     * it was.
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void fillReservationDetail(AppointCarDetailBean data) {
        if (data == null || data.data == null) {
            return;
        }
        reservationItem = data.data;
        departurePlaceView.setText(reservationItem.start_position_name);
        arrivalPlaceView.setText(reservationItem.end_position_name);
        carView.setText(reservationItem.car_name + " " + reservationItem.car_number);
        lineTypeView.setText(reservationItem.line_type);
        // A status of "0" is shown as under review, and any other value as approved.
        if ("0".equals(reservationItem.status)) {
            statusView.setText("审核中");
        } else {
            statusView.setText("已通过");
        }
        // start_time is split on spaces, with part 0 as the date and part 1 as the time. The time
        // is split on ':' and only hours and minutes are kept, so "D HH:MM:SS" displays as "D
        // HH:MM"; a non-empty value needs both a space and a ':'.
        if (!TextUtils.isEmpty(reservationItem.start_time)) {
            String[] dateList = reservationItem.start_time.split(" ");
            startDateView.setText(dateList[0]);
            String[] timeList = dateList[1].split(":");
            startTimeView.setText(dateList[0] + " " + timeList[0] + ":" + timeList[1]);
        }
        // Shown as raw minutes plus the 分钟 suffix, unlike the create-mode duration labels such as
        // 1小时20分钟.
        timeLengthView.setText(reservationItem.use_time_min + "分钟");
        // Each record contributes its order object; the customer list is replaced only when
        // records exist.
        if (!CollectionUtils.isEmpty(reservationItem.record)) {
            orderItems.clear();
            for (TruckReservationItem.RecordItem recordItem : reservationItem.record) {
                orderItems.add(recordItem.order);
            }
            customerAdapter.notifyDataSetChanged();
        }

        // Server images are shown in the grid and also recorded in uploadedPaths. In detail mode
        // loadData adds no add slot, so photoList holds only these images.
        if (!CollectionUtils.isEmpty(reservationItem.exit_note_imgs)) {
            exitImagesLayout.setVisibility(View.VISIBLE);
            List<ImageVideoItem> uploaded = new ArrayList<>();
            for (int i = 0; i < reservationItem.exit_note_imgs.size(); i++) {
                ImageVideoItem imageItem = new ImageVideoItem();
                imageItem.isFromNet = false;
                imageItem.path = reservationItem.exit_note_imgs.get(i);
                uploaded.add(imageItem);
                uploadedPaths.add(reservationItem.exit_note_imgs.get(i));
            }
            photoList.addAll(0, uploaded);
            // Same cap as in uploadImages: when the list reaches maxPhotoCount entries, its last
            // entry is dropped.
            if (maxPhotoCount == photoList.size()) {
                photoList.remove(photoList.size() - 1);
            }
            photoItems.clear();
            photoItems.addAll(photoList);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for the cars of the saved province. Only the second '-'-separated part of the stored
     * preference is sent, and an empty or missing preference sends an empty code.
     */
    private void requestCarList() {
        String province_code = "";
        if (!TextUtils.isEmpty(SpUtil.getPrefs().getString("province_code_truck", ""))) {
            province_code = SpUtil.getPrefs().getString("province_code_truck", "").split("-")[1];
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("car")
                .add("province_code", province_code)
                .build();

        // The reply comes back as AppointCarBean under VAN_RESERVE_TAG and fills the car, driver
        // and city options.
        HttpRequest.RequestBuilder2 builder = new HttpRequest
                .RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.MARKET_VAN_RESERVE_URL)
                .setTag(VAN_RESERVE_TAG)
                .setBeanClass(AppointCarBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Fetches one reservation by reservationId; onNetworkError parses the reply as
     * AppointCarDetailBean and hands it to fillReservationDetail.
     */
    private void requestReservationDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", reservationId)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest
                .RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.MARKET_VAN_RESERVE_URL)
                .setTag(VAN_RESERVE_DETAIL_TAG)
                .setBeanClass(AppointCarDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Opens the gallery for as many images as entries remain, maxPhotoCount minus the current grid
     * size; 3 photos plus the add slot leave 10 − 4 = 6.
     */
    private void choosePhoto() {
        int selectPicCount = maxPhotoCount - photoItems.size();
        if (selectPicCount <= 0) {
            // With no room left, the toast states the real-photo limit, maxPhotoCount − 1, which
            // is 9.
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to) + (maxPhotoCount - 1) + ResourceUtil.getStringValue(R.string.Pictures));
        } else {
            // Gallery access is gated by the storage permission via XXPermissions; on denial only
            // a log line is written and nothing opens.
            XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").interceptor(new AppPermissionInterceptor()).request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    Logger.logTag("permission", "camera:拒绝拍照权限");
                }

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    Logger.logTag("permission", "camera:授权拍照权限");
                    PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                    selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(
                            R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss
                    ));

                    // Picks images only and compresses them with Luban; the selection comes back
                    // to onActivityResult under PictureConfig.CHOOSE_REQUEST. Multiple selection
                    // is used because maxPhotoCount is not 1.
                    PictureSelector
                            .create(EditAddTruckReservationActivityV2.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideImageEngine.getInstance())
                            .setSelectionMode(maxPhotoCount == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                            .setMaxSelectNum(selectPicCount)
                            .setMinSelectNum(1)
                            .setSelectorUIStyle(selectorStyle)
                            .setCompressEngine(new LubanCompressEngine())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            });
        }
    }

    /**
     * 创建客车预约
     */
    private void submitReservation() {
        // This blocking dialog is dismissed when the CREATE_SCHEDULE_TAG reply arrives.
        showTransparentDialog();

        List<String> order_ids = new ArrayList<>();
        List<TruckOrderBean> orderBeans = new ArrayList<>();
        if (!CollectionUtils.isEmpty(selectedCustomers)) {
            for (int i = 0; i < selectedCustomers.size(); i++) {
                order_ids.add(selectedCustomers.get(i).chance_id);
                // Each selected customer becomes a TruckOrderBean of its chance_id and line_type;
                // chance_data is the JSON array of these beans, empty when no customer was picked.
                orderBeans.add(new TruckOrderBean(selectedCustomers.get(i).chance_id, selectedCustomers.get(i).line_type));
            }
        }

        DateUtils.getYearDataFormat(DateUtils.getCurrentTimeMillis());
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("chance_data", JsonUtils.toJson(orderBeans));
        entity.add("start_time", startTime);
        entity.add("car_id", carId);
        // car_name is the shown label, i.e. the car name and plate joined as built from the
        // car-list reply.
        entity.add("car_name", carView.getText().toString());
        entity.add("use_time_min", useTimeMinutes);
        entity.add("driver_uuid", driverUuid);
        // exit_note_imgs is sent only when at least one image was uploaded.
        if (!CollectionUtils.isEmpty(uploadedPaths)) {
            entity.add("exit_note_imgs", JsonUtils.toJson(uploadedPaths));
        }
        // A missing start address still sends all four start fields as empty strings, while a
        // missing end address sends only an empty end_position_name.
        if (startAddress != null) {
            entity.add("start_position_name", startAddress.name);
            entity.add("start_position_poi", startAddress.uid);
            // Coordinates go as decimal strings taken from the AddressItem's latLng.
            entity.add("start_position_lng", String.valueOf(startAddress.latLng.lng));
            entity.add("start_position_lat", String.valueOf(startAddress.latLng.lat));
        } else {
            entity.add("start_position_name", "");
            entity.add("start_position_poi", "");
            entity.add("start_position_lng", "");
            entity.add("start_position_lat", "");
        }
        if (endAddress != null) {
            entity.add("end_position_name", endAddress.name);
            entity.add("end_position_poi", endAddress.uid);
            entity.add("end_position_lng", String.valueOf(endAddress.latLng.lng));
            entity.add("end_position_lat", String.valueOf(endAddress.latLng.lat));
        } else {
            entity.add("end_position_name", "");
        }
        entity.build();

        // Posted with method 2002 to the V2 URL and parsed as a plain BaseHaloBean; the reply
        // handler reads only iRet and info.
        HttpRequest.RequestBuilder2 builder = new HttpRequest
                .RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.MARKET_VAN_RESERVE_V2_URL)
                .setTag(CREATE_SCHEDULE_TAG)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Returns the photo section to its empty state: hidden, one add slot and no uploaded URLs.
     * photoItems is rebuilt from photoList because the adapter shows photoItems.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void resetExitImages() {
        exitImagesLayout.setVisibility(View.GONE);
        photoList.clear();
        photoList.add(new ImageVideoItem());
        photoItems.clear();
        photoItems.addAll(photoList);
        photoAdapter.notifyDataSetChanged();
        uploadedPaths.clear();
    }

    /**
     * Sets hasExitNote to "1" when at least one selected customer has has_exit_note "1" and line
     * type 撤场. Otherwise the photos are discarded through resetExitImages, so removing the last
     * such customer also drops its uploads.
     */
    private void checkExitNote() {
        hasExitNote = "";
        for (int i = 0; i < selectedCustomers.size(); i++) {
            if ("1".equals(selectedCustomers.get(i).has_exit_note) && "撤场".equals(selectedCustomers.get(i).line_type)) {
                hasExitNote = "1";
                break;
            }
        }
        if ("1".equals(hasExitNote)) {
            exitImagesLayout.setVisibility(View.VISIBLE);
        } else {
            resetExitImages();
        }
    }

    /**
     * Entry point. An empty id opens create mode and a non-empty one opens the detail of that
     * reservation; title becomes the centre title.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, EditAddTruckReservationActivityV2.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * In detail mode the field is disabled and loses its arrow, so its click listener does not
     * fire. In create mode it is enabled and shows the more arrow.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setArrowDrawable(TextView textView) {
        if (!TextUtils.isEmpty(reservationId)) {
            textView.setEnabled(false);
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setEnabled(true);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.case_btn_more);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    /**
     * Starts disabled with the grey background, and each early return keeps it that way. It
     * switches to the enabled background only when car, start time, both places, duration and at
     * least one customer are set, plus an upload when hasExitNote is "1".
     */
    private void updateSubmitState() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(carView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(startTimeView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(departurePlaceView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(arrivalPlaceView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(timeLengthView.getText().toString())) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedCustomers)) {
            return;
        }
        // Exit notes make a photo mandatory: with hasExitNote "1" and no uploads the button stays
        // disabled.
        if ("1".equals(hasExitNote)) {
            if (uploadedPaths.size() == 0) {
                return;
            }
        }
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    /**
     * Only defers to the base class; the per-tag handling of replies sits in onNetworkError.
     */
    @Override
    public void onRequestError(String tag, int status, String message, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, status, message, baseHaloBean);
    }

    /**
     * Handles the replies of all three requests by tag. showContent ends the loading state started
     * in loadData, and a non-"1" iRet shows the server's info text as a toast.
     */
    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, code, msg, baseHaloBean);
        switch (tag) {
            case VAN_RESERVE_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    AppointCarBean appointCarBean = (AppointCarBean) baseHaloBean;
                    if (appointCarBean.data != null) {
                        if (!CollectionUtils.isEmpty(appointCarBean.data.list)) {
                            // Appends one entry per car to each of the three parallel lists at the
                            // same index i. The car label joins name and plate, and the driver
                            // label joins name and phone with two spaces.
                            for (int i = 0; i < appointCarBean.data.list.size(); i++) {
                                carOptions.add(new CommonData(i, appointCarBean.data.list.get(i).name + appointCarBean.data.list.get(i).car_number, appointCarBean.data.list.get(i).id));
                                driverOptions.add(new CommonData(i, appointCarBean.data.list.get(i).driver_name + "  " + appointCarBean.data.list.get(i).driver_phone, appointCarBean.data.list.get(i).driver_uuid));
                                cityOptions.add(appointCarBean.data.list.get(i).city);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case CREATE_SCHEDULE_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // A successful create has the van board reload (its ReservationRefreshEvent) and closes the
                    // screen.
                    EventBusHelper.getInstance().post(new ReservationRefreshEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case VAN_RESERVE_DETAIL_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    AppointCarDetailBean appointCarDetailBean = (AppointCarDetailBean) baseHaloBean;
                    fillReservationDetail(appointCarDetailBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }


    /**
     * Shows loading, then either fetches the detail or, in create mode, fetches the cars and seeds
     * the photo grid with its single empty add slot.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        if (!TextUtils.isEmpty(reservationId)) {
            requestReservationDetail();
        } else {
            requestCarList();
            // This empty-path item is the add button; tapping an item with no path calls
            // choosePhoto.
            photoList.add(new ImageVideoItem());
            photoItems.clear();
            photoItems.addAll(photoList);
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Turns picker results into ImageVideoItems, preferring the compressed file when compression
     * ran, then uploads them. These local items are not shown; the grid gets the returned URLs
     * instead.
     */
    public final void uploadLocalMedia(List<LocalMedia> result) {
        List<ImageVideoItem> imageItemsLocal = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            Logger.log("----" + i);
            LocalMedia media = result.get(i);
            Logger.log("----" + media.getPath());
            ImageVideoItem imageVideoItem = new ImageVideoItem();
            imageVideoItem.isFromNet = false;
            imageVideoItem.path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            imageVideoItem.localMedia = media;
            imageVideoItem.width = media.getWidth();
            imageVideoItem.height = media.getHeight();
            imageItemsLocal.add(imageVideoItem);
        }
        uploadImages(imageItemsLocal);
    }

    /**
     * Builds the option lists and wires the customer list. The customer adapter gets "1" as its
     * second argument in create mode and "0" otherwise, so reservationId must already be read.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();

        // Five day entries; the first two are labelled 今天 and 明天, the rest by their dates, and
        // each value is the date for that offset.
        dayOptions.add(new CommonData(0, "今天", DateUtils2.getDateDaysOffset(0)));
        dayOptions.add(new CommonData(1, "明天", DateUtils2.getDateDaysOffset(1)));
        dayOptions.add(new CommonData(2, DateUtils2.getDateDaysOffset(2), DateUtils2.getDateDaysOffset(2)));
        dayOptions.add(new CommonData(3, DateUtils2.getDateDaysOffset(3), DateUtils2.getDateDaysOffset(3)));
        dayOptions.add(new CommonData(4, DateUtils2.getDateDaysOffset(4), DateUtils2.getDateDaysOffset(4)));

        // For each hour i, six HH:mm start entries ten minutes apart, 144 in all, each with code
        // i.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                startTimeOptions.add(new CommonData(i, "0" + i + ":00", "0" + i + ":00"));
                startTimeOptions.add(new CommonData(i, "0" + i + ":10", "0" + i + ":10"));
                startTimeOptions.add(new CommonData(i, "0" + i + ":20", "0" + i + ":20"));
                startTimeOptions.add(new CommonData(i, "0" + i + ":30", "0" + i + ":30"));
                startTimeOptions.add(new CommonData(i, "0" + i + ":40", "0" + i + ":40"));
                startTimeOptions.add(new CommonData(i, "0" + i + ":50", "0" + i + ":50"));
            } else {
                startTimeOptions.add(new CommonData(i, i + ":00", i + ":00"));
                startTimeOptions.add(new CommonData(i, i + ":10", i + ":10"));
                startTimeOptions.add(new CommonData(i, i + ":20", i + ":20"));
                startTimeOptions.add(new CommonData(i, i + ":30", i + ":30"));
                startTimeOptions.add(new CommonData(i, i + ":40", i + ":40"));
                startTimeOptions.add(new CommonData(i, i + ":50", i + ":50"));
            }
            // Durations for i from 0 to 5: six 10-minute steps per hour with values in minutes, 36
            // entries from 10 to 360. For example, i = 2 gives "2小时10分钟"/"130" up to "3小时"/"180";
            // i * 60 + 60 is summed before the "" turns it into text.
            if (i < 6) {
                if (i == 0) {
                    durationOptions.add(new CommonData(i, "10分钟", "10"));
                    durationOptions.add(new CommonData(i, "20分钟", "20"));
                    durationOptions.add(new CommonData(i, "30分钟", "30"));
                    durationOptions.add(new CommonData(i, "40分钟", "40"));
                    durationOptions.add(new CommonData(i, "50分钟", "50"));
                    durationOptions.add(new CommonData(i, "1小时", i * 60 + 60 + ""));
                } else {
                    durationOptions.add(new CommonData(i, i + "小时10分钟", i * 60 + 10 + ""));
                    durationOptions.add(new CommonData(i, i + "小时20分钟", i * 60 + 20 + ""));
                    durationOptions.add(new CommonData(i, i + "小时30分钟", i * 60 + 30 + ""));
                    durationOptions.add(new CommonData(i, i + "小时40分钟", i * 60 + 40 + ""));
                    durationOptions.add(new CommonData(i, i + "小时50分钟", i * 60 + 50 + ""));
                    // i + 1 is summed before the string is joined, so i = 2 gives "3小时".
                    durationOptions.add(new CommonData(i, i + 1 + "小时", i * 60 + 60 + ""));
                }
            }
        }

        lineTypeOptions.add(new CommonData(0, "去订单现场", "去订单现场"));
        lineTypeOptions.add(new CommonData(1, "回仓库", "回仓库"));

        // Deleting a customer card removes it from selectedCustomers and rebuilds the list. Exit
        // notes are rechecked before the submit state, since the submit check reads hasExitNote.
        MultiTypeAdapterBuilder.create(orderRecycler, customerAdapter = new MultiTypeAdapter(), orderItems).setLayoutManager(new HLLinearLayoutManager(getContext())).register(SearchCustomerItem.class, new SearchCustomerAdapter("1", TextUtils.isEmpty(reservationId) ? "1" : "0").setDeleteListener(new Callback<SearchCustomerItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(SearchCustomerItem bean) {
                selectedCustomers.remove(bean);
                orderItems.clear();
                orderItems.addAll(selectedCustomers);
                customerAdapter.notifyDataSetChanged();
                checkExitNote();
                updateSubmitState();
            }
        })).attach();

        // Fills the start-time picker data that showStartTimePicker indexes into.
        initTimeData();
    }

    /**
     * Looks up the views, sets the mode-dependent visibility, disables submit and builds the
     * 4-column photo grid.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on the event bus so that the @Subscribe onChangeEvent handlers receive UserHolder
        // and CustomerHolder events.
        setEventBusEnabled(true);
        submitButton = findViewById(R.id.tv_submit);
        arrivalPlaceView = findViewById(R.id.tv_arrival_place);
        departurePlaceView = findViewById(R.id.tv_departure_place);
        carView = findViewById(R.id.tv_car);
        timeLengthView = findViewById(R.id.tv_time_length);
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        startTimeView = findViewById(R.id.tv_start_time);
        startDateView = findViewById(R.id.tv_start_date);
        orderRecycler = findViewById(R.id.rv_order);
        newOrderLayout = findViewById(R.id.ll_new_order);
        scrollView = findViewById(R.id.nestedScrollView);
        lineTypeView = findViewById(R.id.tv_line_type);
        statusLayout = findViewById(R.id.ll_status);
        statusView = findViewById(R.id.tv_status);
        driverLayout = findViewById(R.id.ll_driver);
        driverView = findViewById(R.id.tv_driver);
        // The driver row is shown in both modes.
        driverLayout.setVisibility(View.VISIBLE);
        exitImagesLayout = findViewById(R.id.ll_exit_img);
        photoRecycler = findViewById(R.id.rv_photos);
        setCenterTitle(title);
        // Create mode shows the submit button and the add-order row; detail mode hides both and
        // shows the status row.
        if (TextUtils.isEmpty(reservationId)) {
            submitButton.setVisibility(View.VISIBLE);
            newOrderLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            newOrderLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
        }
        // Run now so the button starts disabled while every field is still empty.
        updateSubmitState();

        setArrowDrawable(carView);
        setArrowDrawable(startDateView);
        setArrowDrawable(startTimeView);
        setArrowDrawable(departurePlaceView);
        setArrowDrawable(arrivalPlaceView);
        setArrowDrawable(timeLengthView);
        setArrowDrawable(statusView);

        photoAdapter = new MultiTypeAdapter();
        photoItems = new Items();
        // Tapping the add slot opens the gallery; tapping a photo opens a viewer on all non-empty
        // paths, starting at that photo.
        MultiTypeAdapterBuilder.create(photoRecycler, photoAdapter, photoItems).setLayoutManager(new GridLayoutManager(getContext(), 4)).register(ImageVideoItem.class, new RemarkImageSelectAdapter().setItemClickListener(new Callback<ImageVideoItem>() {
            @Override
            public void onResult(ImageVideoItem bean) {
                if (TextUtils.isEmpty(bean.path)) {
                    choosePhoto();
                } else {
                    List<String> photos = new ArrayList<>();
                    int showPosition = 0;
                    // Because the add slot, if any, is last, an index in photoList equals the
                    // index in photos; with [a, b, slot], tapping b gives position 1. With
                    // duplicate paths the last match wins.
                    for (int i = 0; i < photoList.size(); i++) {
                        if (!TextUtils.isEmpty(photoList.get(i).path)) {
                            photos.add(photoList.get(i).path);
                        }
                        if (TextUtils.equals(photoList.get(i).path, bean.path)) {
                            showPosition = i;
                        }
                        Logger.log("-imageItemsLocal path-- " + photoList.get(i).path);
                    }
                    HLPhotoViewActivity.startWithUrls(EditAddTruckReservationActivityV2.this, photos, showPosition, false);
                }
            }
        }).setAddClickListener(new Callback<ImageVideoItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(ImageVideoItem bean) {
                // Removes the given photo and its URL. If no empty item is left, as after 9 photos
                // with no slot, one add slot is appended again.
                photoList.remove(bean);
                uploadedPaths.remove(bean.path);
                Logger.log("--imageItems--" + JsonUtils.toJson(uploadedPaths));
                boolean showAddBtn = false;
                for (ImageVideoItem item : photoList) {
                    if (TextUtils.isEmpty(item.path)) {
                        showAddBtn = true;
                    }
                }
                if (!showAddBtn) {
                    photoList.add(photoList.size(), new ImageVideoItem());
                }
                photoItems.clear();
                photoItems.addAll(photoList);
                photoAdapter.notifyDataSetChanged();
                // Removing the last upload can disable submit when an exit note is required.
                updateSubmitState();
            }
        })).attach();
        // Spacing decoration for the same 4 columns as the grid layout manager.
        int spanCount = 4;
        int spacingInPixels = (int) getResources().getDimension(R.dimen.dp_5);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingInPixels, false));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        carView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The car picker needs the car-list reply; until it arrives, only a toast is
                // shown.
                if (CollectionUtils.isEmpty(carOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                } else {
                    PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", carOptions, carIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // One index feeds carId, the driver and defaultCity from the three
                            // parallel lists, so picking a car replaces any driver chosen earlier.
                            if (carOptions.get(options1) != null) {
                                carIndex = options1;
                                carId = carOptions.get(options1).getValue();
                                driverUuid = driverOptions.get(options1).getValue();
                                driverView.setText(driverOptions.get(options1).getName());
                                carView.setText(carOptions.get(options1).getName());
                                defaultCity = cityOptions.get(options1);
                            }
                            updateSubmitState();
                        }
                    }, null);
                }
            }
        });

        startDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showStartTimePicker();
            }
        });

        startTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showStartTimePicker();
            }
        });

        timeLengthView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", durationOptions, durationIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (durationOptions.get(options1) != null) {
                            durationIndex = options1;
                            // useTimeMinutes gets the minute value; "1小时20分钟" sends "80".
                            useTimeMinutes = durationOptions.get(options1).getValue();
                            timeLengthView.setText(durationOptions.get(options1).getName());
                        }
                        updateSubmitState();
                    }
                }, null);
            }
        });

        lineTypeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", lineTypeOptions, lineTypeIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only the label and the remembered index change here.
                        if (lineTypeOptions.get(options1) != null) {
                            lineTypeIndex = options1;
                            lineTypeView.setText(lineTypeOptions.get(options1).getName());
                        }
                        updateSubmitState();
                    }
                }, null);
            }
        });

        departurePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // onActivityResult matches this "start" tag, and "arrive" below, to decide which
                // address was returned.
                SearchAddressActivity.startWithCity(v.getContext(), "start", defaultCity);
            }
        });

        arrivalPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithCity(v.getContext(), "arrive", defaultCity);
            }
        });

        newOrderLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TruckReservationOrderListActivity.start(getActivityContext());
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reachable only after updateSubmitState has enabled the button; in detail mode
                // the button is hidden.
                submitReservation();
            }
        });

        driverLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchDriverActivity.startWithDetails(getActivityContext(), "", "0", "show_van_driver", "选择司机");
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadImages(List<ImageVideoItem> selectList) {
        //用采集到的数据调接口 并回调
        showTransparentDialog();
        // Uploads through QiniuUploader2 behind the blocking dialog, which both the success and
        // error callbacks dismiss.
        QiniuUploader2.getInstance().uploadImages(getContext(), "", selectList, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String s) {

            }

            @Override
            public void onSuccess(List<String> result) {
                dismissTransparentDialog();
                // Results are used only when their count matches the images sent; otherwise the
                // grid and uploadedPaths stay as they were.
                if (selectList.size() == result.size()) {
                    List<ImageVideoItem> imageItems = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        String resultJson = result.get(i);
                        Logger.log("--result--" + resultJson);
                        try {
                            JSONObject json = new JSONObject(resultJson);
                            //拼接字符串文件为全路径
                            if (!TextUtils.isEmpty(json.optString("base_url"))) {
                                String imageUrl = json.optString("base_url") + json.optString("path");
                                uploadedPaths.add(imageUrl);
                                ImageVideoItem imageItem = new ImageVideoItem();
                                imageItem.isFromNet = false;
                                imageItem.path = imageUrl;
                                imageItems.add(imageItem);
                            }
                            Logger.log(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // New images go in front so the add slot stays last. Reaching maxPhotoCount
                    // entries drops that last slot; 1 photo, the slot and 8 new images make 10
                    // entries, leaving 9 photos and no slot.
                    photoList.addAll(0, imageItems);
                    if (maxPhotoCount == photoList.size()) {
                        photoList.remove(photoList.size() - 1);
                    }
                    photoItems.clear();
                    photoItems.addAll(photoList);
                    photoAdapter.notifyDataSetChanged();
                    // Rechecked because a required exit-note photo may now be present.
                    updateSubmitState();
                    Logger.log("--imageItems-list-" + result.size());
                    Logger.log("--imageItems--" + JsonUtils.toJson(uploadedPaths));
                }
            }

            @Override
            public void onError(String msg) {
                dismissTransparentDialog();
                // Falls back to a fixed network message when the uploader gives none.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(msg) ? "网络异常，请检查网络后重新拍照上传" : msg);
                // The crash report is sent on a separate thread, off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【客车预约-图片备注】\n" + msg);
                    }
                }).start();
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("upload_picture_error", "【客车预约-图片备注】\n" + msg);
                DeviceTracker.trackEvent(getActivityContext(), "activity_edit_add_bus_reservation", dataEventParams);
            }
        });

    }

    /**
     * Only RESULT_OK with data is handled. Gallery picks go to the upload, and any other request
     * code is read as an address result keyed by its tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    uploadLocalMedia(PictureSelector.obtainSelectorList(data));
                } else {
                    String addressTag = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
                    if (!TextUtils.isEmpty(addressTag)) {
                        switch (addressTag) {
                            case "start":
                                // The tag decides which end is set; the AddressItem is kept
                                // because submit sends its name, uid and coordinates.
                                startAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                                departurePlaceView.setText(startAddress.name);
                                updateSubmitState();
                                break;
                            case "arrive":
                                endAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                                arrivalPlaceView.setText(endAddress.name);
                                updateSubmitState();
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sets the driver from a UserHolder event on the main thread; a null holder or user is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(UserHolder holder) {
        if (holder != null && holder.user != null) {
            driverView.setText(holder.user.name + "  " + holder.user.phone);
            driverUuid = holder.user.uuid;
        }
    }

    /**
     * Reads the mode-deciding id and the title from the launch intent.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_truck_reservation_v2);
        if (getIntent() != null) {
            reservationId = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("title");
        }
    }


    /**
     * A customer event adds that customer unless an equal one is already listed. An event without
     * a customer clears every customer and every exit-note photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onChangeEvent(CustomerHolder holder) {
        if (holder != null && holder.customer != null) {
            if (CollectionUtils.isEmpty(selectedCustomers)) {
                selectedCustomers.add(holder.customer);
            } else {
                if (!selectedCustomers.contains(holder.customer)) {
                    selectedCustomers.add(holder.customer);
                }
            }
            // Runs before the final updateSubmitState so that the submit check sees the new
            // hasExitNote.
            checkExitNote();
        } else {
            selectedCustomers.clear();
            hasExitNote = "";
            resetExitImages();
        }
        orderItems.clear();
        orderItems.addAll(selectedCustomers);
        customerAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

}
