package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the phone's dialler with a number filled in (the user still presses call).
 */
public class PerformanceItemBinder {

    /** afterDial, when given, runs once the dialler was opened. */
    public static void callPhone(Context context, String phone, Runnable afterDial) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            if (afterDial != null) {
                afterDial.run();
            }
        } catch (ActivityNotFoundException e) {
            // No dialler on this device.
        }
    }
}
