/*
 * Runs the order clock-in screen. It splits an order's stored steps into visible pages and hidden
 * ones, shows one fragment per visible step in a pager with numbered tabs, and submits the
 * finished steps together with the device location. The order lives in CheckInStorage under the
 * key passed to start. Most handlers reload it from there, change it and save it back, so storage
 * and the orderSelectItem field are shared state. Navigation, step uploads and video spot checks
 * arrive as EventBus events, and each outgoing request carries a tag that routes its reply through
 * the switch in onNetworkError.
 */
package com.peltebex.halozhuge.clockin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tabs.TabPagerAdapter;

import bitmap.BitmapUtil;

import bus.EventBusHelper;

import app.callback.DialogButtonListener;

import ui.click.DebouncedClickListener;

import app.util2.CollectionUtils;

import com.baidu.location.BDLocation;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.clockin.alitts.TTSHelper;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessData;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.VideoSpotCompletedBean;
import com.peltebex.halozhuge.clockin.bean.VideoSpotCompletedData;
import com.peltebex.halozhuge.clockin.dialog.ClickInDescDialog;
import com.peltebex.halozhuge.clockin.dialog.ClockInSuccessDialog;
import com.peltebex.halozhuge.clockin.view.CustomViewPager;
import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClockInVideoCheckEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoConnectionEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.UserInfoStore;

import app.crash.CrashHandler;

import event.ClockInDataErrorEvent;
import event.ClockInSuccessEvent;
import app.bean.IndexBean;
import event.StepsUploadEvent;

import clockin2.ClockInMultiImageFragment;
import clockin2.ClockInSignatureFragment;
import ui.OrderClockInStepFragment;
import clockin2.OrderClockInFragment;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import library.util.Callback;
import library.util.JsonUtils;

