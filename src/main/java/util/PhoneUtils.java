package util;

import android.content.Context;
import android.text.TextUtils;

import app.util2.PerformanceItemBinder;

/**
 * Phone numbers: dialling and checking a mainland mobile number.
 */
public class PhoneUtils {

    public static void call(Context context, String phone, Runnable afterDial) {
        PerformanceItemBinder.callPhone(context, phone, afterDial);
    }

    /** 11 digits starting with 1 (a mainland China mobile number). */
    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && phone.trim().matches("1\\d{10}");
    }
}
