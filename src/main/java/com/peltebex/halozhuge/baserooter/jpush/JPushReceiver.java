/*
 * Handles JPush broadcast intents. onReceive first logs every extra through describeBundle and
 * parses the EXTRA JSON into a ReceiveBean, then branches on the action. Registration, custom
 * message, rich push and connection actions are only logged, and a received notification only has
 * its bean value parsed as a string map. An opened notification either brings the app's existing
 * task forward and opens the target through BannerManager, or stores type and value under
 * jpush_type and jpush_value and starts the launch target. An exception inside this dispatch is
 * caught and logged.
 */
package com.peltebex.halozhuge.baserooter.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apps.AppUtils;
import app.util2.CacheManager;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.manager.BannerManager;

import log.Logger;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import library.bean.BannerItem;
import library.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * Log tag for this receiver's messages, except the running-info line written in the
     * opened-notification branch.
     */
    public static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.log(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeBundle(bundle));
        // EXTRA holds the JSON payload; it is read for every action, even the ones that never use
        // it.
        String ex = bundle.getString("cn.jpush.android.EXTRA");
        try {
            // Parsed once, before the action check; the branches that use the bean check it for
            // null first.
            ReceiveBean bean = JsonUtils.fromJson(ex, ReceiveBean.class);
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.log(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.log(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.log(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is only logged.
                int notification_id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.log(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notification_id);

                if (bean != null) {
                    Logger.log(TAG, "[MyReceiver] 接收到推送下来的通知的信息: " + JsonUtils.toJson(bean));
                    // The anonymous TypeToken subclass captures the generic Map<String, String>
                    // type, which a plain Class object cannot express.
                    Type listType = new TypeToken<Map<String, String>>() {
                    }.getType();
                    JsonUtils.fromJsonByType(bean.value, listType);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.log(TAG, "[MyReceiver] 用户点击打开了通知");
                Logger.log("ACTION_NOTIFICATION_OPENED" , AppUtils.getRunningInfo(context));
                // Whether the app is running decides between reusing an existing task and starting
                // the app fresh.
                boolean is_running = AppUtils.isAppRunning(context);

                // Without a parsed bean, opening the notification does nothing beyond logging.
                if (bean != null) {
                    String type = bean.type;
                    String type_value = bean.value;
                    Logger.log(TAG, "[MyReceiver] app是否在运行 ：" + is_running);
                    boolean is_task_run = false;
                    if (is_running == true) {
                        //如果app正在运行，退到前台，然后打开对应页面
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Scans at most 100 tasks; the first task whose top activity belongs to
                        // this package is moved to the front, and the loop stops there.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
                        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                                activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                                is_task_run = true;
                                break;
                            }
                        }
                        Logger.log(TAG, "[MyReceiver] type ：" + type);
                        // A null or empty type means there is no destination, so only the launch
                        // target is started.
                        if (!TextUtils.isEmpty(type)) {
                            Logger.log(TAG, "[MyReceiver] is_task_run ：" + is_task_run);
                            // With the task already in front, the destination opens at once
                            // through BannerManager, using a BannerItem built from type and value.
                            if (is_task_run == true) {
                                BannerManager.openBanner(new BannerItem(type, type_value), context);
                            } else {
                                // 缓存推送跳转信息，进入首页后再跳转
                                CacheManager.getInstance().putString(context, "jpush_type", type);
                                // Same keys as the not-running branch below, so whatever reads the
                                // pending jump after launch must read both keys.
                                CacheManager.getInstance().putString(context, "jpush_value", type_value);
                                AppUtils.startApp(context, AppUtils.getLaunchTarget(context));
                            }

                        } else {

                            // No cache write happens here, so any jpush_type and jpush_value
                            // stored earlier stay as they were.
                            AppUtils.startApp(context, AppUtils.getLaunchTarget(context));
                        }
                    } else {
                        // With nothing to bring forward, the jump is always deferred; type is
                        // stored even when it is null or empty.
                        CacheManager.getInstance().putString(context, "jpush_type", type);
                        CacheManager.getInstance().putString(context, "jpush_value", type_value);
                        AppUtils.startApp(context, AppUtils.getLaunchTarget(context));
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.log(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state is read from the intent itself and defaults to false when
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.log(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

            } else {
                Logger.log(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());

            }
        } catch (Exception e) {
            // Only the message is logged, and the exception does not propagate out of onReceive.
            Logger.log(TAG, e.getMessage());
        }

    }


    // 打印所有的 intent extra 数据
    public static String describeBundle(Bundle bundle) {
        // Builds one line per extra: the two non-string keys are read with their typed getters,
        // the EXTRA JSON is expanded into one line per field, and every other key is read as a
        // string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // NOTIFICATION_ID holds an int and CONNECTION_CHANGE a boolean, so getString would
                // return null for them.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds no line, only a printed note.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.print(TAG, "This message has no Extra data");
                    continue;
                }


                // Example: EXTRA {"type":"a","value":"b"} adds two lines, each starting with
                // key:cn.jpush.android.EXTRA, ending in [type - a] and [value - b].
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON is logged and skipped, and lines already built for other keys
                    // are kept.
                    Logger.log(TAG, "Get message extra JSON error!");
                }

            } else {
                // Values that are not strings show as null here.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
