/*
 * Handles the positive button of the denied-permission dialog. It closes the dialog and opens the
 * XXPermissions settings page for the denied permissions. It keeps the interceptor, activity,
 * callback and full permission list so PermissionPageCallback can check the result when the user
 * returns.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final List deniedPermissions;
    public final OnPermissionCallback callback;
    public final List permissions;
    public final PermissionInterceptor permissionInterceptor;

    public PermissionDialogClickListener(PermissionInterceptor interceptor,Activity activity, List deniedPermissions, OnPermissionCallback callback, List permissions) {
        this.permissionInterceptor = interceptor;
        this.activity = activity;
        this.deniedPermissions = deniedPermissions;
        this.callback = callback;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        XXPermissions.startPermissionActivity(activity, deniedPermissions, new PermissionPageCallback(this));
    }
}
