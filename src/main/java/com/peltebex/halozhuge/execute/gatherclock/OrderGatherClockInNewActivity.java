/*
 * Drives a gather clock-in screen where two phones show they are near each other over Bluetooth
 * before a check-in is sent. loadData fetches the gather record, and showClockInData counts down
 * to the gather time and then to the end of the clock-in window. When is_master is not "1", the
 * phone renames its adapter and shows a QR code holding that name and the gather id. It then turns
 * on discoverable mode and BLE advertising. When is_master is "1", the phone runs discovery and
 * matches scanned QR text against the names it found, or against the whitelist, then submits. A
 * background thread ticks once a second and reaches the UI through EventBus events and
 * runOnUiThread, while "0"/"1" string flags are shared across callbacks and every server reply
 * returns through onNetworkError, keyed by request tag.
 */
package com.peltebex.halozhuge.execute.gatherclock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import app.bean.LabelBean;
import app.bean.NameBitmapPair;
import event.ClockInStatusEvent;
import app.bean.TimeoutEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.mapnav.QrCodeUtil;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.OrderGatherClockInBean;
import com.peltebex.halozhuge.execute.bean.OrderGatherClockInData;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import storage.SpUtil;
import http.HttpRequest;
import log.Logger;
import device.DeviceNameUtil;
import bus.EventBusHelper;
import permission.StrictPermissionInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二维码内容格式：设备名,集合id
 */
@Deprecated
public class OrderGatherClockInNewActivity extends HaloBaseHttpAppActivity {

    //请求数据
    public static final String REQUEST_DATA = "REQUEST_DATA";

    //上报迟到
    public static final String REQUEST_DATA_REPORT = "REQUEST_DATA_REPORT";

    //上报打卡状态
    public static final String REQUEST_CLOCKIN = "REQUEST_CLOCKIN";

    //再次请求打卡状态
    public static final String REQUEST_CLOCKIN_STATUS = "REQUEST_CLOCKIN_STATUS";

    /**
     * Request code for launching MipCaptureActivity. onActivityResult only acts on request code 0,
     * which both Bluetooth system requests use, so a result under this code gets only the base
     * class handling.
     */
    public static final int SCAN_REQUEST_CODE = 6;

    /**
     * 标题
     */
    public String title;
    /**
     * log tag
     */
    public String logTag = "OrderGatherClockInManagerActivity";

    public TextView titleView;

    public ImageView warningIcon;

    public ImageView liveIcon;

    public ImageView dressIcon;

    public TextView subTitleView;

    public TextView gatherTimeView;

    public TextView addressView;

    /**
     * Six digit views for the countdown to the gather time. onTick fills them in order from the
     * six characters of the formatted clock: hour, hour, minute, minute, second, second.
     */
    public TextView hour1View;

    public TextView hour2View;

    public TextView minutes1View;

    public TextView minutes2View;

    public TextView seconds1View;

    public TextView seconds2View;

    public LinearLayout gatherTimeLayout;

    /**
     * Shown when the gather status is already "1" at load, or when a status poll reply carries
     * status "1".
     */
    public LinearLayout successLayout;

    /**
     * 集合请求数据
     */
    public OrderGatherClockInData clockInData;

    /**
     * 打卡倒计时
     */
    public CountDownTimer clockCountDownTimer;

    /**
     * Shows a clock that starts at the gather's service_time and is advanced one second per loop
     * of timerThread, rather than the device clock.
     */
    public TextView currentTimeView;

    public LinearLayout bottomLayout;

    public TextView reportView;

    public ImageView scanIcon;

    public LinearLayout clockTimeLayout;

    /**
     * Digit views for the clock-in window countdown, filled the same way as the gather-time digits
     * and zeroed by resetClockInView. clockSecondsOnesView holds the last seconds digit.
     */
    public TextView hour1ClockView;

    public TextView hour2ClockView;

    public TextView minutes1ClockView;

    public TextView minutes2ClockView;

    public TextView seconds1ClockView;

    public TextView clockSecondsOnesView;

    public FrameLayout qrcodeLayout;

    /**
     * Holds the QR bitmap built in onBluetoothReady for the non-master role. qrcodeMaskView and
     * qrcodeHintView cover it when it has timed out or Bluetooth is off, and tapping the mask
     * restarts the flow.
     */
    public ImageView qrcodeView;

    public View qrcodeMaskView;

    public TextView qrcodeHintView;

    /**
     * 当前系统时间(动态修改)
     */
    public String currentTime;

    /**
     * 外框
     */
    public CardView hour1CardView;

    /**
     * 外框
     */
    public CardView hour2CardView;

    /**
     * 外框
     */
    public CardView minutes1CardView;

    /**
     * 外框
     */
    public CardView minutes2CardView;

    /**
     * 外框
     */
    public CardView seconds1CardView;

    /**
     * 外框
     */
    public CardView seconds2CardView;

    /**
     * 点
     */
    public TextView dotView1;

    /**
     * 点
     */
    public TextView dotView2;

    /**
     * 本地蓝牙设备
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * 蓝牙名称列表
     */
    public List<String> bluetoothDeviceNames = new ArrayList<>();

    /**
     * 匹配状态:0=未匹配，1=已匹配
     */
    public String matchStatus;

    /**
     * 蓝牙名字和地址的map
     */
    public Map<String, String> deviceAddressMap = new HashMap<>();

    /**
     * 扫描结果
     */
    public String scanData;

