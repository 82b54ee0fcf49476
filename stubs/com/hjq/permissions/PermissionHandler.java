// Stand-in for XXPermissions' request machinery (com.github.getActivity:XXPermissions is not served). A
// headless fragment asks Android: all-files access (Android 11+) through its settings page, the runtime
// permissions through requestPermissions. Android's answer then goes to the interceptor: granted ones,
// denied ones (with "don't ask again"), then finish.
package com.hjq.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionHandler {

    private static final String TAG = "com.hjq.permissions.PermissionHandler";
    private static final int REQUEST_SPECIAL = 1025;
    private static final int REQUEST_RUNTIME = 1026;
    private static final int REQUEST_PAGE = 1027;

    private PermissionHandler() {
    }

    /** Asks Android for the permissions and reports the answer through the interceptor. */
    public static void request(Activity activity, List<String> permissions, OnPermissionCallback callback,
                               OnPermissionInterceptor interceptor) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        fragment.interceptor = interceptor != null ? interceptor : new OnPermissionInterceptor() { };
        add(activity, fragment);
    }

    /** Opens the settings page for the permissions and reports whether they are granted on return. */
    static void openSettings(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.pageCallback = callback;
        add(activity, fragment);
    }

    private static void add(Activity activity, Fragment fragment) {
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    // ---- what Android says about a permission ----

    static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30) {
            return isExternalStorageManager(context);
        }
        for (String p : runtimeFormOf(permission)) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** All-files access, worked out as Environment.isExternalStorageManager() does, from this app's app-op. */
    private static boolean isExternalStorageManager(Context context) {
        int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT
                && context.checkSelfPermission(Permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The runtime permissions Android asks the user for on this version; empty when there is none to ask. */
    static List<String> runtimeFormOf(String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= 30) {
                return Collections.emptyList();
            }
            List<String> storage = new ArrayList<>();
            storage.add("android.permission.READ_EXTERNAL_STORAGE");
            storage.add("android.permission.WRITE_EXTERNAL_STORAGE");
            return storage;
        }
        // Below Android 12 this stub treats all three Bluetooth permissions as granted and asks
        // for nothing. On those versions XXPermissions checks and requests ACCESS_FINE_LOCATION in
        // place of BLUETOOTH_SCAN, and treats only the other two as granted.
        if ((Permission.BLUETOOTH_SCAN.equals(permission) || Permission.BLUETOOTH_CONNECT.equals(permission)
                || Permission.BLUETOOTH_ADVERTISE.equals(permission)) && Build.VERSION.SDK_INT < 31) {
            return Collections.emptyList();
        }
        return Collections.singletonList(permission);
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** After a request: a denied runtime permission Android will not show its dialog for again. */
    static boolean isPermanentDenied(Activity activity, List<String> permissions) {
        for (String p : permissions) {
            if (isGranted(activity, p)) {
                continue;
            }
            for (String r : runtimeFormOf(p)) {
                if (ContextCompat.checkSelfPermission(activity, r) != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, r)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent allFilesAccessIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    private static Intent appDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    /** The headless fragment that carries one request (or one visit to the settings page). */
    public static final class RequestFragment extends Fragment {

        List<String> permissions;
        OnPermissionCallback callback;
        OnPermissionInterceptor interceptor;
        OnPermissionPageCallback pageCallback;
        private boolean started;
        private boolean specialAsked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the framework after the process died: the request is gone.
                detach();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (started || permissions == null) {
                return;
            }
            started = true;
            if (pageCallback != null) {
                openPage();
            } else {
                next();
            }
        }

        private void openPage() {
            Activity activity = getActivity();
            boolean onlyAllFiles = Build.VERSION.SDK_INT >= 30 && permissions.size() == 1
                    && Permission.MANAGE_EXTERNAL_STORAGE.equals(permissions.get(0));
            Intent intent = onlyAllFiles ? allFilesAccessIntent(activity) : appDetailsIntent(activity);
            if (intent == null) {
                pageAnswer();
                return;
            }
            startActivityForResult(intent, REQUEST_PAGE);
        }

        private void pageAnswer() {
            Activity activity = getActivity();
            OnPermissionPageCallback cb = pageCallback;
            detach();
            if (denied(activity, permissions).isEmpty()) {
                cb.onGranted();
            } else {
                cb.onDenied();
            }
        }

        private void next() {
            Activity activity = getActivity();
            if (!specialAsked) {
                specialAsked = true;
                if (Build.VERSION.SDK_INT >= 30 && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                        && !isExternalStorageManager(activity)) {
                    Intent intent = allFilesAccessIntent(activity);
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_SPECIAL);
                        return;
                    }
                }
            }
            List<String> ask = new ArrayList<>();
            for (String p : permissions) {
                for (String r : runtimeFormOf(p)) {
                    if (!ask.contains(r) && ContextCompat.checkSelfPermission(activity, r) != PackageManager.PERMISSION_GRANTED) {
                        ask.add(r);
                    }
                }
            }
            if (!ask.isEmpty() && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(ask.toArray(new String[0]), REQUEST_RUNTIME);
                return;
            }
            answer();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_SPECIAL) {
                next();
            } else if (requestCode == REQUEST_PAGE) {
                pageAnswer();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode == REQUEST_RUNTIME) {
                answer();
            }
        }

        private void answer() {
            Activity activity = getActivity();
            detach();
            List<String> granted = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            for (String p : permissions) {
                (isGranted(activity, p) ? granted : deniedList).add(p);
            }
            if (deniedList.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, permissions, granted, true, callback);
            } else {
                if (!granted.isEmpty()) {
                    interceptor.grantedPermissionRequest(activity, permissions, granted, false, callback);
                }
                interceptor.deniedPermissionRequest(activity, permissions, deniedList,
                        isPermanentDenied(activity, deniedList), callback);
            }
            interceptor.finishPermissionRequest(activity, permissions, false, callback);
        }

        private void detach() {
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
