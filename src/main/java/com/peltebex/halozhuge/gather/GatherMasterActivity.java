/*
 * Scans for nearby classic Bluetooth devices and logs them. Once views are bound, the activity
 * asks for location and Bluetooth permissions, and only a full grant calls initBluetooth.
 * initBluetooth stores the default adapter, which startScan then uses. If Bluetooth is off,
 * startScan asks the user to turn it on, and onActivityResult calls startScan again. Once
 * Bluetooth is on, startScan starts discovery and registers discoveryReceiver. That receiver logs
 * each found device and shows a toast when discovery ends; onDestroy unregisters the same receiver
 * object.
 */
package com.peltebex.halozhuge.gather;

import permission.StrictPermissionInterceptor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.broadcast.BroadcastHelper;
import app.config4.ActivityNavigator;
import log.Logger;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import library.util.JsonUtils;

import java.util.List;

public class GatherMasterActivity extends HaloBaseHttpAppActivity {

    /**
     * Log tag for every message here, including those from the anonymous permission callback and
     * the receiver.
     */
    public String tag = "GatherMasterActivity";

    /**
     * Stays null until initBluetooth runs and is left null on devices without Bluetooth; startScan
     * dereferences it, so it may only run after initBluetooth found an adapter.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * The launch goes through ActivityNavigator's login-checked route with the flag true, not
     * through a direct startActivity.
     */
    public static void start(Context context ) {
        Intent intent = new Intent(context, GatherMasterActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The request runs on every bindViews call, and Bluetooth work starts only from the
        // granted callback, so nothing is scanned until the user answers.
        XXPermissions.with(this)
                .permission(
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION,
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT
                )
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant returns without logging, so discovery waits until every
                        // listed permission is held.
                        if (!all) {
                            return;
                        }
                        Logger.log(tag, "location:授权定位权限");
                        startBluetoothFlow(GatherMasterActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial only logs; the activity stays open with no scan and no message
                        // on screen.
                        Logger.log(tag, "location:拒绝定位权限1");
                    }
                });
    }

    /**
     * Static entry that forwards to the given activity's private initBluetooth.
     */
    public static void startBluetoothFlow(GatherMasterActivity activity) {
        activity.initBluetooth();
    }

    private void initBluetooth() {
        // 判断设备是否支持蓝牙功能，为null则不支持，反之则支持
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, so the flow stops after the toast and
        // log.
        if (bluetoothAdapter == null) {
            ToastUtil.showToastWithoutContext("该设备不支持蓝牙功能");
            Logger.log(tag, "该设备不支持蓝牙功能");
        } else {
            startScan();
        }

    }

    /**
     * Re-entered from onActivityResult after the enable prompt, so the flow repeats until
     * Bluetooth is on or the user declines.
     */
    public void startScan() {
        // 判断蓝牙是否打开，未打开则申请打开蓝牙
        if (!bluetoothAdapter.isEnabled()) {
            Logger.log(tag, "如果蓝牙未开启，则申请打开蓝牙");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
        } else {
            Logger.log(tag, "判断蓝牙是否打开:已打开");
            bluetoothAdapter.startDiscovery();
            // Each pass through this branch starts discovery and registers the same receiver
            // object again.
            registerDiscoveryReceiver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the user has turned Bluetooth on, startScan's enabled branch starts discovery.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Logger.print(tag, "蓝牙已成功开启");
                startScan();
            } else {
                Logger.print(tag, "用户取消了蓝牙开启请求");
            }
        }
    }


    /**
     * Held in a field so that onDestroy unregisters the same instance that
     * registerDiscoveryReceiver registered.
     */
    public BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Logger.print(tag, "开始查找");
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // A new device's name or UUIDs can be null; concatenation then prints "null"
                // instead of throwing.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String stringBuilder =
                        "设备名：" + device.getName() + "\n" +
                                "地址：" + device.getAddress() + "\n" +
                                "uuid：" + JsonUtils.toJson(device.getUuids());
                Logger.print(tag, stringBuilder);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The user sees only the end of discovery; found devices reach only the log.
                ToastUtil.showToastWithoutContext("选择要配对的蓝牙设备");
                Logger.print(tag, "查找结束");
            }
        }
    };

    private void registerDiscoveryReceiver() {
        Logger.log(tag, "filter注册广播接收器");
        // Six actions are subscribed, but onReceive handles only started, found and finished;
        // state, bond and scan-mode changes arrive and fall through.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

        // From API 33, registerReceiver takes an export flag that says whether other apps may send
        // to this receiver; older releases use the overload without it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13 或更高版本
            registerReceiver(discoveryReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            // Android 12 或更低版本
            registerReceiver(discoveryReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once a scan has started; unregisterAction ignores one
        // that never was.
        BroadcastHelper.getInstance().unregisterAction(this, discoveryReceiver);
    }


}
