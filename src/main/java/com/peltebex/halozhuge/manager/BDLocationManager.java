/*
 * Wraps a singleton location client that asks for location permission, checks the network and GPS,
 * then requests one fix guarded by a 15-second timer. requestLocation stores the caller's
 * callback, and once all permissions are granted it rebuilds the client and hands off to initGPS.
 * The fix arrives in the inner listener, which cancels the timer and reports success or error
 * through that same callback. The callback and timer are shared fields, so a second request
 * replaces the first caller's callback. stopAndReset cancels the timer, stops the client and drops
 * both the callback and the client.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import log.Logger;
import network.NetworkUtil;
import permission.StrictPermissionInterceptor;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

public class BDLocationManager {

    public LocationClient locationClient = null;
    public LocationClientOption locationOption = null;
    /**
     * Set by requestLocation and read by every later step, including the timer and the listener.
     * stopAndReset sets it to null.
     */
    public LocationCallback callback;
    /**
     * One listener instance is reused across client rebuilds. requestLocation detaches it from the
     * old client before initLocationClient registers it on the new one.
     */
    public BDLocationListener locationListener = new BDLocationListener();

    /**
     * Volatile, so the unlocked null check in getInstance sees a fully built instance.
     */
    public volatile static BDLocationManager instance;

    /**
     * The client is built at construction, so the first getInstance call also creates and
     * configures a location client.
     */
    public BDLocationManager() {
        initLocationClient();
    }

    /**
     * The method-level lock already serializes callers, and the checks inside create the instance
     * at most once.
     */
    public static synchronized BDLocationManager getInstance() {
        if (instance == null) {
            synchronized (BDLocationManager.class) {
                if (instance == null) {
                    instance = new BDLocationManager();
                }
            }
        }
        return instance;
    }

    //结束并重置
    public void stopAndReset() {
        // Cancelling the timer first keeps its onFinish from running after the client and callback
        // are cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (locationClient != null) {
            stopClient();
            callback = null;
            locationClient = null;
        }
    }

    public final void initLocationClient() {
        // Consent is declared before the client is built. A construction failure is rethrown
        // unchecked rather than leaving the client null.
        LocationClient.setAgreePrivacy(true);
        try {
            locationClient = new LocationClient(PelteBexApplication.getApplicationInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        locationClient.registerLocationListener(locationListener);
        locationOption = new LocationClientOption();
        //设置定位模式为高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位结果的坐标类型
        locationOption.setCoorType("bd09ll");
        //设置定位间隔
        locationOption.setScanSpan(0);
        //设置地址类型
        locationOption.setAddrType("all");
        //设置打开gps进行定位
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(false);
        locationOption.setIgnoreKillProcess(true);
        locationOption.SetIgnoreCacheException(false);
        //wifi缓存超时时间：5分钟
        locationOption.setWifiCacheTimeOut(5 * 60 * 1000);
        //不使用模拟gps
        locationOption.setEnableSimulateGps(false);
        locationOption.setNeedNewVersionRgc(true);
        //需要地址信息
        locationOption.setIsNeedAddress(true);
        //需要位置描述信息
        locationOption.setIsNeedLocationDescribe(true);
        // The options take effect only when applied here, after every setting above has been made.
        locationClient.setLocOption(locationOption);
    }

    /**
     * Stores the callback before the permission request, so every later branch reports to this
     * caller.
     */
    public void requestLocation(Context context, LocationCallback locationCallback) {
        this.callback = locationCallback;
        XXPermissions.with(context)
                .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // When only some of the two permissions are granted, nothing is reported
                        // to the callback and no location is started.
                        if (!all) {
                            return;
                        }
                        Logger.log("permission", "location:授权定位权限");
                        callback.onStart();
                        // The old client is stopped and the shared listener detached before a
                        // fresh client is built, so only the new client delivers results to the
                        // listener.
                        if (locationClient != null) {
                            locationClient.stop();
                            locationClient.unRegisterLocationListener(locationListener);
                        }
                        initLocationClient();
                        initGPS(context);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.log("permission", "location:拒绝定位权限1");
                        // Permission denial, including permanent denial, ends the request with
                        // onCancel.
                        callback.onCancel();
                    }
                });
    }

    /**
     * Shared by initGPS, the listener and stopAndReset. Each initGPS call cancels and replaces the
     * previous timer.
     */
    public CountDownTimer countDownTimer;

    public final void initGPS(Context context) {
        Logger.log("BDLocationManager", "initGPS:" + !NetworkUtil.isConnected(context));

        // Without a network the request fails at once, with a null location passed to
        // onLocationError.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network));
            callback.onLocationError(null);
            return;
        }
        boolean isOpenGPS = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With the GPS provider off, only the dialog is shown and no fix is started. Confirming
        // opens system settings, and nothing in this class resumes the request afterwards.
        if (!isOpenGPS) {
            // Not cancelable, so the user must press one of the two buttons to close it.
            MaterialDialog confirmDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
            confirmDialog
                    .title(null, ResourceUtil.getStringValue(R.string.Tips))
                    .cancelable(false)
                    .message(null, ResourceUtil.getStringValue(R.string.Location_GPS), null).positiveButton(null, ResourceUtil.getStringValue(R.string.Confirm), dialog -> {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        return null;
                    }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                        onGpsDialogCancel(dialog);
                        return null;
                    }).show();
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs 15000 ms with 1000 ms ticks, so it logs roughly 14, 13, … seconds
        // remaining. If no result cancels it first, onFinish stops the client and reports an error
        // with a null location.
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.logMessage("定位信息获取中：onTick" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Logger.logMessage("定位信息获取中：onTick-onFinish");
                locationClient.stop();
                callback.onLocationError(null);
            }
        };
        // The timer starts before the client so the timeout covers the whole request.
        countDownTimer.start();
        locationClient.start();
    }

    /**
     * Reports cancellation before dismissing the GPS dialog.
     */
    public final void onGpsDialogCancel(MaterialDialog dialog) {
        callback.onCancel();
        dialog.dismiss();
    }

    public void stopClient() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /***
     * 定位结果回调
     */
    public class BDLocationListener extends BDAbstractLocationListener {
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            Logger.log("MyLocationListener", "onLocDiagnosticMessage:" + locType + "|" + diagnosticType + "|" + diagnosticMessage);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Any result, success or failure, cancels the timeout so it does not report a second
            // error.
            countDownTimer.cancel();
            int locType = bdLocation.getLocType();
            // Only GPS and network fixes count as success. The listed failure types and every
            // other type fall through to onLocationError with the received location.
            switch (locType) {
                case BDLocation.TypeGpsLocation://GPS定位结果
                case BDLocation.TypeNetWorkLocation://网络定位结果，定位成功
                    // The address is saved before the callback runs, so the callback can already
                    // read the stored address.
                    AddressCookieStore.saveAddressCookie(bdLocation);
                    callback.onLocationSuccess(bdLocation);
                    break;
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeServerError:
                case BDLocation.TypeNetWorkException:
                case BDLocation.TypeCriteriaException:
                case BDLocation.TypeOffLineLocationFail:
                default:
                    callback.onLocationError(bdLocation);
                    break;
            }
        }
    }


    /**
     * onStart follows a full permission grant. onCancel follows a denial or the GPS dialog's
     * cancel button. onLocationError receives null for no network or a timeout.
     */
    public interface LocationCallback {

        void onLocationSuccess(BDLocation bdLocation);

        void onLocationError(BDLocation bdLocation);

        void onCancel();

        void onStart();
    }
}
