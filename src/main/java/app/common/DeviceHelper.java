/*
 * Builds a device identifier by hashing the Android ID joined with the build serial, using a local
 * MD5-to-hex helper. copyStringParams walks a DataEventParams and keeps only entries whose key and
 * value are both strings.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.peltebex.halozhuge.baserooter.bean.DataEventParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceHelper {

    public static String getDeviceId(Context context) {
        // This is plain string concatenation, so a null Android ID becomes the text null followed
        // by the serial.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        try {
            deviceId = md5(deviceId);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the unhashed concatenation is returned instead.
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String md5(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = md.digest(string.getBytes());
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned. Byte -1 gives 255, written ff, and byte
            // 10 gives a, which the padding turns into 0a. The result is therefore always 32 hex
            // digits.
            String temp = Integer.toHexString(b & 0xff);
            if (temp.length() < 2) {
                result.append(0);
            }
            result.append(temp);
        }
        return result.toString();
    }

    public static void copyStringParams(Context context, String key, DataEventParams dataEventParams) {
        Map<String, String> props = new HashMap<>();
        // A null argument is replaced by an empty instance, so the loop runs zero times.
        if (dataEventParams == null) {
            dataEventParams = new DataEventParams();
        }
        Set keys = dataEventParams.keySet();
        for (Object k : keys) {
            if (k instanceof String && dataEventParams.get(k) instanceof String) {
                props.put((String) k, (String) dataEventParams.get(k));
            }
        }
    }
}
