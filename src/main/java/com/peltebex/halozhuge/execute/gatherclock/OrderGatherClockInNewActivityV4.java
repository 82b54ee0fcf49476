/*
 * Drives the gather clock-in screen for one order: it fetches the gather data, counts down to the
 * leave time, then opens a clock-in window with its own countdown, and submits a check-in. Members
 * whose is_master is not "1" rename their Bluetooth adapter and show it as a QR code, become
 * discoverable and advertise, poll the status every 3 seconds, and see the code expire after about
 * two minutes. A user with is_master "1" scans that code and matches it against device names found
 * by Bluetooth discovery, falling back after a 15-second wait. In the "花艺集合" gather type the user
 * instead picks an arrival answer and checks in by GPS distance. The broadcast receiver, the
 * once-a-second clock thread and the UI share string flags holding "1", "0" or null, and pass work
 * to the main thread through EventBus events.
 */
package com.peltebex.halozhuge.execute.gatherclock;

import permission.StrictPermissionInterceptor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.callback.DialogButtonListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.OrderGatherClockInBean;
import com.peltebex.halozhuge.execute.bean.OrderGatherClockInData;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import event.ClockInStatusRefreshEvent;
import app.bean.LabelBean;
import app.bean.NameBitmapPair;
import app.bean.TimeoutEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LocaleStrings;

import app.mapnav.QrCodeUtil;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import log.Logger;
import storage.SpUtil;
import http.HttpRequest;
import device.DeviceNameUtil;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单集合打卡页面
 */
public class OrderGatherClockInNewActivityV4 extends HaloBaseHttpAppActivity {
    private String logTag = "OrderGatherClockInManagerActivity";
    private String title;
    private String chanceId;

    /**
     * Tags that route each server response to its branch in onNetworkError.
     */
    public static final String REQUEST_TAG_DATA = "REQUEST_DATA";
    public static final String REQUEST_TAG_DATA_REPORT = "REQUEST_DATA_REPORT";
    public static final String REQUEST_TAG_CLOCKIN = "REQUEST_CLOCKIN";
    public static final String REQUEST_TAG_CLOCKIN_STATUS = "REQUEST_CLOCKIN_STATUS";

    /**
     * Picker rows for the title filter, one per order, each valued by its chance_id; filled only
     * when the response has more than one order.
     */
    private List<CommonData> typeOptions = new ArrayList<>();
    /**
     * Starts as the whole response; bindGatherData replaces it with the chosen order, onto which
     * it copies is_master, so later code reads gather and is_master from one order.
     */
    private OrderGatherClockInData orderData;
    /**
     * Picker rows for the arrival question in collect mode: "未到场" is valued "1" and "已到场" is
     * valued "0", and the chosen value becomes performLate.
     */
    private List<CommonData> collectOptions = new ArrayList<>();

    //布局 start
    private TextView titleText;
    private ImageView warningImage;
    private ImageView liveImage;
    private ImageView dressImage;
    private TextView subTitleText;
    private TextView gatherTimeText;
    private TextView addressText;
    private TextView hourTensText;
    private TextView hourOnesText;
    private TextView minutesTensText;
    private TextView minutesOnesText;
    private TextView secondsTensText;
    private TextView secondsOnesText;
    private LinearLayout gatherTimeLayout;
    private LinearLayout successLayout;
    private LinearLayout bottomLayout;
    private TextView currentTimeText;
    private TextView reportText;
    private LinearLayout clockTimeLayout;
    private TextView hourTensClockText;
    private TextView hourOnesClockText;
    private TextView minutesTensClockText;
    private TextView minutesOnesClockText;
    private TextView secondsTensClockText;
    private TextView secondsOnesClockText;
    private FrameLayout qrcodeFrame;
    private ImageView qrcodeImage;
    private View qrcodeView;
    private TextView qrcodeHintText;
    private TextView dotTopText;
    private TextView dotBottomText;
    private CardView hourTensCard;
    private CardView hourOnesCard;
    private CardView minutesTensCard;
    private CardView minutesOnesCard;
    private CardView secondsTensCard;
    private CardView secondsOnesCard;
    private LinearLayout titleFilterLayout;
    private TextView titleFilterText;
    private TextView gatherHintText;
    private ImageView scanImage;
    private CardView checkinCard;
    private LinearLayout typeSelectLayout;
    private TextView typeSelectTitleText;
    private TextView typeSelectText;
    //布局 end

    private long countdownMillis = 0L;
    /**
     * Server-based time shown on screen, in DateUtils2.formatDefault form; submitClockIn sends it
     * as submit_time unless a saved scan time exists.
     */
    private String currentTimeValue;
    /**
     * Background loop that advances the displayed clock once per second and drives the QR timeout
     * and status polling.
     */
    private Thread countThread;
    /**
     * Loop condition for countThread; onDestroy clears it so the loop ends after its current
     * sleep.
     */
    private boolean timerRunning = true;
    private CountDownTimer clockCountDownTimer;

    /**
     * Request code for the scanner; kept apart from 0, which onActivityResult uses for the
     * Bluetooth enable and discoverable prompts.
     */
    public static final int CAPTURE_REQUEST_CODE = 6;
    private String qrcodeContent;
    /**
     * True until a 15-second wait for discovery has run out or a clock-in has succeeded; while
     * false, checkAndSubmitQrcode submits at once with the gather id as device id.
     */
    private boolean needSubmit = true;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set to "1" once the receiver is registered, so onDestroy unregisters it only then.
     */
    private String receiverRegistered;
    /**
     * Distinct Bluetooth device names found during discovery; a scanned submitCode must match one
     * of them for the discovered-device path.
     */
    private List<String> discoveredNames = new ArrayList<>();
    /**
     * Maps each discovered device name to its address, so a matched submitCode can be sent with
     * its device's address as device_id.
     */
    private Map<String, String> deviceAddressMap = new HashMap<>();
    /**
     * First comma-separated part of the scanned QR text, which is the scanned device's
     * 26-character Bluetooth name.
     */
    private String submitCode;
    /**
     * Gather id, taken from the QR text's second part, or from orderData in collect mode; it forms
     * the check-in URL.
     */
    private String gatherId;
    /**
     * Sent as device_id: the matched device's address, or the gather id when no discovered device
     * is matched or the gather is whitelisted.
     */
    private String deviceId;

