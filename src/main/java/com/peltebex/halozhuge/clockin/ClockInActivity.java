/*
 * Runs an order clock-in screen: it fetches a list of orders, picks one to show, and lets the user
 * clock in at the current location or, for orders with photo slots, fill each slot from the
 * gallery or camera, upload the images and post their URLs with the location. Control runs
 * loadData → requestDetail → onRequestSuccess, which chooses selectedOrder → setupOrderView →
 * showOrder, which fills the clock button, the submit area and the photo list. Every submission
 * first waits for a location fix, then either calls postClockIn directly or goes through
 * uploadImages. A successful post calls requestDetail again, and the travelOrderId recorded by
 * postClockIn lets the refreshed list reselect the same order. A background thread rewrites the
 * clock label once a second while isTimeUpdating is true.
 */
package com.peltebex.halozhuge.clockin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.clockin.bean.ClockInChooseOrderItem;
import com.peltebex.halozhuge.clockin.bean.ClockInDetailBean;
import com.peltebex.halozhuge.clockin.bean.ClockPhotoItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInChooseOrderDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DialogHelper;
import com.peltebex.halozhuge.utils.ImageUploader;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import app.config4.DeviceTracker;
import http.HttpClient;
import app.callback.DialogButtonListener;
import app.picture.engine.LubanCompressEngine;
import app.picture.engine.GlideImageEngine;
import permission.StrictPermissionInterceptor;
import library.util.JsonUtils;
import com.peltebex.halozhuge.manager.BDLocationManager;
import report.BugReporter;
import listener.OnViewClickListener;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import clockin.adapter.ClockPhotoAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单打卡主页
 */
@Deprecated
public class ClockInActivity extends HaloBaseHttpAppActivity {

    /**
     * Tags passed with each request; onRequestSuccess switches on them to tell a detail response
     * from a clock-in post response.
     */
    public static final String POST_REQUEST_TAG = "REQUEST_CLOCKIN_POST_DATA";
    public static final String DETAIL_REQUEST_TAG = "REQUEST_CLOCKIN_DETAIL_DATA";

    public static final String TAG = ClockInActivity.class.getSimpleName();
    public FrameLayout clockLayout;
    public TextView clockText;
    public TextView clockTimeText;
    public LinearLayout orderInfoLayout;
    public TextView orderInfoText;
    public TextView orderInfoChangeText;
    public RecyclerView photoRecyclerView;
    public FrameLayout submitLayout;
    public TextView submitText;
    /**
     * Written by showOrder and initData, read on the UI thread by the ticker started in
     * startTimeUpdater; false leaves the clock label showing whatever was last set.
     */
    public boolean isTimeUpdating = true;
    public MultiTypeAdapter adapter;
    public Items items;
    /**
     * Full order list from the last detail response; the chooser dialog shows it, and its size
     * decides whether switching orders is offered.
     */
    public List<ClockInChooseOrderItem> orderItems;
    /**
     * Set by onRequestSuccess or the chooser dialog; most handlers dereference it without a null
     * check, so they expect a detail response to have been handled first.
     */
    public ClockInChooseOrderItem selectedOrder;
    /**
     * Photo slot whose picker is open; the adapter action sets it before pickImage so gallery and
     * camera results know which slot to fill.
     */
    public ClockPhotoItem currentPhotoItem;
    /**
     * Last location fix from a submit or clock-button request; postClockIn reads longitude,
     * latitude and description from it, so it must be set before any post.
     */
    public BDLocation location;
    /**
     * Set by postClockIn and cleared by loadData; while set, the next detail response prefers the
     * order with this travel_order_id.
     */
    public String travelOrderId;

    /**
     * Builds an explicit intent for this screen and hands it to ActivityNavigator with the flag
     * true.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ClockInActivity.class);
        ActivityNavigator.start(context, intent, true);
    }

    @Override
    public void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clock_in);
    }

    /**
     * Pauses and then starts the ticker, so the thread runs but leaves the label alone until
     * showOrder resumes it for an order that can still be clocked in.
     */
    @Override
    public void initData() {
        super.initData();
        pauseTimeUpdate();
        startTimeUpdater();
    }

