/*
 * Shows one car-use reservation by id and runs its clock-in. The response from loadDetail reaches
 * onNetworkError, which handles every tagged response and passes details to bindDetail. bindDetail
 * fills the views and sets buttonMode, and the submit listener branches on that mode to rebook,
 * cancel or clock in. Clock-in goes checkLocation, takePhoto, CameraPermissionCallback,
 * CameraResultCallback, processSelectedMedia, addLocationWatermark, uploadImage and
 * requestClockIn, sharing currentLocation and checkinRecord along the way. Address and status
 * edits go through updateAddresses, and a successful clock-in or address write reloads the detail.
 */
package com.peltebex.halozhuge.execute.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ResourceUtil;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.execute.SearchAddressActivity;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.AppointCarDetailBean;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.progress.TeamMemberListActivityV2;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.utils.DateUtils;

import app.util2.CollectionUtils;

import http.HttpRequest;

import ui.click.DebouncedClickListener;

import app.bean.UserHolder;
import bean.ReservationRefreshEvent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.toast.ToastUtil;

import app.config4.UserInfoStore;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.ApiRequestHelper;
import app.config4.ActivityNavigator;

import kotlin.Unit;

import app.toast.ToastUtil;

import log.Logger;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import permission.AppPermissionInterceptor;

import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;

import app.picture.engine.LubanCompressEngine;

import app.crash.CrashHandler;

import app.mapnav.MapNavigator;

import library.util.JsonUtils;

