// Stand-in for XXPermissions' older interceptor interface IPermissionInterceptor (the library is not
// served), whose denial step is deniedPermissions. It runs as an OnPermissionInterceptor.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor extends OnPermissionInterceptor {

    default void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                   boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }

    @Override
    default void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                         boolean doNotAskAgain, OnPermissionCallback callback) {
        deniedPermissions(activity, allPermissions, deniedPermissions, doNotAskAgain, callback);
    }
}
