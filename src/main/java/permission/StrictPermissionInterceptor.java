/*
 * Interceptor that keeps the base class's explanation dialog before each request and changes only
 * denial handling. The callback hears of the denial first; then a permanent denial leads to the
 * settings prompt and any other denial to a short toast.
 */
package permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltebex.halozhuge.R;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

import app.toast.ToastUtil;

/**
 * 权限被拒绝时提示用户，永久拒绝时引导前往设置页的权限请求拦截器
 */
public class StrictPermissionInterceptor extends BasePermissionInterceptor {


    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                        @NonNull List<String> deniedPermissions, boolean never,@Nullable OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
        if (never) {
            PermissionDialogs.showGoToSettingsDialog(activity, allPermissions, deniedPermissions, callback);
            return;
        }

        ToastUtil.showToast(R.string.common_permission_fail_1);
    }
}
