/*
 * Builds the permission dialogs and message texts used by the interceptors. getPermissionGroups
 * turns raw permission strings into de-duplicated, localized group names. formatPermissionNames
 * and getDeniedMessage turn those names into text for one of two dialogs: showAlwaysFailedDialog
 * explains the request and can restart it, while showGoToSettingsDialog points to the app settings
 * page. openSettingsAndRequest and showGoToSettingsDialog call each other, so if permissions are
 * still missing after returning from settings, the user is prompted again and the cycle repeats.
 * Every member is static and the class keeps no state.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.PermissionHandler;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialogs {
    /**
     * 将权限组列表格式化成字符串
     *
     * @param permissions      权限组列表
     * @param permissionSuffix 权限后缀
     */
    public static String formatPermissionNames(List<String> permissions, String permissionSuffix) {
        // An empty list gives an empty string, so a message built from it shows no "null".
        if (permissions.isEmpty()) {
            return "";
        }
        // Builds a string that starts with a newline and puts each name plus suffix on its own
        // line. For the names A and B with suffix 权限, the result is a newline, A权限, a newline,
        // then B权限.
        StringBuilder result = new StringBuilder();
        result.append("\n");
        for (String permission : permissions) {
            // A length of 1 means only the leading newline is present, so the first entry is
            // appended without another separator.
            if (result.length() == 1) {
                result.append(permission + permissionSuffix);
            } else {
                result.append("\n");
                result.append(permission + permissionSuffix);
            }
        }
        return result.toString();
    }

    /**
     * 根据拒绝的权限组获取提示语句
     *
     * @param deniedPermissions 拒绝的权限组
     */
    public static String getDeniedMessage(Context context, List<String> deniedPermissions) {
        // A null or empty denied list falls back to the generic failure text instead of naming any
        // groups.
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        List<String> permissionNames = getPermissionGroups(context, deniedPermissions);
        // Denied permissions unknown to getPermissionGroups map to no name, so a list made up only
        // of such permissions also gets the generic text.
        if (permissionNames.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        // Otherwise the formatted group names, each followed by 权限 and on its own line, fill the
        // placeholder of the specific failure string.
        String permissionNamesString = formatPermissionNames(permissionNames, "权限");
        return context.getString(R.string.common_permission_fail_3, permissionNamesString);
    }

    /**
     * 跳转到应用权限设置页并返回授权结果
     *
     * @param deniedList     已拒绝列表
     * @param callback  授权回调
     */
    public static void openSettingsAndRequest(Activity activity,
                                              List<String> allList, List<String> deniedList,
                                              OnPermissionCallback callback) {

        // Opens the settings page for the denied permissions only; the page callback reports on
        // return whether they were granted.
        XXPermissions.startPermissionActivity(activity, deniedList, new OnPermissionPageCallback() {
            @Override
            public void onGranted() {
                if (callback == null) {
                    return;
                }
                // Reports the full requested list as granted with the all-granted flag set, even
                // though only deniedList was sent to the settings page.
                callback.onGranted(allList, true);
            }

            // The settings prompt is shown again, naming only what is still missing, and the
            // callback is not notified on this path.
            @Override
            public void onDenied() {
                // 重新获取没有授予的权限
                showGoToSettingsDialog(activity, allList, XXPermissions.getDenied(activity, allList), callback);
            }
        });
    }

    /**
     * 构建总是拒绝权限的弹窗
     *
     * @param activity   请求权限的页面
     * @param title      弹窗标题
     * @param allList    请求的权限组
     * @param callback   权限请求返回
     * @param interceptor        权限拦截器
     */
    public static void showAlwaysFailedDialog(Activity activity, String title, List<String> allList, OnPermissionCallback callback,
                                              OnPermissionInterceptor interceptor) {
        // A dialog cannot be shown on a finishing or destroyed Activity, so the method returns
        // without a dialog and without notifying the callback.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The message lists the requested groups through formatPermissionNames, so each name gets
        // the 权限 suffix and a preceding newline.
        String permissionNamesString = activity.getString(R.string.message_permission_always_failed, formatPermissionNames(PermissionDialogs.getPermissionGroups(activity, allList), "权限"));
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // the user must pick one of the two buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(permissionNamesString)
                .setPositiveButton(R.string.permission_resume, (dialog, which) -> PermissionHandler.request(activity, new ArrayList<>(allList), callback, interceptor))
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> {
                    // Cancelling reports every requested permission as denied, with the never flag
                    // false.
                    if (callback != null) {
                        callback.onDenied(allList, false);
                    }
                }).show();
        // Buttons exist only after show(), so their colors are applied here.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, com.mobile.auth.R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, com.mobile.auth.R.color.colorPrimary));
    }

    /**
     * 构建跳转授权页面的弹窗
     *
     * @param activity   请求权限的 Activity
     * @param allList    请求失败的权限组
     * @param deniedList 已拒绝的权限组
     * @param callback   权限请求返回
     */
    public static void showGoToSettingsDialog(Activity activity,
                                              List<String> allList,
                                              List<String> deniedList,
                                              OnPermissionCallback callback) {
        // Same guard as in showAlwaysFailedDialog; it also ends the settings cycle once the
        // Activity is gone.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The negative button only dismisses the dialog. In the interceptors shown, the callback
        // has already received onDenied before this dialog appears, and cancelling reports nothing
        // further.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.common_permission_alert)
                .setMessage(getDeniedMessage(activity, deniedList))
                .setPositiveButton(R.string.permission_setting, (dialog, which) -> openSettingsAndRequest(activity, allList, deniedList, callback))
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> {})
                .show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, com.mobile.auth.R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, com.mobile.auth.R.color.colorPrimary));
    }

    /**
     * 根据具体的权限，获取对应的权限组描述信息
     *
     * @param permissions 请求失败的权限组
     */
    public static List<String> getPermissionGroups(Context context, List<String> permissions) {
        // Each permission maps to at most one localized group name. Names are kept in first-seen
        // order with duplicates dropped, and unrecognized strings are skipped.
        List<String> permissionNames = new ArrayList<>();
        for (String permission : permissions) {
            String permissionName = null;
            switch (permission) {
                // Background location on its own gets a separate name. Alongside fine or coarse
                // location it maps to the plain location name, so both collapse into one entry.
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    if (!permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        permissionName = context.getString(R.string.common_permission_location_background);
                    } else {
                        permissionName = context.getString(R.string.common_permission_location);
                    }
                    break;
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                    permissionName = context.getString(R.string.common_permission_location);
                    break;
                case "android.permission.BODY_SENSORS":
                    permissionName = context.getString(R.string.common_permission_sensors);
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    permissionName = context.getString(R.string.common_permission_install);
                    break;
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    permissionName = context.getString(R.string.common_permission_calendar);
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    // From Android 10 (API 29, Q) call-log permissions get their own name; on
                    // earlier releases they are shown under the phone group.
                    permissionName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? context.getString(R.string.common_permission_call_log) : context.getString(R.string.common_permission_phone);
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    permissionName = context.getString(R.string.common_permission_storage);
                    break;
                case "android.permission.ACCESS_NOTIFICATION_POLICY":
                    permissionName = context.getString(R.string.common_permission_not_disturb);
                    break;
                case "android.permission.PACKAGE_USAGE_STATS":
                    permissionName = context.getString(R.string.common_permission_task);
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    permissionName = context.getString(R.string.common_permission_window);
                    break;
                case "android.permission.WRITE_SETTINGS":
                    permissionName = context.getString(R.string.common_permission_setting);
                    break;
                case "android.permission.NOTIFICATION_SERVICE":
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    permissionName = context.getString(R.string.common_permission_notification);
                    break;
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS":
                    permissionName = context.getString(R.string.common_permission_contacts);
                    break;
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                    permissionName = context.getString(R.string.common_permission_sms);
                    break;
                case "android.permission.RECORD_AUDIO":
                    permissionName = context.getString(R.string.common_permission_microphone);
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    permissionName = context.getString(R.string.common_permission_activity_recognition);
                    break;
                case "android.permission.CAMERA":
                    permissionName = context.getString(R.string.common_permission_camera);
                    break;
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.USE_SIP":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    permissionName = context.getString(R.string.common_permission_phone);
                    break;
                case "android.permission.SCHEDULE_EXACT_ALARM":
                    permissionName = context.getString(R.string.common_permission_alarm);
                    break;
            }
            // READ_CONTACTS and WRITE_CONTACTS both map to the contacts name, so that name is
            // added only once.
            if (permissionName != null && !permissionNames.contains(permissionName)) {
                permissionNames.add(permissionName);
            }
        }
        // Returns an empty list when nothing is recognized; getDeniedMessage checks for exactly
        // that case.
        return permissionNames;
    }
}
