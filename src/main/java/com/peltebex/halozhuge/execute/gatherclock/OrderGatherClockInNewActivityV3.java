/*
 * Runs a gather check-in screen for an order. loadData sends requestClockData, and onNetworkError
 * routes each response by its tag, so DATA_REQUEST leads to bindOrderData. bindOrderData picks one
 * order and counts down to the gather time. It then starts a second countdown for the check-in
 * window in startClockCountdown. When is_master is "1" the user scans a code from another phone,
 * and handleScanResult checks its name part against devices found by Bluetooth discovery;
 * otherwise the phone renames its adapter, shows that name as a QR code, becomes discoverable, and
 * advertises. Shared state is held in orderData, qrcodeContent, discoveredNames, deviceAddresses
 * and several "1"/"0" string flags, which a background timer thread and EventBus handlers read and
 * change.
 */
package com.peltebex.halozhuge.execute.gatherclock;

import permission.StrictPermissionInterceptor;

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
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.mapnav.QrCodeUtil;
import app.config4.AppConfig;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.bean.LabelBean;
import app.bean.TimeoutEvent;
import app.bean.NameBitmapPair;
import event.RefreshClockStatusEvent;
import app.util2.DateUtils2;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import storage.SpUtil;
import log.Logger;
import bus.EventBusHelper;
import device.DeviceNameUtil;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base HTTP activity's callback receives every request built here with setCallback(this), and
 * those responses come back to onNetworkError.
 */
@Deprecated
public class OrderGatherClockInNewActivityV3 extends HaloBaseHttpAppActivity {

    private TextView titleView, reportText, qrcodeText;
    private ImageView warningIcon, liveIcon, dressIcon, qrcodeImage, scanIcon;
    private LinearLayout titleFilterLayout;
    private TextView titleFilterText, subTitleText, timeText, addressText, currentTimeText;
    /**
     * These views show the gather countdown, one character of the colon-stripped HHMMSS text per
     * view, in the same order as the field names.
     */
    private TextView hourTens, hourOnes, minuteTens, minuteOnes, secondTens, secondOnes;
    private String pageTitle;
    /**
     * Comes from the chance_id extra and chooses which order bindOrderData shows. When it is null
     * or empty, the first order is used.
     */
    private String chanceId;
    /**
     * At first this holds the whole response. bindOrderData then replaces it with the chosen inner
     * order, after copying the outer is_master onto that order.
     */
    private OrderGatherClockInData orderData;

    /**
     * These digit views show the check-in countdown. resetClockDisplay sets each of them back to
     * "0" when that countdown runs out.
     */
    private TextView clockHourTens, clockHourOnes, clockMinuteTens, clockMinuteOnes, clockSecondTens, clockSecondOnes;
    /**
     * resetClockDisplay tints these cards grey once the check-in countdown is over.
     */
    private CardView clockHourTensCard, clockHourOnesCard, clockMinuteTensCard, clockMinuteOnesCard, clockSecondTensCard, clockSecondOnesCard;
    private TextView dotTop, dotBottom;

