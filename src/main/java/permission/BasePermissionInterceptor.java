/*
 * Base interceptor that does not request permissions straight away. It first shows a dialog that
 * cannot be dismissed, listing the needed permission groups. Continuing starts the real request,
 * and cancelling reports every requested permission as denied, not permanently. Denial, grant and
 * finish handling fall through to the library's interface defaults, so subclasses override only
 * what they change.
 */
package permission;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;

import java.util.List;

public class BasePermissionInterceptor implements OnPermissionInterceptor {

    /**
     * 重新请求权限
     */
    public void requestAgain(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        // Calls the interface's default launch directly rather than this class's overridden
        // launchPermissionRequest, so continuing does not show the explanation dialog a second
        // time.
        OnPermissionInterceptor.super.launchPermissionRequest(activity, permissions, callback);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> permissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.deniedPermissionRequest(activity, permissions, deniedPermissions, never, callback);
    }

    @Override
    public void finishPermissionRequest(Activity activity, List permissions, boolean quick, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.finishPermissionRequest(activity, permissions, quick, callback);
    }

    @Override
    public void grantedPermissionRequest(Activity activity, List permissions, List grantedPermissions, boolean all, OnPermissionCallback callback) {
        OnPermissionInterceptor.super.grantedPermissionRequest(activity, permissions, grantedPermissions, all, callback);
    }

    /**
     * 先弹窗说明所需权限，用户选择继续后再发起权限请求
     *
     * @param activity    请求权限的 Activity 对象
     * @param permissions 请求的权限组
     */

    @Override
    public void launchPermissionRequest(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        // Group names are joined with bare newlines, unlike
        // PermissionDialogs.formatPermissionNames. CAMERA plus RECORD_AUDIO gives the camera and
        // microphone names on two lines, with no leading newline and no 权限 suffix.
        String message = activity.getString(R.string.message_permission_always_failed, TextUtils.join("\n", PermissionDialogs.getPermissionGroups(activity, permissions)));
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.permission_resume, (dialog, which) -> requestAgain(activity, permissions, callback))
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onDenied(permissions, false);
                    }
                }).show();
        // Button colors are set after show() because AlertDialog only returns its buttons once the
        // dialog has been created.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, com.mobile.auth.R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, com.mobile.auth.R.color.colorPrimary));
    }


}
