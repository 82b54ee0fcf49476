// Stand-in for XXPermissions' XXPermissions (com.github.getActivity:XXPermissions is not served): collects
// the permissions, then asks Android through the interceptor and calls back granted or denied by the answer.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(androidx.fragment.app.Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String p : permissions) {
            if (p != null && !this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (context == null) {
            Log.w("XXPermissions", "no context to ask for " + permissions);
            return;
        }
        OnPermissionInterceptor ic = interceptor != null ? interceptor : new OnPermissionInterceptor() { };
        Activity activity = findActivity(context);
        List<String> all = new ArrayList<>(permissions);
        if (getDenied(context, all).isEmpty()) {
            ic.grantedPermissionRequest(activity, all, all, true, callback);
            ic.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        if (activity == null) {
            Log.w("XXPermissions", "no activity to ask for " + all);
            return;
        }
        ic.launchPermissionRequest(activity, all, callback);
    }

    /** The permissions of the list Android has not granted. */
    public static List<String> getDenied(Context context, List<String> permissions) {
        return PermissionHandler.denied(context, permissions);
    }

    public static boolean isPermanentDenied(Activity activity, List<String> permissions) {
        return PermissionHandler.isPermanentDenied(activity, permissions);
    }

    /** Opens the settings page where the user can grant the permissions; the callback says how it ended. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PermissionHandler.openSettings(activity, permissions, callback);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