    /**
     * Gather ids from the server for which checkAndSubmitQrcode skips the Bluetooth match.
     */
    private List<String> whiteList;
    /**
     * Server flag; when "1", startCountdown skips Bluetooth setup and only asks for the camera
     * (master) or shows the QR code (member).
     */
    private String isInWhiteList;
    /**
     * "1" when the last scan's submitCode matched a discovered device name; reset to "0" after a
     * successful clock-in.
     */
    private String inWhiteList;

    /**
     * "1" for the "花艺集合" gather type, where check-in goes by location distance instead of QR codes
     * and Bluetooth.
     */
    private String isCollectMode;
    /**
     * Holds "1" when Bluetooth is off or turning off, or the master cancelled the enable prompt,
     * and "0" once it is on or turning on; a "1" makes the scan button retry the permission and
     * Bluetooth setup first.
     */
    private String bluetoothEnabled;
    /**
     * "1" after a TimeoutEvent; it stops the clock thread's counting until the QR overlay is
     * tapped, which sets it back to "0".
     */
    private String qrcodeExpired;
    /**
     * "1" once startCountdown has run; the clock thread and TimeoutEvent handler act only after
     * that.
     */
    private String clockInShown;
    /**
     * "1" once the clock-in window has run out; it stops the 3-second status polling.
     */
    private String clockInDone;
    /**
     * "1" after the camera permission was denied, so the scan button asks again; "0" after it was
     * granted.
     */
    private String cameraPermissionState;
    /**
     * Arrival answer chosen in collect mode ("1" or "0"); locateAndCheckIn refuses to go on while
     * it is empty, and submitClockIn sends it when set.
     */
    private String performLate;

    /**
     * BroadcastReceiver for the bluetooth state and discovery events
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // Discovery events are acted on only when orderData says master, since only the master
        // scans; state changes reach everyone and become a LabelBean on the main thread.
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any action that matches no branch, such as bond or scan-mode changes also in the
            // filter, is ignored.
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)
                    && orderData != null && "1".equals(orderData.is_master)) {
                Logger.info(logTag, "开始查找");
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)
                    && orderData != null && "1".equals(orderData.is_master)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.info(logTag, "设备名：" + device.getName() + "\n地址：" + device.getAddress());
                // Names that are null, the literal "null" or already seen are skipped, so each
                // name is listed once with the address of its first sighting.
                if (device.getName() != null && !TextUtils.equals("null", device.getName()) && !discoveredNames.contains(device.getName())) {
                    discoveredNames.add(device.getName());
                    if (!TextUtils.isEmpty(device.getAddress())) {
                        deviceAddressMap.put(device.getName(), device.getAddress());
                    }
                    // A scanned code that waits on a device match is posted again, so
                    // checkAndSubmitQrcode retries with the longer name list.
                    if (!TextUtils.isEmpty(qrcodeContent)) {
                        EventBus.getDefault().post(new NameBitmapPair(qrcodeContent, null));
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)
                    && orderData != null && "1".equals(orderData.is_master)) {
                ToastUtil.showToastWithoutContext("选择要配对的蓝牙设备");
                Logger.info(logTag, "查找结束");
                if (!TextUtils.isEmpty(qrcodeContent)) {
                    EventBus.getDefault().post(new NameBitmapPair(qrcodeContent, null));
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is the default when the extra is missing, which matches neither branch below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.debug(logTag, "state---" + state);
                // Off and turning off map to label "1"; on and turning on map to "0";
                // onChangeEvent(LabelBean) copies this into bluetoothEnabled.
                if (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state) {
                    EventBus.getDefault().post(new LabelBean("1"));
                } else if (BluetoothAdapter.STATE_TURNING_ON == state || BluetoothAdapter.STATE_ON == state) {
                    EventBus.getDefault().post(new LabelBean("0"));
                }
            }
        }
    };

    /**
     * Opens the screen with only a title, so bindGatherData picks the first order when there are
     * several.
     */
    public static void launch(Context context, String title) {
        Intent intent = new Intent(context, OrderGatherClockInNewActivityV4.class);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Opens the screen for a given chance_id; the title filter uses it to reload the screen for
     * the chosen order.
     */
    public static void launchWithChance(Context context, String title, String chanceId) {
        Intent intent = new Intent(context, OrderGatherClockInNewActivityV4.class);
        intent.putExtra("title", title);
        intent.putExtra("chance_id", chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Asks for location and Bluetooth permissions, plus the camera for a master, and starts
     * Bluetooth setup only when every one is granted; collect mode returns at once because it
     * needs no Bluetooth.
     */
    private void requestLocationPermission() {
        if ("1".equals(isCollectMode)) {
            return;
        }
        String[] permission;
        if (TextUtils.equals("1", orderData.is_master)) {
            permission = new String[]{Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.BLUETOOTH_ADVERTISE,
                    Permission.CAMERA};
        } else {
            permission = new String[]{Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.BLUETOOTH_ADVERTISE};
        }
        XXPermissions.with(this)
                .permission(permission)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // A partial grant does nothing, so Bluetooth setup waits until the next
                        // request returns all of them.
                        if (!allGranted) {
                            return;
                        }
                        Logger.debug(logTag, "location:授权定位权限");
                        initBluetoothAction();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Logger.debug(logTag, "location:拒绝定位权限1");
                    }
                });
    }

