/*
 * Tracks how long a logged-in user is active and reports it to a statistics endpoint. Callers
 * invoke uploadRecordsIfDue repeatedly, and it accepts a tick at most once per 15 seconds in this
 * process. Each accepted tick starts a worker thread that adds 15 seconds to a TimeRecordBean map
 * held in the cache, keyed by epoch second plus user uuid. Once the upload interval has passed and
 * a network is connected, the thread posts all entries as JSON together with a hashed device id.
 * On success the echoed records go back into updateRecords, which subtracts the uploaded durations
 * so time gained during the request is kept. updateRecords and uploadRecordsIfDue are both
 * synchronized static methods, so the worker, callback and caller threads take turns on the class
 * lock.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.manager.bean.TimeRecordBean;
import com.peltebex.halozhuge.manager.bean.TimeRecordItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;
import app.toast.ToastUtil;
import network.NetworkUtil;

import app.util2.CacheManager;
import storage.SpUtil;

import http.HttpRequest;

import http.HttpCallback;

import apps.AppUtils;

import library.util.JsonUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import library.base.bean.BaseLoginBean;

public class TimeRecordManager {
    /**
     * Wall-clock millis of the last accepted tick, held only in memory; it starts at 0, so the
     * first call after launch always passes the 15-second gate.
     */
    public static long lastRecordTime;
    /**
     * In-memory copy of the persisted upload time, reloaded from preferences in each worker run
     * before the interval check.
     */
    public static long lastUploadTime = 0L;

    /**
     * Cache key of the TimeRecordBean holding records not yet deducted; the other keys name
     * preference entries.
     */
    public static final String recordTagKey = "RECORD_TAG_v2";
    /**
     * uploadRecordsIfDue reads this as a deadline in millis; 0 or a time already past lets the
     * call go on.
     */
    public static final String recordLastTimeKey = "RECORD_LAST_TIME_v2";
    public static final String uploadTimeKey = "UPLOAD_TIME_v2";
    /**
     * Number of successful uploads, sent as upload_times and raised by one after each success.
     */
    public static final String uploadSortKey = "UPLOAD_SORT";
    /**
     * Millis of the latest accepted tick; the stored value only moves forward.
     */
    public static final String recordLastTimeOprKey = "RECORD_LAST_TIME_OPR";

    //记录间隔
    public static final long recordIntervalMillis = 15 * 1000;
    //上传时间间隔
    public static final long uploadIntervalShortMillis = 60 * 1000;
    /**
     * With tracking enabled an upload waits five minutes, otherwise one minute, both measured from
     * the persisted last upload time.
     */
    public static final long uploadIntervalLongMillis = 5 * 60 * 1000;

    /**
     * 二进制转十六进制字符串
     */
    public static String toHexString(byte[] b) {
        // Each byte is masked to 0..255 so a negative value does not sign-extend, and a single
        // digit gets a leading zero: 0x0A becomes "0A" and -1 becomes "FF". A 20-byte SHA-1 gives
        // 40 characters, and an empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() == 1)
                sb.append("0");
            sb.append(plainText);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 创建记录
     */
    public static TimeRecordItem createTimeRecordItem() {
        TimeRecordItem timeRecordItem = new TimeRecordItem();
        long nowTimeMillis = nowMillis();
        // Needs stored user info, because a null user would fail on the uuid read; the worker
        // thread checks for this before any record is made. time holds whole epoch seconds, so
        // items created within the same second share a key.
        UserBean userInfo = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance());
        //当前时间秒数
        timeRecordItem.time = nowTimeMillis / 1000;
        timeRecordItem.uuid = userInfo.uuid;
        timeRecordItem.phone = userInfo.phone;
        timeRecordItem.name = userInfo.name;
        timeRecordItem.live_time = 0L;
        return timeRecordItem;
    }

    /**
     * 更新记录表
     */
    public synchronized static void updateRecords(List<TimeRecordItem> needRemovedList) {
        // Loads the cached bean once, or starts an empty one when nothing is cached; either way it
        // is written back after the branch below.
        TimeRecordBean cacheTimeRecordBean = null;
        if (CacheManager.getInstance().get(PelteBexApplication.getApplicationInstance(), recordTagKey) != null) {
            cacheTimeRecordBean = (TimeRecordBean) CacheManager.getInstance().get(PelteBexApplication.getApplicationInstance(), recordTagKey);
        }
        if (cacheTimeRecordBean == null) {
            cacheTimeRecordBean = new TimeRecordBean();
        }
        // A null list means a 15-second tick; a non-null list holds the records the server
        // accepted, whose durations are deducted.
        if (needRemovedList == null) {//先累加，更新当前records
            long nowTimeMillis = nowMillis();
            long nowSecond = nowTimeMillis / 1000;

            String uuid = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).uuid;
            Map<String, TimeRecordItem> oldMap = cacheTimeRecordBean.map;
            if (oldMap == null) {
                cacheTimeRecordBean.map = new HashMap<>();
                TimeRecordItem item = createTimeRecordItem();
                item.live_time += recordIntervalMillis / 1000;
                // The key is the item's second and uuid joined as text: time 100 and uuid "u1"
                // give "100u1".
                cacheTimeRecordBean.map.put(item.time + item.uuid, item);
            } else {
                // Ticks in this process are at least 15 seconds apart, so this lookup usually
                // misses and each tick adds a new 15-second item; a hit only adds to an item
                // created in the same second.
                TimeRecordItem item = cacheTimeRecordBean.map.get(nowSecond + uuid);
                if (item == null) {
                    item = createTimeRecordItem();
                    item.live_time += recordIntervalMillis / 1000;
                    cacheTimeRecordBean.map.put(item.time + item.uuid, item);
                } else {
                    item.live_time += recordIntervalMillis / 1000;
                }
            }

        } else {//扣除已上传的时长
            // Each uploaded item is matched to the local entry by the same second-plus-uuid key.
            for (TimeRecordItem easyTimeRecordItem : needRemovedList) {
                TimeRecordItem localEasyTimeRecordItem = cacheTimeRecordBean.map.get(easyTimeRecordItem.time + easyTimeRecordItem.uuid);
                if (localEasyTimeRecordItem != null) {
                    long liveTime = localEasyTimeRecordItem.live_time;
                    // If the local item grew while the upload was in flight, only the extra is
                    // kept: local 45 and uploaded 30 leave 15. Equal durations, or a key that is
                    // no longer present, fall through to removal.
                    if (liveTime != easyTimeRecordItem.live_time) {
                        localEasyTimeRecordItem.live_time = liveTime - easyTimeRecordItem.live_time;
                        continue;
                    }
                }
                cacheTimeRecordBean.map.remove(easyTimeRecordItem.time + easyTimeRecordItem.uuid);
            }
        }
        // Persists the bean under the same key, so the next tick and the uploader see the change.
        CacheManager.getInstance().put(PelteBexApplication.getApplicationInstance(), recordTagKey, cacheTimeRecordBean);

        SpUtil.getInstance().getLong(recordLastTimeKey, System.currentTimeMillis());

    }

    /**
     * 获取android id，不同的android id 表示一台不同的设备
     */
    public static String getAndroidId(Context context) {
        // Returns an empty string when the settings lookup throws, and getDeviceId then leaves the
        // id out.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        // Joins the literal "imei|" with each non-empty identifier followed by "|". For example,
        // android id "a1", serial "s2" and uuid "u3" give "imei|a1|s2|u3", which is hashed with
        // SHA-1 into 40 uppercase hex characters.
        StringBuilder deviceId = new StringBuilder();
        {
            //获取android id
            String androidId = getAndroidId(context);
            //获取硬件序列号
            String serial = getSerialNumber();

            //获取设备硬件uuid
            String uuid = getBuildDeviceUuid().replace("-", "");

            if (true) {
                deviceId.append("imei");
                deviceId.append("|");
            }

            if (androidId != null && androidId.length() > 0) {
                deviceId.append(androidId);
                deviceId.append("|");
            }
            if (serial != null && serial.length() > 0) {
                deviceId.append(serial);
                deviceId.append("|");
            }
            if (uuid != null && uuid.length() > 0) {
                deviceId.append(uuid);
            }
            //上述用|分割的字串共同组成了设备的唯一标识
        }

        // The builder always holds at least the prefix, so the hash path runs. If the digest
        // fails, sha1Digest returns an empty array and toHexString yields "", so the code falls
        // through to a random id that differs on every call.
        if (deviceId.length() > 0) {
            try {
                String sha1 = toHexString(sha1Digest(deviceId.toString()));
                if (sha1 != null && sha1.length() > 0) {
                    return sha1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //保证一定不为空，正常情况下不会走到这里
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 根据硬件信息取出一个伪造的硬件id
     */
    public static String getBuildDeviceUuid() {
        // Appends to the fixed prefix the last digit of the length of each of eight Build fields,
        // so a BOARD of length 12 adds "2". The UUID takes that string's hashCode, sign-extended,
        // as its high 64 bits and SERIAL's hashCode as its low 64 bits, so the same hardware
        // values give the same result.
        String devIdShort = "3883756";
        String result = null;
        try {
            devIdShort += Build.BOARD.length() % 10;
            devIdShort += Build.BRAND.length() % 10;
            devIdShort += Build.DEVICE.length() % 10;
            devIdShort += Build.HARDWARE.length() % 10;
            devIdShort += Build.ID.length() % 10;
            devIdShort += Build.MODEL.length() % 10;
            devIdShort += Build.PRODUCT.length() % 10;
            devIdShort += Build.SERIAL.length() % 10;

            UUID uuid = new UUID(devIdShort.hashCode(), Build.SERIAL.hashCode());
            result = uuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception, such as one from a null Build field, leaves result null; it becomes an
        // empty string so getDeviceId can call replace on it.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * SHA1摘要算法
     */
    public static byte[] sha1Digest(String inStr) {
        MessageDigest md;
        byte[] digestBytes;
        try {
            // Resets and then digests the UTF-8 bytes; any failure returns an empty array instead
            // of throwing, and callers treat an empty result as failure.
            md = MessageDigest.getInstance("SHA1");
            md.reset();
            byte[] byteArray = inStr.getBytes("UTF-8");
            digestBytes = md.digest(byteArray);
            return digestBytes;
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * 获取硬件序列号
     */
    public static String getSerialNumber() {
        String serialNumber = "";
        try {
            // Stays an empty string if reading SERIAL throws.
            serialNumber = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

    /**
     * 当前时间毫秒数级
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }


    /**
     * Meant to be called often. It does nothing until the stored deadline has passed and more than
     * 15 seconds have gone by since the last accepted tick. Each accepted tick by a logged-in user
     * starts a thread that records 15 seconds and may upload.
     */
    public synchronized static void uploadRecordsIfDue(final Context context) {
        Log.e("TimeRecorderManagerV2", "TimeRecorderManagerV2");

        // 0 means no deadline has been stored, so the gate is open.
        long nextUplodeTime = SpUtil.getInstance().getLong(recordLastTimeKey, 0);
        if (nextUplodeTime != 0 && System.currentTimeMillis() < nextUplodeTime) {
            //尚未到达下次上传的点
            return;
        }

        if (System.currentTimeMillis() - lastRecordTime > recordIntervalMillis) {
            long lastRecordSeconds = SpUtil.getInstance().getLong(recordLastTimeOprKey, 0);
            // The stored tick time is only overwritten by a later time.
            if (lastRecordSeconds < System.currentTimeMillis()) {
                SpUtil.getInstance().putLong(recordLastTimeOprKey, System.currentTimeMillis());
            }

            // Set before the login check, so a call made while logged out still uses up the
            // 15-second window.
            lastRecordTime = System.currentTimeMillis();
            if (!BaseLoginBean.isLogin()) {
                return;
            }
            //每15秒增加一次计时，按上传间隔上传记录
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The work runs on a new thread because it does cache I/O and then
                            // blocks waiting for the network reply. A missing user stops here,
                            // before createTimeRecordItem would dereference it.
                            if (UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()) == null) {//没有用户不处理
                                return;
                            }

                            // Adds this tick's 15 seconds before deciding whether to upload.
                            updateRecords(null);

                            // Reloads the persisted time so the interval holds across restarts.
                            lastUploadTime = SpUtil.getInstance().getLong(uploadTimeKey, 0);
                            // With tracking disabled and the last upload 70 seconds ago, the
                            // 60-second interval has passed; with tracking enabled the call must
                            // wait for 300 seconds. An offline device skips the upload, and the
                            // records stay cached.
                            if (System.currentTimeMillis() - lastUploadTime > (AppConfig.isZhugeTrackingEnabled() ? uploadIntervalLongMillis : uploadIntervalShortMillis) && NetworkUtil.isConnected(PelteBexApplication.getApplicationInstance())) {
                                lastUploadTime = System.currentTimeMillis();
                                // Saved before the request is sent, so a failed attempt still
                                // waits a full interval before the next try.
                                SpUtil.getInstance().putLong(uploadTimeKey, lastUploadTime);
                                //准备进行上传计时
                                TimeRecordBean cacheTimeRecordBean = (TimeRecordBean) CacheManager.getInstance().get(PelteBexApplication.getApplicationInstance(), recordTagKey);
                                if (cacheTimeRecordBean == null) {
                                    return;
                                }
                                final Map<String, TimeRecordItem> timeRecordItemMap = cacheTimeRecordBean.map;
                                if (timeRecordItemMap == null || timeRecordItemMap.size() == 0) {
                                    return;
                                }
                                // Copies the current entries into a list that is serialised as the
                                // record parameter.
                                List<TimeRecordItem> needRemovedList = new ArrayList<>();
                                for (String key : timeRecordItemMap.keySet()) {
                                    needRemovedList.add(timeRecordItemMap.get(key));
                                }

                                //准备上传
                                Looper.prepare();
                                // Prepares a Looper for this worker thread so the HTTP callbacks
                                // have one to quit. Each tick runs on a new thread, so prepare is
                                // called only once per thread, as Looper requires.
                                final Looper uploadLooper = Looper.myLooper();

                                HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                                        .add("from", "app-zhuge")
                                        .add("record", JsonUtils.toJson(needRemovedList))
                                        .add("device_id", getDeviceId(PelteBexApplication.getApplicationInstance()))
                                        .add("upload_times", "" + SpUtil.getInstance().getInt(uploadSortKey, 0))
                                        .add("version", AppUtils.getVersionName(PelteBexApplication.getApplicationInstance()))
                                        .build();
                                // The request is tied to the application context and carries the
                                // entries, device id, upload counter and app version built above.
                                HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                                        .setMethod(2002)
                                        .setUrl(AppConfig.isTestEnvironment() ? "https://stats.example/api/app-market/v1/live/statistic" : "https://stats-dev.example/api/app-market/v1/live/statistic")
                                        .setTag("backgroundqwe")
                                        .setBeanClass(BaseHaloBean.class)
                                        .setParams(requestParams)
                                        .setCallback(new HttpCallback() {
                                            @Override
                                            public Object getRequestTag() {
                                                return "background111";
                                            }

                                            @Override
                                            public void onError(String url, int requestCode, String error) {
                                                // Quitting lets Looper.loop return and the thread
                                                // end; the records stay cached and are sent again
                                                // with the next upload.
                                                uploadLooper.quit();
                                            }

                                            @Override
                                            public void onFailed(String url, int requestCode, String error, BaseHaloBean result) {
                                                uploadLooper.quit();
                                            }

                                            @Override
                                            public void onSuccess(String url, int requestCode, String json, BaseHaloBean result) {
                                                // Reads back the exact JSON that was sent from the
                                                // echoed parameters, so the deduction matches what
                                                // the server received rather than the map as it is
                                                // now.
                                                String recordJson = result.requestParamsEntity.paramsMap.get("record");

                                                // Shows the submitted records in a toast only when
                                                // tracking is disabled.
                                                if (!AppConfig.isZhugeTrackingEnabled()) {
                                                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "使用时间提交成功：" + recordJson);
                                                }
                                                // Deducts the sent durations, keeping any time added
                                                // while the request was pending.
                                                updateRecords(JsonUtils.fromJson(recordJson, new TypeToken<List<TimeRecordItem>>() {
                                                }.getType()));
                                                // The counter is raised only after a success, so the
                                                // next request reports one more upload.
                                                int sort = SpUtil.getInstance().getInt(uploadSortKey, 0);
                                                sort++;
                                                SpUtil.getInstance().putInt(uploadSortKey, sort);
                                                uploadLooper.quit();
                                            }
                                        });
                                // Sent for the application, so the answer still arrives (and quits the
                                // loop) after the touched screen is destroyed.
                                ApiRequestHelper.sendZhugeAltRequest(PelteBexApplication.getApplicationInstance(), requestBuilder);
                                // Blocks until a callback quits the looper; each of the error,
                                // failure and success callbacks quits it.
                                Looper.loop();
                            }
                        }
                    }
            ).start();

        }
    }
}
