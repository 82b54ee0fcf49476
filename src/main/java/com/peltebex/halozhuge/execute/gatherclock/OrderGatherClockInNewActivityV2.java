/*
 * Runs a work-order gathering check-in screen that pairs a gathering host phone with guest phones
 * through Bluetooth and a QR code. After the data request, updateViews picks a layout from the
 * reply, runs a pre-gather countdown and then a leave countdown, and starts a one-second thread.
 * That thread advances the server clock and, for a guest whose leave phase has started, polls
 * clock-in status every three seconds and expires the QR code after about two minutes. A guest
 * renames its adapter, shows that name plus the gathering ID as a QR code, becomes discoverable
 * and advertises over BLE; a host discovers nearby names, scans a code and submits a check-in
 * naming the matched device address. String flags of "1" or "0" in fields, EventBus events and
 * activity results link these steps, and server replies are handled in onNetworkError, switched on
 * the request tag.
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

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.NameBitmapPair;
import app.bean.LabelBean;
import event.ClockInStatusRefreshEvent;
import app.bean.TimeoutEvent;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.mapnav.QrCodeUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import permission.StrictPermissionInterceptor;
import ui.click.DebouncedClickListener;
import log.Logger;
import bus.EventBusHelper;
import storage.SpUtil;
import http.HttpRequest;
import device.DeviceNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:工单 - 集合打卡新流程｜废弃
 */
@Deprecated
public class OrderGatherClockInNewActivityV2 extends HaloBaseHttpAppActivity {

    /**
     * Request code handed to the QR capture activity; the Bluetooth enable and discoverable
     * prompts both use request code 0 instead, so the two never collide in onActivityResult.
     */
    public static final int SCAN_REQUEST_CODE = 6;

    /**
     * Tags set on each request builder; onNetworkError switches on them to tell which reply
     * arrived, so each tag must stay distinct.
     */
    public static final String REQUEST_DATA = "REQUEST_DATA";// 请求数据
    public static final String REQUEST_DATA_REPORT = "REQUEST_DATA_REPORT";// 请求数据-上报
    public static final String REQUEST_CLOCKIN = "REQUEST_CLOCKIN";// 请求-打卡
    public static final String REQUEST_CLOCKIN_STATUS = "REQUEST_CLOCKIN_STATUS";// 获取打卡状态

    private String logTag = "OrderGatherClockInManagerActivity";
    private String pageTitle;// 页面标题
    private TextView titleText;// 标题
    private ImageView warningIcon;// 警告图标
    private ImageView liveIcon;// 活动图标
    private ImageView dressIcon;// 试衣图标
    private TextView subTitleText;// 子标题
    private TextView gatherTimeText;// 集合时间
    private TextView addressText;// 地址
    private TextView hour1Text;// 时间-小时1
    private TextView hour2Text;// 时间-小时2
    private TextView minute1Text;// 时间-分钟1
    private TextView minute2Text;// 时间-分钟2
    private TextView second1Text;// 时间-秒钟1
    private TextView second2Text;// 时间-秒钟2
    private LinearLayout gatherTimeLayout;// 集合时间-布局
    private LinearLayout successLayout;// 成功布局
    private TextView currentTimeText;// 当前时间
    private LinearLayout bottomLayout;// 底部布局
    private ImageView scanIcon;// 扫一扫图标
    private LinearLayout clockTimeLayout;// 打卡-时间布局
    private TextView hour1ClockText;// 打卡-小时1
    private TextView hour2ClockText;// 打卡-小时2
    private TextView minute1ClockText;// 打卡-分钟1
    private TextView minute2ClockText;// 打卡-分钟2
    private TextView second1ClockText;// 打卡-秒钟1
    private TextView second2ClockText;// 打卡-秒钟2
    private CardView hour1Card;// 小时1容器
    private CardView hour2Card;// 小时2容器
    private CardView minute1Card;// 分钟1容器
    private CardView minute2Card;// 分钟2容器
    private CardView second1Card;// 秒钟1容器
    private CardView second2Card;// 秒钟2容器
    private TextView dot1Text;// dot1-冒号
    private TextView dot2Text;// dot2-冒号
    private FrameLayout qrCodeLayout;// 二维码-总布局
    private ImageView qrCodeImage;// 二维码图片
    private View qrCodeView;// 二维码view
    private TextView qrCodeText;// 二维码文字说明
    /**
     * Set only from a successful REQUEST_DATA reply with a non-null data object. An is_master of
     * "1" marks the host role and anything else the guest role. Several methods read it without a
     * null check, so they must only run after that reply.
     */
    private OrderGatherClockInData gatherData;// 响应数据
    private BluetoothAdapter bluetoothAdapter;// 蓝牙适配器
    /**
     * Host side: names seen during discovery, kept without duplicates and without a null name or
     * the literal text "null"; handleScanResult compares the scanned code against these.
     */
    private List<String> discoveredDeviceNames = new ArrayList<>();// 存储已经发现的蓝牙设备名称集合
    /**
     * Filled alongside discoveredDeviceNames. The address found here becomes device_id of the
     * check-in. A later device with an already seen name is ignored, so the first address stored
     * for a name is kept.
     */
    private Map<String, String> deviceAddresses = new HashMap<>();// 存储已发现设备的地址
    private TextView reportText;// 上报文字
    /**
     * Server clock formatted by DateUtils2.formatDefault and advanced each second by the timer
     * thread; used as submit_time when no stored QR time exists.
     */
    private String currentTime;// 记录当前时间
    private CountDownTimer clockCountDownTimer;// 打卡-倒计时器
    /**
     * Guest-only counter, advanced by 1000 per loop of the timer thread while the QR code is not
     * expired; a value above 120000 posts TimeoutEvent and resets to 0.
     */
    private long elapsedMillis = 0; // 存储已经过去的毫秒数
    private Thread timerThread;// 用于控制计时器的线程
    /**
     * Loop flag of timerThread; cleared when the activity is finishing or destroyed, which ends
     * the loop within about one second.
     */
    private boolean timerRunning = true; // 控制计时器是否运行
    /**
     * QR text of the form code,gatherId. A guest writes its own code here in showGatherQrCode. On
     * the host it holds the scan that handleScanResult is still trying to match, and it is set to
     * null as soon as a check-in is sent.
     */
    private String qrContent;// 二维码内容
    private String gatherCode;// 扫码-集合编码
    private String gatherId;// 扫码-集合ID
    private String deviceId;// 扫码-设别ID|蓝牙地址
    /**
     * Becomes "1" once TimeoutEvent expires the guest QR code; while it is "1" the timer thread
     * stops counting, and a tap on qrCodeView sets it back to "0".
     */
    private String qrExpired;//二维码是否超时
    /**
     * Set to "1" by resetClockViews; from then on the timer thread stops posting status refresh
     * events.
     */
    private String clockZeroed;// 是否归零|1：是、0：否
    /**
     * Set to "1" by startLeaveCountdown; the guest timeout and status polling in the timer thread
     * only run after this.
     */
    private String clockStarted;// 是否开始计时|1：是、0：否
    /**
     * Written from LabelBean events and set to "1" when the host refuses to enable Bluetooth; a
     * "1" makes the scan icon re-request permissions instead of opening the scanner.
     */
    private String bluetoothState;// 蓝牙状态|1：未开启、0：已开启
    /**
     * Null until a camera request is answered; a "1" makes startLeaveCountdown and the scan icon
     * ask for the camera again.
     */
    private String cameraPermission;// 相机权限|1：无相机权限、0：有相机权限
    private String receiverRegistered;// 是否注册蓝牙广播接收器|1：已注册、0：未注册
    /**
     * While true, an unmatched scan waits 15 seconds for discovery before checking in. It turns
     * false when that wait ends or after a successful check-in, so later unmatched scans check in
     * at once with the gathering ID as device_id.
     */
    private boolean scanAllowed = true;// 是否允许扫码打卡
    private String deviceMatched;//本地配对设备|1:是、0:否
    /**
     * Gathering IDs from the data reply; a scanned ID found in this list checks in by gathering ID
     * without any Bluetooth match.
     */
    private List<String> whiteList;//白名单
    private String isInWhiteList;//是否在白名单|1：是、0:否