    /**
     * Tag "1" opens the scanner after a grant, as the scan button needs; tag "0" only records the
     * result, as startCountdown needs for whitelisted masters.
     */
    private void requestCameraPermission(String tag) {
        String[] permission = new String[]{Permission.CAMERA};
        XXPermissions.with(this)
                .permission(permission)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            return;
                        }
                        Logger.debug(logTag, "location:授权相机权限");
                        cameraPermissionState = "0";
                        if ("1".equals(tag)) {
                            MipCaptureActivity.startCaptureForResult(getActivityContext(), CAPTURE_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Logger.debug(logTag, "location:拒绝相机权限");
                        cameraPermissionState = "1";
                    }
                });
    }

    /**
     * Starts Bluetooth: with no adapter it shows a toast and stops; a disabled adapter gets the
     * system enable prompt, whose result comes back as request code 0; an enabled one goes
     * straight to discovery.
     */
    @SuppressLint("MissingPermission")
    private void initBluetoothAction() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.showToastWithoutContext("该设备不支持蓝牙功能");
            Logger.debug(logTag, "该设备不支持蓝牙功能");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                Logger.debug(logTag, "如果蓝牙未开启，则申请打开蓝牙");
                // 如果蓝牙未开启，则申请打开蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);
            } else {
                startBluetoothDiscovery();
            }
        }
    }

    //开启低功耗蓝牙广播，蓝牙未开启时重新初始化蓝牙
    @SuppressLint("MissingPermission")
    private void startAdvertising() {
        // A local copy of the adapter; with no adapter or no advertiser the code falls through to
        // re-initialise Bluetooth.
        BluetoothAdapter adapter = bluetoothAdapter;
        if (adapter != null && adapter.getBluetoothLeAdvertiser() != null) {
            Logger.info(logTag, "蓝牙已成功开启被发现模式");
            // Advertises for 60000 ms without connections; the main packet carries the device
            // name, which startBluetoothDiscovery set to the QR prefix, and the scan response
            // carries the service UUID.
            bluetoothAdapter.getBluetoothLeAdvertiser().startAdvertising(
                    new AdvertiseSettings.Builder()
                            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                            .setTimeout(60000)
                            .setConnectable(false)
                            .build(),
                    new AdvertiseData.Builder()
                            .setIncludeDeviceName(true)
                            .setIncludeDeviceName(true)
                            .build(),
                    new AdvertiseData.Builder()
                            .setIncludeDeviceName(false)
                            .setIncludeDeviceName(false)
                            .addServiceUuid(ParcelUuid.fromString("0000fff7-0000-1000-8000-00805f9b34fb"))
                            .build(),
                    new AdvertiseCallback() {//回调

                        @Override
                        public void onStartFailure(int errorCode) {
                            super.onStartFailure(errorCode);
                            Logger.info(logTag, "开启服务失败，失败码 = " + errorCode);
                        }

                        @Override
                        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                            super.onStartSuccess(settingsInEffect);
                            Logger.info(logTag, "开启服务成功");
                        }

                    });
            return;
        }
        // If an adapter exists and is on but gives no advertiser, nothing further happens here.
        if (adapter == null || !adapter.isEnabled()) {
            initBluetoothAction();
        }
    }


    //注册广播接收器
    private void registerBluetoothReceiver() {
        // Marked before registering, so onDestroy tries to unregister and swallows only a
        // "Receiver not registered" error.
        receiverRegistered = "1";
        Logger.debug(logTag, "filter注册广播接收器");
        // 使用IntentFilter动态注册，用于接收蓝牙扫描过程中的各种广播事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        // From API 33 a runtime receiver must say whether it is exported; NOT_EXPORTED limits it
        // to broadcasts sent by the system or this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, filter);
        }
    }

    /**
     * Asks the system to make this device discoverable for 120 seconds; a result code other than
     * OK or CANCELED is treated by onActivityResult as the granted duration.
     */
    @SuppressLint("MissingPermission")
    private void requestBluetoothDiscoverable() {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        startActivityForResult(discoverableIntent, 0);
    }

    /**
     * Every response arrives here, keyed by tag; an iRet of "1" marks success.
     */
    @Override
    public void onNetworkError(String requestTag, int iErrCode, String errorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestTag, iErrCode, errorMsg, baseBean);
        switch (requestTag) {
            case REQUEST_TAG_DATA:// 获取集合打卡信息
                showContent();
                dismissTransparentDialog();
                // On success bindGatherData builds the screen from bean.data; a missing data field
                // or a failed iRet shows the server message and the empty layout.
                if ("1".equals(baseBean.iRet)) {
                    OrderGatherClockInBean bean = (OrderGatherClockInBean) baseBean;
                    if (bean.data != null) {
                        orderData = bean.data;
                        bindGatherData();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                        showEmptyLayout();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_TAG_CLOCKIN:// 集合打卡
                dismissTransparentDialog();
                hideProgressDialog();
                // On success the flags are reset so the next scan starts fresh, the saved scan
                // code and time are cleared so submitClockIn falls back to the live clock, and the
                // data is fetched again, which shows the success layout once the gather status is
                // "1".
                if ("1".equals(baseBean.iRet)) {
                    inWhiteList = "0";
                    needSubmit = false;
                    SpUtil.getInstance().putString("gather_clock_in_qrcode", null);
                    SpUtil.getInstance().putString("gather_clock_in_time_qrcode", null);
                    ToastUtil.showToastWithoutContext("打卡成功");
                    requestGatherData();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REQUEST_TAG_DATA_REPORT:// 举报
                dismissTransparentDialog();
                hideProgressDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                break;
            // Answer to the 3-second poll; status "1" reveals the success layout, and any other
            // answer changes nothing.
            case REQUEST_TAG_CLOCKIN_STATUS:// 获取打卡详情
                if ("1".equals(baseBean.iRet)) {
                    OrderGatherClockInBean bean = (OrderGatherClockInBean) baseBean;
                    if (TextUtils.equals("1", bean.data.status)) {
                        successLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    //获取集合打卡信息
    private void requestGatherData() {
        // The request carries no parameters; the server picks the current user's gather data.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketOrderGatherTimeV3Url)
                .setTag(REQUEST_TAG_DATA)
                .setBeanClass(OrderGatherClockInBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //获取集合打卡状态
    private void requestClockInStatus() {
        // Polls the gather's status at a URL built from the gather id and "status"; needs
        // orderData.gather, so it only runs after bindGatherData.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderData.gather.id).addUrlPart("status")
                .add("id", orderData.gather.id)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketOrderGatherTimeV2Url)
                .setTag(REQUEST_TAG_CLOCKIN_STATUS)
                .setBeanClass(OrderGatherClockInBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //让管理员迟到
    private void reportLater() {
        // Reports the manager as late after the user confirms the dialog; the reply is only shown
        // as a toast.
        showProgressDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderData.gather.id).addUrlPart("plannermanger").addUrlPart("later")
                .add("id", orderData.gather.id)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketOrderGatherTimeUrl)
                .setTag(REQUEST_TAG_DATA_REPORT)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * The QR text is the first 26 characters of the generated name plus "," plus the gather id, so
     * for id "88" it reads "<name>,88"; createName must return at least 26 characters or substring
     * throws.
     */
    private void showQrcode() {
        qrcodeContent = DeviceNameUtil.createName(this, orderData.gather.code).substring(0, 26) + "," + orderData.gather.id;
        qrcodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(qrcodeContent, (int) getResources().getDimension(R.dimen.dp_155), (int) getResources().getDimension(R.dimen.dp_155)));
    }

    //打卡
    private void submitClockIn(String data) {
        // Sends the check-in; the time comes from the saved scan time when one is stored, else
        // from the live clock field.
        String submitTime = currentTimeValue;
        //优先使用本地记录的扫码时间
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("gather_clock_in_time_qrcode", ""))) {
            submitTime = SpUtil.getInstance().getString("gather_clock_in_time_qrcode", "");
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(gatherId).addUrlPart("checkin")
                .add("submit_time", submitTime)
                .add("submit_code", submitCode)
                .add("device_id", deviceId)
                .add("gather_type", orderData.gather.gather_type)
                .build();
        // perform_is_late is sent only when an answer was picked, which happens only in collect
        // mode.
        if (!TextUtils.isEmpty(performLate)) {
            entity.add("perform_is_late", performLate);
        }

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketOrderGatherTimeV2Url)
                .setTag(REQUEST_TAG_CLOCKIN)
                .setBeanClass(OrderGatherClockInBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_gather_clock_in_new_v4);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        // Intent extras are read here, before loadData, so bindGatherData and the title filter can
        // use chanceId.
        title = getIntent().getStringExtra("title");
        chanceId = getIntent().getStringExtra("chance_id");
        setCenterTitle(title);

        titleText = findViewById(R.id.tv_title);
        warningImage = findViewById(R.id.iv_warning);
        liveImage = findViewById(R.id.iv_live);
        dressImage = findViewById(R.id.iv_dress);
        subTitleText = findViewById(R.id.tv_sub_title);
        gatherTimeText = findViewById(R.id.tv_time);
        addressText = findViewById(R.id.tv_address);
        hourTensText = findViewById(R.id.tv_hour_1);
        hourOnesText = findViewById(R.id.tv_hour_2);
        minutesTensText = findViewById(R.id.tv_minutes_1);
        minutesOnesText = findViewById(R.id.tv_minutes_2);
        secondsTensText = findViewById(R.id.tv_seconds_1);
        secondsOnesText = findViewById(R.id.tv_seconds_2);
        gatherTimeLayout = findViewById(R.id.ll_gather_time);
        successLayout = findViewById(R.id.ll_success);
        currentTimeText = findViewById(R.id.tv_time_current);
        bottomLayout = findViewById(R.id.ll_bottom);
        reportText = findViewById(R.id.tv_report);
        scanImage = findViewById(R.id.iv_scan);
        clockTimeLayout = findViewById(R.id.ll_clock_time);
        hourTensClockText = findViewById(R.id.tv_hour_1_clock);
        hourOnesClockText = findViewById(R.id.tv_hour_2_clock);
        minutesTensClockText = findViewById(R.id.tv_minutes_1_clock);
        minutesOnesClockText = findViewById(R.id.tv_minutes_2_clock);
        secondsTensClockText = findViewById(R.id.tv_seconds_1_clock);
        secondsOnesClockText = findViewById(R.id.tv_seconds_2_clock);
        qrcodeFrame = findViewById(R.id.fl_qrcode);
        qrcodeImage = findViewById(R.id.iv_qrcode);
        qrcodeView = findViewById(R.id.view_qrcode);
        qrcodeHintText = findViewById(R.id.tv_qrcode);

        hourTensCard = findViewById(R.id.cv_hour_1_clock);
        hourOnesCard = findViewById(R.id.cv_hour_2_clock);
        minutesTensCard = findViewById(R.id.cv_minutes_1_clock);
        minutesOnesCard = findViewById(R.id.cv_minutes_2_clock);
        secondsTensCard = findViewById(R.id.cv_seconds_1_clock);
        secondsOnesCard = findViewById(R.id.cv_seconds_2_clock);
        dotTopText = findViewById(R.id.tv_dot_1);
        dotBottomText = findViewById(R.id.tv_dot_2);
        titleFilterLayout = findViewById(R.id.ll_title_filter);
        titleFilterText = findViewById(R.id.tv_title_filter);
        gatherHintText = findViewById(R.id.tv_gather_hint);
        checkinCard = findViewById(R.id.cv_gather_checkin);
        typeSelectLayout = findViewById(R.id.ll_type_select);
        typeSelectTitleText = findViewById(R.id.tv_type_select_title);
        typeSelectText = findViewById(R.id.tv_type_select);

        titleFilterText.setText("订单");
        // The language is set first so the two strings below come back in Chinese.
        LocaleStrings.setLanguage("zh");
        typeSelectTitleText.setText(LocaleStrings.getSetupTeamArrivedQuestion());
        typeSelectText.setHint(LocaleStrings.getPleaseSelectHint());
    }

    @Override
    public void loadData() {
        // The first data request; its reply goes through onNetworkError to bindGatherData.
        super.loadData();
        showLoading();
        requestGatherData();
    }

    @SuppressLint("SetTextI18n")
    private void bindGatherData() {
        // Without has_order "1" and at least one order, the empty state is shown and nothing else
        // is set up.
        if (TextUtils.equals("1", orderData.has_order) && !CollectionUtils.isEmpty(orderData.orders)) {
            // With several orders the title filter appears and is filled, then the order matching
            // chanceId is chosen, or the first one when no chanceId was given.
            if (orderData.orders.size() > 1) {
                titleFilterLayout.setVisibility(View.VISIBLE);
                typeOptions.clear();
                for (int i = 0; i < orderData.orders.size(); i++) {
                    typeOptions.add(new CommonData(i, orderData.orders.get(i).order.chance_id + "-" + orderData.orders.get(i).order.hotel_name, orderData.orders.get(i).order.chance_id));
                }
                // If no order matches chanceId, orderData keeps the whole response.
                if (!TextUtils.isEmpty(chanceId)) {
                    for (int i = 0; i < orderData.orders.size(); i++) {
                        if (TextUtils.equals(chanceId, orderData.orders.get(i).order.chance_id)) {
                            // Each order has its own is_master, so the response's value is copied
                            // onto the chosen order before orderData is replaced.
                            orderData.orders.get(i).is_master = orderData.is_master;
                            orderData = orderData.orders.get(i);
                            break;
                        }
                    }
                } else {
                    orderData.orders.get(0).is_master = orderData.is_master;
                    orderData = orderData.orders.get(0);
                }
            } else {
                titleFilterLayout.setVisibility(View.GONE);
                orderData.orders.get(0).is_master = orderData.is_master;
                orderData = orderData.orders.get(0);
            }

            // An already finished gather shows only the success layout; no timers, thread or
            // Bluetooth are started.
            if (orderData.gather != null && TextUtils.equals("1", orderData.gather.status)) {
                successLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Collect mode fills the arrival picker and takes gatherId from the order, since no QR
            // code will give it.
            if (orderData.gather != null && "花艺集合".equals(orderData.gather.gather_type)) {
                collectOptions.clear();
                collectOptions.add(new CommonData(0L, "未到场", "1"));
                collectOptions.add(new CommonData(0L, "已到场", "0"));
                isCollectMode = "1";
                gatherId = orderData.gather.id;
            }
            // Copied before the views are bound because startCountdown and checkAndSubmitQrcode
            // read these.
            whiteList = orderData.white_list;
            isInWhiteList = orderData.is_in_white_list;

            if (orderData.order != null) {
                titleText.setText(orderData.order.chance_id + " - " + orderData.order.customer_name);
                subTitleText.setText(orderData.order.hotel_name + " | " + orderData.order.hall_name);
            }
            // A leave_time of "0" means the wait is over, so the clock-in window starts now with
            // the role's controls; otherwise a wait countdown runs first.
            if (TextUtils.equals("0", orderData.leave_time)) {//集合打卡详情未开始
                gatherTimeLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                startCountdown();

                // A master gets the scan button, plus the check-in card and picker in collect
                // mode; a member gets the QR image.
                if (TextUtils.equals("1", orderData.is_master)) {
                    scanImage.setVisibility(View.VISIBLE);
                    if ("1".equals(isCollectMode)) {
                        checkinCard.setVisibility(View.VISIBLE);
                        typeSelectLayout.setVisibility(View.VISIBLE);
                    }
                    qrcodeImage.setVisibility(View.GONE);
                } else {
                    scanImage.setVisibility(View.GONE);
                    checkinCard.setVisibility(View.GONE);
                    typeSelectLayout.setVisibility(View.GONE);
                    qrcodeImage.setVisibility(View.VISIBLE);
                }
            } else {//集合打卡-进行中
                // During the wait every clock-in control is hidden and only the wait countdown
                // shows.
                qrcodeImage.setVisibility(View.GONE);
                qrcodeView.setVisibility(View.GONE);
                qrcodeHintText.setVisibility(View.GONE);
                scanImage.setVisibility(View.GONE);
                checkinCard.setVisibility(View.GONE);
                typeSelectLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                gatherTimeLayout.setVisibility(View.VISIBLE);
                // One extra second is added, so the first tick shows the full wait: for leave_time
                // 90 the timer runs 91000 ms and the first tick shows 90 seconds.
                clockCountDownTimer = new CountDownTimer((orderData.getLeave_time() + 1) * 1000L, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.debug("onTick", "--" + millisUntilFinished / 1000);
                        // Colons are stripped and six digits are read, so the formatted clock must
                        // give two digits for hours, minutes and seconds; if it gives "01:02:05"
                        // the cards show 0,1,0,2,0,5.
                        String time = DateUtils2.formatClock(millisUntilFinished / 1000).replaceAll(":", "");
                        Logger.debug("onTick", "--" + time);
                        hourTensText.setText(String.valueOf(time.charAt(0)));
                        hourOnesText.setText(String.valueOf(time.charAt(1)));
                        minutesTensText.setText(String.valueOf(time.charAt(2)));
                        minutesOnesText.setText(String.valueOf(time.charAt(3)));
                        secondsTensText.setText(String.valueOf(time.charAt(4)));
                        secondsOnesText.setText(String.valueOf(time.charAt(5)));
                    }

                    @Override
                    public void onFinish() {
                        // When the wait ends the same role-based controls are shown as in the
                        // no-wait branch, and startCountdown opens the clock-in window.
                        gatherTimeLayout.setVisibility(View.GONE);
                        if (clockCountDownTimer != null) {
                            clockCountDownTimer.cancel();
                            clockCountDownTimer = null;
                        }
                        if (TextUtils.equals("1", orderData.is_master)) {
                            scanImage.setVisibility(View.VISIBLE);
                            if ("1".equals(isCollectMode)) {
                                checkinCard.setVisibility(View.VISIBLE);
                                typeSelectLayout.setVisibility(View.VISIBLE);
                            }
                            qrcodeImage.setVisibility(View.GONE);
                        } else {
                            scanImage.setVisibility(View.GONE);
                            checkinCard.setVisibility(View.GONE);
                            typeSelectLayout.setVisibility(View.GONE);
                            qrcodeImage.setVisibility(View.VISIBLE);
                        }
                        startCountdown();
                    }
                }.start();
            }

            if (orderData.gather != null) {
                gatherTimeText.setText(orderData.gather.gather_time);
                addressText.setText(orderData.gather.gather_place);
                gatherHintText.setText(orderData.gather.gather_tips);

                // Stored in a final array so the thread's inner classes can change element 0, the
                // server clock in milliseconds that starts at service_time.
                long[] startTime = {orderData.gather.getService_time() * 1000L, orderData.getLeave_time() * 1000L,
                        (orderData.getCheckin_leave_time() - orderData.getLeave_time() + 1) * 1000L};
                currentTimeText.setText(DateUtils2.formatChineseMonthDayTime(startTime[0]));
                currentTimeValue = DateUtils2.formatDefault(startTime[0]);
                // The thread advances the clock by one second each loop and hands the display to
                // the UI thread; it ends when the activity is finishing or timerRunning is
                // cleared.
                countThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (timerRunning) {
                            if (isFinishing()) {
                                timerRunning = false;
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // QR timing applies only to members after the clock-in window opened.
                            if (orderData != null && !TextUtils.equals("1", orderData.is_master) && TextUtils.equals("1", clockInShown)) {
                                // The timeout fires once the count passes 120000 ms, about 122
                                // seconds after the QR code appears; the count then restarts at 0.
                                if (countdownMillis > 2 * 60 * 1000) {
                                    countdownMillis = 0;
                                    EventBus.getDefault().post(new TimeoutEvent());
                                } else if (!TextUtils.equals("1", qrcodeExpired)) {
                                    countdownMillis += 1000;
                                    // The count grows by 1000 each loop, so the status poll fires
                                    // at 3000, 6000 and so on, every third second, until the
                                    // window runs out.
                                    if (!TextUtils.equals("1", clockInDone) && (countdownMillis % (3 * 1000) == 0)) {
                                        EventBus.getDefault().post(new ClockInStatusRefreshEvent());
                                    }
                                }
                                Logger.debug(logTag, "--startTime-" + countdownMillis);
                            }

                            // The clock is advanced on this thread but read on the UI thread,
                            // which formats it both for display and as currentTimeValue.
                            startTime[0] += 1000;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentTimeText.setText(DateUtils2.formatChineseMonthDayTime(startTime[0]));
                                    currentTimeValue = DateUtils2.formatDefault(startTime[0]);
                                }
                            });
                        }
                    }
                });
                countThread.start();
            }
        } else {
            // No usable order: the empty state uses the no-gather message.
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in_gather);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titleFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the current chanceId, or row 0 when none matches.
                if (CollectionUtils.isEmpty(typeOptions)) {
                    return;
                }
                int selectIndex = 0;
                for (int i = 0; i < typeOptions.size(); i++) {
                    if (TextUtils.equals(chanceId, typeOptions.get(i).getValue())) {
                        selectIndex = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", typeOptions, selectIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (typeOptions.get(options1) != null) {
                            // orderData now holds a single order, so switching reloads the screen
                            // for the chosen chance_id and closes this one.
                            chanceId = typeOptions.get(options1).getValue();
                            launchWithChance(getActivityContext(), title, chanceId);
                            finish();
                        }
                    }
                }, null);
            }
        });
        reportText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The report needs a confirmation because the dialog warns it cannot be changed
                // later.
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), "是否确认管理员已迟到？", "确认后无法修改",
                        ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog commonTextDialog) {
                                commonTextDialog.dismissDialog();
                                reportLater();
                            }

                            @Override
                            public void onCancel(CommonTextDialog commonTextDialog) {
                                commonTextDialog.dismissDialog();
                            }
                        }, "0").showDialog();
            }
        });
        scanImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In collect mode the scan button checks in by location; otherwise Bluetooth off
                // ("1") re-runs the permission and Bluetooth setup, a denied camera asks again and
                // opens the scanner on a grant, and otherwise the scanner opens at once.
                if ("1".equals(isCollectMode)) {
                    locateAndCheckIn();
                } else {
                    if ("1".equals(bluetoothEnabled)) {
                        requestLocationPermission();
                    } else if ("1".equals(cameraPermissionState)) {
                        requestCameraPermission("1");
                    } else {
                        MipCaptureActivity.startCaptureForResult(getActivityContext(), CAPTURE_REQUEST_CODE);
                    }
                }
            }
        });
        checkinCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                locateAndCheckIn();
            }
        });
        qrcodeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An expired code restarts the two-minute count and asks for a new discoverable
                // window; otherwise the overlay means Bluetooth is off, so setup is tried again.
                if (TextUtils.equals("1", qrcodeExpired)) {//二维码已失效，重新请求可被发现
                    countdownMillis = 0L;
                    qrcodeExpired = "0";
                    requestBluetoothDiscoverable();
                } else {//重新申请权限并初始化蓝牙
                    requestLocationPermission();
                }
            }
        });
        typeSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the row whose value equals performLate, or row 0 when none is picked
                // yet.
                if (CollectionUtils.isEmpty(collectOptions)) {
                    return;
                }
                int selectIndex = 0;
                for (int i = 0; i < collectOptions.size(); i++) {
                    if (TextUtils.equals(performLate, collectOptions.get(i).getValue())) {
                        selectIndex = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", collectOptions, selectIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (collectOptions.get(options1) != null) {
                            typeSelectText.setText(collectOptions.get(options1).getName());
                            // The picked value, "1" for absent or "0" for present, is stored for
                            // submitClockIn.
                            performLate = collectOptions.get(options1).getValue();
                        }
                    }
                }, null);
            }
        });
    }

    public final void locateAndCheckIn() {
        // An arrival answer is required first; the toast joins the "please select" hint with the
        // question.
        if (TextUtils.isEmpty(performLate)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getPleaseSelectHint() + LocaleStrings.getSetupTeamArrivedQuestion());
            return;
        }
        // The transparent dialog stays up until a location result, an error or the submit reply
        // dismisses it.
        showTransparentDialog();
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                if (bdLocation != null) {
                    LatLng currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    // DistanceUtil gives metres between the user and the gather point, compared
                    // with check_location as the allowed radius.
                    LatLng gatherLatLng = new LatLng(orderData.gather.check_lat, orderData.gather.check_lng);
                    double distance = DistanceUtil.getDistance(currentLatLng, gatherLatLng);
                    Logger.print("distance:" + distance);
                    // Too far: for distance 350.7 and radius 300 the toast shows 350 metres, since
                    // the cast drops the fraction; the user must try again nearer.
                    if (distance > orderData.gather.check_location) {
                        ToastUtil.showToastWithoutContext("你尚未到达" + orderData.gather.gather_place + "\n距离:" + (int) distance + "米");
                        dismissTransparentDialog();
                    } else {
                        // Within the radius the check-in goes out with the live clock time and the
                        // gatherId set in bindGatherData.
                        submitClockIn("");
                    }
                }
            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                dismissTransparentDialog();
                // A null location is treated as a timeout; otherwise the toast shows Baidu's
                // location type and its description.
                if (bdLocation == null) {
                    ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                } else {
                    ToastUtil.showToastWithoutContext(bdLocation.getLocType() + " : " + bdLocation.getLocTypeDescription());
                    Logger.print("onLocationFailed:" + bdLocation.toString());
                }
            }

            @Override
            public void onCancel() {
                dismissTransparentDialog();
                ToastUtil.showToastWithoutContext("请开启定位权限");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is shared by the enable prompt and the discoverable prompt; OK means Bluetooth
        // was enabled, and any other code but CANCELED is the discoverable duration.
        if (requestCode == 0) {
            Logger.debug(logTag, "---RESULT_CANCELED---");
            // Bluetooth was just enabled, so discovery, or for a member renaming and the
            // discoverable request, starts now.
            if (resultCode == Activity.RESULT_OK) {
                Logger.info(logTag, "蓝牙已成功开启");
                startBluetoothDiscovery();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.info(logTag, "用户取消了蓝牙开启请求");
                Logger.info(logTag, "用户取消了蓝牙开启被搜索请求");
                // A member who declines sees the expired overlay, whose tap leads back to setup; a
                // master gets bluetoothEnabled "1", so the next scan tap retries setup.
                if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                    qrcodeView.setVisibility(View.VISIBLE);
                    qrcodeHintText.setVisibility(View.VISIBLE);
                    qrcodeHintText.setText("已超时\n二维码失效");
                } else {
                    bluetoothEnabled = "1";
                }
            } else {
                //可被发现请求返回的是可见时长
                Logger.debug(logTag, "------");
                // The discoverable request was granted for a number of seconds, so the member
                // hides the overlay and starts advertising.
                if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                    qrcodeView.setVisibility(View.GONE);
                    qrcodeHintText.setVisibility(View.GONE);
                    startAdvertising();
                }
            }
        }
    }

    //蓝牙状态变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(LabelBean label) {
        // For members, "1" (Bluetooth off) shows a prompt over the QR code and "0" removes it;
        // masters only get the flag updated.
        if (label != null) {
            bluetoothEnabled = label.label;
            if ("1".equals(bluetoothEnabled) && orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                qrcodeView.setVisibility(View.VISIBLE);
                qrcodeHintText.setVisibility(View.VISIBLE);
                qrcodeHintText.setText("请打开蓝牙");
            } else if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                qrcodeView.setVisibility(View.GONE);
                qrcodeHintText.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair nameBitmapPair) {
        if (nameBitmapPair != null) {
            // Keeps the scanned or reposted text, so a retry after discovery or the 15-second wait
            // uses the same code.
            qrcodeContent = nameBitmapPair.key;
            if (TextUtils.isEmpty(qrcodeContent)) {
                ToastUtil.showToastWithoutContext("扫描结果为空");
                return;
            }
            // An empty result has already been shown as a toast, so only a non-empty code goes to
            // the check.
            checkAndSubmitQrcode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInStatusRefreshEvent refreshEvent) {
        // Only members poll, because only their clock-in is done by someone else.
        if (refreshEvent != null && orderData != null && !TextUtils.equals("1", orderData.is_master)) {
            requestClockInStatus();//3秒刷新一次打卡状态
        }
    }

    //二维码超时失效
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(TimeoutEvent timeoutEvent) {
        // Ignored for masters and before the clock-in window opens.
        if (timeoutEvent != null && orderData != null && !TextUtils.equals("1", orderData.is_master) && TextUtils.equals("1", clockInShown)) {
            qrcodeExpired = "1";
            qrcodeView.setVisibility(View.VISIBLE);
            qrcodeHintText.setVisibility(View.VISIBLE);
            qrcodeHintText.setText("已超时\n二维码失效");
        }
    }

    private void startCountdown() {
        // Whitelisted gathers skip Bluetooth: a master only gets the camera permission ready and a
        // member only shows the QR code; others run the full permission and Bluetooth setup,
        // except in collect mode.
        if ("1".equals(isInWhiteList)) {
            if ("1".equals(orderData.is_master)) {
                requestCameraPermission("0");
            } else {
                showQrcode();
            }
        } else {
            if (!"1".equals(isCollectMode)) {
                requestLocationPermission();
            }
        }
        // Marked before the timer starts so the clock thread begins QR timing and polling now.
        clockInShown = "1";
        clockTimeLayout.setVisibility(View.VISIBLE);
        // A checkin_leave_time of "0" means the window is already closed, so the clock is zeroed
        // straight away.
        if (TextUtils.equals("0", orderData.checkin_leave_time)) {
            resetClockView();
            return;
        }

        if (clockCountDownTimer != null) {
            clockCountDownTimer.cancel();
            clockCountDownTimer = null;
        }

        // Any earlier timer, such as the leave_time wait that led here, is cancelled above, so at
        // most one clockCountDownTimer runs.
        clockCountDownTimer = new CountDownTimer((orderData.getCheckin_leave_time() - orderData.getLeave_time() + 1) * 1000L, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // The window lasts checkin_leave_time minus leave_time plus one second: for 300
                // and 120 it runs 181000 ms and first shows 180 seconds.
                Logger.debug("onTick", "--" + millisUntilFinished / 1000);
                String time = DateUtils2.formatClock(millisUntilFinished / 1000).replaceAll(":", "");
                hourTensClockText.setText(String.valueOf(time.charAt(0)));
                hourOnesClockText.setText(String.valueOf(time.charAt(1)));
                minutesTensClockText.setText(String.valueOf(time.charAt(2)));
                minutesOnesClockText.setText(String.valueOf(time.charAt(3)));
                secondsTensClockText.setText(String.valueOf(time.charAt(4)));
                secondsOnesClockText.setText(String.valueOf(time.charAt(5)));
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // When the window closes the clock is zeroed and the timer field cleared, so
                // onDestroy has nothing left to cancel.
                resetClockView();
                if (clockCountDownTimer != null) {
                    clockCountDownTimer.cancel();
                    clockCountDownTimer = null;
                }
            }
        }.start();
    }

    //开启蓝牙搜索
    @SuppressLint("MissingPermission")
    private void startBluetoothDiscovery() {
        Logger.debug(logTag, "判断蓝牙是否打开:已打开");
        // Reaching discovery means Bluetooth is on, so the flag is cleared and the receiver
        // registered before any scan event can arrive.
        bluetoothEnabled = "0";
        registerBluetoothReceiver();
        // The master searches for nearby names; a member renames its adapter to the same
        // 26-character prefix put in the QR code, so the master can match the scanned code to a
        // found device.
        if (TextUtils.equals("1", orderData.is_master)) {
            bluetoothAdapter.startDiscovery();
        } else {
            bluetoothAdapter.setName(DeviceNameUtil.createName(this, orderData.gather.code).substring(0, 26));
            Logger.debug(logTag, bluetoothAdapter.getName());
            showQrcode();
            requestBluetoothDiscoverable();//请求可被发现
        }
    }

    //管理员-打卡
    private void checkAndSubmitQrcode() {
        // Quietly returns when the screen is closing or no code is held, which also covers a stale
        // repost after a submit cleared it.
        if (isFinishing() || TextUtils.isEmpty(qrcodeContent)) {
            return;
        }
        showProgressDialog();
        Logger.debug(logTag, "--" + qrcodeContent);
        // The code is split on commas: the first part becomes submitCode, the second gatherId, and
        // parts past the second are ignored; an id-less code leaves gatherId as it was.
        String[] splitData = qrcodeContent.split(",");
        if (splitData.length > 0) {
            submitCode = splitData[0];
        }
        if (splitData.length > 1) {
            gatherId = splitData[1];
        }
        //白名单内的集合直接打卡，否则需要先发现对应的蓝牙设备
        if (!isInWhiteList(gatherId)) {
            // inWhiteList is worked out afresh for each scan, so only a discovered name is sent
            // with its address.
            inWhiteList = "0";
            for (int i = 0; i < discoveredNames.size(); i++) {
                if (TextUtils.equals(submitCode, discoveredNames.get(i))) {
                    inWhiteList = "1";
                    break;
                }
            }
            if ("1".equals(inWhiteList)) {
                if (!TextUtils.isEmpty(submitCode)) {
                    deviceId = deviceAddressMap.get(submitCode);
                }
                submitClockIn(qrcodeContent);
                qrcodeContent = null;
            } else {
                // Once the 15-second wait has run out, a code with no matching device is still
                // submitted, using the gather id as device id.
                if (!needSubmit) {
                    deviceId = gatherId;
                    submitClockIn(qrcodeContent);
                    qrcodeContent = null;
                    return;
                }
                // The first unmatched scan waits 15 seconds so discovery can find the device, then
                // calls this method again with needSubmit false, so at most one extra pass
                // follows.
                new CountDownTimer(15 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        needSubmit = false;
                        checkAndSubmitQrcode();
                    }
                }.start();
            }
        } else {
            // Whitelisted gathers submit at once with the gather id standing in for a device
            // address.
            deviceId = gatherId;
            submitClockIn(qrcodeContent);
            qrcodeContent = null;
        }
    }

    /**
     * Returns true when the id matches any whiteList entry exactly; a null or empty list gives
     * false.
     */
    private boolean isInWhiteList(String gatherId) {
        if (!CollectionUtils.isEmpty(whiteList)) {
            for (int i = 0; i < whiteList.size(); i++) {
                if (TextUtils.equals(gatherId, whiteList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void resetClockView() {
        // Marks the window as over, which stops the 3-second polling, then zeroes the digits and
        // greys the cards.
        clockInDone = "1";
        hourTensClockText.setText("0");
        hourOnesClockText.setText("0");
        minutesTensClockText.setText("0");
        minutesOnesClockText.setText("0");
        secondsTensClockText.setText("0");
        secondsOnesClockText.setText("0");

        dotTopText.setTextColor(Color.parseColor("#373C42"));
        dotBottomText.setTextColor(Color.parseColor("#373C42"));
        hourTensCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        hourOnesCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        minutesTensCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        minutesOnesCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        secondsTensCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        secondsOnesCard.setCardBackgroundColor(Color.parseColor("#373C42"));

        // A member then sees the report option instead of the clock; a master keeps the zeroed
        // clock.
        if (!TextUtils.equals("1", orderData.is_master)) {
            bottomLayout.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
            clockTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when some part of the view is on screen with a non-zero width and height.
     */
    public boolean isViewVisible(View view) {
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so no tick touches views after the screen is gone.
        if (clockCountDownTimer != null) {
            clockCountDownTimer.cancel();
            clockCountDownTimer = null;
        }
        // Clearing timerRunning ends the clock loop after its current one-second sleep.
        if (countThread != null) {
            countThread = null;
            timerRunning = false;
        }

        // The receiver is unregistered only when marked registered; the "Receiver not registered"
        // error is swallowed and any other IllegalArgumentException is thrown again.
        try {
            if (TextUtils.equals("1", receiverRegistered) && bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
            }
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }
    }
}
