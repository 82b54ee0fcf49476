/*
 * Turns Android permission strings into localized group names that can be shown to the user. A
 * single ordered list is built in which each group name appears once, and permissions it does not
 * know are skipped. PermissionInterceptor.getDeniedMessage and the deprecated
 * showPermissionFailDialog use these names to build denial messages.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Both the list and every element must be non-null, because iterating a null list or switching
     * on a null String throws NullPointerException. Names keep the order in which each group is
     * first met. The result can be empty when no entry matches, and callers must handle that case.
     */
    public static List<String> getPermissionGroupNames(Context context, List<String> permissions) {
        List<String> groupNameList = new ArrayList<>();
        for (String permission : permissions) {
            String permissionGroupName;
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    permissionGroupName = context.getString(R.string.common_permission_calendar);
                    // Several permissions share one group, so the contains check keeps each name
                    // once; READ_CALENDAR followed by WRITE_CALENDAR gives one calendar entry.
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.CAMERA":
                    permissionGroupName = context.getString(R.string.common_permission_camera);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS":
                    permissionGroupName = context.getString(R.string.common_permission_contacts);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    // The background-location name is used only when neither fine nor coarse
                    // location is in the whole list. [ACCESS_BACKGROUND_LOCATION] alone gives the
                    // background name, while adding ACCESS_FINE_LOCATION gives just the plain
                    // location name once.
                    if (!permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        permissionGroupName = context.getString(R.string.common_permission_location_background);
                    } else {
                        permissionGroupName = context.getString(R.string.common_permission_location);
                    }
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.ACCESS_NOTIFICATION_POLICY":
                    permissionGroupName = context.getString(R.string.common_permission_not_disturb);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permissionGroupName = context.getString(R.string.common_permission_storage);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.NOTIFICATION_SERVICE":
                    permissionGroupName = context.getString(R.string.common_permission_notification);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    permissionGroupName = context.getString(R.string.common_permission_phone);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.SEND_SMS":
                    permissionGroupName = context.getString(R.string.common_permission_sms);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    // From Android 10 (Q) onward call-log permissions get their own name; before
                    // that they fall under the phone name, so [READ_CALL_LOG, CALL_PHONE] yields a
                    // single phone entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionGroupName = context.getString(R.string.common_permission_call_log);
                    } else {
                        permissionGroupName = context.getString(R.string.common_permission_phone);
                    }
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.BODY_SENSORS":
                    permissionGroupName = context.getString(R.string.common_permission_sensors);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    permissionGroupName = context.getString(R.string.common_permission_setting);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    permissionGroupName = context.getString(R.string.common_permission_microphone);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    permissionGroupName = context.getString(R.string.common_permission_activity_recognition);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.SCHEDULE_EXACT_ALARM":
                    permissionGroupName = context.getString(R.string.common_permission_alarm);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    permissionGroupName = context.getString(R.string.common_permission_window);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    permissionGroupName = context.getString(R.string.common_permission_install);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.PACKAGE_USAGE_STATS":
                    permissionGroupName = context.getString(R.string.common_permission_task);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    // This shares the notification name with NOTIFICATION_SERVICE, so requesting
                    // both lists notification once.
                    permissionGroupName = context.getString(R.string.common_permission_notification);
                    if (!groupNameList.contains(permissionGroupName)) {
                        groupNameList.add(permissionGroupName);
                    }
                    break;
            }
        }
        return groupNameList;
    }


    @Deprecated
    public static void showPermissionFailDialog(final Activity activity, List<String> permissions) {
        // Unknown permissions are dropped, so the message may list fewer lines than there are
        // permissions, or none at all.
        List<String> deniedList = getPermissionGroupNames(activity, permissions);

        String deniedMessage = activity.getString(R.string.message_permission_always_failed, ListUtils.join(deniedList, "\n"));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
            }
        };
        // The dialog cannot be cancelled, so the user has to choose settings or cancel; the cancel
        // handler does nothing beyond the dismissal that the button triggers.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(deniedMessage)
                .setPositiveButton(R.string.permission_setting, listener)
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

        // Buttons can only be fetched after show(), because AlertDialog creates them when it is
        // shown, so the colours are set afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
    }


    @Deprecated
    public static void openAppSettings(Activity activity) {
    }

}