    /**
     * No chance_id is passed, so bindOrderData falls back to the first order in the response.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, OrderGatherClockInNewActivityV3.class);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * The order picker also uses this to reopen the screen with another order selected.
     */
    public static void startWithChance(Context context, String title, String chanceId) {
        Intent intent = new Intent(context, OrderGatherClockInNewActivityV3.class);
        intent.putExtra("title", title);
        intent.putExtra("chance_id", chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * The response arrives in onNetworkError under DATA_REQUEST, and that branch hides the loading
     * state with showContent.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestClockData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    /**
     * Reads both extras before any request goes out, so chanceId is already set when bindOrderData
     * picks an order.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindViews() {
        super.bindViews();
        // Turned on here so the @Subscribe handlers below can receive events. The Bluetooth
        // receiver and the timer thread post events to them.
        setEventBusEnabled(true);
        pageTitle = getIntent().getStringExtra("title");
        chanceId = getIntent().getStringExtra("chance_id");
        setCenterTitle(pageTitle);
        titleView = findViewById(R.id.tv_title);
        warningIcon = findViewById(R.id.iv_warning);
        liveIcon = findViewById(R.id.iv_live);
        dressIcon = findViewById(R.id.iv_dress);
        subTitleText = findViewById(R.id.tv_sub_title);
        timeText = findViewById(R.id.tv_time);
        addressText = findViewById(R.id.tv_address);

        hourTens = findViewById(R.id.tv_hour_1);
        hourOnes = findViewById(R.id.tv_hour_2);
        minuteTens = findViewById(R.id.tv_minutes_1);
        minuteOnes = findViewById(R.id.tv_minutes_2);
        secondTens = findViewById(R.id.tv_seconds_1);
        secondOnes = findViewById(R.id.tv_seconds_2);

        gatherTimeLayout = findViewById(R.id.ll_gather_time);
        successLayout = findViewById(R.id.ll_success);
        currentTimeText = findViewById(R.id.tv_time_current);
        bottomLayout = findViewById(R.id.ll_bottom);
        reportText = findViewById(R.id.tv_report);
        scanIcon = findViewById(R.id.iv_scan);
        clockLayout = findViewById(R.id.ll_clock_time);

        clockHourTens = findViewById(R.id.tv_hour_1_clock);
        clockHourOnes = findViewById(R.id.tv_hour_2_clock);
        clockMinuteTens = findViewById(R.id.tv_minutes_1_clock);
        clockMinuteOnes = findViewById(R.id.tv_minutes_2_clock);
        clockSecondTens = findViewById(R.id.tv_seconds_1_clock);
        clockSecondOnes = findViewById(R.id.tv_seconds_2_clock);

        qrcodeFrame = findViewById(R.id.fl_qrcode);
        qrcodeImage = findViewById(R.id.iv_qrcode);
        qrcodeView = findViewById(R.id.view_qrcode);
        qrcodeText = findViewById(R.id.tv_qrcode);

        clockHourTensCard = findViewById(R.id.cv_hour_1_clock);
        clockHourOnesCard = findViewById(R.id.cv_hour_2_clock);
        clockMinuteTensCard = findViewById(R.id.cv_minutes_1_clock);
        clockMinuteOnesCard = findViewById(R.id.cv_minutes_2_clock);
        clockSecondTensCard = findViewById(R.id.cv_seconds_1_clock);
        clockSecondOnesCard = findViewById(R.id.cv_seconds_2_clock);
        dotTop = findViewById(R.id.tv_dot_1);
        dotBottom = findViewById(R.id.tv_dot_2);

        titleFilterLayout = findViewById(R.id.ll_title_filter);
        titleFilterText = findViewById(R.id.tv_title_filter);
        titleFilterText.setText("订单");
    }

    private FrameLayout qrcodeFrame;
    private View qrcodeView;

    /**
     * bindOrderData fills this only when more than one order exists. Each entry's value is an
     * order's chance_id, and the picker uses these values.
     */
    private List<CommonData> orderOptions = new ArrayList<>();

    @Override
    public void initListeners() {
        super.initListeners();
        // Does nothing until bindOrderData has filled orderOptions. That happens only when there
        // are two or more orders.
        titleFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(orderOptions)) {
                    return;
                }
                // Starts at index 0 when chanceId matches no option, so the picker then opens on
                // the first order.
                int position = 0;
                for (int i = 0; i < orderOptions.size(); i++) {
                    if (TextUtils.equals(chanceId, orderOptions.get(i).getValue())) {
                        position = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", orderOptions, position, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // Picking an order, even the current one, restarts the activity with the
                        // chosen chance_id and finishes this one. The new instance reloads data
                        // and rebuilds all timers and flags instead of rebinding them here.
                        if (orderOptions.get(option1) != null) {
                            chanceId = orderOptions.get(option1).getValue();
                            startWithChance(getActivityContext(), pageTitle, chanceId);
                            finish();
                        }
                    }
                }, null);
            }
        });
        // reportLateArrival runs only after the user confirms in the dialog. Cancel just dismisses
        // it.
        reportText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                        "是否确认管理员已迟到？",
                        "确认后无法修改", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                reportLateArrival();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }, "0").showDialog();
            }
        });
        // bluetoothOn is "1" after the user cancelled the enable request or the adapter reported
        // that it turned off. In that case the Bluetooth permission flow runs again before any
        // scan. Otherwise the scanner opens, with a camera request first if the camera was denied
        // earlier.
        scanIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both flags start as null, and "1".equals(null) is false, so the first tap goes
                // straight to the scanner.
                if ("1".equals(bluetoothOn)) {
                    requestBluetoothPermissions();
                } else {
                    if ("1".equals(cameraDenied)) {
                        requestCameraPermission("1");
                    } else {
                        MipCaptureActivity.startCaptureForResult(getActivityContext(), CAMERA_REQUEST_CODE);
                    }
                }
            }
        });
        // The overlay is shown for two reasons: the QR code has expired, or Bluetooth is off or
        // was refused. An expired code restarts the 120-second window and asks for discoverability
        // again. Any other cause reruns the permission flow.
        qrcodeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.equals("1", qrcodeExpired)) {
                    // Zeroing the counter and clearing qrcodeExpired lets the timer thread count
                    // again toward the next TimeoutEvent.
                    elapsedMillis = 0;
                    qrcodeExpired = "0";
                    requestDiscoverable();
                } else {
                    requestBluetoothPermissions();
                }
            }
        });
    }

    /**
     * The scanner starts with this code, while onActivityResult only branches on request code 0.
     */
    private static final int CAMERA_REQUEST_CODE = 6;

    /**
     * gatherCode and gatherId come from a scanned "code,id" string. deviceId is what submitClockIn
     * sends: either the gather id or a Bluetooth address.
     */
    private String gatherId, gatherCode, deviceId;
    /**
     * Gather ids in this list are submitted at once from handleScanResult, with no Bluetooth name
     * match needed.
     */
    private List<String> whiteList;
    /**
     * When this is "1", startClockCountdown skips the Bluetooth flow. The master then only asks
     * for the camera, and other users only show the QR code.
     */
    private String inWhiteList;
    /**
     * Both are "1"/"0" flags that start as null. Every check compares against "1", so null behaves
     * like "0".
     */
    private String cameraDenied, bluetoothOn;

    /**
     * With openScanner set to "1", the scanner opens as soon as the camera is granted. With "0",
     * the permission is only obtained in advance, as the whitelisted master path does.
     */
    private void requestCameraPermission(String openScanner) {
        String[] PERMISSION = new String[]{
                "android.permission.CAMERA"};
        XXPermissions.with(this)
                .permission(PERMISSION)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant returns here without touching cameraDenied. A later scan
                        // tap then opens the scanner directly.
                        if (!all) {
                            return;
                        }
                        Logger.debug(logTag, "location:授权相机权限");
                        cameraDenied = "0";
                        if ("1".equals(openScanner)) {
                            MipCaptureActivity.startCaptureForResult(getActivityContext(), CAMERA_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.debug(logTag, "location:拒绝相机权限");
                        cameraDenied = "1";
                    }
                });
    }

    /**
     * A linear match of gatherId against whiteList. A null or empty list gives false.
     * TextUtils.equals treats two nulls as equal. Example: with ["A","B"] and "B" the loop stops
     * at index 1 and returns true.
     */
    private boolean isInWhiteList(String gatherId) {
        boolean res = false;
        if (!CollectionUtils.isEmpty(whiteList)) {
            for (int i = 0; i < whiteList.size(); i++) {
                if (TextUtils.equals(gatherId, whiteList.get(i))) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Set to "1" when the scanned name was found among discovered devices. Reset to "0" at the
     * start of each match and after a successful clock-in.
     */
    private String matchedCode;

    /**
     * Allows one delayed retry for a scan that matched no device. It is set to false when that
     * retry fires or after a successful check-in.
     */
    private boolean scanAllowed = true;

    /**
     * Handles a scanned code in three ways. A whitelisted id is submitted at once. A code whose
     * name part matches a discovered device is submitted with that device's address. Otherwise the
     * method waits 15 seconds once, then submits with the gather id as device id. Clearing
     * qrcodeContent after submitting stops the Bluetooth receiver from re-posting this code.
     */
    private void handleScanResult() {
        if (!isFinishing()) {
            if (TextUtils.isEmpty(qrcodeContent)) {
                return;
            }
            // The transparent dialog stays up until onNetworkError handles CLOCKIN_REQUEST. On the
            // retry path that includes the 15-second wait.
            showTransparentDialog();
            Logger.debug(logTag, "--" + qrcodeContent);
            // Example: "ABC,42" gives gatherCode "ABC" and gatherId "42". Text with no comma sets
            // gatherCode alone, and gatherId keeps its value from an earlier scan.
            String[] arr = qrcodeContent.split(",");
            if (arr.length > 0) {
                gatherCode = arr[0];
            }
            if (arr.length > 1) {
                gatherId = arr[1];
            }
            boolean isIn = isInWhiteList(gatherId);
            if (isIn) {
                // A whitelisted device is identified by its gather id instead of a Bluetooth
                // address.
                deviceId = gatherId;
                submitClockIn(qrcodeContent);
                qrcodeContent = null;
            } else {
                matchedCode = "0";
                // The code part must equal a Bluetooth name found by discovery. showQrcode puts
                // the other phone's adapter name, cut to 26 characters, in that position.
                for (int i = 0; i < discoveredNames.size(); i++) {
                    if (TextUtils.equals(gatherCode, discoveredNames.get(i))) {
                        matchedCode = "1";
                        break;
                    }
                }
                if ("1".equals(matchedCode)) {
                    if (!TextUtils.isEmpty(gatherCode)) {
                        // Looks up the MAC address saved in the receiver under that device name.
                        // The lookup gives null if the device was found without an address.
                        deviceId = deviceAddresses.get(gatherCode);
                    }
                    submitClockIn(qrcodeContent);
                    qrcodeContent = null;
                } else {
                    // Meanwhile, each new device or the end of discovery re-posts this code, so a
                    // match can still happen before the timer ends. If it does not, the second
                    // pass finds scanAllowed false and submits anyway.
                    if (scanAllowed) {
                        // wait 15 seconds for the device to be discovered, then retry once
                        new CountDownTimer(1000 * 15, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                scanAllowed = false;
                                handleScanResult();
                            }
                        }.start();
                    } else {
                        // After the single retry, the check-in is sent without a Bluetooth match,
                        // using the gather id as the device id.
                        deviceId = gatherId;
                        submitClockIn(qrcodeContent);
                        qrcodeContent = null;
                    }

                }
            }
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_gather_clock_in_new);
    }

    private String logTag = "OrderGatherClockInManagerActivity";

    /**
     * Unique device names from ACTION_FOUND, kept in order of discovery. Nothing shown here clears
     * them, so they build up while the activity lives.
     */
    private List<String> discoveredNames = new ArrayList<>();
    private String qrcodeContent;
    /**
     * Maps a device name to its address. Only the first device seen with a name is stored, because
     * the receiver checks discoveredNames before it adds.
     */
    private Map<String, String> deviceAddresses = new HashMap<>();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set to "1" once the receiver is registered, and onDestroy unregisters only in that case.
     */
    private String receiverRegistered;

    /**
     * Puts a text button in the top bar. It opens OrderGatherClockInActivity and finishes this
     * screen.
     */
    private void setupSwitchToOldVersion() {
        topBarRightTitle.setText("切换旧版");
        topBarRightTitle.setTextColor(Color.parseColor("#697280"));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderGatherClockInActivity.start(getActivityContext(), "集合打卡");
                finish();
            }
        });
    }

    /**
     * Discovery broadcasts are handled only once orderData exists and is_master is "1". Adapter
     * state changes are turned into LabelBean events for every role. The receiver has no branch
     * for the bond-state and scan-mode actions it is registered for, so those broadcasts are
     * dropped.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (orderData != null && "1".equals(orderData.is_master)) {
                    Logger.info(logTag, "开始查找");
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (orderData != null && "1".equals(orderData.is_master)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Logger.info(logTag, "设备名：" + device.getName() + "\n" + "地址：" + device.getAddress());
                    // Skips devices with no name, including ones that report the literal text
                    // "null", because a scanned code can only match a real name.
                    if (device.getName() != null && !TextUtils.equals("null", device.getName())) {
                        if (!discoveredNames.contains(device.getName())) {
                            discoveredNames.add(device.getName());
                            if (!TextUtils.isEmpty(device.getAddress())) {
                                deviceAddresses.put(device.getName(), device.getAddress());
                            }
                            // Re-posts the scan still waiting for a match, so handleScanResult
                            // checks it again at once instead of waiting for the 15-second retry.
                            if (!TextUtils.isEmpty(qrcodeContent)) {
                                EventBusHelper.getDefault().post(new NameBitmapPair(qrcodeContent, null));
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (orderData != null && "1".equals(orderData.is_master)) {
                    ToastUtil.showToastWithoutContext("选择要配对的蓝牙设备");
                    Logger.info(logTag, "查找结束");
                    // Re-posting at the end of discovery gives a waiting scan one more check
                    // against the full list of names.
                    if (!TextUtils.isEmpty(qrcodeContent)) {
                        EventBusHelper.getDefault().post(new NameBitmapPair(qrcodeContent, null));
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The default of -1 matches no case, so no event is posted when the extra is
                // missing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.debug(logTag, "state---" + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // onChangeEvent(LabelBean) stores this label in bluetoothOn. "1" means off
                        // or turning off, and "0" means on or turning on.
                        EventBusHelper.getDefault().post(new LabelBean("1"));
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        EventBusHelper.getDefault().post(new LabelBean("0"));
                        break;
                }
            }
        }
    };

    /**
     * Asks the system to make the phone discoverable for 120 seconds. Accepting returns the
     * duration as the result code, which is neither RESULT_OK nor RESULT_CANCELED.
     * onActivityResult therefore takes its last branch and starts advertising. The 120 seconds
     * match the timer thread's window before TimeoutEvent.
     */
    @SuppressLint("MissingPermission")
    private void requestDiscoverable() {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        startActivityForResult(discoverableIntent, 0);
        // 设备开了后可以返回onActivityResult
    }

    /**
     * Reached only when the adapter is on, either directly from enableBluetooth or after the
     * enable request returns RESULT_OK. The master starts device discovery. Other users rename
     * their adapter, show the QR code, and request discoverability.
     */
    @SuppressLint("MissingPermission")
    private void startBluetoothFlow() {
        Logger.debug(logTag, "判断蓝牙是否打开:" + "已打开");
        bluetoothOn = "0";
        // Registered before discovery starts, so the ACTION_FOUND broadcasts from that discovery
        // reach the receiver.
        registerBluetoothReceiver();
        // 是主管理员
        if (TextUtils.equals("1", orderData.is_master)) {
            bluetoothAdapter.startDiscovery();
        } else {
            // 普通管理员
            String submitName = DeviceNameUtil.buildName(this, orderData.gather.code);
            // Cuts the name to its first 26 characters, the same cut showQrcode uses. The name the
            // master discovers then equals the code part of the scanned QR text.
            bluetoothAdapter.setName(submitName.substring(0, 26));
            Logger.debug(logTag, bluetoothAdapter.getName());
            showQrcode();
            // 切换手机打开可被搜索，打开可见性时，会自动打开蓝牙
            requestDiscoverable();
        }
    }

    /**
     * With no adapter the flow stops after a toast. The adapter field stays null, and
     * startBluetoothAdvertising checks for that.
     */
    private void initBluetoothAdapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.showToastWithoutContext("该设备不支持蓝牙功能");
            Logger.debug(logTag, "该设备不支持蓝牙功能");
        } else {
            enableBluetooth();
        }
    }

    /**
     * An adapter that is off leads to the system enable dialog with request code 0.
     * onActivityResult continues with startBluetoothFlow on RESULT_OK.
     */
    @SuppressLint("MissingPermission")
    private void enableBluetooth() {
        if (!bluetoothAdapter.isEnabled()) {
            Logger.debug(logTag, "如果蓝牙未开启，则申请打开蓝牙");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
        } else {
            startBluetoothFlow();
        }
    }

    /**
     * Set to "1" when the check-in countdown has ended or had no time left. The timer thread then
     * stops posting status refreshes.
     */
    private String resetFlag;

    /**
     * Sets the check-in clock to 00:00:00 in grey. For users who are not the master, it also hides
     * the clock and shows the bottom bar with the late-report button.
     */
    private void resetClockDisplay() {
        resetFlag = "1";
        clockHourTens.setText("0");
        clockHourOnes.setText("0");
        clockMinuteTens.setText("0");
        clockMinuteOnes.setText("0");
        clockSecondTens.setText("0");
        clockSecondOnes.setText("0");
        dotTop.setTextColor(Color.parseColor("#373C42"));
        dotBottom.setTextColor(Color.parseColor("#373C42"));
        clockHourTensCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        clockHourOnesCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        clockMinuteTensCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        clockMinuteOnesCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        clockSecondTensCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        clockSecondOnesCard.setCardBackgroundColor(Color.parseColor("#373C42"));
        if (!TextUtils.equals("1", orderData.is_master)) {
            bottomLayout.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
            // 重置倒计时
            clockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All six actions share one filter. The flag overload of registerReceiver exists from API 33
     * (TIRAMISU), so older versions use the plain call.
     */
    private void registerBluetoothReceiver() {
        receiverRegistered = "1";
        Logger.debug(logTag, "filter注册广播接收器");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  // 状态改变的广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);//查找到设备
        //搜索完成
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        //监听绑定状态监听
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, filter);
        }
    }

    /**
     * Needs orderData to be set, because it reads is_master. The master also asks for the camera,
     * since that role scans codes.
     */
    private void requestBluetoothPermissions() {
        String[] PERMISSION = new String[]{};
        if (TextUtils.equals("1", orderData.is_master)) {
            PERMISSION = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_ADVERTISE",
                    "android.permission.CAMERA"};
        } else {
            PERMISSION = new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_ADVERTISE"};
        }
        XXPermissions.with(this)
                .permission(PERMISSION)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Bluetooth starts only when every permission in the list is granted. A
                        // denial is only logged, and the user can retry from the scan icon or the
                        // QR overlay.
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
     * getBluetoothLeAdvertiser returns null when Bluetooth is off or LE advertising is
     * unsupported. With Bluetooth off this goes back through the enable flow instead of
     * advertising; without LE advertising the phone stays only discoverable. Advertising
     * is non-connectable and stops after 60 seconds. The device name goes in the advertisement and
     * the service UUID in the scan response.
     */
    @SuppressLint("MissingPermission")
    private void startBluetoothAdvertising() {
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeAdvertiser() != null) {
            Logger.info(logTag, "蓝牙已成功开启被发现模式");
        } else {
            // initBluetoothAdapter runs the enable path again. Once the adapter is on, that path
            // reaches startBluetoothFlow and requestDiscoverable, which leads back here.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                initBluetoothAdapter();
            }
            return;
        }
        AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setTimeout(60 * 1000)
                .setConnectable(false)
                .build();

        // 广播数据
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeDeviceName(true)
                .build();

        // 扫描响应的数据
        AdvertiseData scanResponse = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeDeviceName(false)
                .addServiceUuid(ParcelUuid.fromString("0000fff7-0000-1000-8000-00805f9b34fb"))
                .build();

        // Both callbacks only log. If starting fails, the phone stays discoverable from
        // requestDiscoverable but does not advertise.
        bluetoothAdapter.getBluetoothLeAdvertiser().startAdvertising(advertiseSettings,
                advertiseData,
                scanResponse,
                new AdvertiseCallback() {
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
    }

    /**
     * Builds "<first 26 characters of the built name>,<gather id>". handleScanResult on the
     * master's phone splits this text back into gatherCode and gatherId. The bitmap is a square of
     * dp_155 on each side.
     */
    private void showQrcode() {
        String submitName = DeviceNameUtil.buildName(this, orderData.gather.code);
        // Also stored in qrcodeContent. For users who are not the master this field holds their
        // own code, not a scanned one.
        qrcodeContent = submitName.substring(0, 26) + "," + orderData.gather.id;
        qrcodeImage.setImageBitmap(QrCodeUtil.createQrBitmap(qrcodeContent,
                (int) getResources().getDimension(R.dimen.dp_155),
                (int) getResources().getDimension(R.dimen.dp_155)));
    }

    private LinearLayout bottomLayout;

    private LinearLayout successLayout;

    private LinearLayout clockLayout;

    /**
     * Set to "1" by startClockCountdown. The timer thread counts the 120-second QR window only
     * after that, and TimeoutEvent only marks the code as expired then.
     */
    private String clockStarted;

    /**
     * Starts check-in. Whitelisted users skip Bluetooth, and everyone else goes through the
     * permission and Bluetooth flow. The method then shows the check-in clock and counts down the
     * seconds between the gather deadline and the check-in deadline.
     */
    private void startClockCountdown() {
        if ("1".equals(inWhiteList)) {
            if ("1".equals(orderData.is_master)) {
                requestCameraPermission("0");
            } else {
                showQrcode();
            }
        } else {
            requestBluetoothPermissions();
        }
        clockStarted = "1";
        clockLayout.setVisibility(View.VISIBLE);
        // A checkin_leave_time of "0" means the check-in window has already closed. The clock
        // shows zeros, and no timer is created.
        if (TextUtils.equals("0", orderData.checkin_leave_time)) {
            // checkin_leave_time，"0"代表没有打卡时间了，可以直接开始重置
            resetClockDisplay();
            return;
        }
        // clockCountDownTimer is shared with the gather countdown, so any running instance is
        // cancelled before it is replaced.
        if (clockCountDownTimer != null) {
            clockCountDownTimer.cancel();
            clockCountDownTimer = null;
        }
        // Example: leave_time 60 and checkin_leave_time 360 give (360 - 60 + 1) * 1000 = 301000
        // ms. The extra second matters because the first tick comes just under 301000, and 301000
        // / 1000 after integer division would be 301, but just under it gives 300. So the clock
        // opens at the full 300 seconds.
        clockCountDownTimer = new CountDownTimer((orderData.getCheckin_leave_time() - orderData.getLeave_time() + 1L) * 1000L, 1000 * 1) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.debug("onTick", "--" + millisUntilFinished / 1000);
                // Takes characters 0 to 5 after the colons are removed, so formatClock must return
                // at least six digits. Example: 00:05:00 becomes 000500.
                String hhMmSs = DateUtils2.formatClock(millisUntilFinished / 1000).replaceAll(":", "");
                clockHourTens.setText(String.valueOf(hhMmSs.charAt(0)));
                clockHourOnes.setText(String.valueOf(hhMmSs.charAt(1)));
                clockMinuteTens.setText(String.valueOf(hhMmSs.charAt(2)));
                clockMinuteOnes.setText(String.valueOf(hhMmSs.charAt(3)));
                clockSecondTens.setText(String.valueOf(hhMmSs.charAt(4)));
                clockSecondOnes.setText(String.valueOf(hhMmSs.charAt(5)));
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // Here the countdown has run out, so the clock resets. resetFlag becomes "1",
                // which stops the 3-second status polling.
                resetClockDisplay();
                if (clockCountDownTimer != null) {
                    clockCountDownTimer.cancel();
                    clockCountDownTimer = null;
                }
            }
        }.start();
    }

    /**
     * Chooses one order, exits early for an empty or already finished gather, and otherwise sets
     * up either the gather countdown or the check-in countdown. It also starts the thread that
     * advances the server clock and drives polling and the QR timeout.
     */
    @SuppressLint("SetTextI18n")
    private void bindOrderData() {
        // No order, or a has_order value other than "1", shows the empty state. No timers or
        // thread are started then.
        if (!TextUtils.equals("1", orderData.has_order) || CollectionUtils.isEmpty(orderData.orders)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in_gather);
            return;
        }
        if (orderData.orders.size() > 1) {
            titleFilterLayout.setVisibility(View.VISIBLE);
        } else {
            titleFilterLayout.setVisibility(View.GONE);
        }
        if (orderData.orders.size() > 1) {
            orderOptions.clear();
            for (int i = 0; i < orderData.orders.size(); i++) {
                // The option label is "chance_id-hotel_name" and the value is chance_id. The
                // filter click handler matches chanceId against that value.
                orderOptions.add(new CommonData(i, orderData.orders.get(i).order.chance_id + "-" +
                        orderData.orders.get(i).order.hotel_name, orderData.orders.get(i).order.chance_id));
            }
            // If chanceId matches no order, orderData stays the outer response object and the code
            // below works on it.
            if (!TextUtils.isEmpty(chanceId)) {
                for (int i = 0; i < orderData.orders.size(); i++) {
                    if (TextUtils.equals(chanceId, orderData.orders.get(i).order.chance_id)) {
                        // Only the outer response carries is_master, and later code reads
                        // is_master from the chosen order. So it is copied down before orderData
                        // is replaced.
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
            orderData.orders.get(0).is_master = orderData.is_master;
            orderData = orderData.orders.get(0);
        }
        // A gather status of "1" means check-in is already done. The success layout shows, and no
        // countdown, thread or Bluetooth flow starts.
        if (orderData.gather != null && TextUtils.equals("1", orderData.gather.status)) {
            successLayout.setVisibility(View.VISIBLE);
            return;
        }
        whiteList = orderData.white_list;
        inWhiteList = orderData.is_in_white_list;
        if (orderData.order != null) {
            titleView.setText(orderData.order.chance_id + " - " + orderData.order.customer_name);
            subTitleText.setText(orderData.order.hotel_name + " | " + orderData.order.hall_name);
        }
        // A leave_time of "0" means the gather time has passed, so the check-in countdown starts
        // right away. The master gets the scan icon, and other users get the QR code.
        if (TextUtils.equals("0", orderData.leave_time)) {
            // 隐藏时间
            gatherTimeLayout.setVisibility(View.GONE);
            // 隐藏底部管理员同告信息
            bottomLayout.setVisibility(View.GONE);
            startClockCountdown();
            if (TextUtils.equals("1", orderData.is_master)) {
                scanIcon.setVisibility(View.VISIBLE);
                qrcodeImage.setVisibility(View.GONE);
            } else {
                scanIcon.setVisibility(View.GONE);
                qrcodeImage.setVisibility(View.VISIBLE);
            }
        } else {
            // 隐藏二维码
            qrcodeImage.setVisibility(View.GONE);
            // 隐藏二维码遮罩
            qrcodeView.setVisibility(View.GONE);
            qrcodeText.setVisibility(View.GONE);
            // 隐藏扫码
            scanIcon.setVisibility(View.GONE);
            // 隐藏底部管理员同告信息
            bottomLayout.setVisibility(View.GONE);
            // 显示时间
            gatherTimeLayout.setVisibility(View.VISIBLE);
            // Counts down leave_time + 1 seconds to the gather time, with the same extra second as
            // the check-in clock. When it finishes it shows the scan icon or the QR code and calls
            // startClockCountdown. That call replaces this timer in the shared clockCountDownTimer
            // field.
            clockCountDownTimer = new CountDownTimer((orderData.getLeave_time() + 1L) * 1000L, 1000 * 1) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.debug("onTick", "--" + millisUntilFinished / 1000);
                    String hhMmSs = DateUtils2.formatClock(millisUntilFinished / 1000).replaceAll(":", "");
                    Logger.debug("onTick", "--" + hhMmSs);
                    hourTens.setText(String.valueOf(hhMmSs.charAt(0)));
                    hourOnes.setText(String.valueOf(hhMmSs.charAt(1)));
                    minuteTens.setText(String.valueOf(hhMmSs.charAt(2)));
                    minuteOnes.setText(String.valueOf(hhMmSs.charAt(3)));
                    secondTens.setText(String.valueOf(hhMmSs.charAt(4)));
                    secondOnes.setText(String.valueOf(hhMmSs.charAt(5)));
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onFinish() {
                    gatherTimeLayout.setVisibility(View.GONE);
                    if (clockCountDownTimer != null) {
                        clockCountDownTimer.cancel();
                        clockCountDownTimer = null;
                    }
                    // 集合时间已到，可以开始回够打卡
                    if (TextUtils.equals("1", orderData.is_master)) {
                        scanIcon.setVisibility(View.VISIBLE);
                        qrcodeImage.setVisibility(View.GONE);
                    } else {
                        scanIcon.setVisibility(View.GONE);
                        qrcodeImage.setVisibility(View.VISIBLE);
                    }
                    startClockCountdown();
                }
            }.start();
        }
        if (orderData.gather != null) {
            timeText.setText(orderData.gather.gather_time);
            addressText.setText(orderData.gather.gather_place);
            // realTime is an array so the thread's inner Runnable can change element 0, the server
            // time in milliseconds. A plain local variable could not be reassigned from inside it.
            long[] realTime = new long[]{orderData.gather.getService_time() * 1000L,
                    orderData.getLeave_time() * 1000L, (orderData.getCheckin_leave_time() - orderData.getLeave_time() + 1L) * 1000L};
            currentTimeText.setText(DateUtils2.formatChineseMonthDayTime(realTime[0]));
            submitTime = DateUtils2.formatDefault(realTime[0]);
            timerThread = new Thread(new Runnable() {
                @SuppressLint("SetTextI18n")
                public void run() {
                    // Runs once a second until threadRunning is cleared, either by onDestroy or
                    // here when the activity is finishing. The loop checks that flag only after
                    // each sleep.
                    while (threadRunning) {
                        if (isFinishing()) {
                            threadRunning = false;
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                            ignored.printStackTrace();
                        }
                        if (orderData != null) {
                            // For users who are not the master, once check-in starts:
                            // elapsedMillis grows by 1000 each second and pauses while the QR code
                            // is expired. A status refresh is posted every 3000 ms until the clock
                            // resets. At 121000 ms the counter goes back to zero and TimeoutEvent
                            // expires the code.
                            if (!TextUtils.equals("1", orderData.is_master)) {
                                if (TextUtils.equals("1", clockStarted)) {
                                    if (elapsedMillis > 120 * 1000) {
                                        elapsedMillis = 0;
                                        EventBusHelper.getDefault().post(new TimeoutEvent());
                                    } else {
                                        if (!TextUtils.equals("1", qrcodeExpired)) {
                                            elapsedMillis += 1000;
                                            if (!TextUtils.equals("1", resetFlag) && elapsedMillis % 3000 == 0) {
                                                // 每3秒重新请求一次打卡状态
                                                EventBusHelper.getDefault().post(new RefreshClockStatusEvent());
                                            }
                                        }
                                    }
                                    Logger.debug(logTag, "--startTime-" + elapsedMillis);
                                }
                            }
                        }
                        // Moves the server-based clock forward one second. The UI text and
                        // submitTime are updated on the main thread, and submitClockIn sends
                        // submitTime.
                        realTime[0] = realTime[0] + 1000;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentTimeText.setText(DateUtils2.formatChineseMonthDayTime(realTime[0]));
                                submitTime = DateUtils2.formatDefault(realTime[0]);
                            }
                        });
                    }
                }
            });
            timerThread.start();
        }
    }

    /**
     * Each of the four request tags is handled here. For data and clock-in, an iRet of "1" counts
     * as success. Any other value shows the server's info text.
     */
    @Override
    public void onNetworkError(String entityTag, int requestType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(entityTag, requestType, message, baseHaloBean);
        switch (entityTag) {
            case DATA_REQUEST: {
                // Content is shown and the dialog closed before the iRet check, so a failed load
                // does not leave the loading state on screen.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    if (((OrderGatherClockInBean) baseHaloBean).data != null) {
                        orderData = ((OrderGatherClockInBean) baseHaloBean).data;
                        bindOrderData();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                        showEmptyLayout();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            }
            case CLOCKIN_REQUEST: {
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // After a successful check-in, the retry path is turned off. The two stored
                    // values are cleared, so the next submitClockIn uses the live submitTime.
                    matchedCode = "0";
                    scanAllowed = false;
                    SpUtil.getInstance().putString("gather_clock_in_qrcode", null);
                    SpUtil.getInstance().putString("gather_clock_in_time_qrcode", null);
                    ToastUtil.showToastWithoutContext("打卡成功");
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            }
            case DATA_REPORT_REQUEST: {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
            }
            case CLOCKIN_STATUS_REQUEST: {
                if ("1".equals(baseHaloBean.iRet)) {
                    // A status of "1" from the 3-second polling shows the success layout.
                    if (TextUtils.equals("1", ((OrderGatherClockInBean) baseHaloBean).data.status)) {
                        successLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * These tags link each request builder below to its branch in onNetworkError.
     */
    private static final String DATA_REPORT_REQUEST = "REQUEST_DATA_REPORT";
    private static final String CLOCKIN_REQUEST = "REQUEST_CLOCKIN";
    private static final String CLOCKIN_STATUS_REQUEST = "REQUEST_CLOCKIN_STATUS";
    private static final String DATA_REQUEST = "REQUEST_DATA";

    private Thread timerThread;
    private String submitTime;
    private CountDownTimer clockCountDownTimer;
    private LinearLayout gatherTimeLayout;
    /**
     * Cleared by onDestroy or by the thread itself to end the timer loop.
     */
    private boolean threadRunning = true;
    /**
     * Milliseconds since check-in started, counted by the timer thread. It goes back to zero at
     * the 120-second timeout and when an expired code is tapped.
     */
    private long elapsedMillis = 0;
    /**
     * Set to "1" by TimeoutEvent, which pauses the counter and routes overlay taps to
     * requestDiscoverable. The overlay tap handler sets it back to "0".
     */
    private String qrcodeExpired;

    /**
     * Polls the check-in status of the chosen gather, using its id both in the path and as a
     * parameter. The reply comes back under CLOCKIN_STATUS_REQUEST.
     */
    private void requestClockStatus() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderData.gather.id)
                .addUrlPart("status")
                .add("id", orderData.gather.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.GATHER_CLOCK_IN)
                .setTag(CLOCKIN_STATUS_REQUEST)
                .setResponseClass(OrderGatherClockInBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Sends no parameters. The reply, under DATA_REQUEST, holds every order and the is_master
     * flag.
     */
    private void requestClockData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.GATHER_CLOCK_IN_DATA)
                .setTag(DATA_REQUEST)
                .setResponseClass(OrderGatherClockInBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Shows the transparent dialog first. The DATA_REPORT_REQUEST branch closes it and shows the
     * server's info text whatever the result.
     */
    private void reportLateArrival() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(orderData.gather.id)
                .addUrlPart("plannermanger")
                .addUrlPart("later")
                .add("id", orderData.gather.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2004)
                .setUrl(AppConfig.GATHER_LATE_REPORT)
                .setTag(DATA_REPORT_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * The time stored in SpUtil under "gather_clock_in_time_qrcode" takes priority over submitTime
     * when it is not empty. gatherId goes in the path, and gatherCode and deviceId go in the
     * parameters.
     */
    private void submitClockIn(String qrcodeContent) {
        String time = submitTime;
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("gather_clock_in_time_qrcode", ""))) {
            time = SpUtil.getInstance().getString("gather_clock_in_time_qrcode", "");
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(gatherId)
                .addUrlPart("checkin")
                .add("submit_time", time)
                .add("submit_code", gatherCode)
                .add("device_id", deviceId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.GATHER_CLOCK_IN)
                .setTag(CLOCKIN_REQUEST)
                .setResponseClass(OrderGatherClockInBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * getGlobalVisibleRect returns false when the view is fully clipped or off screen. If it
     * returns true, the view counts as visible only when the rect has both positive width and
     * positive height.
     */
    public boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        if (view.getGlobalVisibleRect(scrollBounds)) {
            return scrollBounds.height() > 0 && scrollBounds.width() > 0;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the enable request and the discoverable request, so the
        // branches below are chosen by result code.
        if (requestCode == 0) { // 请求码匹配
            Logger.debug(logTag, "---RESULT_CANCELED---");
            if (resultCode == RESULT_OK) { // 开启蓝牙成功（返回码）
                Logger.info(logTag, "蓝牙已成功开启");
                // RESULT_OK comes from the enable request. startBluetoothFlow then starts
                // discovery, or requests discoverability for users who are not the master.
                startBluetoothFlow();
            } else if (resultCode == RESULT_CANCELED) { // 未开启
                Logger.info(logTag, "用户取消了蓝牙开启请求");
                Logger.info(logTag, "用户取消了蓝牙开启被搜索请求");
                // A refusal shows the expiry overlay to users who are not the master. For the
                // master, bluetoothOn becomes "1", so the next scan tap restarts the permission
                // flow.
                if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                    qrcodeView.setVisibility(View.VISIBLE);
                    qrcodeText.setVisibility(View.VISIBLE);
                    qrcodeText.setText("已超时\n二维码失效");
                } else {
                    bluetoothOn = "1";
                }
            } else {// 其他情况
                Logger.debug(logTag, "------");
                // This branch is reached when discoverability is accepted, because its result code
                // is the duration. The overlay is hidden and LE advertising begins.
                if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                    qrcodeView.setVisibility(View.GONE);
                    qrcodeText.setVisibility(View.GONE);
                    startBluetoothAdvertising();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onChangeEvent(LabelBean bean) {
        if (bean != null) {
            // The assignment stores the label in bluetoothOn and also tests it. A label of "1"
            // means Bluetooth went off, which puts the "turn on Bluetooth" overlay over the QR
            // code.
            if ("1".equals(bluetoothOn = bean.label)) {
                if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                    qrcodeView.setVisibility(View.VISIBLE);
                    qrcodeText.setVisibility(View.VISIBLE);
                    qrcodeText.setText("请打开蓝牙");
                }
            } else {
                if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                    qrcodeView.setVisibility(View.GONE);
                    qrcodeText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posted by the timer thread after 120 seconds. It marks the QR code as expired only after
     * check-in has started and only for users who are not the master. The overlay tap then resets
     * the window.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(TimeoutEvent event) {
        if (event != null) {
            if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                if (TextUtils.equals("1", clockStarted)) {
                    qrcodeExpired = "1";
                    qrcodeView.setVisibility(View.VISIBLE);
                    qrcodeText.setVisibility(View.VISIBLE);
                    qrcodeText.setText("已超时\n二维码失效");
                }
            }
        }
    }

    /**
     * The Bluetooth receiver posts these, with the code still waiting for a match as the key. An
     * empty key gives a toast and returns before matching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(NameBitmapPair event) {
        if (event != null) {
            qrcodeContent = event.key;
            if (TextUtils.isEmpty(qrcodeContent)) {
                ToastUtil.showToastWithoutContext("扫描结果为空");
                return;
            }
            handleScanResult();
        }
    }

    /**
     * The timer thread posts this every 3 seconds. Only users who are not the master poll the
     * status, since the master's result comes from the clock-in response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(RefreshClockStatusEvent event) {
        if (event != null) {
            if (orderData != null && !TextUtils.equals("1", orderData.is_master)) {
                requestClockStatus();
            }
        }
    }

    /**
     * Cancels the countdown and stops the timer thread loop. The thread leaves after its current
     * sleep once it sees threadRunning false.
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
            threadRunning = false;
        }
        try {
            // Unregisters only when registerBluetoothReceiver has run, so the receiver is not
            // removed when it was never registered.
            if (TextUtils.equals("1", receiverRegistered) && bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
            }
        } catch (IllegalArgumentException e) {
            // Ignores the "Receiver not registered" IllegalArgumentException and throws any other
            // one again.
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }
    }
}