public class CarApplyDetailActivity extends HaloBaseHttpAppActivity {
    /**
     * Values for CameraPermissionCallback.type. CameraResultCallback skips processSelectedMedia
     * when the type is 2, and the clock-in path in this class passes 1 to takePhoto.
     */
    public static final int ACTION_TAKE_PHOTO = 1;
    public static final int ACTION_OTHER = 2;
    /**
     * Request tags set on each HttpRequest.Builder. onNetworkError switches on its url argument
     * against these strings to route each response.
     */
    public static final String VAN_RESERVE_DETAIL_REQUEST = "REQUEST_VAN_RESERVE_DETAIL";
    public static final String VAN_RESERVE_UPDATE_REQUEST = "REQUEST_VAN_RESERVE_UPDATE";
    public static final String CANCEL_SCHEDULE_REQUEST = "REQUEST_CANCEL_SCHEDULE";
    public static final String CLOCK_IN_REQUEST = "REQUEST_CLOCK_IN";
    public static final String CLOCK_IN_UPDATE_REQUEST = "REQUEST_CLOCK_IN_UPDATE";
    public TextView submitButton, arrivalPlaceView, departurePlaceView, carApplyView;
    public TextView lineTypeView, submitTimeView, clockInStatusView, startTimeView, endTimeView, statusView, chanceView, groomPhoneView, bridePhoneView, returnTimeView;
    /**
     * buttonMode picks what the submit button does: "0" rebooks, "1" opens the cancel-reason
     * picker, and "2" or null starts the clock-in flow. bindDetail resets it to null before each
     * rebind.
     */
    public String title, reservationId, buttonMode, cancelReason;
    public EditText carUsingEdit;
    public LinearLayout statusLayout, submitTimeLayout, clockInStatusLayout, chanceIdLayout,
            groomPhoneLayout, bridePhoneLayout;
    public ImageView clockInEditIcon, startAddressEditIcon, endAddressEditIcon;
    /**
     * checkinItems is rebuilt from the current check-in record's select_item on every bindDetail,
     * with each list index as the id. checkinStatusOptions is filled once in initListener.
     */
    public List<CommonData> cancelReasons = new ArrayList<>(), checkinItems = new ArrayList<>(), checkinStatusOptions = new ArrayList<>();
    public TruckReservationItem reservation;
    /**
     * Points into reservation.checkin_record rather than at a copy. processSelectedMedia, the
     * upload callbacks and confirmCheckinSelection therefore write straight into the list that
     * requestClockIn serializes.
     */
    public TruckReservationItem.CheckinRecordItem checkinRecord;
    /**
     * Set only by a successful location callback. processSelectedMedia and addLocationWatermark
     * read it, so in this class's flow a fix arrives before the camera opens.
     */
    public BDLocation currentLocation;
    /**
     * selectedCheckinValue keeps the last confirmed check-in option so the picker reopens on it.
     * checkinStep is the value picked from checkinStatusOptions, and updateAddresses sends it when
     * it is non-empty.
     */
    public String selectedCheckinValue, checkinStep;
    /**
     * Filled from SearchAddressActivity results in onActivityResult. updateAddresses sends each
     * one only when it is not null.
     */
    public AddressItem startAddress, endAddress;
    /**
     * City handed to SearchAddressActivity.startWithCity by both address pickers.
     */
    public String defaultCity = ResourceUtil.getStringValue(R.string.Sanya);


    
    /**
     * Uses the DIAL action, which opens the dialer with the number filled in rather than placing
     * the call. A device with no dialer gets a toast instead of a crash.
     */
    private void dialPhone(String phone) {
        try {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + phone));
            this.getContext().startActivity(intent);
        } catch(ActivityNotFoundException e) {
            ToastUtil.showShort(this.getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        } catch(Throwable e) {
            throw e;
        }
    }

    /**
     * Decides the submit button for a reservation that is neither refused nor revoked. Only the
     * reservation's user (uuid equal to user_uuid) sees the cancel title. Only that user, with
     * status "1", gets an active button; every other case hides it, including status "0".
     */
    private void updateActionButton() {
        UserBean userBean = UserInfoStore.getUserInfo(this);
        if(userBean != null && TextUtils.equals(userBean.uuid, this.reservation.user_uuid)) {
            this.topBarRightTitle.setVisibility(View.VISIBLE);
        }

        // buttonMode "2" routes the submit click to the clock-in branch. bindDetail labels
        // checkin_step "0" as finished, so here the button is greyed out and disabled.
        if(userBean != null && TextUtils.equals(userBean.uuid, this.reservation.user_uuid) && "1".equals(this.reservation.status)) {
            this.buttonMode = "2";
            this.submitButton.setEnabled(true);
            if("0".equals(this.reservation.checkin_step)) {
                this.submitButton.setText("已完成");
                this.submitButton.setEnabled(false);
                this.submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            }
            else {
                this.submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                // Picks the last record whose step equals checkin_step and falls back to index 0
                // when none match. Example: steps "1","2","3" with checkin_step "2" give index 1,
                // and that record's title becomes the button label.
                if(!CollectionUtils.isEmpty(this.reservation.checkin_record)) {
                    int index = 0;
                    for(int i = 0; i < this.reservation.checkin_record.size(); ++i) {
                        if(TextUtils.equals(this.reservation.checkin_step, this.reservation.checkin_record.get(i).step)) {
                            index = i;
                        }
                    }
                    this.checkinRecord = this.reservation.checkin_record.get(index);
                    if(!CollectionUtils.isEmpty(this.checkinRecord.select_item)) {
                        // bindDetail cleared checkinItems, so these entries are the only options.
                        // The id is the list index and the value is the option's own id.
                        for(int i = 0; i < this.checkinRecord.select_item.size(); ++i) {
                            this.checkinItems.add(new CommonData(((long)i), this.checkinRecord.select_item.get(i).title, this.checkinRecord.select_item.get(i).id));
                        }
                    }

                    this.submitButton.setText(this.checkinRecord.title);
                }
            }
        }
        else {
            this.submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for callers. The "id" and "title" extras are read back in initContentView, and
     * the launch goes through ActivityNavigator's login-checked start.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, CarApplyDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Copies source into a new ARGB_8888 bitmap and draws overlay at its bottom-right corner,
     * shifted 5 px further out, so 5 px of it fall past the right and bottom edges. Example: a
     * 100x80 source and a 20x20 overlay place the overlay at (85, 65). A null source returns null;
     * overlay is read without a check.
     */
    private Bitmap overlayBitmap(Bitmap source, Bitmap overlay) {
        if(source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        canvas.drawBitmap(overlay, ((float)(width - overlayWidth + 5)), ((float)(height - overlayHeight + 5)), null);
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Both branches enable the view. With a reservation id the trailing drawable is cleared;
     * otherwise the more-arrow is shown. setCompoundDrawables draws nothing unless bounds are set,
     * hence setBounds with the drawable's minimum size.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setArrowStyle(TextView tvSubmitTime) {
        if (!TextUtils.isEmpty(this.reservationId)) {
            tvSubmitTime.setEnabled(true);
            tvSubmitTime.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
        } else {
            tvSubmitTime.setEnabled(true);
            Drawable drawable = this.getResources().getDrawable(R.drawable.case_btn_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSubmitTime.setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
        }

    }

    /**
     * Renders a detail response and resets per-response state. Nothing happens when data or
     * data.data is null, so the previous reservation stays bound. Status "0" is pending, "-1" and
     * "-2" are refused and revoked and offer rebooking, and any other status shows the clock-in
     * row, whose text and edit icons follow checkin_step.
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void bindDetail(AppointCarDetailBean data) {
        if (data != null && data.data != null) {
            // Cleared first because updateActionButton appends to this list; without it, reloads
            // after each clock-in would pile up duplicate options.
            this.checkinItems.clear();
            this.reservation = data.data;
            this.buttonMode = null;
            this.departurePlaceView.setText(this.reservation.start_position_name);
            this.arrivalPlaceView.setText(this.reservation.end_position_name);
            this.carApplyView.setText(this.reservation.car_name + " " + this.reservation.car_number);
            this.lineTypeView.setText(this.reservation.line_type);
            this.submitTimeView.setText("提交时间:" + this.reservation.created_at + " ｜ " + this.reservation.create_user_name + " " + this.reservation.create_user_phone);
            this.submitButton.setVisibility(View.VISIBLE);
            // All three edit icons start hidden. They are reopened below only for clock-in steps
            // that allow edits, and only when is_auth_edit is "1".
            this.startAddressEditIcon.setVisibility(View.GONE);
            this.endAddressEditIcon.setVisibility(View.GONE);
            this.clockInEditIcon.setVisibility(View.GONE);
            if ("0".equals(this.reservation.status)) {
                this.statusView.setText("预约中");
                this.updateActionButton();
                this.clockInStatusLayout.setVisibility(View.GONE);
            } else if ("-1".equals(this.reservation.status)) {
                this.statusView.setText("预约拒绝");
                this.showRebookButton();
                this.clockInStatusLayout.setVisibility(View.GONE);
            } else if ("-2".equals(this.reservation.status)) {
                this.statusView.setText("预约撤销");
                this.showRebookButton();
                this.clockInStatusLayout.setVisibility(View.GONE);
            } else {
                this.clockInStatusLayout.setVisibility(View.VISIBLE);
                if ("0".equals(this.reservation.checkin_step)) {
                    this.clockInStatusView.setText("已完成还车打卡");
                    // The finished row becomes a link to the stored check-in image, opened in the
                    // photo viewer as a single item. An empty checkin_image shows a no-data toast
                    // instead.
                    this.clockInStatusView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (!TextUtils.isEmpty(CarApplyDetailActivity.this.reservation.checkin_image)) {
                                List<String> picUrls = new ArrayList();
                                picUrls.add(CarApplyDetailActivity.this.reservation.checkin_image);
                                HLPhotoViewActivity.startWithUrls(CarApplyDetailActivity.this.getActivity(), picUrls, 0, false);
                            } else {
                                ToastUtil.showToastWithoutContext("暂无数据哦～");
                            }

                        }
                    });
                    this.startAddressEditIcon.setVisibility(View.GONE);
                    this.endAddressEditIcon.setVisibility(View.GONE);
                } else if (!"1".equals(this.reservation.checkin_step) && !"1.00".equals(this.reservation.checkin_step)) {
                    if ("2".equals(this.reservation.checkin_step)) {
                        this.clockInStatusView.setText("已完成出发打卡");
                        if ("1".equals(this.reservation.is_auth_edit)) {
                            this.endAddressEditIcon.setVisibility(View.VISIBLE);
                            this.clockInEditIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.clockInStatusView.setText("已完成目的地打卡");
                        if ("1".equals(this.reservation.is_auth_edit)) {
                            this.endAddressEditIcon.setVisibility(View.VISIBLE);
                            this.clockInEditIcon.setVisibility(View.VISIBLE);
                        }

                        // updateActionButton runs after this branch and calls setEnabled(true) for
                        // the owner when status is "1", so this disabled state holds only outside
                        // that case.
                        this.submitButton.setEnabled(false);
                    }
                } else {
                    this.clockInStatusView.setText("未打卡");
                    if ("1".equals(this.reservation.is_auth_edit)) {
                        this.startAddressEditIcon.setVisibility(View.VISIBLE);
                        this.endAddressEditIcon.setVisibility(View.VISIBLE);
                        this.clockInEditIcon.setVisibility(View.VISIBLE);
                    }
                }

                this.statusView.setText("预约成功");
                // Runs after the branch, so the buttonMode and button state it sets are the ones
                // that remain.
                this.updateActionButton();
            }

            if (!TextUtils.isEmpty(this.reservation.start_time)) {
                this.startTimeView.setText(this.reservation.start_time);
            }

            if (!TextUtils.isEmpty(this.reservation.end_time)) {
                this.endTimeView.setText(this.reservation.end_time);
            }

            this.carUsingEdit.setText(this.reservation.car_using);
            this.returnTimeView.setText(this.reservation.return_time);
            // Each contact row shows only when the order carries that phone, with the name
            // prefixed when present. The click handlers in initListener dial the same phone.
            if (this.reservation.order != null && !TextUtils.isEmpty(this.reservation.order.groom_phone)) {
                this.groomPhoneLayout.setVisibility(View.VISIBLE);
                this.groomPhoneView.setText(this.reservation.order.groom_phone);
                if (!TextUtils.isEmpty(this.reservation.order.groom_name)) {
                    this.groomPhoneView.setText(this.reservation.order.groom_name + " " + this.reservation.order.groom_phone);
                }
            } else {
                this.groomPhoneLayout.setVisibility(View.GONE);
            }

            if (this.reservation.order != null && !TextUtils.isEmpty(this.reservation.order.bride_phone)) {
                this.bridePhoneLayout.setVisibility(View.VISIBLE);
                this.bridePhoneView.setText(this.reservation.order.bride_phone);
                if (!TextUtils.isEmpty(this.reservation.order.bride_name)) {
                    this.bridePhoneView.setText(this.reservation.order.bride_name + " " + this.reservation.order.bride_phone);
                }
            } else {
                this.bridePhoneLayout.setVisibility(View.GONE);
            }

            // A chance_id of "0" counts as absent. With an order attached, the row expands to id,
            // date, hotel and hall, service and customer, and tapping it opens the team member
            // list for that order.
            if (!TextUtils.isEmpty(this.reservation.chance_id) && !TextUtils.equals("0", this.reservation.chance_id)) {
                this.chanceIdLayout.setVisibility(View.VISIBLE);
                this.chanceView.setText(this.reservation.chance_id);
                if (this.reservation.order != null) {
                    this.chanceView.setText(this.reservation.chance_id + " - " + this.reservation.order.date + " - " + this.reservation.order.hotel_name + this.reservation.order.hall_name + " - " + this.reservation.order.service_name + " - " + this.reservation.order.customer_name);
                    this.chanceView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            TeamMemberListActivityV2.start(CarApplyDetailActivity.this.getContext(), CarApplyDetailActivity.this.reservation.order.id, CarApplyDetailActivity.this.reservation.chance_id + "-" + CarApplyDetailActivity.this.reservation.order.date, CarApplyDetailActivity.this.reservation.order.hotel_name);
                        }
                    });
                }
            } else {
                this.chanceIdLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Positive-button handler of the clock-in option dialog. It returns null because the dialog
     * callback expects a Unit.
     */
    private Unit confirmCheckinSelection(int i, MaterialDialog v) {
        v.dismiss();
        // Remembers the choice so the picker reopens on it. The option's title and id are written
        // into the shared checkinRecord, which ends up in the serialized record list.
        this.selectedCheckinValue = this.checkinItems.get(i).getValue();
        // The response may lack select_value, so it is created before being filled.
        if (this.checkinRecord.select_value == null) {
            this.checkinRecord.select_value = new TruckReservationItem.SelectValueItem();
        }

        this.checkinRecord.select_value.select_title = this.checkinItems.get(i).getName();
        this.checkinRecord.select_value.select_id = this.checkinItems.get(i).getValue();
        // Continues the clock-in: a location fix is taken, and on success takePhoto(1) opens the
        // camera.
        this.checkLocation("1");
        return null;
    }

    /**
     * Stamps the current location description on the first item's image and hands the stamped
     * bitmap to uploadImage. The decoded size is also stored on checkinRecord as strings, and the
     * result is shown in the image_test view before upload.
     */
    private void addLocationWatermark(List<ImageVideoItem> mImageFileList) {
        ImageView view = this.findViewById(R.id.image_test);
        Bitmap bitmap = BitmapFactory.decodeFile(mImageFileList.get(0).path);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        this.checkinRecord.width = bitmapW + "";
        this.checkinRecord.height = bitmapH + "";
        String addr;
        // Without a location description the photo is still uploaded, just unstamped.
        if (this.currentLocation != null && !TextUtils.isEmpty(this.currentLocation.getLocationDescribe())) {
            addr = this.currentLocation.getLocationDescribe();
        } else {
            addr = "";
        }

        Bitmap newBm = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBm);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Source and destination rects are the same size, so this is a straight copy with
        // dithering and filtering, not a scale.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmapW, bitmapH), paint);
        Paint PTextGJ = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        PTextGJ.setTextSize(this.getResources().getDimension(R.dimen.dp_17));
        PTextGJ.setTypeface(Typeface.DEFAULT);
        PTextGJ.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(addr)) {
            // Addresses of up to 15 characters go on one line, dp_20 above the bottom edge. Longer
            // ones split after 14 characters: the first part goes dp_45 above the bottom and the
            // rest on the lower line. Example: a 20-character address prints 14 then 6 characters;
            // exactly 15 stays on one line.
            if (addr.length() <= 15) {
                canvas.drawText(addr, this.getResources().getDimension(R.dimen.dp_15), bitmap.getHeight() - this.getResources().getDimension(R.dimen.dp_20), PTextGJ);
            } else {
                String firstLine = addr.substring(0, 14);
                String secondLine = addr.substring(14);
                canvas.drawText(firstLine, this.getResources().getDimension(R.dimen.dp_15), bitmap.getHeight() - this.getResources().getDimension(R.dimen.dp_45), PTextGJ);
                canvas.drawText(secondLine, this.getResources().getDimension(R.dimen.dp_15), bitmap.getHeight() - this.getResources().getDimension(R.dimen.dp_20), PTextGJ);
            }
        }

        canvas.save();
        canvas.restore();
        view.setImageBitmap(newBm);
        this.uploadImage(newBm);
    }

    /**
     * Used for refused and revoked reservations. buttonMode "0" makes the submit click open
     * EditAddCarApplyActivity for this id. Either the assigned user or the creator may rebook;
     * anyone else has the button hidden.
     */
    private void showRebookButton() {
        this.buttonMode = "0";
        UserBean userBean = UserInfoStore.getUserInfo(this);
        if (userBean != null && (TextUtils.equals(userBean.uuid, this.reservation.user_uuid) || TextUtils.equals(userBean.uuid, this.reservation.create_user_uuid))) {
            this.submitButton.setEnabled(true);
            this.submitButton.setText("再次预约");
            this.submitButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c6);
        } else {
            this.submitButton.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the shared checkinRecord from the captured photo. The submit time comes from the
     * file's added date, the image is the compressed path when compression ran, and the location
     * is the current fix. image is a local path here; uploadImage replaces it with the uploaded
     * URL.
     */
    @SuppressLint({"SetTextI18n"})
    void processSelectedMedia(LocalMedia result) {
        this.checkinRecord.submit_time = DateUtils.getYearDataFormat(result.getDateAddedTime());
        this.checkinRecord.image = result.isCompressed() ? result.getCompressPath() : result.getRealPath();
        LatLng latLng = new LatLng();
        // currentLocation must be set. In this class the camera is reached only from a successful
        // location callback.
        latLng.lat = this.currentLocation.getLatitude();
        latLng.lng = this.currentLocation.getLongitude();
        latLng.address = this.currentLocation.getLocationDescribe();
        this.checkinRecord.location = latLng;
        List<ImageVideoItem> mImageFileList = new ArrayList();
        ImageVideoItem item = new ImageVideoItem();
        item.isFromNet = false;
        item.path = this.checkinRecord.image;
        item.localMedia = result;
        item.width = (result.getWidth());
        item.height = (result.getHeight());
        mImageFileList.add(item);
        this.addLocationWatermark(mImageFileList);
    }

    /**
     * Sends to reservation.id/cancel with the screen's id as a parameter. The response returns to
     * onNetworkError under CANCEL_SCHEDULE_REQUEST, which also dismisses the transparent dialog
     * shown here and closes the screen on success.
     */
    private void cancelReservation() {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart(this.reservation.id).addUrlPart("cancel");
        entity.add("id", this.reservationId);
        entity.build();
        HttpRequest.Builder builder = (new HttpRequest.Builder()).setListener(this).setMethod(2004).setUrl(AppConfig.marketCompanyCarApplyUrl).setTag(CANCEL_SCHEDULE_REQUEST).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), builder);
    }

    /**
     * Posts to the same id/checkin path as requestClockIn, but against marketGuestCarUrl and with
     * only the id. Its tag is handled in onNetworkError the same way as a clock-in.
     */
    private void requestClockInUpdate() {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart(this.reservation.id).addUrlPart("checkin");
        entity.add("id", this.reservation.id);
        entity.build();
        HttpRequest.Builder builder = (new HttpRequest.Builder()).setListener(this).setMethod(2002).setUrl(AppConfig.marketGuestCarUrl).setTag(CLOCK_IN_UPDATE_REQUEST).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), builder);
    }

    /**
     * No transparent dialog here. loadData shows the loading view, and the detail branch of
     * onNetworkError switches back to content.
     */
    private void loadDetail() {
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart("id", this.reservationId).build();
        HttpRequest.Builder builder = (new HttpRequest.Builder()).setListener(this).setMethod(2001).setUrl(AppConfig.marketCompanyCarApplyUrl).setTag(VAN_RESERVE_DETAIL_REQUEST).setBeanClass(AppointCarDetailBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), builder);
    }

    /**
     * Sends only what the user changed: checkin_step when a status was picked, and each address
     * once chosen. startAddress and endAddress persist, so a later edit of one end resends the
     * other as well. latLng is dereferenced, so each picked address needs one.
     */
    private void updateAddresses() {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart("id", this.reservationId).build();
        if (!TextUtils.isEmpty(this.checkinStep)) {
            entity.add("checkin_step", this.checkinStep);
        }

        if (this.startAddress != null) {
            entity.add("start_position_name", this.startAddress.name);
            entity.add("start_position_poi", this.startAddress.uid);
            entity.add("start_position_lng", String.valueOf(this.startAddress.latLng.lng));
            entity.add("start_position_lat", String.valueOf(this.startAddress.latLng.lat));
        }

        if (this.endAddress != null) {
            entity.add("end_position_name", this.endAddress.name);
            entity.add("end_position_poi", this.endAddress.uid);
            entity.add("end_position_lng", String.valueOf(this.endAddress.latLng.lng));
            entity.add("end_position_lat", String.valueOf(this.endAddress.latLng.lat));
        }

        HttpRequest.Builder builder = (new HttpRequest.Builder()).setListener(this).setMethod(2004).setUrl(AppConfig.marketCompanyCarApplyUrl).setTag(VAN_RESERVE_UPDATE_REQUEST).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), builder);
    }

    /**
     * The callback is built before the null check but is used only once a reservation is loaded.
     * XXPermissions asks for CAMERA through AppPermissionInterceptor. On grant the callback opens
     * the camera; on denial it only logs.
     */
    private void takePhoto(int type) {
        CarApplyDetailActivity.CameraPermissionCallback callback = new CarApplyDetailActivity.CameraPermissionCallback(type, this);
        if (this.reservation == null) {
            return;
        }

        XXPermissions.with(this).permission("android.permission.CAMERA").interceptor(new AppPermissionInterceptor()).request(callback);
    }

    /**
     * Sends the whole checkin_record list as JSON in the "step" field. It carries the selection,
     * image, size, time and location written into checkinRecord earlier.
     */
    private void requestClockIn() {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = (new HLRequestParamsEntity()).addUrlPart(this.reservation.id).addUrlPart("checkin");
        entity.add("step", JsonUtils.toJson(this.reservation.checkin_record));
        entity.build();
        HttpRequest.Builder builder = (new HttpRequest.Builder()).setListener(this).setMethod(2002).setUrl(AppConfig.marketCompanyCarApplyUrl).setTag(CLOCK_IN_REQUEST).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(this.getContext(), builder);
    }

    /**
     * Asks BDLocationManager for one fix and stores it in currentLocation. With action "1" a fix
     * leads to takePhoto(1); any other action only toasts the place. A cancel or failure never
     * reaches the camera: a null error location shows a timeout toast, and a non-null one is only
     * logged.
     */
    private void checkLocation(final String action) {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext("请开启定位权限");
            }

            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                } else {
                    Logger.log("onLocationFailed:" + location.toString());
                }

            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    CarApplyDetailActivity.this.currentLocation = location;
                    if ("1".equals(action)) {
                        CarApplyDetailActivity.this.takePhoto(1);
                    } else {
                        ToastUtil.showToastWithoutContext("当前位置：" + location.getLocationDescribe());
                    }

                    Logger.log("onLocationSuccess:" + location.toString());
                }

            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Receives SearchAddressActivity results. The tag extra is the "start" or "arrive" key that
     * the edit icons passed to startWithCity, and other tags are ignored. Each pick updates its
     * label and is saved at once through updateAddresses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored before the result code is read, whether or not it was
        // cancelled.
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            String tag = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (!TextUtils.isEmpty(tag)) {
                AddressItem result;
                switch (tag) {
                    case "arrive":
                        result = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        this.endAddress = result;
                        this.arrivalPlaceView.setText(result.name);
                        this.updateAddresses();
                        break;
                    case "start":
                        result = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                        this.startAddress = result;
                        this.departurePlaceView.setText(result.name);
                        this.updateAddresses();
                        break;
                }
            }
        }

    }

    /**
     * Makes the submit button grey and disabled, then re-enables it with the blue background only
     * if start time, departure, arrival and line type all have text. One empty field keeps it
     * disabled.
     */
    private void updateSubmitState() {
        this.submitButton.setEnabled(false);
        this.submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (!TextUtils.isEmpty(this.startTimeView.getText().toString())) {
            if (!TextUtils.isEmpty(this.departurePlaceView.getText().toString())) {
                if (!TextUtils.isEmpty(this.arrivalPlaceView.getText().toString())) {
                    if (!TextUtils.isEmpty(this.lineTypeView.getText().toString())) {
                        this.submitButton.setEnabled(true);
                        this.submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                    }
                }
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onChangeEvent(UserHolder event) {
        this.loadDetail();
    }

    /**
     * Handles every tagged response, success included; the url argument holds the request tag.
     * iRet "1" marks success. baseBean is cast to AppointCarDetailBean for the detail tag because
     * that request set it as the bean class.
     */
    @Override
    public void onNetworkError(String url, int requestCode, String errorInfo, BaseHaloBean baseBean) {
        super.onNetworkError(url, requestCode, errorInfo, baseBean);
        switch (url) {
            case VAN_RESERVE_DETAIL_REQUEST:
                this.showContent();
                if ("1".equals(baseBean.iRet)) {
                    this.bindDetail((AppointCarDetailBean) baseBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case CANCEL_SCHEDULE_REQUEST:
                this.dismissTransparentDialog();
                // On success a ReservationRefreshEvent is posted for other subscribers before this
                // screen closes. info is toasted whether or not the cancel worked.
                if ("1".equals(baseBean.iRet)) {
                    EventBusHelper.getDefault().post(new ReservationRefreshEvent());
                    this.finish();
                }

                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
            // All three writes share this handling: a successful one triggers loadDetail, which
            // rebinds the screen with the new step, status and addresses.
            case CLOCK_IN_UPDATE_REQUEST:
            case VAN_RESERVE_UPDATE_REQUEST:
            case CLOCK_IN_REQUEST:
                this.dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    this.loadDetail();
                }

                ToastUtil.showToastWithoutContext(baseBean.info);
        }

    }

    /**
     * The loading view is shown every time, but a detail is requested only when an id was passed.
     */
    @Override
    public void loadData() {
        super.loadData();
        this.showLoading();
        if (!TextUtils.isEmpty(this.reservationId)) {
            this.loadDetail();
        }

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into app-private storage (openFileOutput mode 0),
     * named by the current millisecond. It returns that bare name, not a full path.
     */
    public String saveBitmap(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".jpg";
        FileOutputStream outputStream = null;

        try {
            outputStream = this.openFileOutput(fileName, 0);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
            // The file name is returned even when the file could not be created
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    ;
                }
            }

        }

        return fileName;
    }

    /**
     * Uploads the stamped bitmap. On success the first returned string replaces the local path in
     * checkinRecord.image, and an empty result keeps the local path. requestClockIn runs on every
     * success; an error only toasts and sends nothing.
     */
    public void uploadImage(Bitmap thumb) {
        this.showTransparentDialog();
        QiniuUploader2.getInstance().uploadBitmap(this, null, thumb, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> result) {
                CarApplyDetailActivity.this.dismissTransparentDialog();
                Logger.log(result.size());
                if (result.size() > 0) {
                    String res = result.get(0);
                    Logger.log("-result--" + res);
                    CarApplyDetailActivity.this.checkinRecord.image = res;
                }

                CarApplyDetailActivity.this.requestClockIn();
            }

            @Override
            public void onError(String error) {
                CarApplyDetailActivity.this.dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重新拍照上传" : error);
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }

    /**
     * Upload variant for a file list whose results are JSON strings. The first entry with a
     * non-empty base_url sets image to base_url plus path and copies width and height; for
     * example, base_url "B" and path "p.jpg" give "Bp.jpg". Unparseable entries are skipped, and
     * requestClockIn runs even if no entry matched.
     */
    public void uploadImages(List<ImageVideoItem> files) {
        this.showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(this.getContext(), "", files, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> result) {
                CarApplyDetailActivity.this.dismissTransparentDialog();
                Logger.log(result.size());

                for (int i = 0; i < result.size(); ++i) {
                    String info = result.get(i);

                    try {
                        JSONObject object = new JSONObject(info);
                        if (!TextUtils.isEmpty(object.optString("base_url"))) {
                            CarApplyDetailActivity.this.checkinRecord.image = object.optString("base_url") + object.optString("path");
                            CarApplyDetailActivity.this.checkinRecord.width = object.optString("width");
                            CarApplyDetailActivity.this.checkinRecord.height = object.optString("height");
                            break;
                        }

                        Logger.log(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                CarApplyDetailActivity.this.requestClockIn();
            }

            @Override
            public void onError(String error) {
                CarApplyDetailActivity.this.dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重新拍照上传" : error);
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【打卡模块】\n" + error);
                    }
                })).start();
                DataEventParams params = new DataEventParams();
                params.putParams("upload_picture_error", "【打卡模块】\n" + error);
                DeviceTracker.trackEvent(CarApplyDetailActivity.this.getActivity(), "activity_edit_add_car_apply", params);
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }

    /**
     * Looks up every view. initListener and bindDetail dereference these fields, so they depend on
     * this lookup having run.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // Registered so that onChangeEvent reloads the detail after a driver is picked.
        this.setEventBusEnabled(true);
        this.topBarBack.setVisibility(View.VISIBLE);
        this.submitButton = (TextView) this.findViewById(R.id.tv_submit);
        this.arrivalPlaceView = (TextView) this.findViewById(R.id.tv_arrival_place);
        this.departurePlaceView = (TextView) this.findViewById(R.id.tv_departure_place);
        this.carApplyView = (TextView) this.findViewById(R.id.tv_car_apply);
        this.topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        this.startTimeView = (TextView) this.findViewById(R.id.tv_start_time);
        this.lineTypeView = (TextView) this.findViewById(R.id.tv_line_type);
        this.statusLayout = (LinearLayout) this.findViewById(R.id.ll_status);
        this.statusView = (TextView) this.findViewById(R.id.tv_status);
        this.submitTimeLayout = (LinearLayout) this.findViewById(R.id.ll_submit_time);
        this.submitTimeView = (TextView) this.findViewById(R.id.tv_submit_time);
        this.submitTimeLayout.setVisibility(View.VISIBLE);
        this.clockInStatusLayout = (LinearLayout) this.findViewById(R.id.ll_clock_in_status);
        this.clockInStatusView = (TextView) this.findViewById(R.id.tv_clock_in_status);
        this.endTimeView = (TextView) this.findViewById(R.id.tv_end_time);
        this.chanceIdLayout = (LinearLayout) this.findViewById(R.id.ll_chance_id);
        this.chanceView = (TextView) this.findViewById(R.id.tv_chance_id);
        this.groomPhoneLayout = (LinearLayout) this.findViewById(R.id.ll_groom_phone);
        this.groomPhoneView = (TextView) this.findViewById(R.id.tv_groom_phone);
        this.bridePhoneLayout = (LinearLayout) this.findViewById(R.id.ll_bride_phone);
        this.bridePhoneView = (TextView) this.findViewById(R.id.tv_bride_phone);
        this.clockInEditIcon = (ImageView) this.findViewById(R.id.iv_clock_in_edit);
        this.startAddressEditIcon = (ImageView) this.findViewById(R.id.iv_start_address_edit);
        this.endAddressEditIcon = (ImageView) this.findViewById(R.id.iv_end_address_edit);
        this.carUsingEdit = (EditText) this.findViewById(R.id.edit_car_using);
        this.returnTimeView = (TextView) this.findViewById(R.id.tv_return_time);
        this.setCenterTitle(this.title);
        // The status row applies only to an existing reservation, so it is hidden without an id.
        if (TextUtils.isEmpty(this.reservationId)) {
            this.statusLayout.setVisibility(View.GONE);
        } else {
            this.statusLayout.setVisibility(View.VISIBLE);
        }

        this.carUsingEdit.setEnabled(false);
        // With an id every one of these fields loses its arrow; without one, each shows the
        // more-arrow.
        this.setArrowStyle(this.carApplyView);
        this.setArrowStyle(this.startTimeView);
        this.setArrowStyle(this.departurePlaceView);
        this.setArrowStyle(this.arrivalPlaceView);
        this.setArrowStyle(this.lineTypeView);
        this.setArrowStyle(this.statusView);
        this.setArrowStyle(this.chanceView);
        this.setArrowStyle(this.endTimeView);
        this.setArrowStyle(this.returnTimeView);
        this.topBarRightTitle.setText("取消申请");
        this.topBarRightTitle.setTextColor(Color.parseColor("#f75c6a"));
        // INVISIBLE rather than GONE keeps the title's space. updateActionButton shows it for the
        // reservation's user.
        this.topBarRightTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the extras put by start(). bindViews later uses title, and loadData uses
     * reservationId.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_edit_add_car_apply);
        if (this.getIntent() != null) {
            this.reservationId = this.getIntent().getStringExtra("id");
            this.title = this.getIntent().getStringExtra("title");
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        // Tapping the submit-time row dials the creator's phone shown in it.
        this.submitTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CarApplyDetailActivity.this.reservation != null && !TextUtils.isEmpty(CarApplyDetailActivity.this.reservation.create_user_phone)) {
                    CarApplyDetailActivity.this.dialPhone(CarApplyDetailActivity.this.reservation.create_user_phone);
                }
            }
        });
        this.groomPhoneView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CarApplyDetailActivity.this.reservation != null && CarApplyDetailActivity.this.reservation.order != null && !TextUtils.isEmpty(CarApplyDetailActivity.this.reservation.order.groom_phone)) {
                    CarApplyDetailActivity.this.dialPhone(CarApplyDetailActivity.this.reservation.order.groom_phone);
                }

            }
        });
        this.bridePhoneView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CarApplyDetailActivity.this.reservation != null && CarApplyDetailActivity.this.reservation.order != null && !TextUtils.isEmpty(CarApplyDetailActivity.this.reservation.order.bride_phone)) {
                    CarApplyDetailActivity.this.dialPhone(CarApplyDetailActivity.this.reservation.order.bride_phone);
                }

            }
        });
        // Both place rows open the same start-to-end route, whichever one was tapped.
        this.departurePlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CarApplyDetailActivity.this.reservation != null) {
                    MapNavigator.openAmapRoute(CarApplyDetailActivity.this, CarApplyDetailActivity.this.reservation.start_position_lat, CarApplyDetailActivity.this.reservation.start_position_lng, CarApplyDetailActivity.this.reservation.start_position_name, CarApplyDetailActivity.this.reservation.end_position_lat, CarApplyDetailActivity.this.reservation.end_position_lng, CarApplyDetailActivity.this.reservation.end_position_name);
                }
            }
        });
        this.arrivalPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CarApplyDetailActivity.this.reservation != null) {
                    MapNavigator.openAmapRoute(CarApplyDetailActivity.this, CarApplyDetailActivity.this.reservation.start_position_lat, CarApplyDetailActivity.this.reservation.start_position_lng, CarApplyDetailActivity.this.reservation.start_position_name, CarApplyDetailActivity.this.reservation.end_position_lat, CarApplyDetailActivity.this.reservation.end_position_lng, CarApplyDetailActivity.this.reservation.end_position_name);
                }
            }
        });
        this.submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The branches match the buttonMode values set by bindDetail's helpers; null falls
                // through to the clock-in branch, as "2" does.
                if ("1".equals(CarApplyDetailActivity.this.buttonMode)) {
                    PickerDialogs.showOptionPicker(CarApplyDetailActivity.this.getActivity(), R.layout.pickerview_my_option, "", CarApplyDetailActivity.this.cancelReasons, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (CarApplyDetailActivity.this.cancelReasons.get(options1) != null) {
                                // Only the selected value is kept here; the confirm dialog then
                                // calls cancelReservation.
                                CarApplyDetailActivity.this.cancelReason = CarApplyDetailActivity.this.cancelReasons.get(options1).getValue();
                                (new MaterialDialog(CarApplyDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()))
                                        .title((Integer) null, "确认取消预约？")
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), (dialog) -> {
                                            CarApplyDetailActivity.this.cancelReservation();
                                            return null;
                                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), (dialog) -> {
                                    dialog.dismiss();
                                    return null;
                                }).show();
                            }

                        }
                    }, null);
                } else if ("0".equals(CarApplyDetailActivity.this.buttonMode)) {
                    EditAddCarApplyActivity.start(CarApplyDetailActivity.this.getActivity(), CarApplyDetailActivity.this.reservation.id, "用车申请");
                    CarApplyDetailActivity.this.finish();
                } else {
                    // When options exist, the user first picks one, starting at the index whose
                    // value matches selectedCheckinValue (0 if none). Without options the flow
                    // goes straight to location and camera.
                    if (!CollectionUtils.isEmpty(CarApplyDetailActivity.this.checkinItems)) {
                        int options1 = 0;

                        for (int optionPickerView = 0; optionPickerView < CarApplyDetailActivity.this.checkinItems.size(); ++optionPickerView) {
                            if (TextUtils.equals(CarApplyDetailActivity.this.selectedCheckinValue, CarApplyDetailActivity.this.checkinItems.get(optionPickerView).getValue())) {
                                options1 = optionPickerView;
                            }
                        }

                        PickerDialogs.showOptionPicker(CarApplyDetailActivity.this.getActivity(), R.layout.pickerview_my_option, "", CarApplyDetailActivity.this.checkinItems, options1, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                (new MaterialDialog(CarApplyDetailActivity.this.getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()))
                                        .title((Integer) null, ResourceUtil.getStringValue(R.string.Order_clocking))
                                        .message(null, "确定选择" + CarApplyDetailActivity.this.checkinItems.get(options1).getName() + "?", null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), (dialog) -> {
                                            // options1 here is the listener's parameter, not the
                                            // outer preselect index, so the confirmed choice is
                                            // the one the user picked.
                                            return CarApplyDetailActivity.this.confirmCheckinSelection(options1, dialog);
                                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.cancel), (dialog) -> {
                                    dialog.dismiss();
                                    return null;
                                }).show();
                            }
                        }, null);
                    } else {
                        CarApplyDetailActivity.this.checkLocation("1");
                    }

                }
            }
        });
        // Shown only to the reservation's user. Yes sends the same cancel request as the
        // cancel-reason path.
        this.topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                (new MaterialDialog(CarApplyDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()))
                        .title((Integer) null, "是否取消对该车辆领用申请？")
                        .positiveButton(null, ResourceUtil.getStringValue(R.string.Yes), (dialog) -> {
                            CarApplyDetailActivity.this.cancelReservation();
                            return null;
                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.No), (dialog) -> {
                    dialog.dismiss();
                    return null;
                }).show();
            }
        });
        this.startAddressEditIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The "start" and "arrive" tags come back in onActivityResult and tell it which
                // address was picked.
                SearchAddressActivity.startWithCity(v.getContext(), "start", CarApplyDetailActivity.this.defaultCity);
            }
        });
        this.endAddressEditIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithCity(v.getContext(), "arrive", CarApplyDetailActivity.this.defaultCity);
            }
        });
        // A single option with value "0". Picking it sets checkinStep to "0" and saves it through
        // updateAddresses, along with any addresses picked earlier.
        this.checkinStatusOptions.clear();
        this.checkinStatusOptions.add(new CommonData(0L, "已打卡", "0"));
        this.clockInEditIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int options1 = 0;

                // Preselects the option whose value matches the last chosen checkinStep, or index
                // 0 if none does.
                for (int optionPickerView = 0; optionPickerView < CarApplyDetailActivity.this.checkinStatusOptions.size(); ++optionPickerView) {
                    if (TextUtils.equals(CarApplyDetailActivity.this.checkinStep, CarApplyDetailActivity.this.checkinStatusOptions.get(optionPickerView).getValue())) {
                        options1 = optionPickerView;
                    }
                }

                PickerDialogs.showOptionPicker(CarApplyDetailActivity.this.getActivity(), R.layout.pickerview_my_option, "", CarApplyDetailActivity.this.checkinStatusOptions, options1, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        CarApplyDetailActivity.this.checkinStep = CarApplyDetailActivity.this.checkinStatusOptions.get(options1).getValue();
                        CarApplyDetailActivity.this.updateAddresses();
                    }
                }, null);
            }
        });
    }

    /**
     * Receives the CAMERA permission result for takePhoto. It holds the activity and the type
     * explicitly, and CameraResultCallback reads both fields through its reference to this object.
     */
    class CameraPermissionCallback implements OnPermissionCallback {
        final CarApplyDetailActivity activity;
        final int type;

        CameraPermissionCallback(final int type, final CarApplyDetailActivity activity) {
            this.type = type;
            this.activity = activity;
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            Logger.info("permission", "camera:拒绝拍照权限");
        }

        @Override
        public void onGranted(List<String> permissions, boolean all) {
            Logger.info("permission", "camera:授权拍照权限");
            final PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
            selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));
            // Opens the camera for images only, attaches LubanCompressEngine, ImageCropEngine and
            // the factory's camera intercept listener, and sends the captured result to a
            // CameraResultCallback that holds this callback.
            PictureSelector.create(this.activity.getActivity()).openCamera(SelectMimeType.ofImage()).setCompressEngine(new LubanCompressEngine()).setCropEngine(new ImageCropEngine()).setCameraInterceptListener(new CameraInterceptFactory().create(false)).forResult(new CameraResultCallback(this));
        }
    }
}