    //蓝牙广播|处理集合地和分宾客的蓝牙功能
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // Discovery actions are acted on only for the host (is_master "1") once data has loaded.
        // Adapter state changes are handled for either role and posted as a LabelBean of "1" for
        // off or turning off and "0" for on or turning on.
        @SuppressLint({"MissingPermission"})
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) && gatherData != null && "1".equals(gatherData.is_master)) {
                Logger.info(logTag, "开始查找");
            } else if (BluetoothDevice.ACTION_FOUND.equals(action) && gatherData != null && "1".equals(gatherData.is_master)) {
                // 获取发现的蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.info(logTag, "设备名：" + device.getName() + "\n地址：" + device.getAddress());
                // Devices without a usable name are skipped, because the name is the key that the
                // scanned code is matched against.
                if (device.getName() != null && !TextUtils.equals("null", device.getName())) {
                    //先记录已经发现的设备名称，连接的时候要用
                    if (!discoveredDeviceNames.contains(device.getName())) {
                        discoveredDeviceNames.add(device.getName());
                        if (!TextUtils.isEmpty(device.getAddress())) {
                            deviceAddresses.put(device.getName(), device.getAddress());
                        }
                        // Reposting the pending scan content re-runs handleScanResult, so an
                        // unmatched scan gets another try each time a new device appears, before
                        // its 15 second wait is over.
                        if (!TextUtils.isEmpty(qrContent)) {
                            EventBusHelper.getInstance().post(new NameBitmapPair(qrContent, null));
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && gatherData != null && "1".equals(gatherData.is_master)) {
                ToastUtil.showToastWithoutContext("选择要配对的蓝牙设备");
                Logger.info(logTag, "查找结束");
                // A final retry of any pending scan once discovery has ended.
                if (!TextUtils.isEmpty(qrContent)) {
                    EventBusHelper.getInstance().post(new NameBitmapPair(qrContent, null));
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is the fallback when the extra is missing, and it matches neither branch
                // below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.debug(logTag, "state---" + state);
                if (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state) {
                    // 蓝牙关闭
                    EventBusHelper.getInstance().post(new LabelBean("1"));
                } else if (BluetoothAdapter.STATE_TURNING_ON == state || BluetoothAdapter.STATE_ON == state) {
                    // 蓝牙打开
                    EventBusHelper.getInstance().post(new LabelBean("0"));
                }
            }
        }
    };

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_gather_clock_in_new);
    }

    /**
     * Runs once Bluetooth is on: it records bluetoothState "0" and registers the receiver. The
     * host starts classic discovery to collect names. The guest renames its adapter to the first
     * 26 characters of the name DeviceNameUtil builds from the gathering code, then shows a QR
     * code with that same prefix and asks to become discoverable. The host can then match the
     * scanned code against a discovered name.
     */
    @SuppressLint("MissingPermission")
    private void onBluetoothEnabled() {
        Logger.debug(logTag, "判断蓝牙是否打开:已打开");
        bluetoothState = "0";
        //注册蓝牙广播接收器
        registerBluetoothReceiver();
        if (TextUtils.equals("1", gatherData.is_master)) {//0做宾客，1做集合地
            // 启动搜索
            bluetoothAdapter.startDiscovery();
        } else {
            // The substring needs the derived name to have at least 26 characters;
            // showGatherQrCode cuts it the same way, so the advertised name and the QR code agree.
            bluetoothAdapter.setName(DeviceNameUtil.getDeviceName(this, gatherData.gather.code).substring(0, 26));
            Logger.debug(logTag, bluetoothAdapter.getName());
            //生成二维码
            showGatherQrCode();
            //打开设备可被发现模式
            requestDiscoverable();
        }
    }

    /**
     * Continuation after every requested permission is granted: gets the default adapter, then
     * either reports that Bluetooth is unsupported or moves on to ensureBluetoothEnabled.
     */
    private void initBluetoothAdapter() {
        // 初始化 BluetoothAdapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 判断设备是否支持蓝牙
        if (bluetoothAdapter == null) {
            ToastUtil.showToastWithoutContext("该设备不支持蓝牙功能");
            Logger.debug(logTag, "该设备不支持蓝牙功能");
        } else {
            ensureBluetoothEnabled();
        }
    }

    /**
     * If the adapter is off, asks the user to enable it with request code 0, and onActivityResult
     * continues with onBluetoothEnabled on RESULT_OK. If it is already on, it continues directly.
     */
    @SuppressLint("MissingPermission")
    private void ensureBluetoothEnabled() {
        // 如果蓝牙未开启，则申请打开蓝牙
        if (!bluetoothAdapter.isEnabled()) {
            Logger.debug(logTag, "如果蓝牙未开启，则申请打开蓝牙");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        } else {
            onBluetoothEnabled();
        }
    }

    /**
     * 扫码结果处理
     */
    private void handleScanResult() {
        // The transparent dialog opened here is closed by the REQUEST_CLOCKIN reply. A call that
        // ends in the 15 second wait keeps it open until a retry sends the check-in.
        if (!isFinishing() && !TextUtils.isEmpty(qrContent)) {
            showTransparentDialog();
            Logger.debug(logTag, "--" + qrContent);
            // For example "ABCD,42" gives gatherCode ABCD and gatherId 42. Content without a comma
            // leaves gatherId as an earlier scan set it.
            String[] strings = qrContent.split(",");
            if (strings.length > 0) {
                gatherCode = strings[0];
            }
            if (strings.length > 1) {
                gatherId = strings[1];
            }
            //1.判断集合信息是否在白名单（是以集合ID打卡，否以蓝牙地址打卡）
            if (isInWhiteList(gatherId)) {//在白名单
                deviceId = gatherId;
                requestClockIn(qrContent);
                // Clearing qrContent ends further retries, because the handler and the receiver's
                // reposts only act while it is non-empty.
                qrContent = null;
                return;
            } else {//非白名单
                //2.判断本蓝牙列表是否存在相应蓝牙
                deviceMatched = "0";
                for (int i = 0; i < discoveredDeviceNames.size(); i++) {
                    if (TextUtils.equals(gatherCode, discoveredDeviceNames.get(i))) {
                        deviceMatched = "1";
                        break;
                    }
                }
                // deviceMatched is worked out afresh for each scan, so only a discovered name
                // takes this branch.
                if ("1".equals(deviceMatched)) {//本蓝牙列表存在对应蓝牙
                    if (!TextUtils.isEmpty(gatherCode)) {
                        deviceId = deviceAddresses.get(gatherCode);
                    }
                    requestClockIn(qrContent);
                    qrContent = null;
                    return;
                } else {//本蓝牙列表不存在对应蓝牙
                    if (!scanAllowed) {
                        deviceId = gatherId;
                        requestClockIn(qrContent);
                        qrContent = null;
                        return;
                    }
                    // 等待15秒后不再等待蓝牙匹配，直接打卡
                    new CountDownTimer(15 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            scanAllowed = false;
                            handleScanResult();
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * 设置-切换旧版按钮
     */
    private void setupSwitchOldButton() {
        // Top bar action that opens the older gathering check-in screen and finishes this one.
        topBarRightTitle.setText("切换旧版");
        topBarRightTitle.setTextColor(Color.parseColor("#697280"));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderGatherClockInActivity.start(getActivity(), "集合打卡");
                finish();
            }
        });
    }

    /**
     * 判断集合编码是否在白名单中
     */
    private boolean isInWhiteList(String code) {
        // A null or empty list never matches; TextUtils.equals treats a null code as equal only to
        // a null entry.
        if (!CollectionUtils.isEmpty(whiteList)) {
            for (int i = 0; i < whiteList.size(); i++) {
                if (TextUtils.equals(code, whiteList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void startAdvertising() {
        // Without an advertiser, the adapter setup is run again instead when Bluetooth is off,
        // which may prompt to enable it. A phone without LE advertising stays only discoverable.
        if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                initBluetoothAdapter();
            }
            return;
        }
        Logger.info(logTag, "蓝牙已成功开启被发现模式");
        // Low-power, high transmit power, non-connectable advertising that stops after 60 seconds.
        // The main packet carries the adapter name that the QR code encodes, and the scan response
        // carries only a fixed service UUID.
        AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                //设置广播模式
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                //设置广播发射功率
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                //设置超时时间
                .setTimeout(60 * 1000)
                //是否可连接
                .setConnectable(false)
                .build();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeDeviceName(true)
                .build();
        AdvertiseData scanResponse = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeDeviceName(false)
                .addServiceUuid(ParcelUuid.fromString("0000fff7-0000-1000-8000-00805f9b34fb"))
                .build();

        // The callback only logs; success or failure changes no screen state.
        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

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
        };

        bluetoothAdapter.getBluetoothLeAdvertiser().startAdvertising(advertiseSettings, advertiseData,
                scanResponse, advertiseCallback);
    }

    /**
     * Shows the leave clock at zero in grey. Setting clockZeroed to "1" stops the guest's
     * three-second status polling. For a guest it also shows the late-report button and hides the
     * clock layout that startLeaveCountdown made visible.
     */
    private void resetClockViews() {
        clockZeroed = "1";
        hour1ClockText.setText("0");
        hour2ClockText.setText("0");
        minute1ClockText.setText("0");
        minute2ClockText.setText("0");
        second1ClockText.setText("0");
        second2ClockText.setText("0");
        dot1Text.setTextColor(Color.parseColor("#373C42"));
        dot2Text.setTextColor(Color.parseColor("#373C42"));
        hour1Card.setCardBackgroundColor(Color.parseColor("#373C42"));
        hour2Card.setCardBackgroundColor(Color.parseColor("#373C42"));
        minute1Card.setCardBackgroundColor(Color.parseColor("#373C42"));
        minute2Card.setCardBackgroundColor(Color.parseColor("#373C42"));
        second1Card.setCardBackgroundColor(Color.parseColor("#373C42"));
        second2Card.setCardBackgroundColor(Color.parseColor("#373C42"));

        if (!TextUtils.equals("1", gatherData.is_master)) {
            bottomLayout.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
            clockTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 注册蓝牙广播接收器
     */
    private void registerBluetoothReceiver() {
        // Recorded so that onDestroy only unregisters after a registration has happened.
        receiverRegistered = "1";
        Logger.debug(logTag, "filter注册广播接收器");
        // 注册蓝牙广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

        // Context.RECEIVER_EXPORTED exists only from Android 13, so older levels use the
        // two-argument overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, filter);
        }
    }

    private void requestClockIn(String code) {
        // submit_time prefers a time stored under gather_clock_in_time_qrcode and falls back to
        // the server-based currentTime; a successful check-in clears that stored value.
        String time = !TextUtils.isEmpty(SpUtil.getInstance().getString("gather_clock_in_time_qrcode", "")) ? SpUtil.getInstance().getString("gather_clock_in_time_qrcode", "") : currentTime;
        // The URL takes gatherId then checkin, and device_id is whichever value handleScanResult
        // chose: the gathering ID or the matched device address.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(gatherId).addUrlPart("checkin")
                .add("submit_time", time).add("submit_code", gatherCode)
                .add("device_id", deviceId)
                .build();
        // Method code 2002 with the V2 gathering URL; the reply comes back through onNetworkError
        // under REQUEST_CLOCKIN.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2002).setUrl(AppConfig.marketOrderGatherTimeV2Url).setTag(REQUEST_CLOCKIN).setResponseClass(OrderGatherClockInBean.class).setParams(entity);
        ApiRequestHelper.request(getActivityContext(), builder);
    }

    /**
     * Guest status poll, triggered by ClockInStatusRefreshEvent every three seconds from the timer
     * thread; a status of "1" in the reply shows the success layout.
     */
    private void requestClockInStatus() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(gatherData.gather.id).addUrlPart("status")
                .add("id", gatherData.gather.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.marketOrderGatherTimeV2Url).setTag(REQUEST_CLOCKIN_STATUS).setResponseClass(OrderGatherClockInBean.class).setParams(entity);
        ApiRequestHelper.request(getActivityContext(), builder);
    }

    /**
     * Initial load with no parameters; its reply sets gatherData and drives updateViews, which
     * starts everything else.
     */
    private void requestData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.marketOrderGatherTimeV2Url).setTag(REQUEST_DATA).setResponseClass(OrderGatherClockInBean.class).setParams(entity);
        ApiRequestHelper.request(getActivityContext(), builder);
    }

    /**
     * Sent only after the confirmation dialog. It uses the older gathering URL with method code
     * 2004 and a plain BaseHaloBean reply, whose handler closes the transparent dialog.
     */
    private void reportPlannerLater() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(gatherData.gather.id).addUrlPart("plannermanger").addUrlPart("later")
                .add("id", gatherData.gather.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2004).setUrl(AppConfig.marketOrderGatherTimeUrl).setTag(REQUEST_DATA_REPORT).setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.request(getActivityContext(), builder);
    }

    /**
     * Both roles need location and the three Bluetooth permissions, and the host also needs CAMERA
     * for scanning. Only a full grant continues to adapter setup. A partial grant or a denial
     * stops here, so the user must tap the scan icon or the QR overlay to ask again.
     */
    private void requestBluetoothPermissions() {
        String[] per = {Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION};
        if (TextUtils.equals("1", gatherData.is_master)) {
            String[] permissions = {Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION,
                    Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_ADVERTISE,
                    Permission.CAMERA};
            per = permissions;
        } else {
            String[] permissions = {Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION,
                    Permission.BLUETOOTH_SCAN, Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_ADVERTISE, };
            per = permissions;
        }

        XXPermissions.with(this)
                .permission(per)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        Logger.debug(logTag, "location:授权定位权限");
                        initBluetoothAdapter();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.debug(logTag, "location:拒绝定位权限1");
                    }
                });
    }

    /**
     * Starts the leave phase. A camera refusal recorded earlier makes the host ask for the camera
     * again without opening the scanner, and makes the guest redraw its QR code. Otherwise
     * Bluetooth permissions are requested, which leads on to adapter setup. It then marks
     * clockStarted and shows the leave clock.
     */
    private void startLeaveCountdown() {
        if ("1".equals(cameraPermission)) {
            if ("1".equals(gatherData.is_master)) {
                requestCameraPermission("0");
            } else {
                showGatherQrCode();
            }
        } else {
            requestBluetoothPermissions();
        }
        clockStarted = "1";
        clockTimeLayout.setVisibility(View.VISIBLE);
        // A checkin_leave_time of "0" means there is no leave window, so the clock is zeroed
        // straight away.
        if (TextUtils.equals("0", gatherData.checkin_leave_time)) {
            resetClockViews();
        } else {
            // Any earlier timer is cancelled first so that only one timer writes to the clock
            // digits.
            if (clockCountDownTimer != null) {
                clockCountDownTimer.cancel();
                clockCountDownTimer = null;
            }
            // Duration is (checkin_leave_time - leave_time + 1) seconds; for example 330 and 30
            // give 301000 ms, first shown as 301 seconds.
            clockCountDownTimer = new CountDownTimer(1000L * (gatherData.getCheckin_leave_time() - gatherData.getLeave_time() + 1L), 1000L) {
                public void onTick(final long millisUntilFinished) {
                    Logger.debug("onTick", "--" + millisUntilFinished / 1000);
                    // Relies on formatClock yielding at least six digits once colons are removed,
                    // such as 00:05:01 becoming 000501, read as two hour, two minute and two
                    // second digits.
                    String clockTime = DateUtils2.formatClock(millisUntilFinished / 1000);
                    clockTime = clockTime.replaceAll(":", "");

                    hour1ClockText.setText(String.valueOf(clockTime.charAt(0)));
                    hour2ClockText.setText(String.valueOf(clockTime.charAt(1)));
                    minute1ClockText.setText(String.valueOf(clockTime.charAt(2)));
                    minute2ClockText.setText(String.valueOf(clockTime.charAt(3)));
                    second1ClockText.setText(String.valueOf(clockTime.charAt(4)));
                    second2ClockText.setText(String.valueOf(clockTime.charAt(5)));
                }

                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    // When the leave window ends the clock is zeroed, which also stops status
                    // polling for a guest.
                    resetClockViews();
                    if (clockCountDownTimer != null) {
                        clockCountDownTimer.cancel();
                        clockCountDownTimer = null;
                    }
                }
            }.start();
        }
    }

    /**
     * 生成集合地二维码
     */
    public final void showGatherQrCode() {
        // QR text is the 26-character adapter name prefix, a comma and the gathering ID, the same
        // layout that handleScanResult splits; the bitmap is 155dp square.
        qrContent = DeviceNameUtil.getDeviceName(this, gatherData.gather.code).substring(0, 26) + "," + gatherData.gather.id;
        Bitmap bitmap = QrCodeUtil.createQrBitmap(qrContent, (int) getResources().getDimension(R.dimen.dp_155), (int) getResources().getDimension(R.dimen.dp_155));
        qrCodeImage.setImageBitmap(bitmap);
    }

    /**
     * 请求可被发现模式
     */
    @SuppressLint("MissingPermission")
    private void requestDiscoverable() {
        Intent discoverableIntent =
                new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Asks for 120 seconds of visibility. When the user accepts, the platform returns that
        // duration as the result code, which onActivityResult handles in its last branch by
        // starting advertising.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        startActivityForResult(discoverableIntent, 0);
    }

    /**
     * An open of "1" launches the scanner once the camera is granted, while "0" only records the
     * grant. The outcome is stored in cameraPermission as "0" or "1".
     */
    public final void requestCameraPermission(String open) {
        String[] per = {Permission.CAMERA};
        XXPermissions.with(this)
                .permission(per)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        Logger.debug(logTag, "location:授权相机权限");
                        // 含扫码-相机权限
                        cameraPermission = "0";
                        if ("1".equals(open)) {
                            MipCaptureActivity.startCaptureForResult(getActivity(), SCAN_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.debug(logTag, "location:拒绝相机权限");//含扫码-相机权限
                        cameraPermission = "1";
                    }
                });
    }

    /**
     * Lays out the screen from gatherData in order: no order shows the empty state, and a finished
     * gathering shows only the success layout. Otherwise the title lines are filled and one of two
     * phases starts. Both early returns skip the timers and Bluetooth setup entirely.
     */
    @SuppressLint("SetTextI18n")
    private void updateViews() {
        // 区分工单是否存在
        if (!TextUtils.equals("1", gatherData.has_order)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in_gather);
            return;
        }
        if (gatherData.gather != null && TextUtils.equals("1", gatherData.gather.status)) {//已完成打卡|显示成功布局
            successLayout.setVisibility(View.VISIBLE);
            return;
        }
        whiteList = gatherData.white_list;
        isInWhiteList = gatherData.is_in_white_list;
        if (gatherData.order != null) {
            titleText.setText(gatherData.order.chance_id + " - " + gatherData.order.customer_name);
            subTitleText.setText(gatherData.order.hotel_name + " | " + gatherData.order.hall_name);
        }
        // A leave_time of "0" means the gathering time has already come, so the leave phase starts
        // at once; otherwise a countdown of leave_time seconds runs first.
        if (TextUtils.equals("0", gatherData.leave_time)) {//集合地未到，0
            //隐藏倒计时
            gatherTimeLayout.setVisibility(View.GONE);
            //隐藏上报按钮
            bottomLayout.setVisibility(View.GONE);
            //开启打卡
            startLeaveCountdown();
            // The host scans codes, so it gets the scan icon; the guest displays its code instead.
            if (TextUtils.equals("1", gatherData.is_master)) {//是-集合主持、否-集合宾客
                // 显示二维码图标|隐藏二维码
                scanIcon.setVisibility(View.VISIBLE);
                qrCodeImage.setVisibility(View.GONE);
            } else {
                // 隐藏二维码图标|显示二维码
                scanIcon.setVisibility(View.GONE);
                qrCodeImage.setVisibility(View.VISIBLE);
            }
        } else {
            qrCodeImage.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
            qrCodeText.setVisibility(View.GONE);
            // 隐藏二维码图标
            scanIcon.setVisibility(View.GONE);
            //隐藏上报按钮
            bottomLayout.setVisibility(View.GONE);
            //显示倒计时
            gatherTimeLayout.setVisibility(View.VISIBLE);
            // (leave_time + 1) seconds; for example 60 gives 61000 ms.
            clockCountDownTimer = new CountDownTimer((gatherData.getLeave_time() + 1L) * 1000L, 1000L) {
                public void onTick(final long millisUntilFinished) {
                    Logger.debug("onTick", "--" + millisUntilFinished / 1000);
                    String clockTime = DateUtils2.formatClock(millisUntilFinished / 1000);
                    clockTime = clockTime.replaceAll(":", "");
                    Logger.debug("onTick", "--" + clockTime);
                    hour1Text.setText(String.valueOf(clockTime.charAt(0)));
                    hour2Text.setText(String.valueOf(clockTime.charAt(1)));
                    minute1Text.setText(String.valueOf(clockTime.charAt(2)));
                    minute2Text.setText(String.valueOf(clockTime.charAt(3)));
                    second1Text.setText(String.valueOf(clockTime.charAt(4)));
                    second2Text.setText(String.valueOf(clockTime.charAt(5)));
                }

                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    // When the pre-gather countdown ends, the role icons switch as in the
                    // immediate branch and the leave phase starts.
                    gatherTimeLayout.setVisibility(View.GONE);
                    if (clockCountDownTimer != null) {
                        clockCountDownTimer.cancel();
                        clockCountDownTimer = null;
                    }
                    if (TextUtils.equals("1", gatherData.is_master)) {
                        // 显示二维码图标
                        scanIcon.setVisibility(View.VISIBLE);
                        qrCodeImage.setVisibility(View.GONE);
                    } else {
                        // 隐藏二维码图标
                        scanIcon.setVisibility(View.GONE);
                        qrCodeImage.setVisibility(View.VISIBLE);
                    }
                    startLeaveCountdown();
                }
            }.start();
        }
        if (gatherData.gather != null) {
            gatherTimeText.setText(gatherData.gather.gather_time);
            addressText.setText(gatherData.gather.gather_place);
            // Single-element arrays let the anonymous thread change these values, and only current
            // is advanced. service_time is in seconds, hence the multiplication by 1000.
            final long[] current = {gatherData.gather.getService_time() * 1000L};
            final long[] startTime = {gatherData.getLeave_time() * 1000L};
            final long[] endTime = {(gatherData.getCheckin_leave_time() - gatherData.getLeave_time() + 1L) * 1000L};
            currentTimeText.setText(DateUtils2.formatChineseMonthDayTime(current[0]));
            currentTime = DateUtils2.formatDefault(current[0]);
            // Background loop of about one tick per second. UI writes go through runOnUiThread,
            // and other work is handed to EventBus subscribers that run on the main thread.
            timerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 使用循环执行计时逻辑，每秒执行一次
                    while (timerRunning) {
                        if (isFinishing()) {//页面销毁停止计时器
                            timerRunning = false;
                            break;
                        }
                        try {
                            Thread.sleep(1000); // 延迟 1 秒钟执行
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Guest timing: the counter goes 1000, 2000, 3000 and posts a status
                        // refresh at each multiple of 3000 until clockZeroed is "1". After it
                        // reaches 121000, the next loop posts TimeoutEvent and resets to 0, so
                        // expiry comes about 122 seconds after the leave phase began.
                        if (gatherData != null && !TextUtils.equals("1", gatherData.is_master) &&
                                TextUtils.equals("1", clockStarted)) {//宾客开始计时
                            if (elapsedMillis > 2 * 60 * 1000) {//超过2分钟则二维码超时
                                elapsedMillis = 0;
                                EventBusHelper.getInstance().post(new TimeoutEvent());
                            } else {
                                // While qrExpired is "1" the counter stays at 0 until the QR
                                // overlay is tapped.
                                if (!TextUtils.equals("1", qrExpired)) {//二维码超时状态为0才计时
                                    elapsedMillis = elapsedMillis + 1000;
                                    //倒计时是否归零
                                    if (!TextUtils.equals("1", clockZeroed)) {
                                        //宾客计时器为每3秒刷新
                                        if (elapsedMillis % 3000 == 0) {
                                            EventBusHelper.getInstance().post(new ClockInStatusRefreshEvent());
                                        }
                                    }
                                }
                            }
                            Logger.debug(logTag, "--startTime-" + elapsedMillis);
                        }
                        // Advances the displayed server clock by one second per loop for both
                        // roles.
                        current[0] = current[0] + 1000;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentTimeText.setText(DateUtils2.formatChineseMonthDayTime(current[0]));
                                currentTime = DateUtils2.formatDefault(current[0]);
                            }
                        });
                    }
                }
            });
            timerThread.start(); // 启动计时器线程
        }
    }

    /**
     * 判断view是否可见
     */
    public boolean isViewVisible(View view) {
        // getGlobalVisibleRect returns false when no part of the view is on screen, and a
        // zero-size rectangle also counts as not visible.
        Rect rect = new Rect();
        boolean getded = view.getGlobalVisibleRect(rect);
        return getded && rect.height() > 0 && rect.width() > 0;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        // The page title comes from the extra that launch puts in the intent.
        pageTitle = getIntent().getStringExtra("title");
        setCenterTitle(pageTitle);
        titleText = (TextView) findViewById(R.id.tv_title);
        warningIcon = (ImageView) findViewById(R.id.iv_warning);
        liveIcon = (ImageView) findViewById(R.id.iv_live);
        dressIcon = (ImageView) findViewById(R.id.iv_dress);
        subTitleText = (TextView) findViewById(R.id.tv_sub_title);
        gatherTimeText = (TextView) findViewById(R.id.tv_time);
        addressText = (TextView) findViewById(R.id.tv_address);
        hour1Text = (TextView) findViewById(R.id.tv_hour_1);
        hour2Text = (TextView) findViewById(R.id.tv_hour_2);
        minute1Text = (TextView) findViewById(R.id.tv_minutes_1);
        minute2Text = (TextView) findViewById(R.id.tv_minutes_2);
        second1Text = (TextView) findViewById(R.id.tv_seconds_1);
        second2Text = (TextView) findViewById(R.id.tv_seconds_2);
        gatherTimeLayout = (LinearLayout) findViewById(R.id.ll_gather_time);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        currentTimeText = (TextView) findViewById(R.id.tv_time_current);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        reportText = (TextView) findViewById(R.id.tv_report);
        scanIcon = (ImageView) findViewById(R.id.iv_scan);
        clockTimeLayout = (LinearLayout) findViewById(R.id.ll_clock_time);
        hour1ClockText = (TextView) findViewById(R.id.tv_hour_1_clock);
        hour2ClockText = (TextView) findViewById(R.id.tv_hour_2_clock);
        minute1ClockText = (TextView) findViewById(R.id.tv_minutes_1_clock);
        minute2ClockText = (TextView) findViewById(R.id.tv_minutes_2_clock);
        second1ClockText = (TextView) findViewById(R.id.tv_seconds_1_clock);
        second2ClockText = (TextView) findViewById(R.id.tv_seconds_2_clock);
        qrCodeLayout = (FrameLayout) findViewById(R.id.fl_qrcode);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        qrCodeView = findViewById(R.id.view_qrcode);
        qrCodeText = (TextView) findViewById(R.id.tv_qrcode);
        hour1Card = (CardView) findViewById(R.id.cv_hour_1_clock);
        hour2Card = (CardView) findViewById(R.id.cv_hour_2_clock);
        minute1Card = (CardView) findViewById(R.id.cv_minutes_1_clock);
        minute2Card = (CardView) findViewById(R.id.cv_minutes_2_clock);
        second1Card = (CardView) findViewById(R.id.cv_seconds_1_clock);
        second2Card = (CardView) findViewById(R.id.cv_seconds_2_clock);
        dot1Text = (TextView) findViewById(R.id.tv_dot_1);
        dot2Text = (TextView) findViewById(R.id.tv_dot_2);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows loading and sends REQUEST_DATA; the rest of the flow starts from its reply.
        showLoading();
        requestData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The dialog warns that the report cannot be changed once confirmed; only Confirm sends
        // reportPlannerLater, and Cancel just closes it.
        reportText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithExtra(getActivityContext(), "是否确认管家已迟到？", "确认后无法修改",
                        ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.OK),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                reportPlannerLater();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        },
                        "0").showDialog();
            }
        });
        // With Bluetooth off, the scan icon sends the user back through permissions and adapter
        // setup. After an earlier camera refusal it asks for the camera and scans once granted;
        // otherwise it opens the scanner.
        scanIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(bluetoothState)) {
                    requestBluetoothPermissions();
                } else if ("1".equals(cameraPermission)) {
                    requestCameraPermission("1");
                } else {
                    MipCaptureActivity.startCaptureForResult(getActivity(), SCAN_REQUEST_CODE);
                }
            }
        });
        // If the code has expired, a tap on the guest overlay restarts the two-minute window and
        // asks to be discoverable again. Otherwise, as when Bluetooth was off, it reruns
        // permissions and adapter setup.
        qrCodeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.equals("1", qrExpired)) {
                    //重置打卡时间
                    elapsedMillis = 0;
                    qrExpired = "0";
                    //重新请求可被发现模式
                    requestDiscoverable();
                } else {
                    requestBluetoothPermissions();
                }
            }
        });
    }

    /**
     * 跳转打卡页
     */
    public static void launch(Context ac, String title) {
        Intent mIntent = new Intent(ac, OrderGatherClockInNewActivityV2.class);
        mIntent.putExtra("title", title);
        ActivityNavigator.start(ac, mIntent, true);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 serves both the enable prompt and the discoverable prompt. RESULT_OK
        // comes from enabling, RESULT_CANCELED from refusing either one, and any other code is the
        // duration granted by the discoverable prompt.
        if (requestCode == 0) {
            Logger.debug(logTag, "---RESULT_CANCELED---");
            if (resultCode == RESULT_OK) {//用户接受蓝牙开启
                Logger.info(logTag, "蓝牙已成功开启");
                onBluetoothEnabled();
            } else if (resultCode == RESULT_CANCELED) {//用户拒绝蓝牙开启
                Logger.info(logTag, "用户取消了蓝牙开启请求");
                Logger.info(logTag, "用户取消了蓝牙开启被搜索请求");
                //二维码
                if (gatherData != null && !TextUtils.equals("1", gatherData.is_master)) {
                    qrCodeView.setVisibility(View.VISIBLE);
                    qrCodeText.setVisibility(View.VISIBLE);
                    qrCodeText.setText("已超时\n二维码失效");
                } else {
                    //设置成手动搜索模式
                    bluetoothState = "1";
                }
            } else {
                Logger.debug(logTag, "------");
                //二维码
                if (gatherData != null && !TextUtils.equals("1", gatherData.is_master)) {
                    qrCodeView.setVisibility(View.GONE);
                    qrCodeText.setVisibility(View.GONE);
                    // The guest is now discoverable, so the overlay is hidden and BLE advertising
                    // starts as well.
                    startAdvertising();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(TimeoutEvent event) {
        if (event != null) {
            //仅针对已开始计时的宾客|二维码超时
            if (gatherData != null && !TextUtils.equals("1", gatherData.is_master) && TextUtils.equals("1", clockStarted)) {
                qrExpired = "1";
                qrCodeView.setVisibility(View.VISIBLE);
                qrCodeText.setVisibility(View.VISIBLE);
                qrCodeText.setText("已超时\n二维码失效");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(LabelBean bean) {
        if (bean != null) {
            // bluetoothState follows the adapter for both roles, but only a guest's overlay
            // changes.
            bluetoothState = bean.label;
            if ("1".equals(bean.label)) {//仅针对宾客的蓝牙状态监听
                if (gatherData != null && !TextUtils.equals("1", gatherData.is_master)) {
                    qrCodeView.setVisibility(View.VISIBLE);
                    qrCodeText.setVisibility(View.VISIBLE);
                    qrCodeText.setText("请打开蓝牙");
                }
            } else {
                if (gatherData != null && !TextUtils.equals("1", gatherData.is_master)) {
                    qrCodeView.setVisibility(View.GONE);
                    qrCodeText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair nameBitmapPair) {
        if (nameBitmapPair != null) {
            // An empty key stops here with a toast. Otherwise the content goes through
            // handleScanResult, including retries reposted by the receiver during discovery.
            qrContent = nameBitmapPair.key;
            if (TextUtils.isEmpty(qrContent)) {
                ToastUtil.showToastWithoutContext("扫描结果为空");
                return;
            }
            handleScanResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInStatusRefreshEvent bean) {
        if (bean != null) {
            // Hosts ignore refresh events; only guests poll the check-in status.
            if (gatherData != null && !TextUtils.equals("1", gatherData.is_master)) {
                requestClockInStatus();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and ends the timer loop by clearing timerRunning. The receiver is
        // unregistered only if registration was recorded; a "Receiver not registered" error is
        // swallowed and any other IllegalArgumentException is rethrown.
        super.onDestroy();
        if (clockCountDownTimer != null) {
            clockCountDownTimer.cancel();
            clockCountDownTimer = null;
        }
        if (timerThread != null) {
            timerThread = null;
            timerRunning = false;
        }
        try {
            if (TextUtils.equals("1", receiverRegistered)) {//是否注册接收器
                if (bluetoothReceiver != null) {
                    // 注销蓝牙广播接收器
                    unregisterReceiver(bluetoothReceiver);
                }
            }
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // 广播接收器未注册的异常
            } else {
                // 其他 IllegalArgumentException 异常
                throw e;
            }
        }
    }

    @Override
    public void onNetworkError(String requestCode, int code, String responseString, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, code, responseString, baseHaloBean);
        // Server replies are dispatched by request tag, and an iRet of "1" marks success.
        switch (requestCode) {
            case REQUEST_DATA:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {//iRet|是否成功，1：是、0：否
                    OrderGatherClockInData dataBean = ((OrderGatherClockInBean) baseHaloBean).data;
                    // A missing data object is treated like a failure: the server message is shown
                    // and the empty layout appears.
                    if (dataBean != null) {
                        gatherData = dataBean;
                        updateViews();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                        showEmptyLayout();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_CLOCKIN_STATUS:
                if ("1".equals(baseHaloBean.iRet)) {//iRet|是否成功，1：是、0：否
                    // Reads data.status from the status reply; "1" shows the success layout, and
                    // any other value changes nothing, so polling goes on.
                    if (TextUtils.equals("1", ((OrderGatherClockInBean) baseHaloBean).data.status)) {//status|打卡状态，1：已打卡、0：未打卡
                        successLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case REQUEST_CLOCKIN:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {//iRet|是否成功，1：是、0：否
                    //提示
                    deviceMatched = "0";
                    scanAllowed = false;
                    SpUtil.getInstance().putString("gather_clock_in_qrcode", null);
                    SpUtil.getInstance().putString("gather_clock_in_time_qrcode", null);
                    ToastUtil.showToastWithoutContext("打卡成功");
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_DATA_REPORT:
                // The late report only shows the server message, whether it succeeded or not.
                dismissTransparentDialog();
                //提示
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
            default:
                break;
        }
    }
}
