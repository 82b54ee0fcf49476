// Stand-in for XXPermissions' Permission (com.github.getActivity:XXPermissions is not served): the
// permission names the app asks for, which are Android's own permission strings.
package com.hjq.permissions;

public final class Permission {

    private Permission() {
    }

    /** All-files access (Android 11+); on older versions it stands for read + write external storage. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    /** Bluetooth runtime permissions (Android 12+); older versions grant them at install. */
    public static final String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    public static final String BLUETOOTH_ADVERTISE = "android.permission.BLUETOOTH_ADVERTISE";
}
