/*
 * Makes this phone findable by a nearby Bluetooth scanner and then sends a BLE advertisement. Once
 * views are bound, it asks for location and Bluetooth permissions, including advertise. After a
 * full grant it gets the adapter and renames it to "peltebex_" plus the stored user's uuid. It
 * then asks the user for 600 seconds of discoverability. Both the enable prompt and the
 * discoverable prompt use request code 0, and onActivityResult tells their results apart by result
 * code. A discoverable result of 600 starts a non-connectable advertisement with the device name
 * and a fixed service UUID.
 */
package com.peltebex.halozhuge.gather;

import permission.StrictPermissionInterceptor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import app.config4.ActivityNavigator;
import app.config4.UserInfoStore;
import log.Logger;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class GatherMemberActivity extends HaloBaseHttpAppActivity {

    public String tag = "GatherMemberActivity";

    /**
     * Set by initBluetooth; enableAdvertising and the 600-result branch both dereference it, so
     * they rely on that call having found an adapter.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * The launch goes through ActivityNavigator's login-checked route with the flag true.
     */
    public static void start(Context context ) {
        Intent intent = new Intent(context, GatherMemberActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // BLUETOOTH_ADVERTISE is requested with scan and connect because the flow ends in BLE
        // advertising.
        XXPermissions.with(this)
                .permission(
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION,
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT,
                        Permission.BLUETOOTH_ADVERTISE
                )
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant returns silently, so nothing starts until every listed
                        // permission is held.
                        if (!all) {
                            return;
                        }
                        Logger.log(tag, "location:授权定位权限");
                        startBluetoothFlow(GatherMemberActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.log(tag, "location:拒绝定位权限1");
                    }
                });
    }

    public static void startBluetoothFlow(GatherMemberActivity activity) {
        activity.initBluetooth();
    }

    private void initBluetooth() {
        // 判断设备是否支持蓝牙功能，为null则不支持，反之则支持
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.showToastWithoutContext("该设备不支持蓝牙功能");
            Logger.log(tag, "该设备不支持蓝牙功能");
        } else {
            // Runs only when an adapter exists; otherwise bluetoothAdapter stays null and the flow
            // stops.
            enableAdvertising();
        }

    }

    /**
     * Handles two stages in turn: the enable prompt while Bluetooth is off, then the discoverable
     * prompt; both results come back to onActivityResult under code 0.
     */
    public void enableAdvertising() {
        // 判断蓝牙是否打开，未打开则申请打开蓝牙
        if (!bluetoothAdapter.isEnabled()) {
            Logger.log(tag, "如果蓝牙未开启，则申请打开蓝牙");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
        } else {
            Logger.log(tag, "判断蓝牙是否打开:已打开");
            // Sets the name that discovery scanners see, such as the name GatherMasterActivity's
            // receiver logs. For a user uuid "abc", the adapter name becomes "peltebex_abc".
            bluetoothAdapter.setName("peltebex_" + UserInfoStore.getUserInfo(GatherMemberActivity.this).uuid);
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

            // 默认是120  0-3600
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                    600); // 设置蓝牙可被搜索的时长


            // The 600-second duration has to stay equal to the 600 tested in onActivityResult, or
            // a granted request lands in the cancel branch.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK (-1) comes only from the enable prompt, because a granted discoverable request
        // returns its duration instead; calling enableAdvertising again then asks for
        // discoverability.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Logger.print(tag, "蓝牙已成功开启被发现模式");
                enableAdvertising();
            } else if (resultCode == 600) {
                // 可被发现请求成功时结果码为设置的时长
                Logger.print(tag, "蓝牙已成功开启被发现模式");
                // A null advertiser means this device cannot send BLE advertisements, so the flow
                // ends after the log line.
                BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
                if (bluetoothLeAdvertiser == null) {
                    Logger.print(tag, "该设备不支持蓝牙广播");
                    return;
                }
                //设置蓝牙广播参数
                AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                        //广播模式：低功耗、平衡、低延迟
                        .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                        //发射功率级别：极低、低、中、高
                        .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                        //不能超过180秒，设置为0，则一直广播
                        .setTimeout(60000)
                        //广播类型：是否可连接
                        .setConnectable(false)
                        .build();
                //广播数据体
                AdvertiseData advertiseData = new AdvertiseData.Builder()
                        //设备名称
                        .setIncludeDeviceName(true)
                        .setIncludeDeviceName(true)
                        .build();
                //扫描响应数据体
                AdvertiseData scanResponse = new AdvertiseData.Builder()
                        //设备名称
                        .setIncludeDeviceName(false)
                        .setIncludeDeviceName(false)
                        .addServiceUuid(ParcelUuid.fromString("0000fff7-0000-1000-8000-00805f9b34fb"))
                        .build();
                // Success and failure are only logged; a failed start is not retried, and the
                // error code appears only in the log.
                AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

                    @Override
                    public void onStartFailure(int errorCode) {
                        super.onStartFailure(errorCode);
                        Logger.print(tag, "开启服务失败，失败码 = " + errorCode);
                    }

                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        super.onStartSuccess(settingsInEffect);
                        Logger.print(tag, "开启服务成功");
                    }
                };
                // The advertisement packet carries the "peltebex_" name; the scan response carries
                // only the service UUID. Low-power mode, high transmit power, non-connectable, and
                // a 60000 ms timeout are passed to the platform as built.
                bluetoothLeAdvertiser.startAdvertising(advertiseSettings, advertiseData, scanResponse, advertiseCallback);
            } else {
                // Reached when the user declines either prompt, or when a discoverable result
                // carries a duration other than 600.
                Logger.print(tag, "用户取消了蓝牙被发现模式");
            }
        }
    }
}