    /**
     * Clearing travelOrderId before a fresh load makes selection fall back to the default rule
     * rather than the last posted order.
     */
    @Override
    public void loadData() {
        super.loadData();
        travelOrderId = null;
        showLoadingView();
        requestDetail();
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle("订单打卡");
        clockLayout = (FrameLayout) findViewById(R.id.fl_clock);
        clockText = (TextView) findViewById(R.id.tv_clock);
        clockTimeText = (TextView) findViewById(R.id.tv_clock_time);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        orderInfoText = (TextView) findViewById(R.id.tv_order_info);
        orderInfoChangeText = (TextView) findViewById(R.id.tv_order_info_change);
        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        submitText = (TextView) findViewById(R.id.tv_submit);
        submitLayout = (FrameLayout) findViewById(R.id.ll_submit);
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Each photo row's action records the row as currentPhotoItem and opens a picker:
        // allow_upload "1" opens the gallery, any other value (including null) opens the camera.
        MultiTypeAdapterBuilder.create(photoRecyclerView, adapter, items).setLayoutManager(new HLLinearLayoutManager(this))
                .register(ClockPhotoItem.class, new ClockPhotoAdapter().setActionListener(new ItemActionListener<ClockPhotoItem>() {
                    @Override
                    public void onAction(ClockPhotoItem item, String... messageWhat) {
                        currentPhotoItem = item;
                        pickImage("1".equals(currentPhotoItem.allow_upload));
                    }
                }))
                .attach();
        // Submit has two paths: orders without photo slots post a "check_in" as soon as a location
        // fix arrives, and orders with slots are validated, located, uploaded and then posted as
        // "images".
        submitText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //无需上传图片，定位后直接打卡
                if (CollectionUtils.isEmpty(selectedOrder.images)) {
                    BDLocationManager.getInstance().requestLocation(ClockInActivity.this, new BDLocationManager.LocationCallback() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.show("请开启定位权限");
                        }

                        @Override
                        public void onLocationError(BDLocation location) {
                            hideProgressDialog();
                            // Only a null location gets a timeout toast; an error with a non-null
                            // location just hides the dialog.
                            if (location == null) {
                                ToastUtil.show("定位超时，请检查网络后重试");
                            }
                        }

                        @Override
                        public void onLocationSuccess(BDLocation location) {
                            ToastUtil.show("当前位置：" + location.getLocationDescribe());
                            ClockInActivity.this.location = location;
                            postClockIn("check_in");//提交打卡信息
                        }
                    });
                } else {
                    // With checkin_times "1" the user is sent back to the clock button above.
                    // Otherwise every slot needs a local path, and the toast names the title of
                    // the first empty slot, so nothing is located or uploaded until all slots are
                    // filled.
                    if ("1".equals(selectedOrder.checkin_times)) {
                        ToastUtil.show("请先点击上方打卡按钮");
                        return;
                    } else {
                        //验证图片
                        for (ClockPhotoItem item : selectedOrder.images) {
                            if (TextUtils.isEmpty(item.mTempPath)) {
                                ToastUtil.show("请" + item.title);
                                return;
                            }
                        }
                    }
                    //获取位置信息后上传图片
                    BDLocationManager.getInstance().requestLocation(ClockInActivity.this, new BDLocationManager.LocationCallback() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.show("请开启定位权限");
                        }

                        @Override
                        public void onLocationError(BDLocation location) {
                            hideProgressDialog();
                            if (location == null) {
                                ToastUtil.show("定位超时，请检查网络后重试");
                            }
                        }

                        @Override
                        public void onLocationSuccess(BDLocation location) {
                            ClockInActivity.this.location = location;
                            uploadImages();
                        }
                    });
                }
            }
        });
        // The top-bar back button goes through the same unsent-photo check as the hardware back
        // key.
        topBarBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                confirmLeave(true);
            }
        });
    }

    /**
     * Gallery picks come back here under PictureConfig.CHOOSE_REQUEST; camera shots use the
     * callback in pickImage instead. Only the first selected item is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            currentPhotoItem.localMedia = selectList.get(0);
            // 图片选择结果回调
            currentPhotoItem.mTempPath = currentPhotoItem.localMedia.isCompressed() ? currentPhotoItem.localMedia.getCompressPath() :
                    currentPhotoItem.localMedia.getPath();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared location client, which every location request on this screen uses.
        BDLocationManager.getInstance().stopClient();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false stops the default back handling, so the activity finishes only when
        // confirmLeave decides to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按返回键
            confirmLeave(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传图片
     */
    public final void uploadImages() {
        // Builds one upload item per slot in slot order, so the uploader's results can be matched
        // back to selectedOrder.images by index. Nothing happens when the order has no slots.
        if (!CollectionUtils.isEmpty(selectedOrder.images)) {
            List<ImageVideoItem> itemList = new ArrayList<>();
            for (ClockPhotoItem it : selectedOrder.images) {
                ImageVideoItem image = new ImageVideoItem();
                image.isFromNet = false;
                image.path = it.mTempPath;
                image.localMedia = it.localMedia;
                itemList.add(image);
            }
            ImageUploader.getInstance().upload(this, "", itemList, new ImageUploader.UploadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(final String message) {
                    // On failure the dialog is hidden, the server message or a network fallback is
                    // shown, the message is reported on a separate thread, and a tracking event
                    // records chance_id, position and the message.
                    hideProgressDialog();
                    ToastUtil.show(PelteBexApplication.getContext(), TextUtils.isEmpty(message) ? "网络异常，请检查网络后重试" : message);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】\n" + message);
                        }
                    }).start();
                    DataEventParams dataEventParams = new DataEventParams();
                    dataEventParams.putParams("chance_id", selectedOrder.chance_id);
                    dataEventParams.putParams("position", selectedOrder.position);
                    dataEventParams.putParams("upload_picture_error", "【打卡模块】\n" + message);
                    DeviceTracker.track(getActivityContext(), "activity_clock_in", dataEventParams);
                }

                @Override
                public void onSuccess(List<String> list) {
                    Logger.debug(TAG, "onSuccess:" + (selectedOrder != null) + "|" + list.size() + "|" + selectedOrder.images.size());
                    // Results are used only when their count equals the slot count. Each result is
                    // parsed as JSON: base_url "x/" plus path "y.jpg" gives url "x/y.jpg", and
                    // width and height are kept as strings. A result that fails to parse leaves
                    // that slot's fields unchanged, and the post still goes ahead.
                    if (selectedOrder != null && list.size() == selectedOrder.images.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            String s = list.get(i);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                selectedOrder.images.get(i).url = jsonObject.optString("base_url") + jsonObject.optString("path");
                                selectedOrder.images.get(i).width = jsonObject.optString("width");
                                selectedOrder.images.get(i).height = jsonObject.optString("height");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        postClockIn("images");//提交见图打卡
                    } else {
                        // A count mismatch stops before posting: the dialog is hidden, the user is
                        // asked to upload again, and the mismatch is tracked and reported.
                        hideProgressDialog();
                        ToastUtil.show("数据异常，上传图片数量校对失败，请重新上传");
                        DataEventParams dataEventParams = new DataEventParams();
                        dataEventParams.putParams("chance_id", selectedOrder.chance_id);
                        dataEventParams.putParams("position", selectedOrder.position);
                        dataEventParams.putParams("upload_picture_error", "【打卡模块】\n数据异常，上传图片数量校对失败，请重新上传");
                        DeviceTracker.track(getActivityContext(), "activity_clock_in", dataEventParams);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BugReporter.getInstance().report("【打卡模块】\n数据异常，上传图片数量校对失败，请重新上传");
                            }
                        }).start();
                    }
                }

                @Override
                public void onProgress(String msg) {

                }
            });
        }
    }

    @Override
    public void onRequestSuccess(String flag, int id, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(flag, id, msg, baseBean);
        // A response carrying a tag other than the two defined above is ignored.
        switch (flag) {
            case DETAIL_REQUEST_TAG:
                showContentView();
                // An iRet of "1" counts as success; any other value shows the server's info text,
                // and on the detail request also the error view.
                if ("1".equals(baseBean.iRet)) {
                    ClockInDetailBean bean = (ClockInDetailBean) baseBean;
                    orderItems = bean.data;
                    if (CollectionUtils.isEmpty(orderItems)) {
                        // An empty or null order list shows the empty state, and selectedOrder
                        // keeps its previous value.
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.no_data_clock_in);
                    } else {
                        // Selection order: the order matching travelOrderId if one is remembered,
                        // otherwise the first order whose is_complete is "0" or "1", otherwise the
                        // last order. For example, with is_complete values "2", "1", "0" and no
                        // remembered id, the second order is chosen.
                        selectedOrder = null;
                        if (TextUtils.isEmpty(travelOrderId)) {
                            for (int i = 0; i < bean.data.size(); i++) {
                                ClockInChooseOrderItem order = bean.data.get(i);
                                if ("0".equals(order.is_complete) || "1".equals(order.is_complete)) {
                                    selectedOrder = order;
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < bean.data.size(); i++) {
                                ClockInChooseOrderItem order = bean.data.get(i);
                                if (travelOrderId.equals(order.travel_order_id)) {
                                    selectedOrder = order;
                                    break;
                                }
                            }
                            if (selectedOrder == null) {
                                for (int i = 0; i < bean.data.size(); i++) {
                                    ClockInChooseOrderItem order = bean.data.get(i);
                                    if ("0".equals(order.is_complete) || "1".equals(order.is_complete)) {
                                        selectedOrder = order;
                                        break;
                                    }
                                }
                            }
                        }
                        // The last-item fallback means a non-empty list always ends with an order
                        // selected before the view is built.
                        if (selectedOrder == null) selectedOrder = bean.data.get(bean.data.size() - 1);
                        setupOrderView();
                    }
                } else {
                    ToastUtil.show(baseBean.info);
                    showErrorView();
                }
                break;
            case POST_REQUEST_TAG:
                hideProgressDialog();
                // After a successful post the detail is requested again so the selected order's
                // button, label and submit area reflect the new state from the server.
                if ("1".equals(baseBean.iRet)) {
                    ToastUtil.show("打卡成功");
                    showLoadingView();
                    requestDetail();
                } else {
                    ToastUtil.show(baseBean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 有未提交的图片时，确认后再退出页面或切换订单
     */
    public final boolean confirmLeave(final boolean isFinish) {
        // Returns false when a confirmation dialog was shown and true when it acted at once. A
        // slot counts as unsent when it has a local path but an empty image field; the first such
        // slot triggers the dialog, and confirming still finishes or opens the chooser.
        if (selectedOrder != null && !CollectionUtils.isEmpty(selectedOrder.images)) {
            for (ClockPhotoItem item : selectedOrder.images) {
                if (!TextUtils.isEmpty(item.mTempPath)) {
                    if (TextUtils.isEmpty(item.image)) {
                        DialogHelper.create(this, "警告", isFinish ? "您的图片尚未提交，是否确认退出页面？" : "您的图片尚未提交，是否确认切换订单？",
                                "取消", "确认", new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                        if (isFinish) {
                                            finish();
                                        } else {
                                            showOrderChooser();
                                        }
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                }).showDialog();
                        return false;
                    }
                }
            }
        }
        if (isFinish) {
            finish();
        } else {
            showOrderChooser();
        }
        return true;
    }

    /**
     * 显示订单项
     */
    public final void showOrder() {
        // A checkin_times of "3" disables the clock button, shows complete_time and pauses the
        // ticker. Any other value shows the current time, resumes the ticker and makes the button
        // locate and post "check_in".
        if ("3".equals(selectedOrder.checkin_times)) {
            //最终打卡
            clockLayout.setBackgroundResource(R.drawable.carry_clock_bg_none);
            clockLayout.setOnClickListener(null);
            clockText.setText("已打卡");
            pauseTimeUpdate();
            clockTimeText.setText(selectedOrder.complete_time);
        } else {
            //非最终打卡
            clockText.setText("2".equals(selectedOrder.checkin_times) ? "二次打卡" : "打卡");
            clockLayout.setBackgroundResource(R.drawable.carry_clock_bg);
            clockTimeText.setText(DateUtils2.hourMinuteFormat.format(new Date()));
            resumeTimeUpdate();
            clockLayout.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {//点击打卡，定位后提交
                    BDLocationManager.getInstance().requestLocation(ClockInActivity.this, new BDLocationManager.LocationCallback() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.show("请开启定位权限");
                        }

                        @Override
                        public void onLocationError(BDLocation location) {
                            hideProgressDialog();
                            if (location == null) {
                                ToastUtil.show("定位超时，请检查网络后重试");
                            }
                        }

                        @Override
                        public void onLocationSuccess(BDLocation location) {
                            ToastUtil.show("当前位置：" + location.getLocationDescribe());
                            ClockInActivity.this.location = location;
                            postClockIn("check_in");//提交打卡信息
                        }
                    });
                }
            });
        }
        //已完成则隐藏提交按钮
        if ("2".equals(selectedOrder.is_complete)) {
            // Submit is shown only when is_complete is not "2" and the order has photo slots,
            // because the slot check below hides it again for orders without slots.
            submitLayout.setVisibility(View.GONE);
        } else {
            submitLayout.setVisibility(View.VISIBLE);
        }
        orderInfoText.setText(selectedOrder.position);
        // The list is rebuilt from the selected order's slots so rows from a previously shown
        // order do not remain.
        items.clear();
        if (CollectionUtils.isEmpty(selectedOrder.images)) {
            submitLayout.setVisibility(View.GONE);
        } else {
            items.addAll(selectedOrder.images);
        }
        adapter.notifyDataSetChanged();
    }

    public final void requestDetail() {
        // The detail request sends no extra parameters; its response is parsed as
        // ClockInDetailBean and handled under DETAIL_REQUEST_TAG.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().
                setCallback(this).
                setMethod(2001).
                setUrl(ApiUrls.CLOCK_IN_DETAIL).
                setTag(DETAIL_REQUEST_TAG).
                setResponseClass(ClockInDetailBean.class).
                setParams(entity);
        HttpClient.request(getRequestOwner(), builder);
    }

    /**
     * 图片路径获取
     */
    public final void pickImage(final boolean isGallery) {
        // Requests storage permission through the strict interceptor before opening any picker.
        // Gallery results come back through onActivityResult; camera results come through the
        // callback below. A denial is only logged.
        XXPermissions.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permission, boolean isAll) {
                        Logger.debug("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(mWindowAnimationStyle);
                        if (isGallery) {
                            PictureSelector.create(ClockInActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideImageEngine.getInstance())
                                    .setSelectionMode(1)
                                    .setSelectorUIStyle(selectorStyle)
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else {
                            PictureSelector.create(ClockInActivity.this).openCamera(SelectMimeType.ofImage())
                                    .setCompressEngine(new LubanCompressEngine())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // Camera results fill currentPhotoItem with the same
                                            // compressed-or-original path rule as gallery picks.
                                            currentPhotoItem.localMedia = result.get(0);
                                            // 图片选择结果回调
                                            currentPhotoItem.mTempPath = currentPhotoItem.localMedia.isCompressed() ? currentPhotoItem.localMedia.getCompressPath() :
                                                    currentPhotoItem.localMedia.getPath();
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCancel() {
                                            Logger.warn(TAG, "PictureSelector Cancel");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permission, boolean isNever) {
                        Logger.debug("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    /**
     * 打卡提交
     */
    public final void postClockIn(String action) {
        // Records the order's travel_order_id so the detail reload after this post reselects the
        // same order.
        travelOrderId = selectedOrder.travel_order_id;
        List<Map<String, String>> images = new ArrayList<>();
        if (!CollectionUtils.isEmpty(selectedOrder.images)) {
            // Each slot becomes a map of title, subtitle, type, image URL, width and height; for
            // the "check_in" path the URL and size fields are whatever the slot already holds.
            for (int i = 0; i < selectedOrder.images.size(); i++) {
                ClockPhotoItem item = selectedOrder.images.get(i);
                Map<String, String> image = new HashMap<>();
                image.put("title", item.title);
                image.put("subtitle", item.subtitle);
                image.put("type", item.type);
                image.put("image", item.url);
                image.put("width", item.width);
                image.put("height", item.height);
                images.add(image);
            }
        }
        // Coordinates are sent as decimal strings, and images is sent as null rather than an empty
        // JSON array when the order has no slots.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", selectedOrder.chance_id)
                .add("action", action)
                .add("type", selectedOrder.type)
                .add("order_type", selectedOrder.order_type)
                .add("lng", location.getLongitude() + "")
                .add("lat", location.getLatitude() + "")
                .add("address", location.getLocationDescribe())
                .add("images", CollectionUtils.isEmpty(images) ? null : JsonUtils.toJson(images))
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().
                setCallback(this).
                setMethod(2002).
                setUrl(ApiUrls.CLOCK_IN_POST).
                setTag(POST_REQUEST_TAG).
                setResponseClass(BaseHaloBean.class).
                setParams(entity);
        HttpClient.request(getRequestOwner(), builder);
    }

    /**
     * 选择订单弹窗
     */
    public final void showOrderChooser() {
        // Choosing an order replaces selectedOrder and reruns showOrder only; it neither reloads
        // the detail nor requests a new location fix.
        new ClockInChooseOrderDialog(ClockInActivity.this, orderItems, new ClockInChooseOrderDialog.OrderChooseListener() {
            @Override
            public void onOrderChosen(ClockInChooseOrderItem item, HLBaseCustomDialog dialog) {
                dialog.dismissDialog();
                selectedOrder = item;
                showOrder();
            }
        })
                .withAnimations(R.style.dialog_slide_in_from_bottom)
                .withCancelable(true)
                .withCanceledOnTouchOutside(true)
                .withGravity(Gravity.BOTTOM)
                .withHeight(CollectionUtils.size(orderItems) <= 5 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) getResources().getDimension(R.dimen.dp_344))
                .withWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .withBackgroundDim(true)
                .showDialog();
    }

    /**
     * 设置订单视图
     */
    public final void setupOrderView() {
        // Switching is offered only when there is more than one order, and the switch goes through
        // confirmLeave(false) so unsent photos are confirmed first.
        if (orderItems.size() > 1) {
            orderInfoChangeText.setVisibility(View.VISIBLE);
            orderInfoLayout.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    confirmLeave(false);
                }
            });
        } else {
            orderInfoChangeText.setVisibility(View.GONE);
            orderInfoLayout.setOnClickListener(null);
        }
        showOrder();
        // This fix only shows the current address as a toast and logs it; it is not stored in the
        // location field, so every submit still requests its own fix.
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }

            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.show("定位超时，请检查网络后重试");
                } else {
                    Logger.debug("ClockInActivity", "onLocationFailed:" + location.toString());
                }
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                ToastUtil.show("当前位置：" + location.getLocationDescribe());
                Logger.debug("ClockInActivity", "onLocationSuccess:" + location.toString());
            }
        });
    }

    /**
     * 暂停时间更新
     */
    public final void pauseTimeUpdate() {
        // Stops label updates without stopping the ticker thread.
        isTimeUpdating = false;
    }

    /**
     * 恢复时间更新
     */
    public final void resumeTimeUpdate() {
        // Lets the ticker overwrite the clock label again on its next tick.
        isTimeUpdating = true;
    }

    /**
     * 启动时间更新器
     */
    public final void startTimeUpdater() {
        // One thread is started per initData call; it posts every second until the activity is
        // finishing or destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until the activity is finishing or destroyed. Each label update is posted
                // to the UI thread, and the flag is read there.
                while (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Because the flag is checked on the UI thread, a pause between
                            // posting and running skips that tick.
                            if (isTimeUpdating) {
                                clockTimeText.setText(DateUtils2.hourMinuteFormat.format(new Date()));
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
