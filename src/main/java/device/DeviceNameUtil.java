package device;

import android.content.Context;
import android.provider.Settings;

/**
 * The Bluetooth name a gather clock-in device advertises: the gather code, then this device's
 * Android id, padded with '0' to at least 26 characters (callers use the first 26).
 */
public class DeviceNameUtil {

    public static String getDeviceName(Context context, String code) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder sb = new StringBuilder();
        sb.append(code == null ? "" : code).append('_').append(androidId == null ? "" : androidId);
        while (sb.length() < 26) {
            sb.append('0');
        }
        return sb.toString();
    }

    public static String buildDeviceName(Context context, String code) {
        return getDeviceName(context, code);
    }

    public static String buildName(Context context, String code) {
        return getDeviceName(context, code);
    }

    public static String createName(Context context, String code) {
        return getDeviceName(context, code);
    }
}
