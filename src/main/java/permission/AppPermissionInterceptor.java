/*
 * Intercepts permission requests for local album access. Before the system request it shows an
 * explanation dialog titled with that purpose. On denial it notifies the callback, then offers the
 * app settings page if the denial is permanent, or shows a short toast otherwise.
 */
package permission;

import android.app.Activity;

import com.peltebex.halozhuge.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;

import java.util.List;

import app.toast.ToastUtil;

/**
 * 访问本地相册的权限请求拦截器
 */
public class AppPermissionInterceptor implements OnPermissionInterceptor {

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // Passes itself along as the interceptor, so the request launched from the dialog's
        // continue button carries this same interceptor.
        PermissionDialogs.showAlwaysFailedDialog(activity, "访问本地相册", allPermissions, callback, this);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
        // The callback has already been told of the denial at this point. A permanent denial also
        // opens the settings prompt; any other denial only gets a toast.
        if (never) {
            PermissionDialogs.showGoToSettingsDialog(activity, allPermissions, deniedPermissions, callback);
            return;
        }

        ToastUtil.showToast(R.string.common_permission_fail_1);
    }

    @Override
    public void finishPermissionRequest(Activity activity, List permissions, boolean quick, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.finishPermissionRequest(activity, permissions, quick, callback);
    }

    @Override
    public void grantedPermissionRequest(Activity activity, List permissions, List grantedPermissions, boolean all, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.grantedPermissionRequest(activity, permissions, grantedPermissions, all, callback);
    }
}