    /**
     * First field of the scanned QR text, compared with discovered Bluetooth names and sent as
     * submit_code.
     */
    public String submitCode;

    /**
     * Second field of the scanned QR text. It is checked against whiteList and used as the URL
     * part of the check-in request.
     */
    public String deviceId;

    /**
     * Sent as device_id. It holds the discovered address for the matched name, or deviceId itself
     * when that id is whitelisted, and is null if the matched name had no stored address.
     */
    public String deviceAddress;

    /**
     * 白名单
     */
    public List<String> whiteList;

    /**
     * Set to "1" once registerBluetoothReceiver has run; onDestroy only unregisters when it is
     * "1".
     */
    public String receiverRegistered;

    /**
     * Milliseconds counted by timerThread while the non-master QR is live. It grows by 1000 per
     * loop and is reset to 0 when it passes two minutes or when the expired mask is tapped.
     */
    public long elapsedMillis = 0L; // 记录运行时间

    /**
     * Loop condition for timerThread, cleared by onDestroy or when the thread sees the activity
     * finishing.
     */
    public boolean running = true;

    /**
     * Set to "1" by resetClockInView once the clock-in window has ended, which stops the
     * three-second status polling in timerThread.
     */
    public String stage;

    /**
     * Started in showClockInData when gather data is present. onDestroy drops the reference and
     * clears running, so the loop ends after its current sleep.
     */
    public Thread timerThread;

    /**
     * Set to "1" by startClockInCountdown. Until then timerThread neither counts elapsedMillis nor
     * posts timeout or status events, and TimeoutEvent is ignored.
     */
    public String reportEnabledFlag;

    /**
     * Set to "1" after a TimeoutEvent marks the QR expired; while it is "1", elapsedMillis stops
     * growing. A tap on the mask sets it back to "0" and asks to be discoverable again.
     */
    public String timeoutFlag;

    /**
     * Set to "0" after onBluetoothReady or a LabelBean with "0". Set to "1" when Bluetooth is
     * turning off or off, or when the master cancelled a Bluetooth request; with "1" the scan icon
     * goes through requestPermissions instead of opening the scanner.
     */
    public String discoverableState;

