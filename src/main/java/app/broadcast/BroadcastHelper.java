/*
 * Wraps Android broadcast registration and sending in one shared helper. Receivers are registered
 * with an IntentFilter built from one action or a list, and removed through unregisterAction. Each
 * send method builds a fresh Intent, puts its payload under resultKey and calls
 * Context.sendBroadcast, so receivers read that key as a String, a Bundle or a Serializable. Send
 * failures are caught and printed, so a caller cannot tell that nothing went out.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

import apps.AppUtils;

/**
 * 模块：<b>广播帮助</b>
 * 功能：广播注册注销、不同类型传参发送（Serializable，Bundle，String）
 */

public class BroadcastHelper<T> {

    public static BroadcastHelper instance;
    // 传递结果
    public static final String resultKey = "result";

    /**
     * The null check runs outside the lock and again inside it, so threads that waited on the lock
     * reuse the helper the first one made.
     */
    public static BroadcastHelper getInstance() {
        if (instance == null) {
            synchronized (BroadcastHelper.class) {
                if (instance == null) {
                    instance = new BroadcastHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 注册广播Action
     *
     * @param context
     * @param action
     * @param receiver
     */
    public void registerAction(Context context, String action, BroadcastReceiver receiver) {
        // Failures are printed and rethrown, so the caller knows the receiver is not registered.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 注册广播Actions
     *
     * @param context
     * @param actionlist
     * @param receiver
     */
    public void registerActions(Context context, List<String> actionlist, BroadcastReceiver receiver) {
        // Unlike registerAction, any failure here is only printed, so the receiver may stay
        // unregistered with no error raised; an empty list gives a filter with no actions.
        try {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actionlist) {
                intentFilter.addAction(action);
            }
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销广播
     *
     * @param context
     * @param receiver
     */
    public void unregisterAction(Context context, BroadcastReceiver receiver) {
        // The platform throws IllegalArgumentException for a receiver that is not registered; it
        // is logged at debug level, so a second unregister does not crash.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.d("Broadcastmanager", e.toString());
        }
    }

    /**
     * 发送仅仅包含action的简单广播
     *
     * @param action
     */
    public void sendEmpty(Context context, String action) {
        // Goes through sendString with an empty value, so receivers still find resultKey holding
        // "".
        sendString(context, action, "");
    }


    /**
     * 发送Bundle的广播
     *
     * @param action
     */
    public void sendBundle(Context context, String action, Bundle bundle) {
        try {
            Intent i = new Intent();
            i.setAction(action);
            // The Bundle is nested as one extra under resultKey, so a receiver reads it with
            // getBundleExtra, not from the top-level extras.
            i.putExtra(resultKey, bundle);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送一个String的广播
     *
     * @param action
     */

    public void sendString(Context context, String action, Object value) {
        try {
            Intent i = new Intent();
            i.setAction(action);
            // Any object is turned into text with toString, e.g. 42 becomes "42"; a null value
            // throws here, and the printed exception means nothing is sent.
            i.putExtra(resultKey, value.toString());
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送一个序列化对象的广播
     *
     * @param action
     * @param t
     */

    public void sendSerializable(Context context, String action, T t) {
        try {
            Intent i = new Intent();
            i.setAction(action);
            Bundle bundle = new Bundle();
            // The value goes into the top-level extras under resultKey; a T that is not
            // Serializable fails this cast, so nothing is broadcast.
            bundle.putSerializable(resultKey, (Serializable) t);
            i.putExtras(bundle);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送一个Receiver的广播
     *
     * @param action
     * @param receiver
     */
    public void sendToReceiver(Context context, String action, String receiver) {
        try {
            Intent i = new Intent();
            // Targets the receiver class by name inside the package AppUtils reports, so the
            // intent is explicit and carries no action; the action string travels as the resultKey
            // extra instead.
            ComponentName componentName = new ComponentName(AppUtils.getPackageName(context), receiver);
            i.setComponent(componentName);
            i.putExtra(resultKey, action);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
