/*
 * Shows messages through one shared Toast whose text is replaced on each call, and cancels it
 * after a caller-chosen delay in milliseconds through a task posted on a Handler.
 */
package app.photo.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    public static Toast toast;
    public static Handler handler = new Handler();
    public static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            getToast().cancel();
        }
    };

    public static Toast getToast() {
        return ToastUtils.toast;
    }

    public static void showToastResId(Context context, int resId, int duration) {
        String res = context.getResources().getString(resId);
        showToast(context, res, duration);
    }

    public static void showToastText(Context context, String res) {
        showToast(context, res, 2500);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context == null) return;
        // Removing the pending cancel first gives a new message its full duration instead of
        // letting the previous call's timer cut it short.
        handler.removeCallbacks(hideToastTask);
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        handler.postDelayed(hideToastTask, duration);
        toast.show();
    }

}