import log.Logger;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderClockInActivityV5 extends HaloBaseHttpAppActivity {


    public MagicIndicator magicIndicator;
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    /**
     * Tab titles and step fragments, kept at the same length and order. Titles hold page numbers
     * from "0" upward, and the navigator reads its tab count from this list.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public LinearLayout successLayout;
    public TextView clockInSuccessText;
    /**
     * Working copy of the order, usually re-read from CheckInStorage before use. After
     * loadOrderSteps its steps list holds only the visible steps, so a page index is also an index
     * into that list.
     */
    public OrderSelectItem orderSelectItem;
    public View topView;
    public String orderKey;
    /**
     * Last location result, set by startLocating or locateAndClockIn and read by both submission
     * paths. Each of those paths requests a new location when this is null.
     */
    public BDLocation location;
    public static final String REQUEST_CLOCKIN_POST_DATA = "REQUEST_CLOCKIN_POST_DATA";
    public static final String REQUEST_CLOCKIN_ENCOURAGE = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String REQUEST_CLOCKIN_PERFORM_LOCATION = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    public static final String BD_LOCATION_KEY = "bd_location_key";
    /**
     * Page the user has reached. Tabs after it turn grey when deselected, and an index-change
     * event at or above it triggers a video check.
     */
    public int currentIndex;
    public TTSHelper ttsHelper;
    public CommonNavigator commonNavigator;
    /**
     * Set to "1" once postClockInData starts. From then on loadData closes the activity instead of
     * rebuilding the pages.
     */
    public String submitted;
    /**
     * Target page from the last index-change event. When it equals the visible step count, all
     * steps are done and goToNextStep submits.
     */
    public int nextIndex;
    public static final String REQUEST_VIDEO_SPOT_CHECK = "request_video_spot_check";
    public static final String REQUEST_VIDEO_SPOT_COMPLETED = "request_video_spot_completed";
    public static final String REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    public LinearLayout videoConnectionLayout;
    public LinearLayout videoCallLayout;
    /**
     * Conference id from a status-1 spot-check reply. Each poll in requestVideoSpotCheck sends it.
     */
    public String meetingId;
    /**
     * Schedules the 10 s spot-check polls. onDestroy removes all pending polls.
     */
    private final Handler pollHandler = new Handler();
    public TextView connectionHintText;
    /**
     * Copy of the order read from storage for the step under video check. When a spot-check reply
     * arrives, it receives the new check_status and replaces orderSelectItem.
     */
    public OrderSelectItem videoCheckItem;
    /**
     * Index, title, type and image of the step that requestVideoSpotCompleted sends. They are kept
     * so that a tap on the video call layout can resend the same step.
     */
    public int checkStepIndex;
    public String stepTitle;
    public String stepType;
    public String stepImage;
    /**
     * Hidden steps, keyed by their index in the full list and filled in loadOrderSteps. It stays
     * null until a hidden step is found.
     */
    public Map<Integer, OrderSelectItem.StepsItem> hiddenSteps;
    /**
     * Full step list as loaded, hidden steps included. When it is longer than
     * orderSelectItem.steps, the hidden steps are currently removed and must be reinserted before
     * data is sent.
     */
    public List<OrderSelectItem.StepsItem> allSteps = new ArrayList<>();

    /**
     * 提交新步骤
     */
    private void uploadSteps() {
        // Posting StepsUploadEvent also reaches this class's own subscriber. That subscriber
        // reloads the order from storage, restores the hidden steps and sends its own upload
        // through retryUploadSteps.
        EventBusHelper.getInstance().post(new StepsUploadEvent());
        // The steps parameter carries the whole order item serialized to JSON, not only its step
        // list. The REQUEST_STEPS_UPLOAD reply only closes the loading dialog.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type).add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(REQUEST_STEPS_UPLOAD)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), builder);
    }

    /**
     * Shows the video connection overlay with a blurred copy of a background drawable. This
     * activity posts the event itself when a spot-check reply reports status 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoConnectionEvent event) {
        if (event != null) {
            videoConnectionLayout.setVisibility(View.VISIBLE);
            // 获取原始图片并模糊处理
            Bitmap originalBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.bg_blur_clock_in);
            Bitmap blurredBitmap = BitmapUtil.blur(originalBitmap, 1.0f, 20.0f);
            BitmapDrawable blurredDrawable = new BitmapDrawable(getResources(), blurredBitmap);
            // 设置模糊后的背景
            videoConnectionLayout.setBackground(blurredDrawable);
        }
    }

    /**
     * Decides whether the step at event.step_index needs a video spot check. If it does, the
     * handler records the step's title, type and image and reports it to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoCheckEvent event) {
        if (event != null) {
            // The order is re-read from storage so that check_status values saved by earlier
            // spot-check replies are seen here.
            OrderSelectItem item = CheckInStorage.getOrderSelectItem(orderKey);
            videoCheckItem = item;
            // The size check rejects indexes past the last stored step; for example, step_index 5
            // on a five-step list does nothing.
            if (videoCheckItem != null && !CollectionUtils.isEmpty(videoCheckItem.steps) && videoCheckItem.steps.size() > event.step_index) {
                String action = videoCheckItem.steps.get(event.step_index).action;
                // For type pm the check runs only when the first step's selection id is "1". Any
                // other type skips that gate but applies the same step test.
                if ("pm".equals(videoCheckItem.type)) {
                    OrderSelectItem.SelectValue select_value = videoCheckItem.steps.get(0).select_value;
                    if (select_value != null && "1".equals(select_value.select_id)) {
                        Logger.log("--check_status-" + videoCheckItem.steps.get(event.step_index).check_status);
                        // A step qualifies when its action is photograph or camera, it has an
                        // image, and either its check_status is still empty and the event did not
                        // come from a click, or its check_status is "1". Example: check_status ""
                        // with is_click true is skipped, check_status "1" is sent again on every
                        // event, and "0" never qualifies.
                        if (("photograph".equals(action) || "camera".equals(action)) && ((TextUtils.isEmpty(videoCheckItem.steps.get(event.step_index).check_status) && !event.is_click) || "1".equals(videoCheckItem.steps.get(event.step_index).check_status)) && !TextUtils.isEmpty(videoCheckItem.steps.get(event.step_index).image)) {
                            checkStepIndex = event.step_index;
                            stepTitle = videoCheckItem.steps.get(checkStepIndex).title;
                            stepType = videoCheckItem.steps.get(event.step_index).type;
                            stepImage = videoCheckItem.steps.get(event.step_index).image;
                            requestVideoSpotCompleted();
                        }
                    }
                } else {
                    if (("photograph".equals(action) || "camera".equals(action)) && ((TextUtils.isEmpty(videoCheckItem.steps.get(event.step_index).check_status) && !event.is_click) || "1".equals(videoCheckItem.steps.get(event.step_index).check_status)) && !TextUtils.isEmpty(videoCheckItem.steps.get(event.step_index).image)) {
                        checkStepIndex = event.step_index;
                        stepTitle = videoCheckItem.steps.get(checkStepIndex).title;
                        stepType = videoCheckItem.steps.get(event.step_index).type;
                        stepImage = videoCheckItem.steps.get(event.step_index).image;
                        requestVideoSpotCompleted();
                    }
                }
            }
        }
    }

    /**
     * 请求小助手发送话语
     */
    public final void requestEncourage() {
        // Asks the encourage endpoint for a line of text. The REQUEST_CLOCKIN_ENCOURAGE reply
        // speaks that text through TTSHelper.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("encourage")
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this).setRequestCode(2001).setUrl(AppConfig.marketTravelOrderCheckinV3Url)
                .setTag(REQUEST_CLOCKIN_ENCOURAGE)
                .setBeanClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), builder);
    }

    /**
     * Reinserts the hidden steps into orderSelectItem.steps at their original indexes and saves
     * the result. Keys are walked in ascending order, so each insert sees the list already grown
     * by the earlier ones. Example: with A,B,C,D,E where B (1) and D (3) are hidden, the list
     * A,C,E becomes A,B,C,E and then A,B,C,D,E. The list must hold exactly the visible steps and
     * hiddenSteps must be set; otherwise a key can exceed the list size.
     */
    public final void syncHiddenSteps() {
        Logger.log("-key-" + orderSelectItem.steps.size());
        for (Integer key : new TreeMap<>(hiddenSteps).keySet()) {
            OrderSelectItem.StepsItem value = hiddenSteps.get(key);
            orderSelectItem.steps.add(key, value);
            Logger.log("-key-" + key);
            Logger.log("-key-id" + value.id);
            Logger.log("-key-title" + value.title);
            Logger.log("-key-image" + value.image);
        }
        Logger.log("-key-" + orderSelectItem.steps.size());
        CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
    }

    /**
     * Reads the avatar from the stored user info. The success dialog uses it.
     */
    public String getAvatar(Context context) {
        return UserInfoStore.getUserInfo(context).avatar;
    }

    /**
     * Broadcasts ClockInSuccessEvent, then shows the success dialog 500 ms later with the given
     * count and the user's avatar.
     */
    public final void showClockInSuccess(String count) {
        EventBusHelper.getInstance().post(new ClockInSuccessEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClockInSuccessDialog.show(OrderClockInActivityV5.this, count, getAvatar(getActivityContext()));
            }
        }, 500);

    }

    /**
     * Returns false so the base activity adds no status bar placeholder. bindViews sizes topView
     * to the status bar height instead.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * 重新定位，type为1时提交打卡数据，否则提交定位
     */
    public final void locateAndClockIn(String type) {
        // Requests a new location, then continues with the step named by type: "1" re-enters
        // postClockInData and anything else re-enters performLocationClockIn. postClockInData
        // calls back here when it has no location, and performLocationClockIn does the same when
        // the location also lacks address text.
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                // An empty result is reported from a new thread and ends this attempt without
                // running the follow-up step. performLocationClockIn checks for an address itself;
                // postClockInData accepts any non-null location.
                if (bdLocation == null || (TextUtils.isEmpty(bdLocation.getLocationDescribe()) && TextUtils.isEmpty(bdLocation.getAddrStr()))) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块】\n定位异常");
                        }
                    }).start();
                    dismissTransparentDialog();
                    return;
                }
                // Storing the result before re-entering lets the called method pass its own
                // location check instead of asking again.
                location = bdLocation;
                if ("1".equals(type)) {
                    postClockInData();
                } else {
                    performLocationClockIn();
                }
            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                // The loading dialog is closed for every error. A null result gets the generic
                // failure text, each of three location type codes picks its own message, and any
                // other code shows no message.
                dismissTransparentDialog();
                if (bdLocation == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed));
                } else if (bdLocation.getLocType() == 167) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_server));
                } else if (bdLocation.getLocType() == 63) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_network));
                } else if (bdLocation.getLocType() == 62) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed_phone));
                }
            }

            @Override
            public void onCancel() {
                // Only the permission message is shown in this case.
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Only a failed clock-in submission gets a toast here, with the server message appended to it.
     * Other tags are left to the superclass.
     */
    @Override
    public void onRequestError(String request, int code, String msg, BaseHaloBean halo) {
        super.onRequestError(request, code, msg, halo);
        switch (request) {
            case REQUEST_CLOCKIN_POST_DATA:
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_failure) + msg);
                break;
            default:
                break;
        }
    }

    /**
     * 提交打卡数据
     */
    public final void postClockInData() {
        // Builds and sends the final clock-in. The stored copy of the order is preferred; the
        // field is used only when storage has nothing for orderKey.
        if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        }
        // A missing order or an empty step list is treated as broken local data: a toast is shown
        // and the activity closes.
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Local_data_exception));
            finish();
            return;
        }
        // A longer allSteps means the hidden steps are absent, for example five loaded and three
        // stored. syncHiddenSteps then restores all five and saves them. A second pass after
        // locating reads the full list back from storage and does not insert again.
        if (allSteps.size() > orderSelectItem.steps.size()) {
            syncHiddenSteps();

        }
        showTransparentDialog();
        // From here on, loadData closes the activity rather than reloading it, even if this
        // submission later fails.
        submitted = "1";
        List<OrderSelectItem.StepsItem> stepsList = new ArrayList<>();
        // Material steps that have neither materials nor an image are logged and left out. Every
        // other step is sent, including the hidden ones restored above.
        for (int j = 0; j < orderSelectItem.steps.size(); j++) {
            if (orderSelectItem.steps.get(j).type.contains("material")) {
                if (CollectionUtils.isEmpty(orderSelectItem.steps.get(j).materials) && TextUtils.isEmpty(orderSelectItem.steps.get(j).image)) {
                    Logger.log("title = " + orderSelectItem.steps.get(j).title);
                } else {
                    stepsList.add(this.orderSelectItem.steps.get(j));
                }
            } else {
                stepsList.add(this.orderSelectItem.steps.get(j));
            }
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type).add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(stepsList))
                .build();
        // The address prefers the location description and falls back to the street address. When
        // both are empty, no address is sent.
        if (location != null) {
            entity.add("lng", "" + location.getLongitude());
            entity.add("lat", "" + location.getLatitude());
            if (!TextUtils.isEmpty(location.getLocationDescribe())) {
                entity.add("address", location.getLocationDescribe());
            } else if (!TextUtils.isEmpty(location.getAddrStr())) {
                entity.add("address", location.getAddrStr());
            }
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                    .setContext(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckinV3Url)
                    .setTag(REQUEST_CLOCKIN_POST_DATA)
                    .setBeanClass(OrderClockInSuccessBean.class)
                    .setParams(entity);
            ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), builder);
        } else {
            // 没有定位时先定位，再提交打卡数据
            locateAndClockIn("1");
        }

    }

    /**
     * 定位打卡
     */
    public final void performLocationClockIn() {
        // Sends only the order's chance id and coordinates to the perform-location endpoint. A
        // location without any address text is treated like no location: a toast asks for a new
        // one, and locateAndClockIn("0") calls this method again once a usable result arrives.
        if (location != null && (!TextUtils.isEmpty(location.getLocationDescribe()) || !TextUtils.isEmpty(location.getAddrStr()))) {
            showTransparentDialog();
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add("chance_id", orderSelectItem.chance_id)
                    .add("lng", location.getLongitude() + "")
                    .add("lat", location.getLatitude() + "")
                    .build();

            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                    .setContext(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckPerformLocationUrl)
                    .setTag(REQUEST_CLOCKIN_PERFORM_LOCATION)
                    .setBeanClass(OrderClockInSuccessBean.class)
                    .setParams(entity);
            ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), builder);
        } else {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Request_location_information_again));
            locateAndClockIn("0");
            return;
        }


    }

    /**
     * Sends the whole order item as JSON to the steps endpoint without posting StepsUploadEvent.
     * Because of that, the event's own handler can call it without posting the event again.
     * Callers must set orderSelectItem first.
     */
    public final void retryUploadSteps(){
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type).add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(REQUEST_STEPS_UPLOAD)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), builder);
    }

    /**
     * Handles the replies to every tagged request this activity sends. An iRet of "1" is treated
     * as success, and halo is cast to the bean class that was set on that request.
     */
    @Override
    public void onNetworkError(String request, int code, String msg, BaseHaloBean halo) {
        super.onNetworkError(request, code, msg, halo);
        switch (request) {
            case REQUEST_CLOCKIN_POST_DATA:
                dismissTransparentDialog();

                // On success the assistant text is requested and the saved location for this order
                // is cleared. The success dialog then shows the returned total, or "0" when the
                // reply has no data.
                if ("1".equals(halo.iRet)) {
                    requestEncourage();
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) halo;
                    CheckInStorage.clearLocation(orderKey);
                    showClockInSuccess(bean.data != null ? bean.data.total : "0");
                } else {
                    ToastUtil.showToastWithoutContext(halo.info);
                    // A failed submission is broadcast as ClockInDataErrorEvent.
                    EventBusHelper.getInstance().post(new ClockInDataErrorEvent());
                }
                break;
            case REQUEST_CLOCKIN_PERFORM_LOCATION:
                dismissTransparentDialog();
                // Only a reply with iRet "1" and data.status "1" marks the steps as played. Every
                // other outcome shows the server's info text.
                if ("1".equals(halo.iRet)) {
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) halo;
                    if (bean.data != null && "1".equals(bean.data.status)) {
                        markStepsPlayed();
                    } else {
                        ToastUtil.showToastWithoutContext(halo.info);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(halo.info);
                }
                break;
            case REQUEST_CLOCKIN_ENCOURAGE:
                if ("1".equals(halo.iRet)) {
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) halo;
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.text)) {
                        // One TTSHelper is created on first use and reused for later replies.
                        // onDestroy drops the reference.
                        if (ttsHelper == null) {
                            ttsHelper = new TTSHelper();
                        }
                        ttsHelper.speak(OrderClockInActivityV5.this, bean.data.text, new TTSHelper.TtsCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(String errorMessage) {
                                ToastUtil.showToastWithoutContext(errorMessage);
                            }
                        });
                    }
                }
                break;
            case REQUEST_VIDEO_SPOT_CHECK:
                // Any status above 0 closes the video overlay. Status 0 or missing data polls
                // again after 10000 ms, that is 10 s, and so does a reply other than "1".
                if ("1".equals(halo.iRet)) {
                    VideoSpotCompletedData data = ((VideoSpotCompletedBean) halo).data;
                    if (data != null && 1 == data.status) {
                        videoConnectionLayout.setVisibility(View.GONE);
                    } else if (data != null && data.status > 0) {
                        videoConnectionLayout.setVisibility(View.GONE);
                    } else {
                        // Both poll paths run on pollHandler, so onDestroy can cancel any poll
                        // that is still pending.
                        pollHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestVideoSpotCheck();
                                    }
                                });
                            }
                        }, 10000);
                    }
                } else {
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestVideoSpotCheck();
                        }
                    }, 10000);
                }
                break;
            case REQUEST_VIDEO_SPOT_COMPLETED:
                dismissTransparentDialog();
                // The hint shown by a tap on the video call layout is hidden whenever a reply
                // arrives.
                connectionHintText.setVisibility(View.GONE);
                if ("1".equals(halo.iRet)) {
                    VideoSpotCompletedBean statusBean = (VideoSpotCompletedBean) halo;
                    VideoSpotCompletedData data = statusBean.data;
                    if (data != null) {
                        switch (data.status) {
                            // Status 0: the step's check_status becomes "0", so later video-check
                            // events skip this step. The change is saved, adopted as the working
                            // order and uploaded.
                            case 0:
                                videoCheckItem.steps.get(checkStepIndex).check_status = "" + statusBean.data.status;
                                CheckInStorage.saveOrderSelectItem(orderKey, videoCheckItem);
                                orderSelectItem = videoCheckItem;
                                retryUploadSteps();
                                break;
                            // Status 1: the blurred connection overlay is shown, the meeting id is
                            // kept and polling starts. check_status becomes "1", so the step
                            // qualifies again on the next video-check event. Any other status only
                            // shows data.info below.
                            case 1:
                                EventBusHelper.getInstance().post(new ClockInVideoConnectionEvent());
                                meetingId = statusBean.data.meeting_id;
                                requestVideoSpotCheck();
                                videoCheckItem.steps.get(checkStepIndex).check_status = "" + statusBean.data.status;
                                CheckInStorage.saveOrderSelectItem(orderKey, videoCheckItem);
                                orderSelectItem = videoCheckItem;
                                retryUploadSteps();
                                break;
                        }
                        if (!TextUtils.isEmpty(statusBean.data.info)) {
                            ToastUtil.showToastWithoutContext(statusBean.data.info);
                        }
                    }
                } else {
                    // A reply other than "1" sends the same step again at once, reusing stepTitle,
                    // stepType and stepImage.
                    requestVideoSpotCompleted();
                }
                break;
            case REQUEST_STEPS_UPLOAD:
                dismissTransparentDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 请求视频现场打卡完成情况
     */
    public final void requestVideoSpotCompleted() {
        // Reports the step recorded by the video-check handler, or by the last one, to the
        // spot-check endpoint. The order's type is sent as role. The loading dialog shown here is
        // closed by the REQUEST_VIDEO_SPOT_COMPLETED reply.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("title", stepTitle)
                .add("role", orderSelectItem.type)
                .add("type", stepType)
                .add("image", stepImage)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckinVideoSpotCheckUrl)
                .setTag(REQUEST_VIDEO_SPOT_COMPLETED)
                .setBeanClass(VideoSpotCompletedBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), builder);
    }

    /**
     * 查询视频会议打卡状态
     */
    public final void requestVideoSpotCheck() {
        // Asks for the video conference result using meetingId. The REQUEST_VIDEO_SPOT_CHECK reply
        // either closes the overlay or schedules the next poll.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("conference_id", meetingId)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setContext(this).setRequestCode(2002).setUrl(AppConfig.marketTravelOrderCheckinVideoCompletedUrl)
                .setTag(REQUEST_VIDEO_SPOT_CHECK)
                .setBeanClass(VideoSpotCompletedBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivityContext(), builder);
    }

    /**
     * 把本地保存的所有步骤的is_play更新为1
     */
    public final void markStepsPlayed() {
        // When storage has the order, every stored step gets is_play "1" and that copy becomes
        // orderSelectItem. When storage has nothing, the current field is saved back unchanged.
        Logger.logWithTag("clock", nextIndex);
        Logger.logWithTag("clock", viewPager.getCurrentItem());
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
            for (OrderSelectItem.StepsItem item : orderSelectItem.steps) {
                item.is_play = "1";
            }
        }
        CheckInStorage.saveOrderSelectItem(this.orderKey, orderSelectItem);
    }

    /**
     * 切换到下一步骤，最后一步完成后提交打卡数据
     */
    public final void goToNextStep() {
        // A nextIndex equal to the visible step count means the last step is done, so the method
        // submits. For example, with four pages index 4 submits and index 2 moves to the third
        // page.
        Logger.logWithTag("check_location", "-currentIndex-" + currentIndex);
        Logger.logWithTag("check_location", "-nextIndex-" + nextIndex);
        if (nextIndex == orderSelectItem.steps.size()) {
            postClockInData();
        } else if (nextIndex > -1) {
            markStepsPlayed();
            this.currentIndex = this.nextIndex;
            // An IndexBean is posted only when the target step has a time limit that is neither
            // empty nor "0", such as "30".
            if (orderSelectItem.steps.get(nextIndex) != null && orderSelectItem.steps.get(nextIndex).limit_time != null && !TextUtils.isEmpty(orderSelectItem.steps.get(nextIndex).limit_time.time) && !("0".equals(orderSelectItem.steps.get(nextIndex).limit_time.time))) {
                EventBusHelper.getInstance().post(new IndexBean(nextIndex));
            }
            //切换到下一页步骤
            viewPager.setCurrentItem(nextIndex);
            //更新下一步骤的跳过状态
            updateSkipButton(nextIndex);

        }
    }

    /**
     * Shows the Skip action in the top bar when the step at position allows jumping. Otherwise the
     * action stays hidden, including when position is past the last step. Confirming the dialog
     * posts an index-change event for position + 1, which takes the same path as a finished step.
     */
    public final void updateSkipButton(final int position) {
        topBarRightTitle.setVisibility(View.GONE);
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }
        if (position < orderSelectItem.steps.size()) {
            if ("1".equals(orderSelectItem.steps.get(position).is_jump)) {
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setEnabled(true);
                topBarRightTitle.setText(R.string.Skip);
                topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
                topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // The button is disabled while the dialog is open so that repeated taps do
                        // not stack dialogs. Both dialog buttons enable it again.
                        topBarRightTitle.setEnabled(false);
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(
                                OrderClockInActivityV5.this,
                                ResourceUtil.getStringValue(R.string.Is_skip),
                                orderSelectItem.steps.get(position).jump_tips,
                                ResourceUtil.getStringValue(R.string.Cancel),
                                ResourceUtil.getStringValue(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        topBarRightTitle.setEnabled(true);
                                        dialog.dismiss();
                                        // is_jump is read again on confirm, because
                                        // orderSelectItem may have been replaced while the dialog
                                        // was open.
                                        if ("1".equals(orderSelectItem.steps.get(position).is_jump)) {
                                            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(position + 1, "0"));
                                        }
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        topBarRightTitle.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                }
                        ).show();
                    }
                });
            } else {
                topBarRightTitle.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 进页面开始定位
     */
    public final void startLocating() {
        // Gets the first location when the screen loads, keeps it in location and stores it as
        // JSON under BD_LOCATION_KEY. A null result or any error only shows a toast and leaves
        // location null, so a later submission will locate again.
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
                Logger.logWithTag("OrderClockInActivity", "onStart:开始定位设置");
            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                if (bdLocation != null) {
                    OrderClockInActivityV5.this.location = bdLocation;
                    CheckInStorage.saveString(BD_LOCATION_KEY, JsonUtils.toJson(OrderClockInActivityV5.this.location));
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location) + bdLocation.getLocationDescribe());
                    Logger.log("当前位置：" + bdLocation.getLocationDescribe());
                    Logger.log("当前位置getLongitude：" + bdLocation.getLongitude());
                    Logger.log("当前位置getLatitude：" + bdLocation.getLatitude());
                } else {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_failed));
                }
                Logger.log("当前位置：" + "onLocationSuccess");
            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_timeout));
                Logger.logWithTag("OrderClockInActivity", "onLocationFailed:");
            }

            @Override
            public void onCancel() {
                Logger.logWithTag("OrderClockInActivity", "onNoPermission:");
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Location_permission));
            }
        });
    }

    /**
     * After a submission has started, this closes the screen. Otherwise it starts locating and
     * builds the pages from the order loaded in bindViews.
     */
    @Override
    public void loadData() {
        super.loadData();
        if ("1".equals(submitted)) {
            finish();
        } else {
            startLocating();
            loadOrderSteps();
        }
    }

    /**
     * Opens the screen for the order saved under key in CheckInStorage. The key travels as the
     * "key" extra, which bindViews reads.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, OrderClockInActivityV5.class);
        intent.putExtra("key", key);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    /**
     * 加载步骤列表，隐藏的步骤先取出保存
     */
    private void loadOrderSteps() {
        // Splits the steps, saves the visible list back to storage, then builds one fragment and
        // one tab per visible step and shows the intro dialogs. Fragments receive their page index
        // and orderKey, so that index must address the saved visible list. Without an order or a
        // key, an empty state is shown and nothing else is set up.
        showContentView();
        if (orderSelectItem == null || TextUtils.isEmpty(orderKey)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        Logger.logWithTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem));
        if (CollectionUtils.isEmpty(orderSelectItem.steps)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        updateSkipButton(0);
        titles.clear();
        fragments.clear();
        // allSteps keeps the full list so that later calls can compare sizes to tell whether the
        // hidden steps are currently removed.
        allSteps.clear();
        allSteps.addAll(orderSelectItem.steps);
        List<OrderSelectItem.StepsItem> visibleSteps = new ArrayList<>();
        for (int i = 0; i < allSteps.size(); i++) {
            if (!"1".equals(allSteps.get(i).is_hide)) {
                Logger.log("打卡步骤数---" + i);
                visibleSteps.add(allSteps.get(i));
            } else {
                Logger.log("打卡步骤数---" + i + "-is_hide-" + allSteps.get(i).is_hide);
                if (hiddenSteps == null) {
                    hiddenSteps = new HashMap<>();
                }
                // Each hidden step is keyed by its index in the full list. For example, with five
                // steps and index 1 hidden, key 1 maps to that step and the visible list has four
                // entries.
                hiddenSteps.put(i, allSteps.get(i));
            }
        }
        orderSelectItem.steps.clear();
        orderSelectItem.steps.addAll(visibleSteps);
        // This save makes the stored steps visible-only until syncHiddenSteps restores them.
        CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
        Logger.log("总的打卡步骤数---" + allSteps.size());
        Logger.log("非隐藏的打卡步骤数---" + visibleSteps.size());
        Logger.log("非隐藏的打卡步骤数---" + orderSelectItem.steps.size());
        StringBuffer stepsDesc = new StringBuffer();
        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            titles.add(String.valueOf(i));
            // The fragment type follows the step action: survey_pages, live and
            // check_customer_signature each have their own fragment, and every other action uses
            // OrderClockInFragment.
            if ("survey_pages".equals(orderSelectItem.steps.get(i).action)) {
                fragments.add(OrderClockInStepFragment.newInstance(i, orderKey));
            } else if ("live".equals(orderSelectItem.steps.get(i).action)) {
                fragments.add(ClockInMultiImageFragment.newInstance(i, orderKey));
            } else if ("check_customer_signature".equals(orderSelectItem.steps.get(i).action)) {
                fragments.add(ClockInSignatureFragment.newInstance(i, orderKey));
            } else {
                fragments.add(OrderClockInFragment.newInstance(i, orderKey));
            }
            // The summary lists each step on its own line, numbered from 1 and followed by its
            // title, such as "1." and the first title.
            stepsDesc.append((i + 1) + "." + orderSelectItem.steps.get(i).title);
            stepsDesc.append("\n");
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The pager keeps up to three pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(3);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn. The tab background colour shows the selected state
                // instead.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.item_order_clock_in_tab);
                TextView tabTitle = titleView.findViewById(R.id.tv_tab_title);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabTitle.getLayoutParams();
                // Only the first tab gets a left margin and every tab gets a right margin, so
                // neighbouring tabs are spaced once.
                if (position == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                }
                layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // 只有当前步骤之后的标签恢复为灰色
                        if (index > currentIndex) {
                            tabTitle.setBackgroundResource(R.color.d0d5dd);
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tabTitle.setBackgroundResource(R.color.a0C8EFF);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.logWithTag("index", "index" + position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The summary dialog's title joins the chance id and the hotel name. Its callback opens
        // the order's material document as a cached PDF.
        if (!TextUtils.isEmpty(stepsDesc.toString())) {
            ClickInDescDialog.createAndShow(getActivityContext(), stepsDesc.toString(), orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name, new Callback<String>() {
                @Override
                public void onResult(String s) {
                    RemotePDFActivity.openPdfWithCache(OrderClockInActivityV5.this,
                            ResourceUtil.getStringValue(R.string.Checkin_Content_collection),
                            orderSelectItem.material_doc_url, "", "",
                            orderSelectItem.material_doc_url);
                }
            });
        }
        // A diversity order always gets the notice dialog, with the shooting tip appended only
        // until it has been dismissed once for this chance id. Other orders get the shooting tip
        // alone, and only once. Either button records the tip as shown.
        if ("1".equals(orderSelectItem.is_diversity)) {
            String notice = ResourceUtil.getStringValue(R.string.Checkin_Please_note);
            String content = !"1".equals(CheckInStorage.getShootingTipShown(orderSelectItem.chance_id))
                    ? notice + "\n\n" + ResourceUtil.getStringValue(R.string.Checkin_When_shooting) : notice;
            DetailDialogFactory.createCommonTextDialogWithExtra(this,
                    ResourceUtil.getStringValue(R.string.Tips),
                    content,
                    ResourceUtil.getStringValue(R.string.Cancel),
                    ResourceUtil.getStringValue(R.string.I_see),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            CheckInStorage.setShootingTipShown(orderSelectItem.chance_id);
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                            CheckInStorage.setShootingTipShown(orderSelectItem.chance_id);
                        }
                    }, "1").show();
        } else if (!"1".equals(CheckInStorage.getShootingTipShown(orderSelectItem.chance_id))) {
            DetailDialogFactory.createCommonTextDialogWithExtra(this,
                    ResourceUtil.getStringValue(R.string.Tips),
                    ResourceUtil.getStringValue(R.string.Checkin_When_shooting),
                    ResourceUtil.getStringValue(R.string.Cancel),
                    ResourceUtil.getStringValue(R.string.I_see),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            CheckInStorage.setShootingTipShown(orderSelectItem.chance_id);
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                            CheckInStorage.setShootingTipShown(orderSelectItem.chance_id);
                        }
                    }, "1").show();
        }
    }


    /**
     * A tap on the video call layout shows the connection hint and resends the last recorded
     * spot-check step. The back arrow and the success text both close the screen directly.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        videoCallLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                connectionHintText.setVisibility(View.VISIBLE);
                requestVideoSpotCompleted();
            }
        });

        clockInSuccessText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        topBarBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in);
    }

    /**
     * Enables EventBus delivery for the subscribers in this class, sizes the top spacer to the
     * status bar height, and loads the order named by the intent's "key" extra. A missing order
     * only shows a toast here; loadOrderSteps then shows the empty state.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        successLayout = findViewById(R.id.ll_success);
        clockInSuccessText = findViewById(R.id.tv_clock_in_success);
        topView = findViewById(R.id.view_top);
        videoConnectionLayout = findViewById(R.id.ll_video_connection);
        videoCallLayout = findViewById(R.id.ll_video_call);
        connectionHintText = findViewById(R.id.tv_connection_hint);
        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Order_clocking));
        if (getIntent() != null) {
            orderKey = getIntent().getStringExtra("key");
        }
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        } else {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Data_exception));
        }
        if (orderSelectItem != null) {
            setCenterTitle(orderSelectItem.title);
        }
    }

    /**
     * 确认后退
     */
    public final void onBackPressedConfirm() {
        // Asks before leaving when any visible step holds an image, since the message says those
        // images are not yet submitted. With no order, no steps or no images, the screen closes at
        // once.
        boolean confirm = false;
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            finish();
            return;
        }
        for (OrderSelectItem.StepsItem item : orderSelectItem.steps) {
            if (!TextUtils.isEmpty(item.image)) {
                confirm = true;
                break;
            }
        }
        if (confirm) {
            DetailDialogFactory.createCommonTextDialogWithFourTexts(this,
                    ResourceUtil.getStringValue(R.string.Tips),
                    "您的图片尚未提交，是否确认退出页面？",
                    ResourceUtil.getStringValue(R.string.Cancel),
                    ResourceUtil.getStringValue(R.string.OK),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            finish();
        }
    }


    /**
     * Moves to the page named by the event. A forward move, or a move to the same index, also
     * posts a click-origin video-check event for the target step, which only rechecks steps whose
     * check_status is "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        if (event != null) {
            this.nextIndex = event.index;
            if (nextIndex >= currentIndex) {
                EventBusHelper.getInstance().post(new ClockInVideoCheckEvent(nextIndex, true));
            }
            goToNextStep();
        }
    }

    /**
     * Uploads the full step list while keeping storage visible-only. Hidden steps are restored and
     * saved, the whole order is sent, then the same hidden step objects are removed and the
     * visible list is saved again. The JSON is built inside retryUploadSteps before the removal,
     * so the request still contains every step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StepsUploadEvent event) {
        if (event != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
            // synced records whether hidden steps were missing before restoring, for example 5
            // loaded against 3 stored. removeAll later finds the hidden steps because
            // syncHiddenSteps inserted those same objects.
            boolean synced = allSteps.size() > orderSelectItem.steps.size();
            if (synced) {
                syncHiddenSteps();
            }
            retryUploadSteps();
            if (synced) {
                orderSelectItem.steps.removeAll(hiddenSteps.values());
                CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
            }
        }
    }

    /**
     * Stops location updates and cancels pending spot-check polls so that no poll runs after the
     * screen is gone. It then drops the lists and views before the base class cleanup.
     */
    @Override
    public void onDestroy() {
        BDLocationManager.getInstance().stopClient();
        pollHandler.removeCallbacksAndMessages(null);
        if (ttsHelper != null) {
            ttsHelper = null;
        }
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (allSteps != null) {
            allSteps.clear();
            allSteps = null;
        }
        if (hiddenSteps != null) {
            hiddenSteps.clear();
            hiddenSteps = null;
        }
        viewPager = null;
        magicIndicator = null;
        super.onDestroy();
    }
}
