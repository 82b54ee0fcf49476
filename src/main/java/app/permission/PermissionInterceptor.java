/*
 * Implements the XXPermissions interceptor hook for denied permissions. The callback always hears
 * about the denial first. A permanent denial then opens a dialog that leads to the app's
 * permission page through PermissionDialogClickListener and PermissionPageCallback, and that
 * dialog comes back for as long as permissions remain denied. Other denials only show a toast.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.peltebex.invitation_card.R;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

import app.toast.ToastUtil;

public class PermissionInterceptor implements IPermissionInterceptor {
 
    /**
     * The return after the dialog means a permanent denial shows no toast as well.
     */
    public void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (callback != null){
            callback.onDenied(deniedPermissions, never);
        }
        //如果权限被永久拒绝就去提示用户授权
        if (never) {
            showPermissionDialog(activity, allPermissions, deniedPermissions, callback);
            return;
        }
        // The special message applies only when background location is the single denied
        // permission; any other mix gets the general message.
        if (deniedPermissions.size() == 1 && "android.permission.ACCESS_BACKGROUND_LOCATION".equals(deniedPermissions.get(0))) {
            ToastUtil.showToast(R.string.common_permission_fail_4);
        } else {
            ToastUtil.showToast(R.string.common_permission_fail_1);
        }

    }

    public String getDeniedMessage(Context context, List<String> deniedList) {
        // A null or empty list, or one that maps to no group names, falls back to the generic
        // failure text.
        if (deniedList == null || deniedList.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        List<String> deniedGroupNameList = PermissionHelper.getPermissionGroupNames(context, deniedList);
        if (deniedGroupNameList.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        StringBuilder deniedGroupNameBuilder = new StringBuilder();
        // Each group name goes on its own line after a newline, e.g.
        // "\nX权限\nY权限 " for two groups.
        for (String deniedGroupName : deniedGroupNameList) {
            if (deniedGroupNameBuilder.length() == 0) {
                deniedGroupNameBuilder.append("\n");
                deniedGroupNameBuilder.append(deniedGroupName + "权限");
            } else {
                deniedGroupNameBuilder.append("\n");
                deniedGroupNameBuilder.append(deniedGroupName + "权限");
            }
        }
        // A trailing space is added before the names are inserted into the format string.
        return context.getString(R.string.common_permission_fail_3, deniedGroupNameBuilder.append(" ").toString());
    }

    public void showPermissionDialog(Activity activity, List<String> allPermissions, List<String> deniedPermissionList, OnPermissionCallback callback) {
        // Showing a dialog on a finishing or destroyed activity fails because its window is gone,
        // so the call returns silently.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Only a positive button is set, and the dialog stays cancellable, so the user can leave
        // it without going to settings.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(getDeniedMessage(activity, deniedPermissionList))
                .setPositiveButton(R.string.common_permission_goto, new PermissionDialogClickListener(this,activity, deniedPermissionList, callback, allPermissions))
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));

    }
 
}
