package app.permission;

import android.app.Activity;

import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Receives the result of the permission settings page. If anything is still denied, it asks
 * XXPermissions again which of the original permissions remain denied and reopens the dialog,
 * which repeats each time the user comes back without granting.
 */
public class PermissionPageCallback implements OnPermissionPageCallback {
    public final PermissionDialogClickListener dialogClickListener;

    public PermissionPageCallback(PermissionDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void onDenied() {
        PermissionInterceptor permissionInterceptor = dialogClickListener.permissionInterceptor;
        Activity activity = dialogClickListener.activity;
        List permissions = dialogClickListener.permissions;
        permissionInterceptor.showPermissionDialog(activity,permissions, XXPermissions.getDenied(activity,permissions), dialogClickListener.callback);
    }

    @Override
    public void onGranted() {
        if (dialogClickListener.callback == null){
            return;
        }
        // All originally requested permissions are reported, with true marking them as fully
        // granted.
        dialogClickListener.callback.onGranted(dialogClickListener.permissions, true);
    }
}