    /**
     * Receives Bluetooth broadcasts after registerBluetoothReceiver. Discovery events count only
     * for the master role, while adapter state changes are forwarded as LabelBean "0" (on or
     * turning on) or "1" (off or turning off). Bond and scan-mode actions are in the filter but
     * match no branch here.
     */
    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //开始查找
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) && clockInData != null && "1".equals(clockInData.is_master)) {
                Logger.info(logTag, "开始查找");
            } else if (BluetoothDevice.ACTION_FOUND.equals(action) && clockInData != null && "1".equals(clockInData.is_master)) {
                // 发现设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //直接获取设备名
                Logger.info(logTag, "设备名：" + device.getName() + "\n" + "地址：" + device.getAddress());
                // Devices without a name cannot be matched against the QR text, so they are
                // skipped; the literal string "null" is treated the same way.
                if (device.getName() == null || TextUtils.equals("null", device.getName()))
                    return;
                // Each name is kept once. A later device with the same name is ignored, so
                // deviceAddressMap keeps the first address seen for that name.
                if (!bluetoothDeviceNames.contains(device.getName())) {
                    bluetoothDeviceNames.add(device.getName());
                    if (!TextUtils.isEmpty(device.getAddress())) {
                        deviceAddressMap.put(device.getName(), device.getAddress());
                    }
                    // A scan still waiting in its retry period is re-posted as a NameBitmapPair.
                    // handleScanResult then runs again against the new name without waiting for
                    // the ten-second timer.
                    if (!TextUtils.isEmpty(scanData)) {
                        EventBusHelper.getDefault().post(new NameBitmapPair(scanData, null));
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && clockInData != null && "1".equals(clockInData.is_master)) {
                ToastUtil.showToastWithoutContext("选择要配对的蓝牙设备");
                Logger.info(logTag, "查找结束");
                // Same re-post at the end of discovery, giving a pending scan one more match
                // attempt against the full name list.
                if (!TextUtils.isEmpty(scanData)) {
                    EventBusHelper.getDefault().post(new NameBitmapPair(scanData, null));
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.debug(logTag, "state---" + state);
                // TURNING_ON falls through to STATE_ON and TURNING_OFF to STATE_OFF, so each pair
                // posts the same label.
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        //蓝牙打开中
                    case BluetoothAdapter.STATE_ON:
                        //蓝牙开启状态
                        EventBusHelper.getDefault().post(new LabelBean("0"));
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        //蓝牙关闭中
                    case BluetoothAdapter.STATE_OFF:
                        //蓝牙关闭状态
                        EventBusHelper.getDefault().post(new LabelBean("1"));
                        break;
                }
            }
        }
    };


    /**
     * Puts the title into the intent under "title", which bindViews reads for the top bar, and
     * launches through ActivityNavigator.
     */
    public static void start(Context mContext, String title) {
        Intent intent = new Intent(mContext, OrderGatherClockInNewActivity.class);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on EventBus delivery for this activity. Every @Subscribe handler below, including
        // the scan result, status and timeout events, depends on it.
        setEventBusEnabled(true);
        title = getIntent().getStringExtra("title");
        setCenterTitle(title);


        titleView = (TextView) findViewById(R.id.tv_title);
        warningIcon = (ImageView) findViewById(R.id.iv_warning);
        liveIcon = (ImageView) findViewById(R.id.iv_live);
        dressIcon = (ImageView) findViewById(R.id.iv_dress);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        gatherTimeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);

        hour1View = (TextView) findViewById(R.id.tv_hour_1);
        hour2View = (TextView) findViewById(R.id.tv_hour_2);
        minutes1View = (TextView) findViewById(R.id.tv_minutes_1);
        minutes2View = (TextView) findViewById(R.id.tv_minutes_2);
        seconds1View = (TextView) findViewById(R.id.tv_seconds_1);
        seconds2View = (TextView) findViewById(R.id.tv_seconds_2);

        gatherTimeLayout = (LinearLayout) findViewById(R.id.ll_gather_time);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);

        currentTimeView = (TextView) findViewById(R.id.tv_time_current);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        reportView = (TextView) findViewById(R.id.tv_report);
        scanIcon = (ImageView) findViewById(R.id.iv_scan);
        clockTimeLayout = (LinearLayout) findViewById(R.id.ll_clock_time);
        hour1ClockView = (TextView) findViewById(R.id.tv_hour_1_clock);
        hour2ClockView = (TextView) findViewById(R.id.tv_hour_2_clock);
        minutes1ClockView = (TextView) findViewById(R.id.tv_minutes_1_clock);
        minutes2ClockView = (TextView) findViewById(R.id.tv_minutes_2_clock);
        seconds1ClockView = (TextView) findViewById(R.id.tv_seconds_1_clock);
        clockSecondsOnesView = (TextView) findViewById(R.id.tv_seconds_2_clock);

        qrcodeLayout = (FrameLayout) findViewById(R.id.fl_qrcode);
        qrcodeView = (ImageView) findViewById(R.id.iv_qrcode);
        qrcodeMaskView = findViewById(R.id.view_qrcode);
        qrcodeHintView = (TextView) findViewById(R.id.tv_qrcode);

        hour1CardView = (CardView) findViewById(R.id.cv_hour_1_clock);
        hour2CardView = (CardView) findViewById(R.id.cv_hour_2_clock);
        minutes1CardView = (CardView) findViewById(R.id.cv_minutes_1_clock);
        minutes2CardView = (CardView) findViewById(R.id.cv_minutes_2_clock);
        seconds1CardView = (CardView) findViewById(R.id.cv_seconds_1_clock);
        seconds2CardView = (CardView) findViewById(R.id.cv_seconds_2_clock);

        dotView1 = (TextView) findViewById(R.id.tv_dot_1);
        dotView2 = (TextView) findViewById(R.id.tv_dot_2);

    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_gather_clock_in_new);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Report-late button, shown only for the non-master role once the clock-in window ends.
        // The server call is sent only after the dialog's confirm button is pressed.
        reportView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), "是否确认管家已迟到？", "确认后无法修改", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismissDialog();
                        reportLate();
                    }

                    @Override
                    public void onCancel(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismissDialog();
                    }
                }, "0").showDialog();
            }
        });
        // Opens the scanner only while Bluetooth is seen as usable. With discoverableState "1",
        // the tap instead reruns permission and Bluetooth setup, which ends in onBluetoothReady
        // and master discovery.
        scanIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(discoverableState))
                    requestPermissions();
                else {
                    MipCaptureActivity.startCaptureForResult(getActivity(), SCAN_REQUEST_CODE);
                }
            }
        });
        // After a QR timeout, a tap on the mask resets the elapsed count and flag and asks to be
        // discoverable again. Otherwise, as when Bluetooth is off, the whole permission and enable
        // flow runs again.
        qrcodeMaskView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.equals("1", timeoutFlag)) {
                    elapsedMillis = 0;
                    timeoutFlag = "0";
                    startDiscoverable();
                } else {
                    requestPermissions();
                }
            }
        });
    }

    /**
     * 蓝牙未匹配时是否再等待扫描重试一次
     */
    public boolean scanRetryEnabled = true;

    /**
     * Handles both the enable request and the discoverable request, which share request code 0.
     * Enabling returns RESULT_OK, while an accepted discoverable request returns the granted
     * duration in seconds (120 here), which is neither RESULT_OK nor RESULT_CANCELED. That case
     * lands in the last branch and starts BLE advertising.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 在Logcat显示自定义日志
        if (requestCode == 0) {
            Logger.debug(logTag, "---RESULT_CANCELED---");
            if (resultCode == RESULT_OK) {
                //打开并使用蓝牙
                Logger.info(logTag, "蓝牙已成功开启");
                onBluetoothReady();
            } else if (resultCode == RESULT_CANCELED) {
                //用户未开启蓝牙
                Logger.info(logTag, "用户取消了蓝牙开启请求");
                Logger.info(logTag, "用户取消了蓝牙开启被搜索请求");
                // For the non-master, a refused request leaves the QR unusable, so it is covered.
                // Tapping the mask while timeoutFlag is not "1" then reruns requestPermissions.
                if (clockInData != null && !TextUtils.equals("1", clockInData.is_master)) {
                    qrcodeMaskView.setVisibility(View.VISIBLE);
                    qrcodeHintView.setVisibility(View.VISIBLE);
                    qrcodeHintView.setText("已超时\n二维码失效");
                } else {
                    discoverableState = "1";
                }
            } else {
                // Reached with resultCode 120 after the user allows discoverable mode; the QR is
                // uncovered and advertising begins.
                Logger.debug(logTag, "------");
                if (clockInData != null && !TextUtils.equals("1", clockInData.is_master)) {
                    qrcodeMaskView.setVisibility(View.GONE);
                    qrcodeHintView.setVisibility(View.GONE);
                    startAdvertising();
                }
            }
        }
    }

    /**
     * If Bluetooth is already on, this goes straight to onBluetoothReady. Otherwise the system
     * enable dialog is shown, and its result returns to onActivityResult with request code 0,
     * which calls onBluetoothReady on success.
     */
    @SuppressLint("MissingPermission")
    private void requestEnableBluetooth() {
        if (!bluetoothAdapter.isEnabled()) {
            //声明打开/开启状态
            Logger.debug(logTag, "如果蓝牙未开启，则申请打开蓝牙");
            Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(requestBluetoothOn, 0);
        } else {
            onBluetoothReady();
        }
    }

    /**
     * Entered once Bluetooth is on, and needs clockInData set because it reads is_master and
     * gather.code without a null check. The master starts discovery, whose results reach
     * bluetoothReceiver; the other role names its adapter, shows the QR, then asks to be
     * discoverable.
     */
    @SuppressLint("MissingPermission")
    public final void onBluetoothReady() {
        //蓝牙开启后操作
        Logger.debug(logTag, "判断蓝牙是否打开:已打开");
        //蓝牙被发现状态变更
        discoverableState = "0";
        //注册广播，接收蓝牙的各种状态
        registerBluetoothReceiver();
        //主出
        if (TextUtils.equals("1", clockInData.is_master)) {
            //主出要搜索
            bluetoothAdapter.startDiscovery();
        } else {
            // The adapter name and the QR's first field use the same 26-character prefix, so the
            // master's discovered name equals the submitCode it scans. substring needs the built
            // name to be at least 26 characters long.
            bluetoothAdapter.setName(DeviceNameUtil.buildDeviceName(this, clockInData.gather.code).substring(0, 26));
            Logger.debug(logTag, bluetoothAdapter.getName());

            // QR text is "name,gatherId", the format handleScanResult splits on the comma.
            scanData = DeviceNameUtil.buildDeviceName(this, clockInData.gather.code).substring(0, 26) + "," + clockInData.gather.id;
            Bitmap bitmap = QrCodeUtil.createQrBitmap(scanData, (int) getResources().getDimension(R.dimen.dp_155), (int) getResources().getDimension(R.dimen.dp_155));
            qrcodeView.setImageBitmap(bitmap);

            startDiscoverable();
        }
    }

    /**
     * Requests 120 seconds of classic discoverability. The result arrives in onActivityResult and,
     * when accepted, leads to startAdvertising.
     */
    @SuppressLint("MissingPermission")
    public final void startDiscoverable() {
        // 定义启动蓝牙设置参数的Intent
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        // 启动对应Activity，参数discoverableIntent为Intent对象，用户传入给系统
        // requestCode这里必须是0
        startActivityForResult(discoverableIntent, 0);
    }

    @SuppressLint("MissingPermission")
    public final void startAdvertising() {
        // With no LE advertiser, this reruns the enable flow if the adapter is gone or Bluetooth
        // is off. A phone without LE advertising stays only discoverable.
        if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                initBluetooth();
            }
            return;
        }
        Logger.info(logTag, "蓝牙已成功开启被发现模式");
        // Advertises in low-power mode with high transmit power, not connectable, stopping after
        // 60 seconds. The advertise packet carries the adapter name set in onBluetoothReady, the
        // scan response carries one service UUID, and start failures are only logged.
        bluetoothAdapter.getBluetoothLeAdvertiser().startAdvertising(new AdvertiseSettings.Builder()
                        .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                        .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                        .setTimeout(60 * 1000)
                        .setConnectable(false) //设备不可被连接
                        .build(),
                new AdvertiseData.Builder()
                        .setIncludeDeviceName(true) //是否广播设备名称
                        .setIncludeDeviceName(true)
                        .build(),
                new AdvertiseData.Builder()
                        .setIncludeDeviceName(false) //是否广播设备名称
                        .setIncludeDeviceName(false)
                        //可以设置多个services
                        .addServiceUuid(ParcelUuid.fromString("0000fff7-0000-1000-8000-00805f9b34fb"))
                        .build(),
                new AdvertiseCallback() {
                    @Override
                    public void onStartFailure(int errorCode) {
                        super.onStartFailure(errorCode);
                        // errorCode参考AdvertiseCallback标准定义,也可直接log
                        Logger.info(logTag, "开启服务失败，失败码 = " + errorCode);
                    }

                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        super.onStartSuccess(settingsInEffect);
                        Logger.info(logTag, "开启服务成功");
                    }
                });
    }

    /**
     * Linear search with TextUtils.equals. A null or empty whiteList gives false, and
     * TextUtils.equals also matches a null id against a null entry.
     */
    public final boolean isInWhiteList(String id) {
        if (!CollectionUtils.isEmpty(whiteList)) {
            for (int i = 0; i < whiteList.size(); i++) {
                if (TextUtils.equals(id, whiteList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The master role also needs CAMERA for the QR scanner. Bluetooth setup runs only when every
     * permission is granted; a partial grant returns early and a denial is only logged, so the
     * screen stays as it is.
     */
    private void requestPermissions() {
        String[] permissions;
        if (TextUtils.equals("1", clockInData.is_master)) {
            //主出
            permissions = new String[]{Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION, Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_ADVERTISE, Permission.CAMERA};
        } else {
            permissions = new String[]{Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION, Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_ADVERTISE};
        }
        XXPermissions.with(this).permission(permissions).interceptor(new StrictPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (!all) {
                    return;
                }
                Logger.debug(logTag, "location:授权定位权限");
                initBluetooth();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Logger.debug(logTag, "location:拒绝定位权限1");
            }
        });
    }

    /**
     * Reads the default adapter again on each call. Without Bluetooth hardware it toasts and
     * stops, leaving bluetoothAdapter null, which startAdvertising checks.
     */
    public final void initBluetooth() {
        //获取本地蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //手机硬件支持蓝牙
        if (bluetoothAdapter == null) {
            //设备不支持蓝牙
            ToastUtil.showToastWithoutContext("该设备不支持蓝牙功能");
            Logger.debug(logTag, "该设备不支持蓝牙功能");
            return;
        }
        requestEnableBluetooth();
    }

    /**
     * Shows the loading state and asks for the gather record. The reply is handled under
     * REQUEST_DATA in onNetworkError, which calls showClockInData.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestClockInData();
    }

    /**
     * 请求集合打卡数据
     */
    private void requestClockInData() {
        // No query parameters are sent; the reply is parsed as OrderGatherClockInBean under tag
        // REQUEST_DATA.
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketOrderGatherTimeV2Url)
                .setTag(REQUEST_DATA)
                .setBeanClass(OrderGatherClockInBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 显示打卡相关信息
     */
    @SuppressLint("SetTextI18n")
    private void showClockInData() {
        // A has_order other than "1" shows the empty state. Within an order, gather.status "1"
        // only reveals successLayout, and no countdown, thread or Bluetooth step starts.
        if (TextUtils.equals("1", clockInData.has_order)) {
            if (clockInData.gather != null && TextUtils.equals("1", clockInData.gather.status)) {
                successLayout.setVisibility(View.VISIBLE);
            } else {
                whiteList = clockInData.white_list;
                if (clockInData.order != null) {
                    titleView.setText(clockInData.order.chance_id + " - " + clockInData.order.customer_name);
                    subTitleView.setText(clockInData.order.hotel_name + " | " + clockInData.order.hall_name);
                }
                // A leave_time of "0" means the gather time has come. The gather countdown is
                // skipped and the clock-in countdown, which also starts Bluetooth setup, begins at
                // once.
                if (TextUtils.equals("0", clockInData.leave_time)) {
                    gatherTimeLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    //集合时间已到,开始打卡倒计时
                    startClockInCountdown();
                    // The master scans, so it gets the scan icon. The other role gets the QR view,
                    // which onBluetoothReady fills once Bluetooth is ready.
                    if (TextUtils.equals("1", clockInData.is_master)) {
                        scanIcon.setVisibility(View.VISIBLE);
                        qrcodeView.setVisibility(View.GONE);
                    } else {
                        scanIcon.setVisibility(View.GONE);
                        qrcodeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    //集合时间未开始
                    qrcodeView.setVisibility(View.GONE);
                    qrcodeMaskView.setVisibility(View.GONE);
                    qrcodeHintView.setVisibility(View.GONE);
                    scanIcon.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    gatherTimeLayout.setVisibility(View.VISIBLE);
                    // Runs for leave_time + 1 seconds; for leave_time 60 this is a 61000 ms timer
                    // ticking each second. onFinish then swaps in the role's scan icon or QR and
                    // starts the clock-in countdown, as the leave_time "0" branch does.
                    clockCountDownTimer = new CountDownTimer((clockInData.getLeave_time() + 1L) * 1000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.debug("onTick", "--" + (millisUntilFinished / 1000L));
                            // The seconds left are formatted as a clock and the colons removed.
                            // The six views read characters 0 to 5, so the text needs at least six
                            // digits; if formatClock gives "01:02:05", the views show 0, 1, 0, 2,
                            // 0, 5.
                            String clockTime = DateUtils2.formatClock(millisUntilFinished / 1000L).replaceAll(":", "");
                            Logger.debug("onTick", "--" + clockTime);
                            hour1View.setText(String.valueOf(clockTime.charAt(0)));
                            hour2View.setText(String.valueOf(clockTime.charAt(1)));
                            minutes1View.setText(String.valueOf(clockTime.charAt(2)));
                            minutes2View.setText(String.valueOf(clockTime.charAt(3)));
                            seconds1View.setText(String.valueOf(clockTime.charAt(4)));
                            seconds2View.setText(String.valueOf(clockTime.charAt(5)));
                        }

                        @Override
                        public void onFinish() {
                            gatherTimeLayout.setVisibility(View.GONE);
                            // The field is cleared before startClockInCountdown assigns the next
                            // timer to it.
                            if (clockCountDownTimer != null) {
                                clockCountDownTimer.cancel();
                                clockCountDownTimer = null;
                            }
                            if (TextUtils.equals("1", clockInData.is_master)) {
                                scanIcon.setVisibility(View.VISIBLE);
                                qrcodeView.setVisibility(View.GONE);
                            } else {
                                scanIcon.setVisibility(View.GONE);
                                qrcodeView.setVisibility(View.VISIBLE);
                            }
                            startClockInCountdown();
                        }
                    };
                    clockCountDownTimer.start();
                }

                // Gather time, place and timerThread all need gather. Without it neither the
                // on-screen clock nor the QR timeout and status polling run.
                if (clockInData.gather != null) {
                    gatherTimeView.setText(clockInData.gather.gather_time);
                    addressView.setText(clockInData.gather.gather_place);

                    // An array holds the time because the anonymous Runnable below needs a final
                    // variable whose contents it can still change. startTime[0] is the gather's
                    // service_time in milliseconds and is the clock the thread advances.
                    long[] startTime = {clockInData.gather.getService_time() * 1000L, clockInData.getLeave_time() * 1000L, (clockInData.getCheckin_leave_time() - clockInData.getLeave_time() + 1L) * 1000L};

                    currentTimeView.setText(DateUtils2.formatChineseMonthDayTime(startTime[0]));
                    // currentTime keeps this clock in the default text form. submitClockIn sends
                    // it as submit_time unless a stored time overrides it.
                    currentTime = DateUtils2.formatDefault(startTime[0]);
                    timerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs once a second until running is false. Work for the UI
                            // thread is posted through EventBus, whose MAIN subscribers run on the
                            // main thread, or through runOnUiThread.
                            while (running) {
                                if (isFinishing()) {
                                    running = false;
                                    break;
                                }
                                try {
                                    Thread.sleep(1000); // 每秒更新一次
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                //开始处理操作
                                if (clockInData != null && !TextUtils.equals("1", clockInData.is_master) && TextUtils.equals("1", reportEnabledFlag)) {
                                    //120*1000=2分钟之后二维码失效
                                    if (elapsedMillis > 2 * 60 * 1000) {
                                        //超过2分钟,二维码失效
                                        elapsedMillis = 0;
                                        // Posted to the main thread, where
                                        // onChangeEvent(TimeoutEvent) sets timeoutFlag and covers
                                        // the QR. elapsedMillis exceeds 120000 only after reaching
                                        // 121000, so the event comes on the loop after that.
                                        EventBusHelper.getDefault().post(new TimeoutEvent());
                                    } else if (!TextUtils.equals("1", timeoutFlag)) {
                                        elapsedMillis = elapsedMillis + 1000;
                                        // Counting starts at 0, so polls are posted at 3000, 6000,
                                        // 9000 ms and so on, until stage becomes "1" when the
                                        // window ends.
                                        if (!TextUtils.equals("1", stage) && elapsedMillis % (3 * 1000) == 0) {
                                            //打卡倒计时未结束时每3秒查询一次打卡状态
                                            EventBusHelper.getDefault().post(new ClockInStatusEvent());
                                        }
                                    }
                                    Logger.debug(logTag, "--startTime-" + elapsedMillis);
                                }
                                // The clock advances by a fixed 1000 per loop, however long the
                                // sleep and posts actually took.
                                startTime[0] += 1000;
                                // TextViews may only be changed on the main thread, hence
                                // runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentTimeView.setText(DateUtils2.formatChineseMonthDayTime(startTime[0]));
                                        currentTime = DateUtils2.formatDefault(startTime[0]);
                                    }
                                });
                            }
                        }
                    });
                    timerThread.start();
                }
            }
        } else {
            //无订单
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in_gather);
        }
    }

    /**
     * 开启打卡倒计时
     */
    public final void startClockInCountdown() {

        //申请权限后初始化蓝牙
        requestPermissions();

        // Set right after requestPermissions begins Bluetooth setup. This enables the QR timeout
        // and status polling that timerThread checks on each loop.
        reportEnabledFlag = "1";

        clockTimeLayout.setVisibility(View.VISIBLE);
        // A checkin_leave_time of "0" means the clock-in window has already closed, so the view is
        // set to its ended state without a timer.
        if (TextUtils.equals("0", clockInData.checkin_leave_time)) {
            //打卡时间已结束
            resetClockInView();
        } else {
            // The window is measured from the gather time: with checkin_leave_time 900 and
            // leave_time 300, the timer runs 601000 ms. onDestroy cancels whichever timer the
            // field holds at that moment.
            clockCountDownTimer = new CountDownTimer((clockInData.getCheckin_leave_time() - clockInData.getLeave_time() + 1L) * 1000L, 1000L) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.debug("onTick", "--" + (millisUntilFinished / 1000L));
                    String clockTime = DateUtils2.formatClock(millisUntilFinished / 1000L).replaceAll(":", "");
                    hour1ClockView.setText(String.valueOf(clockTime.charAt(0)));
                    hour2ClockView.setText(String.valueOf(clockTime.charAt(1)));
                    minutes1ClockView.setText(String.valueOf(clockTime.charAt(2)));
                    minutes2ClockView.setText(String.valueOf(clockTime.charAt(3)));
                    seconds1ClockView.setText(String.valueOf(clockTime.charAt(4)));
                    clockSecondsOnesView.setText(String.valueOf(clockTime.charAt(5)));
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onFinish() {
                    //打卡时间结束
                    resetClockInView();
                    if (clockCountDownTimer != null) {
                        clockCountDownTimer.cancel();
                        clockCountDownTimer = null;
                    }
                }
            };
            clockCountDownTimer.start();
        }
    }

    /**
     * Reached every three seconds from timerThread, and acted on only for the non-master. A reply
     * with status "1" shows successLayout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInStatusEvent event) {
        if (event != null && clockInData != null && !TextUtils.equals("1", clockInData.is_master)) {
            requestClockInStatus();
        }
    }

    public final void requestClockInStatus() {
        // Path parts are the gather id then "status", plus the id as a parameter, so
        // clockInData.gather must be set. The reply is handled under REQUEST_CLOCKIN_STATUS.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart(clockInData.gather.id).addUrlPart("status")
                .add("id", clockInData.gather.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketOrderGatherTimeV2Url)
                .setTag(REQUEST_CLOCKIN_STATUS)
                .setBeanClass(OrderGatherClockInBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(TimeoutEvent event) {
        // Ignored for the master role, and until startClockInCountdown has set reportEnabledFlag.
        if (event != null && clockInData != null && !TextUtils.equals("1", clockInData.is_master) && TextUtils.equals("1", reportEnabledFlag)) {
            timeoutFlag = "1";
            qrcodeMaskView.setVisibility(View.VISIBLE);
            qrcodeHintView.setVisibility(View.VISIBLE);
            qrcodeHintView.setText("已超时\n二维码失效");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(LabelBean event) {
        if (event != null) {
            // Stores the Bluetooth state reported by bluetoothReceiver so taps on the scan icon
            // and mask know to restart setup. Only the non-master screen shows or hides the "turn
            // on Bluetooth" cover.
            discoverableState = event.label;
            if ("1".equals(discoverableState)) {
                //蓝牙已关闭
                if (clockInData != null && !TextUtils.equals("1", clockInData.is_master)) {
                    qrcodeMaskView.setVisibility(View.VISIBLE);
                    qrcodeHintView.setVisibility(View.VISIBLE);
                    qrcodeHintView.setText("请打开蓝牙");
                }
            } else {
                if (clockInData != null && !TextUtils.equals("1", clockInData.is_master)) {
                    qrcodeMaskView.setVisibility(View.GONE);
                    qrcodeHintView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called when the clock-in window has ended or had already ended. Setting stage "1" stops
     * status polls, all digits show 0, and the cards and dots take the color #373C42; for the
     * non-master it hides the clock and shows the report-late button.
     */
    public final void resetClockInView() {
        stage = "1";
        hour1ClockView.setText("0");
        hour2ClockView.setText("0");
        minutes1ClockView.setText("0");
        minutes2ClockView.setText("0");
        seconds1ClockView.setText("0");
        clockSecondsOnesView.setText("0");
        dotView1.setTextColor(Color.parseColor("#373C42"));
        dotView2.setTextColor(Color.parseColor("#373C42"));
        hour1CardView.setCardBackgroundColor(Color.parseColor("#373C42"));
        hour2CardView.setCardBackgroundColor(Color.parseColor("#373C42"));
        minutes1CardView.setCardBackgroundColor(Color.parseColor("#373C42"));
        minutes2CardView.setCardBackgroundColor(Color.parseColor("#373C42"));
        seconds1CardView.setCardBackgroundColor(Color.parseColor("#373C42"));
        seconds2CardView.setCardBackgroundColor(Color.parseColor("#373C42"));

        if (!TextUtils.equals("1", clockInData.is_master)) {
            bottomLayout.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.VISIBLE);
            clockTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the timer held in the field and stops timerThread through running. The receiver is
     * unregistered only if it was registered; an IllegalArgumentException saying it was not
     * registered is swallowed, and any other is rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clockCountDownTimer != null) {
            clockCountDownTimer.cancel();
            clockCountDownTimer = null;
        }
        if (timerThread != null) {
            timerThread = null;
            running = false;
        }
        try {
            //注销广播  否则会抛出异常
            if (TextUtils.equals("1", receiverRegistered) && bluetoothReceiver != null)
                unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException ex) {
            if (!ex.getMessage().contains("Receiver not registered")) {
                throw ex;
            }
        }
    }

    /**
     * Scan results and the receiver's re-posts both arrive here. The key becomes scanData, which
     * handleScanResult reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair event) {
        if (event != null) {
            scanData = event.key;
            if (TextUtils.isEmpty(scanData)) {
                ToastUtil.showToastWithoutContext("扫描结果为空");
                return;
            }

            //判断蓝牙列表中是否有，有或者白名单中有则放行
            handleScanResult();
        }
    }


    /**
     * 处理扫描结果
     */
    public final void handleScanResult() {
        // Returns early once the activity is finishing, which also ends a ten-second retry that
        // fires after the screen closes. It also returns when scanData was cleared after a submit
        // or a final failure.
        if (isFinishing() || TextUtils.isEmpty(scanData))
            return;
        // The transparent dialog stays up across a retry. It is dismissed by the check-in reply or
        // by the final failure.
        showTransparentDialog();
        Logger.debug(logTag, "--" + scanData);
        // From "name,gatherId", submitCode gets the name and deviceId gets the gather id.
        String[] s = scanData.split(",");
        if (s.length > 0) {
            submitCode = s[0];
        }
        if (s.length > 1) {
            deviceId = s[1];
        }
        // A whitelisted deviceId skips the Bluetooth match and is also sent as device_id.
        if (!isInWhiteList(deviceId)) {
            matchStatus = "0";
            // Only names found by this activity's discovery count as a match.
            for (int i = 0; i < bluetoothDeviceNames.size(); i++) {
                if (TextUtils.equals(submitCode, bluetoothDeviceNames.get(i))) {
                    matchStatus = "1";
                    break;
                }
            }
            // matchStatus is worked out afresh for each scan, so only a discovered name takes
            // this branch.
            if ("1".equals(matchStatus)) {
                // deviceAddressMap is keyed by name, so a name whose device gave no address yields
                // null here.
                if (!TextUtils.isEmpty(submitCode)) {
                    deviceAddress = deviceAddressMap.get(submitCode);
                }
                submitClockIn(scanData);
                // Clearing scanData stops later receiver broadcasts and a pending retry from
                // submitting the same scan again.
                scanData = null;
            } else {
                if (scanRetryEnabled) {
                    //等待10秒让蓝牙扫描周围设备后重试
                    clockCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            scanRetryEnabled = false;
                            handleScanResult();
                        }
                    };
                    clockCountDownTimer.start();
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext("蓝牙匹配失败");
                    //置空扫描结果
                    scanData = null;
                }
            }
        } else {
            deviceAddress = deviceId;
            submitClockIn(scanData);
            scanData = null;
        }
    }

    /**
     * 提交打卡
     */
    public final void submitClockIn(String scanData) {
        // submit_time is the server-based currentTime, unless the "gather_clock_in_time_qrcode"
        // preference holds a non-empty time, which then wins. A successful reply clears that
        // preference.
        String submitTime = currentTime;
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("gather_clock_in_time_qrcode", ""))) {
            submitTime = SpUtil.getInstance().getString("gather_clock_in_time_qrcode", "");
        }
        // Path parts are deviceId then "checkin"; submit_code and device_id come from the fields
        // set by handleScanResult.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart(deviceId).addUrlPart("checkin")
                .add("submit_time", submitTime)
                .add("submit_code", submitCode)
                .add("device_id", deviceAddress)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketOrderGatherTimeV2Url)
                .setTag(REQUEST_CLOCKIN)
                .setBeanClass(OrderGatherClockInBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * Every request in this class names this activity as its listener, and each reply, including
     * those with iRet "1", is handled here by tag. A REQUEST_DATA reply shows the content and
     * stores clockInData before showClockInData runs.
     */
    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMessage, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMessage, baseHaloBean);
        switch (requestCode) {
            case REQUEST_DATA:
                showContent();
                dismissTransparentDialog();
                // Only iRet "1" with a data body counts; any other reply shows its info text and
                // the empty layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderGatherClockInData data = ((OrderGatherClockInBean) baseHaloBean).data;
                    if (data != null) {
                        clockInData = data;
                        //显示打卡信息
                        showClockInData();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                        showEmptyLayout();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_DATA_REPORT:
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
            case REQUEST_CLOCKIN:
                dismissTransparentDialog();
                // On success, scanRetryEnabled is turned off so no later scan waits for a retry,
                // and both stored QR preferences are cleared. A failure only shows the server's
                // info text.
                if ("1".equals(baseHaloBean.iRet)) {
                    //打卡成功不用继续扫了
                    matchStatus = "0";
                    scanRetryEnabled = false;
                    SpUtil.getInstance().putString("gather_clock_in_qrcode", null);
                    SpUtil.getInstance().putString("gather_clock_in_time_qrcode", null);
                    ToastUtil.showToastWithoutContext("打卡成功");
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_CLOCKIN_STATUS:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Casts the reply to OrderGatherClockInBean. Status "1" shows successLayout;
                    // anything else leaves the screen unchanged.
                    if (TextUtils.equals("1", ((OrderGatherClockInBean) baseHaloBean).data.status)) {
                        // 已到状态
                        successLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * 上报迟到
     */
    private void reportLate() {
        // Sent only after confirmation in the setListeners dialog. Path parts are gather id,
        // "plannermanger" and "later", on marketOrderGatherTimeUrl rather than the V2 URL the
        // other requests use; the reply is parsed as BaseHaloBean and only its info text is shown.
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart(clockInData.gather.id).addUrlPart("plannermanger")
                .addUrlPart("later")
                .add("id", clockInData.gather.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2004)
                .setUrl(AppConfig.marketOrderGatherTimeUrl)
                .setTag(REQUEST_DATA_REPORT)
                .setBeanClass(BaseHaloBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 切换按钮设置
     */
    public final void setSwitchButton() {
        // Fills the top bar's right title with a link. Tapping it opens OrderGatherClockInActivity
        // with its own title and finishes this activity.
        topBarRightTitle.setText("切换旧版");
        topBarRightTitle.setTextColor(Color.parseColor("#697280"));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //切换旧版本
                OrderGatherClockInActivity.start(getActivity(), "集合打卡");
                finish();
            }
        });
    }

    /**
     * Returns true only when part of the view is on screen: getGlobalVisibleRect must report
     * visibility and the rectangle must have positive width and height.
     */
    public boolean isViewVisible(View view) {
        Rect visibleRect = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(visibleRect);
        return isVisible && visibleRect.height() > 0 && visibleRect.width() > 0;
    }

    /**
     * Sets the flag before registering so onDestroy knows to unregister. Each call to
     * onBluetoothReady calls this again.
     */
    public final void registerBluetoothReceiver() {
        receiverRegistered = "1";
        Logger.debug(logTag, "filter注册广播接收器");
        IntentFilter filter = new IntentFilter();
        // 监听蓝牙开关状态上的广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 监听开始搜索设备的广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // 注册广播监听系统搜索到设备的动作
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 监听蓝牙搜索停止上的广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // 监听蓝牙设备绑定状态上的广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 监听蓝牙扫描模式改变上的广播
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        // On API 33 and later the export flag is passed explicitly, since these broadcasts are
        // sent by the system Bluetooth service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, filter);
        }
    }
}
